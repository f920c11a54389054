/*
 * Shows a group's members as a five-column grid of square buttons under a header with the group
 * name and a "拉人" action at the top right. createComponent saves the group id from "otherphone"
 * into groupPhone, and the "拉人" handler later passes it on. Tapping a member posts a searchFriend
 * request carrying that member's phone. searchFriend(String) then either shows "该画友不存在" or builds
 * a ShowFriendView from the reply and slides it in over this page. As in ShowFriendView,
 * createComponent needs this view to have layout params already, and onTouch consumes every touch
 * on the page.
 */
package com.e.dhxx.view.gongju.friend;

import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.donghua.SY_anminate;
import com.e.dhxx.http.SY_zhuyemessage;
import com.e.dhxx.scroll.SY_coustombtn;
import com.e.dhxx.scroll.SY_coustomscroll;
import com.e.dhxx.view.UpView;
import com.e.dhxx.view.gongju.search.LarenView;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowGroupFriendView extends AbsoluteLayout   implements OnTouchListener
{
	private MainActivity mainActivity;
	private UpView upView;
	private SY_coustomscroll m_scroll;
	public ShowGroupFriendView(MainActivity mainActivity) 
	{
		super(mainActivity);
		this.mainActivity= mainActivity;
		this.setOnTouchListener(this);
		this.setBackgroundColor(getResources().getColor(R.color.baise));
	}

	private String groupPhone; 
	public void createComponent(JSONObject jo) throws Exception
	{
		this.upView=new UpView(mainActivity);
		this.addView(upView, mainActivity.mainw,mainActivity.textHeight*2);
		upView.createComponent(jo.getString("groupname"), this);
		upView.view1.setBackgroundColor(getResources().getColor(R.color.baise));
		upView.imageView.setColorFilter(getResources().getColor(R.color.qianlan_overlay));
		upView.textView.setTextColor(getResources().getColor(R.color.black));
		
		
		//获取组id
		groupPhone=jo.getString("otherphone");
	
		TextView laren=new TextView(mainActivity);
		mainActivity.createText_3(laren, "拉人", LayoutParams.WRAP_CONTENT,mainActivity.textHeight, Gravity.CENTER, this, false, false);
		// Right-aligns the label with a bordertop margin from the screen edge.
		laren.setTranslationX(mainActivity.mainw-mainActivity.getRealWidth(laren)-mainActivity.bordertop);
		// Centres the label vertically within the header bar.
		laren.setTranslationY((upView.getLayoutParams().height-mainActivity.getRealHeight(laren))/2);
		laren.setTextColor(getResources().getColor(R.color.qianlan_overlay));
		laren.setOnClickListener(new laren_click());
		
		
		m_scroll=new SY_coustomscroll(mainActivity, 0,this);
		this.addView(m_scroll, mainActivity.mainw-mainActivity.bordertop*2, this.getLayoutParams().height-this.upView.getLayoutParams().height);
		m_scroll.createComponent(this,false);
		m_scroll.setTranslationY(this.upView.getLayoutParams().height);
		m_scroll.setTranslationX(mainActivity.bordertop);
		
		
		
		//第四步：向组中加入人
		JSONArray ja=new JSONArray(jo.getString("group"));
		// Five square cells per row; each side is a fifth of the scroll width.
		int width=m_scroll.getLayoutParams().width/5;
		int btn_x=0;
		int btn_y=0;
		// The grid starts just below whichever child is last in content_liner before any member is
		// added.
		View tatolView=m_scroll.content_liner.getChildAt(m_scroll.content_liner.getChildCount()-1);
		for(int i=0;i<ja.length();i++)
		{
			JSONObject bbJo=new JSONObject(ja.getString(i));
			SY_coustombtn btn=new SY_coustombtn(mainActivity);
			m_scroll.content_liner.addView(btn, width, width);
			btn.createUpImgDownlabel_forgroup(bbJo, width, this);
			
			btn.setTranslationX(btn_x*width);
			btn.setTranslationY(tatolView.getTranslationY()+tatolView.getLayoutParams().height+width*btn_y);
			
			btn_x++;
			// Wraps after every fifth button. For example, i=7 lands at column 2 of row 1, because
			// btn_x reset to 0 after i=4.
			if(btn_x%5==0)
			{
				btn_y++;
				btn_x=0;
			}
			// showFriendView_click reads this phone number back to build its search request.
			btn.setContentDescription(bbJo.getString("phone"));			//值为对方的手机号
			btn.setOnClickListener(new showFriendView_click());
		}
		//完工
		m_scroll.endnormal( m_scroll.xiala_view.getLayoutParams().height);
	}
	
	class showFriendView_click implements android.view.View.OnClickListener
	{
		@Override
		public void onClick(View v) 
		{
			try 
			{
				//向服务器发送请求，执行查找朋友操作
				JSONObject sendJo=new JSONObject();
				// Sends the tapped member's phone as the search term, together with the current
				// user's phone.
				sendJo.put("search", v.getContentDescription().toString());
				sendJo.put("phone", mainActivity.userphone);
				new SY_zhuyemessage(
						mainActivity,  
						mainActivity.dir+mainActivity.JLCYSJ, 
						sendJo, 
						ShowGroupFriendView.this, 
						"searchFriend",
						"post")
				.sendMessage(new Message());
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}
	public void searchFriend(String json) throws Exception
	{
		
		JSONObject jo=new JSONObject(json);
		//如果此条消息代表该画友不存在
		if(jo.getString("code").equals("false"))
		{
			//该画友不存在
			mainActivity.showError2("该画友不存在");
		}
		else
		{
			ShowFriendView newShowFriendView=new ShowFriendView(mainActivity);
			// The new page is added to frameLayout before createComponent, because ShowFriendView
			// sizes itself from its own layout params.
			mainActivity.frameLayout.addView(newShowFriendView,mainActivity.mainw,mainActivity.mainh);
			newShowFriendView.createComponent(new JSONObject(jo.getString("message")));
			new SY_anminate(mainActivity).zuoyou_open(newShowFriendView, this, mainActivity.mainw, null);
		}
		
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		return true;
	}
	
	class laren_click implements View.OnClickListener
	{
		@Override
		public void onClick(View v) 
		{
			try 
			{
				//开启拉人的界面
				LarenView newLaRenView=new LarenView(mainActivity);
				mainActivity.frameLayout.addView(newLaRenView, mainActivity.mainw,mainActivity.mainh);
				// groupPhone is only set in createComponent, so this depends on createComponent
				// having run first.
				newLaRenView.createComponent(groupPhone, ShowGroupFriendView.this);
				new SY_anminate(mainActivity).zuoyou_open(newLaRenView, ShowGroupFriendView.this, mainActivity.mainw, v);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	
	

}
