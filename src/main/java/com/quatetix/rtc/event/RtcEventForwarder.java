/*
 * Turns each engine callback into a named event with a string-keyed map and posts it through one
 * EventSinkBridge created in the constructor. Each override builds a fresh HashMap and fills it
 * with one of these: primitives, strings, byte arrays, nested maps or lists, or values converted
 * by EventDataMapper.toEventValue. It then calls sender.postEvent with the callback's own name.
 * Enums are sent either as their value() integer or through the mapper, mute states become
 * booleans, and stream-removal reasons are recoded to small integers. The only field is the
 * sender, so the handlers share nothing else and can run in any order. dispatchFirstFrameRender is
 * the one method that is not an override; it forwards a map its caller has already built.
 */
package com.quatetix.rtc.event;

import com.quatetix.rtc.engine.EventDataMapper;
import com.ss.bytertc.engine.RTCStream;
import com.ss.bytertc.engine.SysStats;
import com.ss.bytertc.engine.UserInfo;
import com.ss.bytertc.engine.data.AudioMixingError;
import com.ss.bytertc.engine.data.AudioMixingState;
import com.ss.bytertc.engine.data.AudioPlaybackDevice;
import com.ss.bytertc.engine.data.LocalAudioStreamError;
import com.ss.bytertc.engine.data.LocalAudioStreamState;
import com.ss.bytertc.engine.data.MuteState;
import com.ss.bytertc.engine.data.RecordingInfo;
import com.ss.bytertc.engine.data.RecordingProgress;
import com.ss.bytertc.engine.data.RemoteAudioState;
import com.ss.bytertc.engine.data.RemoteAudioStateChangeReason;
import com.ss.bytertc.engine.data.RemoteStreamKey;
import com.ss.bytertc.engine.data.StreamIndex;
import com.ss.bytertc.engine.data.VideoFrameInfo;
import com.ss.bytertc.engine.handler.IRTCEngineEventHandler;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The engine invokes these overrides. Each one copies its arguments into a new map and posts it,
 * so an event's keys are fixed by the override that sends it.
 */
public class RtcEventForwarder extends IRTCEngineEventHandler {

    @Override
    public void onMediaDeviceStateChanged(String deviceId, int deviceType, int deviceState, int deviceError) {
        // All four device values go out as the engine's raw values with no mapping, so the
        // listener must read the engine's integer codes itself.
        Map<String, Object> params = new HashMap<>();
        params.put("deviceId", deviceId);
        params.put("deviceType", deviceType);
        params.put("deviceState", deviceState);
        params.put("deviceError", deviceError);
        sender.postEvent("onMediaDeviceStateChanged", params);
    }

    @Override
    public void onPerformanceAlarms(PerformanceAlarmMode mode, String roomId, PerformanceAlarmReason reason,
                                    SourceWantedData data) {
        Map<String, Object> params = new HashMap<>();
        // mode, reason and data pass through EventDataMapper, while roomId goes as a plain string,
        // so the event form of the first three is whatever the mapper returns for each type.
        params.put("mode", EventDataMapper.toEventValue(mode));
        params.put("roomId", roomId);
        params.put("reason", EventDataMapper.toEventValue(reason));
        params.put("data", EventDataMapper.toEventValue(data));
        sender.postEvent("onPerformanceAlarms", params);
    }

    @Override
    public void onRecordingStateUpdate(StreamIndex streamIndex, RecordingState recordingState,
                                       RecordingErrorCode errorCode, RecordingInfo recordingInfo) {
        Map<String, Object> params = new HashMap<>();
        // The recording enums are sent as value() integers, not through the mapper. Here
        // streamIndex is keyed "type", while the video callbacks send it as "index" through the
        // mapper. A null streamIndex, state or error throws NullPointerException before anything
        // is posted.
        params.put("state", recordingState.value());
        params.put("type", streamIndex.value());
        params.put("error", errorCode.value());
        params.put("info", EventDataMapper.toEventValue(recordingInfo));
        sender.postEvent("onRecordingStateUpdate", params);
    }

    @Override
    public void onJoinRoomResult(String roomId, String uid, int errCode, int joinType, int elapsed) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("uid", uid);
        // The key is the lowercase "errcode", whereas onLoginResult uses "errorCode", so a
        // listener must match each spelling exactly.
        params.put("errcode", errCode);
        params.put("joinType", joinType);
        params.put("elapsed", elapsed);
        sender.postEvent("onJoinRoomResult", params);
    }

    @Override
    public void onSocks5ProxyState(int state, String cmd, String proxyAddress, String localAddress,
                                   String remoteAddress) {
        // The proxy command and the three addresses are forwarded as plain strings, unchanged,
        // next to the integer state.
        Map<String, Object> params = new HashMap<>();
        params.put("state", state);
        params.put("cmd", cmd);
        params.put("proxyAddress", proxyAddress);
        params.put("localAddress", localAddress);
        params.put("remoteAddress", remoteAddress);
        sender.postEvent("onSocks5ProxyState", params);
    }

    /**
     * The engine does not call this method. The caller builds the map, and it is posted as is
     * under "onFirstFrameRender" with no copy or check here.
     */
    public void dispatchFirstFrameRender(Map<String, Object> params) {
        sender.postEvent("onFirstFrameRender", params);
    }

    @Override
    public void onError(int err) {
        Map<String, Object> params = new HashMap<>();
        // Errors and warnings use the same single key, "code"; only the event name tells the two
        // apart.
        params.put("code", err);
        sender.postEvent("onError", params);
    }

    @Override
    public void onWarning(int warn) {
        Map<String, Object> params = new HashMap<>();
        params.put("code", warn);
        sender.postEvent("onWarning", params);
    }

    @Override
    public void onConnectionStateChanged(int state, int reason) {
        Map<String, Object> params = new HashMap<>();
        params.put("state", state);
        params.put("reason", reason);
        sender.postEvent("onConnectionStateChanged", params);
    }

    @Override
    public void onRoomMessageReceived(String uid, String message) {
        // Text messages carry just the sender's uid and the message string; the binary variants
        // below use the same two keys.
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("message", message);
        sender.postEvent("onRoomMessageReceived", params);
    }

    @Override
    public void onRoomBinaryMessageReceived(String uid, ByteBuffer message) {
        // Declared as a raw Map, unlike most handlers, but it still holds only a String uid and a
        // byte[] payload.
        Map params = new HashMap<>();

        params.put("uid", uid);
        // array() hands over the buffer's whole backing array, whatever its position and limit. A
        // direct or read-only buffer makes it throw, and then no event is posted.
        params.put("message", message.array());
        sender.postEvent("onRoomBinaryMessageReceived", params);
    }

    @Override
    public void onRoomMessageSendResult(long msgId, int error) {
        Map<String, Object> params = new HashMap<>();
        // msgId is a long under the lowercase key "msgid". Room, user, outside-room and server
        // send results all share this shape, so one listener can parse all four.
        params.put("msgid", msgId);
        params.put("error", error);
        sender.postEvent("onRoomMessageSendResult", params);
    }

    @Override
    public void onUserMessageReceived(String uid, String message) {
        // Has the same key layout as onRoomMessageReceived, so only the event name shows whether
        // the message came to the room or to this user.
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("message", message);
        sender.postEvent("onUserMessageReceived", params);
    }

    @Override
    public void onUserBinaryMessageReceived(String uid, ByteBuffer message) {
        // Another raw Map holding a uid string and the buffer's backing array.
        Map params = new HashMap<>();

        params.put("uid", uid);
        // As in the room variant, the entire backing array is sent, not just the bytes between
        // position and limit.
        params.put("message", message.array());
        sender.postEvent("onUserBinaryMessageReceived", params);
    }

    @Override
    public void onUserMessageSendResult(long msgId, int error) {
        Map<String, Object> params = new HashMap<>();
        params.put("msgid", msgId);
        params.put("error", error);
        sender.postEvent("onUserMessageSendResult", params);
    }

    @Override
    public void onUserMessageSendResultOutsideRoom(long msgID, int error) {
        Map<String, Object> params = new HashMap<>();
        // The parameter is named msgID here, but it lands under the same "msgid" key as the
        // in-room result.
        params.put("msgid", msgID);
        params.put("error", error);
        sender.postEvent("onUserMessageSendResultOutsideRoom", params);
    }

    @Override
    public void onUserMessageReceivedOutsideRoom(String uid, String message) {
        // A message received outside any room still uses "uid" and "message", matching the in-room
        // events.
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("message", message);
        sender.postEvent("onUserMessageReceivedOutsideRoom", params);
    }

    @Override
    public void onUserBinaryMessageReceivedOutsideRoom(String s, ByteBuffer message) {
        // The engine's first argument is the sending user; it is stored under "uid" below like in
        // the other binary events.
        Map params = new HashMap<>();

        params.put("uid", s);
        // The same array() rules apply: the backing array is sent whole, and a buffer without an
        // accessible array throws.
        params.put("message", message.array());
        sender.postEvent("onUserBinaryMessageReceivedOutsideRoom", params);
    }

    @Override
    public void onServerMessageSendResult(long msgId, int error) {
        // Server send results share the "msgid" and "error" keys with the peer message results.
        Map<String, Object> params = new HashMap<>();
        params.put("msgid", msgId);
        params.put("error", error);
        sender.postEvent("onServerMessageSendResult", params);
    }

    @Override
    public void onNetworkTypeChanged(int type) {
        Map<String, Object> params = new HashMap<>();
        // The network type is posted as the engine's raw int, with no mapping.
        params.put("type", type);
        sender.postEvent("onNetworkTypeChanged", params);
    }

    @Override
    public void onUserStartVideoCapture(String s) {
        Map<String, Object> params = new HashMap<>();
        // The four capture start/stop events each carry only the user id, under "uid".
        params.put("uid", s);
        sender.postEvent("onUserStartVideoCapture", params);
    }

    @Override
    public void onUserStopVideoCapture(String s) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", s);
        sender.postEvent("onUserStopVideoCapture", params);
    }

    @Override
    public void onUserStartAudioCapture(String s) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", s);
        sender.postEvent("onUserStartAudioCapture", params);
    }

    @Override
    public void onUserStopAudioCapture(String s) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", s);
        sender.postEvent("onUserStopAudioCapture", params);
    }

    @Override
    public void onStreamAdd(RTCStream stream) {
        Map<String, Object> params = new HashMap();
        // The stream object is flattened by EventDataMapper. onStreamRemove uses the same "stream"
        // key, so a listener can parse added and removed streams alike.
        params.put("stream", EventDataMapper.toEventValue(stream));
        sender.postEvent("onStreamAdd", params);
    }

    @Override
    public void onStreamRemove(RTCStream stream, StreamRemoveReason reason) {
        Map<String, Object> params = new HashMap();
        params.put("stream", EventDataMapper.toEventValue(stream));

        // The value stays 0 when the reason matches none of the listed cases. A null reason makes
        // the switch throw NullPointerException before posting.
        int removeReason = 0;
        // Each listed reason becomes a fixed integer from 1 to 5 rather than its ordinal or
        // value(). For example, STREAM_REMOVE_REASON_REPUBLISH sets removeReason to 4, and that 4
        // is what the listener receives.
        switch (reason) {
            case STREAM_REMOVE_REASON_PUBLISH_FAILED: //publish失败
                removeReason = 1;
                break;
            case STREAM_REMOVE_REASON_KEEP_LIVE_FAILED: //保活失败
                removeReason = 2;
                break;
            case STREAM_REMOVE_REASON_CLIENT_DISCONNECTED: //成员离开
                removeReason = 3;
                break;
            case STREAM_REMOVE_REASON_REPUBLISH: //重新发布
                removeReason = 4;
                break;
            case STREAM_REMOVE_REASON_OTHER: //其他
                removeReason = 5;
                break;
        }

        // The recoded reason is posted in the same map as the stream entry, so both arrive in one
        // event.
        params.put("reason", removeReason);
        sender.postEvent("onStreamRemove", params);
    }

    @Override
    public void onLocalStreamStats(LocalStreamStats localStreamStats) {
        Map<String, Object> params = new HashMap();
        // Local and remote stream stats both sit under "stats" as mapper output; only the event
        // name tells them apart.
        params.put("stats", EventDataMapper.toEventValue(localStreamStats));
        sender.postEvent("onLocalStreamStats", params);
    }

    @Override
    public void onRemoteStreamStats(RemoteStreamStats remoteStreamStats) {
        Map<String, Object> params = new HashMap();
        params.put("stats", EventDataMapper.toEventValue(remoteStreamStats));
        sender.postEvent("onRemoteStreamStats", params);
    }

    @Override
    public void onLocalVideoSizeChanged(StreamIndex streamIndex, VideoFrameInfo videoFrameInfo) {
        Map<String, Object> params = new HashMap<>();
        // Here StreamIndex goes through the mapper, whereas the recording callbacks send
        // streamIndex.value(), so the two forms may differ.
        params.put("index", EventDataMapper.toEventValue(streamIndex));
        params.put("videoFrame", EventDataMapper.toEventValue(videoFrameInfo));
        sender.postEvent("onLocalVideoSizeChanged", params);
    }

    @Override
    public void onRemoteVideoSizeChanged(RemoteStreamKey remoteStreamKey, VideoFrameInfo videoFrameInfo) {
        Map<String, Object> params = new HashMap();
        // Remote video events identify the stream with a mapped RemoteStreamKey under "streamKey"
        // instead of a uid.
        params.put("streamKey", EventDataMapper.toEventValue(remoteStreamKey));
        params.put("videoFrame", EventDataMapper.toEventValue(videoFrameInfo));
        sender.postEvent("onRemoteVideoSizeChanged", params);
    }

    @Override
    public void onAudioVolumeIndication(AudioVolumeInfo[] audioVolumeInfos, int totalRemoteVolume) {
        // Builds one map per entry with just uid and volume, keeping the engine's array order. An
        // empty array still posts an empty "speakers" list, while a null array throws in the loop.
        List<Map<String, Object>> speakers = new ArrayList<>();
        for (AudioVolumeInfo audioInfo : audioVolumeInfos) {
            Map<String, Object> speaker = new HashMap<>();
            speaker.put("uid", audioInfo.uid);
            speaker.put("volume", audioInfo.volume);
            speakers.add(speaker);
        }

        Map<String, Object> params = new HashMap<>();
        // speakers is the only entry posted; totalRemoteVolume does not appear in the event.
        params.put("speakers", speakers);

        sender.postEvent("onAudioVolumeIndication", params);
    }

    @Override
    public void onLocalAudioStateChanged(
            LocalAudioStreamState localAudioStreamState, LocalAudioStreamError localAudioStreamError) {
        Map<String, Object> params = new HashMap<>();
        // State and error both go through the mapper, unlike the recording and mixing callbacks,
        // which send value() integers.
        params.put("state", EventDataMapper.toEventValue(localAudioStreamState));
        params.put("error", EventDataMapper.toEventValue(localAudioStreamError));
        sender.postEvent("onLocalAudioStateChanged", params);
    }

    @Override
    public void onFirstLocalAudioFrame(StreamIndex streamIndex) {
        Map<String, Object> params = new HashMap<>();
        // Carries only the mapped stream index, under the same "index" key as the local video
        // events.
        params.put("index", EventDataMapper.toEventValue(streamIndex));
        sender.postEvent("onFirstLocalAudioFrame", params);
    }

    @Override
    public void onFirstRemoteAudioFrame(RemoteStreamKey remoteStreamKey) {
        Map<String, Object> params = new HashMap<>();
        // The remote first-audio event is keyed by the mapped stream key, matching the other
        // remote callbacks.
        params.put("streamKey", EventDataMapper.toEventValue(remoteStreamKey));
        sender.postEvent("onFirstRemoteAudioFrame", params);
    }

    @Override
    public void onRemoteAudioStateChanged(RemoteStreamKey remoteStreamKey, RemoteAudioState remoteAudioState,
                                          RemoteAudioStateChangeReason remoteAudioStateChangeReason) {
        Map<String, Object> params = new HashMap<>();
        // The key, state and reason are all mapped, and the keys mirror onRemoteVideoStateChanged,
        // so one listener shape covers both media types.
        params.put("streamKey", EventDataMapper.toEventValue(remoteStreamKey));
        params.put("state", EventDataMapper.toEventValue(remoteAudioState));
        params.put("reason", EventDataMapper.toEventValue(remoteAudioStateChangeReason));
        sender.postEvent("onRemoteAudioStateChanged", params);
    }

    @Override
    public void onLocalVideoStateChanged(StreamIndex streamIndex, LocalVideoStreamState localVideoStreamState,
                                         LocalVideoStreamError localVideoStreamError) {
        Map<String, Object> params = new HashMap<>();
        // index, state and error all go through the mapper, so their form follows EventDataMapper,
        // not the engine's raw enums.
        params.put("index", EventDataMapper.toEventValue(streamIndex));
        params.put("state", EventDataMapper.toEventValue(localVideoStreamState));
        params.put("error", EventDataMapper.toEventValue(localVideoStreamError));
        sender.postEvent("onLocalVideoStateChanged", params);
    }

    @Override
    public void onFirstLocalVideoFrameCaptured(StreamIndex streamIndex, VideoFrameInfo videoFrameInfo) {
        Map<String, Object> params = new HashMap<>();
        // Reuses the "index" and "videoFrame" keys from onLocalVideoSizeChanged.
        params.put("index", EventDataMapper.toEventValue(streamIndex));
        params.put("videoFrame", EventDataMapper.toEventValue(videoFrameInfo));
        sender.postEvent("onFirstLocalVideoFrameCaptured", params);
    }

    @Override
    public void onFirstRemoteVideoFrameRendered(RemoteStreamKey remoteStreamKey, VideoFrameInfo videoFrameInfo) {
        Map<String, Object> params = new HashMap<>();
        // Reuses "streamKey" and "videoFrame" from onRemoteVideoSizeChanged.
        params.put("streamKey", EventDataMapper.toEventValue(remoteStreamKey));
        params.put("videoFrame", EventDataMapper.toEventValue(videoFrameInfo));
        sender.postEvent("onFirstRemoteVideoFrameRendered", params);
    }

    @Override
    public void onRemoteVideoStateChanged(RemoteStreamKey remoteStreamKey, RemoteVideoState remoteVideoState,
                                          RemoteVideoStateChangeReason remoteVideoStateChangeReason) {
        Map<String, Object> params = new HashMap<>();
        params.put("streamKey", EventDataMapper.toEventValue(remoteStreamKey));

        // The state and reason are added only after the stream key; a null state or reason depends
        // on how EventDataMapper handles null.
        params.put("state", EventDataMapper.toEventValue(remoteVideoState));
        params.put("reason", EventDataMapper.toEventValue(remoteVideoStateChangeReason));
        sender.postEvent("onRemoteVideoStateChanged", params);
    }

    @Override
    public void onAudioFrameSendStateChanged(
            RtcUser rtcUser, FirstFrameSendState firstFrameSendState) {
        Map<String, Object> params = new HashMap<>();

        // The user is nested as its own map holding uid and metaData taken from the RtcUser
        // fields. All six frame send/play callbacks and onUserJoined use this same nesting and
        // these keys.
        Map<String, Object> userInfo = new HashMap<>();
        userInfo.put("uid", rtcUser.userId);
        userInfo.put("metaData", rtcUser.metaData);

        params.put("userInfo", userInfo);
        // The first-frame send state is sent as its value() integer, not through the mapper.
        params.put("state", firstFrameSendState.value());
        sender.postEvent("onAudioFrameSendStateChanged", params);
    }

    @Override
    public void onVideoFrameSendStateChanged(RtcUser rtcUser, FirstFrameSendState state) {
        Map<String, Object> params = new HashMap<>();

        Map<String, Object> userInfo = new HashMap<>();
        // A null rtcUser throws here, before the event is posted.
        userInfo.put("uid", rtcUser.userId);
        userInfo.put("metaData", rtcUser.metaData);

        params.put("userInfo", userInfo);
        params.put("state", state.value());
        sender.postEvent("onVideoFrameSendStateChanged", params);
    }

    @Override
    public void onAudioFramePlayStateChanged(RtcUser rtcUser, FirstFramePlayState firstFramePlayState) {
        Map<String, Object> params = new HashMap<>();

        Map<String, Object> userInfo = new HashMap<>();
        userInfo.put("uid", rtcUser.userId);
        userInfo.put("metaData", rtcUser.metaData);

        params.put("userInfo", userInfo);
        // Play states, like send states, go out as value() integers under "state".
        params.put("state", firstFramePlayState.value());
        sender.postEvent("onAudioFramePlayStateChanged", params);
    }

    @Override
    public void onVideoFramePlayStateChanged(RtcUser rtcUser, FirstFramePlayState firstFramePlayState) {
        Map<String, Object> params = new HashMap<>();

        Map<String, Object> userInfo = new HashMap<>();
        // The nested user map is built the same way as in the other frame-state callbacks.
        userInfo.put("uid", rtcUser.userId);
        userInfo.put("metaData", rtcUser.metaData);

        params.put("userInfo", userInfo);
        params.put("state", firstFramePlayState.value());
        sender.postEvent("onVideoFramePlayStateChanged", params);
    }

    @Override
    public void onScreenVideoFrameSendStateChanged(
            RtcUser rtcUser, FirstFrameSendState firstFrameSendState) {
        Map<String, Object> params = new HashMap<>();

        Map<String, Object> userInfo = new HashMap<>();
        // Screen frame events differ from camera ones only in the event name; the keys are
        // identical.
        userInfo.put("uid", rtcUser.userId);
        userInfo.put("metaData", rtcUser.metaData);

        params.put("userInfo", userInfo);
        params.put("state", firstFrameSendState.value());
        sender.postEvent("onScreenVideoFrameSendStateChanged", params);
    }

    @Override
    public void onScreenVideoFramePlayStateChanged(
            RtcUser rtcUser, FirstFramePlayState firstFramePlayState) {
        Map<String, Object> params = new HashMap<>();

        Map<String, Object> userInfo = new HashMap<>();
        // Same nested userInfo layout as the other frame-state events.
        userInfo.put("uid", rtcUser.userId);
        userInfo.put("metaData", rtcUser.metaData);

        params.put("userInfo", userInfo);
        params.put("state", firstFramePlayState.value());
        sender.postEvent("onScreenVideoFramePlayStateChanged", params);
    }

    @Override
    public void onUserMuteAudio(String uid, MuteState muteState) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        // Mute becomes a boolean that is true only for MUTE_STATE_ON; any other state is sent as
        // false.
        params.put("mute", muteState == MuteState.MUTE_STATE_ON);
        sender.postEvent("onUserMuteAudio", params);
    }

    @Override
    public void onUserMuteVideo(String uid, MuteState muteState) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        // Unlike onUserMuteAudio, this compares against MUTE_STATE_OFF, so every state other than
        // off is sent as true.
        params.put("mute", muteState != MuteState.MUTE_STATE_OFF);
        sender.postEvent("onUserMuteVideo", params);
    }

    @Override
    public void onUserJoined(UserInfo userInfo, int elapsed) {
        Map<String, Object> params = new HashMap<>();

        Map<String, Object> user = new HashMap<>();
        // getUid and getExtraInfo are stored as uid and metaData, so joined users have the same
        // shape as the RtcUser maps above.
        user.put("uid", userInfo.getUid());
        user.put("metaData", userInfo.getExtraInfo());

        params.put("userInfo", user);
        params.put("elapsed", elapsed);
        sender.postEvent("onUserJoined", params);
    }

    @Override
    public void onUserLeave(String uid, int reason) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        // The leave reason is the engine's raw int; only stream removal reasons are recoded.
        params.put("reason", reason);
        sender.postEvent("onUserLeave", params);
    }

    @Override
    public void onLogout() {
        // An empty map is still posted, so listeners always get a params object, even when it has
        // no keys.
        Map<String, Object> params = new HashMap<>();
        sender.postEvent("onLogout", params);
    }

    @Override
    public void onLoginResult(String uid, int errorCode, int elapsed) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        // This event spells the key "errorCode", unlike the "errcode" used by onJoinRoomResult.
        params.put("errorCode", errorCode);
        params.put("elapsed", elapsed);
        sender.postEvent("onLoginResult", params);
    }

    @Override
    public void onGetPeerOnlineStatus(String peerUid, int status) {
        Map<String, Object> params = new HashMap<>();
        // The peer's id is stored under the generic "uid" key.
        params.put("uid", peerUid);
        params.put("status", status);
        sender.postEvent("onGetPeerOnlineStatus", params);
    }

    @Override
    public void onServerParamsSetResult(int result) {
        Map<String, Object> params = new HashMap<>();
        // The result code is posted under "error".
        params.put("error", result);
        sender.postEvent("onServerParamsSetResult", params);
    }

    @Override
    public void onLiveTranscodingResult(String taskId, int error) {
        Map<String, Object> params = new HashMap<>();
        // The task id is stored under the key "url", so a listener reading "url" receives the task
        // id.
        params.put("url", taskId);
        params.put("error", error);
        sender.postEvent("onLiveTranscodingResult", params);
    }

    @Override
    public void onLogReport(String logType, JSONObject logContent) {
        Map<String, Object> params = new HashMap<>();
        params.put("logType", logType);
        // The JSON object is turned into a string with toString(), so the event carries a string,
        // not a JSONObject. A null logContent throws here.
        params.put("logContent", logContent.toString());
        sender.postEvent("onLogReport", params);
    }

    @Override
    public void onAudioMixingStateChanged(int id, AudioMixingState state, AudioMixingError error) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        // The mixing id is a plain int, and the state and error are value() integers, matching how
        // the recording callbacks send enums.
        params.put("state", state.value());
        params.put("error", error.value());
        sender.postEvent("onAudioMixingStateChanged", params);
    }

    @Override
    public void onRoomStats(RTCRoomStats rtcRoomStats) {
        Map<String, Object> params = new HashMap<>();
        // Room stats during the call use the same "stats" key that onLeaveRoom uses when stats are
        // present.
        params.put("stats", EventDataMapper.toEventValue(rtcRoomStats));
        sender.postEvent("onRoomStats", params);
    }

    @Override
    public void onLeaveRoom(RTCRoomStats rtcRoomStats) {
        Map<String, Object> params = new HashMap<>();
        // Only this handler checks its stats for null. When the engine passes null, the event
        // still goes out with no "stats" key, so listeners must treat the key as optional.
        if (rtcRoomStats != null) {
            params.put("stats", EventDataMapper.toEventValue(rtcRoomStats));
        }
        sender.postEvent("onLeaveRoom", params);
    }

    @Override
    public void onSysStats(SysStats sysStats) {
        Map<String, Object> params = new HashMap<>();
        // System stats are flattened through the mapper under "stats".
        params.put("stats", EventDataMapper.toEventValue(sysStats));
        sender.postEvent("onSysStats", params);
    }

    @Override
    public void onHttpProxyState(int state) {
        Map<String, Object> params = new HashMap<>();
        // The HTTP and HTTPS proxy events share the raw-int "state" key, so only the event name
        // separates them.
        params.put("state", state);
        sender.postEvent("onHttpProxyState", params);
    }

    @Override
    public void onHttpsProxyState(int state) {
        Map<String, Object> params = new HashMap<>();
        params.put("state", state);
        sender.postEvent("onHttpsProxyState", params);
    }

    @Override
    public void onRecordingProgressUpdate(StreamIndex streamIndex, RecordingProgress recordingProgress,
                                          RecordingInfo recordingInfo) {
        Map<String, Object> params = new HashMap<>();
        // The progress event keys the stream index as a "type" integer, like
        // onRecordingStateUpdate, so the two can be matched up.
        params.put("type", streamIndex.value());
        params.put("progress", EventDataMapper.toEventValue(recordingProgress));
        params.put("info", EventDataMapper.toEventValue(recordingInfo));
        sender.postEvent("onRecordingProgressUpdate", params);
    }

    @Override
    public void onAudioPlaybackDeviceChanged(AudioPlaybackDevice audioPlaybackDevice) {
        Map<String, Object> params = new HashMap<>();
        // The new playback route is posted as the mapper's form of the device enum.
        params.put("device", EventDataMapper.toEventValue(audioPlaybackDevice));
        sender.postEvent("onAudioPlaybackDeviceChanged", params);
    }

    @Override
    public void onSimulcastSubscribeFallback(RemoteStreamSwitch remoteStreamSwitch) {
        Map<String, Object> params = new HashMap<>();
        // The fallback or recovery details sit under "event" as whatever EventDataMapper makes of
        // RemoteStreamSwitch.
        params.put("event", EventDataMapper.toEventValue(remoteStreamSwitch));
        sender.postEvent("onSimulcastSubscribeFallback", params);
    }

    /**
     * Public and final. It is created once in the constructor, and every handler posts through it,
     * so all events from one forwarder use the same bridge instance.
     */
    public final EventSinkBridge sender;

    public RtcEventForwarder() {
        super();
        // Assigned in the constructor so the sender is set before this handler can be given to the
        // engine and any callback runs.
        this.sender = new EventSinkBridge();
    }
}
