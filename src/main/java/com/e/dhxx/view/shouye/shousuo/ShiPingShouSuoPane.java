/*
 * Lists items returned for a title and page query under a "视频库" header; httprequest posts the
 * phone, page and title. GetShouSuoShiPing turns each returned item into a title label followed by
 * one card and divider per entry in the item's "mulu" array. Every new view is placed below
 * whatever child is currently last in the list, so labels, cards and dividers form one column in
 * the order they are added. A reply whose "code" is not "true" shows the empty state.
 */
package com.e.dhxx.view.shouye.shousuo;

import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.http.SY_zhuyemessage;
import com.e.dhxx.scroll.SY_coustombtn;
import com.e.dhxx.scroll.SY_coustomscroll;
import com.e.dhxx.view.UpView;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShiPingShouSuoPane extends AbsoluteLayout  implements OnTouchListener{
	private MainActivity mainActivity;
	private UpView upView;
	private SY_coustomscroll syCoustomscroll;
	public String title = "";
	/**
	 * Sent with each request; neither is changed in this class.
	 */
	public int page = 1;
	
	
	public ShiPingShouSuoPane(MainActivity mainActivity) {
		super(mainActivity);
		this.mainActivity = mainActivity;
		setBackgroundColor(getResources().getColor(R.color.white_overlay));
		setOnTouchListener(this);
	}

	public void createComponent(){
		upView=new UpView(mainActivity);
		this.addView(upView, mainActivity.mainw, (int)(mainActivity.textHeight*2.2));
		upView.createComponent("视频库", this);
		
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
					"GetShouSuoShiPing", "post");
			Message msg = new Message();
			zhuyemessage.sendMessage(msg);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void GetShouSuoShiPing(String result) throws Exception {
		JSONObject object = new JSONObject(result);
		String code = object.getString("code");
		if (code.equals("true")) {
			JSONArray array = new JSONArray(object.getString("message"));
			for (int i = 0; i < array.length(); i++) {
				View lastview = syCoustomscroll.content_liner
						.getChildAt(syCoustomscroll.content_liner.getChildCount() - 1);
				JSONObject jsonObject = new JSONObject(array.getString(i));
				// "mulu" arrives as a JSON string holding the item's entries; each entry is again
				// a string, parsed in the inner loop.
				JSONArray mulu=new JSONArray(jsonObject.getString("mulu"));
					TextView titlelabel=new TextView(mainActivity);
					mainActivity.createText_3(titlelabel, jsonObject.getString("title"),LayoutParams.WRAP_CONTENT, 
							mainActivity.normalfontsize, Gravity.CENTER, 
							syCoustomscroll.content_liner, true, false);
					// The label is shrunk to its measured text size, because the next view's
					// position reads this label's layout height.
					titlelabel.setLayoutParams(new LayoutParams((int)mainActivity.getRealWidth(titlelabel), 
							(int)mainActivity.getRealHeight(titlelabel), 0, 0));
					titlelabel.setTranslationX(mainActivity.textHeight);
					titlelabel.setTranslationY(lastview.getTranslationY()
							+ lastview.getLayoutParams().height + mainActivity.textHeight);
				
					for (int j = 0; j < mulu.length(); j++) {
						JSONObject jsonObject2=new JSONObject(mulu.getString(j));
						// Re-read for every entry, so the first card sits under the title label
						// and each later card under the previous divider, half a text height
						// apart.
						View lastview2 = syCoustomscroll.content_liner
								.getChildAt(syCoustomscroll.content_liner.getChildCount() - 1);
						SY_coustombtn coustombtn = new SY_coustombtn(mainActivity);
						syCoustomscroll.content_liner.addView(coustombtn, mainActivity.mainw, LayoutParams.WRAP_CONTENT);
						coustombtn.createShiPin(jsonObject2, jsonObject,this, false);
						coustombtn.setTranslationY(lastview2.getTranslationY()
								+ lastview2.getLayoutParams().height + mainActivity.textHeight/2);
						
						View line=new View(mainActivity);
						line.setBackgroundColor(mainActivity.getResources().getColor(R.color.qianhuise_overlay));
						syCoustomscroll.content_liner.addView(line, 
								mainActivity.mainw-mainActivity.textHeight*2, 1);
						line.setTranslationX(mainActivity.textHeight);
						// The divider sits half a text height under the card: a card 150 high at y
						// 300 with textHeight 40 puts it at y 470.
						line.setTranslationY(coustombtn.getLayoutParams().height+coustombtn.getTranslationY()+mainActivity.textHeight/2);
						}
			}
			// Page 1 passes xiala_view's height to endrequest; later pages pass the scroll offset
			// plus one text height.
			if (page==1) {
				syCoustomscroll.endrequest(0, syCoustomscroll.xiala_view.getLayoutParams().height);
			}else{
				syCoustomscroll.endrequest(0, syCoustomscroll.getScrollY()+mainActivity.textHeight);
			}
		}else {
			syCoustomscroll.showNone();
		}

	}

	/**
	 * Consumes touches on the pane's empty areas so they do not reach views beneath it.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
	
	
}
