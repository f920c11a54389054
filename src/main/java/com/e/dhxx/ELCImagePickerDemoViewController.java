/*
 * Full-screen camera view that takes a photo or records a video and hands the result to the view
 * it was opened for. The constructor enables both capture and recording and registers itself as
 * the error and result listener. A photo is saved as a PNG under the activity's image folder, and
 * its path is given to a PingLunView or LiaoTianView. A video's url is passed on the same way.
 * Both success paths then close this view with a sideways animation.
 */
package com.e.dhxx;

import android.graphics.Bitmap;
import android.view.View;

import com.cjt2325.cameralibrary.JCameraView;
import com.cjt2325.cameralibrary.listener.ErrorListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;
import com.e.dhxx.donghua.SY_anminate;
import com.e.dhxx.view.gongju.friend.LiaoTianView;
import com.e.dhxx.view.shouye.jiaoliuquan.PingLunView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ELCImagePickerDemoViewController extends JCameraView implements ErrorListener, JCameraListener {

    private MainActivity mainActivity;
    private View view;

    public ELCImagePickerDemoViewController(MainActivity mainActivity, View view) {
        super(mainActivity);
        this.mainActivity=mainActivity;
        // captureSuccess and recordSuccess close this view, which sets showstate back to false;
        // error callbacks leave it.
        this.mainActivity.showstate(true);
        setFeatures(JCameraView.BUTTON_STATE_BOTH);
        // Passed unchanged to the camera library.
        setMediaQuality(1600000);
        setErrorLisenter(this);
        setJCameraLisenter(this);
        this.view = view;
        bringToFront();
    }

    @Override
    public void onError() {
        mainActivity.showError2("没有获取到相机！");
    }

    @Override
    public void AudioPermissionError() {
        mainActivity.showError2("相机没有准备好！");
    }

    @Override
    public void captureSuccess(Bitmap bitmap) {
        try {
            mainActivity.showstate(false);
            // The name is the millisecond timestamp, so 1700000000000 gives sy_1700000000000.png;
            // two captures in the same millisecond share one name.
            String imageName=""+new Date().getTime();
            File mediaFile1 = new File(mainActivity.SAVED_IMAGE_PATH + "/"+"sy_"+ imageName + ".png");
            FileOutputStream fos = new FileOutputStream(mediaFile1);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
            List<String> imgs = new ArrayList<>();
            imgs.add(mediaFile1.getPath());
            // If view is neither type, the saved file is not handed on.
            if(view instanceof PingLunView){
                ((PingLunView)view).addImgs(imgs);
            }
            if(view instanceof LiaoTianView){
                ((LiaoTianView)view).addImgs(imgs);
            }

        } catch (Exception e) {
            // A failure while writing is only printed, and the close below still runs.
            e.printStackTrace();
        }
        new SY_anminate(mainActivity).zuoyou_close(this,true);
    }

    @Override
    public void recordSuccess(String url, Bitmap firstFrame) {
        // The library's url is passed as given; firstFrame is not used.
        if(view instanceof PingLunView){
            ((PingLunView)view).addVidios(url);
        }
        if(view instanceof LiaoTianView){
            ((LiaoTianView)view).addVidios(url);
        }
        new SY_anminate(mainActivity).zuoyou_close(this,true);
    }
}
