/*
 * Shows one image from a url over a dimmed full-screen backdrop; tapping the backdrop hands this
 * whole view to SY_anminate.zuoyou_close, and the image gets a ZoomClass touch listener.
 * createComponent must be called after construction to build the children, and onTouch returns
 * true so touches on the overlay itself are consumed here.
 */
package com.e.dhxx.view.gongju.jisuan;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.donghua.SY_anminate;
import com.e.dhxx.http.ImageRequest;
import com.e.dhxx.view.gongju.ZoomClass;

public class CopyImageView extends AbsoluteLayout implements View.OnTouchListener {
    private MainActivity mainActivity;

    public CopyImageView(MainActivity mainactivity) {
        super(mainactivity);
        this.mainActivity = mainactivity;
        setOnTouchListener(this);

    }

    public void createComponent(String url) {
        View view = new View(mainActivity);
        addView(view, mainActivity.mainw, mainActivity.mainh);
        view.setBackgroundColor(getResources().getColor(R.color.black_overlay));
        view.setAlpha(0.5f);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SY_anminate(mainActivity).zuoyou_close(CopyImageView.this, true);
            }
        });
        ImageRequest img = new ImageRequest(mainActivity);
        addView(img, mainActivity.mainw - mainActivity.textHeight * 2, mainActivity.mainh / 4);
        img.readDH_Headerimg(url);
        img.setOnTouchListener(new ZoomClass(mainActivity, img));
        img.setTranslationX(mainActivity.textHeight);
        // Centres the image: it is mainw - 2*textHeight wide with textHeight on the left, and Y is
        // half the spare height, so with mainh 1600 the height is 400 and Y is 600.
        img.setTranslationY((mainActivity.mainh - img.getLayoutParams().height) / 2);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
