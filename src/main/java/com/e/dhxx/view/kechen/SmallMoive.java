/*
 * Plays one video inside a fixed-size layout, with a spinner shown until the stream is local or
 * fully buffered. createComponent sets up the spinner, has createMedia build the surface and
 * player, then posts a message so the handler calls playMedia. playMedia loads the source
 * asynchronously, onPrepared starts playback, and surfaceChanged re-attaches the display. The
 * completion flag, set by onCompletion, makes later playMedia calls replay from zero instead of
 * reloading. Tapping the view hands the same URL to an external viewer app.
 */
package com.e.dhxx.view.kechen;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.e.dhxx.MainActivity;
import com.e.dhxx.R;
import com.e.dhxx.http.MovieRequst;

import java.io.File;

public class SmallMoive extends AbsoluteLayout implements View.OnClickListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,MediaPlayer.OnErrorListener {
    /**
     * Replaced by each createMedia call; every listener callback below reads this field, so they
     * act on the newest player.
     */
    public MovieRequst mediaPlayer;//音视频播放类
    private ProgressBar progressBar;//转圈圈
    public SurfaceView surfaceView;//视频画面展示部件
    private SurfaceHolder surfaceHolder;//视频画面展示部件管理器
    /**
     * Only read when createMedia builds a player, so changing it later takes effect on the next
     * rebuild.
     */
    public boolean loop = false;
    private MainActivity mainActivity;
    private String urlpath = "";

    /**
     * A no-argument Handler binds to the looper of the thread that constructs this view; any
     * message, whatever its content, triggers playMedia.
     */
    public Handler handler = new Handler() {
        //定义处理消息的方法

        @Override
        public void handleMessage(Message msgs) {
            playMedia();
        }
    };
    /**
     * Chooses between replaying the already prepared player and loading the source in playMedia.
     */
    private boolean completion = false;


    public SmallMoive(MainActivity context) {
        super(context);
        this.setOnClickListener(this);
        mainActivity = context;
        this.setBackgroundColor(getResources().getColor(R.color.heisecolor));

    }

    /**
     * The layout must already have layout params, since both the spinner and the surface are sized
     * from its width and height.
     */
    public void createComponent(String url) {
        progressBar = new ProgressBar(mainActivity);
        this.addView(progressBar, mainActivity.textHeight * 2, mainActivity.textHeight * 2);
        // Centres the spinner, e.g. a 600-wide layout with an 80-wide spinner gives (600 - 80) / 2
        // = 260.
        float x = (this.getLayoutParams().width - progressBar.getLayoutParams().width) / 2;
        float y = (this.getLayoutParams().height - progressBar.getLayoutParams().height) / 2;
        progressBar.setTranslationX(x);
        progressBar.setTranslationY(y);
        // Must follow the spinner's creation because createMedia calls progressBar.bringToFront,
        // and must precede readDH_Headermp4 because the player is created there.
        createMedia();
        urlpath = url;
        mediaPlayer.readDH_Headermp4(url);
        if (mediaPlayer.orHaveLocal == true) {
            progressBar.setVisibility(INVISIBLE);
        }
        // Defers playMedia to a later handler pass instead of running it inside this call.
        handler.sendMessageDelayed(new Message(), 1);
    }

    public void createMedia() {


        try {
            surfaceView = new SurfaceView(mainActivity);
            surfaceView.setOnClickListener(this);
            this.addView(surfaceView, this.getLayoutParams().width, this.getLayoutParams().height);
            surfaceView.setZOrderOnTop(false);
            surfaceView.setZOrderMediaOverlay(false);
            surfaceHolder = surfaceView.getHolder();
            surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            mediaPlayer = new MovieRequst(mainActivity);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnErrorListener(this);
            SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder surfaceHolder) {

                }

                @Override
                public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
                    // Re-attaches the player whenever the surface changes, in addition to the
                    // setDisplay in playMedia.
                    mediaPlayer.setDisplay(surfaceHolder);
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

                }
            };
            surfaceHolder.addCallback(callback);
            mediaPlayer.setLooping(loop);
            // The surface is added after the spinner, so without this it would cover the spinner.
            progressBar.bringToFront();
            changeAv(false);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void changeAv(boolean zouhuibf) {
        if (zouhuibf == true) {
            if (mediaPlayer != null) {
                stopAv();
            }
            createMedia();
        }
    }

    public void stopAv() {
        try {
            if (mediaPlayer != null) {
                try {
                    // Kept in their own try so that release still runs when pause or stop throws,
                    // for example on a player that never prepared.
                    mediaPlayer.pause();
                    mediaPlayer.stop();
                } catch (Exception e) {
                }
                mediaPlayer.release();
            }
        } catch (Exception ex) {
        }
    }

    private void playMedia() {
        try {

            surfaceHolder.setFixedSize(this.getLayoutParams().width, this.getLayoutParams().height);
            // After a completed run the player is still prepared, so it is rewound and restarted
            // without setting the source again.
            if (completion) {
                mediaPlayer.seekTo(0);
                mediaPlayer.start();
            } else {
                Uri video = Uri.parse(mediaPlayer.url);
                mediaPlayer.setDataSource(mainActivity, video);
                // Returns at once; playback begins only when onPrepared fires.
                mediaPlayer.prepareAsync();
                mediaPlayer.setDisplay(surfaceHolder);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //缓冲进度
    @Override
    public void onBufferingUpdate(MediaPlayer arg0, int bufferingProgress) {


        // Intermediate percentages leave the spinner visible; only 100 hides it.
        if (bufferingProgress == 100) {
            progressBar.setVisibility(INVISIBLE);
        }

    }

    @Override
    public void onCompletion(MediaPlayer arg0) {
        completion = true;
    }

    //视频准备好了，开始播放视频事件
    @Override
    public void onPrepared(MediaPlayer arg0) {


        mediaPlayer.start();
    }

    @Override
    public void onClick(View view) {
        // Local files are opened with a file Uri and a generic video type; remote URLs get a type
        // looked up from their extension.
        if (mediaPlayer.orHaveLocal) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.fromFile(new File(mediaPlayer.url));
            intent.setDataAndType(uri, "video/*");
            try {
                mainActivity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            //获取视频后缀名
            String extension = MimeTypeMap.getFileExtensionFromUrl(mediaPlayer.url);
            //根据视频后缀名获取视频类型
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            // The looked-up type is null when the extension is not recognised, and it is passed on
            // as is.
            Intent intent = new Intent(Intent.ACTION_VIEW);//交给外部应用打开
            intent.setDataAndType(Uri.parse(mediaPlayer.url), type);//设置跳转视频的url和视频类型
            try {
                mainActivity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false makes the MediaPlayer also call onCompletion, which sets completion.
        return false;
    }
}
