/*
 * Plays a video full screen and lends shared layout, drawing, image and dialog helpers to the
 * views it hosts. onCreate reads the real screen size and density, derives textHeight and the font
 * sizes from them, builds the service base URL in dir, hides the system bars, and adds a
 * BigMoiveView the size of the screen. It passes that view the intent extras movieurl, jindu and
 * suoshu. The public helpers read textHeight, density and the screen fields, so they give sensible
 * sizes only after onCreate has run. Photo results flow from onActivityResult into yasuo, which
 * writes a compressed JPEG and updates photoPath.
 */
package com.e.dhxx;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.palette.graphics.Palette;

import com.e.dhxx.view.kechen.BigMoiveView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MovieActivity extends AppCompatActivity {

    private static final int READ_PHONE_STATE = 1;
    public static final int REQUEST_CODE_SCAN = 3;
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * onActivityResult treats request code 1 as a camera result and 2 as a gallery pick. The
     * storage permission request also uses 1, but its answer arrives through
     * onRequestPermissionsResult, which is a separate callback.
     */
    public static final int REQUEST_TAKE_PHOTO_CODE = 1;
    public static final int REQUST_TAKE_PHOTTO_CODE2 = 2;
    /**
     * Resolved once, when the class is loaded, from the external storage root.
     */
    public static final String SAVED_IMAGE_PATH1 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/pic";
    /**
     * verifyStoragePermissions requests both entries together, and onRequestPermissionsResult
     * reads result index 1, which is the write permission.
     */
    private static String[] PERMISSIONS_STORAGE = {"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    private static String[] PERMISSIONS_READ_PHONE_STATE = {"android.permission.READ_PHONE_STATE"};
    public Uri imageUri;
    public String mTempPhotoPath;
    public String photoPath;
    public String JLCY = "JLCY";
    /**
     * yasuo appends "/" plus the current time in milliseconds and ".jpg" to this directory.
     */
    public String SAVED_IMAGE_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
            .getAbsolutePath() + "/";
    public ArrayList<ViewGroup> panearr = new ArrayList<>();

    /**
     * false paints the status bar in bkchoosercolor and true makes it transparent; both let
     * content lay out under the status bar. Below Lollipop nothing changes.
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
     * Real display size in pixels, including the status and navigation bars, as read by
     * getRealMetrics in onCreate.
     */
    public int mainw, mainh;
    /**
     * stateHeight stays 0 if the platform has no status_bar_height resource.
     */
    public int stateHeight, bottomHeight = 0;
    public float density;
    /**
     * textHeight is the base unit, and the other three sizes are multiples of it.
     */
    public int textHeight, subButton_font_height, normalfontsize, bigfontsize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call comes first.
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        frameLayout = (ConstraintLayout) this.getLayoutInflater().inflate(R.layout.activity_moive, null);
        this.setContentView(frameLayout);
        frameLayout.setBackgroundColor(Color.WHITE);

        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        mainw = dm.widthPixels;
        mainh = dm.heightPixels;
        density = dm.density;

        // Looks up the framework's own dimension by name; an id of 0 means it was not found.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            stateHeight = getResources().getDimensionPixelSize(resourceId);
        }

        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // 获取屏幕的分辨率
        bottomHeight = mainh - metrics.heightPixels;

        Paint p = new Paint(); // 获得一个画笔
        // One thirtieth of the real height, for example 80 px on a 2400 px tall screen.
        p.setTextSize(mainh / 30); //设置文字字体尺寸,单位为PX
        Paint.FontMetrics fm = p.getFontMetrics();// 获得文字尺寸描述类
        // FontMetrics.top is negative and bottom is positive, so with top -84, descent 21 and
        // bottom 24 this gives ceil(21 + 84 - 24) + 2 = 83.
        textHeight = (int) (Math.ceil(fm.descent - fm.top - fm.bottom)) + 2;
        // With textHeight 83 this is (int) 91.3 = 91.
        subButton_font_height = (int) (textHeight * 1.1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A builder with no detections replaces the VM policy, so StrictMode checks nothing
            // for the process; the same policy is set again at the end of onCreate.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }

        ipAddr = getString(R.string.server_host);
        axis2 = "axis2";
        dir = "http://" + ipAddr + "/" + axis2 + "/services/";
        // With textHeight 83, normalfontsize is (int) 153.55 = 153 and bigfontsize is (int) 107.9
        // = 107.
        normalfontsize = (int) (textHeight * 1.85);
        bigfontsize = (int) (textHeight * 1.3f);
        quanping();
        movieView = new BigMoiveView(this);
        // The movie view takes the full real screen size, so it also covers the area behind the
        // hidden bars.
        frameLayout.addView(movieView, mainw, mainh);
        String movieurl = getIntent().getStringExtra("movieurl");
        // The extra must be a decimal string; a missing or non-numeric value makes parseInt throw
        // and onCreate fail.
        int jindu = Integer.parseInt(getIntent().getStringExtra("jindu"));
        String suoshu= getIntent().getStringExtra("suoshu");
        // The view receives the URL, the parsed progress value and suoshu exactly as passed in the
        // intent.
        movieView.createComponent(movieurl, jindu,suoshu);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //设置透明状态栏
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.transparent));//设置状态栏颜色
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
    }


    //全屏
    public void quanping() {
        // The LAYOUT flags lay content out as if both bars were hidden, and the HIDE flag hides
        // the navigation bar. With plain IMMERSIVE, a swipe from the edge brings the bars back and
        // clears these flags until quanping runs again.
        View decorView = getWindow().getDecorView();
        int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE;
        decorView.setSystemUiVisibility(option);
    }

    public ConstraintLayout frameLayout;

    /**
     * Built during field initialisation on the main thread, so posted runnables run on the UI
     * thread; onDestroy clears it.
     */
    private final Handler requanHandler = new Handler();

    private void requan() {
        // Each run schedules the next one a second later, so the chain runs until the Activity is
        // destroyed; it keeps reapplying the immersive flags after the user swipes the bars back.
        requanHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                quanping();
                requan();
            }
        }, 1000);
    }


    /**
     * Returns a new ARGB_8888 bitmap of width by height in which the source is stretched to fill
     * the whole area and clipped to corners of cornerRadius.
     */
    public Bitmap createFramedPhoto(int width, int height, Bitmap externalBitmap, float cornerRadius) {
        Drawable drawable = new BitmapDrawable(externalBitmap);
        Bitmap canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(canvasBitmap);

        float borderWidth = 3;
        RectF rect = new RectF(0, 0, width, height);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // The red fill only serves as a mask: SRC_IN keeps the source colours and takes only the
        // destination's alpha, so the red never shows.
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(borderWidth);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        drawable.setBounds(0, 0, width, height);
        // When restored, the layer is blended with SRC_IN onto the filled red rounded rect. The
        // bitmap shows inside the rounded corners, and the rest stays transparent.
        int sc = canvas.saveLayer(rect, paint, Canvas.ALL_SAVE_FLAG);
        drawable.draw(canvas);
        canvas.restore();
        return canvasBitmap;
    }

    /**
     * pac selects the style. "" gives a transparent 3 px stroke, "a" a green stroke of
     * textHeight/8, "b" a black stroke of textHeight/16 with no corner radius, and any other value
     * is read as an asset image whose vibrant colour becomes the fill. The fill is applied only
     * when str is empty. With textHeight 83 the strokes are 10 px and 5 px.
     */
    public void setViewBorderColor(final String pac, final View view, final int rd, int color, final String str) {
        try {
            if (pac.equals("")) {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setStroke(3, Color.TRANSPARENT);
                drawable.setCornerRadius(rd);
                if (str.equals("")) {
                    drawable.setColor(color);
                }
                view.setBackgroundDrawable(drawable);
            } else if (pac.equals("a")) {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setStroke(textHeight / 8, Color.rgb(0, 209, 66));
                drawable.setCornerRadius(rd);
                if (str.equals("")) {
                    drawable.setColor(color);
                }
                view.setBackgroundDrawable(drawable);
            } else if (pac.equals("b")) {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setStroke(textHeight / 16, Color.BLACK);
                if (str.equals("")) {
                    drawable.setColor(color);
                }
                view.setBackgroundDrawable(drawable);
            }
            else {
                // The stream is closed in the finally block even when decoding throws.
                InputStream pacIn = this.getAssets().open(pac);
                Bitmap bmp;
                try {
                    bmp = BitmapFactory.decodeStream(pacIn);
                } finally {
                    pacIn.close();
                }
                // Palette runs later on another thread, so the try below does not cover the
                // listener. If there is no vibrant swatch, the background is left unchanged.
                Palette.generateAsync(bmp,
                        new Palette.PaletteAsyncListener() {
                            public void onGenerated(Palette palette) {
                                Palette.Swatch vibrant = palette.getVibrantSwatch();
                                if (vibrant == null) {
                                    return;
                                }
                                GradientDrawable drawable = new GradientDrawable();
                                drawable.setCornerRadius(rd);
                                if (str.equals("")) {
                                    drawable.setColor(vibrant.getRgb());
                                }
                                view.setBackgroundDrawable(drawable);
                                int num = vibrant.getPopulation();
                            }
                        });
            }
        } catch (Exception e) {
            // Failures in the synchronous part are only printed, and the view keeps its old
            // background.
            System.out.println(e.getMessage() + "rgb error");
        }
    }

    public String dir;
    public String ipAddr;
    public String axis2;

    /**
     * The view's layout params must already be set when b3 is true, because their width and height
     * size the rounded bitmap, and the corner radius is textHeight/4. If the asset cannot be
     * opened, bmp stays null; if rounding fails, the unrounded bitmap is kept. In both cases the
     * result still goes to createImageByBitmap.
     */
    public void createImage(View view, String name, boolean b3) {
        Bitmap bmp = null;
        try {
            InputStream is = this.getAssets().open(name);
            try {
                bmp = BitmapFactory.decodeStream(is);
            } finally {
                is.close();
            }
            if (b3) {
                bmp = createFramedPhoto(view.getLayoutParams().width, view.getLayoutParams().height, bmp, textHeight / 4);
            }
        } catch (Exception e) {
        }
        createImageByBitmap(bmp, view);
    }

    /**
     * Creates a black TextView and appends it to view at the given width with wrap-content height.
     * b makes it bold; b4 allows wrapping, otherwise it is one line cut off with an ellipsis at
     * the end.
     */
    public void createText_1(String content, int width, int fontsize, int gravity, ViewGroup view, boolean b, boolean b4) {
        TextView textView = new TextView(this);
        textView.setTextColor(this.getResources().getColor(R.color.black));
        textView.setText(content);
        textView.setGravity(gravity);
        if (b4) {
            textView.setSingleLine(false);
        } else {
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        }

        if (b) {
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }

        // Sizes come in as px-like values; halving and dividing by the density gives sp, for
        // example 74 / 2 / 2 = 18.5 at density 2.
        textView.setTextSize(fontsize / 2.0f / density);
        view.addView(textView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Fills a TextView supplied by the caller and keeps the Spanned styling. Single-line mode uses
     * setMaxLines(1) rather than setSingleLine, so line breaks in the text are not turned into
     * spaces.
     */
    public void createText_2(TextView textView, Spanned content, int width, int fontsize, int gravity, ViewGroup view, boolean b, boolean b4) {
        textView.setTextColor(this.getResources().getColor(R.color.black));
        textView.setText(content, TextView.BufferType.SPANNABLE);
        textView.setGravity(gravity);

        if (b4) {
            textView.setSingleLine(false);
        } else {
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        }

        if (b) {
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }

        textView.setTextSize(fontsize / 2.0f / density);
        view.addView(textView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The view is added before it is configured, and in both modes the ellipsis goes in the
     * middle; in multi-line mode diamu caps the number of lines.
     */
    public void createText_4(TextView textView, String content, int width, int fontsize,
                             int gravity, ViewGroup view, boolean b, boolean b4, int diamu) {
        textView.setTextColor(this.getResources().getColor(R.color.black));
        textView.setText(content);
        textView.setGravity(gravity);
        view.addView(textView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (b4) {
            textView.setSingleLine(false);
            textView.setMaxLines(diamu);
            textView.setEllipsize(TextUtils.TruncateAt.valueOf("MIDDLE"));
        } else {
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.valueOf("MIDDLE"));
        }

        if (b) {
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }

        textView.setTextSize(fontsize / 2.0f / density);
    }


    /**
     * Multi-line mode sets plain text, while single-line mode keeps the text spannable and ends it
     * with an ellipsis.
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

        textView.setTextSize(fontsize / 2.0f / density);
    }

    /**
     * Measuring with UNSPECIFIED in both directions gives the size the view wants with no parent
     * limits, so text that would wrap is measured as one line. The call replaces the view's
     * measured size until the next layout pass.
     */
    public int getRealHeight(View view) {
        final int height;
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        height = view.getMeasuredHeight();
        return height;
    }

    /**
     * Same unconstrained measure as getRealHeight, returning the width instead.
     */
    public int getRealWidth(View view) {
        final int width;
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        width = view.getMeasuredWidth();
        return width;
    }


    /**
     * Removes every child from index i onward and keeps the first i. Each removed child must be a
     * ViewGroup, because the cast throws otherwise, and its own children are removed first.
     * Removing index k shifts later children down, so one sweep skips some and the outer while
     * repeats: with 5 children and i = 2, the first sweep removes the children at indices 2 and 3,
     * leaving 3, and the second sweep removes index 2.
     */
    public void DeleteAllMoew(ViewGroup vv, int i) {
        if (vv != null && !vv.equals(null)) {
            ViewGroup v1;
            while (vv.getChildCount() > i) {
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

    /**
     * Same repeated sweep as DeleteAllMoew, but it accepts any kind of child view and leaves the
     * removed children's contents alone.
     */
    public void DeleteAll(ViewGroup vv, int i) {
        if (vv != null && !vv.equals(null)) {
            while (vv.getChildCount() > i) {
                for (int k = i; k < vv.getChildCount(); k++) {
                    vv.removeView(vv.getChildAt(k));
                }
            }
        }
    }

    /**
     * Gives the field a transparent 1 px stroke over a white_overlay fill and places it with
     * translation offsets rather than layout margins.
     */
    public void createEdit_1(EditText et, float x, float y) {
        setBorderStroke(0, et, R.color.transparent, R.color.white_overlay, 1);
        et.setTranslationY(y);
        et.setTranslationX(x);
        // With textHeight 100 this is 100 * 1.2 / 2 / 2 = 30 sp at density 2. The bottom padding
        // of textHeight/8 sets the text a little above the edge.
        et.setTextSize(textHeight * 1.2f / 2 / density);
        et.setPadding(0, 0, 0, textHeight / 8);
    }

    /**
     * Only ASCII digits match, and because of "*" an empty string returns true; "-1" and "1.5"
     * return false, and null makes matcher throw a NullPointerException.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * Like createEdit_1, but with a 2 px huise_overlay stroke, corner radius rd and no padding.
     */
    public void createEdit(EditText et, float x, float y, float rd) {
        setBorderStroke(rd, et, R.color.huise_overlay, R.color.white_overlay, 2);
        et.setTranslationY(y);
        et.setTranslationX(x);
        et.setTextSize(textHeight * 1.2f / 2 / density);
        et.setPadding(0, 0, 0, 0);
    }

    /**
     * rgbs holds colour resource ids, which are resolved to colours and run from the top-left to
     * the bottom-right corner.
     */
    public void setShape_gradient_2(View view, int ra, int[] rgbs) {
        int[] toint = new int[rgbs.length];

        for (int i = 0; i < rgbs.length; i++) {
            toint[i] = this.getResources().getColor(rgbs[i]);
        }
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, toint);
        gradientDrawable.setCornerRadius(ra);
        view.setBackgroundDrawable(gradientDrawable);
    }

    /**
     * a and b are colour resource ids, and the gradient runs from left to right.
     */
    public void setShape_gradient_1(View view, int ra, int a, int b) {
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{getResources().getColor(a), getResources().getColor(b)});

        gradientDrawable.setCornerRadius(ra);
        view.setBackgroundDrawable(gradientDrawable);
    }

    /**
     * color is the stroke colour resource, color2 the fill colour resource, and select the stroke
     * width in pixels.
     */
    public void setBorderStroke(float rd, View view, int color, int color2, int select) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(rd);//设置弧度
        gradientDrawable.setColor(getResources().getColor(color2));//背景的填充颜色
        gradientDrawable.setStroke(select, getResources().getColor(color));//边框大小，边框颜色
        view.setBackgroundDrawable(gradientDrawable);
    }

    /**
     * Unlike setBorderStroke, color2 here is a colour value, not a resource id.
     */
    public void setCornerRadius(float rd, View view, int color2) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(rd);//设置弧度
        gradientDrawable.setColor(color2);//背景的填充颜色
        view.setBackgroundDrawable(gradientDrawable);
    }

    /**
     * rect is given in the asset image's own pixel coordinates, and the returned bitmap holds only
     * that region in ARGB_8888.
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
            // Any failure returns null.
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
     * Scales each axis on its own, so the aspect ratio is not kept: 200x100 to 100x100 uses scales
     * 0.5 and 1.0. The final true turns on bilinear filtering.
     */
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
     * With no focused view, getCurrentFocus returns null and the resulting exception is swallowed,
     * so the call does nothing.
     */
    public void hiddenBordkey() {

        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            try {
                IBinder windowToken = this.getCurrentFocus().getWindowToken();
                if (windowToken == null) {
                    return;
                }
                imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
            }

        }
    }

    /**
     * b is the lower bound and a the upper one. With b = 3 and a = 10, nextInt(10) gives 0 to 9, %
     * 8 gives 0 to 7, and adding 3 gives 3 to 10, which is capped at 10. a == 0 returns 0, and a
     * negative a makes nextInt throw.
     */
    public int getRomdonNum(int b, int a) {
        if (a == 0) {
            return 0;
        }
        Random random = new Random();
        int v = 0;
        v = b + random.nextInt(a) % (a - b + 1);
        if (v >= a) {
            v = a;
        }
        return v;
    }

    /**
     * An ImageView receives the bitmap stretched to its bounds with FIT_XY; any other view
     * receives it as its background drawable.
     */
    public void createImageByBitmap(Bitmap bitmap, View view) {
        try {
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
        if (requestCode == REQUEST_TAKE_PHOTO_CODE && resultCode == Activity.RESULT_OK) {   //拍照返回的图片
            File file = new File(photoPath);
            if (file.exists()) {  //判断是否存在
                try {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // Each side is halved, so a 4000x3000 photo decodes at 2000x1500 and uses a
                    // quarter of the memory.
                    opts.inSampleSize = 2;    //缩放的比例
                    bitmap = BitmapFactory.decodeFile(photoPath, opts);
                    // yasuo sets photoPath to the new compressed file, so after this call
                    // photoPath no longer points at the camera's original.
                    yasuo(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // The dialog says the picture file does not exist, and no bitmap is written.
                new AlertDialog.Builder(this).setTitle("提示").setMessage("图片文件不存在").create().show();
                return;
            }
        } //查询图片返回的图片
        else if (requestCode == REQUST_TAKE_PHOTTO_CODE2 && resultCode == Activity.RESULT_OK) {
            // The gallery pick is decoded at full size from the content Uri before it is
            // compressed.
            Uri uri = data.getData();
            if (uri != null) {
                try {
                    InputStream inputStream = this.getContentResolver().openInputStream(uri);
                    try {
                        bitmap = BitmapFactory.decodeStream(inputStream);
                    } finally {
                        inputStream.close();
                    }
                    yasuo(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * str is the message and str2 the title, which is the reverse of the order in which they
     * appear on screen.
     */
    public void showError1(String str, String str2) {
        new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(str2).setMessage(str).create().show();
    }


    /**
     * Same alert as showError1 with the fixed title 提示.
     */
    public void showError(String str) {
        new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("提示").setMessage(str).create()
                .show();
    }

    // 图片压缩
    public void yasuo(Bitmap bitmap) throws Exception {
        // The name is the current time in milliseconds, so two saves in the same millisecond would
        // write the same file.
        photoPath = SAVED_IMAGE_PATH + "/" + System.currentTimeMillis() + ".jpg";
        File fs = new File(photoPath);
        if (!fs.exists()) {
            try {
                // A failed createNewFile is only printed; the FileOutputStream below creates or
                // truncates the file itself, and its errors pass to the caller.
                fs.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(photoPath))) {
            // Writes JPEG at quality 50, and try-with-resources closes the stream. A null bitmap
            // throws here, and both callers catch it.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
            bos.flush();
        }
    }


    /**
     * Bounds are cut to int inside the range, so results are b plus a whole number. With b = 1.5
     * and a = 4.7, nextInt(4) % 4 gives 0 to 3, so the results are 1.5, 2.5, 3.5 or 4.5. Any a
     * from 0 up to 1, not counting 0 itself, makes nextInt(0) throw.
     */
    public float getRomdonNumFloat(float b, float a) {
        if (a == 0) {
            return 0;
        }
        Random random = new Random();
        float v = 0;
        v = b + random.nextInt((int) a) % (int) (a - b + 1);
        if (v >= a) {
            v = a;
        }
        return v;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // At least two results are needed, because index 1 is the write permission from
        // PERMISSIONS_STORAGE.
        if (requestCode == REQUEST_EXTERNAL_STORAGE && grantResults.length > 1
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            // The check runs again only after a storage grant, so a denial does not prompt again.
            verifyStoragePermissions(this);
        }
    }


    /**
     * Only the write permission is checked, but when it is missing both storage permissions are
     * requested, and the answer comes back through onRequestPermissionsResult.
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

    // 删除字符串中的特殊符号
    public String shanchuTeshu(String receiver_name) {
        // Newlines, ASCII spaces, and each listed ASCII and full-width punctuation mark are
        // removed, and trim then strips any other whitespace at the ends; "a b,c！" becomes "abc".
        String regEx = "[\n`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。， 、？]";
        Pattern p = Pattern.compile(regEx);//这里把想要过滤的字符写成正则就行了
        Matcher m = p.matcher(receiver_name);
        return m.replaceAll("").trim();
    }


    /**
     * The positive button, labelled 取消, only resets onKeyDowncount; the negative one, labelled 确定,
     * ends the whole process with System.exit(0).
     */
    public void showClose(String msg) {
        new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("提示").setMessage(msg)
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onKeyDowncount = 0;
                    }
                }).setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.exit(0);
            }
        }).create().show();
    }


    /**
     * Reset to 0 by the positive button in showClose.
     */
    private int onKeyDowncount = 0;
    public boolean KeyDown = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back stops playback and rebuilds the movie in the main activity's view before the
        // default handling closes this activity; other keys, such as volume, only do the default.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            movieView.stopAv();

            // The main activity is reached through the App singleton, so if mainActivity or its
            // view is null, the Back key throws here.
            App.getInstance().mainActivity.shiPinGuanKanView.createMovie();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending runnable, which ends the requan chain so that it no
        // longer runs against a destroyed activity.
        requanHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Created in onCreate; onKeyDown calls it directly, so it must exist before any key events
     * arrive.
     */
    public BigMoiveView movieView;
    public View paizhaoView;

}
