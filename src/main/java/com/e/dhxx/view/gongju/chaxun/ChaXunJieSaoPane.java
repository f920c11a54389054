/*
 * Shows a detail page in a pull-down scroll: first an introduction block, then a paged list of
 * comments loaded from a second request. createComponent builds the scroll and asks for the
 * introduction, keyed on the parent view's createtime. GetChaXunJieSao lays out the date, header
 * image, description, update notes, attachment grid, the 模友交流 heading and a divider, then calls
 * httprequest. GetLiuYan appends the comment entries below the divider. Every view is placed by
 * translation just below the last child of content_liner, so the order of addView calls decides
 * the vertical stacking.
 */
package com.e.dhxx.view.gongju.chaxun;

import android.content.Intent;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.ZoomActivity;
import com.e.dhxx.http.ImageRequest;
import com.e.dhxx.http.SY_zhuyemessage;
import com.e.dhxx.scroll.SY_coustombtn;
import com.e.dhxx.scroll.SY_coustomscroll;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Absolute-positioned pane that also listens to its own touches, so it can consume them in
 * onTouch.
 */
public class ChaXunJieSaoPane extends AbsoluteLayout implements View.OnTouchListener {
    /**
     * Scroll container whose content_liner holds every view built here; its xiala_view height is
     * used as the top offset and as the resting scroll position.
     */
    public SY_coustomscroll syCoustomscroll;// 自定义下拉刷新对象
    private MainActivity mainActivity;// 主类
    /**
     * Parent view whose chaxunjson supplies the createtime used in both the introduction and the
     * comment requests.
     */
    private ChaXunSubView chaXunSubView;
    /**
     * Child count of content_liner once the introduction section is complete; GetLiuYan uses it to
     * tell whether any comment has been shown and passes it to DeleteAll on refresh.
     */
    private int paneIndex = 0;
    /**
     * Sent as the page parameter of the comment request; nothing in this class changes it from 1.
     */
    public int page = 1;
    /**
     * Comment entries added by GetLiuYan, kept so that each can get removeSubMovie and be dropped
     * when a refresh rebuilds the list.
     */
    public ArrayList<SY_coustombtn> movieViews = new ArrayList<SY_coustombtn>();// 该版块所有动态小模块

    /**
     * Only stores references and styles the pane; the views and requests are created later by
     * createComponent.
     */
    public ChaXunJieSaoPane(MainActivity m, ChaXunSubView ch) {
        super(m);
        mainActivity = m;
        // Registers this pane as its own touch listener; onTouch returns true, so touches on the
        // pane's background are consumed.
        this.setOnTouchListener(this);
        this.setBackgroundColor(this.getResources().getColor(
                R.color.white_overlay));
        this.chaXunSubView = ch;
    }

    // 自定义下拉刷新
    public void createComponent() {
        // 初始化对象
        try {
            // createComponent reads this.getLayoutParams().height, so the pane must already have
            // layout params, for example by being added to a parent, before it is called.
            // Otherwise the exception is caught below and nothing is built.
            syCoustomscroll = new SY_coustomscroll(mainActivity, 0, this);
            this.addView(syCoustomscroll, mainActivity.mainw,
                    this.getLayoutParams().height);
            syCoustomscroll.createComponent(this, false);
            // 请求网络获取介绍并装载
            JSONObject jsonObject = new JSONObject();
            // The introduction is requested by the parent's createtime; a missing key throws
            // JSONException, which the catch block only logs.
            jsonObject.put("createtime", chaXunSubView.chaxunjson.getString("createtime"));

            // The pane and the handler name GetChaXunJieSao are passed with the endpoint dir +
            // JLCYGONGJU and the parameters, and sending an empty Message starts the request.
            SY_zhuyemessage zyMessage = new SY_zhuyemessage(mainActivity,
                    mainActivity.dir + mainActivity.JLCYGONGJU, jsonObject, this,
                    "GetChaXunJieSao", "post");
            android.os.Message message = new android.os.Message();
            zyMessage.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Declared to throw, so a malformed response or a non-numeric time stops the layout part-way,
     * and the endrequest call at the end is not reached in that case.
     */
    public void GetChaXunJieSao(String string) throws Exception {
        JSONObject jsonObject = new JSONObject(string);
        // 加载数据
        if(jsonObject.getString("code").equals("true")){
            // message is itself a JSON string, and jiesao inside it is another JSON string, so
            // each is parsed again.
            JSONObject jsobj=new JSONObject(jsonObject.getString("message"));
            JSONObject jsonObject1=new JSONObject(jsobj.getString("jiesao"));
            ImageRequest imageView = new ImageRequest(mainActivity);
            // The header image spans the content width at a 2:1 ratio; with mainw 1080 and
            // bordertop 30 it is 1020 by 510.
            syCoustomscroll.content_liner.addView(imageView, mainActivity.mainw - mainActivity.bordertop * 2, (mainActivity.mainw - mainActivity.bordertop * 2) / 2);
            TextView lasttimetext = new TextView(mainActivity);
            TextView textView = new TextView(mainActivity);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // When jiesao has its own imgurl, the date comes from jiesao.updatetime and the image
            // from jiesao.imgurl. Otherwise both come from the outer message's createtime and
            // imgurl.
            if (jsonObject1.has("imgurl")) {
                Date date = new Date();
                // The time string is read as epoch milliseconds and formatted as yyyy-MM-dd in the
                // device's time zone.
                date.setTime(Long
                        .parseLong(jsonObject1.getString("updatetime")));
                String createtime = simpleDateFormat.format(date).toString();
                mainActivity.createText_3(textView, createtime, AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                        mainActivity.normalfontsize, Gravity.CENTER,
                        syCoustomscroll.content_liner, false, false);
                textView.setTranslationX(mainActivity.bordertop);
                // Starting the first line at the pull-down header's height keeps it below the
                // header area.
                textView.setTranslationY(syCoustomscroll.xiala_view.getLayoutParams().height);
                textView.setTextColor(this.getResources().getColor(
                        R.color.shenhuise_overlay));

                mainActivity.createText_3(lasttimetext, "最近更新", AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                        mainActivity.normalfontsize, Gravity.CENTER,
                        syCoustomscroll.content_liner, false, false);
                lasttimetext.setTranslationY(syCoustomscroll.xiala_view.getLayoutParams().height);
                // The 最近更新 label sits to the right of the date: date width plus its x offset plus
                // half a text height. For example, 200 + 30 + 20 = 250.
                lasttimetext.setTranslationX(mainActivity.getRealWidth(textView) + textView.getTranslationX() + mainActivity.textHeight / 2);

                imageView.readDH_Headerimg(jsonObject1.getString("imgurl"));
                // The image is placed half a text height below the date line.
                imageView.setTranslationY(textView.getTranslationY()
                        + mainActivity.getRealHeight(textView) + mainActivity.textHeight / 2);
            } else {
                Date date = new Date();
                date.setTime(Long
                        .parseLong(jsobj.getString("createtime")));
                String createtime = simpleDateFormat.format(date).toString();
                mainActivity.createText_3(textView, createtime, AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                        mainActivity.normalfontsize, Gravity.CENTER,
                        syCoustomscroll.content_liner, false, false);
                textView.setTranslationX(mainActivity.bordertop);
                textView.setTranslationY(syCoustomscroll.xiala_view.getLayoutParams().height);
                textView.setTextColor(this.getResources().getColor(
                        R.color.shenhuise_overlay));

                mainActivity.createText_3(lasttimetext, "最近更新", AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                        mainActivity.normalfontsize, Gravity.CENTER,
                        syCoustomscroll.content_liner, false, false);
                lasttimetext.setTranslationY(syCoustomscroll.xiala_view.getLayoutParams().height);
                lasttimetext.setTranslationX(mainActivity.getRealWidth(textView) + textView.getTranslationX() + mainActivity.textHeight / 2);

                imageView.readDH_Headerimg(jsobj.getString("imgurl"));
                imageView.setTranslationY(textView.getTranslationY()
                        + mainActivity.getRealHeight(textView) + mainActivity.textHeight / 2);
            }
            imageView.setTranslationX(mainActivity.bordertop);

            //介绍文字
            LinearLayout jieshaoLinearlayout=new LinearLayout(mainActivity);
            // The description block is always added, either with the wenzi text or with the 暂无相关介绍
            // placeholder, so later steps can always anchor on jieshaoLinearlayout.
            if(jsonObject1.has("wenzi")){
                syCoustomscroll.content_liner.addView(jieshaoLinearlayout, mainActivity.mainw - mainActivity.bordertop*2, AbsoluteLayout.LayoutParams.WRAP_CONTENT);
                TextView textView2=new TextView(mainActivity);
                // Every "&lt;" and every "br>" is removed from the text. For example, "a&lt;br>b"
                // becomes "ab".
                mainActivity.createText_3(textView2, jsonObject1.getString("wenzi").replaceAll("&lt;","").replaceAll("br>",""), mainActivity.mainw - mainActivity.bordertop*2,
                        mainActivity.normalfontsize, Gravity.LEFT,
                        jieshaoLinearlayout, false, true);
                jieshaoLinearlayout.setTranslationX(mainActivity.bordertop);
                // The description starts half a text height below the image's bottom edge, which
                // is its translationY plus its layout height.
                jieshaoLinearlayout.setTranslationY(imageView.getLayoutParams().height+imageView.getTranslationY()+mainActivity.textHeight/2);
            }else{
                syCoustomscroll.content_liner.addView(jieshaoLinearlayout, mainActivity.mainw - mainActivity.bordertop*2, AbsoluteLayout.LayoutParams.WRAP_CONTENT);
                TextView textView2=new TextView(mainActivity);
                mainActivity.createText_3(textView2, "暂无相关介绍", mainActivity.mainw - mainActivity.bordertop*2,
                        mainActivity.normalfontsize, Gravity.LEFT,
                        jieshaoLinearlayout, false, true);
                jieshaoLinearlayout.setTranslationX(mainActivity.bordertop);
                jieshaoLinearlayout.setTranslationY(imageView.getLayoutParams().height+imageView.getTranslationY()+mainActivity.textHeight/2);
            }

            TextView textView1 = new TextView(mainActivity);
            mainActivity.createText_3(textView1, "更新说明", AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                    mainActivity.bigfontsize, Gravity.CENTER,
                    syCoustomscroll.content_liner, true, false);
            // The 更新说明 heading is placed below the description using its measured height rather
            // than its WRAP_CONTENT layout height.
            textView1.setTranslationY(jieshaoLinearlayout.getTranslationY()
                    + mainActivity.getRealHeight(jieshaoLinearlayout) + mainActivity.textHeight / 2);
            textView1.setTranslationX(mainActivity.bordertop);
            // Replacing the layout params with the measured size makes
            // textView1.getLayoutParams().height a real pixel value, which the placeholder below
            // adds to its y.
            textView1.setLayoutParams(new AbsoluteLayout.LayoutParams(mainActivity
                    .getRealWidth(textView1), mainActivity
                    .getRealHeight(textView1), 0, 0));

            // A missing gengxin key and an empty gengxin array both show the same 暂无更新 placeholder
            // a quarter text height under the heading.
            if(!jsonObject1.has("gengxin")){
                TextView textView3=new TextView(mainActivity);
                mainActivity.createText_3(textView3, "暂无更新", AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                        mainActivity.normalfontsize, Gravity.LEFT,
                        syCoustomscroll.content_liner, false, false);
                textView3.setTextColor(this.getResources().getColor(
                        R.color.shenhuise_overlay));
                textView3.setTranslationX(textView1.getTranslationX());
                textView3.setTranslationY(textView1.getTranslationY()+textView1.getLayoutParams().height+mainActivity.textHeight/4);
                textView3.setLayoutParams(new AbsoluteLayout.LayoutParams(mainActivity
                        .getRealWidth(textView3), mainActivity
                        .getRealHeight(textView3), 0, 0));
            }else{
                JSONArray jsonArray=new JSONArray(jsonObject1.getString("gengxin"));
                if(jsonArray.length()==0){
                    TextView textView3=new TextView(mainActivity);
                    mainActivity.createText_3(textView3, "暂无更新", AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                            mainActivity.normalfontsize, Gravity.LEFT,
                            syCoustomscroll.content_liner, false, false);
                    textView3.setTextColor(this.getResources().getColor(
                            R.color.shenhuise_overlay));
                    textView3.setTranslationX(textView1.getTranslationX());
                    textView3.setTranslationY(textView1.getTranslationY()+textView1.getLayoutParams().height+mainActivity.textHeight/4);
                    textView3.setLayoutParams(new AbsoluteLayout.LayoutParams(mainActivity
                            .getRealWidth(textView3), mainActivity
                            .getRealHeight(textView3), 0, 0));
                }else{
                    for(int a=0;a<jsonArray.length();a++){
                        // Read before this entry is added, so the first entry anchors on the 更新说明
                        // heading and each later entry anchors on the one before it.
                        View vo=syCoustomscroll.content_liner.getChildAt(syCoustomscroll.content_liner.getChildCount()-1);
                        // Each array element is itself a JSON string holding createtime and
                        // neirong.
                        JSONObject getObj=new JSONObject(jsonArray.getString(a));

                        LinearLayout linearLayout=new LinearLayout(mainActivity);
                        linearLayout.setOrientation(LinearLayout.VERTICAL);
                        // Each update entry is a vertical column of full content width, holding
                        // its date over its text.
                        syCoustomscroll.content_liner.addView(linearLayout, mainActivity.mainw - mainActivity.bordertop * 2, AbsoluteLayout.LayoutParams.WRAP_CONTENT);
                        linearLayout.setTranslationY(vo.getTranslationY()+mainActivity.getRealHeight(vo)+mainActivity.textHeight/2);
                        linearLayout.setTranslationX(mainActivity.bordertop);

                        Date date = new Date();
                        date.setTime(Long
                                .parseLong(getObj.getString("createtime")));
                        String createtime = simpleDateFormat.format(date).toString();

                        //时间
                        TextView textView4= new TextView(mainActivity);
                        mainActivity.createText_3(textView4, createtime, AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                                mainActivity.normalfontsize, Gravity.LEFT,
                                linearLayout, false, false);

                        //内容
                        TextView textView5= new TextView(mainActivity);
                        // The text is given the column's width so that it can wrap inside the
                        // entry.
                        mainActivity.createText_3(textView5, getObj.getString("neirong"), linearLayout.getLayoutParams().width,
                                mainActivity.normalfontsize, Gravity.LEFT,
                                linearLayout, false, true);

                        textView4.setTextColor(this.getResources().getColor(
                                R.color.shenhuise_overlay));
                        textView5.setTextColor(this.getResources().getColor(
                                R.color.black));
                        // Fixing the column's height to its measured height lets the next entry
                        // and the 附件 heading stack below it correctly.
                        linearLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(linearLayout.getLayoutParams().width, mainActivity
                                .getRealHeight(linearLayout), 0, 0));
                    }

                }
            }

            // vo is the last view of the updates section, either the placeholder or the last
            // entry, and it anchors the 附件 heading one full text height below.
            View vo=syCoustomscroll.content_liner.getChildAt(syCoustomscroll.content_liner.getChildCount()-1);
            TextView fujianText = new TextView(mainActivity);
            mainActivity.createText_3(fujianText, "附件", AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                    mainActivity.bigfontsize, Gravity.LEFT,
                    syCoustomscroll.content_liner, true, false);
            fujianText.setTranslationX(mainActivity.bordertop);
            fujianText.setTranslationY(mainActivity.getRealHeight(vo)+(int)vo.getTranslationY() + mainActivity.textHeight);
            if(jsonObject1.has("fujian")){
                JSONArray fujians=new JSONArray(jsonObject1.getString("fujian"));
                if(fujians.length()==0){
                    TextView textView3=new TextView(mainActivity);
                    // 3 is the value of Gravity.LEFT.
                    mainActivity.createText_3(textView3, "暂无相关附件", AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                            mainActivity.normalfontsize, 3,
                            syCoustomscroll.content_liner, false, false);
                    textView3.setTextColor(this.getResources().getColor(
                            R.color.shenhuise_overlay));
                    textView3.setTranslationX(fujianText.getTranslationX());
                    textView3.setTranslationY(fujianText.getTranslationY()+mainActivity.getRealHeight(fujianText)+mainActivity.textHeight/4);
                    textView3.setLayoutParams(new AbsoluteLayout.LayoutParams(mainActivity
                            .getRealWidth(textView3), mainActivity
                            .getRealHeight(textView3), 0, 0));
                }else{
                    // Before any image is added, the last child is the 附件 heading, so the first
                    // row starts a quarter text height under it.
                    View vo1=syCoustomscroll.content_liner.getChildAt(syCoustomscroll.content_liner.getChildCount()-1);
                    float buttomy=vo1.getTranslationY() +mainActivity.getRealHeight(vo1) +  mainActivity.textHeight/4;

                    // Three equal columns with gaps of half a text height. For mainw 1080,
                    // bordertop 30 and textHeight 40: (1080 - 60 - 60) / 3 = 320.
                    int width=(mainActivity.mainw - mainActivity.bordertop * 2-mainActivity.textHeight/2*3)/3;
                    int index=0;//当前添加了第几个
                    for(int a=0;a<fujians.length();a++){
                        // After every third image a new row starts. Its top comes from the last
                        // image added (its y plus its layout height, which is width) plus a
                        // quarter text height, and index goes back to 0.
                        if(index%3==0&&index!=0){
                            vo1=syCoustomscroll.content_liner.getChildAt(syCoustomscroll.content_liner.getChildCount()-1);
                            buttomy=vo1.getTranslationY() +vo1.getLayoutParams().height+ mainActivity.textHeight/4;
                            index=0;
                        }

                        JSONObject getObj=new JSONObject(fujians.getString(a));

                        //创建View
                        ImageRequest imageView1 = new ImageRequest(mainActivity);
                        // Square cells whose side equals the column width.
                        syCoustomscroll.content_liner.addView(imageView1,width,width);

                        imageView1.readDH_Headerimg(getObj.getString("imgurl"));

                        imageView1.setTranslationY(buttomy);
                        // The x position steps by one column plus one gap. With the numbers above,
                        // the three columns sit at 30, 370 and 710.
                        imageView1.setTranslationX(mainActivity.bordertop+(mainActivity.textHeight/2+width)*index);

                        imageView1.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                // 跳转
                                Intent intent = new Intent(mainActivity,
                                        ZoomActivity.class);
                                // Every image opens ZoomActivity with the whole attachment array,
                                // not only the one that was tapped.
                                intent.putExtra("imgs", fujians.toString());
                                intent.putExtra("mime", "png");
                                intent.putExtra("type", "0");
                                mainActivity.startActivity(intent);

                            }
                        });

                        index++;//当前添加了第几个
                    }
                }

            }else{
                TextView textView3=new TextView(mainActivity);
                mainActivity.createText_3(textView3, "暂无相关附件", AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                        mainActivity.normalfontsize, 3,
                        syCoustomscroll.content_liner, false, false);
                textView3.setTextColor(this.getResources().getColor(
                        R.color.shenhuise_overlay));
                textView3.setTranslationX(fujianText.getTranslationX());
                textView3.setTranslationY(fujianText.getTranslationY()+mainActivity.getRealHeight(fujianText)+mainActivity.textHeight/4);
                textView3.setLayoutParams(new AbsoluteLayout.LayoutParams(mainActivity
                        .getRealWidth(textView3), mainActivity
                        .getRealHeight(textView3), 0, 0));
            }

            // The last child is now the final attachment image or the 暂无相关附件 text, and the next
            // heading is placed one text height below its layout height.
            vo=syCoustomscroll.content_liner.getChildAt(syCoustomscroll.content_liner.getChildCount()-1);
            //模友交流
            TextView mingtnText = new TextView(mainActivity);
            mainActivity.createText_3(mingtnText, "模友交流", AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                    mainActivity.bigfontsize, Gravity.CENTER,
                    syCoustomscroll.content_liner, true, false);
            // This heading is indented by one text height rather than by bordertop like the other
            // sections.
            mingtnText.setTranslationX(mainActivity.textHeight);
            mingtnText.setTranslationY(vo.getTranslationY()+vo.getLayoutParams().height+mainActivity.textHeight);
            //分割线
            View view=new View(mainActivity);
            // A full-width divider one pixel high, placed one text height below the heading, which
            // ends the introduction section.
            syCoustomscroll.content_liner.addView(view, mainActivity.mainw,1);
            view.setBackgroundColor(this.getResources().getColor(
                    R.color.qianhuise_overlay));
            view.setTranslationY(mingtnText.getTranslationY()
                    + mainActivity.getRealHeight(mingtnText ) + mainActivity.textHeight);
            // Recorded after the divider, so paneIndex counts all views of the introduction
            // section.
            paneIndex = syCoustomscroll.content_liner.getChildCount();

            // 获取留言列表
            this.httprequest();


        }else{
            // On a non-true code the message field is shown as an error and no introduction views
            // are added.
            mainActivity.showError(jsonObject.getString("message"));
        }
        //停止刷新
        syCoustomscroll.endrequest(0,syCoustomscroll.xiala_view.getLayoutParams().height);
    }

    /**
     * Requests the comment page for the same createtime, sent here as ids, from dir + JLCY, with
     * GetLiuYan named as the handler; errors building the request are only logged.
     */
    public void httprequest(){
        try {
            JSONObject jsonObject = new JSONObject();
            // The user's phone is included, so the request depends on mainActivity.userphone.
            jsonObject.put("phone", mainActivity.userphone);
            jsonObject.put("ids", chaXunSubView.chaxunjson.getString("createtime"));
            jsonObject.put("page", page + "");
            SY_zhuyemessage zyMessage = new SY_zhuyemessage(mainActivity,
                    mainActivity.dir + mainActivity.JLCY, jsonObject, this,
                    "GetLiuYan", "post");
            android.os.Message message = new android.os.Message();
            zyMessage.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // 获取留言
    public void GetLiuYan(String str) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            // Every outcome, whether success, failure or an exception, ends with either showNone
            // or endrequest, so the scroll's loading state is always closed.
            if (jsonObject.getString("code").equals("true")) {
                // 获取数据
                JSONObject json = new JSONObject(jsonObject.getString("message"));
                // During a pull-to-refresh, the existing entries are torn down and removed from
                // content_liner beyond paneIndex before the new page is added, so the introduction
                // is kept.
                if (syCoustomscroll.shuaxin == true) {
                    for (int a = 0; a < movieViews.size(); a++) {
                        movieViews.get(a).removeSubMovie();
                    }
                    movieViews.clear();
                    mainActivity.DeleteAll(syCoustomscroll.content_liner, paneIndex);
                }
                // 装载指定范围内动态
                JSONArray array = new JSONArray(json.getString("arr"));
                if (array.length() > 0) {// 还有数据
                    for (int a = 0; a < array.length(); a++) {
                        // 获取要添加的下则上面的vo
                        View vo = syCoustomscroll.content_liner
                                .getChildAt(syCoustomscroll.content_liner.getChildCount() - 1);
                        JSONObject jsonObject2 = new JSONObject(array.getString(a));
                        SY_coustombtn coustombtn = new SY_coustombtn(
                                mainActivity);
                        syCoustomscroll.content_liner.addView(coustombtn,
                                mainActivity.mainw,
                                AbsoluteLayout.LayoutParams.WRAP_CONTENT);
                        coustombtn
                                .setTranslationY((float) (vo
                                        .getTranslationY()
                                        + vo.getLayoutParams().height + mainActivity.textHeight));
                        // Passing this pane lets the entry build its own content; only after that
                        // can its last child be read for the height.
                        coustombtn.createPinLunSubView(jsonObject2, this,false);
                        movieViews.add(coustombtn);
                        View vo2 = coustombtn.getChildAt(coustombtn.getChildCount() - 1);
                        // The entry's height is set to the bottom of its last inner child, its y
                        // plus its height, so the next entry can stack below it.
                        coustombtn
                                .setLayoutParams(new AbsoluteLayout.LayoutParams(
                                        coustombtn.getLayoutParams().width,
                                        vo2.getLayoutParams().height
                                                + (int) vo2.getTranslationY(),
                                        0, 0));
                    }
                    // 结束滚动头部可拖动
                    if (syCoustomscroll.getScrollY() < syCoustomscroll.xiala_view.getLayoutParams().height) {
                        syCoustomscroll.endrequest(0,
                                syCoustomscroll.xiala_view.getLayoutParams().height);
                    } else {
                        if (syCoustomscroll.shuaxin == false) {
                            syCoustomscroll.endrequest(0, syCoustomscroll.getScrollY() + mainActivity.textHeight * 2);
                        } else {
                            syCoustomscroll.endrequest(0, syCoustomscroll.getScrollY());
                        }
                    }
                } else {// 没有数据
                    // The child count is still paneIndex only when no comment view is present, so
                    // the placeholder appears once and is not added again when later pages come
                    // back empty.
                    if (syCoustomscroll.content_liner.getChildCount() == paneIndex) {// 从没有装载过动态
                        // 获取要添加的下则上面的vo
                        View vo = syCoustomscroll.content_liner.getChildAt(syCoustomscroll.content_liner.getChildCount() - 1);
                        // 该范围内无动态
                        TextView none_item = new TextView(mainActivity);
                        mainActivity.createText_3(none_item, "来也匆匆，去也空空...",
                                AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                                mainActivity.normalfontsize, Gravity.CENTER, syCoustomscroll.content_liner, false, false);
                        none_item.setTextColor(this.getResources().getColor(R.color.qianhuise_overlay));
                        none_item.setTranslationX(mainActivity.textHeight);
                        // The placeholder is placed half a text height below the divider, which is
                        // the last child at this point.
                        none_item.setTranslationY((float) (vo.getTranslationY()+ mainActivity.textHeight/2));
                        none_item.setLayoutParams(new AbsoluteLayout.LayoutParams(mainActivity.getRealWidth(none_item), mainActivity
                                .getRealHeight(none_item), 0, 0));
                    }
                    // With no data while loading more, showNone is called; during a refresh, the
                    // scroll instead returns to the header height.
                    if (syCoustomscroll.shuaxin == false) {
                        syCoustomscroll.showNone();
                    } else {
                        syCoustomscroll.endrequest(0,syCoustomscroll.xiala_view.getLayoutParams().height);
                    }

                }
            } else {// 失败
                if (syCoustomscroll.shuaxin == false) {
                    syCoustomscroll.showNone();
                } else {
                    syCoustomscroll.endrequest(0, syCoustomscroll.xiala_view.getLayoutParams().height);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (syCoustomscroll.shuaxin == false) {
                syCoustomscroll.showNone();
            } else {
                syCoustomscroll.endrequest(0, syCoustomscroll.xiala_view.getLayoutParams().height);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch that reaches the pane itself.
        return true;
    }
}
