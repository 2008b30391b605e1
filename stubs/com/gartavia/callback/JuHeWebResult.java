/*
 * Stand-in for the JuHe SDK's callback type of this name (the SDK can't be had here).
 */
package com.gartavia.callback;

/** What the JuHe server answered, or null when no answer came. */
public interface JuHeWebResult {
    void result(String res);
}
