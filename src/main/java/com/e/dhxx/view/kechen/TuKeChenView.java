/*
 * Shows a header plus a scrolling list of courses loaded from a server, one card per course.
 * Either createComponent_friend (fixed title, posts suoshu and page) or createComponent (title and
 * request body taken from a given object) builds the header and scroller, then posts a request
 * through SY_zhuyemessage with the name "GetTuPianBuKeChen". GetTuPianBuKeChen parses the reply
 * and stacks one card per item below the scroller's last child. Each card's button opens a
 * KeChenXiangView for that item. toolobj is kept so that later httprequest calls reuse the body
 * first given to createComponent.
 */
package com.e.dhxx.view.kechen;

import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.donghua.SY_anminate;
import com.e.dhxx.http.ImageRequest;
import com.e.dhxx.http.SY_zhuyemessage;
import com.e.dhxx.scroll.SY_coustombtn;
import com.e.dhxx.scroll.SY_coustomscroll;
import com.e.dhxx.view.UpView;

import org.json.JSONArray;
import org.json.JSONObject;

public class TuKeChenView extends AbsoluteLayout implements View.OnTouchListener {
    private SY_coustomscroll syCoustomscroll;//自定义滚动条
    public MainActivity mainActivity;
    public JSONArray ids;
    public UpView upView;
    /**
     * Sent as a string, e.g. page 2 goes out as "2".
     */
    public int page = 1;
    public String suoshu = "";
    /**
     * Set only by createComponent; when present, httprequest adds its fields to this same object
     * instead of a new one.
     */
    private JSONObject toolobj;

    public TuKeChenView(MainActivity context) {
        super(context);
        mainActivity = context;
        this.setBackgroundColor(getResources().getColor(R.color.white_overlay));
        this.setOnTouchListener(this);
    }

    //创建头部和滚动条
    public void createComponent_friend(String coursename) {
        try {
            upView = new UpView(mainActivity);
            this.addView(upView, mainActivity.mainw, mainActivity.textHeight * 2);
            upView.createComponent("视频库", this);
            syCoustomscroll = new SY_coustomscroll(mainActivity, 0, this);
            // The scroller takes the height left under the header and is shifted down by the
            // header's height, e.g. textHeight 40 and mainh 1200 give a header of 80 and a
            // scroller of 1120 at y 80.
            this.addView(syCoustomscroll, mainActivity.mainw, mainActivity.mainh - upView.getLayoutParams().height);
            syCoustomscroll.setTranslationY(upView.getLayoutParams().height);
            syCoustomscroll.createComponent(this, false);
            suoshu = coursename;
            httprequest();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void httprequest() {
        try {
            // Reuses and mutates toolobj, so any keys from createComponent are sent again
            // alongside the updated suoshu and page.
            JSONObject obj = toolobj != null ? toolobj : new JSONObject();
            obj.put("suoshu", suoshu);
            obj.put("page", page + "");
            // The reply is matched to GetTuPianBuKeChen by that name, and this view is passed
            // along with it.
            SY_zhuyemessage zhuyemessage = new SY_zhuyemessage(mainActivity, mainActivity.dir + mainActivity.JLCYGONGJU, obj,
                    this, "GetTuPianBuKeChen", "post");
            zhuyemessage.sendMessage(new Message());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void createComponent(JSONObject obj) {
        try {
            upView = new UpView(mainActivity);
            this.addView(upView, mainActivity.mainw, mainActivity.textHeight * 2);
            upView.createComponent(obj.getString("title"), this);
            syCoustomscroll = new SY_coustomscroll(mainActivity, 0, this);
            this.addView(syCoustomscroll, mainActivity.mainw, mainActivity.mainh - upView.getLayoutParams().height);
            syCoustomscroll.setTranslationY(upView.getLayoutParams().height);
            syCoustomscroll.createComponent(this, false);
            // Stored before the request so later paging through httprequest keeps this object's
            // fields.
            toolobj = obj;
            // This first request sends obj unchanged, without suoshu or page added.
            SY_zhuyemessage zhuyemessage = new SY_zhuyemessage(mainActivity, mainActivity.dir + mainActivity.JLCYGONGJU, obj,
                    this, "GetTuPianBuKeChen", "post");
            zhuyemessage.sendMessage(new Message());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //请求课程列表返回结果
    public void GetTuPianBuKeChen(String txt) throws Exception{


            JSONObject json = new JSONObject(txt);
            String code = json.getString("code");
            // The code is compared as the string "true"; when it differs, no cards are added, but
            // endrequest below still runs.
            if (code.equals("true")) {
                // On a refresh the old cards are removed before the new ones are added; on paging
                // they are kept and the new cards are appended.
                if (syCoustomscroll.shuaxin == true) {
                    mainActivity.DeleteAll(syCoustomscroll.content_liner, 1);//清空之前的布局
                }
                String message = json.getString("message");
                // The message field is itself a JSON string that holds the array, and each element
                // is again parsed from its string form.
                final JSONArray pers = new JSONArray(message);
                int i;
                for (i = 0; i < pers.length(); i++) {
                    JSONObject latildata = new JSONObject(pers.getString(i));
                    // Taken before the new card is added, so it is the previous card (or whatever
                    // content_liner already holds); it needs at least one existing child to stack
                    // under.
                    View leftView = syCoustomscroll.content_liner.getChildAt(syCoustomscroll.content_liner.getChildCount() - 1);
                    //第二级布局
                    SY_coustombtn exampleconstrain = new SY_coustombtn(mainActivity);
                    syCoustomscroll.content_liner.addView(exampleconstrain, mainActivity.mainw, LayoutParams.WRAP_CONTENT);
                    //创建第二级布局，用作相当于第一级的list布局
                    TextView textView2 = new TextView(mainActivity);
                    // The name spans the card width minus two textHeights and is inset by
                    // bordertop.
                    mainActivity.createText_3(textView2, latildata.getString("kechenname"), mainActivity.mainw - mainActivity.textHeight * 2, mainActivity.normalfontsize, Gravity.LEFT, exampleconstrain, true, false);
                    textView2.setTranslationX(mainActivity.bordertop);
                    TextView textView4 = new TextView(mainActivity);
                    mainActivity.createText_3(textView4, latildata.getString("title"), LayoutParams.WRAP_CONTENT, mainActivity.smallfontsize, Gravity.LEFT, exampleconstrain, false, false);
                    textView4.setTranslationX(mainActivity.bordertop);
                    // The title sits under the name with a gap of a quarter textHeight, measured
                    // from the name's real rendered height.
                    textView4.setTranslationY(textView2.getTranslationY() + mainActivity.getRealHeight(textView2) + mainActivity.textHeight / 4);
                    textView4.setTextColor(getResources().getColor(R.color.shenhuise_overlay));
                    TextView textView5 = new TextView(mainActivity);
                    mainActivity.createText_3(textView5, latildata.getString("tag"), LayoutParams.WRAP_CONTENT, mainActivity.smallfontsize, Gravity.CENTER, exampleconstrain, false, false);
                    // The tag, price and member-discount chips sit in a row on the title's line,
                    // each a quarter textHeight right of the previous one.
                    textView5.setTranslationX(textView4.getTranslationX() + mainActivity.getRealWidth(textView4) + mainActivity.textHeight / 4);
                    textView5.setTranslationY(textView4.getTranslationY());
                    mainActivity.setCornerRadius(mainActivity.textHeight / 4, textView5, getResources().getColor(R.color.qianhuise_overlay));
                    // Chips are padded beyond their text, e.g. text measuring 40 by 20 gives a 60
                    // by 24 chip.
                    AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams((int) (mainActivity.getRealWidth(textView5) * 1.5), (int) (mainActivity.getRealHeight(textView5) * 1.2), 0, 0);
                    textView5.setLayoutParams(lp);
                    textView5.setTextColor(getResources().getColor(R.color.shenhuise_overlay));
                    final TextView textView6 = new TextView(mainActivity);
                    mainActivity.createText_3(textView6, "￥" + latildata.getString("pricesum"), LayoutParams.WRAP_CONTENT, mainActivity.smallfontsize, Gravity.CENTER, exampleconstrain, false, false);
                    // Uses the chip's padded layout width, not the text width, so chips do not
                    // overlap.
                    textView6.setTranslationX(textView5.getTranslationX() + textView5.getLayoutParams().width + mainActivity.textHeight / 4);
                    textView6.setTranslationY(textView4.getTranslationY());
                    mainActivity.setCornerRadius(mainActivity.textHeight / 4, textView6, getResources().getColor(R.color.qianhuise_overlay));
                    AbsoluteLayout.LayoutParams lp2 = new AbsoluteLayout.LayoutParams((int) (mainActivity.getRealWidth(textView6) * 1.5), (int) (mainActivity.getRealHeight(textView6) * 1.2), 0, 0);
                    textView6.setLayoutParams(lp2);
                    textView6.setTextColor(getResources().getColor(R.color.shenhuise_overlay));
                    final TextView textView3 = new TextView(mainActivity);
                    mainActivity.createText_3(textView3, "会员减￥" + latildata.getString("vipprice"), LayoutParams.WRAP_CONTENT, mainActivity.smallfontsize, Gravity.CENTER, exampleconstrain, false, false);
                    textView3.setTranslationX(textView6.getTranslationX() + textView6.getLayoutParams().width + mainActivity.textHeight / 4);
                    textView3.setTranslationY(textView4.getTranslationY());
                    mainActivity.setCornerRadius(mainActivity.textHeight / 4, textView3, getResources().getColor(R.color.qianhuise_overlay));
                    AbsoluteLayout.LayoutParams lp3 = new AbsoluteLayout.LayoutParams((int) (mainActivity.getRealWidth(textView3) * 1.5), (int) (mainActivity.getRealHeight(textView3) * 1.2), 0, 0);
                    textView3.setLayoutParams(lp3);
                    textView3.setTextColor(getResources().getColor(R.color.shenhuise_overlay));
                    ImageRequest imageRequest = new ImageRequest(mainActivity);
                    // The image is 3:5 of its width, e.g. width 700 gives 700 / 5 * 3 = 420
                    // (integer division first).
                    exampleconstrain.addView(imageRequest, mainActivity.mainw - mainActivity.textHeight * 2, (mainActivity.mainw - mainActivity.textHeight * 2) / 5 * 3);
                    imageRequest.readDH_Headerimg(latildata.getString("suoyue"));
                    imageRequest.setTranslationY(textView4.getTranslationY() + mainActivity.getRealHeight(textView4) + mainActivity.textHeight / 4);
                    // Offsetting by one textHeight leaves equal margins, since the image is two
                    // textHeights narrower than the row.
                    imageRequest.setTranslationX(mainActivity.textHeight);
                    //点击打开课程详情
                    ImageView imageView13 = new ImageView(mainActivity);
                    mainActivity.createImage(imageView13, "img/jianqu.png", false);
                    exampleconstrain.addView(imageView13, mainActivity.textHeight * 2, mainActivity.textHeight * 2);
                    imageView13.setTranslationX((mainActivity.mainw - imageView13.getLayoutParams().width) / 2);
                    // The item's raw JSON travels on the view itself, so the shared click code can
                    // rebuild it from whichever button was tapped.
                    imageView13.setContentDescription(pers.getString(i));
                    imageView13.setOnClickListener(new OnClickListener() {
                        public void onClick(View arg0) {
                            mainActivity.keChenXiangView = new KeChenXiangView(mainActivity);
                            // Sized to cover the status bar area as well as the main height.
                            mainActivity.frameLayout1.addView(mainActivity.keChenXiangView, mainActivity.mainw, mainActivity.mainh + mainActivity.stateHeight);
                            try {
                                mainActivity.keChenXiangView.createComponent(new JSONObject(arg0.getContentDescription().toString()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            SY_anminate anminate = new SY_anminate(mainActivity);
                            // Runs even when createComponent failed, since the exception above is
                            // only printed.
                            anminate.zuoyou_open(mainActivity.keChenXiangView, TuKeChenView.this, mainActivity.mainw, arg0);
                        }
                    });
                    // Each card starts where the previous child ends: its translationY plus its
                    // height.
                    exampleconstrain.setTranslationY(leftView.getTranslationY() + leftView.getLayoutParams().height);
                    // The card height is fixed to the image's bottom edge plus one textHeight,
                    // which the next card relies on for stacking.
                    exampleconstrain.setLayoutParams(new LayoutParams(exampleconstrain.getLayoutParams().width, (int) imageRequest.getTranslationY() + imageRequest.getLayoutParams().height + mainActivity.textHeight, 0, 0));
                    // Centres the button vertically within the final card height.
                    imageView13.setTranslationY((exampleconstrain.getLayoutParams().height - imageView13.getLayoutParams().height) / 2);
                }
            }
            // Ends the loading state whether or not any cards were added; a refresh and a page
            // load pass different positions.
            if (syCoustomscroll.shuaxin == true) {
                //加载完成了。刷新完毕
                syCoustomscroll.endrequest(0, syCoustomscroll.xiala_view.getLayoutParams().height);
            } else {
                syCoustomscroll.endrequest(0, syCoustomscroll.getScrollY() + mainActivity.textHeight);
                //加载完成了。刷新完毕
            }

    }

    /**
     * Consuming every touch that reaches this view keeps it from passing through to views stacked
     * beneath it.
     */
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
