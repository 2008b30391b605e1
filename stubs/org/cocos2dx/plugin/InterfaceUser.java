/*
 * Stand-in for the Cocos2d-x plug-in framework's user (sign-in) plug-in type.
 */
package org.cocos2dx.plugin;

import java.util.Hashtable;

public interface InterfaceUser {
    void configDeveloperInfo(Hashtable<String, String> cpInfo);

    void setDebugMode(boolean debug);

    String getSDKVersion();

    String getPluginVersion();

    void login();

    void logout();

    boolean isLogined();

    String getSessionID();

    String getAccessToken();

    boolean isSupportFunction(String functionName);
}
