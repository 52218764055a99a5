// Stand-in for the ByteRTC SDK (a real-time audio/video engine, not served by any registry): a room's callbacks (each does nothing unless overridden).
package com.ss.bytertc.engine.handler;

import com.ss.bytertc.engine.RTCStream;
import com.ss.bytertc.engine.SubscribeConfig;
import com.ss.bytertc.engine.SysStats;
import com.ss.bytertc.engine.UserInfo;
import com.ss.bytertc.engine.data.*;
import java.nio.ByteBuffer;
import org.json.JSONObject;

public abstract class IRTCRoomEventHandler {
    public void onFirstLocalAudioFrame(StreamIndex index) {
    }

    public void onFirstLocalVideoFrameCaptured(StreamIndex index, VideoFrameInfo info) {
    }

    public void onFirstRemoteAudioFrame(RemoteStreamKey key) {
    }

    public void onLeaveRoom(IRTCEngineEventHandler.RTCRoomStats stats) {
    }

    public void onLocalStreamStats(IRTCEngineEventHandler.LocalStreamStats stats) {
    }

    public void onRemoteStreamStats(IRTCEngineEventHandler.RemoteStreamStats stats) {
    }

    public void onRoomError(int error) {
    }

    public void onRoomWarning(int warning) {
    }

    public void onRtcStats(IRTCEngineEventHandler.RTCRoomStats stats) {
    }

    public void onStreamAdd(RTCStream stream) {
    }

    public void onStreamPublishSuccess(String streamId, boolean success) {
    }

    public void onStreamRemove(RTCStream stream, IRTCEngineEventHandler.StreamRemoveReason reason) {
    }

    public void onStreamSubscribed(int stateCode, String uid, SubscribeConfig config) {
    }

    public void onUserEnableLocalAudio(String uid, boolean enable) {
    }

    public void onUserJoined(UserInfo userInfo, int elapsed) {
    }

    public void onUserStartAudioCapture(String s) {
    }

    public void onUserStartVideoCapture(String s) {
    }

    public void onUserStopAudioCapture(String s) {
    }

    public void onUserStopVideoCapture(String s) {
    }

    public void onFirstRemoteVideoFrameRendered(RemoteStreamKey key, VideoFrameInfo info) {
    }

    public void onLiveTranscodingResult(String url, int error) {
    }

    public void onLocalAudioStateChanged(LocalAudioStreamState state, LocalAudioStreamError error) {
    }

    public void onLocalVideoSizeChanged(StreamIndex index, VideoFrameInfo videoFrameInfo) {
    }

    public void onRemoteVideoSizeChanged(RemoteStreamKey key, VideoFrameInfo info) {
    }

    public void onRoomBinaryMessageReceived(String uid, ByteBuffer message) {
    }

    public void onRoomMessageReceived(String uid, String message) {
    }

    public void onRoomMessageSendResult(long msgid, int error) {
    }

    public void onUserBinaryMessageReceived(String uid, ByteBuffer message) {
    }

    public void onUserLeave(String uid, int reason) {
    }

    public void onUserMessageReceived(String uid, String message) {
    }

    public void onUserMessageSendResult(long msgid, int error) {
    }

    public void onUserMuteAudio(String uid, MuteState muteState) {
    }

    public void onUserMuteVideo(String uid, MuteState muteState) {
    }

    public void onAudioFramePlayStateChanged(IRTCEngineEventHandler.RtcUser user, IRTCEngineEventHandler.FirstFramePlayState state) {
    }

    public void onAudioFrameSendStateChanged(IRTCEngineEventHandler.RtcUser user, IRTCEngineEventHandler.FirstFrameSendState state) {
    }

    public void onScreenVideoFramePlayStateChanged(IRTCEngineEventHandler.RtcUser user, IRTCEngineEventHandler.FirstFramePlayState state) {
    }

    public void onScreenVideoFrameSendStateChanged(IRTCEngineEventHandler.RtcUser user, IRTCEngineEventHandler.FirstFrameSendState state) {
    }

    public void onVideoFramePlayStateChanged(IRTCEngineEventHandler.RtcUser user, IRTCEngineEventHandler.FirstFramePlayState state) {
    }

    public void onVideoFrameSendStateChanged(IRTCEngineEventHandler.RtcUser user, IRTCEngineEventHandler.FirstFrameSendState state) {
    }

    public void onAudioVolumeIndication(IRTCEngineEventHandler.AudioVolumeInfo[] speakers, int totalRemoteVolume, int totalLocalVolume) {
    }

    public void onLocalVideoStateChanged(StreamIndex index, IRTCEngineEventHandler.LocalVideoStreamState state, IRTCEngineEventHandler.LocalVideoStreamError error) {
    }

    public void onRemoteAudioStateChanged(RemoteStreamKey key, RemoteAudioState state, RemoteAudioStateChangeReason reason) {
    }

    public void onRemoteVideoStateChanged(RemoteStreamKey key, IRTCEngineEventHandler.RemoteVideoState state, IRTCEngineEventHandler.RemoteVideoStateChangeReason reason) {
    }

    public void onJoinRoomResult(String roomId, String uid, int errCode, int joinType, int elapsed) {
    }
}
