/*
 * Holds process-wide settings for the Vessel Flutter container in static fields, above all the
 * shared appInfo string map that hosts fill through addCommonAppInfo and ensureDeviceInfo and that
 * the typed getters parse on each read. Loading the class detects the Flutter embedding API,
 * switches debug logging off, and chains a printing handler in front of any RxJava error handler
 * already installed. Each non-trivial method first passes its arguments to PatchProxy.proxy with
 * changeQuickRedirect, and it returns the proxied result instead of running its own body when that
 * result reports isSupported.
 */
package com.bytedance.flutter.vessel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.bytedance.flutter.vessel.bridge.api.device.DeviceUtils;
import com.bytedance.flutter.vessel.utils.log.VesselLog;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.HashMap;
import java.util.Map;

public class VesselEnvironment {
  /**
   * Kept apart from getSdkVersion, which returns its own literal.
   */
  public static final String VESSEL_VERSION = "1.0.0";
  public static final String FLUTTER_VERSION = "1.12.13";
  public static final String KEY_SDK_VERSION = "sdkVersion";
  public static final String KEY_APP_ID = "appId";
  public static final String KEY_SESSION_KEY = "sessionKey";
  public static final String KEY_CHANNEL = "channel";
  public static final String KEY_HOST_ABI_BIT = "hostAbiBit";
  public static final String KEY_IS_BOE = "isBoe";
  public static final String KEY_FLUTTER_PLUGIN_NAME = "flutterPluginName";
  public static final String KEY_DEBUG_MODE = "debugMode";
  public static final String KEY_APP_NAME = "appName";
  public static final String KEY_APP_VERSION = "appVersion";
  public static final String KEY_INSTALL_ID = "installId";
  public static final String KEY_DEVICE_ID = "deviceId";
  public static final String KEY_UPDATE_VERSION_CODE = "updateVersionCode";
  public static final String KEY_PLUGIN_VERSION_CODE = "pluginVersionCode";
  public static final String KEY_SCREEN_DPR = "devicePixelRatio";
  public static final String KEY_SCREEN_WIDTH = "screenWidth";
  public static final String KEY_SCREEN_HEIGHT = "screenHeight";
  public static final String KEY_FLUTTER_VERSION = "flutterVersion";

  /**
   * Checked by every PatchProxy.proxy call in this class; the numeric argument each method passes
   * picks out that method.
   */
  public static ChangeQuickRedirect changeQuickRedirect;

  public static boolean enableMockTest;
  public static boolean enableDelayPreCreateEngine;

  public static boolean disableAccessibility;
  public static boolean enableShellInitOpt;
  public static boolean preTransViewSizeOnActivity;
  public static boolean preTransViewSizeOnFragment;
  public static boolean enableMultiChannel;
  public static boolean isOneOneTwoVersion;

  public static boolean enableDynamicartHomepage = true;
  /**
   * Starts true but the static block resets it to false at class load, so isApkDebuggable reports
   * false until setApkDebuggable(true) is called.
   */
  private static boolean isApkDebug = true;

  public static boolean IS_OVERSEA;

  /**
   * Returned by getBaseApiUrl until setBaseApiUrl replaces it; nothing here checks the new value.
   */
  private static String sBaseApiUrl = "https://wrong.url.com";
  /**
   * Shared, mutable and not synchronized; getCommonAppInfo hands out this same map, so any
   * caller's edits are seen by every getter below.
   */
  private static Map<String, String> appInfo = new HashMap<>();
  private static Map<String, String> dillRoutePluginMap = new HashMap<>();

  static {
    try {
      // Only the presence of this class is tested; when it is missing the flag keeps its default
      // of false.
      Class.forName("io.flutter.view.IFlutterView");
      isOneOneTwoVersion = true;
    } catch (ClassNotFoundException e) {
      //do nothing
    }

    // Runs after the field initializers, so it overrides isApkDebug's initial true and also turns
    // VesselLog off.
    setApkDebuggable(false);

    // After lockdown RxJavaPlugins refuses new handlers, so the wrapper is only installed while
    // that is still allowed.
    if (!RxJavaPlugins.isLockdown()) {
      // Captured before replacement so errors still reach a handler installed earlier; when there
      // was none, the throwable is only printed.
      final Consumer<? super Throwable> originalHandler = RxJavaPlugins.getErrorHandler();
      RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void accept(Throwable throwable) throws Exception {
          if (PatchProxy.proxy(new Object[]{throwable}, this, changeQuickRedirect, false, 22123).isSupported) {
            return;
          }
          throwable.printStackTrace();

          if (originalHandler != null) {
            originalHandler.accept(throwable);
          }
        }
      });
    }
  }

  public static String getSdkVersion() {
    return "3.0.0.7";
  }

  public static String getBaseApiUrl() {
    return sBaseApiUrl;
  }

  public static Map<String, String> getCommonAppInfo() {
    return appInfo;
  }

  public static String getAppId() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 22128);
    if (result.isSupported) {
      return (String) result.result;
    }
    return appInfo.get(KEY_APP_ID);
  }

  public static int getHostAbiBit() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 22129);
    if (result.isSupported) {
      return (Integer) result.result;
    }
    if (appInfo != null && appInfo.containsKey(KEY_HOST_ABI_BIT)) {
      // Integer.parseInt throws NumberFormatException for a non-numeric value, for example
      // "64-bit"; "64" yields 64, and a missing key yields 0.
      return Integer.parseInt(appInfo.get(KEY_HOST_ABI_BIT));
    }
    return 0;
  }

  public static int getPluginVersionCode() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 22126);
    if (result.isSupported) {
      return (Integer) result.result;
    }
    if (appInfo != null && appInfo.containsKey(KEY_PLUGIN_VERSION_CODE)) {
      return Integer.parseInt(appInfo.get(KEY_PLUGIN_VERSION_CODE));
    }
    return 0;
  }

  public static int getUpdateVersionCode() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 22124);
    if (result.isSupported) {
      return (Integer) result.result;
    }
    if (appInfo != null && appInfo.containsKey(KEY_UPDATE_VERSION_CODE)) {
      return Integer.parseInt(appInfo.get(KEY_UPDATE_VERSION_CODE));
    }
    return 0;
  }

  public static boolean isApkDebuggable() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 22127);
    if (result.isSupported) {
      return (Boolean) result.result;
    }
    Context context = VesselManager.getInstance().getContext();
    if (context == null) {
      return false;
    }
    // Acts as a one-way latch: once the flag is false, from setApkDebuggable(false) or an earlier
    // manifest read, the manifest is not read again.
    if (!isApkDebug) {
      return false;
    }

    try {
      ApplicationInfo info = context.getApplicationInfo();
      // Stores the manifest's debuggable bit, so a release build turns the latch off for all later
      // calls.
      isApkDebug = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
      return isApkDebug;
    } catch (Exception e) {
      e.printStackTrace();
      // The flag is left unchanged here, so the next call tries the manifest read again.
      return true;
    }
  }

  public static boolean isTestChannel() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 22131);
    if (result.isSupported) {
      return (Boolean) result.result;
    }
    if (appInfo != null && appInfo.containsKey(KEY_CHANNEL)) {
      // Only the exact value "local_test" counts; a missing channel key gives false.
      return TextUtils.equals("local_test", appInfo.get(KEY_CHANNEL));
    }
    return false;
  }

  public static void setBaseApiUrl(String baseApiUrl) {
    VesselEnvironment.sBaseApiUrl = baseApiUrl;
  }

  public static void addCommonAppInfo(Map<String, String> info) {
    if (PatchProxy.proxy(new Object[]{info}, null, changeQuickRedirect, true, 22133).isSupported) {
      return;
    }
    if (info == null) {
      return;
    }
    // Keys already present are overwritten by the new values, and a null map is ignored.
    appInfo.putAll(info);
  }

  public static void openLog(boolean isOpen) {
    // The boolean goes to the proxy boxed as a Byte, 1 for true and 0 for false.
    if (PatchProxy.proxy(new Object[]{new Byte(isOpen ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 22130).isSupported) {
      return;
    }
    VesselLog.openLog(isOpen);
  }

  public static void setApkDebuggable(boolean isApkDebug) {
    if (PatchProxy.proxy(new Object[]{new Byte(isApkDebug ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true,
        22134).isSupported) {
      return;
    }
    VesselEnvironment.isApkDebug = isApkDebug;
    VesselEnvironment.openLog(isApkDebug);
  }

  public static String getCommonAppValue(String key) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, 22125);
    if (result.isSupported) {
      return (String) result.result;
    }
    return appInfo.get(key);
  }

  public static void ensureDeviceInfo(Context context) {
    if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 22132).isSupported) {
      return;
    }
    // The pixel-ratio key marks the whole block as done, so width and height are not written if
    // that key was already supplied, for example through addCommonAppInfo.
    if (appInfo != null && !appInfo.containsKey(KEY_SCREEN_DPR)) {
      // The ratio is dp2px(16f) divided by 16; if dp2px(16f) returns 48, the stored string is
      // "3.0".
      appInfo.put(KEY_SCREEN_DPR,
          String.valueOf(DeviceUtils.dp2px(16f) / 16f));
      appInfo.put(KEY_SCREEN_WIDTH, String.valueOf(
          DeviceUtils.getScreenWidth(context)));
      appInfo.put(KEY_SCREEN_HEIGHT, String.valueOf(
          DeviceUtils.getScreenHeight(context)));
    }
  }
}
