/*
 * Builds a screen that shows a user's running total and a paged list of entries fetched from the
 * server. createComponent lays out a fixed header, a coloured banner holding the total, and a
 * scroll list below them, then calls httprequest. httprequest posts the phone number and page to
 * the server and names GetMoDouByUser as the handler for the reply. GetMoDouByUser fills in the
 * total, appends one row per returned item under the rows already in the list, and then ends the
 * list's refresh or load-more state.
 */
package com.e.dhxx.view.wode.modou;

import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

public class MoDouView extends AbsoluteLayout implements View.OnTouchListener {


    private MainActivity  mainActivity;
    private SY_coustomscroll syCoustomscroll;
    private UpView upView;
    /**
     * Sent as a string in each request; nothing in this class changes it, so every call to
     * httprequest asks for the same page unless other code updates it.
     */
    public int page=1;
    public MoDouView(MainActivity context) {
        super(context);
        mainActivity=context;
        // Registering this view as its own touch listener, with onTouch returning true, consumes
        // every touch on the background so it does not reach views stacked beneath this screen.
        this.setOnTouchListener(this);
        this.setBackgroundColor(getResources().getColor(R.color.white_overlay));
    }

    /**
     * The order matters: each view is positioned from the height or translation of the one placed
     * before it, and the request runs last because its reply writes into number and
     * syCoustomscroll.
     */
    public void createComponent(){
        try {
            upView=new UpView(mainActivity);
            this.addView(upView,mainActivity.mainw,mainActivity.textHeight*3);
            upView.createComponent("",this);


            View fengeview=new View(mainActivity);
            this.addView(fengeview,mainActivity.mainw,mainActivity.mainh/6);
            // The banner starts exactly where the header ends, so its top edge lines up with the
            // bottom of upView.
            fengeview.setTranslationY(upView.getLayoutParams().height);
            fengeview.setBackgroundColor(getResources().getColor(R.color.qianlan_overlay));

            number=new TextView(mainActivity);
            mainActivity.createText_3(number," ",mainActivity.mainw,mainActivity.bigfontsize*3,Gravity.CENTER,this,true,false);
            number.setTranslationY(fengeview.getTranslationY());
            TextView textView1=new TextView(mainActivity);
            mainActivity.createText_3(textView1,"累计获得",mainActivity.mainw,mainActivity.bigfontsize,Gravity.CENTER,this,true,false);
            textView1.setTranslationY(number.getTranslationY()+mainActivity.getRealHeight(number));


            number.setTextColor(getResources().getColor(R.color.white_overlay));
            textView1.setTextColor(getResources().getColor(R.color.white_overlay));

            // Shrinks the banner from its mainh/6 placeholder to just fit the total and its label
            // plus textHeight of padding. For example, with a header of 120, a label bottom at 300
            // and textHeight 40, the new height is 300-120+40=220.
            fengeview.setLayoutParams(new AbsoluteLayout.LayoutParams(fengeview.getLayoutParams().width,
                    (int)(textView1.getTranslationY()+ mainActivity.getRealHeight(textView1))-upView.getLayoutParams().height+mainActivity.textHeight,0,0));

            syCoustomscroll=new SY_coustomscroll(mainActivity,0,this);
            // This must run after the banner is resized, because the list's height (mainh minus
            // header and banner) and its top offset both read the banner's final height; the list
            // is also inset by bordertop on each side.
            this.addView(syCoustomscroll,mainActivity.mainw-mainActivity.bordertop*2,mainActivity.mainh-upView.getLayoutParams().height-fengeview.getLayoutParams().height);
            syCoustomscroll.setTranslationY(upView.getLayoutParams().height+fengeview.getLayoutParams().height);
            syCoustomscroll.setTranslationX(mainActivity.bordertop);
            syCoustomscroll.createComponent(this,false);

            httprequest();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void httprequest(){
        try {
            JSONObject jsonobject = new JSONObject();
            jsonobject.put("phone", mainActivity.userphone);
            jsonobject.put("page", ""+page);

            Message msg = new Message();
            // The request names this view and the string "GetMoDouByUser", which matches the
            // public method below that parses the reply.
            SY_zhuyemessage sy_zhuyemessage = new SY_zhuyemessage(mainActivity, mainActivity.dir + mainActivity.JLCY, jsonobject, this, "GetMoDouByUser", "post");
            sy_zhuyemessage.sendMessage(msg);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects JSON whose code is the string "true" and whose message is itself a JSON string
     * holding number and arrs. Any other code shows the empty state instead of appending rows.
     */
    public  void GetMoDouByUser(String message) throws Exception {

        JSONObject message_object = new JSONObject(message);
        String code = message_object.getString("code");

        if (code.equals("true")) {
            JSONObject js2 = new JSONObject(message_object.getString("message"));

            number.setText(js2.getString("number"));
            JSONArray jsonArray = new JSONArray(js2.getString("arrs"));
            for (int a = 0; a < jsonArray.length(); a++) {
                // The current last child is read before the new row is added, so the new row can
                // be placed directly beneath it at the end of the loop.
                int lastposi = syCoustomscroll.content_liner.getChildCount();
                View lastview = syCoustomscroll.content_liner.getChildAt(lastposi - 1);
                JSONObject item = new JSONObject(jsonArray.getString(a));
                SY_coustombtn coustombtn=new SY_coustombtn(mainActivity);
                syCoustomscroll.content_liner.addView(coustombtn, mainActivity.mainw, ViewGroup.LayoutParams.WRAP_CONTENT);
                TextView textView1 = new TextView(mainActivity);
                mainActivity.createText_3(textView1, item.getString("title"), ViewGroup.LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize, Gravity.CENTER, coustombtn, true, false);
                textView1.setTranslationY(mainActivity.textHeight/2);

                TextView textView2 = new TextView(mainActivity);
                mainActivity.createText_3(textView2, item.getString("shuoming"), ViewGroup.LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize/6*5, Gravity.CENTER, coustombtn, false, false);
                textView2.setTranslationX(textView1.getTranslationX());
                textView2.setTranslationY(mainActivity.getRealHeight(textView1)+textView1.getTranslationY()+mainActivity.textHeight/2);
                textView2.setTextColor(getResources().getColor(R.color.shenhuise_overlay));

                TextView textView3=new TextView(mainActivity);
                mainActivity.createText_3(textView3, item.getString("nowtime"), ViewGroup.LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize/6*5, Gravity.CENTER, coustombtn, false, false);
                textView3.setTranslationX(textView1.getTranslationX());
                textView3.setTranslationY(mainActivity.getRealHeight(textView2)+textView2.getTranslationY()+mainActivity.textHeight/2);
                textView3.setTextColor(getResources().getColor(R.color.shenhuise_overlay));

                // The row height is the bottom of the third line plus textHeight/2; in the example
                // above that is 120+30+20=170. It is set before textView4 and the divider because
                // both are positioned from this height.
                coustombtn.setLayoutParams(new LayoutParams(coustombtn.getLayoutParams().width,
                        +(int)(textView3.getTranslationY())+mainActivity.getRealHeight(textView3)+mainActivity.textHeight/2,0,0));


                TextView textView4=new TextView(mainActivity);
                mainActivity.createText_3(textView4, item.getString("number"), ViewGroup.LayoutParams.WRAP_CONTENT, mainActivity.bigfontsize*2, Gravity.CENTER, coustombtn, true, false);
                // Right-aligns the large amount, leaving 2*textHeight between its right edge and
                // the screen edge, and centres it vertically within the row.
                textView4.setTranslationX(mainActivity.mainw-mainActivity.getRealWidth(textView4)-2*mainActivity.textHeight);
                textView4.setTranslationY((coustombtn.getLayoutParams().height-mainActivity.getRealHeight(textView4))/2);
                textView4.setTextColor(getResources().getColor(R.color.shenhuise_overlay));
                textView4.setTextColor(getResources().getColor(R.color.juhuangse));

                View  linerview=new View(mainActivity);
                coustombtn.addView(linerview,mainActivity.mainw,1);
                linerview.setBackgroundColor(getResources().getColor(R.color.shenhuise_overlay));
                // A one-pixel divider drawn on the bottom pixel row of the entry.
                linerview.setTranslationY(coustombtn.getLayoutParams().height-1);

                coustombtn.setTranslationY(lastview.getTranslationY() + lastview.getLayoutParams().height);
            }
            //数组长度为0说明没有更多内容
            if (jsonArray.length() == 0) {
                syCoustomscroll.showNone();
            }else {

                if (syCoustomscroll.shuaxin == true) {

                    syCoustomscroll.endrequest(0, syCoustomscroll.xiala_view.getLayoutParams().height);
                } else {
                    syCoustomscroll.endrequest(0, syCoustomscroll.getScrollY() + mainActivity.textHeight);

                }
            }
        } else {
            syCoustomscroll.showNone();
        }

    }

    /**
     * Total shown in the banner; created in createComponent and overwritten by each successful
     * reply.
     */
    private TextView number;


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
