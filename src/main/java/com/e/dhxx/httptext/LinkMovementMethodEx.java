/*
 * Replaces the default link tap handling with a listener. Touch coordinates are mapped to a
 * character offset. On press, the span under the finger is highlighted. On release, a URLSpan or
 * ClickableImage is sent to the listener first, and its own onClick runs only if the listener does
 * not consume it.
 */
package com.e.dhxx.httptext;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class LinkMovementMethodEx extends LinkMovementMethod{

    private LinkClickListener listener;

    public LinkMovementMethodEx(LinkClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        // Only press and release are examined; moves and cancels go straight to the default
        // handler.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int)event.getX();
            int y = (int)event.getY();
            // Touch coordinates are shifted into layout space. With padding 20 and scrollY 100, a
            // raw y of 50 becomes 130.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();
            x += widget.getScrollX();
            y += widget.getScrollY();
            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            // These are the spans covering the touched character; only the first one is acted on.
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    if (link[0] instanceof URLSpan) {
                        URLSpan urlSpan = (URLSpan) link[0];
                        // A null listener, or one that returns false, falls through to the span's
                        // default click.
                        if(listener != null
                                && listener.onLinkClick(urlSpan.getURL())) return true;
                        link[0].onClick(widget);
                    }else if (link[0] instanceof ClickableImage) {
                        ClickableImage dataSpan = (ClickableImage)link[0];
                        if(listener != null
                                && listener.onImgClick(dataSpan)) return true;
                        link[0].onClick(widget);
                    }
                } else if (action == MotionEvent.ACTION_DOWN) {
                    // The highlight covers the whole span, so the pressed link is visibly marked
                    // until release.
                    Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
                }
                // A press or release on any clickable span is consumed, even one of another type
                // that gets no click.
                return true;
            } else {
                // A touch outside every span clears any link highlight, then normal text handling
                // continues.
                Selection.removeSelection(buffer);
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
