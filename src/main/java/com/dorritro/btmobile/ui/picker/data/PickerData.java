package com.dorritro.btmobile.ui.picker.data;

/**
 * One choice of the battery-standard picker: the standard (firstItem), the rating sent to the
 * tester (secondItem) and the rating as shown (secondShow).
 */
public class PickerData {
    private String firstItem = "";
    private String secondItem = "";
    private String secondShow = "";

    public String getFirstItem() {
        return firstItem;
    }

    public void setFirstItem(String firstItem) {
        this.firstItem = firstItem;
    }

    public String getSecondItem() {
        return secondItem;
    }

    public void setSecondItem(String secondItem) {
        this.secondItem = secondItem;
    }

    public String getSecondShow() {
        return secondShow;
    }

    public void setSecondShow(String secondShow) {
        this.secondShow = secondShow;
    }
}
