// Stand-in for the JPush SDK's JPushInterface: no push service and no network; it only remembers
// that init ran and the last alias set.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static boolean initialized;
    private static String alias;
    private static int aliasSequence;

    private JPushInterface() {
    }

    public static void init(Context context) {
        initialized = true;
    }

    public static void setAlias(Context context, int sequence, String newAlias) {
        aliasSequence = sequence;
        alias = newAlias;
    }
}
