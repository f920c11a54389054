/*
 * Shows a full-screen overlay where the user picks friends from the local friends table and
 * forwards a stored message to them. createComponent builds the header with a mode button, a
 * search bar that swaps to an EditText, a transparent dismiss layer and a scroll list, then fills
 * the list through selectLocal. Every load goes through flushData, which groups rows under
 * first-letter headers and rebuilds a letter column at the right edge. Taps collect rows in
 * choosers: one row in single mode, up to ten in multi-select. fasong builds a confirmation
 * prompt, and queding passes choosers and msg to the chat view's sendZhuanFaMsg.
 */
package com.e.dhxx.view.gongju.search;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.scroll.CustomBtn;
import com.e.dhxx.scroll.SY_coustomscroll;
import com.e.dhxx.sql.SqlFriends;
import com.e.dhxx.view.UpView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnTouchListener only so the overlay can swallow touches aimed at its empty
 * background.
 */
public class ZhuanFaView extends AbsoluteLayout implements View.OnTouchListener{
private UpView upView;
public MainActivity mainActivity;
    private SY_coustomscroll sy_coustomscroll;
    private TextView duoxuanbtn;
    /**
     * Every friend row built by the latest load; the mode toggle walks this list to slide all rows
     * in or out.
     */
    private ArrayList<CustomBtn> haoyous = new ArrayList<CustomBtn>();
    /**
     * Rows currently picked, each tagged "1". In single mode it holds just the tapped row; in
     * multi-select it is capped at ten.
     */
    private ArrayList<CustomBtn> choosers = new ArrayList<CustomBtn>();
    /**
     * Index letters are added to this layout, not to the scroll content, so clearing the scroll
     * does not remove them and flushData must remove them itself.
     */
    private ArrayList<TextView> indexLetters = new ArrayList<TextView>();
    private boolean isduoxuan = false;
    private AbsoluteLayout shousuoview;
    private EditText editText;
    /**
     * Transparent full-screen layer shown while the search field is open; a tap on it runs
     * hideEdit.
     */
    private View bkView;
    // 要转发的消息
    private JSONObject msg;
    private String otherphone;

    public ZhuanFaView(MainActivity mainActivity){
        super(mainActivity);
        // Because onTouch returns true, touches that land on this overlay never reach the screen
        // underneath.
        setOnTouchListener(this);
        setBackgroundColor(getResources().getColor(R.color.qianhuise_overlay));
        this.mainActivity =mainActivity;
    }
    /**
     * Reads getLayoutParams().height when sizing the list, so this view must already have layout
     * params when this is called.
     */
    public void createComponent(JSONObject msg_, String otherPhone) {
        // 要转发的消息
        msg = msg_;
        otherphone = otherPhone;

        upView = new UpView(mainActivity);
        addView(upView,mainActivity.mainw,(int)(mainActivity.textHeight*2.2));
        upView.createComponent("转发", this);


        duoxuanbtn = new TextView(mainActivity);
        mainActivity.createText_3(duoxuanbtn,"多选",ViewGroup.LayoutParams.WRAP_CONTENT,mainActivity.normalfontsize,17,this,false,false);
        duoxuanbtn.setTextColor(getResources().getColor(R.color.baise));
        // Places the mode button against the right edge of the header, inset by bordertop, and
        // centres it vertically in the header height.
        duoxuanbtn.setTranslationX(mainActivity.mainw-mainActivity.getRealWidth(duoxuanbtn)-mainActivity.bordertop);
        duoxuanbtn.setTranslationY((upView.getLayoutParams().height-mainActivity.getRealHeight(duoxuanbtn))/2);
        duoxuanbtn.setOnClickListener(new duoxuan_click());


        shousuoview = new AbsoluteLayout(mainActivity);
        addView(shousuoview,mainActivity.mainw,(int)(mainActivity.textHeight*1.8));
        // Overlaps the header by a quarter text height, and every later y position is measured
        // from this offset.
        shousuoview.setTranslationY(upView.getLayoutParams().height-mainActivity.textHeight/4);
        shousuoview.setBackgroundColor(getResources().getColor(R.color.baise));
        shousuoview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        ImageView sousuo = new ImageView(mainActivity);
        shousuoview.addView(sousuo,mainActivity.textHeight,mainActivity.textHeight);
        mainActivity.createImage(sousuo,"img/search.png",false);
        sousuo.setTranslationY((shousuoview.getLayoutParams().height-sousuo.getLayoutParams().height)/2);


        TextView label = new TextView(mainActivity);
        mainActivity.createText_3(label,"搜索",ViewGroup.LayoutParams.WRAP_CONTENT,mainActivity.normalfontsize,Gravity.CENTER,shousuoview,false,false);
        label.setTranslationY((shousuoview.getLayoutParams().height-mainActivity.getRealHeight(label))/2);
        label.setTextColor(getResources().getColor(R.color.shenhuise_overlay));

        // The icon's x is chosen so the icon and the label sit together near the middle of the
        // bar; the label follows the icon with a half text height gap.
        sousuo.setTranslationX((mainActivity.mainw-sousuo.getLayoutParams().width-mainActivity.getRealWidth(label)-mainActivity.textHeight/4)/2);
        label.setTranslationX(sousuo.getTranslationX()+sousuo.getLayoutParams().width+mainActivity.textHeight/2);

        editText = new EditText(mainActivity);
        // The field sits exactly over the search bar and starts invisible; showEditText swaps the
        // two.
        mainActivity.createEdit_1(editText,label.getTranslationX(),0);
        editText.setTextSize(mainActivity.textHeight*1.05F/2.0F/mainActivity.density);
        addView(editText,shousuoview.getLayoutParams().width,shousuoview.getLayoutParams().height);
        editText.setTranslationY(shousuoview.getTranslationY());
        editText.setTranslationX(shousuoview.getTranslationX());
        editText.setTextColor(getResources().getColor(R.color.black));
        editText.setHint(label.getText().toString());
        editText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        editText.setVisibility(View.INVISIBLE);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.setBackgroundColor(getResources().getColor(R.color.baise));
        // The watcher queries the database on every edit, including when the text becomes empty,
        // which reloads the full list through the search path.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                String key = s.toString();
                search(key);
            }
        });
        editText.setOnEditorActionListener(new textFieldShouldReturn());
        shousuoview.setOnClickListener(new showEditText());



        bkView = new View(mainActivity);
        addView(bkView,mainActivity.mainw,mainActivity.mainh);
        bkView.setBackgroundColor(Color.TRANSPARENT);
        bkView.setVisibility(View.INVISIBLE);
        bkView.setOnClickListener(new hideEdit());
		
		sy_coustomscroll =new SY_coustomscroll(mainActivity,0,this);
        // The list gets whatever height is left below the search bar: own height minus the bar's
        // height and its y offset.
        addView(sy_coustomscroll,mainActivity.mainw,getLayoutParams().height-shousuoview.getLayoutParams().height-(int)shousuoview.getTranslationY());
        sy_coustomscroll.setTranslationY(shousuoview.getLayoutParams().height+shousuoview.getTranslationY());
        sy_coustomscroll.createComponent(this,false);
        sy_coustomscroll.content_liner.setClipChildren(false);
        sy_coustomscroll.content_liner.setClipToPadding(false);

		// A failed first load only prints the stack trace, which leaves an empty list while the
		// screen itself stays usable.
		try {
            selectLocal();
		}
        catch (Exception e)
        {
            e.printStackTrace();
        }


    }
    /**
     * Opens the friends table, queries by key, and closes it before touching views. Rows are
     * replaced only when the result code is "true"; otherwise the previous rows stay. endrequest
     * runs in both cases, and any exception is printed and swallowed.
     */
    private void search(String key){
        try {
            SqlFriends sqlFriends = new SqlFriends(mainActivity);
            sqlFriends.CreateFriendsTable();
            JSONObject friend_result = sqlFriends.SelectFriendsTable_search(key, "0");
            sqlFriends.closeDB();
            if (friend_result.getString("code").equals("true")) {
                mainActivity.DeleteAll(sy_coustomscroll.content_liner,1);
                flushData(friend_result.getJSONArray("message"));
            }
            sy_coustomscroll.orScrollUp =false;
            sy_coustomscroll.endrequest(0, sy_coustomscroll.xiala_view.getLayoutParams().height);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
	/**
	 * Same load as search but with no key. Unlike search it lets exceptions reach the caller.
	 */
	public void selectLocal() throws Exception {
		SqlFriends sqlFriends = new SqlFriends(mainActivity);
		sqlFriends.CreateFriendsTable();
		JSONObject friend_result = sqlFriends.SelectFriendsTable("0");
		sqlFriends.closeDB();
		if (friend_result.getString("code").equals("true")) {
			mainActivity.DeleteAll(sy_coustomscroll.content_liner,1);
			flushData(friend_result.getJSONArray("message"));
		} 
		sy_coustomscroll.endrequest(0, sy_coustomscroll.xiala_view.getLayoutParams().height);
	}

    /**
     * Example: friends with py "li", "lu" and "wang" give the letters ["l","w"], so there are two
     * header blocks: both "l" friends go under L, in table order, then the "w" friend under W.
     */
    private void flushData(JSONArray friends) throws Exception {
        // The rows and the letter index of the last load are replaced.
        for (TextView old : indexLetters) removeView(old);
        indexLetters.clear();
        haoyous.clear();
        ArrayList<String> pys = new ArrayList<String>();
        for (int i=0;i<friends.length();i++){
            JSONObject friend = friends.getJSONObject(i);
            // An empty "py" value throws here; the exception ends this load and is caught by the
            // caller.
            String py = friend.getString("py").substring(0,1);
            if (!pys.contains(py)){
                pys.add(py);
            }
        }

        // Plain String.compareTo orders by character code, so digits come before uppercase and
        // uppercase before lowercase.
        Collections.sort(pys, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });

        // Centres the letter column vertically. For example, with height 1600, textHeight 80 and
        // two letters, cha is (1600-160)/2 = 720, so the letters sit at y 720 and 800.
        float cha = (getLayoutParams().height-pys.size()*mainActivity.textHeight)/2;
        for (int i=0;i<pys.size();i++){

            String py = pys.get(i);

            // The content is absolutely positioned, so each new block is stacked by hand just
            // below the current last child, using that child's y plus its height.
            View above = sy_coustomscroll.content_liner.getChildAt(sy_coustomscroll.content_liner.getChildCount()-1);

            AbsoluteLayout absoluteLayout = new AbsoluteLayout(mainActivity);
            sy_coustomscroll.content_liner.addView(absoluteLayout, mainActivity.mainw, mainActivity.textHeight*2);
            absoluteLayout.setTranslationY(above.getTranslationY()+above.getLayoutParams().height);
            TextView textView = new TextView(mainActivity);
            mainActivity.createText_3(textView, py.toUpperCase(), sy_coustomscroll.getLayoutParams().width, mainActivity.normalfontsize, Gravity.LEFT, absoluteLayout, false, false);
            textView.setTextColor(getResources().getColor(R.color.shenhuise_overlay));
            textView.setTranslationX(mainActivity.bordertop);
            textView.setTranslationY((absoluteLayout.getLayoutParams().height - mainActivity.getRealHeight(textView)) / 2);


            TextView txt_slide = new TextView(mainActivity);
            mainActivity.createText_3(txt_slide, py.toUpperCase(), ViewGroup.LayoutParams.WRAP_CONTENT, mainActivity.smallfontsize, Gravity.CENTER, this, false, false);
            txt_slide.setTranslationX(getLayoutParams().width - mainActivity.bordertop - mainActivity.getRealWidth(txt_slide));
            txt_slide.setTranslationY(cha + i * mainActivity.textHeight);
            txt_slide.setTextColor(getResources().getColor(R.color.shenhuise_overlay));
            indexLetters.add(txt_slide);

            // Rescans every friend for each letter, so the cost is letters times friends, but
            // table order is kept inside a group.
            for (int j=0;j<friends.length();j++){
                JSONObject friend = friends.getJSONObject(j);
                String py2 = friend.getString("py").substring(0,1);
                if (py2.equals(py)){
                    String touxiang = friend.getString("touxiang");
                    // An empty avatar value swaps in the bundled placeholder image, passed in the
                    // second argument instead of the first.
                    if (touxiang.equals("")){
                        createMsgInfo("","img/rentou.png",friend.getString("name"),friend.getString("otherphone"),friend.getString("name"),friend);

                    }else{
                        createMsgInfo(touxiang,"",friend.getString("name"),friend.getString("otherphone"),friend.getString("name"),friend);
                    }
                }

            }

        }
    }
    /**
     * Appends one friend row below the current last child. The gap is 1 pixel, or half a text
     * height when the content holds only one child.
     */
    public void createMsgInfo(String touxiang ,String touxiangs,String remark,String otherphone,String othername, JSONObject type )throws Exception{

        View top = sy_coustomscroll.content_liner.getChildAt(sy_coustomscroll.content_liner.getChildCount()-1);
        float add = 1;
        int count=sy_coustomscroll.content_liner.getChildCount();
        if (count==1){
            add= mainActivity.textHeight/2;
        }

        CustomBtn customBtn = new CustomBtn(mainActivity);
        customBtn.setContentDescription(otherphone);
        sy_coustomscroll.content_liner.addView(customBtn,mainActivity.mainw,(int)(mainActivity.textHeight*2.8));
        customBtn.createFriendsInfo(touxiang,touxiangs,remark,1,type);
        customBtn.setTranslationY(top.getTranslationY()+top.getLayoutParams().height +add);

        // This JSON replaces the plain phone number set above; fasong and the reselect loop below
        // parse othername and otherphone back out of it.
        JSONObject other =new JSONObject();
        other.put("othername",othername);
        other.put("otherphone",otherphone);
        other.put("type",type.getString("type"));
        customBtn.setContentDescription(other.toString());

        haoyous.add(customBtn);
        // The tag "0" or "1" is the pick flag that haoyou_click reads to decide between adding and
        // removing the row.
        customBtn.setTag("0");
        customBtn.setOnClickListener(new haoyou_click());
        // In multi-select a rebuilt row shows its pick cell, and a friend chosen before the list
        // was rebuilt stays chosen, on the new row.
        if (isduoxuan) {
            // Shifts the row right by its own height, the same end point the mode toggle animates
            // to.
            customBtn.setTranslationX(customBtn.getLayoutParams().height);
            for (int i = 0; i < choosers.size(); i++) {
                // Matches by otherphone and swaps the stale row reference for the new row, so
                // choosers keeps pointing at visible rows. Every new row re-parses every chooser's
                // JSON.
                if (new JSONObject(choosers.get(i).getContentDescription().toString()).getString("otherphone").equals(otherphone)) {
                    choosers.set(i, customBtn);
                    customBtn.setTag("1");
                    mainActivity.createImage(customBtn.duoxuan,"img/danxuan1.png",false);
                }
            }
        }
    }

    class haoyou_click implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            CustomBtn customBtn = (CustomBtn)v;
            if (isduoxuan){
                if (customBtn.getTag().toString().equals("0")){
                    // When the size is already 10, the eleventh pick is refused with an error and
                    // the row stays unmarked.
                    if (choosers.size()>9){
                        mainActivity.showError2("最多不能超过10个");
                        return;
                    }
                    mainActivity.createImage(customBtn.duoxuan,"img/danxuan1.png",false);
                    customBtn.setTag("1");
                    choosers.add(customBtn);
                }else{
                    mainActivity.createImage(customBtn.duoxuan,"img/danxuan0.png",false);
                    customBtn.setTag("0");
                    choosers.remove(customBtn);
                }
                // The button label doubles as the mode state: duoxuan_click chooses its branch by
                // comparing this text.
                if (choosers.size()>0){
                    duoxuanbtn.setText("确定");
                }else{
                    duoxuanbtn.setText("取消");
                }
            }else{
                // Outside multi-select a single tap picks only that friend and goes straight to
                // confirmation.
                choosers.clear();
                choosers.add(customBtn);
                fasong();
            }

        }
    }
    class duoxuan_click implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            TextView textView = (TextView) v;
            // The label drives three cases: "多选" enters multi-select, "确定" goes to confirmation,
            // and any other text ("取消") leaves multi-select.
            if (textView.getText().toString().equals("多选")){
                textView.setText("取消");
                isduoxuan =true;
                choosers.clear();
                for (int i=0;i<haoyous.size();i++){
                    CustomBtn customBtn = haoyous.get(i);
                    // Each row slides over 500 ms from its current x to its own height, revealing
                    // the pick cell on the left.
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(customBtn,"translationX",customBtn.getTranslationX(),customBtn.getLayoutParams().height);
                    objectAnimator.setDuration(500);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.play(objectAnimator);
                    animatorSet.start();
                }
            }else if (textView.getText().toString().equals("确定")){
                fasong();
            }else{
                textView.setText("多选");
                isduoxuan =false;
                choosers.clear();
                for (int i=0;i<haoyous.size();i++){
                    CustomBtn customBtn = haoyous.get(i);
                    // Since choosers is cleared, every row's icon and tag are reset too, so no row
                    // still shows as picked.
                    mainActivity.createImage(customBtn.duoxuan,"img/danxuan0.png",false);
                    customBtn.setTag("0");
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(customBtn,"translationX",customBtn.getTranslationX(),0);
                    objectAnimator.setDuration(500);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.play(objectAnimator);
                    animatorSet.start();
                }
            }
        }
    }

    private void fasong(){
        try{
            // Joins the picked names with commas; for example A, B and C give "A,B,C", and a
            // single pick gives just its name with no comma.
            String names = "";
            for (int i=0;i<choosers.size();i++){
                CustomBtn customBtn = choosers.get(i);
                JSONObject other = new JSONObject(customBtn.getContentDescription().toString());
                names += other.getString("othername");
                if (choosers.size()>1){
                    if (i<choosers.size()-1){
                        names += ",";
                    }
                }
            }
            // Any JSON parse failure is printed and no prompt is shown.
            mainActivity.showMessageInfo("确定转发给"+names,this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows the progress view, calls quxiao with the view, then hands the live choosers list and
     * the stored msg to the chat view's forward routine; choosers is not cleared here.
     */
    public void queding(View view) {
        mainActivity.progressView.showProcess();
        mainActivity.quxiao(view);
        mainActivity.gongJuView.liaoTianView.sendZhuanFaMsg(choosers,this,msg);

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }



    /**
     * Swaps the static bar for the edit field and raises bkView so taps outside the field close
     * the search.
     */
    class showEditText implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            bkView.setVisibility(View.VISIBLE);
            editText.setVisibility(View.VISIBLE);
            shousuoview.setVisibility(View.INVISIBLE);
            mainActivity.showBordkey(editText, ZhuanFaView.this);
            bkView.bringToFront();

        }
    }

    class textFieldShouldReturn implements TextView.OnEditorActionListener
    {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
        {
            boolean handled = false;
            // Only the search action or IME_NULL is handled here; any other action id returns
            // false and is left to the default behaviour.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                // Closes the field but keeps the typed text, runs the search once more with it,
                // then hides the keyboard.
                shousuoview.setVisibility(View.VISIBLE);
                editText.setVisibility(View.INVISIBLE);
                bkView.setVisibility(View.INVISIBLE);
                String key = editText.getText().toString();
                search(key);
                InputMethodManager imm= (InputMethodManager) mainActivity.getSystemService(mainActivity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(),0);
                handled = true;
            }
            return handled;
        }
    }

    class hideEdit implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // setText("") below fires the text watcher, so closing the field also runs search with
            // an empty key and reloads the list before the keyboard is hidden.
            shousuoview.setVisibility(View.VISIBLE);
            editText.setVisibility(View.INVISIBLE);
            bkView.setVisibility(View.INVISIBLE);
            editText.setText("");
            InputMethodManager imm= (InputMethodManager) mainActivity.getSystemService(mainActivity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(),0);
        }
    }
}
