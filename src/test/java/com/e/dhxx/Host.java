package com.e.dhxx;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.backend.Backend;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the stand-ins on this machine, the app's start, and a person's taps and typing. */
public final class Host {
    private Host() {
    }

    /** The port of a stand-in, from the app's own setting (res/values/config.xml). */
    public static int port(String host) {
        return Integer.parseInt(host.substring(host.lastIndexOf(':') + 1));
    }

    /** Starts the backend stand-in once, where the app's setting points, and gives it its seed data again. */
    public static Backend backend() {
        try {
            Backend backend = Backend.ensure(port(RuntimeEnvironment.getApplication().getString(R.string.server_host)));
            backend.store().reset();
            return backend;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The program's start: MainActivity launched, as Android would. */
    public static MainActivity start() {
        backend();
        MainActivity ma = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return ma;
    }

    /** Runs what is due on the main thread, with the screen laid out. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the background work (server calls, downloads) and the main thread run until done holds. */
    public static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            SystemClock.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    /** All views under root, showing or not, in drawing order. */
    public static List<View> all(View root) {
        List<View> out = new ArrayList<>();
        out.add(root);
        for (int i = 0; i < out.size(); i++) {
            if (out.get(i) instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) out.get(i);
                for (int j = 0; j < g.getChildCount(); j++) {
                    out.add(g.getChildAt(j));
                }
            }
        }
        return out;
    }

    public static boolean shown(View v) {
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.getVisibility() != View.VISIBLE || p.getAlpha() == 0f) {
                return false;
            }
        }
        return v.isAttachedToWindow();
    }

    /** The last shown view under root whose text is text, or null. */
    public static TextView text(View root, String text) {
        TextView found = null;
        for (View v : all(root)) {
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && shown(v)) {
                found = (TextView) v;
            }
        }
        return found;
    }

    public static <T extends View> T first(View root, Class<T> type) {
        for (View v : all(root)) {
            if (type.isInstance(v)) {
                return type.cast(v);
            }
        }
        return null;
    }

    /** A finger's tap on the middle of v, sent through the window as a person's touch is. */
    public static void tap(View v) {
        View decor = v.getRootView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getWidth(), decor.getHeight());
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() * v.getScaleX() / 2f, y = at[1] + v.getHeight() * v.getScaleY() / 2f;
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        decor.dispatchTouchEvent(down);
        idle();
        decor.dispatchTouchEvent(up);
        idle();
    }

    public static void tapText(View root, String text) {
        TextView v = text(root, text);
        assertTrue("no \"" + text + "\" shows", v != null);
        tap(v);
    }

    public static void type(EditText edit, String text) {
        edit.requestFocus();
        edit.setText(text);
        idle();
    }

    /** The text of the dialog showing now, or null; it is closed. */
    public static String dialog() {
        idle();
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) {
            return null;
        }
        TextView m = d.findViewById(android.R.id.message);
        String s = m == null ? "" : m.getText().toString();
        d.dismiss();
        return s;
    }
}
