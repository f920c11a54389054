/*
 * Shows one calculation tool record as a full-screen page with a title bar, a two-tab strip
 * (calculation and introduction) with a sliding underline, a paged content area, a comment bar and
 * three icon buttons (batch, zoom, GIF). createComponent logs the record to browsing history,
 * builds the views and posts a request; it passes "GetGongjuJisuanSub" as the reply handler, which
 * fills jisuan, jiesao, gifinfo and suoshu and then selects the first tab. chooseTitle moves the
 * underline and, when its animation ends, either pages the content area or calls onClick, which
 * builds each tab's pane the first time it is shown. The tab index lives in the shared field tag,
 * written by chooseTitle and read by onClick, and showGIF, flipped by the GIF button or the
 * purchase check, decides which images the zoom button opens.
 */
package com.e.dhxx.view.gongju.jisuan;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.e.dhxx.MainActivity;
import com.e.dhxx.PiLiangJiSuanActivity;
import com.e.dhxx.R;
import com.e.dhxx.ZoomActivity;
import com.e.dhxx.donghua.SY_anminate;
import com.e.dhxx.http.SY_zhuyemessage;
import com.e.dhxx.scroll.HORIZONTALScrollView;
import com.e.dhxx.scroll.SY_coustombtn;
import com.e.dhxx.scroll.SY_previewscroll;
import com.e.dhxx.scroll.ScrollViewListener_2;
import com.e.dhxx.sql.SqlLiuLan;
import com.e.dhxx.view.UpView;
import com.e.dhxx.view.shouye.jiaoliuquan.LiuYanBottomView;
import com.e.dhxx.view.zhifu.CanTuanView;
import com.e.dhxx.view.zhifu.ChooserShopView;
import com.e.dhxx.view.zhifu.GouMaiView;
import com.e.dhxx.view.zhifu.HuiYuanZhiFuView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The click handler here is not attached to any view; chooseTitle calls it directly with a tab
 * TextView, so only that view's tag "0" or anything else matters.
 */
public class JiSuanSubView extends AbsoluteLayout implements View.OnTouchListener, View.OnClickListener {
    private MainActivity mainActivity;
    //标题
    private UpView upView;

    /**
     * The record's createtime; it is sent as the key of the detail request.
     */
    public String ids;

    private HORIZONTALScrollView horizontalScrollView;
    private HORIZONTALScrollView bk_horizontalScrollView;

    public LinearLayout h_linear, h_linear1;
    public SY_previewscroll sy_previewscroll;
    private FrameLayout bkView;

    //评论区域
    public LiuYanBottomView liuYanBottomView;

    /**
     * mainjs is the record passed to createComponent; jisuan, jiesao and gifinfo stay null until
     * GetGongjuJisuanSub parses the reply, so button handlers that read them before then throw and
     * print the exception.
     */
    public JSONObject jisuan, mainjs, jiesao,gifinfo;

    //计算
    public JiSuanPane jiSuanPane;
    //计算 - 介绍
    public JiSuanJieSaoPane jiSuanJieSaoPane;

    public ImageView piliang;

    public ImageView fangda;

    public SY_coustombtn gifbtn;

    /**
     * Starts empty; the batch button does nothing while it holds no entries.
     */
    public JSONArray tiaojians = new JSONArray();

    public JSONArray jieguos = new JSONArray();



    /**
     * Gates showCanTuanClick; checkGouMaiBuIds resets it to false at the start of each reply.
     */
    public boolean showCanTuan = false;

    private String suoshu = "";

    /**
     * Index of the tab most recently passed to chooseTitle; onClick uses it to pick the content
     * container.
     */
    private int tag = 0;

    /**
     * false means the zoom button opens the non-GIF images and true the GIF ones; flipped by the
     * GIF button and by the purchase-check reply.
     */
    public boolean showGIF=false;

    public JiSuanSubView(MainActivity mainActivity) {
        super(mainActivity);
        this.mainActivity = mainActivity;
        // The page consumes its own touches and lets child badges draw past their bounds.
        setBackgroundColor(getResources().getColor(R.color.white_overlay));
        setOnTouchListener(this);
        setClipChildren(false);
    }

    //检查购买包ids
    public void checkGouMaiBuIds(String json) throws Exception {

        // A "code" other than "true" shows the server's message as an error and changes nothing
        // else.
        JSONObject jsonObject = new JSONObject(json);
        showCanTuan = false;
        if (jsonObject.getString("code").equals("true")) {
            JSONObject msginfo = new JSONObject(jsonObject.getString("message"));
            // canshop "false" with cantuan "showyes" opens the shop chooser in group mode; canshop
            // "false" otherwise just flips showGIF and redraws the calculation tab; canshop true
            // opens the chooser for tuantype "1" or slides in the full purchase view otherwise.
            if (msginfo.getString("canshop").equals("false")) {
                if (msginfo.getString("cantuan").equals("showyes")) {
                    ChooserShopView chooserShopView = new ChooserShopView(mainActivity);
                    chooserShopView.setkechenjson(mainjs.getString("title")+"-GIF",gifinfo.getString("shopprice"),gifinfo.getString("vipprice"),mainjs.getString("imgurl"), mainjs.getString("type"),
                            suoshu,"jisuan",mainjs.toString(),msginfo.getString("createtime"),this);
                    // The chooser is sized to this page's layout params, so it covers the whole
                    // page.
                    addView(chooserShopView, getLayoutParams().width, getLayoutParams().height);
                    chooserShopView.createComponent(true);
                }else{
                    if(!showGIF){
                        showGIF=true;
                    }else{
                        showGIF=false;
                    }
                    // Re-selecting tab 0 without the paging flag calls onClick, which calls
                    // resetGif on the existing calculation pane so it shows the new GIF state.
                    chooseTitle((TextView) sy_previewscroll.button_arr.get(0),false);
                }

            } else {
                if(gifinfo.getString("tuantype").equals("1")){
                    ChooserShopView chooserShopView = new ChooserShopView(mainActivity);
                    chooserShopView.setkechenjson(mainjs.getString("title")+"-GIF",gifinfo.getString("shopprice"),gifinfo.getString("vipprice"),mainjs.getString("imgurl"), mainjs.getString("type"),
                            suoshu,"jisuan",mainjs.toString(),msginfo.getString("createtime"),this);
                    addView(chooserShopView, getLayoutParams().width, getLayoutParams().height);
                    chooserShopView.createComponent(false);
                }else{
                    // The purchase view goes on the activity's root frame, not on this page, and
                    // SY_anminate slides it in across mainw.
                    mainActivity.gouMaiView = new GouMaiView(mainActivity);
                    mainActivity.frameLayout.addView(mainActivity.gouMaiView, mainActivity.mainw, mainActivity.mainh);
                    mainActivity.gouMaiView.setkechenjson(mainjs.getString("title")+"-GIF",gifinfo.getString("shopprice"),gifinfo.getString("vipprice"),mainjs.getString("imgurl"), mainjs.getString("type"), suoshu, "jisuan",
                            mainjs.toString(), msginfo.getString("createtime"), this, "");
                    mainActivity.gouMaiView.createComponent();
                    new SY_anminate(mainActivity).zuoyou_open(mainActivity.gouMaiView,this,mainActivity.mainw,null);
                }
            }

        } else {
            mainActivity.showError(jsonObject.getString("message"));
        }
    }

    /**
     * Does nothing unless showCanTuan is set; otherwise it opens a group-buy view over this page.
     */
    public void showCanTuanClick() {
        try {
            if (showCanTuan) {
                CanTuanView cantuanView = new CanTuanView(mainActivity);
                // Copies gifinfo and mainjs into fresh objects so the extra keys put here (ids,
                // suoshu, type, endtime) do not land in this page's own JSON.
                cantuanView.tuaninfos=new JSONObject(gifinfo.toString());
                cantuanView.tuaninfos.put("ids",gifinfo.getString("createtime"));
                cantuanView.tuaninfos.put("suoshu",suoshu);
                cantuanView.tuaninfos.put("type","jisuan");
                cantuanView.tuaninfos.put("endtime",gifinfo.getString("endtime"));
                cantuanView.infos=new JSONObject(mainjs.toString());
                addView(cantuanView, getLayoutParams().width, getLayoutParams().height);
                cantuanView.supview = this;
                cantuanView.createComponent();
            }
        } catch (Exception e) {
            // Any missing key in gifinfo or mainjs ends up here and no view is added.
            e.printStackTrace();
        }
    }

    //创建组件
    public void createComponent(final JSONObject js) {
        try {
            // This page's layout params must already be set before this call, because the content
            // height below is computed from getLayoutParams().height.
            mainjs = js;

            // Creates the history table if needed, inserts the raw record with this class name and
            // title, and closes the database before any view is built.
            SqlLiuLan sqlLiuLan = new SqlLiuLan(mainActivity);
            sqlLiuLan.CreateLiuLanTable();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("json", js.toString());
            jsonObject.put("classname", getClass().getName());
            jsonObject.put("title", js.getString("title"));
            sqlLiuLan.InserLiuLanTable(jsonObject);
            sqlLiuLan.closeDB();

            //标题
            upView = new UpView(mainActivity);
            // The title bar is two text lines high; the icon buttons below are squares sized to
            // its title text height.
            addView(upView, mainActivity.mainw, mainActivity.textHeight * 2);
            upView.createComponent(js.getString("title"), this);

            piliang = new ImageView(mainActivity);
            mainActivity.createImage(piliang, "img/piliang.png", false);
            addView(piliang, upView.textView.getLayoutParams().height, upView.textView.getLayoutParams().height);
            // Right-aligns the batch icon with a textHeight/2 margin; the zoom and GIF icons
            // follow leftward, each one icon width plus textHeight/4 further left.
            piliang.setTranslationX(mainActivity.mainw - piliang.getLayoutParams().width - mainActivity.textHeight / 2);
            piliang.setTranslationY(upView.textView.getTranslationY() + mainActivity.textHeight / 8);
            piliang.setVisibility(View.INVISIBLE);

            piliang.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Batch mode needs at least one entry in tiaojians; it also reads jiSuanPane,
                    // so the calculation pane must already exist.
                    if (tiaojians.length() == 0) {
                        return;
                    }
                    Intent intent = new Intent(mainActivity, PiLiangJiSuanActivity.class);
                    intent.putExtra("js", js.toString());
                    intent.putExtra("jieguos", jieguos.toString());
                    intent.putExtra("tiaojians", tiaojians.toString());
                    intent.putExtra("chooserJuSuanValus", jiSuanPane.chooserJuSuanValus.toString());
                    mainActivity.startActivity(intent);
                }
            });

            fangda = new ImageView(mainActivity);
            mainActivity.createImage(fangda, "img/fangda.png", false);
            addView(fangda, piliang.getLayoutParams().height, piliang.getLayoutParams().height);
            fangda.setTranslationX(piliang.getTranslationX() - piliang.getLayoutParams().width - mainActivity.textHeight / 4);
            fangda.setTranslationY(piliang.getTranslationY());
            fangda.setVisibility(View.INVISIBLE);
            fangda.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        JSONArray jpgarr=new JSONArray();
                        JSONArray gifarr=new JSONArray();
                        // Splits the images by whether their "mime" contains "gif" in any case,
                        // e.g. "image/GIF" goes to gifarr and "image/png" to jpgarr; each entry is
                        // passed on as its original string.
                        JSONArray imgs=new JSONArray(jisuan.getString("imgs"));
                        for(int i=0;i<imgs.length();i++){
                            JSONObject json=new JSONObject(imgs.getString(i));
                            if(!json.getString("mime").toLowerCase().contains("gif")){
                                jpgarr.put(imgs.getString(i));
                            }else{
                                gifarr.put(imgs.getString(i));
                            }
                        }

                        // showGIF picks which of the two lists ZoomActivity receives, with a
                        // matching mime hint.
                        if(!showGIF){
                            Intent intent = new Intent(mainActivity, ZoomActivity.class);
                            intent.putExtra("imgs", jpgarr.toString());
                            intent.putExtra("mime", "png");
                            intent.putExtra("type", "0");
                            mainActivity.startActivity(intent);
                        }else{
                            Intent intent = new Intent(mainActivity, ZoomActivity.class);
                            intent.putExtra("imgs", gifarr.toString());
                            intent.putExtra("mime", "gif");
                            intent.putExtra("type", "0");
                            mainActivity.startActivity(intent);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            gifbtn = new SY_coustombtn(mainActivity);
            // Lets the VIP badge added in GetGongjuJisuanSub, which is shifted up by half its
            // height, draw outside the button's square.
            gifbtn.setClipChildren(false);
            addView(gifbtn, piliang.getLayoutParams().height, piliang.getLayoutParams().height);
            mainActivity.createImage(gifbtn,"img/GIF.png",false);
            gifbtn.setTranslationX(fangda.getTranslationX()-piliang.getLayoutParams().width- mainActivity.textHeight / 4);
            gifbtn.setTranslationY(piliang.getTranslationY());
            gifbtn.setVisibility(View.INVISIBLE);
            gifbtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // shoptype "1" requires VIP: non-members get the membership payment view,
                        // members flip showGIF. shoptype "2" asks the server for a purchase check,
                        // handled by checkGouMaiBuIds. Any other value flips showGIF freely.
                        if(gifinfo.getString("shoptype").equals("1")){

                            if(mainActivity.vip.equals("false")){
                                mainActivity.huiYuanZhiFuView = new HuiYuanZhiFuView(mainActivity);
                                mainActivity.huiYuanZhiFuView.kechenjson=js;
                                mainActivity.huiYuanZhiFuView.supView=JiSuanSubView.this;
                                mainActivity.frameLayout.addView(mainActivity.huiYuanZhiFuView, mainActivity.mainw, mainActivity.mainh);
                                mainActivity.huiYuanZhiFuView.createComponent();
                                new SY_anminate(mainActivity).zuoyou_open(mainActivity.huiYuanZhiFuView,JiSuanSubView.this,mainActivity.mainw,v);
                            }else{
                                if(!showGIF){
                                    showGIF=true;
                                }else{
                                    showGIF=false;
                                }
                                chooseTitle((TextView) sy_previewscroll.button_arr.get(0),false);
                            }

                        }else if(gifinfo.getString("shoptype").equals("2")){
                            JSONObject jsonObject=new JSONObject();
                            jsonObject.put("phone",mainActivity.userphone);
                            jsonObject.put("ids",gifinfo.getString("createtime"));
                            jsonObject.put("suoshu",suoshu);
                            jsonObject.put("endtime",gifinfo.getString("endtime"));
                            // The reply to this post is handed to checkGouMaiBuIds by name; the
                            // request carries the user's phone, the GIF's createtime and endtime,
                            // and suoshu.
                            SY_zhuyemessage sy_zhuyemessage=new SY_zhuyemessage(mainActivity,mainActivity.dir + mainActivity.JLCY,jsonObject,JiSuanSubView.this,"checkGouMaiBuIds","post");
                            Message message=new Message();
                            sy_zhuyemessage.sendMessage(message);
                        }else{
                            if(!showGIF){
                                showGIF=true;
                            }else{
                                showGIF=false;
                            }
                            chooseTitle((TextView) sy_previewscroll.button_arr.get(0),false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            //id
            ids = js.getString("createtime");

            //评论区域
            liuYanBottomView = new LiuYanBottomView(mainActivity);
            addView(liuYanBottomView, mainActivity.mainw, mainActivity.textHeight * 2);
            // Pins the comment bar, two text lines high, to the bottom of the mainh-tall screen.
            liuYanBottomView.setTranslationY(mainActivity.mainh - liuYanBottomView.getLayoutParams().height);
            liuYanBottomView.createComponent(this, js.getString("supids"), js.getString("title"), js.getString("createtime"), js.getString("type"), "");


            List<String> stringList = new ArrayList<>();
            stringList.add("计算");
            stringList.add("介绍");

            horizontalScrollView = new HORIZONTALScrollView(mainActivity);
            // The tab strip is half the screen wide and shifted right by a quarter, so it is
            // centered; each of the two tabs is mainw/4 wide, so they fill it exactly.
            addView(horizontalScrollView, new LayoutParams(mainActivity.mainw / 2, LayoutParams.WRAP_CONTENT, 0, 0));
            horizontalScrollView.setTranslationY(upView.getLayoutParams().height - mainActivity.textHeight / 4);
            horizontalScrollView.setTranslationX(mainActivity.mainw / 4);

            h_linear = new LinearLayout(mainActivity);
            h_linear.setOrientation(LinearLayout.HORIZONTAL);
            horizontalScrollView.addView(h_linear, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Keeps the underline row scrolled in step with the tab row.
            horizontalScrollView.setScrollViewListener(new ScrollViewListener_2() {
                @Override
                public void onScrollChanged(HORIZONTALScrollView scrollView, int x, int y, int oldx, int oldy) {
                    bk_horizontalScrollView.smoothScrollTo(x, 0);

                }
            });

            sy_previewscroll = new SY_previewscroll(mainActivity);


            for (int i = 0; i < stringList.size(); i++) {
                TextView SY_button = new TextView(mainActivity);
                mainActivity.createText_3(SY_button, stringList.get(i), LayoutParams.WRAP_CONTENT,
                        mainActivity.bigfontsize, Gravity.CENTER, h_linear, false, false);
                SY_button.setLayoutParams(new LinearLayout.LayoutParams(mainActivity.mainw / 4, mainActivity.getRealHeight(SY_button)));
                SY_button.setTextColor(getResources().getColor(R.color.heisecolor));
                if (i == 0) {
                    SY_button.setTextColor(getResources().getColor(R.color.qianlan_overlay));
                }
                // The tag string is the tab index; chooseTitle parses it to place the underline
                // and onClick tests it for "0".
                SY_button.setTag("" + i);
                SY_button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chooseTitle((TextView) v, true);
                    }
                });
                // button_arr order matches stringList, so index 0 is always the calculation tab
                // that the GIF handlers reselect.
                sy_previewscroll.button_arr.add(SY_button);
            }

            bk_horizontalScrollView = new HORIZONTALScrollView(mainActivity);
            addView(bk_horizontalScrollView, new LayoutParams(mainActivity.mainw / 2, LayoutParams.WRAP_CONTENT, 0, 0));
            bk_horizontalScrollView.setTranslationX(mainActivity.mainw / 4);
            h_linear1 = new LinearLayout(mainActivity);
            h_linear1.setOrientation(LinearLayout.HORIZONTAL);
            bk_horizontalScrollView.addView(h_linear1, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            bkView = new FrameLayout(mainActivity);
            bkView.setBackgroundColor(getResources().getColor(R.color.transparent));
            h_linear1.addView(bkView, new LinearLayout.LayoutParams(mainActivity.mainw / 4, mainActivity.textHeight / 8));
            // Places the underline row directly beneath the measured bottom of the tab row.
            bk_horizontalScrollView.setTranslationY(mainActivity.getRealHeight(horizontalScrollView) + horizontalScrollView.getTranslationY());

            // Spacer views, one per tab after the first, give the underline row the same content
            // width as the tab row.
            for (int i = 1; i < stringList.size(); i++) {
                h_linear1.addView(new View(mainActivity), new LinearLayout.LayoutParams(mainActivity.mainw / 4, mainActivity.textHeight / 4));
            }
            View line = new View(mainActivity);
            // The visible bar is half the indicator width and centered; e.g. mainw 1080 gives a
            // 270-wide indicator holding a 135-wide bar at x 67.
            bkView.addView(line, bkView.getLayoutParams().width / 2, bkView.getLayoutParams().height);
            line.setTranslationX((bkView.getLayoutParams().width - line.getLayoutParams().width) / 2);
            line.setBackgroundColor(getResources().getColor(R.color.qianlan_overlay));


            // The content height is this page's height minus the underline row's top and height,
            // the comment bar's height and a textHeight/2 gap, so the pager fits between the tabs
            // and the comment bar.
            addView(sy_previewscroll,
                    new LayoutParams(mainActivity.mainw,
                            getLayoutParams().height - (int) bk_horizontalScrollView.getTranslationY()
                                    - bkView.getLayoutParams().height - liuYanBottomView.getLayoutParams().height - mainActivity.textHeight / 2, 0, 0));
            sy_previewscroll.setTranslationY(bk_horizontalScrollView.getTranslationY() + bkView.getLayoutParams().height + mainActivity.textHeight / 2);


            // Each tab gets an empty container; with two tabs both the first and last branches
            // run, giving tags "0" and "1" and two sub-containers. The panes are only built later
            // by onClick.
            for (int i = 0; i < stringList.size(); i++) {
                AbsoluteLayout normal_scroll_arr = new AbsoluteLayout(mainActivity);
                sy_previewscroll.scroll_arr.add(normal_scroll_arr);

                //有子滚动的child
                if (i == 0) {
                    AbsoluteLayout normal_scroll_subarr = new AbsoluteLayout(mainActivity);
                    sy_previewscroll.scroll_subarr.add(normal_scroll_subarr);
                    normal_scroll_arr.setTag("" + i);
                }
                if (i == stringList.size() - 1) {
                    AbsoluteLayout normal_scroll_subarr = new AbsoluteLayout(mainActivity);
                    sy_previewscroll.scroll_subarr.add(normal_scroll_subarr);
                    normal_scroll_arr.setTag("" + i);
                }
            }

            sy_previewscroll.type = 2;
            sy_previewscroll.supview = this;
            sy_previewscroll.bkView = bkView;
            sy_previewscroll.createComponent();


            //请求信息
            jsonObject=new JSONObject();
            // The detail request is keyed by the record's createtime and the user's phone, and its
            // reply goes to GetGongjuJisuanSub.
            jsonObject.put("createtime",ids);
            jsonObject.put("phone",mainActivity.userphone);
            SY_zhuyemessage sy_zhuyemessage=new SY_zhuyemessage(mainActivity,mainActivity.dir + mainActivity.JLCYGONGJU,jsonObject,
                    JiSuanSubView.this,"GetGongjuJisuanSub","post");
            Message message=new Message();
            sy_zhuyemessage.sendMessage(message);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * On success, stores the calculation, introduction and GIF sections plus suoshu, and then
     * selects the first tab without paging, which builds the calculation pane. On failure, shows
     * the server message as an error.
     */
    public void GetGongjuJisuanSub(String json) throws Exception {

        JSONObject jsonObject=new JSONObject(json);
        if(jsonObject.getString("code").equals("true")){
            JSONObject msg=new JSONObject(jsonObject.getString("message"));
            jisuan=new JSONObject(msg.getString("jisuan"));
            jiesao=new JSONObject(msg.getString("jiesao"));
            suoshu=msg.getString("suoshu");

            gifinfo=new JSONObject(jisuan.getString("gifinfo"));
            // Members-only GIFs get a red "VIP" badge inside the GIF button, centered on its
            // top-right corner with a textHeight/4 inset.
            if(gifinfo.getString("shoptype").equals("1")){
                TextView textView=new TextView(mainActivity);
                mainActivity.createText_3(textView,"VIP",LayoutParams.WRAP_CONTENT,mainActivity.smallfontsize,
                        Gravity.CENTER,gifbtn,true,false);
                textView.setTranslationX(gifbtn.getLayoutParams().width-mainActivity.getRealWidth(textView)/2- mainActivity.textHeight / 4);
                textView.setTranslationY(-mainActivity.getRealHeight(textView)/2);
                textView.setTextColor(getResources().getColor(R.color.hongsecolor));
            }
            chooseTitle((TextView) sy_previewscroll.button_arr.get(0),false);
        }else{
            mainActivity.showError(jsonObject.getString("message"));
        }

    }


    /**
     * All children of h_linear are tab TextViews, so all of them are reset to black before the
     * chosen one is highlighted.
     */
    public void chooseTitle(final TextView textView, final boolean yes) {
        for (int i = 0; i < h_linear.getChildCount(); i++) {
            TextView SY_button = (TextView) h_linear.getChildAt(i);
            SY_button.setTextColor(getResources().getColor(R.color.heisecolor));
        }
        textView.setTextColor(getResources().getColor(R.color.qianlan_overlay));
        AnimatorSet animatorSet = new AnimatorSet();

        tag = Integer.parseInt(textView.getTag().toString());
        // Slides the underline from where it is to tag × indicator width over 200 ms; e.g. tab 1
        // with mainw 1080 ends at x 270.
        ObjectAnimator mover = ObjectAnimator.ofFloat(bkView, "translationX", bkView.getTranslationX(), tag * bkView.getLayoutParams().width);
        mover.setDuration(200);
        animatorSet.play(mover);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A user tap (yes true) pages the content area to the tab; a programmatic
                // selection scrolls the strips and calls onClick directly to show the tab's pane.
                if (yes) {
                    sy_previewscroll.setMoveInfo(Integer.parseInt(textView.getTag().toString()));
                    sy_previewscroll.moveleft();
                } else {

                    // Scrolls the strips by whole strip widths per four tabs; with two tabs tag is
                    // 0 or 1, so tsag is 0 and both strips scroll back to 0.
                    int tsag = tag / 4;
                    //horizontalScroll
                    int step = horizontalScrollView.getLayoutParams().width*tsag;
                    horizontalScrollView.smoothScrollTo(step, 0);
                    bk_horizontalScrollView.smoothScrollTo(tsag * horizontalScrollView.getLayoutParams().width, 0);

                    AbsoluteLayout normal_scroll_arr = (AbsoluteLayout) sy_previewscroll.scroll_arr.get(tag);
                    onClick(textView);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();

    }

    public void WriteLiuYan(String json) throws Exception {

        JSONObject jsonObject = new JSONObject(json);
        if (jsonObject.getString("code").equals("true")) {
            JSONObject msginfo = new JSONObject(jsonObject.getString("message"));

            // On success, plays the reward animation from the comment button with the returned
            // "modou" value, reloads the comment bar and, if the introduction pane exists, reloads
            // it from page 1.
            mainActivity.jiangLiTeXiaoView.startDonghua1(liuYanBottomView.pinglun,msginfo.getString("modou"));
            liuYanBottomView.httprequest();
            if(jiSuanJieSaoPane!=null){
                jiSuanJieSaoPane.syCoustomscroll.shuaxin=true;
                jiSuanJieSaoPane.page=1;
                jiSuanJieSaoPane.httprequest();
            }
        } else {
            mainActivity.showError(jsonObject.getString("message"));
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // The container comes from the field tag, not from v; the two agree because
            // chooseTitle sets tag from the same view before calling here.
            AbsoluteLayout normal_scroll_arr = (AbsoluteLayout) sy_previewscroll.scroll_arr.get(tag);
            if (v.getTag().toString().equals("0")) {
                piliang.setVisibility(View.VISIBLE);
                fangda.setVisibility(View.VISIBLE);
                // The calculation pane is built only on the first visit; later visits call
                // resetGif on it so it reflects the current showGIF.
                if (normal_scroll_arr.getChildCount() == 0) {
                    jiSuanPane = new JiSuanPane(mainActivity, this);
                    normal_scroll_arr.addView(jiSuanPane, mainActivity.mainw, sy_previewscroll.getLayoutParams().height);
                    jiSuanPane.createComponent();
                }else{
                    jiSuanPane.resetGif();
                }
            } else {
                // The introduction tab hides all three icons; it does not clear showGIF.
                piliang.setVisibility(View.INVISIBLE);
                gifbtn.setVisibility(View.INVISIBLE);
                fangda.setVisibility(View.INVISIBLE);

                if (normal_scroll_arr.getChildCount() == 0) {
                    jiSuanJieSaoPane = new JiSuanJieSaoPane(mainActivity, this);
                    normal_scroll_arr.addView(jiSuanJieSaoPane, mainActivity.mainw, sy_previewscroll.getLayoutParams().height);
                    jiSuanJieSaoPane.createComponent();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes touches that land on the page background, so they do not reach
        // views beneath this full-screen page.
        return true;
    }
}
