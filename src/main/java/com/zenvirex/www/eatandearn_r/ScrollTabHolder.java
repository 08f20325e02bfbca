/*
 * Carries list scroll events, tagged by page position, and scroll-height adjustments between pages
 * and their holder.
 */
package com.zenvirex.www.eatandearn_r;

import android.widget.AbsListView;

public interface ScrollTabHolder {

	void adjustScroll(int scrollHeight);

	void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition);
	
}
