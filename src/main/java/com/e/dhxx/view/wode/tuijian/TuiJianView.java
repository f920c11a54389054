/*
 * Builds a full-screen referral page and wires its share actions. createComponent adds the header
 * bar and sends a request that names GetTuiJianSheZhi as the method that parses the reply. On
 * success, GetTuiJianSheZhi lays out every child view by translation: a banner with three steps, a
 * QR image loaded from a URL built from the reply, the user's avatar, the reward text and two
 * share buttons. Each share button slides up a bottom sheet over a dimming layer. The sheet items
 * send a web-page share of fenxiangurl through the WeChat or Alipay API held by mainActivity, then
 * slide the sheet away. fenxiangurl, bkView, weixin and alibaba are only set by a successful
 * reply, so the click handlers depend on GetTuiJianSheZhi having run first.
 */
package com.e.dhxx.view.wode.tuijian;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.share.sdk.openapi.APMediaMessage;
import com.alipay.share.sdk.openapi.APWebPageObject;
import com.alipay.share.sdk.openapi.SendMessageToZFB;
import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.Util;
import com.e.dhxx.donghua.SY_anminate;
import com.e.dhxx.http.ImageRequest;
import com.e.dhxx.http.RoundImageView;
import com.e.dhxx.http.SY_zhuyemessage;
import com.e.dhxx.scroll.SY_coustombtn;
import com.e.dhxx.view.UpView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * Children are placed at layout position 0,0 and then moved with setTranslationX/Y, so every
 * position below is an offset derived from the sizes and offsets of views placed earlier.
 */
public class TuiJianView extends AbsoluteLayout implements View.OnTouchListener, View.OnClickListener{
    private MainActivity mainActivity;
    private UpView upView;
    /**
     * Dimming layer shown behind an open share sheet; it is null until the reply has been parsed.
     */
    private View bkView;
    /**
     * Bottom sheet for the WeChat options; it sits just below the screen at translationY = mainh
     * until its share button is tapped.
     */
    private LinearLayout weixin;
    private LinearLayout alibaba;
    /**
     * Share link for both share listeners; it stays empty until GetTuiJianSheZhi succeeds.
     */
    private String fenxiangurl="";
    public TuiJianView(MainActivity ac) {
        super(ac);
        this.mainActivity=ac;
        // With onTouch returning true, touches on the empty parts of this page are consumed here
        // and are not delivered to views underneath it.
        setOnTouchListener(this);
        setBackgroundColor(getResources().getColor(R.color.white_overlay));

    }
    public void createComponent(){
        upView=new UpView(mainActivity);
        // Header height is 2.2 text heights, truncated to int; for example, textHeight 60 gives
        // 132 px.
        addView(upView,mainActivity.mainw,(int)(2.2*mainActivity.textHeight));
        upView.createComponent("推荐",this);
        upView.view1.setBackgroundColor(getResources().getColor(R.color.white_overlay));
        upView.imageView.setColorFilter(getResources().getColor(R.color.qianlan_overlay));
        upView.textView.setTextColor(getResources().getColor(R.color.black));
        // Empty JSON body posted with method "post"; the reply is handed back by name to
        // GetTuiJianSheZhi on this view.
        SY_zhuyemessage sy_zhuyemessage = new SY_zhuyemessage(mainActivity,mainActivity.dir+mainActivity.JLCYAdmin,new JSONObject(),this,"GetTuiJianSheZhi","post");
        Message meg = new Message();
        sy_zhuyemessage.sendMessage(meg);
    }

    /**
     * Expects a reply whose "code" is the string "true" and whose "message" is itself a JSON
     * string with the keys android, apple, cw, color, bgcolor, tuijianurl, erweiurl and jiangli. A
     * missing key throws JSONException and a non-numeric cw throws NumberFormatException, both out
     * of this method. Any other code only shows the server message.
     */
    public void GetTuiJianSheZhi(String message) throws Exception{
        JSONObject jsdata = new JSONObject(message);
        if(jsdata.getString("code").equals("true")){
            JSONObject messages=new JSONObject(jsdata.getString("message"));
            // Left offset that centres two buttons, each a third of the width, using int
            // arithmetic; for example, mainw 1080 gives 1080/3*2 = 720, then (1080-720)/2 = 180,
            // so the buttons sit at x 180 and 540.
            float timerun=(mainActivity.mainw-mainActivity.mainw/3*2)/2;
            SY_coustombtn sy_coustombtn = new SY_coustombtn(mainActivity);
            addView(sy_coustombtn,mainActivity.mainw/3,mainActivity.mainw/3);
            sy_coustombtn.createUpImgDownlabel_forwode("img/wlogon.png","微信",mainActivity.mainw/3);
            // This first Y, one text height above the bottom, is provisional; it only anchors the
            // hint text below, and both buttons are moved to the very bottom later.
            sy_coustombtn.setTranslationY(mainActivity.mainh-sy_coustombtn.getLayoutParams().height-mainActivity.textHeight);
            sy_coustombtn.setTranslationX(timerun);

            SY_coustombtn sy_coustombtn_1 = new SY_coustombtn(mainActivity);
            addView(sy_coustombtn_1,mainActivity.mainw/3,mainActivity.mainw/3);
            sy_coustombtn_1.createUpImgDownlabel_forwode("img/zlogon.png","支付宝",mainActivity.mainw/3);
            // Uses the first button's height because both buttons are added with the same mainw/3
            // square size.
            sy_coustombtn_1.setTranslationY(mainActivity.mainh-sy_coustombtn.getLayoutParams().height-mainActivity.textHeight);
            sy_coustombtn_1.setTranslationX(timerun+sy_coustombtn.getLayoutParams().width);

            TextView textwx = new TextView(mainActivity);
            mainActivity.createText_3(textwx,"好友也可扫码注册",-2,mainActivity.normalfontsize/6*5,Gravity.CENTER,this,false,false);
            textwx.setTextColor(getResources().getColor(R.color.shenhuise_overlay));
            textwx.setTranslationX((mainActivity.mainw-mainActivity.getRealWidth(textwx))/2);
            // Provisional: the hint is placed above the buttons so the first banner height can be
            // derived, and it is moved under the QR image later.
            textwx.setTranslationY(sy_coustombtn.getTranslationY()-mainActivity.getRealHeight(textwx)-mainActivity.textHeight/2);


            // First banner height fills the space from under the header to half a text height
            // above the hint; it is replaced once the step texts are laid out.
            int heights=(int)textwx.getTranslationY()-mainActivity.textHeight/2-upView.getLayoutParams().height;
            View tongyong = new View(mainActivity);
            addView(tongyong,mainActivity.mainw,heights);
            // Radius 0 gives the banner a plain rectangular background in this colour.
            mainActivity.setCornerRadius(0,tongyong,getResources().getColor(R.color.qianlan_overlay));
            tongyong.setTranslationY(upView.getLayoutParams().height);

            TextView jinbu = new TextView(mainActivity);
            mainActivity.createText_3(jinbu,"和好友一起进步",-2,mainActivity.bigfontsize,Gravity.CENTER,this,true,false);
            jinbu.setTextColor(getResources().getColor(R.color.white_overlay));
            jinbu.setTranslationX(tongyong.getTranslationX()+mainActivity.textHeight);
            jinbu.setTranslationY(tongyong.getTranslationY()+mainActivity.bordertop);

            TextView yaoqing = new TextView(mainActivity);
            mainActivity.createText_3(yaoqing,"①发送邀请或扫码",-2,mainActivity.normalfontsize,Gravity.CENTER,this,false,false);
            yaoqing.setTextColor(getResources().getColor(R.color.white_overlay));
            yaoqing.setTranslationX(jinbu.getTranslationX());
            // Each step line is stacked under the previous one using its measured height; the
            // first gap is a full text height and the later gaps are half of one.
            yaoqing.setTranslationY(jinbu.getTranslationY()+mainActivity.textHeight+mainActivity.getRealHeight(jinbu));

            TextView chenggong = new TextView(mainActivity);
            mainActivity.createText_3(chenggong,"②好友成功注册自由画",-2,mainActivity.normalfontsize,Gravity.CENTER,this,false,false);
            chenggong.setTextColor(getResources().getColor(R.color.white_overlay));
            chenggong.setTranslationX(jinbu.getTranslationX());
            chenggong.setTranslationY(yaoqing.getTranslationY()+mainActivity.textHeight/2+mainActivity.getRealHeight(yaoqing));

            TextView jianli = new TextView(mainActivity);
            mainActivity.createText_3(jianli,"③邀请双方获得奖励",-2,mainActivity.normalfontsize,Gravity.CENTER,this,false,false);
            jianli.setTextColor(getResources().getColor(R.color.white_overlay));
            jianli.setTranslationX(jinbu.getTranslationX());
            jianli.setTranslationY(chenggong.getTranslationY()+mainActivity.textHeight/2+mainActivity.getRealHeight(chenggong));

            // Resizes the banner so its bottom ends one text height below the third step: jianli's
            // Y plus its height, minus the header height where the banner starts, plus textHeight.
            // The LayoutParams x,y stay 0 because the position comes from translation.
            tongyong.setLayoutParams(new AbsoluteLayout.LayoutParams(tongyong.getLayoutParams().width,(int) jianli.getTranslationY()+mainActivity.getRealHeight(jianli)-upView.getLayoutParams().height+mainActivity.textHeight,0,0));

            ImageView tuijianman = new ImageView(mainActivity);
            int tuiwidths=mainActivity.textHeight*5;
            // Keeps the image at a 0.96 width-to-height ratio; for example, textHeight 60 gives
            // width 300 and height (int)(300/0.96) = 312.
            int tuiheights=(int)(tuiwidths/0.96);
            addView(tuijianman,tuiwidths,tuiheights);
            mainActivity.createImage(tuijianman,"img/tuijianman.png",false);
            // Pins the illustration to the banner's bottom-right corner, with half a text height
            // of right margin.
            tuijianman.setTranslationX(tongyong.getTranslationX()+tongyong.getLayoutParams().width-tuiwidths-mainActivity.textHeight/2);
            tuijianman.setTranslationY(tongyong.getTranslationY()+tongyong.getLayoutParams().height-tuiheights);


            ImageRequest tuijian = new ImageRequest(mainActivity);
            addView(tuijian,mainActivity.textHeight*5,mainActivity.textHeight*5);
            tuijian.setTranslationX((mainActivity.mainw-tuijian.getLayoutParams().width)/2);
            // Square QR image, five text heights wide, centred horizontally and placed two text
            // heights below the banner's final bottom.
            tuijian.setTranslationY(tongyong.getTranslationY()+tongyong.getLayoutParams().height+mainActivity.textHeight*2);
            // This JSON, serialized, is appended after "phone=" to erweiurl, so the QR payload and
            // the share link carry the user's phone, name and both store fields.
            JSONObject postjs =new JSONObject();
            postjs.put("phone",mainActivity.userphone);
            postjs.put("name",mainActivity.username);
            postjs.put("android",messages.getString("android"));
            postjs.put("apple",messages.getString("apple"));
            // cw is the pixel size requested for the QR image, sent as size=cw x cw.
            int cws=Integer.parseInt(messages.getString("cw"));
            String fg=messages.getString("color");
            String bkfg=messages.getString("bgcolor");
            String url="";
            // If either colour is empty, both colour parameters are omitted; otherwise '#' is
            // removed, so "#FF0000" becomes FF0000. tuijianurl is joined directly to "size=", so
            // it has to end with its own query separator. The data value is URL-encoded as UTF-8.
            if(fg.equals("")||bkfg.equals("")){
                url+=messages.getString("tuijianurl")+"size="+cws+"x"+cws+"&data="+URLEncoder.encode(messages.getString("erweiurl")+"phone="+postjs.toString(),"UTF-8");
            }else{
                url+=messages.getString("tuijianurl")+"size="+cws+"x"+cws+"&color="+fg.replaceAll("#","").toString()+"&bgcolor="+bkfg.replaceAll("#","").toString()+"&data="+URLEncoder.encode(messages.getString("erweiurl")+"phone="+postjs.toString(),"UTF-8");
            }

            if(url.equals("")){
                mainActivity.createImage(tuijian,"img/moyi.png",false);
            }else{
                tuijian.supview=this;
                tuijian.readDH_Headerimg(url);
            }
            // Same text as the QR data before encoding, so a shared link and a scanned code lead
            // to the same address.
            fenxiangurl = messages.getString("erweiurl")+"phone="+postjs.toString();

            RoundImageView touxiang = new RoundImageView(mainActivity,null,mainActivity.textHeight/2);
            addView(touxiang,mainActivity.textHeight,mainActivity.textHeight);
            // Centres the round avatar over the QR image; for example, a 300 px QR image and a 60
            // px avatar give a vertical offset of (300-60)/2 = 120.
            touxiang.setTranslationY(tuijian.getTranslationY()+(tuijian.getLayoutParams().height-touxiang.getLayoutParams().height)/2);
            touxiang.setTranslationX((mainActivity.mainw-touxiang.getLayoutParams().width)/2);
            // An empty avatar path falls back to the bundled image instead of a network load.
            if(mainActivity.usertouxiang.equals("")){
                mainActivity.createImage(touxiang,"img/moyi.png",false);
            }else{
                touxiang.supview=this;
                touxiang.readDH_Headerimg(mainActivity.usertouxiang);
            }

            // The hint text moves from its provisional spot to half a text height under the QR
            // image.
            textwx.setTranslationY(tuijian.getTranslationY()+tuijian.getLayoutParams().height+mainActivity.textHeight/2);
            TextView jiangli = new TextView(mainActivity);
            mainActivity.createText_3(jiangli,"好友注册后",mainActivity.mainw,mainActivity.normalfontsize,Gravity.CENTER,this,true,false);
            jiangli.setTranslationY(textwx.getTranslationY()+mainActivity.getRealHeight(textwx)+mainActivity.textHeight);

            TextView jiangli_zt = new TextView(mainActivity);
            // The reward count is inserted from the reply's jiangli field as given.
            mainActivity.createText_3(jiangli_zt,"你和好友都将获得"+messages.getString("jiangli")+"个画币",mainActivity.mainw,mainActivity.normalfontsize,Gravity.CENTER,this,true,false);
            jiangli_zt.setTranslationY(jiangli.getTranslationY()+mainActivity.getRealHeight(jiangli));

            // Final placement puts both share buttons flush with the bottom edge; the second
            // copies the first button's Y.
            sy_coustombtn.setTranslationY(mainActivity.mainh-sy_coustombtn.getLayoutParams().height);
            sy_coustombtn_1.setTranslationY(sy_coustombtn.getTranslationY());
            // The tags "0" and "1" are what onClick uses to pick the WeChat or the Alipay sheet.
            sy_coustombtn.setTag("0");
            sy_coustombtn_1.setTag("1");
            sy_coustombtn.setOnClickListener(this);
            sy_coustombtn_1.setOnClickListener(this);

            SY_coustombtn livi = new SY_coustombtn(mainActivity);
            addView(livi,-2,-2);
            livi.createMore("邀请好友");
            // Aligns the invite link vertically with the icon inside the first share button, and
            // right-aligns it with a one-text-height margin.
            livi.setTranslationY(sy_coustombtn.getTranslationY()+sy_coustombtn.imageView.getTranslationY());
            livi.setTranslationX(mainActivity.mainw-livi.getLayoutParams().width-mainActivity.textHeight);
            livi.textView.setTextColor(getResources().getColor(R.color.black));
            livi.imageView.setColorFilter(getResources().getColor(R.color.black));
            livi.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TuiJianLiShiView tuijian = new TuiJianLiShiView(mainActivity);
                    // The history page is added full-screen to the activity's frame layout before
                    // createComponent builds it; it is then animated in from the side, replacing
                    // this view.
                    mainActivity.frameLayout.addView(tuijian,mainActivity.mainw,mainActivity.mainh);
                    tuijian.createComponent();
                    SY_anminate sy_anminate = new SY_anminate(mainActivity);
                    sy_anminate.zuoyou_open(tuijian,TuiJianView.this,mainActivity.mainw,v);
                }
            });



            // Full-screen, half-transparent layer that starts hidden; its touch listener is this
            // view, which consumes touches so nothing behind an open sheet reacts.
            bkView = new View(mainActivity);
            addView(bkView,mainActivity.mainw,mainActivity.mainh);
            bkView.setBackgroundColor(getResources().getColor(R.color.black_overlay));
            bkView.setAlpha(0.5f);
            bkView.setVisibility(INVISIBLE);
            bkView.setOnTouchListener(this);

            // Items are spaced by transparent half-text-height views, with two spacers between
            // items to give a full text height of gap.
            weixin = new LinearLayout(mainActivity);
            weixin.setOrientation(LinearLayout.VERTICAL);
            weixin.setBackgroundColor(getResources().getColor(R.color.white_overlay));
            addView(weixin,mainActivity.mainw,LayoutParams.WRAP_CONTENT);
            View htong = new View(mainActivity);
            weixin.addView(htong,mainActivity.mainw,mainActivity.textHeight/2);
            TextView fx_weixin = new TextView(mainActivity);
            mainActivity.createText_3(fx_weixin,"微信朋友",mainActivity.mainw,mainActivity.normalfontsize,Gravity.CENTER,weixin,false,false);
            View httong = new View(mainActivity);
            weixin.addView(httong,mainActivity.mainw,mainActivity.textHeight/2);
            View httong_1 = new View(mainActivity);
            weixin.addView(httong_1,mainActivity.mainw,mainActivity.textHeight/2);
            TextView fx_pengyouquan = new TextView(mainActivity);
            mainActivity.createText_3(fx_pengyouquan,"微信朋友圈",mainActivity.mainw,mainActivity.normalfontsize,Gravity.CENTER,weixin,false,false);
            View httong_2 = new View(mainActivity);
            weixin.addView(httong_2,mainActivity.mainw,mainActivity.textHeight/2);
            View httong_3 = new View(mainActivity);
            weixin.addView(httong_3,mainActivity.mainw,mainActivity.textHeight/2);
            TextView fx_quxiao = new TextView(mainActivity);
            mainActivity.createText_3(fx_quxiao,"取消",mainActivity.mainw,mainActivity.normalfontsize,Gravity.CENTER,weixin,false,false);
            View httong_4 = new View(mainActivity);
            weixin.addView(httong_4,mainActivity.mainw,mainActivity.textHeight/2);
            // Parks the sheet just below the visible area, which is the start value of the
            // slide-up animation in onClick.
            weixin.setTranslationY(mainActivity.mainh);

            alibaba = new LinearLayout(mainActivity);
            alibaba.setOrientation(LinearLayout.VERTICAL);
            alibaba.setBackgroundColor(getResources().getColor(R.color.white_overlay));
            addView(alibaba,mainActivity.mainw,LayoutParams.WRAP_CONTENT);
            View alitong = new View(mainActivity);
            alibaba.addView(alitong,mainActivity.mainw,mainActivity.textHeight/2);
            TextView fx_hy = new TextView(mainActivity);
            mainActivity.createText_3(fx_hy,"支付宝会员",mainActivity.mainw,mainActivity.normalfontsize,Gravity.CENTER,alibaba,false,false);
            View alihtong = new View(mainActivity);
            alibaba.addView(alihtong,mainActivity.mainw,mainActivity.textHeight/2);
            View alihttong_1 = new View(mainActivity);
            alibaba.addView(alihttong_1,mainActivity.mainw,mainActivity.textHeight/2);
            TextView fx_shyq = new TextView(mainActivity);
            mainActivity.createText_3(fx_shyq,"生活圈",mainActivity.mainw,mainActivity.normalfontsize,Gravity.CENTER,alibaba,false,false);
            View alihttong_2 = new View(mainActivity);
            alibaba.addView(alihttong_2,mainActivity.mainw,mainActivity.textHeight/2);
            View alihttong_3 = new View(mainActivity);
            alibaba.addView(alihttong_3,mainActivity.mainw,mainActivity.textHeight/2);
            TextView fx_quxiao_ali = new TextView(mainActivity);
            mainActivity.createText_3(fx_quxiao_ali,"取消",mainActivity.mainw,mainActivity.normalfontsize,Gravity.CENTER,alibaba,false,false);
            View alihttong_4 = new View(mainActivity);
            alibaba.addView(alihttong_4,mainActivity.mainw,mainActivity.textHeight/2);
            // Same layout and parking as the WeChat sheet, with Alipay member and life-circle
            // entries.
            alibaba.setTranslationY(mainActivity.mainh);
            fx_quxiao_ali.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    quxiao(alibaba);
                }
            });

            fx_quxiao.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    quxiao(weixin);
                }
            });

            // Tag "0" sends to a single chat or member and tag "1" to the timeline or life circle,
            // as read by the share listeners.
            fx_weixin.setTag("0");
            fx_pengyouquan.setTag("1");
            fx_weixin.setOnClickListener(new WeChatShareClickListener());
            fx_pengyouquan.setOnClickListener(new WeChatShareClickListener());
            fx_hy.setTag("0");
            fx_shyq.setTag("1");
            fx_hy.setOnClickListener(new AlipayShareClickListener());
            fx_shyq.setOnClickListener(new AlipayShareClickListener());
        }else{
            mainActivity.showError(jsdata.getString("message"));
        }

    }

    /**
     * Hides the dimming layer at once, then slides the sheet from its current Y back to mainh over
     * 500 ms; the sheet stays attached, off screen.
     */
    private void quxiao(View v){
        bkView.setVisibility(INVISIBLE);
        ObjectAnimator mAnimator = ObjectAnimator.ofFloat(v, "translationY", new float[]{v.getTranslationY(), mainActivity.mainh});
        mAnimator.setDuration(500);
        AnimatorSet raAnimatorSet = new AnimatorSet();
        raAnimatorSet.play(mAnimator);
        raAnimatorSet.start();
    }



    /**
     * Only the two share buttons use this listener. Tag "0" opens the WeChat sheet and any other
     * tag opens the Alipay sheet.
     */
    @Override
    public void onClick(View v) {
        if(v.getTag().toString().equals("0")){
            // bringToFront moves the sheet to the end of the child order, so it draws above the
            // dimming layer and the other sheet.
            weixin.bringToFront();
            bkView.setVisibility(VISIBLE);
            // Slides up from mainh until the sheet's measured height ends at the screen bottom;
            // for example, mainh 1920 and a sheet 400 tall give a stop at 1520.
            ObjectAnimator mAnimator = ObjectAnimator.ofFloat(weixin, "translationY", new float[]{mainActivity.mainh, mainActivity.mainh-mainActivity.getRealHeight(weixin)});
            mAnimator.setDuration(500);
            AnimatorSet raAnimatorSet = new AnimatorSet();
            raAnimatorSet.play(mAnimator);
            raAnimatorSet.start();
        }else{
            alibaba.bringToFront();
            bkView.setVisibility(VISIBLE);
            ObjectAnimator mAnimator = ObjectAnimator.ofFloat(alibaba, "translationY", new float[]{mainActivity.mainh, mainActivity.mainh-mainActivity.getRealHeight(alibaba)});
            mAnimator.setDuration(500);
            AnimatorSet raAnimatorSet = new AnimatorSet();
            raAnimatorSet.play(mAnimator);
            raAnimatorSet.start();
        }
    }

    /**
     * Shares fenxiangurl as an Alipay web page, then closes the Alipay sheet.
     */
    private class AlipayShareClickListener implements OnClickListener {

        @Override
        public void onClick(View view) {
            try {
                // 初始化一个网页对象
                APWebPageObject webPageObject = new APWebPageObject();
                webPageObject.webpageUrl = fenxiangurl;
                APMediaMessage message = new APMediaMessage();
                message.title = "分享有礼";
                message.description = mainActivity.username+"邀请您注册模音App";
                message.mediaObject = webPageObject;
                message.thumbUrl = "http://share.example/moyi.png";
                SendMessageToZFB.Req req = new SendMessageToZFB.Req();
                req.message = message;
                // The transaction id is "web" followed by the current milliseconds, which
                // separates requests sent in different milliseconds.
                req.transaction = buildTransaction("web");
                // The scene is set only when the installed Alipay version code is below 101;
                // otherwise the request keeps its default scene.
                if (!isAlipayIgnoreChannel()) {
                    String scene = view.getTag().toString();
                    if (scene.equals("0")) {
                        req.scene = 0;
                    } else {
                        req.scene = 1;
                    }
                }
                mainActivity.aliapi.sendReq(req);
                // The sheet closes only after sendReq returns; if anything above throws, the stack
                // trace is printed and the sheet stays open.
                quxiao(alibaba);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shares fenxiangurl as a WeChat web page with a thumbnail, then closes the WeChat sheet.
     */
    private class WeChatShareClickListener implements OnClickListener {

        @Override
        public void onClick(View view) {
            try {
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl =fenxiangurl;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = "分享有礼";
                msg.description = mainActivity.username+"邀请您注册模音App";
                Bitmap bitmap = mainActivity.decodeAsset("img/moyi.png");
                // The bundled image is scaled to 150x150 with filtering, and the full-size source
                // is recycled once the scaled copy exists.
                Bitmap croppedBitmap = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                bitmap.recycle();
                msg.thumbData = Util.bmpToByteArray(croppedBitmap, true);

                req.transaction = buildTransaction("webpage");
                req.message = msg;
                // Tag "0" targets a chat session and any other tag targets the timeline.
                String scene = view.getTag().toString();
                if (scene.equals("0")) {
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                } else {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                }
                mainActivity.api.sendReq(req);
                // As in the Alipay listener, a failure anywhere above skips this close and only
                // prints the stack trace.
                quxiao(weixin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the type followed by System.currentTimeMillis(), or the milliseconds alone for a
     * null type; both callers here pass a non-null type.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private boolean isAlipayIgnoreChannel() {
        // True for Alipay version codes of 101 or higher, in which case the share listener leaves
        // the scene unset.
        if (mainActivity.aliapi.getZFBVersionCode() >= 101) {
            return true;
        }
        return false;
    }


    /**
     * Shared by this layout and bkView; returning true marks every event as handled, so touches do
     * not fall through to views underneath.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
