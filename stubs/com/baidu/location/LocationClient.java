// Stand-in for the Baidu Location SDK's LocationClient: no GPS or network. start() posts one fix to the
// registered listeners on the main thread; its coordinates come from the app's string resources
// "location_latitude" and "location_longitude" (0 when absent or unparsable).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * start() posts one fix per call and never reads the stored option, so its scan span is ignored
 * where the Baidu SDK keeps locating periodically; direction stays 0.
 */
public class LocationClient {
    private final Context context;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option;
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = new BDLocation();
            location.latitude = readSetting("location_latitude");
            location.longitude = readSetting("location_longitude");
            for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(deliver);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(deliver);
    }

    private double readSetting(String name) {
        try {
            int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
            if (id == 0) {
                return 0;
            }
            return Double.parseDouble(context.getResources().getString(id).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
