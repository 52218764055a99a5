/*
 * Holds a fixed table of ApiInfoEntity descriptors, one public static final field per API name,
 * each built from four constructor arguments: a name string, a boolean flag, a
 * PermissionInfoEntity and a ForeBackStrategyInfoEntity. The fields are created once, in
 * declaration order, when the class is first initialized, and the class has no methods, so nothing
 * here changes them afterwards. Most entries reuse the shared DEFAULT instances of the two helper
 * types. The rest build their own PermissionInfoEntity from a boolean, an optional int array and
 * an optional array of android.Manifest permission names, or their own ForeBackStrategyInfoEntity
 * from two booleans. The class itself does no lookup or checking; it only exposes these values as
 * fields.
 */
package com.bytedance.bdp.api.definitions;

import android.Manifest;

import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ForeBackStrategyInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.PermissionInfoEntity;

/**
 * Each entry is reached by its field name, and the string passed first matches that field name for
 * every entry except webviewGetPhoneNumber and serviceGetPhoneNumber, whose strings start with an
 * underscore. Any code that matches entries by string must therefore use the underscored form for
 * those two. Because every field is static final, a reader sees the same object on each access,
 * and adding an entry means adding a field here with all four arguments supplied.
 */
public final class ApiInfoRegistry {

  /**
   * Builds its own PermissionInfoEntity with the first flag true and both arrays null. The same
   * (true, null, null) shape is repeated for getUseDuration, onBeforeCloseReturnSync,
   * createDxppTask, checkAppInstall, launchAppDirectly, preloadMiniProgram, openUserProfile,
   * dealUserRelation, joinChatGroup, checkShortcut, addShortcut, serviceGetPhoneNumber,
   * setMenuButtonVisibility and showMorePanel. Each of these calls creates a separate instance, so
   * none of them is the same object as PermissionInfoEntity.DEFAULT.
   */
  public static final ApiInfoEntity sendUmengEventV1 = new ApiInfoEntity("sendUmengEventV1",
      false, new PermissionInfoEntity(true, null, null),
      ForeBackStrategyInfoEntity.DEFAULT
  );

  /**
   * The second argument is true here. Across the table it is true for every name ending in Sync,
   * and also for some names without that suffix, such as reportAnalytics, reportAppLog,
   * measureText, protocolPathToAbsPath, setSystemVolume, setAudioState and the create*Task network
   * entries. The suffix alone therefore does not predict the flag; check the literal value when
   * copying an entry.
   */
  public static final ApiInfoEntity createCanvasEnvSync = new ApiInfoEntity("createCanvasEnvSync",
      true, PermissionInfoEntity.DEFAULT,
      ForeBackStrategyInfoEntity.DEFAULT
  );

  /**
   * Like createCanvasEnvSync, this entry pairs the true flag with both shared DEFAULT objects and
   * carries no permission codes or names of its own.
   */
  public static final ApiInfoEntity createHeliumCameraEnvSync = new ApiInfoEntity(
      "createHeliumCameraEnvSync", true, PermissionInfoEntity.DEFAULT,
      ForeBackStrategyInfoEntity.DEFAULT
  );

  /**
   * enableAccelerometer, startCompass and stopCompass all use both shared DEFAULT instances.
   * DEFAULT is one object reused by many fields, so if its type allows mutation, a change made
   * through any entry would be seen by all of them.
   */
  public static final ApiInfoEntity enableAccelerometer = new ApiInfoEntity("enableAccelerometer",
      false, PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity startCompass = new ApiInfoEntity("startCompass", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity stopCompass = new ApiInfoEntity("stopCompass", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  /**
   * Passes null for the int array and a one-element String array holding
   * Manifest.permission.READ_EXTERNAL_STORAGE. The matching offUserCaptureScreen entry below uses
   * DEFAULT, so of this on/off pair only the registering call carries a permission name.
   */
  public static final ApiInfoEntity onUserCaptureScreen = new ApiInfoEntity("onUserCaptureScreen",
      false, new PermissionInfoEntity(false, null,
      new String[]{
          Manifest.permission.READ_EXTERNAL_STORAGE
      }),
      ForeBackStrategyInfoEntity.DEFAULT
  );

  /**
   * The unregistering counterpart of onUserCaptureScreen. It takes the shared DEFAULT permission
   * object instead of repeating the storage permission.
   */
  public static final ApiInfoEntity offUserCaptureScreen = new ApiInfoEntity("offUserCaptureScreen",
      false, PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  /**
   * setClipboardData uses DEFAULT, while getClipboardData below builds a PermissionInfoEntity with
   * an int code. Writing and reading the clipboard are therefore described differently in this
   * table.
   */
  public static final ApiInfoEntity setClipboardData = new ApiInfoEntity("setClipboardData", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  /**
   * Builds a PermissionInfoEntity with a one-element int array holding 23 and a null String array.
   * So this entry carries a numeric code but no Android permission name, the reverse of the
   * onUserCaptureScreen shape.
   */
  public static final ApiInfoEntity getClipboardData = new ApiInfoEntity("getClipboardData", false,
      new PermissionInfoEntity(false, new int[]{
      23
  }, null),
      ForeBackStrategyInfoEntity.DEFAULT
  );

  /**
   * Pairs the int code 12 with Manifest.permission.ACCESS_FINE_LOCATION. The same code 12 recurs
   * on getWifiList, getLocation, startLocationUpdate and chooseLocation. The three location
   * entries list both coarse and fine location, while the two Wi-Fi entries list fine location
   * alone.
   */
  public static final ApiInfoEntity getConnectedWifi = new ApiInfoEntity("getConnectedWifi", false,
      new PermissionInfoEntity(
      false, new int[]{
      12
  }, new String[]{
      Manifest.permission.ACCESS_FINE_LOCATION
  }), ForeBackStrategyInfoEntity.DEFAULT
  );

  /**
   * Identical in shape to getConnectedWifi: code 12 plus fine location only. A change to one of
   * these two Wi-Fi entries would normally be mirrored in the other to keep them aligned.
   */
  public static final ApiInfoEntity getWifiList = new ApiInfoEntity("getWifiList", false,
      new PermissionInfoEntity(false, new int[]{
      12
  }, new String[]{
      Manifest.permission.ACCESS_FINE_LOCATION
  }), ForeBackStrategyInfoEntity.DEFAULT
  );

  /**
   * onGetWifiList and offGetWifiList both use DEFAULT, so the permission data for Wi-Fi scanning
   * sits on getWifiList, not on its listener registration entries.
   */
  public static final ApiInfoEntity onGetWifiList = new ApiInfoEntity("onGetWifiList", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity offGetWifiList = new ApiInfoEntity("offGetWifiList", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  /**
   * Uses the (true, null, null) PermissionInfoEntity shape with DEFAULT for the second helper, the
   * same combination as sendUmengEventV1.
   */
  public static final ApiInfoEntity getUseDuration = new ApiInfoEntity("getUseDuration", false,
      new PermissionInfoEntity(true, null, null), ForeBackStrategyInfoEntity.DEFAULT
  );

  /**
   * Lists two permission names, ACCESS_COARSE_LOCATION first and ACCESS_FINE_LOCATION second,
   * alongside code 12. The arrays are kept in the order written here; this class does not decide
   * whether the reader needs all of them or any one.
   */
  public static final ApiInfoEntity getLocation = new ApiInfoEntity("getLocation", false,
      new PermissionInfoEntity(false, new int[]{
      12
  }, new String[]{
      Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
  }), ForeBackStrategyInfoEntity.DEFAULT
  );

  /**
   * Same code and the same two location permissions as getLocation. Only the name differs.
   */
  public static final ApiInfoEntity startLocationUpdate = new ApiInfoEntity("startLocationUpdate",
      false, new PermissionInfoEntity(false, new int[]{
      12
  }, new String[]{
      Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
  }), ForeBackStrategyInfoEntity.DEFAULT
  );

  /**
   * The stopping counterpart uses DEFAULT. Starting location updates carries code 12 and the
   * location names, stopping carries neither.
   */
  public static final ApiInfoEntity stopLocationUpdate = new ApiInfoEntity("stopLocationUpdate",
      false, PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  /**
   * The third location entry built with code 12 and the coarse and fine location names, written in
   * the same order as getLocation and startLocationUpdate.
   */
  public static final ApiInfoEntity chooseLocation = new ApiInfoEntity("chooseLocation", false,
      new PermissionInfoEntity(
      false, new int[]{
      12
  }, new String[]{
      Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
  }), ForeBackStrategyInfoEntity.DEFAULT
  );

  /**
   * enableUserScreenRecord and disableUserScreenRecord both use the two shared defaults and the
   * false flag.
   */
  public static final ApiInfoEntity enableUserScreenRecord = new ApiInfoEntity(
      "enableUserScreenRecord", false, PermissionInfoEntity.DEFAULT,
      ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity disableUserScreenRecord = new ApiInfoEntity(
      "disableUserScreenRecord", false, PermissionInfoEntity.DEFAULT,
      ForeBackStrategyInfoEntity.DEFAULT
  );

  /**
   * checkFollowAwemeState, openAwemeUserProfile and followAwemeUser use DEFAULT for both helper
   * objects, so none of them carries permission codes or names.
   */
  public static final ApiInfoEntity checkFollowAwemeState = new ApiInfoEntity(
      "checkFollowAwemeState", false, PermissionInfoEntity.DEFAULT,
      ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity openAwemeUserProfile = new ApiInfoEntity("openAwemeUserProfile",
      false, PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity followAwemeUser = new ApiInfoEntity("followAwemeUser", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  /**
   * navigateToVideoView, showDouyinOpenAuth and startFacialRecognitionVerify are plain entries:
   * false flag and both shared defaults.
   */
  public static final ApiInfoEntity navigateToVideoView = new ApiInfoEntity("navigateToVideoView",
      false, PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity showDouyinOpenAuth = new ApiInfoEntity("showDouyinOpenAuth",
      false, PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity startFacialRecognitionVerify = new ApiInfoEntity(
      "startFacialRecognitionVerify", false, PermissionInfoEntity.DEFAULT,
      ForeBackStrategyInfoEntity.DEFAULT
  );

  /**
   * The three payment entries, requestPayment, requestWXH5Payment and requestLynxPayment, are
   * built identically. Only the name string distinguishes them.
   */
  public static final ApiInfoEntity requestPayment = new ApiInfoEntity("requestPayment", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity requestWXH5Payment = new ApiInfoEntity("requestWXH5Payment", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity requestLynxPayment = new ApiInfoEntity("requestLynxPayment", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  /**
   * createVideoAd, operateVideoAd and operateInterstitialAd all use the false flag and both
   * defaults, unlike the network create*Task entries further down, which set the flag and a custom
   * ForeBackStrategyInfoEntity.
   */
  public static final ApiInfoEntity createVideoAd = new ApiInfoEntity("createVideoAd", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity operateVideoAd = new ApiInfoEntity("operateVideoAd", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity operateInterstitialAd = new ApiInfoEntity("operateInterstitialAd",
      false, PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  /**
   * Sets the flag to true without a Sync suffix; reportAppLog and setAnalyticsConfigSync share the
   * true value, while reportJsRuntimeError, sentryReport and reportMetrics use false.
   */
  public static final ApiInfoEntity reportAnalytics = new ApiInfoEntity("reportAnalytics", true,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity setAnalyticsConfigSync = new ApiInfoEntity(
      "setAnalyticsConfigSync", true, PermissionInfoEntity.DEFAULT,
      ForeBackStrategyInfoEntity.DEFAULT
  );

  /**
   * Builds its own ForeBackStrategyInfoEntity with arguments (false, true). The same pair appears
   * on reportTimelinePoints, operateBgAudio, setBgAudioState, getBgAudioState, operateSocketTask
   * and exitMiniProgram. The create*Task network entries use the reverse pair, (true, false).
   */
  public static final ApiInfoEntity systemLog = new ApiInfoEntity("systemLog", false,
      PermissionInfoEntity.DEFAULT, new ForeBackStrategyInfoEntity(false, true)
  );

  /**
   * Shares the (false, true) strategy pair with systemLog; the neighbouring report entries after
   * it go back to ForeBackStrategyInfoEntity.DEFAULT.
   */
  public static final ApiInfoEntity reportTimelinePoints = new ApiInfoEntity("reportTimelinePoints",
      false, PermissionInfoEntity.DEFAULT, new ForeBackStrategyInfoEntity(false, true)
  );

  /**
   * reportJsRuntimeError, sentryReport and reportMetrics use both defaults and the false flag, so
   * they differ from systemLog and reportTimelinePoints only in the strategy object.
   */
  public static final ApiInfoEntity reportJsRuntimeError = new ApiInfoEntity("reportJsRuntimeError",
      false, PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity sentryReport = new ApiInfoEntity("sentryReport", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity reportMetrics = new ApiInfoEntity("reportMetrics", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  /**
   * reportAppLog has the true flag, unlike the reporting entries just above it that pass false.
   */
  public static final ApiInfoEntity reportAppLog = new ApiInfoEntity("reportAppLog", true,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  /**
   * applyUpdate is a plain entry with the false flag and both shared defaults.
   */
  public static final ApiInfoEntity applyUpdate = new ApiInfoEntity("applyUpdate", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  /**
   * Combines the true flag with the (true, null, null) permission shape. This is the only
   * Sync-suffixed entry here that does not use PermissionInfoEntity.DEFAULT.
   */
  public static final ApiInfoEntity onBeforeCloseReturnSync = new ApiInfoEntity(
      "onBeforeCloseReturnSync", true, new PermissionInfoEntity(true, null, null),
      ForeBackStrategyInfoEntity.DEFAULT
  );

  /**
   * getHostLaunchQuery and getHostLaunchQuerySync form a pair: the plain name passes false and the
   * Sync name passes true, with everything else the same. The getExtConfig, getBatteryInfo and
   * file-system pairs follow this same pattern.
   */
  public static final ApiInfoEntity getHostLaunchQuery = new ApiInfoEntity("getHostLaunchQuery",
      false, PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity getHostLaunchQuerySync = new ApiInfoEntity(
      "getHostLaunchQuerySync", true, PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity measureText = new ApiInfoEntity("measureText", true,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  /**
   * Carries the single int code 14 and no permission names, the same shape as getClipboardData
   * with a different code.
   */
  public static final ApiInfoEntity scanCode = new ApiInfoEntity("scanCode", false,
      new PermissionInfoEntity(false, new int[]{
      14
  }, null), ForeBackStrategyInfoEntity.DEFAULT
  );

  /**
   * setScreenBrightness passes false while getScreenBrightness passes true. For volume,
   * setSystemVolume and getSystemVolume both pass true, so setter/getter pairs do not share one
   * rule for the flag.
   */
  public static final ApiInfoEntity setScreenBrightness = new ApiInfoEntity("setScreenBrightness",
      false, PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity getScreenBrightness = new ApiInfoEntity("getScreenBrightness",
      true, PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity setKeepScreenOn = new ApiInfoEntity("setKeepScreenOn", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity setSystemVolume = new ApiInfoEntity("setSystemVolume", true,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity getSystemVolume = new ApiInfoEntity("getSystemVolume", true,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  /**
   * getBatteryInfoSync passes true and getBatteryInfo below passes false; both use the shared
   * defaults.
   */
  public static final ApiInfoEntity getBatteryInfoSync = new ApiInfoEntity("getBatteryInfoSync",
      true, PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity getBatteryInfo = new ApiInfoEntity("getBatteryInfo", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  /**
   * vibrateLong, vibrateShort and getNetworkType use the false flag and both defaults.
   */
  public static final ApiInfoEntity vibrateLong = new ApiInfoEntity("vibrateLong", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity vibrateShort = new ApiInfoEntity("vibrateShort", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity getNetworkType = new ApiInfoEntity("getNetworkType", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  /**
   * Only createDxppTask in the Dxpp group uses the (true, null, null) permission shape;
   * operateDxppTask and getDxppTaskStatusSync take DEFAULT.
   */
  public static final ApiInfoEntity createDxppTask = new ApiInfoEntity("createDxppTask", false,
      new PermissionInfoEntity(true, null, null), ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity operateDxppTask = new ApiInfoEntity("operateDxppTask", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity getDxppTaskStatusSync = new ApiInfoEntity(
      "getDxppTaskStatusSync", true, PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  /**
   * getExtConfig and getExtConfigSync follow the same false/true split as the other plain-and-Sync
   * pairs.
   */
  public static final ApiInfoEntity getExtConfig = new ApiInfoEntity("getExtConfig", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity getExtConfigSync = new ApiInfoEntity("getExtConfigSync", true,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  /**
   * getFileInfo, getSavedFileList, getSavedFileInfo and removeSavedFile have no Sync twins and all
   * pass false with both defaults.
   */
  public static final ApiInfoEntity getFileInfo = new ApiInfoEntity("getFileInfo", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity getSavedFileList = new ApiInfoEntity("getSavedFileList", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity getSavedFileInfo = new ApiInfoEntity("getSavedFileInfo", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity removeSavedFile = new ApiInfoEntity("removeSavedFile", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  /**
   * The file-system entries from access through writeFileSync come in pairs, each plain name
   * passing false and its Sync twin passing true, with both defaults throughout. When a new
   * operation is added in this style, both fields are normally added together.
   */
  public static final ApiInfoEntity access = new ApiInfoEntity("access", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity accessSync = new ApiInfoEntity("accessSync", true,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity copyFile = new ApiInfoEntity("copyFile", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity copyFileSync = new ApiInfoEntity("copyFileSync", true,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity mkdir = new ApiInfoEntity("mkdir", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity mkdirSync = new ApiInfoEntity("mkdirSync", true,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity readdir = new ApiInfoEntity("readdir", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity readdirSync = new ApiInfoEntity("readdirSync", true,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity rename = new ApiInfoEntity("rename", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity renameSync = new ApiInfoEntity("renameSync", true,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity rmdir = new ApiInfoEntity("rmdir", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity rmdirSync = new ApiInfoEntity("rmdirSync", true,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity saveFile = new ApiInfoEntity("saveFile", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity saveFileSync = new ApiInfoEntity("saveFileSync", true,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity stat = new ApiInfoEntity("stat", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity statSync = new ApiInfoEntity("statSync", true,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity unlink = new ApiInfoEntity("unlink", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity unlinkSync = new ApiInfoEntity("unlinkSync", true,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity readFile = new ApiInfoEntity("readFile", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity readFileSync = new ApiInfoEntity("readFileSync", true,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity writeFile = new ApiInfoEntity("writeFile", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity writeFileSync = new ApiInfoEntity("writeFileSync", true,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  /**
   * unzip has no Sync twin in this table, so only the asynchronous-style name with the false flag
   * is present.
   */
  public static final ApiInfoEntity unzip = new ApiInfoEntity("unzip", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  /**
   * Passes true although the name has no Sync suffix, like measureText and getScreenBrightness.
   */
  public static final ApiInfoEntity protocolPathToAbsPath = new ApiInfoEntity(
      "protocolPathToAbsPath", true, PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  /**
   * getAppInfoSync, getPerformanceTimingSync and getAppbrandSettingsSync all pass true and both
   * defaults, matching the Sync suffix rule.
   */
  public static final ApiInfoEntity getAppInfoSync = new ApiInfoEntity("getAppInfoSync", true,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity getPerformanceTimingSync = new ApiInfoEntity(
      "getPerformanceTimingSync", true, PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity getAppbrandSettingsSync = new ApiInfoEntity(
      "getAppbrandSettingsSync", true, PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  /**
   * callHostMethodSync passes true and callHostMethod below passes false; the listener entries
   * addHostEventListener and removeHostEventListener also pass false.
   */
  public static final ApiInfoEntity callHostMethodSync = new ApiInfoEntity("callHostMethodSync",
      true, PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity callHostMethod = new ApiInfoEntity("callHostMethod", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity addHostEventListener = new ApiInfoEntity("addHostEventListener",
      false, PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity removeHostEventListener = new ApiInfoEntity(
      "removeHostEventListener", false, PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  /**
   * checkAppInstall and launchAppDirectly use the (true, null, null) permission shape, whereas
   * canLaunchAppSync uses DEFAULT and launchApp further down uses (false, null, null).
   */
  public static final ApiInfoEntity checkAppInstall = new ApiInfoEntity("checkAppInstall", false,
      new PermissionInfoEntity(true, null, null), ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity launchAppDirectly = new ApiInfoEntity("launchAppDirectly", false,
      new PermissionInfoEntity(true, null, null), ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity canLaunchAppSync = new ApiInfoEntity("canLaunchAppSync", true,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  /**
   * getRecentAppList, removeFromRecentAppList and showErrorPage are plain entries with both
   * defaults.
   */
  public static final ApiInfoEntity getRecentAppList = new ApiInfoEntity("getRecentAppList", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity removeFromRecentAppList = new ApiInfoEntity("removeFromRecentAppList",
      false, PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity showErrorPage = new ApiInfoEntity("showErrorPage", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  /**
   * Uses the (true, null, null) permission shape; the modal webview entries that follow go back to
   * DEFAULT.
   */
  public static final ApiInfoEntity preloadMiniProgram = new ApiInfoEntity("preloadMiniProgram",
      false, new PermissionInfoEntity(true, null, null), ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity openModalWebview = new ApiInfoEntity("openModalWebview", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity closeModalWebview = new ApiInfoEntity("closeModalWebview", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity operateModalWebviewState = new ApiInfoEntity(
      "operateModalWebviewState", false, PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  /**
   * hostLogin, getOpenData, startMock and stopMock are plain entries: false flag and both shared
   * defaults.
   */
  public static final ApiInfoEntity hostLogin = new ApiInfoEntity("hostLogin", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity getOpenData = new ApiInfoEntity("getOpenData", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity startMock = new ApiInfoEntity("startMock", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity stopMock = new ApiInfoEntity("stopMock", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  /**
   * Lists only READ_EXTERNAL_STORAGE with a null int array. The closing parenthesis sits on the
   * array line, but the constructor call takes the same four arguments as every other entry.
   */
  public static final ApiInfoEntity chooseImage = new ApiInfoEntity("chooseImage", false,
      new PermissionInfoEntity(false, null, new String[]{
      Manifest.permission.READ_EXTERNAL_STORAGE
  }), ForeBackStrategyInfoEntity.DEFAULT );

  /**
   * Carries the int code 17 together with both READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE.
   * saveVideoToPhotosAlbum is built with exactly the same code and names.
   */
  public static final ApiInfoEntity saveImageToPhotosAlbum = new ApiInfoEntity(
      "saveImageToPhotosAlbum", false, new PermissionInfoEntity(false, new int[]{
      17
  }, new String[]{
      Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
  }), ForeBackStrategyInfoEntity.DEFAULT
  );

  /**
   * previewImage, prefetchImages, compressImage, getImageInfo and the base64ToTempFilePath pair
   * carry no permission data; the Sync twin of the base64 pair passes true.
   */
  public static final ApiInfoEntity previewImage = new ApiInfoEntity("previewImage", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity prefetchImages = new ApiInfoEntity("prefetchImages", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity compressImage = new ApiInfoEntity("compressImage", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity getImageInfo = new ApiInfoEntity("getImageInfo", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity base64ToTempFilePath = new ApiInfoEntity("base64ToTempFilePath",
      false, PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity base64ToTempFilePathSync = new ApiInfoEntity(
      "base64ToTempFilePathSync", true, PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  /**
   * Carries the int code 13 with the single name RECORD_AUDIO. The audio playback entries that
   * follow all use DEFAULT.
   */
  public static final ApiInfoEntity operateRecorder = new ApiInfoEntity("operateRecorder", false,
      new PermissionInfoEntity(false, new int[]{
      13
  }, new String[]{
      Manifest.permission.RECORD_AUDIO
  }), ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity createAudioInstance = new ApiInfoEntity("createAudioInstance",
      false, PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity operateAudio = new ApiInfoEntity("operateAudio", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity destroyAudioInstance = new ApiInfoEntity("destroyAudioInstance",
      false, PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  /**
   * setAudioState passes true without a Sync suffix. getAudioState passes false and
   * getAudioStateSync passes true, so the three audio state entries do not share one flag value.
   */
  public static final ApiInfoEntity setAudioState = new ApiInfoEntity("setAudioState", true,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity getAudioState = new ApiInfoEntity("getAudioState", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity getAudioStateSync = new ApiInfoEntity("getAudioStateSync", true,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  /**
   * getBackgroundAudioContext uses DEFAULT for the strategy, while the three Bg audio entries
   * after it use the (false, true) pair.
   */
  public static final ApiInfoEntity getBackgroundAudioContext = new ApiInfoEntity(
      "getBackgroundAudioContext", false, PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  /**
   * operateBgAudio, setBgAudioState and getBgAudioState all build their own
   * ForeBackStrategyInfoEntity(false, true) and take the shared permission default.
   */
  public static final ApiInfoEntity operateBgAudio = new ApiInfoEntity("operateBgAudio", false,
      PermissionInfoEntity.DEFAULT, new ForeBackStrategyInfoEntity(false, true)
  );

  public static final ApiInfoEntity setBgAudioState = new ApiInfoEntity("setBgAudioState", false,
      PermissionInfoEntity.DEFAULT, new ForeBackStrategyInfoEntity(false, true)
  );

  public static final ApiInfoEntity getBgAudioState = new ApiInfoEntity("getBgAudioState", false,
      PermissionInfoEntity.DEFAULT, new ForeBackStrategyInfoEntity(false, true)
  );

  /**
   * Builds a fresh PermissionInfoEntity(false, null, null) instead of reusing DEFAULT.
   * chooseMedia, launchApp and webviewGetPhoneNumber do the same, so these entries never share an
   * instance with DEFAULT even if their values happen to match.
   */
  public static final ApiInfoEntity chooseVideo = new ApiInfoEntity("chooseVideo", false,
      new PermissionInfoEntity(false, null, null), ForeBackStrategyInfoEntity.DEFAULT
  );

  /**
   * Mirrors saveImageToPhotosAlbum: code 17 with the read and write storage names in the same
   * order.
   */
  public static final ApiInfoEntity saveVideoToPhotosAlbum = new ApiInfoEntity(
      "saveVideoToPhotosAlbum", false, new PermissionInfoEntity(false, new int[]{
      17
  }, new String[]{
      Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
  }), ForeBackStrategyInfoEntity.DEFAULT
  );

  /**
   * The preload video task pair uses both defaults; unlike the network create*Task entries,
   * createPreloadVideoTask passes false and the default strategy.
   */
  public static final ApiInfoEntity createPreloadVideoTask = new ApiInfoEntity("createPreloadVideoTask",
      false, PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity operatePreloadVideoTask = new ApiInfoEntity(
      "operatePreloadVideoTask", false, PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity chooseMedia = new ApiInfoEntity("chooseMedia", false,
      new PermissionInfoEntity(false, null, null), ForeBackStrategyInfoEntity.DEFAULT
  );

  /**
   * Lists only WRITE_EXTERNAL_STORAGE with no int array, the opposite of chooseImage, which lists
   * only the read permission.
   */
  public static final ApiInfoEntity openDocument = new ApiInfoEntity("openDocument", false,
      new PermissionInfoEntity(false, null, new String[]{
      Manifest.permission.WRITE_EXTERNAL_STORAGE
  }), ForeBackStrategyInfoEntity.DEFAULT
  );

  /**
   * Every create*Task network entry passes true and builds ForeBackStrategyInfoEntity(true,
   * false): request, inner request, download, inner download, upload, inner upload and socket.
   * Each matching operate*Task entry passes false, and all except operateSocketTask use the
   * default strategy.
   */
  public static final ApiInfoEntity createRequestTask = new ApiInfoEntity("createRequestTask", true,
      PermissionInfoEntity.DEFAULT, new ForeBackStrategyInfoEntity(true, false)
  );

  public static final ApiInfoEntity operateRequestTask = new ApiInfoEntity("operateRequestTask",
      false, PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  /**
   * The inner request variant is built exactly like createRequestTask; only the name string
   * differs.
   */
  public static final ApiInfoEntity createInnerRequestTask = new ApiInfoEntity(
      "createInnerRequestTask", true, PermissionInfoEntity.DEFAULT,
      new ForeBackStrategyInfoEntity(true, false)
  );

  public static final ApiInfoEntity operateInnerRequestTask = new ApiInfoEntity(
      "operateInnerRequestTask", false, PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  /**
   * createDownloadTask follows the same true flag and (true, false) strategy as the request
   * entries.
   */
  public static final ApiInfoEntity createDownloadTask = new ApiInfoEntity("createDownloadTask", true,
      PermissionInfoEntity.DEFAULT, new ForeBackStrategyInfoEntity(true, false)
  );

  public static final ApiInfoEntity operateDownloadTask = new ApiInfoEntity("operateDownloadTask",
      false, PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity createInnerDownloadTask = new ApiInfoEntity(
      "createInnerDownloadTask", true, PermissionInfoEntity.DEFAULT,
      new ForeBackStrategyInfoEntity(true, false)
  );

  public static final ApiInfoEntity operateInnerDownloadTask = new ApiInfoEntity(
      "operateInnerDownloadTask", false, PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  /**
   * createUploadTask and createInnerUploadTask repeat the network create pattern; their operate
   * counterparts take both defaults.
   */
  public static final ApiInfoEntity createUploadTask = new ApiInfoEntity("createUploadTask", true,
      PermissionInfoEntity.DEFAULT, new ForeBackStrategyInfoEntity(true, false)
  );

  public static final ApiInfoEntity operateUploadTask = new ApiInfoEntity("operateUploadTask", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity createInnerUploadTask = new ApiInfoEntity("createInnerUploadTask",
      true, PermissionInfoEntity.DEFAULT, new ForeBackStrategyInfoEntity(true, false)
  );

  public static final ApiInfoEntity operateInnerUploadTask = new ApiInfoEntity("operateInnerUploadTask",
      false, PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  /**
   * createSocketTask uses the same (true, false) strategy as the other network creators, but its
   * operate entry below does not use the default.
   */
  public static final ApiInfoEntity createSocketTask = new ApiInfoEntity("createSocketTask", true,
      PermissionInfoEntity.DEFAULT, new ForeBackStrategyInfoEntity(true, false)
  );

  /**
   * Unlike the other operate*Task entries, this one builds ForeBackStrategyInfoEntity(false,
   * true), the pair also used by the background audio and log entries.
   */
  public static final ApiInfoEntity operateSocketTask = new ApiInfoEntity("operateSocketTask", false,
      PermissionInfoEntity.DEFAULT, new ForeBackStrategyInfoEntity(false, true)
  );

  /**
   * exitMiniProgram uses the (false, true) strategy while navigateBackMiniProgram uses DEFAULT, so
   * the two exit-style entries are described differently.
   */
  public static final ApiInfoEntity exitMiniProgram = new ApiInfoEntity("exitMiniProgram", false,
      PermissionInfoEntity.DEFAULT, new ForeBackStrategyInfoEntity(false, true)
  );

  public static final ApiInfoEntity navigateBackMiniProgram = new ApiInfoEntity("navigateBackMiniProgram",
      false, PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  /**
   * openUserProfile and dealUserRelation use the (true, null, null) permission shape;
   * openCustomerService and rateAwemeOrder use DEFAULT.
   */
  public static final ApiInfoEntity openUserProfile = new ApiInfoEntity("openUserProfile", false,
      new PermissionInfoEntity(true, null, null), ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity dealUserRelation = new ApiInfoEntity("dealUserRelation", false,
      new PermissionInfoEntity(true, null, null), ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity openCustomerService = new ApiInfoEntity("openCustomerService",
      false, PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity rateAwemeOrder = new ApiInfoEntity("rateAwemeOrder", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  /**
   * joinChatGroup carries the (true, null, null) shape, while getAwemeChatGroupInfo,
   * joinAwemeConversation and requestSubscribeMessage use the shared default.
   */
  public static final ApiInfoEntity joinChatGroup = new ApiInfoEntity("joinChatGroup", false,
      new PermissionInfoEntity(true, null, null), ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity getAwemeChatGroupInfo = new ApiInfoEntity("getAwemeChatGroupInfo",
      false, PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity joinAwemeConversation = new ApiInfoEntity("joinAwemeConversation",
      false, PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity requestSubscribeMessage = new ApiInfoEntity(
      "requestSubscribeMessage", false, PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  /**
   * Uses a fresh (false, null, null) permission object, differing from launchAppDirectly only in
   * the first flag.
   */
  public static final ApiInfoEntity launchApp = new ApiInfoEntity("launchApp", false,
      new PermissionInfoEntity(false, null, null), ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity authorize = new ApiInfoEntity("authorize", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  /**
   * checkShortcut and addShortcut both build (true, null, null) permission objects with the
   * default strategy.
   */
  public static final ApiInfoEntity checkShortcut = new ApiInfoEntity("checkShortcut", false,
      new PermissionInfoEntity(true, null, null), ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity addShortcut = new ApiInfoEntity("addShortcut", false,
      new PermissionInfoEntity(true, null, null), ForeBackStrategyInfoEntity.DEFAULT
  );

  /**
   * The registered name is "_webviewGetPhoneNumber" with a leading underscore, not the field name.
   * Its permission object is (false, null, null), while serviceGetPhoneNumber below uses (true,
   * null, null).
   */
  public static final ApiInfoEntity webviewGetPhoneNumber = new ApiInfoEntity("_webviewGetPhoneNumber", false,
      new PermissionInfoEntity(false, null, null), ForeBackStrategyInfoEntity.DEFAULT
  );

  /**
   * Also registered under an underscored string. It differs from the webview variant only in the
   * name and the first permission flag.
   */
  public static final ApiInfoEntity serviceGetPhoneNumber = new ApiInfoEntity("_serviceGetPhoneNumber", false,
      new PermissionInfoEntity(true, null, null), ForeBackStrategyInfoEntity.DEFAULT
  );

  /**
   * getLocalPhoneNumber and getLocalPhoneNumberToken use both defaults, unlike the two underscored
   * phone number entries above.
   */
  public static final ApiInfoEntity getLocalPhoneNumber = new ApiInfoEntity("getLocalPhoneNumber", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity getLocalPhoneNumberToken = new ApiInfoEntity("getLocalPhoneNumberToken", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  /**
   * The account entries from login through openSetting are plain: false flag and both shared
   * defaults.
   */
  public static final ApiInfoEntity login = new ApiInfoEntity("login", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity checkSession = new ApiInfoEntity("checkSession", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity getUserInfo = new ApiInfoEntity("getUserInfo", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity getUserProfile = new ApiInfoEntity("getUserProfile", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity checkFollowState = new ApiInfoEntity("checkFollowState", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity followOfficialAccount = new ApiInfoEntity("followOfficialAccount",
      false, PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity getSetting = new ApiInfoEntity("getSetting", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity openSetting = new ApiInfoEntity("openSetting", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  /**
   * isInUserFavoritesSync is the only favorites entry passing true; addToFavorites,
   * addToUserFavorites, getFavoritesList, removeFromFavorites, sortFavorites and showFavoriteGuide
   * pass false.
   */
  public static final ApiInfoEntity isInUserFavoritesSync = new ApiInfoEntity("isInUserFavoritesSync",
      true, PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity addToFavorites = new ApiInfoEntity("addToFavorites", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity addToUserFavorites = new ApiInfoEntity("addToUserFavorites", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity getFavoritesList = new ApiInfoEntity("getFavoritesList", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity removeFromFavorites = new ApiInfoEntity("removeFromFavorites",
      false, PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity sortFavorites = new ApiInfoEntity("sortFavorites", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity showFavoriteGuide = new ApiInfoEntity("showFavoriteGuide", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  /**
   * navigateTo, navigateBack, redirectTo, reLaunch and switchTab are built identically, differing
   * only in name.
   */
  public static final ApiInfoEntity navigateTo = new ApiInfoEntity("navigateTo", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity navigateBack = new ApiInfoEntity("navigateBack", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity redirectTo = new ApiInfoEntity("redirectTo", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity reLaunch = new ApiInfoEntity("reLaunch", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity switchTab = new ApiInfoEntity("switchTab", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  /**
   * The share entries, showShareMenu, hideShareMenu, shareAppMessageDirectly and shareVideo, use
   * the false flag and both defaults.
   */
  public static final ApiInfoEntity showShareMenu = new ApiInfoEntity("showShareMenu", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity hideShareMenu = new ApiInfoEntity("hideShareMenu", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity shareAppMessageDirectly = new ApiInfoEntity(
      "shareAppMessageDirectly", false, PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity shareVideo = new ApiInfoEntity("shareVideo", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  /**
   * loadSkeletonSync and removeSkeletonSync pass true, consistent with their Sync suffix.
   */
  public static final ApiInfoEntity loadSkeletonSync = new ApiInfoEntity("loadSkeletonSync", true,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity removeSkeletonSync = new ApiInfoEntity("removeSkeletonSync", true,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  /**
   * The storage entries come in plain and Sync pairs, with the plain name passing false and the
   * Sync twin passing true, all using both defaults.
   */
  public static final ApiInfoEntity getStorage = new ApiInfoEntity("getStorage", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity getStorageSync = new ApiInfoEntity("getStorageSync", true,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity getStorageInfo = new ApiInfoEntity("getStorageInfo", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity getStorageInfoSync = new ApiInfoEntity("getStorageInfoSync", true,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity removeStorage = new ApiInfoEntity("removeStorage", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity removeStorageSync = new ApiInfoEntity("removeStorageSync", true,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity setStorage = new ApiInfoEntity("setStorage", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity setStorageSync = new ApiInfoEntity("setStorageSync", true,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity clearStorage = new ApiInfoEntity("clearStorage", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity clearStorageSync = new ApiInfoEntity("clearStorageSync", true,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  /**
   * setNavigationBarTitle and setNavigationBarColor use DEFAULT, while setMenuButtonVisibility and
   * showMorePanel build (true, null, null) permission objects.
   */
  public static final ApiInfoEntity setNavigationBarTitle = new ApiInfoEntity("setNavigationBarTitle",
      false, PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity setMenuButtonVisibility = new ApiInfoEntity(
      "setMenuButtonVisibility", false, new PermissionInfoEntity(true, null, null),
      ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity showMorePanel = new ApiInfoEntity("showMorePanel", false,
      new PermissionInfoEntity(true, null, null), ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity setNavigationBarColor = new ApiInfoEntity("setNavigationBarColor",
      false, PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity showNavigationBarLoading = new ApiInfoEntity(
      "showNavigationBarLoading", false, PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity hideNavigationBarLoading = new ApiInfoEntity(
      "hideNavigationBarLoading", false, PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity hideHomeButton = new ApiInfoEntity("hideHomeButton", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  /**
   * getMenuButtonBoundingClientRect and getCustomButtonBoundingClientRect pass true without a Sync
   * suffix, unlike the other navigation bar entries around them.
   */
  public static final ApiInfoEntity getMenuButtonBoundingClientRect = new ApiInfoEntity(
      "getMenuButtonBoundingClientRect", true, PermissionInfoEntity.DEFAULT,
      ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity getCustomButtonBoundingClientRect = new ApiInfoEntity(
      "getCustomButtonBoundingClientRect", true, PermissionInfoEntity.DEFAULT,
      ForeBackStrategyInfoEntity.DEFAULT
  );

  /**
   * The pull-down refresh pair and the keyboard entries below all pass false with both defaults.
   */
  public static final ApiInfoEntity startPullDownRefresh = new ApiInfoEntity("startPullDownRefresh",
      false, PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity stopPullDownRefresh = new ApiInfoEntity("stopPullDownRefresh",
      false, PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity showKeyboard = new ApiInfoEntity("showKeyboard", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity updateKeyboard = new ApiInfoEntity("updateKeyboard", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity setKeyboardValue = new ApiInfoEntity("setKeyboardValue", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity hideKeyboard = new ApiInfoEntity("hideKeyboard", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  /**
   * The tab bar entries, covering show, hide, style, item, badge and red dot, share one shape:
   * false flag and both shared defaults.
   */
  public static final ApiInfoEntity showTabBar = new ApiInfoEntity("showTabBar", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity hideTabBar = new ApiInfoEntity("hideTabBar", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity setTabBarStyle = new ApiInfoEntity("setTabBarStyle", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity setTabBarItem = new ApiInfoEntity("setTabBarItem", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity setTabBarBadge = new ApiInfoEntity("setTabBarBadge", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity removeTabBarBadge = new ApiInfoEntity("removeTabBarBadge", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity showTabBarRedDot = new ApiInfoEntity("showTabBarRedDot", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity hideTabBarRedDot = new ApiInfoEntity("hideTabBarRedDot", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  /**
   * showInteractionBar and hideInteractionBar close the table with the same plain shape. Further
   * entries can be appended here, and field order only matters when one field's initializer reads
   * another.
   */
  public static final ApiInfoEntity showInteractionBar = new ApiInfoEntity("showInteractionBar", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );

  public static final ApiInfoEntity hideInteractionBar = new ApiInfoEntity("hideInteractionBar", false,
      PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT
  );
}
