/*
 * A horizontal scroll view that reports each change of scroll offset to one optional listener,
 * passing itself with the new and old x and y values.
 */
package com.e.dhxx.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class HORIZONTALScrollView extends HorizontalScrollView {
    /**
     * Holds at most one listener; setting another replaces it, and null stops forwarding.
     */
    private ScrollViewListener_2 scrollViewListener = null;

    public HORIZONTALScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HORIZONTALScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this constructor hides the scrollbar, fading edge and overscroll effect; the
     * XML-inflation constructors keep the platform defaults.
     */
    public HORIZONTALScrollView(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        setHorizontalFadingEdgeEnabled(false);
        setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);
    }

    public void setScrollViewListener(ScrollViewListener_2 scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        // With no listener set, scrolling still works and the change is simply not reported.
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

}
