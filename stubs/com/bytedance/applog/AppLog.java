/*
 * Stand-in for ByteDance's ad-attribution SDK (an ad service, not rebuilt here): each call is
 * logged with its arguments.
 */
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

public class AppLog {
    private static final String TAG = "AppLog";

    public static void init(Context context, InitConfig config) {
        Log.d(TAG, "init " + config);
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + context);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + context);
    }
}
