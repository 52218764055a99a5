/*
 * Wraps an external camera mode service, held in the static sCameraManager, behind the
 * TECameraKitBase interface. create checks that the service is reachable. init stores the event
 * sink and surface provider. open picks a camera and a shooting mode number, startCapture binds
 * surfaces and starts streaming, and close or stopCapture tear the mode down. The mode number
 * comes from getModeTypeByFeature, which scores the caller's feature Bundle against
 * featureModeMap, an index from feature key to mode numbers built from getModeFeatures; that
 * number then drives both the service call and createMode's choice of CameraModeBase subclass.
 * handleParams pushes feature values to the open mode only when they differ from currentParams,
 * and the static single-permit cameraLock plus cameraState coordinate open, mode switches, capture
 * and close.
 */
package com.ss.android.ttvecamera.camerakit;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.HardwareBuffer;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Range;
import android.util.Size;
import android.view.Surface;

import com.ss.android.ttvecamera.CameraUtils;
import com.ss.android.ttvecamera.FocusArea;
import com.ss.android.ttvecamera.TECameraLogger;
import com.ss.android.ttvecamera.TECameraSettings;
import com.ss.android.ttvecamera.framework.ActionStateCallback;
import com.ss.android.ttvecamera.framework.CameraEvents;
import com.ss.android.ttvecamera.framework.CaptureSurfaces;
import com.ss.android.ttvecamera.framework.PictureCallback;
import com.ss.android.ttvecamera.framework.SurfaceTarget;
import com.ss.android.ttvecamera.framework.TECameraKitBase;
import com.ss.android.ttvecamera.sensor.GyroSensor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Instances come only from create because the constructor is private. A null from create means the
 * service could not be obtained, or the first camera that hasExposureCompensation reaches lacked
 * the exposure request key in mode 5.
 */
public class TEHwCameraKit extends TECameraKitBase {

    private final static String TAG = "TEHwCameraKit";
    /**
     * Photo-family search order used by getModeTypeByFeature: only these modes are scored when the
     * mode argument is not 0, and on a tie the earlier entry wins. getModeFeatures also uses this
     * list to allow face_ae only in these modes. Mode 9 has no case in createMode, so it would get
     * the plain CameraModeBase.
     */
    private static final int[] modePriority = {1, 9, 4, 3, 2, 6};

    /**
     * Video-family search order, used when getModeTypeByFeature is called with mode 0. On a tie 5
     * beats 10, which beats 8, which beats 7.
     */
    private static final int[] videoModes = {5, 10, 8, 7};

    /**
     * setFeatureParameters removes these keys before mode selection, so they never cause a mode
     * switch. A Bundle holding only these keys is applied straight through handleParams against
     * the current mode.
     */
    private static final String[] ignoredFeatureKeys = {
            "exposure_compensation", "flash_mode", "support_exposure", "support_iso"
    };

    /**
     * Static, so every instance shares it. The first create that gets a non-null value keeps it
     * for the life of the process, and later creates skip the lookup.
     */
    private static com.huawei.f.a.c sCameraManager = null;

    /**
     * Handler passed to open. startCapture reuses it, together with cameraSettings, when it has to
     * reopen the camera.
     */
    protected Handler callbackHandler;
    /**
     * One permit shared by all instances because it is static. open, openMode and startCapture
     * take it, and close, stopCapture and the failure paths give it back.
     */
    private static final LoggingSemaphore cameraLock = new LoggingSemaphore(1);

    /**
     * Maps each feature key to the mode numbers that offer it, in the order sCameraManager.h lists
     * the modes. It is valid only for featureModeMapCameraId.
     */
    private Map<String, List<Integer>> featureModeMap;
    private String featureModeMapCameraId;

    private CameraEvents cameraEvents;
    /**
     * CameraModeBase subclass chosen by createMode for the current modeType. It is rebuilt each
     * time open or openMode runs, and startCapture hands it the capture target through
     * startPreview.
     */
    private CameraModeBase modeController;
    private CaptureSurfaces surfaceProvider;
    /**
     * isDeviceReady needs this to be non-null, so every feature setter and getter gated on
     * readiness does nothing until it is set.
     */
    private com.huawei.f.a.e cameraMode;
    /**
     * startCapture loads the chosen capture, preview and record surfaces or sizes into this object
     * and then passes it to modeController.startPreview.
     */
    private com.huawei.f.a.g_2 captureTarget;
    /**
     * Characteristics of the current mode, fetched again in open and openMode after each mode
     * change. handleParams fetches them again when the field is null.
     */
    private com.huawei.f.a.f_2 modeCharacteristics;

    private GyroSensor gyroSensor;
    private Handler backgroundHandler;
    private HandlerThread backgroundThread;

    /**
     * Read from SENSOR_ORIENTATION whenever a mode opens with characteristics. takePicture passes
     * it to cameraMode.h before each shot.
     */
    private int sensorOrientation;
    //default mode
    private int modeType = 5;

    /**
     * Target size for CameraUtils.getClosestSize when startCapture has to build its own record
     * surface. defaultVideoSize is used instead when no size list exists for the requested fps.
     */
    private Size maxVideoSize = new Size(1920, 1080);
    private Size defaultVideoSize = new Size(1920, 1080);
    //use for video preview
    private ImageReader imageReader = null;

    /**
     * Left true as declared, which skips setZoom's clamp to 1.0, so values below 1.0, such as
     * wide-angle ratios, reach cameraMode.k unchanged.
     */
    private boolean zoomClamped = true;
    /**
     * Reset to 1.0 on every open. startCapture sets it to getMinZoom when facing is 2.
     */
    private float zoomValue = 1.0f;

    /**
     * Neither anonymous callback overrides any method. cameraActionCallback is passed to
     * sCameraManager.l in open and to m in close. modeCallback is passed whenever a mode is
     * created or switched.
     */
    private final com.huawei.f.a.a cameraActionCallback = new com.huawei.f.a.a() {};
    private final com.huawei.f.a.h_2 modeCallback = new com.huawei.f.a.h_2() {};

    private TEHwCameraKit() {
        TECameraLogger.d(TAG, "TEHwCameraKit");
    }

    /**
     * create instance, init parameters .
     *
     * @param context application context.
     * @return instance.
     */
    public static TEHwCameraKit create(Context context) {
        // Logs the version string the service reports for this context before anything else, so
        // the log carries it even when creation fails.
        TECameraLogger.i(TAG, "create... version = " + com.huawei.f.a.c.f(context));
        TEHwCameraKit eHwCameraKitBase = new TEHwCameraKit();
        // Only the first successful create queries the service. An exception resets the field to
        // null, so the next create tries again.
        if (sCameraManager == null) {
            try {
                sCameraManager = com.huawei.f.a.c.e(context);
            } catch (Exception e) {
                TECameraLogger.e(TAG, "Create TEHwCameraKit Failed." + e.getMessage());
                sCameraManager = null;
                return null;
            }
        }
        if (sCameraManager == null) {
            TECameraLogger.e(TAG, "Create TEHwCameraKit Failed. create instance is null");
        } else {
            // hasExposureCompensation reads sCameraManager, so it has to run after the field is
            // set. A false result rejects the service entirely even though the field stays set.
            if (!hasExposureCompensation()) {
                TECameraLogger.e(TAG, "Create TEHwCameraKit Failed. exposure compensation not support");
                return null;
            }
            return eHwCameraKitBase;
        }
        // Reached only when the factory call returned null without throwing.
        return null;
    }

    /**
     * Both fields must be set for teardown to run. Afterwards both are nulled, so the next open
     * builds a new thread and handler and a second call returns at once.
     */
    private void destroyThread() {
        if (backgroundThread == null || backgroundHandler == null) {
            return;
        }
        TECameraLogger.d(TAG, "destroyThread");
        // quitSafely is available from API 18. It lets messages that are already due finish, which
        // quit does not.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            backgroundThread.quitSafely();
        } else {
            backgroundThread.quit();
        }
        backgroundHandler = null;
        backgroundThread = null;
    }

    /**
     * Covers the same four numbers as videoModes. startCapture uses it to decide whether to build
     * its own record surface when the caller supplied none.
     */
    private boolean isVideoMode() {
        return 5 == modeType || 7 == modeType
                || 8 == modeType || 10 == modeType;
    }

    /**
     * Linear scan that returns the first matching index, or -1 when the key is absent.
     * getModeTypeByFeature uses it to rank tied modes by their position in the search order.
     */
    private int indexOfInt(int[] array, int key) {
        for (int i = 0; i < array.length; i++) {
            if (array[i] == key) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Collects portrait- and beauty-related keys for one mode. Three come from request keys in
     * modeCharacteristics.h(). The four beauty keys are each added when modeCharacteristics.d(n)
     * returns a non-empty array, using n=2 for slender, 1 for smooth, 3 for tone and 4 for body
     * shaping. These are the same numbers handleParams passes to cameraMode.d and
     * getFeatureParameterRange passes to getSupportedBeautyLevels.
     */
    private List<String> getBeautyFeatures(com.huawei.f.a.f_2 modeCharacteristics) {
        List<String> supportedFeatures = new ArrayList<>();
        List<CaptureRequest.Key<?>> availableRequestKeys = modeCharacteristics.h();
        // whether exists bokeh
        if (availableRequestKeys.contains(com.huawei.f.a.i_2.c)) {
            supportedFeatures.add("portrait_bokeh_level");
        }
        if (availableRequestKeys.contains(com.huawei.f.a.i_2.b)) {
            supportedFeatures.add("fair_light");
        }
        if (modeCharacteristics.h().
                contains((com.huawei.f.a.i_2.d_3))) {
            supportedFeatures.add("enable_capture_hdr");
        }

        // A null array and an empty array are treated alike: neither adds its beauty key.
        int[] slimCapabilities = modeCharacteristics.d(2);
        int[] skinSmoothCapabilities = modeCharacteristics.d(1);
        int[] colorCapabilities = modeCharacteristics.d(3);
        int[] shapeCapabilities = modeCharacteristics.d(4);

        if (shapeCapabilities != null && shapeCapabilities.length > 0) {
            //supported body shaping
            supportedFeatures.add("beauty_body_shaping");
        }

        if (slimCapabilities != null && slimCapabilities.length > 0) {
            //supported face slim
            supportedFeatures.add("beauty_face_slender");
        }

        if (skinSmoothCapabilities != null && skinSmoothCapabilities.length > 0) {
            //supported skin smooth
            supportedFeatures.add("beauty_skin_smooth");
        }

        if (colorCapabilities != null && colorCapabilities.length > 0) {
            //supported skin color
            supportedFeatures.add("beauty_skin_tone");
        }
        return supportedFeatures;
    }

    /**
     * Maps a mode number to its controller class. Numbers with no case, such as 3 and 9 from
     * modePriority, get the plain CameraModeBase, so callers never receive null.
     */
    private CameraModeBase createMode(int modeType,
                                      com.huawei.f.a.f_2 modeCharacteristics) {
        switch (modeType) {
            case 1:
                return new PhotoMode(this.cameraSettings, modeCharacteristics);
            case 6:
                return new NightMode(this.cameraSettings, modeCharacteristics);
            case 4:
                return new PortraitMode(this.cameraSettings, modeCharacteristics);
            case 5:
                return new VideoMode(this.cameraSettings, modeCharacteristics);
            case 8:
                return new SlowMotionMode(this.cameraSettings, modeCharacteristics);
            case 7:
                return new SuperSlowMotionMode(this.cameraSettings, modeCharacteristics);
            case 10:
                return new ProVideoMode(this.cameraSettings, modeCharacteristics);
            case 2:
                return new BokehMode(this.cameraSettings, modeCharacteristics);
            default:
                return new CameraModeBase(this.cameraSettings, modeCharacteristics);
        }
    }

    /**
     * Inverts the per-mode feature lists into key to modes. Example: if mode 1 yields face_detect
     * and filter_type and mode 5 yields face_detect, the map holds face_detect→[1, 5] and
     * filter_type→[1]. A mode appears at most once per key because getModeFeatures returns
     * distinct keys.
     */
    private Map<String, List<Integer>> buildFeatureModeMap(String cameraId) {
        Map<String, List<Integer>> modesMap = new HashMap<>();
        // Every listed mode costs one characteristics query inside getModeFeatures, which is why
        // getModeTypeByFeature caches the result per camera id.
        int[] modes = sCameraManager.h(cameraId);
        for (int modeType : modes) {
            List<String> supportedKeys = getModeFeatures(cameraId, modeType);
            for (String key : supportedKeys) {
                List<Integer> modesList = modesMap.get(key);
                if (modesList == null) {
                    modesList = new ArrayList<>();
                    modesMap.put(key, modesList);
                }
                modesList.add(modeType);
            }
        }
        TECameraLogger.i(TAG, "getFeatureModeMap map = " + modesMap);
        return modesMap;
    }

    /**
     * get the supported features by mode ,
     * like portrait can get key portrait_bokeh_level.
     *
     * @param cameraId camera id
     * @param modeType shot mode
     * @return features list
     */
    private List<String> getModeFeatures(String cameraId, int modeType) {
        // A set is used because some keys, such as enable_capture_hdr for mode 1, can be added by
        // more than one rule below.
        Set<String> supportedFeatures = new HashSet<>();
        com.huawei.f.a.f_2 modeCharacteristics =
                sCameraManager.g(cameraId, modeType);
        // A mode without characteristics yields an empty list, so it adds nothing to
        // featureModeMap and can never win a feature vote.
        if (modeCharacteristics == null) {
            TECameraLogger.i(TAG, "getModeSupportedFeatures failed, modeCharacteristics is null, mode = "
                    + modeType);
            return new ArrayList<>();
        }
        //filters
        if (modeCharacteristics.h().
                contains(com.huawei.f.a.i_2.f) &&
                modeCharacteristics.h()
                        .contains(com.huawei.f.a.i_2.g)) {
            supportedFeatures.add("filter_type");
            supportedFeatures.add("filter_level");
        }

        List<CaptureRequest.Key<?>> availableRequestKeys = modeCharacteristics.h();
        if (availableRequestKeys.contains(com.huawei.f.a.i_2.m)) {
            supportedFeatures.add("exposure_compensation");
        }

        int[] faceDetectTypes =
                modeCharacteristics.f();
        if (faceDetectTypes != null && faceDetectTypes.length > 0) {
            supportedFeatures.add("face_detect");
            //face AE open
            if (CameraUtils.contains(faceDetectTypes, 1) &&
                    CameraUtils.contains(modePriority, modeType)) {
                supportedFeatures.add("face_ae");
            }
        }

        float[] supportedZoomRatios = modeCharacteristics.l();
        if (supportedZoomRatios != null) {
            // A single ratio below 1.0 is enough. For ratios [0.6, 1.0, 2.0] the key is added at
            // the first entry and the loop stops.
            for (float ratio : supportedZoomRatios) {
                if (ratio < 1.0f) {
                    supportedFeatures.add("device_support_wide_angle_mode");
                    break;
                }
            }
        }

        int[] supportedFlashModes = modeCharacteristics.g();
        if (supportedFlashModes != null && supportedFlashModes.length > 0) {
            supportedFeatures.add("flash_mode");
        }

        // Per-mode extras. Several cases add keys without checking request keys: mode 3 always
        // adds enable_capture_hdr, 8 and 7 add video_fps, and 6 adds enable_capture_super_night.
        // handleParams still checks the matching request key before it sets anything.
        switch (modeType) {
            case 1:
                if (modeCharacteristics.j()) {
                    supportedFeatures.add("enable_ai_scene");
                }

                if (modeCharacteristics.h().
                        contains((com.huawei.f.a.i_2.d_3))) {
                    supportedFeatures.add("enable_capture_hdr");
                }
                break;
            case 2:
                if (modeCharacteristics.h().contains(com.huawei.f.a.i_2.a)) {
                    supportedFeatures.add("aperture");
                }
                break;
            case 3:
                supportedFeatures.add("enable_capture_hdr");
                break;
            case 4:
                supportedFeatures.addAll(getBeautyFeatures(modeCharacteristics));
                break;
            case 5:
                List<CaptureRequest.Key<?>> availableVideoModeRequestKeys =
                        modeCharacteristics.h();
                if (availableVideoModeRequestKeys.contains(
                        com.huawei.f.a.i_2.j)) {
                    supportedFeatures.add("enable_video_stabilization");
                }

                if (availableVideoModeRequestKeys.contains(
                        com.huawei.f.a.i_2.e)) {
                    supportedFeatures.add("ai_movie");
                }

                if (availableVideoModeRequestKeys.contains(
                        com.huawei.f.a.i_2.d_3)) {
                    supportedFeatures.add("enable_video_hdr");
                }

                supportedFeatures.addAll(getBeautyFeatures(modeCharacteristics));
                break;
            case 8:
                supportedFeatures.add("video_fps");
                break;
            case 7:
                supportedFeatures.add("video_fps");
                supportedFeatures.add("file_path");
                break;
            case 10:
                List<CaptureRequest.Key<?>> keys =
                        modeCharacteristics.h();
                // Listed for mode 10 without checking the stabilization request key. Setting it
                // still depends on that key being present in handleParams.
                supportedFeatures.add("enable_video_stabilization");
                if (keys.contains(CaptureRequest.NOISE_REDUCTION_MODE)) {
                    supportedFeatures.add("noise_reduce");
                }
                if (keys.contains(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE)) {
                    supportedFeatures.add("video_fps");
                }
                break;
            case 6:
                supportedFeatures.add("enable_capture_super_night");
                break;
            default:
                break;
        }
        // The list order follows the HashSet's iteration and carries no ranking.
        return new ArrayList<>(supportedFeatures);
    }

    /**
     * Turns a feature Bundle into a mode number in four stages: a cached map lookup, an fps
     * shortcut for the video family, a key_feature shortcut when exactly one mode offers that
     * feature, and otherwise a vote in which every valid Bundle key adds one point to each mode
     * that offers it. When no mode is voted or the winner is not supported on the camera, it falls
     * back to 5 for the video family or 1 for the photo family. The third parameter receives
     * cameraSettings.mode at both call sites.
     */
    private int getModeTypeByFeature(Bundle bundle, String cameraId, int facing) {
        // featureModeMap is cached per camera. It is rebuilt when missing or when cameraId differs
        // from featureModeMapCameraId, the camera the map was built for.
        if (featureModeMap == null ||
                !cameraId.equals(featureModeMapCameraId)) {
            TECameraLogger.d(TAG, "getModeTypeByFeature getFeatureModeMap");
            featureModeMap = buildFeatureModeMap(cameraId);
            featureModeMapCameraId = cameraId;
        }

        //照相相关默认顺序优先级
        int[] searchMode = modePriority;
        //录像相关默认顺序优先级
        int currentType = 1;
        // A value of 0 selects the video family, with search order videoModes and fallback 5. Any
        // other value keeps the photo family, with modePriority and fallback 1.
        if (facing == 0) {
            currentType = 5;
            searchMode = videoModes;
        }

        int[] fpsArray;
        int fps = 0;
        fpsArray = bundle.getIntArray("video_fps");
        TECameraLogger.d(TAG, "getModeTypeByFeature fps = " + Arrays.toString(fpsArray));
        // With two or more entries the second one is used, so [30, 60] gives 60. A single entry is
        // used as is. A missing or empty array leaves 0, which skips the fps shortcut below.
        if (fpsArray != null) {
            if (fpsArray.length == 1) {
                fps = fpsArray[0];
            } else if (fpsArray.length >= 2) {
                fps = fpsArray[1];
            }
        }

        // Only the video family is redirected by fps. 60 selects 10, 120 or 240 selects 8, and 480
        // to 7680 selects 7, each only when the camera supports that mode. Any other case, such as
        // 30, falls through to the feature rules.
        if (currentType == 5 && fps > 0) {
            if (fps == 60 && isModeSupported(cameraId, 10)) {
                TECameraLogger.d(TAG, "getModeTypeByFeature set camera setting mode to pro video");
                return 10;
            } else if ((fps == 120 || fps == 240) && isModeSupported(cameraId, 8)) {
                TECameraLogger.d(TAG, "getModeTypeByFeature set camera setting mode to slow motion");
                return 8;
            } else if ((fps == 480 || fps == 960
                    || fps == 1920 || fps == 3840
                    || fps == 7680) && isModeSupported(cameraId, 7)) {
                TECameraLogger.d(TAG, "getModeTypeByFeature set camera setting mode to super slow motion");
                return 7;
            }
        }

        // Returns directly only when exactly one mode offers the key feature and the value passes
        // isFeatureValid. That mode comes from this camera's own list, and it is returned even
        // when it lies outside the current family. Zero or several candidates fall through to the
        // vote.
        if (bundle.containsKey("key_feature")) {
            String keyFeature = bundle.getString("key_feature");
            if (isFeatureValid(keyFeature, bundle)) {
                TECameraLogger.d(TAG, "getModeTypeByFeature key feature = " + keyFeature);
                List<Integer> modes = featureModeMap.get(keyFeature);
                if (modes == null || modes.isEmpty()) {
                    TECameraLogger.e(TAG, "getModeTypeByFeature failed, not find feature");
                } else {
                    if (modes.size() == 1) {
                        TECameraLogger.d(TAG, "getModeTypeByFeature get key feature mode " + modes.get(0));
                        return modes.get(0);
                    }
                }
            }
        }

        //key feature 不存在的情况下，根据其他参数选择相应模式
        int[] weights = new int[20];
        for (String key : bundle.keySet()) {
            // These keys never vote. fps was handled above, key_feature was handled by the
            // shortcut, and file_path belongs to mode 7 but carries no on or off value.
            if (key.equals("video_fps")
                    || key.equals("key_feature")
                    || key.equals("file_path")) {
                continue;
            }

            // isFeatureValid drops keys whose value means off or unset, such as a false boolean or
            // flash_mode 1, so they cannot pull the choice toward a mode.
            if (!isFeatureValid(key, bundle)) {
                TECameraLogger.d(TAG, "getModeTypeByFeature feature not valid skip : " + key);
                continue;
            }

            TECameraLogger.d(TAG, "getModeTypeByFeature parameters key = " + key);
            List<Integer> modes = featureModeMap.get(key);
            if (modes == null) {
                TECameraLogger.d(TAG, "getModeTypeByFeature not find feature key = " + key);
                continue;
            }

            // Example: face_detect→[1, 5] and filter_type→[1] give weights[1]=2 and weights[5]=1.
            // In the photo family mode 1 wins alone.
            for (Integer modetype : modes) {
                weights[modetype] += 1;
            }
        }

        // Only modes in searchMode are compared, so a heavily voted mode outside the family can
        // never win here. Weights of zero are never collected, which leaves maxMode empty when
        // nothing in the family was voted for.
        List<Integer> maxMode = new ArrayList<>();
        int max = 0;
        for (int modetype : searchMode) {
            if (weights[modetype] > max) {
                max = weights[modetype];
                maxMode = new ArrayList<>();
                maxMode.add(modetype);
            } else if (max > 0 && weights[modetype] == max) {
                maxMode.add(modetype);
            }
        }

        if (maxMode.isEmpty()) {
            TECameraLogger.d(TAG, "getModeTypeByFeature maxMode empty return mode " + currentType);
            return currentType;
        }

        if (maxMode.size() == 1) {
            int modetype = maxMode.get(0);
            if (!isModeSupported(cameraId, modetype)) {
                TECameraLogger.d(TAG, "getModeTypeByFeature get max mode failed, " +
                        "target mode " + modetype + " is not valid");
                return currentType;
            }
            TECameraLogger.d(TAG, "getModeTypeByFeature get max mode " + modetype);
            return modetype;
        } else {
            // maxMode is filled in searchMode order, so the lowest search index is its first
            // entry. Example: a tie between 4 and 2 in modePriority yields 4.
            int resultMode = maxMode.get(0);
            int index = 20;
            for (int mode : maxMode) {
                int currentIndex = indexOfInt(searchMode, mode);
                if (currentIndex >= 0 && currentIndex < index) {
                    index = currentIndex;
                    resultMode = mode;
                }
            }
            // An unsupported winner goes straight to the family fallback. The next tied mode is
            // not tried.
            if (!isModeSupported(cameraId, resultMode)) {
                TECameraLogger.d(TAG, "getModeTypeByFeature get max mode failed, " +
                        "target mode " + resultMode + " is not valid");
                return currentType;
            }
            TECameraLogger.d(TAG, "getModeTypeByFeature get max priority mode " + maxMode.get(0));
            return resultMode;
        }
    }


    /**
     * get the supported features in photo ,
     * like night/portrait/photo features.
     *
     * @param cameraId camera id
     * @return features list
     */
    private List<String> getPhotoFeatures(String cameraId) {
        // Mode 1 features are always included. Features of 3, 6, 2 and 4 are added only when
        // sCameraManager.h lists those modes, and mode 9 is never consulted. Duplicates are
        // removed through a HashSet, so the order is not defined.
        int[] supportedModes = sCameraManager.h(cameraId);
        List<String> photoFeatures = new ArrayList<>();
        photoFeatures.addAll(getModeFeatures(cameraId, 1));
        if (CameraUtils.contains(supportedModes, 3)) {
            photoFeatures.addAll(getModeFeatures(cameraId, 3));
        }

        if (CameraUtils.contains(supportedModes, 6)) {
            photoFeatures.addAll(getModeFeatures(cameraId, 6));
        }

        if (CameraUtils.contains(supportedModes, 2)) {
            photoFeatures.addAll(getModeFeatures(cameraId, 2));
        }

        if (CameraUtils.contains(supportedModes, 4)) {
            photoFeatures.addAll(getModeFeatures(cameraId, 4));
        }
        return new ArrayList<>(new HashSet<String>(photoFeatures));
    }


    /**
     * get the supported features in video  ,
     * like slow motion/pro video features.
     *
     * @param cameraId camera id
     * @return features list
     */
    private List<String> getVideoFeatures(String cameraId) {
        // Mirrors getPhotoFeatures for the video family: mode 5 always, then 8, 7 and 10 when
        // listed, with duplicates removed.
        int [] supportedModes = sCameraManager.h(cameraId);
        List<String> videoFeatures = new ArrayList<>();
        videoFeatures.addAll(getModeFeatures(cameraId, 5));
        if (CameraUtils.contains(supportedModes, 8)) {
            videoFeatures.addAll(getModeFeatures(cameraId, 8));
        }

        if (CameraUtils.contains(supportedModes, 7)) {
            videoFeatures.addAll(getModeFeatures(cameraId, 7));
        }

        if (CameraUtils.contains(supportedModes, 10)) {
            videoFeatures.addAll(getModeFeatures(cameraId, 10));
        }

        return new ArrayList<>(new HashSet<String>(videoFeatures));
    }

    /**
     * get the supported ai movie , only valid in video mode.
     *
     * @param cameraId camera id
     * @return features list
     */
    private List<Byte> getSupportedAiMovie(String cameraId) {
        // Reads mode 5's characteristics regardless of facing or current mode. A camera without
        // mode 5 gives an empty list.
        com.huawei.f.a.f_2 modeCharacteristics =
                sCameraManager.g(cameraId, 5);
        if (modeCharacteristics == null) {
            TECameraLogger.d(TAG, "getSupportedAIMovie failed, cameraId = " +
                    cameraId + " not has video mode");
            return new ArrayList<>();
        }

        if (modeCharacteristics.h().contains(com.huawei.f.a.i_2.e)) {
            List<Byte> aiMovies =
                    (List<Byte>) modeCharacteristics.b(
                            com.huawei.f.a.i_2.e);
            List<Byte> supportedFilters = new ArrayList<>();
            // Only values 0 through 5 are copied. Any other byte the characteristics report is
            // dropped, so the result can be shorter than the reported list.
            for (byte value : aiMovies) {
                switch (value) {
                    case 1:
                        supportedFilters.add((byte) 1);
                        break;
                    case 2:
                        supportedFilters.add((byte) 2);
                        break;
                    case 3:
                        supportedFilters.add((byte) 3);
                        break;
                    case 4:
                        supportedFilters.add((byte) 4);
                        break;
                    case 5:
                        supportedFilters.add((byte) 5);
                        break;
                    case 0:
                        supportedFilters.add((byte) 0);
                        break;
                    default:
                        break;
                }
            }
            TECameraLogger.d(TAG, "getSupportedAIMovie res = " + supportedFilters.toString());
            return supportedFilters;
        }
        TECameraLogger.d(TAG, "getSupportedAIMovie failed, not has key");
        return new ArrayList<>();
    }

    /**
     * Returns the first entry of getSupportedZoomValues, or 1.0 when that array is empty or null.
     * -440.0 is returned as a float sentinel when the device is not ready, so callers must check
     * readiness first.
     */
    private float getMinZoom() {
        if (!isDeviceReady()) {
            TECameraLogger.e(TAG, "getZoomMinValue failed, device is not ready");
            return -440.0f;
        }
        float result = 1.0f;
        float[] ranges = getSupportedZoomValues();

        if (ranges != null && ranges.length > 0) {
            result = ranges[0];
        }
        TECameraLogger.d(TAG, "getZoomMinValue ");
        return result;
    }

    /**
     * Applies each valid Bundle entry to the open mode. Most cases compare the new value with
     * currentParams and call cameraMode only when it changed, then record the new value. ret is
     * only logged, so failures are never reported to the caller. In several cases currentParams is
     * updated before or regardless of the call's result.
     */
    private void handleParams(Bundle params) {
        for (String key : params.keySet()) {
            Object object = params.get(key);
            if (!TECameraSettings.FeatureKeys.isValid(key, object)) {
                TECameraLogger.e(TAG, "handleParams continue, key = " + key + " is invalid");
                continue;
            }

            // This returns instead of continuing, so a missing cameraMode abandons every remaining
            // key, not just the current one.
            if (cameraMode == null) {
                TECameraLogger.e(TAG, "handleParams mCameraMode is null");
                return;
            }

            if (modeCharacteristics == null) {
                TECameraLogger.e(TAG, "handleParams mModeCharacteristics is null" +
                        " need refind mode type = " + modeType);
                // If mode changed, and user doesn't call setParameters yet,
                // need refind mode characteristic
                modeCharacteristics =
                        sCameraManager.g(cameraSettings.cameraId,
                                modeType);
                if (modeCharacteristics == null) {
                    TECameraLogger.e(TAG, "handleParams mModeCharacteristics = null");
                    return;
                }
            }

            // Each case assigns ret only for its log line. handleParams returns nothing.
            int ret = -1;
            switch (key) {
                case "face_detect":
                    // 0 means turn detection off. In that case the previously stored type is
                    // passed to setFaceDetection so the matching mode is disabled. Example: stored
                    // 2 and new 0 disable mode 2, while stored 1 and new 0 disable mode 1.
                    int faceDetectType = params.getInt(
                            "face_detect", 0);
                    int currentFaceDetectType =
                            currentParams.getInt("face_detect", 0);
                    if (isDeviceReady() && faceDetectType != currentFaceDetectType) {
                        //打开人脸识别
                        if (faceDetectType == 0) {
                            ret = setFaceDetection(currentFaceDetectType, false);
                        } else {
                            ret = setFaceDetection(faceDetectType, true);
                        }
                        TECameraLogger.i(TAG, "handleParams set face detect type = " + faceDetectType);
                        currentParams.putInt("face_detect", faceDetectType);
                    }
                    break;
                case "enable_video_stabilization":
                    if (isDeviceReady()) {
                        List<CaptureRequest.Key<?>> keys =
                                modeCharacteristics.h();
                        CaptureRequest.Key videoKey =
                                com.huawei.f.a.i_2.j;
                        if (keys.contains(videoKey)) {
                            boolean videoStableOPen = params.getBoolean(
                                    "enable_video_stabilization", false);
                            // The stored default is true while the requested default is false. On
                            // first use, a true request therefore changes nothing and a false
                            // request disables stabilization.
                            boolean currentVideoStableOPen =
                                    currentParams.getBoolean(
                                            "enable_video_stabilization", true);
                            if (currentVideoStableOPen != videoStableOPen) {
                                ret = cameraMode.i(videoKey, videoStableOPen);
                                TECameraLogger.i(TAG, "handleParams video stable res = " + ret
                                        + ", open = " + videoStableOPen);
                                currentParams.putBoolean(
                                        "enable_video_stabilization", videoStableOPen);
                            }
                        }
                    }
                    break;
                case "ai_movie":
                    if (isDeviceReady()) {
                        List<CaptureRequest.Key<?>> availableVideoModeRequestKeys =
                                modeCharacteristics.h();
                        CaptureRequest.Key videoMovieKey =
                                com.huawei.f.a.i_2.e;
                        if (availableVideoModeRequestKeys.contains(videoMovieKey)) {
                            // The byte is sent unchanged. No check against getSupportedAiMovie
                            // happens here, and currentParams records it whatever ret is.
                            byte aiMovieValue =
                                    params.getByte("ai_movie", (byte) 0);
                            byte currentAiMovieValue =
                                    currentParams.getByte("ai_movie", (byte) 0);
                            if (aiMovieValue != currentAiMovieValue) {
                                ret = cameraMode.i(videoMovieKey, aiMovieValue);
                                currentParams.putByte(
                                        "ai_movie", aiMovieValue);
                                TECameraLogger.i(TAG, "handleParams set aiMovie value = " + aiMovieValue
                                        + " res = " + ret);
                            }
                        }
                    }
                    break;
                case "fair_light":
                    if (isDeviceReady()) {
                        List<CaptureRequest.Key<?>> availableVideoModeRequestKeys =
                                modeCharacteristics.h();
                        CaptureRequest.Key fairkey =
                                com.huawei.f.a.i_2.b;
                        if (availableVideoModeRequestKeys.contains(fairkey)) {
                            byte fairType =
                                    params.getByte("fair_light", (byte) 0);
                            byte currentFairType =
                                    currentParams.getByte("fair_light", (byte) 0);
                            if (fairType != currentFairType) {
                                ret = cameraMode.i(fairkey, fairType);
                                currentParams.putByte(
                                        "fair_light", fairType);
                                TECameraLogger.i(TAG, "handleParams set fair light type = " + fairType
                                        + " res = " + ret);
                            }
                        }
                    }
                    break;
                case "portrait_bokeh_level":
                    if (isDeviceReady()) {
                        List<CaptureRequest.Key<?>> keys =
                                modeCharacteristics.h();
                        CaptureRequest.Key bokehkey =
                                com.huawei.f.a.i_2.c;
                        if (keys.contains(bokehkey)) {
                            byte bokehType =
                                    params.getByte("portrait_bokeh_level",
                                            (byte) 0);
                            byte currentBokehType =
                                    currentParams.getByte(
                                            "portrait_bokeh_level", (byte) 0);
                            if (bokehType != currentBokehType) {
                                ret = cameraMode.i(bokehkey, bokehType);
                                currentParams.putByte(
                                        "portrait_bokeh_level", bokehType);
                                TECameraLogger.i(TAG, "handleParams set bokeh type = " + bokehType
                                        + " res = " + ret);
                            }
                        }
                    }
                    break;
                case "aperture":
                    if (isDeviceReady()) {
                        List<CaptureRequest.Key<?>> keys =
                                modeCharacteristics.h();
                        CaptureRequest.Key aperturekey =
                                com.huawei.f.a.i_2.a;
                        // The key must be present in params and the value must be positive, so 0
                        // or a negative aperture is ignored and can never be written through here.
                        if (keys.contains(aperturekey)
                                && params.containsKey("aperture")) {
                            float aperture = params.getFloat("aperture", 0f);
                            float currentAperture = currentParams.getFloat(
                                    "aperture", 0f);
                            if (aperture > 0 && aperture != currentAperture) {
                                ret = cameraMode.i(aperturekey, aperture);
                                currentParams.putFloat("aperture", aperture);
                                TECameraLogger.i(TAG, "handleParams set aperture value = " + aperture
                                        + " res = " + ret);
                            }
                        }
                    }
                    break;
                case "flash_mode":
                    // Unlike most cases, support is checked before readiness. Both defaults are 1,
                    // so a first request for 1 is a no-op, and the target has to be one of the
                    // modes the characteristics list.
                    int[] flashMode = modeCharacteristics.g();
                    //当不支持该功能时拦截
                    if (flashMode == null || flashMode.length == 0) {
                        break;
                    }

                    int flashModeType = params.getInt("flash_mode", 1);
                    int currentFlashMode =
                            currentParams.getInt("flash_mode", 1);
                    if (isDeviceReady()
                            && flashModeType != currentFlashMode
                            && CameraUtils.contains(flashMode, flashModeType)) {
                        ret = setFlashMode(flashModeType);
                        //更新参数
                        currentParams.putInt("flash_mode", flashModeType);
                        TECameraLogger.i(TAG, "handleParams set flash mode res = "+  ret + " mode = " + flashModeType);
                    }
                    break;
                case "face_ae":
                    // currentParams is updated before the call. The face detection state is read
                    // from params, not currentParams. Enabling forces type-1 detection on unless
                    // params already says 1. Disabling turns type-1 detection off only when
                    // params' face_detect is 0, which leaves explicitly requested detection
                    // running.
                    boolean faceAEOpen = params.getBoolean("face_ae", false);
                    boolean currentFaceAEOpen = currentParams.getBoolean("face_ae", false);
                    if (isDeviceReady() && faceAEOpen != currentFaceAEOpen) {
                        currentParams.putBoolean("face_ae", faceAEOpen);
                        int currentFaceDetectMode = params.getInt("face_detect", 0);
                        // 人脸AE 必须在人脸检测开启的情况下才能开启, 反过来不需要
                        if (faceAEOpen) {
                            if (currentFaceDetectMode != 1) {
                                ret = setFaceDetection(1, true);
                            }
                        } else {
                            // 相机应用层关闭人脸AE时，默认走关闭人脸检测的方案
                            if (currentFaceDetectMode == 0) {
                                ret = setFaceDetection(1, false);
                            }
                        }
                        TECameraLogger.i(TAG, "handleParams set face ae = " + faceAEOpen);
                    }
                    break;
                case "filter_type":
                    if (isDeviceReady()) {
                        List<CaptureRequest.Key<?>> keys =
                                modeCharacteristics.h();
                        CaptureRequest.Key filterkey =
                                com.huawei.f.a.i_2.f;

                        if (keys.contains(filterkey)) {
                            // The app value goes through FeatureValueMaps.filterTypeToCamera. An
                            // unmapped value sends nothing and leaves currentParams unchanged, so
                            // the same value is tried again on the next call.
                            byte filterType = params.getByte("filter_type", (byte) 0);
                            byte currentFilterType =
                                    currentParams.getByte("filter_type", (byte) 0);

                            Byte cameraFilterType = FeatureValueMaps.filterTypeToCamera.get(filterType);
                            if (cameraFilterType != null && filterType != currentFilterType) {
                                ret = cameraMode.i(filterkey, cameraFilterType);
                                currentParams.putByte("filter_type", filterType);
                                TECameraLogger.i(TAG, "handleParams set filter type = " + cameraFilterType + " res = " + ret);
                            }
                        }
                    }
                    break;
                case "filter_level":
                    if (isDeviceReady()) {
                        List<CaptureRequest.Key<?>> keys =
                                modeCharacteristics.h();
                        CaptureRequest.Key filterkey =
                                com.huawei.f.a.i_2.g;

                        if (keys.contains(filterkey)) {
                            // Defaults of -1 plus the >0 rule mean a level of 0 or below is never
                            // sent.
                            int filterLevel = params.getInt("filter_level", -1);
                            int currentFilterLevel =
                                    currentParams.getInt("filter_level", -1);
                            if (filterLevel > 0 && filterLevel != currentFilterLevel) {
                                ret = cameraMode.i(filterkey, filterLevel);
                                currentParams.putInt("filter_level", filterLevel);
                                TECameraLogger.i(TAG, "handleParams set filter level = " + filterLevel + " res = " + ret);
                            }
                        }
                    }
                    break;
                case "beauty_skin_smooth":
                    // Beauty levels are recorded before the call and sent raw. The first argument
                    // picks the beauty type, using the same numbers as getBeautyFeatures.
                    int skinSmooth = params.getInt("beauty_skin_smooth", 0);
                    int currentSkinSmooth =
                            currentParams.getInt("beauty_skin_smooth", 0);
                    if (isDeviceReady() && skinSmooth != currentSkinSmooth) {
                        currentParams.putInt("beauty_skin_smooth",
                                skinSmooth);
                        ret = cameraMode.d(1,
                                skinSmooth);
                        TECameraLogger.i(TAG, "handleParams set skinSmooth level = " + skinSmooth + " res = " + ret);
                    }
                    break;
                case "beauty_face_slender":
                    int faceSlender = params.getInt("beauty_face_slender", 0);
                    int currentFaceSlender =
                            currentParams.getInt("beauty_face_slender", 0);
                    if (isDeviceReady() && faceSlender != currentFaceSlender) {
                        currentParams.putInt("beauty_face_slender",
                                faceSlender);
                        ret = cameraMode.d(2,
                                faceSlender);
                        TECameraLogger.i(TAG, "handleParams set faceSlender level = " + faceSlender + " res = " + ret);
                    }
                    break;
                case "beauty_body_shaping":
                    int bodyShaping = params.getInt("beauty_body_shaping", 0);
                    int currentBodyShaping =
                            currentParams.getInt("beauty_body_shaping", 0);
                    if (isDeviceReady() && bodyShaping != currentBodyShaping) {
                        currentParams.putInt("beauty_body_shaping",
                                bodyShaping);
                        ret = cameraMode.d(4,
                                bodyShaping);
                        TECameraLogger.i(TAG, "handleParams set body shaping level = " + bodyShaping + " res = " + ret);
                    }
                    break;
                case "beauty_skin_tone":
                    // currentParams keeps the app's value, but cameraMode.d receives the
                    // translated one. Example: a value with no skinToneToCamera entry is stored as
                    // requested yet sent as -1.
                    int skinTone = params.getInt("beauty_skin_tone", -1);
                    int currentSkinTone =
                            currentParams.getInt("beauty_skin_tone", -1);
                    if (isDeviceReady() && skinTone != currentSkinTone) {
                        currentParams.putInt("beauty_skin_tone",
                                skinTone);
                        if (FeatureValueMaps.skinToneToCamera.get(skinTone) == null) {
                            skinTone = -1;
                        } else {
                            skinTone = FeatureValueMaps.skinToneToCamera.get(skinTone);
                        }
                        ret = cameraMode.d(3,
                                skinTone);
                        TECameraLogger.i(TAG, "handleParams set skinTone level = " + skinTone + " res = " + ret);
                    }
                    break;
                case "enable_ai_scene":
                    // No change check applies here: every call with this key resends the boolean.
                    if (isDeviceReady() && modeCharacteristics.j()) {
                        boolean sceneOpen = params.getBoolean("enable_ai_scene",
                                false);
                        ret = cameraMode.j(sceneOpen);
                        TECameraLogger.i(TAG, "handleParams scene detect res = " + ret + " sceneOpen = " + sceneOpen);
                    }
                    break;
                case "exposure_compensation":
                    if (isDeviceReady()) {
                        List<CaptureRequest.Key<?>> keys =
                                modeCharacteristics.h();
                        CaptureRequest.Key exposurekey =
                                com.huawei.f.a.i_2.m;
                        if (keys.contains(exposurekey)) {
                            // currentParams holds the new value even when the call fails, so an
                            // identical retry is skipped. Recovery runs only when cameraState is
                            // 5.
                            int exposure = params.getInt("exposure_compensation", 0);
                            int currentExposure =
                                    currentParams.getInt("exposure_compensation", 0);

                            if (exposure != currentExposure) {
                                currentParams.putInt("exposure_compensation", exposure);
                                ret = cameraMode.i(exposurekey, (float) exposure);
                                TECameraLogger.i(TAG, "setExposureCompensation exposure = " + exposure + " res = "
                                        + ret + " camerastate = " + cameraState);
                                if (ret != 0) {
                                    // 录像模式设置曝光补偿如果失败，状态机已经非法了，需要重置状态机
                                    if (cameraState == 5) {
                                        cameraMode.l();
                                        setCameraState(4);
                                        TECameraLogger.i(TAG, "setExposureCompensation stop record");
                                    }

                                }
                            }

                        }
                    }
                    break;
                case "noise_reduce":
                    // The value compared and sent comes from cameraSettings.featureParameters, not
                    // from params. It must map through FeatureValueMaps.noiseReduceModes to a
                    // value in the mode's available list. Example: fast is sent only if both the
                    // map and availableModes contain the fast value.
                    if (params.getString("noise_reduce") != null
                            && isDeviceReady()
                            && modeCharacteristics.h().
                            contains(CaptureRequest.NOISE_REDUCTION_MODE)) {
                        List<Integer> availableModes =
                                modeCharacteristics.b(CaptureRequest.NOISE_REDUCTION_MODE);
                        String noiseMode = cameraSettings.featureParameters
                                .getString("noise_reduce");
                        String currentNoiseMode = currentParams.getString("noise_reduce");
                        Integer ratio = FeatureValueMaps.noiseReduceModes.get(noiseMode);
                        if (!noiseMode.equals(currentNoiseMode) && ratio != null && availableModes.contains(ratio)) {
                            currentParams.putString("noise_reduce", noiseMode);
                            switch(noiseMode) {
                                case "high_quality":
                                    if (availableModes.contains(CameraCharacteristics.NOISE_REDUCTION_MODE_HIGH_QUALITY)) {
                                        ret = cameraMode.i(CaptureRequest.NOISE_REDUCTION_MODE,
                                                CameraCharacteristics.NOISE_REDUCTION_MODE_HIGH_QUALITY);
                                    }
                                    break;
                                case "off":
                                    if (availableModes.contains(CameraCharacteristics.NOISE_REDUCTION_MODE_OFF)) {
                                        ret = cameraMode.i(CaptureRequest.NOISE_REDUCTION_MODE,
                                                CameraCharacteristics.NOISE_REDUCTION_MODE_OFF);
                                    }
                                    break;

                                case "fast":
                                    if (availableModes.contains(CameraCharacteristics.NOISE_REDUCTION_MODE_FAST)) {
                                        ret = cameraMode.i(CaptureRequest.NOISE_REDUCTION_MODE,
                                                CameraCharacteristics.NOISE_REDUCTION_MODE_FAST);
                                    }
                                    break;
                            }
                            TECameraLogger.i(TAG, "handleParams" +
                                    "， noise reduce res = " + ret + " mode = " + noiseMode);
                        }
                    }
                    break;
                case "video_fps":
                    // fps uses the same rule as getModeTypeByFeature: the second entry when there
                    // are two or more. The range is fixed at [fps, fps], and because nothing is
                    // recorded in currentParams it is resent on every call.
                    int[] intArray = params.getIntArray("video_fps");
                    int videoFrameRate = 0;
                    if (intArray != null) {
                        if (intArray.length == 1) {
                            videoFrameRate = intArray[0];
                        } else if (intArray.length >= 2) {
                            videoFrameRate = intArray[1];
                        }
                    }
                    if (videoFrameRate > 0 && isDeviceReady()
                            && modeCharacteristics.h().
                            contains(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE)) {
                        if (isFpsRangeAvailable(videoFrameRate)) {
                            ret = cameraMode.i(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE,
                                    new Range<Integer>(videoFrameRate, videoFrameRate));
                            TECameraLogger.i(TAG, "handleParams set video fps = " +  videoFrameRate + " res = " + ret);
                        }
                    }
                    break;
                // Both keys drive one request key. A change in video HDR is applied first, and the
                // break skips any capture HDR change in the same Bundle until a later call.
                case "enable_capture_hdr":
                case "enable_video_hdr":
                    if (isDeviceReady()) {
                        List<CaptureRequest.Key<?>> keys =
                                modeCharacteristics.h();
                        CaptureRequest.Key fsensorHdr =
                                com.huawei.f.a.i_2.d_3;
                        if (keys.contains(fsensorHdr)) {
                            boolean videoHdrOpen = params.getBoolean("enable_video_hdr", false);
                            boolean captureHdrOpen = params.getBoolean("enable_capture_hdr", false);
                            boolean currentVideoHdrOPen = currentParams.getBoolean("enable_video_hdr", false);
                            if (currentVideoHdrOPen != videoHdrOpen) {
                                ret = cameraMode.i(fsensorHdr, videoHdrOpen);
                                TECameraLogger.i(TAG, "handleParams，" +
                                        " video sensor hdr res = " + ret + " open = " + videoHdrOpen);
                                currentParams.putBoolean("enable_video_hdr", videoHdrOpen);
                                break;
                            }
                            boolean currentCaptureHdrOpen = currentParams.getBoolean("enable_capture_hdr", false);
                            if ( currentCaptureHdrOpen!= captureHdrOpen) {
                                ret = cameraMode.i(fsensorHdr, captureHdrOpen);
                                TECameraLogger.i(TAG, "handleParams photo sensor hdr res = " + ret + " open = " + captureHdrOpen);
                                currentParams.putBoolean("enable_capture_hdr", captureHdrOpen);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * All three must be non-null. Nearly every public getter and setter is gated on this, so calls
     * made before a mode opens return empty or sentinel results.
     */
    private boolean isDeviceReady() {
        return sCameraManager != null &&
                cameraMode != null && modeCharacteristics != null;
    }

    /**
     * whether the front camera supports exposure compensation in video mode.
     *
     * @return true if support.
     */
    private static boolean hasExposureCompensation() {
        // Stops at the first camera whose characteristics report a() == 1 and answers only for
        // that camera. Cameras later in the list are never checked.
        String[] cameraList = sCameraManager.c();
        if (cameraList == null || cameraList.length <= 0) {
            TECameraLogger.e(TAG, "selectCameraTag failed, cameraList is null");
            return false;
        }
        for (String cameraId : cameraList) {
            com.huawei.f.a.b mCameraCharacteristics =
                    sCameraManager.d(cameraId);

            if (mCameraCharacteristics != null &&
                    mCameraCharacteristics.a()
                            == 1) {
                com.huawei.f.a.f_2 modeCharacteristics =
                        sCameraManager.g(cameraId,
                                5);
                return modeCharacteristics != null &&
                        modeCharacteristics.h()
                                .contains(com.huawei.f.a.i_2.m);
            }
        }
        return false;
    }

    /**
     * Decides whether a Bundle value counts as requesting the feature, using the type registered
     * in TECameraSettings.FeatureKeys.featureTypes. Keys with no registered type are invalid. Most
     * numbers must be positive. beauty_skin_tone accepts 0, flash_mode accepts anything except 1,
     * and noise_reduce accepts any string except off.
     */
    private boolean isFeatureValid(String feature, Bundle params) {
        TECameraLogger.d(TAG, "isFeatureValid key = " + feature);
        Class<?> classType = TECameraSettings.FeatureKeys.featureTypes.get(feature);
        if (classType == Boolean.class) {
            return params.getBoolean(feature);
        } else if (classType == Integer.class) {
            if (feature.equals("beauty_skin_tone")) {
                return params.getInt(feature) >= 0;
            }
            else if(feature.equals("flash_mode")) {
                return params.getInt(feature) != 1;
            }
            return params.getInt(feature) > 0;
        } else if (classType == Float.class) {
            return params.getFloat(feature) > 0;
        } else if (classType == Long.class) {
            return params.getLong(feature) > 0;
        } else if (classType == String.class) {
            if (feature.equals("noise_reduce")) {
                return !"off".equals(params.getString(feature));
            }
            return !params.getString(feature).isEmpty();
        } else if (classType == Byte.class) {
            return params.getByte(feature) > 0;
        } else if (classType == int[].class) {
            int[] intArray = params.getIntArray(feature);
            return intArray != null && intArray.length > 0;
        }

        return false;
    }

    /**
     * Semaphore that logs every acquire and release. release adds a permit only when none are
     * available, so with one permit, extra releases on overlapping paths such as close after a
     * failed open never push the count above 1.
     */
    static class LoggingSemaphore extends Semaphore {
        public LoggingSemaphore(int permits) {
            super(permits);
            TECameraLogger.d(TAG, "MySemaphore " + availablePermits());
        }

        @Override
        public void acquire() throws InterruptedException {
            super.acquire();
            TECameraLogger.d(TAG, "acquire " + availablePermits());
        }

        @Override
        public void release() {
            if (availablePermits() == 0) {
                super.release();
            }
            TECameraLogger.d(TAG, "release " + availablePermits());
        }
    }

    /**
     * Accepts a rate when any advertised range's upper bound reaches it, and the lower bound is
     * ignored. Example: ranges [15,30] and [30,60] accept 60 and reject 120.
     */
    private boolean isFpsRangeAvailable(int rangeMax) {
        // 需要判断下FPS 是否支持
        Range<Integer>[] availableFpsRanges = modeCharacteristics.a(
                CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
        TECameraLogger.d(TAG, "isFpsRangeAvailable，supported ranges = "
                + Arrays.toString(availableFpsRanges) + "， request rangeMax = " + rangeMax);

        boolean videoFpsRangeAvailable = false;
        for (Range<Integer> availableRange : availableFpsRanges) {
            if (availableRange.getUpper() >= rangeMax) {
                videoFpsRangeAvailable = true;
                break;
            }
        }

        if (!videoFpsRangeAvailable) {
            TECameraLogger.d(TAG, "isFpsRangeAvailable false rangeMax = " + rangeMax);
        } else {
            return true;
        }
        return false;
    }

    /**
     * Membership test against the mode array sCameraManager.h returns for this camera, queried
     * fresh on every call.
     */
    private boolean isModeSupported(String cameraId, int mode) {
        return CameraUtils.contains(sCameraManager.h(cameraId), mode);
    }

    /**
     * Any type other than 2, including 0, is sent as mode 1. handleParams relies on this when it
     * turns detection off.
     */
    private int setFaceDetection(int currentFaceDetectType, boolean isOpen) {
        int faceMode = 1;
        if (currentFaceDetectType == 2) {
            faceMode = 2;
        }
        int ret = cameraMode.e(faceMode, isOpen);
        TECameraLogger.d(TAG, "setFaceDetection res = " + ret + " mode = " + faceMode + " enable = " + isOpen);
        return ret;
    }

    /**
     * whether the rect is in the coordinate  valid range ,
     * the operation mirror or scale onto the coordinate will
     * cause the rect params exceeding the system limit.
     *
     * @param rect input rect
     * @return true if valid.
     */
    public static boolean isValidFocusRect(Rect rect) {
        // Bounds are inclusive at ±1000 and an empty rectangle is rejected. Example:
        // (-1000,-1000,1000,1000) passes, while a right edge of 1001 fails.
        return rect != null && !rect.isEmpty()
                && rect.left >= -1000 && rect.right <= 1000
                && rect.top >= -1000 && rect.bottom <= 1000;
    }

    /**
     * Values 0 to 3 pass through and anything else becomes 1. -440 is the not-ready sentinel, and
     * any other return comes from cameraMode.f.
     */
    private int setFlashMode(int target) {
        if (!isDeviceReady()) {
            TECameraLogger.e(TAG, "setFlashMode failed, device is not ready");
            return -440;
        }

        int flash_mode = 1;
        switch (target) {
            case 0:
                flash_mode = 0;
                break;
            case 1:
                flash_mode = 1;
                break;
            case 2:
                flash_mode = 2;
                break;
            case 3:
                flash_mode = 3;
                break;
            default:
                break;
        }
        int ret = cameraMode.f(flash_mode);
        TECameraLogger.d(TAG, "setFlashMode res = " + ret + " mode = " + flash_mode);
        return ret;
    }

    private Rect toFocusRect(FocusArea focusArea) {
        if (focusArea != null) {
            focusArea.copy();
            throw null;
        }
        return null;
    }


    /**
     * cameraMode.c is called only when a mode exists and the state is non-zero, but the state is
     * always reset to 0. Calling this twice is harmless.
     */
    private void releaseMode() {
        if (cameraMode != null && cameraState != 0) {
            TECameraLogger.d(TAG, "reset to release");
            cameraMode.c();
        }
        setCameraState(0);
    }

    /**
     * Moves the open camera to another mode number. It waits up to 5 seconds for cameraLock, and
     * on timeout reports -401 through onError without changing modeType. On success it updates
     * modeType, modeCharacteristics, modeController and sensorOrientation in that order.
     */
    private void openMode(int type) {
        try {
            if (!cameraLock.tryAcquire(5000L, TimeUnit.MILLISECONDS)) {
                TECameraLogger.e(TAG, "innerOpen : Time out waiting to lock camera opening.");
                cameraEvents.onError(-401, "innerOpen : " +
                        "Time out waiting to lock camera opening.");
                return;
            }

            sCameraManager.a(cameraMode,
                    type, modeCallback);
            modeType = type;
            modeCharacteristics = sCameraManager.g(
                    cameraSettings.cameraId, type);
            modeController = createMode(modeType, modeCharacteristics);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (modeCharacteristics != null) {
                    sensorOrientation = modeCharacteristics.a(
                            CameraCharacteristics.SENSOR_ORIENTATION);
                }
            }
        } catch (Exception e) {
            TECameraLogger.e(TAG, "switchMode failed, " + e.getMessage());
            setCameraState(6);
            cameraLock.release();
            releaseMode();
            if (cameraEvents != null) {
                cameraEvents.onCameraOpened(-401, cameraSettings.cameraId);
            }
        }
    }

    /**
     * Fills cameraSetting.cameraId. When no camera matches the facing, it still reports onError,
     * then falls back to the first listed camera and rewrites facing from that camera's a(): 1
     * becomes 0 and 0 becomes 1. It returns -1 only when the list is empty.
     */
    private int selectCamera(TECameraSettings cameraSetting) {
        // Check the facing of camera.
        String target = findCameraId(cameraSetting.facing);
        if (target == null) {
            cameraEvents.onError(-401,
                    "selectCamera : Camera size is 0.");
            // 查询不到对应的前后置相机，自动选择列表中第一个摄像头打开
            String[] cameraList = sCameraManager.c();
            if (cameraList == null || cameraList.length <= 0) {
                TECameraLogger.e(TAG, "selectCamera failed, cameraList is null");
                return -1;
            }
            cameraSetting.cameraId = cameraList[0];
            com.huawei.f.a.b mCameraCharacteristics =
                    sCameraManager.d(cameraList[0]);
            if (mCameraCharacteristics.a() == 1) {
                cameraSetting.facing = 0;
            } else if (mCameraCharacteristics.a()
                    == 0) {
                cameraSetting.facing = 1;
            } else {
                TECameraLogger.w(TAG, "select camera Unknown facing.");
            }
        } else {
            cameraSetting.cameraId = target;
        }
        return 0;
    }

    /**
     * Facing 0 or 2 looks for characteristics value 1, and any other facing looks for 0. The first
     * camera in list order wins, and null means none matched or the list was empty.
     */
    private String findCameraId(int facing) {
        String[] cameraList = sCameraManager.c();

        if (cameraList == null || cameraList.length <= 0) {
            TECameraLogger.e(TAG, "selectCameraTag failed, cameraList is null");
            return null;
        }
        int target;
        if (facing == 0
                || facing == 2) {
            target = 1;
        } else {
            target = 0;
        }

        for (String cameraId : cameraList) {
            com.huawei.f.a.b mCameraCharacteristics =
                    sCameraManager.d(cameraId);

            if (mCameraCharacteristics != null &&
                    mCameraCharacteristics.a() == target) {
                return cameraId;
            }
        }
        return null;
    }

    /**
     * Fires once per registration: on the first change it sends focus mode 1 with no area, when
     * ready, and then unregisters itself.
     */
    private final GyroSensor.GyroListener gyroCallback =
            new GyroSensor.GyroListener() {

                @Override
                public void onChange() {
                    if (isDeviceReady()) {
                        int ret = cameraMode.g(1, null);
                        TECameraLogger.d(TAG, "gyro onChange set focus ret = " + ret);
                    }
                    gyroSensor.removeListener(this);
                }
            };


    /**
     * get supported feature camera characteristics information.
     *
     * @param facing camera facing.
     * @param modeId mode id
     * @return result list.
     */
    @Override
    public List<String> getAllSupportedFeatures(int facing, int modeId) {
        // Only modeId 0 (video features) and 1 (photo features) are accepted. Before answering it
        // logs every request key of every mode on the chosen camera, so the cost grows with the
        // number of modes.
        if (sCameraManager == null) {
            TECameraLogger.e(TAG, "getAllSupportedFeature failed, sCameraKit is null");
            return new ArrayList<>();
        }

        if (modeId != 0 && modeId != 1) {
            TECameraLogger.e(TAG, "getAllSupportedFeature failed, mode is invalid");
            return new ArrayList<>();
        }

        String cameraId = findCameraId(facing);
        if (cameraId == null) {
            TECameraLogger.e(TAG, "getAllSupportedFeature failed, camera id is null");
            return new ArrayList<>();
        }

        TECameraLogger.d(TAG, "getAllSupportedFeature cameraId = " + cameraId);
        int[] modes = sCameraManager.h(cameraId);
        for (int mode : modes) {
            com.huawei.f.a.f_2 mode_cc =
                    sCameraManager.g(cameraId, mode);
            List<CaptureRequest.Key<?>> availableRequestKeys =
                    mode_cc.h();

            StringBuilder s =
                    new StringBuilder("mode id " + mode + " features :");
            for (CaptureRequest.Key key : availableRequestKeys) {
                s.append(key.getName()).append(",");
            }
            TECameraLogger.d(TAG, s.toString());
        }

        switch (modeId) {
            case 0:
                return getVideoFeatures(cameraId);
            case 1:
                return getPhotoFeatures(cameraId);
            default:
                break;
        }

        return new ArrayList<>();
    }

    /**
     * get supported feature camera characteristics information.
     *
     * @param key    feature key.
     * @param facing camera facing.
     * @param type   target camera info type
     * @return result list.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> List<T> getFeatureParameterRange(CameraCharacteristics.Key<T> key, int facing, int type) {
        // Answers with the values one feature accepts. Portrait-mode, mode 2 and mode 5 lookups
        // ignore type, while face_detect and the filter keys use mode 1 when type is 1 and mode 5
        // otherwise. exposure_compensation, flash_mode, support_exposure and support_iso read the
        // currently open mode and ignore facing.
        String cameraId = findCameraId(facing);
        if (cameraId == null) {
            TECameraLogger.w(TAG, "getFeatureParameterRange failed, cameraId is null");
            return new ArrayList<>();
        }

        int modeType = 5;
        if (type == 1) {
            modeType = 1;
        }

        switch (key.getName()) {
            case "ai_movie":
                return (List<T>) getSupportedAiMovie(cameraId);
            case "portrait_bokeh_level":
                return (List<T>) getSupportedPortraitBokeh(cameraId);
            case "fair_light":
                return (List<T>) getSupportedFairLightTypes(cameraId);
            case "aperture":
                return (List<T>) getSupportedApertures(cameraId);
            case "face_detect":
                return (List<T>) getSupportedFaceDetectTypes(cameraId, modeType);
            case "filter_type":
                return (List<T>) getSupportedFilterTypes(cameraId, modeType);
            case "filter_level":
                return (List<T>) getSupportedFilterLevels(cameraId, modeType);
            case "exposure_compensation":
                return (List<T>) getExposureCompensationValues();
            case "beauty_skin_smooth":
                return (List<T>) getSupportedBeautyLevels(cameraId, (byte) 1);
            case "beauty_body_shaping":
                return (List<T>) getSupportedBeautyLevels(cameraId, (byte) 4);
            case "beauty_face_slender":
                return (List<T>) getSupportedBeautyLevels(cameraId, (byte) 2);
            case "beauty_skin_tone":
                return (List<T>) getSupportedBeautyLevels(cameraId, (byte) 3);
            case "flash_mode":
                return (List<T>) getSupportedFlashModes();
            case "video_fps":
                return (List<T>) getSupportedFrameRates(cameraId);
            case "support_exposure":
                return (List<T>) getSupportedExposures();
            case "support_iso":
                return (List<T>) getSupportedIsoValues();
            default:
                break;
        }

        return new ArrayList<>();
    }

    /**
     * get supported face detects types.
     *
     * @param cameraId camera id.
     * @param mode     mode type.
     * @return result list.
     */
    private List<Integer> getSupportedFaceDetectTypes(String cameraId, int mode) {
        com.huawei.f.a.f_2 modeCharacteristics =
                sCameraManager.g(cameraId, mode);
        if (modeCharacteristics == null) {
            return new ArrayList<>();
        }
        int[] faceDetectTypes = modeCharacteristics.f();

        List<Integer> result = new ArrayList<>();
        if (faceDetectTypes == null) {
            return result;
        }
        // Only types 1 and 2 are reported, matching the two modes setFaceDetection sends.
        for (int i = 0; i < faceDetectTypes.length; i++) {
            switch (faceDetectTypes[i]) {
                case 2:
                    result.add(2);
                    break;
                case 1:
                    result.add(1);
                    break;
                default:
                    //可能有更新未同步,忽略
                    break;
            }
        }
        return result;
    }

    /**
     * get the supported feature : filter types.
     *
     * @param cameraId camera id.
     * @return result list.
     */
    private List<Byte> getSupportedFilterTypes(String cameraId, int mode) {
        com.huawei.f.a.f_2 modeCharacteristics =
                sCameraManager.g(cameraId, mode);
        if (modeCharacteristics == null) {
            TECameraLogger.d(TAG, "getSupportedFilterType failed, cameraId = " +
                    cameraId + " not has " + mode + " mode");
            return new ArrayList<>();
        }

        if (modeCharacteristics.h().contains(com.huawei.f.a.i_2.f)) {
            List<Byte> filters =
                    modeCharacteristics.b
                            (com.huawei.f.a.i_2.f);
            List<Byte> supportedFilters = new ArrayList<>();
            // Translates each camera value back with filterTypeFromCamera, the reverse of the
            // lookup handleParams uses. Unmapped values are dropped, so the app only sees values
            // it can send back.
            for (byte value : filters) {
                Byte supportType = FeatureValueMaps.filterTypeFromCamera.get(value);
                if (supportType != null) {
                    supportedFilters.add(supportType);
                }
            }
            TECameraLogger.d(TAG, "getSupportedFilterType res = " + supportedFilters.toString());
            return supportedFilters;
        }

        return new ArrayList<>();
    }

    /**
     * get the supported feature : filter levels.
     *
     * @param cameraId camera id.
     * @return result list.
     */
    private List<Integer> getSupportedFilterLevels(String cameraId, int mode) {
        com.huawei.f.a.f_2 modeCharacteristics =
                sCameraManager.g(cameraId, mode);
        if (modeCharacteristics == null) {
            TECameraLogger.d(TAG, "getSupportedFilterLevel failed, cameraId = " +
                    cameraId + " not has " + mode + " mode");
            return new ArrayList<>();
        }
        if (modeCharacteristics.h().contains(com.huawei.f.a.i_2.g)) {
            // Levels are returned exactly as the characteristics report them. handleParams only
            // sends levels above 0.
            List<Integer> levels =
                    modeCharacteristics.b(com.huawei.f.a.i_2.g);
            TECameraLogger.d(TAG, "getSupportedFilterLevel res = " + levels.toString());
            return levels;
        }
        return new ArrayList<>();
    }

    /**
     * get the supported feature : fair light types.
     *
     * @param cameraId camera id.
     * @return result list.
     */
    public List<Byte> getSupportedFairLightTypes(String cameraId) {
        // Always reads mode 4, whatever the current mode is.
        com.huawei.f.a.f_2 modeCharacteristics =
                sCameraManager.g(cameraId, 4);
        if (modeCharacteristics == null) {
            TECameraLogger.d(TAG, "getSupportedFairLightType failed, cameraId = " +
                    cameraId + " not has portrait mode");
            return new ArrayList<>();
        }

        if (modeCharacteristics.h().
                contains(com.huawei.f.a.i_2.b)) {
            List<Byte> bokehTypes =
                    (List<Byte>) modeCharacteristics.b
                            (com.huawei.f.a.i_2.b);
            TECameraLogger.d(TAG, "getSupportedFairLightType res = " + bokehTypes.toString());
            return bokehTypes;
        }
        TECameraLogger.d(TAG, "getSupportedFairLightType failed, not has key");
        return new ArrayList<>();
    }

    /**
     * get the supported feature : supported portrait bokeh type.
     *
     * @param cameraId camera id.
     * @return result list.
     */
    public List<Byte> getSupportedPortraitBokeh(String cameraId) {
        com.huawei.f.a.f_2 modeCharacteristics =
                sCameraManager.g(cameraId, 4);
        if (modeCharacteristics == null) {
            TECameraLogger.d(TAG, "getSupportedPortraitBokeh failed, cameraId = " +
                    cameraId + " not has portrait mode");
            return new ArrayList<>();
        }

        if (modeCharacteristics.h().
                contains(com.huawei.f.a.i_2.c)) {
            List<Byte> bokehTypes =
                    (List<Byte>) modeCharacteristics.b
                            (com.huawei.f.a.i_2.c);
            TECameraLogger.d(TAG, "getSupportedPortraitBokeh res = " + bokehTypes);
            return bokehTypes;
        }
        TECameraLogger.d(TAG, "getSupportedPortraitBokeh failed, not has key");
        return new ArrayList<>();
    }

    /**
     * get the supported feature : supported beauty levels.
     * t: type of beauty
     * @param cameraId camera id.
     * @return result list.
     */
    private List<Integer> getSupportedBeautyLevels(String cameraId, byte t) {
        // Always reads mode 4. Skin tone levels (t == 3) are translated back through
        // skinToneFromCamera, with unmapped levels becoming -1. Other types are copied unchanged.
        com.huawei.f.a.f_2 modeCharacteristics =
                sCameraManager.g(cameraId, 4);
        if (modeCharacteristics == null) {
            TECameraLogger.d(TAG, "getSupportedBeauty failed, cameraId = " +
                    cameraId + " not has portrait mode");
            return new ArrayList<>();
        }

        int[] levels = modeCharacteristics.d(t);
        if (levels == null) {
            return new ArrayList<>();
        }

        if (t == 3) {
            List<Integer> result = new ArrayList<>();
            for (int level : levels) {
                result.add(FeatureValueMaps.skinToneFromCamera.get(level) == null ? -1 :
                        FeatureValueMaps.skinToneFromCamera.get(level));
            }
            return result;
        } else {
            List<Integer> result = new ArrayList<>();
            for (int level : levels) {
                result.add(level);
            }
            return result;
        }
    }

    /**
     * get the supported feature : supported flash modes.
     *
     * @return result list.
     */
    private List<Integer> getSupportedFlashModes() {
        if (!isDeviceReady()) {
            TECameraLogger.e(TAG, "getSupportedFlashMode failed, device is not ready");
            return new ArrayList<>();
        }

        int[] flashModes = modeCharacteristics.g();
        List<Integer> result = new ArrayList<>();
        // Keeps only values 0 to 3, the same set setFlashMode passes through unchanged.
        for (int i = 0; i < flashModes.length; i++) {
            switch (flashModes[i]) {
                case 0:
                    result.add(0);
                    break;
                case 1:
                    result.add(1);
                    break;
                case 2:
                    result.add(2);
                    break;
                case 3:
                    result.add(3);
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    /**
     * get the supported feature : supported video frame rates.
     *
     * @param cameraId camera id.
     * @return result list.
     */
    public List<Integer> getSupportedFrameRates(String cameraId) {
        // Builds a union with no order. 60 is added only when mode 10 has a range whose upper
        // bound is exactly 60. Modes 8 and 7 contribute the keys of the same recorder-size map
        // that getSupportedVideoSizes looks up by fps.
        Set<Integer> frameRates = new HashSet<>();
        int[] supportedModes = sCameraManager.h(cameraId);
        if (CameraUtils.contains(supportedModes, 10)) {
            com.huawei.f.a.f_2 modeCharacteristics =
                    sCameraManager.g(cameraId, 10);
            if (modeCharacteristics.h().contains(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE)) {
                Range<Integer>[] availableFpsRanges = modeCharacteristics.a(
                        CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
                for (Range<Integer> availableRange : availableFpsRanges) {
                    if (availableRange.getUpper() == 60) {
                        frameRates.add(60);
                        break;
                    }
                }
            }
        }

        if (CameraUtils.contains(supportedModes, 8)) {
            com.huawei.f.a.f_2 mode_cc =
                    sCameraManager.g(cameraId, 8);
            Map recordSizes = mode_cc.k(MediaRecorder.class);
            Set set = recordSizes == null ? null : recordSizes.keySet();

            if (set != null) {
                frameRates.addAll(set);
            }
        }

        if (CameraUtils.contains(supportedModes, 7)) {
            com.huawei.f.a.f_2 mode_cc =
                    sCameraManager.g(cameraId, 7);
            Map recordSizes = mode_cc.k(MediaRecorder.class);
            Set set = recordSizes == null ? null : recordSizes.keySet();

            if (set != null) {
                frameRates.addAll(set);
            }
        }

        return new ArrayList<>(frameRates);
    }

    /**
     * get the supported feature : apertures
     *
     * @param cameraId camera id.
     * @return result list.
     */
    private List<Float> getSupportedApertures(String cameraId) {
        // Reads mode 2 whatever the current mode is, and returns the list from the characteristics
        // as is.
        com.huawei.f.a.f_2 modeCharacteristics =
                sCameraManager.g(cameraId, 2);
        if (modeCharacteristics == null) {
            TECameraLogger.d(TAG, "getSupportedAperture failed, cameraid = " +
                    cameraId + " not has bokeh mode");
            return new ArrayList<>();
        }

        if (modeCharacteristics.h().
                contains(com.huawei.f.a.i_2.a)) {
            return (List<Float>) modeCharacteristics.b
                    (com.huawei.f.a.i_2.a);
        }

        TECameraLogger.d(TAG, "getSupportedAperture failed ," +
                "BOKEH_MODE not has parameter aperture");
        return new ArrayList<>();
    }

    /**
     * get the supported feature : supported ISO values.
     *
     * @return result list.
     */
    private List<Long> getSupportedIsoValues() {
        if (!isDeviceReady()) {
            TECameraLogger.w(TAG, "getSupportedISO failed, device is not ready");
            return new ArrayList<>();
        }
        // ISO values come from the current controller class. null becomes an empty list, so
        // callers never see null.
        List<Long> isos = modeController.getIsoValues();
        if (isos == null) {
            return new ArrayList<>();
        }
        return isos;
    }

    /**
     * get the supported feature : supported Exposures.
     *
     * @return result list.
     */
    private List<Long> getSupportedExposures() {
        if (!isDeviceReady()) {
            TECameraLogger.e(TAG, "getSupportedExposure failed, device is not ready");
            return new ArrayList<>();
        }

        List<Long> exps = modeController.getExposureTimes();
        if (exps == null) {
            return new ArrayList<>();
        }
        return exps;
    }



    /**
     * Builds a stand-alone record surface for video modes when the caller supplied none. The
     * listener closes every frame as soon as it arrives, so the reader's 5 buffers never run out.
     * On API 29 and later the buffers also carry the video-encode usage flag.
     */
    private Surface createPreviewSurface(Size size) {
        if (imageReader != null) {
            imageReader.close();
        }
        ImageReader.OnImageAvailableListener readerListener =
                new ImageReader.OnImageAvailableListener() {
                    @Override
                    public void onImageAvailable(ImageReader reader) {
                        Image image = reader.acquireNextImage();
                        if (image != null) {
                            image.close();
                        }
                    }
                };

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            imageReader = ImageReader.newInstance(
                    size.getWidth(), size.getHeight(),
                    ImageFormat.PRIVATE, 5, HardwareBuffer.USAGE_VIDEO_ENCODE);
            TECameraLogger.i(TAG, "create image reader success");
        } else {
            imageReader = ImageReader.newInstance(
                    size.getWidth(), size.getHeight(),
                    ImageFormat.PRIVATE, 5);
        }

        // Callbacks run on backgroundHandler, so open must have created the background thread
        // before this runs.
        imageReader.setOnImageAvailableListener(
                readerListener, backgroundHandler);
        return imageReader.getSurface();
    }

    @Override
    public void stopCapture() {
        TECameraLogger.d(TAG, "stopCapture");
        try {
            // Failing to get the permit is only logged, and teardown goes ahead. The finally block
            // releases even after the early return, which LoggingSemaphore's capped release
            // tolerates.
            LoggingSemaphore lock = cameraLock;
            if (!lock.tryAcquire()) {
                TECameraLogger.i(TAG, "stopCapture failed, try get lock failed");
            }

            if (isDeviceReady()) {
                releaseMode();
                destroyThread();
            } else {
                TECameraLogger.i(TAG, "stopCapture return, device not ready");
                return;
            }

        } catch (Exception e) {
            TECameraLogger.e(TAG, "stopCapture failed, exception occur" + e);
        } finally {
            cameraLock.release();
        }
    }


    /**
     * Builds one log line naming each null argument, then keeps only events and surfaceProvider.
     */
    @Override
    public void init(CameraEvents events, PictureCallback pictureCallback,
                     ActionStateCallback actionStateCallback,
                     CaptureSurfaces surfaceProvider) {
        StringBuilder builder = new StringBuilder("init");
        if (events == null) {
            builder.append(" events is null");
        }
        if (pictureCallback == null) {
            builder.append(" pictureCallback is null");
        }
        if (actionStateCallback == null) {
            builder.append(" actionStateCallback is null");
        }

        TECameraLogger.d(TAG, builder.toString());

        this.cameraEvents = events;
        this.surfaceProvider = surfaceProvider;
    }

    @Override
    public int open(Handler handler, TECameraSettings cameraSetting) {
        // The background thread is rebuilt before any argument check, so even an open that fails
        // validation leaves a fresh thread running.
        destroyThread();
        backgroundThread = new HandlerThread("background-thread");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());

        if (handler == null) {
            TECameraLogger.d(TAG, "open failed handler is null");
            return -112;
        }
        if (cameraSetting == null) {
            TECameraLogger.d(TAG, "open failed cameraSetting is null");
            return -100;
        }

        if (sCameraManager == null) {
            TECameraLogger.d(TAG, "open failed handler is null");
            return -108;
        }

        TECameraLogger.d(TAG, "open mode = " + cameraSetting.mode + " state = " + cameraState);
        try {
            LoggingSemaphore lock = cameraLock;
            // Blocks without a timeout, unlike openMode's 5-second wait.
            lock.acquire();

            // State 6 comes from earlier failure paths. releaseMode clears it to 0 so the open can
            // continue.
            if (cameraState == 6) {
                TECameraLogger.i(TAG, "open camera state error, reset");
                releaseMode();
            }

            // State 1 is set below while an open is in progress, so a second open in that window
            // returns -1 after giving back the permit.
            if (cameraState == 1) {
                TECameraLogger.i(TAG, "open camera state opening, just return");
                lock.release();
                return -1;
            }

            this.callbackHandler = handler;
            zoomValue = 1.0f;

            sCameraManager.l(cameraActionCallback, backgroundHandler);
            setCameraState(1);

            //select camera ,check the params
            int errorCode = selectCamera(cameraSetting);
            if (errorCode != 0) {
                TECameraLogger.d(TAG, "select camera failed");
                setCameraState(0);
                lock.release();
                return errorCode;
            }

            int dispatchMode = getModeTypeByFeature(cameraSetting.featureParameters,
                    cameraSetting.cameraId, cameraSetting.mode);
            modeType = dispatchMode;
            this.cameraSettings = cameraSetting;
            //check if the mode is supported
            if (!isModeSupported(
                    cameraSetting.cameraId,
                    dispatchMode)) {
                TECameraLogger.w(TAG, "Does not support mode: " + modeType + " and set it to video mode");
                modeType = 5;
            }

            TECameraLogger.d(TAG, "open, begin create mode");
            sCameraManager.b(
                    this.cameraSettings.cameraId,
                    modeType, modeCallback, backgroundHandler);

            modeCharacteristics =
                    sCameraManager.g(this.cameraSettings.cameraId, modeType);
            TECameraLogger.d(TAG, "open mModeCharacteristics = "
                    + modeCharacteristics + "mode type = " + modeType);
            modeController = createMode(modeType, modeCharacteristics);
            // Characteristics can be null here. isDeviceReady stays false in that case, so later
            // feature calls are refused.
            if (modeCharacteristics != null) {
                sensorOrientation = modeCharacteristics.a(CameraCharacteristics.SENSOR_ORIENTATION);
            }
        } catch (InterruptedException e) {
            TECameraLogger.e(TAG, "try to create mode failed, " + e.getMessage());
            setCameraState(6);
            cameraLock.release();
            releaseMode();
            if (cameraEvents != null) {
                cameraEvents.onCameraOpened(-401,
                        this.cameraSettings.cameraId);
            }
        }
        return 0;
    }

    /**
     * Starts streaming on an opened mode. When the device is not ready, or a capture already ran,
     * it reopens and returns without starting, so a later call must start it. Otherwise it sets
     * state 3, binds at most one capture or preview target and one record target, then calls
     * modeController.startPreview and cameraMode.a in that order.
     */
    @Override
    public void startCapture() {
        TECameraLogger.d(TAG, "Camera startCapture");
        if (!isDeviceReady()) {
            TECameraLogger.i(TAG, "startCapture Device failed, device is not ready. reopen");
            open(callbackHandler, cameraSettings);
            return;
        }

        if (cameraState == 4
                || cameraState == 3 || cameraState == 5) {
            TECameraLogger.i(TAG, "has start capture state = " + cameraState + " try reopen");
            releaseMode();
            open(callbackHandler, cameraSettings);
            return;
        }

        try {
            LoggingSemaphore lock = cameraLock;
            lock.acquire();
            if (cameraState != 2) {
                TECameraLogger.w(TAG, "startCapture Invalid state: " + cameraState);
            }
            setCameraState(3);

            // Only the first capture target is used. Without one, a preview target is required,
            // and modes 8 and 7 are refused outright, so those two need a capture target.
            if (!surfaceProvider.getCaptureTargets().isEmpty()) {
                // capture target
                for (SurfaceTarget target : surfaceProvider.getCaptureTargets()) {
                    captureTarget.b(target.getSurface());
                    break;
                }
            } else if (surfaceProvider.getPreviewTargets().isEmpty() ||
                    modeType == 8 || modeType == 7) {
                TECameraLogger.e(TAG, "startCapture failed, preview surface is null");
                lock.release();
                return;
            } else {
                // preview target
                for (SurfaceTarget target : surfaceProvider.getPreviewTargets()) {
                    captureTarget.a(target.getSize(), target.getType());
                    break;
                }
            }

            // Only the first record target is used. Mode 7 receives its size through
            // captureTarget.c, while every other mode receives its surface through
            // captureTarget.d.
            if (!surfaceProvider.getRecordTargets().isEmpty()) {
                //record target
                for (SurfaceTarget target : surfaceProvider.getRecordTargets()) {
                    if (modeType == 7) {
                        captureTarget.c(target.getSize());
                    } else {
                        captureTarget.d(target.getSurface());
                    }
                    break;
                }
            } else if (isVideoMode()) {
                int[] fpsArray = cameraSettings.featureParameters.getIntArray("video_fps");
                int fps = 0;

                if (fpsArray != null) {
                    if (fpsArray.length == 1) {
                        fps = fpsArray[0];
                    } else if (fpsArray.length >= 2) {
                        fps = fpsArray[1];
                    }

                }

                Size previewSize;
                // getSupportedVideoSizes returns the map entry for this fps, which is null when
                // the map lacks that key. Example: with fps 0 and no entry under 0, the 1920x1080
                // default is used.
                if (getSupportedVideoSizes(MediaRecorder.class, fps) != null) {
                    previewSize = CameraUtils.getClosestSize(
                            getSupportedVideoSizes(MediaRecorder.class, fps), maxVideoSize);
                } else {
                    previewSize = defaultVideoSize;
                }

                Surface surface = createPreviewSurface(previewSize);

                // Mode 7 is given only the size, so the surface just created stays unused by the
                // mode in that case.
                if (modeType == 7) {
                    captureTarget.c(previewSize);
                } else {
                    captureTarget.d(surface);
                }
            }
            modeController.startPreview(captureTarget);
            // Facing 2 starts at the smallest advertised zoom. zoomValue records it, but setZoom
            // is not called here.
            if (cameraSettings.facing == 2) {
                zoomValue = getMinZoom();
                TECameraLogger.d(TAG, "facing is wide angle, start zoom = " + zoomValue);
            }
            cameraMode.a();
        } catch (Throwable t) {
            cameraLock.release();
            TECameraLogger.e(TAG, "start capture failed " + t.getMessage());
            t.printStackTrace();
            releaseMode();
            if (cameraEvents != null) {
                cameraEvents.onCaptureStarted(-401, null);
            }
        }
    }

    @Override
    public void close() {
        TECameraLogger.d(TAG, "close... ");
        try {
            LoggingSemaphore lock = cameraLock;
            if (!lock.tryAcquire()) {
                TECameraLogger.i(TAG, "close failed, try get lock failed");
            }

            if (cameraState == 1) {
                TECameraLogger.i(TAG, "Camera is opening or pending, not ignore close operation.");
            }

            releaseMode();
            destroyThread();

            if (cameraEvents != null) {
                cameraEvents.onCameraClosed();
            }

            if (sCameraManager != null) {
                sCameraManager.m(cameraActionCallback);
            }

            if (imageReader != null) {
                imageReader.close();
                imageReader = null;
            }
        } catch (Exception e) {
            TECameraLogger.e(TAG, "close failed, exception occur" + e);
        } finally {
            cameraLock.release();
        }
    }

    @Override
    public void switchMode(TECameraSettings cameraSettings) {
        if (!isDeviceReady()) {
            TECameraLogger.e(TAG, "switchMode failed, device is not ready");
            return;
        }

        int nextModeType = 1;
        if (cameraSettings.mode == 0) {
            nextModeType = 5;
        }

        // 模式没有发生变化，直接返回
        if (nextModeType == modeType) {
            TECameraLogger.d(TAG, "switch mode return, new type is same with current type = " + nextModeType);
            return;
        }

        this.cameraSettings = cameraSettings;
        openMode(nextModeType);
    }

    /**
     * Orientation must be sent before the capture call so the shot uses the current sensor
     * rotation.
     */
    @Override
    public void takePicture() {
        if (!isDeviceReady()) {
            TECameraLogger.e(TAG, "takePicture failed, device is not ready");
            return;
        }
        cameraMode.h(sensorOrientation);
        cameraMode.m();
    }


    @Override
    public boolean setFeatureParameters(Bundle params) {
        if (params == null) {
            TECameraLogger.e(TAG, "setFeatureParameters failed, parameters is null");
            return false;
        }

        if (!isDeviceReady()) {
            TECameraLogger.e(TAG, "setFeatureParameters failed, device is not ready");
            return false;
        }

        Bundle checkBundle = new Bundle();
        checkBundle.putAll(params);
        for (String ignoreKey : ignoredFeatureKeys) {
            if (params.containsKey(ignoreKey)) {
                checkBundle.remove(ignoreKey);
            }
        }

        // 过滤掉不参与模式选择的key 为空后就直接处理参数并return
        if (checkBundle.keySet().isEmpty()) {
            handleParams(params);
            return false;
        }

        // The merge persists, so keys from earlier calls keep voting in every later mode choice
        // until they are overwritten with an off value.
        cameraSettings.featureParameters.putAll(checkBundle);
        int modeType =
                getModeTypeByFeature(cameraSettings.featureParameters, cameraSettings.cameraId,
                        cameraSettings.mode);
        //switch to other mode
        if (modeType != this.modeType) {
            // After a switch handleParams is not run, so the new mode receives these values only
            // on a later call.
            openMode(modeType);
            TECameraLogger.d(TAG, "setFeatureParameters mode switch to " + modeType);
            return false;
        }

        // The new params are overlaid last, so this call's values, including ignored keys,
        // override the stored ones.
        Bundle handleBundle = new Bundle(cameraSettings.featureParameters);
        handleBundle.putAll(params);
        handleParams(handleBundle);
        return false;
    }

    /**
     * Modes 0 and 1 send the area without checking it. Modes 2 and 3 require a rectangle that
     * passes isValidFocusRect and return -100 otherwise. Any other mode is sent as 2 with no area
     * check.
     */
    @Override
    public int setFocus(int mode, FocusArea focusArea) {
        if (!isDeviceReady()) {
            TECameraLogger.e(TAG, "setFocus failed, device is not ready");
            return -440;
        }

        int auto_focus_mode;
        Rect focusRect = toFocusRect(focusArea);
        switch (mode) {
            case 0:
                auto_focus_mode = 0;
                break;
            case 1:
                auto_focus_mode = 1;
                break;
            case 2:
                if (!isValidFocusRect(focusRect)) {
                    TECameraLogger.d(TAG, "setFocus failed, rect is not valid rect = " + focusRect);
                    return -100;
                }
                auto_focus_mode = 2;
                break;
            case 3:
                if (!isValidFocusRect(focusRect)) {
                    TECameraLogger.d(TAG, "setFocus failed, rect is not valid rect = " + focusRect);
                    return -100;
                }
                auto_focus_mode = 3;
                break;
            default:
                auto_focus_mode = 2;
                break;
        }

        int ret = cameraMode.g(auto_focus_mode, focusRect);
        TECameraLogger.d(TAG, "setFocus res = " + ret + " mode = " + auto_focus_mode + " focusRect = " + focusRect);
        return ret;
    }

    /**
     * A non-zero result from cameraMode.k becomes -1. onZoomChanged fires only after success, with
     * the value actually sent.
     */
    @Override
    public int setZoom(float value) {
        if (!isDeviceReady()) {
            TECameraLogger.e(TAG, "setZoom failed, device is not ready");
            return -440;
        }

        if (!zoomClamped) {
            if (value < 1.0f) {
                value = 1.0f;
            }
        }

        int ret = cameraMode.k(value);
        if (ret != 0) {
            TECameraLogger.e(TAG, "setZoom failed error code = " + ret);
            return -1;
        }
        TECameraLogger.d(TAG, "setZoom res = " + ret + " zoom value = " + value);
        if (cameraEvents != null) {
            cameraEvents.onZoomChanged(value);
        }
        return 0;
    }

    /**
     * Values 0 to 3 are copied into the same slot. Any other value leaves that slot at Java's
     * default of 0, so [0, 1, 7] becomes [0, 1, 0] rather than a shorter array.
     */
    @Override
    public int[] getSupportedAutoFocusModes() {
        if (!isDeviceReady()) {
            TECameraLogger.e(TAG, "getSupportedAutoFocus failed, recordSizes map is null");
            return new int[0];
        }

        int[] modes = modeCharacteristics.c();
        int[] result = new int[modes.length];
        for (int i = 0; i < modes.length; i++) {
            switch (modes[i]) {
                case 0:
                    result[i] = 0;
                    break;
                case 1:
                    result[i] = 1;
                    break;
                case 2:
                    result[i] = 2;
                    break;
                case 3:
                    result[i] = 3;
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    @Override
    public float[] getSupportedZoomValues() {
        if (isDeviceReady()) {
            return modeCharacteristics.l();
        }

        TECameraLogger.e(TAG, "getSupportedZoom failed, device is not ready");
        return new float[0];
    }

    @Override
    public List<Float> getExposureCompensationValues() {
        if (isDeviceReady()) {
            List<CaptureRequest.Key<?>> keys = modeCharacteristics.h();
            CaptureRequest.Key<Float> exposurekey =
                    com.huawei.f.a.i_2.m;
            if (keys.contains(exposurekey)) {
                return modeCharacteristics.b(exposurekey);
            }
            return super.getExposureCompensationValues();
        }
        TECameraLogger.e(TAG, "getExposureCompensation failed, device is not ready");
        return new ArrayList<>();
    }

    @Override
    public <T> T getParameter(CameraCharacteristics.Key<T> key) {
        // Returns null when the device is not ready, so callers must handle null.
        if (isDeviceReady()) {
            return modeCharacteristics.a(key);
        }
        TECameraLogger.e(TAG, "get parameter key = " + key.getName() + " failed, device not ready");
        return null;
    }

    @Override
    public void setGyroSensor(GyroSensor gyroSensor) {
        this.gyroSensor = gyroSensor;
    }

    @Override
    public <T> List<Size> getSupportedPreviewSizes(Class<T> klass) {
        if (modeCharacteristics == null) {
            TECameraLogger.e(TAG, "getSupportedPreviewSizes failed, device not ready");
            return new ArrayList<>();
        }
        return modeCharacteristics.i(klass);
    }


    @Override
    public <T> List<Size> getSupportedVideoSizes(Class<T> klass, int fps) {
        List<Size> result = new ArrayList<>();
        if (modeCharacteristics == null) {
            TECameraLogger.e(TAG, "getSupportedVideoSizes failed, device not ready");
            return result;
        }
        Map recordSizes =
                modeCharacteristics.k(MediaRecorder.class);
        if (recordSizes == null) {
            TECameraLogger.e(TAG, "getSupportedVideoSizes failed, recordSizes map is null");
            return result;
        }
        TECameraLogger.d(TAG, "getSupportedVideoSizes, recordSizes = " + recordSizes + ", fps = " + fps);
        return (List<Size>) recordSizes.get(fps);
    }

    @Override
    public List<Size> getSupportedCaptureSizes(int target) {
        if (modeCharacteristics == null) {
            TECameraLogger.e(TAG, "getSupportedCaptureSizes failed, device not ready");
            return new ArrayList<>();
        }
        return modeCharacteristics.e(target);
    }

    /**
     * Has no body: the resources are released by close and stopCapture.
     */
    @Override
    public void destroy() {}
}
