/*
 * Lists items returned for a title query in a three-column grid under a "工具箱" header.
 * createComponent builds the header and scroll area and sends the first request, and httprequest
 * posts the phone and title. GetShouSuoGongJu lays out one card per returned item, or shows the
 * empty state when "code" is not "true".
 */
package com.e.dhxx.view.shouye.shousuo;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.AbsoluteLayout;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.http.SY_zhuyemessage;
import com.e.dhxx.scroll.SY_coustombtn;
import com.e.dhxx.scroll.SY_coustomscroll;
import com.e.dhxx.view.UpView;

import org.json.JSONArray;
import org.json.JSONObject;

public class GongJuShouSuoPane extends AbsoluteLayout  implements OnTouchListener{
	private MainActivity mainActivity;
	private UpView upView;
	private SY_coustomscroll syCoustomscroll;
	/**
	 * Sent with the request; set it before createComponent, which sends the request at once.
	 */
	public String title = "";
	
	
	public GongJuShouSuoPane(MainActivity mainActivity) {
		super(mainActivity);
		this.mainActivity = mainActivity;
		setBackgroundColor(getResources().getColor(R.color.white_overlay));
		setOnTouchListener(this);
	}

	public void createComponent(){
		upView=new UpView(mainActivity);
		this.addView(upView, mainActivity.mainw, (int)(mainActivity.textHeight*2.2));
		upView.createComponent("工具箱", this);
		
		syCoustomscroll=new SY_coustomscroll(mainActivity, 0, this);
		this.addView(syCoustomscroll, mainActivity.mainw, mainActivity.mainh-upView.getLayoutParams().height);
		syCoustomscroll.createComponent(this, false);
		syCoustomscroll.setTranslationY(upView.getLayoutParams().height);
		
		httprequest();
	}
	
	public void httprequest() {
		try {
			syCoustomscroll.smoothScrollTo(0, 0);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("phone", mainActivity.userphone);
			jsonObject.put("title", title);
			SY_zhuyemessage zhuyemessage = new SY_zhuyemessage(mainActivity,
					mainActivity.dir + mainActivity.JLCY, jsonObject, this,
					"GetShouSuoGongJu", "post");
			Message msg = new Message();
			zhuyemessage.sendMessage(msg);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void GetShouSuoGongJu(String result) throws Exception {
		JSONObject object = new JSONObject(result);
		String code = object.getString("code");
		if (code.equals("true")) {
			JSONArray array = new JSONArray(object.getString("message"));

			// Column width is the screen minus bordertop on each side and three half text heights,
			// split three ways. With mainw 1080, bordertop 30 and textHeight 40 this gives (1080 -
			// 60 - 60) / 3 = 320.
			int wi = (mainActivity.mainw - mainActivity.bordertop * 2 - mainActivity.textHeight / 2 * 3) / 3;

			View lastview = syCoustomscroll.content_liner
					.getChildAt(syCoustomscroll.content_liner.getChildCount() - 1);
			int j = 0;
			for (int i = 0; i < array.length(); i++) {
				// After every third card the column counter restarts and lastview moves to the
				// newest card, so a new row starts below the previous row's third card. Items 0 to
				// 2 share row one and item 3 opens row two.
				if (j % 3 == 0 && j != 0) {
					lastview = syCoustomscroll.content_liner
							.getChildAt(syCoustomscroll.content_liner.getChildCount() - 1);

					j = 0;
				}
				JSONObject jsonObject = new JSONObject(array.getString(i));
				SY_coustombtn coustombtn = new SY_coustombtn(mainActivity);
				syCoustomscroll.content_liner.addView(coustombtn, mainActivity.mainw - mainActivity.textHeight * 2, LayoutParams.WRAP_CONTENT);
				
				// The card builds its content for width wi and returns its height, which replaces
				// the provisional size it was added with.
				int hi = (int) coustombtn.createUpImgDownlabel_forgongjushoucang(jsonObject, wi, this);
				coustombtn.setLayoutParams(new LayoutParams(wi, hi, 0, 0));
				// Columns step by wi plus half a text height; with the numbers above the x offsets
				// are 30, 370 and 710.
				coustombtn.setTranslationX(
						mainActivity.bordertop + (mainActivity.textHeight / 2 + wi) * j);
				coustombtn.setTranslationY(lastview.getTranslationY()
						+ lastview.getLayoutParams().height + mainActivity.textHeight);

				j++;

			}
			syCoustomscroll.endrequest(0, syCoustomscroll.xiala_view.getLayoutParams().height);
		}else {
			syCoustomscroll.showNone();
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
	
	
}
