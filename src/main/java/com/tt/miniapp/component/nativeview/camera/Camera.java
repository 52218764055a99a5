/*
 * Embeds a camera2 preview in a mini-app page and serves photo, video recording, code scanning and
 * raw-frame delivery from that one capture stream. The preview goes either into a TextureView
 * child placed in the parent AbsoluteLayout, or onto a SurfaceTexture the web view binds through
 * its plugin manager. addView leads to setupCamera and setupModel, which choose camera id, sensor
 * resolution and frame size. openCamera resets the preview surface and crop matrix on the main
 * thread, then opens the device on the background thread; the session feeds the preview surface
 * and a YUV ImageReader. Each reader image is copied on the record thread, converted to I420
 * bytes, and handed to a CPU pool for photo, encode or scan work, and to the image thread for JS
 * frames, with volatile flags and a synchronized isRecording shared across these threads.
 */
package com.tt.miniapp.component.nativeview.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Range;
import android.util.Size;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.bytedance.bdp.app.miniapp.ttwebview.IBdpTTWebComponentPluginManager;
import com.bytedance.bdp.appbase.base.bdptask.BdpHandler;
import com.bytedance.bdp.appbase.base.bdptask.BdpPool;
import com.bytedance.bdp.appbase.base.bdptask.BdpTask;
import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.chain.Flow;
import com.bytedance.bdp.appbase.chain.ICnCall;
import com.bytedance.bdp.appbase.context.service.operate.ExtendDataFetchListener;
import com.bytedance.bdp.appbase.context.service.operate.sync.ExtendDataFetchResult;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.helper.CallbackDataHelper;
import com.bytedance.bdp.appbase.service.protocol.media.entity.AudioRecorderConfig;
import com.bytedance.bdp.appbase.service.protocol.path.PathService;
import com.bytedance.bdp.cpapi.handler2.VideoCompressHandler;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.bdpbase.util.UIUtils;
import com.bytedance.bdp.serviceapi.hostimpl.bpea.BdpBpeaCameraService;
import com.bytedance.bdp.serviceapi.hostimpl.video.BdpPicScanner;
import com.bytedance.bdp.serviceapi.hostimpl.video.BdpQrScanService;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.libyuv.util.YuvUtil;
import com.tt.handler.HandlerCallback;
import com.tt.frontendapiinterface.ApiCallResult;
import com.tt.miniapp.WebViewManager;
import com.tt.miniapp.audio.RecordError;
import com.tt.miniapp.audio.RecordFormat;
import com.tt.miniapp.audio.base.AudioData;
import com.tt.miniapp.audio.base.AudioDataContainer;
import com.tt.miniapp.audio.base.IRecorderListener;
import com.tt.miniapp.audio.codec.AudioRecorder;
import com.tt.miniapp.component.nativeview.NativeComponentService;
import com.tt.miniapp.component.nativeview.ParamsProvider;
import com.tt.miniapp.jsbridge.JsBridge;
import com.tt.miniapp.jsbridge.JsRuntimeService;
import com.tt.miniapp.view.webcore.AbsoluteLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance lazily owns three HandlerThreads (background, record, image) and one camera device
 * and session at a time; every method first offers the call to PatchProxy and returns early when a
 * replacement reports isSupported.
 */
public class Camera extends FrameLayout {

  /**
   * Return codes of setupModel that setupCamera switches on; MODE_NOT_SUPPORT is produced only
   * when scan mode is requested and no scanner is available.
   */
  static class SetUpModelResult {
    public static final int MODE_NOT_SUPPORT = -1;
    public static final int SUCCESS = 0;
  }

  /**
   * Snapshot of one insert or update request: each value field holds a default when its key is
   * missing, and the paired hasX flag records whether the key was present, so an update changes
   * only the fields the caller sent.
   */
  public static class CameraModel {
    public static ChangeQuickRedirect changeQuickRedirect;

    double height;
    boolean hasHeight;
    boolean hasWidth;
    boolean hasTop;
    boolean hasLeft;
    private boolean hasData;
    String cameraId;

    String data;
    int top;
    int left;
    double width;
    ResolutionLevel resolutionLevel;
    boolean hasResolutionLevel;
    DevicePosition devicePosition;
    boolean hasDevicePosition;
    FlashMode flashMode;
    boolean hasFlash;
    FrameSizeLevel frameSizeLevel;
    boolean hasFrameSizeLevel;
    CameraMode cameraMode;

    /**
     * Every key is optional, and an unknown enum name falls back to the default while its hasX
     * flag is still true; for example resolution "ultra" becomes MEDIUM with hasResolutionLevel
     * set, so an update still recomputes the resolution.
     */
    public static CameraModel parse(ParamsProvider params) {
      PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{params}, null, changeQuickRedirect, true, 71102);
      if (patchProxyResult.isSupported) {
        return (CameraModel) patchProxyResult.result;
      }
      CameraModel result = new CameraModel();
      JSONObject jsonParams = params.asJsonObj();
      result.cameraId = jsonParams.optString("cameraId");
      result.data = jsonParams.optString("data", "");
      // Presence is taken from has(), so an explicit empty "data" string still counts as given and
      // overwrites mData in setupModel.
      result.hasData = jsonParams.has("data");
      result.top = jsonParams.optInt("top", 0);
      result.hasTop = jsonParams.has("top");
      result.left = jsonParams.optInt("left", 0);
      result.hasLeft = jsonParams.has("left");
      result.width = jsonParams.optDouble("width", 0);
      result.hasWidth = jsonParams.has("width");
      result.height = jsonParams.optDouble("height", 0);
      result.hasHeight = jsonParams.has("height");
      result.resolutionLevel = ResolutionLevel.getResolutionLevelByName(jsonParams.optString("resolution"),
              ResolutionLevel.MEDIUM);
      result.hasResolutionLevel = jsonParams.has("resolution");
      result.devicePosition = DevicePosition.getDevicePositionByName(jsonParams.optString("devicePosition"),
              DevicePosition.BACK);
      result.hasDevicePosition = jsonParams.has("devicePosition");
      result.flashMode = FlashMode.getFlashByName(jsonParams.optString("flash"), FlashMode.AUTO);
      result.hasFlash = jsonParams.has("flash");
      result.frameSizeLevel = FrameSizeLevel.getFrameSizeLevelByName(jsonParams.optString("frameSize"),
              FrameSizeLevel.MEDIUM);
      result.hasFrameSizeLevel = jsonParams.has("frameSize");
      // optString returns an empty string for a missing key, so this comparison never sees null;
      // only the exact value "scanCode" selects scan mode, everything else is NORMAL.
      if (jsonParams.optString("mode").equals("scanCode")) {
        result.cameraMode = CameraMode.SCAN_CODE;
      } else {
        result.cameraMode = CameraMode.NORMAL;
      }
      return result;
    }
  }

  /**
   * Landscape target sizes (width > height) that calculateResolutionSize compares against the
   * sensor's SurfaceTexture output sizes to pick the nearest match.
   */
  public enum ResolutionLevel {
    LOW("low", new Size(320, 240)),
    MEDIUM("medium", new Size(640, 480)),
    HIGH("high", new Size(1024, 768));
    public static ChangeQuickRedirect changeQuickRedirect;

    public final String name;
    public final Size standardSize;

    /**
     * Exact, case-sensitive linear match on name; a null or unmatched name returns defaultValue.
     */
    public static ResolutionLevel getResolutionLevelByName(String name, ResolutionLevel defaultValue) {
      PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{name, defaultValue},
            null, changeQuickRedirect, true, 71117);
      if (patchProxyResult.isSupported) {
        return (ResolutionLevel) patchProxyResult.result;
      }
      for (ResolutionLevel resolutionLevel : ResolutionLevel.values()) {
        if (resolutionLevel.name.equals(name)) {
          return resolutionLevel;
        }
      }
      return defaultValue;
    }

    ResolutionLevel(String name, Size standardSize) {
      this.name = name;
      this.standardSize = standardSize;
    }
  }

  /**
   * Portrait frame sizes for onCameraFrame; calculateFrameSize uses only the width of standardSize
   * and derives the height from the current resolution's aspect ratio.
   */
  public enum FrameSizeLevel {
    SMALL("small", new Size(240, 320)),
    MEDIUM("medium", new Size(480, 640)),
    LARGE("large", new Size(720, 960));
    public static ChangeQuickRedirect changeQuickRedirect;

    public final String name;
    public final Size standardSize;

    public static FrameSizeLevel getFrameSizeLevelByName(String name, FrameSizeLevel defaultValue) {
      PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{name, defaultValue},
            null, changeQuickRedirect, true, 71112);
      if (patchProxyResult.isSupported) {
        return (FrameSizeLevel) patchProxyResult.result;
      }
      for (FrameSizeLevel level : FrameSizeLevel.values()) {
        if (level.name.equals(name)) {
          return level;
        }
      }
      return defaultValue;
    }

    FrameSizeLevel(String name, Size standardSize) {
      this.name = name;
      this.standardSize = standardSize;
    }
  }

  /**
   * Only TORCH changes the preview request built in createPreviewCaptureRequest; AUTO, ON and OFF
   * all produce the same auto-flash exposure settings.
   */
  public enum FlashMode {
    AUTO("auto"),
    ON("on"),
    OFF("off"),
    TORCH("torch"),;
    public static ChangeQuickRedirect changeQuickRedirect;
    public final String name;

    public static FlashMode getFlashByName(String name, FlashMode defaultValue) {
      PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{name, defaultValue},
            null, changeQuickRedirect, true, 71109);
      if (patchProxyResult.isSupported) {
        return (FlashMode) patchProxyResult.result;
      }
      for (FlashMode mode : FlashMode.values()) {
        if (mode.name.equals(name)) {
          return mode;
        }
      }
      return defaultValue;
    }

    FlashMode(String name) {
      this.name = name;
    }
  }

  /**
   * setupModel maps FRONT to camera id 1 and any other position to camera id 0.
   */
  public enum DevicePosition {
    FRONT("front"),
    BACK("back"),;
    public static ChangeQuickRedirect changeQuickRedirect;

    public final String name;

    public static DevicePosition getDevicePositionByName(String name, DevicePosition defaultValue) {
      PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{name, defaultValue},
            null, changeQuickRedirect, true, 71105);
      if (patchProxyResult.isSupported) {
        return (DevicePosition) patchProxyResult.result;
      }
      for (DevicePosition position : DevicePosition.values()) {
        if (position.name.equals(name)) {
          return position;
        }
      }
      return defaultValue;
    }

    DevicePosition(String name) {
      this.name = name;
    }
  }

  private static final String TAG = "tma_Camera";
  /**
   * One reopen attempt is made per disconnect streak; the counter resets after a session
   * configures successfully.
   */
  private static final int MAX_RECONNECT_NUM = 1;
  /**
   * Maximum number of onCameraFrame payloads awaiting their JS completion callback; with 1, new
   * frames are dropped until the previous send completes.
   */
  private static final int FRAME_BUFFER_SIZE = 1;
  /**
   * Recording is stopped automatically after 30 000 ms by autoStopRecordRunnable, which reports
   * through onCameraRecordTimeout.
   */
  private static final int MAX_RECORD_DURATION_MS = 30 * 1000;
  /**
   * Minimum gap in milliseconds between two scans in scan mode, enforced in shouldDealRecordImage.
   */
  private static final int SCAN_DURATION = 1000;
  public static ChangeQuickRedirect changeQuickRedirect;
  /**
   * Static, so a pending photo request is shared across all Camera instances in the process; it is
   * set in takePhoto and cleared after the photo result or failure is delivered.
   */
  private static HandlerCallback mTakePhotoCallback;
  private static Quality mPhotoQuality = Quality.NORMAL;
  /**
   * Static count of frames sent to JS whose completion callback has not run; incremented in
   * trySendFrame, decremented by that callback, and reset to 0 when the camera is released.
   */
  private static int currentFrameBufferCount = 0;
  /**
   * Static reconnect counter compared with MAX_RECONNECT_NUM in onDisconnected and reset to 0 in
   * onConfigured.
   */
  private static int mReopenCount = 0;
  private final int mViewId;
  private final CameraComponent mComponent;
  private final int mWebViewId;
  private final AbsoluteLayout mParent;
  private final CameraManager mCameraManager;
  private TextureView mPreviewTextureView;
  private SurfaceTexture mPreviewSurfaceTexture;
  private Surface mPreviewSurface;
  private ImageReader mRecordImageReader;
  private Surface mRecordImageReaderSurface;
  private CameraCharacteristics mCurrentCameraCharacteristics;
  private CameraDevice mCameraDevice;
  private CameraCaptureSession mCaptureSession;
  private CameraMode cameraMode;
  private HandlerThread mBackgroundThread;
  private HandlerThread mRecordThread;
  private HandlerThread mImageThread;
  private Handler mBackgroundHandler;
  private Handler mRecordHandler;
  private Handler mImageHandler;
  /**
   * Portrait output width and height, both forced even, computed by setTextureViewCenterCropMatrix
   * from the preview aspect; startRecord and getCroppedBitmapFromImage crop the sensor frame to
   * this window so video, thumbnail and photo match what the preview shows.
   */
  private int expectedVideoWidth;
  private int expectedVideoHeight;
  /**
   * Temporary directory of the current mini-app context where photos, videos and thumbnails are
   * written under random names.
   */
  private File tempPath;

  /**
   * Set by setupModel when camera id, resolution or frame size changes; updateView reopens the
   * camera only when it is true.
   */
  boolean needRestartCamera = false;
  /**
   * Guards triggerStartPreview so setup and the first open happen once, although the web view may
   * report a surface size change many times.
   */
  boolean hasSurfaceModeOpenCamera = false;
  /**
   * Created only in scan mode by the first setupModel; volatile because it is read on the CPU pool
   * and released from the caller's thread in onDestroy.
   */
  private volatile BdpPicScanner picScanner;
  /**
   * Wall-clock time of the last frame admitted for scanning; updated inside shouldDealRecordImage.
   */
  private long lastScanTimeStamp = 0L;

  /**
   * Both switches are volatile because they are written on the caller's thread and read on the
   * record thread for every image.
   */
  private volatile boolean mOnCameraFrameSwitch = false;
  private volatile boolean mTakePhotoSwitch = false;
  private boolean isRecording = false;
  private Size mFrameSize;
  private Size mResolutionSize;
  private FlashMode mFlashMode;
  private float mCameraZoom;
  private MiniAppMediaEncoder miniAppMediaEncoder = null;
  private long videoRecordStartTime;
  private long audioRecordStartTime;
  private volatile boolean isFirstVideoFrame = false;
  private volatile boolean isFirstAudioData = false;
  /**
   * Id supplied by startRecord and echoed in the onCameraRecordTimeout event so JS can match the
   * timeout to its request.
   */
  private int timeoutCallbackId;
  private File videoFile;
  private AudioRecorder audioRecorder;
  private String mEmbedId;
  /**
   * Bitmap cropped from the first recorded video frame; stopRecord saves it as the JPEG thumbnail
   * and recycles it afterwards.
   */
  private Bitmap tempPreviewPicture;
  /**
   * Opaque value from the page that is echoed back in every event published by this view.
   */
  private String mData;
  /**
   * Size of the preview area in pixels, supplied by the surface callbacks;
   * setTextureViewCenterCropMatrix divides by mPreviewHeight, so it must be set before the camera
   * opens.
   */
  private int mPreviewWidth;
  private int mPreviewHeight;

  /**
   * Only stores dependencies; threads are created in setupCamera and the camera is opened later
   * from a surface callback.
   */
  public Camera(CameraComponent component, AbsoluteLayout parent, int webViewId) {
    super(parent.getContext());
    mComponent = component;
    mViewId = mComponent.getComponentId();
    mParent = parent;
    mWebViewId = webViewId;
    final Context context = parent.getContext();
    mCameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    tempPath = mComponent.getMiniAppContext().getService(PathService.class)
            .getCurrentContextTempDir();
  }

  public boolean onBackPressed() {
    return false;
  }

  /**
   * Reads the current camera characteristics set by setupModel; when CameraUtil reports no maximum
   * the zoom limit is 1.
   */
  public float getMaxZoom() {
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
        71126);
    if (patchProxyResult.isSupported) {
      return ((Float) patchProxyResult.result).floatValue();
    }
    Float maxZoom = CameraUtil.getMaxZoom(mCurrentCameraCharacteristics);
    if (maxZoom != null) {
      return maxZoom.floatValue();
    }
    return 1;
  }

  /**
   * Applies only the fields present in params (isInit false); a flash change is pushed into the
   * running session, while a change of camera, resolution or frame size needs a full reopen, and
   * any exception, such as CameraAccessException, is reported as an updateCamera failure.
   */
  public void updateView(ParamsProvider params, HandlerCallback callback) {
    if (PatchProxy.proxy(new Object[]{params, callback}, this, changeQuickRedirect, false, 71174).isSupported) {
      return;
    }
    try {
      setupModel(CameraModel.parse(params), false);
      if (needRestartCamera) {
        openCamera();
      }
      callback.invokeHandler(ApiCallResult.Builder.createOk("updateCamera").build().toString());
    } catch (Exception e) {
      BdpLogger.e(TAG, e);
      callback.invokeHandler(CameraTempUtils.makeFailMsg("updateCamera", e, 2101));
    }
  }

  /**
   * stopRecord(null) ends any recording and deletes its file. releaseCamera and releaseImageReader
   * both use postAtFrontOfQueue, so the reader release, posted later, runs ahead of the camera
   * release; quitSafely then lets both queued tasks run before the loopers stop.
   */
  public void onDestroy() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 71161).isSupported) {
      return;
    }
    if (null != picScanner) {
      picScanner.release();
      picScanner = null;
    }
    stopRecord(null);
    releaseCamera();
    releaseSurfaceTexture();
    releaseImageReader();
    releaseWorkThread();
  }

  /**
   * Reopens on the main loop only when the preview texture is already available; otherwise opening
   * waits for the surface callbacks.
   */
  public void onViewResume() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 71158).isSupported) {
      return;
    }
    if (mPreviewTextureView != null && mPreviewTextureView.isAvailable()) {
      mParent.post(new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;
        @Override
        public void run() {
          if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 71099).isSupported) {
            return;
          }
          openCamera();
        }
      });
    }
  }

  /**
   * stopRecord and then releaseCamera are both posted at the front of the background queue, so the
   * camera is closed before the recording is stopped; the onCameraStop event is published even
   * when no background thread exists.
   */
  public void onViewPause() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 71175).isSupported) {
      return;
    }
    if (mBackgroundHandler != null) {
      mBackgroundHandler.postAtFrontOfQueue(new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;
        @Override
        public void run() {
          if (PatchProxy.proxy(new Object[0],
                this, changeQuickRedirect, false, 71078).isSupported) {
            return;
          }
          stopRecord(null);
        }
      });
    }
    releaseCamera();
    try {
      mComponent.publishEventToJsc("onCameraStop",
              new JSONObject().putOpt("data", mData).putOpt("cameraId", mEmbedId).toString());
    } catch (JSONException e) {
      BdpLogger.e(TAG, e);
    }
  }

  /**
   * With a surface camera the web view supplies the texture through bindSurfaceView and setup is
   * deferred to the first size callback; otherwise a TextureView child is attached, this view is
   * added to the parent so setupModel can read its layout params, and the camera opens when
   * onSurfaceTextureAvailable fires.
   */
  public void addView(ParamsProvider params, HandlerCallback callback) {
    if (PatchProxy.proxy(new Object[]{params, callback}, this, changeQuickRedirect, false, 71142).isSupported) {
      return;
    }
    mPreviewTextureView = new TextureView(getContext());
    // use surface camera
    WebViewManager.IRender webViewRuntime = mComponent.getWebViewRuntime();
    if (webViewRuntime != null && webViewRuntime.getWebView().isUseSurfaceCamera()) {
      CameraModel cameraModel = CameraModel.parse(params);
      // The embed id is mapped to this view id so removeView can drop the mapping and events can
      // carry cameraId.
      mEmbedId = cameraModel.cameraId;
      mComponent.getMiniAppContext().getService(NativeComponentService.class)
              .addEmbedIdToViewIdMap(cameraModel.cameraId, mViewId);
      webViewRuntime.getWebView().getPluginManager().bindSurfaceView(cameraModel.cameraId,
              new IBdpTTWebComponentPluginManager.ISurfaceView() {
                public static ChangeQuickRedirect changeQuickRedirect;
                @Override
                public void onBindSurface(SurfaceTexture texture, SurfaceHolder holder) {
                  if (PatchProxy.proxy(new Object[]{texture, holder},
                        this, changeQuickRedirect, false, 71098).isSupported) {
                    return;
                  }
                  // On this path the TextureView is never attached; it only holds the bound
                  // texture, and setTextureViewCenterCropMatrix sends the matrix through the
                  // plugin manager instead.
                  mPreviewTextureView.setSurfaceTexture(texture);
                  Camera.this.mPreviewSurfaceTexture = texture;
                }

                @Override
                public void onSurfaceDestroyed() {
                  if (PatchProxy.proxy(new Object[0],
                        this, changeQuickRedirect, false, 71097).isSupported) {
                    return;
                  }
                  // Losing the web view's surface ends any recording with no listener, so the
                  // video file is deleted.
                  stopRecord(null);
                }

                @Override
                public void onSurfaceSizeChanged(int left, int top, int width, int height) {
                  if (PatchProxy.proxy(new Object[]{left, top, width, height},
                        this, changeQuickRedirect, false, 71096).isSupported) {
                    return;
                  }
                  // The preview size is stored before triggerStartPreview because the crop matrix
                  // computed during open divides by these values.
                  mPreviewWidth = width;
                  mPreviewHeight = height;
                  triggerStartPreview(cameraModel, callback);
                  if (null != mPreviewTextureView.getSurfaceTextureListener()) {
                    mPreviewTextureView.getSurfaceTextureListener().onSurfaceTextureSizeChanged(mPreviewSurfaceTexture, width, height);
                  }
                }

                @Override
                public boolean onTouchEvent(MotionEvent event) {
                  return false;
                }
              }
      );
    } else {
      mPreviewTextureView.setSurfaceTextureListener(mSurfaceTextureListener);
      addView(mPreviewTextureView,
              new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
      mParent.addView(this);
      setupCamera(CameraModel.parse(params), callback);
    }
  }

  public void removeView(int viewId, HandlerCallback callback) {
    if (PatchProxy.proxy(new Object[]{viewId, callback}, this, changeQuickRedirect, false, 71131).isSupported) {
      return;
    }
    // Only the surface path sets mEmbedId, so only that path has a map entry to remove.
    if (!TextUtils.isEmpty(mEmbedId)) {
      mComponent.getMiniAppContext().getService(NativeComponentService.class).removeEmbedIdToViewIdMap(mEmbedId);
    }
    onDestroy();
  }

  /**
   * The zoom takes effect through a full reopen, since the crop region is computed when the
   * preview request is built; the OK response echoes the requested zoom whether or not the texture
   * was available to reopen.
   */
  public void setCameraZoom(float zoom, HandlerCallback callback) {
    if (PatchProxy.proxy(new Object[]{zoom, callback}, this, changeQuickRedirect, false, 71149).isSupported) {
      return;
    }
    mCameraZoom = zoom;
    if (mPreviewTextureView.isAvailable()) {
      openCamera();
    }
    JSONObject data = new JSONObject();
    try {
      data.putOpt("zoom", zoom);
    } catch (JSONException e) {
      callback.invokeHandler(CameraTempUtils.makeFailMsg("setCameraZoom", e, 2101));
      return;
    }
    callback.invokeHandler(
            ApiCallResult.Builder.createOk("setCameraZoom").responseData(data).build().toString());
  }

  public void startCameraFrame(HandlerCallback callback) {
    if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 71171).isSupported) {
      return;
    }
    // Read on the record thread for every image; frames are converted and sent only while this is
    // true.
    mOnCameraFrameSwitch = true;
    callback.invokeHandler(ApiCallResult.Builder.createOk("startCameraFrame").build().toString());
  }

  public void stopCameraFrame(HandlerCallback callback) {
    if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 71138).isSupported) {
      return;
    }
    mOnCameraFrameSwitch = false;
    callback.invokeHandler(ApiCallResult.Builder.createOk("stopCameraFrame").build().toString());
  }

  /**
   * Only arms the switch; the next image processed in NORMAL mode fulfils the request in
   * tryTakePhotoFromYuvBytes, and a second call before that fails. An unknown quality name falls
   * back to NORMAL (90).
   */
  public void takePhoto(String quality, HandlerCallback callback) {
    if (PatchProxy.proxy(new Object[]{quality, callback}, this, changeQuickRedirect, false, 71152).isSupported) {
      return;
    }
    if (cameraMode == CameraMode.SCAN_CODE) {
      callback.invokeHandler(CameraTempUtils.makeFailMsg("takePhoto",
          "not allow to invoke at 'scanCode' mode", 21105));
      return;
    }
    BdpLogger.d(TAG, "invoke take photo");
    if (!mTakePhotoSwitch) {
      mTakePhotoSwitch = true;
      mTakePhotoCallback = callback;
      mPhotoQuality = Quality.getQualityByName(quality, Quality.NORMAL);
    } else {
      callback.invokeHandler(CameraTempUtils.makeFailMsg("takePhoto",
              "operation is in progress, please do not call again", 21104));
    }
  }

  public void startRecord(int timeoutCallbackId, ExtendDataFetchListener<SandboxJsonObject,
          CameraRecordError> fetchListener) {
    if (PatchProxy.proxy(new Object[]{timeoutCallbackId, fetchListener}, this, changeQuickRedirect, false, 71172).isSupported) {
      return;
    }
    if (cameraMode == CameraMode.SCAN_CODE) {
      fetchListener.onCompleted(ExtendDataFetchResult.createCustomizeFail(CameraRecordError.NOT_ALLOW_IN_SCAN));
      return;
    }
    // The check and set happen under the instance lock, matching stopRecord, so two concurrent
    // starts cannot both succeed.
    synchronized (this) {
      if (isRecording) {
        fetchListener.onCompleted(
                ExtendDataFetchResult.createCustomizeFail(CameraRecordError.START_WHEN_RECORDING));
        return;
      } else {
        isRecording = true;
      }
    }
    MiniAppMediaEncoder.AudioParameter audioParameter = new MiniAppMediaEncoder.AudioParameter(CHANNEL, AUDIO_FRAME_SIZE, BIT_RATE);
    // Worked example: resolution 640x480 with expected video 360x640 gives paddingX (640-640)/2 =
    // 0 and paddingY (480-360)/2 = 60, so the crop rect is (0, 60, 640, 420), a landscape window
    // that becomes portrait after rotation.
    int paddingX = (mResolutionSize.getWidth() - expectedVideoHeight) / 2;
    // Shifting right then left clears the lowest bit, keeping the offset even for the
    // 2x2-subsampled chroma planes of I420, e.g. 61 becomes 60.
    paddingX = paddingX >> 1 << 1;
    int paddingY = (mResolutionSize.getHeight() - expectedVideoWidth) / 2;
    paddingY = paddingY >> 1 << 1;
    Rect cropRect = new Rect(paddingX, paddingY, paddingX + expectedVideoHeight, paddingY + expectedVideoWidth);
    // The encoder output is portrait (expectedVideoHeight and expectedVideoWidth swapped relative
    // to the sensor crop); the back camera (id 0) rotates by 90 and the front by 270.
    MiniAppMediaEncoder.VideoParameter videoParameter = new MiniAppMediaEncoder.VideoParameter(expectedVideoHeight,
            expectedVideoWidth, (mCameraId == 0) ? 90 : 270, mResolutionSize.getWidth(), mResolutionSize.getHeight(),
            cropRect);
    // A random UUID with dashes removed keeps names unique within the temp directory.
    videoFile = new File(tempPath, UUID.randomUUID().toString()
      .replace("-", "") + ".mp4");

    miniAppMediaEncoder = new MiniAppMediaEncoder(videoFile.getAbsolutePath(), audioParameter, videoParameter);
    // Audio buffers arrive through audioDataReceiver, which forwards them to the encoder only
    // while isRecording is true.
    audioRecorder = new AudioRecorder(new AudioRecorderConfig(60L, SAMPLE_RATE, BIT_RATE,
            (short) 2, RecordFormat.AAC.getFormat(), SAMPLE_RATE), audioDataReceiver, new IRecorderListener() {
      @Override
      public void onError(RecordError recordError) {

      }
    });
    try {
      // Both first-sample flags are raised before the sources start, so the first video frame and
      // the first audio buffer each set their own zero point.
      isFirstVideoFrame = true;
      isFirstAudioData = true;
      miniAppMediaEncoder.start();
      audioRecorder.start();
      this.timeoutCallbackId = timeoutCallbackId;
      // Auto-stop is scheduled only when the background thread exists; the runnable calls
      // stopRecord with isTimeout true.
      if (mBackgroundHandler != null) {
        mBackgroundHandler.postDelayed(autoStopRecordRunnable, MAX_RECORD_DURATION_MS);
      }
      fetchListener.onCompleted(ExtendDataFetchResult.createOK(new SandboxJsonObject()));
    } catch (Exception e) {
      BdpLogger.e(TAG, e);
      // stopRecord(null) clears isRecording and discards the partial file before the failure is
      // reported.
      stopRecord(null);
      fetchListener.onCompleted(
              ExtendDataFetchResult.Companion.createInternalError("start record fail"));
    }
  }

  /**
   * Stop without timeout; a null listener means the recording is discarded rather than returned.
   */
  public void stopRecord(ExtendDataFetchListener<SandboxJsonObject, CameraRecordError> fetchListener) {
    if (PatchProxy.proxy(new Object[]{fetchListener}, this, changeQuickRedirect, false, 71125).isSupported) {
      return;
    }
    stopRecord(fetchListener, false);
  }

  /**
   * Kept as a single instance so stopRecord can cancel a pending auto-stop with removeCallbacks.
   */
  private final Runnable autoStopRecordRunnable = new Runnable() {
    public static ChangeQuickRedirect changeQuickRedirect;
    @Override
    public void run() {
      if (PatchProxy.proxy(new Object[0],
            this, changeQuickRedirect, false, 71080).isSupported) {
        return;
      }
      stopRecord(null, true);
    }
  };

  /**
   * Three outcomes: scan mode and not-recording fail the listener and only tidy up; a real stop
   * ends the encoder and audio, then either saves a thumbnail and reports video metadata (listener
   * given or timeout) or deletes the video. The finally block recycles the thumbnail and stops
   * audio again, swallowing any error.
   */
  public void stopRecord(ExtendDataFetchListener<SandboxJsonObject, CameraRecordError>
                                 fetchListener, boolean isTimeout) {
    if (PatchProxy.proxy(new Object[]{fetchListener, isTimeout ? (byte) 1 : (byte) 0}, this, changeQuickRedirect,
          false, 71147).isSupported) {
      return;
    }
    if (cameraMode == CameraMode.SCAN_CODE) {
      if (null != fetchListener) {
        fetchListener.onCompleted(ExtendDataFetchResult.createCustomizeFail(CameraRecordError.NOT_ALLOW_IN_SCAN));
      }
      try {
        if (tempPreviewPicture != null) {
          tempPreviewPicture.recycle();
        }
        if (audioRecorder != null) {
          audioRecorder.stop();
        }
      } catch (Exception e) {

      }
      return;
    }
    // Cancelling the pending auto-stop keeps it from firing after a manual stop or into a later
    // recording.
    if (mBackgroundHandler != null) {
      mBackgroundHandler.removeCallbacks(autoStopRecordRunnable);
    }
    synchronized (this) {
      if (!isRecording) {
        if (null != fetchListener) {
          fetchListener.onCompleted(
                  ExtendDataFetchResult.createCustomizeFail(CameraRecordError.STOP_WHEN_NOT_RECORDING));
        }
        try {
          if (tempPreviewPicture != null) {
            tempPreviewPicture.recycle();
          }
          if (audioRecorder != null) {
            audioRecorder.stop();
          }
        } catch (Exception e) {

        }
        return;
      } else {
        isRecording = false;
      }
    }
    FileOutputStream fos = null;
    try {
      miniAppMediaEncoder.stop();
      audioRecorder.stop();
      // A null listener without timeout is an internal stop (pause, destroy, surface loss, zero
      // size, start failure), so nothing is returned and the video is deleted.
      if (null != fetchListener || isTimeout) {
        File imageFile = new File(tempPath, UUID.randomUUID().toString().replace("-", "") + ".jpeg");
        fos = new FileOutputStream(imageFile);
        // tempPreviewPicture is the cropped first frame captured by tryEncodeOneFrameVideoData; it
        // is written at JPEG quality 100.
        tempPreviewPicture.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        fos.flush();
        String imagePath = null;
        if (imageFile.exists()) {
          imagePath = mComponent.getMiniAppContext()
                  .getService(PathService.class).toSchemePath(imageFile.getCanonicalPath());
        }
        String videoPath = null;
        if (videoFile.exists()) {
          videoPath = mComponent.getMiniAppContext()
                  .getService(PathService.class).toSchemePath(videoFile.getCanonicalPath());
        }
        // Both scheme paths are required; when either is missing the caller gets an internal error
        // and no timeout event is published.
        if (TextUtils.isEmpty(imagePath) || TextUtils.isEmpty(videoPath)) {
          if (null != fetchListener) {
            fetchListener.onCompleted(ExtendDataFetchResult.Companion.createInternalError("save record file fail"));
          }
          return;
        }
        VideoCompressHandler.VideoInfoBuilder builder = VideoCompressHandler.VideoInfoBuilder.create();
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        int duration;
        String width;
        String height;
        try {
          mmr.setDataSource(videoFile.getAbsolutePath());
          // The duration metadata is a millisecond string parsed to int; width and height stay
          // strings and are passed through unchanged.
          duration = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
          width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
          height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        } finally {
          mmr.release();
        }
        long size = videoFile.length();
        builder.setDuration(duration).setHeight(height).setWidth(width).setSize(size).setTempThumbPath(imagePath)
                .setTempVideoPath(videoPath);
        if (null != fetchListener) {
          fetchListener.onCompleted(ExtendDataFetchResult.createOK(builder.getResult()));
        }
        // On timeout no listener is waiting, so the same result plus timeoutCallbackId is pushed
        // to JS as an event.
        if (isTimeout) {
          SandboxJsonObject data = builder.getResult();
          data.put("timeoutCallbackId", timeoutCallbackId);
          mComponent.publishEventToJsc("onCameraRecordTimeout", data.toString());
        }
      } else {
        videoFile.delete();
      }
    } catch (Exception e) {
      BdpLogger.e(TAG, e);
      if (null != fetchListener) {
        fetchListener.onCompleted(
                ExtendDataFetchResult.Companion.createInternalError("stop record fail"));
      }
    } finally {
      // audioRecorder.stop can run here a second time after the stop above; any exception from
      // closing or recycling is swallowed.
      try {
        if (fos != null) {
          fos.close();
        }
        if (tempPreviewPicture != null) {
          tempPreviewPicture.recycle();
        }
        if (audioRecorder != null) {
          audioRecorder.stop();
        }
      } catch (Exception e) {

      }
    }
  }

  private JsBridge getJsBridge() {
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
        71176);
    if (patchProxyResult.isSupported) {
      return (JsBridge) patchProxyResult.result;
    }
    return mComponent.getMiniAppContext().getService(JsRuntimeService.class).getJsBridge();
  }

  /**
   * Runs on the background thread ahead of queued work; without a background thread nothing is
   * released.
   */
  private void releaseImageReader() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 71124).isSupported) {
      return;
    }
    if (mBackgroundHandler != null) {
      mBackgroundHandler.postAtFrontOfQueue(new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;
        @Override
        public void run() {
          if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 71081).isSupported) {
            return;
          }
          releaseImageReaderSync();
        }
      });
    }
  }

  /**
   * Nulls the field after closing, so a repeated call does nothing.
   */
  private void releaseImageReaderSync() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 71145).isSupported) {
      return;
    }
    BdpLogger.d(TAG, "call releaseImageReaderSync");
    if (mRecordImageReader != null) {
      mRecordImageReader.close();
      mRecordImageReader = null;
    }
  }

  /**
   * quitSafely lets messages that are already due run before each looper stops.
   */
  private void releaseWorkThread() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 71151).isSupported) {
      return;
    }
    if (mBackgroundThread != null) {
      mBackgroundThread.quitSafely();
    }
    if (mRecordThread != null) {
      mRecordThread.quitSafely();
    }
    if (mImageThread != null) {
      mImageThread.quitSafely();
    }
  }

  /**
   * Releases only the Surface wrapper; the SurfaceTexture belongs to the TextureView or the web
   * view, and resetSurfaceTexture replaces the wrapper on the next open.
   */
  private void releaseSurfaceTexture() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 71139).isSupported) {
      return;
    }
    if (mPreviewSurface != null) {
      mPreviewSurface.release();
    }
  }

  /**
   * Runs setupModel in init mode, creates worker threads whatever the result, and answers
   * insertCamera with the view id and maximum zoom; exceptions such as a missing stream
   * configuration map become failures.
   */
  private void setupCamera(CameraModel model, HandlerCallback callback) {
    if (PatchProxy.proxy(new Object[]{model, callback}, this, changeQuickRedirect, false, 71165).isSupported) {
      return;
    }
    try {
      int result = setupModel(model, true);
      initWorkThreadIfNeed();
      switch (result) {
        case SetUpModelResult.MODE_NOT_SUPPORT:
          callback.invokeHandler(
                  ApiCallbackData.Builder.createFail("insertCamera", "feature is not supported in app", 10301)
                          .build().toString()
          );
          break;
        case SetUpModelResult.SUCCESS:
          JSONObject data = new JSONObject();
          data.putOpt("cameraViewId", mViewId)
                  .putOpt("maxZoom", getMaxZoom());
          callback.invokeHandler(
                  ApiCallResult.Builder.createOk("insertCamera").responseData(data)
                          .build().toString());
          break;
        default:
          break;
      }
    } catch (Exception e) {
      BdpLogger.e(TAG, e);
      callback.invokeHandler(CameraTempUtils.makeFailMsg("insertCamera", e, 2101));
    }
  }

  /**
   * Applies the model step by step, each step raising needRestartCamera when its value changes.
   * The order matters: characteristics must be loaded before resolution is chosen, and resolution
   * before frame size, because each calculation reads the previous result.
   */
  private int setupModel(CameraModel model, boolean isInit) throws CameraAccessException {
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{model, isInit ? (byte) 1 : (byte) 0}, this,
        changeQuickRedirect, false, 71155);
    if (patchProxyResult.isSupported) {
      return (Integer) patchProxyResult.result;
    }
    needRestartCamera = false;
    // the camera mode is fixed by the first setup
    if (isInit && cameraMode == null) {
      cameraMode = model.cameraMode;
      if (cameraMode == CameraMode.SCAN_CODE) {
        // When no scanner is available the method returns before any size is set, so
        // mResolutionSize stays null and every open path logs and stops.
        picScanner = BdpManager.getInst().getService(BdpQrScanService.class).getPicScanner();
        if (picScanner == null) {
          return SetUpModelResult.MODE_NOT_SUPPORT;
        }
      }
    }
    if (model.hasData || isInit) {
      mData = model.data;
    }
    // Layout is managed here only for the TextureView path. Positions are converted from dp to px
    // and shifted by the parent's web scroll so they stay relative to page content; any missing
    // key keeps the current layout value.
    if (mComponent.getWebViewRuntime() != null && !mComponent.getWebViewRuntime().getWebView().isUseSurfaceCamera()) {
      AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) getLayoutParams();
      int x = model.hasLeft ? (int) (UIUtils.dip2Px(getContext(), model.left) - mParent.getWebScrollX())
              : layoutParams.x;
      int y = model.hasTop ? (int) (UIUtils.dip2Px(getContext(), model.top) - mParent.getWebScrollY())
              : layoutParams.y;
      int width;
      if (model.hasWidth) {
        width = (int) UIUtils.dip2Px(getContext(), (float) model.width);
      } else {
        width = layoutParams.width;
      }
      int height;
      if (model.hasHeight) {
        height = (int) UIUtils.dip2Px(getContext(), (float) model.height);
      } else {
        height = layoutParams.height;
      }
      setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, x, y));
      // A zero width or height ends any recording and deletes its file.
      if (width == 0 || height == 0) {
        stopRecord(null);
      }
    }
    if (model.hasDevicePosition || isInit) {
      // Front maps to id 1, anything else to 0. On the first setup with the back camera mCameraId
      // is already 0, so this alone does not request a restart.
      int cameraId = DevicePosition.FRONT.name.equals(model.devicePosition.name) ? 1 : 0;
      needRestartCamera = cameraId != mCameraId;
      mCameraId = cameraId;
    }
    if (needRestartCamera || isInit) {
      // Characteristics are refetched only when the camera changed or on init, using the id's
      // string form "0" or "1".
      mCurrentCameraCharacteristics = mCameraManager.getCameraCharacteristics(String.valueOf(mCameraId));
    }
    if (model.hasResolutionLevel || isInit) {
      // Example: with the MEDIUM target 640x480 and a device offering 640x480, that size is
      // chosen; an update that yields the same size leaves needRestartCamera unchanged.
      Size resolutionSize = calculateResolutionSize(mCurrentCameraCharacteristics, model.resolutionLevel);
      needRestartCamera = needRestartCamera || !resolutionSize.equals(mResolutionSize);
      mResolutionSize = resolutionSize;
    }
    if (model.hasFrameSizeLevel || isInit) {
      // Example: resolution 640x480 gives scale 1.333, so MEDIUM (width 480) yields 480x640 and
      // SMALL (width 240) yields 240x320.
      Size frameSize = calculateFrameSize(model.frameSizeLevel, mResolutionSize);
      needRestartCamera = needRestartCamera || !frameSize.equals(mFrameSize);
      mFrameSize = frameSize;
    }
    // Flash is applied only when sent and different, so it stays null after an init without
    // "flash"; a null mode is built with the same auto-flash settings as AUTO.
    if (model.hasFlash && mFlashMode != model.flashMode) {
      mFlashMode = model.flashMode;
      tryResetRepeatingRequest();
    }
    return SetUpModelResult.SUCCESS;
  }

  /**
   * Each thread is created only when it or its handler is missing. The background thread runs
   * camera device and session callbacks, releases and auto-stop; the record thread receives
   * ImageReader callbacks; the image thread sends frames to JS in order.
   */
  private void initWorkThreadIfNeed() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 71140).isSupported) {
      return;
    }
    if (mBackgroundThread == null || mBackgroundHandler == null) {
      mBackgroundThread = new HandlerThread("BDMACameraBackground");
      mBackgroundThread.start();
      mBackgroundHandler = new BdpHandler(mBackgroundThread.getLooper());
    }

    if (mRecordThread == null || mRecordHandler == null) {
      mRecordThread = new HandlerThread("BDMACameraRecord");
      mRecordThread.start();
      mRecordHandler = new BdpHandler(mRecordThread.getLooper());
    }

    if (mImageThread == null || mImageHandler == null) {
      mImageThread = new HandlerThread("BDMACameraImage");
      mImageThread.start();
      mImageHandler = new BdpHandler(mImageThread.getLooper());
    }
  }

  /**
   * 0 selects the back camera and 1 the front; it also chooses the 90 or 270 rotation and whether
   * frames are mirrored.
   */
  private int mCameraId = 0;

  /**
   * Main-thread half of opening: closes the old session, rebuilds the preview surface and crop
   * matrix, then posts the device open to the background thread. A single instance lets openCamera
   * cancel a pending run, so rapid calls collapse into one reopen.
   */
  private final Runnable mOpenCameraUiThreadRunnable = new Runnable() {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void run() {
      if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 71095).isSupported) {
        return;
      }
      // The old session and device are closed synchronously before the new ones are built, so two
      // sessions never share the surfaces.
      releaseCameraSync();
      if (mResolutionSize == null) {
        BdpLogger.e(TAG, "resolutionSize is null");
        return;
      }
      // The new Surface is sized to the current resolution, and the matrix is recomputed because
      // resolution or preview size may have changed since the last open.
      releaseSurfaceTexture();
      resetSurfaceTexture();
      setTextureViewCenterCropMatrix();
      if (mBackgroundHandler != null) {
        // Posted at the front of the queue so the reader is rebuilt and the device opened before
        // other queued background work.
        mBackgroundHandler.postAtFrontOfQueue(new Runnable() {
          public static ChangeQuickRedirect changeQuickRedirect;

          @Override
          public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 71094).isSupported) {
              return;
            }
            try {
              // release
              releaseImageReaderSync();

              // reset
              resetPreviewImageReader();

              BdpLogger.d(TAG, "calling open camera to camera manager, cameraId: ", mCameraId);
              // The open goes through the camera service wrapper with its label string; state
              // callbacks arrive on mBackgroundHandler.
              BdpManager.getInst().getService(BdpBpeaCameraService.class).openCamera2(
                  mCameraManager, Integer.toString(mCameraId), mCameraDeviceStateCallback, mBackgroundHandler,
                  "bpea-miniapp_camera_view_openCamera");
            } catch (Exception e) {
              BdpLogger.e(TAG, e);
            }
          }
        });
      }
    }
  };

  /**
   * Safe to call from any thread; cancelling first ensures at most one pending open runs.
   */
  public void openCamera() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 71166).isSupported) {
      return;
    }
    BdpPool.cancelRunnable(mOpenCameraUiThreadRunnable);
    BdpPool.runOnMain(mOpenCameraUiThreadRunnable);
  }

  /**
   * Requires mPreviewSurfaceTexture, set by onSurfaceTextureAvailable or onBindSurface; sizing the
   * buffer to the resolution makes preview frames match the chosen output size.
   */
  private void resetSurfaceTexture() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 71132).isSupported) {
      return;
    }
    mPreviewSurfaceTexture.setDefaultBufferSize(mResolutionSize.getWidth(), mResolutionSize.getHeight());
    mPreviewSurface = new Surface(mPreviewSurfaceTexture);
  }

  /**
   * maxImages is 2 because acquireLatestImage, used in the listener, needs room to drop stale
   * images; callbacks run on the record thread.
   */
  private void resetPreviewImageReader() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 71169).isSupported) {
      return;
    }
    mRecordImageReader = ImageReader.newInstance(mResolutionSize.getWidth(), mResolutionSize.getHeight(),
        ImageFormat.YUV_420_888, 2);
    mRecordImageReader.setOnImageAvailableListener(mRecordImageAvailableListener, mRecordHandler);
    mRecordImageReaderSurface = mRecordImageReader.getSurface();
    BdpLogger.d(TAG, "mRecordImageReaderSurface", mRecordImageReaderSurface.isValid());
  }

  private final CameraDevice.StateCallback mCameraDeviceStateCallback = new CameraDevice.StateCallback() {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onOpened(CameraDevice cameraDevice) {
      if (PatchProxy.proxy(new Object[]{cameraDevice}, this, changeQuickRedirect, false, 71086).isSupported) {
        return;
      }
      try {
        mCameraDevice = cameraDevice;
        BdpLogger.d(TAG, mRecordImageReaderSurface.isValid(), mPreviewSurface.isValid());
        // Both surfaces must be configured in the session because the repeating request targets
        // both.
        mCameraDevice.createCaptureSession(Arrays.asList(mRecordImageReaderSurface, mPreviewSurface),
            new CameraCaptureSession.StateCallback() {
              public static ChangeQuickRedirect changeQuickRedirect;

              @Override
              public void onConfigured(CameraCaptureSession cameraCaptureSession) {
                if (PatchProxy.proxy(new Object[]{cameraCaptureSession}, this, changeQuickRedirect, false, 71084).isSupported) {
                  return;
                }
                try {
                  mCaptureSession = cameraCaptureSession;
                  mCaptureSession.setRepeatingRequest(createPreviewCaptureRequest(mCameraDevice), null,
                      mBackgroundHandler);
                  mComponent.publishEventToJsc("onCameraInitDone",
                          new JSONObject().putOpt("data", mData).putOpt("cameraId", mEmbedId).toString());
                  // Reset after a successful configure so a later disconnect can retry again.
                  mReopenCount = 0;
                } catch (Exception e) {
                  BdpLogger.e(TAG, e);
                }
              }

              @Override
              public void onConfigureFailed(CameraCaptureSession cameraCaptureSession) {
                if (PatchProxy.proxy(new Object[]{cameraCaptureSession}, this, changeQuickRedirect, false, 71083).isSupported) {
                  return;
                }
                BdpLogger.e(TAG, "cameraDevice configure failed");
              }
            }, mBackgroundHandler);
      } catch (CameraAccessException e) {
        BdpLogger.e(TAG, e);
      }
    }

    @Override
    public void onDisconnected(CameraDevice cameraDevice) {
      if (PatchProxy.proxy(new Object[]{cameraDevice}, this, changeQuickRedirect, false, 71087).isSupported) {
        return;
      }
      BdpLogger.e(TAG, "camera disconnected");
      // Reconnect is attempted only on SDK M or lower, and at most MAX_RECONNECT_NUM (1) time
      // before the next successful configure.
      if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
        if (mReopenCount < MAX_RECONNECT_NUM) {
          mReopenCount++;
          openCamera();
        }
      }
    }

    @Override
    public void onError(CameraDevice cameraDevice, int errorCode) {
      if (PatchProxy.proxy(new Object[]{cameraDevice, errorCode}, this, changeQuickRedirect, false, 71085).isSupported) {
        return;
      }
      try {
        getJsBridge().sendMsgToJsCore("onCameraError",
                new JSONObject().putOpt("data", mData).putOpt("errMsg", "Device " +
                                "not support camera").putOpt("type", "error").putOpt("cameraId", mEmbedId).toString(),
                mWebViewId);
      } catch (JSONException e) {
        BdpLogger.e(TAG, e);
      }
      BdpLogger.e(TAG, String.format("camera open error (errCode: %s)", errorCode));
    }
  };

  /**
   * Rebuilds the repeating request in place without reopening; with no session yet it does
   * nothing, and the stored settings are used when onConfigured builds the first request.
   */
  private void tryResetRepeatingRequest() throws CameraAccessException {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 71144).isSupported) {
      return;
    }
    if (mCaptureSession != null && mCameraDevice != null && mBackgroundHandler != null) {
      mCaptureSession.setRepeatingRequest(createPreviewCaptureRequest(mCameraDevice), null,
          mBackgroundHandler);
    }
  }

  private Size calculateFrameSize(FrameSizeLevel frameSizeLevel, Size curResolutionSize) {
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{frameSizeLevel, curResolutionSize}, this,
        changeQuickRedirect, false, 71153);
    if (patchProxyResult.isSupported) {
      return (Size) patchProxyResult.result;
    }
    Size result;
    Size standardSize = frameSizeLevel.standardSize;
    // Example: 1024x768 gives scale 1.333, so LARGE (width 720) becomes 720x960; 1280x720 gives
    // 1.778, so MEDIUM becomes 480x853.
    float scale = curResolutionSize.getWidth() * 1.0f / curResolutionSize.getHeight();
    // 等比，以width对齐
    result = new Size(standardSize.getWidth(), (int) (standardSize.getWidth() * scale));
    BdpLogger.d(TAG, "calculateFrameSize result: ", result, ", frameSizeLevel: ", frameSizeLevel,
        ", curResolutionSize: ", curResolutionSize);
    return result;
  }

  private Size calculateResolutionSize(CameraCharacteristics cameraCharacteristics, ResolutionLevel level) {
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{cameraCharacteristics, level}, this,
        changeQuickRedirect, false, 71141);
    if (patchProxyResult.isSupported) {
      return (Size) patchProxyResult.result;
    }
    StreamConfigurationMap configs = cameraCharacteristics.get(CameraCharacteristics
            .SCALER_STREAM_CONFIGURATION_MAP);
    if (configs == null) {
      throw new RuntimeException("camera StreamConfigurationMap map is null");
    } else {
      // The HashSet removes duplicate sizes; an empty list throws, which setupCamera or updateView
      // reports as a failure.
      Set<Size> supportSizes =
          new HashSet<>(Arrays.asList(configs.getOutputSizes(SurfaceTexture.class)));
      int count = supportSizes.size();
      Size[] ss = new Size[count];
      supportSizes.toArray(ss);
      if (count < 1) {
        throw new RuntimeException("failed to find support sizes, filteredSupportingSizes has " + supportSizes.size());
      } else {
        // Sorting by width, then height, ascending makes ties resolve to the smaller size, because
        // the loop below replaces the result only on a strictly smaller difference.
        Arrays.sort(ss, new Comparator<Size>() {
          public static ChangeQuickRedirect changeQuickRedirect;

          @Override
          public int compare(Size s1, Size s2) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{s1, s2}, this,
                changeQuickRedirect, false, 71079);
            if (patchProxyResult.isSupported) {
              return (Integer) patchProxyResult.result;
            }
            int width = s1.getWidth() - s2.getWidth();
            return width != 0 ? width : s1.getHeight() - s2.getHeight();
          }
        });
        Size result = ss[0];
        int minDiff = Integer.MAX_VALUE;
        Size curSize;
        int index;
        int diff;
        for (index = 0; index < count; ++index) {
          curSize = ss[index];
          // Distance is the sum of width and height differences. Example for target 640x480:
          // 720x480 scores 80 and 640x360 scores 120, so 720x480 wins; 600x480 and 680x480 both
          // score 40, and the earlier 600x480 is kept.
          diff = Math.abs(curSize.getWidth() - level.standardSize.getWidth())
              + Math.abs(curSize.getHeight() - level.standardSize.getHeight());
          if (diff < minDiff) {
            minDiff = diff;
            result = curSize;
          }
        }
        BdpLogger.d(TAG, "calculateResolutionSize result: ", result, ", device " +
                        "support size(filtered): ", supportSizes);
        return result;
      }
    }
  }

  private CaptureRequest createPreviewCaptureRequest(CameraDevice cameraDevice) throws CameraAccessException {
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{cameraDevice}, this, changeQuickRedirect, false, 71164);
    if (patchProxyResult.isSupported) {
      return (CaptureRequest) patchProxyResult.result;
    }
    CaptureRequest.Builder requestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
    // Both surfaces are targets, so every frame reaches the preview and the ImageReader used for
    // photo, video, scan and frames.
    requestBuilder.addTarget(mPreviewSurface);
    requestBuilder.addTarget(mRecordImageReaderSurface);
    Rect cropRegion = CameraUtil.getZoomRect(mCameraZoom, mCurrentCameraCharacteristics);
    requestBuilder.set(CaptureRequest.SCALER_CROP_REGION, cropRegion);
    Range<Integer>[] ranges =
        mCurrentCameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
    // pick the fps range closest to 30 fps
    final int fpsTarget = 30;
    // Example: ranges [15,15], [15,30] and [30,30] score 30, 15 and 0, so [30,30] is chosen; on
    // equal scores the earlier range is kept.
    Range<Integer> res = ranges[0];
    int minDiff =
        Math.abs(res.getLower() - fpsTarget) + Math.abs(res.getUpper() - fpsTarget);
    for (int i = 1; i < ranges.length; ++i) {
      Range<Integer> cur = ranges[i];
      int diff =
          Math.abs(cur.getLower() - fpsTarget) + Math.abs(cur.getUpper() - fpsTarget);
      if (diff < minDiff) {
        res = cur;
        minDiff = diff;
      }
    }
    requestBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, res);
    requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
    // Any mode other than TORCH, including a null mode, uses auto-flash exposure with the flash
    // mode set to off.
    if (FlashMode.TORCH.equals(mFlashMode)) {
      requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
      requestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
    } else {
      requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
      requestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
    }
    BdpLogger.d(TAG, "zoom: ", mCameraZoom, "zoomRect: ", cropRegion);
    return requestBuilder.build();
  }

  /**
   * Used only on the TextureView path; onSurfaceTextureDestroyed returns false, so TextureView
   * does not release the SurfaceTexture itself.
   */
  private final TextureView.SurfaceTextureListener mSurfaceTextureListener =
      new TextureView.SurfaceTextureListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
          if (PatchProxy.proxy(new Object[]{surface, width, height},
              this, changeQuickRedirect, false, 71088).isSupported) {
            return;
          }
          mPreviewWidth = width;
          mPreviewHeight = height;

          mPreviewSurfaceTexture = surface;
          // setupModel may have failed or returned early for scan mode without a scanner; opening
          // without a resolution would fail in resetSurfaceTexture.
          if (mResolutionSize == null) {
            BdpLogger.e(TAG, "resolutionSize is null，not should open camera");
            return;
          }
          openCamera();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
          return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
      };

  /**
   * Example: with one frame still in flight the count is 1, which is not below FRAME_BUFFER_SIZE,
   * so the image is skipped for JS delivery.
   */
  private boolean shouldDealFrameImage() {
    return mOnCameraFrameSwitch && currentFrameBufferCount < FRAME_BUFFER_SIZE;
  }

  /**
   * Has a side effect: admitting a scan frame updates lastScanTimeStamp. Example: with the last
   * scan at 0 ms, frames at 400 and 1000 ms are not scanned, and one at 1100 ms is.
   */
  private Boolean shouldDealRecordImage() {
    boolean shouldScan = false;
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
        71167);
    if (patchProxyResult.isSupported) {
      return (Boolean) patchProxyResult.result;
    }
    if (cameraMode == CameraMode.SCAN_CODE && picScanner != null) {
      long timeStamp = System.currentTimeMillis();
      if (timeStamp - lastScanTimeStamp > SCAN_DURATION) {
        lastScanTimeStamp = timeStamp;
        shouldScan = true;
      }
    }
    return isRecording || mTakePhotoSwitch || shouldScan;
  }

  private final ImageReader.OnImageAvailableListener mRecordImageAvailableListener =
      new ImageReader.OnImageAvailableListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onImageAvailable(ImageReader reader) {
          if (PatchProxy.proxy(new Object[]{reader}, this, changeQuickRedirect, false, 71093).isSupported) {
            return;
          }
          // acquireLatestImage drops older queued images, so a slow consumer processes only the
          // newest frame.
          Image image = reader.acquireLatestImage();
          if (image == null) {
            return;
          }
          // Both decisions are made once per image and reused below, so a flag change mid-image
          // does not split the work.
          boolean dealRecord = shouldDealRecordImage();
          boolean dealFrame = shouldDealFrameImage();
          if (!dealRecord && !dealFrame) {
            image.close();
            return;
          }
          int width = image.getWidth();
          int height = image.getHeight();
          Image.Plane[] planes = image.getPlanes();
          int[] pixelStrides = new int[planes.length];
          int[] rowStrides = new int[planes.length];
          byte[][] data = new byte[planes.length][];
          for (int i = 0; i < planes.length; i++) {
            pixelStrides[i] = planes[i].getPixelStride();
            rowStrides[i] = planes[i].getRowStride();
            // Each plane's whole buffer, row padding included, is copied because plane buffers are
            // invalid after image.close(); the strides let CameraUtil skip the padding.
            data[i] = new byte[planes[i].getBuffer().capacity()];
            planes[i].getBuffer().get(data[i]);
          }
          long timestamp = image.getTimestamp();
          // Two clocks are kept: the raw image timestamp for video encoding and the adjusted one
          // for JS frames.
          long timestampNs = getTimeStamp(image);
          image.close();
          // A one-element array holder lets the inner runnables read the buffer even though it is
          // reassigned after mirroring.
          final byte[][] yuvBytes = new byte[1][];
          try {
            yuvBytes[0] = CameraUtil.getBytesFromPlaneBufferAsType(data, pixelStrides, rowStrides,
                width, height, 0);
          } catch (Exception e) {
            // A conversion failure fails and clears any pending photo; recording and frame
            // delivery simply skip this image.
            if (mTakePhotoSwitch) {
              mTakePhotoCallback.invokeHandler(CameraTempUtils.makeFailMsg("takePhoto",
                  "acquire image fail", 21102));
              mTakePhotoSwitch = false;
              mTakePhotoCallback = null;
            }
            BdpLogger.e(TAG, "image is not available, maybe imageReader is closed");
            return;
          }
          // front camera frames are mirrored up-down
          if (mCameraId == 1) {
            // I420 needs width*height*3/2 bytes, e.g. 640x480 needs 460800.
            byte[] reverseBytes = new byte[width * height * 3 / 2];
            YuvUtil.yuvMirrorI420UpDown(yuvBytes[0], width, height, reverseBytes);
            yuvBytes[0] = reverseBytes;
          }
          // Photo and encode both see the same bytes; each acts only when its own state is on (the
          // photo switch, isRecording).
          if (dealRecord) {
            BdpPool.execute(BdpTask.TaskType.CPU, new Runnable() {
              public static ChangeQuickRedirect changeQuickRedirect;

              @Override
              public void run() {
                if (PatchProxy.proxy(new Object[0],
                    this, changeQuickRedirect, false, 71091).isSupported) {
                  return;
                }
                if (cameraMode == CameraMode.NORMAL) {
                  tryTakePhotoFromYuvBytes(yuvBytes[0]);
                  tryEncodeOneFrameVideoData(yuvBytes[0], timestamp);
                } else if (cameraMode == CameraMode.SCAN_CODE) {
                  tryScanCodeFromYuvBytes(yuvBytes[0]);
                }
              }
            });
          }

          // Posting to the single image thread keeps frame conversions and sends in capture order.
          if (dealFrame) {
            mImageHandler.post(new Runnable() {
              public static ChangeQuickRedirect changeQuickRedirect;

              @Override
              public void run() {
                if (PatchProxy.proxy(new Object[0],
                    this, changeQuickRedirect, false, 71092).isSupported) {
                  return;
                }
                trySendFrame(yuvBytes[0], timestampNs);
              }
            });
          }
        }
      };

  /**
   * The image timestamp's time base varies by device, so the clock (nanoTime, elapsedRealtimeNanos
   * or uptime in ns) closest to it is taken as its base and the frame's age is rebased onto
   * nanoTime. Example: nanoTime 10000, elapsedRealtimeNanos 50000, image 49900, uptime far off:
   * the smallest difference is 100, so the result is 9900.
   */
  private static long getTimeStamp(Image image) {
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{image}, null,
        changeQuickRedirect, true, 71157);
    if (patchProxyResult.isSupported) {
      return (Long) patchProxyResult.result;
    }
    long timeNow = System.nanoTime();
    long timeImg = image.getTimestamp();

    long diff = Math.abs(timeNow - timeImg);
    long diffRealtime = Long.MAX_VALUE;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      diffRealtime = Math.abs(SystemClock.elapsedRealtimeNanos() - timeImg);
    }
    long diffUptime = Math.abs(
        SystemClock.uptimeMillis() * 1000000L - timeImg);
    if (diff > diffRealtime) {
      diff = diffRealtime;
    }
    if (diff > diffUptime) {
      diff = diffUptime;
    }
    return timeNow - diff;
  }

  /**
   * Rotates the landscape I420 frame to portrait, optionally center-crops and scales it to
   * mFrameSize, converts it to RGBA and sends it as an array buffer; any exception drops the frame
   * without touching the in-flight count.
   */
  private void trySendFrame(byte[] yuvBytes, long timestampNs) {
    if (PatchProxy.proxy(new Object[]{yuvBytes, timestampNs}, this, changeQuickRedirect, false, 71160).isSupported) {
      return;
    }
    try {
      // rotate
      int width = mResolutionSize.getWidth(), height = mResolutionSize.getHeight();

      final int degree;
      // back camera
      if (mCameraId == 0) {
        degree = 90;
      } else {
        degree = 270;
      }
      byte[] nv21Rotated = new byte[width * height * 3 / 2];
      // The rotation uses the resolution dimensions, so the input must be a full-resolution frame
      // as produced by the reader.
      YuvUtil.yuvRotateI420(yuvBytes, width, height, nv21Rotated, degree);
      // the rotated frame is height x width
      int rotatedWidth = height, rotatedHeight = width;
      if (mFrameSize != null) {
        int frameWidth = mFrameSize.getWidth(), frameHeight = mFrameSize.getHeight();

        int startX, startY;//中心裁剪的起始位置
        int dstWidth, dstHeight;//中心裁剪的目标宽高
        // Example: resolution 640x480 rotates to 480x640 (0.75) and MEDIUM frame size 480x640
        // (0.75) takes the else branch with dstWidth 480 and startX 0, so the crop is the full
        // frame and scaling keeps 480x640.
        if (rotatedWidth * 1.0f / rotatedHeight < frameWidth * 1.0f / frameHeight) { // 中心裁剪高度
          dstHeight = frameHeight * rotatedWidth / frameWidth;
          startY = (rotatedHeight - dstHeight) / 2;
          dstWidth = rotatedWidth;
          startX = 0;
        } else {
          dstWidth = (int) (frameWidth * (rotatedHeight * 1.0f / frameHeight));
          startX = (rotatedWidth - dstWidth) / 2;
          dstHeight = rotatedHeight;
          startY = 0;
        }
        byte[] nv21Crop = new byte[dstWidth * dstHeight * 3 / 2];
        // 计算位置必须为偶数
        YuvUtil.yuvCropI420(nv21Rotated, rotatedWidth, rotatedHeight, nv21Crop, dstWidth, dstHeight,
            startX - startX % 2, startY - startY % 2);

        // scale
        byte[] nv21Scaled = new byte[frameWidth * frameHeight * 3 / 2];
        YuvUtil.yuvScaleI420(nv21Crop, dstWidth, dstHeight, nv21Scaled, frameWidth, frameHeight, 0);
        rotatedWidth = frameWidth;
        rotatedHeight = frameHeight;
        nv21Rotated = nv21Scaled;
      }

      // format conversion
      byte[] rgbaBytes = new byte[rotatedWidth * rotatedHeight * 4];
      YuvUtil.yuvI420ToRGBAIPhone(nv21Rotated, rotatedWidth, rotatedHeight, 0, rgbaBytes);
      JSONObject jsonObject = new JSONObject();
      jsonObject.putOpt("width", rotatedWidth).putOpt("height", rotatedHeight).putOpt("data", rgbaBytes)
          .putOpt("timestamp", Long.valueOf(timestampNs));
      // The completion callback undoes the increment below. While it is outstanding,
      // shouldDealFrameImage drops new frames, since FRAME_BUFFER_SIZE is 1.
      getJsBridge().sendArrayBufferDataToJsCore("onCameraFrame", jsonObject, () -> currentFrameBufferCount--);
      currentFrameBufferCount++;
    } catch (Exception e) {
      return;
    }
  }

  /**
   * Runs setup and the first open only once for the surface path; later size callbacks return
   * immediately.
   */
  private void triggerStartPreview(CameraModel cameraModel, HandlerCallback callback) {
    if (PatchProxy.proxy(new Object[]{cameraModel, callback}, this, changeQuickRedirect, false, 71121).isSupported) {
      return;
    }
    if (hasSurfaceModeOpenCamera) {
      return;
    }
    hasSurfaceModeOpenCamera = true;
    setupCamera(cameraModel, callback);
    if (mResolutionSize == null) {
      BdpLogger.e(TAG, "resolutionSize is null，not should open camera");
      return;
    }
    openCamera();
  }

  /**
   * Computes the portrait crop window and the preview scale so the frame fills the view without
   * distortion. Example: resolution 640x480 and view 360x640 give ratios 0.5625 and 0.75, so
   * expected video is 360x640 and scaleX = 640/640*480/360 = 1.333; a 480x480 view gives 480x480
   * and scaleY 1.333.
   */
  private void setTextureViewCenterCropMatrix() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 71156).isSupported) {
      return;
    }
    float customMatrixScaleX = 1.0f;
    float customMatrixScaleY = 1.0f;

    // The sensor frame is landscape, so its height becomes the portrait width shown in the view.
    final int actualWidth = mResolutionSize.getHeight(), actualHeight = mResolutionSize.getWidth();
    final float widthRatio = mPreviewWidth * 1.0f / mPreviewHeight,
        heightRatio = actualWidth * 1.0f / actualHeight;
    expectedVideoWidth = (actualWidth >> 1) << 1;
    expectedVideoHeight = (actualHeight >> 1) << 1;
    if (widthRatio < heightRatio) {
      int newWidth = (int) (actualHeight * widthRatio);
      expectedVideoWidth = (newWidth >> 1) << 1;
      customMatrixScaleY = 1.0f;
      customMatrixScaleX = mPreviewHeight * 1.0f / actualHeight * actualWidth / mPreviewWidth;
    } else {
      int newHeight = (int) (actualWidth * 1.0f / widthRatio);
      expectedVideoHeight = (newHeight >> 1) << 1;
      customMatrixScaleX = 1.0f;
      customMatrixScaleY = mPreviewWidth * 1.0f / actualWidth * actualHeight / mPreviewHeight;
    }
    final Matrix matrix = new Matrix();
    // Scaling about the view center crops equally from both sides of the scaled axis.
    matrix.setScale(customMatrixScaleX, customMatrixScaleY, (int) (mPreviewWidth / 2.0f), (int) (mPreviewHeight / 2.0f));
    WebViewManager.IRender webViewRuntime = mComponent.getWebViewRuntime();
    if (webViewRuntime != null && webViewRuntime.getWebView().isUseSurfaceCamera()) {
      webViewRuntime.getWebView().getPluginManager().setTransformMatrix(mEmbedId, matrix);
    } else {
      mPreviewTextureView.setTransform(matrix);
    }
    BdpLogger.d(TAG, "viewW:", (float) mPreviewWidth, "viewH:", (float) mPreviewHeight,
            "resW:", (float) actualWidth, "resH:", (float) actualHeight,
            "scaleX:", customMatrixScaleX, "scaleY:", customMatrixScaleY);
  }

  /**
   * Resets the frame counter so delivery restarts unblocked after a reopen even if an earlier send
   * never completed; fields are nulled so repeated calls skip the close.
   */
  public void releaseCameraSync() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 71123).isSupported) {
      return;
    }
    BdpLogger.d(TAG, "calling release camera");
    try {
      currentFrameBufferCount = 0;
      if (mCaptureSession != null) {
        mCaptureSession.stopRepeating();
        mCaptureSession.close();
        mCaptureSession = null;
      }
      if (mCameraDevice != null) {
        BdpManager.getInst().getService(BdpBpeaCameraService.class)
            .closeCamera2(mCameraDevice, "bpea-miniapp_camera_view_release");
        mCameraDevice = null;
      }
    } catch (Exception e) {
      BdpLogger.e(TAG, e);
    }
  }

  /**
   * Runs at the front of the background queue when that thread exists; before setupCamera creates
   * threads it runs on the caller's thread.
   */
  public void releaseCamera() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 71146).isSupported) {
      return;
    }
    if (mBackgroundHandler != null) {
      mBackgroundHandler.postAtFrontOfQueue(new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;
        @Override
        public void run() {
          if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 71082).isSupported) {
            return;
          }
          releaseCameraSync();
        }
      });
    } else {
      releaseCameraSync();
    }
  }

  /**
   * Video pts are relative to the first frame: e.g. a first timestamp of 5000000000 ns becomes 0
   * and the next at 5033000000 becomes 33000000. The first frame also produces the thumbnail
   * bitmap.
   */
  private void tryEncodeOneFrameVideoData(final byte[] yuvBytes, final long timestampNs) {
    if (PatchProxy.proxy(new Object[]{yuvBytes, timestampNs}, this, changeQuickRedirect, false, 71128).isSupported) {
      return;
    }
    if (miniAppMediaEncoder == null || !isRecording) {
      return;
    }
    if (isFirstVideoFrame) {
      isFirstVideoFrame = false;
      videoRecordStartTime = timestampNs;
    }
    if (timestampNs == videoRecordStartTime) {
      BdpLogger.d(TAG, "startCrop");
      tempPreviewPicture = getCroppedBitmapFromImage(yuvBytes);
    }
    miniAppMediaEncoder.videoEncodeDataQueue.add(new MiniAppMediaEncoder.EncodeData(yuvBytes, timestampNs - videoRecordStartTime));
  }

  private void tryEncodeOneFrameAudioData(final byte[] audioData, final long timestampNs) {
    if (PatchProxy.proxy(new Object[]{audioData, timestampNs}, this, changeQuickRedirect, false, 71120).isSupported) {
      return;
    }
    // Audio timestamps are already relative to the first buffer, set in setAudioData.
    if (miniAppMediaEncoder == null || !isRecording) {
      return;
    }
    miniAppMediaEncoder.audioEncodeDataQueue.add(new MiniAppMediaEncoder.EncodeData(audioData, timestampNs));
  }

  /**
   * The switch is cleared before any work so later frames cannot produce a second photo; the
   * callback is cleared in finally whatever the outcome. The photo has the portrait crop size from
   * getCroppedBitmapFromImage, and width and height are reported as strings.
   */
  private void tryTakePhotoFromYuvBytes(byte[] yuvBytes) {
    if (PatchProxy.proxy(new Object[]{yuvBytes}, this, changeQuickRedirect, false, 71143).isSupported) {
      return;
    }
    if (!mTakePhotoSwitch) {
      return;
    }
    mTakePhotoSwitch = false;
    try {
      Bitmap bitmap = getCroppedBitmapFromImage(yuvBytes);
      File tempFile = new File(tempPath, UUID.randomUUID().toString()
              .replace("-", "") + ".jpg");
      FileOutputStream outputStream = new FileOutputStream(tempFile);
      try {
        bitmap.compress(Bitmap.CompressFormat.JPEG, mPhotoQuality.quality, outputStream);
      } finally {
        outputStream.close();
      }

      if (tempFile.exists()) {
        mTakePhotoCallback.invokeHandler(
                ApiCallResult.Builder.createOk("takePhoto")
                        .responseData(new JSONObject()
                                .putOpt("tempImagePath",
                                        mComponent.getMiniAppContext()
                                                .getService(PathService.class)
                                                .toSchemePath(tempFile.getCanonicalPath()))
                                .putOpt("width", String.valueOf(bitmap.getWidth()))
                                .putOpt("height", String.valueOf(bitmap.getHeight()))
                                .putOpt("size", tempFile.length()))
                        .build().toString());
        BdpLogger.d(TAG, "take photo success");
      } else {
        mTakePhotoCallback.invokeHandler(CameraTempUtils.makeFailMsg("takePhoto", "save temp file fail",
                21103));
      }
    } catch (Exception e) {
      BdpLogger.e(TAG, e);
      mTakePhotoCallback.invokeHandler(CallbackDataHelper.buildNativeException("takePhoto", e).toString());
    } finally {
       mTakePhotoCallback = null;
    }

  }

  /**
   * Scans a cropped portrait bitmap and publishes only non-empty results; the bitmap is recycled
   * as soon as startScan returns or throws.
   */
  private void tryScanCodeFromYuvBytes(byte[] yuvBytes) {
    if (PatchProxy.proxy(new Object[]{yuvBytes}, this, changeQuickRedirect, false, 71148).isSupported) {
      return;
    }
    Bitmap bitmap = getCroppedBitmapFromImage(yuvBytes);
    if (picScanner != null) {
      try {
        picScanner.startScan(bitmap, new BdpPicScanner.BdpPicScannerListener() {
          public static ChangeQuickRedirect changeQuickRedirect;

          @Override
          public void onResult(String result) {
            if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 71090).isSupported) {
              return;
            }
            if (TextUtils.isEmpty(result)) {
              return;
            }
            BdpLogger.d(TAG, "scanCode result: ", result);
            try {
              mComponent.publishEventToJsc("onCameraScanCodeResult", new JSONObject()
                      .put("data", mData)
                      .put("result", result)
                      .putOpt("cameraId", mEmbedId)
                      .toString());
            } catch (Exception e) {
              BdpLogger.e(TAG, e);
            }
          }
        });
      } catch (Exception e) {
        BdpLogger.e(TAG, e);
      } finally {
        if (!bitmap.isRecycled()) {
          bitmap.recycle();
        }
      }
    }
  }

  /**
   * Crops a landscape window of expectedVideoHeight x expectedVideoWidth from the frame center
   * with the same even offsets as startRecord, rotates it by the sensor orientation and returns a
   * portrait ARGB_8888 bitmap. Example: 640x480 with expected 360x640 crops at (0, 60) to 640x360
   * and yields 360x640.
   */
  private Bitmap getCroppedBitmapFromImage(byte[] yuvBytes) {
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{yuvBytes}, this,
        changeQuickRedirect, false, 71168);
    if (patchProxyResult.isSupported) {
      return (Bitmap) patchProxyResult.result;
    }
    int originWidth = mResolutionSize.getWidth(), originHeight = mResolutionSize.getHeight();
    int startX = (originWidth - expectedVideoHeight) / 2;
    startX = (startX>>1) << 1;
    int startY = (originHeight - expectedVideoWidth) / 2;
    startY = (startY>>1) << 1;
    byte[] nv21CropBuffer = new byte[expectedVideoWidth * expectedVideoHeight * 3 / 2];
    // start cropping
    YuvUtil.yuvCropI420(yuvBytes, originWidth, originHeight, nv21CropBuffer, expectedVideoHeight, expectedVideoWidth, startX, startY);
    // rotate
    final byte[] nv21Rotated = new byte[expectedVideoWidth * expectedVideoHeight * 3 / 2];
    YuvUtil.yuvRotateI420(nv21CropBuffer, expectedVideoHeight, expectedVideoWidth, nv21Rotated,
        mCurrentCameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION));
    // format conversion
    byte[] rgbaBytes = new byte[expectedVideoWidth * expectedVideoHeight * 4];
    YuvUtil.yuvI420ToRGBAIPhone(nv21Rotated, expectedVideoWidth, expectedVideoHeight, 0, rgbaBytes);
    Bitmap bitmap = Bitmap.createBitmap(expectedVideoWidth, expectedVideoHeight,
        Bitmap.Config.ARGB_8888);
    bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(rgbaBytes));
    return bitmap;
  }

  /**
   * Fixed by the first setup: NORMAL allows photos and recording, while SCAN_CODE runs throttled
   * scans and rejects takePhoto and recording.
   */
  public enum CameraMode {
    NORMAL,
    SCAN_CODE;

    public static ChangeQuickRedirect changeQuickRedirect;
  }

  /**
   * JPEG quality used by takePhoto; TextUtils.equals makes a null name fall back to the default
   * instead of throwing.
   */
  public enum Quality {
    NORMAL("normal", 90),
    HIGH("high", 100),
    LOW("low", 50),;
    public static ChangeQuickRedirect changeQuickRedirect;

    public final String name;
    public final Integer quality;

    public static Quality getQualityByName(String name, Quality defaultValue) {
      PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{name, defaultValue},
            null, changeQuickRedirect, true, 71114);
      if (patchProxyResult.isSupported) {
        return (Quality) patchProxyResult.result;
      }
      for (Quality quality : Quality.values()) {
        if (TextUtils.equals(quality.name, name)) {
          return quality;
        }
      }
      return defaultValue;
    }

    Quality(String name, Integer quality) {
      this.name = name;
      this.quality = quality;
    }
  }

  /**
   * Custom failure reasons passed to ExtendDataFetchResult for start and stop record calls.
   */
  public enum CameraRecordError {
    START_WHEN_RECORDING,

    STOP_WHEN_NOT_RECORDING,

    NOT_ALLOW_IN_SCAN;

    public static ChangeQuickRedirect changeQuickRedirect;
  }

  public static final int CHANNEL = 2;
  /**
   * 16 * 500 evaluates to 8000; it is passed to AudioRecorderConfig in two positions.
   */
  public static final int SAMPLE_RATE = 16 * 500;
  public static final int BIT_RATE = 48000;
  public static final int AUDIO_FRAME_SIZE = 8000;

  /**
   * Only setAudioData is used; the other callbacks are empty or return null.
   */
  private final AudioDataContainer audioDataReceiver = new AudioDataContainer() {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void setAudioData(AudioData audioData) {
      if (PatchProxy.proxy(new Object[]{audioData}, this, changeQuickRedirect, false, 71077).isSupported) {
        return;
      }
      // Audio time comes from nanoTime at delivery, measured from the first buffer, while video
      // uses image timestamps from the first frame, so both tracks start at zero independently.
      long curTime = System.nanoTime();
      if (isFirstAudioData) {
        isFirstAudioData = false;
        audioRecordStartTime = curTime;
      }
      tryEncodeOneFrameAudioData(audioData.getBuffer(), curTime - audioRecordStartTime);
    }

    @Override
    public void resetData() {

    }

    @Override
    public AudioData getAudioData() {
      return null;
    }

    @Override
    public void setEndData() {

    }
  };
}
