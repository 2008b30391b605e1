package mir.ys.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Device queries for the game's Lua side.
 */
public class DeviceUtil {
	private static Context s_context = null;

	public static void setContext(Context context) {
		s_context = context;
	}

	/**
	 * The kind of the active network: "wifi", "mobile", or "" when there is none.
	 */
	public static String getCurrentNetType() {
		ConnectivityManager cm = (ConnectivityManager) s_context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "";
		}
		switch (info.getType()) {
			case ConnectivityManager.TYPE_WIFI:
				return "wifi";
			case ConnectivityManager.TYPE_MOBILE:
				return "mobile";
			default:
				return "";
		}
	}
}
