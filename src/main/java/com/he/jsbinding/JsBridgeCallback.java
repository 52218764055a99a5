/*
 * Callback given a payload, a buffer and its length, returning a ByteBuffer.
 */
package com.he.jsbinding;

import java.nio.ByteBuffer;

public interface JsBridgeCallback {
    ByteBuffer onCall(String payload, ByteBuffer buffer, int len) throws Exception;
}
