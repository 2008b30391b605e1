/*
 * Stand-in for Kuaishou's ad-attribution SDK's OAID source, which the app hands in.
 */
package com.kwai.monitor.log;

public interface OAIDProxy {
    String getOAID();
}
