/*
 * Edits the nickname for a row handed in by GeRenZiLiaoView. The screen has a header with a
 * confirm button, a text field prefilled with mainActivity.username, and a line under the field.
 * Confirming rebuilds the passed row with the new text, hides the keyboard and slides this view
 * out. No request is sent here.
 */
package com.e.dhxx.view.wode.bianji;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.TextView;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.donghua.SY_anminate;
import com.e.dhxx.scroll.SY_coustombtn;
import com.e.dhxx.view.UpView;

public class NiChenSetView extends AbsoluteLayout implements View.OnTouchListener{
    private MainActivity mainActivity;
    private UpView upView;
    public NiChenSetView(MainActivity mainActivity) {
        super(mainActivity);
        this.mainActivity=mainActivity;
        setBackgroundColor(getResources().getColor(R.color.white_overlay));
        setOnTouchListener(this);
    }

    public void createComponent(SY_coustombtn syCoustombtn) {

        upView = new UpView(mainActivity);
        addView(upView, mainActivity.mainw, (int) (mainActivity.textHeight * 2.2));
        upView.createComponent("修改昵称", this);


        TextView button = new TextView(mainActivity);
        mainActivity.createText_3(button, "修改", LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize,Gravity.CENTER,this,false,false);

        // The confirm button is 2.1 times its text width and 1.5 times its height, placed inside
        // the header one text height from the right edge and centred vertically, e.g. header 110
        // and button 60 give y = 25.
        button.setLayoutParams(new LayoutParams((int) (mainActivity.getRealWidth(button) * 2.1), (int) (mainActivity.getRealHeight(button) * 1.5), 0, 0));
        button.setTranslationX(mainActivity.mainw - button.getLayoutParams().width - mainActivity.textHeight);
        button.setTranslationY((upView.getLayoutParams().height-button.getLayoutParams().height)/2);
        mainActivity.setCornerRadius(mainActivity.textHeight / 4,button,getResources().getColor(R.color.xiangqing));
        button.setTextColor(getResources().getColor(R.color.white_overlay));

        EditText editText=new EditText(mainActivity);
        addView(editText, mainActivity.mainw-mainActivity.bordertop*2, LayoutParams.WRAP_CONTENT);
        mainActivity.createEdit(editText,mainActivity.bordertop, upView.getLayoutParams().height+mainActivity.textHeight/2,0);
        editText.setBackground(null);
        // The field's size is replaced after createEdit: mainw less two text heights wide and 1.5
        // times its measured height.
        editText.setLayoutParams(new LayoutParams(mainActivity.mainw-mainActivity.textHeight*2, (int) (mainActivity.getRealHeight(editText) * 1.5), 0, 0));
        editText.setHint("请输入昵称");
        editText.setGravity(Gravity.LEFT);
        // Prefilled from mainActivity.username, not from the row's current text.
        editText.setText(mainActivity.username);

        View shadview1 = new View(mainActivity);
        shadview1.setBackgroundColor(getResources().getColor(R.color.shenhuise_overlay));
        addView(shadview1, mainActivity.mainw, 1);
        // The 1 px line sits at the field's bottom edge: its Y plus its height.
        shadview1.setTranslationY(editText.getTranslationY() + editText.getLayoutParams().height);


        mainActivity.showBordkey(editText,this);

        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input is ignored without a message. More than ten characters are rejected,
                // so at most 10 are accepted.
                if (!editText.getText().toString().equals("")){
                    if (editText.getText().toString().length()>10){
                        mainActivity.showError("长度不能超过10个字符");
                        return;
                    }
                    mainActivity.DeleteAll(syCoustombtn,0);
                    // The same label and colours as in GeRenZiLiaoView are passed, so only the
                    // row's value text changes.
                    syCoustombtn.createWodeLieBiao("昵称",editText.getText().toString(), R.color.heisecolor, R.color.heisecolor);

                    // The keyboard is hidden before the view slides away.
                    mainActivity.hiddenBordkey();
                    new SY_anminate(mainActivity).zuoyou_close(NiChenSetView.this,true);
                }
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch, so taps on empty parts of this editor don't reach
        // the profile view beneath.
        return true;
    }
}
