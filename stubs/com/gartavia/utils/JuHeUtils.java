/*
 * Stand-in for the JuHe SDK's device helpers (the SDK can't be had here): each reads the device
 * through Android and gives "" where Android refuses or has no answer.
 */
package com.gartavia.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

public class JuHeUtils {
    private static final String TAG = "JuHeUtils";

    /**
     * False on the first call ever on this device, true on every later one.
     */
    public static boolean IsInstalled(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("juhe_sdk", Context.MODE_PRIVATE);
        boolean installed = prefs.getBoolean("installed", false);
        if (!installed) {
            prefs.edit().putBoolean("installed", true).apply();
        }
        Log.d(TAG, "IsInstalled " + installed);
        return installed;
    }

    /** The game's id at JuHe: juhe_config.xml's JuHe_AppId. */
    public static String getAdGid(Context context) {
        return orEmpty(JuHeXmlTools.readXmlMsg(context, "juhe_config.xml", "JuHe_AppId"));
    }

    public static String getImei(Context context) {
        try {
            return orEmpty(telephony(context).getImei());
        } catch (SecurityException e) {
            Log.d(TAG, "getImei refused: " + e.getMessage());
            return "";
        }
    }

    public static String getMacAddr(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info == null ? "" : orEmpty(info.getMacAddress());
    }

    /** The device's Android id. */
    public static String getAdId(Context context) {
        return orEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    /** The mobile network operator's name. */
    public static String getNetIsp(Context context) {
        return orEmpty(telephony(context).getNetworkOperatorName());
    }

    /** The active network's kind, such as "WIFI" or "MOBILE". */
    public static String getNetworkStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info == null ? "" : orEmpty(info.getTypeName());
    }

    /** Android has no API for the OAID: only a vendor's OAID SDK gives it, and none is here. */
    public static String getOaid() {
        return "";
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
