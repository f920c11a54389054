/*
 * Builds a full-screen picker that lists the user's friends from the local SqlFriends table and
 * lets them tick up to a hundred of them. Ticking leads either to a one-to-one chat or to a
 * group-creation request. createComponent lays out the title bar, a tap-to-edit search bar, the
 * scrolling list, a strip of chosen avatars and a count label, then loads every friend through
 * selectLocal. Typing reruns search, which rebuilds the list through flushData and createMsgInfo.
 * Each row's state lives in its tag and in the shared choosers list, while choosersubs mirrors it
 * as avatars kept in step by resetChooserSubs and weizhi.
 */
package com.e.dhxx.view.gongju.search;

import android.annotation.SuppressLint;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.donghua.SY_anminate;
import com.e.dhxx.http.RoundImageView;
import com.e.dhxx.http.SY_zhuyemessage;
import com.e.dhxx.scroll.CustomBtn;
import com.e.dhxx.scroll.HORIZONTALScrollView;
import com.e.dhxx.scroll.SY_coustomscroll;
import com.e.dhxx.sql.SqlFriends;
import com.e.dhxx.view.UpView;
import com.e.dhxx.view.gongju.friend.LiaoTianView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 群组界面 
 */

@SuppressLint("ViewConstructor")
public class GroupView extends AbsoluteLayout implements View.OnTouchListener{

	public MainActivity mainActivity;//主类
	
	private UpView upView;//顶部
	
	/**
	 * Confirm button on the title bar; it stays grey and disabled until at least one friend is
	 * ticked.
	 */
	private TextView duoxuanbtn;
	/**
	 * Static search bar showing an icon and hint; tapping it swaps in editText, which sits on the
	 * same spot with the same size.
	 */
	private AbsoluteLayout shousuoview;
	private EditText editText;
	private SY_coustomscroll sy_coustomscroll;
	/**
	 * Full-screen transparent view shown while editing; a tap on it closes the editor and clears
	 * the query.
	 */
	private View bkView;
	
	/**
	 * Shows the chosen count as "N人" to the left of the avatar strip, or nothing when no avatar is
	 * shown.
	 */
	private TextView choosernum;
	/**
	 * Rows built by the latest load, in build order; startChooser animates exactly these.
	 */
	private ArrayList<CustomBtn> haoyous=new ArrayList<CustomBtn>();
	/**
	 * Ticked rows in tick order; after a reload, an entry is swapped for the rebuilt row with the
	 * same phone.
	 */
	private ArrayList<CustomBtn> choosers=new ArrayList<CustomBtn>();
	private HORIZONTALScrollView chooserscroll;
	private AbsoluteLayout chooserscrollLiner;
	/**
	 * Avatars in the strip, in display order; each tag holds its index as a string and each
	 * content description holds the friend's phone.
	 */
	private ArrayList<RoundImageView> choosersubs=new ArrayList<RoundImageView>();
	/**
	 * Letter labels are added directly to this view, not to the scroll content, so the scroll's
	 * clearing does not reach them and flushData removes them itself.
	 */
	private ArrayList<TextView> zimusys=new ArrayList<TextView>();
	
	/**
	 * Also registers itself as touch listener, so touches that no child takes end here (see
	 * onTouch).
	 */
	public GroupView(MainActivity mainActivity) {
		super(mainActivity);
		setOnTouchListener(this);
		setBackgroundColor(this.getResources().getColor(R.color.qianhuise_overlay));
		this.mainActivity=mainActivity;
	}

	/**
	 * Must run after this view has layout params, because the list height and the strip position
	 * are read from getLayoutParams().
	 */
	public void createComponent(){
		upView=new UpView(mainActivity);addView(upView, mainActivity.mainw,(int)(mainActivity.textHeight*2.2));upView.createComponent("选择画友", this);
		
		duoxuanbtn=new TextView(mainActivity);
		mainActivity.createText_3(duoxuanbtn, "确定", LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize,Gravity.CENTER, this, false, false);
		duoxuanbtn.setTextColor(this.getResources().getColor(R.color.shenhuise_overlay));
		duoxuanbtn.setTranslationX(mainActivity.mainw-mainActivity.getRealWidth(duoxuanbtn)-mainActivity.bordertop);
		duoxuanbtn.setTranslationY((upView.getLayoutParams().height-mainActivity.getRealHeight(duoxuanbtn))/2);
		duoxuanbtn.setOnClickListener(new duoxuan_click());
		duoxuanbtn.setEnabled(false);
		
		shousuoview=new AbsoluteLayout(mainActivity);
		addView(shousuoview, mainActivity.mainw, (int)(mainActivity.textHeight*1.8));
		// The bar overlaps the title bar by a quarter line; with textHeight 40 the title is 88
		// high, the bar starts at 78 and is 72 high.
		shousuoview.setTranslationY(upView.getLayoutParams().height-(mainActivity.textHeight/4));
		shousuoview.setBackgroundColor(this.getResources().getColor(R.color.baise));
		shousuoview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
			ImageView seachimg=new ImageView(mainActivity);
			shousuoview.addView(seachimg,mainActivity.textHeight,mainActivity.textHeight);
			mainActivity.createImage(seachimg, "img/search.png", false);
			seachimg.setTranslationY((shousuoview.getLayoutParams().height-seachimg.getLayoutParams().height)/2);
			
			TextView yjfk=new TextView(mainActivity);
			mainActivity.createText_3(yjfk, "搜索", LayoutParams.WRAP_CONTENT,mainActivity.normalfontsize, Gravity.CENTER, shousuoview, false, false);
			yjfk.setTranslationY((shousuoview.getLayoutParams().height-mainActivity.getRealHeight(yjfk))/2);
			yjfk.setTextColor(this.getResources().getColor(R.color.shenhuise_overlay));
			
			// Centres icon plus label: with mainw 720, icon 40 and label 60, the icon goes to
			// (720-40-60-10)/2 = 305 and the label to 305+40+20 = 365.
			seachimg.setTranslationX((mainActivity.mainw-seachimg.getLayoutParams().width-mainActivity.getRealWidth(yjfk)-mainActivity.textHeight/4)/2);
			yjfk.setTranslationX(seachimg.getTranslationX()+seachimg.getLayoutParams().width+mainActivity.textHeight/2);
		
		editText=new EditText(mainActivity);
		mainActivity.createEdit_1(editText, yjfk.getTranslationX(), 0);
		// setTextSize takes scaled units, so the pixel size textHeight*1.05/2 is divided by
		// density; textHeight 40 at density 2 gives 10.5.
		editText.setTextSize(mainActivity.textHeight*1.05f/2/mainActivity.density);
		addView(editText, shousuoview.getLayoutParams().width,shousuoview.getLayoutParams().height);
		editText.setTranslationY(shousuoview.getTranslationY());
		editText.setTranslationX(shousuoview.getTranslationX());
		editText.setTextColor(getResources().getColor(R.color.black));
		editText.setHint(yjfk.getText().toString());
		editText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
		editText.setVisibility(View.INVISIBLE);
		editText.setInputType(InputType.TYPE_CLASS_TEXT);
		editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		editText.setBackgroundColor(getResources().getColor(R.color.baise));
		// Every edit reruns search, so the list follows the text as it is typed, and clearing the
		// text reruns it too.
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				search(s.toString());
			}
		});
		editText.setOnEditorActionListener(new textFieldShouldReturn());
		// This listener replaces the empty one given when the bar was created, so from here on a
		// tap opens the editor.
		shousuoview.setOnClickListener(new showEditText());
		
		bkView=new View(mainActivity);
		GroupView.this.addView(bkView, mainActivity.mainw, mainActivity.mainh);
		bkView.setBackgroundColor(0);
		bkView.setVisibility(View.INVISIBLE);
		bkView.setOnClickListener(new hideEdit());
		
			sy_coustomscroll=new SY_coustomscroll(mainActivity,0,this);
			// The list fills the rest of the height below the search bar; with the numbers above
			// it starts at 78+72 = 150 and is H-150 high.
			addView(sy_coustomscroll, mainActivity.mainw,getLayoutParams().height-shousuoview.getLayoutParams().height-(int)shousuoview.getTranslationY());
			sy_coustomscroll.setTranslationY(shousuoview.getLayoutParams().height+shousuoview.getTranslationY());
			sy_coustomscroll.createComponent(this,false);
			// Clipping is turned off so rows can draw outside content_liner's bounds.
			sy_coustomscroll.content_liner.setClipChildren(false);
			sy_coustomscroll.content_liner.setClipToPadding(false);
		
			chooserscroll=new HORIZONTALScrollView(mainActivity);
			// The strip is six avatars wide; with textHeight 40 each avatar is 40/2*3 = 60 and the
			// strip 360, right-aligned a quarter line below the bar.
			addView(chooserscroll, mainActivity.textHeight/2*3*6,mainActivity.textHeight/2*3);
			chooserscroll.setTranslationX(getLayoutParams().width-mainActivity.bordertop-chooserscroll.getLayoutParams().width);
			chooserscroll.setTranslationY(shousuoview.getTranslationY()+shousuoview.getLayoutParams().height+(mainActivity.textHeight/4));
			chooserscroll.setBackgroundColor(getResources().getColor(R.color.transparent));
			LinearLayout lin=new LinearLayout(mainActivity);
			lin.setOrientation(LinearLayout.HORIZONTAL);
			chooserscroll.addView(lin,LinearLayout.LayoutParams.WRAP_CONTENT,chooserscroll.getLayoutParams().height);
			chooserscrollLiner=new AbsoluteLayout(mainActivity);
			lin.addView(chooserscrollLiner,LinearLayout.LayoutParams.WRAP_CONTENT,chooserscroll.getLayoutParams().height);
			
			choosernum=new TextView(mainActivity);
			mainActivity.createText_3(choosernum, "", LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize,Gravity.CENTER, this, false, false);
			choosernum.setTextColor(getResources().getColor(R.color.qianlan_overlay));
			
		// A failing first load is only logged, leaving the list with whatever rows were built
		// before the failure.
		try {
			selectLocal();//本地查询
		} catch (Exception e) {e.printStackTrace();}

		// The rows slide half a second after building; new Handler() posts to the looper of the
		// thread calling createComponent.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startChooser();
			}
		}, 500);
	}

	/**
	 * Animates every row's translationX from its current value to its own layout height
	 * (textHeight*2.8, e.g. 112 for textHeight 40) over 300 ms; a row already there does not move.
	 */
	private void startChooser(){
		for (int i = 0; i < haoyous.size(); i++) {
			CustomBtn btn=haoyous.get(i);
			ObjectAnimator move=ObjectAnimator.ofFloat(btn, "translationX",btn.getTranslationX(),btn.getLayoutParams().height);
			move.setDuration(300);
			AnimatorSet anima=new AnimatorSet();
			anima.play(move);
			anima.start();
		}
	}
	
	private void search(String name){
		// Opens and closes its own SqlFriends handle per call; only a result code of "true"
		// rebuilds the list, otherwise the old rows stay. Any exception, such as an empty py in
		// flushData, is logged and may leave the list partly built.
		try {
			SqlFriends friendssql=new SqlFriends(mainActivity);
			friendssql.CreateFriendsTable();
			JSONObject friends=friendssql.SelectFriendsTable_choosersearch(name);
			friendssql.closeDB();
			if(friends.getString("code").equals("true")){
				mainActivity.DeleteAll(sy_coustomscroll.content_liner,1);
				flushData(friends.getJSONArray("message"));
				startChooser();
			}
			sy_coustomscroll.orScrollUp=false;
			sy_coustomscroll.endrequest(0, sy_coustomscroll.xiala_view.getLayoutParams().height);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 本地查询
	 * @throws Exception
	 */
	public void selectLocal() throws Exception {
		// Loads every friend with the chooser query and argument "0"; unlike search it does not
		// call startChooser, since createComponent posts that itself, and it lets exceptions reach
		// the caller.
		SqlFriends friendssql=new SqlFriends(mainActivity);
		friendssql.CreateFriendsTable();
		JSONObject friends=friendssql.SelectFriendsTable_chooser("0");
		friendssql.closeDB();
		if(friends.getString("code").equals("true")){
			// flushData stacks rows under content_liner's last child, so at least one child must
			// remain after DeleteAll.
			mainActivity.DeleteAll(sy_coustomscroll.content_liner,1);
			flushData(friends.getJSONArray("message"));
		}
		sy_coustomscroll.endrequest(0,sy_coustomscroll.xiala_view.getLayoutParams().height);
	}
	
	/**
	 * 加载数据
	 * @param result
	 * @throws Exception
	 */
	@SuppressWarnings("deprecation")
	private void flushData(JSONArray result) throws Exception {
		// The rows and the letter index of the last load are replaced.
		for (TextView old : zimusys) removeView(old);
		zimusys.clear();
		haoyous.clear();
		ArrayList<String> zimu=new ArrayList<String>();
		// Collects the distinct first characters of py, compared case-sensitively, so "a" and "A"
		// give two sections; an empty py throws here and aborts the load.
		for (int i = 0; i < result.length(); i++) {
			String friendpy=result.getJSONObject(i).getString("py");
			String firstWord=friendpy.substring(0, 1);
			if(zimu.contains(firstWord)){
			}else{
				zimu.add(firstWord);
			}
		}
		
		// compareTo orders by UTF-16 code units, so digits sort before uppercase letters and
		// uppercase before lowercase.
		Collections.sort(zimu, new Comparator<String>() {
			@Override
			public int compare(String lhs, String rhs) {
				return lhs.compareTo(rhs);
			}
		});
		
		// Centres the letter column vertically; with height 1200, 5 letters and textHeight 40 it
		// starts at (1200-200)/2 = 500, with letters at 500, 540, and so on.
		float zimutop=(getLayoutParams().height-zimu.size()*mainActivity.textHeight)/2;
		for(int n=0;n<zimu.size();n++){
			String myzm=zimu.get(n);
			
			// Each header is two lines high and stacked directly under the current last child.
			View lastview=sy_coustomscroll.content_liner.getChildAt(sy_coustomscroll.content_liner.getChildCount()-1);
			AbsoluteLayout createhbview=new AbsoluteLayout(mainActivity);
			sy_coustomscroll.content_liner.addView(createhbview,mainActivity.mainw,mainActivity.textHeight*2);
			createhbview.setTranslationY(lastview.getTranslationY()+lastview.getLayoutParams().height);
		
			TextView jdzimu=new TextView(mainActivity);
			mainActivity.createText_3(jdzimu, myzm.toUpperCase(), sy_coustomscroll.getLayoutParams().width, mainActivity.normalfontsize,Gravity.LEFT, createhbview, false, false);
			jdzimu.setTextColor(this.getResources().getColor(R.color.shenhuise_overlay));
			jdzimu.setTranslationX(mainActivity.bordertop);
			jdzimu.setTranslationY((createhbview.getLayoutParams().height-mainActivity.getRealHeight(jdzimu))/2);
		
			TextView zimusy=new TextView(mainActivity);
			mainActivity.createText_3(zimusy, myzm.toUpperCase(), LayoutParams.WRAP_CONTENT, mainActivity.smallfontsize,Gravity.CENTER, GroupView.this, false, false);
			// Right-aligned against the view's edge with a bordertop margin.
			zimusy.setTranslationX(getLayoutParams().width-mainActivity.bordertop-mainActivity.getRealWidth(zimusy));
			zimusy.setTranslationY(zimutop+n*mainActivity.textHeight);
			zimusy.setTextColor(this.getResources().getColor(R.color.shenhuise_overlay));
			zimusys.add(zimusy);
			
			// Each letter scans the whole result, so rows keep the query's order within their
			// letter and the work grows with letters times friends.
			for (int i = 0; i < result.length(); i++) {
				JSONObject myfriend=result.getJSONObject(i);
				String friendpy=myfriend.getString("py");
				String firstWord=friendpy.substring(0, 1);
				if(firstWord.equals(myzm)){
					String str = myfriend.getString("touxiang");
					// An empty touxiang falls back to the bundled default head image.
					if(str.equals("")){
						createMsgInfo("","img/rentou.png",myfriend.getString("name"),myfriend.getString("otherphone"), myfriend.getString("name"),myfriend);
					}else{
						createMsgInfo(str,"",myfriend.getString("name"),myfriend.getString("otherphone"), myfriend.getString("name"),myfriend);
					}
				}
			}
		}
	}
	
	/**
	 * Named as the callback in duoxuan_click's group request; it hides the progress view shown
	 * there and closes this screen with zuoyou_close.
	 */
	public void addGroupFriend(String messageObj) throws Exception{
		mainActivity.progressView.hidePorcess();
		new SY_anminate(mainActivity).zuoyou_close(this,true);
	}
	
	public void createMsgInfo(String touxiang,String userdefault,String name,String phone,String bobei,JSONObject member) throws Exception{
		View lastview=sy_coustomscroll.content_liner.getChildAt(sy_coustomscroll.content_liner.getChildCount()-1);
		// When content_liner holds only one child, the new row is set half a line below it;
		// otherwise rows are 1 px apart.
		float juli=sy_coustomscroll.content_liner.getChildCount()==1?mainActivity.textHeight/2:1;
		
		CustomBtn createhbview=new CustomBtn(mainActivity);
		// The phone set here is replaced below by the JSON that haoyou_click, resetChooserSubs and
		// duoxuan_click parse.
		createhbview.setContentDescription(phone);
		sy_coustomscroll.content_liner.addView(createhbview,mainActivity.mainw,(int)(mainActivity.textHeight*2.8));
		createhbview.createFriendsInfo(touxiang,userdefault,name,1,member);
		createhbview.setTranslationY(lastview.getTranslationY()+lastview.getLayoutParams().height+juli);
		
		JSONObject reinfo=new JSONObject();
		reinfo.put("othername",bobei);
		reinfo.put("otherphone",phone);
		// touxiang is read from the button, so createFriendsInfo must run before this.
		reinfo.put("othertouxiang",createhbview.touxiang);
		createhbview.setContentDescription(reinfo.toString());
		
		haoyous.add(createhbview);
		// Tag "0" means not ticked and "1" ticked; the click handler switches on this value.
		createhbview.setTag("0");
		createhbview.setOnClickListener(new haoyou_click());
		// A friend chosen before the list was rebuilt stays chosen, on the new row.
		for (int i = 0; i < choosers.size(); i++) {
			// Matching is by otherphone; the choosers entry is replaced so later taps and
			// duoxuan_click use the visible row, while the avatar strip is left as it is.
			if (new JSONObject(choosers.get(i).getContentDescription().toString()).getString("otherphone").equals(phone)) {
				choosers.set(i, createhbview);
				createhbview.setTag("1");
				mainActivity.createImage(createhbview.duoxuan, "img/danxuan1.png", false);
			}
		}
	}
	
	/**
	 * Toggles a row's tag and tick image, keeps choosers and the avatar strip in step, and enables
	 * duoxuanbtn only while choosers is non-empty.
	 */
	class haoyou_click implements OnClickListener{
		@Override
		public void onClick(View v) {
			CustomBtn usradio=(CustomBtn) v;
			// A size above 99 means 100 are already chosen; the tap is refused with a message
			// before the row's tag is read.
			if(choosers.size()>99){
				mainActivity.showError2("最多不能超过100个");
				return;
			}
			if(usradio.getTag().toString().equals("0")){//没有选中
				mainActivity.createImage(usradio.duoxuan, "img/danxuan1.png", false);
				usradio.setTag("1");
				choosers.add(usradio);
				try {
					// resetChooserSubs works as a toggle by phone: it adds the avatar when absent
					// and fades it out when present.
					resetChooserSubs(new JSONObject(usradio.getContentDescription().toString()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{//选中了
				mainActivity.createImage(usradio.duoxuan, "img/danxuan0.png", false);
				usradio.setTag("0");
				choosers.remove(usradio);
				try {
					resetChooserSubs(new JSONObject(usradio.getContentDescription().toString()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if(choosers.size()>0){
				duoxuanbtn.setTextColor(getResources().getColor(R.color.baise));
				duoxuanbtn.setEnabled(true);
			}else{
				duoxuanbtn.setTextColor(getResources().getColor(R.color.shenhuise_overlay));
				duoxuanbtn.setEnabled(false);
			}
		}
	}

	/**
	 * Recomputes the label from choosersubs rather than choosers, so it follows the strip once a
	 * fade-out has finished.
	 */
	private void resetChooserNum(){
		if(choosersubs.size()==0){
			choosernum.setText("");
		}else{
			choosernum.setText(choosersubs.size()+"人");
			// The label ends a quarter line left of the strip and is centred on the strip's
			// height.
			choosernum.setTranslationX(chooserscroll.getTranslationX()-mainActivity.getRealWidth(choosernum)-mainActivity.textHeight/4);
			choosernum.setTranslationY(chooserscroll.getTranslationY()+(chooserscroll.getLayoutParams().height-mainActivity.getRealHeight(choosernum))/2);
		}
	}
	
	/**
	 * Looks up the avatar by phone; if found, it fades it out over 300 ms and closes the gap,
	 * otherwise it appends a new one at the end of the strip.
	 */
	private void resetChooserSubs(final JSONObject reinfo) throws Exception{
		String phone=reinfo.getString("otherphone");
		RoundImageView subimg=null;
		for (int i = 0; i < choosersubs.size(); i++) {
			RoundImageView imm=choosersubs.get(i);
			if(imm.getContentDescription().toString().equals(phone)){
				subimg=imm;
				break;
			}
		}
		
		if(subimg!=null){
			final RoundImageView imm=subimg;
			// Position and index are captured before the fade, because the view is gone by the
			// time weizhi needs the freed slot's x and index.
			final float cx=imm.getTranslationX();
			final String tag=imm.getTag().toString();
			ObjectAnimator alpha=ObjectAnimator.ofFloat(imm, "alpha",1.0f,0.1f);
			alpha.setDuration(300);
			AnimatorSet anima=new AnimatorSet();
			anima.play(alpha);
			anima.addListener(new AnimatorListenerAdapter() {
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					choosersubs.remove(imm);
					// The content width shrinks to count times avatar width, so the strip scrolls
					// only over avatars still present.
					chooserscrollLiner.setLayoutParams(new LinearLayout.LayoutParams(choosersubs.size()*imm.getLayoutParams().width, chooserscrollLiner.getLayoutParams().height));
					resetChooserNum();
					chooserscrollLiner.removeViewInLayout(imm);
					// With no avatar left there is nothing to shift.
					if(choosersubs.size()==0){
						return;
					}
					// Example: avatars at 0, 60, 120 and 180, and the one at 60 (tag 1) removed;
					// weizhi(60,1) moves the old third to 60, then weizhi(120,2) moves the old
					// fourth to 120, then weizhi(180,3) stops.
					weizhi(cx,Integer.parseInt(tag));
				};
			});
			anima.start();
		}else{
			String otherhead=reinfo.getString("othertouxiang");
			RoundImageView subview=new RoundImageView(mainActivity,null,mainActivity.textHeight);
			chooserscrollLiner.addView(subview,mainActivity.textHeight/2*3,mainActivity.textHeight/2*3);
			if(otherhead.equals("")){
				mainActivity.createImage(subview, "img/rentou.png", false);
			}else{subview.readDH_Headerimg(otherhead);}
			subview.setContentDescription(reinfo.getString("otherphone"));
			subview.setTag(""+choosersubs.size());
			// A new avatar goes after the others; the third one, with width 60, lands at x 120
			// with tag "2".
			subview.setTranslationX(choosersubs.size()*subview.getLayoutParams().width);
			
			choosersubs.add(subview);
			chooserscrollLiner.setLayoutParams(new LinearLayout.LayoutParams(choosersubs.size()*subview.getLayoutParams().width, chooserscrollLiner.getLayoutParams().height));
			resetChooserNum();
		}
	}
	
	/**
	 * Moves the avatar at index star to cx over 100 ms, rewrites its tag to star, and when done
	 * recurses with that avatar's former x and the next index, sliding every later avatar one slot
	 * left in turn.
	 */
	private void weizhi(final float cx,final int star){
		// The chain stops once the index passes the last avatar.
		if(star>choosersubs.size()-1)return;
		final RoundImageView subview=choosersubs.get(star);
		final float cx1=subview.getTranslationX();
		subview.setTag(""+star);
		ObjectAnimator move=ObjectAnimator.ofFloat(subview, "translationX",subview.getTranslationX(),cx);
		move.setDuration(100);
		AnimatorSet anima=new AnimatorSet();
		anima.play(move);
		anima.addListener(new AnimatorListenerAdapter() {
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				weizhi(cx1, star+1);
			};
		});
		anima.start();
	}
	
	/**
	 * Gathers the ticked friends' phones, names and heads together with the user's own; two or
	 * fewer distinct phones open a chat, more send a group request.
	 */
	class duoxuan_click implements OnClickListener{
		@Override
		public void onClick(View v) {
			try {
				JSONObject choosernames=new JSONObject();
				JSONObject touxiangs=new JSONObject();
				
				for (int j = 0; j < choosers.size(); j++) {
					CustomBtn cb=choosers.get(j);
					JSONObject member=new JSONObject(cb.getContentDescription().toString());
					// Keyed by phone, so the same phone on two ticked rows counts once.
					choosernames.put(member.getString("otherphone"), member.getString("otherphone"));
					
					JSONObject userdefine=new JSONObject();
					userdefine.put("name", member.getString("othername"));
					userdefine.put("touxiang", member.getString("othertouxiang"));
					touxiangs.put(member.getString("otherphone"), userdefine.toString());
				}
				
				// The user's own entry is added only when their phone was not ticked, so a ticked
				// own row keeps that row's name and head.
				if(!choosernames.has(mainActivity.userphone)){
					JSONObject userdefine=new JSONObject();
					userdefine.put("name", mainActivity.username);
					userdefine.put("touxiang", mainActivity.usertouxiang);
					touxiangs.put(mainActivity.userphone, userdefine.toString());
				}
				
				choosernames.put(mainActivity.userphone, mainActivity.userphone);
				// Two or fewer distinct phones, counting the user, opens a one-to-one chat with the
				// picked friend (the first name; the user's own phone was added last) instead of
				// creating a group.
				if(choosernames.names().length()<=2){
					mainActivity.gongJuView.liaoTianView=new LiaoTianView(mainActivity);
					mainActivity.frameLayout.addView(mainActivity.gongJuView.liaoTianView,mainActivity.mainw, mainActivity.mainh);
					new SY_anminate(mainActivity).zuoyou_open(mainActivity.gongJuView.liaoTianView,GroupView.this,mainActivity.mainw,v);
					mainActivity.gongJuView.liaoTianView.createComponent(choosernames.names().getString(0));
				}else{
					mainActivity.progressView.showProcess();
					// The request carries the phone list as a JSON array string, the map of phone
					// to name and head JSON, and the user's name and phone.
					JSONObject obj=new JSONObject();obj.put("group", choosernames.names().toString());
					obj.put("selfname", mainActivity.username);
					obj.put("touxiangs",touxiangs.toString());
					obj.put("selfphone",mainActivity.userphone);
					SY_zhuyemessage mymessage = new SY_zhuyemessage(mainActivity,mainActivity.dir+mainActivity.JLCYSJ,obj,GroupView.this,"addGroupFriend","post");
					Message message = new Message();
					mymessage.sendMessage(message);
				}
			} catch (Exception e) {e.printStackTrace();}
		}
	}
	
	/**
	 * Returning true consumes the touch, so it does not pass on to views beneath this full-screen
	 * view.
	 */
	public boolean onTouch(View v, MotionEvent e) {
		return true;
	}
	
	/**
	 * search has already run on each keystroke, so this repeats it with the final text, then
	 * restores the bar and hides the editor, backdrop and keyboard.
	 */
	class textFieldShouldReturn implements TextView.OnEditorActionListener{
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only the search action or IME_NULL is handled here; every other action returns false
			// so default handling applies.
			if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) { 
				shousuoview.setVisibility(View.VISIBLE);
				editText.setVisibility(View.INVISIBLE);
				bkView.setVisibility(View.INVISIBLE);
				String text=editText.getText().toString();
				search(text);
				
				InputMethodManager imm = (InputMethodManager) mainActivity.getSystemService(mainActivity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); 
				
				return true;
			}
			return false;
		}
	}
	
	/**
	 * Shows the backdrop and editor in place of the bar and asks mainActivity to show the keyboard
	 * for editText.
	 */
	class showEditText implements OnClickListener{
		public void onClick(View v) {
			bkView.setVisibility(View.VISIBLE);
			editText.setVisibility(View.VISIBLE);
			shousuoview.setVisibility(View.INVISIBLE);
			mainActivity.showBordkey(editText,GroupView.this);
			bkView.bringToFront();
		}
	}
	
	/**
	 * Closes the editor without searching directly, but clearing the text fires the watcher, so
	 * search runs again with an empty string.
	 */
	class hideEdit implements OnClickListener{
		public void onClick(View v) {
			shousuoview.setVisibility(View.VISIBLE);
			editText.setVisibility(View.INVISIBLE);
			bkView.setVisibility(View.INVISIBLE);
			editText.setText("");
			
			InputMethodManager imm = (InputMethodManager) mainActivity.getSystemService(mainActivity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); 
		}
	}
}
