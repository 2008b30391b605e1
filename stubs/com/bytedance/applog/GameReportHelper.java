/*
 * Stand-in for ByteDance's ad-attribution SDK's game events (an ad service, not rebuilt here):
 * each call is logged with its arguments.
 */
package com.bytedance.applog;

import android.util.Log;

public class GameReportHelper {
    private static final String TAG = "GameReportHelper";

    /**
     * Every method in this stub only logs, while ByteDance's real helper sends the game event
     * through AppLog to its servers.
     */
    public static void onEventRegister(String method, boolean success) {
        Log.d(TAG, "onEventRegister " + method + " " + success);
    }

    public static void onEventLogin(String method, boolean success) {
        Log.d(TAG, "onEventLogin " + method + " " + success);
    }

    public static void onEventCreateGameRole(String roleId) {
        Log.d(TAG, "onEventCreateGameRole " + roleId);
    }

    public static void onEventUpdateLevel(int level) {
        Log.d(TAG, "onEventUpdateLevel " + level);
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                       String paymentChannel, String currency, boolean success, int currencyAmount) {
        Log.d(TAG, "onEventPurchase " + contentType + " " + contentName + " " + contentId + " " + contentNumber
                + " " + paymentChannel + " " + currency + " " + success + " " + currencyAmount);
    }
}
