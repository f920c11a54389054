/*
 * Shows a full-screen panel that fetches push messages of the type "自由动态" from the server and lays
 * them out as stacked cards inside a SY_coustomscroll below an UpView header. createtComponent
 * builds the header and scroll area and then calls httprequest, which posts the user's phone and
 * page and names GetPush as the handler for the reply. GetPush adds one card per message. Each
 * card's "立即查看" button posts that message's ids with GetKeChenByIds as the handler, which opens a
 * KeChenXiangView with a slide animation. The page field and the scroll's shuaxin flag are the
 * state these calls share.
 */
package com.e.dhxx.view.shouye.push;

import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.donghua.SY_anminate;
import com.e.dhxx.http.RoundImageView;
import com.e.dhxx.http.SY_zhuyemessage;
import com.e.dhxx.scroll.SY_coustombtn;
import com.e.dhxx.scroll.SY_coustomscroll;
import com.e.dhxx.view.UpView;
import com.e.dhxx.view.kechen.KeChenXiangView;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoYinDongTai extends AbsoluteLayout implements View.OnTouchListener {

	public MoYinDongTai(MainActivity mainActivity) {
		super(mainActivity);
		this.mainActivity = mainActivity;
		// The panel registers itself as its own touch listener, and onTouch returns true, so
		// touches on empty areas stop here.
		setOnTouchListener(this);
		setBackgroundColor(getResources().getColor(R.color.qianhuise_overlay));
	}

	private MainActivity mainActivity;

	private UpView upView;
	public void createtComponent()
	{
		upView = new UpView(mainActivity);
		// Header height is 2.2 text heights, so a textHeight of 40 gives 88 pixels.
		addView(upView,mainActivity.mainw,(int) (mainActivity.textHeight * 2.2));
		upView.createComponent("自由动态", this);

		this.syCoustomscroll = new SY_coustomscroll(mainActivity, 0, this);
		// The scroll area takes the screen height left under the header; reading upView's layout
		// params only works after the addView above has set them.
		addView(this.syCoustomscroll, mainActivity.mainw, this.mainActivity.mainh - upView.getLayoutParams().height);
		this.syCoustomscroll.createComponent(this, false);
		this.syCoustomscroll.setTranslationY(upView.getLayoutParams().height);
		httprequest();
	}
	private SY_coustomscroll syCoustomscroll;
	public int page =1;
	public void httprequest()
	{
		try
		{
					// Each request first scrolls the list back to the top.
					syCoustomscroll.smoothScrollTo(0,0);
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("phone",  mainActivity.userphone);
					jsonObject.put("userosname", "android");
					// The page number is sent as a string, and no code in this class changes it
					// from 1.
					jsonObject.put("page", page+"");
					jsonObject.put("type","自由动态");
					SY_zhuyemessage zhuyemessage = new SY_zhuyemessage(this.mainActivity,
						mainActivity.dir+ mainActivity.JLCY, jsonObject, this
						, "GetPush", "post");
						zhuyemessage.sendMessage(new Message());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void GetPush(String content) throws Exception
	{
		JSONObject jsonObject = new JSONObject(content);
		String code = jsonObject.getString("code");
		if(code.equals("true"))
		{

			if(this.syCoustomscroll.shuaxin)
			{
				// Existing cards are cleared only while the scroll's shuaxin flag is set;
				// otherwise new cards are appended.
				mainActivity.DeleteAll(syCoustomscroll.content_liner,1);
			}
			JSONArray jsonArray = new JSONArray(jsonObject.getString("message"));
				for(int i = 0; i<jsonArray.length(); i++)
				{
					// Each card is placed under the current last child of content_liner, so
					// content_liner must already hold at least one child here.
					View lastview = this.syCoustomscroll.content_liner.getChildAt(this.syCoustomscroll.content_liner.getChildCount()-1);


					JSONObject object = new JSONObject(jsonArray.getString(i));
					SY_coustombtn coustombtn = new SY_coustombtn(mainActivity);
					this.syCoustomscroll.content_liner.addView(coustombtn, mainActivity.mainw - mainActivity.bordertop*2, AbsoluteLayout.LayoutParams.WRAP_CONTENT);
					coustombtn.setTranslationX(mainActivity.bordertop);
					// Cards stack with a gap of one text height: a last view at Y 100 with height
					// 300 and a textHeight of 40 puts this card at Y 440.
					coustombtn.setTranslationY(lastview.getTranslationY() + lastview.getLayoutParams().height+mainActivity.textHeight);

					RoundImageView suoyue = new RoundImageView(mainActivity,null,mainActivity.textHeight/4);

					coustombtn.addView(suoyue, coustombtn.getLayoutParams().width, AbsoluteLayout.LayoutParams.WRAP_CONTENT);

					TextView tittle = new TextView(mainActivity);
					mainActivity.createText_3(tittle,object.getString("title"),
							coustombtn.getLayoutParams().width-this.mainActivity.bordertop*2,
							mainActivity.bigfontsize,3,coustombtn,true,false);
					tittle.setTranslationX(mainActivity.bordertop);
					tittle.setTranslationY(mainActivity.bordertop);
					tittle.setTextColor(getResources().getColor(R.color.white_overlay));


					// The dot is drawn only when yikan is exactly the string "false".
					if(object.getString("yikan").equals("false"))
					{
						View dian = new View(mainActivity);
						coustombtn.addView(dian, mainActivity.textHeight, mainActivity.textHeight);
						mainActivity.setCornerRadius(mainActivity.textHeight/2,dian,getResources().getColor(R.color.read));
						dian.setTranslationX(coustombtn.getLayoutParams().width - this.mainActivity.textHeight*2);
						dian.setTranslationY(this.mainActivity.textHeight);
					}


					LinearLayout contentlayout = new LinearLayout(mainActivity);
					contentlayout.setOrientation(LinearLayout.VERTICAL);
					coustombtn.addView(contentlayout, coustombtn.getLayoutParams().width - mainActivity.bordertop*2, AbsoluteLayout.LayoutParams.WRAP_CONTENT);

					TextView contenttext = new TextView(mainActivity);
					mainActivity.createText_3(contenttext,object.getString("alert"),
							coustombtn.getLayoutParams().width-this.mainActivity.bordertop*2,
							mainActivity.smallfontsize,3,contentlayout,false,true);
					contentlayout.setTranslationX(mainActivity.bordertop);
					// The body text starts half a text height below the title's measured height.
					contentlayout.setTranslationY(tittle.getTranslationY() + mainActivity.getRealHeight(tittle) + this.mainActivity.textHeight/2);
					contenttext.setTextColor(getResources().getColor(R.color.white_overlay));


					TextView watch = new TextView(mainActivity);
					mainActivity.createText_3(watch,"立即查看", AbsoluteLayout.LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize,
							Gravity.CENTER,coustombtn,false,false);
					// The button is 1.4 times as wide and 1.5 times as tall as its measured text.
					watch.setLayoutParams(new LayoutParams(
							(int) (mainActivity.getRealWidth(watch)*1.4), (int) (1.5*mainActivity.getRealHeight(watch)),0,0));
					mainActivity.setCornerRadius(mainActivity.textHeight/4, watch, getResources().getColor(R.color.qianlan_overlay));
					watch.setTextColor(getResources().getColor(R.color.white_overlay));

					// This right-aligns the button, leaving one text height of margin.
					watch.setTranslationX(coustombtn.getLayoutParams().width-watch.getLayoutParams().width - this.mainActivity.textHeight);
					watch.setTranslationY(contentlayout.getTranslationY() + mainActivity.getRealHeight(contentlayout) + this.mainActivity.textHeight/2);


					TextView time = new TextView(mainActivity);
					mainActivity.createText_3(time,object.getString("date"),
							coustombtn.getLayoutParams().width-this.mainActivity.bordertop*2,
							mainActivity.smallfontsize,3,coustombtn,false,false);
					time.setTranslationX(mainActivity.bordertop);
					// This centres the date on the button: a button 60 high and text 30 high give
					// an offset of 15.
					time.setTranslationY(watch.getTranslationY() + (watch.getLayoutParams().height - mainActivity.getRealHeight(time))/2);
					time.setTextColor(getResources().getColor(R.color.shenhuise_overlay));


					// The card height can only be set after its children are placed, because it
					// ends one text height below the button.
					coustombtn.setLayoutParams(new LayoutParams(coustombtn.getLayoutParams().width,
							(int) watch.getTranslationY() + watch.getLayoutParams().height + this.mainActivity.textHeight,0,0));

					suoyue.readDH_Headerimg(object.getString("suoyue"));
					// The image is resized to the final card height, so this must follow the
					// card's height change.
					suoyue.setLayoutParams(new LayoutParams(suoyue.getLayoutParams().width,coustombtn.getLayoutParams().height,0,0));
					// Each listener keeps its own object, so the button sends the ids of the card
					// it sits on.
					watch.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							try
							{
								JSONObject jsonObject = new JSONObject();
								jsonObject.put("ids", object.getString("ids"));
								SY_zhuyemessage zhuyemessage = new SY_zhuyemessage(mainActivity,
									mainActivity.dir+ mainActivity.JLCY, jsonObject, MoYinDongTai.this
									, "GetKeChenByIds", "post");
								zhuyemessage.sendMessage(new Message());
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					});

				}
			// When shuaxin is set, endrequest gets the xiala_view height; otherwise it gets the
			// current scroll position plus two text heights.
			if(this.syCoustomscroll.shuaxin)
			{
				this.syCoustomscroll.endrequest(0, this.syCoustomscroll.xiala_view.getLayoutParams().height);
			}
			else
			{
				this.syCoustomscroll.endrequest(0, this.syCoustomscroll.getScrollY() + 2*mainActivity.textHeight);
			}
		}
		else
		{
			// A code other than "true" shows the scroll's empty state and adds no cards.
			syCoustomscroll.showNone();
		}
	}


	/**
	 * Handles the reply to a card's button: a "true" code builds a detail view over the frame, and
	 * any other code shows the server message.
	 */
	public void GetKeChenByIds(String content) throws Exception {

		JSONObject jsonOBJ = new JSONObject(content);
		if(jsonOBJ.getString("code").equals("true"))
		{
				mainActivity.keChenXiangView = new KeChenXiangView(mainActivity);
				// The detail view is given the full screen height plus stateHeight.
				mainActivity.frameLayout1.addView(mainActivity.keChenXiangView, mainActivity.mainw, mainActivity.mainh+mainActivity.stateHeight);
				// A failure while filling the view is only printed, so the slide animation below
				// still runs.
				try
				{
					mainActivity.keChenXiangView.createComponent(new JSONObject(jsonOBJ.getString("message")));
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				SY_anminate animate =new SY_anminate(mainActivity);
				animate.zuoyou_open(mainActivity.keChenXiangView,MoYinDongTai.this,mainActivity.mainw,null);
		}
		else
		{
			mainActivity.showError(jsonOBJ.getString("message"));
		}
	}


	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		return true;
	}
}
