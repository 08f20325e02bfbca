// Stand-in for the outside chart library's com.github.mikephil.charting.data.BarDataSet: the bars'
// values, their label and colours, kept as given.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet {

    private List<BarEntry> mYVals;
    private String mLabel;
    private int[] mColors = new int[]{0xFF8CEAFF};

    public BarDataSet(List<BarEntry> yVals, String label) {
        mYVals = yVals;
        mLabel = label;
    }

    public void setColors(int[] colors) {
        mColors = colors;
    }

    public List<BarEntry> getYVals() {
        return mYVals;
    }

    public String getLabel() {
        return mLabel;
    }

    public int[] getColors() {
        return mColors;
    }
}
