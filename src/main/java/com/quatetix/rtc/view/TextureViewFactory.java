/*
 * Lets Flutter embed native TextureView video views. create builds one platform view per view id,
 * and its TextureVideoView binds itself as an RTC video canvas from the creation parameters as
 * soon as it is constructed. Each platform view opens its own MethodChannel, named with the view
 * id, on which Dart can only rebind the view as a local or remote canvas. Engines and rooms are
 * found through RtcEngineManager by the instance ids in the arguments, and a null lookup yields
 * -1.
 */
package com.quatetix.rtc.view;

import android.content.Context;
import android.view.TextureView;
import android.view.View;

import com.quatetix.rtc.engine.RTCTypeBox;
import com.quatetix.rtc.engine.RtcEngineManager;
import com.ss.bytertc.engine.IRTCRoom;
import com.ss.bytertc.engine.RTCEngine;
import com.ss.bytertc.engine.VideoCanvas;
import com.ss.bytertc.engine.data.StreamIndex;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

public class TextureViewFactory extends PlatformViewFactory {

    private static class TextureVideoView extends TextureView {

        /**
         * The canvas is marked as a screen stream when streamType maps to the screen stream index.
         * Returns -1 when the manager for insId has no engine, and otherwise the engine's own
         * result.
         */
        int setLocalCanvas(RTCTypeBox box) {
            int insId = box.getInt("insId");
            StreamIndex streamIndex = StreamIndex.fromId(box.getInt("streamType"));
            String uid = box.getString("uid");
            int renderMode = box.getInt("renderMode");
            VideoCanvas videoCanvas = new VideoCanvas(this, renderMode, uid,
                    streamIndex == StreamIndex.STREAM_INDEX_SCREEN ? true : false);
            RTCEngine engine = RtcEngineManager.getManager(insId).getEngine();
            if (engine == null) {
                return -1;
            }
            return engine.setLocalVideoCanvas(streamIndex, videoCanvas);
        }

        int setRemoteCanvas(RTCTypeBox box) {
            int insId = box.getInt("insId");
            int roomInsId = box.getInt("roomInsId");
            StreamIndex streamIndex = StreamIndex.fromId(box.getInt("streamType"));
            String uid = box.getString("uid");
            int renderMode = box.getInt("renderMode");
            VideoCanvas videoCanvas = new VideoCanvas(this, renderMode, uid,
                    streamIndex == StreamIndex.STREAM_INDEX_SCREEN ? true : false);
            // A non-negative roomInsId binds the canvas on that room and returns 0 regardless of
            // the room call's outcome; a negative one binds it engine-wide and returns the
            // engine's result.
            if (roomInsId >= 0){
                IRTCRoom room = RtcEngineManager.getManager(insId).getRoom(roomInsId);
                if (room == null) {
                    return -1;
                }
                room.setRemoteVideoCanvas(uid, streamIndex, videoCanvas);
                return 0;
            }else {
                RTCEngine engine = RtcEngineManager.getManager(insId).getEngine();
                if (engine == null) {
                    return -1;
                }
                return engine.setRemoteVideoCanvas(uid, streamIndex, videoCanvas);
            }
        }

        /**
         * isLocal in the decoded creation parameters chooses the binding, and its status is
         * discarded here; Dart sees a status only through the setup methods on the channel.
         */
        TextureVideoView(Context context, Object obj) {
            super(context);
            RTCTypeBox box = new RTCTypeBox(obj);
            boolean isLocal = box.getBoolean("isLocal");
            if (isLocal) {
                setLocalCanvas(box);
            } else {
                setRemoteCanvas(box);
            }
        }
    }

    private static class TextureViewPlatformView implements PlatformView, MethodChannel.MethodCallHandler {
        private final TextureVideoView view;
        private final MethodChannel channel;

        @Override
        public View getView() {
            return view;
        }

        @Override
        public void dispose() {
            // Detaching the handler stops further calls on this view's channel from reaching it.
            channel.setMethodCallHandler(null);
        }

        @Override
        public void onMethodCall(MethodCall call, MethodChannel.Result result) {
            // Arguments are wrapped in RTCTypeBox, the two setup methods reply with the binding
            // status, and every other method name gets notImplemented.
            RTCTypeBox box = new RTCTypeBox(call.arguments);
            switch (call.method) {
                case "setupLocalVideo": {
                    int status = view.setLocalCanvas(box);
                    result.success(status);
                    break;
                }
                case "setupRemoteVideo": {
                    int status = view.setRemoteCanvas(box);
                    result.success(status);
                    break;
                }
                default:
                    result.notImplemented();
            }
        }

        TextureViewPlatformView(BinaryMessenger messenger, Context context, int id, Object obj) {
            view = new TextureVideoView(context, obj);
            // The view id suffix gives each embedded view its own channel; for example, id 3 makes
            // the name end in textureView3.
            channel = new MethodChannel(messenger, "com.bytedance.flutter.ve_rtc_textureView" + id);
            channel.setMethodCallHandler(this);
        }
    }

    private final BinaryMessenger messenger;

    public TextureViewFactory(BinaryMessenger messenger) {
        // StandardMessageCodec decodes the creation parameters that create receives as obj.
        super(StandardMessageCodec.INSTANCE);
        this.messenger = messenger;
    }

    @Override
    public PlatformView create(Context context, int id, Object obj) {
        return new TextureViewPlatformView(messenger, context, id, obj);
    }

}
