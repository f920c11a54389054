/*
 * Handles sign-in with a third-party profile given as JSON (nickname, headimgurl, sex, unionid).
 * It asks the server whether that profile is already tied to an account, then either logs in with
 * the returned phone and password or builds a form to bind a phone number. Requests go through
 * SY_zhuyemessage with this view and a method-name string, and the public methods
 * checkUser(String), GetYanZhengMa_hafc and register carry those same names and parse the replies.
 * createComponent must run first because it sets json, and binding stays blocked until a code
 * reply has set number.
 */
package com.e.dhxx.logon;

import android.os.Build;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.TextView;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.donghua.SY_anminate;
import com.e.dhxx.http.RoundImageView;
import com.e.dhxx.http.SY_zhuyemessage;
import com.e.dhxx.view.UpView;

import org.json.JSONObject;

/**
 * 微信登录
 */
public class SY_ThirdLogonView extends AbsoluteLayout implements View.OnTouchListener  {
	private UpView upView;
	private MainActivity mainActivity;
	/**
	 * Third-party profile parsed in createComponent; it is read again when building the form and
	 * the registration request.
	 */
	private JSONObject json;
	private TextView yanzheng, sure;
	private EditText userphone, userpassword, validnumber;
	/**
	 * Phone number the verification code was requested for; the bind button requires the phone
	 * field to still equal it.
	 */
	private String inputphone = "";
	/**
	 * Verification code from a successful code reply; it stays null until then, which makes the
	 * bind check fail.
	 */
	private String number;
	public SY_ThirdLogonView(MainActivity mainActivity) {
		super(mainActivity);
		this.mainActivity = mainActivity;
		this.setBackgroundColor(getResources().getColor(R.color.white_overlay));
		this.setOnTouchListener(this);
	}
	
	/**
	 * 创建组件
	 */ 
	public void createComponent(String json, String title) {
		try {
			upView = new UpView(mainActivity);
			this.addView(upView, mainActivity.mainw,
					(int) (mainActivity.textHeight * 2.2));
			upView.createComponent(title, this);
			upView.view1.setBackgroundColor(getResources().getColor(
					R.color.white_overlay));
			upView.textView.setTextColor(getResources().getColor(
					R.color.heisecolor));
			upView.imageView.setColorFilter(getResources().getColor(
					R.color.heisecolor));

			// Parsed after the header is built; a malformed string throws here and is only
			// printed, so checkUser never runs.
			this.json = new JSONObject(json);
			checkUser();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the first charset in the list whose encode-then-decode round trip reproduces str2,
	 * or an empty string if none does; a charset that throws is skipped. An ASCII name such as abc
	 * already round-trips through GB2312, the first entry.
	 */
	private String getcode(String str2) {
		String[] codes = { "GB2312", "ISO-8859-1", "UTF-8", "GBK", "Big5",
				"UTF-16LE", "Shift_JIS", "EUC-JP" };
		for (int i = 0; i < codes.length; i++) {
			try {
				if (str2.equals(new String(str2.getBytes(codes[i]), codes[i]))) {
					return codes[i];
				}
			} catch (Exception e) {
				continue;
			}
		}
		return "";
	}

	/**
	 * 检查用户微信信息是否已经绑定
	 */
	private void checkUser() {
		// Posts the whole profile to the dir + JLCY endpoint; checkUser(String) has the matching
		// name.
		SY_zhuyemessage meString = new SY_zhuyemessage(mainActivity,
				mainActivity.dir + mainActivity.JLCY, json,
				SY_ThirdLogonView.this, "checkUser", "post");
		Message message = new Message();
		meString.sendMessage(message);
	}

	/**
	 * Handles the binding-check reply. A code of "true" means the profile is bound: this view
	 * closes through SY_anminate, and the phone and pass from the message field, itself a JSON
	 * string, are used to log in. Any other code builds the binding form.
	 */
	public void checkUser(String string) throws Exception {
		JSONObject json = new JSONObject(string);
		if (json.getString("code").equals("true")) {// 已经绑定
			SY_anminate anminate = new SY_anminate(mainActivity);
			anminate.zuoyou_close(this, true);
			json = new JSONObject(json.getString("message"));
			mainActivity.sy_welcome.LogonByInfo(json.getString("phone"),
					json.getString("pass"));
		} else {
			createZhuCe();
		}
	}

	/**
	 * 创建注册界面
	 * @throws Exception
	 */
	private void createZhuCe() throws Exception {
		RoundImageView userhead = new RoundImageView(mainActivity, null,
				mainActivity.textHeight * 2);
		userhead.readDH_Headerimg(json.getString("headimgurl"));// 用户头像
		// The avatar is four text heights square, placed one text height below the header and
		// centred: mainw 1080 and textHeight 80 give x = (1080 - 320) / 2 = 380.
		this.addView(userhead, mainActivity.textHeight * 4,
				mainActivity.textHeight * 4);
		userhead.setTranslationY(upView.getLayoutParams().height
				+ mainActivity.textHeight);
		userhead.setTranslationX((mainActivity.mainw - userhead
				.getLayoutParams().width) / 2);

		// The nickname is re-encoded in the charset getcode picks and then decoded as UTF-8 for
		// the greeting.
		String str2 = getcode(json.getString("nickname"));
		TextView username = new TextView(mainActivity);
		mainActivity.createText_3(username,
				new String(json.getString("nickname").getBytes(str2), "utf-8")
						+ "。您好！", LayoutParams.WRAP_CONTENT,
				mainActivity.normalfontsize, Gravity.CENTER,
				SY_ThirdLogonView.this, true, false);
		username.setTranslationY(mainActivity.textHeight / 2
				+ userhead.getLayoutParams().height + userhead
					.getTranslationY());
		username.setTranslationX((mainActivity.mainw - mainActivity
				.getRealWidth(username)) / 2);

		yanzheng = new TextView(mainActivity);
		mainActivity.createText_3(yanzheng, "验证", LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize, Gravity.CENTER,
				SY_ThirdLogonView.this, false, false);
		// The button is sized from its measured text, 2.1 times as wide and 1.8 times as tall: 100
		// by 40 px text gives 210 by 72.
		yanzheng.setLayoutParams(new AbsoluteLayout.LayoutParams(
				(int) (mainActivity.getRealWidth(yanzheng) * 2.1),
				(int) (mainActivity.getRealHeight(yanzheng) * 1.8), 0, 0));
		mainActivity.setCornerRadius(mainActivity.textHeight / 4, yanzheng,
				getResources().getColor(R.color.heisecolor));
		yanzheng.setTextColor(getResources().getColor(R.color.white_overlay));
		// The button is right-aligned with a margin of two bordertop. Its y here only seeds the
		// phone field's row, and it is moved to the code row once that field exists.
		yanzheng.setTranslationX(mainActivity.mainw - mainActivity.bordertop
				* 2 - yanzheng.getLayoutParams().width);
		yanzheng.setTranslationY(username.getTranslationY()
				+ mainActivity.getRealHeight(username)
				+ mainActivity.textHeight);

		userphone = new EditText(mainActivity);
		mainActivity.createEdit(userphone, mainActivity.bordertop,
				yanzheng.getTranslationY(), 1);
		userphone.setBackground(null);
		// Dividing the pixel size by density gives the unit setTextSize uses by default;
		// textHeight 80 at density 2 gives 44.
		userphone
				.setTextSize(mainActivity.textHeight * 1.1f / 2 / mainActivity.density);
		userphone.setHint("请输入要绑定电话号码");
		// The width leaves room for the button, a quarter-text-height gap and three bordertop
		// margins: 1080 - 210 - 20 - 90 = 760 with the numbers above.
		this.addView(
				userphone,
				mainActivity.mainw - yanzheng.getLayoutParams().width
						- mainActivity.textHeight / 4 - mainActivity.bordertop
						* 3, yanzheng.getLayoutParams().height);

		View view1 = new View(mainActivity);
		view1.setBackgroundColor(getResources().getColor(
				R.color.shenhuise_overlay));
		// A one-pixel grey rule under each field replaces the removed background, and the next
		// field starts at that rule's y.
		this.addView(view1, userphone.getLayoutParams().width, 1);
		view1.setTranslationY(userphone.getTranslationY()
				+ userphone.getLayoutParams().height);
		view1.setTranslationX(userphone.getTranslationX());

		validnumber = new EditText(mainActivity);
		mainActivity.createEdit(validnumber, mainActivity.bordertop,
				view1.getTranslationY(), 1);
		validnumber.setBackground(null);
		validnumber
				.setTextSize(mainActivity.textHeight * 1.1f / 2 / mainActivity.density);
		validnumber.setHint("请输入验证码");
		this.addView(validnumber, userphone.getLayoutParams().width,
				yanzheng.getLayoutParams().height);
		// Aligns the verify button with the code field, so it sits to the right of the code input.
		yanzheng.setTranslationY(validnumber.getTranslationY());

		View view2 = new View(mainActivity);
		view2.setBackgroundColor(getResources().getColor(
				R.color.shenhuise_overlay));
		this.addView(view2, userphone.getLayoutParams().width, 1);
		view2.setTranslationY(validnumber.getTranslationY()
				+ validnumber.getLayoutParams().height);
		view2.setTranslationX(validnumber.getTranslationX());

		userpassword = new EditText(mainActivity);
		mainActivity.createEdit(userpassword, mainActivity.bordertop,
				view2.getTranslationY(), 1);
		userpassword.setBackground(null);
		userpassword
				.setTextSize(mainActivity.textHeight * 1.1f / 2 / mainActivity.density);
		userpassword.setHint("请输入密码");
		this.addView(
				userpassword,
				mainActivity.mainw - yanzheng.getLayoutParams().width
						- mainActivity.textHeight / 4 - mainActivity.bordertop
						* 3, yanzheng.getLayoutParams().height);
		userpassword
				.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);

		View view3 = new View(mainActivity);
		view3.setBackgroundColor(getResources().getColor(
				R.color.shenhuise_overlay));
		this.addView(view3, userpassword.getLayoutParams().width, 1);
		view3.setTranslationY(userpassword.getTranslationY()
				+ userpassword.getLayoutParams().height);
		view3.setTranslationX(userpassword.getTranslationX());

		sure = new TextView(mainActivity);
		// The bind button spans the width minus four bordertop and starts at two bordertop,
		// leaving equal margins; its height matches the verify button.
		mainActivity.createText_3(sure, "绑定", mainActivity.mainw
				- mainActivity.bordertop * 4, mainActivity.normalfontsize, Gravity.CENTER,
				this, true, false);
		sure.setLayoutParams(new AbsoluteLayout.LayoutParams(sure
				.getLayoutParams().width, yanzheng.getLayoutParams().height, 0,
				0));
		mainActivity.setCornerRadius(mainActivity.textHeight / 4, sure,
				getResources().getColor(R.color.heisecolor));
		sure.setTextColor(getResources().getColor(R.color.white_overlay));
		sure.setTranslationX(mainActivity.bordertop * 2);
		sure.setTranslationY(view3.getTranslationY() + mainActivity.textHeight
				* 2);

		/**
		 * 事件监听器(注册界面)
		 */
		yanzheng.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (!mainActivity.isMobile(userphone.getText().toString())) {
						mainActivity.showError("电话号码格式不正确");
					} else {
						yanzheng.setEnabled(false);
						inputphone = userphone.getText().toString().trim();
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("phone", userphone.getText().toString());
						SY_zhuyemessage meString = new SY_zhuyemessage(
								mainActivity, mainActivity.dir
										+ mainActivity.DH_yanzhengma,
								jsonObject, SY_ThirdLogonView.this,
								"GetYanZhengMa_hafc", "post");
						Message msg = new Message();
						meString.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order and stop at the first failure: empty phone, phone changed
				// since the code was requested, password under six characters after trimming, then
				// no code received or a code that differs from the field's untrimmed text. Only
				// when every check passes is the button disabled and the request sent.
				if (userphone.getText().toString().trim().equals("")) {
					mainActivity.showError("请输入电话号码");
				} else if (!userphone.getText().toString().trim()
						.equals(inputphone)) {
					mainActivity.showError("电话号码不正确");
				} else if (userpassword.getText().toString().trim().length() < 6) {
					mainActivity.showError("密码长度至少六位");
				} else if (number == null || !number.equals(validnumber.getText().toString())) {
					mainActivity.showError("验证码不正确");
				} else {
					sure.setEnabled(false);
					httpzhuce();
				}
			}
		});
		userphone.setSingleLine(true);
		userpassword.setSingleLine(true);
		validnumber.setSingleLine(true);
		userphone.setGravity(Gravity.CENTER);
		userpassword.setGravity(Gravity.CENTER);
		validnumber.setGravity(Gravity.CENTER);
	}

	/**
	 * 获取验证码[回调]
	 * @param string
	 * @throws Exception
	 */
	public void GetYanZhengMa_hafc(String string) throws Exception {
		// On success the button shows the code was sent, stays disabled and turns light grey, and
		// the code from message is kept in number for the bind check. Otherwise the server's
		// message is shown.
		JSONObject json = new JSONObject(string);
		if (json.getString("code").equals("true")) {
			yanzheng.setText("已发送");
			yanzheng.setEnabled(false);
			mainActivity.setCornerRadius(mainActivity.textHeight / 4, yanzheng,
					getResources().getColor(R.color.qianhuise_overlay));
			number = json.getString("message");
		} else {
			mainActivity.showError(json.getString("message"));
		}
	}

	/**
	 * 注册登陆
	 */
	private void httpzhuce() {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("password", userpassword.getText().toString()
					.trim() + "");
			jsonObject.put("phone", userphone.getText().toString().trim());
			// Sex "1" maps to man, and every other value maps to woman.
			if (json.getString("sex").equals("1")) {
				jsonObject.put("sex", "man");
			} else {
				jsonObject.put("sex", "woman");
			}

			String str2 = getcode(json.getString("nickname"));
			jsonObject.put("name",
					new String(json.getString("nickname").getBytes(str2),
							"utf-8"));
			jsonObject.put("touxiang", json.getString("headimgurl"));
			jsonObject.put("qq", "");
			// The profile's unionid is sent under the weixin key, while qq, zhifubao and
			// yaoqingren are sent empty.
			jsonObject.put("weixin", json.getString("unionid"));
			jsonObject.put("zhifubao", "");
			jsonObject.put("yaoqingren", "");
			jsonObject.put("userdevicetype", "android");
			jsonObject.put("userdevicetoken", mainActivity.getAliasUUID());
			jsonObject.put("userosname", "android");
			jsonObject.put("userosversion", Build.VERSION.SDK_INT);
			jsonObject.put("userdevicename", Build.MODEL);
			jsonObject.put("userdevicemode", Build.PRODUCT);
			jsonObject.put("userosversionsub", Build.VERSION.PREVIEW_SDK_INT);
			jsonObject.put("appname", MainActivity.getAppName(mainActivity));
			jsonObject.put("appversion", MainActivity.getVersionName(mainActivity));
			jsonObject.put("appversionbuild", MainActivity.getVersionCode(mainActivity));
			jsonObject.put("platform", Build.BOOTLOADER);
			jsonObject.put("carriername", mainActivity.getSubscriptionOperatorType());
			// Posted to the same dir + JLCY endpoint as the binding check, but register has the
			// matching name.
			SY_zhuyemessage meString = new SY_zhuyemessage(
					mainActivity, mainActivity.dir
							+ mainActivity.JLCY, jsonObject,
					SY_ThirdLogonView.this, "register", "post");
			Message msg = new Message();
			meString.sendMessage(msg);
		} catch (Exception e) {
			// Any failure while building the request, such as a missing profile key, is shown and
			// re-enables the bind button so the user can retry.
			e.printStackTrace();
			mainActivity.showError(e.getMessage());
			sure.setEnabled(true);
		}

	}
	/**
	 * 注册[回调]
	 * @param string
	 */
	public void register(String string) {
		try {
			JSONObject json = new JSONObject(string);
			// Only a code of exactly "false" counts as failure and re-enables the button; any
			// other code closes this view through SY_anminate.
			if (json.getString("code").equals("false")) {
				mainActivity.showError(json.getString("message"));
				sure.setEnabled(true);
			} else {
				SY_anminate anminate = new SY_anminate(mainActivity);
				anminate.zuoyou_close(SY_ThirdLogonView.this, true);
			}
		} catch (Exception e) {
			mainActivity.showError(e.getMessage());
		}
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Hides the soft keyboard for touches that reach this layout and consumes them, so views
		// under this layer do not react.
		mainActivity.hiddenBordkey();
		return true;
	}
}
