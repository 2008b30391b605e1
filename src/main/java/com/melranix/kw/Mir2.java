/*
 * Hosts the Cocos2d-x game in a full-screen landscape activity and links device events to Lua and
 * native code. onCreate stores the running instance in s_mir2 and sets up PluginWrapper, a
 * keyboard-height layout listener and a call-state listener. It then passes the package and
 * version names to native code. The lifecycle callbacks each call the superclass and then
 * PluginWrapper. The static methods keep their state in static fields: a retained Lua callback
 * handle, the battery percentage and the network type. Results and events reach Lua on the GL
 * thread through runOnGLThread.
 */
package com.melranix.kw;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.io.IOException;

import mir.ys.utils.DeviceUtil;
import mir.ys.utils.PlatformUtils;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.plugin.PluginWrapper;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class Mir2 extends Cocos2dxActivity {
	private static final String TAG = "mir2ys";
	/**
	 * Set in onCreate only when the activity is the task root; while it is null, getCurrentNetType
	 * and getMirVersionName skip their work.
	 */
	static private Mir2 s_mir2 = null;
	static private String s_curPackageName = "";
	/**
	 * Handle of the retained Lua function that receives keyboard heights; 0 means none is
	 * registered, and every check treats only positive values as live.
	 */
	public static int getKeyboardHeightLuaListener = 0;
	/**
	 * Percentage written by the battery receiver; it stays 0 until the first battery broadcast
	 * after startFilterBatteryAction.
	 */
	public static int curBattery = 0;
	
	/**
	 * Cache filled on the UI thread; getCurrentNetType returns this cached value rather than
	 * waiting for its own refresh.
	 */
	public static String curNetType = "";
	
	/**
	 * A non-null value marks the battery receiver as registered, so startFilterBatteryAction
	 * registers it at most once; sNetFilter plays the same role for connectivity.
	 */
	static public IntentFilter sBatFilter = null;
	static public IntentFilter sNetFilter;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "Mir2.onCreate");
		super.onCreate(savedInstanceState);
		// Skip initialization when the activity is relaunched from the icon on top of an existing task
		if (!isTaskRoot()) {
			Log.w(TAG, "[workaround] Ignore the activity started from icon!");
		    return;
		}

		s_mir2 = this;
		DeviceUtil.setContext(this);

		Log.d(TAG, "PluginWrapper init");
		PluginWrapper.init(this);
		Log.d(TAG, "PluginWrapper setGLSurfaceView");
		PluginWrapper.setGLSurfaceView(mGLSurfaceView);
		final FrameLayout mylayout = mFrameLayout;
		mylayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				mylayout.getWindowVisibleDisplayFrame(r);

				int screenHeight = mylayout.getRootView().getHeight();

				// The keyboard covers the part of the root view outside the visible frame; for
				// example, a 1080-tall root with a visible frame from top 0 to bottom 620 reports
				// 460.
				int heightDifference = screenHeight
						- (r.bottom - r.top);

				tellKeyboardHeight(heightDifference);
			}
		});
		
		// Passing the same value as flags and mask sets both flags and leaves every other window
		// flag untouched.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// API 19 and up gets sticky immersive mode; API 11 to 18 takes the second branch, and
		// older versions change nothing.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			Log.d(TAG, "onCreate android.os.Build.VERSION.SDK_INT >= 19");
			final int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
			                           	| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
			                           	| View.SYSTEM_UI_FLAG_FULLSCREEN
					  					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			getWindow().getDecorView().setSystemUiVisibility(uiOptions);
		} else if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
			Log.d(TAG, "onCreate android.os.Build.VERSION.SDK_INT >= 10");
			if (findViewById(android.R.id.content) != null) {
				findViewById(android.R.id.content)
						.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
				getWindow()
						.getDecorView()
						.setSystemUiVisibility(
								View.STATUS_BAR_HIDDEN);
			}
		}
		
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
			// Sensor landscape lets the screen turn between both landscape directions while never
			// entering portrait.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		
		TelephonyManager telephony = (TelephonyManager)getSystemService(Service.TELEPHONY_SERVICE); //获取系统服务
		OnePhoneStateListener phoneListener = new OnePhoneStateListener();
		// Only call-state changes are delivered, to OnePhoneStateListener.onCallStateChanged.
		telephony.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);//监听来电状态
		
		s_curPackageName = getPackageName();
		PlatformUtils.nativeSetPackageName(s_curPackageName);
		// getMirVersionName reads s_mir2, so this must stay after s_mir2 is assigned, or native
		// code receives an empty string.
		PlatformUtils.nativeSetVersionName(getMirVersionName());
	}
	
	@Override
	protected void onRestart() {
		Log.d(TAG, "Mir2.onRestart");
	    super.onRestart();
	    PluginWrapper.onRestart();
	}
	@Override
	protected void onStart() {
		Log.d(TAG, "Mir2.onStart");
	    super.onStart();
	    PluginWrapper.onStart();
	}
	@Override
	protected void onResume() {
		Log.d(TAG, "Mir2.onResume");
		super.onResume();
		PluginWrapper.onResume();
	}
	@Override
	protected void onPause() {
		Log.d(TAG, "Mir2.onPause");
	    super.onPause();
	    PluginWrapper.onPause();
	}
	@Override
	protected void onStop() {
		Log.d(TAG, "Mir2.onStop");
	    super.onStop();
	    PluginWrapper.onStop();
	}
	@Override
	protected void onDestroy() {
		Log.d(TAG, "Mir2.onDestroy");
	    super.onDestroy();
	    PluginWrapper.onDestroy();
		// Ending the process after the plugins are torn down means no static state or registered
		// receiver outlives this activity.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	@Override
	protected void onNewIntent(Intent intent) {
		Log.d(TAG, "Mir2.onNewIntent");
	    super.onNewIntent(intent);
	    PluginWrapper.onNewIntent(intent);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "Mir2.onActivityResult");
	    // PluginWrapper gets the result first; the superclass sees it only when no plugin consumed
	    // it.
	    if(!PluginWrapper.onActivityResult(requestCode, resultCode, data)) {
	        super.onActivityResult(requestCode, resultCode, data);
	    }
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Each time the window regains focus, the same UI flags as in onCreate are applied again,
		// with the same API-level branches.
		if (hasFocus) {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
				final int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
										| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
										| View.SYSTEM_UI_FLAG_FULLSCREEN
										| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
				getWindow().getDecorView().setSystemUiVisibility(uiOptions);
			} else if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
				if (findViewById(android.R.id.content) != null) {
					findViewById(android.R.id.content)
							.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
					getWindow()
							.getDecorView()
							.setSystemUiVisibility(
									View.STATUS_BAR_HIDDEN);
				}
			}
		}
	}
	
	/**
	 * The previous handle is released before the new one is retained, so at most one Lua function
	 * is held; registering 5 and then 7 releases 5 and keeps 7.
	 */
	public static void getKeyboardHeight(int callback)
	{
		Log.d(TAG, "Mir2.getKeyboardHeight() 1");
		if (getKeyboardHeightLuaListener > 0) {
			Log.d(TAG, "Mir2.getKeyboardHeight() 2");
			Cocos2dxLuaJavaBridge.releaseLuaFunction(getKeyboardHeightLuaListener);
		}
		
		Log.d(TAG, "Mir2.getKeyboardHeight() 3");
		Cocos2dxLuaJavaBridge.retainLuaFunction(callback);
		getKeyboardHeightLuaListener = callback;
	}
	public static void cancelGetKeyboardHeight()
	{
		if (getKeyboardHeightLuaListener > 0) {
			Log.d(TAG, "Mir2.cancelGetKeyboardHeight()");
			Cocos2dxLuaJavaBridge.releaseLuaFunction(getKeyboardHeightLuaListener);
		}
		// Reset even when nothing was registered, so later height reports are dropped.
		getKeyboardHeightLuaListener = 0;
	}
	public static void tellKeyboardHeight(final int height)
	{
		Log.d(TAG, "Mir2.tellKeyboardHeight() height=" + String.valueOf(height));
		((Cocos2dxActivity)Cocos2dxActivity.getContext()).runOnGLThread(new Runnable() { 
            @Override
            public void run() { 
            	if (getKeyboardHeightLuaListener > 0) {
            		Log.d(TAG, "Mir2.tellKeyboardHeight() a height=" + String.valueOf(height));
    				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(getKeyboardHeightLuaListener, String.valueOf(height));
    			}
            } }); 
	}
	public static int getBattery() {
		return curBattery;
	}
	
	public static String getCurrentNetType() {
		// When called off the UI thread, the refresh is only posted, so the value returned comes
		// from an earlier refresh, and the first such call returns the empty string.
		if (s_mir2 != null)
			s_mir2.runOnUiThread(new Runnable() {
				public void run() { 
					curNetType = DeviceUtil.getCurrentNetType();
				 } 
			});
		
		return curNetType;
	}
	
	//监听电池剩余电量变化
	public static void startFilterBatteryAction() {
		Log.d(TAG, "Mir2.startFilterBatteryAction()");
		
		
		if (null == sBatFilter) {
			sBatFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
			BroadcastReceiver batReceiver = new BroadcastReceiver() {
				public void onReceive(Context context, Intent intent) {
					if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
	                    int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0); 
	                    int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100); 
	                    // Integer percentage: level 45 with scale 50 gives 90; missing extras fall
	                    // back to level 0 and scale 100, giving 0.
	                    int percentBattery = (level * 100) / scale;  
	                    curBattery = percentBattery;
					}
				}
			};
			
			Cocos2dxActivity.getContext().registerReceiver(batReceiver, sBatFilter);
		}
	}
	
	//监听机器联网方式
	public static void startFilterConnectivityAction() {
		Log.d(TAG, "Mir2.startFilterConnectivityAction()");
		
		
		if (null == sNetFilter) {
			sNetFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
			BroadcastReceiver netReceiver = new BroadcastReceiver() {
				public void onReceive(Context context, Intent intent) {
					((Cocos2dxActivity)Cocos2dxActivity.getContext()).runOnGLThread(new Runnable() { 
			            @Override
			            public void run() { 
			            	Log.d(TAG, "Mir2.startFilterConnectivityAction() begin");
			            	Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("DISPATCH_GLOBAL_EVENT", "{\"evt\":\"CONNECTIVITY_ACTION\"}");
			            	Log.d(TAG, "Mir2.startFilterConnectivityAction() end");
			            } }); 
				}
			};
			
			Cocos2dxActivity.getContext().registerReceiver(netReceiver, sNetFilter);
		}
	}
	
	/**
	 * Returns a JSON object whose keys are the asset entries directly under root, each mapped to
	 * true; entries a.png and b give {"a.png":true,"b":true}.
	 */
	public static String getFileList(String root)
	{
		Log.d(TAG, "Mir2.getFileList()");
		String[] files = null;
        AssetManager assetManager = Cocos2dxActivity.getContext().getAssets(); 

        try {
            files = assetManager.list(root);
        } catch (IOException e) {
            Log.e("tag", e.getMessage());
        }

        JSONObject jsonObj = new JSONObject();
		for (int i = 0; i < files.length; i ++) {
			
			try {
				jsonObj.put(files[i], true);
			} catch (JSONException e) {
				Log.e("tag", e.getMessage());
			}
		}
        
        return jsonObj.toString();
	}
	
	public static String getMirPackageName() {
		return s_curPackageName;
	}
	public static String getMirVersionName() {
		String result = "";
		if (s_mir2 != null) {
			try {
				PackageManager pm = s_mir2.getPackageManager();
				// Any lookup failure is printed and leaves the result empty, the same value
				// returned when s_mir2 is null.
				result = pm.getPackageInfo(s_mir2.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		 
		return result;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	class OnePhoneStateListener extends PhoneStateListener{
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// Events with an empty number are ignored entirely, including the superclass call.
			if (!incomingNumber.equals("")) {
				final JSONObject jsonObj = new JSONObject();
				
				try {
					// state is the TelephonyManager call-state code passed in, put into the JSON
					// unchanged alongside the number.
					jsonObj.put("state", state);
					jsonObj.put("number", incomingNumber);
				} catch (JSONException e) {
					Log.e("tag", e.getMessage());
				}
				
				((Cocos2dxActivity)Cocos2dxActivity.getContext()).runOnGLThread(new Runnable() {
					@Override
					public void run() {
						// Posted to the GL thread, like every call into Lua in this class.
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("app_phone_call", jsonObj.toString());
					}
				});
				
				super.onCallStateChanged(state, incomingNumber);
			}
		}
	}
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                   int[] grantResults) {
    	// Results go to PluginWrapper only; the superclass method is not called.
    	PluginWrapper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
