/*
 * Shows a full-screen list of records for the current user, fetched one page at a time.
 * createComponent builds a header bar and a scroll area below it, then posts a request carrying
 * the page number and phone. The response reaches GetTuiJianJiLu, which clears old rows on
 * refresh, appends one row per record, and tells the scroll view the load has ended. The panel
 * swallows every touch itself.
 */
package com.e.dhxx.view.wode.tuijian;

import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.http.RoundImageView;
import com.e.dhxx.http.SY_zhuyemessage;
import com.e.dhxx.scroll.SY_coustombtn;
import com.e.dhxx.scroll.SY_coustomscroll;
import com.e.dhxx.view.UpView;

import org.json.JSONArray;
import org.json.JSONObject;

public class TuiJianLiShiView extends AbsoluteLayout implements View.OnTouchListener {
    private MainActivity mainActivity;
    private UpView upView;
    private SY_coustomscroll syCoustomscroll;
    /**
     * Sent to the server as a string; a value of 1 also changes the offset passed to endrequest
     * after loading.
     */
    public int page=1;
    public TuiJianLiShiView(MainActivity mainActivity1){
        super(mainActivity1);
        this.mainActivity=mainActivity1;
        this.setBackgroundColor(getResources().getColor(R.color.white_overlay));
        // Registering itself as touch listener lets onTouch consume events so they do not pass to
        // views behind this panel.
        this.setOnTouchListener(this);

    }
    /**
     * Must run after construction. With textHeight 50 and mainh 1920, the header is 110 tall and
     * the scroll area is 1810 tall, shifted down 110.
     */
    public void createComponent(){
        upView=new UpView(mainActivity);
        this.addView(upView,mainActivity.mainw,(int)(2.2*mainActivity.textHeight));
        upView.createComponent("分享记录",this);

        syCoustomscroll=new SY_coustomscroll(mainActivity,0,this);
        this.addView(syCoustomscroll,mainActivity.mainw,mainActivity.mainh-upView.getLayoutParams().height);
        syCoustomscroll.setTranslationY(upView.getLayoutParams().height);
        syCoustomscroll.createComponent(this,false);

        httprequest();
    }
    public void httprequest(){
        // Any failure while building or sending the request is only printed, so the list simply
        // stays as it was.
        try {
            JSONObject obj=new JSONObject();
            obj.put("page",page+"");
            obj.put("phone",mainActivity.userphone);
            // The method name passed here matches the response handler defined below.
            SY_zhuyemessage message=new SY_zhuyemessage(mainActivity,mainActivity.dir+mainActivity.JLCY,obj,this,"GetTuiJianJiLu","post");
            message.sendMessage(new Message());
        }catch (Exception e){e.printStackTrace();}
    }
    public void GetTuiJianJiLu(String message)throws Exception{
        // Success requires code to be the literal string "true"; the message field is itself a
        // JSON array encoded as a string.
        JSONObject obj=new JSONObject(message);
        if(obj.getString("code").equals("true")){
            JSONArray array=new JSONArray(obj.getString("message"));
            // On a refresh the existing rows are cleared before the new page is appended.
            if(syCoustomscroll.shuaxin){
                mainActivity.DeleteAll(syCoustomscroll.content_liner,1);
            }
            for(int j=0;j<array.length();j++){

                // Each row is placed under the current last child, so content_liner must already
                // hold at least one child.
                View lastview=syCoustomscroll.content_liner.getChildAt(syCoustomscroll.content_liner.getChildCount()-1);

                JSONObject obj1=new JSONObject(array.getString(j));
                SY_coustombtn btn=new SY_coustombtn(mainActivity);
                syCoustomscroll.content_liner.addView(btn,mainActivity.mainw,AbsoluteLayout.LayoutParams.WRAP_CONTENT);
                // If the last view sits at y=200 with height 150, the new row starts at y=350.
                btn.setTranslationY(lastview.getLayoutParams().height+lastview.getTranslationY());

                RoundImageView headerimg=new RoundImageView(mainActivity,null,mainActivity.textHeight);
                btn.addView(headerimg,2*mainActivity.textHeight,2*mainActivity.textHeight);
                headerimg.setTranslationX(mainActivity.textHeight);
                headerimg.setTranslationY(mainActivity.textHeight/2);
                // An empty avatar value falls back to a bundled default image.
                if(obj1.getString("touxiang").equals("")){
                    mainActivity.createImage(headerimg,"img/nanrentouxiang.png",false);
                }else {

                    headerimg.readDH_Headerimg(obj1.getString("touxiang"));

                }

                TextView name=new TextView(mainActivity);
                mainActivity.createText_3(name,obj1.getString("name"),AbsoluteLayout.LayoutParams.WRAP_CONTENT,mainActivity.normalfontsize, Gravity.CENTER,btn,false,false);
                name.setTranslationX(headerimg.getTranslationX()+headerimg.getLayoutParams().width+mainActivity.textHeight);
                name.setTranslationY(headerimg.getTranslationY());

                TextView time=new TextView(mainActivity);
                mainActivity.createText_3(time,obj1.getString("ct"),AbsoluteLayout.LayoutParams.WRAP_CONTENT,mainActivity.normalfontsize, Gravity.CENTER,btn,false,false);
                time.setTranslationX(name.getTranslationX());
                // The time goes below the name's measured height plus half a textHeight.
                time.setTranslationY(name.getTranslationY()+mainActivity.getRealHeight(name)+mainActivity.textHeight/2);
                time.setTextColor(getResources().getColor(R.color.qianlan_overlay));

                View xian1=new View(mainActivity);
                // One-pixel divider inset by textHeight on each side.
                btn.addView(xian1,(int)(mainActivity.mainw-2*mainActivity.textHeight),1);
                xian1.setTranslationX((int)(mainActivity.textHeight));
                xian1.setTranslationY(headerimg.getTranslationY()+headerimg.getLayoutParams().height+mainActivity.textHeight);
                xian1.setBackgroundColor(getResources().getColor(R.color.shenhuise_overlay));

                // With textHeight 50, the avatar ends at 125, so the divider is at 175 and the row
                // height becomes 176; the next row stacks from there.
                btn.setLayoutParams(new AbsoluteLayout.LayoutParams(btn.getLayoutParams().width,(int)xian1.getTranslationY()+xian1.getLayoutParams().height,0,0));

            }
            // The first page passes the pull-down view's height; later pages pass the current
            // scroll offset.
            if(page==1) {
                syCoustomscroll.endrequest(0,syCoustomscroll.xiala_view.getLayoutParams().height);
            }else {
                syCoustomscroll.endrequest(0,syCoustomscroll.getScrollY());
            }
        }else {
            // Any code other than "true" shows the empty state instead of rows.
            syCoustomscroll.showNone();
        }
    }

    /**
     * Returning true consumes every touch on the panel.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
