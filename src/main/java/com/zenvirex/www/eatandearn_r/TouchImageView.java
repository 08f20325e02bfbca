/*
 * Pinch-to-zoom and drag for an image view. Every touch goes first to a ScaleGestureDetector,
 * whose ScaleListener moves the view to a matrix scale type when a pinch starts at 1x and puts the
 * layout's scale type back when a pinch ends at 1x. onTouchEvent also moves the matrix with one
 * finger, but only while the image is zoomed. Both paths end in keepInView, which fits the mapped
 * drawable bounds to the view and applies the matrix. The matrix, scale, fitType and the last
 * touch point are shared by both paths.
 */
package com.zenvirex.www.eatandearn_r;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView the user can pinch to zoom (up to 4x) and, while zoomed, drag. Unzoomed it shows
 * the image with the scale type of its layout.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_SCALE = 4f;

    private Matrix matrix = new Matrix();
    /**
     * Zoom relative to the fitted image. 1 means unzoomed and is the test that switches between
     * the layout's scale type and the matrix.
     */
    private float scale = 1f;
    private float lastX, lastY;
    private boolean dragging;
    private ScaleType fitType;
    private ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            if (scale == 1f) {
                // Zooming starts from the image as the layout's scale type shows it.
                fitType = getScaleType();
                matrix.set(getImageMatrix());
                setScaleType(ScaleType.MATRIX);
            }
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Clamped to 1..4, and the applied factor is the ratio of the new scale to the old, so
            // the matrix and scale stay in step. Example: at 3.5 a detector factor of 1.5 gives
            // 5.25, clamped to 4, so the matrix scales by 4/3.5 ≈ 1.143.
            float newScale = Math.max(1f, Math.min(scale * detector.getScaleFactor(), MAX_SCALE));
            float factor = newScale / scale;
            scale = newScale;
            matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
            keepInView();
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // fitType holds the layout's type because it was only recorded when a pinch began at
            // scale 1.
            if (scale == 1f) {
                setScaleType(fitType);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event, including those at 1x, so the first pinch can start a
        // zoom.
        scaleDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (scale > 1f) {
            // While zoomed the drag belongs to the image, not to the pager around it.
            getParent().requestDisallowInterceptTouchEvent(true);
            if (dragging && action == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
                matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                keepInView();
            }
        }
        // A drag step needs the same single finger in the event before, not one left from a pinch.
        dragging = event.getPointerCount() == 1
                && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE);
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    /** Moves the image so it covers the view where it is larger, centred where it is smaller. */
    private void keepInView() {
        Drawable d = getDrawable();
        if (d != null) {
            RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(r);
            // The bounds are mapped through the current matrix first, so the shift corrects where
            // the image lies after this scale or move.
            matrix.postTranslate(shift(r.left, r.right, getWidth()), shift(r.top, r.bottom, getHeight()));
        }
        setImageMatrix(matrix);
    }

    private static float shift(float start, float end, float size) {
        if (end - start <= size) {
            // The image fits in this axis, so it is centred. Example: bounds 10..210 in a 300 view
            // give (300-10-210)/2 = 40, which moves them to 50..250.
            return (size - start - end) / 2;
        }
        // The image is larger than the view: a gap at the start is closed by moving it back, and a
        // gap at the end is closed below.
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }
}
