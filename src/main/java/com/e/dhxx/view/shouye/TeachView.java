package com.e.dhxx.view.shouye;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.sql.SqlLiuLan;
import com.e.dhxx.view.UpView;
import com.e.dhxx.view.gongju.chaxun.ChaXunView;
import com.e.dhxx.view.gongju.jisuan.JiSuanView;
import com.e.dhxx.view.gongju.tupian.TuPianView;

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
     * "nav_name", "title" and "shoucangtype" are required; getString throws if one is missing.
     * This view must be added with its size first.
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

        // The body is the tool catalogue named by "shoucangtype", with the height under the title bar
        int top = upView.getLayoutParams().height;
        String shoucangtype = jsonObject.getString("shoucangtype");
        if (shoucangtype.equals("chaxun")) {
            ChaXunView chaXunView = new ChaXunView(mainActivity);
            addView(chaXunView, mainActivity.mainw, getLayoutParams().height - top);
            chaXunView.setTranslationY(top);
            chaXunView.createComponent();
        } else if (shoucangtype.equals("jisuan")) {
            JiSuanView jiSuanView = new JiSuanView(mainActivity);
            addView(jiSuanView, mainActivity.mainw, getLayoutParams().height - top);
            jiSuanView.setTranslationY(top);
            jiSuanView.createComponent();
        } else if (shoucangtype.equals("tupian")) {
            TuPianView tuPianView = new TuPianView(mainActivity);
            addView(tuPianView, mainActivity.mainw, getLayoutParams().height - top);
            tuPianView.setTranslationY(top);
            tuPianView.createComponent();
        }
    }

    // Consume all touches so they don't reach the views underneath
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
