/*
 * Stand-in for the Cocos2d-x plug-in framework's wrapper (the engine is not rebuilt here): it
 * keeps the game's context, forwards the activity's lifecycle to every plug-in listener, and runs
 * plug-in work on the main thread. Each call is logged with its arguments.
 */
package org.cocos2dx.plugin;

import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Sets a context and a main-thread handler in init, logs each call, and passes lifecycle events,
 * new intents and permission results to every added listener in order; runOnMainThread needs init
 * to have run first, since the handler is null until then.
 */
public class PluginWrapper {
    private static final String TAG = "PluginWrapper";

    private static Context sContext = null;
    private static Handler sMainThreadHandler = null;
    private static final List<PluginListener> sListeners = new ArrayList<PluginListener>();

    public static void init(Context context) {
        Log.d(TAG, "init " + context);
        sContext = context;
        sMainThreadHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * This stub only logs the view and keeps nothing, unlike Cocos2d-x, whose wrapper stores it.
     */
    public static void setGLSurfaceView(GLSurfaceView view) {
        Log.d(TAG, "setGLSurfaceView " + view);
    }

    public static void addListener(PluginListener listener) {
        Log.d(TAG, "addListener " + listener);
        sListeners.add(listener);
    }

    public static void onStart() {
        Log.d(TAG, "onStart");
        for (PluginListener listener : sListeners) {
            listener.onStart();
        }
    }

    public static void onResume() {
        Log.d(TAG, "onResume");
        for (PluginListener listener : sListeners) {
            listener.onResume();
        }
    }

    public static void onPause() {
        Log.d(TAG, "onPause");
        for (PluginListener listener : sListeners) {
            listener.onPause();
        }
    }

    public static void onStop() {
        Log.d(TAG, "onStop");
        for (PluginListener listener : sListeners) {
            listener.onStop();
        }
    }

    public static void onRestart() {
        Log.d(TAG, "onRestart");
        for (PluginListener listener : sListeners) {
            listener.onRestart();
        }
    }

    public static void onDestroy() {
        Log.d(TAG, "onDestroy");
        for (PluginListener listener : sListeners) {
            listener.onDestroy();
        }
    }

    public static void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent " + intent);
        for (PluginListener listener : sListeners) {
            listener.onNewIntent(intent);
        }
    }

    /** @return true when a listener took the result */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode + " " + data);
        boolean taken = false;
        for (PluginListener listener : sListeners) {
            if (listener.onActivityResult(requestCode, resultCode, data)) {
                taken = true;
            }
        }
        return taken;
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions) + " "
                + Arrays.toString(grantResults));
        for (PluginListener listener : sListeners) {
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public static void runOnMainThread(Runnable runnable) {
        Log.d(TAG, "runOnMainThread " + runnable);
        sMainThreadHandler.post(runnable);
    }
}
