/*
 * Bridges the game's user-plugin interface to the JuHeSdk aggregation SDK. The constructor starts
 * SDK initialization and retries it every second through a Handler until the init callback reports
 * code 0. After that, login, logout, account switching, exit and the floating toolbar are sent to
 * the SDK on the main thread. Results reach the game only through UserWrapper.onActionResult with
 * a numeric action code. Login state and user fields live in static fields, so all instances share
 * them, and the most recently constructed instance is the one reported to the game.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.gartavia.callback.CheckCallBack;
import com.gartavia.callback.OnAppExitCallBack;
import com.gartavia.callback.OnInitCallBack;
import com.gartavia.callback.OnLoginCallBack;
import com.gartavia.callback.OnLogoutCallBack;
import com.gartavia.juhesdk.JuHeSdk;
import com.gartavia.utils.JuHeUserInfo;
import com.gartavia.utils.JuHeXmlTools;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class UserJuhe39 implements InterfaceUser,PluginListener{
	private static final String LOG_TAG = "UserJuhe39";
	
	/**
	 * Holds the context passed to the constructor, cast to Activity; it is used for SDK lifecycle
	 * calls, toasts and the package name in getAnnounce.
	 */
	private static Activity mContext = null;
	/**
	 * Passed as the source of every UserWrapper.onActionResult call; each constructor run replaces
	 * it.
	 */
	private static UserJuhe39 mJuhe39 = null;
	private static boolean bDebug = false;

	/**
	 * Set only once the init callback returns code 0; initSDK does nothing while it is true, and
	 * login refuses to start while it is false.
	 */
	private static boolean mDidInit = false;
	/**
	 * Becomes true after a login whose user-info code is "0" and false after any logout success;
	 * getSessionID and getAccessToken return "" while it is false.
	 */
	private static boolean mIsLogined = false;
    /**
     * updateUserInfo writes this token and the user fields below together, and only on code "0",
     * so a failed login keeps the previous user's values.
     */
    private static String mToken = "";
    private static String mChannelUID = "";
    private static String mChannelUserName = "";
    private static String mJuheUID = "";
    private static String mJuheUserName = "";
    private static String mJuheChannelId = "";
    private static String mPackageName = "";
	/**
	 * Written by the CheckShowUserCenter callback when it arrives; false until then.
	 */
	private static boolean mSupportGameCenter = false;

	/**
	 * Holds the names of methods declared directly on this class, private ones included; the
	 * constructor fills it and isSupportFunction reads it.
	 */
	private static Set<String> mDeclaredMethods = new LinkedHashSet<String>();
	private static Handler mInitHandler = new Handler();
	/**
	 * Maps SDK and server error codes to the messages reported on login failure; a code missing
	 * here falls back to the SDK's own errorMsg.
	 */
	private final static Map<String, String> mErrorCodeDict = new HashMap<String, String>() {{

		// 补充部分聚合错误码
		put("-1"	, "渠道sdk登录失败");
		put("-2"	, "获取token失败");
		put("-3"	, "获取userinfo失败");
		put("-4"	, "allow_login返回，禁止登录");

		// 服务端返回错误码
		put("-1000"		, "聚合服务端返回数据为空 ");
		put("500001"	, "验证接口错误");
		put("500002"	, "您当日累计在线游戏时间已经达到3小时，请绑定身份证信息");
		put("500003"	, "您未满18周岁，并且已经累计在线游戏时间已经达到3小时，今日已无法再游戏");
		put("500100"	, "未知错误");
		put("500101"	, "游戏包id不存在");
		put("500102"	, "游戏包里面配置的渠道id错误");
		put("500103"	, "游戏包里面配置的应用id错误");
		put("500104"	, "渠道方用户数据没有拿到");
		put("500105"	, "禁止登录");
		put("500106"	, "access_token绑定异常");
		put("500201"	, "下单用户记录不存在");
		put("500202"	, "下单验证模块错误");
		put("500203"	, "下单异常");
	}};



	/**
	 * Logs to Logcat with the stack trace and also prints the trace to standard error.
	 */
	protected static void LogE(String msg, Exception e) {
		Log.e(LOG_TAG, msg, e);
		e.printStackTrace();
	}
	protected static void LogD(String msg) {
		Log.d(LOG_TAG, msg);
	}

	public UserJuhe39(Context context) {
		mContext = (Activity)context;
		mJuhe39 = this;
		// Registering as a listener routes the lifecycle callbacks at the end of this class to the
		// SDK.
		PluginWrapper.addListener(this);

		mPackageName = context.getApplicationInfo().packageName;
		// The SDK's onCreate runs before initSDK, so the SDK has its Activity before the init
		// request.
		JuHeSdk.getInstance().onCreate(mContext);
		LogD("UserJuhe39 constructor");

		// Reflection errors and anything initSDK throws synchronously are caught here, which
		// leaves mDidInit false.
		try {
			Method[] ms = this.getClass().getDeclaredMethods();
			for(Method m : ms){
				mDeclaredMethods.add(m.getName());
			}
			initSDK();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 初始化sdk
	 */
	private void initSDK() {
		// Every call, including the delayed retries, also registers a new game-center check, so
		// mSupportGameCenter holds the latest answer.
		if (!mDidInit) {
			JuHeSdk.getInstance().doJuHeInit(mContext,new OnInitCallBack() {
				//初始化成功回调
				@Override
				public void onInitSuccess(JSONObject jo) {
					try {
						LogD("initSDK = " + jo.toString());
						int recode = jo.optInt("code");
						if(recode == 0){
							// Cancelling first removes any retry queued by an earlier failure, so
							// no retry runs after this success.
							cancelInitSDK();
							mDidInit = true;
							//设置新包体,切记哦
							String JuHe_Package_Id = JuHeXmlTools.readXmlMsg(JuHeSdk.getInstance().getCurrentActivity(), "juhe_config.xml", "JuHe_Package_Id");
							String JuHe_AppId = JuHeXmlTools.readXmlMsg(JuHeSdk.getInstance().getCurrentActivity(), "juhe_config.xml", "JuHe_AppId");
							String JuHe_AppSecret = JuHeXmlTools.readXmlMsg(JuHeSdk.getInstance().getCurrentActivity(), "juhe_config.xml", "JuHe_AppSecret");
							Log.d("initSDK", "packageid = " + JuHe_Package_Id);
							Log.d("initSDK", "appid = " + JuHe_AppId);
							Log.d("initSDK", "appsecret = " + (TextUtils.isEmpty(JuHe_AppSecret) ? "" : "***"));
							Log.d("initSDK", "doJuHeSetNewParams");
							JuHeSdk.getInstance().doJuHeSetNewParams(JuHe_Package_Id, JuHe_AppId, JuHe_AppSecret);
                            UserWrapper.onActionResult(mJuhe39, 0, "");
						}else{
							String msgString = jo.optString("msg");
							String errorInfo = String.format("初始化失败:msg = %s",msgString);
							LogD(errorInfo);
                            UserWrapper.onActionResult(mJuhe39, 1, msgString);
							// A failure reports action 1 to the game and schedules another initSDK
							// one second later; this repeats until code 0 arrives.
							delayInitSDK(1000);
						}
					} catch (Exception e) {
						LogE("doJuHeInit", e);
                        UserWrapper.onActionResult(mJuhe39, 1, "");
						delayInitSDK(1000);
					}
				}

				//初始化失败回调
				@Override
				public void onInitFailed(String errorCode, String errorMsg, String errorExt) {
					String errorInfo = String.format("初始化失败:errorCode = %s errorMsg = %s errorExt = %s",errorCode,errorMsg,errorExt);
					LogD(errorInfo);
                    UserWrapper.onActionResult(mJuhe39, 1, "");
					delayInitSDK(1000);
				}
			});

			//判断是否支持游戏中心
			JuHeSdk.getInstance().CheckShowUserCenter(new CheckCallBack() {
				@Override
				public void CheckResult(boolean ret) {
					mSupportGameCenter = ret;
					if(ret){
						LogD("支持游戏中心");
					}else{
						LogD("不支持游戏中心");
					}
				}
			});
		}
	}
	/**
	 * 延时初始化SDK
	 * @param	delayTime 	时间毫秒
	 */
	private void delayInitSDK(int delayTime) {
		LogD("delayInitSDK after 1000ms");
		// Posts the shared mInitSDKRunnable, the same object that cancelInitSDK removes, so a
		// pending retry can be withdrawn.
		mInitHandler.postDelayed(mInitSDKRunnable, delayTime);
	}
	private Runnable mInitSDKRunnable = new Runnable() {
		@Override
		public void run() {
			initSDK();
		}
	};
	private void cancelInitSDK() {
		mInitHandler.removeCallbacks(mInitSDKRunnable);
	}
	/*
     * SDK是否已完成初始化
     */ 
	public boolean isReady() {
		return mDidInit;
	}

	@Override
	public void configDeveloperInfo(Hashtable<String, String> cpInfo) {
		LogD("initDeveloperInfo invoked " + cpInfo.toString());
	}

	@Override
	public void setDebugMode(boolean debug) {
		bDebug = debug;
	}

	@Override
	public String getSDKVersion() {
		return "";
	}

	@Override
	public String getPluginVersion() {
		return "";
	}

	/**
	 * Action codes: 3 when the SDK is not initialized or login fails, 2 when already logged in or
	 * login succeeds, and 4 when the SDK reports a logout through this login callback.
	 */
	@Override
	public void login() {
		if (!mDidInit) {
			UserWrapper.onActionResult(mJuhe39, 3, "sdk未初始化");
			return;
		}

		if (isLogined()) {
			UserWrapper.onActionResult(mJuhe39, 2, "Already logined!");
			return;
		}

		// 必须在主线程调用
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
                //设置新包体,切记哦
                String packageid = JuHeXmlTools.readXmlMsg(JuHeSdk.getInstance().getCurrentActivity(), "juhe_config.xml", "JuHe_Package_Id");
                // Before each login, the package id is set again from juhe_config.xml in the SDK's
                // current Activity.
                JuHeSdk.getInstance().doJuHeSetNewPackageID(packageid);
				JuHeSdk.getInstance().doJuHeLogin(new OnLoginCallBack() {
					@Override
					public void onLoginSuccess(JuHeUserInfo p) {
						// A success callback alone is not enough: only a user-info code of "0"
						// marks the session as logged in; any other code reports 3 with that code
						// and shows the SDK message as a toast.
						String code = updateUserInfo(p);
						if("0".equals(code)){
							mIsLogined = true;
							UserWrapper.onActionResult(mJuhe39, 2, "User login succeed");
						}else {
							UserWrapper.onActionResult(mJuhe39, 3, "User login failed code:" + code);
							Toast.makeText(mContext,p.getMsg(),Toast.LENGTH_SHORT).show();
						}
					}
					@Override
					public void onLoginFailed(String errorCode, String errorMsg, String errorExt) {
						LogD("errorCode = " + errorCode + " errorMsg = " + errorMsg + "errorExt = " + errorExt);
						String msg = errorMsg;
						// Example: errorCode "-2" is reported with the dictionary's token message,
						// while an unlisted code such as "999" passes errorMsg through unchanged.
						if (mErrorCodeDict.containsKey(errorCode)) {
							msg = mErrorCodeDict.get(errorCode);
						}
						UserWrapper.onActionResult(mJuhe39, 3, msg);
					}
					@Override
					public void onLogoutSuccess(String msg) {
                        //设置新包体,切记哦
                        String packageid = JuHeXmlTools.readXmlMsg(JuHeSdk.getInstance().getCurrentActivity(), "juhe_config.xml", "JuHe_Package_Id");
                        JuHeSdk.getInstance().doJuHeSetNewPackageID(packageid);
						mIsLogined = false;
						UserWrapper.onActionResult(mJuhe39, 4, msg);
					}
				});
			}
		});
	}


	/*
     * 注销账号
     */
	@Override
	public void logout() {
		// A failure reports 5 and leaves mIsLogined unchanged.
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				JuHeSdk.getInstance().doJuHeLogout(new OnLogoutCallBack() {
					@Override
					public void onLogoutSuccess(String msg) {
						//注销或者切换账号后重置新的包体
						String packageid = JuHeXmlTools.readXmlMsg(JuHeSdk.getInstance().getCurrentActivity(), "juhe_config.xml", "JuHe_Package_Id");
						JuHeSdk.getInstance().doJuHeSetNewPackageID(packageid);
						LogD("Demo logout success , msg = " + msg);
						mIsLogined = false;
						UserWrapper.onActionResult(mJuhe39, 4, msg);
					}
					@Override
					public void onLogoutFailed(String msg) {
						LogD("Demo logout onLogoutFailed , msg = " + msg);
						UserWrapper.onActionResult(mJuhe39, 5, msg);
					}
				});
			}
		});
	}

	/**
	 * Applies a new package id, app id and secret from a JSON string, then runs the SDK's inside
	 * login; it reports action 6 on success and 7 on failure.
	 */
	public void switchApp(final String param){
        Log.d("switchApp", "param = " + param);

        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Missing keys become "" through optString; if the JSON cannot be parsed, the
                    // parameter update is skipped, but the inside login below still runs.
                    JSONObject jsonObj = new JSONObject(param);
                    String juhe_packageid = jsonObj.optString("juhe_packageid");
                    String juhe_appid = jsonObj.optString("juhe_appid");
                    String juhe_appsecret = jsonObj.optString("juhe_appsecret");
                    Log.d("switchApp", "juhe_packageid = " + juhe_packageid);
                    Log.d("switchApp", "juhe_appid = " + juhe_appid);
                    Log.d("switchApp", "juhe_appsecret = " + (TextUtils.isEmpty(juhe_appsecret) ? "" : "***"));
                    Log.d("switchApp", "doJuHeSetNewParams");
                    JuHeSdk.getInstance().doJuHeSetNewParams(juhe_packageid, juhe_appid, juhe_appsecret);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Log.d("switchApp", "doJuHeInsideLogin");
                JuHeSdk.getInstance().doJuHeInsideLogin(new OnLoginCallBack() {
                    @Override
                    public void onLoginSuccess(JuHeUserInfo p) {
                        Log.d("switchApp", "doJuHeInsideLogin onLoginSuccess");
                        // Action 6 is reported whatever code updateUserInfo returns, and
                        // mIsLogined is not touched here; the user fields change only for code
                        // "0", and the code appears only in the log.
                        String code = updateUserInfo(p);
                        UserWrapper.onActionResult(mJuhe39, 6, "success");
                        LogD("登录器中游戏登录成功 code:" + code);
                    }

                    @Override
                    public void onLoginFailed(String errorCode, String errorMsg, String errorExt) {
                        Log.d("switchApp", "doJuHeInsideLogin onLoginFailed");
                        LogD("errorCode = " + errorCode + " , errorMsg = " + errorMsg + " , errorExt = " + errorExt);
                        String msg = errorMsg;
                        if (mErrorCodeDict.containsKey(errorCode))
                        {
                            msg = mErrorCodeDict.get(errorCode);
                        }
                        UserWrapper.onActionResult(mJuhe39, 7, msg);
                    }

                    @Override
                    public void onLogoutSuccess(String msg) {
                        Log.d("switchApp", "doJuHeInsideLogin onLogoutSuccess");
                    }
                });
            }
        });
	}

	/*
     * 是否已经是登录状态
     */
	@Override
	public boolean isLogined() {
		return mIsLogined;
	}

	@Override
	public String getSessionID() {
		// Returns the stored channel user id while logged in, and "" otherwise.
		String strRet = "";
		if (isLogined()) {
			strRet = mChannelUID;
		}
		return strRet;
	}

	@Override
	public String getAccessToken() {
		String strRet = "";
		if (isLogined())
		{
			strRet = mToken;
		}
		return strRet;
	}

	public boolean supportGameCenter(){
		return mSupportGameCenter;
	}

	public void openGameCenter(){
		JuHeSdk.getInstance().doJuHeShowGameCenter();
	}

	@Override
	public boolean isSupportFunction(String function) {
		// Checks the name against the declared method names: "openGameCenter" or "switchApp" gives
		// true, while an inherited name such as "getClass" or an unknown name gives false.
		return mDeclaredMethods.contains(function);
	}

	public String getJuheUserId(){
		return mJuheUID;
	}

	public String getChannelUserName(){
		return mChannelUserName;
	}

	public String getJuheUserName(){
		return mJuheUserName;
	}
	public String getChannelID(){
		// Built from the app's package name rather than from the SDK; for example, package
		// "com.example.game" gives "android.com.example.game".
		return "android." + mPackageName;
	}

	/**
	 * Stays empty until a login with code "0" stores the channel id from the user info.
	 */
	public String getJuheChannelID(){
		return mJuheChannelId;
	}

	public void showToolBar(int place){
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				JuHeSdk.getInstance().doJuHeShowFloat();
			}
		});
	}

	public void hideToolBar(){
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				JuHeSdk.getInstance().doJuHeHideFloat();
			}
		});
	}

	public void exitGame(){
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				JuHeSdk.getInstance().doJuHeAppExit(new OnAppExitCallBack() {
					@Override
					public void GameExit() {
						// Only GameExit reports action 10 to the game; the channel-SDK exit path
						// only logs.
						UserWrapper.onActionResult(mJuhe39, 10, "");
					}

					@Override
					public void ChannelSDKExit() {
						Log.d("kxd", "ChannelSDKExit");
					}
				});
			}
		});
	}

	// 读取InputStream中的数据
	private byte[] readDataFrom(InputStream inStream) throws Exception{
		// Copies the stream in chunks of up to 1024 bytes until read returns -1, then closes the
		// stream and returns every byte read.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while((len = inStream.read(buffer)) != -1){
			outStream.write(buffer, 0, len);
		}
		inStream.close();
		return outStream.toByteArray();
	}

	/**
	 * Blocking network call on the calling thread. The url must already hold a query string,
	 * because parameters are appended with "&". The channel id is "" until a login has succeeded.
	 */
	public String getAnnounce(final String announceUrl){
		if(TextUtils.isEmpty(announceUrl)){
			LogD("getAnnounce fail url empty");
			return "";
		}

		String packageName = mContext.getPackageName();
		// Example: the url "base?x=1" becomes "base?x=1&platform=android&channelid=<channel
		// id>&packageid=<package name>".
		String strURL = String.format("%s&platform=android&channelid=%s&packageid=%s", announceUrl, mJuheChannelId, packageName);
		LogD("getAnnounce: " + strURL);

		String rs="";

		HttpURLConnection http = null;
		try {
			URL url = new URL(strURL);
			http = (HttpURLConnection)url.openConnection();
			// The "identity" encoding asks for an uncompressed body, so the bytes read below can
			// be decoded straight into UTF-8 text.
			http.setRequestProperty("Accept-Encoding", "identity");
			http.setConnectTimeout(10*1000);
			http.setReadTimeout(15*1000);
			http.setRequestMethod("GET");
			http.connect();
			// Only HTTP 200 is parsed; the announcement is the "content" field of the JSON body,
			// or "" when that field is absent.
			if(http.getResponseCode()==HttpURLConnection.HTTP_OK)
			{
				InputStream in =http.getInputStream();
				byte[] data = readDataFrom(in);
				JSONObject jsonObj = new JSONObject(new String(data,"UTF-8"));
				rs = jsonObj.optString("content");
			}
			else
			{
				LogD("getAnnounce: fail code:" + http.getResponseCode());
				rs = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On any exception, such as a timeout or a body that is not JSON, the exception's
			// toString text is returned.
			rs=e.toString();
		}
		finally {
			// The connection is disconnected on every path once openConnection has returned a
			// connection object.
			if (http != null)
			{
				http.disconnect();
			}
		}

		return rs;
	}

	/**
	 * @param juHeUserInfo
	 * @return 0 为成功，  其他为登录失败
	 */
	private String updateUserInfo(JuHeUserInfo juHeUserInfo){
		Log.d("kxd", "updateUserInfo, getChannel_id = " + juHeUserInfo.getChannel_id());
		Log.d("kxd", "updateUserInfo , getChannel_name = " + juHeUserInfo.getChannel_name());
		Log.d("kxd", "updateUserInfo , getChannel_userid = " + juHeUserInfo.getChannel_userid());
		Log.d("kxd", "updateUserInfo , getCode = " + juHeUserInfo.getCode());
		Log.d("kxd", "updateUserInfo , getMsg = " + juHeUserInfo.getMsg());
		Log.d("kxd", "updateUserInfo , getJuhe_nickname = " + juHeUserInfo.getJuhe_nickname());
		Log.d("kxd", "updateUserInfo , getJuhe_token = " + (TextUtils.isEmpty(juHeUserInfo.getJuhe_token()) ? "" : "***"));
		Log.d("kxd", "updateUserInfo , getJuhe_userid = " + juHeUserInfo.getJuhe_userid());
		Log.d("kxd", "updateUserInfo , getJuhe_username = " + juHeUserInfo.getJuhe_username());
		String channel_id = juHeUserInfo.getChannel_id();
		String channel_name = juHeUserInfo.getChannel_name();
		String channel_userid = juHeUserInfo.getChannel_userid();
		String code = juHeUserInfo.getCode();
		String juhe_token = juHeUserInfo.getJuhe_token();
		String juhe_userid = juHeUserInfo.getJuhe_userid();
		String juhe_username = juHeUserInfo.getJuhe_username();
		// Only code "0" overwrites the stored user; a null or any other code leaves the earlier
		// values, and the caller decides what to do with the returned code.
		if("0".equals(code)){
			mToken = juhe_token;
			mChannelUID = channel_userid;
			mChannelUserName = channel_name;
			mJuheUID = juhe_userid;
			mJuheUserName = juhe_username;
			mJuheChannelId = channel_id;
		}
		return code;
	}

	// ////////////////////////////////////////
	// 下面都是SDK中声明周期方法添加
	// /////////////////////////////////////////

	@Override
	public void onStart()
	{
		// Each lifecycle method from here on logs the event and passes it to the SDK with the
		// stored Activity or the given intent data.
		LogD("onStart");
		JuHeSdk.getInstance().onStart(mContext);
	}

	@Override
	public void onResume()
	{
		LogD("onResume");
		JuHeSdk.getInstance().onResume(mContext);
	}

	@Override
	public void onPause()
	{
		LogD("onPause");
		JuHeSdk.getInstance().onPause(mContext);
	}

	@Override
	public void onStop()
	{
		LogD("onStop");
		JuHeSdk.getInstance().onStop(mContext);
	}

	@Override
	public void onRestart()
	{
		LogD("onRestart");
		JuHeSdk.getInstance().onRestart(mContext);
	}

	@Override
	public void onDestroy()
	{
		LogD("onDestroy");
		JuHeSdk.getInstance().onDestroy(mContext);
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		LogD("onActivityResult");
		JuHeSdk.getInstance().onActivityResult(requestCode, resultCode, data);
		// Always returns true, whatever the SDK does with the result.
		return true;
	}

	@Override
	public void onNewIntent(Intent intent)
	{
		LogD("onNewIntent");
		JuHeSdk.getInstance().onNewIntent(intent);
	}

	@Override
	public  void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		LogD("onRequestPermissionsResult");
		JuHeSdk.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);
	}
}
