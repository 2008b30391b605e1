/*
 * Adapts the IMedia callbacks to BaiduAction event reporting, gated on an app id read from
 * juhe_config.xml. initTouFangSDKInApplication must run first, because it fills baidu_appid, the
 * field every other method tests. BaiduAction is only set up when that id is non-null, non-empty
 * and neither "null" nor "0". With a usable id, initTouFangSDK requests the phone-state
 * permission, register reports REGISTER with the user id, pay reports PURCHASE, and
 * onRequestPermissionsResult forwards grant results to BaiduAction. The remaining callbacks send
 * nothing to BaiduAction.
 */
package com.gartavia.toufang;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.baidu.mobads.action.BaiduAction;
import com.gartavia.utils.JuHeXmlTools;

import org.json.JSONException;
import org.json.JSONObject;

public class JuHeSDKTouFangMedia_BaiDu implements IMedia {
	/**
	 * Set only in initTouFangSDKInApplication; while it is null, every guard below skips its
	 * BaiduAction call.
	 */
	private String baidu_appid;

	@Override
	public void initTouFangSDKInApplication(Context context) {
		Log.d("toufang", "BaiDu initTouFangSDKInApplication");
		// Only the id is validated below; the secret is passed to BaiduAction.init as read, even
		// if it is null or empty.
		baidu_appid = JuHeXmlTools.readXmlMsg(context, "juhe_config.xml", "JuHe_BaiDu_AppID");
		String baidu_appsecret = JuHeXmlTools.readXmlMsg(context, "juhe_config.xml", "JuHe_BaiDu_AppSecret");

		// The id goes through Long.parseLong, so a value that passes these checks but is not a
		// number throws NumberFormatException out of this method.
		if( baidu_appid != null && !baidu_appid.equals("") && !baidu_appid.equals( "null" ) && !baidu_appid.equals("0"))
		{
			BaiduAction.init(context, Long.parseLong(baidu_appid), baidu_appsecret);
			BaiduAction.setActivateInterval(context, 30);
			BaiduAction.setPrintLog( true );
		}
	}

	@Override
	public void initTouFangSDK(Context context, FilterCallBack filterCallBack) {
		Log.d("toufang", "BaiDu initTouFangSDK");
		// Result 0 is delivered on every call, before and independent of the id check.
		filterCallBack.filterResult(0);

		if (baidu_appid != null && !baidu_appid.equals("") && !baidu_appid.equals("null") && !baidu_appid.equals("0"))
		{
			// 设备信息收集需要检查权限：
			// <uses-permission android:name="android.permission.READ_PHONE_STATE" />
			String[] permissions = {
					Manifest.permission.READ_PHONE_STATE,
			};
			// The context must be an Activity here, or the cast throws ClassCastException; the
			// answer for request code 1024 reaches BaiduAction through onRequestPermissionsResult
			// below.
			ActivityCompat.requestPermissions( (Activity) context, permissions, 1024);
			// requestPermissions returns before the user answers, so this runs without waiting for
			// the grant result.
			BaiduAction.setPrivacyStatus(1);
		}
	}

	@Override
	public void register(Context context, String userid, FilterCallBack filterCallBack) {
		Log.d("toufang", "BaiDu register, userid = " + userid);
		// As in initTouFangSDK, the caller gets result 0 before the id is checked.
		filterCallBack.filterResult(0);

		if (baidu_appid != null && !baidu_appid.equals("") && !baidu_appid.equals("null") && !baidu_appid.equals("0"))
		{
			JSONObject actionParamBD = new JSONObject();
			try {
				actionParamBD.put( "userid", userid );
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// 上报事件REGISTER
			BaiduAction.logAction("REGISTER", actionParamBD );
		}
	}

	@Override
	public void login(Context context, String userid) {
		Log.d("toufang", "BaiDu login, userid = " + userid);
		if (baidu_appid != null && !baidu_appid.equals("") && !baidu_appid.equals("null") && baidu_appid.equals("0"))
		{

		}
	}

	@Override
	public void roleCreate(Context context, String userid, String roleId,
			String roleName, String serverId, String serverName,
			String roleLevel) {
		Log.d("toufang", "BaiDu roleCreate, " + userid + ", " + roleId + ", " + roleName + ", " + serverId + ", " + serverName + ", " + roleLevel);
		if (baidu_appid != null && !baidu_appid.equals("") && !baidu_appid.equals("null") && baidu_appid.equals("0"))
		{

		}
	}

	@Override
	public void roleLogin(Context context, String userid, String roleId,
						  String roleName, String serverId, String serverName, String roleLevel,FilterCallBack filterCallBack) {
		Log.d("toufang", "BaiDu roleLogin, " + userid + ", " + roleId + ", " + roleName + ", " + serverId + ", " + serverName + ", " + roleLevel);
		filterCallBack.filterResult(0);
		if (baidu_appid != null && !baidu_appid.equals("") && !baidu_appid.equals("null") && baidu_appid.equals("0"))
		{

		}

	}

	@Override
	public void roleLevelup(Context context, String userid, String roleId,
							String roleName, String serverId, String serverName, String roleLevel) {
		Log.d("toufang", "BaiDu roleLevelup, " + userid + ", " + roleId + ", " + roleName + ", " + serverId + ", " + serverName + ", " + roleLevel);
		if (baidu_appid != null && !baidu_appid.equals("") && !baidu_appid.equals("null") && baidu_appid.equals("0"))
		{

		}
	}

	@Override
	public void pay(Context context, String userid, String productName,
			String productId, String productPrice, String orderId) {
		Log.d("toufang", "BaiDu pay, " + userid + ", " + productName + ", " + productId + ", " + productPrice + ", " + orderId);

		if (baidu_appid != null && !baidu_appid.equals("") && !baidu_appid.equals("null") && !baidu_appid.equals("0"))
		{
			JSONObject actionParamBD = new JSONObject();
			// A null or non-numeric productPrice throws from Double.parseDouble, which this
			// JSONException catch does not handle. Math.round absorbs floating error: "9.99" times
			// 100 gives 998.9999999999999, which rounds to 999.
			try {
				// The price in yuan is sent in fen, as text. For example, "6" becomes "600".
				actionParamBD.put( "purchase_money", String.valueOf(Math.round(Double.parseDouble(productPrice) * 100)) );
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// 上报事件PURCHASE
			BaiduAction.logAction( "PURCHASE", actionParamBD );
		}
	}

	@Override
	public void onPause(Context context) {
		Log.d("toufang", "BaiDu onPause");
		if (baidu_appid != null && !baidu_appid.equals("") && !baidu_appid.equals("null") && baidu_appid.equals("0"))
		{

		}
	}

	@Override
	public void onResume(Context context) {
		Log.d("toufang", "BaiDu onResume");
		if (baidu_appid != null && !baidu_appid.equals("") && !baidu_appid.equals("null") && baidu_appid.equals("0"))
		{

		}
	}

	@Override
	public void onDestroy(Context context) {
	}

	@Override
	public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults )
	{
		Log.d("toufang", "BaiDu onRequestPermissionsResult");
		// Results are forwarded only when BaiduAction was set up with a usable id.
		if (baidu_appid != null && !baidu_appid.equals("") && !baidu_appid.equals("null") && !baidu_appid.equals("0"))
		{
			BaiduAction.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
}
