/*
 * Acts as the single entry point that opens and preloads mini apps. open parses the schema, stores
 * timing values in the start-up params and reports route events to BdpPageTimelineService. It then
 * either hands the schema to the IBdpApp matching the computed tech type or, when a plugin name is
 * set, first installs the plugin through BdpPluginService and continues inside the install
 * callback. preload also installs a missing plugin and retries, then gives the entity to the first
 * app whose tech types match. Launch failures reach callers only through
 * BdpAppStatusListener.onLaunchFinish with an error code; BdpManager supplies every service used.
 */
package com.bytedance.bdp.bdpplatform;

import android.text.TextUtils;

import com.bytedance.bdp.bdpbase.core.BdpAppStatusListener;
import com.bytedance.bdp.bdpbase.core.BdpError;
import com.bytedance.bdp.bdpbase.core.BdpPluginConfig;
import com.bytedance.bdp.bdpbase.core.BdpPluginService;
import com.bytedance.bdp.bdpbase.core.BdpStartUpParam;
import com.bytedance.bdp.bdpbase.core.IBdpApp;
import com.bytedance.bdp.bdpbase.core.IBdpPluginInstallListener;
import com.bytedance.bdp.bdpbase.core.preload.BdpAppPreloadEntity;
import com.bytedance.bdp.bdpbase.core.preload.BdpAppPreloadListener;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.bdpbase.schema.SchemaInfo;
import com.bytedance.bdp.bdpbase.service.BdpServiceInfo;
import com.bytedance.bdp.bdpbase.service.IBdpService;
import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.bdpplatform.pagetimeline.SchemaEventReporter;
import com.bytedance.bdp.serviceapi.defaults.event.BdpLoadFailedType;
import com.bytedance.bdp.serviceapi.defaults.event.BdpPageTimelineService;
import com.bytedance.bdp.serviceapi.defaults.monitor.BdpEnsureService;
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapphost.entity.PreLoadAppEntity;
import com.tt.miniapphost.preload.callback.PreloadCallback;
import com.tt.miniapphost.util.ElapsedTimer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Bdp统一跳转入口
 */

public class Bdp {

  private static final String TAG = "Bdp";
  public static ChangeQuickRedirect changeQuickRedirect;

  /**
   * Lazy holder: the JVM creates the singleton on the first getInst call, thread-safely and
   * without locks.
   */
  static class InstanceHolder {

    static final Bdp instance = new Bdp();
  }

  public static Bdp getInst() {
    return Bdp.InstanceHolder.instance;
  }

  private Bdp() {
  }

  /**
   * 用于检查宿主的hotfix信息是否正常
   */
  public void checkHotfix() {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14950);
    if (proxyResult.isSupported) {
      return;
    }

    BdpManager.getInst().checkHotfix();
  }

  /**
   * 检查是否存在实现为空的服务，bdp内部服务为空时直接抛出异常
   */
  private void checkNullService() {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14952);
    if (proxyResult.isSupported) {
      return;
    }

    List<BdpServiceInfo> services = BdpManager.getInst().getAllBdpService();
    List<BdpServiceInfo> nullServiceIfs = new ArrayList<>();
    List<BdpServiceInfo> nullExternServiceIfs = new ArrayList<>();

    // A service counts as null when its interface is registered but BdpManager returns no
    // implementation; interfaces without a package or package name are skipped entirely.
    for (BdpServiceInfo item : services) {
      if (item != null && item.getService() != null &&
          BdpManager.getInst().getService((Class<IBdpService>) item.getService()) == null) {
        Package p = item.getService().getPackage();
        if (p != null && p.getName() != null) {
          // Interfaces under this package prefix are treated as internal and make the check fail;
          // all others are only warned about.
          if (p.getName().startsWith("com.bytedance.bdp")) {
            nullServiceIfs.add(item);
          } else {
            nullExternServiceIfs.add(item);
          }
        }
      }
    }

    // The exception lists each missing internal service on its own CRLF-terminated line; because
    // warnings sit in the else branch, external gaps are not logged when it throws.
    if (nullServiceIfs.size() != 0) {
      StringBuilder msg = new StringBuilder();
      msg.append("The following services' implementation is null:");
      msg.append("\r\n");
      for (BdpServiceInfo serviceInfo : nullServiceIfs) {
        msg.append(serviceInfo.getService().getName());
        msg.append("\r\n");
      }

      throw new RuntimeException(msg.toString());
    } else {
      for (BdpServiceInfo serviceInfo : nullExternServiceIfs) {
        BdpLogger.w(TAG, serviceInfo.getService().getName() + "'s implementation is null");
      }
    }
  }

  /**
   * 在宿主内打开小程序
   */
  public void open(String schema) {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{schema}, this, changeQuickRedirect, false, 14949);
    if (proxyResult.isSupported) {
      return;
    }

    // No params and no listener, so failures are only logged.
    open(schema, null, null);
  }

  private void dispatchBdpStatusError(BdpAppStatusListener listener, BdpError bdpError) {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{listener, bdpError}, this, changeQuickRedirect,
        false, 14946);
    if (proxyResult.isSupported) {
      return;
    }

    // A null listener makes the error silent; otherwise onLaunchFinish gets the error's code and
    // message and a null third argument.
    if (listener != null) {
      listener.onLaunchFinish(bdpError.getCode(), bdpError.getMsg(), null);
    }
  }

  /**
   * 将PreLoadAppEntity转换为BdpAppPreloadEntity后逐个预下载
   */
  public void preloadApp(List<PreLoadAppEntity> preLoadAppEntityList, Map<String, String> extra,
      PreloadCallback callback) {
    List<BdpAppPreloadEntity> bdpAppEntityList = new ArrayList<>();
    if (preLoadAppEntityList == null) {
      preload(null, extra, null);
    } else {
      // Each entity is converted from its schema and download priority and preloaded on its own
      // with no listener; a null list instead triggers one preload with a null entity.
      for (PreLoadAppEntity entity : preLoadAppEntityList) {
        preload(new BdpAppPreloadEntity(entity.getSchemaInfo().toSchema(), entity.getDownloadPriority()), extra, null);
      }
    }
  }


  public void open(String schema, BdpStartUpParam startUpParam, BdpAppStatusListener appStatusListener) {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{schema, startUpParam, appStatusListener}, this,
        changeQuickRedirect, false, 14947);
    if (proxyResult.isSupported) {
      return;
    }

    // An empty or null schema fails with code -1 before any timing or timeline event is recorded.
    if (TextUtils.isEmpty(schema)) {
      BdpLogger.e("Bdp", "bdp openApplication error schema is null");
      dispatchBdpStatusError(appStatusListener, new BdpError(-1, "schema is null"));
      return;
    }

    BdpLogger.i(TAG, "Bdp.open schema: " + schema);

    // A fresh param ensures the timing keys and listener can be stored; the routeId read from it
    // ties every timeline event of this launch together.
    if (startUpParam == null) {
      startUpParam = new BdpStartUpParam();
    }

    String routeId = startUpParam.getRouteId();

    // The wall-clock start goes to the timeline service, while the uptime value below measures
    // parse cost and is kept in the params for later stages.
    long start = System.currentTimeMillis();
    startUpParam.put("bdp_open_start_timestamp", start);

    startUpParam.setAppStatusListener(appStatusListener);
    long parseTimeStart = ElapsedTimer.uptimeNow();
    startUpParam.put("bdp_open_start_time", parseTimeStart);

    SchemaInfo schemaInfo = SchemaInfo.parse(schema);
    // The raw schema is reported even when parsing failed and schemaInfo is null.
    SchemaEventReporter.report(schemaInfo, schema);

    BdpLogger.i(TAG, "parse schema costTime: " + ElapsedTimer.elapsedSince(parseTimeStart));

    // A parse failure reports code -1 and a schemaError event instead of routeStart.
    if (schemaInfo == null) {
      BdpLogger.e(TAG, "parse schema fail:" + schema);
      dispatchBdpStatusError(appStatusListener, new BdpError(-1, "parse schema fail:" + schema));
      BdpManager.getInst().getService(BdpPageTimelineService.class).schemaError(routeId, start, schema);
      return;
    }

    BdpManager.getInst().getService(BdpPageTimelineService.class).routeStart(routeId, schemaInfo, start);

    // Without a plugin name, the app is picked directly by tech type and a missing module ends
    // with code -10101. With a plugin name, the plugin path runs, and routeStart has already been
    // recorded either way.
    if (TextUtils.isEmpty(startUpParam.getPluginName())) {
      int techType = BdpManager.getInst().getTechType(schemaInfo, startUpParam);
      IBdpApp bdpApp = BdpManager.getInst().findSupportBdpApp(techType);

      if (bdpApp != null) {
        bdpApp.open(schema, startUpParam, appStatusListener);
      } else {
        BdpLogger.e("Bdp", "bdpapp moudle not found,schema is: " + schema);

        dispatchBdpStatusError(appStatusListener,
            new BdpError(-10101, "bdpapp moudle not found,schema is" + schema));
        BdpManager.getInst().getService(BdpPageTimelineService.class)
            .loadFailed(routeId, BdpLoadFailedType.ModuleFailed.INSTANCE, "bdp app module not found");
      }
    } else {
      doPluginLoad(schema, schemaInfo, routeId, startUpParam, appStatusListener);
    }

  }

  /**
   * 预下载 对宿主暴露
   *
   * @param entity   预下载的目标应用实体
   * @param extra    额外参数
   * @param callback 回调
   */
  public void preload(BdpAppPreloadEntity entity, Map<String, String> extra, final BdpAppPreloadListener callback) {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{entity, extra, callback}, this,
        changeQuickRedirect, false, 14951);
    if (proxyResult.isSupported) {
      return;
    }

    // A null extra means no plugin. When a name is given, onSuccess later writes into extra, so
    // the map must then be mutable.
    String pluginName = extra != null ? extra.get("plugin_name") : "";

    BdpPluginService bdpPluginService = BdpManager.getInst().getService(BdpPluginService.class);
    // A named plugin that is not ready is installed without a dialog using the host application
    // context; preloading resumes only from onSuccess.
    if (!TextUtils.isEmpty(pluginName) && !bdpPluginService.isPluginReady(pluginName)) {
      BdpPluginConfig.Builder builder = new BdpPluginConfig.Builder();
      BdpContextService bdpContextService = BdpManager.getInst().getService(BdpContextService.class);
      builder.setContext(bdpContextService.getHostApplication());
      builder.setPackageName(pluginName);
      builder.setShowDialog(false);
      builder.setListener(new IBdpPluginInstallListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onSuccess() {
          PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14941);
          if (proxyResult.isSupported) {
            return;
          }

          // Clearing the name makes the recursive call skip this install branch, e.g. extra
          // {plugin_name: "p"} becomes {plugin_name: ""} and goes straight to app lookup.
          extra.put("plugin_name", "");
          preload(entity, extra, callback);
        }

        @Override
        public void onFailed() {
          PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14942);
          if (proxyResult.isSupported) {
            return;
          }

          // Install failure is only logged; the preload listener is not told.
          BdpLogger.e("Bdp", "Preload install plugin fail, plugin name : " + pluginName);
        }

        @Override
        public void onDownloadProgressUpdate(long cur, long total) {

        }
      });
      bdpPluginService.install(builder.build());
    } else {
      BdpManager.getInst().mergePluginRuntimeProvider();

      List<IBdpApp> bdpAppList = BdpManager.getInst().getAllBdpApps();

      if (bdpAppList != null) {
        // Apps are scanned in list order and each app's tech types in turn; the first match
        // preloads and returns, so at most one app preloads per call.
        for (IBdpApp app : bdpAppList) {
          int[] types = app.getBdpAppTechTypes();
          for (int t : types) {
            try {
              // With no entity, only an app declaring tech type 1 receives the preload.
              if (entity == null) {
                // 无实体时只交给技术类型为1的应用预下载
                if (t != 1) {
                  continue;
                }

                BdpLogger.i("Bdp", "bdp preload null entity with:" + app.toString());
                app.preload(null, extra, callback);
                return;
              }

              // The entity goes to the first app declaring its app type, e.g. appType 2 skips an
              // app with types {1} and picks one with {1, 2}.
              if (t == entity.getAppType()) {
                BdpLogger.i("Bdp", "bdp preload entity " + entity.toString() + " with:" + app.toString());
                app.preload(entity, extra, callback);
                return;
              }
            } catch (Throwable e) {
              BdpLogger.e("Bdp", "bdp preloadapp fail: " + e.getMessage());
              BdpManager.getInst().getService(BdpEnsureService.class)
                  .ensureNotReachHere(e, "BdpExceptionMonitor_preload");
            }
          }
        }
      }

      // Reached when no tech type matched or every matching preload threw; the callback is not
      // notified.
      BdpLogger.w("Bdp", "bdp preload fail!");
    }
  }

  private void doAppOpenAfterPluginLoad(final String schema, SchemaInfo schemaInfo, String routeId,
      final BdpStartUpParam startUpParam, final BdpAppStatusListener appStatusListener) {
    PatchProxyResult proxyResult = PatchProxy
        .proxy(new Object[]{schema, schemaInfo, routeId, startUpParam, appStatusListener}, this,
            changeQuickRedirect, false, 14948);
    if (proxyResult.isSupported) {
      return;
    }

    // Registers the plugin's runtime provider before the tech type and app are resolved below.
    BdpManager.getInst().addPluginBdpRuntimeProvider(startUpParam.getPluginName());
    BdpStartUpParam usedParam = startUpParam;
    if (appStatusListener != null) {
      // The listener may return a replacement param: the original entries are copied into it with
      // putAll and it is used for the rest of the launch, while a null return keeps the original.
      BdpStartUpParam resultParam = appStatusListener.onPluginInstalled(usedParam);
      if (resultParam != null) {
        resultParam.putAll(usedParam);
        usedParam = resultParam;
      }
    }
    // Computed from the possibly replaced param, so the listener's result can change which app
    // opens.
    int techType = BdpManager.getInst().getTechType(schemaInfo, usedParam);
    IBdpApp bdpApp = BdpManager.getInst().findSupportBdpApp(techType);

    if (bdpApp != null) {
      bdpApp.open(schema, usedParam, appStatusListener);
    } else {
      BdpLogger.e("Bdp", "bdpapp moudle not found,schema is: " + schema);

      dispatchBdpStatusError(appStatusListener, new BdpError(-10101, "bdpapp moudle not found,schema is" + schema));
      BdpManager.getInst().getService(BdpPageTimelineService.class)
          .loadFailed(routeId, BdpLoadFailedType.ModuleFailed.INSTANCE, "bdp app module not found");
    }
  }

  private void doPluginLoad(final String schema, final SchemaInfo schemaInfo, final String routeId,
      final BdpStartUpParam startUpParam, final BdpAppStatusListener appStatusListener) {
    PatchProxyResult proxyResult = PatchProxy
        .proxy(new Object[]{schema, schemaInfo, routeId, startUpParam, appStatusListener}, this,
            changeQuickRedirect, false, 14945);
    if (proxyResult.isSupported) {
      return;
    }

    BdpPluginService bdpPluginService = BdpManager.getInst().getService(BdpPluginService.class);
    // An unready plugin is installed with a dialog, using the caller's install context when given
    // and otherwise the host application.
    if (!bdpPluginService.isPluginReady(startUpParam.getPluginName())) {
      BdpPluginConfig.Builder builder = new BdpPluginConfig.Builder();
      builder.setShowDialog(true);
      if (startUpParam.getPluginInstallContext() != null) {
        builder.setContext(startUpParam.getPluginInstallContext());
      } else {
        BdpContextService bdpContextService = BdpManager.getInst().getService(BdpContextService.class);
        builder.setContext(bdpContextService.getHostApplication());
      }
      SchemaEventReporter.report(schemaInfo, "start", null);
      // Install duration is measured from here and reported to the timeline and schema events on
      // success or failure.
      long pluginStart = ElapsedTimer.uptimeNow();

      builder.setListener(new IBdpPluginInstallListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onSuccess() {
          PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14939);
          if (proxyResult.isSupported) {
            return;
          }

          BdpManager.getInst().getService(BdpPageTimelineService.class).bdpPluginReady(routeId, ElapsedTimer.elapsedSince(pluginStart));
          SchemaEventReporter.report(schemaInfo, "success", ElapsedTimer.elapsedSince(pluginStart));

          // Opening continues only from this callback; failure instead ends the launch with code
          // -10101 and a PluginFailed timeline event.
          doAppOpenAfterPluginLoad(schema, schemaInfo, routeId, startUpParam, appStatusListener);
        }

        @Override
        public void onFailed() {
          PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14940);
          if (proxyResult.isSupported) {
            return;
          }

          SchemaEventReporter.report(schemaInfo, "fail", ElapsedTimer.elapsedSince(pluginStart));
          BdpLogger.e("Bdp", "plugin install fail");
          dispatchBdpStatusError(appStatusListener, new BdpError(-10101, "plugin install fail"));
          BdpManager.getInst().getService(BdpPageTimelineService.class)
              .loadFailed(routeId, BdpLoadFailedType.PluginFailed.INSTANCE, "plugin install failed");
        }

        @Override
        public void onDownloadProgressUpdate(long cur, long total) {
        }
      });
      builder.setPackageName(startUpParam.getPluginName());
      bdpPluginService.install(builder.build());
    } else {
      // An already ready plugin reports -1 in place of an install duration and opens immediately
      // on the calling thread.
      BdpManager.getInst().getService(BdpPageTimelineService.class).bdpPluginReady(routeId, -1L);
      doAppOpenAfterPluginLoad(schema, schemaInfo, routeId, startUpParam, appStatusListener);
    }
  }
}
