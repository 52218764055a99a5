/*
 * Turns a bridge event name into a newly built handler object for the native feature behind it:
 * map context operations, region picker, camera, canvas, input, text area, error posting and
 * snapshot readiness. The single static method is a chain of exact string comparisons in which the
 * first equal name decides the handler class, and the caller receives its own new instance. No
 * state is kept between calls, so the method can be called repeatedly and from anywhere without
 * setup.
 */
package com.tt.miniapp.webbridge;

import android.text.TextUtils;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.api.handler.ApiHandler;
import com.tt.miniapp.webbridge.sync.InsertTextAreaHandler;
import com.tt.miniapp.webbridge.sync.PostErrorsHandler;
import com.tt.miniapp.webbridge.sync.RemoveTextAreaHandler;
import com.tt.miniapp.webbridge.sync.ShowRegionPickerViewHandler;
import com.tt.miniapp.webbridge.sync.ShowTextAreaKeyboardHandler;
import com.tt.miniapp.webbridge.sync.SnapShotRenderReadyHandler;
import com.tt.miniapp.webbridge.sync.UpdateTextAreaHandler;
import com.tt.miniapp.webbridge.sync.camera.InsertCameraHandler;
import com.tt.miniapp.webbridge.sync.camera.RemoveCameraHandler;
import com.tt.miniapp.webbridge.sync.camera.SetCameraZoomHandler;
import com.tt.miniapp.webbridge.sync.camera.StartCameraFrameHandler;
import com.tt.miniapp.webbridge.sync.camera.StopCameraFrameHandler;
import com.tt.miniapp.webbridge.sync.camera.TakePhotoHandler;
import com.tt.miniapp.webbridge.sync.camera.UpdateCameraHandler;
import com.tt.miniapp.webbridge.sync.canvas.InsertCanvasHandler;
import com.tt.miniapp.webbridge.sync.canvas.RemoveCanvasHandler;
import com.tt.miniapp.webbridge.sync.canvas.UpdateCanvasHandler;
import com.tt.miniapp.webbridge.sync.input.InsertInputHandler;
import com.tt.miniapp.webbridge.sync.input.RemoveInputHandler;
import com.tt.miniapp.webbridge.sync.map.GetCenterLocationHandler;
import com.tt.miniapp.webbridge.sync.map.GetRegionHandler;
import com.tt.miniapp.webbridge.sync.map.GetRotateHandler;
import com.tt.miniapp.webbridge.sync.map.GetScaleHandler;
import com.tt.miniapp.webbridge.sync.map.GetSkewHandler;
import com.tt.miniapp.webbridge.sync.map.IncludePointsHandler;
import com.tt.miniapp.webbridge.sync.map.InsertMapContextHandler;
import com.tt.miniapp.webbridge.sync.map.MoveToLocationHandler;
import com.tt.miniapp.webbridge.sync.map.RemoveMapContextHandler;
import com.tt.miniapp.webbridge.sync.map.UpdateMapContextHandler;

/**
 * Maps the map, region-picker, camera, canvas, input, text-area, page-error and snapshot-ready event names to their handlers. Names are case-sensitive
 * and must match exactly.
 */
public class WebBridgeFlavor {
    /**
     * Hotfix hook: when the proxy reports a supported replacement, invoke returns that
     * replacement's result instead of running the comparison chain.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    // 按事件名返回对应的处理器，未知事件返回 null
    public static ApiHandler invoke(String event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{event}, null, changeQuickRedirect, true, 78689);
        if (result.isSupported) {
            return (ApiHandler) result.result;
        }
        // Starts as null so that an event matching none of the names below, including a null
        // event, reaches the return unchanged.
        ApiHandler apiHandler = null;
        // TextUtils.equals tolerates a null event and otherwise compares with String.equals, so
        // "InsertMapContext" or a name with a trailing space matches nothing.
        if (TextUtils.equals(event, "insertMapContext")) {
            apiHandler = new InsertMapContextHandler();
        } else if (TextUtils.equals(event, "updateMapContext")) {
            apiHandler = new UpdateMapContextHandler();
        } else if (TextUtils.equals(event, "removeMapContext")) {
            apiHandler = new RemoveMapContextHandler();
        } else if (TextUtils.equals(event, "getCenterLocation")) {
            // The map queries (center location, region, rotate, scale, skew) each get their own
            // handler class rather than one shared getter, so adding a new query means adding both
            // a class and a branch here.
            apiHandler = new GetCenterLocationHandler();
        } else if (TextUtils.equals(event, "moveToLocation")) {
            apiHandler = new MoveToLocationHandler();
        } else if (TextUtils.equals(event, "getRegion")) {
            apiHandler = new GetRegionHandler();
        } else if (TextUtils.equals(event, "getRotate")) {
            apiHandler = new GetRotateHandler();
        } else if (TextUtils.equals(event, "getScale")) {
            apiHandler = new GetScaleHandler();
        } else if (TextUtils.equals(event, "getSkew")) {
            apiHandler = new GetSkewHandler();
        } else if (TextUtils.equals(event, "includePoints")) {
            apiHandler = new IncludePointsHandler();
        } else if (TextUtils.equals(event, "showRegionPickerView")) {
            apiHandler = new ShowRegionPickerViewHandler();
        } else if (TextUtils.equals(event, "insertCamera")) {
            apiHandler = new InsertCameraHandler();
        } else if (TextUtils.equals(event, "updateCamera")) {
            apiHandler = new UpdateCameraHandler();
        } else if (TextUtils.equals(event, "removeCamera")) {
            apiHandler = new RemoveCameraHandler();
        } else if (TextUtils.equals(event, "setCameraZoom")) {
            apiHandler = new SetCameraZoomHandler();
        } else if (TextUtils.equals(event, "startCameraFrame")) {
            apiHandler = new StartCameraFrameHandler();
        } else if (TextUtils.equals(event, "stopCameraFrame")) {
            apiHandler = new StopCameraFrameHandler();
        } else if (TextUtils.equals(event, "takePhoto")) {
            apiHandler = new TakePhotoHandler();
        } else if (TextUtils.equals(event, "insertCanvas")) {
            apiHandler = new InsertCanvasHandler();
        } else if (TextUtils.equals(event, "updateCanvas")) {
            apiHandler = new UpdateCanvasHandler();
        } else if (TextUtils.equals(event, "removeCanvas")) {
            apiHandler = new RemoveCanvasHandler();
        } else if (TextUtils.equals(event, "insertInput")) {
            apiHandler = new InsertInputHandler();
        } else if (TextUtils.equals(event, "removeInput")) {
            apiHandler = new RemoveInputHandler();
        } else if (TextUtils.equals(event, "insertTextArea")) {
            apiHandler = new InsertTextAreaHandler();
        } else if (TextUtils.equals(event, "updateTextArea")) {
            apiHandler = new UpdateTextAreaHandler();
        } else if (TextUtils.equals(event, "removeTextArea")) {
            apiHandler = new RemoveTextAreaHandler();
        } else if (TextUtils.equals(event, "showTextAreaKeyboard")) {
            apiHandler = new ShowTextAreaKeyboardHandler();
        } else if (TextUtils.equals(event, "postErrors")) {
            // Error posting is handled by a single event with no matching insert, update or remove
            // counterpart.
            apiHandler = new PostErrorsHandler();
        } else if (TextUtils.equals(event, "snapshotReady")) {
            // The event string "snapshotReady" and the class name SnapShotRenderReadyHandler
            // differ, so search by the string when tracing this event.
            apiHandler = new SnapShotRenderReadyHandler();
        }
        // Example: invoke("getScale") returns a new GetScaleHandler, while invoke("getZoom")
        // returns null.
        return apiHandler;
    }
}
