/*
 * Full-screen overlay for writing a comment or reply with an optional 1–5 star rating and either
 * up to nine images or one video, shown on top of one of several parent views. createComponent
 * builds the header, text box, rating stars, attachment grid and a bottom action sheet, then
 * restores any saved draft from the local SqlFaBiao table. Publishing a text-only post goes
 * straight to fabiao; with attachments it first asks the server for an upload token, then
 * GetAccessKey_SecretKey and upFiles upload each tile one after another before fabiao sends the
 * post. The fields mustImg, mustVidio, tag, shenyunum and addImgViews are shared by the grid, the
 * picker entry points and the publish path. checkData decides whether closing the overlay should
 * offer to save a draft.
 */
package com.e.dhxx.view.shouye.jiaoliuquan;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.e.dhxx.ELCImagePickerDemoViewController;
import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.donghua.SY_anminate;
import com.e.dhxx.http.DH_picradius;
import com.e.dhxx.http.SY_zhuyemessage;
import com.e.dhxx.scroll.SY_coustombtn;
import com.e.dhxx.sql.SqlFaBiao;
import com.e.dhxx.view.UpView;
import com.e.dhxx.view.gongju.chaxun.ChaXunSubView;
import com.e.dhxx.view.gongju.jisuan.JiSuanSubView;
import com.e.dhxx.view.gongju.tupian.TuPianSubSubView;
import com.e.dhxx.view.kechen.ShiPinGuanKanView;
import com.e.dhxx.view.shouye.zhishiku.ZhiShiKuSubView;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.yanzhenjie.album.Album;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The view is both the touch listener for its own background and the click listener for the three
 * rows of the bottom action sheet, which it tells apart by their tags.
 */
public class PingLunView extends AbsoluteLayout implements View.OnTouchListener,View.OnClickListener
{
    /**
     * Host activity; it supplies sizes (mainw, mainh, textHeight), helpers that build widgets, the
     * user's phone number and the URL parts used for requests.
     */
    private MainActivity mainActivity;
    /**
     * Parent the overlay was opened from; its concrete type selects the rating label text, the
     * request fields and where the response goes.
     */
    private ViewGroup supview;

    private UpView upView;
    private EditText bianJiEdit;
    private View bkView;
    private LinearLayout operatorView;
    private TextView fabiao;
    /**
     * Side length of a full image tile, set in createBianji so three tiles and four gaps of
     * textHeight fill the screen width.
     */
    private int cw;
    /**
     * Initial add button at slot 0; after attachments are added it is kept as the size and
     * vertical anchor for every grid tile, and in video mode it shows the cover frame.
     */
    private SY_coustombtn addImgView;


    /**
     * JSON strings of the tile descriptions that went through upFiles, sent as the fujian field by
     * fabiao.
     */
    private JSONArray uparr=new JSONArray();
    /**
     * Every grid tile, including plus buttons; tiles with an empty content description are buttons
     * rather than images.
     */
    private ArrayList<SY_coustombtn> addImgViews=new ArrayList<>();
    /**
     * How many more images may be picked, 9 minus the slot that was tapped, passed to the album as
     * its limit.
     */
    private int shenyunum=9;
    /**
     * Attachment mode flags: mustImg is set by addImgs and mustVidio by addVidios, and either one
     * allows an empty text body and sends publish through the upload path.
     */
    private boolean mustImg=false,mustVidio=false;
    private List<String> movieArr=new ArrayList<String>();;
    /**
     * pingfen is the star rating 1–5, or 0 while no star was tapped; tag is the grid slot where
     * the next picked images start.
     */
    private int pingfen=0,tag=0;
    /**
     * Must be filled by the caller before publishing; fabiao adds its fields to this object and
     * sends it as the request body.
     */
    public JSONObject kecheninfo;

    /**
     * Request code used by onClick and verifyStoragePermissions when asking for the camera and
     * audio permissions.
     */
    private static int REQUEST_PERMISSION_CODE=1;//请求权限的requestCode
    /**
     * Despite its name this array holds the camera and audio permissions, and it is requested as a
     * whole whenever either one is missing.
     */
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.CAMERA",
            "android.permission.RECORD_AUDIO"};

    /**
     * Also 1, so a result for this code cannot be told apart from REQUEST_PERMISSION_CODE.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE1 = {
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Used both as the permission request code in verifyStoragePermissions1 and as the activity
     * request code for the capture intents.
     */
    private static final int CAMERA_REQUEST_CODE=2;

    public PingLunView(MainActivity mainActivity)
    {
        super(mainActivity);
        this.mainActivity=mainActivity;
        // The overlay consumes every touch through onTouch, so taps on its empty areas do not
        // reach the views underneath.
        this.setOnTouchListener(this);
        this.setBackgroundColor(this.getResources().getColor(R.color.white_overlay));
    }

    /**
     * Must run after construction and before the overlay is used, because it stores supview first
     * and createBianji reads supview for the rating label.
     */
    public void createComponent(ViewGroup supview)
    {
        this.supview=supview;
        upView=new UpView(mainActivity);
        // Header bar height is 2.2 text heights; the publish button and the text box are placed
        // relative to it.
        this.addView(upView,mainActivity.mainw,(int)(mainActivity.textHeight*2.2));
        upView.createComponent("发表评论",this);


        fabiao=new TextView(mainActivity);
        mainActivity.createText_3(fabiao,"发表",-2,mainActivity.normalfontsize, Gravity.CENTER,this,false,false);
        fabiao.setLayoutParams(new AbsoluteLayout.LayoutParams((int)(mainActivity.textHeight*2.5), (int)(mainActivity.textHeight*1.3),0,0));
        // Centers the publish button vertically in the header and places it one textHeight from
        // the right edge.
        fabiao.setTranslationY((upView.getLayoutParams().height-fabiao.getLayoutParams().height)/2);
        fabiao.setTranslationX(mainActivity.mainw-fabiao.getLayoutParams().width-mainActivity.textHeight);
        fabiao.setTextColor(this.getResources().getColor(R.color.white_overlay));

        // Order matters: createBianji creates addImgView and cw, which the draft restore below
        // needs, and createOperator creates the sheet that the mask's click handler animates.
        createBianji();
        createOperator();

        // Restores an unsent draft: the text goes back into the box, and fujian holds a JSON array
        // string of file paths read as images or a video depending on type.
        try
        {
            SqlFaBiao sqlFaBiao=new SqlFaBiao(mainActivity);
            sqlFaBiao.CreateFaBiaoTable();
            JSONObject sqlretObj=sqlFaBiao.SelectFabiaoTable();
            sqlFaBiao.closeDB();
            if (sqlretObj.getString("code").equals("true"))
            {
                JSONObject message=sqlretObj.getJSONObject("message");
                bianJiEdit.setText(message.getString("neirong"));
                // Any parse or database failure is caught below and only printed, leaving the
                // overlay empty.
                JSONArray array=new JSONArray(message.getString("fujian"));
                if (message.getString("type").equals("img"))
                {
                    if (array.length()>0)
                    {
                        List<String>arr=new ArrayList<String>();
                        for (int i=0;i<array.length();i++)
                        {
                            arr.add(array.getString(i));
                        }
                        // With the slot tag still 0, the restored images fill the grid from the
                        // first slot.
                        addImgs(arr);
                    }
                }
                else if (message.getString("type").equals("movie"))
                {
                    if (array.length()>0)
                    {
                        // Only the first saved path is used because video mode holds a single
                        // file.
                        addVidios(array.getString(0));
                    }
                }
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        fabiao.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {
                //1隐藏键盘
                mainActivity.hiddenBordkey();
                //2检测内容，没有内容提示
                if (!mustVidio&&!mustImg&&bianJiEdit.getText().toString().trim().equals(""))
                {
                    // Puts a prompt in the empty text box instead of sending when there is no text
                    // and no attachment.
                    bianJiEdit.setHint("不想说点什么......");
                    return;
                }
                //3禁用按钮
                fabiao.setEnabled(false);
                // The button stays disabled; only the failure branch of GetAccessKey_SecretKey
                // turns it back on.
                fabiao.setTextColor(getResources().getColor(R.color.qianhuise_overlay));



                try
                {
                    //4发表
                    if (!mustVidio&&!mustImg)
                    {
                        // Without attachments nothing needs uploading, so the post is sent at
                        // once.
                        fabiao();
                    }
                    else
                    {
                        //上传图片
                        JSONObject obj=new JSONObject();
                        // The upload token request carries only the user's phone number.
                        obj.put("phone",mainActivity.userphone);
                        // The request is built with this view and the method name
                        // GetAccessKey_SecretKey, which holds the handling for the token response.
                        SY_zhuyemessage sy_zhuyemessage=new SY_zhuyemessage(mainActivity, mainActivity.dir+mainActivity.JLCY,obj,PingLunView.this,"GetAccessKey_SecretKey","post");
                        Message msg=new Message();
                        sy_zhuyemessage.sendMessage(msg);
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }




            }
        });
    }


    /**
     * Returns false when there is no text and no attachment, so there is nothing to save;
     * otherwise it shows a save-draft dialog and returns true, and the dialog closes the overlay
     * itself.
     */
    public boolean checkData()
    {
        // Text is trimmed, so a body of only spaces counts as empty.
        if (!mustImg&&!mustVidio&&bianJiEdit.getText().toString().trim().equals(""))
        {
            return false;
        }
        else
        {
            //删除以前的内容，重新写入
            AlertDialog.Builder builder=new AlertDialog.Builder(mainActivity);
            // The positive button, labelled cancel, deletes any saved draft and closes the overlay
            // without saving.
            builder.setPositiveButton("取消", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    //清空数据库
                    SqlFaBiao sqlFaBiao=new SqlFaBiao(mainActivity);
                    sqlFaBiao.CreateFaBiaoTable();
                    sqlFaBiao.DeleteFabiaoTable();
                    sqlFaBiao.closeDB();
                    SY_anminate sy_anminate=new SY_anminate(mainActivity);
                    mainActivity.panearr.remove(PingLunView.this);
                    sy_anminate.zuoyou_close(PingLunView.this,false);
                }
            }).setNegativeButton("确定", new DialogInterface.OnClickListener()
            {
                // The negative button, labelled confirm, replaces the saved draft with the current
                // content and then closes the overlay.
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    //清空数据库
                    SqlFaBiao sqlFaBiao=new SqlFaBiao(mainActivity);
                    sqlFaBiao.CreateFaBiaoTable();
                    sqlFaBiao.DeleteFabiaoTable();
                    sqlFaBiao.closeDB();

                    // fujianarr collects file paths only; tile JSON such as tag or size is not
                    // stored in the draft.
                    JSONArray fujianarr=new JSONArray();
                    JSONObject infoobj=new JSONObject();


                    try
                    {
                        // Plus buttons have an empty description and are skipped, so only real
                        // image tiles give paths.
                        if (mustImg)
                        {
                            infoobj.put("type","img");
                            // Paths come from every image tile that still holds a description.
                            for (int i=0;i<addImgViews.size();i++)
                            {
                                String desc=addImgViews.get(i).getContentDescription().toString();
                                if (!desc.equals(""))
                                {
                                    fujianarr.put(new JSONObject(desc).getString("path"));
                                }
                            }
                        }else if (mustVidio)
                        {
                            infoobj.put("type","movie");
                            // In video mode addImgView's description holds the JSON written by
                            // addVidios, so its path field is the video file.
                            JSONObject videoObj=new JSONObject(addImgView.getContentDescription().toString());
                            fujianarr.put(videoObj.getString("path"));
                        }
                        else
                        {
                            infoobj.put("type","content");
                        }

                        // The draft keeps the trimmed text, whereas fabiao sends the text
                        // untrimmed.
                        infoobj.put("neirong",bianJiEdit.getText().toString().trim());
                        infoobj.put("fujian",fujianarr.toString());

                        //写入数据库
                        sqlFaBiao.CreateFaBiaoTable();
                        // The overlay is closed only after this insert succeeds; a thrown
                        // exception leaves it open.
                        sqlFaBiao.InserFabiaoTable(infoobj);
                        sqlFaBiao.closeDB();



                        SY_anminate sy_anminate=new SY_anminate(mainActivity);
                        mainActivity.panearr.remove(PingLunView.this);
                        sy_anminate.zuoyou_close(PingLunView.this,false);

                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
            }).setIcon(android.R.drawable.ic_dialog_alert).setTitle("提示").setMessage("要保存未发送的内容么？").create().show();
            // True tells the caller the dialog now owns closing the overlay.
            return true;
        }
    }


    /**
     * Clears the saved draft, closes the overlay and posts kecheninfo to the server, with the
     * fields and the response target chosen by the parent type; if supview matches none of the six
     * types nothing is sent.
     */
    private void fabiao()
    {
        try
        {
            //清空数据库
            SqlFaBiao sqlFaBiao=new SqlFaBiao(mainActivity);
            // The draft is deleted before sending, so a failed request does not bring the text
            // back next time.
            sqlFaBiao.CreateFaBiaoTable();
            sqlFaBiao.DeleteFabiaoTable();
            sqlFaBiao.closeDB();


            // The overlay is closed and dropped from panearr before the request is built; the
            // field values are read from bianJiEdit, which is still held by this object.
            SY_anminate sy_anminate=new SY_anminate(mainActivity);
            sy_anminate.zuoyou_close(PingLunView.this,true);
            mainActivity.panearr.remove(PingLunView.this);

            // Video page: the response goes to mainActivity.shiPinGuanKanView rather than to
            // supview.
            if (supview instanceof ShiPinGuanKanView)
            {
                kecheninfo.put("shoucangtype","shipin");
                kecheninfo.put("neirong",bianJiEdit.getText().toString());
                kecheninfo.put("fujian",uparr.toString());
                kecheninfo.put("phone",mainActivity.userphone);
                kecheninfo.put("pingfen",""+pingfen);

                SY_zhuyemessage sy_zhuyemessage=new SY_zhuyemessage(mainActivity, mainActivity.dir+mainActivity.JLCYDATA,kecheninfo,mainActivity.shiPinGuanKanView,"WriteLiuYan","post");
                Message msg=new Message();
                sy_zhuyemessage.sendMessage(msg);
            }
            else if (supview instanceof AllHuiFuView)
            {
                // Reply to a comment: the phone already in kecheninfo, the comment's author,
                // becomes tophone, and the current user is sent as fromphone.
                kecheninfo.put("shoucangtype","");
                kecheninfo.put("neirong",bianJiEdit.getText().toString());
                kecheninfo.put("fujian",uparr.toString());
                kecheninfo.put("fromphone",mainActivity.userphone);
                kecheninfo.put("tophone",kecheninfo.getString("phone"));
                kecheninfo.put("pingfen",""+pingfen);

                // Replies use the WriteHuiFu action and report to mainActivity.allHuiFuView; the
                // other parents use WriteLiuYan.
                SY_zhuyemessage sy_zhuyemessage=new SY_zhuyemessage(mainActivity, mainActivity.dir+mainActivity.JLCYDATA,kecheninfo,mainActivity.allHuiFuView,"WriteHuiFu","post");
                Message msg=new Message();
                sy_zhuyemessage.sendMessage(msg);
            }
            else if (supview instanceof ZhiShiKuSubView)
            {
                kecheninfo.put("shoucangtype","zhishiku");
                kecheninfo.put("neirong",bianJiEdit.getText().toString());
                kecheninfo.put("fujian",uparr.toString());
                kecheninfo.put("phone",mainActivity.userphone);
                kecheninfo.put("pingfen",""+pingfen);

                // For this type and the three after it the response goes back to supview, and only
                // shoucangtype differs.
                SY_zhuyemessage sy_zhuyemessage=new SY_zhuyemessage(mainActivity, mainActivity.dir+mainActivity.JLCYDATA,kecheninfo,supview,"WriteLiuYan","post");
                Message msg=new Message();
                sy_zhuyemessage.sendMessage(msg);
            }
            else if (supview instanceof TuPianSubSubView)
            {
                kecheninfo.put("shoucangtype","tupian");
                kecheninfo.put("neirong",bianJiEdit.getText().toString());
                kecheninfo.put("fujian",uparr.toString());
                kecheninfo.put("phone",mainActivity.userphone);
                kecheninfo.put("pingfen",""+pingfen);

                SY_zhuyemessage sy_zhuyemessage=new SY_zhuyemessage(mainActivity, mainActivity.dir+mainActivity.JLCYDATA,kecheninfo,supview,"WriteLiuYan","post");
                Message msg=new Message();
                sy_zhuyemessage.sendMessage(msg);
            }
            else if (supview instanceof JiSuanSubView)
            {
                kecheninfo.put("shoucangtype","jisuan");
                kecheninfo.put("neirong",bianJiEdit.getText().toString());
                kecheninfo.put("fujian",uparr.toString());
                kecheninfo.put("phone",mainActivity.userphone);
                kecheninfo.put("pingfen",""+pingfen);

                SY_zhuyemessage sy_zhuyemessage=new SY_zhuyemessage(mainActivity, mainActivity.dir+mainActivity.JLCYDATA,kecheninfo,supview,"WriteLiuYan","post");
                Message msg=new Message();
                sy_zhuyemessage.sendMessage(msg);
            }
            else if (supview instanceof ChaXunSubView)
            {
                kecheninfo.put("shoucangtype","chaxun");
                kecheninfo.put("neirong",bianJiEdit.getText().toString());
                kecheninfo.put("fujian",uparr.toString());
                kecheninfo.put("phone",mainActivity.userphone);
                kecheninfo.put("pingfen",""+pingfen);

                SY_zhuyemessage sy_zhuyemessage=new SY_zhuyemessage(mainActivity, mainActivity.dir+mainActivity.JLCYDATA,kecheninfo,supview,"WriteLiuYan","post");
                Message msg=new Message();
                sy_zhuyemessage.sendMessage(msg);
            }

        }catch (Exception e)
        {
            e.printStackTrace();
        }


    }




    /**
     * Uploads imgarr[start], then on completion calls itself with start+1, so files go up one at a
     * time in list order; after the last one it clears the list and calls fabiao. Example: three
     * tiles run upFiles(0), (1), (2), then fabiao.
     */
    private void upFiles(final int start, final ArrayList<SY_coustombtn> imgarr, String auth)
    {

        try
        {
            // The tile's content description is the JSON written by addImgs, whose path field
            // names the local file.
            final SY_coustombtn syCoustombtn=imgarr.get(start);
            final JSONObject jsonObject=new JSONObject(syCoustombtn.getContentDescription().toString());
            // The upload client is built for every file, pointed at the fixed host from the
            // server_host string resource with HTTPS off.
            Configuration config = new Configuration.Builder().zone(new FixedZone(new String[]{mainActivity.getString(R.string.server_host)})).useHttps(false).build();
            UploadManager uploadManager  = new UploadManager(config);
            // A null key is passed, and the key returned in the response is what this code saves
            // as the file's url.
            uploadManager.put(jsonObject.getString("path"), null, auth, new UpCompletionHandler() {
                @Override
                public void complete(String ky, ResponseInfo rinfo, JSONObject response)
                {
                    // On success a check mark is laid over the tile at the same size and position
                    // as the progress ring.
                    if (rinfo.isOK())
                    {
                        ImageView imgv=new ImageView(mainActivity);
                        mainActivity.createImage(imgv,"img/chooserok.png",false);
                        // The overlay uses the progress ring's size and offsets, so the ring must
                        // already exist, as GetAccessKey_SecretKey adds it before upload starts.
                        syCoustombtn.addView(imgv,syCoustombtn.dhPicradius.getLayoutParams().width,syCoustombtn.dhPicradius.getLayoutParams().height);
                        imgv.setTranslationX(syCoustombtn.dhPicradius.getTranslationX());
                        imgv.setTranslationY(syCoustombtn.dhPicradius.getTranslationY());

                        try
                        {
                            //保存图片地址到控件中
                            jsonObject.put("url",response.optString("key"));
                            // The tile's description now also carries url, and the JSON added to
                            // uparr below includes it.
                            syCoustombtn.setContentDescription(jsonObject.toString());
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        mainActivity.showError(rinfo.error);
                    }
                    // The JSON is added to uparr whether the upload succeeded or failed; on
                    // failure it lacks the url field.
                    uparr.put(jsonObject.toString());
                    // An upload error does not stop the chain, so the post is still sent once
                    // every file has been tried.
                    if (start<imgarr.size()-1)
                    {
                        upFiles(start+1,imgarr,auth);
                    }
                    else
                    {
                        // Clearing the list leaves the tiles on screen; only the list is emptied.
                        imgarr.clear();
                        fabiao();
                    }
                }
            }, new UploadOptions(null, null, false,
                    new UpProgressHandler() {
                        // The upload library reports percent as a fraction, and it is stored on
                        // the tile's ring, which is then redrawn.
                        public void progress(String key, double percent)
                        {
                            syCoustombtn.dhPicradius.progress=(float) percent;
                            syCoustombtn.dhPicradius.invalidate();
                        }
                    }, null));
        }catch (Exception e)
        {
            e.printStackTrace();
        }


    }
    //处理自定义回调
    public void GetAccessKey_SecretKey(String response)throws Exception
    {
        // Handles the upload token reply: on success it disables all tiles, puts a progress ring
        // on each image tile, sorts them by slot and starts upFiles; on failure it shows the
        // server message and turns the publish button back on.
        JSONObject obj=new JSONObject(response);
        if (obj.getString("code").equals("true"))
        {
            JSONObject msgobj=new JSONObject(obj.getString("message"));
            final String auth=msgobj.getString("auth");
            ArrayList<SY_coustombtn> imgarr=new ArrayList<>();
            for (int i=0;i<addImgViews.size();i++)
            {
                SY_coustombtn syCoustombtn=addImgViews.get(i);
                // Every tile, plus buttons too, stops responding to taps while uploading.
                syCoustombtn.setEnabled(false);

                // Only tiles with a description are image tiles; plus buttons are not uploaded.
                if (!syCoustombtn.getContentDescription().toString().equals(""))
                {
                    imgarr.add(syCoustombtn);
                    // The ring is two text heights square and centered in the tile; it starts at
                    // zero progress.
                    syCoustombtn.dhPicradius=new DH_picradius(mainActivity,mainActivity.getResources().getColor(R.color.qianhuise_overlay));
                    syCoustombtn.addView(syCoustombtn.dhPicradius,mainActivity.textHeight*2,mainActivity.textHeight*2);
                    syCoustombtn.dhPicradius.setTranslationY((syCoustombtn.getLayoutParams().height-syCoustombtn.dhPicradius.getLayoutParams().height)/2);
                    syCoustombtn.dhPicradius.setTranslationX((syCoustombtn.getLayoutParams().width-syCoustombtn.dhPicradius.getLayoutParams().width)/2);

                    syCoustombtn.dhPicradius.progress=0;
                    syCoustombtn.dhPicradius.invalidate();
                }
            }
            //重新排序
            Collections.sort(imgarr, new Comparator<SY_coustombtn>() {
                @Override
                public int compare(SY_coustombtn o1, SY_coustombtn o2)
                {
                    int ret=0;
                    try
                    {
                        JSONObject obj1=new JSONObject(o1.getContentDescription().toString());
                        JSONObject obj2=new JSONObject(o2.getContentDescription().toString());
                        // Sorting by the numeric tag makes uploads follow grid order, so uparr
                        // lists files by slot; a tile whose JSON fails to parse compares as equal.
                        ret=Integer.compare(Integer.parseInt(obj1.getString("tag")),Integer.parseInt(obj2.getString("tag")));
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    return ret;
                }
            });

            // addImgViews is emptied once the upload list has been built, leaving the tiles
            // referenced only by imgarr and the layout.
            addImgViews.clear();
            // Possible in video mode, because the video description sits on addImgView, which the
            // list above treats like any other tile; with no tiles the post is sent at once.
            if (imgarr.isEmpty())
            {
                fabiao();
            }
            else
            {
                upFiles(0,imgarr,auth);
            }
        }
        else
        {
            // The failure branch re-enables the publish button so the user can retry.
            mainActivity.showError(obj.getString("message"));
            fabiao.setEnabled(true);
            fabiao.setTextColor(getResources().getColor(R.color.white_overlay));
        }
    }

    /**
     * Shows one video: grabs a frame, reads the cover back from mainActivity.photoPath, sizes
     * addImgView to the cover's aspect ratio, stores the video JSON as its description and adds a
     * centered play icon that opens the file.
     */
    public void addVidios(String path)
    {
        // The flag is set before any step that can fail, so publish takes the upload path even if
        // building the cover throws.
        mustVidio=true;
        try
        {
            //生成封面
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            // The retriever is released in the finally block even if reading the frame fails.
            Bitmap bitmap;
            try
            {
                mmr.setDataSource(path);
                bitmap = mmr.getFrameAtTime();
            }
            finally
            {
                mmr.release();
            }
            // The cover used below is decoded from mainActivity.photoPath just after this call,
            // not from the frame bitmap.
            mainActivity.yasuo(bitmap,"");

            JSONObject obj=new JSONObject();
            obj.put("path",path);
            obj.put("movieimg",mainActivity.photoPath);
            obj.put("length","");
            obj.put("tag","0");
            obj.put("type","video");
            // Width and height are stored as strings, as in the image tiles.
            Bitmap bmp=BitmapFactory.decodeFile(mainActivity.photoPath);

            obj.put("width",""+bmp.getWidth());
            obj.put("height",""+bmp.getHeight());


            // Portrait covers get a fixed width of ten text heights; landscape or square covers
            // span the screen less a textHeight margin on each side.
            if (bmp.getHeight()>bmp.getWidth())
            {
                float bilv=1f*bmp.getHeight()/bmp.getWidth();
                // Example: a 720×1280 cover with textHeight 40 gives ratio 1.78, width 400 and
                // height 711.
                int cw=mainActivity.textHeight*10;
                addImgView.setLayoutParams(new AbsoluteLayout.LayoutParams(cw,(int)(cw*bilv),0,0));
                mainActivity.createImageByBitmap(bmp,addImgView);
            }
            else
            {
                float bilv=1f*bmp.getHeight()/bmp.getWidth();
                // Example: a 1920×1080 cover with mainw 1080 and textHeight 40 gives width 1000
                // and height 562.
                int cw=mainActivity.mainw-mainActivity.textHeight*2;
                addImgView.setLayoutParams(new AbsoluteLayout.LayoutParams(cw,(int)(cw*bilv),0,0));
                mainActivity.createImageByBitmap(bmp,addImgView);
            }
            // checkData and the publish path read the video path from this description.
            addImgView.setContentDescription(obj.toString());
            ImageView imgv=new ImageView(mainActivity);
            // The play icon is three text heights square and centered over the cover.
            addImgView.addView(imgv,mainActivity.textHeight*3,mainActivity.textHeight*3);
            imgv.setTranslationX((addImgView.getLayoutParams().width-imgv.getLayoutParams().width)/2);
            imgv.setTranslationY((addImgView.getLayoutParams().height-imgv.getLayoutParams().height)/2);
            mainActivity.createImage(imgv,"img/bofang-2.png",false);

            imgv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // Hands the local file to any installed video player; if none can start, the
                    // exception is only printed.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri = Uri.fromFile(new File(path));
                    intent.setDataAndType(uri, "video/*");
                    try
                    {
                        mainActivity.startActivity(intent);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });


        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Adds picked images to the grid starting at slot this.tag, compresses each file in place,
     * lays tiles in three columns and appends a plus button when fewer than nine slots are used.
     */
    public void addImgs(List<String> movieArr)
    {
        // Keeps the list it was given; the parameter name shadows the field inside this method.
        this.movieArr=movieArr;
       try
       {
           mustImg=true;
           // From here addImgView is a full cw square and serves as the tile size and row-0
           // anchor, even after it is removed from the layout below.
           addImgView.setLayoutParams(new AbsoluteLayout.LayoutParams(cw,cw,0,0));
           //把后面的加号删除
           for (int i=0;i<addImgViews.size();i++)
           {
                SY_coustombtn vv=addImgViews.get(i);
                int tag=Integer.parseInt(vv.getTag().toString());
                // Clears and removes every tile whose slot falls in the range the new images will
                // fill. Example: tag 0 with three images removes slots 0 to 2, including the
                // initial add button at slot 0.
                if (tag>=this.tag&&tag<this.tag+movieArr.size())
                {
                    vv.setContentDescription("");
                    this.removeViewInLayout(vv);
                }
           }

            //添加图片
           int tag=this.tag;
           // xs and ys are the grid column and row of slot this.tag, worked out by the loop below.
           int xs=0,ys=0;
           //遍历已有的图片，添加到合适的位置
           for (int i=1;i<=this.tag;i++)
           {
                // Counts slots up to this.tag and wraps every third. Example: tag 4 gives xs 1, 2,
                // then 0 with ys 1, then xs 1, so slot 4 is column 1, row 1.
                if (i%3==0&&i!=0)
                {
                    xs=0;
                    ys+=1;
                }
                else
                {
                    xs+=1;
                }
           }
           for (int i=0;i<movieArr.size();i++)
           {
                File file=new File(movieArr.get(i));
                // A missing file ends the whole call, so later images in the list are not added
                // and no plus button is placed.
                if (!file.exists())
                {
                    mainActivity.showError("aaaaa");
                    return;
                }

                FileInputStream  fis = new FileInputStream(file.getPath());
                // Whole megabytes, rounded down; this value is not used later in the method.
                int length = fis.available()/1024/1024;//单位MB
                // The extension after the last dot picks the output format; a name without a dot
                // gives the whole file name.
                String type=file.getName().substring(file.getName().lastIndexOf(".")+1);

                Bitmap bitmap=BitmapFactory.decodeFile(movieArr.get(i));
                int jiaodu=mainActivity.readPictureDegree(file.getPath());
                // The bitmap is turned by the EXIF angle before being rewritten, so the saved file
                // has its pixels in display orientation.
                bitmap=mainActivity.rotateBitmap(jiaodu,bitmap);

               // Bytes divided by 4, the bytes per pixel of ARGB_8888, roughly gives millions of
               // pixels. Example: 4000×3000 is 48,000,000 bytes, 45 whole MB, divided by 4 gives
               // 11.
               int megapixels=bitmap.getByteCount()/1024/1024;
               megapixels=megapixels/4;
               // Quality is 100 below 1 megapixel, 50 for 1 to 2, and 25 above 2, so the 4000×3000
               // example is saved at 25.
               int bili=100;
               if (megapixels>=1&&megapixels<=2)
               {
                   bili=50;
               }
               else if (megapixels>2)
               {
                   bili=25;
               }

                // The file is overwritten in place; PNG is lossless and ignores the quality value,
                // and extensions other than png, jpg and jpeg are left unchanged on disk.
                if (type.toLowerCase().equals("png"))
                {
                    FileOutputStream fos = new FileOutputStream(new File(movieArr.get(i)));
                    bitmap.compress(Bitmap.CompressFormat.PNG, bili, fos);
                    fos.flush();
                    fos.close();
                }
                else if (type.toLowerCase().equals("jpeg")||type.toLowerCase().equals("jpg"))
                {
                    FileOutputStream fos = new FileOutputStream(new File(movieArr.get(i)));
                    bitmap.compress(Bitmap.CompressFormat.JPEG, bili, fos);
                    fos.flush();
                    fos.close();
                }


                fis.close();

                SY_coustombtn vv=new SY_coustombtn(mainActivity);//第二步：先创建对象

                // Each tile gets the size of addImgView, which is cw square from above.
                this.addView(vv,addImgView.getLayoutParams().width,addImgView.getLayoutParams().height);//第三步添加到布局里面

                mainActivity.createImageByBitmap(bitmap,vv);//第四步设置内容

                // Column x is one textHeight margin plus tile width and gap per column. Example:
                // cw 306 and textHeight 40 put column 2 at 40 + 346×2 = 732.
                vv.setTranslationX(mainActivity.textHeight+(mainActivity.textHeight+addImgView.getLayoutParams().width)*xs);//第五步定位
                // Rows step down by tile height plus half a textHeight, starting at addImgView's
                // row.
                vv.setTranslationY(addImgView.getTranslationY()+(addImgView.getLayoutParams().height+mainActivity.textHeight/2)*ys);

                // This JSON is what checkData, the upload sort and upFiles read back from the
                // tile.
                JSONObject obj=new JSONObject();
                obj.put("length",""+bitmap.getByteCount());
                obj.put("path",movieArr.get(i));
                obj.put("tag",""+tag);
                obj.put("type",type);
               obj.put("width",""+bitmap.getWidth());
               obj.put("height",""+bitmap.getHeight());
                vv.setContentDescription(obj.toString());
                // The view tag carries the slot number so a later call can find and replace tiles
                // by slot.
                vv.setTag(""+tag);//第六步
                addImgViews.add(vv);//第七步

                // After each tile the column advances and wraps to a new row after three.
                xs++;
                tag++;
               if (xs%3==0&&xs!=0)
               {
                   xs=0;
                   ys+=1;
               }
           }
           // A plus button is added only while fewer than nine slots are filled; at nine the grid
           // is full.
           if (tag<9)
           {
               SY_coustombtn vv=new SY_coustombtn(mainActivity);//第二步：先创建对象
               // The plus button is half a tile in size but placed at the next slot's corner.
               this.addView(vv,addImgView.getLayoutParams().width/2,addImgView.getLayoutParams().height/2);//第三步添加到布局里面
               mainActivity.createImage(vv,"img/tianjia.png",false);
               vv.setTranslationX(mainActivity.textHeight+(mainActivity.textHeight+addImgView.getLayoutParams().width)*xs);//第五步定位
               vv.setTranslationY(addImgView.getTranslationY()+(addImgView.getLayoutParams().height+mainActivity.textHeight/2)*ys);
               vv.setContentDescription("");
               vv.setTag(""+tag);//第六步
               vv.setOnClickListener(new OnClickListener() {
                   @Override
                   public void onClick(View v)
                   {
                        // Tapping a plus button sets the slot where new images start and how many
                        // more may be picked, e.g. slot 5 leaves 4.
                        PingLunView.this.tag=Integer.parseInt(v.getTag().toString());
                        shenyunum=9-Integer.parseInt(v.getTag().toString());
                        //已选图片时直接打开相册
                        if (mustImg)
                        {
                            // mustImg is already true once this method has run, so the album opens
                            // directly with the remaining count as its limit.
                            Album.startAlbum(mainActivity, 100, shenyunum, ContextCompat.getColor(mainActivity, R.color.colorPrimary), ContextCompat.getColor(mainActivity, R.color.colorPrimaryDark));
                        }
                        else
                        {
                            //显示选择视图
                            showOperatorView(true);
                        }
                   }
               });
               addImgViews.add(vv);//第七步
           }

       }catch (Exception e)
       {
           e.printStackTrace();
       }

    }

    /**
     * Builds the text box, the label and five rating stars under it, the full-screen mask below
     * the text box, and the initial add button, each placed below the previous one.
     */
    private void createBianji()
    {
        bianJiEdit=new EditText(mainActivity);
        // The text box is offset by one textHeight from the left and sits just under the header.
        mainActivity.createEdit_1(bianJiEdit,mainActivity.textHeight,upView.getLayoutParams().height);
        this.addView(bianJiEdit,mainActivity.mainw-mainActivity.textHeight*2, (int)(mainActivity.textHeight*1.3)*3);
        bianJiEdit.setHint("发表留言......");

        // Focus is requested and the keyboard opened as soon as the overlay is built.
        bianJiEdit.requestFocus();
        bianJiEdit.setFocusableInTouchMode(true);
        mainActivity.showBordkey(bianJiEdit,this);

        //评分布局
        TextView txt=new TextView(mainActivity);
        // The label text depends on the parent type; for any other parent it is left without text.
        if (supview instanceof ShiPinGuanKanView)
        {
            mainActivity.createText_3(txt,"对该视频评分",-2,mainActivity.normalfontsize, Gravity.CENTER,this,false,false);
        }
        else if (supview instanceof AllHuiFuView)
        {
            mainActivity.createText_3(txt,"对该评论评分",-2,mainActivity.normalfontsize, Gravity.CENTER,this,false,false);
        }
        else if (supview instanceof ZhiShiKuSubView)
        {
            mainActivity.createText_3(txt,"对该知识库评分",-2,mainActivity.normalfontsize, Gravity.CENTER,this,false,false);
        }
        else if (supview instanceof TuPianSubSubView)
        {
            mainActivity.createText_3(txt,"对该图片评分",-2,mainActivity.normalfontsize, Gravity.CENTER,this,false,false);
        }
        else if (supview instanceof JiSuanSubView)
        {
            mainActivity.createText_3(txt,"对该算法评分",-2,mainActivity.normalfontsize, Gravity.CENTER,this,false,false);
        }
        else if (supview instanceof ChaXunSubView)
        {
            mainActivity.createText_3(txt,"对该查询评分",-2,mainActivity.normalfontsize, Gravity.CENTER,this,false,false);
        }

        txt.setTextColor(this.getResources().getColor(R.color.shenhuise_overlay));
        txt.setTranslationX(mainActivity.textHeight);
        // The rating row sits half a textHeight below the text box.
        txt.setTranslationY(bianJiEdit.getLayoutParams().height+bianJiEdit.getTranslationY()+mainActivity.textHeight/2);

        // The five stars share this list so a click can update all of them.
        final ArrayList<ImageView> pingjiArr=new ArrayList<ImageView>();
        for (int i=0;i<5;i++)
        {
            ImageView imageView=new ImageView(mainActivity);
            this.addView(imageView,mainActivity.getRealHeight(txt),mainActivity.getRealHeight(txt));
            // Stars are squares as tall as the label, starting one textHeight after the label and
            // spaced by half a textHeight.
            imageView.setTranslationX(txt.getTranslationX()+mainActivity.getRealWidth(txt)+mainActivity.textHeight+(mainActivity.textHeight/2+mainActivity.getRealHeight(txt))*i);
            imageView.setTranslationY(txt.getTranslationY());
            mainActivity.createImage(imageView,"img/wuxing.png",false);
            imageView.setTag(""+i);
            pingjiArr.add(imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    for (int i=0;i<pingjiArr.size();i++)
                    {
                        ImageView image=pingjiArr.get(i);
                        // Fills every star whose index is at or below the tapped one, so tapping
                        // the third star fills stars 0 to 2.
                        if (Integer.parseInt(image.getTag().toString())<=Integer.parseInt(v.getTag().toString()))
                        {
                            mainActivity.createImage(image,"img/wuxing-2.png",false);
                        }
                        else
                        {
                            mainActivity.createImage(image,"img/wuxing.png",false);
                        }
                    }
                    // Index plus one gives a rating of 1 to 5.
                    pingfen=Integer.parseInt(v.getTag().toString())+1;
                }
            });
        }





        //蒙版
        bkView=new View(mainActivity);
        // The mask covers the screen from just below the text box; it stays invisible until a
        // sheet or the keyboard needs it.
        this.addView(bkView,mainActivity.mainw,mainActivity.mainh);
        bkView.setTranslationY(bianJiEdit.getLayoutParams().height+bianJiEdit.getTranslationY());
        bkView.setVisibility(INVISIBLE);


        // Example: mainw 1080 and textHeight 40 give cw = (1080 − 160) / 3 = 306.
        cw=(mainActivity.mainw-mainActivity.textHeight*4)/3;

        addImgView=new SY_coustombtn(mainActivity);
        // The add button starts at half a tile and grows to a full tile in addImgs.
        this.addView(addImgView,cw/2,cw/2);//第三步添加到布局里面
        mainActivity.createImage(addImgView,"img/tianjia.png",false);
        addImgView.setTranslationX(mainActivity.textHeight);
        // The attachment grid starts half a textHeight below the rating row.
        addImgView.setTranslationY(txt.getTranslationY()+mainActivity.getRealHeight(txt)+mainActivity.textHeight/2);
        addImgView.setTag("0");
        addImgView.setContentDescription("");
        addImgView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {
               // The initial button is tagged 0, so this gives slot 0 and nine remaining picks.
               tag=Integer.parseInt(v.getTag().toString());
                shenyunum=9-tag;

                // In video mode the tap opens the picker view over the whole screen instead of the
                // action sheet.
                if (mustVidio)
                {
                    mainActivity.frameLayout.addView(new ELCImagePickerDemoViewController(mainActivity,PingLunView.this),mainActivity.mainw,mainActivity.mainh);
                }
                else
                {
                    //显示选择视图
                    showOperatorView(true);
                }
            }
        });
        // The add button is the first entry in addImgViews, so addImgs can replace it by slot.
        addImgViews.add(addImgView);

        // Tapping the mask closes the action sheet and the keyboard.
        bkView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {
                showOperatorView(false);
                mainActivity.hiddenBordkey();
                bkView.setVisibility(INVISIBLE);
            }
        });
    }

    /**
     * Slides the action sheet up when bool is true or down when false, and shows or hides the mask
     * when the animation ends.
     */
    public void showOperatorView(boolean bool)
    {
        //已经缩起来，并且想缩起来
        if (operatorView.getTranslationY()>=mainActivity.mainh&&!bool)
        {
            bkView.setVisibility(INVISIBLE);
            return;
        }
        else
        {
            ObjectAnimator animator;
            if (bool)
            {
                // Showing moves the sheet from just below the screen to where its bottom edge
                // meets the screen's bottom; hiding runs the reverse.
                animator= ObjectAnimator.ofFloat(operatorView, "translationY",mainActivity.mainh,  mainActivity.mainh-mainActivity.getRealHeight(operatorView));
            }
            else
            {
                animator= ObjectAnimator.ofFloat(operatorView, "translationY",mainActivity.mainh-mainActivity.getRealHeight(operatorView), mainActivity.mainh);
            }
            // The slide lasts 300 ms.
            animator.setDuration(300);
            AnimatorSet set=new AnimatorSet();
            set.play(animator);
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // When shown, the mask is brought to the front first and then the sheet, so
                    // the sheet stays above the mask and gets taps.
                    if (bool)
                    {
                        bkView.setVisibility(VISIBLE);
                        bkView.bringToFront();
                        operatorView.bringToFront();
                    }
                    else
                    {
                        bkView.setVisibility(INVISIBLE);
                        bkView.bringToFront();
                    }
                }
            });
            set.start();
        }
    }

    /**
     * Builds the bottom sheet with rows for shooting, the album and cancel, separated by 1-pixel
     * lines, and parks it just below the screen.
     */
    private void createOperator()
    {
        operatorView=new LinearLayout(mainActivity);
        operatorView.setOrientation(LinearLayout.VERTICAL);
        operatorView.setBackgroundColor(this.getResources().getColor(R.color.qianhuise_overlay));
        // Height -2 is WRAP_CONTENT, so the sheet is as tall as its rows; showOperatorView
        // measures that height.
        this.addView(operatorView,mainActivity.mainw,-2);

        TextView paizhao=new TextView(mainActivity);
        mainActivity.createText_3(paizhao,"拍摄",mainActivity.mainw,mainActivity.normalfontsize,Gravity.CENTER,operatorView,false,false);
        paizhao.setTextColor(this.getResources().getColor(R.color.heisecolor));
        // Each row is 2.5 times the measured text height; the other two rows copy this height.
        paizhao.setLayoutParams(new LinearLayout.LayoutParams(mainActivity.mainw,(int)(mainActivity.getRealHeight(paizhao)*2.5)));

        View view1=new View(mainActivity);
        view1.setBackgroundColor(this.getResources().getColor(R.color.shenhuise_overlay));
        operatorView.addView(view1,mainActivity.mainw,1);

        TextView xiangce=new TextView(mainActivity);
        mainActivity.createText_3(xiangce,"相册",mainActivity.mainw,mainActivity.normalfontsize,Gravity.CENTER,operatorView,false,false);
        xiangce.setTextColor(this.getResources().getColor(R.color.heisecolor));
        xiangce.setLayoutParams(new LinearLayout.LayoutParams(mainActivity.mainw,paizhao.getLayoutParams().height));

        View view2=new View(mainActivity);
        view2.setBackgroundColor(this.getResources().getColor(R.color.shenhuise_overlay));
        operatorView.addView(view2,mainActivity.mainw,1);

        TextView quxiao=new TextView(mainActivity);
        mainActivity.createText_3(quxiao,"取消",mainActivity.mainw,mainActivity.normalfontsize,Gravity.CENTER,operatorView,false,false);
        quxiao.setTextColor(this.getResources().getColor(R.color.heisecolor));
        quxiao.setLayoutParams(new LinearLayout.LayoutParams(mainActivity.mainw,paizhao.getLayoutParams().height));

        // Starting at mainh keeps the sheet off-screen, which showOperatorView takes as the hidden
        // state.
        operatorView.setTranslationY(mainActivity.mainh);


        // Tags 0, 1 and 2 tell the rows apart in onClick; tag 2 matches no branch there and only
        // closes the sheet.
        paizhao.setTag("0");
        xiangce.setTag("1");
        quxiao.setTag("2");


        paizhao.setOnClickListener(this);
        xiangce.setOnClickListener(this);
        quxiao.setOnClickListener(this);
    }

    //显示蒙版
    public void showBKEditBk()
    {
        // Shows the mask and raises it above the other children.
        bkView.setVisibility(VISIBLE);
        bkView.bringToFront();
    }
    /**
     * Handles the action sheet rows; this view is set as mainActivity.paizhaoView first, before
     * any permission check.
     */
    @Override
    public void onClick(View v)
    {
        mainActivity.paizhaoView=PingLunView.this;
        boolean techange=false;

        // The runtime permission check runs only on versions above LOLLIPOP.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)
        {
            if (ActivityCompat.checkSelfPermission(mainActivity, Manifest.permission.CAMERA)!=PackageManager.PERMISSION_GRANTED)
            {
                techange=true;
                // If either permission is missing both are requested, and the tap does nothing
                // else: the sheet stays open and the user must tap again after granting.
                ActivityCompat.requestPermissions(mainActivity,PERMISSIONS_STORAGE,REQUEST_PERMISSION_CODE);
            }

            if (ActivityCompat.checkSelfPermission(mainActivity, Manifest.permission.RECORD_AUDIO)!=PackageManager.PERMISSION_GRANTED)
            {
                techange=true;
                ActivityCompat.requestPermissions(mainActivity,PERMISSIONS_STORAGE,REQUEST_PERMISSION_CODE);
            }


        }
        if (!techange)
        {
            // The shoot row opens the picker view full screen over the activity's frame layout.
            if (v.getTag().toString().equals("0"))
            {
                mainActivity.frameLayout.addView(new ELCImagePickerDemoViewController(mainActivity,PingLunView.this),mainActivity.mainw,mainActivity.mainh);
            }
            else if (v.getTag().toString().equals("1"))
            {
                // The album row opens album request 100 with shenyunum as the maximum number of
                // picks.
                Album.startAlbum(mainActivity, 100, shenyunum, ContextCompat.getColor(mainActivity, R.color.qianlan_overlay), ContextCompat.getColor(mainActivity, R.color.qianlan1_overlay));
            }

            // The sheet closes after any row, including cancel.
            showOperatorView(false);
        }


    }


    /**
     * Returning true consumes every touch on the overlay's own area.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }


    /**
     * Requests the camera and audio permissions, using code REQUEST_EXTERNAL_STORAGE, only when
     * the camera permission is missing; errors are printed.
     */
    public void verifyStoragePermissions(AppCompatActivity activity)
    {
        try
        {
            //检测是否有相机权限
            int permission = ActivityCompat.checkSelfPermission(activity,
                    "android.permission.CAMERA");
            if (permission != PackageManager.PERMISSION_GRANTED)
            {
                // 没有权限，申请权限。
                ActivityCompat.requestPermissions(activity,
                        PERMISSIONS_STORAGE,
                        REQUEST_EXTERNAL_STORAGE);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Requests the write-storage permission with CAMERA_REQUEST_CODE when it is missing; errors
     * are printed.
     */
    public void verifyStoragePermissions1(AppCompatActivity activity)
    {
        try
        {
            //检测是否有写的权限
            int permission = ActivityCompat.checkSelfPermission(activity,
                    "android.permission.WRITE_EXTERNAL_STORAGE");
            if (permission != PackageManager.PERMISSION_GRANTED)
            {
                // 没有权限，申请权限。
                ActivityCompat.requestPermissions(activity,
                        PERMISSIONS_STORAGE1,
                        CAMERA_REQUEST_CODE);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    //拍摄视频
    private void takePhotoByMethod1()
    {
        // Starts the system video recorder and asks it to write the clip to
        // mainActivity.photoPath.
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        File imageFile = new File(mainActivity.photoPath);
        Uri imageUri = Uri.fromFile(imageFile);
        // The output location is given as a file URI; the result comes back to the activity with
        // CAMERA_REQUEST_CODE.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        mainActivity.startActivityForResult(intent, CAMERA_REQUEST_CODE);
    }

    //拍照
    private void takePhotoByMethod2()
    {
        // No output location is given, so the camera app returns only a small preview bitmap in
        // the result extras.
        Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        mainActivity.startActivityForResult(intent,CAMERA_REQUEST_CODE);
    }


}
