/*
 * Builds a vertical list of course entries from a JSON reply whose message field holds an array,
 * clearing the page first when shuaxin is set. Each entry is a fixed-height SY_coustombtn filled
 * by createKechen, followed by a one-pixel divider. The scroll view is then told where to settle,
 * or shown empty.
 */
package com.e.dhxx.view.wode.shoucang;

import android.view.View;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.scroll.SY_coustombtn;
import com.e.dhxx.scroll.SY_coustomscroll;

import org.json.JSONArray;
import org.json.JSONObject;

public class KechengShouCangClass {
    private MainActivity mainActivity;
    public KechengShouCangClass(MainActivity mainActivity){
        this.mainActivity = mainActivity;
    }

    public void createData(String data, SY_coustomscroll scrollarr,ShouCangView prevuewView) throws Exception{
        JSONObject jsonObject = new JSONObject(data);
        if (jsonObject.getString("code").equals("true")) {
            JSONArray jsonArray = new JSONArray(jsonObject.getString("message"));
            if (scrollarr.shuaxin) {
                mainActivity.DeleteAll(scrollarr.content_liner, 1);
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject tempdic = new JSONObject(jsonArray.getString(i));
                // Re-read on every pass, so after the first entry the last child is the previous
                // divider and the next button starts textHeight/4 below it.
                View lastview = scrollarr.content_liner.getChildAt(scrollarr.content_liner.getChildCount() - 1);
                SY_coustombtn btn = new SY_coustombtn(mainActivity);

                btn.setTranslationY(lastview.getTranslationY() + lastview.getLayoutParams().height + mainActivity.textHeight / 4);
                scrollarr.content_liner.addView(btn, mainActivity.mainw - mainActivity.bordertop*2, mainActivity.textHeight * 5);
                btn.createKechen(tempdic,prevuewView);

                View line = new View(mainActivity);
                line.setBackgroundColor(mainActivity.getResources().getColor(R.color.qianhuise_overlay));
                scrollarr.content_liner.addView(line, mainActivity.mainw - mainActivity.textHeight * 2, 1);
                line.setTranslationX(mainActivity.textHeight );
                // The divider sits textHeight/2 below the button's bottom; e.g. with textHeight
                // 60, a button at Y 0 and 300 high puts its line at 330.
                line.setTranslationY(btn.getLayoutParams().height+btn.getTranslationY() + mainActivity.textHeight / 2);
            }
            if (scrollarr.getScrollY() < scrollarr.xiala_view.getLayoutParams().height)
                scrollarr.endrequest(0, scrollarr.xiala_view.getLayoutParams().height);
            else {
                // A refresh keeps the current scrollY; only an appended page adds 2*textHeight.
                if (!scrollarr.shuaxin)
                    scrollarr.endrequest(0, scrollarr.getScrollY() + mainActivity.textHeight * 2);
                else
                    scrollarr.endrequest(0, scrollarr.getScrollY());
            }
        } else {
            scrollarr.showNone();
        }
    }
}
