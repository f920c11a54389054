/*
 * Exposes a view's layout-params width as a get/set pair, requesting relayout on set, so a
 * property animator can drive the width.
 */
package com.e.dhxx.donghua;

import android.view.View;

public class ViewWrapper {
    private View mTarget;
    public ViewWrapper(View target) {
        mTarget = target;
    }

    public int getTrueWidth(){
        return mTarget.getLayoutParams().width;
    }

    public void setTrueWidth(int width){
        mTarget.getLayoutParams().width=width;
        mTarget.requestLayout();
    }
}
