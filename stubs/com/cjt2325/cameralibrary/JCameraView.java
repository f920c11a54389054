// Stand-in for the cjt2325 camera library's JCameraView: no camera is opened. A dark plain view with a
// round shutter button; tapping the shutter hands a solid-colour Bitmap the size of this view to
// JCameraListener.captureSuccess. Holding it (a long press) writes a placeholder video.mp4 (an mp4
// file-type header, no frames) into the app's cache and hands its path and such a Bitmap, as the
// first frame, to JCameraListener.recordSuccess.
package com.cjt2325.cameralibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import com.cjt2325.cameralibrary.listener.ErrorListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;

public class JCameraView extends FrameLayout {
    public static final int BUTTON_STATE_BOTH = 3;

    private static final int FRAME_COLOR = 0xFF3C3C3C;

    private ErrorListener errorListener;
    private JCameraListener cameraListener;
    private int features = BUTTON_STATE_BOTH;
    private int mediaQuality;

    public JCameraView(Context context) {
        super(context);
        setBackgroundColor(0xFF000000);

        float density = context.getResources().getDisplayMetrics().density;
        int size = (int) (64 * density);
        View shutter = new View(context);
        GradientDrawable round = new GradientDrawable();
        round.setShape(GradientDrawable.OVAL);
        round.setColor(0xFFFFFFFF);
        shutter.setBackground(round);
        shutter.setContentDescription("shutter");
        shutter.setClickable(true);
        LayoutParams lp = new LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = (int) (32 * density);
        addView(shutter, lp);
        shutter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                capture();
            }
        });
        shutter.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                record();
                return true;
            }
        });
    }

    /** A solid-colour frame the size of this view. */
    private Bitmap frame() {
        Bitmap frame = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()),
                Bitmap.Config.ARGB_8888);
        frame.eraseColor(FRAME_COLOR);
        return frame;
    }

    private void capture() {
        if (cameraListener == null) {
            return;
        }
        cameraListener.captureSuccess(frame());
    }

    private void record() {
        if (cameraListener == null) {
            return;
        }
        File video = new File(getContext().getCacheDir(), "video.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[] {0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 0, 0});
        } catch (IOException e) {
            if (errorListener != null) {
                errorListener.onError();
            }
            return;
        }
        cameraListener.recordSuccess(video.getPath(), frame());
    }

    public void setFeatures(int features) {
        this.features = features;
    }

    public void setMediaQuality(int quality) {
        this.mediaQuality = quality;
    }

    public void setErrorLisenter(ErrorListener listener) {
        this.errorListener = listener;
    }

    public void setJCameraLisenter(JCameraListener listener) {
        this.cameraListener = listener;
    }
}
