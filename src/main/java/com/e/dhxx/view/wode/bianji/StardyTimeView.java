/*
 * Builds a full-screen page for editing the start date of the current job. The page has a header,
 * a confirm button and a date line under the header. The date line is pre-filled from the last
 * entry of mainActivity.job, where jobtime is read as epoch milliseconds. One second after the
 * page is built, a DatePickerDialog opens automatically, and each pick rewrites the line as
 * yyyy-MM-dd. Confirm writes the line's text into the calling row and closes the page.
 */
package com.e.dhxx.view.wode.bianji;

import android.app.DatePickerDialog;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.DatePicker;
import android.widget.TextView;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.donghua.SY_anminate;
import com.e.dhxx.scroll.SY_coustombtn;
import com.e.dhxx.view.UpView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class StardyTimeView extends AbsoluteLayout implements View.OnTouchListener{

    private MainActivity mainActivity;

    private UpView upView;

    /**
     * Holds the delayed task that opens the picker, so that onDetachedFromWindow can cancel the
     * same task through the same Handler.
     */
    private final Handler showHandler = new Handler();

    /**
     * Assigned only in createComponent, so it stays null if the page is detached before that
     * method runs; the removal is guarded for that case.
     */
    private Runnable showRunnable;

    public StardyTimeView(MainActivity context) {
        super(context);

        mainActivity = context;

        //设置 背景颜色
        this.setBackgroundColor(getResources().getColor(R.color.white_overlay));
        //注册 监听器
        this.setOnTouchListener(this);
    }



    public void createComponent(final SY_coustombtn fatherBtn)
    {
        //创建 头部
        {
            upView=new UpView(mainActivity);
            // The header is 2.2 text heights tall, so a textHeight of 60 gives 132, and the button
            // and date line below are positioned from this height.
            this.addView(upView,mainActivity.mainw,(int)(mainActivity.textHeight*2.2));
            //创建 组件
            upView.createComponent("工作时间",this);
        }

        //创建 确定按钮
        final TextView complite=new TextView(mainActivity);
        {
            //创建 文字
            mainActivity.createText_3(complite,"确定",LayoutParams.WRAP_CONTENT,mainActivity.normalfontsize, Gravity.CENTER,this,false,false);

            //设置 layoutpar 参数
            AbsoluteLayout.LayoutParams layoutParams=new AbsoluteLayout.LayoutParams((int)(mainActivity.getRealWidth(complite)*2.1),(int)(mainActivity.getRealHeight(complite)*1.5),0,0);
            // The button is 2.1 times its text width and 1.5 times its text height, which leaves
            // padding around the label.
            complite.setLayoutParams(layoutParams);

            //位置
            complite.setTranslationX(mainActivity.mainw-complite.getLayoutParams().width-mainActivity.textHeight);
            // Right-aligns the button with one text height of margin and centres it vertically in
            // the header; with mainw 1080, width 200, textHeight 60 and header 132, height 90
            // gives x 820 and y 21.
            complite.setTranslationY((upView.getLayoutParams().height-complite.getLayoutParams().height)/2);

            //背景
            mainActivity.setCornerRadius(mainActivity.textHeight/4,complite,getResources().getColor(R.color.xiangqing));

            //文字色
            complite.setTextColor(getResources().getColor(R.color.white_overlay));

        }

        //获取 开始时间
        String startTime="";
        {
            // An empty job string skips parsing, so startTime stays empty and the date line starts
            // blank.
            if (!mainActivity.job.equals("")) {
                try {
                    JSONArray jsonArray = new JSONArray(mainActivity.job);
                    // Only the last array element is read, and getString returns its text whether
                    // it is stored as a nested object or a string, then it is parsed as an object;
                    // an empty array asks for index -1 and ends in the catch.
                    JSONObject jsonObject = new JSONObject(jsonArray.getString(jsonArray.length() - 1));
                    // A missing jobname key throws here before jobtime is read, so startTime stays
                    // empty.
                    jsonObject.getString("jobname");
                    startTime = jsonObject.getString("jobtime");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(!startTime.equals(""))
            {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date da = new Date();
                // Date.setTime takes milliseconds since the epoch, and the result is formatted in
                // the device's default time zone.
                da.setTime(Long.parseLong(startTime));//执行时间
                startTime= simpleDateFormat.format(da);
            }
        }


        //时间
        final TextView timeTextview=new TextView(mainActivity);
        {
            //创建 文字
            mainActivity.createText_3(timeTextview,startTime,mainActivity.mainw,mainActivity.normalfontsize,Gravity.CENTER,this,false,false);
            //位置
            timeTextview.setTranslationY(upView.getLayoutParams().height);
            //点击事件
            timeTextview.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    show(timeTextview);
                }
            });
            // Clicks do nothing until show() runs for the first time and enables the line, so a
            // tap cannot open a second picker before the delayed one.
            timeTextview.setEnabled(false);

        }

        //分割线
        {
            View view = new View(mainActivity);
            view.setBackgroundColor(getResources().getColor(R.color.shenhuise_overlay));
            // The 1-pixel divider sits half a text height below the bottom of the date line.
            this.addView(view,mainActivity.mainw,1);

            //位置
            view.setTranslationY(timeTextview.getTranslationY()+mainActivity.getRealHeight(timeTextview)+mainActivity.textHeight/2);
        }





        //完成 按钮
        complite.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rebuilds the calling row with the label and whatever text the date line holds,
                // which may be empty if no date was loaded or picked, and then passes this page to
                // zuoyou_close.
                mainActivity.DeleteAll(fatherBtn,0);
                fatherBtn.createWodeLieBiao("开始工作时间",timeTextview.getText().toString(),R.color.heisecolor,R.color.heisecolor);

                SY_anminate sy_anminate=new SY_anminate(mainActivity);
                sy_anminate.zuoyou_close(StardyTimeView.this,true);
            }
        });


        //延时 弹出日期选择
        {
            showRunnable = new Runnable() {
                public void run() {
                    //execute the task
                    show(timeTextview);
                }
            };
            // The picker opens 1000 ms after the page is built.
            showHandler.postDelayed(showRunnable, 1 * 1000);
        }

    }


    private void show(TextView showft)
    {
        Calendar calendar = Calendar.getInstance();

        int yy = calendar.get(Calendar.YEAR);
        int mm = calendar.get(Calendar.MONTH);
        int dd = calendar.get(Calendar.DAY_OF_MONTH);

        // The dialog always opens on today's date, not on the date already shown in the line.
        final DatePickerDialog dialog = new DatePickerDialog(mainActivity,new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                SimpleDateFormat simpleDateFormat =  new SimpleDateFormat("yyyy-M-dd");
                // DatePicker months are zero-based, so 0 becomes 1.
                int realMonth=month+1;
                if(month > 12){
                    realMonth = 1;
                    year++;
                }
                try {
                    String datetime = year+"-"+realMonth+"-"+dayOfMonth;
                    // Parsing with a single M and re-formatting with MM pads the month and day;
                    // for example, picker month 2 and day 5 build "year-3-5", which is shown as
                    // "year-03-05". A parse failure is swallowed and leaves the text as it was.
                    Date da  = simpleDateFormat.parse(datetime);

                    simpleDateFormat= new SimpleDateFormat("yyyy-MM-dd");

                    showft.setText(simpleDateFormat.format(da));

                } catch (Exception e) {

                }

            }
        },yy, mm, dd);
        dialog.show();

        // Enables the line after the first automatic show, so later taps can reopen the picker.
        showft.setEnabled(true);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (showRunnable != null) {
            // Cancels the pending picker if the page leaves the window within the first second, so
            // no dialog opens for a page that is gone.
            showHandler.removeCallbacks(showRunnable);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning true marks every touch on this page as handled, so taps on empty areas go no
        // further.
        return true;
    }
}
