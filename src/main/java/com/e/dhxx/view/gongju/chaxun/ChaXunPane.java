/*
 * Shows a query result screen: it posts a request to the server, draws a header row of column
 * names and a scrolling list of records, and offers two slide-up panes for filtering, one by
 * column value and one by picture. Each request is built in httpjson and sent through
 * SY_zhuyemessage with this pane and the name of the handler method, GetChaXunSubSub for the
 * record list or GetKuaiSuJianSuo for a column's values. The decoded response is kept in object,
 * and the filter panes read it later to fill themselves. createComponent must run once after the
 * pane has layout params. The parent's chaxunjson must hold createtime, because every request
 * copies it.
 */
package com.e.dhxx.view.gongju.chaxun;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.donghua.SY_anminate;
import com.e.dhxx.http.RoundImageView;
import com.e.dhxx.http.SY_zhuyemessage;
import com.e.dhxx.scroll.SY_coustombtn;
import com.e.dhxx.scroll.SY_coustomscroll;
import com.e.dhxx.sql.SqliteObj;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChaXunPane extends AbsoluteLayout implements View.OnTouchListener{
    /**
     * Header row of column names. It is emptied and rebuilt on every successful list response.
     */
    private SY_coustombtn colbtns;
    /**
     * Shows the total record count from the response's sumrows field.
     */
    private TextView rowstxt;
    /**
     * Result list. Its shuaxin flag decides whether a response replaces the rows (true) or appends
     * them below the last row (false).
     */
    private SY_coustomscroll coustomscroll;
    private MainActivity mainActivity;
    /**
     * Parent view. It supplies chaxunjson (createtime, title), liuYanBottomView and checkInfo, all
     * used below.
     */
    private ChaXunSubView chaXunSubView;
    /**
     * object is null until the first successful list response, then holds the inner message object
     * (turows, jiansuorows, cols, rows). httpjson is the body of the next request and is replaced
     * by a fresh object for each new filter, so only one kind of filter is active at a time.
     */
    private JSONObject object,httpjson;
    /**
     * shuaxun opens the column filter pane and kantu opens the picture filter pane. Both stay
     * hidden until a response with code "true" arrives.
     */
    private SY_coustombtn shuaxun,kantu;
    /**
     * Both panes are half the screen tall and are parked just below this pane's bottom edge when
     * closed, so opening them is a slide up.
     */
    private SY_coustomscroll tupianpane,shuanxuanpane;
    /**
     * Column name picked most recently in the column filter. It is sent as jiansuocol when a value
     * of that column is chosen.
     */
    private String jiansuo="";
    /**
     * Sent as a string with every list request. Each filter action in this class resets it to 1
     * before requesting.
     */
    public int page=1;
    /**
     * Half-transparent backdrop behind an open pane. Tapping it closes both panes.
     */
    private View bkView;
    public EditText editText;
    /**
     * Thumbnails in the same order as turows, so reflushImage can pair entry i with view i.
     */
    private ArrayList<RoundImageView> roundImageViews=new ArrayList<>();

    /**
     * Only stores references and claims all touches. The child views are built later by
     * createComponent.
     */
    public ChaXunPane(MainActivity mainActivity, ChaXunSubView chaXunSubView1) {
        super(mainActivity);
        this.mainActivity=mainActivity;
        setOnTouchListener(this);
        setBackgroundColor(getResources().getColor(R.color.white_overlay));
        this.chaXunSubView=chaXunSubView1;
    }
    /**
     * Rebuilds the column filter button. When first is true it spans the width minus the margins.
     * When first is false it is shrunk to fit its label and icon. Example for the compact form
     * with textHeight 40 and a label 160 wide: the label is at X 40, the icon at 40+160+20=220,
     * and the button width is 220+20+40=280.
     */
    private void resetShuanXuan(boolean first){
        if (shuaxun!=null){
            // Removing the old button first keeps the calls on each response from stacking buttons
            // on top of one another.
            removeViewInLayout(shuaxun);
        }
        if (first){
            shuaxun=new SY_coustombtn(mainActivity);
            addView(shuaxun,mainActivity.mainw-2*mainActivity.bordertop,(int) (mainActivity.textHeight*1.8));
            shuaxun.setTranslationX(mainActivity.bordertop);
            TextView textView=new TextView(mainActivity);
            mainActivity.createText_3(textView,"快速筛选",shuaxun.getLayoutParams().width,mainActivity.normalfontsize, Gravity.CENTER,shuaxun,false,false);
            textView.setTranslationY((shuaxun.getLayoutParams().height-mainActivity.getRealHeight(textView))/2);
            ImageView imageView=new ImageView(mainActivity);
            shuaxun.addView(imageView,mainActivity.textHeight/2,mainActivity.textHeight/2);
            mainActivity.createImage(imageView,"img/icon_more.png",false);
            imageView.setTranslationX(shuaxun.getLayoutParams().width-mainActivity.textHeight);
            imageView.setTranslationY((shuaxun.getLayoutParams().height-imageView.getLayoutParams().height)/2);
            mainActivity.setBorderStroke(mainActivity.textHeight/4,shuaxun,R.color.shenhuise_overlay,R.color.white_overlay,1);
            imageView.setColorFilter(getResources().getColor(R.color.qianlan));
        }else {
            shuaxun=new SY_coustombtn(mainActivity);
            addView(shuaxun,mainActivity.textHeight*6,(int) (mainActivity.textHeight*1.8));
            shuaxun.setTranslationX(mainActivity.bordertop);
            TextView textView=new TextView(mainActivity);
            mainActivity.createText_3(textView,"快速筛选",-2,mainActivity.normalfontsize, Gravity.CENTER,shuaxun,false,false);
            textView.setTranslationX(mainActivity.textHeight);
            textView.setTranslationY((shuaxun.getLayoutParams().height-mainActivity.getRealHeight(textView))/2);
            ImageView imageView=new ImageView(mainActivity);
            shuaxun.addView(imageView,mainActivity.textHeight/2,mainActivity.textHeight/2);
            mainActivity.createImage(imageView,"img/icon_more.png",false);
            imageView.setTranslationX(textView.getTranslationX()+mainActivity.getRealWidth(textView)+mainActivity.textHeight/2);
            imageView.setTranslationY((shuaxun.getLayoutParams().height-imageView.getLayoutParams().height)/2);
            // Fixes the width only after the label has been measured, since the icon position
            // depends on the label width.
            shuaxun.setLayoutParams(new LayoutParams((int)imageView.getTranslationX()+imageView.getLayoutParams().width+mainActivity.textHeight,shuaxun.getLayoutParams().height,0,0));
            mainActivity.setBorderStroke(mainActivity.textHeight/4,shuaxun,R.color.shenhuise_overlay,R.color.white_overlay,1);
            imageView.setColorFilter(getResources().getColor(R.color.qianlan));
        }
        // Passing an empty string tells showShuaiXuan to list the column names rather than fetch
        // the values of one column.
        shuaxun.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showShuaiXuan("");
            }
        });
    }

    /**
     * Builds the children in a fixed order. The compact shuaxun must exist before kantu copies its
     * size, and the search box, count line and header row are each placed below the previous one.
     * getLayoutParams().height of this pane is read for the backdrop and the pane parking, so it
     * must already be set. The method ends by sending the first request, which carries no filter.
     */
    public void createComponent()  {
        resetShuanXuan(false);
        shuanxuanpane=new SY_coustomscroll(mainActivity,0,this);
        addView(shuanxuanpane,mainActivity.mainw,mainActivity.mainh/2);
        shuanxuanpane.createComponent(this,false);
        shuanxuanpane.setVisibility(View.INVISIBLE);

        kantu=new SY_coustombtn(mainActivity);
        // kantu copies the compact shuaxun size so the two buttons match, and is placed against
        // the right margin.
        addView(kantu,shuaxun.getLayoutParams().width,shuaxun.getLayoutParams().height);
        kantu.setTranslationX(mainActivity.mainw-kantu.getLayoutParams().width-mainActivity.bordertop);
        TextView textView=new TextView(mainActivity);
        mainActivity.createText_3(textView,"看图筛选",-2,mainActivity.normalfontsize, Gravity.CENTER,kantu,false,false);
        textView.setTranslationX((kantu.getLayoutParams().width-mainActivity.getRealWidth(textView))/2);
        textView.setTranslationY((kantu.getLayoutParams().height-mainActivity.getRealHeight(textView))/2);
        mainActivity.setBorderStroke(mainActivity.textHeight/4,kantu,R.color.shenhuise_overlay,R.color.white_overlay,1);

        tupianpane=new SY_coustomscroll(mainActivity,1,this);
        addView(tupianpane,mainActivity.mainw,mainActivity.mainh/2);
        tupianpane.createComponent(this,false);
        tupianpane.setVisibility(View.INVISIBLE);

        kantu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showTuPian();
            }
        });

        // Rounded box that frames the search field and icon. It sits textHeight/2 below the
        // buttons.
        View relativeLayout=new View(mainActivity);
        addView(relativeLayout,mainActivity.mainw-2*mainActivity.bordertop,kantu.getLayoutParams().height);
        mainActivity.setBorderStroke(mainActivity.textHeight/4,relativeLayout,R.color.shenhuise_overlay,R.color.white_overlay,1);
        relativeLayout.setTranslationY(kantu.getTranslationY()+kantu.getLayoutParams().height+mainActivity.textHeight/2);
        relativeLayout.setTranslationX(mainActivity.bordertop);

        editText=new EditText(mainActivity);
        // The field's width leaves room for the search icon, whose slot is as wide as the box is
        // tall, plus the margins.
        addView(editText,mainActivity.mainw-mainActivity.textHeight*2-2*mainActivity.bordertop-relativeLayout.getLayoutParams().height,LayoutParams.WRAP_CONTENT);
        mainActivity.createEdit(editText,relativeLayout.getTranslationX()+mainActivity.textHeight,relativeLayout.getTranslationY()+(relativeLayout.getLayoutParams().height-mainActivity.getRealHeight(editText))/2,1f);
        // setTextSize takes scaled pixels, so dividing the pixel size by density gives text about
        // half of textHeight high.
        editText.setTextSize(mainActivity.textHeight*1f/2f/mainActivity.density);
        // Centred again after the text size change, because the field's measured height changes
        // with it.
        editText.setTranslationY(relativeLayout.getTranslationY()+(relativeLayout.getLayoutParams().height-mainActivity.getRealHeight(editText))/2);
        editText.setBackground(null);
        editText.setHint("输入关键字查询");
        editText.setSingleLine(true);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts either the keyboard's search action or a hardware Enter. event is null
                // for keyboard actions, hence the null check.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event!=null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){
                    mainActivity.hiddenBordkey();
                    httpsearch();
                    return true;
                }
                return false;
            }
        });
        ImageView imageView1=new ImageView(mainActivity);
        addView(imageView1,relativeLayout.getLayoutParams().height/2,relativeLayout.getLayoutParams().height/2);
        mainActivity.createImage(imageView1,"img/search.png",false);
        imageView1.setTranslationX(relativeLayout.getTranslationX()+relativeLayout.getLayoutParams().width-imageView1.getLayoutParams().width-mainActivity.textHeight);
        imageView1.setTranslationY(relativeLayout.getTranslationY()+(relativeLayout.getLayoutParams().height-imageView1.getLayoutParams().height)/2);
        imageView1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.hiddenBordkey();
                httpsearch();
            }
        });
        // Covers the whole pane. It is raised above the other children only while a filter pane is
        // open.
        bkView=new View(mainActivity);
        addView(bkView,mainActivity.mainw,getLayoutParams().height);
        bkView.setBackgroundColor(getResources().getColor(R.color.shenhei));
        bkView.setVisibility(View.INVISIBLE);
        bkView.setAlpha(0.5f);

        rowstxt=new TextView(mainActivity);
        // Placeholder text. The count is filled in by GetChaXunSubSub.
        mainActivity.createText_3(rowstxt,"共有",-2,mainActivity.smallfontsize, Gravity.CENTER,this,false,false);
        rowstxt.setTextColor(getResources().getColor(R.color.shenhuise_overlay));
        rowstxt.setTranslationX(mainActivity.textHeight);
        rowstxt.setTranslationY(relativeLayout.getTranslationY()+relativeLayout.getLayoutParams().height+mainActivity.textHeight/2);

        colbtns=new SY_coustombtn(mainActivity);
        addView(colbtns,mainActivity.mainw,LayoutParams.WRAP_CONTENT);
        colbtns.setTranslationY(rowstxt.getTranslationY()+mainActivity.getRealHeight(rowstxt)+mainActivity.textHeight/2);
        // Starts only textHeight tall. A refreshing response resizes it to fill the space below
        // the header row.
        coustomscroll=new SY_coustomscroll(mainActivity,0,this);
        addView(coustomscroll,mainActivity.mainw,mainActivity.textHeight);
        coustomscroll.createComponent(this,false);
        // Parks both panes just below the visible area, which is where their opening animations
        // start.
        tupianpane.setTranslationY(getLayoutParams().height);
        shuanxuanpane.setTranslationY(getLayoutParams().height);
        tupianpane.setBackgroundColor(getResources().getColor(R.color.white_overlay));
        shuanxuanpane.setBackgroundColor(getResources().getColor(R.color.white_overlay));


        bkView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                tupianpane.setVisibility(View.INVISIBLE);
                shuanxuanpane.setVisibility(View.INVISIBLE);
                bkView.setVisibility(View.INVISIBLE);
            }
        });

        // The filter buttons would act on data that has not arrived yet, so they stay hidden until
        // a successful response.
        kantu.setVisibility(View.INVISIBLE);
        shuaxun.setVisibility(View.INVISIBLE);

        // An empty body means the first request carries only createtime and page 1.
        httpjson=new JSONObject();
        httprequest();

    }

    /**
     * Starts a new keyword search. A fresh httpjson drops any column or picture filter, and
     * shuaxin plus page 1 make the response replace the list.
     */
    public void httpsearch(){
        try {
            httpjson=new JSONObject();
            httpjson.put("search",editText.getText().toString());
            coustomscroll.shuaxin=true;
            page=1;
            httprequest();
        }catch (Exception exception){
            exception.printStackTrace();
        }

    }
    /**
     * Toggles the column filter pane; a second call while it is open just closes it. With an empty
     * returntext it lists the column names from jiansuorows. With a column name it asks the server
     * for that column's values once the slide-up animation ends.
     */
    private void showShuaiXuan(String returntext){
        tupianpane.setVisibility(View.INVISIBLE);
        if (shuanxuanpane.getVisibility()==View.VISIBLE){
            bkView.setVisibility(View.INVISIBLE);
            shuanxuanpane.setVisibility(View.INVISIBLE);
            return;
        }
        // Reset to the parked position on every opening, so the animation always starts off
        // screen.
        shuanxuanpane.setTranslationY(getLayoutParams().height);
        mainActivity.DeleteAll(shuanxuanpane.content_liner,1);

        bkView.setVisibility(View.VISIBLE);
        shuanxuanpane.setVisibility(View.VISIBLE);
        bkView.bringToFront();
        shuanxuanpane.bringToFront();
        // Keeps the parent's bottom bar above the backdrop and the pane.
        chaXunSubView.liuYanBottomView.bringToFront();
        JSONArray jsonArray=new JSONArray();
        try {
            // If object is still null or lacks jiansuorows, the exception is caught and the array
            // stays empty, which leads to the no-data message below.
            jsonArray=new JSONArray(object.getString("jiansuorows"));

        }catch (Exception e){
            e.printStackTrace();
        }
        if (jsonArray.length()==0){
            mainActivity.showError("暂无数据");
            shuanxuanpane.setVisibility(INVISIBLE);
            bkView.setVisibility(INVISIBLE);
            return;
        }
        // Slides the pane until its bottom meets this pane's bottom. Example: with a pane 1400
        // tall and a filter pane 700 tall, translationY goes from 1400 to 700 over 500 ms.
        ObjectAnimator shuaixuan_animator = ObjectAnimator.ofFloat(shuanxuanpane, "translationY", shuanxuanpane.getTranslationY(), getLayoutParams().height-shuanxuanpane.getLayoutParams().height);
        shuaixuan_animator.setDuration(500);
        AnimatorSet set = new AnimatorSet();
        set.play(shuaixuan_animator);
        set.start();
        JSONArray finalJsonArray = jsonArray;
        // The listener is added after start but well before the 500 ms run ends, so onAnimationEnd
        // still fires.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                try {
                    // Column-header path: the list of column names is not built, because
                    // GetKuaiSuJianSuo fills the pane with that column's values instead.
                    if (!returntext.equals("")){
                        httpjson=new JSONObject();
                        httpjson.put("jiansuo",returntext);
                        shuaixuanhttprequest();
                        return;
                    }

                    for (int i=0;i<finalJsonArray.length();i++) {
                        // On the first pass a "show all" row is added in slot 0, so every name
                        // goes one slot lower. With row height h, "show all" is at the pull-down
                        // height plus 0, the first name at plus h, the second at plus 2h.
                        if (i==0){
                            TextView textView=new TextView(mainActivity);
                            mainActivity.createText_3(textView,"显示全部",shuanxuanpane.getLayoutParams().width,mainActivity.smallfontsize, Gravity.CENTER,shuanxuanpane.content_liner,false,true);
                            textView.setTextColor(getResources().getColor(R.color.heisecolor));
                            textView.setContentDescription(finalJsonArray.getString(i));
                            textView.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        shuanxuanpane.setVisibility(INVISIBLE);
                                        bkView.setVisibility(INVISIBLE);
                                        // "Show all" drops every filter and reloads the list from
                                        // page 1.
                                        httpjson=new JSONObject();
                                        httpjson.put("search","");
                                        coustomscroll.shuaxin=true;
                                        page=1;
                                        httprequest();
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            });
                            // Each row is 2.1 times its text height. Positions are computed as
                            // height times slot, which assumes all rows measure the same.
                            textView.setLayoutParams(new LayoutParams(textView.getLayoutParams().width,(int)(mainActivity.getRealHeight(textView)*2.1),0,0));
                            textView.setTranslationY(textView.getLayoutParams().height*i+shuanxuanpane.xiala_view.getLayoutParams().height);
                            View shuraline=new View(mainActivity);
                            shuanxuanpane.content_liner.addView(shuraline,mainActivity.mainw,1);
                            shuraline.setBackgroundColor(getResources().getColor(R.color.qianhuise_overlay));
                            shuraline.setTranslationY(textView.getTranslationY()+textView.getLayoutParams().height);
                        }


                        TextView textView=new TextView(mainActivity);
                        mainActivity.createText_3(textView,finalJsonArray.getString(i),shuanxuanpane.getLayoutParams().width,mainActivity.smallfontsize, Gravity.CENTER,shuanxuanpane.content_liner,false,true);
                        textView.setTextColor(getResources().getColor(R.color.heisecolor));
                        textView.setContentDescription(finalJsonArray.getString(i));
                        textView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    // Picking a column keeps the pane open and remembers the name
                                    // in jiansuo, so the value chosen next can be sent with it.
                                    httpjson=new JSONObject();
                                    httpjson.put("jiansuo",textView.getText().toString());
                                    jiansuo=textView.getText().toString();
                                    shuaixuanhttprequest();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
                        textView.setLayoutParams(new LayoutParams(textView.getLayoutParams().width,(int)(mainActivity.getRealHeight(textView)*2.1),0,0));
                        textView.setTranslationY(textView.getLayoutParams().height*(i+1)+shuanxuanpane.xiala_view.getLayoutParams().height);
                        View shuraline=new View(mainActivity);
                        shuanxuanpane.content_liner.addView(shuraline,mainActivity.mainw,1);
                        shuraline.setBackgroundColor(getResources().getColor(R.color.qianhuise_overlay));
                        shuraline.setTranslationY(textView.getTranslationY()+textView.getLayoutParams().height);
                    }
                    // Called after all rows exist so the pane can take its final content size.
                    shuanxuanpane.endrequest(0,shuanxuanpane.xiala_view.getLayoutParams().height);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

    }
    /**
     * Handles the reply to shuaixuanhttprequest. When code is "true", message is an array of
     * values that replace the pane's contents. Each value is a row in a vertical layout with
     * spacers of textHeight/2 above, textHeight/2 minus 1 below, and a 1-pixel line, so every row
     * is its text height plus textHeight. Example: 30-pixel text with textHeight 40 gives
     * 20+30+19+1=70. Any other code shows message as an error.
     */
    public void GetKuaiSuJianSuo(String string) throws Exception{
        JSONObject obj=new JSONObject(string);
        if (obj.getString("code").equals("true")){
            mainActivity.DeleteAll(shuanxuanpane.content_liner,1);
            final JSONArray jsonArray=new JSONArray(obj.getString("message"));
            LinearLayout linearLayout=new LinearLayout(mainActivity);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            // Scrolls back to the top so the new values start at the first row.
            shuanxuanpane.scrollTo(0,0);
            shuanxuanpane.content_liner.addView(linearLayout,shuanxuanpane.getLayoutParams().width,LayoutParams.WRAP_CONTENT);
            for (int i=0;i<jsonArray.length();i++){
                View view_=new View(mainActivity);
                linearLayout.addView(view_,linearLayout.getLayoutParams().width,mainActivity.textHeight/2);
                TextView textView=new TextView(mainActivity);
                mainActivity.createText_3(textView,jsonArray.getString(i),shuanxuanpane.getLayoutParams().width,mainActivity.smallfontsize, Gravity.CENTER,linearLayout,false,true);
                textView.setTextColor(getResources().getColor(R.color.heisecolor));
                textView.setContentDescription(jsonArray.getString(i));
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            shuanxuanpane.setVisibility(INVISIBLE);
                            bkView.setVisibility(INVISIBLE);
                            httpjson=new JSONObject();
                            // Sends the chosen value as jiansuo and the remembered column as
                            // jiansuocol. The fresh httpjson drops any keyword or picture filter.
                            httpjson.put("jiansuo",textView.getText().toString());
                            httpjson.put("jiansuocol",jiansuo);
                            coustomscroll.shuaxin=true;
                            page=1;
                            httprequest();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
                View v=new View(mainActivity);
                linearLayout.addView(v,linearLayout.getLayoutParams().width,(int) (mainActivity.textHeight/2)-1);
                View shuraline=new View(mainActivity);
                linearLayout.addView(shuraline,mainActivity.mainw,1);
                shuraline.setBackgroundColor(getResources().getColor(R.color.qianhuise_overlay));
            }
            // Replaces WRAP_CONTENT with the measured height and places the list below the
            // pull-down view.
            linearLayout.setLayoutParams(new LayoutParams(linearLayout.getLayoutParams().width,mainActivity.getRealHeight(linearLayout),0,0));
            linearLayout.setTranslationY(shuanxuanpane.xiala_view.getLayoutParams().height);
            shuanxuanpane.endrequest(0,shuanxuanpane.xiala_view.getLayoutParams().height);
        }else {
            mainActivity.showError(obj.getString("message"));
        }
    }
    /**
     * Sends the current httpjson plus createtime, without a page number, and names
     * GetKuaiSuJianSuo as the handler. If createtime is missing the exception is caught and
     * nothing is sent.
     */
    public void shuaixuanhttprequest(){
        try {
            httpjson.put("createtime",chaXunSubView.chaxunjson.getString("createtime"));
            SY_zhuyemessage sy_zhuyemessage=new SY_zhuyemessage(mainActivity,mainActivity.dir+mainActivity.JLCYGONGJU,httpjson,this,"GetKuaiSuJianSuo","post");
            Message message=new Message();
            sy_zhuyemessage.sendMessage(message);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Adds createtime and page to the existing httpjson, so whatever filter it holds is repeated
     * for every page. If createtime is missing the exception is caught and nothing is sent.
     */
    public void httprequest(){
        try {
            httpjson.put("createtime",chaXunSubView.chaxunjson.getString("createtime"));
            httpjson.put("page",""+page);
            SY_zhuyemessage sy_zhuyemessage=new SY_zhuyemessage(mainActivity,mainActivity.dir+mainActivity.JLCYGONGJU,httpjson,this,"GetChaXunSubSub","post");
            Message message=new Message();
            sy_zhuyemessage.sendMessage(message);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Handles a list reply. A code other than "true" changes nothing on screen. Otherwise it shows
     * the filter buttons, passes shopinfos and suoshu to the parent, rebuilds the header row, and
     * adds one row per record. When shuaxin is set, the list is first resized and emptied;
     * otherwise the records are appended.
     */
    public void GetChaXunSubSub(String string) throws Exception{
        object=new JSONObject(string);
        if (object.getString("code").equals("true")){
            kantu.setVisibility(VISIBLE);
            shuaxun.setVisibility(VISIBLE);
            // From here on object is the inner message, which is what showShuaiXuan, showTuPian
            // and reflushImage read.
            object=new JSONObject(object.getString("message"));
            JSONArray turows=new JSONArray(object.getString("turows"));
            chaXunSubView.checkInfo(new JSONObject(object.getString("shopinfos")),object.getString("suoshu"));
            // With at most one picture there is nothing to filter by image, so kantu is hidden and
            // shuaxun is rebuilt full width. The backdrop and pane are then raised again, because
            // the new button was added last and would otherwise sit above them.
            if (turows.length()<=1){
                kantu.setVisibility(INVISIBLE);
                resetShuanXuan(true);
                bkView.bringToFront();
                shuanxuanpane.bringToFront();
            }
            rowstxt.setText("共有"+object.getString("sumrows")+"条记录");
            final JSONArray cols=new JSONArray(object.getString("cols"));
            mainActivity.DeleteAll(colbtns,0);
            int top=0;
            int colindex=0;
            // The first nine columns are skipped, and each remaining header gets an equal share of
            // the width. Example: mainw 1080 and 13 columns give 4 headers 270 wide at X 0, 270,
            // 540 and 810. With nine or fewer columns the loop does not run, so the division is
            // never reached.
            for (int i=9;i<cols.length();i++){
                final String colname=cols.getString(i);
                LinearLayout linearLayout=new LinearLayout(mainActivity);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setGravity(Gravity.CENTER);
                colbtns.addView(linearLayout,colbtns.getLayoutParams().width/(cols.length()-9),LayoutParams.WRAP_CONTENT);
                TextView col=new TextView(mainActivity);
                mainActivity.createText_3(col,colname,-2,mainActivity.smallfontsize, Gravity.LEFT,linearLayout,true,false);
                col.setTextColor(getResources().getColor(R.color.heisecolor));
                linearLayout.setTranslationX(colbtns.getLayoutParams().width/(cols.length()-9)*colindex);
                // After the loop, top is the last header's height plus textHeight/2. It is the gap
                // used to place the list under the header row.
                top=mainActivity.getRealHeight(linearLayout)+mainActivity.textHeight/2;
                colindex++;
                ImageView more=new ImageView(mainActivity);
                linearLayout.addView(more,mainActivity.getRealHeight(col)/2,mainActivity.getRealHeight(col)/2);
                mainActivity.createImage(more,"img/icon_more.png",false);
                more.setColorFilter(getResources().getColor(R.color.shenhuise_overlay));
                linearLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a header remembers the column and opens the column filter for
                        // it.
                        jiansuo=colname;
                        showShuaiXuan(colname);
                    }
                });
            }
            /** 循环数据 **/
            final JSONArray jsonArray =new JSONArray (object.getString("rows"));
            // On a refresh, the list is sized to run from below the header row to this pane's
            // bottom, and its old rows are removed.
            if (coustomscroll.shuaxin){
                coustomscroll.setLayoutParams(new LayoutParams(coustomscroll.getLayoutParams().width,getLayoutParams().height-(int)colbtns.getTranslationY()-top,0,0));
                coustomscroll.setTranslationY(colbtns.getTranslationY()+top);
                mainActivity.DeleteAll(coustomscroll.content_liner,1);
            }
            for (int i=0;i<jsonArray.length();i++){
                // Each record is placed right below the current last child, which requires
                // content_liner to already hold at least one child.
                final View button=coustomscroll.content_liner.getChildAt(coustomscroll.content_liner.getChildCount()-1);
                final SY_coustombtn linearLayout= new SY_coustombtn(mainActivity);
                coustomscroll.content_liner.addView(linearLayout,colbtns.getLayoutParams().width,LayoutParams.WRAP_CONTENT);
                linearLayout.setTranslationY(button.getTranslationY()+button.getLayoutParams().height);
                final JSONObject js=new JSONObject(jsonArray.getString(i));
                LinearLayout linearLayout1=new LinearLayout(mainActivity);
                linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout1.setGravity(Gravity.CENTER);
                linearLayout1.setPadding(0,mainActivity.textHeight/2,0,mainActivity.textHeight/2);
                linearLayout.addView(linearLayout1,linearLayout.getLayoutParams().width,LayoutParams.WRAP_CONTENT);
                // Values are taken from key index nine onward, so they line up with the headers,
                // each in a cell 1/(n−9) of the row wide.
                for (int j=9;j<js.names().length();j++){
                    TextView col=new TextView(mainActivity);
                    // Only "&lt;" is turned back into "<". Other entities are shown as received.
                    String name=js.getString(js.names().getString(j)).replaceAll("&lt;","<");
                    mainActivity.createText_3(col,name,linearLayout1.getLayoutParams().width/(cols.length()-9),mainActivity.smallfontsize, Gravity.CENTER,linearLayout1,false,true);
                }
                int ll_top=mainActivity.getRealHeight(linearLayout1);
                // The row's height is set to its measured content height, and the divider is
                // placed on its last pixel.
                linearLayout.setLayoutParams(new LayoutParams(linearLayout.getLayoutParams().width,ll_top,0,0));
                View line=new View(mainActivity);
                linearLayout.addView(line,mainActivity.mainw-2*mainActivity.textHeight,1);
                line.setTranslationX(mainActivity.textHeight);
                line.setTranslationY(linearLayout.getLayoutParams().height-1);
                line.setBackgroundColor(getResources().getColor(R.color.qianhuise_overlay));
                // The parent's createtime and title are added to the record before it is handed to
                // the detail view.
                js.put("maintime",chaXunSubView.chaxunjson.getString("createtime"));
                js.put("title",chaXunSubView.chaxunjson.getString("title"));
                linearLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the detail view over the whole frame and slides it in from the
                        // side.
                        ChaXunSubSubView chaXunSubSubView=new ChaXunSubSubView(mainActivity);
                        mainActivity.frameLayout.addView(chaXunSubSubView,mainActivity.mainw,mainActivity.mainh);
                        chaXunSubSubView.createComponent(js);
                        SY_anminate sy_anminate=new SY_anminate(mainActivity);
                        sy_anminate.zuoyou_open(chaXunSubSubView,ChaXunPane.this,mainActivity.mainw,view);
                    }
                });
            }
            // With no records it shows the empty state and returns without endrequest. On a
            // refresh the old rows have already been removed.
            if (jsonArray.length()==0){
                coustomscroll.showNone();
                return;
            }

            // A refresh ends at the pull-down height. An appended page ends two text heights below
            // the current scroll position.
            if (coustomscroll.shuaxin){
                coustomscroll.endrequest(0,coustomscroll.xiala_view.getLayoutParams().height);
            }else {
                coustomscroll.endrequest(0,coustomscroll.getScrollY()+mainActivity.textHeight*2);
            }
        }
    }
    /**
     * Reloads every thumbnail. For each picture entry it deletes that address's row from the file
     * table and asks the matching thumbnail to read the image again. It relies on showTuPian
     * having filled roundImageViews with the same entries in the same order.
     */
    public void reflushImage(){
        try {
            final JSONArray turows=new JSONArray(object.getString("turows"));
            for (int i=0;i<turows.length();i++){
                JSONObject object=new JSONObject(turows.getString(i));
                String remoteaddr=object.getString("imgurl");
                if (remoteaddr.equals(object.getString("suoyue"))){
                    remoteaddr=object.getString("suoyue");
                }
                // A new database object is opened per image. The table is created before the
                // delete so the delete has a table to act on, and the connection is closed before
                // the image is read.
                SqliteObj sqliteObj=new SqliteObj(mainActivity);
                sqliteObj.CreateDHFileTable();
                JSONObject jsonObject=new JSONObject();
                jsonObject.put("remoteaddr",remoteaddr);
                sqliteObj.DeleteDHFileTable(jsonObject);
                sqliteObj.closeDB();
                roundImageViews.get(i).readDH_Headerimg(remoteaddr);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Toggles the picture filter pane; a second call while it is open just closes it. When
     * opening, it slides the pane up, then lays the pictures from turows out in two columns.
     * Tapping a picture filters the list by its imgurl. The animation starts only at the end,
     * after the listener is attached.
     */
    private void showTuPian(){
        shuanxuanpane.setVisibility(INVISIBLE);
        if (tupianpane.getVisibility()==View.VISIBLE){
            bkView.setVisibility(View.INVISIBLE);
            tupianpane.setVisibility(View.INVISIBLE);
            return;
        }
        bkView.setVisibility(View.VISIBLE);
        tupianpane.setTranslationY(getLayoutParams().height);
        mainActivity.DeleteAll(tupianpane.content_liner,1);
        tupianpane.setVisibility(View.VISIBLE);
        bkView.bringToFront();
        tupianpane.bringToFront();
        chaXunSubView.liuYanBottomView.bringToFront();
        JSONArray jsonArray=new JSONArray();
        try {
            jsonArray=new JSONArray(object.getString("turows"));

        }catch (Exception e){
            e.printStackTrace();
        }
        // If there are no pictures or object is not loaded yet, it shows the no-data message and
        // closes the pane and backdrop again.
        if (jsonArray.length()==0){
            mainActivity.showError("暂无数据");
            tupianpane.setVisibility(INVISIBLE);
            bkView.setVisibility(INVISIBLE);
            return;
        }
        // The pane turns light grey while open. Closing it through the backdrop leaves this colour
        // in place.
        tupianpane.setBackgroundColor(getResources().getColor(R.color.qianhuise_overlay));
        ObjectAnimator tupian_animator = ObjectAnimator.ofFloat(tupianpane, "translationY", tupianpane.getTranslationY(), getLayoutParams().height-tupianpane.getLayoutParams().height);
        tupian_animator.setDuration(500);
        AnimatorSet set = new AnimatorSet();
        set.play(tupian_animator);
        JSONArray finaljsonArray=jsonArray;
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                try {
                    tupianpane.scrollTo(0,0);
                    /** 列数 **/
                    int col=0;
                    /** 行数 **/
                    int row=0;
                    roundImageViews.clear();
                    for (int i=0;i<finaljsonArray.length();i++){
                        JSONObject object=new JSONObject(finaljsonArray.getString(i));
                        String remoteaddr=object.getString("imgurl");
                        if (remoteaddr.equals(object.getString("suoyue"))){
                            remoteaddr=object.getString("suoyue");
                        }
                        RoundImageView roundImageView=new RoundImageView(mainActivity,null,mainActivity.textHeight/4);
                        // Each thumbnail is (pane width − 1.5·textHeight)/2 wide, so two
                        // thumbnails and three gaps of textHeight/2 fill the row. Example: a
                        // 1080-wide pane with textHeight 40 gives 510-wide images at X 20 and 550,
                        // ending at 1060 with a 20-pixel margin.
                        tupianpane.content_liner.addView(roundImageView,(tupianpane.getLayoutParams().width-mainActivity.textHeight/2*3)/2,mainActivity.textHeight*3);
                        /** 设定 位置 **/
                        roundImageView.setTranslationY((roundImageView.getLayoutParams().height+mainActivity.textHeight/2)*row+tupianpane.xiala_view.getLayoutParams().height+mainActivity.textHeight/2);
                        roundImageView.setTranslationX((roundImageView.getLayoutParams().width+mainActivity.textHeight/2)*col+mainActivity.textHeight/2);
                        roundImageView.supview=tupianpane.content_liner;
                        roundImageView.orLogo=true;
                        roundImageView.readDH_Headerimg(remoteaddr);
                        roundImageViews.add(roundImageView);
                        /** 列 +1 **/
                        col++;
                        // After every second picture, the column goes back to 0 and the row count
                        // goes up.
                        if (col%2==0){
                            row++;
                            col=0;
                        }
                        final JSONObject js=object;
                        roundImageView.setContentDescription(js.toString());
                        roundImageView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    httpjson=new JSONObject();
                                    // A fresh body holds only the picture filter. The following
                                    // showTuPian call closes the pane because it is visible, and
                                    // the list scrolls to the top and reloads from page 1.
                                    httpjson.put("tupian",js.getString("imgurl"));
                                    showTuPian();
                                    coustomscroll.scrollTo(0,0);
                                    page=1;
                                    coustomscroll.shuaxin=true;
                                    httprequest();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                            }
                        });
                    }
                    tupianpane.endrequest(0,tupianpane.xiala_view.getLayoutParams().height);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        set.start();
    }
    /**
     * Returning true claims every touch on this pane, so touches never reach the views underneath.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
