// Stand-in for the ByteRTC SDK (a real-time audio/video engine, not served by any registry): speech recognition callbacks.
package com.ss.bytertc.engine.handler;

public interface IRTCASREngineEventHandler {
    void onSuccess();

    void onMessage(String message);

    void onError(int errorCode, String errorMessage);
}
