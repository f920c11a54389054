/*
 * Handler bound to the given looper; on any message, whatever its contents, it calls startmuli on
 * the KeChenXiangView passed in.
 */
package com.e.dhxx.view.kechen;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.e.dhxx.MainActivity;

public class JieSaoHandler extends Handler
{
    private MainActivity mainActivity;
    private KeChenXiangView keChenXiangView;
    public JieSaoHandler(MainActivity mainActivity, Looper mainLooper,KeChenXiangView keChenXiangView) {
        super(mainLooper);
        this.mainActivity = mainActivity;
        this.keChenXiangView = keChenXiangView;
    }
    @Override
    public void handleMessage(Message msg)
    {
        //更新界面的代码，写在这里
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                keChenXiangView.startmuli();
            }
        });
    }
}
