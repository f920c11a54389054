/*
 * Builds one chat-list bubble for an audio message inside a CustomBtn row, plays its audio through
 * MediaPlayer on tap and shows a forward/delete popup on long press. createYuYingMsgInfo must run
 * first: it reads the message JSON, sizes and places the bubble, and creates the popup, backdrop
 * and animation frames that the listeners later use. The inner listener classes share those
 * fields: btnLong shows the popup and sets longclick, hideOpView hides it, zhuanfa_click and
 * shanchu_click act on sup's message, and image_click reads longclick to skip the tap that follows
 * a long press. The animation loops while audio plays and stops when playback completes.
 */
package com.e.dhxx.view.gongju.msg;

import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.http.AudioRequest;
import com.e.dhxx.http.ImageRequest;
import com.e.dhxx.scroll.CustomBtn;
import com.e.dhxx.scroll.SY_coustombtn;
import com.e.dhxx.sql.SqlLiaoTian;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All fields are filled by createYuYingMsgInfo, so the listeners assume it has already run on this
 * instance.
 */
public class YuYingMsg {

    private MainActivity mainActivity;
    public JSONObject msg;
    private CustomBtn sup;
    private AbsoluteLayout opView;
    private View bkView;
    /**
     * Set by btnLong only when the bubble itself is long-pressed, and cleared by the next
     * image_click tap, which it swallows.
     */
    private boolean longclick=false;
    private SY_coustombtn syCoustombtn;
    /**
     * Gets three frames added in createYuYingMsgInfo, is swapped into the bubble icon while
     * playing, and is stopped in onCompletion.
     */
    private AnimationDrawable animationDrawable=new AnimationDrawable();
    /**
     * Stored at the end of createYuYingMsgInfo and compared again in onCompletion to pick the
     * static icon for this side.
     */
    private String otherphone;

    public YuYingMsg(MainActivity m) {
        mainActivity=m;
    }

    /**
     * Lays the bubble out inside sup_ and returns the vertical space it needs; status "1" hides
     * two of the bubble's background views. It throws if msg_ lacks a "msg" array whose first
     * element has the keys length, timer and remotepath.
     */
    public int createYuYingMsgInfo(JSONObject msg_,String otherphone_,CustomBtn sup_,String status)throws Exception
    {
        sup = sup_;
        msg=msg_;
        // Only element 0 of the array is shown; the others are read only by the forward check in
        // zhuanfa_click.
        JSONArray jsonArray=new JSONArray(msg_.getString("msg"));
        JSONObject json=new JSONObject(jsonArray.getString(0));
        String length=json.getString("length");
        String timer=json.getString("timer");


        //宽度
        TextView textView1=new TextView(mainActivity);
        // These two labels exist only to be measured; they are removed from sup again right after
        // the width is computed.
        mainActivity.createText_3(textView1, timer,ViewGroup.LayoutParams.WRAP_CONTENT,mainActivity.normalfontsize, Gravity.CENTER, sup,false,false);
        TextView textView2=new TextView(mainActivity);
        mainActivity.createText_3(textView2, length,ViewGroup.LayoutParams.WRAP_CONTENT,mainActivity.normalfontsize, Gravity.CENTER, sup,false,false);
        // Three textHeights leave room for the icon and the margins around it. For example, with
        // textHeight 40 and text widths 30 and 20, w = 120 + 50 = 170 and h = 64.
        int w=mainActivity.textHeight+mainActivity.textHeight+mainActivity.textHeight+mainActivity.getRealWidth(textView1)+mainActivity.getRealWidth(textView2);
        int h=(int)(mainActivity.textHeight*1.6);
        sup.removeViewInLayout(textView1);
        sup.removeViewInLayout(textView2);

        // Invisible placeholder that holds the bubble's size and offset; syCoustombtn copies them,
        // and then the placeholder is removed.
        LinearLayout linearLayout= new LinearLayout(mainActivity);
        sup.addView(linearLayout,w,h);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(mainActivity.textHeight/2,mainActivity.textHeight/2,mainActivity.textHeight/2,mainActivity.textHeight/2);
        // Default placement is to the right of the avatar with half a textHeight gap; the
        // userphone branch below overrides it.
        linearLayout.setTranslationX(sup.othertouxiang.getLayoutParams().width+mainActivity.textHeight/2);
        linearLayout.setTranslationY(mainActivity.textHeight/4+sup.othertouxiang.getTranslationY());
        linearLayout.setVisibility(View.INVISIBLE);


        // Popup of two 2·textHeight-wide cells side by side. It is added to liaoTianView rather
        // than to the row, so it can float over other rows.
        opView=new AbsoluteLayout(mainActivity);
        CustomBtn zhuanfai=new CustomBtn(mainActivity);
        // The delete button reuses the forward button's height, since both cells share the same
        // layout.
        int opHeight=createUpImgDownlabel("img/zhuanfa.png","转发",zhuanfai);
        opView.addView(zhuanfai,mainActivity.textHeight*2,opHeight);
        CustomBtn shanchui=new CustomBtn(mainActivity);
        createUpImgDownlabel("img/shanchu.png","删除",shanchui);
        opView.addView(shanchui,mainActivity.textHeight*2,opHeight);
        shanchui.setTranslationX(mainActivity.textHeight*2);
        mainActivity.gongJuView.liaoTianView.addView(opView,mainActivity.textHeight*4,opHeight);
        opView.setVisibility(View.INVISIBLE);

        // Transparent full-screen backdrop. Any tap outside the popup lands on it and hides both
        // views through hideOpView.
        bkView=new View(mainActivity);
        mainActivity.gongJuView.liaoTianView.addView(bkView,mainActivity.mainw,mainActivity.mainh);
        bkView.setBackgroundColor(0);
        bkView.setVisibility(View.INVISIBLE);
        bkView.setOnClickListener(new hideOpView());

        opView.setBackgroundColor(mainActivity.getResources().getColor(R.color.shenhuise_overlay));
        mainActivity.setBorderStroke(mainActivity.textHeight/4,opView,R.color.shenhuise_overlay,R.color.shenhuise_overlay,0);

        // Both the row and the bubble get a btnLong, so a long press on either one opens the
        // popup.
        sup.setLongClickable(true);
        sup.setOnLongClickListener(new btnLong());
        zhuanfai.setOnClickListener(new zhuanfa_click());
        shanchui.setOnClickListener(new shanchu_click());

        // When otherphone_ equals userphone, the bubble sits left of the avatar, the progress bar
        // to its left and the popup on the right edge; otherwise everything is mirrored.
        if(otherphone_.equals(mainActivity.userphone)){
            // Puts the bubble's right edge half a textHeight left of the avatar's x position.
            linearLayout.setTranslationX(sup.othertouxiang.getTranslationX()-linearLayout.getLayoutParams().width-mainActivity.textHeight/2);
            sup.progressBar.setTranslationX(linearLayout.getTranslationX()-sup.progressBar.getLayoutParams().width-mainActivity.textHeight/4);
            sup.progressBar.setTranslationY(mainActivity.textHeight/2);
            // Right-aligns the popup, keeping a bordertop margin from the screen edge.
            opView.setTranslationX(mainActivity.mainw-mainActivity.bordertop-opView.getLayoutParams().width);
        }
        else {
            sup.progressBar.setTranslationX(linearLayout.getTranslationX()+linearLayout.getLayoutParams().width+mainActivity.textHeight/4);
            sup.progressBar.setTranslationY(mainActivity.textHeight/2);
            opView.setTranslationX(mainActivity.bordertop);
        }
        // The visible bubble, the same size as the placeholder.
        syCoustombtn=new SY_coustombtn(mainActivity);
        sup. addView(syCoustombtn,w,linearLayout.getLayoutParams().height);
        // An empty remotepath means there is no server copy, so nothing is requested and playback
        // falls back to localpath.
        if(!json.getString("remotepath").equals(""))
        {
            syCoustombtn.audioRequest=new AudioRequest(mainActivity);
            syCoustombtn.audioRequest.readDH_Headermp4(json.getString("remotepath"),"wav");
        }
//            普通语音
        if(otherphone_.equals(mainActivity.userphone)){

            syCoustombtn.imageView=new ImageRequest(mainActivity);
            syCoustombtn.addView(syCoustombtn.imageView,mainActivity.textHeight,mainActivity.textHeight);
            mainActivity.createImage(syCoustombtn.imageView,"img/yuying/zuo3.png",false);
            syCoustombtn.imageView.setColorFilter(mainActivity.getResources().getColor(R.color.shenhuise_overlay));
            syCoustombtn.imageView.setTranslationX(mainActivity.textHeight/2);
            // Centres the icon vertically: (bubble height − textHeight)/2.
            syCoustombtn.imageView.setTranslationY((syCoustombtn.getLayoutParams().height-syCoustombtn.imageView.getLayoutParams().height)/2);

            TextView timer_time=new TextView(mainActivity);
            mainActivity.createText_3(timer_time, timer,ViewGroup.LayoutParams.WRAP_CONTENT,mainActivity.smallfontsize, Gravity.CENTER, syCoustombtn,false,false);
            // The timer label follows the icon with a gap of half a textHeight.
            timer_time.setTranslationX(syCoustombtn.imageView.getTranslationX()+syCoustombtn.imageView.getLayoutParams().width+mainActivity.textHeight/2);
            timer_time.setTranslationY((syCoustombtn.getLayoutParams().height-mainActivity.getRealHeight(timer_time))/2);
            timer_time.setTextColor(mainActivity.getResources().getColor(R.color.shenhuise_overlay));


            TextView play_time=new TextView(mainActivity);
            mainActivity.createText_3(play_time, length,ViewGroup.LayoutParams.WRAP_CONTENT,mainActivity.smallfontsize, Gravity.CENTER, syCoustombtn,false,false);
            // Right-aligns the length label with a half-textHeight margin.
            play_time.setTranslationX(syCoustombtn.getLayoutParams().width-mainActivity.getRealWidth(play_time)-mainActivity.textHeight/2);
            play_time.setTranslationY((syCoustombtn.getLayoutParams().height-mainActivity.getRealHeight(play_time))/2);
            play_time.setTextColor(mainActivity.getResources().getColor(R.color.shenhuise_overlay));


            // Frames zuo1 to zuo3 at 100 ms each make a 300 ms cycle; it repeats because
            // image_click sets setOneShot(false).
            for (int i =1; i<=3; i++){
                animationDrawable.addFrame(new BitmapDrawable(mainActivity.decodeAsset("img/yuying/zuo"+i+".png")), 100);
            }




        }else {

            TextView play_time=new TextView(mainActivity);
            mainActivity.createText_3(play_time, length,ViewGroup.LayoutParams.WRAP_CONTENT,mainActivity.smallfontsize, Gravity.CENTER, syCoustombtn,false,false);
            play_time.setTranslationX(mainActivity.textHeight/2);
            play_time.setTranslationY((syCoustombtn.getLayoutParams().height-mainActivity.getRealHeight(play_time))/2);
            play_time.setTextColor(mainActivity.getResources().getColor(R.color.shenhuise_overlay));

            syCoustombtn.imageView=new ImageRequest(mainActivity);
            syCoustombtn.addView(syCoustombtn.imageView,mainActivity.textHeight,mainActivity.textHeight);
            mainActivity.createImage(syCoustombtn.imageView,"img/yuying/you3.png",false);
            syCoustombtn.imageView.setColorFilter(mainActivity.getResources().getColor(R.color.shenhuise_overlay));
            // Mirror of the other side: the icon sits one and a half textHeights in from the right
            // edge.
            syCoustombtn.imageView.setTranslationX(syCoustombtn.getLayoutParams().width-mainActivity.textHeight-mainActivity.textHeight/2);
            syCoustombtn.imageView.setTranslationY((syCoustombtn.getLayoutParams().height-syCoustombtn.imageView.getLayoutParams().height)/2);

            TextView timer_time=new TextView(mainActivity);
            mainActivity.createText_3(timer_time, timer,ViewGroup.LayoutParams.WRAP_CONTENT,mainActivity.smallfontsize, Gravity.CENTER, syCoustombtn,false,false);
            // Placed half a textHeight to the left of the icon, using the label's measured width.
            timer_time.setTranslationX(syCoustombtn.imageView.getTranslationX()-mainActivity.getRealWidth(timer_time)-mainActivity.textHeight/2);
            timer_time.setTranslationY((syCoustombtn.getLayoutParams().height-mainActivity.getRealHeight(timer_time))/2);
            timer_time.setTextColor(mainActivity.getResources().getColor(R.color.shenhuise_overlay));


            for (int i =1; i<=3; i++){
                animationDrawable.addFrame(new BitmapDrawable(mainActivity.decodeAsset("img/yuying/you"+i+".png")), 100);
            }


        }
        // Drawn white here, while the popup uses the grey overlay colour.
        mainActivity.setBorderStroke(mainActivity.textHeight/4,syCoustombtn,R.color.baise,R.color.baise,0);
        syCoustombtn.setTranslationX(linearLayout.getTranslationX());
        syCoustombtn.setTranslationY(linearLayout.getTranslationY());
        syCoustombtn.createLiaoTianBk(w,linearLayout.getLayoutParams().height);
        sup.imagesbtn.add(syCoustombtn);
        // Holds the raw first array element. image_click parses the clicked view's description to
        // find remotepath and localpath.
        syCoustombtn.setContentDescription(jsonArray.getString(0));
        syCoustombtn.setOnClickListener(new image_click());
        syCoustombtn.setLongClickable(true);
        syCoustombtn.setOnLongClickListener(new btnLong());
        // Status "1" hides dhPicradius and imageBk, leaving only the border drawn above.
        if(status.equals("1")){
            syCoustombtn.dhPicradius.setVisibility(View.INVISIBLE);
            syCoustombtn.imageBk.setVisibility(View.INVISIBLE);
        }


        sup.zhuanfamsg=msg_;
        msg=msg_;
        // Read before the placeholder is removed. Its bottom (height plus translationY) plus one
        // textHeight is the return value; the placeholder itself is no longer needed.
        View view=sup.getChildAt(sup.getChildCount()-1);

        //回收
        sup.removeViewInLayout(linearLayout);
        otherphone=otherphone_;
        // With textHeight 40, a last child 64 high at translationY 10 gives 64 + 10 + 40 = 114.
        return view.getLayoutParams().height+(int)view.getTranslationY()+mainActivity.textHeight;
    }

    /**
     * 创建上部 图片 下部文字
     */
    public int createUpImgDownlabel(String url,String str,CustomBtn btn)
    {
        // Builds an icon over a label inside a cell 2·textHeight wide, and returns the height the
        // cell needs.
        ImageRequest im=new ImageRequest(mainActivity);
        mainActivity.createImage(im,url,false);
        TextView tv=new TextView(mainActivity);
        mainActivity.createText_3(tv,str,ViewGroup.LayoutParams.WRAP_CONTENT,mainActivity.smallfontsize,Gravity.CENTER,btn,false,false);
        tv.setTextColor(mainActivity.getResources().getColor(R.color.qianhuise_overlay));

        btn.addView(im,new AbsoluteLayout.LayoutParams(mainActivity.textHeight,mainActivity.textHeight,0,0));
        // Centres the textHeight-wide icon in the 2·textHeight cell: (80 − 40)/2 = 20 when
        // textHeight is 40.
        im.setTranslationX((mainActivity.textHeight*2-(int)im.getLayoutParams().width)/2);
        im.setTranslationY(mainActivity.textHeight/4);
        tv.setTranslationX((mainActivity.textHeight*2-mainActivity.getRealWidth(tv))/2);
        // The label starts textHeight/6 below the icon's bottom edge.
        tv.setTranslationY(mainActivity.textHeight/6+im.getTranslationY()+im.getLayoutParams().height);
        // Adds the icon's top offset again as bottom padding. With textHeight 40 and a label 20
        // high: 56 + 20 + 10 = 86.
        return (int)tv.getTranslationY()+mainActivity.getRealHeight(tv)+(int)im.getTranslationY();
    }
    /**
     * Hides the popup and its backdrop together so they never remain visible apart.
     */
    class hideOpView implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            bkView.setVisibility(View.INVISIBLE);
            opView.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Shows the popup above or below the pressed row, depending on how close the row is to the top
     * of the visible list.
     */
    class btnLong implements View.OnLongClickListener{

        @Override
        public boolean onLongClick(View v) {
            // The flag is set only when the long press came from the bubble; a press on the row
            // leaves it false.
            longclick=(v==syCoustombtn);
            //操作按钮
            bkView.bringToFront();
            opView.bringToFront();
            bkView.setVisibility(View.VISIBLE);
            opView.setVisibility(View.VISIBLE);
            // Converts the row's content y into liaoTianView coordinates by subtracting the scroll
            // offset and adding the height of upView above the list.
            float y=sup.getTranslationY()
                    -mainActivity.gongJuView.liaoTianView.sy_coustomscroll.getScrollY()
                    +mainActivity.gongJuView.liaoTianView.upView.getLayoutParams().height;
            // Within two textHeights of the top there is no room above, so the popup opens below
            // the row; otherwise it sits above, overlapping by textHeight/4.
            if(sup.getTranslationY()
                    -mainActivity.gongJuView.liaoTianView.sy_coustomscroll.getScrollY()
                    <=mainActivity.textHeight*2){
                opView.setTranslationY(y+sup.getLayoutParams().height);
            }
            else {
                opView.setTranslationY(y-opView.getLayoutParams().height+mainActivity.textHeight/4);
            }
            // Returning false leaves the event unconsumed, so Android can still deliver a click on
            // release; longclick is what suppresses that click.
            return false;
        }
    }
    //转发
    class zhuanfa_click implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            try {
                bkView.setVisibility(View.INVISIBLE);
                opView.setVisibility(View.INVISIBLE);
                // Every element must have a non-empty remotepath before forwarding; an empty array
                // passes the check and is forwarded.
                JSONArray jsonArray=new JSONArray(sup.zhuanfamsg.getString("msg"));
               boolean boo=true;
               for (int j=0;j<jsonArray.length();j++){
                   JSONObject json=new JSONObject(jsonArray.getString(j));
                   if(json.getString("remotepath").equals("")){
                       boo=false;break;
                   }
               }
               // One element without a server copy blocks the whole forward.
               if(boo==false){
                   mainActivity.showError2("文件不存在");
                   return;
               }else {
                   mainActivity.gongJuView.liaoTianView.zhuanfa_click(sup.zhuanfamsg);
               }
            }catch (Exception e){e.printStackTrace();}
        }
    }
    //删除
    class shanchu_click implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            try {
                // The table is created before the delete runs, so deleting works even when no
                // table exists yet.
                SqlLiaoTian sql=new SqlLiaoTian(mainActivity);
                sql.CreateLiaoTianTable();
                // Uses the row's content description as the JSON passed to DeleteLiaoTianTable,
                // not the bubble's.
                JSONObject json=new JSONObject(sup.getContentDescription().toString());
                sql.DeleteLiaoTianTable(json);
                sql.closeDB();

                bkView.setVisibility(View.INVISIBLE);
                opView.setVisibility(View.INVISIBLE);
                // Clears the cached message buttons and reloads them from the database, so the
                // deleted row disappears on the rebuild.
                mainActivity.gongJuView.liaoTianView.msgbtns.clear();
                mainActivity.gongJuView.liaoTianView.checkSqlData();
            }catch (Exception e){e.printStackTrace();}
        }
    }
    /**
     * Handles the bubble tap and receives the callbacks of its own MediaPlayer.
     */
    class image_click implements View.OnClickListener,MediaPlayer.OnErrorListener,MediaPlayer.OnPreparedListener,MediaPlayer.OnCompletionListener {
/**
 * The player from the latest tap; each new tap releases the old one first.
 */
private MediaPlayer myMediaPlayer;


        @Override
        public void onClick(View v) {
            // Consumes the click that follows a bubble long press and leaves playback off.
            if(longclick){longclick=false;return;}
            try {
                JSONObject json=new JSONObject(v.getContentDescription().toString());
                // The names are crossed: localstr starts as remotepath, and remotestr holds
                // localpath.
                String localstr=json.getString("remotepath");//网络地址
                String remotestr=json.getString("localpath");
                // With no server path, localpath is used only if the file exists; otherwise an
                // error shows and no animation starts.
                if(localstr.equals("")){
                    File file=new File(remotestr);
                    if(file.exists()){
                        localstr=remotestr;
                    }else {
                        mainActivity.showError("文件不存在");
                        return;
                    }
                }


                // The looping animation replaces the static icon until onCompletion restores it.
                syCoustombtn.imageView.setImageDrawable(animationDrawable);
                syCoustombtn.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                animationDrawable.setOneShot(false);
                animationDrawable.start();

//                        播放
                if(myMediaPlayer!=null){myMediaPlayer.release();}
                // Each tap gets a fresh player, and the listeners are set before prepareAsync so
                // the callbacks are not missed.
                myMediaPlayer=new MediaPlayer();
                myMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                myMediaPlayer.setVolume(1,1);
                myMediaPlayer.setOnCompletionListener(this);
                myMediaPlayer.setOnPreparedListener(this);
                myMediaPlayer.setOnErrorListener(this);
                try {
                    // If the source or preparation throws, onCompletion is called directly to stop
                    // the animation and release the player.
                    myMediaPlayer.setDataSource(mainActivity, Uri.parse(localstr));
//异步准备数据
                    myMediaPlayer.prepareAsync();
                }catch (Exception e){e.printStackTrace();onCompletion(myMediaPlayer);}

            }catch (Exception e){e.printStackTrace();}
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Returning false makes MediaPlayer follow the error with onCompletion, which resets
            // the icon and frees the player.
            return false;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            // Ignores prepared callbacks from any player other than the current one.
            if(mp==myMediaPlayer){
                myMediaPlayer.start();
            }
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            // Stops the animation, then puts back the static frame-3 icon for this side.
            animationDrawable.stop();
            if(otherphone.equals(mainActivity.userphone)){
                mainActivity.createImage(syCoustombtn.imageView,"img/yuying/zuo3.png",false);
            }else {
                mainActivity.createImage(syCoustombtn.imageView,"img/yuying/you3.png",false);
            }

            //释放资源
            mp.reset();
            // After reset and release, this player cannot be used again; the next tap creates a
            // new one.
            mp.release();
        }
    }
}
