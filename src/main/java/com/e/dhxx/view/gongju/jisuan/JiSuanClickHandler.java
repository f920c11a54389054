/*
 * Handler on the given Looper that ignores each message's content and calls click_jisuanhandler on
 * the stored JiSuanPane, so sending any message triggers that call on the Looper's thread.
 */
package com.e.dhxx.view.gongju.jisuan;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.e.dhxx.MainActivity;

public class JiSuanClickHandler extends Handler {
    private MainActivity mainActivity;
    private JiSuanPane jiSuanSubView;

    public JiSuanClickHandler(Looper looper, MainActivity mainActivity, JiSuanPane jiSuanSubView) {
        super(looper);
        this.mainActivity = mainActivity;
        this.jiSuanSubView = jiSuanSubView;
    }

    @Override
    public void handleMessage(Message msg) {
        jiSuanSubView.click_jisuanhandler();
    }
}
