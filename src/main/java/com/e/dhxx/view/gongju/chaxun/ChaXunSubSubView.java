/*
 * Shows the detail screen for one query entry: createComponent builds the header and posts a
 * detail request, and GetChaXunSubXiang turns the reply into an image, a two-column title/content
 * table and up to two action buttons. Which buttons appear depends on whether the "pdf" and "3d"
 * strings in the reply are empty. A tap on a button goes through a membership or purchase check
 * first: shoptype "1" opens the membership payment view for non-VIP users, shoptype "2" posts a
 * purchase check whose reply reaches checkGouMaiBuIds, and any other case opens the PDF pane or
 * the slide-up share sheet built by createFenXiang. The parsed detail in xiang is read by every
 * later handler, so nothing past the header works until that first reply has arrived. orPdf
 * records which button was tapped, so the purchase reply and showCanTuanClick know whether to read
 * "pdfinfo" or "d3info".
 */
package com.e.dhxx.view.gongju.chaxun;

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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.e.dhxx.Constants;
import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.Util;
import com.e.dhxx.donghua.SY_anminate;
import com.e.dhxx.http.ImageRequest;
import com.e.dhxx.http.SY_zhuyemessage;
import com.e.dhxx.view.PdfPane;
import com.e.dhxx.view.UpView;
import com.e.dhxx.view.gongju.ZoomClass;
import com.e.dhxx.view.zhifu.CanTuanView;
import com.e.dhxx.view.zhifu.ChooserShopView;
import com.e.dhxx.view.zhifu.GouMaiView;
import com.e.dhxx.view.zhifu.HuiYuanZhiFuView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Full-screen overlay laid out with AbsoluteLayout: each child is added at 0,0 and then placed by
 * setting its translationX and translationY.
 */
public class ChaXunSubSubView extends AbsoluteLayout implements View.OnTouchListener {
    /**
     * Entry JSON passed to createComponent. Its title, maintime and createtime drive the header
     * and the detail request, and its supids, type and title are reused later for sharing and for
     * the purchase views.
     */
    private JSONObject mainjs;
    private UpView upView;

    private LinearLayout d3fenxiang;
    /**
     * Created only when the detail has an "imgurl". The share listener reads its filepath to find
     * the downloaded image for the thumbnail.
     */
    private ImageRequest imageRequest;
    /**
     * Detail object parsed from the GetChaXunSubXiang reply. It stays null until a reply with code
     * "true" arrives, and the click handlers read it.
     */
    private JSONObject xiang;
    /**
     * Set to true by pdfclick and false by d3click before any purchase request is sent, so the
     * later reply can tell which file it is about.
     */
    private boolean orPdf=false;
    private MainActivity mainActivity;
    /**
     * checkGouMaiBuIds resets this to false on every reply. showCanTuanClick does nothing unless
     * it is true.
     */
    public boolean showCanTuan=false;
    public ChaXunSubSubView(MainActivity mainActivity) {
        super(mainActivity);
        this.mainActivity = mainActivity;
        // Registers this view as its own touch listener. onTouch consumes every event, so touches
        // do not fall through to views stacked beneath this overlay.
        setOnTouchListener(this);
        setBackgroundColor(getResources().getColor(R.color.white_overlay));
    }
    /**
     * Must run before anything else: it creates upView and the share sheet, which the later
     * handlers dereference. Any JSON error, such as a missing "title", is only printed, which
     * leaves the screen partly built.
     */
    public void createComponent(JSONObject st){
        try {
            mainjs = st;
            upView=new UpView(mainActivity);
            // The header is three text heights tall (textHeight 60 gives 180), and
            // GetChaXunSubXiang later uses this height to place the image just below it.
            addView(upView,mainActivity.mainw,mainActivity.textHeight*3);
            upView.createComponent(st.getString("title"),this);

            d3fenxiang = new LinearLayout(mainActivity);
            d3fenxiang.setOrientation(LinearLayout.VERTICAL);
            addView(d3fenxiang, mainActivity.mainw, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The share sheet starts at translationY = mainh, just below the visible area.
            // createFenXiang slides it up from here.
            d3fenxiang.setTranslationY(mainActivity.mainh);
            d3fenxiang.setBackgroundColor(getResources().getColor(R.color.white_overlay));

            // The request swaps key names: the entry's "maintime" is sent as "createtime", and its
            // own "createtime" is sent as "subcreatetime".
            JSONObject stt=new JSONObject();
            stt.put("createtime",st.getString("maintime"));
            stt.put("subcreatetime",st.getString("createtime"));
            // Posts to the JLCYGONGJU endpoint with this view and the handler name
            // "GetChaXunSubXiang", which matches the public method below that parses the reply.
            new SY_zhuyemessage(mainActivity, mainActivity.dir + mainActivity.JLCYGONGJU, stt, this, "GetChaXunSubXiang", "post").sendMessage(new Message());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds a request id by appending the current millisecond count to the type, so "webpage"
     * gives "webpage" followed by that number. A null type gives the bare number.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    /**
     * Rebuilds the bottom share sheet and animates it up. The rows are WeChat friends (tag 0),
     * Moments (tag 1), an optional preview row, direct download, and cancel, with one-pixel grey
     * dividers and half-text-height spacers between them. It reads xiang, so it needs a successful
     * detail reply first.
     */
    public void createFenXiang(boolean hasPDF) {
        // d3click can call this method on every tap, so the sheet is passed through DeleteAll
        // before its rows are added again.
        mainActivity.DeleteAll(d3fenxiang,0);
        // The sheet was added in createComponent, before the image and buttons. Bringing it to the
        // front keeps it drawn above them.
        d3fenxiang.bringToFront();
        View dd=new View(mainActivity);
        dd.setBackgroundColor(getResources().getColor(R.color.qianhuise_overlay));
        d3fenxiang.addView(dd,mainActivity.mainw,1);
        d3fenxiang.addView(new View(mainActivity),mainActivity.mainw,mainActivity.textHeight/2);
        TextView tx = new TextView(mainActivity);
        mainActivity.createText_3(tx, "微信朋友", mainActivity.mainw, mainActivity.normalfontsize, Gravity.CENTER, d3fenxiang, false, false);
        d3fenxiang.addView(new View(mainActivity),mainActivity.mainw,mainActivity.textHeight/2);
        // The tag picks the share target in WeChatShareListener: "1" means Moments, and anything
        // else means a chat session.
        tx.setTag(0);
        // The listener gets the detail JSON from the clicked view's content description rather
        // than from a field, then parses it again.
        tx.setContentDescription(xiang.toString());
        tx.setOnClickListener(new WeChatShareListener());
        dd = new View(mainActivity);
        dd.setBackgroundColor(getResources().getColor(R.color.qianhuise_overlay));
        d3fenxiang.addView(dd, mainActivity.mainw, 1);

        d3fenxiang.addView(new View(mainActivity),mainActivity.mainw,mainActivity.textHeight/2);
        tx = new TextView(mainActivity);
        mainActivity.createText_3(tx, "朋友圈", mainActivity.mainw, mainActivity.normalfontsize, Gravity.CENTER, d3fenxiang, false, false);
        d3fenxiang.addView(new View(mainActivity),mainActivity.mainw,mainActivity.textHeight/2);
        tx.setTag(1);
        tx.setContentDescription(xiang.toString());
        tx.setOnClickListener(new WeChatShareListener());
        dd = new View(mainActivity);
        dd.setBackgroundColor(getResources().getColor(R.color.qianhuise_overlay));
        d3fenxiang.addView(dd, mainActivity.mainw, 1);
        // Every call in this file passes false, so the "直接预览" row and its spacers are only built
        // when some other caller passes true.
        if (hasPDF) {
            d3fenxiang.addView(new View(mainActivity),mainActivity.mainw,mainActivity.textHeight/2);
            tx = new TextView(mainActivity);
            mainActivity.createText_3(tx, "直接预览", mainActivity.mainw, mainActivity.normalfontsize, Gravity.CENTER, d3fenxiang, false, false);
            d3fenxiang.addView(new View(mainActivity),mainActivity.mainw,mainActivity.textHeight/2);
            dd = new View(mainActivity);
            dd.setBackgroundColor(getResources().getColor(R.color.qianhuise_overlay));
            d3fenxiang.addView(dd, mainActivity.mainw, 1);
        }
        d3fenxiang.addView(new View(mainActivity),mainActivity.mainw,mainActivity.textHeight/2);
        tx = new TextView(mainActivity);
        mainActivity.createText_3(tx, "直接下载", mainActivity.mainw, mainActivity.normalfontsize, Gravity.CENTER, d3fenxiang, false, false);
        d3fenxiang.addView(new View(mainActivity),mainActivity.mainw,mainActivity.textHeight/2);
        dd = new View(mainActivity);
        dd.setBackgroundColor(getResources().getColor(R.color.qianhuise_overlay));
        d3fenxiang.addView(dd, mainActivity.mainw, 1);
        // Opens the detail's "3d" value as a URI with ACTION_VIEW, handing it to whatever app
        // claims the link. A bad or missing key only prints the exception.
        tx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Uri.parse(xiang.getString("3d")));
                    mainActivity.startActivity(intent); /*启动 */
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        d3fenxiang.addView(new View(mainActivity),mainActivity.mainw,mainActivity.textHeight/2);
        tx = new TextView(mainActivity);
        mainActivity.createText_3(tx, "取消", mainActivity.mainw, mainActivity.normalfontsize, Gravity.CENTER, d3fenxiang, false, false);
        d3fenxiang.addView(new View(mainActivity),mainActivity.mainw,mainActivity.textHeight/2);

        // Slides the sheet from its current offset to mainh - h so that its bottom edge meets the
        // screen bottom. With mainh 1920 and a measured height of 600 it ends at 1320. The
        // animation takes 300 ms.
        int h = mainActivity.getRealHeight(d3fenxiang);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(d3fenxiang, "translationY", d3fenxiang.getTranslationY(), mainActivity.mainh - h);
        translationY.setDuration(300);
        AnimatorSet as = new AnimatorSet();
        as.play(translationY);
        as.start();

        // The cancel row is the last TextView assigned to tx. Its listener slides the sheet back
        // to mainh, off screen, and leaves the rows in place.
        tx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ObjectAnimator translationY = ObjectAnimator.ofFloat(d3fenxiang, "translationY", d3fenxiang.getTranslationY(),mainActivity.mainh);
                translationY.setDuration(300);
                AnimatorSet as = new AnimatorSet();
                as.play(translationY);
                as.start();
            }
        });
    }
    /**
     * Handles the detail reply. When code is "true" and the detail has an "imgurl", it lays out,
     * top to bottom, the zoomable image, a bordered header row, a scrolling table, and action
     * buttons pinned to the bottom. A reply whose code is not "true" shows the message as an
     * error. JSON errors propagate to the caller.
     */
    public void GetChaXunSubXiang(String data) throws Exception {
        JSONObject jsonObject = new JSONObject(data);
        if (jsonObject.getString("code").equals("true")) {
            // The "message" field is itself a JSON string, so it is parsed a second time.
            xiang = new JSONObject(jsonObject.getString("message"));
            if (xiang.has("imgurl")){
                AbsoluteLayout pic=new AbsoluteLayout(mainActivity);
                // The image box is inset by one text height on each side. With mainw 1080, mainh
                // 1920 and textHeight 60 it is 960 wide and 1920/4 + 60 = 540 tall.
                addView(pic,mainActivity.mainw-mainActivity.textHeight*2,mainActivity.mainh/4+mainActivity.textHeight);
                imageRequest=new ImageRequest(mainActivity);
                pic.addView(imageRequest,mainActivity.mainw-mainActivity.textHeight*2,mainActivity.mainh/4+mainActivity.textHeight);
                imageRequest.supview=pic;
                imageRequest.orLogo=true;
                imageRequest.readDH_Headerimg(xiang.getString("imgurl"));
                pic.setTranslationX(mainActivity.textHeight);
                pic.setTranslationY(upView.getLayoutParams().height);
                // ZoomClass takes over touches on the image. Positioning is done on the wrapper
                // pic through translation.
                imageRequest.setOnTouchListener(new ZoomClass(mainActivity,imageRequest));

                View kuang=new View(mainActivity);
                addView(kuang,mainActivity.mainw-mainActivity.textHeight*2,ViewGroup.LayoutParams.WRAP_CONTENT);
                // The bordered frame sits half a text height below the image. In the example that
                // is 180 + 540 + 30 = 750.
                kuang.setTranslationY(pic.getTranslationY()+pic.getLayoutParams().height+mainActivity.textHeight/2);
                kuang.setTranslationX(mainActivity.textHeight);
                mainActivity.setBorderStroke(mainActivity.textHeight/4,kuang,R.color.qianhuise_overlay,R.color.qianhuise_overlay,1);

                TextView font=new TextView(mainActivity);
                // The two header labels are each half of the inset width, so "数据标题" fills the left
                // half and "数据内容" the right half of the frame.
                mainActivity.createText_3(font,"数据标题",(mainActivity.mainw-mainActivity.textHeight*2)/2,mainActivity.smallfontsize,Gravity.CENTER,this,true,false);
                font.setTranslationX(mainActivity.textHeight);
                font.setTranslationY(kuang.getTranslationY()+mainActivity.textHeight/2);
                font.setTextColor(getResources().getColor(R.color.heisecolor));

                TextView font2=new TextView(mainActivity);
                mainActivity.createText_3(font2,"数据内容",(mainActivity.mainw-mainActivity.textHeight*2)/2,mainActivity.smallfontsize,Gravity.CENTER,this,true,false);
                // The second label starts where the first ends: textHeight plus its own width,
                // which is 60 + 480 = 540 in the example.
                font2.setTranslationX(mainActivity.textHeight+font2.getLayoutParams().width);
                font2.setTranslationY(font.getTranslationY());
                font2.setTextColor(getResources().getColor(R.color.heisecolor));

                // The frame's height is fitted around the labels: the measured label height plus
                // one text height, leaving half a text height above and below, since the label
                // sits textHeight/2 below the frame's top.
                kuang.setLayoutParams(new LayoutParams(kuang.getLayoutParams().width,mainActivity.getRealHeight(font)+mainActivity.textHeight,0,0));
                ScrollView scrollView=new ScrollView(mainActivity);
                scrollView.setVerticalScrollBarEnabled(false);
                scrollView.setVerticalFadingEdgeEnabled(false);
                scrollView.setOverScrollMode(OVER_SCROLL_NEVER);
                // Chooses the bottom layout. Both links non-empty gives two buttons side by side,
                // one non-empty gives a single centred button, and neither gives no buttons with a
                // taller table. getString throws if "3d" or "pdf" is absent.
                if (!xiang.getString("3d").equals("")&&!xiang.getString("pdf").equals("")){
                    TextView ptfy=new TextView(mainActivity);
                    mainActivity.createText_3(ptfy,"PDF预览",ViewGroup.LayoutParams.WRAP_CONTENT,mainActivity.normalfontsize,Gravity.CENTER,this,false,true);
                    // Each of the two buttons is half of mainw minus three text heights, leaving a
                    // gap of one text height on the left, between them and on the right. (1080 -
                    // 180) / 2 = 450, and each button is 1.5 times its measured text height.
                    ptfy.setLayoutParams(new LayoutParams((mainActivity.mainw-mainActivity.textHeight*3)/2,(int)(mainActivity.getRealHeight(ptfy)*1.5),0,0));
                    ptfy.setTranslationX(mainActivity.textHeight);
                    // Pinned to the bottom with a quarter-text-height margin: mainh minus the
                    // button height minus textHeight/4.
                    ptfy.setTranslationY(mainActivity.mainh-ptfy.getLayoutParams().height-mainActivity.textHeight/4);

                    TextView dfile=new TextView(mainActivity);
                    mainActivity.createText_3(dfile,"3D下载",ViewGroup.LayoutParams.WRAP_CONTENT,mainActivity.normalfontsize,Gravity.CENTER,this,false,true);
                    dfile.setLayoutParams(new LayoutParams((mainActivity.mainw-mainActivity.textHeight*3)/2,(int)(mainActivity.getRealHeight(dfile)*1.5),0,0));
                    // The 3D button starts one text height after the PDF button ends: 60 + 450 +
                    // 60 = 570 in the example.
                    dfile.setTranslationX(ptfy.getTranslationX()+ptfy.getLayoutParams().width+mainActivity.textHeight);
                    dfile.setTranslationY(mainActivity.mainh-ptfy.getLayoutParams().height-mainActivity.textHeight/4);

                    // The table fills the space between the frame and the buttons. That is mainh
                    // minus the button height, minus 1.5 text heights of margin, minus the frame's
                    // top offset and height.
                    addView(scrollView,mainActivity.mainw-mainActivity.textHeight*2,mainActivity.mainh-ptfy.getLayoutParams().height-mainActivity.textHeight-mainActivity.textHeight/2-(int)kuang.getTranslationY()-kuang.getLayoutParams().height);

                    mainActivity.setCornerRadius(mainActivity.textHeight/4,ptfy, getResources().getColor(R.color.qianlan_overlay));
                    ptfy.setTextColor(getResources().getColor(R.color.white_overlay));
                    mainActivity.setCornerRadius(mainActivity.textHeight/4,dfile, getResources().getColor(R.color.qianlan_overlay));
                    dfile.setTextColor(getResources().getColor(R.color.white_overlay));
                    ptfy.setOnClickListener(new pdfclick());
                    dfile.setOnClickListener(new d3click());

                    // A red "VIP" badge marks a button whose info has shoptype "1". No badge is
                    // drawn when the info key is absent or has any other shoptype.
                    if (xiang.has("pdfinfo")) {
                        JSONObject pdfjs=new JSONObject(xiang.getString("pdfinfo"));
                        if (pdfjs.getString("shoptype").equals("1")){
                            TextView vip=new TextView(mainActivity);
                            mainActivity.createText_3(vip,"VIP",LayoutParams.WRAP_CONTENT,mainActivity.smallfontsize,Gravity.CENTER,this,true,false);
                            // The badge is centred horizontally on the button's right edge, pulled
                            // in by textHeight/4, and raised half a label height above the
                            // button's top, so it overlaps the corner.
                            vip.setTranslationX(ptfy.getTranslationX()+ptfy.getLayoutParams().width-mainActivity.getRealWidth(vip)/2-mainActivity.textHeight/4);
                            vip.setTranslationY(ptfy.getTranslationY()-mainActivity.getRealHeight(font2)/2);
                            vip.setTextColor(getResources().getColor(R.color.hongsecolor));
                        }
                    }
                    if (xiang.has("d3info")) {
                        JSONObject pdfjs=new JSONObject(xiang.getString("d3info"));
                        if (pdfjs.getString("shoptype").equals("1")){
                            TextView vip=new TextView(mainActivity);
                            mainActivity.createText_3(vip,"VIP",LayoutParams.WRAP_CONTENT,mainActivity.smallfontsize,Gravity.CENTER,this,true,false);
                            vip.setTranslationX(dfile.getTranslationX()+dfile.getLayoutParams().width-mainActivity.getRealWidth(vip)/2-mainActivity.textHeight/4);
                            vip.setTranslationY(dfile.getTranslationY()-mainActivity.getRealHeight(font2)/2);
                            vip.setTextColor(getResources().getColor(R.color.hongsecolor));
                        }
                    }
                }else if (!xiang.getString("pdf").equals("")){
                    // Only the PDF link is present: a single button mainw/2 wide at x = mainw/4,
                    // which centres it (270 to 810 when mainw is 1080).
                    TextView ptfy=new TextView(mainActivity);
                    mainActivity.createText_3(ptfy,"PDF预览",ViewGroup.LayoutParams.WRAP_CONTENT,mainActivity.normalfontsize,Gravity.CENTER,this,false,true);
                    ptfy.setLayoutParams(new LayoutParams(mainActivity.mainw/2,(int)(mainActivity.getRealHeight(ptfy)*1.5),0,0));
                    ptfy.setTranslationX(mainActivity.mainw/4);
                    // The single-button layouts leave half a text height below the button, where
                    // the two-button layout leaves a quarter.
                    ptfy.setTranslationY(mainActivity.mainh-ptfy.getLayoutParams().height-mainActivity.textHeight/2);

                    addView(scrollView,mainActivity.mainw-mainActivity.textHeight*2,mainActivity.mainh-ptfy.getLayoutParams().height-mainActivity.textHeight-mainActivity.textHeight/2-(int)kuang.getTranslationY()-kuang.getLayoutParams().height);

                    mainActivity.setCornerRadius(mainActivity.textHeight/4,ptfy, getResources().getColor(R.color.qianlan_overlay));
                    ptfy.setTextColor(getResources().getColor(R.color.white_overlay));
                    ptfy.setOnClickListener(new pdfclick());

                    if (xiang.has("pdfinfo")) {
                        JSONObject pdfjs=new JSONObject(xiang.getString("pdfinfo"));
                        if (pdfjs.getString("shoptype").equals("1")){
                            TextView vip=new TextView(mainActivity);
                            mainActivity.createText_3(vip,"VIP",LayoutParams.WRAP_CONTENT,mainActivity.smallfontsize,Gravity.CENTER,this,true,false);
                            vip.setTranslationX(ptfy.getTranslationX()+ptfy.getLayoutParams().width-mainActivity.getRealWidth(vip)/2-mainActivity.textHeight/4);
                            vip.setTranslationY(ptfy.getTranslationY()-mainActivity.getRealHeight(font2)/2);
                            vip.setTextColor(getResources().getColor(R.color.hongsecolor));
                        }
                    }
                }else if (!xiang.getString("3d").equals("")){
                    // Only the 3D link is present: the same centred half-width layout as the
                    // single PDF button, wired to d3click.
                    TextView dfile=new TextView(mainActivity);
                    mainActivity.createText_3(dfile,"3D下载",ViewGroup.LayoutParams.WRAP_CONTENT,mainActivity.normalfontsize,Gravity.CENTER,this,false,true);
                    dfile.setLayoutParams(new LayoutParams(mainActivity.mainw/2,(int)(mainActivity.getRealHeight(dfile)*1.5),0,0));
                    dfile.setTranslationX(mainActivity.mainw/4);
                    dfile.setTranslationY(mainActivity.mainh-dfile.getLayoutParams().height-mainActivity.textHeight/2);
                    addView(scrollView,mainActivity.mainw-mainActivity.textHeight*2,mainActivity.mainh-dfile.getLayoutParams().height-mainActivity.textHeight-mainActivity.textHeight/2-(int)kuang.getTranslationY()-kuang.getLayoutParams().height);

                    mainActivity.setCornerRadius(mainActivity.textHeight/4,dfile, getResources().getColor(R.color.qianlan_overlay));
                    dfile.setTextColor(getResources().getColor(R.color.white_overlay));
                    dfile.setOnClickListener(new d3click());

                    if (xiang.has("d3info")) {
                        JSONObject pdfjs=new JSONObject(xiang.getString("d3info"));
                        if (pdfjs.getString("shoptype").equals("1")){
                            TextView vip=new TextView(mainActivity);
                            mainActivity.createText_3(vip,"VIP",LayoutParams.WRAP_CONTENT,mainActivity.smallfontsize,Gravity.CENTER,this,true,false);
                            vip.setTranslationX(dfile.getTranslationX()+dfile.getLayoutParams().width-mainActivity.getRealWidth(vip)/2-mainActivity.textHeight/4);
                            vip.setTranslationY(dfile.getTranslationY()-mainActivity.getRealHeight(font2)/2);
                            vip.setTextColor(getResources().getColor(R.color.hongsecolor));
                        }
                    }
                }else {
                    // Neither link is present: the table runs down to one text height above the
                    // screen bottom.
                    addView(scrollView,mainActivity.mainw-mainActivity.textHeight*2,mainActivity.mainh-(int)kuang.getTranslationY()-kuang.getLayoutParams().height-mainActivity.textHeight);
                }

                // The table starts half a text height below the bordered frame and shares the
                // image's one-text-height left inset.
                scrollView.setTranslationY(kuang.getTranslationY()+kuang.getLayoutParams().height+mainActivity.textHeight/2);
                scrollView.setTranslationX(mainActivity.textHeight);
                LinearLayout infos=new LinearLayout(mainActivity);
                infos.setOrientation(LinearLayout.VERTICAL);
                // The inner list takes its width from the scroll view's layout params, so each row
                // spans the full table width.
                scrollView.addView(infos,scrollView.getLayoutParams().width,ViewGroup.LayoutParams.WRAP_CONTENT);
                // The two arrays are paired by index. The loop runs over title's length, so
                // content needs at least as many entries or getString(i) throws.
                JSONArray title = new JSONArray(xiang.getString("title"));
                JSONArray content = new JSONArray(xiang.getString("content"));
                // Each cell is half the row width minus half a text height. With a 960-wide row,
                // cells are 450 each, and two cells plus 30 of padding on each side fill 960
                // exactly.
                int w = infos.getLayoutParams().width / 2-mainActivity.textHeight/2;
                for (int i = 0; i < title.length(); i++) {
                    LinearLayout inff=new LinearLayout(mainActivity);
                    inff.setOrientation(LinearLayout.HORIZONTAL);
                    inff.setPadding(mainActivity.textHeight/2,mainActivity.textHeight/2,mainActivity.textHeight/2,mainActivity.textHeight/2);
                    infos.addView(inff,infos.getLayoutParams().width,ViewGroup.LayoutParams.WRAP_CONTENT);
                    TextView bt=new TextView(mainActivity);
                    mainActivity.createText_3(bt,title.getString(i),w,mainActivity.smallfontsize,Gravity.CENTER,inff,false,true);
                    TextView ct=new TextView(mainActivity);
                    mainActivity.createText_3(ct,content.getString(i),w,mainActivity.smallfontsize,Gravity.CENTER,inff,false,true);

                    View dd=new View(mainActivity);
                    // A one-pixel grey divider follows each row, including the last.
                    infos.addView(dd,infos.getLayoutParams().width,1);
                    dd.setBackgroundColor(getResources().getColor(R.color.qianhuise_overlay));
                }
            }
        } else {
            mainActivity.showError(jsonObject.getString("message"));
        }
    }


    /**
     * Returning true consumes every touch on this overlay, so nothing underneath reacts while it
     * is shown.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * Handles the PDF button. It waits for the activity's PDF setup, then, according to the
     * shoptype in "pdfinfo", opens the membership payment view, posts a purchase check, or opens a
     * PdfPane on the detail JSON.
     */
    class pdfclick implements OnClickListener {

        @Override
        public void onClick(final View v) {
            // The first tap before setup only starts initPDF and shows a toast. The user has to
            // tap again once initTBPDF is true, and orPdf is left unchanged by that first tap.
            if (mainActivity.initTBPDF==false){
                mainActivity.initPDF();
                Toast.makeText(mainActivity,"正在PDF初始化",Toast.LENGTH_LONG).show();
                return;
            }
            // Set before any request, because checkGouMaiBuIds and showCanTuanClick choose
            // "pdfinfo" over "d3info" from this flag.
            orPdf=true;
            //进入pdf预览
            try {
                if (xiang.has("pdfinfo")){
                    JSONObject pdfjs=new JSONObject(xiang.getString("pdfinfo"));
                    if (pdfjs.getString("shoptype").equals("1")){//需要开通会员
                        // VIP status is compared as a string, so only the exact value "false"
                        // leads to the payment view. Any other value opens the PDF.
                        if (mainActivity.vip.equals("false")){
                            mainActivity.huiYuanZhiFuView = new HuiYuanZhiFuView(mainActivity);
                            mainActivity.huiYuanZhiFuView.kechenjson = mainjs;
                            // The payment view gets the entry JSON and a reference back to this
                            // screen. It is also stored on the activity, replacing any earlier
                            // instance there.
                            mainActivity.huiYuanZhiFuView.supView = ChaXunSubSubView.this;
                            mainActivity.frameLayout.addView(mainActivity.huiYuanZhiFuView, mainActivity.mainw, mainActivity.mainh);
                            mainActivity.huiYuanZhiFuView.createComponent();
                            SY_anminate sy_anminate=new SY_anminate(mainActivity);
                            sy_anminate.zuoyou_open(mainActivity.huiYuanZhiFuView,ChaXunSubSubView.this,mainActivity.mainw,v);
                        }else {
                            PdfPane pdfPane=new PdfPane(mainActivity);
                            mainActivity.frameLayout.addView(pdfPane,mainActivity.mainw,mainActivity.mainh);
                            SY_anminate sy_anminate=new SY_anminate(mainActivity);
                            sy_anminate.zuoyou_open(pdfPane,ChaXunSubSubView.this,mainActivity.mainw,v);
                            pdfPane.createComponent(xiang);
                        }
                    }else if (pdfjs.getString("shoptype").equals("2")){//查询是否购买过PDF
                        // The purchase check sends the user's phone and the PDF info's
                        // "createtime" as "ids". The reply goes to checkGouMaiBuIds, which reads
                        // orPdf to tell it came from the PDF side.
                        JSONObject stt=new JSONObject();
                        stt.put("phone",mainActivity.userphone);
                        stt.put("ids",pdfjs.getString("createtime"));
                        new SY_zhuyemessage(mainActivity, mainActivity.dir + mainActivity.JLCY, stt, ChaXunSubSubView.this, "checkGouMaiBuIds", "post").sendMessage(new Message());
                    }else {
                        // A shoptype other than "1" or "2" opens the PDF directly, sliding the
                        // pane in over this view from the tapped button.
                        PdfPane pdfPane=new PdfPane(mainActivity);
                        mainActivity.frameLayout.addView(pdfPane,mainActivity.mainw,mainActivity.mainh);
                        SY_anminate sy_anminate=new SY_anminate(mainActivity);
                        sy_anminate.zuoyou_open(pdfPane,ChaXunSubSubView.this,mainActivity.mainw,v);
                        pdfPane.createComponent(xiang);
                    }
                }else {
                    // Without "pdfinfo" the PDF opens directly, the same as for a free shoptype.
                    PdfPane pdfPane=new PdfPane(mainActivity);
                    mainActivity.frameLayout.addView(pdfPane,mainActivity.mainw,mainActivity.mainh);
                    SY_anminate sy_anminate=new SY_anminate(mainActivity);
                    sy_anminate.zuoyou_open(pdfPane,ChaXunSubSubView.this,mainActivity.mainw,v);
                    pdfPane.createComponent(xiang);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    /**
     * Handles the 3D button. It mirrors pdfclick without the PDF setup step, and every path that
     * grants access ends in the share sheet from createFenXiang rather than a viewer.
     */
    class d3click implements View.OnClickListener {

        @Override
        public void onClick(final View v) {
            orPdf=false;
            //3D下载到浏览器
            try {
                if (xiang.has("d3info")){
                    JSONObject pdfjs=new JSONObject(xiang.getString("d3info"));
                    if (pdfjs.getString("shoptype").equals("1")){
                        // A VIP user of a shoptype "1" item skips payment and gets the share
                        // sheet.
                        if (mainActivity.vip.equals("false")) {
                            mainActivity.huiYuanZhiFuView = new HuiYuanZhiFuView(mainActivity);
                            mainActivity.huiYuanZhiFuView.kechenjson = mainjs;
                            mainActivity.huiYuanZhiFuView.supView = ChaXunSubSubView.this;
                            mainActivity.frameLayout.addView(mainActivity.huiYuanZhiFuView, mainActivity.mainw, mainActivity.mainh);
                            mainActivity.huiYuanZhiFuView.createComponent();
                            SY_anminate sy_anminate = new SY_anminate(mainActivity);
                            sy_anminate.zuoyou_open(mainActivity.huiYuanZhiFuView, ChaXunSubSubView.this, mainActivity.mainw, v);
                        } else {
                            createFenXiang(false);
                        }
                    }else if (pdfjs.getString("shoptype").equals("2")){//查询是否购买过3D
                        JSONObject stt=new JSONObject();
                        stt.put("phone",mainActivity.userphone);
                        stt.put("ids",pdfjs.getString("createtime"));
                        // Unlike the PDF check, the 3D purchase check also sends the detail's
                        // "suoshu" and the info's "endtime".
                        stt.put("suoshu",xiang.getString("suoshu"));
                        stt.put("endtime",pdfjs.getString("endtime"));
                        new SY_zhuyemessage(mainActivity, mainActivity.dir + mainActivity.JLCY, stt, ChaXunSubSubView.this, "checkGouMaiBuIds", "post").sendMessage(new Message());
                    }else {
                        createFenXiang(false);
                    }
                }else {
                    createFenXiang(false);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    /**
     * Shares the "3d" link to WeChat as a webpage message. The title comes from the header text,
     * the description from the content array, and the thumbnail from the downloaded image. The
     * clicked row's tag picks a chat session or Moments.
     */
    class WeChatShareListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                // Until the image download has set filepath, sharing is refused with an error,
                // because the thumbnail is decoded from that file.
                if (imageRequest.filepath.equals(""))
                    mainActivity.showError("网络太慢");
                else {
                    // Reads the detail JSON that createFenXiang stored in the row's content
                    // description.
                    JSONObject temp = new JSONObject(v.getContentDescription().toString());
                    JSONArray con=new JSONArray(temp.getString("content"));
                    WXWebpageObject webpageObject = new WXWebpageObject();
                    webpageObject.webpageUrl = temp.getString("3d");
                    WXMediaMessage msg = new WXMediaMessage(webpageObject);
                    msg.title = upView.textView.getText().toString();
                    msg.description = "";
                    // Joins the content entries with commas and no trailing comma, so
                    // ["a","b","c"] gives "a,b,c". An empty array leaves the description empty.
                    for (int i=0;i<con.length();i++){
                        msg.description+=con.getString(i);
                        if (i<con.length()-1){
                            msg.description+=",";
                        }
                    }
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = false;
                    // Decodes at a quarter of each dimension, so an 800x600 image becomes 200x150,
                    // which keeps the thumbnail bytes small.
                    options.inSampleSize = 4;
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    Bitmap bitmap = BitmapFactory.decodeFile(imageRequest.filepath, options);
                    msg.thumbData = Util.bmpToByteArray(bitmap, true);
                    final SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("webpage");
                    req.message = msg;
                    req.scene = v.getTag().toString().equals("1") ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                    // The shared static Constants.fenxiangjson is filled with this share's details
                    // just before sendReq, so it describes the most recent share request.
                    Constants.fenxiangjson.put("type", "wx");
                    Constants.fenxiangjson.put("phone", mainActivity.userphone);
                    Constants.fenxiangjson.put("jiangids", mainjs.getString("supids"));
                    Constants.fenxiangjson.put("kechensupids", mainjs.getString("createtime"));
                    Constants.fenxiangjson.put("title", mainjs.getString("title"));
                    Constants.fenxiangjson.put("jiang", mainjs.getString("title"));
                    mainActivity.api.sendReq(req);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the group-buy view on top of this screen when showCanTuan is true. It builds tuaninfos
     * from "pdfinfo" or "d3info" according to orPdf, and attaches a copy of the entry JSON. Any
     * JSON error is printed and nothing is added.
     */
    public void showCanTuanClick(){
        try {
            if (showCanTuan) {
                CanTuanView canTuanView = new CanTuanView(mainActivity);
                if (orPdf) {
                    JSONObject pdfjs = new JSONObject(xiang.getString("pdfinfo"));
                    // tuaninfos starts as a copy of the chosen info object, then gets the info's
                    // createtime as "ids", the detail's "suoshu", the type "chaxun", and the
                    // info's "endtime".
                    canTuanView.tuaninfos = new JSONObject(pdfjs.toString());
                    canTuanView.tuaninfos.put("ids", pdfjs.getString("createtime"));
                    canTuanView.tuaninfos.put("suoshu", xiang.getString("suoshu"));
                    canTuanView.tuaninfos.put("type", "chaxun");
                    canTuanView.tuaninfos.put("endtime", pdfjs.getString("endtime"));
                } else {
                    JSONObject pdfjs = new JSONObject(xiang.getString("d3info"));
                    canTuanView.tuaninfos = new JSONObject(pdfjs.toString());
                    canTuanView.tuaninfos.put("ids", pdfjs.getString("createtime"));
                    canTuanView.tuaninfos.put("suoshu", xiang.getString("suoshu"));
                    canTuanView.tuaninfos.put("type", "chaxun");
                    canTuanView.tuaninfos.put("endtime", pdfjs.getString("endtime"));
                }
                canTuanView.infos = new JSONObject(mainjs.toString());
                // The group-buy view is added inside this view at this view's own size, not to the
                // activity's frame layout.
                addView(canTuanView, getLayoutParams().width, getLayoutParams().height);
                canTuanView.supview = ChaXunSubSubView.this;
                canTuanView.createComponent();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Handles the purchase-check reply sent by pdfclick or d3click. orPdf picks the PDF or 3D info
     * for every branch, so orPdf must still hold the value from the tap that sent the request.
     */
    public void checkGouMaiBuIds(String data) throws Exception {
        JSONObject jsonObject = new JSONObject(data);
        // Cleared on every reply, so a group-buy view can only be opened from showCanTuanClick
        // after something sets it again.
        showCanTuan=false;
        if (jsonObject.getString("code").equals("true")) {
            JSONObject js = new JSONObject(jsonObject.getString("message"));
            if (js.getString("canshop").equals("false")) {//查看是否可以拼团
                // With canshop "false", a cantuan of "showyes" offers the chooser. Any other
                // cantuan value grants access at once, with the PDF pane or the share sheet.
                if (js.getString("cantuan").equals("showyes")){
                    ChooserShopView gouMaiView=new ChooserShopView(mainActivity);
                    if (orPdf){
                        JSONObject pdfjs=new JSONObject(xiang.getString("pdfinfo"));
                        // The chooser is titled with the entry title plus "-PDF" or "-3D", and it
                        // gets the info's shop and VIP prices, the image URL, the entry type,
                        // "suoshu", and the createtime from the reply.
                        gouMaiView.setkechenjson(mainjs.getString("title")+"-PDF",pdfjs.getString("shopprice"), pdfjs.getString("vipprice"), xiang.getString("imgurl"), mainjs.getString("type"), xiang.getString("suoshu"), "chaxun", mainjs.toString(), js.getString("createtime"),this);
                    }else {
                        JSONObject pdfjs=new JSONObject(xiang.getString("d3info"));
                        gouMaiView.setkechenjson(mainjs.getString("title")+"-3D",pdfjs.getString("shopprice"), pdfjs.getString("vipprice"), xiang.getString("imgurl"), mainjs.getString("type"), xiang.getString("suoshu"), "chaxun", mainjs.toString(), js.getString("createtime"),this);
                    }
                    addView(gouMaiView,getLayoutParams().width,getLayoutParams().height);
                    // The chooser is created with true on this path and with false on the tuantype
                    // "1" path below.
                    gouMaiView.createComponent(true);
                }else {
                    if (orPdf){
                        PdfPane pdfPane=new PdfPane(mainActivity);
                        mainActivity.frameLayout.addView(pdfPane,mainActivity.mainw,mainActivity.mainh);
                        SY_anminate sy_anminate=new SY_anminate(mainActivity);
                        // The last argument is null because this runs from a network reply, not
                        // from a tap on a view.
                        sy_anminate.zuoyou_open(pdfPane,ChaXunSubSubView.this,mainActivity.mainw,null);
                        pdfPane.createComponent(xiang);
                    }else {
                        createFenXiang(false);
                    }
                }
            } else {
                if (orPdf){//查看PDF逻辑
                    JSONObject pdfjs = new JSONObject(xiang.getString("pdfinfo"));
                    // When purchase is needed, tuantype "1" shows the chooser inside this view.
                    // Any other tuantype opens the full purchase view instead.
                    if (pdfjs.getString("tuantype").equals("1")){
                        ChooserShopView gouMaiView = new ChooserShopView(mainActivity);
                        gouMaiView.setkechenjson(mainjs.getString("title")+"-PDF", pdfjs.getString("shopprice"), pdfjs.getString("vipprice"), xiang.getString("imgurl"), mainjs.getString("type"), xiang.getString("suoshu"), "chaxun", mainjs.toString(), js.getString("createtime"), this);
                        addView(gouMaiView,getLayoutParams().width,getLayoutParams().height);
                        gouMaiView.createComponent(false);
                    }else {
                        // The purchase view is stored on the activity, added to its frame layout
                        // at full screen, and slid in over this screen.
                        mainActivity.gouMaiView = new GouMaiView(mainActivity);
                        mainActivity.frameLayout.addView(mainActivity.gouMaiView, mainActivity.mainw, mainActivity.mainh);
                        mainActivity.gouMaiView.setkechenjson(mainjs.getString("title")+"-PDF", pdfjs.getString("shopprice"), pdfjs.getString("vipprice"), xiang.getString("imgurl"), mainjs.getString("type"), xiang.getString("suoshu"), "chaxun", mainjs.toString(), js.getString("createtime"), this, "");
                        mainActivity.gouMaiView.createComponent();
                        SY_anminate sy_anminate = new SY_anminate(mainActivity);
                        sy_anminate.zuoyou_open(mainActivity.gouMaiView, ChaXunSubSubView.this, mainActivity.mainw, null);
                    }
                }else {
                    JSONObject pdfjs = new JSONObject(xiang.getString("d3info"));
                    if (pdfjs.getString("tuantype").equals("1")){
                        ChooserShopView gouMaiView = new ChooserShopView(mainActivity);
                        gouMaiView.setkechenjson(mainjs.getString("title")+"-3D", pdfjs.getString("shopprice"), pdfjs.getString("vipprice"), xiang.getString("imgurl"), mainjs.getString("type"), xiang.getString("suoshu"), "chaxun", mainjs.toString(), js.getString("createtime"), this);
                        addView(gouMaiView,getLayoutParams().width,getLayoutParams().height);
                        gouMaiView.createComponent(false);
                    }else {
                        mainActivity.gouMaiView = new GouMaiView(mainActivity);
                        mainActivity.frameLayout.addView(mainActivity.gouMaiView, mainActivity.mainw, mainActivity.mainh);
                        mainActivity.gouMaiView.setkechenjson(mainjs.getString("title")+"-3D", pdfjs.getString("shopprice"), pdfjs.getString("vipprice"), xiang.getString("imgurl"), mainjs.getString("type"), xiang.getString("suoshu"), "chaxun", mainjs.toString(), js.getString("createtime"), this, "");
                        mainActivity.gouMaiView.createComponent();
                        SY_anminate sy_anminate = new SY_anminate(mainActivity);
                        sy_anminate.zuoyou_open(mainActivity.gouMaiView, ChaXunSubSubView.this, mainActivity.mainw, null);
                    }
                }
            }
        } else {
            // A reply whose code is not "true" only shows its message, after showCanTuan has
            // already been cleared.
            mainActivity.showError(jsonObject.getString("message"));
        }
    }
}
