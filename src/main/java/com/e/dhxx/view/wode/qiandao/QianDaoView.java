/*
 * Builds a sign-in screen: createComponent adds a header and a scroll list, then requests the
 * current sign-in data with GetQianDao as the reply handler. print fills the list with a
 * three-digit counter of total sign-ins, a grid of seven weekday tiles, the reward total and a
 * sign-in button. Clicking the button posts to the same endpoint with SetQianDao as the handler,
 * which clears the list and calls print again. The day, month and year fields carry the counter
 * digits from the first print into later ones, so the digits that changed can be animated.
 */
package com.e.dhxx.view.wode.qiandao;

import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.http.SY_zhuyemessage;
import com.e.dhxx.scroll.SY_coustombtn;
import com.e.dhxx.scroll.SY_coustomscroll;
import com.e.dhxx.view.UpView;

import org.json.JSONObject;

public class QianDaoView extends AbsoluteLayout implements View.OnTouchListener {

    private MainActivity  mainActivity;
    private SY_coustomscroll syCoustomscroll;
    private UpView upView;
    public QianDaoView(MainActivity context) {
        super(context);
        mainActivity=context;
        this.setOnTouchListener(this);
        this.setBackgroundColor(getResources().getColor(R.color.qianlan_overlay));
    }

    /**
     * Unlike MoDouView there is no banner, so the list sits directly under the header and takes
     * the rest of the screen height.
     */
    public void createComponent(){
        upView=new UpView(mainActivity);
        this.addView(upView,mainActivity.mainw,(int)(mainActivity.textHeight*2.2));
        upView.createComponent("签到送",this);


        syCoustomscroll=new SY_coustomscroll(mainActivity,0,this);
        this.addView(syCoustomscroll,mainActivity.mainw-mainActivity.bordertop*2,mainActivity.mainh-upView.getLayoutParams().height);
        syCoustomscroll.createComponent(this,false);
        syCoustomscroll.setTranslationY(upView.getLayoutParams().height);
        syCoustomscroll.setTranslationX(mainActivity.bordertop);

        try {
            JSONObject jsonobject = new JSONObject();
            jsonobject.put("phone", mainActivity.userphone);
            Message msg = new Message();
            SY_zhuyemessage sy_zhuyemessage = new SY_zhuyemessage(mainActivity, mainActivity.dir + mainActivity.JLCYSJDATA, jsonobject, this, "GetQianDao", "post");
            sy_zhuyemessage.sendMessage(msg);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * When is is false (first load), the counter starts and ends on the new digits and those
     * digits are remembered in day, month and year. When is is true (after signing in), each digit
     * runs from its remembered value to the new one. Expects message_object to contain leiji,
     * days, jiangli, modou and can.
     */
    private void print(JSONObject message_object,boolean is) throws Exception {
        TextView textView1=new TextView(mainActivity);
        mainActivity.createText_3(textView1,"已累计签到",mainActivity.mainw,mainActivity.normalfontsize,Gravity.CENTER,syCoustomscroll.content_liner,true,false);
        textView1.setTranslationY(syCoustomscroll.xiala_view.getLayoutParams().height);
        textView1.setTextColor(getResources().getColor(R.color.white_overlay));

        int qiandaowh_btn=(int)(mainActivity.textHeight*1.5);
        // Left offset that centres three square buttons with two gaps of textHeight/2 between
        // them. For example, a list width of 900 and textHeight 100 give buttons of 150 and
        // p=(900-450-100)/2=175.
        float  p=((syCoustomscroll.getLayoutParams().width-3*qiandaowh_btn-mainActivity.textHeight)/2);

        String leiji=message_object.getString("leiji");
        String dcy_over="0";
        String ddw_over="0";
        String dgw_over="0";
        // Splits the count into units, tens and hundreds digits: "7" gives 7,0,0; "27" gives
        // 7,2,0; "135" gives 5,3,1. qiandao_3 shows the units digit, qiandao_2 the tens digit and
        // qiandao_1 the hundreds digit.
        if(leiji.length()==1){
            dcy_over=leiji;
        }else if(leiji.length()==2){
            dcy_over=""+Integer.parseInt(leiji)%10;
            ddw_over=""+Integer.parseInt(leiji)/10;

        }else {
            //有三位
            dcy_over=""+Integer.parseInt(leiji)%10;
            ddw_over=""+(Integer.parseInt(leiji)/10)%10;
            dgw_over=""+Integer.parseInt(leiji)/100;
        }

        SY_coustombtn qiandao_1=new SY_coustombtn(mainActivity);
        syCoustomscroll.content_liner.addView(qiandao_1,qiandaowh_btn,qiandaowh_btn);
        qiandao_1.setTranslationY(textView1.getTranslationY()+mainActivity.getRealHeight(textView1)+mainActivity.textHeight/2);
        qiandao_1.setTranslationX(p);

        SY_coustombtn qiandao_2=new SY_coustombtn(mainActivity);
        syCoustomscroll.content_liner.addView(qiandao_2,qiandaowh_btn,qiandaowh_btn);
        qiandao_2.setTranslationY(qiandao_1.getTranslationY());
        qiandao_2.setTranslationX(qiandao_1.getTranslationX()+qiandao_1.getLayoutParams().width+mainActivity.textHeight/2);

        SY_coustombtn qiandao_3=new SY_coustombtn(mainActivity);
        syCoustomscroll.content_liner.addView(qiandao_3,qiandaowh_btn,qiandaowh_btn);
        qiandao_3.setTranslationY(qiandao_2.getTranslationY());
        qiandao_3.setTranslationX(qiandao_2.getTranslationX()+ qiandao_2.getLayoutParams().width+ mainActivity.textHeight/2);

        if(is==false){
            qiandao_3.oldday=dcy_over;
            qiandao_3.newday=dcy_over;
            day=dcy_over;

            qiandao_2.oldday=ddw_over;
            qiandao_2.newday=ddw_over;
            month=ddw_over;

            qiandao_1.oldday=dgw_over;
            qiandao_1.newday=dgw_over;
            year=dgw_over;
        }else {
            qiandao_3.oldday=day;
            qiandao_2.oldday=month;
            qiandao_1.oldday=year;

            qiandao_3.newday=dcy_over;
            qiandao_2.newday=ddw_over;
            qiandao_1.newday=dgw_over;

        }

        // oldday and newday are assigned above, before each counter digit is built.
        qiandao_1.createQiandaoDays();
        qiandao_2.createQiandaoDays();
        qiandao_3.createQiandaoDays();

        int lastHeight=(int)(qiandao_1.getTranslationY()+qiandao_1.getLayoutParams().height);
        // Each weekday tile is a third of the list width after 3*textHeight is taken off; with
        // width 900 and textHeight 100, tiles are 200 and p1=(900-600-100)/2=100.
        int days_wh=(syCoustomscroll.getLayoutParams().width-2*mainActivity.textHeight-mainActivity.textHeight)/3;
        float  p1=((syCoustomscroll.getLayoutParams().width-3*days_wh-mainActivity.textHeight)/2);

        JSONObject js1=new JSONObject(message_object.getString("days"));
        String  strs[]={"周一","周二","周三","周四","周五","周六","周日"};
        int w_a=0,w_s=0;
        // Lays out seven tiles three per row: w_a is the column and w_s the row, so the fifth tile
        // (a=4) lands in column 1 of row 1, and the seventh sits alone in row 2.
        for(int a=0;a<strs.length;a++){

            SY_coustombtn qiandao_btn=new SY_coustombtn(mainActivity);
            syCoustomscroll.content_liner.addView(qiandao_btn,days_wh,days_wh);
            qiandao_btn.setTranslationX(p1+(days_wh+mainActivity.textHeight/2)*(w_a));
            qiandao_btn.setTranslationY(lastHeight+days_wh*w_s+mainActivity.textHeight/2*(w_s+1));
            // days is keyed "1" to "7" in weekday order, and a value of "1" marks that day as
            // signed in; every tile shows the same jiangli reward text.
            qiandao_btn.showTianshu(strs[a],message_object.getString("jiangli"),js1.getString((a+1)+"").equals("1")?true:false);
            w_a++;
            if(w_a%3==0){
                w_a=0;
                w_s++;
            }


        }


        // The last child here is the seventh weekday tile, so the reward line starts textHeight
        // below the bottom of the grid.
        View view=syCoustomscroll.content_liner.getChildAt(syCoustomscroll.content_liner.getChildCount()-1);
        lastHeight= (int)(view.getTranslationY()+view.getLayoutParams().height)+mainActivity.textHeight;

        TextView today_hui=new TextView(mainActivity);
        mainActivity.createText_3(today_hui,"签到画币总数："+message_object.getString("modou")+"个",ViewGroup.LayoutParams.WRAP_CONTENT,mainActivity.bigfontsize,Gravity.CENTER,syCoustomscroll.content_liner,true,false);
        today_hui.setTranslationY(lastHeight);
        // Centres the icon and text as one group: the free width is the list width minus the icon
        // (textHeight), the text width and a textHeight/4 gap, halved. The icon goes at that x,
        // and the text follows after the icon and the gap.
        float float_ico_zhu=((syCoustomscroll.getLayoutParams().width-mainActivity.textHeight-mainActivity.getRealWidth(today_hui)-mainActivity.textHeight/4))/2;
        today_hui.setTextColor(getResources().getColor(R.color.white_overlay));

        ImageView  imageView=new ImageView(mainActivity);
        syCoustomscroll.content_liner.addView(imageView,mainActivity.textHeight,mainActivity.textHeight);
        mainActivity.createImage(imageView,"img/"+"douzi"+".png",false);
        imageView.setTranslationX(float_ico_zhu);
        imageView.setTranslationY(today_hui.getTranslationY()+(mainActivity.getRealHeight(today_hui)-imageView.getLayoutParams().height)/2);

        today_hui.setTranslationX(imageView.getTranslationX()+imageView.getLayoutParams().height+mainActivity.textHeight/4);

        TextView qiandao=new TextView(mainActivity);
        mainActivity.createText_3(qiandao,"签到",mainActivity.mainw-4*mainActivity.textHeight,mainActivity.bigfontsize,Gravity.CENTER,syCoustomscroll.content_liner,true,false);
        // Makes the button 1.8 times the height of its text, keeps its width of
        // mainw-4*textHeight, and centres it horizontally in the list.
        qiandao.setLayoutParams(new LayoutParams(qiandao.getLayoutParams().width,(int)(mainActivity.getRealHeight(qiandao)*1.8),0,0));

        qiandao.setTranslationX((syCoustomscroll.getLayoutParams().width-qiandao.getLayoutParams().width)/2);
        qiandao.setTranslationY(today_hui.getTranslationY()+mainActivity.getRealHeight(today_hui)+mainActivity.textHeight);
        mainActivity.setCornerRadius(mainActivity.textHeight/4,qiandao,getResources().getColor(R.color.wt_overlay));


        // Only a can value of "1" leaves the button enabled; any other value disables it and greys
        // both its text and its background.
        if(message_object.getString("can").equals("1")){
            //可以签到
            qiandao.setTextColor(getResources().getColor(R.color.white_overlay));

        }else {
            qiandao.setEnabled(false);
            qiandao.setTextColor(getResources().getColor(R.color.shenhuise_overlay));
            mainActivity.setCornerRadius(mainActivity.textHeight/4,qiandao,getResources().getColor(R.color.qt_overlay));
        }

        // The button is disabled before the request so it cannot be pressed twice, and it is kept
        // in qiandaoBtn so SetQianDao can re-enable it if signing in fails.
        qiandao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    v.setEnabled(false);
                    qiandaoBtn=v;
                    JSONObject jsonobject = new JSONObject();
                    jsonobject.put("phone", mainActivity.userphone );


                    Message msg = new Message();
                    SY_zhuyemessage sy_zhuyemessage = new SY_zhuyemessage(mainActivity, mainActivity.dir + mainActivity.JLCYSJDATA, jsonobject,QianDaoView.this, "SetQianDao", "post");
                    sy_zhuyemessage.sendMessage(msg);

                } catch (Exception e) {
                    e.printStackTrace();
                }



            }
        });


        // Only digits whose value changed are animated, so the first load (where old equals new)
        // animates none.
        if(!qiandao_1.newday.equals(qiandao_1.oldday)){
            qiandao_1.donghuacishu();
        }
        if(!qiandao_2.newday.equals(qiandao_2.oldday)){
            qiandao_2.donghuacishu();
        }
        if(!qiandao_3.newday.equals(qiandao_3.oldday)){
            qiandao_3.donghuacishu();
        }

    }


    /**
     * Counter digits from the previous print: day holds the units, month the tens and year the
     * hundreds.
     */
    private String day;
    private String month;
    private String year;
    private View qiandaoBtn;

    /**
     * On success, calls DeleteAll on the list content with 1 before rebuilding it through print in
     * update mode so the changed digits animate. On failure, shows the server message and
     * re-enables the button. Both paths end the list's refresh state.
     */
    public void SetQianDao(String message) throws Exception {
        JSONObject message_object=new JSONObject(message);
        String code=message_object.getString("code");

        if(code.equals("true")){
            mainActivity.DeleteAll(syCoustomscroll.content_liner,1);
            print(new JSONObject(message_object.getString("message")),true);

        }else {
            mainActivity.showError(message_object.getString("message"));
            if(qiandaoBtn!=null){
                qiandaoBtn.setEnabled(true);
            }
        }
        syCoustomscroll.endrequest(0,syCoustomscroll.xiala_view.getLayoutParams().height);

    }
    /**
     * First load: calls print in initial mode, so the digits it sets become the baseline for the
     * next sign-in.
     */
    public void GetQianDao(String message) throws Exception {
        JSONObject message_object=new JSONObject(message);
        String code=message_object.getString("code");

        if(code.equals("true")){
            print(new JSONObject(message_object.getString("message")),false);

        }else {
            mainActivity.showError(message_object.getString("message"));
        }
        syCoustomscroll.endrequest(0,syCoustomscroll.xiala_view.getLayoutParams().height);

    }

    /**
     * Consumes every touch on the background so it does not pass to views beneath this screen.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
