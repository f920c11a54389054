/*
 * Builds a full-screen article page: createComponent adds a header and posts a request naming
 * "GetZhiShiKuSub", and that callback adds a bottom comment bar and a scroll view, then lays out
 * text paragraphs and images. createTuiJain then appends related groups (course buttons or a
 * four-column tool grid), records paneIndex and calls httprequest, whose "GetLiuYan" callback
 * appends a page of comments. Every child of content_liner is positioned by a translationY taken
 * from the current last child, so the order of addView calls sets the layout. The scroll view's
 * shuaxin flag marks a refresh, in which GetLiuYan discards everything from paneIndex on; posting
 * a comment or a like sets it and reloads page 1.
 */
package com.e.dhxx.view.shouye.zhishiku;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.Zoom2Activity;
import com.e.dhxx.donghua.SY_anminate;
import com.e.dhxx.http.GifRequest;
import com.e.dhxx.http.ImageRequest;
import com.e.dhxx.http.SY_zhuyemessage;
import com.e.dhxx.scroll.SY_coustombtn;
import com.e.dhxx.scroll.SY_coustomscroll;
import com.e.dhxx.view.UpView;
import com.e.dhxx.view.gongju.chaxun.ChaXunSubView;
import com.e.dhxx.view.gongju.jisuan.JiSuanSubView;
import com.e.dhxx.view.gongju.tupian.TuPianSubSubView;
import com.e.dhxx.view.shouye.jiaoliuquan.LiuYanBottomView;

import java.util.ArrayList;

import me.codeboy.android.aligntextview.AlignTextView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Because onTouch always returns true, touches that no child handles are consumed here instead of
 * passing on.
 */
public class ZhiShiKuSubView extends AbsoluteLayout  implements View.OnTouchListener {
    /**
     * Page number sent with each comment request; every refresh path below resets it to 1.
     */
    public int page = 1;
    private MainActivity mainActivity;
    /**
     * Must be set before createComponent, which reads "header" and "createtime"; "neirong" or,
     * failing that, "shuoming" is handed to the comment bar.
     */
    public JSONObject object;
    private UpView upView;
    /**
     * Holds the parsed inner "message" payload from GetZhiShiKuSub; createTuiJain reads "guanlian"
     * from it, so it only works after that callback succeeds.
     */
    private JSONObject jsonObject;
    private SY_coustomscroll syCoustomscroll;
    LiuYanBottomView liuYan;
    /**
     * Target offset for scrollToLiuYan: textHeight*3 at first, then the pull header height, then
     * the top of the last child that was present before comments were appended.
     */
    public int scrollTop = 0;
    public ZhiShiKuSubView(MainActivity mainActivity) {
        super(mainActivity);
        this.mainActivity = mainActivity;
        setBackgroundColor(getResources().getColor(R.color.white_overlay));
        setOnTouchListener(this);
    }

    /**
     * syCoustomscroll is created only in GetZhiShiKuSub, so calling this before a successful load
     * throws a NullPointerException.
     */
    public void scrollToLiuYan() {
        syCoustomscroll.smoothScrollTo(0,scrollTop);
    }
    public void createComponent() {
        try {
            upView = new UpView(mainActivity);
            // Header height is 2.2 text lines, e.g. textHeight 40 gives 88 pixels.
            addView(upView, mainActivity.mainw, (int) (mainActivity.textHeight * 2.2));
            upView.createComponent(object.getString("header"), this);
            scrollTop = mainActivity.textHeight*3;

            // The request body carries the article's createtime and the user's phone; the string
            // "GetZhiShiKuSub" matches the method below that parses the reply.
            JSONObject item = new JSONObject();
            item.put("createtime", object.getString("createtime"));
            item.put("phone", mainActivity.userphone);
            SY_zhuyemessage message = new SY_zhuyemessage(mainActivity, mainActivity.dir + mainActivity.JLCY, item, this, "GetZhiShiKuSub", "post");
            message.sendMessage(new Message());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Vertical container for the article paragraphs and images; createTuiJain places its first
     * separator below this view's measured height.
     */
    LinearLayout htmlTextView;
    /**
     * Expects a reply whose "code" is the string "true" and whose "message" is itself a JSON
     * string, so it is parsed a second time.
     */
    public void GetZhiShiKuSub(String result) throws Exception {
        jsonObject=new JSONObject(result);
        if (jsonObject.getString("code").equals("true")) {
            jsonObject = new JSONObject(jsonObject.getString("message"));
               liuYan=new LiuYanBottomView(mainActivity);
                addView(liuYan,mainActivity.mainw,mainActivity.textHeight*2);
               liuYan.createComponent(this,object.getString("createtime"),object.getString("header"),object.getString("createtime"),object.optString("neirong",object.optString("shuoming")),"");
               // Pins the bar to the bottom edge, e.g. mainh 1920 minus a bar of 80 gives
               // translationY 1840.
               liuYan.setTranslationY(mainActivity.mainh-liuYan.getLayoutParams().height);

            syCoustomscroll=new SY_coustomscroll(mainActivity, 0, this);
            // The scroll view is inset by bordertop on each side and fills the height between
            // header and bar, e.g. 1920 - 88 - 80 = 1752.
            addView(syCoustomscroll,mainActivity.mainw-mainActivity.bordertop*2,mainActivity.mainh-upView.getLayoutParams().height-liuYan.getLayoutParams().height);
            syCoustomscroll.setTranslationY(upView.getLayoutParams().height);
            syCoustomscroll.createComponent(ZhiShiKuSubView.this, false);
            syCoustomscroll.setTranslationX(mainActivity.bordertop);

            // The pull header height is the first content offset, so scrollToLiuYan lands just
            // past it until comments load.
            scrollTop=syCoustomscroll.xiala_view.getLayoutParams().height;
            {
                // The last child created by the scroll view's createComponent is the anchor; the
                // article starts a quarter text line below it.
                View fview = syCoustomscroll.content_liner.getChildAt(syCoustomscroll.content_liner.getChildCount() - 1);
                htmlTextView=new LinearLayout(mainActivity);
                htmlTextView.setOrientation(LinearLayout.VERTICAL);
                syCoustomscroll.content_liner.addView(htmlTextView,syCoustomscroll.getLayoutParams().width,  LinearLayout.LayoutParams.WRAP_CONTENT);
                htmlTextView.setTranslationY(fview.getTranslationY()+fview.getLayoutParams().height+mainActivity.textHeight/4);


                // Each element is a JSON string holding a paragraph ("neirong") and image data
                // ("total", "ch", "cw", "mime", "imgurl").
                JSONArray jsonArray=new JSONArray(jsonObject.getString("neirong"));
                final JSONArray arrs=new JSONArray();
                int len=0;
                   for (int i=0;i<jsonArray.length();i++){
                       JSONObject object=new JSONObject(jsonArray.getString(i));
                       AlignTextView textView=new AlignTextView(mainActivity);
                       // Newlines become CRLF; if the text contains a space, it is rebuilt from
                       // the raw field with every space removed and seven spaces prepended, so in
                       // that case the CRLF conversion does not carry over.
                       String neirong=object.getString("neirong").replaceAll("\\n","\r\n");
                       if(neirong.contains(" ")) {
                           neirong = "       " + object.getString("neirong").replaceAll(" ","");
                       }
                       mainActivity.createText_3(textView,neirong,htmlTextView.getLayoutParams().width,mainActivity.textHeight,Gravity.LEFT,htmlTextView,false,true);
                       // A positive total means an image follows the paragraph; only these items
                       // go into arrs, and len counts them, so index is the position within arrs,
                       // e.g. items 0 (text only), 1 and 2 (images) get indices 0 and 1.
                       if(Float.parseFloat(object.getString("total"))>0){
                           arrs.put(jsonArray.getString(i));
                           float ch=Float.parseFloat(object.getString("ch"));
                           float cw=Float.parseFloat(object.getString("cw"));
                           // tt is the width-to-height ratio, so the image height is width / tt,
                           // e.g. width 1000, cw 800, ch 600 gives tt 1.333 and height 750; a ch
                           // of 0 makes tt infinite and the height 0.
                           final float tt=cw/1/ch;
                             // GIFs use GifRequest and every other mime type uses ImageRequest;
                             // both branches size and wire the view the same way.
                             if(object.getString("mime").toLowerCase().contains("gif")){
                                 GifRequest imageRequest=new GifRequest(mainActivity);
                                 htmlTextView.addView(imageRequest,htmlTextView.getLayoutParams().width,(int)(htmlTextView.getLayoutParams().width/tt));
                                 imageRequest.readDH_Headerimg(object.getString("imgurl"));
                                 // len is copied into a final local for the listener; arrs is
                                 // shared, so by the time of a click it holds every image item of
                                 // the article.
                                 final int index=len;
                                 imageRequest.setOnClickListener(new OnClickListener() {
                                     @Override
                                     public void onClick(View v) {
                                         // Zoom2Activity receives the whole image list as a JSON
                                         // string and the tapped index as a string.
                                         Intent it=new Intent(mainActivity,Zoom2Activity.class);
                                         it.putExtra("infos",arrs.toString());
                                         it.putExtra("index",index+"");
                                         mainActivity.startActivity(it);
                                     }
                                 });
                             }else {
                                 ImageRequest imageRequest = new ImageRequest(mainActivity);
                                 htmlTextView.addView(imageRequest, htmlTextView.getLayoutParams().width, (int) (htmlTextView.getLayoutParams().width / tt));
                                 imageRequest.readDH_Headerimg(object.getString("imgurl"));
                                 final int index = len;
                                 imageRequest.setOnClickListener(new OnClickListener() {
                                     @Override
                                     public void onClick(View v) {
                                         Intent it = new Intent(mainActivity, Zoom2Activity.class);
                                         it.putExtra("infos", arrs.toString());
                                         it.putExtra("index", index + "");
                                         mainActivity.startActivity(it);
                                     }
                                 });
                             }
                             len++;
                       }
                   }

                // Runs only after the article is laid out, because the related section measures
                // from htmlTextView.
                createTuiJain("",0);
            }
        }else {
            // Any non-"true" code shows the server's message and builds no content.
            mainActivity.showError(jsonObject.getString("message"));
        }
    }

    /**
     * Comment buttons added by GetLiuYan; cleared on refresh, and walked by createMovie and the
     * handler.
     */
    public ArrayList<SY_coustombtn> movieViews =new ArrayList<>();
    /**
     * Child count of content_liner after the related section; GetLiuYan passes it to DeleteAll on
     * refresh and compares the child count against it to see that no comments follow.
     */
    public int paneIndex;
    /**
     * Offset just below the "模友交流" heading; WriteLiuYan scrolls back here after a post.
     */
    private int firstScrollTop=0;
    /**
     * Appends the related section from jsonObject's "guanlian" array, then starts the first
     * comment request.
     */
    public void createTuiJain(CharSequence stringBuffer,final int page){
        try {
            View fview;
            View bottomColorview = new View(mainActivity);
            // Separator strip a quarter text line tall, placed one text line below the article's
            // real height, measured because htmlTextView is WRAP_CONTENT.
            syCoustomscroll.content_liner.addView(bottomColorview, syCoustomscroll.getLayoutParams().width, mainActivity.textHeight/4);
            bottomColorview.setBackgroundColor(getResources().getColor(R.color.qianlan2_overlay));

            bottomColorview.setTranslationY(htmlTextView.getTranslationY() + mainActivity.getRealHeight(htmlTextView)  + mainActivity.textHeight);

            JSONArray jsonArray=new JSONArray(jsonObject.getString("guanlian"));
          String title="";
          for (int i=0;i<jsonArray.length();i++){
                JSONObject object = new JSONObject(jsonArray.getString(i));
              View subview = syCoustomscroll.content_liner.getChildAt(syCoustomscroll.content_liner.getChildCount() - 1);

              // A heading is added only when the title differs from the previous group's, so
              // consecutive groups with the same title share one heading; from the second heading
              // on, a separator strip precedes it.
              if(!title.equals(object.getString("title"))){
              if(i>0){
                  fview = syCoustomscroll.content_liner.getChildAt(syCoustomscroll.content_liner.getChildCount() - 1);
                  View bottomColorview1 = new View(mainActivity);
                  syCoustomscroll.content_liner.addView(bottomColorview1, syCoustomscroll.getLayoutParams().width, mainActivity.textHeight/4);
                  bottomColorview1.setBackgroundColor(getResources().getColor(R.color.qianlan2_overlay));
                  bottomColorview1.setTranslationY(fview.getTranslationY() + fview.getLayoutParams().height  + mainActivity.textHeight);
              }

                  fview = syCoustomscroll.content_liner.getChildAt(syCoustomscroll.content_liner.getChildCount() - 1);
                  TextView textView = new TextView(mainActivity);
                  mainActivity.createText_3(textView, object.getString("title"), LinearLayout.LayoutParams.WRAP_CONTENT, mainActivity.bigfontsize, Gravity.CENTER, syCoustomscroll.content_liner, true, false);
                  // The title is measured, then its layout params are replaced with that real size
                  // so later items can stack below it.
                  textView.setLayoutParams(new AbsoluteLayout.LayoutParams(mainActivity.getRealWidth(textView), mainActivity.getRealHeight(textView), 0, 0));
                  title=object.getString("title");
                  textView.setTranslationY(fview.getTranslationY() + fview.getLayoutParams().height  + mainActivity.textHeight);


              }
              // "kechen" groups become full-width buttons five text lines tall, each half a text
              // line below the one before.
              if(object.getString("shoucangtype").equals("kechen")){

                  JSONArray subArray=new JSONArray(object.getString("infos"));
                  for (int j=0;j<subArray.length();j++) {
                      SY_coustombtn coustombtn = new SY_coustombtn(mainActivity);
                      fview = syCoustomscroll.content_liner.getChildAt(syCoustomscroll.content_liner.getChildCount() - 1);
                      coustombtn.setTranslationY(fview.getTranslationY() + fview.getLayoutParams().height + mainActivity.textHeight / 2);
                      syCoustomscroll.content_liner.addView(coustombtn, syCoustomscroll.getLayoutParams().width,mainActivity.textHeight*5);
                      coustombtn.createKechen(new JSONObject(subArray.getString(j)),this);
                  }


              }else if(object.getString("shoucangtype").equals("gongju")){
                  final JSONArray subArray=new JSONArray(object.getString("infos"));
                  // The anchor is taken once before the loop, so every grid row is measured from
                  // the same base.
                  fview=syCoustomscroll.content_liner.getChildAt(syCoustomscroll.content_liner.getChildCount()-1);
                  // tools are laid out four per row
                  int left=0;
                  int top=0;
                  for (int j=0;j<subArray.length();j++) {
                      final JSONObject navss=new JSONObject(subArray.getString(j));
                      SY_coustombtn coustombtn = new SY_coustombtn(mainActivity);
                      // Each cell is a quarter of the screen width; the returned rat is used as
                      // the row pitch together with half a text line.
                      int coustomh = mainActivity.mainw/4;
                      float rat=   coustombtn.createUpImgDownlabel_ceshi("",navss, coustomh,R.color.heisecolor,left);
                      syCoustomscroll.content_liner.addView(coustombtn,mainActivity.mainw/4,mainActivity.textHeight*2);

                          // A new row starts at every fourth item after the first, e.g. with mainw
                          // 1080, j=0..3 sit at x 0, 270, 540, 810 in row 0 and j=4 starts row 1
                          // at x 0.
                          if (j % 4 == 0&&j!=0) {
                              top++;
                              left = 0;
                          }
                          coustombtn.setTranslationX(mainActivity.mainw/4 *left);
                          coustombtn.setTranslationY(fview.getTranslationY() + fview.getLayoutParams().height   + mainActivity.textHeight/4+top*(rat+mainActivity.textHeight/2));
                      left++;
                      coustombtn.setOnClickListener(new OnClickListener() {
                          @Override
                          public void onClick(View v) {
                                try {
                                    // The tool's own shoucangtype picks a full-screen view
                                    // (chaxun, jisuan or tupian) added to mainActivity.frameLayout
                                    // and slid in over this page; only the chaxun view is kept on
                                    // mainActivity, and other types do nothing on click.
                                    if(navss.getString("shoucangtype").equals("chaxun")){
                                        mainActivity.chaXunSubView=new ChaXunSubView(mainActivity);
                                        mainActivity.frameLayout.addView(mainActivity.chaXunSubView,mainActivity.mainw,mainActivity.mainh);
                                        mainActivity.chaXunSubView.createComponent(navss);
                                        new SY_anminate(mainActivity).zuoyou_open(mainActivity.chaXunSubView,ZhiShiKuSubView.this,mainActivity.mainw,v);

                                    }else   if(navss.getString("shoucangtype").equals("jisuan")){
                                        JiSuanSubView chaXunSubView=new JiSuanSubView(mainActivity);
                                        mainActivity.frameLayout.addView(chaXunSubView,mainActivity.mainw,mainActivity.mainh);
                                        chaXunSubView.createComponent(navss);
                                        new SY_anminate(mainActivity).zuoyou_open(chaXunSubView,ZhiShiKuSubView.this,mainActivity.mainw,v);
                                    }else   if(navss.getString("shoucangtype").equals("tupian")){
                                        TuPianSubSubView chaXunSubView=new TuPianSubSubView(mainActivity);
                                        mainActivity.frameLayout.addView(chaXunSubView,mainActivity.mainw,mainActivity.mainh);
                                        chaXunSubView.createComponent(navss);
                                        new SY_anminate(mainActivity).zuoyou_open(chaXunSubView,ZhiShiKuSubView.this,mainActivity.mainw,v);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                          }});
                      }
                  // A closing separator is placed one text line below the last grid button.
                  fview=syCoustomscroll.content_liner.getChildAt(syCoustomscroll.content_liner.getChildCount()-1);
                  View bottomColorview1 = new View(mainActivity);
                  syCoustomscroll.content_liner.addView(bottomColorview1, syCoustomscroll.getLayoutParams().width, mainActivity.textHeight/4);
                  bottomColorview1.setBackgroundColor(getResources().getColor(R.color.qianlan2_overlay));
                  bottomColorview1.setTranslationY(fview.getTranslationY() + fview.getLayoutParams().height + mainActivity.textHeight);
              }
          }
            // Recorded before any comment exists, so it marks where the comment area begins.
            paneIndex=syCoustomscroll.content_liner.getChildCount();
            httprequest();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
    /**
     * On success plays a reward animation from the bar's pinglun view with the returned "modou"
     * value, reloads the bar, then reloads comments from page 1 after scrolling back to
     * firstScrollTop.
     */
    public void WriteLiuYan(String resutl) throws Exception {
        JSONObject object = new JSONObject(resutl);
        if (object.getString("code").equals("true")) {
            object=new JSONObject(object.getString("message"));
            mainActivity.jiangLiTeXiaoView.startDonghua1(liuYan.pinglun,object.getString("modou"));

            liuYan.httprequest();
            syCoustomscroll.shuaxin=true;
            page=1;
            syCoustomscroll.scrollTo(0,firstScrollTop);
            httprequest();
        }else {
            mainActivity.showError(object.getString("message"));
        }
    }

    /**
     * Reply handler for httprequest; every failure path, including exceptions, ends the scroll
     * view's loading state through showNone or endrequest.
     */
    public void GetLiuYan(String resutl){
        try {
            JSONObject object = new JSONObject(resutl);
            if (object.getString("code").equals("true")) {
                object = new JSONObject(object.getString("message"));
                // On refresh, each comment button's sub-movie is removed first, then the list and
                // every child from paneIndex on are dropped.
                if (syCoustomscroll.shuaxin) {
                    for (int i = 0; i < movieViews.size(); i++) {
                        SY_coustombtn grarview = movieViews.get(i);
                        grarview.removeSubMovie();
                    }
                    movieViews.clear();
                    mainActivity.DeleteAll(syCoustomscroll.content_liner, paneIndex);
                }
                {
                    // Records the top of the current last child, before new comments are added, as
                    // the scrollToLiuYan target.
                    View fview = syCoustomscroll.content_liner.getChildAt(syCoustomscroll.content_liner.getChildCount() - 1);
                    scrollTop=(int)fview.getTranslationY();
                }


                JSONArray jsonArray=new JSONArray(object.getString("arr"));
                if( jsonArray.length()>0){
                    // The "模友交流" heading is added only on refresh, so later pages append below
                    // existing comments without a second heading.
                    if (syCoustomscroll.shuaxin) {
                        View fview = syCoustomscroll.content_liner.getChildAt(syCoustomscroll.content_liner.getChildCount() - 1);
                        TextView textView = new TextView(mainActivity);
                        mainActivity.createText_3(textView, "模友交流", LinearLayout.LayoutParams.WRAP_CONTENT, mainActivity.bigfontsize, Gravity.CENTER, syCoustomscroll.content_liner, true, false);
                        textView.setTranslationY(fview.getTranslationY()+fview.getLayoutParams().height+mainActivity.textHeight);
                        textView.setLayoutParams(new AbsoluteLayout.LayoutParams(mainActivity.getRealWidth(textView), mainActivity.getRealHeight(textView), 0, 0));
                        firstScrollTop=(int)textView.getTranslationY()+textView.getLayoutParams().height+mainActivity.textHeight;
                    }
                    for (int i=0;i<jsonArray.length();i++){
                        View fview = syCoustomscroll.content_liner.getChildAt(syCoustomscroll.content_liner.getChildCount() - 1);
                        JSONObject subobj=new JSONObject(jsonArray.getString(i));
                        SY_coustombtn coustombtn = new SY_coustombtn(mainActivity);
                        // Each comment starts as WRAP_CONTENT; after createPinLunSubView its
                        // height is set to the bottom of its last child (e.g. translationY 300
                        // plus height 60 gives 360) so the next comment stacks correctly.
                        syCoustomscroll.content_liner.addView(coustombtn, syCoustomscroll.getLayoutParams().width, LinearLayout.LayoutParams.WRAP_CONTENT);
                        coustombtn.setTranslationY(fview.getTranslationY() + fview.getLayoutParams().height+mainActivity.textHeight);
                        coustombtn.createPinLunSubView(subobj, this, false);
                        movieViews.add(coustombtn);

                        View t = coustombtn.getChildAt(coustombtn.getChildCount() - 1);
                        coustombtn.setLayoutParams(new  AbsoluteLayout.LayoutParams( coustombtn.getLayoutParams().width,t.getLayoutParams().height+(int)t.getTranslationY(),0,0));
                    }
                    // If the view is still within the pull header, it passes the header height to
                    // endrequest; a refresh passes the current scroll position, and a later page
                    // passes it plus two text lines.
                    if(syCoustomscroll.getScrollY()<syCoustomscroll.xiala_view.getLayoutParams().height) {
                        syCoustomscroll.endrequest(0, syCoustomscroll.xiala_view.getLayoutParams().height);
                    }else if(syCoustomscroll.shuaxin){
                        syCoustomscroll.endrequest(0, syCoustomscroll.getScrollY());
                    }else {
                        syCoustomscroll.endrequest(0, syCoustomscroll.getScrollY()+mainActivity.textHeight*2);
                    }

                }else {

                    // The invitation text appears only when nothing follows paneIndex, i.e. no
                    // comments are shown at all.
                    if(syCoustomscroll.content_liner.getChildCount()==paneIndex){
                        View fview = syCoustomscroll.content_liner.getChildAt(syCoustomscroll.content_liner.getChildCount() - 1);
                        TextView textView = new TextView(mainActivity);
                        mainActivity.createText_3(textView, "欢迎留言，与模友交流", LinearLayout.LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize, Gravity.CENTER, syCoustomscroll.content_liner, false, false);
                        textView.setTextColor(getResources().getColor(R.color.qianlan2_overlay));
                        textView.setTranslationX(mainActivity.textHeight);
                        textView.setTranslationY(fview.getTranslationY()+mainActivity.textHeight/2+fview.getLayoutParams().height);
                        textView.setLayoutParams(new AbsoluteLayout.LayoutParams(mainActivity.getRealWidth(textView), mainActivity.getRealHeight(textView), 0, 0));

                    }
                    if(!syCoustomscroll.shuaxin) {
                        syCoustomscroll.showNone();
                    }else {
                        syCoustomscroll.endrequest(0, syCoustomscroll.xiala_view.getLayoutParams().height);
                    }
                }
            }else {
                if (!syCoustomscroll.shuaxin) {
                    syCoustomscroll.showNone();
                }else {
                    syCoustomscroll.endrequest(0, syCoustomscroll.xiala_view.getLayoutParams().height);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            if (!syCoustomscroll.shuaxin) {
                syCoustomscroll.showNone();
            }else {
                syCoustomscroll.endrequest(0, syCoustomscroll.xiala_view.getLayoutParams().height);
            }
        }
    }
    /**
     * Asks for one page of comments for this article, keyed by its createtime under "ids", with
     * the page sent as a string.
     */
    public void httprequest(){
        try {
            JSONObject item = new JSONObject();
            item.put("phone", mainActivity.userphone);
            item.put("ids", object.getString("createtime"));
            item.put("page", page + "");
            SY_zhuyemessage message = new SY_zhuyemessage(mainActivity, mainActivity.dir + mainActivity.JLCY, item, this, "GetLiuYan", "post");
            message.sendMessage(new Message());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Each button's createSubMovie is wrapped separately, so one failure does not stop the rest.
     */
    public void createMovie() {
        for (int i = 0; i < movieViews.size(); i++) {
            SY_coustombtn gk_coustombtn=movieViews.get(i);
            try {
                gk_coustombtn.createSubMovie();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void stopAllMovie() {
        // Posts to a handler on the calling thread's looper, so the sub-movies are removed later,
        // when that looper processes the message.
        new MoiveHander(Looper.myLooper()).sendEmptyMessage(1);
    }

    /**
     * Same as WriteDianzan: on success the comments reload from page 1 as a refresh.
     */
    public void RemoveDianzan(String result) throws Exception {
        JSONObject object=new JSONObject(result);
        if (object.getString("code").equals("true")) {
            syCoustomscroll.shuaxin=true;
            page=1;
            httprequest();
        } else {
            mainActivity.showError(object.getString("message"));
        }
    }

    public void WriteDianzan(String result) throws Exception {
        JSONObject object=new JSONObject(result);
        if (object.getString("code").equals("true")) {
            syCoustomscroll.shuaxin=true;
            page=1;
            httprequest();
        } else {
            mainActivity.showError(object.getString("message"));
        }
    }

    /**
     * Ignores the message's what value; it removes each button's sub-movie but keeps movieViews
     * intact, so createMovie can rebuild them.
     */
    class MoiveHander extends Handler {
        public MoiveHander(Looper looper){super(looper); };
        @Override
        public void handleMessage(Message message) {
            for (int i = 0; i < movieViews.size(); i++) {
              movieViews.get(i).removeSubMovie();
            }
        }
    }
}
