/*
 * Callback receiving a VERTICALScrollView's new and previous scroll offsets.
 */
package com.e.dhxx.scroll;

public interface VerticalScrollViewListener 
{
	void onScrollChanged(VERTICALScrollView scrollView,int x, int y, int oldx, int oldy);
}
