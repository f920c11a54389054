/*
 * A vertical scroll container that places a host view's content in an absolute layout. A pull-down
 * header sits above the content, and a pull-up footer is added below it once the content is taller
 * than the viewport. Each scroll change scales and spreads three dots in the header or footer in
 * proportion to how much of it shows; a fully shown header starts a looping dot animation. On
 * finger lift, endScroll snaps back, then resets the host's page or advances it and calls the
 * host's request method, with orScroll blocking a second request. The host answers with endrequest
 * or showNone, which rebuild the footer, resize content_liner and scroll to a given y.
 * createComponent must run before any touch or scroll, because both handlers read xiala_view.
 */
package com.e.dhxx.scroll;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.view.gongju.chaxun.ChaXunPane;
import com.e.dhxx.view.gongju.friend.LiaoTianView;
import com.e.dhxx.view.gongju.jisuan.JiSuanJieSaoPane;
import com.e.dhxx.view.gongju.tupian.TuPianSubView;
import com.e.dhxx.view.kechen.KeChenView;
import com.e.dhxx.view.kechen.ShiPinGuanKanView;
import com.e.dhxx.view.kechen.TuKeChenView;
import com.e.dhxx.view.shouye.jiaoliuquan.AllHuiFuView;
import com.e.dhxx.view.shouye.jiaoliuquan.JiaoLiuQuanView;
import com.e.dhxx.view.shouye.push.MoYinDongTai;
import com.e.dhxx.view.shouye.push.SheJiaoPushView;
import com.e.dhxx.view.shouye.push.XiTongPushView;
import com.e.dhxx.view.shouye.push.YouHuiPushView;
import com.e.dhxx.view.shouye.shousuo.KeChenShouSuoPane;
import com.e.dhxx.view.shouye.shousuo.ShiPingShouSuoPane;
import com.e.dhxx.view.shouye.shousuo.ZhiShiKuShouSuoPane;
import com.e.dhxx.view.shouye.zhishiku.ZhiShiKuSubView;
import com.e.dhxx.view.shouye.zhishiku.ZhiShiKuView;
import com.e.dhxx.view.wode.dingdan.DingDanView;
import com.e.dhxx.view.wode.huancun.HuanCunView;
import com.e.dhxx.view.wode.liuyan.UserLiuYanView;
import com.e.dhxx.view.wode.modou.MoDouView;
import com.e.dhxx.view.wode.shoucang.ShouCangView;
import com.e.dhxx.view.wode.tuijian.TuiJianLiShiView;
import com.e.dhxx.view.wode.youhuijuan.YouHuiJuanView;

/**
 * Registers itself as both its own touch listener and its own scroll listener, so every gesture on
 * this view passes through onTouch and every offset change through onScrollChanged.
 */
public class SY_coustomscroll extends VERTICALScrollView implements View.OnTouchListener, ScrollViewListener_1 {

    /**
     * Value onTouch returns while scrolling is allowed; with the default false the event still
     * reaches the scroll view's own handling, so the content moves under the finger.
     */
    public boolean returnbool = false;
    /**
     * In endnormal, true animates the scroll to the target over 500 ms; false jumps there after
     * duration ms. For a LiaoTianView host a jump sets it back to true.
     */
    public boolean orScrollUp;//向上还是向下(false：向下 true：向上)
    /**
     * While true, each dot animation that finishes restarts itself with its ends swapped. It is
     * cleared when the header is only partly shown and when endnormal finishes.
     */
    private boolean candonghua = false;
    /**
     * Set by showNone once the host has no more items; it blocks both load-more and the footer
     * snap-back in endScroll until a refresh clears it.
     */
    private boolean none = false;

    private MainActivity mainActivity;
    /**
     * The host view; its runtime type alone decides which page field and request method endScroll
     * uses.
     */
    private View userView;//滑动组件
    boolean hOrV;//水平或者竖直滚动（true：水平滚动 false：竖直滚动）
    /**
     * Reset to 0 on every finger lift.
     */
    private int touchState = 0;
    private View view;
    /**
     * Delay in milliseconds before the non-animated jump in endnormal.
     */
    public int duration = 10;

    /**
     * shuanxintype is read only for ChaXunPane hosts in endScroll.
     */
    public SY_coustomscroll(MainActivity mainActivity, int shuanxintype, View mainview) {
        super(mainActivity);
        this.mainActivity = mainActivity;
        this.view = mainview;
        this.shuanxintype = shuanxintype;
        setOnTouchListener(this);
        setScrollViewListener(this);
    }


    /**
     * endDown and startDown are set true on every lift and never cleared here; startDown gates the
     * footer branch of onScrollChanged.
     */
    boolean endDown;//完成下拉
    boolean startDown;
    boolean orDown;
    /**
     * Set by every scroll change; endScroll uses it to snap back once per gesture and then clears
     * it.
     */
    boolean orMove;
    /**
     * Armed when the header is fully shown; the next lift then triggers a refresh.
     */
    boolean orStart;//下拉
    /**
     * Armed when at least 99% of the footer shows; the next lift then triggers a load-more.
     */
    boolean orLast;//上拉
    /**
     * Set just before a request starts and cleared by endnormal, showNone, the two other end
     * methods or a host branch that sends nothing, so two lifts never send overlapping requests.
     */
    boolean orScroll;//正在刷新或加载中
    /**
     * Scroll position recorded at the most recent finger lift.
     */
    Point selfPoint;
    int sub_count;//横向滑动滑动次数
    public int height;

    /**
     * Returning true while canMoveScroll is false consumes every event, so the view neither
     * scrolls nor reaches endScroll.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!canMoveScroll) {
            return true;
        } else {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (userView instanceof ShiPinGuanKanView) {
                    if (!((ShiPinGuanKanView) userView).resizesmall) {
                        if (getScrollY() >= xiala_view.getLayoutParams().height + ((ShiPinGuanKanView) userView).oldcy) {
                            if (((ShiPinGuanKanView) userView).top) {
                            }
                        } else if (getScrollY() <= xiala_view.getLayoutParams().height - mainActivity.textHeight) {
                            if (((ShiPinGuanKanView) userView).top) {
                            }
                        }
                    }
                }
            }

            // 1 is MotionEvent.ACTION_UP: the lift ends the gesture, so snap-back and any refresh
            // or load-more start here.
            if (event.getAction() == 1) {
                endScroll();
                touchState = 0;
            }

        }
        return returnbool;
    }

    /**
     * The most recently started dot animation; only this set may restart itself when it ends.
     */
    private AnimatorSet donghuaSet;

    /**
     * Moves head2 from cx1 to cx2 and head3 from cx2 to cx1 together over 500 ms. With textHeight
     * 40 and head1 at x 100, createComponent calls donghua(140, 60); head2 goes 140 to 60 while
     * head3 goes 60 to 140, and the end handler calls donghua(60, 140), so the dots keep crossing.
     */
    public void donghua(final float cx1, final float cx2) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(head2, "translationX", cx1, cx2);

        animator.setDuration(500);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(head3, "translationX", cx2, cx1);
        animator2.setDuration(500);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animator).with(animator2);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Cancelling an AnimatorSet also fires onAnimationEnd, so the identity check keeps
                // a replaced set from starting a second loop.
                if (candonghua && animation == donghuaSet) {
                    donghua(cx2, cx1);
                }
            }
        });
        // The field is replaced before the old set is cancelled: when the cancelled set then
        // reports its end, it no longer matches donghuaSet and does not restart.
        AnimatorSet old = donghuaSet;
        donghuaSet = animatorSet;
        if (old != null) {
            old.cancel();
        }
        animatorSet.start();
    }


    /**
     * Splits the scroll range into three zones: the header, the footer and the middle. Only the
     * header and footer zones change the dots, and each zone arms or clears orStart and orLast.
     */
    @Override
    public void onScrollChanged(VERTICALScrollView scrollView, int x, int y,
                                int oldx, int oldy1) {
        if (getScrollY() < xiala_view.getLayoutParams().height) {
            // Fraction of the header on screen: 0 when it is just hidden, 1 at scrollY 0. With a
            // header 152 tall and scrollY 76, step is 0.5.
            float step = (float) (xiala_view.getLayoutParams().height - getScrollY()) / (float) xiala_view.getLayoutParams().height;

            orMove = true;
            // Only a fully shown header arms the refresh and starts the loop from the dots'
            // current positions; since this runs on every scroll event at the top, donghua's
            // replace-then-cancel keeps a single loop alive.
            if (step >= 1.0f && getScrollY() <= 0) {
                head_la.setText("松开刷新数据");
                orStart = true;
                candonghua =true;
                donghua(head2.getTranslationX(), head3.getTranslationX());

            } else {
                candonghua = false;
                orLast = false;
                orStart = false;
                // Partial exposure scales every dot by 1 + 1.5·step and pushes head2 and head3
                // step·textHeight left and right of head1. For step 0.5 and textHeight 40 the
                // scale is 1.75 and the offset 20.
                head1.setScaleX(1.0f + step * 1.5f);
                head1.setScaleY(1.0f + step * 1.5f);

                head2.setScaleX(1.0f + step * 1.5f);
                head2.setScaleY(1.0f + step * 1.5f);

                head3.setScaleX(1.0f + step * 1.5f);
                head3.setScaleY(1.0f + step * 1.5f);

                head2.setTranslationX(head1.getTranslationX() - mainActivity.textHeight * step);
                head3.setTranslationX(head1.getTranslationX() + mainActivity.textHeight * step);
            }
        } else if (getScrollY() + getLayoutParams().height >= content_liner.getLayoutParams().height - xiala_view.getLayoutParams().height && shangla_view != null) {

            orMove = true;
            // Fraction of the footer on screen, measured from its top edge. With content 2000,
            // footer 150, viewport 800 and scrollY 1125, the bottom is at 1925, so (1925 − 1850) /
            // 150 gives 0.5.
            float step = (float) ((getScrollY() + getLayoutParams().height) - (content_liner.getLayoutParams().height - shangla_view.getLayoutParams().height)) / (float) (shangla_view.getLayoutParams().height);

            // 0.99 instead of 1.0 still arms the load-more when rounding leaves the footer a
            // fraction of a pixel short.
            if (step >= 0.99) {
                orLast = true;
                if (startDown) {
                    if (shangla_view != null && !shangla_view.equals(null)) {
                        if (getScrollY() + getLayoutParams().height > shangla_view.getTranslationY()) {
                        } else if (getScrollY() + getLayoutParams().height == shangla_view.getTranslationY()) {
                            if (!none) {
                            }
                        }
                    }
                }
            } else {
                orStart = false;
                orLast = false;
                // Same scaling and spreading as in the header, applied to the footer dots head4 to
                // head6.
                head4.setScaleX(1.0f + step * 1.5f);
                head4.setScaleY(1.0f + step * 1.5f);

                head5.setScaleX(1.0f + step * 1.5f);
                head5.setScaleY(1.0f + step * 1.5f);

                head6.setScaleX(1.0f + step * 1.5f);
                head6.setScaleY(1.0f + step * 1.5f);

                head5.setTranslationX(head4.getTranslationX() - mainActivity.textHeight * step);
                head6.setTranslationX(head4.getTranslationX() + mainActivity.textHeight * step);
            }
        } else {

            // In the middle zone neither trigger stays armed, so scrolling away from an edge
            // before lifting cancels a pending refresh or load-more.
            orMove = true;
            orStart = false;
            orLast = false;

        }
    }


    /**
     * head1 to head3 are the header dots built by createComponent; head4 to head6 are the footer
     * dots, null until endrequest first builds a footer.
     */
    private View head1, head2, head3, head4, head5, head6;

    /**
     * 创建组件
     *
     * @param obj
     */
    public void createComponent(View obj, boolean hv) {
        orScrollUp = true;
        orScroll = false;
        hOrV = false;//竖直渐变
        orMove = false;
        orStart = false;
        orLast = false;
        sub_count = 0;//滑动页数
        userView = obj;
        this.hOrV = hv;
        content_liner = new AbsoluteLayout(mainActivity);
        LinearLayout linearLayout = new LinearLayout(mainActivity);

        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // getLayoutParams() is read directly, so this view must already have layout params when
        // the method runs.
        addView(linearLayout, new FrameLayout.LayoutParams(getLayoutParams().width, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.addView(content_liner, new LinearLayout.LayoutParams(getLayoutParams().width, ViewGroup.LayoutParams.WRAP_CONTENT));

        xiala_view = new AbsoluteLayout(mainActivity);
        content_liner.addView(xiala_view, new AbsoluteLayout.LayoutParams(content_liner.getLayoutParams().width, mainActivity.textHeight * 2, 0, 0));

        head_img = new lalaview(mainActivity);
        xiala_view.addView(head_img, new AbsoluteLayout.LayoutParams(mainActivity.textHeight * 2, mainActivity.textHeight * 2, 0, 0));
        // Centers the 2·textHeight spinner in the header; its top is 0 because the header starts
        // exactly 2·textHeight tall.
        head_img.setTranslationX((xiala_view.getLayoutParams().width - mainActivity.textHeight * 2) / 2);
        head_img.setTranslationY((xiala_view.getLayoutParams().height - mainActivity.textHeight * 2) / 2);


        head_la = new TextView(mainActivity);

        mainActivity.createText_3(head_la, "", ViewGroup.LayoutParams.WRAP_CONTENT, (int) (mainActivity.textHeight * 1.3), Gravity.CENTER, xiala_view, false, false);
        head_la.setTextColor(getResources().getColor(R.color.qianhuise_overlay));

        // Swaps the label's params for its measured size, so the centering step uses the real text
        // width.
        head_la.setLayoutParams(new AbsoluteLayout.LayoutParams(mainActivity.getRealWidth(head_la), mainActivity.getRealHeight(head_la), 0, 0));
        head_la.setTranslationY(head_img.getTranslationY() + head_img.getLayoutParams().height + mainActivity.textHeight / 2);
        head_la.setTranslationX((xiala_view.getLayoutParams().width - head_la.getLayoutParams().width) / 2);

        // Header height becomes the label's bottom edge: the spinner's 2T, plus T/2 of gap, plus
        // the label height. With T 40 and a label 52 tall, the header is 80 + 20 + 52 = 152.
        xiala_view.setLayoutParams(new AbsoluteLayout.LayoutParams(xiala_view.getLayoutParams().width, ((int) head_la.getTranslationY() + head_la.getLayoutParams().height), 0, 0));

        head_la.setVisibility(GONE);
        // Records the header height as built, before anything hides or resizes parts of it.
        first_height = xiala_view.getLayoutParams().height;

        head_img.setVisibility(GONE);
        head1 = new View(mainActivity);
        // Each dot is textHeight/6 square.
        xiala_view.addView(head1, mainActivity.textHeight / 6, mainActivity.textHeight / 6);
        mainActivity.setBorderStroke((int) (mainActivity.textHeight / 12), head1, R.color.shenhuise_overlay, R.color.shenhuise_overlay, 1);

        head2 = new View(mainActivity);
        xiala_view.addView(head2, mainActivity.textHeight / 6, mainActivity.textHeight / 6);
        mainActivity.setBorderStroke((int) (mainActivity.textHeight / 12), head2, R.color.shenhuise_overlay, R.color.shenhuise_overlay, 1);


        head3 = new View(mainActivity);
        xiala_view.addView(head3, mainActivity.textHeight / 6, mainActivity.textHeight / 6);
        mainActivity.setBorderStroke((int) (mainActivity.textHeight / 12), head3, R.color.shenhuise_overlay, R.color.shenhuise_overlay, 1);


        // All three dots sit one textHeight above the header's bottom edge, stacked at the
        // horizontal center; the height is used as the width because the dots are square.
        head1.setTranslationY(xiala_view.getLayoutParams().height - mainActivity.textHeight);
        head2.setTranslationY(head1.getTranslationY());
        head3.setTranslationY(head1.getTranslationY());
        head1.setTranslationX((xiala_view.getLayoutParams().width - head1.getLayoutParams().height) / 2);
        head2.setTranslationX((xiala_view.getLayoutParams().width - head2.getLayoutParams().height) / 2);
        head3.setTranslationX((xiala_view.getLayoutParams().width - head3.getLayoutParams().height) / 2);
        candonghua = true;
        // Starts the loop at creation, with head2 moving from one textHeight right of center to
        // one textHeight left of it and head3 moving the opposite way.
        donghua(head1.getTranslationX() + mainActivity.textHeight, head1.getTranslationX() - mainActivity.textHeight);


    }

    /**
     * Returns the dots to scale 1 and stacks head2 and head3 back on head1. The footer dots get
     * the same reset only after a footer exists. endScroll calls this once the header snap-back is
     * scheduled.
     */
    private void resetheader() {
        head1.setScaleX(1.0f);
        head1.setScaleY(1.0f);

        head2.setScaleX(1.0f);
        head2.setScaleY(1.0f);

        head3.setScaleX(1.0f);
        head3.setScaleY(1.0f);

        head2.setTranslationX(head1.getTranslationX());
        head3.setTranslationX(head1.getTranslationX());
        if (head4 != null) {
            head4.setScaleX(1.0f);
            head4.setScaleY(1.0f);

            head5.setScaleX(1.0f);
            head5.setScaleY(1.0f);

            head6.setScaleX(1.0f);
            head6.setScaleY(1.0f);

            head5.setTranslationX(head4.getTranslationX());
            head6.setTranslationX(head4.getTranslationX());

        }
    }


    /**
     * Header height taken right after createComponent computed it.
     */
    public int first_height;

    lalaview head_img, last_img;
    TextView head_la, last_la;

    /**
     * A looping spinner built from eight asset frames, img/pro/p_1.png to img/pro/p_8.png, shown
     * 50 ms each for a 400 ms cycle. If any frame throws, the exception is swallowed before
     * setImageDrawable, and the view stays without an image.
     */
    class lalaview extends AppCompatImageView {
        public lalaview(MainActivity mainActivity) {
            super(mainActivity);
            AnimationDrawable anim = new AnimationDrawable();
            try {
                for (int i = 1; i <= 8; i++) {
                    Bitmap defaultImage = mainActivity.decodeAsset("img/pro/p_" + i + ".png");
                    BitmapDrawable d = new BitmapDrawable(defaultImage);
                    anim.addFrame(d, 50);
                }
                setImageDrawable(anim);
                setScaleType(ScaleType.FIT_XY);
                anim.setOneShot(false);
                anim.start();
            } catch (Exception e) {

            }
        }
    }


    class XIALA_VIEW extends AbsoluteLayout {

        public XIALA_VIEW(MainActivity mainActivity) {
            super(mainActivity);
        }
    }

    /**
     * False makes onTouch consume every event, so no scrolling, snap-back or request can start.
     */
    public boolean canMoveScroll = true;

    /**
     * Marks the list as exhausted. Placeholders from an earlier call are removed first, so the
     * last child read next is real content. Child count 1 means only the header is present, so an
     * image is shown; otherwise an end-of-list text goes under the last item. none = true blocks
     * load-more until a refresh or a reply that replaces the list clears it.
     */
    public void showNone() {
        if (noneTxt != null) {
            content_liner.removeViewInLayout(noneTxt);
            noneTxt = null;
        }
        if (noneImg != null) {
            content_liner.removeViewInLayout(noneImg);
            noneImg = null;
        }
        View lastview = content_liner.getChildAt(content_liner.getChildCount() - 1);
        if (content_liner.getChildCount() == 1) {
            noneImg = new ImageView(mainActivity);
            int ww = mainActivity.textHeight * 2;
            // The placeholder image is 2·textHeight wide and 1.25 times as tall: with textHeight
            // 40 it is 80 by 100.
            int hh = (int) (ww / 0.8);
            content_liner.addView(noneImg, ww, hh);
            mainActivity.createImage(noneImg, "img/none.png", false);

            // Centered across the scroll view's own width and placed half a text height below the
            // last item.
            noneImg.setTranslationX((getLayoutParams().width - ww) / 2);
            noneImg.setTranslationY(lastview.getTranslationY() + lastview.getLayoutParams().height + mainActivity.textHeight / 2);
            // Passing the image's top as the target scrolls the placeholder into view once
            // endrequest has sized the content.
            endrequest(0, noneImg.getTranslationY());
        } else {
            noneTxt = new TextView(mainActivity);

            mainActivity.createText_3(noneTxt, "已经没有了", content_liner.getLayoutParams().width, mainActivity.normalfontsize / 6 * 5, Gravity.CENTER, content_liner, false, false);
            noneTxt.setTranslationY(lastview.getTranslationY() + lastview.getLayoutParams().height + mainActivity.textHeight / 2);
            // Sets the content height to reach one textHeight below the end text, so the text is
            // fully scrollable before endrequest recomputes the height.
            content_liner.setLayoutParams(new LinearLayout.LayoutParams(content_liner.getLayoutParams().width, mainActivity.getRealHeight(noneTxt) + (int) noneTxt.getTranslationY() + mainActivity.textHeight));
            endrequest(0, noneTxt.getTranslationY());
        }
        // Ends the in-flight request state as endnormal would, so a later refresh can start.
        orScroll = false;
        none = true;
    }

    /**
     * Called by the host after it has added items as children of content_liner. lastMove is not
     * read here; y is the scroll target handed to endnormal.
     */
    public void endrequest(float lastMove, float y) {
        // A reply that replaces the list (shuaxin) opens paging again after an empty one closed it.
        if (shuaxin) {
            none = false;
        }

        // The last child is taken as the bottom-most item, so items must be appended in display
        // order and placed by translationY.
        View lastview = content_liner.getChildAt(content_liner.getChildCount() - 1);
        // A footer is built only when the content reaches past the viewport plus the header, that
        // is, when the list can actually scroll to its end.
        if (lastview.getLayoutParams().height + lastview.getTranslationY() > getLayoutParams().height + xiala_view.getLayoutParams().height) {

            if (shangla_view != null && !shangla_view.equals(null)) {
                // The old footer goes first, so exactly one footer exists and it sits after the
                // newest last item.
                content_liner.removeView(shangla_view);

            }

            shangla_view = new AbsoluteLayout(mainActivity);
            // The 4·textHeight height is provisional; it only centers the spinner before the real
            // height is set below.
            content_liner.addView(shangla_view, new LinearLayout.LayoutParams(content_liner.getLayoutParams().width, mainActivity.textHeight * 4));
            // Placed directly under the last item's bottom edge.
            shangla_view.setTranslationY(lastview.getLayoutParams().height + lastview.getTranslationY());

            last_img = new lalaview(mainActivity);
            shangla_view.addView(last_img, new AbsoluteLayout.LayoutParams(mainActivity.textHeight * 2, mainActivity.textHeight * 2, 0, 0));
            // Within the 4T box the spinner is centered: x is (width − 2T)/2 and y is T.
            last_img.setTranslationX((shangla_view.getLayoutParams().width - mainActivity.textHeight * 2) / 2);
            last_img.setTranslationY((shangla_view.getLayoutParams().height - mainActivity.textHeight * 2) / 2);

            last_la = new TextView(mainActivity);

            mainActivity.createText_3(last_la, "", ViewGroup.LayoutParams.WRAP_CONTENT, (int) (mainActivity.textHeight * 1.3), Gravity.CENTER, shangla_view, false, false);

            last_la.setTextColor(getResources().getColor(R.color.qianhuise_overlay));

            last_la.setLayoutParams(new AbsoluteLayout.LayoutParams(shangla_view.getLayoutParams().width, mainActivity.getRealHeight(last_la), 0, 0));
            // The label shares the spinner's top, so the two overlap instead of stacking.
            last_la.setTranslationY(last_img.getTranslationY());

            // Footer height is the label's bottom plus a quarter textHeight: with T 40 and a label
            // 52 tall, that is 40 + 52 + 10 = 102.
            shangla_view.setLayoutParams(new AbsoluteLayout.LayoutParams(shangla_view.getLayoutParams().width, ((int) last_la.getTranslationY() + last_la.getLayoutParams().height + mainActivity.textHeight / 4), 0, 0));

            // Spinner and label stay hidden; only the three dots show in the footer.
            last_img.setVisibility(GONE);
            last_la.setVisibility(GONE);

            head4 = new View(mainActivity);
            shangla_view.addView(head4, mainActivity.textHeight / 6, mainActivity.textHeight / 6);
            mainActivity.setBorderStroke((int) (mainActivity.textHeight / 12), head4, R.color.shenhuise_overlay, R.color.shenhuise_overlay, 1);

            head5 = new View(mainActivity);
            shangla_view.addView(head5, mainActivity.textHeight / 6, mainActivity.textHeight / 6);
            mainActivity.setBorderStroke((int) (mainActivity.textHeight / 12), head5, R.color.shenhuise_overlay, R.color.shenhuise_overlay, 1);

            head6 = new View(mainActivity);
            shangla_view.addView(head6, mainActivity.textHeight / 6, mainActivity.textHeight / 6);
            mainActivity.setBorderStroke((int) (mainActivity.textHeight / 12), head6, R.color.shenhuise_overlay, R.color.shenhuise_overlay, 1);

            // Footer dots sit one textHeight below the footer's top, stacked at its horizontal
            // center like the header dots.
            head4.setTranslationY(mainActivity.textHeight);
            head5.setTranslationY(head4.getTranslationY());
            head6.setTranslationY(head4.getTranslationY());
            head4.setTranslationX((shangla_view.getLayoutParams().width - head4.getLayoutParams().height) / 2);
            head5.setTranslationX((shangla_view.getLayoutParams().width - head5.getLayoutParams().height) / 2);
            head6.setTranslationX((shangla_view.getLayoutParams().width - head6.getLayoutParams().height) / 2);
        }
        // endnormal runs whether or not a footer was rebuilt, so content height and scroll
        // position are always updated.
        endnormal(y);
    }


    /**
     * Sets content height to the larger of the last child's bottom and viewport plus header
     * height. With a viewport of 800, a header of 152 and the last bottom at 500, the height
     * becomes 952, so a short list can still scroll the header out of view. orScroll and
     * candonghua are cleared only after the scroll finishes.
     */
    public void endnormal(final float y) {
        View v = content_liner.getChildAt(content_liner.getChildCount() - 1);
        if (v.getTranslationY() + v.getLayoutParams().height < getLayoutParams().height + xiala_view.getLayoutParams().height) {
            content_liner.setLayoutParams(new LinearLayout.LayoutParams(content_liner.getLayoutParams().width, (getLayoutParams().height + xiala_view.getLayoutParams().height)));
        } else {
            content_liner.setLayoutParams(new LinearLayout.LayoutParams(content_liner.getLayoutParams().width, v.getLayoutParams().height + (int) v.getTranslationY()));
        }
        if (orScrollUp) {

            final AnimatorSet animatorSet = new AnimatorSet();

            // ObjectAnimator drives the View "scrollY" property through setScrollY, moving from
            // the current offset to y.
            ValueAnimator mAnimator = ObjectAnimator.ofInt(this, "scrollY", getScrollY(), (int) (y));
            mAnimator.setDuration(500);
            animatorSet.play(mAnimator);
            animatorSet.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator arg0) {

                }

                @Override
                public void onAnimationRepeat(Animator arg0) {

                }

                @Override
                public void onAnimationEnd(Animator arg0) {
                    // Stopping the dot loop here lets the current leg finish and keeps it from
                    // restarting.
                    candonghua = false;
                    orScroll = false;
                }

                @Override
                public void onAnimationCancel(Animator arg0) {

                }
            });
            animatorSet.start();
        } else {
            // new Handler() binds to the calling thread's looper, so this branch must run on a
            // thread with a looper, such as the main thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollTo(0, (int) (y));
                    if (userView instanceof LiaoTianView) {
                        // A LiaoTianView host gets only one jump; later results animate again
                        // unless the host clears orScrollUp again.
                        orScrollUp = true;
                    }
                    candonghua = false;
                    orScroll = false;
                }
            }, duration);
        }
    }

    /**
     * Jumps to y after 10 ms without resizing content_liner; orScroll is cleared right away, not
     * after the jump.
     */
    public void endnormal_message(float y) {
        final float y1 = y;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, (int) (y1));
            }
        }, 10);
        orScroll = false;
    }

    /**
     * Only clears orScroll; y is not used and the scroll position is left as it is.
     */
    public void endnormal_huancun(final float y) {

        orScroll = false;
    }

    /**
     * Empties the layout. Removing by index shifts later children down, so one pass skips some;
     * the outer loop repeats until none remain. With 4 children, the first pass removes two, and
     * the next two passes remove one each.
     */
    public void DeleteAllByScroll(AbsoluteLayout absoluteLayout) {
        if (absoluteLayout != null && !absoluteLayout.equals(null)) {
            while (absoluteLayout.getChildCount() > 0) {
                for (int i = 0; i < absoluteLayout.getChildCount(); i++) {
                    absoluteLayout.removeViewAt(i);
                }
            }
        }
    }

    /**
     * Runs on every finger lift. It records the position, snaps back from the header or footer,
     * then starts a refresh if orStart is armed or a load-more if orLast is, provided no request
     * is in flight.
     */
    public void endScroll() {
        selfPoint = new Point(getScrollX(), getScrollY());
        endDown = true;
        startDown = true;
        if (orMove) {
            orMove = false;
            // Lifting with any of the header on screen scrolls down over 300 ms until the header
            // is exactly hidden.
            if (getScrollY() <= xiala_view.getLayoutParams().height) {
                AnimatorSet animatorSet2 = new AnimatorSet();
                ValueAnimator mAnimator2 = ObjectAnimator.ofInt(this, "scrollY", getScrollY(), (int) (xiala_view.getLayoutParams().height));
                mAnimator2.setDuration(300);
                animatorSet2.play(mAnimator2);
                animatorSet2.start();
            } else {
                if (shangla_view != null && !shangla_view.equals(null)) {
                    // With the footer on screen and more pages expected, scrolls back by the
                    // visible footer overlap, then forward by textHeight/2. With scrollY 1200,
                    // viewport 800, footer top 1850 and textHeight 40, the target is 1200 − 150 +
                    // 20 = 1070.
                    if (getScrollY() + getLayoutParams().height >= shangla_view.getTranslationY() && !none) {
                        float y = (getScrollY() + getLayoutParams().height) - shangla_view.getTranslationY();
                        AnimatorSet animatorSet2 = new AnimatorSet();
                        ValueAnimator mAnimator2 = ObjectAnimator.ofInt(this, "scrollY", getScrollY(), (int) ((getScrollY() - y) + mainActivity.textHeight / 2));
                        mAnimator2.setDuration(300);
                        animatorSet2.play(mAnimator2);
                        animatorSet2.start();
                    }
                }
            }
        }
        // Within a textHeight of the header, also smooth-scrolls to the header height after 10 ms
        // and resets the dots, whether or not this gesture moved.
        if (getScrollY() <= xiala_view.getLayoutParams().height + mainActivity.textHeight) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(0, xiala_view.getLayoutParams().height);
                    resetheader();
                }
            }, 10);
        }
        // A chat host has orScroll cleared on every lift, so a new pull is never blocked by an
        // earlier one.
        if (userView instanceof LiaoTianView) {
            orScroll = false;
        }

        // Refresh path: drops the footer, clears none, marks the coming reply as a replacement
        // through shuaxin, then sets the host to page 1 and requests.
        if (orStart && !orScroll) {
            if (shangla_view != null && !shangla_view.equals(null)) {
                content_liner.removeView(shangla_view);
                shangla_view = null;
            }
            orStart = false;
            orScroll = true;
            none = false;
            shuaxin = true;

            if (userView instanceof YouHuiJuanView) {

                ((YouHuiJuanView) userView).page = 1;
                ((YouHuiJuanView) userView).httprequest();


            } else if (userView instanceof ShiPinGuanKanView) {
                ((ShiPinGuanKanView) userView).page = 1;
                ((ShiPinGuanKanView) userView).httprequest();


            } else if (userView instanceof AllHuiFuView) {
                ((AllHuiFuView) userView).page = 1;
                ((AllHuiFuView) userView).httprequest();

            } else if (userView instanceof KeChenView) {
                ((KeChenView) userView).page = 1;
                ((KeChenView) userView).httprequest();

            } else if (userView instanceof DingDanView) {
                ((DingDanView) userView).page = 1;
                ((DingDanView) userView).httprequest();

            } else if (userView instanceof ShouCangView) {
                ((ShouCangView) userView).page = 1;
                ((ShouCangView) userView).httprequest();

            } else if (userView instanceof ZhiShiKuView) {
                ((ZhiShiKuView) userView).page = 1;
                ((ZhiShiKuView) userView).httprequest();

            } else if (userView instanceof JiaoLiuQuanView) {
                ((JiaoLiuQuanView) userView).page = 1;
                ((JiaoLiuQuanView) userView).httprequest();

            } else if (userView instanceof UserLiuYanView) {
                ((UserLiuYanView) userView).page = 1;
                ((UserLiuYanView) userView).httprequest();

            } else if (userView instanceof HuanCunView) {
                ((HuanCunView) userView).page = 1;
                ((HuanCunView) userView).httprequest();
            } else if (userView instanceof TuPianSubView) {
                ((TuPianSubView) userView).page = 1;
                ((TuPianSubView) userView).httprequest();
            } else if (userView instanceof TuiJianLiShiView) {
                ((TuiJianLiShiView) userView).page = 1;
                ((TuiJianLiShiView) userView).httprequest();
            } else if (userView instanceof TuKeChenView) {
                ((TuKeChenView) userView).page = 1;
                ((TuKeChenView) userView).httprequest();

            } else if (userView instanceof ChaXunPane) {
                // shuanxintype 0 reloads ChaXunPane by page; with 1 the image is refreshed and
                // orScroll is cleared right here, not by a later endrequest.
                if (shuanxintype == 0) {
                    ((ChaXunPane) userView).page = 1;
                    ((ChaXunPane) userView).httprequest();
                } else {
                    if (shuanxintype == 1) {
                        ((ChaXunPane) userView).reflushImage();
                        orScroll = false;
                    }
                }
            } else if (userView instanceof LiaoTianView) {
                // For the chat host, pulling down widens page by 10 and reads local data instead
                // of resetting to page 1; exceptions are printed and the lift flow goes on.
                try {
                    LiaoTianView liao = (LiaoTianView) userView;
                    liao.page = liao.page + 10;
                    liao.checkSqlData();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // A host without a refresh sends nothing, so nothing would clear orScroll.
                orScroll = false;
            }

        } else if (orLast && !orScroll) {//是否为上拉滚动

            // Load-more path: the footer is removed first, even when none then ends the method
            // with orScroll left unchanged.
            if (shangla_view != null && !shangla_view.equals(null)) {

                if (shangla_view != null && !shangla_view.equals(null)) {
                    content_liner.removeView(shangla_view);
                }
                if (none) {
                    return;
                }
                orScroll = true;
                // Marks the reply as an append, so endrequest leaves none as it is.
                shuaxin = false;

                if (userView instanceof YouHuiJuanView) {

                    ((YouHuiJuanView) userView).page = ((YouHuiJuanView) userView).page + 1;
                    ((YouHuiJuanView) userView).httprequest();

                } else if (userView instanceof ShiPinGuanKanView) {

                    ((ShiPinGuanKanView) userView).page = ((ShiPinGuanKanView) userView).page + 1;
                    ((ShiPinGuanKanView) userView).httprequest();

                } else if (userView instanceof AllHuiFuView) {
                    ((AllHuiFuView) userView).page = ((AllHuiFuView) userView).page + 1;
                    ((AllHuiFuView) userView).httprequest();

                } else if (userView instanceof DingDanView) {
                    ((DingDanView) userView).page = ((DingDanView) userView).page + 1;
                    ((DingDanView) userView).httprequest();

                } else if (userView instanceof ShouCangView) {
                    ((ShouCangView) userView).page = ((ShouCangView) userView).page + 1;
                    ((ShouCangView) userView).httprequest();

                } else if (userView instanceof ZhiShiKuView) {
                    ((ZhiShiKuView) userView).page = ((ZhiShiKuView) userView).page + 1;
                    ((ZhiShiKuView) userView).httprequest();

                } else if (userView instanceof ZhiShiKuSubView) {
                    ((ZhiShiKuSubView) userView).page = ((ZhiShiKuSubView) userView).page + 1;
                    ((ZhiShiKuSubView) userView).httprequest();

                } else if (userView instanceof JiaoLiuQuanView) {
                    ((JiaoLiuQuanView) userView).page = ((JiaoLiuQuanView) userView).page + 1;
                    ((JiaoLiuQuanView) userView).httprequest();

                } else if (userView instanceof UserLiuYanView) {
                    ((UserLiuYanView) userView).page = ((UserLiuYanView) userView).page + 1;
                    ((UserLiuYanView) userView).httprequest();

                } else if (userView instanceof HuanCunView) {
                    ((HuanCunView) userView).page = ((HuanCunView) userView).page + 1;
                    ((HuanCunView) userView).httprequest();

                } else if (userView instanceof JiSuanJieSaoPane) {
                    // canscroll gates paging for this host; when it is false the in-flight flag is
                    // cleared at once.
                    if (canscroll) {
                        ((JiSuanJieSaoPane) userView).page = ((JiSuanJieSaoPane) userView).page + 1;
                        ((JiSuanJieSaoPane) userView).httprequest();
                    } else {
                        orScroll = false;
                    }
                } else if (userView instanceof KeChenView) {
                    ((KeChenView) userView).page = ((KeChenView) userView).page + 1;
                    ((KeChenView) userView).httprequest();

                } else if (userView instanceof KeChenShouSuoPane) {
                    ((KeChenShouSuoPane) userView).page = ((KeChenShouSuoPane) userView).page + 1;
                    ((KeChenShouSuoPane) userView).httprequest();

                } else if (userView instanceof ZhiShiKuShouSuoPane) {
                    ((ZhiShiKuShouSuoPane) userView).page = ((ZhiShiKuShouSuoPane) userView).page + 1;
                    ((ZhiShiKuShouSuoPane) userView).httprequest();

                } else if (userView instanceof ShiPingShouSuoPane) {
                    ((ShiPingShouSuoPane) userView).page = ((ShiPingShouSuoPane) userView).page + 1;
                    ((ShiPingShouSuoPane) userView).httprequest();

                } else if (userView instanceof ChaXunPane) {
                    // ChaXunPane pages only in mode 0; in other modes the flag is cleared with no
                    // request.
                    if (shuanxintype == 0) {
                        ((ChaXunPane) userView).page = ((ChaXunPane) userView).page + 1;
                        ((ChaXunPane) userView).httprequest();
                    } else {
                        orScroll = false;
                    }
                } else if (userView instanceof MoDouView) {

                    ((MoDouView) userView).page = ((MoDouView) userView).page + 1;
                    ((MoDouView) userView).httprequest();

                } else if (userView instanceof YouHuiPushView) {

                    ((YouHuiPushView) userView).page = ((YouHuiPushView) userView).page + 1;
                    ((YouHuiPushView) userView).httprequest();

                } else if (userView instanceof XiTongPushView) {

                    ((XiTongPushView) userView).page = ((XiTongPushView) userView).page + 1;
                    ((XiTongPushView) userView).httprequest();

                } else if (userView instanceof MoYinDongTai) {

                    ((MoYinDongTai) userView).page = ((MoYinDongTai) userView).page + 1;
                    ((MoYinDongTai) userView).httprequest();

                } else if (userView instanceof SheJiaoPushView) {

                    ((SheJiaoPushView) userView).page = ((SheJiaoPushView) userView).page + 1;
                    ((SheJiaoPushView) userView).httprequest();

                } else if (userView instanceof TuiJianLiShiView) {

                    ((TuiJianLiShiView) userView).page = ((TuiJianLiShiView) userView).page + 1;
                    ((TuiJianLiShiView) userView).httprequest();

                } else if (userView instanceof TuKeChenView) {

                    ((TuKeChenView) userView).page = ((TuKeChenView) userView).page + 1;
                    ((TuKeChenView) userView).httprequest();

                } else if (userView instanceof TuPianSubView) {
                    ((TuPianSubView) userView).page = ((TuPianSubView) userView).page + 1;
                    ((TuPianSubView) userView).httprequest();
                } else {
                    // A host without paging sends nothing, so nothing would clear orScroll.
                    orScroll = false;
                }
            }
        }
    }

    /**
     * Set by the constructor: 0 means paged requests and 1 means an image refresh on pull-down,
     * used only for ChaXunPane hosts.
     */
    public int shuanxintype = 0;

    /**
     * Holds the header at translationY 0, then the host's items, then the footer; every child is
     * placed by translation.
     */
    public AbsoluteLayout content_liner;
    public AbsoluteLayout shangla_view;
    public AbsoluteLayout xiala_view;

    /**
     * True while the pending reply replaces the list; endrequest then clears none so paging opens
     * again.
     */
    public boolean shuaxin = true;

    /**
     * Placeholders added by showNone, kept so the next call can remove them first.
     */
    private ImageView noneImg = null;
    private TextView noneTxt = null;

    /**
     * Gates load-more for JiSuanJieSaoPane hosts only.
     */
    public boolean canscroll = true;

    class scroll extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }
}
