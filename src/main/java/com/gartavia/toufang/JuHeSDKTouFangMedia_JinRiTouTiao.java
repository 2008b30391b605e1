/*
 * Sends install, registration, role login and payment events to the AppLog SDK, but only after a
 * server check says that the event may be reported. Each reporting method builds a key=value
 * string of device and account fields, Base64-encodes it, signs it with JuHeSHA256 and the shared
 * secret, and passes it to adStatusCheck_V2. That method waits 3 seconds on its own thread and
 * then calls onSuccess to skip or onFail to report. On onFail the caller starts AppLog if
 * jrtt_isInited is still false and then sends the event. A payment must also pass adPayStatusCheck
 * before it is sent. initTouFangSDK loads the app id that most methods check, so it must run
 * first, and roleLogin keeps the server and role ids that pay sends later.
 */
package com.gartavia.toufang;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.gartavia.callback.JHCommonCb;
import com.gartavia.callback.JuHeWebResult;
import com.gartavia.utils.JuHeConstants;
import com.gartavia.utils.JuHeSHA256;
import com.gartavia.utils.JuHeUserInfo;
import com.gartavia.utils.JuHeUtils;
import com.gartavia.utils.JuHeWebAction;
import com.gartavia.utils.JuHeXmlTools;

import org.json.JSONException;
import org.json.JSONObject;

public class JuHeSDKTouFangMedia_JinRiTouTiao implements IMedia {

    /**
     * App id read from juhe_config.xml. A null or empty value, the text "null" or "0" turns off
     * every report in this class.
     */
    private String jrtt_aid;
    /**
     * server_id and role_id are stored by roleLogin and sent with each later pay request. Before
     * the first roleLogin with a usable app id they are null, and string concatenation writes them
     * as the text "null".
     */
    private String server_id;
    private String role_id;


    /**
     * Set to false once initTouFangSDK finds a usable app id, and to true right after AppLog.init.
     * register, roleLogin and pay start AppLog themselves when it is false. roleCreate,
     * roleLevelup, onPause and onResume act only when it is true.
     */
    private Boolean jrtt_isInited;


    @Override
    public void initTouFangSDKInApplication(final Context context) {
        Log.d("toufang", "toutiao initTouFangSDKInApplication");
    }

    @Override
    public void initTouFangSDK(Context context, final FilterCallBack filterCallBack) {
        Log.d("toufang", "toutiao initTouFangSDK");
        // readXmlMsg looks up the JuHe_JRTT_AID key in juhe_config.xml. The result becomes
        // jrtt_aid, which the other methods check before they do anything.
        jrtt_aid= JuHeXmlTools.readXmlMsg(context, "juhe_config.xml", "JuHe_JRTT_AID");
        if (jrtt_aid != null && !jrtt_aid.equals("") && !jrtt_aid.equals("null") && !jrtt_aid.equals("0")) {
            jrtt_isInited = false;
            // context is cast to Activity here and also in register, roleLogin and pay. If any
            // other Context is passed, the cast throws ClassCastException.
            final Activity activity = (Activity)context;
            // The active event and the AppLog start in this method happen only when
            // JuHeUtils.IsInstalled returns false. Otherwise jrtt_isInited stays false, and a
            // later register, roleLogin or pay starts AppLog.
            if(!JuHeUtils.IsInstalled(activity)){
                // Values are joined with no URL encoding, and the result of getImei is sent as
                // both idfa and idfv.
                String data = "do=active&is_crack=0&gid=" + JuHeUtils.getAdGid(activity)
                        + "&net_isp=" + JuHeUtils.getNetIsp(activity) + "&os_ver=" + android.os.Build.VERSION.RELEASE
                        + "&netconn_type=" + JuHeUtils.getNetworkStatus(activity) + "&machine_version=" + android.os.Build.MODEL
                        + "&mac=" + JuHeUtils.getMacAddr(activity) + "&idfa=" + JuHeUtils.getImei(activity) + "&idfv=" + JuHeUtils.getImei(activity)
                        + "&os=android" + "&adid=" + JuHeUtils.getAdId(activity) +"&oaid="+JuHeUtils.getOaid();

                Log.d("toufang", "doNewAdInstall, data = " + data);

                // Base64.DEFAULT wraps lines every 76 characters and ends with a newline, so the
                // text that is signed and sent includes those breaks.
                String dataEncode = Base64.encodeToString(data.getBytes(), Base64.DEFAULT);
                // The sign input is the encoded data with the secret appended straight after it,
                // with no separator. The sign must therefore be computed from the same dataEncode
                // that goes into param_str.
                String sign = JuHeSHA256.shaEncrypt(dataEncode + JuHeConstants.SJJH_NEW_AD_API_SECRET);

                String param_str = "data=" + dataEncode + "&sign=" + sign;

                // onSuccess means the server said skip, and filterResult(1) tells the caller so.
                // onFail passes 0 and starts AppLog, marking the install as reported.
                adStatusCheck_V2(param_str,new JHCommonCb(){
                    @Override
                    public void onSuccess(String msg) {
                        Log.d("toufang", "toutiao jrtt init not report");
                        filterCallBack.filterResult(1);
                    }
                    @Override
                    public void onFail(String msg) {
                        Log.d("toufang", "toutiao jrtt init report");
                        filterCallBack.filterResult(0);
                        // register, roleLogin and pay build this same AppLog configuration, so a
                        // change here must be copied to those three places.
                        InitConfig config = new InitConfig(jrtt_aid, "default");
                        config.setUriConfig(0);
                        config.setAbEnable(true);
                        config.setAutoStart(true);
                        config.setEnablePlay(true);
                        config.setLogger(new ILogger() {
                            @Override
                            public void log(String msg, Throwable throwable) {
                                Log.d("jrtt: ", msg);
                            }
                        });
                        // AppLog.init takes the Activity that was cast from the context passed to
                        // initTouFangSDK, so that Activity is captured by this callback.
                        AppLog.init(activity, config);
                        Log.d("toufang", "start jrtt init 1");
                        // This is set only after init. From then on, register, roleLogin and pay
                        // send their events at once instead of starting AppLog first.
                        jrtt_isInited = true;
                    }
                });
            }
        }
    }

    @Override
    public void register(Context context, String userid, final FilterCallBack filterCallBack) {

        Log.d("toufang", "toutiao register, userid = " + userid);

        // register, roleLogin and pay all use the same app id test. When it fails, filterCallBack
        // is never called.
        if (jrtt_aid != null && !jrtt_aid.equals("") && !jrtt_aid.equals("null") && !jrtt_aid.equals("0")) {
            final Activity activity = (Activity)context;
            // server_id is always 0 for registration. Unlike roleLogin and pay, the request
            // carries no role_id.
            String data = "do=reg&is_crack=0&gid=" + JuHeUtils.getAdGid(activity)
                    + "&user_name=" + userid + "&server_id=0" + "&net_isp=" + JuHeUtils.getNetIsp(activity)
                    + "&os_ver=" + android.os.Build.VERSION.RELEASE + "&netconn_type=" + JuHeUtils.getNetworkStatus(activity)
                    + "&machine_version=" + android.os.Build.MODEL + "&mac=" + JuHeUtils.getMacAddr(activity)
                    + "&idfa=" + JuHeUtils.getImei(activity) + "&idfv=" + JuHeUtils.getImei(activity) + "&os=android"
                    + "&adid=" + JuHeUtils.getAdId(activity)+"&platform=juhe&oaid="+JuHeUtils.getOaid();

            Log.d("toufang", "doNewAdRegister, data = " + data);

            String dataEncode = Base64.encodeToString(data.getBytes(), Base64.DEFAULT);
            String sign = JuHeSHA256.shaEncrypt(dataEncode + JuHeConstants.SJJH_NEW_AD_API_SECRET);

            String param_str = "data=" + dataEncode + "&sign=" + sign;
            // The flow matches initTouFangSDK: the signed request goes through adStatusCheck_V2,
            // and the filter result is 1 for skip and 0 for report.
            adStatusCheck_V2(param_str,new JHCommonCb(){

                @Override
                public void onSuccess(String msg) {
                    Log.d("toufang", "toutiao register not report");
                    filterCallBack.filterResult(1);
                }
                @Override
                public void onFail(String msg) {
                    Log.d("toufang", "toutiao register report");
                    filterCallBack.filterResult(0);
                    // jrtt_isInited is still false here when the install check said skip, has not
                    // answered yet, or was never sent because the app counted as installed.
                    if (!jrtt_isInited){
                        Log.d("toufang", "toutiao jrtt init at register");
                        InitConfig config = new InitConfig(jrtt_aid, "default");
                        config.setUriConfig(0);
                        config.setAbEnable(true);
                        config.setAutoStart(true);
                        config.setEnablePlay(true);
                        config.setLogger(new ILogger() {
                            @Override
                            public void log(String msg, Throwable throwable) {
                                Log.d("jrtt: ", msg);
                            }
                        });
                        AppLog.init(activity, config);
                        Log.d("toufang", "start jrtt init  at register 1");
                        jrtt_isInited = true;
                        // new Handler() binds to the calling thread's Looper, so this callback
                        // must run on a thread that has one. The register event goes out 3000 ms
                        // after AppLog.init. An AppLog that was already started gets it at once.
                        new Handler().postDelayed(new Runnable(){
                            public void run() {
                                GameReportHelper.onEventRegister("jh",true);
                            }
                        }, 3000);
                    }
                    else{
                        GameReportHelper.onEventRegister("jh",true);
                    }

                }
            });

        }
    }

    @Override
    public void login(Context context, String userid) {

        Log.d("toufang", "toutiao login, userid = " + userid);
        if (jrtt_aid != null && !jrtt_aid.equals("") && !jrtt_aid.equals("null") && jrtt_aid.equals("0")) {

        }
    }

    @Override
    public void roleCreate(Context context, String userid, String roleId, String roleName, String serverId, String serverName,
                           String roleLevel) {

        Log.d("toufang", "toutiao roleCreate, " + userid + ", " + roleId + ", " + roleName + ", " + serverId + ", " + serverName + ", " + roleLevel);
        // No server check is made for role creation. The event is sent only if an earlier check
        // has already started AppLog.
        if (jrtt_aid != null && !jrtt_aid.equals("") && !jrtt_aid.equals("null") && !jrtt_aid.equals("0") && jrtt_isInited) {
            GameReportHelper.onEventCreateGameRole("jh");
        }
    }

    @Override
    public void roleLogin(Context context, String userid, String roleId, String roleName, String serverId, String serverName,
                          String roleLevel, final FilterCallBack filterCallBack) {

        Log.d("toufang", "toutiao roleLogin, " + userid + ", " + roleId + ", " + roleName + ", " + serverId + ", " + serverName + ", " + roleLevel);
        if (jrtt_aid != null && !jrtt_aid.equals("") && !jrtt_aid.equals("null") && !jrtt_aid.equals("0")) {
            // These are stored before the server answers, so a later pay uses this server and role
            // even when this login is not reported.
            server_id= serverId;
            role_id = roleId;
            final Activity activity = (Activity)context;
            // Unlike register, this request carries the caller's real serverId and roleId.
            String data = "do=login&is_crack=0&gid=" + JuHeUtils.getAdGid(activity)
                    + "&user_name=" + userid + "&server_id=" + serverId + "&role_id=" + roleId
                    + "&net_isp=" + JuHeUtils.getNetIsp(activity) + "&os_ver=" + android.os.Build.VERSION.RELEASE
                    + "&netconn_type=" + JuHeUtils.getNetworkStatus(activity) + "&machine_version="
                    + android.os.Build.MODEL + "&mac=" + JuHeUtils.getMacAddr(activity)
                    + "&idfa=" + JuHeUtils.getImei(activity) + "&idfv=" + JuHeUtils.getImei(activity)
                    + "&os=android" + "&adid=" + JuHeUtils.getAdId(activity)+"&platform=juhe&oaid="+JuHeUtils.getOaid();

            Log.d("toufang", "doNewAdRoleLogin, data = " + data);

            String dataEncode = Base64.encodeToString(data.getBytes(), Base64.DEFAULT);
            String sign = JuHeSHA256.shaEncrypt(dataEncode + JuHeConstants.SJJH_NEW_AD_API_SECRET);

            String param_str = "data=" + dataEncode + "&sign=" + sign;
            adStatusCheck_V2(param_str,new JHCommonCb(){
                @Override
                public void onSuccess(String msg) {
                    Log.d("toufang", "toutiao login  not report");
                    filterCallBack.filterResult(1);
                }
                @Override
                public void onFail(String msg) {
                    Log.d("toufang", "toutiao login report");
                    filterCallBack.filterResult(0);
                    if(!jrtt_isInited){
                        Log.d("toufang", "toutiao jrtt init at login");
                        InitConfig config = new InitConfig(jrtt_aid, "default");
                        config.setUriConfig(0);
                        config.setAbEnable(true);
                        config.setAutoStart(true);
                        config.setEnablePlay(true);
                        config.setLogger(new ILogger() {
                            @Override
                            public void log(String msg, Throwable throwable) {
                                Log.d("jrtt: ", msg);
                            }
                        });
                        AppLog.init(activity, config);
                        Log.d("toufang", "start jrtt init  at login 1");
                        jrtt_isInited = true;
                        // The delay works as in register: a first AppLog start pushes the login
                        // event back 3000 ms.
                        new Handler().postDelayed(new Runnable(){
                            public void run() {
                                GameReportHelper.onEventLogin("jh",true);
                            }
                        }, 3000);
                    }
                    else{
                        GameReportHelper.onEventLogin("jh",true);
                    }

                }
            });


        }
    }

    @Override
    public void roleLevelup(Context context, String userid, String roleId, String roleName, String serverId, String serverName,
                            String roleLevel) {

        Log.d("toufang", "toutiao roleLevelup, " + userid + ", " + roleId + ", " + roleName + ", " + serverId + ", " + serverName + ", " + roleLevel);
        if (jrtt_aid != null && !jrtt_aid.equals("") && !jrtt_aid.equals("null") && !jrtt_aid.equals("0") && jrtt_isInited) {

            // roleLevel must be an integer string. "12" reports level 12, while "12.5" or null
            // makes Integer.parseInt throw NumberFormatException.
            GameReportHelper.onEventUpdateLevel(Integer.parseInt(roleLevel));
        }
    }

    @Override
    public void pay(final Context context, final String userid, final String productName, final String productId, final String productPrice, final String orderId) {

        Log.d("toufang", "toutiao pay, " + userid + ", " + productName + ", " + productId + ", " + productPrice + ", " + orderId);
        if (jrtt_aid != null && !jrtt_aid.equals("") && !jrtt_aid.equals("null") && !jrtt_aid.equals("0")) {

            final Activity activity = (Activity)context;
            // The request carries the server_id and role_id kept from the last roleLogin, together
            // with orderId.
            String data = "do=pay&is_crack=0&gid=" + JuHeUtils.getAdGid(activity)
                    + "&user_name=" + userid + "&server_id=" + server_id + "&role_id=" + role_id
                    + "&net_isp=" + JuHeUtils.getNetIsp(activity) + "&os_ver=" + android.os.Build.VERSION.RELEASE
                    + "&netconn_type=" + JuHeUtils.getNetworkStatus(activity) + "&machine_version="
                    + android.os.Build.MODEL + "&mac=" + JuHeUtils.getMacAddr(activity)
                    + "&idfa=" + JuHeUtils.getImei(activity) + "&idfv=" + JuHeUtils.getImei(activity)
                    + "&os=android" + "&adid=" + JuHeUtils.getAdId(activity)
                    +"&platform=juhe&oaid="+JuHeUtils.getOaid()
                    +"&order_id="+orderId;

            Log.d("toufang", "pay, check_new data = " + data);

            String dataEncode = Base64.encodeToString(data.getBytes(), Base64.DEFAULT);
            String sign = JuHeSHA256.shaEncrypt(dataEncode + JuHeConstants.SJJH_NEW_AD_API_SECRET);

            String param_str = "data=" + dataEncode + "&sign=" + sign;
            // Two checks run in sequence: adStatusCheck_V2 must answer report, and then
            // adPayStatusCheck must answer report too. Only after both does onEventPurchase run.
            // pay has no FilterCallBack, so the caller gets no result.
            adStatusCheck_V2(param_str,new JHCommonCb(){
                @Override
                public void onSuccess(String msg) {
                    Log.d("toufang", "toutiao pay check_new  not report");
                }
                @Override
                public void onFail(String msg) {
                    Log.d("toufang", "toutiao pay check_new report");
                    // Each check sleeps 3000 ms on its own thread, so a reported purchase goes out
                    // at least 6 seconds after pay, or at least 9 seconds when AppLog is started
                    // here.
                    adPayStatusCheck(activity,productName,productId,productPrice,orderId,new JHCommonCb(){
                        @Override
                        public void onSuccess(String msg) {
                            Log.d("toufang", "toutiao pay check_pay_method not report");
                        }
                        @Override
                        public void onFail(String msg) {
                            Log.d("toufang", "toutiao pay check_pay_method report");
                            if (!jrtt_isInited){
                                Log.d("toufang", "toutiao jrtt init at pay");
                                InitConfig config = new InitConfig(jrtt_aid, "default");
                                config.setUriConfig(0);
                                config.setAbEnable(true);
                                config.setAutoStart(true);
                                config.setEnablePlay(true);
                                config.setLogger(new ILogger() {
                                    @Override
                                    public void log(String msg, Throwable throwable) {
                                        Log.d("jrtt: ", msg);
                                    }
                                });
                                AppLog.init(activity, config);
                                Log.d("toufang", "start jrtt init  at pay 1");
                                jrtt_isInited = true;
                                new Handler().postDelayed(new Runnable(){
                                    public void run() {
                                        // Price is parsed as a decimal, rounded to whole yuan and
                                        // passed twice, so "6.00" gives 6.
                                        GameReportHelper.onEventPurchase(productName,
                                                productName, productId, (int) Math.round(Double.parseDouble(productPrice)),
                                                "39", "RMB", true, (int) Math.round(Double.parseDouble(productPrice)));
                                    }
                                }, 3000);
                            }
                            else{
                                // Math.round followed by the int cast turns "6.5" into 7 and
                                // "6.49" into 6. A price that is not numeric throws
                                // NumberFormatException inside this callback.
                                GameReportHelper.onEventPurchase(productName,
                                        productName, productId, (int) Math.round(Double.parseDouble(productPrice)),
                                        "39", "RMB", true, (int) Math.round(Double.parseDouble(productPrice)));
                            }

                        }
                    });

                }
            });

        }
    }

    @Override
    public void onPause(Context context) {
        Log.d("toufang", "toutiao onPause");
        if (jrtt_aid != null && !jrtt_aid.equals("") && !jrtt_aid.equals("null") && !jrtt_aid.equals("0") && jrtt_isInited) {
            // Lifecycle calls are forwarded only once AppLog has been started, so pauses and
            // resumes before then are dropped.
            AppLog.onPause(context);
        }

    }

    @Override
    public void onResume(Context context) {
        Log.d("toufang", "toutiao onResume");
        if (jrtt_aid != null && !jrtt_aid.equals("") && !jrtt_aid.equals("null") && !jrtt_aid.equals("0") && jrtt_isInited) {
            AppLog.onResume(context);
        }
    }

    @Override
    public void onDestroy(Context context) {
        Log.d("toufang", "toutiao onDestroy");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("toufang", "toutiao onRequestPermissionsResult");
        if (jrtt_aid != null && !jrtt_aid.equals("") && !jrtt_aid.equals("null") && jrtt_aid.equals("0")) {
        }
    }

    // Server answers code 1 when the event must not be reported.
    public void adStatusCheck_V2(final String adParams,final JHCommonCb cb){

        // Each call starts a new thread that sleeps 3000 ms before the request. An interrupt only
        // cuts the wait short, and the request is still made.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                JuHeWebAction.getInstance().doJuHeCheckAdStatus_V2(adParams, new JuHeWebResult() {
                    @Override
                    public void result(final String res) {
                        // When res is null, neither cb method runs.
                        if(res!=null) {
                            Log.d("kxd", "doJuHeCheckAdStatus + "+res);
                            try {
                                JSONObject resObj = new JSONObject(res);
                                // optInt gives 0 when code is missing or not numeric, and it
                                // accepts the string "1". So {"code":1} or {"code":"1"} means
                                // skip, while {"code":0} or {} means report.
                                int resCode = resObj.optInt("code");
                                if(1 == resCode){
                                    cb.onSuccess("not report");
                                }
                                else{
                                    cb.onFail("report");
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A response that is not valid JSON is treated as report.
                                cb.onFail("report");
                            }
                        }

                    }
                });
            }
        }).start();
    }

    // Here code 1 means the payment should be reported.
    public void adPayStatusCheck(final Activity activity,final String pName,final String pId,final String pPrice,final String order_id,final JHCommonCb cb){

        // This thread has the same 3000 ms wait as adStatusCheck_V2, and an interrupt is handled
        // the same way.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // user_name comes from JuHeUserInfo, not from the userid given to pay, and
                // server_id is fixed at 0. The string is sent as is, with no Base64 and no sign.
                String data = "gid=" + JuHeUtils.getAdGid(activity)
                        + "&user_name=" + JuHeUserInfo.getInstance().getJuhe_userid() + "&server_id=0" + "&net_isp=" + JuHeUtils.getNetIsp(activity)
                        + "&os_ver=" + android.os.Build.VERSION.RELEASE + "&netconn_type=" + JuHeUtils.getNetworkStatus(activity)
                        + "&machine_version=" + android.os.Build.MODEL + "&mac=" + JuHeUtils.getMacAddr(activity)
                        + "&idfa=" + JuHeUtils.getImei(activity) + "&idfv=" + JuHeUtils.getImei(activity) + "&os=android"
                        + "&adid=" + JuHeUtils.getAdId(activity)+"&platform=juhe&oaid="+JuHeUtils.getOaid()
                        +"&order_id="+order_id;
                Log.d("toufang", "check_pay_method, data = " + data);

                JuHeWebAction.getInstance().doJuHeCheckAdPayStatus(data, new JuHeWebResult() {
                    @Override
                    public void result(final String res) {
                        if(res!=null) {
                            Log.d("kxd", "doJuHeCheckAdStatus + "+res);
                            try {
                                JSONObject resObj = new JSONObject(res);
                                // Unlike adStatusCheck_V2, code is read as a string and then
                                // parsed. A missing or non-numeric code is treated as report.
                                int resCode = Integer.parseInt(resObj.optString("code"));
                                // The callbacks are swapped compared with adStatusCheck_V2, so
                                // onFail still means report to pay. {"code":"1"} reports, and
                                // {"code":"0"} skips.
                                if(1 == resCode){
                                    cb.onFail("report");
                                }
                                else{
                                    cb.onSuccess("not report");
                                }

                            } catch (JSONException | NumberFormatException e) {
                                e.printStackTrace();
                                cb.onFail("report");
                            }
                        }

                    }
                });
            }
        }).start();
    }
}
