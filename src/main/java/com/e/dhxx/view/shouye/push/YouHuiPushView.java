/*
 * Lists entries of type 优惠劵 fetched from the server under a header bar. createtComponent builds
 * the header and a scroll area below it, then calls httprequest. httprequest posts the phone,
 * platform, page and type along with the name "GetPush" and this pane. GetPush turns a reply whose
 * "code" is "true" into stacked cards, each with a title, an optional dot, the alert text, a
 * "立即查看" button and a date. Any other code shows the scroll area's empty state.
 */
package com.e.dhxx.view.shouye.push;

import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.donghua.SY_anminate;
import com.e.dhxx.http.SY_zhuyemessage;
import com.e.dhxx.scroll.SY_coustombtn;
import com.e.dhxx.scroll.SY_coustomscroll;
import com.e.dhxx.view.UpView;
import com.e.dhxx.view.wode.youhuijuan.YouHuiJuanView;

import org.json.JSONArray;
import org.json.JSONObject;

public class YouHuiPushView extends AbsoluteLayout implements OnTouchListener {
	private SY_coustomscroll syCoustomscroll;
	private UpView upView;
	/**
	 * Page number sent with each request; nothing in this class changes it, so callers set it
	 * before calling httprequest.
	 */
	public int page = 1;
	private MainActivity mainActivity;

	public YouHuiPushView(MainActivity mainActivity) {
		super(mainActivity);
		this.mainActivity = mainActivity;
		setOnTouchListener(this);
		setBackgroundColor(getResources().getColor(R.color.qianhuise_overlay));
	}

	public void createtComponent() {

		upView = new UpView(mainActivity);
		this.addView(upView, mainActivity.mainw, (int) (mainActivity.textHeight * 2.2));
		upView.createComponent("优惠劵", this);

		syCoustomscroll = new SY_coustomscroll(mainActivity, 0, this);
		this.addView(syCoustomscroll, mainActivity.mainw, mainActivity.mainh - upView.getLayoutParams().height);
		syCoustomscroll.createComponent(this, false);
		syCoustomscroll.setTranslationY(upView.getLayoutParams().height);

		httprequest();
	}

	/**
	 * Needs createtComponent to have run, because it uses the scroll area. It scrolls back to the
	 * top first, and any exception while building or sending the request is printed, not thrown.
	 */
	public void httprequest() {

		try {
			syCoustomscroll.smoothScrollTo(0, 0);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("phone", mainActivity.userphone);
			jsonObject.put("userosname", "android");
			jsonObject.put("page", page + "");
			jsonObject.put("type", "优惠劵");
			SY_zhuyemessage shouyemessage = new SY_zhuyemessage(mainActivity,
					mainActivity.dir + mainActivity.JLCY, jsonObject, this,
					"GetPush", "post");
			Message msg = new Message();
			shouyemessage.sendMessage(msg);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * "message" holds the array as a JSON string and each element is again a JSON string, so both
	 * are parsed a second time. A missing key makes org.json throw, and that exception leaves this
	 * method.
	 */
	public void GetPush(String result) throws Exception {
		JSONObject object = new JSONObject(result);
		String code = object.getString("code");
		if (code.equals("true")) {

			// When shuaxin is set, the existing list is passed to DeleteAll before the new cards
			// are added; otherwise the new cards go under the existing ones.
			if (syCoustomscroll.shuaxin) {
				mainActivity.DeleteAll(syCoustomscroll.content_liner, 1);
			}

			JSONArray array = new JSONArray(object.getString("message"));
			for (int i = 0; i < array.length(); i++) {
				// Each card is placed below whatever child is last in the list, so the list must
				// already hold a child. The next card measures from this one, whose height is only
				// set at the end of the loop body.
				View lastview = syCoustomscroll.content_liner
						.getChildAt(syCoustomscroll.content_liner
								.getChildCount() - 1);
				JSONObject jsonObject = new JSONObject(array.getString(i));
				SY_coustombtn coustombtn = new SY_coustombtn(mainActivity);
				syCoustomscroll.content_liner.addView(coustombtn,
						mainActivity.mainw - mainActivity.bordertop * 2,
						LayoutParams.WRAP_CONTENT);
				coustombtn.setTranslationX(mainActivity.bordertop);
				coustombtn.setTranslationY(lastview.getTranslationY()
						+ lastview.getLayoutParams().height
						+ mainActivity.textHeight);

				TextView titlelabel = new TextView(mainActivity);
				mainActivity.createText_3(titlelabel,
						jsonObject.getString("title"),
						coustombtn.getLayoutParams().width
								- mainActivity.bordertop * 2,
						mainActivity.bigfontsize, Gravity.LEFT, coustombtn, true,
						false);
				titlelabel.setTranslationX(mainActivity.bordertop);
				titlelabel.setTranslationY(mainActivity.bordertop);

				// Only a "yikan" value of exactly "false" adds the dot: a textHeight square with
				// corner radius textHeight/2, so a circle, placed textHeight*2 in from the card's
				// right edge.
				if (jsonObject.getString("yikan").equals("false")) {
					View view = new View(mainActivity);
					coustombtn.addView(view, mainActivity.textHeight,
							mainActivity.textHeight);
					mainActivity.setCornerRadius(mainActivity.textHeight / 2,
							view, getResources().getColor(R.color.read));
					view.setTranslationX(coustombtn.getLayoutParams().width
							- mainActivity.textHeight * 2);
					view.setTranslationY(mainActivity.textHeight);
				}

				LinearLayout line = new LinearLayout(mainActivity);
				line.setOrientation(LinearLayout.VERTICAL);
				coustombtn.addView(line,
						coustombtn.getLayoutParams().width
								- mainActivity.bordertop * 2,
						LayoutParams.WRAP_CONTENT);

				TextView contentlabel = new TextView(mainActivity);
				mainActivity.createText_3(contentlabel,
						jsonObject.getString("alert"),
						coustombtn.getLayoutParams().width
								- mainActivity.bordertop * 2,
						mainActivity.normalfontsize, Gravity.LEFT, line, false, true);
				line.setTranslationX(mainActivity.bordertop);
				line.setTranslationY(mainActivity
						.getRealHeight(titlelabel)
						+ titlelabel.getTranslationY()
						+ mainActivity.textHeight / 2);

				TextView detailButton = new TextView(mainActivity);
				mainActivity.createText_3(detailButton, "立即查看",
						LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize,
						Gravity.CENTER, coustombtn, false, false);
				// The button becomes 1.4 times its measured text width and 1.5 times its height.
				// Text measuring 100 by 40 gives a 140 by 60 button, which is then right-aligned
				// with a textHeight margin.
				detailButton.setLayoutParams(new LayoutParams(
						(int) (mainActivity.getRealWidth(detailButton) * 1.4),
						(int) (mainActivity.getRealHeight(detailButton) * 1.5),
						0, 0));
				mainActivity.setCornerRadius(mainActivity.textHeight / 4,
						detailButton,
						getResources().getColor(R.color.juhuangse));
				detailButton.setTextColor(getResources().getColor(
						R.color.white_overlay));
				detailButton.setTranslationX(coustombtn.getLayoutParams().width
						- detailButton.getLayoutParams().width
						- mainActivity.textHeight);
				detailButton.setTranslationY(mainActivity
						.getRealHeight(line)
						+ line.getTranslationY()
						+ mainActivity.textHeight / 2);

				TextView timelabel = new TextView(mainActivity);
				mainActivity.createText_3(timelabel,
						jsonObject.getString("date"),
						coustombtn.getLayoutParams().width
								- mainActivity.bordertop * 2,
						mainActivity.smallfontsize, Gravity.LEFT, coustombtn, false,
						false);
				timelabel.setTranslationX(mainActivity.bordertop);
				// Centres the date against the button: with a 60-high button and a 30-high date,
				// the date sits 15 below the button's top.
				timelabel.setTranslationY(detailButton.getTranslationY()
						+ (detailButton.getLayoutParams().height - mainActivity
								.getRealHeight(timelabel)) / 2);
				timelabel.setTextColor(getResources().getColor(
						R.color.shenhuise_overlay));
				// Set last because it depends on the button's final place: button top plus button
				// height plus one textHeight of padding. The next card's position reads this
				// height.
				coustombtn
						.setLayoutParams(new LayoutParams(coustombtn
								.getLayoutParams().width, (int) detailButton
								.getTranslationY()
								+ detailButton.getLayoutParams().height
								+ mainActivity.textHeight, 0, 0));
				mainActivity.setCornerRadius(mainActivity.textHeight / 4,
						coustombtn, getResources().getColor(
								R.color.white_overlay));

				// Adds a full-screen YouHuiJuanView to the activity's frameLayout and builds it.
				// It then hands that view, this pane, the screen width and the tapped view to
				// SY_anminate.zuoyou_open.
				detailButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						YouHuiJuanView youHuiJuanView = new YouHuiJuanView(
								mainActivity);
						mainActivity.frameLayout
								.addView(youHuiJuanView, mainActivity.mainw,
										mainActivity.mainh);
						youHuiJuanView.createComponent();
						SY_anminate anminate = new SY_anminate(mainActivity);
						anminate.zuoyou_open(youHuiJuanView, YouHuiPushView.this, mainActivity.mainw, v);
					}
				});

			}
			
			// After a refresh endrequest gets xiala_view's height; after an append it gets the
			// current scroll offset plus two text heights.
			if (syCoustomscroll.shuaxin) {
				syCoustomscroll.endrequest(0, syCoustomscroll.xiala_view
						.getLayoutParams().height);
			} else {
				syCoustomscroll.endrequest(0, syCoustomscroll.getScrollY()
						+ mainActivity.textHeight * 2);
			}
			
		}else {
			syCoustomscroll.showNone();
		}

	}


	/**
	 * Returning true consumes every touch that reaches the pane itself, so touches on its empty
	 * areas do not fall through to views beneath it.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

}
