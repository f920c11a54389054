/*
 * Supplies reusable slide, rotate and scale animations for the app's screens, each built as an
 * AnimatorSet on one view property and started at once. Close animations push a screen off the
 * bottom or right edge. When a close ends, the screen is handed to mainActivity.DeleteAll and, if
 * asked, detached from its parent. Open animations slide a screen in while nudging the previous
 * one aside. Several methods call mainActivity.showstate before moving anything, and some clear
 * mainActivity.KeyDown when the motion finishes. Views passed in as triggers are disabled for the
 * whole animation, so they cannot fire again midway.
 */
package com.e.dhxx.donghua;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.e.dhxx.MainActivity;
import com.e.dhxx.http.ImageRequest;
import com.e.dhxx.view.kechen.KeChenXiangView;
import com.e.dhxx.view.kechen.ShiPinGuanKanView;
import com.e.dhxx.view.zhifu.GouMaiView;

public class SY_anminate {

    private MainActivity mainActivity;
    /**
     * Duration in milliseconds for the methods that read it. It defaults to 300, and the
     * two-argument constructor overrides it. OpenAndClosePhotoButton, the vertical open/close
     * helpers, the rotation, the keyboard shift and the scale chain use fixed durations instead.
     */
    private int timer=300;


    public SY_anminate(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public SY_anminate(MainActivity mainActivity,int timer) {
        this.mainActivity = mainActivity;
        this.timer=timer;
    }


    //键盘下按的下退键的动画
    public void keydownzuoyou_close(final ViewGroup group, final boolean isremove){
        // Decides showstate before the slide starts. When closing a ShiPinGuanKanView or
        // GouMaiView while mainActivity.keChenXiangView exists and still has children,
        // showstate(true) is used and that view is raised so it sits on top. Every other case,
        // including a null keChenXiangView, uses showstate(false).
        if(group instanceof ShiPinGuanKanView||group instanceof GouMaiView){
            if(mainActivity.keChenXiangView!=null){
                if(mainActivity.keChenXiangView.getChildCount()>0){
                    mainActivity.showstate(true);
                    mainActivity.keChenXiangView.bringToFront();
                }else{
                    mainActivity.showstate(false);
                }
            }else{
                mainActivity.showstate(false);
            }
        }else{
            mainActivity.showstate(false);
        }

        AnimatorSet animatorSet=new AnimatorSet();
        // The slide always starts at translationY 0, even if the group was offset, and ends one
        // full screen height mainh lower.
        ObjectAnimator translation=ObjectAnimator.ofFloat(group,"translationY",0,mainActivity.mainh).setDuration(timer);
        animatorSet.play(translation);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleanup waits for the slide to finish, so the group stays drawn while it moves.
                // DeleteAll runs first. Then, only if isremove, the group is detached; the parent
                // check covers a group that is already removed.
                mainActivity.DeleteAll(group,0);
                if(isremove){
                    // removeViewInLayout detaches the child without the layout request that
                    // removeView would make.
                    if(group.getParent()!=null){
                        ((ViewGroup)group.getParent()).removeViewInLayout(group);
                    }
                }
                // KeyDown stays set for the whole slide and is cleared only here. Among the close
                // methods, only this one resets it.
                mainActivity.KeyDown=false;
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

    //左右关闭动画1
    public void zuoyou_close1(final ViewGroup group, final boolean isremove){
        // Same downward slide and end-of-animation cleanup as zuoyou_close, but showstate is left
        // untouched and no view is raised.
        AnimatorSet animatorSet=new AnimatorSet();
        ObjectAnimator translation=ObjectAnimator.ofFloat(group,"translationY",0,mainActivity.mainh).setDuration(timer);
        animatorSet.play(translation);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mainActivity.DeleteAll(group,0);
                if(isremove){
                    if(group.getParent()!=null){
                        ((ViewGroup)group.getParent()).removeViewInLayout(group);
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

    //左右关闭动画
    public void zuoyou_close(final ViewGroup group, final boolean isremove){
        // Uses the same showstate choice as keydownzuoyou_close; the only difference is that
        // KeyDown is not reset at the end.
        if(group instanceof ShiPinGuanKanView||group instanceof GouMaiView){
            if(mainActivity.keChenXiangView!=null){
                if(mainActivity.keChenXiangView.getChildCount()>0){
                    mainActivity.showstate(true);
                    mainActivity.keChenXiangView.bringToFront();
                }else{
                    mainActivity.showstate(false);
                }
            }else{
                mainActivity.showstate(false);
            }
        }else{
            mainActivity.showstate(false);
        }

        AnimatorSet animatorSet=new AnimatorSet();
        ObjectAnimator translation=ObjectAnimator.ofFloat(group,"translationY",0,mainActivity.mainh).setDuration(timer);
        animatorSet.play(translation);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mainActivity.DeleteAll(group,0);
                if(isremove){
                    if(group.getParent()!=null){
                        ((ViewGroup)group.getParent()).removeViewInLayout(group);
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

    //重置上一个
    public void zuoyou_reset(final ViewGroup group, final boolean isremove){
        AnimatorSet animatorSet=new AnimatorSet();
        // Animates translationX from its current value back to 0, with no end callback, returning
        // the group to its resting horizontal position.
        ObjectAnimator translation=ObjectAnimator.ofFloat(group,"translationX",group.getTranslationX(),(float)0).setDuration(timer);
        animatorSet.play(translation);
        animatorSet.start();
    }

    //左右关闭2
    public void zuoyou_close2(final ViewGroup group, final boolean isremove){
        if(group instanceof ShiPinGuanKanView||group instanceof GouMaiView){
            if(mainActivity.keChenXiangView!=null){
                if(mainActivity.keChenXiangView.getChildCount()>0){
                    mainActivity.showstate(true);
                    mainActivity.keChenXiangView.bringToFront();
                }else{
                    mainActivity.showstate(false);
                }
            }else{
                mainActivity.showstate(false);
            }
        }else{
            mainActivity.showstate(false);
        }

        AnimatorSet animatorSet=new AnimatorSet();
        // Slides right from the current translationX to mainw, so a screen already partly shifted
        // continues from where it is. For example, at 200 px with mainw 1080 it travels the
        // remaining 880 px in timer ms.
        ObjectAnimator translation=ObjectAnimator.ofFloat(group,"translationX",group.getTranslationX(),mainActivity.mainw).setDuration(timer);
        animatorSet.play(translation);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mainActivity.DeleteAll(group,0);
                if(isremove){
                    if(group.getParent()!=null){
                        ((ViewGroup)group.getParent()).removeViewInLayout(group);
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

    //移动，编辑框
    public void bianji_move(final View group,final View sender, float w1, float w2){
        // sender is disabled before the move and re-enabled in onAnimationEnd, so repeated taps
        // cannot stack overlapping moves. w1 and w2 are absolute translationX values, not offsets.
        sender.setEnabled(false);
        AnimatorSet animatorSet=new AnimatorSet();
        ObjectAnimator translation=ObjectAnimator.ofFloat(group,"translationX",w1,w2).setDuration(timer);
        animatorSet.play(translation);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                sender.setEnabled(true);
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

    //左右隐藏
    public void zuoyou_hidden(final ViewGroup v,final float w,final View v2){
        // v2 is optional. When given, it is disabled until the end. After v slides from 0 to w it
        // becomes GONE, so it no longer takes space or input, and KeyDown is cleared.
        if(v2!=null)
            v2.setEnabled(false);
        AnimatorSet animatorSet=new AnimatorSet();
        ObjectAnimator translation=ObjectAnimator.ofFloat(v,"translationX",0,w).setDuration(timer);
        animatorSet.play(translation);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mainActivity.KeyDown=false;
                if(v2!=null)
                    v2.setEnabled(true);
                v.setVisibility(View.GONE);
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

    //打开关闭按钮
    public void OpenAndClosePhotoButton(final ViewGroup v,float y1,final float y2, final View v2){
        // Unlike zuoyou_hidden, v2 is dereferenced without a check, so callers must pass a view.
        v2.setEnabled(false);
        AnimatorSet animatorSet=new AnimatorSet();
        // Runs a fixed 300 ms rather than timer.
        ObjectAnimator translation=ObjectAnimator.ofFloat(v,"translationY",y1,y2).setDuration(300);
        animatorSet.play(translation);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                v2.setEnabled(true);
                // A slide ending at exactly mainh counts as a close: the view goes to DeleteAll
                // and is removed from mainActivity.frameLayout. Any other target, such as 0 when
                // opening, leaves it in place.
                if(y2==mainActivity.mainh){
                    mainActivity.DeleteAll(v,0);
                    mainActivity.frameLayout.removeView(v);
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

    //点击时切换动画,打开另一个view
    public void zuoyou_open1(final ViewGroup v, final ViewGroup v2, float translationX, final View v3){
        // The incoming view v is first placed at translationX, for example mainw to enter from the
        // right, and its vertical offset is cleared. This brings back a view that an earlier
        // downward close left at mainh. It then slides to 0.
        v.setTranslationX(translationX);
        if(v3!=null){
            v3.setEnabled(false);
        }
        AnimatorSet animatorSet=new AnimatorSet();
        v.setTranslationY(0);
        ObjectAnimator translation=ObjectAnimator.ofFloat(v,"translationX",translationX,0).setDuration(timer);

        if(v2!=null) {
            // The outgoing view v2 shifts left by textHeight alongside the entry. onAnimationEnd
            // snaps it back to 0, so it is not left offset underneath.
            ObjectAnimator translation2 = ObjectAnimator.ofFloat(v2, "translationX", 0, -mainActivity.textHeight).setDuration(timer);
            animatorSet.play(translation).with(translation2);
        }else {
            animatorSet.play(translation);
        }
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if(v3!=null)
                    v3.setEnabled(true);

                if(v2!=null)
                    v2.setTranslationX(0);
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

    //点击时切换动画,打开另一个view
    public void zuoyou_open(final ViewGroup v, final ViewGroup v2, float translationX,final  View v3){
        // Does the same as zuoyou_open1, but first chooses showstate: true when the incoming view
        // is a KeChenXiangView. Otherwise showstate is false and mainActivity.frameLayout is
        // raised to the front.
        if(v instanceof KeChenXiangView){
            mainActivity.showstate(true);
        }else {
            mainActivity.showstate(false);
            mainActivity.frameLayout.bringToFront();
        }

        v.setTranslationX(translationX);
        if(v3!=null){
            v3.setEnabled(false);
        }
        AnimatorSet animatorSet=new AnimatorSet();
        v.setTranslationY(0);
        ObjectAnimator translation=ObjectAnimator.ofFloat(v,"translationX",translationX,0).setDuration(timer);

        if(v2!=null) {
            ObjectAnimator translation2 = ObjectAnimator.ofFloat(v2, "translationX", 0, -mainActivity.textHeight).setDuration(timer);
            animatorSet.play(translation).with(translation2);
        }else {
            animatorSet.play(translation);
        }
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if(v3!=null)
                    v3.setEnabled(true);

                if(v2!=null)
                    v2.setTranslationX(0);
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

    //上下打开效果
    public void createDownUp_openView(final ViewGroup v){
        AnimatorSet animatorSet=new AnimatorSet();
        // The view starts one full layout height below its resting place and rises to 0. The start
        // is the raw layout height, so the view needs an explicit pixel height; MATCH_PARENT or
        // WRAP_CONTENT would give -1 or -2.
        ObjectAnimator translation=ObjectAnimator.ofFloat(v,"translationY",v.getLayoutParams().height,0).setDuration(300);
        animatorSet.play(translation);
        animatorSet.start();
    }

    //向下关闭动画
    public void createDownAnminate(final ViewGroup v,final boolean del){
        AnimatorSet animatorSet=new AnimatorSet();
        // Drops from wherever the view currently sits to its own layout height. It is then handed
        // to DeleteAll and, only if del, removed from mainActivity.frameLayout.
        ObjectAnimator translation=ObjectAnimator.ofFloat(v,"translationY",v.getTranslationY(),v.getLayoutParams().height).setDuration(300);
        animatorSet.play(translation);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mainActivity.DeleteAll(v,0);
                if(del)mainActivity.frameLayout.removeView(v);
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

    //向上打开动画
    public void createUpAnminate(final ViewGroup v){
        AnimatorSet animatorSet=new AnimatorSet();
        // The same rise as createDownUp_openView; its listener performs no actions.
        ObjectAnimator translation=ObjectAnimator.ofFloat(v,"translationY",v.getLayoutParams().height,0).setDuration(300);
        animatorSet.play(translation);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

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

    //选中分类，旋转动画
    public void createRotateAnminate_fenlei(final ImageRequest imageRequest, final String http, float roat){
        AnimatorSet animatorSet=new AnimatorSet();
        // Rotates from the current rotation to the absolute angle roat in degrees, so calling with
        // 180 and later 0 turns it over and back. The image is reloaded through
        // mainActivity.createImage only after the turn ends.
        ObjectAnimator rotate=ObjectAnimator.ofFloat(imageRequest,"rotation",imageRequest.getRotation(),roat).setDuration(300);
        animatorSet.play(rotate);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mainActivity.createImage(imageRequest,http,false);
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

    public void createKeyBordAnminate(int v,ViewGroup v2){
        AnimatorSet animatorSet=new AnimatorSet();
        // Moves v2 vertically from its present offset to the absolute translationY v, in pixels.
        // Because it starts where the view is, a repeated call retargets smoothly instead of
        // jumping.
        ObjectAnimator rotate=ObjectAnimator.ofFloat(v2,"translationY",v2.getTranslationY(),v).setDuration(300);
        animatorSet.play(rotate);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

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


    public void StartScaleXiao(final View view){

        // Second step of the pop-in chain: shrinks from 1.1 to 0.9 on both axes in 100 ms, then
        // StartScaleMiddle settles it. Called alone, the view snaps to 1.1 first, because the
        // start value is fixed.
        ObjectAnimator object1 = ObjectAnimator.ofFloat(view, "scaleX",1.1f, 0.9f).setDuration(100);
        ObjectAnimator object2 = ObjectAnimator.ofFloat(view, "scaleY",1.1f, 0.9f).setDuration(100);

        AnimatorSet animatorSet1=new AnimatorSet();
        // with() runs scaleX and scaleY together, so the view resizes uniformly.
        animatorSet1.play(object1).with(object2);
        animatorSet1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                StartScaleMiddle(view);
            }

        });
        animatorSet1.start();
    }

    //打开
    public void StartScaleDa(final View view){

        // Entry point of a three-step bounce: 0.1 to 1.1 in 300 ms, then 1.1 to 0.9 and 0.9 to 1.0
        // at 100 ms each. That is 500 ms in total, ending at normal scale. Because every step has
        // fixed start values, the view jumps to 0.1 whatever its current scale.
        ObjectAnimator object1 = ObjectAnimator.ofFloat(view, "scaleX",0.1f, 1.1f).setDuration(300);
        ObjectAnimator object2 = ObjectAnimator.ofFloat(view, "scaleY",0.1f, 1.1f).setDuration(300);

        AnimatorSet animatorSet1=new AnimatorSet();
        animatorSet1.play(object1).with(object2);
        animatorSet1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                StartScaleXiao(view);
            }
        });
        animatorSet1.start();
    }

    public void StartScaleMiddle(final View view){
        // Final step, 0.9 back to 1.0. Nothing follows, so the chain ends with the view at its
        // natural size.
        ObjectAnimator object1 = ObjectAnimator.ofFloat(view, "scaleX",0.9f, 1.0f).setDuration(100);
        ObjectAnimator object2 = ObjectAnimator.ofFloat(view, "scaleY",0.9f, 1.0f).setDuration(100);

        AnimatorSet animatorSet1=new AnimatorSet();
        animatorSet1.play(object1).with(object2);
        animatorSet1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

        });
        animatorSet1.start();
    }

}
