package com.e.dhxx.http;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.e.dhxx.MainActivity;

/**
 * ImageRequest drawn clipped: type 1 (the default) rounds the corners with the radius given to the
 * constructor, type 0 clips to the largest circle centred in the view (used for head pictures).
 * Background and image are both clipped.
 */
public class RoundImageView extends ImageRequest {
    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_ROUND = 1;

    private int type = TYPE_ROUND;
    private int radius;
    private Path path = new Path();
    private RectF rectF = new RectF();

    public RoundImageView(MainActivity mainActivity, AttributeSet attributeSet, int radius) {
        super(mainActivity, attributeSet);
        this.radius = radius;
    }

    public void setType(int type) {
        if (this.type != type) {
            this.type = type;
            invalidate();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            super.draw(canvas);
            return;
        }
        path.reset();
        if (type == TYPE_CIRCLE) {
            path.addCircle(width / 2.0f, height / 2.0f, Math.min(width, height) / 2.0f, Path.Direction.CW);
        } else {
            rectF.set(0, 0, width, height);
            path.addRoundRect(rectF, radius, radius, Path.Direction.CW);
        }
        int save = canvas.save();
        canvas.clipPath(path);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }
}
