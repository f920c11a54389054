/*
 * Shows one post and the replies under it in a scrolling list. A bottom bar opens the comment
 * screen or the share screen, and a slide-up bar lets the user type a reply, with a toggle for the
 * emoji panel. createComponent builds the layout and then calls httprequest, which posts fromtime,
 * phone and page and passes the name GetHuiFu for the response. On a refresh, GetHuiFu rebuilds
 * the header card from the "admin" object, then stacks one card per "user" entry under the last
 * child. The reply field lives on the activity's shared emoji panel, so the panel, the keyboard
 * and the edit bar are shown and hidden together.
 */
package com.e.dhxx.view.shouye.jiaoliuquan;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.donghua.SY_anminate;
import com.e.dhxx.http.SY_zhuyemessage;
import com.e.dhxx.scroll.SY_coustombtn;
import com.e.dhxx.scroll.SY_coustomscroll;
import com.e.dhxx.view.UpView;
import com.e.dhxx.view.gongju.jisuan.JiSuanJieSaoPane;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllHuiFuView extends AbsoluteLayout implements View.OnTouchListener{

	private MainActivity mainActivity;
	private UpView upView;
	private View bkView;
	private SY_coustombtn editView;
	private SY_coustomscroll syCoustomscroll;
	/**
	 * Details of the post being shown. httprequest reads its fromtime, so it must be set before
	 * createComponent runs. It is replaced by the "admin" object on every refresh, and it is
	 * handed to the comment screen.
	 */
	public JSONObject shipininfo;
	public JiSuanJieSaoPane jiSuanJieSaoPane;
	/**
	 * Page number sent with each request. Every success handler here resets it to 1 before
	 * requesting again.
	 */
	public int page=1;
	/**
	 * Cards added to the list, tracked so that removeSubMovie can be called on each of them before
	 * a refresh clears the list.
	 */
	public ArrayList<SY_coustombtn> movieViews=new ArrayList<SY_coustombtn>();
	public AllHuiFuView(MainActivity context) {
		super(context);
		mainActivity=context;
		// onTouch returns true, so touches that land on this layout's background are consumed and
		// do not reach views stacked beneath it.
		this.setOnTouchListener(this);
		setBackgroundColor(getResources().getColor(R.color.white_overlay));
	}
	/**
	 * getLayoutParams() is read for the bottom bar's position, so this view must already be added
	 * to a parent with layout params. If that call returns null, it throws before anything is
	 * requested.
	 */
	public void createComponent(){
		upView=new UpView(mainActivity);
		this.addView(upView, mainActivity.mainw, (int) ((mainActivity.textHeight)*2.2));
		upView.createComponent("", AllHuiFuView.this);
		int downh=mainActivity.textHeight*2;
		View down=new View(mainActivity);
		this.addView(down, mainActivity.mainw,downh);
		mainActivity.setBorderStroke(0, down, R.color.qianhuise_overlay, R.color.white_overlay, 1);
		// Pins the bottom bar to the bottom edge. With a layout height of 1920 and textHeight 60,
		// downh is 120 and the bar sits at y 1800.
		down.setTranslationY(this.getLayoutParams().height-downh);
		SY_coustombtn hfd = new SY_coustombtn(mainActivity);
		this.addView(hfd, mainActivity.textHeight*8, (int) (mainActivity.textHeight*1.5));
		hfd.setTranslationX(mainActivity.textHeight*1);
		hfd.setTranslationY(down.getTranslationY()+(down.getLayoutParams().height-hfd.getLayoutParams().height)/2);
		mainActivity.setBorderStroke(mainActivity.textHeight, hfd, R.color.qianhuise_overlay, R.color.qianhuise_overlay, 1);
		ImageView weachat = new ImageView(mainActivity);
		hfd.addView(weachat, mainActivity.textHeight/2,mainActivity.textHeight/2);
		mainActivity.createImage(weachat, "img/retouch.png", false);
		weachat.setTranslationX(mainActivity.textHeight/2);
		weachat.setTranslationY((hfd.getLayoutParams().height-weachat.getLayoutParams().height)/2);
		TextView opentime = new TextView(mainActivity);
		mainActivity.createText_3(opentime, "写留言，与大家一起交流", LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize/6*5, Gravity.CENTER, hfd, false, false);
		opentime.setTranslationY((hfd.getLayoutParams().height-mainActivity.getRealHeight(opentime))/2);
		opentime.setTranslationX(weachat.getTranslationX()+weachat.getLayoutParams().width+mainActivity.textHeight/2);
		opentime.setTextColor(getResources().getColor(R.color.shenhuise_overlay));
		ImageView chongxis = new ImageView(mainActivity);
		this.addView(chongxis, mainActivity.textHeight, mainActivity.textHeight);
		mainActivity.createImage(chongxis, "img/fenxiang.png", false);
		chongxis.setTranslationX(mainActivity.mainw-mainActivity.textHeight*2);
		chongxis.setTranslationY(hfd.getTranslationY()+(hfd.getLayoutParams().height-chongxis.getLayoutParams().height)/2);
		// Shrinks the pill to fit its label: the label's x, plus its measured width, plus one
		// textHeight of right padding.
		hfd.setLayoutParams(new AbsoluteLayout.LayoutParams(mainActivity.getRealWidth(opentime)+(int)opentime.getTranslationX()+mainActivity.textHeight, hfd.getLayoutParams().height, 0, 0));
		// Centres the pill and the share icon as one group, with one textHeight between them. With
		// mainw 1080, textHeight 60, a pill width of 500 and a 60-wide icon, the integer result is
		// (1080-500-60-60)/2 = 230, so the icon lands at 230+500+60 = 790.
		float with=(mainActivity.mainw-hfd.getLayoutParams().width-mainActivity.textHeight-chongxis.getLayoutParams().width)/2;
		hfd.setTranslationX(with);
		chongxis.setTranslationX(with+hfd.getLayoutParams().width+mainActivity.textHeight);
		chongxis.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FenXiangView xiangView = new FenXiangView(mainActivity);
				mainActivity.frameLayout.addView(xiangView, mainActivity.mainw,mainActivity.mainh);
				xiangView.createComponent();;
				new SY_anminate(mainActivity).zuoyou_open(xiangView, AllHuiFuView.this, mainActivity.mainw,v);
			}
		});
		syCoustomscroll=new SY_coustomscroll(mainActivity, 0, this);
		// The list fills the height between the top bar and the bottom bar, inset by bordertop on
		// each side.
		this.addView(syCoustomscroll, mainActivity.mainw-mainActivity.bordertop*2, mainActivity.mainh-upView.getLayoutParams().height-down.getLayoutParams().height);
		syCoustomscroll.setTranslationY(upView.getLayoutParams().height);
		syCoustomscroll.setTranslationX(mainActivity.bordertop);
		syCoustomscroll.createComponent(AllHuiFuView.this,false);
		hfd.setOnClickListener(new huifu_click());
		// The edit bar is created last so that it and its backdrop are added above the list and
		// the bottom bar. The first page is then requested.
		createHuiFuEdit();
		httprequest();
	}
	
	/**
	 * Slides the reply bar to just above the keyboard when visible is true, or below the bottom
	 * edge when it is false. The visibility changes for hiding wait until the animation ends.
	 */
	public void showHuiFuEdit(final boolean visible){
		// With a height of 1920, keyHeight 800 and an edit bar 120 high, the bar's target y is
		// 1000.
		float y=this.getLayoutParams().height-mainActivity.keyHeight-editView.getLayoutParams().height;
		if (visible) {
			mainActivity.dh_biaoqing.setVisibility(View.INVISIBLE);
			bkView.setVisibility(View.VISIBLE);
			editView.setVisibility(View.VISIBLE);
		}else {
			// The bar is kept visible while hiding, so the slide-out animation can be seen. It is
			// made invisible in onAnimationEnd.
			editView.setVisibility(View.VISIBLE);
			y=this.getLayoutParams().height;
		}
		ObjectAnimator bj_anim = ObjectAnimator.ofFloat(editView,"translationY",new float[]{editView.getTranslationY(),y});bj_anim.setDuration(300);
	    AnimatorSet anim_corn = new AnimatorSet();
	     anim_corn.play(bj_anim); 
	     anim_corn.addListener(new AnimatorListenerAdapter() {
	    	 
	    	 public void onAnimationEnd(Animator animation) {
	    		super.onAnimationEnd(animation);
	    		// Bringing bkView forward first and editView second keeps the edit bar above the
	    		// backdrop that catches outside taps.
	    		if (visible) {
	    			//软键盘弹起是要回复按钮在键盘之上
	    			bkView.bringToFront();editView.bringToFront();
				}else {
					// If the emoji panel has been opened meanwhile, the bar and backdrop stay
					// visible. Otherwise the emoji icon is reset and both are hidden.
					if (mainActivity.dh_biaoqing.getVisibility()!=View.VISIBLE) {
						mainActivity.createImage(biaoqing, "img/biaoqing-2.png", false);
						bkView.setVisibility(View.INVISIBLE);editView.setVisibility(View.INVISIBLE);
					}
				}
	    	};
	     });
	    anim_corn.start();
	}
	/**
	 * Callback for a posted reply. On success it clears the field and refreshes from page 1,
	 * otherwise it shows the server message. Either way, the panel, the keyboard and the bar are
	 * dismissed.
	 */
	public void WriteHuiFuSub(String string) throws Exception{
		JSONObject jsonObject = new JSONObject(string);
		if (jsonObject.getString("code").equals("true")) {
			mainActivity.dh_biaoqing.talkEdit.setText("");page=1;syCoustomscroll.shuaxin=true;
			httprequest();
		}else {
			mainActivity.showError(jsonObject.getString("message"));
		}
		//表情和键盘消失
		mainActivity.dh_biaoqing.setVisibility(View.INVISIBLE);mainActivity.hiddenBordkey();showHuiFuEdit(false);
	}

	ImageView biaoqing;
	/**
	 * Builds the hidden reply bar: a full-screen backdrop, plus a bar holding the send icon, the
	 * emoji toggle and a rounded box with the text field.
	 */
	public void createHuiFuEdit(){
		bkView=new View(mainActivity);
		// The backdrop covers the whole screen, so a tap anywhere outside the bar reaches its
		// click listener and closes everything.
		this.addView(bkView, mainActivity.mainw, mainActivity.mainh);
		bkView.setVisibility(View.INVISIBLE);
		int editH=mainActivity.textHeight*2;
		editView=new SY_coustombtn(mainActivity);
		this.addView(editView, mainActivity.mainw, editH);
		editView.setVisibility(View.INVISIBLE);
		mainActivity.setBorderStroke(0, editView, R.color.qianhuise_overlay, R.color.white_overlay, 1);
		// The bar starts just below the bottom edge, so showHuiFuEdit can slide it up into view.
		editView.setTranslationY(this.getLayoutParams().height);
		ImageView sendicon = new ImageView(mainActivity);
		editView.addView(sendicon, mainActivity.textHeight, mainActivity.textHeight);
		sendicon.setTranslationY((editView.getLayoutParams().height-sendicon.getLayoutParams().height)/2);
		sendicon.setTranslationX(mainActivity.mainw-mainActivity.textHeight*2);
		mainActivity.createImage(sendicon, "img/fasong2.png",false);
		sendicon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				fasong();
			}
		});
		biaoqing = new ImageView(mainActivity);
		editView.addView(biaoqing, mainActivity.textHeight, mainActivity.textHeight);
		// The emoji toggle sits two textHeights left of the send icon. With mainw 1080 and
		// textHeight 60, send is at x 960 and the toggle at 840.
		biaoqing.setTranslationX(sendicon.getTranslationX()-mainActivity.textHeight*2);
		biaoqing.setTranslationY(sendicon.getTranslationY());
		mainActivity.createImage(biaoqing, "img/biaoqing-2.png",false);
		biaoqing.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				if (mainActivity.dh_biaoqing.getVisibility()!=View.VISIBLE) {
					mainActivity.dh_biaoqing.setVisibility(View.VISIBLE);mainActivity.dh_biaoqing.bringToFront();editView.setVisibility(View.VISIBLE);
					mainActivity.hiddenBordkey();
					mainActivity.createImage(v, "img/jianpan-2.png",false);
						// Moves the bar to sit directly above the emoji panel: layout height minus
						// the panel height minus the bar height.
						ObjectAnimator bj_anim = ObjectAnimator.ofFloat(editView,"translationY",new float[]{editView.getTranslationY(),AllHuiFuView.this.getLayoutParams().height-mainActivity.dh_biaoqing.getLayoutParams().height-editView.getLayoutParams().height});bj_anim.setDuration(300);
				        AnimatorSet anim_corn = new AnimatorSet();
				         anim_corn.play(bj_anim); 
				         anim_corn.start();
				}else {
					mainActivity.createImage(v, "img/biaoqing-2.png",false);
					mainActivity.dh_biaoqing.setVisibility(View.INVISIBLE);
					 // Switching back from emoji to typing reopens the keyboard on the shared text
					 // field.
					 mainActivity.showBordkey(mainActivity.dh_biaoqing.talkEdit,AllHuiFuView.this);
				}
			}
		});
		View edit = new View(mainActivity);
		// The box runs from one textHeight in to one textHeight before the toggle. With the toggle
		// at 840 and textHeight 60, it is 720 wide, spanning 60 to 780.
		editView.addView(edit, (int)biaoqing.getTranslationX()-mainActivity.textHeight*2,(int) (mainActivity.textHeight*1.5));
		edit.setTranslationX(mainActivity.textHeight*1);
		edit.setTranslationY((editView.getLayoutParams().height-edit.getLayoutParams().height)/2);
		mainActivity.setBorderStroke(mainActivity.textHeight/2, edit, R.color.shenhuise_overlay, R.color.white_overlay, 1);
		mainActivity.dh_biaoqing.setBackgroundColor(getResources().getColor(R.color.baise));
		// Replaces the EditText held by the activity's emoji panel, so the most recently built
		// reply bar owns it. fasong and WriteHuiFuSub both read and write it through the panel.
		mainActivity.dh_biaoqing.talkEdit = new EditText(mainActivity);
		editView.addView(mainActivity.dh_biaoqing.talkEdit, edit.getLayoutParams().width-mainActivity.textHeight, (int) (mainActivity.textHeight*(1.3)));
		mainActivity.createEdit_1(mainActivity.dh_biaoqing.talkEdit ,edit.getTranslationX()+mainActivity.textHeight/2, edit.getTranslationY()+(edit.getLayoutParams().height-mainActivity.dh_biaoqing.talkEdit.getLayoutParams().height)/2);
		mainActivity.dh_biaoqing.talkEdit.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		mainActivity.dh_biaoqing.talkEdit.setImeOptions(EditorInfo.IME_ACTION_SEND);
		mainActivity.dh_biaoqing.talkEdit.setSingleLine(false);
		mainActivity.dh_biaoqing.talkEdit.setOnEditorActionListener(new textFieldShouldReturn());
		bkView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mainActivity.dh_biaoqing.setVisibility(View.INVISIBLE);mainActivity.hiddenBordkey();showHuiFuEdit(false);
			}
		});
	}
	
	class textFieldShouldReturn implements TextView.OnEditorActionListener{

		@Override
		public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
			// Sends when the action id is the configured send action, or IME_NULL, which is the
			// id an Enter key press delivers.
			if (arg1==EditorInfo.IME_ACTION_SEND || arg1==EditorInfo.IME_NULL) {
				fasong();
				//回车事件之后，让软键盘消失
				InputMethodManager imm = (InputMethodManager)mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mainActivity.dh_biaoqing.talkEdit.getWindowToken(),0);
			}
			// Returning false leaves the action unconsumed, so the default handling also runs.
			return false;
		}

	}
	
	/**
	 * Sends the typed text as a reply. Blank or whitespace-only input only changes the hint.
	 */
	public void fasong(){
		//再写回复
		if (mainActivity.dh_biaoqing.talkEdit.getText().toString().trim().equals("")) {
			mainActivity.dh_biaoqing.talkEdit.setHint("至少说点啥...");
		}else {
			try {
				// The reply target is read as JSON from the field's content description. If that
				// is missing or is not JSON, the exception is printed and nothing is sent.
				JSONObject json = new JSONObject(mainActivity.dh_biaoqing.talkEdit.getContentDescription().toString());
				JSONObject jsonuser = new JSONObject();
				jsonuser.put("fromphone", mainActivity.userphone);
				jsonuser.put("tophone",json.getString("fromphone"));
				jsonuser.put("neirong",mainActivity.dh_biaoqing.talkEdit.getText().toString());
				jsonuser.put("supids",json.getString("supids"));
				jsonuser.put("ids",json.getString("ids"));
				jsonuser.put("title",json.getString("title"));
				jsonuser.put("jiang",json.getString("jiang"));
				// Mapping: the target's nowtime goes out as fromtime, and its fromtime goes out as
				// createtime.
				jsonuser.put("fromtime",json.getString("nowtime"));
				jsonuser.put("createtime",json.getString("fromtime"));
				// Posts to the JLCYDATA endpoint and names WriteHuiFuSub for the response.
				SY_zhuyemessage zhuyemessage = new SY_zhuyemessage(mainActivity,mainActivity.dir+mainActivity.JLCYDATA , jsonuser, AllHuiFuView.this, "WriteHuiFuSub", "post");
				zhuyemessage.sendMessage(new Message());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	
	}
	
	
	class huifu_click implements android.view.View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			try {
				// Opens the comment screen full size over the activity, gives it the current post
				// details, and slides it in from the side.
				PingLunView pinlunView = new PingLunView(mainActivity);
				mainActivity.frameLayout.addView(pinlunView, mainActivity.mainw, mainActivity.mainh);;
				pinlunView.kecheninfo=shipininfo;pinlunView.createComponent(AllHuiFuView.this);
				SY_anminate anminate = new SY_anminate(mainActivity);
				anminate.zuoyou_open(pinlunView, AllHuiFuView.this, mainActivity.mainw, arg0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Like and unlike results are handled the same way: on success, refresh from page 1.
	 */
	public void RemoveDianzan(String string)throws Exception{
		JSONObject json = new JSONObject(string);
		if (json.getString("code").equals("true")) {
			syCoustomscroll.shuaxin=true;page=1;
			httprequest();
		}else {
			mainActivity.showError(json.getString("message"));
		}
	}
	
	public void WriteDianzan(String string)throws Exception{
		JSONObject json = new JSONObject(string);
		if (json.getString("code").equals("true")) {
			syCoustomscroll.shuaxin=true;page=1;
			httprequest();
		}else {
			mainActivity.showError(json.getString("message"));
		}
	}
	
	
	public void WriteHuiFu(String string)throws Exception{
		
		JSONObject json = new JSONObject(string);
		// After a reply is written, the list scrolls to the xiala_view height before the refresh
		// request is sent.
		if (json.getString("code").equals("true")) {
			//上啦刷新
			syCoustomscroll.shuaxin=true;page=1;syCoustomscroll.smoothScrollTo(0, syCoustomscroll.xiala_view.getLayoutParams().height);
			//回复请求
			httprequest();
		}else {
			mainActivity.showError(json.getString("message"));
		}
	}
	
	public void GetHuiFu(String string) throws Exception{
		JSONObject json = new JSONObject(string);
		if (json.getString("code").equals("true")) {
			// message is itself a JSON string holding "admin" (the post) and "user" (this page of
			// replies).
			JSONObject json2 = new JSONObject(json.getString("message"));
			//清空数据
			if (syCoustomscroll.shuaxin) {
				for (int i = 0; i < movieViews.size(); i++) {
					movieViews.get(i).removeSubMovie();
				}movieViews.clear();mainActivity.DeleteAll(syCoustomscroll.content_liner, 1);
				View tex=syCoustomscroll.content_liner.getChildAt(syCoustomscroll.content_liner.getChildCount()-1);
				JSONObject json3 = new JSONObject(json2.getString("admin"));
				shipininfo=json3;
				String title=json3.getString("title");
				// The title is cut to its first 15 characters before it goes in the top bar.
				if (title.length()>15) {
					title=title.substring(0, 15);
				}
				upView.setTitle(title);
				SY_coustombtn btn = new SY_coustombtn(mainActivity);
				syCoustomscroll.content_liner.addView(btn, syCoustomscroll.getLayoutParams().width, LayoutParams.WRAP_CONTENT);
				// Cards are stacked by translation: each one starts one textHeight below the
				// bottom of the previous last child.
				btn.setTranslationY(tex.getTranslationY()+tex.getLayoutParams().height+mainActivity.textHeight);
				btn.createPinLunSubView(json3, this, false);
				movieViews.add(btn);
				View last = btn.getChildAt(btn.getChildCount()-1);
				// The card's height is set to the bottom edge of its last child, so the next card
				// can be placed beneath it.
				btn.setLayoutParams(new AbsoluteLayout.LayoutParams(btn.getLayoutParams().width,last.getLayoutParams().height+(int)last.getTranslationY(), 0, 0));
			}
			JSONArray userarray = new JSONArray(json2.getString("user"));
			if (userarray.length()>0) {
				View last = syCoustomscroll.content_liner.getChildAt(syCoustomscroll.content_liner.getChildCount()-1);
				// Exactly two children means only the anchor and the header card are present, so
				// the "全部回复" label is added once, before the first replies.
				if (syCoustomscroll.content_liner.getChildCount()==2) {
					TextView fuhao = new TextView(mainActivity);
					mainActivity.createText_3(fuhao, "全部回复", LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize, Gravity.CENTER, syCoustomscroll.content_liner, true, false);
					fuhao.setTranslationY(last.getTranslationY()+last.getLayoutParams().height+mainActivity.textHeight);
					fuhao.setTranslationX(mainActivity.textHeight);
					fuhao.setLayoutParams(new AbsoluteLayout.LayoutParams(mainActivity.getRealWidth(fuhao), mainActivity.getRealHeight(fuhao), 0, 0));
				}
				// last is read again on each pass, so every reply goes under the card added just
				// before it.
				for (int i = 0; i < userarray.length(); i++) {
					last = syCoustomscroll.content_liner.getChildAt(syCoustomscroll.content_liner.getChildCount()-1);
					JSONObject userjson = new JSONObject(userarray.getString(i));
					SY_coustombtn btn = new SY_coustombtn(mainActivity);
					syCoustomscroll.content_liner.addView(btn, syCoustomscroll.getLayoutParams().width, LayoutParams.WRAP_CONTENT);
					btn.setTranslationY(last.getTranslationY()+last.getLayoutParams().height+mainActivity.textHeight);
					btn.createPinLunSubView(userjson, AllHuiFuView.this,true);
					movieViews.add(btn);
					View sublast = btn.getChildAt(btn.getChildCount()-1);
					btn.setLayoutParams(new AbsoluteLayout.LayoutParams(btn.getLayoutParams().width,sublast.getLayoutParams().height+(int)sublast.getTranslationY(), 0, 0));
				}
				// If the list is still scrolled within the xiala_view area, the scroll ends at
				// that height. Otherwise a later page moves down by two textHeights, and a refresh
				// keeps the current position.
				if (syCoustomscroll.getScrollY()<syCoustomscroll.xiala_view.getLayoutParams().height) {
					syCoustomscroll.endrequest(0,syCoustomscroll. xiala_view.getLayoutParams().height);
				}else {
					if (!syCoustomscroll.shuaxin) {
						syCoustomscroll.endrequest(0, syCoustomscroll.getScrollY()+mainActivity.textHeight*2);
					}else {
						syCoustomscroll.endrequest(0, syCoustomscroll.getScrollY());
					}
				}
			}else {
				// An empty result with only the anchor and the header present shows "还没有任何回复"
				// under the header.
				if (syCoustomscroll.content_liner.getChildCount()==2) {
					View last = syCoustomscroll.content_liner.getChildAt(syCoustomscroll.content_liner.getChildCount()-1);
					TextView fuhao = new TextView(mainActivity);
					mainActivity.createText_3(fuhao,"还没有任何回复", LayoutParams.WRAP_CONTENT, mainActivity.bigfontsize, Gravity.CENTER, syCoustomscroll.content_liner, false, false);
					fuhao.setTextColor(getResources().getColor(R.color.qianhuise_overlay));
					fuhao.setTranslationX(mainActivity.textHeight);
					fuhao.setTranslationY(last.getTranslationY()+last.getLayoutParams().height+mainActivity.textHeight/2);
				}
				// An empty later page calls showNone. An empty refresh just ends at the xiala_view
				// height.
				if (!syCoustomscroll.shuaxin) {
					syCoustomscroll.showNone();
				}else {
					syCoustomscroll.endrequest(0, syCoustomscroll.xiala_view.getLayoutParams().height);
				}
			}
		}else {
			// A failed response ends the request the same way an empty page does.
			if (!syCoustomscroll.shuaxin) {
				syCoustomscroll.showNone();
			}else {
				syCoustomscroll.endrequest(0, syCoustomscroll.xiala_view.getLayoutParams().height);
			}
		}
	}
	
	/**
	 * Requests the current page of replies from the JLCY endpoint and names GetHuiFu for the
	 * response. If shipininfo is null, the exception is printed and nothing is sent.
	 */
	public void httprequest(){
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("fromtime", shipininfo.getString("fromtime"));
			jsonObject.put("phone", mainActivity.userphone);
			jsonObject.put("page", page+"");
			SY_zhuyemessage zhuyemessage = new SY_zhuyemessage(mainActivity,mainActivity.dir+mainActivity.JLCY , jsonObject, this, "GetHuiFu", "post");
			zhuyemessage.sendMessage(new Message());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		// Every touch on this layout is reported as handled.
		return true;
	}
}
