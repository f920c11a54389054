/*
 * Builds a scrollable list of the user's orders under a header bar and fills it from a server
 * reply. createComponent lays out the header and the scroll area, then calls httprequest, which
 * posts the user's phone and the current page to the server and names GetUserpay as the receiver.
 * GetUserpay parses the reply and appends one row per record, stacking each row by translation
 * below the last child already in the scroll content. When the scroll's shuaxin flag is set, old
 * rows are removed first; finally endrequest is given a scroll target that depends on the current
 * scroll position and that flag.
 */
package com.e.dhxx.view.wode.dingdan;

import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.http.SY_zhuyemessage;
import com.e.dhxx.scroll.SY_coustombtn;
import com.e.dhxx.scroll.SY_coustomscroll;
import com.e.dhxx.view.UpView;

import org.json.JSONArray;
import org.json.JSONObject;

public class DingDanView extends AbsoluteLayout  implements View.OnTouchListener{
    private MainActivity mainActivity;
    private UpView upView;
    private SY_coustomscroll syCoustomscroll;//滚动布局
    /**
     * Sent as a string with every request; httprequest reads its current value at each call, and
     * nothing in this class changes it.
     */
    public int page = 1;//服务器端分页

    public DingDanView(MainActivity activity){
        super(activity);
        mainActivity = activity;
        // onTouch returns false, so registering it does not consume touches.
        setOnTouchListener(this);
        this.setBackgroundColor(getResources().getColor(R.color.white_overlay));
    }

    /**
     * Must run after construction, because it sizes everything from mainActivity's measurements
     * and fires the first request. For example, with mainw 1080 and bordertop 30, the list is 1020
     * wide and shifted 30 right.
     */
    public void createComponent(){
        upView = new UpView(mainActivity);
        addView(upView,mainActivity.mainw, (int) (mainActivity.textHeight*2.2));
        upView.createComponent("我的订单",this);

        syCoustomscroll = new SY_coustomscroll(mainActivity,0,this);
        addView(syCoustomscroll,mainActivity.mainw - mainActivity.bordertop*2,mainActivity.mainh - upView.getLayoutParams().height);
        // The header's layout params were set by addView above, so this height is textHeight*2.2
        // truncated to int.
        syCoustomscroll.setTranslationY(upView.getLayoutParams().height);
        syCoustomscroll.setTranslationX(mainActivity.bordertop);
        syCoustomscroll.createComponent(this,false);

        httprequest();
    }

    public void httprequest(){
        try {
            JSONObject params = new JSONObject();
            params.put("phone",mainActivity.userphone);
            params.put("page",page+"");
            // The string "GetUserpay" matches the name of the method below that handles the reply
            // text.
            SY_zhuyemessage syZhuyemessage = new SY_zhuyemessage(mainActivity,mainActivity.dir + mainActivity.JLCY,params,DingDanView.this,"GetUserpay","post");
            syZhuyemessage.sendMessage(new Message());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects JSON whose "code" and "message" are strings, with "message" holding a JSON array; a
     * missing key throws, and the exception goes to the caller.
     */
    public void GetUserpay(String msg) throws Exception {
        JSONObject jsonObject = new JSONObject(msg);
        if (jsonObject.getString("code").equals("true")) {
            //下拉刷新
            if(syCoustomscroll.shuaxin){
                // With shuaxin set, the existing content is cleared first, so the new records
                // replace the list instead of being appended to it.
                mainActivity.DeleteAll(syCoustomscroll.content_liner,1);
            }
            JSONArray message = new JSONArray(jsonObject.getString("message"));
            for(int i = 0 ; i < message.length() ; i ++){
                // Read before the new row is added, so the row starts where the previous child
                // ends; content_liner must already hold at least one child here.
                View last_view = syCoustomscroll.content_liner.getChildAt(syCoustomscroll.content_liner.getChildCount()-1);

                JSONObject mesage = new JSONObject(message.getString(i));
                //列表按钮整体
                SY_coustombtn syanniu = new SY_coustombtn(mainActivity);
                syCoustomscroll.content_liner.addView(syanniu,syCoustomscroll.getLayoutParams().width,LayoutParams.WRAP_CONTENT);
                syanniu.setTranslationY(last_view.getTranslationY()+last_view.getLayoutParams().height);

                //列表第一排左字
                TextView textView1 = new TextView(mainActivity);
                mainActivity.createText_3(textView1,mesage.getString("subject"),LayoutParams.WRAP_CONTENT,mainActivity.normalfontsize,Gravity.CENTER,syanniu,false,false);
                textView1.setTranslationY(mainActivity.textHeight/2);

                //标题说明框
                JSONObject youhuijuan = new JSONObject(mesage.getString("youhuijuan"));
                String miaoshu = "已购";
                if(youhuijuan.has("miaoshu")){
                    miaoshu = youhuijuan.getString("miaoshu");
                }
                TextView youbianmiaoshu = new TextView(mainActivity);
                mainActivity.createText_3(youbianmiaoshu,miaoshu,LayoutParams.WRAP_CONTENT,mainActivity.smallfontsize,Gravity.CENTER,syanniu,false,false);
                youbianmiaoshu.setTranslationY(mainActivity.textHeight/2);
                // Placed right after the subject text, with a gap of textHeight/4.
                youbianmiaoshu.setTranslationX(mainActivity.getRealWidth(textView1)+textView1.getTranslationX()+mainActivity.textHeight/4);
                // The badge is widened by textHeight/2 and given the subject line's height, so its
                // rounded background lines up with that line.
                youbianmiaoshu.setLayoutParams(new AbsoluteLayout.LayoutParams(mainActivity.getRealWidth(youbianmiaoshu)+mainActivity.textHeight/2,mainActivity.getRealHeight(textView1),0,0));
                mainActivity.setCornerRadius(mainActivity.textHeight/8,youbianmiaoshu,getResources().getColor(R.color.xiangqing));
                youbianmiaoshu.setTextColor(getResources().getColor(R.color.white_overlay));

                //日期
                TextView riqi = new TextView(mainActivity);
                mainActivity.createText_3(riqi,mesage.getString("riqi"),LayoutParams.WRAP_CONTENT,mainActivity.normalfontsize/6*5,Gravity.CENTER,syanniu,false,false);
                // Lines stack downward: each takes the previous line's Y plus its measured height
                // plus textHeight/2.
                riqi.setTranslationY(mainActivity.textHeight/2 + textView1.getTranslationY()+mainActivity.getRealHeight(textView1));
                riqi.setTextColor(getResources().getColor(R.color.shenhuise_overlay));

                //订单号
                TextView ddh = new TextView(mainActivity);
                mainActivity.createText_3(ddh,"订单号  "+mesage.getString("createtime"),LayoutParams.WRAP_CONTENT,mainActivity.normalfontsize/6*5,Gravity.CENTER,syanniu,false,false);
                ddh.setTranslationY(mainActivity.textHeight/2 + riqi.getTranslationY()+mainActivity.getRealHeight(riqi));
                ddh.setTextColor(getResources().getColor(R.color.shenhuise_overlay));

                //修改syanniu高度
                syanniu.setLayoutParams(new AbsoluteLayout.LayoutParams(syanniu.getLayoutParams().width,(int)ddh.getTranslationY() + ddh.getLayoutParams().height+mainActivity.textHeight/2 + mainActivity.textHeight,0,0));

                //列表第一排右字
                TextView textView2 = new TextView(mainActivity);
                mainActivity.createText_3(textView2,"-"+mesage.getString("total_amount"),LayoutParams.WRAP_CONTENT,mainActivity.bigfontsize, Gravity.CENTER,syanniu,true,false);
                // Centred vertically in the row: with row 300 and text 50, Y is (300-50)/2=125.
                textView2.setTranslationY((syanniu.getLayoutParams().height - mainActivity.getRealHeight(textView2))/2);
                textView2.setTranslationX(syCoustomscroll.getLayoutParams().width - mainActivity.getRealWidth(textView2));
                textView2.setTextColor(getResources().getColor(R.color.juhuangse));

                //订单类型
                TextView ddlx = new TextView(mainActivity);
                mainActivity.createText_3(ddlx,mesage.getString("type"),LayoutParams.WRAP_CONTENT,mainActivity.normalfontsize/6*5,Gravity.CENTER,syanniu,false,false);
                // Shares the order-number line and is right-aligned against the list width.
                ddlx.setTranslationY(ddh.getTranslationY());
                ddlx.setTranslationX(syCoustomscroll.getLayoutParams().width - mainActivity.getRealWidth(ddlx));
                ddlx.setTextColor(getResources().getColor(R.color.shenhuise_overlay));

                View view1 = new View(mainActivity);
                view1.setBackgroundColor(getResources().getColor(R.color.qianhuise_overlay));
                syanniu.addView(view1,mainActivity.mainw - mainActivity.textHeight*2,1);
                // A 1-pixel divider at the row's bottom edge.
                view1.setTranslationY(syanniu.getLayoutParams().height - 1);
            }
            // While the scroll is still inside xiala_view's height, the target is that height.
            // Otherwise a non-refresh load moves on by textHeight*2, so new rows come into view,
            // and a refresh keeps the current position.
            if(syCoustomscroll.getScrollY() < syCoustomscroll.xiala_view.getLayoutParams().height){
                syCoustomscroll.endrequest(0,syCoustomscroll.xiala_view.getLayoutParams().height);
            }else{
                //网络加载
                if(!syCoustomscroll.shuaxin){
                    syCoustomscroll.endrequest(0,syCoustomscroll.getScrollY()+mainActivity.textHeight*2);
                }else{
                    syCoustomscroll.endrequest(0,syCoustomscroll.getScrollY());
                }
            }
        }else {
            // Any code other than "true" shows the scroll's empty state and adds no rows.
            syCoustomscroll.showNone();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
