/*
 * Declares the callbacks of a real-time communication session: joining and leaving the room,
 * errors and warnings, remote users joining, leaving and muting, streams being added or removed,
 * first frames, video size changes, and network and connection changes.
 */
package com.bytedance.bdp.serviceapi.hostimpl.rtc;

/**
 * Receives the events of a real-time communication room.
 */
public interface IBdpRtcEventHandler {
    void onJoinRoomResult(String s, String s1, int i, int i1, int i2);

    void onLeaveRoom();

    void onError(int i);

    void onWarning(int i);

    void onUserJoin(String s, int i);

    void onUserLeave(String s, int i);

    void onUserMuteAudio(String s, boolean b);

    void onUserMuteVideo(String s, boolean b);

    void onStreamAdd(BdpRtcStreamInfo info);

    void onStreamRemove(BdpRtcStreamInfo info, int i);

    void onFirstRemoteVideoFrameRendered(BdpRtcStreamInfo info);

    void onFirstRemoteAudioFrame(BdpRtcStreamInfo info);

    void onLocalVideoSizeChanged(BdpRtcStreamInfo info);

    void onRemoteVideoSizeChanged(BdpRtcStreamInfo info);

    void onNetworkTypeChanged(int i);

    void onConnectionStatChanged(int i, int i1);
}
