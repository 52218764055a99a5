/*
 * Lets Flutter embed native SurfaceView video views. create builds one platform view per view id,
 * and its SurfaceVideoView binds itself as an RTC video canvas from the creation parameters as
 * soon as it is constructed. Each platform view also opens its own MethodChannel, named with the
 * view id, on which Dart can rebind the view as a local or remote canvas and change its Z order.
 * Canvas binding looks up the engine or a room through RtcEngineManager by the instance ids in the
 * arguments, and returns -1 when that lookup yields null.
 */
package com.quatetix.rtc.view;

import android.content.Context;
import android.view.SurfaceView;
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

public class SurfaceViewFactory extends PlatformViewFactory {

    private static class SurfaceVideoView extends SurfaceView {

        /**
         * Reads insId, streamType, uid and renderMode, and marks the canvas as a screen stream
         * when streamType maps to the screen stream index. Returns -1 when the manager for insId
         * has no engine, and otherwise the engine's own result.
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
            // A non-negative roomInsId binds the canvas on that room and returns 0 whatever the
            // room call does; a negative one binds it engine-wide and returns the engine's result.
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
         * The creation parameters arrive already decoded by StandardMessageCodec, and isLocal
         * picks the binding. The binding status is discarded here, so Dart only gets a status by
         * calling setupLocalVideo or setupRemoteVideo later.
         */
        SurfaceVideoView(Context context, Object obj) {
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

    private static class SurfaceViewPlatformView implements PlatformView, MethodChannel.MethodCallHandler {
        private final SurfaceVideoView view;
        private final MethodChannel channel;

        @Override
        public View getView() {
            return view;
        }

        @Override
        public void dispose() {
            // Detaching the handler stops any further calls on this view's channel from reaching
            // it.
            channel.setMethodCallHandler(null);
        }

        @Override
        public void onMethodCall(MethodCall call, MethodChannel.Result result) {
            // Every call's arguments are wrapped in RTCTypeBox. The setup methods answer with the
            // binding status, the Z-order methods answer with null, and unknown method names get
            // notImplemented.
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
                case "setZOrderMediaOverlay": {
                    // The Z-order flags are applied straight to the SurfaceView and take no engine
                    // lookup.
                    boolean isMediaOverlay = (boolean) box.getBoolean("isMediaOverlay");
                    view.setZOrderMediaOverlay(isMediaOverlay);
                    result.success(null);
                    break;
                }
                case "setZOrderOnTop": {
                    boolean onTop = (boolean) box.getBoolean("onTop");
                    view.setZOrderOnTop(onTop);
                    result.success(null);
                    break;
                }
                default:
                    result.notImplemented();
            }
        }

        SurfaceViewPlatformView(BinaryMessenger messenger, Context context, int id, Object obj) {
            view = new SurfaceVideoView(context, obj);
            // Appending the view id gives each embedded view its own channel; for example, id 3
            // makes the name end in surfaceView3, so calls reach only that view.
            channel = new MethodChannel(messenger, "com.bytedance.flutter.ve_rtc_surfaceView" + id);
            channel.setMethodCallHandler(this);
        }
    }

    private final BinaryMessenger messenger;

    public SurfaceViewFactory(BinaryMessenger messenger) {
        // StandardMessageCodec decodes the creation parameters that create receives as obj.
        super(StandardMessageCodec.INSTANCE);
        this.messenger = messenger;
    }

    @Override
    public PlatformView create(Context context, int id, Object obj) {
        return new SurfaceViewPlatformView(messenger, context, id, obj);
    }

}
