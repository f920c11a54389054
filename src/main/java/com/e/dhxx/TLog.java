/*
 * Static wrappers around Android Log that write at debug, info and error levels, under either the
 * fixed tag superFileLog or a caller-given tag. Each call is dropped silently when DEBUG is false
 * or the message is empty.
 */
package com.e.dhxx;

import android.text.TextUtils;
import android.util.Log;

public final class TLog {
    /**
     * Checked first by every method; when false, all logging is skipped.
     */
    private static boolean DEBUG = true;
    private static final String LOG_TAG = "superFileLog";

    private TLog() {
    }

    public static void e(String msg) {
        if (!DEBUG) {
            return;
        }

        if (TextUtils.isEmpty(msg)) {
            return;
        }

        Log.e(LOG_TAG, "" + msg);
    }

    public static void i(String msg) {
        if (!DEBUG) {
            return;
        }

        if (TextUtils.isEmpty(msg)) {
            return;
        }

        Log.i(LOG_TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (!DEBUG) {
            return;
        }

        // The tagged variants also drop the message when the tag is null or empty, instead of
        // falling back to the default tag.
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) {
            return;
        }

        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (!DEBUG) {
            return;
        }

        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) {
            return;
        }

        Log.d(tag, msg);
    }

    public static void d(String msg) {
        if (!DEBUG) {
            return;
        }

        if (TextUtils.isEmpty(msg)) {
            return;
        }


        Log.d(LOG_TAG, msg);
    }


    public static void e(String tag, String msg) {
        if (!DEBUG) {
            return;
        }

        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) {
            return;
        }

        Log.e(tag, msg);
    }
}
