// Stand-in for the ByteRTC SDK (a real-time audio/video engine, not served by any registry): the engine. No media flows here: it keeps what the app sets and answers joins, leaves and messages through its handler.
package com.ss.bytertc.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.ss.bytertc.engine.data.AudioPlaybackDevice;
import com.ss.bytertc.engine.data.CameraId;
import com.ss.bytertc.engine.data.MediaStreamType;
import com.ss.bytertc.engine.data.MirrorMode;
import com.ss.bytertc.engine.data.MuteState;
import com.ss.bytertc.engine.data.PauseResumeControlMediaType;
import com.ss.bytertc.engine.data.RecordingConfig;
import com.ss.bytertc.engine.data.StreamIndex;
import com.ss.bytertc.engine.data.VideoSourceType;
import com.ss.bytertc.engine.data.VideoStreamDescription;
import com.ss.bytertc.engine.handler.IRTCASREngineEventHandler;
import com.ss.bytertc.engine.handler.IRTCEngineEventHandler;
import com.ss.bytertc.engine.mediaio.IVideoSink;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import org.json.JSONObject;

public class RTCEngine {
    public enum ChannelProfile {
        CHANNEL_PROFILE_COMMUNICATION(0),
        CHANNEL_PROFILE_LIVE_BROADCASTING(1),
        CHANNEL_PROFILE_GAME(2),
        CHANNEL_PROFILE_CLOUD_GAME(3),
        CHANNEL_PROFILE_LOW_LATENCY(4);

        private final int value;

        ChannelProfile(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    /** Whether remote streams are subscribed as they are published or only on request. */
    public enum SubscribeMode {
        AUTO_SUBSCRIBE_MODE, MANUAL_SUBSCRIBE_MODE
    }

    public enum AudioScenarioType {
        AUDIO_SCENARIO_MUSIC(0),
        AUDIO_SCENARIO_HIGHQUALITY_COMMUNICATION(1),
        AUDIO_SCENARIO_COMMUNICATION(2),
        AUDIO_SCENARIO_MEDIA(3);

        private final int value;

        AudioScenarioType(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    public enum PublishFallbackOption {
        kPublishFallbackDisable(0),
        kPublishFallbackSimulcastSmallVideoOnly(1);

        private final int value;

        PublishFallbackOption(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    public enum RemoteUserPriority {
        REMOTE_USER_PRIORITY_LOW(0),
        REMOTE_USER_PRIORITY_MEDIUM(1),
        REMOTE_USER_PRIORITY_HIGH(2);

        private final int value;

        RemoteUserPriority(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    public enum SubscribeFallbackOptions {
        SUBSCRIBE_FALLBACK_OPTIONS_DISABLED(0),
        SUBSCRIBE_FALLBACK_OPTIONS_STREAM_LOW(1),
        SUBSCRIBE_FALLBACK_OPTIONS_AUDIO_ONLY(2);

        private final int value;

        SubscribeFallbackOptions(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    final Context context;
    final String appId;
    final IRTCEngineEventHandler handler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AtomicLong messageIds = new AtomicLong();
    private final IAudioMixingManager audioMixingManager = new IAudioMixingManager(this);
    private final Map<String, Object> settings = new HashMap<>();
    private String roomId;
    private String userId;
    private String loginUid;
    private AudioPlaybackDevice playbackDevice = AudioPlaybackDevice.AUDIO_PLAYBACK_DEVICE_SPEAKERPHONE;
    private boolean destroyed;

    RTCEngine(Context context, String appId, IRTCEngineEventHandler handler) {
        this.context = context;
        this.appId = appId;
        this.handler = handler;
    }

    /**
     * The EGL context and parameters are ignored here, whereas the SDK uses them to set up
     * rendering and engine options.
     */
    public static RTCEngine createEngine(Context context, String appId, IRTCEngineEventHandler handler, Object eglContext, JSONObject parameters) {
        if (context == null || appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("an app context and an appId are needed");
        }
        return new RTCEngine(context, appId, handler);
    }

    /** The engine of this SDK version's short form. */
    public static RTCEngine create(Context context, String appId, IRTCEngineEventHandler handler) {
        return createEngine(context, appId, handler, null, null);
    }

    public static void destroyEngine(RTCEngine engine) {
        if (engine != null) {
            engine.destroyed = true;
            engine.roomId = null;
        }
    }

    /** Callbacks reach the handler on the main thread, after the call that caused them returns. */
    void post(Runnable callback) {
        if (!destroyed && handler != null) {
            mainHandler.post(callback);
        }
    }

    private int set(String key, Object value) {
        settings.put(key, value);
        return 0;
    }

    // ---- rooms and messages ----
    public int joinRoom(String token, final String roomId, final UserInfo userInfo, RTCRoomConfig config) {
        // The token and config are ignored and the join succeeds at once, whereas the SDK checks
        // the token with its server and can report a failed join.
        if (this.roomId != null) {
            return -2;
        }
        this.roomId = roomId;
        this.userId = userInfo.getUid();
        post(() -> handler.onJoinRoomResult(roomId, userInfo.getUid(), 0, 0, 0));
        return 0;
    }

    /** Joins with a channel profile instead of a room config. */
    public int joinRoom(String token, String roomId, UserInfo userInfo, ChannelProfile profile) {
        set("profile", profile);
        return joinRoom(token, roomId, userInfo, (RTCRoomConfig) null);
    }

    public int leaveRoom() {
        if (roomId == null) {
            return -1;
        }
        roomId = null;
        post(() -> handler.onLeaveRoom(new IRTCEngineEventHandler.RTCRoomStats()));
        return 0;
    }

    public IRTCRoom createRoom(String roomId) {
        return new IRTCRoom(this, roomId);
    }

    public int updateToken(String token) {
        return set("token", token);
    }

    private long sendResult(final java.util.function.LongConsumer report) {
        final long id = messageIds.incrementAndGet();
        post(() -> report.accept(id));
        return id;
    }

    public long sendRoomMessage(String message) {
        final boolean inRoom = roomId != null;
        return sendResult(id -> handler.onRoomMessageSendResult(id, inRoom ? 200 : -1));
    }

    public long sendRoomBinaryMessage(byte[] message) {
        return sendRoomMessage(null);
    }

    public long sendUserMessage(String uid, String message) {
        final boolean inRoom = roomId != null;
        return sendResult(id -> handler.onUserMessageSendResult(id, inRoom ? 200 : -1));
    }

    public long sendUserBinaryMessage(String uid, byte[] message) {
        return sendUserMessage(uid, null);
    }

    // ---- outside a room: login, messages through the server ----
    public int login(String token, final String uid) {
        loginUid = uid;
        post(() -> handler.onLoginResult(uid, 0, 0));
        return 0;
    }

    public int logout() {
        loginUid = null;
        post(() -> handler.onLogout());
        return 0;
    }

    public int updateLoginToken(String token) {
        return set("loginToken", token);
    }

    public int setServerParams(String signature, String url) {
        // The signature and url are ignored: the result depends only on whether login() was
        // called. The SDK checks the parameters with the server.
        post(() -> handler.onServerParamsSetResult(loginUid != null ? 200 : -1));
        return 0;
    }

    /** No other user is online here: the peer is reported offline (0). */
    public int getPeerOnlineStatus(final String peerUid) {
        post(() -> handler.onGetPeerOnlineStatus(peerUid, 0));
        return 0;
    }

    public long sendUserMessageOutsideRoom(String uid, String message) {
        final boolean loggedIn = loginUid != null;
        return sendResult(id -> handler.onUserMessageSendResultOutsideRoom(id, loggedIn ? 200 : -1));
    }

    public long sendUserBinaryMessageOutsideRoom(String uid, byte[] message) {
        return sendUserMessageOutsideRoom(uid, null);
    }

    public long sendServerMessage(String message) {
        final boolean loggedIn = loginUid != null;
        return sendResult(id -> handler.onServerMessageSendResult(id, loggedIn ? 200 : -1));
    }

    public long sendServerBinaryMessage(byte[] message) {
        return sendServerMessage(null);
    }

    // ---- speech recognition: no recognition server is reachable here ----
    public int startASR(RTCASRConfig config, final IRTCASREngineEventHandler asrHandler) {
        // This stub always fails through asrHandler.onError, whereas the SDK connects to a
        // recognition service and streams results.
        mainHandler.post(() -> asrHandler.onError(-1, "speech recognition service unavailable"));
        return 0;
    }

    public int stopASR() {
        return 0;
    }

    // ---- publishing, subscribing, capture and rendering: recorded settings ----
    public int publish() { return set("published", true); }
    public int unpublish() { return set("published", false); }
    /**
     * These only store the value under a key in settings and return 0, whereas the SDK acts on
     * each call: it captures, mutes, subscribes, renders and records media.
     */
    public int subscribeUserStream(String uid, StreamIndex index, MediaStreamType type, SubscribeVideoConfig config) { return set("subscribe " + uid + " " + index, type); }
    public int pauseAllSubscribedStream(PauseResumeControlMediaType type) { return set("paused", type); }
    public int resumeAllSubscribedStream(PauseResumeControlMediaType type) { return set("paused", null); }
    public int setRemoteUserPriority(String uid, RemoteUserPriority priority) { return set("priority " + uid, priority); }
    public int setPublishFallbackOption(PublishFallbackOption option) { return set("publishFallback", option); }
    public int setRemoteSubscribeFallbackOption(SubscribeFallbackOptions option) { return set("subscribeFallback", option); }
    public int setUserVisibility(Boolean visible) { return set("visible", visible); }
    public int setBusinessId(String id) { return set("businessId", id); }
    public int setRuntimeParameters(JSONObject parameters) { return set("runtime", parameters); }
    /**
     * The key is dropped; only the type is kept, and no stream is encrypted here.
     */
    public int setEncryptInfo(Integer type, String key) { return set("encrypt", type); }
    public int setLocalVideoMirrorMode(MirrorMode mode) { return set("mirror", mode); }
    public int setRemoteAudioPlaybackVolume(String uid, Integer volume) { return set("volume " + uid, volume); }
    public int setPlaybackVolume(int volume) { return set("playbackVolume", volume); }
    public int setVideoEncoderConfig(List<? extends VideoStreamDescription> descriptions) { return set("encoder", descriptions); }
    public int setAudioScenario(AudioScenarioType scenario) { return set("scenario", scenario); }
    public int setAudioVolumeIndicationInterval(int interval) { return set("volumeInterval", interval); }
    /**
     * The channel count is dropped in this and the next two setters; only the sample rate is kept.
     */
    public int setRecordingAudioFrameParameters(int sampleRate, int channel) { return set("recordingFrame", sampleRate); }
    public int setPlaybackAudioFrameParameters(int sampleRate, int channel) { return set("playbackFrame", sampleRate); }
    public int setMixedAudioFrameParameters(int sampleRate, int channel) { return set("mixedFrame", sampleRate); }
    public int setVideoSourceType(VideoSourceType type) { return set("videoSource", type); }
    public int startVideoCapture() { return set("videoCapture", true); }
    public int stopVideoCapture() { return set("videoCapture", false); }
    public int startAudioCapture() { return set("audioCapture", true); }
    public int stopAudioCapture() { return set("audioCapture", false); }
    public int muteAllRemoteAudio(MuteState state) { return set("remoteAudioMute", state); }
    public int muteAllRemoteVideo(MuteState state) { return set("remoteVideoMute", state); }
    public int muteRemoteAudio(String uid, MuteState state) { return set("remoteAudioMute " + uid, state); }
    public int muteRemoteVideo(String uid, MuteState state) { return set("remoteVideoMute " + uid, state); }
    public int subscribeStream(String uid, SubscribeConfig config) { return set("subscribe " + uid, config); }
    public int enableAutoSubscribe(SubscribeMode audio, SubscribeMode video) { set("autoSubscribeAudio", audio); return set("autoSubscribeVideo", video); }
    public int muteLocalVideo(MuteState state) { return set("videoMute", state); }
    public int muteLocalAudio(MuteState state) { return set("audioMute", state); }
    public int switchCamera(CameraId camera) { return set("camera", camera); }
    public int setLocalVideoCanvas(StreamIndex index, VideoCanvas canvas) { return set("localCanvas " + index, canvas); }
    public int setRemoteVideoCanvas(String uid, StreamIndex index, VideoCanvas canvas) { return set("remoteCanvas " + uid + " " + index, canvas); }
    public int setupLocalVideoRender(IVideoSink sink, String uid) { return set("localSink", sink); }
    public int setupRemoteVideoRender(IVideoSink sink, String uid) { return set("remoteSink " + uid, sink); }
    public int startCloudRendering(String config) { return set("cloudRendering", config); }
    public int updateCloudRendering(String config) { return set("cloudRendering", config); }
    public int stopCloudRendering() { return set("cloudRendering", null); }
    public int stopLiveTranscoding() { return set("transcoding", null); }
    public int startFileRecording(StreamIndex index, RecordingConfig config) { return set("recording " + index, config); }
    public int stopFileRecording(StreamIndex index) { return set("recording " + index, null); }

    public int setAudioPlaybackDevice(AudioPlaybackDevice device) {
        playbackDevice = device;
        post(() -> handler.onAudioPlaybackDeviceChanged(device));
        return 0;
    }

    public boolean isSpeakerphoneEnabled() {
        return playbackDevice == AudioPlaybackDevice.AUDIO_PLAYBACK_DEVICE_SPEAKERPHONE;
    }

    public IAudioMixingManager getAudioMixingManager() {
        return audioMixingManager;
    }

    public static String getSdkVersion() {
        // A fixed string here, whereas the SDK returns its real build version.
        return "3.0.0-standin";
    }

    public static String getErrorDescription(int code) {
        // The SDK maps each code to a description of that error; this stub only echoes the code.
        return "error " + code;
    }
}
