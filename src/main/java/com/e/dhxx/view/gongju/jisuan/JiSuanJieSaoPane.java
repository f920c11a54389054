/*
 * Builds a scrolling detail page from jiSuanSubView.jiesao, then lists comments fetched from the
 * server beneath it. Each child goes into syCoustomscroll.content_liner and is placed by
 * translation, its Y taken from the last added child's translation plus height, so views must be
 * added in order. createComponent builds the fixed part, records paneIndex and sends the first
 * request; httprequest names GetLiuYan for the reply, which appends one SY_coustombtn per comment
 * to movieViews, first calling DeleteAll with paneIndex when syCoustomscroll.shuaxin is set.
 * RemoveDianzan and WriteDianzan set that flag, reset page to 1 and request again.
 */
package com.e.dhxx.view.gongju.jisuan;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.ZoomActivity;
import com.e.dhxx.http.ImageRequest;
import com.e.dhxx.http.SY_zhuyemessage;
import com.e.dhxx.scroll.SY_coustombtn;
import com.e.dhxx.scroll.SY_coustomscroll;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class JiSuanJieSaoPane extends AbsoluteLayout implements View.OnTouchListener {
    private MainActivity mainActivity;
    private JiSuanSubView jiSuanSubView;
    public int paneIndex = 0;
    /**
     * Created in createComponent; GetLiuYan, RemoveDianzan and WriteDianzan dereference it, so
     * they need createComponent to have run first.
     */
    public SY_coustomscroll syCoustomscroll;

    public JiSuanJieSaoPane(MainActivity mainActivity, JiSuanSubView jiSuanSubView) {
        super(mainActivity);
        this.mainActivity = mainActivity;
        this.jiSuanSubView = jiSuanSubView;
        setOnTouchListener(this);
        setBackgroundColor(getResources().getColor(R.color.white_overlay));
    }

    /**
     * The pane must already carry layout params, since the scroll view takes its height from them;
     * a missing jiesao key, a non-numeric time or a malformed nested array throws out of this
     * method and leaves the views added so far in place.
     */
    public void createComponent() throws Exception {
        syCoustomscroll = new SY_coustomscroll(mainActivity, 0, this);
        addView(syCoustomscroll, mainActivity.mainw, getLayoutParams().height);
        syCoustomscroll.createComponent(this, false);

        TextView txtTime = new TextView(mainActivity);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date d = new Date();
        // updatetime is a string of epoch milliseconds; the same yyyy-MM-dd formatter is reused
        // for every update date below, in the device's default time zone.
        d.setTime(Long.parseLong(jiSuanSubView.jiesao.getString("updatetime")));
        mainActivity.createText_3(txtTime, sdf.format(d), LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize, Gravity.CENTER, syCoustomscroll.content_liner, false, false);
        txtTime.setTextColor(getResources().getColor(R.color.shenhuise_overlay));
        txtTime.setTranslationX(mainActivity.bordertop);
        txtTime.setTranslationY(syCoustomscroll.xiala_view.getLayoutParams().height);

        TextView txtZuiJinGengXin = new TextView(mainActivity);
        mainActivity.createText_3(txtZuiJinGengXin, "最近更新", LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize, Gravity.CENTER, syCoustomscroll.content_liner, false, false);
        txtZuiJinGengXin.setTranslationY(syCoustomscroll.xiala_view.getLayoutParams().height);
        // Puts the label on the date's row, half a textHeight to its right: with bordertop 30, a
        // 200-wide date and textHeight 40, X is 200 + 30 + 20 = 250.
        txtZuiJinGengXin.setTranslationX(mainActivity.getRealWidth(txtTime) + txtTime.getTranslationX() + mainActivity.textHeight / 2);

        ImageRequest ivMovieImg = new ImageRequest(mainActivity);
        syCoustomscroll.content_liner.addView(ivMovieImg, mainActivity.mainw - mainActivity.bordertop * 2, mainActivity.mainh / 4);
        ivMovieImg.readDH_Headerimg(jiSuanSubView.jiesao.getString("imgurl"));
        ivMovieImg.setTranslationX(mainActivity.bordertop);
        ivMovieImg.setTranslationY(txtTime.getTranslationY() + mainActivity.getRealHeight(txtTime) + mainActivity.textHeight / 4);

        LinearLayout ll = new LinearLayout(mainActivity);
        syCoustomscroll.content_liner.addView(ll, mainActivity.mainw - mainActivity.bordertop * 2, LayoutParams.WRAP_CONTENT);
        TextView txtMovieDsc = new TextView(mainActivity);
        // The description is wrapped in ll, whose measured height places the next heading; every
        // "&lt;br>" sequence is stripped from the text first.
        mainActivity.createText_3(txtMovieDsc, jiSuanSubView.jiesao.getString("wenzi").replaceAll("&lt;br>",""), mainActivity.mainw - mainActivity.bordertop * 2, mainActivity.normalfontsize, Gravity.LEFT, ll, false, true);
        ll.setTranslationX(mainActivity.bordertop);
        ll.setTranslationY(ivMovieImg.getLayoutParams().height + ivMovieImg.getTranslationY() + mainActivity.textHeight / 2);

        TextView txtGengxinshuoming = new TextView(mainActivity);
        mainActivity.createText_3(txtGengxinshuoming, "更新说明", LayoutParams.WRAP_CONTENT, mainActivity.bigfontsize, Gravity.LEFT, syCoustomscroll.content_liner, true, false);
        txtGengxinshuoming.setTranslationX(mainActivity.bordertop);
        txtGengxinshuoming.setTranslationY(mainActivity.getRealHeight(ll) + (int) ll.getTranslationY() + mainActivity.textHeight);

        // gengxin and fujian hold JSON arrays as strings; each element is read as a string and
        // parsed again as a JSONObject.
        JSONArray jsonArray = new JSONArray(jiSuanSubView.jiesao.getString("gengxin"));
        if (jsonArray.length() == 0) {
            TextView txtMianfuyizhuifeng = new TextView(mainActivity);
            mainActivity.createText_3(txtMianfuyizhuifeng, "暂无更新", LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize, Gravity.LEFT, syCoustomscroll.content_liner, false, false);
            txtMianfuyizhuifeng.setTextColor(getResources().getColor(R.color.shenhuise_overlay));
            txtMianfuyizhuifeng.setTranslationX(txtGengxinshuoming.getTranslationX());
            txtMianfuyizhuifeng.setTranslationY(txtGengxinshuoming.getTranslationY() + mainActivity.getRealHeight(txtGengxinshuoming) + mainActivity.textHeight / 4);
        } else {
            for (int i = 0; i < jsonArray.length(); i++) {
                // prev is the last child added, so the first block sits below the heading and each
                // later one below the block before it.
                View prev = syCoustomscroll.content_liner.getChildAt(syCoustomscroll.content_liner.getChildCount() - 1);
                JSONObject jsonObject = new JSONObject(jsonArray.getString(i));
                LinearLayout llGengxin = new LinearLayout(mainActivity);
                llGengxin.setOrientation(LinearLayout.VERTICAL);
                syCoustomscroll.content_liner.addView(llGengxin, mainActivity.mainw - mainActivity.bordertop * 2, LayoutParams.WRAP_CONTENT);
                llGengxin.setTranslationY(prev.getTranslationY() + mainActivity.getRealHeight(prev) + mainActivity.textHeight / 2);
                llGengxin.setTranslationX(mainActivity.bordertop);
                Date gengxindate = new Date();
                gengxindate.setTime(Long.parseLong(jsonObject.getString("createtime")));
                TextView txtGengxinTime = new TextView(mainActivity);
                mainActivity.createText_3(txtGengxinTime, sdf.format(gengxindate), LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize, Gravity.LEFT, llGengxin, false, false);
                TextView txtNeiRong = new TextView(mainActivity);
                mainActivity.createText_3(txtNeiRong, jsonObject.getString("neirong"), llGengxin.getLayoutParams().width, mainActivity.normalfontsize, Gravity.LEFT, llGengxin, false, true);
                txtGengxinTime.setTextColor(getResources().getColor(R.color.black));
                txtNeiRong.setTextColor(getResources().getColor(R.color.black));
                // Once both texts are in, the block's WRAP_CONTENT height is replaced by its
                // measured height, with x and y 0 because translation does the positioning.
                llGengxin.setLayoutParams(new LayoutParams(llGengxin.getLayoutParams().width, mainActivity.getRealHeight(llGengxin), 0, 0));
            }
        }

        // prev is the last update block, or the 暂无更新 text when there were none.
        View prev = syCoustomscroll.content_liner.getChildAt(syCoustomscroll.content_liner.getChildCount() - 1);
        TextView txtWenjian = new TextView(mainActivity);
        mainActivity.createText_3(txtWenjian, "附件", LayoutParams.WRAP_CONTENT, mainActivity.bigfontsize, Gravity.LEFT, syCoustomscroll.content_liner, true, false);
        txtWenjian.setTranslationX(mainActivity.bordertop);
        txtWenjian.setTranslationY(mainActivity.getRealHeight(prev) + (int) prev.getTranslationY() + mainActivity.textHeight);
        JSONArray jsonArray1 = new JSONArray(jiSuanSubView.jiesao.getString("fujian"));
        if (jsonArray1.length() == 0) {
            TextView txtZhanwufujian = new TextView(mainActivity);
            mainActivity.createText_3(txtZhanwufujian, "暂无相关附件", LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize, Gravity.LEFT, syCoustomscroll.content_liner, false, false);
            txtZhanwufujian.setTextColor(getResources().getColor(R.color.shenhuise_overlay));
            txtZhanwufujian.setTranslationX(txtWenjian.getTranslationX());
            txtZhanwufujian.setTranslationY(txtWenjian.getTranslationY() + mainActivity.getRealHeight(txtWenjian) + mainActivity.textHeight / 4);
            // Pins the placeholder's params to its measured size so that the heading after this
            // section, which reads the last child's getLayoutParams().height, gets its real
            // height.
            txtZhanwufujian.setLayoutParams(new LayoutParams(mainActivity.getRealWidth(txtZhanwufujian), mainActivity.getRealHeight(txtZhanwufujian), 0, 0));
        } else {
            View prev1 = syCoustomscroll.content_liner.getChildAt(syCoustomscroll.content_liner.getChildCount() - 1);
            // prev1 is the 附件 heading just added, so the first row of thumbnails starts a quarter
            // textHeight below it.
            float y = 0 + mainActivity.getRealHeight(prev1) + prev1.getTranslationY() + mainActivity.textHeight / 4;
            // Three square thumbnails per row share the width left after both borders and three
            // half-textHeight gaps: mainw 1080, bordertop 30, textHeight 40 gives (1080 - 60 - 60)
            // / 3 = 320, so X is 30, 370 and 710.
            int layoutWidth = (mainActivity.mainw - mainActivity.bordertop * 2 - (mainActivity.textHeight / 2) * 3) / 3;
            int index = 0;

            for (int i = 0; i < jsonArray1.length(); i++) {
                // 每行三张，满行后换到下一行
                if (index % 3 == 0 && index != 0) {
                    View yyy = syCoustomscroll.content_liner.getChildAt(syCoustomscroll.content_liner.getChildCount() - 1);
                    // A new row begins a quarter textHeight under the last thumbnail, whose layout
                    // height is the fixed layoutWidth; index restarts so X goes back to the left
                    // border.
                    y = yyy.getLayoutParams().height + yyy.getTranslationY() + mainActivity.textHeight / 4;
                    index = 0;
                }
                final JSONObject jsonObject = new JSONObject(jsonArray1.getString(i));
                ImageRequest imageRequest = new ImageRequest(mainActivity);
                syCoustomscroll.content_liner.addView(imageRequest, layoutWidth, layoutWidth);
                imageRequest.readDH_Headerimg(jsonObject.getString("imgurl"));
                imageRequest.setTranslationY(y);
                imageRequest.setTranslationX(mainActivity.bordertop + (mainActivity.textHeight / 2 + layoutWidth) * index);
                // Every thumbnail sends the same extras to ZoomActivity, the whole jsonArray1 as
                // text with mime png and type 0; which thumbnail was tapped is not passed.
                imageRequest.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mainActivity, ZoomActivity.class);
                        intent.putExtra("imgs", jsonArray1.toString());
                        intent.putExtra("mime", "png");
                        intent.putExtra("type", "0");
                        mainActivity.startActivity(intent);
                    }
                });
                index++;
            }
        }

        // prev1 is the last thumbnail added or the no-attachment text, and both have a fixed
        // layout height for the heading's Y.
        View prev1 = syCoustomscroll.content_liner.getChildAt(syCoustomscroll.content_liner.getChildCount() - 1);
        TextView txtMinyouJiaoLiu = new TextView(mainActivity);
        mainActivity.createText_3(txtMinyouJiaoLiu, "模友交流", LayoutParams.WRAP_CONTENT, mainActivity.bigfontsize, Gravity.CENTER, syCoustomscroll.content_liner, true, false);
        txtMinyouJiaoLiu.setTranslationX(mainActivity.textHeight);
        txtMinyouJiaoLiu.setTranslationY(prev1.getTranslationY() + prev1.getLayoutParams().height + mainActivity.textHeight);
        View viewFenge = new View(mainActivity);
        // A 1-pixel full-width divider; it is the last fixed child, so the first comment row is
        // placed below it.
        syCoustomscroll.content_liner.addView(viewFenge, mainActivity.mainw, 1);
        viewFenge.setBackgroundColor(getResources().getColor(R.color.qianhuise_overlay));
        viewFenge.setTranslationY(txtMinyouJiaoLiu.getTranslationY() + mainActivity.getRealHeight(txtMinyouJiaoLiu) + mainActivity.textHeight);

        // Child count once the fixed header, divider included, is laid out. GetLiuYan passes it to
        // DeleteAll on refresh and compares the child count with it.
        paneIndex = syCoustomscroll.content_liner.getChildCount();
        // The first comment page is requested only after paneIndex is set, so GetLiuYan always has
        // the header's child count to work from.
        httprequest();
    }

    /**
     * Sent with each request as text; RemoveDianzan and WriteDianzan reset it to 1.
     */
    public int page = 1;
    /**
     * Comment rows in the order GetLiuYan added them; their sub-movies are removed on refresh and
     * by stopAllMovie, and created again by createMovie.
     */
    public ArrayList<SY_coustombtn> movieViews = new ArrayList<>();

    class MoiveHander extends Handler {
        public MoiveHander(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            for (int i = 0; i < movieViews.size(); i++) {
                SY_coustombtn movie = movieViews.get(i);
                movie.removeSubMovie();
            }
        }
    }

    /**
     * Removal of every row's sub-movie is posted to the calling thread's Looper rather than done
     * at once, so it runs after the current message finishes; the caller's thread must have a
     * Looper, as Looper.myLooper() is null otherwise.
     */
    public void stopAllMovie() {
        MoiveHander moiveHander = new MoiveHander(Looper.myLooper());
        moiveHander.sendEmptyMessage(1);
    }

    /**
     * Each row is tried on its own, so one that throws is logged and the rest still get their
     * sub-movie.
     */
    public void createMovie() {
        for (int i = 0; i < movieViews.size(); i++) {
            SY_coustombtn btn = movieViews.get(i);
            try {
                btn.createSubMovie();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On code "true" this sets shuaxin so the next GetLiuYan clears old rows, goes back to page 1
     * and reloads both liuYanBottomView and this list; otherwise the server's message is shown,
     * and a reply without a code key throws to the caller.
     */
    public void RemoveDianzan(String json) throws Exception {
        JSONObject jsonObject = new JSONObject(json);
        if (jsonObject.getString("code").equals("true")) {
            syCoustomscroll.shuaxin = true;
            page = 1;
            jiSuanSubView.liuYanBottomView.httprequest();
            httprequest();
        } else {
            mainActivity.showError(jsonObject.getString("message"));
        }
    }

    /**
     * Same handling as RemoveDianzan, applied to this reply.
     */
    public void WriteDianzan(String json) throws Exception {
        JSONObject jsonObject = new JSONObject(json);
        if (jsonObject.getString("code").equals("true")) {
            syCoustomscroll.shuaxin = true;
            page = 1;
            jiSuanSubView.liuYanBottomView.httprequest();
            httprequest();
        } else {
            mainActivity.showError(jsonObject.getString("message"));
        }
    }

    /**
     * Posts phone, ids and page, as text, to dir + JLCY and names GetLiuYan for the reply; if
     * building the body throws, nothing is sent and the error is only printed.
     */
    public void httprequest() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone", mainActivity.userphone);
            jsonObject.put("ids", jiSuanSubView.ids);
            jsonObject.put("page", page + "");
            new SY_zhuyemessage(mainActivity, mainActivity.dir + mainActivity.JLCY, jsonObject, this, "GetLiuYan", "post").sendMessage(new Message());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects code and message, where message is JSON text holding an arr array of comments; each
     * path, whether success, empty page, server failure or parse error, ends in
     * syCoustomscroll.endrequest or showNone.
     */
    public void GetLiuYan(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.getString("code").equals("true")) {
                JSONObject jsonObject1 = new JSONObject(jsonObject.getString("message"));
                // A refresh removes each row's sub-movie, forgets the rows and hands content_liner
                // and paneIndex to DeleteAll before the new rows are appended.
                if (syCoustomscroll.shuaxin) {
                    for (int i = 0; i < movieViews.size(); i++) {
                        SY_coustombtn syCoustombtn = movieViews.get(i);
                        syCoustombtn.removeSubMovie();
                    }
                    movieViews.clear();
                    mainActivity.DeleteAll(syCoustomscroll.content_liner, paneIndex);
                }
                JSONArray jsonArray = new JSONArray(jsonObject1.getString("arr"));
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        View prev = syCoustomscroll.content_liner.getChildAt(syCoustomscroll.content_liner.getChildCount() - 1);
                        JSONObject jsonObject2 = new JSONObject(jsonArray.getString(i));

                        SY_coustombtn ll = new SY_coustombtn(mainActivity);
                        syCoustomscroll.content_liner.addView(ll, mainActivity.mainw, LayoutParams.WRAP_CONTENT);
                        // Rows stack using the last child's layout height, which is why each row's
                        // params are reset below.
                        ll.setTranslationY(prev.getTranslationY() + prev.getLayoutParams().height + mainActivity.textHeight);
                        ll.createPinLunSubView(jsonObject2, this, false);
                        movieViews.add(ll);
                        View prev1 = ll.getChildAt(ll.getChildCount() - 1);

                        // Sets the row's height to the bottom of its last child: a last child at Y
                        // 300 and 80 high makes the row 380 high.
                        ll.setLayoutParams(new LayoutParams(ll.getLayoutParams().width, prev1.getLayoutParams().height + (int) prev1.getTranslationY(), 0, 0));
                    }
                    // If the list is scrolled no further than xiala_view's height, that height
                    // goes to endrequest; otherwise a normal load passes the scroll position plus
                    // two textHeights and a refresh passes it unchanged.
                    if (syCoustomscroll.getScrollY() <= syCoustomscroll.xiala_view.getLayoutParams().height) {
                        syCoustomscroll.endrequest(0, syCoustomscroll.xiala_view.getLayoutParams().height);
                    } else if (!syCoustomscroll.shuaxin) {
                        syCoustomscroll.endrequest(0, syCoustomscroll.getScrollY() + mainActivity.textHeight * 2);
                    } else {
                        syCoustomscroll.endrequest(0, syCoustomscroll.getScrollY());
                    }
                } else {
                    // The empty-list text is only added when nothing follows the header, so a
                    // later empty page leaves rows already loaded alone.
                    if (syCoustomscroll.content_liner.getChildCount() == paneIndex) {
                        View prev = syCoustomscroll.content_liner.getChildAt(syCoustomscroll.content_liner.getChildCount() - 1);
                        TextView txtZanWoMenNongQing = new TextView(mainActivity);
                        mainActivity.createText_3(txtZanWoMenNongQing, "来也匆匆，去也空空...", LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize, Gravity.CENTER, syCoustomscroll.content_liner, false, false);
                        txtZanWoMenNongQing.setTextColor(getResources().getColor(R.color.qianhuise_overlay));
                        txtZanWoMenNongQing.setTranslationX(mainActivity.textHeight);
                        txtZanWoMenNongQing.setTranslationY(prev.getTranslationY() + mainActivity.textHeight / 2 + mainActivity.getRealHeight(prev));
                        txtZanWoMenNongQing.setLayoutParams(new LayoutParams(mainActivity.getRealWidth(txtZanWoMenNongQing), mainActivity.getRealHeight(txtZanWoMenNongQing), 0, 0));
                    }
                    if (!syCoustomscroll.shuaxin) {
                        syCoustomscroll.showNone();
                    } else {
                        syCoustomscroll.endrequest(0, syCoustomscroll.xiala_view.getLayoutParams().height);
                    }
                }
            } else {
                if (!syCoustomscroll.shuaxin) {
                    syCoustomscroll.showNone();
                } else {
                    syCoustomscroll.endrequest(0, syCoustomscroll.xiala_view.getLayoutParams().height);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (!syCoustomscroll.shuaxin) {
                syCoustomscroll.showNone();
            } else {
                syCoustomscroll.endrequest(0, syCoustomscroll.xiala_view.getLayoutParams().height);
            }
        }
    }

    /**
     * Returning true consumes every touch that reaches the pane itself.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
