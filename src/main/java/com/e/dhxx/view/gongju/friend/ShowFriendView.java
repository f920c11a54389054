/*
 * Builds a full-screen profile page for another user from one JSON object: a header bar, then a
 * scrolling column with the avatar, name, VIP badge, phone and huahua number, two list rows for
 * the user's zhishiku and kechen, and a bottom button that either adds the user as a friend or
 * opens a chat. createComponent reads this view's own layout height, so the view must be added to
 * a parent with layout params before it is called. The bottom button carries its state itself: its
 * content description holds the whole user JSON and its tag holds "0" (not yet a friend) or "1"
 * (friend). addfriendOrMsg_click reads both when tapped. addFriend, whose name matches the one
 * sent with the add request, switches the button to the "1" state.
 */
package com.e.dhxx.view.gongju.friend;

import android.content.Intent;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.Zoom2Activity;
import com.e.dhxx.donghua.SY_anminate;
import com.e.dhxx.http.RoundImageView;
import com.e.dhxx.http.SY_zhuyemessage;
import com.e.dhxx.scroll.SY_coustombtn;
import com.e.dhxx.scroll.SY_coustomscroll;
import com.e.dhxx.view.UpView;
import com.e.dhxx.view.kechen.TuKeChenView;
import com.e.dhxx.view.shouye.zhishiku.ZhiShiKuView;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowFriendView extends AbsoluteLayout  implements OnTouchListener
{

	private MainActivity mainActivity;
	private UpView upView;
	/**
	 * Only read inside createComponent, so it must be set to false before that call to hide the
	 * bottom button.
	 */
	public boolean showMore=true;		//标记，显示更多的按钮
	private SY_coustomscroll scrollView;
	private RoundImageView touxiang;
	private SY_coustombtn addOrSendBtn;
	public ShowFriendView(MainActivity mainActivity) 
	{
		super(mainActivity);
		this.mainActivity= mainActivity;
		this.setBackgroundColor(getResources().getColor(R.color.baise));
		// Returning true from onTouch consumes every touch that reaches this page, so taps on
		// empty areas do not fall through to views stacked beneath it.
		this.setOnTouchListener(this);
	}
	public void createComponent(JSONObject jo) throws Exception 
	{
		this.upView=new UpView(mainActivity);
		this.addView(upView, mainActivity.mainw,mainActivity.textHeight*2);
		upView.createComponent("", this);
		upView.view1.setBackgroundColor(getResources().getColor(R.color.baise));
		upView.imageView.setColorFilter(getResources().getColor(R.color.qianlan_overlay));
		
		
		this.scrollView=new SY_coustomscroll(mainActivity, 0, this);
		// The scroll area fills the page height minus the header, so this line needs this view's
		// layout params to exist already.
		this.addView(scrollView, mainActivity.mainw-mainActivity.bordertop*2,this.getLayoutParams().height-this.upView.getLayoutParams().height);
		this.scrollView.createComponent(this, false);
		this.scrollView.setTranslationY(upView.getLayoutParams().height);
		this.scrollView.setTranslationX(mainActivity.bordertop);
		
		//准备头像框
		this.touxiang=new RoundImageView(mainActivity, null, mainActivity.textHeight/4);
		this.scrollView.content_liner.addView(touxiang, mainActivity.textHeight*3,mainActivity.textHeight*3);
		// Pushes the avatar below the scroll view's pull-down header, so the first row starts at
		// the same offset used in endrequest at the end.
		touxiang.setTranslationY(this.scrollView.xiala_view.getLayoutParams().height);
		
		//下面判断用户是否上传了头像，没有的话给一个默认头像
		String hear_Url=jo.getString("touxiang");
		// An empty "touxiang" string gets the bundled default image and no click listener, so only
		// uploaded avatars can be opened full-screen.
		if(hear_Url.equals(""))
		{
			mainActivity.createImage(touxiang , "img/rentou.png", false);
		}
		else
		{
			touxiang.orCanjian=true;			//给头像框设置允许切图
			touxiang.readDH_Headerimg(jo.getString("touxiang"));
			
			//头像框的点击事件
			touxiang.setOnClickListener(new OnClickListener()
			{
				
				@Override
				public void onClick(View v) 
				{
					// imageInfo gains a "mime" key only once the image has been read, so taps
					// before the avatar is ready are ignored.
					if(!touxiang.imageInfo.has("mime"))
					{
						return ;
					}
					JSONArray ja=new JSONArray();
					// Zoom2Activity gets a one-element array of image-info strings plus the index
					// "0" to show.
					ja.put(touxiang.imageInfo.toString());
					
					//开启动画到放大的activity界面
					Intent intent=	new Intent(mainActivity,Zoom2Activity.class);
					
					//传递信息
					intent.putExtra("infos", ja.toString());
					intent.putExtra("index", "0");		//显示位图的位置
					mainActivity.startActivity(intent);		//开启一个新的位图activity
				}
			});
			
		}
		
		
		
		//显示姓名的控件
		final TextView name_lable=new TextView(mainActivity);
		mainActivity.createText_3(name_lable, jo.getString("name"), LayoutParams.WRAP_CONTENT,(int)(mainActivity.textHeight*1.2), Gravity.CENTER, this.scrollView.content_liner, true, false);
		name_lable.setTextColor(getResources().getColor(R.color.black));
		
		
		//第三步：准备vip
		ImageView  vip=new ImageView(mainActivity);
		// The VIP icon is a square the height of the name label; it is always added but only given
		// an image when the user is VIP.
		scrollView.content_liner.addView(vip, mainActivity.getRealHeight(name_lable), mainActivity.getRealHeight(name_lable));
		
		//显示电话的控件
		final TextView phone_label=new TextView(mainActivity);
		mainActivity.createText_3(phone_label, "联系电话:"+jo.getString("phone"), LayoutParams.WRAP_CONTENT,mainActivity.normalfontsize, Gravity.CENTER, this.scrollView.content_liner, false, false);
		phone_label.setTextColor(getResources().getColor(R.color.shenhuise_overlay));
		
		//显示画画号的控件
		final TextView huahua_label=new TextView(mainActivity);
		mainActivity.createText_3(huahua_label, "画画号:"+jo.getString("huahua"), LayoutParams.WRAP_CONTENT,mainActivity.normalfontsize, Gravity.CENTER, this.scrollView.content_liner, false, false);
		huahua_label.setTextColor(getResources().getColor(R.color.shenhuise_overlay));
		
		
		//下面设置手机号和画画号的translationY
		float yy=this.touxiang.getTranslationY()+(this.touxiang.getLayoutParams().height-mainActivity.getRealHeight(name_lable)-mainActivity.getRealHeight(phone_label)-mainActivity.getRealHeight(huahua_label)-mainActivity.textHeight/4)/2;
		name_lable.setTranslationY(yy);
		// The text column starts one textHeight to the right of the avatar's right edge; the phone
		// and huahua labels reuse this X.
		name_lable.setTranslationX(touxiang.getTranslationX()+touxiang.getLayoutParams().width+mainActivity.textHeight);
		
		phone_label.setTranslationY(yy+mainActivity.getRealHeight(name_lable)+mainActivity.textHeight/8);
		phone_label.setTranslationX(name_lable.getTranslationX());
		
		
		huahua_label.setTranslationY(phone_label.getTranslationY()+mainActivity.getRealHeight(phone_label)+mainActivity.textHeight/8);
		huahua_label.setTranslationX(name_lable.getTranslationX());
		
		//给电话设置表情
		mainActivity.dh_biaoqing.getFriendBiaoqian(phone_label, phone_label.getText().toString(), 0, 0, 5, phone_label.getText().toString().length());
		
		
		
		//设置vip图标
		if(!jo.getString("vip").equals("false"))
		{
			mainActivity.createImage(vip, "img/vip.png", false);
			vip.setTranslationX(name_lable.getTranslationX()+mainActivity.getRealWidth(name_lable)+mainActivity.textHeight/4);
			vip.setTranslationY(name_lable.getTranslationY());
		}
		
		
		
		
		//创建分隔条
		View view1=new View(mainActivity);
		this.scrollView.content_liner.addView(view1, this.scrollView.getLayoutParams().width,mainActivity.textHeight/4);
		view1.setBackgroundColor(getResources().getColor(R.color.qianhuise_overlay));
		// Each row's Y is derived from the previous row's Y plus its height plus a gap, so the
		// rows must be built in this order.
		view1.setTranslationY(touxiang.getTranslationY()+touxiang.getLayoutParams().height+mainActivity.textHeight);
		
		
		//准备知识库
		final JSONArray ja_zhishiku=new JSONArray(jo.getString("zhishiku"));
		final SY_coustombtn zhishiku=new SY_coustombtn(mainActivity);
		scrollView.content_liner.addView(zhishiku, this.scrollView.getLayoutParams().width, mainActivity.textHeight*3);
		zhishiku.createFriendLieBiao("知识库", ja_zhishiku);
		zhishiku.setTranslationY(view1.getTranslationY()+view1.getLayoutParams().height+mainActivity.textHeight/2);
		
		//点击给知识库加一个点击事件
		if(ja_zhishiku.length()>0)
		{
			zhishiku.setOnClickListener(new OnClickListener() 
			{
				
				@Override
				public void onClick(View v) 
				{
					try 
					{
						//开启知识库界面
						mainActivity.zhiShiKuView=new ZhiShiKuView(mainActivity);
						mainActivity.frameLayout.addView(mainActivity.zhiShiKuView,mainActivity.mainw,mainActivity.mainh);
						// suoshu is set before createComponent so the knowledge-base page loads
						// the friend's entries, keyed by phone number.
						mainActivity.zhiShiKuView.suoshu=jo.getString("phone");
						mainActivity.zhiShiKuView.createComponent();
						new SY_anminate(mainActivity).zuoyou_open(mainActivity.zhiShiKuView, ShowFriendView.this, mainActivity.mainw,v);
					}
					catch (Exception e) 
					{
						e.printStackTrace();
					}
				}
			});
		}
		
		
		
		
		
		//第二个分隔条
		View view2=new View(mainActivity);
		// This divider is 1px high, thinner than the textHeight/4 divider above the zhishiku row.
		this.scrollView.content_liner.addView(view2, this.scrollView.getLayoutParams().width,1);
		view2.setBackgroundColor(getResources().getColor(R.color.qianhuise_overlay));
		view2.setTranslationY(zhishiku.getTranslationY()+zhishiku.getLayoutParams().height+mainActivity.textHeight/2);
		
		
		
		
		
		//准备课程库
		final JSONArray ja_kechen=new JSONArray(jo.getString("kechen"));
		final SY_coustombtn kechen=new SY_coustombtn(mainActivity);
		scrollView.content_liner.addView(kechen, this.scrollView.getLayoutParams().width, mainActivity.textHeight*3);
		kechen.createFriendLieBiao("课程库", ja_kechen);
		kechen.setTranslationY(view2.getTranslationY()+view2.getLayoutParams().height+mainActivity.textHeight/2);
		
		//点击给课程库加一个点击事件
		if( ja_kechen.length()>0)
		{
			kechen.setOnClickListener(new OnClickListener() 
			{

				@Override
				public void onClick(View v) 
				{
					try 
					{
						//画画号好友的课程库
						TuKeChenView  tuKeChenView=new TuKeChenView(mainActivity);
						mainActivity.frameLayout.addView(tuKeChenView, mainActivity.mainw,mainActivity.mainh);
						// The course page is built for the friend's phone number before the
						// slide-in animation starts.
						tuKeChenView.createComponent_friend(jo.getString("phone"));
						new SY_anminate(mainActivity).zuoyou_open(tuKeChenView, ShowFriendView.this, mainActivity.mainw, v);
					}
					catch (Exception e) 
					{
						e.printStackTrace();
					}
				}
			});
		}
		
		//最后准备加好友按钮或者发消息按钮
		addOrSendBtn=new SY_coustombtn(mainActivity);
		this.scrollView.content_liner.addView(addOrSendBtn, scrollView.getLayoutParams().width, (int)(mainActivity.textHeight*1.8));
		// Storing the full user JSON on the button lets the shared click listener rebuild it
		// without keeping a field.
		addOrSendBtn.setContentDescription(jo.toString());		//用户的全部信息
		// Status "1" means the users are already friends, so the button offers "发消息"; any other
		// value offers "加画友".
		if(jo.getString("status").equals("1"))
		{
			addOrSendBtn.createCenterTextByImg("发消息", "img/xiaoxi.png", (int)(mainActivity.textHeight*1.1));
			addOrSendBtn.setTag("1");
		}
		else
		{
			addOrSendBtn.createCenterTextByImg("加画友", "img/huayou.png", (int)(mainActivity.textHeight*1.1));
			addOrSendBtn.setTag("0");
		}
		
		addOrSendBtn.setOnClickListener(new addfriendOrMsg_click());
		addOrSendBtn.setTranslationY(kechen.getTranslationY()+kechen.getLayoutParams().height+mainActivity.textHeight);
		
		//判断是否显示更多的按钮
		if(!showMore)
		{
			// INVISIBLE rather than GONE, so the button still takes up its space in the scroll
			// content.
			addOrSendBtn.setVisibility(View.INVISIBLE);
		}
		
		
		
		
		// Called only after every row has been placed.
		this.scrollView.endrequest(0, this.scrollView.xiala_view.getLayoutParams().height);
	}
	
	class addfriendOrMsg_click implements android.view.View.OnClickListener
	{

		@Override
		public void onClick(View v) 
		{
			try 
			{
				JSONObject jo=new JSONObject(v.getContentDescription().toString());
				
				//判断有没有添加为好友,tag值为"0",代表没有添加为好友,tag值为1时添加为好友
				if(v.getTag().toString().equals("0"))
				{
					//执行添加好友操作
					mainActivity.progressView.showProcess();
					JSONObject sendJo=new JSONObject();
					sendJo.put("selfphone", mainActivity.userphone);
					sendJo.put("otherphone", jo.getString("phone"));
					
					sendJo.put("selfname", mainActivity.username);
					sendJo.put("othername", jo.getString("name"));
					sendJo.put("othertouxiang", jo.getString("touxiang"));//对方的头像
					sendJo.put("selftouxiang", mainActivity.usertouxiang);
					//开启线程，执行添加画友的操作
					new SY_zhuyemessage(
							mainActivity, 
							mainActivity.dir+mainActivity.JLCYSJ, 
							sendJo, 
							ShowFriendView.this, 
							"addFriend",
							"post")
					.sendMessage(new Message());
				}
				else
				{
					
					//开启到聊天的界面
					mainActivity.gongJuView.liaoTianView=new LiaoTianView(mainActivity);
					mainActivity.frameLayout.addView(mainActivity.gongJuView.liaoTianView, mainActivity.mainw,mainActivity.mainh);
					new SY_anminate(mainActivity).zuoyou_open(mainActivity.gongJuView.liaoTianView, ShowFriendView.this, mainActivity.mainw,v);
					// Unlike the other pages, the chat view is filled only after its open
					// animation has been started.
					mainActivity.gongJuView.liaoTianView.createComponent(jo.getString("phone"));
				}
			}catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
	}
	
	
	/**
	 * The json argument is not read; the button's text, icon and tag are updated so the next tap
	 * goes to chat.
	 */
	public void addFriend(String json) throws Exception
	{
		//添加画友成功
		mainActivity.progressView.hidePorcess();
		addOrSendBtn.textView.setText("发消息");
		mainActivity.createImage(addOrSendBtn.imageView, "img/xiaoxi.png", false);
		addOrSendBtn.setTag("1");
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		return true;
	}

}
