/*
 * A full-screen page with four tabs; each tab's label decides which server method is requested,
 * and a builder class renders the reply into the matching SY_coustomscroll page. createComponent
 * builds the header, the tab strip, an indicator strip and the SY_previewscroll pager, then
 * selects the first tab. chooseTitle slides the indicator and either pages the pager or calls
 * onClick. onClick chooses the method name, and httprequest posts it. The Get* handlers route each
 * reply by the current tag, and canclick blocks tab taps until one of them runs.
 */
package com.e.dhxx.view.wode.shoucang;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.http.SY_zhuyemessage;
import com.e.dhxx.scroll.HORIZONTALScrollView;
import com.e.dhxx.scroll.SY_coustomscroll;
import com.e.dhxx.scroll.SY_previewscroll;
import com.e.dhxx.scroll.ScrollViewListener_2;
import com.e.dhxx.view.UpView;

import java.util.ArrayList;

import org.json.JSONObject;

public class ShouCangView extends AbsoluteLayout implements View.OnTouchListener,View.OnClickListener {
    private MainActivity mainActivity;
    private UpView upView;
    private HORIZONTALScrollView horizontalScrollView,bk_horizontalScrollView;
    public LinearLayout h_linear,h_linear1;
    public SY_previewscroll sy_previewscroll;
    private FrameLayout bkView;
    /**
     * Index of the selected tab, parsed from the tab's string tag; it chooses the page in
     * scroll_arr used by onClick and the Get* handlers.
     */
    public int tag = 0;
    public int page = 1;
    /**
     * Server method name; httprequest does nothing while it is empty, which holds until a tab
     * label matches in onClick.
     */
    private String method = "";
    public ShouCangView(MainActivity mainActivity){
        super(mainActivity);
        this.mainActivity = mainActivity;
        // onTouch returns true, so this view consumes every touch that reaches it instead of
        // letting it fall through.
        this.setOnTouchListener(this);
        this.setBackgroundColor(getResources().getColor(R.color.white_overlay));
    }
    /**
     * Despite the name, true means tab taps are ignored: a tap sets it, and each Get* reply
     * handler clears it.
     */
    private boolean canclick = false;
    /**
     * Must run after this view has layout params, because the pager height reads
     * this.getLayoutParams().height.
     */
    public void createComponent(){
        upView = new UpView(mainActivity);
        this.addView(upView,mainActivity.mainw,(int) (mainActivity.textHeight*2.2));
        upView.createComponent("我的收藏",this);

        ArrayList<String> arr = new ArrayList<>();
        arr.add("画栖");
        arr.add("课程");
        arr.add("视频");
        arr.add("知识库");

        horizontalScrollView = new HORIZONTALScrollView(mainActivity);
        this.addView(horizontalScrollView,new LayoutParams(mainActivity.mainw,RelativeLayout.LayoutParams.WRAP_CONTENT,0,0));
        horizontalScrollView.setTranslationY(upView.getLayoutParams().height);
        h_linear = new LinearLayout(mainActivity);
        h_linear.setOrientation(LinearLayout.HORIZONTAL);
        horizontalScrollView.addView(h_linear,RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Keeps the indicator strip horizontally in step with the tab strip.
        horizontalScrollView.setScrollViewListener(new ScrollViewListener_2() {
            @Override
            public void onScrollChanged(HORIZONTALScrollView scrollView, int x, int y, int oldx, int oldy) {
                bk_horizontalScrollView.smoothScrollTo(x,0);
            }
        });

        sy_previewscroll = new SY_previewscroll(mainActivity);

        for (int i = 0; i < arr.size(); i++) {
            TextView btn = new TextView(mainActivity);
            mainActivity.createText_3(btn,arr.get(i),RelativeLayout.LayoutParams.WRAP_CONTENT,mainActivity.bigfontsize, Gravity.CENTER,h_linear,false,false);
            // Each tab takes a quarter of the screen width, so the four tabs fill one screen; the
            // height is 1.3 times getRealHeight(btn).
            btn.setLayoutParams(new LinearLayout.LayoutParams(mainActivity.mainw/4, (int) (mainActivity.getRealHeight(btn)*1.3)));
            btn.setTextColor(getResources().getColor(R.color.heisecolor));
            if (i==0)
                btn.setTextColor(getResources().getColor(R.color.qianlan_overlay));
            // The tag string is the tab index, which chooseTitle parses back into tag.
            btn.setTag(i+"");
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {//点击顶部的标题
                    if (canclick)
                        return;
                    chooseTitle((TextView)view,true);
                    canclick = true;
                }
            });
            sy_previewscroll.button_arr.add(btn);
        }


        bk_horizontalScrollView = new HORIZONTALScrollView(mainActivity);
        this.addView(bk_horizontalScrollView,new LayoutParams(mainActivity.mainw,RelativeLayout.LayoutParams.WRAP_CONTENT,0,0));
        h_linear1 = new LinearLayout(mainActivity);
        h_linear1.setOrientation(LinearLayout.HORIZONTAL);
        bk_horizontalScrollView.addView(h_linear1,RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);

        bkView = new FrameLayout(mainActivity);
        bkView.setBackgroundColor(getResources().getColor(R.color.transparent));
        // The moving indicator cell is one tab wide; the three spacer views added below fill the
        // other slots so this strip matches the tab strip's width.
        h_linear1.addView(bkView,new LinearLayout.LayoutParams(mainActivity.mainw/4,mainActivity.textHeight/8));
        bk_horizontalScrollView.setTranslationY(mainActivity.getRealHeight(horizontalScrollView)+horizontalScrollView.getTranslationY());

        for (int i = 1; i < arr.size(); i++) {
            View v = new View(mainActivity);
            h_linear1.addView(v,new LinearLayout.LayoutParams(mainActivity.mainw/4,mainActivity.textHeight/4));
        }
        View bkColor = new View(mainActivity);
        bkView.addView(bkColor,bkView.getLayoutParams().width/2,bkView.getLayoutParams().height);
        // Centres the half-width coloured bar in its cell; e.g. a cell 270 wide with a bar 135
        // wide gives offset 67.
        bkColor.setTranslationX((bkView.getLayoutParams().width - bkColor.getLayoutParams().width)/2);
        bkColor.setBackgroundColor(getResources().getColor(R.color.qianlan_overlay));
        // The pager gets the height left below the indicator strip, minus a textHeight/2 gap.
        this.addView(sy_previewscroll,new LayoutParams(mainActivity.mainw,
                this.getLayoutParams().height - (int)bk_horizontalScrollView.getTranslationY() - bkView.getLayoutParams().height - mainActivity.textHeight / 2,0,0));
        sy_previewscroll.setTranslationY(bk_horizontalScrollView.getTranslationY() + bkView.getLayoutParams().height + mainActivity.textHeight / 2);
        // One SY_coustomscroll per tab; the first and last tabs also get an entry in
        // scroll_subarr, and only those two scrolls receive a string tag.
        for (int i = 0; i < arr.size(); i++) {
            SY_coustomscroll scroll = new SY_coustomscroll(mainActivity,0,this);
            sy_previewscroll.scroll_arr.add(scroll);
            if (i == 0) {
                SY_coustomscroll subScroll = new SY_coustomscroll(mainActivity,0,this);
                sy_previewscroll.scroll_subarr.add(subScroll);
                scroll.setTag(i + "");
            }
            if (i == arr.size() - 1) {
                SY_coustomscroll subScroll = new SY_coustomscroll(mainActivity,0,this);
                sy_previewscroll.scroll_subarr.add(subScroll);
                scroll.setTag(i + "");
            }
        }
        sy_previewscroll.type = 2;
        sy_previewscroll.supview = this;
        sy_previewscroll.bkView = bkView;
        sy_previewscroll.createComponent();

        // Initial selection without paging: the animation end handler calls onClick, which sends
        // the first request.
        chooseTitle((TextView)sy_previewscroll.button_arr.get(0),false);
    }
    //点击上面的title翻页
    public void chooseTitle(TextView sender,final boolean jumpToPage){
        // Every child of h_linear is cast to TextView, so only tab labels may be added to that
        // strip.
        for (int i = 0; i < h_linear.getChildCount(); i++) {
            ((TextView)h_linear.getChildAt(i)).setTextColor(getResources().getColor(R.color.heisecolor));
        }
        sender.setTextColor(getResources().getColor(R.color.qianlan_overlay));

        AnimatorSet animatorSet = new AnimatorSet();
        // tag is updated before the animation starts, so onClick and the Get* handlers already see
        // the new index.
        tag = Integer.parseInt(sender.getTag().toString());
        //横条平移
        ObjectAnimator v1 = ObjectAnimator.ofFloat(bkView, "translationX", bkView.getTranslationX(), tag*bkView.getLayoutParams().width);
        // The indicator moves to tag times its width; with mainw 1080, tab 2 ends at translationX
        // 540 after 200 ms.
        v1.setDuration(200);
        animatorSet.play(v1);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A tap hands the index to sy_previewscroll through setMoveInfo and moveleft; this
                // branch does not call onClick itself.
                if (jumpToPage) {
                    sy_previewscroll.setMoveInfo(Integer.parseInt(sender.getTag().toString()));
                    sy_previewscroll.moveleft();
                }else{
                    // With four tabs of mainw/4 each, tag/4 is always 0, so both strips scroll
                    // back to the start.
                    int i =tag/4;
                    horizontalScrollView.smoothScrollTo(i*horizontalScrollView.getLayoutParams().width,0);
                    bk_horizontalScrollView.smoothScrollTo(i*horizontalScrollView.getLayoutParams().width,0);

                    // Loads the tab's data directly, since this path does no paging.
                    onClick((View) sender);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.start();
    }


    /**
     * Each Get* handler re-enables tab taps, takes the scroll page at tag as it stands when the
     * reply arrives, and hands the raw reply to its builder; the names match the method strings
     * set in onClick.
     */
    public void GetShiPingShouCang(String data)throws Exception{
        canclick = false;
        SY_coustomscroll scrollarr = ((SY_coustomscroll)sy_previewscroll.scroll_arr.get(tag));
        ShiPingShouCangClass shiPingShouCangClass =new ShiPingShouCangClass(mainActivity);
        shiPingShouCangClass.createData(data,scrollarr,this);
    }
    public void GetKeChenShouCang(String data)throws Exception{
        canclick = false;
        SY_coustomscroll scrollarr = ((SY_coustomscroll)sy_previewscroll.scroll_arr.get(tag));
        KechengShouCangClass kechengShouCangClass =new KechengShouCangClass(mainActivity);
        kechengShouCangClass.createData(data,scrollarr,this);
    }
    public void GetZhiShiKuShouCang(String data)throws Exception{
        canclick = false;
        SY_coustomscroll scrollarr = ((SY_coustomscroll)sy_previewscroll.scroll_arr.get(tag));
        ZhiShiKuShouCangClass zhiShiKuShouCangClass =new ZhiShiKuShouCangClass(mainActivity);
        zhiShiKuShouCangClass.createData(data,scrollarr,this);
    }
    public void GetGongJuShouCang(String data)throws Exception{
        canclick = false;
        SY_coustomscroll scrollarr = ((SY_coustomscroll)sy_previewscroll.scroll_arr.get(tag));
        GongJuChouCangClass gongJuChouCangClass =new GongJuChouCangClass(mainActivity);
        gongJuChouCangClass.createData(data,scrollarr,this);
    }

    public void httprequest() {//标题为 画栖时传 method = GetGongJuShouCang
        if (method.equals(""))
            return;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone",mainActivity.userphone);
            jsonObject.put("page", ""+page);
            // Posts phone and page (page as a string) to mainActivity.dir + JLCY, passing this
            // view and the method name; errors while building the request are only printed.
            SY_zhuyemessage zhuyemessage = new SY_zhuyemessage(mainActivity, mainActivity.dir + mainActivity.JLCY, jsonObject, this, method, "post");
            Message msg = new Message();
            zhuyemessage.sendMessage(msg);
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    @Override
    public void onClick(View view) {
        page = 1;
        ((SY_coustomscroll)sy_previewscroll.scroll_arr.get(tag)).shuaxin = true;
        TextView temp = (TextView)view;
        // A label matching none of the four texts leaves the previous method in place.
        if (temp.getText().toString().equals("画栖"))
            method = "GetGongJuShouCang";
        if (temp.getText().toString().equals("视频"))
            method = "GetShiPingShouCang";
        if (temp.getText().toString().equals("课程"))
            method = "GetKeChenShouCang";
        if (temp.getText().toString().equals("知识库"))
            method = "GetZhiShiKuShouCang";
        httprequest();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
