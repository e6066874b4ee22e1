/*
 * Holds three levels of option lists and wires them to three LoopView wheels so that they cascade:
 * a choice on wheel 1 reloads wheel 2 from items2 and moves it to a default position, and a choice
 * on wheel 2 either reloads wheel 3 or reports the selection. setPicker replaces items3 with an
 * empty list, so the third wheel and its layout are hidden and the report comes from the second
 * wheel's listener. Reports go through notifyChanged, which reads all three wheels and passes
 * their indices to the listener.
 */
package com.dorritro.btmobile.ui.picker;

import android.view.View;

import com.dorritro.btmobile.ui.R;
import com.dorritro.btmobile.ui.picker.loopview.LoopView;
import com.dorritro.btmobile.ui.picker.loopview.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives up to three cascading LoopView wheels inside pickerView. setPicker looks the wheels up, so
 * it must run before setPositions or notifyChanged.
 */
public final class WheelOptions {
    /**
     * May be null, in which case notifyChanged does nothing.
     */
    public OnOptionChangedListener listener;
    public final CharacterPickerView pickerView;
    /**
     * Applied to all three wheels only when positive.
     */
    public float maxTextSize;

    public List<String> items1;
    public List<List<String>> items2;
    public List<List<List<String>>> items3;
    public LoopView loopView1;
    public LoopView loopView2;
    public LoopView loopView3;

    public WheelOptions(CharacterPickerView pickerView) {
        this.pickerView = pickerView;
    }

    /**
     * Reads all three wheel fields, so it fails unless setPicker has assigned them.
     */
    public static void notifyChanged(WheelOptions wheelOptions) {
        if (wheelOptions.listener != null) {
            int item1 = wheelOptions.loopView1.getSelectedItem();
            int item2 = wheelOptions.loopView2.getSelectedItem();
            int item3 = wheelOptions.loopView3.getSelectedItem();
            wheelOptions.listener.onOptionChanged(item1, item2, item3);
        }
    }

    /**
     * 设置选中的item位置
     *
     * @param option1 选项1的位置
     * @param option2 选项2的位置
     * @param option3 选项3的位置
     */
    public void setPositions(int option1, int option2, int option3) {
        // Negative values, such as -1 from a failed indexOf, become 0.
        if (option1 < 0) {
            option1 = 0;
        }
        if (option2 < 0) {
            option2 = 0;
        }
        if (option3 < 0) {
            option3 = 0;
        }
        // Only the first wheel is checked; if it reports -1, all three wheels take the positions
        // as initial ones, otherwise all three are moved.
        if (this.loopView1.getSelectedItem() == -1) {
            this.loopView1.setInitPosition(option1);
            this.loopView2.setInitPosition(option2);
            this.loopView3.setInitPosition(option3);
        } else {
            this.loopView1.setCurrentPosition(option1);
            this.loopView2.setCurrentPosition(option2);
            this.loopView3.setCurrentPosition(option3);
        }
    }

    /**
     * Set the content of optional data
     */
    public void setPicker(List<String> items_1, List<List<String>> items_2, List<List<List<String>>> items_3) {
        this.items1 = items_1;
        this.items2 = items_2;
        // the third level is always empty
        this.items3 = new ArrayList<>();
        // Null lists become empty lists, so the isEmpty checks below can tell which wheels to set
        // up and hide.
        if (items1 == null) {
            items1 = new ArrayList<>();
        }
        if (items2 == null) {
            items2 = new ArrayList<>();
        }

        // init the first loopView
        this.loopView1 = (LoopView) pickerView.findViewById(R.id.j_options1);
        loopView1.setItems(items1);
        loopView1.isLoop = false;
        loopView1.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // An index of -1 is ignored.
                if (index == -1){
                    return;
                }

                // With no second level, a choice on wheel 1 is reported at once.
                if (items2.isEmpty()) {
                    notifyChanged(WheelOptions.this);
                    return;
                }
                loopView2.setItems(items2.get(index));
                // The default position depends on the new list's first entry: text containing
                // "26A17" selects item 0, text containing "Ah" selects item 10, and anything else
                // selects item 80.
                if (items2.get(index).get(0).contains("26A17")) {
                    loopView2.setCurrentPosition(0);
                }else if (items2.get(index).get(0).contains("Ah")) {
                    loopView2.setCurrentPosition(10);
                }else {
                    loopView2.setCurrentPosition(80);
                }
            }
        });


        // init middle loopView  and the third loopView if exist
        this.loopView2 = (LoopView) pickerView.findViewById(R.id.j_options2);
        // The second wheel gets items and a listener only when there is second-level data.
        if (!items2.isEmpty()) {
            loopView2.setItems(items2.get(0));
            loopView2.isLoop = false;
            loopView2.setListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index2) {
                    if (index2 == -1){
                        return;
                    }

                    // With items3 left empty by setPicker, every choice on wheel 2 is reported
                    // here.
                    if (items3.isEmpty()) {
                        notifyChanged(WheelOptions.this);
                        return;
                    }
                    // A wheel-1 index past items3 skips the reload, and a wheel-2 index past the
                    // sub-list falls back to 0.
                    if (loopView1.getSelectedItem() < items3.size()) {
                        List<List<String>> opt2List = items3.get(loopView1.getSelectedItem());
                        if (index2 >= opt2List.size()) {
                            index2 = 0;
                        }
                        loopView3.setItems(opt2List.get(index2));
                        loopView3.setCurrentPosition(0);
                    }
                }
            });
        }

        // init the third loopView if exist
        this.loopView3 = (LoopView) pickerView.findViewById(R.id.j_options3);
        // The third wheel is loaded and given a listener only when items3 holds data.
        if (!items3.isEmpty()) {
            loopView3.setItems(items3.get(0).get(0));
            loopView3.setCurrentPosition(0);
            loopView3.isLoop = false;
            loopView3.setListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    notifyChanged(WheelOptions.this);
                }
            });
        }

        // Hides the containers of any wheel that has no data.
        if (items2.isEmpty()) {
            // hide the middle loopview if it doesn't exist
            View v = pickerView.findViewById(R.id.j_layout2);
            v.setVisibility(View.GONE);
        }
        if (items3.isEmpty()) {
            // hide the third loopview if it doesn't exist
            View v = pickerView.findViewById(R.id.j_layout3);
            v.setVisibility(View.GONE);
        }

        // maxTextSize must be set before setPicker for it to apply.
        if (maxTextSize > 0 && loopView1 != null) {
            loopView1.setMaxTextSize(maxTextSize);
            loopView2.setMaxTextSize(maxTextSize);
            loopView3.setMaxTextSize(maxTextSize);
        }

        // set default position
        setPositions(0, 0, 0);
    }
}
