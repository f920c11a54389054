/*
 * Shows a share screen that snapshots the current window into a bitmap, previews it, and sends
 * that bitmap as an image message through the WeChat SDK, to chat or timeline, or through the
 * Alipay SDK. createComponent must run first, because it captures bmp, which the preview and both
 * click listeners read. Before handing the request to the SDK, each listener writes the channel
 * ("wx" or "ap") and mainActivity.userphone into the shared Constants.fenxiangjson. The layout is
 * a title bar at the top, the preview below it, and a button row near the bottom, and the preview
 * height is set to fill the space between them.
 */
package com.e.dhxx.view.shouye.jiaoliuquan;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.share.sdk.openapi.APImageObject;
import com.alipay.share.sdk.openapi.APMediaMessage;
import com.alipay.share.sdk.openapi.SendMessageToZFB;
import com.e.dhxx.Constants;
import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.Util;
import com.e.dhxx.scroll.SY_coustombtn;
import com.e.dhxx.view.UpView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

/**
 * Returning true from onTouch keeps touches from reaching views underneath this full-screen layer.
 */
public class FenXiangView extends AbsoluteLayout implements View.OnTouchListener {

	private MainActivity mainActivity;
	private UpView upView;
	/**
	 * Window snapshot taken in createComponent and shared by the preview and both share listeners.
	 */
	private Bitmap bmp;
	
	private ImageView imageView;
	public FenXiangView(MainActivity m) {
		super(m);
		this.mainActivity=m;
		
		this.setBackgroundColor(getResources().getColor(R.color.white_overlay));
		this.setOnTouchListener(this);
		this.setClipChildren(true);
	}
	public void createComponent(){
		
		upView=new UpView(mainActivity);
		this.addView(upView,mainActivity.mainw,(int) (mainActivity.textHeight*2.2));
		upView.createComponent("分享", this);
		
		// The decor view's drawing cache is enabled only long enough to read it and is then
		// switched off again; if no cache is produced, bmp stays null.
		mainActivity.getWindow().getDecorView().setDrawingCacheEnabled(true);
		Bitmap cache = mainActivity.getWindow().getDecorView().getDrawingCache();
		bmp = cache == null ? null : Bitmap.createBitmap(cache);
		mainActivity.getWindow().getDecorView().setDrawingCacheEnabled(false);
		
		
		imageView=new ImageView(mainActivity);
		// Width leaves bordertop*2 on each side, matching the translationX below; the 2/3-screen
		// height is only provisional and is replaced once the button row is measured.
		this.addView(imageView,mainActivity.mainw-mainActivity.bordertop*4,mainActivity.mainh/3*2);
		imageView.setTranslationX(mainActivity.bordertop*2);
		imageView.setTranslationY(upView.getLayoutParams().height);
		mainActivity.createImageByBitmap(bmp, imageView);
		
		LinearLayout linearLayout=new LinearLayout(mainActivity);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setGravity(Gravity.CENTER);
		this.addView(linearLayout, mainActivity.mainw, LayoutParams.WRAP_CONTENT);
		TextView textView=new TextView(mainActivity);
		mainActivity.createText_3(textView, "分享到", LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize, Gravity.CENTER, linearLayout, true, false);
		View view1=new View(mainActivity);
		linearLayout.addView(view1, mainActivity.textHeight/2, 1);
		final SY_coustombtn shareBtn1=new SY_coustombtn(mainActivity);
		linearLayout.addView(shareBtn1, mainActivity.textHeight*3, mainActivity.textHeight*3);
		// The height returned for the first button is reused for all three, and the second and
		// third also take the first button's width.
		int h=(int) shareBtn1.createUpImgDownlabel_forwode("img/wlogon.png", "微信朋友", mainActivity.textHeight*3);
		shareBtn1.setLayoutParams(new LinearLayout.LayoutParams(shareBtn1.getLayoutParams().width, h));
		View view2=new View(mainActivity);
		linearLayout.addView(view2, mainActivity.textHeight/2, 1);
		final SY_coustombtn shareBtn2=new SY_coustombtn(mainActivity);
		linearLayout.addView(shareBtn2, mainActivity.textHeight*3, mainActivity.textHeight*3);
		shareBtn2.createUpImgDownlabel_forwode("img/fenpengyou.png", "朋友圈", mainActivity.textHeight*3);
		View view3=new View(mainActivity);
		linearLayout.addView(view3, mainActivity.textHeight/2, 1);
		final SY_coustombtn shareBtn3=new SY_coustombtn(mainActivity);
		linearLayout.addView(shareBtn3, mainActivity.textHeight*3, mainActivity.textHeight*3);
		shareBtn3.createUpImgDownlabel_forwode("img/zlogon.png", "支付宝", mainActivity.textHeight*3);
		shareBtn2.setLayoutParams(new LinearLayout.LayoutParams(shareBtn1.getLayoutParams().width, h));
		shareBtn3.setLayoutParams(new LinearLayout.LayoutParams(shareBtn1.getLayoutParams().width, h));
		// Places the row so its bottom sits textHeight above the screen bottom; with mainh=1920,
		// textHeight=60 and a 240-px row, y=1620.
		linearLayout.setTranslationY(mainActivity.mainh-mainActivity.textHeight-mainActivity.getRealHeight(linearLayout));
		// Preview height is mainh - row - 2*textHeight - title; with the numbers above and a
		// 132-px title (60*2.2) that is 1428, so the preview ends at 1560 and leaves a textHeight
		// gap above the row.
		imageView.setLayoutParams(new AbsoluteLayout.LayoutParams(imageView.getLayoutParams().width, (int) (mainActivity.mainh-mainActivity.getRealHeight(linearLayout)-mainActivity.textHeight*2-upView.getLayoutParams().height), 0, 0));
		shareBtn1.setTag("0");
		shareBtn2.setTag("1");
		shareBtn1.setOnClickListener(new WeChatShareClickListener());
		shareBtn2.setOnClickListener(new WeChatShareClickListener());
		shareBtn3.setOnClickListener(new AlipayShareClickListener());
	}
	/**
	 * Prefixes the current time in milliseconds with type; a null type yields only the timestamp.
	 */
	private String buildTransaction(final String type) {

		if(type == null){
			return String.valueOf(System.currentTimeMillis());
		}else{
			return type + System.currentTimeMillis();
		}
	}
	
	private boolean isAlipayIgnoreChannel() {
		// Version 101 and above counts as ignoring the channel, and only below that does the
		// request get an explicit scene.
		if(mainActivity.aliapi.getZFBVersionCode() >= 101) {
			return true;
		}
		return false;
	}
	class AlipayShareClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Any exception is caught and printed, so a failed share gives the user no feedback.
			try {
				APImageObject imgObj = new APImageObject(bmp);
				
			    APMediaMessage msg = new APMediaMessage();
			    msg.mediaObject = imgObj;
			    
				SendMessageToZFB.Req req = new SendMessageToZFB.Req();
				req.message = msg;
				req.transaction = buildTransaction("image");
				
				if(bmp.isRecycled()){
	  				  bmp.recycle();
	  			  }
				if(!isAlipayIgnoreChannel()) {
					req.scene = 0;
				}
				// Records the channel and phone before sendReq, so the values are set even if the
				// send does not complete.
				Constants.fenxiangjson.put("type", "ap");
				Constants.fenxiangjson.put("phone", mainActivity.userphone);
				mainActivity.aliapi.sendReq(req);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	class WeChatShareClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			try {
				WXImageObject imgObj = new WXImageObject(bmp);
				
				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = imgObj;
				
				
				// The thumbnail is forced to 150x300 whatever the snapshot's aspect ratio.
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 300, true);
				
				if(bmp.isRecycled()){
	  				  bmp.recycle();
	  			  }
				msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("img");
				req.message = msg;
				// Tag "1" sends to the timeline; any other tag, here "0", sends to a chat session.
				req.scene = v.getTag().toString().equals("1")?SendMessageToWX.Req.WXSceneTimeline:SendMessageToWX.Req.WXSceneSession;
				Constants.fenxiangjson.put("type", "wx");
				Constants.fenxiangjson.put("phone", mainActivity.userphone);
				mainActivity.api.sendReq(req);
			} catch(Exception e) {
				e.printStackTrace();
			}

		}
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
