/*
 * Stand-in for the Cocos2d-x Lua bridge (the Lua VM is not rebuilt here): every call that would
 * reach a Lua function is logged with its arguments.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    private static final String TAG = "Cocos2dxLuaJavaBridge";

    public static void retainLuaFunction(int luaFunctionId) {
        Log.d(TAG, "retainLuaFunction " + luaFunctionId);
    }

    public static void releaseLuaFunction(int luaFunctionId) {
        Log.d(TAG, "releaseLuaFunction " + luaFunctionId);
    }

    public static void callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.d(TAG, "callLuaFunctionWithString " + luaFunctionId + " " + value);
    }

    public static void callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        Log.d(TAG, "callLuaGlobalFunctionWithString " + luaFunctionName + " " + value);
    }
}
