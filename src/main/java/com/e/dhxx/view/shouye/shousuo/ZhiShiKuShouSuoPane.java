/*
 * Builds a full-screen pane that searches by title and lists the results. It shows a header bar,
 * then a scrolling list below it. createComponent lays out both views and sends the first request.
 * httprequest posts the phone, page and title fields, and the reply comes back by name to
 * GetShouSuoZhiShiKu. That callback turns each returned item into a button stacked under the
 * list's last child, or shows the empty view when the code is not "true".
 */
package com.e.dhxx.view.shouye.shousuo;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.http.SY_zhuyemessage;
import com.e.dhxx.scroll.SY_coustombtn;
import com.e.dhxx.scroll.SY_coustomscroll;
import com.e.dhxx.view.UpView;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZhiShiKuShouSuoPane extends AbsoluteLayout implements
		View.OnTouchListener {

	private MainActivity mainActivity;
	private UpView upView;
	/**
	 * httprequest reads title and page on every call, so callers set them first to change the
	 * query or the page.
	 */
	public String title="";
	public int page=1;
	private SY_coustomscroll syCoustomscroll;

	public ZhiShiKuShouSuoPane(MainActivity mainActivity) {
		super(mainActivity);
		this.mainActivity=mainActivity;
		setBackgroundColor(getResources().getColor(R.color.white_overlay));
		// onTouch always returns true, so taps on this pane never reach the views beneath it.
		setOnTouchListener(this);
	}

	public void createComponent() {
		upView=new UpView(mainActivity);
		addView(upView, mainActivity.mainw, (int) (mainActivity.textHeight*2.2));
		upView.createComponent("知识库", this);

		syCoustomscroll=new SY_coustomscroll(mainActivity, 0,this);
		addView(syCoustomscroll, mainActivity.mainw, mainActivity.mainh-upView.getLayoutParams().height);
		syCoustomscroll.createComponent(this, false);
		// The list fills the height left under the header and is shifted down by the header's
		// height so the two do not overlap.
		syCoustomscroll.setTranslationY(upView.getLayoutParams().height);

		// This first request must come after the list is created, because httprequest uses it.
		httprequest();
	}

	public void httprequest() {
		try {
			syCoustomscroll.smoothScrollTo(0, 0);
			JSONObject jsobj = new JSONObject();
			jsobj.put("phone", mainActivity.userphone);
			jsobj.put("page", page + "");
			jsobj.put("title", title);

			// 结果通过反射回调 GetShouSuoZhiShiKu
			SY_zhuyemessage uenr = new SY_zhuyemessage(mainActivity, mainActivity.dir+ mainActivity.JLCY, jsobj, this, "GetShouSuoZhiShiKu", "post");
			uenr.sendMessage(new Message());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void GetShouSuoZhiShiKu(String fd) throws Exception {

		JSONObject jsonObject = new JSONObject(fd);
		String code = jsonObject.getString("code");

		if (code.equals("true")) {
			View v;
			System.out.println(jsonObject);
			JSONArray array = new JSONArray(jsonObject.getString("message"));
			for (int j = 0; j < array.length(); j++) {
				JSONObject ob = new JSONObject(array.getString(j));
				// This takes the last child before the new button is added, so each button is
				// placed under the one before it.
				v = syCoustomscroll.content_liner.getChildAt(syCoustomscroll.content_liner.getChildCount() - 1);
				SY_coustombtn btn = new SY_coustombtn(mainActivity);
				syCoustomscroll.content_liner.addView(btn, mainActivity.mainw- mainActivity.textHeight * 2,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				btn.createZhiShi(ob, this);
				btn.setTranslationX(mainActivity.textHeight);
				// For example, a last child at translationY 100 with height 50 and textHeight 40
				// puts the new button at 100+50+10=160.
				btn.setTranslationY(v.getTranslationY()+ v.getLayoutParams().height+ mainActivity.textHeight / 4);
			}
			// On page 1 the list settles at the pull-down view's height; on later pages it moves
			// one textHeight below where it is now.
			if(page==1){
				syCoustomscroll.endrequest(0, syCoustomscroll.xiala_view.getLayoutParams().height);
			}else{
				syCoustomscroll.endrequest(0,syCoustomscroll.getScrollY()+mainActivity.textHeight);
			}
		} else {
			// Rows already in the list are not removed here.
			syCoustomscroll.showNone();
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return true;
	}

}
