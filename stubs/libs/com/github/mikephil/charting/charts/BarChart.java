// Stand-in for the outside chart library's com.github.mikephil.charting.charts.BarChart: a view
// that keeps the data it is given (getData()) and draws it as plain bars, each with its label.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

public class BarChart extends View {

    private BarData mData;
    private OnChartValueSelectedListener mListener;
    private float mPhaseY = 1f;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
    }

    public void setData(BarData data) {
        mData = data;
        invalidate();
    }

    public BarData getData() {
        return mData;
    }

    /**
     * Stored but never called in this stub; the library calls it when a bar is tapped or the
     * selection is cleared.
     */
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mListener = listener;
    }

    // Bar shadows and the highlight arrow are not drawn by this stand-in.
    public void setDrawBarShadow(boolean enabled) {
    }

    public void setDrawHighlightArrow(boolean enabled) {
    }

    /** Lets the bars grow from the bottom over the given time. */
    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            return;
        }
        // Only the first data set is drawn, with no axes, grid or legend; the library draws every
        // set along with its axes.
        BarDataSet set = mData.getDataSetByIndex(0);
        List<BarEntry> entries = set.getYVals();
        List<String> labels = mData.getXVals();
        int count = Math.max(entries.size(), labels.size());
        if (count == 0) {
            return;
        }
        float max = 0;
        for (BarEntry e : entries) {
            max = Math.max(max, e.getVal());
        }
        float textHeight = mPaint.getTextSize() * 1.5f;
        float top = textHeight;
        float bottom = getHeight() - textHeight;
        float slot = getWidth() / (float) count;

        mPaint.setColor(0xFF000000);
        mPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(set.getLabel(), 0, mPaint.getTextSize(), mPaint);
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < labels.size(); i++) {
            canvas.drawText(labels.get(i), slot * (i + 0.5f), getHeight() - textHeight / 4, mPaint);
        }
        int[] colors = set.getColors();
        for (int i = 0; i < entries.size(); i++) {
            BarEntry e = entries.get(i);
            float height = max > 0 ? (bottom - top) * e.getVal() / max * mPhaseY : 0;
            mPaint.setColor(colors[i % colors.length]);
            float left = slot * e.getXIndex() + slot * 0.15f;
            canvas.drawRect(left, bottom - height, left + slot * 0.7f, bottom, mPaint);
        }
    }
}
