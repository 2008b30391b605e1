/*
 * Stand-in for Kuaishou's ad-attribution SDK (an ad service, not rebuilt here): each call is
 * logged with its arguments.
 */
package com.kwai.monitor.log;

import android.app.Activity;
import android.util.Log;

public class TurboAgent {
    private static final String TAG = "TurboAgent";

    public static void init(TurboConfig config) {
        Log.d(TAG, "init " + config);
    }

    public static void onRegister() {
        Log.d(TAG, "onRegister");
    }

    public static void onPay(double amount) {
        Log.d(TAG, "onPay " + amount);
    }

    public static void onPagePause(Activity activity) {
        Log.d(TAG, "onPagePause " + activity);
    }

    public static void onPageResume(Activity activity) {
        Log.d(TAG, "onPageResume " + activity);
    }
}
