/*
 * Opens and preloads mini apps from the host's main process on behalf of the IBdpApp interface.
 * Opening goes open → doOpen → realOpen: the schema is parsed and asserted, the runtime is
 * initialised, and disabled, invalid or empty-appId schemas are turned away with listener and
 * timeline failures. A valid schema may be switched to its latest version and passed through
 * plugin schema replacement before the startup manager launches it. Preloading runs each entity
 * through a strategy inference and plugin replacement in a Chain, then decides which host contexts
 * or empty child processes to warm up. Nearly every method first consults PatchProxy with its own
 * id and returns the proxied result instead of running its body when the proxy reports it
 * supported.
 */
package com.tt.miniapp;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.bdp.app.miniapp.base.helper.MiniAppVersionHelper;
import com.bytedance.bdp.app.miniapp.base.helper.StartUpModeHelper;
import com.bytedance.bdp.app.miniapp.bdpservice.BdpMiniAppService;
import com.bytedance.bdp.app.miniapp.bdpservice.StartModeConfig;
import com.bytedance.bdp.app.miniapp.core.MiniAppContextManager;
import com.bytedance.bdp.app.miniapp.core.MiniAppInitParam;
import com.bytedance.bdp.app.miniapp.core.MiniAppIniter;
import com.bytedance.bdp.app.miniapp.core.MiniAppStartUpManager;
import com.bytedance.bdp.app.miniapp.pkg.plugin.PluginSources;
import com.bytedance.bdp.app.miniapp.pkg.requester.PluginSchemaReplaceRequester;
import com.bytedance.bdp.appbase.BdpBaseApp;
import com.bytedance.bdp.appbase.base.abtest.LaunchTaskAbTest;
import com.bytedance.bdp.appbase.base.bdptask.BdpPool;
import com.bytedance.bdp.appbase.base.bdptask.BdpTask;
import com.bytedance.bdp.appbase.base.language.LanguageUtils;
import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.chain.Chain;
import com.bytedance.bdp.appbase.chain.Flow;
import com.bytedance.bdp.appbase.chain.ICnCall;
import com.bytedance.bdp.appbase.chain.IJoinCall;
import com.bytedance.bdp.appbase.chain.PuppetValue;
import com.bytedance.bdp.appbase.debug.DebugUtil;
import com.bytedance.bdp.appbase.errorcode.ErrorCode;
import com.bytedance.bdp.appbase.strategy.BdpAppStrategyService;
import com.bytedance.bdp.appbase.strategy.PitayaPackageInfo;
import com.bytedance.bdp.appbase.strategy.StrategyError;
import com.bytedance.bdp.appbase.strategy.StrategyEventHelper;
import com.bytedance.bdp.appbase.strategy.TaskConfig;
import com.bytedance.bdp.appbase.strategy.TaskResultCallback;
import com.bytedance.bdp.bdpbase.core.BdpAppStatusListener;
import com.bytedance.bdp.bdpbase.core.BdpStartUpParam;
import com.bytedance.bdp.bdpbase.core.IBdpApp;
import com.bytedance.bdp.bdpbase.core.preload.BdpAppPreloadEntity;
import com.bytedance.bdp.bdpbase.core.preload.BdpAppPreloadListener;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.bdpbase.schema.SchemaChecker;
import com.bytedance.bdp.bdpbase.schema.SchemaInfo;
import com.bytedance.bdp.bdpbase.util.StackUtil;
import com.bytedance.bdp.serviceapi.defaults.event.BdpLoadFailedType;
import com.bytedance.bdp.serviceapi.defaults.event.BdpPageTimelineService;
import com.bytedance.bdp.serviceapi.defaults.monitor.BdpEnsureService;
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService;
import com.bytedance.bdp.serviceapi.hostimpl.router.BdpRouterService;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.base.file.localcache.MiniAppLocalCacheManager;
import com.tt.miniapp.base.file.transfer.MiniAppUserDirTransferManager;
import com.tt.miniapp.manager.netapi.impl.SchemaCheckerRequester;
import com.tt.miniapp.manager.preload.MiniAppPreloadManager;
import com.tt.miniapp.mmkv.KVUtil;
import com.tt.miniapp.preload.PreloadInfoRecorder;
import com.tt.miniapp.process.manage.MiniAppProcessManager;
import com.tt.miniapp.settings.data.MiniAppSettingsHelper;
import com.tt.miniapp.settings.data.SettingsDAO;
import com.tt.miniapp.settings.keys.Settings;
import com.tt.miniapp.util.ChannelUtil;
import com.tt.miniapp.util.ToolUtils;
import com.tt.miniapphost.LocalCacheProvider;
import com.tt.miniapphost.EventCommonParams;
import com.tt.miniapphost.entity.DisableStateEntity;
import com.tt.miniapphost.util.HostAppHelper;
import com.tt.miniapphost.util.ProcessNameUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * Stateless apart from the static fields below, so any instance can serve open and preload calls;
 * instance methods need `this` only so the anonymous callbacks can call back into doOpen, realOpen
 * and preloadReplaceSchemaApp.
 */
public class MiniApp implements IBdpApp {
    private static final boolean DEFAULT_PRELOAD_DECESION = true;
    private static final String TAG = "MiniApp";
    /**
     * Handed to every PatchProxy.proxy call in this class; each anonymous class declares its own
     * field of the same name, which shadows this one inside that class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Boxed so that null can mean "not read yet"; the first call to isEnableSchemaAssertReport
     * fills it and later calls reuse the cached value for the life of the process.
     */
    private static Boolean enableSchemaAssertReport;

    /**
     * Closes every running mini app through MiniAppIniter, tagging the request with the
     * "external_miniapp" source.
     */
    public static void finishAll() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 69319).isSupported) {
            return;
        }
        MiniAppIniter.INSTANCE.finishAllMiniApp(BdpBaseApp.getApplication(), "external_miniapp");
    }

    @Override
    public int[] getBdpAppTechTypes() {
        return new int[]{0, 1, 6};
    }

    public static boolean init() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 69312);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Each call builds a fresh init param tagged "miniapp_init"; open and preload use their
        // own tags ("miniapp_open", "miniapp_preload_app") for the same initialiser.
        return MiniAppIniter.INSTANCE.init(new MiniAppInitParam("miniapp_init"));
    }

    public static boolean isInit() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 69314);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        return MiniAppIniter.INSTANCE.isInited();
    }

    /**
     * Guards the entry points preloadApp and doOpen: outside the main process it throws in debug
     * or local-test builds, while other builds only log an error and let the caller carry on.
     */
    private static void checkProcess() {
        if (!PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 69308).isSupported && !ProcessNameUtils.isMainProcess(BdpManager.getInst().getService(BdpContextService.class).getHostApplication())) {
            if (DebugUtil.debug() || ChannelUtil.isLocalTest()) {
                throw new RuntimeException("the method should be called in main process");
            }
            BdpLogger.e(TAG, "the method should be called in main process");
        }
    }

    private static boolean isEnableSchemaAssertReport() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 69307);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Read from settings once, with false as the default when the key is absent; the cached
        // value is then returned even if the setting changes later.
        if (enableSchemaAssertReport == null) {
            enableSchemaAssertReport = SettingsDAO.getBoolean(BdpManager.getInst().getService(BdpContextService.class).getHostApplication(), false, Settings.BDP_AGGRESSIVE_LOG_REPORT, Settings.BdpAggressivLogReport.ENABLE_SCHEMA_ASSERT_REPORT);
        }
        return enableSchemaAssertReport;
    }

    public static Map<String, String> getBaseEventParam(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 69320);
        // Pure delegation to MiniAppVersionHelper unless the proxy supplies the map.
        return proxy.isSupported ? (Map) proxy.result : MiniAppVersionHelper.INSTANCE.getBaseEventParam(context);
    }

    /**
     * Posts an online schema validation to the logic pool so the open path does not wait for it;
     * callStack is the Throwable created in doOpen, and its stack info is taken with the arguments
     * 0 and 10.
     */
    private void checkSchemaEnter(Context context, String schema, Throwable callStack) {
        if (!PatchProxy.proxy(new Object[]{context, schema, callStack}, this, changeQuickRedirect, false, 69321).isSupported) {
            // Under the new strategy the local-test check runs before posting, so no task is
            // queued at all in local tests; the older branch always posts and checks local test
            // inside the task.
            if (LaunchTaskAbTest.isNewStrategy()) {
                if (!ChannelUtil.isLocalTest()) {
                    BdpPool.postLogic(new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void run() {
                            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 69299).isSupported) {
                                new SchemaCheckerRequester().remoteValidateOnline(context, schema, StackUtil.getStackInfoFromThrowable(callStack, 0, 10));
                            }
                        }
                    });
                }
            } else {
                BdpPool.postLogic(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 69300).isSupported && !ChannelUtil.isLocalTest()) {
                            new SchemaCheckerRequester().remoteValidateOnline(context, schema, StackUtil.getStackInfoFromThrowable(callStack, 0, 10));
                        }
                    }
                });
            }
        }
    }

    private void dispatchAppStatusError(BdpAppStatusListener bdpAppStatusListener, int i, String str) {
        // A null listener is skipped silently; the launch-finish callback gets the error code and
        // message with a null third argument.
        if (!PatchProxy.proxy(new Object[]{bdpAppStatusListener, new Integer(i), str}, this, changeQuickRedirect, false, 69311).isSupported && bdpAppStatusListener != null) {
            bdpAppStatusListener.onLaunchFinish(i, str, null);
        }
    }

    @Override
    public void open(final String schema, final BdpStartUpParam bdpStartUpParam, final BdpAppStatusListener bdpAppStatusListener) {
        // doOpen runs inside BdpPool.directRun under the label "MiniApp open"; the parameters are
        // final so the anonymous Callable can capture them.
        if (!PatchProxy.proxy(new Object[]{schema, bdpStartUpParam, bdpAppStatusListener}, this, changeQuickRedirect, false, 69310).isSupported) {
            BdpPool.directRun("MiniApp open", new Callable<Object>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public Object call() throws Exception {
                    PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 69296);
                    if (proxy.isSupported) {
                        return proxy.result;
                    }
                    MiniApp.this.doOpen(schema, bdpStartUpParam, bdpAppStatusListener);
                    return null;
                }
            });
        }
    }

    @Override
    public void preload(BdpAppPreloadEntity bdpAppPreloadEntity, Map<String, String> map, BdpAppPreloadListener bdpAppPreloadListener) {
        if (!PatchProxy.proxy(new Object[]{bdpAppPreloadEntity, map, bdpAppPreloadListener}, this, changeQuickRedirect, false, 69324).isSupported) {
            // A single entity is wrapped in a list so preloadApp is the only preload pipeline; a
            // null entity yields an empty list rather than a list holding null.
            ArrayList<BdpAppPreloadEntity> arrayList = new ArrayList<>();
            if (bdpAppPreloadEntity != null) {
                arrayList.add(bdpAppPreloadEntity);
            }
            preloadApp(arrayList, map, bdpAppPreloadListener);
        }
    }

    private void appendUserTransferParam(BdpStartUpParam bdpStartUpParam, String appId, boolean isTransferred) {
        // Does nothing when bdpStartUpParam is null, and in that case no file-system event is
        // reported either.
        if (!PatchProxy.proxy(new Object[]{bdpStartUpParam, appId, new Byte(isTransferred ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 69317).isSupported && bdpStartUpParam != null) {
            Bundle extras = bdpStartUpParam.getExtras();
            // Extras are created and attached when missing so the switch below is never lost on a
            // param that had no bundle.
            if (extras == null) {
                extras = new Bundle();
                bdpStartUpParam.setExtras(extras);
            }
            // Computed once and final so the same value goes into the bundle and into the event,
            // including the event sent from the IO task.
            final boolean isUseNewUserDirPath = MiniAppUserDirTransferManager.getInstance().isUseNewUserDirPath(appId);
            extras.putBoolean("mp_user_dir_switch", isUseNewUserDirPath);
            // Under the new strategy the event is reported on the calling thread; otherwise it is
            // pushed to the IO pool.
            if (LaunchTaskAbTest.isNewStrategy()) {
                EventCommonParams.mpFsOpenWithDir(isUseNewUserDirPath, isTransferred);
            } else {
                BdpPool.execute(BdpTask.TaskType.IO, new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 69298).isSupported) {
                            EventCommonParams.mpFsOpenWithDir(isUseNewUserDirPath, isTransferred);
                        }
                    }
                });
            }
        }
    }

    /**
     * Validates the process, normalises the list, lets map's "schema" replace a matching entry,
     * and then builds a Chain: each entity asks the strategy service whether to preload and, if
     * so, goes through plugin schema replacement. Rejected entities become null and are dropped
     * before preloadReplaceSchemaApp receives the survivors. The work finishes asynchronously
     * after start(), so the listener, not the return, reports the outcome.
     */
    public void preloadApp(List<BdpAppPreloadEntity> list, Map<String, String> map, BdpAppPreloadListener bdpAppPreloadListener) {
        List<BdpAppPreloadEntity> list2 = list;
        if (!PatchProxy.proxy(new Object[]{list2, map, bdpAppPreloadListener}, this, changeQuickRedirect, false, 69322).isSupported) {
            checkProcess();
            final Application application = BdpManager.getInst().getService(BdpContextService.class).getHostApplication();
            // A null list becomes empty so the loop and the Chain below never see null.
            if (list2 == null) {
                list2 = new ArrayList<>();
            }
            if (map != null) {
                String schema = map.get("schema");
                if (!TextUtils.isEmpty(schema)) {
                    // The schema passed in the extra params replaces the entry of the same app
                    BdpAppPreloadEntity bdpAppPreloadEntity = new BdpAppPreloadEntity(schema, 0);
                    // Only the first entity with the same appId is replaced, and the new entry
                    // uses download priority 0. If no entity matches, the map schema is not added:
                    // list [A, B] with a map schema for B becomes [A, B'], but a map schema for C
                    // leaves [A, B].
                    for (int i = 0; i < list2.size(); i++) {
                        if (TextUtils.equals(bdpAppPreloadEntity.getAppId(), list2.get(i).getAppId())) {
                            list2.set(i, bdpAppPreloadEntity);
                            break;
                        }
                    }
                }
            }
            // Final copy required so the anonymous ICnCall can capture the normalised list.
            final List<BdpAppPreloadEntity> list3 = list2;
            Chain.create().asList(new ICnCall<Object, List<BdpAppPreloadEntity>>() {
                @Override
                public List<BdpAppPreloadEntity> call(Object obj, Flow flow) throws Throwable {
                    return list3;
                }
            }).eachJoin(new IJoinCall<BdpAppPreloadEntity, BdpAppPreloadEntity>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public Chain<BdpAppPreloadEntity> call(final BdpAppPreloadEntity bdpAppPreloadEntity, Flow flow) throws Throwable {
                    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bdpAppPreloadEntity, flow}, this, changeQuickRedirect, false, 69306);
                    if (proxy.isSupported) {
                        return (Chain) proxy.result;
                    }
                    return Chain.create().map(new ICnCall<Object, Boolean>() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public Boolean call(Object obj, Flow flow) throws Throwable {
                            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{obj, flow}, this, changeQuickRedirect, false, 69305);
                            if (proxy.isSupported) {
                                return (Boolean) proxy.result;
                            }
                            // The start time is taken before the inference so the report can
                            // measure how long the strategy took.
                            final long currentTimeMillis = System.currentTimeMillis();
                            final JSONObject jSONObject = new JSONObject();
                            // The same JSON object is the inference input and is also passed to
                            // the report, so both see the schema string.
                            jSONObject.put("schema", bdpAppPreloadEntity.getSchemaInfo().toSchema());
                            // The task name carries the scene: a scene of "1001" gives
                            // "preload_strategy_1001".
                            final TaskConfig taskConfig = new TaskConfig("preload_strategy_" + bdpAppPreloadEntity.getSchemaInfo().getScene());
                            // Inference answers through a callback, so the chain step is
                            // suspended; the handle is taken before inference is called so
                            // onResult can resume it, and the suspend() at the return yields the
                            // Boolean given to resume.
                            final PuppetValue suspendChain = flow.suspendChain();
                            // Ask the strategy service whether this app should be preloaded
                            BdpManager.getInst().getService(BdpAppStrategyService.class).inference(taskConfig, new TaskResultCallback() {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                @Override
                                public void onResult(boolean z, StrategyError strategyError, JSONObject resultJson, PitayaPackageInfo pitayaPackageInfo) {
                                    Object[] objArr = new Object[]{new Byte(z ? (byte) 1 : 0), strategyError, resultJson, pitayaPackageInfo};
                                    if (PatchProxy.proxy(objArr, this, changeQuickRedirect, false, 69304).isSupported) {
                                        return;
                                    }
                                    // Preloading is the default: only a successful inference with
                                    // a non-null result can turn it off. z false gives true;
                                    // {"result": false} gives false; a result without the "result"
                                    // key gives true.
                                    boolean shouldPreload = true;
                                    if (z && resultJson != null) {
                                        shouldPreload = resultJson.optBoolean("result", true);
                                    }
                                    // The decision is reported as "1" or "0" together with the raw
                                    // inference outputs, before the chain resumes.
                                    StrategyEventHelper.INSTANCE.reportInferenceResult(currentTimeMillis, shouldPreload ? "1" : "0", z, taskConfig, bdpAppPreloadEntity.getSchemaInfo(), null, strategyError, resultJson, pitayaPackageInfo, jSONObject, null);
                                    suspendChain.resume(Boolean.valueOf(shouldPreload));
                                }
                            }, jSONObject);
                            return (Boolean) suspendChain.suspend();
                        }
                    }).join(new IJoinCall<Boolean, BdpAppPreloadEntity>() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public Chain<BdpAppPreloadEntity> call(final Boolean bool, Flow flow) throws Throwable {
                            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bool, flow}, this, changeQuickRedirect, false, 69303);
                            if (proxy.isSupported) {
                                return (Chain) proxy.result;
                            }
                            // Only approved entities go through plugin replacement, here with mode
                            // 1; doOpen uses mode 2 for the same request.
                            if (bool.booleanValue()) {
                                return PluginSchemaReplaceRequester.checkAndReplacePluginSchema(application, bdpAppPreloadEntity.getSchemaInfo(), 1).map(new ICnCall<SchemaInfo, BdpAppPreloadEntity>() {
                                    public static ChangeQuickRedirect changeQuickRedirect;

                                    @Override
                                    public BdpAppPreloadEntity call(SchemaInfo schemaInfo, Flow flow) throws Throwable {
                                        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{schemaInfo, flow}, this, changeQuickRedirect, false, 69302);
                                        if (proxy.isSupported) {
                                            return (BdpAppPreloadEntity) proxy.result;
                                        }
                                        // The entity is rebuilt from the possibly replaced schema
                                        // but keeps the original download priority of the incoming
                                        // entity.
                                        return new BdpAppPreloadEntity(schemaInfo.toSchema(), bdpAppPreloadEntity.getOriginDownloadPriority());
                                    }
                                });
                            }
                            // A rejected entity becomes a null placeholder in the joined list
                            // instead of being removed here; the final map step filters it out.
                            return Chain.simple(null);
                        }
                    });
                }
            }).map(new ICnCall<List<BdpAppPreloadEntity>, Object>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public Object call(List<BdpAppPreloadEntity> list, Flow flow) throws Throwable {
                    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{list, flow}, this, changeQuickRedirect, false, 69301);
                    if (proxy.isSupported) {
                        return proxy.result;
                    }
                    // Drops the nulls left by rejected entities, so if every entity was rejected
                    // preloadReplaceSchemaApp gets an empty list and takes its default-mode
                    // branch.
                    List<BdpAppPreloadEntity> arrayList = new ArrayList<>();
                    for (BdpAppPreloadEntity bdpAppPreloadEntity : list) {
                        if (bdpAppPreloadEntity != null) {
                            arrayList.add(bdpAppPreloadEntity);
                        }
                    }
                    MiniApp.this.preloadReplaceSchemaApp(arrayList, map, bdpAppPreloadListener);
                    return null;
                }
            }).start();
        }
    }

    /**
     * Records the preload info, initialises the runtime, and computes three flags from each
     * entity's start mode. It then starts the package preload and plugin update, and finally warms
     * up the host context and/or empty child processes those flags call for.
     */
    private void preloadReplaceSchemaApp(List<BdpAppPreloadEntity> list, Map<String, String> map, BdpAppPreloadListener bdpAppPreloadListener) {
        if (!PatchProxy.proxy(new Object[]{list, map, bdpAppPreloadListener}, this, changeQuickRedirect, false, 69323).isSupported) {
            // Each flag is 1 when its target (an empty child process of that kind, or the host process context) is to be preloaded
            int needPreloadMultiInstanceProcess;
            int needPreloadSingleInstanceProcess;
            int needPreloadHostContext;
            Application application = BdpManager.getInst().getService(BdpContextService.class).getHostApplication();
            PreloadInfoRecorder.recordPreloadInfo(application, list);
            // With nothing to preload, init runs without a schema and the default start-mode
            // config (looked up with a null schema) picks exactly one flag: "host",
            // "child_single", or anything else for multi-instance.
            if (list == null || list.size() <= 0) {
                needPreloadMultiInstanceProcess = 0;
                needPreloadSingleInstanceProcess = 0;
                needPreloadHostContext = 0;
                MiniAppIniter.INSTANCE.init(new MiniAppInitParam("miniapp_preload_app"));
                String processMode = StartUpModeHelper.INSTANCE.getStartModeConfigBySchema(null).processMode;
                if ("host".equals(processMode)) {
                    needPreloadHostContext = 1;
                } else if ("child_single".equals(processMode)) {
                    needPreloadSingleInstanceProcess = 1;
                } else {
                    needPreloadMultiInstanceProcess = 1;
                }
            } else {
                // Only the first entity's schema goes into the init param; the remaining entities
                // still take part in the flag loop.
                MiniAppIniter.INSTANCE.init(new MiniAppInitParam("miniapp_preload_app", null, list.get(0).getSchemaInfo()));
                needPreloadHostContext = 0;
                needPreloadMultiInstanceProcess = 0;
                needPreloadSingleInstanceProcess = 0;
                for (BdpAppPreloadEntity bdpAppPreloadEntity : list) {
                    SchemaInfo schemaInfo = bdpAppPreloadEntity.getSchemaInfo();
                    String schema = schemaInfo.toSchema();
                    String scene = schemaInfo.getScene();
                    BdpLogger.i(TAG, "preload schema: ", schema);
                    // An empty or "0" scene is only logged with a stack trace; the entity is still
                    // preloaded.
                    if (TextUtils.isEmpty(scene) || "0".equals(scene)) {
                        BdpLogger.w(TAG, Log.getStackTraceString(new Exception("scene is empty or 0!")));
                    }
                    StartModeConfig startModeConfigBySchema = StartUpModeHelper.INSTANCE.getStartModeConfigBySchema(schemaInfo);
                    // Host mode sets its flag only when the config's preload is true, while both
                    // child modes set theirs without looking at that field.
                    if ("host".equals(startModeConfigBySchema.processMode)) {
                        if (startModeConfigBySchema.preload) {
                            needPreloadHostContext = 1;
                        }
                    } else if ("child_single".equals(startModeConfigBySchema.processMode)) {
                        needPreloadSingleInstanceProcess = 1;
                    } else {
                        needPreloadMultiInstanceProcess = 1;
                    }
                    // isGGL forces a host-context preload whatever the entity's process mode, so
                    // one entity can set two flags.
                    if (ToolUtils.isGGL(bdpAppPreloadEntity.getAppId())) {
                        needPreloadHostContext = 1;
                    }
                }
            }
            // The package preload and plugin update run before any context or process warm-up and
            // do not depend on the flags.
            MiniAppPreloadManager.startPreloadMiniApp(list, map, bdpAppPreloadListener);
            PluginSources.preloadUpdate(list, map);
            // The flags are checked independently, so one call can warm several targets: a host
            // entity with preload true plus a "child_single" entity triggers both the main-process
            // context and the single-instance empty process.
            if (needPreloadHostContext != 0) {
                BdpLogger.i(TAG, "needPreloadHostProcessAppContext");
                MiniAppContextManager.INSTANCE.preloadContextInMainProcess();
            }
            if (needPreloadMultiInstanceProcess != 0) {
                BdpLogger.i(TAG, "needPreloadChildProcessMultiInstanceEmptyProcess");
                MiniAppProcessManager.getInstance().preloadEmptyProcess(application, 4, 0, "miniapp_preload_app");
            }
            if (needPreloadSingleInstanceProcess != 0) {
                BdpLogger.i(TAG, "needPreloadChildProcessSingleInstanceEmptyProcess");
                MiniAppProcessManager.getInstance().preloadEmptyProcess(application, 2, 0, "miniapp_preload_app");
            }
        }
    }

    /**
     * Parses and checks the schema, then takes one of four exits: a null schema or an empty appId
     * reports an error, a disable state shows the disable page, an invalid schema opens a web
     * page, and a valid schema goes through plugin replacement into realOpen. Every failure exit
     * calls loadFailed on the page timeline with routeId.
     */
    private void doOpen(final String schema, final BdpStartUpParam bdpStartUpParam, final BdpAppStatusListener bdpAppStatusListener) {
        if (!PatchProxy.proxy(new Object[]{schema, bdpStartUpParam, bdpAppStatusListener}, this, changeQuickRedirect, false, 69318).isSupported) {
            checkProcess();
            // bdpStartUpParam is used without a null check, so callers must pass a non-null param.
            String routeId = bdpStartUpParam.getRouteId();
            SchemaInfo schemaInfo = SchemaInfo.parse(schema);
            MiniAppVersionHelper.INSTANCE.updateCrashParams(schemaInfo);
            boolean isBdpSumNormal = false;
            // The schema assert never stops the open; it only reports. Under the new strategy the
            // sum is checked only when reporting is enabled, and a null schemaInfo counts as not
            // normal and is reported. The older branch always computes the check and reports only
            // when enabled.
            if (LaunchTaskAbTest.isNewStrategy()) {
                if (isEnableSchemaAssertReport()) {
                    if (schemaInfo != null) {
                        if (SchemaChecker.INSTANCE.checkBdpSum(schema) == SchemaInfo.BdpsumCheckResult.NORMAL) {
                            isBdpSumNormal = true;
                        }
                    }
                    if (!isBdpSumNormal) {
                        Map<String, String> hashMap = new HashMap<>();
                        hashMap.put("schema", schema == null ? "" : schema);
                        BdpManager.getInst().getService(BdpEnsureService.class).ensureNotReachHere("schema_assert", hashMap);
                    }
                }
            } else {
                if (SchemaChecker.INSTANCE.checkBdpSum(schema) == SchemaInfo.BdpsumCheckResult.NORMAL) {
                    isBdpSumNormal = true;
                }
                if (isEnableSchemaAssertReport() && !isBdpSumNormal) {
                    Map<String, String> hashMap2 = new HashMap<>();
                    hashMap2.put("schema", schema == null ? "" : schema);
                    BdpManager.getInst().getService(BdpEnsureService.class).ensureNotReachHere("schema_assert", hashMap2);
                }
            }
            // A schema that fails to parse ends the open before the runtime is initialised.
            if (schemaInfo == null) {
                BdpLogger.e(TAG, "schemaInfo is null");
                dispatchAppStatusError(bdpAppStatusListener, ErrorCode.MAIN.SCHEME_NULL_ERROR.getMonitorStatus(), "schemaInfo is null");
                BdpManager.getInst().getService(BdpPageTimelineService.class).loadFailed(routeId, BdpLoadFailedType.OtherFailed.INSTANCE, "schemaInfo is null");
            } else {
                // Init runs before the appId check, so an empty-appId schema still initialises the
                // runtime before it fails.
                MiniAppIniter.INSTANCE.init(new MiniAppInitParam("miniapp_open", bdpStartUpParam, schemaInfo));
                if (TextUtils.isEmpty(schemaInfo.getAppId())) {
                    BdpLogger.e(TAG, "scheme is not ok, appId is null");
                    EventCommonParams.mpInitResult(schemaInfo, null, null, null, null, 0L, "fail", "app_id is empty");
                    dispatchAppStatusError(bdpAppStatusListener, ErrorCode.MAIN.SCHEME_APPID_NULL.getMonitorStatus(), "app_id is empty");
                    BdpManager.getInst().getService(BdpPageTimelineService.class).loadFailed(routeId, BdpLoadFailedType.OtherFailed.INSTANCE, "app_id is empty");
                    return;
                }
                final Context context = BdpManager.getInst().getService(BdpContextService.class).getHostApplication();
                // The Throwable for checkSchemaEnter is created only on the valid path, so its
                // stack records the call chain that reached doOpen.
                if (new SchemaCheckerRequester().isValidSchema(context, schema)) {
                    // The disable state is looked up by kind: 1 when the schema host is
                    // "microapp", otherwise 2; a non-null entity means this kind is disabled.
                    DisableStateEntity disableStateEntity = LocalCacheProvider.getCache().getDisableState(TextUtils.equals(schemaInfo.getHost().getValue(), "microapp") ? 1 : 2);
                    if (disableStateEntity != null) {
                        BdpLogger.e(TAG, "appbrand Disable:", disableStateEntity.getHintMessage(), disableStateEntity.getHintUrl());
                        // The mini-app service gets the first chance to show a disable page;
                        // HostAppHelper shows the default page only when it returns false.
                        if (!BdpManager.getInst().getService(BdpMiniAppService.class).handleAppDisablePage(null, context, schema)) {
                            HostAppHelper.showDisablePage(context, disableStateEntity);
                        }
                        EventCommonParams.mpInitResult(schemaInfo, null, null, null, null, 0L, "fail", "disable: " + disableStateEntity.getHintMessage());
                        // Settings are refreshed under the "miniapp_open" tag with false before
                        // the open is abandoned.
                        MiniAppSettingsHelper.updateSettings("miniapp_open", false);
                        BdpManager.getInst().getService(BdpPageTimelineService.class).loadFailed(routeId, BdpLoadFailedType.DisableSchema.INSTANCE, "appbrand disable:" + disableStateEntity.getHintMessage());
                        return;
                    }
                    // Switch to the latest version when it is recorded for this app
                    if (schemaInfo.getVersionType() == SchemaInfo.VersionType.current
                            && TextUtils.equals(KVUtil.getSharedPreferences(BdpBaseApp.getApplication(), "MiniAppOpenAppVersionTypeFile").getString(schemaInfo.getAppId(), "none"), SchemaInfo.VersionType.latest.name())) {
                        // Example: the schema asks for the current version and the app's entry in
                        // "MiniAppOpenAppVersionTypeFile" equals "latest", so the rebuilt schema
                        // opens the latest version. A missing entry reads as "none" and nothing
                        // changes.
                        SchemaInfo latestSchemaInfo = new SchemaInfo.Builder(schemaInfo).versionType(SchemaInfo.VersionType.latest).build();
                        // If the builder yields null, the original current-version schema is kept.
                        if (latestSchemaInfo != null) {
                            schemaInfo = latestSchemaInfo;
                        }
                    }
                    // checkSchemaEnter only posts a task, so remote validation runs alongside the
                    // open below and does not gate it.
                    checkSchemaEnter(context, schema, new Throwable());
                    PluginSchemaReplaceRequester.checkAndReplacePluginSchema(context, schemaInfo, 2).map(new ICnCall<SchemaInfo, Object>() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public Object call(SchemaInfo replacedSchemaInfo, Flow flow) throws Throwable {
                            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{replacedSchemaInfo, flow}, this, changeQuickRedirect, false, 69297);
                            if (proxy.isSupported) {
                                return proxy.result;
                            }
                            // The replacement outcome arrives through the flow under
                            // "replace_result" and goes to the timeline only when present;
                            // realOpen runs either way with whatever schema the replacement
                            // produced.
                            PluginSchemaReplaceRequester.ReplaceResult replaceResult = (PluginSchemaReplaceRequester.ReplaceResult) flow.get("replace_result");
                            if (replaceResult != null) {
                                BdpManager.getInst().getService(BdpPageTimelineService.class).schemaReplace(routeId, replaceResult.success, replaceResult.duration, replaceResult.msg, replacedSchemaInfo);
                            }
                            MiniApp.this.realOpen(context, replacedSchemaInfo, bdpStartUpParam, bdpAppStatusListener);
                            return null;
                        }
                    }).start(null);
                    return;
                }
                // An invalid schema kills any process running that appId and then sends the user
                // to a web page instead of opening the app.
                MiniAppProcessManager.getInstance().killProcessWithApp(context, schemaInfo.getAppId());
                String schemaIllegalUrl = AppbrandConstant.OpenApi.getInst().getSchemaIllegalUrl();
                // A built-in fallback address is used when the configured illegal-schema page is
                // empty.
                if (TextUtils.isEmpty(schemaIllegalUrl)) {
                    schemaIllegalUrl = "https://developer.platform.example/unsupported";
                }
                StringBuilder stringBuilder4 = new StringBuilder();
                stringBuilder4.append(schemaIllegalUrl);
                // The address is the base, then "?", then the language query parameter, so a base
                // that already has a query string ends up with a second "?".
                stringBuilder4.append("?");
                stringBuilder4.append(LanguageUtils.appendLanguageQueryParam(context));
                BdpManager.getInst().getService(BdpRouterService.class).jumpToWebView(context, stringBuilder4.toString(), "", true);
                BdpManager.getInst().getService(BdpPageTimelineService.class).loadFailed(routeId, BdpLoadFailedType.InvalidSchema.INSTANCE, "jump to web url");
            }
        }
    }

    /**
     * Last step before launch, reached only from the plugin replacement callback in doOpen with
     * the possibly replaced schema.
     */
    private void realOpen(Context context, SchemaInfo schemaInfo, BdpStartUpParam bdpStartUpParam, BdpAppStatusListener bdpAppStatusListener) {
        if (!PatchProxy.proxy(new Object[]{context, schemaInfo, bdpStartUpParam, bdpAppStatusListener}, this, changeQuickRedirect, false, 69309).isSupported) {
            String appId = schemaInfo.getAppId();
            // The process mode is worked out from both the startup param and the schema before the
            // extras are changed.
            String startUpProcessMode = StartUpModeHelper.INSTANCE.getStartUpProcessMode(bdpStartUpParam, schemaInfo);
            // Must come before MiniAppStartUpManager.open so the "mp_user_dir_switch" extra is
            // already in bdpStartUpParam when startup reads it; false is passed for isTransferred.
            appendUserTransferParam(bdpStartUpParam, schemaInfo.getAppId(), false);
            // The used timestamp is updated just before launch and does not wait for the launch
            // outcome.
            MiniAppLocalCacheManager.updateAppUsedTimeStamp(context, schemaInfo.getAppId());
            MiniAppStartUpManager.INSTANCE.open(appId, startUpProcessMode, schemaInfo, bdpStartUpParam, bdpAppStatusListener);
        }
    }
}
