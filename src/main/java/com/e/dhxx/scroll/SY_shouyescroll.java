/*
 * A vertical scroll view with a pull-down header and a pull-up footer, driven by touch events and
 * scroll callbacks. createComponent builds the header of three dots and a hint label above the
 * caller's content; endrequest and endnormal size the content and add a loading footer once data
 * is in. onTouch records where a gesture started and whether it is still moving, onScrollChanged
 * turns the scroll offset into hint text, dot scaling and armed actions (refresh, load more,
 * recent views), and endScroll settles the position on release. The shared boolean flags carry
 * state between these three, so their order within a gesture matters.
 */
package com.e.dhxx.scroll;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.view.shouye.ShouYeView;

public class SY_shouyescroll extends VERTICALScrollView implements View.OnTouchListener, VerticalScrollViewListener

{
	/**
	 * Returned from onTouch; once true (set when the recent views open) later MOVE and UP events
	 * are consumed while bottom is false, so the view stops scrolling.
	 */
	public boolean returnbool = false;
	/**
	 * Whether the header may be pulled into view during this gesture; decided in onTouch from how
	 * far down the gesture started.
	 */
	private boolean canshowold;
	public AbsoluteLayout content_liner, xiala_view, shangla_view;
	private View userView;
	public lalaview head_img, last_img;
	TextView head_la, last_la;
	/**
	 * orStart marks a refresh armed by the release band, orLast a load-more armed by the full
	 * footer, orMove that the header or footer was scrolled since the last endScroll, and orScroll
	 * that a refresh or load is pending until an endnormal variant clears it.
	 */
	boolean hOrV, orScroll, orScrollUp, endDown, startDown, orMove, orStart, orDown, orLast;
	public int height, first_height;
	private float startScrolly;
	private MainActivity mainActivity;
	private int scrollCount = 0;
	/**
	 * Stops the dot loop in qingqiudonghua at its next half-cycle; set by MOVE and endnormal,
	 * cleared when a refresh starts.
	 */
	public boolean qingqiustop = false;
	Point selfPoint;
	int sub_count;
	/**
	 * When false, onTouch consumes every event, so the user cannot scroll at all.
	 */
	public boolean canScroll = true;
	private View head3, head1, head2;
	/**
	 * show gates onScrollChanged and only becomes true after the first endnormal animation ends,
	 * so layout-time scrolling before the content is sized is ignored.
	 */
	public boolean movedown = false, bottom = false, show = false;
	private ShouYeView view;
	/**
	 * Duration in ms of the endnormal scroll animation: 100 for the first call, raised to 500 once
	 * it finishes.
	 */
	public int tt = 100;

	/**
	 * Registers itself both as touch listener and as scroll listener, so gesture state and scroll
	 * reactions stay in one object.
	 */
	public SY_shouyescroll(MainActivity t, int scrollid, ShouYeView view)

	{
		super(t);
		this.mainActivity = t;
		this.view = view;
		setOnTouchListener(this);
		setScrollViewListener(this);
	}

	/**
	 * Loops the side dots while a refresh runs: each 500 ms pass swaps head2 and head3 to opposite
	 * sides of head1, 3 * textHeight away, and its end listener calls back with the other
	 * direction; the check at entry ends the loop once qingqiustop is set.
	 */
	private void qingqiudonghua(boolean heads)

	{
		if (qingqiustop)

			return;
		if (!heads)

		{

			ObjectAnimator other_xmove = ObjectAnimator.ofFloat(head2, "translationX", head2.getTranslationX(),
					head1.getTranslationX() + mainActivity.textHeight * 3);
			other_xmove.setDuration(500);
			ObjectAnimator other_xmove2 = ObjectAnimator.ofFloat(head3, "translationX", head3.getTranslationX(),
					head1.getTranslationX() - mainActivity.textHeight * 3);
			other_xmove2.setDuration(500);
			AnimatorSet other_huoyuandonghua = new AnimatorSet();
			other_huoyuandonghua.play(other_xmove).with(other_xmove2);
			other_huoyuandonghua.addListener(new AnimatorListenerAdapter()

			{
				@Override
				public void onAnimationEnd(Animator animation)

				{
					super.onAnimationEnd(animation);
					qingqiudonghua(true);
				}

			});
			other_huoyuandonghua.start();
		}

		else

		{
			ObjectAnimator other_xmove = ObjectAnimator.ofFloat(head3, "translationX", head3.getTranslationX(),
					head1.getTranslationX() + mainActivity.textHeight * 3);
			other_xmove.setDuration(500);
			ObjectAnimator other_xmove2 = ObjectAnimator.ofFloat(head2, "translationX", head2.getTranslationX(),
					head1.getTranslationX() - mainActivity.textHeight * 3);
			other_xmove2.setDuration(500);
			AnimatorSet other_huoyuandonghua = new AnimatorSet();
			other_huoyuandonghua.play(other_xmove).with(other_xmove2);
			other_huoyuandonghua.addListener(new AnimatorListenerAdapter()
			{
				@Override
				public void onAnimationEnd(Animator animation)

				{
					super.onAnimationEnd(animation);
					qingqiudonghua(false);
				}
			});
			other_huoyuandonghua.start();
		}
	}

	/**
	 * Returning returnbool (normally false) lets ScrollView handle the event itself after these
	 * flags are updated.
	 */
	public boolean onTouch(View arg1, MotionEvent arg2)

	{
		if(!canScroll)
		return true;
		// The else binds to the inner if, so it runs only on ACTION_DOWN; the header may open only
		// if the gesture starts in the upper half of mainActivity.mainh.
		if (arg2.getAction() == MotionEvent.ACTION_DOWN) if (getScrollY()< mainActivity.mainh / 2) canshowold = true;
		else
			canshowold = false;
		if (arg2.getAction() == MotionEvent.ACTION_MOVE)

		{
			if (getScrollY() < mainActivity.mainh) canshowold = true;
			else canshowold = false;
			// Any drag halts the dot loop, so a running refresh animation stops once the user
			// moves again.
			qingqiustop = true;
			if (bottom == false && returnbool == true) return true;
			movedown = true;
			bottom = true;

		}
		// A release inside the refresh band returns early: the header stays open with the looping
		// dots and the request is fired, skipping endScroll's snap-back.
		if (arg2.getAction() == MotionEvent.ACTION_UP)

		{
			if (bottom == false && returnbool == true) return true;

			if (orStart == true)

			{
				head_la.setText("");
				qingqiustop = false;
				qingqiudonghua(false);
				mainActivity.shouYeView.httprequest();
				return true;
			}
			if (getScrollY() < mainActivity.mainh) canshowold = true;
			else
				canshowold = false;
			// Settles the position first; scrollCount and movedown are reset after so the next
			// gesture starts clean.
			endScroll();
			scrollCount = 0;
			movedown = false;
		}
		return returnbool;
	}

	/**
	 * Maps the scroll offset to header feedback. With header height h, xlx is the share of the
	 * header shown: with h = 180 and scrollY 135, xlx = 0.25, so the dots scale to 2, bkView alpha
	 * reaches 1, and the side dots sit 0.25 * 3 * textHeight from head1.
	 */
	@Override
	public void onScrollChanged(VERTICALScrollView scrollView, int x, int y, int oldx, int oldy)

	{
		if (show == false) return;

		// A gesture that began too far down may not expose the header; the view is pinned at the
		// header's bottom edge.
		if (canshowold == false && getScrollY() <= xiala_view.getLayoutParams().height)

		{
			this.scrollTo(0, xiala_view.getLayoutParams().height);
			return;
		}

		if ((getScrollY() < xiala_view.getLayoutParams().height))

		{
			float xlx = (float) (xiala_view.getLayoutParams().height - getScrollY()) / (float) xiala_view.getLayoutParams().height;
			orMove = true;
			mainActivity.shouYeView.bkView.setVisibility(View.VISIBLE);

			head_la.setVisibility(VISIBLE);
			// Release band: scrollY between h - 4 * textHeight and h - 3 * textHeight. With h = 6
			// * textHeight from createComponent and textHeight 30, that is scrollY 60..90; pulling
			// on to scrollY 0 opens the recent views.
			if ((getScrollY() <= xiala_view.getLayoutParams().height - mainActivity.textHeight * 3) && (getScrollY() >= xiala_view.getLayoutParams().height - mainActivity.textHeight * 4)) // 松开刷新-————————————-
			{
				head_la.setText("松开刷新页面");
				orStart = true;
			}
			else // 继续下拉----------------------
			{
				// Between the top of the release band and the header edge no hint is shown; above
				// the band the label invites a further pull.
				if (getScrollY() > xiala_view.getLayoutParams().height - mainActivity.textHeight * 4)
					head_la.setText("");
				else
					head_la.setText("继续下拉进入最近浏览");
				mainActivity.shouYeView.bkView.setAlpha(xlx * 4);
				orLast = false;
				orStart = false;
				head1.setScaleX(1 + xlx * 4);
				head1.setScaleY(1 + xlx * 4);
				head2.setScaleX(1 + xlx * 4);
				head2.setScaleY(1 + xlx * 4);
				head3.setScaleX(1 + xlx * 4);
				head3.setScaleY(1 + xlx * 4);

				head2.setTranslationX(head1.getTranslationX() - xlx * (mainActivity.textHeight * 3));
				head3.setTranslationX(head1.getTranslationX() + xlx * (mainActivity.textHeight * 3));

				// With the 6 * textHeight header this threshold is scrollY 0: only a full pull
				// during a live drag opens the recent views, scrolls fully up and fades in
				// oldView's backdrop, then restores the dots.
				if (bottom == true && movedown == true && getScrollY() <= xiala_view.getLayoutParams().height - mainActivity.textHeight * 6)

				{
					mainActivity.shouYeView.bkView.setVisibility(View.INVISIBLE);
					bottom = false;
					// Consumes further touches so the list cannot be dragged while the recent
					// views cover it.
					returnbool = true;
					view.showShouChang();
					AnimatorSet other_huoyuandonghua_new = new AnimatorSet();
					ObjectAnimator other_ymove1_new = ObjectAnimator.ofInt(this, "scrollY", getScrollY(), 0);
					other_ymove1_new.setDuration(500);
					ObjectAnimator ooca_new = ObjectAnimator.ofFloat(view.oldView.bkView, "alpha", 0, 0.5f);
					ooca_new.setDuration(500);
					other_huoyuandonghua_new.play(other_ymove1_new).with(ooca_new);
					other_huoyuandonghua_new.addListener(new AnimatorListenerAdapter()
					{
						public void onAnimationEnd(Animator animation)

						{
							super.onAnimationEnd(animation);
							resetheader();
						}
					});
					other_huoyuandonghua_new.start();
				}
			}
		}

		else

		{
	
			// Near the bottom, zzz is the share of the footer in view: with viewport 1000, content
			// 3000, footer 120 and scrollY 2100, zzz = (3100 - 2880) / 120, which is above 0.99,
			// so load-more is armed.
			if ((getScrollY() + getLayoutParams().height >= content_liner.getLayoutParams().height - xiala_view.getLayoutParams().height) && shangla_view != null)

			{
				orMove = true;
				float zzz = (float) (getScrollY() + getLayoutParams().height - (content_liner.getLayoutParams().height - shangla_view.getLayoutParams().height))
						/ (float) shangla_view.getLayoutParams().height;

				if (zzz >= 0.99)

				{
					last_la.setText("松开加载数据");
					orLast = true;
					if (startDown) if (shangla_view != null && !shangla_view.equals(null)) if (getScrollY() + getLayoutParams().height > shangla_view.getTranslationY())

						;

				}
				else

				{
				
					orStart = false;
					orLast = false;
					last_la.setText("继续往下拉");
				}
			}
			else

			{
				orMove = true;
				orStart = false;
				orLast = false;
			
			}
		}
	}

	/**
	 * Needs this view's layout params set before the call, since widths are read from
	 * getLayoutParams(). Builds a vertical LinearLayout holding content_liner, whose first child
	 * is the header; the caller's content goes into content_liner after it.
	 */
	public void createComponent(View userView, boolean vertical)

	{
		orScrollUp = true;
		orScroll = false;
		hOrV = false;
		orMove = false;
		orStart = false;
		orLast = false;

		sub_count = 0;
		this.userView = userView;
		this.hOrV = vertical;

		// 创建该控件

		content_liner = new AbsoluteLayout(mainActivity);
	
		LinearLayout ll = new LinearLayout(mainActivity);
	
		ll.setOrientation(LinearLayout.VERTICAL);
		addView(ll, new FrameLayout.LayoutParams(getLayoutParams().width, LayoutParams.WRAP_CONTENT));
		// 设置内容布局的高宽大小
		ll.addView(content_liner, new LinearLayout.LayoutParams(getLayoutParams().width, LayoutParams.WRAP_CONTENT));

		// xiala_view初始化
		xiala_view = new AbsoluteLayout(mainActivity);

		// The header starts 2 * textHeight tall; the spinner and label are laid out against that,
		// then it is enlarged to 6 * textHeight.
		content_liner.addView(xiala_view, new AbsoluteLayout.LayoutParams(content_liner.getLayoutParams().width, mainActivity.textHeight * 2, 0, 0));

		head_img = new lalaview(mainActivity);
		xiala_view.addView(head_img, new AbsoluteLayout.LayoutParams(mainActivity.textHeight * 2, mainActivity.textHeight * 2, 0, 0));

		head_img.setTranslationX((xiala_view.getLayoutParams().width - mainActivity.textHeight * 2) / 2);

		head_la = new TextView(mainActivity);
		mainActivity.createText_3(head_la, "继续往上拉", -2, mainActivity.smallfontsize, Gravity.CENTER, this.xiala_view, false, false);
		head_la.setTextColor(getResources().getColor(R.color.qianhuise_overlay));

		head_la.setLayoutParams(new AbsoluteLayout.LayoutParams(mainActivity.mainw, mainActivity.getRealHeight(head_la), 0, 0));

		// Positioned against the first 2 * textHeight height. The header is resized to 6 *
		// textHeight below, and head_la is repositioned against the dots afterwards.
		head_img.setTranslationY(xiala_view.getLayoutParams().height - mainActivity.textHeight - head_la.getLayoutParams().height - head_img.getLayoutParams().height);
		head_la.setTranslationY(head_img.getTranslationY() + head_img.getLayoutParams().height + mainActivity.textHeight / 2);
		head_la.setTranslationX((xiala_view.getLayoutParams().width - head_la.getLayoutParams().width) / 2);
		xiala_view.setLayoutParams(new AbsoluteLayout.LayoutParams(mainActivity.mainw, mainActivity.textHeight * 6, 0, 0));

		head1 = new View(mainActivity);
		// Three small round dots of textHeight / 6, all stacked at head1's spot, textHeight above
		// the header's bottom; onScrollChanged and the dot loop spread them sideways.
		xiala_view.addView(head1, mainActivity.textHeight / 6, mainActivity.textHeight / 6);
		mainActivity.setBorderStroke(mainActivity.textHeight / 12, head1, R.color.white_overlay, R.color.white_overlay, 1);
		head2 = new View(mainActivity);
		xiala_view.addView(head2, mainActivity.textHeight / 6, mainActivity.textHeight / 6);
		mainActivity.setBorderStroke(mainActivity.textHeight / 12, head2, R.color.white_overlay, R.color.white_overlay, 1);
		head3 = new View(mainActivity);
		xiala_view.addView(head3, mainActivity.textHeight / 6, mainActivity.textHeight / 6);
		mainActivity.setBorderStroke(mainActivity.textHeight / 12, head3, R.color.white_overlay, R.color.white_overlay, 1);
		head1.setTranslationY(xiala_view.getLayoutParams().height - mainActivity.textHeight);
		head2.setTranslationY(head1.getTranslationY());
		head3.setTranslationY(head1.getTranslationY());
		head1.setTranslationX((xiala_view.getLayoutParams().width - head1.getLayoutParams().height) / 2);
		head2.setTranslationX((xiala_view.getLayoutParams().width - head2.getLayoutParams().height) / 2);
		head3.setTranslationX((xiala_view.getLayoutParams().width - head3.getLayoutParams().height) / 2);

		head_img.setVisibility(View.GONE);
		head_la.setTranslationY(head1.getTranslationY() - mainActivity.textHeight / 2 - head_la.getLayoutParams().height);
		// first_height keeps the final header height of 6 * textHeight.
		first_height = xiala_view.getLayoutParams().height;
		head_la.setTextColor(getResources().getColor(R.color.white_overlay));

	}

	/**
	 * ImageView playing an endless 8-frame animation at 50 ms a frame, 400 ms a loop; if any frame
	 * fails to load the exception is swallowed and the view may show no frames.
	 */
	class lalaview extends ImageView

	{
		public lalaview(MainActivity t)

		{
			super(t);

			AnimationDrawable go_down_anim = new AnimationDrawable();
			try

			{

				for (int i = 1; i <= 8; i++)

				{

					Bitmap inbitmap = t.decodeAsset("img/pro/p_" + i + ".png");

					go_down_anim.addFrame(new BitmapDrawable(inbitmap), 50);
				}
				setImageDrawable(go_down_anim);
				setScaleType(ScaleType.FIT_XY);
				go_down_anim.setOneShot(false);
				go_down_anim.start();
			}

			catch (Exception e)

			{

			}
		}
	}

	class XIALA_VIEW extends AbsoluteLayout

	{
		public XIALA_VIEW(MainActivity t)

		{
			super(t);
		}
	}

	/**
	 * Returns the dots to their resting state (unscaled, stacked on head1) and hides the backdrop,
	 * undoing what onScrollChanged and the dot loop applied.
	 */
	private void resetheader()
	{
		head1.setScaleX(1f);
		head1.setScaleY(1f);
		head2.setScaleX(1f);
		head2.setScaleY(1f);
		head3.setScaleX(1f);
		head3.setScaleY(1f);
		head2.setTranslationX(head1.getTranslationX());
		head3.setTranslationX(head1.getTranslationX());
		mainActivity.shouYeView.bkView.setVisibility(INVISIBLE);
	}

	/**
	 * Rebuilds the footer only when the content reaches past one viewport plus the header; shorter
	 * content gets no footer, so load-more cannot arm.
	 */
	public void endrequest(float count, float sub_scroll)

	{
		View check_last_view = content_liner.getChildAt(content_liner.getChildCount() - 1);
		if (check_last_view.getLayoutParams().height + check_last_view.getTranslationY() > getLayoutParams().height + xiala_view.getLayoutParams().height)

		{
			if (shangla_view != null && !shangla_view.equals(null))

				content_liner.removeView(shangla_view);
			// The old footer is removed first so at most one footer is attached.
			shangla_view = new AbsoluteLayout(mainActivity);

			content_liner.addView(shangla_view, new LinearLayout.LayoutParams(content_liner.getLayoutParams().width, mainActivity.textHeight * 4));

			// Placed at the bottom of the previous last child; it now becomes content_liner's last
			// child, which endnormal measures.
			shangla_view.setTranslationY(check_last_view.getLayoutParams().height + check_last_view.getTranslationY());
			last_img = new lalaview(mainActivity);

			shangla_view.addView(last_img, new AbsoluteLayout.LayoutParams(mainActivity.textHeight * 2, mainActivity.textHeight * 2, 0, 0));

			last_img.setTranslationX((shangla_view.getLayoutParams().width - mainActivity.textHeight * 2) / 2);

			last_img.setTranslationY((shangla_view.getLayoutParams().height - mainActivity.textHeight * 2) / 2);
			last_la = new TextView(mainActivity);

			mainActivity.createText_3(last_la, "继续往下拉", -2, (int) (mainActivity.textHeight * 1.3), Gravity.CENTER, this.shangla_view, false, false);

			last_la.setTextColor(getResources().getColor(R.color.qianhuise_overlay));

			last_la.setLayoutParams(new AbsoluteLayout.LayoutParams(mainActivity.getRealWidth(last_la), mainActivity.getRealHeight(last_la), 0, 0));
			last_la.setTranslationY(last_img.getTranslationY() + last_img.getLayoutParams().height + mainActivity.textHeight / 2);
			last_la.setTranslationX((shangla_view.getLayoutParams().width - last_la.getLayoutParams().width) / 2);
			// Shrinks the footer to end textHeight / 4 below the label; it stays invisible, so
			// only its height reserves room at the bottom.
			shangla_view.setLayoutParams(new AbsoluteLayout.LayoutParams(shangla_view.getLayoutParams().width, (int) last_la.getTranslationY() + last_la.getLayoutParams().height + mainActivity.textHeight / 4, 0, 0));
			shangla_view.setVisibility(View.INVISIBLE);
		}
		endnormal(sub_scroll);
	}

	/**
	 * Sets content height to the larger of the last child's bottom and viewport plus header, so
	 * the header can always be scrolled off: with viewport 1000 and header 180 the content is at
	 * least 1180, allowing scrollY 180. Then animates scrollY to sub_scroll.
	 */
	public void endnormal(float sub_scroll)

	{
		View check_last_view = content_liner.getChildAt(content_liner.getChildCount() - 1);
		if (check_last_view.getTranslationY() + check_last_view.getLayoutParams().height < getLayoutParams().height + xiala_view.getLayoutParams().height)

		{
			content_liner.setLayoutParams(new LinearLayout.LayoutParams(content_liner.getLayoutParams().width, getLayoutParams().height + xiala_view.getLayoutParams().height));
		}
		else

		{
			content_liner.setLayoutParams(new LinearLayout.LayoutParams(content_liner.getLayoutParams().width, (int) check_last_view.getTranslationY() + check_last_view.getLayoutParams().height));
		}
	
		AnimatorSet other_huoyuandonghua2 = new AnimatorSet();
		ObjectAnimator other_ymove_be = ObjectAnimator.ofInt(this, "scrollY", getScrollY(), (int) sub_scroll);
		other_ymove_be.setDuration(tt);
		other_huoyuandonghua2.play(other_ymove_be);
		other_huoyuandonghua2.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Enables onScrollChanged and clears the pending flag only after the first
				// positioning is done, so the animation itself triggers no header effects.
				show = true;
				orScroll = false;
				tt = 500;
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		// Stops any running dot loop now that the request has finished.
		qingqiustop = true;
		other_huoyuandonghua2.start();

	}

	public void endnormal_message(float sub_scroll)

	{
		// Sets the scroll position after a 10 ms delay instead of at once; orScroll is cleared
		// right away.
		postDelayed(new Runnable()

		{
			public void run()

			{
				scrollTo(0, (int) sub_scroll);

			}
		}, 10);
		orScroll = false;

	}

	/**
	 * Only clears the pending flag; the scroll position is left as it is.
	 */
	public void endnormal_huancun(float sub_scroll)

	{
		orScroll = false;
	
	}

	/**
	 * The for loop removes the child at a rising index while the count shrinks, so each pass
	 * removes every other child; the while loop repeats until none remain. With A, B, C, D the
	 * first pass removes A and C, the next B, the last D.
	 */
	public void DeleteAllByScroll(AbsoluteLayout ab)

	{
		if (ab != null && !ab.equals(null))

			while (ab.getChildCount() > 0)

				for (int i = 0; i < ab.getChildCount(); i++)

					ab.removeViewAt(i);

	}

	/**
	 * Runs on release. An overscroll into the header animates back over 300 ms to scrollY equal to
	 * the header height; an overscroll past the footer's top moves back by that overshoot, leaving
	 * textHeight / 2 of footer visible.
	 */
	public void endScroll() {
		selfPoint = new Point(getScrollX(), getScrollY());

		endDown = true;
		startDown = true;
		if (orMove == true) {
			orMove = false;
			if (getScrollY() <= xiala_view.getLayoutParams().height) {
				AnimatorSet other_huoyuandonghua2 = new AnimatorSet();
				ObjectAnimator other_ymove_be = ObjectAnimator.ofInt(this, "scrollY", getScrollY(), xiala_view.getLayoutParams().height);
				other_ymove_be.setDuration(300);
				other_huoyuandonghua2.play(other_ymove_be);
				other_huoyuandonghua2.start();
			} else if (shangla_view != null && !shangla_view.equals(null)) {
				if (getScrollY() + getLayoutParams().height >= shangla_view.getTranslationY()) {
					// kk is how far the viewport bottom passed the footer top: with scrollY 2000,
					// viewport 1000 and footer top 2950, kk = 50 and the target is 1950 +
					// textHeight / 2.
					float kk = getScrollY() + getLayoutParams().height - shangla_view.getTranslationY();
					AnimatorSet other_huoyuandonghua2 = new AnimatorSet();
					ObjectAnimator other_ymove_be = ObjectAnimator.ofInt(this, "scrollY", getScrollY(), (int) (getScrollY() - kk + mainActivity.textHeight / 2));
					other_ymove_be.setDuration(300);
					other_huoyuandonghua2.play(other_ymove_be);
					other_huoyuandonghua2.start();
				}
			}
		}

		// Within one textHeight of the header edge, a second smooth scroll after 10 ms covers
		// releases close to but outside the header, and resets the dots.
		if (getScrollY() <= (xiala_view.getLayoutParams().height + mainActivity.textHeight)) {
			postDelayed(new Runnable() {
				public void run() {
					SY_shouyescroll.this.smoothScrollTo(0, xiala_view.getLayoutParams().height);
					resetheader();
				}
			}, 10);
		}
		// An armed refresh or load removes the footer and sets orScroll, so no second one starts
		// until an endnormal variant clears it.
		if (orStart == true && orScroll == false) {
			if (shangla_view != null && !shangla_view.equals(null))
				content_liner.removeView(shangla_view);
			orStart = false;
			orScroll = true;
		} else if (orLast == true && orScroll == false)

		{

			if (shangla_view != null && !shangla_view.equals(null)) {
				if (shangla_view != null && !shangla_view.equals(null)) {
					content_liner.removeView(shangla_view);
				}
				orScroll = true;

			}
		}
	}
}
