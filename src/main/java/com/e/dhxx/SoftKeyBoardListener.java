/*
 * Detects the soft keyboard opening or closing by watching the activity's decor view on every
 * global layout pass, comparing the visible window frame with the full root view height. The inner
 * layout listener keeps the last visible height in mVisibleHeight and calls back only when that
 * height changes, passing the covered height minus the activity's stateHeight. setListener builds
 * the instance and attaches the callback in one step.
 */
package com.e.dhxx;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class SoftKeyBoardListener {
    private View rootView;//activity的根视图
    int rootViewVisibleHeight;//软键盘判定阈值：根视图高度的三分之一

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    private OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener;

    public SoftKeyBoardListener(final MainActivity activity) {

        //获取activity的根视图
        rootView = activity.getWindow().getDecorView();

        //监听视图树中全局布局发生改变或者视图树中的某个视图的可视状态发生改变
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // 获取当前根视图在屏幕上显示的大小
                        Rect r = new Rect();
                        rootView.getWindowVisibleDisplayFrame(r);
                        int ViewHeight = rootView.getRootView().getHeight();//高度
                        rootViewVisibleHeight = ViewHeight / 3;
                        int visibleHeight = r.height();

                        //计算键盘高度
                        int softKeyboardHeight = ViewHeight - (r.bottom - r.top);

                        // The first layout pass only records a baseline visible height, so no
                        // callback fires at start-up.
                        if (mVisibleHeight == 0) {
                            mVisibleHeight = visibleHeight;
                            return;
                        }

                        //根视图显示高度没有变化，可以看作软键盘显示／隐藏状态没有改变
                        if (mVisibleHeight == visibleHeight) {
                            return;
                        }
                        // Example: a root height of 1920 gives a threshold of 640; a visible frame
                        // 1000 tall means 920 is covered, which is above 640, so keyBoardShow gets
                        // 920 minus stateHeight.
                        mVisibleHeight = visibleHeight;

                        //根据比例判定软键盘显示／隐藏
                        if (softKeyboardHeight > rootViewVisibleHeight) {
                            // 软键盘显示
                            onSoftKeyBoardChangeListener.keyBoardShow(softKeyboardHeight-activity.stateHeight);
                        } else {
                            // 软键盘隐藏
                            onSoftKeyBoardChangeListener.keyBoardHide(softKeyboardHeight-activity.stateHeight);
                        }

                    }
                });

    }

    /**
     * Last visible frame height seen by the layout listener; stays 0 until the first layout pass.
     */
    int mVisibleHeight;
    private void setOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener listener){
        this.onSoftKeyBoardChangeListener = listener;
    }
    /**
     * Creates the instance, whose constructor registers the layout listener, then stores the
     * callback that listener reports to.
     */
    public static void setListener(MainActivity main,OnSoftKeyBoardChangeListener listener){
        SoftKeyBoardListener softKeyBoardListener = new SoftKeyBoardListener(main);
        softKeyBoardListener.setOnSoftKeyBoardChangeListener(listener);
    }
}
