/*
 * Shows a dimmed full-size overlay with two round buttons that fly in along curved paths. The
 * buttons let the user choose between a plain purchase and a group purchase of one course.
 * setkechenjson stores the course fields as JSON together with the parent view, and it must run
 * before createComponent: every click handler reads supview, and the purchase handler reads
 * kechenjson back out to fill a new GouMaiView. createComponent also needs this view's layout
 * params to be set already, because the backdrop size, start points and resting spots all come
 * from its width and height. The two recursive animation methods read the resting coordinates that
 * createComponent computes, through the goucx, goucy and pincx fields.
 */
package com.e.dhxx.view.zhifu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.PointF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.donghua.SY_anminate;
import com.e.dhxx.view.gongju.chaxun.ChaXunSubSubView;
import com.e.dhxx.view.gongju.chaxun.ChaXunSubView;
import com.e.dhxx.view.gongju.jisuan.JiSuanSubView;
import com.e.dhxx.view.gongju.tupian.TuPianSubSubView;

import org.json.JSONObject;

public class ChooserShopView extends AbsoluteLayout implements View.OnTouchListener {
    private MainActivity mainActivity;
    /**
     * Semi-transparent backdrop covering the whole overlay; tapping it removes the overlay from
     * supview.
     */
    public View bkView;
    /**
     * Course fields packed by setkechenjson and read back key by key by the plain-purchase
     * handler.
     */
    public JSONObject kechenjson;
    /**
     * Parent that holds this overlay; the overlay is removed from it on every choice, and it
     * receives the group-buy call.
     */
    public View supview;

    public ChooserShopView(MainActivity mainActivity) {
        super(mainActivity);
        this.mainActivity = mainActivity;
    }

    /**
     * Packs the nine strings into a fresh JSONObject, replacing any earlier one, and then keeps
     * supview. A null argument leaves its key absent, so the purchase handler's getString for that
     * key throws into that handler's catch. If a put fails, the exception is only printed and
     * supview stays unset.
     */
    public void setkechenjson(String title,
                              String pricesum,
                              String vipprice,
                              String movieimg,
                              String zhuanyetype,
                              String suoshu,
                              String type,
                              String infos,
                              String createtime,
                              View supview) {
        try {
            kechenjson = new JSONObject();
            kechenjson.put("title", title);
            kechenjson.put("pricesum", pricesum);
            kechenjson.put("vipprice", vipprice);
            kechenjson.put("movieimg", movieimg);
            kechenjson.put("zhuanyetype", zhuanyetype);
            kechenjson.put("suoshu", suoshu);
            kechenjson.put("type", type);
            kechenjson.put("infos", infos);
            kechenjson.put("createtime", createtime);
            this.supview = supview;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the backdrop and both buttons, wires their clicks and starts the fly-in. When nomai
     * is true, the plain-purchase button is greyed out and disabled while group buy stays active.
     */
    public void createComponent(boolean nomai) {
        bkView = new View(mainActivity);
        // The backdrop takes this view's own layout size, so layout params must be set before this
        // call; otherwise getLayoutParams() returns null.
        addView(bkView, getLayoutParams().width, getLayoutParams().height);
        bkView.setBackgroundColor(getResources().getColor(R.color.shenhei));
        bkView.setAlpha(0.6f);
        bkView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) supview).removeView(ChooserShopView.this);
            }
        });

        TextView gouc = new TextView(mainActivity);
        mainActivity.createText_3(gouc, "裸购", LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize, Gravity.CENTER, this, true, false);
        // The button is a circle whose diameter is 2.1 times the measured label width. The 0,0
        // position is overridden by the translations set further down.
        gouc.setLayoutParams(new AbsoluteLayout.LayoutParams((int) (mainActivity.getRealWidth(gouc) * 2.1), (int) (mainActivity.getRealWidth(gouc) * 2.1), 0, 0));
        mainActivity.setCornerRadius(gouc.getLayoutParams().height / 2, gouc, getResources().getColor(R.color.juhuangse));
        gouc.setTextColor(getResources().getColor(R.color.white_overlay));

        TextView pintuan = new TextView(mainActivity);
        mainActivity.createText_3(pintuan, "拼团", LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize, Gravity.CENTER, this, true, false);
        // Sized from gouc's label rather than its own, so both circles get the same diameter.
        pintuan.setLayoutParams(new AbsoluteLayout.LayoutParams((int) (mainActivity.getRealWidth(gouc) * 2.1), (int) (mainActivity.getRealWidth(gouc) * 2.1), 0, 0));
        mainActivity.setCornerRadius(pintuan.getLayoutParams().height / 2, pintuan, getResources().getColor(R.color.qianlan_overlay));
        pintuan.setTextColor(getResources().getColor(R.color.white_overlay));

        gouc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ((ViewGroup) supview).removeViewInLayout(ChooserShopView.this);

                    //购买页
                    mainActivity.gouMaiView = new GouMaiView(mainActivity);
                    mainActivity.frameLayout.addView(mainActivity.gouMaiView, mainActivity.mainw, mainActivity.mainh);
                    mainActivity.gouMaiView.setkechenjson(kechenjson.getString("title"),
                            kechenjson.getString("pricesum"),
                            kechenjson.getString("vipprice"),
                            kechenjson.getString("movieimg"),
                            kechenjson.getString("zhuanyetype"),
                            kechenjson.getString("suoshu"),
                            kechenjson.getString("type"),
                            kechenjson.getString("infos"),
                            kechenjson.getString("createtime"),
                            supview, "");
                    mainActivity.gouMaiView.createComponent();

                    SY_anminate syAnminate = new SY_anminate(mainActivity);
                    syAnminate.zuoyou_open(mainActivity.gouMaiView, (ViewGroup) supview, mainActivity.mainw, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // A disabled view does not deliver clicks, so the purchase handler above never runs when
        // nomai is true.
        if (nomai) {
            gouc.setEnabled(false);
            mainActivity.setCornerRadius(gouc.getLayoutParams().height / 2, gouc, getResources().getColor(R.color.shenhuise_overlay));
            gouc.setTextColor(getResources().getColor(R.color.qianhuise_overlay));
        }
        pintuan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) supview).removeViewInLayout(ChooserShopView.this);

                // Dispatches on the parent's concrete class: each of the four known parents gets
                // showCanTuan set before showCanTuanClick is called. Any other parent just loses
                // the overlay and nothing else happens.
                if (supview instanceof JiSuanSubView) {
                    ((JiSuanSubView) supview).showCanTuan = true;
                    ((JiSuanSubView) supview).showCanTuanClick();
                } else if (supview instanceof ChaXunSubView) {
                    ((ChaXunSubView) supview).showCanTuan = true;
                    ((ChaXunSubView) supview).showCanTuanClick();
                } else if (supview instanceof ChaXunSubSubView) {
                    ((ChaXunSubSubView) supview).showCanTuan = true;
                    ((ChaXunSubSubView) supview).showCanTuanClick();
                } else if (supview instanceof TuPianSubSubView) {
                    ((TuPianSubSubView) supview).showCanTuan = true;
                    ((TuPianSubSubView) supview).showCanTuanClick();
                }
            }
        });

        // The start points lie outside the visible area: the plain button sits fully left of the
        // left edge, the group button at the right edge, and both at the bottom edge.
        gouc.setTranslationX(-gouc.getLayoutParams().width);
        gouc.setTranslationY(getLayoutParams().height);
        pintuan.setTranslationX(getLayoutParams().width);
        pintuan.setTranslationY(getLayoutParams().height);

        // Centers the pair with a gap of textHeight/2 and lifts it one button height above the
        // vertical middle. With a width of 1080, a button size of 200 and textHeight 60, goucx is
        // (1080-400-30)/2 = 325 and pincx is 325+200+30 = 555, so the pair spans 325 to 755 around
        // 540. With a height of 1920, goucy is (1920-200)/2-200 = 660.
        goucx = (getLayoutParams().width - gouc.getLayoutParams().width * 2 - mainActivity.textHeight / 2) / 2;
        goucy = (getLayoutParams().height - gouc.getLayoutParams().height) / 2 - gouc.getLayoutParams().height;
        pincx = goucx + gouc.getLayoutParams().width + mainActivity.textHeight / 2;

        // Each path starts from the button's current translation, which is also passed as the
        // curve's start point.
        startDongHua(gouc.getTranslationX(), gouc, gouc.getTranslationX(), gouc.getTranslationY());
        startDongHua1(pintuan.getTranslationX(), pintuan, pintuan.getTranslationX(), pintuan.getTranslationY());
    }

    /**
     * Resting spots written by createComponent before the animations start and read when each
     * fly-in ends. goucy is used by both buttons, so they settle on one line.
     */
    private float goucx = 0;
    private float goucy = 0;
    private float pincx = 0;

    /**
     * Moves view one hop of textHeight/2 to the right per call. Its y comes from
     * MainActivity.getYFromBezierPath for a curve that starts at (startcx, startcy), with the
     * other two points both half the overlay width to the right at one eighth of its height. Each
     * hop is a 1 ms animation whose end callback calls this method again with the new x.
     */
    public void startDongHua(float srcx, final TextView view, final float startcx, final float startcy) {
        final float cxlen = getLayoutParams().width;
        final int cylen = getLayoutParams().height;
        // cylen / 8 is integer division; for example, 1920 gives 240 and 1000 gives 125.
        final float cy = cylen / 8;

        final float newx = srcx + mainActivity.textHeight / 2;

        float newy = mainActivity.getYFromBezierPath(newx, new PointF(startcx, startcy), new PointF(startcx + cxlen / 2, cy), new PointF(startcx + cxlen / 2, cy));

        ObjectAnimator a = ObjectAnimator.ofFloat(view, "translationX", (new float[]{view.getTranslationX(), newx}));
        a.setDuration(1);
        ObjectAnimator b = ObjectAnimator.ofFloat(view, "translationY", (new float[]{view.getTranslationY(), newy}));
        b.setDuration(1);
        AnimatorSet animUp = new AnimatorSet();
        animUp.play(a).with(b);
        animUp.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Recursion stops at the first x past the overlay's middle. For example, starting
                // at -200 with hops of 30 and a width of 1080, that is the 25th hop, at 550. The
                // button then glides for 300 ms to goucx, goucy and shakes.
                if (newx > cxlen / 2) {
                    ObjectAnimator a = ObjectAnimator.ofFloat(view, "translationX", (new float[]{view.getTranslationX(), goucx}));
                    a.setDuration(300);
                    ObjectAnimator b = ObjectAnimator.ofFloat(view, "translationY", (new float[]{view.getTranslationY(), goucy}));
                    b.setDuration(300);
                    AnimatorSet animUp = new AnimatorSet();
                    animUp.play(a).with(b);
                    animUp.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // The shake moves textHeight/4 each way for 50 ms and plays three
                            // times in total, back and forth through REVERSE. A TranslateAnimation
                            // only offsets drawing and leaves the translation properties at the
                            // resting spot.
                            TranslateAnimation translateAnimation = new TranslateAnimation(-mainActivity.textHeight / 4, mainActivity.textHeight / 4, 0, 0);
                            translateAnimation.setInterpolator(new OvershootInterpolator());
                            translateAnimation.setDuration(50);
                            translateAnimation.setRepeatCount(2);
                            translateAnimation.setRepeatMode(Animation.REVERSE);
                            view.startAnimation(translateAnimation);
                        }
                    });
                    animUp.start();
                } else {
                    startDongHua(newx, view, startcx, startcy);
                }
            }
        });
        animUp.start();
    }

    /**
     * Mirror of startDongHua for the group button. x falls by textHeight/2 per hop from the right
     * edge, and the curve's other points lie half the width to the left. Recursion ends at the
     * first x below the middle, after which the button settles at pincx, goucy and shakes.
     */
    public void startDongHua1(float srcx, final TextView view, final float startcx, final float startcy) {
        final float cxlen = getLayoutParams().width;
        final int cylen = getLayoutParams().height;
        final float cy = cylen / 8;
        final float cx = cxlen / 2;

        final float newx = srcx - mainActivity.textHeight / 2;

        float newy = mainActivity.getYFromBezierPath(newx, new PointF(startcx, startcy), new PointF(startcx - cxlen / 2, cy), new PointF(startcx - cx, cy));

        ObjectAnimator a = ObjectAnimator.ofFloat(view, "translationX", (new float[]{view.getTranslationX(), newx}));
        a.setDuration(1);
        ObjectAnimator b = ObjectAnimator.ofFloat(view, "translationY", (new float[]{view.getTranslationY(), newy}));
        b.setDuration(1);
        AnimatorSet animUp = new AnimatorSet();
        animUp.play(a).with(b);
        animUp.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (newx < cxlen / 2) {
                    ObjectAnimator a = ObjectAnimator.ofFloat(view, "translationX", (new float[]{view.getTranslationX(), pincx}));
                    a.setDuration(300);
                    ObjectAnimator b = ObjectAnimator.ofFloat(view, "translationY", (new float[]{view.getTranslationY(), goucy}));
                    b.setDuration(300);
                    AnimatorSet animUp = new AnimatorSet();
                    animUp.play(a).with(b);
                    animUp.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            TranslateAnimation translateAnimation = new TranslateAnimation(-mainActivity.textHeight / 4, mainActivity.textHeight / 4, 0, 0);
                            translateAnimation.setInterpolator(new OvershootInterpolator());
                            translateAnimation.setDuration(50);
                            translateAnimation.setRepeatCount(2);
                            translateAnimation.setRepeatMode(Animation.REVERSE);
                            view.startAnimation(translateAnimation);
                        }
                    });
                    animUp.start();
                } else {
                    startDongHua1(newx, view, startcx, startcy);
                }
            }
        });
        animUp.start();
    }

    /**
     * Reports every touch it receives as handled.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
