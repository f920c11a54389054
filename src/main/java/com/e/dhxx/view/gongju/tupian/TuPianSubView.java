/*
 * Builds a tabbed picture list for one tool item, with a header, a row of type tabs, a sliding
 * indicator strip under them, and a horizontal pager holding one scroll list per type.
 * createComponent posts the item's createtime and names getGongjuLeiXingById as the handler for
 * the reply. That handler builds the tabs and pages, then selects the first tab. chooseTitle moves
 * the indicator and, when not triggered by a tap, records the type and calls httprequest for an
 * empty page. getDataByLeiXingAnsId lays the returned pictures out three per row. Shared fields
 * carry the selected tab and type from selection to request to response.
 */
package com.e.dhxx.view.gongju.tupian;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.http.SY_zhuyemessage;
import com.e.dhxx.scroll.HORIZONTALScrollView;
import com.e.dhxx.scroll.SY_coustombtn;
import com.e.dhxx.scroll.SY_coustomscroll;
import com.e.dhxx.scroll.SY_previewscroll;
import com.e.dhxx.scroll.ScrollViewListener_2;
import com.e.dhxx.view.UpView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 图纸的子页面
 */
public class TuPianSubView extends AbsoluteLayout implements View.OnTouchListener {
    private MainActivity mainActivity;
    private UpView upView;
    private JSONObject tupianjs;
    private HORIZONTALScrollView horizontalScrollView;
    private HORIZONTALScrollView bk_horizontalScrollView;
    public LinearLayout h_linear;
    private FrameLayout bkView;
    public LinearLayout h_linear1;
    private SY_previewscroll sy_previewscroll;
    /**
     * Type name of the selected tab, sent as leixing; chooseTitle sets it from the tab's text.
     */
    private String leixing = "";
    /**
     * Index of the selected tab, parsed from the tab view's tag; it also indexes the pager's
     * scroll_arr.
     */
    private int tag = 0;
    /**
     * Copies of tag and leixing taken when a request is sent, so the reply is matched to the tab
     * that asked for it.
     */
    private int requestTag = 0;
    private String requestLeixing = "";
    /**
     * Page number sent with each data request; chooseTitle resets it to 1 before a tab's first
     * load.
     */
    public int page = 1;
    private String ids;

    public TuPianSubView(MainActivity mainActivity) {
        super(mainActivity);
        this.mainActivity = mainActivity;
        this.setBackgroundColor(getResources().getColor(R.color.white_overlay));
        // onTouch returns true, so touches on this layout are consumed here instead of reaching
        // views behind it.
        this.setOnTouchListener(this);
    }

    public void createComponent(JSONObject tupianjs) {
        try {

            upView = new UpView(mainActivity);
            // The header is two text heights tall; its layout height later serves as the top
            // offset of the tab strip.
            this.addView(upView, mainActivity.mainw, mainActivity.textHeight * 2);
            upView.createComponent(tupianjs.getString("title"), TuPianSubView.this);
            JSONObject sendmessages = new JSONObject();
            // The item's createtime acts as its id: it is sent as createtime here and as ids in
            // httprequest.
            ids = tupianjs.getString("createtime");
            sendmessages.put("createtime", ids);

            this.tupianjs = tupianjs;
            SY_zhuyemessage gongjutu = new SY_zhuyemessage(mainActivity, mainActivity.dir + mainActivity.JLCYGONGJU, sendmessages, this, "getGongjuLeiXingById", "post");
            Message msg = new Message();
            gongjutu.sendMessage(msg);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getGongjuLeiXingById(String data) throws Exception {
        JSONObject dataJaon = new JSONObject(data);

        // code is compared as the string "true"; any other value shows message as an error.
        if (dataJaon.getString("code").equals("true")) {
            final JSONArray arrs = new JSONArray(dataJaon.getString("message"));

            ArrayList<String> names = new ArrayList<>();

            for (int i = 0; i < arrs.length(); i++) {
                names.add(arrs.getString(i));
            }
            // No types: only the header stays, as the pager needs a first tab.
            if (names.isEmpty()) {
                return;
            }

            //添加水平滚动的scroll
            horizontalScrollView = new HORIZONTALScrollView(mainActivity);
            this.addView(horizontalScrollView, new AbsoluteLayout.LayoutParams(mainActivity.mainw, LayoutParams.WRAP_CONTENT, 0, 0));
            horizontalScrollView.setTranslationY(upView.getLayoutParams().height);

            h_linear = new LinearLayout(mainActivity);
            h_linear.setOrientation(LinearLayout.HORIZONTAL);

            horizontalScrollView.addView(h_linear, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            // Keeps the indicator strip scrolled in step with the tab strip; both rows have one
            // mainw/4 cell per type, so equal x offsets line up.
            horizontalScrollView.setScrollViewListener(new ScrollViewListener_2() {
                @Override
                public void onScrollChanged(HORIZONTALScrollView scrollView, int x, int y, int oldx, int oldy) {
                    bk_horizontalScrollView.smoothScrollTo(x, 0);
                }
            });

            sy_previewscroll = new SY_previewscroll(mainActivity);

            for (int i = 0; i < names.size(); i++) {
                TextView textView = new TextView(mainActivity);

                mainActivity.createText_3(textView, names.get(i), LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize, Gravity.CENTER, h_linear, false, false);
                // Each tab is a quarter of the screen wide, so four fit per screen; its height is
                // 1.3 times the measured text height.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mainActivity.mainw / 4, (int) (1.3 * mainActivity.getRealHeight(textView)));
                textView.setLayoutParams(layoutParams);
                textView.setTextColor(getResources().getColor(R.color.heisecolor));
                if (i == 0) {
                    textView.setTextColor(getResources().getColor(R.color.qianlan_overlay));
                }
                // The tag holds the tab index as a string; chooseTitle parses it back to pick the
                // page and the indicator position.
                textView.setTag(i + "");
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chooseTitle((TextView) v,true);

                    }
                });
                // Tabs and pages share indexes: button_arr[i] pairs with scroll_arr[i], built
                // below.
                sy_previewscroll.button_arr.add(textView);
            }


            //下边添加了一个水平的scroll
            bk_horizontalScrollView = new HORIZONTALScrollView(mainActivity);
            this.addView(bk_horizontalScrollView, new AbsoluteLayout.LayoutParams(mainActivity.mainw, LayoutParams.WRAP_CONTENT, 0, 0));
            bk_horizontalScrollView.setTranslationY(upView.getLayoutParams().height);


            h_linear1 = new LinearLayout(mainActivity);
            h_linear1.setOrientation(LinearLayout.HORIZONTAL);
            bk_horizontalScrollView.addView(h_linear1, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            bkView = new FrameLayout(mainActivity);
            bkView.setBackgroundColor(getResources().getColor(R.color.qianlan_overlay));
            // The indicator is one tab wide and starts in the first cell; chooseTitle slides it
            // with translationX.
            h_linear1.addView(bkView, new LinearLayout.LayoutParams(mainActivity.mainw / 4, mainActivity.textHeight / 8));
            // Places the indicator strip directly under the tab strip, using the tab strip's
            // offset plus its measured height.
            bk_horizontalScrollView.setTranslationY(mainActivity.getRealHeight(horizontalScrollView) + horizontalScrollView.getTranslationY());

            // Spacers for the remaining tabs give the lower strip the same width as the tab row,
            // so it can scroll as far; 6 types give 1 indicator plus 5 spacers.
            for (int i = 1; i < names.size(); i++) {
                View emptyView = new View(mainActivity);
                h_linear1.addView(emptyView, new LinearLayout.LayoutParams(mainActivity.mainw / 4, mainActivity.textHeight / 4));
            }

            //添加可移动的view
            View moveView = new View(mainActivity);
            // Half the indicator's width and centered: for width w the x offset is w/4.
            bkView.addView(moveView, bkView.getLayoutParams().width / 2, bkView.getLayoutParams().height);
            moveView.setTranslationX((bkView.getLayoutParams().width - moveView.getLayoutParams().width) / 2);
            moveView.setBackgroundColor(getResources().getColor(R.color.transparent));


            //添加可以滑动的view
            this.addView(sy_previewscroll, new AbsoluteLayout.LayoutParams(mainActivity.mainw, getLayoutParams().height - (int) horizontalScrollView.getTranslationY() - mainActivity.getRealHeight(horizontalScrollView), 0, 0));
            sy_previewscroll.setTranslationY(bk_horizontalScrollView.getTranslationY() + mainActivity.getRealHeight(bk_horizontalScrollView));

            for (int i = 0; i < names.size(); i++) {
                SY_coustomscroll coustomscroll = new SY_coustomscroll(mainActivity, 0, this);


                sy_previewscroll.scroll_arr.add(coustomscroll);

                // The first and last pages each add an extra SY_coustomscroll to scroll_subarr;
                // with a single type both branches run for that one page, so two are added either
                // way.
                if (i == 0) {
                    //添加2个辅助scroll
                    SY_coustomscroll subscroll = new SY_coustomscroll(mainActivity, 0, this);
                    sy_previewscroll.scroll_subarr.add(subscroll);

                    coustomscroll.setTag(i + "");
                }
                if (i == names.size() - 1) {
                    //添加2个辅助scroll
                    SY_coustomscroll subscroll = new SY_coustomscroll(mainActivity, 0, this);
                    sy_previewscroll.scroll_subarr.add(subscroll);
                    coustomscroll.setTag(i + "");
                }
            }

            sy_previewscroll.type = 2;
            sy_previewscroll.supview = this;
            sy_previewscroll.bkView = bkView;
            sy_previewscroll.createComponent();
            // Selecting the first tab with isclick false triggers its data load through
            // httprequest.
            chooseTitle((TextView) sy_previewscroll.button_arr.get(0),false);



        } else {
            mainActivity.showError(dataJaon.getString("message"));
        }
    }

    public void getDataByLeiXingAnsId(String data) throws Exception {
        // The response goes into the tab that was selected when the request was sent and is read
        // under the leixing key sent with it.
        SY_coustomscroll custom_scroll = (SY_coustomscroll) sy_previewscroll.scroll_arr.get(requestTag);
        JSONObject dataJson = new JSONObject(data);
        if(dataJson.getString("code").equals("true")){
            // On refresh the list is cleared through DeleteAll first; otherwise new items are
            // appended below the existing ones.
            if(custom_scroll.shuaxin){
                mainActivity.DeleteAll(custom_scroll.content_liner,1);
            }
            JSONObject dataJson_2=new JSONObject(dataJson.getString("message"));
            JSONObject dataJson_3=new JSONObject(dataJson_2.getString("infos"));

           // Items are read from message.infos under the type name that was sent.
           JSONArray datarr=new JSONArray(dataJson_3.getString(requestLeixing));

            // Cell side for a three-column grid: with mainw 1080, textHeight 100 and bordertop 30
            // it is (1080-150-60)/3 = 290.
            int msize=(mainActivity.mainw-mainActivity.textHeight/2*3-mainActivity.bordertop*2)/3;
            int line=0;
            float driftheight = 0;
            for (int i=0;i<datarr.length();i++){
                JSONObject obj=new JSONObject(datarr.getString(i));
                int crow=line%3;
                // At each row start the top comes from the current last child: its translationY
                // plus its height plus half a text height. Every call starts at column 0, so a
                // page appended after a partial row begins on a new row.
                if(line%3==0){
                    View currentlastView=custom_scroll.content_liner.getChildAt( custom_scroll.content_liner.getChildCount()-1);
                    driftheight=currentlastView.getLayoutParams().height+(mainActivity.textHeight/2)+currentlastView.getTranslationY();
                }

                SY_coustombtn custom_btn= new SY_coustombtn(mainActivity);
                custom_scroll.content_liner.addView(custom_btn,msize,msize);

                obj.put("maintitle",this.tupianjs.getString("title"));
                // index is the position within this reply, not within the whole list.
                obj.put("index",""+i);
                custom_btn.createUpImgDownlabel_forgongjutu(obj,msize,this);
                custom_btn.setTranslationY(driftheight);
                // The x offset is bordertop + column*(msize + textHeight/2); with the numbers
                // above the columns sit at 30, 370 and 710.
                custom_btn.setTranslationX(mainActivity.bordertop+crow*(custom_btn.getLayoutParams().width+mainActivity.textHeight/2));
                custom_btn.setBackgroundColor(getResources().getColor(R.color.qianhuise_overlay));
                line++;
                // line counts 0 to 2 within a row and wraps to 0 after the third item.
                if(line!=0&&line%3==0){
                    line=0;
                }
            }
            // If the list is scrolled less than the pull-down view's height, endrequest gets that
            // height. Otherwise it gets the current scroll position, plus two text heights when
            // the load is not a refresh.
            if(custom_scroll.getScrollY()<custom_scroll.xiala_view.getLayoutParams().height) {
                custom_scroll. endrequest(0, custom_scroll.xiala_view.getLayoutParams().height);
            }else{
                if(!custom_scroll.shuaxin){
                    custom_scroll.endrequest(0,custom_scroll.getScrollY()+mainActivity.textHeight*2);
                }else{
                    custom_scroll.endrequest(0,custom_scroll.getScrollY());
                }

            }
         }else{

            // On failure a non-refresh load shows the empty state, while a refresh just ends at
            // the current position.
            if(!custom_scroll.shuaxin){
            custom_scroll.showNone();
            }else{
            custom_scroll.endrequest(0,custom_scroll.getScrollY());
            }
        }
        // Moves the indicator strip to the end of this layout's child order, so it draws above the
        // pager.
        bk_horizontalScrollView.bringToFront();
    }

    public void httprequest(){
        try{
            JSONObject sendmessages = new JSONObject();
            sendmessages.put("ids", ids);
            sendmessages.put("leixing", leixing);
            sendmessages.put("page", page+"");
            // Snapshot the tab and type now, because chooseTitle may change tag and leixing before
            // the reply arrives.
            requestTag = tag;
            requestLeixing = leixing;
            SY_zhuyemessage gongjutu = new SY_zhuyemessage(mainActivity, mainActivity.dir + mainActivity.JLCYGONGJU, sendmessages, this, "getDataByLeiXingAnsId", "post");
            Message msg = new Message();
            gongjutu.sendMessage(msg);

        }catch(Exception e){
            e.printStackTrace();
        }

    }


    public void chooseTitle(final TextView forbutton,boolean isclick){

        for(int i=0;i<h_linear.getChildCount();i++){
            TextView currenttitle= (TextView)h_linear.getChildAt(i);
            currenttitle.setTextColor(getResources().getColor(R.color.heisecolor));
        }
        forbutton.setTextColor(getResources().getColor(R.color.qianlan_overlay));

        AnimatorSet animSet=new AnimatorSet();
        tag=Integer.parseInt(forbutton.getTag().toString());
        // Slides the indicator one tab width per index over 200 ms; for example, tag 2 with 270 px
        // tabs ends at 540.
        ObjectAnimator animator=ObjectAnimator.ofFloat(bkView,"translationX",bkView.getTranslationX(),tag*(bkView.getLayoutParams().width));
        animator.setDuration(200);
        animSet.play(animator);

        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A tap hands the index to the pager and moves it; the data load below runs only
                // when isclick is false.
                if(isclick) {
                    sy_previewscroll.setMoveInfo(Integer.parseInt(forbutton.getTag().toString()));
                    sy_previewscroll.moveleft();
                }else{
                    // tag/4 is the screen of four tabs that holds this tab, and both strips scroll
                    // by whole widths; tag 5 scrolls to one mainw.
                    int index = tag/4;
                    horizontalScrollView.smoothScrollTo(index*horizontalScrollView.getLayoutParams().width,0);
                    bk_horizontalScrollView.smoothScrollTo(index*horizontalScrollView.getLayoutParams().width,0);

                    SY_coustomscroll custom_scroll = (SY_coustomscroll)sy_previewscroll.scroll_arr.get(tag);

                    // The tab's visible label is what gets sent as the type.
                    leixing = forbutton.getText().toString();
                    custom_scroll.shuaxin=true;

                    // Data is fetched only when the list holds just its single initial child, so a
                    // tab with loaded items keeps them.
                    if(custom_scroll.content_liner.getChildCount()==1){
                        page = 1;
                        httprequest();
                    }

                }


            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animSet.start();

    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
