// Stand-in for the maker's own widget library: com.zenvirex.www.mylibrary.PagerSlidingTabStrip, a
// tab strip. The app calls nothing on it, so it is a plain horizontal scroll view here.
package com.zenvirex.www.mylibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class PagerSlidingTabStrip extends HorizontalScrollView {

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
