package com.e.dhxx;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.backend.Backend;
import standin.chat.ChatServer;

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

    /**
     * Starts the backend and chat stand-ins once, where the app's setting points, and gives them
     * their seed data again.
     */
    public static Backend backend() {
        try {
            // A test class with a @Config of its own runs in another Robolectric sandbox, with its
            // own copy of the stand-ins' classes: the servers of the last one free the ports first.
            Object others = System.getProperties().get("standin.stop");
            if (others instanceof Runnable && others.getClass().getClassLoader() != Host.class.getClassLoader()) {
                ((Runnable) others).run();
            }
            android.content.Context app = RuntimeEnvironment.getApplication();
            Backend backend = Backend.ensure(port(app.getString(R.string.server_host)));
            backend.store().reset();
            ChatServer.ensure(app.getResources().getInteger(R.integer.chat_port), backend.store());
            System.getProperties().put("standin.stop", (Runnable) () -> {
                if (Backend.current() != null) {
                    Backend.current().stop();
                }
                if (ChatServer.current() != null) {
                    ChatServer.current().stop();
                }
            });
            return backend;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The program's start: MainActivity launched, as Android would. */
    public static MainActivity start() {
        return start(null);
    }

    /** The program's start by the given launch intent (null: from the launcher). */
    public static MainActivity start(Intent launch) {
        backend();
        // Frames come as the clock moves, as on a device: the lists' looping spinners would
        // otherwise draw again and again at one instant.
        ShadowChoreographer.setPaused(true);
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class, launch);
        started.add(app);
        MainActivity ma = app.setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        return ma;
    }

    private static final List<ActivityController<MainActivity>> started = new ArrayList<>();

    /**
     * Closes what a test opened, for each test's end, as the app's process would end: its server
     * calls in flight, the started MainActivities with their chat links, the windows, and every
     * java.util.Timer of the app (carousels, countdowns, players), which outlive the views they
     * serve. Left running, they post into the next test's start, where Robolectric has no
     * application yet.
     */
    public static void stop() {
        // Server calls still on their way (the app's request pools) land first, while the app is
        // there to take them.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end && Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t.getName().startsWith("pool-") && t.getState() == Thread.State.RUNNABLE)) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        idle();
        for (ActivityController<MainActivity> app : started) {
            app.pause().stop().destroy();
        }
        started.clear();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (View root : new ArrayList<>(windows.getWindowViews())) {
            if (windows.getWindowViews().contains(root)) {
                windows.removeView(root, true);
            }
        }
        try {
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t.getClass().getName().equals("java.util.TimerThread")) {
                    // what Timer.cancel() does, from the Timer's thread
                    Field queue = t.getClass().getDeclaredField("queue");
                    Field open = t.getClass().getDeclaredField("newTasksMayBeScheduled");
                    queue.setAccessible(true);
                    open.setAccessible(true);
                    Object q = queue.get(t);
                    Method clear = q.getClass().getDeclaredMethod("clear");
                    clear.setAccessible(true);
                    synchronized (q) {
                        open.setBoolean(t, false);
                        clear.invoke(q);
                        q.notify();
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        idle();
    }

    /** From the start through the first-run guide and the privacy consent, to the login screen. */
    public static MainActivity toLogin() {
        return toLogin(start());
    }

    /** From the first-run guide showing in ma, through the privacy consent, to the login screen. */
    public static MainActivity toLogin(MainActivity ma) {
        View flush = first(ma.frameLayout1, com.e.dhxx.logon.SY_flushView.class);
        View pages = first(flush, com.e.dhxx.scroll.SY_previewscroll.class);
        settle();
        swipe(pages, -ma.mainw / 2f, 0);
        swipe(pages, -ma.mainw / 2f, 0);
        tapText(flush, "立即体验");
        tapText(ma.frameLayout1, "同意");
        waitFor("the login screen", () -> ma.sy_welcome != null && shown(ma.sy_welcome));
        return ma;
    }

    /** Types the account into the login screen and taps 登录. */
    public static void logIn(MainActivity ma, String phone, String password) {
        type(ma.sy_welcome.username, phone);
        type(ma.sy_welcome.userpass, password);
        tapText(ma.sy_welcome, "登录");
        settle();
    }

    /** The start, then a login as the given seed user, to the home screen. */
    public static MainActivity login(String phone, String password) {
        MainActivity ma = toLogin();
        logIn(ma, phone, password);
        waitFor("the home screen", () -> ma.shouYeView != null && ma.bottomView != null && shown(ma.shouYeView));
        return ma;
    }

    /** The start, then a login as the first seed user (13800000001), to the home screen. */
    public static MainActivity login() {
        return login("13800000001", "123456");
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

    /**
     * A finger's tap on the middle of v: the touch goes to v, and up to the first of its parents
     * that takes it, as the window would hand it on.
     */
    public static void tap(View v) {
        layout(v);
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        for (View t = v; t != null; t = t.getParent() instanceof View ? (View) t.getParent() : null) {
            long now = SystemClock.uptimeMillis();
            MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
            if (t.dispatchTouchEvent(down)) {
                idle();
                t.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                // A release soon after the press clicks once the pressed state has been shown.
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
                return;
            }
            x += t.getLeft() + t.getTranslationX();
            y += t.getTop() + t.getTranslationY();
        }
    }

    /** A finger's drag across v by dx, dy from its middle. */
    public static void swipe(View v, float dx, float dy) {
        layout(v);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View decor = v.getRootView();
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            decor.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + dx * i / 5, y + dy * i / 5, 0));
            idle();
        }
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        settle();
    }

    /** Lets animations and delayed work of the next second run. */
    public static void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }

    private static void layout(View v) {
        View decor = v.getRootView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getWidth(), decor.getHeight());
    }

    public static void tapText(View root, String text) {
        TextView v = text(root, text);
        assertTrue("no \"" + text + "\" shows", v != null);
        tap(v);
    }

    /** The shown edit field under root with this hint. */
    public static EditText edit(View root, String hint) {
        for (View v : all(root)) {
            if (v instanceof EditText && hint.equals(String.valueOf(((EditText) v).getHint())) && shown(v)) {
                return (EditText) v;
            }
        }
        throw new AssertionError("no field \"" + hint + "\" shows");
    }

    /** Waits for a dialog to show, and gives its text; it is closed. */
    public static String awaitDialog(String what) {
        String[] text = new String[1];
        waitFor(what, () -> (text[0] = dialog()) != null);
        return text[0];
    }

    /** The verification code that the backend stand-in last sent to phone. */
    public static String smsCode(String phone) {
        return Backend.current().store().find("yanzhengma", "phone", phone).optString("code");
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
