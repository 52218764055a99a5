/*
 * Forwards each ASR engine callback to Dart by packing its arguments into a map and handing it to
 * this class's own bridge.
 */
package com.quatetix.rtc.event;

import com.ss.bytertc.engine.handler.IRTCASREngineEventHandler;

import java.util.HashMap;
import java.util.Map;

public class AsrEventForwarder implements IRTCASREngineEventHandler {
    /**
     * Events only reach Dart after registerChannel is called on this bridge; until then they are
     * queued.
     */
    public final EventSinkBridge bridge = new EventSinkBridge();

    @Override
    public void onSuccess() {
        HashMap<String, Object> map = new HashMap<>();
        bridge.postEvent("onSuccess", map);
    }

    @Override
    public void onMessage(final String message) {
        Map<String, Object> map = new HashMap<>();
        map.put("message", message);
        bridge.postEvent("onMessage", map);
    }

    @Override
    public void onError(final int errorCode, final String errorMessage) {
        Map<String, Object> map = new HashMap<>();
        map.put("errorCode", errorCode);
        map.put("errorMessage", errorMessage);
        bridge.postEvent("onError", map);
    }
}
