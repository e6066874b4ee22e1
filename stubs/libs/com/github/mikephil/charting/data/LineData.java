// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart; no reachable registry serves it): the lines of a
// chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import java.util.Arrays;
import java.util.List;

public class LineData {
    private final List<ILineDataSet> dataSets;

    public LineData(ILineDataSet... dataSets) {
        // Fixed-size here; MPAndroidChart copies the sets into a growable ArrayList.
        this.dataSets = Arrays.asList(dataSets);
    }

    public ILineDataSet getDataSetByIndex(int index) {
        return index < 0 || index >= dataSets.size() ? null : dataSets.get(index);
    }

    public List<ILineDataSet> getDataSets() {
        return dataSets;
    }

    public int getEntryCount() {
        int n = 0;
        for (ILineDataSet s : dataSets) n += s.getEntryCount();
        return n;
    }
}
