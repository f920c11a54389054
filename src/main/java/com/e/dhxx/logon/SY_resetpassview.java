/*
 * Implements the first step of a password reset: the user enters a phone number, receives a
 * verification code from the server, and then moves on to the new-password screen. Call
 * createComponent after construction to build the widgets. Each widget is placed by translations
 * relative to the one above it. Tapping the verify button checks the number, posts it through
 * SY_zhuyemessage with the method name GetYanZhengMa_hafc, and starts a Timer whose task sends a
 * message to handler once a second to drive a countdown on the button. GetYanZhengMa_hafc parses
 * the reply and keeps the code in validate_code. The reset button checks the typed number against
 * inputphone and the typed code against validate_code, then hands the number to the next screen
 * through mainActivity.userphone.
 */
package com.e.dhxx.logon;

import android.os.Handler;
import android.os.Message;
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

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 重置密码：验证手机号和验证码
 */
public class SY_resetpassview extends AbsoluteLayout implements View.OnTouchListener{
	
	/**
	 * The trimmed number the last code was requested for; reset only passes while the phone field
	 * still holds exactly this value.
	 */
	private String inputphone="";	
	private MainActivity mainActivity;
	private EditText username;
	private TextView username_la;
	private EditText uservalidate;
	private TextView uservalidate_la;
	//获取验证码按钮
	private TextView yanzheng;
	//验证码
	private String validate_code;
	
	
	/**
	 * Timer tasks run on a background thread, so they only send messages, and this Handler, bound
	 * to the thread that builds the view, updates the button.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			// Starting at 30, the first tick (delay 0) shows 29, and ticks keep the button
			// disabled down to 0; the 31st tick takes code_num to -1 and restores it.
			code_num--;//倒计时
			if(code_num>=0) {
				yanzheng.setTextColor(getResources().getColor(R.color.qianhuise_overlay));
				yanzheng.setBackgroundColor(getResources().getColor(R.color.huise_overlay));
				yanzheng.setText(code_num+"重试");
				yanzheng.setEnabled(false);
			}else {
				yanzheng.setTextColor(getResources().getColor(R.color.white_overlay));
				yanzheng.setBackgroundColor(getResources().getColor(R.color.heisecolor));
				yanzheng.setText("验证");
				// Restored here so the next countdown again starts from 30.
				code_num=30;
				yanzheng.setEnabled(true);
				// Stops the ticks; a cancelled Timer cannot schedule again, which is why the
				// verify listener creates a new one.
				timer.cancel();//停止计时器
			}
			super.handleMessage(msg);
		}	
	};
	
	/**
	 * Shared between the verify listener, which replaces it, and handler, which cancels it.
	 */
	private Timer timer=new Timer();
	private int code_num=30;
	TimerTask task = new TimerTask(){  
        public void run() {     
		     Message message = new Message();      
		     message.what = 1;      
		    handler.sendMessage(message);     
        }    
	};
    
	
	/**
	 * Registers itself as touch listener so taps on empty parts of the screen hide the keyboard.
	 */
	public SY_resetpassview(MainActivity mainActivity) {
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
		username=new EditText(mainActivity);
		addView(username,new AbsoluteLayout.LayoutParams(10*mainActivity.textHeight, (int) (1.6*mainActivity.textHeight), 0, 0));
	    // The field sits three textHeights below the logo; with textHeight 40 the logo spans y 120
	    // to 280, so the field starts at 400.
	    mainActivity.createEdit(username, (mainActivity.mainw-username.getLayoutParams().width)/2,
	    		+moimageRequest.getLayoutParams().height+moimageRequest.getTranslationY()+3*mainActivity.textHeight,mainActivity.textHeight/4);
	    username.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
	    username.setHint("手机号");
	    username.setTextSize(mainActivity.textHeight*0.18f);
	    username.setSingleLine(true);
	    username_la=new TextView(mainActivity);
	    mainActivity.createText_3(username_la, "", LayoutParams.WRAP_CONTENT, (int) (0.8*mainActivity.textHeight),
	    		Gravity.CENTER, this, false, false);
	    username_la.setTextColor(getResources().getColor(R.color.hongsecolor));
	    // Error label placed a quarter textHeight below the phone field.
	    username_la.setTranslationY(+username.getLayoutParams().height+username.getTranslationY()+mainActivity.textHeight/4);
		yanzheng=new TextView(mainActivity);
		mainActivity.createText_3(yanzheng, "验证", LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize,
								Gravity.CENTER, this, false, false);
		yanzheng.setTextColor(getResources().getColor(R.color.white_overlay));
		mainActivity.setShape_gradient_1(yanzheng, mainActivity.textHeight/4, R.color.heisecolor, R.color.heisecolor);;
		// The button is three times the measured width of its text and 1.4 textHeights tall.
		yanzheng.setLayoutParams(new AbsoluteLayout.LayoutParams(mainActivity.getRealWidth(yanzheng)*3,(int) (mainActivity.textHeight*1.4),0,0));
		yanzheng.setTranslationX((mainActivity.mainw-yanzheng.getLayoutParams().width)/2);
		yanzheng.setTranslationY(+username.getTranslationY()+username.getLayoutParams().height+mainActivity.textHeight/4);
		uservalidate=new EditText(mainActivity);
		addView(uservalidate,new AbsoluteLayout.LayoutParams(10*mainActivity.textHeight, (int) (1.6*mainActivity.textHeight), 0, 0));
	    mainActivity.createEdit(uservalidate, (mainActivity.mainw-uservalidate.getLayoutParams().width)/2,
	    		yanzheng.getLayoutParams().height+yanzheng.getTranslationY()+mainActivity.textHeight/2+mainActivity.textHeight/4,mainActivity.textHeight/4);
	    uservalidate.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
	    uservalidate.setHint("验证码");
	    uservalidate.setTextSize(mainActivity.textHeight*0.18f);
	    uservalidate.setSingleLine(true);
	    uservalidate_la=new TextView(mainActivity);
	    mainActivity.createText_3(uservalidate_la, "", LayoutParams.WRAP_CONTENT, (int) (0.8*mainActivity.textHeight),
	    		Gravity.CENTER, this, false, false);
	    uservalidate_la.setTextColor(getResources().getColor(R.color.hongsecolor));
	    uservalidate_la.setTranslationY(+uservalidate.getLayoutParams().height+uservalidate.getTranslationY()+mainActivity.textHeight/4);
	    //重置按钮
	    TextView chongzhi=new TextView(mainActivity);
		mainActivity.createText_3(chongzhi, "重置", LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize,
								Gravity.CENTER, this, false, false);
		chongzhi.setTextColor(getResources().getColor(R.color.white_overlay));
		mainActivity.setShape_gradient_1(chongzhi, mainActivity.textHeight/4, R.color.heisecolor, R.color.heisecolor);;
		chongzhi.setLayoutParams(new AbsoluteLayout.LayoutParams(mainActivity.getRealWidth(chongzhi)*3,(int) (mainActivity.textHeight*1.4),0,0));
		chongzhi.setTranslationX((mainActivity.mainw-chongzhi.getLayoutParams().width)/2);
		chongzhi.setTranslationY(+uservalidate.getTranslationY()+uservalidate.getLayoutParams().height+mainActivity.textHeight/4);
		yanzheng.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					// Rejects the number before any request is sent or any countdown starts.
					if(!mainActivity.isMobile(username.getText().toString().trim())){
						resetString("电话号码不正确",username_la);
						return;
					}
					// Stored before sending so the reset button can tell whether the field was
					// edited after the request.
					inputphone=username.getText().toString().trim();
					JSONObject jsonObject2=new JSONObject();
					jsonObject2.put("phone", inputphone);
					SY_zhuyemessage zhuyemessage=
							new SY_zhuyemessage(mainActivity,mainActivity.dir+mainActivity.DH_yanzhengma, jsonObject2, SY_resetpassview.this, "GetYanZhengMa_hafc", "post");
					zhuyemessage.sendMessage(new Message());
					
					//一个TimerTask只能调度一次，每次倒计时新建
					task = new TimerTask(){  
						public void run() {     
							Message message = new Message();      
							message.what = 1;      
							handler.sendMessage(message);     
						}    
					};
					// Cancelling the old Timer first keeps any earlier schedule from ticking
					// alongside the new one.
					timer.cancel();
					timer=new Timer();
					timer.schedule(task,0,1000);
				}catch(Exception e) {
					
				}
			}
		});	
		chongzhi.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The number must match the one the code was requested for, otherwise the
				// phone-number error is shown.
				if(inputphone.equals(username.getText().toString().trim()))	{
					// If no code has arrived, validate_code is null and the equals call returns
					// false, so the right-hand test only runs on a non-null code.
					if(uservalidate.getText().toString().trim().equals(validate_code)&&!validate_code.equals("")){
						// The next screen reads this number when it submits the new password.
						mainActivity.userphone=inputphone;
						// Slides this screen out to -mainw, then makes the set-password screen
						// visible and slides it in.
						new SY_anminate(mainActivity, 500).zuoyou_hidden(SY_resetpassview.this, -mainActivity.mainw,chongzhi);
					    mainActivity.sy_setpassview.setVisibility(View.VISIBLE);
					    new SY_anminate(mainActivity, 500).zuoyou_open(mainActivity.sy_setpassview,null, -mainActivity.mainw,chongzhi);
					}else{
						resetString("验证码错误",uservalidate_la);
					}
				}else {
					resetString("电话号码不正确",uservalidate_la);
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
				// Back only slides this screen off to the left; none of the entered state is
				// cleared.
				new SY_anminate(mainActivity, 500).zuoyou_hidden(SY_resetpassview.this, -mainActivity.mainw,imageRequest2);
			}
		});
	}
	/**
	 * 发送验证码事件回调函数
	 */
	public void  GetYanZhengMa_hafc(String s){
		// Expects JSON whose "code" is the string "true" and whose "message" holds the
		// verification code.
		try {
			JSONObject opt=new JSONObject(s);
			if(opt.getString("code").equals("true")) {
				resetString("验证码已发送",uservalidate_la);
				validate_code=opt.getString("message");
			}else {
				resetString("服务器异常",uservalidate_la);
			}
		}catch (Exception e) {
			// Parse failures and missing keys land here, and the exception text is shown to the
			// user.
			resetString(e.getMessage(),uservalidate_la);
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
		// Returning true consumes the touch, so it does not reach views underneath.
		mainActivity.hiddenBordkey();
		return true;
	}
}
