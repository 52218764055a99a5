/*
 * Video sink implementing IVideoSink with an empty body and no members.
 */
package com.zendebex.effectsdk.rtc;

import com.ss.bytertc.engine.mediaio.IVideoSink;

class RtcVideoSink implements IVideoSink {
}
