/*
 * Builds a calculator screen: an image or GIF carousel on top, a scrolling list of input
 * conditions, a calculate button, a numeric editor kept below the pane, and a hidden sheet of
 * related tools behind a dimming overlay. createComponent stacks these views and ends with
 * jisuan_click, which posts message 1 to a JiSuanClickHandler; click_jisuanhandler fills the list
 * from the "tiaojian" array and restores values saved in SqlJiSuan. The calculate button saves the
 * displayed values and posts chooserJuSuanValus under the name "GetJiSuanJieGuo"; that method
 * replaces the rows with results and relabels the button "返回", whose next press reloads the
 * conditions. The pane must already have layout params before createComponent runs, because most
 * heights are taken from getLayoutParams().height.
 */
package com.e.dhxx.view.gongju.jisuan;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.donghua.SY_anminate;
import com.e.dhxx.http.GifRequest;
import com.e.dhxx.http.ImageRequest;
import com.e.dhxx.http.SY_zhuyemessage;
import com.e.dhxx.scroll.SY_coustombtn;
import com.e.dhxx.scroll.SY_coustomscroll;
import com.e.dhxx.scroll.SY_previewscroll;
import com.e.dhxx.sql.SqlJiSuan;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class JiSuanPane extends AbsoluteLayout implements View.OnTouchListener {
	private MainActivity mainActivity;
	public EditText JiSuanEditText;
	/**
	 * Links JiSuanEditText to the label it writes into when the keyboard's Done action fires; the
	 * Done handler looks up that label here.
	 */
	public Hashtable<EditText,TextView> hashtable = new Hashtable<EditText,TextView>();
	private SY_coustomscroll guanlianscroll;
	private ProgressBar progressBar;
	private JiSuanSubView jiSuanSubView;
	public SY_previewscroll sy_previewscroll;
	private View bkView;
	private TextView jisuanBtn;
	public SY_coustomscroll syCoustomscroll;
	/**
	 * Condition rows built by click_jisuanhandler. Both that method and GetJiSuanJieGuo clear this
	 * list. The save loop and the Done handler walk it.
	 */
	private ArrayList<SY_coustombtn> jisuansubs = new ArrayList<SY_coustombtn>();
	private TextView begintitle;
	/**
	 * Request body for the calculation. Its keys are condition bigtitles mapped to chosen values,
	 * plus "createtime" holding jiSuanSubView.ids.
	 */
	public JSONObject chooserJuSuanValus = new JSONObject();
	public JiSuanPane(MainActivity mainActivity,JiSuanSubView jiSuanSubView) {
		super(mainActivity);
		this.mainActivity = mainActivity;
		this.jiSuanSubView = jiSuanSubView;
		// onTouch returns true, so the pane consumes touches on its own area instead of letting
		// them reach views beneath it.
		setOnTouchListener(this);
		setBackgroundColor(getResources().getColor(R.color.white_overlay));
		
		
	}

	/**
	 * Rebuilds the carousel from the "imgs" JSON of jiSuanSubView.jisuan. It splits entries by
	 * their "mime" field and shows either the static images (type 0) or the GIFs (type 5),
	 * depending on showGIF.
	 */
	public void resetGif() throws Exception {
		// Removing the previous carousel keeps repeated calls from stacking carousels in the pane.
		if(sy_previewscroll!=null)removeViewInLayout(sy_previewscroll);
		sy_previewscroll = new SY_previewscroll(mainActivity);
		sy_previewscroll.supview = this;
		// The width is mainw minus bordertop, and the shift by bordertop/2 leaves an equal
		// bordertop/2 margin on each side.
		addView(sy_previewscroll, new LayoutParams(mainActivity.mainw-mainActivity.bordertop, mainActivity.mainh/3-mainActivity.textHeight/2, 0, 0));
		sy_previewscroll.setTranslationX(mainActivity.bordertop/2);
		
		JSONArray images = new JSONArray(jiSuanSubView.jisuan.getString("imgs"));
		JSONArray qitaimages = new JSONArray();
		JSONArray gifs = new JSONArray();
		for (int i = 0; i < images.length(); i++) {
			JSONObject jsonObject = new JSONObject(images.getString(i));
			// The mime check is case-insensitive, so "image/GIF" and "image/gif" both go to gifs.
			// Every other entry counts as a static image.
			if(!jsonObject.getString("mime").toLowerCase().contains("gif")) qitaimages.put(images.getString(i));
			else gifs.put(images.getString(i));
		}
		if(!jiSuanSubView.showGIF){
			for (int i = 0; i < qitaimages.length(); i++) {
				createLunBo(new JSONObject(qitaimages.getString(i)), i, sy_previewscroll, qitaimages, false);
			}
			if(qitaimages.length()>0) sy_previewscroll.showmove = true;
			else sy_previewscroll.showmove = false;
			sy_previewscroll.showmove = false;
			sy_previewscroll.type = 0;
		}else{
			for (int i = 0; i < gifs.length(); i++) {
				createLunBo(new JSONObject(gifs.getString(i)), i, sy_previewscroll, gifs, true);
			}
			if(gifs.length()>0) sy_previewscroll.showmove = true;
			else sy_previewscroll.showmove = false;
			
			sy_previewscroll.showmove = false;
			sy_previewscroll.type = 5;
		}
		
		
		
		sy_previewscroll.showQuan = true;
		sy_previewscroll.createComponent();
		// The GIF toggle is shown whenever any GIF exists, in either mode. Nothing here hides it
		// again.
		if(gifs.length()>0)jiSuanSubView.gifbtn.setVisibility(View.VISIBLE);
	}

	/**
	 * Stacks views top to bottom through translationY: carousel, divider, condition scroll,
	 * calculate button. The progress bar, overlay, tool sheet and editor are then added on top, in
	 * that z-order.
	 */
	public void createComponent() throws Exception {
		resetGif();
		View topview = new View(mainActivity);
		topview.setBackgroundColor(getResources().getColor(R.color.qianhuise_overlay));
		addView(topview, mainActivity.mainw, mainActivity.textHeight/8);
		topview.setTranslationY(sy_previewscroll.getTranslationY()+sy_previewscroll.getLayoutParams().height);
		
		syCoustomscroll = new SY_coustomscroll(mainActivity, 0, this);
		
		jisuanBtn = new TextView(mainActivity);
		mainActivity.createText_3(jisuanBtn, "", mainActivity.mainw - mainActivity.textHeight*2, mainActivity.normalfontsize/6*5, Gravity.CENTER, this, false, false);
		jisuanBtn.setTextColor(getResources().getColor(R.color.white_overlay));
		jisuanBtn.setLayoutParams(new LayoutParams(jisuanBtn.getLayoutParams().width, (int)(mainActivity.textHeight*1.5), 0, 0));
		mainActivity.setCornerRadius(mainActivity.textHeight / 4, jisuanBtn, getResources().getColor(R.color.qianlan_overlay));

		syCoustomscroll.setTranslationY(topview.getTranslationY()+topview.getLayoutParams().height);
		// The scroll takes what remains of the pane. For example, with pane height 1000,
		// textHeight 40 (button 60, gap 10) and a divider at 300 of height 5, the scroll gets
		// 1000-60-10-300-5 = 625. The button then sits at 305+625+10 = 940 and ends exactly at
		// 1000.
		addView(syCoustomscroll, mainActivity.mainw, getLayoutParams().height - jisuanBtn.getLayoutParams().height - mainActivity.textHeight/4-(int)topview.getTranslationY()-topview.getLayoutParams().height);
		syCoustomscroll.createComponent(this,false);
		syCoustomscroll.xiala_view.setVisibility(View.INVISIBLE);
		
		jisuanBtn.setTranslationY(syCoustomscroll.getTranslationY()+syCoustomscroll.getLayoutParams().height+mainActivity.textHeight/4);
		jisuanBtn.setTranslationX(mainActivity.textHeight);
		jisuanBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// "返回" means results are showing, so the press reloads the condition list instead
				// of calculating again.
				if(jisuanBtn.getText().toString().equals("返回")) jisuan_click(arg0);
				else{
					try {
						// Saved rows for this tool's ids are deleted first, so only the current
						// values stay stored.
						SqlJiSuan sqlJiSuan = new SqlJiSuan(mainActivity);
						sqlJiSuan.CreateJiSuanTable();
						sqlJiSuan.DeleteJiSuanTable(jiSuanSubView.ids);
						sqlJiSuan.closeDB();
						// For each row whose bigtitle is already a key in chooserJuSuanValus, the
						// label text shown on screen is stored, not the mapped request value. The
						// table is opened and closed around each insert.
						for (int i = 0; i < jisuansubs.size(); i++) {
							SY_coustombtn jisuansub = jisuansubs.get(i);
							for (int j = 0; j < chooserJuSuanValus.names().length(); j++) {
								if(chooserJuSuanValus.names().getString(j).equals(jisuansub.jisuanjson.getString("bigtitle"))){
									sqlJiSuan.CreateJiSuanTable();
									sqlJiSuan.InserJiSuanTable(jiSuanSubView.ids,jisuansub.jisuanjson.getString("createtime"),chooserJuSuanValus.names().getString(j),jisuansub.value.getText().toString());
									sqlJiSuan.closeDB();
									break;
								}
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					
					
					
					System.out.println("bbbbb="+chooserJuSuanValus);
					// The button stays disabled and the spinner visible until GetJiSuanJieGuo or
					// click_jisuanhandler re-enables it.
					arg0.setEnabled(false);
					progressBar.setVisibility(View.VISIBLE);
					// The method name passed here matches GetJiSuanJieGuo below, which parses the
					// reply to this POST to dir + JLCYGONGJU.
					SY_zhuyemessage sy_zhuyemessage = new SY_zhuyemessage(mainActivity, mainActivity.dir + mainActivity.JLCYGONGJU, chooserJuSuanValus,  JiSuanPane.this, "GetJiSuanJieGuo", "post");
					sy_zhuyemessage.sendMessage(new Message());
				}
			
			}
		});
		
		
		
		
		progressBar = new ProgressBar(mainActivity);
		addView(progressBar, mainActivity.textHeight, mainActivity.textHeight);
		progressBar.setTranslationX((getLayoutParams().width-progressBar.getLayoutParams().width)/2);
		progressBar.setTranslationY(jisuanBtn.getTranslationY()+(jisuanBtn.getLayoutParams().height-progressBar.getLayoutParams().height)/2);
		progressBar.setVisibility(View.INVISIBLE);
		
		
		// "createtime" is placed before any condition value, so every request carries the tool's
		// ids.
		chooserJuSuanValus.put("createtime", jiSuanSubView.ids);
		
		// Half-transparent black overlay over the whole pane, shown while the tool sheet is open.
		// Tapping it slides the sheet down to mainh over 300 ms and hides the overlay when the
		// animation ends.
		bkView = new View(mainActivity);
		addView(bkView, mainActivity.mainw,getLayoutParams().height);
		bkView.setBackgroundColor(getResources().getColor(R.color.black));
		bkView.setAlpha(0.5f);
		bkView.setVisibility(View.INVISIBLE);
		bkView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// guanlianscroll is assigned further down, but the listener reads the field only
				// when tapped, after createComponent has finished.
				ObjectAnimator animator = ObjectAnimator.ofFloat(guanlianscroll, "translationY",
						guanlianscroll.getTranslationY(), mainActivity.mainh);
				animator.setDuration(300);
				AnimatorSet animSet = new AnimatorSet();
				animSet.play(animator);
				animSet.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						bkView.setVisibility(View.INVISIBLE);
					}
				});
				animSet.start();
			}
		});
		
		// The tool sheet is added after the overlay, so it draws above it. It starts hidden and
		// parked at mainh, below the visible area.
		guanlianscroll = new SY_coustomscroll(mainActivity, 0, JiSuanPane.this);
		addView(guanlianscroll,mainActivity.mainw,mainActivity.mainh/4);
		guanlianscroll.canscroll = false;
		guanlianscroll.createComponent(this,false);
		guanlianscroll.setBackgroundColor(getResources().getColor(R.color.white_overlay));
		guanlianscroll.setVisibility(View.INVISIBLE);
		guanlianscroll.setTranslationY(mainActivity.mainh);
		
		// The editor is added last, so it draws above everything else. showEdit and hideEdit move
		// it vertically instead of toggling its visibility.
		JiSuanEditText = new EditText(mainActivity);
		addView(JiSuanEditText, mainActivity.mainw,mainActivity.textHeight*2);
		mainActivity.createEdit(JiSuanEditText, 0, getLayoutParams().height, 1);
		JiSuanEditText.setSingleLine(true);
		JiSuanEditText.setHint("输入对应的数值");
		JiSuanEditText.setTextSize(mainActivity.textHeight*1.1f / 2 / mainActivity.density);
		JiSuanEditText.setGravity(Gravity.CENTER);
		JiSuanEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		JiSuanEditText.setFocusable(true);
		JiSuanEditText.setFocusableInTouchMode(true);
		JiSuanEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On Done, the trimmed text goes into the linked label, and the label is
                // right-aligned at mainw minus its width minus 2*textHeight. The value is recorded
                // for the row whose createtime equals the label's content description. Every row's
                // scrollView is pushed to the pane bottom and its bk hidden.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                	try {
                		// If no label is linked, textView is null; the resulting exception is
                		// caught and the handler falls through to return false.
                		TextView textView = hashtable.get(JiSuanEditText);
						textView.setText(v.getText().toString().trim());
						textView.setTranslationX(mainActivity.mainw - mainActivity.getRealWidth(textView)-mainActivity.textHeight*2);
						for (int i = 0; i < jisuansubs.size(); i++) {
							SY_coustombtn jisuansub = jisuansubs.get(i);
							jisuansub.scrollView.setTranslationY(getLayoutParams().height);
							jisuansub.bk.setVisibility(View.INVISIBLE);
							if(jisuansub.jisuanjson.getString("createtime").equals(textView.getContentDescription().toString())){
								chooserJuSuanValus.put(jisuansub.jisuanjson.getString("bigtitle"), textView.getText().toString());
							}
						}
						hideEdit();
						mainActivity.hiddenBordkey();
						return true;
					} catch (Exception e) {
						e.printStackTrace();
					}
                   
                }
                // Returning false for other actions leaves them to the default editor handling.
                return false;
		    }
		});
		
		// The condition list is loaded at the end of construction through the same path the "返回"
		// button uses.
		jisuan_click(new View(mainActivity));
	}
	/**
	 * Re-enables the button, empties the condition list and jisuansubs, then rebuilds the heading,
	 * the optional related-tools link and one row per condition.
	 */
	public void click_jisuanhandler(){
		progressBar.setVisibility(View.INVISIBLE);
		jisuanBtn.setEnabled(true);
		mainActivity.DeleteAll(syCoustomscroll.content_liner, 1);
		jisuansubs.clear();
		try {
			begintitle = new TextView(mainActivity);
			mainActivity.createText_3(begintitle, "条件输入", LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize, Gravity.CENTER, syCoustomscroll.content_liner, true, false);
			begintitle.setTranslationX(mainActivity.bordertop);
			// The heading sits textHeight/2 below the xiala_view height, because xiala_view
			// occupies the top of content_liner.
			begintitle.setTranslationY(mainActivity.textHeight/2+syCoustomscroll.xiala_view.getLayoutParams().height);
			begintitle.setLayoutParams(new LayoutParams(mainActivity.getRealWidth(begintitle), mainActivity.getRealHeight(begintitle), 0, 0));
			
			final JSONArray guanlians = new JSONArray(jiSuanSubView.jisuan.getString("guanlian"));
			// The related-tools link appears only when "guanlian" is non-empty. It sits
			// right-aligned, with a bordertop margin, on the heading's line.
			if(guanlians.length()>0){
				TextView bro_guanlian = new TextView(mainActivity);
				mainActivity.createText_3(bro_guanlian, "浏览其他计算工具", -2, mainActivity.normalfontsize, Gravity.CENTER,syCoustomscroll.content_liner, true, false);
				bro_guanlian.setTranslationX(mainActivity.mainw-mainActivity.bordertop-mainActivity.getRealWidth(bro_guanlian));
				bro_guanlian.setTranslationY(begintitle.getTranslationY());
				bro_guanlian.setLayoutParams(new LayoutParams(mainActivity.getRealWidth(bro_guanlian), mainActivity.getRealHeight(bro_guanlian), 0, 0));
				
				bro_guanlian.setTextColor(getResources().getColor(R.color.qianlan_overlay));
				
				bro_guanlian.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(final View viewd) {
						bkView.setVisibility(View.VISIBLE);
						guanlianscroll.setVisibility(View.VISIBLE);
						
						// The sheet is emptied on every opening, and its entries are built again
						// only after the slide-up animation ends.
						mainActivity.DeleteAll(guanlianscroll.content_liner, 1);
						
						ObjectAnimator animator = ObjectAnimator.ofFloat(guanlianscroll, "translationY",
								guanlianscroll.getTranslationY(), getLayoutParams().height - guanlianscroll.getLayoutParams().height);
						animator.setDuration(300);
						AnimatorSet animSet = new AnimatorSet();
						animSet.play(animator);
						animSet.addListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								super.onAnimationEnd(animation);
								try {
									for (int i = 0; i < guanlians.length(); i++) {
										// Each entry goes directly below the current last child of
										// content_liner, which stacks the entries in array order.
										View view = guanlianscroll.content_liner.getChildAt(guanlianscroll.content_liner.getChildCount() - 1);
										final JSONObject guanlianobject = new JSONObject(guanlians.getString(i));
										SY_coustombtn gongjus = new SY_coustombtn(mainActivity);
										guanlianscroll.content_liner.addView(gongjus, mainActivity.mainw, mainActivity.textHeight);
										gongjus.createTitle(guanlianobject.getString("title"), mainActivity.mainw);
										gongjus.setTranslationY(view.getTranslationY()+view.getLayoutParams().height);
										gongjus.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												guanlianscroll.setTranslationY(mainActivity.mainh);
												guanlianscroll.setVisibility(View.INVISIBLE);
												bkView.setVisibility(View.INVISIBLE);
												try {
													// Tapping an entry closes the sheet and opens a new
													// full-screen JiSuanSubView. It is built from the
													// JSON kept in the entry's content description,
													// which is set just after the listener.
													JiSuanSubView jiSuanSubView = new JiSuanSubView(mainActivity);
													mainActivity.frameLayout.addView(jiSuanSubView, mainActivity.mainw, mainActivity.mainh);
													SY_anminate anminate = new SY_anminate(mainActivity);
													anminate.zuoyou_open(jiSuanSubView, JiSuanPane.this, mainActivity.mainw,  v);
													jiSuanSubView.createComponent(new JSONObject(v.getContentDescription().toString()));
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										});
										gongjus.setContentDescription(guanlians.getString(i));
									}
									guanlianscroll.endrequest(0, guanlianscroll.xiala_view.getLayoutParams().height);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
						animSet.start();
					}
				});
			}
			JSONArray tiaojianarray = new JSONArray(jiSuanSubView.jisuan.getString("tiaojian"));
			jiSuanSubView.tiaojians = tiaojianarray;
			// Rows are stacked below the last child of content_liner, each textHeight*2 tall, and
			// are recorded in jisuansubs for later saving and lookup.
			for (int i = 0; i < tiaojianarray.length(); i++) {
				View lastView = syCoustomscroll.content_liner.getChildAt(syCoustomscroll.content_liner.getChildCount()-1);
				JSONObject jisuanobject = new JSONObject(tiaojianarray.getString(i));
				SY_coustombtn jisuansub = new SY_coustombtn(mainActivity);
				syCoustomscroll.content_liner.addView(jisuansub, mainActivity.mainw, mainActivity.textHeight*2);
				jisuansub.setTranslationY(lastView.getTranslationY()+lastView.getLayoutParams().height);
				jisuansub.createJiSuanLieBiao(jisuanobject, JiSuanPane.this,syCoustomscroll.getTranslationY(),false);
				jisuansubs.add(jisuansub);
			}
				
			SqlJiSuan sqlJiSuan = new SqlJiSuan(mainActivity);
			sqlJiSuan.CreateJiSuanTable();
			JSONObject jisuanjson = sqlJiSuan.SelectJiSuanTable(jiSuanSubView.ids);
			sqlJiSuan.closeDB();
			// Saved rows are matched to conditions by createtime, so conditions without a saved
			// row keep their defaults.
			if(jisuanjson.getString("code").equals("true")){
				JSONArray jsonArray = new JSONArray(jisuanjson.getString("message"));
				for (int i = 0; i < jisuansubs.size(); i++) {
					SY_coustombtn sy_coustombtn = jisuansubs.get(i);
					for (int k = 0; k < jsonArray.length(); k++) {
					JSONObject jsonObject2 = new JSONObject(jsonArray.getString(k));
					if(sy_coustombtn.jisuanjson.getString("createtime").equals(jsonObject2.getString("createtime"))){
						sy_coustombtn.value.setText(jsonObject2.getString("val"));
						sy_coustombtn.value.setTranslationX(sy_coustombtn.imageView.getTranslationX()-mainActivity.getRealWidth(sy_coustombtn.value)-mainActivity.textHeight/2);
						// A saved value containing Chinese characters or letters is a display
						// label. The "values" entries have the form "label--value", so the part
						// after "--" is what gets sent. For example, a saved "High" with entry
						// "High--3" puts "3". Numeric saved values are sent unchanged.
						if(mainActivity.isChinese(jsonObject2.getString("val"))||mainActivity.isContainsLetter(jsonObject2.getString("val"))){
							JSONArray jsonArray2 = new JSONArray(sy_coustombtn.jisuanjson.getString("values"));
							for (int j = 0; j < jsonArray2.length(); j++) {
								if(jsonArray2.getString(j).split("--")[0].equals(jsonObject2.getString("val"))){
									chooserJuSuanValus.put(jsonObject2.getString("bigtitle"), jsonArray2.getString(j).split("--")[1]);
									break;
								}
							}
						}else{
							chooserJuSuanValus.put(jsonObject2.getString("bigtitle"), jsonObject2.getString("val"));
						}
					}
					}
				}
			}
			
			final JSONArray jieguos = new JSONArray(jiSuanSubView.jisuan.getString("jieguo"));
			jiSuanSubView.jieguos = jieguos;
			String jieguostr = "";
			// Joins the result titles with "/"; for titles "A" and "B" the button reads "计算：A/B".
			for (int i = 0; i < jieguos.length(); i++) {
				JSONObject jsonObject = new JSONObject(jieguos.getString(i));
				jieguostr += jsonObject.getString("bigtitle");
				if(i<jieguos.length()-1) jieguostr += "/";
			}
			jisuanBtn.setVisibility(View.VISIBLE);
			jisuanBtn.setText("计算："+jieguostr);
			syCoustomscroll.endrequest(0, syCoustomscroll.xiala_view.getLayoutParams().height);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Moves the editor to the pane's bottom edge, out of view beneath the calculate area.
	 */
	public void hideEdit() {
		JiSuanEditText.setTranslationY(getLayoutParams().height);
	}


	/**
	 * Places the editor just above the keyboard by subtracting keyHeight from the pane height.
	 */
	public void showEdit() {
		JiSuanEditText.setTranslationY(getLayoutParams().height - mainActivity.keyHeight);
	}
	/**
	 * Adds one ImageRequest or GifRequest per item to button_arr, tagged with its index and
	 * carrying the item JSON as accessibility label. The first item also gets a copy in
	 * button_subarr. The last item gets one copy in button_subarr and one in button_subarr1. With
	 * a single item, button_subarr therefore receives two copies. All copies start invisible.
	 */
	private void createLunBo(JSONObject imageurl, int i, SY_previewscroll imageScrollView,final JSONArray array,boolean isGif) throws Exception {
		if(!isGif){
			ImageRequest imageRequest = new ImageRequest(mainActivity);
			
			imageRequest.setAccessibilityLabel(imageurl.toString());
			imageRequest.setTag(i);
			imageScrollView.button_arr.add(imageRequest);
			imageRequest.setVisibility(View.INVISIBLE);
			
			if (i == 0) {
				ImageRequest imageRequest2 = new ImageRequest(mainActivity);
				imageRequest2.setTag(i);
				imageRequest2.setAccessibilityLabel(imageurl.toString());
				imageScrollView.button_subarr.add(imageRequest2);
				imageRequest2.setVisibility(View.INVISIBLE);
			}
			if (i == array.length() - 1) {
				ImageRequest imageRequest2 = new ImageRequest(mainActivity);
				imageRequest2.setTag(i);
				imageRequest2.setAccessibilityLabel(imageurl.toString());
				imageScrollView.button_subarr.add(imageRequest2);
				imageRequest2.setVisibility(View.INVISIBLE);
			}
			if (i == array.length() - 1) {
				ImageRequest imageRequest2 = new ImageRequest(mainActivity);
				imageRequest2.setTag(i);
				imageRequest2.setAccessibilityLabel(imageurl.toString());
				imageScrollView.button_subarr1.add(imageRequest2);
				imageRequest2.setVisibility(View.INVISIBLE);
			}
		}else{
			GifRequest gifRequest = new GifRequest(mainActivity);
			gifRequest.setAccessibilityLabel(imageurl.toString());
			gifRequest.setTag(i);
			imageScrollView.button_arr.add(gifRequest);
			gifRequest.setVisibility(View.INVISIBLE);
			
			if (i == 0) {
				GifRequest imageRequest2 = new GifRequest(mainActivity);
				imageRequest2.setTag(i);
				imageRequest2.setAccessibilityLabel(imageurl.toString());
				imageScrollView.button_subarr.add(imageRequest2);
				imageRequest2.setVisibility(View.INVISIBLE);
			}
			if (i == array.length() - 1) {
				GifRequest imageRequest2 = new GifRequest(mainActivity);
				imageRequest2.setTag(i);
				imageRequest2.setAccessibilityLabel(imageurl.toString());
				imageScrollView.button_subarr.add(imageRequest2);
				imageRequest2.setVisibility(View.INVISIBLE);
			}
			if (i == array.length() - 1) {
				GifRequest imageRequest2 = new GifRequest(mainActivity);
				imageRequest2.setTag(i);
				imageRequest2.setAccessibilityLabel(imageurl.toString());
				imageScrollView.button_subarr1.add(imageRequest2);
				imageRequest2.setVisibility(View.INVISIBLE);
			}
		}
		
	}
	/**
	 * Parses the calculation reply and re-enables the button either way. On code "true" it lists
	 * the "message" entries as result rows, with true as the last argument of createJiSuanLieBiao,
	 * and switches the labels to output mode. Otherwise it shows the message as an error and
	 * leaves the conditions in place.
	 */
	public void GetJiSuanJieGuo(String string) throws Exception{
		JSONObject jsonObject = new JSONObject(string);
		progressBar.setVisibility(View.INVISIBLE);
		jisuanBtn.setEnabled(true);
		if(jsonObject.getString("code").equals("true")){
			mainActivity.DeleteAll(syCoustomscroll.content_liner, 2);
			// Result rows are not added to jisuansubs, so the list stays empty until the
			// conditions are reloaded through "返回".
			jisuansubs.clear();
			JSONArray jsonArray = new JSONArray(jsonObject.getString("message"));
			for (int i = 0; i < jsonArray.length(); i++) {
				View lastView = syCoustomscroll.content_liner.getChildAt(syCoustomscroll.content_liner.getChildCount()-1);
				JSONObject jisuanobject = new JSONObject(jsonArray.getString(i));
				SY_coustombtn jisuansub = new SY_coustombtn(mainActivity);
				syCoustomscroll.content_liner.addView(jisuansub, mainActivity.mainw, mainActivity.textHeight*2);
				jisuansub.setTranslationY(lastView.getTranslationY()+lastView.getLayoutParams().height);
				jisuansub.createJiSuanLieBiao(jisuanobject, JiSuanPane.this,syCoustomscroll.getTranslationY(),true);
			}
			begintitle.setText("结果输出");
			jisuanBtn.setText("返回");
			syCoustomscroll.endrequest(0, syCoustomscroll.xiala_view.getLayoutParams().height);
		}else{
			mainActivity.showError(jsonObject.getString("message"));
		}
	}
	/**
	 * Shows the spinner and posts message 1 to a new JiSuanClickHandler on the calling thread's
	 * looper. The view argument is not read.
	 */
	public void jisuan_click(View v) {
		progressBar.setVisibility(View.VISIBLE);
		new JiSuanClickHandler(Looper.myLooper(), mainActivity, this).sendEmptyMessage(1);
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
