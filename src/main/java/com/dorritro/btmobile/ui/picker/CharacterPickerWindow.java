/*
 * Shows a full-width popup whose content is one picker view, filled with data by
 * OptionsWindowHelper as soon as it is built. setSelectedPosition turns two texts into indices on
 * the first two wheels and hands them to the picker's WheelOptions. Clicks are not handled.
 */
package com.dorritro.btmobile.ui.picker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dorritro.btmobile.ui.picker.data.OptionsWindowHelper;

import java.util.List;

/**
 * 基本选择器
 */
public class CharacterPickerWindow extends PopupWindow implements View.OnClickListener {

	public final CharacterPickerView pickerView;

	public CharacterPickerWindow(Context context) {
		super(context);
		pickerView = new CharacterPickerView(context);
		OptionsWindowHelper.setPickerData(pickerView);
		setContentView(pickerView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Turns the wheels to the standard (key) and its rating (value); an unknown text leaves its
	 * wheel at the first item.
	 */
	public void setSelectedPosition(String key, String value, String value1) {
		WheelOptions options = pickerView.wheelOptions;
		int position1 = options.items1.indexOf(key);
		int position2 = -1;
		// items2 may be shorter than items1; when the index is out of range, position2 stays -1,
		// which setPositions clamps to 0.
		if (position1 >= 0 && position1 < options.items2.size()) {
			List<String> items = options.items2.get(position1);
			position2 = items.indexOf(value);
		}
		// The third wheel is always set to its first item.
		options.setPositions(position1, position2, 0);
	}

	@Override
	public void onClick(View v) {
	}

}
