/*
 * Callback that WheelOptions.notifyChanged fires with the three wheels' selected indices.
 */
package com.dorritro.btmobile.ui.picker;

public interface OnOptionChangedListener {
    public void onOptionChanged(int options11, int options22, int options33);
}
