package com.e.dhxx.scroll;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.http.ImageRequest;
import com.e.dhxx.http.RoundImageView;
import com.e.dhxx.sql.SqlFriends;
import com.e.dhxx.view.gongju.msg.ImageMsg;
import com.e.dhxx.view.gongju.msg.MapMsg;
import com.e.dhxx.view.gongju.msg.TxtMsg;
import com.e.dhxx.view.gongju.msg.VideoMsg;
import com.e.dhxx.view.gongju.msg.YuYingMsg;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Row view laid out by absolute translations. Each create method reads this view's own layout
 * params for width and height, so they must be set before any create method is called.
 */
public class CustomBtn extends ConstraintLayout {
    public CustomBtn(MainActivity mainActivity) {
        super(mainActivity);
        this.mainActivity = mainActivity;
        // Clipping is off so translated children can draw outside these bounds, such as the
        // selection cell at a negative X in createFriendsInfo.
        setClipChildren(false);
        setClipToPadding(false);
    }

    /**
     * 创建聊天信息：时间、头像，以及按类型（txt、image、video、audio、map）显示的内容，返回内容创建的结果
     *
     * @throws Exception
     */
    public int createLiaoTianInfo(String fromphone, String taskid, JSONObject msginfo, boolean style, String message_touxiang, ViewGroup supView) throws Exception {
        int sendsize = 0;
        float isme = 0;
        float wenzi = 0;
        this.supView = supView;
        setContentDescription(msginfo.toString());
        TextView timetxt = null;
        // The time label is only built when showtime is non-empty. Its measured height goes into
        // wenzi, which later pushes the avatar down below the label.
        if (!msginfo.getString("showtime").equals("")) {
            timetxt = new TextView(mainActivity);
            mainActivity.createText_3(timetxt, msginfo.getString("showtime"), getLayoutParams().width, mainActivity.smallfontsize, Gravity.CENTER, this, false, false);
            timetxt.setTextColor(getResources().getColor(R.color.shenhuise_overlay));
            wenzi = mainActivity.getRealHeight(timetxt);
        }
        String userphone = msginfo.getString("fromphone");
        // Own messages move the avatar to the right edge: row width minus the avatar width (2 ×
        // textHeight). For example, 1000 - 2 × 50 = 900.
        if (userphone.equals(mainActivity.userphone)) {
            isme = getLayoutParams().width - mainActivity.textHeight * 2;
        }
        //显示发送中
        progressBar = new ProgressBar(mainActivity);
        // The sending spinner is visible by default and is hidden further down when the outer type
        // is "1" or style is false.
        addView(progressBar, mainActivity.textHeight, mainActivity.textHeight);
        // The "msg" field holds JSON as a string and is parsed a second time here. A malformed
        // value throws out of this method.
        JSONObject msginfo_new = new JSONObject(msginfo.getString("msg"));
        //头像
        othertouxiang = new AbsoluteLayout(mainActivity, null, mainActivity.textHeight);
        addView(othertouxiang, mainActivity.textHeight * 2, mainActivity.textHeight * 2);

        // With "1", a group message shows the sender's own avatar when groupsender is present, and
        // otherwise a grid built from fromphone parsed as JSON.
        if (message_touxiang.equals("1")) {
//            显示群聊发送者头像
            if (msginfo_new.has("groupsender")) {
                SqlFriends sqlFriends = new SqlFriends(mainActivity);
                sqlFriends.CreateFriendsTable();
                // The friend record's message.touxiang is itself a JSON string keyed by group
                // sender. Each entry is another JSON string with a "touxiang" field.
                JSONObject Friends = sqlFriends.SelectFriendTableByOtherToData(msginfo.getString("fromphone"));
                sqlFriends.closeDB();
                //创建图片
                RoundImageView othertouxiangimg = new RoundImageView(mainActivity, null, mainActivity.textHeight);
                othertouxiang.addView(othertouxiangimg, othertouxiang.getLayoutParams().width, othertouxiang.getLayoutParams().height);
                JSONObject message = Friends.getJSONObject("message");
                JSONObject touxiangarray = new JSONObject(message.getString("touxiang"));
                if (touxiangarray.has(msginfo_new.getString("groupsender"))) {
                    String touxiangurl = new JSONObject(touxiangarray.getString(msginfo_new.getString("groupsender"))).getString("touxiang");
                    if (touxiangurl.equals("")) {
                        mainActivity.createImage(othertouxiangimg, "img/rentou.png", false);
                    } else {
                        othertouxiangimg.readDH_Headerimg(touxiangurl);
                    }
                } else {
                    mainActivity.createImage(othertouxiangimg, "img/rentou.png", false);
                }
            } else {
//                显示多个头像
                resetTouXiangView(new JSONObject(fromphone), othertouxiang);
            }
        } else {
//           显示一个头像
            //创建图片
            RoundImageView othertouxiangimg = new RoundImageView(mainActivity, null, mainActivity.textHeight);
            othertouxiang.addView(othertouxiangimg, othertouxiang.getLayoutParams().width, othertouxiang.getLayoutParams().height);
            // Otherwise fromphone is used directly as the avatar source. An empty value falls back
            // to the bundled default image.
            if (fromphone.equals("")) {
                mainActivity.createImage(othertouxiangimg, "img/rentou.png", false);
            } else {
                othertouxiangimg.readDH_Headerimg(fromphone);
            }
        }
        othertouxiang.setTranslationX(isme);
        othertouxiang.setTranslationY(wenzi);
        // A radius of half the height turns the square avatar container into a circle.
        mainActivity.setBorderStroke(othertouxiang.getLayoutParams().height / 2, othertouxiang, R.color.baise, R.color.baise, 0);
        // Content is chosen by the inner type. Any other type adds no content and leaves sendsize
        // at 0.
        if (msginfo_new.getString("type").equals("txt")) {
            sendsize = new TxtMsg(mainActivity).createTxtInfo(msginfo_new, userphone, this);
        } else if (msginfo_new.getString("type").equals("image")) {
            sendsize = new ImageMsg(mainActivity).createImageInfo(msginfo_new, userphone, this, msginfo.getString("type"));
        } else if (msginfo_new.getString("type").equals("video")) {
            sendsize = new VideoMsg(mainActivity).createVidioInfo(msginfo_new, userphone, this, msginfo.getString("type"));
        } else if (msginfo_new.getString("type").equals("audio")) {
            sendsize = new YuYingMsg(mainActivity).createYuYingMsgInfo(msginfo_new, userphone, this, msginfo.getString("type"));
        } else if (msginfo_new.getString("type").equals("map")) {
            sendsize = new MapMsg(mainActivity).createMapInfo(msginfo_new, userphone, this, msginfo.getString("type"));
        }
        if (msginfo.getString("type").equals("1")) {
            progressBar.setVisibility(INVISIBLE);
        }
        if (!style) {
            progressBar.setVisibility(INVISIBLE);
            // When style is false and the outer type is "0", a warning icon is added. It takes the
            // spinner's size and its translation as they stand after the content was built, so it
            // replaces the spinner in place.
            if (msginfo.getString("type").equals("0")) {
                img = new ImageView(mainActivity);
                addView(img, progressBar.getLayoutParams().width, progressBar.getLayoutParams().height);
                img.setTranslationX(progressBar.getTranslationX());
                img.setTranslationY(progressBar.getTranslationY());
                mainActivity.createImage(img, "img/tanhao.png", false);
            }
        }
        // The value returned is whatever the content builder returned, or 0 when none ran.
        return sendsize;
    }

    private MainActivity mainActivity;
    public ArrayList<SY_coustombtn> imagesbtn = new ArrayList<SY_coustombtn>();
    public String touxiang;
    public ImageView img;
    //是否发送成功
    public boolean sendSuccess;
    //发送进度
    public ProgressBar progressBar;
    public ViewGroup supView;
    private TextView tishitxt;
    //    转发信息
    public JSONObject zhuanfamsg;
    public JSONObject msginfo;
    public AbsoluteLayout othertouxiang;
    //    显示文字
    public TextView showTxt;

    /**
     * 重新设置头像（多个头像拼接显示）
     *
     * @throws Exception
     */
    private void resetTouXiangView(JSONObject jsonObject, AbsoluteLayout othertouxiang) throws Exception {
        // Exactly three entries form a triangle. Cells are half the container width: one cell
        // centred on top, two cells below. With width 100, the top cell sits at x = 25, and the
        // bottom cells sit at x = 0 and 50 with y = 50.
        if (jsonObject.length() == 3) {
            int width = othertouxiang.getLayoutParams().width / 2;
            for (int index = 0; index < 3; index++) {
                JSONObject msginfojson = new JSONObject(jsonObject.getString(jsonObject.names().getString(index)));
                String touxiangurl = msginfojson.getString("touxiang");
                ImageRequest headerImg = new ImageRequest(mainActivity);
                othertouxiang.addView(headerImg, width, width);
                if (touxiangurl.equals("")) {
                    mainActivity.createImage(headerImg, "img/rentou.png", false);
                } else {
                    headerImg.readDH_Headerimg(touxiangurl);
                }
                if (index == 0) {
                    headerImg.setTranslationX((othertouxiang.getLayoutParams().width - width) / 2);
                } else {
                    headerImg.setTranslationX((index - 1) * width);
                    headerImg.setTranslationY(width);
                }
            }
        } else if (jsonObject.length() > 3 && jsonObject.length() < 9) {
            int width = othertouxiang.getLayoutParams().width / 2;
            int create_leftX = 0;
            int create_topY = 0;
            for (int index = 0; index < 4; index++) {
                JSONObject msginfojson = new JSONObject(jsonObject.getString(jsonObject.names().getString(index)));
                String touxiangurl = msginfojson.getString("touxiang");
                ImageRequest headerImg = new ImageRequest(mainActivity);
                othertouxiang.addView(headerImg, width, width);
                if (touxiangurl.equals("")) {
                    mainActivity.createImage(headerImg, "img/rentou.png", false);
                } else {
                    headerImg.readDH_Headerimg(touxiangurl);
                }
                headerImg.setTranslationX(create_leftX * width);
                headerImg.setTranslationY(create_topY * width);
                create_leftX += 1;
                // Wrap to the next row after every second column.
                if (create_leftX % 2 == 0) {
                    create_topY += 1;
                    create_leftX = 0;
                }
            }
        } else {
            // Otherwise the first nine entries fill a 3 × 3 grid. With width 90, cells are 30, and
            // index 4 lands at (30, 30). The loop reads nine names, so fewer entries throw.
            int width = othertouxiang.getLayoutParams().width / 3;
            int create_leftX = 0;
            int create_topY = 0;
            for (int index = 0; index < 9; index++) {
                JSONObject msginfojson = new JSONObject(jsonObject.getString(jsonObject.names().getString(index)));
                String touxiangurl = msginfojson.getString("touxiang");
                ImageRequest headerImg = new ImageRequest(mainActivity);
                othertouxiang.addView(headerImg, width, width);
                if (touxiangurl.equals("")) {
                    mainActivity.createImage(headerImg, "img/rentou.png", false);
                } else {
                    headerImg.readDH_Headerimg(touxiangurl);
                }
                headerImg.setTranslationX(create_leftX * width);
                headerImg.setTranslationY(create_topY * width);
                create_leftX += 1;
                if (create_leftX % 3 == 0) {
                    create_topY += 1;
                    create_leftX = 0;
                }
            }
        }
    }

    /**
     * 创建列表项，图标（图片或多图），文字信息，style：0='button类型',1=多选图标,touxiang多头像
     */
    public void createFriendsInfo(String touxiang, String defaultImg, String titleText, int style, JSONObject msg) {
        String buttontxt = "\u67e5\u770b";
        // The avatar box is 2.1 × textHeight square, placed bordertop from the left and centred
        // vertically.
        AbsoluteLayout touxiangview = new AbsoluteLayout(mainActivity);
        addView(touxiangview, (int) (mainActivity.textHeight * 2.1), (int) (mainActivity.textHeight * 2.1));
        try {
            // Type "1" means the touxiang argument is JSON describing several members. The field
            // this.touxiang is kept only for a single non-empty avatar and is "" otherwise.
            if (msg.getString("type").equals("1")) {
                buttontxt = "\u8fdb\u5165";
                this.touxiang = "";
                resetTouXiangView(new JSONObject(touxiang), touxiangview);
            } else {
                ImageRequest headerImg = new ImageRequest(mainActivity);
                touxiangview.addView(headerImg, touxiangview.getLayoutParams().width, touxiangview.getLayoutParams().height);
                if (!touxiang.equals("")) {
                    headerImg.readDH_Headerimg(touxiang);
                    this.touxiang = touxiang;
                } else {
                    mainActivity.createImage(headerImg, defaultImg, false);
                    this.touxiang = "";
                }
            }
        } catch (Exception e) {

        }
        mainActivity.setBorderStroke(mainActivity.textHeight / 4, touxiangview, R.color.qianhuise_overlay, R.color.qianhuise_overlay, 0);
        touxiangview.setTranslationX(mainActivity.bordertop);
        touxiangview.setTranslationY((getLayoutParams().height - touxiangview.getLayoutParams().height) / 2);
        // Text width is the row width minus the left margin counted twice and a half-textHeight
        // gap after the avatar.
        int querentextwidth = getLayoutParams().width - (int) (touxiangview.getTranslationX()) * 2 - mainActivity.textHeight / 2;
        TextView msgtxt = new TextView(mainActivity);
        mainActivity.createText_3(msgtxt, titleText, querentextwidth, (int) ((float) mainActivity.normalfontsize * 1.1), 3, this, false, false);
        msgtxt.setTextColor(Color.BLACK);
        // Vertically centres the title using its measured height.
        float wenzi = (getLayoutParams().height - mainActivity.getRealHeight(msgtxt)) / 2;
        msgtxt.setTranslationX(touxiangview.getTranslationX() + touxiangview.getLayoutParams().width + mainActivity.textHeight / 2);
        msgtxt.setTranslationY(wenzi);
        setBackgroundColor(getResources().getColor(R.color.baise));
        if (style == 0) {
            TextView lijicaozuo = new TextView(mainActivity);
            mainActivity.createText_3(lijicaozuo, buttontxt, ConstraintLayout.LayoutParams.WRAP_CONTENT, mainActivity.textHeight, Gravity.CENTER, this, false, false);
            lijicaozuo.setTextColor(getResources().getColor(R.color.qianlan_overlay));
            // The button box is 1.8 × the measured text width and 1.6 × its height, right-aligned
            // with the same bordertop margin as the left side.
            lijicaozuo.setLayoutParams(new Constraints.LayoutParams((int) (mainActivity.getRealWidth(lijicaozuo) * 1.8), (int) (mainActivity.getRealHeight(lijicaozuo) * 1.6)));
            mainActivity.setBorderStroke(mainActivity.textHeight / 4, lijicaozuo, R.color.qianhuise_overlay, R.color.qianhuise_overlay, 0);
            lijicaozuo.setTranslationX(getLayoutParams().width - lijicaozuo.getLayoutParams().width - mainActivity.bordertop);
            lijicaozuo.setTranslationY((getLayoutParams().height - lijicaozuo.getLayoutParams().height) / 2);
        } else if (style == 1) {
            SY_coustombtn duoxuanBtn = new SY_coustombtn(mainActivity);
            duoxuanBtn.setBackgroundColor(getResources().getColor(R.color.baise));
            addView(duoxuanBtn, getLayoutParams().height, getLayoutParams().height);
            // Style 1 adds a row-height square cell to the left of the row's own left edge. It
            // shows only because clipping is off.
            duoxuanBtn.setTranslationX(-getLayoutParams().height);
            // Kept in a field so the caller can swap the selection image later.
            duoxuan = new ImageRequest(mainActivity);
            duoxuanBtn.addView(duoxuan, mainActivity.textHeight, mainActivity.textHeight);
            mainActivity.createImage(duoxuan, "img/danxuan0.png", false);
            duoxuan.setTranslationX((duoxuanBtn.getLayoutParams().height - mainActivity.textHeight) / 2);
            duoxuan.setTranslationY((duoxuanBtn.getLayoutParams().height - mainActivity.textHeight) / 2);
        }
    }

    public ImageRequest duoxuan;

    /**
     * 创建消息列表项：头像、标题、第二行文字和提示
     */
    public void createMsgInfo(String touxiang, String defaultImg, String titleText, String style, JSONObject msg) {
//        显示头像
        AbsoluteLayout touxiangview = new AbsoluteLayout(mainActivity);
        addView(touxiangview, (int) (mainActivity.textHeight * 2.1), (int) (mainActivity.textHeight * 2.1));
        try {
            if (msg.getString("type").equals("1")) {
                resetTouXiangView(new JSONObject(touxiang), touxiangview);
            } else {
                ImageRequest headerImg = new ImageRequest(mainActivity);
                touxiangview.addView(headerImg, touxiangview.getLayoutParams().width, touxiangview.getLayoutParams().height);
                if (!touxiang.equals("")) {
                    headerImg.readDH_Headerimg(touxiang);
                } else {
                    mainActivity.createImage(headerImg, defaultImg, false);
                }
            }
            mainActivity.setBorderStroke(mainActivity.textHeight / 4, touxiangview, R.color.qianhuise_overlay, R.color.qianhuise_overlay, 0);
            touxiangview.setTranslationX(mainActivity.bordertop);
            touxiangview.setTranslationY((getLayoutParams().height - touxiangview.getLayoutParams().height) / 2);
            int querentextwidth = getLayoutParams().width - (int) (touxiangview.getTranslationX()) * 2 - mainActivity.textHeight / 2;
            TextView msgtxt = new TextView(mainActivity);
            mainActivity.createText_3(msgtxt, titleText, querentextwidth, (int) ((float) mainActivity.normalfontsize * 1.1), 3, this, false, false);
            TextView timetxt = new TextView(mainActivity);
            mainActivity.createText_3(timetxt, style, querentextwidth, mainActivity.normalfontsize, 3, this, false, false);

            msgtxt.setTextColor(Color.BLACK);
            timetxt.setTextColor(getResources().getColor(R.color.shenhuise_overlay));
            // The title and second line are centred as one block. With height 100 and line heights
            // 30 and 20, the title starts at 25 and the second line at 55.
            float wenzi = (getLayoutParams().height - mainActivity.getRealHeight(msgtxt) - mainActivity.getRealHeight(timetxt)) / 2;
            msgtxt.setTranslationX(touxiangview.getTranslationX() + touxiangview.getLayoutParams().width + mainActivity.textHeight / 2);
            timetxt.setTranslationX(msgtxt.getTranslationX());
            msgtxt.setTranslationY(wenzi);
            timetxt.setTranslationY(wenzi + mainActivity.getRealHeight(msgtxt));
            // The badge exists only after createMsgInfo has run. hideTiShi and resetTiShiStr
            // depend on it.
            tishitxt = new TextView(mainActivity);
            mainActivity.createText_3(tishitxt, "", ConstraintLayout.LayoutParams.WRAP_CONTENT, mainActivity.textHeight, Gravity.CENTER, this, true, false);
            tishitxt.setVisibility(INVISIBLE);
            setBackgroundColor(getResources().getColor(R.color.baise));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void hideTiShi() {
        tishitxt.setVisibility(INVISIBLE);
    }

    public void resetTiShiStr(String str) {
        tishitxt.setText(str);
        // The badge is a textHeight square with half-size radius, so a circle. It is centred
        // vertically and right-aligned with a bordertop margin.
        tishitxt.setLayoutParams(new Constraints.LayoutParams(mainActivity.textHeight, mainActivity.textHeight));
        mainActivity.setBorderStroke(mainActivity.textHeight / 2, tishitxt, R.color.read, R.color.read, 0);
        tishitxt.setTranslationY((getLayoutParams().height - tishitxt.getLayoutParams().height) / 2);
        tishitxt.setTranslationX(getLayoutParams().width - tishitxt.getLayoutParams().width - mainActivity.bordertop);
        tishitxt.setTextColor(getResources().getColor(R.color.white_overlay));
        tishitxt.setVisibility(VISIBLE);
    }
}
