/*
 * Builds a full-screen membership payment overlay with a header, a scrolling area and a fixed
 * bottom bar showing the total and a pay button. The scrolling area holds the user's avatar, name
 * and membership status, a carousel of price plans, info blocks, a privilege grid and an FAQ.
 * createComponent lays out the fixed parts and posts a request whose callback name,
 * "GetVipChongZhiInfo", matches the method here that fills in the server-driven content. Tapping
 * pay runs dingdanyuding, and createDingDan then starts WeChat or Alipay payment. vipChongZhi and
 * HuiYuanChongZhi record the recharge, update mainActivity.vip and close the view. These steps
 * share state through the static Constants.payinfo object.
 */
package com.e.dhxx.view.zhifu;

import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.e.dhxx.Constants;
import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.donghua.SY_anminate;
import com.e.dhxx.http.ImageRequest;
import com.e.dhxx.http.RoundImageView;
import com.e.dhxx.http.SY_zhuyemessage;
import com.e.dhxx.scroll.SY_coustomscroll;
import com.e.dhxx.scroll.SY_previewscroll;
import com.e.dhxx.view.UpView;
import com.e.dhxx.view.kechen.KeChenXiangView;
import com.e.dhxx.view.wode.WodeView;
import com.e.dhxx.view.zhifu.alipay.AliPay;
import com.e.dhxx.view.zhifu.weixinpay.WeiPay;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every touch on this overlay is consumed, because onTouch always returns true, so taps on its
 * empty areas never reach the screens underneath it.
 */
public class HuiYuanZhiFuView extends AbsoluteLayout implements View.OnTouchListener {
	private MainActivity mainActivity;

	public HuiYuanZhiFuView(MainActivity ac) {
		super(ac);
		mainActivity = ac;
		// Registering itself as touch listener is what makes the overlay block input to views
		// below.
		setOnTouchListener(this);
		setBackgroundColor(getResources().getColor(R.color.qianhuise_overlay));
	}

	/**
	 * Holds all scrolling content; children are added to its content_liner and positioned by
	 * translation rather than by layout order.
	 */
	public SY_coustomscroll scrollView;

	/**
	 * 1.初始化
	 *
	 */
	public void createComponent()
	{
		UpView upView = new UpView(mainActivity);
		// The header height is 2.2 text heights; later offsets subtract part of this so the scroll
		// area overlaps the header's bottom edge.
		addView(upView, mainActivity.mainw, (int)(mainActivity.textHeight*2.2));
		String imgurl = "";
		// vip is a string that is "false" for non-members; otherwise GetVipChongZhiInfo parses it
		// as a millisecond timestamp, so only the title and badge image differ here.
		if(mainActivity.vip.equals("false"))
		{
			upView.createComponent("会员充值", this);
			imgurl = "img/chongzhi.png";
		}else
		{
			upView.createComponent("会员续费", this);
			imgurl = "img/vip.png";
		}
		upView.imageView.setColorFilter(getResources().getColor(R.color.white_overlay));
		upView.view1.setBackgroundColor(getResources().getColor(R.color.qianlan_overlay));

		scrollView  = new SY_coustomscroll(mainActivity,0, this);
		// getLayoutParams() on this view must already be set by the caller before createComponent
		// runs, otherwise this line fails; the scroll height is this view's height minus the
		// header.
		addView(scrollView, mainActivity.mainw, getLayoutParams().height-upView.getLayoutParams().height);
		scrollView.createComponent(this, false);
		// Shifting up by half a text height makes the blue scroll background tuck under the
		// header.
		scrollView.setTranslationY(upView.getLayoutParams().height-mainActivity.textHeight/2);
		scrollView.setBackgroundColor(getResources().getColor(R.color.qianlan_overlay));

		// A fixed band of the same blue behind the header's bottom, so the colour stays continuous
		// where the scroll view overlaps it.
		View bk_v = new View(mainActivity);
		addView(bk_v, mainActivity.mainw, mainActivity.textHeight*5);
		bk_v.setBackgroundColor(getResources().getColor(R.color.qianlan_overlay));
		bk_v.setTranslationY(upView.getLayoutParams().height-mainActivity.textHeight);

		View bk_v1 = new View(mainActivity);
		// Placeholder size only; the height is replaced further down, once the avatar position is
		// known, so the band covers the whole profile area.
		scrollView.content_liner.addView(bk_v1, mainActivity.mainw, mainActivity.textHeight*5);
		bk_v1.setBackgroundColor(getResources().getColor(R.color.qianlan_overlay));

		imageView = new ImageView(mainActivity);
		scrollView.content_liner.addView(imageView, mainActivity.mainw, mainActivity.textHeight*5);
		mainActivity.createImage(imageView, "img/PNG2020050291376547.png", false);

		RoundImageView head_img = new RoundImageView(mainActivity, null, mainActivity.textHeight/2);
		head_img.setType(0);
		// An empty avatar path falls back to a bundled image; otherwise the avatar is loaded from
		// the stored path.
		if(mainActivity.usertouxiang.equals(""))
		{
			mainActivity.createImage(head_img, "img/rentou.png", false);
		}else
		{
			head_img.readDH_Headerimg(mainActivity.usertouxiang);
		}
		scrollView.content_liner.addView(head_img,mainActivity.textHeight*3, mainActivity.textHeight*3);
		head_img.setTranslationX(mainActivity.textHeight*2);
		// The avatar is placed one text height below the scroll view's pull-down header.
		head_img.setTranslationY(mainActivity.textHeight+scrollView.xiala_view.getLayoutParams().height);

		TextView txt_nicketv = new TextView(mainActivity);
		String nicket = mainActivity.username;
		if(nicket.equals(""))
		{
			// The phone is masked by keeping characters 0–2 and everything from index 7, so an
			// 11-digit number keeps its first 3 and last 4 digits. A number shorter than 7
			// characters throws here.
			String phone = mainActivity.userphone.substring(0, 3)+"****"+mainActivity.userphone.substring(7);
			mainActivity.createText_3(txt_nicketv, phone, LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize, Gravity.CENTER, scrollView.content_liner, false, false);
		}else
		{
			mainActivity.createText_3(txt_nicketv, nicket, LayoutParams.WRAP_CONTENT, mainActivity.bigfontsize, Gravity.CENTER, scrollView.content_liner, false, false);
		}
		ImageView viptv = new ImageView(mainActivity);
		scrollView.content_liner.addView(viptv, mainActivity.textHeight, mainActivity.textHeight/2);
		mainActivity.createImage(viptv, imgurl, false);

		txt_nicketv.setTranslationX(head_img.getTranslationX() + head_img.getLayoutParams().width+mainActivity.textHeight/2);
		txt_nicketv.setTextColor(getResources().getColor(R.color.white_overlay));

		// The subtitle starts empty; its text is only set by GetVipChongZhiInfo, so its measured
		// height at this point is that of empty text.
		subtitleView = new TextView(mainActivity);
		mainActivity.createText_3(subtitleView, "", LayoutParams.WRAP_CONTENT, mainActivity.smallfontsize, Gravity.CENTER, scrollView.content_liner, false, false);
		subtitleView.setTextColor(getResources().getColor(R.color.shangwu));
		subtitleView.setTranslationX(txt_nicketv.getTranslationX());

		float ccy = mainActivity.getRealHeight(txt_nicketv)+mainActivity.getRealHeight(subtitleView)+ mainActivity.textHeight/2;

		cy = head_img.getTranslationY()+(head_img.getLayoutParams().height-ccy)/2;
		txt_nicketv.setTranslationY(cy);
		subtitleView.setTranslationY(cy+mainActivity.textHeight/2+mainActivity.getRealHeight(txt_nicketv));

		// Both branches place the badge right after the name on the same line.
		if(mainActivity.vip.equals("false"))
		{
			viptv.setTranslationY(txt_nicketv.getTranslationY());
			viptv.setTranslationX(txt_nicketv.getTranslationX()+mainActivity.getRealWidth(txt_nicketv));

		}else
		{
			viptv.setTranslationY(txt_nicketv.getTranslationY());
			viptv.setTranslationX(txt_nicketv.getTranslationX()+mainActivity.getRealWidth(txt_nicketv));
		}

		// cy now marks the avatar bottom plus one text height, and is used as the height of the
		// blue profile band.
		cy = head_img.getTranslationY()+mainActivity.textHeight+head_img.getLayoutParams().height;
		bk_v1.setLayoutParams(new LayoutParams(mainActivity.mainw, (int)cy,0,0));
		// The banner height is the width divided by 3.41; for a width of 1080 this gives 316 after
		// int truncation.
		imageView.setLayoutParams(new LayoutParams(mainActivity.mainw, (int)(mainActivity.mainw/3.41),0,0));
		bk_v1.setTranslationY(upView.getLayoutParams().height-mainActivity.textHeight/2);
		imageView.setTranslationY(upView.getLayoutParams().height-mainActivity.textHeight/2);

		// The bottom bar is two text heights tall and pinned to this view's bottom edge.
		int bvh = 2*mainActivity.textHeight;
		View bv = new View(mainActivity);
		addView(bv, mainActivity.mainw, bvh);
		bv.setBackgroundColor(getResources().getColor(R.color.white_overlay));
		bv.setTranslationY(getLayoutParams().height-bvh);

		TextView textView = new TextView(mainActivity);
		mainActivity.createText_3(textView, "应付：¥", LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize, Gravity.CENTER, this, false, false);
		textView.setTranslationX(mainActivity.textHeight);
		textView.setTranslationY(bv.getTranslationY()+(bvh-mainActivity.getRealHeight(textView))/2);

		pricesumtxt = new TextView(mainActivity);
		mainActivity.createText_3(pricesumtxt, "0.0", LayoutParams.WRAP_CONTENT, mainActivity.bigfontsize, Gravity.CENTER, this, true, false);
		pricesumtxt.setTranslationX(textView.getTranslationX()  +mainActivity.getRealWidth(textView) +mainActivity.textHeight/8);
		// Aligns the bottom of the larger price text with the bottom of the label, so the two sit
		// on one baseline.
		pricesumtxt.setTranslationY(textView.getTranslationY()+mainActivity.getRealHeight(textView)-mainActivity.getRealHeight(pricesumtxt));

		goumai = new TextView(mainActivity);
		mainActivity.createText_3(goumai, "支付", LayoutParams.WRAP_CONTENT, mainActivity.bigfontsize, Gravity.CENTER, this, true, false);
		goumai.setTextColor(getResources().getColor(R.color.shenhuise_overlay));
		goumai.setBackgroundColor(getResources().getColor(R.color.qianhuise_overlay));
		goumai.setLayoutParams(new LayoutParams(mainActivity.textHeight*6,bvh,0,0));
		goumai.setTranslationX(mainActivity.mainw-goumai.getLayoutParams().width);
		goumai.setTranslationY(bv.getTranslationY());
		// The pay button starts disabled with grey colours, so clicks do nothing until something
		// enables it.
		goumai.setEnabled(false);
		goumai.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dingdanyuding();
			}
		});

		// The scroll view is shortened by the bar height so its last content is not hidden behind
		// the bar.
		scrollView.setLayoutParams(new LayoutParams(mainActivity.mainw,scrollView.getLayoutParams().height-bvh,0,0));

		try {
			JSONObject object = new JSONObject();
			// Sends an empty JSON body; the result comes back to GetVipChongZhiInfo. Failures are
			// only printed.
			new SY_zhuyemessage(mainActivity,mainActivity.dir+mainActivity.JLCY,object,this,"GetVipChongZhiInfo", "post").sendMessage(new Message());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Constants.payinfo must already hold "time"; if it does not, getString throws, the exception
	 * is printed and no order request is sent. The entire payinfo is sent as a string, with payfor
	 * forced to "vip".
	 */
	public void dingdanyuding()
	{
		try {
			JSONObject object = new JSONObject();
			Constants.payinfo.put("payfor", "vip");
			object.put("phone", mainActivity.userphone);
			object.put("time", Constants.payinfo.getString("time"));
			object.put("payinfo", Constants.payinfo.toString());
			new SY_zhuyemessage(mainActivity,mainActivity.dir+mainActivity.JLCYDATA,object,this,"createDingDan", "post").sendMessage(new Message());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Runs only when code is "true". With no "subject" in payinfo it returns silently, before any
	 * progress indicator appears. The server's message becomes createtime.
	 */
	public void createDingDan(String result)throws Exception
	{
		JSONObject object = new JSONObject(result);
		if(object.getString("code").equals("true"))
		{
			if(!Constants.payinfo.has("subject"))
			{
				return;
			}
			Constants.payinfo.put("createtime", object.getString("message"));

			mainActivity.progressView.show("正在调用支付");
			// Only the exact value "wxpay" selects WeChat; every other type goes to Alipay. A
			// missing type throws out of this method.
			if(Constants.payinfo.getString("type").equals("wxpay"))
			{
				WeiPay weiPay = new WeiPay(mainActivity);
				Constants.payinfo.put("payfor", "vip");
				weiPay.weixinpay_click();
			}else
			{
				AliPay aliPay = new AliPay(mainActivity);
				Constants.payinfo.put("payfor", "vip");
				aliPay.doAPPay_click();
			}
		}else
		{
			mainActivity.showError(object.getString("message"));
		}
	}

	/**
	 * Sends phone, an empty coupon object ("{}"), time and the full payinfo. The reply is handled
	 * by HuiYuanChongZhi.
	 */
	public void vipChongZhi()
	{
		try {
			JSONObject object = new JSONObject();
			object.put("phone", mainActivity.userphone);
			String youhuijuan = new JSONObject().toString();
			object.put("youhuijuan", youhuijuan);
			object.put("time", Constants.payinfo.getString("time"));
			object.put("payinfo", Constants.payinfo.toString());
			new SY_zhuyemessage(mainActivity,mainActivity.dir+mainActivity.JLCYDATA,object,this,"HuiYuanChongZhi", "post").sendMessage(new Message());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void HuiYuanChongZhi(String result)throws Exception
	{
		JSONObject object = new JSONObject(result);
		if(object.getString("code").equals("true"))
		{
			// On success, message is itself a JSON string holding the new vip value and the reward
			// shown in the animation.
			JSONObject tpobject = new JSONObject(object.getString("message"));
			mainActivity.vip = tpobject.getString("vip");

			// supView decides how the overlay closes and which screen is refreshed. The course
			// page uses zuoyou_close1 and is rebuilt from kechenjson, so kechenjson must be set
			// beforehand.
			if(supView instanceof KeChenXiangView)
			{
				SY_anminate anminate = new SY_anminate(mainActivity);
				anminate.zuoyou_close1(this, true);
				mainActivity.keChenXiangView.createComponent(kechenjson);

			}else 	if(supView instanceof GouMaiView)
			{
				SY_anminate anminate = new SY_anminate(mainActivity);
				anminate.zuoyou_close(this, true);
				((GouMaiView)supView).createComponent();
			}else if(supView instanceof WodeView)
			{
				SY_anminate anminate = new SY_anminate(mainActivity);
				anminate.zuoyou_close(this, true);
				mainActivity.wodeView.readSql();
			}else
			{
				SY_anminate anminate = new SY_anminate(mainActivity);
				anminate.zuoyou_close(this, true);
			}
			mainActivity.jiangLiTeXiaoView.yanshidonghua(supView, tpobject.getString("jiangli"));
		}else
		{
			mainActivity.showError(object.getString("message"));
		}

		// These payinfo fields are removed after both success and error replies, so old order data
		// does not carry into the next payment. An exception thrown earlier in this method skips
		// this cleanup.
		Constants.payinfo.remove("payfor");
		Constants.payinfo.remove("subject");
		Constants.payinfo.remove("total_amount");
		Constants.payinfo.remove("body");
		Constants.payinfo.remove("type");
		Constants.payinfo.remove("time");
		Constants.payinfo.remove("createtime");
		Constants.payinfo.remove("dingdanhao");
	}

	public TextView goumai;
	/**
	 * A shared vertical layout cursor: createComponent leaves it at the profile band bottom, and
	 * GetVipChongZhiInfo moves it to below the subtitle.
	 */
	private float cy;
	private TextView subtitleView;
	public TextView pricesumtxt;
	private ImageView imageView;
	/**
	 * Fills the scroll area in a fixed order: status text, plan carousel, info blocks, privilege
	 * grid, FAQ and bottom spacer. Each block is positioned from the measured bottom of the
	 * previous one.
	 */
	public void GetVipChongZhiInfo(String result)throws Exception
	{
		JSONObject object = new JSONObject(result);
		if(object.getString("code").equals("true"))
		{
			js = new JSONObject(object.getString("message"));


			long viptime = Long.parseLong(js.getString("viptime"));
			String viptxt = "您还不是会员";
			if(!mainActivity.vip.equals("false"))
			{
				// Days left are (vip minus viptime) in milliseconds divided down to whole days
				// with integer division, so 3 days 20 hours shows as 3.
				long vip = Long.parseLong(mainActivity.vip)-viptime;
				viptxt = "距离到期"+vip/1000/60/60/24+"天";
			}
			subtitleView.setText(viptxt);
			subtitleView.setTextColor(getResources().getColor(R.color.black2_overlay));
			cy = subtitleView.getTranslationY()+mainActivity.getRealHeight(subtitleView)+2*mainActivity.textHeight;

			JSONArray arr = new JSONArray(js.getString("arr"));
			// If a response arrives again, the old carousel's timer is stopped and its views are
			// removed before a new carousel is built.
			if(sy_previewscroll!=null)
			{
				sy_previewscroll.closetime();
				mainActivity.DeleteAll(sy_previewscroll, 0);
			}
			sy_previewscroll = new SY_previewscroll(mainActivity);
			scrollView.content_liner.addView(sy_previewscroll, new LayoutParams(
					mainActivity.mainw, 8*mainActivity.textHeight+mainActivity.textHeight/2, 0, 0));
			sy_previewscroll.setTranslationY(cy);
			for(int i=0;i<arr.length();i++)
			{
				JSONObject tpobject = new JSONObject(arr.getString(i));
				createLunBo(tpobject, i, sy_previewscroll, arr);
			}
			sy_previewscroll.type = 6;
			sy_previewscroll.showQuan = true;
			sy_previewscroll.supview = this;
			sy_previewscroll.showmove = false;
			sy_previewscroll.createComponent();

			// A grey backdrop starting at the carousel's top. Its height is reset at the end to
			// the content height, so it covers everything below the profile band.
			View v = new View(mainActivity);
			scrollView.content_liner.addView(v, mainActivity.mainw, LayoutParams.WRAP_CONTENT);
			v.setTranslationY(sy_previewscroll.getTranslationY());
			v.setBackgroundColor(getResources().getColor(R.color.qianhuise_overlay));
			// Brought to front so the carousel draws above the grey backdrop that was added after
			// it.
			sy_previewscroll.bringToFront();

			// This local cy shadows the field, so the field cy stays at the carousel's top while
			// this one walks down through the remaining blocks.
			float cy = sy_previewscroll.getTranslationY()+sy_previewscroll.getLayoutParams().height+mainActivity.textHeight;

			JSONArray infos = new JSONArray(js.getString("infos"));
			for(int i=0;i<infos.length();i++)
			{
				JSONObject tpobj = new JSONObject(infos.getString(i));
				TextView textView = new TextView(mainActivity);
				mainActivity.createText_3(textView, tpobj.getString("title"), LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize, Gravity.CENTER,scrollView.content_liner, true, false);
				textView.setTextColor(getResources().getColor(R.color.juhuangse));
				textView.setTranslationX(mainActivity.textHeight);
				textView.setTranslationY(cy);

				ImageRequest imageRequest = new ImageRequest(mainActivity);
				scrollView.content_liner.addView(imageRequest, mainActivity.mainw-2*mainActivity.bordertop, (mainActivity.mainw-2*mainActivity.bordertop)/3);
				imageRequest.readDH_Headerimg(tpobj.getString("suoyue"));
				imageRequest.setTranslationX(mainActivity.textHeight);
				imageRequest.setTranslationY(textView.getTranslationY()+mainActivity.getRealHeight(textView)+mainActivity.textHeight/2);

				LinearLayout llAdd = new LinearLayout(mainActivity);
				llAdd.setOrientation(LinearLayout.VERTICAL);
				scrollView.content_liner.addView(llAdd,mainActivity.mainw-2*mainActivity.bordertop,LayoutParams.WRAP_CONTENT);
				llAdd.setTranslationX(mainActivity.textHeight);
				llAdd.setTranslationY(imageRequest.getTranslationY()+imageRequest.getLayoutParams().height+mainActivity.textHeight/2);

				TextView textView2 = new TextView(mainActivity);
				mainActivity.createText_3(textView2, tpobj.getString("neirong"), llAdd.getLayoutParams().width, mainActivity.smallfontsize, Gravity.LEFT, llAdd, false, true);
				// The cursor advances by the measured height of the wrapped text plus two text
				// heights, leaving a gap before the next block.
				cy = llAdd.getTranslationY()+mainActivity.getRealHeight(llAdd)+2*mainActivity.textHeight;
			}

			JSONArray tequan = new JSONArray(js.getString("tequans"));
			TextView tequanTitle = new TextView(mainActivity);
			mainActivity.createText_3(tequanTitle, ""+tequan.length()+"大特权", LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize, Gravity.CENTER, scrollView.content_liner, true, false);
			tequanTitle.setTranslationX(mainActivity.bordertop);
			tequanTitle.setTranslationY(cy);
			tequanTitle.setTextColor(getResources().getColor(R.color.juhuangse));

			cy = tequanTitle.getTranslationY()+mainActivity.getRealHeight(tequanTitle)+mainActivity.textHeight;
			// The icons sit in three columns separated by four text-height gaps; with width 1080
			// and textHeight 40 each icon is (1080-160)/3 = 306 wide.
			int rtw = (mainActivity.mainw-4*mainActivity.textHeight)/3;
			// bottom edge of the privilege grid, where the FAQ block starts
			float wentiY = cy;
			// kr is the column and rl the row. After every third icon, kr returns to 0 and rl
			// increases, so five icons land at (0,0), (1,0), (2,0), (0,1) and (1,1).
			int kr = 0;
			int rl = 0;
			for(int i=0;i<tequan.length();i++)
			{
				JSONObject tpobj = new JSONObject(tequan.getString(i));
				RoundImageView head_img = new RoundImageView(mainActivity, null, rtw/2);
				scrollView.content_liner.addView(head_img,rtw, rtw);
				head_img.readDH_Headerimg(tpobj.getString("suoyue"));
				head_img.setTranslationX((mainActivity.textHeight+rtw)*kr+mainActivity.textHeight);
				head_img.setTranslationY((mainActivity.textHeight+rtw)*rl+cy);
				kr++;
				if(kr%3==0)
				{
					rl++;
					kr=0;
				}
				// Icons in one row share the same Y, so after the loop wentiY sits one text height
				// below the last row. With no privileges it stays at cy.
				wentiY = head_img.getTranslationY()+head_img.getLayoutParams().height+mainActivity.textHeight;
			}

			TextView wentiTitle = new TextView(mainActivity);
			mainActivity.createText_3(wentiTitle, "常见问题:", LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize, Gravity.LEFT, scrollView.content_liner, true, false);
			wentiTitle.setTranslationX(mainActivity.textHeight);
			wentiTitle.setTranslationY(wentiY);

			LinearLayout llAdd = new LinearLayout(mainActivity);
			llAdd.setOrientation(LinearLayout.VERTICAL);
			scrollView.content_liner.addView(llAdd,mainActivity.mainw-2*mainActivity.bordertop,LayoutParams.WRAP_CONTENT);
			llAdd.setTranslationX(mainActivity.textHeight);
			llAdd.setTranslationY(wentiTitle.getTranslationY()+mainActivity.getRealHeight(wentiTitle)+mainActivity.textHeight);

			TextView wentitxt = new TextView(mainActivity);
			mainActivity.createText_3(wentitxt, js.getString("wenti"), llAdd.getLayoutParams().width, mainActivity.smallfontsize, Gravity.LEFT, llAdd, false, true);

			// A one-text-height spacer after the FAQ gives the scroll content a bottom margin.
			View vv = new View(mainActivity);
			scrollView.content_liner.addView(vv, mainActivity.mainw, mainActivity.textHeight);
			vv.setTranslationY(llAdd.getTranslationY()+mainActivity.getRealHeight(llAdd));

			scrollView.endrequest(0, scrollView.xiala_view.getLayoutParams().height);
			// The backdrop height is read from content_liner's layout height only after endrequest
			// has been called.
			v.setLayoutParams(new LayoutParams(mainActivity.mainw, scrollView.content_liner.getLayoutParams().height,0,0));
		}else
		{
			mainActivity.showError(object.getString("message"));
		}
		// Runs on both outcomes so the scroll view draws above bk_v, which was added after it.
		scrollView.bringToFront();
	}

	/**
	 * Each plan's JSON is stored in the contentDescription of a HuiYuanPriceView, with the plan
	 * index as tag, in button_arr. The first plan is also copied into button_subarr, and the last
	 * plan into both button_subarr and button_subarr1. With three plans, button_arr holds 0, 1, 2,
	 * button_subarr holds 0, 2 and button_subarr1 holds 2. With a single plan, button_subarr gets
	 * two copies.
	 */
	private void createLunBo(JSONObject object,int i,SY_previewscroll sy_previewscroll1,JSONArray arr)throws Exception
	{
		HuiYuanPriceView v1 = new HuiYuanPriceView(mainActivity);
		v1.setContentDescription(object.toString());
		v1.setTag(i);
		sy_previewscroll1.button_arr.add(v1);
		if(i==0)
		{
			v1 = new HuiYuanPriceView(mainActivity);
			v1.setTag(i);
			v1.setContentDescription(object.toString());
			sy_previewscroll1.button_subarr.add(v1);
		}
		if(i==arr.length()-1)
		{
			v1 = new HuiYuanPriceView(mainActivity);
			v1.setTag(i);
			v1.setContentDescription(object.toString());
			sy_previewscroll1.button_subarr.add(v1);
		}

		if(i==arr.length()-1)
		{
			v1 = new HuiYuanPriceView(mainActivity);
			v1.setTag(i);
			v1.setContentDescription(object.toString());
			sy_previewscroll1.button_subarr1.add(v1);
		}
	}

	/**
	 * Must be set before a recharge starts from the course page, because HuiYuanChongZhi rebuilds
	 * that page from it.
	 */
	public JSONObject kechenjson;
	private JSONObject js;
	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		return true;
	}

	private SY_previewscroll sy_previewscroll = null;
	public ArrayList<RadioButton> radioButtons = new ArrayList<>();
	/**
	 * The screen that opened this overlay; HuiYuanChongZhi checks its type to decide which view to
	 * refresh after a successful recharge.
	 */
	public View supView = null;
}
