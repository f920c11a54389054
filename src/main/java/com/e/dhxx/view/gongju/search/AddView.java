/*
 * Builds a screen for finding and adding 画友. It has a header, a tappable search bar, and a
 * scrolling list of stored friend rows grouped by the first letter of their py field, with a
 * letter index on the right edge. createComponent lays out the views and then calls selectLocal,
 * which reads rows from SqlFriends and stacks a letter header plus one CustomBtn per row through
 * createMsgInfo. Tapping a list row updates that row in SqlFriends and refreshes gongJuView, then
 * either opens LiaoTianView (type "1") or posts a server search whose reply is handled by
 * searchFriend. Entering text in the inline field takes the same server path without touching the
 * database.
 */
package com.e.dhxx.view.gongju.search;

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
import com.e.dhxx.scroll.CustomBtn;
import com.e.dhxx.scroll.SY_coustomscroll;
import com.e.dhxx.sql.SqlFriends;
import com.e.dhxx.view.UpView;
import com.e.dhxx.view.gongju.friend.LiaoTianView;
import com.e.dhxx.view.gongju.friend.ShowFriendView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Must already be attached with layout params before createComponent runs, because the layout
 * reads getLayoutParams().height and width.
 */
public class AddView extends AbsoluteLayout implements View.OnTouchListener {
	private MainActivity mainActivity;
	private UpView upView;
	private SY_coustomscroll sy_coustomscroll;
	private EditText searchTxt;
	private View bkView;
	private TextView textView;
	/**
	 * Letter-index TextViews added directly to this view, kept so the next selectLocal can remove
	 * them before drawing a new index.
	 */
	private ArrayList<TextView> pyTexts = new ArrayList<TextView>();

	public AddView(MainActivity act) {
		super(act);
		this.mainActivity = act;
		this.setBackgroundColor(getResources().getColor(R.color.qianhuise_overlay));
		this.setOnTouchListener(this);
	}

	// 添加好友
	public void createMsgInfo(String touxiang, String localTouxiang,
			String nick, String timestr, JSONObject otherdata) {
		// Items are positioned by hand: each new button goes just below the last child of
		// content_liner, at that child's translationY plus its height.
		View lastLayer = sy_coustomscroll.content_liner
				.getChildAt(sy_coustomscroll.content_liner.getChildCount() - 1);
		float spaceHeight = 1;
		// When content_liner holds a single child, the gap is half a text height instead of 1 px.
		if (sy_coustomscroll.content_liner.getChildCount() == 1) {
			spaceHeight = mainActivity.textHeight / 2;
		}
		CustomBtn customBtn = new CustomBtn(mainActivity);
		sy_coustomscroll.content_liner.addView(customBtn, mainActivity.mainw,
				(int) (mainActivity.textHeight * 2.8));
		//设置保存的信息(新的朋友)
		customBtn.createFriendsInfo(touxiang, localTouxiang, nick, 0,
				otherdata);
		customBtn.setTranslationY(lastLayer.getTranslationY()
				+ lastLayer.getLayoutParams().height + spaceHeight);
		
		// If otherdata lacks "type", getString throws; the exception is only printed and the
		// button gets no click listener.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("text", timestr);
			// The status key tells showFriendView_click that the click came from a stored row, so
			// it updates the database first. The text is the timestr argument, which selectLocal
			// fills with otherphone.
			jsonObject.put("status", "1");
			jsonObject.put("type", otherdata.getString("type"));
			
			customBtn.setOnClickListener(new showFriendView_click(jsonObject));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs sy_coustomscroll from createComponent. When code is not "true", nothing is cleared or
	 * added, but endrequest still runs.
	 */
	public void selectLocal() throws Exception {

		SqlFriends sql = new SqlFriends(mainActivity);
		sql.CreateFriendsTable();
		JSONObject selectJSON = sql.SelectFriendsTable("0");
		sql.closeDB();

		if (selectJSON.getString("code").equals("true")) {
			mainActivity.DeleteAll(sy_coustomscroll.content_liner, 1);
			// The letter index of the last load is replaced too.
			for (TextView old : pyTexts) removeView(old);
			pyTexts.clear();
			JSONArray jsons = selectJSON.getJSONArray("message");
			ArrayList<String> p_arr = new ArrayList<String>();
			for (int i = 0; i < jsons.length(); i++) {
				// Rows are grouped only by the first character of py. An empty py makes substring
				// throw, which escapes this method and is printed by createComponent.
				String py = jsons.getJSONObject(i).getString("py")
						.substring(0, 1);
				if (!p_arr.contains(py)) {
					p_arr.add(py);
				}
			}

			// Plain String order, so digits sort before uppercase and uppercase before lowercase.
			// "a" and "A" form separate groups that both display as "A".
			Collections.sort(p_arr, new Comparator<String>() {
				public int compare(String s1, String s2) {
					return s1.compareTo(s2);
				}
			});

			// Centers the index column vertically. For example, height 1000, 3 letters and
			// textHeight 40 give startY (1000-120)/2 = 440, so the letters sit at 440, 480 and
			// 520.
			float startY = (this.getLayoutParams().height - p_arr.size()
					* mainActivity.textHeight)
					/ 2;
			for (int i = 0; i < p_arr.size(); i++) {
				String py = p_arr.get(i);
				View lastLayer = sy_coustomscroll.content_liner
						.getChildAt(sy_coustomscroll.content_liner
								.getChildCount() - 1);
				// A header row two text heights tall, stacked directly under the last child with
				// no gap.
				AbsoluteLayout shoulayer = new AbsoluteLayout(mainActivity);
				sy_coustomscroll.content_liner.addView(shoulayer,
						mainActivity.mainw, mainActivity.textHeight * 2);
				shoulayer.setTranslationY(lastLayer.getTranslationY()
						+ lastLayer.getLayoutParams().height);

				TextView shouText = new TextView(mainActivity);
				mainActivity.createText_3(shouText, py.toUpperCase(),
						sy_coustomscroll.getLayoutParams().width,
						mainActivity.normalfontsize, Gravity.LEFT,
						shoulayer, false, false);
				shouText.setTextColor(getResources().getColor(R.color.shenhuise_overlay));
				shouText.setTranslationX(mainActivity.bordertop);
				shouText.setTranslationY((shoulayer.getLayoutParams().height - mainActivity
						.getRealHeight(shouText)) / 2);

				TextView pyText = new TextView(mainActivity);
				mainActivity.createText_3(pyText, py.toUpperCase(),
						LayoutParams.WRAP_CONTENT, mainActivity.smallfontsize,
						Gravity.CENTER, this, false, false);
				// Right-aligns the index letter, one bordertop in from the right edge of this
				// view.
				pyText.setTranslationX(this.getLayoutParams().width
						- mainActivity.bordertop
						- mainActivity.getRealWidth(pyText));
				pyText.setTranslationY(startY + i * mainActivity.textHeight);
				pyText.setTextColor(getResources().getColor(R.color.shenhuise_overlay));
				pyTexts.add(pyText);

				// All rows are scanned once per letter, so each row lands under the header for its
				// first py character and keeps its database order within the group.
				for (int j = 0; j < jsons.length(); j++) {
					JSONObject otherdata = jsons.getJSONObject(j);
					String otherpy = otherdata.getString("py").substring(0, 1);
					if (otherpy.equals(py)) {
						// 判断有没有网络图像
						String urlstr = otherdata.getString("touxiang");
						// An empty touxiang falls back to the bundled head image; otherwise the
						// URL is passed as the remote image.
						if (urlstr.equals("")) {
							createMsgInfo("", "img/rentou.png",
									otherdata.getString("name"),
									otherdata.getString("otherphone"),
									otherdata);
						} else {
							createMsgInfo(urlstr, "",
									otherdata.getString("name"),
									otherdata.getString("otherphone"),
									otherdata);
						}
					}
				}
			}
		}
		sy_coustomscroll.endrequest(0, sy_coustomscroll.xiala_view.getLayoutParams().height);
	}

	/**
	 * Builds the views from top to bottom, then loads the list; a failure in selectLocal is
	 * printed and the screen is still built.
	 */
	public void createComponent() {
		upView = new UpView(mainActivity);
		addView(upView, mainActivity.mainw, mainActivity.textHeight * 2);
		upView.createComponent("添加画友", this);

		AbsoluteLayout serachlay = new AbsoluteLayout(mainActivity);
		// The bar is one text height narrower than the screen and shifted right by half of that,
		// so it is centered horizontally.
		this.addView(serachlay, mainActivity.mainw - mainActivity.textHeight,
				(int) (mainActivity.textHeight * 1.5));
		mainActivity.setBorderStroke(mainActivity.textHeight, serachlay,
				R.color.white_overlay, R.color.white_overlay, 1);
		serachlay.setTranslationY(upView.getLayoutParams().height);
		serachlay.setTranslationX(mainActivity.textHeight / 2);
		serachlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HuaXiSearchView huaXiSearchView = new HuaXiSearchView(mainActivity);
				mainActivity.frameLayout.addView(huaXiSearchView,
						mainActivity.mainw, mainActivity.mainh);
				huaXiSearchView.createComponent();

				SY_anminate anminate = new SY_anminate(mainActivity);
				anminate.zuoyou_open(huaXiSearchView, AddView.this,
						mainActivity.mainw, v);
			}
		});

		ImageView fdj = new ImageView(mainActivity);
		serachlay.addView(fdj, mainActivity.textHeight, mainActivity.textHeight);
		mainActivity.createImage(fdj, "img/search.png", false);
		fdj.setTranslationX(mainActivity.textHeight / 2);
		fdj.setTranslationY((serachlay.getLayoutParams().height - fdj
				.getLayoutParams().height) / 2);

		textView = new TextView(mainActivity);
		mainActivity.createText_3(textView, "搜索添加新的画友",
				LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize,
				Gravity.CENTER, serachlay, false, false);
		textView.setTranslationX(fdj.getTranslationX()
				+ fdj.getLayoutParams().width + mainActivity.textHeight / 2);
		textView.setTranslationY((serachlay.getLayoutParams().height - mainActivity
				.getRealHeight(textView)) / 2);
		textView.setTextColor(getResources().getColor(R.color.shenhuise_overlay));

		// The list fills the height below the bar. For example, height 1600 and textHeight 80 give
		// a 160 header and a 120 bar, so the list is 1320 tall starting at 280.
		sy_coustomscroll = new SY_coustomscroll(mainActivity, 0, this);
		this.addView(sy_coustomscroll, mainActivity.mainw,
				getLayoutParams().height - serachlay.getLayoutParams().height
						- (int) serachlay.getTranslationY());
		sy_coustomscroll.setTranslationY(serachlay.getLayoutParams().height
				+ serachlay.getTranslationY());
		sy_coustomscroll.createComponent(this, false);

		// bkView covers the whole screen above the list and stays invisible until the inline
		// search opens; tapping it closes the search. serachlay is brought to the front so the bar
		// stays above it.
		bkView = new View(mainActivity);
		this.addView(bkView, mainActivity.mainw, getLayoutParams().height);
		serachlay.bringToFront();
		bkView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hide_search(v);
			}
		});

		searchTxt = new EditText(mainActivity);
		mainActivity.createEdit_1(searchTxt, textView.getTranslationX(), 0);
		// setTextSize takes sp, so the pixel size is divided by density: textHeight 80 and density
		// 2 give 80*1.05/2/2 = 21.
		searchTxt.setTextSize(mainActivity.textHeight * 1.05f / 2
				/ mainActivity.density);
		serachlay.addView(searchTxt, serachlay.getLayoutParams().width,
				mainActivity.getRealHeight(searchTxt));
		searchTxt.setTranslationY((serachlay.getLayoutParams().height - searchTxt
				.getLayoutParams().height) / 2 + mainActivity.textHeight / 16);
		searchTxt.setTextColor(getResources().getColor(R.color.black));
		searchTxt.setHint(textView.getText().toString());
		searchTxt.setHintTextColor(getResources().getColor(R.color.qianhuise_overlay));
		bkView.setVisibility(View.INVISIBLE);
		searchTxt.setVisibility(View.INVISIBLE);
		searchTxt.setInputType(InputType.TYPE_CLASS_TEXT);
		searchTxt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchTxt.setBackgroundColor(getResources().getColor(R.color.transparent));
		// A tap on the bar shows bkView and searchTxt, hides the placeholder, and calls
		// showBordkey for the field.
		serachlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				show_search(v);
			}
		});
		searchTxt.setOnEditorActionListener(new textFieldShouldReturn());

		try {
			// 初始化加载本地数据
			selectLocal();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 查找画友
	public void searchFriend(String str) throws Exception {
		JSONObject json = new JSONObject(str);
		if (json.getString("code").equals("false")) {
			mainActivity.showError2("该画友不存在");
		} else {
			ShowFriendView friendView = new ShowFriendView(mainActivity);
			mainActivity.frameLayout.addView(friendView, mainActivity.mainw,
					mainActivity.mainh);
			friendView.createComponent(new JSONObject(json
					.getString("message")));

			SY_anminate anminate = new SY_anminate(mainActivity);
			anminate.zuoyou_open(friendView, this, mainActivity.mainw, null);
		}
	}

	private void show_search(View v) {
		bkView.setVisibility(View.VISIBLE);
		searchTxt.setVisibility(View.VISIBLE);
		textView.setVisibility(View.INVISIBLE);
		mainActivity.showBordkey(searchTxt, this);
	}

	/**
	 * Also called with null from the editor listener; v is not read.
	 */
	private void hide_search(View v) {
		bkView.setVisibility(View.INVISIBLE);
		searchTxt.setVisibility(View.INVISIBLE);
		textView.setVisibility(View.VISIBLE);

		InputMethodManager m = (InputMethodManager) mainActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		m.hideSoftInputFromWindow(searchTxt.getWindowToken(), 0);
	}

	/**
	 * Returning true consumes every touch on this view's background, so the touch does not pass on
	 * to views beneath it in the frame layout.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

	// 电话搜索画友
	class textFieldShouldReturn implements TextView.OnEditorActionListener {
		@Override
		public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
			// The Enter key (action id 0) and the keyboard's search key are handled here. Any other
			// id returns false, so the editor falls back to its default behaviour for that action.
			if (arg1 == 0 || arg1 == EditorInfo.IME_ACTION_SEARCH) {
				// An empty field does nothing except close the search.
				if (!arg0.getText().toString().equals("")) {
					// Text equal to the user's own email, phone or huahua value is refused with an
					// error instead of searched.
					if (arg0.getText().toString()
							.equals(mainActivity.email)
							|| arg0.getText().toString()
									.equals(mainActivity.userphone)
							|| arg0.getText().toString()
									.equals(mainActivity.huahua)) {
						mainActivity.showError2("不能添加自己为画友");
					} else {
						try {
							// With no status key, showFriendView_click skips the database update,
							// and type "0" sends it to the server search.
							JSONObject json = new JSONObject();
							json.put("text", arg0.getText().toString());
							json.put("type", "0");
							showFriendView_click showFriendView_click = new showFriendView_click(
									json);
							// onClick is called directly with a fresh View rather than a tapped
							// one.
							showFriendView_click.onClick(new View(mainActivity));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// Closes the field and keyboard on every handled action, including refused or
				// empty input.
				hide_search(null);
				return true;
			}
			return false;
		}
	}

	// 打开画友聊天或发起搜索
	class showFriendView_click implements OnClickListener {
		/**
		 * Holds text, type and, for stored rows, status; these keys decide which path onClick
		 * takes.
		 */
		private JSONObject json;

		public showFriendView_click(JSONObject json) {
			this.json = json;
		}

		@Override
		public void onClick(View v) {
			try {
				if (json.has("status")) {
					SqlFriends sqlFriends = new SqlFriends(mainActivity);
					sqlFriends.CreateFriendsTable();
					JSONObject selectJSON = sqlFriends
							.SelectFriendTableByOtherToData(json
									.getString("text"));
					sqlFriends.closeDB();

					// num stays 1 when no stored record matches text; otherwise it takes the
					// record's num. It is then passed to UpFriendsStatus with "1" and an empty
					// string.
					int num = 1;
					if (selectJSON.getString("code").equals("true")) {
						JSONObject jsonObject = selectJSON.getJSONObject("message");
						num = Integer.parseInt(jsonObject.getString("num"));
					}

					sqlFriends.CreateFriendsTable();
					sqlFriends.UpFriendsStatus(json.getString("text"), "1",
							"", num + "");
					sqlFriends.closeDB();

					// Reloads the tool view's list after the stored row changes.
					mainActivity.gongJuView.selectLocal();
				}

				// Type "1" opens a chat for text; any other type sends a server search.
				if (json.getString("type").equals("1")) {
					// 打开聊天界面
					mainActivity.gongJuView.liaoTianView = new LiaoTianView(
							mainActivity);
					mainActivity.frameLayout.addView(
							mainActivity.gongJuView.liaoTianView,
							mainActivity.mainw, mainActivity.mainh);

					SY_anminate anminate = new SY_anminate(mainActivity);
					anminate.zuoyou_open(
							mainActivity.gongJuView.liaoTianView, AddView.this,
							mainActivity.mainw, v);
					mainActivity.gongJuView.liaoTianView
							.createComponent(json.getString("text"));
				} else {
					// Posts the search text and the user's phone to dir + JLCYSJ, passing this
					// view and the method name searchFriend for the reply.
					JSONObject sendPostData = new JSONObject();
					sendPostData.put("search", json.getString("text"));
					sendPostData.put("phone", mainActivity.userphone);
					SY_zhuyemessage message = new SY_zhuyemessage(
							mainActivity, mainActivity.dir
									+ mainActivity.JLCYSJ, sendPostData,
							AddView.this, "searchFriend", "post");
					Message message2 = new Message();
					message.sendMessage(message2);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
