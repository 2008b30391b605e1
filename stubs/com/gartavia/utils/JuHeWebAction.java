/*
 * Stand-in for the JuHe ad server's checks (the server can't be had here). Each check is logged
 * with its parameters and answered on the main thread, as the server's replies reach the game:
 * "report" unless a test sets otherwise. The status check says report with code 0, the pay check
 * with code "1".
 */
package com.gartavia.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.gartavia.callback.JuHeWebResult;

public class JuHeWebAction {
    private static final String TAG = "JuHeWebAction";
    private static JuHeWebAction sInstance = null;

    private boolean mReport = true;

    public static synchronized JuHeWebAction getInstance() {
        if (sInstance == null) {
            sInstance = new JuHeWebAction();
        }
        return sInstance;
    }

    /** For tests: whether the checks answer report (the default) or not report. */
    public void setReport(boolean report) {
        mReport = report;
    }

    public void doJuHeCheckAdStatus_V2(String params, JuHeWebResult result) {
        Log.d(TAG, "doJuHeCheckAdStatus_V2 " + params);
        answer(result, mReport ? "{\"code\":0}" : "{\"code\":1}");
    }

    public void doJuHeCheckAdPayStatus(String params, JuHeWebResult result) {
        Log.d(TAG, "doJuHeCheckAdPayStatus " + params);
        answer(result, mReport ? "{\"code\":\"1\"}" : "{\"code\":\"0\"}");
    }

    private void answer(final JuHeWebResult result, final String res) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                result.result(res);
            }
        });
    }
}
