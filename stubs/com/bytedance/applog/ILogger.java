/*
 * Stand-in for ByteDance's ad-attribution SDK's logger type, which the app hands in.
 */
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable throwable);
}
