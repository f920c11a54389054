/*
 * Plays a video inside an absolute layout, drawing it on a SurfaceView that sits under a cover
 * image, a play button, a control layer and a share sheet. createComponent builds every layer, and
 * it must run after this view has LayoutParams and a parent, because both are read immediately.
 * Tapping play posts a view-count request, and only a reply that grants access to
 * WriteShiPingCiShu moves playback on: handler, then playMedia, then prepareAsync, then
 * onPrepared, which starts playback and a one-second Timer. Each timer tick refreshes the seek bar
 * and time label, and every fifth tick sends a browsing record. The completion flag, the timer,
 * jindu and the control layer's tag are shared by all of these steps.
 */
package com.e.dhxx.view.kechen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.e.dhxx.Constants;
import com.e.dhxx.MainActivity;
import com.e.dhxx.MovieActivity;
import com.e.dhxx.R;
import com.e.dhxx.Util;
import com.e.dhxx.http.ImageRequest;
import com.e.dhxx.http.MovieRequst;
import com.e.dhxx.http.SY_zhuyemessage;
import com.e.dhxx.scroll.SY_coustombtn;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * The container consumes every touch it receives, and it reports player buffering, preparation,
 * completion and errors back to its own methods.
 */
public class MovieView extends AbsoluteLayout implements View.OnTouchListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /**
     * The current player, with this view registered as each of its listeners; createMedia replaces
     * it with a new one on each call.
     */
    public MovieRequst mediaPlayer;//播放器
    public SurfaceView surfaceView;//显示界面
    public SY_coustombtn topView;//操作层
    /**
     * Read only when createMedia calls setLooping, so changing it later has no effect until the
     * player is rebuilt by changeAv(true).
     */
    public boolean loop = false;//是否循环播放
    private SurfaceHolder surfaceHolder;
    /**
     * Given its source in the background by the Media task; supplies the share thumbnail and the
     * drag preview frames, and is released in onDetachedFromWindow.
     */
    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    /**
     * 主容器
     */
    private MainActivity mainActivity;
    /**
     * 容器宽高
     */
    private int mwidth = 0, mheight = 0;
    /**
     * 开始时间，总时间，进度条，播放停止按钮，内存条，快进按钮，屏幕模式按钮，返回图片控件
     */
    private TextView startTime, endTime, kuaijing, beishu;
    private SeekBar seekBar;
    private ImageView op, backImage;
    /**
     * huanchongview is the buffering strip whose width onBufferingUpdate sets; overlayView is the
     * dim layer added to the parent behind the share sheet.
     */
    private View huanchongview, overlayView;
    /**
     * zoomView and suduView are the drop-down menus for scale and speed; linearLayout is the share
     * sheet, parked below the screen while hidden.
     */
    private LinearLayout zoomView, suduView, linearLayout;
    /**
     * 异步加载图片
     */
    private ImageRequest imageView;
    /**
     * 播放控件
     */
    private ImageView bofang;

    /**
     * 封面图片地址，视频地址
     */
    private String movieimg = "", movieurl = "";
    /**
     * 继续播放时间，（毫秒）
     */
    private int jindu;
    /**
     * 视频标题，简介
     */
    String movietitle = "", jiang = "";
    /**
     * Sent with every record posted to the server and passed on to MovieActivity on enlarge.
     */
    private String suoshu = "";

    /**
     * 初始化容器，手势处理事件
     */
    public MovieView(MainActivity mainActivity) {
        super(mainActivity);
        this.mainActivity = mainActivity;
        // Because onTouch returns true, touches that reach the container and are not taken by a
        // child stop here.
        setOnTouchListener(this);
        this.setBackgroundColor(getResources().getColor(R.color.black));
    }

    /**
     * Any message reaching this handler starts playMedia; WriteShiPingCiShu posts one with a 1 ms
     * delay, so preparation runs on a later loop pass after the cover views are removed.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message message) {
            //准备播放
            playMedia();
        }
    };
    /**
     * Set true by onPrepared as well as onCompletion, so once the player has been prepared,
     * playMedia replays from 0 and does not set the data source again.
     */
    private boolean completion = false;//视频播放完成标识

    /**
     * 根据路径判断播放本地或网络视频
     * <p>
     * url 视频路径
     */
    public void createComponent(String url, int jindu0, String movieimg0, String movietitle0, String jianjie0, String suoshu0) {
        // jindu0 is the resume position in milliseconds that onPrepared seeks to; the strings feed
        // the cover, the share message and the server records.
        this.movieimg = movieimg0;
        this.jindu = jindu0;
        this.movietitle = movietitle0;
        this.jiang = jianjie0;
        this.suoshu = suoshu0;

        movieurl = url;
        // Spinner centred by translation: with a 1080×608 container and textHeight 50 it is
        // 100×100 and sits at (490, 254); getLayoutParams() must already be non-null here.
        progressBar = new ProgressBar(mainActivity);
        this.addView(progressBar, mainActivity.textHeight * 2, mainActivity.textHeight * 2);
        progressBar.setTranslationX((this.getLayoutParams().width - progressBar.getLayoutParams().width) / 2);
        progressBar.setTranslationY((this.getLayoutParams().height - progressBar.getLayoutParams().height) / 2);

        // Captured before createMedia because showOperator sizes the control layer from mwidth and
        // mheight.
        mwidth = this.getLayoutParams().width;
        mheight = this.getLayoutParams().height;
        createMedia();
        // Needs the player created by createMedia just above; playMedia and the Media task later
        // read mediaPlayer.url, not movieurl.
        mediaPlayer.readDH_Headermp4(url);
        // The surface and control layer were added after the spinner, so it is raised to stay
        // visible above them.
        progressBar.bringToFront();

        createBofang();
        // Gives the retriever its source on a pooled background thread, since a network source
        // would otherwise block the UI thread.
        new Media().executeOnExecutor(Executors.newCachedThreadPool(), new Message[]{});

        // Adds views to getParent(), so this view must already be attached to a ViewGroup.
        showFenXiao();
    }

    /**
     * 创建播放
     */
    private void createBofang() {
        // Cover image sized to the whole container, laid over the surface until playback is
        // granted.
        imageView = new ImageRequest(mainActivity);
        this.addView(imageView, this.getLayoutParams().width, this.getLayoutParams().height);
        imageView.readDH_Headerimg(movieimg);
        bofang = new ImageView(mainActivity);
        // Play button uses the same size and centring arithmetic as the spinner.
        this.addView(bofang, mainActivity.textHeight * 2, mainActivity.textHeight * 2);
        mainActivity.createImage(bofang, "img/bofang.png", false);
        bofang.setTranslationX((this.getLayoutParams().width - bofang.getLayoutParams().width) / 2);
        bofang.setTranslationY((this.getLayoutParams().height - bofang.getLayoutParams().height) / 2);
        // A tap does not start playback; it posts a view-count record, and playback begins only
        // when the reply reaches WriteShiPingCiShu.
        bofang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //开始播放
                try {
                    // The record copies mulusub with jindu forced to "0" and orshop "false", while
                    // the periodic records from sendHuanCun use orshop "true"; a missing key
                    // throws, is printed, and nothing is sent or played.
                    JSONObject json = new JSONObject(mainActivity.shiPinGuanKanView.shipininfo.getString("mulusub"));
                    json.put("jindu", "0");
                    JSONObject btj_info = new JSONObject();
                    btj_info.put("ids", json.getString("ids"));
                    btj_info.put("phone", mainActivity.userphone);
                    btj_info.put("orshop", "false");
                    btj_info.put("createtime", mainActivity.shiPinGuanKanView.shipininfo.getString("createtime"));
                    btj_info.put("title", mainActivity.shiPinGuanKanView.shipininfo.getString("title"));
                    btj_info.put("liulanjilu", json.toString());
                    btj_info.put("type", "kechen");
                    btj_info.put("suoshu", suoshu);
                    // Posted to dir + JLCYDATA, with this view and the method name
                    // WriteShiPingCiShu passed along for the reply.
                    new SY_zhuyemessage(mainActivity, mainActivity.dir + mainActivity.JLCYDATA, btj_info, MovieView.this, "WriteShiPingCiShu", "post").sendMessage(new Message());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // onCompletion calls this method too, so each completion adds a fresh cover and play
        // button and hides the spinner.
        progressBar.setVisibility(INVISIBLE);
    }

    /**
     * 播放请求回调，有权限时开始播放
     */
    public void WriteShiPingCiShu(String json) throws Exception {
        // Reply handling: code "true" with message "false" shows a permission error; code "true"
        // with any other message starts playback; any other code does nothing. A missing key
        // throws to the caller.
        JSONObject jo = new JSONObject(json);
        if (jo.getString("code").equals("true")) {
            if (jo.getString("message").equals("false")) {
                mainActivity.showError("您未有观看此视频的权限");
            } else {
                // Both views are taken off without requesting a layout pass; createBofang adds new
                // ones later if playback completes.
                this.removeViewInLayout(bofang);
                this.removeViewInLayout(imageView);
                // The spinner is shown only before the first preparation; on a replay the prepared
                // player restarts at once in playMedia.
                if (!completion) {//第一次播放
                    progressBar.setVisibility(VISIBLE);
                    progressBar.bringToFront();
                } else {
                    progressBar.setVisibility(INVISIBLE);
                }
                seekBar.setProgress(0);
                // Starts playMedia through the handler, not directly.
                handler.sendMessageDelayed(new Message(), 1);
            }
        }
    }

    /**
     * 添加播放层
     */
    public void createMedia() {
        try {
            // Each call adds another SurfaceView sized to the container and, through showOperator,
            // another control layer.
            surfaceView = new SurfaceView(this.mainActivity);
            // An empty listener still marks the surface clickable, so taps on it are consumed
            // there.
            surfaceView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            // Layers are added in order: surface, then control layer; later additions draw above
            // earlier ones.
            this.addView(surfaceView, this.getLayoutParams().width, this.getLayoutParams().height);
            surfaceView.setZOrderOnTop(true);
            surfaceView.setZOrderMediaOverlay(true);
            //获取控制面板
            surfaceHolder = surfaceView.getHolder();
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            //创建视频播放器
            mediaPlayer = new MovieRequst(mainActivity);
            //设置音频格式
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            //播放时保持屏幕常亮
            mediaPlayer.setScreenOnWhilePlaying(true);
            //缓存监听
            mediaPlayer.setOnBufferingUpdateListener(this);
            //播放完成监听
            mediaPlayer.setOnCompletionListener(this);
            //播放初始化监听
            mediaPlayer.setOnPreparedListener(this);
            //异常监听
            mediaPlayer.setOnErrorListener(this);

            //是否循环播放
            mediaPlayer.setLooping(loop);
            //控制面板加载监听
            surfaceHolder.addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder surfaceHolder) {

                }

                // The display is attached whenever the surface changes; playMedia also calls
                // setDisplay right after prepareAsync, which covers a surface that is already
                // ready.
                @Override
                public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
                    //设置surfaceView控制面板加载进播放器
                    mediaPlayer.setDisplay(surfaceHolder);
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                }
            });
            // showOperator builds the controls against the mwidth and mheight already captured;
            // changeAv(false) does nothing.
            showOperator();
            changeAv(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 需要时释放并重新创建播放器
     */
    public void changeAv(boolean restart) {
        // Only the true path acts: it releases the current player and timer through stopAv, then
        // builds a new surface, player and control layer.
        if (restart) {
            //切换播放器
            if (mediaPlayer != null) {
                //结束释放播放器
                stopAv();
            }
            createMedia();
        }
    }

    /**
     * 结束释放播放器
     */
    public void stopAv() {
        // pause and stop sit in their own try so that release still runs when the player's state
        // makes them throw.
        try {
            try {
                mediaPlayer.pause();
                mediaPlayer.stop();
            } catch (Exception e) {
            }
            mediaPlayer.release();
            // Reached only if release did not throw, since an exception skips straight to the
            // outer catch.
            timer.cancel();
        } catch (Exception e) {
        }
    }

    /**
     * 准备播放
     */
    private void playMedia() {
        try {

            // After the first preparation the player is rewound and restarted in place, and the
            // progress timer is restarted; otherwise the source is loaded and onPrepared continues
            // asynchronously.
            if (completion) {
                mediaPlayer.seekTo(0);
                mediaPlayer.start();
                startTime();
            } else {
                //加载视频
                Uri uri = Uri.parse(mediaPlayer.url);
                // setDataSource throws unless the player is idle; the exception is printed and
                // nothing plays.
                mediaPlayer.setDataSource(mainActivity, uri);
                mediaPlayer.prepareAsync();
                mediaPlayer.setDisplay(surfaceHolder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * mint is a 0–100 percentage scaled to the bar width less textHeight, matching the
     * textHeight/2 start offset set in showOperator: an 800 px bar, textHeight 50 and 40% give 300
     * px.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int mint) {
        //更新缓冲条长度
        huanchongview.setLayoutParams(new LayoutParams((int) ((mint / 100f) * (seekBar.getLayoutParams().width -
                mainActivity.textHeight)), huanchongview.getLayoutParams().height, 0, 0));
    }

    /**
     * 播放完成后显示播放按钮并发送浏览记录
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Stops progress ticks; the next call to startTime creates a new timer.
        timer.cancel();
        completion = true;
        // The full duration is stored so onPrepared sees the end position. The cover and play
        // button are added back for a replay.
        jindu = mediaPlayer.getDuration();
        createBofang();
        // Sends one final record with the player's current position.
        sendHuanCun();
    }

    /**
     * 设置播放速度
     */
    private void setPlayerSpeed(float speed) {
        // PlaybackParams exists only from API 23, so on older devices the speed is left unchanged,
        // although SpeedListener still updates the label.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PlaybackParams playbackParams = mediaPlayer.getPlaybackParams();
            playbackParams.setSpeed(speed);
            mediaPlayer.setPlaybackParams(playbackParams);
        }
    }

    /**
     * 分享控件
     */
    private void showFenXiao() {
        // A half-transparent full-screen layer added to the parent, hidden until the share icon
        // shows it; tapping it dismisses the sheet.
        overlayView = new View(mainActivity);
        ((ViewGroup) getParent()).addView(overlayView, mainActivity.mainw, mainActivity.mainh);
        overlayView.setBackgroundColor(getResources().getColor(R.color.black_overlay));
        overlayView.setAlpha(0.5f);
        overlayView.setVisibility(INVISIBLE);

        // Share sheet: a label, textHeight/2 spacers and two textHeight×3 buttons, all as wide as
        // the screen and added to the parent, not to this view.
        linearLayout = new LinearLayout(mainActivity);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER);
        ((ViewGroup) getParent()).addView(linearLayout, mainActivity.mainw, -2);
        linearLayout.setBackgroundColor(getResources().getColor(R.color.white_overlay));
        TextView shuchu = new TextView(mainActivity);
        mainActivity.createText_3(shuchu, "分享到", -2, mainActivity.normalfontsize,
                Gravity.CENTER, linearLayout, true, false);
        linearLayout.addView(new View(mainActivity), mainActivity.textHeight / 2, 1);
        SY_coustombtn wxbutton = new SY_coustombtn(mainActivity);
        linearLayout.addView(wxbutton, mainActivity.textHeight * 3, mainActivity.textHeight * 3);
        // The first button's label call returns its content height, which is applied to both
        // buttons so they match.
        int hig = (int) (wxbutton.createUpImgDownlabel_forwode("img/wlogon.png", "微信朋友", mainActivity.textHeight * 3));
        wxbutton.setLayoutParams(new LinearLayout.LayoutParams(wxbutton.getLayoutParams().width, hig));
        linearLayout.addView(new View(mainActivity), mainActivity.textHeight / 2, 1);
        SY_coustombtn wxgroupbutton = new SY_coustombtn(mainActivity);
        linearLayout.addView(wxgroupbutton, mainActivity.textHeight * 3, mainActivity.textHeight * 3);
        wxgroupbutton.createUpImgDownlabel_forwode("img/fenpengyou.png", "朋友圈", mainActivity.textHeight * 3);
        linearLayout.addView(new View(mainActivity), mainActivity.textHeight / 2, 1);
        wxgroupbutton.setLayoutParams(new LinearLayout.LayoutParams(wxbutton.getLayoutParams().width, hig));
        // Parks the sheet exactly one screen height down; the share icon slides it up by its own
        // measured height.
        linearLayout.setTranslationY(mainActivity.mainh);

        // The tags pick the target in ShareListener: "1" posts to the timeline, anything else to a
        // chat session.
        wxbutton.setTag("0");
        wxgroupbutton.setTag("1");
        wxbutton.setOnClickListener(new ShareListener());
        wxgroupbutton.setOnClickListener(new ShareListener());

        // Hides the dim layer, then slides the sheet back to mainh over 500 ms.
        overlayView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                overlayView.setVisibility(INVISIBLE);
                ObjectAnimator animator1 = ObjectAnimator.ofFloat(linearLayout, "translationY",
                        linearLayout.getTranslationY(), mainActivity.mainh);
                animator1.setDuration(500);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(animator1);
                animatorSet.start();
            }
        });
    }

    /**
     * Pauses playback and its timer, builds a video message from movieurl, and sends it through
     * the activity's API; playback is not resumed here.
     */
    class ShareListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            try {
                mediaPlayer.pause();
                mainActivity.createImage(op, "img/moive/bofang.png", false);
                timer.cancel();
                WXVideoObject video = new WXVideoObject();
                video.videoUrl = movieurl;
                WXMediaMessage msg = new WXMediaMessage(video);
                msg.title = movietitle;
                msg.description = jiang;
                // Thumbnail is a frame taken from the retriever the Media task prepared; any
                // failure here is caught below and no request is sent.
                msg.thumbData = Util.bmpToByteArray(retriever.getFrameAtTime(), true);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("video");
                req.message = msg;
                req.scene = view.getTag().toString().equals("1") ?
                        SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                // Marks the shared record as a share of type "wx" for this phone before the
                // request goes out.
                Constants.fenxiangjson.put("type", "wx");
                Constants.fenxiangjson.put("phone", mainActivity.userphone);
                mainActivity.api.sendReq(req);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private boolean isAlipayIgnoreChannel() {
        return mainActivity.aliapi.getZFBVersionCode() >= 101;
    }

    private String buildTransaction(final String type) {
        // Prefixes the current time in milliseconds with the type, for example "video" followed by
        // the millis; a null type gives the millis alone.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 添加控制界面
     */
    private void showOperator() {
        // Control layer the size of the container, hidden until resettime shows it once the player
        // is prepared.
        topView = new SY_coustombtn(mainActivity);
        this.addView(topView, mwidth, mheight);
        topView.setVisibility(INVISIBLE);

        /**
         * 分享
         */
        ImageView share = new ImageView(mainActivity);
        // Share icon near the top right: with mwidth 1080 and textHeight 50 it sits at x 980, y
        // 50.
        topView.addView(share, mainActivity.textHeight, mainActivity.textHeight);
        mainActivity.createImage(share, "img/fenxiang.png", false);
        share.setColorFilter(getResources().getColor(R.color.white_overlay));
        share.setTranslationX(mwidth - mainActivity.textHeight * 2);
        share.setTranslationY(mainActivity.textHeight);
        share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                overlayView.setVisibility(VISIBLE);
                ObjectAnimator animator1 = ObjectAnimator.ofFloat(linearLayout, "translationY", linearLayout.getTranslationY(),
                        mainActivity.mainh - mainActivity.getRealHeight(linearLayout));
                animator1.setDuration(500);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(animator1);
                animatorSet.start();
            }
        });
        /**
         * 倍数
         */
        beishu = new TextView(mainActivity);
        mainActivity.createText_3(beishu, "1.0X", -2, mainActivity.normalfontsize,
                Gravity.CENTER, topView, true, false);
        beishu.setTextColor(getResources().getColor(R.color.white_overlay));
        beishu.setTranslationX(share.getTranslationX() - mainActivity.textHeight
                - mainActivity.getRealWidth(beishu));
        beishu.setTranslationY(share.getTranslationY());
        beishu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                suduView.setVisibility(INVISIBLE);
                if (zoomView.getVisibility() == VISIBLE) {
                    zoomView.setAlpha(1.0f);
                    zoomView.setVisibility(INVISIBLE);
                } else {
                    zoomView.setAlpha(1.0f);
                    zoomView.setVisibility(VISIBLE);
                }
            }
        });

        // Scale menu twice the label's width, centred under it; its five entries carry tags "0" to
        // "4" read by ZoomListener.
        zoomView = new LinearLayout(mainActivity);
        this.addView(zoomView, mainActivity.getRealWidth(beishu) * 2, -2);
        zoomView.setOrientation(LinearLayout.VERTICAL);
        zoomView.setTranslationX(beishu.getTranslationX() - mainActivity.getRealWidth(beishu) / 2);
        zoomView.setTranslationY(beishu.getTranslationY() + mainActivity.textHeight / 4
                + mainActivity.getRealHeight(beishu));
        zoomView.setBackgroundColor(getResources().getColor(R.color.black_overlay));
        TextView bs1 = new TextView(mainActivity);
        mainActivity.createText_3(bs1, "1.0X", zoomView.getLayoutParams().width,
                mainActivity.normalfontsize, Gravity.CENTER, zoomView, true, false);
        bs1.setTextColor(getResources().getColor(R.color.white_overlay));
        TextView bs2 = new TextView(mainActivity);
        mainActivity.createText_3(bs2, "1.5X", zoomView.getLayoutParams().width,
                mainActivity.normalfontsize, Gravity.CENTER, zoomView, true, false);
        bs2.setTextColor(getResources().getColor(R.color.white_overlay));
        TextView bs3 = new TextView(mainActivity);
        mainActivity.createText_3(bs3, "2.0X", zoomView.getLayoutParams().width,
                mainActivity.normalfontsize, Gravity.CENTER, zoomView, true, false);
        bs3.setTextColor(getResources().getColor(R.color.white_overlay));
        TextView bs4 = new TextView(mainActivity);
        mainActivity.createText_3(bs4, "2.5X", zoomView.getLayoutParams().width,
                mainActivity.normalfontsize, Gravity.CENTER, zoomView, true, false);
        bs4.setTextColor(getResources().getColor(R.color.white_overlay));
        TextView bs5 = new TextView(mainActivity);
        mainActivity.createText_3(bs5, "3.0X", zoomView.getLayoutParams().width,
                mainActivity.normalfontsize, Gravity.CENTER, zoomView, true, false);
        bs5.setTextColor(getResources().getColor(R.color.white_overlay));
        zoomView.setVisibility(INVISIBLE);

        bs1.setTag("0");
        bs2.setTag("1");
        bs3.setTag("2");
        bs4.setTag("3");
        bs5.setTag("4");
        bs1.setOnClickListener(new ZoomListener());
        bs2.setOnClickListener(new ZoomListener());
        bs3.setOnClickListener(new ZoomListener());
        bs4.setOnClickListener(new ZoomListener());
        bs5.setOnClickListener(new ZoomListener());

        /**
         * 快进
         */
        kuaijing = new TextView(mainActivity);
        mainActivity.createText_3(kuaijing, "1.0▶", zoomView.getLayoutParams().width,
                mainActivity.normalfontsize, Gravity.CENTER, topView, true, false);
        kuaijing.setTextColor(getResources().getColor(R.color.white_overlay));
        kuaijing.setTranslationX(zoomView.getTranslationX() - zoomView.getLayoutParams().width);
        kuaijing.setTranslationY(share.getTranslationY());
        kuaijing.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                zoomView.setVisibility(INVISIBLE);
                if (suduView.getVisibility() == VISIBLE) {
                    suduView.setAlpha(1.0f);
                    suduView.setVisibility(INVISIBLE);
                } else {
                    suduView.setAlpha(1.0f);
                    suduView.setVisibility(VISIBLE);
                }
            }
        });

        // Speed menu under the speed label; entry texts are parsed as floats by SpeedListener, so
        // they must remain plain numbers.
        suduView = new LinearLayout(mainActivity);
        this.addView(suduView, kuaijing.getLayoutParams().width, -2);
        suduView.setOrientation(LinearLayout.VERTICAL);
        suduView.setTranslationX(kuaijing.getTranslationX());
        suduView.setTranslationY(beishu.getTranslationY() + mainActivity.textHeight / 4
                + mainActivity.getRealHeight(beishu));
        suduView.setBackgroundColor(getResources().getColor(R.color.black_overlay));
        TextView sd5 = new TextView(mainActivity);
        mainActivity.createText_3(sd5, "1.0", suduView.getLayoutParams().width,
                mainActivity.normalfontsize, Gravity.CENTER, suduView, true, false);
        sd5.setTextColor(getResources().getColor(R.color.white_overlay));
        TextView sd6 = new TextView(mainActivity);
        mainActivity.createText_3(sd6, "1.5", suduView.getLayoutParams().width,
                mainActivity.normalfontsize, Gravity.CENTER, suduView, true, false);
        sd6.setTextColor(getResources().getColor(R.color.white_overlay));
        TextView sd7 = new TextView(mainActivity);
        mainActivity.createText_3(sd7, "2.0", suduView.getLayoutParams().width,
                mainActivity.normalfontsize, Gravity.CENTER, suduView, true, false);
        sd7.setTextColor(getResources().getColor(R.color.white_overlay));
        TextView sd8 = new TextView(mainActivity);
        mainActivity.createText_3(sd8, "2.5", suduView.getLayoutParams().width,
                mainActivity.normalfontsize, Gravity.CENTER, suduView, true, false);
        sd8.setTextColor(getResources().getColor(R.color.white_overlay));
        TextView sd9 = new TextView(mainActivity);
        mainActivity.createText_3(sd9, "3.0", suduView.getLayoutParams().width,
                mainActivity.normalfontsize, Gravity.CENTER, suduView, true, false);
        sd9.setTextColor(getResources().getColor(R.color.white_overlay));
        suduView.setVisibility(INVISIBLE);
        sd5.setOnClickListener(new SpeedListener());
        sd6.setOnClickListener(new SpeedListener());
        sd7.setOnClickListener(new SpeedListener());
        sd8.setOnClickListener(new SpeedListener());
        sd9.setOnClickListener(new SpeedListener());

        // Quarter-size preview centred near the top, shown only while a horizontal drag is
        // seeking.
        backImage = new ImageView(mainActivity);
        topView.addView(backImage, mwidth / 4, mheight / 4);
        backImage.setTranslationX((mwidth - backImage.getLayoutParams().width) / 2);
        backImage.setTranslationY(mainActivity.textHeight);
        backImage.setVisibility(INVISIBLE);

        /**
         * 播放停止按钮
         */
        op = new ImageView(mainActivity);
        topView.addView(op, mainActivity.textHeight, mainActivity.textHeight);
        mainActivity.createImage(op, "img/moive/zantingtingzhi.png", false);
        op.setTranslationX(mainActivity.textHeight);
        op.setTranslationY(this.getLayoutParams().height - op.getLayoutParams().height - mainActivity.textHeight / 2);
        // Elapsed-time label right of the play icon, vertically centred on it.
        startTime = new TextView(mainActivity);
        mainActivity.createText_3(startTime, "00:00", -2, mainActivity.normalfontsize / 6 * 5,
                Gravity.CENTER, topView, false, false);
        startTime.setTextColor(getResources().getColor(R.color.white_overlay));
        startTime.setTranslationY(op.getTranslationY() +
                (op.getLayoutParams().height - mainActivity.getRealHeight(startTime)) / 2);
        startTime.setTranslationX(op.getTranslationX() +
                op.getLayoutParams().width + mainActivity.textHeight / 2);
        seekBar = new SeekBar(mainActivity);//进度条
        // Bar width is mainw − 5·textHeight − label width − label x: with mainw 1080, textHeight
        // 50, a 100 px label at x 125, it is 605 px.
        topView.addView(seekBar, mainActivity.mainw - mainActivity.textHeight * 5 -
                mainActivity.getRealWidth(startTime) - (int) startTime.getTranslationX(), -2);
        seekBar.setTranslationX(startTime.getTranslationX() + mainActivity.getRealWidth(startTime));
        seekBar.setTranslationY(startTime.getTranslationY());
        //进度条上的缓冲条
        huanchongview = new View(mainActivity);
        topView.addView(huanchongview, 0, mainActivity.textHeight / 8);
        huanchongview.setBackgroundColor(getResources().getColor(R.color.qianhuise_overlay));
        huanchongview.setTranslationY(seekBar.getTranslationY() +
                (mainActivity.getRealHeight(seekBar) - huanchongview.getLayoutParams().height) / 2);
        huanchongview.setTranslationX(seekBar.getTranslationX() + mainActivity.textHeight / 2);
        seekBar.bringToFront();
        //定义总的播放时间
        endTime = new TextView(mainActivity);
        mainActivity.createText_3(endTime, "", -2, mainActivity.normalfontsize / 6 * 5,
                Gravity.CENTER, topView, false, false);
        endTime.setTextColor(getResources().getColor(R.color.white_overlay));
        endTime.setTranslationY(startTime.getTranslationY());
        endTime.setTranslationX(seekBar.getTranslationX() + seekBar.getLayoutParams().width);

        //点击播放停止按钮，响应播放停止事件
        op.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mediaPlayer.isPlaying()) {
                    //执行暂停
                    mediaPlayer.pause();
                    mainActivity.createImage(op, "img/moive/bofang.png", false);
                    timer.cancel();
                } else {
                    //继续播放
                    mediaPlayer.start();
                    startTime();
                    mainActivity.createImage(op, "img/moive/zantingtingzhi.png", false);
                }
            }
        });

        //拖动进度条的滑动事件
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Maps the 0–100 progress to milliseconds: progress 25 of a 300000 ms video seeks
                // to 75000; sstime is overwritten on the next tick.
                int ms = (int) (mediaPlayer.getDuration() * (seekBar.getProgress() / 100f));
                sstime = ms / 1000;
                mediaPlayer.seekTo(ms);
            }
        });
    }

    /**
     * Tags "0" to "4" scale the surface by 1, 1.5, 2, 2.5 or 3 about its centre; the label then
     * copies the chosen entry text.
     */
    class ZoomListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            if (view.getTag().toString().equals("0")) {
                surfaceView.setScaleX(1);
                surfaceView.setScaleY(1);
            }
            if (view.getTag().toString().equals("1")) {
                surfaceView.setScaleX(1.5f);
                surfaceView.setScaleY(1.5f);
            }
            if (view.getTag().toString().equals("2")) {
                surfaceView.setScaleX(2f);
                surfaceView.setScaleY(2f);
            }
            if (view.getTag().toString().equals("3")) {
                surfaceView.setScaleX(2.5f);
                surfaceView.setScaleY(2.5f);
            }
            if (view.getTag().toString().equals("4")) {
                surfaceView.setScaleX(3.0f);
                surfaceView.setScaleY(3.0f);
            }
            beishu.setText(((TextView) view).getText().toString());
            zoomView.setVisibility(INVISIBLE);
        }
    }

    class SpeedListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            // Text such as "1.5" becomes the playback speed, and the speed label shows it followed
            // by the arrow.
            setPlayerSpeed(Float.parseFloat(((TextView) view).getText().toString()));
            kuaijing.setText(((TextView) view).getText().toString() + "▶");
            suduView.setVisibility(INVISIBLE);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Consumes every touch on the container.
        return true;
    }

    /**
     * time holds the last finger-up moment and blocks hiding controls within 1500 ms of it;
     * downProgress holds the position at the press.
     */
    private long time = 0;
    private int downProgress = 0;
    private float downX = 0;
    private float downY = 0;

    /**
     * Gives the retriever its source off the UI thread, using the header-map overload for
     * non-local sources; the result is unused.
     */
    class Media extends AsyncTask<Message, Integer, Message> {
        @Override
        protected Message doInBackground(Message... params) {
            try {
                if (mediaPlayer.orHaveLocal) {
                    retriever.setDataSource(mediaPlayer.url);
                } else {
                    retriever.setDataSource(mediaPlayer.url, new HashMap());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Message message) {
        }
    }

    private void resettime() {
        //计算视频总时间
        int duration = mediaPlayer.getDuration() / 1000;
        int mm = duration / 60;
        int ss = duration % 60;
        String strmm = mm < 10 ? "0" + mm : (mm + "");
        String strss = ss < 10 ? "0" + ss : (ss + "");
        endTime.setText(strmm + ":" + strss);
        // Shrink and enlarge icons are added after the duration label; called from onPrepared, so
        // each preparation adds another pair.
        ImageView suoxiao = new ImageView(mainActivity);
        mainActivity.createImage(suoxiao, "img/moive/suoxiao.png", false);
        topView.addView(suoxiao, mainActivity.textHeight, mainActivity.textHeight);
        suoxiao.setTranslationX(endTime.getTranslationX() + mainActivity.getRealWidth(endTime) + mainActivity.textHeight / 4);
        suoxiao.setTranslationY(this.getLayoutParams().height - suoxiao.getLayoutParams().height
                - mainActivity.textHeight / 2);
        ImageView fangda = new ImageView(mainActivity);
        mainActivity.createImage(fangda, "img/moive/fangda.png", false);
        topView.addView(fangda, mainActivity.textHeight, mainActivity.textHeight);
        fangda.setTranslationX(suoxiao.getTranslationX() + suoxiao.getLayoutParams().width + mainActivity.textHeight / 2);
        fangda.setTranslationY(suoxiao.getTranslationY());
        suoxiao.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                shuoxiao();
            }
        });
        fangda.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops every player, then opens MovieActivity with the source, the current
                // position as a string and suoshu.
                mainActivity.shiPinGuanKanView.stopAllMovie();
                Intent intent = new Intent(mainActivity, MovieActivity.class);
                intent.putExtra("movieurl", mediaPlayer.url);
                intent.putExtra("jindu", mediaPlayer.getCurrentPosition() + "");
                intent.putExtra("suoshu", suoshu);
                mainActivity.startActivity(intent);
                mainActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        topView.setVisibility(VISIBLE);
        // Tag states: "0" controls shown, "1" controls hidden, "2" view shrunk by shuoxiao.
        topView.setTag("0");
        topView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction() & MotionEvent.ACTION_MASK;
                switch (action) {
                    case MotionEvent.ACTION_DOWN://手指按下事件
                        downX = event.getX();
                        downY = event.getY();
                        downProgress = mediaPlayer.getCurrentPosition();
                        // A press on tag "1" reveals controls; tag "0" hides them only if 1500 ms
                        // have passed since the last release; tag "2" restores full size.
                        if (topView.getTag().toString().equals("1")) {
                            showopview();
                            topView.setTag("0");
                        } else if (topView.getTag().toString().equals("0")) {
                            if (System.currentTimeMillis() - time >= 1500) {
                                hideopview();
                                topView.setTag("1");
                            }
                        } else {
                            //全屏放大
                            fangda();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE://手指移动事件
                        backImage.setVisibility(VISIBLE);
                        //滑动事件 进行快进快退
                        int progress = downProgress;
                        float ssw = seekBar.getLayoutParams().width / 1f / mediaPlayer.getDuration();
                        // Each move event adds the whole offset from the press point (event.getX()
                        // - downX), not the offset since the previous event, to the position at
                        // the press. ssw is seek bar pixels per millisecond. For example, with an
                        // 800 px bar and a 400000 ms video, ssw is 0.002, so a 10 px offset seeks
                        // 5000 ms.
                        mediaPlayer.seekTo(progress + (int) ((event.getX() - downX) / ssw));
                        // Preview frames are fetched only after the finger has moved textHeight/4
                        // from the press, at the nearest sync frame to the position converted to
                        // microseconds.
                        if (Math.abs(downX - event.getX()) >= mainActivity.textHeight / 4) {
                            mainActivity.createImageByBitmap(retriever
                                    .getFrameAtTime(mediaPlayer.getCurrentPosition() * 1000L + 1L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC), backImage);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Records the release time for the 1500 ms rule and hides the preview.
                        time = System.currentTimeMillis();
                        downX = 0;
                        downY = 0;
                        backImage.setVisibility(INVISIBLE);
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Fades every child of the control layer out over 500 ms, then makes it invisible and closes
     * both menus.
     */
    private void hideopview() {
        for (int i = 0; i < topView.getChildCount(); i++) {
            View view = topView.getChildAt(i);
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "alpha", 1f, 0);
            animator1.setDuration(500);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(animator1);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    view.setVisibility(INVISIBLE);
                    zoomView.setVisibility(INVISIBLE);
                    suduView.setVisibility(INVISIBLE);
                }
            });
            animatorSet.start();
        }
    }

    /**
     * Fades every child in over 500 ms and sets it visible at the end.
     */
    public void showopview() {
        for (int i = 0; i < topView.getChildCount(); i++) {
            View view = topView.getChildAt(i);
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "alpha", 0, 1f);
            animator1.setDuration(500);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(animator1);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    view.setVisibility(VISIBLE);
                }
            });
            animatorSet.start();
        }
    }

    /**
     * Scales the whole view to 0.4 about its centre and moves it: with w 1080 and textHeight 50,
     * translationX is (1080 − 432)/2 − 50 = 274.
     */
    private void shuoxiao() {
        mainActivity.shiPinGuanKanView.resizesmall = true;
        this.bringToFront();
        int w = mwidth;
        int h = mheight;
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(this, "scaleX", 1, 0.4f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(this, "scaleY", 1, 0.4f);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(this, "translationX", 0, (w - w * 0.4f) / 2 - mainActivity.textHeight);
        // Vertical move is mainh − 0.6·h − 3·textHeight: with mainh 1920, h 608 and textHeight 50,
        // that gives 1405.2.
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(this, "translationY", 0, mainActivity.mainh - (h - h * 0.4f)
                - mainActivity.textHeight * 3);
        animator1.setDuration(500);
        animator2.setDuration(500);
        animator3.setDuration(500);
        animator4.setDuration(500);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animator1).with(animator2).with(animator3).with(animator4);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Tag "2" makes the next press call fangda; controls are hidden and the scroll is
                // adjusted.
                topView.setTag("2");
                hideopview();
                //调整scroll
                mainActivity.shiPinGuanKanView.topScroll();
                MovieView.this.bringToFront();
            }
        });
        animatorSet.start();
    }

    /**
     * Reverses shuoxiao from scale 0.4 and the current translation back to 1 and 0, then shows
     * controls with tag "0".
     */
    public void fangda() {
        mainActivity.shiPinGuanKanView.resizesmall = false;
        mainActivity.shiPinGuanKanView.upView.bringToFront();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(this, "scaleX", .4f, 1);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(this, "scaleY", .4f, 1);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(this, "translationX", getTranslationX(), 0);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(this, "translationY", getTranslationY(), 0);
        animator1.setDuration(500);
        animator2.setDuration(500);
        animator3.setDuration(500);
        animator4.setDuration(500);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animator1).with(animator2).with(animator3).with(animator4);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                topView.setTag("0");
                showopview();
                //调整scroll
                mainActivity.shiPinGuanKanView.downScroll();
            }
        });
        animatorSet.start();
    }

    /**
     * A cancelled Timer cannot be reused, so startTime builds a new one; pause, share, completion
     * and stopAv cancel it.
     */
    private Timer timer = new Timer();// 定时器，定时获取当前播放进度

    private void resetProgress() {
        // Runs on the timer thread; values are computed here and only the views are updated on the
        // UI thread.
        int duration = mediaPlayer.getDuration();// 获取视频长度
        int ss = mediaPlayer.getCurrentPosition();
        // Fraction played: 90000 of 360000 ms gives 0.25, progress 25 and text "01:30"; a zero
        // duration with position 0 gives NaN, which casts to 0.
        float ssw = ss / 1f / duration;
        sstime = ss / 1000;
        mmtime = sstime / 60;
        sstime = sstime % 60;
        String strss = sstime < 10 ? "0" + sstime : (sstime + "");
        String strmm = mmtime < 10 ? "0" + mmtime : (mmtime + "");
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                seekBar.setProgress((int) (ssw * 100));
                startTime.setText(strmm + ":" + strss);
            }
        });

    }

    /**
     * 发送浏览记录，记录当前播放位置
     */
    private void sendHuanCun() {
        // Posted to the UI thread because the timer thread calls this; the record carries the
        // current position and orshop "true".
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(mainActivity.shiPinGuanKanView.shipininfo.getString("mulusub"));
                    json.put("jindu", mediaPlayer.getCurrentPosition() + "");
                    JSONObject btj_info = new JSONObject();
                    btj_info.put("ids", json.getString("ids"));
                    btj_info.put("phone", mainActivity.userphone);
                    btj_info.put("orshop", "true");
                    btj_info.put("createtime", mainActivity.shiPinGuanKanView.shipininfo.getString("createtime"));
                    btj_info.put("title", mainActivity.shiPinGuanKanView.shipininfo.getString("title"));
                    btj_info.put("liulanjilu", json.toString());
                    btj_info.put("type", "kechen");
                    btj_info.put("suoshu", suoshu);
                    new SY_zhuyemessage(mainActivity, mainActivity.dir + mainActivity.JLCYDATA, btj_info, MovieView.this, "WriteShiPinJiLu", "post").sendMessage(new Message());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reply handler for browsing records; its body is empty, so replies are discarded.
     */
    public void WriteShiPinJiLu(String json) {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            // Frees the retriever once the view leaves the window; later share or drag frame
            // requests then fail.
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void startTime() {
        // Replaces the timer: first tick after 1 s, then every second; huancunjiange is not reset,
        // so records go out on ticks 5, 10, 15 and so on across restarts.
        sstime = 0;
        timer.cancel();
        timer = null;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                resetProgress();
                huancunjiange++;
                if (huancunjiange % 5 == 0) {
                    sendHuanCun();
                }
            }
        }, 1000, 1000);
    }

    /**
     * Shared with the timer thread: tick count and the last seconds and minutes computed by
     * resetProgress.
     */
    private int huancunjiange = 0;//计时次数，每5秒发送一次浏览记录
    private int sstime = 0;//秒
    private int mmtime = 0;//分

    private ProgressBar progressBar;

    @Override
    public void onPrepared(MediaPlayer player) {
        // Ignores callbacks from any player other than the current one.
        if (mediaPlayer == player) {
            resettime();
            mediaPlayer.start();//自动播放
            // Seeks to the resume point when it lies inside the video: jindu 120000 of 600000
            // seeks to 2:00; a jindu at or past the end, as stored by onCompletion, restarts from
            // 0.
            if (jindu < mediaPlayer.getDuration()) {
                mediaPlayer.seekTo(jindu);//默认跳转的时间
            } else {
                jindu = 0;
                mediaPlayer.seekTo(jindu);
            }
            startTime();
            // Marks the player as prepared, so later play taps replay through seekTo(0) without
            // another prepare.
            completion = true;
            progressBar.setVisibility(INVISIBLE);
        }
    }

    @Override
    public boolean onError(MediaPlayer player, int arg1, int arg2) {
        // Returning false makes MediaPlayer then call onCompletion, which restores the cover and
        // sends a record.
        return false;
    }

    public void changeVideoSize() throws Exception {
        int playWidth = mediaPlayer.getVideoWidth();//视频的宽度
        int playHeigth = mediaPlayer.getVideoHeight();//视频的高度
        int sw = this.getLayoutParams().width;
        int sh = this.getLayoutParams().height;
        float scalesw = 1f;
        // scalesw is the container's long-to-short side ratio: landscape 1000×500 gives 0.5, and
        // portrait uses sw/sh.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            scalesw = sw / 1f / sh;
        } else {
            scalesw = sh / 1f / sw;
        }
        // Wide video keeps the width and sets height to sw·scalesw; in landscape 1000×500 that
        // stays 500. A tall video in landscape gets width sh·scalesw, here 250.
        if (playWidth > playHeigth) {
            sh = (int) (sw * scalesw);
        } else {
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // In portrait a tall video keeps the container width when playWidth/sh is within
                // 0.3 of scalesw, otherwise width becomes playWidth/scalesw.
                if (Math.abs(playWidth / 1f / sh - scalesw) < 0.3) {
                } else {
                    sw = (int) (playWidth / scalesw);
                }
            } else {
                sw = (int) (sh * scalesw);
            }
        }
        surfaceView.setLayoutParams(new LayoutParams(sw, sh, 0, 0));
        // Centres the resized surface inside the container by translation.
        surfaceView.setTranslationY((this.getLayoutParams().height - surfaceView.getLayoutParams().height) / 2);
        surfaceView.setTranslationX((this.getLayoutParams().width - surfaceView.getLayoutParams().width) / 2);
    }
}
