/*
 * Translates room callbacks from the RTC engine into maps for Dart. Each forwarding callback
 * builds a fresh map and converts SDK objects through EventDataMapper.convert. It then calls
 * postEvent on the single bridge, which adds the callback name under methodName and delivers the
 * map on the main thread in arrival order. Per-user and per-speaker details are nested as inner
 * maps and lists, so Dart reads them by key rather than as SDK objects.
 */
package com.quatetix.rtc.event;

import com.quatetix.rtc.engine.EventDataMapper;
import com.ss.bytertc.engine.RTCStream;
import com.ss.bytertc.engine.SubscribeConfig;
import com.ss.bytertc.engine.UserInfo;
import com.ss.bytertc.engine.data.LocalAudioStreamError;
import com.ss.bytertc.engine.data.LocalAudioStreamState;
import com.ss.bytertc.engine.data.MuteState;
import com.ss.bytertc.engine.data.RemoteAudioState;
import com.ss.bytertc.engine.data.RemoteAudioStateChangeReason;
import com.ss.bytertc.engine.data.RemoteStreamKey;
import com.ss.bytertc.engine.data.StreamIndex;
import com.ss.bytertc.engine.data.VideoFrameInfo;
import com.ss.bytertc.engine.handler.IRTCEngineEventHandler;
import com.ss.bytertc.engine.handler.IRTCRoomEventHandler;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RtcRoomEventForwarder extends IRTCRoomEventHandler {
    /**
     * Owns the bridge for all room events. The plugin must call registerChannel on it, and events
     * raised before a listener attaches wait in its queue.
     */
    public final EventSinkBridge bridge = new EventSinkBridge();

    @Override
    public void onFirstLocalAudioFrame(StreamIndex index) {
        Map<String, Object> map = new HashMap<>();
        // The stream index is sent in the form EventDataMapper.convert gives, not as the SDK enum,
        // because the event channel codec only encodes standard types such as numbers, strings,
        // lists and maps.
        map.put("index", EventDataMapper.convert(index));
        bridge.postEvent("onFirstLocalAudioFrame", map);
    }

    @Override
    public void onFirstLocalVideoFrameCaptured(StreamIndex index, VideoFrameInfo info) {

    }

    @Override
    public void onFirstRemoteAudioFrame(RemoteStreamKey key) {
        Map<String, Object> map = new HashMap<>();
        // streamKey uses the same conversion as the other remote stream events below, so Dart can
        // match frame, size and state events for one remote stream.
        map.put("streamKey", EventDataMapper.convert(key));
        bridge.postEvent("onFirstRemoteAudioFrame", map);
    }

    @Override
    public void onLeaveRoom(IRTCEngineEventHandler.RTCRoomStats stats) {
        Map<String, Object> map = new HashMap<>();
        // Leaving the room reports room stats under the same stats key and converter that
        // onRtcStats uses.
        map.put("stats", EventDataMapper.convert(stats));
        bridge.postEvent("onLeaveRoom", map);
    }

    @Override
    public void onLocalStreamStats(IRTCEngineEventHandler.LocalStreamStats stats) {
        Map<String, Object> map = new HashMap<>();
        // Local stream stats go through the mapper under stats; onRemoteStreamStats below uses the
        // same key for remote streams.
        map.put("stats", EventDataMapper.convert(stats));
        bridge.postEvent("onLocalStreamStats", map);
    }

    @Override
    public void onRemoteStreamStats(IRTCEngineEventHandler.RemoteStreamStats stats) {
        Map<String, Object> map = new HashMap<>();
        map.put("stats", EventDataMapper.convert(stats));
        bridge.postEvent("onRemoteStreamStats", map);
    }

    @Override
    public void onRoomError(int error) {
        Map<String, Object> map = new HashMap<>();
        // The error code is passed as the raw integer under the key err, while the warning handler
        // below uses warn.
        map.put("err", error);
        bridge.postEvent("onRoomError", map);
    }

    @Override
    public void onRoomWarning(int warning) {
        Map<String, Object> map = new HashMap<>();
        map.put("warn", warning);
        bridge.postEvent("onRoomWarning", map);
    }

    @Override
    public void onRtcStats(IRTCEngineEventHandler.RTCRoomStats stats) {
        Map<String, Object> map = new HashMap<>();
        map.put("stats", EventDataMapper.convert(stats));
        // The Dart event name is onRoomStats rather than the SDK callback name, so Dart must
        // listen for onRoomStats to receive these stats.
        bridge.postEvent("onRoomStats", map);
    }

    @Override
    public void onStreamAdd(RTCStream stream) {
        Map<String, Object> map = new HashMap<>();
        // The added stream is converted by the mapper; onStreamRemove sends the same stream shape
        // so Dart can pair the two.
        map.put("stream", EventDataMapper.convert(stream));
        bridge.postEvent("onStreamAdd", map);
    }

    @Override
    public void onStreamPublishSuccess(String streamId, boolean success) {

    }

    @Override
    public void onStreamRemove(RTCStream stream, IRTCEngineEventHandler.StreamRemoveReason reason) {
        Map<String, Object> map = new HashMap<>();
        map.put("stream", EventDataMapper.convert(stream));
        // Numeric reason code sent to Dart; unknown reasons map to 0.
        int r = 0;
        // reason must not be null, because a switch on a null enum throws NullPointerException
        // before any event is posted.
        switch (reason) {
            case STREAM_REMOVE_REASON_KEEP_LIVE_FAILED:
                r = 2;
                break;
            case STREAM_REMOVE_REASON_PUBLISH_FAILED:
                r = 1;
                break;
            case STREAM_REMOVE_REASON_CLIENT_DISCONNECTED:
                r = 3;
                break;
            case STREAM_REMOVE_REASON_REPUBLISH:
                r = 4;
                break;
            case STREAM_REMOVE_REASON_OTHER:
                r = 5;
                break;
        }
        // For example, STREAM_REMOVE_REASON_PUBLISH_FAILED becomes 1 and
        // STREAM_REMOVE_REASON_REPUBLISH becomes 4. The codes do not follow the order of the cases
        // above, so Dart must decode them by value.
        map.put("reason", r);
        bridge.postEvent("onStreamRemove", map);
    }

    @Override
    public void onStreamSubscribed(int stateCode, String uid, SubscribeConfig config) {

    }

    @Override
    public void onUserEnableLocalAudio(String uid, boolean enable) {

    }

    @Override
    public void onUserJoined(UserInfo userInfo, int elapsed) {
        Map<String, Object> map = new HashMap<>();
        // User details go in a nested userInfo map whose metaData comes from the user's extra
        // info. The frame state events below use the same shape.
        Map<String, Object> info = new HashMap<>();
        info.put("uid", userInfo.getUid());
        info.put("metaData", userInfo.getExtraInfo());
        map.put("userInfo", info);
        map.put("elapsed", elapsed);
        bridge.postEvent("onUserJoined", map);
    }

    @Override
    public void onUserStartAudioCapture(String s) {
        Map<String, Object> map = new HashMap<>();
        // Each of the four capture start and stop events carries only the user id, under uid.
        map.put("uid", s);
        bridge.postEvent("onUserStartAudioCapture", map);
    }

    @Override
    public void onUserStartVideoCapture(String s) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", s);
        bridge.postEvent("onUserStartVideoCapture", map);
    }

    @Override
    public void onUserStopAudioCapture(String s) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", s);
        bridge.postEvent("onUserStopAudioCapture", map);
    }

    @Override
    public void onUserStopVideoCapture(String s) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", s);
        bridge.postEvent("onUserStopVideoCapture", map);
    }

    @Override
    public void onFirstRemoteVideoFrameRendered(RemoteStreamKey key, VideoFrameInfo info) {
        Map<String, Object> map = new HashMap<>();
        // The remote frame event pairs the converted stream key with the converted frame info
        // under videoFrame, the same keys used by onRemoteVideoSizeChanged.
        map.put("streamKey", EventDataMapper.convert(key));
        map.put("videoFrame", EventDataMapper.convert(info));
        bridge.postEvent("onFirstRemoteVideoFrameRendered", map);
    }

    @Override
    public void onLiveTranscodingResult(String url, int error) {
        Map<String, Object> map = new HashMap<>();
        // The transcoding result passes the url and the raw integer error code unchanged.
        map.put("url", url);
        map.put("error", error);
        bridge.postEvent("onLiveTranscodingResult", map);
    }

    @Override
    public void onLocalAudioStateChanged(
            final LocalAudioStreamState state,
            final LocalAudioStreamError error) {
        Map<String, Object> map = new HashMap<>();
        // Both the state and the error pass through the mapper, so Dart gets whatever form
        // EventDataMapper.convert gives for these enums.
        map.put("state", EventDataMapper.convert(state));
        map.put("error", EventDataMapper.convert(error));
        bridge.postEvent("onLocalAudioStateChanged", map);
    }

    @Override
    public void onLocalVideoSizeChanged(StreamIndex index, VideoFrameInfo videoFrameInfo) {
        Map<String, Object> map = new HashMap<>();
        // The local size change uses index plus videoFrame, while the remote variant uses
        // streamKey in place of index.
        map.put("index", EventDataMapper.convert(index));
        map.put("videoFrame", EventDataMapper.convert(videoFrameInfo));
        bridge.postEvent("onLocalVideoSizeChanged", map);
    }

    @Override
    public void onRemoteVideoSizeChanged(RemoteStreamKey key, VideoFrameInfo info) {
        Map<String, Object> map = new HashMap<>();
        map.put("streamKey", EventDataMapper.convert(key));
        map.put("videoFrame", EventDataMapper.convert(info));
        bridge.postEvent("onRemoteVideoSizeChanged", map);
    }

    @Override
    public void onRoomBinaryMessageReceived(String uid, ByteBuffer message) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        // Bytes are taken with ByteBuffer.array(), so the buffer must be backed by an accessible
        // array; onUserBinaryMessageReceived below does the same.
        map.put("message", message.array());
        bridge.postEvent("onRoomBinaryMessageReceived", map);
    }

    @Override
    public void onRoomMessageReceived(String uid, String message) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        // Text messages pass the sender uid and the string as is; the per-user variant below uses
        // the same keys.
        map.put("message", message);
        bridge.postEvent("onRoomMessageReceived", map);
    }

    @Override
    public void onRoomMessageSendResult(long msgid, int error) {
        Map<String, Object> map = new HashMap<>();
        // The message id is a long and reaches Dart as an integer, together with the raw send
        // error code.
        map.put("msgid", msgid);
        map.put("error", error);
        bridge.postEvent("onRoomMessageSendResult", map);
    }

    @Override
    public void onUserBinaryMessageReceived(String uid, ByteBuffer message) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("message", message.array());
        bridge.postEvent("onUserBinaryMessageReceived", map);
    }

    @Override
    public void onUserLeave(String uid, int reason) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        // The leave reason is forwarded as the raw SDK integer, unlike onStreamRemove, which maps
        // its reason to its own codes.
        map.put("reason", reason);
        bridge.postEvent("onUserLeave", map);
    }

    @Override
    public void onUserMessageReceived(String uid, String message) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("message", message);
        bridge.postEvent("onUserMessageReceived", map);
    }

    @Override
    public void onUserMessageSendResult(long msgid, int error) {
        Map<String, Object> map = new HashMap<>();
        map.put("msgid", msgid);
        map.put("error", error);
        bridge.postEvent("onUserMessageSendResult", map);
    }

    @Override
    public void onUserMuteAudio(String uid, MuteState muteState) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        // mute is true only when the state equals MUTE_STATE_ON; any other state reports false.
        map.put("mute", muteState == MuteState.MUTE_STATE_ON);
        bridge.postEvent("onUserMuteAudio", map);
    }

    @Override
    public void onUserMuteVideo(String uid, MuteState muteState) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        // Here mute is true for every state other than MUTE_STATE_OFF.
        map.put("mute", muteState != MuteState.MUTE_STATE_OFF);
        bridge.postEvent("onUserMuteVideo", map);
    }

    @Override
    public void onAudioFramePlayStateChanged(IRTCEngineEventHandler.RtcUser user,
            IRTCEngineEventHandler.FirstFramePlayState state) {
        Map<String, Object> map = new HashMap<>();
        // The frame play and send state events share one shape: a userInfo map with uid and
        // metaData taken from the RtcUser fields, plus the numeric state.
        Map<String, Object> info = new HashMap<>();
        info.put("uid", user.userId);
        info.put("metaData", user.metaData);
        map.put("userInfo", info);
        // state.value() sends the enum's number, not its name, so Dart must interpret the number.
        map.put("state", state.value());
        bridge.postEvent("onAudioFramePlayStateChanged", map);
    }

    @Override
    public void onAudioFrameSendStateChanged(IRTCEngineEventHandler.RtcUser user,
            IRTCEngineEventHandler.FirstFrameSendState state) {
        Map<String, Object> map = new HashMap<>();
        // Same userInfo and state shape as the play event above, built from the send-state enum.
        Map<String, Object> info = new HashMap<>();
        info.put("uid", user.userId);
        info.put("metaData", user.metaData);
        map.put("userInfo", info);
        map.put("state", state.value());
        bridge.postEvent("onAudioFrameSendStateChanged", map);
    }

    @Override
    public void onScreenVideoFramePlayStateChanged(IRTCEngineEventHandler.RtcUser user,
            IRTCEngineEventHandler.FirstFramePlayState state) {
        Map<String, Object> map = new HashMap<>();
        // Screen-share play state uses the same userInfo and numeric state layout as the audio
        // events.
        Map<String, Object> info = new HashMap<>();
        info.put("uid", user.userId);
        info.put("metaData", user.metaData);
        map.put("userInfo", info);
        map.put("state", state.value());
        bridge.postEvent("onScreenVideoFramePlayStateChanged", map);
    }

    @Override
    public void onScreenVideoFrameSendStateChanged(IRTCEngineEventHandler.RtcUser user,
            IRTCEngineEventHandler.FirstFrameSendState state) {
        Map<String, Object> map = new HashMap<>();
        // Screen-share send state uses the same layout as the screen play event above.
        Map<String, Object> info = new HashMap<>();
        info.put("uid", user.userId);
        info.put("metaData", user.metaData);
        map.put("userInfo", info);
        map.put("state", state.value());
        bridge.postEvent("onScreenVideoFrameSendStateChanged", map);
    }

    @Override
    public void onVideoFramePlayStateChanged(IRTCEngineEventHandler.RtcUser user,
            IRTCEngineEventHandler.FirstFramePlayState state) {
        Map<String, Object> map = new HashMap<>();
        // Camera video play state uses the shared userInfo and numeric state layout.
        Map<String, Object> info = new HashMap<>();
        info.put("uid", user.userId);
        info.put("metaData", user.metaData);
        map.put("userInfo", info);
        map.put("state", state.value());
        bridge.postEvent("onVideoFramePlayStateChanged", map);
    }

    @Override
    public void onVideoFrameSendStateChanged(IRTCEngineEventHandler.RtcUser user,
            IRTCEngineEventHandler.FirstFrameSendState state) {
        Map<String, Object> map = new HashMap<>();
        // Camera video send state uses the shared layout; only the event name tells Dart which
        // stream kind and direction changed.
        Map<String, Object> info = new HashMap<>();
        info.put("uid", user.userId);
        info.put("metaData", user.metaData);
        map.put("userInfo", info);
        map.put("state", state.value());
        bridge.postEvent("onVideoFrameSendStateChanged", map);
    }

    @Override
    public void onAudioVolumeIndication(
            IRTCEngineEventHandler.AudioVolumeInfo[] speakers, int totalRemoteVolume, int totalLocalVolume) {
        // Each speaker becomes a map of uid and volume, kept in the SDK's array order. An empty
        // array yields an empty speakers list, and a null array throws in the loop.
        // totalRemoteVolume and totalLocalVolume are not placed in the map.
        List<Map<String, Object>> speakersInformation = new ArrayList<>();
        for (IRTCEngineEventHandler.AudioVolumeInfo info :
                speakers) {
            Map<String, Object> map = new HashMap<>();
            map.put("uid", info.uid);
            map.put("volume", info.volume);
            speakersInformation.add(map);
        }
        Map<String, Object> map = new HashMap<>();
        map.put("speakers", speakersInformation);
        bridge.postEvent("onAudioVolumeIndication", map);
    }

    @Override
    public void onLocalVideoStateChanged(StreamIndex index, IRTCEngineEventHandler.LocalVideoStreamState state,
            IRTCEngineEventHandler.LocalVideoStreamError error) {
        // The index, the state and the error all go through EventDataMapper before being sent.
        Map<String, Object> map = new HashMap<>();
        map.put("index", EventDataMapper.convert(index));
        map.put("state", EventDataMapper.convert(state));
        map.put("error", EventDataMapper.convert(error));
        bridge.postEvent("onLocalVideoStateChanged", map);
    }

    @Override
    public void onRemoteAudioStateChanged(RemoteStreamKey key, RemoteAudioState state, RemoteAudioStateChangeReason reason) {
        // The remote audio state and its change reason are both converted by the mapper, alongside
        // the stream key.
        Map<String, Object> map = new HashMap<>();
        map.put("streamKey", EventDataMapper.convert(key));
        map.put("state", EventDataMapper.convert(state));
        map.put("reason", EventDataMapper.convert(reason));
        bridge.postEvent("onRemoteAudioStateChanged", map);
    }

    @Override
    public void onRemoteVideoStateChanged(RemoteStreamKey key, IRTCEngineEventHandler.RemoteVideoState state,
            IRTCEngineEventHandler.RemoteVideoStateChangeReason reason) {
        // This mirrors the remote audio handler above, using the video state and reason types.
        Map<String, Object> map = new HashMap<>();
        map.put("streamKey", EventDataMapper.convert(key));
        map.put("state", EventDataMapper.convert(state));
        map.put("reason", EventDataMapper.convert(reason));
        bridge.postEvent("onRemoteVideoStateChanged", map);
    }

    @Override
    public void onJoinRoomResult(String roomId, String uid, int errCode, int joinType, int elapsed) {
        // The join result carries the room id and uid, the error code under the key errcode, the
        // join type and the elapsed time, all as raw values.
        Map<String, Object> map = new HashMap<>();
        map.put("roomId", roomId);
        map.put("uid", uid);
        map.put("errcode", errCode);
        map.put("joinType", joinType);
        map.put("elapsed", elapsed);
        bridge.postEvent("onJoinRoomResult", map);
    }
}
