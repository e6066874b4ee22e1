/*
 * Callback that receives the index LoopView reports as selected.
 */
package com.dorritro.btmobile.ui.picker.loopview;

public interface OnItemSelectedListener {
    void onItemSelected(int position);
}
