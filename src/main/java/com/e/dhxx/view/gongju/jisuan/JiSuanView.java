/*
 * Shows a tool catalogue as two side-by-side scrolling columns: group buttons on the left and, on
 * the right, each group's items under section titles. createComponent must run first. It starts a
 * three-dot loading animation, sizes both columns and posts the user's phone number through
 * SY_zhuyemessage, naming GongJuAndGongJuSub and this view. GongJuAndGongJuSub takes the reply
 * string, fills both columns and records y offsets in two tables, then stops the animation. Those
 * tables let a tap on a left button scroll the right column, and let lifting a finger on the right
 * column highlight and scroll the left one.
 */
package com.e.dhxx.view.gongju.jisuan;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.http.SY_zhuyemessage;
import com.e.dhxx.scroll.SY_coustombtn;
import com.e.dhxx.scroll.VERTICALScrollView;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class JiSuanView extends AbsoluteLayout implements View.OnTouchListener{
	private MainActivity mainActivity;
	/**
	 * Width and height of each left-column button, taken from the hidden "正在加载" label in
	 * createComponent; cw is also the left column's width.
	 */
	private int cw;
	private int ch;
	private VERTICALScrollView scrollView1;
	private VERTICALScrollView scrollView2;
	private AbsoluteLayout linear1;
	private AbsoluteLayout linear2;
	private TextView textView;
	private View header1;
	private View header2;
	private View header3;
	private boolean donghua=true;
	/**
	 * Group index to the y offset, inside linear2, of that group's first section title; a group
	 * with no shown items gets no entry.
	 */
	private Hashtable<Integer, Integer> hashtable=new Hashtable<>();
	private ArrayList<SY_coustombtn>syCoustombtns=new ArrayList<>();
	/**
	 * Group index to the y offset of that group's button inside linear1.
	 */
	private Hashtable<Integer, Integer> hashtable1=new Hashtable<>();
	/**
	 * Touches on the view itself go to onTouch, which consumes them all.
	 */
	public JiSuanView(MainActivity mainActivity) {
		super(mainActivity);
		this.mainActivity=mainActivity;
		setOnTouchListener(this);
		setBackgroundColor(getResources().getColor(R.color.white_overlay));
	}
	
	// Loading animation: header2 and header3 swap positions until donghua is cleared
	private void startDongHua(final float cx1,final float cx2) {
		// Each run moves header2 from cx1 to cx2 and header3 the opposite way; the end listener
		// restarts with the endpoints swapped, so the dots keep trading places.
		ObjectAnimator header2_x=ObjectAnimator.ofFloat(header2,"translationX",cx1,cx2);
		header2_x.setDuration(500);
		ObjectAnimator header3_x=ObjectAnimator.ofFloat(header3,"translationX",cx2,cx1);
		header3_x.setDuration(500);
		AnimatorSet animatorSet=new AnimatorSet();
		animatorSet.play(header2_x).with(header3_x);
		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				if (donghua) {
					startDongHua(cx2, cx1);
				}else {
					// donghua is only checked when a cycle ends, so the dots stay up to 500 ms
					// after GongJuAndGongJuSub clears it.
					removeViewInLayout(header1);
					removeViewInLayout(header2);
					removeViewInLayout(header3);
				}
			}
		});
		animatorSet.start();
	}

	public void createComponent() {
		header1=new View(mainActivity);
		addView(header1,mainActivity.textHeight/4,mainActivity.textHeight/4);
		mainActivity.setCornerRadius(mainActivity.textHeight/8, header1, getResources().getColor(R.color.qianhuise_overlay));
		header1.setTranslationY(mainActivity.textHeight*2);
		// header1 sits centred; header2 and header3 start half a text height to its left and
		// right.
		header1.setTranslationX((mainActivity.mainw-header1.getLayoutParams().width)/2);

		header2=new View(mainActivity);
		addView(header2,mainActivity.textHeight/4,mainActivity.textHeight/4);
		mainActivity.setCornerRadius(mainActivity.textHeight/8, header2, getResources().getColor(R.color.qianhuise_overlay));
		header2.setTranslationY(mainActivity.textHeight*2);
		header2.setTranslationX(header1.getTranslationX()-mainActivity.textHeight/2);

		header3=new View(mainActivity);
		addView(header3,mainActivity.textHeight/4,mainActivity.textHeight/4);
		mainActivity.setCornerRadius(mainActivity.textHeight/8, header3, getResources().getColor(R.color.qianhuise_overlay));
		header3.setTranslationY(mainActivity.textHeight*2);
		header3.setTranslationX(header1.getTranslationX()+mainActivity.textHeight/2);
		
		startDongHua(header2.getTranslationX(), header3.getTranslationX());
		
		
		textView=new TextView(mainActivity);
		mainActivity.createText_3(textView, "正在加载", LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize,
                Gravity.CENTER,this,false,false);
		// The label is measured only to size things: its width times 1.4 and height times 2.1
		// become cw and ch, and it stays invisible until GongJuAndGongJuSub removes it.
		textView.setLayoutParams(new AbsoluteLayout.LayoutParams((int) (mainActivity.getRealWidth(textView)*1.4),
                (int) (mainActivity.getRealHeight(textView)*2.1),0,0));
		cw=textView.getLayoutParams().width;
		ch=textView.getLayoutParams().height;
		textView.setVisibility(INVISIBLE);
		
		scrollView1=new VERTICALScrollView(mainActivity);
		// Reads this view's own layout params, so the view must already have them when
		// createComponent is called; both columns take its full height.
		addView(scrollView1,cw,getLayoutParams().height);
		scrollView1.setTranslationY(textView.getTranslationY());
		
		LinearLayout linearLayout=new LinearLayout(mainActivity);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		scrollView1.addView(linearLayout,scrollView1.getLayoutParams().width,LayoutParams.WRAP_CONTENT);
		
		linear1=new AbsoluteLayout(mainActivity);
		linearLayout.addView(linear1,scrollView1.getLayoutParams().width,LayoutParams.WRAP_CONTENT);
		
		
		scrollView2=new VERTICALScrollView(mainActivity);
		// The right column takes the rest of the screen width and sits just past the left one.
		addView(scrollView2,mainActivity.mainw-cw,getLayoutParams().height);
		scrollView2.setTranslationY(textView.getTranslationY());
		scrollView2.setTranslationX(cw);

		LinearLayout linearLayout1=new LinearLayout(mainActivity);
		linearLayout1.setOrientation(LinearLayout.VERTICAL);
		scrollView2.addView(linearLayout1,scrollView2.getLayoutParams().width,LayoutParams.WRAP_CONTENT);
		
		linear2=new AbsoluteLayout(mainActivity);
		linearLayout1.addView(linear2,scrollView2.getLayoutParams().width,LayoutParams.WRAP_CONTENT);
		linear2.setClipChildren(false);

		scrollView2.setVerticalScrollBarEnabled(false);
		scrollView2.setVerticalFadingEdgeEnabled(false);
		scrollView2.setOverScrollMode(OVER_SCROLL_NEVER);
		
		scrollView1.setVerticalScrollBarEnabled(false);
		scrollView1.setVerticalFadingEdgeEnabled(false);
		scrollView1.setOverScrollMode(OVER_SCROLL_NEVER);
		
		// When the right list stops near a section title, highlight the matching left button
		scrollView2.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction()==MotionEvent.ACTION_UP) {
					// Keys are visited in ascending order and each match resets every button, so
					// when several titles lie within four text heights of the scroll position, the
					// highest group index is the one left highlighted.
					for (int i : new java.util.TreeSet<>(hashtable.keySet())) {
						int value=hashtable.get(i);
						if (scrollView2.getScrollY()+mainActivity.textHeight*4>=value && scrollView2.getScrollY()-mainActivity.textHeight*4<=value) {
							resetScroll1btn(""+i);
						}
						
					}
				}
				return false;
			}
		});
		
		
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("phone", mainActivity.userphone);
			new SY_zhuyemessage(mainActivity, mainActivity.dir+mainActivity.JLCYGONGJU, jsonObject, JiSuanView.this, "GongJuAndGongJuSub", "post").sendMessage(new Message());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Highlights only the left button whose tag equals i and dims the others, then scrolls the
	 * left column to that button; i must be a key of hashtable1.
	 */
	private void resetScroll1btn(final String i) {
		for (int j = 0; j < linear1.getChildCount(); j++) {
			View view=linear1.getChildAt(j);
			if (view instanceof SY_coustombtn) {
				SY_coustombtn syCoustombtn=(SY_coustombtn) view;
				if (i.equals(syCoustombtn.getTag().toString())) {
					syCoustombtn.resetBack(true);
				}else {
					syCoustombtn.resetBack(false);
				}
			}
		}
		int dy=hashtable1.get(Integer.parseInt(i));
		scrollView1.smoothScrollTo(0, dy);
		
	}

	public void GongJuAndGongJuSub(final String reString)throws Exception {
		JSONObject jsonObject=new JSONObject(reString);
		// On any code other than "true", the message is shown as an error and no lists are built.
		if (jsonObject.getString("code").equals("true")) {
			JSONArray jsonArray=new JSONArray(jsonObject.getString("message"));
			for (int i = 0; i < jsonArray.length(); i++) {
				float lasty = 0;
				// Each group button is placed just below the last one added: with ch = 60, buttons
				// land at y = 0, 60, 120.
				if (linear1.getChildCount() >= 1) {
					View view = linear1.getChildAt(linear1.getChildCount()-1);
					lasty = view.getLayoutParams().height+view.getTranslationY();
				}
				JSONObject jsonObject1=new JSONObject(jsonArray.getString(i));
				SY_coustombtn syCoustombtn=new SY_coustombtn(mainActivity);
				linear1.addView(syCoustombtn, cw, ch);
				syCoustombtn.createGongjuTitle(jsonObject1,false,this);
				syCoustombtn.setTranslationY(lasty);
				syCoustombtn.setTag(i+"");
				syCoustombtn.setOnClickListener(new syBtn());
				syCoustombtns.add(syCoustombtn);
				// Stores the y just set (lasty), so resetScroll1btn can scroll back to this
				// button.
				hashtable1.put(i, (int)syCoustombtn.getTranslationY());
				if (i==0) {
					syCoustombtn.resetBack(true);
				}
				
				JSONArray jsonArray1=new JSONArray(jsonObject1.getString("sub"));
				// sup restarts empty for each group, so the group's first shown item always opens
				// a new section title unless its suptitle is itself empty.
				String sup="";
				int col=0,row=0;float y=0;
				for (int j = 0; j < jsonArray1.length(); j++) {
					JSONObject jsonObject2=new JSONObject(jsonArray1.getString(j));
					// Items whose gengxintype contains "禁" are skipped and take no grid slot.
					if (!jsonObject2.getString("gengxintype").contains("禁")) {
						if (!sup.equals(jsonObject2.getString("suptitle"))) {
							sup=jsonObject2.getString("suptitle");
							// The new title goes below whatever linear2 ended with, which may be
							// the last item of an earlier group.
							if (linear2.getChildCount() >= 1) {
								View view = linear2.getChildAt(linear2.getChildCount()-1);
								y = view.getTranslationY()+view.getLayoutParams().height;
							}
							TextView title=new TextView(mainActivity);
							mainActivity.createText_3(title, jsonObject2.getString("suptitle"), LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize,
			                        Gravity.CENTER, linear2,true,false);
							title.setLayoutParams(new AbsoluteLayout.LayoutParams(mainActivity.getRealWidth(title),
					                mainActivity.getRealHeight(title),0,0));
							title.setTranslationX(mainActivity.bordertop/2);
							title.setTranslationY(y+mainActivity.textHeight);
							// Row 0 of the items starts a quarter text height below the title's
							// bottom.
							y=title.getTranslationY()+title.getLayoutParams().height+mainActivity.textHeight/4;
							// Only the group's first title is recorded, so tapping a group scrolls
							// to its top section.
							if (!hashtable.containsKey(i)) hashtable.put(i, (int) title.getTranslationY());
							col = 0 ; row=0;
						}
						// Items are laid out three per row
						int difw=(linear2.getLayoutParams().width-mainActivity.textHeight/4*4)/3;
						SY_coustombtn coustombtn=new SY_coustombtn(mainActivity);
						coustombtn.setClipChildren(false);
						linear2.addView(coustombtn, difw-mainActivity.textHeight/4, ch-mainActivity.textHeight/4-mainActivity.textHeight/8);
						coustombtn.setTranslationX((coustombtn.getLayoutParams().width+mainActivity.textHeight/4+mainActivity.textHeight/4/3)*col+
								mainActivity.textHeight/2+mainActivity.textHeight/4/3);
						// Rows are one button height plus half a text height apart, starting at y.
						coustombtn.setTranslationY((coustombtn.getLayoutParams().height+mainActivity.textHeight/2)*row+y);
						coustombtn.createGongjuTitle(jsonObject2,true,this);
						col++;
						// After the third item in a row, col goes back to 0 and the next item
						// starts a new row; a new title also resets both.
						if (col!=0&&col%3==0) {
							col = 0;row++;
						}
					}
				}
			}
			// Children are added in order of rising y, so the last child is the lowest. Each
			// column's height is set to its bottom plus one text height, so the scroll views can
			// reach the end.
			View view=linear2.getChildAt(linear2.getChildCount()-1);
			if (view!=null) linear2.setLayoutParams(new LinearLayout.LayoutParams(linear2.getLayoutParams().width,(int)view.getTranslationY()+view.getLayoutParams().height+mainActivity.textHeight));
			View view2=linear1.getChildAt(linear1.getChildCount()-1);
			if (view2!=null) linear1.setLayoutParams(new LinearLayout.LayoutParams(linear1.getLayoutParams().width,(int)view2.getTranslationY()+view2.getLayoutParams().height+mainActivity.textHeight));
		}else {
			mainActivity.showError(jsonObject.getString("message"));
		}
		// Reached on success and on an error code alike; the loading dots are removed when their
		// current cycle ends.
		donghua=false;
		removeViewInLayout(textView);
	}
	
	class syBtn implements OnClickListener{

		@Override
		public void onClick(View v) {
			// Scrolls the right column to the group's first title when it has one, and always
			// highlights the tapped button.
			Integer sy=hashtable.get(Integer.parseInt(v.getTag().toString()));
			if (sy!=null) scrollView2.smoothScrollTo(0, sy);
			resetScroll1btn(v.getTag().toString());
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Consumes every touch so it does not reach views underneath this overlay.
		return true;
	}
	
}
