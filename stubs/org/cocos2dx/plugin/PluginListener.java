/*
 * Stand-in for the Cocos2d-x plug-in framework's listener: what a plug-in hears of the activity.
 */
package org.cocos2dx.plugin;

import android.content.Intent;

public interface PluginListener {
    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onRestart();

    void onDestroy();

    /** @return true when the plug-in took the result */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
