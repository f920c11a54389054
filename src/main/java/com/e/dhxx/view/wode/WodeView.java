/*
 * Shows the signed-in user's account page. It reads the saved login from the local table and posts
 * it again with device details. Each login reply rebuilds a scrolling list of views placed by
 * translation. createComponent builds the scroll container and calls readSql, whose reply reaches
 * logonReuqest_new; that method calls showUserInfo to draw the header and request the extra
 * counts. GetWodeOtherInfo then lays out the shortcut row and menu rows below bottomY, which
 * showUserInfo sets, and sizes the content list to fit. The rows slide full-screen pages over this
 * view, start a version check that GetVersionByApp handles, or reset the app to its first pane.
 */
package com.e.dhxx.view.wode;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.donghua.SY_anminate;
import com.e.dhxx.http.RoundImageView;
import com.e.dhxx.http.SY_zhuyemessage;
import com.e.dhxx.scroll.SY_coustombtn;
import com.e.dhxx.scroll.SY_coustomscroll;
import com.e.dhxx.sql.SqlLogonObj;
import com.e.dhxx.view.DH_fangwen;
import com.e.dhxx.view.wode.bianji.GeRenZiLiaoView;
import com.e.dhxx.view.wode.dingdan.DingDanView;
import com.e.dhxx.view.wode.guanyu.GuanYuView;
import com.e.dhxx.view.wode.huancun.HuanCunView;
import com.e.dhxx.view.wode.liuyan.UserLiuYanView;
import com.e.dhxx.view.wode.modou.MoDouView;
import com.e.dhxx.view.wode.qiandao.QianDaoView;
import com.e.dhxx.view.wode.shoucang.ShouCangView;
import com.e.dhxx.view.wode.tuijian.TuiJianView;
import com.e.dhxx.view.wode.youhuijuan.YouHuiJuanView;
import com.e.dhxx.view.zhifu.HuiYuanZhiFuView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * Full-screen page that stacks its children with absolute positions. It also listens to its own
 * touches so that taps on empty areas stop here.
 */
public class WodeView extends AbsoluteLayout implements View.OnTouchListener {

    /**
     * Activity that owns the screen metrics, the user fields, the root frame layout and the UI
     * helper methods used throughout.
     */
    private MainActivity mainActivity;
    /**
     * Scroll container created in createComponent. Every row is added to its content_liner, and
     * its xiala_view height offsets the header.
     */
    private SY_coustomscroll scrollView;


    /**
     * Y offset of the bottom of the bordered description box. showUserInfo writes it and
     * GetWodeOtherInfo reads it to place the shortcut row, so showUserInfo must run first.
     */
    private float bottomY = 0;
    /**
     * Kept as a field because showUserInfo creates it with a single-space placeholder and
     * GetWodeOtherInfo later fills in its text and centres it.
     */
    private TextView shuomingTxt;

    /**
     * Header background. It is added at five text heights tall and later shrunk to end just above
     * bottomY.
     */
    private View bkView;
    private ImageView imageView;
    private RoundImageView roundImageView;

    public WodeView(MainActivity context) {
        super(context);
        this.mainActivity = context;

        // Every touch reaching this view goes to onTouch, which consumes it so it is not passed
        // on.
        setOnTouchListener(this);
        setBackgroundColor(getResources().getColor(R.color.white_overlay));
    }

    /**
     * Starts the login refresh. It makes sure the login table exists, reads it, and closes the
     * database before any network work. Posting happens only when the stored result reports code
     * "true", so with no saved login nothing is built. Any exception is printed and swallowed,
     * which also leaves the page empty.
     */
    public void readSql() {
        try {
            SqlLogonObj sqlLogonObj = new SqlLogonObj(mainActivity);

            sqlLogonObj.CreateUserLogonTable();
            JSONObject jsonObject = sqlLogonObj.SelectUserLogonTable();
            sqlLogonObj.closeDB();
            if (jsonObject.getString("code").equals("true")) {
                // Only the first stored row is used, and its "u" and "password" fields supply the
                // credentials. An empty array here throws and falls to the catch.
                jsonObject = jsonObject.getJSONArray("message").getJSONObject(0);

                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("phone", jsonObject.getString("u"));
                jsonObject1.put("dhx7","");
                jsonObject1.put("password", jsonObject.getString("password"));
                jsonObject1.put("userdevicetype", "android");
                // The remaining keys describe the device, OS and app build, taken from Build
                // constants and the activity's helper getters, and are sent with the credentials.
                jsonObject1.put("userdevicetoken", mainActivity.getAliasUUID());
                jsonObject1.put("userosname", "android");
                jsonObject1.put("userosversion", Build.VERSION.SDK_INT);
                jsonObject1.put("userdevicename", Build.MODEL);
                jsonObject1.put("userdevicemode", Build.PRODUCT);
                jsonObject1.put("userosversionsub", Build.VERSION.PREVIEW_SDK_INT);
                jsonObject1.put("appname", mainActivity.getAppName(mainActivity));
                jsonObject1.put("appversion", mainActivity.getVersionName(mainActivity));
                jsonObject1.put("appversionbuild", mainActivity.getVersionCode(mainActivity));
                jsonObject1.put("platform", Build.BOOTLOADER);
                jsonObject1.put("carriername", mainActivity.getSubscriptionOperatorType());


                // The method name string matches logonReuqest_new below, which takes the reply
                // text as its String argument.
                new SY_zhuyemessage(mainActivity,
                        mainActivity.dir+mainActivity.JLCY, jsonObject1, WodeView.this,
                        "logonReuqest_new", "post").sendMessage(new Message());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the login reply. On success it passes the message object to resetUserInfo; on
     * failure it shows the server message. In both cases it rebuilds the page from the user fields
     * currently held by the activity. A reply that is not JSON, or that has no "code" key, throws
     * to the caller before anything is cleared.
     */
    public void logonReuqest_new(String strings) throws Exception {
        JSONObject jsonObject = new JSONObject(strings);
        if (jsonObject.getString("code").equals("true")) {
            JSONObject josnObj = new JSONObject(jsonObject.getString("message"));
            mainActivity.resetUserInfo(josnObj);
        } else {

            mainActivity.showError(jsonObject.getString("message"));
        }
        // Clears the content list first so that a repeated reply does not stack a second header
        // and menu on top of the old one.
        mainActivity.DeleteAll(scrollView.content_liner, 1);
        showUserInfo();


        // If the list is scrolled less than one text height, it passes the pull-down view's height
        // to endrequest. Otherwise it passes the current scroll position, so a user who has
        // scrolled down is not moved back.
        if (scrollView.getScrollY() < mainActivity.textHeight) {
            scrollView.endrequest(0, scrollView.xiala_view.getLayoutParams().height);
        } else {
            scrollView.endrequest(0, scrollView.getScrollY());
        }
    }

    /**
     * Builds the header: banner, avatar, name, membership line, edit icon and a bordered
     * description box. Positions are derived from textHeight and mainw. It ends by requesting the
     * extra data whose reply builds the rest of the page, so the menu appears only after that
     * second reply.
     */
    private void showUserInfo() {
        bkView = new View(mainActivity);
        scrollView.content_liner.addView(bkView, mainActivity.mainw, mainActivity.textHeight * 5);
        bkView.setBackgroundColor(getResources().getColor(R.color.qianlan_overlay));

        imageView = new ImageView(mainActivity);
        scrollView.content_liner.addView(imageView, mainActivity.mainw, mainActivity.textHeight * 5);
        // Added at a placeholder size; its final size and position are set once bottomY is known.
        mainActivity.createImage(imageView, "img/PNG2020050291376547.png", false);

        // The third argument, half a text height, is passed as given to the rounded image.
        roundImageView = new RoundImageView(mainActivity, null, mainActivity.textHeight / 2);
        roundImageView.setType(0);
        // An empty avatar string falls back to the bundled default head image; otherwise the
        // stored avatar is loaded.
        if (mainActivity.usertouxiang.equals("")) {
            mainActivity.createImage(roundImageView, "img/rentou.png", false);
        } else {
            roundImageView.readDH_Headerimg(mainActivity.usertouxiang);
        }
        scrollView.content_liner.addView(roundImageView, mainActivity.textHeight * 3, mainActivity.textHeight * 3);
        roundImageView.setTranslationX(mainActivity.textHeight * 2);
        // The avatar sits two text heights from the left and two text heights below the pull-down
        // area. With textHeight 40 and a 100-pixel pull-down view, Y is 80 + 100 = 180.
        roundImageView.setTranslationY(mainActivity.textHeight * 2 + scrollView.xiala_view.getLayoutParams().height);

        TextView UserName = new TextView(mainActivity);
        if(mainActivity.username.equals("")){
            // With no user name, a masked phone is shown: the first three characters, four
            // asterisks, then everything from index 7. For example, 13812345678 becomes
            // 138****5678. The phone must have at least 7 characters or substring throws.
            String str = mainActivity.userphone.substring(0,3)+"****"+mainActivity.userphone.substring(7,mainActivity.userphone.length());
            mainActivity.createText_3(UserName, str, AbsoluteLayout.LayoutParams.WRAP_CONTENT, (int) mainActivity.normalfontsize, 17, scrollView.content_liner, false, false);
        }else{
            mainActivity.createText_3(UserName, mainActivity.username, AbsoluteLayout.LayoutParams.WRAP_CONTENT, (int) mainActivity.bigfontsize, 17, scrollView.content_liner, false, false);
        }
        // The name starts half a text height to the right of the avatar's right edge.
        UserName.setTranslationX(roundImageView.getTranslationX() + roundImageView.getLayoutParams().width + (int) (mainActivity.textHeight / 2));
        UserName.setTextColor(getResources().getColor(R.color.white_overlay));

        TextView VIP = new TextView(mainActivity);
        String vipimg = "";
        String userVIP = "";
        // The vip field holds either the string "false" or a timestamp in milliseconds. Any other
        // value makes parseLong throw NumberFormatException.
        if (mainActivity.vip.equals("false")) {
            vipimg = "img/chongzhi.png";
            userVIP = "您还不是会员";
        } else {
            // The expiry is formatted as year.month.day in the device's default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
            Date date = new Date();
            long dur = Long.parseLong(mainActivity.vip);
            date.setTime(dur);

            userVIP = "有效期至" + sdf.format(date);
            vipimg = "img/vip.png";
        }
        mainActivity.createText_3(VIP, userVIP, AbsoluteLayout.LayoutParams.WRAP_CONTENT, (int) mainActivity.smallfontsize, 17, scrollView.content_liner, false, false);
        VIP.setTextColor(getResources().getColor(R.color.qianlan2_overlay));
        VIP.setTranslationX(UserName.getTranslationX());

        ImageView vipIcon = new ImageView(mainActivity);
        scrollView.content_liner.addView(vipIcon, mainActivity.textHeight / 2, mainActivity.textHeight / 2);
        mainActivity.createImage(vipIcon, vipimg, false);

        // Vertically centres the name and membership lines as one block next to the avatar. The
        // block height is the name height plus the membership height plus a half-text-height gap.
        // With a 120-pixel avatar at Y 180, name 30, membership 20 and gap 20, the block is 70, so
        // the name's Y is 180 + (120 - 70) / 2 = 205.
        float usey = mainActivity.getRealHeight(UserName) + mainActivity.getRealHeight(VIP) + mainActivity.textHeight / 2;

        usey =  roundImageView.getTranslationY()+( roundImageView.getLayoutParams().height- usey)/ 2;

        UserName.setTranslationY(usey);
        // The membership line goes below the name, leaving the same half-text-height gap used in
        // the centring sum.
        VIP.setTranslationY(usey + mainActivity.textHeight / 2 + mainActivity.getRealHeight(UserName));


        // The small icon sits at the name's top, just past the name's measured width.
        if (mainActivity.vip.equals("false")) {
            vipIcon.setTranslationY(UserName.getTranslationY());
            vipIcon.setTranslationX(mainActivity.getRealWidth(UserName) + UserName.getTranslationX());

        } else {
            vipIcon.setTranslationY(UserName.getTranslationY());
            vipIcon.setTranslationX(mainActivity.getRealWidth(UserName) + UserName.getTranslationX());
        }


        ImageView editImg = new ImageView(mainActivity);
        // textHeight / 4 * 3 uses integer division before multiplying. For example, textHeight 42
        // gives 10 * 3 = 30, not 31.
        scrollView.content_liner.addView(editImg, mainActivity.textHeight / 4 * 3, mainActivity.textHeight / 4 * 3);
        mainActivity.createImage(editImg, "img/bianji1.png", false);
        editImg.setTranslationY(roundImageView.getTranslationY());
        // Right-aligned, two text heights in from the screen edge, at the avatar's top.
        editImg.setTranslationX(mainActivity.mainw - mainActivity.textHeight * 2);

        // Opens the profile editor full screen and slides it in over this page. createComponent
        // runs only after the view is added to the frame.
        editImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                GeRenZiLiaoView view1 = new GeRenZiLiaoView(mainActivity);
                mainActivity.frameLayout.addView(view1, mainActivity.mainw, mainActivity.mainh);
                view1.createComponent();

                SY_anminate sy_anminate = new SY_anminate(mainActivity);
                sy_anminate.zuoyou_open(view1, WodeView.this, mainActivity.mainw, view);
            }
        });

        // Rounded bordered box under the avatar, inset one text height on each side. Its bottom
        // edge becomes bottomY.
        View view = new View(mainActivity);
        scrollView.content_liner.addView(view, mainActivity.mainw - mainActivity.textHeight * 2, mainActivity.textHeight * 2);
        view.setTranslationX(mainActivity.textHeight);
        view.setTranslationY(roundImageView.getTranslationY() + roundImageView.getLayoutParams().height + mainActivity.textHeight / 2);
        mainActivity.setBorderStroke(mainActivity.textHeight / 4, (View) view, R.color.black1_overlay, R.color.black1_overlay, 1);

        shuomingTxt = new TextView(mainActivity);
        mainActivity.createText_3(shuomingTxt, " ", AbsoluteLayout.LayoutParams.WRAP_CONTENT, (int) mainActivity.smallfontsize, 17, scrollView.content_liner, false, false);
        shuomingTxt.setTextColor(getResources().getColor(R.color.black2_overlay));
        // Centred vertically inside the box using the placeholder text's height. Horizontal
        // centring waits until GetWodeOtherInfo sets the real text.
        shuomingTxt.setTranslationY(view.getTranslationY() + (view.getLayoutParams().height - mainActivity.getRealHeight(shuomingTxt)) / 2);

        // The membership line and the description text both open the payment page. Each gets its
        // own listener instance.
        VIP.setOnClickListener(new chongzhi_click());
        shuomingTxt.setOnClickListener(new chongzhi_click());

        ImageView jiantou = new ImageView(mainActivity);
        // Arrow icon is a quarter text height wide and half a text height tall, placed one text
        // height in from the box's right edge.
        scrollView.content_liner.addView(jiantou, mainActivity.textHeight / 2 / 2, (int) (mainActivity.textHeight / 2));
        jiantou.setTranslationY(shuomingTxt.getTranslationY() + mainActivity.textHeight / 8);
        jiantou.setTranslationX(view.getTranslationX() + view.getLayoutParams().width - mainActivity.textHeight);
        mainActivity.createImage(jiantou, "img/right.png", false);
        jiantou.setColorFilter(getResources().getColor(R.color.black2_overlay));

        // All later rows are positioned from this value.
        bottomY = view.getTranslationY() + view.getLayoutParams().height;

        // The header background is cut off a quarter text height above bottomY. The banner takes
        // the screen width with height width / 3.41; for mainw 1080 that is 316 after the int
        // cast.
        bkView.setLayoutParams(new AbsoluteLayout.LayoutParams(mainActivity.mainw, (int) bottomY - mainActivity.textHeight / 4, 0, 0));
        imageView.setLayoutParams(new AbsoluteLayout.LayoutParams(mainActivity.mainw, (int) ((float) mainActivity.mainw / 3.41), 0, 0));
        imageView.setTranslationY(scrollView.xiala_view.getLayoutParams().height);

        // White strip half a text height tall, centred on the background's new bottom edge at
        // bottomY - textHeight / 4.
        View view1 = new View(mainActivity);
        scrollView.content_liner.addView(view1, mainActivity.mainw, mainActivity.textHeight / 2);
        view1.setTranslationY(bottomY - mainActivity.textHeight / 4);
        view1.setBackgroundColor(getResources().getColor(R.color.white_overlay));

        // The reply is routed by name to GetWodeOtherInfo. Failures while building the request are
        // only printed.
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone", mainActivity.userphone);
            new SY_zhuyemessage(mainActivity, mainActivity.dir + mainActivity.JLCY,
                    jsonObject, WodeView.this, "GetWodeOtherInfo", "post").sendMessage(new Message());
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Must be called after this view has been added with layout params, because their height sizes
     * the scroll container. The reply chain started by readSql then fills the list.
     */
    public void createComponent() {
        scrollView = new SY_coustomscroll(mainActivity, 0, WodeView.this);

        this.addView(scrollView, mainActivity.mainw, getLayoutParams().height);
        scrollView.createComponent(WodeView.this, false);

        readSql();


    }


    /**
     * Opens the membership payment page. The page is kept on the activity so other code can reach
     * it. kechenjson is cleared and this view is set as its supView before createComponent builds
     * it.
     */
    class chongzhi_click implements OnClickListener {
        @Override
        public void onClick(View view) {
            mainActivity.huiYuanZhiFuView = new HuiYuanZhiFuView(mainActivity);
            mainActivity.huiYuanZhiFuView.kechenjson = null;
            mainActivity.huiYuanZhiFuView.supView = WodeView.this;
            mainActivity.frameLayout.addView(mainActivity.huiYuanZhiFuView, mainActivity.mainw, mainActivity.mainh);
            mainActivity.huiYuanZhiFuView.createComponent();

            SY_anminate sy_anminate = new SY_anminate(mainActivity);
            sy_anminate.zuoyou_open(mainActivity.huiYuanZhiFuView, WodeView.this, mainActivity.mainw, view);


        }
    }

    /**
     * Builds everything below bottomY from the extra-info reply: the description text, four equal
     * shortcut tiles, list rows, and the switch and sign-out rows. If code is not "true", only an
     * error is shown, but the content height is still recomputed.
     */
    public void GetWodeOtherInfo(String str) throws Exception {
        JSONObject josnObj = new JSONObject(str);
        if (josnObj.getString("code").equals("true")) {
            josnObj = new JSONObject(josnObj.getString("message"));
            shuomingTxt.setText(josnObj.getString("miaoshu"));
            // Centres the description horizontally using its measured width after the new text is
            // set.
            shuomingTxt.setTranslationX((mainActivity.mainw - mainActivity.getRealWidth(shuomingTxt)) / 2);

            // The four tiles are each a square a quarter of the screen wide, at X 0, w/4, w/2 and
            // 3w/4. For mainw 1080 they are 270 pixels each, at 0, 270, 540 and 810.
            SY_coustombtn item1=new SY_coustombtn(mainActivity);
            scrollView.content_liner.addView(item1,mainActivity.mainw/4,mainActivity.mainw/4);
            item1.createUpImgDownlabel_forwode("img/tubiaozhizuomoban.png","订单",mainActivity.mainw/4);
            item1.setTranslationY(bottomY);
            item1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    DingDanView view1=new DingDanView(mainActivity);
                    mainActivity.frameLayout.addView(view1,mainActivity.mainw, mainActivity.mainh);
                    view1.createComponent();

                    SY_anminate sy_anminate=new SY_anminate(mainActivity);
                    sy_anminate.zuoyou_open(view1, WodeView.this, mainActivity.mainw, view);


                }
            });

            SY_coustombtn item2=new SY_coustombtn(mainActivity);
            scrollView.content_liner.addView(item2,mainActivity.mainw/4,mainActivity.mainw/4);
            item2.createUpImgDownlabel_forwode("img/shoucang-2.png","收藏",mainActivity.mainw/4);
            item2.setTranslationY(bottomY);
            item2.setTranslationX(mainActivity.mainw/4);
            item2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShouCangView view1=new ShouCangView(mainActivity);
                    mainActivity.frameLayout.addView(view1,mainActivity.mainw, mainActivity.mainh);
                    view1.createComponent();

                    SY_anminate sy_anminate=new SY_anminate(mainActivity);
                    sy_anminate.zuoyou_open(view1, WodeView.this, mainActivity.mainw, view);
                }
            });

            SY_coustombtn item3=new SY_coustombtn(mainActivity);
            scrollView.content_liner.addView(item3,mainActivity.mainw/4,mainActivity.mainw/4);
            item3.createUpImgDownlabel_forwode("img/youhuiquan.png","优惠劵",mainActivity.mainw/4);
            item3.setTranslationY(bottomY);
            item3.setTranslationX(mainActivity.mainw/4*2);
            item3.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    YouHuiJuanView view1=new YouHuiJuanView(mainActivity);
                    mainActivity.frameLayout.addView(view1,mainActivity.mainw, mainActivity.mainh);
                    view1.createComponent();

                    SY_anminate sy_anminate=new SY_anminate(mainActivity);
                    sy_anminate.zuoyou_open(view1, WodeView.this, mainActivity.mainw, view);
                }
            });

            SY_coustombtn item4=new SY_coustombtn(mainActivity);
            scrollView.content_liner.addView(item4,mainActivity.mainw/4,mainActivity.mainw/4);
            item4.createUpImgDownlabel_forwode("img/zu.png","签到送",mainActivity.mainw/4);
            item4.setTranslationY(bottomY);
            item4.setTranslationX(mainActivity.mainw/4*3);
            item4.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    QianDaoView view1 = new QianDaoView(mainActivity);
                    mainActivity.frameLayout.addView(view1, mainActivity.mainw, mainActivity.mainh);
                    view1.createComponent();
                    SY_anminate sy_anminate = new SY_anminate(mainActivity);
                    sy_anminate.zuoyou_open(view1, WodeView.this, mainActivity.mainw, view);
                }
            });

            // Full-width band a quarter text height tall that separates the tiles from the list
            // rows.
            View view = new View(mainActivity);
            scrollView.content_liner.addView(view,mainActivity.mainw,mainActivity.textHeight/4);
            view.setTranslationY(item3.getTranslationY()+item3.getLayoutParams().height);
            view.setBackgroundColor(getResources().getColor(R.color.qianlan2_overlay));

            // Each list row is two text heights tall and placed directly below the element before
            // it. The message and video counts come from the reply's "liuyan" and "shipin" fields,
            // and a missing key throws.
            SY_coustombtn item7=new SY_coustombtn(mainActivity);
            scrollView.content_liner.addView(item7,mainActivity.mainw,mainActivity.textHeight*2);
            item7.setTranslationY(view.getTranslationY()+view.getLayoutParams().height);
            item7.createWodeLieBiao("留言","共"+josnObj.getString("liuyan")+"条记录",R.color.heisecolor,R.color.heisecolor);
            item7.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stored on the activity, unlike most pages opened here, so other code can
                    // reach the message page.
                    mainActivity.userLiuYanView=new UserLiuYanView(mainActivity);
                    mainActivity.frameLayout.addView(mainActivity.userLiuYanView,mainActivity.mainw, mainActivity.mainh);
                    mainActivity.userLiuYanView.createComponent();

                    SY_anminate sy_anminate=new SY_anminate(mainActivity);
                    sy_anminate.zuoyou_open(mainActivity.userLiuYanView, WodeView.this, mainActivity.mainw, view);
                }
            });

            // One-pixel dividers are inset one text height on both sides. Each adds exactly one
            // pixel to the running Y.
            View area1=new View(mainActivity);
            scrollView.content_liner.addView(area1,mainActivity.mainw-mainActivity.textHeight*2,1);
            area1.setTranslationY(item7.getTranslationY()+item7.getLayoutParams().height);
            area1.setBackgroundColor(getResources().getColor(R.color.qianlan2_overlay));
            area1.setTranslationX(mainActivity.textHeight);

            SY_coustombtn item5=new SY_coustombtn(mainActivity);
            scrollView.content_liner.addView(item5,mainActivity.mainw,mainActivity.textHeight*2);
            item5.setTranslationY(area1.getTranslationY()+area1.getLayoutParams().height);
            item5.createWodeLieBiao("缓存","共"+josnObj.getString("shipin")+"个视频",R.color.heisecolor,R.color.heisecolor);
            item5.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    HuanCunView view1 = new HuanCunView(mainActivity);
                    mainActivity.frameLayout.addView(view1, mainActivity.mainw, mainActivity.mainh);
                    view1.createComponent();

                    SY_anminate sy_anminate = new SY_anminate(mainActivity);
                    sy_anminate.zuoyou_open(view1, WodeView.this, mainActivity.mainw, view);
                }
            });
            View area2=new View(mainActivity);
            scrollView.content_liner.addView(area2,mainActivity.mainw-mainActivity.textHeight*2,1);
            area2.setTranslationY(item5.getTranslationY()+item5.getLayoutParams().height);
            area2.setBackgroundColor(getResources().getColor(R.color.qianlan2_overlay));
            area2.setTranslationX(mainActivity.textHeight);

            SY_coustombtn item6=new SY_coustombtn(mainActivity);
            scrollView.content_liner.addView(item6,mainActivity.mainw,mainActivity.textHeight*2);
            // area1 and area2 are both one pixel tall, so adding area1's height still places this
            // row right under area2.
            item6.setTranslationY(area2.getTranslationY()+area1.getLayoutParams().height);
            item6.createWodeLieBiao("我的画币","",R.color.heisecolor,R.color.heisecolor);
            item6.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    MoDouView view1=new MoDouView(mainActivity);
                    mainActivity.frameLayout.addView(view1,mainActivity.mainw, mainActivity.mainh);
                    view1.createComponent();

                    SY_anminate sy_anminate=new SY_anminate(mainActivity);
                    sy_anminate.zuoyou_open(view1, WodeView.this, mainActivity.mainw, view);
                }
            });

            // A transparent one-pixel spacer followed by a visible divider, so the next row starts
            // two pixels below this one.
            View area3=new View(mainActivity);
            scrollView.content_liner.addView(area3,mainActivity.mainw-mainActivity.textHeight*2,1);
            area3.setTranslationY(item6.getTranslationY()+item6.getLayoutParams().height);
            area3.setBackgroundColor(getResources().getColor(R.color.transparent));
            area3.setTranslationX(mainActivity.textHeight);

            View area4=new View(mainActivity);
            scrollView.content_liner.addView(area4,mainActivity.mainw-mainActivity.textHeight*2,1);
            area4.setTranslationY(area3.getTranslationY()+area3.getLayoutParams().height);
            area4.setBackgroundColor(getResources().getColor(R.color.qianlan2_overlay));
            area4.setTranslationX(mainActivity.textHeight);

            SY_coustombtn item8=new SY_coustombtn(mainActivity);
            scrollView.content_liner.addView(item8,mainActivity.mainw,mainActivity.textHeight*2);
            // area1's one-pixel height equals area4's, so this row starts just below area4.
            item8.setTranslationY(area4.getTranslationY()+area1.getLayoutParams().height);
            item8.createWodeLieBiao("推荐【自由画】给好友","30元优惠劵",R.color.heisecolor,R.color.hongsecolor);
            item8.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    TuiJianView view1=new TuiJianView(mainActivity);
                    mainActivity.frameLayout.addView(view1,mainActivity.mainw, mainActivity.mainh);
                    view1.createComponent();

                    SY_anminate sy_anminate=new SY_anminate(mainActivity);
                    sy_anminate.zuoyou_open(view1, WodeView.this, mainActivity.mainw, view);
                }
            });

            View view2 = new View(mainActivity);
            scrollView.content_liner.addView(view2,mainActivity.mainw,mainActivity.textHeight/4);
            view2.setTranslationY(item8.getTranslationY()+item8.getLayoutParams().height);
            view2.setBackgroundColor(getResources().getColor(R.color.qianlan2_overlay));

            SY_coustombtn item9=new SY_coustombtn(mainActivity);
            scrollView.content_liner.addView(item9, mainActivity.mainw, mainActivity.textHeight * 2);
            item9.setTranslationY(view2.getTranslationY() + view2.getLayoutParams().height);
            item9.createWodeLieBiao("使用帮助", "", R.color.heisecolor, R.color.heisecolor);
            item9.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // showfanhui and web_url are set before the view is added and built, so
                    // createComponent sees them.
                    DH_fangwen view1 = new DH_fangwen(mainActivity);
                    view1.showfanhui = true;

                    view1.web_url = "https://www.drawing-app.example/";
                    mainActivity.frameLayout.addView(view1, mainActivity.mainw, mainActivity.mainh);
                    view1.createComponent();

                    SY_anminate sy_anminate = new SY_anminate(mainActivity);
                    sy_anminate.zuoyou_open(view1, WodeView.this, mainActivity.mainw, view);
                }
            });

            View view3 = new View(mainActivity);
            scrollView.content_liner.addView(view3,mainActivity.mainw-mainActivity.textHeight*2,1);
            view3.setTranslationY(item9.getTranslationY()+item9.getLayoutParams().height);
            view3.setBackgroundColor(getResources().getColor(R.color.qianlan2_overlay));
            view3.setTranslationX(mainActivity.textHeight);

            SY_coustombtn item10=new SY_coustombtn(mainActivity);
            scrollView.content_liner.addView(item10,mainActivity.mainw,mainActivity.textHeight*2);
            item10.setTranslationY(view3.getTranslationY()+view3.getLayoutParams().height);
            // The label includes the installed version name. A tap posts that same version name to
            // the admin endpoint, and the reply is routed by name to GetVersionByApp.
            item10.createWodeLieBiao("软件升级(当前版本"+mainActivity.getVersionName(mainActivity)+")","",R.color.heisecolor,R.color.heisecolor);
            item10.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("version", mainActivity.getVersionName(mainActivity));
                        new SY_zhuyemessage(mainActivity, mainActivity.dir + mainActivity.JLCYAdmin,
                                jsonObject, WodeView.this, "GetVersionByApp", "post").sendMessage(new Message());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            View view4 = new View(mainActivity);
            scrollView.content_liner.addView(view4,mainActivity.mainw-mainActivity.textHeight*2,1);
            view4.setTranslationY(item10.getTranslationY()+item10.getLayoutParams().height);
            view4.setBackgroundColor(getResources().getColor(R.color.qianlan2_overlay));
            view4.setTranslationX(mainActivity.textHeight);

            SY_coustombtn item11=new SY_coustombtn(mainActivity);
            scrollView.content_liner.addView(item11,mainActivity.mainw,mainActivity.textHeight*2);
            item11.setTranslationY(view4.getTranslationY()+view4.getLayoutParams().height);
            item11.createWodeLieBiao("关于我们","",R.color.heisecolor,R.color.heisecolor);
            item11.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    GuanYuView view1=new GuanYuView(mainActivity);
                    mainActivity.frameLayout.addView(view1, mainActivity.mainw, mainActivity.mainh);
                    view1.createComponent();

                    SY_anminate sy_anminate=new SY_anminate(mainActivity);
                    sy_anminate.zuoyou_open(view1,  WodeView.this, mainActivity.mainw, view);
                }
            });

            View view5 = new View(mainActivity);
            scrollView.content_liner.addView(view5,mainActivity.mainw-mainActivity.textHeight*2,1);
            view5.setTranslationY(item11.getTranslationY()+item11.getLayoutParams().height);
            view5.setBackgroundColor(getResources().getColor(R.color.qianlan2_overlay));
            view5.setTranslationX(mainActivity.textHeight);

            // The text is sized at 1.1 text heights and then widened to a full-width,
            // two-text-height row, so the whole row is clickable.
            TextView back=new TextView(mainActivity);
            mainActivity.createText_3(back,"切换",AbsoluteLayout.LayoutParams.WRAP_CONTENT,(int)(mainActivity.textHeight*1.1),17,scrollView.content_liner,false,false);
            back.setLayoutParams(new AbsoluteLayout.LayoutParams(mainActivity.mainw,mainActivity.textHeight*2,0,0));
            back.setTranslationY(view5.getTranslationY()+view5.getLayoutParams().height );
            back.setTextColor(getResources().getColor(R.color.shenhuise_overlay));
            back.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Shows progress and sets the socket's connect flag to false. Then it defers
                    // the reset to an idle handler on this thread's queue, which runs only after
                    // pending messages are handled. Returning false unregisters the handler after
                    // one run. The reset clears the root frame, drops the cached page views, and
                    // reinitialises pane 0.
                    mainActivity.progressView.show("");
                    if(mainActivity.hTAsyncSocket!=null){
                        mainActivity.hTAsyncSocket.connect=false;
                    }
                    Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                        @Override
                        public boolean queueIdle() {
                            mainActivity.DeleteAll(mainActivity.frameLayout,0);
                            mainActivity.wodeView=null;
                            mainActivity.keChenView=null;
                            mainActivity.shouYeView=null;
                            mainActivity.gongJuView=null;
                            mainActivity.editView=null;
                            mainActivity.initPane(0);

                            return  false;
                        }
                    });
                }
            });

            View area5=new View(mainActivity);
            scrollView.content_liner.addView(area5,mainActivity.mainw-mainActivity.textHeight*2,1);
            area5.setTranslationY(back.getTranslationY()+back.getLayoutParams().height);
            area5.setBackgroundColor(getResources().getColor(R.color.qianlan2_overlay));
            area5.setTranslationX(mainActivity.textHeight);

            TextView back2=new TextView(mainActivity);
            mainActivity.createText_3(back2,"注销",AbsoluteLayout.LayoutParams.WRAP_CONTENT,(int)(mainActivity.textHeight*1.1),17,scrollView.content_liner,false,false);
            back2.setLayoutParams(new AbsoluteLayout.LayoutParams(mainActivity.mainw,mainActivity.textHeight*2,0,0));
            back2.setTranslationY(area5.getTranslationY()+area5.getLayoutParams().height );
            back2.setTextColor(getResources().getColor(R.color.shenhuise_overlay));
            back2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unlike the switch row, this first deletes the stored login row for the
                    // current phone and closes the database, then performs the same deferred
                    // reset. An exception while deleting skips the reset entirely.
                    try{
                        SqlLogonObj object = new SqlLogonObj(mainActivity);
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("u", mainActivity.userphone);
                        object.CreateUserLogonTable();
                        object.DeleteUserLogonTable(jsonObject);
                        object.closeDB();

                        mainActivity.progressView.show("");
                        if(mainActivity.hTAsyncSocket!=null){
                            mainActivity.hTAsyncSocket.connect=false;
                        }
                        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                            @Override
                            public boolean queueIdle() {
                                mainActivity.DeleteAll(mainActivity.frameLayout,0);
                                mainActivity.wodeView=null;
                                mainActivity.keChenView=null;
                                mainActivity.shouYeView=null;
                                mainActivity.gongJuView=null;
                                mainActivity.editView=null;
                                mainActivity.initPane(0);

                                return  false;
                            }
                        });
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }else{
            mainActivity.showError(josnObj.getString("message"));
        }

        // Rows are placed with translations, which layout measurement ignores, so the content
        // height is set by hand. It is the last-added child's Y plus its height, plus one text
        // height of margin. On the error branch, the last child is the white strip from
        // showUserInfo.
        View view = scrollView.content_liner.getChildAt(scrollView.content_liner.getChildCount() - 1);
        scrollView.content_liner.setLayoutParams(new LinearLayout.LayoutParams(mainActivity.mainw, (int) view.getTranslationY() + view.getLayoutParams().height + mainActivity.textHeight));
    }

    /**
     * Handles the update reply. If "chooser" is "0", it shows a dismissible prompt with a
     * do-nothing button. Any other value shows a prompt that cannot be cancelled and has only the
     * button that opens "downurl". A failed reply shows its message as a long toast.
     */
    public void GetVersionByApp(String str) throws Exception {
        JSONObject josnObj = new JSONObject(str);
        if (josnObj.getString("code").equals("true")) {
            JSONObject jss = new JSONObject(josnObj.getString("message"));

            if (jss.getString("chooser").equals("0")) {
                new AlertDialog.Builder(mainActivity).setCancelable(true).setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("提示")
                        .setMessage("有新版本更新-" + jss.getString("version"))
                        .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            // Opens the download address with a VIEW intent. A parse or launch
                            // failure is printed and the dialog simply closes.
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
            } else {
                new AlertDialog.Builder(mainActivity).setCancelable(false).setIcon(android.R.drawable.ic_dialog_alert)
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
        } else {
            Toast.makeText(mainActivity, josnObj.getString("message"), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Always returns true, so touches that reach this page are consumed here.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
