/*
 * Keeps a process-wide registry that maps each DynamicMode to an implementation class for five
 * roles: server config manager, bundle manager, installer, verifier and downloader. The inject
 * methods store or overwrite a class. tryInjectDefaultDef adds DeferredComponent classes only
 * where nothing is registered. The generate methods build a new instance of the registered class
 * on every call. A mode must therefore be registered before its first generate call, or that call
 * throws IllegalStateException.
 */
package com.bytedance.flutter.vessel.dynamic;

import com.bytedance.flutter.vessel.dynamic.bdc.DefaultBdcBundleDownloader;
import com.bytedance.flutter.vessel.dynamic.bdc.DefaultBdcBundleInstaller;
import com.bytedance.flutter.vessel.dynamic.bdc.DefaultBdcBundleManager;
import com.bytedance.flutter.vessel.dynamic.bdc.DefaultBdcBundleVerifier;
import com.bytedance.flutter.vessel.dynamic.bdc.DefaultBdcServerConfigManager;
import com.bytedance.flutter.vessel.dynamic.network.BaseServerConfigManager;
import com.bytedance.flutter.vessel.dynamic.pkg.BaseBundleManager;
import com.bytedance.flutter.vessel.dynamic.pkg.IBundleDownloader;
import com.bytedance.flutter.vessel.dynamic.pkg.IBundleInstaller;
import com.bytedance.flutter.vessel.dynamic.pkg.IBundleVerifier;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.HashMap;
import java.util.Map;

public class DefManager {

  public static ChangeQuickRedirect changeQuickRedirect;

  /**
   * Static maps shared by every caller in the process, each a plain HashMap holding one class per
   * mode; a later put replaces the earlier class.
   */
  private static Map<DynamicMode, Class<? extends BaseServerConfigManager>>
      sServerConfigInstanceDef = new HashMap<>();

  private static Map<DynamicMode, Class<? extends BaseBundleManager>> sBundleInstanceDef =
      new HashMap<>();

  private static Map<DynamicMode, Class<? extends IBundleInstaller>> sBundleInstallerDef =
      new HashMap<>();

  private static Map<DynamicMode, Class<? extends IBundleVerifier>> sBundleVerifierDef =
      new HashMap<>();

  private static Map<DynamicMode, Class<? extends IBundleDownloader>> sBundleDownloaderDef =
      new HashMap<>();

  /**
   * Only the DeferredComponent mode receives defaults here, so any other mode needs its own inject
   * calls. Repeat calls add nothing, because keys already present are skipped.
   */
  public static void tryInjectDefaultDef() {
    if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 22315).isSupported) {
      return;
    }
    // Each default is added only when its key is absent, so a class injected earlier survives, and
    // one injected later overwrites the default through put. For example, calling
    // injectBundleVerifierDef(DeferredComponent, X.class) either before or after this method
    // leaves X as the verifier.
    if (!sServerConfigInstanceDef.containsKey(DynamicMode.DeferredComponent)) {
      injectServerConfigDef(DynamicMode.DeferredComponent, DefaultBdcServerConfigManager.class);
    }
    if (!sBundleInstanceDef.containsKey(DynamicMode.DeferredComponent)) {
      injectBundleManagerDef(DynamicMode.DeferredComponent, DefaultBdcBundleManager.class);
    }
    if (!sBundleVerifierDef.containsKey(DynamicMode.DeferredComponent)) {
      injectBundleVerifierDef(DynamicMode.DeferredComponent, DefaultBdcBundleVerifier.class);
    }
    if (!sBundleInstallerDef.containsKey(DynamicMode.DeferredComponent)) {
      injectBundleInstallerDef(DynamicMode.DeferredComponent, DefaultBdcBundleInstaller.class);
    }
    if (!sBundleDownloaderDef.containsKey(DynamicMode.DeferredComponent)) {
      injectBundleDownloaderDef(DynamicMode.DeferredComponent, DefaultBdcBundleDownloader.class);
    }
  }

  public static IBundleDownloader generateBundleDownloader(DynamicMode dynamicMode) throws InstantiationException, IllegalAccessException {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{dynamicMode}, null, changeQuickRedirect, true, 22319);
    if (proxy.isSupported) {
      return (IBundleDownloader) proxy.result;
    }
    // containsKey is checked before get, so an unregistered mode goes straight to the
    // IllegalStateException below instead of calling newInstance on null.
    if (sBundleDownloaderDef.containsKey(dynamicMode)) {
      try {
        // Class.newInstance needs an accessible no-argument constructor. Without one it fails with
        // InstantiationException or IllegalAccessException, both of which reach the caller.
        // Exceptions thrown by the constructor itself also propagate.
        return sBundleDownloaderDef.get(dynamicMode).newInstance();
      } catch (InstantiationException e) {
        // The exception is rethrown unchanged; this catch adds no handling.
        throw e;
      }
    }
    // Reached for any mode with no registered downloader class, including a null mode unless null
    // itself was injected as a key.
    throw new IllegalStateException("Missing IBundleDownloader def for mode: " + dynamicMode);
  }

  public static IBundleInstaller generateBundleInstaller(DynamicMode dynamicMode) throws InstantiationException, IllegalAccessException {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{dynamicMode}, null, changeQuickRedirect, true, 22312);
    if (proxy.isSupported) {
      return (IBundleInstaller) proxy.result;
    }
    if (sBundleInstallerDef.containsKey(dynamicMode)) {
      try {
        // Each call yields a new installer object and nothing is cached, so a caller that needs
        // one shared instance must hold on to it.
        return sBundleInstallerDef.get(dynamicMode).newInstance();
      } catch (InstantiationException e) {
        throw e;
      }
    }
    throw new IllegalStateException("Missing IBundleInstaller def for mode: " + dynamicMode);
  }

  public static BaseBundleManager generateBundleManager(DynamicMode dynamicMode) throws InstantiationException, IllegalAccessException {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{dynamicMode}, null, changeQuickRedirect, true, 22316);
    if (proxy.isSupported) {
      return (BaseBundleManager) proxy.result;
    }
    if (sBundleInstanceDef.containsKey(dynamicMode)) {
      try {
        return sBundleInstanceDef.get(dynamicMode).newInstance();
      } catch (InstantiationException e) {
        throw e;
      }
    }
    throw new IllegalStateException("Missing IBundleManager def for mode: " + dynamicMode);
  }

  public static IBundleVerifier generateBundleVerifier(DynamicMode dynamicMode) throws InstantiationException, IllegalAccessException {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{dynamicMode}, null, changeQuickRedirect, true, 22310);
    if (proxy.isSupported) {
      return (IBundleVerifier) proxy.result;
    }
    if (sBundleVerifierDef.containsKey(dynamicMode)) {
      try {
        return sBundleVerifierDef.get(dynamicMode).newInstance();
      } catch (InstantiationException e) {
        throw e;
      }
    }
    throw new IllegalStateException("Missing IBundleVerifier def for mode: " + dynamicMode);
  }

  public static BaseServerConfigManager generateServerConfigManager(DynamicMode dynamicMode) throws InstantiationException, IllegalAccessException {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{dynamicMode}, null, changeQuickRedirect, true, 22318);
    if (proxy.isSupported) {
      return (BaseServerConfigManager) proxy.result;
    }
    if (sServerConfigInstanceDef.containsKey(dynamicMode)) {
      try {
        // The same no-argument-constructor rule applies to the server config manager class.
        return sServerConfigInstanceDef.get(dynamicMode).newInstance();
      } catch (InstantiationException e) {
        throw e;
      }
    }
    throw new IllegalStateException("Missing IServerConfigManager def for mode: " + dynamicMode);
  }

  public static void injectBundleDownloaderDef(DynamicMode dynamicMode, Class<? extends IBundleDownloader> cls) {
    if (PatchProxy.proxy(new Object[]{dynamicMode, cls}, null, changeQuickRedirect, true, 22311).isSupported) {
      return;
    }
    // put replaces any earlier class for the mode. The class is not checked here, so a missing or
    // inaccessible constructor shows up only when generateBundleDownloader runs.
    sBundleDownloaderDef.put(dynamicMode, cls);
  }

  public static void injectBundleInstallerDef(DynamicMode dynamicMode, Class<? extends IBundleInstaller> cls) {
    if (PatchProxy.proxy(new Object[]{dynamicMode, cls}, null, changeQuickRedirect, true, 22317).isSupported) {
      return;
    }
    sBundleInstallerDef.put(dynamicMode, cls);
  }

  public static void injectBundleManagerDef(DynamicMode dynamicMode, Class<? extends BaseBundleManager> cls) {
    if (PatchProxy.proxy(new Object[]{dynamicMode, cls}, null, changeQuickRedirect, true, 22313).isSupported) {
      return;
    }
    sBundleInstanceDef.put(dynamicMode, cls);
  }

  public static void injectBundleVerifierDef(DynamicMode dynamicMode, Class<? extends IBundleVerifier> cls) {
    if (PatchProxy.proxy(new Object[]{dynamicMode, cls}, null, changeQuickRedirect, true, 22320).isSupported) {
      return;
    }
    sBundleVerifierDef.put(dynamicMode, cls);
  }

  public static void injectServerConfigDef(DynamicMode dynamicMode, Class<? extends BaseServerConfigManager> cls) {
    if (PatchProxy.proxy(new Object[]{dynamicMode, cls}, null, changeQuickRedirect, true, 22314).isSupported) {
      return;
    }
    sServerConfigInstanceDef.put(dynamicMode, cls);
  }
}
