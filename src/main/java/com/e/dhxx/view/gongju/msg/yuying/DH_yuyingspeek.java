/*
 * Draws the recording prompt as absolutely positioned children that createComponent lays out once,
 * from textHeight and the size the parent gives. After that, the methods only toggle visibility
 * and text. AudioRecorder calls show on start, setLevel on every tick and hide on stop. overImage
 * is the only place that sets showOver to true; show and hide both clear it.
 */
package com.e.dhxx.view.gongju.msg.yuying;

import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;

/**
 * Recording indicator: a dark box in the middle of the screen with the microphone, a volume meter,
 * the seconds recorded and a hint. overImage switches it to the release-to-cancel look and sets
 * showOver; once showOver is cleared, the next setLevel switches it back.
 */
public class DH_yuyingspeek extends AbsoluteLayout {
    /**
     * Number of volume bars, matching the cap of 5 on the level AudioRecorder passes.
     */
    private static final int LEVELS = 5;

    private MainActivity mainActivity;
    /**
     * True while the cancel look is showing; AudioRecorder reads it at stop to decide whether to
     * discard the clip.
     */
    public boolean showOver = false;

    private AbsoluteLayout box;
    private ImageView yuyin;
    private ImageView cancel;
    private View[] bars = new View[LEVELS];
    private TextView timelabel;
    private TextView hint;

    public DH_yuyingspeek(MainActivity mainActivity) {
        super(mainActivity);
        this.mainActivity = mainActivity;
    }

    //创建界面,大小由父视图给出
    public void createComponent() {
        // The view must already be added to its parent, because the box is centred from
        // getLayoutParams. The box is a square five textHeights wide; for example, a 1080×1920
        // layout with textHeight 40 puts the 200 px box at x 440, y 860.
        int boxw = mainActivity.textHeight * 5;
        box = new AbsoluteLayout(mainActivity);
        addView(box, boxw, boxw);
        box.setTranslationX((getLayoutParams().width - boxw) / 2);
        box.setTranslationY((getLayoutParams().height - boxw) / 2);
        mainActivity.setCornerRadius(mainActivity.textHeight / 4, box, getResources().getColor(R.color.black_overlay));

        //话筒
        yuyin = new ImageView(mainActivity);
        box.addView(yuyin, mainActivity.textHeight * 2, mainActivity.textHeight * 2);
        mainActivity.createImage(yuyin, "img/yuying/yu.png", false);
        yuyin.setColorFilter(getResources().getColor(R.color.white_overlay));
        yuyin.setTranslationX(mainActivity.textHeight);
        yuyin.setTranslationY(mainActivity.textHeight / 2);

        //音量条,由下往上逐级变长
        int barh = mainActivity.textHeight / 4;
        for (int i = 0; i < LEVELS; i++) {
            bars[i] = new View(mainActivity);
            // Bar i is textHeight/4 × (i+2) wide and is stacked upward from the microphone's
            // bottom edge, so higher bars are longer; with textHeight 40, bar 0 is 20 px wide and
            // bar 4 is 60 px.
            box.addView(bars[i], mainActivity.textHeight / 4 * (i + 2), barh);
            bars[i].setBackgroundColor(getResources().getColor(R.color.white_overlay));
            bars[i].setTranslationX(yuyin.getTranslationX() + yuyin.getLayoutParams().width + mainActivity.textHeight / 4);
            bars[i].setTranslationY(yuyin.getTranslationY() + yuyin.getLayoutParams().height - (barh + barh / 2) * (i + 1));
        }

        //取消图标
        cancel = new ImageView(mainActivity);
        box.addView(cancel, mainActivity.textHeight * 2, mainActivity.textHeight * 2);
        mainActivity.createImage(cancel, "img/cha.png", false);
        cancel.setColorFilter(getResources().getColor(R.color.white_overlay));
        // Centred horizontally at the microphone's height, so it takes the microphone's place when
        // overImage hides it.
        cancel.setTranslationX((boxw - cancel.getLayoutParams().width) / 2);
        cancel.setTranslationY(yuyin.getTranslationY());

        timelabel = new TextView(mainActivity);
        mainActivity.createText_3(timelabel, "0\"", boxw, mainActivity.smallfontsize, Gravity.CENTER, box, false, false);
        timelabel.setTextColor(getResources().getColor(R.color.white_overlay));
        timelabel.setTranslationY(yuyin.getTranslationY() + yuyin.getLayoutParams().height + mainActivity.textHeight / 4);

        hint = new TextView(mainActivity);
        mainActivity.createText_3(hint, "手指上滑,取消发送", boxw - mainActivity.textHeight / 2, mainActivity.smallfontsize, Gravity.CENTER, box, false, false);
        hint.setTextColor(getResources().getColor(R.color.white_overlay));
        hint.setTranslationX(mainActivity.textHeight / 4);
        // Uses the hint's measured height to sit it a quarter textHeight above the box's bottom
        // edge.
        hint.setTranslationY(boxw - mainActivity.getRealHeight(hint) - mainActivity.textHeight / 4);

        setVisibility(INVISIBLE);
    }

    //开始录音时显示
    public void show() {
        showOver = false;
        setLevel(0, 0);
        setVisibility(VISIBLE);
        // bringToFront keeps the prompt above chat views that were added after it.
        bringToFront();
    }

    public void hide() {
        setVisibility(INVISIBLE);
        showOver = false;
    }

    /**
     * level is 0 to 5 lit bars; seconds is shown below the microphone. Also restores the recording
     * look when showOver has been cleared.
     */
    public void setLevel(int level, int seconds) {
        // Lights the first level bars; for example, level 3 shows bars 0 to 2, the three shortest.
        for (int i = 0; i < LEVELS; i++) {
            bars[i].setVisibility(i < level ? VISIBLE : INVISIBLE);
        }
        timelabel.setText(seconds + "\"");
        // In the cancel look the bars stay hidden, but the seconds keep counting.
        if (!showOver) {
            yuyin.setVisibility(VISIBLE);
            cancel.setVisibility(INVISIBLE);
            hint.setText("手指上滑,取消发送");
            hint.setBackgroundColor(getResources().getColor(R.color.transparent));
        } else {
            for (int i = 0; i < LEVELS; i++) {
                bars[i].setVisibility(INVISIBLE);
            }
        }
    }

    //手指上滑,松开即取消
    public void overImage() {
        showOver = true;
        yuyin.setVisibility(INVISIBLE);
        for (int i = 0; i < LEVELS; i++) {
            bars[i].setVisibility(INVISIBLE);
        }
        cancel.setVisibility(VISIBLE);
        hint.setText("松开手指,取消发送");
        hint.setBackgroundColor(getResources().getColor(R.color.hongsecolor));
    }
}
