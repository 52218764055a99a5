/*
 * Engine event handler that ignores its RtcManager argument and overrides no callbacks.
 */
package com.zendebex.effectsdk.rtc;

import com.ss.bytertc.engine.handler.IRTCEngineEventHandler;

class RtcEngineEventHandler extends IRTCEngineEventHandler {

    RtcEngineEventHandler(RtcManager rtcManager) { }
}
