/*
 * Builds a text chat bubble inside sup, plus an invisible three-button popup and a transparent tap
 * layer in liaoTianView that a long press on sup shows. createTxtInfo must run first because it
 * fills the sup, opView, bkView and msg fields that the listeners read. The bubble width comes
 * from measuring the text in a throwaway TextView, and the method returns the height the caller
 * should reserve. fuzhi_click copies the text to the clipboard, zhuanfa_click passes msg to
 * liaoTianView, shanchu_click deletes the stored row and reloads the list, and hideOpView closes
 * the popup.
 */
package com.e.dhxx.view.gongju.msg;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.http.ImageRequest;
import com.e.dhxx.scroll.CustomBtn;
import com.e.dhxx.sql.SqlLiaoTian;

import org.json.JSONObject;

public class TxtMsg {
    private MainActivity mainActivity;
    public JSONObject msg;
    private View bkView;
    private AbsoluteLayout opView;
    private CustomBtn sup;


    public TxtMsg(MainActivity mainActivity){
        this.mainActivity=mainActivity;
    }

    /**
     * obj must have a msg string; sendphone decides which side of sup the bubble sits on.
     */
    public int createTxtInfo(JSONObject obj,String sendphone,CustomBtn sup) throws Exception{
        this.sup=sup;
        //获取当期气泡view宽度
        int txtw=sup.getLayoutParams().width-sup.othertouxiang.getLayoutParams().width-mainActivity.bordertop*2;//高度有文字高度决定
        LinearLayout bubbleView=new LinearLayout(mainActivity);
        bubbleView.setOrientation(LinearLayout.VERTICAL);
        bubbleView.setPadding(mainActivity.textHeight/2,mainActivity.textHeight/2,mainActivity.textHeight/2,mainActivity.textHeight/2);
        bubbleView.setTranslationX(sup.othertouxiang.getLayoutParams().width+mainActivity.textHeight/2);
        bubbleView.setTranslationY(mainActivity.textHeight/4+sup.othertouxiang.getTranslationY());

        sup.showTxt=new TextView(mainActivity);
        // newsize is laid out at its natural width, so getRealWidth reports how wide the text
        // wants to be.
        TextView newsize=new TextView(mainActivity);
        //创建一个小控件用于测试生成的view的大小
        mainActivity.createText_3(newsize,obj.getString("msg"),LinearLayout.LayoutParams.WRAP_CONTENT,mainActivity.textHeight,Gravity.LEFT,bubbleView,false,true);
        // Short text keeps its natural width; longer text is capped at txtw minus bordertop (840
        // px in the example above) so it wraps.
        if(mainActivity.getRealWidth(newsize)<txtw-mainActivity.bordertop){
            //如果小控件计算大小小于规定大小，那么直接用小控件的大小生成真是控件View
            mainActivity.createText_3(sup.showTxt,obj.getString("msg"),mainActivity.getRealWidth(newsize),mainActivity.textHeight,Gravity.LEFT,bubbleView,false,true);

        }else{
            mainActivity.createText_3(sup.showTxt,obj.getString("msg"),txtw-mainActivity.bordertop,mainActivity.textHeight,Gravity.LEFT,bubbleView,false,true);
        }
        mainActivity. dh_biaoqing.getBiaoqian( sup.showTxt,obj.getString( "msg"));

        // The measuring view is dropped before bubbleView joins sup, so it never shows.
        bubbleView.removeView(newsize);
        // Bubble width is the text width plus bordertop; height wraps the text and padding.
        sup.addView(bubbleView, sup.showTxt.getLayoutParams().width+mainActivity.bordertop,LinearLayout.LayoutParams.WRAP_CONTENT);
        mainActivity.setBorderStroke(mainActivity.textHeight/4, bubbleView, R.color.baise,R.color.baise,0);
       // topy is the bubble's bottom inside sup, measured before any popup work.
       int topy=mainActivity.getRealHeight( bubbleView)+(int)bubbleView.getTranslationY();




//操作view
        opView=new AbsoluteLayout(mainActivity);
        CustomBtn fuzhibtn=new CustomBtn(mainActivity);
        int op_higt=createUpImgDownlabel( "img/copy.png","\u590d\u5236", fuzhibtn);
        opView.addView(fuzhibtn,mainActivity.textHeight*2, op_higt);

        CustomBtn zhuanfabtn=new CustomBtn(mainActivity);
        createUpImgDownlabel( "img/zhuanfa.png","\u8f6c\u53d1", zhuanfabtn);
        opView.addView(zhuanfabtn,mainActivity.textHeight*2, op_higt);
        // Three buttons of two text heights each sit at X 0, 2 and 4 text heights, filling a popup
        // six text heights wide; all take the first button's measured height.
        zhuanfabtn.setTranslationX(mainActivity.textHeight*2);

        CustomBtn shanchubtn=new CustomBtn(mainActivity);
        createUpImgDownlabel( "img/shanchu.png","\u5220\u9664", shanchubtn);
        opView.addView(shanchubtn,mainActivity.textHeight*2, op_higt);
        shanchubtn.setTranslationX(mainActivity.textHeight*4);


        mainActivity.gongJuView.liaoTianView.addView(opView,mainActivity.textHeight*6, op_higt);
        opView.setVisibility(View.INVISIBLE);


         // Transparent full-screen layer that closes the popup when tapped anywhere outside it.
         bkView=new View(mainActivity);
        mainActivity.gongJuView.liaoTianView.addView(bkView,mainActivity.mainw, mainActivity.mainh);
        bkView.setBackgroundColor(Color.TRANSPARENT);
        bkView.setVisibility(View.INVISIBLE);
        bkView.setOnClickListener(new hideOpView());

        opView.setBackgroundColor(mainActivity.getResources().getColor(R.color.shenhuise_overlay));
        mainActivity.setBorderStroke(mainActivity.textHeight/4,opView,R.color.shenhuise_overlay,R.color.shenhuise_overlay,0);


        // The own-message branch reads bubbleView's width, which exists because bubbleView was
        // added to sup above.
        if(sendphone.equals( mainActivity.userphone)){
            //判断消息是不是自己发出的，自己发的靠右展出，其他人发的靠左展出
            bubbleView.setTranslationX(sup.othertouxiang.getTranslationX()-bubbleView.getLayoutParams().width-mainActivity.textHeight/2);
            //定位发送状态的progressbar
            sup.progressBar.setTranslationX(bubbleView.getTranslationX()-sup.progressBar.getLayoutParams().width-mainActivity.textHeight/4);
            sup.progressBar.setTranslationY(mainActivity.textHeight/2);
            // Right-aligns the popup, for example mainw 1080, bordertop 20 and a 240 px popup give
            // X 820; the other branch pins it at bordertop.
            opView.setTranslationX(mainActivity.mainw-mainActivity.bordertop-opView.getLayoutParams().width);










        }else{
            // For others the bubble keeps its default X beside the avatar and the progress bar
            // sits just past its right edge.
            sup.progressBar.setTranslationX(bubbleView.getTranslationX()+bubbleView.getLayoutParams().width+mainActivity.textHeight/4);
            sup.progressBar.setTranslationY(mainActivity.textHeight/2);
            opView.setTranslationX(mainActivity.bordertop);



          }
        this.msg=obj;//记录msg消息，用于转发操作

        sup.setLongClickable(true);
        sup.setOnLongClickListener(new btnLong());
        // The raw text rides on fuzhibtn's content description, which fuzhi_click reads back.
        fuzhibtn.setContentDescription( obj.getString("msg"));
        fuzhibtn.setOnClickListener(new fuzhi_click());//绑定复制操作
        zhuanfabtn.setOnClickListener(new zhuanfa_click());//绑定转发操作
        shanchubtn.setOnClickListener(new shanchu_click());//绑定删除操作

        // The returned height is the bubble's bottom plus one text height of spacing.
        return  topy+mainActivity.textHeight;
    }
    /**
     * Icon centered in a 2*textHeight cell a quarter text height from the top, label centered
     * under it. The returned height adds a bottom margin equal to that top offset, so textHeight
     * 40 with a 20 px label gives 86.
     */
    public int createUpImgDownlabel(String src, String txt, CustomBtn ly){
        //上面图片下面文字的创建方法
        ImageRequest img=new ImageRequest(mainActivity);
        mainActivity.createImage(img, src,false);
        TextView label=new TextView(mainActivity);
        mainActivity.createText_3(label,txt,ViewGroup.LayoutParams.WRAP_CONTENT,mainActivity.smallfontsize,Gravity.CENTER,ly,false,false);
        label.setTextColor(mainActivity.getResources().getColor(R.color.qianhuise_overlay));

        ly.addView(img,new AbsoluteLayout.LayoutParams(mainActivity.textHeight, mainActivity.textHeight,0,0));
        img.setTranslationX((mainActivity.textHeight*2-img.getLayoutParams().width)/2);
        img.setTranslationY(mainActivity.textHeight/4);
        label.setTranslationX((mainActivity.textHeight*2-mainActivity.getRealWidth(label))/2);
        label.setTranslationY(img.getTranslationY()+img.getLayoutParams().height+mainActivity.textHeight/6);
        int btn_higt=mainActivity.getRealHeight(label)+(int)label.getTranslationY()+(int)img.getTranslationY();

        return btn_higt;
    }

    class fuzhi_click implements View.OnClickListener{
        //复制事件
        public void onClick(View p1){
            //那边点击btn设置内容为要复制的内容，获取btn的标记，设定复制到剪切板里
            ClipData clip = ClipData.newPlainText((CharSequence)null, p1.getContentDescription().toString());
            ClipboardManager cm = (ClipboardManager)mainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setPrimaryClip(clip);

            opView.setVisibility(View.INVISIBLE);
            bkView.setVisibility(View.INVISIBLE);
        }
    }

    class zhuanfa_click implements View.OnClickListener{
        //转发事件
        public void onClick(View p1){
            bkView.setVisibility(View.INVISIBLE);
            opView.setVisibility(View.INVISIBLE);


            // Passes msg as stored by createTxtInfo, with no check on its contents.
            mainActivity.gongJuView.liaoTianView.zhuanfa_click(msg);
        }
    }
    class shanchu_click implements View.OnClickListener{
        //删除事件
        public void onClick(View p1){
            try{
                //在数据库中删除，在界面上删除
                SqlLiaoTian db=new SqlLiaoTian(mainActivity);
                db.CreateLiaoTianTable();
                // The record to delete is read from sup's content description, which must already
                // hold JSON text.
                JSONObject d=new JSONObject(sup.getContentDescription().toString());//数据库中内容

                db.DeleteLiaoTianTable(d);
                db.closeDB();

                bkView.setVisibility(View.INVISIBLE);
                opView.setVisibility(View.INVISIBLE);

                //在数据库中经删除后返回数据库中继续读取显示
                mainActivity.gongJuView.liaoTianView.msgbtns.clear();
                mainActivity.gongJuView.liaoTianView.checkSqlData();

            }catch(Exception e){
                // Failures are only printed; one before the hide calls leaves the popup open.
                e.printStackTrace();
            }
        }
    }
    class btnLong implements View.OnLongClickListener{
        //长按事件
        @Override
        public boolean onLongClick(View p1){
            bkView.bringToFront();
            opView.bringToFront();
            bkView.setVisibility(View.VISIBLE);
            opView.setVisibility(View.VISIBLE);

           // Converts sup's Y in the scrolled list into liaoTianView coordinates by subtracting
           // the scroll offset and adding the height of upView.
           float top = sup.getTranslationY() - mainActivity.gongJuView.liaoTianView.sy_coustomscroll.getScrollY() + mainActivity.gongJuView.liaoTianView.upView.getLayoutParams().height;

            // Within two text heights of the visible top the popup drops below the message;
            // elsewhere it rises above with a quarter text height of overlap.
            if (sup.getTranslationY() - mainActivity.gongJuView.liaoTianView.sy_coustomscroll.getScrollY() <= mainActivity.textHeight * 2) {
                opView.setTranslationY(top + sup.getLayoutParams().height);
            } else {
                opView.setTranslationY(top - opView.getLayoutParams().height + mainActivity.textHeight / 4);
            }

            // Returning false leaves the long press unconsumed, so the view can still receive a
            // click on release.
            return false;
        }
    }

    class hideOpView implements View.OnClickListener{


        @Override
        public void onClick(View p1){
            bkView.setVisibility(View.INVISIBLE);
            opView.setVisibility(View.INVISIBLE);
        }
    }
}
