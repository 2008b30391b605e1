package com.melranix.kw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.gartavia.toufang.FilterCallBack;
import com.gartavia.toufang.IMedia;

import org.cocos2dx.plugin.InterfaceUser;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The start, as the README runs it: each host does its part when the game launches. Android builds
 * the manifest's launcher activity and runs it to resumed; the engine's plug-in framework loads the
 * sign-in plug-in with that activity; the JuHe SDK loads the ad-attribution media and inits them,
 * then waits for each one's filter result.
 */
public final class Launch {
    private static final String TAG = "Launch";
    public static final String[] MEDIA = {"BaiDu", "JinRiTouTiao", "KuaiShou", "UC"};

    public final ActivityController<? extends Activity> controller;
    public final Mir2 activity;
    public final InterfaceUser user;
    public final Map<String, IMedia> media = new LinkedHashMap<String, IMedia>();
    /** Each media's init filter results, by name. */
    public final Map<String, List<Integer>> initResults = new LinkedHashMap<String, List<Integer>>();

    public static Launch start() throws Exception {
        newProcess();
        return new Launch();
    }

    /** The launch itself: after newProcess, a test may set the stand-ins' knobs before it. */
    public Launch() throws Exception {
        // Android: the launcher activity that the manifest names, run to resumed.
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Log.d(TAG, "launching " + launcher.getComponent().getClassName());
        controller = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher);
        // Android tells a new call-state listener of no call with the number "", Robolectric with null.
        TelephonyManager telephony = (TelephonyManager) controller.get().getSystemService(Context.TELEPHONY_SERVICE);
        ReflectionHelpers.setField(shadowOf(telephony), "incomingPhoneNumber", "");
        activity = (Mir2) controller.setup().get();

        // The engine's plug-in framework: the plug-in by name, made with the activity.
        user = (InterfaceUser) Class.forName("org.cocos2dx.plugin.UserJuhe39")
                .getConstructor(Context.class).newInstance(activity);

        // The JuHe SDK: each media by name, inited with the Application, then with the activity.
        for (final String name : MEDIA) {
            IMedia m = (IMedia) Class.forName("com.gartavia.toufang.JuHeSDKTouFangMedia_" + name)
                    .getDeclaredConstructor().newInstance();
            media.put(name, m);
            m.initTouFangSDKInApplication(app);
            List<Integer> results = new ArrayList<Integer>();
            initResults.put(name, results);
            m.initTouFangSDK(activity, filter(name + " init", results));
        }
        // Until every media has answered: JinRiTouTiao answers once the JuHe server's check returns.
        await(() -> initResults.values().stream().noneMatch(List::isEmpty));
    }

    /** The SDK's callback for one media call: logs each result and keeps it in results. */
    public static FilterCallBack filter(final String call, final List<Integer> results) {
        return result -> {
            Log.d(TAG, call + " filterResult " + result);
            results.add(result);
        };
    }

    /** Runs the main looper until done holds; the media's server checks answer from other threads. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** What reached the stand-in logging under tag, one message each call. */
    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * A start is a new process, but Robolectric keeps one class loader for all tests: the static
     * state that the game's and the stand-ins' classes keep goes back to where a process starts.
     */
    public static void newProcess() {
        Mir2.getKeyboardHeightLuaListener = 0;
        Mir2.curBattery = 0;
        Mir2.curNetType = "";
        Mir2.sBatFilter = null;
        Mir2.sNetFilter = null;
        for (String field : new String[] {"mDidInit", "mIsLogined", "mSupportGameCenter"}) {
            ReflectionHelpers.setStaticField(org.cocos2dx.plugin.UserJuhe39.class, field, false);
        }
        ReflectionHelpers.<List<?>>getStaticField(org.cocos2dx.plugin.PluginWrapper.class, "sListeners").clear();
        ReflectionHelpers.setStaticField(com.gartavia.juhesdk.JuHeSdk.class, "sInstance", null);
        ReflectionHelpers.setStaticField(com.gartavia.utils.JuHeWebAction.class, "sInstance", null);
        ReflectionHelpers.setStaticField(com.gartavia.utils.JuHeUserInfo.class, "sInstance", null);
    }
}
