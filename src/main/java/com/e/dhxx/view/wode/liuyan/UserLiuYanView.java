/*
 * Lists the user's comments in a paged SY_coustomscroll under a title bar, loading each page with
 * a POST. Every row built from the reply is also kept in movieViews. That list lets createMovie
 * and stopAllMovie start or tear down each row's embedded media together. A refresh first removes
 * that media, then clears the list and the rows. RemoveDianzan and WriteDianzan re-request the
 * list after a successful like or unlike.
 */
package com.e.dhxx.view.wode.liuyan;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.http.SY_zhuyemessage;
import com.e.dhxx.scroll.SY_coustombtn;
import com.e.dhxx.scroll.SY_coustomscroll;
import com.e.dhxx.view.UpView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserLiuYanView extends AbsoluteLayout implements
		View.OnTouchListener {
	private UpView upView;
	/**
	 * Holds exactly the rows currently shown, in order. Rows are added with each page and the list
	 * is cleared only on refresh, together with the rows' sub-movies.
	 */
	public ArrayList<SY_coustombtn> movieViews = new ArrayList<SY_coustombtn>();
	private SY_coustomscroll syCoustomscroll;
	public int page = 1;
	private MainActivity mainActivity;

	public UserLiuYanView(MainActivity context) {
		super(context);

		this.setBackgroundColor(getResources()
				.getColor(R.color.white_overlay));
		this.setOnTouchListener(this);
		this.mainActivity = context;
	}

	public void createComponent() {
		upView = new UpView(mainActivity);
		addView(upView, mainActivity.mainw,
				(int) (2.2 * mainActivity.textHeight));
		upView.createComponent("我的留言", this);
		syCoustomscroll = new SY_coustomscroll(mainActivity, 0, this);
		addView(syCoustomscroll, mainActivity.mainw - 2
				* mainActivity.bordertop, mainActivity.mainh
				- upView.getLayoutParams().height);
		syCoustomscroll.createComponent(this, false);
		syCoustomscroll.setTranslationY(upView.getLayoutParams().height);
		syCoustomscroll.setTranslationX(mainActivity.bordertop);
		httprequest();
	}

	public void httprequest() {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("page", "" + page);
			jsonObject.put("phone", mainActivity.userphone);
			// Both "phone" and "userphone" carry the same value, mainActivity.userphone.
			jsonObject.put("userphone", mainActivity.userphone);
			SY_zhuyemessage zym = new SY_zhuyemessage(mainActivity,
					mainActivity.dir + mainActivity.JLCY, jsonObject, this,
					"GetLiuYanAll", "post");
			zym.sendMessage(new Message());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void GetLiuYanAll(String s) throws Exception {
		JSONObject jsonObject = new JSONObject(s);
		if (jsonObject.getString("code").equals("true")) {
			if (syCoustomscroll.shuaxin) {
				// Sub-movies are removed before the rows are dropped, so that every row's media is
				// released before its row is deleted.
				for (int i = 0; i < movieViews.size(); i++) {
					movieViews.get(i).removeSubMovie();
				}
				movieViews.clear();
				mainActivity
						.DeleteAll(syCoustomscroll.content_liner, 1);
			}

			JSONArray jArray = new JSONArray(jsonObject.getString("message"));
			for (int i = 0; i < jArray.length(); i++) {
				View view = syCoustomscroll.content_liner
						.getChildAt(syCoustomscroll.content_liner
								.getChildCount() - 1);
				JSONObject c = new JSONObject(jArray.getString(i));
				SY_coustombtn btn = new SY_coustombtn(mainActivity);
				// Rows take the scroll's own width and start as WRAP_CONTENT. Their real height is
				// set a few lines below, once createPinLunSubView has filled them.
				syCoustomscroll.content_liner.addView(btn,
						syCoustomscroll.getLayoutParams().width,
						LayoutParams.WRAP_CONTENT);
				btn.setTranslationY(view.getTranslationY()
						+ view.getLayoutParams().height
						+ mainActivity.textHeight / 4);
				btn.createPinLunSubView(c, this, false);
				movieViews.add(btn);
				View view1 = btn.getChildAt(btn.getChildCount() - 1);
				// The row's height is recomputed as its last child's translation plus that child's
				// height, because translated children do not count toward WRAP_CONTENT. The next
				// row is anchored on this value. The x and y offsets stay at 0, since rows are
				// positioned by translation.
				btn.setLayoutParams(new AbsoluteLayout.LayoutParams(
						btn.getLayoutParams().width,
						view1.getLayoutParams().height
								+ (int) view1.getTranslationY(), 0, 0));
			}
			// Same target choice as the cache list: the pull view's height while the scroll is
			// inside it, 2·textHeight further on a page load, and the current offset on a refresh.
			if (syCoustomscroll.getScrollY() < syCoustomscroll.xiala_view
					.getLayoutParams().height) {
				syCoustomscroll.endrequest(0,
						syCoustomscroll.xiala_view.getLayoutParams().height);
			} else {
				if (!syCoustomscroll.shuaxin) {
					syCoustomscroll.endrequest(0,
							syCoustomscroll.getScrollY() + 2
									* mainActivity.textHeight);
				} else {
					syCoustomscroll.endrequest(0,
							syCoustomscroll.getScrollY());
				}
			}
		} else {
			syCoustomscroll.showNone();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

	/**
	 * Each row's createSubMovie runs in its own try block, so an exception in one row is printed
	 * and the remaining rows still get their movies.
	 */
	public void createMovie() {
		for (int i = 0; i < movieViews.size(); i++) {
			SY_coustombtn view = movieViews.get(i);
			try {
				view.createSubMovie();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The removal is posted to a handler on the calling thread's Looper, so it runs later rather
	 * than before this method returns. The caller must be on a thread that has a Looper.
	 */
	public void stopAllMovie() {
		MoiveHander hander = new MoiveHander(Looper.myLooper());
		hander.sendEmptyMessage(1);
	}

	class MoiveHander extends Handler {

		public MoiveHander(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			for (int i = 0; i < movieViews.size(); i++) {
				SY_coustombtn view = movieViews.get(i);
				view.removeSubMovie();
			}
		}
	}

	/**
	 * On success, marks the scroll as refreshing and reloads. The reload reuses the current page
	 * value instead of resetting it to 1.
	 */
	public void RemoveDianzan(String s) throws Exception {
		JSONObject jsonObject = new JSONObject(s);
		if (jsonObject.getString("code").equals("true")) {
			syCoustomscroll.shuaxin = true;
			httprequest();
		} else {
			mainActivity.showError(jsonObject.getString("message"));
		}
	}

	/**
	 * Handles a like reply the same way as RemoveDianzan: on success it forces a refresh-mode
	 * reload, and otherwise it shows the server's message.
	 */
	public void WriteDianzan(String s) throws Exception {
		JSONObject jsonObject = new JSONObject(s);
		if (jsonObject.getString("code").equals("true")) {
			syCoustomscroll.shuaxin = true;
			httprequest();
		} else {
			mainActivity.showError(jsonObject.getString("message"));
		}
	}
}
