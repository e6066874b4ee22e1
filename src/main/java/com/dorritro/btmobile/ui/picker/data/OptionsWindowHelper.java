/*
 * Builds the option lists for a two-column picker, with a standard name such as CCA, DIN or GB in
 * the first column and that standard's values in the second, and checks or describes typed values
 * against each standard's range. getMapData rebuilds the whole name-to-values table on every call,
 * and getData, getListData and setPickerData each read from a fresh copy. setPickerData fills the
 * static options1Items and options2Items once and reuses them afterwards. setCurrentPositions
 * looks keys up in those same lists, so before the first setPickerData call its lookups find
 * nothing.
 */
package com.dorritro.btmobile.ui.picker.data;

import android.text.TextUtils;

import com.dorritro.btmobile.lib.bean.data.JISBean;
import com.dorritro.btmobile.lib.bean.data.JISData;
import com.dorritro.btmobile.ui.picker.CharacterPickerView;
import com.dorritro.btmobile.ui.picker.CharacterPickerWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OptionsWindowHelper {

    private OptionsWindowHelper() {
        // no instance
    }

    /**
     * Receives the chosen text of up to three picker columns.
     */
    public interface OnOptionsSelectListener {
        void onOptionsSelect(String options1, String option2, String options3);
    }

    /**
     * Static caches shared by setPickerData and setCurrentPositions: options1Items holds the
     * standard names in getMapData's order, and options2Items holds each name's value list at the
     * same index. options3Items is never filled in this class and stays null.
     */
    private static List<String> options1Items;
    private static List<List<String>> options2Items;
    private static List<List<List<String>>> options3Items;

    /**
     * 获取单个字段
     */
    public static PickerData getData(int position, int position1) {
        // Maps position to a fixed standard name and position1 to an index into that standard's
        // value list. A position outside 0 to 9 returns a PickerData with nothing set, and a
        // position1 past the list end makes List.get throw IndexOutOfBoundsException. Example:
        // position 0 and position1 2 give CCA with value 110, since the CCA list starts at 100 in
        // steps of 5.
        PickerData data = new PickerData();
        HashMap<String, List<String>> mapData = getMapData();
        switch (position) {
            case 0:
                data.setFirstItem("CCA");
                data.setSecondItem(mapData.get("CCA").get(position1));
                data.setSecondShow(mapData.get("CCA").get(position1));
                break;
            case 1:
                data.setFirstItem("BCI");
                data.setSecondItem(mapData.get("BCI").get(position1));
                data.setSecondShow(mapData.get("BCI").get(position1));
                break;
            case 2:
                data.setFirstItem("CA");
                data.setSecondItem(mapData.get("CA").get(position1));
                data.setSecondShow(mapData.get("CA").get(position1));
                break;
            case 3:
                data.setFirstItem("DIN");
                data.setSecondItem(mapData.get("DIN").get(position1));
                data.setSecondShow(mapData.get("DIN").get(position1));
                break;
            case 4:
                data.setFirstItem("EN");
                data.setSecondItem(mapData.get("EN").get(position1));
                data.setSecondShow(mapData.get("EN").get(position1));
                break;
            case 5:
                data.setFirstItem("GB");
                // GB values carry an Ah suffix for display and the stored item drops it, so index
                // 0 gives secondItem 30 and secondShow 30Ah.
                data.setSecondItem(mapData.get("GB").get(position1).replace("Ah",""));
                data.setSecondShow(mapData.get("GB").get(position1));
                break;
            case 6:
                data.setFirstItem("IEC");
                data.setSecondItem(mapData.get("IEC").get(position1));
                data.setSecondShow(mapData.get("IEC").get(position1));
                break;
            case 7:
                data.setFirstItem("JIS");
                // For JIS the stored value is the CCA of the JISBean at position1, while the shown
                // text is the JIS label at that index from getJISItemData.
                JISData jisData = new JISData();
                List<JISBean> list = jisData.getJIS();
                JISBean jisBean = list.get(position1);
                data.setSecondItem(jisBean.getCca());
                data.setSecondShow(mapData.get("JIS").get(position1));
                break;
            case 8:
                data.setFirstItem("MCA");
                data.setSecondItem(mapData.get("MCA").get(position1));
                data.setSecondShow(mapData.get("MCA").get(position1));
                break;
            case 9:
                data.setFirstItem("SAE");
                data.setSecondItem(mapData.get("SAE").get(position1));
                data.setSecondShow(mapData.get("SAE").get(position1));
                break;
        }
        return data;
    }

    public static List<String> getListData(String key) {
        // Returns the value list for key from a freshly built table, or an empty list when no key
        // matches, including a null key.
        List<String> data = new ArrayList<>();
        HashMap<String, List<String>> mapData = getMapData();
        for (Map.Entry<String, List<String>> entry : mapData.entrySet()) {
            if (TextUtils.equals(key, entry.getKey())) {
                data = entry.getValue();
                break;
            }
        }
        return data;
    }

    public static boolean checkValue(String key, int validValue) {
        // Keys outside the switch, including JIS and null, are always accepted. Bounds are
        // inclusive, so for GB the values 30 and 220 pass and 29 fails; the ranges are the same
        // ones getMapData uses to build each list.
        boolean isValid = true;
        if (key != null) {
            switch (key) {
                case "BCI":
                case "CA":
                case "CCA":
                case "MCA":
                case "EN":
                case "SAE":
                    if (validValue<100||validValue>2000){
                        isValid = false;
                    }
                    break;
                case "DIN":
                case "IEC":
                    if (validValue<100||validValue>1400){
                        isValid = false;
                    }
                    break;
                case "GB":
                    if (validValue<30||validValue>220){
                        isValid = false;
                    }
                    break;
            }
        }
        return isValid;
    }

    public static String getSelectNumber(String key) {
        // A null key keeps the 100 ~ 2000 default, while a non-null key that is not listed gets an
        // empty string.
        String selectIndex = "100 ~ 2000";
        if (key != null) {
            switch (key) {
                case "BCI":
                case "CA":
                case "CCA":
                case "MCA":
                case "EN":
                case "SAE":
                case "JIS":
                    selectIndex =  "100 ~ 2000";
                    break;
                case "DIN":
                case "IEC":
                    selectIndex =  "100 ~ 1400";
                    break;
                case "GB":
                    selectIndex =  "30 ~ 220";
                    break;
                default:
                    selectIndex = "";
                    break;
            }
        }
        return selectIndex;
    }

    private static HashMap<String, List<String>> getMapData() {
        // LinkedHashMap keeps insertion order, so iteration yields CCA, DIN, JIS, EN, IEC, GB,
        // SAE, BCI, CA, MCA, and setPickerData fills its first column in that order.
        HashMap<String, List<String>> mapData = new LinkedHashMap<>();
        mapData.put("CCA", getCCAItemData(100, 2000));
        mapData.put("DIN", getCCAItemData(100, 1400));
        mapData.put("JIS", getJISItemData());
        mapData.put("EN", getCCAItemData(100, 2000));
        mapData.put("IEC", getCCAItemData(100, 1400));
        mapData.put("GB", getGBItemData());
        mapData.put("SAE", getCCAItemData(100, 2000));
        mapData.put("BCI", getCCAItemData(100, 2000));
        mapData.put("CA", getCCAItemData(100, 2000));
        mapData.put("MCA", getCCAItemData(100, 2000));
        return mapData;
    }

    public static void setPickerData(CharacterPickerView pickerView) {
        // Only the first call builds the cache; later calls reuse it, even for another picker
        // view. The third level is passed as null.
        if (options1Items == null) {
            options1Items = new ArrayList<>();
            options2Items = new ArrayList<>();
            HashMap<String, List<String>> mapData = getMapData();
            for (Map.Entry<String, List<String>> entry : mapData.entrySet()) {
                options1Items.add(entry.getKey());
                options2Items.add(entry.getValue());
            }
        }
        pickerView.wheelOptions.setPicker(options1Items, options2Items,null);
    }

    private static int indexOf(List<String> list, String key) {
        // Returns -1 for a null or empty list or an empty key; otherwise List.indexOf, which is
        // also -1 when the key is absent.
        if (list == null || list.isEmpty()) {
            return -1;
        }
        if (TextUtils.isEmpty(key)) return -1;
        return list.indexOf(key);
    }

    public static void setCurrentPositions(CharacterPickerWindow optionsWindow, String key, String value, String value1) {
        // A key or value not found in the cached lists leaves the position at -1 and skips the
        // deeper lookup; whatever the lookups find, the window receives the raw strings.
        int position1 = indexOf(options1Items, key);
        int position2 = -1;
        if (position1 >= 0) {
            List<String> options2Data = options2Items.get(position1);
            position2 = indexOf(options2Data, value);
        }
        if (position2 >= 0 && options3Items != null) {
            List<String> options3Data = options3Items.get(position1).get(position2);
            indexOf(options3Data, value1);
        }
        optionsWindow.setSelectedPosition(key, value, value1);
    }

    private static List<String> getCCAItemData(int start, int end) {
        // Produces values from start to end inclusive in steps of 5, as strings: (100, 2000) gives
        // 381 entries and (100, 1400) gives 261. If end is below start, the list is empty.
        List<String> items = new ArrayList<>();
        while (start <= end) {
            items.add(String.valueOf(start));
            start += 5;
        }
        return items;
    }

    private static List<String> getJISItemData() {
        List<String> items = new ArrayList<>();
        JISData jisData = new JISData();
        List<JISBean> list = jisData.getJIS();
        // One JIS label per JISBean, in the order getJIS returns them.
        for (JISBean jisBean : list) {
            items.add(jisBean.getJis());
        }
        return items;
    }

    private static List<String> getGBItemData() {
        List<String> items = new ArrayList<>();
        // Produces 30Ah through 220Ah in steps of 5, 39 entries in all; getData strips the suffix
        // again for GB.
        int start = 30, end = 220;
        while (start <= end) {
            items.add(start+"Ah");
            start += 5;
        }
        return items;
    }

}
