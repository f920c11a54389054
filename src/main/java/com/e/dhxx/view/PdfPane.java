/*
 * Builds a full-screen pane that previews the PDF named under "pdf" in a JSON object.
 * createComponent stacks a top bar, a file viewer under it and ten half-transparent text rows
 * drawn over the viewer. Each call adds a full new set of children.
 */
package com.e.dhxx.view;

import android.view.Gravity;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;

import org.json.JSONObject;

public class PdfPane extends AbsoluteLayout {
    private MainActivity mainActivity;
    public SuperFileView2 mSuperFileView;
    public PdfPane(MainActivity mainActivity) {
        super(mainActivity);
        this.mainActivity=mainActivity;
        this.setBackgroundColor(getResources().getColor(R.color.qianhuise_overlay));
    }
    public void createComponent(JSONObject jsonobject){
        //todo:上边栏.
        UpView upView=new UpView(mainActivity);
        // The top bar is three text heights tall, and the viewer and rows below are offset by its
        // layout-param height.
        this.addView(upView,mainActivity.mainw,mainActivity.textHeight*3);
        upView.createComponent("PDF预览",this);
        mSuperFileView=new SuperFileView2(mainActivity);
        // The viewer takes the remaining screen height and is shifted down by the bar's height so
        // the two do not overlap.
        this.addView(mSuperFileView,mainActivity.mainw,mainActivity.mainh-upView.getLayoutParams().height);
        try{
            mSuperFileView.setTranslationY(upView.getLayoutParams().height);
            // getString throws if "pdf" is absent. The catch only prints the error, so the rows
            // below are still added.
            mSuperFileView.readDH_Headerimg(jsonobject.getString("pdf"),this);
        }catch (Exception e){
            e.printStackTrace();
        }
        // The rows are added after the viewer, so they draw above it. They share the pane's
        // background colour at half alpha and appear as faint labels.
        for (int i=0;i<10;i++){
            TextView textView=new TextView(mainActivity);
            mainActivity.createText_3(textView,"自由画",mainActivity.mainw, 4*mainActivity.bigfontsize, Gravity.CENTER,this,true,false);
            // The rows are two text heights apart, for example bar 120 and real height 100 put
            // them at y 120, 320, 520 and so on up to 1920.
            textView.setTranslationY(upView.getLayoutParams().height+mainActivity.getRealHeight(textView)*2*i);
            textView.setTextColor(getResources().getColor(R.color.qianhuise_overlay));
            textView.setAlpha(0.5f);
        }
    }
}
