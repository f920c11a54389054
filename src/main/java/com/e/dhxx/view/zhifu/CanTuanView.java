/*
 * Shows a group-purchase overlay that slides a panel up from the bottom. createComponent lays down
 * a dimmed backdrop and posts a request that names GetCanTuan to receive the reply. GetCanTuan
 * builds the panel either as a scrollable list of open groups, each row with a countdown and a
 * join button, or as a prompt with a start button. A join or start click posts a further request
 * answered by joinCanTuan or createCanTuan; both always remove this overlay at the end, and on
 * success open a GouMaiView over the parent. Each list row owns a Timer whose mytime task ticks
 * once a second off the UI thread, and detaching the overlay cancels all of them.
 */
package com.e.dhxx.view.zhifu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.donghua.SY_anminate;
import com.e.dhxx.http.RoundImageView;
import com.e.dhxx.http.SY_zhuyemessage;
import com.e.dhxx.scroll.SY_coustombtn;
import com.e.dhxx.scroll.VERTICALScrollView;
import com.e.dhxx.view.gongju.chaxun.ChaXunSubSubView;
import com.e.dhxx.view.gongju.chaxun.ChaXunSubView;
import com.e.dhxx.view.gongju.jisuan.JiSuanSubView;
import com.e.dhxx.view.gongju.tupian.TuPianSubSubView;
import com.e.dhxx.view.kechen.KeChenXiangView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Children are placed through translationX/Y on top of AbsoluteLayout params at 0,0, so every
 * position below is computed from the measured size and translation of a view placed earlier.
 */
public class CanTuanView extends AbsoluteLayout implements View.OnTouchListener {
    private MainActivity mainActivity;
    /**
     * The view that holds this overlay. It is cast to ViewGroup on every removal, so it must be
     * one, and its concrete type picks the branch in the reply handlers.
     */
    public View supview;
    /**
     * Group-purchase settings sent with each request; the keys read include tuanend, ids, suoshu,
     * endtime, type, tuannum, tuanprice, tuanmainprice, vipprice, tuanmodou and shopprice.
     */
    public JSONObject tuaninfos;
    public JSONObject infos;
    /**
     * The sliding panel. It stays null until GetCanTuan reaches its drawing branch, and close
     * checks for that null.
     */
    private SY_coustombtn syCoustombtn;
    /**
     * One Timer per list row, kept so onDetachedFromWindow can cancel them all.
     */
    private ArrayList<Timer> timerArrayList=new ArrayList<>();
    /**
     * The join buttons of all rows, so one click can disable every one of them.
     */
    private ArrayList<TextView> textViewArrayList=new ArrayList<>();
    /**
     * Set once a join request has gone out. Timer ticks read it, so buttons they would otherwise
     * re-enable stay disabled.
     */
    private boolean joinSent=false;
    public CanTuanView(MainActivity context) {
        super(context);
        mainActivity=context;
        setBackgroundColor(getResources().getColor(R.color.transparent));
        // Returning true from onTouch makes the overlay consume the touch events delivered to it,
        // so they do not fall through to the views beneath it.
        setOnTouchListener(this);
    }
    /**
     * Precondition: the overlay must already have layout params, from being added with a size, and
     * tuaninfos, infos and supview must be set. Otherwise getLayoutParams() or the request body
     * fails.
     */
    public void createComponent(){
        View graybk=new View(mainActivity);
        // The backdrop spans the whole overlay, and tapping it runs the same close path as the
        // close icon.
        addView(graybk,getLayoutParams().width,getLayoutParams().height);
        graybk.setBackgroundColor(getResources().getColor(R.color.shenhei));
        graybk.setAlpha(0.6f);
        graybk.setOnClickListener(new close());

        try{
            new SY_zhuyemessage(mainActivity,mainActivity.dir+mainActivity.JLCYSJ,tuaninfos,this,"GetCanTuan","post").sendMessage(new Message());
        }catch (Exception e){e.printStackTrace();}
    }
    public void GetCanTuan(String canshu)throws Exception{
        if(getParent()==null)return; // closed before the reply: no panel and no timers
        JSONObject jsmess=new JSONObject(canshu);
        // Only a "false" code carrying a real message aborts. A "false" code with message "none"
        // falls to the else branch, where the code is not "true", so the panel shows the no-group
        // prompt.
        if(jsmess.getString("code").equals("false")&&!jsmess.getString("message").equals("none")){
            mainActivity.showError(jsmess.getString("message"));
            ((ViewGroup)supview).removeViewInLayout(CanTuanView.this);
            if(supview instanceof KeChenXiangView){
                ((KeChenXiangView)supview).createComponent(((KeChenXiangView)supview).kechenjs);
            }
        }else{
            syCoustombtn=new SY_coustombtn(mainActivity);
            syCoustombtn.setEnabled(false);
            syCoustombtn.setBackgroundColor(getResources().getColor(R.color.white_overlay));
            addView(syCoustombtn,getLayoutParams().width,LayoutParams.WRAP_CONTENT);

            // tuanend must hold at least four "-"-separated parts, or indexing throws. Parts 1 and
            // 2 are zero-padded, so "3" becomes "03", while part 3 is shown as given.
            String years=tuaninfos.getString("tuanend").split("-")[0].trim();
            String months=tuaninfos.getString("tuanend").split("-")[1].trim();
            String days=tuaninfos.getString("tuanend").split("-")[2].trim();
            String hours=tuaninfos.getString("tuanend").split("-")[3].trim();
            if(months.length()==1)months="0"+months;
            if(days.length()==1)days="0"+days;

            TextView textView_title=new TextView(mainActivity);
            mainActivity.createText_3(textView_title,"来吧，团购更优惠！",LayoutParams.WRAP_CONTENT,mainActivity.smallfontsize, Gravity.CENTER,syCoustombtn,true,false);
            textView_title.setTranslationX(mainActivity.textHeight);
            textView_title.setTranslationY(mainActivity.textHeight/2);
            TextView textView_data=new TextView(mainActivity);
            mainActivity.createText_3(textView_data,years+"年"+months+"月"+days+"日"+hours+"结束团购",LayoutParams.WRAP_CONTENT,mainActivity.smallfontsize, Gravity.CENTER,syCoustombtn,true,false);
            textView_data.setTranslationX(mainActivity.textHeight);
            textView_data.setTranslationY(mainActivity.getRealHeight(textView_title)+textView_title.getTranslationY()+mainActivity.textHeight/4);

            // With a "true" code the message field itself holds JSON: a phone, tuannum, cha, a
            // day/hour/min/sce countdown and an infos array of members.
            if(jsmess.getString("code").equals("true")){
                JSONObject tuanmessage=new JSONObject(jsmess.getString("message"));
                // Gives the date label an explicit measured size, so later code can read its
                // height from layout params.
                textView_data.setLayoutParams(new LayoutParams(mainActivity.getRealWidth(textView_data),mainActivity.getRealHeight(textView_data),0,0));
                JSONArray tuaninfos_list=new JSONArray(tuanmessage.getString("infos"));
                VERTICALScrollView verticalScrollView=new VERTICALScrollView(mainActivity);
                syCoustombtn.addView(verticalScrollView);
                LinearLayout linearLayout=new LinearLayout(mainActivity);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                verticalScrollView.addView(linearLayout);
                // The list starts half a text height below the bottom edge of the date label.
                verticalScrollView.setTranslationY(textView_data.getTranslationY()+mainActivity.getRealHeight(textView_data)+mainActivity.textHeight/2);

                for (int i = 0; i <tuaninfos_list.length() ; i++) {
                    JSONObject individulamess=new JSONObject(tuaninfos_list.getString(i));
                    SY_coustombtn individultuan=new SY_coustombtn(mainActivity);
                    linearLayout.addView(individultuan,syCoustombtn.getLayoutParams().width,LayoutParams.WRAP_CONTENT);

                    RoundImageView imageView=new RoundImageView(mainActivity,null,mainActivity.textHeight);
                    individultuan.addView(imageView,mainActivity.textHeight*2,mainActivity.textHeight*2);
                    // An empty touxiang value falls back to the bundled default avatar image.
                    if(individulamess.getString("touxiang").equals("")){
                        mainActivity.createImage(imageView,"img/nanrentouxiang.png",false);
                    }else{
                        imageView.readDH_Headerimg(individulamess.getString("touxiang"));
                    }
                    imageView.setTranslationY(mainActivity.textHeight/2);
                    imageView.setTranslationX(mainActivity.textHeight);

                    TextView username=new TextView(mainActivity);
                    mainActivity.createText_3(username,individulamess.getString("name"),LayoutParams.WRAP_CONTENT,mainActivity.normalfontsize, Gravity.CENTER,individultuan,false,false);
                    username.setTranslationX(imageView.getTranslationX()+imageView.getLayoutParams().width+mainActivity.textHeight/2);
                    // Centres the name vertically on the avatar: the top offset is half of (avatar
                    // height − text height) plus the avatar's own offset.
                    username.setTranslationY((imageView.getLayoutParams().height-mainActivity.getRealHeight(username))/2+imageView.getTranslationY());

                    // Only the member whose phone equals the phone in the reply message gets the
                    // small badge, placed just right of and above the name.
                    if(individulamess.getString("phone").equals(tuanmessage.getString("phone"))){
                        ImageView informImg=new ImageView(mainActivity);
                        individultuan.addView(informImg,mainActivity.textHeight,(int)(mainActivity.textHeight/1.77));
                        mainActivity.createImage(informImg,"img/tuan.png",false);
                        informImg.setTranslationX(username.getTranslationX()+mainActivity.getRealWidth(username));
                        informImg.setTranslationY(username.getTranslationY()-informImg.getLayoutParams().height);
                    }

                    final TextView joinTuan=new TextView(mainActivity);
                    mainActivity.createText_3(joinTuan,"拼",LayoutParams.WRAP_CONTENT,mainActivity.normalfontsize, Gravity.CENTER,individultuan,true,false);
                    joinTuan.setLayoutParams(new LayoutParams((int)(mainActivity.getRealWidth(joinTuan)*2.5),(int)(mainActivity.getRealHeight(joinTuan)*1.5),0,0));
                    mainActivity.setCornerRadius(mainActivity.textHeight,joinTuan,getResources().getColor(R.color.juhuangse));
                    joinTuan.setTextColor(getResources().getColor(R.color.white_overlay));
                    joinTuan.setTranslationY((imageView.getLayoutParams().height-joinTuan.getLayoutParams().height)/2+imageView.getTranslationY());
                    // Right-aligns the join button, leaving one text height of margin. It starts
                    // disabled, and the first timer tick decides whether it becomes enabled.
                    joinTuan.setTranslationX(individultuan.getLayoutParams().width-joinTuan.getLayoutParams().width-mainActivity.textHeight);
                    joinTuan.setEnabled(false);

                    TextView pincha=new TextView(mainActivity);
                    mainActivity.createText_3(pincha,tuanmessage.getString("tuannum") +"人拼团，还差"+tuanmessage.getString("cha")+"人",LayoutParams.WRAP_CONTENT,mainActivity.smallfontsize, Gravity.CENTER,individultuan,false,false);
                    // Vertically centres a two-line block on the avatar: this count line, a gap of
                    // textHeight/4, then the countdown line of the same height.
                    pincha.setTranslationY(imageView.getTranslationY()+(imageView.getLayoutParams().height-mainActivity.getRealHeight(pincha)*2-mainActivity.textHeight/4)/2);
                    pincha.setTranslationX(joinTuan.getTranslationX()-mainActivity.getRealWidth(pincha)-mainActivity.textHeight/2);

                    TextView tuanenddata=new TextView(mainActivity);
                    // The countdown label starts empty. Its x is set again on every tick, because
                    // its width changes with the text.
                    mainActivity.createText_3(tuanenddata,"",LayoutParams.WRAP_CONTENT,mainActivity.smallfontsize, Gravity.CENTER,individultuan,false,false);
                    tuanenddata.setTranslationY(pincha.getTranslationY()+mainActivity.getRealHeight(pincha)+mainActivity.textHeight/4);
                    tuanenddata.setTranslationX(joinTuan.getTranslationX()-mainActivity.getRealWidth(tuanenddata)-mainActivity.textHeight/2);
                    tuanenddata.setTextColor(getResources().getColor(R.color.shenhuise_overlay));

                    // Row height is avatar offset + avatar height + half a text height. With
                    // textHeight 40 that is 20 + 80 + 20 = 120.
                    individultuan.setLayoutParams(new LinearLayout.LayoutParams(individultuan.getLayoutParams().width,(int)imageView.getTranslationY()+imageView.getLayoutParams().height+mainActivity.textHeight/2));

                    joinTuan.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try{
                                // Disables every row's join button, not just this one, so only one
                                // join request can be sent.
                                for (int j = 0; j <textViewArrayList.size(); j++) {
                                    textViewArrayList.get(j).setEnabled(false);
                                }
                                JSONObject jsObj=new JSONObject();
                                jsObj.put("ids",tuaninfos.getString("ids"));
                                jsObj.put("suoshu",tuaninfos.getString("suoshu"));
                                jsObj.put("endtime",tuaninfos.getString("endtime"));
                                new SY_zhuyemessage(mainActivity,mainActivity.dir+mainActivity.JLCYSJ,jsObj,CanTuanView.this,"joinCanTuan","post").sendMessage(new Message());
                                // Setting the flag after the request keeps later ticks from
                                // re-enabling the buttons.
                                joinSent=true;
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                    });

                    // The same group state is drawn in every row, so each row repeats the
                    // "tuannum"/"cha" text and the countdown taken from the same reply.
                    textViewArrayList.add(joinTuan);

                    // True when the current user's phone appears anywhere in the member list. It
                    // is the same result for every row, and it keeps every join button grey.
                    boolean canclick=false;
                    for (int j = 0; j <tuaninfos_list.length() ; j++) {
                        JSONObject userMess=new JSONObject(tuaninfos_list.getString(j));
                        if(userMess.getString("phone").equals(mainActivity.userphone))canclick=true;
                    }

                    Timer timer=new Timer();
                    // The first tick comes after one second, then every second after that.
                    // Non-numeric day/hour/min/sce values throw NumberFormatException out of
                    // GetCanTuan.
                    timer.schedule(new mytime(Integer.parseInt(tuanmessage.getString("day")),Integer.parseInt(tuanmessage.getString("hour")), Integer.parseInt(tuanmessage.getString("min")), Integer.parseInt(tuanmessage.getString("sce")),tuanenddata,joinTuan,canclick), 1000,1000);
                    timerArrayList.add(timer);

                }

                // Caps the visible list at six text heights and lets it scroll. With textHeight
                // 40, three rows of 120 (360 > 240) get 240, while one row gets 120 + 40 = 160.
                if(mainActivity.getRealHeight(linearLayout)>mainActivity.textHeight*6){
                    verticalScrollView.setLayoutParams(new LayoutParams(getLayoutParams().width,mainActivity.textHeight*6,0,0));
                }else{
                    verticalScrollView.setLayoutParams(new LayoutParams(getLayoutParams().width,(mainActivity.getRealHeight(linearLayout)+mainActivity.textHeight),0,0));
                }

            }else{
                TextView nophone=new TextView(mainActivity);
                mainActivity.createText_3(nophone,"还未有人发起拼团",LayoutParams.WRAP_CONTENT,mainActivity.normalfontsize, Gravity.CENTER,syCoustombtn,true,false);
                nophone.setTranslationX(mainActivity.textHeight);
                nophone.setTranslationY(textView_data.getTranslationY()+mainActivity.getRealHeight(textView_data)+mainActivity.textHeight/2);
                // Shown when no group exists: the click posts a request to start a new group,
                // answered by createCanTuan.
                final TextView bindPhone=new TextView(mainActivity);
                mainActivity.createText_3(bindPhone,"立即开团",LayoutParams.WRAP_CONTENT,mainActivity.normalfontsize, Gravity.CENTER,syCoustombtn,true,false);
                bindPhone.setLayoutParams(new LayoutParams((int)(mainActivity.getRealWidth(bindPhone)*2.1),(int)(mainActivity.getRealHeight(bindPhone)*1.8),0,0));
                // Centred across the full screen width, mainw, not the overlay width.
                bindPhone.setTranslationX((mainActivity.mainw-bindPhone.getLayoutParams().width)/2);
                bindPhone.setTranslationY(nophone.getTranslationY()+mainActivity.getRealHeight(nophone)+mainActivity.textHeight/2);
                mainActivity.setCornerRadius(mainActivity.textHeight,bindPhone,getResources().getColor(R.color.qianlan_overlay));
                bindPhone.setTextColor(getResources().getColor(R.color.white_overlay));
                bindPhone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try{
                            // Disabled on the first click so the start request goes out only once.
                            bindPhone.setEnabled(false);
                            JSONObject jsObj=new JSONObject();
                            jsObj.put("ids",tuaninfos.getString("ids"));
                            jsObj.put("suoshu",tuaninfos.getString("suoshu"));
                            // Sends the whole tuaninfos object as a string, together with the
                            // user's phone.
                            jsObj.put("shopinfos",tuaninfos.toString());
                            jsObj.put("phone",mainActivity.userphone);
                            jsObj.put("type",tuaninfos.getString("type"));
                            jsObj.put("tuannum",tuaninfos.getString("tuannum"));
                            jsObj.put("endtime",tuaninfos.getString("endtime"));
                            new SY_zhuyemessage(mainActivity,mainActivity.dir+mainActivity.JLCYSJ,jsObj,CanTuanView.this,"createCanTuan","post").sendMessage(new Message());
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                });



            }
            // The last child added to the panel. In the list branch that is the scroll view, and
            // otherwise the start button, so the notes begin below whichever one was drawn.
            View lastView=syCoustombtn.getChildAt(syCoustombtn.getChildCount() - 1);

            TextView explain=new TextView(mainActivity);
            mainActivity.createText_3(explain,"说明:",LayoutParams.WRAP_CONTENT,mainActivity.smallfontsize, Gravity.CENTER,syCoustombtn,false,false);
            explain.setTranslationX(mainActivity.textHeight);
            explain.setTranslationY(lastView.getTranslationY()+lastView.getLayoutParams().height+mainActivity.textHeight/2);
            explain.setTextColor(getResources().getColor(R.color.shenhuise_overlay));

            TextView explain1=new TextView(mainActivity);
            mainActivity.createText_3(explain1,"·团购不影响会员折扣和优惠券的使用；",LayoutParams.WRAP_CONTENT,mainActivity.smallfontsize, Gravity.CENTER,syCoustombtn,false,false);
            explain1.setTranslationX(mainActivity.textHeight);
            explain1.setTranslationY(explain.getTranslationY()+mainActivity.getRealHeight(explain)+mainActivity.textHeight/2);
            explain1.setTextColor(getResources().getColor(R.color.shenhuise_overlay));
            TextView explain2=new TextView(mainActivity);
            mainActivity.createText_3(explain2,"·团购结束后，即可学习课程或其他工具；",LayoutParams.WRAP_CONTENT,mainActivity.smallfontsize, Gravity.CENTER,syCoustombtn,false,false);
            explain2.setTranslationX(mainActivity.textHeight);
            explain2.setTranslationY(explain1.getTranslationY()+mainActivity.getRealHeight(explain1)+mainActivity.textHeight/2);
            explain2.setTextColor(getResources().getColor(R.color.shenhuise_overlay));
            TextView explain3=new TextView(mainActivity);
            mainActivity.createText_3(explain3,"·若团购失败，则订单费用将原路返回。",LayoutParams.WRAP_CONTENT,mainActivity.smallfontsize, Gravity.CENTER,syCoustombtn,false,false);
            explain3.setTranslationX(mainActivity.textHeight);
            explain3.setTranslationY(explain2.getTranslationY()+mainActivity.getRealHeight(explain2)+mainActivity.textHeight/2);
            explain3.setTextColor(getResources().getColor(R.color.shenhuise_overlay));

            // Panel height runs to the bottom of the last note plus half a text height.
            int syBtnheight=(int)explain3.getTranslationY()+mainActivity.getRealHeight(explain3)+mainActivity.textHeight/2;

            // The reward line is added only when shopprice is present and tuanmodou parses to a
            // positive integer; it pushes the panel height down by one line.
            if(tuaninfos.has("shopprice")){
                if(Integer.parseInt(tuaninfos.getString("tuanmodou"))>0){
                    TextView tuanmodou=new TextView(mainActivity);
                    mainActivity.createText_3(tuanmodou,"开团成功团长可获"+tuaninfos.getString("tuanmodou")+"画币",LayoutParams.WRAP_CONTENT,mainActivity.smallfontsize, Gravity.CENTER,syCoustombtn,false,false);
                    tuanmodou.setTranslationX(mainActivity.textHeight);
                    tuanmodou.setTranslationY(syBtnheight);
                    tuanmodou.setTextColor(getResources().getColor(R.color.shenhuise_overlay));
                    syBtnheight=syBtnheight+mainActivity.getRealHeight(tuanmodou)+mainActivity.textHeight/2;
                }
            }
            syCoustombtn.setLayoutParams(new LayoutParams(syCoustombtn.getLayoutParams().width,syBtnheight,0,0));


            ImageView closeBtn=new ImageView(mainActivity);
            syCoustombtn.addView(closeBtn,mainActivity.textHeight/2,mainActivity.textHeight/2);
            closeBtn.setTranslationY(mainActivity.textHeight/2);
            // Sits 1.5 text heights in from the right edge of the overlay.
            closeBtn.setTranslationX(getLayoutParams().width-mainActivity.textHeight-mainActivity.textHeight/2);
            mainActivity.createImage(closeBtn,"img/cha.png",false);
            closeBtn.setOnClickListener(new close());

            // Slides the panel up from just below the overlay to rest on its bottom edge. With
            // overlay height 1000 and panel height 400, translationY goes from 1000 to 600 in 300
            // ms.
            ObjectAnimator anime1 = ObjectAnimator.ofFloat(syCoustombtn, "translationY", new float[]{getLayoutParams().height,getLayoutParams().height-syCoustombtn.getLayoutParams().height});
            anime1.setDuration(300);
            AnimatorSet set = new AnimatorSet();
            set.play(anime1);
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator arg0) {
                    super.onAnimationEnd(arg0);
                }
            });
            set.start();
        }
    }
    // Counts the remaining group-buy time down once a second and updates the label and join button
    class mytime extends TimerTask {
        /**
         * Remaining time, decremented on the Timer's thread and read by the runnable posted to the
         * UI thread.
         */
        private int day;
        private int hh;
        private int mm;
        private int ss;
        private TextView textView;
        private TextView btn;
        /**
         * True when the current user is already a member; it keeps the button disabled on every
         * tick.
         */
        private boolean canclick;
        public mytime(int day,int hh, int mm, int ss,TextView textView,TextView btn,boolean canclick) {
            this.day=day;
            this.hh=hh;
            this.mm=mm;
            this.ss=ss;
            this.textView=textView;
            this.btn=btn;
            this.canclick=canclick;
        }
        @Override
        public void run() {
            // Decrements only while some field is non-zero, so 0/0/0/0 stays put. From 0 days
            // 01:00:00, ss goes to −1, which wraps to 59 and borrows down the chain to give 0 days
            // 00:59:59.
            if(ss>0||mm>0||hh>0||day>0)ss--;
            if (ss < 0) {
                ss = 59;
                mm--;
                if (mm < 0) {
                    mm = 59;
                    hh--;
                    if (hh < 0) {
                        hh = 23;
                        day--;
                        // Clamps day at zero if borrowing would take it below zero.
                        if (day < 0) {
                            day = 0;
                        }
                    }
                }
            }
            // Views may only be touched on the UI thread, so each tick posts its work there.
            mainActivity.runOnUiThread(new Runnable() {
                public void run() {
                    if(ss==0&&mm==0&&hh==0&&day==0){
                        btn.setEnabled(false);
                        mainActivity.setCornerRadius(mainActivity.textHeight,btn,getResources().getColor(R.color.shenhuise_overlay));
                        btn.setTextColor(getResources().getColor(R.color.qianhuise_overlay));
                        // This cancels only this TimerTask; the Timer stays in timerArrayList
                        // until onDetachedFromWindow cancels it.
                        cancel();
                        // When the countdown runs out over a course parent, the overlay is removed
                        // and the parent rebuilt; other parents keep the overlay open with a grey
                        // button.
                        if(supview instanceof KeChenXiangView){
                            ((ViewGroup)supview).removeViewInLayout(CanTuanView.this);
                            ((KeChenXiangView)supview).createComponent(((KeChenXiangView)supview).kechenjs);
                        }
                    }else{
                        // A user already in a group keeps a disabled grey button on every tick.
                        // Otherwise the button is enabled on every tick until a join request
                        // has been sent.
                        if(canclick){
                            btn.setEnabled(false);
                            mainActivity.setCornerRadius(mainActivity.textHeight,btn,getResources().getColor(R.color.shenhuise_overlay));
                            btn.setTextColor(getResources().getColor(R.color.qianhuise_overlay));
                        }else{
                            btn.setEnabled(!joinSent);
                        }
                    }

                    String nohours=hh+"";
                    String nominute=mm+"";
                    String noseconds=ss+"";
                    String hours=nohours;
                    String minute=nominute;
                    String seconds=noseconds;

                    // Pads hours, minutes and seconds to two digits (5 becomes "05"), while days
                    // are shown unpadded, for example "剩余0天 00:59:59".
                    if(hh<10)hours="0"+hh;
                    if(mm<10)minute="0"+mm;
                    if(ss<10)seconds="0"+ss;

                    textView.setText("剩余"+day+"天 "+hours+":"+minute+":"+seconds);
                    // Keeps the label right-aligned against the join button as its text width
                    // changes.
                    textView.setTranslationX(btn.getTranslationX()-mainActivity.getRealWidth(textView)-mainActivity.textHeight/2);
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling each Timer stops further ticks, so none can post UI updates for a detached
        // overlay.
        for (int i = 0; i <timerArrayList.size(); i++) {
            Timer time=timerArrayList.get(i);
            if(time==null)continue;
            time.cancel();
        }
        timerArrayList.clear();
        textViewArrayList.clear();
    }
    /**
     * Reply handler for the join request. On a "true" code it opens a GouMaiView at the group
     * price, tuanprice; in every case it removes this overlay at the end.
     */
    public void  joinCanTuan(String canshu)throws Exception{
        JSONObject jsmess=new JSONObject(canshu);
        if(jsmess.getString("code").equals("true")){
            mainActivity.gouMaiView=new GouMaiView(mainActivity);
            // The purchase view is full-screen in the activity's frame layout.
            mainActivity.frameLayout.addView(mainActivity.gouMaiView,mainActivity.mainw,mainActivity.mainh);
            if(supview instanceof KeChenXiangView){
                ((KeChenXiangView)supview).showCanTuan=true;
                infos.put("pricesum",tuaninfos.getString("tuanprice"));
                infos.put("tuanend",tuaninfos.getString("endtime"));
                mainActivity.gouMaiView.kechenjson=infos;
                mainActivity.gouMaiView.supView=supview;
            }else if(supview instanceof JiSuanSubView){
                ((JiSuanSubView)supview).showCanTuan=true;
                // The other parent types build the purchase data through setkechenjson; the two
                // title suffixes and the parent type are the only differences between these calls.
                mainActivity.gouMaiView.setkechenjson(infos.getString("title")+"-GIF",tuaninfos.getString("tuanprice"),tuaninfos.getString("vipprice"),infos.getString("imgurl"),infos.getString("type"),tuaninfos.getString("suoshu"),tuaninfos.getString("type"),infos.toString(),tuaninfos.getString("ids"),supview,tuaninfos.getString("endtime"));
            }else if(supview instanceof ChaXunSubView){
                ((ChaXunSubView)supview).showCanTuan=true;
                mainActivity.gouMaiView.setkechenjson(infos.getString("title")+"-视频",tuaninfos.getString("tuanprice"),tuaninfos.getString("vipprice"),infos.getString("imgurl"),infos.getString("type"),tuaninfos.getString("suoshu"),tuaninfos.getString("type"),infos.toString(),tuaninfos.getString("ids"),supview,tuaninfos.getString("endtime"));
            }else if(supview instanceof ChaXunSubSubView){
                ((ChaXunSubSubView)supview).showCanTuan=true;
                mainActivity.gouMaiView.setkechenjson(infos.getString("title"),tuaninfos.getString("tuanprice"),tuaninfos.getString("vipprice"),infos.getString("imgurl"),infos.getString("type"),tuaninfos.getString("suoshu"),tuaninfos.getString("type"),infos.toString(),tuaninfos.getString("ids"),supview,tuaninfos.getString("endtime"));
            }else if(supview instanceof TuPianSubSubView){
                ((TuPianSubSubView)supview).showCanTuan=true;
                mainActivity.gouMaiView.setkechenjson(infos.getString("title"),tuaninfos.getString("tuanprice"),tuaninfos.getString("vipprice"),infos.getString("imgurl"),infos.getString("type"),tuaninfos.getString("suoshu"),tuaninfos.getString("type"),infos.toString(),tuaninfos.getString("ids"),supview,tuaninfos.getString("endtime"));
            }
            // Adds tuanmodou to the purchase data, which is built in one of the branches above,
            // before the purchase view draws itself.
            mainActivity.gouMaiView.kechenjson.put("tuanmodou",tuaninfos.getString("tuanmodou"));
            mainActivity.gouMaiView.createComponent();

            SY_anminate sy_anminate=new SY_anminate(mainActivity);
            // Slides the purchase view in over the parent, moving by the full screen width.
            sy_anminate.zuoyou_open(mainActivity.gouMaiView,(ViewGroup) supview,mainActivity.mainw,null);
        }else{
            // On failure the message is shown, and a course parent is rebuilt, since the overlay
            // is removed just below.
            mainActivity.showError(jsmess.getString("message"));
            if(supview instanceof KeChenXiangView){
                ((KeChenXiangView)supview).createComponent(((KeChenXiangView)supview).kechenjs);
            }
        }
        ((ViewGroup)supview).removeViewInLayout(CanTuanView.this);
    }
    /**
     * Reply handler for the start request. It mirrors joinCanTuan but charges the group starter's
     * price, tuanmainprice, instead of tuanprice.
     */
    public void createCanTuan(String canshu)throws Exception{
        JSONObject jsmess=new JSONObject(canshu);
        if(jsmess.getString("code").equals("true")){
            mainActivity.gouMaiView=new GouMaiView(mainActivity);
            mainActivity.frameLayout.addView(mainActivity.gouMaiView,mainActivity.mainw,mainActivity.mainh);
            if(supview instanceof KeChenXiangView){
                ((KeChenXiangView)supview).showCanTuan=true;
                infos.put("pricesum",tuaninfos.getString("tuanmainprice"));
                infos.put("tuanend",tuaninfos.getString("endtime"));
                mainActivity.gouMaiView.kechenjson=infos;
                mainActivity.gouMaiView.supView=supview;
            }else if(supview instanceof JiSuanSubView){
                ((JiSuanSubView)supview).showCanTuan=true;
                mainActivity.gouMaiView.setkechenjson(infos.getString("title")+"-GIF",tuaninfos.getString("tuanmainprice"),tuaninfos.getString("vipprice"),infos.getString("imgurl"),infos.getString("type"),tuaninfos.getString("suoshu"),tuaninfos.getString("type"),infos.toString(),tuaninfos.getString("ids"),supview,tuaninfos.getString("endtime"));
            }else if(supview instanceof ChaXunSubView){
                ((ChaXunSubView)supview).showCanTuan=true;
                mainActivity.gouMaiView.setkechenjson(infos.getString("title")+"-视频",tuaninfos.getString("tuanmainprice"),tuaninfos.getString("vipprice"),infos.getString("imgurl"),infos.getString("type"),tuaninfos.getString("suoshu"),tuaninfos.getString("type"),infos.toString(),tuaninfos.getString("ids"),supview,tuaninfos.getString("endtime"));
            }else if(supview instanceof ChaXunSubSubView){
                ((ChaXunSubSubView)supview).showCanTuan=true;
                mainActivity.gouMaiView.setkechenjson(infos.getString("title"),tuaninfos.getString("tuanmainprice"),tuaninfos.getString("vipprice"),infos.getString("imgurl"),infos.getString("type"),tuaninfos.getString("suoshu"),tuaninfos.getString("type"),infos.toString(),tuaninfos.getString("ids"),supview,tuaninfos.getString("endtime"));
            }else if(supview instanceof TuPianSubSubView){
                ((TuPianSubSubView)supview).showCanTuan=true;
                mainActivity.gouMaiView.setkechenjson(infos.getString("title"),tuaninfos.getString("tuanmainprice"),tuaninfos.getString("vipprice"),infos.getString("imgurl"),infos.getString("type"),tuaninfos.getString("suoshu"),tuaninfos.getString("type"),infos.toString(),tuaninfos.getString("ids"),supview,tuaninfos.getString("endtime"));
            }
            mainActivity.gouMaiView.kechenjson.put("tuanmodou",tuaninfos.getString("tuanmodou"));
            mainActivity.gouMaiView.createComponent();

            SY_anminate sy_anminate=new SY_anminate(mainActivity);
            sy_anminate.zuoyou_open(mainActivity.gouMaiView,(ViewGroup) supview,mainActivity.mainw,null);
        }else if(jsmess.getString("message").equals("timeout")){
            mainActivity.showError("抱歉！拼团时间已超时");
            if(supview instanceof KeChenXiangView){
                ((KeChenXiangView)supview).createComponent(((KeChenXiangView)supview).kechenjs);
            }
        }else{
            mainActivity.showError(jsmess.getString("message"));
            // Any other failure replaces this overlay with a fresh one of the same size and data.
            // Its createComponent re-fetches the group state, and fields are set before that call
            // because createComponent needs them.
            CanTuanView view=new CanTuanView(mainActivity);
            ((ViewGroup)supview).addView(view,getLayoutParams().width,getLayoutParams().height);
            view.tuaninfos=tuaninfos;
            view.infos=infos;
            view.supview=supview;
            view.createComponent();
        }
        ((ViewGroup)supview).removeViewInLayout(CanTuanView.this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }

    /**
     * Slides the panel from where it is down to the overlay's height, off the bottom edge. Only
     * then is the overlay removed (at once when no panel exists yet), which detaches it and
     * cancels its timers through onDetachedFromWindow.
     */
    class close implements OnClickListener{
        public void onClick(View v){
            // No panel exists before the first reply has been drawn, for example when the backdrop
            // is tapped early, so there is nothing to slide.
            if(syCoustombtn==null){
                ((ViewGroup) supview).removeView(CanTuanView.this);
                return;
            }
            ObjectAnimator anime1 = ObjectAnimator.ofFloat(syCoustombtn, "translationY", new float[]{syCoustombtn.getTranslationY(),getLayoutParams().height} );
            anime1.setDuration(300);
            AnimatorSet set = new AnimatorSet();
            set.play(anime1);
            set.addListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator arg0) {
                    super.onAnimationEnd(arg0);
                    ((ViewGroup) supview).removeView(CanTuanView.this);
                }
            });
            set.start();
        }
    }
}
