/*
 * Custom view that draws a clockwise arc starting at twelve o'clock, sweeping progress times 360
 * degrees. It draws a ring outline by default, or a filled pie wedge in the given color when built
 * with the second constructor.
 */
package com.e.dhxx.http;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;

public class DH_picradius extends View {

    private Paint p;
    /**
     * Fraction of the full circle to draw; 1 draws a closed circle and 0.5 a half.
     */
    public float progress = 1;
    private MainActivity mainActivity ;

    public DH_picradius(MainActivity context){
        super(context);
        this.mainActivity = context;
        p=new Paint();
        p.setAntiAlias(true);/*去除锯齿*/
        p.setStyle(Paint.Style.STROKE);//这里是描边
        p.setColor(this.getResources().getColor(R.color.qianlan_overlay));  //设置颜色
    }
    public DH_picradius(MainActivity context,int color){
        super(context);
        this.mainActivity = context;
        p=new Paint();
        p.setAntiAlias(true);/*去除锯齿*/
        p.setStyle(Paint.Style.FILL);//这里是填充
        p.setStrokeWidth(mainActivity.textHeight/4);//粗细
        p.setColor(color);  //设置颜色
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // Stroke width is re-read from textHeight on each draw. The rectangle is inset by half
        // that width (textHeight/8) so the stroke is not clipped: textHeight 40 gives a width of
        // 10 and an inset of 5.
        p.setStrokeWidth(mainActivity.textHeight/4);//粗细
        RectF rf =new RectF(mainActivity.textHeight/8, mainActivity.textHeight/8, this.getWidth()-mainActivity.textHeight/8,this.getHeight()-mainActivity.textHeight/8);
        if(p.getStyle() == Paint.Style.FILL){
            // useCenter true closes the arc to the centre, so progress 0.25 draws a quarter pie.
            canvas.drawArc(rf,-90,progress*360,true,p);
        }else{
            canvas.drawArc(rf,-90,progress*360,false,p);
        }
        super.onDraw(canvas);
    }
}
