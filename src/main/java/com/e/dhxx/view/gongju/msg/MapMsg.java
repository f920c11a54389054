/*
 * Builds a chat entry inside sup for a message whose msg field holds a JSON array of place
 * entries. Each entry becomes a card with a photo, a name and placemark text, and the cards are
 * stacked top to bottom. createMapInfo must run first: it stores sup, the popup opView and the
 * full-screen bkView in fields that every listener below reads, so one instance serves one
 * message. A long press raises bkView and opView over liaoTianView. A tap on bkView hides both
 * again, and a tap on a card opens a MapSubView at that entry's latitude and longitude.
 */
package com.e.dhxx.view.gongju.msg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.baidu.mapapi.model.LatLng;
import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.donghua.SY_anminate;
import com.e.dhxx.http.ImageRequest;
import com.e.dhxx.http.RoundImageView;
import com.e.dhxx.scroll.CustomBtn;
import com.e.dhxx.scroll.SY_coustombtn;
import com.e.dhxx.sql.SqlLiaoTian;
import com.e.dhxx.view.gongju.search.MapSubView;

import java.io.File;

import me.codeboy.android.aligntextview.AlignTextView;

import org.json.JSONArray;
import org.json.JSONObject;

public class MapMsg {
    private MainActivity mainActivity;
    public JSONObject msg;
    private View bkView;
    private AbsoluteLayout opView;
    private CustomBtn sup;
    /**
     * Set by btnLong when a card is long-pressed and cleared by the next image_click, which then
     * does nothing else.
     */
    private boolean longclick=false;
    public MapMsg(MainActivity mainActivity){
        this.mainActivity=mainActivity;
    }



    /**
     * Returns the vertical space in pixels the caller should reserve, measured from the bottom of
     * the last card. obj needs a msg string that parses as a JSON array. Each element must carry
     * width, height, localpath, remotepath, mime, name and placemark as strings, and a missing key
     * or a non-numeric width or height throws out to the caller.
     */
    public int createMapInfo(JSONObject obj, String sendphone, CustomBtn sup, String ismenu) throws Exception{

        this.sup=sup;
        this.msg=obj;//记录msg消息，用于转发操作
        // Card width is half of sup plus one text height; for example, sup 1000 px wide with
        // textHeight 40 gives 540.
        int msgw=sup.getLayoutParams().width/2+mainActivity.textHeight;
        LinearLayout bubbleView=new LinearLayout(mainActivity);
        // bubbleView only serves as a position reference for the cards and the progress bar; it
        // stays invisible and is removed from sup before returning.
        sup.addView(bubbleView,msgw,LinearLayout.LayoutParams.WRAP_CONTENT);
        bubbleView.setOrientation(LinearLayout.VERTICAL);
        bubbleView.setPadding(mainActivity.textHeight/2,mainActivity.textHeight/2,mainActivity.textHeight/2,mainActivity.textHeight/2);
        // Default placement is just right of the avatar, used for messages from others; the
        // own-message branch below overwrites X.
        bubbleView.setTranslationX(sup.othertouxiang.getLayoutParams().width+mainActivity.textHeight/2);
        bubbleView.setTranslationY(mainActivity.textHeight/4+sup.othertouxiang.getTranslationY());
        bubbleView.setVisibility(View.INVISIBLE);

//操作view
        opView=new AbsoluteLayout(mainActivity);
        CustomBtn zhuanfabtn=new CustomBtn(mainActivity);
        int op_higt=createUpImgDownlabel( "img/zhuanfa.png","\u8f6c\u53d1", zhuanfabtn);
        opView.addView(zhuanfabtn,mainActivity.textHeight*2, op_higt);

        CustomBtn shanchubtn=new CustomBtn(mainActivity);
        createUpImgDownlabel( "img/shanchu.png","\u5220\u9664", shanchubtn);
        opView.addView(shanchubtn,mainActivity.textHeight*2, op_higt);
        // shanchubtn sits right after zhuanfabtn and both take the height measured for zhuanfabtn,
        // so the popup is textHeight*4 wide by op_higt tall.
        shanchubtn.setTranslationX(mainActivity.textHeight*2);


        // Both overlay views live in liaoTianView, not in sup, so they are positioned in list-view
        // terms rather than relative to this message.
        mainActivity.gongJuView.liaoTianView.addView(opView,mainActivity.textHeight*4, op_higt);
        opView.setVisibility(View.INVISIBLE);


        // Transparent full-screen layer: when visible it catches any tap outside the popup and
        // hides both views.
        bkView=new View(mainActivity);
        mainActivity.gongJuView.liaoTianView.addView(bkView,mainActivity.mainw, mainActivity.mainh);
        bkView.setBackgroundColor(Color.TRANSPARENT);
        bkView.setVisibility(View.INVISIBLE);
        bkView.setOnClickListener(new hideOpView());

        opView.setBackgroundColor(mainActivity.getResources().getColor(R.color.shenhuise_overlay));
        mainActivity.setBorderStroke(mainActivity.textHeight/4,opView,R.color.shenhuise_overlay,R.color.shenhuise_overlay,0);


        // A long press on the container opens the popup; each card gets the same listener further
        // down.
        sup.setLongClickable(true);
        sup.setOnLongClickListener(new btnLong());

        //绑定转发和删除操作
        zhuanfabtn.setOnClickListener(new zhuanfa_click());
        shanchubtn.setOnClickListener(new shanchu_click());


        // Both branches read bubbleView's width, which exists only because bubbleView was added to
        // sup with msgw above.
        if(sendphone.equals(mainActivity.userphone)){
            //判断消息是不是自己发出的，自己发的靠右展出，其他人发的靠左展出
            bubbleView.setTranslationX(sup.othertouxiang.getTranslationX()-bubbleView.getLayoutParams().width-mainActivity.textHeight/2);
            //定位发送状态的progressbar
            sup.progressBar.setTranslationX(bubbleView.getTranslationX()-sup.progressBar.getLayoutParams().width-mainActivity.textHeight/4);
            sup.progressBar.setTranslationY(mainActivity.textHeight/2);
            // Right-aligns the popup; for example, mainw 1080, bordertop 20 and a 160 px popup
            // give X 900.
            opView.setTranslationX(mainActivity.mainw-mainActivity.bordertop-opView.getLayoutParams().width);

        }else{
            // For others the bubble keeps its default X and the progress bar sits a quarter text
            // height past its right edge.
            sup.progressBar.setTranslationX(bubbleView.getTranslationX()+bubbleView.getLayoutParams().width+mainActivity.textHeight/4);
            sup.progressBar.setTranslationY(mainActivity.textHeight/2);
            opView.setTranslationX(mainActivity.bordertop);




        }
mainActivity.getRealHeight(bubbleView);
           int topy=(int)bubbleView.getTranslationY();
        // The payload is a JSON array encoded as a string inside obj, and each element is itself a
        // JSON string parsed again below.
        JSONArray array=new JSONArray(obj.getString("msg"));
        // ay accumulates the vertical offset of the next card below the bubble's top.
        float ay=0;

        for(int i=0;i< array.length();i++){
            JSONObject imageobj=new JSONObject(array.getString(i));
            float imgw=Float.parseFloat(imageobj.getString("width"));
            float imgh=Float.parseFloat(imageobj.getString("height"));
            float w_h=imgw/imgh;
            String local=imageobj.getString("localpath");
            String remote=imageobj.getString("remotepath");
            String mime=imageobj.getString("mime").toLowerCase();

            // Both branches give the same result: width fixed to msgw and height scaled by the
            // aspect ratio, so 800 by 600 at msgw 540 gives 540 by 405.
            if(w_h<1){
                imgh=msgw/w_h;
                imgw=msgw;
            }else{
                imgw=msgw;
                imgh=msgw/w_h;
            }

            SY_coustombtn img=new SY_coustombtn(mainActivity);
            sup.addView(img,(int) imgw, (int) imgh);
            img.liaotianPhoto=new RoundImageView(mainActivity,null,mainActivity.textHeight/4);

            img.addView(img.liaotianPhoto,(int)imgw,(int)imgh);


            File remotefile=new File(local);
            // Uses the local file when it exists on disk. Otherwise the card is set as the photo's
            // supview before the remote path is requested through readDH_Headerimg.
            if(remotefile.exists()==true) {//本地存在


                Bitmap mbitmap= BitmapFactory.decodeFile(local);
                mainActivity.createImageByBitmap(mbitmap, img.liaotianPhoto);
            }else{
                img.liaotianPhoto.supview=img;
                img.liaotianPhoto.readDH_Headerimg(remote);

            }


            TextView namet=new TextView(mainActivity);
            mainActivity.createText_3(namet,imageobj.getString("name"),LinearLayout.LayoutParams.WRAP_CONTENT,mainActivity.normalfontsize,Gravity.LEFT,img,false,false);
            namet.setTextColor(mainActivity.getResources().getColor(R.color.black));
            // The name label sits a quarter text height below the photo; the placemark block
            // follows under the name's measured height.
            namet.setTranslationY(img.liaotianPhoto.getLayoutParams().height+mainActivity.textHeight/4);
            namet.setTranslationX(mainActivity.textHeight/2);


            LinearLayout pmlay=new LinearLayout(mainActivity);
            pmlay.setOrientation(LinearLayout.VERTICAL);
            // The placemark block is one text height narrower than the card and shifted half a
            // text height in, leaving equal side margins.
            img.addView(pmlay,(int)(imgw-mainActivity.textHeight), LinearLayout.LayoutParams.WRAP_CONTENT);
            AlignTextView pm=new AlignTextView(mainActivity);
            mainActivity.createText_3(pm,imageobj.getString("placemark"),pmlay.getLayoutParams().width,mainActivity.smallfontsize,Gravity.LEFT,pmlay,false,true);
            pm.setTextColor(mainActivity.getResources().getColor(R.color.black));
            pmlay.setTranslationY(namet.getTranslationY()+mainActivity.getRealHeight(namet));
            pmlay.setTranslationX(mainActivity.textHeight/2);

            mainActivity.setBorderStroke(mainActivity.textHeight/4, img, R.color.baise,R.color.baise,0);
            img.setTranslationX(bubbleView.getTranslationX());

            img.setTranslationY(bubbleView.getTranslationY() + ay);
            // Card height is the bottom of the placemark block plus half a text height, for
            // example Y 470 plus 60 px plus 20 gives 550. It replaces the photo-sized params set
            // at addView.
            int img_higth=(int)pmlay.getTranslationY()+mainActivity.getRealHeight(pmlay)+mainActivity.textHeight/2;
            img.setLayoutParams(new ConstraintLayout.LayoutParams( (int)imgw,img_higth));
            // The next card starts a quarter text height below this one, so a 550 px card at
            // textHeight 40 moves ay by 560.
            ay+=img_higth+mainActivity.textHeight/4;
            img.createLiaoTianBk((int)imgw,img_higth);


            // Cards are registered in sup.imagesbtn and keep their entry JSON in the content
            // description, which image_click parses back.
            sup.imagesbtn.add(img);
            img.setContentDescription(array.getString(i));//存储图片json
            img.setOnClickListener(new image_click());
            img.setLongClickable(true);
            img.setOnLongClickListener(new btnLong());

            // Any value other than "1" leaves dhPicradius and imageBk as created.
            if(ismenu.equals("1")){
                img.dhPicradius.setVisibility(CustomBtn.INVISIBLE);
                img.imageBk.setVisibility(CustomBtn.INVISIBLE);
            }

        }

            // zhuanfa_click reads zhuanfamsg, so it must hold the whole message, not a single
            // entry.
            sup.zhuanfamsg=obj;//存储

        this.msg=obj;//存储


//计算气泡开始位置到结束位置间的距离
        View lastiew=sup.getChildAt(sup.getChildCount()-1);
        // lastiew was fetched before bubbleView is removed. With a non-empty array it is the last
        // card, because bubbleView was added to sup before every card.
        sup.removeViewInLayout(bubbleView);
        // The result is the last card's bottom plus one text height, for example Y 700 and height
        // 300 with textHeight 40 give 1040.
        return lastiew.getLayoutParams().height+(int)lastiew.getTranslationY()+mainActivity.textHeight;
    }

    /**
     * Lays out an icon above a centered label in a button two text heights wide and returns its
     * height: label bottom plus a bottom margin equal to the icon's top offset. With textHeight 40
     * the icon sits at Y 10 and the label at Y 56, so a 20 px label gives 86.
     */
    public int createUpImgDownlabel(String src, String txt, CustomBtn ly){
        //上面图片下面文字的创建方法
        ImageRequest img=new ImageRequest(mainActivity);
        mainActivity.createImage(img, src,false);
        TextView label=new TextView(mainActivity);
        mainActivity.createText_3(label,txt,ViewGroup.LayoutParams.WRAP_CONTENT,mainActivity.smallfontsize,Gravity.CENTER,ly,false,false);
        label.setTextColor(mainActivity.getResources().getColor(R.color.qianhuise_overlay));

        ly.addView(img,new AbsoluteLayout.LayoutParams(mainActivity.textHeight, mainActivity.textHeight,0,0));
        // Centers the textHeight-square icon in the 2*textHeight cell, an offset of half a text
        // height.
        img.setTranslationX((mainActivity.textHeight*2-img.getLayoutParams().width)/2);
        img.setTranslationY(mainActivity.textHeight/4);
        // The label's width is measured, so it centers whatever the text length; a label wider
        // than the cell gets a negative X.
        label.setTranslationX((mainActivity.textHeight*2-mainActivity.getRealWidth(label))/2);
        label.setTranslationY(img.getTranslationY()+img.getLayoutParams().height+mainActivity.textHeight/6);
        int btn_higt=mainActivity.getRealHeight(label)+(int)label.getTranslationY()+(int)img.getTranslationY();

        return btn_higt;
    }

    class btnLong implements View.OnLongClickListener{
        //长按事件
        @Override
        public boolean onLongClick(View p1){
            // Returning false leaves the long press unconsumed, so a click still follows on
            // release; longclick lets image_click swallow that one click. Only img has a click,
            // so a long press on sup leaves the flag clear.
            longclick = p1 != sup;

            // bkView is raised before opView so the popup ends up above the tap layer, and both
            // above every other child of liaoTianView.
            bkView.bringToFront();
            opView.bringToFront();
            bkView.setVisibility(View.VISIBLE);
            opView.setVisibility(View.VISIBLE);

            // top converts sup's Y in the scrolled list to a Y inside liaoTianView by removing the
            // scroll offset and adding the height of upView above it.
            float top = sup.getTranslationY() - mainActivity.gongJuView.liaoTianView.sy_coustomscroll.getScrollY() + mainActivity.gongJuView.liaoTianView.upView.getLayoutParams().height;

            // When sup is within two text heights of the visible top (80 px at textHeight 40), the
            // popup goes below the message. Otherwise it goes above, overlapping by a quarter text
            // height.
            if (sup.getTranslationY() - mainActivity.gongJuView.liaoTianView.sy_coustomscroll.getScrollY() <= mainActivity.textHeight * 2) {
                opView.setTranslationY(top + sup.getLayoutParams().height);
            } else {
                opView.setTranslationY(top - opView.getLayoutParams().height + mainActivity.textHeight / 4);
            }

            return false;
        }
    }
class shanchu_click implements View.OnClickListener{
    //删除事件
        public void onClick(View p1){

            // Failures are only printed; one that happens before the hide calls leaves the popup
            // open.
            try{
                //在数据库中删除，在界面上删除
                SqlLiaoTian db=new SqlLiaoTian(mainActivity);
                db.CreateLiaoTianTable();
                // The row to delete comes from sup's content description, not from msg, so sup
                // must already hold the record as JSON text.
                JSONObject d=new JSONObject(sup.getContentDescription().toString());//数据库中内容

                db.DeleteLiaoTianTable(d);
                db.closeDB();

                bkView.setVisibility(View.INVISIBLE);
                opView.setVisibility(View.INVISIBLE);

                //在数据库中经删除后返回数据库中继续读取显示
                mainActivity.gongJuView.liaoTianView.msgbtns.clear();
                mainActivity.gongJuView.liaoTianView.checkSqlData();

            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
    class zhuanfa_click implements View.OnClickListener{
        //转发事件
        public void onClick(View p1){
            try{
                bkView.setVisibility(View.INVISIBLE);
                opView.setVisibility(View.INVISIBLE);


                // Reads sup.zhuanfamsg, stored by createMapInfo, rather than the msg field.
                JSONArray data=new JSONArray(sup.zhuanfamsg.getString("msg"));
                //判断是否有图片没有上传
                int down=1;
                // One entry with an empty remotepath stops the whole message from being passed on;
                // an empty array passes.
                for(int i=0;i<data.length();i++){
                    JSONObject item=new JSONObject(data.getString(i));
                    String remotepath=item.getString("remotepath");
                    if(remotepath.equals("")){
                        down=0;
                        break;
                    }
                }
                if(down==0){
                    mainActivity.showError2("\u6587\u4ef6\u4e0d\u5b58\u5728");
                    return;
                }
                // Reached only when every entry has a remotepath.
                mainActivity.gongJuView.liaoTianView.zhuanfa_click(sup.zhuanfamsg);

            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
    class image_click implements View.OnClickListener{

        public void onClick(View p1){
            // The flag is cleared here, so only one click per long press is skipped.
            if(longclick){
                longclick=false;
                return;
            }
            try{
                // p1 is the tapped card; its content description holds the entry JSON with
                // latitude, longitude and name.
                JSONObject imginfo=new JSONObject(p1.getContentDescription().toString());

                MapSubView map = new MapSubView(mainActivity);
                mainActivity.frameLayout. addView(map, mainActivity.mainw, mainActivity.mainh);

                // latitude and longitude are stored as strings and parsed to double for the
                // LatLng.
                map.createComponent( sup.supView, new LatLng(Double.parseDouble( imginfo.getString("latitude")),Double.parseDouble( imginfo.getString("longitude"))),imginfo.getString("name"));


    /**************************************************************************************************************
     左右滑动动画
     **************************************************************************************************************/

                SY_anminate anim=new SY_anminate(mainActivity);
                anim.zuoyou_open(map,  sup.supView, mainActivity.mainw, p1);
            }catch(Exception e){
                e.printStackTrace();
            }


        }
    }
    class hideOpView implements View.OnClickListener{


        @Override
        public void onClick(View p1){
            // Used by bkView taps; hides both layers without touching the longclick flag.
            bkView.setVisibility(View.INVISIBLE);
            opView.setVisibility(View.INVISIBLE);
        }
    }
}
