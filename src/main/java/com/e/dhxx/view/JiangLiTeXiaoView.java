/*
 * Plays a reward effect on a transparent overlay. A rounded bubble holding a bean icon, "+value"
 * and a congratulation line moves from a point near the given view to the overlay's centre and
 * shakes. A second bean icon then hops left along an arc, and finally the icon and bubble fade out
 * and are removed. Each stage starts in the end listener of the one before: startDonghua1 runs the
 * move, the shake's end calls startDonghua1next, and that method calls itself once per small step
 * and then starts the fade. The bubble field is shared by every stage, and the Bezier helpers turn
 * each step's x into the arc's y.
 */
package com.e.dhxx.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.PointF;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;

public class JiangLiTeXiaoView extends ConstraintLayout implements View.OnTouchListener {
    private MainActivity mainActivity;
    /**
     * Holds the bubble from the latest startDonghua1 call; the final fade and removal act on
     * whichever bubble this field holds when the arc ends.
     */
    private ConstraintLayout bubble;
    public JiangLiTeXiaoView(MainActivity mainActivity) {
        super(mainActivity);
        this.mainActivity=mainActivity;
        this.setBackgroundColor(getResources().getColor(R.color.transparent));
        setOnTouchListener(this);
    }
    //延时1秒后开始奖励动画.
    public void yanshidonghua(View view,String value){
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one; startDonghua1 then runs on that thread after 1000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startDonghua1(view,value);
            }
        },1*1000);
    }
    public void startDonghua1(View view,String value){
        this.setVisibility(VISIBLE);
        this.bringToFront();
        float vx=view.getTranslationX();
        float vy=view.getTranslationY();
        // The view's translations are mapped into this overlay's coordinates by an activity
        // helper, and the result is the bubble's starting point.
        PointF pointF=mainActivity.getDescendantCoordRelativeToSelf(view,new float[]{vx,vy});
        bubble=new ConstraintLayout(mainActivity);
        //todo:给bubble设置背景.
        this.addView(bubble,ConstraintLayout.LayoutParams.WRAP_CONTENT,(int)(1.5*mainActivity.textHeight));
        mainActivity.setCornerRadius(mainActivity.textHeight,bubble,getResources().getColor(R.color.backcolor_overlay));
        //todo:设置bubble的位置.
        bubble.setTranslationX(pointF.x);//todo:默认位置.
        // Subtracting mainActivity.stateHeight and the view's layout-param height starts the
        // bubble one view height above the mapped point.
        bubble.setTranslationY(pointF.y-mainActivity.stateHeight-view.getLayoutParams().height);
        AppCompatImageView imageView=new AppCompatImageView(mainActivity);
        bubble.addView(imageView,mainActivity.textHeight,mainActivity.textHeight);
        imageView.setTranslationX(mainActivity.textHeight/2);
        // The icon is centred in the bubble's height, for example textHeight 40 gives a bubble 60
        // tall, an icon 40 tall and an offset of 10.
        imageView.setTranslationY((bubble.getLayoutParams().height-imageView.getLayoutParams().height)/2);
        mainActivity.createImage(imageView,"img/douzi.png",false);
        TextView textView=new TextView(mainActivity);
        mainActivity.createText_3(textView,"+"+value,ViewGroup.LayoutParams.WRAP_CONTENT,mainActivity.normalfontsize, Gravity.LEFT,bubble,true,false);
        textView.setTextColor(getResources().getColor(R.color.black2_overlay));
        // With textHeight 40 the text starts at 20 + 20 + 40 = 80, so the gap after the icon
        // equals the icon's left margin.
        textView.setTranslationX(imageView.getTranslationX()+mainActivity.textHeight/2+imageView.getLayoutParams().width);
        textView.setTranslationY((bubble.getLayoutParams().height-mainActivity.getRealHeight(textView))/2);
        TextView textView2=new TextView(mainActivity);
        mainActivity.createText_3(textView2,"恭喜获得奖励",ViewGroup.LayoutParams.WRAP_CONTENT,mainActivity.normalfontsize, Gravity.LEFT,bubble,true,false);
        textView2.setTextColor(getResources().getColor(R.color.shenhuise_overlay));
        // getRealWidth supplies the measured width of the "+value" text, because its layout width
        // is WRAP_CONTENT and cannot be read from the params.
        textView2.setTranslationX(textView.getTranslationX()+mainActivity.textHeight/2+mainActivity.getRealWidth(textView));
        textView2.setTranslationY((bubble.getLayoutParams().height-mainActivity.getRealHeight(textView2))/2);
        //todo:调整一下宽高.
        bubble.setLayoutParams(new ConstraintLayout.LayoutParams((int) textView2.getTranslationX()+mainActivity.getRealWidth(textView2)+mainActivity.textHeight/2,bubble.getLayoutParams().height));
        //todo:修改位置.放在屏幕的正中间.计算出高度宽度.
        float hight=(getLayoutParams().height-bubble.getLayoutParams().height)/2;
        // The centre uses this overlay's own layout-param width and height with integer division,
        // so the overlay must already be attached with pixel sizes in its params.
        float wid=(getLayoutParams().width-bubble.getLayoutParams().width)/2;
        ObjectAnimator a=ObjectAnimator.ofFloat(bubble,"translationX",bubble.getTranslationX(),wid);
        a.setDuration(300);
        ObjectAnimator b=ObjectAnimator.ofFloat(bubble,"translationY",bubble.getTranslationY(),hight);
        b.setDuration(300);
        AnimatorSet animatorSet=new AnimatorSet();
        // Both axes animate together for 300 ms, and the shake is started only in this set's end
        // listener.
        animatorSet.play(a).with(b);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                //todo:开始滑动.
                TranslateAnimation mAnimation = new TranslateAnimation(-mainActivity.textHeight/4, mainActivity.textHeight/4, 0,0);
                mAnimation.setInterpolator(new OvershootInterpolator());
                mAnimation.setDuration(50);
                mAnimation.setRepeatCount(8);
                mAnimation.setRepeatMode(Animation.REVERSE);
                bubble.startAnimation(mAnimation);
                mAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        //创建一个豆子图标.
                        AppCompatImageView imageView1=new AppCompatImageView(mainActivity);
                        // The icon is added to the overlay rather than to the bubble, so its arc
                        // is not clipped by the bubble's bounds.
                        JiangLiTeXiaoView.this.addView(imageView1,mainActivity.textHeight,mainActivity.textHeight);
                        mainActivity.createImage(imageView1,"img/douzi.png",false);
                        imageView1.setTranslationX(bubble.getTranslationX()+mainActivity.textHeight*1);
                        // The icon starts textHeight right of the bubble's left edge, with its
                        // bottom resting on the bubble's top.
                        imageView1.setTranslationY(bubble.getTranslationY()-imageView1.getLayoutParams().height);
                        // step is a quarter of the bubble width, rounded down by integer division.
                        // The icon's current x serves both as the first x and as the curve's fixed
                        // start point.
                        startDonghua1next(bubble.getLayoutParams().width/4,imageView1.getTranslationX(),imageView1,imageView1.getTranslationX(),imageView1.getTranslationY());
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });
        animatorSet.start();
    }
    //沿二次贝塞尔曲线逐步移动图标,到达终点后淡出.
    private void startDonghua1next(float step,float vx,ImageView imageView,float xx,float yy){
        double maxAngle = Math.PI/4;
        // tan(PI/4) is 1 up to rounding, so w is about step and the control point sits about step
        // above yy.
        double w = Math.abs(step*Math.tan(maxAngle));
        // Each call moves the icon textHeight/8 to the left. This amount must be above zero, or
        // the end point stop is never reached.
        float x=vx-mainActivity.textHeight/8;
        float y= (float) (yy-w);//向上扩展一个W;.
        // The control point is exactly midway in x, so t can be found linearly. With step 40, the
        // peak at t = 0.5 is 20 above yy. The animation stops once x reaches xx-step, the curve's
        // end.
        float h=getYFromBezierPath(x,new PointF(xx,yy),new PointF(xx-step/2,y),new PointF(xx-step,yy));
        // Each step lasts 1 ms. For example, textHeight 40 and step 80 give 5 px per call: the
        // first call has t = 5/80 = 0.0625 and h = yy - 2*80*0.0625*0.9375 = yy - 9.375, and the
        // 16th call reaches x = xx-80, where t = 1 and h = yy.
        ObjectAnimator q=ObjectAnimator.ofFloat(imageView,"translationX",imageView.getTranslationX(),x);
        q.setDuration(1);
        ObjectAnimator w2=ObjectAnimator.ofFloat(imageView,"translationY",imageView.getTranslationY(),h);
        w2.setDuration(1);
        AnimatorSet animatorSet=new AnimatorSet();
        animatorSet.play(q).with(w2);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The stop test compares X with the curve's end point at xx-step.
                if(x>xx-step){
                    startDonghua1next(step,x,imageView,xx,yy);
                }else{
                    ObjectAnimator f1=ObjectAnimator.ofFloat(imageView,"alpha",1,0);
                    f1.setDuration(1000);
                    ObjectAnimator f2=ObjectAnimator.ofFloat(bubble,"alpha",1,0);
                    f2.setDuration(1000);
                    AnimatorSet animatorSet1=new AnimatorSet();
                    // The icon and the bubble fade together over 1000 ms, and removal waits for
                    // the end of this set.
                    animatorSet1.play(f1).with(f2);
                    animatorSet1.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // removeViewInLayout drops the children without requesting a new
                            // layout; the overlay is hidden afterwards, so it is ready for the
                            // next reward.
                            JiangLiTeXiaoView.this.removeViewInLayout(imageView);
                            JiangLiTeXiaoView.this.removeViewInLayout(bubble);
                            JiangLiTeXiaoView.this.setVisibility(INVISIBLE);
                        }
                    });
                    animatorSet1.start();

                }
            }
        });
        animatorSet.start();
    }
    /**
     * Finds y on the quadratic curve A-B-C for a given x. This is correct only when B's x lies
     * midway between A's and C's, which is how startDonghua1next builds its points.
     */
    public float getYFromBezierPath(float x, PointF pintA, PointF pintB, PointF pintC){
        return getCoordFromBezierPath(getTvalFromBezierPath(x,pintA.x,pintB.x,pintC.x),pintA.y,pintB.y,pintC.y);
    }
    private float getCoordFromBezierPath(float t,float a,float b,float c){
        // Quadratic Bezier in Bernstein form. When a equals c, as in the arc, it reduces to a -
        // 2(a-b)t(1-t).
        return (float) (a*Math.pow((1-t),2)+2*b*t*(1-t)+c*Math.pow(t,2));
    }
    private float getTvalFromBezierPath(float x, float a, float b, float c){
        // Inverts x(t) = a + 2(b-a)t, which holds when c = 2b - a. It requires b to differ from a.
        return (x-a)/( (2*(b-a)));
    }
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning false leaves the touch unconsumed, so this overlay does not hold touches the
        // way NoWiFiView does.
        return false;
    }
}
