/*
 * Builds the home screen: a top separator, a tappable search bar, a message icon, a dark overlay
 * and a pull-down scroll whose content is rebuilt from the server's home-page response.
 * createComponent lays out the fixed parts, opens the socket and calls httprequest. The request
 * object is given this view and a name such as "GetShouYe" or "GetKeChenByIds", matching the
 * public handlers that take the response string. GetShouYe clears the scroll content and stacks a
 * banner carousel, a menu grid and the course, knowledge and discussion sections, each placed
 * below the current last child of content_liner, so the print calls must keep their order. Tapping
 * an entry builds a full-screen page, adds it to an activity frame layout and slides it in with
 * SY_anminate, while checkPush handles a launch from a notification and a one-off promotional
 * card.
 */
package com.e.dhxx.view.shouye;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.donghua.SY_anminate;
import com.e.dhxx.http.RoundImageView;
import com.e.dhxx.http.SY_zhuyemessage;
import com.e.dhxx.scroll.SY_coustombtn;
import com.e.dhxx.scroll.SY_previewscroll;
import com.e.dhxx.scroll.SY_shouyescroll;
import com.e.dhxx.view.DH_fangwen;
import com.e.dhxx.view.gongju.chaxun.ChaXunSubView;
import com.e.dhxx.view.gongju.jisuan.JiSuanSubView;
import com.e.dhxx.view.gongju.tupian.TuPianSubSubView;
import com.e.dhxx.view.kechen.KeChenXiangView;
import com.e.dhxx.view.shouye.jiaoliuquan.JiaoLiuQuanView;
import com.e.dhxx.view.shouye.push.PushView;
import com.e.dhxx.view.shouye.shousuo.ShouYeShouSuo;
import com.e.dhxx.view.shouye.zhishiku.ZhiShiKuSubView;
import com.e.dhxx.view.shouye.zhishiku.ZhiShiKuView;
import com.e.dhxx.view.wode.youhuijuan.YouHuiJuanView;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShouYeView extends AbsoluteLayout implements View.OnTouchListener {
    /**
     * One-pixel, full-width coloured line at the very top, created in createComponent.
     */
    private View bk2;
    /**
     * Black overlay twice the screen height, created fully transparent; this class never changes
     * its alpha after creation.
     */
    public View bkView;
    /**
     * Full-screen child that starts invisible; showShouChang reveals it and calls its sql method.
     */
    public OldView oldView;
    /**
     * Unread-message dot, created only when mainActivity.push is "false"; otherwise it stays null.
     */
    private View push;
    /**
     * Main scroll area; its content_liner holds all server-driven home content and is emptied and
     * refilled on every successful GetShouYe.
     */
    public SY_shouyescroll sy_shouyescroll = null;
    /**
     * Banner carousel currently inside content_liner, kept so the next refresh can stop its timer
     * and delete it; null until the first successful response.
     */
    private SY_previewscroll sy_previewscroll = null;
    private MainActivity mainActivity;

    /**
     * Registers itself as touch listener; onTouch always returns true, so touches on empty parts
     * of this layout are consumed instead of reaching views behind it.
     */
    public ShouYeView(MainActivity context) {
        super(context);
        mainActivity = context;
        setOnTouchListener(this);
        setBackgroundColor(getResources().getColor(R.color.white_overlay));
    }

    /**
     * Must run after this view has layout params, because the scroll height below is derived from
     * getLayoutParams().height. Children added later are drawn above earlier ones, which decides
     * what covers what.
     */
    public void createComponent() {
        //顶部分隔线
        bk2 = new View(mainActivity);
        addView(bk2, mainActivity.mainw, 1);
        bk2.setBackgroundColor(getResources().getColor(R.color.qianlan_overlay));
        //搜索框
        final AbsoluteLayout ssLayout = new AbsoluteLayout(mainActivity);
        // Width is screen width minus 2.5 text heights, height 1.2 text heights. With mainw 1080
        // and textHeight 60 the bar is 930 by 72 and spans x 30 to 960, leaving room for the
        // 72-pixel icon placed at x 978.
        addView(ssLayout, mainActivity.mainw - (int) (4.5 * mainActivity.textHeight) + 2 * mainActivity.textHeight, (int) (1.2 * mainActivity.textHeight));
        // Rounded border with radius one text height, using the same colour for fill and stroke.
        mainActivity.setBorderStroke(mainActivity.textHeight, ssLayout, R.color.qianhuise_overlay, R.color.qianhuise_overlay, 1);
        ssLayout.setTranslationY(mainActivity.textHeight / 2);
        ssLayout.setTranslationX(mainActivity.textHeight / 2);
        // Opens the search page: it is added full screen to the frame layout, built, and slid in
        // by zuoyou_open together with this view and the screen width.
        ssLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final ShouYeShouSuo shouYeShouSuo = new ShouYeShouSuo(mainActivity);
                mainActivity.frameLayout.addView(shouYeShouSuo, mainActivity.mainw, mainActivity.mainh);
                shouYeShouSuo.createComponent();
                SY_anminate anminate = new SY_anminate(mainActivity);
                anminate.zuoyou_open(shouYeShouSuo, ShouYeView.this, mainActivity.mainw, ShouYeView.this);
            }
        });

        ImageView searchImageview = new ImageView(mainActivity);
        ssLayout.addView(searchImageview, mainActivity.textHeight / 2, mainActivity.textHeight / 2);
        mainActivity.createImage(searchImageview, "img/search.png", false);
        searchImageview.setTranslationX(mainActivity.textHeight / 2);
        // Centres the icon vertically in the bar: (72 - 30) / 2 = 21 for a 72-pixel bar and a
        // 30-pixel icon.
        searchImageview.setTranslationY((ssLayout.getLayoutParams().height - searchImageview.getLayoutParams().height) / 2);
        TextView serachtv = new TextView(mainActivity);
        // The label is WRAP_CONTENT, so its height is read with getRealHeight rather than from its
        // layout params when centring it.
        mainActivity.createText_3(serachtv, "点击搜索", LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize / 6 * 5, Gravity.CENTER, ssLayout, false, false);
        // The label starts half a text height to the right of the icon's right edge.
        serachtv.setTranslationX(searchImageview.getTranslationX() + searchImageview.getLayoutParams().width + mainActivity.textHeight / 2);
        serachtv.setTranslationY((ssLayout.getLayoutParams().height - mainActivity.getRealHeight(serachtv)) / 2);
        serachtv.setTextColor(getResources().getColor(R.color.shenhuise_overlay));
        ImageView pushimageview = new ImageView(mainActivity);
        // Square message icon whose side equals the search bar height, top-aligned with the bar
        // and right-aligned with a half-text-height margin.
        addView(pushimageview, ssLayout.getLayoutParams().height, ssLayout.getLayoutParams().height);
        mainActivity.createImage(pushimageview, "img/xinxiang.png", false);
        pushimageview.setTranslationX(mainActivity.mainw - mainActivity.textHeight / 2 - pushimageview.getLayoutParams().width);
        pushimageview.setTranslationY(ssLayout.getTranslationY());
        // mainActivity.push must be non-null here, since equals is called on it.
        if (mainActivity.push.equals("false")) {
            //未读消息红点
            push = new View(mainActivity);
            // A quarter-text-height square whose corner radius is half its side, so it appears as
            // a circle, pinned to the icon's top-right corner.
            addView(push, mainActivity.textHeight / 4, mainActivity.textHeight / 4);
            mainActivity.setCornerRadius(mainActivity.textHeight / 8, push, getResources().getColor(R.color.read));
            push.setTranslationX(pushimageview.getTranslationX() + pushimageview.getLayoutParams().width - push.getLayoutParams().width);
            push.setTranslationY(pushimageview.getTranslationY());
        }
        pushimageview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the message page removes the unread dot before the page is created.
                removeViewInLayout(push);
                PushView pushView = new PushView(mainActivity);
                mainActivity.frameLayout.addView(pushView, mainActivity.mainw, mainActivity.mainh);
                pushView.createComponent();
                SY_anminate anminate = new SY_anminate(mainActivity);
                anminate.zuoyou_open(pushView, ShouYeView.this, mainActivity.mainw, v);
            }
        });

        //黑色遮罩层
        bkView = new View(mainActivity);
        // Added before the scroll and oldView, so those are drawn above the overlay.
        addView(bkView, mainActivity.mainw, mainActivity.mainh * 2);
        bkView.setBackgroundColor(getResources().getColor(R.color.black_overlay));
        bkView.setAlpha(0f);

        sy_shouyescroll = new SY_shouyescroll(mainActivity, mainActivity.subButton_font_height, this);
        // Scroll height is this view's height minus the bar's bottom edge and a quarter text
        // height. With height 1920, bar bottom 72 + 30 = 102 and a 15-pixel gap, the scroll is
        // 1803 tall and starts at y 117.
        addView(sy_shouyescroll, new LayoutParams(mainActivity.mainw, getLayoutParams().height - (int) (ssLayout.getLayoutParams().height + ssLayout.getTranslationY()) - mainActivity.textHeight / 4, 0, 0));
        sy_shouyescroll.createComponent(ShouYeView.this, false);
        sy_shouyescroll.setTranslationY(ssLayout.getLayoutParams().height + ssLayout.getTranslationY() + mainActivity.textHeight / 4);
        sy_shouyescroll.setBackgroundColor(getResources().getColor(R.color.transparent));
        // Added last so that, once made visible, it covers everything else on the screen.
        oldView = new OldView(mainActivity);
        addView(oldView, mainActivity.mainw, mainActivity.mainh);
        oldView.setVisibility(INVISIBLE);
        oldView.createComponent();
        // A socket setup failure is only printed; the home request below is still sent.
        try {
            mainActivity.initSocket();
        } catch (Exception e) {
            e.printStackTrace();
        }
        httprequest();
    }

    //请求首页数据
    public void httprequest() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone", mainActivity.userphone);
            jsonObject.put("version", MainActivity.getVersionName(mainActivity));
            SY_zhuyemessage sy_zhuyemessage = new SY_zhuyemessage(mainActivity, (mainActivity.dir + mainActivity.JLCY), jsonObject, ShouYeView.this, "GetShouYe", "post");
            Message msg = new Message();
            sy_zhuyemessage.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the hidden full-screen child and has it run its query.
     */
    public void showShouChang() {
        oldView.setVisibility(VISIBLE);
        oldView.sql();
    }

    //推送
    public void checkPush() {
        //启动
        if (mainActivity.getIntent().getExtras() != null && mainActivity.getIntent().getExtras().containsKey("cn.jpush.android.NOTIFICATION_CONTENT_TITLE")) {//点击推送开启
            PushView pushView = new PushView(mainActivity);
            mainActivity.frameLayout.addView(pushView, mainActivity.mainw, mainActivity.mainh);
            pushView.pushtitle = mainActivity.getIntent().getExtras().getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
            // When the notification title equals this fixed string, the alert-text extra is used
            // as the page title instead.
            if (pushView.pushtitle.equals("模音"))
                pushView.pushtitle = mainActivity.getIntent().getExtras().getString("cn.jpush.android.ALERT");
            pushView.createComponent();
            SY_anminate anminate = new SY_anminate(mainActivity);
            // The sliding-out view is taken from mainActivity.shouYeView here rather than from
            // this, and no tapped view is passed.
            anminate.zuoyou_open(pushView, mainActivity.shouYeView, mainActivity.mainw, null);
        }
        //推送弹窗
        if (mainActivity.push.equals("false")) {
            try {
                if (!mainActivity.pushInfo.has("type"))
                    return;
                //遮罩层
                final View bk = new View(mainActivity);
                addView(bk, mainActivity.mainw, mainActivity.mainh);
                bk.setBackgroundColor(getResources().getColor(R.color.black_overlay));
                bk.setAlpha(0.8f);
                bk.setOnTouchListener(ShouYeView.this);
                //优惠卡
                final ImageView imageView = new ImageView(mainActivity);
                final ImageView guanbi = new ImageView(mainActivity);
                // The card style is chosen by the exact "type" string: one value gives the coupon
                // card and every other value gives the course card.
                if (mainActivity.pushInfo.getString("type").equals("优惠劵")) {//优惠卡
                    // Card width is the screen width minus two bordertop margins; the coupon card
                    // is 1.24 times as tall as wide. With mainw 1080 and bordertop 40 it is 1000
                    // by 1240.
                    int imagew = mainActivity.mainw - mainActivity.bordertop * 2;
                    int imageh = (int) (imagew * 1.24);
                    addView(imageView, imagew, imageh);
                    imageView.setTranslationX(mainActivity.bordertop);
                    // Vertically centred on the screen, then raised by two text heights.
                    imageView.setTranslationY((mainActivity.mainh - imageh) / 2 - mainActivity.textHeight * 2);
                    String jiazhi = mainActivity.pushInfo.getString("jiazhi");
                    DecimalFormat fnum = new DecimalFormat("#");
                    // The value is parsed as a float and formatted with pattern "#", which drops
                    // the decimals using DecimalFormat's default half-even rounding: "50.00" gives
                    // "50" and "12.5" gives "12".
                    String jiazhi2 = fnum.format(Float.parseFloat(jiazhi));
                    String name = mainActivity.pushInfo.getString("title");
                    Bitmap bitmap1 = mainActivity.decodeAsset("img/youhuijuanbk.png");
                    // Draws the value and the title onto the coupon background bitmap in the red
                    // colour.
                    bitmap1 = mainActivity.ShowPushYouHuiBk(bitmap1, jiazhi2, name, getResources().getColor(R.color.hongsecolor));
                    mainActivity.createImageByBitmap(bitmap1, imageView);
                    // The close button is placed one text height below the card's bottom edge;
                    // only its x is set after the branch.
                    guanbi.setTranslationY(imageView.getTranslationY() + imageView.getLayoutParams().height + mainActivity.textHeight);
                } else {//课程卡
                    int imagew = mainActivity.mainw - mainActivity.bordertop * 2;
                    // Course card height is width / 1.84, so a 1000-pixel card is 543 tall.
                    int imageh = (int) (imagew / 1.84);
                    addView(imageView, imagew, imageh);
                    imageView.setTranslationX(mainActivity.bordertop);
                    imageView.setTranslationY((mainActivity.mainh - imageh) / 2 - mainActivity.textHeight * 2);
                    String name = mainActivity.pushInfo.getString("title");
                    Bitmap bitmap1 = mainActivity.decodeAsset("img/kechbk.png");
                    // Draws the course title onto the course background bitmap in black.
                    bitmap1 = mainActivity.ShowPushKeChenBk(bitmap1, name, getResources().getColor(R.color.black));
                    mainActivity.createImageByBitmap(bitmap1, imageView);
                    guanbi.setTranslationY(imageView.getTranslationY() + imageView.getLayoutParams().height + mainActivity.textHeight);
                }
                // The close button is created and added once after the branch, then centred
                // horizontally.
                mainActivity.createImage(guanbi, "img/guanbi.png", false);
                addView(guanbi, mainActivity.textHeight, mainActivity.textHeight);
                guanbi.setTranslationX((mainActivity.mainw - mainActivity.textHeight) / 2);
                // Card and close button fade in from transparent to opaque together over one
                // second.
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(imageView, "alpha", 0.0f, 1.0f);
                ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(guanbi, "alpha", 0.0f, 1.0f);
                objectAnimator.setDuration(1000);
                objectAnimator1.setDuration(1000);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(objectAnimator).with(objectAnimator1);
                animatorSet.start();
                // Closing removes the overlay, the card and the button, and nothing else happens.
                guanbi.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeViewInLayout(bk);
                        removeViewInLayout(imageView);
                        removeViewInLayout(guanbi);
                    }
                });
                // Tapping the card also removes the popup, then either opens the coupon page or
                // requests the course by its "ids", whose response goes to GetKeChenByIds.
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeViewInLayout(bk);
                        removeViewInLayout(imageView);
                        removeViewInLayout(guanbi);
                        try {
                            if (mainActivity.pushInfo.getString("type").equals("优惠劵")) {//优惠卡
                                YouHuiJuanView youhuijuan = new YouHuiJuanView(mainActivity);
                                mainActivity.frameLayout.addView(youhuijuan, mainActivity.mainw, mainActivity.mainh);
                                youhuijuan.createComponent();
                                final SY_anminate anminate = new SY_anminate(mainActivity);
                                anminate.zuoyou_open(youhuijuan, ShouYeView.this, mainActivity.mainw, null);
                            } else {//课程卡
                                JSONObject jsonObjectkccard = new JSONObject();
                                jsonObjectkccard.put("ids", mainActivity.pushInfo.getString("ids"));
                                SY_zhuyemessage sy_zhuyemessage = new SY_zhuyemessage(mainActivity, (mainActivity.dir + mainActivity.JLCY), jsonObjectkccard, ShouYeView.this, "GetKeChenByIds", "post");
                                Message msg = new Message();
                                sy_zhuyemessage.sendMessage(msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //根据id得到课程
    public void GetKeChenByIds(String str) throws Exception {
        JSONObject jsonObject = new JSONObject(str);
        if (jsonObject.getString("code").equals("true")) {
            mainActivity.keChenXiangView = new KeChenXiangView(mainActivity);
            // The course page goes into frameLayout1 and is taller than the others by stateHeight.
            mainActivity.frameLayout1.addView(mainActivity.keChenXiangView, mainActivity.mainw, mainActivity.mainh + mainActivity.stateHeight);
            try {
                // If building the course page fails, the error is printed and the page is still
                // slid in.
                mainActivity.keChenXiangView.createComponent(new JSONObject(jsonObject.getString("message")));
            } catch (Exception e) {
                e.printStackTrace();
            }
            final SY_anminate anminate = new SY_anminate(mainActivity);
            anminate.zuoyou_open(mainActivity.keChenXiangView, ShouYeView.this, mainActivity.mainw, null);
        } else {
            mainActivity.showError(jsonObject.getString("message"));
        }
    }

    //首页数据返回
    public void GetShouYe(String str) throws Exception {
        JSONObject jsonObject1 = new JSONObject(str);
        if (jsonObject1.getString("code").equals("true")) {
            // The previous carousel's timer is stopped before the view is deleted.
            if (sy_previewscroll != null) {
                sy_previewscroll.closetime();
                mainActivity.DeleteAll(sy_previewscroll, 0);
            }
            mainActivity.DeleteAll(sy_shouyescroll.content_liner, 1);
            JSONObject message = new JSONObject(jsonObject1.getString("message"));
            JSONArray header = new JSONArray(message.getString("header"));
            sy_previewscroll = new SY_previewscroll(mainActivity);//轮播图
            // Banner is the screen width minus one text height, one third as tall: 1080 - 60 =
            // 1020 wide and 340 tall. The half-text-height x offset below centres it horizontally.
            int imagew = mainActivity.mainw - mainActivity.textHeight;
            int imageh = imagew / 3;
            sy_shouyescroll.content_liner.addView(sy_previewscroll, new LayoutParams(imagew, imageh, 0, 0));
            // Sits a quarter text height below the pull-down header view at the top of the
            // content.
            sy_previewscroll.setTranslationY(sy_shouyescroll.xiala_view.getLayoutParams().height + mainActivity.textHeight / 4);
            sy_previewscroll.setTranslationX(mainActivity.textHeight / 2);
            // Each header entry becomes a banner button; the whole array is passed so createLunBo
            // can tell which entry is last.
            for (int j = 0; j < header.length(); j++) {
                JSONObject jsonObject2 = new JSONObject(header.getString(j));
                createLunBo(jsonObject2, j, sy_previewscroll, header);
            }
            // All carousel fields and button lists are filled before createComponent is called.
            sy_previewscroll.type = 0;
            sy_previewscroll.showQuan = true;
            sy_previewscroll.supview = ShouYeView.this;
            sy_previewscroll.createComponent();
            // Order matters: each section positions itself from the last child that the previous
            // call added to content_liner.
            printMenu(message);
            printKeChen(message);
            printZhiShi(message);
            printJiaoliuQuan(message);
            // The welcome view is removed from the frame layout once content has been built.
            mainActivity.frameLayout.removeViewInLayout(mainActivity.sy_welcome);
            // While the scroll is still inside the pull-down header, the header height is passed
            // instead of the scroll offset. With a 150-pixel header, scrollY 40 passes 150 and
            // scrollY 600 passes 600.
            if (sy_shouyescroll.getScrollY() < sy_shouyescroll.xiala_view.getLayoutParams().height) {
                sy_shouyescroll.endrequest(0, sy_shouyescroll.xiala_view.getLayoutParams().height);
            } else {
                sy_shouyescroll.endrequest(0, sy_shouyescroll.getScrollY());
            }
            //查看是否版本更新
            if (!message.getString("version").equals("none")) {
                final JSONObject jss = new JSONObject(message.getString("version"));
                // A "chooser" of "0" gives a cancelable dialog whose other button does nothing;
                // any other value gives a dialog that cannot be cancelled and offers only the
                // download button.
                if (jss.getString("chooser").equals("0")) {//可选择不更新
                    AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                    builder.setCancelable(true)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle("提示")
                            .setMessage("有新版本更新-" + jss.getString("version"))
                            .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    try {
                                        // Opens downurl with a VIEW intent; any failure, including
                                        // no app to handle it, is caught and printed.
                                        Intent intent = new Intent();
                                        intent.setAction("android.intent.action.VIEW");
                                        Uri content_url = Uri.parse(jss.getString("downurl"));
                                        intent.setData(content_url);
                                        mainActivity.startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).create().show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                    // AlertDialog buttons dismiss the dialog, so pressing the only button both
                    // starts the download link and closes it.
                    builder.setCancelable(false)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle("提示")
                            .setMessage("有新版本更新-" + jss.getString("version"))
                            .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    try {
                                        Intent intent = new Intent();
                                        intent.setAction("android.intent.action.VIEW");
                                        Uri content_url = Uri.parse(jss.getString("downurl"));
                                        intent.setData(content_url);
                                        mainActivity.startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).create().show();
                }
            }

        } else {
            // Failed response: the old content stays and only the refresh indicator is ended at
            // the current offset.
            sy_shouyescroll.endrequest(0, sy_shouyescroll.getScrollY());
        }
    }

    //打印交流圈
    private void printJiaoliuQuan(JSONObject message) throws Exception {
        printTitle("交流圈", 1);
        JSONArray jiaoliuquan = new JSONArray(message.getString("jiaoliuquan"));
        for (int z = 0; z < jiaoliuquan.length(); z++) {
            // Before the first item, the last child is the "more" button that printTitle added, so
            // the first item is positioned relative to that button.
            View oldview = sy_shouyescroll.content_liner.getChildAt(sy_shouyescroll.content_liner.getChildCount() - 1);
            JSONObject jsonObject3 = new JSONObject(jiaoliuquan.getString(z));
            SY_coustombtn sy_coustombtn = new SY_coustombtn(mainActivity);
            sy_shouyescroll.content_liner.addView(sy_coustombtn, mainActivity.mainw, LayoutParams.WRAP_CONTENT);
            if (z == 0) {
                sy_coustombtn.setTranslationY(oldview.getTranslationY() + oldview.getLayoutParams().height + mainActivity.textHeight);
            } else {
                sy_coustombtn.setTranslationY(oldview.getTranslationY() + oldview.getLayoutParams().height + mainActivity.textHeight);
            }
            sy_coustombtn.createPinLunSubView(jsonObject3, ShouYeView.this, false);
            View subone = sy_coustombtn.getChildAt(sy_coustombtn.getChildCount() - 1);
            sy_coustombtn.setLayoutParams(new LayoutParams(sy_coustombtn.getLayoutParams().width, subone.getLayoutParams().height + (int) subone.getTranslationY()
                    , 0, 0));
            // The last child of the final item gets a transparent background.
            if (z == jiaoliuquan.length() - 1) {
                sy_coustombtn.getChildAt(sy_coustombtn.getChildCount() - 1).setBackgroundColor(getResources().getColor(R.color.transparent));
            }
        }
    }

    //打印知识
    private void printZhiShi(JSONObject message) throws Exception {
        printTitle("知识库", 0);
        JSONArray zhishi = new JSONArray(message.getString("zhishi"));
        for (int z = 0; z < zhishi.length(); z++) {
            View oldview = sy_shouyescroll.content_liner.getChildAt(sy_shouyescroll.content_liner.getChildCount() - 1);
            JSONObject jsonObject3 = new JSONObject(zhishi.getString(z));
            SY_coustombtn sy_coustombtn = new SY_coustombtn(mainActivity);
            sy_shouyescroll.content_liner.addView(sy_coustombtn, mainActivity.mainw - mainActivity.bordertop * 2, LayoutParams.WRAP_CONTENT);
            sy_coustombtn.createZhiShi(jsonObject3, ShouYeView.this);
            sy_coustombtn.setTranslationX(mainActivity.bordertop);
            if (z == 0) {
                sy_coustombtn.setTranslationY(oldview.getTranslationY() + oldview.getLayoutParams().height + mainActivity.textHeight / 2);
            } else {
                sy_coustombtn.setTranslationY(oldview.getTranslationY() + oldview.getLayoutParams().height + mainActivity.textHeight / 4);
            }
            // The last child of the final item gets a transparent background.
            if (z == zhishi.length() - 1) {
                sy_coustombtn.getChildAt(sy_coustombtn.getChildCount() - 1).setBackgroundColor(getResources().getColor(R.color.transparent));
            }
        }
    }

    //打印课程
    private void printKeChen(JSONObject message) throws Exception {
        printTitle("画画优课", 3);
        JSONArray kechen = new JSONArray(message.getString("kechen"));
        for (int z = 0; z < kechen.length(); z++) {
            // After the first item, the last child is the divider, so later items start half a
            // text height below it.
            View oldview = sy_shouyescroll.content_liner.getChildAt(sy_shouyescroll.content_liner.getChildCount() - 1);
            JSONObject jsonObject3 = new JSONObject(kechen.getString(z));
            SY_coustombtn sy_coustombtn = new SY_coustombtn(mainActivity);
            sy_shouyescroll.content_liner.addView(sy_coustombtn, mainActivity.mainw - mainActivity.bordertop * 2, mainActivity.textHeight * 5);
            sy_coustombtn.createKechen(jsonObject3, ShouYeView.this);
            if (z == 0) {
                sy_coustombtn.setTranslationY(oldview.getTranslationY() + oldview.getLayoutParams().height + mainActivity.textHeight);
            } else {
                sy_coustombtn.setTranslationY(oldview.getTranslationY() + oldview.getLayoutParams().height + mainActivity.textHeight / 2);
            }
            if (z < kechen.length() - 1) {
                View lineview = new View(mainActivity);
                lineview.setBackgroundColor(getResources().getColor(R.color.shenhuise_overlay));
                sy_shouyescroll.content_liner.addView(lineview, mainActivity.mainw - mainActivity.textHeight * 2, 1);
                lineview.setTranslationX(mainActivity.textHeight);
                lineview.setTranslationY(sy_coustombtn.getLayoutParams().height + sy_coustombtn.getTranslationY());
            }

        }
    }

    /**
     * Adds three children to content_liner: a quarter-text-height coloured band, a large title,
     * and a button at the right. The button's tap depends on type: 0 opens the knowledge page, 1
     * opens the discussion page, 3 calls bottomView.kechenclick, and any other value does nothing.
     */
    private void printTitle(String title, final int type) {
        View oldview = sy_shouyescroll.content_liner.getChildAt(sy_shouyescroll.content_liner.getChildCount() - 1);
        View title_view = new View(mainActivity);
        // The "参考" header, used above the menu, gets an extra quarter-text-height gap above its
        // band and a smaller gap below it.
        if (title.equals("参考")) {
            sy_shouyescroll.content_liner.addView(title_view, mainActivity.mainw, mainActivity.textHeight / 4);
            title_view.setTranslationY(oldview.getTranslationY() + oldview.getLayoutParams().height + mainActivity.textHeight / 4);
        } else {
            sy_shouyescroll.content_liner.addView(title_view, mainActivity.mainw, mainActivity.textHeight / 4);
            title_view.setTranslationY(oldview.getTranslationY() + oldview.getLayoutParams().height);
        }
        title_view.setBackgroundColor(getResources().getColor(R.color.qianlan2_overlay));
        TextView textView = new TextView(mainActivity);
        mainActivity.createText_3(textView, title, LayoutParams.WRAP_CONTENT, mainActivity.bigfontsize, Gravity.CENTER, sy_shouyescroll.content_liner, true, true);
        textView.setTextColor(getResources().getColor(R.color.black));
        textView.setTranslationX(mainActivity.textHeight);
        int subfont_h = mainActivity.textHeight / 2;
        if (title.equals("参考")) {
            subfont_h = mainActivity.textHeight / 4;
        }
        // Title top is the band's bottom plus half a text height, or a quarter for "参考".
        textView.setTranslationY(title_view.getTranslationY() + title_view.getLayoutParams().height + subfont_h);


        SY_coustombtn sy_coustombtn = new SY_coustombtn(mainActivity);
        sy_shouyescroll.content_liner.addView(sy_coustombtn, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Type 3 gets the "进入" label; every other type gets "更多".
        if (type != 3) {
            sy_coustombtn.createMore("更多");
        } else {
            if (type > 0)
                sy_coustombtn.createMore("进入");
        }
        sy_coustombtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 0) {
                    mainActivity.zhiShiKuView = new ZhiShiKuView(mainActivity);
                    mainActivity.frameLayout.addView(mainActivity.zhiShiKuView, mainActivity.mainw, mainActivity.mainh);
                    mainActivity.zhiShiKuView.createComponent();
                    SY_anminate anminate = new SY_anminate(mainActivity);
                    anminate.zuoyou_open(mainActivity.zhiShiKuView, ShouYeView.this, mainActivity.mainw, v);
                } else if (type == 1) {
                    mainActivity.jiaoLiuQuanView = new JiaoLiuQuanView(mainActivity);
                    mainActivity.frameLayout.addView(mainActivity.jiaoLiuQuanView, mainActivity.mainw, mainActivity.mainh);
                    mainActivity.jiaoLiuQuanView.createtComponent(ShouYeView.this, "");
                    SY_anminate anminate = new SY_anminate(mainActivity);
                    anminate.zuoyou_open(mainActivity.jiaoLiuQuanView, ShouYeView.this, mainActivity.mainw, v);
                } else if (type == 3) {
                    mainActivity.bottomView.kechenclick();
                }
            }
        });
        // Centres the button on the title: with a title 80 tall and a button 50 tall, the button
        // sits 15 pixels below the title's top.
        sy_coustombtn.setTranslationY(textView.getTranslationY() + (mainActivity.getRealHeight(textView) - sy_coustombtn.getLayoutParams().height) / 2);
        // Right-aligned with a one-text-height margin.
        sy_coustombtn.setTranslationX(mainActivity.mainw - sy_coustombtn.getLayoutParams().width - mainActivity.textHeight);
        sy_coustombtn.textView.setTextColor(getResources().getColor(R.color.qianlan_overlay));
        // A negative type, such as the menu header's -1, hides the button; an invisible view
        // receives no clicks.
        if (type < 0) {
            sy_coustombtn.setVisibility(INVISIBLE);
        }

    }

    /**
     * Click handler for banner buttons. It reads the entry JSON stored in the button's
     * accessibility label by createLunBo. An empty "url" does nothing, and a url whose first five
     * characters contain "http" is opened in the web page view.
     */
    class lunbo_click implements OnClickListener {

        @Override
        public void onClick(View v) {
            try {
                RoundImageView image = (RoundImageView) v;
                JSONObject jsonObject2 = new JSONObject(image.getAccessibilityLabel());
                if (jsonObject2.getString("url").equals("")) {
                    return;
                }
                if (!jsonObject2.getString("url").substring(0, 5).contains("http")) {//非http链接
                    // Otherwise "url" is itself a JSON string. When "wai" is "true", its inner
                    // "url" is JSON again and its "shoucangtype" picks one of five pages; an
                    // unmatched type opens nothing. Any other "wai" opens the inner "url" string
                    // in the web page view.
                    JSONObject url = new JSONObject(jsonObject2.getString("url"));
                    if (url.getString("wai").equals("true")) {
                        JSONObject urlobj = new JSONObject(url.getString("url"));
                        if (urlobj.getString("shoucangtype").equals("tupian")) {
                            TuPianSubSubView tuPianView = new TuPianSubSubView(mainActivity);
                            mainActivity.frameLayout.addView(tuPianView, mainActivity.mainw, mainActivity.mainh);
                            tuPianView.createComponent(urlobj);
                            new SY_anminate(mainActivity).zuoyou_open(tuPianView, ShouYeView.this, mainActivity.mainw, v);
                        } else if (urlobj.getString("shoucangtype").equals("chaxun")) {
                            mainActivity.chaXunSubView = new ChaXunSubView(mainActivity);
                            mainActivity.frameLayout.addView(mainActivity.chaXunSubView, mainActivity.mainw, mainActivity.mainh);
                            mainActivity.chaXunSubView.createComponent(urlobj);
                            SY_anminate sy_anminate = new SY_anminate(mainActivity);
                            sy_anminate.zuoyou_open(mainActivity.chaXunSubView, ShouYeView.this, mainActivity.mainw, v);
                        } else if (urlobj.getString("shoucangtype").equals("jisuan")) {
                            JiSuanSubView jiSuanSubView = new JiSuanSubView(mainActivity);
                            mainActivity.frameLayout.addView(jiSuanSubView, mainActivity.mainw, mainActivity.mainh);
                            jiSuanSubView.createComponent(urlobj);
                            SY_anminate sy_anminate = new SY_anminate(mainActivity);
                            sy_anminate.zuoyou_open(jiSuanSubView, ShouYeView.this, mainActivity.mainw, v);
                        } else if (urlobj.getString("shoucangtype").equals("kechen")) {
                            mainActivity.keChenXiangView = new KeChenXiangView(mainActivity);
                            mainActivity.frameLayout1.addView(mainActivity.keChenXiangView, mainActivity.mainw, mainActivity.mainh + mainActivity.stateHeight);
                            mainActivity.keChenXiangView.createComponent(urlobj);
                            SY_anminate sy_anminate = new SY_anminate(mainActivity);
                            sy_anminate.zuoyou_open(mainActivity.keChenXiangView, ShouYeView.this, mainActivity.mainw, v);
                        } else if (urlobj.getString("shoucangtype").equals("zhishiku")) {
                            mainActivity.zhiShiKuSubView = new ZhiShiKuSubView(mainActivity);
                            mainActivity.frameLayout.addView(mainActivity.zhiShiKuSubView, mainActivity.mainw, mainActivity.mainh);
                            // The knowledge page takes the entry as its object, with "shuoming"
                            // copied into "neirong" before it is built.
                            mainActivity.zhiShiKuSubView.object = urlobj;
                            mainActivity.zhiShiKuSubView.object.put("neirong", urlobj.getString("shuoming"));
                            mainActivity.zhiShiKuSubView.createComponent();
                            SY_anminate sy_anminate = new SY_anminate(mainActivity);
                            sy_anminate.zuoyou_open(mainActivity.zhiShiKuSubView, ShouYeView.this, mainActivity.mainw, v);
                        }
                    } else {
                        DH_fangwen dh_fangwen = new DH_fangwen(mainActivity);
                        mainActivity.frameLayout.addView(dh_fangwen, mainActivity.mainw, mainActivity.mainh);
                        // The back-button flag and the address are set before createComponent,
                        // which runs after them.
                        dh_fangwen.showfanhui = true;
                        dh_fangwen.web_url = url.getString("url");
                        dh_fangwen.createComponent();
                        SY_anminate anminate = new SY_anminate(mainActivity);
                        anminate.zuoyou_open(dh_fangwen, ShouYeView.this, mainActivity.mainw, v);
                    }
                } else {//http链接
                    DH_fangwen dh_fangwen = new DH_fangwen(mainActivity);
                    mainActivity.frameLayout.addView(dh_fangwen, mainActivity.mainw, mainActivity.mainh);
                    dh_fangwen.showfanhui = true;
                    dh_fangwen.web_url = jsonObject2.getString("url");
                    dh_fangwen.createComponent();
                    SY_anminate anminate = new SY_anminate(mainActivity);
                    anminate.zuoyou_open(dh_fangwen, ShouYeView.this, mainActivity.mainw, v);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Each banner entry gets a rounded image button with corner radius a quarter text height,
     * tagged with its index and carrying its JSON in the accessibility label. All entries go into
     * button_arr; the first is copied into button_subarr, and the last is copied into both
     * button_subarr and button_subarr1.
     */
    private void createLunBo(JSONObject object, final int i, final SY_previewscroll sy_previewscroll, JSONArray header) throws Exception {
        final RoundImageView button = new RoundImageView(mainActivity, null, mainActivity.textHeight / 4);
        button.setAccessibilityLabel(object.toString());
        button.setTag(i);
        sy_previewscroll.button_arr.add(button);
        button.setOnClickListener(new lunbo_click());

        if (i == 0) {//第一个
            final RoundImageView buttonsub = new RoundImageView(mainActivity, null, mainActivity.textHeight / 4);
            buttonsub.setTag(i);
            buttonsub.setAccessibilityLabel(object.toString());
            sy_previewscroll.button_subarr.add(buttonsub);
            buttonsub.setOnClickListener(new lunbo_click());
        }
        // With three entries, button_arr gets 0, 1, 2, button_subarr gets 0 and 2, and
        // button_subarr1 gets 2. With a single entry, index 0 is both first and last, so
        // button_subarr holds two copies of it.
        if (i == header.length() - 1) {//最后一个
            final RoundImageView buttonsub = new RoundImageView(mainActivity, null, mainActivity.textHeight / 4);
            buttonsub.setTag(i);
            buttonsub.setAccessibilityLabel(object.toString());
            sy_previewscroll.button_subarr.add(buttonsub);
            buttonsub.setOnClickListener(new lunbo_click());
        }
        if (i == header.length() - 1) {//最后一个
            final RoundImageView buttonsub = new RoundImageView(mainActivity, null, mainActivity.textHeight / 4);
            buttonsub.setTag(i);
            buttonsub.setAccessibilityLabel(object.toString());
            sy_previewscroll.button_subarr1.add(buttonsub);
            buttonsub.setOnClickListener(new lunbo_click());
        }

    }

    /**
     * Click handler for menu cells. It reads the cell JSON from its content description and opens
     * the query, calculator or picture page by "shoucangtype"; any other type does nothing.
     */
    class menuclick implements OnClickListener {

        @Override
        public void onClick(View v) {
            try {
                JSONObject jsonObject = new JSONObject(v.getContentDescription().toString());
                if (jsonObject.getString("shoucangtype").equals("chaxun")) {
                    mainActivity.chaXunSubView = new ChaXunSubView(mainActivity);
                    mainActivity.frameLayout.addView(mainActivity.chaXunSubView, mainActivity.mainw, mainActivity.mainh);
                    mainActivity.chaXunSubView.createComponent(jsonObject);
                    SY_anminate sy_anminate = new SY_anminate(mainActivity);
                    sy_anminate.zuoyou_open(mainActivity.chaXunSubView, ShouYeView.this, mainActivity.mainw, v);
                } else if (jsonObject.getString("shoucangtype").equals("jisuan")) {
                    JiSuanSubView jiSuanSubView = new JiSuanSubView(mainActivity);
                    mainActivity.frameLayout.addView(jiSuanSubView, mainActivity.mainw, mainActivity.mainh);
                    jiSuanSubView.createComponent(jsonObject);
                    SY_anminate sy_anminate = new SY_anminate(mainActivity);
                    sy_anminate.zuoyou_open(jiSuanSubView, ShouYeView.this, mainActivity.mainw, v);
                } else if (jsonObject.getString("shoucangtype").equals("tupian")) {
                    TuPianSubSubView tuPianView = new TuPianSubSubView(mainActivity);
                    mainActivity.frameLayout.addView(tuPianView, mainActivity.mainw, mainActivity.mainh);
                    tuPianView.createComponent(jsonObject);
                    new SY_anminate(mainActivity).zuoyou_open(tuPianView, ShouYeView.this, mainActivity.mainw, v);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Menu section: the "参考" header with type -1, so its button is hidden, then a full-width
     * carousel of cells, each mainw / 4 wide. Each entry is built three times, once into
     * button_arr and twice into button_subarr and button_subarr1, all with the same tag,
     * description and click handler.
     */
    public void printMenu(JSONObject message) throws Exception {
        printTitle("参考", -1);
        // Taken after printTitle, so this is the hidden header button and the carousel is placed
        // half a text height below it.
        View oldview = sy_shouyescroll.content_liner.getChildAt(sy_shouyescroll.content_liner.getChildCount() - 1);
        JSONArray nav = new JSONArray(message.getString("nav"));
        SY_previewscroll sy_previewscroll = new SY_previewscroll(mainActivity);

        sy_shouyescroll.content_liner.addView(sy_previewscroll, new LayoutParams(mainActivity.mainw, LayoutParams.WRAP_CONTENT, 0, 0));
        float tvheight = 0;
        int i = 0;
        for (int j = 0; j < nav.length(); j++) {
            JSONObject navlist = new JSONObject(nav.getString(j));
            SY_coustombtn sy_coustombtn = new SY_coustombtn(mainActivity);
            sy_coustombtn.setContentDescription(navlist.toString());
            // The cell's height is returned; only the value from the last cell built is kept in
            // tvheight.
            tvheight = sy_coustombtn.createUpImgDownlabel_ceshi(navlist.getString("imgurl"), navlist, mainActivity.mainw / 4, R.color.black, i);
            sy_previewscroll.button_arr.add(sy_coustombtn);
            sy_coustombtn.setTag(j + "");
            sy_coustombtn.setOnClickListener(new menuclick());
            i++;
            // The position counter runs 0 to 7 and then wraps to 0, so each cell gets its slot
            // within a group of eight, two rows of four.
            if (i == 8) {
                i = 0;
            }
        }
        int isubo = 0;
        for (int j = 0; j < nav.length(); j++) {
            JSONObject navlist = new JSONObject(nav.getString(j));
            SY_coustombtn sy_coustombtn = new SY_coustombtn(mainActivity);
            sy_coustombtn.setContentDescription(navlist.toString());
            sy_coustombtn.createUpImgDownlabel_ceshi(navlist.getString("imgurl"), navlist, mainActivity.mainw / 4, R.color.black, isubo);
            sy_previewscroll.button_subarr.add(sy_coustombtn);
            SY_coustombtn sy_coustombtn1 = new SY_coustombtn(mainActivity);
            sy_coustombtn1.setContentDescription(navlist.toString());
            tvheight = sy_coustombtn1.createUpImgDownlabel_ceshi(navlist.getString("imgurl"), navlist, mainActivity.mainw / 4, R.color.black, isubo);
            sy_previewscroll.button_subarr1.add(sy_coustombtn1);
            sy_coustombtn.setTag(j + "");
            sy_coustombtn1.setTag(j + "");
            sy_coustombtn.setOnClickListener(new menuclick());
            sy_coustombtn1.setOnClickListener(new menuclick());
            isubo++;
            if (isubo == 8) {
                isubo = 0;
            }
        }
        // More than four entries need two rows plus a half-text-height gap: with tvheight 200 and
        // textHeight 60 the height is 430. Four or fewer entries use 200.
        if (nav.length() > 4)//多于四个时显示两行
            sy_previewscroll.setLayoutParams(new LayoutParams(mainActivity.mainw, (int) tvheight * 2 + mainActivity.textHeight / 2, 0, 0));
        else
            sy_previewscroll.setLayoutParams(new LayoutParams(mainActivity.mainw, (int) tvheight, 0, 0));

        sy_previewscroll.setTranslationY(oldview.getLayoutParams().height + oldview.getTranslationY() + mainActivity.textHeight / 2);
        sy_previewscroll.type = 1;
        // The height field stores a single row's height, while the layout params may hold two
        // rows.
        sy_previewscroll.height = (int) tvheight;
        sy_previewscroll.showQuan = true;
        sy_previewscroll.createComponent();
    }

    //取消点赞结果，成功后刷新首页
    public void RemoveDianzan(String str) throws Exception {
        JSONObject jsonObject0 = new JSONObject(str);
        if (jsonObject0.getString("code").equals("true")) {
            httprequest();
        } else
            mainActivity.showError(jsonObject0.getString("message"));
    }

    /**
     * A successful like reloads the whole home page; a failure shows the server message.
     */
    public void WriteDianzan(String str) throws Exception {
        JSONObject jsonObject0 = new JSONObject(str);
        if (jsonObject0.getString("code").equals("true")) {
            httprequest();
        } else {
            mainActivity.showError(jsonObject0.getString("message"));
        }
    }

    /**
     * Consumes every touch on this layout and on the popup overlay, which uses this same listener.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }


}
