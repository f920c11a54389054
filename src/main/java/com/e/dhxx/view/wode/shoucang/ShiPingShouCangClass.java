/*
 * Appends one full-width video entry per array element of a JSON reply to a SY_coustomscroll page,
 * clearing the page first on refresh. Each element must carry a mulusub field holding a nested
 * JSON object. createShiPin receives that object together with the element itself. endrequest or
 * showNone then ends the request.
 */
package com.e.dhxx.view.wode.shoucang;

import android.view.View;
import android.widget.RelativeLayout;

import com.e.dhxx.MainActivity;
import com.e.dhxx.scroll.SY_coustombtn;
import com.e.dhxx.scroll.SY_coustomscroll;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShiPingShouCangClass {
    private MainActivity mainActivity;
    public ShiPingShouCangClass(MainActivity mainActivity){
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
                JSONObject tempObject = new JSONObject(jsonArray.getString(i));
                View lastview = scrollarr.content_liner.getChildAt(scrollarr.content_liner.getChildCount() - 1);
                SY_coustombtn btn = new SY_coustombtn(mainActivity);

                // getString throws JSONException when mulusub is missing, which aborts the loop
                // and propagates out of createData.
                JSONObject dic = new JSONObject(tempObject.getString("mulusub"));

                scrollarr.content_liner.addView(btn,mainActivity.mainw,RelativeLayout.LayoutParams.WRAP_CONTENT);
                btn.createShiPin(dic, tempObject,prevuewView,true);
                // The gap below the previous entry is a full textHeight, wider than the
                // textHeight/4 the other lists use.
                btn.setTranslationY(lastview.getTranslationY() + lastview.getLayoutParams().height + mainActivity.textHeight);
            }
            if (scrollarr.getScrollY() < scrollarr.xiala_view.getLayoutParams().height)
                scrollarr.endrequest(0, scrollarr.xiala_view.getLayoutParams().height);
            else {
                // The extra 2*textHeight applies only when appending a later page; a refresh keeps
                // the current scrollY.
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
