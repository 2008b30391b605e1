/*
 * Stand-in for the JuHe SDK's callback type of this name (the SDK can't be had here).
 */
package com.gartavia.callback;

import com.gartavia.utils.JuHeUserInfo;

public interface OnLoginCallBack {
    void onLoginSuccess(JuHeUserInfo userInfo);

    void onLoginFailed(String errorCode, String errorMsg, String errorExt);

    void onLogoutSuccess(String msg);
}
