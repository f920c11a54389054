/*
 * Fills a SY_coustomscroll page with one SY_coustombtn per entry of the reply's message array,
 * each built by createZhiShi. Each button is inset by textHeight and stacked textHeight/4 below
 * the previous child. On refresh the page is cleared first. endrequest then settles the scroll, or
 * showNone runs when code is not "true".
 */
package com.e.dhxx.view.wode.shoucang;

import android.view.View;
import android.widget.RelativeLayout;

import com.e.dhxx.MainActivity;
import com.e.dhxx.scroll.SY_coustombtn;
import com.e.dhxx.scroll.SY_coustomscroll;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZhiShiKuShouCangClass {
    private MainActivity mainActivity;
    public ZhiShiKuShouCangClass(MainActivity mainActivity){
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
                // Read before the new button is added, so each entry is placed against the one
                // added in the previous pass, or against the page's existing last child for the
                // first entry.
                View lastview = scrollarr.content_liner.getChildAt(scrollarr.content_liner.getChildCount() - 1);
                JSONObject tempObject = new JSONObject(jsonArray.getString(i));
                SY_coustombtn btn = new SY_coustombtn(mainActivity);
                scrollarr.content_liner.addView(btn, mainActivity.mainw - mainActivity.textHeight * 2, RelativeLayout.LayoutParams.WRAP_CONTENT);
                btn.createZhiShi(tempObject,prevuewView);
                // The textHeight inset centres the row, since the width is mainw - 2*textHeight
                // and leaves textHeight on each side.
                btn.setTranslationX(mainActivity.textHeight);
                btn.setTranslationY(lastview.getTranslationY() + lastview.getLayoutParams().height + mainActivity.textHeight / 4);
            }
            if (scrollarr.getScrollY() < scrollarr.xiala_view.getLayoutParams().height)
                scrollarr.endrequest(0, scrollarr.xiala_view.getLayoutParams().height);//在第一次加载结束后,把刷新控件滚出来
            else {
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
