package com.e.dhxx.httptext;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.e.dhxx.Zoom2Activity;

/**
 * Tappable span laid over one image of an HtmlText. position is the image's index in
 * HtmlText.images (load order).
 */
public class ClickableImage extends ClickableSpan {

    public int position;

    public ClickableImage(int position) {
        this.position = position;
    }

    /**
     * Runs only when the listener of LinkMovementMethodEx does not take the tap: opens the zoom
     * screen on this image, as HtmlText does.
     */
    @Override
    public void onClick(View widget) {
        if (widget instanceof HtmlText) {
            Intent intent = new Intent(widget.getContext(), Zoom2Activity.class);
            intent.putExtra("infos", ((HtmlText) widget).images.toString());
            intent.putExtra("index", "" + position);
            widget.getContext().startActivity(intent);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // 图片不需要链接的颜色和下划线
    }
}
