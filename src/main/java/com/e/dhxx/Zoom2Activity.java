/*
 * Shows a swipeable, full-screen gallery of images taken from the JSON array in the "infos" extra,
 * starting at the page given by the "index" extra. Each page is a ConstraintLayout that wraps one
 * image view with a ZoomClass touch listener. The view is a GifRequest when the entry's "mime"
 * mentions gif and an ImageRequest otherwise. The image is scaled from the entry's cw/ch ratio to
 * fit the screen, minus two text heights, and centred by translation. Tapping the page or the
 * background finishes the activity.
 */
package com.e.dhxx;

import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.e.dhxx.http.GifRequest;
import com.e.dhxx.http.ImageRequest;
import com.e.dhxx.view.gongju.ZoomClass;

import org.json.JSONArray;
import org.json.JSONObject;

public class Zoom2Activity extends AppCompatActivity {

    /**
     * Pixel height of one text line at a size of one thirtieth of the screen height, plus 2; twice
     * this is taken off the screen height to get the tallest an image may be.
     */
    private int textHeight;

    /**
     * Hides the navigation bar and lets content lay out behind the system bars; with IMMERSIVE,
     * bars shown by a swipe stay visible until these flags are set again.
     */
    public void quanping(){
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after the content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        final ConstraintLayout toplayout = (ConstraintLayout) getLayoutInflater().inflate(R.layout.activity_zoom2, null);
        setContentView(toplayout);

        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            // 由窗口绘制系统栏背景
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.bkchoosercolor));
        }

        // 重置 StrictMode 虚拟机策略
        if (Build.VERSION.SDK_INT >= 23) {
            // A builder with nothing enabled yields an empty policy, which replaces any VM policy
            // installed earlier in the process.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }

        quanping();

        final DisplayMetrics dm = new DisplayMetrics();
        // Real metrics include the system bar areas, so the sizes below match the full-screen
        // immersive window rather than the usable area.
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
        // Example: a 2400 px tall screen gives a text size of 80; the result is the ceiling of
        // descent minus top minus bottom, plus 2.
        textHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.top - fontMetrics.bottom) + 2;

        try {
            // A missing extras bundle, a malformed array or a non-numeric index throws into the
            // outer catch, so no adapter is set and the pager stays empty.
            final JSONArray imgs = new JSONArray(getIntent().getExtras().getString("infos"));
            int index = Integer.parseInt(getIntent().getExtras().getString("index"));

            ViewPager mViewPager = (ViewPager) findViewById(R.id.view_pager);
            // One slot per JSON entry; getCount reads its length, and slots are filled only as
            // pages are built.
            final ConstraintLayout[] mImageViews = new ConstraintLayout[imgs.length()];
            // 设置数据的适配器
            mViewPager.setAdapter(new PagerAdapter() {

                @Override
                public int getCount() {
                    return mImageViews.length;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    // Removes the wrapper layout that instantiateItem returned for this page.
                    container.removeView((View) object);
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {

                    // The wrapper is attached before the entry is parsed, so a bad entry still
                    // leaves an empty page that closes the activity when tapped.
                    ConstraintLayout imgview = new ConstraintLayout(Zoom2Activity.this);
                    imgview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    });
                    container.addView(imgview);

                    try {
                        JSONObject json = new JSONObject(imgs.getString(position));
                        // A case-insensitive substring test, so "image/GIF" also takes the
                        // GifRequest branch.
                        if (!json.getString("mime").toLowerCase().contains("gif")) {
                            ImageRequest img = new ImageRequest(App.getInstance().mainActivity);
                            img.setOnTouchListener(new ZoomClass(App.getInstance().mainActivity,img));
                            // Width-to-height ratio after truncating cw and ch to whole numbers;
                            // e.g. cw "1000", ch "500" give 2.0.
                            float gg = (int) Float.parseFloat(json.getString("cw"))/1.0f/(int) Float.parseFloat(json.getString("ch"));
                            // If fitting to full width would be too tall, fit to the height limit
                            // instead. Example: 1080x2400 screen, textHeight 100, limit 2200;
                            // ratio 0.25 gives 4320 > 2200, so 550x2200. Ratio 2.0 gives 540, so
                            // 1080x540.
                            if((int) (mainw/gg) > mainh - textHeight*2){
                                imgview.addView(img,(int)((mainh - textHeight*2)*gg), mainh - textHeight*2);
                            }else{
                                	imgview.addView(img,mainw,(int) (mainw/gg));
                            }
                            img.readDH_Headerimg(json.getString("imgurl"));
                            // Reads the width and height that addView just put in the layout
                            // params, not measured sizes, so centring works before layout; e.g.
                            // (1080 - 550) / 2 = 265.
                            img.setTranslationX((mainw - img.getLayoutParams().width)/2);
                            img.setTranslationY((mainh - img.getLayoutParams().height)/2);
                            mImageViews[position] = imgview;
                        }else{
                            GifRequest img = new GifRequest(App.getInstance().mainActivity);
                            img.setOnTouchListener(new ZoomClass(App.getInstance().mainActivity,img));
                            float gg = (int) Float.parseFloat(json.getString("cw"))/1.0f/(int) Float.parseFloat(json.getString("ch"));
                            if((int) (mainw/gg) > mainh - textHeight*2){
                                imgview.addView(img,(int)((mainh - textHeight*2)*gg), mainh - textHeight*2);
                            }else{
                                imgview.addView(img,mainw,(int) (mainw/gg));
                            }
                            System.out.println("bbbbb="+json.getString("imgurl"));
                            img.readDH_Headerimg(json.getString("imgurl"));
                            img.setTranslationX((mainw - img.getLayoutParams().width)/2);
                            img.setTranslationY((mainh - img.getLayoutParams().height)/2);
                            mImageViews[position] = imgview;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    return imgview;
                }

                @Override
                public boolean isViewFromObject(View view, Object o) {
                    return view == o;
                }
            });

            // Set after the adapter so the requested page exists to be shown.
            mViewPager.setCurrentItem(index);
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

}
