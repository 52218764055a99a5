/*
 * Exposes one native RTC room to Dart through a method channel and an event channel, both named
 * with the room id as a suffix. The constructor creates the native room through
 * RtcEngineManager.createRoom2, passing this object's event forwarder as the handler, and appends
 * the object to a static list of all rooms. Attaching to a Flutter engine then opens the channels.
 * Each Dart call looks up the manager and room again by engine id and room id, converts RTCTypeBox
 * arguments into SDK types and calls the room. destroyRoomsOfEngine tears down every listed room
 * that belongs to one engine.
 */
package com.quatetix.rtc.engine;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.quatetix.rtc.event.RtcRoomEventForwarder;
import com.ss.bytertc.engine.IRTCRoom;
import com.ss.bytertc.engine.MultiRoomConfig;
import com.ss.bytertc.engine.RTCEngine;
import com.ss.bytertc.engine.SubscribeVideoConfig;
import com.ss.bytertc.engine.UserInfo;
import com.ss.bytertc.engine.VideoCanvas;
import com.ss.bytertc.engine.data.StreamIndex;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;

public class RtcRoomPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    /// The MethodChannel that will the communication between Flutter and native Android
    ///
    /// This local reference serves to register the plugin with the Flutter Engine and unregister it
    /// when the Flutter Engine is detached from the Activity
    private MethodChannel channel;
    /**
     * Field initializers run before the constructor body, so the forwarder already exists when
     * createRoom2 installs it as the room handler. Its bridge is bound to an event channel only on
     * attach.
     */
    private final RtcRoomEventForwarder roomEventChannel = new RtcRoomEventForwarder();
    private final Integer roomId;
    private final Integer engineId;
    private final RtcEnginePlugin engine;
    /**
     * Static and shared by rooms of every engine. destroyRoomsOfEngine replaces the whole list.
     */
    private static ArrayList<RtcRoomPlugin> rooms = new ArrayList<>();

    public static ChangeQuickRedirect changeQuickRedirect;

    public void dispose() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 548).isSupported) {
            return;
        }
        // In the shown callers the native room is destroyed before dispose runs.
        engine.removeInstance(roomId);
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        if (PatchProxy.proxy(new Object[]{binding}, this, changeQuickRedirect, false, 545).isSupported) {
            return;
        }
        channel.setMethodCallHandler(null);
    }

    public static void destroyRoomsOfEngine(Integer engineId) {
        if (PatchProxy.proxy(new Object[]{engineId}, null, changeQuickRedirect, true, 549).isSupported) {
            return;
        }
        // The loop walks the original list and removes entries from this copy, because removing
        // from a list while a for-each iterates it throws ConcurrentModificationException.
        ArrayList<RtcRoomPlugin> plugins = new ArrayList<>(rooms);
        for (RtcRoomPlugin plugin: rooms) {
            // equals compares values. Using == on boxed Integers compares identity, which fails
            // outside the small cached range.
            if (engineId.equals(plugin.engineId)) {
                RtcEngineManager manager = RtcEngineManager.getManager(plugin.engineId);
                IRTCRoom room = manager.getRoom(plugin.roomId);
                room.destroy();
                // For example, with rooms [A of engine 1, B of engine 2, C of engine 1] and
                // engineId 1, A and C are destroyed and disposed, and the list becomes [B].
                plugin.dispose();
                plugins.remove(plugin);
            }
        }
        rooms = plugins;
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        if (PatchProxy.proxy(new Object[]{binding}, this, changeQuickRedirect, false, 547).isSupported) {
            return;
        }
        // For roomId 7 the channels are "com.bytedance.flutter.ve_rtc_room7" and
        // "com.bytedance.flutter.ve_rtc_room_event7".
        channel = new MethodChannel(binding.getBinaryMessenger(), "com.bytedance.flutter.ve_rtc_room" + roomId);
        channel.setMethodCallHandler(this);
        roomEventChannel.bridge.registerChannel(binding.getBinaryMessenger(), "com.bytedance.flutter.ve_rtc_room_event" + roomId);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (PatchProxy.proxy(new Object[]{call, result}, this, changeQuickRedirect, false, 546).isSupported) {
            return;
        }

        // An unknown engineId gives a null manager, which throws here before any method is
        // matched. An unknown roomId gives a null room, which throws in the cases that use it.
        RtcEngineManager manager = RtcEngineManager.getManager(engineId);
        IRTCRoom room = manager.getRoom(roomId);
        RTCTypeBox args = new RTCTypeBox(call.arguments);
        args.prefix = call.method;

        switch (call.method) {
            case "joinRoom":
                String token = args.getString("token");
                RTCTypeBox userInfoParams = args.getBox("userInfo");
                RTCTypeBox roomConfigParams = args.getBox("roomConfig");
                UserInfo userInfo = new UserInfo(userInfoParams.getString("userId"), userInfoParams.getString("metaData"));
                RTCEngine.ChannelProfile profile = RTCEngine.ChannelProfile.CHANNEL_PROFILE_COMMUNICATION;
                // The Integer is unboxed for the switch. 0 to 4 select the five profiles, for
                // example 2 gives GAME, and any other value keeps COMMUNICATION.
                switch (roomConfigParams.getInt("profile")) {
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
                    default:
                        break;
                }
                // The profile and the two auto-subscribe flags from roomConfig are combined into
                // one config.
                MultiRoomConfig config = new MultiRoomConfig(
                        profile,
                        roomConfigParams.getBoolean("isAutoSubscribeAudio"),
                        roomConfigParams.getBoolean("isAutoSubscribeVideo")
                );
                room.joinRoom(token, userInfo, config);
                // Dart receives 0 from joinRoom and null from the other handled methods.
                result.success(0);
                break;
            case "leaveRoom":
                room.leaveRoom();
                result.success(null);
                break;
            case "publish":
                room.publish();
                result.success(null);
                break;
            case "unpublish":
                room.unpublish();
                result.success(null);
                break;
            case "updateToken":
                room.updateToken(args.getString("token"));
                result.success(null);
                break;
            case "destroy":
                // The native room is destroyed first, and dispose then detaches this object from
                // its engine plugin and channel.
                room.destroy();
                dispose();
                result.success(null);
                break;
            case "setUserVisibility":
                room.setUserVisibility(args.getBoolean("enable"));
                result.success(null);
                break;
            case "subscribeUserStream":
                RTCTypeBox subscribeVideoConfig = args.getBox("subscribeVideoConfig");
                // Built from videoIndex and priority, in that constructor order.
                SubscribeVideoConfig videoConfig = new SubscribeVideoConfig(
                        subscribeVideoConfig.getInt("videoIndex"),
                        subscribeVideoConfig.getInt("priority")
                );
                // The integer ids are converted by StreamIndex.fromId and EventDataMapper before
                // the room is called.
                room.subscribeUserStream(args.getString("uid"), StreamIndex.fromId(args.getInt("streamType")),
                        EventDataMapper.toMediaStreamType(args.getInt("mediaType")), videoConfig);
                result.success(null);
                break;
            case "removeRemoteVideo":
                Integer streamTypeId = args.getInt("streamType");
                // Replaces the canvas for that user and stream index with a default-constructed
                // VideoCanvas.
                room.setRemoteVideoCanvas(args.getString("uid"), StreamIndex.fromId(streamTypeId), new VideoCanvas());
                result.success(null);
                break;
            case "pauseAllSubscribedStream":
                // mediaType goes through the same pause/resume mapping as
                // resumeAllSubscribedStream.
                room.pauseAllSubscribedStream(EventDataMapper.toPauseResumeMediaType(args.getInt("mediaType")));
                result.success(null);
                break;
            case "resumeAllSubscribedStream":
                room.resumeAllSubscribedStream(EventDataMapper.toPauseResumeMediaType(args.getInt("mediaType")));
                result.success(null);
                break;
            case "sendUserBinaryMessage":
                // The binary variants read the message with getBytes and the text variants read it
                // with getString.
                room.sendUserBinaryMessage(args.getString("uid"), args.getBytes("message"));
                result.success(null);
                break;
            case "sendUserMessage":
                room.sendUserMessage(args.getString("uid"), args.getString("message"));
                result.success(null);
                break;
            case "sendRoomBinaryMessage":
                room.sendRoomBinaryMessage(args.getBytes("message"));
                result.success(null);
                break;
            case "sendRoomMessage":
                room.sendRoomMessage(args.getString("message"));
                result.success(null);
                break;
            case "startLiveTranscoding":
                result.success(null);
                break;
            case "stopLiveTranscoding":
                room.stopLiveTranscoding();
                result.success(null);
                break;
            case "updateLiveTranscoding":
                result.success(null);
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    /**
     * The native room is created immediately, so the engine id must already be registered. The
     * room is listed before any channel exists, and its channels open only on attach.
     */
    public RtcRoomPlugin(Integer engineId, Integer roomId, String roomName, RtcEnginePlugin engine) {
        this.engine = engine;
        this.roomId = roomId;
        this.engineId = engineId;
        // If createRoom2 throws, the next line is not reached and the object is never added to the
        // list.
        RtcEngineManager.createRoom2(engineId, roomId, roomName, roomEventChannel);
        rooms.add(this);
    }
}
