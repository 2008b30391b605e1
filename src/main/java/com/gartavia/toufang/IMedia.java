package com.gartavia.toufang;

import android.content.Context;

/**
 * An ad-attribution media that the JuHe SDK loads and drives as the game goes. Calls that the SDK
 * waits on get a FilterCallBack: 0 lets the event be reported, 1 filters it out.
 */
public interface IMedia {

    void initTouFangSDKInApplication(Context context);

    void initTouFangSDK(Context context, FilterCallBack filterCallBack);

    void register(Context context, String userid, FilterCallBack filterCallBack);

    void login(Context context, String userid);

    void roleCreate(Context context, String userid, String roleId, String roleName, String serverId, String serverName,
                    String roleLevel);

    void roleLogin(Context context, String userid, String roleId, String roleName, String serverId, String serverName,
                   String roleLevel, FilterCallBack filterCallBack);

    void roleLevelup(Context context, String userid, String roleId, String roleName, String serverId, String serverName,
                     String roleLevel);

    void pay(Context context, String userid, String productName, String productId, String productPrice, String orderId);

    void onPause(Context context);

    void onResume(Context context);

    void onDestroy(Context context);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
