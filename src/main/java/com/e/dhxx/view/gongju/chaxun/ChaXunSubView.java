/*
 * Shows one query item as a full-screen panel with two tabs, query and introduction, and records
 * the visit in a local browsing-history table. It also controls access to the item's attached
 * video list through VIP and payment checks. createComponent must run first: it stores the item
 * JSON and builds the header, the hidden video button, the bottom comment bar, the tab strip with
 * its sliding indicator, and the paged content area, then selects tab 0. checkInfo is called
 * afterwards with shop data to reveal the video button, whose click opens the videos, a VIP
 * payment view, or a POST whose reply is handled by checkGouMaiBuIds. Each tab's pane is built
 * only the first time its empty page is visited.
 */
package com.e.dhxx.view.gongju.chaxun;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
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
import com.e.dhxx.R;
import com.e.dhxx.donghua.SY_anminate;
import com.e.dhxx.http.SY_zhuyemessage;
import com.e.dhxx.scroll.HORIZONTALScrollView;
import com.e.dhxx.scroll.SY_previewscroll;
import com.e.dhxx.scroll.ScrollViewListener_2;
import com.e.dhxx.sql.SqlLiuLan;
import com.e.dhxx.view.UpView;
import com.e.dhxx.view.kechen.TuKeChenView;
import com.e.dhxx.view.shouye.jiaoliuquan.LiuYanBottomView;
import com.e.dhxx.view.zhifu.CanTuanView;
import com.e.dhxx.view.zhifu.ChooserShopView;
import com.e.dhxx.view.zhifu.GouMaiView;
import com.e.dhxx.view.zhifu.HuiYuanZhiFuView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChaXunSubView extends AbsoluteLayout implements View.OnTouchListener, View.OnClickListener {

    private MainActivity mainActivity;
    public UpView upView;
    public ImageView shiPinBtn;
    public LiuYanBottomView liuYanBottomView;
    private SY_previewscroll sy_previewscroll;
    public LinearLayout h_linear, h_linear1;
    /**
     * The first strip holds the tab labels and the second holds the indicator row; a scroll
     * listener on the first moves the second to the same x so the two stay aligned.
     */
    private HORIZONTALScrollView horizontalScrollView, bk_horizontalScrollView;
    /**
     * Both panes start null and are created lazily in onClick; WriteLiuYan checks the introduction
     * pane for null before refreshing it.
     */
    private ChaXunPane chaXunPane;
    private ChaXunJieSaoPane chaXunJieSaoPane;
    /**
     * Item JSON stored by createComponent; the code here reads its title, imgurl, type, supids and
     * createtime keys and copies the whole object into the payment and group-buy views.
     */
    public JSONObject chaxunjson;
    /**
     * search is optional and pre-fills the query pane's text box; suoshu comes from checkInfo and
     * is passed on to every payment and purchase request.
     */
    private String search = "", suoshu = "";
    private FrameLayout bkView;
    /**
     * Set by checkInfo only when the data has a "shipininfo" key; the video click handler,
     * showCanTuanClick and checkGouMaiBuIds all re-parse that key from here.
     */
    private JSONObject shopinfos;
    /**
     * Gate for showCanTuanClick; checkGouMaiBuIds resets it to false on every purchase-check
     * reply.
     */
    public boolean showCanTuan = false;
    /**
     * Index of the selected tab, set in chooseTitle before its animation starts and used by
     * onClick to pick the page container to fill.
     */
    private int tag = 0;

    public ChaXunSubView(MainActivity mainActivity) {
        super(mainActivity);
        this.mainActivity = mainActivity;
        this.setBackgroundColor(getResources().getColor(R.color.white_overlay));
        // The touch listener returns true, so touches that reach this layout are consumed and do
        // not pass to views behind it.
        setOnTouchListener(this);
    }

    /**
     * Must run after createComponent, because it reads the position and size of shiPinBtn, which
     * createComponent creates.
     */
    public void checkInfo(JSONObject shopinfos, String suoshu) {
        try {
            // "shipininfo" holds a JSON string, and its "arrs" holds another JSON string with the
            // video list; the button becomes visible only when that list has at least one entry.
            if (shopinfos.has("shipininfo")) {
                JSONObject jsonObject = new JSONObject(shopinfos.getString("shipininfo"));
                JSONArray jsonArray = new JSONArray(jsonObject.getString("arrs"));
                if (jsonArray.length() > 0)
                    shiPinBtn.setVisibility(VISIBLE);
                this.shopinfos = shopinfos;
                this.suoshu = suoshu;
                // Shop type "1" adds a red VIP badge to the video button, and each call adds a new
                // TextView.
                if (jsonObject.getString("shoptype").equals("1")) {
                    TextView textView = new TextView(mainActivity);
                    mainActivity.createText_3(textView, "VIP", LayoutParams.WRAP_CONTENT, mainActivity.smallfontsize, Gravity.CENTER, ChaXunSubView.this, true, false);
                    // Centres the badge near the button's right edge: x = button x + button width
                    // − half the badge width − textHeight/4, so the badge sits slightly inside the
                    // corner.
                    textView.setTranslationX(shiPinBtn.getTranslationX() + shiPinBtn.getLayoutParams().width - mainActivity.getRealWidth(textView) / 2 - mainActivity.textHeight / 4);
                    // Lifts the badge by half its own height so it straddles the button's top
                    // edge.
                    textView.setTranslationY(shiPinBtn.getTranslationY() - mainActivity.getRealHeight(textView) / 2);
                    textView.setTextColor(getResources().getColor(R.color.hongsecolor));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless showCanTuan is true; otherwise it opens a group-buy overlay the same
     * size as this view, seeded with a copy of the video info plus ids (the info's createtime),
     * suoshu, type "chaxun" and endtime.
     */
    public void showCanTuanClick() {
        try {
            if (showCanTuan) {
                JSONObject jsonObject = new JSONObject(shopinfos.getString("shipininfo"));
                CanTuanView canTuanView = new CanTuanView(mainActivity);
                canTuanView.tuaninfos = new JSONObject(jsonObject.toString());
                canTuanView.tuaninfos.put("ids", jsonObject.getString("createtime"));
                canTuanView.tuaninfos.put("suoshu", suoshu);
                canTuanView.tuaninfos.put("type", "chaxun");
                canTuanView.tuaninfos.put("endtime", jsonObject.getString("endtime"));
                // infos receives a separate copy of the item JSON, built by re-parsing its text.
                canTuanView.infos = new JSONObject(chaxunjson.toString());
                addView(canTuanView, getLayoutParams().width, getLayoutParams().height);
                canTuanView.supview = this;
                canTuanView.createComponent();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the reply to the purchase check sent by the video click handler for shop type "2";
     * parse errors are thrown to the caller instead of caught here.
     */
    public void checkGouMaiBuIds(String responses) throws Exception {
        JSONObject jsonObject = new JSONObject(responses);
        showCanTuan = false;
        JSONObject jsonObject1 = new JSONObject(shopinfos.getString("shipininfo"));
        // Decision tree: a code other than "true" shows the server message as an error; canshop
        // "false" with cantuan "showyes" opens the purchase chooser with true; canshop "false"
        // otherwise opens the video list directly; any other canshop opens the chooser with false
        // when tuantype is "1", or else the full-screen buy view.
        if (jsonObject.getString("code").equals("true")) {
            JSONObject jsonObject2 = new JSONObject(jsonObject.getString("message"));
            if (jsonObject2.getString("canshop").equals("false")) {
                if (jsonObject2.getString("cantuan").equals("showyes")) {
                    ChooserShopView chooserShopView = new ChooserShopView(mainActivity);
                    // The product title is the item title plus "-视频"; prices come from the stored
                    // video info and createtime from the reply message.
                    chooserShopView.setkechenjson(chaxunjson.getString("title") + "-" + "视频", jsonObject1.getString("shopprice"), jsonObject1.getString("vipprice"), chaxunjson.getString("imgurl"), chaxunjson.getString("type"), suoshu, "chaxun",
                            chaxunjson.toString(), jsonObject2.getString("createtime"), ChaXunSubView.this);
                    // The chooser is an overlay added inside this view at this view's size, unlike
                    // the video list and buy view, which go into the activity's root frame.
                    addView(chooserShopView, getLayoutParams().width, getLayoutParams().height);
                    chooserShopView.createComponent(true);
                } else {
                    JSONArray jsonArray = new JSONArray(jsonObject1.getString("arrs"));
                    JSONObject jsonObject3 = new JSONObject();
                    jsonObject3.put("shipin", jsonArray.toString());
                    jsonObject3.put("title", chaxunjson.getString("title"));
                    TuKeChenView tuKeChenView = new TuKeChenView(mainActivity);
                    // The video list gets only the "arrs" text as "shipin" plus the title; it is
                    // added at full screen size and slid in over this view.
                    mainActivity.frameLayout.addView(tuKeChenView, mainActivity.mainw, mainActivity.mainh);
                    tuKeChenView.createComponent(jsonObject3);
                    new SY_anminate(mainActivity).zuoyou_open(tuKeChenView, ChaXunSubView.this, mainActivity.mainw, null);
                }
            } else {
                if (jsonObject1.getString("tuantype").equals("1")) {
                    ChooserShopView chooserShopView = new ChooserShopView(mainActivity);
                    chooserShopView.setkechenjson(chaxunjson.getString("title") + "-" + "视频", jsonObject1.getString("shopprice"), jsonObject1.getString("vipprice"), chaxunjson.getString("imgurl"), chaxunjson.getString("type"), suoshu, "chaxun",
                            chaxunjson.toString(), jsonObject2.getString("createtime"), ChaXunSubView.this);
                    addView(chooserShopView, getLayoutParams().width, getLayoutParams().height);
                    chooserShopView.createComponent(false);
                } else {
                    // The buy view is stored on the activity, so code elsewhere can reach it.
                    mainActivity.gouMaiView = new GouMaiView(mainActivity);
                    mainActivity.frameLayout.addView(mainActivity.gouMaiView, mainActivity.mainw, mainActivity.mainh);
                    mainActivity.gouMaiView.setkechenjson(chaxunjson.getString("title") + "-" + "视频", jsonObject1.getString("shopprice"), jsonObject1.getString("vipprice"), chaxunjson.getString("imgurl"), chaxunjson.getString("type"), suoshu, "chaxun",
                            chaxunjson.toString(), jsonObject2.getString("createtime"),ChaXunSubView.this,"");
                    mainActivity.gouMaiView.createComponent();
                    new SY_anminate(mainActivity).zuoyou_open(mainActivity.gouMaiView, ChaXunSubView.this, mainActivity.mainw, null);
                }
            }
        } else
            mainActivity.showError(jsonObject.getString("message"));
    }

    public void createComponent(JSONObject json) {
        try {
            this.chaxunjson = json;
            // Records the visit before building any views: the item JSON, this class name and the
            // title go into the browsing table, and the connection is closed right after the
            // insert.
            SqlLiuLan sqlLiuLan = new SqlLiuLan(mainActivity);
            sqlLiuLan.CreateLiuLanTable();
            JSONObject j = new JSONObject();
            j.put("json", json.toString());
            j.put("classname", getClass().getName());
            j.put("title", json.getString("title"));
            sqlLiuLan.InserLiuLanTable(j);
            sqlLiuLan.closeDB();

            upView = new UpView(mainActivity);
            // Header spans the screen width and is 3 × textHeight tall; later vertical positions
            // are measured from it.
            addView(upView, mainActivity.mainw, mainActivity.textHeight * 3);
            upView.createComponent(json.getString("title"), ChaXunSubView.this);

            shiPinBtn = new ImageView(mainActivity);
            // Square button whose side equals the rendered height of the header title, placed at
            // the header title's y with a textHeight margin from the right edge.
            addView(shiPinBtn, mainActivity.getRealHeight(upView.textView), mainActivity.getRealHeight(upView.textView));
            shiPinBtn.setTranslationX(mainActivity.mainw - shiPinBtn.getLayoutParams().width - mainActivity.textHeight);
            shiPinBtn.setTranslationY(upView.textView.getTranslationY());
            mainActivity.createImage(shiPinBtn, "img/shipin.png", false);
            // Stays hidden until checkInfo finds at least one video.
            shiPinBtn.setVisibility(INVISIBLE);
            shiPinBtn.setOnClickListener(new shipinclick());

            liuYanBottomView = new LiuYanBottomView(mainActivity);
            addView(liuYanBottomView, mainActivity.mainw, mainActivity.textHeight * 2);
            // Pinned to the bottom: y = mainh − its height (2 × textHeight).
            liuYanBottomView.setTranslationY(mainActivity.mainh - liuYanBottomView.getLayoutParams().height);
            liuYanBottomView.createComponent(ChaXunSubView.this, json.getString("supids"), json.getString("title"), json.getString("createtime"), json.getString("type"), "");

            if (json.has("search"))
                search = json.getString("search");

            // Tab titles, query and introduction; the list index is the tab index used in tags,
            // tag, and the page containers.
            ArrayList<String> strings = new ArrayList<>();
            strings.add("查询");
            strings.add("介绍");
            horizontalScrollView = new HORIZONTALScrollView(mainActivity);
            // The label strip is half the screen wide and sits directly under the header.
            addView(horizontalScrollView, new AbsoluteLayout.LayoutParams(mainActivity.mainw / 2, LayoutParams.WRAP_CONTENT, 0, 0));
            horizontalScrollView.setTranslationY(upView.getLayoutParams().height);
            h_linear = new LinearLayout(mainActivity);
            h_linear.setOrientation(LinearLayout.HORIZONTAL);
            horizontalScrollView.addView(h_linear, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            horizontalScrollView.setScrollViewListener(new ScrollViewListener_2() {
                @Override
                public void onScrollChanged(HORIZONTALScrollView scrollView, int x, int y, int oldx, int oldy) {
                    bk_horizontalScrollView.smoothScrollTo(x, 0);
                }
            });
            sy_previewscroll = new SY_previewscroll(mainActivity);
            for (int i = 0; i < strings.size(); i++) {
                TextView textView = new TextView(mainActivity);
                mainActivity.createText_3(textView, strings.get(i), LayoutParams.WRAP_CONTENT, mainActivity.bigfontsize, Gravity.CENTER, h_linear, false, false);
                // Each label is a quarter of the screen wide and 1.3 times its text height tall,
                // so two labels exactly fill the half-width strip.
                textView.setLayoutParams(new LinearLayout.LayoutParams(mainActivity.mainw / 4, (int) (mainActivity.getRealHeight(textView) * 1.3)));
                textView.setTextColor(getResources().getColor(R.color.heisecolor));
                if (i == 0)
                    textView.setTextColor(getResources().getColor(R.color.qianlan_overlay));
                // The index is stored as a string tag, and chooseTitle and onClick parse or
                // compare it.
                textView.setTag(i + "");
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chooseTitle((TextView) v, true);
                    }
                });
                sy_previewscroll.button_arr.add(textView);
            }
            // Centring: a mainw/4 offset plus the mainw/2 strip leaves mainw/4 on the right.
            horizontalScrollView.setTranslationX(mainActivity.mainw / 4);

            bk_horizontalScrollView = new HORIZONTALScrollView(mainActivity);
            addView(bk_horizontalScrollView, new AbsoluteLayout.LayoutParams(mainActivity.mainw / 2, LayoutParams.WRAP_CONTENT, 0, 0));
            bk_horizontalScrollView.setTranslationX(horizontalScrollView.getTranslationX());

            h_linear1 = new LinearLayout(mainActivity);
            h_linear1.setOrientation(LinearLayout.HORIZONTAL);
            bk_horizontalScrollView.addView(h_linear1, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            // bkView is the sliding indicator cell: transparent, a quarter of the screen wide and
            // textHeight/8 tall; chooseTitle moves it by whole cell widths.
            bkView = new FrameLayout(mainActivity);
            bkView.setBackgroundColor(getResources().getColor(R.color.transparent));
            h_linear1.addView(bkView, new LinearLayout.LayoutParams(mainActivity.mainw / 4, mainActivity.textHeight / 8));
            // Places the indicator row right below the label strip, using the strip's rendered
            // height.
            bk_horizontalScrollView.setTranslationY(mainActivity.getRealHeight(horizontalScrollView) + horizontalScrollView.getTranslationY());
            // Starts at 1 because bkView already fills the first cell; the spacers make the
            // indicator row as wide as the label row.
            for (int i = 1; i < strings.size(); i++) {
                View view = new View(mainActivity);
                h_linear1.addView(view, new LinearLayout.LayoutParams(mainActivity.mainw / 4, mainActivity.textHeight / 4));
            }

            View view1 = new View(mainActivity);
            // The visible bar is half the cell wide and centred; at mainw 1080 the cell is 270,
            // the bar 135, and its offset (270 − 135) / 2 = 67.
            bkView.addView(view1, bkView.getLayoutParams().width / 2, bkView.getLayoutParams().height);
            view1.setTranslationX((bkView.getLayoutParams().width - view1.getLayoutParams().width) / 2);
            view1.setBackgroundColor(getResources().getColor(R.color.qianlan_overlay));

            // Content height = this view's height − indicator row top − indicator height − comment
            // bar height − textHeight/2, so this view must already have layout params with a set
            // height when this runs.
            addView(sy_previewscroll, new AbsoluteLayout.LayoutParams(mainActivity.mainw,
                    getLayoutParams().height - (int) bk_horizontalScrollView.getTranslationY() - bkView.getLayoutParams().height - liuYanBottomView.getLayoutParams().height - mainActivity.textHeight / 2, 0, 0));
            // The content starts textHeight/2 below the indicator row, matching the gap subtracted
            // from its height.
            sy_previewscroll.setTranslationY(bk_horizontalScrollView.getTranslationY() + bkView.getLayoutParams().height + mainActivity.textHeight / 2);

            // Adds one empty page container per tab; the first and last tabs each also add an
            // entry to scroll_subarr, so with two tabs both branches run once.
            for (int i = 0; i < strings.size(); i++) {
                final AbsoluteLayout absoluteLayout = new AbsoluteLayout(mainActivity);
                sy_previewscroll.scroll_arr.add(absoluteLayout);
                if (i == 0) {
                    AbsoluteLayout a_l = new AbsoluteLayout(mainActivity);
                    sy_previewscroll.scroll_subarr.add(a_l);
                    absoluteLayout.setTag(i + "");
                }
                if (i == strings.size() - 1) {
                    AbsoluteLayout a_l = new AbsoluteLayout(mainActivity);
                    sy_previewscroll.scroll_subarr.add(a_l);
                    absoluteLayout.setTag(i + "");
                }
            }
            sy_previewscroll.type = 2;
            sy_previewscroll.supview = ChaXunSubView.this;
            sy_previewscroll.bkView = bkView;
            sy_previewscroll.createComponent();
            // Selects the first tab without paging, so the end of the animation builds the query
            // pane.
            chooseTitle((TextView) sy_previewscroll.button_arr.get(0), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * b is true for a user tap, which lets sy_previewscroll page to the tab, and false for the
     * initial selection, which scrolls the strips and fills the page directly.
     */
    public void chooseTitle(final TextView v, final boolean b) {
        // Every child of h_linear is cast to TextView, so that row must hold only the tab labels.
        for (int i = 0; i < h_linear.getChildCount(); i++) {
            TextView textView = (TextView) h_linear.getChildAt(i);
            textView.setTextColor(getResources().getColor(R.color.heisecolor));
        }
        v.setTextColor(getResources().getColor(R.color.qianlan_overlay));

        AnimatorSet animatorSet = new AnimatorSet();
        // tag changes before the animation starts, so an onClick during the 200 ms slide already
        // targets the new page.
        tag = Integer.parseInt(v.getTag().toString());
        // Slides the indicator to tag × cell width; with mainw 1080, tab 1 ends at x = 270.
        ObjectAnimator animator = ObjectAnimator.ofFloat(bkView, "translationX", bkView.getTranslationX(), tag * bkView.getLayoutParams().width);
        animator.setDuration(200);
        animatorSet.play(animator);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (b) {
                    sy_previewscroll.setMoveInfo(Integer.parseInt(v.getTag().toString()));
                    sy_previewscroll.moveleft();
                } else {
                    // Strip page = tag / 4; with two tabs this is 0 for both indexes, so both
                    // strips scroll back to x = 0.
                    int a = tag / 4;
                    horizontalScrollView.smoothScrollTo(a * horizontalScrollView.getLayoutParams().width, 0);
                    bk_horizontalScrollView.smoothScrollTo(a * horizontalScrollView.getLayoutParams().width, 0);
                    AbsoluteLayout absoluteLayout = (AbsoluteLayout) sy_previewscroll.scroll_arr.get(tag);
                    // Builds the pane only for an empty page, so reselecting a tab never adds a
                    // second pane.
                    if (absoluteLayout.getChildCount() == 0) {
                        onClick(v);
                    }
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

    /**
     * Reply handler for a posted comment: on success it plays the reward animation at the comment
     * button with the returned "modou" value, reloads the comment bar and refreshes the
     * introduction pane if it exists.
     */
    public void WriteLiuYan(String responses) throws Exception {
        JSONObject jsonObject = new JSONObject(responses);
        if (jsonObject.getString("code").equals("true")) {
            JSONObject j = new JSONObject(jsonObject.getString("message"));
            mainActivity.jiangLiTeXiaoView.startDonghua1(liuYanBottomView.pinglun, j.getString("modou"));
            liuYanBottomView.httprequest();
            if (chaXunJieSaoPane != null) {
                // Sets the refresh flag before the new request.
                chaXunJieSaoPane.syCoustomscroll.shuaxin = true;
                chaXunJieSaoPane.httprequest();
            }
        } else
            mainActivity.showError(jsonObject.getString("message"));
    }

    @Override
    public void onClick(View v) {
        // The container comes from the field tag while the pane type comes from v's tag; they
        // match when called from chooseTitle, since it sets tag from the same view.
        AbsoluteLayout absoluteLayout = (AbsoluteLayout) sy_previewscroll.scroll_arr.get(tag);
        if (v.getTag().toString().equals("0")) {
            if (absoluteLayout.getChildCount() == 0) {
                chaXunPane = new ChaXunPane(mainActivity, ChaXunSubView.this);
                absoluteLayout.addView(chaXunPane, mainActivity.mainw, sy_previewscroll.getLayoutParams().height);
                chaXunPane.createComponent();
                // The search text is set after createComponent, because the edit text exists only
                // after that call, and the query runs at once.
                chaXunPane.editText.setText(search);
                chaXunPane.httpsearch();
            }
        } else {
            if (absoluteLayout.getChildCount() == 0) {
                chaXunJieSaoPane = new ChaXunJieSaoPane(mainActivity, ChaXunSubView.this);
                absoluteLayout.addView(chaXunJieSaoPane, mainActivity.mainw, sy_previewscroll.getLayoutParams().height);
                chaXunJieSaoPane.createComponent();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * Routes a video button tap by shop type: "1" needs VIP, "2" asks the server first, and any
     * other value opens the video list directly.
     */
    class shipinclick implements OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                JSONObject jsonObject = new JSONObject(shopinfos.getString("shipininfo"));
                JSONArray jsonArray = new JSONArray(jsonObject.getString("arrs"));
                if (jsonObject.getString("shoptype").equals("1")) {
                    // Members whose vip flag is "false" get the VIP payment view, which receives
                    // the item JSON and this view so it can report back; members with VIP go
                    // straight to the videos.
                    if (mainActivity.vip.equals("false")) {
                        mainActivity.huiYuanZhiFuView = new HuiYuanZhiFuView(mainActivity);
                        mainActivity.huiYuanZhiFuView.kechenjson = chaxunjson;
                        mainActivity.huiYuanZhiFuView.supView = ChaXunSubView.this;
                        mainActivity.frameLayout.addView(mainActivity.huiYuanZhiFuView, mainActivity.mainw, mainActivity.mainh);
                        mainActivity.huiYuanZhiFuView.createComponent();
                        new SY_anminate(mainActivity).zuoyou_open(mainActivity.huiYuanZhiFuView, ChaXunSubView.this, mainActivity.mainw, v);
                    } else {
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("shipin", jsonArray.toString());
                        jsonObject1.put("title", chaxunjson.getString("title"));
                        TuKeChenView tuKeChenView = new TuKeChenView(mainActivity);
                        mainActivity.frameLayout.addView(tuKeChenView, mainActivity.mainw, mainActivity.mainh);
                        tuKeChenView.createComponent(jsonObject1);
                        new SY_anminate(mainActivity).zuoyou_open(tuKeChenView, ChaXunSubView.this, mainActivity.mainw, v);
                    }
                } else if (jsonObject.getString("shoptype").equals("2")) {
                    JSONObject j = new JSONObject();
                    j.put("phone", mainActivity.userphone);
                    j.put("ids", jsonObject.getString("createtime"));
                    j.put("suoshu", suoshu);
                    j.put("endtime", jsonObject.getString("endtime"));
                    // Posts phone, ids (the info's createtime), suoshu and endtime to the
                    // activity's dir plus JLCY; checkGouMaiBuIds is named as the method that
                    // handles the reply.
                    SY_zhuyemessage sy_zhuyemessage = new SY_zhuyemessage(mainActivity, mainActivity.dir + mainActivity.JLCY, j, ChaXunSubView.this, "checkGouMaiBuIds", "post");
                    sy_zhuyemessage.sendMessage(new Message());
                } else {
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("shipin", jsonArray.toString());
                    jsonObject1.put("title", chaxunjson.getString("title"));
                    TuKeChenView tuKeChenView = new TuKeChenView(mainActivity);
                    mainActivity.frameLayout.addView(tuKeChenView, mainActivity.mainw, mainActivity.mainh);
                    tuKeChenView.createComponent(jsonObject1);
                    new SY_anminate(mainActivity).zuoyou_open(tuKeChenView, ChaXunSubView.this, mainActivity.mainw, v);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
