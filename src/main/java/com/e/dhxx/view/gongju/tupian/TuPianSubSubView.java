/*
 * Displays one picture entry as a full-screen page with a title bar, a swipeable pager of
 * picture-and-text pages loaded from the server, and a comment bar at the bottom. createComponent
 * saves the entry to the local browsing table and hands a request to SY_zhuyemessage together with
 * this view and the name getTuPianInfoDataBycreatetime, the method that parses a reply of the form
 * {code, message} and builds the pager. Each page built by PicAndTxt may get 3D preview, 3D
 * download and video buttons. Paid buttons either open the membership payment view or post a
 * purchase check whose reply goes to checkGouMaiBuIds, which opens a group-buy or purchase view or
 * goes on to the content. The 3D buttons slide up a share sheet made by create3d; each page's
 * sheets are kept in d3Sheets so that destroyItem can remove them.
 */
package com.e.dhxx.view.gongju.tupian;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.e.dhxx.Constants;
import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.Util;
import com.e.dhxx.donghua.SY_anminate;
import com.e.dhxx.http.GifRequest;
import com.e.dhxx.http.ImageRequest;
import com.e.dhxx.http.SY_zhuyemessage;
import com.e.dhxx.scroll.SY_coustombtn;
import com.e.dhxx.sql.SqlLiuLan;
import com.e.dhxx.view.DH_fangwen;
import com.e.dhxx.view.UpView;
import com.e.dhxx.view.gongju.ZoomClass;
import com.e.dhxx.view.kechen.TuKeChenView;
import com.e.dhxx.view.shouye.jiaoliuquan.LiuYanBottomView;
import com.e.dhxx.view.zhifu.CanTuanView;
import com.e.dhxx.view.zhifu.ChooserShopView;
import com.e.dhxx.view.zhifu.GouMaiView;
import com.e.dhxx.view.zhifu.HuiYuanZhiFuView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Children are placed by translation inside an AbsoluteLayout rather than by layout rules. The
 * view is its own touch listener and consumes every touch, so touches on empty areas never reach
 * views stacked beneath it.
 */
public class TuPianSubSubView extends AbsoluteLayout implements View.OnTouchListener {
    /**
     * Entry JSON passed to createComponent. It is read again later for "leixing", "ids",
     * "createtime", "title" and the optional "index", so those keys must be present when the pager
     * and share paths run.
     */
    private JSONObject tupianjson;
    /**
     * Text shown in the title bar. It is read back from upView after creation, so it stays empty
     * until createComponent runs.
     */
    public String titlestr = "";
    private MainActivity mainActivity;
    public UpView upView;
    /**
     * Video request data (the "shipin" list and "title") kept between the paid-video click and
     * checkGouMaiBuIds, which passes it to TuKeChenView when orShiPin is set. The click handlers
     * in PicAndTxt also overwrite it on the VIP and free video paths.
     */
    private JSONObject jsonObject1;
    /**
     * Created only in getTuPianInfoDataBycreatetime, so WriteLiuYan must not run before a
     * successful page reply; until then the field is null.
     */
    public LiuYanBottomView liuYanBottomView;
    /**
     * Copied from the page reply and sent with every purchase check and to the purchase views. It
     * is empty if a purchase path runs before the reply.
     */
    private String suoshu = "";
    /**
     * Set to true by the video button and to false by both 3D buttons. checkGouMaiBuIds reads it
     * to choose between opening the video player and sliding up the share sheet.
     */
    private boolean orShiPin = false;
    /**
     * The dimming view of the last paid 3D click. Its content description holds the purchase JSON
     * read by checkGouMaiBuIds and showCanTuanClick. A paid video click replaces it with a
     * detached View that carries only that description.
     */
    private View d3ViewBk;
    /**
     * The share sheet that pairs with d3ViewBk. It is set only by paid 3D clicks, so after a paid
     * video click it still points at an earlier sheet or is null.
     */
    private LinearLayout d3LinerBk;
    /**
     * Public flag that showCanTuanClick checks before doing anything. checkGouMaiBuIds resets it
     * to false on every reply, so it has to be set again after each purchase check.
     */
    public boolean showCanTuan = false;
    /**
     * Maps each pager page to the views that create3d added directly to this layout for it, two
     * per 3D button. The sheets live outside the page, so without this map they would stay behind
     * after the pager drops the page.
     */
    private final HashMap<View, List<View>> d3Sheets = new HashMap<>();
    /**
     * Only sets the background and the touch listener. No child views exist until createComponent
     * is called.
     */
    public TuPianSubSubView(MainActivity context){
        super(context);
        mainActivity=context;
        this.setBackgroundColor(getResources().getColor(R.color.qianhuise_overlay));
        this.setOnTouchListener(this);
    }
    /**
     * Builds the title bar, records the visit, then starts the page request. The pager and bottom
     * bar appear only later, in getTuPianInfoDataBycreatetime.
     */
    public void createComponent(JSONObject jsonObject){
        try {
            tupianjson=jsonObject;
            upView=new UpView(mainActivity);
            addView(upView,mainActivity.mainw,mainActivity.textHeight*2);
            // "maintitle" takes priority over "title" for the heading when both are present.
            if(jsonObject.has("maintitle")){
                upView.createComponent(jsonObject.getString("maintitle"),this);
            }else{
                upView.createComponent(jsonObject.getString("title"),this);
            }

            // Read back from the bar's TextView so that the history record and the share title
            // match exactly what is displayed.
            titlestr=upView.textView.getText().toString();
            // This local shadows the field of the same name. The request body carries the entry's
            // "ids" value under the key "createtime".
            JSONObject jsonObject1=new JSONObject();
            jsonObject1.put("createtime",jsonObject.getString("ids"));
            //添加浏览记录
            SqlLiuLan sqlKeCheng=new SqlLiuLan(mainActivity);
            sqlKeCheng.CreateLiuLanTable();
            JSONObject liulanjson=new JSONObject();
            liulanjson.put("json",jsonObject.toString());
            liulanjson.put("classname",this.getClass().getName());
            liulanjson.put("title",titlestr);
            sqlKeCheng.InserLiuLanTable(liulanjson);
            sqlKeCheng.closeDB();

            // Posts to mainActivity.dir + JLCYGONGJU. The reply is not handled here; this view and
            // the method name are passed along as its target.
            SY_zhuyemessage sy_zhuyemessage=new SY_zhuyemessage(mainActivity,mainActivity.dir+mainActivity.JLCYGONGJU,jsonObject1,this,"getTuPianInfoDataBycreatetime","post");
            Message message=new Message();
            sy_zhuyemessage.sendMessage(message);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Reply handler for a posted comment. When code is "true", the nested "message" JSON string
     * supplies "modou" for jiangLiTeXiaoView's animation, started from the bottom bar's pinglun
     * view, and the comment list is reloaded. Any other code shows the server message instead.
     */
    public void WriteLiuYan(String string)throws Exception{
        JSONObject jsonObject=new JSONObject(string);
        if(jsonObject.getString("code").equals("true")){
            JSONObject jsonObject1=new JSONObject(jsonObject.getString("message"));//获取的内容json数据
            mainActivity.jiangLiTeXiaoView.startDonghua1(liuYanBottomView.pinglun,jsonObject1.getString("modou"));
            liuYanBottomView.httprequest();
        }else{
            mainActivity.showError(jsonObject.getString("message"));
        }
    }
    /**
     * Makes a share transaction id by appending the current milliseconds to the type, for example
     * "text" and 1234 give "text1234". A null type gives the digits alone.
     */
    private String buildTransaction(final String type){
        return (type ==null)? String.valueOf(System.currentTimeMillis()): type+System.currentTimeMillis();
    }
    /**
     * Creates the page's list on first use and appends the dimming view and the sheet in that
     * order. A page with both 3D buttons therefore holds four views.
     */
    private void addD3Sheets(View page,View d3ViewBk,View d3LinerBk){
        List<View> list=d3Sheets.get(page);
        if(list==null){
            list=new ArrayList<>();
            d3Sheets.put(page,list);
        }
        list.add(d3ViewBk);
        list.add(d3LinerBk);
    }
    /**
     * Adds a full-screen dimming view (half alpha, hidden) and a full-width horizontal sheet
     * directly to this layout, not to the page, then fills the sheet with three square buttons.
     * type 0 is preview and any other value is download; type picks the first button's label and
     * action and the share format in WP.
     */
    public void create3d(final JSONArray htmls,View d3ViewBk,final LinearLayout d3LinerBk,final int type)throws Exception{
        addView(d3ViewBk,mainActivity.mainw,mainActivity.mainh);
        d3ViewBk.setBackgroundColor(this.getResources().getColor(R.color.black_overlay));
        d3ViewBk.setAlpha(0.5F);
        d3ViewBk.setVisibility(View.INVISIBLE);
        addView(d3LinerBk,mainActivity.mainw,ViewGroup.LayoutParams.WRAP_CONTENT);
        d3LinerBk.setOrientation(LinearLayout.HORIZONTAL);
        d3LinerBk.setBackgroundColor(this.getResources().getColor(R.color.white_overlay));
        // Button side: the width minus two textHeights of margin and three half-textHeight gaps,
        // split three ways. With mainw 1080 and textHeight 60 it is (1080-120-90)/3 = 290, and the
        // leading spacer below is 290/3 = 96.
        int d3btnwidth=(mainActivity.mainw-(mainActivity.textHeight*2)-(mainActivity.textHeight/2)*3)/3;


        View xuView = new View(mainActivity);
        // One-pixel-high spacer that only pushes the buttons in from the left edge.
        d3LinerBk.addView(xuView,d3btnwidth/3,1);

        final SY_coustombtn sy_coustombtn=new SY_coustombtn(mainActivity);
        d3LinerBk.addView(sy_coustombtn,d3btnwidth,d3btnwidth);
        if(type==0) {
            sy_coustombtn.createUpImgDownlabel("img/yulan-2.png", "预览", d3btnwidth, false, R.color.shenhuise_overlay);
        }else {
            sy_coustombtn.createUpImgDownlabel("img/yulan-2.png", "下载", d3btnwidth, false, R.color.shenhuise_overlay);

        }
        final SY_coustombtn sy_coustombtnwechat=new SY_coustombtn(mainActivity);
        d3LinerBk.addView(sy_coustombtnwechat,d3btnwidth,d3btnwidth);
        // The returned height is kept to size the sheet once all buttons exist.
        float wx=sy_coustombtnwechat.createUpImgDownlabel("img/big-WeChat.png","微信",d3btnwidth,false,R.color.shenhuise_overlay);
        SY_coustombtn sy_coustombtnpengyouquan=new SY_coustombtn(mainActivity);
        d3LinerBk.addView(sy_coustombtnpengyouquan,d3btnwidth,d3btnwidth);
        sy_coustombtnpengyouquan.createUpImgDownlabel("img/pengyouquan-2.png","朋友圈",d3btnwidth,false,R.color.shenhuise_overlay);
        // Parks the sheet one screen height down so it starts off-screen. The click handlers
        // animate it up from here.
        d3LinerBk.setTranslationY(mainActivity.mainh);
        // Tapping the dim layer hides it at once and slides the sheet back below the screen over
        // 500 ms.
        d3ViewBk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                d3ViewBk.setVisibility(INVISIBLE);
                ObjectAnimator fengxiang=ObjectAnimator.ofFloat(d3LinerBk,"translationY",d3LinerBk.getTranslationY(),mainActivity.mainh);
                fengxiang.setDuration(500);
                AnimatorSet set = new AnimatorSet();
                set.play(fengxiang);
                set.start();
            }
        });
        // Unlike a tap on the dim layer, this hides the sheet instantly with no animation before
        // opening the first URL. An empty URL list makes getString(0) throw, which is caught and
        // printed.
        sy_coustombtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    d3ViewBk.setVisibility(INVISIBLE);
                    d3LinerBk.setTranslationY(mainActivity.mainh);

                    // Preview opens the first URL inside the app in a DH_fangwen page, slid in
                    // over this view. Download passes it to the system with an ACTION_VIEW intent.
                    if(type==0){
                        DH_fangwen dH_hehuoling=new DH_fangwen(mainActivity);
                        dH_hehuoling.showfanhui=true;
                        dH_hehuoling.web_url=htmls.getString(0);
                        mainActivity.frameLayout.addView(dH_hehuoling,mainActivity.mainw,mainActivity.mainh);
                        dH_hehuoling.createComponent();

                        SY_anminate sy_anminate=new SY_anminate(mainActivity);
                        sy_anminate.zuoyou_open(dH_hehuoling,TuPianSubSubView.this,mainActivity.mainw,v);
                    }else {
                        Intent intent=new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(htmls.getString(0)));
                        mainActivity.startActivity(intent);

                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        // Sheet height is the share button's returned height plus a quarter textHeight. Its
        // position stays at 0,0 and it is moved only by translation.
        d3LinerBk.setLayoutParams(new LayoutParams(mainActivity.mainw,(int)(wx)+(mainActivity.textHeight/4),0,0));
        // Both share buttons carry the URL list as text in their content description, and WP
        // parses it back on click. Tag "1" selects the timeline and "0" selects a chat.
        sy_coustombtnwechat.setContentDescription(htmls.toString());
        sy_coustombtnpengyouquan.setContentDescription(htmls.toString());

        sy_coustombtnwechat.setTag("0");
        sy_coustombtnpengyouquan.setTag("1");

        sy_coustombtnwechat.setOnClickListener(new WP(d3ViewBk,d3LinerBk,type));
        sy_coustombtnpengyouquan.setOnClickListener(new WP(d3ViewBk,d3LinerBk,type));
    }
    /**
     * Click handler shared by the two share buttons of one sheet. It holds that sheet's views and
     * type, because the outer fields may point at another page's sheet.
     */
    class WP implements OnClickListener{
        private View d3ViewBk;
        private LinearLayout d3LinerBk;
        private int type;
        public WP(View d3ViewBk, LinearLayout d3LinerBk,int type) {
            this.d3ViewBk = d3ViewBk;
            this.d3LinerBk = d3LinerBk;
            this.type=type;
        }

        @Override
        public void onClick(View v) {
            try {

                // An empty URL list shows an error and leaves the sheet open. No request is built.
                JSONArray jingpinzhangjieJsonArray = new JSONArray(v.getContentDescription().toString());
                if (jingpinzhangjieJsonArray.length() == 0) {
                    mainActivity.showError("该数据未做完整处理");
                    return;
                }

                d3ViewBk.setVisibility(INVISIBLE);
                d3LinerBk.setTranslationY(mainActivity.mainh);
                SendMessageToWX.Req req=new SendMessageToWX.Req();
                // Type 0 shares the first URL as a webpage titled with the displayed heading,
                // described as the entry's "leixing" followed by a fixed suffix. The thumbnail is
                // an asset decoded at half width and height because inSampleSize is 2.
                if(type==0){
                    WXWebpageObject webpageObject=new WXWebpageObject();
                    webpageObject.webpageUrl=jingpinzhangjieJsonArray.getString(0);
                    WXMediaMessage wxMediaMessage=new WXMediaMessage(webpageObject);
                    wxMediaMessage.title=upView.textView.getText().toString();
                    wxMediaMessage.description=tupianjson.getString("leixing")+"3D预览";
                    BitmapFactory.Options options=new BitmapFactory.Options();
                    options.inJustDecodeBounds=false;
                    options.inSampleSize=2;
                    options.inPreferredConfig=Bitmap.Config.ARGB_8888;
                    InputStream moyiStream=mainActivity.getAssets().open("img/moyi.png");
                    Bitmap ing = BitmapFactory.decodeStream(moyiStream,null,options);
                    // The asset stream is closed right after decoding; if decoding throws first,
                    // the stream is left to the outer catch.
                    moyiStream.close();
                    wxMediaMessage.thumbData = Util.bmpToByteArray(ing, true);

                    req.transaction=buildTransaction("webpage");
                    req.message=wxMediaMessage;
                    // Any tag other than "1" falls back to a one-to-one chat.
                    if(v.getTag().toString().equals("1")){
                        req.scene= SendMessageToWX.Req.WXSceneTimeline;
                    }else  {
                        req.scene=SendMessageToWX.Req.WXSceneSession;
                    }
                }else {
                    // 初始化一个WXTextObject对象，填写分享的文本内容
                    WXTextObject textObj = new WXTextObject();
                    // Download sheets share plain text, which is the first URL.
                    textObj.text =jingpinzhangjieJsonArray.getString(0);

                    // 用WXTextObject对象初始化一个WXMediaMessage对象
                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = textObj;
                    msg.description = "模音3D" +jingpinzhangjieJsonArray.getString(0)+"下载地址";

                    req.transaction = buildTransaction("text"); // transaction字段用于唯一标识一个请求
                    req.message = msg;
                    if(v.getTag().toString().equals("1")){
                        req.scene= SendMessageToWX.Req.WXSceneTimeline;
                    }else  {
                        req.scene=SendMessageToWX.Req.WXSceneSession;
                    }

                }

                //存入缓存
                Constants.fenxiangjson.put("type","wx");
                // Share details go into the static Constants.fenxiangjson before the request is
                // sent. Every share overwrites the same keys, so it holds only the latest share. A
                // missing entry key throws here, and then no request is sent.
                Constants.fenxiangjson.put("phone",mainActivity.userphone);
                Constants.fenxiangjson.put("jiangids",tupianjson.getString("ids"));
                Constants.fenxiangjson.put("kechensupids",tupianjson.getString("createtime"));
                Constants.fenxiangjson.put("title",tupianjson.getString("title"));
                Constants.fenxiangjson.put("jiang",tupianjson.getString("leixing"));

                // The sheet is already hidden by this point whether or not sending succeeds.
                mainActivity.api.sendReq(req);

            }catch (Exception e){
                e.printStackTrace();
            }




        }
    }
    /**
     * Builds the page from the server reply. It parses the nested "message" JSON, adds the comment
     * bar, then creates the pager from the "infos" array selected by the entry's "leixing". Any
     * other code only shows the server message.
     */
    public void getTuPianInfoDataBycreatetime(String string) throws Exception {
        JSONObject jsonObject=new JSONObject(string);
        if(jsonObject.getString("code").equals("true")){
            JSONObject jsonObject1=new JSONObject(jsonObject.getString("message"));//获取的内容json数据
            liuYanBottomView=new LiuYanBottomView(mainActivity);
            addView(liuYanBottomView,mainActivity.mainw,mainActivity.textHeight*2);
            liuYanBottomView.createComponent(this,jsonObject1.getString("ids"),jsonObject1.getString("title"),jsonObject1.getString("ids"),tupianjson.getString("leixing"),"");
            // Pins the bar to the bottom: with mainh 1920 and textHeight 60 the bar is 120 high
            // and moved to y 1800.
            liuYanBottomView.setTranslationY(mainActivity.mainh-liuYanBottomView.getLayoutParams().height);

            suoshu=jsonObject1.getString("suoshu");

            JSONObject tupianinfosJson=new JSONObject(jsonObject1.getString("infos"));
            // "infos" is a JSON string of an object keyed by category. The entry's "leixing" picks
            // which array of page objects is shown, and a missing category throws out of this
            // method.
            final JSONArray arrs=new JSONArray(tupianinfosJson.getString(tupianjson.getString("leixing")));

            final ViewPager viewPager=new ViewPager(mainActivity);
            // The pager fills the space between the two bars, inset by bordertop on each side.
            // With mainw 1080, bordertop 30, mainh 1920 and bars of 120, it is 1020 by 1680, moved
            // down by 120 + 15 and right by 30.
            addView(viewPager,new AbsoluteLayout.LayoutParams(mainActivity.mainw-(mainActivity.bordertop*2),mainActivity.mainh-upView.getLayoutParams().height-liuYanBottomView.getLayoutParams().height,0,0));
            viewPager.setTranslationY(upView.getLayoutParams().height+(mainActivity.textHeight/4));//这里待测试
            viewPager.setTranslationX(mainActivity.bordertop);

            // Only the array's length is read, so the page count equals the number of objects in
            // the category array. The slots stay null.
            final ConstraintLayout[] subs=new ConstraintLayout[arrs.length()];
            PagerAdapter pagerAdapter=new PagerAdapter() {
                @Override
                public int getCount() {
                    return subs.length;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView((View) object);
                    List<View> sheets=d3Sheets.remove(object);
                    if(sheets!=null){
                        for(View sheet:sheets){
                            TuPianSubSubView.this.removeView(sheet);
                        }
                    }
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    ConstraintLayout view=new ConstraintLayout(mainActivity);
                    container.addView(view,viewPager.getLayoutParams().width,viewPager.getLayoutParams().height);
                    try{
                        view.setContentDescription(arrs.getString(position));
                        view.setTag(position);
                        PicAndTxt(view);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return view;
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    // Pages are matched by identity because instantiateItem returns the page view
                    // itself as the key.
                    return view==object;
                }
            };
            viewPager.setAdapter(pagerAdapter);
            if(tupianjson.has("index")){
                // "index" is stored as a string and parsed here. A non-numeric value throws
                // NumberFormatException out of this method after the adapter is already set.
                viewPager.setCurrentItem(Integer.parseInt(tupianjson.getString("index")));
            }else {
                viewPager.setCurrentItem(0);
            }
            // Returning mainActivity.canViewPaper consumes the touch before the pager sees it.
            // Swiping is blocked while that flag is true and allowed while it is false.
            viewPager.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return mainActivity.canViewPaper;
                }
            });

        }else {
            mainActivity.showError(jsonObject.getString("message"));
        }
    }
    /**
     * Builds one page from the JSON in its content description: a scroll view holding picBk, which
     * is one page high, with the picture in the top half, title and text below it, and a row of up
     * to three buttons along the bottom edge. All sizes come from the page's layout params, so the
     * page must already be added to the pager.
     */
    private void PicAndTxt(ConstraintLayout constraintLayout)throws Exception{
        JSONObject jsonObject=new JSONObject(constraintLayout.getContentDescription().toString());
        ScrollView scrollView=new ScrollView(mainActivity);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setVerticalFadingEdgeEnabled(false);
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        constraintLayout.addView(scrollView,constraintLayout.getLayoutParams().width,constraintLayout.getLayoutParams().height);
        LinearLayout scrollViewBk=new LinearLayout(mainActivity);
        scrollViewBk.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(scrollViewBk,constraintLayout.getLayoutParams().width,ViewGroup.LayoutParams.WRAP_CONTENT);

        AbsoluteLayout picBk=new AbsoluteLayout(mainActivity);
        scrollViewBk.addView(picBk,constraintLayout.getLayoutParams().width,ViewGroup.LayoutParams.WRAP_CONTENT);

        // Any mime containing "gif", in any case, uses GifRequest; everything else uses
        // ImageRequest. Both are laid out by the same rules.
        if(jsonObject.getString("mime").toLowerCase().contains("gif")){
            GifRequest gifRequest=new GifRequest(mainActivity);

            // bilide is width over height, and the first height is the page width divided by it.
            // cw 600 and ch 1200 give 0.5, so a 1020-wide page yields 2040, which the refit below
            // reduces. A ch of 0 gives an infinite ratio and a height of 0; non-numeric values
            // throw.
            float bilide=(Integer.parseInt(jsonObject.getString("cw"))/1.0f)/(Integer.parseInt(jsonObject.getString("ch")));
            picBk.addView(gifRequest,constraintLayout.getLayoutParams().width,(int) (constraintLayout.getLayoutParams().width/bilide));
            gifRequest.readDH_Headerimg(jsonObject.getString("imgurl"));
            // A picture taller than half of the page is refit to half the page height, keeping
            // its ratio. With cw 600, ch 1200 and a page 1680 high it becomes 840 high and 420
            // wide, then is centred across the page and within the top half.
            if(constraintLayout.getLayoutParams().height/2<gifRequest.getLayoutParams().height){
                gifRequest.setLayoutParams(new AbsoluteLayout.LayoutParams((int)((constraintLayout.getLayoutParams().height/2)*bilide),constraintLayout.getLayoutParams().height/2,0,0));
            }
            // Centres the picture horizontally and within the top half. A 1020x510 picture on a
            // 1680-high page gets y (840-510)/2 = 165.
            gifRequest.setTranslationX((constraintLayout.getLayoutParams().width-gifRequest.getLayoutParams().width)/2);
            gifRequest.setTranslationY(((constraintLayout.getLayoutParams().height/2)-gifRequest.getLayoutParams().height)/2);
            // Touches on the picture go to ZoomClass instead of the page.
            gifRequest.setOnTouchListener(new ZoomClass(mainActivity,gifRequest));
        }else {
            ImageRequest headerImg =new ImageRequest(mainActivity);
            float bilide=(Integer.parseInt(jsonObject.getString("cw"))/1.0f)/(Integer.parseInt(jsonObject.getString("ch")));
            // Same sizing, refit and centring as the gif branch.
            picBk.addView(headerImg,constraintLayout.getLayoutParams().width,(int)(constraintLayout.getLayoutParams().width/bilide));
            headerImg.readDH_Headerimg(jsonObject.getString("imgurl"));
            if(constraintLayout.getLayoutParams().height/2<headerImg.getLayoutParams().height){
                headerImg.setLayoutParams(new AbsoluteLayout.LayoutParams((int)((constraintLayout.getLayoutParams().height/2)*bilide),constraintLayout.getLayoutParams().height/2,0,0));
            }
            headerImg.setTranslationX((constraintLayout.getLayoutParams().width-headerImg.getLayoutParams().width)/2);
            headerImg.setTranslationY(((constraintLayout.getLayoutParams().height/2)-headerImg.getLayoutParams().height)/2);
            headerImg.setOnTouchListener(new ZoomClass(mainActivity,headerImg));
        }
        LinearLayout infolinear=new LinearLayout(mainActivity);
        infolinear.setOrientation(LinearLayout.VERTICAL);
        // The text block always starts textHeight below the half-page line, however short the
        // picture ended up.
        picBk.addView(infolinear,constraintLayout.getLayoutParams().width,ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView title=new TextView(mainActivity);

        mainActivity.createText_3(title,jsonObject.getString("title"),constraintLayout.getLayoutParams().width,mainActivity.bigfontsize,Gravity.CENTER,infolinear,true,true);
        View view=new View(mainActivity);
        infolinear.addView(view,1,mainActivity.textHeight);
        TextView wenzi=new TextView(mainActivity);
        // Strips the "&lt;" and "br>" fragments left in "wenzi" before display. The 3 passed as
        // gravity equals Gravity.LEFT.
        mainActivity.createText_3(wenzi,jsonObject.getString("wenzi").replaceAll("&lt;","").replaceAll("br>",""),constraintLayout.getLayoutParams().width,mainActivity.normalfontsize,3,infolinear,false,true);
        infolinear.setTranslationY((constraintLayout.getLayoutParams().height/2)+mainActivity.textHeight);

        // Fixes picBk to exactly one page height, so the bottom-anchored buttons computed from the
        // page height land on its lower edge.
        picBk.setLayoutParams(new LinearLayout.LayoutParams(picBk.getLayoutParams().width,constraintLayout.getLayoutParams().height));





        // Each info object must have an "arrs" array. A missing key throws here, after the picture
        // and text are already shown, so the page appears without buttons.
        final JSONObject d3yulaninfo=new JSONObject(jsonObject.getString("d3yulaninfo"));
        final JSONObject d3xiazaiinfo=new JSONObject(jsonObject.getString("d3xiazaiinfo"));
        final JSONObject shipininfo=new JSONObject(jsonObject.getString("shipininfo"));

        JSONArray d3yulanarrs=new JSONArray(d3yulaninfo.getString("arrs"));
        JSONArray d3xiazaiarrs=new JSONArray(d3xiazaiinfo.getString("arrs"));
        final JSONArray shipinarrs=new JSONArray(shipininfo.getString("arrs"));

        // Left x of the first button, which centres the button row. Buttons are 3 textHeights wide
        // with a quarter-textHeight gap. With mainw 1080, bordertop 30 and textHeight 60, three
        // buttons start at (1080-60-540-30)/2 = 225, then 420 and 615, leaving 225 on the right.
        int xiaoyulayoutwidth=(mainActivity.mainw-(mainActivity.bordertop*2)-(mainActivity.textHeight*3)*3-(mainActivity.textHeight/2))/2;
        if(d3yulanarrs.length()>0&&d3xiazaiarrs.length()>0&&shipinarrs.length()>0){
            xiaoyulayoutwidth=(mainActivity.mainw-(mainActivity.bordertop*2)-(mainActivity.textHeight*3)*3-(mainActivity.textHeight/2))/2;
        }else if(d3yulanarrs.length()>0&&d3xiazaiarrs.length()>0){
            // Two buttons: (1080-60-360-15)/2 = 322, so they sit at 322 and 517. The three
            // two-button branches share one formula.
            xiaoyulayoutwidth=(mainActivity.mainw-(mainActivity.bordertop*2)-(mainActivity.textHeight*2)*3-(mainActivity.textHeight/4))/2;
        }else if(d3yulanarrs.length()>0&&shipinarrs.length()>0){
            xiaoyulayoutwidth=(mainActivity.mainw-(mainActivity.bordertop*2)-(mainActivity.textHeight*2)*3-(mainActivity.textHeight/4))/2;
        }else if(d3xiazaiarrs.length()>0&&shipinarrs.length()>0){
            xiaoyulayoutwidth=(mainActivity.mainw-(mainActivity.bordertop*2)-(mainActivity.textHeight*2)*3-(mainActivity.textHeight/4))/2;
        }else if(d3xiazaiarrs.length()>0){
            // One button: (1080-60-180)/2 = 420, which centres it in the 1020-wide page.
            xiaoyulayoutwidth=(mainActivity.mainw-(mainActivity.bordertop*2)-(mainActivity.textHeight*3))/2;
        }else if(d3yulanarrs.length()>0){
            xiaoyulayoutwidth=(mainActivity.mainw-(mainActivity.bordertop*2)-(mainActivity.textHeight*3))/2;
        }else if(shipinarrs.length()>0){
            xiaoyulayoutwidth=(mainActivity.mainw-(mainActivity.bordertop*2)-(mainActivity.textHeight*3))/2;
        }
        // The 3D preview button is 1.5 times its measured text height and sits textHeight/2 above
        // the page bottom. Its rounded radius is textHeight.
        if(d3yulanarrs.length()>0){
            final TextView d3yulan=new TextView(mainActivity);
            mainActivity.createText_3(d3yulan,"3D预览",mainActivity.textHeight*3,mainActivity.smallfontsize,Gravity.CENTER,picBk,false,false);
            d3yulan.setTranslationX(xiaoyulayoutwidth);
            d3yulan.setLayoutParams(new AbsoluteLayout.LayoutParams(d3yulan.getLayoutParams().width, (int) (mainActivity.getRealHeight(d3yulan)*1.5),0,0));
            d3yulan.setTextColor(this.getResources().getColor(R.color.white_overlay));
            mainActivity.setCornerRadius(mainActivity.textHeight,d3yulan,this.getResources().getColor(R.color.qianlan_overlay));
            d3yulan.setTranslationY((constraintLayout.getLayoutParams().height-(d3yulan.getLayoutParams().height))-(mainActivity.textHeight/2));

            // shoptype "1" adds a "VIP" badge placed over the button's top-right corner, offset by
            // half the badge's own size.
            if(d3yulaninfo.getString("shoptype").equals("1")){
                TextView vip=new TextView(mainActivity);
                mainActivity.createText_3(vip,"VIP",RelativeLayout.LayoutParams.WRAP_CONTENT,mainActivity.smallfontsize,Gravity.CENTER,picBk,true,false);
                vip.setTranslationX(d3yulan.getTranslationX()+d3yulan.getLayoutParams().width-(mainActivity.getRealWidth(vip)/2)-(mainActivity.textHeight/4));
                vip.setTranslationY((d3yulan.getTranslationY())-(mainActivity.getRealHeight(vip)/2));
                vip.setTextColor(getResources().getColor(R.color.hongsecolor));
            }

            // Collects each item's "imgurl" into a plain URL list. The sheet uses only its first
            // entry.
            final JSONArray arrs=new JSONArray();
            for(int i=0;i<d3yulanarrs.length();i++){
                JSONObject jsonObject1=new JSONObject(d3yulanarrs.getString(i));
                arrs.put(jsonObject1.getString("imgurl"));
            }
            final View d3ViewBk=new View(mainActivity);
            final LinearLayout d3LinerBk=new LinearLayout(mainActivity);
            // Each page gets its own preview sheet added to this layout, and it is registered
            // under the page so destroyItem can remove it.
            create3d(arrs,d3ViewBk,d3LinerBk,0);
            addD3Sheets(constraintLayout,d3ViewBk,d3LinerBk);


            // Moves the next button one width plus one gap to the right.
            xiaoyulayoutwidth+=(mainActivity.textHeight*3)+(mainActivity.textHeight/4);

            // Routes by shoptype. With "1", a user whose vip is "false" gets the membership
            // payment view and others see the sheet. With "2", a purchase check is posted. Any
            // other value shows the sheet directly.
            d3yulan.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    orShiPin=false;
                    try{
                        if(d3yulaninfo.getString("shoptype").equals("1")){
                            if(mainActivity.vip.equals("false")){

                                mainActivity.huiYuanZhiFuView=new HuiYuanZhiFuView(mainActivity);
                                mainActivity.huiYuanZhiFuView.kechenjson=d3yulaninfo;
                                mainActivity.huiYuanZhiFuView.supView=TuPianSubSubView.this;
                                mainActivity.frameLayout.addView(mainActivity.huiYuanZhiFuView,mainActivity.mainw,mainActivity.mainh);
                                mainActivity.huiYuanZhiFuView.createComponent();

                                SY_anminate sy_anminate=new SY_anminate(mainActivity);
                                sy_anminate.zuoyou_open(mainActivity.huiYuanZhiFuView,TuPianSubSubView.this,mainActivity.mainw,v);
                            }else {
                                d3ViewBk.setVisibility(VISIBLE);
                                d3ViewBk.bringToFront();
                                d3LinerBk.bringToFront();
                                // Slides the sheet from its current offset to mainh minus its
                                // height, so its bottom edge meets the screen bottom. bringToFront
                                // keeps both views above the pager.
                                ObjectAnimator fengxiang=ObjectAnimator.ofFloat(d3LinerBk,"translationY",d3LinerBk.getTranslationY(),mainActivity.mainh-d3LinerBk.getLayoutParams().height);
                                fengxiang.setDuration(500);
                                AnimatorSet set = new AnimatorSet();
                                set.play(fengxiang);
                                set.start();
                            }

                        }else if(d3yulaninfo.getString("shoptype").equals("2")){

                            // The reply handler reads these fields, so they must point at this
                            // button's sheet before the request goes out.
                            TuPianSubSubView.this.d3LinerBk=d3LinerBk;
                            TuPianSubSubView.this.d3ViewBk=d3ViewBk;

                            // Purchase data is the page JSON plus prices, this button's label and
                            // the full shop info as a string. It is stored on the dimming view for
                            // checkGouMaiBuIds and showCanTuanClick.
                            JSONObject dataJson=new JSONObject(constraintLayout.getContentDescription().toString());
                            dataJson.put("pricesum",d3yulaninfo.getString("shopprice"));
                            dataJson.put("vipprice",d3yulaninfo.getString("vipprice"));
                            dataJson.put("description",d3yulan.getText().toString());

                            dataJson.put("shopinfos",d3yulaninfo.toString());
                            TuPianSubSubView.this.d3ViewBk.setContentDescription(dataJson.toString());
                            JSONObject jsonObject1=new JSONObject();
                            jsonObject1.put("phone",mainActivity.userphone);
                            jsonObject1.put("ids",d3yulaninfo.getString("createtime"));
                            jsonObject1.put("suoshu",suoshu);
                            // A missing "endtime" shows an error and sends nothing. The fields and
                            // description set above still keep their new values.
                            try {
                                jsonObject1.put("endtime",d3yulaninfo.getString("endtime"));
                            }catch (Exception e){
                                mainActivity.showError("数据已过期");
                                return;
                            }
                            // Posted to mainActivity.dir + JLCY. The reply is named for
                            // checkGouMaiBuIds.
                            SY_zhuyemessage sy_zhuyemessage=new SY_zhuyemessage(mainActivity,mainActivity.dir+mainActivity.JLCY,jsonObject1,TuPianSubSubView.this,"checkGouMaiBuIds","post");
                            Message message=new Message();
                            sy_zhuyemessage.sendMessage(message);

                        }else {
                            d3ViewBk.setVisibility(VISIBLE);
                            d3ViewBk.bringToFront();
                            d3LinerBk.bringToFront();
                            ObjectAnimator fengxiang=ObjectAnimator.ofFloat(d3LinerBk,"translationY",d3LinerBk.getTranslationY(),mainActivity.mainh-d3LinerBk.getLayoutParams().height);
                            fengxiang.setDuration(500);
                            AnimatorSet set = new AnimatorSet();
                            set.play(fengxiang);
                            set.start();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }


        // The 3D download button follows the same layout, badge and purchase routing as preview.
        // Its sheet is type 1, so it opens or shares a plain link instead of an in-app page.
        if(d3xiazaiarrs.length()>0){
            final TextView d3xiazai=new TextView(mainActivity);
            mainActivity.createText_3(d3xiazai,"3D下载",mainActivity.textHeight*3,mainActivity.smallfontsize,Gravity.CENTER,picBk,false,false);
            d3xiazai.setTranslationX(xiaoyulayoutwidth);
            d3xiazai.setLayoutParams(new AbsoluteLayout.LayoutParams(d3xiazai.getLayoutParams().width, (int) (mainActivity.getRealHeight(d3xiazai)*1.5),0,0));
            d3xiazai.setTextColor(this.getResources().getColor(R.color.white_overlay));
            mainActivity.setCornerRadius(mainActivity.textHeight,d3xiazai,this.getResources().getColor(R.color.qianlan_overlay));
            d3xiazai.setTranslationY((constraintLayout.getLayoutParams().height-(d3xiazai.getLayoutParams().height))-(mainActivity.textHeight/2));

            if(d3xiazaiinfo.getString("shoptype").equals("1")){
                TextView vip=new TextView(mainActivity);
                mainActivity.createText_3(vip,"VIP",RelativeLayout.LayoutParams.WRAP_CONTENT,mainActivity.smallfontsize,Gravity.CENTER,picBk,true,false);
                vip.setTranslationX(d3xiazai.getTranslationX()+d3xiazai.getLayoutParams().width-(mainActivity.getRealWidth(vip)/2)-(mainActivity.textHeight/4));
                vip.setTranslationY((d3xiazai.getTranslationY())-(mainActivity.getRealHeight(vip)/2));
                vip.setTextColor(getResources().getColor(R.color.hongsecolor));
            }

            final JSONArray arrs=new JSONArray();
            for(int i=0;i<d3xiazaiarrs.length();i++){
                JSONObject jsonObject1=new JSONObject(d3xiazaiarrs.getString(i));
                arrs.put(jsonObject1.getString("imgurl"));
            }
            final View d3ViewBk=new View(mainActivity);
            final LinearLayout d3LinerBk=new LinearLayout(mainActivity);

            create3d(arrs,d3ViewBk,d3LinerBk,1);
            addD3Sheets(constraintLayout,d3ViewBk,d3LinerBk);
            xiaoyulayoutwidth+=(mainActivity.textHeight*3)+(mainActivity.textHeight/4);

            d3xiazai.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    orShiPin=false;

                    try{

                        if(d3xiazaiinfo.getString("shoptype").equals("1")){
                            if(mainActivity.vip.equals("false")){

                                mainActivity.huiYuanZhiFuView=new HuiYuanZhiFuView(mainActivity);
                                mainActivity.huiYuanZhiFuView.kechenjson=d3xiazaiinfo;
                                mainActivity.huiYuanZhiFuView.supView=TuPianSubSubView.this;
                                mainActivity.frameLayout.addView(mainActivity.huiYuanZhiFuView,mainActivity.mainw,mainActivity.mainh);
                                mainActivity.huiYuanZhiFuView.createComponent();

                                SY_anminate sy_anminate=new SY_anminate(mainActivity);
                                sy_anminate.zuoyou_open(mainActivity.huiYuanZhiFuView,TuPianSubSubView.this,mainActivity.mainw,v);
                            }else {
                                d3ViewBk.setVisibility(VISIBLE);
                                d3ViewBk.bringToFront();
                                d3LinerBk.bringToFront();
                                ObjectAnimator fengxiang=ObjectAnimator.ofFloat(d3LinerBk,"translationY",d3LinerBk.getTranslationY(),mainActivity.mainh-d3LinerBk.getLayoutParams().height);
                                fengxiang.setDuration(500);
                                AnimatorSet set = new AnimatorSet();
                                set.play(fengxiang);
                                set.start();
                            }

                        }else if(d3xiazaiinfo.getString("shoptype").equals("2")){

                            TuPianSubSubView.this.d3LinerBk=d3LinerBk;
                            TuPianSubSubView.this.d3ViewBk=d3ViewBk;

                            JSONObject dataJson=new JSONObject(constraintLayout.getContentDescription().toString());
                            dataJson.put("pricesum",d3xiazaiinfo.getString("shopprice"));
                            dataJson.put("vipprice",d3xiazaiinfo.getString("vipprice"));
                            dataJson.put("description",d3xiazai.getText().toString());

                            dataJson.put("shopinfos",d3xiazaiinfo.toString());
                            TuPianSubSubView.this.d3ViewBk.setContentDescription(dataJson.toString());
                            JSONObject jsonObject1=new JSONObject();
                            jsonObject1.put("phone",mainActivity.userphone);
                            jsonObject1.put("ids",d3xiazaiinfo.getString("createtime"));
                            jsonObject1.put("suoshu",suoshu);
                            try {
                                jsonObject1.put("endtime",d3xiazaiinfo.getString("endtime"));
                            }catch (Exception e){
                                mainActivity.showError("数据已过期");
                                return;
                            }
                            SY_zhuyemessage sy_zhuyemessage=new SY_zhuyemessage(mainActivity,mainActivity.dir+mainActivity.JLCY,jsonObject1,TuPianSubSubView.this,"checkGouMaiBuIds","post");
                            Message message=new Message();
                            sy_zhuyemessage.sendMessage(message);

                        }else {
                            d3ViewBk.setVisibility(VISIBLE);
                            d3ViewBk.bringToFront();
                            d3LinerBk.bringToFront();
                            ObjectAnimator fengxiang=ObjectAnimator.ofFloat(d3LinerBk,"translationY",d3LinerBk.getTranslationY(),mainActivity.mainh-d3LinerBk.getLayoutParams().height);
                            fengxiang.setDuration(500);
                            AnimatorSet set = new AnimatorSet();
                            set.play(fengxiang);
                            set.start();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });
        }
        // The video button has no sheet and is the last in the row, so x is not advanced
        // afterwards.
        if(shipinarrs.length()>0){
            final TextView shipin=new TextView(mainActivity);
            mainActivity.createText_3(shipin,"视频",mainActivity.textHeight*3,mainActivity.smallfontsize,Gravity.CENTER,picBk,false,false);
            shipin.setTranslationX(xiaoyulayoutwidth);
            shipin.setLayoutParams(new AbsoluteLayout.LayoutParams(shipin.getLayoutParams().width, (int) (mainActivity.getRealHeight(shipin)*1.5),0,0));
            shipin.setTextColor(this.getResources().getColor(R.color.white_overlay));
            mainActivity.setCornerRadius(mainActivity.textHeight,shipin,this.getResources().getColor(R.color.qianlan_overlay));
            shipin.setTranslationY((constraintLayout.getLayoutParams().height-(shipin.getLayoutParams().height))-(mainActivity.textHeight/2));

            if(shipininfo.getString("shoptype").equals("1")){
                TextView vip=new TextView(mainActivity);
                mainActivity.createText_3(vip,"VIP",RelativeLayout.LayoutParams.WRAP_CONTENT,mainActivity.smallfontsize,Gravity.CENTER,picBk,true,false);
                vip.setTranslationX(shipin.getTranslationX()+shipin.getLayoutParams().width-(mainActivity.getRealWidth(vip)/2)-(mainActivity.textHeight/4));
                vip.setTranslationY((shipin.getTranslationY())-(mainActivity.getRealHeight(vip)/2));
                vip.setTextColor(getResources().getColor(R.color.hongsecolor));
            }

            shipin.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting orShiPin here tells checkGouMaiBuIds to open the player rather than
                    // a sheet.
                    orShiPin=true;
                    try{

                        if(shipininfo.getString("shoptype").equals("1")){
                            if(mainActivity.vip.equals("false")){

                                mainActivity.huiYuanZhiFuView=new HuiYuanZhiFuView(mainActivity);
                                mainActivity.huiYuanZhiFuView.kechenjson=shipininfo;
                                mainActivity.huiYuanZhiFuView.supView=TuPianSubSubView.this;
                                mainActivity.frameLayout.addView(mainActivity.huiYuanZhiFuView,mainActivity.mainw,mainActivity.mainh);
                                mainActivity.huiYuanZhiFuView.createComponent();

                                SY_anminate sy_anminate=new SY_anminate(mainActivity);
                                sy_anminate.zuoyou_open(mainActivity.huiYuanZhiFuView,TuPianSubSubView.this,mainActivity.mainw,v);
                            }else {
                                // This assigns the field, not a local. The VIP path opens
                                // TuKeChenView at once with the video list and page title.
                                jsonObject1=new JSONObject();
                                jsonObject1.put("shipin",shipinarrs.toString());
                                jsonObject1.put("title",jsonObject.getString("title"));

                                TuKeChenView sy_zhujiemianbofangshipinView=new TuKeChenView(mainActivity);
                                mainActivity.frameLayout.addView(sy_zhujiemianbofangshipinView,mainActivity.mainw,mainActivity.mainh);
                                sy_zhujiemianbofangshipinView.createComponent(jsonObject1);
                                SY_anminate sy_anminate=new SY_anminate(mainActivity);
                                sy_anminate.zuoyou_open(sy_zhujiemianbofangshipinView,TuPianSubSubView.this,mainActivity.mainw,v);
                            }

                        }else if(shipininfo.getString("shoptype").equals("2")){
                            // A new detached View replaces the field only to carry the purchase
                            // data for the reply handler. d3LinerBk is left as it was.
                            d3ViewBk=new View(mainActivity);
                            JSONObject dataJson=new JSONObject(constraintLayout.getContentDescription().toString());
                            dataJson.put("pricesum",shipininfo.getString("shopprice"));
                            dataJson.put("vipprice",shipininfo.getString("vipprice"));
                            dataJson.put("description","视频观看");

                            dataJson.put("shopinfos",shipininfo.toString());
                            d3ViewBk.setContentDescription(dataJson.toString());
                            JSONObject jsonObject1=new JSONObject();
                            jsonObject1.put("phone",mainActivity.userphone);
                            jsonObject1.put("ids",shipininfo.getString("createtime"));
                            jsonObject1.put("suoshu",suoshu);
                            // Unlike the 3D buttons, a missing "endtime" here throws to the outer
                            // catch with no message, and no request is sent.
                            jsonObject1.put("endtime",shipininfo.getString("endtime"));

                            // Stored on the field so checkGouMaiBuIds can start the player with
                            // the same data once the check allows it.
                            TuPianSubSubView.this.jsonObject1=new JSONObject();
                            TuPianSubSubView.this.jsonObject1.put("shipin",shipinarrs.toString());
                            TuPianSubSubView.this.jsonObject1.put("title",jsonObject.getString("title"));
                            SY_zhuyemessage sy_zhuyemessage=new SY_zhuyemessage(mainActivity,mainActivity.dir+mainActivity.JLCY,jsonObject1,TuPianSubSubView.this,"checkGouMaiBuIds","post");
                            Message message=new Message();
                            sy_zhuyemessage.sendMessage(message);

                        }else {
                            // Free video opens the player directly. The data is still kept in the
                            // field.
                            jsonObject1=new JSONObject();
                            jsonObject1.put("shipin",shipinarrs.toString());
                            jsonObject1.put("title",jsonObject.getString("title"));

                            TuKeChenView sy_zhujiemianbofangshipinView=new TuKeChenView(mainActivity);
                            mainActivity.frameLayout.addView(sy_zhujiemianbofangshipinView,mainActivity.mainw,mainActivity.mainh);
                            sy_zhujiemianbofangshipinView.createComponent(jsonObject1);
                            SY_anminate sy_anminate=new SY_anminate(mainActivity);
                            sy_anminate.zuoyou_open(sy_zhujiemianbofangshipinView,TuPianSubSubView.this,mainActivity.mainw,v);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });
        }


    }
    /**
     * Opens CanTuanView over this view using the purchase data left on d3ViewBk by the last paid
     * click. tuaninfos is a copy of the shop info plus ids, suoshu, type and endtime; infos is a
     * copy of the whole data. Before any paid click d3ViewBk is null, and the failure is only
     * printed.
     */
    public void showCanTuanClick(){
        try {
            if(showCanTuan){
                JSONObject itemJsonObject=new JSONObject(d3ViewBk.getContentDescription().toString());
                //构建成团item
                JSONObject itemInfoJson=new JSONObject(itemJsonObject.getString("shopinfos"));
                CanTuanView sy_kechen_chanpinView=new CanTuanView(mainActivity);
                sy_kechen_chanpinView.tuaninfos=new JSONObject(itemInfoJson.toString());
                sy_kechen_chanpinView.tuaninfos.put("ids",itemInfoJson.getString("createtime"));
                sy_kechen_chanpinView.tuaninfos.put("suoshu",suoshu);
                sy_kechen_chanpinView.tuaninfos.put("type","tupiansubsub");
                sy_kechen_chanpinView.tuaninfos.put("endtime",itemInfoJson.getString("endtime"));

                sy_kechen_chanpinView.infos=new JSONObject(itemJsonObject.toString());
                addView(sy_kechen_chanpinView,getLayoutParams().width,getLayoutParams().height);
                sy_kechen_chanpinView.supview=this;
                sy_kechen_chanpinView.createComponent();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Handles the purchase check reply. A nested "message" with canshop "false" and cantuan
     * "showyes" opens ChooserShopView in mode true; canshop "false" otherwise goes on to the
     * content. Any other canshop opens ChooserShopView in mode false when the shop info's tuantype
     * is "1", and GouMaiView otherwise.
     */
    public void checkGouMaiBuIds(String string) throws Exception{
        JSONObject jsonObject=new JSONObject(string);
        // Reset before the code check, so even a failed reply clears a pending group-buy flag.
        showCanTuan=false;
        if(jsonObject.getString("code").equals("true")){
            JSONObject jsonObject1=new JSONObject(jsonObject.getString("message"));
            // Purchase data comes from the view saved by the click that sent this request. A click
            // on another paid button before the reply arrives replaces it.
            JSONObject itemJsonObject=new JSONObject(d3ViewBk.getContentDescription().toString());

            //构建成团item
            JSONObject itemInfoJson=new JSONObject(itemJsonObject.getString("shopinfos"));

            if(jsonObject1.getString("canshop").equals("false")){
                if(jsonObject1.getString("cantuan").equals("showyes")){
                    ChooserShopView sy_kechen_chanpinView=new ChooserShopView(mainActivity);
                    // The item name is the page title, a dash and the button label, for example a
                    // title "A" with label "视频观看" gives "A-视频观看". The view is added inside this
                    // view at this view's size.
                    sy_kechen_chanpinView.setkechenjson(itemJsonObject.getString("title")+"-"+itemJsonObject.getString("description"),itemInfoJson.getString("shopprice"),itemInfoJson.getString("vipprice"),itemJsonObject.getString("imgurl"),itemJsonObject.getString("gongjutype"),suoshu,"tupiansubsub",itemJsonObject.toString(),jsonObject1.getString("createtime"),TuPianSubSubView.this);
                    addView(sy_kechen_chanpinView,this.getLayoutParams().width,this.getLayoutParams().height);
                    sy_kechen_chanpinView.createComponent(true);

                }else {
                    // orShiPin records which kind of button started the check. A video opens the
                    // player with the saved field data; a 3D item slides up the saved sheet.
                    if(orShiPin){
                        final TuKeChenView sy_zhujiemianbofangshipinView=new TuKeChenView(mainActivity);
                        mainActivity.frameLayout.addView(sy_zhujiemianbofangshipinView,mainActivity.mainw,mainActivity.mainh);
                        sy_zhujiemianbofangshipinView.createComponent(TuPianSubSubView.this.jsonObject1);
                        SY_anminate sy_anminate=new SY_anminate(mainActivity);
                        // A null view is passed as the animation's click origin because this runs
                        // from a network reply, not a tap.
                        sy_anminate.zuoyou_open(sy_zhujiemianbofangshipinView,TuPianSubSubView.this,mainActivity.mainw,null);

                    }else {
                        d3ViewBk.setVisibility(VISIBLE);
                        d3ViewBk.bringToFront();
                        d3LinerBk.bringToFront();
                        ObjectAnimator fengxiang=ObjectAnimator.ofFloat(d3LinerBk,"translationY",d3LinerBk.getTranslationY(),mainActivity.mainh-d3LinerBk.getLayoutParams().height);
                        fengxiang.setDuration(500);
                        AnimatorSet set = new AnimatorSet();
                        set.play(fengxiang);
                        set.start();
                    }
                }

            }else{
                if(itemInfoJson.getString("tuantype").equals("1")){
                    ChooserShopView sy_kechen_chanpinView=new ChooserShopView(mainActivity);
                    sy_kechen_chanpinView.setkechenjson(itemJsonObject.getString("title")+"-"+itemJsonObject.getString("description"),itemInfoJson.getString("shopprice"),itemInfoJson.getString("vipprice"),itemJsonObject.getString("imgurl"),itemJsonObject.getString("gongjutype"),suoshu,"tupiansubsub",itemJsonObject.toString(),jsonObject1.getString("createtime"),TuPianSubSubView.this);
                    addView(sy_kechen_chanpinView,this.getLayoutParams().width,this.getLayoutParams().height);
                    sy_kechen_chanpinView.createComponent(false);
                }else {
                    // The purchase view goes into the activity's frame layout at full screen and
                    // is kept on mainActivity.gouMaiView, unlike ChooserShopView, which is added
                    // inside this view.
                    mainActivity.gouMaiView=new GouMaiView(mainActivity);
                    mainActivity.frameLayout.addView(mainActivity.gouMaiView,mainActivity.mainw,mainActivity.mainh);
                    mainActivity.gouMaiView.setkechenjson(itemJsonObject.getString("title")+"-"+itemJsonObject.getString("description"),itemInfoJson.getString("shopprice"),itemInfoJson.getString("vipprice"),itemJsonObject.getString("imgurl"),itemJsonObject.getString("gongjutype"),suoshu,"tupiansubsub",itemJsonObject.toString(),jsonObject1.getString("createtime"),TuPianSubSubView.this,"");
                    mainActivity.gouMaiView.createComponent();
                    SY_anminate sy_anminate=new SY_anminate(mainActivity);
                    sy_anminate.zuoyou_open(mainActivity.gouMaiView,TuPianSubSubView.this,mainActivity.mainw,null);
                }
            }
        }else {
            mainActivity.showError(jsonObject.getString("message"));
        }

    }
    /**
     * Returning true consumes every touch that reaches this view itself.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
