/*
 * Stand-in for Baidu's ad-attribution SDK (an ad service, not rebuilt here): each call is logged
 * with its arguments.
 */
package com.baidu.mobads.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.Arrays;

public class BaiduAction {
    private static final String TAG = "BaiduAction";

    public static void init(Context context, long appId, String appSecret) {
        Log.d(TAG, "init " + appId + " " + appSecret);
    }

    public static void setActivateInterval(Context context, int days) {
        Log.d(TAG, "setActivateInterval " + days);
    }

    public static void setPrintLog(boolean printLog) {
        Log.d(TAG, "setPrintLog " + printLog);
    }

    public static void setPrivacyStatus(int status) {
        Log.d(TAG, "setPrivacyStatus " + status);
    }

    /**
     * Only logs the action here, while Baidu's real SDK reports it to Baidu's ad servers as a
     * conversion.
     */
    public static void logAction(String type, JSONObject params) {
        Log.d(TAG, "logAction " + type + " " + params);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions) + " "
                + Arrays.toString(grantResults));
    }
}
