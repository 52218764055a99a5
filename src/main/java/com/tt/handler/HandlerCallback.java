/*
 * Declares one callback method, invokeHandler, taking a single string.
 */
package com.tt.handler;

public interface HandlerCallback {
    void invokeHandler(String str);
}
