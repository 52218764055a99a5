// Stand-in for the ByteRTC SDK (a real-time audio/video engine, not served by any registry): the engine's callbacks (each does nothing unless overridden) and the data types they carry.
package com.ss.bytertc.engine.handler;

import com.ss.bytertc.engine.RTCStream;
import com.ss.bytertc.engine.SubscribeConfig;
import com.ss.bytertc.engine.SysStats;
import com.ss.bytertc.engine.UserInfo;
import com.ss.bytertc.engine.data.*;
import java.nio.ByteBuffer;
import org.json.JSONObject;

public abstract class IRTCEngineEventHandler {
    public enum FirstFramePlayState {
        FIRST_FRAME_PLAY_STATE_PLAYING(0),
        FIRST_FRAME_PLAY_STATE_PLAY(1),
        FIRST_FRAME_PLAY_STATE_END(2);

        private final int value;

        FirstFramePlayState(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }
    public enum FirstFrameSendState {
        FIRST_FRAME_SEND_STATE_SENDING(0),
        FIRST_FRAME_SEND_STATE_SENT(1),
        FIRST_FRAME_SEND_STATE_END(2);

        private final int value;

        FirstFrameSendState(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }
    public enum LocalVideoStreamState {
        LOCAL_VIDEO_STREAM_STATE_STOPPED(0),
        LOCAL_VIDEO_STREAM_STATE_RECORDING(1),
        LOCAL_VIDEO_STREAM_STATE_ENCODING(2),
        LOCAL_VIDEO_STREAM_STATE_FAILED(3);

        private final int value;

        LocalVideoStreamState(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }
    public enum LocalVideoStreamError {
        LOCAL_VIDEO_STREAM_ERROR_OK(0),
        LOCAL_VIDEO_STREAM_ERROR_FAILURE(1),
        LOCAL_VIDEO_STREAM_ERROR_DEVICE_NO_PERMISSION(2);

        private final int value;

        LocalVideoStreamError(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }
    public enum RemoteVideoState {
        REMOTE_VIDEO_STATE_STOPPED(0),
        REMOTE_VIDEO_STATE_STARTING(1),
        REMOTE_VIDEO_STATE_DECODING(2),
        REMOTE_VIDEO_STATE_FROZEN(3),
        REMOTE_VIDEO_STATE_FAILED(4);

        private final int value;

        RemoteVideoState(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }
    public enum RemoteVideoStateChangeReason {
        REMOTE_VIDEO_STATE_CHANGE_REASON_INTERNAL(0),
        REMOTE_VIDEO_STATE_CHANGE_REASON_NETWORK_CONGESTION(1),
        REMOTE_VIDEO_STATE_CHANGE_REASON_REMOTE_MUTED(2);

        private final int value;

        RemoteVideoStateChangeReason(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }
    public enum StreamRemoveReason {
        STREAM_REMOVE_REASON_UNPUBLISH(0),
        STREAM_REMOVE_REASON_PUBLISH_FAILED(1),
        STREAM_REMOVE_REASON_KEEP_LIVE_FAILED(2),
        STREAM_REMOVE_REASON_CLIENT_DISCONNECTED(3),
        STREAM_REMOVE_REASON_REPUBLISH(4),
        STREAM_REMOVE_REASON_OTHER(5);

        private final int value;

        StreamRemoveReason(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }
    public enum PerformanceAlarmMode {
        PERFORMANCE_ALARM_MODE_NORMAL(0),
        PERFORMANCE_ALARM_MODE_SIMULCAST(1);

        private final int value;

        PerformanceAlarmMode(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }
    public enum PerformanceAlarmReason {
        PERFORMANCE_ALARM_REASON_BANDWIDTH_FALLBACKED(0),
        PERFORMANCE_ALARM_REASON_BANDWIDTH_RESUMED(1),
        PERFORMANCE_ALARM_REASON_PERFORMANCE_FALLBACKED(2),
        PERFORMANCE_ALARM_REASON_PERFORMANCE_RESUMED(3);

        private final int value;

        PerformanceAlarmReason(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }
    public enum RecordingState {
        RECORDING_STATE_ERROR(0),
        RECORDING_STATE_PROCESSING(1),
        RECORDING_STATE_SUCCESS(2);

        private final int value;

        RecordingState(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }
    public enum RecordingErrorCode {
        RECORDING_ERROR_CODE_OK(0),
        RECORDING_ERROR_CODE_NO_PERMISSION(1),
        RECORDING_ERROR_CODE_NOT_SUPPORT(2);

        private final int value;

        RecordingErrorCode(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }
    public static class AudioVolumeInfo {
        public String uid;
        public int volume;
    }
    public static class LocalStreamStats {
        public float audioSentKBitrate;
        public float videoSentKBitrate;
        public int rtt;
    }
    public static class RemoteStreamStats {
        public String uid;
        public float audioReceivedKBitrate;
        public float videoReceivedKBitrate;
        public int rtt;
    }
    public static class RTCRoomStats {
        public int totalDuration;
        public int users;
        public int txKBitRate;
        public int rxKBitRate;
    }
    public static class RtcUser {
        public String userId;
        public String metaData;
    }
    public static class SourceWantedData {
        public int width;
        public int height;
        public int frameRate;
    }
    public static class RemoteStreamSwitch {
        public String uid;
        public boolean isScreen;
        public int beforeVideoIndex;
        public int afterVideoIndex;
    }

    public void onMediaDeviceStateChanged(String deviceId, int deviceType, int deviceState, int deviceError) {
    }

    public void onPerformanceAlarms(PerformanceAlarmMode mode, String roomId, PerformanceAlarmReason reason, SourceWantedData data) {
    }

    public void onRecordingStateUpdate(StreamIndex streamIndex, RecordingState recordingState, RecordingErrorCode errorCode, RecordingInfo recordingInfo) {
    }

    public void onJoinRoomResult(String roomId, String uid, int errCode, int joinType, int elapsed) {
    }

    public void onSocks5ProxyState(int state, String cmd, String proxyAddress, String localAddress, String remoteAddress) {
    }

    public void onError(int err) {
    }

    public void onWarning(int warn) {
    }

    public void onConnectionStateChanged(int state, int reason) {
    }

    public void onRoomMessageReceived(String uid, String message) {
    }

    public void onRoomBinaryMessageReceived(String uid, ByteBuffer message) {
    }

    public void onRoomMessageSendResult(long msgId, int error) {
    }

    public void onUserMessageReceived(String uid, String message) {
    }

    public void onUserBinaryMessageReceived(String uid, ByteBuffer message) {
    }

    public void onUserMessageSendResult(long msgId, int error) {
    }

    public void onUserMessageSendResultOutsideRoom(long msgID, int error) {
    }

    public void onUserMessageReceivedOutsideRoom(String uid, String message) {
    }

    public void onUserBinaryMessageReceivedOutsideRoom(String s, ByteBuffer message) {
    }

    public void onServerMessageSendResult(long msgId, int error) {
    }

    public void onNetworkTypeChanged(int type) {
    }

    public void onUserStartVideoCapture(String s) {
    }

    public void onUserStopVideoCapture(String s) {
    }

    public void onUserStartAudioCapture(String s) {
    }

    public void onUserStopAudioCapture(String s) {
    }

    public void onStreamAdd(RTCStream stream) {
    }

    public void onStreamRemove(RTCStream stream, StreamRemoveReason reason) {
    }

    public void onLocalStreamStats(LocalStreamStats localStreamStats) {
    }

    public void onRemoteStreamStats(RemoteStreamStats remoteStreamStats) {
    }

    public void onLocalVideoSizeChanged(StreamIndex streamIndex, VideoFrameInfo videoFrameInfo) {
    }

    public void onRemoteVideoSizeChanged(RemoteStreamKey remoteStreamKey, VideoFrameInfo videoFrameInfo) {
    }

    public void onAudioVolumeIndication(AudioVolumeInfo[] audioVolumeInfos, int totalRemoteVolume) {
    }

    public void onLocalAudioStateChanged(LocalAudioStreamState localAudioStreamState, LocalAudioStreamError localAudioStreamError) {
    }

    public void onFirstLocalAudioFrame(StreamIndex streamIndex) {
    }

    public void onFirstRemoteAudioFrame(RemoteStreamKey remoteStreamKey) {
    }

    public void onRemoteAudioStateChanged(RemoteStreamKey remoteStreamKey, RemoteAudioState remoteAudioState, RemoteAudioStateChangeReason remoteAudioStateChangeReason) {
    }

    public void onLocalVideoStateChanged(StreamIndex streamIndex, LocalVideoStreamState localVideoStreamState, LocalVideoStreamError localVideoStreamError) {
    }

    public void onFirstLocalVideoFrameCaptured(StreamIndex streamIndex, VideoFrameInfo videoFrameInfo) {
    }

    public void onFirstRemoteVideoFrameRendered(RemoteStreamKey remoteStreamKey, VideoFrameInfo videoFrameInfo) {
    }

    public void onRemoteVideoStateChanged(RemoteStreamKey remoteStreamKey, RemoteVideoState remoteVideoState, RemoteVideoStateChangeReason remoteVideoStateChangeReason) {
    }

    public void onAudioFrameSendStateChanged(RtcUser rtcUser, FirstFrameSendState firstFrameSendState) {
    }

    public void onVideoFrameSendStateChanged(RtcUser rtcUser, FirstFrameSendState state) {
    }

    public void onAudioFramePlayStateChanged(RtcUser rtcUser, FirstFramePlayState firstFramePlayState) {
    }

    public void onVideoFramePlayStateChanged(RtcUser rtcUser, FirstFramePlayState firstFramePlayState) {
    }

    public void onScreenVideoFrameSendStateChanged(RtcUser rtcUser, FirstFrameSendState firstFrameSendState) {
    }

    public void onScreenVideoFramePlayStateChanged(RtcUser rtcUser, FirstFramePlayState firstFramePlayState) {
    }

    public void onUserMuteAudio(String uid, MuteState muteState) {
    }

    public void onUserMuteVideo(String uid, MuteState muteState) {
    }

    public void onUserJoined(UserInfo userInfo, int elapsed) {
    }

    public void onUserLeave(String uid, int reason) {
    }

    public void onLogout() {
    }

    public void onLoginResult(String uid, int errorCode, int elapsed) {
    }

    public void onGetPeerOnlineStatus(String peerUid, int status) {
    }

    public void onServerParamsSetResult(int result) {
    }

    public void onLiveTranscodingResult(String taskId, int error) {
    }

    public void onLogReport(String logType, JSONObject logContent) {
    }

    public void onAudioMixingStateChanged(int id, AudioMixingState state, AudioMixingError error) {
    }

    public void onRoomStats(RTCRoomStats rtcRoomStats) {
    }

    public void onLeaveRoom(RTCRoomStats rtcRoomStats) {
    }

    public void onSysStats(SysStats sysStats) {
    }

    public void onHttpProxyState(int state) {
    }

    public void onHttpsProxyState(int state) {
    }

    public void onRecordingProgressUpdate(StreamIndex streamIndex, RecordingProgress recordingProgress, RecordingInfo recordingInfo) {
    }

    public void onAudioPlaybackDeviceChanged(AudioPlaybackDevice audioPlaybackDevice) {
    }

    public void onSimulcastSubscribeFallback(RemoteStreamSwitch remoteStreamSwitch) {
    }
}
