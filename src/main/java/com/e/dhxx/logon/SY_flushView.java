/*
 * Shows a full-screen launch overlay that takes one of two paths, depending on a locally stored
 * launch record. When the launch-table query returns code "true", it shows a launch image and
 * posts a "GetLunch" request; the reply reaches GetLunch, which opens pane 4 and fades the overlay
 * away. Otherwise it builds a three-page intro carousel with a hidden "立即体验" button that showBtn
 * reveals. Tapping that button, or the last carousel page, stores the current time as a launch
 * record, removes the overlay and opens pane 0.
 */
package com.e.dhxx.logon;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.http.ImageRequest;
import com.e.dhxx.http.SY_zhuyemessage;
import com.e.dhxx.scroll.SY_previewscroll;
import com.e.dhxx.sql.SqlLunch;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class SY_flushView extends ConstraintLayout implements View.OnTouchListener {
    private MainActivity mainActivity;
    /**
     * Assigned only in the "true" branch of createComponent, and GetLunch dereferences it, so
     * GetLunch must only follow that branch.
     */
    private ImageRequest lunchimg;
    /**
     * Assigned only in the carousel branch; showBtn relies on it, so it must run only after that
     * branch.
     */
    private TextView textView;
    public SY_flushView(MainActivity mainActivity) {
        super(mainActivity);
        this.mainActivity = mainActivity;
        // onTouch returns true, so every touch on the overlay is consumed and views beneath it
        // receive none.
        setOnTouchListener(this);
        setBackgroundColor(getResources().getColor(R.color.white_overlay));
    }
    /**
     * Reads getLayoutParams() for sizes, so layout params must be set before this call; any
     * failure is caught below and only printed.
     */
    public void createComponent() {
        try {
            SqlLunch sqlLunch = new SqlLunch(mainActivity);
            sqlLunch.CreateDHLunchTable();
            JSONObject json = sqlLunch.SelectDHLunchTable();
            // The database is closed right after the query; each later use opens its own SqlLunch.
            sqlLunch.closeDB();
            if (json.getString("code").equals("true")) {
                Message message;
                lunchimg = new ImageRequest(mainActivity);
                addView(lunchimg,getLayoutParams().width,getLayoutParams().height);
                mainActivity.createImage(lunchimg,"img/lunch.png",true);
                message = new Message();
                // Passes this overlay and the name "GetLunch", matching the handler method below,
                // with an empty JSON body and "post".
                new SY_zhuyemessage(mainActivity, mainActivity.dir + mainActivity.JLCYAdmin, new JSONObject(), this, "GetLunch", "post").sendMessage(message);

            } else {
                SY_previewscroll sy_previewscroll = new SY_previewscroll(mainActivity);
                addView(sy_previewscroll, new AbsoluteLayout.LayoutParams(getLayoutParams().width, getLayoutParams().height, 0, 0));
                JSONArray jsonArray = new JSONArray();
                JSONObject jsonObject0 = new JSONObject();
                jsonObject0.put("photo","img/one.jpg");
                jsonArray.put(jsonObject0);

                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("photo","img/two.jpg");
                jsonArray.put(jsonObject1);

                JSONObject jsonObject2 = new JSONObject();
                jsonObject2.put("photo","img/three.png");
                jsonArray.put(jsonObject2);

                // Three fixed entries give indices 0 to 2, so index 2 is treated as the last page
                // in createLunBo.
                for (int i = 0; i < jsonArray.length(); i++) {
                    createLunBo(jsonArray.getJSONObject(i),i,sy_previewscroll,jsonArray);
                }
                // The scroll's fields are set before its createComponent so that they take effect
                // when it builds.
                sy_previewscroll.type = 3 ;
                sy_previewscroll.showQuan = true ;
                sy_previewscroll.type_key = "photo" ;
                sy_previewscroll.supview = this;
                sy_previewscroll.createComponent();
                mainActivity.initPDF();
                textView = new TextView(mainActivity);
                mainActivity.createText_3(textView,"立即体验",-2, mainActivity.normalfontsize, Gravity.CENTER,this,false,false);
                // Sizes the button to 2.1 times the measured text width and 1.8 times its height.
                textView.setLayoutParams(new ConstraintLayout.LayoutParams((int)(mainActivity.getRealWidth(textView)*2.1),(int)(mainActivity.getRealHeight(textView)*1.8)));
                // Centers horizontally with integer division: with mainw 1080 and a width of 300,
                // translationX is (1080-300)/2 = 390.
                textView.setTranslationX((mainActivity.mainw-textView.getLayoutParams().width)/2);
                // Places the button's bottom edge two text heights above the overlay's bottom.
                textView.setTranslationY(getLayoutParams().height - textView.getLayoutParams().height - mainActivity.textHeight*2);
                mainActivity.setCornerRadius(mainActivity.textHeight,textView,getResources().getColor(R.color.white_overlay));
                textView.setTextColor(getResources().getColor(R.color.qianlan_overlay));
                textView.setOnClickListener(new  View.OnClickListener(){

                    public void onClick(View view) {
                        SqlLunch sqlLunch1 = new SqlLunch(mainActivity);
                        sqlLunch1.CreateDHLunchTable();
                        // Stores the current epoch milliseconds as a string, so the next
                        // createComponent takes the launch-image branch.
                        sqlLunch1.InserDHLunchTable(""+new Date().getTime());
                        sqlLunch1.closeDB();
                        mainActivity.frameLayout1.removeViewInLayout( SY_flushView.this);
                        mainActivity.startPane(0);
                    }

                });
                // Stays hidden until showBtn is called.
                textView.setVisibility(INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showBtn() {
        textView.setVisibility(VISIBLE);
    }
    /**
     * Both outcomes call initPDF and startPane(4). On success the overlay fades out over 1500 ms
     * before it is removed. On failure the server message is shown and the overlay is removed at
     * once.
     */
    public void GetLunch(String result) throws Exception {
        JSONObject json = new JSONObject(result);
        if( json.getString("code").equals("true")){
            mainActivity.initPDF();
            // The "message" field holds a JSON string, which is parsed again to read "imgurl".
            JSONObject jsonObject1 = new JSONObject(json.getString("message"));
            lunchimg.showBK = false ;
            lunchimg.orZoom = true ;
            lunchimg.readDH_Headerimg(jsonObject1.getString("imgurl"));
            mainActivity.startPane(4);
            ObjectAnimator alphaOut = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
            alphaOut.setDuration(1500);
            AnimatorSet set = new AnimatorSet();
            set.play(alphaOut);
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    // Removal waits for the fade, so the overlay stays over pane 4 until it is
                    // fully transparent.
                    mainActivity.frameLayout1.removeViewInLayout( SY_flushView.this);
                }
            });
            set.start();
        } else {
            mainActivity.showError(json.getString("message"));
            mainActivity.initPDF();
            mainActivity.startPane(4);
            mainActivity.frameLayout1.removeViewInLayout( SY_flushView.this);
        }
    }
    /**
     * Each page gets an image tagged with its index, with its JSON as the accessibility label.
     * With three entries, i=0 adds one extra to button_subarr, and i=2 adds one to button_subarr
     * and one to button_subarr1.
     */
    private  void createLunBo(JSONObject object, int i, SY_previewscroll scroll, JSONArray linarry1) {//轮播页，最后一页点击进入主界面
        ImageRequest ib = new ImageRequest(mainActivity);
        ib.setAccessibilityLabel(object.toString());
        ib.setTag(i);
        scroll.button_arr.add(ib);
        ib.setOnClickListener(new  View.OnClickListener(){
            public void onClick(View view) {
                // Only a tap on the last page acts; it repeats the button's record-and-exit steps.
                if (i == linarry1.length()-1){
                    SqlLunch sqlLunch = new SqlLunch(mainActivity);
                    sqlLunch.CreateDHLunchTable();
                    sqlLunch.InserDHLunchTable(""+new Date().getTime());
                    sqlLunch.closeDB();
                    mainActivity.frameLayout1.removeViewInLayout( SY_flushView.this);
                    mainActivity.startPane(0);
                }
            }

        });
        if (i==0){
            ImageRequest imgmb = new ImageRequest(mainActivity);
            imgmb.setTag(i);
            imgmb.setAccessibilityLabel(object.toString());
            scroll.button_subarr.add(imgmb);
        }
        if (i==linarry1.length()-1){
            ImageRequest imgmb = new ImageRequest(mainActivity);
            imgmb.setTag(i);
            imgmb.setAccessibilityLabel(object.toString());
            scroll.button_subarr.add(imgmb);
        }
        if (i==linarry1.length()-1) {
            ImageRequest imgmb = new ImageRequest(mainActivity);
            imgmb.setTag(i);
            imgmb.setAccessibilityLabel(object.toString());
            scroll.button_subarr1.add(imgmb);
        }
    }
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning true marks the event as handled, so it does not pass to the views below.
        return true;
    }
}
