/*
 * Shows the user's cache list as a paged, pull-to-refresh SY_coustomscroll under a title bar.
 * httprequest posts the current page and the user's phone. GetHuanCun appends one fixed-height
 * SY_coustombtn row per entry in the reply, or first clears the rows when the scroll is in refresh
 * mode. It then hands the scroll a target position through endrequest. A failed reply shows the
 * scroll's empty state.
 */
package com.e.dhxx.view.wode.huancun;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.http.SY_zhuyemessage;
import com.e.dhxx.scroll.SY_coustombtn;
import com.e.dhxx.scroll.SY_coustomscroll;
import com.e.dhxx.view.UpView;

import org.json.JSONArray;
import org.json.JSONObject;

public class HuanCunView extends AbsoluteLayout implements
		View.OnTouchListener {
	private UpView upView;
	private SY_coustomscroll syCoustomscroll;
	public int page = 1;
	private MainActivity mainActivity;

	public HuanCunView(MainActivity context) {
		super(context);

		this.setBackgroundColor(getResources()
				.getColor(R.color.white_overlay));
		this.setOnTouchListener(this);
		this.mainActivity = context;
	}

	public void createComponent() {
		upView = new UpView(mainActivity);
		addView(upView, mainActivity.mainw,
				(int) (2.2 * mainActivity.textHeight));
		upView.createComponent("我的缓存", this);
		// The scroll is created with this view as owner, and createComponent(this, false) is
		// called before it is positioned below the title bar.
		syCoustomscroll = new SY_coustomscroll(mainActivity, 0, this);
		addView(syCoustomscroll, mainActivity.mainw - 2
				* mainActivity.bordertop, mainActivity.mainh
				- upView.getLayoutParams().height);
		syCoustomscroll.createComponent(this, false);
		syCoustomscroll.setTranslationY(upView.getLayoutParams().height);
		syCoustomscroll.setTranslationX(mainActivity.bordertop);
		httprequest();
	}

	public void httprequest() {
		try {
			JSONObject jsonObject = new JSONObject();
			// page is sent as a string. It starts at 1 and is public, so code outside this class
			// can change it before calling httprequest again.
			jsonObject.put("page", "" + page);
			jsonObject.put("phone", mainActivity.userphone);
			SY_zhuyemessage zym = new SY_zhuyemessage(mainActivity,
					mainActivity.dir + mainActivity.JLCY, jsonObject, this,
					"GetHuanCun", "post");
			zym.sendMessage(new Message());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void GetHuanCun(String s) throws Exception {
		JSONObject jsonObject = new JSONObject(s);
		if (jsonObject.getString("code").equals("true")) {
			// In refresh mode the existing rows are removed through DeleteAll before new ones are
			// added, so a refresh replaces the list instead of extending it.
			if (syCoustomscroll.shuaxin) {
				mainActivity
						.DeleteAll(syCoustomscroll.content_liner, 1);
			}
			JSONArray jArray = new JSONArray(jsonObject.getString("message"));
			for (int i = 0; i < jArray.length(); i++) {
				// Each new row is anchored on the last child already in content_liner, so
				// content_liner must hold at least one child before the first row is placed.
				View view = syCoustomscroll.content_liner
						.getChildAt(syCoustomscroll.content_liner
								.getChildCount() - 1);
				JSONObject c = new JSONObject(jArray.getString(i));
				SY_coustombtn btn = new SY_coustombtn(mainActivity);
				// Rows have a fixed height of five textHeight and sit textHeight/4 below the
				// previous child's bottom.
				syCoustomscroll.content_liner.addView(btn, mainActivity.mainw
						- 2 * mainActivity.bordertop,
						(int) (mainActivity.textHeight * 5));
				btn.setTranslationY(view.getTranslationY()
						+ view.getLayoutParams().height
						+ mainActivity.textHeight / 4);
				btn.createHuanCun(c, this);
			}

			// When the scroll is still inside the pull view's height, it is sent to that height.
			// Otherwise a page load moves it 2·textHeight further, and a refresh keeps the current
			// offset. For example, scrollY 500 with textHeight 40 on a page load gives 580.
			if (syCoustomscroll.getScrollY() < syCoustomscroll.xiala_view
					.getLayoutParams().height) {
				syCoustomscroll.endrequest(0,
						syCoustomscroll.xiala_view.getLayoutParams().height);
			} else {
				if (!syCoustomscroll.shuaxin) {
					syCoustomscroll.endrequest(0,
							syCoustomscroll.getScrollY() + 2
									* mainActivity.textHeight);
				} else {
					syCoustomscroll.endrequest(0,
							syCoustomscroll.getScrollY());
				}

			}
		} else {
			syCoustomscroll.showNone();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

}
