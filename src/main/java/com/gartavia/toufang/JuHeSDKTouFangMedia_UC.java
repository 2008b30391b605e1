/*
 * Bridges the IMedia hooks to the Gism SDK, with the app id read from juhe_config.xml deciding
 * whether any SDK call happens. initTouFangSDKInApplication must run first: it fills uc_appid and
 * initialises the SDK, and until then the field is null, so every guarded hook skips its SDK call.
 * Hooks that receive a FilterCallBack report 0 to it before anything else, whether or not the SDK
 * is configured. Launch, register, role login, level-up and pay each forward one event, while
 * login, roleCreate, pause, resume and permission results only log.
 */
package com.gartavia.toufang;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.gism.sdk.GismConfig;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;
import com.gartavia.utils.JuHeXmlTools;

public class JuHeSDKTouFangMedia_UC implements IMedia {

    /**
     * Holds the app id read at application start; null before that, and null, "", "null" and "0"
     * all count as not configured.
     */
    private String uc_appid;

    @Override
    public void initTouFangSDKInApplication(Context applicationContext) {
        Log.d("toufang", "UC initTouFangSDKInApplication");

        // 获取渠道参数配置
        uc_appid     = JuHeXmlTools.readXmlMsg(applicationContext, "juhe_config.xml", "JuHe_GISM_AppId") ;
        String uc_appname   = JuHeXmlTools.readXmlMsg(applicationContext, "juhe_config.xml", "JuHe_GISM_AppName") ;

        // With JuHe_GISM_AppId set to "0" or left empty, neither debug mode nor init runs, and
        // every later guarded hook also stays silent.
        if(uc_appid != null && !uc_appid.equals("") && !uc_appid.equals("null") && !uc_appid.equals("0")) {
            // 初始化SDK
            GismSDK.debug();
            // The cast requires the passed Context to be the Application object itself; any other
            // Context throws ClassCastException here. The channel is fixed to "39".
            GismSDK.init(GismConfig.newBuilder((Application)applicationContext).appID(uc_appid).appName(uc_appname).appChannel("39").build());
        }
    }

    @Override
    public void initTouFangSDK(Context context, FilterCallBack filterCallBack) {
        Log.d("toufang", "UC initTouFangSDK");

        filterCallBack.filterResult(0);

        if(uc_appid != null && !uc_appid.equals("") && !uc_appid.equals("null") && !uc_appid.equals("0")) {

            // SDK启动事件
            GismSDK.onLaunchApp();
        }
    }

    @Override
    public void register(Context applicationContext, String aUserId, FilterCallBack filterCallBack) {
        Log.d("toufang", "UC register, userid = " + aUserId);

        filterCallBack.filterResult(0);

        if(uc_appid != null && !uc_appid.equals("") && !uc_appid.equals("null") && !uc_appid.equals("0")) {

            // 注册事件
            GismSDK.onEvent(GismEventBuilder.onRegisterEvent().isRegisterSuccess(true).registerType("39").build());
        }
    }

    @Override
    public void login(Context applicationContext, String aUserId) {
        Log.d("toufang", "UC login, userid = " + aUserId);

        if(uc_appid != null && !uc_appid.equals("") && !uc_appid.equals("null") && uc_appid.equals("0")) {

        }
    }

    @Override
    public void roleCreate(Context applicationContext, String aUserId, String aRoleId,
                        String aRoleName, String aZoneId, String aZoneName, String roleLevel) {
        Log.d("toufang", "UC roleCreate, " + aUserId + ", " + aRoleId + ", " + aRoleName + ", " + aZoneId + ", " + aZoneName + ", " + roleLevel);

        if(uc_appid != null && !uc_appid.equals("") && !uc_appid.equals("null") && uc_appid.equals("0")) {

        }
    }

    @Override
    public void roleLogin(Context applicationContext, String aUserId, String aRoleId,
                           String aRoleName, String aZoneId, String aZoneName, String roleLevel, FilterCallBack filterCallBack) {
        Log.d("toufang", "UC roleLogin, " + aUserId + ", " + aRoleId + ", " + aRoleName + ", " + aZoneId + ", " + aZoneName + ", " + roleLevel);

        filterCallBack.filterResult(0);

        if(uc_appid != null && !uc_appid.equals("") && !uc_appid.equals("null") && !uc_appid.equals("0")) {

            // 角色信息事件
            GismSDK.onEvent(GismEventBuilder.onRoleEVent().build());
        }
    }

    @Override
    public void roleLevelup(Context applicationContext, String aUserId, String aRoleId,
                            String aRoleName, String aZoneId, String aZoneName, String roleLevel) {
        Log.d("toufang", "UC roleLevelup, " + aUserId + ", " + aRoleId + ", " + aRoleName + ", " + aZoneId + ", " + aZoneName + ", " + roleLevel);

        if(uc_appid != null && !uc_appid.equals("") && !uc_appid.equals("null") && !uc_appid.equals("0")) {

            // 升级事件
            GismSDK.onEvent(GismEventBuilder.onUpgradeEvent().level(Integer.parseInt(roleLevel)).build());
        }
    }

    @Override
    public void pay(Context applicationContext, String aUserId, String aProductName, String aGoodsId,
                 String aPrice, String aOrderNum) {
        Log.d("toufang", "UC pay, " + aUserId + ", " + aProductName + ", " + aGoodsId + ", " + aPrice + ", " + aOrderNum);

        if(uc_appid != null && !uc_appid.equals("") && !uc_appid.equals("null") && !uc_appid.equals("0")) {

            // 支付事件
            GismSDK.onEvent(GismEventBuilder.onPayEvent().isPaySuccess(true).payAmount(Float.parseFloat(aPrice)).build());
        }
    }

    @Override
    public void onPause(Context applicationContext) {
        Log.d("toufang", "UC onPause");

        if(uc_appid != null && !uc_appid.equals("") && !uc_appid.equals("null") && uc_appid.equals("0")) {

        }
    }

    @Override
    public void onResume(Context applicationContext) {
        Log.d("toufang", "UC onResume");

        if(uc_appid != null && !uc_appid.equals("") && !uc_appid.equals("null") && uc_appid.equals("0")) {

        }
    }

    @Override
    public void onDestroy(Context applicationContext) {
        // This exit event has no app-id check, so it is sent even when the SDK was never
        // initialised.
        Log.d("toufang", "UC onDestroy");

        // SDK退出事件
        GismSDK.onExitApp();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("toufang", "UC onRequestPermissionsResult");

        if(uc_appid != null && !uc_appid.equals("") && !uc_appid.equals("null") && uc_appid.equals("0")) {

        }
    }
}
