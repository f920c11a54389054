/*
 * Builds a full-screen page for editing the job title. It pre-fills a text field with jobname from
 * the last entry of mainActivity.job and opens the keyboard on it. Confirm does nothing when the
 * field is empty, and shows an error and keeps the page open when the text is too long. Otherwise
 * it writes the text into the calling row, hides the keyboard and passes the page to zuoyou_close.
 */
package com.e.dhxx.view.wode.bianji;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.TextView;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.donghua.SY_anminate;
import com.e.dhxx.scroll.SY_coustombtn;
import com.e.dhxx.view.UpView;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZhiWeiView extends AbsoluteLayout implements View.OnTouchListener{

    private MainActivity mainActivity;

    private UpView upView;

    public ZhiWeiView(MainActivity context) {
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
    public void createComponent(final SY_coustombtn syCoustombtn)
    {
        //创建 头部
        {
            upView=new UpView(mainActivity);
            this.addView(upView,mainActivity.mainw,(int)(mainActivity.textHeight*2.2));
            //创建 组件
            upView.createComponent("修改职位",this);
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
            // the 2.2-text-height header.
            complite.setTranslationY((upView.getLayoutParams().height-complite.getLayoutParams().height)/2);

            //背景
            mainActivity.setCornerRadius(mainActivity.textHeight/4,complite,getResources().getColor(R.color.xiangqing));

            //文字色
            complite.setTextColor(getResources().getColor(R.color.white_overlay));

        }

        //获取 职位
        String jobname="";
        {
            // An empty job string skips parsing, so the field starts empty and shows only its
            // hint.
            if (!mainActivity.job.equals("")) {
                try {
                    JSONArray jsonArray = new JSONArray(mainActivity.job);
                    // Only the last array element is read; an empty array asks for index -1 and
                    // ends in the catch with jobname still empty.
                    JSONObject jsonObject = new JSONObject(jsonArray.getString(jsonArray.length() - 1));
                    // jobname is assigned before jobtime is read, so a missing jobtime key still
                    // keeps the title.
                    jobname = jsonObject.getString("jobname");
                    jsonObject.getString("jobtime");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        final EditText edit = new EditText(mainActivity);
        {
            this.addView(edit,mainActivity.mainw-mainActivity.bordertop*2,LayoutParams.WRAP_CONTENT);
            //内容
            edit.setText(jobname);

            //setting
            mainActivity.createEdit(edit,mainActivity.bordertop,upView.getLayoutParams().height+mainActivity.textHeight/2,0);
            // Removing the background drops the default EditText underline; the separate divider
            // below takes its place.
            edit.setBackground(null);

            //setting
            {
                // Replaces the earlier layout params: the width becomes the screen width minus two
                // text heights, the height 1.5 times the text height, and the x and y are 0.
                AbsoluteLayout.LayoutParams layoutParams=new AbsoluteLayout.LayoutParams(mainActivity.mainw-mainActivity.textHeight*2,(int)(mainActivity.getRealHeight(edit)*1.5),0,0);
                edit.setLayoutParams(layoutParams);
            }

            //提示
            edit.setHint("请输入职位");
            // Left-aligns the typed text instead of using the centring applied elsewhere on the
            // page.
            edit.setGravity(Gravity.LEFT);
        }

        //分割线
        {
            View fg = new View(mainActivity);
            fg.setBackgroundColor(getResources().getColor(R.color.shenhuise_overlay));

            // Placed at the field's translationY plus its height; for example, 162 plus 90 puts
            // the line at 252.
            this.addView(fg, mainActivity.mainw, 1);

            //布局1
            fg.setTranslationY(edit.getTranslationY()+edit.getLayoutParams().height);
        }

        //弹出虚拟键盘
        {
            // Called after the field is added and laid out, so the keyboard opens on a field that
            // is already on screen.
            mainActivity.showBordkey(edit,this);
        }

        //完成 按钮
        complite.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Empty text is ignored without any message, and the page stays open.
                if(!edit.getText().toString().equals("")) {


                    // Accepts at most 20 characters. A longer title shows the error instead.
                    if(edit.getText().toString().length()<=20) {
                        // A title of 1 to 20 characters rebuilds the calling row with the typed
                        // text, and then the keyboard is hidden and the page is closed.
                        mainActivity.DeleteAll(syCoustombtn, 0);
                        syCoustombtn.createWodeLieBiao("职位", edit.getText().toString(), R.color.heisecolor, R.color.heisecolor);
                        mainActivity.hiddenBordkey();
                        SY_anminate sy_anminate = new SY_anminate(mainActivity);
                        sy_anminate.zuoyou_close(ZhiWeiView.this, true);
                    }
                    else
                    {
                        // The page stays open, so the user can shorten the title and confirm
                        // again.
                        mainActivity.showError("长度不能超过20个字符");
                    }
                }
            }
        });



    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning true marks every touch on this page as handled, so taps on empty areas go no
        // further.
        return true;
    }
}
