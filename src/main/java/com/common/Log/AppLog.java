/*
 * Static wrappers over the platform log; error passes the message through String.valueOf, so a
 * null message is logged as the text "null".
 */
package com.common.Log;

import android.util.Log;

public class AppLog {

    public static void error(String tag, String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }
}
