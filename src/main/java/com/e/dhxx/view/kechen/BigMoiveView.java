/*
 * Plays a video inside this layout with zoom, speed, pause, seek and progress-reporting controls
 * drawn over it. createComponent must be called after this view has layout params. It builds the
 * spinner and back button, then createMedia, which builds the surface, the MovieRequst player and,
 * through showOperator, the control layer. The handler message then runs playMedia, which prepares
 * the player asynchronously. onPrepared shows the duration, seeks to the saved position and starts
 * the one-second timer. Each timer tick refreshes the seek bar and clock, and every fifth tick or
 * a completion reports the position through sendHuanCun. The completion flag, jindu and the timer
 * are shared by these callbacks.
 */
package com.e.dhxx.view.kechen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.e.dhxx.App;
import com.e.dhxx.MovieActivity;
import com.e.dhxx.R;
import com.e.dhxx.http.MovieRequst;
import com.e.dhxx.http.SY_zhuyemessage;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class BigMoiveView extends AbsoluteLayout implements View.OnTouchListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    public SurfaceView surfaceView;
    public MovieRequst mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private MovieActivity mainActivity;
    public boolean loop = false;
    private int mwidth = 0;
    private int mheight = 0;
    private ProgressBar progressBar;
    private ImageView backimg;
    private TextView kuaijing, beishu;
    private SeekBar seekBar;
    private AbsoluteLayout topView;
    private LinearLayout zoomView, suduView;
    private TextView startTime, endTime;
    private View huanchongview;
    private int jindu;
    private String suoshu;
    /**
     * Handler created at construction, so playMedia runs on the looper of the constructing thread
     * rather than inside createComponent.
     */
    public Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            playMedia();
        };
    };
    /**
     * Chooses the playMedia branch: false loads and prepares the source, true rewinds the already
     * prepared player. onPrepared and onCompletion both set it to true.
     */
    private boolean completion = false;
    /**
     * Seconds part of the position shown in startTime; resetProgress overwrites it on every tick.
     */
    private int sstime = 0;
    private int mmtime = 0;
    /**
     * Timer tick counter; it is never reset, so the every-fifth-tick report keeps its count across
     * timer restarts.
     */
    private int huancunjiange = 0;
    /**
     * Replaced, not reused, in startTime, because a cancelled java.util.Timer cannot schedule new
     * tasks.
     */
    private Timer timer = new Timer();



    public BigMoiveView(MovieActivity mainActivity) {
        super(mainActivity);
        this.mainActivity = mainActivity;
        // Every touch that reaches this layout itself is consumed, since onTouch always returns
        // true.
        this.setOnTouchListener(this);
      setBackgroundColor(getResources().getColor(R.color.black));

    }

    /**
     * jindu is the start position in milliseconds, compared with getDuration in onPrepared. suoshu
     * is only copied into each progress report.
     */
    public void createComponent(String url,int jindu, String suoshu) {
        this.jindu = jindu;
        this.suoshu = suoshu;
        progressBar = new ProgressBar(mainActivity);
        this.addView(progressBar, mainActivity.textHeight*4, mainActivity.textHeight*4);
        // getLayoutParams must already be set here, so this view has to be added to its parent
        // with a size before this call. The spinner is centred, e.g. a 1080x1920 layout with
        // textHeight 60 gives a 240px spinner at (420, 840).
        progressBar.setTranslationX((getLayoutParams().width- progressBar.getLayoutParams().width)/2);
        progressBar.setTranslationY((getLayoutParams().height- progressBar.getLayoutParams().height)/2);
        // These are recorded before createMedia runs, because showOperator sizes topView from
        // mwidth and mheight.
        mwidth = getLayoutParams().width;
        mheight = getLayoutParams().height;
        backimg = new ImageView(mainActivity);
        this.addView(backimg, mainActivity.textHeight*2, mainActivity.textHeight*2);
        mainActivity.createImage(backimg, "img/icon_back_default.png", false);
        backimg.setTranslationX(mainActivity.textHeight);
        backimg.setTranslationY(mainActivity.textHeight);
        backimg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               // The player is stopped and released before the activity finishes, and the list
               // view's movie is then rebuilt.
               stopAv();
                mainActivity.finish();
                App.getInstance().mainActivity.shiPinGuanKanView.createMovie();
            }
        });
        createMedia();
        // This runs before the handler message is sent, so playMedia, which reads mediaPlayer.url,
        // only runs afterwards.
        mediaPlayer.readDH_Headermp4(url);
        backimg.bringToFront();
        progressBar.bringToFront();
        // A one-millisecond delay posts playMedia to a later pass of the message loop, after
        // createComponent has returned.
        handler.sendMessageDelayed(new Message(), 1);

    }

    public void createMedia() {
        try {
            surfaceView = new SurfaceView(mainActivity);
            surfaceView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            // The surface fills the whole layout until changeVideoSize resizes and recentres it.
            this.addView(surfaceView, getLayoutParams().width, getLayoutParams().height);
            ((SurfaceView) surfaceView).setZOrderOnTop(true);
            surfaceView.setZOrderMediaOverlay(true);
            surfaceHolder = surfaceView.getHolder();
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            // Each player gets this view as its buffering, completion, prepared and error
            // listener, so the callbacks below serve whichever player is current.
            mediaPlayer = new MovieRequst(App.getInstance().mainActivity);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.setOnBufferingUpdateListener(this);//随着缓冲进度更新缓冲条
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnErrorListener(this);
            // loop is read only here, so changing it affects only a player created afterwards.
            mediaPlayer.setLooping(loop);
            surfaceHolder.addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                    // The display is attached on every surface change, and playMedia also attaches
                    // it after prepareAsync, whichever comes first.
                    mediaPlayer.setDisplay(holder);
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {

                }
            });
            // The control layer is built on each call, so a rebuild through changeAv adds a fresh
            // surface and a fresh set of controls.
            showOperator();
            changeAv(false);
            // Keeps the spinner above the surface and the controls that were just added over it.
            progressBar.bringToFront();


        } catch (Exception e) {
            // Any exception leaves the rest of this setup undone and only prints the trace.
            e.printStackTrace();
        }
    }


    /**
     * 重建播放器
     *
     * @param remove true时释放当前播放器并重新创建，false时不做处理
     */
    public void changeAv(boolean remove) {

        if (remove) {//销毁并重建
            if (mediaPlayer != null) {
                stopAv();
            }
            // createMedia itself sets no data source on the new player, so playback needs
            // playMedia to run again.
            createMedia();
        }
    }

    /**
     * 停止播放
     */
    public void stopAv() {
        try {
            // An exception from pause or stop is swallowed so that release and timer.cancel still
            // run; if release throws, timer.cancel is skipped. After release the player cannot be reused.
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.pause();
                    mediaPlayer.stop();
                } catch (Exception e) {
                }
                mediaPlayer.release();
                timer.cancel();
            }
        } catch (Exception e) {
        }

    }


    private void playMedia() {
        try {
            // After the first preparation the player is rewound and restarted instead of being
            // given its source a second time, and the progress timer restarts too.
            if (completion) {
                mediaPlayer.seekTo(0);
                mediaPlayer.start();
                startTime();
            } else {
                Uri uri = Uri.parse(mediaPlayer.url);
                mediaPlayer.setDataSource(mainActivity, uri);
                // Preparation finishes asynchronously in onPrepared, which starts playback.
                mediaPlayer.prepareAsync();
                mediaPlayer.setDisplay(surfaceHolder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent arg1) {

        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // The strip grows across the seek bar's width less textHeight. With a 900px bar,
        // textHeight 60 and 50 percent it is 0.5 × 840 = 420px wide, and it starts textHeight/2 in
        // from the bar's left edge.
        huanchongview.setLayoutParams(new LayoutParams((int) (percent / 100.0F * (seekBar.getLayoutParams().width - mainActivity.textHeight)), huanchongview.getLayoutParams().height, 0, 0));
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Stops progress updates, so the last shown position stays on screen.
        timer.cancel();
        completion = true;
        // Storing the full duration means a later onPrepared finds jindu ≥ duration and starts
        // again from 0.
        jindu = mp.getDuration();
        sendHuanCun();
    }

    @Override
    public boolean onError(MediaPlayer arg0, int arg1, int arg2) {

        // Returning false lets MediaPlayer go on to call onCompletion after an error.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

        // Ignores callbacks from a player other than the current one, such as one replaced through
        // changeAv.
        if (mediaPlayer == mp) {
            resettime();
            mediaPlayer.start();
            // Saved position check: with a 120000 ms video, jindu 45000 resumes at 45 s, while
            // jindu 120000 or more restarts at 0.
            if (jindu >= mediaPlayer.getDuration()) {
                jindu = 0;
            }
            mediaPlayer.seekTo(jindu);
            startTime();
            // From now on playMedia takes the rewind-and-start branch.
            completion = true;
            progressBar.setVisibility(INVISIBLE);
        }
    }

    private void setPlayerSpeed(float playerSpeed) {
        // PlaybackParams exists only from API 23. On older devices the speed stays unchanged,
        // although sudutxt still updates the label.
        if (Build.VERSION.SDK_INT >= 23) {
            PlaybackParams playbackParams = mediaPlayer.getPlaybackParams();
            playbackParams.setSpeed(playerSpeed);
            mediaPlayer.setPlaybackParams(playbackParams);
        }
    }


    /**
     * Click handler for the zoom list: the tag from "0" to "4" set in showOperator picks a surface
     * scale of 1, 1.5, 2, 2.5 or 3, the chosen label is copied onto the beishu button and the list
     * closes.
     */
    class beishutxt implements OnClickListener {
        @Override
        public void onClick(View arg0) {
            if (arg0.getTag().toString().equals("0")) {
                // Scaling is applied to the surface view itself, about its pivot, and does not
                // change its layout size.
                surfaceView.setScaleX((float) 1);
                surfaceView.setScaleY((float) 1);
            }
            if (arg0.getTag().toString().equals("1")) {
                surfaceView.setScaleX((float) 1.5);
                surfaceView.setScaleY((float) 1.5);
            }
            if (arg0.getTag().toString().equals("2")) {
                surfaceView.setScaleX((float) 2);
                surfaceView.setScaleY((float) 2);
            }
            if (arg0.getTag().toString().equals("3")) {
                surfaceView.setScaleX((float) 2.5);
                surfaceView.setScaleY((float) 2.5);
            }
            if (arg0.getTag().toString().equals("4")) {
                surfaceView.setScaleX((float) 3);
                surfaceView.setScaleY((float) 3);
            }
            beishu.setText(((TextView) arg0).getText().toString());
            zoomView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Click handler for the speed list: the label text itself is parsed as the speed, so these
     * labels must stay plain numbers such as "1.5", without the suffix the button shows.
     */
    class sudutxt implements OnClickListener {
        @Override
        public void onClick(View arg0) {
            setPlayerSpeed(Float.parseFloat(((TextView) arg0).getText().toString()));
            kuaijing.setText(((TextView) arg0).getText().toString() + "▶");
            suduView.setVisibility(View.INVISIBLE);
        }
    }


    //顶部显示的1.0X，拖动条那些... 最上层就是topView
    private void showOperator() {
        int textHeight = mainActivity.textHeight;
        topView = new AbsoluteLayout(mainActivity);
        // topView covers the layout and stays hidden until resettime shows it once the player is
        // prepared.
        addView(topView, mwidth, mheight);
        topView.setVisibility(INVISIBLE);

        //画面缩放倍数按钮
        beishu = new TextView(mainActivity);
        mainActivity.createText_3(beishu, "1.0X", -2, mainActivity.bigfontsize, Gravity.CENTER, topView, true, false);
        beishu.setTextColor(getResources().getColor(R.color.white_overlay));
        // Places the button right of centre. With mainw 1080 and a label width of 100, x = (1080 −
        // 200)/2 + 150 = 590.
        beishu.setTranslationX((mainActivity.mainw - mainActivity.getRealWidth(beishu) * 2) / 2 + (int) (mainActivity.getRealWidth(beishu) * 1.5));
        beishu.setTranslationY(textHeight * 2);
        beishu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Opening one list always closes the other, so at most one is shown.
                suduView.setVisibility(INVISIBLE);
                if (zoomView.getVisibility() == VISIBLE) {
                    zoomView.setAlpha(1f);
                    zoomView.setVisibility(INVISIBLE);
                } else {
                    zoomView.setAlpha(1f);
                    zoomView.setVisibility(VISIBLE);
                }
            }
        });

        //缩放倍数选择列表
        zoomView = new LinearLayout(mainActivity);
        // zoomView is added to this layout, not to topView, so the fade loops in hideopview and
        // showopview skip it. hideopview closes it explicitly instead. The -2 height is
        // WRAP_CONTENT.
        addView(zoomView, mainActivity.getRealWidth(beishu) * 2, -2);
        zoomView.setOrientation(LinearLayout.VERTICAL);
        // Centres the list, twice the button's width, under the button. In the example above it
        // spans 540 to 740 around the button's centre at 640.
        zoomView.setTranslationX(beishu.getTranslationX() - mainActivity.getRealWidth(beishu) / 2);
        zoomView.setTranslationY(beishu.getTranslationY() + textHeight / 4 + mainActivity.getRealHeight(beishu));
        zoomView.setBackgroundColor(getResources().getColor(R.color.black_overlay));
        // Spacers, one pixel wide and textHeight tall, sit above, between and below the five
        // entries to give them vertical spacing.
        zoomView.addView(new View(mainActivity), 1, textHeight);
        TextView zoom10 = new TextView(mainActivity);
        mainActivity.createText_3(zoom10, "1.0X", zoomView.getLayoutParams().width, mainActivity.bigfontsize, Gravity.CENTER, zoomView, true, false);
        zoom10.setTextColor(getResources().getColor(R.color.white_overlay));
        zoomView.addView(new View(mainActivity), 1, textHeight);
        TextView zoom15 = new TextView(mainActivity);
        mainActivity.createText_3(zoom15, "1.5X", zoomView.getLayoutParams().width, mainActivity.bigfontsize, Gravity.CENTER, zoomView, true, false);
        zoom15.setTextColor(getResources().getColor(R.color.white_overlay));
        zoomView.addView(new View(mainActivity), 1, textHeight);
        TextView zoom20 = new TextView(mainActivity);
        mainActivity.createText_3(zoom20, "2.0X", zoomView.getLayoutParams().width, mainActivity.bigfontsize, Gravity.CENTER, zoomView, true, false);
        zoom20.setTextColor(getResources().getColor(R.color.white_overlay));
        zoomView.addView(new View(mainActivity), 1, textHeight);
        TextView zoom25 = new TextView(mainActivity);
        mainActivity.createText_3(zoom25, "2.5X", zoomView.getLayoutParams().width, mainActivity.bigfontsize, Gravity.CENTER, zoomView, true, false);
        zoom25.setTextColor(getResources().getColor(R.color.white_overlay));
        zoomView.addView(new View(mainActivity), 1, textHeight);
        TextView zoom30 = new TextView(mainActivity);
        mainActivity.createText_3(zoom30, "3.0X", zoomView.getLayoutParams().width, mainActivity.bigfontsize, Gravity.CENTER, zoomView, true, false);
        zoom30.setTextColor(getResources().getColor(R.color.white_overlay));
        zoomView.addView(new View(mainActivity), 1, textHeight);
        zoomView.setVisibility(INVISIBLE);
        // These tags are the only values beishutxt checks. A label without one of them leaves the
        // scale unchanged.
        zoom10.setTag("0");
        zoom15.setTag("1");
        zoom20.setTag("2");
        zoom25.setTag("3");
        zoom30.setTag("4");
        zoom10.setOnClickListener(new beishutxt());
        zoom15.setOnClickListener(new beishutxt());
        zoom20.setOnClickListener(new beishutxt());
        zoom25.setOnClickListener(new beishutxt());
        zoom30.setOnClickListener(new beishutxt());

        //播放速度按钮
        kuaijing = new TextView(mainActivity);
        mainActivity.createText_3(kuaijing, "1.0▶", zoomView.getLayoutParams().width, mainActivity.bigfontsize, Gravity.CENTER, topView, true, false);
        kuaijing.setTextColor(getResources().getColor(R.color.white_overlay));
        // The speed button sits one list-width left of the zoom list, e.g. 540 − 200 = 340, and
        // has the same width as that list.
        kuaijing.setTranslationX(zoomView.getTranslationX() - zoomView.getLayoutParams().width);
        kuaijing.setTranslationY(beishu.getTranslationY());
        kuaijing.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                zoomView.setVisibility(INVISIBLE);
                if (suduView.getVisibility() == VISIBLE) {
                    suduView.setAlpha(1f);
                    suduView.setVisibility(INVISIBLE);
                } else {
                    suduView.setAlpha(1f);
                    suduView.setVisibility(VISIBLE);
                }
            }
        });

        //播放速度选择列表
        suduView = new LinearLayout(mainActivity);
        // Like zoomView, the speed list is a direct child of this layout, opens below the speed
        // button and is closed by hideopview and the buttons.
        addView(suduView, kuaijing.getLayoutParams().width, -2);
        suduView.setOrientation(LinearLayout.VERTICAL);
        suduView.setTranslationX(kuaijing.getTranslationX());
        suduView.setTranslationY(beishu.getTranslationY() + textHeight / 4 + mainActivity.getRealHeight(beishu));
        suduView.setBackgroundColor(getResources().getColor(R.color.black_overlay));
        suduView.addView(new View(mainActivity), 1, textHeight);
        TextView speed10 = new TextView(mainActivity);
        mainActivity.createText_3(speed10, "1.0", suduView.getLayoutParams().width, mainActivity.bigfontsize, Gravity.CENTER, suduView, true, false);
        speed10.setTextColor(getResources().getColor(R.color.white_overlay));
        suduView.addView(new View(mainActivity), 1, textHeight);
        TextView speed15 = new TextView(mainActivity);
        mainActivity.createText_3(speed15, "1.5", suduView.getLayoutParams().width, mainActivity.bigfontsize, Gravity.CENTER, suduView, true, false);
        speed15.setTextColor(getResources().getColor(R.color.white_overlay));
        suduView.addView(new View(mainActivity), 1, textHeight);
        TextView speed20 = new TextView(mainActivity);
        mainActivity.createText_3(speed20, "2.0", suduView.getLayoutParams().width, mainActivity.bigfontsize, Gravity.CENTER, suduView, true, false);
        speed20.setTextColor(getResources().getColor(R.color.white_overlay));
        suduView.addView(new View(mainActivity), 1, textHeight);
        TextView speed25 = new TextView(mainActivity);
        mainActivity.createText_3(speed25, "2.5", suduView.getLayoutParams().width, mainActivity.bigfontsize, Gravity.CENTER, suduView, true, false);
        speed25.setTextColor(getResources().getColor(R.color.white_overlay));
        suduView.addView(new View(mainActivity), 1, textHeight);
        TextView speed30 = new TextView(mainActivity);
        mainActivity.createText_3(speed30, "3.0", suduView.getLayoutParams().width, mainActivity.bigfontsize, Gravity.CENTER, suduView, true, false);
        speed30.setTextColor(getResources().getColor(R.color.white_overlay));
        suduView.addView(new View(mainActivity), 1, textHeight);
        suduView.setVisibility(INVISIBLE);
        speed10.setOnClickListener(new sudutxt());
        speed15.setOnClickListener(new sudutxt());
        speed20.setOnClickListener(new sudutxt());
        speed25.setOnClickListener(new sudutxt());
        speed30.setOnClickListener(new sudutxt());

        // 暂停播放的部分
        final ImageView op = new ImageView(mainActivity);
        topView.addView(op, mainActivity.textHeight*2, mainActivity.textHeight*2);
        mainActivity.createImage(op, "img/moive/zantingtingzhi.png", false);
        op.setTranslationX(mainActivity.textHeight);
        // Bottom-left corner: one textHeight from the bottom and left edges, e.g. 1920 − 120 − 60
        // = 1740 for textHeight 60.
        op.setTranslationY(getLayoutParams().height - op.getLayoutParams().height - mainActivity.textHeight);

        //图片右边的 播放进度
        startTime = new TextView(mainActivity);
        mainActivity.createText_3(startTime, "00:00", -2, mainActivity.normalfontsize, Gravity.CENTER, topView, false, false);
        startTime.setTextColor(getResources().getColor(R.color.white_overlay));
        // Vertically centred on the pause button and placed half a textHeight to its right.
        startTime.setTranslationY(op.getTranslationY() + (op.getLayoutParams().height - mainActivity.getRealHeight(startTime)) / 2);
        startTime.setTranslationX(op.getTranslationX() + op.getLayoutParams().width + ((int) (mainActivity.textHeight / 2)));

        //下面那个拖动条
        seekBar = new SeekBar(mainActivity);
        // The bar takes the width left after startTime's end and a margin of eight textHeights,
        // part of which holds endTime. With mainw 1080, textHeight 60, startTime at x 210 and 100
        // wide, that is 1080 − 480 − 100 − 210 = 290px.
        topView.addView(seekBar, mainActivity.mainw - textHeight * 8 - mainActivity.getRealWidth(startTime) - ((int) startTime.getTranslationX()), -2);
        seekBar.setTranslationX(startTime.getTranslationX() + mainActivity.getRealWidth(startTime));
        seekBar.setTranslationY(startTime.getTranslationY() - textHeight / 4);

        //拖动条下的缓冲进度条
        huanchongview = new View(mainActivity);
        // The buffering strip starts with zero width. onBufferingUpdate widens it, and it is
        // centred vertically on the seek bar.
        topView.addView(huanchongview, 0, textHeight / 8);
        huanchongview.setBackgroundColor(getResources().getColor(R.color.qianhuise_overlay));
        huanchongview.setTranslationY(seekBar.getTranslationY() + (mainActivity.getRealHeight(seekBar) - huanchongview.getLayoutParams().height) / 2);
        huanchongview.setTranslationX(seekBar.getTranslationX() + textHeight / 2);
        // Raised so the seek bar draws over the buffering strip added after it.
        seekBar.bringToFront();

        //拖动条右边的总时长
        endTime = new TextView(mainActivity);
        mainActivity.createText_3(endTime, "", -2, mainActivity.normalfontsize, Gravity.CENTER, topView, false, false);
        endTime.setTextColor(getResources().getColor(R.color.white_overlay));
        endTime.setTranslationY(startTime.getTranslationY());
        // Placed right after the bar's end. Its text is filled in by resettime.
        endTime.setTranslationX(seekBar.getTranslationX() + seekBar.getLayoutParams().width);

        //点击事件 停止 播放
        op.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Pausing cancels the timer, so the clock freezes. Resuming goes through
                // startTime, which creates a new timer.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    mainActivity.createImage(op, "img/moive/bofang.png", false);
                    timer.cancel();
                } else {
                    mediaPlayer.start();
                    startTime();
                    mainActivity.createImage(op, "img/moive/zantingtingzhi.png", false);
                }
            }
        });

        //滚动条的进度改变监听
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // The seek bar's range is 0–100, so progress is a percentage. For 30 on a 200000
                // ms video the seek target is 60000 ms.
                int progress = bar.getProgress();
                int progress2 = (int) (mediaPlayer.getDuration() * (progress / (float) 100));
                sstime = (progress2 / 1000);
                // Seeking happens only when the finger lifts, not while dragging.
                mediaPlayer.seekTo(progress2);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });
    }


    //初始化显示总时长，并显示操作层
    private void resettime() {
        // Formats the duration as mm:ss. 754000 ms gives 754 s and "12:34". Minutes are not
        // wrapped into hours, so 3725 s shows "62:05".
        int totalTime = mediaPlayer.getDuration() / 1000;
        int mm = totalTime / 60;
        int ss = totalTime % 60;
        String finalTimemm, finalTimess;
        if (mm < 10) {
            finalTimemm = "0" + mm;
        } else {
            finalTimemm = "" + mm;
        }
        if (ss < 10) {
            finalTimess = "0" + ss;
        } else {
            finalTimess = "" + ss;
        }
        endTime.setText(finalTimemm + ":" + finalTimess);

        topView.setVisibility(VISIBLE);
        // Tag "0" means the controls are shown and "1" means they are hidden. Each tap on
        // topView's empty area switches between the two.
        topView.setTag("0");
        topView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (topView.getTag().toString().equals("0")) {
                    hideopview();
                    topView.setTag("1");
                } else if (topView.getTag().toString().equals("1")) {
                    showopview();
                    topView.setTag("0");
                }
            }
        });
        backimg.bringToFront();
        progressBar.setVisibility(INVISIBLE);
    }

    //隐藏操作层
    private void hideopview() {
        for (int i = 0; i < topView.getChildCount(); i++) {
            final View view = topView.getChildAt(i);
            // Each child fades over 500 ms and then becomes INVISIBLE, so hidden controls stop
            // taking clicks while topView itself still receives the tap that brings them back.
            ObjectAnimator k19 = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
            k19.setDuration(500);
            AnimatorSet mm19 = new AnimatorSet();
            mm19.play(k19);
            mm19.addListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    view.setVisibility(INVISIBLE);
                    // The two lists are not topView children, so they are closed here, once per
                    // finished child animation.
                    zoomView.setVisibility(View.INVISIBLE);
                    suduView.setVisibility(View.INVISIBLE);
                }
            });
            mm19.start();
        }
    }

    //显示出来
    private void showopview() {
        for (int i = 0; i < topView.getChildCount(); i++) {
            final View view = topView.getChildAt(i);
            // Made visible before fading in, because an INVISIBLE view would run its alpha
            // animation without being drawn.
            view.setVisibility(VISIBLE);
            ObjectAnimator k19 = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
            k19.setDuration(500);
            AnimatorSet mm19 = new AnimatorSet();
            mm19.play(k19);
            mm19.addListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            });
            mm19.start();
        }
    }


    //修改拖动条显示
    private void resetProgress() {
        // Runs on the Timer thread. The player is read there and only the widget updates are
        // posted to the UI thread.
        int totalTime = mediaPlayer.getDuration();
        int playTime = mediaPlayer.getCurrentPosition();
        // Float division: 90000 of 360000 ms gives 0.25, so progress 25 and "01:30". A zero
        // duration gives NaN here, and (int) NaN is 0, so the bar shows 0 instead of throwing.
        float f = ((playTime * 1.0f) / totalTime);
        sstime = (playTime / 1000);
        mmtime = sstime / 60;
        sstime = sstime % 60;
        String finalTimemm, finalTimess;
        if (sstime < 10) {
            finalTimess = "0" + sstime;
        } else {
            finalTimess = "" + sstime;
        }
        if (mmtime < 10) {
            finalTimemm = "0" + mmtime;
        } else {
            finalTimemm = "" + mmtime;
        }

        // f and the two strings are assigned once, so the inner Runnable can capture them.
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                seekBar.setProgress((int) (f * 100));
              startTime.setText(finalTimemm + ":" + finalTimess);
            }
        });

    }

    //启动进度更新 定时器
    private void startTime() {
        sstime = 0;
        // The old timer is cancelled first so that two timers never tick at once, then a new one
        // is created because a cancelled Timer cannot be scheduled again.
        timer.cancel();
        timer = null;
        timer = new Timer();
        // First tick after one second, then one every second. The report is sent on every fifth
        // tick, about every five seconds of playback.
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

    //发送观看进度记录
    private void sendHuanCun() {
        // The record is built on the UI thread from the list view's video info. Its "mulusub" JSON
        // gets the current position in ms as a string under "jindu".
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject shipinmulu = new JSONObject(App.getInstance().mainActivity.shiPinGuanKanView.shipininfo.getString("mulusub"));
                    shipinmulu.put("jindu", "" + mediaPlayer.getCurrentPosition());
                    JSONObject keshiinfo = new JSONObject();
                    keshiinfo.put("ids", shipinmulu.getString("ids"));
                    keshiinfo.put("phone", App.getInstance().mainActivity.userphone);
                    keshiinfo.put("orshop", "false");
                    keshiinfo.put("createtime", App.getInstance().mainActivity.shiPinGuanKanView.shipininfo.getString("createtime"));
                    keshiinfo.put("title", App.getInstance().mainActivity.shiPinGuanKanView.shipininfo.getString("title"));
                    keshiinfo.put("liulanjilu", shipinmulu.toString());
                    keshiinfo.put("type", "kechen");
                    keshiinfo.put("suoshu", suoshu);
                    // The record is sent as a "WriteShiPinJiLu" post to the path built from
                    // mainActivity.dir and JLCYDATA, with this view passed along.
                    new SY_zhuyemessage(App.getInstance().mainActivity, mainActivity.dir + App.getInstance().mainActivity.JLCYDATA, keshiinfo, BigMoiveView.this, "WriteShiPinJiLu", "post").sendMessage(new Message());
                } catch (Exception e) {
                    // A missing key in the video info or a JSON error prints the trace and skips
                    // only this report. Later ticks try again.
                    e.printStackTrace();
                }
            }
        });
    }

    public void changeVideoSize() throws Exception {
        int videoWidth = mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer.getVideoHeight();
        int surfaceWidth = getLayoutParams().width;
        int surfaceHeight = getLayoutParams().height;
        //根据视频的属性调整播放器的宽度和高度
        float ratio;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏取 宽/高
            ratio = (float) surfaceWidth / (float) surfaceHeight;
        } else {
            //横屏取 高/宽
            ratio = (float) surfaceHeight / (float) surfaceWidth;
        }
        if (videoWidth > videoHeight) {
            surfaceHeight = (int) (surfaceWidth * ratio);
        } else {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // In portrait, a tall video keeps the full width when videoWidth/surfaceHeight is
                // within 0.3 of the ratio, e.g. 720/1920 = 0.375 against 0.5625. Otherwise the
                // width becomes videoWidth divided by ratio.
                if (!(Math.abs((float) videoWidth / surfaceHeight - ratio) < 0.3)) {
                    surfaceWidth = (int) ((float) videoWidth / ratio);
                }
            } else {
                surfaceWidth = (int) (surfaceHeight * ratio);
            }
        }
        surfaceView.setLayoutParams(new LayoutParams(surfaceWidth, surfaceHeight, 0, 0));
        // Centres the resized surface in this layout using translations, since the layout params
        // always put it at (0, 0).
        surfaceView.setTranslationY((getLayoutParams().height - surfaceView.getLayoutParams().height) / 2);
        surfaceView.setTranslationX((getLayoutParams().width - surfaceView.getLayoutParams().width) / 2);
    }

}
