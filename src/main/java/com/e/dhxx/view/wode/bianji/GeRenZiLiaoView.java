/*
 * Edits the user's profile: an avatar, a WeChat-avatar button and four rows (nickname, gender, job
 * title, job start date), each opening a full-screen editor that slides over this view. Avatar
 * upload is a chain of calls: resetTouxiang stores the picked file in path and asks for an upload
 * token, and GetAccessKey_SecretKey rotates and re-encodes the file and calls upFiles. The Qiniu
 * completion then passes the stored key to settouxiang, and resettouxiang shows the new image.
 * resetZiLiao posts the rows' current values and stores useZuoyouClose, which WriteGeRenZiLiao
 * reads when the reply arrives to pick the closing animation.
 */
package com.e.dhxx.view.wode.bianji;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.donghua.SY_anminate;
import com.e.dhxx.http.RoundImageView;
import com.e.dhxx.http.SY_zhuyemessage;
import com.e.dhxx.scroll.SY_coustombtn;
import com.e.dhxx.view.UpView;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.yanzhenjie.album.Album;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class GeRenZiLiaoView extends AbsoluteLayout implements View.OnTouchListener{
    private MainActivity mainActivity;
    private UpView upView;
    private ScrollView syCoustomscroll;
    public RoundImageView roundImageView;
    private AbsoluteLayout linear;
    private SY_coustombtn nichen;
    private SY_coustombtn xingbie;
    private SY_coustombtn gongzuoshijian;
    private SY_coustombtn zhiwei;
    public GeRenZiLiaoView(MainActivity mainActivity) {
        super(mainActivity);
        this.mainActivity=mainActivity;
        setBackgroundColor(getResources().getColor(R.color.white_overlay));
        setOnTouchListener(this);
    }
    /**
     * The picked photo's file path, set by resetTouxiang and read when the token reply reaches
     * GetAccessKey_SecretKey.
     */
    private String path;
    /**
     * Set by resetZiLiao and read by WriteGeRenZiLiao: true closes with zuoyou_close, false with
     * zuoyou_close2.
     */
    private boolean useZuoyouClose;
    public void GetAccessKey_SecretKey(String response) throws Exception {
        JSONObject jsonObject=new JSONObject(response);
        // Any code other than "true" ends the avatar chain here: nothing is uploaded and no
        // message is shown.
        if (jsonObject.getString("code").equals("true")){
            JSONObject jsonObject1=new JSONObject(jsonObject.getString("message"));
            // message is itself a JSON string; its auth field is the upload token handed to
            // upFiles.
            String upToken=jsonObject1.getString("auth");

            Bitmap decodeFile = BitmapFactory.decodeFile(path);
            int degrees = mainActivity.readPictureDegree(path);
            // Rotated by the angle from readPictureDegree. The result is written as JPEG quality
            // 100 to a copy in the cache directory, so the rotated image is what gets uploaded and
            // the picked photo stays as it was.
            Bitmap bitmap = mainActivity.rotateBitmap(degrees, decodeFile);
            // This local path shadows the field, so from here path names the cache copy while the
            // field still names the picked file. Each upload overwrites the same cache file.
            String path = mainActivity.getCacheDir() + "/touxiang.jpg";
            FileOutputStream fos = new FileOutputStream(path);//输出流
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
            // Recycled only after compress has written the file, freeing the pixel memory before
            // the upload starts.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            upFiles(upToken, path);
        }
    }

    public void settouxiang(String key) {
        try {
            JSONObject parm = new JSONObject();
            parm.put("phone", mainActivity.userphone);
            parm.put("key", key);
            // The reply is routed to resettouxiang by the method name given here; key is the name
            // returned by the upload.
            SY_zhuyemessage RVOIHandler = new SY_zhuyemessage(mainActivity, mainActivity.dir + mainActivity.JLCY, parm, GeRenZiLiaoView.this, "resettouxiang", "post");
            Message msg = new Message();
            RVOIHandler.sendMessage(msg);
        } catch (Exception e) {

        }
    }


    public void resettouxiang(String str) throws Exception {
        JSONObject jsonObject=new JSONObject(str);
        if (jsonObject.getString("code").equals("true")){
            // On success message holds the new avatar reference, loaded straight into the round
            // image; failures show the server's message.
            roundImageView.readDH_Headerimg(jsonObject.getString("message"));
        }else {
            mainActivity.showError(jsonObject.getString("message"));
        }
    }

    private void upFiles(String upToken, String path) {
        try {
            // The upload goes to the single host from the server_host string resource, with HTTPS
            // turned off.
            Configuration config = new Configuration.Builder().zone(new FixedZone(new String[]{mainActivity.getString(R.string.server_host)})).useHttps(false).build();
            UploadManager uploadManager = new UploadManager(config);
            // A null key is passed, so the stored name is read back from the response's key field.
            // On failure info.error is shown and settouxiang is not called.
            uploadManager.put(path, null, upToken, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {

                    if (info.isOK()) {
                        try{
                            settouxiang(response.getString("key"));
                        }catch (Exception e){e.printStackTrace();}
                    } else {
                        mainActivity.showError(info.error);

                    }
                }
            }, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //拍照结束,查到路径
    public void resetTouxiang(String path) {


        try {
            // Stored before the request so that GetAccessKey_SecretKey, run later with the token
            // reply, can decode this file.
            this.path = path;
            JSONObject parm = new JSONObject();
            parm.put("phone", mainActivity.userphone);
            // Only the phone is sent; the reply is routed to GetAccessKey_SecretKey by the method
            // name given here.
            SY_zhuyemessage RVOIHandler = new SY_zhuyemessage(mainActivity, mainActivity.dir + mainActivity.JLCY, parm, GeRenZiLiaoView.this, "GetAccessKey_SecretKey", "post");
            Message msg = new Message();
            RVOIHandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void createComponent() {

        try {
            upView = new UpView(mainActivity);
            addView(upView, mainActivity.mainw, (int) (mainActivity.textHeight * 2.2));
            upView.createComponent("个人资料", this);
            // The shared header is recoloured: shenhuise_overlay for the title and icon,
            // white_overlay for the bar.
            upView.textView.setTextColor(getResources().getColor(R.color.shenhuise_overlay));
            upView.view1.setBackgroundColor(getResources().getColor(R.color.white_overlay));
            upView.imageView.setColorFilter(getResources().getColor(R.color.shenhuise_overlay));

            syCoustomscroll = new ScrollView(mainActivity);
            // The scroll area is inset by bordertop on both sides and fills the height under the
            // header, e.g. 1080 - 2*30 = 1020 wide.
            addView(syCoustomscroll, mainActivity.mainw - mainActivity.bordertop*2, mainActivity.mainh - upView.getLayoutParams().height);
            syCoustomscroll.setTranslationY(upView.getLayoutParams().height);
            syCoustomscroll.setTranslationX(mainActivity.bordertop);

            LinearLayout linearLayout=new LinearLayout(mainActivity);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            syCoustomscroll.addView(linearLayout,mainActivity.mainw,LayoutParams.WRAP_CONTENT);

            // All rows live in this absolute layout and are stacked by translationY, each below
            // the one before, so its height is set by hand at the end.
            linear = new AbsoluteLayout(mainActivity);
            linearLayout.addView(linear, syCoustomscroll.getLayoutParams().width, LayoutParams.WRAP_CONTENT);

            roundImageView = new RoundImageView(mainActivity, null, mainActivity.textHeight / 2);
            // The avatar is a square of three text heights, centred horizontally and one text
            // height from the top. E.g. width 1020 and textHeight 50 give 150 px at x = (1020 -
            // 150) / 2 = 435.
            linear.addView(roundImageView, mainActivity.textHeight * 3, mainActivity.textHeight * 3);
            roundImageView.setType(0);
            // With no stored avatar the bundled img/rentou.jpg is shown; otherwise the stored
            // reference is loaded.
            if (mainActivity.usertouxiang.equals("")){
                mainActivity.createImage(roundImageView, "img/rentou.jpg",false);
            }else {
                roundImageView.readDH_Headerimg(mainActivity.usertouxiang);
            }
            roundImageView.setTranslationX((syCoustomscroll.getLayoutParams().width - roundImageView.getLayoutParams().width) / 2);
            roundImageView.setTranslationY(mainActivity.textHeight);
            roundImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    // This view is recorded in mainActivity.paizhaoView before the Album picker
                    // opens with request code 101.
                    mainActivity.paizhaoView = GeRenZiLiaoView.this;
                    Album.startAlbum(mainActivity, 101, 1,
                            ContextCompat.getColor(mainActivity, R.color.colorPrimary),
                            ContextCompat.getColor(mainActivity, R.color.colorPrimaryDark));
                }
            });

            TextView button = new TextView(mainActivity);
            mainActivity.createText_3(button, "使用微信头像", LayoutParams.WRAP_CONTENT, mainActivity.normalfontsize,Gravity.CENTER,linear,false,false);
            mainActivity.setCornerRadius(mainActivity.textHeight / 4, button, getResources().getColor(R.color.xiangqing));
            // Sized to 1.5 times its measured text width and height, then centred and placed one
            // text height below the avatar.
            button.setLayoutParams(new LayoutParams((int) (mainActivity.getRealWidth(button) * 1.5), (int) (mainActivity.getRealHeight(button) * 1.5), 0, 0));
            button.setTranslationX((syCoustomscroll.getLayoutParams().width - button.getLayoutParams().width) / 2);
            button.setTranslationY(roundImageView.getTranslationY() + roundImageView.getLayoutParams().height + mainActivity.textHeight);
            button.setTextColor(getResources().getColor(R.color.white_overlay));
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    mainActivity.progressView.show("正在打开微信");
                    mainActivity.wxView=GeRenZiLiaoView.this;
                    // A WeChat OpenSDK SendAuth request with the snsapi_userinfo scope; this view
                    // is stored in mainActivity.wxView first and a progress message is shown.
                    final SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo_test";
                    mainActivity.api.sendReq(req);
                }
            });

            View shadview1 = new View(mainActivity);
            linear.addView(shadview1, mainActivity.mainw - mainActivity.textHeight * 2, 1);
            // The first separator is a 1 px line, mainw less two text heights wide. It is placed
            // one text height below the button's measured height, not its 1.5 times layout height.
            shadview1.setTranslationY(button.getTranslationY() + mainActivity.getRealHeight(button) + mainActivity.textHeight);
            shadview1.setBackgroundColor(getResources().getColor(R.color.qianhuise_overlay));


            nichen = new SY_coustombtn(mainActivity);
            // Each row is two text heights tall and starts directly under the separator above it;
            // the next separator goes at the row's bottom edge.
            linear.addView(nichen, linear.getLayoutParams().width, mainActivity.textHeight * 2);
            nichen.setTranslationY(shadview1.getTranslationY() + shadview1.getLayoutParams().height);
            nichen.createWodeLieBiao("昵称",mainActivity.username, R.color.heisecolor, R.color.heisecolor);
            nichen.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The editor gets the row itself so it can rebuild the row's text; it fills
                    // the whole frame and slides in with zuoyou_open.
                    NiChenSetView niChenSetView = new NiChenSetView(mainActivity);
                    mainActivity.frameLayout.addView(niChenSetView, mainActivity.mainw, mainActivity.mainh);
                    niChenSetView.createComponent(nichen);
                    new SY_anminate(mainActivity).zuoyou_open(niChenSetView, GeRenZiLiaoView.this, mainActivity.mainw, view);
                }
            });
            // Label flush left, right button flush right: x = row width - button width, e.g. 1020
            // - 60 = 960.
            nichen.LeftText.setTranslationX(0);
            nichen.rightBtn.setTranslationX(nichen.getLayoutParams().width - nichen.rightBtn.getLayoutParams().width);


            View shadview2 = new View(mainActivity);
            linear.addView(shadview2, mainActivity.mainw - mainActivity.textHeight * 2, 1);
            shadview2.setTranslationY(nichen.getTranslationY() + nichen.getLayoutParams().height);
            shadview2.setBackgroundColor(getResources().getColor(R.color.qianhuise_overlay));


            xingbie = new SY_coustombtn(mainActivity);
            linear.addView(xingbie, linear.getLayoutParams().width, mainActivity.textHeight * 2);
            // shadview1's height is used here; every separator is 1 px, so the row still starts
            // right under shadview2.
            xingbie.setTranslationY(shadview2.getTranslationY() + shadview1.getLayoutParams().height);
            String string = mainActivity.xingbie;
            // Only the exact stored value "woman" shows 女; any other value, including an empty
            // one, shows 男.
            if(string.equals("woman")){
                string = "女";
            } else {
                string = "男";
            }
            xingbie.createWodeLieBiao("性别",string, R.color.heisecolor, R.color.heisecolor);
            xingbie.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    XingBie xingBie = new XingBie(mainActivity);
                    mainActivity.frameLayout.addView(xingBie, mainActivity.mainw, mainActivity.mainh);
                    xingBie.createComponent(xingbie);
                    new SY_anminate(mainActivity).zuoyou_open(xingBie, GeRenZiLiaoView.this, mainActivity.mainw, view);
                }
            });
            xingbie.LeftText.setTranslationX(0);
            xingbie.rightBtn.setTranslationX(xingbie.getLayoutParams().width - xingbie.rightBtn.getLayoutParams().width);

            // The job rows show the last entry of mainActivity.job; jobtime (ms) as yyyy-MM-dd.
            String jobname = "", jobtime = "";
            if (!mainActivity.job.equals("")) {
                // The array needs at least one element. An empty job string leaves both the title
                // and the date blank.
                JSONArray jobs = new JSONArray(mainActivity.job);
                JSONObject job = new JSONObject(jobs.getString(jobs.length() - 1));
                jobname = job.optString("jobname");
                // An empty or missing jobtime leaves the date row blank; otherwise the millisecond
                // string is formatted in the device's default time zone.
                if (!job.optString("jobtime").equals("")) {
                    jobtime = new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(job.getString("jobtime"))));
                }
            }

            View shadview3 = new View(mainActivity);
            linear.addView(shadview3, mainActivity.mainw - mainActivity.textHeight * 2, 1);
            shadview3.setTranslationY(xingbie.getTranslationY() + xingbie.getLayoutParams().height);
            shadview3.setBackgroundColor(getResources().getColor(R.color.qianhuise_overlay));

            zhiwei = new SY_coustombtn(mainActivity);
            linear.addView(zhiwei, linear.getLayoutParams().width, mainActivity.textHeight * 2);
            zhiwei.setTranslationY(shadview3.getTranslationY() + shadview3.getLayoutParams().height);
            zhiwei.createWodeLieBiao("职位", jobname, R.color.heisecolor, R.color.heisecolor);
            zhiwei.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ZhiWeiView zhiWeiView = new ZhiWeiView(mainActivity);
                    mainActivity.frameLayout.addView(zhiWeiView, mainActivity.mainw, mainActivity.mainh);
                    zhiWeiView.createComponent(zhiwei);
                    new SY_anminate(mainActivity).zuoyou_open(zhiWeiView, GeRenZiLiaoView.this, mainActivity.mainw, view);
                }
            });
            zhiwei.LeftText.setTranslationX(0);
            zhiwei.rightBtn.setTranslationX(zhiwei.getLayoutParams().width - zhiwei.rightBtn.getLayoutParams().width);

            View shadview4 = new View(mainActivity);
            linear.addView(shadview4, mainActivity.mainw - mainActivity.textHeight * 2, 1);
            shadview4.setTranslationY(zhiwei.getTranslationY() + zhiwei.getLayoutParams().height);
            shadview4.setBackgroundColor(getResources().getColor(R.color.qianhuise_overlay));

            gongzuoshijian = new SY_coustombtn(mainActivity);
            linear.addView(gongzuoshijian, linear.getLayoutParams().width, mainActivity.textHeight * 2);
            gongzuoshijian.setTranslationY(shadview4.getTranslationY() + shadview4.getLayoutParams().height);
            gongzuoshijian.createWodeLieBiao("开始工作时间", jobtime, R.color.heisecolor, R.color.heisecolor);
            gongzuoshijian.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    StardyTimeView stardyTimeView = new StardyTimeView(mainActivity);
                    mainActivity.frameLayout.addView(stardyTimeView, mainActivity.mainw, mainActivity.mainh);
                    stardyTimeView.createComponent(gongzuoshijian);
                    new SY_anminate(mainActivity).zuoyou_open(stardyTimeView, GeRenZiLiaoView.this, mainActivity.mainw, view);
                }
            });
            gongzuoshijian.LeftText.setTranslationX(0);
            gongzuoshijian.rightBtn.setTranslationX(gongzuoshijian.getLayoutParams().width - gongzuoshijian.rightBtn.getLayoutParams().width);

            // The container's height is the last row's bottom plus one text height so the scroll
            // view can reach it, e.g. 600 + 100 + 50 = 750.
            linear.setLayoutParams(new LinearLayout.LayoutParams(linear.getLayoutParams().width, gongzuoshijian.getLayoutParams().height + (int) gongzuoshijian.getTranslationY() + mainActivity.textHeight));

        } catch (Exception e) {
            // An exception at any step stops the build, leaving only the rows made so far.
            e.printStackTrace();
        }
    }



    public void WriteGeRenZiLiao(String str)throws Exception{
        JSONObject jsonObject=new JSONObject(str);
        if (jsonObject.getString("code").equals("true")){
            // On success the profile view reloads through readSql; on failure the message is
            // shown. Either way this view then closes.
            mainActivity.wodeView.readSql();
        }else {
            mainActivity.showError(jsonObject.getString("message"));
        }

        if (useZuoyouClose){
            new SY_anminate(mainActivity).zuoyou_close(GeRenZiLiaoView.this, true);
        }else {
            new SY_anminate(mainActivity).zuoyou_close2(GeRenZiLiaoView.this, true);
        }
    }

    /**
     * Sends the current text of the nickname row, the gender row as "man" or "woman", and the job
     * title and start date rows as a one-entry job list to JLCYDATA, not JLCY.
     */
    public void resetZiLiao(boolean useZuoyouClose) {
        try {
            // Kept for WriteGeRenZiLiao, which runs when the reply arrives.
            this.useZuoyouClose=useZuoyouClose;



            //昵称
            JSONObject jsonObject1=new JSONObject();
            jsonObject1.put("phone", mainActivity.userphone);
            jsonObject1.put("name",nichen.userinfo);
            // Only the exact text 女 is sent as woman; any other gender text, including empty, is
            // sent as man.
            jsonObject1.put("xingbie",xingbie.userinfo.equals("女")?"woman":"man");



            //工作
            JSONObject jsonObject2=new JSONObject();
            jsonObject2.put("jobname",zhiwei.userinfo);
            // A non-empty date is parsed with the same yyyy-MM-dd pattern back to milliseconds at
            // local midnight, matching the format used when the rows are built. Text that fails to
            // parse throws, so nothing is sent and the view stays open.
            jsonObject2.put("jobtime",gongzuoshijian.userinfo.equals("")?"":new SimpleDateFormat("yyyy-MM-dd").parse(gongzuoshijian.userinfo).getTime()+"");
            // The job list goes out as a JSON string inside the request, holding exactly one
            // entry.
            jsonObject1.put("job",new JSONArray().put(jsonObject2).toString());

            SY_zhuyemessage RVOIHandler = new SY_zhuyemessage(mainActivity, mainActivity.dir + mainActivity.JLCYDATA, jsonObject1, GeRenZiLiaoView.this, "WriteGeRenZiLiao", "post");
            Message msg = new Message();
            RVOIHandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch on this full-screen view, so it doesn't pass through
        // to the screen underneath.
        return true;
    }


}
