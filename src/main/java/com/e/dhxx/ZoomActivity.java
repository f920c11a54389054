/*
 * Shows a ViewPager of images from the JSON array in the "imgs" extra, with the pager itself sized
 * and centred on the screen. The "type" extra picks the size: "0" gives full width and a third of
 * the height. Other values fit the "width"/"height" ratio into the screen minus ten text heights,
 * or fall back to a box 1.5 times as tall as it is wide. The "mime" extra picks the page type:
 * "png" pages are ImageRequest views and all others are GifRequest views. Each page has a
 * ZoomClass touch listener and loads the entry's "imgurl". Tapping the background finishes the
 * activity.
 */
package com.e.dhxx;

import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.e.dhxx.http.GifRequest;
import com.e.dhxx.http.ImageRequest;
import com.e.dhxx.view.gongju.ZoomClass;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZoomActivity extends AppCompatActivity {

    /**
     * Pixel height of one text line at a size of one thirtieth of the screen height, plus 2; ten
     * of these are taken off the screen height to set the pager's height limit.
     */
    private int textHeight;

    /**
     * Hides the navigation bar and lets content lay out behind the system bars; under IMMERSIVE,
     * bars shown by a swipe stay until these flags are set again.
     */
    public void quanping() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * Each run re-applies quanping and schedules the next run 1000 ms later on the calling
     * thread's looper, so once started it repeats every second with no stop condition.
     */
    private void requan() {
        // 每秒重新进入全屏
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                quanping();
                requan();
            }
        }, 1000);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, because requesting a window feature after the content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        final ConstraintLayout toplayout = (ConstraintLayout) getLayoutInflater().inflate(R.layout.activity_zoom, null);
        setContentView(toplayout);

        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            // 由窗口绘制系统栏背景
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.bkchoosercolor));
        }

        // 重置 StrictMode 虚拟机策略
        if (Build.VERSION.SDK_INT >= 23) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            // A builder with nothing enabled gives an empty policy, which replaces any VM policy
            // set earlier in the process.
            StrictMode.setVmPolicy(builder.build());
        }

        quanping();

        final DisplayMetrics dm = new DisplayMetrics();
        // Real metrics include the system bar areas, matching the full-screen immersive window.
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);

        toplayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        final int mainw = dm.widthPixels;
        final int mainh = dm.heightPixels;

        Paint paint = new Paint();
        paint.setTextSize(mainh / 30);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        textHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.top - fontMetrics.bottom) + 2;

        try {
            // A missing bundle, a missing key or malformed JSON throws into the outer catch, which
            // leaves the pager without an adapter.
            final JSONArray imgs = new JSONArray(getIntent().getExtras().getString("imgs"));

            ViewPager mViewPager = (ViewPager) findViewById(R.id.view_pager);
            if(getIntent().getExtras().getString("type").equals("0")) {
                mViewPager.setLayoutParams(new ConstraintLayout.LayoutParams(mainw, (int) (mainh / 3)));
            }else{
                if(getIntent().getExtras().containsKey("width")) {
                    // Width-to-height ratio from the extras; "height" is read without a
                    // containsKey check, so a missing or non-integer value throws to the outer
                    // catch.
                    float vk = Integer.parseInt(getIntent().getExtras().getString("width")) / 1.0f / Integer.parseInt(getIntent().getExtras().getString("height"));
                    float x = (mainw / vk);
                    // Example: 1080x2400 screen, textHeight 100, limit 1400. For 1080x1920 extras,
                    // ratio 0.5625 gives x = 1920 ≥ 1400, so the pager is 787x1400. For a 2:1
                    // ratio, x = 540, so it is 1080x540.
                    if (x >= mainh - textHeight * 10) {
                        mViewPager.setLayoutParams(new ConstraintLayout.LayoutParams((int) ((mainh - textHeight * 10) * vk), mainh - textHeight * 10));
                    } else {
                        mViewPager.setLayoutParams(new ConstraintLayout.LayoutParams(mainw, (int) x));
                    }
                }else{
                    // With no size given, a 1080 px wide screen gets a 1080x1620 pager.
                    mViewPager.setLayoutParams(new ConstraintLayout.LayoutParams(mainw, (int) (mainw*1.5)));
                }
            }

            // Uses the layout-param sizes just assigned, not measured ones, so centring works
            // before layout; e.g. (1080 - 787) / 2 = 146 with integer division.
            mViewPager.setTranslationX((mainw - (mViewPager.getLayoutParams()).width) / 2);
            mViewPager.setTranslationY((mainh - (mViewPager.getLayoutParams()).height) / 2);

            // An exact, case-sensitive match, so any other value, including "PNG", uses the
            // GifRequest adapter.
            if(getIntent().getExtras().getString("mime").equals("png")) {
                final ImageView[] mImageViews = new ImageView[imgs.length()];
                // 设置数据的适配器
                mViewPager.setAdapter(new PagerAdapter() {

                    @Override
                    public int getCount() {
                        return mImageViews.length;
                    }

                    @Override
                    public void destroyItem(ViewGroup container, int position, Object object) {
                        // Looks up the view that instantiateItem stored for this position instead
                        // of using the passed object, so the slot must be set for every page that
                        // was created.
                        container.removeView(mImageViews[position]);
                    }

                    @Override
                    public Object instantiateItem(ViewGroup container, int position) {
                        ImageRequest img = new ImageRequest(App.getInstance().mainActivity);
                        img.setOnTouchListener(new ZoomClass(App.getInstance().mainActivity, img));

                        try {
                            JSONObject json = new JSONObject(imgs.getString(position));
                            img.readDH_Headerimg(json.getString("imgurl"));
                            // Added only after its entry parses; on a parse error the view is
                            // still returned but never attached to the pager.
                            container.addView(img);
                            mImageViews[position] = img;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return img;
                    }

                    @Override
                    public boolean isViewFromObject(View view, Object o) {
                        return view == o;
                    }
                });
            }else{
                final GifRequest[] mImageViews = new GifRequest[imgs.length()];
                // 设置数据的适配器
                mViewPager.setAdapter(new PagerAdapter() {

                    @Override
                    public int getCount() {
                        return mImageViews.length;
                    }

                    @Override
                    public void destroyItem(ViewGroup container, int position, Object object) {
                        // Removes the GifRequest stored by instantiateItem for this position, as
                        // in the png adapter.
                        container.removeView(mImageViews[position]);
                    }

                    @Override
                    public Object instantiateItem(ViewGroup container, int position) {
                        GifRequest img = new GifRequest(App.getInstance().mainActivity);
                        img.setOnTouchListener(new ZoomClass(App.getInstance().mainActivity, img));

                        try {
                            JSONObject json = new JSONObject(imgs.getString(position));
                            img.readDH_Headerimg(json.getString("imgurl"));
                            // Attached only when the entry parses, like the png branch.
                            container.addView(img);
                            mImageViews[position] = img;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return img;
                    }

                    @Override
                    public boolean isViewFromObject(View view, Object o) {
                        return view == o;
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
