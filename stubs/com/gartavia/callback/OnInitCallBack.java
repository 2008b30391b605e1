/*
 * Stand-in for the JuHe SDK's callback type of this name (the SDK can't be had here).
 */
package com.gartavia.callback;

import org.json.JSONObject;

public interface OnInitCallBack {
    void onInitSuccess(JSONObject jo);

    void onInitFailed(String errorCode, String errorMsg, String errorExt);
}
