/*
 * Passes app start, registration, payment and page pause/resume to TurboAgent without asking any
 * server first. initTouFangSDK reads the app id and app name from juhe_config.xml and starts
 * TurboAgent with them. The methods that call TurboAgent check the stored app id, so
 * initTouFangSDK must run before them. initTouFangSDK, register and roleLogin pass 0 to their
 * FilterCallBack before doing anything else, which means every event counts as reported.
 */
package com.gartavia.toufang;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.kwai.monitor.log.OAIDProxy;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.gartavia.utils.JuHeUtils;
import com.gartavia.utils.JuHeXmlTools;

public class JuHeSDKTouFangMedia_KuaiShou implements IMedia {

    /**
     * Null until initTouFangSDK runs. A null or empty value, the text "null" or "0" turns off
     * every TurboAgent call in this class.
     */
    private String kuaishou_appid;


    @Override
    public void initTouFangSDKInApplication(final Context context) {
        Log.d("toufang","KuaiShou initTouFangSDKInApplication");
    }
    @Override
    public void initTouFangSDK(Context context,final FilterCallBack filterCallBack) {
        Log.d("toufang","KuaiShou initTouFangSDK");
        // 0 is passed before the config is read, so the caller gets 0 even when no usable app id
        // is set and TurboAgent is never started.
        filterCallBack.filterResult(0);
        kuaishou_appid= JuHeXmlTools.readXmlMsg(context, "juhe_config.xml", "JuHe_Ks_APPID");
        String kuaishou_appname = JuHeXmlTools.readXmlMsg(context, "juhe_config.xml", "JuHe_Ks_APPName");
        if (kuaishou_appid != null && !kuaishou_appid.equals("") && !kuaishou_appid.equals("null") && !kuaishou_appid.equals("0")) {
            // The OAID proxy calls JuHeUtils.getOaid each time TurboAgent asks for it instead of
            // keeping one value. The channel is fixed, and debug output is turned on.
            TurboAgent.init(TurboConfig.TurboConfigBuilder.create(context)
                    .setAppId(kuaishou_appid)
                    .setAppName(kuaishou_appname)
                    .setAppChannel("kuaishou")
                    .setOAIDProxy(new OAIDProxy() {
                        @Override
                        public String getOAID() {
                            Log.d("ksoaid",JuHeUtils.getOaid());
                            return JuHeUtils.getOaid();
                        }
                    })
                    .setEnableDebug(true)
                    .build()
            );

        }

    }

    @Override
    public void register(Context context, String userid,final FilterCallBack filterCallBack) {

        Log.d("toufang","KuaiShou register, userid = " + userid);
        // As in initTouFangSDK, the filter result is 0 whether or not onRegister is called.
        filterCallBack.filterResult(0);
        if (kuaishou_appid != null && !kuaishou_appid.equals("") && !kuaishou_appid.equals("null") && !kuaishou_appid.equals("0")) {
            TurboAgent.onRegister();
        }
    }

    @Override
    public void login(Context context, String userid) {

        Log.d("toufang","KuaiShou login, userid = " + userid);

        if (kuaishou_appid != null && !kuaishou_appid.equals("") && !kuaishou_appid.equals("null") && kuaishou_appid.equals("0")) {

        }
    }

    @Override
    public void roleCreate(Context context, String userid, String roleId, String roleName, String serverId, String serverName, String roleLevel) {

        Log.d("toufang","KuaiShou roleCreate, " + userid + ", " + roleId + ", " + roleName + ", " + serverId + ", " + serverName + ", " + roleLevel);

        if (kuaishou_appid != null && !kuaishou_appid.equals("") && !kuaishou_appid.equals("null") && kuaishou_appid.equals("0")) {
        }
    }

    @Override
    public void roleLogin(Context context, String userid, String roleId, String roleName, String serverId, String serverName,
                          String roleLevel,final FilterCallBack filterCallBack) {

        Log.d("toufang","KuaiShou roleLogin, " + userid + ", " + roleId + ", " + roleName + ", " + serverId + ", " + serverName + ", " + roleLevel);
        filterCallBack.filterResult(0);
        if (kuaishou_appid != null && !kuaishou_appid.equals("") && !kuaishou_appid.equals("null") && kuaishou_appid.equals("0")) {
        }
    }

    @Override
    public void roleLevelup(Context context, String userid, String roleId, String roleName, String serverId, String serverName,
                            String roleLevel) {

        Log.d("toufang","KuaiShou roleLevelup, " + userid + ", " + roleId + ", " + roleName + ", " + serverId + ", " + serverName + ", " + roleLevel);
        if (kuaishou_appid != null && !kuaishou_appid.equals("") && !kuaishou_appid.equals("null") && kuaishou_appid.equals("0")) {


        }
    }

    @Override
    public void pay(final Context context, final String userid, final String productName, final String productId, final String productPrice, final String orderId) {

        Log.d("toufang","KuaiShou pay, " + userid + ", " + productName + ", " + productId + ", " + productPrice + ", " + orderId);
        if (kuaishou_appid != null && !kuaishou_appid.equals("") && !kuaishou_appid.equals("null") && !kuaishou_appid.equals("0")) {
            // The price is parsed as a decimal and passed without rounding, so "6.50" becomes 6.5.
            // Text that is not numeric, or null, throws an exception from Double.parseDouble.
            TurboAgent.onPay(Double.parseDouble(productPrice));
        }
    }

    @Override
    public void onPause(Context context) {
        Log.d("toufang","KuaiShou onPause");
        if (kuaishou_appid != null && !kuaishou_appid.equals("") && !kuaishou_appid.equals("null") && !kuaishou_appid.equals("0")) {
            // context is cast to Activity, so onPause and onResume must receive an Activity. Any
            // other Context throws ClassCastException.
            TurboAgent.onPagePause((Activity)context);

        }

    }

    @Override
    public void onResume(Context context) {
        Log.d("toufang","KuaiShou onResume");
        if (kuaishou_appid != null && !kuaishou_appid.equals("") && !kuaishou_appid.equals("null") && !kuaishou_appid.equals("0")) {
            TurboAgent.onPageResume((Activity)context);

        }
    }

    @Override
    public void onDestroy(Context context) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("toufang","KuaiShou onRequestPermissionsResult");
        if (kuaishou_appid != null && !kuaishou_appid.equals("") && !kuaishou_appid.equals("null") && kuaishou_appid.equals("0")) {
        }
    }

}
