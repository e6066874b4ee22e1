// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart; no reachable registry serves it): the y axis's side.
package com.github.mikephil.charting.components;

public class YAxis {
    /** The axis a data set is plotted against; the stand-in has one value range for both sides. */
    public enum AxisDependency { LEFT, RIGHT }
}
