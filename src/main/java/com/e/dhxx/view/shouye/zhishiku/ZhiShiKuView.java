/*
 * Shows a paged list built from a POST request. createComponent lays out a header and a scroll
 * area, then calls httprequest, which posts page and suoshu and passes "GetZhiShiKu" as the method
 * to receive the reply. GetZhiShiKu parses the reply and clears old rows when
 * syCoustomscroll.shuaxin is set. It then appends one SY_coustombtn per array entry and ends the
 * scroll's request state at a position chosen from the scroll offset. page and suoshu are public,
 * so callers set them before httprequest for the next request to carry them.
 */
package com.e.dhxx.view.shouye.zhishiku;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.http.SY_zhuyemessage;
import com.e.dhxx.scroll.SY_coustombtn;
import com.e.dhxx.scroll.SY_coustomscroll;
import com.e.dhxx.view.UpView;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZhiShiKuView extends AbsoluteLayout implements View.OnTouchListener {
    private SY_coustomscroll syCoustomscroll;
    private MainActivity mainActivity;
    private UpView upView;
    public String suoshu = "";
    /**
     * Sent as a decimal string, e.g. page 2 becomes "2".
     */
    public int page = 1;
    public ZhiShiKuView(MainActivity mainActivity) {
        super(mainActivity);
        this.mainActivity = mainActivity;
        setOnTouchListener(this);
        setBackgroundColor(getResources().getColor(R.color.white_overlay));
    }

    public void createComponent() {
        upView = new UpView(mainActivity);
        addView(upView, mainActivity.mainw, (int) (mainActivity.textHeight * 2.2));
        upView.createComponent("知识库", this);

        syCoustomscroll = new SY_coustomscroll(mainActivity, 0, this);
        // The scroll area is inset by bordertop on each side and fills the height under the
        // header. E.g. mainw 1080, bordertop 30 and textHeight 50 give 1020 px wide, under a
        // header 110 px tall.
        addView(syCoustomscroll, mainActivity.mainw -mainActivity.bordertop*2, mainActivity.mainh - upView.getLayoutParams().height);
        syCoustomscroll.createComponent(this,false);
        syCoustomscroll.setTranslationY(upView.getLayoutParams().height);
        syCoustomscroll.setTranslationX(mainActivity.bordertop);

        httprequest();
    }

    public void httprequest() {
        try {
            JSONObject parm = new JSONObject();
            parm.put("page", page + "");
            parm.put("suoshu", suoshu);
            SY_zhuyemessage RVOIHandler = new SY_zhuyemessage(mainActivity, mainActivity.dir + mainActivity.JLCY, parm, ZhiShiKuView.this, "GetZhiShiKu", "post");
            Message msg = new Message();
            RVOIHandler.sendMessage(msg);
        }catch (Exception e){e.printStackTrace();}
    }

    public void GetZhiShiKu(String str)throws Exception{
        JSONObject jsonObject=new JSONObject(str);
        if (jsonObject.getString("code").equals("true")){
            if (syCoustomscroll.shuaxin){
                mainActivity.DeleteAll(syCoustomscroll.content_liner,1);
            }

                JSONArray jsonArray=new JSONArray(jsonObject.getString("message"));
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = new JSONObject(jsonArray.getString(i));
                    View last = syCoustomscroll.content_liner.getChildAt(syCoustomscroll.content_liner.getChildCount() - 1);
                    SY_coustombtn textView = new SY_coustombtn(mainActivity);
                    syCoustomscroll.content_liner.addView(textView, syCoustomscroll.getLayoutParams().width, LinearLayout.LayoutParams.WRAP_CONTENT);
                    textView.createZhiShi(item, ZhiShiKuView.this);
                    // Each row sits below the current last child: its Y is that child's Y plus its
                    // height plus a quarter text height, e.g. 0 + 100 + 40/4 = 110. The content
                    // must already hold a child before the first row is added.
                    textView.setTranslationY(last.getTranslationY() + last.getLayoutParams().height + mainActivity.textHeight / 4);
                }

            // If the list is scrolled less than the pull-down header's height, the request ends at
            // that height. Otherwise a load-more ends two text heights further down and a refresh
            // keeps the current offset, e.g. scrollY 600 and textHeight 40 give 680 when loading
            // more.
            if (syCoustomscroll.getScrollY() < syCoustomscroll.xiala_view.getLayoutParams().height) {
                syCoustomscroll.endrequest(0, syCoustomscroll.xiala_view.getLayoutParams().height);
            } else {
                if (!syCoustomscroll.shuaxin) {
                    syCoustomscroll.endrequest(0,syCoustomscroll.getScrollY()+mainActivity.textHeight*2);
                } else {
                    syCoustomscroll.endrequest(0, syCoustomscroll.getScrollY());
                }
            }

        }else {
            // A failed reply shows the empty state only when loading more; on refresh it just ends
            // at the header height.
            if (!syCoustomscroll.shuaxin){
                syCoustomscroll.showNone();
            }else {
                syCoustomscroll.endrequest(0, syCoustomscroll.xiala_view.getLayoutParams().height);
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning true consumes every touch on this full-screen view, so touches in its empty
        // areas don't reach views beneath it.
        return true;
    }
}
