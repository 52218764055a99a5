/*
 * Bridges one RTC engine instance to Dart over method channels whose names end in that instance's
 * id. The constructor registers the engine with RtcEngineManager and hands it the event forwarder.
 * onAttachedToEngine then opens the method, event and ASR channels and attaches any room plugins
 * already held in the registry. Each call is decoded through RTCTypeBox, and the engine is looked
 * up by instanceId. The matching engine or audio-mixing call runs, and the reply is its return
 * value, null, an error when render setup fails, or notImplemented for unknown names. Remote video
 * sinks report frame timing back here, where it becomes a first-frame render event.
 */
package com.quatetix.rtc.engine;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.ss.bytertc.engine.RTCEngine;
import com.ss.bytertc.engine.RTCRoomConfig;
import com.ss.bytertc.engine.SubscribeVideoConfig;
import com.ss.bytertc.engine.UserInfo;
import com.ss.bytertc.engine.data.AudioMixingType;
import com.ss.bytertc.engine.data.AudioPlaybackDevice;
import com.ss.bytertc.engine.data.CameraId;
import com.ss.bytertc.engine.data.MirrorMode;
import com.ss.bytertc.engine.data.MuteState;
import com.ss.bytertc.engine.data.StreamIndex;
import com.ss.bytertc.engine.mediaio.RTCVideoFrame;

import com.quatetix.rtc.RtcPlugin;
import com.quatetix.rtc.event.AsrEventForwarder;
import com.quatetix.rtc.event.RtcEventForwarder;
import com.quatetix.rtc.view.RenderScriptVideoSink;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.TextureRegistry;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * One object serves one engine instance. It acts as the Flutter plugin and the method-call handler
 * for that instance, and as the frame listener for the remote video sinks it creates.
 */
public class RtcEnginePlugin implements RenderScriptVideoSink.FrameListener, FlutterPlugin, MethodChannel.MethodCallHandler {
    // hot-patch redirect hook
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Holds the room plugins made by createRoom, so that attach and detach can be passed on to
     * them together.
     */
    private final RtcEngineRegistry registry = new RtcEngineRegistry();
    /**
     * Handed to the engine at registration in the constructor and used again for render-cost
     * events. Its sender is bound to this instance's event channel in onAttachedToEngine.
     */
    private final RtcEventForwarder eventChannel = new RtcEventForwarder();
    /**
     * Passed to the engine on startASR, and bound to this instance's ASR channel on attach.
     */
    private final AsrEventForwarder asrChannel = new AsrEventForwarder();
    /**
     * Keys both the RtcEngineManager lookup and the suffix of all three channel names, so each
     * engine instance gets its own channels.
     */
    private final Integer instanceId;
    private MethodChannel channel;
    /**
     * Kept from onAttachedToEngine. Render setup uses it for texture creation and the app context,
     * and createRoom passes it to new room plugins. Calls only arrive once the handler is set,
     * right after this is assigned.
     */
    private FlutterPluginBinding binding;
  /**
   * Zero means no supported frame has started yet. onFrameRendered ignores frames until
   * onFrameStart sets a positive timestamp.
   */
  private long renderStartNanos = 0;

    @Override
    public void onMethodCall(MethodCall call, final MethodChannel.Result result) {
        // Each method first offers its arguments to PatchProxy and returns at once when the proxy
        // reports the call as handled. The normal body below then never runs.
        if (PatchProxy.proxy(new Object[]{call, result}, this, changeQuickRedirect, false, 539).isSupported) {
            return;
        }
        // The raw call arguments are wrapped so every case reads typed fields by key. Nested maps
        // come back as further boxes through getBox.
        RTCTypeBox in = new RTCTypeBox(call.arguments);
        in.prefix = call.method;

        // The engine is fetched afresh on every call by instanceId. It is found only while the
        // constructor's registration is in place, that is, until destroyEngine.
        final RtcEngineManager self = RtcEngineManager.getManager(instanceId);

        switch (call.method) {
            case "getPeerOnlineStatus":
                self.getEngine().getPeerOnlineStatus(in.getString("peerUserId"));
                result.success(null);
                break;

            case "updateLoginToken":
                self.getEngine().updateLoginToken(in.getString("token"));
                result.success(null);
                break;

            case "updateToken":
                // Unlike updateLoginToken above, the engine's return value goes back to Dart here.
                result.success(self.getEngine().updateToken(in.getString("token")));
                break;

            case "logout":
                self.getEngine().logout();
                result.success(null);
                break;

            case "login":
                self.getEngine().login(in.getString("token"), in.getString("uid"));
                result.success(null);
                break;

            case "setUserVisibility":
                result.success(self.getEngine().setUserVisibility(in.getBoolean("enable")));
                break;

            case "setBusinessId":
                self.getEngine().setBusinessId(in.getString("businessId"));
                result.success(null);
                break;

            case "updateCloudRendering":
                self.getEngine().updateCloudRendering(in.getString("effectInfo"));
                result.success(null);
                break;

            case "setRuntimeParameters":
                self.getEngine().setRuntimeParameters(in.getJSONObject("params"));
                result.success(null);
                break;

            case "setServerParams":
                self.getEngine().setServerParams(in.getString("signature"), in.getString("url"));
                result.success(null);
                break;

            case "stopASR":
                self.getEngine().stopASR();
                result.success(null);
                break;

            case "startASR":
                // The ASR config map is converted by EventDataMapper, and ASR results go through
                // asrChannel on this instance's ASR channel.
                self.getEngine().startASR(EventDataMapper.toAsrConfig(in.getBox("asrConfig")), asrChannel);

                result.success(null);
                break;

            case "sendServerBinaryMessage":
                byte[] msg2 = in.getBytes("message");
                result.success(self.getEngine().sendServerBinaryMessage(msg2));
                break;
            case "sendServerMessage":
                String msg = in.getString("message");
                result.success(self.getEngine().sendServerMessage(msg));
                break;

            case "pauseAllSubscribedStream":
                // The Dart integer mediaType is mapped to the engine's pause/resume media type.
                // The resume case below uses the same mapping.
                self.getEngine().pauseAllSubscribedStream(EventDataMapper.toPauseResumeMediaType(in.getInt("mediaType").intValue()));
                result.success(null);
                break;

            case "resumeAllSubscribedStream":
                self.getEngine().resumeAllSubscribedStream(EventDataMapper.toPauseResumeMediaType(in.getInt("mediaType").intValue()));
                result.success(null);
                break;

            case "unpublish":
                result.success(self.getEngine().unpublish());
                break;

            case "publish":
                result.success(self.getEngine().publish());
                break;

            case "setRemoteUserPriority":
                // Priority arrives as 0, 100 or 200 and maps to LOW, MEDIUM or HIGH. Any other
                // value, such as 50, keeps the LOW default set here.
                RTCEngine.RemoteUserPriority pri = RTCEngine.RemoteUserPriority.REMOTE_USER_PRIORITY_LOW;
                switch (in.getInt("priority")) {
                    case 0:
                        pri = RTCEngine.RemoteUserPriority.REMOTE_USER_PRIORITY_LOW;
                        break;
                    case 100:
                        pri = RTCEngine.RemoteUserPriority.REMOTE_USER_PRIORITY_MEDIUM;
                        break;
                    case 200:
                        pri = RTCEngine.RemoteUserPriority.REMOTE_USER_PRIORITY_HIGH;
                        break;

                }
                result.success(self.getEngine().setRemoteUserPriority(in.getString("uid"), pri));
                break;

            case "subscribeUserStream":
                RTCTypeBox videoConfig = in.getBox("subscribeVideoConfig");
                // The nested subscribeVideoConfig box supplies videoIndex and priority. The stream
                // and media types come from the outer arguments and are mapped through
                // StreamIndex.fromId and EventDataMapper.
                SubscribeVideoConfig config = new SubscribeVideoConfig(videoConfig.getInt("videoIndex"), videoConfig.getInt("priority"));
                self.getEngine().subscribeUserStream(in.getString("uid"), StreamIndex.fromId(in.getInt("streamType")), EventDataMapper.toMediaStreamType(in.getInt("mediaType").intValue()), config);
                result.success(null);
                break;

            case "setPublishFallbackOption":
                // Option 1 selects small-video-only simulcast fallback. Option 0 and any unlisted
                // value, such as 2, leave fallback disabled.
                RTCEngine.PublishFallbackOption optionType = RTCEngine.PublishFallbackOption.kPublishFallbackDisable;
                switch (in.getInt("option")) {
                    case 0:
                        optionType = RTCEngine.PublishFallbackOption.kPublishFallbackDisable;
                        break;
                    case 1:
                        optionType = RTCEngine.PublishFallbackOption.kPublishFallbackSimulcastSmallVideoOnly;
                        break;
                }
                result.success(self.getEngine().setPublishFallbackOption(optionType));
                break;

            case "sendUserBinaryMessageOutsideRoom":
                // The four user message sends return the engine's result directly. Binary variants
                // read the message as bytes, and text variants read it as a string.
                result.success(self.getEngine().sendUserBinaryMessageOutsideRoom(in.getString("uid"), in.getBytes("message")));
                break;

            case "sendUserMessageOutsideRoom":
                result.success(self.getEngine().sendUserMessageOutsideRoom(in.getString("uid"), in.getString("message")));
                break;

            case "setEncryptInfo":
                self.getEngine().setEncryptInfo(in.getInt("aesType"), in.getString("key"));
                result.success(null);
                break;

            case "sendUserBinaryMessage":
                result.success(self.getEngine().sendUserBinaryMessage(in.getString("uid"), in.getBytes("message")));
                break;

            case "sendUserMessage":
                result.success(self.getEngine().sendUserMessage(in.getString("uid"), in.getString("message")));
                break;

            case "setSubscribeFallbackOption":
                // Option 0 disables fallback, 1 falls back to the low stream and 2 to audio only.
                // Values outside 0–2 keep the disabled default.
                RTCEngine.SubscribeFallbackOptions option = RTCEngine.SubscribeFallbackOptions.SUBSCRIBE_FALLBACK_OPTIONS_DISABLED;
                switch (in.getInt("option")) {
                    case 0:
                        option = RTCEngine.SubscribeFallbackOptions.SUBSCRIBE_FALLBACK_OPTIONS_DISABLED;
                        break;
                    case 1:
                        option = RTCEngine.SubscribeFallbackOptions.SUBSCRIBE_FALLBACK_OPTIONS_STREAM_LOW;
                        break;
                    case 2:
                        option = RTCEngine.SubscribeFallbackOptions.SUBSCRIBE_FALLBACK_OPTIONS_AUDIO_ONLY;
                        break;
                }
                result.success(self.getEngine().setRemoteSubscribeFallbackOption(option));
                break;

            case "sendRoomBinaryMessage":
                byte[] msg1 = in.getBytes("message");
                result.success(self.getEngine().sendRoomBinaryMessage(msg1));
                break;

            case "sendRoomMessage":
                String msg1b = in.getString("message");
                result.success(self.getEngine().sendRoomMessage(msg1b));
                break;

            case "setLocalVideoMirrorMode":
                // The Dart integer is turned into a MirrorMode through fromId, and the engine's
                // result is returned.
                MirrorMode mode = MirrorMode.fromId(in.getInt("mirrorMode"));
                result.success(self.getEngine().setLocalVideoMirrorMode(mode));
                break;

            case "setRemoteAudioPlaybackVolume":
                self.getEngine().setRemoteAudioPlaybackVolume(in.getString("uid"), in.getInt("volume"));
                result.success(null);
                break;

            case "setPlaybackVolume":
                int volume = in.getInt("volume");
                self.getEngine().setPlaybackVolume(volume);
                result.success(null);
                break;

            case "isSpeakerphoneEnabled":
                result.success(self.getEngine().isSpeakerphoneEnabled());
                break;

            case "setVideoEncoderConfig":
                int index = in.getInt("index");
                // Only the config list is passed on, converted by EventDataMapper. The index read
                // above does not reach the engine.
                self.getEngine().setVideoEncoderConfig(EventDataMapper.toVideoEncoderConfig(in.getList("config")));
                result.success(null);
                break;

            case "setAudioPlaybackDevice":
                int deviceId = in.getInt("device");
                // The device id is mapped to an AudioPlaybackDevice before the engine is switched
                // to it.
                final AudioPlaybackDevice audioPlaybackDevice = AudioPlaybackDevice.fromId(deviceId);
                self.getEngine().setAudioPlaybackDevice(audioPlaybackDevice);
                result.success(null);
                break;

            case "stopFileRecording":
                int si=in.getInt("streamIndex");
                self.getEngine().stopFileRecording(StreamIndex.fromId(si));
                result.success(null);
                break;

            case "startFileRecording":
                int si2=in.getInt("streamIndex");
                // The integer stream index becomes a StreamIndex, the config box is converted by
                // EventDataMapper, and the engine's start result is returned.
                result.success(self.getEngine().startFileRecording(StreamIndex.fromId(si2), EventDataMapper.toRecordingConfig(in.getBox("config"))));
                break;

            case "setAudioScenario":
                // The default is COMMUNICATION, which is also what value 2 selects. 0 selects
                // MUSIC, 1 HIGHQUALITY_COMMUNICATION and 3 MEDIA, and an unknown value such as 7
                // falls back to COMMUNICATION.
                RTCEngine.AudioScenarioType scenario = RTCEngine.AudioScenarioType.AUDIO_SCENARIO_COMMUNICATION;
                switch (in.getInt("audioScenario")) {
                    case 0:
                        scenario = RTCEngine.AudioScenarioType.AUDIO_SCENARIO_MUSIC;
                        break;
                    case 1:
                        scenario = RTCEngine.AudioScenarioType.AUDIO_SCENARIO_HIGHQUALITY_COMMUNICATION;
                        break;
                    case 2:
                        scenario = RTCEngine.AudioScenarioType.AUDIO_SCENARIO_COMMUNICATION;
                        break;
                    case 3:
                        scenario = RTCEngine.AudioScenarioType.AUDIO_SCENARIO_MEDIA;
                        break;
                }
                self.getEngine().setAudioScenario(scenario);
                result.success(null);
                break;

            case "joinRoom":
                String token = in.getString("token");
                String roomId = in.getString("roomId");
                RTCTypeBox userInfoBox = in.getBox("userInfo");
                RTCTypeBox roomConfigBox = in.getBox("roomConfig");

                // Dart sends two nested maps. userInfo gives userId and metaData, and roomConfig
                // gives profile and the auto-publish and auto-subscribe flags.
                UserInfo info = new UserInfo(userInfoBox.getString("userId"), userInfoBox.getString("metaData"));
                // Profiles 0–4 map to communication, live broadcasting, game, cloud game and low
                // latency. Anything else keeps communication.
                RTCEngine.ChannelProfile profile = RTCEngine.ChannelProfile.CHANNEL_PROFILE_COMMUNICATION;
                switch (roomConfigBox.getInt("profile")) {
                    case 0:
                        profile = RTCEngine.ChannelProfile.CHANNEL_PROFILE_COMMUNICATION;
                        break;

                    case 1:
                        profile = RTCEngine.ChannelProfile.CHANNEL_PROFILE_LIVE_BROADCASTING;
                        break;

                    case 2:
                        profile = RTCEngine.ChannelProfile.CHANNEL_PROFILE_GAME;
                        break;

                    case 3:
                        profile = RTCEngine.ChannelProfile.CHANNEL_PROFILE_CLOUD_GAME;
                        break;

                    case 4:
                        profile = RTCEngine.ChannelProfile.CHANNEL_PROFILE_LOW_LATENCY;
                        break;
                }

                RTCRoomConfig roomConfig = new RTCRoomConfig(
                        profile, roomConfigBox.getBoolean("isAutoPublish"), roomConfigBox.getBoolean("isAutoSubscribeAudio"),
                        roomConfigBox.getBoolean("isAutoSubscribeVideo")
                );

                boolean enableAudioProperties = in.getBoolean("enableAudioProperties");
                // The 200 interval is set before joinRoom, so volume indication is configured by
                // the time the room is joined. When the flag is false nothing is changed here.
                if (enableAudioProperties) {
                    self.getEngine().setAudioVolumeIndicationInterval(200);
                }

                // The engine's integer result from joinRoom is passed back to Dart as is.
                int res = self.getEngine().joinRoom(token, roomId, info, roomConfig);
                result.success(res);

                break;

            case "leaveRoom":
                result.success(self.getEngine().leaveRoom());
                break;

            case "startCloudRendering":
                self.getEngine().startCloudRendering(in.getString("effectInfo"));
                result.success(null);
                break;

            case "stopCloudRendering":
                self.getEngine().stopCloudRendering();
                result.success(null);
                break;

            case "stopVideoCapture":
                self.getEngine().stopVideoCapture();
                result.success(null);
                break;
            case "startVideoCapture":
                self.getEngine().startVideoCapture();
                result.success(null);
                break;

            case "setRecordingAudioFrameParameters":
                int sampleRate = in.getInt("sampleRate");
                int channels = in.getInt("channels");
                result.success(self.getEngine().setRecordingAudioFrameParameters(sampleRate, channels));
                break;

            case "stopAudioCapture":
                self.getEngine().stopAudioCapture();
                result.success(null);
                break;

            case "startAudioCapture":
                self.getEngine().startAudioCapture();
                result.success(null);
                break;

            case "setPlaybackAudioFrameParameters":
                int _sampleRate = in.getInt("sampleRate");
                int _channels = in.getInt("channels");
                result.success(self.getEngine().setPlaybackAudioFrameParameters(_sampleRate, _channels));
                break;

            case "setMixedAudioFrameParameters":
                int __sampleRate = in.getInt("sampleRate");
                int __channels = in.getInt("channels");
                result.success(self.getEngine().setMixedAudioFrameParameters(__sampleRate, __channels));
                break;

            case "setupRemoteVideoRender":
                // uid is read from the call as a Number (an Integer when it fits in 32 bits) and
                // passed to the engine as its decimal string. A missing uid becomes the text "null".
                final Number uidArg = call.argument("uid");
                final Long uid = uidArg == null ? null : uidArg.longValue();

                // A new SurfaceTexture is made for each call. Its id is what Dart uses to show the
                // video, and this plugin is set as the sink's frame listener so remote frames feed
                // render-cost timing.
                TextureRegistry.SurfaceTextureEntry te2 = binding.getTextureRegistry().createSurfaceTexture();
                RenderScriptVideoSink videoView2 = new RenderScriptVideoSink(te2, binding.getApplicationContext(), this);

                // The engine receives the uid text produced above, for example "42" for a uid of
                // 42.
                int res2 = self.getEngine().setupRemoteVideoRender(videoView2, String.valueOf(uid));

                // A zero engine result counts as success and returns the texture id. On any other
                // code the texture is released, so no surface is left registered, and Dart gets an
                // error whose code embeds the value, such as "result code: -1".
                if (res2 == 0) {
                    result.success(te2.id());
                } else {
                    te2.release();
                    result.error("result code: " + res2, null, null);
                }
                break;

            case "removeRemoteVideo":
                Integer stream2 = in.getInt("streamType");
                String uid2 = in.getString("uid");
                // A fresh canvas holding only the uid replaces the one set for that user's stream.
                com.ss.bytertc.engine.VideoCanvas videoCanvas2 = new com.ss.bytertc.engine.VideoCanvas();
                videoCanvas2.uid = uid2;
                result.success(self.getEngine().setRemoteVideoCanvas(uid2, StreamIndex.fromId(stream2), videoCanvas2));
                break;

            case "removeLocalVideo":
                Integer stream1 = in.getInt("streamType");
                // The local stream's canvas is replaced with a new, empty VideoCanvas.
                result.success(self.getEngine().setLocalVideoCanvas(StreamIndex.fromId(stream1), new com.ss.bytertc.engine.VideoCanvas()));
                break;

            case "startAudioMixing":
                // Every audio-mixing case goes through the engine's mixing manager and names its
                // mixing task by the Dart-supplied id. Preload, start, pause, resume, position,
                // volume and stop all act on that id.
                int id1 = in.getInt("id");
                String filePath1 = in.getString("filePath");
                self.getEngine().getAudioMixingManager()
                        .startAudioMixing(id1, filePath1, EventDataMapper.toAudioMixingConfig(in.getBox("config")));
                result.success(null);
                break;

            case "preloadAudioMixing":
                int id2 = in.getInt("id");
                String filePath2 = in.getString("filePath");
                self.getEngine().getAudioMixingManager()
                        .preloadAudioMixing(id2, filePath2);
                result.success(null);
                break;

            case "unloadAudioMixing":
                int id3 = in.getInt("id");
                self.getEngine().getAudioMixingManager()
                        .unloadAudioMixing(id3);
                result.success(null);
                break;

            case "resumeAudioMixing":
                int id4 = in.getInt("id");
                self.getEngine().getAudioMixingManager()
                        .resumeAudioMixing(id4);
                result.success(null);
                break;

            case "pauseAudioMixing":
                int id5 = in.getInt("id");
                self.getEngine().getAudioMixingManager()
                        .pauseAudioMixing(id5);
                result.success(null);
                break;

            case "setAudioMixingPosition":
                int id6 = in.getInt("id");
                int position = in.getInt("position");
                self.getEngine().getAudioMixingManager()
                        .setAudioMixingPosition(id6, position);
                result.success(null);
                break;

            case "setAudioMixingVolume":
                int id10 = in.getInt("id");
                int mixingVolume = in.getInt("volume");
                int mixingType = in.getInt("type");
                self.getEngine().getAudioMixingManager()
                        .setAudioMixingVolume(id10, mixingVolume, AudioMixingType.fromId(mixingType));
                result.success(null);
                break;

            case "getAudioMixingCurrentPosition":
                int id7 = in.getInt("id");
                // Position and duration queries return the manager's value straight to Dart.
                result.success(self.getEngine().getAudioMixingManager()
                        .getAudioMixingCurrentPosition(id7));
                break;

            case "getAudioMixingDuration":
                int id8 = in.getInt("id");
                result.success(self.getEngine().getAudioMixingManager()
                        .getAudioMixingDuration(id8));
                break;

            case "stopAudioMixing":
                int id9 = in.getInt("id");
                self.getEngine().getAudioMixingManager()
                        .stopAudioMixing(id9);
                result.success(null);
                break;

            case "setVideoSourceType":
                // Any arguments are ignored, and the source type is set to internal on every call.
                self.getEngine().setVideoSourceType(com.ss.bytertc.engine.data.VideoSourceType.VIDEO_SOURCE_TYPE_INTERNAL);
                result.success(null);
                break;

            case "muteLocalVideo":
                boolean mute = in.getBoolean("mute");
                // Dart sends a boolean, which is turned into the engine's MuteState: true becomes
                // ON and false becomes OFF. muteLocalAudio below does the same.
                self.getEngine().muteLocalVideo(mute ? MuteState.MUTE_STATE_ON : MuteState.MUTE_STATE_OFF);
                result.success(null);
                break;

            case "muteLocalAudio":
                boolean mute2 = in.getBoolean("mute");
                self.getEngine().muteLocalAudio(mute2 ? MuteState.MUTE_STATE_ON : MuteState.MUTE_STATE_OFF);
                result.success(null);
                break;

            case "switchCamera":
                self.getEngine().switchCamera(CameraId.fromId(in.getInt("cameraId")));
                result.success(null);
                break;

            case "stopLiveTranscoding":
                self.getEngine().stopLiveTranscoding();
                result.success(null);
                break;

            case "destroyEngine":
                // Teardown order: rooms of this engine go first, then the engine itself through
                // its manager, then the RtcPlugin entry. Last, the channel handler is cleared so
                // no further calls reach this object.
                RtcRoomPlugin.destroyRoomsOfEngine(instanceId);
                self.destroyEngine();
                RtcPlugin.removeEngine(instanceId);
                channel.setMethodCallHandler(null);
                result.success(null);
                break;

            case "setupLocalVideoRender":
                // userId comes in as a Number and is widened to Long. A missing userId is passed
                // on as the text "null" through String.valueOf.
                Number userIdArg = call.argument("userId");
                Long userId = userIdArg == null ? null : userIdArg.longValue();
                TextureRegistry.SurfaceTextureEntry te = binding.getTextureRegistry().createSurfaceTexture();
                // Unlike the remote case, this sink has no frame listener, so local frames never
                // reach onFrameStart or onFrameRendered.
                RenderScriptVideoSink videoView = new RenderScriptVideoSink(te, binding.getApplicationContext(), null);
                int res1 = self.getEngine().setupLocalVideoRender(videoView, String.valueOf(userId));
                // Mirroring is turned on right after setup, whatever setup returned, and its own
                // result is discarded.
                self.getEngine().setLocalVideoMirrorMode(MirrorMode.MIRROR_MODE_ON);
                // Success and failure are handled as for remote render: the texture id on 0,
                // otherwise the texture is released and an error carries the code.
                if (res1 == 0) {
                    result.success(te.id());
                } else {
                    te.release();
                    result.error("result code: " + res1, null, null);
                }
                break;

            case "createRoom":
                Integer insId = in.getInt("insId");
                String roomId1 = in.getString("roomId");

                // The room plugin gets this engine's instanceId, its own insId and roomId, and
                // this plugin. It is attached to the current binding at once, so it is ready
                // before the reply.
                RtcRoomPlugin plugin = new RtcRoomPlugin(instanceId, insId, roomId1, this);
                plugin.onAttachedToEngine(binding);

                // The room plugin is stored under this engine's instanceId, not under insId.
                registry.addPlugin(instanceId.intValue(), plugin);

                result.success(null);
                break;

            default:
                result.notImplemented();
        }
    }

    /**
     * Drops the room plugin stored under the given id from the registry. Nothing else is torn down
     * here.
     */
    public void removeInstance(int instanceId) {
        if (PatchProxy.proxy(new Object[]{new Integer(instanceId)}, this, changeQuickRedirect, false, 541).isSupported) {
            return;
        }
        registry.removePlugin(instanceId);
    }

    /**
     * Registration happens at construction. Because of that,
     * RtcEngineManager.getManager(instanceId) in onMethodCall finds the engine once the channel is
     * live, and engine events are routed to eventChannel.
     */
    public RtcEnginePlugin(Integer instanceId, String key, JSONObject config) {
        this.instanceId = instanceId;
        RtcEngineManager.registerEngine(instanceId, key, eventChannel, config);
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        if (PatchProxy.proxy(new Object[]{binding}, this, changeQuickRedirect, false, 543).isSupported) {
            return;
        }
        this.binding = binding;

        // The instance id is appended to each channel name, so instance 3 listens on the engine
        // channel name ending in "3" and two engines never share a channel.
        channel = new MethodChannel(binding.getBinaryMessenger(), "com.bytedance.flutter.ve_rtc_engine" + instanceId);
        channel.setMethodCallHandler(this);

        // The event and ASR forwarders are bound to their own per-instance channels on the same
        // messenger.
        eventChannel.sender.registerChannel(this.binding.getBinaryMessenger(), "com.bytedance.flutter.ve_rtc_event" + instanceId);
        asrChannel.bridge.registerChannel(this.binding.getBinaryMessenger(), "com.bytedance.flutter.ve_rtc_asr" + instanceId);

        // Room plugins created before this attach, if any, are attached to the new binding too.
        registry.attachAllToEngine(this.binding);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        if (PatchProxy.proxy(new Object[]{binding}, this, changeQuickRedirect, false, 537).isSupported) {
            return;
        }
        // Room plugins are detached before this instance's handler is cleared. The stored binding
        // field is left as it was.
        registry.detachAllFromEngine(binding);
        channel.setMethodCallHandler(null);
    }

    /**
     * Maps the frame's pixel format code to a label for the render event: 1 is I420, 3 NV21, 10
     * Texture and 11 Texture OES. Any other code is named as unknown, for example 7 gives
     * "Unknown[format=7]".
     */
    private String formatName(int format) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(format)}, this, changeQuickRedirect, false, 540);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        switch (format) {
            case 1:
                return "I420";
            case 3:
                return "NV21";
            case 10:
                return "Texture";
            case 11:
                return "Texture OES";
            default:
                return String.format(Locale.getDefault(), "Unknown[format=%d]", format);
        }
    }

    /**
     * Buffer type 0 is labelled PixelBuffer. Type 1 is labelled by format, Texture OES when the
     * format is 11 and Texture otherwise. Other buffer types produce unknown text holding the
     * bufferType value, for example 5 gives "Unknown[format=5]".
     */
    private String renderModeName(int bufferType, int format) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(bufferType), new Integer(format)}, this, changeQuickRedirect, false, 544);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        switch (bufferType) {
            case 0:
                return "PixelBuffer";
            case 1:
                return format == 11 ? "Texture OES" : "Texture";
            default:
                return String.format(Locale.getDefault(), "Unknown[format=%d]", bufferType);
        }
    }

    @Override
    public void onFrameStart(boolean supported) {
      if (PatchProxy.proxy(new Object[]{new Byte(supported ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 538).isSupported) {
        return;
      }
      if (supported) {
        // nanoTime is monotonic, so the later difference is a real elapsed time and is not
        // affected by wall-clock changes.
        renderStartNanos = System.nanoTime();
      }
    }

    @Override
    public void onFrameRendered(boolean supported, RTCVideoFrame frame) {
      if (PatchProxy.proxy(new Object[]{new Byte(supported ? (byte) 1 : (byte) 0), frame}, this, changeQuickRedirect, false, 542).isSupported) {
        return;
      }
      // Nothing is sent for unsupported frames or when no start has been recorded.
      if (!supported || renderStartNanos <= 0) {
        return;
      }
      long end = System.nanoTime();
      long cost = end - renderStartNanos;

      // render cost must be less than 1 second
      if (cost < 1000 * 1000 * 1000) {
        Map<String, Object> map = new HashMap<>();
        // The cost goes out in microseconds: a 16,500,000 ns render is reported as 16500.
        map.put("render_cost", cost / 1000);
        // The size is given as the frame height followed by "p", so a 720-pixel-high frame reads
        // "720p".
        map.put("render_size", String.format(Locale.getDefault(), "%dp", frame.height));
        map.put("render_mode", renderModeName(frame.buffer_type, frame.format));
        map.put("pixel_format", formatName(frame.format));
        map.put("params_for_special", "imsdk");

        eventChannel.dispatchFirstFrameRender(map);
      }
    }
}
