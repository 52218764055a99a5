/*
 * Converts between Java objects and UTF-8 JSON byte buffers through one shared instance. Decoding
 * reads the buffer as a string with Flutter's StringCodec and parses that string with
 * GsonUtils.fromJson; encoding runs the same two steps in reverse.
 */
package com.bytedance.flutter.vessel.transbridge.integrete;

import com.bytedance.flutter.vessel.utils.GsonUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import io.flutter.plugin.common.StringCodec;

import java.nio.ByteBuffer;

public class GsonMessageCodec {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static final GsonMessageCodec INSTANCE = new GsonMessageCodec();


    private GsonMessageCodec() {
    }


    public Object decodeMessage(ByteBuffer message) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 23475);
        if (result.isSupported) {
            return result.result;
        }
        // A null buffer decodes to null before either codec is touched, and encodeMessage likewise
        // maps a null object to a null buffer.
        if (message == null) {
            return null;
        }
        return GsonUtils.fromJson(StringCodec.INSTANCE.decodeMessage(message));
    }


    public ByteBuffer encodeMessage(Object message) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 23476);
        if (result.isSupported) {
            return (ByteBuffer) result.result;
        }
        if (message == null) {
            return null;
        }
        return StringCodec.INSTANCE.encodeMessage(GsonUtils.toJson(message));
    }


}
