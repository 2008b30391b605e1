/*
 * Starts the game through Launch in each test and drives one media the way the JuHe SDK does. Each
 * test then checks two things: the filter results its callbacks collected (0 reported, 1 filtered)
 * and the messages that reached that media's SDK log tag. Each log assertion compares a whole
 * list, so both the order and the count of calls matter. The JinRiTouTiao tests wait with
 * Launch.await because their answers depend on server checks that return off the main thread. One
 * test swaps the JuHeWebAction singleton by reflection to fake a pay-check reply.
 */
package com.gartavia.toufang;

import static com.melranix.kw.Launch.filter;
import static com.melranix.kw.Launch.logs;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.gartavia.callback.JuHeWebResult;
import com.gartavia.utils.JuHeConstants;
import com.gartavia.utils.JuHeWebAction;
import com.melranix.kw.Launch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HexFormat;
import java.util.List;

/** The four media as the JuHe SDK drives them, on the started game with the shipped juhe_config.xml. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {
    /**
     * Expected result lists: a call answered exactly once with 0, or exactly once with 1; a second
     * answer would make the list longer and fail equality.
     */
    private static final List<Integer> REPORTED = Collections.singletonList(0);
    private static final List<Integer> FILTERED = Collections.singletonList(1);
    /**
     * JUnit makes a new test instance for each method, so these collectors start empty in every
     * test; the filter callbacks append each result here.
     */
    private final List<Integer> register = new ArrayList<Integer>();
    private final List<Integer> roleLogin = new ArrayList<Integer>();

    @Test
    public void baiDuReportsToBaiduAction() throws Exception {
        Launch app = Launch.start();
        IMedia baidu = app.media.get("BaiDu");
        baidu.register(app.activity, "u1", filter("register", register));
        // Prices are reported times 100 as a string: "6" gives purchase_money "600" and "6.50"
        // gives "650", as the log assertion below checks.
        baidu.pay(app.activity, "u1", "gold", "p1", "6", "o1");
        baidu.pay(app.activity, "u1", "gold", "p1", "6.50", "o1");
        // The permission result is passed through unchanged and shows up as the last BaiduAction
        // message, with the arrays printed as [p] and [0].
        baidu.onRequestPermissionsResult(1024, new String[] {"p"}, new int[] {0});

        assertEquals(REPORTED, app.initResults.get("BaiDu"));
        assertEquals(REPORTED, register);
        // The last permission request on the activity must be for READ_PHONE_STATE alone, under
        // the same request code 1024 that is fed back above.
        ShadowActivity.PermissionsRequest request = shadowOf(app.activity).getLastRequestedPermission();
        assertEquals(1024, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.READ_PHONE_STATE}, request.requestedPermissions);
        // The four setup messages come first, from init during Launch, before any event message.
        assertEquals(asList("init 3001 baidu-app-secret", "setActivateInterval 30", "setPrintLog true",
                "setPrivacyStatus 1", "logAction REGISTER {\"userid\":\"u1\"}",
                "logAction PURCHASE {\"purchase_money\":\"600\"}",
                "logAction PURCHASE {\"purchase_money\":\"650\"}", "onRequestPermissionsResult 1024 [p] [0]"),
                logs("BaiduAction"));
    }

    @Test
    public void baiDuWithoutAppInitReportsNothing() throws Exception {
        Launch app = Launch.start();
        // The count is taken after Launch, which already logged the setup messages of the inited
        // instance.
        int before = logs("BaiduAction").size();
        // A fresh instance that skipped initTouFangSDKInApplication: its init and register
        // callbacks both append to the same list, hence two zeros, yet nothing new reaches the
        // SDK's log.
        IMedia baidu = new JuHeSDKTouFangMedia_BaiDu();
        baidu.initTouFangSDK(app.activity, filter("init", register));
        baidu.register(app.activity, "u1", filter("register", register));
        baidu.pay(app.activity, "u1", "gold", "p1", "6", "o1");
        assertEquals(asList(0, 0), register);
        assertEquals(before, logs("BaiduAction").size());
    }

    @Test
    public void jinRiTouTiaoReportsWhatTheServerLetsThrough() throws Exception {
        Launch app = Launch.start();
        // The first JuHeWebAction message is the activation check that Launch triggered; data is
        // the Base64 part between the fixed prefix and "&sign=".
        String check = logs("JuHeWebAction").get(0);
        String data = check.substring("doJuHeCheckAdStatus_V2 data=".length(), check.indexOf("&sign="));
        assertTrue(new String(Base64.decode(data, Base64.DEFAULT)).startsWith("do=active&is_crack=0&gid=2001&"));
        // The signature is SHA-256 over data followed by the API secret, written as lowercase hex,
        // and it must end the message.
        byte[] sign = MessageDigest.getInstance("SHA-256")
                .digest((data + JuHeConstants.SJJH_NEW_AD_API_SECRET).getBytes(StandardCharsets.UTF_8));
        assertTrue(check.endsWith("&sign=" + HexFormat.of().formatHex(sign)));
        assertEquals(REPORTED, app.initResults.get("JinRiTouTiao"));
        // AppLog was started during init because the check answered with report.
        assertTrue(logs("AppLog").get(0).startsWith("init aid=6001 channel=default"));

        // AppLog is started: each event reaches it at once.
        IMedia jrtt = app.media.get("JinRiTouTiao");
        jrtt.register(app.activity, "u1", filter("register", register));
        jrtt.pay(app.activity, "u1", "gold", "p1", "6", "o1");
        jrtt.pay(app.activity, "u1", "gold", "p1", "6.00", "o1");
        jrtt.roleCreate(app.activity, "u1", "r1", "hero", "s1", "server", "1");
        jrtt.roleLevelup(app.activity, "u1", "r1", "hero", "s1", "server", "12");
        jrtt.onPause(app.activity);
        jrtt.onResume(app.activity);
        // The register and both purchases land in the log after the two role events, so the test
        // waits until all five arrive; "6" and "6.00" are both reported as 6.
        Launch.await(() -> logs("GameReportHelper").size() == 5);
        assertEquals(REPORTED, register);
        assertEquals(asList("onEventCreateGameRole jh", "onEventUpdateLevel 12", "onEventRegister jh true",
                "onEventPurchase gold gold p1 6 39 RMB true 6", "onEventPurchase gold gold p1 6 39 RMB true 6"),
                logs("GameReportHelper"));
        // Entry 0 is the init line, so the pause and resume messages are entries 1 and 2.
        assertEquals(asList("onPause " + app.activity, "onResume " + app.activity),
                logs("AppLog").subList(1, 3));

        // A pay check answered without a code counts as report, as an answer that is not JSON does.
        ReflectionHelpers.setStaticField(JuHeWebAction.class, "sInstance", new JuHeWebAction() {
            @Override
            public void doJuHeCheckAdPayStatus(String params, final JuHeWebResult result) {
                // The reply is posted to the main looper, so it only arrives while await idles
                // that looper.
                new Handler(Looper.getMainLooper()).post(() -> result.result("{}"));
            }
        });
        jrtt.pay(app.activity, "u1", "gold", "p1", "6", "o1");
        // A sixth GameReportHelper message means this pay was reported despite the empty answer.
        Launch.await(() -> logs("GameReportHelper").size() == 6);
    }

    @Test
    public void jinRiTouTiaoStartsAppLogOnlyWhenReported() throws Exception {
        // newProcess is called without start, so setReport(false) can take effect before the
        // Launch constructor inits the media.
        Launch.newProcess();
        JuHeWebAction.getInstance().setReport(false);
        Launch app = new Launch();
        // With the server answering filter, init answers 1 and AppLog stays unstarted.
        assertEquals(FILTERED, app.initResults.get("JinRiTouTiao"));
        IMedia jrtt = app.media.get("JinRiTouTiao");
        // None of these calls reaches AppLog or GameReportHelper while AppLog is unstarted, as the
        // empty logs below show.
        jrtt.roleCreate(app.activity, "u1", "r1", "hero", "s1", "server", "1");
        jrtt.roleLevelup(app.activity, "u1", "r1", "hero", "s1", "server", "12");
        jrtt.onPause(app.activity);
        jrtt.register(app.activity, "u1", filter("register", register));
        // register waits on a server check, so its answer comes through the main looper.
        Launch.await(() -> !register.isEmpty());
        assertEquals(FILTERED, register);
        assertTrue(logs("AppLog").isEmpty());
        assertTrue(logs("GameReportHelper").isEmpty());

        JuHeWebAction.getInstance().setReport(true);
        // Once the server reports, roleLogin answers 0 and starts AppLog, whose init line is then
        // its single log entry.
        jrtt.roleLogin(app.activity, "u1", "r1", "hero", "s1", "server", "1", filter("roleLogin", roleLogin));
        Launch.await(() -> !roleLogin.isEmpty());
        assertEquals(REPORTED, roleLogin);
        assertEquals(1, logs("AppLog").size());
        assertTrue(logs("GameReportHelper").isEmpty());
        // The login event is held back: it appears only after 3000 ms of main-looper time have
        // passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(asList("onEventLogin jh true"), logs("GameReportHelper"));

        // Once installed, a new start sends no activation check.
        new JuHeSDKTouFangMedia_JinRiTouTiao().initTouFangSDK(app.activity, filter("init", register));
        // The count covers both the Launch init and this second init, yet only one install message
        // was sent.
        assertEquals(1, logs("toufang").stream().filter(log -> log.startsWith("doNewAdInstall")).count());
    }

    @Test
    public void kuaiShouReportsToTurboAgent() throws Exception {
        Launch app = Launch.start();
        IMedia kuaishou = app.media.get("KuaiShou");
        kuaishou.register(app.activity, "u1", filter("register", register));
        // "6.00" is reported as onPay 6.0, a floating-point amount.
        kuaishou.pay(app.activity, "u1", "gold", "p1", "6.00", "o1");
        kuaishou.onPause(app.activity);
        kuaishou.onResume(app.activity);

        assertEquals(REPORTED, app.initResults.get("KuaiShou"));
        assertEquals(REPORTED, register);
        // Init comes first, then one message per call, in call order.
        assertEquals(asList("init appId=4001 appName=mir2-kuaishou appChannel=kuaishou oaid= enableDebug=true",
                "onRegister", "onPay 6.0", "onPagePause " + app.activity, "onPageResume " + app.activity),
                logs("TurboAgent"));
    }

    @Test
    public void ucReportsToGismSdk() throws Exception {
        Launch app = Launch.start();
        IMedia uc = app.media.get("UC");
        uc.register(app.activity, "u1", filter("register", register));
        // Unlike JinRiTouTiao, these callbacks have answered by the time the calls return, with no
        // await.
        uc.roleLogin(app.activity, "u1", "r1", "hero", "s1", "server", "1", filter("roleLogin", roleLogin));
        uc.roleLevelup(app.activity, "u1", "r1", "hero", "s1", "server", "12");
        uc.pay(app.activity, "u1", "gold", "p1", "6.00", "o1");
        uc.onDestroy(app.activity);

        assertEquals(REPORTED, app.initResults.get("UC"));
        assertEquals(REPORTED, register);
        assertEquals(REPORTED, roleLogin);
        // debug and init come before onLaunchApp; roleLogin shows as onEvent role, the "6.00" pay
        // as payAmount=6.0, and onDestroy as onExitApp.
        assertEquals(asList("debug", "init appID=5001 appName=mir2-gism appChannel=39", "onLaunchApp",
                "onEvent register isRegisterSuccess=true registerType=39", "onEvent role",
                "onEvent upgrade level=12", "onEvent pay isPaySuccess=true payAmount=6.0", "onExitApp"),
                logs("GismSDK"));
    }
}
