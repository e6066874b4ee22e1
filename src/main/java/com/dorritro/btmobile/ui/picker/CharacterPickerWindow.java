package com.dorritro.btmobile.ui.picker;

import android.view.View;
import android.widget.PopupWindow;

/**
 * 基本选择器
 */
public class CharacterPickerWindow extends PopupWindow implements View.OnClickListener {

	/**
	 * Clicks are received, but no action is taken.
	 */
	@Override
	public void onClick(View v) {
	}

}
