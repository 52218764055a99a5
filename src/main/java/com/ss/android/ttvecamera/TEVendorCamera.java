/*
 * Adapts a vendor camera manager to the CameraBase contract. The manager is held in a static field
 * and is created at most once, by create. Each constructor then registers this instance's event,
 * frame and callback objects on that manager. Vendor events are forwarded to the CameraListener
 * with this camera's type. On preview success the exposure range is taken from the vendor EV list,
 * and on camera open the sensor orientation is cached. Frames are forwarded to an optional frame
 * listener. create returns null when the manager cannot be built.
 */
package com.ss.android.ttvecamera;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.os.Handler;

import com.ss.android.ttvecamera.vendor.VendorCallbacks;
import com.ss.android.ttvecamera.vendor.VendorCameraEvents;
import com.ss.android.ttvecamera.vendor.VendorCameraManager;
import com.ss.android.ttvecamera.vendor.VendorFrameCallback;

import java.util.List;

@TargetApi(26)
public class TEVendorCamera extends CameraBase {
    /**
     * Static, so every instance shares one manager, and each new instance replaces the callbacks
     * registered by the one before it.
     */
    private static VendorCameraManager vendorCamera;
    private int sensorOrientation;
    private VendorCameraImpl.FrameListener frameListener;

    private final int cameraType;

    /**
     * Null frames are dropped, and frames arriving while no frame listener is set are ignored.
     */
    private final VendorFrameCallback frameCallback = new VendorFrameCallback() {
        @Override
        public void onFrame(int cameraId, CameraFrameData frameData) {
            if (frameData == null) {
                return;
            }

            if (frameListener != null) {
                frameListener.onFrame(frameData, TEVendorCamera.this);
            }
        }

        @Override
        public void onMessage(String message) { }
    };

    private final VendorCallbacks cameraCallbacks = new VendorCallbacks() {
    };

    private final VendorCameraEvents cameraEvents = new VendorCameraEvents() {
        @Override
        public void onPreviewSuccess() {
            Logger2.debug("TEVendorCamera", "VendorCameraEvents onPreviewSuccess");

            List<Float> evInfo = vendorCamera.getEvInfo();

            // The EV list is treated as sorted and inclusive at both ends. For example, [-4, -2,
            // 0, 2, 4] gives max 4, min -4 and step (4 - (-4)) / 4 = 2.
            if (evInfo != null && !evInfo.isEmpty()) {
                //左闭右闭
                cameraSettings.cameraECInfo.max = evInfo.get(evInfo.size() - 1).intValue();
                cameraSettings.cameraECInfo.min = evInfo.get(0).intValue();
                cameraSettings.cameraECInfo.step = (evInfo.get(evInfo.size() - 1) - evInfo.get(0)) / (evInfo.size() - 1);
            } else {
                Logger2.debug("TEVendorCamera", "onPreviewSuccess, evInfo = " + evInfo);
            }

            Logger2.debug("TEVendorCamera", "onPreviewSuccess, mCameraECInfo = " + cameraSettings.cameraECInfo);
            if (cameraListener != null) {
                cameraListener.onPreviewSuccess(cameraType, 0, 0, "TEVendorCamera onPreviewSuccess", vendorCamera);
            }
        }

        @Override
        public void onPreviewError(int error, String reason) {
            Logger2.info("TEVendorCamera", "VendorCameraEvents onPreviewError");
            if (cameraListener != null) {
                cameraListener.onPreviewError(cameraType, error, reason, vendorCamera);
            }
        }

        @Override
        public void onCameraError(int error, String reason) {
            Logger2.debug("TEVendorCamera", "VendorCameraEvents onCameraError");
            if (cameraListener != null) {
                cameraListener.onCameraError(cameraType, error, reason, vendorCamera);
            }
        }

        @Override
        public void onCameraOpened(int isOpenSuccess, String reason) {
            Logger2.debug("TEVendorCamera", "VendorCameraEvents onCameraOpened");
            if (cameraListener != null) {
                cameraListener.onCameraOpened(cameraType, isOpenSuccess, TEVendorCamera.this, vendorCamera);
            }

            // The orientation is read only after the listener has been notified, and a null
            // characteristic leaves the previous value in place.
            Integer cameraSensor = vendorCamera.getCharacteristic(CameraCharacteristics.SENSOR_ORIENTATION);
            if (cameraSensor != null) {
                sensorOrientation = cameraSensor;
            }
        }
    };

    public TEVendorCamera(Context context, CameraBase.CameraListener listener, Handler handler, int cType, CameraBase.CameraObserver observer) {
        super(context, listener, handler, observer);

        cameraType = cType;

        //初始化
        vendorCamera.setCallbacks(cameraEvents, frameCallback, cameraCallbacks);
        cameraSettings = new VendorCameraImpl(context, cType);
    }

    /**
     * 创建厂商相机实例，厂商相机创建失败时返回空
     */
    public static TEVendorCamera create(int cType, Context context, CameraBase.CameraListener cameraListener, Handler handler, CameraBase.CameraObserver observer) {
        Logger2.info("TEVendorCamera", "create... cameraType = " + cType);

        // The do-while(false) block lets each failure break out to the single null return.
        do {
            // An existing manager is reused whatever cType is passed, so only the first type
            // requested builds it.
            if (vendorCamera == null) {
                try {
                    vendorCamera = VendorCameraManager.create(context, cType);
                    Logger2.info("TEVendorCamera", "create, sVendorCamera = " + vendorCamera);
                } catch (Exception e) {
                    Logger2.error("TEVendorCamera", "Create TEVendorCamera Failed.", e);
                    vendorCamera = null;
                    break;
                }

                if (vendorCamera == null) {
                    break;
                }
            }

            return new TEVendorCamera(context, cameraListener, handler, cType, observer);
        } while(false);

        return null;
    }
}
