package com.e.dhxx.view.shouye;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.sql.SqlLiuLan;
import com.e.dhxx.view.UpView;

import org.json.JSONObject;

public class TeachView extends AbsoluteLayout implements View.OnTouchListener{
    private MainActivity mainActivity;

    public TeachView(MainActivity mainActivity) {
        super(mainActivity);
        this.mainActivity = mainActivity;
        setOnTouchListener(this);
        setBackgroundColor(getResources().getColor(R.color.white_overlay));
    }

    /**
     * "nav_name" and "title" are required; getString throws if either is missing.
     */
    public void createComponent(JSONObject jsonObject)throws Exception{
        UpView upView = new UpView(mainActivity);
        // Full-width header, 2.2 text heights tall, truncated to int: a textHeight of 40 gives 88
        // pixels.
        addView(upView, mainActivity.mainw, ((int) (mainActivity.textHeight * 2.2)));
        upView.createComponent(jsonObject.getString("nav_name"),this);

        // Record this page in the browsing history
        SqlLiuLan sqlLiuLan = new SqlLiuLan(mainActivity);
        sqlLiuLan.CreateLiuLanTable();
        JSONObject jo_liulan = new JSONObject();
        jo_liulan.put("json",jsonObject.toString());
        // The class name stored with the full input JSON records which view showed this data.
        jo_liulan.put("classname",this.getClass().getName());
        jo_liulan.put("title",jsonObject.getString("title"));
        sqlLiuLan.InserLiuLanTable(jo_liulan);
        sqlLiuLan.closeDB();
    }

    // Consume all touches so they don't reach the views underneath
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
