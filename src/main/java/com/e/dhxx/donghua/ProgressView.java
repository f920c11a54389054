/*
 * Builds a full-screen overlay with a centered translucent box and a spinning progress bar. It
 * stays hidden until showProcess makes it visible and raises it above its siblings, and
 * hidePorcess hides it again. createComponent must run once, after this view has been added to a
 * parent, because it centers its children using this view's own layout params. While shown, the
 * overlay consumes every touch it receives, so the screen beneath cannot be operated.
 */
package com.e.dhxx.donghua;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;

public class ProgressView extends AbsoluteLayout implements View.OnTouchListener{

    private MainActivity mainActivity;
    private ProgressBar progress;

    public ProgressView(MainActivity mainActivity) {
        super(mainActivity);
        this.mainActivity = mainActivity;
        setOnTouchListener(this);
    }

    //生成组件
    public void createComponent(){
        //第一层用来遮罩
        View view=new View(mainActivity);
        addView(view,mainActivity.mainw,mainActivity.mainh);

        //第二层，半透明的遮罩
        view=new View(mainActivity);
        addView(view,mainActivity.textHeight*5,mainActivity.textHeight*5);
        view.setBackgroundColor(getResources().getColor(R.color.qianhuise_overlay));
        // Centering uses integer division: with a layout width of 1080 and a box of textHeight*5 =
        // 300, the offset is (1080-300)/2 = 390.
        view.setTranslationX((this.getLayoutParams().width-view.getLayoutParams().width)/2);
        view.setTranslationY((this.getLayoutParams().height-view.getLayoutParams().height)/2);

        progress = new ProgressBar(mainActivity);
        addView(progress,  LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The bar is sized by WRAP_CONTENT, so its size comes from mainActivity.getRealWidth and
        // getRealHeight rather than its layout params, which hold only the wrap flag.
        progress.setTranslationX((this.getLayoutParams().width-mainActivity.getRealWidth(progress))/2);
        progress.setTranslationY((this.getLayoutParams().height-mainActivity.getRealHeight(progress))/2);

        setVisibility(INVISIBLE);
    }

    public void show(String varible){
    }

    //显示ProgressDialog
    public void showProcess(){
        setVisibility(VISIBLE);
        bringToFront();
    }

    public void hidePorcess(){
        setVisibility(INVISIBLE);
    }

    //取消显示，暂时无用
    public void hide(){
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true marks every touch reaching the overlay as handled.
        return true;
    }
}
