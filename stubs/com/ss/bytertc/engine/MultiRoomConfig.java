// Stand-in for the ByteRTC SDK (a real-time audio/video engine, not served by any registry): how an extra room is joined.
package com.ss.bytertc.engine;

public class MultiRoomConfig {
    public final RTCEngine.ChannelProfile profile;
    public final boolean isAutoSubscribeAudio;
    public final boolean isAutoSubscribeVideo;

    public MultiRoomConfig(RTCEngine.ChannelProfile profile, boolean isAutoSubscribeAudio, boolean isAutoSubscribeVideo) {
        this.profile = profile;
        this.isAutoSubscribeAudio = isAutoSubscribeAudio;
        this.isAutoSubscribeVideo = isAutoSubscribeVideo;
    }
}
