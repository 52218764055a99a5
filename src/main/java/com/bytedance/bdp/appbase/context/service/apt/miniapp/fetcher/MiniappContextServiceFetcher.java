/*
 * Registers and warms up the classes behind a mini-app's context services.
 * getContextServiceImplClassMap builds a fresh HashMap whose keys are service types and whose
 * values are the classes registered for them. Some keys are interfaces paired with a separate
 * class, and others are concrete classes mapped to themselves. preloadClass walks the value
 * classes in the same order and initializes each one through Class.forName, so their static setup
 * runs before first use. Each method first offers its call to PatchProxy with the shared static
 * changeQuickRedirect field, and it returns early when the proxy result reports isSupported.
 */
package com.bytedance.bdp.appbase.context.service.apt.miniapp.fetcher;

import com.bytedance.bdp.app.miniapp.basebundle.MiniAppBaseBundleService;
import com.bytedance.bdp.app.miniapp.business.apipermission.contextservice.ApiPermissionManager;
import com.bytedance.bdp.app.miniapp.business.appconfig.contextservice.AppConfigManager;
import com.bytedance.bdp.app.miniapp.business.appstatus.contextservice.MiniAppStatusService;
import com.bytedance.bdp.app.miniapp.business.block.contextservice.BlockPageManager;
import com.bytedance.bdp.app.miniapp.business.debug.contextservice.SwitchManager;
import com.bytedance.bdp.app.miniapp.business.favoriteguide.contextservice.FavoriteGuideWidget;
import com.bytedance.bdp.app.miniapp.business.launch.contextservice.LaunchScheduler;
import com.bytedance.bdp.app.miniapp.business.launch.contextservice.LaunchTaskOptimizer;
import com.bytedance.bdp.app.miniapp.business.launch.contextservice.LoadStateManager;
import com.bytedance.bdp.app.miniapp.business.lifecycle.contextservice.LifeCycleManager;
import com.bytedance.bdp.app.miniapp.business.net.contextservice.CpDownloadServiceImpl;
import com.bytedance.bdp.app.miniapp.business.net.contextservice.CpRequestServiceImpl;
import com.bytedance.bdp.app.miniapp.business.net.contextservice.CpUploadServiceImpl;
import com.bytedance.bdp.app.miniapp.business.net.impl.NetRequestServiceImpl;
import com.bytedance.bdp.app.miniapp.business.route.contextservice.AppRouteEventService;
import com.bytedance.bdp.app.miniapp.business.route.impl.AppRouteEventServiceImpl;
import com.bytedance.bdp.app.miniapp.business.screen.UserScreenServiceImpl;
import com.bytedance.bdp.app.miniapp.business.windowresize.AppWindowResizeService;
import com.bytedance.bdp.app.miniapp.business.windowresize.AppWindowResizeServiceImpl;
import com.bytedance.bdp.app.miniapp.pkg.base.PkgSources;
import com.bytedance.bdp.app.miniapp.render.renderer.webview.TTWebViewService;
import com.bytedance.bdp.appbase.adsite.contextservice.AdSiteService;
import com.bytedance.bdp.appbase.approute.contextservice.AppRouterService;
import com.bytedance.bdp.appbase.auth.contextservice.AuthorizationService;
import com.bytedance.bdp.appbase.aweme.contextservice.AwemeAbilityService;
import com.bytedance.bdp.appbase.context.service.base.AbsContextServiceFetcher;
import com.bytedance.bdp.appbase.launchoption.contextservice.LaunchInfoService;
import com.bytedance.bdp.appbase.lifecycle.contextservice.LifecycleService;
import com.bytedance.bdp.appbase.location.contextservice.LocationService;
import com.bytedance.bdp.appbase.mock.MockService;
import com.bytedance.bdp.appbase.pay.contextservice.PayService;
import com.bytedance.bdp.appbase.request.contextservice.CpDownloadService;
import com.bytedance.bdp.appbase.request.contextservice.CpRequestService;
import com.bytedance.bdp.appbase.request.contextservice.CpUploadService;
import com.bytedance.bdp.appbase.route.contextservice.RouterService;
import com.bytedance.bdp.appbase.screen.UserScreenService;
import com.bytedance.bdp.appbase.service.protocol.account.AccountService;
import com.bytedance.bdp.appbase.service.protocol.ad.AdApiService;
import com.bytedance.bdp.appbase.service.protocol.api.CpApiStateService;
import com.bytedance.bdp.appbase.service.protocol.app.MiniProgramAppService;
import com.bytedance.bdp.appbase.service.protocol.app.SandboxAppService;
import com.bytedance.bdp.appbase.service.protocol.aweme.AwemeService;
import com.bytedance.bdp.appbase.service.protocol.canvas.CanvasServiceCn;
import com.bytedance.bdp.appbase.service.protocol.cloud.LiteCloudService;
import com.bytedance.bdp.appbase.service.protocol.device.DeviceInfoService;
import com.bytedance.bdp.appbase.service.protocol.device.DeviceService;
import com.bytedance.bdp.appbase.service.protocol.device.DeviceServiceCn;
import com.bytedance.bdp.appbase.service.protocol.domains.DomainService;
import com.bytedance.bdp.appbase.service.protocol.download.DownloadService;
import com.bytedance.bdp.appbase.service.protocol.event.EventReportService;
import com.bytedance.bdp.appbase.service.protocol.event.MpTimeLineReporterService;
import com.bytedance.bdp.appbase.service.protocol.external.LaunchExternalAppService;
import com.bytedance.bdp.appbase.service.protocol.favorite.FavoriteService;
import com.bytedance.bdp.appbase.service.protocol.file.FileService;
import com.bytedance.bdp.appbase.service.protocol.forebackground.ForeBackgroundService;
import com.bytedance.bdp.appbase.service.protocol.host.HostInfoService;
import com.bytedance.bdp.appbase.service.protocol.host.HostService;
import com.bytedance.bdp.appbase.service.protocol.host.method.HostMethodCtxService;
import com.bytedance.bdp.appbase.service.protocol.hostRelated.FollowService;
import com.bytedance.bdp.appbase.service.protocol.hostRelated.HostRelatedService;
import com.bytedance.bdp.appbase.service.protocol.hostRelated.HostRelatedServiceCn;
import com.bytedance.bdp.appbase.service.protocol.identifier.IdentifierService;
import com.bytedance.bdp.appbase.service.protocol.im.ImService;
import com.bytedance.bdp.appbase.service.protocol.ime.ImeService;
import com.bytedance.bdp.appbase.service.protocol.inner.InnerService;
import com.bytedance.bdp.appbase.service.protocol.launch.LaunchAppService;
import com.bytedance.bdp.appbase.service.protocol.locate.LocateReporterService;
import com.bytedance.bdp.appbase.service.protocol.log.AppLogService;
import com.bytedance.bdp.appbase.service.protocol.media.AudioService;
import com.bytedance.bdp.appbase.service.protocol.media.BackgroundAudioService;
import com.bytedance.bdp.appbase.service.protocol.media.DocumentService;
import com.bytedance.bdp.appbase.service.protocol.media.ImageService;
import com.bytedance.bdp.appbase.service.protocol.media.MediaService;
import com.bytedance.bdp.appbase.service.protocol.media.RecorderService;
import com.bytedance.bdp.appbase.service.protocol.media.VideoService;
import com.bytedance.bdp.appbase.service.protocol.path.PathService;
import com.bytedance.bdp.appbase.service.protocol.performance.MiniProgramPerformanceService;
import com.bytedance.bdp.appbase.service.protocol.permission.PermissionService;
import com.bytedance.bdp.appbase.service.protocol.platform.PlatformService;
import com.bytedance.bdp.appbase.service.protocol.preference.PreferenceService;
import com.bytedance.bdp.appbase.service.protocol.report.MonitorReportService;
import com.bytedance.bdp.appbase.service.protocol.request.NetRequestService;
import com.bytedance.bdp.appbase.service.protocol.route.RouteService;
import com.bytedance.bdp.appbase.service.protocol.setting.SettingService;
import com.bytedance.bdp.appbase.service.protocol.share.ShareService;
import com.bytedance.bdp.appbase.service.protocol.skeleton.SkeletonService;
import com.bytedance.bdp.appbase.service.protocol.storage.StorageService;
import com.bytedance.bdp.appbase.service.protocol.subscribe.MiniAppSubscribeMessageService;
import com.bytedance.bdp.appbase.service.protocol.ui.CanvasService;
import com.bytedance.bdp.appbase.service.protocol.ui.InteractionBarService;
import com.bytedance.bdp.appbase.service.protocol.ui.PullDownRefreshService;
import com.bytedance.bdp.appbase.service.protocol.ui.TabBarService;
import com.bytedance.bdp.appbase.service.protocol.ui.TitleBarService;
import com.bytedance.bdp.appbase.service.protocol.ui.component.InputComponentService;
import com.bytedance.bdp.appbase.service.protocol.verify.FacialVerifyService;
import com.bytedance.bdp.appbase.ui.contextservice.BasicUiService;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.WebViewManager;
import com.tt.miniapp.about.AboutService;
import com.tt.miniapp.ad.AdApiServiceImpl;
import com.tt.miniapp.ad.MiniAppAdManagerService;
import com.tt.miniapp.ad.context.AdContextService;
import com.tt.miniapp.base.activity.ActivityServiceImpl;
import com.tt.miniapp.base.activity.ActivityServiceInterface;
import com.tt.miniapp.base.app.MiniProgramAppServiceImpl;
import com.tt.miniapp.base.file.FileServiceImpl;
import com.tt.miniapp.base.forebackground.ForeBackgroundServiceImpl;
import com.tt.miniapp.base.identifier.IdentifierServiceImpl;
import com.tt.miniapp.base.im.ImServiceImpl;
import com.tt.miniapp.base.launchoption.MiniAppLaunchInfoServiceImpl;
import com.tt.miniapp.base.lifecycle.LifeCycleServiceImpl;
import com.tt.miniapp.base.log.AppLogServiceImpl;
import com.tt.miniapp.base.path.PathServiceImpl;
import com.tt.miniapp.base.performance.MiniProgramPerformanceServiceImpl;
import com.tt.miniapp.base.report.MonitorReportServiceImpl;
import com.tt.miniapp.base.route.RouteServiceImpl;
import com.tt.miniapp.base.storage.StorageServiceImpl;
import com.tt.miniapp.broadcast.AppbrandBroadcastService;
import com.tt.miniapp.broadcast.AppbrandBroadcastServiceImpl;
import com.tt.miniapp.business.account.AccountServiceImpl;
import com.tt.miniapp.business.account.MiniAppPlatformServiceImpl;
import com.tt.miniapp.business.ad.site.AdSiteServiceImpl;
import com.tt.miniapp.business.api.CpApiStateServiceImpl;
import com.tt.miniapp.business.app.SandboxAppServiceImpl;
import com.tt.miniapp.business.aweme.AwemeAbilityServiceImpl;
import com.tt.miniapp.business.aweme.AwemeServiceImpl;
import com.tt.miniapp.business.cloud.LiteCloudServiceImpl;
import com.tt.miniapp.business.component.video.MediaServiceImpl;
import com.tt.miniapp.business.device.DeviceServiceCnImpl;
import com.tt.miniapp.business.device.DeviceServiceImpl;
import com.tt.miniapp.business.device.TmaDeviceInfoServiceImpl;
import com.tt.miniapp.business.download.DownloadServiceImpl;
import com.tt.miniapp.business.extra.launchapp.LaunchExternalAppServiceImpl;
import com.tt.miniapp.business.favorite.FavoriteServiceImpl;
import com.tt.miniapp.business.host.HostInfoServiceImpl;
import com.tt.miniapp.business.host.HostMethodCtxServiceImpl;
import com.tt.miniapp.business.host.HostRelatedServiceImpl;
import com.tt.miniapp.business.host.HostServiceImpl;
import com.tt.miniapp.business.ime.ImeServiceImpl;
import com.tt.miniapp.business.launch.LaunchAppServiceImpl;
import com.tt.miniapp.business.media.AudioServiceImpl;
import com.tt.miniapp.business.media.BackgroundAudioServiceImpl;
import com.tt.miniapp.business.media.ImageServiceImpl;
import com.tt.miniapp.business.media.RecorderServiceImpl;
import com.tt.miniapp.business.media.VideoServiceImpl;
import com.tt.miniapp.business.pay.PayServiceImpl;
import com.tt.miniapp.business.permission.PermissionServiceImpl;
import com.tt.miniapp.business.preference.PreferenceServiceImpl;
import com.tt.miniapp.business.route.MiniAppAppRouterServiceImpl;
import com.tt.miniapp.business.route.MiniAppRouterServiceImpl;
import com.tt.miniapp.business.setting.SettingServiceImpl;
import com.tt.miniapp.business.share.ShareServiceImpl;
import com.tt.miniapp.business.skeleton.SkeletonServiceImpl;
import com.tt.miniapp.business.subscribe.MiniAppSubscribeServiceImpl;
import com.tt.miniapp.business.ui.BdpTitleBarService;
import com.tt.miniapp.business.ui.CanvasServiceCnImpl;
import com.tt.miniapp.business.ui.CanvasServiceImpl;
import com.tt.miniapp.business.ui.InteractionBarServiceImpl;
import com.tt.miniapp.business.ui.MiniAppBasicUiService;
import com.tt.miniapp.business.ui.PullDownRefreshServiceImpl;
import com.tt.miniapp.business.ui.TabBarServiceImpl;
import com.tt.miniapp.business.ui.TitleBarServiceImpl;
import com.tt.miniapp.business.ui.compoment.InputComponentServiceImpl;
import com.tt.miniapp.component.SonicEnvService;
import com.tt.miniapp.component.nativeview.canvas.HeliumEnvService;
import com.tt.miniapp.component.nativeview.AdContainerService;
import com.tt.miniapp.component.nativeview.NativeComponentService;
import com.tt.miniapp.component.nativeview.bgplay.BackgroundPlayService;
import com.tt.miniapp.customer.service.CustomerServiceManager;
import com.tt.miniapp.debug.PerformanceService;
import com.tt.miniapp.debug.RemoteDebugManager;
import com.tt.miniapp.document.DocumentServiceImpl;
import com.tt.miniapp.domain.MiniAppDomainServiceImpl;
import com.tt.miniapp.event.crossprocess.EventReportServiceImpl;
import com.tt.miniapp.event.origin.OriginHelper;
import com.tt.miniapp.exit.AppBrandExitManager;
import com.tt.miniapp.extraWeb.control.DebugWebViewControl;
import com.tt.miniapp.extraWeb.control.ModalWebViewControl;
import com.tt.miniapp.facialverify.FacialVerifyServiceImpl;
import com.tt.miniapp.favorite.FavoriteUtils;
import com.tt.miniapp.feedback.FeedbackLogHandler;
import com.tt.miniapp.feedback.FeedbackUploadHandler;
import com.tt.miniapp.follow.FollowServiceImpl;
import com.tt.miniapp.game.DiversionTool;
import com.tt.miniapp.game.more.common.MGDataManager;
import com.tt.miniapp.game.more.common.MGUtil;
import com.tt.miniapp.game.more.common.MoreGameManager;
import com.tt.miniapp.guide.ReenterGuideHelper;
import com.tt.miniapp.host.HostRelatedServiceCnImpl;
import com.tt.miniapp.inner.InnerServiceImpl;
import com.tt.miniapp.jsbridge.JsRuntimeService;
import com.tt.miniapp.jsbridge.V8PipeManager;
import com.tt.miniapp.keyboarddetect.KeyBoardHeightService;
import com.tt.miniapp.liveplayer.liveaudit.LiveAuditManager;
import com.tt.miniapp.locate.LocateReporterImpl;
import com.tt.miniapp.manager.UserInfoManager;
import com.tt.miniapp.manager.basebundle.prettrequest.PrefetchService;
import com.tt.miniapp.map.LocationServiceImpl;
import com.tt.miniapp.mock.MockServiceImpl;
import com.tt.miniapp.monitor.DeviceMonitorService;
import com.tt.miniapp.monitor.performance.MiniAppPerformanceDialog;
import com.tt.miniapp.net.NetBus;
import com.tt.miniapp.page.MiniAppViewService;
import com.tt.miniapp.permission.contextservice.MiniAppAuthServiceImpl;
import com.tt.miniapp.popup.BdpPopupService;
import com.tt.miniapp.preload.PreloadManager;
import com.tt.miniapp.report.TimeLogger;
import com.tt.miniapp.report.pagetimeline.PageTimeline;
import com.tt.miniapp.report.timeline.MpTimeLineReporterImpl;
import com.tt.miniapp.rtc.MiniAppRtcService;
import com.tt.miniapp.secrecy.MiniAppSecrecyService;
import com.tt.miniapp.secrecy.ui.SecrecyUIHelper;
import com.tt.miniapp.service.suffixmeta.SuffixMetaServiceInterface;
import com.tt.miniapp.streamloader.FileAccessLogger;
import com.tt.miniapp.subscribe.SubscribeMsgService;
import com.tt.miniapp.subscribe.util.SubscribeMsgShowRecordUtil;
import com.tt.miniapp.suffixmeta.SuffixMetaService;
import com.tt.miniapp.titlemenu.MenuService;
import com.tt.miniapp.util.JsCoreUtils;
import com.tt.miniapp.util.WebviewSchemaUtil;
import com.tt.miniapp.websocket.mgr.SocketManager;

import java.util.HashMap;

/**
 * Declared final, so the registry below can't be changed by subclassing. Any change to the set of
 * services has to be made in this class, in both methods.
 */
public final class MiniappContextServiceFetcher extends AbsContextServiceFetcher {
    /**
     * Declared without an initializer, so it holds null until something outside this class assigns
     * it. Both methods pass it as the third argument of PatchProxy.proxy, so they read it at the
     * moment of each call.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Overrides the base fetcher's hook and returns a raw HashMap of Class to Class with 141
     * entries, one per put below. No entry depends on an argument or on state other than the patch
     * check. Two calls therefore produce equal maps as long as that check is not taken.
     */
    @Override // com.bytedance.bdp.appbase.context.service.base.AbsContextServiceFetcher
    public HashMap getContextServiceImplClassMap() {
        // Passes an empty argument array, this instance as the receiver, the shared redirect
        // field, false, and the int 12020. In preloadClass the receiver is null and the flag is
        // true, which matches that method being static. The int differs between the two methods,
        // so the two call sites are told apart.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12020);
        // When the proxy reports isSupported, its result is cast to HashMap and returned, and none
        // of the puts below run. A result that is not a HashMap fails here with a
        // ClassCastException rather than later in the caller. When isSupported is false, the
        // method goes on to build the map itself.
        if (proxy.isSupported) {
            return (HashMap) proxy.result;
        }
        // A new map is created on every call, so a caller that adds or removes entries changes
        // only its own copy. HashMap keeps no insertion order, so anything that iterates this map
        // must not rely on the order of the puts below.
        HashMap hashMap = new HashMap();
        // This is a self-mapped entry: the key and the value are the same concrete class. A lookup
        // by ApiPermissionManager.class therefore yields ApiPermissionManager.class. HashMap.put
        // replaces the value of an existing key, so putting the same key twice would keep only the
        // later pairing.
        hashMap.put(ApiPermissionManager.class, ApiPermissionManager.class);
        hashMap.put(MiniAppStatusService.class, MiniAppStatusService.class);
        hashMap.put(BlockPageManager.class, BlockPageManager.class);
        hashMap.put(SwitchManager.class, SwitchManager.class);
        hashMap.put(LaunchScheduler.class, LaunchScheduler.class);
        hashMap.put(LoadStateManager.class, LoadStateManager.class);
        hashMap.put(LifeCycleManager.class, LifeCycleManager.class);
        // This is the first entry whose key and value differ. A lookup by the NetRequestService
        // type yields NetRequestServiceImpl.class, and preloadClass loads NetRequestServiceImpl,
        // the value and not the key. A caller that knows only the key type still reaches the
        // paired class through this map.
        hashMap.put(NetRequestService.class, NetRequestServiceImpl.class);
        hashMap.put(AppConfigManager.class, AppConfigManager.class);
        hashMap.put(FavoriteGuideWidget.class, FavoriteGuideWidget.class);
        hashMap.put(AboutService.class, AboutService.class);
        hashMap.put(AdContextService.class, AdContextService.class);
        hashMap.put(AdApiService.class, AdApiServiceImpl.class);
        hashMap.put(MiniAppAdManagerService.class, MiniAppAdManagerService.class);
        // The key here is ActivityServiceInterface and the value is ActivityServiceImpl. To swap
        // the class used for a key, change only the value in this put and the matching
        // Class.forName line in preloadClass. Leave the key alone, since lookups are made by the
        // key.
        hashMap.put(ActivityServiceInterface.class, ActivityServiceImpl.class);
        hashMap.put(AppbrandBroadcastService.class, AppbrandBroadcastServiceImpl.class);
        hashMap.put(MediaService.class, MediaServiceImpl.class);
        hashMap.put(DownloadService.class, DownloadServiceImpl.class);
        hashMap.put(InputComponentService.class, InputComponentServiceImpl.class);
        hashMap.put(PullDownRefreshService.class, PullDownRefreshServiceImpl.class);
        hashMap.put(TabBarService.class, TabBarServiceImpl.class);
        hashMap.put(TitleBarService.class, TitleBarServiceImpl.class);
        // PerformanceService is mapped to itself. A different class from the same import group
        // appears at 357, also self-mapped, so each of the two is registered under its own key.
        hashMap.put(PerformanceService.class, PerformanceService.class);
        hashMap.put(OriginHelper.class, OriginHelper.class);
        hashMap.put(AppBrandExitManager.class, AppBrandExitManager.class);
        hashMap.put(DebugWebViewControl.class, DebugWebViewControl.class);
        hashMap.put(ModalWebViewControl.class, ModalWebViewControl.class);
        hashMap.put(FavoriteUtils.class, FavoriteUtils.class);
        hashMap.put(MGUtil.class, MGUtil.class);
        hashMap.put(MoreGameManager.class, MoreGameManager.class);
        hashMap.put(DiversionTool.class, DiversionTool.class);
        hashMap.put(ReenterGuideHelper.class, ReenterGuideHelper.class);
        // InnerService pairs with InnerServiceImpl. Interface keys are mixed in with self-mapped
        // keys, such as OriginHelper, MGUtil and NetBus, all through this list. The order of puts
        // carries no meaning for the map, but preloadClass follows it line for line, which keeps
        // the two lists easy to compare.
        hashMap.put(InnerService.class, InnerServiceImpl.class);
        hashMap.put(MiniAppPerformanceDialog.class, MiniAppPerformanceDialog.class);
        hashMap.put(NetBus.class, NetBus.class);
        hashMap.put(PreloadManager.class, PreloadManager.class);
        hashMap.put(TimeLogger.class, TimeLogger.class);
        hashMap.put(SecrecyUIHelper.class, SecrecyUIHelper.class);
        hashMap.put(FileAccessLogger.class, FileAccessLogger.class);
        // The value names don't follow one pattern. Here the key SuffixMetaServiceInterface maps
        // to SuffixMetaService, not to a name ending in Impl. Read the value in each put to know
        // which class is registered, and don't infer it from the key's name.
        hashMap.put(SuffixMetaServiceInterface.class, SuffixMetaService.class);
        hashMap.put(MenuService.class, MenuService.class);
        hashMap.put(JsCoreUtils.class, JsCoreUtils.class);
        hashMap.put(WebviewSchemaUtil.class, WebviewSchemaUtil.class);
        hashMap.put(SocketManager.class, SocketManager.class);
        hashMap.put(CustomerServiceManager.class, CustomerServiceManager.class);
        hashMap.put(FeedbackLogHandler.class, FeedbackLogHandler.class);
        hashMap.put(FeedbackUploadHandler.class, FeedbackUploadHandler.class);
        hashMap.put(SubscribeMsgShowRecordUtil.class, SubscribeMsgShowRecordUtil.class);
        hashMap.put(SubscribeMsgService.class, SubscribeMsgService.class);
        hashMap.put(WebViewManager.class, WebViewManager.class);
        // PayService pairs with PayServiceImpl. Further down, from 299 to 311, a run of base
        // services (file, route, im, app, path, identifier, log, storage, launch info,
        // performance, fore and background, monitor report, lifecycle) each pair an interface key
        // with a separate value class.
        hashMap.put(PayService.class, PayServiceImpl.class);
        hashMap.put(AdContainerService.class, AdContainerService.class);
        hashMap.put(LocateReporterService.class, LocateReporterImpl.class);
        hashMap.put(EventReportService.class, EventReportServiceImpl.class);
        hashMap.put(BackgroundPlayService.class, BackgroundPlayService.class);
        hashMap.put(NativeComponentService.class, NativeComponentService.class);
        hashMap.put(SonicEnvService.class, SonicEnvService.class);
        hashMap.put(HeliumEnvService.class, HeliumEnvService.class);
        hashMap.put(FileService.class, FileServiceImpl.class);
        hashMap.put(RouteService.class, RouteServiceImpl.class);
        hashMap.put(ImService.class, ImServiceImpl.class);
        hashMap.put(MiniProgramAppService.class, MiniProgramAppServiceImpl.class);
        hashMap.put(PathService.class, PathServiceImpl.class);
        hashMap.put(IdentifierService.class, IdentifierServiceImpl.class);
        hashMap.put(AppLogService.class, AppLogServiceImpl.class);
        hashMap.put(StorageService.class, StorageServiceImpl.class);
        hashMap.put(LaunchInfoService.class, MiniAppLaunchInfoServiceImpl.class);
        hashMap.put(MiniProgramPerformanceService.class, MiniProgramPerformanceServiceImpl.class);
        hashMap.put(ForeBackgroundService.class, ForeBackgroundServiceImpl.class);
        hashMap.put(MonitorReportService.class, MonitorReportServiceImpl.class);
        // The LifecycleService key pairs with LifeCycleServiceImpl, and the LifeCycleManager key
        // at 247 maps to itself. These are two distinct keys despite the similar names, so a
        // lookup by one never returns the other's class.
        hashMap.put(LifecycleService.class, LifeCycleServiceImpl.class);
        hashMap.put(MGDataManager.class, MGDataManager.class);
        hashMap.put(DeviceMonitorService.class, DeviceMonitorService.class);
        hashMap.put(AccountService.class, AccountServiceImpl.class);
        hashMap.put(PlatformService.class, MiniAppPlatformServiceImpl.class);
        hashMap.put(ImeService.class, ImeServiceImpl.class);
        hashMap.put(AwemeAbilityService.class, AwemeAbilityServiceImpl.class);
        hashMap.put(AwemeService.class, AwemeServiceImpl.class);
        hashMap.put(PermissionService.class, PermissionServiceImpl.class);
        hashMap.put(RecorderService.class, RecorderServiceImpl.class);
        hashMap.put(AudioService.class, AudioServiceImpl.class);
        hashMap.put(BackgroundAudioService.class, BackgroundAudioServiceImpl.class);
        hashMap.put(ImageService.class, ImageServiceImpl.class);
        hashMap.put(VideoService.class, VideoServiceImpl.class);
        hashMap.put(LaunchExternalAppService.class, LaunchExternalAppServiceImpl.class);
        hashMap.put(LiteCloudService.class, LiteCloudServiceImpl.class);
        hashMap.put(SkeletonService.class, SkeletonServiceImpl.class);
        hashMap.put(MiniAppSubscribeMessageService.class, MiniAppSubscribeServiceImpl.class);
        hashMap.put(ShareService.class, ShareServiceImpl.class);
        hashMap.put(LaunchAppService.class, LaunchAppServiceImpl.class);
        // Three device entries use three distinct keys. DeviceServiceCn maps to
        // DeviceServiceCnImpl, DeviceService to DeviceServiceImpl, and DeviceInfoService to
        // TmaDeviceInfoServiceImpl. A lookup by DeviceService.class yields
        // DeviceServiceImpl.class, not the Cn variant, because each key is stored separately.
        hashMap.put(DeviceServiceCn.class, DeviceServiceCnImpl.class);
        hashMap.put(DeviceService.class, DeviceServiceImpl.class);
        hashMap.put(DeviceInfoService.class, TmaDeviceInfoServiceImpl.class);
        hashMap.put(AdSiteService.class, AdSiteServiceImpl.class);
        hashMap.put(SettingService.class, SettingServiceImpl.class);
        // Four host entries follow: HostInfoService, HostMethodCtxService, HostRelatedService and
        // HostService. Each key has its own value class. HostRelatedServiceCn is registered
        // separately at 371 with HostRelatedServiceCnImpl, so the Cn and non-Cn related services
        // never share an entry.
        hashMap.put(HostInfoService.class, HostInfoServiceImpl.class);
        hashMap.put(HostMethodCtxService.class, HostMethodCtxServiceImpl.class);
        hashMap.put(HostRelatedService.class, HostRelatedServiceImpl.class);
        hashMap.put(HostService.class, HostServiceImpl.class);
        // AppRouterService and RouterService are separate keys with separate values,
        // MiniAppAppRouterServiceImpl and MiniAppRouterServiceImpl. RouteService at 300 is a third
        // key with RouteServiceImpl. A caller must look up by the exact key type it needs.
        hashMap.put(AppRouterService.class, MiniAppAppRouterServiceImpl.class);
        hashMap.put(RouterService.class, MiniAppRouterServiceImpl.class);
        // CanvasServiceCn and CanvasService, at 344, are separate keys with separate value
        // classes. The self-mapped BdpTitleBarService entry sits between them and is distinct from
        // the TitleBarService to TitleBarServiceImpl entry at 262.
        hashMap.put(CanvasServiceCn.class, CanvasServiceCnImpl.class);
        hashMap.put(BdpTitleBarService.class, BdpTitleBarService.class);
        hashMap.put(CanvasService.class, CanvasServiceImpl.class);
        hashMap.put(InteractionBarService.class, InteractionBarServiceImpl.class);
        // The BasicUiService key maps to MiniAppBasicUiService, a value whose name does not end in
        // Impl. preloadClass loads MiniAppBasicUiService for this entry.
        hashMap.put(BasicUiService.class, MiniAppBasicUiService.class);
        hashMap.put(SandboxAppService.class, SandboxAppServiceImpl.class);
        hashMap.put(FavoriteService.class, FavoriteServiceImpl.class);
        hashMap.put(CpApiStateService.class, CpApiStateServiceImpl.class);
        hashMap.put(PreferenceService.class, PreferenceServiceImpl.class);
        hashMap.put(LocationService.class, LocationServiceImpl.class);
        hashMap.put(MiniAppViewService.class, MiniAppViewService.class);
        // AuthorizationService pairs with MiniAppAuthServiceImpl, and PermissionService at 319
        // pairs with PermissionServiceImpl. ApiPermissionManager at 241 is self-mapped. These are
        // three separate keys.
        hashMap.put(AuthorizationService.class, MiniAppAuthServiceImpl.class);
        hashMap.put(MiniAppRtcService.class, MiniAppRtcService.class);
        hashMap.put(LiveAuditManager.class, LiveAuditManager.class);
        hashMap.put(FollowService.class, FollowServiceImpl.class);
        hashMap.put(RemoteDebugManager.class, RemoteDebugManager.class);
        hashMap.put(UserInfoManager.class, UserInfoManager.class);
        hashMap.put(PrefetchService.class, PrefetchService.class);
        hashMap.put(BdpPopupService.class, BdpPopupService.class);
        // DomainService maps to MiniAppDomainServiceImpl, and MpTimeLineReporterService at 363
        // maps to MpTimeLineReporterImpl. These show again that the value's name cannot be derived
        // from the key's.
        hashMap.put(DomainService.class, MiniAppDomainServiceImpl.class);
        hashMap.put(PageTimeline.class, PageTimeline.class);
        hashMap.put(MpTimeLineReporterService.class, MpTimeLineReporterImpl.class);
        hashMap.put(MiniAppSecrecyService.class, MiniAppSecrecyService.class);
        hashMap.put(DocumentService.class, DocumentServiceImpl.class);
        hashMap.put(FacialVerifyService.class, FacialVerifyServiceImpl.class);
        hashMap.put(KeyBoardHeightService.class, KeyBoardHeightService.class);
        hashMap.put(JsRuntimeService.class, JsRuntimeService.class);
        hashMap.put(V8PipeManager.class, V8PipeManager.class);
        hashMap.put(MockService.class, MockServiceImpl.class);
        hashMap.put(HostRelatedServiceCn.class, HostRelatedServiceCnImpl.class);
        // Three request entries pair CpDownloadService, CpRequestService and CpUploadService with
        // their own classes. These keys are separate from DownloadService at 258 and
        // NetRequestService at 248, so each of the five resolves to a different value.
        hashMap.put(CpDownloadService.class, CpDownloadServiceImpl.class);
        hashMap.put(CpRequestService.class, CpRequestServiceImpl.class);
        hashMap.put(CpUploadService.class, CpUploadServiceImpl.class);
        hashMap.put(AppWindowResizeService.class, AppWindowResizeServiceImpl.class);
        hashMap.put(AppRouteEventService.class, AppRouteEventServiceImpl.class);
        hashMap.put(LaunchTaskOptimizer.class, LaunchTaskOptimizer.class);
        hashMap.put(UserScreenService.class, UserScreenServiceImpl.class);
        // The last three puts register PkgSources, MiniAppBaseBundleService and TTWebViewService
        // under their own types. When adding an entry, add a put here and a matching Class.forName
        // line in preloadClass at the same position. That keeps the 141 lines of each method
        // paired one to one.
        hashMap.put(PkgSources.class, PkgSources.class);
        hashMap.put(MiniAppBaseBundleService.class, MiniAppBaseBundleService.class);
        hashMap.put(TTWebViewService.class, TTWebViewService.class);
        // The caller receives the map just filled and owns it. Nothing in this class keeps a
        // reference, so later calls don't see changes made to an earlier result.
        return hashMap;
    }

    /**
     * Static, with no arguments and no return value. It initializes all 141 value classes of the
     * map above, in the same order as the puts. Keys that are interfaces are not loaded here, only
     * the classes registered under them. Calling it more than once is harmless for classes already
     * initialized, because Class.forName does not rerun a static initializer.
     */
    public static void preloadClass() {
        // Passes no arguments, a null receiver, the shared redirect field, true, and the int
        // 12021. When the result reports isSupported, the method returns at once and none of the
        // classes below are loaded by this method.
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12021).isSupported) {
            return;
        }
        // One try block covers every call. The first Class.forName that throws ends the whole
        // sequence: later classes are skipped, the catch prints the stack trace, and the method
        // returns normally. For example, a failure at the tenth call leaves the first nine
        // initialized and the remaining 132 untouched.
        try {
            // Class.forName with a single name argument loads and initializes the class through
            // the caller's class loader, so its static initializer runs now. A class literal alone
            // loads a class without initializing it, which is why each name is passed through
            // forName and not just referenced.
            Class.forName(ApiPermissionManager.class.getName());
            Class.forName(MiniAppStatusService.class.getName());
            Class.forName(BlockPageManager.class.getName());
            Class.forName(SwitchManager.class.getName());
            Class.forName(LaunchScheduler.class.getName());
            Class.forName(LoadStateManager.class.getName());
            Class.forName(LifeCycleManager.class.getName());
            // This line loads NetRequestServiceImpl, the value registered for the
            // NetRequestService key at 248, not the key itself. The same holds for every pair
            // whose key and value differ. Each line here corresponds to the put 149 lines above
            // it.
            Class.forName(NetRequestServiceImpl.class.getName());
            Class.forName(AppConfigManager.class.getName());
            Class.forName(FavoriteGuideWidget.class.getName());
            Class.forName(AboutService.class.getName());
            Class.forName(AdContextService.class.getName());
            Class.forName(AdApiServiceImpl.class.getName());
            Class.forName(MiniAppAdManagerService.class.getName());
            Class.forName(ActivityServiceImpl.class.getName());
            Class.forName(AppbrandBroadcastServiceImpl.class.getName());
            Class.forName(MediaServiceImpl.class.getName());
            Class.forName(DownloadServiceImpl.class.getName());
            Class.forName(InputComponentServiceImpl.class.getName());
            Class.forName(PullDownRefreshServiceImpl.class.getName());
            Class.forName(TabBarServiceImpl.class.getName());
            Class.forName(TitleBarServiceImpl.class.getName());
            Class.forName(PerformanceService.class.getName());
            Class.forName(OriginHelper.class.getName());
            Class.forName(AppBrandExitManager.class.getName());
            Class.forName(DebugWebViewControl.class.getName());
            Class.forName(ModalWebViewControl.class.getName());
            Class.forName(FavoriteUtils.class.getName());
            Class.forName(MGUtil.class.getName());
            Class.forName(MoreGameManager.class.getName());
            Class.forName(DiversionTool.class.getName());
            Class.forName(ReenterGuideHelper.class.getName());
            Class.forName(InnerServiceImpl.class.getName());
            Class.forName(MiniAppPerformanceDialog.class.getName());
            Class.forName(NetBus.class.getName());
            Class.forName(PreloadManager.class.getName());
            Class.forName(TimeLogger.class.getName());
            Class.forName(SecrecyUIHelper.class.getName());
            Class.forName(FileAccessLogger.class.getName());
            // SuffixMetaService is loaded here, the value paired with SuffixMetaServiceInterface.
            // If a value is changed in the map above, the matching line here has to change too, or
            // the new class is not initialized ahead of time and the old one is initialized
            // instead.
            Class.forName(SuffixMetaService.class.getName());
            Class.forName(MenuService.class.getName());
            Class.forName(JsCoreUtils.class.getName());
            Class.forName(WebviewSchemaUtil.class.getName());
            Class.forName(SocketManager.class.getName());
            Class.forName(CustomerServiceManager.class.getName());
            Class.forName(FeedbackLogHandler.class.getName());
            Class.forName(FeedbackUploadHandler.class.getName());
            Class.forName(SubscribeMsgShowRecordUtil.class.getName());
            Class.forName(SubscribeMsgService.class.getName());
            Class.forName(WebViewManager.class.getName());
            Class.forName(PayServiceImpl.class.getName());
            Class.forName(AdContainerService.class.getName());
            Class.forName(LocateReporterImpl.class.getName());
            Class.forName(EventReportServiceImpl.class.getName());
            Class.forName(BackgroundPlayService.class.getName());
            Class.forName(NativeComponentService.class.getName());
            Class.forName(SonicEnvService.class.getName());
            Class.forName(HeliumEnvService.class.getName());
            Class.forName(FileServiceImpl.class.getName());
            Class.forName(RouteServiceImpl.class.getName());
            Class.forName(ImServiceImpl.class.getName());
            Class.forName(MiniProgramAppServiceImpl.class.getName());
            Class.forName(PathServiceImpl.class.getName());
            Class.forName(IdentifierServiceImpl.class.getName());
            Class.forName(AppLogServiceImpl.class.getName());
            Class.forName(StorageServiceImpl.class.getName());
            Class.forName(MiniAppLaunchInfoServiceImpl.class.getName());
            Class.forName(MiniProgramPerformanceServiceImpl.class.getName());
            Class.forName(ForeBackgroundServiceImpl.class.getName());
            Class.forName(MonitorReportServiceImpl.class.getName());
            Class.forName(LifeCycleServiceImpl.class.getName());
            Class.forName(MGDataManager.class.getName());
            Class.forName(DeviceMonitorService.class.getName());
            Class.forName(AccountServiceImpl.class.getName());
            Class.forName(MiniAppPlatformServiceImpl.class.getName());
            Class.forName(ImeServiceImpl.class.getName());
            Class.forName(AwemeAbilityServiceImpl.class.getName());
            Class.forName(AwemeServiceImpl.class.getName());
            Class.forName(PermissionServiceImpl.class.getName());
            Class.forName(RecorderServiceImpl.class.getName());
            Class.forName(AudioServiceImpl.class.getName());
            Class.forName(BackgroundAudioServiceImpl.class.getName());
            Class.forName(ImageServiceImpl.class.getName());
            Class.forName(VideoServiceImpl.class.getName());
            Class.forName(LaunchExternalAppServiceImpl.class.getName());
            Class.forName(LiteCloudServiceImpl.class.getName());
            Class.forName(SkeletonServiceImpl.class.getName());
            Class.forName(MiniAppSubscribeServiceImpl.class.getName());
            Class.forName(ShareServiceImpl.class.getName());
            Class.forName(LaunchAppServiceImpl.class.getName());
            Class.forName(DeviceServiceCnImpl.class.getName());
            Class.forName(DeviceServiceImpl.class.getName());
            Class.forName(TmaDeviceInfoServiceImpl.class.getName());
            Class.forName(AdSiteServiceImpl.class.getName());
            Class.forName(SettingServiceImpl.class.getName());
            Class.forName(HostInfoServiceImpl.class.getName());
            Class.forName(HostMethodCtxServiceImpl.class.getName());
            Class.forName(HostRelatedServiceImpl.class.getName());
            Class.forName(HostServiceImpl.class.getName());
            Class.forName(MiniAppAppRouterServiceImpl.class.getName());
            Class.forName(MiniAppRouterServiceImpl.class.getName());
            Class.forName(CanvasServiceCnImpl.class.getName());
            Class.forName(BdpTitleBarService.class.getName());
            Class.forName(CanvasServiceImpl.class.getName());
            Class.forName(InteractionBarServiceImpl.class.getName());
            // MiniAppBasicUiService is the value for the BasicUiService key. Lines for self-mapped
            // entries, such as MiniAppViewService at 501 and MiniAppRtcService at 503, load the
            // same class that serves as the key.
            Class.forName(MiniAppBasicUiService.class.getName());
            Class.forName(SandboxAppServiceImpl.class.getName());
            Class.forName(FavoriteServiceImpl.class.getName());
            Class.forName(CpApiStateServiceImpl.class.getName());
            Class.forName(PreferenceServiceImpl.class.getName());
            Class.forName(LocationServiceImpl.class.getName());
            Class.forName(MiniAppViewService.class.getName());
            Class.forName(MiniAppAuthServiceImpl.class.getName());
            Class.forName(MiniAppRtcService.class.getName());
            Class.forName(LiveAuditManager.class.getName());
            Class.forName(FollowServiceImpl.class.getName());
            Class.forName(RemoteDebugManager.class.getName());
            Class.forName(UserInfoManager.class.getName());
            Class.forName(PrefetchService.class.getName());
            Class.forName(BdpPopupService.class.getName());
            Class.forName(MiniAppDomainServiceImpl.class.getName());
            Class.forName(PageTimeline.class.getName());
            Class.forName(MpTimeLineReporterImpl.class.getName());
            Class.forName(MiniAppSecrecyService.class.getName());
            Class.forName(DocumentServiceImpl.class.getName());
            Class.forName(FacialVerifyServiceImpl.class.getName());
            Class.forName(KeyBoardHeightService.class.getName());
            Class.forName(JsRuntimeService.class.getName());
            Class.forName(V8PipeManager.class.getName());
            Class.forName(MockServiceImpl.class.getName());
            Class.forName(HostRelatedServiceCnImpl.class.getName());
            // These three lines initialize the classes for the CpDownloadService, CpRequestService
            // and CpUploadService keys, in the same order as the puts at 372 to 374.
            Class.forName(CpDownloadServiceImpl.class.getName());
            Class.forName(CpRequestServiceImpl.class.getName());
            Class.forName(CpUploadServiceImpl.class.getName());
            Class.forName(AppWindowResizeServiceImpl.class.getName());
            Class.forName(AppRouteEventServiceImpl.class.getName());
            Class.forName(LaunchTaskOptimizer.class.getName());
            Class.forName(UserScreenServiceImpl.class.getName());
            Class.forName(PkgSources.class.getName());
            Class.forName(MiniAppBaseBundleService.class.getName());
            // TTWebViewService is the last class initialized, matching the last put at 381. A
            // class missing from the runtime throws ClassNotFoundException. A failing static
            // initializer surfaces as an ExceptionInInitializerError. Both are caught below.
            Class.forName(TTWebViewService.class.getName());
        } catch (Throwable th) {
            // The only reaction to a failure is printing the stack trace to standard error. The
            // map returned by getContextServiceImplClassMap does not depend on this method having
            // run or succeeded.
            th.printStackTrace();
        }
    }
}
