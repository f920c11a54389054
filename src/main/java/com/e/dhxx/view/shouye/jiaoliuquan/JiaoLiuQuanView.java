/*
 * Builds a two-tab screen (tab 0 "全部", tab 1 "精华") with a header, a tab strip, a sliding underline
 * and a paged container that holds one scrolling list per tab, then fills the selected list from a
 * server. createtComponent must run first; it ends by selecting tab 0, and when that animation
 * ends, onClick resets the list and calls httprequest while the list holds only one child. The
 * server reply comes back to GetLiuYanAll, which replaces or appends rows. The shared fields tag,
 * type and page link these steps: tag picks the list in sy_previewscroll.scroll_arr, type picks
 * the filter and page is the page number sent.
 */
package com.e.dhxx.view.shouye.jiaoliuquan;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.http.SY_zhuyemessage;
import com.e.dhxx.scroll.HORIZONTALScrollView;
import com.e.dhxx.scroll.SY_coustombtn;
import com.e.dhxx.scroll.SY_coustomscroll;
import com.e.dhxx.scroll.SY_previewscroll;
import com.e.dhxx.scroll.ScrollViewListener_2;
import com.e.dhxx.view.UpView;
import com.e.dhxx.view.gongju.chaxun.ChaXunSubView;
import com.e.dhxx.view.gongju.jisuan.JiSuanSubView;
import com.e.dhxx.view.gongju.tupian.TuPianSubSubView;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Full-screen panel; it consumes its own touches and depends on MainActivity for sizes (mainw,
 * textHeight), helpers and the request address.
 */
public class JiaoLiuQuanView extends AbsoluteLayout implements View.OnTouchListener, View.OnClickListener {

    /**
     * Parent passed to createtComponent; its type decides in httprequest whether ids is sent.
     */
    private ViewGroup supview;
    private String ids = "";
    private MainActivity mainActivity;


    private UpView upView;
    private HORIZONTALScrollView horizontalScrollView, bk_horizontalScrollView, hor2;
    private LinearLayout h_linear, h_linear1;
    private FrameLayout bk_view;
    private TextView textView1, textView2;
    private SY_previewscroll sy_previewscroll;
    /**
     * Maps a tab's text to the views in hor2 that chooseTitle shows for that tab; every other
     * child of hor2's row is hidden.
     */
    private Hashtable<String, ArrayList<TextView>> hashtable = new Hashtable<>();


    /**
     * Index of the selected tab, parsed from the tapped TextView's tag; it also indexes scroll_arr
     * and sets the underline offset.
     */
    public int tag = 0;//0全部 1精华
    /**
     * Page number sent with each request; every reload path sets it back to 1.
     */
    public int page = 1;

    /**
     * Rows built by GetLiuYanAll, kept so their sub-animations can be started or removed together
     * and dropped on refresh.
     */
    public ArrayList<SY_coustombtn> movieViews = new ArrayList<>();


    /**
     * Only sets up touch handling and background; nothing is built until createtComponent is
     * called.
     */
    public JiaoLiuQuanView(final MainActivity mainActivity) {
        super(mainActivity);
        this.mainActivity = mainActivity;

        setOnTouchListener(this);

        setBackgroundColor(getResources().getColor(R.color.white_overlay));
    }


    /**
     * Builds the views top-down, with each row placed by translationY below the one above it. It
     * must be called after this view has layout params, because the list height is derived from
     * getLayoutParams().height.
     */
    public void createtComponent(ViewGroup supview, String ids) {
        this.supview = supview;
        this.ids = ids;
        upView = new UpView(mainActivity);
        addView(upView, mainActivity.mainw, (int) (mainActivity.textHeight * 2.2));
        upView.createComponent("交流圈", this);


        horizontalScrollView = new HORIZONTALScrollView(mainActivity);
        addView(horizontalScrollView, new AbsoluteLayout.LayoutParams(mainActivity.mainw, LayoutParams.WRAP_CONTENT, 0, 0));
        horizontalScrollView.setTranslationY(upView.getLayoutParams().height);


        h_linear = new LinearLayout(mainActivity);
        h_linear.setOrientation(LinearLayout.HORIZONTAL);
        horizontalScrollView.addView(h_linear, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Keeps the underline track scrolled in step with the tab strip, so the indicator stays
        // under its tab.
        horizontalScrollView.setScrollViewListener(new ScrollViewListener_2() {
            @Override
            public void onScrollChanged(HORIZONTALScrollView scrollView, int x, int y, int oldx, int oldy) {
                bk_horizontalScrollView.smoothScrollTo(x, 0);
            }
        });


        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("全部");
        arrayList.add("精华");

        sy_previewscroll = new SY_previewscroll(mainActivity);

        hor2 = new HORIZONTALScrollView(mainActivity);
        addView(hor2, horizontalScrollView.getLayoutParams().width, mainActivity.textHeight);
        hor2.setTranslationX(horizontalScrollView.getTranslationX());

        LinearLayout hor_li = new LinearLayout(mainActivity);
        hor_li.setOrientation(LinearLayout.HORIZONTAL);
        hor2.addView(hor_li, horizontalScrollView.getLayoutParams().width, mainActivity.textHeight);

        for (int i = 0; i < arrayList.size(); i++) {
            TextView textView = new TextView(mainActivity);
            // Each tab is a quarter of the screen wide, so four tabs fill one screen width;
            // chooseTitle relies on this when it scrolls by tag / 4.
            mainActivity.createText_3(textView, arrayList.get(i), LayoutParams.WRAP_CONTENT, (int) (mainActivity.textHeight * 1.2), Gravity.CENTER, h_linear, false, false);
            textView.setLayoutParams(new LinearLayout.LayoutParams(mainActivity.mainw / 4, (int) (mainActivity.getRealHeight(textView) * 1.3)));
            textView.setTextColor(getResources().getColor(R.color.shenhei));
            if (i == 0) {
                hor2.setTranslationY(textView.getTranslationY() + textView.getLayoutParams().height + mainActivity.textHeight / 2);
            }

            // The tag holds the tab's index as a string; chooseTitle parses it into the tag field.
            textView.setTag(i + "");
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseTitle((TextView) v, true);
                }
            });

            // button_arr lets the paged container find the TextView for each page.
            sy_previewscroll.button_arr.add(textView);

        }

        bk_horizontalScrollView = new HORIZONTALScrollView(mainActivity);
        addView(bk_horizontalScrollView, new AbsoluteLayout.LayoutParams(mainActivity.mainw, LayoutParams.WRAP_CONTENT, 0, 0));
        bk_horizontalScrollView.setTranslationY(hor2.getTranslationY() + hor2.getLayoutParams().height);


        h_linear1 = new LinearLayout(mainActivity);
        h_linear1.setOrientation(LinearLayout.HORIZONTAL);
        bk_horizontalScrollView.addView(h_linear1, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        bk_view = new FrameLayout(mainActivity);
        // The underline frame is one tab wide; moving it by tag * width puts it under the chosen
        // tab.
        h_linear1.addView(bk_view, new LinearLayout.LayoutParams(mainActivity.mainw / 4, mainActivity.textHeight / 8));
        mainActivity.setCornerRadius(mainActivity.textHeight / 16, bk_view, getResources().getColor(R.color.transparent));

        // Final vertical placement: the underline track sits right under the tab strip, and hor2
        // sits under the underline.
        bk_horizontalScrollView.setTranslationY(mainActivity.getRealHeight(horizontalScrollView) + horizontalScrollView.getTranslationY());
        hor2.setTranslationY(bk_horizontalScrollView.getTranslationY() + bk_view.getLayoutParams().height);

        // Adds one empty quarter-width spacer per further tab, so the track is as wide as the tab
        // row and can scroll with it.
        for (int i = 1; i < arrayList.size(); i++) {
            h_linear1.addView(new View(mainActivity), new LinearLayout.LayoutParams(mainActivity.mainw / 4, mainActivity.textHeight / 4));
        }

        // The list container fills the rest of this view, so its height is this view's height
        // minus hor2's bottom edge.
        addView(sy_previewscroll, new AbsoluteLayout.LayoutParams(mainActivity.mainw, getLayoutParams().height - (int) (hor2.getTranslationY() + hor2.getLayoutParams().height), 0, 0));
        sy_previewscroll.setTranslationY(hor2.getTranslationY() + hor2.getLayoutParams().height);
        // Creates one list per tab in scroll_arr, plus extra lists in scroll_subarr for the first
        // and last index; with two tabs, both lists get their index as tag.
        for (int i = 0; i < arrayList.size(); i++) {
            SY_coustomscroll sy_coustomscroll = new SY_coustomscroll(mainActivity, 0, this);
            sy_previewscroll.scroll_arr.add(sy_coustomscroll);

            if (i == 0) {
                SY_coustomscroll sy_coustomscroll2 = new SY_coustomscroll(mainActivity, 0, this);
                sy_previewscroll.scroll_subarr.add(sy_coustomscroll2);
                sy_coustomscroll.setTag(i + "");
            }
            if (i == arrayList.size() - 1) {
                SY_coustomscroll sy_coustomscroll2 = new SY_coustomscroll(mainActivity, 0, this);
                sy_previewscroll.scroll_subarr.add(sy_coustomscroll2);
                sy_coustomscroll.setTag(i + "");
            }
        }


        // The visible underline is half the frame's width and is centred in it: a 270 px frame
        // gives a 135 px bar at x = 67.
        View view2 = new View(mainActivity);
        bk_view.addView(view2, bk_view.getLayoutParams().width / 2, bk_view.getLayoutParams().height);
        view2.setTranslationX((bk_view.getLayoutParams().width - view2.getLayoutParams().width) / 2);
        view2.setBackgroundColor(getResources().getColor(R.color.qianlan_overlay));
        sy_previewscroll.type = 2;
        sy_previewscroll.supview = this;
        sy_previewscroll.bkView = bk_view;
        sy_previewscroll.createComponent();


        // Selects tab 0 without paging, which loads its list on the animation's end if the list is
        // still empty.
        chooseTitle((TextView) sy_previewscroll.button_arr.get(0), false);

    }


    /**
     * Recolours and highlights the chosen tab, slides the underline, and then either pages the
     * container (shouldscroll, used on a tab tap) or scrolls the strip and loads the list if
     * needed. It assumes every child of h_linear and of hor2's row is a TextView.
     */
    public void chooseTitle(final TextView senderTV, final boolean shouldscroll) {
        for (int i = 0; i < h_linear.getChildCount(); i++) {
            ((TextView) h_linear.getChildAt(i)).setTextColor(getResources().getColor(R.color.shenhei));
        }

        LinearLayout h_linear2 = (LinearLayout) hor2.getChildAt(0);
        for (int i = 0; i < h_linear2.getChildCount(); i++) {
            ((TextView) h_linear2.getChildAt(i)).setVisibility(View.GONE);
        }
        if (hashtable.keySet().contains(senderTV.getText().toString())) {
            ArrayList<TextView> views = hashtable.get(senderTV.getText().toString());
            for (int i = 0; i < views.size(); i++) {
                views.get(i).setVisibility(View.VISIBLE);
            }
        }
        senderTV.setTextColor(getResources().getColor(R.color.qianlan_overlay));


        AnimatorSet animatorSet = new AnimatorSet();
        // Must run before the animator is built, because tag sets the underline target: for tag 1
        // and mainw 1080 the bar slides to 270 px.
        tag = Integer.parseInt(senderTV.getTag().toString());

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(bk_view, "translationX", bk_view.getTranslationX(), tag * bk_view.getLayoutParams().width);
        objectAnimator.setDuration(200);

        animatorSet.play(objectAnimator);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (shouldscroll) {
                    sy_previewscroll.setMoveInfo(Integer.parseInt(senderTV.getTag().toString()));
                    sy_previewscroll.moveleft();
                } else {
                    // Tabs are grouped four per screen width, so tag 5 gives th = 1 and both
                    // strips scroll by one screen width.
                    int th = tag / 4;
                    horizontalScrollView.smoothScrollTo(horizontalScrollView.getLayoutParams().width * th, 0);
                    bk_horizontalScrollView.smoothScrollTo(horizontalScrollView.getLayoutParams().width * th, 0);
                    SY_coustomscroll coustomscroll = (SY_coustomscroll) sy_previewscroll.scroll_arr.get(tag);
                    coustomscroll.shuaxin = true;
                    // A list with a single child is treated as not loaded yet. onClick here
                    // resolves to this view's own onClick, which resets and requests the list.
                    if (coustomscroll.content_liner.getChildCount() == 1) {
                        onClick(senderTV);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animatorSet.start();

    }


    /**
     * Handles the reply named in httprequest's callback string. The code field must equal "true"
     * for success, and message holds a JSON array string of rows. A refresh (shuaxin) first clears
     * rows and stops their animations; otherwise rows are appended.
     */
    public void GetLiuYanAll(String json) throws Exception {
        SY_coustomscroll coustomscroll = (SY_coustomscroll) sy_previewscroll.scroll_arr.get(tag);


        JSONObject jo = new JSONObject(json);
        if (jo.getString("code").equals("true")) {
            if (coustomscroll.shuaxin) {
                for (int i = 0; i < movieViews.size(); i++) {
                    SY_coustombtn sy_coustombtn = movieViews.get(i);
                    sy_coustombtn.removeSubMovie();
                }
                movieViews.clear();
                mainActivity.DeleteAll(coustomscroll.content_liner, 1);
            }
            JSONArray a = new JSONArray(jo.getString("message"));

            for (int i = 0; i < a.length(); i++) {
                // Each new row is placed below the current last child, so content_liner must never
                // be empty. With the last child at Y 0, height 300 and textHeight 40, the row goes
                // to Y 340.
                View beforeview = coustomscroll.content_liner.getChildAt(coustomscroll.content_liner.getChildCount() - 1);
                JSONObject temp = new JSONObject(a.getString(i));
                SY_coustombtn sy_coustombtn = new SY_coustombtn(mainActivity);
                coustomscroll.content_liner.addView(sy_coustombtn, mainActivity.mainw, ViewGroup.LayoutParams.WRAP_CONTENT);
                sy_coustombtn.setTranslationY(beforeview.getTranslationY() + beforeview.getLayoutParams().height + mainActivity.textHeight);

                sy_coustombtn.createPinLunSubView(temp, this, false);
                movieViews.add(sy_coustombtn);

                View subview = sy_coustombtn.getChildAt(sy_coustombtn.getChildCount() - 1);
                // Resizes the row to end at its last child's bottom: a child at Y 500 with height
                // 120 makes the row 620 tall, so the next row stacks correctly.
                sy_coustombtn.setLayoutParams(new AbsoluteLayout.LayoutParams(sy_coustombtn.getLayoutParams().width, subview.getLayoutParams().height + (int) subview.getTranslationY(), 0, 0));
            }

            // If the pull-down header is still in view, the scroll ends just past it. Otherwise an
            // append moves on by two text heights so the new rows show, and a refresh keeps the
            // current position.
            if (coustomscroll.getScrollY() < coustomscroll.xiala_view.getLayoutParams().height) {
                coustomscroll.endrequest(0, coustomscroll.xiala_view.getLayoutParams().height);
            } else {
                if (!coustomscroll.shuaxin) {
                    coustomscroll.endrequest(0, coustomscroll.getScrollY() + mainActivity.textHeight * 2);
                } else {
                    coustomscroll.endrequest(0, coustomscroll.getScrollY());
                }
            }

        } else {
            // On failure, an append only shows the empty-result state, while a refresh clears all
            // rows and hides the header.
            if (!coustomscroll.shuaxin) {
                coustomscroll.showNone();
            } else {
                for (int i = 0; i < movieViews.size(); i++) {
                    movieViews.get(i).removeSubMovie();
                }
                movieViews.clear();
                mainActivity.DeleteAll(coustomscroll.content_liner, 1);
                coustomscroll.endrequest(0, coustomscroll.xiala_view.getLayoutParams().height);
            }

        }
    }


    /**
     * Filter sent to the server: "all" or "jinghua", set by onClick from the tab text.
     */
    private String type = "all";

    /**
     * Posts page, type and userphone to mainActivity.dir + JLCY, adding ids only for the three
     * tool sub-views. Any exception is printed and the request is dropped.
     */
    public void httprequest() {
        try {
            JSONObject jo = new JSONObject();
            if ((supview instanceof TuPianSubSubView) || (supview instanceof JiSuanSubView) || (supview instanceof ChaXunSubView)) {
                jo.put("page", page + "");
                jo.put("type", type);
                jo.put("ids", ids);
            } else {
                jo.put("page", page + "");
                jo.put("type", type);
            }

            jo.put("userphone", mainActivity.userphone);

            // The reply is routed to the method named "GetLiuYanAll", so that method must keep
            // this name.
            SY_zhuyemessage sy_zhuyemessage = new SY_zhuyemessage(mainActivity, mainActivity.dir + mainActivity.JLCY, jo, this, "GetLiuYanAll", "post");
            sy_zhuyemessage.sendMessage(new Message());
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * On success, reloads the current list from page 1 as a refresh. Otherwise it shows the
     * server's message.
     */
    public void RemoveDianzan(String json) throws Exception {
        JSONObject jo = new JSONObject(json);

        if (jo.getString("code").equals("true")) {
            SY_coustomscroll coustomscroll = (SY_coustomscroll) sy_previewscroll.scroll_arr.get(tag);
            coustomscroll.shuaxin = true;
            page = 1;
            httprequest();
        } else {
            mainActivity.showError(jo.getString("message"));
        }
    }

    /**
     * Same flow as RemoveDianzan: on success it reloads the current list from page 1, and on
     * failure it shows the message.
     */
    public void WriteDianzan(String json) throws Exception {
        JSONObject jo = new JSONObject(json);

        if (jo.getString("code").equals("true")) {
            SY_coustomscroll coustomscroll = (SY_coustomscroll) sy_previewscroll.scroll_arr.get(tag);
            coustomscroll.shuaxin = true;
            page = 1;
            httprequest();
        } else {
            mainActivity.showError(jo.getString("message"));
        }
    }


    /**
     * Resets the list of the current tag (refresh flag, scroll to top, clear content) and requests
     * page 1. The filter comes from the TextView's text: "全部" means all, and any other text means
     * "jinghua".
     */
    @Override
    public void onClick(View v) {
        TextView textView = (TextView) v;

        SY_coustomscroll coustomscroll = (SY_coustomscroll) sy_previewscroll.scroll_arr.get(tag);
        coustomscroll.shuaxin = true;
        coustomscroll.smoothScrollTo(0, 0);
        mainActivity.DeleteAll(coustomscroll.content_liner, 1);

        if (textView.getText().toString().equals("全部")) {
            type = "all";
        } else {
            type = "jinghua";
        }
        page = 1;
        httprequest();
    }


    /**
     * Returning true consumes every touch that reaches this panel, so it does not pass through to
     * views behind it.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }


    /**
     * Each row's animation is started in its own try block, so one failing row does not stop the
     * rest.
     */
    public void createMovie() {
        for (int i = 0; i < movieViews.size(); i++) {
            SY_coustombtn sy_coustombtn = movieViews.get(i);
            try {
                sy_coustombtn.createSubMovie();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Removal runs later on the calling thread's looper rather than at once, so this must be
     * called from a thread that has a Looper.
     */
    public void stopAllMovie() {
        MoiveHander moiveHander = new MoiveHander(Looper.myLooper());
        moiveHander.sendEmptyMessage(1);
    }


    /**
     * Ignores the message contents and removes the sub-animation of every tracked row, but it
     * keeps the rows in movieViews.
     */
    class MoiveHander extends Handler {
        public MoiveHander(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {

            for (int i = 0; i < movieViews.size(); i++) {
                SY_coustombtn sy_coustombtn = movieViews.get(i);
                sy_coustombtn.removeSubMovie();
            }
        }
    }
}
