/*
 * Turns touches into pan and pinch-zoom of destView. One finger moves the scale pivot, two fingers
 * change the scale, and a press within 500 ms of the previous press resets the scale to 1.
 * point_num counts fingers through the down and up events, downX and downY hold the last
 * one-finger position, and oldDist holds the last two-finger spread. Every event also sets
 * mainActivity.canViewPaper, which is true only after a two-finger move, and every event is
 * consumed.
 */
package com.e.dhxx.view.gongju;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.e.dhxx.MainActivity;

public class ZoomClass implements View.OnTouchListener{

    private MainActivity mainActivity;
    private View destView;

    public ZoomClass(MainActivity mainActivity,View v){
        this.mainActivity = mainActivity;
        destView = v;
    }

    private int clickcount = 0;
    private long currenttime = 0;
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Compares against the previous press. Presses at 1000 and 1400 ms are 400 ms
                // apart, so the scale returns to 1 while the pivot stays where it was.
                if(System.currentTimeMillis()-currenttime<=500){
                    setScale(1);
                    currenttime = 0;
                }
                point_num = 1;
                downX = event.getX();
                downY = event.getY();
                currenttime = System.currentTimeMillis();
                mainActivity.canViewPaper = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Taking the spread as a baseline here keeps the first two-finger move from
                // jumping. A third finger raises point_num to 3, and then neither move branch
                // runs.
                oldDist = spacing(event);
                point_num++;
                mainActivity.canViewPaper = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if(point_num==1){
                    // Distance is measured from the previous move point. A finger
                    // moved 100 px left gives +100, shifting the pivot right by 100.
                    float distanceX = (float) (downX-event.getX());
                    float distanceY = (float) (downY-event.getY());
                    downX = event.getX();
                    downY = event.getY();
                    moveX = event.getX();
                    moveY = event.getY();
                    moveRawX = event.getRawX();
                    moveRawY = event.getRawY();
                    setSelfPivot(distanceX,distanceY);
                    mainActivity.canViewPaper = false;
                }else if(point_num==2){
                    moveDist = spacing(event);
                    // oldDist holds the spread at the previous event, so each move adds only the
                    // spread change since then. With width 1000, a 100 px wider spread adds 0.1
                    // in total.
                    double cha = moveDist-oldDist;
                    oldDist = moveDist;
                    // The same factor is applied to both axes. Dividing by the view width makes
                    // the zoom speed relative to the view size rather than to pixels.
                    float scale = (float) (destView.getScaleX()+(cha/destView.getWidth()));
                    // A result at or above SCALE_MAX is skipped, so the current scale stays. A
                    // result below SCALE_MIN snaps back to 1.
                    if(scale>SCALE_MIN && scale<SCALE_MAX){
                        setScale(scale);
                    }else if(scale<SCALE_MIN){
                        //执行回弹
                        setScale(SCALE_MIN);
                    }
                    mainActivity.canViewPaper = true;
                }
                break;

            case MotionEvent.ACTION_UP:
                // Clears the tracking state so the next gesture starts from zero fingers.
                downX = 0;
                downY = 0;
                point_num = 0;
                mainActivity.canViewPaper = false;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                point_num--;
                mainActivity.canViewPaper = false;
                break;
        }
        return true;
    }

    //因为放大之后更改不了左右顶点的位置，只能更改x值，，所以就要始终取0为初始点，那只能得中心点等比例放大的,还有就是如果不监控处理回弹各种顶地，什么放大到从来边界不回弹问题就需要setPivotX定下的范围
    private void setSelfPivot(float x,float y){
        // The pivot moves by the finger delta, so panning shifts the zoom anchor instead of
        // translating the view.
        float x1 = destView.getPivotX()+x;
        float y1 = destView.getPivotY()+y;
        Log.e("zoomLog","setPivotX:"+x1+"  setPivotY:"+y1+"  getWidth:"+destView.getWidth()+"  getHeight:"+destView.getHeight());
        // Clamps the pivot to 0..width and 0..height. A negative coordinate goes to 0.
        if(x1<0 && y1<0){
            x1=0;
            y1=0;
        }else if(x1>=0 && y1<0){
            if(x1>destView.getWidth()){
                x1 = destView.getWidth();
            }
            y1=0;
        }else if(x1<0 && y1>=0){
            if(y1>destView.getHeight()){
                y1 = destView.getHeight();
            }
            x1=0;
        }else{
            if(x1>destView.getWidth()){
                x1 = destView.getWidth();
            }
            if(y1>destView.getHeight()){
                y1 = destView.getHeight();
            }
        }
        setPivot(x1,y1);
    }

    public void setPivot(float x,float y){
        destView.setPivotX(x);
        destView.setPivotY(y);
    }

    public void setScale(float x){
        destView.setScaleX(x);
        destView.setScaleY(x);
    }

    /**
     * Restores scale 1 with the pivot at the centre, using integer division, so a width of 1001
     * gives a pivot x of 500.
     */
    public void setInitScale(){
        destView.setScaleX(1);
        destView.setScaleY(1);
        setPivot((destView.getWidth()/2),(destView.getHeight()/2));
    }

    private boolean canscale =false;
    /**
     * Lower bound the pinch snaps back to.
     */
    private static final float SCALE_MIN = 1.0F;

    private double oldDist = 0;
    private double moveDist = 0;
    private int point_num = 0;
    private double moveX = 0;
    private double moveY = 0;
    private double downX = 0;
    private double downY = 0;

    /**
     * Upper limit; pinches that would reach it are ignored.
     */
    public static final float SCALE_MAX = 8.0f;
    private double moveRawX = 0;
    private double moveRawY = 0;

    /**
     * Gives the straight-line distance between pointers 0 and 1, for example (0,0) and (300,400)
     * give 500. With any pointer count other than two it returns 0.
     */
    private double spacing(MotionEvent event) {
        double result = 0f;
        if(event.getPointerCount() == 2){
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            result = Math.sqrt(x * x + y * y);
        }
        return result;
    }
}
