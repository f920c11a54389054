/*
 * Shows the 系统消息 list with the same build, request and card layout as SheJiaoPushView. It differs
 * in these ways: the request type is 系统公告, alert text uses normalfontsize, and the button is
 * coloured juhuangse. The 立即查看 button is also hidden and has no click handler, so cards are
 * display only.
 */
package com.e.dhxx.view.shouye.push;

import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.http.SY_zhuyemessage;
import com.e.dhxx.scroll.SY_coustombtn;
import com.e.dhxx.scroll.SY_coustomscroll;
import com.e.dhxx.view.UpView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * AbsoluteLayout parent, so each card and its parts are placed by translation and fixed sizes.
 */
public class XiTongPushView extends AbsoluteLayout implements View.OnTouchListener {
    private SY_coustomscroll syCoustomscroll;
    private UpView upView;
    /**
     * Sent as a string with every request. Nothing here advances it, so it stays 1 unless changed
     * from outside.
     */
    public int page=1;
    private MainActivity mainActivity;

    //构造方法
    public XiTongPushView(MainActivity mainActivity) {
        super(mainActivity);
        this.mainActivity = mainActivity;
        this.setOnTouchListener(this);
        this.setBackgroundColor(getResources().getColor(R.color.qianhuise_overlay));
    }

    //创建界面并获取数据
    public void createtComponent(){
        upView=new UpView(mainActivity);
        // Header height is 2.2 × textHeight: textHeight 40 gives 88 px.
        this.addView(upView,mainActivity.mainw,(int)(mainActivity.textHeight*2.2));
        upView.createComponent("系统消息",this);

        syCoustomscroll=new SY_coustomscroll(mainActivity,0,this);
        this.addView(syCoustomscroll,mainActivity.mainw,mainActivity.mainh-upView.getLayoutParams().height);
        syCoustomscroll.createComponent(this,false);
        // Moves the scroll area just below the header, whose height it also subtracted from mainh.
        syCoustomscroll.setTranslationY(upView.getLayoutParams().height);

        httprequest();
    }

    public void httprequest(){
        try {
            // Scrolls back to the top before each request.
            syCoustomscroll.smoothScrollTo(0,0);
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("phone",mainActivity.userphone);
            jsonObject.put("userosname","android");
            jsonObject.put("page",""+page);
            jsonObject.put("type","系统公告");
            // The name "GetPush" matches the reply method below; keep them matching.
            SY_zhuyemessage zhuyemessage=new SY_zhuyemessage(mainActivity,mainActivity.dir+mainActivity.JLCY,jsonObject,this,"GetPush","post");
            zhuyemessage.sendMessage(new Message());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //加载数据
    public void GetPush(String json)throws Exception{
        JSONObject zhuyeObject=new JSONObject(json);
        // Any code but "true" leads to showNone. A missing key throws from GetPush instead.
        if(zhuyeObject.getString("code").equals("true")) {
            if(syCoustomscroll.shuaxin){
                // When shuaxin is set, the old cards are cleared first, so a refresh replaces the
                // list.
                mainActivity.DeleteAll(syCoustomscroll.content_liner,1);
            }

            // The "message" value is a JSON array stored as a string, hence the extra parse.
            JSONArray jsonArray=new JSONArray(zhuyeObject.getString("message"));
            for(int i=0;i<jsonArray.length();i++){
                // Read before adding the card, so it refers to the view the card stacks under.
                View jsq=(View)(syCoustomscroll.content_liner.getChildAt(syCoustomscroll.content_liner.getChildCount()-1));
                JSONObject map=new JSONObject(jsonArray.getString(i));

                //卡片
                SY_coustombtn shouyete=new SY_coustombtn(mainActivity);
                syCoustomscroll.content_liner.addView(shouyete,mainActivity.mainw-mainActivity.bordertop*2,-2);
                shouyete.setTranslationX(mainActivity.bordertop);
                // Card Y is jsq's Y plus jsq's height plus textHeight: 100 + 300 + 40 = 440.
                shouyete.setTranslationY(jsq.getTranslationY()+jsq.getLayoutParams().height+mainActivity.textHeight);

                //标题
                TextView titleview=new TextView(mainActivity);
                mainActivity.createText_3(titleview,
                        map.getString("title"),
                        shouyete.getLayoutParams().width-mainActivity.bordertop*2,
                        mainActivity.bigfontsize,
                        Gravity.LEFT,shouyete,true,false);
                titleview.setTranslationX(mainActivity.bordertop);
                titleview.setTranslationY(mainActivity.bordertop);

                // Adds the unread dot only when "yikan" is the string "false".
                if(map.getString("yikan").equals("false")){
                    //是否查看过，小红点
                    View redPoint=new View(mainActivity);
                    shouyete.addView(redPoint,mainActivity.textHeight,mainActivity.textHeight);
                    mainActivity.setCornerRadius(mainActivity.textHeight/2,redPoint,getResources().getColor(R.color.read));
                    redPoint.setTranslationX(shouyete.getLayoutParams().width-mainActivity.textHeight*2);
                    redPoint.setTranslationY(mainActivity.textHeight);
                }

                //内容
                LinearLayout tempview=new LinearLayout(mainActivity);
                tempview.setOrientation(LinearLayout.VERTICAL);
                shouyete.addView(tempview,shouyete.getLayoutParams().width-mainActivity.bordertop*2,-2);
                TextView message=new TextView(mainActivity);
                mainActivity.createText_3(message,map.getString("alert"),
                        shouyete.getLayoutParams().width-mainActivity.bordertop*2,
                        mainActivity.normalfontsize,
                        Gravity.LEFT,tempview,false,true);
                tempview.setTranslationX(mainActivity.bordertop);
                // The alert block starts half a textHeight below the title.
                tempview.setTranslationY(mainActivity.getRealHeight(titleview)+titleview.getTranslationY()+mainActivity.textHeight/2);

                //查看详情
                TextView lookother=new TextView(mainActivity);
                mainActivity.createText_3(lookother,
                        "立即查看",
                        -2,
                        mainActivity.normalfontsize,
                        Gravity.CENTER,shouyete,false,false);
                // Scaled from the measured text, 1.4 wide and 1.5 high: 100×40 becomes 140×60.
                lookother.setLayoutParams(new AbsoluteLayout.LayoutParams((int)(mainActivity.getRealWidth(lookother)*1.4),(int)(mainActivity.getRealHeight(lookother)*1.5), 0, 0));
                mainActivity.setCornerRadius(mainActivity.textHeight/4,lookother,getResources().getColor(R.color.juhuangse));
                lookother.setTextColor(getResources().getColor(R.color.white_overlay));
                lookother.setTranslationX(shouyete.getLayoutParams().width-lookother.getLayoutParams().width-mainActivity.textHeight);
                // The button's Y still sets the date's position and the card's height.
                lookother.setTranslationY(mainActivity.getRealHeight(tempview)+tempview.getTranslationY()+mainActivity.textHeight/2);

                //日期
                TextView datetextview=new TextView(mainActivity);
                mainActivity.createText_3(datetextview,map.getString("date"),
                        shouyete.getLayoutParams().width-mainActivity.bordertop*2,
                        mainActivity.smallfontsize,
                        Gravity.LEFT,shouyete,false,false);
                datetextview.setTranslationX(mainActivity.bordertop);
                // Vertically centres the date against the button row.
                datetextview.setTranslationY(lookother.getTranslationY()+(lookother.getLayoutParams().height-mainActivity.getRealHeight(datetextview))/2);
                datetextview.setTextColor(getResources().getColor(R.color.shenhuise_overlay));

              	//隐藏立即查看按钮
                lookother.setVisibility(View.INVISIBLE);

                //修改大小
                shouyete.setLayoutParams(new AbsoluteLayout.LayoutParams(shouyete.getLayoutParams().width,(int)lookother.getTranslationY()+lookother.getLayoutParams().height+mainActivity.textHeight, 0, 0));
                // INVISIBLE keeps the button's space, and the height is read from its layout
                // params anyway. So each card still ends one button height plus textHeight below
                // the alert text, and the next card stacks from this height.
                mainActivity.setCornerRadius(mainActivity.textHeight/4,shouyete,getResources().getColor(R.color.white_overlay));

            }

            // On a refresh endrequest gets the xiala_view height, otherwise the current scroll
            // plus 2 × textHeight.
            if(syCoustomscroll.shuaxin){
                syCoustomscroll.endrequest(0,syCoustomscroll.xiala_view.getLayoutParams().height);
            }else{
                syCoustomscroll.endrequest(0,syCoustomscroll.getScrollY()+mainActivity.textHeight*2);
            }

        }else{
            syCoustomscroll.showNone();
        }

    }

  @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Consumes touches on the panel itself so they do not pass to views behind.
        return true;
    }
}
