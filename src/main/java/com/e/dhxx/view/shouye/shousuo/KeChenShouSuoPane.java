/*
 * Lists items returned for a title and page query under a "模音优课" header. createComponent builds
 * the header and scroll area and sends the first request, and httprequest posts the phone, page
 * and title. GetShouSuoKeChen appends one fixed-height card per item with a thin divider under it.
 * A reply whose "code" is not "true" shows the empty state.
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

public class KeChenShouSuoPane extends AbsoluteLayout  implements OnTouchListener{
	private MainActivity mainActivity;
	private UpView upView;
	private SY_coustomscroll syCoustomscroll;
	/**
	 * Sent with each request; neither is changed in this class.
	 */
	public String title = "";
	public int page = 1;
	
	
	public KeChenShouSuoPane(MainActivity mainActivity) {
		super(mainActivity);
		this.mainActivity = mainActivity;
		setBackgroundColor(getResources().getColor(R.color.white_overlay));
		setOnTouchListener(this);
	}

	public void createComponent(){
		upView=new UpView(mainActivity);
		this.addView(upView, mainActivity.mainw, (int)(mainActivity.textHeight*2.2));
		upView.createComponent("模音优课", this);
		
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
			jsonObject.put("page", page+"");
			jsonObject.put("title", title);
			SY_zhuyemessage zhuyemessage = new SY_zhuyemessage(mainActivity,
					mainActivity.dir + mainActivity.JLCY, jsonObject, this,
					"GetShouSuoKeChen", "post");
			Message msg = new Message();
			zhuyemessage.sendMessage(msg);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void GetShouSuoKeChen(String result) throws Exception {
		JSONObject object = new JSONObject(result);
		String code = object.getString("code");
		if (code.equals("true")) {
			JSONArray array = new JSONArray(object.getString("message"));

			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject = new JSONObject(array.getString(i));
				// Each card goes below the last child in the list, which after the first item is
				// the previous divider, leaving a gap of one textHeight below that divider.
				View lastview = syCoustomscroll.content_liner
						.getChildAt(syCoustomscroll.content_liner.getChildCount() - 1);
				SY_coustombtn coustombtn = new SY_coustombtn(mainActivity);
				coustombtn.setTranslationY(lastview.getTranslationY()
						+ lastview.getLayoutParams().height + mainActivity.textHeight);
					// The card gets a fixed height of five textHeights; createKechen reads it, so
					// the card is added first.
					syCoustomscroll.content_liner.addView(coustombtn, mainActivity.mainw, mainActivity.textHeight*5);
					coustombtn.createKechen(jsonObject, this);
					
					View line=new View(mainActivity);
					line.setBackgroundColor(mainActivity.getResources().getColor(R.color.qianhuise_overlay));
					// The divider is one pixel high, inset textHeight on both sides, and sits half
					// a text height below the card. A 200-high card at y 100 with textHeight 40
					// puts it at y 320, and the next card at 320 + 1 + 40 = 361.
					syCoustomscroll.content_liner.addView(line, 
							mainActivity.mainw-mainActivity.textHeight*2, 1);
					line.setTranslationX(mainActivity.textHeight);
					line.setTranslationY(coustombtn.getLayoutParams().height+coustombtn.getTranslationY()+mainActivity.textHeight/2);
			}
			// Page 1 passes xiala_view's height to endrequest; later pages pass the current scroll
			// offset plus one text height.
			if (page==1) {
				syCoustomscroll.endrequest(0, syCoustomscroll.xiala_view.getLayoutParams().height);
			}else{
				syCoustomscroll.endrequest(0, syCoustomscroll.getScrollY()+mainActivity.textHeight);
			}
		}else {
			syCoustomscroll.showNone();
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
	
	
}
