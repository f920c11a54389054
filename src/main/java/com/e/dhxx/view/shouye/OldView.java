/*
 * Shows a full-screen overlay that lists recently browsed items from a local table and, once a
 * server reply arrives, recently favorited tools, courses, videos and knowledge-base entries, each
 * as a four-column grid of buttons that opens the matching detail view. sql() builds the local
 * part and sends the request, and GetZuiJinShouCang lays out the reply below whatever child was
 * added to scrollLiner last. Every child is positioned by translation inside the absolutely laid
 * out scrollLiner, so its height is set by hand from its last child. Dragging the content upward
 * far enough calls close(), which fades out the views recorded in arrayList and the backdrop,
 * empties the list and hides the overlay, while end blocks further touches until sql() runs again.
 */
package com.e.dhxx.view.shouye;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.donghua.SY_anminate;
import com.e.dhxx.http.SY_zhuyemessage;
import com.e.dhxx.scroll.SY_coustombtn;
import com.e.dhxx.sql.SqlLiuLan;
import com.e.dhxx.view.gongju.chaxun.ChaXunSubView;
import com.e.dhxx.view.gongju.jisuan.JiSuanSubView;
import com.e.dhxx.view.gongju.tupian.TuPianSubSubView;
import com.e.dhxx.view.kechen.KeChenXiangView;
import com.e.dhxx.view.kechen.ShiPinGuanKanView;
import com.e.dhxx.view.shouye.zhishiku.ZhiShiKuSubView;
import com.e.dhxx.view.wode.shoucang.ShouCangView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OldView extends AbsoluteLayout implements View.OnTouchListener{
    private MainActivity mainActivity;
    /**
     * Black full-size backdrop that starts fully transparent; close() fades it from whatever alpha
     * it has reached back to 0 over 700 ms.
     */
    public View bkView;
    private AbsoluteLayout scrollLiner;
    private ScrollView scrollView;
    /**
     * Set during a move once the upward drag passes the close threshold; on finger-up it decides
     * between springing the content back and leaving it for close() to animate.
     */
    private boolean ormove = false;
    private float touchStartY;
    /**
     * Latched to true once close() has been triggered, so the scroll listener swallows every later
     * event and close() cannot start twice; only sql() resets it.
     */
    private boolean end = false;
    /**
     * Views that close() slides up and fades out; filled by sql() and GetZuiJinShouCang and
     * emptied when the backdrop fade ends.
     */
    private ArrayList<View> arrayList = new ArrayList<>();
    public OldView(MainActivity MainActivity) {
        super(MainActivity);
        this.mainActivity = MainActivity;
        this.setOnTouchListener(this);
    }

    /**
     * Builds the empty frame: the backdrop, then a ScrollView holding a vertical LinearLayout that
     * wraps scrollLiner. It reads this view's own layout params for the height, so those must be
     * set before the call, and it must run before sql(), which fills scrollLiner.
     */
    public void createComponent(){
        bkView = new View(mainActivity);
        this.addView(bkView,mainActivity.mainw,this.getLayoutParams().height);
        bkView.setBackgroundColor(getResources().getColor(R.color.black));
        bkView.setAlpha(0.0f);
        scrollView = new ScrollView(mainActivity);
        this.addView(scrollView,mainActivity.mainw,this.getLayoutParams().height);
        LinearLayout line = new LinearLayout(mainActivity);
        line.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(line,mainActivity.mainw,ViewGroup.LayoutParams.WRAP_CONTENT);
        // scrollLiner sits inside a LinearLayout so its height can later be set with
        // LinearLayout.LayoutParams; as an AbsoluteLayout whose children are placed by
        // translation, it does not grow on its own.
        scrollLiner = new AbsoluteLayout(mainActivity);
        line.addView(scrollLiner,mainActivity.mainw,ViewGroup.LayoutParams.WRAP_CONTENT);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setVerticalFadingEdgeEnabled(false);
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Drives the pull-up-to-close gesture. Returning false lets the ScrollView keep its own
        // scrolling, and returning true once end is set blocks it while the close animation runs.
        scrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(end){
                    return true;
                }
                // ACTION_DOWN: remember where the drag began.
                if (motionEvent.getAction()==0) {
                    touchStartY = motionEvent.getY();
                }
                // ACTION_MOVE: yys is the upward distance from the start point, and the content
                // layer is shifted up by that much so it follows the finger.
                if(motionEvent.getAction()==2){
                    float yys = touchStartY-motionEvent.getY();
                    if(yys>0){
                        scrollLiner.setTranslationY(-yys);
                        // The threshold is five text heights; with textHeight 40, an upward drag
                        // of more than 200 px starts close() at once, without waiting for the
                        // finger to lift.
                        if(yys>(mainActivity.textHeight*5)){
                            ormove = true;
                            end = true;
                            close();
                        }else{
                            ormove = false;
                        }
                    }else{
                        // A downward or zero drag never closes; it only clears the flag.
                        ormove = false;
                    }
                }
                // ACTION_UP: if the threshold was not crossed, the layer animates from its current
                // offset back to 0 over 500 ms.
                if(motionEvent.getAction()==1){
                    if(!ormove){
                        ObjectAnimator x6 = ObjectAnimator.ofFloat(scrollLiner,"translationY", scrollLiner.getTranslationY(), 0);
                        x6.setDuration(500);
                        AnimatorSet set = new AnimatorSet();
                        set.play(x6);
                        set.start();
                    }
                }


                // Returning false keeps normal ScrollView scrolling working alongside the manual
                // offset.
                return false;
            }
        });


    }

    /**
     * Each tracked view rises by one text height while fading to transparent over 500 ms. The
     * backdrop's longer 700 ms fade carries the listener that tears down the content, so the
     * removal comes after the item animations have finished.
     */
    private void close(){
        for(int a = 0;a<arrayList.size();a++){
            View view = arrayList.get(a);
            ObjectAnimator x6 = ObjectAnimator.ofFloat(view,"translationY", view.getTranslationY(), -mainActivity.textHeight);
            x6.setDuration(500);
            ObjectAnimator x7 = ObjectAnimator.ofFloat(view,"alpha", view.getAlpha(), 0);
            x7.setDuration(500);
            AnimatorSet set = new AnimatorSet();
            set.play(x6).with(x7);
            set.start();
        }
        ObjectAnimator x8 = ObjectAnimator.ofFloat(bkView,"alpha", bkView.getAlpha(), 0);
        x8.setDuration(700);
        AnimatorSet set1 = new AnimatorSet();
        set1.play(x8);
        set1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Only after the fade is scrollLiner handed to DeleteAll, the tracked list emptied
                // and the overlay hidden, so the next sql() call starts from an empty layer.
                mainActivity.DeleteAll(scrollLiner,0);
                arrayList.clear();

                setVisibility(View.INVISIBLE);
            }
        });
        set1.start();

                    // These home-scroll fields are reset and endScroll() is called as soon as the
                    // fade starts, not in the listener after it ends.
                    mainActivity.shouYeView.sy_shouyescroll.returnbool = false;
                    mainActivity.shouYeView.sy_shouyescroll.bottom = false;
                    mainActivity.shouYeView.sy_shouyescroll.movedown = false;
                    mainActivity.shouYeView.sy_shouyescroll.endScroll();

    }

    /**
     * Consumes every touch that reaches the overlay itself, so touches on it do not fall through
     * to the views behind it.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }

    /**
     * Order matters here. It resets end, then draws the browsing-history heading, divider and grid
     * from the local table, then the favorites heading, its divider and the link to the full
     * favorites page, and finally requests the favorites list, whose reply is laid out below the
     * last child added here. Any exception stops building at that point and is only printed.
     */
    public void sql(){
        end = false;
        try{
            // The table is created before it is read, and the connection is closed before any
            // views are built.
            final SqlLiuLan sql = new SqlLiuLan(mainActivity);
            sql.CreateLiuLanTable();
            final JSONObject result = sql.SelectLiuLanTable();
            sql.closeDB();
            TextView textView = new TextView(mainActivity);
            // The heading is 1.5 text heights tall, and createText_3 is given scrollLiner as the
            // parent.
            mainActivity.createText_3(textView,"最近浏览", ViewGroup.LayoutParams.WRAP_CONTENT, (int)(1.5*mainActivity.textHeight),Gravity.CENTER,scrollLiner,false,false);
            textView.setTextColor(getResources().getColor(R.color.white_overlay));
            // Resized to its measured size at layout position 0,0; its visible place comes only
            // from the translations below.
            textView.setLayoutParams(new AbsoluteLayout.LayoutParams(mainActivity.getRealWidth(textView),mainActivity.getRealHeight(textView),0,0));
            textView.setTranslationY(mainActivity.textHeight);
            textView.setTranslationX(mainActivity.textHeight/2);
            View view = new View(mainActivity);
            // Clears any drag offset left over from the last time the overlay was shown.
            scrollLiner.setTranslationY(0);
            // The divider spans the full width minus one text height, is one eighth of a text
            // height thick, is inset half a text height and sits half a text height below the
            // heading.
            scrollLiner.addView(view, mainActivity.mainw-mainActivity.textHeight,mainActivity.textHeight/8);
            view.setTranslationX(mainActivity.textHeight/2);
            view.setTranslationY(textView.getTranslationY()+textView.getLayoutParams().height+mainActivity.textHeight/2);
            view.setBackgroundColor(getResources().getColor(R.color.qianhuise_overlay));
            arrayList.add(textView);
            arrayList.add(view);


            // The divider just added is the anchor for the history grid.
            View view3 =scrollLiner.getChildAt(scrollLiner.getChildCount()-1);
            // When code is not "true", no history buttons are added and the favorites heading
            // anchors directly to this divider.
            if(result.getString("code").equals("true")){
                final JSONArray array = result.getJSONArray("message");
                int w = 0;
                int h = 0;
                for(int a =0;a<array.length();a++){
                    final JSONObject object = array.getJSONObject(a);
                    final JSONObject jsonjb = new JSONObject(object.getString("json"));
                    SY_coustombtn nxc = new SY_coustombtn(mainActivity);
                    // Each button gets a quarter of the screen width, and hi1, the height returned
                    // by createUpImgDownlabel_ceshi, sets the row spacing.
                    int info = mainActivity.mainw / 4;
                    final float hi1 = nxc.createUpImgDownlabel_ceshi("", jsonjb, info, R.color.heisecolor, w);
                    scrollLiner.addView(nxc, mainActivity.mainw / 4, mainActivity.textHeight * 2);
                    // Four items per row: every index that is a multiple of 4, other than 0,
                    // starts a new row. For a = 5 the row counter h is 1 and w is 1, so with mainw
                    // 1080 the button sits at x = 270.
                    if (a % 4 == 0) {
                        if (a != 0) {
                            h = h + 1;
                            w = 0;
                        }
                    }
                    nxc.setTranslationX((mainActivity.mainw / 4) * w);
                    // Rows start half a text height below the divider and are spaced by hi1 plus
                    // half a text height.
                    nxc.setTranslationY(view3.getTranslationY() + view3.getLayoutParams().height + mainActivity.textHeight/2 + h * (hi1 + mainActivity.textHeight/2));
                    w++;
                    arrayList.add(nxc);
                    nxc.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            try{
                                // The record names the view class to open; it is loaded by name
                                // and must offer a constructor that takes MainActivity.
                                Class clazz = Class.forName(object.getString("classname"));

                                Constructor<?> con = clazz.getConstructor(MainActivity.class);

                                // Calculator and query views get their own branches, and the query
                                // instance is also stored on mainActivity. Each branch adds the
                                // view full-screen to frameLayout, runs the slide-in animation and
                                // then calls createComponent(JSONObject) reflectively with the
                                // record's json field.
                                if(con.newInstance(mainActivity) instanceof JiSuanSubView){
                                    final JiSuanSubView jiSuanSubView = (JiSuanSubView) con.newInstance(mainActivity);
                                    mainActivity.frameLayout.addView(jiSuanSubView,mainActivity.mainw,mainActivity.mainh);
                                    SY_anminate anminate = new SY_anminate(mainActivity);
                                    anminate.zuoyou_open(jiSuanSubView,OldView.this,mainActivity.mainw,view);
                                    Method method = jiSuanSubView.getClass().getMethod("createComponent", Class.forName("org.json.JSONObject"));
                                    method.invoke(jiSuanSubView, new JSONObject(object.getString("json")));
                                }else if(con.newInstance(mainActivity) instanceof ChaXunSubView){
                                    mainActivity.chaXunSubView = (ChaXunSubView) con.newInstance(mainActivity);
                                    mainActivity.frameLayout.addView(mainActivity.chaXunSubView,mainActivity.mainw,mainActivity.mainh);
                                    SY_anminate anminate = new SY_anminate(mainActivity);
                                    anminate.zuoyou_open(mainActivity.chaXunSubView,OldView.this,mainActivity.mainw,view);
                                    Method method = mainActivity.chaXunSubView.getClass().getMethod("createComponent", Class.forName("org.json.JSONObject"));
                                    method.invoke(mainActivity.chaXunSubView, new JSONObject(object.getString("json")));

                                }else{
                                    // Any other class is cast to View and ViewGroup, so a class
                                    // that is neither throws, and the click only prints the error.
                                    View h =(View) con.newInstance(mainActivity);
                                    mainActivity.frameLayout.addView(h,mainActivity.mainw,mainActivity.mainh);
                                    SY_anminate anminate = new SY_anminate(mainActivity);
                                    anminate.zuoyou_open((ViewGroup) h,OldView.this,mainActivity.mainw,view);
                                    Method method = h.getClass().getMethod("createComponent", Class.forName("org.json.JSONObject"));
                                    method.invoke(h, new JSONObject(object.getString("json")));
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                    });
                }

            }


            // The last child is the final history button or, with no history, the divider; the
            // favorites heading goes one text height below it.
            View view2 =scrollLiner.getChildAt(scrollLiner.getChildCount()-1);


            TextView textView2 = new TextView(mainActivity);
            mainActivity.createText_3(textView2,"最近收藏", ViewGroup.LayoutParams.WRAP_CONTENT, (int)(1.5*mainActivity.textHeight),Gravity.CENTER,scrollLiner,false,false);
            textView2.setTextColor(getResources().getColor(R.color.white_overlay));
            textView2.setLayoutParams(new AbsoluteLayout.LayoutParams(mainActivity.getRealWidth(textView),mainActivity.getRealHeight(textView),0,0));
            textView2.setTranslationY(view2.getTranslationY()+view2.getLayoutParams().height+mainActivity.textHeight);
            textView2.setTranslationX(mainActivity.textHeight/2);
            View view4 = new View(mainActivity);
            scrollLiner.setTranslationY(0);

            // A provisional content height from the last child lets the ScrollView scroll before
            // the server reply arrives; GetZuiJinShouCang recomputes it at the end.
            View view6 =scrollLiner.getChildAt(scrollLiner.getChildCount()-1);
            scrollLiner.setLayoutParams(new LinearLayout.LayoutParams(mainActivity.mainw, (int)view6.getTranslationY()+view6.getLayoutParams().height));



            final SY_coustombtn entermore = new SY_coustombtn(mainActivity);
            scrollLiner.addView(entermore,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            entermore.createMore("点击进入我的收藏");
            // Right-aligned one text height from the edge and centered on the favorites heading: y
            // = heading y + (heading height - button height) / 2.
            entermore.setTranslationX(mainActivity.mainw-mainActivity.textHeight-entermore.getLayoutParams().width);
            entermore.setTranslationY(textView2.getTranslationY()+(textView2.getLayoutParams().height-entermore.getLayoutParams().height)/2);
            entermore.textView.setTextColor(getResources().getColor(R.color.qianlan_overlay));
            entermore.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // Opens the full favorites page, building it before the slide-in animation.
                    final ShouCangView shouCangView = new ShouCangView(mainActivity);
                    mainActivity.frameLayout.addView(shouCangView,mainActivity.mainw,mainActivity.mainh);
                    shouCangView.createComponent();
                    SY_anminate anminate = new SY_anminate(mainActivity);
                    anminate.zuoyou_open(shouCangView,OldView.this,mainActivity.mainw,view);

                }
            });

            // This divider is the last child added in sql(), which makes it the anchor the first
            // favorites section reads from scrollLiner.
            scrollLiner.addView(view4, mainActivity.mainw-mainActivity.textHeight,mainActivity.textHeight/8);
            view4.setTranslationX(mainActivity.textHeight/2);
            view4.setTranslationY(textView2.getTranslationY()+textView2.getLayoutParams().height+mainActivity.textHeight/2);
            view4.setBackgroundColor(getResources().getColor(R.color.qianhuise_overlay));
            arrayList.add(textView2);
            arrayList.add(view4);
            arrayList.add(entermore);

            JSONObject LiuLanCaiYong = new JSONObject();
            LiuLanCaiYong.put("phone",mainActivity.userphone);
            // Posts the user's phone to the favorites endpoint, passing this view and the method
            // name GetZuiJinShouCang, the callback that lays out the reply, so the two names must
            // stay in step.
            SY_zhuyemessage zhuyemessage = new SY_zhuyemessage(mainActivity,mainActivity.dir+mainActivity.JLCY,LiuLanCaiYong,OldView.this,"GetZuiJinShouCang","post");
            zhuyemessage.sendMessage(new Message());

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //最近收藏接口回调
    public void GetZuiJinShouCang(String result) throws Exception{
        // The reply's message is itself a JSON string holding four string-encoded arrays, gongju,
        // kechen, shipin and zhishiku, laid out in that order.
        JSONObject jsonObject = new JSONObject(result);
        if(jsonObject.getString("code").equals("true")){
            JSONObject object = new JSONObject(jsonObject.getString("message"));
            JSONArray gongju = new JSONArray(object.getString("gongju"));
            // Each section anchors to the current last child, so an empty section adds nothing and
            // the next one sits directly below the previous content.
            View view5 = scrollLiner.getChildAt(scrollLiner.getChildCount()-1);
            if(gongju.length()>0){
                TextView gongjuText = new TextView(mainActivity);
                // Section labels are not added to arrayList, so close() does not slide or fade
                // them.
                mainActivity.createText_3(gongjuText,"工具", ViewGroup.LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize,Gravity.CENTER,scrollLiner,false,false);
                gongjuText.setTranslationX(mainActivity.textHeight);
                gongjuText.setTranslationY(view5.getTranslationY()+view5.getLayoutParams().height+mainActivity.textHeight/2);
                gongjuText.setTextColor(getResources().getColor(R.color.white_overlay));
                int w = 0;
                int h = 0;
                for(int a =0;a<gongju.length();a++){
                    final JSONObject object1 = new JSONObject(gongju.getString(a));
                    SY_coustombtn nxc = new SY_coustombtn(mainActivity);
                    int info = mainActivity.mainw / 4;
                    final float hi1 = nxc.createUpImgDownlabel_ceshi("", object1, info, R.color.heisecolor, w);
                    scrollLiner.addView(nxc, mainActivity.mainw / 4, mainActivity.textHeight * 2);
                    // Same four-column grid as the history list, but rows start a quarter text
                    // height below the label's measured height.
                    if (a % 4 == 0) {
                        if (a != 0) {
                            h = h + 1;
                            w = 0;
                        }
                    }
                    nxc.setTranslationX((mainActivity.mainw / 4) * w);
                    nxc.setTranslationY(gongjuText.getTranslationY() + mainActivity.getRealHeight(gongjuText) + mainActivity.textHeight/4 + h * (hi1 + mainActivity.textHeight/2));
                    w++;
                    arrayList.add(nxc);
                    nxc.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            try{
                                // Opens by shoucangtype: query, calculator or picture view, each
                                // built from the record before it slides in; any other type does
                                // nothing.
                                if(object1.getString("shoucangtype").equals("chaxun")){
                                    mainActivity.chaXunSubView = new ChaXunSubView(mainActivity);
                                    mainActivity.frameLayout.addView(mainActivity.chaXunSubView,mainActivity.mainw,mainActivity.mainh);
                                    mainActivity.chaXunSubView.createComponent(object1);
                                    SY_anminate anminate = new SY_anminate(mainActivity);
                                    anminate.zuoyou_open(mainActivity.chaXunSubView,OldView.this,mainActivity.mainw,view);
                                }else if(object1.getString("shoucangtype").equals("jisuan")){
                                    final JiSuanSubView jiSuanSubView = new JiSuanSubView(mainActivity);
                                    mainActivity.frameLayout.addView(jiSuanSubView,mainActivity.mainw,mainActivity.mainh);
                                    jiSuanSubView.createComponent(object1);
                                    SY_anminate anminate = new SY_anminate(mainActivity);
                                    anminate.zuoyou_open(jiSuanSubView,OldView.this,mainActivity.mainw,view);
                                }else if(object1.getString("shoucangtype").equals("tupian")){
                                    final TuPianSubSubView tuPianSubView = new TuPianSubSubView(mainActivity);
                                    mainActivity.frameLayout.addView(tuPianSubView,mainActivity.mainw,mainActivity.mainh);
                                    tuPianSubView.createComponent(object1);
                                    SY_anminate anminate = new SY_anminate(mainActivity);
                                    anminate.zuoyou_open(tuPianSubView,OldView.this,mainActivity.mainw,view);
                                }


                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                    });
                }
            }

            JSONArray kechen = new JSONArray(object.getString("kechen"));
            // Read after the tool grid, so courses follow its last button, or the same anchor as
            // tools when there are none.
            View view6 = scrollLiner.getChildAt(scrollLiner.getChildCount()-1);
            if(kechen.length()>0){
                TextView kechenText = new TextView(mainActivity);
                mainActivity.createText_3(kechenText,"课程", ViewGroup.LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize,Gravity.CENTER,scrollLiner,false,false);
                kechenText.setTranslationX(mainActivity.textHeight);
                kechenText.setTranslationY(view6.getTranslationY()+view6.getLayoutParams().height+mainActivity.textHeight/2);
                kechenText.setTextColor(getResources().getColor(R.color.white_overlay));
                int w = 0;
                int h = 0;
                for(int a =0;a<kechen.length();a++){
                    final JSONObject object1 = new JSONObject(kechen.getString(a));
                    SY_coustombtn nxc = new SY_coustombtn(mainActivity);
                    int info = mainActivity.mainw / 4;
                    final float hi1 = nxc.createUpImgDownlabel_ceshi("", object1, info, R.color.heisecolor, w);
                    scrollLiner.addView(nxc, mainActivity.mainw / 4, mainActivity.textHeight * 2);
                    if (a % 4 == 0) {
                        if (a != 0) {
                            h = h + 1;
                            w = 0;
                        }
                    }
                    nxc.setTranslationX((mainActivity.mainw / 4) * w);
                    nxc.setTranslationY(kechenText.getTranslationY() + mainActivity.getRealHeight(kechenText) + mainActivity.textHeight/4 + h * (hi1 + mainActivity.textHeight/2));
                    w++;
                    arrayList.add(nxc);
                    nxc.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            // Course details go into frameLayout1 at screen height plus the
                            // status-bar height, unlike the other sections, which use frameLayout;
                            // a failed build is printed and the view still slides in.
                            mainActivity.keChenXiangView = new KeChenXiangView(mainActivity);
                            mainActivity.frameLayout1.addView(mainActivity.keChenXiangView,mainActivity.mainw,mainActivity.mainh+ mainActivity.stateHeight);
                            try{
                                mainActivity.keChenXiangView.createComponent(object1);
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            SY_anminate open = new SY_anminate(mainActivity);
                            open.zuoyou_open(mainActivity.keChenXiangView,OldView.this,mainActivity.mainw,view);

                        }
                    });
                }
            }



            View view7 = scrollLiner.getChildAt(scrollLiner.getChildCount()-1);
            // view7 is read before the video array is parsed and is the last child left by the
            // course section.
            JSONArray shipin = new JSONArray(object.getString("shipin"));
            if(shipin.length()>0){
                TextView shipinText = new TextView(mainActivity);
                mainActivity.createText_3(shipinText,"视频", ViewGroup.LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize,Gravity.CENTER,scrollLiner,false,false);
                shipinText.setTranslationX(mainActivity.textHeight);
                shipinText.setTranslationY(view7.getTranslationY()+view7.getLayoutParams().height+mainActivity.textHeight/2);
                shipinText.setTextColor(getResources().getColor(R.color.white_overlay));
                int w = 0;
                int h = 0;
                for(int a =0;a<shipin.length();a++){
                    final JSONObject object1 = new JSONObject(shipin.getString(a));
                    SY_coustombtn nxc = new SY_coustombtn(mainActivity);
                    int info = mainActivity.mainw / 4;
                    final float hi1 = nxc.createUpImgDownlabel_ceshi("", object1, info, R.color.heisecolor, w);
                    scrollLiner.addView(nxc, mainActivity.mainw / 4, mainActivity.textHeight * 2);
                    if (a % 4 == 0) {
                        if (a != 0) {
                            h = h + 1;
                            w = 0;
                        }
                    }
                    nxc.setTranslationX((mainActivity.mainw / 4) * w);
                    nxc.setTranslationY(shipinText.getTranslationY() + mainActivity.getRealHeight(shipinText) + mainActivity.textHeight/4 + h * (hi1 + mainActivity.textHeight/2));
                    w++;
                    arrayList.add(nxc);
                    nxc.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            try{
                                mainActivity.shiPinGuanKanView = new ShiPinGuanKanView(mainActivity);
                                mainActivity.frameLayout.addView(mainActivity.shiPinGuanKanView,mainActivity.mainw,mainActivity.mainh);
                                // The video record and this overlay are set on the player view
                                // before createComponent is called.
                                mainActivity.shiPinGuanKanView.shipininfo = object1;
                                mainActivity.shiPinGuanKanView.supview = OldView.this;
                                mainActivity.shiPinGuanKanView.createComponent();
                                SY_anminate open = new SY_anminate(mainActivity);
                                open.zuoyou_open(mainActivity.shiPinGuanKanView,OldView.this,mainActivity.mainw,view);

                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                    });
                }
            }


            View view8 = scrollLiner.getChildAt(scrollLiner.getChildCount()-1);
            JSONArray zhishiku = new JSONArray(object.getString("zhishiku"));
            if(zhishiku.length()>0){
                TextView shipinText = new TextView(mainActivity);
                mainActivity.createText_3(shipinText,"知识库", ViewGroup.LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize,Gravity.CENTER,scrollLiner,false,false);
                shipinText.setTranslationX(mainActivity.textHeight);
                shipinText.setTranslationY(view8.getTranslationY()+view8.getLayoutParams().height+mainActivity.textHeight/2);
                shipinText.setTextColor(getResources().getColor(R.color.white_overlay));
                int w = 0;
                int h = 0;
                for(int a =0;a<zhishiku.length();a++){
                    final JSONObject object1 = new JSONObject(zhishiku.getString(a));
                    SY_coustombtn nxc = new SY_coustombtn(mainActivity);
                    int info = mainActivity.mainw / 4;
                    final float hi1 = nxc.createUpImgDownlabel_ceshi("", object1, info, R.color.heisecolor, w);
                    scrollLiner.addView(nxc, mainActivity.mainw / 4, mainActivity.textHeight * 2);
                    if (a % 4 == 0) {
                        if (a != 0) {
                            h = h + 1;
                            w = 0;
                        }
                    }
                    nxc.setTranslationX((mainActivity.mainw / 4) * w);
                    nxc.setTranslationY(shipinText.getTranslationY() + mainActivity.getRealHeight(shipinText) + mainActivity.textHeight/4 + h * (hi1 + mainActivity.textHeight/2));
                    w++;
                    arrayList.add(nxc);
                    nxc.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            // The knowledge-base entry is assigned to the view's object field
                            // before createComponent, and no exception handling wraps this click.
                            mainActivity.zhiShiKuSubView = new ZhiShiKuSubView(mainActivity);
                            mainActivity.frameLayout.addView(mainActivity.zhiShiKuSubView,mainActivity.mainw,mainActivity.mainh);
                            mainActivity.zhiShiKuSubView.object = object1;
                            mainActivity.zhiShiKuSubView.createComponent();
                            SY_anminate open = new SY_anminate(mainActivity);
                            open.zuoyou_open(mainActivity.zhiShiKuSubView,OldView.this,mainActivity.mainw,view);
                        }
                    });
                }
            }



            View view9 =scrollLiner.getChildAt(scrollLiner.getChildCount()-1);
            // The final content height is the last child's translated top plus its height.
            // Translations do not count in measuring, so without this the ScrollView could not
            // reach the lower sections.
            scrollLiner.setLayoutParams(new LinearLayout.LayoutParams(mainActivity.mainw, (int)view9.getTranslationY()+view9.getLayoutParams().height));

        }else{
            // On a failed reply only the error message is shown; the history and headings built by
            // sql() stay in place.
            mainActivity.showError(jsonObject.getString("message"));
        }
    }
}
