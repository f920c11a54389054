package com.e.dhxx.view.gongju.search;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.TextView;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.donghua.SY_anminate;
import com.e.dhxx.scroll.CustomBtn;
import com.e.dhxx.scroll.SY_coustomscroll;
import com.e.dhxx.sql.SqlFriends;
import com.e.dhxx.view.gongju.friend.LiaoTianView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Full-screen search panel with a cancel button, a bordered search box and a scrolling list of
 * friends that match the query in the local friends table; tapping a row opens a chat and closes
 * this panel.
 */
public class HuaXiSearchView extends AbsoluteLayout implements View.OnTouchListener {
    private MainActivity mainActivity;
    /**
     * Holds the result rows in its content_liner, so createComponent must run before search or
     * searchLocal, which both read it.
     */
    private SY_coustomscroll sy_coustomscroll;
    private EditText editText;

    public HuaXiSearchView(MainActivity mainActivity) {
        super(mainActivity);
        this.mainActivity = mainActivity;
        this.setBackgroundColor(getResources().getColor(R.color.white_overlay));
        // onTouch returns true, so touches on the panel are consumed and do not reach views
        // beneath it.
        this.setOnTouchListener(this);
    }

    //加载各个组件
    public void createComponent() {
        //按钮：取消
        TextView tv_qx = new TextView(mainActivity);
        // The cancel label is created first because its measured width decides the width and
        // position of the search box.
        mainActivity.createText_3(tv_qx, "取消", -2, mainActivity.normalfontsize, Gravity.CENTER, this, false, false);
        tv_qx.setTranslationY(mainActivity.textHeight / 2);
        // Right-aligned with a margin of textHeight/2. For example, mainw 1080, label width 100
        // and textHeight 80 give x = 1080 - 100 - 40 = 940.
        tv_qx.setTranslationX(mainActivity.mainw - mainActivity.getRealWidth(tv_qx) - mainActivity.textHeight / 2);
        tv_qx.setTextColor(getResources().getColor(R.color.qianlan_overlay));
        tv_qx.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the slide-out animation starts.
                mainActivity.hiddenBordkey();
                SY_anminate sy_anminate = new SY_anminate(mainActivity);
                sy_anminate.zuoyou_close(HuaXiSearchView.this, true);
            }
        });
        View ll_searchedt = new View(mainActivity);
        // The box width is mainw minus the label minus 1.5 textHeight, which leaves textHeight/2
        // on the left, between box and label, and on the right. With the numbers above, 1080 - 100
        // - 120 = 860.
        addView(ll_searchedt, mainActivity.mainw - mainActivity.getRealWidth(tv_qx) - mainActivity.textHeight / 2 * 3, -2);
        mainActivity.setBorderStroke(mainActivity.textHeight, ll_searchedt, R.color.qianhuise_overlay, R.color.transparent, 2);
        ll_searchedt.setTranslationY(mainActivity.textHeight / 2);
        ll_searchedt.setTranslationX(mainActivity.textHeight / 2);
        //编辑框：搜索
        editText = new EditText(mainActivity);
        // The field is textHeight narrower than its border, and createEdit places it textHeight/2
        // in from the border's left edge.
        addView(editText, ll_searchedt.getLayoutParams().width - mainActivity.textHeight, -2);
        editText.setTextSize(mainActivity.textHeight * 0.9F / 2.0F / mainActivity.density);
        editText.setPadding(0, 0, 0, 0);
        // Replaces the wrap-content height with 1.3 times the text height, so the vertical
        // centering below has a fixed height to work from.
        ll_searchedt.setLayoutParams(new LayoutParams(ll_searchedt.getLayoutParams().width, (int) (mainActivity.getRealHeight(editText) * 1.3), 0, 0));
        mainActivity.createEdit(editText, ll_searchedt.getTranslationX() + mainActivity.textHeight / 2, ll_searchedt.getTranslationY() + (ll_searchedt.getLayoutParams().height - mainActivity.getRealHeight(editText)) / 2, mainActivity.textHeight / 4);
        editText.setTextSize(mainActivity.textHeight / 3 * 2 * 1.2F / 2.0F / mainActivity.density);
        editText.setTranslationY(ll_searchedt.getTranslationY() + (ll_searchedt.getLayoutParams().height - mainActivity.getRealHeight(editText)) / 2);
        editText.setHint("站内搜索");
        editText.setBackgroundColor(getResources().getColor(R.color.transparent));
        // The cancel label is re-centered on the final border height.
        tv_qx.setTranslationY(ll_searchedt.getTranslationY() + (ll_searchedt.getLayoutParams().height - mainActivity.getRealHeight(tv_qx)) / 2);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.setSingleLine(true);
        // Opens the keyboard on the field as soon as the panel is built.
        mainActivity.showBordkey(editText, HuaXiSearchView.this);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionid, KeyEvent keyEvent) {
                // Only the search action id or action id 0 runs the search. Any other id returns
                // false and falls through to default handling.
                if (actionid == EditorInfo.IME_ACTION_SEARCH || actionid == KeyEvent.KEYCODE_UNKNOWN) {
                    String query = editText.getText().toString();
                    search(query);
                    ((InputMethodManager) mainActivity.getSystemService("input_method")).hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit reruns the query, so each keystroke clears and rebuilds the list. An
                // empty box is queried too.
                search(s.toString());
            }
        });
        //滚动器
        sy_coustomscroll = new SY_coustomscroll(mainActivity, 0, this);
        // The list fills the screen below the search box, after a gap of textHeight/2.
        addView(sy_coustomscroll, mainActivity.mainw, mainActivity.mainh - (int) ll_searchedt.getTranslationY() - ll_searchedt.getLayoutParams().height - mainActivity.textHeight / 2);
        sy_coustomscroll.createComponent(this, false);
        sy_coustomscroll.setTranslationY(ll_searchedt.getTranslationY() + ll_searchedt.getLayoutParams().height + mainActivity.textHeight / 2);
        sy_coustomscroll.endrequest(0, sy_coustomscroll.xiala_view.getLayoutParams().height);

    }

    /**
     * Row tap handler. It reads the phone stored in the row's content description by createMsgInfo
     * and clears the row's badge. It then adds a chat view over the whole frame and slides it in.
     * Last, it hides the keyboard and closes this panel.
     */
    class liaotian_click implements OnClickListener {

        @Override
        public void onClick(View v) {
            CustomBtn rlt = (CustomBtn) v;
            rlt.hideTiShi();
            //聊天
            mainActivity.gongJuView.liaoTianView = new LiaoTianView(mainActivity);
            mainActivity.frameLayout.addView(mainActivity.gongJuView.liaoTianView, mainActivity.mainw, mainActivity.mainh);
            SY_anminate sy_anminate = new SY_anminate(mainActivity);
            sy_anminate.zuoyou_open(mainActivity.gongJuView.liaoTianView, HuaXiSearchView.this, mainActivity.mainw, v);
            // The chat view is built only after it has been added and its opening animation
            // started.
            mainActivity.gongJuView.liaoTianView.createComponent(v.getContentDescription().toString());
            ((InputMethodManager) mainActivity.getSystemService("input_method")).hideSoftInputFromWindow(editText.getWindowToken(), 0);
            new SY_anminate(mainActivity).zuoyou_close(HuaXiSearchView.this, true);
        }
    }

    /**
     * Each call opens the friends table, creates it if needed, runs the query and closes it before
     * any row is built. On an exception the list is left as it was.
     */
    public void search(String query) {
        try {
            SqlFriends sqlFriends = new SqlFriends(mainActivity);
            sqlFriends.CreateFriendsTable();
            JSONObject jsonObject = sqlFriends.SelectFriendsTable_search(query, "0");
            sqlFriends.closeDB();
            // Any code other than "true" (no match) empties the list. Errors are only printed.
            if (jsonObject.getString("code").equals("true")) {
                JSONArray friendsdatas = jsonObject.getJSONArray("message");
                searchLocal(friendsdatas);
            } else {
                searchLocal(new JSONArray());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void searchLocal(JSONArray fdatas) throws Exception {
        // createMsgInfo places each row below the container's last child, so at least one child
        // must remain after this call.
        mainActivity.DeleteAll(sy_coustomscroll.content_liner, 1);
        JSONObject friend;
        for (int i = 0; i < fdatas.length(); i++) {
            friend = fdatas.getJSONObject(i);
            String img = friend.getString("touxiang");
            // An empty avatar string uses the bundled default image as a local path. Any other
            // value is passed as a remote URL with an empty local path.
            if (img.equals(""))
                createMsgInfo("", "img/rentou.png", friend.getString("name"), friend.getString("decription"), friend.getString("otherphone"), friend);
            else
                createMsgInfo(img, "", friend.getString("name"), friend.getString("decription"), friend.getString("otherphone"), friend);

        }
        // Runs after all rows are added, so the scroller ends its state with the new content in
        // place.
        sy_coustomscroll.orScrollUp = false;
        sy_coustomscroll.endnormal(sy_coustomscroll.xiala_view.getLayoutParams().height);
    }

    public void createMsgInfo(String img_url, String bendi_url, String user, String note, String phone, JSONObject jsonObject) {
        AbsoluteLayout content_liner = sy_coustomscroll.content_liner;
        View lastchild = content_liner.getChildAt(sy_coustomscroll.content_liner.getChildCount() - 1);
        CustomBtn msginfo = new CustomBtn(mainActivity);
        // Each row is 2.8 textHeight tall and spans the full width.
        sy_coustomscroll.content_liner.addView(msginfo, mainActivity.mainw, (int) (mainActivity.textHeight * 2.8));
        msginfo.createMsgInfo(img_url, bendi_url, user, note, jsonObject);
        // Rows stack top to bottom in array order, 1 px apart. For example, a previous child at y
        // 0 with height 224 puts this row at 225.
        msginfo.setTranslationY(lastchild.getTranslationY() + lastchild.getLayoutParams().height + 1);
        // The phone is kept here for liaotian_click to read.
        msginfo.setContentDescription(phone);
        msginfo.setOnClickListener(new liaotian_click());
        try {
            SqlFriends sql = new SqlFriends(mainActivity);
            sql.CreateFriendsTable();
            JSONObject jsonObject1 = sql.SelectFriendTableByOtherToData(phone);
            sql.closeDB();
            // The badge defaults to 1, so a phone without a record shows "1". A stored num of 0 or
            // less shows no badge. A num that cannot be parsed is caught, and no badge is set.
            int tishi = 1;
            if (jsonObject1.getString("code").equals("true")) {
                JSONObject fdata = jsonObject1.getJSONObject("message");
                tishi = Integer.parseInt(fdata.getString("num"));
            }
            if (tishi > 0)
                msginfo.resetTiShiStr(tishi + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consumes every touch so nothing behind the panel reacts.
        return true;
    }
}
