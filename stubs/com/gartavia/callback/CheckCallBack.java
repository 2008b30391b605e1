/*
 * Stand-in for the JuHe SDK's callback type of this name (the SDK can't be had here).
 */
package com.gartavia.callback;

public interface CheckCallBack {
    void CheckResult(boolean ret);
}
