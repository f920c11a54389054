/*
 * Builds a full-screen search panel: a text box with a cancel label on top, and below it a custom
 * scroll area whose content_liner holds every row, each placed by absolute translations from the
 * current last child. On opening it shows search history read from SQLite, then asks the server
 * for hot searches and appends them when the reply comes. Typing sends a suggestion request (type
 * 0). The send key, or tapping a history chip, hot item or suggestion, sends a full search (type
 * 1). Both replies reach GetZhuYeShouSuoSubOrInfo, which reads the shared type field to choose
 * between a flat suggestion list and a sectioned result page, and clickbool links a tap to the
 * text change it triggers.
 */
package com.e.dhxx.view.shouye.shousuo;

import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.donghua.SY_anminate;
import com.e.dhxx.http.SY_zhuyemessage;
import com.e.dhxx.scroll.SY_coustombtn;
import com.e.dhxx.scroll.SY_coustomscroll;
import com.e.dhxx.sql.SqlLishiSearch;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Consumes every touch on its own background through onTouch. Children are positioned with
 * translations rather than layout rules, so each new row's Y comes from the bottom of
 * content_liner's current last child, and the order in which views are added decides where later
 * ones go.
 */
public class ShouYeShouSuo extends AbsoluteLayout implements View.OnTouchListener {

    private MainActivity mainActivity;
    private EditText editText;
    /**
     * Set by tapping a suggestion, history chip or hot item just before setText, so the text
     * change that follows asks for full results; onTextChanged clears it again.
     */
    private boolean clickbool = false ;
    /**
     * Kind of the most recently sent request (0 suggestions, 1 full results), read by
     * GetZhuYeShouSuoSubOrInfo to choose how to draw a reply.
     */
    private int type = 0 ;
    /**
     * Holds content_liner, the container every result, history and hot-search row is added to; it
     * is null until createComponent runs.
     */
    private SY_coustomscroll sy_coustomscroll ;


    /**
     * Registering itself as touch listener means onTouch's true result stops touches from passing
     * through the panel to views beneath it. Only the background color is set here;
     * createComponent has to be called to build the contents.
     */
    public ShouYeShouSuo(MainActivity mainActivity) {
        super(mainActivity);
        this.mainActivity = mainActivity;
        this.setOnTouchListener(this);
        this.setBackgroundColor(this.getResources().getColor(R.color.white_overlay));
    }

    /**
     * Builds the three parts in order (cancel label, bordered edit box, scroll area) and then
     * draws the history view. The order matters: the border's size depends on the cancel label's
     * width and the edit text's measured height, and the scroll area is sized from the border.
     */
    public void createComponent() {
//        --1--
        TextView text_cancle = new TextView(mainActivity);
        mainActivity.createText_3(text_cancle, "取消", LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize, Gravity.CENTER, this, false, false);
        text_cancle.setTranslationY(mainActivity.textHeight / 2);
        // With mainw 1080, a cancel label 80 wide and textHeight 60, the label sits at X 1080 − 80
        // − 30 = 970, leaving a 30-pixel margin on the right.
        text_cancle.setTranslationX(mainActivity.mainw - mainActivity.getRealWidth(text_cancle) - mainActivity.textHeight / 2);
        text_cancle.setTextColor(getResources().getColor(R.color.qianlan_overlay));
        text_cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel hides the keyboard and slides the panel closed with SY_anminate.
                mainActivity.hiddenBordkey();
                new SY_anminate(mainActivity).zuoyou_close(ShouYeShouSuo.this, true);
            }
        });
//        --2--
        View edit_border = new View(mainActivity);
        // The border width leaves three half-textHeight gaps: with the numbers above, 1080 − 80 −
        // 90 = 910, so the border spans X 30 to 940 and ends 30 pixels before the label at 970.
        this.addView(edit_border, mainActivity.mainw - mainActivity.getRealWidth(text_cancle) - mainActivity.textHeight / 2 * 3, LayoutParams.WRAP_CONTENT);
        mainActivity.setBorderStroke(mainActivity.textHeight, edit_border, R.color.qianhuise_overlay, R.color.transparent, 2);
        edit_border.setTranslationY(mainActivity.textHeight / 2);
        edit_border.setTranslationX(mainActivity.textHeight / 2);
        editText = new EditText(mainActivity);
        this.addView(editText, edit_border.getLayoutParams().width - mainActivity.textHeight, LayoutParams.WRAP_CONTENT);
        // This first text size is set before any measuring, so getRealHeight(editText) can be used
        // to scale the border: its height becomes 1.3 times the edit text's measured height.
        editText.setTextSize(mainActivity.textHeight * 0.9f / 2 / mainActivity.density);
        editText.setPadding(0, 0, 0, 0);
        edit_border.setLayoutParams(new LayoutParams(edit_border.getLayoutParams().width, (int) (mainActivity.getRealHeight(editText) * 1.3), 0, 0));
        mainActivity.createEdit(editText, edit_border.getTranslationX() + mainActivity.textHeight / 2, edit_border.getTranslationY() + (edit_border.getLayoutParams().height - mainActivity.getRealHeight(editText)) / 2, mainActivity.textHeight / 4);
        // The size is changed again after createEdit, which alters the measured height, so the
        // next line recomputes the vertical centring inside the border with the new height.
        this.editText.setTextSize(mainActivity.textHeight/3*2 * 1.2f / 2 / mainActivity.density);
        editText.setTranslationY(edit_border.getTranslationY() + (edit_border.getLayoutParams().height - mainActivity.getRealHeight(editText)) / 2);
        editText.setHint("站内搜索");
        editText.setBackgroundColor(getResources().getColor(R.color.transparent));
        // The cancel label is re-centred on the final border height, replacing the provisional Y
        // set when it was created.
        text_cancle.setTranslationY(edit_border.getTranslationY() + (edit_border.getLayoutParams().height - mainActivity.getRealHeight(text_cancle)) / 2);
        // With single-line mode, the keyboard's action key reports IME_ACTION_SEND to the editor
        // listener below instead of inserting a line break.
        editText.setImeOptions(EditorInfo.IME_ACTION_SEND);
        this.editText.setSingleLine(true);
        mainActivity.showBordkey(editText, this);
        this.editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the send action with non-blank text is handled. The untrimmed text is
                // stored in the history table, whose connection is opened and closed right here,
                // and a full search starts. Other actions and blank text return false, so the
                // event is not consumed.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (!v.getText().toString().trim().equals("")){
                        SqlLishiSearch sqlLishiSearch = new SqlLishiSearch(mainActivity);
                        sqlLishiSearch.CreateSearchTable();
                        sqlLishiSearch.InserSearchTable(editText.getText().toString());
                        sqlLishiSearch.closeDB();
                        requestsub(v.getText().toString(),1);
                        return true;
                    }
                }
                return false;
            }
        });
        // The watcher uses sy_coustomscroll, which is only assigned further down in this method,
        // so no text change may reach it before that.
        this.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only text clears the rows and sends nothing. Otherwise the trimmed
                // text is sent: as a full search when a tap set clickbool just before setText,
                // else as a suggestion request.
                if (s.toString().trim().equals("")){
                    mainActivity.DeleteAll(sy_coustomscroll.content_liner, 1);
                }else {
                    if (clickbool){
                        requestsub(s.toString().trim(),1);
                    }else {
                        requestsub(s.toString().trim(),0);
                    }
                }
                // Cleared after every change, so only the single setText that follows a tap counts
                // as one; later keystrokes go back to suggestions.
                clickbool = false ;
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
//        --3--
        sy_coustomscroll = new SY_coustomscroll(mainActivity,0,this);
        // The scroll height fills the screen below the border, less a half-textHeight gap; the
        // translation two lines down moves the area down by that same gap.
        this.addView(sy_coustomscroll, mainActivity.mainw, mainActivity.mainh - (int) edit_border.getTranslationY() - edit_border.getLayoutParams().height - mainActivity.textHeight / 2);
        sy_coustomscroll.createComponent(this,false);
        sy_coustomscroll.setTranslationY(edit_border.getTranslationY() + edit_border.getLayoutParams().height + mainActivity.textHeight / 2);
        // History is drawn last because refulshData needs sy_coustomscroll and its content_liner
        // to exist.
        refulshData();
    }

    /**
     * Clears the rows, scrolls, records the request kind in type, and posts title plus the user's
     * phone to the same address. Type 0 passes the name GetZhuYeShouSuoSub and type 1 the name
     * GetZhuYeShouSuoSubOrInfo; any other type clears and scrolls but sends nothing. An exception
     * is printed and the request is dropped.
     */
    private void requestsub(String title , int type) {
        try {
            this.mainActivity.DeleteAll(sy_coustomscroll.content_liner,1);
            if (type == 0) {
                // Suggestions scroll to the offset of xiala_view's height, so the list starts just
                // past it; full results scroll smoothly back to the top.
                sy_coustomscroll.scrollTo(0,sy_coustomscroll.xiala_view.getLayoutParams().height);
            } else {
                sy_coustomscroll.smoothScrollTo(0,0);
            }
            this.type = type ;
            JSONObject obj = new JSONObject();
            obj.put("title", title);
            obj.put("phone", mainActivity.userphone);
            if (type == 0) {
                new SY_zhuyemessage(mainActivity, mainActivity.dir +  mainActivity.JLCY, obj, this, "GetZhuYeShouSuoSub", "post").sendMessage(new Message());
            }else  if (type == 1) {
                // Only full searches call hiddenBordkey, which is why the full-result layout does
                // not subtract keyHeight from the scroll height.
                mainActivity.hiddenBordkey();
                new SY_zhuyemessage(mainActivity, mainActivity.dir +  mainActivity.JLCY, obj, this, "GetZhuYeShouSuoSubOrInfo", "post").sendMessage(new Message());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one left-aligned title row per array entry, each followed by a 1-pixel grey divider.
     * Rows are stacked by reading content_liner's last child each time, so content_liner must
     * already hold at least one child, or getChildAt returns null. An entry without a title makes
     * getString throw, which ends the whole print.
     */
    private void printSub(JSONArray array) throws Exception {
        for (int i = 0; i < array.length(); i++) {
            View last_v = sy_coustomscroll.content_liner.getChildAt(sy_coustomscroll.content_liner.getChildCount() - 1);
            final JSONObject obj = new JSONObject(array.getString(i));
            final TextView textView = new TextView(mainActivity);
            // The row starts at the previous child's bottom. Example with textHeight 60: a divider
            // at Y 230 of height 1 puts this row at 231, and a 50-pixel row then gets its divider
            // at 231 + 50 + 30 = 311.
            textView.setTranslationY(last_v.getTranslationY() + last_v.getLayoutParams().height);
            mainActivity.createText_3(textView, obj.getString("title"), LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize, Gravity.LEFT, sy_coustomscroll.content_liner, false,false);
            textView.setLayoutParams(new LayoutParams(mainActivity.mainw - mainActivity.textHeight * 2, mainActivity.getRealHeight(textView), 0, 0));
            textView.setTranslationX(mainActivity.textHeight);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks the coming text change as a tap, so setText leads through
                    // onTextChanged to a full search for this title.
                    clickbool = true ;
                    editText.setText(textView.getText().toString());
                }
            });
            View view = new View(mainActivity);
            sy_coustomscroll.content_liner.addView(view, mainActivity.mainw, 1);
            view.setTranslationY(textView.getTranslationY() + textView.getLayoutParams().height + mainActivity.textHeight / 2);
            view.setBackgroundColor(getResources().getColor(R.color.qianhuise_overlay));
        }
    }

    /**
     * Draws the suggestion reply as one flat list of titles from the four arrays, in the order
     * gongju, kechen, shiping, zhishiku. Each key must hold a JSON array string, or the exception
     * goes back to the caller.
     */
    private void GetZhuYeShouSuoSub(JSONObject message) throws Exception {
        // The height subtracts mainActivity.keyHeight, which the full-result layout does not,
        // matching that only type 1 requests call hiddenBordkey.
        this.sy_coustomscroll.setLayoutParams(new LayoutParams(this.sy_coustomscroll.getLayoutParams().width , mainActivity.mainh - mainActivity.textHeight * 2 - mainActivity.keyHeight -  mainActivity.textHeight/2 , 0 , 0));
        printSub(new JSONArray(message.getString("gongju")));
        printSub(new JSONArray(message.getString("kechen")));
        printSub(new JSONArray(message.getString("shiping")));
        printSub(new JSONArray(message.getString("zhishiku")));
        // Suggestions end with orScrollUp false; full results set it true.
        this.sy_coustomscroll.orScrollUp = false ;
        this.sy_coustomscroll.endnormal(this.sy_coustomscroll.xiala_view.getLayoutParams().height);
    }

    /**
     * Draws the full result page as up to four sections, in the order tools, courses, knowledge
     * base, videos. Each non-empty section gets a title on the left, a right-aligned more button
     * showing the server's count and opening that category's pane, and its items below. Empty
     * arrays add nothing.
     */
    private void GetZhuYeShouSuoInfo(JSONObject message) throws Exception {
        this.sy_coustomscroll.setLayoutParams(new LayoutParams(this.sy_coustomscroll.getLayoutParams().width , mainActivity.mainh - mainActivity.textHeight * 2 -  mainActivity.textHeight/2 , 0 , 0));
//        --工具--
        final JSONArray gongju = new JSONArray(message.getString("gongju"));
        if (gongju.length() > 0){
            // last_v is read before the more button is added, so the title is placed from whatever
            // preceded this section.
            View last_v = sy_coustomscroll.content_liner.getChildAt(sy_coustomscroll.content_liner.getChildCount() - 1);
            SY_coustombtn more_btn = new SY_coustombtn(mainActivity);
            sy_coustomscroll.content_liner.addView(more_btn, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            more_btn.createMore("共" + message.getString("gongjunum") + "条");
            more_btn.textView.setTextColor(getResources().getColor(R.color.qianlan_overlay));
            more_btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The pane is added full-screen to frameLayout and given the current search
                    // text as its title before createComponent builds it; it then slides in over
                    // this panel.
                    final GongJuShouSuoPane gongJuZhuye = new GongJuShouSuoPane(mainActivity);
                    mainActivity.frameLayout.addView(gongJuZhuye, mainActivity.mainw, mainActivity.mainh);
                    gongJuZhuye.title = editText.getText().toString();
                    gongJuZhuye.createComponent();
                    new SY_anminate(mainActivity).zuoyou_open(gongJuZhuye, ShouYeShouSuo.this, mainActivity.mainw, v);
                }
            });
            TextView textView = new TextView(mainActivity);
            mainActivity.createText_3(textView, "工具箱", LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize, Gravity.CENTER, sy_coustomscroll.content_liner, true,false);
            textView.setTranslationY(mainActivity.textHeight / 2 + last_v.getLayoutParams().height + last_v.getTranslationY());
            textView.setTranslationX(mainActivity.textHeight);
            // The cell width for a three-column grid. With mainw 1080, bordertop 30 and textHeight
            // 60: (1080 − 60 − 90) / 3 = 310, giving X positions 30, 370 and 710 from the
            // translation set in the loop.
            int imgwi = (mainActivity.mainw - mainActivity.bordertop * 2 - mainActivity.textHeight /2*3) / 3;
            textView.setLayoutParams(new LayoutParams(mainActivity.getRealWidth(textView), mainActivity.getRealHeight(textView), 0, 0));
            // The more button is vertically centred on the title's height and right-aligned with a
            // textHeight margin; each later section's more button is placed the same way.
            more_btn.setTranslationY(textView.getTranslationY() + (textView.getLayoutParams().height - more_btn.getLayoutParams().height) / 2);
            more_btn.setTranslationX(mainActivity.mainw - more_btn.getLayoutParams().width - mainActivity.textHeight);
            // last_view is the row anchor: every button in a row takes its Y from it, so all
            // buttons in a row share a top.
            View last_view = sy_coustomscroll.content_liner.getChildAt(sy_coustomscroll.content_liner.getChildCount() - 1);
            int k = 0;
            for (int m = 0; m < gongju.length(); m++) {
                // k only reaches 3 here, so after every third button the anchor moves to the last
                // button added and the column resets; 7 tools give rows of 3, 3 and 1. The next
                // row's Y therefore follows the height of the third button of the row above.
                if (k % 3 == 0 && k != 0) {
                    last_view = sy_coustomscroll.content_liner.getChildAt(sy_coustomscroll.content_liner.getChildCount() - 1);
                    k = 0;
                }
                final JSONObject object = new JSONObject(gongju.getString(m));
                final SY_coustombtn scrollbtn = new SY_coustombtn(mainActivity);
                // Each tool's data gets the current search text under "search" before the button
                // is built from it.
                object.put("search",editText.getText().toString());
                sy_coustomscroll.content_liner.addView(scrollbtn, mainActivity.mainw - mainActivity.textHeight  * 2, LayoutParams.WRAP_CONTENT);
                // The builder returns the button's height, which replaces the wrap-content size
                // given at addView.
                int btnH = (int) scrollbtn.createUpImgDownlabel_forgongjushoucang(object, imgwi, this);
                scrollbtn.setLayoutParams(new LayoutParams(imgwi, btnH, 0, 0));
                scrollbtn.setTranslationX(mainActivity.bordertop + (imgwi + mainActivity.textHeight / 2) * k);
                scrollbtn.setTranslationY(last_view.getTranslationY() + last_view.getLayoutParams().height + mainActivity.textHeight);
                k++ ;
            }
        }

//        --- kechen ---
        final JSONArray kechen = new JSONArray(message.getString("kechen"));
        if (kechen.length() > 0) {
            final View k_last_v = sy_coustomscroll.content_liner.getChildAt(sy_coustomscroll.content_liner.getChildCount() - 1);
            // The faint bar is skipped when content_liner holds only one child, so a section that
            // is the first thing drawn has no bar above it.
            if (sy_coustomscroll.content_liner.getChildCount() > 1){
                View view = new View(mainActivity);
                sy_coustomscroll.content_liner.addView(view,mainActivity.mainw, mainActivity.textHeight / 8);
                view.setBackgroundColor(getResources().getColor(R.color.qianlan_overlay));
                view.setTranslationY(k_last_v.getTranslationY() + k_last_v.getLayoutParams().height + mainActivity.textHeight);
                view.setAlpha(0.1f);
            }
            // last_view is either that bar or the child before the section, and the title goes one
            // textHeight below it.
            final View last_view = sy_coustomscroll.content_liner.getChildAt(sy_coustomscroll.content_liner.getChildCount() - 1);
            SY_coustombtn moreKeChen = new SY_coustombtn(mainActivity);
            sy_coustomscroll.content_liner.addView(moreKeChen, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            moreKeChen.createMore("共" + message.getString("kechennum") + "条");
            moreKeChen.textView.setTextColor(getResources().getColor(R.color.qianlan_overlay));
            moreKeChen.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    KeChenShouSuoPane moreKe = new KeChenShouSuoPane(mainActivity);
                    mainActivity.frameLayout.addView(moreKe, mainActivity.mainw, mainActivity.mainh);
                    moreKe.title = editText.getText().toString();
                    moreKe.createComponent();
                    new SY_anminate(mainActivity).zuoyou_open(moreKe, ShouYeShouSuo.this, mainActivity.mainw, v);
                }
            });
            TextView keTitle = new TextView(mainActivity);
            mainActivity.createText_3(keTitle, "画画优课", LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize, Gravity.CENTER, sy_coustomscroll.content_liner, true,false);
            keTitle.setTranslationY(mainActivity.textHeight + last_view.getLayoutParams().height + last_view.getTranslationY());
            keTitle.setTranslationX(mainActivity.textHeight);
            keTitle.setLayoutParams(new LayoutParams(mainActivity.getRealWidth(keTitle), mainActivity.getRealHeight(keTitle), 0, 0));
            moreKeChen.setTranslationY(keTitle.getTranslationY() + (keTitle.getLayoutParams().height - moreKeChen.getLayoutParams().height) / 2);
            moreKeChen.setTranslationX(mainActivity.mainw - moreKeChen.getLayoutParams().width - mainActivity.textHeight);
            for (int m = 0; m < kechen.length(); m++) {
                JSONObject object = new JSONObject(kechen.getString(m));
                // Each course row is a fixed textHeight × 5 tall, placed one textHeight below the
                // last child, which after the first row is the previous row's divider.
                final View view = sy_coustomscroll.content_liner.getChildAt(sy_coustomscroll.content_liner.getChildCount() - 1);
                SY_coustombtn sy_btn = new SY_coustombtn(mainActivity);
                sy_btn.setTranslationY(view.getTranslationY() + view.getLayoutParams().height + mainActivity.textHeight);
                sy_coustomscroll.content_liner.addView(sy_btn, mainActivity.mainw, mainActivity.textHeight * 5);
                sy_btn.createKechen(object, this);
                View view1 = new View(mainActivity);
                view1.setBackgroundColor(mainActivity.getResources().getColor(R.color.qianhuise_overlay));
                // The divider is inset by textHeight on both sides and sits half a textHeight
                // under the row.
                sy_coustomscroll.content_liner.addView(view1, mainActivity.mainw - mainActivity.textHeight * 2, 1);
                view1.setTranslationX(mainActivity.textHeight);
                view1.setTranslationY(sy_btn.getLayoutParams().height + sy_btn.getTranslationY() + mainActivity.textHeight / 2);
            }
        }

//        ---- zhishiku ----- 
        final JSONArray zhishiku = new JSONArray(message.getString("zhishiku"));
        if (zhishiku.length() > 0) {
            final View last_v = sy_coustomscroll.content_liner.getChildAt(sy_coustomscroll.content_liner.getChildCount() - 1);
            if (sy_coustomscroll.content_liner.getChildCount() > 1){
                View view = new View(mainActivity);
                sy_coustomscroll.content_liner.addView(view,mainActivity.mainw, mainActivity.textHeight / 8);
                view.setBackgroundColor(getResources().getColor(R.color.qianlan_overlay));
                view.setTranslationY(last_v.getTranslationY() + last_v.getLayoutParams().height + mainActivity.textHeight);
                view.setAlpha(0.1f);
            }
            final View last_view = sy_coustomscroll.content_liner.getChildAt(sy_coustomscroll.content_liner.getChildCount() - 1);
            SY_coustombtn more_zhishi = new SY_coustombtn(mainActivity);
            sy_coustomscroll.content_liner.addView(more_zhishi, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            more_zhishi.createMore("共" + message.getString("zhishikunum") + "条");
            more_zhishi.textView.setTextColor(getResources().getColor(R.color.qianlan_overlay));
            more_zhishi.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    ZhiShiKuShouSuoPane znpane = new ZhiShiKuShouSuoPane(mainActivity);
                    mainActivity.frameLayout.addView(znpane, mainActivity.mainw, mainActivity.mainh);
                    znpane.title = editText.getText().toString();
                    znpane.createComponent();
                    new SY_anminate(mainActivity).zuoyou_open(znpane, ShouYeShouSuo.this, mainActivity.mainw, v);
                }
            });
            TextView zhishi_title = new TextView(mainActivity);
            mainActivity.createText_3(zhishi_title, "知识库", LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize, Gravity.CENTER, sy_coustomscroll.content_liner, true,false);
            zhishi_title.setTranslationY(mainActivity.textHeight + last_view.getLayoutParams().height + last_view.getTranslationY());
            zhishi_title.setTranslationX(mainActivity.textHeight);
            zhishi_title.setLayoutParams(new LayoutParams(mainActivity.getRealWidth(zhishi_title), mainActivity.getRealHeight(zhishi_title), 0, 0));

            more_zhishi.setTranslationY(zhishi_title.getTranslationY() + (zhishi_title.getLayoutParams().height - more_zhishi.getLayoutParams().height) / 2);
            more_zhishi.setTranslationX(mainActivity.mainw - more_zhishi.getLayoutParams().width - mainActivity.textHeight);

            // Knowledge-base items are full width less both side margins, stacked a quarter
            // textHeight apart, with no dividers.
            for (int m = 0; m < zhishiku.length(); m++) {
                final JSONObject object = new JSONObject(zhishiku.getString(m));
                final View v = sy_coustomscroll.content_liner.getChildAt(sy_coustomscroll.content_liner.getChildCount() - 1);
                SY_coustombtn zhishiBtn = new SY_coustombtn(mainActivity);
                sy_coustomscroll.content_liner.addView(zhishiBtn, mainActivity.mainw - mainActivity.textHeight * 2, LayoutParams.WRAP_CONTENT);
                zhishiBtn.createZhiShi(object, this);
                zhishiBtn.setTranslationX(mainActivity.textHeight);
                zhishiBtn.setTranslationY(v.getTranslationY() + v.getLayoutParams().height + mainActivity.textHeight / 4);
            }
        }


//        ------------------shiping-------------------------
        final JSONArray shiping = new JSONArray(message.getString("shiping"));
        if (shiping.length() > 0) {
            final View k_last_v = sy_coustomscroll.content_liner.getChildAt(sy_coustomscroll.content_liner.getChildCount() - 1);
            if (sy_coustomscroll.content_liner.getChildCount() > 1){
                View view = new View(mainActivity);
                sy_coustomscroll.content_liner.addView(view,mainActivity.mainw, mainActivity.textHeight / 8);
                view.setBackgroundColor(getResources().getColor(R.color.qianlan_overlay));
                view.setTranslationY(k_last_v.getTranslationY() + k_last_v.getLayoutParams().height + mainActivity.textHeight);
                view.setAlpha(0.1f);
            }
            final View last_view = sy_coustomscroll.content_liner.getChildAt(sy_coustomscroll.content_liner.getChildCount() - 1);
            SY_coustombtn moreShipin = new SY_coustombtn(mainActivity);
            // The more button is added before the title, so the title is the last child when the
            // first video heading is placed; its text, position and click handler are set only
            // after the loop.
            sy_coustomscroll.content_liner.addView(moreShipin, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            TextView shipingview = new TextView(mainActivity);
            mainActivity.createText_3(shipingview, "视频库", LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize, Gravity.CENTER, sy_coustomscroll.content_liner, true,false);
            shipingview.setTranslationY(mainActivity.textHeight + last_view.getLayoutParams().height + last_view.getTranslationY());
            shipingview.setTranslationX(mainActivity.textHeight);
            shipingview.setLayoutParams(new LayoutParams(mainActivity.getRealWidth(shipingview), mainActivity.getRealHeight(shipingview), 0, 0));
            // Each video entry adds a heading from its title, then one button and divider per
            // element of its "mulu" array, each stacked under the last child.
            for (int m = 0; m < shiping.length(); m++) {
//               ==  mulu ==
                View view_mulu = sy_coustomscroll.content_liner.getChildAt(sy_coustomscroll.content_liner.getChildCount() - 1);
                JSONObject obj = new JSONObject(shiping.getString(m));
                JSONArray mulu = new JSONArray(obj.getString("mulu"));
                final TextView textView = new TextView(mainActivity);
                mainActivity.createText_3(textView, obj.getString("title"), LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize, Gravity.CENTER, sy_coustomscroll.content_liner, true,false);
                textView.setLayoutParams(new LayoutParams(mainActivity.getRealWidth(textView), mainActivity.getRealHeight(textView), 0, 0));
                textView.setTranslationX(mainActivity.textHeight);
                textView.setTranslationY(view_mulu.getTranslationY() + view_mulu.getLayoutParams().height + mainActivity.textHeight);

                for (int i = 0; i < mulu.length(); i++) {
                    JSONObject object = new JSONObject(mulu.getString(i));
                    final View v = sy_coustomscroll.content_liner.getChildAt(sy_coustomscroll.content_liner.getChildCount() -1);
                    SY_coustombtn shipinBtn = new SY_coustombtn(mainActivity);
                    sy_coustomscroll.content_liner.addView(shipinBtn, mainActivity.mainw, LayoutParams.WRAP_CONTENT);
                    // createShiPin gets both the list element and the entry it belongs to.
                    shipinBtn.createShiPin(object,obj,this,false);
                    shipinBtn.setTranslationY(v.getTranslationY() + v.getLayoutParams().height + mainActivity.textHeight/2);
                    View view1 = new View(mainActivity);
                    view1.setBackgroundColor(mainActivity.getResources().getColor(R.color.qianhuise_overlay));
                    sy_coustomscroll.content_liner.addView(view1, mainActivity.mainw - mainActivity.textHeight * 2, 1);
                    view1.setTranslationX(mainActivity.textHeight);
                    view1.setTranslationY(shipinBtn.getLayoutParams().height + shipinBtn.getTranslationY() + mainActivity.textHeight/2);


                }
            }
            moreShipin.createMore("共" + message.getString("shipingnum") + "条");
            moreShipin.textView.setTextColor(getResources().getColor(R.color.qianlan_overlay));
            moreShipin.setTranslationY(shipingview.getTranslationY() + (shipingview.getLayoutParams().height - moreShipin.getLayoutParams().height) / 2);
            moreShipin.setTranslationX(mainActivity.mainw - moreShipin.getLayoutParams().width - mainActivity.textHeight);
            moreShipin.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    ShiPingShouSuoPane shipingPane = new ShiPingShouSuoPane(mainActivity);
                    mainActivity.frameLayout.addView(shipingPane, mainActivity.mainw, mainActivity.mainh);
                    shipingPane.title = editText.getText().toString();
                    shipingPane.createComponent();
                    new SY_anminate(mainActivity).zuoyou_open(shipingPane, ShouYeShouSuo.this, mainActivity.mainw, v);
                }
            });
        }
        // Full results end with orScrollUp true, whereas suggestions set it false.
        this.sy_coustomscroll.orScrollUp = true ;
        this.sy_coustomscroll.endnormal(this.sy_coustomscroll.xiala_view.getLayoutParams().height);
    }

    /**
     * Reply handler for both search kinds. A code other than the string "true" leaves the current
     * rows as they are. Otherwise message is parsed as a JSON object string and drawn with the
     * layout chosen by type, which holds the kind of the most recent request.
     */
    public void GetZhuYeShouSuoSubOrInfo(String result) throws Exception{
        JSONObject resJObj = new JSONObject(result);
        if (resJObj.getString("code").equals("true")) {
            JSONObject obj = new JSONObject(resJObj.getString("message"));
            // Each reply replaces the list, so a reply to an earlier keystroke that lands late is
            // not added to the rows already drawn.
            this.mainActivity.DeleteAll(sy_coustomscroll.content_liner,1);
            if (type == 0) {
                GetZhuYeShouSuoSub(obj);
            }else {
                GetZhuYeShouSuoInfo(obj);
            }
        }
    }

    /**
     * Draws the start view: a history heading, the stored searches as tap-to-search chips, then a
     * hot-search request whose reply GetSuoSou appends below. It opens, queries and closes the
     * history database itself.
     */
    private void refulshData() {
        this.mainActivity.DeleteAll(sy_coustomscroll.content_liner,1);
        TextView lishi_search = new TextView(mainActivity);
        mainActivity.createText_3(lishi_search, "历史搜索", LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize, Gravity.CENTER, sy_coustomscroll.content_liner, true,false);
        lishi_search.setLayoutParams(new LayoutParams(mainActivity.getRealWidth(lishi_search), mainActivity.getRealHeight(lishi_search), 0, 0));
        // The heading sits half a textHeight past xiala_view's height, the same offset suggestions
        // scroll to.
        lishi_search.setTranslationY(mainActivity.textHeight / 2 + sy_coustomscroll.xiala_view.getLayoutParams().height);
        lishi_search.setTranslationX(mainActivity.textHeight / 2);

        View last_v = sy_coustomscroll.content_liner.getChildAt(sy_coustomscroll.content_liner.getChildCount() - 1);
        // content_liner's height is set to the heading's bottom plus one textHeight, before any
        // chip is added.
        sy_coustomscroll.content_liner.setLayoutParams(new LinearLayout.LayoutParams(sy_coustomscroll.content_liner.getLayoutParams().width, (int) (last_v.getTranslationY() + last_v.getLayoutParams().height + mainActivity.textHeight)));
        SqlLishiSearch sqlLishiSearch = new SqlLishiSearch(mainActivity);
        sqlLishiSearch.CreateSearchTable();
        // This history result is also the body posted to the hot-search address further down.
        JSONObject resjson = sqlLishiSearch.SelectSearchTable();
        sqlLishiSearch.closeDB();
        try {
            if (resjson.getString("code").equals("true")) {
                JSONArray array = new JSONArray(resjson.getString("message"));
                for (int i = 0; i < array.length(); i++) {
                    View view = sy_coustomscroll.content_liner.getChildAt(sy_coustomscroll.content_liner.getChildCount() - 1);
                    final JSONObject json = new JSONObject(array.getString(i));
                    final TextView lishiview = new TextView(mainActivity);
                    mainActivity.createText_3(lishiview, json.getString("title"), LayoutParams.WRAP_CONTENT, mainActivity.smallfontsize, Gravity.CENTER, sy_coustomscroll.content_liner, false,false);
                    mainActivity.setBorderStroke(mainActivity.textHeight / 8, lishiview, R.color.shenhuise_overlay, R.color.white_overlay, 1);
                    // Chips take 1.5 times their measured text size, leaving room around the text
                    // inside the rounded border.
                    lishiview.setLayoutParams(new LayoutParams((int) (mainActivity.getRealWidth(lishiview) * 1.5), (int) (mainActivity.getRealHeight(lishiview) * 1.5), 0, 0));
                    // A child count of 3 marks the first chip, which starts under the heading at
                    // the heading's left edge; each later chip first tries the spot beside the
                    // previous chip.
                    if (sy_coustomscroll.content_liner.getChildCount() == 3) {
                        lishiview.setTranslationX(lishi_search.getTranslationX());
                        lishiview.setTranslationY(lishi_search.getLayoutParams().height + lishi_search.getTranslationY() + mainActivity.textHeight / 2);
                    } else {
                        lishiview.setTranslationX(view.getTranslationX() + view.getLayoutParams().width + mainActivity.textHeight / 2);
                        // Flow wrap: with a scroll width of 1080 and textHeight 60, a previous
                        // chip at X 30 and 300 wide puts this one at 360. If this chip is 750
                        // wide, 1110 exceeds 1050, so it moves to the heading's X, half a
                        // textHeight under the previous chip.
                        if ((lishiview.getLayoutParams().width + lishiview.getTranslationX()) > (sy_coustomscroll.getLayoutParams().width - mainActivity.textHeight/2)) {
                            lishiview.setTranslationX(lishi_search.getTranslationX());
                            lishiview.setTranslationY(view.getLayoutParams().height + view.getTranslationY() + mainActivity.textHeight / 2);
                        } else {
                            lishiview.setTranslationX(view.getTranslationX() + view.getLayoutParams().width + mainActivity.textHeight / 2);
                            lishiview.setTranslationY(view.getTranslationY());
                        }
                    }
                    lishiview.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A chip tap sets clickbool before setText, so the text change runs a
                            // full search for that history entry.
                            clickbool = true ;
                            editText.setText(lishiview.getText().toString());
                        }
                    });
                }
            }
            // Reached only when the history parsed without an exception; a failure there also
            // skips the hot-search request.
            this.sy_coustomscroll.endrequest(0, sy_coustomscroll.xiala_view.getLayoutParams().height);
            // The reply comes back under the name GetSuoSou, which appends below whatever is last
            // in content_liner at that moment.
            new SY_zhuyemessage(mainActivity, mainActivity.dir + mainActivity.JLCYGONGJU, resjson, this, "GetSuoSou", "post").sendMessage(new Message());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends a hot-search heading one textHeight under the last child, then a four-column grid of
     * buttons, one per string in message. A code other than "true" shows message through showError
     * instead.
     */
    public void GetSuoSou(String result) throws Exception {
        JSONObject jObj = new JSONObject(result);
        if (jObj.getString("code").equals("true")){
            View last_v = sy_coustomscroll.content_liner.getChildAt(sy_coustomscroll.content_liner.getChildCount() - 1);
            TextView hotserch = new TextView(mainActivity);
            mainActivity.createText_3(hotserch,"热门搜索",LayoutParams.WRAP_CONTENT,mainActivity.normalfontsize,Gravity.CENTER,sy_coustomscroll.content_liner,true,false);
            hotserch.setTranslationX(mainActivity.textHeight/2);
            hotserch.setTranslationY(last_v.getTranslationY()+last_v.getLayoutParams().height+mainActivity.textHeight);
            JSONArray array = new JSONArray(jObj.getString("message"));
            // dun_int counts grid rows and j the column within the current row.
            int dun_int = 0;
            int j = 0;
            for (int i = 0 ; i < array.length() ; i ++){
                JSONObject obj = new JSONObject();
                obj.put("title",array.getString(i));
                final SY_coustombtn coustombtn = new SY_coustombtn(mainActivity);
                // The returned height h sets the spacing between grid rows.
                float h = coustombtn.createUpImgDownlabel_ceshi("",obj,mainActivity.mainw/4,R.color.heisecolor,j);
                sy_coustomscroll.content_liner.addView(coustombtn,mainActivity.mainw/4,mainActivity.textHeight*2);
                // Each fourth item after the first starts a new row: i = 4 moves to row 1, column
                // 0, so i = 5 sits at X mainw/4 and one step of h + textHeight/2 below the first
                // row.
                if ( i%4==0 && i!=0){
                    dun_int ++ ;
                    j = 0 ;
                }
                coustombtn.setTranslationX(mainActivity.mainw/4*j);
                coustombtn.setTranslationY(hotserch.getTranslationY()+(mainActivity.getRealHeight(hotserch))+mainActivity.textHeight/2+dun_int*(h+mainActivity.textHeight/2));
                j++ ;
                coustombtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A hot-item tap searches its label in full through the clickbool path.
                        clickbool = true ;
                        editText.setText(coustombtn.textView.getText().toString());
                    }
                });
            }
        }else {
            mainActivity.showError(jObj.getString("message"));
        }
    }


    /**
     * Always returns true, so the panel keeps every touch that reaches its background and nothing
     * behind it receives it.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
