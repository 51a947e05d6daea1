// Stand-in for the live-video SDK's log helper (its maker's servers and builds can't be had here).
package com.cc.live.util;

import android.util.Log;

public final class LogUtils {
    private LogUtils() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
