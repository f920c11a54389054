/*
 * Builds the login screen as an absolutely positioned overlay and runs the login flow from it.
 * createComponent stacks the logo, the username and password fields, an info row, the login
 * button, the register and reset links, a back arrow and a WeChat button, each one placed by
 * translation relative to the view above it. At the end it either tries an automatic login from
 * the locally stored row (readSql) or just hides the launch view. A login runs startLogon, which
 * posts a JSON description of the device through SY_zhuyemessage, then logonReuqest_new, which on
 * success hands the reply to logonAsInfo to save the user and rebuild the main views.
 */
package com.e.dhxx.logon;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.jpush.android.api.JPushInterface;

import com.e.dhxx.App;
import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.donghua.Rotate3dAnimation;
import com.e.dhxx.donghua.SY_anminate;
import com.e.dhxx.http.ImageRequest;
import com.e.dhxx.http.SY_zhuyemessage;
import com.e.dhxx.scroll.SY_coustombtn;
import com.e.dhxx.sql.SqlLogonObj;
import com.e.dhxx.view.BottomView;
import com.e.dhxx.view.shouye.ShouYeView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Listens to touches on itself, so a tap on empty background reaches onTouch and is consumed there
 * instead of passing to views under the overlay.
 */
public class SY_welcome extends AbsoluteLayout implements View.OnTouchListener {

    private MainActivity    mainActivity;
    /**
     * Starts out GONE; when shown, a tap slides this screen out with zuoyou_hidden.
     */
    public ImageRequest back_btn;
    public EditText username;
    public EditText userpass;

    public String xy_token;
    private TextView info_la;
    /**
     * The parsed "message" object of the last successful login reply, the same object passed to
     * logonAsInfo, which then adds the password to it.
     */
    public JSONObject WaiBaoRunjson;

    public String publickey;
    public JSONObject formfield;

    public View bk;

    public SY_welcome(MainActivity ma) {
        super(ma);

        mainActivity = ma;
        this.setBackgroundColor(getResources().getColor(R.color.white_overlay));
        this.setOnTouchListener(this);
    }

    /**
     * Runs only for touches that no child view handled; it hides the keyboard.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 点击背景隐藏键盘
        mainActivity.hiddenBordkey();
        return true; // 消费事件，不再向下传递
    }

    public void createComponent() {

        // Added first and at full screen size, so it sits beneath every view added after it.
        SY_banquan by = new SY_banquan(mainActivity);
        this.addView(by, new AbsoluteLayout.LayoutParams(mainActivity.mainw, mainActivity.mainh, 0, 0));
        by.createComponent();

        ImageRequest img = new ImageRequest(mainActivity);
        this.mainActivity.createImage(img, "img/moyi.png", false);
        this.addView(img, new AbsoluteLayout.LayoutParams(4 * mainActivity.textHeight, 4 * mainActivity.textHeight, 0, 0));

        // The logo is a square of 4 textHeight, placed 3 textHeight from the top and centred; with
        // mainw 1080 and textHeight 60 the width is 240 and translationX is (1080 - 240) / 2 =
        // 420.
        img.setTranslationY(3 * mainActivity.textHeight);
        img.setTranslationX((mainActivity.mainw - img.getLayoutParams().width) / 2);

        //用户名编辑框
        username = new EditText(mainActivity);
        this.addView(username, new AbsoluteLayout.LayoutParams(10 * mainActivity.textHeight, (int) (1.6f * mainActivity.textHeight), 0, 0));

        // The y value is the logo's bottom edge (height + translationY) plus 2 textHeight; with
        // textHeight 60 that is 240 + 180 + 120 = 540.
        this.mainActivity.createEdit(username, (mainActivity.mainw - username.getLayoutParams().width) / 2, img.getLayoutParams().height + img.getTranslationY() + 2 * mainActivity.textHeight, mainActivity.textHeight / 4);
        username.setGravity(Gravity.CENTER);
        username.setHint("用户名");
        username.setTextSize(0.18f * mainActivity.textHeight);
        username.setSingleLine(true);

        //密码编辑框
        userpass = new EditText(mainActivity);
        this.addView(userpass, new AbsoluteLayout.LayoutParams(10 * mainActivity.textHeight, (int) (1.6f * mainActivity.textHeight), 0, 0));
        // Reads username's translationY, so the username field must be positioned before this
        // call; the gap below it is half a textHeight.
        this.mainActivity.createEdit(userpass, (mainActivity.mainw - userpass.getLayoutParams().width) / 2, username.getLayoutParams().height + username.getTranslationY() + mainActivity.textHeight / 2, mainActivity.textHeight / 4);
        userpass.setGravity(Gravity.CENTER);
        userpass.setHint("用户密码");
        userpass.setTextSize(0.18f * mainActivity.textHeight);
        userpass.setSingleLine(true);
        // The variation flag turns this into a masked password field.
        userpass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        info_la = new TextView(mainActivity);
        // Starts empty in red and takes a row between the password field and the login button; the
        // button's Y depends on this row's height.
        this.mainActivity.createText_3(info_la, "", LayoutParams.WRAP_CONTENT, (int) (0.8f * mainActivity.textHeight), Gravity.CENTER, this, false, false);
        info_la.setTextColor(getResources().getColor(R.color.hongsecolor));
        info_la.setTranslationY(userpass.getTranslationY() + userpass.getLayoutParams().height + mainActivity.textHeight / 4);


        final SY_coustombtn btn_logon = new SY_coustombtn(mainActivity);
        this.addView(btn_logon, new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0));
        btn_logon.createComponent_logon("登录");
        // First added at WRAP_CONTENT and filled by createComponent_logon, then given its measured
        // real size so the centring below has a concrete width.
        btn_logon.setLayoutParams(new AbsoluteLayout.LayoutParams(mainActivity.getRealWidth(btn_logon), mainActivity.getRealHeight(btn_logon), 0, 0));

        btn_logon.setTranslationX((mainActivity.mainw - btn_logon.getLayoutParams().width) / 2);
        btn_logon.setTranslationY(info_la.getTranslationY() + info_la.getLayoutParams().height + mainActivity.textHeight / 2);
        BitmapDrawable bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_launcher);
        Bitmap bitmap = bitmapDrawable.getBitmap();

        NotificationManager manager = (NotificationManager) mainActivity.getSystemService(Context.NOTIFICATION_SERVICE);


        btn_logon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tap only starts the flip; the login is triggered from the animation's end
                // callback in applyLogonRotation, so it starts about 500 ms after the tap.
                applyLogonRotation(0, 180, btn_logon);
            }
        });


        TextView gotozhuce = new TextView(mainActivity);
        this.mainActivity.createText_3(gotozhuce, "注册", LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize, Gravity.CENTER, this, false, false);
        gotozhuce.setLayoutParams(new AbsoluteLayout.LayoutParams(mainActivity.getRealWidth(gotozhuce), mainActivity.getRealHeight(gotozhuce), 0, 0));
        gotozhuce.setTranslationX(mainActivity.textHeight);
        // The register link is aligned one textHeight from the left edge, on the same row as the
        // reset link.
        gotozhuce.setTranslationY(btn_logon.getTranslationY() + btn_logon.getLayoutParams().height + mainActivity.textHeight / 2);
        gotozhuce.setTextColor(getResources().getColor(R.color.heisecolor));

        TextView wangjimima = new TextView(mainActivity);
        this.mainActivity.createText_3(wangjimima, "密码重置", LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize, Gravity.CENTER, this, false, false);
        wangjimima.setLayoutParams(new AbsoluteLayout.LayoutParams(mainActivity.getRealWidth(wangjimima), mainActivity.getRealHeight(wangjimima), 0, 0));
        // Right-aligned: x = mainw - textHeight - width, so the right edge sits one textHeight in
        // from the screen edge.
        wangjimima.setTranslationX(mainActivity.mainw - mainActivity.textHeight - wangjimima.getLayoutParams().width);
        wangjimima.setTranslationY(btn_logon.getTranslationY() + btn_logon.getLayoutParams().height + mainActivity.textHeight / 2);
        wangjimima.setTextColor(getResources().getColor(R.color.heisecolor));

        gotozhuce.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Flips this screen while the registration view slides in from mainw; the view is
                // made visible and brought to the front first so the slide shows above this
                // screen.
                applyRotation(360, 180, SY_welcome.this, false);
                mainActivity.sy_registryview.setVisibility(View.VISIBLE);
                mainActivity.frameLayout.bringChildToFront(mainActivity.sy_registryview);
                new SY_anminate(mainActivity, 500).zuoyou_open(mainActivity.sy_registryview, null, mainActivity.mainw, gotozhuce);
            }
        });
        wangjimima.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showpass(v);
            }
        });


        back_btn = new ImageRequest(mainActivity);
        this.mainActivity.createImage(back_btn, "img/rightback1.png", false);
        this.addView(back_btn, new AbsoluteLayout.LayoutParams(mainActivity.textHeight, mainActivity.textHeight, 0, 0));
        back_btn.setTranslationY(mainActivity.textHeight);
        back_btn.setTranslationX(mainActivity.textHeight);
        back_btn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                new SY_anminate(mainActivity, 500).zuoyou_hidden(SY_welcome.this, mainActivity.mainw, back_btn);

            }
        });
        back_btn.setVisibility(View.GONE);

        TextView msg = new TextView(mainActivity);
        // A smaller hint line, five sixths of the normal font size, aligned with the register
        // link.
        this.mainActivity.createText_3(msg, "可以使用微信登录", LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize / 6 * 5, Gravity.CENTER, this, false, false);
        msg.setTranslationY(gotozhuce.getTranslationY() + gotozhuce.getLayoutParams().height + mainActivity.textHeight);
        msg.setTranslationX(gotozhuce.getTranslationX());
        msg.setTextColor(getResources().getColor(R.color.shenhuise_overlay));

        ImageView wxbtn = new ImageView(mainActivity);
        // Added with a plain width and height of 2 textHeight, which is why getLayoutParams is not
        // used when centring it below.
        this.addView(wxbtn, 2 * mainActivity.textHeight, 2 * mainActivity.textHeight);
        this.mainActivity.createImage(wxbtn, "img/wlogon.png", false);
        wxbtn.setTranslationY(msg.getTranslationY() + mainActivity.getRealHeight(msg) + mainActivity.textHeight);
        wxbtn.setTranslationX((mainActivity.mainw - 2 * mainActivity.textHeight) / 2);
        wxbtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mainActivity.progressView.show("正在打开微信");
                // Records this screen in mainActivity.wxView before the SendAuth request goes out
                // through mainActivity.api; the snsapi_userinfo scope asks WeChat for access to
                // the user's profile.
                mainActivity.wxView = SY_welcome.this;
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                mainActivity.api.sendReq(req);


            }
        });
        // logonAsInfo sets relogon to true. While it is still false a stored login is tried; once
        // it is true the launch view is hidden so the form shows at once.
        if (mainActivity.relogon == false) {
            readSql();
        } else {
            mainActivity.dhLunchView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Mirrors the register link but uses -360 and -mainw, so the reset view slides in from the
     * opposite side.
     */
    public void showpass(View v) {

        applyRotation(-360, 180, SY_welcome.this, false);
        mainActivity.sy_resetpassview.setVisibility(View.VISIBLE);
        mainActivity.frameLayout.bringChildToFront(mainActivity.sy_resetpassview);
        new SY_anminate(mainActivity, 500).zuoyou_open(mainActivity.sy_resetpassview, null, -mainActivity.mainw, v);
    }

    /**
     * Sends the credentials together with device data (Build fields, alias UUID, carrier) and app
     * name and version in one JSON body. Any exception is only printed.
     */
    public void startLogon(String phone, String password) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("phone", phone);
            jo.put("dhx7", "");
            jo.put("password", password);
            jo.put("userdevicetype", "android");
            jo.put("userdevicetoken", mainActivity.getAliasUUID());
            jo.put("userosname", "android");
            jo.put("userosversion", Build.VERSION.SDK_INT);

            jo.put("userdevicename", android.os.Build.MODEL);
            jo.put("userdevicemode", Build.PRODUCT);
            int userosversionsub = android.os.Build.VERSION.PREVIEW_SDK_INT;
            jo.put("userosversionsub", userosversionsub);

            jo.put("appname", MainActivity.getAppName(mainActivity));
            jo.put("appversion", MainActivity.getVersionName(mainActivity));
            jo.put("appversionbuild", MainActivity.getVersionCode(mainActivity));
            jo.put("platform", Build.BOOTLOADER);
            jo.put("carriername", mainActivity.getSubscriptionOperatorType());
            // Writes the password back into the field because logonAsInfo reads it from userpass
            // when it saves the login row.
            userpass.setText(password);
            // Posts to mainActivity.dir + JLCY, passing this view and the handler name
            // logonReuqest_new.
            SY_zhuyemessage msgs = new SY_zhuyemessage(mainActivity, mainActivity.dir + mainActivity.JLCY, jo, SY_welcome.this, "logonReuqest_new", "post");
            msgs.sendMessage(new Message());
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
        }
    }

    /**
     * Fills both fields before the request, so the form shows the credentials that were tried.
     */
    public void LogonByInfo(String username, String password) {
        userpass.setText(password);
        this.username.setText(username);
        startLogon(username, password);
    }

    /**
     * A "code" of "true" means stored data exists, and the first row's "u" and "password" are used
     * for an automatic login. Any other code, or any exception such as an empty message array,
     * hides the launch view and shows this screen.
     */
    public void readSql() {
        try {
            SqlLogonObj db = new SqlLogonObj(mainActivity);
            db.CreateUserLogonTable();
            JSONObject jo = db.SelectUserLogonTable();
            // The database is closed before the login request starts.
            db.closeDB();
            if (jo.getString("code").equals("true")) {
                JSONArray ja = jo.getJSONArray("message");
                JSONObject ji = ja.getJSONObject(0);
                String u = ji.getString("u");
                String p = ji.getString("password");
                LogonByInfo(u, p);
            } else {
                mainActivity.dhLunchView.setVisibility(View.INVISIBLE);
                this.setVisibility(View.VISIBLE);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            mainActivity.dhLunchView.setVisibility(View.INVISIBLE);
            this.setVisibility(View.VISIBLE);
        }
    }

    //账号登录成功
    public void logonAsInfo(JSONObject jo) throws Exception {
        username.setEnabled(false);
        userpass.setEnabled(false);
        // This local variable, taken from the server's "name", shadows the username field and is
        // the key for the lookup by name below.
        String username = jo.getString("name");

        this.mainActivity.filenum = 0;
        this.mainActivity.resetUserInfo(jo);
        // Puts the entered password into the reply object, overwriting any "password" key, so the
        // row saved below includes it.
        jo.put("password", userpass.getText().toString());

        mainActivity.push = jo.getString("push");
        // "pushinfo" and "bottom" hold JSON text that is parsed here; a missing or malformed value
        // throws, and the caller shows a login failure.
        mainActivity.pushInfo = new JSONObject(jo.getString("pushinfo"));
        mainActivity.isneiceuser = jo.getString("isneiceuser");
        mainActivity.bottomstyles = new JSONArray(jo.getString("bottom"));

        SqlLogonObj db = new SqlLogonObj(mainActivity);
        db.CreateUserLogonTable();
        JSONObject jo3 = db.SelectUserLogonTableByName(username);
        db.closeDB();
        // A "code" of "0" from the lookup by name updates the existing row; any other code inserts
        // a new row. Each use is wrapped in CreateUserLogonTable and closeDB, as in readSql.
        if (!jo3.getString("code").equals("0")) {
            db.CreateUserLogonTable();
            db.InserUserLogonTable(jo);
            db.closeDB();
        } else {
            db.CreateUserLogonTable();
            db.UpDataUserDataInfo(jo);
            db.closeDB();
        }


        boolean relogoned = this.mainActivity.relogon;
        // Clears frameLayout from child 0 and removes the launch view before the main panes are
        // built.
        this.mainActivity.DeleteAll(this.mainActivity.frameLayout, 0);
        this.mainActivity.frameLayout1.removeViewInLayout(this.mainActivity.dhLunchView);

        // Set here so that a later createComponent skips the automatic login from the stored row.
        this.mainActivity.relogon = true;

        this.mainActivity.initPane(4);

        mainActivity.progressView.show("");

        //登录完成
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                mainActivity.progressView.hide();
                mainActivity.bottomView = new BottomView(mainActivity);
                mainActivity.frameLayout.addView(mainActivity.bottomView, mainActivity.mainw, mainActivity.mainh);
                mainActivity.bottomView.createComponent();




                // Added after BottomView, so it draws on top, and is bottomHeight shorter so the
                // bottom bar stays uncovered.
                mainActivity.shouYeView = new ShouYeView(mainActivity);
                mainActivity.frameLayout.addView(mainActivity.shouYeView, mainActivity.mainw, mainActivity.mainh - mainActivity.bottomHeight);
                mainActivity.shouYeView.createComponent();
                mainActivity.hiddenBordkey();
                return false;
            }
        });
    }

    /**
     * The reply's "message" is itself JSON text and is parsed a second time. On success JPush is
     * initialised and aliased to the phone number (sequence 1) before logonAsInfo. Any other code
     * shows the server's message; any exception, including one from logonAsInfo, re-enables the
     * fields and shows a generic failure.
     */
    public void logonReuqest_new(String payload) {
        try {

            JSONObject jo = new JSONObject(payload);
            if (jo.getString("code").equals("true")) {
                JPushInterface.init(mainActivity.getApplicationContext());
                App.getInstance().setAliasAndTag(mainActivity);
                JSONObject message = new JSONObject(jo.getString("message"));
                WaiBaoRunjson = message;
                JPushInterface.setAlias(mainActivity, 1, message.getString("phone"));

                logonAsInfo(WaiBaoRunjson);

            } else {
                mainActivity.dhLunchView.setVisibility(View.INVISIBLE);
                this.setVisibility(View.VISIBLE);
                mainActivity.showError(jo.getString("message") + "");
            }
            mainActivity.hiddenBordkey();
        } catch (Exception ex) {
            ex.printStackTrace();
            username.setEnabled(true);
            userpass.setEnabled(true);
            mainActivity.dhLunchView.setVisibility(View.INVISIBLE);
            this.setVisibility(View.VISIBLE);
            mainActivity.showError("登录失败");
        }

    }

    /**
     * Compares the installed versionName with the first "data" entry by plain string equality, so
     * any difference, newer or older, opens the dialog. A "code" other than 0 shows a network
     * error; other exceptions go to the caller.
     */
    public void version(String payload) throws Exception {

        JSONObject jo = new JSONObject(payload);
        PackageManager pm = mainActivity.getPackageManager();
        PackageInfo info = pm.getPackageInfo(mainActivity.getPackageName(), 0);
        if (jo.getInt("code") == 0) {

            JSONArray data = jo.getJSONArray("data");
            JSONObject datas = data.getJSONObject(0);
            if (!info.versionName.equals(datas.getString("version"))) {


                // The positive button only closes the dialog; the negative button opens the
                // download address with an ACTION_VIEW intent, which leaves handling to whatever
                // app takes the URI.
                AlertDialog dialog = new AlertDialog.Builder(mainActivity)


                        .setPositiveButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                            }

                        })


                        .setNegativeButton("更新", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                Uri uri = Uri.parse("http://app-download.example/app-release.apk");
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                mainActivity.startActivity(intent);
                            }

                        })


                        .setIcon(android.R.drawable.ic_dialog_alert)


                        .setTitle("提示")


                        .setMessage("有新版本更新")


                        .create();


                dialog.show();
            }
        } else {
            mainActivity.showError("网络错误");
        }

    }

    //登录动画效果
    private void applyLogonRotation(float fromDegrees, float toDegrees, View show) {
        // 获取视图的中心点坐标
        final float centerX = show.getLayoutParams().width / 2 + show.getTranslationX();
        // The pivot is the half layout size plus the translation; width / 2 is integer division,
        // so a width of 201 with translationX 440 gives centerX 540.
        final float centerY = show.getLayoutParams().height / 2 + show.getTranslationY();

        Rotate3dAnimation rotateAnimation = new Rotate3dAnimation(fromDegrees, toDegrees, centerX, centerY, 0f, false);
        rotateAnimation.setDuration(500);
        // With fillAfter false the button returns to its normal state once the 500 ms flip ends.
        rotateAnimation.setFillAfter(false);
        rotateAnimation.setInterpolator(new AccelerateInterpolator());

        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Both fields must be non-empty, with no trimming, so a field holding only spaces
                // counts as filled. Otherwise a dialog asks for the username and password.
                if (!username.getText().toString().equals("") && !userpass.getText().toString().equals("")) {
                    startLogon(username.getText().toString(), userpass.getText().toString());
                } else {
                    new AlertDialog.Builder(mainActivity)
                            .setTitle("提示")
                            .setMessage("请输入用户名密码")
                            .create().show();
                }


            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        show.startAnimation(rotateAnimation);
    }


    /**
     * A single doFinal call, so the input must fit in one RSA block for the key size; longer input
     * throws. Padding and mode are the provider's defaults for "RSA".
     */
    public static byte[] encrypt(byte[] content, PublicKey publicKey) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        byte[] result = cipher.doFinal(content);
        return result;
    }

    /**
     * The counterpart of encrypt: it takes one RSA block, uses the provider's defaults and throws
     * on a wrong key or bad padding.
     */
    public static byte[] decrypt(byte[] content, PrivateKey privateKey) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        byte[] result = cipher.doFinal(content);
        return result;
    }

    private void applyRotation(float fromDegrees, float toDegrees, View show, boolean needsleft) {
        // Unlike applyLogonRotation, the pivot is the view's own measured centre in float, without
        // its translation.
        final float centerX = mainActivity.getRealWidth(show) / 2.0f;
        final float centerY = mainActivity.getRealHeight(show) / 2.0f;

        Rotate3dAnimation rotateAnimation = new Rotate3dAnimation(fromDegrees, toDegrees, centerX, centerY, 270f, true);
        rotateAnimation.setDuration(1500);
        rotateAnimation.setFillAfter(false);
        rotateAnimation.setInterpolator(new AccelerateInterpolator());
        // Callers in this file pass false, so no listener is attached there.
        if (needsleft) {
            rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        show.startAnimation(rotateAnimation);
    }
}
