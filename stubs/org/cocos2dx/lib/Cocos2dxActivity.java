/*
 * Stand-in for the Cocos2d-x engine's activity (the engine is not rebuilt here): it lays out the
 * game's frame holding the GL view, and runs GL-thread work on the main looper in its place.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
    private static final String TAG = "Cocos2dxActivity";
    private static Context sContext = null;

    protected FrameLayout mFrameLayout = null;
    protected GLSurfaceView mGLSurfaceView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate " + savedInstanceState);
        sContext = this;
        mFrameLayout = new FrameLayout(this);
        mGLSurfaceView = new GLSurfaceView(this);
        mFrameLayout.addView(mGLSurfaceView);
        setContentView(mFrameLayout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode + " " + data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    public static Context getContext() {
        return sContext;
    }

    public void runOnGLThread(Runnable runnable) {
        Log.d(TAG, "runOnGLThread " + runnable);
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
