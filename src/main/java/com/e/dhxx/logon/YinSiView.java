/*
 * Shows a consent prompt: a centred DH_fangwen panel loading a fixed page, with two half-width
 * buttons directly under it. The decline button ends the process with System.exit(0). The accept
 * button records consent through SqlXieYi, removes this view from frameLayout1 and calls
 * initPane(0).
 */
package com.e.dhxx.logon;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.sql.SqlXieYi;
import com.e.dhxx.view.DH_fangwen;

public class YinSiView extends AbsoluteLayout implements View.OnTouchListener {
	private MainActivity mainActivity;

	public YinSiView(MainActivity ma) {
		super(ma);
		mainActivity = ma;
	}

	public void createComponent() {

		mainActivity.showstate(false);
		DH_fangwen dh = new DH_fangwen(mainActivity);
		// The panel is mainw minus 6 bordertop wide and 10 textHeight tall.
		this.addView(dh, mainActivity.mainw - mainActivity.bordertop * 6, 10 * mainActivity.textHeight);
		dh.web_url = "https://privacy.example/smallxieyi.html";
		dh.showfanhui = false;
		dh.createComponent();

		dh.setTranslationX((mainActivity.mainw - dh.getLayoutParams().width) / 2);
		dh.setTranslationY((mainActivity.mainh - dh.getLayoutParams().height) / 2);

		TextView tv1 = new TextView(mainActivity);
		mainActivity.createText_3(tv1, "暂不使用", dh.getLayoutParams().width / 2, mainActivity.normalfontsize,
				Gravity.CENTER, this, false, false);

		tv1.setTranslationX(dh.getTranslationX());
		// The buttons start one pixel below the panel's bottom edge.
		tv1.setTranslationY(dh.getTranslationY() + dh.getLayoutParams().height + 1.0f);

		tv1.setTextColor(getResources().getColor(R.color.black));
		tv1.setBackgroundColor(getResources().getColor(R.color.baise));
		// The height is reset to 2.1 times the measured text height, so a 40 px line becomes an 84
		// px button.
		tv1.setLayoutParams(new AbsoluteLayout.LayoutParams(tv1.getLayoutParams().width,
				(int) (mainActivity.getRealHeight(tv1) * 2.1), 0, 0));

		TextView tv2 = new TextView(mainActivity);
		mainActivity.createText_3(tv2, "同意", dh.getLayoutParams().width / 2, mainActivity.normalfontsize, Gravity.CENTER,
				this, false, false);

		// Placed right after the first button, so the two half-width buttons together span the
		// panel's width.
		tv2.setTranslationX(dh.getTranslationX() + tv1.getLayoutParams().width);
		tv2.setTranslationY(tv1.getTranslationY());
		tv2.setTextColor(getResources().getColor(R.color.qianlan_overlay));
		tv2.setBackgroundColor(getResources().getColor(R.color.baise));
		tv2.setLayoutParams(new AbsoluteLayout.LayoutParams(tv1.getLayoutParams().width,
				(int) (mainActivity.getRealHeight(tv2) * 2.1), 0, 0));

		tv1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				System.exit(0);
			}
		});

		tv2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SqlXieYi db = new SqlXieYi(mainActivity);
				// Creates the table, inserts the consent row and then closes the database, before
				// this view is removed.
				db.CreateDHXieYiTable();
				db.InserDHXieYiTable();
				db.closeDB();
				mainActivity.showstate(false);
				mainActivity.frameLayout1.removeView(YinSiView.this);
				mainActivity.initPane(0);
			}

		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
