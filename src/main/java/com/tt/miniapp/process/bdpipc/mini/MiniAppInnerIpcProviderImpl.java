/*
 * Handles calls that reach the mini-app process over IPC and moves each onto a suitable thread:
 * the BdpPool background pool, the main or UI thread, an IO chain or a dedicated BdpTask. Many
 * methods first look up a MiniAppContext in MiniAppContextManager.INSTANCE, by app id or by unique
 * id, and then call one of that context's services. preloadPackage is the longest path. It loads
 * the package file DAO and app config, collects a reader for each package the start page depends
 * on, and waits for every reader to decode. Only when none of them failed does it warm the JS
 * runtime and web page caches. The only state the class holds itself is the static lock used by
 * preload chains.
 */
package com.tt.miniapp.process.bdpipc.mini;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.bdp.app.miniapp.business.launch.contextservice.LaunchScheduler;
import com.bytedance.bdp.app.miniapp.core.MiniAppContextManager;
import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppFileDao;
import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppPkgInfo;
import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppSources;
import com.bytedance.bdp.app.miniapp.pkg.base.PkgReader;
import com.bytedance.bdp.app.miniapp.render.renderer.base.BaseRenderView;
import com.bytedance.bdp.appbase.BdpBaseApp;
import com.bytedance.bdp.appbase.base.bdptask.BdpPool;
import com.bytedance.bdp.appbase.base.bdptask.BdpTask;
import com.bytedance.bdp.appbase.base.language.LocaleManager;
import com.bytedance.bdp.appbase.base.language.LocaleUtils;
import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.base.thread.BdpThreadUtil;
import com.bytedance.bdp.appbase.chain.Chain;
import com.bytedance.bdp.appbase.chain.Flow;
import com.bytedance.bdp.appbase.chain.ICnCall;
import com.bytedance.bdp.appbase.chain.IJoinCall;
import com.bytedance.bdp.appbase.meta.impl.pkg.TriggerType;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.bdpbase.schema.SchemaInfo;
import com.bytedance.bdp.bdpbase.util.JsonUtils;
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.SafeBundle;
import com.tt.miniapp.AppConfig;
import com.tt.miniapp.base.MiniAppContext;
import com.tt.miniapp.jsbridge.JsRuntime;
import com.tt.miniapp.jsbridge.JsRuntimeCache;
import com.tt.miniapp.jsbridge.JsRuntimeService;
import com.tt.miniapp.manager.SnapshotManager;
import com.tt.miniapp.page.AppbrandSinglePage;
import com.tt.miniapp.page.AppbrandViewWindowBase;
import com.tt.miniapp.page.MiniAppViewService;
import com.tt.miniapp.process.bdpipc.listener.IpcListener;
import com.tt.miniapp.service.hostevent.HostEventMiniAppService;
import com.tt.miniapp.thread.ThreadUtil;
import com.tt.miniapp.view.webcore.WebPageCache;
import com.tt.miniapphost.process.callback.MiniAppIpcCallbackManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MiniAppInnerIpcProviderImpl implements MiniAppInnerIpcProvider {
  /**
   * Passed to each PatchProxy.proxy call made by this class's methods; every anonymous callback
   * below declares its own field of the same name for its own checks.
   */
  public static ChangeQuickRedirect changeQuickRedirect;

  private static final String TAG = "MiniAppInnerIpcProviderImpl";
  /**
   * Static, so one lock object is shared by every instance; only preloadPackage passes it to the
   * chain's lock().
   */
  private static final Object mLock = new Object();

  @Override
  public void preloadContext() {
    // When PatchProxy.proxy reports isSupported, the method returns at once and its own body is
    // skipped. Methods that return a value hand back the proxy's result instead. The same guard
    // opens most methods and callbacks below.
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 76120).isSupported)
      return;
    // Context preloading is handed to BdpPool.execute rather than being run on the thread that
    // delivered the IPC call.
    BdpPool.execute(new Runnable() {
          public static ChangeQuickRedirect changeQuickRedirect;

          public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 76109).isSupported)
              return;
            MiniAppContextManager.INSTANCE.preloadContextInMiniProcess();
          }
        });
  }

  public void notifyUpdateSnapshot() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 76114).isSupported)
      return;
    BdpLogger.d(TAG, "notifyUpdateSnapshot");
    BdpPool.execute(new Runnable() {
          public static ChangeQuickRedirect changeQuickRedirect;

          public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 76095).isSupported)
              return;
            // Each live context's LaunchScheduler is notified in turn, on one pool thread, in the
            // order getAllAppContext returns them.
            for (MiniAppContext miniAppContext : MiniAppContextManager.INSTANCE.getAllAppContext())
              miniAppContext.<LaunchScheduler>getService(LaunchScheduler.class).notifyUpdateSnapShot();
          }
        });
  }

  public void killMiniapp(String paramString) {
    if (PatchProxy.proxy(new Object[] { paramString }, this, changeQuickRedirect, false, 76122).isSupported)
      return;
    // When no context is running for this app id the call does nothing; otherwise the found
    // context is passed to killApp along with the code 200.
    MiniAppContext miniAppContext = MiniAppContextManager.INSTANCE.getAppContextByAppId(paramString);
    if (miniAppContext != null)
      MiniAppContextManager.INSTANCE.killApp(miniAppContext, 200);
  }

  public void notifyLangChangeEvent(String paramString) {
    if (PatchProxy.proxy(new Object[] { paramString }, this, changeQuickRedirect, false, 76123).isSupported)
      return;
    BdpLogger.d(TAG, "changeLanguageTo " + paramString);
    // The locale string is converted on the calling thread. Only the notification itself runs on
    // the UI thread, using the application as its context.
    final Locale locale = LocaleUtils.string2Locale(paramString);
    ThreadUtil.runOnUIThread(new Runnable() {
          public static ChangeQuickRedirect changeQuickRedirect;

          public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 76107).isSupported)
              return;
            LocaleManager.getInst().notifyLangChange(BdpBaseApp.getApplication(), locale);
          }
        });
  }

  public void updateAnchorBtnState(String paramString) {
    if (PatchProxy.proxy(new Object[] { paramString }, this, changeQuickRedirect, false, 76119).isSupported)
      return;
    // The context is resolved before posting, so an unknown app id never reaches the main thread.
    // The posted runnable only refreshes the anchor view.
    final MiniAppContext appContext = MiniAppContextManager.INSTANCE.getAppContextByAppId(paramString);
    if (appContext != null)
      BdpPool.runOnMain(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void run() {
              if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 76110).isSupported)
                return;
              appContext.<MiniAppViewService>getService(MiniAppViewService.class).getMiniAppView().getAnchorView().update();
            }
          });
  }

  public void preloadPackage(final SchemaInfo paramSchemaInfo) {
    if (PatchProxy.proxy(new Object[] { paramSchemaInfo }, this, changeQuickRedirect, false, 76115).isSupported)
      return;
    // A null schema returns without logging or starting any chain.
    if (paramSchemaInfo == null)
      return;
    BdpLogger.i("important_key_log", "preloadPackage:schema:" + paramSchemaInfo.toString());
    // The chain does its work on IO while holding mLock. Each join flattens the nested chain it
    // returns, so the first stage yields a single List<PkgReader>.
    Chain.create().postOnIO().lock(mLock).join(new IJoinCall<Object, List<PkgReader>>() {
          public static ChangeQuickRedirect changeQuickRedirect;

          public Chain<List<PkgReader>> call(Object param1Object, Flow param1Flow) throws Throwable {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[] { param1Object, param1Flow }, this, changeQuickRedirect, false, 76103);
            if (patchProxyResult.isSupported)
              return (Chain)patchProxyResult.result;
            final Application hostApplication = BdpManager.getInst().<BdpContextService>getService(BdpContextService.class).getHostApplication();
            String startPage = paramSchemaInfo.getStartPage();
            // A null start page becomes an empty string, which the config step below treats as no
            // page given.
            if (startPage == null)
              startPage = "";
            final String regularPageUrl = MiniAppSources.regularPath(startPage);
            // The page url is kept in the Flow so that later stages can read it: the sk.js lookup
            // and the cache preload. The config step may overwrite it.
            param1Flow.put("_page_url_", regularPageUrl);
            return MiniAppSources.loadFileDaoAndCached(hostApplication, paramSchemaInfo, TriggerType.preload, false).join(new IJoinCall<MiniAppFileDao, List<PkgReader>>() {
                  public static ChangeQuickRedirect changeQuickRedirect;

                  public Chain<List<PkgReader>> call(final MiniAppFileDao fileDao, Flow param2Flow) throws Throwable {
                    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[] { fileDao, param2Flow }, this, changeQuickRedirect, false, 76102);
                    if (patchProxyResult.isSupported)
                      return (Chain)patchProxyResult.result;
                    // The DAO is stored in the Flow because the final cache-warming stage needs it
                    // and has no other reference to it.
                    param2Flow.put("_file_dao_", fileDao);
                    BdpLogger.i("important_key_log", "preloadPackage load fileDao finish :" + paramSchemaInfo.toString());
                    return fileDao.loadAppConfig(regularPageUrl, false).map(new ICnCall<AppConfig, List<PkgReader>>() {
                          public static ChangeQuickRedirect changeQuickRedirect;

                          public List<PkgReader> call(AppConfig param3AppConfig, Flow param3Flow) throws Throwable {
                            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[] { param3AppConfig, param3Flow }, this, changeQuickRedirect, false, 76101);
                            if (patchProxyResult.isSupported)
                              return (List<PkgReader>)patchProxyResult.result;
                            // Only the Flow entry is replaced by the config's entry path, and only
                            // when no page was given and the config has one. The local
                            // regularPageUrl is left unchanged, so the dependency lookup below
                            // still uses the original, possibly empty, url.
                            if (TextUtils.isEmpty(regularPageUrl) && !TextUtils.isEmpty(param3AppConfig.mEntryPath))
                              param3Flow.put("_page_url_", param3AppConfig.mEntryPath);
                            ArrayList<PkgReader> arrayList = new ArrayList<>();
                            // One reader is built per package the page depends on, in the order
                            // getPkgInfoDependByPageUrl returns them. The resulting list sets the
                            // per-reader fan-out below.
                            for (MiniAppPkgInfo miniAppPkgInfo : fileDao.getPkgInfoDependByPageUrl(regularPageUrl))
                              arrayList.add(fileDao.getPkgReaderAndCached(miniAppPkgInfo));
                            return arrayList;
                          }
                        });
                  }
                });
          }
        }).asList(new ICnCall<List<PkgReader>, List<PkgReader>>() {
          // Identity mapping that exposes the reader list as list elements, so eachJoin can run
          // once per reader.
          public List<PkgReader> call(List<PkgReader> param1List, Flow param1Flow) throws Throwable {
            return param1List;
          }
        }).eachJoin(new IJoinCall<PkgReader, Exception>() {
          public static ChangeQuickRedirect changeQuickRedirect;

          public Chain<Exception> call(final PkgReader pkgReader, Flow param1Flow) throws Throwable {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[] { pkgReader, param1Flow }, this, changeQuickRedirect, false, 76100);
            // Each reader's decoding is awaited. A null Exception from waitDecoderFinish means
            // that package decoded successfully.
            return patchProxyResult.isSupported ? (Chain)patchProxyResult.result : pkgReader.waitDecoderFinish().<Exception>map(new ICnCall<Exception, Exception>() {
                  public static ChangeQuickRedirect changeQuickRedirect;

                  public Exception call(Exception param2Exception, Flow param2Flow) throws Throwable {
                    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[] { param2Exception, param2Flow }, this, changeQuickRedirect, false, 76099);
                    if (patchProxyResult.isSupported)
                      return (Exception)patchProxyResult.result;
                    if (param2Exception == null) {
                      // The return value of getFileData is discarded, so only the read matters. If
                      // getPagePath yields "pages/index/index", the file read is
                      // "pages/index/index-sk.js".
                      String pagePath = AppConfig.getPagePath((String)param2Flow.get("_page_url_"));
                      pkgReader.getFileData(pagePath + "-sk.js");
                      BdpLogger.i("important_key_log", "preloadPackage load success appId:" + paramSchemaInfo.getAppId() + ",pkgName:" + pkgReader.pkgRoot());
                    } else {
                      BdpLogger.i("important_key_log", "preloadPackage load error appId:" + paramSchemaInfo.getAppId() + ",pkgName:" + pkgReader.pkgRoot() + ",msg:" + param2Exception.toString());
                    } 
                    // The exception, or null on success, is passed through unchanged so the next
                    // stage receives one entry per reader.
                    return param2Exception;
                  }
                });
          }
        }).<List<Exception>>map(new ICnCall<List<Exception>, List<Exception>>() {
          public static ChangeQuickRedirect changeQuickRedirect;

          public List<Exception> call(List<Exception> param1List, Flow param1Flow) throws Throwable {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[] { param1List, param1Flow }, this, changeQuickRedirect, false, 76098);
            if (patchProxyResult.isSupported)
              return (List<Exception>)patchProxyResult.result;
            // A single non-null entry stops the cache warm-up. For example, [null, error] returns
            // early and leaves the caches alone, while [null, null] falls through and preloads
            // both caches.
            for (Exception exception : param1List) {
              if (exception != null)
                return param1List; 
            } 
            MiniAppFileDao miniAppFileDao = (MiniAppFileDao)param1Flow.get("_file_dao_");
            String pageUrl = (String)param1Flow.get("_page_url_");
            // The url read here may be the config's entry path rather than the schema's start
            // page.
            JsRuntimeCache.preloadAppJsc(pageUrl, miniAppFileDao);
            WebPageCache.preloadAppWeb(pageUrl, miniAppFileDao);
            return param1List;
          }
        }).<Throwable>catchJava(Throwable.class, new ICnCall<Throwable, List<Exception>>() {
          public static ChangeQuickRedirect changeQuickRedirect;

          public List<Exception> call(Throwable param1Throwable, Flow param1Flow) throws Throwable {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[] { param1Throwable, param1Flow }, this, changeQuickRedirect, false, 76097);
            if (patchProxyResult.isSupported)
              return (List<Exception>)patchProxyResult.result;
            // Any Throwable thrown anywhere in the chain ends up here. It is logged with its stack
            // trace and the stage yields a null list; the caller of preloadPackage sees no result
            // either way.
            BdpLogger.e("important_key_log", "preloadPackage error:" + Log.getStackTraceString(param1Throwable));
            return null;
          }
        }).start();
  }

  public void sendToV8DebuggerMessage(final String uniqueId, final String msg) {
    if (PatchProxy.proxy(new Object[] { uniqueId, msg }, this, changeQuickRedirect, false, 76116).isSupported)
      return;
    BdpPool.execute(new Runnable() {
          public static ChangeQuickRedirect changeQuickRedirect;

          public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 76111).isSupported)
              return;
            // Runs on BdpPool. An unknown unique id, a missing runtime or a runtime without a
            // debugger silently drops the message.
            MiniAppContext miniAppContext = MiniAppContextManager.INSTANCE.getAppContextByUniqueId(uniqueId);
            if (miniAppContext == null)
              return; 
            JsRuntime jsRuntime = miniAppContext.<JsRuntimeService>getService(JsRuntimeService.class).getJsRuntime();
            if (jsRuntime != null && jsRuntime.getDebugger() != null)
              jsRuntime.getDebugger().sendMessageToV8(JsonUtils.safeToJsonObj(msg)); 
          }
        });
  }

  public void sendToWebviewDebuggerMessage(final String uniqueId, final String msg) {
    if (PatchProxy.proxy(new Object[] { uniqueId, msg }, this, changeQuickRedirect, false, 76112).isSupported)
      return;
    // The view-window lookup is posted to the main thread. The code then walks top window, current
    // page and render view, and any missing link drops the message.
    BdpPool.postMain(new Runnable() {
          public static ChangeQuickRedirect changeQuickRedirect;

          public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 76096).isSupported)
              return;
            MiniAppContext miniAppContext = MiniAppContextManager.INSTANCE.getAppContextByUniqueId(uniqueId);
            if (miniAppContext == null)
              return; 
            AppbrandViewWindowBase appbrandViewWindowBase = miniAppContext.<MiniAppViewService>getService(MiniAppViewService.class).getViewWindowRoot().getTopNormalViewWindow();
            if (appbrandViewWindowBase == null)
              return; 
            AppbrandSinglePage appbrandSinglePage = appbrandViewWindowBase.getCurrentPage();
            if (appbrandSinglePage == null)
              return; 
            BaseRenderView baseRenderView = appbrandSinglePage.getRenderView();
            if (baseRenderView == null)
              return; 
            baseRenderView.getDebugger().sendDebugMessage(msg);
          }
        });
  }

  public void syncTTRequestPrefetchInfo(String paramString1, String paramString2) {}

  public void transferPrefetchInfo(Bundle paramBundle) {}

  /**
   * Returns a status string synchronously: "SchemaInfo is null", "launchId is null" or "suc".
   * "suc" is returned once the task has been started, before the launch itself runs, so it does
   * not report the launch outcome.
   */
  public String prepareLaunch(final SchemaInfo schemaInfo, final SafeBundle extraBundle) {
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[] { schemaInfo, extraBundle }, this, changeQuickRedirect, false, 76113);
    if (patchProxyResult.isSupported)
      return (String)patchProxyResult.result; 
    if (schemaInfo == null) {
      BdpLogger.e(TAG, new Object[] { "SchemaInfo is null at prepareLaunch" });
      return "SchemaInfo is null";
    } 
    // The launch id is read from the extras under "mp_open_launch_id". Without it nothing is
    // scheduled.
    final String launchId = extraBundle.getString("mp_open_launch_id");
    if (launchId == null) {
      BdpLogger.e(TAG, new Object[] { "LaunchId is null at prepareLaunch" });
      return "launchId is null";
    } 
    (new BdpTask.Builder()).onOWN().nonCancel().priority(-1).trace("MiniAppInnerIpcProviderImpl.prepareLaunch").runnable(new Runnable() {
          public static ChangeQuickRedirect changeQuickRedirect;

          public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 76105).isSupported)
              return;
            // getOrCreateAppContextBySchema may hand back an existing context. Its launch id is
            // logged next to the requested one so any difference shows in the log. startLaunch
            // then receives the same schema and extras along with the literal "binder".
            MiniAppContext miniAppContext = MiniAppContextManager.INSTANCE.getOrCreateAppContextBySchema(schemaInfo, launchId);
            BdpLogger.i(MiniAppInnerIpcProviderImpl.TAG, new Object[] { "prepareLaunch", launchId, miniAppContext.getLaunchId(), miniAppContext.getUniqueId(), miniAppContext });
            miniAppContext.<LaunchScheduler>getService(LaunchScheduler.class).startLaunch(schemaInfo, extraBundle, "binder");
          }
        }).start();
    return "suc";
  }

  public void dispatchHostEventToMiniApp(String paramString1, String paramString2, String paramString3) {
    if (PatchProxy.proxy(new Object[] { paramString1, paramString2, paramString3 }, this, changeQuickRedirect, false, 76121).isSupported)
      return;
    // Forwards with an empty app id, which makes the four-argument overload take its
    // unique-id-only branch.
    dispatchHostEventToMiniApp("", paramString1, paramString2, paramString3);
  }

  public void asyncIpcHandler(final int callbackId, final boolean finishCallBack, final Bundle callbackData) {
    // The boolean is boxed as the Byte 1 or 0 for the proxy argument array.
    if (PatchProxy.proxy(new Object[] { Integer.valueOf(callbackId), Byte.valueOf(finishCallBack ? (byte) 1 : (byte) 0), callbackData }, this, changeQuickRedirect, false, 76117).isSupported)
      return;
    ThreadUtil.runOnUIThread(new Runnable() {
          public static ChangeQuickRedirect changeQuickRedirect;

          public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 76108).isSupported)
              return;
            // The handler always runs before any unregistering. With finishCallBack false the
            // callback stays registered, so later calls can reuse the same id.
            MiniAppIpcCallbackManager.getInstance().handleIpcCallBack(callbackId, callbackData);
            if (finishCallBack)
              MiniAppIpcCallbackManager.getInstance().unregisterIpcCallback(callbackId); 
          }
        });
  }

  /**
   * Parsing and dispatch happen on BdpPool, not on the IPC thread.
   */
  public void dispatchHostEventToMiniApp(final String appId, final String eventName, final String appUniqueId, final String jsonParams) {
    if (PatchProxy.proxy(new Object[] { appId, eventName, appUniqueId, jsonParams }, this, changeQuickRedirect, false, 76118).isSupported)
      return; 
    BdpLogger.d(TAG, new Object[] { "in child process dispatchHostEventToMiniApp from main process" });
    BdpPool.execute(new Runnable() {
          public static ChangeQuickRedirect changeQuickRedirect;

          public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 76106).isSupported)
              return; 
            JSONObject jSONObject;
            try {
              // Null or empty params become an empty object. Malformed JSON such as "{bad" is
              // logged and also replaced by an empty object, so the event is still delivered.
              if (TextUtils.isEmpty(jsonParams)) {
                jSONObject = new JSONObject();
              } else {
                jSONObject = new JSONObject(jsonParams);
              } 
            } catch (JSONException jSONException) {
              jSONException.printStackTrace();
              jSONObject = new JSONObject();
            } 
            HostEventMiniAppService hostEventMiniAppService = BdpManager.getInst().<HostEventMiniAppService>getService(HostEventMiniAppService.class);
            // Without a registered HostEventMiniAppService the event is dropped after parsing.
            if (hostEventMiniAppService == null)
              return; 
            // An empty app id selects the three-argument callback, which receives the unique id
            // first. A non-empty id selects the overload that takes both the app id and the unique
            // id.
            if (TextUtils.isEmpty(appId)) {
              hostEventMiniAppService.onReceiveMiniAppHostEvent(appUniqueId, eventName, jSONObject);
            } else {
              hostEventMiniAppService.onReceiveMiniAppHostEvent(appId, appUniqueId, eventName, jSONObject);
            } 
          }
        });
  }

  public void getSnapShot(final String appId, final String uniqueId, final int requestID, final IpcListener<String> ipcCallback) {
    if (PatchProxy.proxy(new Object[] { appId, uniqueId, Integer.valueOf(requestID), ipcCallback }, this, changeQuickRedirect, false, 76124).isSupported)
      return;
    // Runs on BdpThreadUtil's work-IO thread, so capturing, compressing and writing the snapshot
    // never block the caller.
    BdpThreadUtil.runOnWorkIO(new Runnable() {
          public static ChangeQuickRedirect changeQuickRedirect;

          public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 76104).isSupported)
              return; 
            long startTime = System.currentTimeMillis();
            MiniAppContext miniAppContext = MiniAppContextManager.INSTANCE.getAppContextByUniqueId(uniqueId);
            // Lookup by unique id comes first and the app id is only the fallback. When both miss,
            // the activity passed on below is null.
            if (miniAppContext == null)
              miniAppContext = MiniAppContextManager.INSTANCE.getAppContextByAppId(appId); 
            // snapshotPath stays null when no file is written or any step throws, so the callback then
            // receives null as the path.
            String snapshotPath = null;
            FragmentActivity activity;
            if (miniAppContext == null) {
              activity = null;
            } else {
              activity = miniAppContext.getCurrentActivity();
            } 
            try {
              // The capture step uses requestID, its result is compressed, and the compressed data
              // is saved as a file. The saved file's absolute path becomes the reply.
              File file = SnapshotManager.saveSnapshotFile(activity, SnapshotManager.compressSnapshot(SnapshotManager.getSnapshot(activity, requestID)));
              if (file != null)
                snapshotPath = file.getAbsolutePath();
            } catch (Exception exception) {
              BdpLogger.e("MiniAppInnerIpcProviderImpl", new Object[] { "getSnapShot = " + exception.getMessage() });
            } 
            // The elapsed time is logged whether or not saving succeeded.
            BdpLogger.d("MiniAppInnerIpcProviderImpl", new Object[] { "getSnapShot duration:", Long.valueOf(System.currentTimeMillis() - startTime) });
            // A non-null callback is always answered, including on failure, so a waiting caller is
            // not left without a reply.
            if (ipcCallback != null)
              ipcCallback.onResponse(snapshotPath); 
          }
        });
  }
}
