/*
 * Stand-in for the Cocos2d-x plug-in framework's user wrapper, which hands a plug-in's results to
 * the Lua listener (the Lua VM is not rebuilt here): each result is logged.
 */
package org.cocos2dx.plugin;

import android.util.Log;

public class UserWrapper {
    private static final String TAG = "UserWrapper";

    public static void onActionResult(InterfaceUser plugin, int code, String msg) {
        Log.d(TAG, "onActionResult " + plugin.getClass().getSimpleName() + " " + code + " " + msg);
    }
}
