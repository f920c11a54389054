/*
 * Shows the user's coupons in three tabs (unused, used, expired), fetching them from the server
 * and rendering each coupon as a picture with its value and validity dates painted onto a
 * background image. createComponent lays out the header, the three tab labels and a custom scroll
 * container, then selects the first tab through onClick. onClick restyles the tabs, clears the
 * list, resets page to 1, sets isuse to 0, 1 or 2 and calls httprequest, which posts the query
 * together with the handler name GetYouHuiJuanByUserAll. The shared fields isuse and page connect
 * the request, the background image chosen and whether coupons are clickable. When chooser is set,
 * tapping an unused coupon passes its JSON to the GouMaiView held in supView and closes this view.
 */
package com.e.dhxx.view.wode.youhuijuan;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.donghua.SY_anminate;
import com.e.dhxx.http.SY_zhuyemessage;
import com.e.dhxx.scroll.SY_coustomscroll;
import com.e.dhxx.view.UpView;
import com.e.dhxx.view.zhifu.GouMaiView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The lint suppression is needed because the only constructor takes a MainActivity rather than the
 * standard View constructor signatures.
 */
@SuppressLint("ViewConstructor")
public class YouHuiJuanView extends AbsoluteLayout implements OnTouchListener, OnClickListener {

    /**
     * textView, textView1 and textView2 are the unused, used and expired tab labels, laid out left
     * to right.
     */
    private TextView textView, textView1, textView2;
    private SY_coustomscroll sy_coustomscroll;
    private MainActivity mainActivity;
    /**
     * chooser and supView are public so the opening screen can set them; tapping a coupon only
     * does something when chooser is true.
     */
    public boolean chooser = false;
    /**
     * page and isuse are sent with every request; isuse also selects the background image and is
     * the tab index, 0 unused, 1 used, 2 expired.
     */
    public int page = 1, isuse = 0;
    public View supView = null;

    public YouHuiJuanView(MainActivity mainActivity) {
        super(mainActivity);
        this.mainActivity = mainActivity;
        // Registering onTouch, which always returns true, consumes every touch on this layout so
        // it does not reach views underneath.
        setOnTouchListener(this);
        setBackgroundColor(getResources().getColor(R.color.qianhuise_overlay));
    }

    public void createComponent() {
        try {

            UpView upView = new UpView(mainActivity);
            // The header is 2.2 text heights tall; its height is later used to place the tabs just
            // below it.
            addView(upView, mainActivity.mainw, (int) (mainActivity.textHeight * 2.2));
            upView.createComponent("我的优惠卷", this);

            textView = new TextView(mainActivity);
            mainActivity.createText_3(textView, "未使用", LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize,
                    Gravity.CENTER, this, false, false);
            textView.setTextColor(getResources().getColor(R.color.white_overlay));
            mainActivity.setCornerRadius(mainActivity.textHeight / 4, textView,
                    getResources().getColor(R.color.qianlan_overlay));
            // Each tab is 1.8 times the measured size of the unused label, and the other two tabs
            // copy this size so all three match.
            textView.setLayoutParams(new LayoutParams((int) (mainActivity.getRealWidth(textView) * 1.8), (int) (mainActivity.getRealHeight(textView) * 1.8), 0, 0));
            // Centres the three tabs, which overlap by a quarter text height at each of two joins,
            // so their total width is 3w minus half a text height; for example mainw 1080, w 300
            // and textHeight 80 give (1080 - 900 + 40) / 2 = 110.
            float xx = (mainActivity.mainw - textView.getLayoutParams().width * 3 + mainActivity.textHeight / 2) / 2;
            textView.setTranslationX(xx);
            textView.setTranslationY(upView.getLayoutParams().height + mainActivity.textHeight / 4);

            textView1 = new TextView(mainActivity);
            mainActivity.createText_3(textView1, "已使用", LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize,
                    Gravity.CENTER, this, false, false);
            textView1.setTextColor(getResources().getColor(R.color.qianlan_overlay));
            textView1.setBackgroundColor(getResources().getColor(R.color.white_overlay));
            textView1.setLayoutParams(new LayoutParams(textView.getLayoutParams().width, textView.getLayoutParams().height, 0, 0));
            // Each next tab starts one tab width to the right, minus a quarter text height, so
            // neighbouring tabs overlap slightly.
            textView1.setTranslationX(textView.getTranslationX()+ textView.getLayoutParams().width- mainActivity.textHeight / 4);
            textView1.setTranslationY(textView.getTranslationY());

            textView2 = new TextView(mainActivity);
            mainActivity.createText_3(textView2, "已过期", LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize,
                    Gravity.CENTER, this, false, false);
            textView2.setTextColor(getResources().getColor(R.color.qianlan_overlay));
            mainActivity.setCornerRadius(mainActivity.textHeight / 4, textView1,
                    getResources().getColor(R.color.white_overlay));
            textView2.setLayoutParams(new LayoutParams(textView.getLayoutParams().width, textView.getLayoutParams().height, 0, 0));
            textView2.setTranslationX(textView1.getTranslationX()+ textView1.getLayoutParams().width- mainActivity.textHeight / 4);
            textView2.setTranslationY(textView.getTranslationY());

            textView.setOnClickListener(this);
            textView1.setOnClickListener(this);
            textView2.setOnClickListener(this);
            // The middle tab is raised so it is drawn over the overlapping edges of both
            // neighbours; onClick repeats this after every restyle.
            textView1.bringToFront();

            sy_coustomscroll = new SY_coustomscroll(mainActivity, 0, this);
            // The list fills the remaining height below the tabs minus one text height, so
            // getLayoutParams() must already be set, meaning this view has been added to a parent
            // before createComponent runs.
            addView(sy_coustomscroll, mainActivity.mainw - mainActivity.bordertop * 2,
                    getLayoutParams().height - textView.getLayoutParams().height - (int) textView.getTranslationY() - mainActivity.textHeight);
            sy_coustomscroll.setTranslationY(mainActivity.textHeight / 4 + textView.getLayoutParams().height + textView.getTranslationY());
            sy_coustomscroll.setTranslationX(mainActivity.bordertop);
            sy_coustomscroll.createComponent(this, false);

            // Selecting the first tab here clears the list, sets isuse to 0 and sends the first
            // request.
            onClick(textView);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void httprequest() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone", mainActivity.userphone);
            jsonObject.put("isuse", isuse + "");
            jsonObject.put("page", page + "");

            // The string GetYouHuiJuanByUserAll passed here matches the name of the response
            // method below; the request goes to the server address built from mainActivity.dir
            // plus JLCY.
            SY_zhuyemessage myMessage = new SY_zhuyemessage(mainActivity, mainActivity.dir + mainActivity.JLCY, jsonObject,
                    this, "GetYouHuiJuanByUserAll", "post");
            myMessage.sendMessage(new Message());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the reply; the code field must be the string true, and message then holds a JSON
     * array of coupons as a string.
     */
    public void GetYouHuiJuanByUserAll(String message) throws Exception {
        JSONObject jsonObject = new JSONObject(message);
        // While refreshing (shuaxin) the existing rows are removed first; otherwise new coupons
        // are appended below those already shown.
        if (sy_coustomscroll.shuaxin) {
            mainActivity.DeleteAll(sy_coustomscroll.content_liner,1);
        }
        if (jsonObject.getString("code").equals("true")) {
            JSONArray jsonArray = new JSONArray(jsonObject.getString("message"));
            for (int i1 = 0; i1 < jsonArray.length(); i1++) {
                // The first row sits a quarter text height below the pull header; each later row
                // goes half a text height below the bottom of the last child.
                float y = sy_coustomscroll.xiala_view.getLayoutParams().height + mainActivity.textHeight / 4;
                if (sy_coustomscroll.content_liner.getChildCount() > 0) {
                    View views = sy_coustomscroll.content_liner.getChildAt(sy_coustomscroll.content_liner.getChildCount() - 1);
                    y = views.getLayoutParams().height + views.getTranslationY();
                    y += mainActivity.textHeight / 2;
                }
                JSONObject json = new JSONObject(jsonArray.getString(i1));
                ImageView view = new ImageView(mainActivity);
                int xx = mainActivity.mainw - mainActivity.textHeight * 2;
                // Row height is width divided by the fixed ratio 2.7067308, for example a width of
                // 1000 gives a height of 369.
                sy_coustomscroll.content_liner.addView(view, xx, (int) (xx / 2.7067308f));
                view.setTranslationY(y);

                // The background image depends on the current tab, so unused, used and expired
                // coupons each use a different image file.
                Bitmap bitmap = mainActivity.decodeAsset("img/yfjbg" + isuse + ".png");
                // Draws onto a same-sized copy so the decoded asset can be recycled afterwards
                // while the copy is kept by the ImageView.
                final Bitmap copy = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
                Canvas canvas = new Canvas(copy);
                Matrix matrix = new Matrix();
                canvas.drawBitmap(bitmap, matrix, null);
                canvas = new Canvas(copy);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(getResources().getColor(R.color.hongsecolor)); // 画笔颜色
                paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                paint.setDither(true); // 获取更清晰的图像采样
                paint.setFilterBitmap(true); // 过滤一些
                Rect bounds = new Rect();

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
                Date date1 = new Date();
                // starttime and endtime arrive as strings of epoch milliseconds and are shown as a
                // yyyy.MM.dd~yyyy.MM.dd range.
                date1.setTime(Long.parseLong(json.getString("starttime")));
                Date date2 = new Date();
                date2.setTime(Long.parseLong(json.getString("endtime")));
                String date = simpleDateFormat.format(date1) + "~" + simpleDateFormat.format(date2);

                // The date is measured at a quarter of the normal font size; its width and height
                // are reused to place the price above it and the date line itself.
                paint.setTextSize(mainActivity.normalfontsize / 4f);
                paint.getTextBounds(date, 0, date.length(), bounds);
                int dateWidth = bounds.width();
                int dateHeight = bounds.height();
                paint.setColor(getResources().getColor(R.color.white_overlay));

                String jiazhi = "¥" + json.getString("jiazhi");
                paint.setTextSize(mainActivity.normalfontsize / 4f);
                paint.getTextBounds(jiazhi, 0, jiazhi.length(), bounds);
                // The yen sign is drawn small, left of the centre of the leftmost 330 pixels,
                // shifted left by the text height; integer division rounds the centring down.
                float x = (330 - bounds.width()) / 2 - bounds.height();
                float y2 = (bitmap.getHeight() - bounds.height() - dateHeight * 2) / 2;

                // drawText takes the baseline, so the text height is added to move from the top of
                // the text down to its baseline.
                y2 += bounds.height() + 10;
                canvas.drawText("¥", x, y2, paint);

                // The amount is measured again at half the normal font size so the large number
                // can be centred and moved right of the yen sign by its own height.
                paint.setTextSize(mainActivity.normalfontsize / 2);
                paint.getTextBounds(jiazhi, 0, jiazhi.length(), bounds);

                canvas.drawText(json.getString("jiazhi"), (330 - bounds.width()) / 2 + bounds.height()
                        , (bitmap.getHeight() - bounds.height() - dateHeight * 2) / 2 + bounds.height(), paint);

                paint.setTextSize(mainActivity.normalfontsize / 4f);
                paint.setColor(getResources().getColor(R.color.white_overlay));
                paint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                // The date line is centred on the same 330-pixel span and placed below the amount,
                // about two date heights lower.
                canvas.drawText(date, (330 - dateWidth) / 2, (bitmap.getHeight() - bounds.height() - dateHeight) / 2
                        + bounds.height() + dateHeight * 2, paint);


                // The original asset bitmap is no longer needed once copied; only the copy is
                // handed to the ImageView.
                if (bitmap != null && bitmap.isRecycled() == false) {
                    bitmap.recycle();
                }
                mainActivity.createImageByBitmap(copy, view);

                // Only unused coupons get a click listener, so used and expired ones cannot be
                // chosen.
                if (isuse == 0) {
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // With chooser false the tap does nothing; otherwise the coupon
                                // JSON goes to resetPrice on a GouMaiView parent before this view
                                // closes.
                                if (chooser) {
                                    if (supView instanceof GouMaiView) {
                                        ((GouMaiView) supView).resetPrice(json);
                                    }
                                    new SY_anminate(mainActivity).zuoyou_close(YouHuiJuanView.this, true);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }


            // If the list is scrolled up into the pull header, endrequest gets the header height
            // as its target; otherwise an append moves two text heights further and a refresh
            // keeps the current position.
            if (sy_coustomscroll.getScrollY() < sy_coustomscroll.xiala_view.getLayoutParams().height) {
                sy_coustomscroll.endrequest(0, sy_coustomscroll.xiala_view.getLayoutParams().height);
            } else {
                if (!sy_coustomscroll.shuaxin) {
                    sy_coustomscroll.endrequest(0, sy_coustomscroll.getScrollY() + mainActivity.textHeight*2);
                } else {
                    sy_coustomscroll.endrequest(0, sy_coustomscroll.getScrollY());
                }
            }

        } else {
            // Any reply whose code is not true shows the empty state instead of adding rows.
            sy_coustomscroll.showNone();
        }
    }

    @Override
    public void onClick(View v) {

        // The cast expects a TextView; the tab is then identified by its text, and any text other
        // than the first two falls to the expired branch.
        TextView textView = (TextView) v;

        // Every tab switch clears the list, scrolls to the top, resets page to 1 and marks the
        // scroll as refreshing before requesting again.
        mainActivity.DeleteAll(sy_coustomscroll.content_liner,1);
        sy_coustomscroll.smoothScrollTo(0, 0);
        page = 1;
        sy_coustomscroll.shuaxin = true;
        // The selected tab gets white text on the blue fill and the others blue text on white; the
        // middle tab uses a plain background while the outer two use rounded corners.
        if (textView.getText().toString().equals("未使用")) {
            this.textView.setTextColor(getResources().getColor(R.color.white_overlay));
            mainActivity.setCornerRadius(mainActivity.textHeight / 4, this.textView,
                    getResources().getColor(R.color.qianlan_overlay));
            this.textView1.setTextColor(getResources().getColor(R.color.qianlan_overlay));
            this.textView1.setBackgroundColor(getResources().getColor(R.color.white_overlay));
            textView2.setTextColor(getResources().getColor(R.color.qianlan_overlay));
            mainActivity.setCornerRadius(mainActivity.textHeight / 4, this.textView2,
                    getResources().getColor(R.color.white_overlay));
            textView1.bringToFront();
            isuse = 0;
        } else if (textView.getText().toString().equals("已使用")) {
            this.textView1.setTextColor(getResources().getColor(R.color.white_overlay));
            this.textView1.setBackgroundColor(getResources().getColor(R.color.qianlan_overlay));
            this.textView.setTextColor(getResources().getColor(R.color.qianlan_overlay));
            mainActivity.setCornerRadius(mainActivity.textHeight / 4, this.textView,
                    getResources().getColor(R.color.white_overlay));
            textView2.setTextColor(getResources().getColor(R.color.qianlan_overlay));
            mainActivity.setCornerRadius(mainActivity.textHeight / 4, this.textView2,
                    getResources().getColor(R.color.white_overlay));
            textView1.bringToFront();
            isuse = 1;
        } else {
            textView2.setTextColor(getResources().getColor(R.color.white_overlay));
            mainActivity.setCornerRadius(mainActivity.textHeight / 4, this.textView2,
                    getResources().getColor(R.color.qianlan_overlay));
            this.textView1.setTextColor(getResources().getColor(R.color.qianlan_overlay));
            this.textView1.setBackgroundColor(getResources().getColor(R.color.white_overlay));
            this.textView.setTextColor(getResources().getColor(R.color.qianlan_overlay));
            mainActivity.setCornerRadius(mainActivity.textHeight / 4, this.textView,
                    getResources().getColor(R.color.white_overlay));
            textView1.bringToFront();
            isuse = 2;
        }
        httprequest();

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }


}
