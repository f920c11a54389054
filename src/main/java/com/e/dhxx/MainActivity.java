/*
 * Builds the whole interface in code, in one activity. getstyle measures the screen, and onCreate
 * stacks layers on frameLayout1: pages, progress, no-network and splash. startPane and then
 * initPane add the login panes or the post-login panels. The activity also holds the session
 * fields that resetUserInfo fills, starts the chat socket in initSocket, and offers shared helpers
 * for text, edit boxes, backgrounds, bitmaps and dialogs to other views. Camera and album results
 * go to paizhaoView, keyboard changes go to editView or bordkeyView, and the back key pops
 * panearr. getstyle must run before any layout, because every size derives from mainw, mainh and
 * textHeight.
 */
package com.e.dhxx;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.alipay.share.sdk.openapi.APAPIFactory;
import com.alipay.share.sdk.openapi.IAPApi;
import com.e.dhxx.donghua.ProgressView;
import com.e.dhxx.donghua.SY_anminate;
import com.e.dhxx.http.BindLiaoSocket;
import com.e.dhxx.http.HTAsyncSocket;
import com.e.dhxx.http.SY_zhuyemessage;
import com.e.dhxx.logon.DHLunchView;
import com.e.dhxx.logon.SY_flushView;
import com.e.dhxx.logon.SY_registryview;
import com.e.dhxx.logon.SY_resetpassview;
import com.e.dhxx.logon.SY_setpassview;
import com.e.dhxx.logon.SY_welcome;
import com.e.dhxx.logon.YinSiView;
import com.e.dhxx.sql.SqlLogonObj;
import com.e.dhxx.sql.SqlXieYi;
import com.e.dhxx.view.BottomView;
import com.e.dhxx.view.JiangLiTeXiaoView;
import com.e.dhxx.view.NoWiFiView;
import com.e.dhxx.view.gongju.AllLiaoTianBottom;
import com.e.dhxx.view.gongju.GongJuView;
import com.e.dhxx.view.gongju.TalkMoreView;
import com.e.dhxx.view.gongju.chaxun.ChaXunSubView;
import com.e.dhxx.view.gongju.friend.LiaoTianView;
import com.e.dhxx.view.gongju.jisuan.JiSuanPane;
import com.e.dhxx.view.gongju.search.ZhuanFaView;
import com.e.dhxx.view.kechen.KeChenView;
import com.e.dhxx.view.kechen.KeChenXiangView;
import com.e.dhxx.view.kechen.ShiPinGuanKanView;
import com.e.dhxx.view.shouye.ShouYeView;
import com.e.dhxx.view.shouye.jiaoliuquan.AllHuiFuView;
import com.e.dhxx.view.shouye.jiaoliuquan.DH_biaoqing;
import com.e.dhxx.view.shouye.jiaoliuquan.JiaoLiuQuanView;
import com.e.dhxx.view.shouye.jiaoliuquan.PingLunView;
import com.e.dhxx.view.shouye.zhishiku.ZhiShiKuSubView;
import com.e.dhxx.view.shouye.zhishiku.ZhiShiKuView;
import com.e.dhxx.view.wode.WodeView;
import com.e.dhxx.view.wode.bianji.GeRenZiLiaoView;
import com.e.dhxx.view.wode.liuyan.UserLiuYanView;
import com.e.dhxx.view.zhifu.GouMaiView;
import com.e.dhxx.view.zhifu.HuiYuanZhiFuView;
import com.e.dhxx.view.zhifu.MoDouDiKouView;
import com.e.dhxx.view.zhifu.alipay.AliPay;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yanzhenjie.album.Album;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主界面。frameLayout1 是内容根视图，frameLayout（页面层）是它的第一个子视图，下移 stateHeight；
 * 启动页、课程详情、表情、更多、进度和无网络页都加在 frameLayout1 上。
 */
public class MainActivity extends AppCompatActivity {

    private static final int READ_PHONE_STATE = 1;
    public static final int REQUEST_CODE_SCAN = 3;
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * The two photo codes and the album codes are matched in onActivityResult.
     * REQUEST_EXTERNAL_STORAGE comes back through onRequestPermissionsResult, a separate callback,
     * so its shared value 1 does not collide with them.
     */
    public static final int REQUEST_TAKE_PHOTO_CODE = 1;
    public static final int REQUST_TAKE_PHOTTO_CODE2 = 2;
    public static final int REQUEST_ALBUM = 100;
    public static final int REQUEST_ALBUM_TOUXIANG = 101;
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Both permissions are requested together. onRequestPermissionsResult reads grantResults[1],
     * which is the write permission at index 1 of this array.
     */
    private static String[] PERMISSIONS_STORAGE = {"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    //布局层
    public ViewGroup frameLayout;
    public ViewGroup frameLayout1;
    /**
     * The splash layer. addStartView looks up its child index so that later start views are
     * inserted beneath it.
     */
    private SY_flushView sy_flushView;
    /**
     * Set by showBordkey. The keyboard listener reads it to decide which comment or reply pane
     * should reveal its edit box.
     */
    private AbsoluteLayout bordkeyView;

    //页面
    public GongJuView gongJuView;
    public DH_biaoqing dh_biaoqing;
    public HuiYuanZhiFuView huiYuanZhiFuView;
    public GouMaiView gouMaiView;
    public KeChenXiangView keChenXiangView;
    public AllHuiFuView allHuiFuView;
    public ShiPinGuanKanView shiPinGuanKanView;
    public ChaXunSubView chaXunSubView;
    public ProgressView progressView;
    public ShouYeView shouYeView;
    public ZhiShiKuSubView zhiShiKuSubView;
    public TalkMoreView talkMoreView;
    public WodeView wodeView;
    public JiaoLiuQuanView jiaoLiuQuanView;
    public KeChenView keChenView;
    public JiangLiTeXiaoView jiangLiTeXiaoView;
    public ZhiShiKuView zhiShiKuView;
    public UserLiuYanView userLiuYanView;
    /**
     * Read only by the keyboard listener. It reacts only when this is a shown AllLiaoTianBottom or
     * MoDouDiKouView; any other type is ignored.
     */
    public AbsoluteLayout editView;
    public AllLiaoTianBottom allLiaoTianBottom;
    public DHLunchView dhLunchView;
    /**
     * Stack of open panes. The back key removes and closes the last entry, and initPane clears it
     * whenever panes are rebuilt.
     */
    public ArrayList<ViewGroup> panearr = new ArrayList<>();
    public SY_registryview sy_registryview;
    public BottomView bottomView;
    public MoDouDiKouView moDouDiKouView;
    public SY_resetpassview sy_resetpassview;
    public SY_welcome sy_welcome;
    /**
     * Target of camera and album results. onActivityResult dispatches on its runtime type, and
     * types it does not list receive nothing.
     */
    public View paizhaoView;
    public SY_setpassview sy_setpassview;
    public AbsoluteLayout wxView;
    public YinSiView yinSiView;
    public NoWiFiView noWiFiView;

    //尺寸
    public int mainw, mainh;
    /**
     * textHeight is the base unit that most sizes in this class and its panes are multiplied from.
     */
    public int textHeight, subButton_font_height, normalfontsize, bigfontsize;
    public int smallfontsize = 0;
    public int bordertop;
    /**
     * bottomHeight is the real height minus the usable height from getMetrics. For example, 2340
     * real and 2210 usable give 130.
     */
    public int stateHeight, bottomHeight = 0;
    /**
     * Height last reported by keyBoardShow. It is not reset when the keyboard hides.
     */
    public int keyHeight = 0;
    public float density;

    //服务器
    public String ipAddr;
    public String axis2;
    public String dir;
    public String JLCY = "JLCY";
    public String JLCYDATA = "JLCYDATA";
    public String JLCYGONGJU = "JLCYGONGJU";
    public String JLCYSJ = "JLCYSJ";
    public String JLCYGONGJUDATA = "JLCYGONGJUDATA";
    public String DH_yanzhengma = "DH_yanzhengma";
    public String JLCYAdmin = "JLCYAdmin";
    public String JLCYSJDATA = "JLCYSJDATA";

    //SDK 和网络
    public HTAsyncSocket hTAsyncSocket;
    public IAPApi aliapi;
    public IWXAPI api;
    /**
     * Closed in onDestroy when it is set. initSocket clears it before starting a new
     * BindLiaoSocket.
     */
    public Socket socket;
    public int connect = 0;

    //用户和界面状态
    public String userphone = "";
    /**
     * Kept as a string. resetUserInfo turns a missing or empty value into "false".
     */
    public String vip = "false";
    public String username = "";
    public String usertouxiang = "";
    /**
     * Public DCIM directory with a trailing slash, so yasuo can append a file name directly.
     * onCreate creates it.
     */
    public String SAVED_IMAGE_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
            .getAbsolutePath() + "/";
    public JSONObject pushInfo = new JSONObject();
    public boolean canViewPaper = false;
    /**
     * Last image path. yasuo overwrites it with each compressed file, and the camera branches of
     * onActivityResult read it.
     */
    public String photoPath;
    public String isneiceuser = "false";
    public String job = "";
    public JSONArray bottomstyles = new JSONArray();
    public int filenum = 0;
    public String push = "true";
    /**
     * When false, initPane(0) hides the welcome page during automatic login.
     */
    public boolean relogon = false;
    /**
     * Set while a pane-closing animation runs. onKeyDown swallows every back press until other
     * code clears it.
     */
    public boolean KeyDown = false;
    public String xingbie = "";
    public String email = "";
    public String huahua = "";
    public boolean initTBPDF = false;
    /**
     * 0 lets the back key open the exit dialog. Both buttons and dismissal of showClose set it
     * back to 0, so the dialog cannot stack.
     */
    private int onKeyDowncount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any view is built, so panes created below can already reach this
        // activity through App.getInstance().
        App.getInstance().mainActivity = this;
        // A window feature must be requested before setContentView, or the request throws.
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // frameLayout1 is the content root. getstyle must run before frameLayout is added, because
        // mainw and mainh are still zero until then.
        frameLayout1 = new FrameLayout(this);
        this.setContentView(frameLayout1);
        frameLayout1.setBackgroundColor(Color.WHITE);
        frameLayout = new FrameLayout(this);
        getstyle();
        frameLayout1.addView(frameLayout, mainw, mainh);
        // mainh already excludes the status bar, so shifting down by stateHeight places the page
        // layer exactly below the bar that showstate lets content draw under.
        frameLayout.setTranslationY(stateHeight);

        // An empty VmPolicy replaces the default one and turns off every VM policy check,
        // including the file-URI exposure check that is on by default from API 24.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }

        // 服务器地址来自 res/values/config.xml
        ipAddr = getString(R.string.server_host);
        axis2 = "axis2";
        // dir ends with a slash, so service names such as JLCYAdmin can be appended without a
        // separator.
        dir = "http://" + ipAddr + "/" + axis2 + "/services/";

        // Example: textHeight 40 gives normalfontsize 42, smallfontsize 32, bigfontsize 52 and
        // bordertop 20. The casts truncate toward zero.
        normalfontsize = (int) (1.05 * textHeight);
        smallfontsize = (int) (0.8 * textHeight);
        bigfontsize = (int) (1.3f * textHeight);
        bordertop = textHeight / 2;
        showstate(false);

        new File(SAVED_IMAGE_PATH).mkdirs();

        // The WeChat API is created and registered with the same id. The Alipay share API uses the
        // id held in AliPay.
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        api.registerApp(WX_APP_ID);
        aliapi = APAPIFactory.createZFBApi(getApplicationContext(), AliPay.APPID, false);

        //进度
        progressView = new ProgressView(this);
        frameLayout1.addView(progressView, mainw, mainh + stateHeight);
        progressView.createComponent();

        //无网络
        noWiFiView = new NoWiFiView(this);
        frameLayout1.addView(noWiFiView, mainw, mainh + stateHeight);
        noWiFiView.createComponent();
        noWiFiView.setVisibility(View.INVISIBLE);

        //软键盘
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                keyHeight = height;
                // editView and bordkeyView are checked independently, so a chat bottom and a
                // comment pane could both react to one keyboard event.
                if (editView instanceof AllLiaoTianBottom && editView.isShown()) {
                    ((AllLiaoTianBottom) editView).keyboardwill();
                } else if (editView instanceof MoDouDiKouView && editView.isShown()) {
                    ((MoDouDiKouView) editView).showTextEdit();
                }
                if (bordkeyView instanceof PingLunView && bordkeyView.isShown()) {
                    ((PingLunView) bordkeyView).showBKEditBk();
                } else if (bordkeyView instanceof AllHuiFuView && bordkeyView.isShown()) {
                    ((AllHuiFuView) bordkeyView).showHuiFuEdit(true);
                }
                // Calculator panes are found through the focused view's direct parent rather than
                // a stored field.
                View focus = getCurrentFocus();
                if (focus != null && focus.getParent() instanceof JiSuanPane) {
                    ((JiSuanPane) focus.getParent()).showEdit();
                }
            }

            // Only the chat bottom reacts to the keyboard closing. Other panes leave their edit
            // boxes where keyBoardShow put them.
            @Override
            public void keyBoardHide(int height) {
                if (editView instanceof AllLiaoTianBottom && editView.isShown()) {
                    ((AllLiaoTianBottom) editView).keybaordhide();
                }
            }
        });

        //启动页（引导页或闪屏）
        sy_flushView = new SY_flushView(this);
        frameLayout1.addView(sy_flushView, mainw, mainh + stateHeight);
        sy_flushView.createComponent();
    }

    private void getstyle() {
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics includes the system bars, unlike the getMetrics call below. Their
        // difference becomes bottomHeight.
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        mainw = dm.widthPixels;
        mainh = dm.heightPixels;

        density = dm.density;
        //除去通知栏
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            stateHeight = getResources().getDimensionPixelSize(resourceId);
        }
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm1 = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm1);
        bottomHeight = mainh - dm1.heightPixels;

        // 页面层下移 stateHeight，可用高度相应减少
        mainh = mainh - stateHeight;

        Paint pFont = new Paint();
        // Integer division: 2260 / 30 gives a text size of 75 px.
        pFont.setTextSize(mainh / 30);
        Paint.FontMetrics fm = pFont.getFontMetrics();
        // fm.top is negative and fm.bottom positive, so this is descent plus the top extent minus
        // the bottom extent, rounded up, plus 2 px of slack.
        textHeight = (int) Math.ceil(fm.descent - fm.top - fm.bottom) + 2;
        subButton_font_height = (int) (textHeight * 1.1);
    }

    /**
     * 引导页或闪屏结束后调用：i 为 0 时来自引导页，为 4 时来自闪屏。有保存的登录时先盖上启动界面，
     * 未同意隐私协议时显示 YinSiView，否则直接 initPane(0)。
     */
    public void startPane(int i) {
        // The saved login only decides whether DHLunchView stays visible as a cover during
        // automatic login. The agreement record decides between the login panes and YinSiView. Any
        // exception is printed, and the method stops with whichever views were already added.
        try {
            SqlLogonObj db = new SqlLogonObj(this);
            db.CreateUserLogonTable();
            JSONObject jo = db.SelectUserLogonTable();
            db.closeDB();

            dhLunchView = new DHLunchView(this);
            addStartView(dhLunchView);
            dhLunchView.createComponent();
            // optString returns an empty string for a missing key, so a record without code counts
            // as no saved login.
            if (!jo.optString("code").equals("true")) {
                dhLunchView.setVisibility(View.INVISIBLE);
            }

            SqlXieYi xieYi = new SqlXieYi(this);
            xieYi.CreateDHXieYiTable();
            JSONObject jo2 = xieYi.SelectDHXieYiTable();
            xieYi.closeDB();
            if (jo2.optString("code").equals("true")) {
                initPane(0);
            } else {
                yinSiView = new YinSiView(this);
                addStartView(yinSiView);
                yinSiView.createComponent();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 启动层的视图放在闪屏下面，闪屏淡出后露出来
    private void addStartView(View view) {
        // A lower child index draws underneath. Inserting at the splash's index puts the view just
        // below it. Once the splash has been removed, the index is -1 and the view is appended on
        // top.
        int index = frameLayout1.indexOfChild(sy_flushView);
        if (index < 0) {
            frameLayout1.addView(view, mainw, mainh + stateHeight);
        } else {
            frameLayout1.addView(view, index, new FrameLayout.LayoutParams(mainw, mainh + stateHeight));
        }
    }

    /**
     * 0：登录、注册、重置密码页面并检查版本；4：登录成功后（frameLayout 已清空）重建奖励特效层、
     * 表情和更多面板，首页建好后检查推送。
     */
    public void initPane(int i) {
        // Clearing the stack keeps the back key from closing panes that belong to the previous
        // set.
        panearr.clear();
        if (i == 0) {
            sy_welcome = new SY_welcome(this);
            // Children added later draw on top, so the registry, reset and set-password pages
            // stack above the welcome page, each GONE until shown.
            frameLayout.addView(sy_welcome, mainw, mainh);
            if (!relogon) {
                // 自动登录时先隐藏，readSql 没有找到登录信息时再显示
                sy_welcome.setVisibility(View.INVISIBLE);
            }

            sy_registryview = new SY_registryview(this);
            frameLayout.addView(sy_registryview, mainw, mainh);
            sy_registryview.createComponent();
            sy_registryview.setVisibility(View.GONE);

            sy_resetpassview = new SY_resetpassview(this);
            frameLayout.addView(sy_resetpassview, mainw, mainh);
            sy_resetpassview.createComponent();
            sy_resetpassview.setVisibility(View.GONE);

            sy_setpassview = new SY_setpassview(this);
            frameLayout.addView(sy_setpassview, mainw, mainh);
            sy_setpassview.createComponent();
            sy_setpassview.setVisibility(View.GONE);

            sy_welcome.createComponent();

            //检查版本
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("appname", getAppName(this));
                jsonObject.put("version", getVersionName(this));
                jsonObject.put("type", "android");
                // The app name, version name and platform are posted to the JLCYAdmin service.
                // sy_welcome and the tag "version" are handed to the sender with the request.
                new SY_zhuyemessage(this, dir + JLCYAdmin, jsonObject, sy_welcome, "version", "post").sendMessage(new Message());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (i == 4) {
            // The reward-effect layer lives in frameLayout, which is emptied before this branch
            // runs, so it is created anew on each login.
            jiangLiTeXiaoView = new JiangLiTeXiaoView(this);
            frameLayout.addView(jiangLiTeXiaoView, mainw, mainh);
            jiangLiTeXiaoView.setVisibility(View.INVISIBLE);

            // Integer division happens first. For mainw 1080 and textHeight 75: 1080 / 14 = 77,
            // times 4 = 308, plus 75 gives a panel height of 383.
            int panelh = mainw / 14 * 4 + textHeight;
            // These panels sit in frameLayout1, which is never emptied, so the null checks keep
            // them across logins. The translation aligns each panel's bottom edge with the bottom
            // of the window.
            if (dh_biaoqing == null) {
                dh_biaoqing = new DH_biaoqing(this);
                frameLayout1.addView(dh_biaoqing, mainw, panelh);
                dh_biaoqing.createComponent();
                dh_biaoqing.setTranslationY(mainh + stateHeight - panelh);
                dh_biaoqing.setVisibility(View.INVISIBLE);
            }
            if (talkMoreView == null) {
                talkMoreView = new TalkMoreView(this);
                frameLayout1.addView(talkMoreView, mainw, panelh);
                talkMoreView.createComponent();
                talkMoreView.setTranslationY(mainh + stateHeight - panelh);
                talkMoreView.setVisibility(View.INVISIBLE);
            }

            // 首页在登录后的空闲时创建，建好后再检查推送
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    if (shouYeView == null) {
                        return true;
                    }
                    shouYeView.checkPush();
                    return false;
                }
            });
        }
    }

    /**
     * 登录返回的用户信息
     */
    public void resetUserInfo(JSONObject jo) {
        // phone is read with getString, so a response without it throws before any field changes.
        // A malformed pushinfo or bottom string stops the fields after it from updating. Optional
        // keys that are absent keep their previous values.
        try {
            userphone = jo.getString("phone");
            username = jo.optString("name", "");
            usertouxiang = jo.optString("touxiang", "");
            vip = jo.optString("vip", "false");
            if (vip.equals("")) {
                vip = "false";
            }
            // The sex key wins; xingbie is the fallback, and the result is empty when both are
            // absent.
            xingbie = jo.optString("sex", jo.optString("xingbie", ""));
            job = jo.optString("job", "");
            email = jo.optString("email", "");
            huahua = jo.optString("huahua", "");
            if (jo.has("push")) {
                push = jo.getString("push");
            }
            if (jo.has("pushinfo")) {
                pushInfo = new JSONObject(jo.getString("pushinfo"));
            }
            if (jo.has("isneiceuser")) {
                isneiceuser = jo.getString("isneiceuser");
            }
            if (jo.has("bottom")) {
                bottomstyles = new JSONArray(jo.getString("bottom"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 聊天套接字：每个用户只启动一次，切换用户后沿用还在运行的线程
     */
    public void initSocket() {
        // The handshake identifies the user by userphone. Every other field starts empty.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone", userphone);
            jsonObject.put("key", "");
            jsonObject.put("msg", "");
            jsonObject.put("type", "0");
            jsonObject.put("fromphone", userphone);
            jsonObject.put("tophone", "");
            jsonObject.put("sendtime", "");
            // friends 由好友页面(GongJuView)建好后填入：服务器见到它才投递消息，之前的回复页面收不到
            jsonObject.put("updateFriends", "");
            jsonObject.put("updateGroupFriends", "");
            jsonObject.put("friendsPhone", "");

            // Three cases. If the thread is connected, nothing happens. If it is alive but
            // disconnected, as after logout, it receives the new user's handshake and is marked
            // connected. Otherwise both references are dropped and a new BindLiaoSocket is
            // started.
            if (hTAsyncSocket != null) {
                if (hTAsyncSocket.connect) {
                    return;
                }
                if (hTAsyncSocket.isAlive()) {
                    // 注销后线程还在等待回复，换成新用户的数据继续
                    hTAsyncSocket.jsonObject = jsonObject;
                    hTAsyncSocket.connect = true;
                    return;
                }
                hTAsyncSocket = null;
                socket = null;
            }
            new BindLiaoSocket(this, jsonObject).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * PDF 用系统的 PdfRenderer 显示，无需初始化
     */
    public void initPDF() {
        // Only sets the flag. Callers check initTBPDF rather than doing any setup.
        initTBPDF = true;
    }

    /**
     * The two branches differ only in status bar color: false uses bkchoosercolor, true uses
     * transparent. LAYOUT_FULLSCREEN lets content draw under the status bar, which is why onCreate
     * shifts frameLayout down. Below Lollipop nothing changes.
     */
    public void showstate(boolean f) {
        if (!f) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(this.getResources().getColor(R.color.bkchoosercolor));//设置状态栏颜色
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);//设置状态栏颜色
            }
        }
    }

    /**
     * Returns a width x height bitmap of externalBitmap stretched to fill, cut to a rounded
     * rectangle. Only the mask's alpha matters, so its red color never shows.
     */
    public Bitmap createFramedPhoto(int width, int height, Bitmap externalBitmap, float cornerRadius) {
        Drawable drawable = new BitmapDrawable(externalBitmap);
        Bitmap canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(canvasBitmap);

        float borderWidth = 3;
        RectF rect = new RectF(0, 0, width, height);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(borderWidth);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

        // saveLayer with an SRC_IN paint means that on restore the layer holding the drawable is
        // composited keeping only pixels where the rounded mask is opaque.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        drawable.setBounds(0, 0, width, height);
        int sc = canvas.saveLayer(rect, paint, Canvas.ALL_SAVE_FLAG);
        drawable.draw(canvas);
        canvas.restore();
        return canvasBitmap;
    }

    /** Decodes an image from the assets, closing its stream. */
    public Bitmap decodeAsset(String name) throws IOException {
        try (InputStream in = getAssets().open(name)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /**
     * With b3 set, the view's layout params must hold concrete sizes, since they become the bitmap
     * size. Errors are swallowed: a failed decode passes null on, and a failed framing passes the
     * unrounded bitmap.
     */
    public void createImage(View view, String name, boolean b3) {
        Bitmap bmp = null;
        try {
            bmp = decodeAsset(name);
            if (b3) {
                bmp = createFramedPhoto(view.getLayoutParams().width, view.getLayoutParams().height, bmp, textHeight / 4);
            }
        } catch (Exception e) {
        }
        createImageByBitmap(bmp, view);
    }

    /**
     * b4 allows multi-line text. Otherwise the text is single line with an end ellipsis. The view
     * is added to the given parent at the given width with wrapped height.
     */
    public void createText_3(TextView textView, String content, int width, int fontsize, int gravity, ViewGroup view, boolean b, boolean b4) {
        textView.setTextColor(this.getResources().getColor(R.color.black));
        textView.setGravity(gravity);
        if (b4) {
            textView.setText(content);
            textView.setSingleLine(false);
            textView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            view.addView(textView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            textView.setText(content, TextView.BufferType.SPANNABLE);
            textView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            textView.setSingleLine(true);
            view.addView(textView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        if (b) {
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }

        // setTextSize takes sp. Example: fontsize 42 at density 3 gives 7 sp, which is 21 px at
        // default font scale, half the pixel value passed in.
        textView.setTextSize(fontsize / 2.0f / density);
    }

    public int getRealHeight(View view) {
        final int height;
        // Both specs are UNSPECIFIED, so the view reports its natural size, unconstrained by its
        // parent.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        height = view.getMeasuredHeight();
        return height;
    }

    public int getRealWidth(View view) {
        final int width;
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        width = view.getMeasuredWidth();
        return width;
    }

    /**
     * Removes children from index i onward after emptying each one's own children. Every child
     * from i on must be a ViewGroup, or the cast throws.
     */
    public void DeleteAllMoew(ViewGroup vv, int i) {
        if (vv != null && !vv.equals(null)) {
            ViewGroup v1;
            while (vv.getChildCount() > i) {
                // Removing at k shifts later children down, so each pass skips every other child
                // and the outer while repeats. Example: children A, B, C with i 0: the first pass
                // removes A and C, the second removes B.
                for (int k = i; k < vv.getChildCount(); k++) {
                    v1 = (ViewGroup) vv.getChildAt(k);

                    while (v1.getChildCount() > 0) {
                        for (int k2 = 0; k2 < v1.getChildCount(); k2++) {
                            v1.removeViewAt(k2);
                        }
                    }
                    vv.removeViewAt(k);
                }
            }
        }
    }

    public void DeleteAll(ViewGroup vv, int i) {
        if (vv != null && !vv.equals(null)) {
            while (vv.getChildCount() > i) {
                // Same skip-and-repeat removal as DeleteAllMoew. Children before index i are kept.
                for (int k = i; k < vv.getChildCount(); k++) {
                    vv.removeView(vv.getChildAt(k));
                }
            }
        }
    }

    /**
     * A zero-radius, 1-px transparent stroke leaves only the white fill. Example: textHeight 75 at
     * density 3 gives a 15 sp text size.
     */
    public void createEdit_1(EditText et, float x, float y) {
        setBorderStroke(0, et, R.color.transparent, R.color.white_overlay, 1);
        et.setTranslationY(y);
        et.setTranslationX(x);
        et.setTextSize(textHeight * 1.2f / 2 / density);
        et.setPadding(0, 0, 0, textHeight / 8);
    }

    /**
     * Same text size as createEdit_1, but with a rounded 2-px border, rd radius and no padding.
     */
    public void createEdit(EditText et, float x, float y, float rd) {
        setBorderStroke(rd, et, R.color.huise_overlay, R.color.white_overlay, 2);
        et.setTranslationY(y);
        et.setTranslationX(x);
        et.setTextSize(textHeight * 1.2f / 2 / density);
        et.setPadding(0, 0, 0, 0);
    }

    /**
     * a and b are color resource ids, laid out as a left-to-right gradient.
     */
    public void setShape_gradient_1(View view, int ra, int a, int b) {
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{getResources().getColor(a), getResources().getColor(b)});

        gradientDrawable.setCornerRadius(ra);
        view.setBackgroundDrawable(gradientDrawable);
    }

    /**
     * color (the stroke) and color2 (the fill) are resource ids resolved through getColor; select
     * is the stroke width in pixels. Compare setCornerRadius, which takes a color value.
     */
    public void setBorderStroke(float rd, View view, int color, int color2, int select) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(rd);//设置弧度
        gradientDrawable.setColor(getResources().getColor(color2));//背景的填充颜色
        gradientDrawable.setStroke(select, getResources().getColor(color));//边框大小，边框颜色
        view.setBackgroundDrawable(gradientDrawable);
    }

    public void setCornerRadius(float rd, View view, int color2) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(rd);//设置弧度
        gradientDrawable.setColor(color2);//背景的填充颜色
        view.setBackgroundDrawable(gradientDrawable);
    }

    /**
     * Crops a region from an asset image. It returns null on any failure, including a rect that is
     * not inside the image.
     */
    public Bitmap decodeRegionImage(String name, Rect rect) {
        try {
            InputStream inputStream;
            inputStream = this.getAssets().open(name);
            Bitmap bitmap = null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, options);
            // The bounds pass has read the stream, so the region decoder gets the asset afresh.
            inputStream.close();
            inputStream = this.getAssets().open(name);
            BitmapRegionDecoder mRegionDecoder = BitmapRegionDecoder.newInstance(inputStream, false);
            inputStream.close();

            options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmap = mRegionDecoder.decodeRegion(rect, options);

            return bitmap;
        } catch (Exception e) {

            System.out.println(e.getMessage());

            return null;
        }
    }

    /**
     * 裁剪内存中的图片，type 0 按 PNG、1 按 JPEG 编码后再取区域
     */
    public Bitmap decodeRegionImage(Bitmap bmp, Rect rect, int type) {
        // Type 0 encodes as PNG, which keeps alpha; other types encode as JPEG, which drops it. On
        // any failure the original uncropped bitmap is returned.
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            if (type == 0) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
            } else {
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            }
            InputStream inputStream = new ByteArrayInputStream(baos.toByteArray());
            BitmapRegionDecoder mRegionDecoder = BitmapRegionDecoder.newInstance(inputStream, false);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            return mRegionDecoder.decodeRegion(rect, options);
        } catch (Exception e) {
            System.out.println(e.getMessage());
            return bmp;
        }
    }

    /**
     * If the region cannot be decoded, the whole file is decoded uncropped instead. That returns
     * null when the file cannot be read.
     */
    public Bitmap decodeRegionImageFile(String path, Rect rect) {
        try {
            BitmapRegionDecoder mRegionDecoder = BitmapRegionDecoder.newInstance(path, false);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            return mRegionDecoder.decodeRegion(rect, options);
        } catch (Exception e) {
            System.out.println(e.getMessage());
            return BitmapFactory.decodeFile(path);
        }
    }

    public Bitmap zoomImg(Bitmap bitmap, int newWidth, int newHeight) {
        // 获得图片的宽高
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return newbm;
    }

    /**
     * One factor on both axes keeps the aspect ratio. For example, 0.5 halves both sides.
     */
    public Bitmap zoomImg(Bitmap bitmap, float scale) {
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public Bitmap rotateBitmap(int degrees, Bitmap bitmap) {
        // Returns the same bitmap object for zero degrees or null. Rotations of 90 and 270 return
        // a bitmap with width and height swapped.
        if (degrees == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Maps the EXIF orientation to clockwise degrees for rotateBitmap. Mirrored orientations,
     * missing tags and read errors all give 0.
     */
    public int readPictureDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return degree;
    }

    //优惠卡推送的背景，写上面值和名称
    public Bitmap ShowPushYouHuiBk(Bitmap bitmap, String jiazhi, String name, int color) {
        if (bitmap == null) {
            return null;
        }
        // The copy is mutable because a Canvas can draw only into a mutable bitmap, and the input
        // bitmap is left unchanged.
        Bitmap bmp = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        // Sizes follow the bitmap width. At 500 px wide, the value text is 100 px with its
        // baseline at 45% of the height, and the name is about 35.7 px at 60%. CENTER alignment
        // centers each line on x.
        paint.setTextSize(bmp.getWidth() / 5f);
        canvas.drawText(jiazhi + "元", bmp.getWidth() / 2f, bmp.getHeight() * 0.45f, paint);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextSize(bmp.getWidth() / 14f);
        canvas.drawText(name, bmp.getWidth() / 2f, bmp.getHeight() * 0.6f, paint);
        return bmp;
    }

    //课程卡推送的背景，写上课程名称
    public Bitmap ShowPushKeChenBk(Bitmap bitmap, String name, int color) {
        if (bitmap == null) {
            return null;
        }
        Bitmap bmp = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        // At 500 px wide the name is about 35.7 px, centered, with its baseline at half the
        // height.
        paint.setTextSize(bmp.getWidth() / 14f);
        canvas.drawText(name, bmp.getWidth() / 2f, bmp.getHeight() / 2f, paint);
        return bmp;
    }

    /**
     * Returns y on the quadratic Bezier through A, B and C at the given x. Example: A(0,0),
     * B(50,100), C(100,0) and x 25 give t 0.25 and y = 2·100·0.25·0.75 = 37.5.
     */
    public float getYFromBezierPath(float x, PointF pintA, PointF pintB, PointF pintC) {
        return getCoordFromBezierPath(getTvalFromBezierPath(x, pintA.x, pintB.x, pintC.x), pintA.y, pintB.y, pintC.y);
    }

    private float getCoordFromBezierPath(float t, float a, float b, float c) {
        // Quadratic Bezier in one coordinate: a(1-t)² + 2bt(1-t) + ct².
        return (float) (a * Math.pow((1 - t), 2) + 2 * b * t * (1 - t) + c * Math.pow(t, 2));
    }

    private float getTvalFromBezierPath(float x, float a, float b, float c) {
        // Exact only when B.x is midway between A.x and C.x, since x is then linear in t. If B.x
        // equals A.x, the float division yields infinity or NaN.
        return (x - a) / ((2 * (b - a)));
    }

    /**
     * coord 是 descendant 自身的坐标（调用方传它的平移量），返回它在 frameLayout1 中的位置
     */
    public PointF getDescendantCoordRelativeToSelf(View descendant, float[] coord) {
        // Adds the descendant's layout position. Each ancestor up to frameLayout1 then applies its
        // transform matrix and adds its left and top minus its scroll. The descendant's own matrix
        // is not applied, which is why callers pass its translation. If frameLayout1 is not an
        // ancestor, the walk runs to the root.
        float[] pt = {coord[0], coord[1]};
        pt[0] += descendant.getLeft();
        pt[1] += descendant.getTop();
        ViewParent viewParent = descendant.getParent();
        while (viewParent instanceof View && viewParent != frameLayout1) {
            View view = (View) viewParent;
            view.getMatrix().mapPoints(pt);
            pt[0] += view.getLeft() - view.getScrollX();
            pt[1] += view.getTop() - view.getScrollY();
            viewParent = view.getParent();
        }
        return new PointF(pt[0], pt[1]);
    }

    public void hiddenBordkey() {

        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            try {
                // With no focused view, getCurrentFocus returns null, and the resulting exception
                // is swallowed, so nothing happens.
                IBinder windowToken = this.getCurrentFocus().getWindowToken();
                if (windowToken == null) {
                    return;
                }
                imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
            }

        }
    }

    //弹出软键盘
    public void showBordkey(final EditText editText, AbsoluteLayout view) {
        // The pane is recorded for the keyboard listener. showSoftInput is posted so it runs after
        // the focus request has been processed.
        bordkeyView = view;
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }

    public void createImageByBitmap(Bitmap bitmap, View view) {
        try {
            // An ImageView gets the bitmap stretched with FIT_XY. Any other view gets it as a
            // background drawable.
            if (view instanceof ImageView) {
                ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
                ((ImageView) view).setImageBitmap(bitmap);
            } else {
                view.setBackgroundDrawable(new BitmapDrawable(bitmap));
            }
        } catch (Exception e) {
        } finally {
            if (bitmap != null && bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bitmap = null;
        // The camera must have been launched with photoPath set. The file is decoded at
        // inSampleSize 2, which halves each side, a quarter of the pixels. yasuo then replaces
        // photoPath with the compressed copy, so addImgsToPaizhao receives the new file, not the
        // original.
        if (requestCode == REQUEST_TAKE_PHOTO_CODE && resultCode == Activity.RESULT_OK) {   //拍照返回的图片
            if (photoPath != null && new File(photoPath).exists()) {  //判断是否存在
                try {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inSampleSize = 2;    //缩放的比例
                    bitmap = BitmapFactory.decodeFile(photoPath, opts);
                    yasuo(bitmap, "");
                    addImgsToPaizhao(photoPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                new AlertDialog.Builder(this).setTitle("提示").setMessage("图片文件不存在").create().show();
                return;
            }
        } //拍摄返回：没有指定输出时带回小图，否则视频写在 photoPath
        else if (requestCode == REQUST_TAKE_PHOTTO_CODE2 && resultCode == Activity.RESULT_OK) {
            try {
                // A Bitmap in the extras is compressed and added as an image. Failing that, an
                // existing file at photoPath is handed on as video.
                if (data != null && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                    bitmap = (Bitmap) data.getExtras().get("data");
                    yasuo(bitmap, "");
                    addImgsToPaizhao(photoPath);
                } else if (photoPath != null && new File(photoPath).exists()) {
                    String path = photoPath;
                    if (paizhaoView instanceof PingLunView) {
                        ((PingLunView) paizhaoView).addVidios(path);
                    } else if (paizhaoView instanceof LiaoTianView) {
                        ((LiaoTianView) paizhaoView).addVidios(path);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } //相册返回的图片
        else if ((requestCode == REQUEST_ALBUM || requestCode == REQUEST_ALBUM_TOUXIANG) && resultCode == Activity.RESULT_OK) {
            try {
                List<String> pathList = Album.parseResult(data);
                if (pathList == null || pathList.size() == 0) {
                    return;
                }
                if (paizhaoView instanceof GeRenZiLiaoView) {
                    ((GeRenZiLiaoView) paizhaoView).resetTouxiang(pathList.get(0));
                } else if (paizhaoView instanceof PingLunView) {
                    ((PingLunView) paizhaoView).addImgs(pathList);
                } else if (paizhaoView instanceof LiaoTianView) {
                    ((LiaoTianView) paizhaoView).addImgs(pathList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Wraps one path into the list form addImgs expects. Views of other types ignore it.
     */
    private void addImgsToPaizhao(String path) {
        List<String> imgs = new ArrayList<>();
        imgs.add(path);
        if (paizhaoView instanceof PingLunView) {
            ((PingLunView) paizhaoView).addImgs(imgs);
        } else if (paizhaoView instanceof LiaoTianView) {
            ((LiaoTianView) paizhaoView).addImgs(imgs);
        }
    }

    /**
     * str is the message and str2 the title. showError fixes the title, and showError2 drops the
     * icon but adds an OK button.
     */
    public void showError1(String str, String str2) {
        new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(str2).setMessage(str).create().show();
    }


    public void showError(String str) {
        new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("提示").setMessage(str).create()
                .show();
    }

    public void showError2(String str) {
        new AlertDialog.Builder(this).setTitle("提示").setMessage(str).setPositiveButton("确定", null).create()
                .show();
    }

    //确认框：取消关闭，确定交给 zhuanFaView.queding
    public void showMessageInfo(String str, final ZhuanFaView zhuanFaView) {
        // The overlay covers the whole window, and its touch listener consumes every event, so
        // panes underneath cannot be touched while it shows.
        final AbsoluteLayout bk = new AbsoluteLayout(this);
        frameLayout1.addView(bk, mainw, mainh + stateHeight);
        bk.setBackgroundColor(getResources().getColor(R.color.black_overlay));
        bk.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        AbsoluteLayout box = new AbsoluteLayout(this);
        // Example: mainw 1080 with bordertop 37 gives a box 932 wide at x 74, 5 textHeight tall,
        // vertically centered in the window.
        int boxw = mainw - bordertop * 4;
        bk.addView(box, boxw, textHeight * 5);
        setCornerRadius(textHeight / 4, box, getResources().getColor(R.color.white_overlay));
        box.setTranslationX((mainw - boxw) / 2);
        box.setTranslationY((mainh + stateHeight - box.getLayoutParams().height) / 2);

        TextView msg = new TextView(this);
        createText_3(msg, str, boxw - textHeight, normalfontsize, Gravity.CENTER, box, false, true);
        msg.setTranslationX(textHeight / 2);
        msg.setTranslationY(textHeight);

        TextView quxiao = new TextView(this);
        createText_3(quxiao, "取消", boxw / 2, normalfontsize, Gravity.CENTER, box, false, false);
        // The layout params are replaced so each button fills half the box width and 2 textHeight
        // in height, level with the bottom edge.
        quxiao.setLayoutParams(new AbsoluteLayout.LayoutParams(boxw / 2, textHeight * 2, 0, 0));
        quxiao.setTranslationY(box.getLayoutParams().height - textHeight * 2);
        quxiao.setTextColor(getResources().getColor(R.color.shenhuise_overlay));

        TextView queding = new TextView(this);
        createText_3(queding, "确定", boxw / 2, normalfontsize, Gravity.CENTER, box, false, false);
        queding.setLayoutParams(new AbsoluteLayout.LayoutParams(boxw / 2, textHeight * 2, 0, 0));
        queding.setTranslationX(boxw / 2);
        queding.setTranslationY(quxiao.getTranslationY());
        queding.setTextColor(getResources().getColor(R.color.qianlan_overlay));

        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quxiao(bk);
            }
        });
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // queding receives the overlay. The cancel button removes it through quxiao.
                zhuanFaView.queding(bk);
            }
        });
    }

    public void quxiao(View view) {
        // Detaches the view from whatever parent holds it. It does nothing if the view is already
        // detached.
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    // 图片压缩，name 为空时用时间戳命名；结果路径写入 photoPath
    public void yasuo(Bitmap bitmap, String name) {
        if (name == null || name.equals("")) {
            // Names default to the current millisecond timestamp. A given name overwrites an
            // existing file of that name. photoPath is updated even if writing then fails.
            name = System.currentTimeMillis() + ".jpg";
        }
        photoPath = SAVED_IMAGE_PATH + name;
        File fs = new File(photoPath);
        if (!fs.exists()) {
            try {
                fs.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(photoPath))) {
            // Quality 50 of 100 JPEG. The try-with-resources also closes the stream on error.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isChinese(String str) {
        // True if any character lies in U+4E00–U+9FA5. find checks containment, not the whole
        // string.
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(str);
        return m.find();
    }

    public boolean isContainsLetter(String str) {
        Pattern p = Pattern.compile("[a-zA-Z]");
        Matcher m = p.matcher(str);
        return m.find();
    }

    public boolean isMobile(String str) {
        // matches with anchors requires exactly 11 digits: a 1, then a digit from 3 to 9, then
        // nine more. A leading country code or spaces fail.
        Pattern p = Pattern.compile("^1[3-9]\\d{9}$");
        Matcher m = p.matcher(str);
        return m.matches();
    }

    public boolean isEmail(String str) {
        Pattern p = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
        Matcher m = p.matcher(str);
        return m.matches();
    }

    /**
     * Returns an empty string when the package lookup fails or no version name is set; initPane
     * sends this value in the version check.
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info.versionName != null) {
                return info.versionName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns 0 when the package lookup fails.
     */
    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns an empty string when the package lookup fails; initPane sends this value as appname.
     */
    public static String getAppName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), 0);
            return pm.getApplicationLabel(ai).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    //设备标识：第一次生成后保存
    public String getAliasUUID() {
        // The id is 32 hex characters with dashes removed, kept in private preferences. It stays
        // the same across launches until app data is cleared.
        SharedPreferences sp = getSharedPreferences("dhxx_device", Context.MODE_PRIVATE);
        String uuid = sp.getString("uuid", "");
        if (uuid.equals("")) {
            uuid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    //运营商
    public String getSubscriptionOperatorType() {
        try {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // The SIM operator code is matched against three fixed groups. Otherwise the SIM
            // operator name is returned, and "未知" when neither is available or the lookup throws.
            String operator = tm.getSimOperator();
            if (operator != null) {
                if (operator.equals("46000") || operator.equals("46002") || operator.equals("46004")
                        || operator.equals("46007") || operator.equals("46008")) {
                    return "中国移动";
                } else if (operator.equals("46001") || operator.equals("46006") || operator.equals("46009")) {
                    return "中国联通";
                } else if (operator.equals("46003") || operator.equals("46005") || operator.equals("46011")) {
                    return "中国电信";
                }
            }
            String name = tm.getSimOperatorName();
            if (name != null && !name.equals("")) {
                return name;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "未知";
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Index 1 is the write permission. Once it is granted, verifyStoragePermissions finds it
        // granted and requests nothing.
        if (requestCode == REQUEST_EXTERNAL_STORAGE && grantResults.length > 1
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            verifyStoragePermissions(this);
        }
    }


    /**
     * Only the write permission is checked, but both storage permissions are requested together.
     */
    public void verifyStoragePermissions(Activity activity) {
        try {
            //检测是否有写的权限
            int permission = ActivityCompat.checkSelfPermission(activity,
                    "android.permission.WRITE_EXTERNAL_STORAGE");
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // 没有写的权限，去申请写的权限，会弹出对话框
                ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showClose(String msg) {
        // The positive button is labeled cancel and only resets the counter. The negative button,
        // labeled confirm, finishes the activity.
        new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("提示").setMessage(msg)
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onKeyDowncount = 0;
                    }
                }).setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onKeyDowncount = 0;
            }
        }).create().show();
    }

    //返回键：关闭最上面的页面，没有页面时询问退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed, so the system never finishes the activity on its own.
        // Exit happens only through showClose.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hiddenBordkey();
            if (KeyDown) {
                return true;
            }
            if (panearr.size() > 0) {
                KeyDown = true;
                // The pane is popped before its close animation starts. KeyDown blocks further
                // back presses until it is cleared.
                ViewGroup pane = panearr.remove(panearr.size() - 1);
                new SY_anminate(this).keydownzuoyou_close(pane, true);
            } else if (onKeyDowncount == 0) {
                onKeyDowncount++;
                showClose("确定退出吗？");
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (hTAsyncSocket != null) {
            // Clearing connect marks the socket thread as disconnected, then the socket itself is
            // closed. Close errors are printed.
            hTAsyncSocket.connect = false;
        }
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
