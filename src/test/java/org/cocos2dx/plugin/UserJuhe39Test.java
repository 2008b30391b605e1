/*
 * Starts the game and drives the UserJuhe39 plug-in that Launch built. Its answers are read back
 * from the UserWrapper log as "code message" strings, and its SDK calls from the JuHeSdk log.
 * Tests change the SDK's behaviour through JuHeSdk setters before the call they affect, then idle
 * the main looper, since answers arrive through it. Every results list begins with the "0 " from
 * init during Launch, except in the retry test, where init is made to fail first.
 */
package org.cocos2dx.plugin;

import static com.melranix.kw.Launch.logs;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gartavia.juhesdk.JuHeSdk;
import com.gartavia.utils.JuHeUserInfo;
import com.melranix.kw.Launch;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/** UserJuhe39's calls and results, on the plug-in the engine's framework made for the started game. */
@RunWith(RobolectricTestRunner.class)
public class UserJuhe39Test {
    /**
     * The SDK singleton of the current start, read after Launch because newProcess clears it.
     */
    private JuHeSdk sdk;

    private UserJuhe39 launch() throws Exception {
        UserJuhe39 user = (UserJuhe39) Launch.start().user;
        sdk = JuHeSdk.getInstance();
        return user;
    }

    /** The results that reached the Lua listener, as "code msg". */
    private static List<String> results() {
        List<String> results = new ArrayList<String>();
        for (String log : logs("UserWrapper")) {
            // Strips the fixed prefix; what remains is the result code, a space and the message,
            // which may be empty.
            results.add(log.substring("onActionResult UserJuhe39 ".length()));
        }
        return results;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> fields(UserJuhe39 user) {
        // The order maps setChannelAccount's arguments:
        // ("ch1","chName1","chUser1","juhe1","juheName1","token1") reads back as chUser1, token1,
        // juhe1, juheName1, chName1, ch1.
        return asList(user.getSessionID(), user.getAccessToken(), user.getJuheUserId(), user.getJuheUserName(),
                user.getChannelUserName(), user.getJuheChannelID());
    }

    @Test
    public void initFailsThenRetriesEachSecondUntilItSucceeds() throws Exception {
        // newProcess alone, so the init code can be set before the plug-in is built.
        Launch.newProcess();
        JuHeSdk.getInstance().setInitCode(1);
        JuHeSdk.getInstance().setShowUserCenter(true);
        UserJuhe39 user = (UserJuhe39) new Launch().user;
        // Login while init has failed answers code 3.
        user.login();
        JuHeSdk.getInstance().setInitCode(-1);
        // One second of looper time brings one retry, which fails with code 1 and an empty
        // message; code 0 on the next second makes the plug-in ready.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(user.isReady());
        JuHeSdk.getInstance().setInitCode(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        assertEquals(asList("1 init failed", "3 sdk未初始化", "1 ", "0 "), results());
        assertTrue(user.isReady());
        // setShowUserCenter(true) before init makes game-center support true.
        assertTrue(user.supportGameCenter());
        // Init passes the configured package id, app id and secret to the SDK.
        assertTrue(logs("JuHeSdk").contains("doJuHeSetNewParams 1001 2001 juhe-app-secret"));
    }

    @Test
    public void loginGivesEachAccountsFieldsAndLogoutEndsIt() throws Exception {
        UserJuhe39 user = launch();
        sdk.setChannelAccount("ch1", "chName1", "chUser1", "juhe1", "juheName1", "token1");
        user.login();
        idle();
        assertTrue(user.isLogined());
        assertEquals(asList("chUser1", "token1", "juhe1", "juheName1", "chName1", "ch1"), fields(user));
        // A second login while logged in answers "2 Already logined!".
        user.login();
        user.logout();
        idle();
        assertFalse(user.isLogined());
        sdk.setChannelAccount("ch2", "chName2", "chUser2", "juhe2", "juheName2", "token2");
        // After logout, a new login picks up the new account's fields.
        user.login();
        idle();

        assertEquals(asList("chUser2", "token2", "juhe2", "juheName2", "chName2", "ch2"), fields(user));
        assertEquals(asList("0 ", "2 User login succeed", "2 Already logined!", "4 logout success",
                "2 User login succeed"), results());
        List<String> sdkLogs = logs("JuHeSdk");
        // The package id is set right before the last login call.
        assertEquals("doJuHeSetNewPackageID 1001", sdkLogs.get(sdkLogs.lastIndexOf("doJuHeLogin") - 1));
    }

    @Test
    public void loginAndLogoutFailures() throws Exception {
        UserJuhe39 user = launch();
        // With no channel account set, login fails with code 3 and a fixed message.
        user.login();
        idle();
        // SDK code 500105 gives its own fixed message, while another code such as 42 passes the
        // SDK's message through.
        sdk.setLoginError("500105", "sdk message");
        user.login();
        idle();
        sdk.setLoginError("42", "sdk message");
        user.login();
        idle();
        // Logout while not logged in answers code 5.
        user.logout();
        idle();
        sdk.setLoginError(null, null);
        sdk.setChannelAccount("ch1", "chName1", "chUser1", "juhe1", "juheName1", "token1");
        // A user-info code of 5 makes login fail with code 3 even though a channel account is set.
        JuHeUserInfo.getInstance().setCode("5");
        user.login();
        idle();
        assertFalse(user.isLogined());

        assertEquals(asList("0 ", "3 渠道sdk登录失败", "3 禁止登录", "3 sdk message", "5 not signed in",
                "3 User login failed code:5"), results());
    }

    @Test
    public void switchAppSetsParamsAndLogsInInside() throws Exception {
        UserJuhe39 user = launch();
        sdk.setLoginError("500105", "sdk message");
        // Valid JSON sets new params and logs in inside; 500105 here gives the same fixed message
        // as on login, but under code 7.
        user.switchApp("{\"juhe_packageid\":\"p2\",\"juhe_appid\":\"a2\",\"juhe_appsecret\":\"s2\"}");
        idle();
        sdk.setLoginError(null, null);
        sdk.setChannelAccount("ch2", "chName2", "chUser2", "juhe2", "juheName2", "token2");
        // Text that is not JSON sets no params yet still logs in inside, answering 6 success.
        user.switchApp("not json");
        idle();

        assertEquals(asList("0 ", "7 禁止登录", "6 success"), results());
        // A switch fills every field except session id and access token, which stay empty.
        assertEquals(asList("", "", "juhe2", "juheName2", "chName2", "ch2"), fields(user));
        assertEquals(asList("doJuHeSetNewParams 1001 2001 juhe-app-secret", "doJuHeSetNewParams p2 a2 s2"),
                logs("JuHeSdk").stream().filter(log -> log.startsWith("doJuHeSetNewParams")).toList());
        assertEquals(2, logs("JuHeSdk").stream().filter("doJuHeInsideLogin"::equals).count());
    }

    @Test
    public void gameCenterAndToolbarReachTheSdkOnTheMainThread() throws Exception {
        UserJuhe39 user = launch();
        // Game-center support is false unless the SDK was told to show the user center before
        // init.
        assertFalse(user.supportGameCenter());
        user.openGameCenter();
        user.showToolBar(1);
        user.hideToolBar();
        // None of the three calls has reached the SDK before the looper runs, so they are posted
        // to the main thread.
        assertFalse(logs("JuHeSdk").contains("doJuHeShowFloat"));
        idle();
        List<String> sdkLogs = logs("JuHeSdk");
        // After idling, they reach the SDK in call order.
        assertEquals(asList("doJuHeShowGameCenter", "doJuHeShowFloat", "doJuHeHideFloat"),
                sdkLogs.subList(sdkLogs.size() - 3, sdkLogs.size()));
    }

    @Test
    public void exitReportsOnlyTheGamesOwnExit() throws Exception {
        UserJuhe39 user = launch();
        // With setChannelExit left unset, exitGame calls the SDK but reports no result; after
        // setChannelExit(true) it answers code 10.
        user.exitGame();
        idle();
        sdk.setChannelExit(true);
        user.exitGame();
        idle();
        assertEquals(asList("0 ", "10 "), results());
        assertEquals(2, logs("JuHeSdk").stream().filter("doJuHeAppExit"::equals).count());
    }

    @Test
    public void announceIsFetchedOverHttp() throws Exception {
        UserJuhe39 user = launch();
        // The test logs in first, so the announce query carries channel id ch1.
        sdk.setChannelAccount("ch1", "chName1", "chUser1", "juhe1", "juheName1", "token1");
        user.login();
        idle();
        final List<String> queries = new ArrayList<String>();
        // Port 0 binds a free loopback port; the handler records each request and answers 200 only
        // for /notice, 404 otherwise, with the same body either way.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            queries.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            byte[] body = "{\"content\":\"公告\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/notice") ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            // The content field of a 200 answer is returned; a 404 gives "", and an empty URL
            // gives "" without any request, as the two recorded queries show.
            assertEquals("公告", user.getAnnounce(base + "/notice?id=1"));
            assertEquals("", user.getAnnounce(base + "/gone?id=1"));
            assertEquals("", user.getAnnounce(""));
        } finally {
            server.stop(0);
        }
        // getAnnounce appends platform, channel id and package name to the caller's own query.
        assertEquals(asList("GET /notice?id=1&platform=android&channelid=ch1&packageid=com.melranix.kw",
                "GET /gone?id=1&platform=android&channelid=ch1&packageid=com.melranix.kw"), queries);
        // With the server stopped, the result is the exception text, starting with its class name.
        assertTrue(user.getAnnounce(base + "/notice?id=1").startsWith("java.net.ConnectException"));
    }

    @Test
    public void pluginInfo() throws Exception {
        UserJuhe39 user = launch();
        assertTrue(user.isSupportFunction("switchApp"));
        // hashCode, which every object has, does not count as a supported function.
        assertFalse(user.isSupportFunction("hashCode"));
        // The channel id is "android." plus the package name.
        assertEquals("android.com.melranix.kw", user.getChannelID());
        user.setDebugMode(true);
        user.configDeveloperInfo(new Hashtable<String, String>());
        // The developer info reaches the plug-in and is logged as the empty table {}.
        assertTrue(logs("UserJuhe39").contains("initDeveloperInfo invoked {}"));
        assertEquals("", user.getSDKVersion());
        assertEquals("", user.getPluginVersion());
    }
}
