/*
 * Turns a server reply into a three-column grid of SY_coustombtn items inside a SY_coustomscroll
 * page. createData parses the JSON and clears the page when its shuaxin flag is set. It then sizes
 * and places each entry with absolute layout params and translations, and finishes with endrequest
 * on the scroll view; it calls showNone instead when code is not "true".
 */
package com.e.dhxx.view.wode.shoucang;

import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.RelativeLayout;

import com.e.dhxx.MainActivity;
import com.e.dhxx.scroll.SY_coustombtn;
import com.e.dhxx.scroll.SY_coustomscroll;

import org.json.JSONArray;
import org.json.JSONObject;

public class GongJuChouCangClass {
    private MainActivity mainActivity;
    public GongJuChouCangClass(MainActivity mainActivity){
        this.mainActivity = mainActivity;
    }

    public void createData(String data, SY_coustomscroll scrollview, ShouCangView prevuewView) throws Exception{
        JSONObject jsonObject = new JSONObject(data);
        if (jsonObject.getString("code").equals("true")) {
            JSONArray jsonArray = new JSONArray(jsonObject.getString("message"));
            if (scrollview.shuaxin) {
                mainActivity.DeleteAll(scrollview.content_liner, 1);
            }
            // Column width is the screen width minus two bordertop margins and three
            // half-textHeight gaps, split three ways with integer division; e.g. mainw 1080,
            // bordertop 30 and textHeight 60 give (1080-60-90)/3 = 310.
            int w = (mainActivity.mainw - 2 * mainActivity.bordertop - (mainActivity.textHeight / 2) * 3) / 3;
            // Rows stack under the current last child, so content_liner must hold at least one
            // child here or the getTranslationY call below throws.
            View lastview = scrollview.content_liner.getChildAt(scrollview.content_liner.getChildCount() - 1);
            int index = 0;
            for (int i = 0; i < jsonArray.length(); i++) {
                // three items per row; start a new row below the last added view
                if (index % 3 == 0 && index != 0) {
                    index = 0;
                    // All three items of a row share this lastview, the previous row's last
                    // button, so they get the same Y.
                    lastview = scrollview.content_liner.getChildAt(scrollview.content_liner.getChildCount() - 1);
                }
                JSONObject tempObject = new JSONObject(jsonArray.getString(i));
                SY_coustombtn btn = new SY_coustombtn(mainActivity);
                scrollview.content_liner.addView(btn,mainActivity.mainw - mainActivity.textHeight*2,RelativeLayout.LayoutParams.WRAP_CONTENT);
                int h = (int) btn.createUpImgDownlabel_forgongjushoucang(tempObject, w, prevuewView);
                btn.setLayoutParams(new AbsoluteLayout.LayoutParams(w, h, 0, 0));
                // Column offset: with w 310 and textHeight 60, index 2 sits at (310+30)*2 = 680.
                btn.setTranslationX((w + mainActivity.textHeight / 2) * index);
                btn.setTranslationY(lastview.getTranslationY() + lastview.getLayoutParams().height + mainActivity.textHeight / 4);
                index++;
            }
            // Below the pull-down header height the scroll ends at that height; otherwise it keeps
            // scrollY, adding 2*textHeight only when appending rather than refreshing.
            if (scrollview.getScrollY() < scrollview.xiala_view.getLayoutParams().height)
                scrollview.endrequest(0, scrollview.xiala_view.getLayoutParams().height);
            else {
                if (!scrollview.shuaxin)
                    scrollview.endrequest(0, scrollview.getScrollY() + mainActivity.textHeight * 2);
                else
                    scrollview.endrequest(0, scrollview.getScrollY());
            }
        } else {
            scrollview.showNone();
        }
    }

}
