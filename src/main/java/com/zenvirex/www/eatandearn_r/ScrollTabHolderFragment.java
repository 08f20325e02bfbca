/*
 * Base fragment that is itself a ScrollTabHolder and keeps another one, set through
 * setScrollTabHolder, for subclasses to notify.
 */
package com.zenvirex.www.eatandearn_r;

import android.support.v4.app.Fragment;

public abstract class ScrollTabHolderFragment extends Fragment implements ScrollTabHolder {

	protected ScrollTabHolder mScrollTabHolder;
	
	public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
		mScrollTabHolder = scrollTabHolder;
	}
	
}
