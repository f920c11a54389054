/*
 * Shows a full-screen picker over the activity where the user chooses up to 100 local friends to
 * add to a group, then sends the choice to the server. createComponent builds a header with a
 * confirm button, a search bar, the friend list and a strip of chosen avatars, and asks the server
 * for the group's current members. The reply goes to searchGroupFriend, which records their phones
 * and then loads the local friend table through selectLocal and flushData, leaving those members
 * out. Tapping a row toggles it in choosers and adds or fades out its avatar in choosersubs; the
 * confirm button is enabled only while something is chosen. Confirming posts the chosen phones,
 * names and avatars, and addGroupToFriend handles the reply by refreshing the calling group view
 * and closing this one.
 */
package com.e.dhxx.view.gongju.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.donghua.SY_anminate;
import com.e.dhxx.http.RoundImageView;
import com.e.dhxx.http.SY_zhuyemessage;
import com.e.dhxx.scroll.CustomBtn;
import com.e.dhxx.scroll.HORIZONTALScrollView;
import com.e.dhxx.scroll.SY_coustomscroll;
import com.e.dhxx.sql.SqlFriends;
import com.e.dhxx.view.UpView;
import com.e.dhxx.view.gongju.friend.ShowGroupFriendView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class LarenView extends AbsoluteLayout implements View.OnTouchListener{
    private UpView upView;
    private EditText editText;
    private AbsoluteLayout shousuoview;
    private View bkView;
    private SY_coustomscroll sy_coustomscroll;
    private HORIZONTALScrollView chooserscroll;
    private TextView choosernum,duoxuanbtn;
    private AbsoluteLayout chooserscrollLiner;
    /**
     * Rows built by the latest flushData; it is cleared and refilled on every rebuild, and
     * startChooser animates exactly these.
     */
    private ArrayList<CustomBtn> haoyous = new ArrayList<CustomBtn>();
    /**
     * Rows currently chosen. A row's tag is "1" while it is in this list and "0" otherwise, and
     * createMsgInfo swaps in the new row object when a rebuilt list shows the same phone again.
     */
    private ArrayList<CustomBtn> choosers = new ArrayList<CustomBtn>();
    /**
     * Avatars in the chosen strip, in display order. Each one's tag holds its index here as a
     * string and its content description holds the phone, which is how resetChooserSubs finds it.
     */
    private ArrayList<RoundImageView> choosersubs = new ArrayList<RoundImageView>();
    private ArrayList<TextView> indexLetters = new ArrayList<TextView>();
    public MainActivity mainActivity;
    private ViewGroup destView;
    private String groupPhone;
    private ArrayList<String> phones = new ArrayList<>();
    @SuppressLint("ClickableViewAccessibility")
    public LarenView(MainActivity mainActivity) {
        super(mainActivity);
        // Touches that reach the overlay itself are consumed by onTouch, so they do not fall
        // through to views beneath it.
        this.setOnTouchListener(this);
        this.setBackgroundColor(getResources().getColor(R.color.qianhuise_overlay));
        this.mainActivity=mainActivity;
    }
    /**
     * Builds the child views and starts the member request. It reads this view's own
     * getLayoutParams() for the list height and the strip position, so the view must already be
     * added to a parent with layout params before this is called.
     */
    public void createComponent(String groupPhone,ViewGroup destView){
        upView = new UpView(mainActivity);
        addView(upView,mainActivity.mainw, (int) (mainActivity.textHeight*2.2));
        upView.createComponent("选择画友",this);
        this.destView=destView;
        this.groupPhone=groupPhone;
        duoxuanbtn=new TextView(mainActivity);
        mainActivity.createText_3(duoxuanbtn,"确定",LinearLayout.LayoutParams.WRAP_CONTENT,mainActivity.normalfontsize,Gravity.CENTER,this,false,false);
        duoxuanbtn.setTextColor(getResources().getColor(R.color.shenhuise_overlay));
        // Right-aligned in the header with a bordertop margin and centered vertically in it; it
        // starts grey and disabled until haoyou_click records a first choice.
        duoxuanbtn.setTranslationX(mainActivity.mainw-mainActivity.getRealWidth(duoxuanbtn)-mainActivity.bordertop);
        duoxuanbtn.setTranslationY((upView.getLayoutParams().height-mainActivity.getRealHeight(duoxuanbtn))/2);
        duoxuanbtn.setOnClickListener(new duoxuan_click());
        duoxuanbtn.setEnabled(false);
        shousuoview = new AbsoluteLayout(mainActivity);
        addView(shousuoview,mainActivity.mainw, (int) (mainActivity.textHeight*1.8));
        // The search bar overlaps the bottom of the header by a quarter of textHeight.
        shousuoview.setTranslationY(upView.getLayoutParams().height-mainActivity.textHeight/4);
        shousuoview.setBackgroundColor(getResources().getColor(R.color.baise));
        ImageView shousuoImg = new ImageView(mainActivity);
        shousuoview.addView(shousuoImg,mainActivity.textHeight,mainActivity.textHeight);
        mainActivity.createImage(shousuoImg,"img/search.png",false);
        shousuoImg.setTranslationY((shousuoview.getLayoutParams().height-shousuoImg.getLayoutParams().height)/2);
        TextView sousuo = new TextView(mainActivity);
        mainActivity.createText_3(sousuo,"搜索",LinearLayout.LayoutParams.WRAP_CONTENT,mainActivity.normalfontsize,Gravity.CENTER,shousuoview,false,false);
        sousuo.setTranslationY((shousuoview.getLayoutParams().height-mainActivity.getRealHeight(sousuo))/2);
        sousuo.setTextColor(getResources().getColor(R.color.shenhuise_overlay));
        // Centers icon and label as one group across the width, and the label then sits half a
        // textHeight to the right of the icon.
        shousuoImg.setTranslationX((mainActivity.mainw-shousuoImg.getLayoutParams().width-mainActivity.getRealWidth(sousuo)-mainActivity.textHeight/4)/2);
        sousuo.setTranslationX(shousuoImg.getTranslationX()+shousuoImg.getLayoutParams().width+mainActivity.textHeight/2);

        editText= new EditText(mainActivity);
        mainActivity.createEdit_1(editText,sousuo.getTranslationX(),0);
        // setTextSize takes scaled pixels, so the pixel size is divided by density; textHeight 60
        // at density 3 gives 60*1.05/2/3 = 10.5.
        editText.setTextSize(mainActivity.textHeight*1.05f/2/mainActivity.density);
        // The edit field covers the search bar exactly, at the same size and offset, and stays
        // invisible until showEditText swaps the two.
        addView(editText,shousuoview.getLayoutParams().width, shousuoview.getLayoutParams().height);
        editText.setTranslationY(shousuoview.getTranslationY());
        editText.setTranslationX(shousuoview.getTranslationX());
        editText.setTextColor(getResources().getColor(R.color.black));
        editText.setHint(sousuo.getText().toString());
        editText.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        editText.setVisibility(INVISIBLE);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.setBackgroundColor(getResources().getColor(R.color.baise));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable s) {
                // Every change queries the local table again, including the change to empty that
                // hideEdit makes.
                search(s.toString());
            }
        });
        editText.setOnEditorActionListener(new textFieldShouldReturn());

        shousuoview.setOnClickListener(new showEditText());


        // A transparent full-screen layer, visible only while the edit field is open; a tap on it
        // runs hideEdit.
        bkView = new View(mainActivity);
        this.addView(bkView,mainActivity.mainw,mainActivity.mainh);
        bkView.setBackgroundColor(Color.TRANSPARENT);
        bkView.setVisibility(INVISIBLE);
        bkView.setOnClickListener(new hideEdit());

        sy_coustomscroll = new SY_coustomscroll(mainActivity, 0,this);
        // The list fills the height below the search bar: this view's height minus the bar's
        // height and its top offset.
        addView(sy_coustomscroll,mainActivity.mainw,getLayoutParams().height-shousuoview.getLayoutParams().height-(int)shousuoview.getTranslationY());
        sy_coustomscroll.setTranslationY(shousuoview.getLayoutParams().height+shousuoview.getTranslationY());
        sy_coustomscroll.createComponent(this,false);
        // Unclipped, so children moved outside the container's bounds by translation are still
        // drawn.
        sy_coustomscroll.content_liner.setClipChildren(false);
        sy_coustomscroll.content_liner.setClipToPadding(false);

        chooserscroll = new HORIZONTALScrollView(mainActivity);
        // Sized for six avatars of textHeight/2*3 each; with integer math, textHeight 61 gives
        // 30*3 = 90 pixels per avatar and 540 for the strip.
        this.addView(chooserscroll,mainActivity.textHeight/2*3*6,mainActivity.textHeight/2*3);
        chooserscroll.setTranslationX(getLayoutParams().width-mainActivity.bordertop-chooserscroll.getLayoutParams().width);
        chooserscroll.setTranslationY(shousuoview.getTranslationY()+shousuoview.getLayoutParams().height+mainActivity.textHeight/4);
        chooserscroll.setBackgroundColor(getResources().getColor(R.color.transparent));
        LinearLayout sbscrollLiner = new LinearLayout(mainActivity);
        sbscrollLiner.setOrientation(LinearLayout.HORIZONTAL);
        chooserscroll.addView(sbscrollLiner,LinearLayout.LayoutParams.WRAP_CONTENT,chooserscroll.getLayoutParams().height);

        // Avatars are placed by translationX inside this absolute layout, so resetChooserSubs sets
        // its width by hand to count times avatar width; that width is what the horizontal scroll
        // can scroll over.
        chooserscrollLiner = new AbsoluteLayout(mainActivity);
        sbscrollLiner.addView(chooserscrollLiner,LinearLayout.LayoutParams.WRAP_CONTENT,chooserscroll.getLayoutParams().height);

        choosernum =new TextView(mainActivity);
        // Stays empty until resetChooserNum sets a count.
        mainActivity.createText_3(choosernum,"",LinearLayout.LayoutParams.WRAP_CONTENT,mainActivity.normalfontsize,Gravity.CENTER,this,false,false);
        choosernum.setTextColor(getResources().getColor(R.color.qianlan_overlay));
        try {
            JSONObject sendData = new JSONObject();
            // The reply goes to searchGroupFriend, the method named in the request, which fills
            // phones before the first list load.
            sendData.put("search",groupPhone);
            sendData.put("phone",mainActivity.userphone);
            new SY_zhuyemessage(mainActivity, mainActivity.dir+ mainActivity.JLCYSJ, sendData,this,"searchGroupFriend", "post").sendMessage(new Message());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only the rows that haoyous holds when the half-second delay ends are moved by this call.
        new Handler().postDelayed(new Runnable(){
            public void run() {
                startChooser();
            }
        }, 500);
    }

    /**
     * "message" and "group" arrive as JSON strings and are parsed again. The collected phones are
     * existing members, which flushData then keeps out of the letter headers and the rows.
     */
    public void searchGroupFriend(String message) throws Exception{
        JSONObject jsonObject = new JSONObject(message);
        if (jsonObject.getString("code").equals("true")){
            JSONObject jsonObject2 = new JSONObject(jsonObject.getString("message"));
            JSONArray jsonArray2 = new JSONArray(jsonObject2.getString("group"));
            for (int j = 0; j < jsonArray2.length(); j++) {
                JSONObject jsonObject12 = new JSONObject(jsonArray2.getString(j));
                phones.add(jsonObject12.getString("phone"));
            }
            // The list is first loaded only after phones is filled, so current members are already
            // left out. On a failed reply no list is built and the server's message is shown.
            selectLocal();
        }else{
            mainActivity.showError2(jsonObject.getString("message"));
        }
    }

    /**
     * Slides every row in haoyous from its present x to an x equal to its own height,
     * textHeight*2.8, over 300 ms. Each row has its own AnimatorSet, so all of them move at once.
     */
    private void startChooser(){
        for (int i = 0; i < haoyous.size(); i++) {
            final CustomBtn item =haoyous.get(i);
        ObjectAnimator buttonAnim = ObjectAnimator.ofFloat(item, "translationX", item.getTranslationX(), item.getLayoutParams().height);
        buttonAnim.setDuration(300);
        AnimatorSet set = new AnimatorSet();
        set.play(buttonAnim);
        set.start();
        }
    }
    /**
     * Rebuilds the list from the local friend table filtered by searchstr, opening a new
     * SqlFriends and closing it after the query. If the result code is not "true", the current
     * rows stay. In either case orScrollUp is cleared and endrequest resets the scroll container.
     */
    private void search(String searchstr){
        try {
            SqlFriends friendsSql= new SqlFriends(mainActivity);
            friendsSql.CreateFriendsTable();
            JSONObject itemObject = friendsSql.SelectFriendsTable_choosersearch(searchstr);
            friendsSql.closeDB();
            if (itemObject.getString("code").equals("true")){
                // flushData stacks each new view under the container's last child, so it relies on
                // at least one child remaining after this call.
                mainActivity.DeleteAll(sy_coustomscroll.content_liner, 1);
                JSONArray item_array =itemObject.getJSONArray("message");
                flushData(item_array);
                // The rebuilt rows are new objects, so they are slid right again here.
                startChooser();
            }
            sy_coustomscroll.orScrollUp=false;
            sy_coustomscroll.endrequest(0, sy_coustomscroll.xiala_view.getLayoutParams().height);

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Loads the unfiltered chooser list, passing "0" to the table query as is. Unlike search, it
     * neither runs startChooser nor touches orScrollUp.
     */
    public void selectLocal() throws Exception {
        SqlFriends friendsSql= new SqlFriends(mainActivity);
        friendsSql.CreateFriendsTable();
        JSONObject itemObject = friendsSql.SelectFriendsTable_chooser("0");
        friendsSql.closeDB();
        if (itemObject.getString("code").equals("true")){
            mainActivity.DeleteAll(sy_coustomscroll.content_liner, 1);
            JSONArray item_array =itemObject.getJSONArray("message");
            flushData(item_array);
        }
        sy_coustomscroll.endrequest(0, sy_coustomscroll.xiala_view.getLayoutParams().height);
    }
    /**
     * Builds the list in two passes: it first collects the distinct first letters of py among
     * non-member rows, then for each sorted letter adds a header, a side index letter and that
     * letter's rows.
     */
    private void flushData(JSONArray item_array) throws Exception{
        // The rows and the letter index of the last load are replaced.
        for (TextView old : indexLetters) removeView(old);
        indexLetters.clear();
        haoyous.clear();
        ArrayList<String> pys = new ArrayList<>();
        for (int i=0;i<item_array.length();i++){
            JSONObject msgjsonObject =item_array.getJSONObject(i);
            // Only non-member rows add a letter, so a letter whose friends are all members gets no
            // header.
            if (!phones.contains(msgjsonObject.getString("otherphone"))){
                // An empty py makes substring throw StringIndexOutOfBoundsException, which
                // propagates out of flushData.
                String pName = msgjsonObject.getString("py").substring(0,1);
                if (!pys.contains(pName)){pys.add(pName);}
            }
        }
        // Plain String order by character code: digits before uppercase before lowercase. Since
        // "a" and "A" are different keys, they get separate headers even though both display as
        // "A".
        Collections.sort(pys, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });
        // Top of the side index so that the letters, one textHeight apart, are centered
        // vertically. With height 1600, textHeight 60 and 5 letters, it is (1600-300)/2 = 650,
        // placing them at 650, 710 and so on up to 890. The math is done in ints before the result
        // becomes a float.
        float firstWZ = (getLayoutParams().height-pys.size()*mainActivity.textHeight)/2;
        for (int j=0;j<pys.size();j++){
            String pStr = pys.get(j);
            // Each header goes directly below whatever was added last, header or row, so headers
            // and rows form one stack in the order they are added.
            final View item = sy_coustomscroll.content_liner.getChildAt(sy_coustomscroll.content_liner.getChildCount()-1);
            AbsoluteLayout jizhiView = new AbsoluteLayout(mainActivity);
            sy_coustomscroll.content_liner.addView(jizhiView,mainActivity.mainw,mainActivity.textHeight*2);
            jizhiView.setTranslationY(item.getTranslationY()+item.getLayoutParams().height);
            TextView jizhiName = new TextView(mainActivity);
            mainActivity.createText_3(jizhiName,pStr.toUpperCase(),sy_coustomscroll.getLayoutParams().width,mainActivity.normalfontsize,Gravity.LEFT,jizhiView,false,false);
            jizhiName.setTextColor(getResources().getColor(R.color.shenhuise_overlay));
            jizhiName.setTranslationX(mainActivity.bordertop);
            jizhiName.setTranslationY((jizhiView.getLayoutParams().height-mainActivity.getRealHeight(jizhiName)) / 2);

            TextView PlistjizhiName = new TextView(mainActivity);
            // The side index letter is added to this view, not to the list, right-aligned with a
            // bordertop margin. indexLetters keeps it so the next flushData can remove it.
            mainActivity.createText_3(PlistjizhiName,pStr.toUpperCase(),LinearLayout.LayoutParams.WRAP_CONTENT,mainActivity.smallfontsize,Gravity.CENTER,this,false,false);
            PlistjizhiName.setTranslationX(getLayoutParams().width-mainActivity.bordertop-mainActivity.getRealWidth(PlistjizhiName));
            PlistjizhiName.setTranslationY(firstWZ+j*mainActivity.textHeight);
            PlistjizhiName.setTextColor(getResources().getColor(R.color.shenhuise_overlay));
            indexLetters.add(PlistjizhiName);

            // Rows are found by scanning the whole array once per letter, so each letter keeps the
            // array's own order. With L letters and N rows, this reads L*N entries.
            for (int i=0;i<item_array.length();i++){
                JSONObject msgjsonObject =item_array.getJSONObject(i);
                String tagName=msgjsonObject.getString("py").substring(0,1);
                if (tagName.equals(pStr) && !phones.contains(msgjsonObject.getString("otherphone"))){
                    String headerimg =msgjsonObject.getString("touxiang");
                    // An empty touxiang falls back to the bundled img/rentou.png; otherwise the
                    // avatar string is passed on. The name serves both as the display name and as
                    // tagName.
                    if (headerimg.equals("")){
                        createMsgInfo("", "img/rentou.png", msgjsonObject.getString("name"), msgjsonObject.getString("otherphone"),msgjsonObject.getString("name"),msgjsonObject);
                    }else{
                        createMsgInfo(headerimg, "", msgjsonObject.getString("name"), msgjsonObject.getString("otherphone"),msgjsonObject.getString("name"),msgjsonObject);
                    }
                }
            }
        }

    }
    /**
     * Handles the reply to the confirm request. On success, and only when the caller is a
     * ShowGroupFriendView, that view is cleared and removed, and the tools view reloads and shows
     * its friend view. In every case the progress view is hidden and this picker closes with the
     * side animation.
     */
    public void addGroupToFriend(String message) throws Exception{
        JSONObject jsonObject = new JSONObject(message);
        if (jsonObject.getString("code").equals("true")){
            if (destView instanceof ShowGroupFriendView){
                mainActivity.DeleteAll(destView, 0);
                mainActivity.frameLayout.removeViewInLayout(destView);
                mainActivity.gongJuView.selectLocal();
                mainActivity.gongJuView.liaoTianView.showFriendView();
            }
        }else{
            mainActivity.showError2(jsonObject.getString("message"));
        }
        mainActivity.progressView.hidePorcess();
        SY_anminate sy_anminate = new SY_anminate(mainActivity);
        sy_anminate.zuoyou_close(this,true);
    }
    /**
     * Appends one row below the container's last child and registers it in haoyous. The first
     * plain-phone content description is overwritten by a JSON string with othername, otherphone
     * and othertouxiang, which the click handlers and resetChooserSubs parse.
     */
    public void createMsgInfo(String headerimg, String headerimgResource, String otherhostname, String otherid,String tagName,JSONObject sq) throws Exception{
        final View item = sy_coustomscroll.content_liner.getChildAt(sy_coustomscroll.content_liner.getChildCount()-1);
        float mlTop = 1;
        // The gap above the row is 1 pixel, or half a textHeight when the container holds exactly
        // one child.
        if (sy_coustomscroll.content_liner.getChildCount()==1){
            mlTop = mainActivity.textHeight/2;
        }
        final CustomBtn customBtn = new CustomBtn(mainActivity);
        customBtn.setContentDescription(otherid);
        sy_coustomscroll.content_liner.addView(customBtn,mainActivity.mainw, (int) (mainActivity.textHeight*2.8));
        customBtn.createFriendsInfo(headerimg,headerimgResource,otherhostname,1,sq);
        customBtn.setTranslationY(item.getTranslationY()+item.getLayoutParams().height+mlTop);
        JSONObject itemobj = new JSONObject();
        itemobj.put("othername",tagName);
        itemobj.put("otherphone",otherid);
        // touxiang is read from the row after createFriendsInfo has run.
        itemobj.put("othertouxiang",customBtn.touxiang);
        customBtn.setContentDescription(itemobj.toString());
        haoyous.add(customBtn);

        // The tag is the selection flag: "0" for not chosen, "1" for chosen.
        customBtn.setTag(0+"");
        customBtn.setOnClickListener(new haoyou_click());
        // A friend chosen before the list was rebuilt stays chosen, on the new row.
        for (int i = 0; i < choosers.size(); i++) {
            // Rows match by otherphone, the same key the avatar strip uses, so the strip needs no
            // update when rows are replaced.
            if (new JSONObject(choosers.get(i).getContentDescription().toString()).getString("otherphone").equals(otherid)) {
                choosers.set(i, customBtn);
                customBtn.setTag(1+"");
                mainActivity.createImage(customBtn.duoxuan,"img/danxuan1.png",false);
            }
        }
    }
    /**
     * Toggles one row between chosen and not chosen, keeping its tag, check image, choosers and
     * the avatar strip in step.
     */
    class haoyou_click implements OnClickListener{
        @Override
        public void onClick(View v) {
            CustomBtn item = (CustomBtn)v;
            // the limit only applies when adding another friend to the selection
            if (item.getTag().toString().equals("0") && choosers.size()>99){
                // With 100 already chosen, size is 100 > 99 and the 101st pick is refused.
                mainActivity.showError2("最多不能超过100个");
                return;
            }
            if (item.getTag().toString().equals("0")){
                mainActivity.createImage(item.duoxuan,"img/danxuan1.png",false);
                item.setTag(1+"");
                choosers.add(item);
                try {
                    // resetChooserSubs decides between add and remove by whether an avatar with
                    // this phone exists, not by the flag, so each toggle must call it exactly once
                    // to keep the strip matching choosers.
                    resetChooserSubs(new JSONObject(item.getContentDescription().toString()));
                }catch (Exception e){e.printStackTrace();}
            }else {
                mainActivity.createImage(item.duoxuan,"img/danxuan0.png",false);
                item.setTag(0+"");
                choosers.remove(item);
                try {
                    resetChooserSubs(new JSONObject(item.getContentDescription().toString()));
                }catch (Exception e){e.printStackTrace();}
            }
            // The confirm button is enabled exactly while at least one row is chosen.
            if(choosers.size()>0){
                duoxuanbtn.setTextColor(getResources().getColor(R.color.baise));
                duoxuanbtn.setEnabled(true);
            }else {
                duoxuanbtn.setTextColor(getResources().getColor(R.color.shenhuise_overlay));
                duoxuanbtn.setEnabled(false);
            }
        }
    }
    /**
     * Gathers the chosen rows into one request and posts it; the reply goes to addGroupToFriend.
     */
    class duoxuan_click implements OnClickListener{
        @Override
        public void onClick(View v) {
            try {
                JSONObject jsonObject = new JSONObject();
                JSONObject touxiangs = new JSONObject();
                for (int i = 0; i < choosers.size(); i++) {
                    CustomBtn customBtn = choosers.get(i);
                    JSONObject tag = new JSONObject(customBtn.getContentDescription().toString());
                    // Phones serve as keys, so a phone listed twice is sent once, and names()
                    // turns the keys into a JSON array string. The button is enabled only while
                    // choosers is non-empty, so at least one key exists here.
                    jsonObject.put(tag.getString("otherphone"),tag.getString("otherphone"));
                    JSONObject touxiang_item = new JSONObject();
                    touxiang_item.put("name",tag.getString("othername"));
                    touxiang_item.put("touxiang",tag.getString("othertouxiang"));
                    // Each touxiangs value is itself a JSON string, so name and avatar reach the
                    // server as text nested inside the touxiangs text.
                    touxiangs.put(tag.getString("otherphone"),touxiang_item.toString());
                }
                // The progress view shown here is hidden again in addGroupToFriend.
                mainActivity.progressView.showProcess();
                JSONObject sendData = new JSONObject();
                sendData.put("group",jsonObject.names().toString());
                sendData.put("groupPhone",groupPhone);
                sendData.put("touxiangs",touxiangs.toString());
                sendData.put("selfphone",mainActivity.userphone);
                new SY_zhuyemessage(mainActivity, mainActivity.dir+ mainActivity.JLCYSJ, sendData,LarenView.this,"addGroupToFriend", "post").sendMessage(new Message());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    /**
     * Opens the search editor over the bar and brings up the keyboard.
     */
    class showEditText implements OnClickListener{
        @Override
        public void onClick(View v) {
            bkView.setVisibility(VISIBLE);
            editText.setVisibility(VISIBLE);
            shousuoview.setVisibility(INVISIBLE);
            mainActivity.showBordkey(editText,LarenView.this);
            // bkView is raised above its siblings so that the next tap on it reaches hideEdit.
            bkView.bringToFront();
        }
    }
    /**
     * Closes the search editor and hides the keyboard. Clearing the text fires afterTextChanged,
     * so the list is searched again with an empty string.
     */
    class hideEdit implements OnClickListener{
        @Override
        public void onClick(View view) {
            shousuoview.setVisibility(VISIBLE);
            editText.setVisibility(INVISIBLE);
            bkView.setVisibility(INVISIBLE);
            editText.setText("");
            InputMethodManager imm = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
    /**
     * Handles the keyboard's search key. The editor closes but keeps its text, so the filtered
     * list stays, and search runs once more even though each edit already ran it.
     */
    class textFieldShouldReturn implements TextView.OnEditorActionListener{

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the search action or IME_NULL is handled. Other actions return false and fall
            // through to the default editor handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                shousuoview.setVisibility(VISIBLE);
                editText.setVisibility(INVISIBLE);
                bkView.setVisibility(INVISIBLE);
                String etstr=editText.getText().toString();
                search(etstr);
                InputMethodManager imm = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                return true;
            }
            return false;
        }
    }


    /**
     * Shifts avatars left one after another, starting at index and moving it to startx. With
     * avatars at 0, w, 2w and 3w and the one at w removed, weizhi(w, 1) moves the former 2w avatar
     * to w, then the next one from 3w to 2w. It stops past the last index.
     */
    private void weizhi(final float startx,final int index){
        if (index>choosersubs.size()-1){
            return;
        }
        final RoundImageView item =choosersubs.get(index);
        final float itemx = item.getTranslationX();
        // The tag is rewritten to the avatar's new index, so a later removal starts its shift from
        // the right slot.
        item.setTag(index+"");
        ObjectAnimator buttonAnim = ObjectAnimator.ofFloat(item, "translationX", item.getTranslationX(), startx);
        buttonAnim.setDuration(100);
        AnimatorSet set = new AnimatorSet();
        set.play(buttonAnim);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // The next avatar moves to this one's old x only after this 100 ms move ends, so
                // the shifts run in sequence.
                weizhi(itemx,index+1);
            }
        });
        set.start();
    }
    /**
     * Shows the chosen count, for example "3人", or an empty text when the strip is empty.
     */
    private void resetChooserNum(){
        if (choosersubs.size()==0){
            choosernum.setText("");
        }else {
            choosernum.setText(choosersubs.size()+"人");
            // Placed just left of the strip with a quarter-textHeight gap and centered on the
            // strip's height, measured after the new text is set.
            choosernum.setTranslationX(chooserscroll.getTranslationX()-mainActivity.getRealWidth(choosernum)-mainActivity.textHeight/4);
            choosernum.setTranslationY(chooserscroll.getTranslationY()+(chooserscroll.getLayoutParams().height-mainActivity.getRealHeight(choosernum))/2);
        }
    }
    /**
     * Removes the avatar whose content description equals otherphone, if present; otherwise adds
     * one at the end of the strip. Removal fades the avatar first, then shrinks the container and
     * shifts later avatars into the gap.
     */
    private void resetChooserSubs(JSONObject jsonObject) throws Exception{
        String otherPhone =jsonObject.getString("otherphone");
        RoundImageView item = null;
        for (int i = 0; i < choosersubs.size(); i++) {
            item = choosersubs.get(i);
            if (item.getContentDescription().toString().equals(otherPhone)){
                break;
            }
            // Cleared on each non-matching step, so item is null after the loop unless a match
            // broke out of it.
            item=null;
        }
        if (item!=null){
            final float moveX = item.getTranslationX();
            // The removed avatar's x and index are saved before the list shrinks, so weizhi starts
            // from that slot.
            final  String itemTag = item.getTag().toString();
            final RoundImageView finalItem = item;
            ObjectAnimator buttonAnim = ObjectAnimator.ofFloat(item, "alpha", 1, 0.1f);
            buttonAnim.setDuration(300);
            AnimatorSet set = new AnimatorSet();
            set.play(buttonAnim);
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    // The list shrinks only when the 300 ms fade ends, so toggling the same phone
                    // again during the fade finds the old avatar and starts another fade instead
                    // of adding one.
                    choosersubs.remove(finalItem);
                    chooserscrollLiner.setLayoutParams(new LinearLayout.LayoutParams(choosersubs.size()*finalItem.getLayoutParams().width,chooserscrollLiner.getLayoutParams().height));
                    resetChooserNum();
                    chooserscrollLiner.removeViewInLayout(finalItem);
                    if (choosersubs.size()==0){
                        return;
                    }
                    // After the removal, the avatar that followed holds the removed index, so the
                    // shift starts there at the removed x.
                    weizhi(moveX,Integer.parseInt(itemTag));
                }
            });
            set.start();
        }else {
            String otherTouxiang = jsonObject.getString("othertouxiang");
            RoundImageView roundImageView = new RoundImageView(mainActivity,null,mainActivity.textHeight);
            chooserscrollLiner.addView(roundImageView,mainActivity.textHeight/2*3,mainActivity.textHeight/2*3);
            if (otherTouxiang.equals("")){
                mainActivity.createImage(roundImageView,"img/rentou.png",false);
            }else{
                roundImageView.readDH_Headerimg(otherTouxiang);
            }
            roundImageView.setContentDescription(jsonObject.getString("otherphone"));
            // New avatars go at the end: with two already shown and width 90, the third gets tag
            // "2" and x 180, and the container grows to 270.
            roundImageView.setTag(choosersubs.size()+"");
            roundImageView.setTranslationX(choosersubs.size()*roundImageView.getLayoutParams().width);
            choosersubs.add(roundImageView);
            chooserscrollLiner.setLayoutParams(new LinearLayout.LayoutParams(choosersubs.size()*roundImageView.getLayoutParams().width,chooserscrollLiner.getLayoutParams().height));
            resetChooserNum();
        }
    }

    /**
     * Returns true for every event, so touches on empty parts of the overlay are consumed here.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
