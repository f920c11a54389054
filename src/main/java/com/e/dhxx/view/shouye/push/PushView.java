/*
 * Builds the message-centre page and handles its server replies. createComponent lays out the
 * header and four cards, then requests the unread counts and, when pushtitle is set, the matching
 * push. PuShTongJi, GetPushByPhone and GetKeChenByIds each parse a reply of the form {code,
 * message}: they fill countviews or open a page. A free-dynamic push with ids needs one more
 * request before the course page opens. TYPES, TITLES, ICONS and countviews are parallel arrays
 * indexed by card position.
 */
package com.e.dhxx.view.shouye.push;

import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.donghua.SY_anminate;
import com.e.dhxx.http.SY_zhuyemessage;
import com.e.dhxx.scroll.SY_coustombtn;
import com.e.dhxx.view.UpView;
import com.e.dhxx.view.kechen.KeChenXiangView;

import org.json.JSONObject;

/**
 * Message centre: one card for each of the four kinds of push messages, with the unread count
 * from PuShTongJi, each opening its own list page. When opened from a notification, pushtitle
 * holds that notification's title and GetPushByPhone finds the message so its page opens at once.
 */
public class PushView extends AbsoluteLayout implements View.OnTouchListener {
	// The type strings the server uses for GetPush, in the order the cards are shown.
	private static final String[] TYPES = {"系统公告", "优惠劵", "交流圈", "自由动态"};
	/**
	 * Card labels and icons, indexed like TYPES; the first card's label differs from its type
	 * string.
	 */
	private static final String[] TITLES = {"系统消息", "优惠劵", "交流圈", "自由动态"};
	private static final String[] ICONS = {"img/xiaoxi.png", "img/youhuiquan.png", "img/huayou.png", "img/shipin.png"};

	private MainActivity mainActivity;
	private UpView upView;
	/**
	 * One unread badge per card, created in createCard and updated by PuShTongJi.
	 */
	private TextView[] countviews = new TextView[TYPES.length];
	/**
	 * Set before createComponent to open one push directly; empty means only the cards are shown.
	 */
	public String pushtitle = "";

	//构造方法
	public PushView(MainActivity mainActivity) {
		super(mainActivity);
		this.mainActivity = mainActivity;
		this.setOnTouchListener(this);
		this.setBackgroundColor(getResources().getColor(R.color.qianhuise_overlay));
	}

	//创建界面并获取数据
	public void createComponent() {
		upView = new UpView(mainActivity);
		this.addView(upView, mainActivity.mainw, (int) (mainActivity.textHeight * 2.2));
		upView.createComponent("消息中心", this);

		// Cards stack below the header with half a textHeight between them; with textHeight 40 the
		// header is 88 px tall, so the cards start at y 108, 208, 308 and 408.
		float top = upView.getLayoutParams().height + mainActivity.textHeight / 2;
		for (int i = 0; i < TYPES.length; i++) {
			SY_coustombtn card = createCard(i);
			card.setTranslationY(top);
			top = top + card.getLayoutParams().height + mainActivity.textHeight / 2;
		}

		// Counts are requested on every build, also when a push is opened directly.
		httprequest();
		// 由推送通知打开时,直接显示该条消息
		if (pushtitle != null && !pushtitle.equals("")) {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("phone", mainActivity.userphone);
				jsonObject.put("userosname", "android");
				jsonObject.put("title", pushtitle);
				SY_zhuyemessage zhuyemessage = new SY_zhuyemessage(mainActivity, mainActivity.dir + mainActivity.JLCY, jsonObject, this, "GetPushByPhone", "post");
				zhuyemessage.sendMessage(new Message());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	//卡片:图标、名称、未读数、箭头
	private SY_coustombtn createCard(final int index) {
		SY_coustombtn card = new SY_coustombtn(mainActivity);
		// Full width minus a bordertop margin on each side.
		this.addView(card, mainActivity.mainw - mainActivity.bordertop * 2, mainActivity.textHeight * 2);
		card.setTranslationX(mainActivity.bordertop);
		mainActivity.setCornerRadius(mainActivity.textHeight / 4, card, getResources().getColor(R.color.white_overlay));

		ImageView icon = new ImageView(mainActivity);
		card.addView(icon, mainActivity.textHeight, mainActivity.textHeight);
		mainActivity.createImage(icon, ICONS[index], false);
		icon.setTranslationX(mainActivity.bordertop);
		icon.setTranslationY((card.getLayoutParams().height - icon.getLayoutParams().height) / 2);

		TextView titleview = new TextView(mainActivity);
		mainActivity.createText_3(titleview, TITLES[index], LayoutParams.WRAP_CONTENT, mainActivity.bigfontsize, Gravity.LEFT, card, true, false);
		titleview.setTranslationX(icon.getTranslationX() + icon.getLayoutParams().width + mainActivity.textHeight / 2);
		titleview.setTranslationY((card.getLayoutParams().height - mainActivity.getRealHeight(titleview)) / 2);

		ImageView jiantou = new ImageView(mainActivity);
		card.addView(jiantou, mainActivity.textHeight / 4, mainActivity.textHeight / 2);
		mainActivity.createImage(jiantou, "img/right.png", false);
		jiantou.setColorFilter(getResources().getColor(R.color.shenhuise_overlay));
		jiantou.setTranslationX(card.getLayoutParams().width - mainActivity.textHeight);
		jiantou.setTranslationY((card.getLayoutParams().height - jiantou.getLayoutParams().height) / 2);

		//未读数,有未读时才显示
		TextView countview = new TextView(mainActivity);
		// Sized on "99+", the widest text it will show, so any count fits; the width is at least
		// the height, so short counts give a round badge.
		mainActivity.createText_3(countview, "99+", LayoutParams.WRAP_CONTENT, mainActivity.smallfontsize, Gravity.CENTER, card, false, false);
		int countw = Math.max(mainActivity.getRealWidth(countview) + mainActivity.textHeight / 4, mainActivity.getRealHeight(countview));
		countview.setLayoutParams(new LayoutParams(countw, mainActivity.getRealHeight(countview), 0, 0));
		mainActivity.setCornerRadius(mainActivity.getRealHeight(countview) / 2, countview, getResources().getColor(R.color.read));
		countview.setTextColor(getResources().getColor(R.color.white_overlay));
		countview.setTranslationX(jiantou.getTranslationX() - countw - mainActivity.textHeight / 2);
		countview.setTranslationY((card.getLayoutParams().height - countview.getLayoutParams().height) / 2);
		countview.setVisibility(View.INVISIBLE);
		countviews[index] = countview;

		card.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap hides the badge locally; a count shows again only with a later PuShTongJi
				// reply.
				countviews[index].setVisibility(View.INVISIBLE);
				openType(TYPES[index], v);
			}
		});
		return card;
	}

	//请求各类消息的未读数
	public void httprequest() {
		// Sends the phone and OS name to the JLCY address as a PuShTongJi request; an error while
		// building it is only logged.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("phone", mainActivity.userphone);
			jsonObject.put("userosname", "android");
			SY_zhuyemessage zhuyemessage = new SY_zhuyemessage(mainActivity, mainActivity.dir + mainActivity.JLCY, jsonObject, this, "PuShTongJi", "post");
			zhuyemessage.sendMessage(new Message());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//打开某一类消息的列表
	private void openType(String type, View v) {
		// Any type not matched below, including "系统公告" and an empty type, opens the system message
		// list. Each list page fills the screen in frameLayout and slides in over this view; v is
		// the tapped card, or null when the page opens from a push.
		AbsoluteLayout pushview;
		if (type.equals("优惠劵")) {
			YouHuiPushView youHuiPushView = new YouHuiPushView(mainActivity);
			mainActivity.frameLayout.addView(youHuiPushView, mainActivity.mainw, mainActivity.mainh);
			youHuiPushView.createtComponent();
			pushview = youHuiPushView;
		} else if (type.equals("交流圈")) {
			SheJiaoPushView sheJiaoPushView = new SheJiaoPushView(mainActivity);
			mainActivity.frameLayout.addView(sheJiaoPushView, mainActivity.mainw, mainActivity.mainh);
			sheJiaoPushView.createtComponent();
			pushview = sheJiaoPushView;
		} else if (type.equals("自由动态")) {
			MoYinDongTai moYinDongTai = new MoYinDongTai(mainActivity);
			mainActivity.frameLayout.addView(moYinDongTai, mainActivity.mainw, mainActivity.mainh);
			moYinDongTai.createtComponent();
			pushview = moYinDongTai;
		} else {
			XiTongPushView xiTongPushView = new XiTongPushView(mainActivity);
			mainActivity.frameLayout.addView(xiTongPushView, mainActivity.mainw, mainActivity.mainh);
			xiTongPushView.createtComponent();
			pushview = xiTongPushView;
		}
		SY_anminate anminate = new SY_anminate(mainActivity);
		anminate.zuoyou_open(pushview, PushView.this, mainActivity.mainw, v);
	}

	/**
	 * message is an object (or its JSON text) whose keys are the four GetPush types and whose
	 * values are the unread counts. A missing key counts as 0; any code other than "true" leaves
	 * the cards without counts.
	 */
	public void PuShTongJi(String json) throws Exception {
		// For example, message {"交流圈":3,"优惠劵":150} shows 3 and 99+ on those two cards and hides
		// the other two badges.
		JSONObject jsonObject = new JSONObject(json);
		if (jsonObject.getString("code").equals("true")) {
			JSONObject counts = new JSONObject(jsonObject.getString("message"));
			for (int i = 0; i < TYPES.length; i++) {
				int count = counts.optInt(TYPES[i], 0);
				if (count > 0) {
					countviews[i].setText(count > 99 ? "99+" : "" + count);
					countviews[i].setVisibility(View.VISIBLE);
				} else {
					countviews[i].setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * message is the push whose title is pushtitle (object or JSON text) with its type, and ids
	 * for a free-dynamic course. A course opens its detail page; any other type opens its list.
	 */
	public void GetPushByPhone(String json) throws Exception {
		JSONObject jsonObject = new JSONObject(json);
		if (jsonObject.getString("code").equals("true")) {
			JSONObject push = new JSONObject(jsonObject.getString("message"));
			// A missing type becomes empty, which openType treats as a system message.
			String type = push.optString("type", "");
			// Only a free-dynamic push with ids needs its course fetched first; without ids it
			// opens the dynamic list like the other types.
			if (type.equals("自由动态") && !push.optString("ids", "").equals("")) {
				JSONObject jsonObject1 = new JSONObject();
				jsonObject1.put("ids", push.getString("ids"));
				SY_zhuyemessage zhuyemessage = new SY_zhuyemessage(mainActivity, mainActivity.dir + mainActivity.JLCY, jsonObject1, this, "GetKeChenByIds", "post");
				zhuyemessage.sendMessage(new Message());
			} else {
				// The badge of the opened type is hidden, as a card tap would do.
				for (int i = 0; i < TYPES.length; i++) {
					if (TYPES[i].equals(type)) {
						countviews[i].setVisibility(View.INVISIBLE);
					}
				}
				openType(type, null);
			}
		} else {
			// For any code other than "true", the reply's message text is shown as the error.
			mainActivity.showError(jsonObject.getString("message"));
		}
	}

	//根据id得到课程
	public void GetKeChenByIds(String json) throws Exception {
		// The course page goes on frameLayout1, is taller than the list pages by stateHeight, and
		// is stored in mainActivity.keChenXiangView. If its createComponent fails, the error is
		// logged and the page still slides in.
		JSONObject jsonObject = new JSONObject(json);
		if (jsonObject.getString("code").equals("true")) {
			mainActivity.keChenXiangView = new KeChenXiangView(mainActivity);
			mainActivity.frameLayout1.addView(mainActivity.keChenXiangView, mainActivity.mainw, mainActivity.mainh + mainActivity.stateHeight);
			try {
				mainActivity.keChenXiangView.createComponent(new JSONObject(jsonObject.getString("message")));
			} catch (Exception e) {
				e.printStackTrace();
			}
			SY_anminate anminate = new SY_anminate(mainActivity);
			anminate.zuoyou_open(mainActivity.keChenXiangView, PushView.this, mainActivity.mainw, null);
		} else {
			mainActivity.showError(jsonObject.getString("message"));
		}
	}

	/**
	 * Consumes every touch so taps on empty areas don't reach the views behind this page.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		return true;
	}
}
