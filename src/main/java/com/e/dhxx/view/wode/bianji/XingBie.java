/*
 * Builds a full-screen page for choosing a gender. It shows a header with a confirm button, a row
 * with the current gender, and a hidden two-option list below a divider. The starting label is "女"
 * when mainActivity.xingbie equals "woman" and "男" otherwise. Tapping the row reveals the list.
 * Picking an option moves the check mark, rebuilds the row, sets gender and hides the list again.
 * Confirm writes gender into the calling row, calls hiddenBordkey and passes the page to
 * zuoyou_close.
 */
package com.e.dhxx.view.wode.bianji;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.donghua.SY_anminate;
import com.e.dhxx.scroll.SY_coustombtn;
import com.e.dhxx.view.UpView;

public class XingBie extends AbsoluteLayout implements View.OnTouchListener{

    private MainActivity mainActivity;
    private UpView upView;

    /**
     * The option list: it starts invisible, the gender row shows it, and either option hides it
     * again.
     */
    private LinearLayout linearLayout;
    /**
     * Holds the displayed label, "男" or "女", not the stored "woman" value. The confirm button
     * writes this label back to the calling row; GeRenZiLiaoView saves it as "man" or "woman".
     */
    private String gender;

    public XingBie(MainActivity context) {
        super(context);

        mainActivity = context;

        //设置 背景颜色
        this.setBackgroundColor(getResources().getColor(R.color.white_overlay));
        //注册 监听器
        this.setOnTouchListener(this);
    }



    /**
     * Each call adds a new set of child views, so it is meant to run once per page instance.
     */
    public void createComponent(final SY_coustombtn fatherBtn)
    {
        //创建 头部
        {
            upView=new UpView(mainActivity);
            // The header is 2.2 text heights tall; for example, a textHeight of 60 gives 132.
            this.addView(upView,mainActivity.mainw,(int)(mainActivity.textHeight*2.2));
            //创建 组件
            upView.createComponent("修改性别",this);
        }

        //确定 按钮
        final TextView complite=new TextView(mainActivity);
        {
            //创建 文字
            mainActivity.createText_3(complite,"修改",LayoutParams.WRAP_CONTENT,mainActivity.normalfontsize, Gravity.CENTER,this,false,false);

            //设置 layoutpar 参数
            AbsoluteLayout.LayoutParams layoutParams=new AbsoluteLayout.LayoutParams((int)(mainActivity.getRealWidth(complite)*2.1),(int)(mainActivity.getRealHeight(complite)*1.5),0,0);
            complite.setLayoutParams(layoutParams);

            //位置
            complite.setTranslationX(mainActivity.mainw-complite.getLayoutParams().width-mainActivity.textHeight);
            // Right-aligns the button with one text height of margin and centres it vertically in
            // the header.
            complite.setTranslationY((upView.getLayoutParams().height-complite.getLayoutParams().height)/2);

            //背景
            mainActivity.setCornerRadius(mainActivity.textHeight/4,complite,getResources().getColor(R.color.xiangqing));

            //文字色
            complite.setTextColor(getResources().getColor(R.color.white_overlay));


            complite.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rebuilds the calling row with the label currently held in gender, which the
                    // option handlers keep up to date.
                    mainActivity.DeleteAll(fatherBtn,0);
                    fatherBtn.createWodeLieBiao("性别",gender,R.color.heisecolor,R.color.heisecolor);

                    mainActivity.hiddenBordkey();
                    SY_anminate sy_anminate=new SY_anminate(mainActivity);
                    sy_anminate.zuoyou_close(XingBie.this,true);
                }
            });
        }

        //性别
        final SY_coustombtn sysx=new SY_coustombtn(mainActivity);
        {
            // The gender row is two text heights tall and sits directly under the header.
            this.addView(sysx,mainActivity.mainw,mainActivity.textHeight*2);

            //位置
            sysx.setTranslationY(upView.getLayoutParams().height);

            // Any value other than "woman", including an empty string, is shown as "男".
            gender = "男";
            if(mainActivity.xingbie.equals("woman"))
            {
                gender = "女";
            }
            sysx.createWodeLieBiao("性别",gender,R.color.heisecolor,R.color.heisecolor);

            sysx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Shows the option list over the area below the divider; it stays visible
                    // until an option is picked.
                    linearLayout.setVisibility(View.VISIBLE);
                }
            });
        }

        //分割线
        View line = new View(mainActivity);
        {
            // A 1-pixel divider at the bottom edge of the gender row, which the option list is
            // placed under.
            this.addView(line,mainActivity.mainw,1);
            //位置
            line.setTranslationY(sysx.getTranslationY()+sysx.getLayoutParams().height);

            line.setBackgroundColor(getResources().getColor(R.color.shenhuise_overlay));
        }

        final ImageView nn=new ImageView(mainActivity);
        final ImageView nv_=new ImageView(mainActivity);
        //linearlayout 性别选择
        {
            linearLayout=new LinearLayout(mainActivity);
            // The list is inset by bordertop on each side, and -2 is the WRAP_CONTENT constant, so
            // its height follows its children; with mainw 1080 and bordertop 30 the width is 1020.
            this.addView(linearLayout,mainActivity.mainw-mainActivity.bordertop*2,-2);
            //setting
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setTranslationX(mainActivity.bordertop);

            //分割
            {
                View sl=new View(mainActivity);
                // A 1-pixel-wide transparent spacer, half a text height tall, that adds vertical
                // gap between items.
                linearLayout.addView(sl,1,mainActivity.textHeight/2);
            }

            //男
            final SY_coustombtn nan=new SY_coustombtn(mainActivity);
            {
                // Reads the width set by the addView above, so each option row is as wide as the
                // list.
                linearLayout.addView(nan,linearLayout.getLayoutParams().width,LayoutParams.WRAP_CONTENT);

                TextView textView=new TextView(mainActivity);
                mainActivity.createText_3(textView,"男",LayoutParams.WRAP_CONTENT,mainActivity.normalfontsize,Gravity.CENTER,nan,false,false);

                //add
                nan.addView(nn,mainActivity.textHeight,mainActivity.textHeight);
                // Puts the one-text-height check image at the right end of the row; with a width
                // of 1020 and a textHeight of 60 it starts at x 960.
                nn.setTranslationX(linearLayout.getLayoutParams().width-mainActivity.textHeight);
                // Both options load the same check image, and only their visibility shows which
                // one is selected.
                mainActivity.createImage(nn,"img/chooserok.png",false);
            }

            //分割
            {
                View sl=new View(mainActivity);
                linearLayout.addView(sl,1,mainActivity.textHeight/2);

                View view = new View(mainActivity);
                view.setBackgroundColor(getResources().getColor(R.color.shenhuise_overlay));
                // The divider is given the full screen width, which is wider than the inset list
                // that holds it.
                linearLayout.addView(view,mainActivity.mainw,1);

            }

            //分割
            {
                View sl=new View(mainActivity);
                linearLayout.addView(sl,1,mainActivity.textHeight/2);
            }

            //女
            final SY_coustombtn nv=new SY_coustombtn(mainActivity);
            {
                linearLayout.addView(nv,linearLayout.getLayoutParams().width,LayoutParams.WRAP_CONTENT);

                TextView textView=new TextView(mainActivity);
                mainActivity.createText_3(textView,"女",LayoutParams.WRAP_CONTENT,mainActivity.normalfontsize,Gravity.CENTER,nv,false,false);

                //add
                nv.addView(nv_,mainActivity.textHeight,mainActivity.textHeight);
                nv_.setTranslationX(linearLayout.getLayoutParams().width-mainActivity.textHeight);
                mainActivity.createImage(nv_,"img/chooserok.png",false);
            }
            //分割
            {
                View sl=new View(mainActivity);
                linearLayout.addView(sl,1,mainActivity.textHeight/2);

                View view = new View(mainActivity);
                view.setBackgroundColor(getResources().getColor(R.color.shenhuise_overlay));
                linearLayout.addView(view,mainActivity.mainw,1);
            }

            linearLayout.setVisibility(View.INVISIBLE);
            // Sits one pixel below the divider, which places the list just under the gender row.
            linearLayout.setTranslationY(line.getTranslationY()+1);


            // Selecting "男" marks it, hides the list and rebuilds the gender row with the new
            // label.
            nan.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    nn.setVisibility(View.VISIBLE);
                    nv_.setVisibility(View.INVISIBLE);

                    linearLayout.setVisibility(View.INVISIBLE);
                    //更新 性别显示
                    mainActivity.DeleteAll(sysx, 0);
                    sysx.createWodeLieBiao("性别", "男", R.color.heisecolor, R.color.heisecolor);
                    // Updates the value that the confirm button writes back, so the last option
                    // tapped before confirming wins.
                    gender = "男";
                }
            });

            // The same steps as the "男" handler, but with the marks swapped and the label "女".
            nv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    nn.setVisibility(View.INVISIBLE);
                    nv_.setVisibility(View.VISIBLE);

                    linearLayout.setVisibility(View.INVISIBLE);
                    //更新 性别显示
                    mainActivity.DeleteAll(sysx, 0);
                    sysx.createWodeLieBiao("性别", "女", R.color.heisecolor, R.color.heisecolor);
                    gender = "女";
                }
            });
        }


        //初始 表示
        {
            // Both marks are cleared first, and then exactly one is shown to match the starting
            // gender, because gender only ever holds "男" or "女".
            nn.setVisibility(View.INVISIBLE);
            nv_.setVisibility(View.INVISIBLE);

            if(gender.equals("男"))
            {
                nn.setVisibility(View.VISIBLE);
            }
            else
            {
                nv_.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning true marks every touch on this page as handled, so taps on empty areas go no
        // further.
        return true;
    }
}
