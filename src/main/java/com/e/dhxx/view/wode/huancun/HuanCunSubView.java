/*
 * Builds a detail screen for a set of cached items, given by the ids passed to createComponent.
 * createComponent lays out a title bar and, beneath it, a ScrollView. The ScrollView wraps a
 * vertical LinearLayout, which holds an AbsoluteLayout for the rows, and then posts the ids and
 * the user's phone. GetHuanCunSub takes the JSON reply and stacks one SY_coustombtn row per array
 * entry by translationY. It then sizes the row container so the ScrollView can scroll over all the
 * rows.
 */
package com.e.dhxx.view.wode.huancun;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.http.SY_zhuyemessage;
import com.e.dhxx.scroll.SY_coustombtn;
import com.e.dhxx.view.UpView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Used as a full-screen overlay: the white_overlay background plus onTouch returning true keep
 * touches from reaching views underneath.
 */
public class HuanCunSubView extends AbsoluteLayout implements
		View.OnTouchListener {
	private UpView upView;
	private ScrollView syCoustomscroll;
	public int page = 1;
	private AbsoluteLayout linear;
	private MainActivity mainActivity;

	public HuanCunSubView(MainActivity context) {
		super(context);

		this.setBackgroundColor(getResources()
				.getColor(R.color.white_overlay));
		this.setOnTouchListener(this);
		this.mainActivity = context;
	}

	public void createComponent(String huancunids) {
		upView = new UpView(mainActivity);
		addView(upView, mainActivity.mainw,
				(int) (2.2 * mainActivity.textHeight));
		upView.createComponent("缓存详情", this);
		syCoustomscroll = new ScrollView(mainActivity);
		// Width leaves a bordertop margin on each side, applied as translationX below. Height
		// fills the screen under the title bar, whose height is already fixed by the earlier
		// addView.
		addView(syCoustomscroll, mainActivity.mainw - 2
				* mainActivity.bordertop, mainActivity.mainh
				- upView.getLayoutParams().height);
		syCoustomscroll.setTranslationY(upView.getLayoutParams().height);

		LinearLayout ll = new LinearLayout(mainActivity);
		ll.setOrientation(LinearLayout.VERTICAL);
		syCoustomscroll.addView(ll, mainActivity.mainw - 2
				* mainActivity.bordertop, LayoutParams.WRAP_CONTENT);
		// Rows inside this layout are placed by translation, which does not count toward measured
		// size, so its height is set explicitly at the end of GetHuanCunSub.
		linear = new AbsoluteLayout(mainActivity);
		ll.addView(linear, mainActivity.mainw - 2 * mainActivity.bordertop,
				LayoutParams.WRAP_CONTENT);
		syCoustomscroll.setVerticalScrollBarEnabled(false);
		syCoustomscroll.setVerticalFadingEdgeEnabled(false);
		syCoustomscroll.setOverScrollMode(OVER_SCROLL_NEVER);
		syCoustomscroll.setTranslationX(mainActivity.bordertop);
		try {
			JSONObject jsonObject = new JSONObject();
			// The request carries the caller's ids string unchanged. The string "GetHuanCunSub"
			// matches the name of the public method below that parses the reply.
			jsonObject.put("ids", huancunids);
			jsonObject.put("phone", mainActivity.userphone);
			SY_zhuyemessage zym = new SY_zhuyemessage(mainActivity,
					mainActivity.dir + mainActivity.JLCY, jsonObject, this,
					"GetHuanCunSub", "post");
			zym.sendMessage(new Message());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Expects an object whose "code" is the string "true" on success, and whose "message" is a
	 * JSON array in string form; any other code shows "message" as an error.
	 */
	public void GetHuanCunSub(String s) throws Exception {
		JSONObject jsonObject = new JSONObject(s);
		if (jsonObject.getString("code").equals("true")) {
			JSONArray jArray = new JSONArray(jsonObject.getString("message"));
			float translationy = 0;
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject c = new JSONObject(jArray.getString(i));
				// The first row keeps translationy at 0; each later row starts at the bottom edge
				// of the row added before it.
				if (linear.getChildCount() >= 1) {
					View view = linear.getChildAt(linear.getChildCount() - 1);
					float y = view.getTranslationY()
							+ view.getLayoutParams().height;
					translationy = y;
				}
				SY_coustombtn sub_view = new SY_coustombtn(mainActivity);
				// Each entry must hold "mulusub" as a JSON object string; a missing or malformed
				// value throws out of this method and stops the loop partway.
				JSONObject object = new JSONObject(c.getString("mulusub"));
				linear.addView(sub_view, mainActivity.mainw - 2
						* mainActivity.bordertop, LayoutParams.WRAP_CONTENT);
				sub_view.createShiPin(object, c, this, true);
				// Every row gets an extra textHeight/2 gap above it. For example, with textHeight
				// 40, if the previous row sits at 20 with height 200, this row goes to 240 when
				// its height is set.
				sub_view.setTranslationY(translationy + mainActivity.textHeight
						/ 2);
			}
			// An empty array adds no rows, so the container keeps its WRAP_CONTENT height.
			if (linear.getChildCount() == 0) {
				return;
			}
			View view = linear.getChildAt(linear.getChildCount() - 1);
			// Container height equals the last row's bottom plus a textHeight/2 bottom margin,
			// which gives the ScrollView its scroll range.
			linear.setLayoutParams(new LinearLayout.LayoutParams(
					mainActivity.mainw - 2 * mainActivity.bordertop,
					(int) view.getTranslationY()
							+ view.getLayoutParams().height
							+ mainActivity.textHeight / 2));
		} else {
			mainActivity.showError(jsonObject.getString("message"));
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

}
