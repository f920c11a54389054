/*
 * Builds the screen for watching one course video and the paged 文稿 and 留言 lists shown under the
 * player. LiuYanForHttp asks the server for the video record, and the reply reaches
 * GetShiPinByLiuLan. That method stores the record in shipininfo and calls createComponent, which
 * chooses the playback fields, lays out every child and ends by selecting the 文稿 tab. Each request
 * goes through SY_zhuyemessage together with the name of a handler method on this view. The page
 * number, the current handler name in liuyanorwengao and syCoustomscroll.shuaxin decide whether a
 * reply replaces the list or appends to it. The tab, list and scroll methods use views that
 * createComponent creates, so createComponent must run first.
 */
package com.e.dhxx.view.kechen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.donghua.SY_anminate;
import com.e.dhxx.http.ImageRequest;
import com.e.dhxx.http.SY_zhuyemessage;
import com.e.dhxx.scroll.SY_coustombtn;
import com.e.dhxx.scroll.SY_coustomscroll;
import com.e.dhxx.view.UpView;
import com.e.dhxx.view.shouye.jiaoliuquan.LiuYanBottomView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

//课程。包括目录。取保存的最新进度。播放
public class ShiPinGuanKanView extends AbsoluteLayout implements View.OnTouchListener, View.OnClickListener {
    private MainActivity mainActivity;//主页面
    public JSONObject shipininfo;
    public UpView upView;//顶部
    /**
     * Saved playback position passed to MovieView.createComponent; it is 0 unless a saved browsing
     * record matches the current catalog entry.
     */
    private int jindu = 0;//进度
    private int shikantime = 0;//已播放时长
    private String ids="", movietitle = "";//ids视频ids, 名称
    private String jiang="";//简介
    private String shikan="";//试看
    private String movieurl = "";//视频地址
    private String movieimg = "";//视频封面
    /**
     * Treated as milliseconds when the duration label is built; for example, 125000 is shown as
     * 2分钟5秒.
     */
    private int movietime = 0;//视频长度
    /**
     * Treated as a byte count and shown in whole MiB, rounded down.
     */
    private int movielength = 0;//视频字节数
    private String suoshu;//所属
    /**
     * The separator, duration label, size label and 进入课程 button; topScroll hides them and
     * downScroll shows them again.
     */
    private ArrayList<View> arrayList = new ArrayList<>();
    private LiuYanBottomView liuYanBottomView;//留言
    /**
     * Created in createComponent, so it is null before that; onClick, httprequest and every list
     * handler read it.
     */
    private SY_coustomscroll syCoustomscroll;

    /**
     * Children are added at the layout origin and then placed only through translationX and
     * translationY.
     */
    public ShiPinGuanKanView(MainActivity mainActivity) {
        super(mainActivity);
        this.mainActivity = mainActivity;
        setBackgroundColor(getResources().getColor(R.color.white_overlay));
        // onTouch returns true, so touches on empty areas of this screen do not pass to views
        // behind it.
        setOnTouchListener(this);
    }

    /**
     * Read once, when createComponent builds the 进入课程 button, so a change must happen before that
     * call to have any effect.
     */
    public int jinruvisible = View.INVISIBLE;
    /**
     * The resting Y of the two tab labels, set in createComponent; downScroll animates the tabs
     * back to this value.
     */
    public float oldcy = 0;

    /**
     * Sends the request whose reply GetShiPinByLiuLan handles; createtime takes the caller's
     * supids value. A missing key throws before the message is sent, and the request is then
     * skipped and only logged.
     */
    public void LiuYanForHttp(JSONObject jsonObject) {
        try {
            JSONObject object = new JSONObject();
            object.put("createtime", jsonObject.getString("supids"));
            object.put("ids", jsonObject.getString("ids"));
            SY_zhuyemessage sy_zhuyemessage = new SY_zhuyemessage(mainActivity, mainActivity.dir + mainActivity.JLCY, object, this, "GetShiPinByLiuLan", "post");
            Message message = new Message();
            sy_zhuyemessage.sendMessage(message);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The code field is compared as the string "true", and message holds a second JSON document
     * encoded as a string, so it is parsed again.
     */
    public void GetShiPinByLiuLan(String json) throws Exception {
        JSONObject jsonObject = new JSONObject(json);
        if (jsonObject.getString("code").equals("true")) {
            shipininfo = new JSONObject(jsonObject.getString("message"));
            createComponent();
        } else {
            mainActivity.showError(jsonObject.getString("message"));
        }
    }

    /**
     * Chooses the playback fields first and then builds the views. Any parse failure jumps to the
     * catch block; because the numbers are parsed before the first addView, a bad number leaves
     * the screen empty.
     */
    public void createComponent() {
        try {
            boolean success = false;
            // mulusub is the catalog entry to play, stored as a JSON string inside shipininfo.
            JSONObject mulusub = new JSONObject(shipininfo.getString("mulusub"));
            // An empty shipinjilu string means there is no saved history; the else branch then
            // takes every field from mulusub with progress 0.
            if (!shipininfo.getString("shipinjilu").equals("")) {
                JSONObject object = new JSONObject(shipininfo.getString("shipinjilu"));
                JSONArray jsonArray = new JSONArray(object.getString("liulanjilu"));
                // Uses the first history entry whose ids equals the catalog entry's ids, which
                // restores its jindu and shikantime; the cover, duration and size still come from
                // mulusub.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object1 = new JSONObject(jsonArray.getString(i));
                    if (!object1.getString("ids").equals(mulusub.getString("ids"))) {
                        continue;
                    } else {
                        success = true;
                        ids=object1.getString("ids");
                        movietitle = object1.getString("movietitle");
                        jiang = object1.getString("jiang");
                        jindu = Integer.parseInt(object1.getString("jindu"));//进度
                        shikantime = Integer.parseInt(object1.getString("shikantime"));//已播放时长
                        shikan = object1.getString("shikan");//是否试看
                        movieurl = object1.getString("movieurl");//视频地址
                        movieimg = mulusub.getString("movieimg");//视频封面
                        movietime = Integer.parseInt(mulusub.getString("movietime"));//视频长度
                        movielength = Integer.parseInt(mulusub.getString("movielength"));//视频长度
                        break;
                    }
                }
                // If no history entry matched, the fields fall back to the catalog entry exactly
                // as in the no-history branch.
                if (!success) {
                    ids=mulusub.getString("ids");
                    movietitle = mulusub.getString("movietitle");
                    jiang = mulusub.getString("jiang");
                    jindu = 0;//进度
                    shikantime = Integer.parseInt(mulusub.getString("shikantime"));//已播放时长
                    shikan = mulusub.getString("shikan");//是否试看
                    movieurl = mulusub.getString("movieurl");//视频地址
                    movietime = Integer.parseInt(mulusub.getString("movietime"));//视频长度
                    movielength = Integer.parseInt(mulusub.getString("movielength"));//视频长度
                    movieimg = mulusub.getString("movieimg");//视频封面
                }
            } else {
                ids=mulusub.getString("ids");
                movietitle = mulusub.getString("movietitle");
                jiang = mulusub.getString("jiang");
                jindu = 0;//进度
                shikantime = Integer.parseInt(mulusub.getString("shikantime"));//已播放时长
                shikan = mulusub.getString("shikan");//是否试看
                movieurl = mulusub.getString("movieurl");//视频地址
                movieimg = mulusub.getString("movieimg");//视频封面
                movietime = Integer.parseInt(mulusub.getString("movietime"));//视频长度
                movielength = Integer.parseInt(mulusub.getString("movielength"));//视频长度
            }
            suoshu=shipininfo.getString("suoshu");
            upView = new UpView(mainActivity);
            addView(upView, mainActivity.mainw, (int) (mainActivity.textHeight * 2.2));
            upView.createComponent("", this);
            upView.view1.setBackgroundColor(getResources().getColor(R.color.transparent));
            liuYanBottomView = new LiuYanBottomView(mainActivity);
            addView(liuYanBottomView, mainActivity.mainw, (int) (mainActivity.textHeight * 2));
            liuYanBottomView.createComponent(this, shipininfo.getString("createtime"), shipininfo.getString("title"),ids,jiang, shipininfo.getString("mulusub"));
            // Pins the comment bar to the bottom by moving it down by the screen height minus its
            // own height.
            liuYanBottomView.setTranslationY(mainActivity.mainh - liuYanBottomView.getLayoutParams().height);
            //视频播放
            createMovie();
            //播放器下方的分隔条
            View bottom = new View(mainActivity);
            addView(bottom, mainActivity.mainw, mainActivity.textHeight / 4);
            bottom.setBackgroundColor(getResources().getColor(R.color.qianlan_overlay));
            bottom.setTranslationY(movieView.getLayoutParams().height);
            arrayList.add(bottom);
            //时长
            TextView time = new TextView(mainActivity);
            mainActivity.createText_3(time, "", ViewGroup.LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize, Gravity.CENTER, this, false, false);
            time.setTextColor(getResources().getColor(R.color.shenhuise_overlay));
            time.setTranslationX(mainActivity.textHeight);
            time.setTranslationY(bottom.getTranslationY() + bottom.getLayoutParams().height + mainActivity.textHeight / 4);
            arrayList.add(time);
            // min actually holds whole seconds. For example, 45000 ms gives 45 → 45秒, and 125000
            // ms gives 125 → 2 minutes and 5 seconds.
            int min = movietime / 1000;
            if (min < 60) {
                time.setText(min + "秒  |  ");
            } else {
                int minute = min / 60;
                int second = min % 60;
                String min1 = minute + "";
                String sec = second + "";
                time.setText(min1 + "分钟" + sec + "秒  |  ");
            }
            //字节数
            TextView latter = new TextView(mainActivity);
            // Integer division twice; 5,500,000 bytes gives 5M, and anything under 1 MiB gives 0M.
            mainActivity.createText_3(latter, movielength / 1024 / 1024 + "M", ViewGroup.LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize, Gravity.CENTER, this, false, false);
            latter.setTextColor(getResources().getColor(R.color.shenhuise_overlay));
            latter.setTranslationY(time.getTranslationY());
            // Places the size label right after the duration label's measured width on the same
            // row.
            latter.setTranslationX(time.getTranslationX() + mainActivity.getRealWidth(time));
            SY_coustombtn menuView = new SY_coustombtn(mainActivity);
            addView(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            menuView.createNormalMore("进入课程");
            menuView.setTranslationY(time.getTranslationY());
            menuView.setTranslationX(mainActivity.mainw - menuView.getLayoutParams().width - mainActivity.textHeight);
            menuView.textView.setTextColor(getResources().getColor(R.color.qianlan_overlay));
            menuView.imageView.setColorFilter(getResources().getColor(R.color.qianlan_overlay));
            // Asks for the course detail, sending shipininfo's createtime as ids; GetKeChenByIds
            // handles the reply.
            menuView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("ids", shipininfo.getString("createtime"));
                        SY_zhuyemessage sy_zhuyemessage = new SY_zhuyemessage(mainActivity, mainActivity.dir + mainActivity.JLCY, object, ShiPinGuanKanView.this, "GetKeChenByIds", "post");
                        Message message = new Message();
                        sy_zhuyemessage.sendMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            menuView.setVisibility(jinruvisible);
            // Raised again so the top bar stays above the player and the button added after it.
            upView.bringToFront();
            arrayList.add(latter);
            arrayList.add(menuView);
            // Tabs sit half a text height below the size label; topScroll and downScroll move them
            // away from and back to this Y.
            oldcy = latter.getTranslationY() + mainActivity.getRealHeight(latter) + mainActivity.textHeight / 2;
            wengao = new TextView(mainActivity);
            ////位于播放器下面的文稿、留言
            mainActivity.createText_3(wengao, "文稿", ViewGroup.LayoutParams.WRAP_CONTENT, mainActivity.bigfontsize, Gravity.CENTER, this, false, false);
            // Centers the two labels with a gap of two text heights, using wengao's width for
            // both. With mainw 1080, a label width of 100 and a textHeight of 60: (1080-200-120)/2
            // = 380, and liuyan lands at 380+100+120 = 600.
            float firstx = (mainActivity.mainw - mainActivity.getRealWidth(wengao) * 2 - mainActivity.textHeight * 2) / 2;
            wengao.setTranslationX(firstx);
            wengao.setTranslationY(oldcy);
            wengao.setTextColor(getResources().getColor(R.color.shenhuise_overlay));
            liuyan = new TextView(mainActivity);
            mainActivity.createText_3(liuyan, "留言", ViewGroup.LayoutParams.WRAP_CONTENT, mainActivity.bigfontsize, Gravity.CENTER, this, false, false);
            liuyan.setTranslationX(firstx + mainActivity.getRealWidth(wengao) + mainActivity.textHeight * 2);
            liuyan.setTranslationY(wengao.getTranslationY());
            liuyan.setTextColor(getResources().getColor(R.color.shenhuise_overlay));
            wengao.setOnClickListener(this);
            liuyan.setOnClickListener(this);
            //文稿滚动
            syCoustomscroll = new SY_coustomscroll(mainActivity, 0, this);
            // The list fills the space from just below the tabs down to the top of the bottom
            // comment bar.
            addView(syCoustomscroll, mainActivity.mainw, mainActivity.mainh - liuYanBottomView.getLayoutParams().height - ((int) wengao.getTranslationY() +
                    mainActivity.getRealHeight(wengao) + mainActivity.textHeight / 2));
            syCoustomscroll.setTranslationY(wengao.getTranslationY() + mainActivity.getRealHeight(wengao) + mainActivity.textHeight / 2);
            syCoustomscroll.createComponent(this, false);
            // Remembers the collapsed list height so downScroll can restore it after topScroll
            // enlarges the list.
            scrollch = syCoustomscroll.getLayoutParams().height;
            // Selects the 文稿 tab and fires the first page request, so the screen opens on the
            // article list.
            onClick(wengao);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reply from the 进入课程 click. On success it adds a KeChenXiangView to frameLayout1, one
     * status-bar height taller than the screen, fills it from message, and animates it in with
     * SY_anminate.zuoyou_open.
     */
    public void GetKeChenByIds(String json) throws Exception {
        JSONObject object = new JSONObject(json);
        if (object.getString("code").equals("true")) {
            mainActivity.keChenXiangView = new KeChenXiangView(mainActivity);
            mainActivity.frameLayout1.addView(mainActivity.keChenXiangView, mainActivity.mainw, mainActivity.mainh + mainActivity.stateHeight);
            JSONObject message = new JSONObject(object.getString("message"));
            mainActivity.keChenXiangView.createComponent(message);
            new SY_anminate(mainActivity).zuoyou_open(mainActivity.keChenXiangView, this, mainActivity.mainw, null);
        } else {
            mainActivity.showError(object.getString("message"));
        }
    }

    /**
     * Reply after a comment is posted. On success it plays startDonghua1 with the returned modou
     * value on the bottom bar's pinglun view, then calls onClick(liuyan), which switches to the 留言
     * tab and reloads page 1.
     */
    public void WriteLiuYan(String json) throws Exception {
        JSONObject object = new JSONObject(json);
        if (object.getString("code").equals("true")) {
            JSONObject message = new JSONObject(object.getString("message"));
            mainActivity.jiangLiTeXiaoView.startDonghua1(liuYanBottomView.pinglun, message.getString("modou"));
            onClick(liuyan);
        } else {
            mainActivity.showError(object.getString("message"));
        }
    }

    /**
     * Expands the list: sets top, hides the info row, and over 1000 ms moves both tabs to half a
     * text height and the list to just under them.
     */
    public void topScroll() {
        top = true;
        for (int i = 0; i < arrayList.size(); i++) {
            arrayList.get(i).setVisibility(INVISIBLE);
        }
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(wengao, "translationY", getTranslationY(), mainActivity.textHeight / 2);
        objectAnimator1.setDuration(1000);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(liuyan, "translationY", getTranslationY(), mainActivity.textHeight / 2);
        objectAnimator2.setDuration(1000);
        ObjectAnimator objectAnimator4 = ObjectAnimator.ofFloat(syCoustomscroll, "translationY", getTranslationY(), mainActivity.getRealHeight(wengao) + mainActivity.textHeight);
        objectAnimator4.setDuration(1000);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(objectAnimator1).with(objectAnimator2).with(objectAnimator4);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // After the slide, if the pull header is still partly shown (scrollY below its
                // height), the list scrolls to hide it; otherwise the position is kept.
                if (syCoustomscroll.getScrollY() < syCoustomscroll.xiala_view.getLayoutParams().height) {
                    //回到上面
                    syCoustomscroll.endrequest(0, syCoustomscroll.xiala_view.getLayoutParams().height);
                } else {
                    //不再向下滚
                    syCoustomscroll.endrequest(0, syCoustomscroll.getScrollY());
                }
                upView.imageView.setColorFilter(getResources().getColor(R.color.shenhuise_overlay));
            }
        });
        animatorSet.start();
        // The list height grows so it reaches the bottom bar from its new, higher Y.
        syCoustomscroll.setLayoutParams(new LayoutParams(syCoustomscroll.getLayoutParams().width, mainActivity.mainh - (mainActivity.getRealHeight(wengao) + mainActivity.textHeight +
                mainActivity.textHeight * 3 + liuYanBottomView.getLayoutParams().height), 0, 0));
    }

    /**
     * Reverses topScroll: clears top, shows the info row again, moves the tabs back to oldcy and
     * the list just under them, then restores the saved height scrollch.
     */
    public void downScroll() {
        top = false;
        for (int i = 0; i < arrayList.size(); i++) {
            arrayList.get(i).setVisibility(VISIBLE);
        }
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(wengao, "translationY", getTranslationY(), oldcy);
        objectAnimator1.setDuration(1000);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(liuyan, "translationY", getTranslationY(), oldcy);
        objectAnimator2.setDuration(1000);
        ObjectAnimator objectAnimator4 = ObjectAnimator.ofFloat(syCoustomscroll, "translationY", getTranslationY(), mainActivity.getRealHeight(wengao) + mainActivity.textHeight / 2 + oldcy);
        objectAnimator4.setDuration(1000);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(objectAnimator1).with(objectAnimator2).with(objectAnimator4);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (syCoustomscroll.getScrollY() < syCoustomscroll.xiala_view.getLayoutParams().height) {
                    //回到上面
                    syCoustomscroll.endrequest(0, syCoustomscroll.xiala_view.getLayoutParams().height);
                } else {
                    //不再向下滚
                    syCoustomscroll.endrequest(0, syCoustomscroll.getScrollY());
                }
                upView.imageView.setColorFilter(getResources().getColor(R.color.white_overlay));
            }
        });
        animatorSet.start();
        syCoustomscroll.setLayoutParams(new LayoutParams(syCoustomscroll.getLayoutParams().width, scrollch, 0, 0));
    }

    //文稿、模友交流view块
    private TextView wengao, liuyan;

    //留言
    public void GetLiuYan(String json) throws Exception {
        // Handles one page of comments. A refresh removes the old items first; each new item is
        // stacked below the last child of content_liner, one text height apart.
        JSONObject jsonObject = new JSONObject(json);
        if (jsonObject.getString("code").equals("true")) {
            JSONObject message = new JSONObject(jsonObject.getString("message"));
            // shuaxin marks a reload from page 1. Each comment item's sub-movie is removed before
            // the list and its views are cleared, so nothing keeps playing after its view is gone.
            if (syCoustomscroll.shuaxin) {
                for (int i = 0; i < movieViews.size(); i++) {
                    SY_coustombtn imageView = movieViews.get(i);
                    imageView.removeSubMovie();
                }
                movieViews.clear();
                mainActivity.DeleteAll(syCoustomscroll.content_liner, 1);
            }
            JSONArray array = new JSONArray(message.getString("arr"));
            if (array.length() > 0) {
                // The 模友交流 heading and a 1-pixel divider are added only on a reload, so appended
                // pages continue under the previous items without a new heading.
                if (syCoustomscroll.shuaxin) {
                    View top_view_movie = syCoustomscroll.content_liner.getChildAt(syCoustomscroll.content_liner.getChildCount() - 1);
                    TextView movie = new TextView(mainActivity);
                    mainActivity.createText_3(movie, "模友交流", ViewGroup.LayoutParams.WRAP_CONTENT, mainActivity.bigfontsize, Gravity.CENTER, syCoustomscroll.content_liner, true, false);
                    movie.setTranslationX(mainActivity.textHeight);
                    movie.setTranslationY(top_view_movie.getTranslationY() + top_view_movie.getLayoutParams().height + mainActivity.textHeight);
                    View hengxian = new View(mainActivity);
                    syCoustomscroll.content_liner.addView(hengxian, mainActivity.mainw, 1);
                    hengxian.setBackgroundColor(getResources().getColor(R.color.qianhuise_overlay));
                    hengxian.setTranslationY(movie.getTranslationY() + mainActivity.getRealHeight(movie) + mainActivity.textHeight);
                }
                for (int i = 0; i < array.length(); i++) {
                    View last_view = syCoustomscroll.content_liner.getChildAt(syCoustomscroll.content_liner.getChildCount() - 1);
                    JSONObject object1 = new JSONObject(array.getString(i));
                    SY_coustombtn scoustombtn = new SY_coustombtn(mainActivity);
                    syCoustomscroll.content_liner.addView(scoustombtn, mainActivity.mainw, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Children of content_liner are placed by translation, so each new item starts
                    // at the previous child's Y plus its height plus one text height.
                    scoustombtn.setTranslationY(last_view.getTranslationY() + last_view.getLayoutParams().height + mainActivity.textHeight);
                    scoustombtn.createPinLunSubView(object1, this, false);
                    movieViews.add(scoustombtn);
                    View view = scoustombtn.getChildAt(scoustombtn.getChildCount() - 1);
                    // The item's height is set to the bottom edge of its last child, so the next
                    // item's stacking math uses its real content height.
                    scoustombtn.setLayoutParams(new LayoutParams(scoustombtn.getLayoutParams().width, view.getLayoutParams().height + (int) view.getTranslationY(), 0, 0));
                }
                // If the header is still showing, scroll to hide it. Otherwise an appended page
                // moves down two text heights to reveal new items, and a reload keeps its
                // position.
                if (syCoustomscroll.getScrollY() < syCoustomscroll.xiala_view.getLayoutParams().height) {
                    syCoustomscroll.endrequest(0, syCoustomscroll.xiala_view.getLayoutParams().height);
                } else {
                    if (!syCoustomscroll.shuaxin) {
                        syCoustomscroll.endrequest(0, syCoustomscroll.getScrollY() + mainActivity.textHeight * 2);
                    } else {
                        syCoustomscroll.endrequest(0, syCoustomscroll.getScrollY());
                    }
                }
            } else {
                // The placeholder is added only when content_liner holds a single child, meaning
                // the list has no items; an empty later page adds nothing.
                if (syCoustomscroll.content_liner.getChildCount() == 1) {
                    View top_view = syCoustomscroll.content_liner.getChildAt(syCoustomscroll.content_liner.getChildCount() - 1);
                    TextView textView = new TextView(mainActivity);
                    mainActivity.createText_3(textView, "来也匆匆，去也空空...", ViewGroup.LayoutParams.WRAP_CONTENT, mainActivity.bigfontsize, Gravity.CENTER, syCoustomscroll.content_liner, false, false);
                    textView.setTextColor(getResources().getColor(R.color.qianhuise_overlay));
                    textView.setTranslationX(mainActivity.textHeight);
                    textView.setTranslationY(top_view.getTranslationY() + top_view.getLayoutParams().height + mainActivity.textHeight / 2);
                }
                // When loading more pages, showNone is called; after a reload, the header is
                // hidden instead.
                if (!syCoustomscroll.shuaxin) {
                    syCoustomscroll.showNone();
                } else {
                    syCoustomscroll.endrequest(0, syCoustomscroll.xiala_view.getLayoutParams().height);
                }
            }
        } else {
            // Same end-of-scroll handling as an empty page, and the list is left unchanged.
            if (!syCoustomscroll.shuaxin) {
                syCoustomscroll.showNone();
            } else {
                syCoustomscroll.endrequest(0, syCoustomscroll.xiala_view.getLayoutParams().height);
            }
        }
    }

    /**
     * Collapsed height of the list, saved in createComponent and used by downScroll.
     */
    private int scrollch = 0;
    //文稿是否为最上面，即有滚动条
    public boolean top = false;
    //视频播放器view
    public MovieView movieView;
    //视频是否是自己viewgroup
    public ViewGroup supview;
    //视频是否缩小
    public boolean resizesmall = false;
    //视频播放
    public void createMovie() {
        // The player is built only once per instance, at Y 0 across the full width; stopAllMovie
        // sets movieView to null while it is playing, which allows a new one to be built here.
        if (movieView == null) {
            movieView = new MovieView(mainActivity);
            addView(movieView, mainActivity.mainw, mainActivity.mainh / 4);
            movieView.createComponent(movieurl, jindu, movieimg, movietitle, jiang,suoshu);
            upView.bringToFront();
        }
        // Each comment item's sub-movie is created separately, so an exception in one item does
        // not stop the others.
        for (int i = 0; i < movieViews.size(); i++) {
            SY_coustombtn imageView = movieViews.get(i);
            try {
                imageView.createSubMovie();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //视频暂停
    public void stopAllMovie() {
        // The work is posted to the calling thread's looper, so it runs after the current message
        // finishes rather than inline.
        MoiveHander moiveHander = new MoiveHander(Looper.myLooper());
        moiveHander.sendEmptyMessage(1);
    }

    class MoiveHander extends Handler {
        public MoiveHander(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the player was shrunk, the flag is cleared, the topView tag is set to "0",
            // showopview is called and the list is collapsed with downScroll.
            if (movieView != null && movieView.topView != null && resizesmall) {
                resizesmall = false;
                upView.bringToFront();
                movieView.topView.setTag("0");
                movieView.showopview();
                downScroll();
            }
            // The player is stopped, removed and set to null only while its MediaPlayer is
            // playing; a paused player stays in place.
            if (movieView != null && movieView.mediaPlayer != null && movieView.mediaPlayer.isPlaying()) {
                movieView.stopAv();
                removeViewInLayout(movieView);
                movieView = null;
            }
            // Every comment item's sub-movie is removed whether or not the main player was
            // playing.
            for (int i = 0; i < movieViews.size(); i++) {
                SY_coustombtn sy_coustombtn = movieViews.get(i);
                sy_coustombtn.removeSubMovie();
            }
        }
    }

    //留言或者文章
    private String liuyanorwengao = "GetWenGao";
    //第几页
    public int page = 1;

    //文章
    public void GetWenGao(String json) throws Exception {
        // Handles one page of the article list with the same reload and append rules as GetLiuYan,
        // but without a heading, and with each item stacked directly under the previous one with
        // no gap.
        JSONObject jsonObject = new JSONObject(json);
        if (jsonObject.getString("code").equals("true")) {
            JSONObject message = new JSONObject(jsonObject.getString("message"));
            if (syCoustomscroll.shuaxin) {
                for (int i = 0; i < movieViews.size(); i++) {
                    SY_coustombtn imageView = movieViews.get(i);
                    imageView.removeSubMovie();
                }
                movieViews.clear();
                mainActivity.DeleteAll(syCoustomscroll.content_liner, 1);
            }
            JSONArray array = new JSONArray(message.getString("arr"));
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    View last_view = syCoustomscroll.content_liner.getChildAt(syCoustomscroll.content_liner.getChildCount() - 1);
                    JSONObject object1 = new JSONObject(array.getString(i));
                    // Each article is a vertical box, two text heights narrower than the screen
                    // and shifted right by one, so it has equal side margins.
                    LinearLayout container = new LinearLayout(mainActivity);
                    container.setOrientation(LinearLayout.VERTICAL);
                    syCoustomscroll.content_liner.addView(container, mainActivity.mainw - mainActivity.textHeight * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // An image 7 text heights tall and a half-height spacer are added only when
                    // imgurl is non-empty.
                    if (!object1.getString("imgurl").equals("")) {
                        ImageRequest imageView = new ImageRequest(mainActivity);
                        imageView.readDH_Headerimg(object1.getString("imgurl"));
                        container.addView(imageView, mainActivity.mainw - mainActivity.textHeight * 2, mainActivity.textHeight * 7);
                        container.addView(new View(mainActivity), 1, mainActivity.textHeight / 2);
                    }
                    TextView textView = new TextView(mainActivity);
                    mainActivity.createText_3(textView, object1.getString("wenzi"), container.getLayoutParams().width, mainActivity.normalfontsize,
                            Gravity.LEFT, container, false, true);
                    container.setTranslationX(mainActivity.textHeight);
                    container.setTranslationY(last_view.getTranslationY() + last_view.getLayoutParams().height);
                    container.addView(new View(mainActivity), 1, mainActivity.textHeight);
                    // The box height is fixed to its measured height so the next article can be
                    // placed at this one's Y plus its height.
                    container.setLayoutParams(new LayoutParams(container.getLayoutParams().width, mainActivity.getRealHeight(container), 0, 0));
                }
                if (syCoustomscroll.getScrollY() < syCoustomscroll.xiala_view.getLayoutParams().height) {
                    syCoustomscroll.endrequest(0, syCoustomscroll.xiala_view.getLayoutParams().height);
                } else {
                    if (!syCoustomscroll.shuaxin) {
                        syCoustomscroll.endrequest(0, syCoustomscroll.getScrollY() + mainActivity.textHeight * 2);
                    } else {
                        syCoustomscroll.endrequest(0, syCoustomscroll.getScrollY());
                    }
                }
            } else {
                // Placeholder shown only when no article has been added yet, that is, when
                // content_liner holds a single child.
                if (syCoustomscroll.content_liner.getChildCount() == 1) {
                    View top_view = syCoustomscroll.content_liner.getChildAt(syCoustomscroll.content_liner.getChildCount() - 1);
                    TextView textView = new TextView(mainActivity);
                    mainActivity.createText_3(textView, "什么也没有留下...", ViewGroup.LayoutParams.WRAP_CONTENT, mainActivity.bigfontsize, Gravity.CENTER, syCoustomscroll.content_liner, false, false);
                    textView.setTextColor(getResources().getColor(R.color.qianhuise_overlay));
                    textView.setTranslationX(mainActivity.textHeight);
                    textView.setTranslationY(top_view.getTranslationY() + top_view.getLayoutParams().height + mainActivity.textHeight / 2);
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
    }

    //删除点赞
    public void RemoveDianzan(String json) throws Exception {
        // On success the current tab reloads from scratch, starting again at page 1.
        JSONObject jsonObject = new JSONObject(json);
        if (jsonObject.getString("code").equals("true")) {
            // Setting shuaxin makes the reply handler clear the old items before adding the new
            // first page.
            page = 1;
            syCoustomscroll.shuaxin = true;
            httprequest();
        } else {
            // On failure the server message is shown and the list stays as it is.
            mainActivity.showError(jsonObject.getString("message"));
        }
    }

    //点赞
    public void WriteDianzan(String json) throws Exception {
        // On success the current tab reloads from scratch, starting again at page 1.
        JSONObject jsonObject = new JSONObject(json);
        if (jsonObject.getString("code").equals("true")) {
            page = 1;
            syCoustomscroll.shuaxin = true;
            httprequest();
        } else {
            // As with unlike, a failed reply shows the server message and does not reload.
            mainActivity.showError(jsonObject.getString("message"));
        }
    }


    //模友交流girdview块
    public ArrayList<SY_coustombtn> movieViews = new ArrayList<>();

    /**
     * Sends the user's phone, the current video's ids and the page as a string; the reply goes to
     * the method named in liuyanorwengao. Before createComponent, ids is still empty.
     */
    public void httprequest() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone", mainActivity.userphone);
            jsonObject.put("ids", ids);
            jsonObject.put("page", page + "");
            SY_zhuyemessage sy_zhuyemessage = new SY_zhuyemessage(mainActivity, mainActivity.dir + mainActivity.JLCY, jsonObject, this, liuyanorwengao, "post");
            Message message = new Message();
            sy_zhuyemessage.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //切换到留言并重新加载
    public void tiaozhuan() {
        // Works like a click on 留言, but changes only the label colors and leaves the typefaces as
        // they were.
        page = 1;
        syCoustomscroll.shuaxin = true;
        syCoustomscroll.smoothScrollTo(0, 0);
        liuyanorwengao = "GetLiuYan";
        wengao.setTextColor(getResources().getColor(R.color.shenhuise_overlay));
        liuyan.setTextColor(getResources().getColor(R.color.qianlan_overlay));
        httprequest();
    }

    @Override
    public void onClick(View v) {
        // Only wengao and liuyan register this listener, so the cast holds. Any label text other
        // than 文稿 selects the 留言 tab.
        TextView clickTextView = (TextView) v;
        page = 1;
        syCoustomscroll.shuaxin = true;
        // Scrolling to 0 shows the pull header; after the reply, the handler sees scrollY below
        // the header height and scrolls the header back out of view.
        syCoustomscroll.smoothScrollTo(0, 0);
        if (clickTextView.getText().toString().equals("文稿")) {
            liuyanorwengao = "GetWenGao";
            wengao.setTextColor(getResources().getColor(R.color.qianlan_overlay));
            liuyan.setTextColor(getResources().getColor(R.color.shenhuise_overlay));
            wengao.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            liuyan.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        } else {
            liuyanorwengao = "GetLiuYan";
            wengao.setTextColor(getResources().getColor(R.color.shenhuise_overlay));
            liuyan.setTextColor(getResources().getColor(R.color.qianlan_overlay));
            liuyan.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            wengao.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        httprequest();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consuming every touch keeps taps on empty parts of this screen from reaching views
        // behind it.
        return true;
    }
}
