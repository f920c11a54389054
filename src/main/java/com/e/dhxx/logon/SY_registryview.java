/*
 * Builds and runs the phone-number registration screen as an absolutely positioned view.
 * createComponent stacks the image, the phone, password, confirmation and code fields, their
 * labels, the verify button, the register button and the back arrow, each one placed from the
 * bottom of the one above it. Pressing verify sends the phone number for a code and starts a
 * countdown timer, whose ticks reach the Handler on its looper thread. The response callbacks
 * GetYanZhengMa_hafc and register show results in dialogs through resetString, and a successful
 * registration slides the view away. The Handler and the click listeners read the fields that
 * createComponent creates, so it must run before they fire.
 */
package com.e.dhxx.logon;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.donghua.SY_anminate;
import com.e.dhxx.http.ImageRequest;
import com.e.dhxx.http.SY_zhuyemessage;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * @功能： 注册
 */
public class SY_registryview extends AbsoluteLayout implements View.OnTouchListener{

    private MainActivity mainActivity;
    //输入手机
    private EditText userphone;
    private TextView userphone_la;
    //密码
    private EditText userpass;
    private TextView userpass_la;
    //密码确认
    private EditText userpasssure;
    private TextView userpasssure_la;
    //验证码
    private EditText uservalidate;
    private TextView uservalidate_la;

    //验证
    private TextView yanzheng;
    /**
     * Phone number as it was when the last code was requested; registration is refused if the
     * phone field no longer equals it, so a code can't be reused for a different number.
     */
    private String inputphone;

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates this view; the background Timer posts here so that the button updates run on that
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //验证码倒计时
            code_num--;
            // Ticks from 30: the first tick (at 0 ms) shows "29重试", the thirtieth shows "0重试", and
            // the thirty-first drops to -1 and restores the button, so it stays disabled for about
            // 30 seconds.
            if (code_num>=0){
                yanzheng.setTextColor(getResources().getColor(R.color.qianhuise_overlay));
                yanzheng.setBackgroundColor(getResources().getColor(R.color.huise_overlay));
                yanzheng.setText(code_num+"重试");
                yanzheng.setEnabled(false);
            }else {
                yanzheng.setTextColor(getResources().getColor(R.color.white_overlay));
                yanzheng.setBackgroundColor(getResources().getColor(R.color.heisecolor));
                yanzheng.setText("验证");
                // Reset before re-enabling, because the next countdown starts from code_num
                // without setting it again; the button is disabled while counting, so no second
                // countdown can start midway.
                code_num = 30;
                yanzheng.setEnabled(true);
                // Stops further ticks; without this the Timer would keep posting and the count
                // would start again from 30 with the button greyed out.
                timer.cancel();
            }

            super.handleMessage(msg);
        }};
    private Timer timer = new Timer();
    /**
     * 验证码等待时间
     */
    private int code_num = 30;

    /**
     * Listens for touches on its own background so that taps outside the fields hide the keyboard
     * through onTouch.
     */
    public SY_registryview(MainActivity context) {
        super(context);
        mainActivity = context;
        setBackgroundColor(getResources().getColor(R.color.white_overlay));//白色
        setOnTouchListener(this);
    }

    public void createComponent() {
        //版权
        SY_banquan banquan = new SY_banquan(mainActivity);
        // The banquan view fills the whole screen and is added first, so every later child is
        // drawn on top of it.
        addView(banquan,new AbsoluteLayout.LayoutParams(mainActivity.mainw, mainActivity.mainh, 0,0));
        banquan.createComponent();

        //图片
        ImageRequest tiyan = new ImageRequest(mainActivity);
        mainActivity.createImage(tiyan,"img/moyi.png", false);
        addView(tiyan,new AbsoluteLayout.LayoutParams(4*mainActivity.textHeight, 4*mainActivity.textHeight, 0,0));
        tiyan.setTranslationY(mainActivity.textHeight*3);
        // Horizontal centring pattern used throughout: x = (screen width - view width) / 2.
        tiyan.setTranslationX((mainActivity.mainw-tiyan.getLayoutParams().width)/2);


        //输入手机
        userphone = new EditText(mainActivity);
        addView(userphone, new AbsoluteLayout.LayoutParams(10*mainActivity.textHeight, (int)(1.6*mainActivity.textHeight),0,0));
        // Each field's y is the previous view's bottom plus one textHeight; with textHeight 100
        // the image spans y 300 to 700, so this field sits at 700 + 100 = 800 and is 160 tall.
        mainActivity.createEdit(userphone,(mainActivity.mainw-userphone.getLayoutParams().width)/2,tiyan.getLayoutParams().height+tiyan.getTranslationY()+mainActivity.textHeight, mainActivity.textHeight/4);
        userphone.setTextAlignment(EditText.TEXT_ALIGNMENT_CENTER);
        userphone.setHint("手机号");
        userphone.setTextSize(0.18f*mainActivity.textHeight);
        userphone.setSingleLine(true);
        //提示文字
        userphone_la = new TextView(mainActivity);
        mainActivity.createText_3(userphone_la, "", ViewGroup.LayoutParams.WRAP_CONTENT, (int)(mainActivity.textHeight*0.8), Gravity.CENTER, this, false, false);
        userphone_la.setTextColor(getResources().getColor(R.color.hongsecolor));
        // Labels sit a quarter textHeight under their field (800 + 160 + 25 = 985 in the same
        // example), inside the one-textHeight gap before the next field at 1060.
        userphone_la.setTranslationY(userphone.getLayoutParams().height+userphone.getTranslationY()+mainActivity.textHeight/4);
        //输入密码
        userpass = new EditText(mainActivity);
        addView(userpass, new AbsoluteLayout.LayoutParams(10*mainActivity.textHeight, (int)(1.6*mainActivity.textHeight),0,0));
        mainActivity.createEdit(userpass,(mainActivity.mainw-userpass.getLayoutParams().width)/2,userphone.getLayoutParams().height+userphone.getTranslationY()+mainActivity.textHeight, mainActivity.textHeight/4);
        userpass.setTextAlignment(EditText.TEXT_ALIGNMENT_CENTER);
        userpass.setHint("密码");
        userpass.setTextSize(0.18f*mainActivity.textHeight);
        userpass.setSingleLine(true);
        userpass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);//设置输入，是否隐藏
        //提示文字
        userpass_la = new TextView(mainActivity);
        mainActivity.createText_3(userpass_la, "", ViewGroup.LayoutParams.WRAP_CONTENT, (int)(mainActivity.textHeight*0.8), Gravity.CENTER, this, false, false);
        userpass_la.setTextColor(getResources().getColor(R.color.hongsecolor));
        userpass_la.setTranslationY(userpass.getLayoutParams().height+userpass.getTranslationY()+mainActivity.textHeight/4);
        //输入密码确认
        userpasssure = new EditText(mainActivity);
        addView(userpasssure, new AbsoluteLayout.LayoutParams(10*mainActivity.textHeight, (int)(1.6*mainActivity.textHeight),0,0));
        mainActivity.createEdit(userpasssure,(mainActivity.mainw-userpass.getLayoutParams().width)/2,userpass.getLayoutParams().height+userpass.getTranslationY()+mainActivity.textHeight, mainActivity.textHeight/4);
        userpasssure.setTextAlignment(EditText.TEXT_ALIGNMENT_CENTER);
        userpasssure.setHint("密码确认");
        userpasssure.setTextSize(0.18f*mainActivity.textHeight);
        userpasssure.setSingleLine(true);
        userpasssure.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);//设置输入，是否隐藏
        //提示文字
        userpasssure_la = new TextView(mainActivity);
        mainActivity.createText_3(userpasssure_la, "", ViewGroup.LayoutParams.WRAP_CONTENT, (int)(mainActivity.textHeight*0.8), Gravity.CENTER, this, false, false);
        userpasssure_la.setTextColor(getResources().getColor(R.color.hongsecolor));
        userpasssure_la.setTranslationY(userpasssure.getLayoutParams().height+userpasssure.getTranslationY()+mainActivity.textHeight/4);
        //验证码
        uservalidate = new EditText(mainActivity);
        addView(uservalidate, new AbsoluteLayout.LayoutParams(4*mainActivity.textHeight, (int)(1.2*mainActivity.textHeight),0,0));
        // Narrower field left-aligned with the password field and placed below the confirmation
        // label, leaving room on its right for the verify button.
        mainActivity.createEdit(uservalidate,userpass.getTranslationX(),userpasssure_la.getLayoutParams().height+userpasssure_la.getTranslationY()+mainActivity.textHeight, mainActivity.textHeight/4);
        uservalidate.setTextAlignment(EditText.TEXT_ALIGNMENT_CENTER);
        uservalidate.setHint("验证码");
        uservalidate.setTextSize(0.18f*mainActivity.textHeight);
        uservalidate.setSingleLine(true);
        //提示文字
        uservalidate_la = new TextView(mainActivity);
        mainActivity.createText_3(uservalidate_la, "", ViewGroup.LayoutParams.WRAP_CONTENT, (int)(mainActivity.textHeight*0.8), Gravity.CENTER, this, false, false);
        uservalidate_la.setTextColor(getResources().getColor(R.color.hongsecolor));
        uservalidate_la.setTranslationY(uservalidate.getLayoutParams().height+uservalidate.getTranslationY()+mainActivity.textHeight/4);
        //点击验证
        yanzheng = new TextView(mainActivity);
        mainActivity.createText_3(yanzheng, "验证", ViewGroup.LayoutParams.WRAP_CONTENT, mainActivity.textHeight*1, Gravity.CENTER, this, false, false);
        // Sized from its measured text: 2.5 times the width and 1.3 times the height of the
        // laid-out "验证" label.
        yanzheng.setLayoutParams(new AbsoluteLayout.LayoutParams((int)(mainActivity.getRealWidth(yanzheng)*2.5), (int)(mainActivity.getRealHeight(yanzheng)*1.3), 0,0));
        yanzheng.setTranslationX(uservalidate.getTranslationX()+uservalidate.getLayoutParams().width+mainActivity.textHeight/4);
        // Centres the button vertically against the code field: y = field y + (field height -
        // button height) / 2.
        yanzheng.setTranslationY(uservalidate.getTranslationY()+(uservalidate.getLayoutParams().height-yanzheng.getLayoutParams().height)/2);
        mainActivity.setShape_gradient_1(yanzheng,mainActivity.textHeight/4,R.color.heisecolor,R.color.heisecolor);
        yanzheng.setTextColor(getResources().getColor(R.color.white_overlay));


        //注册
        TextView zhuce = new TextView(mainActivity);
        mainActivity.createText_3(zhuce, "注册", ViewGroup.LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize, Gravity.CENTER, this, false, false);
        zhuce.setTextColor(getResources().getColor(R.color.white_overlay));
        mainActivity.setShape_gradient_1(zhuce,mainActivity.textHeight/4,R.color.heisecolor,R.color.heisecolor);
        zhuce.setLayoutParams(new AbsoluteLayout.LayoutParams(mainActivity.getRealWidth(zhuce)*3, (int)(mainActivity.textHeight*1.4), 0,0));
        zhuce.setTranslationX((mainActivity.mainw-zhuce.getLayoutParams().width)/2);
        zhuce.setTranslationY(uservalidate.getTranslationY()+uservalidate.getLayoutParams().height+mainActivity.textHeight);
        zhuce.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //注册
                boolean zhuce = true;
                // Each check runs even when an earlier one failed, so several dialogs may open
                // from one press; the request is sent only if all checks pass.
                if (!matches(userphone,userphone_la,"电话号码不正确")){
                    zhuce = false;
                }
                //密码长度小于6位
                if (!(userpass.getText().toString().trim().length()>=6)) {
                    resetString("密码长度至少6位",userpass_la);
                    zhuce = false;
                }
                //再次输入密码不一样
                if (!userpass.getText().toString().trim().equals(userpasssure.getText().toString().trim())) {
                    resetString("两次密码不一样",userpasssure_la);
                    zhuce = false;
                }
                //验证一致性
                if (!(validate_code.equals(uservalidate.getText().toString().trim())) || validate_code.equals("") || !userphone.getText().toString().equals(inputphone)) {
                    resetString("验证码不正确",uservalidate_la);
                    zhuce = false;
                }
                if (zhuce){
                    httpzhuce();
                }
            }});

        //返回
        ImageRequest fanhui = new ImageRequest(mainActivity);
        mainActivity.createImage(fanhui,"img/leftback1.png", false);
        addView(fanhui,new AbsoluteLayout.LayoutParams(mainActivity.textHeight, mainActivity.textHeight, 0,0));
        fanhui.setTranslationY(mainActivity.textHeight);
        fanhui.setTranslationX(mainActivity.mainw-fanhui.getLayoutParams().width-mainActivity.textHeight);
        fanhui.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                SY_anminate da = new SY_anminate(mainActivity, 500);
                // Slides this view out across the screen width, with the pressed arrow passed
                // along to SY_anminate.
                da.zuoyou_hidden(SY_registryview.this, mainActivity.mainw, fanhui);
            }});

        //验证码
        yanzheng.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Empty and badly formatted numbers show a dialog and start neither the
                    // request nor the countdown.
                    if (userphone.getText().toString().trim().equals("")){
                        uservalidate_la.setText("电话号码不能空");
                        resetString("电话号码不能空",uservalidate_la);
                    }else {
                        if (!mainActivity.isMobile(userphone.getText().toString())){
                            uservalidate_la.setText("电话号码格式不正确");
                            resetString("电话号码格式不正确",uservalidate_la);
                        }else {
                            inputphone = userphone.getText().toString();
                            JSONObject obj = new JSONObject();
                            obj.put("phone", userphone.getText().toString());
                            // The string "GetYanZhengMa_hafc" names the method of this class that
                            // handles the response, and the target is the code address under
                            // mainActivity.dir.
                            SY_zhuyemessage ok = new SY_zhuyemessage(mainActivity, mainActivity.dir  + mainActivity.DH_yanzhengma, obj, SY_registryview.this, "GetYanZhengMa_hafc", "post");
                            Message msg = new Message();
                            ok.sendMessage(msg);
                            // A cancelled Timer cannot schedule again, so the old one is stopped
                            // and replaced before each countdown.
                            timer.cancel();
                            timer = new Timer();
                            //一个TimerTask只能被调度一次，每次倒计时重新创建
                            task = new TimerTask() {
                                @Override
                                public void run() {
                                    Message message = new Message();
                                    message.what = 1;
                                    handler.sendMessage(message);
                                }
                            };
                            timer.schedule(task, 0, 1000);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }});
    }

    /**
     * 信息回馈注册
     * @param message
     */
    public void register(String message){
        try {
            // Response handler for the registration request; a JSON parse failure or a missing key
            // lands in the catch and shows the exception message.
            JSONObject obj = new JSONObject(message);
            // Only the literal "false" counts as failure and shows the server message; any other
            // code value is taken as success.
            if (obj.getString("code").equals("false")) {
                resetString(obj.getString("message"),uservalidate_la);
            }else{
                //跳回登录界面
                SY_anminate da = new SY_anminate(mainActivity, 500);
                // Same slide-out as the back arrow, with a throwaway View in place of the arrow.
                da.zuoyou_hidden(SY_registryview.this, mainActivity.mainw, new View(mainActivity));
            }
        } catch (Exception e) {
            resetString(e.getMessage(),uservalidate_la);
        }
    }

    /**
     * http注册
     */
    private void httpzhuce(){
        try {
            JSONObject obj = new JSONObject();
            // Password is trimmed here just as in the length and match checks, so leading and
            // trailing spaces are never part of it.
            obj.put("password", userpass.getText().toString().trim() + "");
            obj.put("phone", userphone.getText().toString().trim());

            // Profile fields not asked for on this screen are sent as empty strings.
            obj.put("sex", "");
            obj.put("name", "");
            obj.put("touxiang", "");
            obj.put("qq", "");
            obj.put("weixin", "");
            obj.put("zhifubao", "");
            obj.put("yaoqingren", "");

            // Device, OS and app details come from Build and mainActivity helpers and go with the
            // account data.
            obj.put("userdevicetype", "android");//设备类型：安卓
            obj.put("userdevicetoken", mainActivity.getAliasUUID());//用户设备号
            obj.put("userosname", "android");//用户操作系统名称
            obj.put("userosversion", Build.VERSION.SDK_INT);//用户操作系统版本号
            obj.put("userdevicename", Build.MODEL);//用户设备名称
            obj.put("userdevicemode", Build.PRODUCT);//用户设备型号
            obj.put("userosversionsub", Build.VERSION.PREVIEW_SDK_INT);//设备操作系统子版本号
            obj.put("appname",mainActivity.getAppName(mainActivity));//APP名称
            obj.put("appversion",mainActivity.getVersionName(mainActivity));//APP版本名
            obj.put("appversionbuild",mainActivity.getVersionCode(mainActivity));//APP版本编号
            obj.put("platform",Build.BOOTLOADER);//平台
            obj.put("carriername",mainActivity.getSubscriptionOperatorType());//运营商名称


            // The callback name "register" matches the method above, and the target is
            // mainActivity.dir plus JLCY.
            SY_zhuyemessage ok = new SY_zhuyemessage(mainActivity, mainActivity.dir  + mainActivity.JLCY, obj, SY_registryview.this, "register", "post");
            Message msg = new Message();
            ok.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //验证电话
    private boolean matches(EditText edit,TextView text,String key){
        // The key text selects the check: the e-mail key checks with isEmail, the phone key with
        // isMobile, and any other key shows an empty dialog and passes.
        if(key.equals("邮箱格式不正确")) {
            if (!mainActivity.isEmail(edit.getText().toString().trim())) {
                resetString(key,text);
                return false;
            }
        }else if(key.equals("电话号码不正确")){
            if (!mainActivity.isMobile(edit.getText().toString().trim())) {
                resetString(key,text);
                return false;
            }
        }else{
            resetString("",text);
        }
        // Reached when the chosen check passed or no check applied.
        return true;
    }



    /**
     * 弹出警告框
     * @param key
     * @param mytextview
     */
    private void resetString(String key,TextView mytextview){
        // Shows the message in a dialog titled "提示"; the TextView passed in is not written to, so
        // errors always appear as dialogs.
        new AlertDialog.Builder(mainActivity).setTitle("提示").setMessage(key).create().show();
    }

    /**
     * Empty until a response with code "true" stores its message field here; the register button
     * compares the typed code against it.
     */
    private String validate_code = "";

    public void GetYanZhengMa_hafc(String message){
        try {
            JSONObject obj = new JSONObject(message);
            // Here only the literal "true" counts as success, so any other code value shows the
            // server message and keeps the old stored code.
            if (obj.getString("code").equals("true")) {
                resetString("验证码已发送",uservalidate_la);
                validate_code = obj.getString("message");//验证码保存
            }else{
                resetString(obj.getString("message"),uservalidate_la);
            }
        } catch (Exception e) {
            resetString(e.getMessage(),uservalidate_la);
        }
    }






    /**
     * Replaced by a fresh TimerTask on each code request before it is scheduled.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };




    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mainActivity.hiddenBordkey();
        // Returning true consumes the touch on the background once the keyboard has been hidden.
        return true;
    }
}
