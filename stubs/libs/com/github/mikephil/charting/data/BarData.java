// Stand-in for the outside chart library's com.github.mikephil.charting.data.BarData: the labels
// under the bars and the data set, kept as given.
package com.github.mikephil.charting.data;

import java.util.Collections;
import java.util.List;

public class BarData {

    private List<String> mXVals;
    private List<BarDataSet> mDataSets;

    public BarData(List<String> xVals, BarDataSet dataSet) {
        mXVals = xVals;
        mDataSets = Collections.singletonList(dataSet);
    }

    public List<String> getXVals() {
        return mXVals;
    }

    public BarDataSet getDataSetByIndex(int index) {
        // An index past 0 throws here; the library returns null.
        return mDataSets.get(index);
    }
}
