/*
 * Builds one kind of row, card, tile or button per create* call on a reusable AbsoluteLayout,
 * using a JSON record or a few strings as input. Every child is sized from MainActivity's shared
 * metrics (textHeight, bordertop, mainw, font sizes) and placed with translationX/Y. Many builders
 * first read this view's own layout params, so the caller must give it a size beforehand. Tapping
 * a built cell often builds a full-screen sub view, adds it to mainActivity.frameLayout,
 * initialises it from the captured JSON and slides it in with SY_anminate.zuoyou_open. Public
 * fields such as textView, imageView and rightBtn keep the last-built children so owners can
 * restyle them later.
 */
package com.e.dhxx.scroll;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.Zoom2Activity;
import com.e.dhxx.donghua.SY_anminate;
import com.e.dhxx.http.AudioRequest;
import com.e.dhxx.http.DH_picradius;
import com.e.dhxx.http.GifRequest;
import com.e.dhxx.http.ImageRequest;
import com.e.dhxx.http.MovieRequst;
import com.e.dhxx.http.RoundImageView;
import com.e.dhxx.http.SY_zhuyemessage;
import com.e.dhxx.view.gongju.chaxun.ChaXunJieSaoPane;
import com.e.dhxx.view.gongju.chaxun.ChaXunSubView;
import com.e.dhxx.view.gongju.jisuan.JiSuanJieSaoPane;
import com.e.dhxx.view.gongju.jisuan.JiSuanPane;
import com.e.dhxx.view.gongju.jisuan.JiSuanSubView;
import com.e.dhxx.view.gongju.jisuan.JiSuanView;
import com.e.dhxx.view.gongju.tupian.TuPianSubSubView;
import com.e.dhxx.view.gongju.tupian.TuPianSubView;
import com.e.dhxx.view.kechen.KeChenXiangView;
import com.e.dhxx.view.kechen.ShiPinGuanKanView;
import com.e.dhxx.view.kechen.SmallMoive;
import com.e.dhxx.view.shouye.ShouYeView;
import com.e.dhxx.view.shouye.jiaoliuquan.AllHuiFuView;
import com.e.dhxx.view.shouye.jiaoliuquan.JiaoLiuQuanView;
import com.e.dhxx.view.shouye.jiaoliuquan.LiuYanBottomView;
import com.e.dhxx.view.shouye.jiaoliuquan.PingLunView;
import com.e.dhxx.view.shouye.shousuo.KeChenShouSuoPane;
import com.e.dhxx.view.shouye.zhishiku.ZhiShiKuSubView;
import com.e.dhxx.view.wode.huancun.HuanCunSubView;
import com.e.dhxx.view.wode.liuyan.UserLiuYanView;

import java.io.Serializable;
import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every AbsoluteLayout.LayoutParams created in this class passes 0 for x and y, so a child's
 * position comes only from its translation. Any builder that reads getLayoutParams().width or
 * height before setting it throws NullPointerException on an instance that was never added with a
 * size, because the constructor sets no params.
 */
public class SY_coustombtn extends AbsoluteLayout implements Serializable {
	/**
	 * Every builder reaches shared sizes, font sizes, screen width and height, image and text
	 * helpers and the root frame layouts through this reference. The click handlers also store the
	 * sub views they open on it, replacing whatever was stored before.
	 */
	public MainActivity mainActivity;
	public TextView LeftText;
	///////////////////////////
	// 关于聊天用
	///////////////////////////
	public RoundImageView liaotianPhoto;
	/**
	 * Nested instance that createWodeLieBiao and createFriendLieBiao fill with createMore; owners
	 * then reach rightBtn.textView and rightBtn.imageView, which createMore assigns, so those two
	 * fields are non-null only after that call.
	 */
	public SY_coustombtn rightBtn;
	// 灰色遮罩
	public View bk;

	public String fenlei_name;
	public String fenlei_subname;
	public String fenlei_type;
	public TextView jiesao;
	public TextView mulu;
	public TextView nexttextView;
	public ImageView shoucang;
	public int upcount;
	public long modou = 0L;
	public float modoudikou = 0.0f;
	/**
	 * Pair of sign-in texts used by createQiandaoDays and donghuacishu; showtxt starts at y 0 and
	 * hidetxt one full row height below it, and donghuacishu swaps their places.
	 */
	private TextView showtxt;
	private TextView hidetxt;

	/**
	 * Child clipping is switched on, so any child translated beyond this layout's bounds is cut at
	 * its edge; createQiandaoDays relies on this to keep hidetxt out of sight below the row until
	 * it animates in.
	 */
	public SY_coustombtn(MainActivity mainActivity) {
		super(mainActivity);
		this.mainActivity = mainActivity;
		this.setClipChildren(true);
	}

	/**
	 * Half-transparent white cover and a centred DH_picradius indicator, both created only by
	 * createLiaoTianBk and left null otherwise.
	 */
	public View imageBk;
	public DH_picradius dhPicradius;

	/**
	 * Covers a w by h area with a white view at 50 percent alpha and centres a textHeight-sized
	 * DH_picradius on it. With w 300, h 200 and textHeight 40 the indicator sits at x 130, y 80;
	 * integer division drops half pixels for odd differences.
	 */
	public void createLiaoTianBk(int w, int h) {
		imageBk = new View(mainActivity);
		addView(imageBk, w, h);
		imageBk.setBackgroundColor(Color.WHITE);
		imageBk.setAlpha(0.5f);
		dhPicradius = new DH_picradius(mainActivity, mainActivity.getResources()
				.getColor(R.color.qianhuise_overlay));
		addView(dhPicradius, mainActivity.textHeight, mainActivity.textHeight);
		// The centring reads the indicator's size back from the params that addView just created,
		// so the addView call has to come before these two translations.
		dhPicradius
				.setTranslationY((h - dhPicradius.getLayoutParams().height) / 2);
		dhPicradius
				.setTranslationX((w - dhPicradius.getLayoutParams().width) / 2);
		// Starts the indicator from progress 0 and forces a redraw so that value is drawn
		// immediately rather than on the next unrelated invalidation.
		dhPicradius.progress = 0;
		dhPicradius.invalidate();
	}

	public GifRequest gifimage;
	/**
	 * Shared slot for the most recently built ImageRequest; many builders overwrite it, and in
	 * createFriendLieBiao it ends up pointing at the last avatar of the loop.
	 */
	public ImageRequest imageView;
	public MovieRequst movieRequst;
	/**
	 * Top edge of the attachment area in createPinLunSubView; createSubMovie reads it later to
	 * place the video player, so it must keep its value between those calls.
	 */
	private float moviecy;
	public AudioRequest audioRequest;
	/**
	 * Set by createJiSuanLieBiao to the row's source JSON so owners can read back which record the
	 * row shows.
	 */
	public JSONObject jisuanjson;

	/**
	 * Stacks a name line, a wrapped placemark block, a phone line with the distance right-aligned
	 * on the same row, and a full-width 1 px separator. It returns the row's total height, which
	 * is the separator's y plus its 1 px. The keys name, placemark, phoneNumber and distance are
	 * required; a missing key throws JSONException before anything after it is built.
	 */
	public int createMapLocationInfo(JSONObject json, View last) throws Exception {
		TextView track_title = new TextView(mainActivity);
		mainActivity.createText_3(track_title, json.getString("name"),
				getLayoutParams().width - mainActivity.bordertop,
				mainActivity.normalfontsize, Gravity.LEFT, this, false, false);
		track_title.setTextColor(getResources().getColor(R.color.black));
		track_title.setTranslationY(mainActivity.textHeight / 2);

		LinearLayout linearLayout = new LinearLayout(mainActivity);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		addView(linearLayout, getLayoutParams().width - mainActivity.bordertop, LayoutParams.WRAP_CONTENT);
		TextView artist = new TextView(mainActivity);
		mainActivity.createText_3(artist, json.getString("placemark"),
				getLayoutParams().width - mainActivity.bordertop,
				mainActivity.smallfontsize, Gravity.LEFT, linearLayout, false, true);
		artist.setTextColor(getResources().getColor(R.color.backcolor_overlay));
		// The placemark sits in a vertical LinearLayout so the wrapped text gets a measured
		// height; the phone line below is placed from that measured height plus textHeight/4, and
		// the block itself sits textHeight/8 under the name.
		linearLayout.setTranslationY(track_title.getTranslationY() + mainActivity.getRealHeight(track_title) + mainActivity.textHeight / 8);

		TextView info_track = new TextView(mainActivity);
		mainActivity.createText_3(info_track, "电话:" + json.getString("phoneNumber"),
				getLayoutParams().width - mainActivity.bordertop,
				mainActivity.smallfontsize, Gravity.LEFT, this, false, true);
		info_track.setTextColor(getResources().getColor(R.color.backcolor_overlay));
		info_track.setTranslationY(linearLayout.getTranslationY() + mainActivity.getRealHeight(linearLayout) + mainActivity.textHeight / 4);

		TextView duration = new TextView(mainActivity);
		mainActivity.createText_3(duration, json.getString("distance") + "m",
				getLayoutParams().width - mainActivity.bordertop,
				mainActivity.smallfontsize, Gravity.LEFT, this, false, true);
		duration.setTextColor(getResources().getColor(R.color.backcolor_overlay));
		// Shares the phone line's y and is right-aligned with a bordertop margin: width 720, text
		// width 90 and bordertop 30 give x 600.
		duration.setTranslationY(info_track.getTranslationY());
		duration.setTranslationX(getLayoutParams().width - mainActivity.getRealWidth(duration) - mainActivity.bordertop);

		View line = new View(mainActivity);
		addView(line, getLayoutParams().width, 1);
		line.setBackgroundColor(getResources().getColor(R.color.backcolor_overlay));
		line.setTranslationY(duration.getTranslationY() + mainActivity.getRealHeight(duration) + mainActivity.textHeight / 2);

		// A textHeight square check image at the right edge is added hidden, so the owner can mark
		// the chosen location by making it visible without rebuilding the row.
		imageView = new ImageRequest(mainActivity);
		addView(imageView, mainActivity.textHeight, mainActivity.textHeight);
		imageView.setTranslationX(getLayoutParams().width - mainActivity.textHeight);
		// Vertically centred in the space above the separator: with the separator at y 159 and
		// textHeight 40, (159 + 1 - 40) / 2 puts the image at y 60.
		imageView.setTranslationY((line.getTranslationY() + 1 - mainActivity.textHeight) / 2);
		mainActivity.createImage(imageView, "img/chooserok.png", false);
		imageView.setVisibility(View.INVISIBLE);
		// The returned height includes the 1 px separator, so rows stacked by adding the previous
		// row's result do not overlap lines.
		return (int) line.getTranslationY() + 1;

	}

	/**
	 * Only stored and returned by the getter and setter below; the shown code passes it to no
	 * Android accessibility call.
	 */
	public String accessibilityLabel = "";

	public String getAccessibilityLabel() {
		return accessibilityLabel;
	}

	public void setAccessibilityLabel(String accessibilityLabel) {
		this.accessibilityLabel = accessibilityLabel;
	}

	///////////////////////////
	// 左边图片右边文字
	///////////////////////////
	public void createLeftImgAndRightTxt(String headiconurl, String rightfirsttxt, boolean orLine) {
		// 创建左边自己所有图片
		imageView = new ImageRequest(mainActivity);
		// The icon is placed before its size is known; its side is set a few steps later to the
		// text's measured height, so icon and text line up on one row.
		imageView.setTranslationX(mainActivity.bordertop);
		imageView.setTranslationY(mainActivity.textHeight / 2);

		TextView rightfirstTextView = new TextView(mainActivity);
		mainActivity.createText_3(rightfirstTextView, rightfirsttxt,
				LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize,
				Gravity.CENTER, this, false, false);
		// The text's params are replaced by its measured size so that the icon size, the text
		// position and this layout's own size below can all read width and height from
		// getLayoutParams.
		rightfirstTextView.setLayoutParams(new AbsoluteLayout.LayoutParams(
				mainActivity.getRealWidth(rightfirstTextView),
				mainActivity.getRealHeight(rightfirstTextView), 0, 0));
		addView(imageView, rightfirstTextView.getLayoutParams().height,
				rightfirstTextView.getLayoutParams().height);

		// The text follows the icon with a textHeight/2 gap and shares its top edge at
		// textHeight/2.
		rightfirstTextView.setTranslationX(imageView.getTranslationX()
				+ imageView.getLayoutParams().width + mainActivity.textHeight / 2);
		rightfirstTextView.setTranslationY(imageView.getTranslationY());
		// This layout resizes itself to fit the content: width is text x + text width + bordertop
		// and height is text y + text height + textHeight/2. With bordertop 30, textHeight 40 and
		// a 120 by 40 text, the icon is 40 wide at x 30, the text is at x 90, and the layout
		// becomes 240 by 80.
		setLayoutParams(new AbsoluteLayout.LayoutParams((int) rightfirstTextView
				.getTranslationX() + rightfirstTextView.getLayoutParams().width
				+ mainActivity.bordertop, (int) rightfirstTextView
				.getTranslationY() + rightfirstTextView.getLayoutParams().height
				+ mainActivity.textHeight / 2, 0, 0));
		// The icon image is loaded only after the layout has its final size.
		mainActivity.createImage(imageView, headiconurl, false);
		// The optional bottom rule is added after the resize so that it reads the new width and
		// sits on the last pixel row, at height - 1.
		if (orLine) {
			View line = new View(mainActivity);
			addView(line, getLayoutParams().width, 1);
			line.setTranslationY(getLayoutParams().height - 1);
			line.setBackgroundColor(getResources().getColor(R.color.shenhuise_overlay));
		}
	}

	///////////////////////////
	// 上传商家信息使用
	///////////////////////////
	public TextView textView;

	/**
	 * Sizes the label to its measured text plus textHeight of extra width and textHeight/4 of
	 * extra height, so the text gets padding; this layout itself is left at whatever size the
	 * caller gave it.
	 */
	public void createLabelForShoppinginfo(String title) {
		textView = new TextView(mainActivity);
		mainActivity.createText_3(textView, title,
				LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize,
				Gravity.CENTER, this, false, true);
		textView.setLayoutParams(new AbsoluteLayout.LayoutParams(
				mainActivity.getRealWidth(textView) + mainActivity.textHeight,
				mainActivity.getRealHeight(textView) + mainActivity.textHeight / 4,
				0, 0));
	}

	///////////////////////////
	// 评论使用
	///////////////////////////
	public void createPinglunNormalMore(String frontstr) {
		// The three *More builders share one shape: a centred horizontal row holding the text, a
		// textHeight/4 spacer and a right-arrow image, after which this layout's params become the
		// row's measured size. This variant uses 1.2 times the small font and sizes the arrow from
		// the text: a measured height of 40 gives a 10 by 20 arrow.
		LinearLayout linearLayout = new LinearLayout(mainActivity);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setGravity(Gravity.CENTER);
		addView(linearLayout, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		textView = new TextView(mainActivity);
		mainActivity.createText_3(textView, frontstr, LayoutParams.WRAP_CONTENT,
				(int) (mainActivity.smallfontsize * 1.2),
				Gravity.CENTER, linearLayout, false, false);
		textView.setTextColor(getResources().getColor(R.color.shenhuise_overlay));
		View v = new View(mainActivity);
		linearLayout.addView(v, mainActivity.textHeight / 4, 1);
		imageView = new ImageRequest(mainActivity);
		linearLayout.addView(imageView,
				mainActivity.getRealHeight(textView) / 4,
				mainActivity.getRealHeight(textView) / 2);
		mainActivity.createImage(imageView, "img/right.png", false);
		// Shrinks this layout to the row's measured size; callers such as createPinLunSubView
		// place the button using these params, so they must be set before the caller positions it.
		setLayoutParams(new AbsoluteLayout.LayoutParams(mainActivity
				.getRealWidth(linearLayout), mainActivity
				.getRealHeight(linearLayout), 0, 0));
	}

	// 关于绘制更多使用的View
	public void createNormalMore(String frontstr) {
		LinearLayout linearLayout = new LinearLayout(mainActivity);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setGravity(Gravity.CENTER);
		addView(linearLayout, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		// Same layout as createPinglunNormalMore but with the normal font size.
		textView = new TextView(mainActivity);
		mainActivity.createText_3(textView, frontstr, LayoutParams.WRAP_CONTENT,
				mainActivity.normalfontsize, Gravity.CENTER, linearLayout, false, false);
		textView.setTextColor(getResources().getColor(R.color.shenhuise_overlay));
		View v = new View(mainActivity);
		linearLayout.addView(v, mainActivity.textHeight / 4, 1);
		imageView = new ImageRequest(mainActivity);
		linearLayout.addView(imageView, mainActivity.getRealHeight(textView) / 4,
				mainActivity.getRealHeight(textView) / 2);
		mainActivity.createImage(imageView, "img/right.png", false);
		setLayoutParams(new AbsoluteLayout.LayoutParams(mainActivity.getRealWidth(linearLayout), mainActivity.getRealHeight(linearLayout), 0, 0));
	}

	// 关于绘制更多使用的View
	public void createMore(String frontstr) {
		LinearLayout linearLayout = new LinearLayout(mainActivity);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setGravity(Gravity.CENTER);
		addView(linearLayout, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		// Uses the small font, and the arrow size below comes from textHeight rather than from the
		// measured text.
		textView = new TextView(mainActivity);
		mainActivity.createText_3(textView, frontstr, LayoutParams.WRAP_CONTENT,
				mainActivity.smallfontsize, Gravity.CENTER, linearLayout, false, false);
		textView.setTextColor(getResources().getColor(R.color.shenhuise_overlay));
		View v = new View(mainActivity);
		linearLayout.addView(v, mainActivity.textHeight / 4, 1);
		imageView = new ImageRequest(mainActivity);
		// Integer arithmetic from textHeight: with 40, 40/4*3 = 30 and /2 = 15 high, then /2 again
		// = 7 wide.
		linearLayout.addView(imageView,
				mainActivity.textHeight / 4 * 3 / 2 / 2,
				mainActivity.textHeight / 4 * 3 / 2);
		mainActivity.createImage(imageView, "img/right.png", false);
		// createWodeLieBiao and createFriendLieBiao right-align the nested button with this width,
		// so it has to be set here rather than by the caller.
		setLayoutParams(new AbsoluteLayout.LayoutParams(mainActivity
				.getRealWidth(linearLayout), mainActivity
				.getRealHeight(linearLayout), 0, 0));
	}

	///////////////////////////
	// 登录按钮专用
	///////////////////////////
	public void createComponent_logon(String name) {
		// Builds a single text button whose background comes from setShape_gradient_1 with the
		// same colour at both ends and a textHeight/4 radius.
		LinearLayout l = new LinearLayout(mainActivity);
		l.setOrientation(LinearLayout.HORIZONTAL);
		textView = new TextView(mainActivity);
		mainActivity.createText_3(textView, name, LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize, Gravity.CENTER, l, false, false);
		textView.setTextColor(getResources().getColor(R.color.white_overlay));
		mainActivity.setShape_gradient_1(textView, mainActivity.textHeight / 4, R.color.heisecolor, R.color.heisecolor);
		// The button is three times its measured text width and 1.4 textHeight tall; a 60 px label
		// with textHeight 40 gives 180 by 56.
		textView.setLayoutParams(new LinearLayout.LayoutParams(
				mainActivity.getRealWidth(textView) * 3,
				(int) (mainActivity.textHeight * 1.4)));
		// The wrapping LinearLayout is added at exactly the button's size; this layout's own
		// params are not changed here.
		addView(l, new AbsoluteLayout.LayoutParams(textView.getLayoutParams().width,
				textView.getLayoutParams().height, 0, 0));
	}

	///////////////////////////
	// 使用知识库
	///////////////////////////
	public void createZhiShi(final JSONObject jss, final ViewGroup supview) throws Exception {
		// Builds a card from jss: a rounded image on the left, a header and a body clamped to four
		// lines on the right, and three icon and count pairs along the image's bottom edge. A
		// separator and a click handler follow. Keys imgurl, header, plsum, scsum and dzsum are
		// required, as is one of shuoming or neirong.
		int width = getLayoutParams().width / 3;
		RoundImageView touxiang = new RoundImageView(mainActivity, null, mainActivity.textHeight / 2);
		// The image is one third of the card width and 1.2 times as tall: width 720 gives 240 by
		// 288.
		addView(touxiang, new AbsoluteLayout.LayoutParams(getLayoutParams().width / 3, (int) (getLayoutParams().width / 3 * 1.2), 0, 0));
		touxiang.supview = this;
		touxiang.setTranslationY(mainActivity.textHeight / 2);
		touxiang.readDH_Headerimg(jss.getString("imgurl"));

		LinearLayout linearLayout = new LinearLayout(mainActivity);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		// The text column takes the remaining width minus a bordertop gap, so with width 720 and
		// bordertop 30 it is 720 - 240 - 30 = 450.
		addView(linearLayout, getLayoutParams().width - width - mainActivity.bordertop, LayoutParams.WRAP_CONTENT);
		TextView label = new TextView(mainActivity);
		mainActivity.createText_3(label, jss.getString("header"), linearLayout.getLayoutParams().width,
				mainActivity.normalfontsize, Gravity.LEFT, linearLayout, true, true);
		label.setTextColor(getResources().getColor(R.color.black));
		linearLayout.setTranslationY(touxiang.getTranslationY());
		linearLayout.setTranslationX(touxiang.getTranslationX() + touxiang.getLayoutParams().width + mainActivity.bordertop);
		// A 1 px wide spacer textHeight/4 tall separates the header from the body inside the
		// vertical column.
		View v2 = new View(mainActivity);
		linearLayout.addView(v2, 1, mainActivity.textHeight / 4);

		TextView content = new TextView(mainActivity);
		// shuoming is preferred when present and neirong is the fallback; if neither exists
		// getString throws and the card is left half built.
		if (jss.has("shuoming")) {
			mainActivity.createText_3(content, jss.getString("shuoming"), linearLayout.getLayoutParams().width,
					(int) (mainActivity.smallfontsize * 1.1), Gravity.LEFT, linearLayout, false, true);
		} else {
			mainActivity.createText_3(content, jss.getString("neirong"), linearLayout.getLayoutParams().width,
					(int) (mainActivity.smallfontsize * 1.1), Gravity.LEFT, linearLayout, false, true);
		}

		// Long bodies are cut to four lines with a trailing ellipsis, so the text column never
		// needs more height than the image provides.
		content.setEllipsize(TextUtils.TruncateAt.END);
		content.setMaxLines(4);
		content.setTextColor(getResources().getColor(R.color.shenhuise_overlay));
		linearLayout.setTranslationX(touxiang.getTranslationX() + touxiang.getLayoutParams().width + mainActivity.bordertop);
		if (linearLayout.getTranslationY() + mainActivity.getRealHeight(linearLayout) < touxiang.getLayoutParams().height + touxiang.getTranslationY()) {
			int height = touxiang.getLayoutParams().height;
			touxiang.getTranslationY();
		}

		ImageView pinglun = new ImageView(mainActivity);
		addView(pinglun, mainActivity.textHeight / 3 * 2, mainActivity.textHeight / 3 * 2);
		// The icon row's y is the image's bottom minus the icon size, so the icons sit flush with
		// the image's lower edge; icons are textHeight/3*2 square, 26 px for textHeight 40.
		pinglun.setTranslationY(touxiang.getTranslationY() + touxiang.getLayoutParams().height - pinglun.getLayoutParams().height);
		pinglun.setTranslationX(linearLayout.getTranslationX());
		mainActivity.createImage(pinglun, "img/pinglun.png", false);

		TextView pinglunsum = new TextView(mainActivity);
		mainActivity.createText_3(pinglunsum, jss.getString("plsum"),
				LayoutParams.WRAP_CONTENT, (int) (mainActivity.textHeight * 0.8), Gravity.CENTER, this, false, false);
		// Each count starts textHeight/8 after its icon, and the next icon starts textHeight after
		// the count's left edge, so the spacing does not depend on how wide the count text is.
		pinglunsum.setTranslationX(pinglun.getTranslationX() + pinglun.getLayoutParams().width + mainActivity.textHeight / 8);
		pinglunsum.setTranslationY(pinglun.getTranslationY());

		ImageView shoucang = new ImageView(mainActivity);
		addView(shoucang, mainActivity.textHeight / 3 * 2, mainActivity.textHeight / 3 * 2);
		shoucang.setTranslationY(pinglun.getTranslationY());
		shoucang.setTranslationX(pinglunsum.getTranslationX() + mainActivity.textHeight);
		mainActivity.createImage(shoucang, "img/shoucang1.png", false);

		TextView shoucangsum = new TextView(mainActivity);
		mainActivity.createText_3(shoucangsum, jss.getString("scsum"),
				LayoutParams.WRAP_CONTENT, (int) (mainActivity.textHeight * 0.8),
				Gravity.CENTER, this, false, false);
		shoucangsum.setTranslationX(shoucang.getTranslationX() + shoucang.getLayoutParams().width + mainActivity.textHeight / 8);
		shoucangsum.setTranslationY(pinglun.getTranslationY());

		ImageView dianzan = new ImageView(mainActivity);
		addView(dianzan, mainActivity.textHeight / 3 * 2, mainActivity.textHeight / 3 * 2);
		dianzan.setTranslationY(pinglun.getTranslationY());
		dianzan.setTranslationX(shoucangsum.getTranslationX() + mainActivity.textHeight);
		mainActivity.createImage(dianzan, "img/zan.png", false);

		TextView dianzansum = new TextView(mainActivity);
		mainActivity.createText_3(dianzansum, jss.getString("dzsum"),
				LayoutParams.WRAP_CONTENT, (int) (mainActivity.textHeight * 0.8),
				Gravity.CENTER, this, false, false);
		dianzansum.setTranslationX(dianzan.getTranslationX() + dianzan.getLayoutParams().width + mainActivity.textHeight / 8);
		dianzansum.setTranslationY(pinglun.getTranslationY());
		// The card's height is reset to the icon row's bottom plus textHeight, and the separator
		// below is placed on the last pixel row of that new height.
		setLayoutParams(new AbsoluteLayout.LayoutParams(getLayoutParams().width,
				(int) pinglun.getTranslationY() + pinglun.getLayoutParams().height + mainActivity.textHeight, 0, 0));

		View line = new View(mainActivity);
		addView(line, getLayoutParams().width, 1);
		line.setTranslationY(getLayoutParams().height - 1);
		line.setBackgroundColor(getResources().getColor(R.color.shenhuise_overlay));

		// A fresh ZhiShiKuSubView is stored on mainActivity, added full screen, given jss before
		// createComponent is called, and then slid in with supview passed as the view being
		// covered.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mainActivity.zhiShiKuSubView = new ZhiShiKuSubView(mainActivity);
				mainActivity.frameLayout.addView(
						mainActivity.zhiShiKuSubView, mainActivity.mainw,
						mainActivity.mainh);
				mainActivity.zhiShiKuSubView.object = jss;
				mainActivity.zhiShiKuSubView.createComponent();
				new SY_anminate(mainActivity).zuoyou_open(mainActivity.zhiShiKuSubView, supview, mainActivity.mainw, arg0);
			}
		});

	}

	///////////////////////////
	// 关于上图下标签使用
	///////////////////////////
	public void createUpImgDownlabel_forgroup(final JSONObject object, final int height, final ViewGroup supview)
			throws Exception {
		// 创建中心圆形图片
		RoundImageView imageView = new RoundImageView(mainActivity, null, mainActivity.textHeight / 3);
		// Builds a group tile: a round avatar two thirds of the tile height with the name centred
		// under it; the tile is treated as height wide when centring.
		TextView text = new TextView(mainActivity);
		mainActivity.createText_3(text, object.getString("name"),
				LayoutParams.WRAP_CONTENT, mainActivity.smallfontsize,
				Gravity.CENTER, this, false, false);
		text.setTextColor(getResources().getColor(R.color.huise_overlay));

		// Integer division happens before the multiplication, so height 100 gives 100/3 = 33, then
		// 66, not 66.67.
		int h = (int) (height / 3 * 2);
		// 真正创建自己图片
		if (object.getString("touxiang").equals("")) {
			mainActivity.createImage(imageView, "img/rentou.png", false);
		} else {
			imageView.readDH_Headerimg(object.getString("touxiang"));
		}
		addView(imageView, new AbsoluteLayout.LayoutParams(h, h, 0, 0));
		int diff = height - h;
		imageView.setTranslationX(diff / 2);
		// The avatar is raised so the label fits under it: with height 150, h 100, diff 50, a 30
		// px label and textHeight 40, y = 50 - 30 - 10 = 10 and the label goes at 10 + 10 + 100 =
		// 120.
		imageView.setTranslationY(diff - mainActivity.getRealHeight(text)
				- mainActivity.textHeight / 4);
		text.setTranslationX((height - mainActivity.getRealWidth(text)) / 2);
		text.setTranslationY(mainActivity.textHeight / 4 + imageView.getTranslationY()
				+ imageView.getLayoutParams().height);
		// Moves the label to the end of the child order so it draws over the image if the two
		// overlap.
		bringChildToFront(text);
	}

	/**
	 * Builds a collected-item tile: a square image, the title under it and a click handler that
	 * picks the sub view from shoucangtype. It returns the content height, which is the label's
	 * bottom plus textHeight/2.
	 */
	public float createUpImgDownlabel_forgongjushoucang(final JSONObject object, final int height,
			final ViewGroup supview) throws Exception {
		// 创建中心图片
		ImageRequest imageView = new ImageRequest(mainActivity);
		TextView text = new TextView(mainActivity);
		mainActivity.createText_3(text, object.getString("title"),
				LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize,
				Gravity.CENTER, this, false, false);
		text.setTextColor(getResources().getColor(R.color.huise_overlay));
		// The image side is height - textHeight/4 and it starts textHeight/4 from the top, so with
		// height 200 and textHeight 40 it is 190 square at (5, 10).
		int h = (int) (height - mainActivity.textHeight / 4);
		imageView.readDH_Headerimg(object.getString("imgurl"));
		addView(imageView, new AbsoluteLayout.LayoutParams(h, h, 0, 0));
		int diff = height - h;
		imageView.setTranslationX(diff / 2);
		imageView.setTranslationY(mainActivity.textHeight / 4);

		text.setTranslationX((height - mainActivity.getRealWidth(text)) / 2);
		text.setTranslationY(mainActivity.textHeight / 6 + imageView.getTranslationY()
				+ imageView.getLayoutParams().height);
		bringChildToFront(text);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {

					// Only chaxun, jisuan and tupian open a view; any other shoucangtype leaves
					// the click without effect, and a missing key is caught and printed.
					if (object.getString("shoucangtype").equals("chaxun")) {
						mainActivity.chaXunSubView = new ChaXunSubView(mainActivity);
						mainActivity.frameLayout.addView(
								mainActivity.chaXunSubView,
								mainActivity.mainw, mainActivity.mainh);
						mainActivity.chaXunSubView.createComponent(object);
						new SY_anminate(mainActivity).zuoyou_open(mainActivity.chaXunSubView, supview, mainActivity.mainw, arg0);
					} else if (object.getString("shoucangtype").equals("jisuan")) {
						JiSuanSubView sub = new JiSuanSubView(mainActivity);
						mainActivity.frameLayout.addView(sub, mainActivity.mainw, mainActivity.mainh);
						sub.createComponent(object);
						new SY_anminate(mainActivity).zuoyou_open(sub, supview, mainActivity.mainw, arg0);
					} else if (object.getString("shoucangtype").equals("tupian")) {
						TuPianSubSubView sub = new TuPianSubSubView(mainActivity);
						mainActivity.frameLayout.addView(sub, mainActivity.mainw, mainActivity.mainh);
						sub.createComponent(object);
						new SY_anminate(mainActivity).zuoyou_open(sub, supview, mainActivity.mainw, arg0);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
		return text.getTranslationY() + mainActivity.getRealHeight(text) + mainActivity.textHeight / 2;
	}

	/**
	 * Builds an image tile sized by the aspect ratio in cw and ch, which must be integer strings
	 * because Integer.parseInt throws on values such as 12.5. A mime containing gif selects
	 * GifRequest; every other mime selects ImageRequest.
	 */
	public float createUpImgDownlabel_forgongjutu(final JSONObject object, final int height, final ViewGroup supview)
			throws Exception {
		int w = Integer.parseInt(object.getString("cw"));
		int h = Integer.parseInt(object.getString("ch"));
		if (object.getString("mime").toLowerCase().contains("gif")) {
			GifRequest imageview = new GifRequest(mainActivity);
			float bilv = (float) w / 1f / (float) h;
			// Images at least twice as wide as tall fill the width minus textHeight/4 and take
			// their height from the ratio: cw 400, ch 100, width 720 and textHeight 40 give 710 by
			// 177. Other images are half the tile height tall: a 300 by 400 image in a 400 high
			// tile becomes 150 by 200.
			if (w >= h * 2) {
				addView(imageview, new AbsoluteLayout.LayoutParams(getLayoutParams().width - mainActivity.textHeight / 4, (int) ((getLayoutParams().width - mainActivity.textHeight / 4) / bilv), 0, 0));
			} else {
				addView(imageview, new AbsoluteLayout.LayoutParams((int) (getLayoutParams().height / 2 * bilv), getLayoutParams().height / 2, 0, 0));
			}
			imageview.readDH_Headerimg(object.getString("imgurl"));
			// Centred on both axes within the tile, whichever branch chose the size.
			imageview.setTranslationX((getLayoutParams().width - imageview.getLayoutParams().width) / 2);
			imageview.setTranslationY((getLayoutParams().height - imageview.getLayoutParams().height) / 2);
		} else {
			ImageRequest imageview = new ImageRequest(mainActivity);
			float bilv = (float) w / 1f / (float) h;
			if (w >= h * 2) {
				addView(imageview, new AbsoluteLayout.LayoutParams(getLayoutParams().width - mainActivity.textHeight / 4, (int) ((getLayoutParams().width - mainActivity.textHeight / 4) / bilv), 0, 0));
			} else {
				addView(imageview, new AbsoluteLayout.LayoutParams((int) (getLayoutParams().height / 2 * bilv), getLayoutParams().height / 2, 0, 0));
			}
			imageview.readDH_Headerimg(object.getString("imgurl"));
			imageview.setTranslationX((getLayoutParams().width - imageview.getLayoutParams().width) / 2);
			imageview.setTranslationY((getLayoutParams().height - imageview.getLayoutParams().height) / 2);
		}

		TextView text = new TextView(mainActivity);
		mainActivity.createText_3(text, object.getString("title"),
				LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize,
				Gravity.CENTER, this, false, false);
		text.setTextColor(getResources().getColor(R.color.huise_overlay));
		// The title is pinned to the tile's bottom using its height at the normal font; the
		// smaller text size is applied afterwards, and only the x centring below uses the resized
		// width.
		text.setTranslationY(getLayoutParams().height - mainActivity.getRealHeight(text));
		text.setTextSize(mainActivity.smallfontsize / 2.0f / mainActivity.density);
		text.setTranslationX((height - mainActivity.getRealWidth(text)) / 2);
		bringChildToFront(text);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				TuPianSubSubView sub = new TuPianSubSubView(mainActivity);
				mainActivity.frameLayout.addView(sub, mainActivity.mainw, mainActivity.mainh);
				sub.createComponent(object);
				new SY_anminate(mainActivity).zuoyou_open(sub, supview, mainActivity.mainw, arg0);
			}
		});
		// Returns the tile's own height, unlike the other tile builders, which return a computed
		// content bottom.
		return getLayoutParams().height;
	}

	/**
	 * Builds a fixed-size icon of 1.5 textHeight with a label under it and centres the pair
	 * vertically in this layout. The height argument is used as the width for horizontal centring.
	 */
	public float createUpImgDownlabel_forwode(String url, String text,
			int height) {
		// 创建中心图片
		imageView = new ImageRequest(mainActivity);
		mainActivity.createImage(imageView, url, false);

		TextView label = new TextView(mainActivity);
		mainActivity.createText_3(label, text,
				LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize,
				Gravity.CENTER, this, false, false);
		label.setTextColor(getResources().getColor(R.color.huise_overlay));
		int h = (int) (mainActivity.textHeight * 1.5);
		addView(imageView, new AbsoluteLayout.LayoutParams(h, h, 0, 0));
		int diff = height - h;

		imageView.setTranslationX(diff / 2);
		// The icon, a textHeight/6 gap and the label are centred as one block: tile height 200,
		// icon 60, label 30 and gap 6 give (200 - 60 - 30 - 6) / 2 = 52, and the label then sits
		// at 6 + 52 + 60 = 118.
		imageView.setTranslationY((getLayoutParams().height - h
				- mainActivity.getRealHeight(label) - mainActivity.textHeight / 6) / 2);

		label.setTranslationX((height - mainActivity.getRealWidth(label)) / 2);
		label.setTranslationY(mainActivity.textHeight / 6 + imageView.getTranslationY()
				+ imageView.getLayoutParams().height);
		bringChildToFront(label);
		return label.getTranslationY() + mainActivity.getRealHeight(label)
				+ mainActivity.textHeight / 2;
	}

	/**
	 * Like createUpImgDownlabel_forwode but with a 0.9 textHeight icon and a smaller font.
	 */
	public float createUpImgDownlabel_forbottom(String url, String text,
			int height) {
		// 创建中心图片
		ImageRequest image = new ImageRequest(mainActivity);
		// Any url containing http is fetched remotely; anything else is treated as a bundled asset
		// path.
		if (url.contains("http")) {
			image.readDH_Headerimg(url);
		} else {
			mainActivity.createImage(image, url, false);
		}

		TextView label = new TextView(mainActivity);
		// The font size is integer arithmetic: normalfontsize 28 gives 28/4*3 = 21.
		mainActivity.createText_3(label, text, LayoutParams.WRAP_CONTENT,
						mainActivity.normalfontsize / 4 * 3, Gravity.CENTER,
						this, false, false);
		label.setTextColor(getResources().getColor(R.color.huise_overlay));
		int h = (int) (mainActivity.textHeight * 0.9);
		addView(image, new AbsoluteLayout.LayoutParams(h, h, 0, 0));
		int diff = height - h;

		image.setTranslationX(diff / 2);
		image.setTranslationY((getLayoutParams().height - h
				- mainActivity.getRealHeight(label) - mainActivity.textHeight / 6) / 2);

		label.setTranslationX((height - mainActivity.getRealWidth(label)) / 2);
		label.setTranslationY(mainActivity.textHeight / 6 + image.getTranslationY()
				+ image.getLayoutParams().height);
		bringChildToFront(label);
		// The label's height here is read from its layout params, while its siblings use
		// getRealHeight, so the result depends on the params createText_3 left on the label.
		return label.getTranslationY() + label.getLayoutParams().height
				+ mainActivity.textHeight / 2;
	}

	/**
	 * Builds a bordered title box width - textHeight/2 wide and 2.2 times its measured text height
	 * tall, with a thin bar under it and an optional status badge. It returns the box height plus
	 * textHeight/2. bordercolor is a colour resource id applied to the text, not to the border.
	 */
	public float createUpImgDownlabel_ceshi(String url, JSONObject json,
											int width, int bordercolor, int orupgengxin) throws Exception {
		textView = new TextView(mainActivity);
		mainActivity.createText_3(textView, json.getString("title"), LayoutParams.WRAP_CONTENT,
				(int) (mainActivity.smallfontsize * 1.1f), Gravity.CENTER,
				this, false, false);
		textView.setTextColor(getResources().getColor(R.color.huise_overlay));
		textView.setLayoutParams(new AbsoluteLayout.LayoutParams(width
				- mainActivity.textHeight / 2,
				(int) (mainActivity.getRealHeight(textView) * 2.2), 0, 0));

		// orupgengxin only picks the left inset: 0 or 4 give textHeight/2, 1 or 5 give 3/8
		// textHeight, and 2 or 6 give textHeight/4. Any other value leaves the box at x 0.
		if (orupgengxin == 0 || orupgengxin == 4) {
			textView.setTranslationX(mainActivity.textHeight / 2);
		} else if (orupgengxin == 1 || orupgengxin == 5) {
			textView.setTranslationX(mainActivity.textHeight / 4 + mainActivity.textHeight / 8);
		} else if (orupgengxin == 2 || orupgengxin == 6) {
			textView.setTranslationX(mainActivity.textHeight / 4);
		}
		textView.setTranslationY(mainActivity.textHeight / 4);
		mainActivity.setBorderStroke(mainActivity.textHeight / 8, textView,
				R.color.shenhuise_overlay, R.color.white_overlay, 1);
		textView.setTextColor(getResources().getColor(bordercolor));

		int returnheight = (int) (textView.getLayoutParams().height + mainActivity.textHeight / 2);
		View formatline = new View(mainActivity);
		addView(formatline, textView.getLayoutParams().width, mainActivity.textHeight / 16);
		// The bar is textHeight/16 thick and its bottom meets the box's bottom edge, because the
		// box's top is at textHeight/4 and the bar's y is the box height plus textHeight/4 minus
		// the bar thickness.
		formatline.setTranslationY(textView.getLayoutParams().height + mainActivity.textHeight / 4 - mainActivity.textHeight / 16);
		formatline.setTranslationX(textView.getTranslationX());
		mainActivity.setCornerRadius(1, formatline, getResources().getColor(R.color.qianlan_overlay));

		if (json.has("gengxintype")) {
			TextView gengxintype = new TextView(mainActivity);
			mainActivity.createText_3(gengxintype, json.getString("gengxintype"), LayoutParams.WRAP_CONTENT,
					(int) (mainActivity.smallfontsize * 0.6), Gravity.CENTER,
					this, false, false);
			gengxintype.setLayoutParams(new AbsoluteLayout.LayoutParams((int) (mainActivity.getRealWidth(gengxintype) * 1.5),
					(int) (mainActivity.getRealHeight(gengxintype) * 1.2), 0, 0));
			mainActivity.setBorderStroke(mainActivity.textHeight / 4, gengxintype,
					R.color.hongsecolor, R.color.hongsecolor, 1);
			// The badge's right edge lines up with the box's right edge, and it is lifted a
			// quarter of its own height above the box's top.
			gengxintype.setTranslationX(textView.getTranslationX() + textView.getLayoutParams().width - gengxintype.getLayoutParams().width);
			gengxintype.setTranslationY(textView.getTranslationY() - gengxintype.getLayoutParams().height / 4);
			gengxintype.setTextColor(getResources().getColor(R.color.white_overlay));
			try {
				// The whole cell is disabled when the badge text contains 禁用, or when it contains
				// 内测 while isneiceuser is the string false. Separately, the badge is hidden when
				// it contains 通常 or when isChinese rejects it.
				if (json.getString("gengxintype").contains("禁用") || (json.getString("gengxintype").contains("内测") && mainActivity.isneiceuser.equals("false"))) {
					setEnabled(false);
				}
				if (json.getString("gengxintype").contains("通常")) {
					gengxintype.setVisibility(View.INVISIBLE);
				}
				if(!mainActivity.isChinese(json.getString("gengxintype"))){
					gengxintype.setVisibility(View.INVISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return returnheight;
	}

	/**
	 * Builds a rounded image of side height/2.5 (60 for height 150) at top inset textHeight/4,
	 * with the label textHeight/4 below it, both centred in a height-wide cell. It returns the
	 * label's bottom with no extra padding.
	 */
	public float createUpImgDownlabel(String url, String text, int height,
			boolean orurl, int fontcolor) {
		// 创建中心圆形图片
		RoundImageView imageView = new RoundImageView(mainActivity, null, mainActivity.textHeight / 8);
		if (orurl) {
			imageView.readDH_Headerimg(url);
		} else {
			mainActivity.createImage(imageView, url, false);
		}
		int h = (int) (height / 2.5);
		addView(imageView, new AbsoluteLayout.LayoutParams(h, h, 0, 0));

		// 创建中心文字
		TextView label = new TextView(mainActivity);
		mainActivity.createText_3(label, text, LayoutParams.WRAP_CONTENT,
				mainActivity.normalfontsize / 4 * 3, Gravity.CENTER, this, false, false);
		label.setTextColor(getResources().getColor(R.color.huise_overlay));
		imageView.setTranslationX((height - imageView.getLayoutParams().width) / 2);
		imageView.setTranslationY(mainActivity.textHeight / 4);
		label.setTranslationX((height - mainActivity.getRealWidth(label)) / 2);
		label.setTranslationY(imageView.getTranslationY() + imageView.getLayoutParams().height + mainActivity.textHeight / 4);
		bringChildToFront(label);
		// fontcolor is a colour resource id and replaces the default grey set a few lines earlier.
		label.setTextColor(getResources().getColor(fontcolor));
		return label.getTranslationY() + mainActivity.getRealHeight(label);
	}

	///////////////////////////
	// 关于基础标题使用
	///////////////////////////
	public void createTitle(String name, int width) {
		// The label spans the full width and this layout becomes 2.5 times the label's height with
		// the label centred: a 40 px label gives height 100, label y 30 and the bottom rule at y
		// 99.
		TextView label = new TextView(mainActivity);
		mainActivity.createText_3(label, name, width, mainActivity.normalfontsize,
				Gravity.CENTER, this, false, false);
		setLayoutParams(new AbsoluteLayout.LayoutParams(width, (int) (mainActivity
				.getRealHeight(label) * 2.5), 0, 0));
		label.setTranslationY((getLayoutParams().height - mainActivity
				.getRealHeight(label)) / 2);
		View line = new View(mainActivity);
		addView(line, width, 1);
		line.setBackgroundColor(getResources().getColor(R.color.qianhuise_overlay));
		line.setTranslationY(getLayoutParams().height - 1);
	}

	///////////////////////////
	// 创建文字，对应上面，下面的文字
	///////////////////////////
	public float createButtonForMore(String yudistr, String price, String url, int height) {
		// Builds a product tile with a height-square image, a name line under it and a red price
		// split into a large whole part and a smaller two-digit part. It returns the price line's
		// bottom plus textHeight/4.
		setBackgroundColor(getResources().getColor(R.color.qianhuise_overlay));
		ImageRequest image = new ImageRequest(mainActivity);
		addView(image, new AbsoluteLayout.LayoutParams(height, height, 0, 0));
		image.readDH_Headerimg(url);

		TextView label = new TextView(mainActivity);
		// Full-width parentheses are stripped from the name before display; these characters are
		// not regex metacharacters, so replaceAll matches them literally.
		yudistr = yudistr.replaceAll("（", "");
		yudistr = yudistr.replaceAll("）", "");
		mainActivity.createText_3(label, yudistr, height,
				(int) (mainActivity.textHeight * 0.8), Gravity.CENTER, this,
				true, false);
		label.setTextColor(getResources().getColor(R.color.huise_overlay));
		label.setTranslationY(mainActivity.textHeight / 4 + height);

		// price is in cents: 1234 shows "￥12." large and "34" smaller. A one-digit remainder is
		// padded to two digits, so 0 becomes "00" and 5 becomes "05". A non-numeric price throws
		// NumberFormatException.
		long p = Long.parseLong(price);
		String xiaoshu = p / 100 + "";
		String yushu = p % 100 + "";
		if (yushu.length() == 1) {
			yushu = "0" + yushu;
		}
		String yushu1 = "￥" + xiaoshu + ".";
		TextView textView1 = new TextView(mainActivity);
		mainActivity.createText_3(textView1, yushu1, LayoutParams.WRAP_CONTENT,
				mainActivity.textHeight, Gravity.CENTER, this, false, false);
		textView1.setTextColor(Color.RED);

		TextView textView2 = new TextView(mainActivity);
		mainActivity.createText_3(textView2, yushu, LayoutParams.WRAP_CONTENT,
				(int) (mainActivity.textHeight * 0.8), Gravity.CENTER, this,
				false, false);
		textView2.setTextColor(Color.RED);
		// The two price parts are centred as one piece within the height-wide tile: height 300 and
		// part widths 120 and 40 give newwidth 140, so the parts start at x 70 and 190.
		int newwidth = (int) (height - mainActivity.getRealWidth(textView1) - mainActivity
				.getRealWidth(textView2));
		textView1.setTranslationX(newwidth / 2);
		textView2.setTranslationX(newwidth / 2 + mainActivity.getRealWidth(textView1));
		textView1.setTranslationY(mainActivity.getRealHeight(label)
				+ label.getTranslationY() + mainActivity.textHeight / 4);
		textView2.setTranslationY(textView1.getTranslationY());
		return textView1.getTranslationY() + mainActivity.getRealHeight(textView1)
				+ mainActivity.textHeight / 4;
	}

	///////////////////////////
	// 关于我的页面列表使用
	///////////////////////////
	public void createWodeLieBiao(String leftText, String rightText, int leftcolor, int rightcolor) {
		// Builds a list row with a left label at x textHeight, centred vertically, and a nested
		// createMore button right-aligned with a textHeight margin. leftcolor and rightcolor are
		// colour resource ids.
		LeftText = new TextView(mainActivity);
		mainActivity.createText_3(LeftText, leftText, LayoutParams.WRAP_CONTENT,
				mainActivity.normalfontsize, Gravity.CENTER, this, false, false);
		LeftText.setTranslationX(mainActivity.textHeight);
		LeftText.setTranslationY((getLayoutParams().height - mainActivity
				.getRealHeight(LeftText)) / 2);
		LeftText.setTextColor(getResources().getColor(leftcolor));
		rightBtn = new SY_coustombtn(mainActivity);
		// The nested button is added at wrap size first; createMore then replaces its params with
		// the measured row, and the right alignment below reads that replaced width.
		addView(rightBtn, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		rightBtn.createMore(rightText);
		rightBtn.textView.setTextColor(getResources().getColor(rightcolor));
		rightBtn.setTranslationX(getLayoutParams().width
				- rightBtn.getLayoutParams().width - mainActivity.textHeight);
		// The button shares the label's top edge rather than being centred on its own height.
		rightBtn.setTranslationY(LeftText.getTranslationY());
		rightBtn.imageView.setColorFilter(getResources().getColor(R.color.shenhuise_overlay));
		// Keeps the right-hand text so owners can read back what the row shows.
		userinfo = rightText;
	}

	public String userinfo = "";

	/**
	 * Becomes true only when createPinLunSubView finds a single video attachment; both
	 * createSubMovie and removeSubMovie do nothing while it is false.
	 */
	public boolean hasmovie = false;

	/**
	 * Centres an icon and text pair horizontally. The icon side is the text's height minus
	 * textHeight/4, and firstx is (width - icon - text - textHeight/2) / 2. With width 720, a 200
	 * by 50 text and textHeight 40, the icon is 40 at x 230 and the text starts at 290.
	 */
	public void createCenterTextByImg(String text, String imageurl, int textsize) {
		// 创建中心文字
		textView = new TextView(mainActivity);
		mainActivity.createText_3(textView, text,
				LayoutParams.WRAP_CONTENT, textsize, Gravity.CENTER, this, false, false);
		textView.setTextColor(getResources().getColor(R.color.qianlan_overlay));
		int hi = mainActivity.getRealHeight(textView) - mainActivity.textHeight / 4;
		float firstx = (getLayoutParams().width - hi - mainActivity.getRealWidth(textView) - mainActivity.textHeight / 2) / 2;

		// 创建左边自己所有图片
		imageView = new ImageRequest(mainActivity);
		addView(imageView, hi, hi);
		mainActivity.createImage(imageView, imageurl, false);
		imageView.setTranslationX(firstx);
		imageView.setTranslationY((getLayoutParams().height - hi) / 2);
		textView.setTranslationX(firstx + hi + mainActivity.textHeight / 2);
		textView.setTranslationY((getLayoutParams().height - mainActivity
				.getRealHeight(textView)) / 2);
		setBackgroundColor(getResources().getColor(R.color.qianhuise_overlay));
	}

	///////////////////////////
	// 关于我的页面好友列表使用
	///////////////////////////
	public void createFriendLieBiao(String leftText, JSONArray object) throws Exception {
		// Builds a row with a left label, one square avatar per array entry placed edge to edge
		// after it, and a nested createMore button at the right. The avatar side is the row height
		// minus textHeight/2.
		LeftText = new TextView(mainActivity);
		mainActivity.createText_3(LeftText, leftText, LayoutParams.WRAP_CONTENT,
				mainActivity.normalfontsize, Gravity.CENTER, this, false, false);
		LeftText.setTranslationX(mainActivity.textHeight);
		LeftText.setTranslationY((getLayoutParams().height - mainActivity
				.getRealHeight(LeftText)) / 2);
		LeftText.setTextColor(getResources().getColor(R.color.shenhuise_overlay));

		int hi = getLayoutParams().height - mainActivity.textHeight / 2;

		for (int i = 0; i < object.length(); i++) {
			imageView = new ImageRequest(mainActivity);
			addView(imageView, hi, hi);
			// Avatars start textHeight after the label and touch each other: height 100,
			// textHeight 40 and a 120 px label at x 40 give avatars of 80 at x 200, 280, 360 and
			// so on.
			imageView.setTranslationX(LeftText.getTranslationX()
					+ mainActivity.getRealWidth(LeftText) + mainActivity.textHeight + hi
					* i);
			imageView.setTranslationY((getLayoutParams().height - hi) / 2);
			imageView.orCanjian = true;
			imageView.readDH_Headerimg(object.getString(i));
		}

		rightBtn = new SY_coustombtn(mainActivity);
		addView(rightBtn, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		// An empty array shows 还没有任何发布 with the arrow hidden; otherwise the button reads 更多 with
		// its arrow visible.
		if (object.length() == 0) {
			rightBtn.createMore("还没有任何发布");
			rightBtn.textView.setTextColor(getResources().getColor(R.color.shenhuise_overlay));
			rightBtn.setTranslationX(getLayoutParams().width - rightBtn.getLayoutParams().width - mainActivity.textHeight);
			rightBtn.setTranslationY(LeftText.getTranslationY());
			rightBtn.imageView.setVisibility(View.INVISIBLE);
		} else {
			rightBtn.createMore("更多");
			rightBtn.textView.setTextColor(getResources().getColor(R.color.shenhuise_overlay));
			rightBtn.setTranslationX(getLayoutParams().width - rightBtn.getLayoutParams().width - mainActivity.textHeight);
			rightBtn.setTranslationY(LeftText.getTranslationY());
		}
		// The tint is applied in both branches, including to the hidden arrow.
		rightBtn.imageView.setColorFilter(getResources().getColor(R.color.qianlan_overlay));
	}

	/**
	 * Stops playback, detaches the player and clears the reference so a later createSubMovie
	 * builds a new one; hasmovie stays true.
	 */
	public void removeSubMovie() {
		if (hasmovie && smallMoive != null) {
			smallMoive.stopAv();
			removeViewInLayout(smallMoive);
			smallMoive = null;
		}
	}

	/**
	 * Null when no player exists; set by createSubMovie and cleared by removeSubMovie.
	 */
	private SmallMoive smallMoive = null;

	/**
	 * Depends on state left by createPinLunSubView: moviesubfujian with width and height as float
	 * strings, neirong for width and x, moviecy for y, and movieurl. It does nothing while a
	 * player already exists.
	 */
	public void createSubMovie() throws Exception {
		if (hasmovie) {
			if (smallMoive == null) {
				int vw = (int) Float.parseFloat(moviesubfujian
						.getString("width"));
				int vh = (int) Float.parseFloat(moviesubfujian
						.getString("height"));
				smallMoive = new SmallMoive(mainActivity);
				// Portrait videos get a fixed width of 5 textHeight; others take the body's width.
				// Height follows the ratio, so a 720 by 1280 video with textHeight 40 becomes 200
				// by 355.
				if (vh > vw) {
					int valueww = mainActivity.textHeight * 5;
					addView(smallMoive, valueww,
							(int) (valueww * ((float) vh / 1f / (float) vw)));
				} else {

					int valueww = neirong.getLayoutParams().width;
					addView(smallMoive, valueww,
							(int) (valueww * ((float) vh / 1f / (float) vw)));
				}

				smallMoive.setTranslationY(moviecy);
				smallMoive.setTranslationX(neirong.getTranslationX());
				smallMoive.createComponent(movieurl);
				System.out.println("bbbb=" + movieurl);
			}
		}
	}

	///////////////////////////
	// 点赞
	///////////////////////////
	public void WriteDianzan(String json) throws Exception {
		// Handles a response whose code is the string true and whose message is itself a JSON
		// string holding modou. On success it swaps in the filled icon, adds one to the count,
		// tags the icon 1 and starts jiangLiTeXiaoView's animation with modou. Any other code
		// shows the message as an error.
		JSONObject object = new JSONObject(json);
		if (object.getString("code").equals("true")) {
			JSONObject values = new JSONObject(object.getString("message"));
			mainActivity
					.createImage(dianzanimg, "img/zan1.png", false);
			// The count is parsed from the displayed text, so the label must hold a plain integer
			// or NumberFormatException is thrown.
			int p = Integer.parseInt(dianzannum.getText().toString()) + 1;
			dianzannum.setText(p + "");
			dianzanimg.setTag("1");
			mainActivity.jiangLiTeXiaoView.startDonghua1(dianzanimg,
					values.getString("modou"));
		} else {
			mainActivity.showError(object.getString("message"));
		}
		// Re-enables the icon that the click handler disabled; this is reached after both the
		// success and the error branch.
		dianzanimg.setEnabled(true);
	}

	/**
	 * Reverses WriteDianzan: on success it restores the outline icon, lowers the count and tags
	 * the icon 0, so the next tap sends a write again.
	 */
	public void RemoveDianzan(String json) throws Exception {
		JSONObject object = new JSONObject(json);
		if (object.getString("code").equals("true")) {
			mainActivity.createImage(dianzanimg, "img/zan.png", false);
			int p = Integer.parseInt(dianzannum.getText().toString()) - 1;
			// The count never goes below zero: 1 becomes 0 and 0 also stays 0.
			p = p <= 0 ? 0 : p;
			dianzannum.setText(p + "");
			dianzanimg.setTag("0");
		} else {
			mainActivity.showError(object.getString("message"));
		}
		dianzanimg.setEnabled(true);
	}

	/**
	 * Builds the request body from the post: the current user as fromphone, fromphone or else
	 * phone as tophone, and supids, ids, title, jiang, nowtime as fromtime, plus fromsubtime when
	 * present. A missing required key is caught and printed and nothing is sent.
	 */
	public void dianzhandonghua(final ImageView image, JSONObject object, final View supview) {
		try {
			JSONObject values = new JSONObject();
			values.put("fromphone", mainActivity.userphone);
			if (object.has("fromphone")) {
				values.put("tophone", object.getString("fromphone"));
			} else {
				values.put("tophone", object.getString("phone"));
			}
			values.put("supids", object.getString("supids"));
			values.put("ids", object.getString("ids"));
			values.put("title", object.getString("title"));
			values.put("jiang", object.getString("jiang"));
			values.put("fromtime", object.getString("nowtime"));
			if (object.has("fromsubtime")) {
				values.put("fromsubtime", object.getString("fromsubtime"));
			}
			// The icon's tag, 0 or 1 as set by createPinLunSubView and the two response methods,
			// picks the method name WriteDianzan or RemoveDianzan sent with the request. Those
			// names match this class's public methods.
			if (image.getTag().toString().equals("0")) {
				// A LiuYanBottomView parent is handed to SY_zhuyemessage as the target instead of
				// this row; every other parent gets this row.
				if (supview instanceof LiuYanBottomView) {
					new SY_zhuyemessage(mainActivity, mainActivity.dir + mainActivity.JLCYDATA,
							values, supview, "WriteDianzan", "post")
							.sendMessage(new Message());
				} else {
					new SY_zhuyemessage(mainActivity, mainActivity.dir + mainActivity.JLCYDATA,
							values, this, "WriteDianzan", "post")
							.sendMessage(new Message());
				}
			} else {
				if (supview instanceof LiuYanBottomView) {
					new SY_zhuyemessage(mainActivity, mainActivity.dir + mainActivity.JLCYDATA,
							values, supview, "RemoveDianzan", "post")
							.sendMessage(new Message());
				} else {
					new SY_zhuyemessage(mainActivity, mainActivity.dir + mainActivity.JLCYDATA,
							values, this, "RemoveDianzan", "post")
							.sendMessage(new Message());
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * These are all set by createPinLunSubView; WriteDianzan, RemoveDianzan and createSubMovie
	 * read them, so those three must only run on a row built by that method.
	 */
	private TextView dianzannum, createtime;
	private ImageView dianzanimg;
	private RoundImageView retou;
	private LinearLayout neirong;
	private String movieurl;
	private JSONObject moviesubfujian;

	/**
	 * Builds one post row: avatar, name, age, body text, attachments (one video, one image or a
	 * three-column grid), an optional reply box, a counter icon, a title chip and a reply-count
	 * button. Several click handlers capture object and supview. The row's own height is not
	 * changed here.
	 */
	public void createPinLunSubView(final JSONObject object,
			final ViewGroup supview, boolean ordetail) throws Exception {

		// The corner radius is half of the 1.2 textHeight side, which makes the avatar a circle;
		// an empty touxiang uses the bundled default image.
		retou = new RoundImageView(
				mainActivity, null, (int) (mainActivity.textHeight * 1.2 / 2));
		if (object.getString("touxiang").equals("")) {
			mainActivity.createImage(retou,
					"img/nanrentouxiang.png", false);
		} else {
			retou.readDH_Headerimg(object.getString("touxiang"));
		}

		addView(retou, (int) (mainActivity.textHeight * 1.2), (int) (mainActivity.textHeight * 1.2));
		// Full-width rows inset the avatar by textHeight; narrower rows leave it at x 0, and
		// everything else is placed relative to it.
		if (getLayoutParams().width >= mainActivity.mainw) {
			retou.setTranslationX(mainActivity.textHeight);
		}
		final TextView name = new TextView(mainActivity);
		mainActivity.createText_3(name, object.getString("name"),
				LayoutParams.WRAP_CONTENT, (int) (mainActivity.smallfontsize * 1.2),
				Gravity.CENTER, this, false, false);
		name.setTranslationX(retou.getTranslationX() + retou.getLayoutParams().width + mainActivity.textHeight / 2);

		createtime = new TextView(mainActivity);
		mainActivity.createText_3(createtime, "",
				LayoutParams.WRAP_CONTENT, (int) (mainActivity.smallfontsize * 1.2),
				Gravity.CENTER, this, false, false);
		createtime.setTranslationY(name.getTranslationY());
		createtime.setTextColor(getResources().getColor(R.color.shenhuise_overlay));

		// createtime is an age in seconds: under 60 gives 刚刚, under 3600 whole minutes, under
		// 86400 whole hours, otherwise days. Division truncates, so 7199 shows 1 hour and 90000
		// shows 1 day.
		long ct = Long.parseLong(object.getString("createtime"));
		if (ct < 60) {
			createtime.setText("刚刚");
		} else if (ct >= 60 && ct < 60 * 60) {
			createtime.setText(ct / 60 + "分钟前");
		} else if (ct >= (60 * 60) && ct < (60 * 60 * 24)) {
			createtime.setText(ct / 60 / 60 + "小时前");
		} else {
			createtime.setText(ct / 60 / 60 / 24 + "天前");
		}

		String title = object.getString("title");
		// Titles longer than 20 characters are cut to their first 20; the result becomes the chip
		// text further down.
		if(title.length()>20){
			title = title.substring(0,20);
		}

		createtime.setTranslationX(name.getTranslationX() + mainActivity.getRealWidth(name) + mainActivity.textHeight);

		neirong = new LinearLayout(mainActivity);
		neirong.setOrientation(LinearLayout.VERTICAL);
		// The body width comes from mainw rather than from this row's width: mainw 720, inset 40,
		// avatar 48 and textHeight 40 give 720 - 80 - 48 - 20 = 572.
		addView(neirong, mainActivity.mainw - (int) retou.getTranslationX() * 2 - retou.getLayoutParams().width - mainActivity.textHeight / 2, LayoutParams.WRAP_CONTENT);


		final TextView textneirong = new TextView(mainActivity);
		mainActivity.createText_3(textneirong, object.getString("neirong"),
				neirong.getLayoutParams().width, (int) (mainActivity.smallfontsize * 1.2f), Gravity.LEFT, neirong, false, true);

		// Either flag replaces the body text with a notice, drops all attachments and, through
		// orfengjin, makes the counter and row click handlers return at once.
		boolean orheimingdan = false;
		if (object.has("orheimingdan") && object.getString("orheimingdan").equals("1")) {
			orheimingdan = true;
			textneirong.setText("此帖已被管理员设置为黑名单");
		}
		if (object.has("oryincang") && object.getString("oryincang").equals("1")) {
			orheimingdan = true;
			textneirong.setText("此帖已被管理员设置为隐藏");
		}

		neirong.setTranslationX(name.getTranslationX());
		neirong.setTranslationY(createtime.getTranslationY() + mainActivity.getRealHeight(createtime) + mainActivity.textHeight / 4);

		final TextView pinglunsum = new TextView(mainActivity);
		final TextView shoucangsum = new TextView(mainActivity);
		final ImageView pinglun = new ImageView(mainActivity);
		final SY_coustombtn pinglunlouzhu = new SY_coustombtn(mainActivity);
		// Only one of the title chip and the reply-count button is meant to show: JiaoLiuQuanView
		// and ShouYeView hide the button, while other parents hide the chip. pinglun and
		// shoucangsum are hidden again unconditionally near the end.
		if (supview instanceof JiaoLiuQuanView || supview instanceof ShouYeView) {
			pinglunlouzhu.setVisibility(View.INVISIBLE);
		}else{
			pinglunsum.setVisibility(View.INVISIBLE);
			shoucangsum.setVisibility(View.INVISIBLE);
			pinglun.setVisibility(View.INVISIBLE);
		}

		// The body's params take its measured height so the attachment area can be placed from
		// getLayoutParams().height.
		neirong.setLayoutParams(new AbsoluteLayout.LayoutParams(neirong.getLayoutParams().width, mainActivity.getRealHeight(neirong), 0, 0));
		textneirong.setTextColor(getResources().getColor(R.color.heisecolor));
		// fujian is a JSON array in string form whose elements are themselves JSON object strings.
		JSONArray fjson = new JSONArray(object.getString("fujian"));
		if (orheimingdan) {
			fjson = new JSONArray();
		}

		if (fjson.length() > 0) {
			// Attachments start textHeight/4 below the body, or at the body's own y when the text
			// is blank, so an empty body leaves no gap.
			moviecy = neirong.getLayoutParams().height + neirong.getTranslationY() + mainActivity.textHeight / 4;
			if (textneirong.getText().toString().trim().equals("")) {
				moviecy = neirong.getTranslationY();
			}
			if (fjson.length() == 1) {
				moviesubfujian = new JSONObject(fjson.getString(0));
				// A single video only records its url and lets createSubMovie build the player;
				// every other type becomes one image sized by its aspect ratio.
				if (moviesubfujian.getString("type").equals("video")) {
					movieurl = object.getString("dns") + moviesubfujian.getString("url");
					hasmovie = true;
					createSubMovie();
				} else {
					int vw = (int) Float.parseFloat(moviesubfujian.getString("width"));
					int vh = (int) Float.parseFloat(moviesubfujian.getString("height"));
					// The list handed to Zoom2Activity as infos uses the keys imgurl, mime, cw and
					// ch; an entry without url uses dns followed by 1 as its address.
					final JSONArray finalFujian = new JSONArray();
					if (moviesubfujian.has("url")) {
						JSONObject json1 = new JSONObject();
						json1.put("imgurl", object.getString("dns") + moviesubfujian.getString("url"));
						json1.put("mime", "image/" + moviesubfujian.getString("type").toLowerCase());
						json1.put("cw", moviesubfujian.getString("width"));
						json1.put("ch", moviesubfujian.getString("height"));
						finalFujian.put(json1.toString());
					} else {
						JSONObject json1 = new JSONObject();
						json1.put("imgurl", object.getString("dns") + "1");
						json1.put("mime", "image/" + moviesubfujian.getString("type").toLowerCase());
						json1.put("cw", moviesubfujian.getString("width"));
						json1.put("ch", moviesubfujian.getString("height"));
						finalFujian.put(json1.toString());
					}
					if (moviesubfujian.getString("type").toLowerCase().equals("gif")) {
						final GifRequest imgview = new GifRequest(mainActivity);
						// The tag is the index passed to Zoom2Activity, and 0 is the only entry in
						// this single-image list.
						imgview.setTag("0");
						if (moviesubfujian.has("url")) {
							imgview.readDH_Headerimg(object.getString("dns") + moviesubfujian.getString("url"));
						} else {
							imgview.readDH_Headerimg(object.getString("dns") + "1");
						}
						// Portrait images get a fixed width of 3 textHeight, narrower than the 5
						// textHeight used for video; others take the body width with height from
						// the ratio.
						if (vh > vw) {
							int valueww = mainActivity.textHeight * 3;
							addView(imgview, valueww, (int) (valueww * ((float) vh / 1f / (float) vw)));
						} else {
							int valueww = neirong.getLayoutParams().width;
							addView(imgview, valueww, (int) (valueww * ((float) vh / 1f / (float) vw)));
						}
						imgview.setTranslationY(moviecy);
						imgview.setTranslationX(neirong.getTranslationX());
						imgview.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mainActivity, Zoom2Activity.class);
								intent.putExtra("infos", finalFujian.toString());
								intent.putExtra("index", v.getTag().toString());
								mainActivity.startActivity(intent);
							}
						});
					} else {
						final ImageRequest imgview = new ImageRequest(mainActivity);
						imgview.setTag("0");
						if (moviesubfujian.has("url")) {
							imgview.readDH_Headerimg(object.getString("dns") + moviesubfujian.getString("url"));
						} else {
							imgview.readDH_Headerimg(object.getString("dns") + "1");
						}
						if (vh > vw) {
							int valueww = mainActivity.textHeight * 3;
							addView(imgview, valueww, (int) (valueww * ((float) vh / 1f / (float) vw)));
						} else {
							int valueww = neirong.getLayoutParams().width;
							addView(imgview, valueww, (int) (valueww * ((float) vh / 1f / (float) vw)));
						}
						imgview.setTranslationY(moviecy);
						imgview.setTranslationX(neirong.getTranslationX());
						imgview.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mainActivity, Zoom2Activity.class);
								intent.putExtra("infos", finalFujian.toString());
								intent.putExtra("index", v.getTag().toString());
								mainActivity.startActivity(intent);
							}
						});
					}
				}
			} else {
				// Grid cells are (body width - textHeight/4) / 3 square with textHeight/8 gaps: a
				// 572 body and textHeight 40 give 187 px cells at x offsets 0, 195 and 390.
				int width_real = (neirong.getLayoutParams().width - mainActivity.textHeight / 4) / 3;
				int var_index = 0;
				int var_col = 0;
				final JSONArray finalFujian = new JSONArray();
				// var_col counts across and wraps to a new row after every third image, so items 0
				// to 4 fill row 0 columns 0 to 2, then row 1 columns 0 and 1.
				for (int index = 0; index < fjson.length(); index++) {
					final JSONObject json = new JSONObject(fjson.getString(index));
					JSONObject json1 = new JSONObject();
					if (json.has("url")) {
						json1.put("imgurl", object.getString("dns") + json.getString("url"));
					} else {
						json1.put("imgurl", object.getString("dns") + "1");
					}
					json1.put("mime", "image/" + json.getString("type").toLowerCase());
					json1.put("cw", json.getString("width"));
					json1.put("ch", json.getString("height"));
					finalFujian.put(json1.toString());
					if (json.getString("type").toLowerCase().equals("gif")) {
						final GifRequest imageview = new GifRequest(mainActivity);
						// Each image's tag is its own index in finalFujian, so the zoom view opens
						// at the tapped picture.
						imageview.setTag(index + "");
						if (json.has("url")) {
							imageview.readDH_Headerimg(object.getString("dns") + json.getString("url"));
						} else {
							imageview.readDH_Headerimg(object.getString("dns") + "1");
						}

						addView(imageview, width_real, width_real);
						imageview.setTranslationY(moviecy + (mainActivity.textHeight / 8 + width_real) * var_index);
						imageview.setTranslationX(neirong.getTranslationX() + (mainActivity.textHeight / 8 + width_real) * var_col);
						var_col = var_col + 1;

						imageview.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mainActivity, Zoom2Activity.class);
								intent.putExtra("infos", finalFujian.toString());
								intent.putExtra("index", v.getTag().toString());
								mainActivity.startActivity(intent);
							}
						});

						if (var_col % 3 == 0) {
							var_index = var_index + 1;
							var_col = 0;
						}
					} else {
						final ImageRequest imageview = new ImageRequest(mainActivity);
						imageview.setTag(index + "");
						imageview.orCanjian = true;
						if (json.has("url")) {
							imageview.readDH_Headerimg(object.getString("dns") + json.getString("url"));
						} else {
							imageview.readDH_Headerimg(object.getString("dns") + "1");
						}
						addView(imageview, width_real, width_real);
						imageview.setTranslationY(moviecy + (mainActivity.textHeight / 8 + width_real) * var_index);
						imageview.setTranslationX(neirong.getTranslationX() + (mainActivity.textHeight / 8 + width_real) * var_col);
						var_col = var_col + 1;

						imageview.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mainActivity, Zoom2Activity.class);
								intent.putExtra("infos", finalFujian.toString());
								intent.putExtra("index", v.getTag().toString());
								mainActivity.startActivity(intent);
							}
						});

						if (var_col % 3 == 0) {
							var_index = var_index + 1;
							var_col = 0;
						}
					}
				}
			}
		}
		//创建回复列表
		View lastTag = getChildAt(getChildCount() - 1);
		// lastTag is the most recently added child, so the reply box follows the last attachment
		// when there is one.
		if (ordetail) {
			final JSONArray huifu = new JSONArray(
					object.getString("huifusub"));
			// Replies from huifusub go into a rounded grey box as wide as the body with
			// textHeight/4 padding, one line per reply reading fromname, age, a colon and the
			// reply text.
			if (huifu.length() > 0) {
				LinearLayout linearLayout1 = new LinearLayout(
						mainActivity);
				linearLayout1
						.setOrientation(LinearLayout.VERTICAL);
				linearLayout1.setPadding(
						mainActivity.textHeight / 4,
						mainActivity.textHeight / 4,
						mainActivity.textHeight / 4,
						mainActivity.textHeight / 4);
				addView(linearLayout1, neirong
						.getLayoutParams().width,
						LayoutParams.WRAP_CONTENT);
				mainActivity
						.setCornerRadius(
								mainActivity.textHeight / 8,
								linearLayout1,
								getResources()
										.getColor(R.color.qianhuise_overlay));

				for (int i = 0; i < huifu.length(); i++) {
					JSONObject sub = new JSONObject(
							huifu.getString(i));
					final TextView zhuyeHuiFuView = new TextView(
							mainActivity);
					mainActivity.createText_3(zhuyeHuiFuView, "",
							linearLayout1.getLayoutParams().width
									- mainActivity.textHeight / 2,
							(int) (mainActivity.smallfontsize * 1.2), Gravity.LEFT,
							linearLayout1, false, true);
					zhuyeHuiFuView.setTextColor(getResources()
							.getColor(R.color.shenhuise_overlay));

					// 关于时间
					long jisuancreatetime = Long.parseLong(sub
							.getString("huifucreatetime"));
					String time = "";
					if (jisuancreatetime < 60) {
						time = "刚刚";
					} else if (jisuancreatetime >= 60
							&& jisuancreatetime < (60 * 60)) {
						time = jisuancreatetime / 60 + "分钟前";
					} else if (jisuancreatetime >= (60 * 60)
							&& jisuancreatetime < (60 * 60 * 24)) {
						time = jisuancreatetime / 60 / 60 + "小时前";
					} else {
						time = jisuancreatetime / 60 / 60 / 24 + "天前";
					}

					// len counts the name, age and colon prefix; getHuiFuBiaoqian receives it
					// together with the full line.
					int len = (sub.getString("fromname") + " " + time + ":").length();
					String needStr = sub.getString("fromname")
							+ " " + time + ": " + sub.getString("neirong");
					mainActivity.dh_biaoqing.getHuiFuBiaoqian(
							zhuyeHuiFuView, needStr,
							0, len, 0, 0);
				}
				// The box takes its measured height before being placed textHeight/4 under
				// lastTag, so the action row can later stack below it.
				linearLayout1
						.setLayoutParams(new AbsoluteLayout.LayoutParams(
								linearLayout1.getLayoutParams().width,
								mainActivity
										.getRealHeight(linearLayout1),
								0, 0));
				linearLayout1.setTranslationX(neirong.getTranslationX());
				linearLayout1.setTranslationY(lastTag.getTranslationY()
						+ lastTag.getLayoutParams().height
						+ mainActivity.textHeight / 4);
			}
		}


		//显示点赞数量
		lastTag = getChildAt(getChildCount() - 1);
		// lastTag was re-read just above, so the action row follows the reply box when one was
		// added.
		dianzannum = new TextView(mainActivity);
		// 黑名单或隐藏的帖子不响应点击
		final boolean orfengjin = orheimingdan;
		mainActivity.createText_3(dianzannum, object.getString("dianzannum"),
				LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize / 6 * 5,
				Gravity.CENTER, this, false, false);
		dianzannum.setTextColor(getResources().getColor(R.color.black));

		// The count is right-aligned with a bordertop margin and the icon sits textHeight +
		// textHeight/8 to its left on the name's row, with the count centred on the icon's height.
		dianzannum.setTranslationX(getLayoutParams().width - mainActivity.getRealWidth(dianzannum) - mainActivity.bordertop);

		dianzanimg = new ImageView(mainActivity);
		addView(dianzanimg, mainActivity.textHeight, mainActivity.textHeight);
		mainActivity.createImage(dianzanimg, "img/zan.png", false);
		dianzanimg.setTranslationX(dianzannum.getTranslationX() - mainActivity.textHeight - mainActivity.textHeight / 8);
		dianzanimg.setTranslationY(name.getTranslationY());
		dianzannum.setTranslationY(dianzanimg.getTranslationY()
				+ (dianzanimg.getLayoutParams().height - mainActivity.getRealHeight(dianzannum)) / 2);
		// The initial state comes from zan; tag 1 means already set and 0 means not set, which is
		// what dianzhandonghua reads to choose the request.
		if (object.getString("zan").equals("true")) {
			mainActivity.createImage(dianzanimg, "img/zan1.png", false);
			dianzanimg.setTag("1");
		} else {
			dianzanimg.setTag("0");
		}
		dianzanimg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(orfengjin){
					return;
				}
				// Disabling the icon until WriteDianzan or RemoveDianzan re-enables it stops a
				// second tap from sending another request while one is pending.
				dianzanimg.setEnabled(false);
				dianzhandonghua(dianzanimg, object, supview);
			}
		});

		mainActivity.createText_3(shoucangsum, object.getString("huinum"),
				LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize / 6 * 5,
				Gravity.CENTER, this, false, false);
		shoucangsum.setTextColor(getResources().getColor(R.color.black));
		// These two are hidden at the end of this method, but the icon's y still sets the chip
		// row, the reply-count button and the bottom rule.
		shoucangsum.setTranslationX(dianzanimg.getTranslationX()
				- mainActivity.textHeight - mainActivity.getRealWidth(shoucangsum));

		addView(pinglun, mainActivity.textHeight, mainActivity.textHeight);
		mainActivity.createImage(pinglun, "img/pinglun.png", false);
		pinglun.setTranslationX(shoucangsum.getTranslationX() - mainActivity.textHeight - mainActivity.textHeight / 8);
		pinglun.setTranslationY(lastTag.getTranslationY() + lastTag.getLayoutParams().height + mainActivity.textHeight / 4);
		shoucangsum.setTranslationY(pinglun.getTranslationY());

		// Row taps open AllHuiFuView with object as shipininfo. ShiPinGuanKanView,
		// ZhiShiKuSubView, JiSuanJieSaoPane, UserLiuYanView and JiaoLiuQuanView stop their players
		// first, while ShouYeView and ChaXunJieSaoPane do not. Inside AllHuiFuView the tap either
		// opens PingLunView or focuses the reply editor, and other parents ignore the tap.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(orfengjin){
					return;
				}
				if (supview instanceof ShiPinGuanKanView) {
					((ShiPinGuanKanView) supview).stopAllMovie();
					mainActivity.allHuiFuView = new AllHuiFuView(mainActivity);
					mainActivity.frameLayout.addView(mainActivity.allHuiFuView,
							mainActivity.mainw, mainActivity.mainh);
					mainActivity.allHuiFuView.shipininfo = object;
					mainActivity.allHuiFuView.createComponent();
					new SY_anminate(mainActivity).zuoyou_open(
							mainActivity.allHuiFuView, supview, mainActivity.mainw,
							arg0);
				} else if (supview instanceof ZhiShiKuSubView) {
					((ZhiShiKuSubView) supview).stopAllMovie();
					mainActivity.allHuiFuView = new AllHuiFuView(mainActivity);
					mainActivity.frameLayout.addView(mainActivity.allHuiFuView,
							mainActivity.mainw, mainActivity.mainh);
					mainActivity.allHuiFuView.shipininfo = object;
					mainActivity.allHuiFuView.createComponent();
					new SY_anminate(mainActivity).zuoyou_open(
							mainActivity.allHuiFuView, supview, mainActivity.mainw,
							arg0);
				} else if (supview instanceof JiSuanJieSaoPane) {

					if ((JiSuanJieSaoPane) supview != null) {
						((JiSuanJieSaoPane) supview).stopAllMovie();
					}
					mainActivity.allHuiFuView = new AllHuiFuView(mainActivity);
					// This pane is linked to the new AllHuiFuView before createComponent runs,
					// unlike the other branches.
					mainActivity.allHuiFuView.jiSuanJieSaoPane = (JiSuanJieSaoPane) supview;
					mainActivity.frameLayout.addView(mainActivity.allHuiFuView,
							mainActivity.mainw, mainActivity.mainh);
					mainActivity.allHuiFuView.shipininfo = object;
					mainActivity.allHuiFuView.createComponent();
					new SY_anminate(mainActivity).zuoyou_open(
							mainActivity.allHuiFuView, supview, mainActivity.mainw,
							arg0);
				} else if (supview instanceof ShouYeView || supview instanceof ChaXunJieSaoPane) {
					mainActivity.allHuiFuView = new AllHuiFuView(mainActivity);
					mainActivity.frameLayout.addView(mainActivity.allHuiFuView,
							mainActivity.mainw, mainActivity.mainh);
					mainActivity.allHuiFuView.shipininfo = object;
					mainActivity.allHuiFuView.createComponent();
					new SY_anminate(mainActivity).zuoyou_open(
							mainActivity.allHuiFuView, supview, mainActivity.mainw,
							arg0);
				} else if (supview instanceof UserLiuYanView) {
					((UserLiuYanView) supview).stopAllMovie();
					mainActivity.allHuiFuView = new AllHuiFuView(mainActivity);
					mainActivity.frameLayout.addView(mainActivity.allHuiFuView,
							mainActivity.mainw, mainActivity.mainh);
					mainActivity.allHuiFuView.shipininfo = object;
					mainActivity.allHuiFuView.createComponent();
					new SY_anminate(mainActivity).zuoyou_open(
							mainActivity.allHuiFuView, supview, mainActivity.mainw,
							arg0);
				} else if (supview instanceof JiaoLiuQuanView) {
					((JiaoLiuQuanView) supview).stopAllMovie();
					mainActivity.allHuiFuView = new AllHuiFuView(mainActivity);
					mainActivity.frameLayout.addView(mainActivity.allHuiFuView,
							mainActivity.mainw, mainActivity.mainh);
					mainActivity.allHuiFuView.shipininfo = object;
					mainActivity.allHuiFuView.createComponent();
					new SY_anminate(mainActivity).zuoyou_open(
							mainActivity.allHuiFuView, supview, mainActivity.mainw,
							arg0);
				} else if (supview instanceof AllHuiFuView) {
					// In list mode the tap opens PingLunView for the post AllHuiFuView is showing;
					// in detail mode it stores this item's JSON in the editor's content
					// description and raises the keyboard.
					if (!ordetail) {
						PingLunView pinglun = new PingLunView(mainActivity);
						mainActivity.frameLayout.addView(pinglun,
								mainActivity.mainw, mainActivity.mainh);
						try {
							pinglun.kecheninfo = mainActivity.allHuiFuView.shipininfo;
							pinglun.createComponent(supview);
							new SY_anminate(mainActivity).zuoyou_open(pinglun,
									mainActivity.allHuiFuView, mainActivity.mainw, arg0);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						mainActivity.dh_biaoqing.talkEdit
								.setContentDescription(object.toString());
						mainActivity.dh_biaoqing.talkEdit.requestFocus();
						mainActivity.dh_biaoqing.talkEdit.setFocusableInTouchMode(true);
						mainActivity.showBordkey(mainActivity.dh_biaoqing.talkEdit,
								mainActivity.allHuiFuView);
					}
				}
			}
		});

		// The chip shows the title cut to 20 characters, starts at the name's x and is centred
		// vertically on the icon row.
		mainActivity.createText_3(pinglunsum, title,
				LayoutParams.WRAP_CONTENT,
				(int) (mainActivity.smallfontsize * 1.2), Gravity.CENTER,
				this, false, false);
		pinglunsum.setTextColor(getResources().getColor(
				R.color.black_overlay));
		pinglunsum.setTranslationX(name.getTranslationX());
		pinglunsum.setTranslationY(pinglun.getTranslationY()
				+ (pinglun.getLayoutParams().height - mainActivity
						.getRealHeight(pinglunsum)) / 2);
		mainActivity.setCornerRadius(mainActivity.textHeight / 2, pinglunsum,
				getResources().getColor(R.color.qian2huise_overlay));

		// The params are replaced after the rounded background is applied, widening the chip to
		// 1.2 times its measured text width.
		pinglunsum.setLayoutParams(new AbsoluteLayout.LayoutParams(
				(int) (mainActivity.getRealWidth(pinglunsum) * 1.2),
				mainActivity.getRealHeight(pinglunsum), 0, 0));

		addView(pinglunlouzhu, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// The button reads 共有, the reply count, then 回复, and sits exactly over the chip; the
		// visibility split above keeps only one of them visible.
		pinglunlouzhu.createPinglunNormalMore("共有" + object.getString("huinum") + "回复");

		pinglunlouzhu.setTranslationY(pinglunsum.getTranslationY());
		pinglunlouzhu.setTranslationX(pinglunsum.getTranslationX());

		pinglunlouzhu.textView.setTextColor(getResources().getColor(R.color.qianlan_overlay));
		pinglunlouzhu.imageView.setColorFilter(getResources().getColor(R.color.qianlan_overlay));

		// The button is also hidden when huinum is the string 0 and whenever the parent is
		// AllHuiFuView, whatever the branch above chose.
		if (object.getString("huinum").equals("0")) {
			pinglunlouzhu.setVisibility(View.INVISIBLE);
		}
		if (supview instanceof AllHuiFuView) {
			pinglunlouzhu.setVisibility(View.INVISIBLE);
		}

		pinglunsum.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				try {
					// A copy made through toString lets the branches overwrite type, createtime
					// and header without changing the object the other listeners captured.
					JSONObject object2 = new JSONObject(object.toString());
					object2.put("type", "");
					if (object2.getString("shoucangtype").equals("chaxun")) {
						// chaxun and jisuan pass ids as createtime, while tupian and zhishiku pass
						// supids; zhishiku also copies title into header.
						object2.put("createtime", object.getString("ids"));
						mainActivity.chaXunSubView = new ChaXunSubView(mainActivity);
						mainActivity.frameLayout.addView(
								mainActivity.chaXunSubView,
								mainActivity.mainw, mainActivity.mainh);
						mainActivity.chaXunSubView.createComponent(object2);
						new SY_anminate(mainActivity).zuoyou_open(
								mainActivity.chaXunSubView, supview,
								mainActivity.mainw, arg0);
					} else if (object2.getString("shoucangtype").equals(
							"jisuan")) {
						object2.put("createtime", object.getString("ids"));
						JiSuanSubView sub = new JiSuanSubView(mainActivity);
						mainActivity.frameLayout.addView(sub, mainActivity.mainw,
								mainActivity.mainh);
						sub.createComponent(object2);
						new SY_anminate(mainActivity).zuoyou_open(sub, supview,
								mainActivity.mainw, arg0);
					} else if (object2.getString("shoucangtype").equals(
							"tupian")) {
						object2.put("createtime", object.getString("supids"));
						TuPianSubSubView sub = new TuPianSubSubView(mainActivity);
						mainActivity.frameLayout.addView(sub, mainActivity.mainw,
								mainActivity.mainh);
						sub.createComponent(object2);
						new SY_anminate(mainActivity).zuoyou_open(sub, supview,
								mainActivity.mainw, arg0);
					} else if (object2.getString("shoucangtype").equals(
							"zhishiku")) {
						object2.put("header", object2.getString("title"));
						object2.put("createtime", object2.getString("supids"));
						mainActivity.zhiShiKuSubView = new ZhiShiKuSubView(mainActivity);
						mainActivity.frameLayout.addView(
								mainActivity.zhiShiKuSubView, mainActivity.mainw,
								mainActivity.mainh);
						mainActivity.zhiShiKuSubView.object = object2;
						mainActivity.zhiShiKuSubView.createComponent();
						new SY_anminate(mainActivity).zuoyou_open(
								mainActivity.zhiShiKuSubView, supview,
								mainActivity.mainw, arg0);
					} else if (object2.getString("shoucangtype").equals(
							"shipin")) {
						mainActivity.shiPinGuanKanView = new ShiPinGuanKanView(mainActivity);
						mainActivity.frameLayout.addView(
								mainActivity.shiPinGuanKanView, mainActivity.mainw,
								mainActivity.mainh);
						new SY_anminate(mainActivity).zuoyou_open(
								mainActivity.shiPinGuanKanView, supview,
								mainActivity.mainw, arg0);
						// For shipin the view is slid in first and then loads its data through
						// LiuYanForHttp with jinruvisible set to 0.
						mainActivity.shiPinGuanKanView.jinruvisible = 0;
						mainActivity.shiPinGuanKanView.LiuYanForHttp(object2);
					}

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});

		// Whatever the parent, the icon and its count are hidden here; they remain in the layout
		// only as position anchors.
		pinglun.setVisibility(View.INVISIBLE);
		shoucangsum.setVisibility(View.INVISIBLE);
		View line = new View(mainActivity);
		addView(line, getLayoutParams().width, 1);
		line.setBackgroundColor(getResources().getColor(
				R.color.shenhuise_overlay));
		// The bottom rule sits textHeight below the icon row.
		line.setTranslationY(pinglun.getTranslationY()
				+ pinglun.getLayoutParams().height + mainActivity.textHeight);

	}

	/**
	 * Texts for createQiandaoDays: oldday is shown first and newday is the one slid in, so both
	 * must be assigned before that call.
	 */
	public String newday, oldday;

	/**
	 * Builds a course card: a rounded image one third of the width and 1.2 times as tall, a
	 * wrapping title, three lines of body and a bottom row showing lesson count with price and
	 * learner count. Tapping opens KeChenXiangView. The card's height becomes the image's bottom.
	 */
	public void createKechen(final JSONObject json, final ViewGroup supview) throws Exception {
		RoundImageView roundImageView = new RoundImageView(mainActivity, null, mainActivity.textHeight / 2);
		int width = (getLayoutParams().width / 3);
		addView(roundImageView, width, (int) (width * 1.2));
		roundImageView.supview = this;
		roundImageView.readDH_Headerimg(json.getString("movieimg"));
		// The image is inset by textHeight except inside ZhiShiKuSubView, where it starts at x 0.
		roundImageView.setTranslationX(mainActivity.textHeight);
		if(supview instanceof ZhiShiKuSubView){
			roundImageView.setTranslationX(0);
		}

		final TextView title = new TextView(mainActivity);
		int w1 = getLayoutParams().width - width - mainActivity.bordertop;
		// Inside KeChenShouSuoPane the title loses one more bordertop of width, leaving room at
		// the right edge.
		if (supview instanceof KeChenShouSuoPane) {
			w1 = w1 - mainActivity.bordertop;
		}
		mainActivity.createText_3(title, json.getString("title"), w1,
				mainActivity.normalfontsize, Gravity.LEFT, this, true,
				true);
		title.setTranslationX(roundImageView.getTranslationX() + roundImageView.getLayoutParams().width + mainActivity.bordertop);
		title.setTranslationY(roundImageView.getTranslationY());

		TextView content = new TextView(mainActivity);
		if (json.has("shuoming")) {
			mainActivity.createText_3(content, json.getString("shuoming"), title.getLayoutParams().width, (int) (mainActivity.smallfontsize * 1.1), Gravity.LEFT, this, false, true);
		} else {
			mainActivity.createText_3(content, json.getString("neirong"), title.getLayoutParams().width, (int) (mainActivity.smallfontsize * 1.1), Gravity.LEFT, this, false, true);
		}

		content.setLines(3);
		content.setTextColor(getResources().getColor(R.color.shenhuise_overlay));
		content.setTranslationX(title.getTranslationX());
		content.setTranslationY(title.getTranslationY() + mainActivity.getRealHeight(title) + mainActivity.textHeight / 4);

		// The bottom row sits one textHeight above the image's bottom edge.
		float y = roundImageView.getTranslationY() + roundImageView.getLayoutParams().height - mainActivity.textHeight;

		String kechengnum = json.getString("kechengnum");
		String shopprice = "0.0";
		// infos is a JSON string; price defaults to 0.0 when infos or its shopprice key is
		// missing.
		if(json.has("infos")){
			JSONObject object = new JSONObject(json.getString("infos"));
			if(object.has("shopprice")){
				shopprice = object.getString("shopprice");
			}
		}

		TextView textView1 = new TextView(mainActivity);
		mainActivity.createText_3(textView1, kechengnum + "讲/"+shopprice+"元", LayoutParams.WRAP_CONTENT,
				mainActivity.smallfontsize, Gravity.LEFT, this, false,
				false);
		textView1.setTranslationX(title.getTranslationX());
		textView1.setTranslationY(y);
		textView1.setTextColor(getResources()
				.getColor(R.color.qianlan_overlay));

		TextView textView2 = new TextView(mainActivity);
		String oversell = json.getString("oversell");
		mainActivity.createText_3(textView2, oversell + "人正在学习", LayoutParams.WRAP_CONTENT,
				mainActivity.smallfontsize, Gravity.LEFT, this, false,
				false);
		// The learner count is right-aligned against mainw - textHeight rather than this card's
		// width.
		textView2.setTranslationX(mainActivity.mainw - mainActivity.textHeight
				- mainActivity.getRealWidth(textView2));
		textView2.setTranslationY(textView1.getTranslationY());
		textView2.setTextColor(getResources().getColor(
				R.color.shenhuise_overlay));
		// The click handler reads the record back from the clicked view's content description
		// instead of capturing json.
		setContentDescription(json.toString());
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Unlike the other openers this one uses frameLayout1 and adds stateHeight to the
				// height.
				mainActivity.keChenXiangView = new KeChenXiangView(mainActivity);
				mainActivity.frameLayout1.addView(mainActivity.keChenXiangView,
						mainActivity.mainw, mainActivity.mainh + mainActivity.stateHeight);
				try {
					// A parse failure is printed but the view is still added and slid in.
					mainActivity.keChenXiangView.createComponent(new JSONObject(arg0.getContentDescription().toString()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				new SY_anminate(mainActivity).zuoyou_open(mainActivity.keChenXiangView, supview, mainActivity.mainw, arg0);
			}
		});
		setLayoutParams(new AbsoluteLayout.LayoutParams(getLayoutParams().width, (int) roundImageView.getTranslationY() + roundImageView.getLayoutParams().height, 0, 0));
	}

	///////////////////////////
	// 视频播放列表
	///////////////////////////
	public void createShiPin(JSONObject object, final JSONObject mulufatherjson, final ViewGroup supview, boolean orshort) throws Exception {
		// 显示奖励数字
		TextView jiangliText = new TextView(mainActivity);
		// Builds a video list row: the jiang value, the video title, an optional update badge, a
		// duration line and a progress label. With orshort set it also adds a course line and a
		// purchased mark. The access icon and click handler depend on shipinjilu and on the item's
		// vip flags.
		mainActivity.createText_3(jiangliText, object.getString("jiang"), LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize, Gravity.CENTER, this, false, false);
		if (getLayoutParams().width >= mainActivity.mainw) {
			jiangliText.setTranslationX(mainActivity.textHeight);
		}
		jiangliText.setTextColor(getResources().getColor(R.color.black));

		// 关于标题
		TextView title = new TextView(mainActivity);
		mainActivity.createText_3(title, object.getString("movietitle"), LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize, Gravity.CENTER, this, false, false);
		title.setTranslationX(jiangliText.getTranslationX() + mainActivity.getRealWidth(jiangliText) + mainActivity.textHeight / 2);

		// The badge appears only when new is exactly the string true and sits textHeight/2 after
		// the title.
		if (object.getString("new").equals("true")) {
			final TextView newxinxi = new TextView(mainActivity);
			mainActivity.createText_3(newxinxi, "更新",
					LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize / 2,
					Gravity.CENTER, this, false, false);
			mainActivity.setBorderStroke(mainActivity.textHeight / 4, newxinxi,
					R.color.read, R.color.read, 1);
			newxinxi.setLayoutParams(new AbsoluteLayout.LayoutParams(
					(int) (mainActivity.getRealWidth(newxinxi) * 1.6),
					(int) (mainActivity.getRealHeight(newxinxi) * 1.3), 0, 0));
			newxinxi.setTextColor(getResources()
					.getColor(R.color.white_overlay));
			newxinxi.setTranslationY(title.getTranslationY());
			newxinxi.setTranslationX(title.getTranslationX()
					+ mainActivity.getRealWidth(title) + mainActivity.textHeight / 2);
		}

		// 关于时间设置
		long movietime = Long.parseLong(object.getString("movietime"));
		// movietime arrives in milliseconds: 59999 shows 59 seconds and 125000 shows 2 minutes,
		// and the trailing separator leads into the progress label placed right after it.
		movietime = movietime / 1000;
		String strmovietime;
		if (movietime < 60) {
			strmovietime = movietime + "秒钟  |  ";
		} else {
			strmovietime = movietime / 60 + "分钟  |  ";
		}

		TextView time = new TextView(mainActivity);
		mainActivity.createText_3(time, strmovietime,
				LayoutParams.WRAP_CONTENT, mainActivity.smallfontsize,
				Gravity.CENTER, this, false, false);
		time.setTranslationX(jiangliText.getTranslationX());
		time.setTranslationY(jiangliText.getTranslationY() + mainActivity.getRealHeight(jiangliText) + mainActivity.textHeight / 2);
		time.setTextColor(getResources().getColor(R.color.shenhuise_overlay));

		// The progress label starts empty; resetXueXiJinDu fills it at the end of this method.
		textView = new TextView(mainActivity);
		mainActivity.createText_3(textView, "",
				LayoutParams.WRAP_CONTENT, mainActivity.smallfontsize,
				Gravity.CENTER, this, false, false);
		textView.setTranslationX(time.getTranslationX() + mainActivity.getRealWidth(time));
		textView.setTranslationY(time.getTranslationY());

		//高度处理
		if (orshort) {
			TextView kechengmingzi = new TextView(mainActivity);
			mainActivity.createText_3(kechengmingzi, "课程  :  "
					+ mulufatherjson.getString("title"),
					LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize / 6 * 5,
					Gravity.CENTER, this, false, false);
			kechengmingzi.setTranslationX(time.getTranslationX());
			kechengmingzi.setTranslationY(mainActivity.getRealHeight(time) + time.getTranslationY() + mainActivity.textHeight / 4);
			// The row's height is set before any right-side icon is added, because those icons
			// centre on getLayoutParams().height.
			setLayoutParams(new AbsoluteLayout.LayoutParams(getLayoutParams().width, mainActivity.getRealHeight(kechengmingzi) + (int) kechengmingzi.getTranslationY(), 0, 0));

			// shipinjilu is either an empty string or a JSON string holding orshop and liulanjilu;
			// orshop true adds the purchased mark after the course line.
			if (!mulufatherjson.getString("shipinjilu").equals("")) {
				JSONObject musjson = new JSONObject(
						mulufatherjson.getString("shipinjilu"));
				if (musjson.getString("orshop").equals("true")) {
					ImageView goumaidanwei = new ImageView(mainActivity);
					addView(goumaidanwei, mainActivity.textHeight,
							mainActivity.textHeight);
					mainActivity.createImage(goumaidanwei,
							"img/yigoumai.png", false);
					goumaidanwei.setTranslationX(kechengmingzi.getTranslationX()
							+ mainActivity.getRealWidth(kechengmingzi) + mainActivity.textHeight / 2);
					goumaidanwei.setTranslationY(kechengmingzi.getTranslationY()
							- (goumaidanwei.getLayoutParams().height - mainActivity.getRealHeight(kechengmingzi)) / 2);
				}
			}
		} else {
			setLayoutParams(new AbsoluteLayout.LayoutParams(getLayoutParams().width, mainActivity.getRealHeight(time) + (int) time.getTranslationY(), 0, 0));
		}

		// BoFang_click reads these two back from the clicked view, with the parent JSON in the
		// content description and the item JSON in the tag.
		setContentDescription(mulufatherjson.toString());
		setTag(object.toString());

		// With no record the item's own vip and shikan flags decide access; a record with orshop
		// true always gets the play icon and a click; otherwise the item flags decide again.
		if (mulufatherjson.getString("shipinjilu").equals("")) {
			showKeChen(object, mulufatherjson,supview);
		} else {
			JSONObject moverobject = new JSONObject(
					mulufatherjson.getString("shipinjilu"));
			if (moverobject.getString("orshop").equals("true")) {
				final ImageView shipinright = new ImageView(mainActivity);
				addView(shipinright, mainActivity.textHeight, mainActivity.textHeight);
				mainActivity.createImage(shipinright, "img/bofang-2.png", false);
				shipinright.setTranslationX(getLayoutParams().width - (int) (mainActivity.textHeight * 2.5));
				shipinright.setTranslationY((getLayoutParams().height - shipinright.getLayoutParams().height) / 2);

				setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						BoFang_click(arg0,supview);
					}
				});
			} else {
				showKeChen(object, mulufatherjson,supview);
			}
		}

		resetXueXiJinDu(object, mulufatherjson);
	}

	/**
	 * When vip is false, shikan true gives a bordered 试看 chip that plays on tap, and anything else
	 * shows a lock with no click. When vip is true, mainActivity.vip false gives a lock. Otherwise
	 * the play icon appears only while mainActivity.vip as a number exceeds nowtime.
	 */
	private void showKeChen(JSONObject object, final JSONObject mulufatherjson, final ViewGroup view) throws Exception {
		if (object.getString("vip").equals("false")) {
			if (object.getString("shikan").equals("true")) {
				TextView shikan = new TextView(mainActivity);
				mainActivity.createText_3(shikan, "试看", LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize, Gravity.CENTER, this, false, false);
				shikan.setLayoutParams(new AbsoluteLayout.LayoutParams(
						(int) (mainActivity.getRealWidth(shikan) * 1.8),
						(int) (mainActivity.getRealHeight(shikan) * 1.5), 0, 0));
				mainActivity.setBorderStroke(mainActivity.textHeight / 4, shikan,
						R.color.qianhuise_overlay, R.color.qianhuise_overlay, 1);
				shikan.setTranslationX(getLayoutParams().width
						- mainActivity.textHeight - shikan.getLayoutParams().width);
				shikan.setTranslationY((getLayoutParams().height - shikan
						.getLayoutParams().height) / 2);
				setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						BoFang_click(arg0,view);
					}
				});
			} else {
				final ImageView shipinright = new ImageView(mainActivity);
				addView(shipinright, mainActivity.textHeight, mainActivity.textHeight);
				mainActivity.createImage(shipinright, "img/suo.png", false);
				shipinright.setTranslationX(getLayoutParams().width - (int) (mainActivity.textHeight * 2.5));
				shipinright.setTranslationY((getLayoutParams().height - shipinright.getLayoutParams().height) / 2);
			}
		} else {
			if (mainActivity.vip.equals("false")) {
				final ImageView suo = new ImageView(mainActivity);
				addView(suo, mainActivity.textHeight, mainActivity.textHeight);
				mainActivity.createImage(suo, "img/suo.png", false);
				suo.setTranslationX(getLayoutParams().width - (int) (mainActivity.textHeight * 2.5));
				suo.setTranslationY((getLayoutParams().height - suo.getLayoutParams().height) / 2);
			} else {
				// Both values are parsed with Long.parseLong, so a non-numeric mainActivity.vip
				// throws and aborts createShiPin; vip 1700 against nowtime 1600 gives the play
				// icon.
				Long nowtime = Long.parseLong(mulufatherjson.getString("nowtime"));
				Long viptime = Long.parseLong(mainActivity.vip);
				if ((viptime - nowtime) > 0) {
					final ImageView shipinright = new ImageView(mainActivity);
					addView(shipinright, mainActivity.textHeight, mainActivity.textHeight);
					mainActivity.createImage(shipinright, "img/bofang-2.png", false);
					shipinright.setTranslationX(getLayoutParams().width - (int) (mainActivity.textHeight * 2.5));
					shipinright.setTranslationY((getLayoutParams().height - shipinright.getLayoutParams().height) / 2);
					setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							BoFang_click(arg0,view);
						}
					});
				} else {
					final ImageView suo = new ImageView(mainActivity);
					addView(suo, mainActivity.textHeight, mainActivity.textHeight);
					mainActivity.createImage(suo, "img/suo.png", false);
					suo.setTranslationX(getLayoutParams().width - (int) (mainActivity.textHeight * 2.5));
					suo.setTranslationY((getLayoutParams().height - suo.getLayoutParams().height) / 2);
				}
				// This small image is added in both outcomes of the time comparison, half a
				// textHeight to the left of the play or lock icon.
				ImageView jindutubiao = new ImageView(mainActivity);
				addView(jindutubiao, mainActivity.textHeight / 2, mainActivity.textHeight / 2);
				mainActivity.createImage(jindutubiao, "img/integral.png", false);
				jindutubiao.setTranslationY((getLayoutParams().height - jindutubiao.getLayoutParams().height) / 2);
				jindutubiao.setTranslationX(getLayoutParams().width - (int) (mainActivity.textHeight * 2.5) - mainActivity.textHeight / 2);
			}
		}

	}

	/**
	 * Looks up this item's ids in liulanjilu and stops at the first match, showing 未学习 for zero
	 * progress, 已看完 at a ratio of 1 or more, and otherwise 已学习 with a whole percentage. No record
	 * or no match also shows 未学习.
	 */
	private void resetXueXiJinDu(JSONObject object, JSONObject mulufatherjson) throws Exception {
		// 设置学习进度
		if (!mulufatherjson.getString("shipinjilu").equals("")) {
			boolean orsub = false;
			JSONObject objectui = new JSONObject(mulufatherjson.getString("shipinjilu"));
			JSONArray shipinjilu = new JSONArray(objectui.getString("liulanjilu"));
			for (int index = 0; index < shipinjilu.length(); index++) {
				JSONObject json = new JSONObject(
						shipinjilu.getString(index));
				if (json.getString("ids").equals(object.getString("ids"))) {
					float allmovietime = Float.parseFloat(json.getString("movietime"));
					float jindutime = Float.parseFloat(json.getString("jindu"));
					if (jindutime == 0.0f) {
						textView.setText("未学习");
					} else {
						// A movietime of 0 with nonzero jindu divides to Infinity, which counts as
						// finished.
						float xuexibilv = jindutime / 1f / allmovietime;
						if (xuexibilv >= 1.0f) {
							textView.setText("已看完");
						} else {
							// DecimalFormat rounds half to even: jindu 15 of 120 gives 0.125,
							// 12.5, shown as 12%.
							DecimalFormat df = new DecimalFormat("#");
							textView.setText("已学习"
									+ df.format(xuexibilv * 100) + "%");
						}
					}
					orsub = true;
					break;
				}
			}
			if (!orsub) {
				textView.setText("未学习");
			}
		} else {
			textView.setText("未学习");
		}
		textView.setTextColor(getResources().getColor(R.color.shenhuise_overlay));
	}

	/**
	 * Rebuilds the parent JSON from the clicked view's content description and adds the item JSON
	 * from its tag under mulusub, then opens ShiPinGuanKanView with it. The view argument is used
	 * both as the player's supview and as the covered view.
	 */
	private void BoFang_click(View arg0, final ViewGroup view) {
		try {
			JSONObject object = null;
			String tagss = arg0.getTag().toString();
			object = new JSONObject(tagss);
			JSONObject mulufatherjson = null;
			mulufatherjson = new JSONObject(arg0.getContentDescription().toString());
			mulufatherjson.put("mulusub", object.toString());

			mainActivity.shiPinGuanKanView = new ShiPinGuanKanView(mainActivity);
			mainActivity.frameLayout.addView(mainActivity.shiPinGuanKanView, mainActivity.mainw, mainActivity.mainh);
			mainActivity.shiPinGuanKanView.shipininfo = mulufatherjson;
			mainActivity.shiPinGuanKanView.supview = view;
			mainActivity.shiPinGuanKanView.createComponent();
			new SY_anminate(mainActivity).zuoyou_open(mainActivity.shiPinGuanKanView, view, mainActivity.mainw, arg0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a cache row: a 3 textHeight image, the title, a count from the liulanjilu array, a
	 * right arrow centred vertically and a bottom rule, with a tap that opens HuanCunSubView for
	 * the record's ids.
	 */
	public void createHuanCun(final JSONObject json, final ViewGroup supview) throws Exception {
		final ImageRequest yuanquan = new ImageRequest(mainActivity);
		addView(yuanquan, mainActivity.textHeight * 3, mainActivity.textHeight * 3);
		// Only full-width rows get the bordertop left inset; the top inset is applied in every
		// case.
		if (getLayoutParams().width >= mainActivity.mainw) {
			yuanquan.setTranslationX(mainActivity.bordertop);
		}
		yuanquan.setTranslationY(mainActivity.bordertop);
		yuanquan.readDH_Headerimg(json.getString("movieimg"));

		// 标题
		TextView mingzi = new TextView(mainActivity);
		mainActivity.createText_3(mingzi, json.getString("title"),
				LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize,
				Gravity.CENTER, this, false, false);
		mingzi.setTranslationY(yuanquan.getTranslationY());
		mingzi.setTranslationX(yuanquan.getTranslationX()
				+ yuanquan.getLayoutParams().width + mainActivity.textHeight / 2);

		JSONArray jisuanct = new JSONArray(json.getString("liulanjilu"));
		TextView shoucangnum = new TextView(mainActivity);
		mainActivity.createText_3(shoucangnum, "共" + jisuanct.length() + "个记录",
				LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize / 6 * 5,
				Gravity.CENTER, this, false, false);
		shoucangnum.setTranslationY(mingzi.getTranslationY()
				+ mainActivity.getRealHeight(mingzi) + mainActivity.textHeight / 2);
		shoucangnum.setTranslationX(mingzi.getTranslationX());
		shoucangnum.setTextColor(getResources().getColor(
				R.color.shenhuise_overlay));

		// 更多
		final ImageView moreimage = new ImageView(mainActivity);
		addView(moreimage, mainActivity.textHeight, mainActivity.textHeight);
		mainActivity.createImage(moreimage, "img/icon_more_right.png",
				false);
		moreimage.setTranslationX(getLayoutParams().width - mainActivity.textHeight * 2);
		moreimage.setTranslationY((getLayoutParams().height - moreimage.getLayoutParams().height) / 2);

		View line = new View(mainActivity);
		line.setBackgroundColor(getResources().getColor(R.color.qianhuise_overlay));
		addView(line, mainActivity.mainw, 1);
		line.setTranslationY(getLayoutParams().height - 1);
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				HuanCunSubView huanCunSubView = new HuanCunSubView(
						mainActivity);
				mainActivity.frameLayout.addView(huanCunSubView,
						mainActivity.mainw, mainActivity.mainh);
				// A failing createComponent is printed and the sub view is still slid in.
				try {
					huanCunSubView.createComponent(json.getString("ids"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				new SY_anminate(mainActivity).zuoyou_open(huanCunSubView,
						supview, mainActivity.mainw, arg0);
			}
		});
	}

    ///////////////////////////
    // 工具图片
    ///////////////////////////
    public void createGongJuTuPian(final JSONObject json, final ViewGroup supview) throws Exception {
        // Shows the title in the big font and an image as large as the whole cell, pushed down by
        // the title height plus textHeight/2; the part below the cell's bottom is cut off by child
        // clipping.
        textView = new TextView(mainActivity);
        mainActivity.createText_3(textView, json.getString("title"),
                LayoutParams.WRAP_CONTENT, mainActivity.bigfontsize,
                Gravity.CENTER, this, false, false);

        ImageRequest imageRequest = new ImageRequest(mainActivity);
        addView(imageRequest, getLayoutParams().width, getLayoutParams().height);
        imageRequest.readDH_Headerimg(json.getString("imgurl"));
        imageRequest.setTranslationY(mainActivity.getRealHeight(textView) + mainActivity.textHeight / 2);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                TuPianSubView sub = new TuPianSubView(mainActivity);
                mainActivity.frameLayout.addView(sub, mainActivity.mainw, mainActivity.mainh);
                sub.createComponent(json);
                new SY_anminate(mainActivity).zuoyou_open(sub, supview, mainActivity.mainw, arg0);
            }
        });
    }


	///////////////////////////
	// 关于左边标题
	///////////////////////////
	public void createGongjuLeftTitle(JSONObject object, final ViewGroup supview) throws Exception {
		textView = new TextView(mainActivity);
		mainActivity.createText_3(textView, object.getString("title"),
				LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize,
				Gravity.CENTER, this, false, false);
		// The label fills the whole cell so Gravity.CENTER centres the title in it.
		textView.setLayoutParams(new AbsoluteLayout.LayoutParams(getLayoutParams().width, getLayoutParams().height, 0, 0));
		// gengxintype 1 adds the zuixin badge and 2 adds the remen badge, both textHeight/2 square
		// at the top-left; other values add nothing.
		if (object.has("gengxintype")) {
			if (object.getString("gengxintype").equals("1")) {
				ImageView newimag = new ImageView(mainActivity);
				mainActivity.createImage(newimag, "img/zuixin.png", false);
				addView(newimag,
						mainActivity.textHeight / 2, mainActivity.textHeight / 2);
				newimag.setTranslationX(mainActivity.textHeight / 4);
				newimag.setTranslationY(mainActivity.textHeight / 4);
			} else if (object.getString("gengxintype").equals("2")) {
				ImageView newimag = new ImageView(mainActivity);
				mainActivity.createImage(newimag, "img/remen.png", false);
				addView(newimag,
						mainActivity.textHeight / 2, mainActivity.textHeight / 2);
				newimag.setTranslationX(mainActivity.textHeight / 4);
				newimag.setTranslationY(mainActivity.textHeight / 4);
			}
		}
		setBackgroundColor(getResources().getColor(R.color.qianhuise_overlay));
	}

	///////////////////////////
	// 关于工具使用
	///////////////////////////
	public void createGongjuTitle(final JSONObject object, boolean ortab, final ViewGroup supview) throws Exception {
		// Builds a tool tab filling the cell, with a red rounded badge at the top-right that is
		// half above the cell when gengxintype is present and not 通常. With ortab the tab gets a
		// border, a bottom bar and a click handler. Without it only a grey background is set.
		textView = new TextView(mainActivity);
		mainActivity.createText_3(textView, object.getString("title"),
				LayoutParams.WRAP_CONTENT, (int) (mainActivity.smallfontsize * 1.1),
				Gravity.CENTER, this, false, false);
		textView.setLayoutParams(new AbsoluteLayout.LayoutParams(getLayoutParams().width, getLayoutParams().height, 0, 0));
		if (object.has("gengxintype")) {
			if (!object.getString("gengxintype").equals("通常")) {
				TextView newtext = new TextView(mainActivity);
				mainActivity.createText_3(newtext, object.getString("gengxintype"),
						LayoutParams.WRAP_CONTENT, (int) (mainActivity.smallfontsize * 0.6), Gravity.CENTER, this, false, false);
				newtext.setTextColor(getResources().getColor(R.color.white_overlay));
				mainActivity.setCornerRadius(mainActivity.textHeight / 4, newtext, getResources().getColor(R.color.hongsecolor));
				newtext.setLayoutParams(new AbsoluteLayout.LayoutParams((int) (mainActivity.getRealWidth(newtext) * 1.4), (int) (mainActivity.getRealHeight(newtext) * 1.3), 0, 0));
				newtext.setTranslationX(getLayoutParams().width - newtext.getLayoutParams().width);
				newtext.setTranslationY(-newtext.getLayoutParams().height / 2);
			}
		}

		if (ortab) {
			mainActivity.setBorderStroke(mainActivity.textHeight / 8, textView,
					R.color.shenhuise_overlay, R.color.white_overlay, 1);
			View line = new View(mainActivity);
			addView(line, getLayoutParams().width, mainActivity.textHeight / 16);
			line.setBackgroundColor(getResources().getColor(
					R.color.qianlan_overlay));
			// The bar is textHeight/16 thick and sits on the cell's bottom edge.
			line.setTranslationY(getLayoutParams().height - line.getLayoutParams().height);
		} else {
			setBackgroundColor(getResources().getColor(R.color.qianhuise_overlay));
		}

		if (ortab) {
			setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					try {
						if(object.has("gengxintype")){
							System.out.println(mainActivity.isneiceuser+","+object.getString("gengxintype"));
							// A gengxintype containing 内测 blocks the tap for users whose
							// isneiceuser is the string false; JSON errors here are swallowed and
							// the tap continues.
							if(object.getString("gengxintype").contains("内测")&&mainActivity.isneiceuser.equals("false")){
								mainActivity.showError("此功能只对内测用户有效");
								return;
							}
						}
					}catch (Exception e){}

					// JiSuanView parents open JiSuanSubView; every other parent opens
					// ChaXunSubView and stores it on mainActivity.
					if (supview instanceof JiSuanView) {
						JiSuanSubView sub = new JiSuanSubView(mainActivity);
						mainActivity.frameLayout.addView(sub,mainActivity.mainw, mainActivity.mainh);
						sub.createComponent(object);
						new SY_anminate(mainActivity).zuoyou_open(sub, supview,mainActivity.mainw, arg0);
					} else {
						mainActivity.chaXunSubView = new ChaXunSubView(mainActivity);
						mainActivity.frameLayout.addView(mainActivity.chaXunSubView, mainActivity.mainw, mainActivity.mainh);
						mainActivity.chaXunSubView.createComponent(object);
						new SY_anminate(mainActivity).zuoyou_open(mainActivity.chaXunSubView, supview, mainActivity.mainw, arg0);
					}
				}
			});
		}
	}

	/**
	 * Toggles between selected and plain styling, changing text colour, background and bold. It
	 * needs textView to have been set by an earlier create* call on this instance.
	 */
	public void resetBack(boolean orfocusable) {
		if (orfocusable) {
			textView.setTextColor(getResources().getColor(R.color.qianlan_overlay));
			setBackgroundColor(getResources().getColor(R.color.white_overlay));
			textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		} else {
			textView.setTextColor(getResources().getColor(R.color.heisecolor));
			setBackgroundColor(getResources().getColor(R.color.qianhuise_overlay));
			textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		}
	}

	/**
	 * Set only in the non-ortubiao branch of createJiSuanLieBiao; the ortubiao branch declares a
	 * local of the same name, so this field stays null there.
	 */
	public TextView value;
	public ScrollView scrollView;

	/**
	 * Builds a calculator row with a key and subtitle on the left and an icon at the right. With
	 * ortubiao it shows jieguo and lets the user copy it. Otherwise it becomes a picker backed by
	 * values, with a dim backdrop and a bottom sheet added to supview that write the choice into
	 * supview.chooserJuSuanValus under bigtitle.
	 */
	public void createJiSuanLieBiao(final JSONObject json, final JiSuanPane supview, float jieguo, boolean ortubiao) throws Exception {
		TextView key = new TextView(mainActivity);
		mainActivity.createText_3(key, json.getString("bigtitle") + "  :  ",
				LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize / 6 * 5,
				Gravity.LEFT, this, false, false);
		key.setTranslationX(mainActivity.bordertop);

		final TextView jiesaotxt = new TextView(mainActivity);
		jisuanjson = json;
		// The subtitle's width leaves 5 textHeight free on the right for the value and the icon.
		mainActivity.createText_3(jiesaotxt, json.getString("smalltitle") , mainActivity.mainw - (int)key.getTranslationX() -  mainActivity.getRealWidth(key) - mainActivity.textHeight *5,
				mainActivity.normalfontsize /2, Gravity.LEFT, this, false, false);
		jiesaotxt.setTranslationX(key.getTranslationX() +  mainActivity.getRealWidth(key));

		key.setTranslationY((getLayoutParams().height - mainActivity
				.getRealHeight(key)) / 2);
		// The subtitle, in a smaller font, is centred on the key's height.
		jiesaotxt.setTranslationY(key.getTranslationY() + (mainActivity.getRealHeight(key) - mainActivity.getRealHeight(jiesaotxt))/2);

		imageView = new ImageRequest(mainActivity);
		addView(imageView, mainActivity.textHeight / 2, mainActivity.textHeight / 2);
		imageView.setTranslationY((getLayoutParams().height - imageView
				.getLayoutParams().height) / 2);
		// The icon's right edge is textHeight in from mainw.
		imageView.setTranslationX(mainActivity.mainw - mainActivity.textHeight
				- imageView.getLayoutParams().height);
		if (ortubiao) {
			mainActivity.createImage(imageView, "img/tubiaozhizuomoban.png",false);
			final TextView value = new TextView(mainActivity);
			// Up to nine decimals with trailing zeros dropped: 2.50 becomes 2.5, 3.0 becomes 3 and
			// one third becomes 0.333333333.
			DecimalFormat df = new DecimalFormat("#.#########");
			mainActivity.createText_3(value, df.format(Double.parseDouble(json.getString("jieguo"))),LayoutParams.WRAP_CONTENT,
					mainActivity.normalfontsize / 6 * 5, Gravity.CENTER,this, false, false);
			value.setTranslationX(imageView.getTranslationX()
					- mainActivity.getRealWidth(value) - mainActivity.textHeight / 2);
			value.setTranslationY(key.getTranslationY());

			View tuiganjian = new View(mainActivity);
			// An empty view 3 textHeight wide and as tall as the row, at the right edge, acts as
			// the tap area.
			addView(tuiganjian, mainActivity.textHeight * 3, getLayoutParams().height);
			tuiganjian.setTranslationX(mainActivity.mainw - tuiganjian.getLayoutParams().width);
			tuiganjian.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					final View bekang = new View(mainActivity);
					// A transparent view the size of the scroll viewport catches taps outside the
					// copy button; tapping it or the button removes both.
					supview.syCoustomscroll.content_liner.addView(bekang, mainActivity.mainw, supview.syCoustomscroll.getLayoutParams().height);
					bringToFront();

					final TextView yesbtn = new TextView(mainActivity);
					mainActivity.createText_3(yesbtn, "复制结果",
							LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize,
							Gravity.CENTER, SY_coustombtn.this, false, false);
					yesbtn.setLayoutParams(new AbsoluteLayout.LayoutParams(
							(int) (mainActivity.getRealWidth(yesbtn) * 1.8),
							(int) (mainActivity.getRealHeight(yesbtn) * 1.5), 0, 0));
					mainActivity.setBorderStroke(mainActivity.textHeight / 8,
							yesbtn, R.color.shenhuise_overlay, R.color.white_overlay,
							1);
					yesbtn.setTranslationY((getLayoutParams().height - yesbtn
							.getLayoutParams().height) / 2);
					yesbtn.setTranslationX(imageView.getTranslationX()
							- yesbtn.getLayoutParams().width);
					bekang.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {

							removeViewInLayout(yesbtn);
							supview.syCoustomscroll.content_liner.removeViewInLayout(bekang);
						}
					});

					yesbtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							ClipboardManager clipboardManager = (ClipboardManager) mainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
							// The clip label is only a description; the copied text is whatever
							// the value label shows.
							ClipData clipData = ClipData.newPlainText("Label", value.getText().toString());
							clipboardManager.setPrimaryClip(clipData);
							mainActivity.showError("已复制到剪贴板");
							removeViewInLayout(yesbtn);
							supview.syCoustomscroll.content_liner.removeViewInLayout(bekang);
						}
					});
				}
			});

		} else {
			mainActivity.createImage(imageView, "img/icon_more_right.png",
					false);
			// values is a JSON array string of entries like x--y; the first entry is the initial
			// choice.
			JSONArray values = new JSONArray(json.getString("values"));
			String valuestr = values.getString(0);
			// The label shows the part after -- when isChinese rejects the entry and the part
			// before it otherwise; an entry without -- throws ArrayIndexOutOfBoundsException here
			// or two lines below.
			if (!mainActivity.isChinese(valuestr) ) {
				valuestr = valuestr.split("--")[1];
			} else {
				valuestr = valuestr.split("--")[0];
			}
			value = new TextView(mainActivity);
			mainActivity.createText_3(value, valuestr, LayoutParams.WRAP_CONTENT,
					mainActivity.normalfontsize / 6 * 5, Gravity.CENTER,
					this, false, false);
			value.setTranslationX(imageView.getTranslationX()
					- mainActivity.getRealWidth(value) - mainActivity.textHeight / 2);
			value.setTranslationY(key.getTranslationY());
			// The value label carries the record's createtime in its content description for later
			// lookups.
			value.setContentDescription(json.getString("createtime"));

			View tuiganjian = new View(mainActivity);
			addView(tuiganjian, mainActivity.textHeight * 3, getLayoutParams().height);
			tuiganjian.setTranslationX(value.getTranslationX() - mainActivity.textHeight);
			if (mainActivity.isChinese(valuestr)) {
				tuiganjian.setEnabled(false);
			}
			// The map is seeded with the part after -- of the first entry, whichever half the
			// label shows.
			supview.chooserJuSuanValus.put(json.getString("bigtitle"), values.getString(0).split("--")[1]);

			View line = new View(mainActivity);
			line.setBackgroundColor(getResources().getColor(R.color.shenhuise_overlay));
			addView(line, mainActivity.mainw, 1);
			line.setTranslationY(getLayoutParams().height - 1);

			// The backdrop covers the whole screen inside supview and stays invisible until the
			// row is tapped.
			bk = new View(mainActivity);
			supview.addView(bk, mainActivity.mainw, mainActivity.mainh);
			bk.setBackgroundColor(getResources().getColor(R.color.black_overlay));
			bk.setVisibility(View.INVISIBLE);

			scrollView = new ScrollView(mainActivity);
			scrollView.setBackgroundColor(getResources().getColor(R.color.white_overlay));
			// The sheet is half as tall as supview, and its inner column is sized to match.
			supview.addView(scrollView, mainActivity.mainw, supview.getLayoutParams().height / 2);
			LinearLayout l = new LinearLayout(mainActivity);
			l.setOrientation(LinearLayout.VERTICAL);
			scrollView.addView(l, mainActivity.mainw, scrollView.getLayoutParams().height);

			AbsoluteLayout coutentlineraf = new AbsoluteLayout(mainActivity);
			l.addView(coutentlineraf, mainActivity.mainw, LayoutParams.WRAP_CONTENT);
			for (int index = 0; index < values.length(); index++) {
				float panduan = 0;
				// Each item starts at the bottom of the container's last child, which is the
				// previous item's 1 px separator; the first starts at 0. A 40 px text gives 100 px
				// items, so separators fall at 100, 201 and so on.
				if (coutentlineraf.getChildCount() > 0) {
					View tags = coutentlineraf.getChildAt(coutentlineraf.getChildCount() - 1);
					float mheight = tags.getLayoutParams().height;
					float thistop = tags.getTranslationY();
					panduan = mheight + thistop;
				}
				String textstr = values.getString(index);
				// Entries that contain neither Chinese characters nor letters show only the part
				// after --.
				if (!mainActivity.isChinese(textstr) && !mainActivity.isContainsLetter(textstr)) {
					textstr = textstr.split("--")[1];
				}
				final TextView secondTextView = new TextView(mainActivity);
				mainActivity.createText_3(secondTextView, textstr,
						mainActivity.mainw, mainActivity.normalfontsize,
						Gravity.CENTER, coutentlineraf, false, false);
				secondTextView.setLayoutParams(new AbsoluteLayout.LayoutParams(mainActivity.mainw, (int)(mainActivity.getRealHeight(secondTextView)*2.5), 0, 0));
				secondTextView.setTranslationY(panduan);

				// 分割线
				View line1 = new View(mainActivity);
				line1.setBackgroundColor(getResources().getColor(R.color.shenhuise_overlay));
				coutentlineraf.addView(line1, mainActivity.mainw, 1);
				line1.setTranslationY(panduan + secondTextView.getLayoutParams().height);

				secondTextView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// With tiaojianstype 0 the label shows the part before --; otherwise
							// it shows the part after -- when present, else the whole text. The
							// map always stores the part after -- when present.
							if (json.getString("tiaojianstype").equals("0")) {
								value.setText(secondTextView.getText().toString().split("--")[0]);
							} else {
								if(secondTextView.getText().toString().contains("--")){
									value.setText(secondTextView.getText().toString().split("--")[1]);
								}else{
									value.setText(secondTextView.getText().toString());
								}
							}
							// The label is right-aligned again because its width changed with the
							// new text.
							value.setTranslationX(imageView.getTranslationX() - mainActivity.getRealWidth(value) - mainActivity.textHeight / 2);

							if(secondTextView.getText().toString().contains("--")){
								supview.chooserJuSuanValus.put(json.getString("bigtitle"),secondTextView.getText().toString().split("--")[1]);
							}else{
								supview.chooserJuSuanValus.put(json.getString("bigtitle"),secondTextView.getText().toString());
							}

							// The sheet slides down to mainh over 300 ms, and once it stops the
							// backdrop is hidden and supview.hideEdit is called.
							ObjectAnimator nimagr = ObjectAnimator.ofFloat(scrollView,"translationY", new float[] { scrollView.getTranslationY(),mainActivity.mainh });
							nimagr.setDuration(300);
							AnimatorSet set = new AnimatorSet();
							set.play(nimagr);
							set.addListener(new AnimatorListenerAdapter() {
								@Override
								public void onAnimationEnd(Animator animation) {
									super.onAnimationEnd(animation);
									bk.setVisibility(View.INVISIBLE);
									supview.hideEdit();
								}
							});
							set.start();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
			}
			View endline = coutentlineraf.getChildAt(coutentlineraf.getChildCount() - 1);
			// The container's height is the last separator's bottom, so the ScrollView knows how
			// far it can scroll.
			coutentlineraf.setLayoutParams(new LinearLayout.LayoutParams(mainActivity.mainw, (int) endline.getTranslationY() + endline.getLayoutParams().height));

			//下滑问题
			scrollView.setTranslationY(supview.getLayoutParams().height);
			setLongClickable(true);
			setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View arg0) {
					try {
						mainActivity.showError1(json.getString("bigtitle"), json.getString("smalltitle"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Returning false leaves the long press unconsumed after the two titles are
					// shown.
					return false;
				}
			});
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					bk.setVisibility(View.VISIBLE);
					// The sheet slides from mainh to rest against supview's bottom over 300 ms.
					ObjectAnimator animator = ObjectAnimator.ofFloat(
							scrollView,
							"translationY",
							new float[] { mainActivity.mainh,
									supview.getLayoutParams().height
											- scrollView.getLayoutParams().height });
					animator.setDuration(300);
					AnimatorSet set = new AnimatorSet();
					set.play(animator);
					set.addListener(new AnimatorListenerAdapter() {
						public void onAnimationEnd(Animator animator) {
							super.onAnimationEnd(animator);
							try {
								// Once it stops, a value label that isChinese rejects is copied
								// into supview's editor, and the editor is mapped to the label in
								// hashtable. The editor is placed just above the sheet and brought
								// to the front.
								if(!mainActivity.isChinese(value.getText().toString())){
									supview.JiSuanEditText.setText(value.getText().toString());
									supview.hashtable.put(supview.JiSuanEditText,value);
									supview.JiSuanEditText.setTranslationY(scrollView.getTranslationY() - supview.JiSuanEditText.getLayoutParams().height);
									supview.JiSuanEditText.bringToFront();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					set.start();
				}
			});
			bk.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Tapping the backdrop slides the sheet from its current y back below supview,
					// then hides the backdrop and the editor and closes the keyboard.
					ObjectAnimator animator = ObjectAnimator.ofFloat(scrollView,"translationY",
							new float[] { scrollView.getTranslationY(),supview.getLayoutParams().height });
					animator.setDuration(300);
					AnimatorSet set = new AnimatorSet();
					set.play(animator);
					set.addListener(new AnimatorListenerAdapter() {
						public void onAnimationEnd(Animator animator) {
							super.onAnimationEnd(animator);
							bk.setVisibility(View.INVISIBLE);
							supview.hideEdit();

							mainActivity.hiddenBordkey();
						}
					});
					set.start();
				}
			});
		}

	}


	///////////////////////////
	// 关于签到使用
	///////////////////////////
	public void createQiandaoDays() {
		// Builds the rounded sign-in tile: a filler view, then oldday covering the tile at y 0 and
		// newday at the same size one tile height lower. Child clipping hides newday until
		// donghuacishu runs.
		View v = new View(mainActivity);
		addView(v, getLayoutParams().width, getLayoutParams().height);
		mainActivity.setCornerRadius(mainActivity.textHeight / 4, this, getResources().getColor(R.color.wt_overlay));

		showtxt = new TextView(mainActivity);
		mainActivity.createText_3(showtxt, oldday, getLayoutParams().width,
				mainActivity.normalfontsize, Gravity.CENTER, this, true,
				false);
		showtxt.setLayoutParams(new AbsoluteLayout.LayoutParams(getLayoutParams().width, getLayoutParams().height, 0, 0));
		showtxt.setTextColor(getResources().getColor(R.color.white_overlay));

		hidetxt = new TextView(mainActivity);
		mainActivity.createText_3(hidetxt, newday, getLayoutParams().width,
				mainActivity.normalfontsize, Gravity.CENTER, this, true,
				false);
		hidetxt.setLayoutParams(new AbsoluteLayout.LayoutParams(
				getLayoutParams().width, getLayoutParams().height, 0, 0));
		hidetxt.setTextColor(getResources().getColor(R.color.white_overlay));
		hidetxt.setTranslationY(getLayoutParams().height);
	}

	/**
	 * Builds a day tile with the day text in the big font and 画币: plus the amount under it, on a
	 * rounded background. A signed-in tile adds a check icon at the top-right, turns both texts
	 * grey and switches the background colour.
	 */
	public void showTianshu(String tian, String jiage, boolean orqiandao) {
		View v = new View(mainActivity);
		addView(v, getLayoutParams().width, getLayoutParams().height);
		mainActivity.setCornerRadius(mainActivity.textHeight / 2, v, getResources().getColor(R.color.wt_overlay));

		TextView tianshuTextView = new TextView(mainActivity);
		mainActivity.createText_3(tianshuTextView, tian, getLayoutParams().width, mainActivity.bigfontsize, Gravity.CENTER, this, true, false);
		tianshuTextView.setTranslationY(mainActivity.textHeight / 2);

		TextView jiageTextView = new TextView(mainActivity);
		mainActivity.createText_3(jiageTextView, "画币:" + jiage, getLayoutParams().width, mainActivity.normalfontsize, Gravity.CENTER, this, true, false);
		// The amount's y is the day text's y plus the amount's own measured height plus
		// textHeight, not the day text's height.
		jiageTextView.setTranslationY(tianshuTextView.getTranslationY() + mainActivity.getRealHeight(jiageTextView) + mainActivity.textHeight);

		tianshuTextView.setTextColor(getResources().getColor(R.color.white_overlay));
		jiageTextView.setTextColor(getResources().getColor(R.color.white_overlay));

		if (orqiandao) {
			ImageView yiqiandao = new ImageView(mainActivity);
			addView(yiqiandao, mainActivity.textHeight, mainActivity.textHeight);
			mainActivity.createImage(yiqiandao, "img/yiqiandao.png", false);
			yiqiandao.setTranslationX(getLayoutParams().width - yiqiandao.getLayoutParams().height - mainActivity.textHeight / 2);
			yiqiandao.setTranslationY(mainActivity.textHeight / 2);

			tianshuTextView.setTextColor(getResources().getColor(R.color.shenhuise_overlay));
			jiageTextView.setTextColor(getResources().getColor(R.color.shenhuise_overlay));
			mainActivity.setCornerRadius(mainActivity.textHeight / 2, v, getResources().getColor(R.color.qt_overlay));
		}
	}

	/**
	 * Both texts move together over 500 ms, showtxt from 0 up by one tile height and hidetxt from
	 * its current y to 0. It needs createQiandaoDays first, otherwise showtxt is null and ofFloat
	 * fails.
	 */
	public void donghuacishu() {
		// The start value 0 is fixed, so a second call moves showtxt from 0 again while hidetxt,
		// already at 0, stays put.
		ObjectAnimator animator = ObjectAnimator.ofFloat(showtxt, "translationY", new float[] { 0, -getLayoutParams().height });
		animator.setDuration(500);
		ObjectAnimator animator2 = ObjectAnimator.ofFloat(hidetxt, "translationY", new float[] { hidetxt.getTranslationY(), 0 });
		animator2.setDuration(500);
		AnimatorSet set = new AnimatorSet();
		set.play(animator).with(animator2);
		set.start();
	}
}
