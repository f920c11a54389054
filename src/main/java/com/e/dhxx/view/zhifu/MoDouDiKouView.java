/*
 * Shows a bottom panel where the user picks how many 画币 to apply as a deduction, over a dimmed
 * full-screen backdrop that swallows touches. createComponent builds the panel and slides it up
 * over 300 ms. When that animation ends it posts a request naming GetMoDouDiKou, which parses the
 * server JSON into man, modou1, modou2 and modou and fills in the limit text, the switch and the
 * amount field. Confirming rounds the amount down to a multiple of modou1, capped at modou, then
 * hands the amount and its value to a GouMaiView supView. showTextEdit opens a separate number
 * field above the keyboard that writes a rounded amount back. The guanbi listener slides the panel
 * away and removes this view from the activity's frameLayout.
 */
package com.e.dhxx.view.zhifu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsoluteLayout;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.donghua.SY_anminate;
import com.e.dhxx.http.SY_zhuyemessage;

import org.json.JSONObject;

/**
 * Used as an overlay layer: its own onTouch consumes every touch, so views beneath it get no
 * events while it is shown.
 */
public class MoDouDiKouView extends AbsoluteLayout implements View.OnTouchListener {
    private MainActivity mainActivity;
    private View bkView;
    private ConstraintLayout main;
    public View supView;
    /**
     * Minimum balance from the server; when modou is below it, GetMoDouDiKou locks the switch and
     * forces the amount to 0.
     */
    private long man;
    /**
     * Step size for amounts and the divisor in every deduction formula; it stays 0 until
     * GetMoDouDiKou runs, and both confirm paths refuse input while it is 0.
     */
    private long modou1;
    /**
     * Balance available to spend; every entered amount is capped at this value.
     */
    private long modou;
    /**
     * Value deducted per modou1 units, so the deduction is (amount / modou1) * modou2.
     */
    private float modou2;
    private TextView textView2;
    private EditText modouedit;
    private TextView textView4;
    private TextView textView5;
    private SwitchCompat swi;
    /**
     * Value of the most recent rounded amount, recomputed by GetMoDouDiKou, the confirm button and
     * the keyboard field.
     */
    private float modoudikou = 0;

    public MoDouDiKouView(MainActivity mainActivity) {
        super(mainActivity);
        this.mainActivity = mainActivity;
        // The layer itself stays transparent; the dimming comes from bkView added in
        // createComponent.
        setBackgroundColor(getResources().getColor(R.color.transparent));
        setOnTouchListener(this);
    }

    public void createComponent(String suoshu) {
        bkView = new View(mainActivity);
        // Full-screen backdrop at 0.6 alpha; tapping it runs the same close animation as the close
        // icon.
        addView(bkView, mainActivity.mainw, mainActivity.mainh);
        bkView.setBackgroundColor(getResources().getColor(R.color.black));
        bkView.setAlpha(0.6f);

        main = new ConstraintLayout(mainActivity);
        addView(main, mainActivity.mainw, LayoutParams.WRAP_CONTENT);
        mainActivity.setCornerRadius(mainActivity.textHeight, main, getResources().getColor(R.color.white_overlay));

        TextView textView1 = new TextView(mainActivity);
        mainActivity.createText_3(textView1, "画币", LayoutParams.WRAP_CONTENT, mainActivity.bigfontsize, Gravity.CENTER, main, true, false);
        textView1.setTranslationY(mainActivity.textHeight);
        textView1.setTranslationX(mainActivity.textHeight);

        ImageView guanbi = new ImageView(mainActivity);
        main.addView(guanbi, mainActivity.textHeight / 2, mainActivity.textHeight / 2);
        mainActivity.createImage(guanbi, "img/cha.png", false);
        // Centres the close icon on the title row: the title's top offset plus half the difference
        // between the title height and the icon height.
        guanbi.setTranslationY(mainActivity.textHeight + (mainActivity.getRealHeight(textView1) - guanbi.getLayoutParams().height) / 2);
        guanbi.setTranslationX(mainActivity.mainw - mainActivity.textHeight - mainActivity.textHeight / 2);


        TextView textView6 = new TextView(mainActivity);
        mainActivity.createText_3(textView6, "使用画币抵扣", LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize, Gravity.CENTER, main, true, false);
        textView6.setTranslationY(mainActivity.getRealHeight(textView1) + textView1.getTranslationY() + mainActivity.textHeight);
        textView6.setTranslationX(mainActivity.textHeight);


        swi = new SwitchCompat(mainActivity);
        main.addView(swi, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Right-aligns the switch with a textHeight margin, using its measured width.
        swi.setTranslationX(mainActivity.mainw - mainActivity.getRealWidth(swi) - mainActivity.textHeight);
        swi.setTranslationY(mainActivity.getRealHeight(textView1) + textView1.getTranslationY() + mainActivity.textHeight);
        // Re-centres the label vertically on the switch row, because the switch and the text have
        // different measured heights.
        textView6.setTranslationY(swi.getTranslationY() + (mainActivity.getRealHeight(swi) - mainActivity.getRealHeight(textView6)) / 2);

        // Both states use the same thumb image and differ only in the track image.
        swi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    try {
                        Bitmap switchOnBitmap = mainActivity.decodeAsset("img/quanno.png");
                        BitmapDrawable switchOnDrawable = new BitmapDrawable(switchOnBitmap);
                        swi.setThumbDrawable(switchOnDrawable);
                        if (switchOnBitmap.isRecycled()) {
                            switchOnBitmap.recycle();
                        }
                        Bitmap switchOnBitmap1 = mainActivity.decodeAsset("img/quanthmb.png");
                        BitmapDrawable switchOnDrawable1 = new BitmapDrawable(switchOnBitmap1);
                        swi.setTrackDrawable(switchOnDrawable1);
                        if (switchOnBitmap1.isRecycled()) {
                            switchOnBitmap1.recycle();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }else {
                    try {
                        Bitmap switchOnBitmap = mainActivity.decodeAsset("img/quanno.png");
                        BitmapDrawable switchOnDrawable = new BitmapDrawable(switchOnBitmap);
                        swi.setThumbDrawable(switchOnDrawable);
                        if (switchOnBitmap.isRecycled()) {
                            switchOnBitmap.recycle();
                        }
                        Bitmap switchOnBitmap1 = mainActivity.decodeAsset("img/quantrack.png");
                        BitmapDrawable switchOnDrawable1 = new BitmapDrawable(switchOnBitmap1);
                        swi.setTrackDrawable(switchOnDrawable1);
                        if (switchOnBitmap1.isRecycled()) {
                            switchOnBitmap1.recycle();
                        }
                        // Turning the switch off resets the amount to "0"; a later confirm then
                        // passes an amount of 0 and a deduction of 0.
                        modouedit.setText("0");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });


        textView2 = new TextView(mainActivity);
        // Placeholder text; GetMoDouDiKou replaces it with the real limit or with the ineligible
        // notice.
        mainActivity.createText_3(textView2, "本次最多可使用0个画币抵扣0元", LayoutParams.WRAP_CONTENT, mainActivity.smallfontsize, Gravity.CENTER, main, true, false);
        textView2.setTranslationY(mainActivity.getRealHeight(swi) + swi.getTranslationY() + mainActivity.textHeight);
        textView2.setTranslationX(mainActivity.textHeight);
        textView2.setTextColor(getResources().getColor(R.color.shenhuise_overlay));

        modouedit = new EditText(mainActivity);
        main.addView(modouedit, mainActivity.textHeight * 3, (int) (mainActivity.textHeight * 1.5));
        mainActivity.createEdit(modouedit, mainActivity.mainw - mainActivity.textHeight * 4, (int) textView2.getTranslationY() - mainActivity.textHeight / 2, mainActivity.textHeight / 4);
        modouedit.setGravity(Gravity.CENTER);
        // Digits-only input, so parsing fails only on an empty field or a number too large for a
        // long, and both cases are handled on confirm.
        modouedit.setInputType(InputType.TYPE_CLASS_NUMBER);


        final TextView textView3 = new TextView(mainActivity);
        mainActivity.createText_3(textView3, "规则", LayoutParams.WRAP_CONTENT, mainActivity.smallfontsize, Gravity.CENTER, main, true, false);
        textView3.setTranslationY(mainActivity.getRealHeight(textView2) + textView2.getTranslationY() + mainActivity.textHeight);
        textView3.setTranslationX(mainActivity.textHeight);
        textView3.setTextColor(getResources().getColor(R.color.shenhuise_overlay));

        textView4 = new TextView(mainActivity);
        // The rule text for step size and rate starts with fixed numbers; GetMoDouDiKou rewrites
        // this line and the next one with the server's modou1 and modou2.
        mainActivity.createText_3(textView4, "·画币按1000的倍数使用；", LayoutParams.WRAP_CONTENT, mainActivity.smallfontsize, Gravity.CENTER, main, true, false);
        textView4.setTranslationY(mainActivity.getRealHeight(textView3) + textView3.getTranslationY() + mainActivity.textHeight);
        textView4.setTranslationX(mainActivity.textHeight);
        textView4.setTextColor(getResources().getColor(R.color.shenhuise_overlay));

        textView5 = new TextView(mainActivity);
        mainActivity.createText_3(textView5, "·每1000画币抵扣10元。", LayoutParams.WRAP_CONTENT, mainActivity.smallfontsize, Gravity.CENTER, main, true, false);
        textView5.setTranslationY(mainActivity.getRealHeight(textView4) + textView4.getTranslationY() + mainActivity.textHeight);
        textView5.setTranslationX(mainActivity.textHeight);
        textView5.setTextColor(getResources().getColor(R.color.shenhuise_overlay));

        TextView queding = new TextView(mainActivity);
        mainActivity.createText_3(queding, "确定", LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize, Gravity.CENTER, main, true, false);
        queding.setTranslationY(mainActivity.getRealHeight(textView5) + textView5.getTranslationY() + mainActivity.textHeight);
        mainActivity.setCornerRadius(mainActivity.textHeight / 4, queding, getResources().getColor(R.color.qianlan_overlay));
        queding.setTextColor(getResources().getColor(R.color.white_overlay));
        // The button is mainw minus 4×textHeight wide and 2.1 times its natural text height tall;
        // the next line centres it horizontally.
        queding.setLayoutParams(new ConstraintLayout.LayoutParams(mainActivity.mainw - mainActivity.textHeight * 4, (int) (mainActivity.getRealHeight(queding) * 2.1)));
        queding.setTranslationX((mainActivity.mainw - queding.getLayoutParams().width) / 2);

        queding.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty amount, or one given before GetMoDouDiKou has set modou1, is refused.
                // The amount is capped at the balance and then rounded down to a multiple of
                // modou1. For example, with modou 2500, modou1 1000 and input 3000, need becomes
                // 2500, then 2000.
                if (modouedit.getText().toString().equals("") || modou1 == 0) {
                    mainActivity.showError("请输入要使用的画币数量");
                    return;
                }
                long need;
                try {
                    need = Long.parseLong(modouedit.getText().toString());
                } catch (NumberFormatException e) {
                    mainActivity.showError("请输入要使用的画币数量");
                    return;
                }
                long over = 0;
                if (need >= modou) {
                    need = modou;
                    over = modou % modou1;
                } else {
                    over = need % modou1;
                }
                need -= over;
                // need is already a multiple of modou1, so the long division is exact before the
                // float multiply; for example, 2000 / 1000 * 10 gives 20.0.
                modoudikou = need / modou1 * modou2;
                // For any other kind of supView the value is only stored in modoudikou, and the
                // panel still closes.
                if(supView instanceof GouMaiView){
                    ((GouMaiView)supView).setDiKou(need , modoudikou);
                }
                new SY_anminate(mainActivity).zuoyou_close(MoDouDiKouView.this, true);
            }
        });

        // Panel height is the bottom of the confirm button plus textHeight/2 plus 2×textHeight.
        // The slide-in target below adds 2×textHeight back, so that strip stays below the screen
        // edge. For example, with mainh 2000, height 1200 and textHeight 100, the panel stops at Y
        // 1000 and its bottom 200 lies off screen.
        main.setLayoutParams(new LayoutParams(mainActivity.mainw, (int) queding.getTranslationY() + queding.getLayoutParams().height + mainActivity.textHeight / 2 + mainActivity.textHeight * 2, 0, 0));
        // Starts just below the screen so the animation slides it up into view.
        main.setTranslationY(mainActivity.mainh);


        // Each click target gets its own guanbi instance; both run the same close animation.
        guanbi.setOnClickListener(new guanbi());
        bkView.setOnClickListener(new guanbi());


        ObjectAnimator animator = ObjectAnimator.ofFloat(main, "translationY", main.getTranslationY(), mainActivity.mainh - main.getLayoutParams().height + mainActivity.textHeight * 2);
        animator.setDuration(300);
        AnimatorSet set = new AnimatorSet();
        set.play(animator);
        set.start();

        // The listener is attached after start() but still fires, because the animation ends
        // later. The data request is therefore sent only once the panel has finished sliding in.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("suoshu", suoshu);
                    obj.put("phone", mainActivity.userphone);
                    // Posts suoshu and the user's phone to mainActivity.dir + JLCY, passing this
                    // view and the name GetMoDouDiKou along with the request.
                    SY_zhuyemessage zhuyemessage = new SY_zhuyemessage(mainActivity, mainActivity.dir + mainActivity.JLCY, obj, MoDouDiKouView.this, "GetMoDouDiKou", "post");
                    Message message = new Message();
                    zhuyemessage.sendMessage(message);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Expects code "true" with a nested JSON string in message holding man, modou1, modou2 and
     * modou as strings. A missing key or a non-numeric value throws to the caller before any view
     * is changed.
     */
    public void GetMoDouDiKou(String result) throws Exception {
        JSONObject jsonObject = new JSONObject(result);
        if(jsonObject.getString("code").equals("true")){
            JSONObject js = new JSONObject(jsonObject.getString("message"));
            man = Long.parseLong(js.getString("man"));
            modou1 = Long.parseLong(js.getString("modou1"));
            modou2 = Float.parseFloat(js.getString("modou2"));
            modou = Long.parseLong(js.getString("modou"));
            // The ineligible branch installs a touch listener that consumes every touch, so the
            // switch can no longer be toggled by the user, and the amount field is disabled at
            // "0".
            if(modou < man){
                textView2.setText("本次画币抵扣未能达到系统要求");
                swi.setChecked(false);
                swi.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
                modouedit.setEnabled(false);
                modouedit.setText("0");
            }else{
                // Maximum spend is modou rounded down to a multiple of modou1, and its value is
                // truncated to int for display. For example, modou 2500, modou1 1000 and modou2 10
                // give 2000 画币 worth 20. A modou1 of 0 makes the long % throw ArithmeticException.
                textView2.setText("本次最多可使用"+(modou - modou % modou1) + "个画币抵扣" + (int)((modou / modou1) * modou2) + "元");
                swi.setEnabled(true);
                swi.setChecked(true);
                modouedit.setText("" + (modou - modou % modou1));
                // Prefills the deduction with the full rounded balance, so confirming without
                // edits applies the maximum.
                modoudikou = ((modou / modou1) * modou2);
                mainActivity.editView = this;
            }
            textView4.setText("·画币按"+modou1+"的倍数使用");
            textView5.setText("·每"+modou1+"画币抵扣"+modou2+"元。");
        }else{
            // On failure the server's message text is shown as the error.
            mainActivity.showError(jsonObject.getString("message"));
        }
    }

    /**
     * Slides the panel from its current position back to mainh in 300 ms, then hides the keyboard
     * and removes this view from mainActivity.frameLayout, which it therefore expects to be its
     * parent.
     */
    class guanbi implements OnClickListener {

        @Override
        public void onClick(View v) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(main, "translationY", main.getTranslationY(), mainActivity.mainh);
            animator.setDuration(300);
            AnimatorSet set = new AnimatorSet();
            set.play(animator);
            set.start();

            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mainActivity.hiddenBordkey();
                    mainActivity.frameLayout.removeView(MoDouDiKouView.this);
                }
            });
        }
    }

    /**
     * Keyboard-side input field; it is null whenever none is shown.
     */
    private EditText editText = null;

    /**
     * Replaces any earlier field and docks a new full-width one directly above the keyboard, at Y
     * = mainh − keyHeight − its height. It starts with modouedit's text and the cursor at the end.
     */
    public void showTextEdit() {
        if (editText != null) {
            removeViewInLayout(editText);
        }

        editText = new EditText(mainActivity);
        addView(editText, mainActivity.mainw, (int) (mainActivity.textHeight * 2.1));
        mainActivity.createEdit(editText, 0, mainActivity.mainh - mainActivity.keyHeight - editText.getLayoutParams().height, 0);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setGravity(Gravity.CENTER);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.setText(modouedit.getText().toString());
        editText.setSelection(modouedit.getText().toString().length());

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_NEXT:    //软键盘的下一步按钮点击后，按规则换算并回填抵扣画币
                        // Same checks, cap and rounding as the confirm button; the result is
                        // written only to modouedit and modoudikou, and setDiKou is not called.
                        if (editText.getText().toString().equals("") || modou1 == 0) {
                            mainActivity.showError("请输入要使用的画币数量");
                            // On bad input the field stays open so the user can correct it;
                            // returning true consumes the action.
                            return true;
                        }
                        long need;
                        try {
                            need = Long.parseLong(editText.getText().toString());
                        } catch (NumberFormatException e) {
                            mainActivity.showError("请输入要使用的画币数量");
                            return true;
                        }
                        long over = 0;
                        if (need >= modou) {
                            need = modou;
                            over = modou % modou1;
                        } else {
                            over = need % modou1;
                        }
                        need -= over;
                        modoudikou = need / modou1 * modou2;
                        modouedit.setText(""+need);
                        mainActivity.hiddenBordkey();
                        // Clearing the reference keeps the next showTextEdit from trying to remove
                        // a field that is already gone.
                        removeViewInLayout(editText);
                        editText = null;
                        return true;
                }
                // Any other editor action returns false and is left to default handling.
                return false;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consuming every touch keeps taps on the transparent layer from reaching views
        // underneath.
        return true;
    }
}
