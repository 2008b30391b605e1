/*
 * Stand-in for the engine's native side of PlatformUtils (the engine is not rebuilt here): each
 * call is logged with its argument.
 */
package mir.ys.utils;

import android.util.Log;

public class PlatformUtils {
    private static final String TAG = "PlatformUtils";

    public static void nativeSetPackageName(String packageName) {
        Log.d(TAG, "nativeSetPackageName " + packageName);
    }

    public static void nativeSetVersionName(String versionName) {
        Log.d(TAG, "nativeSetVersionName " + versionName);
    }
}
