/*
 * Drives one recording at a time with a MediaRecorder and the DH_yuyingspeek indicator. The
 * recording flag guards both ends: yuying_start does nothing while it is set and yuying_stop does
 * nothing while it is clear, so repeated calls are ignored. While recording, tick reposts itself
 * on the main looper every 100 ms to feed volume and seconds to the indicator and to end the clip
 * at MAX_MS. createComponent must run before yuying_start or yuying_stop, since both use
 * dh_yuyingspeek.
 */
package com.e.dhxx.view.gongju.msg.yuying;

import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.e.dhxx.MainActivity;
import com.e.dhxx.view.gongju.friend.LiaoTianView;

import org.json.JSONObject;

import java.io.File;
import java.util.Date;

/**
 * Hold-to-talk recorder of the chat bar. yuying_start records the microphone as AAC into
 * SAVED_IMAGE_PATH + ms + ".m4a" and shows dh_yuyingspeek; yuying_stop ends it and, unless the
 * finger was slid up (showOver) or the clip is shorter than a second, hands the file to the chat
 * through LiaoTianView.addAudios. A clip stops by itself after 60 seconds.
 */
public class AudioRecorder {
    private static final int MAX_MS = 60 * 1000;
    private static final int MIN_MS = 1000;
    private static final int REQUEST_RECORD_AUDIO = 3;
    private static final String RECORD_AUDIO = "android.permission.RECORD_AUDIO";

    private MainActivity mainActivity;
    public DH_yuyingspeek dh_yuyingspeek;
    private ViewGroup sup;
    private MediaRecorder mediaRecorder;
    private String filepath;
    private long starttime;
    private boolean recording = false;
    /**
     * Main-looper handler, so tick runs on the UI thread and may update the indicator.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    //录音中每100毫秒刷新音量和时长
    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!recording) {
                return;
            }
            long time = new Date().getTime() - starttime;
            if (time >= MAX_MS) {
                yuying_stop();
                return;
            }
            // Maps getMaxAmplitude onto 0 to 5 lit bars as amplitude*6/32768, capped at 5; for
            // example 16000 gives 96000/32768 = 2, and 32767 gives 5. A failed reading is ignored
            // and leaves 0.
            int level = 0;
            try {
                // getMaxAmplitude 最大为32767
                level = Math.min(5, mediaRecorder.getMaxAmplitude() * 6 / 32768);
            } catch (Exception e) {
            }
            dh_yuyingspeek.setLevel(level, (int) (time / 1000));
            // Reposts itself; yuying_stop removes the pending run, and any run that slips through
            // returns on !recording.
            handler.postDelayed(this, 100);
        }
    };

    public AudioRecorder(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    //录音提示层加在聊天页面上,铺满全屏
    public void createComponent(ViewGroup sup) {
        this.sup = sup;
        dh_yuyingspeek = new DH_yuyingspeek(mainActivity);
        sup.addView(dh_yuyingspeek, mainActivity.mainw, mainActivity.mainh);
        dh_yuyingspeek.createComponent();
    }

    /**
     * Without the microphone permission it only asks for it, so the user has to press again after
     * granting.
     */
    public void yuying_start() {
        if (recording) {
            return;
        }
        if (ContextCompat.checkSelfPermission(mainActivity, RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mainActivity, new String[]{RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
            return;
        }
        // Named by the current milliseconds so successive clips don't overwrite each other.
        filepath = mainActivity.SAVED_IMAGE_PATH + new Date().getTime() + ".m4a";
        try {
            mediaRecorder = new MediaRecorder();
            // The setters follow MediaRecorder's required order: source, format, encoder settings
            // and output file, then prepare and start.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setAudioChannels(1);
            mediaRecorder.setAudioSamplingRate(16000);
            mediaRecorder.setAudioEncodingBitRate(32000);
            mediaRecorder.setOutputFile(filepath);
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the recorder is released and the partly created file removed before the
            // error is shown.
            release();
            new File(filepath).delete();
            mainActivity.showError("录音失败");
            return;
        }
        // Time is counted from the moment start() returned.
        starttime = new Date().getTime();
        recording = true;
        dh_yuyingspeek.show();
        handler.postDelayed(tick, 100);
    }

    public void yuying_stop() {
        if (!recording) {
            return;
        }
        // The flag is cleared and tick removed before stop, so no tick reads the recorder while it
        // is being released.
        recording = false;
        handler.removeCallbacks(tick);
        long time = new Date().getTime() - starttime;
        // showOver is read before hide(), because hide clears it.
        boolean cancel = dh_yuyingspeek.showOver;
        dh_yuyingspeek.hide();
        boolean ok = true;
        try {
            mediaRecorder.stop();
        } catch (Exception e) {
            // 录音太短时stop会抛异常,文件无效
            ok = false;
        }
        release();
        File file = new File(filepath);
        if (cancel) {
            file.delete();
            return;
        }
        // "Too short" covers a stop() that threw, a clip under MIN_MS, or a missing file; for
        // example a 700 ms press is deleted and reported.
        if (!ok || time < MIN_MS || !file.exists()) {
            file.delete();
            mainActivity.showError("说话时间太短");
            return;
        }
        try {
            // The duration is rounded to whole seconds; for example 65400 ms gives 65, so timer is
            // 65" and length is 01:05.
            int seconds = (int) Math.round(time / 1000.0);
            JSONObject json = new JSONObject();
            json.put("timer", seconds + "\"");
            json.put("length", String.format("%02d:%02d", seconds / 60, seconds % 60));
            json.put("localpath", filepath);
            // Only a LiaoTianView parent receives the clip.
            if (sup instanceof LiaoTianView) {
                ((LiaoTianView) sup).addAudios(json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Errors from release are ignored, and the field is nulled so a later call does nothing.
     */
    private void release() {
        if (mediaRecorder != null) {
            try {
                mediaRecorder.release();
            } catch (Exception e) {
            }
            mediaRecorder = null;
        }
    }
}
