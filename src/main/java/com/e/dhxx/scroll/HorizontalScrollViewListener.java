/*
 * Callback for a horizontal scroll view's new and previous scroll offsets.
 */
package com.e.dhxx.scroll;

public interface HorizontalScrollViewListener
{
	void onScrollChanged(HORIZONTALScrollView scrollView,int x, int y, int oldx, int oldy);
}
