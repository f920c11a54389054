/*
 * Implements the second step of a password reset: the user enters a new password twice and submits
 * it for the phone number that mainActivity.userphone holds from the previous step.
 * createComponent builds the logo, two masked password fields, a label, and confirm and back
 * buttons, each placed relative to the widget above it. Confirm checks length and equality
 * locally, then posts the password and phone through SY_zhuyemessage with the method name
 * resetpassword. resetpassword parses the JSON reply and slides the screen away on success, or
 * shows the server's message.
 */
package com.e.dhxx.logon;

import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.donghua.SY_anminate;
import com.e.dhxx.http.ImageRequest;
import com.e.dhxx.http.SY_zhuyemessage;

import org.json.JSONObject;

/**
 * 设置新密码
 */
public class SY_setpassview extends AbsoluteLayout implements View.OnTouchListener{
	/**
	 * Used for screen metrics and widget helpers, and to read userphone at submit time.
	 */
	private MainActivity mainActivity;
	/**
	 * Placed below the second field and passed to resetString on server failure.
	 */
	private TextView uservalidate_la;
	private EditText pass_1;
	private EditText pass_2;
	
	/**
	 * Registers itself as touch listener so taps on empty areas hide the keyboard.
	 */
	public SY_setpassview(MainActivity mainActivity) {
		super(mainActivity);
		this.mainActivity=mainActivity;
		this.setBackgroundColor(getResources().getColor(R.color.white_overlay));
		this.setOnTouchListener(this);
	}
	public void createComponent() {
		SY_banquan sy_banquan=new SY_banquan(mainActivity);
		addView(sy_banquan,new AbsoluteLayout.LayoutParams(mainActivity.mainw,mainActivity.mainh,0,0));
		sy_banquan.createComponent();
		ImageRequest moimageRequest=new ImageRequest(mainActivity);
		mainActivity.createImage(moimageRequest, "img/moyi.png", false);
		addView(moimageRequest,new AbsoluteLayout.LayoutParams(4*mainActivity.textHeight, 4*mainActivity.textHeight, 0, 0));
		moimageRequest.setTranslationY(3*mainActivity.textHeight);
		moimageRequest.setTranslationX((mainActivity.mainw-moimageRequest.getLayoutParams().width)/2);
		pass_1=new EditText(mainActivity);
		addView(pass_1,new AbsoluteLayout.LayoutParams(10*mainActivity.textHeight, (int) (1.6*mainActivity.textHeight), 0, 0));
	    // Three textHeights below the logo; with textHeight 40 that is y 400, as on the reset
	    // screen.
	    mainActivity.createEdit(pass_1, (mainActivity.mainw-pass_1.getLayoutParams().width)/2,
	    		+moimageRequest.getLayoutParams().height+moimageRequest.getTranslationY()+3*mainActivity.textHeight,mainActivity.textHeight/4);
	    pass_1.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
	    pass_1.setHint("新密码");
	    pass_1.setTextSize(mainActivity.textHeight*0.18f);
	    pass_1.setSingleLine(true);
	    // The password variation masks the typed characters.
	    pass_1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD); 
	    pass_2=new EditText(mainActivity);
		addView(pass_2,new AbsoluteLayout.LayoutParams(10*mainActivity.textHeight, (int) (1.6*mainActivity.textHeight), 0, 0));
	    mainActivity.createEdit(pass_2, (mainActivity.mainw-pass_2.getLayoutParams().width)/2,
	    		+pass_1.getLayoutParams().height+pass_1.getTranslationY()+mainActivity.textHeight/2,mainActivity.textHeight/4);
	    pass_2.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
	    pass_2.setHint("密码确认");
	    pass_2.setTextSize(mainActivity.textHeight*0.18f);
	    pass_2.setSingleLine(true);
	    pass_2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD); 
	    uservalidate_la=new TextView(mainActivity);
	    mainActivity.createText_3(uservalidate_la, "", LayoutParams.WRAP_CONTENT, (int) (0.8*mainActivity.textHeight),
	    		Gravity.CENTER, this, false, false);
	    uservalidate_la.setTextColor(getResources().getColor(R.color.hongsecolor));
	    uservalidate_la.setTranslationY(+pass_2.getLayoutParams().height+pass_2.getTranslationY()+mainActivity.textHeight/4);
	    //确定按钮
	    TextView chongzhi=new TextView(mainActivity);
		mainActivity.createText_3(chongzhi, "确定", LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize,
								Gravity.CENTER, this, false, false);
		chongzhi.setTextColor(getResources().getColor(R.color.white_overlay));
		mainActivity.setShape_gradient_1(chongzhi, mainActivity.textHeight/4, R.color.heisecolor, R.color.heisecolor);;
		chongzhi.setLayoutParams(new AbsoluteLayout.LayoutParams(mainActivity.getRealWidth(chongzhi)*3,(int) (mainActivity.textHeight*1.4),0,0));
		chongzhi.setTranslationX((mainActivity.mainw-chongzhi.getLayoutParams().width)/2);
		// A full textHeight gap below the second field, wider than the label gap above it.
		chongzhi.setTranslationY(+pass_2.getTranslationY()+pass_2.getLayoutParams().height+mainActivity.textHeight);
			
		chongzhi.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				try{
					// Length is counted after trimming, so " abc12 " counts 5 characters and is
					// rejected.
					if(pass_1.getText().toString().trim().length()<6){
						mainActivity.showError("密码长度小于六位");
						return;
					}
					// The two fields are compared untrimmed, so "abcdef " and "abcdef" count as
					// different.
					if(!pass_1.getText().toString().equals(pass_2.getText().toString())){
						mainActivity.showError("两次密码不一样");
						return;
					}
					JSONObject jsonObject2=new JSONObject();
					// The trimmed first field is what gets sent.
					jsonObject2.put("password", pass_1.getText().toString().trim());
					// Set by the reset screen just before it opened this one.
					jsonObject2.put("phone", mainActivity.userphone);
					SY_zhuyemessage zhuyemessage=
							new SY_zhuyemessage(mainActivity,mainActivity.dir+mainActivity.JLCY, jsonObject2, SY_setpassview.this, "resetpassword", "post");
					zhuyemessage.sendMessage(new Message());
			    }catch(Exception e) {
					e.printStackTrace();
				}
			}
		});
		//设置返回按钮
		ImageRequest imageRequest2=new ImageRequest(mainActivity);
		mainActivity.createImage(imageRequest2, "img/rightback1.png", false);
		addView(imageRequest2,new AbsoluteLayout.LayoutParams(mainActivity.textHeight, mainActivity.textHeight, 0, 0));
		imageRequest2.setTranslationY(mainActivity.textHeight);
		imageRequest2.setTranslationX(mainActivity.textHeight);
		imageRequest2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new SY_anminate(mainActivity, 500).zuoyou_hidden(SY_setpassview.this, -mainActivity.mainw,imageRequest2);
			}
		});
	}
	
	/**
	 * 设置密码回调函数
	 */
	public void  resetpassword(String s){
		try {
			JSONObject opt=new JSONObject(s);
			// Success is the string "true" in "code"; anything else shows the reply's "message".
			if(opt.getString("code").equals("true")) {
				// Slides this screen off to -mainw, uncovering whatever view lies beneath it.
				new SY_anminate(mainActivity, 500).zuoyou_hidden(SY_setpassview.this, -mainActivity.mainw,new View(mainActivity));
			}else {
				resetString(opt.getString("message"),uservalidate_la);
			}
		}catch (Exception e) {
			// A malformed reply is only printed; the user sees nothing.
			e.printStackTrace();
		}
	}
	/**
	 * Shows the text in a modal alert dialog.
	 */
	private void resetString(String s,TextView textView) {
		new AlertDialog.Builder(mainActivity).setTitle("提示").setMessage(s).create().show();
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Hides the keyboard and consumes the touch.
		mainActivity.hiddenBordkey();
		return true;
	}
}
