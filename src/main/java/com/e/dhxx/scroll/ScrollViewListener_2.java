package com.e.dhxx.scroll;

/**
 * Receiver for HORIZONTALScrollView's scroll changes.
 */
public interface ScrollViewListener_2
{
	/**
	 * x, y are the new scroll offsets; oldx, oldy the previous ones.
	 */
	void onScrollChanged(HORIZONTALScrollView scrollView,int x, int y, int oldx, int oldy);
}
