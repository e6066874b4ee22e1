/*
 * Lays out three equal wheel columns in a horizontal row, then creates the WheelOptions that
 * drives them. Each column is a FrameLayout holding one LoopView that fills it; the second and
 * third frames carry ids, the first has none.
 */
package com.dorritro.btmobile.ui.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dorritro.btmobile.ui.R;
import com.dorritro.btmobile.ui.picker.loopview.LoopView;

/**
 * Up to three wheels side by side (ids j_options1..3, the second and third in j_layout2/3),
 * driven by {@link #wheelOptions}.
 */
public class CharacterPickerView extends LinearLayout {

    public final WheelOptions wheelOptions;

    public CharacterPickerView(Context context) {
        this(context, null);
    }

    public CharacterPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        addWheel(context, 0, R.id.j_options1);
        addWheel(context, R.id.j_layout2, R.id.j_options2);
        addWheel(context, R.id.j_layout3, R.id.j_options3);
        // Created last, so all three wheels are already children when this view is handed over.
        wheelOptions = new WheelOptions(this);
    }

    private void addWheel(Context context, int layoutId, int wheelId) {
        FrameLayout layout = new FrameLayout(context);
        if (layoutId != 0) {
            layout.setId(layoutId);
        }
        LoopView loopView = new LoopView(context);
        loopView.setId(wheelId);
        layout.addView(loopView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Width 0 with weight 1 splits the row evenly, a third each.
        addView(layout, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }
}
