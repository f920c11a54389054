/*
 * Provides a full-screen white overlay that remembers one request and replays it. Callers store
 * the request with setHttpInfo and display the overlay with show. Tapping the centred image hides
 * the overlay, brings the activity's frameLayout forward and calls resetHttp, which sends the
 * stored request again.
 */
package com.e.dhxx.view;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.http.SY_zhuyemessage;

import org.json.JSONObject;

public class NoWiFiView extends ConstraintLayout implements View.OnTouchListener {
    private MainActivity mainActivity;
    private String dir;
    private String method;
    private JSONObject jsonObject;
    private View view;
    private String type;
    public NoWiFiView(MainActivity mainActivity) {
        super(mainActivity);
        this.mainActivity=mainActivity;
        this.setBackgroundColor(getResources().getColor(R.color.white_overlay));
        // The listener returns true, so while visible this overlay takes every touch that lands on
        // it.
        setOnTouchListener(this);
    }
    public void createComponent(){
        ImageView imageView=new ImageView(mainActivity);
        mainActivity.createImage(imageView,"img/nowifi.png",false);
        //todo:初始化创建.
        int ww=mainActivity.textHeight*4;
        // The image is taller than wide in a 0.83 ratio, for example textHeight 40 gives 160 by
        // (int)192.77 = 192.
        int hh= (int) (ww/0.83);
        addView(imageView,ww,hh);
        // The image is centred against the activity's mainw and mainh sizes, not this view's
        // measured size.
        imageView.setTranslationX((mainActivity.mainw-ww)/2);
        imageView.setTranslationY((mainActivity.mainh-hh)/2);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NoWiFiView.this.setVisibility(INVISIBLE);
                //todo:将主页面往前提.
                mainActivity.frameLayout.bringToFront();
                resetHttp();
            }
        });
    }
    /**
     * Only the last call's values are kept, and resetHttp reads them as they are then.
     */
    public void setHttpInfo(String method,String dir,JSONObject jsonObject,View view,String type){
        this.method=method;
        this.dir=dir;
        this.jsonObject=jsonObject;
        this.view=view;
        this.type=type;
    }
    public void show(){
        setVisibility(VISIBLE);
        this.bringToFront();
    }
    public void resetHttp(){
        try {
            // The constructor takes dir, jsonObject, view and method in that order, and the
            // request type is always the literal "post".
            SY_zhuyemessage zhuyemessage=new SY_zhuyemessage(mainActivity,dir,jsonObject,view,method,"post");
            zhuyemessage.sendMessage(new Message());
        } catch (Exception e) {
            // A failure is only printed, and the overlay is hidden below either way.
            e.printStackTrace();
        }
        setVisibility(INVISIBLE);
    }
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
