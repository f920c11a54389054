/*
 * A ScrollView that forwards each scroll change to a single optional VerticalScrollViewListener
 * after the platform's own handling. Only the Context-only constructor turns off the scrollbar,
 * fading edge and overscroll glow; the attribute-based constructors keep the platform defaults.
 */
package com.e.dhxx.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class VERTICALScrollView extends ScrollView
{
	private VerticalScrollViewListener scrollViewListener = null;

	public VERTICALScrollView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public VERTICALScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public VERTICALScrollView(Context context)
	{
		super(context);
		this.setVerticalScrollBarEnabled(false);
		this.setVerticalFadingEdgeEnabled(false);
		this.setOverScrollMode(OVER_SCROLL_NEVER);
	}

	public void setScrollViewListener(VerticalScrollViewListener scrollViewListener)
	{
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy)
	{
		super.onScrollChanged(x, y, oldx, oldy);
		// With no listener set, scroll changes are handled by ScrollView alone.
		if (scrollViewListener != null)
		{
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}

}
