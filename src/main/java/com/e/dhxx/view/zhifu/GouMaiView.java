/*
 * Shows a purchase screen for one item and drives its payment. setkechenjson must run before
 * createComponent, which draws the header and posts a coupon query. The reply reaches
 * GetYouHuiJuanByUser, which lays out the discount rows, the payment choice, the description and
 * the bottom pay bar. resetPrice derives the payable amount from list price, coupon, member price
 * and currency deduction, and setDiKou feeds a deduction in. Checking a payment option fills the
 * shared static Constants.payinfo; the pay button posts an order through dingdanyuding, and
 * createDingDan starts the WeiPay or AliPay flow, while KeChengGouMai and GouMaiKeCheng send the
 * purchase record and clear payinfo.
 */
package com.e.dhxx.view.zhifu;

import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.e.dhxx.Constants;
import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.donghua.SY_anminate;
import com.e.dhxx.http.ImageRequest;
import com.e.dhxx.http.SY_zhuyemessage;
import com.e.dhxx.scroll.SY_coustombtn;
import com.e.dhxx.view.UpView;
import com.e.dhxx.view.kechen.KeChenXiangView;
import com.e.dhxx.view.wode.youhuijuan.YouHuiJuanView;
import com.e.dhxx.view.zhifu.alipay.AliPay;
import com.e.dhxx.view.zhifu.weixinpay.WeiPay;

import java.text.DecimalFormat;

import org.json.JSONObject;

/**
 * Every child is placed by translationX/Y inside this absolute layout. Each row's offset is
 * computed from the row above it plus that row's measured height, so inserting a row means
 * shifting every offset below it.
 */
public class GouMaiView extends AbsoluteLayout implements View.OnTouchListener {
    private MainActivity mainActivity;
    /**
     * Screen this view was opened from; GouMaiKeCheng passes it to the reward animation and checks
     * whether it is a KeChenXiangView.
     */
    public View supView;
    public ImageRequest movieView;
    /**
     * Item fields under the keys setkechenjson writes. It is public, so callers may add keys such
     * as tuanmodou, which KeChengGouMai checks.
     */
    public JSONObject kechenjson;
    private TextView price;
    private TextView priceyouhuitxt;
    private TextView goumai;
    private SY_coustombtn syCoustombtnyouhui;
    private SY_coustombtn syCoustombtnhuiyuan;
    private SY_coustombtn syCoustombtnmodou;
    private RadioButton radioButton1;
    private RadioButton radioButton2;
    private TextView pricesumtxt;
    /**
     * Coupon currently applied. It must hold a numeric jiazhi string because resetPrice parses it;
     * it is set from the coupon reply and replaced on every resetPrice call.
     */
    private JSONObject youhuijuan;
    /**
     * Becomes true once either payment radio button is checked; dingdanyuding refuses to post an
     * order while it is false.
     */
    private boolean chooser = false;
    /**
     * Payable amount last computed by resetPrice; the radio listeners and dingdanyuding copy it
     * into payinfo as total_amount.
     */
    private float goumaiprice = 0;
    /**
     * Running discount total: resetPrice adds to it, prints it and sets it back to zero, but only
     * when the bottom bar exists.
     */
    private float leijiyouhui = 0;

    /**
     * Stores every argument as a string in a fresh kechenjson, replacing any earlier one.
     * JSONObject.put with a null value removes the key, so a null argument leaves that field
     * absent and later getString calls on it throw.
     */
    public void setkechenjson(String title, String pricesum, String vipprice, String movieimg, String zhuanyetype, String suoshu, String type,String infos,String createtime, View supView,String tuanend) {
        try {
            kechenjson = new JSONObject();
            kechenjson.put("title", title);
            kechenjson.put("pricesum", pricesum);
            kechenjson.put("vipprice", vipprice);
            kechenjson.put("movieimg", movieimg);
            kechenjson.put("zhuanyetype", zhuanyetype);
            kechenjson.put("suoshu", suoshu);
            kechenjson.put("type", type);
            kechenjson.put("infos", infos);
            kechenjson.put("createtime", createtime);
            kechenjson.put("tuanend", tuanend);
            this.supView = supView;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Takes a MainActivity rather than a plain Context because layout reads its size and font
     * fields and opens other screens through it. Registering itself as touch listener lets the
     * background consume touches that reach it.
     */
    public GouMaiView(MainActivity context) {
        super(context);
        mainActivity = context;
        this.setBackgroundColor(getResources().getColor(R.color.white_overlay));
        this.setOnTouchListener(this);
    }

    public void createComponent() {
        try {
            mainActivity.DeleteAll(this, 0);
            UpView upView = new UpView(mainActivity);
            // Header height is 2.2 text heights truncated to int: with textHeight 50 it is 110 px.
            this.addView(upView, mainActivity.mainw, (int) (mainActivity.textHeight * 2.2));
            upView.createComponent(kechenjson.getString("title"), this);
            movieView = new ImageRequest(mainActivity);
            movieView.readDH_Headerimg(kechenjson.getString("movieimg"));
            // Cover image is a square four text heights wide, inset one textHeight from the left
            // and one below the header.
            this.addView(movieView, mainActivity.textHeight * 4, mainActivity.textHeight * 4);
            movieView.setTranslationX(mainActivity.textHeight);
            movieView.setTranslationY(upView.getLayoutParams().height + mainActivity.textHeight);

            TextView textviewTitle = new TextView(mainActivity);
            mainActivity.createText_3(textviewTitle, kechenjson.getString("title"), AbsoluteLayout.LayoutParams.WRAP_CONTENT, mainActivity.bigfontsize, Gravity.CENTER, this, true, false);
            // Title starts one textHeight right of the image's right edge; the tag and price lines
            // below reuse this X.
            textviewTitle.setTranslationX(movieView.getTranslationX() + movieView.getLayoutParams().width + mainActivity.textHeight);
            textviewTitle.setTranslationY(movieView.getTranslationY());

            TextView textviewbiaoqian = new TextView(mainActivity);
            mainActivity.createText_3(textviewbiaoqian, "标签：" + kechenjson.getString("zhuanyetype"), AbsoluteLayout.LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize, Gravity.CENTER, this, false, false);
            textviewbiaoqian.setTranslationX(textviewTitle.getTranslationX());
            // Each line's Y is the previous line's Y plus its measured height plus half a
            // textHeight gap.
            textviewbiaoqian.setTranslationY(textviewTitle.getTranslationY() + mainActivity.getRealHeight(textviewTitle) + mainActivity.textHeight / 2);
            textviewbiaoqian.setTextColor(getResources().getColor(R.color.shenhuise_overlay));

            // price shows the raw list price from kechenjson; the discounted amount goes to
            // pricesumtxt in the bottom bar.
            price = new TextView(mainActivity);
            mainActivity.createText_3(price, "¥" + kechenjson.getString("pricesum"), AbsoluteLayout.LayoutParams.WRAP_CONTENT, mainActivity.bigfontsize, Gravity.CENTER, this, true, false);
            price.setTranslationX(textviewTitle.getTranslationX());
            price.setTranslationY(textviewbiaoqian.getTranslationY() + mainActivity.getRealHeight(textviewbiaoqian) + mainActivity.textHeight / 2);
            price.setTextColor(getResources().getColor(R.color.juhuangse));

            //网络请求，查询是否有优惠卷
            JSONObject jsonObject = new JSONObject();
            // The query is keyed by the user's phone and the item's suoshu. The SY_zhuyemessage
            // gets this view and the name GetYouHuiJuanByUser, whose method takes the reply text,
            // and the rest of the screen is built only when that reply is handled. kechenjson must
            // already be set, or getString on null throws and the catch only prints it.
            jsonObject.put("phone", mainActivity.userphone);
            jsonObject.put("suoshu", kechenjson.getString("suoshu"));
            SY_zhuyemessage sybDingdanHuoqu = new SY_zhuyemessage(mainActivity, mainActivity.dir + mainActivity.JLCY, jsonObject, this, "GetYouHuiJuanByUser", "post");
            sybDingdanHuoqu.sendMessage(new Message());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Parses a reply of the form code/message, where message is itself a JSON string holding
     * youhuijuan, shuoming and the modou, modou1 and man fields read by resetMoDou. Only a code
     * equal to the string "true" builds the rest of the screen. Any other code, and any parse,
     * missing-key or number-format exception (a non-numeric jiazhi included), shows an error and
     * leaves only the header.
     */
    public void GetYouHuiJuanByUser(String result) throws Exception {
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getString("code").equals("true")) {
                JSONObject jsonObject1 = new JSONObject(jsonObject.getString("message"));
                youhuijuan = new JSONObject(jsonObject1.getString("youhuijuan"));
                float jiazhi = Float.parseFloat(youhuijuan.getString("jiazhi"));
                //优惠卷
                View view = new View(mainActivity);
                // Divider lines span the width minus one textHeight on each side and are 1 px
                // high.
                this.addView(view, mainActivity.mainw - mainActivity.textHeight * 2, 1);
                view.setBackgroundColor(getResources().getColor(R.color.qianhuise_overlay));
                view.setTranslationX(mainActivity.textHeight);
                view.setTranslationY(movieView.getTranslationY() + movieView.getLayoutParams().height + mainActivity.textHeight / 2);

                TextView textView = new TextView(mainActivity);
                mainActivity.createText_3(textView, "优惠卷", AbsoluteLayout.LayoutParams.WRAP_CONTENT, mainActivity.bigfontsize, Gravity.LEFT, this, true, false);
                textView.setTranslationX(mainActivity.textHeight);
                textView.setTranslationY(view.getTranslationY() + view.getLayoutParams().height + mainActivity.textHeight / 2);

                syCoustombtnyouhui = new SY_coustombtn(mainActivity);
                this.addView(syCoustombtnyouhui, AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT);
                if (jiazhi != 0) {
                    syCoustombtnyouhui.createMore("已自动使用优惠卷  -" + jiazhi);
                } else {
                    syCoustombtnyouhui.createMore("未使用惠卷");
                }
                // Centers the button on its label row, then nudges it up by textHeight/16. For
                // example, label 60, button 40 and textHeight 64 give label Y + 10 − 4. Its X is
                // set later by resetPrice.
                syCoustombtnyouhui.setTranslationY(textView.getTranslationY() + (mainActivity.getRealHeight(textView) - syCoustombtnyouhui.getLayoutParams().height) / 2 - mainActivity.textHeight / 16);
                //优惠卷结束


                //会员折扣
                View view1 = new View(mainActivity);
                this.addView(view1, mainActivity.mainw - mainActivity.textHeight * 2, 1);
                view1.setBackgroundColor(getResources().getColor(R.color.qianhuise_overlay));
                view1.setTranslationX(mainActivity.textHeight);
                view1.setTranslationY(textView.getTranslationY() + mainActivity.getRealHeight(textView) + mainActivity.textHeight / 2);

                TextView textView1 = new TextView(mainActivity);
                mainActivity.createText_3(textView1, "会员折扣", AbsoluteLayout.LayoutParams.WRAP_CONTENT, mainActivity.bigfontsize, Gravity.LEFT, this, true, false);
                textView1.setTranslationX(mainActivity.textHeight);
                textView1.setTranslationY(view1.getTranslationY() + view1.getLayoutParams().height + mainActivity.textHeight / 2);

                syCoustombtnhuiyuan = new SY_coustombtn(mainActivity);
                this.addView(syCoustombtnhuiyuan, AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT);
                // Text is left blank here; resetHuiYuan fills it and sets the X once the rest of
                // the screen exists.
                syCoustombtnhuiyuan.createMore("");
                syCoustombtnhuiyuan.setTranslationY(textView1.getTranslationY() + (mainActivity.getRealHeight(textView1) - syCoustombtnhuiyuan.getLayoutParams().height) / 2 - mainActivity.textHeight / 16);
                //会员折扣结束


                //画币
                View view2 = new View(mainActivity);
                this.addView(view2, mainActivity.mainw - mainActivity.textHeight * 2, 1);
                view2.setBackgroundColor(getResources().getColor(R.color.qianhuise_overlay));
                view2.setTranslationX(mainActivity.textHeight);
                view2.setTranslationY(textView1.getTranslationY() + mainActivity.getRealHeight(textView1) + mainActivity.textHeight / 2);

                TextView textView2 = new TextView(mainActivity);
                mainActivity.createText_3(textView2, "画币", AbsoluteLayout.LayoutParams.WRAP_CONTENT, mainActivity.bigfontsize, Gravity.LEFT, this, true, false);
                textView2.setTranslationX(mainActivity.textHeight);
                textView2.setTranslationY(view2.getTranslationY() + view2.getLayoutParams().height + mainActivity.textHeight / 2);

                syCoustombtnmodou = new SY_coustombtn(mainActivity);
                this.addView(syCoustombtnmodou, AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT);
                // Blank for now; resetMoDou writes the real text and right-aligns the button.
                syCoustombtnmodou.createMore("");
                syCoustombtnmodou.setTranslationY(textView2.getTranslationY() + (mainActivity.getRealHeight(textView2) - syCoustombtnmodou.getLayoutParams().height) / 2 - mainActivity.textHeight / 16);
                //画币结束

                //线条结束
                View view3 = new View(mainActivity);
                this.addView(view3, mainActivity.mainw - mainActivity.textHeight * 2, 1);
                view3.setBackgroundColor(getResources().getColor(R.color.qianhuise_overlay));
                view3.setTranslationX(mainActivity.textHeight);
                view3.setTranslationY(textView2.getTranslationY() + mainActivity.getRealHeight(textView2) + mainActivity.textHeight / 2);


                //点击监听
                syCoustombtnyouhui.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //增加优惠卷选择
                        YouHuiJuanView youHuiJuanView = new YouHuiJuanView(mainActivity);
                        mainActivity.frameLayout.addView(youHuiJuanView, mainActivity.mainw, mainActivity.mainh);
                        youHuiJuanView.chooser = true;
                        youHuiJuanView.supView = GouMaiView.this;
                        youHuiJuanView.createComponent();

                        SY_anminate sy_anminate = new SY_anminate(mainActivity);
                        sy_anminate.zuoyou_open(youHuiJuanView, GouMaiView.this, mainActivity.mainw, view);
                    }
                });
                syCoustombtnhuiyuan.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The member payment screen is kept on mainActivity and shares this item's
                        // kechenjson object.
                        mainActivity.huiYuanZhiFuView = new HuiYuanZhiFuView(mainActivity);
                        mainActivity.huiYuanZhiFuView.kechenjson = kechenjson;
                        mainActivity.huiYuanZhiFuView.supView = GouMaiView.this;
                        mainActivity.frameLayout.addView(mainActivity.huiYuanZhiFuView, mainActivity.mainw, mainActivity.mainh);
                        mainActivity.huiYuanZhiFuView.createComponent();

                        SY_anminate sy_anminate = new SY_anminate(mainActivity);
                        sy_anminate.zuoyou_open(mainActivity.huiYuanZhiFuView, GouMaiView.this, mainActivity.mainw, view);
                    }
                });

                syCoustombtnmodou.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // No slide animation is started here, unlike the other two rows.
                            // createComponent gets the item's suoshu. When modou1 is "0",
                            // resetMoDou's touch listener consumes every touch, so this click
                            // never fires.
                            mainActivity.moDouDiKouView = new MoDouDiKouView(mainActivity);
                            mainActivity.frameLayout.addView(mainActivity.moDouDiKouView, mainActivity.mainw, mainActivity.mainh);
                            mainActivity.moDouDiKouView.supView = GouMaiView.this;
                            mainActivity.moDouDiKouView.createComponent(kechenjson.getString("suoshu"));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                //选择支付方式
                TextView paywaytext = new TextView(mainActivity);
                // Label font is about five-sixths of the normal size.
                mainActivity.createText_3(paywaytext, "选择支付方式", AbsoluteLayout.LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize / 6 * 5, Gravity.CENTER, this, false, false);
                paywaytext.setTextColor(getResources().getColor(R.color.shenhuise_overlay));
                paywaytext.setTranslationX(mainActivity.textHeight);
                paywaytext.setTranslationY(view3.getTranslationY() + mainActivity.textHeight / 2);

                // The RadioGroup keeps the two options mutually exclusive, so only the newly
                // checked button's listener sees b as true.
                RadioGroup radioGroup = new RadioGroup(mainActivity);
                radioGroup.setOrientation(LinearLayout.VERTICAL);
                this.addView(radioGroup, AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT);
                radioGroup.setTranslationY(paywaytext.getTranslationY() + mainActivity.getRealHeight(paywaytext) + mainActivity.textHeight / 2);
                radioGroup.setTranslationX(paywaytext.getTranslationX());

                radioButton1 = new RadioButton(mainActivity);
                radioGroup.addView(radioButton1, AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT);
                radioButton1.setText("微信支付");
                radioButton1.setTextColor(getResources().getColor(R.color.shenhuise_overlay));
                radioButton2 = new RadioButton(mainActivity);
                radioGroup.addView(radioButton2, AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT);
                radioButton2.setText("支付宝支付");
                radioButton2.setTextColor(getResources().getColor(R.color.shenhuise_overlay));


                //课程描述
                View view5 = new View(mainActivity);
                // The description background fills from below the radio group to the bottom of
                // this layout. For example, height 1800, group Y 900, group height 200 and
                // textHeight 64 give 668 px. getLayoutParams() is null unless this view already
                // sits in a parent, so it must be attached before the reply is handled.
                this.addView(view5, mainActivity.mainw, this.getLayoutParams().height - (int)radioGroup.getTranslationY()-mainActivity.getRealHeight(radioGroup)-mainActivity.textHeight/2);
                view5.setTranslationY(radioGroup.getTranslationY() + mainActivity.getRealHeight(radioGroup) + mainActivity.textHeight / 2);
                view5.setBackgroundColor(getResources().getColor(R.color.qianhuise_overlay));

                TextView shuomingtext = new TextView(mainActivity);
                // Description text is wrapped to the width minus three text heights.
                mainActivity.createText_3(shuomingtext, jsonObject1.getString("shuoming"), mainActivity.mainw - mainActivity.textHeight * 3, mainActivity.normalfontsize, Gravity.LEFT, this, false, true);
                shuomingtext.setTextColor(getResources().getColor(R.color.black_overlay));
                shuomingtext.setTranslationY(view5.getTranslationY() + mainActivity.textHeight / 2);
                shuomingtext.setTranslationX(mainActivity.textHeight);


                //底部支付区域
                int hei = mainActivity.textHeight * 2;
                View view4 = new View(mainActivity);
                this.addView(view4, mainActivity.mainw, hei);
                view4.setBackgroundColor(getResources().getColor(R.color.white_overlay));
                view4.setTranslationY(this.getLayoutParams().height - hei);

                TextView textView4 = new TextView(mainActivity);
                mainActivity.createText_3(textView4, "实际应付：¥", LayoutParams.WRAP_CONTENT, mainActivity.smallfontsize, Gravity.CENTER, this, false, false);
                textView4.setTranslationX(mainActivity.textHeight);
                textView4.setTranslationY(view4.getTranslationY() + mainActivity.textHeight / 2 - mainActivity.textHeight / 8);

                pricesumtxt = new TextView(mainActivity);
                mainActivity.createText_3(pricesumtxt, "0.0", LayoutParams.WRAP_CONTENT, (int) (mainActivity.bigfontsize * 1.1), Gravity.CENTER, this, true, false);
                pricesumtxt.setTranslationX(textView4.getTranslationX() + mainActivity.getRealWidth(textView4) + mainActivity.textHeight / 8);
                pricesumtxt.setTranslationY(view4.getTranslationY());
                pricesumtxt.setTextColor(getResources().getColor(R.color.hongsecolor));

                TextView textView5 = new TextView(mainActivity);
                mainActivity.createText_3(textView5, "累计优惠：¥", LayoutParams.WRAP_CONTENT, mainActivity.smallfontsize, Gravity.CENTER, this, false, false);
                textView5.setTranslationX(textView4.getTranslationX());
                // The discount label is placed against the bottom of mainActivity.mainh rather
                // than relative to the bar's Y.
                textView5.setTranslationY(mainActivity.mainh - mainActivity.getRealHeight(textView5) - mainActivity.textHeight / 8);
                textView5.setTextColor(getResources().getColor(R.color.shenhuise_overlay));

                priceyouhuitxt = new TextView(mainActivity);
                mainActivity.createText_3(priceyouhuitxt, "0.0元", LayoutParams.WRAP_CONTENT, mainActivity.smallfontsize, Gravity.CENTER, this, true, false);
                priceyouhuitxt.setTranslationX(textView5.getTranslationX() + mainActivity.getRealWidth(textView5) + mainActivity.textHeight / 8);
                priceyouhuitxt.setTranslationY(textView5.getTranslationY());
                priceyouhuitxt.setTextColor(getResources().getColor(R.color.shenhuise_overlay));

                // The pay button starts grey and disabled; a radio listener recolours and enables
                // it.
                goumai = new TextView(mainActivity);
                mainActivity.createText_3(goumai, "支付", LayoutParams.WRAP_CONTENT, mainActivity.bigfontsize, Gravity.CENTER, this, true, false);
                goumai.setTextColor(getResources().getColor(R.color.shenhuise_overlay));
                goumai.setBackgroundColor(getResources().getColor(R.color.qianhuise_overlay));
                goumai.setLayoutParams(new AbsoluteLayout.LayoutParams(mainActivity.textHeight * 6, hei, 0, 0));
                goumai.setTranslationX(mainActivity.mainw - goumai.getLayoutParams().width);
                goumai.setTranslationY(view4.getTranslationY());
                goumai.setEnabled(false);
                goumai.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //直接调用
                        dingdanyuding();
                    }
                });
                // Order matters here. Both reset calls and setDiKou need the buttons created
                // above, and setDiKou runs after pricesumtxt exists, so resetPrice writes the
                // first payable amount and discount total into the bar.
                resetHuiYuan();
                resetMoDou(jsonObject1);

                syCoustombtnmodou.modou = 0;
                syCoustombtnmodou.modoudikou = 0;
                // Starts with no currency deduction, so the first price is list price minus
                // coupon, and minus vipprice for members.
                setDiKou(0, 0);
                // Each check writes subject, total_amount, body and type into the shared static
                // payinfo and snapshots goumaiprice at that moment. dingdanyuding writes
                // total_amount again, so a later discount change still reaches the order.
                radioButton1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        //微信支付
                        if (b) {
                            goumai.setTextColor(getResources().getColor(R.color.white_overlay));
                            goumai.setBackgroundColor(getResources().getColor(R.color.juhuangse));
                            pricesumtxt.setText(goumaiprice + "");
                            goumai.setEnabled(true);

                            try {
                                Constants.payinfo.remove("type");
                                DecimalFormat df = new DecimalFormat("#");
                                Constants.payinfo.put("subject", kechenjson.getString("title"));
                                Constants.payinfo.put("total_amount", goumaiprice + "");
                                Constants.payinfo.put("body", "购买" + kechenjson.getString("title"));
                                Constants.payinfo.put("type", "wxpay");
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            // Unblocks dingdanyuding; it stays true even though the group never
                            // unchecks both options.
                            chooser = true;
                        }
                    }
                });

                radioButton2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        //支付宝支付
                        if (b) {
                            goumai.setTextColor(getResources().getColor(R.color.white_overlay));
                            goumai.setBackgroundColor(getResources().getColor(R.color.juhuangse));
                            pricesumtxt.setText(goumaiprice + "");
                            goumai.setEnabled(true);
                            try {
                                Constants.payinfo.remove("type");
                                DecimalFormat df = new DecimalFormat("#");
                                Constants.payinfo.put("subject", kechenjson.getString("title"));
                                Constants.payinfo.put("total_amount", goumaiprice + "");
                                Constants.payinfo.put("body", "购买" + kechenjson.getString("title"));
                                // createDingDan sends every type other than wxpay, alipay
                                // included, to its AliPay branch.
                                Constants.payinfo.put("type", "alipay");
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            chooser = true;
                        }
                    }
                });
            } else {
                mainActivity.showError(jsonObject.getString("message"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            mainActivity.showError(ex.getMessage());
        }
    }

    /**
     * Without a checked payment option it shows a prompt and sends nothing. Otherwise it marks
     * payinfo as a shop purchase, refreshes total_amount, and posts the phone, the suoshu and the
     * serialized payinfo to the JLCYDATA address, passing createDingDan's name for the reply.
     */
    public void dingdanyuding() {
        if (!chooser) {
            mainActivity.showError("请选择支付方式");
            return;
        }
        try {
            Constants.payinfo.put("payfor", "shop");
            Constants.payinfo.put("total_amount", goumaiprice + "");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone", mainActivity.userphone);
            jsonObject.put("suoshu", kechenjson.getString("suoshu"));
            jsonObject.put("payinfo", Constants.payinfo.toString());
            SY_zhuyemessage sybDingdanHuoqu = new SY_zhuyemessage(mainActivity, mainActivity.dir + mainActivity.JLCYDATA, jsonObject, this, "createDingDan", "post");
            sybDingdanHuoqu.sendMessage(new Message());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Continues only when code is "true" and payinfo still has a non-empty subject. A radio
     * listener sets subject and GouMaiKeCheng removes it; without it the method returns silently.
     * The server's message is stored as createtime before the payment class starts. A failing code
     * shows a generic error, and parse exceptions propagate to the caller.
     */
    public void createDingDan(String result) throws Exception {
        JSONObject jsonObject = new JSONObject(result);
        if (jsonObject.getString("code").equals("true")) {
            if (!Constants.payinfo.has("subject"))
                return;
            if (Constants.payinfo.getString("subject").equals(""))
                return;

            Constants.payinfo.put("createtime", jsonObject.getString("message"));

            //调用支付
            mainActivity.progressView.show("正在调用支付");
            // Only the exact string wxpay selects WeiPay. Any other type value goes to AliPay, and
            // a missing type makes getString throw.
            if (Constants.payinfo.getString("type").equals("wxpay")) {
                WeiPay weiPay = new WeiPay(mainActivity);
                weiPay.weixinpay_click();
            } else {
                AliPay aliPay = new AliPay(mainActivity);
                aliPay.doAPPay_click();
            }
        } else {
            mainActivity.showError("操作错误");
        }
    }

    /**
     * Builds the purchase record from the phone, the coupon JSON, the currency amount, the item
     * fields and payinfo, and posts it to JLCYDATA with GouMaiKeCheng named for the reply. When
     * opened from a KeChenXiangView, type is fixed to kechen and infos is left out. youhuijuan
     * must already be set, or toString throws and the catch only prints it.
     */
    public void KeChengGouMai() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone", mainActivity.userphone);
            jsonObject.put("youhuijuan", youhuijuan.toString());
            jsonObject.put("modou", syCoustombtnmodou.modou + "");//画币
            //在参数  课程描述type 分支
            if (supView instanceof KeChenXiangView) {
                jsonObject.put("createtime", kechenjson.getString("createtime"));
                jsonObject.put("title", kechenjson.getString("title"));
                jsonObject.put("type", "kechen");
                jsonObject.put("tuanend", kechenjson.getString("tuanend"));
            } else {
                jsonObject.put("createtime", kechenjson.getString("createtime"));
                jsonObject.put("title", kechenjson.getString("title"));
                jsonObject.put("type", kechenjson.getString("type"));
                jsonObject.put("infos", kechenjson.getString("infos"));
                jsonObject.put("tuanend", kechenjson.getString("tuanend"));
            }
            // setkechenjson never writes tuanmodou, so pintuan is true only when a caller has put
            // that key into the public kechenjson.
            if(kechenjson.has("tuanmodou")){
                jsonObject.put("pintuan","true");
                jsonObject.put("tuanmodou",kechenjson.getString("tuanmodou"));
            }else{
                jsonObject.put("pintuan","false");
            }

            jsonObject.put("suoshu", kechenjson.getString("suoshu"));
            jsonObject.put("payinfo", Constants.payinfo.toString());
            SY_zhuyemessage sybDingdanHuoqu = new SY_zhuyemessage(mainActivity, mainActivity.dir + mainActivity.JLCYDATA, jsonObject, this, "GouMaiKeCheng", "post");
            sybDingdanHuoqu.sendMessage(new Message());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * On success it rebuilds the detail screen when that screen opened this one, plays the reward
     * animation on supView with the server message, and closes this view. After either branch
     * completes, the listed payinfo keys are removed, so createDingDan returns early until a radio
     * button writes subject again.
     */
    public void GouMaiKeCheng(String result) throws Exception {
        JSONObject jsonObject = new JSONObject(result);
        if (jsonObject.getString("code").equals("true")) {
            if (supView instanceof KeChenXiangView) {
                mainActivity.keChenXiangView.createComponent(kechenjson);
            }
            mainActivity.jiangLiTeXiaoView.yanshidonghua(supView,jsonObject.getString("message"));
            SY_anminate sy_anminate = new SY_anminate(mainActivity);
            sy_anminate.zuoyou_close(GouMaiView.this, true);
        } else {
            mainActivity.showError(jsonObject.getString("message"));
        }
        Constants.payinfo.remove("payfor");
        Constants.payinfo.remove("subject");
        Constants.payinfo.remove("total_amount");
        Constants.payinfo.remove("body");
        Constants.payinfo.remove("type");
        Constants.payinfo.remove("time");
        Constants.payinfo.remove("createtime");
        Constants.payinfo.remove("dingdanhao");
    }

    /**
     * Stores the currency count and its money value on the currency button, then recomputes the
     * price with the current coupon. A bad coupon value is only printed.
     */
    public void setDiKou(long modousum, float moneysum) {
        syCoustombtnmodou.modou = modousum;
        syCoustombtnmodou.modoudikou = moneysum;
        try {
            resetPrice(youhuijuan);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A modou1 of "0" disables the row: the touch listener returns true, consuming every touch
     * before the click listener can run. Any other value shows the balance from modou and the
     * threshold from man. The button is right-aligned one textHeight from the edge after
     * createMore has given it its width.
     */
    public void resetMoDou(JSONObject jsonObject) throws Exception {
        mainActivity.DeleteAll(syCoustombtnmodou, 0);
        if (jsonObject.getString("modou1").equals("0")) {
            //不可以画币
            syCoustombtnmodou.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            syCoustombtnmodou.createMore("该商品不支持画币抵扣");
        } else {
            syCoustombtnmodou.createMore("共" + jsonObject.getString("modou") + "，满" + jsonObject.getString("man") + "可用");
        }
        syCoustombtnmodou.setTranslationX(mainActivity.mainw - syCoustombtnmodou.getLayoutParams().width - mainActivity.textHeight);
    }

    /**
     * Shows the renewal text when vip is anything but "false", then recolours the last four
     * characters with qianlan_overlay. For example, "会员可优惠20元，成为会员" has 13 characters, so
     * characters 9 to 13, the four-character action phrase, change colour; both endings are four
     * characters long.
     */
    public void resetHuiYuan() throws Exception {
        mainActivity.DeleteAll(syCoustombtnhuiyuan, 0);
        if (!mainActivity.vip.equals("false")) {
            syCoustombtnhuiyuan.createMore("会员可优惠" + kechenjson.getString("vipprice") + "元，续费会员");
        } else {
            syCoustombtnhuiyuan.createMore("会员可优惠" + kechenjson.getString("vipprice") + "元，成为会员");
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(syCoustombtnhuiyuan.textView.getText().toString());
        ForegroundColorSpan redSpan = new ForegroundColorSpan(this.getResources().getColor(R.color.qianlan_overlay));
        builder.setSpan(redSpan, syCoustombtnhuiyuan.textView.getText().toString().length() - 4, syCoustombtnhuiyuan.textView.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        syCoustombtnhuiyuan.textView.setText(builder);
        syCoustombtnhuiyuan.setTranslationX(mainActivity.mainw - syCoustombtnhuiyuan.getLayoutParams().width - mainActivity.textHeight);
    }

    /**
     * Replaces the stored coupon, then computes goumaiprice = pricesum − jiazhi, minus vipprice
     * for members, minus the currency deduction. For example, with pricesum 100, jiazhi 10,
     * vipprice 20 and deduction 5, a member pays 65.0 and sees 35.0元 as total discount, while a
     * non-member pays 85.0 and sees 15.0元. The values are floats, so the text keeps a decimal
     * point.
     */
    public void resetPrice(JSONObject jsonObject) throws Exception {
        youhuijuan = jsonObject;
        float jiazhi = Float.parseFloat(jsonObject.getString("jiazhi"));
        if (mainActivity.vip.equals("false")) {
            //不是vip
            goumaiprice = Float.parseFloat(kechenjson.getString("pricesum")) - jiazhi;
            leijiyouhui += jiazhi;
        } else {
            goumaiprice = Float.parseFloat(kechenjson.getString("pricesum")) - jiazhi - Float.parseFloat(kechenjson.getString("vipprice"));
            leijiyouhui += jiazhi;
            leijiyouhui += Float.parseFloat(kechenjson.getString("vipprice"));
        }
        goumaiprice = goumaiprice - syCoustombtnmodou.modoudikou;
        mainActivity.DeleteAll(syCoustombtnyouhui, 0);
        if (jiazhi != 0) {
            syCoustombtnyouhui.createMore("已自动使用优惠卷  -" + jiazhi);
        } else {
            syCoustombtnyouhui.createMore("未使用优惠券");
        }
        syCoustombtnyouhui.setTranslationX(mainActivity.mainw - syCoustombtnyouhui.getLayoutParams().width - mainActivity.textHeight);
        syCoustombtnyouhui.textView.setTextColor(getResources().getColor(R.color.juhuangse));

        // pricesumtxt is null until the bottom bar is built. A call before that updates only
        // goumaiprice and the coupon button, and leijiyouhui keeps what was added.
        if (pricesumtxt != null) {
            pricesumtxt.setText(goumaiprice + "");
            //计算画币的抵扣，增加画币抵扣的优惠价格
            leijiyouhui += syCoustombtnmodou.modoudikou;
            priceyouhuitxt.setText(leijiyouhui + "元");
            leijiyouhui = 0;
        }
    }

    /**
     * Touches that reach this background are consumed, so they do not pass to views stacked
     * beneath it in the frame layout.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
