// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart; no reachable registry serves it): a line's data.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet {
    Entry getEntryForIndex(int index);

    int getEntryCount();

    YAxis.AxisDependency getAxisDependency();

    int getColor();

    float getLineWidth();

    float getXMin();

    float getXMax();

    float getYMin();

    float getYMax();
}
