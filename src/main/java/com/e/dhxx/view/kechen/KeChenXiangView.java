/*
 * Builds and runs a full-screen course detail page that is filled in by two server replies.
 * createComponent stores the course JSON (kechenjs) and requests shop info. GetKeChenShopInfos
 * parses the price, builds the header, scroll area, favorite icon and a hidden bottom purchase
 * bar, then requests the detail. GetKeChenXiang fills in the header image, texts and tabs, decides
 * whether the bar shows, and opens the intro or catalog tab. Each request passes an action string
 * equal to the name of the method here that handles its reply. Tab content views are tracked in
 * arrayList so that switching tabs can remove them first.
 */
package com.e.dhxx.view.kechen;

import android.graphics.Typeface;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.donghua.SY_anminate;
import com.e.dhxx.http.ImageRequest;
import com.e.dhxx.http.SY_zhuyemessage;
import com.e.dhxx.scroll.SY_coustombtn;
import com.e.dhxx.scroll.ScrollViewListener_1;
import com.e.dhxx.scroll.VERTICALScrollView;
import com.e.dhxx.view.UpView;
import com.e.dhxx.view.zhifu.CanTuanView;
import com.e.dhxx.view.zhifu.GouMaiView;
import com.e.dhxx.view.zhifu.HuiYuanZhiFuView;

import java.util.ArrayList;

import me.codeboy.android.aligntextview.AlignTextView;

import org.json.JSONArray;
import org.json.JSONObject;

public class KeChenXiangView extends AbsoluteLayout implements View.OnTouchListener {
    private MainActivity mainActivity;
    private TextView jiesao, mulu;
    /**
     * kechenjs is the course JSON given to createComponent and is later enriched with "infos",
     * "pricesum" and "vipprice"; xiangjs points to that same object; kechen_shopinfo_json is the
     * parsed detail reply, plus "suoshu", which the tab builders read.
     */
    public JSONObject kechen_shopinfo_json, xiangjs, kechenjs;
    private AbsoluteLayout linear;
    private UpView upView;
    private ImageView shoucang;
    private VERTICALScrollView scrollView;
    private SY_coustombtn view, topView;
    private TextView yingfu, pricesumtxt, goumai, pin;
    /**
     * Full price, then the member discount; both stay 0 for member-only courses or when "shoptype"
     * is absent.
     */
    private float pricesum = 0;
    private float vipprice = 0;
    /**
     * When a caller sets this before the detail reply arrives, the group-buy view opens
     * automatically once the bottom bar turns out visible; showCanTuanClick clears it.
     */
    public boolean showCanTuan = false;
    private SY_coustombtn vippricetxt;
    /**
     * Width left for the buy button, or for the buy and group buttons together, to the right of
     * the member-price label; it is computed in GetKeChenShopInfos.
     */
    private int btncw = 0;
    /**
     * Selected tab: false for intro, true for catalog. It is never reset on reload, so a rebuilt
     * page reopens the last tab chosen.
     */
    private boolean muluorwengao = false;
    /**
     * Views added to linear for the current tab; each tab switch removes all of them before adding
     * new ones.
     */
    private ArrayList<View> arrayList = new ArrayList<>();

    /**
     * Toggles the favorite state. The icon's tag is "0" when not favorited, which sends AddKecheng
     * with the whole course JSON; any other tag sends RemoveKecheng keyed by createtime.
     */
    class shoucang_click implements OnClickListener {

        @Override
        public void onClick(View p1) {
            // Disabled until AddKecheng or RemoveKecheng re-enables it, so a double tap cannot
            // send two requests; if building the request throws, the icon stays disabled.
            shoucang.setEnabled(false);
            try {
                JSONObject js = new JSONObject();
                js.put("phone", mainActivity.userphone);
                if (p1.getTag().toString().equals("0")) {
                    js.put("kechen", xiangjs.toString());
                    js.put("suoshu", kechenjs.getString("suoshu"));
                    new SY_zhuyemessage(mainActivity, mainActivity.dir + mainActivity.JLCYDATA, js, KeChenXiangView.this, "AddKecheng", "post").sendMessage(new Message());
                } else {
                    js.put("createtime", xiangjs.getString("createtime"));
                    new SY_zhuyemessage(mainActivity, mainActivity.dir + mainActivity.JLCYDATA, js, KeChenXiangView.this, "RemoveKecheng", "post").sendMessage(new Message());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public KeChenXiangView(MainActivity mainActivity) {
        super(mainActivity);
        this.mainActivity = mainActivity;
        // Registers the always-true onTouch below for the page background.
        setOnTouchListener(this);
        setBackgroundColor(getResources().getColor(R.color.white_overlay));
        mainActivity.showstate(false);
    }

    @Override
    public boolean onTouch(View p1, MotionEvent p2) {
        // Consumes every touch that reaches the page background, so it does not fall through to
        // views lying beneath this page in its parent.
        return true;
    }

    /**
     * Opens the group-buy view over this page at the page's own size. The group info is a copy of
     * kechenjs "infos" plus ids (the course createtime), suoshu, type "kechen" and endtime.
     */
    public void showCanTuanClick() {
        try {
            // Cleared first so the automatic opening in GetKeChenXiang happens at most once.
            showCanTuan = false;
            CanTuanView cantuanview = new CanTuanView(mainActivity);
            JSONObject js = new JSONObject(kechenjs.getString("infos"));
            // Re-parsing from the string makes a separate object, so the puts below do not change
            // js or kechenjs.
            cantuanview.tuaninfos = new JSONObject(js.toString());
            cantuanview.tuaninfos.put("ids", kechenjs.getString("createtime"));
            cantuanview.tuaninfos.put("suoshu", kechenjs.getString("suoshu"));
            cantuanview.tuaninfos.put("type", "kechen");
            // Throws if "infos" has no endtime; the catch then skips addView, so no half-built
            // view is shown.
            cantuanview.tuaninfos.put("endtime", js.getString("endtime"));
            cantuanview.infos = new JSONObject(kechenjs.toString());
            addView(cantuanview, getLayoutParams().width, getLayoutParams().height);
            cantuanview.supview = KeChenXiangView.this;
            cantuanview.createComponent();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the shop-info reply. On code "true" it rebuilds the page skeleton and sends the
     * detail request; otherwise it shows the server message. It needs this view to already have
     * layout params, because the bar position and the scroll height use getLayoutParams().height.
     */
    public void GetKeChenShopInfos(String msg) throws Exception {
        JSONObject js = new JSONObject(msg);
        if (js.getString("code").equals("true")) {

            mainActivity.DeleteAll(KeChenXiangView.this, 0);

            upView = new UpView(mainActivity);
            addView(upView, mainActivity.mainw, (int) (mainActivity.textHeight * 2.2));
            upView.createComponent("", KeChenXiangView.this);
            upView.view1.setBackgroundColor(getResources().getColor(R.color.transparent));
            upView.setTranslationY(mainActivity.stateHeight);
            // Stores the raw shop info on the course JSON; GetKeChenXiang, showCanTuanClick and
            // the payment views read it from there.
            kechenjs.put("infos", js.getString("message"));
            String endtime = "";
            JSONObject kechen_js = new JSONObject(kechenjs.getString("infos"));
            if (kechen_js.has("shoptype")) {
                // shoptype "1" marks a member-only course, so no price is shown; any other value
                // parses shopprice and vipprice, which throws if either is missing or not numeric.
                if (kechen_js.getString("shoptype").equals("1")) {
                    pricesum = 0;
                    vipprice = 0;
                } else {
                    pricesum = Float.parseFloat(kechen_js.getString("shopprice"));
                    vipprice = Float.parseFloat(kechen_js.getString("vipprice"));
                }
            } else {
                pricesum = 0;
                vipprice = 0;
            }
            // Stored before the member discount below is applied, so "pricesum" always holds the
            // full price, for example "99.0".
            kechenjs.put("pricesum", pricesum + "");
            kechenjs.put("vipprice", vipprice + "");

            scrollView = new VERTICALScrollView(mainActivity);
            LinearLayout linearlayout = new LinearLayout(mainActivity);
            linearlayout.setOrientation(LinearLayout.VERTICAL);
            // -2 is WRAP_CONTENT, so the content grows with its children; linear's height is set
            // explicitly later by the tab builders.
            scrollView.addView(linearlayout, mainActivity.mainw, -2);
            linear = new AbsoluteLayout(mainActivity);
            linearlayout.addView(linear, mainActivity.mainw, -2);

            shoucang = new ImageView(mainActivity);
            linear.addView(shoucang, mainActivity.textHeight, mainActivity.textHeight);
            // A square icon one textHeight wide, placed one textHeight from the right edge; its Y
            // is moved to the tab row once the detail arrives.
            shoucang.setTranslationX(mainActivity.mainw - mainActivity.textHeight * 2);
            shoucang.setTranslationY(0);
            shoucang.setOnClickListener(new shoucang_click());
            shoucang.setEnabled(false);

            int btnh = mainActivity.textHeight * 2;

            // bottom bar with price and buy buttons
            view = new SY_coustombtn(mainActivity);
            addView(view, mainActivity.mainw, btnh);
            view.setBackgroundColor(getResources().getColor(R.color.qianhuise_overlay));
            // Pins the bar to the bottom: page height minus bar height.
            view.setTranslationY(getLayoutParams().height - btnh);

            yingfu = new TextView(mainActivity);
            mainActivity.createText_3(yingfu, "应付:¥", -2, mainActivity.smallfontsize, Gravity.CENTER, view, false, false);
            yingfu.setTranslationX(mainActivity.textHeight);
            // Centers the label vertically in the bar: (btnh - label height) / 2.
            yingfu.setTranslationY((btnh - mainActivity.getRealHeight(yingfu)) / 2);
            yingfu.setTextColor(getResources().getColor(R.color.qianlan));

            if (!mainActivity.vip.equals("false")) {
                // For members the displayed price is net of the discount: shopprice 99 and
                // vipprice 20 show "79.0". Non-members see "99.0" with the label "会员可省¥ 20.0".
                pricesum = pricesum - vipprice;
            }
            pricesumtxt = new TextView(mainActivity);
            mainActivity.createText_3(pricesumtxt, pricesum + "", -2, mainActivity.normalfontsize, Gravity.CENTER, view, true, false);
            pricesumtxt.setTranslationX(yingfu.getTranslationX() + mainActivity.getRealWidth(yingfu) + mainActivity.textHeight / 8);
            // Aligns the bottom of the larger price text with the bottom of the label, nudged down
            // by textHeight/16.
            pricesumtxt.setTranslationY(yingfu.getTranslationY() + mainActivity.getRealHeight(yingfu) - mainActivity.getRealHeight(pricesumtxt) + mainActivity.textHeight / 16);
            pricesumtxt.setTextColor(getResources().getColor(R.color.hongsecolor));

            vippricetxt = new SY_coustombtn(mainActivity);
            view.addView(vippricetxt, -2, -2);
            if (mainActivity.vip.equals("false")) {
                vippricetxt.createMore("会员可省¥ " + vipprice);
                vippricetxt.textView.setTextColor(getResources().getColor(R.color.shenhuise_overlay));
            } else {
                vippricetxt.createMore("已节省¥ " + vipprice);
                vippricetxt.textView.setTextColor(getResources().getColor(R.color.juhuangse));
            }
            vippricetxt.setTranslationX(pricesumtxt.getTranslationX() + mainActivity.getRealWidth(pricesumtxt) + mainActivity.textHeight / 2);
            vippricetxt.setTranslationY(yingfu.getTranslationY());
            vippricetxt.imageView.setColorFilter(getResources().getColor(R.color.juhuangse));

            // Remaining bar width after the member-price label and a half-textHeight gap. With
            // mainw 1080, label X 500, label width 200 and textHeight 60: 1080 - 500 - 200 - 30 =
            // 350.
            btncw = mainActivity.mainw - (int) vippricetxt.getTranslationX() - mainActivity.getRealWidth(vippricetxt) - mainActivity.textHeight / 2;
            goumai = new TextView(mainActivity);
            mainActivity.createText_3(goumai, "购买", -2, mainActivity.normalfontsize, Gravity.CENTER, view, true, false);
            goumai.setTextColor(getResources().getColor(R.color.white_overlay));
            goumai.setBackgroundColor(getResources().getColor(R.color.juhuangse));
            goumai.setTranslationX(vippricetxt.getTranslationX() + vippricetxt.getLayoutParams().width + mainActivity.textHeight / 2);
            goumai.setTranslationY(0);

            pin = new TextView(mainActivity);
            if (kechen_js.has("shopprice")) {
                String tuantype = kechen_js.getString("tuantype");
                // Group buying ("tuantype" "1") splits btncw between buy and group buttons, 350 /
                // 2 = 175 each, with the group button directly right of buy; it also keeps endtime
                // for the detail request.
                if (tuantype.equals("1")) {
                    endtime = kechen_js.getString("endtime");
                    goumai.setLayoutParams(new AbsoluteLayout.LayoutParams(btncw / 2, btnh, 0, 0));
                    mainActivity.createText_3(pin, "拼团", -2, mainActivity.normalfontsize, Gravity.CENTER, view, true, false);
                    pin.setTextColor(getResources().getColor(R.color.white_overlay));
                    pin.setBackgroundColor(getResources().getColor(R.color.qianlan_overlay));
                    pin.setLayoutParams(new AbsoluteLayout.LayoutParams(btncw / 2, btnh, 0, 0));
                    pin.setTranslationY(goumai.getTranslationY());
                    pin.setTranslationX(goumai.getLayoutParams().width + goumai.getTranslationX());
                    pin.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            showCanTuanClick();
                        }
                    });
                } else {
                    goumai.setLayoutParams(new AbsoluteLayout.LayoutParams(btncw, btnh, 0, 0));
                }
            } else {
                goumai.setLayoutParams(new AbsoluteLayout.LayoutParams(btncw, btnh, 0, 0));
            }

            // Tapping the member-price label slides in the membership payment view, sized over the
            // status bar area as well (mainh + stateHeight).
            vippricetxt.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View p1) {
                    mainActivity.huiYuanZhiFuView = new HuiYuanZhiFuView(mainActivity);
                    mainActivity.huiYuanZhiFuView.kechenjson = KeChenXiangView.this.kechenjs;
                    mainActivity.huiYuanZhiFuView.supView = KeChenXiangView.this;
                    mainActivity.frameLayout1.addView(mainActivity.huiYuanZhiFuView, mainActivity.mainw, mainActivity.mainh + mainActivity.stateHeight);
                    mainActivity.huiYuanZhiFuView.createComponent();
                    SY_anminate anminate = new SY_anminate(mainActivity);
                    anminate.zuoyou_open1(mainActivity.huiYuanZhiFuView, KeChenXiangView.this, mainActivity.mainw, p1);
                }
            });
            goumai.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View p1) {
                    try {
                        // The button text is the switch: GetKeChenXiang sets "立即充值" for
                        // member-only courses shown to non-members, which leads to membership
                        // payment; any other text opens the normal purchase view.
                        if (goumai.getText().toString().equals("立即充值")) {
                            mainActivity.huiYuanZhiFuView = new HuiYuanZhiFuView(mainActivity);
                            mainActivity.huiYuanZhiFuView.kechenjson = KeChenXiangView.this.kechenjs;
                            mainActivity.huiYuanZhiFuView.supView = KeChenXiangView.this;
                            mainActivity.frameLayout1.addView(mainActivity.huiYuanZhiFuView, mainActivity.mainw, mainActivity.mainh + mainActivity.stateHeight);
                            mainActivity.huiYuanZhiFuView.createComponent();
                            SY_anminate anminate = new SY_anminate(mainActivity);
                            anminate.zuoyou_open1(mainActivity.huiYuanZhiFuView, KeChenXiangView.this, mainActivity.mainw, p1);
                        } else {
                            mainActivity.gouMaiView = new GouMaiView(mainActivity);
                            mainActivity.frameLayout.addView(mainActivity.gouMaiView, mainActivity.mainw, mainActivity.mainh);
                            // The purchase view gets the same kechenjs object, so the "tuanend"
                            // put below also writes into this page's course JSON.
                            mainActivity.gouMaiView.kechenjson = KeChenXiangView.this.kechenjs;
                            mainActivity.gouMaiView.kechenjson.put("tuanend", "");
                            mainActivity.gouMaiView.supView = KeChenXiangView.this;
                            mainActivity.gouMaiView.createComponent();
                            SY_anminate anminate = new SY_anminate(mainActivity);
                            anminate.zuoyou_open(mainActivity.gouMaiView, KeChenXiangView.this, mainActivity.mainw, p1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Kept hidden until the detail reply decides whether anything can be bought.
            view.setVisibility(INVISIBLE);


            // Same object as kechenjs, not a copy; the favorite request serializes it.
            xiangjs = kechenjs;
            // Scroll height excludes the bar for now; GetKeChenXiang extends it when the bar stays
            // hidden. upView is raised afterwards so the scroll view added later does not cover
            // it.
            addView(scrollView, mainActivity.mainw, getLayoutParams().height - btnh);
            upView.bringToFront();

            JSONObject object = new JSONObject();
            object.put("phone", mainActivity.userphone);
            object.put("createtime", kechenjs.getString("createtime"));
            // Empty unless the course is a group-buy course.
            object.put("endtime", endtime);
            new SY_zhuyemessage(mainActivity, mainActivity.dir + mainActivity.JLCY, object, this, "GetKeChenXiang", "post").sendMessage(new Message());
        } else {
            mainActivity.showError(js.getString("message"));
        }
    }

    /**
     * Entry point: keeps the course JSON and requests shop info. It needs "createtime" and
     * "suoshu"; if either is missing, getString throws, the catch prints it and no request is
     * sent.
     */
    public void createComponent(JSONObject js) {
        try {
            this.kechenjs = js;
            JSONObject object = new JSONObject();
            object.put("createtime", js.getString("createtime"));
            object.put("suoshu", js.getString("suoshu"));
            new SY_zhuyemessage(mainActivity, mainActivity.dir + mainActivity.JLCY, object, this, "GetKeChenShopInfos", "post").sendMessage(new Message());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles the detail reply. It lays out the header over the top of linear, sets the favorite
     * state, decides bar visibility and the scroll height, may open group buying, wires the tabs,
     * renders the current tab and adds the pinned tab bar.
     */
    public void GetKeChenXiang(String msg) throws Exception {
        JSONObject js = new JSONObject(msg);
        if (js.getString("code").equals("true")) {
            JSONObject shopinfo = new JSONObject(js.getString("message"));
            View lineview = new View(mainActivity);
            linear.addView(lineview, mainActivity.mainw, -2);
            lineview.setBackgroundColor(getResources().getColor(R.color.qianhuise_overlay));
            ImageRequest imageRequest = new ImageRequest(mainActivity);
            linear.addView(imageRequest, mainActivity.mainw, -2);
            // A gray placeholder behind the image, both sized mainw by 3/5 of mainw; integer
            // division comes first, so 1080 gives 216 * 3 = 648.
            lineview.setLayoutParams(new AbsoluteLayout.LayoutParams(mainActivity.mainw, mainActivity.mainw / 5 * 3, 0, 0));
            imageRequest.setLayoutParams(new AbsoluteLayout.LayoutParams(mainActivity.mainw, mainActivity.mainw / 5 * 3, 0, 0));
            imageRequest.readDH_Headerimg(kechenjs.getString("suoyue"));

            TextView shuliangtxt = new TextView(mainActivity);
            mainActivity.createText_3(shuliangtxt, shopinfo.getString("oversell") + "人正在学习", -2, mainActivity.normalfontsize, Gravity.LEFT, linear, false, false);
            shuliangtxt.setTextColor(getResources().getColor(R.color.shenhuise_overlay));
            shuliangtxt.setTranslationX(mainActivity.bordertop);
            // Places the learner count over the bottom-left of the header image, half a textHeight
            // above its lower edge.
            shuliangtxt.setTranslationY(lineview.getLayoutParams().height + lineview.getTranslationY() - mainActivity.getRealHeight(shuliangtxt) - mainActivity.textHeight / 2);

            LinearLayout shuomingll = new LinearLayout(mainActivity);
            shuomingll.setOrientation(LinearLayout.VERTICAL);
            linear.addView(shuomingll, getLayoutParams().width - mainActivity.bordertop * 2, -2);
            AlignTextView shuoming = new AlignTextView(mainActivity);
            mainActivity.createText_3(shuoming, shopinfo.getString("shuoming"), shuomingll.getLayoutParams().width, mainActivity.normalfontsize, Gravity.LEFT, shuomingll, false, true);
            shuoming.setTextColor(getResources().getColor(R.color.shenhuise_overlay));
            shuomingll.setTranslationX(mainActivity.bordertop);
            // The description sits directly above the learner count, a quarter textHeight apart,
            // so it grows upward over the image.
            shuomingll.setTranslationY(shuliangtxt.getTranslationY() - mainActivity.getRealHeight(shuomingll) - mainActivity.textHeight / 4);

            TextView title = new TextView(mainActivity);
            mainActivity.createText_3(title, shopinfo.getString("title"), -2, mainActivity.bigfontsize, Gravity.RIGHT, linear, true, false);
            title.setTextColor(getResources().getColor(R.color.white_overlay));
            title.setTranslationX(mainActivity.mainw - mainActivity.getRealWidth(title) - mainActivity.bordertop);
            // The title is right-aligned just below the top bar's height.
            title.setTranslationY(upView.getLayoutParams().height);

            jiesao = new TextView(mainActivity);
            mainActivity.createText_3(jiesao, "介绍", -2, mainActivity.bigfontsize, Gravity.CENTER, linear, false, false);
            jiesao.setTranslationY(lineview.getTranslationY() + lineview.getLayoutParams().height + mainActivity.textHeight / 2);

            // Centers the two tabs with a two-textHeight gap between them. With mainw 1080, tab
            // width 100 and textHeight 60: (1080 - 200 - 120) / 2 = 380, so intro starts at 380
            // and catalog at 380 + 100 + 120 = 600.
            float jiange = (mainActivity.mainw - mainActivity.getRealWidth(jiesao) * 2 - mainActivity.textHeight * 2) / 2;
            jiesao.setTranslationX(jiange);
            jiesao.setLayoutParams(new AbsoluteLayout.LayoutParams(mainActivity.getRealWidth(jiesao), mainActivity.getRealHeight(jiesao), 0, 0));

            mulu = new TextView(mainActivity);
            mainActivity.createText_3(mulu, "目录", -2, mainActivity.bigfontsize, Gravity.CENTER, linear, false, false);
            mulu.setTranslationY(jiesao.getTranslationY());
            mulu.setTranslationX(jiange + jiesao.getLayoutParams().width + mainActivity.textHeight * 2);
            // The catalog tab reuses the intro tab's measured size, so both tabs are the same size
            // and centered as a pair.
            mulu.setLayoutParams(new AbsoluteLayout.LayoutParams(mainActivity.getRealWidth(jiesao), mainActivity.getRealHeight(jiesao), 0, 0));

            shoucang.setTranslationY(mulu.getTranslationY());

            // The same object as shopinfo; adding suoshu gives the tab builders the course's
            // category without going back to kechenjs.
            kechen_shopinfo_json = shopinfo;
            kechen_shopinfo_json.put("suoshu", kechenjs.getString("suoshu"));
            // The tag drives shoucang_click: "1" means favorited, so the next tap removes it.
            if (shopinfo.getString("shoucang").equals("true")) {
                shoucang.setTag("1");
                mainActivity.createImage(shoucang, "img/shoucang.png", false);
            } else {
                shoucang.setTag("0");
                mainActivity.createImage(shoucang, "img/shoucang-copy.png", false);
            }
            shoucang.setEnabled(true);

            // when the bottom bar is hidden, the scroll view takes its height as well
            int cw = scrollView.getLayoutParams().height;
            // True when the viewing record says the course was already bought; it then disables
            // and greys out the buy button.
            boolean buy = false;
            if (!shopinfo.getString("shipinjilu").equals("")) {
                JSONObject jilu = new JSONObject(shopinfo.getString("shipinjilu"));
                if (jilu.getString("orshop").equals("true")) {
                    buy = true;
                    goumai.setEnabled(false);
                    goumai.setBackgroundColor(getResources().getColor(R.color.shenhuise_overlay));
                    goumai.setTextColor(getResources().getColor(R.color.qianhuise_overlay));
                    view.setVisibility(INVISIBLE);
                    // Hides the bar and lets the scroll view cover its space. Every branch
                    // computes from cw taken before any change, so repeated resizing never adds
                    // up.
                    scrollView.setLayoutParams(new LayoutParams(scrollView.getLayoutParams().width, view.getLayoutParams().height + cw, 0, 0));
                } else {
                    view.setVisibility(VISIBLE);
                    scrollView.setLayoutParams(new LayoutParams(scrollView.getLayoutParams().width, cw, 0, 0));
                }
            } else {
                view.setVisibility(VISIBLE);
                scrollView.setLayoutParams(new LayoutParams(scrollView.getLayoutParams().width, cw, 0, 0));
            }

            JSONObject jsobj = new JSONObject(kechenjs.getString("infos"));
            // The course type overrides the purchase record: "0" always hides the bar; "1" shows a
            // membership prompt to non-members and hides the bar for members; other types keep the
            // bar unless cantuan or the record says otherwise; no shoptype hides it.
            if (jsobj.has("shoptype")) {
                if (jsobj.getString("shoptype").equals("0")) {
                    view.setVisibility(INVISIBLE);
                    scrollView.setLayoutParams(new LayoutParams(scrollView.getLayoutParams().width, cw + view.getLayoutParams().height, 0, 0));
                } else if (jsobj.getString("shoptype").equals("1")) {
                    if (mainActivity.vip.equals("false")) {
                        view.setVisibility(VISIBLE);
                        scrollView.setLayoutParams(new LayoutParams(scrollView.getLayoutParams().width, cw, 0, 0));
                        vippricetxt.setVisibility(INVISIBLE);
                        pricesumtxt.setVisibility(INVISIBLE);
                        yingfu.setText("本课程需要会员权限");
                        // This text change also reroutes the buy button to membership payment, and
                        // it re-enables the button even if the purchase record had disabled it.
                        goumai.setText("立即充值");
                        goumai.setEnabled(true);
                        goumai.setBackgroundColor(getResources().getColor(R.color.juhuangse));
                        goumai.setTextColor(getResources().getColor(R.color.baise));
                    } else {
                        view.setVisibility(INVISIBLE);
                        scrollView.setLayoutParams(new LayoutParams(scrollView.getLayoutParams().width, cw + view.getLayoutParams().height, 0, 0));
                    }
                } else {
                    String cantuan = shopinfo.getString("cantuan");
                    // "showyes" forces the bar visible even when already bought.
                    if (cantuan.equals("showyes")) {
                        view.setVisibility(VISIBLE);
                        scrollView.setLayoutParams(new LayoutParams(scrollView.getLayoutParams().width, cw, 0, 0));
                    } else if (cantuan.equals("showno")) {
                        // Without group buying the buy button takes the whole btncw again and the
                        // group button is removed from layout.
                        goumai.setLayoutParams(new AbsoluteLayout.LayoutParams(btncw, goumai.getLayoutParams().height, 0, 0));
                        pin.setVisibility(GONE);
                        if (buy) {
                            view.setVisibility(INVISIBLE);
                            scrollView.setLayoutParams(new LayoutParams(scrollView.getLayoutParams().width, cw + view.getLayoutParams().height, 0, 0));
                        }
                    } else {
                        if (buy) {
                            view.setVisibility(INVISIBLE);
                            scrollView.setLayoutParams(new LayoutParams(scrollView.getLayoutParams().width, cw + view.getLayoutParams().height, 0, 0));
                        }
                    }
                }
            } else {
                view.setVisibility(INVISIBLE);
                scrollView.setLayoutParams(new LayoutParams(scrollView.getLayoutParams().width, cw + view.getLayoutParams().height, 0, 0));
            }

            // Auto-open only when the bar ended up visible, meaning there is something to buy.
            if (showCanTuan && view.getVisibility() == VISIBLE) {
                showCanTuanClick();
            }

            jiesao.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View p1) {
                    muluorwengao = false;
                    showjieshao();
                }
            });
            mulu.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View p1) {
                    muluorwengao = true;
                    showmulu();
                }
            });

            // Renders the tab the user last picked, intro by default.
            if (!muluorwengao) {
                showjieshao();
            } else {
                showmulu();
            }

            showTop();
        } else {
            mainActivity.showError(js.getString("message"));
        }
    }

    /**
     * Adds a copy of the tab row pinned at the top of the page, hidden at first. A scroll listener
     * shows it once the real tabs scroll past, and highlights the selected tab.
     */
    private void showTop() {
        topView = new SY_coustombtn(mainActivity);
        addView(topView, mainActivity.mainw, -2);
        topView.setBackgroundColor(getResources().getColor(R.color.white_overlay));
        // Same centering as the real tabs, so the pinned tabs line up with them horizontally.
        float jiange = (mainActivity.mainw - jiesao.getLayoutParams().width * 2 - mainActivity.textHeight * 2) / 2;
        topView.jiesao = new TextView(mainActivity);
        mainActivity.createText_3(topView.jiesao, "介绍", jiesao.getLayoutParams().width, mainActivity.bigfontsize, Gravity.CENTER, topView, false, false);
        topView.jiesao.setTranslationX(jiange);
        topView.jiesao.setTranslationY(mainActivity.textHeight / 2);

        topView.mulu = new TextView(mainActivity);
        mainActivity.createText_3(topView.mulu, "目录", mulu.getLayoutParams().width, mainActivity.bigfontsize, Gravity.CENTER, topView, false, false);
        topView.mulu.setTranslationX(jiange + jiesao.getLayoutParams().width + mainActivity.textHeight * 2);
        topView.mulu.setTranslationY(mainActivity.textHeight / 2);

        topView.setVisibility(INVISIBLE);

        // Tab height plus one textHeight, giving half a textHeight of padding above and below the
        // tabs.
        topView.setLayoutParams(new LayoutParams(mainActivity.mainw, jiesao.getLayoutParams().height + mainActivity.textHeight, 0, 0));
        topView.jiesao.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View p1) {
                muluorwengao = false;
                showjieshao();
            }
        });
        topView.mulu.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View p1) {
                muluorwengao = true;
                showmulu();
            }
        });

        // show the pinned tab bar once the tabs have scrolled out of view
        scrollView.setScrollViewListener(new ScrollViewListener_1() {

            @Override
            public void onScrollChanged(VERTICALScrollView scrollView2, int x, int y, int oldx, int oldy) {
                // Non-negative once the scroll offset passes the tab's Y minus its height plus
                // half a textHeight. With tab Y 700, height 80 and textHeight 60, the pinned bar
                // appears from scrollY 650.
                float cw = scrollView2.getScrollY() - jiesao.getTranslationY() + jiesao.getLayoutParams().height - mainActivity.textHeight / 2;
                if (cw >= 0) {
                    topView.setVisibility(VISIBLE);
                    if (!muluorwengao) {
                        topView.jiesao.setTextColor(getResources().getColor(R.color.qianlan_overlay));
                        topView.mulu.setTextColor(getResources().getColor(R.color.shenhei));
                    } else {
                        topView.mulu.setTextColor(getResources().getColor(R.color.qianlan_overlay));
                        topView.jiesao.setTextColor(getResources().getColor(R.color.shenhei));
                    }
                } else {
                    topView.setVisibility(INVISIBLE);
                }
            }
        });
    }

    /**
     * Handles the add-favorite reply. On success it switches the icon and tag to favorited,
     * records "shoucang" "true" in the shop-info JSON held by mainActivity.keChenXiangView, and
     * shows a toast.
     */
    public void AddKecheng(String msg) throws Exception {
        JSONObject js = new JSONObject(msg);
        if (js.getString("code").equals("true")) {
            mainActivity.createImage(shoucang, "img/shoucang.png", false);
            shoucang.setTag("1");
            mainActivity.keChenXiangView.kechen_shopinfo_json.put("shoucang", "true");
            Toast.makeText(mainActivity, "收藏成功", Toast.LENGTH_LONG).show();
        } else {
            mainActivity.showError(js.getString("message"));
        }
        // Re-enabled on both success and failure, so the user can retry.
        shoucang.setEnabled(true);
    }

    /**
     * Handles the remove-favorite reply; it mirrors AddKecheng, setting the tag back to "0" and
     * "shoucang" to "false".
     */
    public void RemoveKecheng(String msg) throws Exception {
        JSONObject js = new JSONObject(msg);
        if (js.getString("code").equals("true")) {
            Toast.makeText(mainActivity, "取消收藏", Toast.LENGTH_LONG).show();
            mainActivity.createImage(shoucang, "img/shoucang-copy.png", false);
            shoucang.setTag("0");
            mainActivity.keChenXiangView.kechen_shopinfo_json.put("shoucang", "false");
        } else {
            mainActivity.showError(js.getString("message"));
        }
        shoucang.setEnabled(true);
    }

    /**
     * Renders the intro tab. It styles the tabs, removes the previous tab views, then builds one
     * vertical block from the "jiesao" JSON, which holds "jianjie" and "liangdian" objects, each
     * with a title and content.
     */
    private void showjieshao() {
        JSONObject js = kechen_shopinfo_json;
        // The active tab is disabled so tapping it again does nothing.
        jiesao.setEnabled(false);
        mulu.setEnabled(true);
        jiesao.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        jiesao.setTextColor(getResources().getColor(R.color.qianlan_overlay));
        mulu.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mulu.setTextColor(getResources().getColor(R.color.heisecolor));

        for (int i = 0; i < arrayList.size(); i++) {
            // removeViewInLayout does not itself request a layout; the addView and setLayoutParams
            // calls below do.
            linear.removeViewInLayout(arrayList.get(i));
        }
        arrayList.clear();

        try {
            JSONObject object = new JSONObject(js.getString("jiesao"));
            LinearLayout linearlayout = new LinearLayout(mainActivity);
            linearlayout.setOrientation(LinearLayout.VERTICAL);
            linear.addView(linearlayout, mainActivity.mainw - mainActivity.textHeight * 2, -2);
            linearlayout.setTranslationX(mainActivity.textHeight);
            linearlayout.setTranslationY(jiesao.getTranslationY() + jiesao.getLayoutParams().height + mainActivity.textHeight);

            JSONObject js1 = new JSONObject(object.getString("jianjie"));
            JSONObject js2 = new JSONObject(object.getString("liangdian"));

            TextView title = new TextView(mainActivity);
            // Removes the escaped line-break markers: "a&lt;br>b" becomes "ab". Neither pattern
            // contains regex metacharacters.
            String tit = js1.getString("title").replaceAll("&lt;", "").replaceAll("br>", "");
            mainActivity.createText_3(title, tit, -2, mainActivity.bigfontsize, Gravity.LEFT, linearlayout, true, false);
            View aview = new View(mainActivity);
            // One-pixel-wide spacers give vertical gaps of half or one textHeight between the
            // texts.
            linearlayout.addView(aview, 1, mainActivity.textHeight / 2);
            AlignTextView content = new AlignTextView(mainActivity);
            // Content, and the highlight texts below, lose the same line-break markers as the
            // title.
            String cont = js1.getString("content").replaceAll("&lt;", "").replaceAll("br>", "");
            mainActivity.createText_3(content, cont, linearlayout.getLayoutParams().width, mainActivity.normalfontsize, Gravity.LEFT, linearlayout, false, true);
            aview = new View(mainActivity);
            linearlayout.addView(aview, 1, mainActivity.textHeight);

            TextView title1 = new TextView(mainActivity);
            String tit1 = js2.getString("title").replaceAll("&lt;", "").replaceAll("br>", "");
            mainActivity.createText_3(title1, tit1, -2, mainActivity.bigfontsize, Gravity.LEFT, linearlayout, true, false);
            aview = new View(mainActivity);
            linearlayout.addView(aview, 1, mainActivity.textHeight / 2);
            AlignTextView content1 = new AlignTextView(mainActivity);
            String cont1 = js2.getString("content").replaceAll("&lt;", "").replaceAll("br>", "");
            mainActivity.createText_3(content1, cont1, linearlayout.getLayoutParams().width, mainActivity.normalfontsize, Gravity.LEFT, linearlayout, false, true);
            aview = new View(mainActivity);
            linearlayout.addView(aview, 1, mainActivity.textHeight / 2);

            View endview = linear.getChildAt(linear.getChildCount() - 1);
            // The last child is the block just added, so linear's height becomes the block's top,
            // plus its measured height, plus one textHeight of bottom margin.
            linear.setLayoutParams(new LinearLayout.LayoutParams(mainActivity.mainw, (int) endview.getTranslationY() + mainActivity.getRealHeight(linearlayout) + mainActivity.textHeight));
            // Tracked only after every step succeeded, so the next tab switch removes it.
            arrayList.add(linearlayout);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the catalog from the "mulu" JSON array. Each entry becomes a button stacked one
     * textHeight below whatever is currently linear's last child; with the tab content cleared,
     * the first one lands under the catalog tab.
     */
    public void startmuli() {
        try {
            JSONObject js = kechen_shopinfo_json;
            JSONArray array = new JSONArray(js.getString("mulu"));
            for (int i = 0; i < array.length(); i++) {
                View views = linear.getChildAt(linear.getChildCount() - 1);
                JSONObject jsinfo = new JSONObject(array.getString(i));
                SY_coustombtn btn = new SY_coustombtn(mainActivity);
                linear.addView(btn, mainActivity.mainw, -2);
                btn.createShiPin(jsinfo, js, KeChenXiangView.this, false);
                // Uses the previous child's layout-params height, not a measured height, to find
                // its bottom.
                btn.setTranslationY(views.getTranslationY() + views.getLayoutParams().height + mainActivity.textHeight);
                arrayList.add(btn);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even after a parsing error, sizing linear to the last child's bottom plus one
        // textHeight so the scroll range covers the catalog.
        View views = linear.getChildAt(linear.getChildCount() - 1);
        linear.setLayoutParams(new LinearLayout.LayoutParams(mainActivity.mainw, (int) views.getTranslationY() + views.getLayoutParams().height + mainActivity.textHeight));
    }

    /**
     * Styles the catalog tab as active and removes the intro content.
     */
    public void showmulu() {
        jiesao.setEnabled(true);
        mulu.setEnabled(false);
        mulu.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mulu.setTextColor(getResources().getColor(R.color.qianlan_overlay));
        jiesao.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        jiesao.setTextColor(getResources().getColor(R.color.heisecolor));

        for (int i = 0; i < arrayList.size(); i++) {
            linear.removeViewInLayout(arrayList.get(i));
        }
        arrayList.clear();

        // The catalog views are not built here; a message is posted to JieSaoHandler on the
        // calling thread's looper, passing this page along.
        JieSaoHandler jiesaoHandler = new JieSaoHandler(mainActivity, Looper.myLooper(), KeChenXiangView.this);
        jiesaoHandler.sendEmptyMessage(1);
    }
}
