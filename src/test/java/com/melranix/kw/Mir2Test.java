/*
 * Starts the game before each test and drives Mir2's static entry points the way the Lua side
 * does. The tests check window setup, how lifecycle events and activity results reach the JuHe
 * SDK, and what reaches Lua through the bridge's log tag. Several results appear only after the
 * main looper is idled, so the tests idle it before checking. netTypeFromGLThread calls in from a
 * separate thread.
 */
package com.melranix.kw;

import static com.melranix.kw.Launch.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;

import java.util.Arrays;
import java.util.concurrent.FutureTask;

/** Mir2's calls and events, as the engine's Lua side drives them on the started game. */
@RunWith(RobolectricTestRunner.class)
public class Mir2Test {
    /**
     * Log tag of the Lua bridge; each retain, release and call of a Lua function logs one message
     * there.
     */
    private static final String LUA = "Cocos2dxLuaJavaBridge";
    private Launch app;

    @Before
    public void start() throws Exception {
        // A fresh Launch per test; Launch.start resets static state first, so values such as the
        // cached net type start from their defaults.
        app = Launch.start();
    }

    @Test
    public void startSetsWindowOrientationAndPlugins() {
        // Masks out all other window flags, so only fullscreen and keep-screen-on are checked.
        int flags = app.activity.getWindow().getAttributes().flags;
        assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                flags & (WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
        int immersive = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // The decor view's system UI visibility must equal exactly these four immersive flags, no
        // more.
        assertEquals(immersive, app.activity.getWindow().getDecorView().getSystemUiVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, app.activity.getRequestedOrientation());
        // PluginWrapper is inited with the activity before it gets the GL surface view.
        assertEquals("init " + app.activity, logs("PluginWrapper").get(0));
        assertTrue(logs("PluginWrapper").get(1).startsWith("setGLSurfaceView android.opengl.GLSurfaceView"));
    }

    @Test
    public void lifecycleAndResultsReachThePlugins() {
        // A second pause-to-resume round after setup; the JuHe SDK log is compared from its first
        // onPause on, which skips the start-up messages.
        app.controller.pause().stop().restart().resume();
        Intent intent = new Intent("com.melranix.kw.TEST");
        app.controller.newIntent(intent);
        Intent result = new Intent("result");
        // RESULT_OK is -1, which is why the expected message reads "onActivityResult 0 -1".
        app.activity.onActivityResult(0, Activity.RESULT_OK, result);
        app.activity.onRequestPermissionsResult(1024, new String[] {"p"}, new int[] {0});
        app.controller.pause().stop().destroy();

        String a = " " + app.activity;
        assertEquals(Arrays.asList("onPause" + a, "onStop" + a, "onRestart" + a, "onStart" + a, "onResume" + a,
                        "onNewIntent " + intent, "onActivityResult 0 -1 " + result,
                        "onRequestPermissionsResult 1024 [p] [0]", "onPause" + a, "onStop" + a, "onDestroy" + a),
                logs("JuHeSdk").subList(logs("JuHeSdk").indexOf("onPause" + a), logs("JuHeSdk").size()));
        // UserJuhe39 took the result, so the engine's own handler never saw it.
        assertFalse(logs("Cocos2dxActivity").toString().contains("onActivityResult"));
        // Destroying the game ends with killProcess on its own pid, which Robolectric records
        // instead of exiting.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void keyboardHeightReachesLuaUntilCancelled() {
        // Lua function handle 7 is retained and receives the keyboard height on the next global
        // layout.
        Mir2.getKeyboardHeight(7);
        View root = app.activity.getWindow().getDecorView();
        // Growing the decor 400 pixels past its visible frame makes the height, root height minus
        // frame height, come out as 400.
        root.layout(0, 0, root.getWidth(), root.getHeight() + 400);
        Rect frame = new Rect();
        root.getWindowVisibleDisplayFrame(frame);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logs(LUA).contains("callLuaFunctionWithString 7 " + (root.getHeight() - frame.height())));

        // Registering handle 8 releases 7 first, so only one Lua function is held at a time.
        Mir2.getKeyboardHeight(8);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        // The log shows no call to 8 after this, only its release.
        Mir2.cancelGetKeyboardHeight();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("retainLuaFunction 7", "callLuaFunctionWithString 7 400", "releaseLuaFunction 7",
                "retainLuaFunction 8", "releaseLuaFunction 8"), logs(LUA));
    }

    @Test
    public void batteryPercentIsTruncated() {
        // Called twice, yet only one battery receiver is registered, as the count of 1 checks.
        Mir2.startFilterBatteryAction();
        Mir2.startFilterBatteryAction();
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 3).putExtra(BatteryManager.EXTRA_SCALE, 5);
        assertEquals(1, shadowOf(app.activity.getApplication()).getReceiversForIntent(battery).size());
        app.activity.sendBroadcast(battery);
        shadowOf(Looper.getMainLooper()).idle();
        // Level 3 of scale 5 gives 3 * 100 / 5 = 60 percent.
        assertEquals(60, Mir2.getBattery());
    }

    @Test
    public void netTypeIsCachedAndRefreshed() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI));
        // Each call answers from the cache, and the fresh value lands only after the main looper
        // runs, so the answers lag by one step: "", then wifi, then mobile.
        assertEquals("", netTypeFromGLThread());
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE));
        assertEquals("wifi", netTypeFromGLThread());
        shadowOf(Looper.getMainLooper()).idle();
        // With no active network the refreshed value is "", which the last call returns.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("mobile", netTypeFromGLThread());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", netTypeFromGLThread());
    }

    /** Lua calls Mir2 from the engine's GL thread, not the UI thread. */
    private static String netTypeFromGLThread() throws Exception {
        // FutureTask runs the call on a new thread, and get blocks until it returns, so the value
        // is read from off the UI thread.
        FutureTask<String> call = new FutureTask<String>(Mir2::getCurrentNetType);
        new Thread(call).start();
        return call.get();
    }

    private static NetworkInfo network(int type) {
        // Both states are CONNECTED, so the network reads as connected.
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
    }

    @Test
    public void connectivityChangeReachesLua() {
        // The broadcast reaches Lua as a global DISPATCH_GLOBAL_EVENT with the action named in
        // JSON.
        Mir2.startFilterConnectivityAction();
        app.activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logs(LUA).contains("callLuaGlobalFunctionWithString DISPATCH_GLOBAL_EVENT {\"evt\":\"CONNECTIVITY_ACTION\"}"));
    }

    @Test
    public void fileListAndNames() throws Exception {
        // The listing for "" must contain juhe_config.xml mapped to true.
        assertTrue(new JSONObject(Mir2.getFileList("")).getBoolean("juhe_config.xml"));
        assertEquals("com.melranix.kw", Mir2.getMirPackageName());
        assertEquals("1.0.0", Mir2.getMirVersionName());
    }

    @Test
    public void incomingCallWithNumberReachesLua() {
        TelephonyManager telephony = (TelephonyManager) app.activity.getSystemService(Context.TELEPHONY_SERVICE);
        // Of the two rings, only the one with a number reaches Lua, as state 1
        // (CALL_STATE_RINGING) with that number; a ring with an empty number is not reported.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("callLuaGlobalFunctionWithString app_phone_call {\"state\":1,\"number\":\"10086\"}"),
                logs(LUA));
    }
}
