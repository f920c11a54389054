package com.e.dhxx.logon;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.http.ImageRequest;

/**
 * 版权信息
 */
public class SY_banquan extends AbsoluteLayout implements View.OnTouchListener  {
	private MainActivity mainActivity;
	public SY_banquan(MainActivity mainActivity) {
		super(mainActivity);
		this.mainActivity = mainActivity;
		this.setBackgroundColor(getResources().getColor(R.color.white_overlay));
		this.setOnTouchListener(this);
	}

	public void createComponent() {
		// 图标
		ImageRequest imageView = new ImageRequest(mainActivity);
		mainActivity.createImage(imageView, "img/icon-60.png", false);
		this.addView(imageView, new AbsoluteLayout.LayoutParams(mainActivity.textHeight, mainActivity.textHeight, 0, 0));
		imageView.setTranslationX((mainActivity.mainw - imageView.getLayoutParams().width) / 2);
		// The icon's top sits four text heights above the screen bottom, for example 1920 - 4 × 80
		// = 1600.
		imageView.setTranslationY(mainActivity.mainh - mainActivity.textHeight * 4);
		
		TextView textView = new TextView(mainActivity);
		mainActivity.createText_3(textView, "Example Software Ltd.", LayoutParams.WRAP_CONTENT, mainActivity.smallfontsize,
				Gravity.CENTER, SY_banquan.this, false, false);
		textView.setLayoutParams(new AbsoluteLayout.LayoutParams(mainActivity
				.getRealWidth(textView), mainActivity.getRealHeight(textView),
				0, 0));
		// The text's bottom edge sits 1.3 text heights above the screen bottom: mainh 1920 and
		// textHeight 80 give 1920 - 104 - text height.
		textView.setTranslationY(mainActivity.mainh
				- (int) (mainActivity.textHeight * 1.3)
				- textView.getLayoutParams().height);
		textView.setTranslationX((mainActivity.mainw - textView
				.getLayoutParams().width) / 2);
		textView.setTextColor(getResources().getColor(R.color.shenhuise_overlay));
		
		// INVISIBLE rather than GONE keeps the icon's place in the layout but draws nothing.
		imageView.setVisibility(View.INVISIBLE); 
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		mainActivity.hiddenBordkey();
		return true;
	}
}
