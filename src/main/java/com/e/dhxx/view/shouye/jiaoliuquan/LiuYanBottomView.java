/*
 * Builds a bottom action bar for a content page: a pill that opens the comment page, plus like,
 * favourite and comments icons with number badges. createComponent records the item in datainfo
 * and in the shared Constants.fenxiangjson. It then lays out every child by translations measured
 * from a strip two text heights tall, and ends by calling httprequest. httprequest and
 * shoucang_click choose request actions and payload keys from the concrete type of supview. The
 * status reply fills the badges, sets each icon's "0"/"1" tag and enables the icons, while
 * WriteDianzan, RemoveDianzan, AddShouCang and RemoveShouCang update image, tag and count and
 * re-enable the icon that a tap disabled.
 */
package com.e.dhxx.view.shouye.jiaoliuquan;

import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.e.dhxx.Constants;
import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.donghua.SY_anminate;
import com.e.dhxx.http.SY_zhuyemessage;
import com.e.dhxx.scroll.SY_coustombtn;
import com.e.dhxx.view.gongju.chaxun.ChaXunSubView;
import com.e.dhxx.view.gongju.jisuan.JiSuanSubView;
import com.e.dhxx.view.gongju.tupian.TuPianSubSubView;
import com.e.dhxx.view.kechen.ShiPinGuanKanView;
import com.e.dhxx.view.shouye.zhishiku.ZhiShiKuSubView;

import org.json.JSONObject;

/**
 * The tags on shoucang and dianzan ("0" or "1") are the only record of favourite and like state:
 * the reply handlers set them and the click handlers read them.
 */
public class LiuYanBottomView extends AbsoluteLayout implements View.OnTouchListener {
    private MainActivity mainActivity;
    /**
     * Host page whose concrete type decides which requests are sent and what the comments icon
     * does; it is set in createComponent, so every other member expects that method to have run
     * first.
     */
    public ViewGroup supview;

    public JSONObject datainfo = new JSONObject();  //视频详细信息{"supids":所属课程,"title":课程title,"ids":课程创建时间}
    /**
     * Badge over the comments icon showing the message count; it stays hidden while the count is
     * zero or less.
     */
    private TextView liuyanlast;
    /**
     * Badge over the like icon; its text is also the running like count that WriteDianzan and
     * RemoveDianzan read back and adjust.
     */
    private TextView zannum;
    private ImageView dianzan;
    private ImageView shoucang;
    public ImageView pinglun;
    /**
     * Registering itself as touch listener lets onTouch consume touches on the bar's empty areas.
     */
    public LiuYanBottomView(MainActivity context) {
        super(context);
        this.mainActivity = context;
        this.setBackgroundColor(getResources().getColor(R.color.white_overlay));
        this.setOnTouchListener(this);

        // Lets children such as the like animation button draw outside their own bounds without
        // being cut off.
        this.setClipChildren(false);

    }


    /**
     * Must run once before any other member is used. It fills datainfo, copies the item's ids into
     * Constants.fenxiangjson for sharing, builds all children and finally sends the status
     * request. Any JSON or layout exception is printed and the rest of the build is skipped, so
     * fields created after the failing step stay null.
     */
    public void createComponent(ViewGroup supview,String supids, String title, final String ids,String jiang,String mulusub) {
        try{
            this.supview=supview;
            datainfo.put("supids",supids);
            datainfo.put("title",title);
            datainfo.put("ids",ids);
            datainfo.put("jiang",jiang);
            datainfo.put("mulusub",mulusub);
            // Constants.fenxiangjson is static shared state, so the most recently built bar
            // overwrites what any earlier bar wrote there.
            Constants.fenxiangjson.put("kechensupids",supids);
            Constants.fenxiangjson.put("jiangids",ids);
            Constants.fenxiangjson.put("title",title);
            Constants.fenxiangjson.put("jiang",jiang);
            Constants.fenxiangjson.put("phone",mainActivity.userphone);

            // Background strip two text heights tall; its translationY (zero here) and its height
            // are the reference every child below is centred against vertically.
            int height=(int)(mainActivity.textHeight*2);
            View view=new View(mainActivity);
            addView(view,mainActivity.mainw,height);
            mainActivity.setBorderStroke(0,view,R.color.qianhuise_overlay,R.color.white_overlay,1);

            View pinglunbtn=new View(mainActivity);
            // The pill starts twelve text heights wide but is resized further down once the hint
            // text has been measured.
            addView(pinglunbtn,(int)(mainActivity.textHeight*12),(int)(mainActivity.textHeight*1.5));
            pinglunbtn.setTranslationX(mainActivity.textHeight*1);
            // Centres the pill vertically: with textHeight 40 the strip is 80 and the pill 60,
            // giving a y offset of (80-60)/2 = 10.
            pinglunbtn.setTranslationY(view.getTranslationY()+(view.getLayoutParams().height-pinglunbtn.getLayoutParams().height)/2);
            mainActivity.setBorderStroke(mainActivity.textHeight,pinglunbtn,R.color.qianhuise_overlay,R.color.qianhuise_overlay,1);

            ImageView editimg=new ImageView(mainActivity);
            addView(editimg,mainActivity.textHeight/2,mainActivity.textHeight/2);
            mainActivity.createImage(editimg,"img/retouch.png",false);
            editimg.setTranslationX(pinglunbtn.getTranslationX()+mainActivity.textHeight/2);
            editimg.setTranslationY(view.getTranslationY()+(view.getLayoutParams().height-editimg.getLayoutParams().height)/2);

            TextView text_3=new TextView(mainActivity);
            mainActivity.createText_3(text_3,"写留言...",LayoutParams.WRAP_CONTENT,mainActivity.normalfontsize/6*5,Gravity.CENTER,this,false,false);
            text_3.setTranslationY(view.getTranslationY()+(view.getLayoutParams().height-mainActivity.getRealHeight(text_3))/2);
            // The hint sits half a text height to the right of the pencil icon, which is itself
            // half a text height inside the pill.
            text_3.setTranslationX(editimg.getTranslationX()+editimg.getLayoutParams().width+mainActivity.textHeight/2);
            text_3.setTextColor(getResources().getColor(R.color.shenhuise_overlay));

            // New width = hint x + hint measured width + 2*textHeight; with textHeight 40 and a
            // hint 120 wide at x 100 that is 300. x and y are 0 because position still comes from
            // the translations set above.
            pinglunbtn.setLayoutParams(new AbsoluteLayout.LayoutParams(mainActivity.getRealWidth(text_3)+(int)text_3.getTranslationX()+mainActivity.textHeight*2, pinglunbtn.getLayoutParams().height, 0, 0));

            // Each of the three touch targets carries datainfo as JSON text in its content
            // description; pinglun_click parses it back from whichever view was tapped, so the
            // comment page gets the values as they were at this point.
            editimg.setContentDescription(datainfo.toString());
            text_3.setContentDescription(datainfo.toString());
            pinglunbtn.setContentDescription(datainfo.toString());

            pinglun_click pinlun_click=new pinglun_click();
            editimg.setOnClickListener(pinlun_click);
            text_3.setOnClickListener(pinlun_click);
            pinglunbtn.setOnClickListener(pinlun_click);

            shoucang=new ImageView(mainActivity);
            addView(shoucang,(int)(mainActivity.textHeight*1.3),(int)(mainActivity.textHeight*1.3));
            // The favourite icon is right-aligned, half a text height from the right edge of the
            // mainw-wide bar; its height serves as width because the icon is square.
            shoucang.setTranslationX(mainActivity.mainw-mainActivity.textHeight/2-shoucang.getLayoutParams().height);
            shoucang.setTranslationY(view.getTranslationY()+(view.getLayoutParams().height-mainActivity.textHeight)/2-mainActivity.textHeight/4);
            // Stays disabled until a status reply gives it a tag of "0" or "1", which
            // shoucang_click reads to choose add or remove.
            shoucang.setEnabled(false);
            shoucang.setOnClickListener(new shoucang_click());

            dianzan=new ImageView(mainActivity);
            addView(dianzan,shoucang.getLayoutParams().width,shoucang.getLayoutParams().height);
            mainActivity.createImage(dianzan,"img/zan.png",false);
            // The like icon sits one icon width plus half a text height left of the favourite
            // icon; pinglun repeats the same step to the left of it.
            dianzan.setTranslationX(shoucang.getTranslationX()-shoucang.getLayoutParams().height-mainActivity.textHeight/2);
            dianzan.setTranslationY(shoucang.getTranslationY());
            dianzan.setEnabled(false);


            // coustombtn takes the like icon's position at one text height square; dianzan is
            // brought to the front so taps land on the icon and not on coustombtn.
            final SY_coustombtn coustombtn=new SY_coustombtn(mainActivity);
            coustombtn.setClipChildren(false);
            addView(coustombtn,mainActivity.textHeight,mainActivity.textHeight);
            coustombtn.setTranslationX(dianzan.getTranslationX());
            coustombtn.setTranslationY(dianzan.getTranslationY());
            dianzan.bringToFront();
            dianzan.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Disabled to block repeated taps; WriteDianzan and RemoveDianzan set it
                        // enabled again.
                        dianzan.setEnabled(false);
                        JSONObject json=new JSONObject();
                        json.put("phone",mainActivity.userphone);
                        json.put("supids",datainfo.getString("supids"));
                        json.put("ids",datainfo.getString("ids"));
                        json.put("title",datainfo.getString("title"));
                        json.put("jiang",datainfo.getString("jiang"));
                        json.put("nowtime",datainfo.getString("supids"));
                        // The payload, the icon and this view are handed to
                        // coustombtn.dianzhandonghua; no like state is changed in this listener.
                        coustombtn.dianzhandonghua(dianzan,json,LiuYanBottomView.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            pinglun=new ImageView(mainActivity);
            addView(pinglun,shoucang.getLayoutParams().width,shoucang.getLayoutParams().height);
            mainActivity.createImage(pinglun,"img/pinglun.png",false);
            pinglun.setTranslationX(dianzan.getTranslationX()-shoucang.getLayoutParams().height-mainActivity.textHeight/2);
            pinglun.setTranslationY(shoucang.getTranslationY());
            pinglun.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The action depends on the host: the video page calls its own tiaozhuan, the
                    // three tool pages open a full-screen JiaoLiuQuanView over the host with a
                    // sideways animation, and the knowledge-base page scrolls to its message
                    // section. Any other host does nothing.
                    if(supview instanceof ShiPinGuanKanView){
                        ((ShiPinGuanKanView)supview).tiaozhuan();
                    }else if(supview instanceof TuPianSubSubView ||
                            supview instanceof JiSuanSubView||supview instanceof ChaXunSubView){
                        // The new page replaces whatever mainActivity.jiaoLiuQuanView held and is
                        // added to the frame layout before createtComponent builds it.
                        mainActivity.jiaoLiuQuanView=new JiaoLiuQuanView(mainActivity);
                        mainActivity.frameLayout.addView(mainActivity.jiaoLiuQuanView,mainActivity.mainw,mainActivity.mainh);
                        try{
                            mainActivity.jiaoLiuQuanView.createtComponent(supview, datainfo.getString("ids"));
                        }catch (Exception e){e.printStackTrace();}
                        new SY_anminate(mainActivity).zuoyou_open(mainActivity.jiaoLiuQuanView,supview,mainActivity.mainw,v);
                    }else if(supview instanceof ZhiShiKuSubView){
                        ((ZhiShiKuSubView)supview).scrollToLiuYan();
                    }
                }
            });
            // Enabled only by a successful status reply.
            pinglun.setEnabled(false);
            liuyanlast=new TextView(mainActivity);
            // Both badges start empty; only updateLiuYanNum and updateDianzanNum position and show
            // them.
            mainActivity.createText_3(liuyanlast,"",LayoutParams.WRAP_CONTENT,mainActivity.normalfontsize/2,Gravity.CENTER,this,false,false);
            zannum=new TextView(mainActivity);
            mainActivity.createText_3(zannum,"",LayoutParams.WRAP_CONTENT,mainActivity.normalfontsize/2,Gravity.CENTER,this,false,false);
            // The status request goes out last because its reply touches every icon created above.
            httprequest();
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Sends one status request whose payload and action depend on the host type. The video page
     * sends ids as ids to JLCY, the knowledge-base page sends the same value as createtime to
     * JLCY, and the three tool pages share one action on JLCYGONGJU. A host of any other type
     * sends nothing, so the icons stay disabled.
     */
    public void httprequest(){
        try {
            if(LiuYanBottomView.this.supview instanceof ShiPinGuanKanView){
                JSONObject json=new JSONObject();
                json.put("phone", mainActivity.userphone);
                json.put("ids", datainfo.getString("ids"));
                SY_zhuyemessage mes=new SY_zhuyemessage(mainActivity,mainActivity.dir+mainActivity.JLCY,json,
                        LiuYanBottomView.this, "GetLiuYanNumAndShouCang", "post");
                // Posting an empty Message to the SY_zhuyemessage instance starts the request; it
                // has already been given the payload, the action name and this view.
                mes.sendMessage(new Message());

            }else if(LiuYanBottomView.this.supview instanceof ZhiShiKuSubView){
                JSONObject json=new JSONObject();
                json.put("phone", mainActivity.userphone);
                json.put("createtime", datainfo.getString("ids"));
                SY_zhuyemessage mes=new SY_zhuyemessage(mainActivity,mainActivity.dir+mainActivity.JLCY,json,
                        LiuYanBottomView.this, "GetLiuYanNumAndZhiShiKuShouCang", "post");
                mes.sendMessage(new Message());

            }else if(LiuYanBottomView.this.supview instanceof TuPianSubSubView){
                JSONObject json=new JSONObject();
                json.put("phone", mainActivity.userphone);
                json.put("createtime", datainfo.getString("ids"));
                SY_zhuyemessage mes=new SY_zhuyemessage(mainActivity,mainActivity.dir+mainActivity.JLCYGONGJU,json,
                        LiuYanBottomView.this, "GetLiuYanNumAndGongJuShouCang", "post");
                mes.sendMessage(new Message());

            }else if( supview instanceof JiSuanSubView){
                JSONObject json=new JSONObject();
                json.put("phone", mainActivity.userphone);
                json.put("createtime", datainfo.getString("ids"));
                SY_zhuyemessage mes=new SY_zhuyemessage(mainActivity,mainActivity.dir+mainActivity.JLCYGONGJU,json,
                        LiuYanBottomView.this, "GetLiuYanNumAndGongJuShouCang", "post");
                mes.sendMessage(new Message());

            }else if( supview instanceof ChaXunSubView){
                JSONObject json=new JSONObject();
                json.put("phone", mainActivity.userphone);
                json.put("createtime", datainfo.getString("ids"));
                SY_zhuyemessage mes=new SY_zhuyemessage(mainActivity,mainActivity.dir+mainActivity.JLCYGONGJU,json,
                        LiuYanBottomView.this, "GetLiuYanNumAndGongJuShouCang", "post");
                mes.sendMessage(new Message());

            }
        }catch (Exception e){e.printStackTrace();}
    }
    //留言数与收藏、点赞状态回调
    public void GetLiuYanNumAndShouCang(String result)throws Exception{
        // The reply holds a code string and a message string that is itself JSON; last, zannum,
        // shoucang and zan are read from the inner object as strings. A non-numeric count throws
        // out of this method.
        JSONObject json=new JSONObject(result);
        if (json.getString("code").equals("true")) {

            JSONObject jsonObject=new JSONObject(json.getString("message"));
            System.out.println("aaaaaa="+jsonObject);
            // last is the message count for the comments badge, zannum the like count.
            updateLiuYanNum(Integer.parseInt(jsonObject.getString("last")));
            updateDianzanNum(Integer.parseInt(jsonObject.getString("zannum")));

            // Tag "1" means favourited and "0" means not; shoucang_click reads it on the next tap.
            if(jsonObject.getString("shoucang").equals("true")){
                mainActivity.createImage(shoucang,"img/shoucang.png",false);
                shoucang.setTag("1");
            }else{
                mainActivity.createImage(shoucang,"img/shoucang-copy.png",false);
                shoucang.setTag("0");
            }
            if(jsonObject.getString("zan").equals("true")){
                mainActivity.createImage(dianzan,"img/zan1.png",false);
                dianzan.setTag("1");
            }else{
                mainActivity.createImage(dianzan,"img/zan.png",false);
                dianzan.setTag("0");
            }
            // The icons are enabled only on success; an error reply shows the message and leaves
            // them disabled.
            pinglun.setEnabled(true);

            shoucang.setEnabled(true);
            dianzan.setEnabled(true);
        }else{
            mainActivity.showError(json.getString("message"));
        }
    }
    //点赞回调
    public void WriteDianzan(String result)throws Exception{
        // On success it marks the like as on, adds one to the count shown in zannum and plays the
        // reward animation with the modou string from the inner message object. The icon is
        // enabled again after either branch.
        JSONObject json=new JSONObject(result);
        if (json.getString("code").equals("true")) {
            JSONObject jsonObject=new JSONObject(json.getString("message"));
            mainActivity.createImage(dianzan,"img/zan1.png",false);
            dianzan.setTag("1");

            String zannums=zannum.getText().toString();
            // Empty badge text counts as zero, so the first like shows 1.
            if(zannums.equals("")){
                updateDianzanNum(1);
            }else{
                int nu=Integer.parseInt(zannum.getText().toString());
                updateDianzanNum(nu+1);
            }
            mainActivity.jiangLiTeXiaoView.startDonghua1(dianzan,jsonObject.getString("modou"));
        }else{
            mainActivity.showError(json.getString("message"));
        }
        dianzan.setEnabled(true);
    }
    //取消点赞回调
    public void RemoveDianzan(String result)throws Exception{
        // Subtracts one from the number in zannum. When the result is zero, updateDianzanNum hides
        // the badge but keeps "0" as its text, so a later WriteDianzan counts up from 0.
        JSONObject json=new JSONObject(result);
        if (json.getString("code").equals("true")) {
            mainActivity.createImage(dianzan,"img/zan.png",false);
            dianzan.setTag("0");
            int nu=Integer.parseInt(zannum.getText().toString());
            updateDianzanNum(nu-1);
        }else{
            mainActivity.showError(json.getString("message"));
        }
        dianzan.setEnabled(true);

    }
    //点赞数量
    private void updateDianzanNum(int num)  {
        // The label keeps the count as text; a count of zero or less is hidden. The width
        // is 1.3 times the measured width, with a floor of normalfontsize/2. A measured 20 gives
        // 26, and with a normalfontsize of 60 that is raised to 30.
        zannum.setText(""+num);
        if(num>0){
            zannum.setVisibility(VISIBLE);
            int width=(int)(mainActivity.getRealWidth(zannum)*1.3);
            if(width<mainActivity.normalfontsize/2)width=mainActivity.normalfontsize/2;
            zannum.setTextColor(getResources().getColor(R.color.black_overlay));
            zannum.setLayoutParams(new AbsoluteLayout.LayoutParams((int)(width), (int)(mainActivity.getRealHeight(zannum)*1.3), 0, 0));
            // The badge sits over the like icon's top-right corner: x is the icon's right edge
            // less a quarter text height, and y puts the badge bottom 5/8 of a text height below
            // the icon top. With textHeight 40, icon y 12 and badge height 26, y = 12-26+20+5 =
            // 11.
            zannum.setTranslationY(dianzan.getTranslationY()-zannum.getLayoutParams().height+mainActivity.textHeight/2+mainActivity.textHeight/8);
            zannum.setTranslationX(dianzan.getTranslationX()+dianzan.getLayoutParams().width-mainActivity.textHeight/4);
        }else{
            zannum.setVisibility(INVISIBLE);
        }
    }
    //留言数量
    private void updateLiuYanNum(int num)  {
        // Unlike updateDianzanNum, the text is set only when num is above zero, so a hidden badge
        // keeps its old text. Sizing and placement follow the same rules over pinglun, on a
        // rounded red-filled background with a corner radius of a quarter text height.
        if(num>0){
            liuyanlast.setVisibility(VISIBLE);
            liuyanlast.setText(""+num);
            int width=(int)(mainActivity.getRealWidth(liuyanlast)*1.3);
            if(width<mainActivity.normalfontsize/2)width=mainActivity.normalfontsize/2;
            liuyanlast.setLayoutParams(new AbsoluteLayout.LayoutParams((int)(width), (int)(mainActivity.getRealHeight(liuyanlast)*1.3), 0, 0));
            mainActivity.setCornerRadius(mainActivity.textHeight/4,liuyanlast,getResources().getColor(R.color.hongsecolor));
            liuyanlast.setTextColor(getResources().getColor(R.color.qianhuise_overlay));
            liuyanlast.setTranslationY(pinglun.getTranslationY()-liuyanlast.getLayoutParams().height+mainActivity.textHeight/2+mainActivity.textHeight/8);
            liuyanlast.setTranslationX(pinglun.getTranslationX()+pinglun.getLayoutParams().width-mainActivity.textHeight/4);
        }else{
            liuyanlast.setVisibility(INVISIBLE);
        }
    }

    /**
     * The icon is enabled before the reply is parsed, and exceptions are caught here despite the
     * throws clause. Success sets tag "0" and the outline image and shows a notice.
     */
    public void RemoveShouCang(String result)throws Exception{
        try {
            shoucang.setEnabled(true);
            JSONObject json=new JSONObject(result);
            if (json.getString("code").equals("true")) {
                mainActivity.createImage(shoucang,"img/shoucang-copy.png",false);
                shoucang.setTag("0");
                Toast.makeText(mainActivity,"取消收藏",1).show();
            }else{
                mainActivity.showError(json.getString("message"));
            }
        }catch (Exception e){e.printStackTrace();}

    }

    /**
     * Mirrors RemoveShouCang: success sets tag "1" and the filled image and shows a notice.
     */
    public void AddShouCang(String result)throws Exception{
        try {
            shoucang.setEnabled(true);
            JSONObject json=new JSONObject(result);
            if (json.getString("code").equals("true")) {
                mainActivity.createImage(shoucang,"img/shoucang.png",false);
                shoucang.setTag("1");
                Toast.makeText(mainActivity,"收藏成功",1).show();
            }else{
                mainActivity.showError(json.getString("message"));
            }
        }catch (Exception e){e.printStackTrace();}

    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Returning true consumes every touch that reaches the bar itself, so presses between the
        // buttons do not fall through to the page underneath, while children still handle their
        // own clicks.
        return true;
    }

    /**
     * Opens a full-screen PingLunView over the host with a sideways animation. kecheninfo is
     * rebuilt from the tapped view's content description, so it carries the datainfo captured in
     * createComponent, not any later change.
     */
    class pinglun_click implements OnClickListener{
        @Override
        public void onClick(View v) {
            PingLunView pingLunView=new PingLunView(mainActivity);
            mainActivity.frameLayout.addView(pingLunView,mainActivity.mainw,mainActivity.mainh);
            try {
                pingLunView.kecheninfo = new JSONObject(v.getContentDescription().toString());
                pingLunView.createComponent(supview);
                new SY_anminate(mainActivity).zuoyou_open(pingLunView, supview, mainActivity.mainw, v);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }
    /**
     * Chooses add or remove from the tag ("0" adds, any other value removes) and chooses action
     * and payload from the host type. Video and knowledge-base hosts post to JLCYDATA, the three
     * tool hosts to JLCYGONGJUDATA. A host of any other type sends nothing, and the icon then
     * stays disabled.
     */
    class shoucang_click implements OnClickListener{
        @Override
        public void onClick(View v) {
            try {
                // Disabled to block repeated taps until a reply handler enables it again.
                shoucang.setEnabled(false);
                JSONObject json = new JSONObject();
                if (supview instanceof ShiPinGuanKanView) {
                    json.put("phone",mainActivity.userphone);
                    json.put("mulusub",datainfo.getString("mulusub"));
                    // For video, supids is sent as kechencreatetime and ids as shipincreatetime.
                    json.put("kechencreatetime", datainfo.getString("supids"));
                    json.put("title", datainfo.getString("title"));
                    json.put("shipincreatetime", datainfo.getString("ids"));

                    if(shoucang.getTag().toString().equals("0")){
                        SY_zhuyemessage mes = new SY_zhuyemessage(mainActivity, mainActivity.dir + mainActivity.JLCYDATA, json,
                                LiuYanBottomView.this, "AddShiPin", "post");
                        mes.sendMessage(new Message());
                    }else{
                        SY_zhuyemessage mes = new SY_zhuyemessage(mainActivity, mainActivity.dir + mainActivity.JLCYDATA, json,
                                LiuYanBottomView.this, "RemoveShiPin", "post");
                        mes.sendMessage(new Message());
                    }
                }else if( supview instanceof ZhiShiKuSubView){
                    json.put("phone",mainActivity.userphone);
                    json.put("createtime", datainfo.getString("ids"));
                    if(shoucang.getTag().toString().equals("0")){
                        SY_zhuyemessage mes = new SY_zhuyemessage(mainActivity, mainActivity.dir + mainActivity.JLCYDATA, json,
                                LiuYanBottomView.this, "AddZhiShiKu", "post");
                        mes.sendMessage(new Message());
                    }else{
                        SY_zhuyemessage mes = new SY_zhuyemessage(mainActivity, mainActivity.dir + mainActivity.JLCYDATA, json,
                                LiuYanBottomView.this, "RemoveZhiShiKu", "post");
                        mes.sendMessage(new Message());
                    }
                }else if( supview instanceof TuPianSubSubView){
                    json.put("phone",mainActivity.userphone);
                    // The image tool keys by supids and sends jiang as leixing, while the
                    // calculator and lookup tools key by ids and send title.
                    json.put("createtime", datainfo.getString("supids"));
                    json.put("leixing", datainfo.getString("jiang"));
                    if(shoucang.getTag().toString().equals("0")){
                        SY_zhuyemessage mes = new SY_zhuyemessage(mainActivity, mainActivity.dir + mainActivity.JLCYGONGJUDATA, json,
                                LiuYanBottomView.this, "AddGongJuTuShouCang", "post");
                        mes.sendMessage(new Message());
                    }else{
                        SY_zhuyemessage mes = new SY_zhuyemessage(mainActivity, mainActivity.dir + mainActivity.JLCYGONGJUDATA, json,
                                LiuYanBottomView.this, "RemoveGongJuTuShouCang", "post");
                        mes.sendMessage(new Message());
                    }
                }else if( supview instanceof JiSuanSubView){
                    json.put("phone",mainActivity.userphone);
                    json.put("createtime", datainfo.getString("ids"));
                    json.put("title", datainfo.getString("title"));
                    if(shoucang.getTag().toString().equals("0")){
                        SY_zhuyemessage mes = new SY_zhuyemessage(mainActivity, mainActivity.dir + mainActivity.JLCYGONGJUDATA, json,
                                LiuYanBottomView.this, "AddGongJuJiSuanShouCang", "post");
                        mes.sendMessage(new Message());
                    }else{
                        SY_zhuyemessage mes = new SY_zhuyemessage(mainActivity, mainActivity.dir + mainActivity.JLCYGONGJUDATA, json,
                                LiuYanBottomView.this, "RemoveGongJuJisuanShouCang", "post");
                        mes.sendMessage(new Message());
                    }
                }else if( supview instanceof ChaXunSubView){
                    json.put("phone",mainActivity.userphone);
                    json.put("createtime", datainfo.getString("ids"));
                    json.put("title", datainfo.getString("title"));
                    if(shoucang.getTag().toString().equals("0")){
                        SY_zhuyemessage mes = new SY_zhuyemessage(mainActivity, mainActivity.dir + mainActivity.JLCYGONGJUDATA, json,
                                LiuYanBottomView.this, "AddGongJuChaxunShouCang", "post");
                        mes.sendMessage(new Message());
                    }else{
                        SY_zhuyemessage mes = new SY_zhuyemessage(mainActivity, mainActivity.dir + mainActivity.JLCYGONGJUDATA, json,
                                LiuYanBottomView.this, "RemoveGongJuChaxunShouCang", "post");
                        mes.sendMessage(new Message());
                    }
                }
            }catch (Exception e){e.printStackTrace();}

        }
    }

}
