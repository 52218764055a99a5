/*
 * Supplies the runtime's fixed wiring: the app classes to run, a table from service interface
 * names to implementation classes with an integer each, a described catalogue of service
 * interfaces, and a plugin runtime map that is always null. Each of the first three methods first
 * passes its call to PatchProxy.proxy with the shared static changeQuickRedirect field and a
 * method-specific int. When the returned result reports isSupported, that result is cast and
 * returned in place of the collection the method would build. Otherwise every call builds a new
 * collection from literals, so no state is kept between calls and the methods can be called in any
 * order. The map and the list are written out separately and are not derived from each other, so
 * adding a service means editing each one by hand.
 */
package com.bytedance.bdp.bdpbase.manager;

import com.quatetix.aurora_bitty.hostimpl.HostAppContextProvider;
import com.quatetix.aurora_bitty.hostimpl.AccountServiceImpl2;
import com.quatetix.aurora_bitty.hostimpl.FacialVerifyServiceImpl2;
import com.quatetix.aurora_bitty.hostimpl.HostInfoServiceImpl2;
import com.quatetix.aurora_bitty.hostimpl.HostSupportServiceImpl;
import com.quatetix.aurora_bitty.hostimpl.PayService2;
import com.quatetix.aurora_bitty.hostimpl.RouterService2;
import com.quatetix.aurora_bitty.hostimpl.ShareService2;
import com.quatetix.aurora_bitty.hostimpl.ImageService2;
import com.quatetix.aurora_bitty.hostimpl.MiniAppService;
import com.quatetix.aurora_bitty.ttwebview.TTWebSupportImpl;
import com.bytedance.bdp.app.miniapp.bdpservice.BdpMiniAppService;
import com.bytedance.bdp.app.miniapp.bdpservice.anchor.BdpAnchorService;
import com.bytedance.bdp.app.miniapp.bdpservice.anchor.BdpAnchorServiceImpl;
import com.bytedance.bdp.app.miniapp.bdpservice.bottom.bar.BdpBottomBarService;
import com.bytedance.bdp.app.miniapp.bdpservice.bottom.bar.BdpBottomBarServiceImpl;
import com.bytedance.bdp.app.miniapp.bdpservice.sonic.BdpSonicInitService;
import com.bytedance.bdp.app.miniapp.bdpservice.sonic.BdpSonicInitServiceImpl;
import com.bytedance.bdp.app.miniapp.ttwebview.BdpTTWebSupportService;
import com.bytedance.bdp.appbase.api.BdpOpenApiUrlService;
import com.bytedance.bdp.appbase.api.impl.BdpHostMapNativeServiceImpl;
import com.bytedance.bdp.appbase.api.impl.BdpOpenApiUrlServiceImpl;
import com.bytedance.bdp.appbase.base.abtest.BdpAbTestService;
import com.bytedance.bdp.appbase.base.bdptask.BdpPoolService;
import com.bytedance.bdp.appbase.base.bdptask.BdpPoolServiceImpl;
import com.bytedance.bdp.appbase.base.info.BdpAppInfoService;
import com.bytedance.bdp.appbase.base.info.BdpAppInfoServiceImpl;
import com.bytedance.bdp.appbase.base.ipc.BdpIpcService;
import com.bytedance.bdp.appbase.base.log.BdpAppLogService;
import com.bytedance.bdp.appbase.base.log.BdpAppLogServiceImpl;
import com.bytedance.bdp.appbase.base.network.BdpAppNetService;
import com.bytedance.bdp.appbase.base.network.BdpAppNetServiceImpl;
import com.bytedance.bdp.appbase.base.utils.BdpAppKVService;
import com.bytedance.bdp.appbase.base.utils.BdpAppKVServiceImpl;
import com.bytedance.bdp.appbase.collect.BdpCollectServiceImpl;
import com.bytedance.bdp.appbase.history.BdpAppHistoryService;
import com.bytedance.bdp.appbase.history.impl.BdpAppHistoryServiceImpl;
import com.bytedance.bdp.appbase.media.BdpMediaService;
import com.bytedance.bdp.appbase.media.BdpMediaServiceImpl;
import com.bytedance.bdp.appbase.meta.bdpservice.BdpPreDownloadAppService;
import com.bytedance.bdp.appbase.scene.BdpSceneServiceImpl;
import com.bytedance.bdp.appbase.service.protocol.download.BdpDownloadService;
import com.bytedance.bdp.appbase.settings.BdpAbTestServiceImpl;
import com.bytedance.bdp.appbase.settings.BdpAppSettingsService;
import com.bytedance.bdp.appbase.settings.BdpAppSettingsServiceImpl;
import com.bytedance.bdp.appbase.strategy.BdpAppStrategyService;
import com.bytedance.bdp.appbase.strategy.BdpAppStrategyServiceImpl;
import com.bytedance.bdp.bdpbase.core.BdpPluginService;
import com.bytedance.bdp.bdpbase.core.IBdpApp;
import com.bytedance.bdp.bdpbase.service.BdpServiceImplInfo;
import com.bytedance.bdp.bdpbase.service.BdpServiceInfo;
import com.bytedance.bdp.bdpbase.service.init.BdpGlobalInitializerService;
import com.bytedance.bdp.bdpplatform.service.AndroidComponentServiceImpl;
import com.bytedance.bdp.bdpplatform.service.bpea.AudioRecorderServiceImpl;
import com.bytedance.bdp.bdpplatform.service.bpea.CameraServiceImpl;
import com.bytedance.bdp.bdpplatform.service.bpea.ClipboardServiceImpl;
import com.bytedance.bdp.bdpplatform.service.bpea.DeviceInfoServiceImpl;
import com.bytedance.bdp.bdpplatform.service.bpea.PermissionServiceImpl2;
import com.bytedance.bdp.bdpplatform.service.devtool.DevToolServiceImpl;
import com.bytedance.bdp.bdpplatform.service.i18n.I18nServiceImpl;
import com.bytedance.bdp.bdpplatform.service.initializer.GlobalInitServiceImpl;
import com.bytedance.bdp.bdpplatform.service.livePlayer.LivePlayerServiceImpl;
import com.bytedance.bdp.bdpplatform.service.loader.LoaderServiceImpl;
import com.bytedance.bdp.bdpplatform.service.location.LocationServiceImpl2;
import com.bytedance.bdp.bdpplatform.service.monitor.EnsureServiceImpl;
import com.bytedance.bdp.bdpplatform.service.monitor.HybridMonitorServiceImpl;
import com.bytedance.bdp.bdpplatform.service.monitor.NpthServiceImpl;
import com.bytedance.bdp.bdpplatform.service.permission.PermissionServiceImpl;
import com.bytedance.bdp.bdpplatform.service.platform.PlatformServiceImpl;
import com.bytedance.bdp.bdpplatform.service.plugin.PluginServiceImpl;
import com.bytedance.bdp.bdpplatform.service.setting.HostSettingServiceImpl;
import com.bytedance.bdp.bdpplatform.service.storage.KVStorageServiceImpl;
import com.bytedance.bdp.bdpplatform.service.thread.ThreadServiceImpl;
import com.bytedance.bdp.bdpplatform.service.ui.HostUiServiceImpl;
import com.bytedance.bdp.bdpplatform.service.video.NullVideoService;
import com.bytedance.bdp.bdpplatform.pagetimeline.PageTimelineHost;
import com.bytedance.bdp.service.plug.event.EventServiceImpl;
import com.bytedance.bdp.service.plug.log.LogServiceImpl;
import com.bytedance.bdp.service.plug.drawable.LocateServiceImpl;
import com.bytedance.bdp.service.plug.drawable.MapServiceImpl;
import com.bytedance.bdp.service.plug.monitor.BdpMonitorServiceImpl;
import com.bytedance.bdp.service.plug.network.ttnet.BdpTTNetDownloadFileService;
import com.bytedance.bdp.service.plug.network.ttnet.TTNetNetworkService;
import com.bytedance.bdp.service.plug.rtc.RtcServiceImpl;
import com.bytedance.bdp.serviceapi.defaults.BdpAndroidComponentService;
import com.bytedance.bdp.serviceapi.defaults.download.BdpDownloadFileService;
import com.bytedance.bdp.serviceapi.defaults.event.BdpEventService;
import com.bytedance.bdp.serviceapi.defaults.event.BdpPageTimelineService;
import com.bytedance.bdp.serviceapi.defaults.i18n.BdpI18nService;
import com.bytedance.bdp.serviceapi.defaults.log.BdpLogService;
import com.bytedance.bdp.serviceapi.defaults.map.BdpLocateService;
import com.bytedance.bdp.serviceapi.defaults.map.BdpMapService;
import com.bytedance.bdp.serviceapi.defaults.monitor.BdpEnsureService;
import com.bytedance.bdp.serviceapi.defaults.monitor.BdpHybridMonitorService;
import com.bytedance.bdp.serviceapi.defaults.monitor.BdpMonitorService;
import com.bytedance.bdp.serviceapi.defaults.monitor.BdpNpthService;
import com.bytedance.bdp.serviceapi.defaults.network.BdpNetworkService;
import com.bytedance.bdp.serviceapi.defaults.permission.BdpPermissionService;
import com.bytedance.bdp.serviceapi.defaults.platform.BdpPlatformService;
import com.bytedance.bdp.serviceapi.defaults.storage.BdpKVStorageService;
import com.bytedance.bdp.serviceapi.defaults.thread.BdpThreadService;
import com.bytedance.bdp.serviceapi.defaults.ui.BdpHostBaseUIService;
import com.bytedance.bdp.serviceapi.hostimpl.account.BdpAccountService;
import com.bytedance.bdp.serviceapi.hostimpl.ad.BdpAdService;
import com.bytedance.bdp.serviceapi.hostimpl.aweme.BdpAwemeService;
import com.bytedance.bdp.serviceapi.hostimpl.bpea.BdpBpeaAudioService;
import com.bytedance.bdp.serviceapi.hostimpl.bpea.BdpBpeaCameraService;
import com.bytedance.bdp.serviceapi.hostimpl.bpea.BdpBpeaClipboardService;
import com.bytedance.bdp.serviceapi.hostimpl.bpea.BdpBpeaDeviceInfoService;
import com.bytedance.bdp.serviceapi.hostimpl.bpea.BdpBpeaPermissionService;
import com.bytedance.bdp.serviceapi.hostimpl.collect.BdpCollectService;
import com.bytedance.bdp.serviceapi.hostimpl.cpu.BdpCpuSetService;
import com.bytedance.bdp.serviceapi.hostimpl.devtool.BdpDevToolService;
import com.bytedance.bdp.serviceapi.hostimpl.facialverify.BdpFacialVerifyService;
import com.bytedance.bdp.serviceapi.hostimpl.hostmethod.BdpHostMethodService;
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService;
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpInfoService;
import com.bytedance.bdp.serviceapi.hostimpl.liveplayer.BdpLivePlayerService;
import com.bytedance.bdp.serviceapi.hostimpl.loader.BdpLoaderService;
import com.bytedance.bdp.serviceapi.hostimpl.location.BdpHostLocationService;
import com.bytedance.bdp.serviceapi.hostimpl.monitor.BdpHostMonitorService;
import com.bytedance.bdp.serviceapi.hostimpl.pay.BdpPayService;
import com.bytedance.bdp.serviceapi.hostimpl.router.BdpRouterService;
import com.bytedance.bdp.serviceapi.hostimpl.rtc.BdpRtcService;
import com.bytedance.bdp.serviceapi.hostimpl.scene.BdpSceneService;
import com.bytedance.bdp.serviceapi.hostimpl.setting.BdpHostSettingService;
import com.bytedance.bdp.serviceapi.hostimpl.share.BdpShareService;
import com.bytedance.bdp.serviceapi.hostimpl.ui.BdpAnimationService;
import com.bytedance.bdp.serviceapi.hostimpl.ui.BdpHostMapNativeService;
import com.bytedance.bdp.serviceapi.hostimpl.ui.BdpImageService;
import com.bytedance.bdp.serviceapi.hostimpl.video.BdpQrScanService;
import com.bytedance.bdp.serviceapi.hostimpl.video.BdpVideoService;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.MiniApp;
import com.tt.miniapp.ad.service.AdEventService;
import com.tt.miniapp.ad.service.AdEventServiceImpl;
import com.tt.miniapp.ad.service.BdpAdDependService;
import com.tt.miniapp.ad.service.BdpAdDependServiceImpl;
import com.tt.miniapp.component.nativeview.camera.BdpQrScanServiceImpl;
import com.tt.miniapp.process.bdpipc.BdpHostSupportService;
import com.tt.miniapp.process.bdpipc.BdpIpcServiceImpl;
import com.tt.miniapp.service.bgaudio.BgAudioService;
import com.tt.miniapp.service.bgaudio.BgAudioServiceImpl;
import com.tt.miniapp.service.hostevent.HostEventMiniAppService;
import com.tt.miniapp.service.hostevent.HostEventService;
import com.tt.miniapp.service.netconfig.AppbrandNetConfigServiceImpl;
import com.tt.miniapp.titlemenu.BdpMenuService;
import com.tt.miniapp.titlemenu.BdpMenuServiceImpl;
import com.tt.miniapphost.hostmethod.HostMethodServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements IBdpHostRuntimeProvider with no constructor logic and no instance fields, so any two
 * instances return equal content; the only state they share is the static changeQuickRedirect.
 */
public class BdpRuntimeProvider implements IBdpHostRuntimeProvider {
    /**
     * Public, static and not final, so any code can assign it and one value is read by the proxied
     * methods of every instance; it is passed untouched as the third argument of each
     * PatchProxy.proxy call and is not otherwise used here.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Reports the app classes the runtime should load; unless PatchProxy supplies a result first,
     * the answer is always a one-element list.
     */
    @Override
    public List<Class<? extends IBdpApp>> getBdpApps() {
        // The argument array is empty because the method takes no parameters; false and 14560 are
        // passed as given, and each proxied method uses its own int (14560, 14561, 14562 in
        // order), so a new proxied method should get a number distinct from these rather than
        // reuse one.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14560);
        // When isSupported is false the proxy result is ignored and control falls through to the
        // literal list below; when true, proxy.result is returned as is.
        if (proxy.isSupported) {
            // Cast through the raw List type: a result that is not a List fails here with
            // ClassCastException, while a List holding something other than IBdpApp classes passes
            // and only fails later, where an element is used as one.
            return (List) proxy.result;
        }
        // Raw ArrayList created fresh on each call, so a caller that changes the returned list
        // does not affect what later calls return.
        ArrayList arrayList = new ArrayList();
        // MiniApp is the only app registered; another IBdpApp subclass needs its own add, and the
        // caller sees them in add order.
        arrayList.add(MiniApp.class);
        return arrayList;
    }

    /**
     * Maps the fully qualified name of each service interface to a BdpServiceImplInfo that pairs
     * an implementation class with an integer; all 68 keys below are distinct.
     */
    @Override
    public Map<String, BdpServiceImplInfo> getServiceClassMap() {
        // Same proxy step as getBdpApps, with its own int; a supported result replaces the whole
        // map, so none of the entries below are returned in that case.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14561);
        if (proxy.isSupported) {
            return (Map) proxy.result;
        }
        // Raw HashMap, so iteration order does not follow the put order below and callers should
        // look entries up by key; a repeated key would silently replace the earlier entry, because
        // put keeps only the last value.
        HashMap hashMap = new HashMap();
        // Keys are plain strings, not Class objects, so each must equal the interface's full name
        // exactly; for a top-level interface that is what Class.getName() returns, and renaming or
        // moving the interface leaves the string unchanged, so lookups by the new name return
        // null.
        hashMap.put("com.bytedance.bdp.app.miniapp.bdpservice.BdpMiniAppService", new BdpServiceImplInfo(MiniAppService.class, 0));
        // The integer is stored next to the class as given; across this table it takes only the
        // values -10, -9, -8, -1, 0 and 10000, and 47 of the 68 entries use -10, so a new entry's
        // value is best chosen by comparing it with these neighbours.
        hashMap.put("com.bytedance.bdp.app.miniapp.bdpservice.anchor.BdpAnchorService", new BdpServiceImplInfo(BdpAnchorServiceImpl.class, -10));
        hashMap.put("com.bytedance.bdp.app.miniapp.bdpservice.bottom.bar.BdpBottomBarService", new BdpServiceImplInfo(BdpBottomBarServiceImpl.class, -10));
        hashMap.put("com.bytedance.bdp.app.miniapp.bdpservice.sonic.BdpSonicInitService", new BdpServiceImplInfo(BdpSonicInitServiceImpl.class, -10));
        // One of two entries with 10000, the other being the facial verification entry further
        // down; every other entry in the table has 0 or a negative value.
        hashMap.put("com.bytedance.bdp.app.miniapp.ttwebview.BdpTTWebSupportService", new BdpServiceImplInfo(TTWebSupportImpl.class, 10000));
        hashMap.put("com.bytedance.bdp.appbase.api.BdpOpenApiUrlService", new BdpServiceImplInfo(BdpOpenApiUrlServiceImpl.class, -10));
        hashMap.put("com.bytedance.bdp.appbase.base.abtest.BdpAbTestService", new BdpServiceImplInfo(BdpAbTestServiceImpl.class, -10));
        hashMap.put("com.bytedance.bdp.appbase.base.bdptask.BdpPoolService", new BdpServiceImplInfo(BdpPoolServiceImpl.class, -10));
        hashMap.put("com.bytedance.bdp.appbase.base.info.BdpAppInfoService", new BdpServiceImplInfo(BdpAppInfoServiceImpl.class, -10));
        // The IPC entry here and the host method entry below are the only two that use -1.
        hashMap.put("com.bytedance.bdp.appbase.base.ipc.BdpIpcService", new BdpServiceImplInfo(BdpIpcServiceImpl.class, -1));
        hashMap.put("com.bytedance.bdp.appbase.base.log.BdpAppLogService", new BdpServiceImplInfo(BdpAppLogServiceImpl.class, -10));
        hashMap.put("com.bytedance.bdp.appbase.base.network.BdpAppNetService", new BdpServiceImplInfo(BdpAppNetServiceImpl.class, -10));
        hashMap.put("com.bytedance.bdp.appbase.base.utils.BdpAppKVService", new BdpServiceImplInfo(BdpAppKVServiceImpl.class, -10));
        hashMap.put("com.bytedance.bdp.appbase.history.BdpAppHistoryService", new BdpServiceImplInfo(BdpAppHistoryServiceImpl.class, -10));
        hashMap.put("com.bytedance.bdp.appbase.media.BdpMediaService", new BdpServiceImplInfo(BdpMediaServiceImpl.class, -10));
        hashMap.put("com.bytedance.bdp.appbase.settings.BdpAppSettingsService", new BdpServiceImplInfo(BdpAppSettingsServiceImpl.class, -10));
        hashMap.put("com.bytedance.bdp.appbase.strategy.BdpAppStrategyService", new BdpServiceImplInfo(BdpAppStrategyServiceImpl.class, -10));
        hashMap.put("com.bytedance.bdp.bdpbase.core.BdpPluginService", new BdpServiceImplInfo(PluginServiceImpl.class, -10));
        hashMap.put("com.bytedance.bdp.bdpbase.service.init.BdpGlobalInitializerService", new BdpServiceImplInfo(GlobalInitServiceImpl.class, -10));
        hashMap.put("com.bytedance.bdp.serviceapi.defaults.BdpAndroidComponentService", new BdpServiceImplInfo(AndroidComponentServiceImpl.class, -10));
        // The download-file, event, log, locate, map, monitor and RTC entries use -9, and the
        // network entry is the only one with -8.
        hashMap.put("com.bytedance.bdp.serviceapi.defaults.download.BdpDownloadFileService", new BdpServiceImplInfo(BdpTTNetDownloadFileService.class, -9));
        hashMap.put("com.bytedance.bdp.serviceapi.defaults.event.BdpEventService", new BdpServiceImplInfo(EventServiceImpl.class, -9));
        hashMap.put("com.bytedance.bdp.serviceapi.defaults.event.BdpPageTimelineService", new BdpServiceImplInfo(PageTimelineHost.class, -10));
        hashMap.put("com.bytedance.bdp.serviceapi.defaults.i18n.BdpI18nService", new BdpServiceImplInfo(I18nServiceImpl.class, -10));
        hashMap.put("com.bytedance.bdp.serviceapi.defaults.log.BdpLogService", new BdpServiceImplInfo(LogServiceImpl.class, -9));
        hashMap.put("com.bytedance.bdp.serviceapi.defaults.map.BdpLocateService", new BdpServiceImplInfo(LocateServiceImpl.class, -9));
        hashMap.put("com.bytedance.bdp.serviceapi.defaults.map.BdpMapService", new BdpServiceImplInfo(MapServiceImpl.class, -9));
        hashMap.put("com.bytedance.bdp.serviceapi.defaults.monitor.BdpEnsureService", new BdpServiceImplInfo(EnsureServiceImpl.class, -10));
        hashMap.put("com.bytedance.bdp.serviceapi.defaults.monitor.BdpHybridMonitorService", new BdpServiceImplInfo(HybridMonitorServiceImpl.class, -10));
        hashMap.put("com.bytedance.bdp.serviceapi.defaults.monitor.BdpMonitorService", new BdpServiceImplInfo(BdpMonitorServiceImpl.class, -9));
        hashMap.put("com.bytedance.bdp.serviceapi.defaults.monitor.BdpNpthService", new BdpServiceImplInfo(NpthServiceImpl.class, -10));
        // Example lookup: get with the full string ending in network.BdpNetworkService returns the
        // info built from TTNetNetworkService and -8, while get with just BdpNetworkService
        // returns null, because only full names are stored as keys.
        hashMap.put("com.bytedance.bdp.serviceapi.defaults.network.BdpNetworkService", new BdpServiceImplInfo(TTNetNetworkService.class, -8));
        hashMap.put("com.bytedance.bdp.serviceapi.defaults.permission.BdpPermissionService", new BdpServiceImplInfo(PermissionServiceImpl.class, -10));
        hashMap.put("com.bytedance.bdp.serviceapi.defaults.platform.BdpPlatformService", new BdpServiceImplInfo(PlatformServiceImpl.class, -10));
        hashMap.put("com.bytedance.bdp.serviceapi.defaults.storage.BdpKVStorageService", new BdpServiceImplInfo(KVStorageServiceImpl.class, -10));
        hashMap.put("com.bytedance.bdp.serviceapi.defaults.thread.BdpThreadService", new BdpServiceImplInfo(ThreadServiceImpl.class, -10));
        hashMap.put("com.bytedance.bdp.serviceapi.defaults.ui.BdpHostBaseUIService", new BdpServiceImplInfo(HostUiServiceImpl.class, -10));
        // Each entry with 0 (account here, plus the mini app, context, info, pay, router, share,
        // image and host support entries) uses a class from the hostimpl package imported near the
        // top; not every hostimpl class has 0, since FacialVerifyServiceImpl2 has 10000.
        hashMap.put("com.bytedance.bdp.serviceapi.hostimpl.account.BdpAccountService", new BdpServiceImplInfo(AccountServiceImpl2.class, 0));
        hashMap.put("com.bytedance.bdp.serviceapi.hostimpl.bpea.BdpBpeaAudioService", new BdpServiceImplInfo(AudioRecorderServiceImpl.class, -10));
        hashMap.put("com.bytedance.bdp.serviceapi.hostimpl.bpea.BdpBpeaCameraService", new BdpServiceImplInfo(CameraServiceImpl.class, -10));
        hashMap.put("com.bytedance.bdp.serviceapi.hostimpl.bpea.BdpBpeaClipboardService", new BdpServiceImplInfo(ClipboardServiceImpl.class, -10));
        hashMap.put("com.bytedance.bdp.serviceapi.hostimpl.bpea.BdpBpeaDeviceInfoService", new BdpServiceImplInfo(DeviceInfoServiceImpl.class, -10));
        hashMap.put("com.bytedance.bdp.serviceapi.hostimpl.bpea.BdpBpeaPermissionService", new BdpServiceImplInfo(PermissionServiceImpl2.class, -10));
        hashMap.put("com.bytedance.bdp.serviceapi.hostimpl.collect.BdpCollectService", new BdpServiceImplInfo(BdpCollectServiceImpl.class, -10));
        hashMap.put("com.bytedance.bdp.serviceapi.hostimpl.devtool.BdpDevToolService", new BdpServiceImplInfo(DevToolServiceImpl.class, -10));
        hashMap.put("com.bytedance.bdp.serviceapi.hostimpl.facialverify.BdpFacialVerifyService", new BdpServiceImplInfo(FacialVerifyServiceImpl2.class, 10000));
        hashMap.put("com.bytedance.bdp.serviceapi.hostimpl.hostmethod.BdpHostMethodService", new BdpServiceImplInfo(HostMethodServiceImpl.class, -1));
        // The implementation's name need not follow the interface's naming; the only link between
        // BdpContextService and HostAppContextProvider is this put.
        hashMap.put("com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService", new BdpServiceImplInfo(HostAppContextProvider.class, 0));
        hashMap.put("com.bytedance.bdp.serviceapi.hostimpl.info.BdpInfoService", new BdpServiceImplInfo(HostInfoServiceImpl2.class, 0));
        hashMap.put("com.bytedance.bdp.serviceapi.hostimpl.liveplayer.BdpLivePlayerService", new BdpServiceImplInfo(LivePlayerServiceImpl.class, -10));
        hashMap.put("com.bytedance.bdp.serviceapi.hostimpl.loader.BdpLoaderService", new BdpServiceImplInfo(LoaderServiceImpl.class, -10));
        hashMap.put("com.bytedance.bdp.serviceapi.hostimpl.location.BdpHostLocationService", new BdpServiceImplInfo(LocationServiceImpl2.class, -10));
        hashMap.put("com.bytedance.bdp.serviceapi.hostimpl.pay.BdpPayService", new BdpServiceImplInfo(PayService2.class, 0));
        hashMap.put("com.bytedance.bdp.serviceapi.hostimpl.router.BdpRouterService", new BdpServiceImplInfo(RouterService2.class, 0));
        hashMap.put("com.bytedance.bdp.serviceapi.hostimpl.rtc.BdpRtcService", new BdpServiceImplInfo(RtcServiceImpl.class, -9));
        hashMap.put("com.bytedance.bdp.serviceapi.hostimpl.scene.BdpSceneService", new BdpServiceImplInfo(BdpSceneServiceImpl.class, -10));
        hashMap.put("com.bytedance.bdp.serviceapi.hostimpl.setting.BdpHostSettingService", new BdpServiceImplInfo(HostSettingServiceImpl.class, -10));
        hashMap.put("com.bytedance.bdp.serviceapi.hostimpl.share.BdpShareService", new BdpServiceImplInfo(ShareService2.class, 0));
        hashMap.put("com.bytedance.bdp.serviceapi.hostimpl.ui.BdpHostMapNativeService", new BdpServiceImplInfo(BdpHostMapNativeServiceImpl.class, -10));
        hashMap.put("com.bytedance.bdp.serviceapi.hostimpl.ui.BdpImageService", new BdpServiceImplInfo(ImageService2.class, 0));
        hashMap.put("com.bytedance.bdp.serviceapi.hostimpl.video.BdpQrScanService", new BdpServiceImplInfo(BdpQrScanServiceImpl.class, -10));
        // The video interface is paired with NullVideoService, so lookups for video resolve to
        // that class.
        hashMap.put("com.bytedance.bdp.serviceapi.hostimpl.video.BdpVideoService", new BdpServiceImplInfo(NullVideoService.class, -10));
        hashMap.put("com.tt.miniapp.ad.service.AdEventService", new BdpServiceImplInfo(AdEventServiceImpl.class, -10));
        hashMap.put("com.tt.miniapp.ad.service.BdpAdDependService", new BdpServiceImplInfo(BdpAdDependServiceImpl.class, -10));
        hashMap.put("com.tt.miniapp.process.bdpipc.BdpHostSupportService", new BdpServiceImplInfo(HostSupportServiceImpl.class, 0));
        hashMap.put("com.tt.miniapp.service.bgaudio.BgAudioService", new BdpServiceImplInfo(BgAudioServiceImpl.class, -10));
        // Unlike most keys, this one has no matching import and no entry in getServiceList, so
        // only the string ties it to AppbrandNetConfigServiceImpl and the compiler cannot check
        // that it names a real interface.
        hashMap.put("com.tt.miniapp.service.netconfig.AppbrandNetConfigService", new BdpServiceImplInfo(AppbrandNetConfigServiceImpl.class, -10));
        hashMap.put("com.tt.miniapp.titlemenu.BdpMenuService", new BdpServiceImplInfo(BdpMenuServiceImpl.class, -10));
        // Returns the map as built; no other reference to it is kept here.
        return hashMap;
    }

    /**
     * Builds a catalogue of 76 service interfaces, each wrapped in a BdpServiceInfo with a
     * human-readable description; it holds interface Class objects only and says nothing about
     * implementations, which live in getServiceClassMap.
     */
    @Override
    public List<BdpServiceInfo> getServiceList() {
        // Same proxy step as the other methods, with its own int; a supported result stands in for
        // the whole catalogue.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14562);
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        // ArrayList keeps insertion order, so callers see the interfaces in the order of the add
        // calls; the descriptions are written in Chinese, and seven of them are the placeholder
        // text no desc info.
        ArrayList arrayList = new ArrayList();
        // The value added is whatever setDesc returns on the new BdpServiceInfo; because the list
        // is raw, the compiler accepts that value whatever its type, so the elements are
        // BdpServiceInfo only as long as setDesc returns one.
        arrayList.add(new BdpServiceInfo(BdpMiniAppService.class).setDesc("主要用于宿主扩展配置"));
        arrayList.add(new BdpServiceInfo(BdpAnchorService.class).setDesc("短视频中添加小程序分享链接作为锚点，目前抖音在用"));
        arrayList.add(new BdpServiceInfo(BdpBottomBarService.class).setDesc("由头条feed流进入的小程序（仅小程序）可以显示小程序底bar，用户可以评论小程序展示的内容，目前仅头条支持"));
        // Some descriptions embed a web address; here they are stored as plain text and are never
        // opened or parsed.
        arrayList.add(new BdpServiceInfo(BdpSonicInitService.class).setDesc("在不同宿主上差异化注册Sonic能力，注意注册顺序https://docs.example/docs/sonic#"));
        arrayList.add(new BdpServiceInfo(BdpTTWebSupportService.class).setDesc("no desc info"));
        arrayList.add(new BdpServiceInfo(BdpOpenApiUrlService.class).setDesc("内部能力依赖的域名或url"));
        arrayList.add(new BdpServiceInfo(BdpAbTestService.class).setDesc("BDP层级的AB实验开关接口定义"));
        arrayList.add(new BdpServiceInfo(BdpPoolService.class).setDesc("管理各个任务的执行和调度"));
        arrayList.add(new BdpServiceInfo(BdpAppInfoService.class).setDesc("暴露给上层业务的获取DID的接口,会处理一些跨进程获取信息的情况。"));
        arrayList.add(new BdpServiceInfo(BdpIpcService.class).setDesc("提供进程间通信的基础能力的服务"));
        arrayList.add(new BdpServiceInfo(BdpAppLogService.class).setDesc("打印日志接口。"));
        arrayList.add(new BdpServiceInfo(BdpAppNetService.class).setDesc("发送网络请求，业务方应该使用此类发送网络请求。"));
        arrayList.add(new BdpServiceInfo(BdpAppKVService.class).setDesc("暴露给业务方使用的KV存储接口。"));
        arrayList.add(new BdpServiceInfo(BdpAppHistoryService.class).setDesc("获取最近使用的小程序信息"));
        arrayList.add(new BdpServiceInfo(BdpMediaService.class).setDesc("提供背景音控制逻辑"));
        // BdpPreDownloadAppService and the BdpDownloadService entry after it appear only in this
        // list and have no key in getServiceClassMap, so an entry here does not mean an
        // implementation is registered.
        arrayList.add(new BdpServiceInfo(BdpPreDownloadAppService.class).setDesc("提供预下载能力，使得优化小程序等上层业务的打开时间。"));
        arrayList.add(new BdpServiceInfo(BdpDownloadService.class).setDesc("下载应用相关接口，目前游戏站、微端和拉端等业务在使用"));
        arrayList.add(new BdpServiceInfo(BdpAppSettingsService.class).setDesc("BDP appbase层的settings接口"));
        arrayList.add(new BdpServiceInfo(BdpAppStrategyService.class).setDesc("bdp-appbase层的端智能服务接口"));
        arrayList.add(new BdpServiceInfo(BdpPluginService.class).setDesc("对MIRA插件的常用操作进行封装"));
        arrayList.add(new BdpServiceInfo(BdpGlobalInitializerService.class).setDesc("提供全局初始化方法"));
        // A description can state how an interface is meant to be used; this one says the host's
        // handling of Android components such as startActivity and registerReceiver can be used to
        // work around device-specific exceptions.
        arrayList.add(new BdpServiceInfo(BdpAndroidComponentService.class).setDesc("Android 四大组件相关 Service, 特定机型问题，可以通过调用宿主的方案来修复止损，比如 startActivity, registerReceiver 异常之类的情况"));
        arrayList.add(new BdpServiceInfo(BdpDownloadFileService.class).setDesc("提供下载文件能力"));
        arrayList.add(new BdpServiceInfo(BdpEventService.class).setDesc("通过宿主的埋点能力进行埋点"));
        arrayList.add(new BdpServiceInfo(BdpPageTimelineService.class).setDesc("启动链路主进程埋点事件"));
        arrayList.add(new BdpServiceInfo(BdpI18nService.class).setDesc("国际化相关的服务"));
        arrayList.add(new BdpServiceInfo(BdpLogService.class).setDesc("日志输出和上报服务"));
        arrayList.add(new BdpServiceInfo(BdpLocateService.class).setDesc("暴露给业务方使用的定位服务"));
        arrayList.add(new BdpServiceInfo(BdpMapService.class).setDesc("暴露给业务方使用的地图服务"));
        arrayList.add(new BdpServiceInfo(BdpEnsureService.class).setDesc("自定义错误相关，https://wiki.example/docs/115/150/14119/"));
        arrayList.add(new BdpServiceInfo(BdpHybridMonitorService.class).setDesc("针对依赖BDP的第三方SDK的兼容"));
        arrayList.add(new BdpServiceInfo(BdpMonitorService.class).setDesc("监控服务,Acme内部宿主一般对接端监控"));
        arrayList.add(new BdpServiceInfo(BdpNpthService.class).setDesc("异常监控库NPTH相关，https://wiki.example/docs/115/150/2412/"));
        arrayList.add(new BdpServiceInfo(BdpNetworkService.class).setDesc("BDP 底层网络请求接口，不建议上层业务使用。"));
        arrayList.add(new BdpServiceInfo(BdpPermissionService.class).setDesc("权限状态判断和权限申请"));
        arrayList.add(new BdpServiceInfo(BdpPlatformService.class).setDesc("BDP开启/预加载上层应用的相关方法，例如通过schema打开小程序，例如监听生命周期的变化等"));
        arrayList.add(new BdpServiceInfo(BdpKVStorageService.class).setDesc("宿主KV存储能力，Acme内部一般接KEVA"));
        // This description states a rule for implementers: the host-provided thread pool must not
        // reject the Runnable tasks it is given.
        arrayList.add(new BdpServiceInfo(BdpThreadService.class).setDesc("这是由宿主实现的执行任务的线程池，线程池执行的Runnable任务不可以被拒绝。"));
        arrayList.add(new BdpServiceInfo(BdpHostBaseUIService.class).setDesc("提供的一些基本的UI相关的方法，方便直接使用，避免多次重复开发"));
        arrayList.add(new BdpServiceInfo(BdpAccountService.class).setDesc("这是一个宿主账户相关接口，包含登录、账户信息、手机号绑定等接口"));
        // BdpAdService and BdpAwemeService, the next entry, also have no key in
        // getServiceClassMap, as do BdpCpuSetService, BdpHostMonitorService and
        // BdpAnimationService further down.
        arrayList.add(new BdpServiceInfo(BdpAdService.class).setDesc("Lynx小程序依赖的下载、打开落地页和第三方检测能力"));
        arrayList.add(new BdpServiceInfo(BdpAwemeService.class).setDesc("抖音特有相关服务，如判断用户是否已关注抖音号，打开抖音个人主页，加入群聊，是否支持授权等"));
        // Five consecutive entries here carry the placeholder no desc info, as do the web support
        // entry above and the RTC entry below, for seven in all.
        arrayList.add(new BdpServiceInfo(BdpBpeaAudioService.class).setDesc("no desc info"));
        arrayList.add(new BdpServiceInfo(BdpBpeaCameraService.class).setDesc("no desc info"));
        arrayList.add(new BdpServiceInfo(BdpBpeaClipboardService.class).setDesc("no desc info"));
        arrayList.add(new BdpServiceInfo(BdpBpeaDeviceInfoService.class).setDesc("no desc info"));
        arrayList.add(new BdpServiceInfo(BdpBpeaPermissionService.class).setDesc("no desc info"));
        arrayList.add(new BdpServiceInfo(BdpCollectService.class).setDesc("获取收藏自定义文案和处理收藏结果"));
        arrayList.add(new BdpServiceInfo(BdpCpuSetService.class).setDesc("存放所有需要宿主实现的 CPU 调度能力"));
        arrayList.add(new BdpServiceInfo(BdpDevToolService.class).setDesc("提供宿主侧接入的一些调试工具能力"));
        arrayList.add(new BdpServiceInfo(BdpFacialVerifyService.class).setDesc("依赖宿主侧的ailab活体人脸检测"));
        arrayList.add(new BdpServiceInfo(BdpHostMethodService.class).setDesc("监听宿主事件和调用宿主方法"));
        arrayList.add(new BdpServiceInfo(BdpContextService.class).setDesc("这是一个获取宿主Application 级别实例上下文接口"));
        arrayList.add(new BdpServiceInfo(BdpInfoService.class).setDesc("从此服务可以获取基础宿主信息"));
        arrayList.add(new BdpServiceInfo(BdpLivePlayerService.class).setDesc("直播相关服务，包括dns优选、直播组件实例、是否支持native直播播放器"));
        arrayList.add(new BdpServiceInfo(BdpLoaderService.class).setDesc("通过宿主加载指定的so包"));
        arrayList.add(new BdpServiceInfo(BdpHostLocationService.class).setDesc("获取宿主位置信息"));
        arrayList.add(new BdpServiceInfo(BdpHostMonitorService.class).setDesc("调用宿主端监控的方法"));
        arrayList.add(new BdpServiceInfo(BdpPayService.class).setDesc("支付服务，支付宝支付"));
        arrayList.add(new BdpServiceInfo(BdpRouterService.class).setDesc("这是一个打开宿主相关页面的接口合集"));
        arrayList.add(new BdpServiceInfo(BdpRtcService.class).setDesc("no desc info"));
        arrayList.add(new BdpServiceInfo(BdpSceneService.class).setDesc("根据schema带的launchFrom，转换成对应宿主的启动场景值"));
        arrayList.add(new BdpServiceInfo(BdpHostSettingService.class).setDesc("宿主侧Settings 云控配置服务，Acme内部一般接Settings"));
        arrayList.add(new BdpServiceInfo(BdpShareService.class).setDesc("这是使用宿主相关分享能力接口合集"));
        // The only description written in English.
        arrayList.add(new BdpServiceInfo(BdpAnimationService.class).setDesc("load After Effects animation"));
        arrayList.add(new BdpServiceInfo(BdpHostMapNativeService.class).setDesc("地图位置能力的service"));
        arrayList.add(new BdpServiceInfo(BdpImageService.class).setDesc("图片加载服务，用于加载图片，以及图片预览"));
        arrayList.add(new BdpServiceInfo(BdpQrScanService.class).setDesc("提供依赖宿主的VESDK PicScanner用于扫描条码"));
        arrayList.add(new BdpServiceInfo(BdpVideoService.class).setDesc("提供依赖宿主的VESDK音视频编辑器用于视频特效处理，音视频轨合成，查询是否支持某个功能"));
        arrayList.add(new BdpServiceInfo(AdEventService.class).setDesc("广告埋点上报服务接口"));
        arrayList.add(new BdpServiceInfo(BdpAdDependService.class).setDesc("广告和商业化依赖的宿主能力"));
        arrayList.add(new BdpServiceInfo(BdpHostSupportService.class).setDesc("这边存放所有需要宿主实现的 IPC 能力"));
        // BgAudioService reuses the exact description given to BdpMediaService above; the two
        // remain separate entries with separate keys in the service map.
        arrayList.add(new BdpServiceInfo(BgAudioService.class).setDesc("提供背景音控制逻辑"));
        // HostEventMiniAppService and HostEventService, on the next line, are listed here but have
        // no key in getServiceClassMap.
        arrayList.add(new BdpServiceInfo(HostEventMiniAppService.class).setDesc("对Miniapp的事件进行分发"));
        arrayList.add(new BdpServiceInfo(HostEventService.class).setDesc("对宿主进程的事件进行监听分发管理等"));
        arrayList.add(new BdpServiceInfo(BdpMenuService.class).setDesc("宿主可以定制更多菜单"));
        // Returns the new list; its order matches the add calls above, with BdpMenuService last.
        return arrayList;
    }

    /**
     * Unlike the other three methods, this one is not routed through PatchProxy, so assigning
     * changeQuickRedirect has no effect on its result.
     */
    @Override
    public Map<String, String> getPluginRuntimeProvider() {
        // Always null rather than an empty map: a caller that iterates the result or calls get on
        // it without a null check throws NullPointerException.
        return null;
    }
}
