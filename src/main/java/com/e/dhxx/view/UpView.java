/*
 * Builds a page's top bar (a tinted backdrop, a back icon with a larger transparent tap target
 * over it, and a centred title) and closes pages pushed onto the activity's panearr stack.
 * createComponent registers the page on that stack and makes this bar the page's touch listener,
 * so both the back tap and a left-edge swipe end in close(). close pops the stack, runs cleanup
 * chosen by the page's concrete type, then hides any progress view and animates the page out. The
 * bar's layout params must be set before either create method runs, since every size and offset is
 * read from getLayoutParams().
 */
package com.e.dhxx.view;

import android.annotation.SuppressLint;
import android.graphics.PointF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.e.dhxx.MainActivity;
import com.e.dhxx.PiLiangJiSuanActivity;
import com.e.dhxx.R;
import com.e.dhxx.donghua.SY_anminate;
import com.e.dhxx.scroll.SY_coustomscroll;
import com.e.dhxx.view.gongju.jisuan.JiSuanPiLiangPane;
import com.e.dhxx.view.gongju.jisuan.JiSuanSubView;
import com.e.dhxx.view.kechen.KeChenXiangView;
import com.e.dhxx.view.kechen.ShiPinGuanKanView;
import com.e.dhxx.view.shouye.jiaoliuquan.AllHuiFuView;
import com.e.dhxx.view.shouye.jiaoliuquan.JiaoLiuQuanView;
import com.e.dhxx.view.shouye.jiaoliuquan.PingLunView;
import com.e.dhxx.view.shouye.zhishiku.ZhiShiKuSubView;
import com.e.dhxx.view.wode.bianji.GeRenZiLiaoView;
import com.e.dhxx.view.wode.liuyan.UserLiuYanView;
import com.e.dhxx.view.wode.shoucang.ShouCangView;

/**
 * Describe:公用的标题 和返回按钮 加了遮罩附加页面
 * 
 */
@SuppressLint("ClickableViewAccessibility")
public class UpView extends AbsoluteLayout implements View.OnTouchListener{

	/**
	 * Host activity; supplies the size units (textHeight, bigfontsize), the panearr page stack and
	 * the view-building helpers.
	 */
	private MainActivity mainActivity;
	public TextView textView;
	/**
	 * Full-size tinted background, sized from the bar's layout params at the moment
	 * createComponent runs.
	 */
	public View view1;

	/**
	 * Re-centres the title after new text, since its measured height may change; the width stays
	 * fixed at eight textHeight units.
	 */
	public void setTitle(String str) {
		textView.setText(str);
		textView.setLayoutParams(new LayoutParams(mainActivity.textHeight * 8, mainActivity.getRealHeight(textView), 0, 0));
		// For example, a 1080-wide bar with textHeight 60 gives a 480-wide title shifted (1080 -
		// 480) / 2 = 300 to the right.
		textView.setTranslationX((getLayoutParams().width - textView.getLayoutParams().width) / 2);
		textView.setTranslationY((getLayoutParams().height - textView.getLayoutParams().height) / 2);

	}

	public ImageView imageView;
	/**
	 * Visibility applied to the back icon; set it before createComponent. Anything but VISIBLE
	 * also makes close() return at once, so the page cannot be dismissed through this bar.
	 */
	public int showback = View.VISIBLE;
	/**
	 * The page this bar belongs to: the one close() removes and the one the swipe drags.
	 */
	private ViewGroup view;

	public UpView(MainActivity mainActivity) {
		super(mainActivity);
		this.mainActivity = mainActivity;

	}

	/**
	 * The page is pushed on panearr before any layout work, and the bar's layout params must
	 * already exist.
	 */
	public void createComponent(String title, final ViewGroup parent) {
		mainActivity.panearr.add(parent);

		this.view = parent;
		// Swipe-back is detected on the page itself, not on the bar.
		this.view.setOnTouchListener(this);

		view1 = new View(mainActivity);
		addView(view1, getLayoutParams().width, getLayoutParams().height);
		view1.setBackgroundColor(getResources().getColor(R.color.qianlan_overlay));

		//返回按钮
		imageView = new ImageView(mainActivity);
		addView(imageView, mainActivity.textHeight, mainActivity.textHeight);
		mainActivity.createImage(imageView, "img/icon_back_default.png", false);
		imageView.setTranslationX(mainActivity.textHeight / 2);
		imageView.setTranslationY((getLayoutParams().height - imageView.getLayoutParams().height) / 2);
		imageView.setVisibility(showback);
		// A hidden icon is also disabled so it takes no clicks.
		if (showback != View.VISIBLE) {
			imageView.setEnabled(false);
		}

		//标题
		textView = new TextView(mainActivity);
		mainActivity.createText_3(textView, title, mainActivity.textHeight * 8, mainActivity.bigfontsize, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, this, false, false);
		textView.setLayoutParams(new LayoutParams(mainActivity.textHeight * 8, mainActivity.getRealHeight(textView), 0, 0));
		textView.setTranslationX((getLayoutParams().width - textView.getLayoutParams().width) / 2);
		textView.setTranslationY((getLayoutParams().height - textView.getLayoutParams().height) / 2);
		textView.setTextColor(getResources().getColor(R.color.white_overlay));

		//关闭按钮
		View view2 = new View(mainActivity);
		// A square twice textHeight, left-aligned with the icon, so the tap area is larger than
		// the icon it covers.
		addView(view2, mainActivity.textHeight * 2, mainActivity.textHeight * 2);
		view2.setTranslationX(imageView.getTranslationX());
		view2.setTranslationY((getLayoutParams().height - view2.getLayoutParams().height) / 2);

		view2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				close(true);
			}
		});

		// The height is fixed to 2.5 textHeight only after the children are placed, so view1 and
		// the vertical offsets above use the height the bar had on entry.
		setLayoutParams(new LayoutParams(getLayoutParams().width, (int) (mainActivity.textHeight * 2.5), 0, 0));

	}

	/**
	 * 编辑页面的公共标题
	 * 
	 * @param title
	 * @param parent
	 * @param tv
	 */
	public void createComponentedit(String title, final ViewGroup parent, final TextView tv) {
		// Unlike createComponent, the backdrop and icon are held in locals, so the view1 and
		// imageView fields are not assigned here and no swipe listener is attached to the page.
		View view1 = new View(mainActivity);
		addView(view1, getLayoutParams().width, getLayoutParams().height);
		view1.setBackgroundColor(getResources().getColor(R.color.qianlan_overlay));

		//返回按钮
		ImageView imageView = new ImageView(mainActivity);
		addView(imageView, mainActivity.textHeight / 2, mainActivity.textHeight / 2);
		mainActivity.createImage(imageView, "img/icon_back_default.png", false);
		imageView.setTranslationX(mainActivity.textHeight / 2);
		imageView.setTranslationY((getLayoutParams().height - imageView.getLayoutParams().height) / 2);

		//标题
		textView = new TextView(mainActivity);
		// The title uses a 1.3 textHeight font and its own measured width instead of a fixed
		// eight-unit width.
		mainActivity.createText_3(textView, title, -2, (int) (mainActivity.textHeight * 1.3), Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, this, false, false);
		textView.setLayoutParams(new LayoutParams(mainActivity.getRealWidth(textView), mainActivity.getRealHeight(textView), 0, 0));
		textView.setTranslationX((getLayoutParams().width - textView.getLayoutParams().width) / 2);
		textView.setTranslationY((getLayoutParams().height - textView.getLayoutParams().height) / 2);
		textView.setTextColor(getResources().getColor(R.color.white_overlay));

		//关闭按钮
		View view2 = new View(mainActivity);
		addView(view2, mainActivity.textHeight * 2, mainActivity.textHeight * 2);
		view2.setTranslationX(imageView.getTranslationX());
		view2.setTranslationY((getLayoutParams().height - view2.getLayoutParams().height) / 2);

		view2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// This only animates the page out and hides the keyboard; it neither pops panearr
				// nor runs the per-type cleanup in close().
				new SY_anminate(mainActivity).zuoyou_close(parent, false);
				mainActivity.hiddenBordkey();
			}
		});

		// Here the page is pushed last, after the bar is built.
		mainActivity.panearr.add(parent);

	}

	/**
	 * Where the current swipe began, in the page's own coordinates; null while a gesture is being
	 * ignored.
	 */
	private PointF startPoint;

	/**
	 * 关闭当前页面并移出页面栈
	 * 
	 * @param keymissed true 时用 zuoyou_close 动画关闭，否则用 zuoyou_close2
	 */
	public void close(boolean keymissed) {
		// A hidden back icon marks the page as not closable.
		if (imageView.getVisibility() != View.VISIBLE) {
			return;
		}

		mainActivity.hiddenBordkey();//收起软键盘
		// The stack top is taken to be this page and is popped before any per-type handling.
		if (mainActivity.panearr.size() > 0) {
			mainActivity.panearr.remove(mainActivity.panearr.size() - 1);
		}

		if (view instanceof JiSuanPiLiangPane) {
			// The batch pane lives in its own activity, so finishing that activity takes the place
			// of the progress hiding and animation below.
			PiLiangJiSuanActivity activity = (PiLiangJiSuanActivity) ((JiSuanPiLiangPane) view).getContext();
			activity.finish();
			return;
		} else if (view instanceof ShiPinGuanKanView) {
			((ShiPinGuanKanView) view).movieView.stopAv();
			for (int i = 0; i < ((ShiPinGuanKanView) view).movieViews.size(); i++) {
				((ShiPinGuanKanView) view).movieViews.get(i).removeSubMovie();
			}
			// On leaving playback the parent page is rebuilt, or its list is reloaded from page 1
			// with the refresh flag set on the current tab's scroll.
			if (((ShiPinGuanKanView) view).supview instanceof KeChenXiangView) {
				mainActivity.keChenXiangView.createComponent(mainActivity.keChenXiangView.xiangjs);
			} else if (((ShiPinGuanKanView) view).supview instanceof ShouCangView) {
				((SY_coustomscroll) ((ShouCangView) ((ShiPinGuanKanView) view).supview).sy_previewscroll.scroll_arr.get(((ShouCangView) ((ShiPinGuanKanView) view).supview).tag)).shuaxin = true;
				((ShouCangView) ((ShiPinGuanKanView) view).supview).page = 1;
				((ShouCangView) ((ShiPinGuanKanView) view).supview).httprequest();
			}
		} else if (view instanceof AllHuiFuView) {
			for (int i = 0; i < ((AllHuiFuView) view).movieViews.size(); i++) {
				((AllHuiFuView) view).movieViews.get(i).removeSubMovie();
			}
			// Only the first non-null view in this chain gets its media recreated.
			if (mainActivity.shiPinGuanKanView != null) {
				mainActivity.shiPinGuanKanView.createMovie();
			} else if (mainActivity.zhiShiKuSubView != null) {
				mainActivity.zhiShiKuSubView.createMovie();
			} else if (mainActivity.userLiuYanView != null) {
				mainActivity.userLiuYanView.createMovie();
			} else if (mainActivity.userLiuYanView != null) {
				mainActivity.userLiuYanView.createMovie();
			} else if (mainActivity.jiaoLiuQuanView != null) {
				mainActivity.jiaoLiuQuanView.createMovie();
			} else if (((AllHuiFuView) view).jiSuanJieSaoPane != null) {
				((AllHuiFuView) view).jiSuanJieSaoPane.createMovie();
			}
		} else if (view instanceof JiaoLiuQuanView) {
			for (int i = 0; i < ((JiaoLiuQuanView) view).movieViews.size(); i++) {
				((JiaoLiuQuanView) view).movieViews.get(i).removeSubMovie();
			}
		} else if (view instanceof ZhiShiKuSubView) {
			for (int i = 0; i < ((ZhiShiKuSubView) view).movieViews.size(); i++) {
				((ZhiShiKuSubView) view).movieViews.get(i).removeSubMovie();
			}
		} else if (view instanceof JiSuanSubView) {
			// Both sub-panes are optional, so each is null-checked before its media or scroll is
			// released.
			if (((JiSuanSubView) view).jiSuanJieSaoPane != null) {
				for (int i = 0; i < ((JiSuanSubView) view).jiSuanJieSaoPane.movieViews.size(); i++) {
					((JiSuanSubView) view).jiSuanJieSaoPane.movieViews.get(i).removeSubMovie();
				}
			}
			if (((JiSuanSubView) view).jiSuanPane != null&&((JiSuanSubView) view).jiSuanPane.sy_previewscroll != null) {
				((JiSuanSubView) view).jiSuanPane.sy_previewscroll.closetime();
			}
		} else if (view instanceof UserLiuYanView) {
			for (int i = 0; i < ((UserLiuYanView) view).movieViews.size(); i++) {
				((UserLiuYanView) view).movieViews.get(i).removeSubMovie();
			}
		} else if (view instanceof PingLunView) {
			// When checkData returns true the page is pushed back onto the stack and stays open,
			// and nothing else runs.
			if (((PingLunView) view).checkData()) {
				mainActivity.panearr.add(view);
				return;
			}
		} else if (view instanceof GeRenZiLiaoView) {
			((GeRenZiLiaoView) view).resetZiLiao(keymissed);
			// The profile page is handed keymissed and nothing else runs here: no progress hiding
			// and no close animation.
			return;
		} else if (view instanceof PdfPane) {
			((PdfPane) view).mSuperFileView.onStopDisplay();
		}
		if (mainActivity.progressView != null) {
			mainActivity.progressView.hide();
		}
		// keymissed only picks the animation: the tap passes true (zuoyou_close), the swipe passes
		// false (zuoyou_close2).
		if (keymissed) {
			new SY_anminate(mainActivity).zuoyou_close(view, true);
		} else {
			new SY_anminate(mainActivity).zuoyou_close2(view, true);
		}
	}

	/**
	 * Returns true for every event, so this listener consumes all touches that reach the page.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The down point is read with getX, in page coordinates, while the move and up checks
		// compare it with getRawX, in screen coordinates.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			startPoint = new PointF(event.getX(), event.getY());
			// A touch-down anywhere but the left strip (wider than textHeight / 4) is consumed
			// here, and the rest of its gesture is ignored; a strip touch continues into the
			// checks below.
			if (startPoint.x > mainActivity.textHeight / 4) {
				startPoint = null;
				return true;
			}
		}
		// Moves and ups after a rejected down are swallowed without effect.
		if (startPoint == null) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// The page shifts right by the distance in either direction, so dragging left also
			// moves it right.
			if (startPoint.x < event.getRawX()) {
				view.setTranslationX(event.getRawX() - startPoint.x);
			} else {
				view.setTranslationX(startPoint.x - event.getRawX());
			}
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// With textHeight 60: down at x 10 (inside the 15-wide strip), then up at raw x 200
			// gives 190 > 180 and closes; up at raw x 150 gives 140 and snaps back.
			if (Math.abs(startPoint.x - event.getRawX()) > mainActivity.textHeight * 3) {
				close(false);
			} else {
				// Animates the page back to its resting position.
				new SY_anminate(mainActivity).zuoyou_reset(view, true);
			}
		}
		return true;

	}
}
