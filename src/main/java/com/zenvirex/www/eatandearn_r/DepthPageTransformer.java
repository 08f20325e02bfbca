/*
 * Animates ViewPager page changes. transformPage gets each page's offset from the centre (0 is
 * centred, -1 is one page to the left, 1 is one page to the right) and sets its alpha,
 * x-translation and scale from that offset.
 */
package com.zenvirex.www.eatandearn_r;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages sliding left move off as usual; the page coming from the right fades in and grows out of
 * the depth behind it.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View view, float position) {
        // Pages more than one width away are hidden.
        if (position < -1 || position > 1) {
            // Off screen.
            view.setAlpha(0f);
        } else if (position <= 0) {
            // The page moving to the left: the default slide.
            view.setAlpha(1f);
            // Translation and scale are reset because the same view may have been shrunk while it
            // was the incoming page.
            view.setTranslationX(0f);
            view.setScaleX(1f);
            view.setScaleY(1f);
        } else {
            // The page coming in: held in place against the slide, fading and scaling.
            view.setAlpha(1 - position);
            // Moving by minus the pager's own offset cancels the slide, so the incoming page stays
            // put behind the current one.
            view.setTranslationX(view.getWidth() * -position);
            // At position 0.5, alpha is 0.5 and scale is 0.75 + 0.25 × 0.5 = 0.875; at 1 it is
            // transparent at 0.75, and at 0 it is opaque at full size.
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
    }
}
