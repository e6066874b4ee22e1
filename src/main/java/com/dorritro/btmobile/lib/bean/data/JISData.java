/*
 * Maps jis codes to cca values in two forms that hold the same 84 pairs. getCCa looks up one code
 * through a string switch and returns the value as a float. getJIS builds the whole table as a
 * list of JISBean, with the value kept as a string. Nothing links the two copies, so adding or
 * changing a pair means editing both the switch and the list, or lookups and listings will
 * disagree.
 */
package com.dorritro.btmobile.lib.bean.data;

import java.util.ArrayList;
import java.util.List;

/**
 * There are no fields, so a plain new JISData() is enough to call getJIS; getCCa is static and
 * needs no instance.
 */
public class JISData {



    /**
     * Finds the value by exact, case-sensitive match against the case labels: "65D23" returns
     * 370.0f, but "65d23", or "65D23 " with a trailing space, matches no case and returns 0.0f. A
     * null argument throws NullPointerException, because a switch on a String dereferences it
     * before comparing. The stored values are small whole numbers, so the float holds each one
     * exactly.
     */
    public static float getCCa(String jis) {
        // This stays at 0.0f when no case matches. No stored value is 0, so a return of 0 from
        // this method always means the code was not found.
        float Ncca = 0.0f;
        // Case labels must be distinct, so adding a code that is already present fails to compile.
        // The list in getJIS would accept the same duplicate without complaint.
        switch (jis) {
            case "NS40Z":
                Ncca = 280;
                break;
            case "NS50Z":
                Ncca = 300;
                break;
            case "NS60Z":
                Ncca = 325;
                break;
            case "NS70Z":
                Ncca = 450;
                break;
            case "48D26":
                Ncca = 250;
                break;
            case "55D23":
                Ncca = 320;
                break;
            case "55D26":
                Ncca = 290;
                break;
            case "65D23":
                Ncca = 370;
                break;
            // Several codes share one value: 65D23 and 65D26 both give 370, and 26A17, 26A19 and
            // 26B17 all give 185. A cca value therefore cannot be mapped back to a single code.
            case "65D26":
                Ncca = 370;
                break;
            case "65D31":
                Ncca = 340;
                break;
            case "70D23":
                Ncca = 420;
                break;
            case "75D23":
                Ncca = 465;
                break;
            case "75D26":
                Ncca = 450;
                break;
            case "75D31":
                Ncca = 380;
                break;
            case "80D23":
                Ncca = 500;
                break;
            case "80D26":
                Ncca = 490;
                break;
            case "85D23":
                Ncca = 530;
                break;
            case "85D26":
                Ncca = 525;
                break;
            case "90D26":
                Ncca = 560;
                break;
            case "95D31":
                Ncca = 565;
                break;
            case "105D31":
                Ncca = 655;
                break;
            case "110D26":
                Ncca = 670;
                break;
            case "115D31":
                Ncca = 740;
                break;
            case "26A17":
                Ncca = 185;
                break;
            case "26A19":
                Ncca = 185;
                break;
            case "26B17":
                Ncca = 185;
                break;
            case "28B17":
                Ncca = 195;
                break;
            case "28B19":
                Ncca = 190;
                break;
            case "30A19":
                Ncca = 210;
                break;
            case "32C24":
                Ncca = 195;
                break;
            case "34A19":
                Ncca = 245;
                break;
            case "34B17":
                Ncca = 240;
                break;
            case "34B19":
                Ncca = 240;
                break;
            case "36B20":
                Ncca = 260;
                break;
            case "38B19":
                Ncca = 265;
                break;
            case "38B20":
                Ncca = 265;
                break;
            case "40B19":
                Ncca = 270;
                break;
            case "42B19":
                Ncca = 290;
                break;
            case "44B19":
                Ncca = 310;
                break;
            case "44B20":
                Ncca = 300;
                break;
            case "46B24":
                Ncca = 295;
                break;
            case "50B24":
                Ncca = 325;
                break;
            case "50D20":
                Ncca = 310;
                break;
            case "55B24":
                Ncca = 370;
                break;
            // Keys do not all have one shape. Besides letter-digit codes such as 55B24, there are
            // all-digit keys such as 55530 and 600080, and codes ending in L such as 105E41L, so
            // callers must pass the exact string.
            case "55530":
                Ncca = 370;
                break;
            case "56318":
                Ncca = 500;
                break;
            case "58500":
                Ncca = 500;
                break;
            case "60B24":
                Ncca = 390;
                break;
            case "65B24":
                Ncca = 425;
                break;
            case "105E41L":
                Ncca = 540;
                break;
            case "110E41L":
                Ncca = 575;
                break;
            case "115E41L":
                Ncca = 610;
                break;
            case "115F51":
                Ncca = 575;
                break;
            case "120E41L":
                Ncca = 635;
                break;
            case "130E41L":
                Ncca = 680;
                break;
            case "130F51":
                Ncca = 680;
                break;
            case "145F51":
                Ncca = 735;
                break;
            case "145G51":
                Ncca = 685;
                break;
            case "150F51":
                Ncca = 765;
                break;
            case "155G51":
                Ncca = 720;
                break;
            case "165G51":
                Ncca = 710;
                break;
            case "170F51":
                Ncca = 925;
                break;
            case "180G51":
                Ncca = 860;
                break;
            case "190H52":
                Ncca = 765;
                break;
            case "195G51":
                Ncca = 930;
                break;
            case "210H52":
                Ncca = 910;
                break;
            case "225H52":
                Ncca = 995;
                break;
            case "245H52":
                Ncca = 1170;
                break;
            case "N100Z":
                Ncca = 560;
                break;
            case "N120Z":
                Ncca = 640;
                break;
            case "N150Z":
                Ncca = 755;
                break;
            case "N200Z":
                Ncca = 950;
                break;
            case "600080":
                Ncca = 760;
                break;
            case "95E41L":
                Ncca = 475;
                break;
            case "100E41L":
                Ncca = 505;
                break;
            case "56093":
                Ncca = 480;
                break;
            case "54801":
                Ncca = 360;
                break;
            case "55566":
                Ncca = 450;
                break;
            case "55415":
                Ncca = 440;
                break;
            case "56618":
                Ncca = 550;
                break;
            case "78550":
                Ncca = 550;
                break;
            case "58815":
                Ncca = 660;
                break;
            case "57069":
                Ncca = 640;
                break;
            case "56620":
                Ncca = 550;
                break;
        }
        return Ncca;
    }


    /**
     * Builds a new ArrayList on each call, so a caller can sort, filter or add to its copy without
     * affecting later calls. Unlike getCCa, this is an instance method. The cca field holds the
     * same number getCCa returns, but as text: for example "1170" for 245H52. Numeric use
     * therefore needs Float.parseFloat or Integer.parseInt before comparing with getCCa's 1170.0f.
     */
    public List<JISBean> getJIS() {
        // Entries are added in ascending String order, not numeric order. "100E41L" comes before
        // "26A17" because '1' sorts before '2', "600080" comes before "60B24" because digits sort
        // before letters, and the N and NS codes come last. Inserting a new entry at its
        // string-order position keeps that order.
        List<JISBean> list = new ArrayList<>();
        // Arguments go code first, then value. Swapping them would still compile, since both
        // parameters are String.
        list.add(new JISBean("100E41L", "505"));
        list.add(new JISBean("105D31", "655"));
        list.add(new JISBean("105E41L", "540"));
        list.add(new JISBean("110D26", "670"));
        list.add(new JISBean("110E41L", "575"));
        list.add(new JISBean("115D31", "740"));
        list.add(new JISBean("115E41L", "610"));
        list.add(new JISBean("115F51", "575"));
        list.add(new JISBean("120E41L", "635"));
        list.add(new JISBean("130E41L", "680"));
        list.add(new JISBean("130F51", "680"));
        list.add(new JISBean("145F51", "735"));
        list.add(new JISBean("145G51", "685"));
        list.add(new JISBean("150F51", "765"));
        list.add(new JISBean("155G51", "720"));
        list.add(new JISBean("165G51", "710"));
        list.add(new JISBean("170F51", "925"));
        list.add(new JISBean("180G51", "860"));
        list.add(new JISBean("190H52", "765"));
        list.add(new JISBean("195G51", "930"));
        list.add(new JISBean("210H52", "910"));
        list.add(new JISBean("225H52", "995"));
        list.add(new JISBean("245H52", "1170"));
        list.add(new JISBean("26A17", "185"));
        list.add(new JISBean("26A19", "185"));
        list.add(new JISBean("26B17", "185"));
        list.add(new JISBean("28B17", "195"));
        list.add(new JISBean("28B19", "190"));
        list.add(new JISBean("30A19", "210"));
        list.add(new JISBean("32C24", "195"));
        list.add(new JISBean("34A19", "245"));
        list.add(new JISBean("34B17", "240"));
        list.add(new JISBean("34B19", "240"));
        list.add(new JISBean("36B20", "260"));
        list.add(new JISBean("38B19", "265"));
        list.add(new JISBean("38B20", "265"));
        list.add(new JISBean("40B19", "270"));
        list.add(new JISBean("42B19", "290"));
        list.add(new JISBean("44B19", "310"));
        list.add(new JISBean("44B20", "300"));
        list.add(new JISBean("46B24", "295"));
        list.add(new JISBean("48D26", "250"));
        list.add(new JISBean("50B24", "325"));
        list.add(new JISBean("50D20", "310"));
        list.add(new JISBean("54801", "360"));
        list.add(new JISBean("55415", "440"));
        list.add(new JISBean("55530", "370"));
        list.add(new JISBean("55566", "450"));
        list.add(new JISBean("55B24", "370"));
        list.add(new JISBean("55D23", "320"));
        list.add(new JISBean("55D26", "290"));
        list.add(new JISBean("56093", "480"));
        list.add(new JISBean("56318", "500"));
        list.add(new JISBean("56618", "550"));
        list.add(new JISBean("56620", "550"));
        list.add(new JISBean("57069", "640"));
        list.add(new JISBean("58500", "500"));
        list.add(new JISBean("58815", "660"));
        list.add(new JISBean("600080", "760"));
        list.add(new JISBean("60B24", "390"));
        list.add(new JISBean("65B24", "425"));
        list.add(new JISBean("65D23", "370"));
        list.add(new JISBean("65D26", "370"));
        list.add(new JISBean("65D31", "340"));
        list.add(new JISBean("70D23", "420"));
        list.add(new JISBean("75D23", "465"));
        list.add(new JISBean("75D26", "450"));
        list.add(new JISBean("75D31", "380"));
        list.add(new JISBean("78550", "550"));
        list.add(new JISBean("80D23", "500"));
        list.add(new JISBean("80D26", "490"));
        list.add(new JISBean("85D23", "530"));
        list.add(new JISBean("85D26", "525"));
        list.add(new JISBean("90D26", "560"));
        list.add(new JISBean("95D31", "565"));
        list.add(new JISBean("95E41L", "475"));
        list.add(new JISBean("N100Z", "560"));
        list.add(new JISBean("N120Z", "640"));
        list.add(new JISBean("N150Z", "755"));
        list.add(new JISBean("N200Z", "950"));
        list.add(new JISBean("NS40Z", "280"));
        list.add(new JISBean("NS50Z", "300"));
        list.add(new JISBean("NS60Z", "325"));
        list.add(new JISBean("NS70Z", "450"));
        // Holds 84 entries, one for each case in getCCa, and no entry has a null field.
        return list;
    }

}
