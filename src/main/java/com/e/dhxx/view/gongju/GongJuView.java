package com.e.dhxx.view.gongju;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.donghua.SY_anminate;
import com.e.dhxx.scroll.CustomBtn;
import com.e.dhxx.scroll.SY_coustombtn;
import com.e.dhxx.scroll.SY_coustomscroll;
import com.e.dhxx.sql.SqlFriends;
import com.e.dhxx.sql.SqlLiaoTian;
import com.e.dhxx.view.gongju.friend.LiaoTianView;
import com.e.dhxx.view.gongju.search.AddView;
import com.e.dhxx.view.gongju.search.GroupView;
import com.e.dhxx.view.gongju.search.HuaXiSearchView;
import com.e.dhxx.view.shouye.TeachView;
import com.e.dhxx.view.wode.tuijian.TuiJianView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Friends and chat list screen: a search bar, a "+" menu, and a scroll list whose first row opens
 * the contact list. Incoming socket packets update the local tables and this list.
 */
public class GongJuView extends AbsoluteLayout implements View.OnTouchListener{
    private MainActivity mainActivity;
    private SY_coustomscroll sy_coustomscroll;
    private CustomBtn showHaoYou;

    public GongJuView(MainActivity mainActivity) {
        super(mainActivity);
        this.mainActivity=mainActivity;
        this.setBackgroundColor(getResources().getColor(R.color.qianhuise_overlay));
        this.setOnTouchListener(this);
        // Starts as the current time in ms. Each friends packet in recvInfo replaces it with the
        // server createtime.
        sendtime=""+new Date().getTime();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consumes every touch so views stacked beneath this one in the frame never receive it.
        return true;
    }

    /**
     * Builds every child view. The caller must add this view with a size first, because the scroll
     * height is taken from this.getLayoutParams().
     */
    public void createComponent() throws Exception{
        AbsoluteLayout abs_bkimg_search=new AbsoluteLayout(mainActivity);
        // Width is mainw minus 1.5 and 0.8 text heights. For example, textHeight 40 and mainw 1080
        // gives 1080 − 60 − 32 = 988. Integer division makes an odd textHeight lose a pixel in
        // textHeight/2.
        this.addView(abs_bkimg_search,mainActivity.mainw-mainActivity.textHeight/2*3-(int)(mainActivity.textHeight*0.8),(int)(mainActivity.textHeight*1.5));
        mainActivity.setBorderStroke(mainActivity.textHeight,abs_bkimg_search,R.color.white_overlay,R.color.white_overlay,1);
        abs_bkimg_search.setTranslationY(mainActivity.textHeight/2);//这里要和下面搜索文字对齐
        abs_bkimg_search.setTranslationX(mainActivity.textHeight/2);
        //----**************************************搜索控件
        //************给整个搜索控件一个点击事件
        abs_bkimg_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HuaXiSearchView huaXiSearchView=new HuaXiSearchView(mainActivity);
                mainActivity.frameLayout.addView(huaXiSearchView,mainActivity.mainw,mainActivity.mainh);
                huaXiSearchView.createComponent();
                SY_anminate sy_anminate=new SY_anminate(mainActivity);
                sy_anminate.zuoyou_open(huaXiSearchView, GongJuView.this,mainActivity.mainw,v);
            }
        });

        progressBar=new ProgressBar(mainActivity);
        abs_bkimg_search.addView(progressBar,mainActivity.textHeight,mainActivity.textHeight);
        progressBar.setTranslationX(abs_bkimg_search.getLayoutParams().width-mainActivity.textHeight-mainActivity.textHeight/4);
        progressBar.setTranslationY((abs_bkimg_search.getLayoutParams().height-progressBar.getLayoutParams().height)/2);
        progressBar.bringToFront();

        //--------**************搜索控件里面的元素
        ImageView imageView_search=new ImageView(mainActivity);
        abs_bkimg_search.addView(imageView_search,mainActivity.textHeight/2,mainActivity.textHeight/2);
        mainActivity.createImage(imageView_search,"img/search.png",false);
        imageView_search.setTranslationX(mainActivity.textHeight/2);
        imageView_search.setTranslationY((abs_bkimg_search.getLayoutParams().height-imageView_search.getLayoutParams().height)/2);
        TextView textView=new TextView(mainActivity);
        mainActivity.createText_3(textView,"点击搜索",ViewGroup.LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize/6*5,Gravity.CENTER,abs_bkimg_search,false,false);
        //设置完字体大小才能赋值
        textView.setTranslationX(imageView_search.getTranslationX()+imageView_search.getLayoutParams().width+mainActivity.textHeight/2);
        textView.setTranslationY((abs_bkimg_search.getLayoutParams().height-mainActivity.getRealHeight(textView))/2);
        textView.setTextColor(getResources().getColor(R.color.shenhuise_overlay));

        //----**********************************创建右边的加号控件
        ImageView imageView_add=new ImageView(mainActivity);
        // Icon side is two thirds of the search bar height, with integer division first. For
        // example, 60 gives 40 and 61 gives 40.
        this.addView(imageView_add,(int)(abs_bkimg_search.getLayoutParams().height/3*2),(int)(abs_bkimg_search.getLayoutParams().height/3*2));
        mainActivity.createImage(imageView_add,"img/jia-2.png",false);
        imageView_add.setTranslationX(mainActivity.mainw-mainActivity.textHeight/2-imageView_add.getLayoutParams().width);
        imageView_add.setTranslationY(abs_bkimg_search.getTranslationY()+(abs_bkimg_search.getLayoutParams().height-imageView_add.getLayoutParams().height)/2);
        //-*******************************创建下面的可滚动控件
        sy_coustomscroll=new SY_coustomscroll(mainActivity,0,this);
        // The height is read from this view's own layout params, so this view must already be
        // added with a size before createComponent runs. The scroll area fills what is left below
        // the search bar.
        this.addView(sy_coustomscroll,mainActivity.mainw,this.getLayoutParams().height-abs_bkimg_search.getLayoutParams().height-(int)abs_bkimg_search.getTranslationY());
        sy_coustomscroll.setTranslationY(abs_bkimg_search.getLayoutParams().height+abs_bkimg_search.getTranslationY());
        sy_coustomscroll.createComponent(this,false);
        //-**********下面创建好友通讯录的按钮
        showHaoYou=new CustomBtn(mainActivity);
        // showHaoYou is the first entry in haoyoubtns. recvInfo uses index 0 to put the new-friend
        // count on it.
        sy_coustomscroll.content_liner.addView(showHaoYou,mainActivity.mainw,(int)(mainActivity.textHeight*2.8));
        JSONObject jsonObject=new JSONObject();
        jsonObject.put("type","0");
        showHaoYou.createMsgInfo("", "img/zi.png", "好友通讯录", "点击查看并添加好友",jsonObject);
        showHaoYou.setTranslationY(sy_coustomscroll.xiala_view.getTranslationY()+sy_coustomscroll.xiala_view.getLayoutParams().height+mainActivity.textHeight/2);//通信录要和下面的精选对齐
        showHaoYou.setOnClickListener(new showHoayou_click());
        haoyoubtns.add(showHaoYou);

        //----*********右边加号的控件的下拉框
        bkView=new View(mainActivity);
        // Transparent full-screen layer. A tap anywhere outside the menu hits it and closes the
        // menu.
        this.addView(bkView,mainActivity.mainw,mainActivity.mainh);
        bkView.setBackgroundColor(Color.TRANSPARENT);
        bkView.setVisibility(INVISIBLE);
        moveView=new AbsoluteLayout(mainActivity);
        this.addView(moveView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        SY_coustombtn sy_coustombtn=new SY_coustombtn(mainActivity);
        // -2 is WRAP_CONTENT.
        moveView.addView(sy_coustombtn,-2,-2);
        sy_coustombtn.createLeftImgAndRightTxt("img/qun-2.png","发起群聊",true);
        SY_coustombtn sy_coustombtn1=new SY_coustombtn(mainActivity);
        moveView.addView(sy_coustombtn1,-2,-2);
        sy_coustombtn1.createLeftImgAndRightTxt("img/sao-2.png","扫码添加",true);
        sy_coustombtn1.setTranslationY(sy_coustombtn.getLayoutParams().height);
        SY_coustombtn sy_coustombtn2=new SY_coustombtn(mainActivity);
        moveView.addView(sy_coustombtn2,-2,-2);
        sy_coustombtn2.createLeftImgAndRightTxt("img/search.png","查询",true);
        sy_coustombtn2.setTranslationY(sy_coustombtn.getLayoutParams().height*2);
        SY_coustombtn sy_coustombtn3=new SY_coustombtn(mainActivity);
        moveView.addView(sy_coustombtn3,-2,-2);
        sy_coustombtn3.createLeftImgAndRightTxt("img/piliang.png","计算",true);
        sy_coustombtn3.setTranslationY(sy_coustombtn.getLayoutParams().height*3);
        SY_coustombtn sy_coustombtn4=new SY_coustombtn(mainActivity);
        moveView.addView(sy_coustombtn4,-2,-2);
        sy_coustombtn4.createLeftImgAndRightTxt("img/zhaopian.png","图片",false);
        sy_coustombtn4.setTranslationY(sy_coustombtn.getLayoutParams().height*4);
        mainActivity.setBorderStroke(mainActivity.textHeight/4,moveView,R.color.qianhuise_overlay,R.color.qianhuise_overlay,0);
        // The menu is sized from the first button: its width, and its height once for each row.
        // This assumes all buttons are the same height.
        moveView.setLayoutParams(new AbsoluteLayout.LayoutParams(sy_coustombtn.getLayoutParams().width,sy_coustombtn.getLayoutParams().height*moveView.getChildCount(),0,0));
        moveView.setTranslationX(mainActivity.mainw-moveView.getLayoutParams().width-mainActivity.bordertop);
        moveView.setTranslationY(imageView_add.getTranslationY()+imageView_add.getLayoutParams().height+mainActivity.textHeight/2);
        moveView.setVisibility(View.INVISIBLE);
        //-----------------------下面为按钮添加事件
        //给背景添加一个 自动隐藏的事件
        bkView.setOnClickListener(new hideMore_click());
        imageView_add.setOnClickListener(new showMore_click());
        //发起群聊添加事件
        sy_coustombtn.setOnClickListener(new faqiqunliao_click());
        sy_coustombtn1.setOnClickListener(new shaomatianjia_click());
        sy_coustombtn2.setOnClickListener(new teach_click("查询","chaxun"));
        sy_coustombtn3.setOnClickListener(new teach_click("计算","jisuan"));
        sy_coustombtn4.setOnClickListener(new teach_click("图片","tupian"));


        //最后是读取要写在程序最后不然读取不到控件
        selectLocal();
    }

    public View bkView;
    private AbsoluteLayout moveView;
    class showMore_click implements OnClickListener{

        @Override
        public void onClick(View v) {
            bkView.setVisibility(VISIBLE);
            moveView.setVisibility(VISIBLE);
            // The background is raised first so the menu ends up above it and still receives taps.
            bkView.bringToFront();
            moveView.bringToFront();
            SY_anminate sy_anminate=new SY_anminate(mainActivity);
            sy_anminate.StartScaleDa(moveView);
        }
    }
    class hideMore_click implements OnClickListener{

        @Override
        public void onClick(View v) {
            // Both axes shrink from 1 to 0 over 300 ms. The views become invisible only when the
            // animation ends.
            ObjectAnimator scaleYProlift = ObjectAnimator.ofFloat(moveView, "scaleY", new float[] { 1, 0});
            scaleYProlift.setDuration(300);

            ObjectAnimator scaleXProlift = ObjectAnimator.ofFloat(moveView, "scaleX", new float[] {1, 0 });
            scaleXProlift.setDuration(300);

            AnimatorSet animSet = new AnimatorSet();
            animSet.play(scaleYProlift).with(scaleXProlift);
            animSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    bkView.setVisibility(INVISIBLE);
                    moveView.setVisibility(INVISIBLE);
                }
            });
            animSet.start();
        }
    }
    class faqiqunliao_click implements OnClickListener{
        @Override
        public void onClick(View v) {
            GroupView groupView = new GroupView(mainActivity);
            mainActivity.frameLayout.addView(groupView, mainActivity.mainw, mainActivity.mainh);
            groupView.createComponent();
            SY_anminate sy_anminate = new SY_anminate(mainActivity);
            sy_anminate.createDownUp_openView(groupView);

            // Closes the "+" menu with the same animation once the group screen is opened.
            new hideMore_click().onClick(v);
        }
    }
    class shaomatianjia_click implements OnClickListener{

        @Override
        public void onClick(View v) {
            TuiJianView tuiJianView=new TuiJianView(mainActivity);
            mainActivity.frameLayout.addView(tuiJianView,mainActivity.mainw,mainActivity.mainh);
            tuiJianView.createComponent();
            SY_anminate sy_anminate=new SY_anminate(mainActivity);
            sy_anminate.zuoyou_open(tuiJianView, GongJuView.this,mainActivity.mainw,v);

            new hideMore_click().onClick(v);
        }
    }


    // Opens the tool catalogue of one kind on a page with a title bar
    class teach_click implements OnClickListener{
        private String title,shoucangtype;

        teach_click(String title,String shoucangtype){
            this.title=title;
            this.shoucangtype=shoucangtype;
        }

        @Override
        public void onClick(View v) {
            try {
                TeachView teachView=new TeachView(mainActivity);
                mainActivity.frameLayout.addView(teachView,mainActivity.mainw,mainActivity.mainh);
                JSONObject jsonObject=new JSONObject();
                jsonObject.put("nav_name",title);
                jsonObject.put("title",title);
                jsonObject.put("shoucangtype",shoucangtype);
                teachView.createComponent(jsonObject);
                SY_anminate sy_anminate=new SY_anminate(mainActivity);
                sy_anminate.zuoyou_open(teachView, GongJuView.this,mainActivity.mainw,v);
            } catch (Exception e) {
                e.printStackTrace();
            }

            new hideMore_click().onClick(v);
        }
    }


    class showHoayou_click implements OnClickListener{
        @Override
        public void onClick(View v) {
            CustomBtn myBtn=((CustomBtn)v);
            myBtn.hideTiShi();
            // Kept so recvInfo can refresh the friend list when new friends arrive.
            addView = new AddView(mainActivity);
            mainActivity.frameLayout.addView(addView, mainActivity.mainw, mainActivity.mainh);
            SY_anminate sy_anminate = new SY_anminate(mainActivity);
            sy_anminate.zuoyou_open(addView, GongJuView.this, mainActivity.mainw, v);
            addView.createComponent();
        }
    }
    public LiaoTianView liaoTianView = null;
    class liaotian_click implements OnClickListener{
        @Override
        public void onClick(View v) {
            CustomBtn customBtn = (CustomBtn) v;
            customBtn.hideTiShi();
            // Kept so recvInfo can deliver incoming messages to the open chat. recvInfo treats a
            // childless LiaoTianView as closed.
            liaoTianView = new LiaoTianView(mainActivity);
            mainActivity.frameLayout.addView(liaoTianView, mainActivity.mainw, mainActivity.mainh);
            SY_anminate sy_anminate = new SY_anminate(mainActivity);
            sy_anminate.zuoyou_open(liaoTianView, GongJuView.this, mainActivity.mainw, v);
            // The content description holds the friend's phone, set in createMsgInfo, and tells
            // LiaoTianView whose chat to open.
            liaoTianView.createComponent(v.getContentDescription().toString());
        }
    }

    private ProgressBar progressBar;
    private AddView addView = null;
    //第一个就是加好友的按钮，要显示提示红点用的
    private ArrayList<CustomBtn> haoyoubtns = new ArrayList<>();
    //创建一条消息,param1 头像,param2 默认图片,param3 消息名称,param4 消息内容,phone 对方号码,json json数据
    public void createMsgInfo(String param1, String param2,
                            String param3, String param4,String phone,JSONObject json) {
        // The new button is stacked under the current last child. This needs content_liner to hold
        // at least one child, here showHaoYou, or getChildAt(-1) returns null.
        View lastview = sy_coustomscroll.content_liner.getChildAt(sy_coustomscroll.content_liner.getChildCount()-1);
        CustomBtn msgInfoBtn=new CustomBtn(mainActivity);
        sy_coustomscroll.content_liner.addView(msgInfoBtn,mainActivity.mainw,(int)(mainActivity.textHeight*2.8));
        msgInfoBtn.createMsgInfo(param1, param2, param3, param4,json );
        // Rows sit 1 px apart. For example, a last row at Y 200 with height 112 puts this one at
        // 313.
        msgInfoBtn.setTranslationY(lastview.getTranslationY() + lastview.getLayoutParams().height + 1);
        msgInfoBtn.setContentDescription(phone);
        msgInfoBtn.setOnClickListener(new liaotian_click());
        haoyoubtns.add(msgInfoBtn);
        //------******** 以上为创建好了，下面为检测本地对应是否有未读信息并提示
        try {
            //访问本地Sqlite数据库拿到对应的朋友 检测是否有未读信息
            SqlFriends sqlCollection = new SqlFriends(mainActivity);
            sqlCollection.CreateFriendsTable();
            JSONObject result = sqlCollection.SelectFriendTableByOtherToData(phone);
            sqlCollection.closeDB();
            // When no friend record is found, dqint stays 1, so the badge shows 1. A stored count
            // of 0 leaves the badge untouched.
            int dqint = 1;
            if (result.getString("code").equals("true")) {
                JSONObject aujson = result.getJSONObject("message");
                dqint = Integer.parseInt(aujson.getString("num"));
            }

            if (dqint > 0) {
                msgInfoBtn.resetTiShiStr(dqint + "");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Buttons of messages still being sent, keyed by their sendtime. recvInfo looks them up to
     * mark them as sent.
     */
    public HashMap<String, CustomBtn> sendBtnJson = new HashMap<>();

    public String sendtime;

    //接收到从socket转发过来的json字符串
    public void recvInfo(String json) {
        try {
            JSONObject jsonobj = new JSONObject(json);
            JSONObject msgobj = new JSONObject(jsonobj.getString("message"));
            if (msgobj.has("friends") == false) {
                return;
            }
            // Updated before any processing, so a packet that fails later still moves sendtime
            // forward.
            sendtime = msgobj.getString("createtime");
            JSONArray friendsarr = new JSONArray(msgobj.getString("friends"));
            JSONArray msgs = new JSONArray(msgobj.getString("msgs"));
            String isupdate1 = "0";
            String isupdate2 = "0";
            String updateGroupFriends = "";
            String updateFriends = "";
            if (msgobj.has("updateGroupFriends")) {
                isupdate1 = "1";
                updateGroupFriends = msgobj.getString("updateGroupFriends");
            }
            if (msgobj.has("updateFriends")) {
                isupdate2 = "1";
                updateFriends = msgobj.getString("updateFriends");
            }

            // With neither update flag present, the packet changes nothing locally. Only the local
            // friend count is reported back through the socket's jsonObject.
            if (isupdate1.equals("0") && isupdate2.equals("0")) {
                SqlFriends sqlCollection = new SqlFriends(mainActivity);
                sqlCollection.CreateFriendsTable();
                int num = sqlCollection.GetRowCount();
                sqlCollection.closeDB();

                if (mainActivity.hTAsyncSocket != null && mainActivity.hTAsyncSocket.jsonObject != null) {
                    mainActivity.hTAsyncSocket.jsonObject.put("friends", num + "");
                }
            } else {
                // The progress bar shows whenever the packet carries any payload and hides when
                // all four parts are empty.
                if (updateFriends.equals("") && updateGroupFriends.equals("") && msgs.length() == 0 && friendsarr.length() == 0) {
                    progressBar.setVisibility(INVISIBLE);
                } else {
                    progressBar.setVisibility(VISIBLE);
                }
                //有好友数据
                if (friendsarr.length() > 0) {
                    SqlFriends sqlCollection = new SqlFriends(mainActivity);
                    sqlCollection.CreateFriendsTable();
                    int rowCount = sqlCollection.GetRowCount();
                    // The badge count is incoming friends minus local rows. For example, 5
                    // received and 3 stored gives "2". At zero or below, nothing is written and
                    // only rowCount is reported back.
                    int num = friendsarr.length() - rowCount;
                    sqlCollection.closeDB();

                    if (num > 0) {
                        haoyoubtns.get(0).resetTiShiStr(num + "");
                        for (int i = 0; i < friendsarr.length(); i++) {
                            JSONObject friendobj = new JSONObject(friendsarr.getString(i));
                            //判断表里面是否有这个
                            sqlCollection.CreateFriendsTable();
                            boolean findData = sqlCollection.SelectFriendTableByOther(friendobj.getString("otherphone"));
                            sqlCollection.closeDB();
                            if (findData) {//不是第一次添加换了名字，修改名字和描述
                                sqlCollection.CreateFriendsTable();
                                sqlCollection.UpFriendsInfo(friendobj);
                                sqlCollection.closeDB();
                            } else {//是第一次添加（完全新的好友）
                                // A brand-new friend starts with one unread item. Their
                                // description is stored as the first chat message, dated with
                                // their createtime.
                                friendobj.put("num", "1");
                                sqlCollection.CreateFriendsTable();
                                sqlCollection.InserFriendsTable(friendobj);
                                // Each table call reopens and closes the database, so every read
                                // and write is its own open/close cycle.
                                sqlCollection.closeDB();

                                SqlLiaoTian sqlLiaoTian = new SqlLiaoTian(mainActivity);
                                sqlLiaoTian.CreateLiaoTianTable();
                                JSONObject msgobj1 = new JSONObject();
                                msgobj1.put("type", "txt");
                                msgobj1.put("msg", friendobj.getString("decription"));
                                sqlLiaoTian.InserLiaoTianTable(friendobj.getString("otherphone"),
                                        friendobj.getString("selfphone"),
                                        msgobj1.toString(),
                                        "1",
                                        friendobj.getString("createtime"),
                                        new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(new Date(Long.parseLong(friendobj.getString("createtime")))));
                                sqlLiaoTian.closeDB();
                            }
                        }
                        if (addView != null && addView.getChildCount() > 0) {
                            addView.selectLocal();
                        }
                        selectLocal();
                    } else {
                        mainActivity.hTAsyncSocket.jsonObject.put("friends", rowCount + "");
                    }
                } else {
                    // Only one kind of payload is handled per packet, in this order: friends list,
                    // group update, friend update, then chat messages. A later kind in the same
                    // packet is ignored.
                    if (updateGroupFriends.equals("") == false) {
                        //有群聊的属性修改 群聊名称个数
                        JSONObject friendobj = new JSONObject(updateGroupFriends);
                        SqlFriends sqlCollection = new SqlFriends(mainActivity);
                        sqlCollection.CreateFriendsTable();
                        sqlCollection.UpFriendGroupInfo(friendobj.getString("friendsPhone"),
                                friendobj.getString("name"),
                                friendobj.getString("touxiang"),
                                friendobj.getString("friendsnum"));
                        sqlCollection.closeDB();
                        // The avatar is dropped before the update is echoed back. The other update
                        // key is cleared so only one kind is reported.
                        friendobj.remove("touxiang");
                        mainActivity.hTAsyncSocket.jsonObject.put("updateGroupFriends", friendobj.toString());
                        mainActivity.hTAsyncSocket.jsonObject.put("updateFriends", "");
                    } else if (updateFriends.equals("") == false) {
                        //有好友的属性修改 好友名称
                        JSONObject friendobj = new JSONObject(updateFriends);
                        SqlFriends sqlCollection = new SqlFriends(mainActivity);
                        sqlCollection.CreateFriendsTable();
                        sqlCollection.UpFriendInfo(friendobj.getString("friendsPhone"),
                                friendobj.getString("name"),
                                friendobj.getString("touxiang"));
                        sqlCollection.closeDB();
                        mainActivity.hTAsyncSocket.jsonObject.put("updateFriends", friendobj.toString());
                        mainActivity.hTAsyncSocket.jsonObject.put("updateGroupFriends", "");
                    } else {
                        //有消息过来。
                        if (msgs.length() > 0) {
                            for (int i = 0; i < msgs.length(); i++) {
                                //解析聊天消息的内容
                                JSONObject assobj = new JSONObject(msgs.getString(i));
                                JSONObject msgcontent = new JSONObject(assobj.getString("msg"));
                                JSONObject dqfadontent = new JSONObject(msgcontent.getString("qunfadangqian"));
                                // Only messages addressed to this user are stored or shown. Others
                                // in the array are skipped.
                                if (assobj.getString("tophone").equals(mainActivity.userphone)) {
                                    SqlLiaoTian sqlLiaoTian = new SqlLiaoTian(mainActivity);
                                    sqlLiaoTian.CreateLiaoTianTable();
                                    JSONObject ct_json = sqlLiaoTian.SelectLiaoTianTable_createtime();
                                    sqlLiaoTian.closeDB();
                                    String createtime = "0";
                                    if (ct_json.getString("code").equals("true")) {
                                        createtime = ct_json.getString("message");
                                    }
                                    // The time label is kept only when the server time is at least
                                    // 2 minutes (120000 ms) after the newest stored message. For
                                    // example, 1000000 − 900000 = 100000 gives an empty label.
                                    // With no stored message the baseline is "0", so the first
                                    // message always gets a label.
                                    if (Long.parseLong(msgobj.getString("createtime")) - Long.parseLong(createtime) >= 2 * 60 * 1000) {
                                        assobj.put("showtime", new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(new Date(Long.parseLong(msgobj.getString("createtime")))));
                                    } else {
                                        assobj.put("showtime", "");
                                    }
                                    //显示到当前聊天角色的界面
                                    if (liaoTianView != null && liaoTianView.getChildCount() > 0) {
                                        //正在和好友聊天
                                        if (assobj.getString("fromphone").equals(liaoTianView.otherphone)) {
                                            // A matching sendtime key means this is the echo of a
                                            // message sent from this device. The spinner is
                                            // hidden, the button is marked sent, and the stored
                                            // row is rewritten with the server createtime instead
                                            // of adding a second row.
                                            if (sendBtnJson.containsKey(assobj.getString("sendtime"))) {
                                                CustomBtn nowBtn = sendBtnJson.get(assobj.getString("sendtime"));
                                                if (nowBtn.progressBar != null) {
                                                    nowBtn.progressBar.setVisibility(INVISIBLE);
                                                }
                                                nowBtn.sendSuccess = true;

                                                //说明发送成功了
                                                //也要保存聊天记录，并更新为服务器的时间
                                                sqlLiaoTian.CreateLiaoTianTable();
                                                assobj.put("createtime", msgobj.getString("createtime"));
                                                sqlLiaoTian.UpLiaoTianTable(assobj);
                                                sqlLiaoTian.closeDB();
                                                liaoTianView.checkzhuanfa();
                                            } else {
                                                //普通的消息信息
                                                liaoTianView.appendRecvMsg(dqfadontent, assobj.getString("fromphone"), assobj.getString("tophone"), assobj.getString("createtime"), "1");
                                            }
                                        } else {
                                            // While forwarding, a message from someone other than
                                            // the open chat is treated as a forward echo. A
                                            // missing button for this sendtime throws inside the
                                            // try and is ignored, and the record is still updated.
                                            if (liaoTianView.isZhuanFa) {
                                                try {
                                                    CustomBtn myBtn = sendBtnJson.get(assobj.getString("sendtime"));
                                                    myBtn.sendSuccess = true;
                                                } catch (Exception e) {
                                                }
                                                sqlLiaoTian.CreateLiaoTianTable();
                                                assobj.put("createtime", msgobj.getString("createtime"));
                                                sqlLiaoTian.UpLiaoTianTable(assobj);
                                                sqlLiaoTian.closeDB();
                                                liaoTianView.checkzhuanfa();
                                            } else {
                                                //在朋友栏显示个数
                                                //本地聊天记录
                                                sqlLiaoTian.CreateLiaoTianTable();
                                                sqlLiaoTian.InserLiaoTianTable(assobj.getString("fromphone"), assobj.getString("tophone"), dqfadontent.toString(), "1", assobj.getString("createtime"), assobj.getString("showtime"));
                                                sqlLiaoTian.closeDB();
                                                //修改朋友记录中的数量
                                                SqlFriends sqlCollection = new SqlFriends(mainActivity);
                                                sqlCollection.CreateFriendsTable();
                                                JSONObject jsonObject = sqlCollection.SelectFriendTableByOtherToData(assobj.getString("fromphone"));
                                                sqlCollection.closeDB();
                                                // The unread count goes up by one per message. It
                                                // starts from 1 when the sender has no friend
                                                // record.
                                                int num = 1;
                                                if (jsonObject.getString("code").equals("true")) {
                                                    JSONObject aujson = jsonObject.getJSONObject("message");
                                                    int dqint = Integer.parseInt(aujson.getString("num"));
                                                    num = dqint + 1;
                                                }
                                                //修改好友列表记录
                                                sqlCollection.CreateFriendsTable();
                                                sqlCollection.UpFriendsStatus(assobj.getString("fromphone"), "1", "", num + "");
                                                sqlCollection.closeDB();
                                                selectLocal();
                                            }
                                        }
                                    } else {
                                        //本地聊天记录
                                        sqlLiaoTian.CreateLiaoTianTable();
                                        sqlLiaoTian.InserLiaoTianTable(assobj.getString("fromphone"),
                                                assobj.getString("tophone"),
                                                dqfadontent.toString(),
                                                "1",
                                                assobj.getString("createtime"),
                                                assobj.getString("showtime"));
                                        sqlLiaoTian.closeDB();
                                        //修改朋友记录中的数量
                                        SqlFriends sqlCollection = new SqlFriends(mainActivity);
                                        sqlCollection.CreateFriendsTable();
                                        JSONObject jsonObject = sqlCollection.SelectFriendTableByOtherToData(assobj.getString("fromphone"));
                                        sqlCollection.closeDB();
                                        int num = 1;
                                        if (jsonObject.getString("code").equals("true")) {
                                            JSONObject aujson = jsonObject.getJSONObject("message");
                                            int dqint = Integer.parseInt(aujson.getString("num"));
                                            num = dqint + 1;
                                        }
                                        //修改好友列表记录
                                        sqlCollection.CreateFriendsTable();
                                        sqlCollection.UpFriendsStatus(assobj.getString("fromphone"), "1", "", num + "");
                                        sqlCollection.closeDB();
                                        selectLocal();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    //创建好了，再调用这个。是从本地数据库里面读取
    public void selectLocal() throws Exception {
        SqlFriends sqlCollection = new SqlFriends(mainActivity);
        sqlCollection.CreateFriendsTable();
        JSONObject result = sqlCollection.SelectFriendsTable("1");
        sqlCollection.closeDB();
        if (result.getString("code").equals("true")) {
            mainActivity.DeleteAll(sy_coustomscroll.content_liner,2);
            JSONArray jsonArray = result.getJSONArray("message");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject aujson = jsonArray.getJSONObject(i);
                String picurl = aujson.getString("touxiang");
                // An empty avatar falls back to the bundled default image. Otherwise the URL is
                // passed as the first argument and the default image is left empty.
                if (picurl.equals("")) {
                    createMsgInfo("", "img/rentou.png", aujson.getString("name"),
                            aujson.getString("decription"),aujson.getString("otherphone"),aujson);
                } else {
                    createMsgInfo(picurl, "", aujson.getString("name"),
                            aujson.getString("decription"),aujson.getString("otherphone"),aujson);
                }
            }
        }

        //---*****************************下面就是检测一下 有好友朋友数据
        sy_coustomscroll.orScrollUp = false;
        sy_coustomscroll.endrequest(0, sy_coustomscroll.xiala_view.getLayoutParams().height);
        //这个每次都要去同步一下数据，放置在里面初始化时，不进行显示。移动的时候会增加新的内容进来
        SqlFriends friendsCounter = new SqlFriends(mainActivity);
        friendsCounter.CreateFriendsTable();
        int num = friendsCounter.GetRowCount();
        friendsCounter.closeDB();

        // The count is sent only when the socket and its jsonObject exist.
        if (mainActivity.hTAsyncSocket != null && mainActivity.hTAsyncSocket.jsonObject != null) {
            mainActivity.hTAsyncSocket.jsonObject.put("friends", num + "");
        }
    }
}
