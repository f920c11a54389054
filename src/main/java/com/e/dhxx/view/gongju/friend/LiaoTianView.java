/*
 * Shows one chat conversation with a single friend or a group: it builds a header, a bottom bar
 * and a scrolling message list filled from the local chat table, and sends text, audio, video,
 * image and map messages. Sending works by writing routing fields, the body and a sendtime key
 * into the shared mainActivity.hTAsyncSocket.jsonObject. A Timer then rewrites those fields every
 * 2 s until the button registered under that sendtime in gongJuView.sendBtnJson reports
 * sendSuccess. Media messages first request upload credentials (GetAccessKey_SecretKey), upload
 * their files one by one through upFiles, and only then pass the body with remote paths to
 * sendMsg. Forwarding works through a list of chosen targets one at a time via sendZhuanFaMsg and
 * checkzhuanfa.
 */
package com.e.dhxx.view.gongju.friend;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.donghua.SY_anminate;
import com.e.dhxx.http.SY_zhuyemessage;
import com.e.dhxx.scroll.CustomBtn;
import com.e.dhxx.scroll.SY_coustombtn;
import com.e.dhxx.scroll.SY_coustomscroll;
import com.e.dhxx.sql.SqlFriends;
import com.e.dhxx.sql.SqlLiaoTian;
import com.e.dhxx.view.UpView;
import com.e.dhxx.view.gongju.AllLiaoTianBottom;
import com.e.dhxx.view.gongju.search.ZhuanFaView;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Children are positioned by translation inside this AbsoluteLayout. The view registers itself as
 * its own touch listener so that it can swallow touches.
 */
public class LiaoTianView extends AbsoluteLayout implements View.OnTouchListener {
    private MainActivity mainActivity;
    public SY_coustomscroll sy_coustomscroll;
    public UpView upView;
    /**
     * Page index handed to SelectLiaoTianTable in checkSqlData; it is public so callers can move
     * it before reloading history.
     */
    public int page = 0;

    /**
     * URL prefix from the credential reply; upFiles prepends it to the key returned for each
     * uploaded file.
     */
    private String imageUrl;
    /**
     * Upload token from the credential reply, passed to every upFiles call in the chain.
     */
    private String auth;
    private String sendtime;
    /**
     * FIFO of sendtime keys for media sends still waiting for credentials; appendMsg adds at the
     * end and GetAccessKey_SecretKey removes index 0.
     */
    private ArrayList<String> sendtimes = new ArrayList<String>();
    /**
     * Id of the chat partner or group, copied from the friend row in createComponent; it stays
     * empty if no row is found.
     */
    public String otherphone = "";
    private String othername = "";
    /**
     * Chat kind from the friend row's type: "0" picks the single-person icon and the searchFriend
     * request, while appendMsg treats "1" as a group.
     */
    private String frienndtype = "";
    private String othertouxiang = "";

   /**
    * JSON bodies of the messages shown, in display order; checkSqlData replaces it with the
    * reloaded page followed by the earlier entries, and appendRecvMsg adds to the end.
    */
   public  ArrayList<JSONObject> msgbtns = new ArrayList<JSONObject>();

    /**
     * One Timer per message passed to sendMsg that is still awaiting confirmation;
     * onDetachedFromWindow cancels them all.
     */
    private ArrayList<Timer> timers = new ArrayList<Timer>();




    /**
     * The background is a translucent grey overlay, and the view is its own touch listener so
     * touches do not reach views beneath it.
     */
    public LiaoTianView(MainActivity mainActivity) {
        super(mainActivity);
        this.mainActivity = mainActivity;
        setBackgroundColor(getResources().getColor(R.color.qianhuise_overlay));
        setOnTouchListener(this);
    }

    /**
     * The width and height are read from getLayoutParams(), so the caller must attach this view
     * with layout params before calling. sy_coustomscroll is only created when the friend row
     * exists, and checkSqlData and appendRecvMsg depend on it.
     */
    public void createComponent(String phone) {
        try {
            mainActivity.allLiaoTianBottom = new AllLiaoTianBottom(mainActivity);
            this.addView(mainActivity.allLiaoTianBottom, this.getLayoutParams().width, this.getLayoutParams().height);
            // The bottom bar is built first because its returned height is subtracted when sizing
            // the message list below.
            int allBottom_liucng_H = mainActivity.allLiaoTianBottom.createComponent(this);
            upView = new UpView(mainActivity);
            this.addView(upView, mainActivity.mainw, mainActivity.textHeight * 2);

            SqlFriends sqlFriends = new SqlFriends(mainActivity);
            // Each table access follows the same pattern: create the table if needed, query or
            // update, then closeDB. The second block repeats CreateFriendsTable because the first
            // closed the database.
            sqlFriends.CreateFriendsTable();
            JSONObject json = sqlFriends.SelectFriendTableByOtherToData(phone);
            sqlFriends.closeDB();
            if (json.getString("code").equals("true")) {
                JSONObject data = json.getJSONObject("message");
                sqlFriends.CreateFriendsTable();
                // Updates the row that was just read. The last argument is the slot that
                // sendZhuanFaMsg fills with the row's num; here it is "0".
                sqlFriends.UpFriendsStatus(phone, "1", "", "0");
                sqlFriends.closeDB();
                // A group row ("1") puts name and selfphone into updateGroupFriends and clears
                // updateFriends. Any other type puts name and touxiang into updateFriends and
                // clears the group field. Exactly one field ends up non-empty, and
                // onDetachedFromWindow empties both.
                if (data.getString("type").equals("1")) {
                    JSONObject jb = new JSONObject();
                    jb.put("name", data.getString("name"));
                    jb.put("friendsnum",data.getString("selfphone"));
                    mainActivity.hTAsyncSocket.jsonObject.put("updateGroupFriends", jb.toString());
                    mainActivity.hTAsyncSocket.jsonObject.put("updateFriends", "");
                } else {
                    JSONObject jb = new JSONObject();
                    jb.put("name", data.getString("name"));
                    jb.put("touxiang", data.getString("touxiang"));
                    mainActivity.hTAsyncSocket.jsonObject.put("updateGroupFriends", "");
                    mainActivity.hTAsyncSocket.jsonObject.put("updateFriends", jb.toString());
                }
                mainActivity.hTAsyncSocket.jsonObject.put("friendsPhone", data.getString("otherphone"));
                upView.createComponent(data.getString("name"), this);
                otherphone = data.getString("otherphone");
                othertouxiang = data.getString("touxiang");
                othername = data.getString("name");
                frienndtype = data.getString("type");
                // Header icon at the right edge, vertically centred in the header. For example,
                // with width 1080, bordertop 30 and textHeight 90, x = 1080 − 30 − 90 = 960; with
                // a 180 px header at translation 0, y = (180 − 90) / 2 = 45.
                TextView FriendPic = new TextView(mainActivity);
                mainActivity.createText_3(FriendPic, "", mainActivity.textHeight, mainActivity.normalfontsize,
                        Gravity.CENTER, this, false, false);
                if (frienndtype.equals("0")) {//单人
                    mainActivity.createImage(FriendPic, "img/danren-1.png", false);
                } else {
                    mainActivity.createImage(FriendPic, "img/shuangren-1.png", false);
                }
                FriendPic.setLayoutParams(new AbsoluteLayout.LayoutParams(mainActivity.textHeight, mainActivity.textHeight, 0, 0));
                FriendPic.setTranslationX(this.getLayoutParams().width - mainActivity.bordertop - mainActivity.textHeight);
                FriendPic.setTranslationY((upView.getLayoutParams().height - mainActivity.textHeight) / 2 + upView.getTranslationY());
                // Tapping the icon requests the partner's or group's profile through
                // showFriendView.
                FriendPic.setOnClickListener(new showFriendView_click());


                // List height equals the view height minus the header, minus half a text line,
                // minus the bottom bar. For example, 1920 − 180 − 45 − 200 = 1495. The list sits
                // half a line below the header and is inset by bordertop on each side.
                sy_coustomscroll = new SY_coustomscroll(mainActivity, 0, this);
                this.addView(sy_coustomscroll,
                        mainActivity.mainw - (mainActivity.bordertop * 2),
                        this.getLayoutParams().height - upView.getLayoutParams().height - mainActivity.textHeight / 2 - allBottom_liucng_H);
                sy_coustomscroll.createComponent(this, false);
                sy_coustomscroll.setTranslationY(upView.getLayoutParams().height + mainActivity.textHeight/2);
                sy_coustomscroll.setTranslationX(mainActivity.bordertop);
                // Fills the list with the first page of stored messages (page starts at 0).
                checkSqlData();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts a profile lookup with search = otherphone, choosing the single or group request by
     * frienndtype. SY_zhuyemessage receives this view and a request name, and searchFriend below
     * handles the reply named "searchFriend".
     */
    public void showFriendView() {
        try {
            JSONObject jb = new JSONObject();
            jb.put("search", otherphone);
            jb.put("phone", mainActivity.userphone);
            SY_zhuyemessage sy_zhuyemessage;
            if (frienndtype.equals("0")) {
                sy_zhuyemessage = new SY_zhuyemessage(mainActivity, mainActivity.dir + mainActivity.JLCYSJ, jb, this,
                        "searchFriend", "post");
            } else {
                sy_zhuyemessage = new SY_zhuyemessage(mainActivity, mainActivity.dir + mainActivity.JLCYSJ, jb, this,
                        "searchGroupFriend", "post");
            }
            Message msg = new Message();
            sy_zhuyemessage.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A code of "false" shows an error and stops. Otherwise the message field is itself a JSON
     * string that is parsed again and passed to a full-screen profile view. That view is added to
     * frameLayout and slid in from the side by zuoyou_open. The single-person profile is opened
     * with showMore = false.
     */
    public void searchFriend(String json) throws Exception {
        JSONObject jb = new JSONObject(json);
        if (jb.getString("code").equals("false")) {
            mainActivity.showError2("该画友不存在");
            return;
        }
        if (frienndtype.equals("0")) {
            ShowFriendView showFriendView = new ShowFriendView(mainActivity);
            showFriendView.showMore = false;
            mainActivity.frameLayout.addView(showFriendView, mainActivity.mainw, mainActivity.mainh);
            showFriendView.createComponent(new JSONObject(jb.getString("message")));
            SY_anminate sy_anminate = new SY_anminate(mainActivity);
            sy_anminate.zuoyou_open(showFriendView,this,mainActivity.mainw,null);
        } else {
            ShowGroupFriendView showFriendView = new ShowGroupFriendView(mainActivity);
            mainActivity.frameLayout.addView(showFriendView, mainActivity.mainw, mainActivity.mainh);
            showFriendView.createComponent(new JSONObject(jb.getString("message")));
            SY_anminate sy_anminate = new SY_anminate(mainActivity);
            sy_anminate.zuoyou_open(showFriendView,this,mainActivity.mainw,null);
        }
    }






    /**
     * Rebuilds the list from the current page, then places the previously shown messages after it
     * and scrolls. When the query code is not "true", nothing is rebuilt, msgbtns keeps its value,
     * and total stays at the xiala_view height for the scroll decision.
     */
    public void checkSqlData()throws Exception{
        JSONArray messages;
        SqlLiaoTian sqlLiaoTian = new SqlLiaoTian(mainActivity);
        sqlLiaoTian.CreateLiaoTianTable();
        JSONObject jb = sqlLiaoTian.SelectLiaoTianTable(otherphone,page);
        sqlLiaoTian.closeDB();
        boolean orBig = false;
        // Cleared before the reload; appendRecvMsg sets it according to whether the content
        // overflows.
        sy_coustomscroll.orScrollUp = false;
        float total = sy_coustomscroll.xiala_view.getLayoutParams().height;
        if(jb.getString("code").equals("true")){
            // Each new button is stacked under whatever child of content_liner is currently last,
            // so at least one child must remain after this clear for getChildAt(count − 1) to
            // return a view.
            mainActivity.DeleteAll(sy_coustomscroll.content_liner,1);

            ArrayList<JSONObject> msginfos = new ArrayList<JSONObject>();
            messages = jb.getJSONArray("message");
            // Walks the page rows from the last array index down to 0, so index 0 is laid out at
            // the bottom of the page block. Messages from the user get the user's avatar, name and
            // type "0"; all others get the partner's avatar, name and frienndtype.
            for(int i = messages.length() - 1;i >= 0;i --){
                JSONObject jb2 = messages.getJSONObject(i);
                View vie_last = sy_coustomscroll.content_liner.getChildAt(sy_coustomscroll.content_liner.getChildCount() - 1);
                CustomBtn customBtn = new CustomBtn(mainActivity);
                sy_coustomscroll.content_liner.addView(customBtn,sy_coustomscroll.getLayoutParams().width,-2);
                customBtn.setTranslationY(vie_last.getTranslationY() + vie_last.getLayoutParams().height);
                if(jb2.getString("fromphone").equals(mainActivity.userphone)){
                    int mm = customBtn.createLiaoTianInfo(mainActivity.usertouxiang, mainActivity.username
                            ,jb2, false, "0", this);
                    // The height returned by createLiaoTianInfo replaces the −2 (wrap content)
                    // used in addView, because the next button's Y is computed from this one's
                    // layout height.
                    customBtn.setLayoutParams(new AbsoluteLayout.LayoutParams(
                            customBtn.getLayoutParams().width, mm, 0, 0));
                }else{
                    int mm = customBtn.createLiaoTianInfo(othertouxiang, othername
                            ,jb2, false, frienndtype, this);
                    customBtn.setLayoutParams(new AbsoluteLayout.LayoutParams(
                            customBtn.getLayoutParams().width,mm, 0, 0));
                }
                customBtn.msginfo = jb2;
                msginfos.add(jb2);
            }
            // Re-adds the messages that were on screen before, below the newly loaded page. Their
            // buttons do not get msginfo set here, unlike the page rows above.
            for(int i = 0;i < msgbtns.size();i ++){
                JSONObject jb2 = msgbtns.get(i);
                View vie_last = sy_coustomscroll.content_liner.getChildAt(sy_coustomscroll.content_liner.getChildCount() - 1);
                CustomBtn customBtn = new CustomBtn(mainActivity);
                sy_coustomscroll.content_liner.addView(customBtn,sy_coustomscroll.getLayoutParams().width,-2);
                customBtn.setTranslationY(vie_last.getTranslationY() + vie_last.getLayoutParams().height);
                if(jb2.getString("fromphone").equals(mainActivity.userphone)){
                    int mm = customBtn.createLiaoTianInfo(mainActivity.usertouxiang, mainActivity.username
                            ,jb2, false, "0", this);
                    customBtn.setLayoutParams(new AbsoluteLayout.LayoutParams(
                            customBtn.getLayoutParams().width,mm, 0, 0));
                }else{
                    int mm = customBtn.createLiaoTianInfo(othertouxiang, othername
                            ,jb2, false, frienndtype, this);
                    customBtn.setLayoutParams(new AbsoluteLayout.LayoutParams(
                            customBtn.getLayoutParams().width,mm, 0, 0));
                }


                msginfos.add(jb2);
                if(i == 0){
                    // The scroll target is the first re-added button's Y minus its own height. For
                    // example, if the page block ends at 800 and that button is 120 tall, total =
                    // 800 − 120 = 680.
                    total = customBtn.getTranslationY() - customBtn.getLayoutParams().height;
                }
            }


            // On the first load nothing was shown before, so the target becomes the bottom of the
            // content and orBig requests a scroll that brings that bottom into view.
            if(msgbtns.size() == 0){
                View vie_last = sy_coustomscroll.content_liner.getChildAt(sy_coustomscroll.content_liner.getChildCount() - 1);
                total = vie_last.getTranslationY() + vie_last.getLayoutParams().height;
                orBig = true;
            }
            // From here on, msgbtns lists the page rows followed by the earlier messages, matching
            // the order of the buttons.
            msgbtns = msginfos;
        }


        // Overflowing content with orBig scrolls so that the bottom edge meets the viewport. For
        // example, content ending at 2400 in a 1495 px list gives endnormal(905). Without orBig,
        // the scroll jumps to total with duration 1. Content that fits goes to the xiala_view
        // height.
        if(total > sy_coustomscroll.getLayoutParams().height){
            if(orBig){
                sy_coustomscroll.endnormal(total - sy_coustomscroll.getLayoutParams().height);
            }else{
                sy_coustomscroll.duration = 1;
                sy_coustomscroll.endnormal(total);
            }
        }else{
            sy_coustomscroll.endnormal(sy_coustomscroll.xiala_view.getLayoutParams().height);
        }
    }

    /**
     * Writes one chat row, with a time label only when this message is at least 120000 ms (2
     * minutes) after the newest stored createtime. For example, with last = 1000 and createtime =
     * 121000 the difference is 120000 and a label is made; 120999 gives none. On an empty table
     * lastTime is "0". Both values must be numeric strings of milliseconds, or parseLong throws to
     * the caller.
     */
    private void insertMsgReport(JSONObject msg, String sender, String sendto, String createtime, String sendSuccess)throws Exception{

        SqlLiaoTian sqlLiaoTian = new SqlLiaoTian(mainActivity);
        sqlLiaoTian.CreateLiaoTianTable();
        JSONObject jb2 = sqlLiaoTian.SelectLiaoTianTable_createtime();
        sqlLiaoTian.closeDB();
        String lastTime = "0";
        if(jb2.getString("code").equals("true")){
            lastTime = jb2.getString("message");
        }
        String sendTime = "";
        if(Long.parseLong(createtime) - Long.parseLong(lastTime) >= 1000 * 120){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
            sendTime = sdf.format(new Date(Long.parseLong(createtime)));
        }


        // The table is reopened because closeDB ran after the lookup above.
        sqlLiaoTian.CreateLiaoTianTable();
        sqlLiaoTian.InserLiaoTianTable(sender,sendto,msg.toString(),sendSuccess,createtime,sendTime);
        sqlLiaoTian.closeDB();
    }

    /**
     * Stores the message, reads the row back by createtime, and appends a button built from the
     * stored row so it carries the saved time label. Passing sendSuccess "0" marks an outgoing
     * message still pending; "1" marks one that needs no confirmation.
     */
    public void appendRecvMsg(JSONObject msg, String sender, String sendto, String createtime, String sendSuccess) throws Exception{
        insertMsgReport(msg,sender,sendto,createtime,sendSuccess);
        SqlLiaoTian sqlLiaoTian = new SqlLiaoTian(mainActivity);
        sqlLiaoTian.CreateLiaoTianTable();
        JSONObject listsort = sqlLiaoTian.SelectLiaoTianTable_last(createtime);
        sqlLiaoTian.closeDB();
        if(listsort.getString("code").equals("true")){
            JSONObject jb3 = listsort.getJSONObject("message");
            View vie_last = sy_coustomscroll.content_liner.getChildAt(sy_coustomscroll.content_liner.getChildCount() - 1);
            CustomBtn customBtn = new CustomBtn(mainActivity);
            // The flag is set before layout; checkSendSuccess later reads this button's
            // sendSuccess to stop retrying.
            customBtn.sendSuccess = sendSuccess.equals("1");
            sy_coustomscroll.content_liner.addView(customBtn,sy_coustomscroll.getLayoutParams().width,-2);
            customBtn.setTranslationY(vie_last.getTranslationY() + vie_last.getLayoutParams().height);
            if(jb3.getString("fromphone").equals(mainActivity.userphone)){
                int mm = customBtn.createLiaoTianInfo(mainActivity.usertouxiang, mainActivity.username
                        ,jb3, true, "0", this);
                customBtn.setLayoutParams(new AbsoluteLayout.LayoutParams(
                        customBtn.getLayoutParams().width,mm, 0, 0));
            }else{
                int mm = customBtn.createLiaoTianInfo(othertouxiang, othername
                        ,jb3, true, frienndtype, this);
                customBtn.setLayoutParams(new AbsoluteLayout.LayoutParams(
                        customBtn.getLayoutParams().width,mm, 0, 0));
            }
            // A pending send registers its button under createtime and publishes that sendtime on
            // the socket object. sendMsg and checkSendSuccess look the button up under this same
            // key.
            if(sendSuccess.equals("0")){
                mainActivity.gongJuView.sendBtnJson.put(createtime, customBtn);
                mainActivity.hTAsyncSocket.jsonObject.put("sendtime", createtime);
            }
            msgbtns.add(jb3);
        }

        // Follows new messages only when the content bottom passes the list height plus the
        // pull-down header. For example, with a bottom at 2000, a 1495 list and a 100 header, 2000
        // > 1595, so it scrolls to 505. Otherwise the current scroll position is kept.
        View vie_end = sy_coustomscroll.content_liner.getChildAt(sy_coustomscroll.content_liner.getChildCount() - 1);
        if(vie_end.getTranslationY() + vie_end.getLayoutParams().height >
                sy_coustomscroll.getLayoutParams().height + sy_coustomscroll.xiala_view.getLayoutParams().height){
            sy_coustomscroll.orScrollUp = true;
            sy_coustomscroll.endnormal(vie_end.getTranslationY() + vie_end.getLayoutParams().height - sy_coustomscroll.getLayoutParams().height);
        }else{
            sy_coustomscroll.orScrollUp = false;
            sy_coustomscroll.endnormal(sy_coustomscroll.getScrollY());
        }
    }



    /**
     * Entry point for a new outgoing message. It expects gongJuView.sendtime to already hold this
     * message's key, because that value becomes the createtime, the sendBtnJson key and the
     * sendtimes entry. The routing fields written here are read back by sendMsg.
     */
    public void appendMsg(final JSONObject msg) throws Exception{

        // For a group whose row is found, the message goes to the row's selfphone, from the group
        // id, with type "1" and the user as groupsender. Without a row it falls back to a direct
        // send to otherphone.
        if(frienndtype.equals("1")){
            SqlFriends sqlFriends = new SqlFriends(mainActivity);
            sqlFriends.CreateFriendsTable();
            JSONObject jb = sqlFriends.SelectFriendTableByOtherToData(otherphone);
            sqlFriends.closeDB();
            if(jb.getString("code").equals("true")){
                JSONObject data = jb.getJSONObject("message");
                mainActivity.hTAsyncSocket.jsonObject.put("tophone", data.getString("selfphone"));
                msg.put("groupsender", mainActivity.userphone);
                mainActivity.hTAsyncSocket.jsonObject.put("fromphone", otherphone);
                mainActivity.hTAsyncSocket.jsonObject.put("type", "1");
            }else{
                mainActivity.hTAsyncSocket.jsonObject.put("tophone", otherphone);
                mainActivity.hTAsyncSocket.jsonObject.put("fromphone", mainActivity.userphone);
                mainActivity.hTAsyncSocket.jsonObject.put("type", "0");
            }
        }else{
            mainActivity.hTAsyncSocket.jsonObject.put("type", "0");
            mainActivity.hTAsyncSocket.jsonObject.put("tophone", otherphone);
            mainActivity.hTAsyncSocket.jsonObject.put("fromphone", mainActivity.userphone);
        }
        // The local copy is shown at once as pending ("0") before any network step.
        appendRecvMsg(msg, mainActivity.userphone, otherphone, mainActivity.gongJuView.sendtime, "0");
        // Text is sent immediately. Audio, video, image and map bodies still hold local paths, so
        // credentials are requested first and the upload chain calls sendMsg later.
        if(msg.getString("type").equals("txt")){
            sendMsg(msg,mainActivity.gongJuView.sendtime);
        }else{
            // Queued because the credentials arrive asynchronously; each reply serves the oldest
            // media send still waiting.
            sendtimes.add(mainActivity.gongJuView.sendtime);
            JSONObject jb = new JSONObject();
            jb.put("phone", mainActivity.userphone);
            SY_zhuyemessage sy_zhuyemessage =
                    new SY_zhuyemessage(mainActivity,mainActivity.dir + mainActivity.JLCY,jb,this,
                            "GetAccessKey_SecretKey","post");
            Message msg2 = new Message();
            sy_zhuyemessage.sendMessage(msg2);
        }
    }


    /**
     * Replaces the stored row's body for this sendtime with the final body; for media this is the
     * one holding remote paths. It then publishes the message and starts the retry timer. A button
     * must already be registered under sendtime in sendBtnJson.
     */
    private void sendMsg(final JSONObject msg,final String sendtime)throws Exception{
        SqlLiaoTian sqlLiaoTian = new SqlLiaoTian(mainActivity);
        sqlLiaoTian.CreateLiaoTianTable();
        // The row is stored as user → chat; a group message travels as group id → group size and
        // names its author in groupsender (also for media, whose final body is built after upload).
        boolean group = mainActivity.hTAsyncSocket.jsonObject.getString("type").equals("1");
        if(group) msg.put("groupsender", mainActivity.userphone);
        sqlLiaoTian.UpLiaoTianTable_message(msg,mainActivity.userphone,
                mainActivity.hTAsyncSocket.jsonObject.getString(group ? "fromphone" : "tophone"),sendtime);
        sqlLiaoTian.closeDB();

        // The final body is kept on the button so that forwarding it later sends the remote
        // version.
        mainActivity.gongJuView.sendBtnJson.get(sendtime).zhuanfamsg = msg;
        mainActivity.hTAsyncSocket.jsonObject.put("msg", msg.toString());
        // checkSendSuccess writes the same key value on each retry.
        mainActivity.hTAsyncSocket.jsonObject.put("key", "qunfadangqian");
        // The routing is copied into finals now, because a later send can overwrite the shared
        // socket object before the timer fires.
        final String fromphone = mainActivity.hTAsyncSocket.jsonObject.getString("fromphone");
        final String tophone = mainActivity.hTAsyncSocket.jsonObject.getString("tophone");
        final String type = mainActivity.hTAsyncSocket.jsonObject.getString("type");
        final Timer timer = new Timer();
        // The first check runs after 2 s, then every 2 s until checkSendSuccess cancels the timer.
        // The task runs on the Timer thread and hands each check to the UI thread, which alone
        // changes the timers, sendBtnJson and the shared socket object.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        checkSendSuccess(timer,msg,sendtime,fromphone,tophone,type);
                    }
                });
            }
        }, 2000, 2000);
        timers.add(timer);
    }


    /**
     * Builds a one-entry audio body. Each entry is a JSON string inside a JSONArray, and the
     * array's string form becomes msg, so readers must parse twice. remotepath starts empty and
     * upFiles fills it after upload.
     */
    public  void addAudios(JSONObject json){
        try{
            JSONObject msg = new JSONObject();
            msg.put("timer",json.getString("timer"));
            msg.put("length",json.getString("length"));
            msg.put("tag","0");
            msg.put("mime","audio/wav");
            msg.put("localpath",json.getString("localpath"));
            msg.put("remotepath","");

            JSONArray sgs = new JSONArray();
            sgs.put(msg.toString());

            JSONObject msg2 = new JSONObject();
            msg2.put("type","audio");
            msg2.put("msg",sgs.toString());
            appendMsg(msg2);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Uses a frame of the video as a preview. yasuo is expected to leave the saved preview's path
     * in mainActivity.photoPath, which is read right after. Width and height come from that
     * preview file. upFiles uploads both localphoto and localpath.
     */
    public  void addVidios(String videopath){
        try{
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            Bitmap bitmap;
            try {
                media.setDataSource(videopath);
                bitmap = media.getFrameAtTime();
            } finally {
                media.release();
            }
            mainActivity.yasuo(bitmap,"");
            JSONObject msg = new JSONObject();
            msg.put("localphoto",mainActivity.photoPath);
            msg.put("remotephoto","");
            msg.put("length","");
            msg.put("tag","0");
            msg.put("mime","video/mp4");
            msg.put("localpath",videopath);
            msg.put("remotepath","");
            Bitmap bitmap2 = BitmapFactory.decodeFile(mainActivity.photoPath);
            msg.put("width","" + bitmap2.getWidth());
            msg.put("height","" + bitmap2.getHeight());
            if (bitmap2.isRecycled()) {
                bitmap2.recycle();
            }
            JSONArray sgs = new JSONArray();
            sgs.put(msg.toString());

            JSONObject msg2 = new JSONObject();
            msg2.put("type","video");
            msg2.put("msg",sgs.toString());
            appendMsg(msg2);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    //添加图片
    public  void addImgs(List<String> ImagePath){
        try{

            JSONArray sgs = new JSONArray();
            for (int i = 0; i < ImagePath.size(); i++) {
                File f = new File(ImagePath.get(i));
                if (!f.exists()) {
                    mainActivity.showError("aaaaa");
                    return;
                }
                FileInputStream fis = new FileInputStream(f.getPath());
                int count = fis.available();
                int mb = count / 1024 / 1024;
                String type = f.getName().substring(f.getName().lastIndexOf(".") + 1);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFile(ImagePath.get(i), options);
                Bitmap bitmap2 = mainActivity.rotateBitmap(0,bitmap);
                // Quality level from megapixels: 100 below 1, 50 for 1 to 2, 25 above 2.
                int level = 100;
                // getByteCount / 1024 / 1024 / 4 assumes 4 bytes per pixel. For example, 3000×2000
                // gives 24,000,000 bytes, then 22, then 5 (level 25); 1280×960 gives 4,915,200
                // bytes, then 4, then 1 (level 50).
                int megapixels = bitmap2.getByteCount() / 1024 / 1024 / 4;
                if(megapixels >= 1 && megapixels <= 2){
                    level = 50;
                }else if(megapixels > 2){
                    level = 25;
                }
                // outMimeType is filled by decodeFile. Only PNG and JPEG files are rewritten;
                // other formats keep their file but are still sent. For PNG, Android ignores the
                // quality value because the format is lossless.
                if (options.outMimeType.toLowerCase().contains("png")) {
                    FileOutputStream fos = new FileOutputStream(new File(ImagePath.get(i)));
                    bitmap2.compress(Bitmap.CompressFormat.PNG, level, fos);
                    fos.flush();
                    fos.close();
                }else if(options.outMimeType.toLowerCase().contains("jpeg") ||
                        options.outMimeType.toLowerCase().contains("jpg")){
                    FileOutputStream fos = new FileOutputStream(new File(ImagePath.get(i)));
                    bitmap2.compress(Bitmap.CompressFormat.JPEG, level, fos);
                    fos.flush();
                    fos.close();
                }
                fis.close();

                JSONObject msg = new JSONObject();
                // length records the decoded bitmap's byte count, not the file size on disk.
                msg.put("length","" + bitmap2.getByteCount());
                msg.put("localpath",ImagePath.get(i));
                msg.put("remotepath","");
                msg.put("tag","" + i);
                msg.put("mime",options.outMimeType);
                msg.put("width","" + bitmap2.getWidth());
                msg.put("height","" + bitmap2.getHeight());
                if (bitmap2.isRecycled()) {
                    bitmap2.recycle();
                }
                sgs.put(msg.toString());
            }

            JSONObject msg2 = new JSONObject();
            msg2.put("type","image");
            msg2.put("msg",sgs.toString());
            appendMsg(msg2);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Same flow as addImgs for map snapshots, except every snapshot is rewritten as PNG and each
     * entry also carries longitude, latitude, placemark and name from the input. The mime value
     * "map" selects the map branch in upFiles.
     */
    public void addMaps(List<JSONObject> mapinfos){
        try{
            JSONArray sgs = new JSONArray();
            for (int i = 0; i < mapinfos.size(); i++) {
                JSONObject mapinfo = mapinfos.get(i);
                File f = new File(mapinfo.getString("mapimg"));
                if (!f.exists()) {
                    mainActivity.showError("文件不存在");
                    return;
                }
                FileInputStream fis = new FileInputStream(f.getPath());
                int count = fis.available();
                int mb = count / 1024 / 1024;
                String type = f.getName().substring(f.getName().lastIndexOf(".") + 1);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFile(mapinfo.getString("mapimg"), options);
                Bitmap bitmap2 = mainActivity.rotateBitmap(0,bitmap);
                int megapixels = bitmap2.getByteCount() / 1024 / 1024 / 4;
                int level = 100;
                if(megapixels >= 1 && megapixels <= 2){
                    level = 50;
                }else if(megapixels > 2){
                    level = 25;
                }
                FileOutputStream fos = new FileOutputStream(new File(mapinfo.getString("mapimg")));
                try {
                    bitmap2.compress(Bitmap.CompressFormat.PNG, level, fos);
                    fos.flush();
                } finally {
                    fos.close();
                }
                fis.close();
                JSONObject msg = new JSONObject();
                msg.put("length","" + bitmap2.getByteCount());
                msg.put("localpath",mapinfo.getString("mapimg"));
                msg.put("remotepath","");
                msg.put("tag","" + i);
                msg.put("mime","map");
                msg.put("width","" + bitmap2.getWidth());
                msg.put("height","" + bitmap2.getHeight());
                msg.put("longitude",mapinfo.getString("longitude"));
                msg.put("latitude",mapinfo.getString("latitude"));
                msg.put("placemark",mapinfo.getString("placemark"));
                msg.put("name",mapinfo.getString("name"));
                if (bitmap2.isRecycled()) {
                    bitmap2.recycle();
                }
                sgs.put(msg.toString());
            }

            JSONObject msg2 = new JSONObject();
            msg2.put("type","map");
            msg2.put("msg",sgs.toString());
            appendMsg(msg2);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Credential callback for a media send. It stores auth and the URL prefix, then uploads the
     * files of the button registered under the oldest queued sendtime, starting at index 0 with an empty
     * result array. Nothing happens when code is not "true".
     */
    public void GetAccessKey_SecretKey(String json)throws Exception{
        // The oldest queued sendtime is taken before the code is checked, so a failed reply still
        // consumes its entry. Replies must therefore arrive in the same order as the requests.
        String sendtime = sendtimes.remove(0);
        JSONObject jb = new JSONObject(json);
        if(jb.getString("code").equals("true")){
            JSONObject pp = new JSONObject(jb.getString("message"));
            auth = pp.getString("auth");
            imageUrl = pp.getString("url");
            CustomBtn customBtn = mainActivity.gongJuView.sendBtnJson.get(sendtime);
            JSONArray picscaches = new JSONArray();
            // imagesbtn holds one entry per file of the message, each with its JSON entry in
            // contentDescription. The chain starts at index 0 with an empty result array.
            upFiles(0,customBtn.imagesbtn,auth,sendtime,picscaches);
        }
    }

    /**
     * Uploads the files strictly one after another. Each completion callback starts the next
     * index, and images collects each entry with its remote fields filled in. A failed upload
     * shows the error and skips that entry, but the chain carries on. After the last file, the
     * collected array becomes the final body for sendMsg.
     */
    private void upFiles(final int index, final ArrayList<SY_coustombtn> imagesbtn,
                         final String auth, final String sendtime, final JSONArray images){
        try{
            final SY_coustombtn imagebtn = imagesbtn.get(index);
            final JSONObject js = new JSONObject(imagebtn.getContentDescription().toString());
            // Audio entries hide their progress overlay at the start rather than waiting for
            // upload progress.
            if(js.getString("mime").contains("wav")){
                imagebtn.dhPicradius.setVisibility(View.INVISIBLE);
                imagebtn.imageBk.setVisibility(View.INVISIBLE);
            }
            // Uploads go to the upload host named in the settings (config.xml server_host).
            Configuration config = new Configuration.Builder().zone(new FixedZone(new String[]{mainActivity.getString(R.string.server_host)})).useHttps(false).build();
            // A new UploadManager is built for every file in the chain.
            final UploadManager uploadManager = new UploadManager(config);
            // a video is uploaded twice: first its preview photo, then the video file
            String filename = js.getString("mime").contains("mp4") ? (imagebtn.upcount == 1 ? js.getString("localphoto") : js.getString("localpath")) : js.getString("localpath");
            // The key argument is null; the key the upload service returns in response is appended
            // to imageUrl to form the remote address.
            uploadManager.put(filename, null,auth, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    if (info.isOK()){
                        try{
                            if(js.getString("mime").contains("mp4")){
                                // For video the first pass (upcount 1) records remotephoto. The
                                // second pass sets remotepath and copies remotephoto from
                                // images[0], so images[1] is the complete video entry.
                                if(imagebtn.upcount == 1){
                                    js.put("remotephoto",imageUrl + response.optString("key"));
                                }else{
                                    JSONObject js2 = new JSONObject(images.getString(0));
                                    js.put("remotepath",imageUrl + response.optString("key"));
                                    js.put("remotephoto",js2.getString("remotephoto"));
                                }
                            }else{
                                js.put("remotepath",imageUrl + response.optString("key"));
                            }
                            images.put(js.toString());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    } else {
                        mainActivity.showError(info.error);
                    }
                    // Moves to the next file until the last index. At the last index a video with
                    // upcount 1 decrements it and reruns the same index to upload the video file
                    // itself.
                    if(index < imagesbtn.size() - 1){
                        upFiles(index + 1,imagesbtn,auth,sendtime,images);
                    }else{
                        try{
                            if(js.getString("mime").contains("mp4")){
                                if(imagebtn.upcount == 1){
                                    imagebtn.upcount --;
                                    upFiles(index,imagesbtn,auth,sendtime,images);
                                }else{
                                    // Once every file is done, the button's list is emptied and
                                    // the final body is built with the same type and
                                    // double-encoded msg layout as the original.
                                    imagesbtn.clear();
                                    JSONObject msg = new JSONObject();
                                    msg.put("type","video");
                                    JSONArray sgs = new JSONArray();
                                    // Only images[1] is sent for video, because it already holds
                                    // both remote fields.
                                    sgs.put(images.getString(1));
                                    msg.put("msg",sgs.toString());
                                    sendMsg(msg,sendtime);
                                }
                            }else if(js.getString("mime").contains("map")){
                                imagesbtn.clear();
                                JSONObject msg = new JSONObject();
                                msg.put("type","map");
                                msg.put("msg",images.toString());
                                sendMsg(msg,sendtime);
                            }else if(js.getString("mime").contains("wav")){
                                imagesbtn.clear();
                                JSONObject msg = new JSONObject();
                                msg.put("type","audio");
                                msg.put("msg",images.toString());
                                sendMsg(msg,sendtime);
                            }else{
                                imagesbtn.clear();
                                JSONObject msg = new JSONObject();
                                msg.put("type","image");
                                msg.put("msg",images.toString());
                                sendMsg(msg,sendtime);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }, new UploadOptions(null, null, false,
                    new UpProgressHandler() {
                        @Override
                        public void progress(String key, double percent) {
                            // Drives the button's progress ring. At 100% the overlay is hidden,
                            // except for a video's preview pass, where it stays until the second
                            // pass (upcount 0) completes.
                            imagebtn.dhPicradius.progress = (float)percent;
                            imagebtn.dhPicradius.invalidate();
                            if(percent >= 1){
                                try{
                                    if(js.getString("mime").contains("mp4")){
                                        if(imagebtn.upcount == 0){
                                            imagebtn.dhPicradius.setVisibility(View.INVISIBLE);
                                            imagebtn.imageBk.setVisibility(View.INVISIBLE);
                                        }
                                    }else{
                                        imagebtn.dhPicradius.setVisibility(View.INVISIBLE);
                                        imagebtn.imageBk.setVisibility(View.INVISIBLE);
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, null));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs on the UI thread every 2 s. A missing key or a confirmed button stops and forgets this
     * timer and removes the key. Otherwise every routing field, the body and the sendtime are
     * written back into the socket object, so a send that another message overwrote is published
     * again.
     */
    private void checkSendSuccess(Timer timer,JSONObject msg,String sendtime,String fromphone,String tophone,String type){
        try{
            if(mainActivity.gongJuView.sendBtnJson.containsKey(sendtime)){
                if(mainActivity.gongJuView.sendBtnJson.get(sendtime).sendSuccess){
                    timers.remove(timer);
                    timer.cancel();
                    mainActivity.gongJuView.sendBtnJson.remove(sendtime);
                }else{
                    mainActivity.hTAsyncSocket.jsonObject.put("msg", msg.toString());
                    mainActivity.hTAsyncSocket.jsonObject.put("type", type);
                    mainActivity.hTAsyncSocket.jsonObject.put("tophone", tophone);
                    mainActivity.hTAsyncSocket.jsonObject.put("fromphone", fromphone);
                    mainActivity.hTAsyncSocket.jsonObject.put("sendtime", sendtime);
                    mainActivity.hTAsyncSocket.jsonObject.put("key", "qunfadangqian");
                }
            }else{
                timers.remove(timer);
                timer.cancel();
                mainActivity.gongJuView.sendBtnJson.remove(sendtime);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Clearing the update fields undoes what createComponent set. Cancelling every timer stops the
     * retry loop for any send not yet confirmed once this view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try{
            mainActivity.hTAsyncSocket.jsonObject.put("updateGroupFriends", "");
            mainActivity.hTAsyncSocket.jsonObject.put("updateFriends", "");
        }catch (Exception e){
            e.printStackTrace();
        }
        for(int i = 0;i < timers.size();i ++){
            Timer timer = timers.get(i);
            if(timer != null){
                timer.cancel();
            }
        }
        timers.clear();
    }


    /**
     * Click handler for the header icon; it opens the partner's or group's profile.
     */
    class showFriendView_click implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            showFriendView();
        }
    }

    /**
     * Forwarding state is kept between sendZhuanFaMsg and checkzhuanfa: the remaining targets, the
     * view to close at the end, and the body to send.
     */
    private ArrayList<CustomBtn> choosers;
    private View zhuanfaView;
    private JSONObject zhuanfamsg;
    public boolean isZhuanFa = false;
    /**
     * Forwards the body to choosers[0], the first remaining target, whose contentDescription holds
     * JSON with type and otherphone. The target's friend row is updated with its num value and the
     * local list is refreshed. Routing fields are then set the same way as in appendMsg. The same
     * body object is reused for every target, so a groupsender added here stays on it.
     */
    public void sendZhuanFaMsg(ArrayList<CustomBtn> choosed,View zhuanfaView,JSONObject zhuanfabtnmsg)   {
        try{
            isZhuanFa = true;
            this.choosers = choosed;
            this.zhuanfaView = zhuanfaView;
            this.zhuanfamsg = zhuanfabtnmsg;
            CustomBtn choose_btn = choosers.get(0);
            JSONObject mii = new JSONObject(choose_btn.getContentDescription().toString());
            String to_type = mii.getString("type");

            SqlFriends sqlFriends = new SqlFriends(mainActivity);
            sqlFriends.CreateFriendsTable();
            JSONObject jb = sqlFriends.SelectFriendTableByOtherToData(mii.getString("otherphone"));
            sqlFriends.closeDB();
            int totalmsg = 1;
            if(jb.getString("code").equals("true")){
                JSONObject otherfriend = jb.getJSONObject("message");
                totalmsg = Integer.parseInt(otherfriend.getString("num"));
            }
            sqlFriends.CreateFriendsTable();
            sqlFriends.UpFriendsStatus(mii.getString("otherphone"),"1","",totalmsg + "");
            sqlFriends.closeDB();
            mainActivity.gongJuView.selectLocal();
            if (to_type.equals("1")){
                SqlFriends sqlFriends2 = new SqlFriends(mainActivity);
                sqlFriends2.CreateFriendsTable();
                JSONObject jb2 = sqlFriends2.SelectFriendTableByOtherToData(mii.getString("otherphone"));
                sqlFriends2.closeDB();
                if (jb2.getString("code").equals("true")) {
                    JSONObject data = jb2.getJSONObject("message");
                    mainActivity.hTAsyncSocket.jsonObject.put("tophone", data.getString("selfphone"));
                    zhuanfabtnmsg.put("groupsender", mainActivity.userphone);
                    mainActivity.hTAsyncSocket.jsonObject.put("fromphone", mii.getString("otherphone"));
                    mainActivity.hTAsyncSocket.jsonObject.put("type", "1");
                } else {
                    mainActivity.hTAsyncSocket.jsonObject.put("tophone", mii.getString("otherphone"));
                    mainActivity.hTAsyncSocket.jsonObject.put("fromphone", mainActivity.userphone);
                    mainActivity.hTAsyncSocket.jsonObject.put("type", "0");
                }
            } else {
                mainActivity.hTAsyncSocket.jsonObject.put("type", "0");
                mainActivity.hTAsyncSocket.jsonObject.put("tophone", mii.getString("otherphone"));
                mainActivity.hTAsyncSocket.jsonObject.put("fromphone", mainActivity.userphone);
            }

            // The chat open here gets its row from appendRecvMsg below.
            if(!mii.getString("otherphone").equals(otherphone)) insertMsgReport(zhuanfabtnmsg,mainActivity.userphone,mii.getString("otherphone"),mainActivity.gongJuView.sendtime,"1");

            // A placeholder button registered under sendtime gives sendMsg and checkSendSuccess
            // something to find when the target is another chat. When the target is this chat,
            // appendRecvMsg puts its visible button under the same key, replacing the placeholder.
            mainActivity.hTAsyncSocket.jsonObject.put("sendtime", mainActivity.gongJuView.sendtime);
            CustomBtn customBtn = new CustomBtn(mainActivity);
            customBtn.sendSuccess = false;
            mainActivity.gongJuView.sendBtnJson.put(mainActivity.gongJuView.sendtime, customBtn);

            if(mii.getString("otherphone").equals(otherphone)){
                appendRecvMsg(zhuanfabtnmsg, mainActivity.userphone, otherphone, mainActivity.gongJuView.sendtime, "0");
            }


            // Copies the key into the sendtime field, which no other shown method reads.
            sendtime = mainActivity.gongJuView.sendtime;
            sendMsg(zhuanfabtnmsg,mainActivity.gongJuView.sendtime);



        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Opens the forward picker full screen with the message to forward and the current chat's id,
     * using a scale-up animation.
     */
    public void zhuanfa_click(JSONObject jb){
        ZhuanFaView upView = new ZhuanFaView(mainActivity);
        mainActivity.frameLayout.addView(upView,mainActivity.mainw,mainActivity.mainh);
        upView.createComponent(jb,this.otherphone);
        SY_anminate sy_anminate = new SY_anminate(mainActivity);
        sy_anminate.StartScaleDa(upView);
    }

    /**
     * Drops the target just handled and forwards to the next one. When none remain, it hides the
     * progress view, clears isZhuanFa and closes the forward view. Outside forwarding it only
     * hides the progress view; choosers must be set whenever isZhuanFa is true.
     */
    public void checkzhuanfa(){
        if(isZhuanFa){
            choosers.remove(0);
            if(choosers.size() > 0){
                sendZhuanFaMsg(choosers,zhuanfaView,zhuanfamsg);
            }else{
                mainActivity.progressView.hidePorcess();
                isZhuanFa = false;
                SY_anminate sy_anminate = new SY_anminate(mainActivity);
                sy_anminate.zuoyou_close((ViewGroup) zhuanfaView,true);
            }
        }else{
            mainActivity.progressView.hidePorcess();
        }
    }


    /**
     * Returning true consumes every touch on this view, so nothing underneath reacts while the
     * chat is open.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
