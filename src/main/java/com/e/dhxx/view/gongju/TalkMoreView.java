/*
 * Builds a panel of three tappable tiles, for photos, capture and location, laid side by side at a
 * quarter of the screen width, each with a framed icon and a caption. Each tile shrinks briefly
 * when pressed, and on click first checks runtime permissions. Only when no request had to be made
 * does it open the album, add the image picker view, or open a map view. supView should be set by
 * the owner before any click, because it is handed to those views and stored in
 * mainActivity.paizhaoView.
 */
package com.e.dhxx.view.gongju;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.e.dhxx.ELCImagePickerDemoViewController;
import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.donghua.SY_anminate;
import com.e.dhxx.scroll.SY_coustombtn;
import com.e.dhxx.view.gongju.search.UserMapView;
import com.yanzhenjie.album.Album;

public class TalkMoreView extends AbsoluteLayout implements View.OnTouchListener{

    private MainActivity mainActivity;
    /**
     * Passed as is to the picker and map views and copied into mainActivity.paizhaoView on each
     * photo or capture click.
     */
    public View supView;
    /**
     * Camera and audio are requested as one group whenever either of them is missing.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO};
    private static String[] LOCATION_STORAGE = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Both permission groups are requested with this same code, 1.
     */
    private static int REQUEST_PERMISSION_CODE = 1;

    public TalkMoreView(MainActivity mainActivity) {
        super(mainActivity);
        this.mainActivity = mainActivity;
        setBackgroundColor(getResources().getColor(R.color.baise));
        // Touches that land on the panel itself stop here, since onTouch below always returns
        // true.
        setOnTouchListener(this);
    }

    //创建全部部件
    public void createComponent(){
        //相册
        SY_coustombtn coustombtn1 = new SY_coustombtn(mainActivity);
        // The tile gets a square size of mainw/4 at the layout origin. The later tiles are placed
        // with translationX, so with mainw 1080 the tiles are 270 px wide and start at x 0, 270
        // and 540.
        addView(coustombtn1,mainActivity.mainw/4, mainActivity.mainw/4);
        // The press listener returns false, so the click listener set below still fires.
        coustombtn1.setOnTouchListener(new touch());
        createInfo("img/zhaopian.png","照片",coustombtn1);
        coustombtn1.setOnClickListener(new zhaopian_click());

        //拍摄
        SY_coustombtn coustombtn2 = new SY_coustombtn(mainActivity);
        addView(coustombtn2,mainActivity.mainw/4, mainActivity.mainw/4);
        coustombtn2.setOnTouchListener(new touch());
        createInfo("img/paishe.png","拍摄",coustombtn2);
        coustombtn2.setOnClickListener(new paishe_click());
        coustombtn2.setTranslationX(mainActivity.mainw/4);

        //位置
        SY_coustombtn coustombtn3 = new SY_coustombtn(mainActivity);
        addView(coustombtn3,mainActivity.mainw/4, mainActivity.mainw/4);
        coustombtn3.setOnTouchListener(new touch());
        createInfo("img/weizhi.png","位置",coustombtn3);
        coustombtn3.setOnClickListener(new weizhi_click());
        coustombtn3.setTranslationX(mainActivity.mainw/2);
    }

    //照片点击
    class zhaopian_click implements OnClickListener{
        @Override
        public void onClick(View v) {
            // A true result means a request was just issued, so nothing opens and the user has to
            // tap again after granting.
            if(!showMoreClick()){
                Album.startAlbum(mainActivity,100,
                        9,ContextCompat.getColor(mainActivity,R.color.qianlan_overlay),
                        ContextCompat.getColor(mainActivity,R.color.qianlan1_overlay));
            }
        }
    }

    class paishe_click implements OnClickListener{
        @Override
        public void onClick(View v) {
            if(!showMoreClick()){
                // Covers the full width and mainh plus stateHeight in height.
                mainActivity.frameLayout1.addView(new ELCImagePickerDemoViewController(mainActivity,
                                supView),mainActivity.mainw,
                        mainActivity.mainh+mainActivity.stateHeight);
            }
        }
    }

    class weizhi_click implements OnClickListener{
        @Override
        public void onClick(View v) {
            // Location permission is checked separately from the camera group used by the other
            // two tiles.
            if(!showMapClick()){
                mainActivity.allLiaoTianBottom.hide();
                UserMapView view = new UserMapView(mainActivity);
                mainActivity.frameLayout.addView(view, mainActivity.mainw,mainActivity.mainh);
                // Runs after the map view is added and before the opening animation starts.
                view.createComponent(supView);
                new SY_anminate(mainActivity).createDownUp_openView(view);
            }
        }
    }

    /**
     * Returns true if any location permission was missing. Each missing permission issues its own
     * request for the whole LOCATION_STORAGE group. Below API 22 it returns false without
     * checking.
     */
    private boolean showMapClick(){
        boolean isShow = false;
        if (Build.VERSION.SDK_INT > 21) {
            int permission = ActivityCompat.checkSelfPermission(mainActivity,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                isShow = true;
                ActivityCompat.requestPermissions(mainActivity, LOCATION_STORAGE,
                        REQUEST_PERMISSION_CODE);
            }
            int permission1 = ActivityCompat.checkSelfPermission(mainActivity,
                    Manifest.permission.ACCESS_FINE_LOCATION);
            if (permission1 != PackageManager.PERMISSION_GRANTED) {
                isShow = true;
                ActivityCompat.requestPermissions(mainActivity, LOCATION_STORAGE,
                        REQUEST_PERMISSION_CODE);
            }
        }
        return isShow;
    }

    private boolean showMoreClick(){
        // Set before the checks, so it is updated even when the click is then stopped for
        // permissions.
        mainActivity.paizhaoView = supView;
        boolean isShow = false;
        if (Build.VERSION.SDK_INT > 21) {
            int permission = ActivityCompat.checkSelfPermission(mainActivity,
                    Manifest.permission.CAMERA);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                isShow = true;
                ActivityCompat.requestPermissions(mainActivity, PERMISSIONS_STORAGE,
                        REQUEST_PERMISSION_CODE);
            }
            int permission1 = ActivityCompat.checkSelfPermission(mainActivity,
                    Manifest.permission.RECORD_AUDIO);
            if (permission1 != PackageManager.PERMISSION_GRANTED) {
                isShow = true;
                ActivityCompat.requestPermissions(mainActivity, PERMISSIONS_STORAGE,
                        REQUEST_PERMISSION_CODE);
            }
        }
        return isShow;
    }

    class touch implements OnTouchListener{
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only a press animates. It shrinks to 0.9 over 100 ms and then grows back over 50 ms,
            // whether or not the finger is still down.
            if(event.getAction()==MotionEvent.ACTION_DOWN){
                //按下缩小
                ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(v, "scaleX",1.0f, 0.9f);
                scaleDownX.setDuration(100);
                ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(v, "scaleY", 1.0f, 0.9f);
                scaleDownY.setDuration(100);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(scaleDownX).with(scaleDownY);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        //恢复原大小
                        ObjectAnimator scaleDownX= ObjectAnimator.ofFloat(v, "scaleX",0.9f, 1.0f);
                        scaleDownX.setDuration(50);
                        ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(v, "scaleY", 0.9f, 1.0f);
                        scaleDownY.setDuration(50);
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.play(scaleDownX).with(scaleDownY);
                        animatorSet.start();
                    }
                });
                animatorSet.start();
            }
            // Leaves the event unconsumed so the tile's own click handling still runs.
            return false;
        }
    }

    //创建按钮内容
    public void createInfo(String src,String txt,SY_coustombtn sy_coustombtn){
        // Sizes come from the tile width and textHeight. With mainw 1080 and textHeight 40, the
        // frame is 270-72 = 198 px square at x 36, y 40. The icon is 158 px at (56, 60) and the
        // caption sits at y 40+198+10 = 248. The tile must already be added to a parent, because
        // its layout params are read for the caption width.
        View view = new View(mainActivity);
        sy_coustombtn.addView(view,mainActivity.mainw/4-(int)(mainActivity.textHeight*1.8),
                mainActivity.mainw/4-(int)(mainActivity.textHeight*1.8));
        // Reads the width that addView just assigned, centring the frame inside the quarter-width
        // tile.
        view.setTranslationX((mainActivity.mainw/4-view.getLayoutParams().width)/2);
        view.setTranslationY(mainActivity.textHeight);
        view.setBackgroundColor(getResources().getColor(R.color.baise));

        ImageView imageView1 = new ImageView(mainActivity);
        sy_coustombtn.addView(imageView1,view.getLayoutParams().width-mainActivity.textHeight,
                view.getLayoutParams().height-mainActivity.textHeight);
        imageView1.setTranslationX(view.getTranslationX()+mainActivity.textHeight/2);
        imageView1.setTranslationY(view.getTranslationY()+mainActivity.textHeight/2);
        mainActivity.createImage(imageView1,src,false);
        // The border goes on the frame view behind the icon, not on the icon itself.
        mainActivity.setBorderStroke(mainActivity.textHeight/4,view,
                R.color.qianhuise_overlay,R.color.qianhuise_overlay,0);

        TextView textView1 = new TextView(mainActivity);
        mainActivity.createText_3(textView1,txt,sy_coustombtn.getLayoutParams().width,
                mainActivity.smallfontsize, Gravity.CENTER,sy_coustombtn,false,false);
        textView1.setTextColor(getResources().getColor(R.color.black));
        textView1.setTranslationY(view.getTranslationY()+view.getLayoutParams().height+
                mainActivity.textHeight/4);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consumes every touch that reaches the panel.
        return true;
    }
}
