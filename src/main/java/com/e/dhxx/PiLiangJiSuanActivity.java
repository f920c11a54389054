/*
 * Hosts a batch-calculation screen: reads four JSON strings from the launching Intent, measures
 * the screen and builds one JiSuanPiLiangPane filling it. It also offers helpers that views on the
 * screen can call: text and edit-field styling, drawable backgrounds, asset bitmap loading,
 * rounded framing, random numbers, dialogs and JPEG re-saving of picked photos. onCreate must run
 * getstyle before the font sizes and addpane, because textHeight, density, mainw and mainh come
 * from it and the helpers scale from them. A rotation reruns getstyle and replaces the pane with a
 * freshly built one, and a self-reposting handler keeps the system bars hidden until onDestroy
 * stops it.
 */
package com.e.dhxx;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.StrictMode;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.palette.graphics.Palette;

import com.e.dhxx.view.gongju.jisuan.JiSuanPiLiangPane;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class PiLiangJiSuanActivity extends Activity {
    /**
     * Shares the value 1 with REQUEST_TAKE_PHOTO_CODE and READ_PHONE_STATE; this code is told
     * apart by arriving in onRequestPermissionsResult, not in onActivityResult.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    public static final int REQUEST_TAKE_PHOTO_CODE = 1;
    public static final String SAVED_IMAGE_PATH1 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/pic";
    public static final int REQUST_TAKE_PHOTTO_CODE2 = 2;

    public static final int REQUEST_CODE_SCAN = 3;
    public View paizhaoView;
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static String PERMISSIONS_READ_PHONE_STATE[] = {
            Manifest.permission.READ_PHONE_STATE
    };
    private static final int READ_PHONE_STATE = 1;

    /**
     * Pixels between the real display height and the height the window manager reports as usable,
     * which covers any navigation bar; set by getstyle.
     */
    public int bottomHeight = 0;

    /**
     * Full real display width and height in pixels; getstyle then lowers mainh by the status bar
     * height, and the pair becomes the pane size.
     */
    public int mainw;
    public int mainh;
    /**
     * These four are parsed from Intent extras in addpane and handed to the pane.
     */
    public JSONObject js;
    public JSONObject chooserJuSuanValus;
    public JSONArray tiaojians;
    public JSONArray jieguos;
    public String axis2;
    public String ipAddr;
    public String dir;
    public FrameLayout frameLayout;
    public float density;
    public String mTempPhotoPath;
    public int textHeight;
    public Uri imageUri;

    public String photoPath;
    public int smallfontsize = 0;
    public JSONObject chooserJuSuanValusinfo = new JSONObject();

    public String key = "";
    private JiSuanPiLiangPane pane;

    /**
     * Real metrics include the system bars, while getMetrics below leaves some out, so their
     * difference gives bottomHeight. mainh is reset from the real height on every call, so
     * repeated calls after rotation never subtract the status bar twice.
     */
    private void getstyle() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        mainw = dm.widthPixels;
        mainh = dm.heightPixels;

        density = dm.density;
        //除去通知栏
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // If the system dimen is missing, stateHeight keeps its earlier value, which is 0 on the
        // first call.
        if (resourceId > 0) {
            stateHeight = getResources().getDimensionPixelSize(resourceId);
        }
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm1 = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm1);
        bottomHeight = mainh - dm1.heightPixels;

        // Shifts all content below the status bar; frameLayout must already be inflated, which is
        // why onCreate calls this only after setContentView.
        frameLayout.setTranslationY(stateHeight);
        mainh = mainh - stateHeight;

        Paint pFont = new Paint();
        // Integer division sets a text size of one thirtieth of the usable height, e.g. 2280 / 30
        // = 76 px, and textHeight, the base for every font and border size, follows from it.
        pFont.setTextSize(mainh / 30);
        Paint.FontMetrics fm = pFont.getFontMetrics();
        textHeight = (int) Math.ceil(fm.descent - fm.top - fm.bottom) + 2;
        subButton_font_height = (int) (textHeight * 1.1);
    }

    public int stateHeight;

    public int subButton_font_height;

    public String SAVED_IMAGE_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/";


    /**
     * Any missing or malformed extra throws before the pane is built; the exception is only
     * printed, so the screen stays empty and pane keeps its earlier value. The pane is attached at
     * mainw × mainh before createComponent fills it.
     */
    private void addpane() {
        try {
            Intent getvalues = this.getIntent();
            chooserJuSuanValus = new JSONObject(getvalues.getStringExtra("chooserJuSuanValus"));
            js = new JSONObject(getvalues.getStringExtra("js"));
            tiaojians = new JSONArray(getvalues.getStringExtra("tiaojians"));
            jieguos = new JSONArray(getvalues.getStringExtra("jieguos"));

            pane = new JiSuanPiLiangPane(this);
            frameLayout.addView(pane, mainw, mainh);
            pane.createComponent(js, tiaojians, jieguos, chooserJuSuanValus);

        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of it.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题
        LayoutInflater inflater = (LayoutInflater) this.getLayoutInflater();
        frameLayout = (FrameLayout) inflater.inflate(R.layout.activity_pi_liang_ji_suan, null);
        this.setContentView(frameLayout);
        frameLayout.setBackgroundColor(Color.WHITE);
        getstyle();

        if (Build.VERSION.SDK_INT >= 23) {
            // Replaces the VM policy with one built from an empty builder, so no VM checks or
            // penalties are active.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
        ipAddr = getString(R.string.server_host);
        axis2 = "axis2";
        dir = "http://" + ipAddr + "/" + axis2 + "/services/";

        // Depends on getstyle having set textHeight; with textHeight 40 this gives normal 42,
        // small 32 and big 52.
        normalfontsize = (int) (1.05 * textHeight);
        smallfontsize = (int) (0.8 * textHeight);
        bigfontsize = (int) (1.3f * textHeight);
        quanping();
        addpane();


        // Starts the once-a-second reapplication of the immersive flags; each call starts a
        // separate chain.
        this.requan();
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.bkchoosercolor));
        }
        if (Build.VERSION.SDK_INT >= 23) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
    }



    /**
     * Runs when the Activity handles the change itself rather than being recreated. Only landscape
     * and portrait rebuild; any other orientation value leaves the old pane in place.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        System.out.println("sadasdasd");
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getstyle();
            // Removes the old pane without requesting a layout pass, then addpane parses the
            // extras again and builds a new pane at the rotated size.
            frameLayout.removeViewInLayout(pane);
            addpane();
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            getstyle();
            frameLayout.removeViewInLayout(pane);
            addpane();
        }
    }

    //全屏并隐藏导航栏
    public void quanping() {
        // Lays content out behind the status and navigation bars and hides the navigation bar; the
        // immersive flag keeps it hidden until the user swipes from an edge.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    /**
     * Reposts itself after every run, so the immersive flags are reapplied each second for the
     * life of the Activity. The system bars come back on user interaction, and this puts them
     * away again. The callback is removed when the Activity is destroyed.
     */
    private final Handler requanHandler = new Handler();

    /**
     * Each run schedules the next one, so one call keeps one chain going until onDestroy clears
     * the handler.
     */
    private void requan() {
        requanHandler.postDelayed(new Runnable() {
            public void run() {
                quanping();
                requan();
            }
        }, 1000);
    }

    /**
     * Returns a new widths × heights bitmap with the source stretched to fill it and corners
     * rounded by radius x. The red round rect serves only as a mask: the layer saved with the
     * SRC_IN paint is composited onto it on restore, so only source pixels inside the rounded
     * shape remain. For example, 200 × 100 with x = 10 gives ten-pixel corners. The input bitmap
     * is left untouched.
     */
    public Bitmap createFramedPhoto(int widths, int heights, Bitmap bitmap, float x) {

        Drawable frame = new BitmapDrawable(bitmap);
        Bitmap originalImage = Bitmap.createBitmap(widths, heights, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(originalImage);
        RectF outerRect = new RectF(0, 0, widths, heights);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(3f);

        canvas.drawRoundRect(outerRect, x, x, paint);
// 设置入屏模式 paint
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));


// 设置 frame 大小
        frame.setBounds(0, 0, widths, heights);

// 裁剪 原始图片，适应 frame
        canvas.saveLayer(outerRect, paint, Canvas.ALL_SAVE_FLAG);
        frame.draw(canvas);
        canvas.restore();
        return originalImage;

    }


    /**
     * type picks the style: "" gives a 3 px transparent stroke, "a" a green stroke of textHeight /
     * 8 (5 px at textHeight 40), "b" a square-cornered black stroke of textHeight / 16. Any other
     * value is opened as an asset path. scollbk is a color value, not a resource id, and it fills
     * only when backurl is empty; otherwise the drawable has no fill. Any exception, including a
     * null type or missing asset, is only printed.
     */
    public void setViewBorderColor(final String type, final View view, final int x, final int scollbk, final String backurl) {
        try {
            if (type.equals("")) {
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setStroke(3, Color.TRANSPARENT);
                gradientDrawable.setCornerRadius(x);
                if (backurl.equals("")) {
                    gradientDrawable.setColor(scollbk);
                }
                view.setBackgroundDrawable(gradientDrawable);
            } else if (type.equals("a")) {
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setStroke(textHeight / 8, Color.rgb(0, 209, 66));
                gradientDrawable.setCornerRadius(x);
                if (backurl.equals("")) {
                    gradientDrawable.setColor(scollbk);
                }
                view.setBackgroundDrawable(gradientDrawable);
            } else if (type.equals("b")) {
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setStroke(textHeight / 16, Color.BLACK);
                if (backurl.equals("")) {
                    gradientDrawable.setColor(scollbk);
                }
                view.setBackgroundDrawable(gradientDrawable);

            } else {
                InputStream typeIn = getAssets().open(type);
                Bitmap bitmap;
                try {
                    bitmap = BitmapFactory.decodeStream(typeIn);
                } finally {
                    typeIn.close();
                }
                // The asset branch sets the background only later, when the palette is ready,
                // using the most vibrant color found; without a vibrant swatch the view keeps its
                // old background.
                Palette.generateAsync(bitmap, new Palette.PaletteAsyncListener() {
                    @Override
                    public void onGenerated(Palette palette) {
                        Palette.Swatch vibrant = palette.getVibrantSwatch();
                        if (vibrant == null) {
                            return;
                        }
                        GradientDrawable gradientDrawable = new GradientDrawable();
                        gradientDrawable.setCornerRadius(x);
                        if (backurl.equals("")) {
                            gradientDrawable.setColor(vibrant.getRgb()); //最显眼的颜色
                        }
                        view.setBackgroundDrawable(gradientDrawable);
                        int pixels = vibrant.getPopulation(); //getPopulation：用于数值大小的排序
                    }
                });
            }

        } catch (Exception ex) {
            System.out.println(ex.getMessage() + "rgb error");
        }
    }

    /**
     * Loads an asset bitmap and hands it to createImageByBitmap. When isjuyuan is set, it is
     * reframed to the view's layout-param size with corner radius textHeight / 4, so the view
     * needs explicit pixel sizes. If the framing throws, the unframed bitmap is used. If the asset
     * fails, null is passed on, and all failures are silent.
     */
    public void createImage(View view, String url, boolean isjuyuan) {
        AssetManager am = null;
        Bitmap bitmaps = null;
        try {
            am = getResources().getAssets();
            InputStream in = am.open(url);
            try {
                bitmaps = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
            if (isjuyuan) {
                bitmaps = createFramedPhoto(view.getLayoutParams().width, view.getLayoutParams().height, bitmaps, textHeight / 4);
            }
        } catch (Exception ex) {
        }
        createImageByBitmap(bitmaps, view);
    }

    public int normalfontsize = 0;
    public int bigfontsize = 0;
    public String JLCY = "JLCY";

    /**
     * The singleLine flag works inverted: true allows wrapping, false gives one line ending in an
     * ellipsis. height only drives the text size; the view is added with the given width and
     * wrap-content height.
     */
    public void createText_1(String text, int width, int height, int gravity, ViewGroup temp, boolean bold, boolean singleLine) {
        TextView tv = new TextView(this);
        tv.setTextColor(getResources().getColor(R.color.black));
        tv.setText(text);
        tv.setGravity(gravity);
        if (singleLine == true) {
            tv.setSingleLine(false);
        } else {
            tv.setSingleLine();
            tv.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        }
        if (bold) {
            tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        // Height in pixels is halved and converted to sp through density, e.g. 50 / 2 / 2 = 12.5
        // at density 2.
        tv.setTextSize(height / 2.0F / density);
        temp.addView(tv, width, FrameLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Same as createText_1 but takes the caller's TextView, so the caller keeps a reference, and
     * keeps the Spanned styling through a spannable buffer; the one-line case uses setMaxLines(1)
     * instead of setSingleLine.
     */
    public void createText_2(TextView tv, Spanned text, int width, int height, int gravity, ViewGroup temp, boolean bold, boolean singleLine) {
        tv.setTextColor(getResources().getColor(R.color.black));
        tv.setText(text, TextView.BufferType.SPANNABLE);
        tv.setGravity(gravity);

        if (singleLine == true) {
            tv.setSingleLine(false);
        } else {
            tv.setMaxLines(1);
            tv.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        }
        if (bold) {
            tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        tv.setTextSize(height / 2.0F / density);
        temp.addView(tv, width, FrameLayout.LayoutParams.WRAP_CONTENT);
    }

    //某一值
    public void createText_4(TextView tv, String text, int width, int height, int gravity, ViewGroup temp, boolean bold, boolean singleLine, int singeleheight) {
        tv.setTextColor(getResources().getColor(R.color.black));
        tv.setText(text);
        tv.setGravity(gravity);
        temp.addView(tv, width, FrameLayout.LayoutParams.WRAP_CONTENT);

        if (singleLine == true) {
            tv.setSingleLine(false);
            tv.setMaxLines(singeleheight);
            tv.setEllipsize(TextUtils.TruncateAt.valueOf("MIDDLE"));
        } else {
            tv.setMaxLines(1);
            tv.setEllipsize(TextUtils.TruncateAt.valueOf("MIDDLE"));
        }

        if (bold) {
            tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        tv.setTextSize(height / 2.0F / density);
    }

    /**
     * The flag again reads inverted: true sets plain wrapping text, false sets spannable one-line
     * text; both ellipsize at the end.
     */
    public void createText_3(TextView tv, String text, int width, int height, int gravity, ViewGroup temp, boolean bold, boolean singleLine) {
        tv.setTextColor(getResources().getColor(R.color.black));
        tv.setGravity(gravity);
        if (singleLine == true) {

            tv.setText(text);
            tv.setSingleLine(false);
            tv.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            temp.addView(tv, width, FrameLayout.LayoutParams.WRAP_CONTENT);
        } else {
            tv.setText(text, TextView.BufferType.SPANNABLE);
            tv.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            tv.setSingleLine(true);
            temp.addView(tv, width, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        if (bold) {
            tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        tv.setTextSize(height / 2.0F / density);
    }

    /**
     * Reset to 0 when the close dialog's 取消 button is pressed.
     */
    private int onKeyDowncount = 0;

    /**
     * Measures with no size limits, so the result is the view's natural height, e.g. wrapping text
     * measured as one line; it overwrites the measured size until the next layout pass.
     */
    public int getRealHeight(View view) {
        int w_spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int h_spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        view.measure(w_spec, h_spec);

        return view.getMeasuredHeight();
    }

    public int getRealWidth(View view) {
        int w_spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int h_spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        view.measure(w_spec, h_spec);

        return view.getMeasuredWidth();
    }

    /**
     * Removes every child from index z onward, first emptying each removed child, so those
     * children must be ViewGroups or the cast throws. Removing at i shifts later children down, so
     * one for pass drops every other child and the while repeats. For example, with [A,B,C,D,E]
     * and z = 1, passes remove B and D, then C, then E, leaving [A]. Grandchildren are detached
     * but not emptied themselves.
     */
    public void DeleteAllMoew(ViewGroup vg, int z) {

        if (vg == null || vg.equals(null)) {
            return;
        } else {
            while (vg.getChildCount() > z) {
                for (int i = z; i < vg.getChildCount(); i++) {
                    ViewGroup child = (ViewGroup) vg.getChildAt(i);
                    while (child.getChildCount() > 0) {
                        for (int i1 = 0; i1 < child.getChildCount(); i1++) {
                            child.removeViewAt(i1);
                        }
                    }
                    vg.removeViewAt(i);
                }
            }
        }
    }

    /**
     * Same repeated passes as DeleteAllMoew, but children of any type are removed as they are,
     * contents untouched; a null group or z at or above the child count does nothing.
     */
    public void DeleteAll(ViewGroup vg, int z) {
        if (vg == null || vg.equals(null)) {
            return;
        } else {
            while (vg.getChildCount() > z) {
                for (int i = z; i < vg.getChildCount(); i++) {
                    vg.removeView(vg.getChildAt(i));
                }
            }
        }
    }

    public boolean KeyDown = false;

    /**
     * Positions by translation, an offset from wherever the parent lays the field out, with a 1 px
     * transparent border over white_overlay. The size is 1.2 × the createText scale, e.g. 1.2 × 40
     * / 2 / 2 = 12 sp at textHeight 40 and density 2.
     */
    public void createEdit_1(EditText edittext, float left, float top) {
        setBorderStroke(0, edittext, R.color.transparent, R.color.white_overlay, 1);
        edittext.setTranslationY(top);
        edittext.setTranslationX(left);
        edittext.setTextSize(1.2F * textHeight / 2.0F / density);
        edittext.setPadding(0, 0, 0, textHeight / 8);
    }

    public ArrayList<ViewGroup> panearr = new ArrayList<>();

    /**
     * Matches only ASCII digits across the whole string, so "" returns true, while "-1" and "1.5"
     * return false; a null argument makes matcher throw.
     */
    public boolean isNumeric(String s) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(s);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * Same placement and text size as createEdit_1, but with a 2 px grey border, corner radius x
     * and no padding.
     */
    public void createEdit(EditText edittext, float left, float top, float x) {
        setBorderStroke(x, edittext, R.color.huise_overlay, R.color.white_overlay, 2);
        edittext.setTranslationY(top);
        edittext.setTranslationX(left);
        edittext.setTextSize(1.2F * textHeight / 2.0F / density);
        edittext.setPadding(0, 0, 0, 0);


    }

    /**
     * @param view
     * @param x               --设置角
     * @param colorOverlayIds 颜色组
     */
    public void setShape_gradient_2(View view, int x, int[] colorOverlayIds) {
        int[] colors;
        colors = new int[colorOverlayIds.length];//创建颜色组大小
        for (int i = 0; i < colorOverlayIds.length; i++) //循环设置颜色
            colors[i] = getResources().getColor(colorOverlayIds[i]);

        GradientDrawable bgdraw = new GradientDrawable(GradientDrawable.Orientation.TL_BR, colors);

        bgdraw.setCornerRadius(x);
        view.setBackgroundDrawable(bgdraw);
    }

    /**
     * @param view
     * @param x            --设置角
     * @param leftcolor
     * @param rightcolorId
     */
    public void setShape_gradient_1(View view, int x, int leftcolor, int rightcolorId) {//设置渐变色
        // Both arguments are color resource ids, resolved here, blending left to right.
        int[] colors = {getResources().getColor(leftcolor), getResources().getColor(rightcolorId)};
        GradientDrawable bgdraw = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);//渐变色
        bgdraw.setCornerRadius(x);
        view.setBackgroundDrawable(bgdraw);
    }

    /**
     * Both color arguments are resource ids; the stroke color comes first and the fill color
     * second, in the reverse of how the drawable calls read.
     */
    public void setBorderStroke(float x, View view, int button_login_normal_color, int colorId, int width) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(x);//圆角,如果是实心的，也可以说是背景圆角
        drawable.setColor(getResources().getColor(colorId));//填充颜色
        drawable.setStroke(width, getResources().getColor(button_login_normal_color));//边框粗细及颜色
        view.setBackgroundDrawable(drawable);//设置背景（有边框及底色）
    }


    /**
     * Unlike setBorderStroke, colorId is used directly as an ARGB value, so a resource id passed
     * here would be read as a color.
     */
    public void setCornerRadius(float x, View view, int colorId) {//设置背景色及圆角

        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(x);//圆角,如果是实心的，也可以说是背景圆角
        drawable.setColor(colorId);//填充颜色
        view.setBackgroundDrawable(drawable);//设置背景
    }


    /**
     * rect is in the asset's own pixel coordinates and the region comes back as ARGB_8888. A
     * missing asset or a rect outside the image is printed and yields null.
     */
    public Bitmap decodeRegionImage(String url, Rect rect) {

        try {

            InputStream bin = getAssets().open(url);
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(bin, null, options);
                // The bounds pass has read the stream, so the region decoder gets the asset afresh.
                bin.close();
                bin = getAssets().open(url);
                BitmapRegionDecoder brd = BitmapRegionDecoder.newInstance(bin, false);
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
                return brd.decodeRegion(rect, opts);
            } finally {
                bin.close();
            }

        } catch (Exception exgg) {

            System.out.println(exgg.getMessage());
            return null;
        }
    }


    /**
     * Scales each axis separately, so the aspect ratio can change: 400×200 to 100×100 uses factors
     * 0.25 and 0.5. Filtering is on, and the source bitmap is left as it is.
     */
    public Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
        // 获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        return newbm;
    }


    //隐藏软键盘
    public void hiddenBordkey() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) { // 获得当前窗口的view
            try {
                // With no focused view getCurrentFocus returns null, the resulting exception is
                // swallowed, and the keyboard stays as it is.
                IBinder token = getCurrentFocus().getWindowToken();
                if (token == null) {
                    return;
                }
                imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception ec) {

            }

        }
    }

    /**
     * big 0 returns 0 and a negative big makes nextInt throw. With small 2 and big 5: r in 0..4, r
     * % 4 gives 0..3, so r = 3 yields 5 and r = 4 wraps to 0, yielding 2. When small exceeds big,
     * the result is clamped to big, except that small = big + 1 divides by zero and throws.
     */
    public int getRomdonNum(int small, int big) {
        if (big == 0) return 0;
        Random random = new Random();
        small = small + (random.nextInt(big) % (big - small + 1));
        return small >= big ? big : small;
    }

    /**
     * 将图片设置到控件上
     */

    public void createImageByBitmap(Bitmap bitmap, View images) {
        try {
            if (images instanceof ImageView) {
                ((ImageView) (images)).setScaleType(ScaleType.FIT_XY);
                ((ImageView) (images)).setImageBitmap(bitmap);
            } else {
                images.setBackgroundDrawable(new BitmapDrawable(bitmap));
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
        // Request 1 expects the camera to have written to photoPath, which must already be set
        // because the File is built outside the try. The photo is decoded at half width and
        // height, e.g. 4000×3000 to 2000×1500, and re-saved by yasuo.
        if (requestCode == REQUEST_TAKE_PHOTO_CODE && resultCode == RESULT_OK) {
            File file = new File(photoPath);
            if (file.exists()) {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                    Bitmap bitmap = BitmapFactory.decodeFile(photoPath, options);
                    yasuo(bitmap);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                new AlertDialog.Builder(this).setTitle("提示").setMessage("图片文件不存在").create().show();
            }
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            if (uri != null) {
                try {
                    InputStream uriIn = getContentResolver().openInputStream(uri);
                    Bitmap bitmap;
                    try {
                        bitmap = BitmapFactory.decodeStream(uriIn);
                    } finally {
                        uriIn.close();
                    }
                    yasuo(bitmap);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public void showError1(String message, String title) {
        new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(title).setMessage(message).create().show();
    }


    public void showError(String message) {
        new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("提示").setMessage(message).create().show();
    }

    /**
     * Writes the bitmap as a quality-50 JPEG to a new millisecond-named file under DCIM and first
     * points photoPath at it, so afterwards photoPath names the compressed copy. A null bitmap
     * throws to the caller, and a failed createNewFile is only printed before FileOutputStream
     * tries again.
     */
    public void yasuo(Bitmap bitmap) throws Exception {
        this.photoPath = this.SAVED_IMAGE_PATH + "/" + System.currentTimeMillis() + ".jpg";
        File photoFile = new File(photoPath);//原文件路径
        if (!photoFile.exists()) {
            try {
                photoFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(photoPath));
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
            bos.flush();
        } finally {
            bos.close();
        }
    }

    /**
     * Both bounds are truncated to int for the random step, so the result is small plus a whole
     * number: small 1.5 and big 4.7 give nextInt(4) % 4, so 1.5..4.5. A big between 0 and 1 makes
     * nextInt(0) throw.
     */
    public float getRomdonNumFloat(float small, float big) {
        if (big == 0) return 0;
        Random random = new Random();
        small = small + (random.nextInt((int) big) % (int) (big - small + 1));
        return small >= big ? big : small;
    }


    /**
     * Index 1 is the write permission, matching the order of PERMISSIONS_STORAGE.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks again only after a storage grant, so a denial does not lead to a new request.
        if (requestCode == REQUEST_EXTERNAL_STORAGE && grantResults.length > 1
                && grantResults[1] == PackageManager.PERMISSION_GRANTED)
            verifyStoragePermissions(this);
    }


    /**
     * Checks only write access but requests read and write together; after a grant the callback
     * calls this again, which finds write granted and stops.
     */
    public void verifyStoragePermissions(Activity activity) {
        try {
            int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);//检测是否有写的权限
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // 没有写的权限，去申请写的权限，会弹出对话框
                ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }

    }

    public String shanchuTeshu(String newvalues) {
        // Removes newline, space and the listed ASCII and full-width punctuation, then trims, e.g.
        // "1,234.5" becomes "12345"; letters, digits, hyphens and underscores stay.
        String regEx = "[\n`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。， 、？]";
        Pattern pa = Pattern.compile(regEx);
        Matcher ma = pa.matcher(newvalues);
        newvalues = ma.replaceAll("").trim();
        return newvalues;
    }

    public void showClose(String msg) {
        // The button labelled 取消 only resets onKeyDowncount, while the one labelled 确定 ends the
        // whole process through System.exit(0).
        new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("提示").setMessage(msg).setPositiveButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        onKeyDowncount = 0;
                    }
                }).setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.exit(0);
            }
        }).create().show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Leaves every key, Back included, to the default Activity handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message on requanHandler, which ends the
        // requan chain.
        requanHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


}
