/*
 * Adapts a vendor camera-unit SDK to the BaseCameraUnit interface. create authenticates a
 * process-wide CameraUnitClient, held in static fields so later instances reuse it. The state
 * callback receives the opened CameraDevice and picks a ModeController by the mode string.
 * startCapture then builds a device config from the StreamConfig given to init, configures the
 * device and starts preview. One ConditionVariable is shared between the authentication wait and
 * the device state callbacks, and SDK callbacks run on a private HandlerThread.
 */
package com.ss.android.ttvecamera.cameraunit;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.os.Build;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Range;
import android.view.Surface;

import com.oplus.ocs.base.common.ConnectionResult;
import com.oplus.ocs.base.common.api.OnConnectionFailedListener;
import com.oplus.ocs.base.common.api.OnConnectionSucceedListener;
import com.oplus.ocs.camera.CameraDevice;
import com.oplus.ocs.camera.CameraDeviceConfig;
import com.oplus.ocs.camera.CameraDeviceInfo;
import com.oplus.ocs.camera.CameraParameter;
import com.oplus.ocs.camera.CameraPictureCallback;
import com.oplus.ocs.camera.CameraPreviewCallback;
import com.oplus.ocs.camera.CameraRecordingCallback;
import com.oplus.ocs.camera.CameraStateCallback;
import com.oplus.ocs.camera.CameraUnit;
import com.oplus.ocs.camera.CameraUnitClient;
import com.ss.android.ttvecamera.CameraFrameData;
import com.ss.android.ttvecamera.Logger2;
import com.ss.android.ttvecamera.gyro.GyroManager;
import com.ss.android.ttvecamera.vendor.BaseCameraUnit;
import com.ss.android.ttvecamera.vendor.StreamConfig;
import com.ss.android.ttvecamera.vendor.StreamSpec;
import com.ss.android.ttvecamera.vendor.VendorCallbacks;
import com.ss.android.ttvecamera.vendor.VendorCameraEvents;
import com.ss.android.ttvecamera.vendor.VendorFrameCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TEOpCameraUnit extends BaseCameraUnit {
    /**
     * Shared by all instances; create skips authentication when this is non-null and authenticated
     * is true.
     */
    private static CameraUnitClient cameraClient;
    /**
     * Set by the connection listeners on the handler thread; read by create and by the synchronous
     * path of authenticateCameraClient after its wait.
     */
    private static boolean authenticated;
    /**
     * Closed before a synchronous authentication wait and opened by the connection listeners and
     * by the device state callbacks, so a thread blocked on it is released by whichever event
     * comes first.
     */
    private final ConditionVariable authLock;
    /**
     * Stream specs passed to init; startCapture and startPreview read preview, picture and video
     * specs from it, so init must run before capture starts.
     */
    private StreamConfig captureConfig;
    /**
     * Selects the ModeController and which stream kinds startCapture configures; the constructor
     * sets video_mode and nothing shown here changes it.
     */
    private String modeType;
    private HandlerThread handlerThread;
    private Handler handler;
    private CameraDevice cameraDevice;
    private CameraDeviceInfo cameraDeviceInfo;
    private ModeController modeController;
    private GyroManager gyroManager;
    /**
     * When true, startCapture applies the stored flash_mode setting after configuring and then
     * clears the flag.
     */
    private boolean flashPending;
    private VendorCameraEvents cameraCallback;
    private VendorFrameCallback captureCallback;
    /**
     * While true, onCameraOpened starts capture itself instead of reporting a state change, and
     * onCameraClosed leaves the shared lock closed.
     */
    private boolean switchingCamera;

    /**
     * One-shot listener: on a gyro change it resets exposure compensation to 0, sets focus mode 2
     * and restarts preview with the current specs, then unregisters itself.
     */
    private final GyroManager.GyroListener gyroListener = new GyroManager.GyroListener() {
        @Override
        public void onChange() {
            if (isCameraReady()) {
                cameraDevice.setParameter(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, 0);
                cameraDevice.setParameter(CameraParameter.FOCUS_MODE, 2);
                try {
                    // Restarting preview makes the new parameters take effect; an
                    // IllegalArgumentException from the SDK is logged instead of reaching the gyro
                    // caller.
                    startPreview(captureConfig);
                } catch (IllegalArgumentException e) {
                    Logger2.error("TEOpCameraUnit", "setFocus exception occurred: ", e);
                }
            }

            Logger2.debug("TEOpCameraUnit",
                    "gyro onChange set focus mode to continuous focus.");
            // Removal runs even when the camera was not ready, so the listener does not fire again
            // after this change.
            if (gyroManager != null) {
                gyroManager.removeListener(this);
            }
        }
    };

    /**
     * Private; instances come from create. The handler thread starts at once because the
     * authentication listeners and preview callbacks are posted to its handler.
     */
    private TEOpCameraUnit() {
        authLock = new ConditionVariable();
        modeType = "video_mode";
        flashPending = false;
        switchingCamera = false;
        handlerThread = new HandlerThread("authentication-thread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Two paths. Where asynchronous authentication is supported, listeners are attached and the
     * client is returned at once with the outcome still pending. Otherwise the caller blocks up to
     * 2500 ms on authLock until a listener reports, and null is returned unless authentication
     * succeeded. A failure on either path reports state -428 to cameraCallback.
     */
    private CameraUnitClient authenticateCameraClient(Context appContext) {
        if (CameraUnitClient.isSupportAsyncAuthenticate(appContext)) {
            CameraUnitClient cameraUnitClient =
                    CameraUnit.getCameraClient(appContext);
            if (cameraUnitClient == null) {
                // Without a client no device can be opened; create then tears down this instance.
                return null;
            }
            cameraUnitClient.addOnConnectionSucceedListener(new OnConnectionSucceedListener() {
                @Override
                public void onConnectionSucceed() {
                    authenticated = true;
                    Logger2.debug("TEOpCameraUnit",
                            "getCameraClient, AsyncAuthentication success!");
                }
            }, handler).addOnConnectionFailedListener(new OnConnectionFailedListener() {
                @Override
                public void onConnectionFailed(ConnectionResult connectionResult) {
                    authenticated = false;
                    Logger2.error("TEOpCameraUnit",
                            "getCameraClient, AsyncAuthentication Failed!!!");
                    if (cameraCallback != null) {
                        // The failure arrives later on the handler thread, so it is reported
                        // through the event callback instead of the return value.
                        cameraCallback.onStateChanged(-428, String.valueOf(11));
                    }
                }
            }, handler);
            return cameraUnitClient;
        } else {
            CameraUnitClient cameraUnitClient = null;
            // Closed before the listeners are attached so an early success on the handler thread
            // opens it rather than being missed.
            authLock.close();
            // The client is requested only on API 23 and up; on older releases this path returns
            // null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                cameraUnitClient =
                        CameraUnit.getCameraClient(appContext);
            }
            if (cameraUnitClient == null) {
                return null;
            }
            cameraUnitClient.addOnConnectionSucceedListener(
                    new OnConnectionSucceedListener() {
                        @Override
                        public void onConnectionSucceed() {
                            Logger2.debug("TEOpCameraUnit",
                                    "getCameraClient, Authentication success.");
                            authenticated = true;
                            authLock.open();
                        }
                    }, handler).addOnConnectionFailedListener(
                    new OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult) {
                            Logger2.error("TEOpCameraUnit",
                                    "getCameraClient, Authentication Failed!!!");
                            authenticated = false;
                            authLock.open();
                            if (cameraCallback != null) {
                                cameraCallback.onStateChanged(-428, String.valueOf(11));
                            }
                        }
                    }, handler);

            // wait for the synchronous authentication result
            if (!authLock.block(2500L)) {
                // A timeout leaves authenticated at its previous value, so the check below still
                // decides the result; the error is reported either way.
                Logger2.error("TEOpCameraUnit",
                        "getCameraClient, time out waiting to lock camera authentication.");
                if (cameraCallback != null) {
                    cameraCallback.onStateChanged(-428, String.valueOf(11));
                }
            }

            if (!authenticated) {
                return null;
            }
            return cameraUnitClient;
        }
    }

    /**
     * Returns null when there is no client. In multi_camera_mode, a result backed by more than one
     * physical camera is replaced by the rear_main multi-camera info; e.g., a requested type with
     * two physical cameras yields rear_main's info.
     */
    private synchronized CameraDeviceInfo getCameraDeviceInfo(String modeType, String cameraType) {
        Logger2.info("TEOpCameraUnit", "getCameraDeviceInfo, modeType = " + modeType
                + ", cameraType = " + cameraType);
        if (cameraClient == null) {
            return null;
        }
        CameraDeviceInfo deviceInfo = cameraClient.getCameraDeviceInfo(cameraType, modeType);
        if ("multi_camera_mode".equals(modeType)) {
            if (deviceInfo != null && deviceInfo.getPhysicalCameraTypeList().size() > 1) {
                deviceInfo = cameraClient.getCameraDeviceInfo("rear_main", "multi_camera_mode");
            }
        }
        Logger2.info("TEOpCameraUnit", "getCameraDeviceInfo, deviceInfo = " + deviceInfo);
        return deviceInfo;
    }

    /**
     * All three must be set: the client from create, and the device and its info from
     * onCameraOpened; reset clears the last two.
     */
    private boolean isCameraReady() {
        return cameraClient != null && cameraDevice != null
                && cameraDeviceInfo != null;
    }

    /**
     * Called on camera error; unregisters the gyro listener first so it cannot touch a closing
     * device, stops preview before closing, and returns to state 0.
     */
    private void reset() {
        Logger2.debug("TEOpCameraUnit", "reset");
        if (gyroManager != null) {
            gyroManager.removeListener(gyroListener);
        }
        if (cameraDevice != null) {
            cameraDevice.stopPreview();
            cameraDevice.close(true);
            cameraDevice = null;
        }
        setState(0);
        cameraDeviceInfo = null;
    }

    /**
     * Only logs the recording state; nothing is forwarded.
     */
    private CameraRecordingCallback mCameraRecordingCallback = new CameraRecordingCallback() {
        @Override
        public void onRecordingResult(CameraRecordingResult recordingResult) {
            super.onRecordingResult(recordingResult);
            Logger2.debug("TEOpCameraUnit", "recordingResult = "
                    + recordingResult.getRecordingState());
        }
    };

    private CameraStateCallback mCameraStateCallback = new CameraStateCallback() {
        @Override
        public void onCameraClosed() {
            super.onCameraClosed();
            Logger2.debug("TEOpCameraUnit",
                    "mCameraStateCallback onCameraClosed" +
                            " mSwitchCameraInternally = " + switchingCamera);
            // During an internal camera switch the lock stays closed, so a waiter keeps blocking
            // until the new camera opens and capture restarts.
            if (!switchingCamera) {
                authLock.open();
            }
        }

        @Override
        public void onCameraDisconnected() {
            super.onCameraDisconnected();
            // Disconnect and error both open the lock so any thread blocked on it is released
            // instead of waiting out its timeout.
            authLock.open();
            Logger2.error("TEOpCameraUnit",
                    "mCameraStateCallback onCameraDisconnected");
        }

        @Override
        public void onCameraError(CameraErrorResult errorResult) {
            super.onCameraError(errorResult);
            authLock.open();
            String errInfo = "mCameraStateCallback onCameraError" +
                    ", result: " + errorResult.getErrorInfo();
            Logger2.error("TEOpCameraUnit", errInfo);
            // Device and info are cleared before -401 is reported, so the listener sees an unready
            // unit.
            reset();
            if (cameraCallback != null) {
                cameraCallback.onError(-401,
                        errInfo);
            }
        }

        @Override
        public void onCameraOpened(CameraDevice camera) {
            super.onCameraOpened(camera);
            Logger2.debug("TEOpCameraUnit",
                    "mCameraStateCallback onCameraOpened");
            // State 2 is one of the two states startCapture accepts before it configures.
            setState(2);
            cameraDevice = camera;
            Logger2.debug("TEOpCameraUnit", "onCameraOpened, mSwitchCameraInternally = " + switchingCamera);
            if (!switchingCamera) {
                authLock.open();
            }
            // Info is fetched for the inherited config's camera type after the device is stored;
            // the controller receives both.
            cameraDeviceInfo = getCameraDeviceInfo(modeType, config.cameraType);
            // Mode strings without a branch here, such as portrait_mode, leave modeController as
            // it was.
            if ("video_mode".equals(modeType)) {
                modeController = new VideoModeController(cameraDevice, cameraDeviceInfo, config, settings);
            } else if ("photo_mode".equals(modeType)) {
                modeController = new PhotoModeController(cameraDevice, cameraDeviceInfo, config, settings);
            } else if ("night_mode".equals(modeType)) {
                modeController = new NightModeController(cameraDevice, cameraDeviceInfo, config, settings);
            } else if ("slowvideo_mode".equals(modeType)) {
                modeController = new SlowVideoModeController(cameraDevice, cameraDeviceInfo, config, settings);
            }
            // A normal open reports state 0 to the listener; an internal switch instead restarts
            // capture on the new device and only then releases the lock.
            if (!switchingCamera && cameraCallback != null) {
                cameraCallback.onStateChanged(0, String.valueOf(11));
            } else if (switchingCamera) {
                startCapture();
                authLock.open();
            }
        }

        @Override
        public void onSessionConfigureFail(CameraErrorResult errorResult) {
            super.onSessionConfigureFail(errorResult);
            Logger2.error("TEOpCameraUnit",
                    "mCameraStateCallback onSessionConfigureFail");
            authLock.open();
            if (cameraCallback != null) {
                // Reported as a state change with -401, unlike onCameraError, which uses onError.
                cameraCallback.onStateChanged(-401, String.valueOf(11));
            }
        }

        @Override
        public void onSessionConfigured() {
            super.onSessionConfigured();
        }
    };

    CameraPreviewCallback previewCallback = new CameraPreviewCallback() {
        @Override
        public void onPreviewMetaReceived(CameraPreviewResult result) {
            super.onPreviewMetaReceived(result);
        }
    };

    /**
     * Forwards picture results to captureCallback; each handler returns early when no callback was
     * set through init.
     */
    private CameraPictureCallback pictureCallback = new CameraPictureCallback() {
        @Override
        public void onCaptureFailed(CameraPictureResult result) {
            super.onCaptureFailed(result);
            Logger2.error("TEOpCameraUnit", "onCaptureFailed: " + result.getCaptureFailure());
            if (captureCallback == null) {
                return;
            }
            captureCallback.onPictureFailed(result.getCaptureFailure().toString());
        }

        @Override
        public void onCaptureMetaReceived(CameraPictureResult result) {
            super.onCaptureMetaReceived(result);
            Logger2.debug("TEOpCameraUnit", "onCaptureMetaReceived");
        }

        @Override
        public void onCaptureShutter(long timestamp) {
            super.onCaptureShutter(timestamp);
            Logger2.debug("TEOpCameraUnit", "onCaptureShutter");
        }

        @Override
        public void onImageReceived(CameraPictureImage image) {
            super.onImageReceived(image);
            Logger2.debug("TEOpCameraUnit", "onImageReceived");
            if (captureCallback == null) {
                return;
            }
            // JPEG images keep their format; every other format is labelled YUV420.
            CameraFrameData frame = new CameraFrameData(image.getImage(), image.getFormat() == ImageFormat.JPEG ?
                    CameraFrameData.PixelFormat.PIXEL_FORMAT_JPEG : CameraFrameData.PixelFormat.PIXEL_FORMAT_YUV420,
                    image.getWidth(), image.getHeight(), 0);
            captureCallback.onPictureTaken(1, frame);
        }
    };

    /**
     * Maps mode 0 to auto, 1 to off, 2 to on, 3 to torch and any other value to off. The mode is
     * applied only if the device lists it in its preview flash range. Returns 0 when applied and
     * -100 otherwise; e.g., mode 3 on a device whose range lacks torch returns -100 and leaves
     * flash unchanged.
     */
    private int setFlashMode(int mode) {
        if (!isCameraReady()) {
            Logger2.error("TEOpCameraUnit", "setFlashMode, device is not ready.");
        }
        String targetMode = "off";
        switch (mode) {
            case 0:
                targetMode = "auto";
                break;
            case 1:
                targetMode = "off";
                break;
            case 2:
                targetMode = "on";
                break;
            case 3:
                targetMode = "torch";
                break;
        }

        List flashModeRange =
                cameraDeviceInfo.getPreviewParameterRange(CameraParameter.FLASH_MODE);
        if (flashModeRange != null && flashModeRange.contains(targetMode)) {
            cameraDevice.setParameter(CameraParameter.FLASH_MODE, targetMode);
            return 0;
        } else {
            Logger2.error("TEOpCameraUnit", "setFlashMode, flashMode: " + targetMode + " is not supported in System!");
            return -100;
        }
    }

    /**
     * Every preview surface is keyed by the first physical camera type, so with several preview
     * specs each surface replaces the previous one in the map. JPEG orientation is set to the
     * sensor orientation before preview starts with callbacks on the handler thread.
     */
    private void startPreview(StreamConfig captureConfig) throws
            IllegalArgumentException {
        Logger2.debug("TEOpCameraUnit", "startPreview");
        Map<String, Surface> surfaceMap = new HashMap<>();
        if (captureConfig != null) {
            List<StreamSpec> previewSpecList = captureConfig.getPreviewSpecs();
            for (StreamSpec spec : previewSpecList) {
                Surface surface = spec.getSurface();
                surfaceMap.put(cameraDeviceInfo.getPhysicalCameraTypeList().get(0), surface);
                Logger2.debug("TEOpCameraUnit", "startPreview add preview surface: " + surface);
            }
        }

        int sensorOrientation = cameraDeviceInfo.get(CameraCharacteristics.SENSOR_ORIENTATION);
        cameraDevice.setParameter(CaptureRequest.JPEG_ORIENTATION, sensorOrientation);
        cameraDevice.startPreview(surfaceMap, previewCallback, handler);
    }

    /**
     * Each call makes a new instance with its own handler thread; authentication runs only when no
     * authenticated client is cached. When no client is obtained, the new thread is stopped and
     * null is returned.
     */
    public static BaseCameraUnit create(Context appContext) {
        Logger2.debug("TEOpCameraUnit", "create camera unit...sCameraUnitClient = " + cameraClient
                + ", sbAuthSuccess = " + authenticated);
        TEOpCameraUnit teOpCameraUnit = new TEOpCameraUnit();
        if (cameraClient != null && authenticated) {
            return teOpCameraUnit;
        } else {
            // On the asynchronous path the client is cached before authentication succeeds.
            // authenticated stays false until the listener fires, so a later create repeats
            // authentication until then.
            cameraClient = teOpCameraUnit.authenticateCameraClient(appContext);
            if (cameraClient == null) {
                teOpCameraUnit.destroy();
                return null;
            }
            return teOpCameraUnit;
        }
    }

    /**
     * quitSafely lets already-queued messages finish on API 18 and up, while plain quit drops
     * them. Only the handler thread is stopped here; the camera device is not closed.
     */
    public void destroy() {
        Logger2.debug("TEOpCameraUnit", "destroy...");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            handlerThread.quitSafely();
        } else {
            handlerThread.quit();
        }
        handler = null;
        handlerThread = null;
    }

    /**
     * Only stores the two callbacks and the stream config; the VendorCallbacks argument is not
     * kept.
     */
    @Override
    public void init(VendorCameraEvents cameraCallback,
                     VendorFrameCallback captureCallback,
                     VendorCallbacks callbacks, StreamConfig config) {
        this.cameraCallback = cameraCallback;
        this.captureConfig = config;
        this.captureCallback = captureCallback;
    }

    /**
     * Requires a ready device and state 2 or 4, so it can also reconfigure a running capture. The
     * controller edits the builder before build and is notified after configure. Flash is set
     * before preview starts, and state becomes 4 only after preview starts. Any exception is
     * reported as capture error -425 and leaves state unchanged.
     */
    public void startCapture() {
        Logger2.debug("TEOpCameraUnit", "Camera startCapture...");
        if (!isCameraReady()) {
            Logger2.error("TEOpCameraUnit", "startCapture failed, Device is not ready.");
            return;
        }
        if (state != 2 && state != 4) {
            Logger2.warn("TEOpCameraUnit", "startCapture failed Invalid state: " + state);
            return;
        }
        try {
            CameraDeviceConfig.Builder builder = cameraDevice.createCameraDeviceConfig();
            List<CameraDeviceConfig.PreviewConfig> previewConfigList = new ArrayList<>();
            List<StreamSpec> previewSpecList = captureConfig.getPreviewSpecs();
            for (StreamSpec spec : previewSpecList) {
                Logger2.debug("TEOpCameraUnit", "startCapture add preview Config, size = " + spec.getSize() + " type = " + spec.getType());
                // Each preview stream uses the inherited config's camera type, with its type
                // mapped through toPreviewFormat.
                CameraDeviceConfig.PreviewConfig previewConfig =
                        new CameraDeviceConfig.PreviewConfig(config.cameraType,
                                spec.getSize(), toPreviewFormat(spec.getType()));
                previewConfigList.add(previewConfig);
            }
            builder.setPreviewConfig(previewConfigList);
            // Picture streams are configured only for these still-capture modes.
            if ("night_mode".equals(modeType) || "portrait_mode".equals(modeType) ||
                    "photo_mode".equals(modeType)) {
                List<CameraDeviceConfig.PictureConfig> pictureConfigList = new ArrayList<>();
                List<StreamSpec> pictureSpecList = captureConfig.getPictureSpecs();
                for (StreamSpec spec : pictureSpecList) {
                    Logger2.debug("TEOpCameraUnit", "startCapture add picture Config, size = " + spec.getSize() + " type = " + spec.getType() + " format = " + spec.getFormat());
                    CameraDeviceConfig.PictureConfig pictureConfig =
                            new CameraDeviceConfig.PictureConfig(config.cameraType,
                                    spec.getSize(), spec.getFormat());
                    pictureConfigList.add(pictureConfig);
                }
                builder.setPictureConfig(pictureConfigList);
            }
            if ("video_mode".equals(modeType) || "slowvideo_mode".equals(modeType)) {
                // Only the first video spec's size is used; further specs are ignored.
                if (captureConfig.getVideoSpecs().size() > 0) {
                    Logger2.debug("TEOpCameraUnit", "startCapture add video size = " + ((StreamSpec) captureConfig.getVideoSpecs().get(0)).getSize());
                    builder.setVideoSize(((StreamSpec) captureConfig.getVideoSpecs().get(0)).getSize());
                }
            }

            // For the rear_sat camera in video mode, regular stabilization is turned on and super
            // stabilization off in the shared config params before the controller setup below
            // runs.
            if ("rear_sat".equals(
                    config.cameraType) && "video_mode".equals(modeType)) {
                config.params.putBoolean("enable_video_stabilization",
                        true);
                config.params.putBoolean("enable_super_Stabilization",
                        false);
            }

            // configure mode
            modeController.setupConfig(builder);
            cameraDevice.configure(builder.build());
            modeController.onConfigured();

            if (flashPending) {
                // Falls back to 1, which setFlashMode maps to off, when no flash_mode setting is
                // stored; the return code is ignored.
                setFlashMode(settings.getInt("flash_mode", 1));
            }
            startPreview(captureConfig);
            setState(4);
            flashPending = false;
            if (cameraCallback != null) {
                cameraCallback.onCaptureStarted();
            }
            Logger2.debug("TEOpCameraUnit", "startCapture done");
        } catch (Exception e) {
            Logger2.error("TEOpCameraUnit", "startCapture failed, exception occurred: ", e);
            if (cameraCallback != null) {
                cameraCallback.onCaptureError(-425,
                        "startCapture failed, exception occurred: " + e.getMessage());
            }
        }
    }

    @Override
    public void setGyroManager(GyroManager gyroManager) {
        this.gyroManager = gyroManager;
    }

    @Override
    public <T> T getCameraParameter(CameraCharacteristics.Key<T> key) {
        CameraDeviceInfo deviceInfo = getCameraDeviceInfo(modeType,
                config.cameraType);
        if (deviceInfo == null) {
            Logger2.error("TEOpCameraUnit", "get parameter failed, deviceInfo is null");
            return null;
        }
        return deviceInfo.get(key);
    }

    @Override
    public List<Float> getExposureCompensation() {
        CameraDeviceInfo deviceInfo = getCameraDeviceInfo(modeType,
                config.cameraType);
        if (deviceInfo == null) {
            Logger2.error("TEOpCameraUnit", "getExposureCompensation failed, device is not ready");
            return new ArrayList<>();
        }

        Range range = deviceInfo.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
        if (range != null) {
            List<Float> compensationRange = new ArrayList<>();
            compensationRange.add(((Integer) range.getLower()).floatValue());
            compensationRange.add(((Integer) range.getUpper()).floatValue());
            return compensationRange;
        }
        return super.getExposureCompensation();
    }

    /**
     * Passes 1, 3 and 4 through and maps every other value to 2; e.g., 0, 2 and 7 all give 2.
     */
    private int toPreviewFormat(int format) {
        int formatType = 2;
        switch (format) {
            case 1:
                formatType = 1;
                break;
            case 3:
                formatType = 3;
                break;
            case 4:
                formatType = 4;
                break;
        }

        return formatType;
    }
}
