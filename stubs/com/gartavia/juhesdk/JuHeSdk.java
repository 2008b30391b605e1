/*
 * Stand-in for the JuHe aggregation SDK (a sign-in service, not rebuilt here). It remembers the
 * game's activity and answers init, sign-in, sign-out, exit and the game-center check as the
 * service would; every call is logged with its arguments. Sign-in answers with the channel account
 * that a run or a test set (setChannelAccount), and fails when none is set or a test asks.
 */
package com.gartavia.juhesdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.gartavia.callback.CheckCallBack;
import com.gartavia.callback.OnAppExitCallBack;
import com.gartavia.callback.OnInitCallBack;
import com.gartavia.callback.OnLoginCallBack;
import com.gartavia.callback.OnLogoutCallBack;
import com.gartavia.utils.JuHeUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

public class JuHeSdk {
    private static final String TAG = "JuHeSdk";
    /** Error code of a sign-in without a channel account: the channel SDK's login failed. */
    private static final String NO_ACCOUNT = "-1";
    private static JuHeSdk sInstance = null;

    private Activity mActivity = null;
    private int mInitCode = 0;
    private boolean mHasAccount = false;
    private boolean mSignedIn = false;
    private String mLoginErrorCode = null;
    private String mLoginErrorMsg = null;
    private boolean mShowUserCenter = false;
    private boolean mChannelExit = false;

    public static synchronized JuHeSdk getInstance() {
        if (sInstance == null) {
            sInstance = new JuHeSdk();
        }
        return sInstance;
    }

    /** The account that sign-in answers with, kept in JuHeUserInfo with code "0". */
    public void setChannelAccount(String channelId, String channelName, String channelUserId,
                                  String juheUserId, String juheUserName, String juheToken) {
        JuHeUserInfo info = JuHeUserInfo.getInstance();
        info.setCode("0");
        info.setMsg("success");
        info.setChannel_id(channelId);
        info.setChannel_name(channelName);
        info.setChannel_userid(channelUserId);
        info.setJuhe_userid(juheUserId);
        info.setJuhe_username(juheUserName);
        info.setJuhe_nickname(juheUserName);
        info.setJuhe_token(juheToken);
        mHasAccount = true;
    }

    /** For tests: init answers this code; 0 is success, a negative one answers onInitFailed. */
    public void setInitCode(int code) {
        mInitCode = code;
    }

    /** For tests: sign-in fails with this error. */
    public void setLoginError(String code, String msg) {
        mLoginErrorCode = code;
        mLoginErrorMsg = msg;
    }

    /** For tests: the game-center check's answer (false by default). */
    public void setShowUserCenter(boolean show) {
        mShowUserCenter = show;
    }

    /** For tests: exit answers ChannelSDKExit, the channel's own exit, instead of GameExit. */
    public void setChannelExit(boolean channelExit) {
        mChannelExit = channelExit;
    }

    public Activity getCurrentActivity() {
        return mActivity;
    }

    public void onCreate(Activity activity) {
        Log.d(TAG, "onCreate " + activity);
        mActivity = activity;
    }

    public void doJuHeInit(Activity activity, OnInitCallBack callBack) {
        Log.d(TAG, "doJuHeInit " + activity);
        mActivity = activity;
        if (mInitCode < 0) {
            callBack.onInitFailed(String.valueOf(mInitCode), "init failed", "");
            return;
        }
        JSONObject jo = new JSONObject();
        try {
            jo.put("code", mInitCode);
            jo.put("msg", mInitCode == 0 ? "success" : "init failed");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        callBack.onInitSuccess(jo);
    }

    public void CheckShowUserCenter(CheckCallBack callBack) {
        Log.d(TAG, "CheckShowUserCenter");
        callBack.CheckResult(mShowUserCenter);
    }

    public void doJuHeSetNewParams(String packageId, String appId, String appSecret) {
        Log.d(TAG, "doJuHeSetNewParams " + packageId + " " + appId + " " + appSecret);
    }

    public void doJuHeSetNewPackageID(String packageId) {
        Log.d(TAG, "doJuHeSetNewPackageID " + packageId);
    }

    public void doJuHeLogin(OnLoginCallBack callBack) {
        Log.d(TAG, "doJuHeLogin");
        signIn(callBack);
    }

    public void doJuHeInsideLogin(OnLoginCallBack callBack) {
        Log.d(TAG, "doJuHeInsideLogin");
        signIn(callBack);
    }

    private void signIn(OnLoginCallBack callBack) {
        if (mLoginErrorCode != null) {
            callBack.onLoginFailed(mLoginErrorCode, mLoginErrorMsg, "");
        } else if (!mHasAccount) {
            callBack.onLoginFailed(NO_ACCOUNT, "no channel account signed in", "");
        } else {
            mSignedIn = true;
            callBack.onLoginSuccess(JuHeUserInfo.getInstance());
        }
    }

    public void doJuHeLogout(OnLogoutCallBack callBack) {
        Log.d(TAG, "doJuHeLogout");
        if (mSignedIn) {
            mSignedIn = false;
            callBack.onLogoutSuccess("logout success");
        } else {
            callBack.onLogoutFailed("not signed in");
        }
    }

    public void doJuHeAppExit(OnAppExitCallBack callBack) {
        Log.d(TAG, "doJuHeAppExit");
        if (mChannelExit) {
            callBack.ChannelSDKExit();
        } else {
            callBack.GameExit();
        }
    }

    public void doJuHeShowGameCenter() {
        Log.d(TAG, "doJuHeShowGameCenter");
    }

    public void doJuHeShowFloat() {
        Log.d(TAG, "doJuHeShowFloat");
    }

    public void doJuHeHideFloat() {
        Log.d(TAG, "doJuHeHideFloat");
    }

    public void onStart(Activity activity) {
        Log.d(TAG, "onStart " + activity);
    }

    public void onResume(Activity activity) {
        Log.d(TAG, "onResume " + activity);
    }

    public void onPause(Activity activity) {
        Log.d(TAG, "onPause " + activity);
    }

    public void onStop(Activity activity) {
        Log.d(TAG, "onStop " + activity);
    }

    public void onRestart(Activity activity) {
        Log.d(TAG, "onRestart " + activity);
    }

    public void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy " + activity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode + " " + data);
    }

    public void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent " + intent);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions) + " "
                + Arrays.toString(grantResults));
    }
}
