/*
 * Turns the API name carried by an invocation into a newly built handler object, and can also load
 * and initialize the handler classes ahead of time. fetchApiHandler reads the name from
 * ApiInvokeInfo and finds it in one fixed string switch. It builds the matching handler from the
 * caller's runtime plus the static ApiInfoRegistry entry for that name, and returns null for names
 * without a case. Many names share a handler class and differ only in the registry entry. Both
 * methods first hand the call to PatchProxy with the shared static patchRedirect field, and return
 * at once when it reports the call as supported.
 */
package com.bytedance.bdp.api.handler.dispatch;

import com.bytedance.bdp.api.definitions.ApiInfoRegistry;
import com.bytedance.bdp.appbase.cpapi.account.CheckSessionApiHandler;
import com.bytedance.bdp.appbase.cpapi.account.GetBindPhoneNumberApiHandler;
import com.bytedance.bdp.appbase.cpapi.account.GetLocalPhoneNumberApiHandler;
import com.bytedance.bdp.appbase.cpapi.account.GetLocalPhoneNumberTokenApiHandler;
import com.bytedance.bdp.appbase.cpapi.account.GetUserInfoWithCredentialsApiHandler;
import com.bytedance.bdp.api.impl.builtin.account.GetUserProfileApiHandler;
import com.bytedance.bdp.api.impl.biz.login.LoginApiHandler;
import com.bytedance.bdp.api.ad.CreateVideoAdApi;
import com.bytedance.bdp.api.ad.OperateInterstitialAdApi;
import com.bytedance.bdp.api.ad.OperateVideoAdApi;
import com.bytedance.bdp.api.impl.builtin.app.GetRecentAppListApiHandler;
import com.bytedance.bdp.b.b.b.apphistory.GetUseDurationApiHandler;
import com.bytedance.bdp.b.b.b.apphistory.PreloadMiniProgramApiHandler;
import com.bytedance.bdp.b.b.b.apphistory.RemoveRecentAppHandler;
import com.bytedance.bdp.b.b.b.apphistory.SentryReportApiHandler;
import com.bytedance.bdp.b.b.b.apphistory.ShowErrorPageApiHandler;
import com.bytedance.bdp.mockapi.StartMockApi;
import com.bytedance.bdp.mockapi.StopMockApi;
import com.bytedance.bdp.modalwebview.CloseModalWebViewApi;
import com.bytedance.bdp.modalwebview.OpenModalWebViewApi;
import com.bytedance.bdp.modalwebview.OperateModalWebViewShowStateApi;
import com.bytedance.bdp.api.impl.builtin.appinfo.GetAppInfoSyncApiHandler;
import com.bytedance.bdp.b.b.b.settingperf.GetPerformanceApiHandler;
import com.bytedance.bdp.b.b.b.settingperf.GetSettingsApiHandler;
import com.bytedance.bdp.b.b.b.authorize.RequestAuthorizeHandler;
import com.bytedance.bdp.b.b.b.o.im.GetChatGroupInfoApiHandler;
import com.bytedance.bdp.b.b.b.o.im.JoinAwemeConversationApiHandler;
import com.bytedance.bdp.b.b.b.o.im.JoinChatGroupApiHandler;
import com.bytedance.bdp.cpapi.impl.device.AccelerometerApi;
import com.bytedance.bdp.cpapi.impl.device.BatteryInfoApi;
import com.bytedance.bdp.cpapi.impl.device.ClipboardGetApi;
import com.bytedance.bdp.cpapi.impl.device.CompassApi;
import com.bytedance.bdp.cpapi.impl.device.GetNetworkTypeApiHandler;
import com.bytedance.bdp.cpapi.impl.device.GetScreenBrightnessApiHandler;
import com.bytedance.bdp.cpapi.impl.device.GetSystemVolumeApiHandler;
import com.bytedance.bdp.cpapi.impl.device.OnGetWifiListApiHandler;
import com.bytedance.bdp.cpapi.impl.device.ScanCodeApiHandler;
import com.bytedance.bdp.cpapi.impl.device.ScanWifiApiHandler;
import com.bytedance.bdp.cpapi.impl.device.SetClipboardDataApiHandler;
import com.bytedance.bdp.cpapi.impl.device.SetKeepScreenOnApiHandler;
import com.bytedance.bdp.cpapi.impl.device.SetScreenBrightnessApiHandler;
import com.bytedance.bdp.cpapi.impl.device.SetSystemVolumeApiHandler;
import com.bytedance.bdp.cpapi.impl.device.UserCaptureScreenApiHandler;
import com.bytedance.bdp.cpapi.impl.device.VibrateApiHandler;
import com.bytedance.bdp.cpapi.impl.device.WifiInfoApi;
import com.bytedance.bdp.api.impl.builtin.douyin.user.CheckFollowAwemeStateApi;
import com.bytedance.bdp.aweme.api.FollowAwemeApiHandler;
import com.bytedance.bdp.api.impl.builtin.douyin.user.OpenAwemeUserProfileApiHandler;
import com.bytedance.bdp.aweme.api.OpenVideoViewApiHandler;
import com.bytedance.bdp.aweme.api.RequestAuthApiHandler;
import com.bytedance.bdp.cpapi.facial.FacialVerifyApiHandler;
import com.bytedance.bdp.api.impl.builtin.dxpp.task.CreateDxppTaskApi;
import com.bytedance.bdp.download.api.DownloadTaskOperateApi;
import com.bytedance.bdp.download.api.DownloadTaskStatusApi;
import com.bytedance.bdp.api.impl.builtin.env.CameraEnvCreateApi;
import com.bytedance.bdp.canvas.CanvasEnvCreateApi;
import com.bytedance.bdp.cpapi.impl.appinfo.GetAppInfoApiHandler;
import com.bytedance.bdp.appbase.favorite.AddFavoriteApi;
import com.bytedance.bdp.appbase.favorite.AddFavoriteGuardApi;
import com.bytedance.bdp.appbase.favorite.CheckFavoriteApi;
import com.bytedance.bdp.appbase.favorite.GetFavoritesApi;
import com.bytedance.bdp.appbase.favorite.MoveInFavoritesApi;
import com.bytedance.bdp.appbase.favorite.RemoveFavoriteApi;
import com.bytedance.bdp.appbase.favorite.ShowFavoriteGuideApi;
import com.bytedance.bdp.appbase.file.GetFileInfoApi;
import com.bytedance.bdp.appbase.file.GetFileStatApi;
import com.bytedance.bdp.appbase.file.ListUserFilesApi;
import com.bytedance.bdp.file.api.AccessFileHandler;
import com.bytedance.bdp.file.api.CopyFileHandler;
import com.bytedance.bdp.file.api.DeleteFileApi;
import com.bytedance.bdp.file.api.MakeDirHandler;
import com.bytedance.bdp.file.api.ProtocolToAbsPathHandler;
import com.bytedance.bdp.file.api.ReadDirHandler;
import com.bytedance.bdp.file.api.ReadFileHandler;
import com.bytedance.bdp.file.api.RemoveDirApi;
import com.bytedance.bdp.file.api.RenameFileApi;
import com.bytedance.bdp.file.api.SaveFileApi;
import com.bytedance.bdp.file.api.StatFileApi;
import com.bytedance.bdp.file.api.UnzipFileHandler;
import com.bytedance.bdp.file.api.WriteFileHandler;
import com.bytedance.bdp.api.impl.sandbox.follow.FollowOfficialAccountHandler;
import com.bytedance.bdp.api.impl.sandbox.follow.FollowStateHandler;
import com.bytedance.bdp.host.api.CustomerServiceApi;
import com.bytedance.bdp.host.api.OpenUserProfileApi;
import com.bytedance.bdp.host.api.RateAwemeOrderApi;
import com.bytedance.bdp.host.api.UserRelationApi;
import com.bytedance.bdp.b.b.b.n.hostevent.AddHostEventListenerApi;
import com.bytedance.bdp.b.b.b.n.hostevent.CallHostMethodAsyncApi;
import com.bytedance.bdp.b.b.b.n.hostevent.CallHostMethodSyncApi;
import com.bytedance.bdp.b.b.b.n.hostevent.RemoveHostEventApiHandler;
import com.bytedance.bdp.api.launch.CanLaunchAppApiHandler;
import com.bytedance.bdp.api.launch.GetExternalAppInfoApiHandler;
import com.bytedance.bdp.api.launch.LaunchAppApiHandler;
import com.bytedance.bdp.api.launch.LaunchBySchemeApiHandler;
import com.bytedance.bdp.lifecycleapi.BeforeExitReturnApi;
import com.bytedance.bdp.lifecycleapi.ExitAppApi;
import com.bytedance.bdp.lifecycleapi.GetLaunchQueryApi;
import com.bytedance.bdp.b.b.b.location.ChooseLocationApiHandler;
import com.bytedance.bdp.b.b.b.location.GetLocationApiHandler;
import com.bytedance.bdp.b.b.b.location.SubscribeLocationChangeApiHandler;
import com.bytedance.bdp.b.b.b.location.UnsubscribeLocationChangeApiHandler;
import com.bytedance.bdp.media.chooser.api.ChooseMediaHandler;
import com.bytedance.bdp.audio.handler.CreateAudioApiHandler;
import com.bytedance.bdp.audio.handler.DestroyAudioApiHandler;
import com.bytedance.bdp.audio.handler.GetAudioStateApiHandler;
import com.bytedance.bdp.audio.handler.OperateAudioApiHandler;
import com.bytedance.bdp.audio.handler.SetAudioStateApiHandler;
import com.bytedance.bdp.b.b.b.audio.GetBackgroundAudioStateApi;
import com.bytedance.bdp.b.b.b.audio.ObtainBackgroundAudioManagerApi;
import com.bytedance.bdp.b.b.b.audio.OperateBackgroundAudioApi;
import com.bytedance.bdp.b.b.b.audio.SetBackgroundAudioStateApi;
import com.bytedance.bdp.b.b.b.document.OpenDocumentApi;
import com.bytedance.bdp.image.api.Base64ToTempFileHandler;
import com.bytedance.bdp.api.impl.builtin.media.image.ChooseImageApiHandler;
import com.bytedance.bdp.image.api.CompressImageHandler;
import com.bytedance.bdp.image.api.GetImageInfoHandler;
import com.bytedance.bdp.image.api.PrefetchImageHandler;
import com.bytedance.bdp.image.api.PreviewImageApi;
import com.bytedance.bdp.image.api.SaveImageToAlbumApi;
import com.bytedance.bdp.api.impl.builtin.media.recorder.OperateRecorderApiHandler;
import com.bytedance.bdp.video.handler.CancelPreloadVideoApiHandler;
import com.bytedance.bdp.video.handler.ChooseVideoApiHandler;
import com.bytedance.bdp.video.handler.PreloadVideoApiHandler;
import com.bytedance.bdp.video.handler.SaveVideoToAlbumApiHandler;
import com.bytedance.bdp.api.impl.builtin.network.CreateDownloadTaskApiHandler;
import com.bytedance.bdp.api.impl.builtin.network.CreateRequestTaskApiHandler;
import com.bytedance.bdp.b.b.b.permission.CreateSocketTaskApiHandler;
import com.bytedance.bdp.api.impl.builtin.network.CreateUploadTaskApiHandler;
import com.bytedance.bdp.api.impl.builtin.network.OperateDownloadTaskApiHandler;
import com.bytedance.bdp.api.impl.builtin.network.OperateRequestTaskApiHandler;
import com.bytedance.bdp.api.impl.builtin.network.OperateUploadTaskApiHandler;
import com.bytedance.bdp.b.b.b.permission.SocketOperateApiHandler;
import com.bytedance.bdp.cpapi.account.handler.GetUserInfoApiHandler;
import com.bytedance.bdp.cpapi.account.handler.LoginHostAppApiHandler;
import com.bytedance.bdp.cpapi.payment.LynxPaymentApiHandler;
import com.bytedance.bdp.api.impl.builtin.payment.PaymentApiHandler;
import com.bytedance.bdp.api.impl.builtin.payment.WXH5PaymentApiHandler;
import com.bytedance.bdp.cpapi.report.handler.AppLogApiHandler;
import com.bytedance.bdp.cpapi.report.handler.ReportEventApi;
import com.bytedance.bdp.cpapi.report.handler.ReportEventApiHandler;
import com.bytedance.bdp.cpapi.report.handler.ReportJsRuntimeErrorApiHandler;
import com.bytedance.bdp.cpapi.report.handler.ReportMonitorRateApiHandler;
import com.bytedance.bdp.cpapi.report.handler.ReportTimelineApiHandler2;
import com.bytedance.bdp.cpapi.report.handler.SendUmengEventV1ApiHandler;
import com.bytedance.bdp.api.impl.builtin.report.SetAnalyticsConfigApiHandler;
import com.bytedance.bdp.api.route.NavigateBackApi;
import com.bytedance.bdp.api.route.NavigateToApi;
import com.bytedance.bdp.api.route.ReLaunchApi;
import com.bytedance.bdp.api.route.RedirectToApi;
import com.bytedance.bdp.api.route.SwitchTabApi;
import com.bytedance.bdp.b.b.b.screenrecord.UserScreenRecordApiHandler;
import com.bytedance.bdp.api.preference.GetSettingApi;
import com.bytedance.bdp.api.preference.OpenSettingApi;
import com.bytedance.bdp.b.b.b.share.ShareAppMessageApiHandler;
import com.bytedance.bdp.b.b.b.share.ShareMenuApiHandler;
import com.bytedance.bdp.api.shortcut.CheckShortcutHandler;
import com.bytedance.bdp.api.shortcut.InstallShortcutHandler;
import com.bytedance.bdp.api.skeleton.LoadSkeletonHandler;
import com.bytedance.bdp.api.skeleton.RemoveSkeletonHandler;
import com.bytedance.bdp.api.storage.ClearStorageHandler;
import com.bytedance.bdp.api.storage.GetStorageHandler;
import com.bytedance.bdp.api.storage.GetStorageInfoHandler;
import com.bytedance.bdp.api.storage.RemoveStorageHandler;
import com.bytedance.bdp.api.storage.SetStorageHandler;
import com.bytedance.bdp.subscribe.api.SubscribeMessageApi;
import com.bytedance.bdp.ui.handler.HideInteractionBarApiHandler;
import com.bytedance.bdp.ui.handler.ShowInteractionBarApiHandler;
import com.bytedance.bdp.ui.handler.canvas.MeasureTextApiHandler;
import com.bytedance.bdp.api.ime.HideImeApiHandler;
import com.bytedance.bdp.api.ime.SetInputValueApiHandler;
import com.bytedance.bdp.api.ime.ShowImeApi;
import com.bytedance.bdp.api.ime.UpdateKeyboardValueApiHandler;
import com.bytedance.bdp.cpapi.ui.handler.GetCustomButtonLayoutApi;
import com.bytedance.bdp.cpapi.ui.handler.GetMenuButtonBoundingRectApi;
import com.bytedance.bdp.cpapi.ui.handler.HideHomeButtonApi;
import com.bytedance.bdp.cpapi.ui.handler.SetMenuButtonVisibilityApi;
import com.bytedance.bdp.cpapi.ui.handler.SetNavigationBarColorApi;
import com.bytedance.bdp.cpapi.ui.handler.SetNavigationBarLoadingApi;
import com.bytedance.bdp.cpapi.ui.handler.SetTitleBarTitleApi;
import com.bytedance.bdp.cpapi.ui.handler.ShowMorePanelApi;
import com.bytedance.bdp.cpapi.ui.handler.ShowNavigationBarLoadingApiHandler;
import com.bytedance.bdp.b.b.b.pulldownrefresh.StartPullDownRefreshApi;
import com.bytedance.bdp.b.b.b.pulldownrefresh.StopPullDownRefreshApi;
import com.bytedance.bdp.b.b.b.tabbar.HideTabBarApi;
import com.bytedance.bdp.b.b.b.tabbar.HideTabBarRedDotApi;
import com.bytedance.bdp.b.b.b.tabbar.RemoveTabBarBadgeApi;
import com.bytedance.bdp.b.b.b.tabbar.SetTabBarItemApi;
import com.bytedance.bdp.b.b.b.tabbar.SetTabBarRedDotApi;
import com.bytedance.bdp.b.b.b.tabbar.SetTabBarStyleApi;
import com.bytedance.bdp.b.b.b.tabbar.ShowTabBarApi;
import com.bytedance.bdp.b.b.b.tabbar.ShowTabBarBadgeApi;
import com.bytedance.bdp.restart.RestartAppApi;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiHandlerFetcher;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * Holds no instance fields, so one dispatcher can serve every runtime and invocation. The only
 * state it reads is the static patchRedirect field and the static ApiInfoRegistry entries. Each
 * successful lookup builds a fresh handler, so two calls with the same API name never receive the
 * same handler object.
 */
public final class ApiHandlerDispatcher implements IApiHandlerFetcher {

    /**
     * Public and static, so it is shared by every instance and by the static
     * preloadHandlerClasses, and it can be assigned from outside this class. Both methods only
     * read it and pass it to PatchProxy.proxy before doing any of their own work.
     */
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Lookup runs in two steps: the patch check below, then one exact match of the API name
     * against the switch labels. For example, an invocation named saveFile returns a new
     * SaveFileApi built with this runtime and ApiInfoRegistry.saveFile. SaveFile, or saveFile with
     * a trailing space, matches no label and returns null. The runtime goes to the handler's
     * constructor without any check, so a null runtime reaches the handler unchanged.
     */
    @Override
    public AbsApiHandler fetchApiHandler(IApiRuntime runtime, ApiInvokeInfo invokeInfo) {
        // The object array lists runtime and invokeInfo in parameter order, with this as the
        // receiver. The boolean and the integer are literals passed as they stand, and both differ
        // from the ones used in preloadHandlerClasses.
        PatchProxyResult proxy =  PatchProxy.proxy(new Object[]{runtime, invokeInfo}, this, patchRedirect, false, 15952);
        // When the proxy marks the call as supported, its result is cast and returned at once, so
        // neither the switch nor the null default runs. A null result passes the cast and is
        // returned as null. A result of any type other than AbsApiHandler makes the cast throw
        // ClassCastException.
        if (proxy.isSupported) {
            return (AbsApiHandler) proxy.result;
        }
        // A String switch compares hashCode and then equals, so matching is exact and
        // case-sensitive. A null API name throws NullPointerException before any label is tried.
        // Labels must be distinct or the class will not compile, which stops a name from being
        // mapped twice. Their order has no effect on the result, so a new case can go anywhere
        // above default.
        switch (invokeInfo.getApiName()) {
            // Starting and stopping mocks use two separate classes, StartMockApi here and
            // StopMockApi further down. Several other start/stop or on/off pairs in this switch
            // instead share one class and differ only in the registry entry.
            case "startMock":
                // Every case has this shape: a new handler built from the caller's runtime and one
                // static ApiInfoRegistry field, returned straight away with no fall-through. A new
                // handler class therefore needs a constructor taking these two arguments, and it
                // must be an AbsApiHandler for the return to compile.
                return new StartMockApi(runtime, ApiInfoRegistry.startMock);
            // Each audio instance name gets its own class: createAudioInstance, operateAudio,
            // setAudioState and destroyAudioInstance. The exception is getAudioState and
            // getAudioStateSync, which both build GetAudioStateApiHandler, each with its own
            // registry entry.
            case "destroyAudioInstance":
                return new DestroyAudioApiHandler(runtime, ApiInfoRegistry.destroyAudioInstance);
            // saveFile and saveFileSync both build SaveFileApi, and the registry entry is the only
            // argument this method varies between them. The same holds for every file pair that
            // shares a class here: readFile, writeFile, copyFile, mkdir, rmdir, readdir, rename,
            // stat, access and unlink, each with its Sync form.
            case "saveFile":
                return new SaveFileApi(runtime, ApiInfoRegistry.saveFile);
            // Adding and removing host event listeners go to different classes,
            // AddHostEventListenerApi and RemoveHostEventApiHandler. A change made in one of them
            // does not reach the other.
            case "removeHostEventListener":
                return new RemoveHostEventApiHandler(runtime, ApiInfoRegistry.removeHostEventListener);
            // The API name sortFavorites and the class MoveInFavoritesApi share no word, so
            // searching for either one alone will not show this mapping. The string label is what
            // has to equal getApiName, while the class can be renamed freely.
            case "sortFavorites":
                return new MoveInFavoritesApi(runtime, ApiInfoRegistry.sortFavorites);
            // Two classes named DeleteFileApi are used in this switch. This one, from
            // appbase.file, is written fully qualified. The imported one, from file.api, serves
            // unlink and unlinkSync. Importing both under the simple name would not compile, so
            // the qualified form has to stay.
            case "removeSavedFile":
                return new com.bytedance.bdp.appbase.file.DeleteFileApi(runtime, ApiInfoRegistry.removeSavedFile);
            case "getFavoritesList":
                return new GetFavoritesApi(runtime, ApiInfoRegistry.getFavoritesList);
            // Each storage operation has a plain name and a Sync name that build the same class:
            // clearStorage, getStorage, getStorageInfo, removeStorage and setStorage, each paired
            // with its Sync form elsewhere in this switch.
            case "clearStorage":
                return new ClearStorageHandler(runtime, ApiInfoRegistry.clearStorage);
            case "setNavigationBarColor":
                return new SetNavigationBarColorApi(runtime, ApiInfoRegistry.setNavigationBarColor);
            // The navigation bar title goes to SetTitleBarTitleApi. The label, not the class name,
            // is the lookup key, so renaming the class leaves this mapping intact as long as its
            // two-argument constructor remains.
            case "setNavigationBarTitle":
                return new SetTitleBarTitleApi(runtime, ApiInfoRegistry.setNavigationBarTitle);
            // Similar file-info names reach different classes. getSavedFileInfo builds
            // GetFileStatApi, getFileInfo builds GetFileInfoApi, stat and statSync build
            // StatFileApi, and getSavedFileList builds ListUserFilesApi. A shared word in two
            // names does not imply a shared handler.
            case "getSavedFileInfo":
                return new GetFileStatApi(runtime, ApiInfoRegistry.getSavedFileInfo);
            case "getSavedFileList":
                return new ListUserFilesApi(runtime, ApiInfoRegistry.getSavedFileList);
            // getExtConfigSync and getExtConfig both build GetAppInfoApiHandler, while
            // getAppInfoSync builds the separate GetAppInfoSyncApiHandler. The name containing
            // AppInfo is therefore not the one that reaches GetAppInfoApiHandler.
            case "getExtConfigSync":
                return new GetAppInfoApiHandler(runtime, ApiInfoRegistry.getExtConfigSync);
            case "measureText":
                return new MeasureTextApiHandler(runtime, ApiInfoRegistry.measureText);
            // applyUpdate builds RestartAppApi, and no other label in this switch reaches that
            // class.
            case "applyUpdate":
                return new RestartAppApi(runtime, ApiInfoRegistry.applyUpdate);
            // shareVideo and shareAppMessageDirectly both build ShareAppMessageApiHandler. Only
            // the registry entry passed in tells the two apart.
            case "shareVideo":
                return new ShareAppMessageApiHandler(runtime, ApiInfoRegistry.shareVideo);
            case "addToFavorites":
                return new AddFavoriteApi(runtime, ApiInfoRegistry.addToFavorites);
            // The Wi-Fi names split across three classes. getConnectedWifi builds WifiInfoApi,
            // getWifiList builds ScanWifiApiHandler, and onGetWifiList and offGetWifiList both
            // build OnGetWifiListApiHandler.
            case "getConnectedWifi":
                return new WifiInfoApi(runtime, ApiInfoRegistry.getConnectedWifi);
            // Both the on and off forms build OnGetWifiListApiHandler. Subscribing and
            // unsubscribing differ here only in the registry entry, offGetWifiList versus
            // onGetWifiList.
            case "offGetWifiList":
                return new OnGetWifiListApiHandler(runtime, ApiInfoRegistry.offGetWifiList);
            case "showInteractionBar":
                return new ShowInteractionBarApiHandler(runtime, ApiInfoRegistry.showInteractionBar);
            // Launch names map to four classes. launchAppDirectly builds LaunchBySchemeApiHandler,
            // launchApp builds LaunchAppApiHandler, canLaunchAppSync builds
            // CanLaunchAppApiHandler, and checkAppInstall builds GetExternalAppInfoApiHandler.
            case "launchAppDirectly":
                return new LaunchBySchemeApiHandler(runtime, ApiInfoRegistry.launchAppDirectly);
            // chooseImage, chooseMedia and chooseVideo each build their own class, so a change to
            // one picker does not carry over to the others.
            case "chooseImage":
                return new ChooseImageApiHandler(runtime, ApiInfoRegistry.chooseImage);
            case "chooseMedia":
                return new ChooseMediaHandler(runtime, ApiInfoRegistry.chooseMedia);
            case "chooseVideo":
                return new ChooseVideoApiHandler(runtime, ApiInfoRegistry.chooseVideo);
            // openAwemeUserProfile and openUserProfile are close names that build different
            // classes, OpenAwemeUserProfileApiHandler and OpenUserProfileApi.
            case "openAwemeUserProfile":
                return new OpenAwemeUserProfileApiHandler(runtime, ApiInfoRegistry.openAwemeUserProfile);
            case "startFacialRecognitionVerify":
                return new FacialVerifyApiHandler(runtime, ApiInfoRegistry.startFacialRecognitionVerify);
            // Ads use CreateVideoAdApi and OperateVideoAdApi for video ads and
            // OperateInterstitialAdApi for interstitial ads. No label in this switch creates an
            // interstitial ad; only operateInterstitialAd is mapped.
            case "createVideoAd":
                return new CreateVideoAdApi(runtime, ApiInfoRegistry.createVideoAd);
            case "getExtConfig":
                return new GetAppInfoApiHandler(runtime, ApiInfoRegistry.getExtConfig);
            // This DeleteFileApi is the imported class from file.api, not the qualified
            // appbase.file class that removeSavedFile builds.
            case "unlinkSync":
                return new DeleteFileApi(runtime, ApiInfoRegistry.unlinkSync);
            case "rmdirSync":
                return new RemoveDirApi(runtime, ApiInfoRegistry.rmdirSync);
            case "reLaunch":
                return new ReLaunchApi(runtime, ApiInfoRegistry.reLaunch);
            case "access":
                return new AccessFileHandler(runtime, ApiInfoRegistry.access);
            case "writeFile":
                return new WriteFileHandler(runtime, ApiInfoRegistry.writeFile);
            case "previewImage":
                return new PreviewImageApi(runtime, ApiInfoRegistry.previewImage);
            // vibrateLong and vibrateShort both build VibrateApiHandler, so the registry entry is
            // the only thing separating the long vibration from the short one.
            case "vibrateLong":
                return new VibrateApiHandler(runtime, ApiInfoRegistry.vibrateLong);
            case "getUseDuration":
                return new GetUseDurationApiHandler(runtime, ApiInfoRegistry.getUseDuration);
            // Setting and reading screen brightness go to two classes,
            // SetScreenBrightnessApiHandler and GetScreenBrightnessApiHandler. System volume
            // follows the same split further down.
            case "setScreenBrightness":
                return new SetScreenBrightnessApiHandler(runtime, ApiInfoRegistry.setScreenBrightness);
            // The leading underscore exists only in the API name; the registry field is
            // webviewGetPhoneNumber, without it. A new underscore-prefixed name therefore cannot
            // be turned into its registry field by copying the string. _serviceGetPhoneNumber
            // follows the same pattern and builds the same class.
            case "_webviewGetPhoneNumber":
                return new GetBindPhoneNumberApiHandler(runtime, ApiInfoRegistry.webviewGetPhoneNumber);
            // The three modal webview names, openModalWebview, closeModalWebview and
            // operateModalWebviewState, each build their own class.
            case "openModalWebview":
                return new OpenModalWebViewApi(runtime, ApiInfoRegistry.openModalWebview);
            // hideShareMenu and showShareMenu both build ShareMenuApiHandler, and only their
            // registry entries differ.
            case "hideShareMenu":
                return new ShareMenuApiHandler(runtime, ApiInfoRegistry.hideShareMenu);
            case "saveImageToPhotosAlbum":
                return new SaveImageToAlbumApi(runtime, ApiInfoRegistry.saveImageToPhotosAlbum);
            case "operateBgAudio":
                return new OperateBackgroundAudioApi(runtime, ApiInfoRegistry.operateBgAudio);
            // addShortcut builds InstallShortcutHandler and checkShortcut builds
            // CheckShortcutHandler, so adding a shortcut and checking for one are separate
            // handlers.
            case "addShortcut":
                return new InstallShortcutHandler(runtime, ApiInfoRegistry.addShortcut);
            // Hiding the loading indicator builds SetNavigationBarLoadingApi, but
            // showNavigationBarLoading builds a different class,
            // ShowNavigationBarLoadingApiHandler. Unlike most show/hide pairs in this switch,
            // these two do not share code through this mapping.
            case "hideNavigationBarLoading":
                return new SetNavigationBarLoadingApi(runtime, ApiInfoRegistry.hideNavigationBarLoading);
            case "getStorageInfoSync":
                return new GetStorageInfoHandler(runtime, ApiInfoRegistry.getStorageInfoSync);
            // Location names map to four classes. startLocationUpdate builds
            // SubscribeLocationChangeApiHandler, stopLocationUpdate builds
            // UnsubscribeLocationChangeApiHandler, getLocation builds GetLocationApiHandler, and
            // chooseLocation builds ChooseLocationApiHandler.
            case "stopLocationUpdate":
                return new UnsubscribeLocationChangeApiHandler(runtime, ApiInfoRegistry.stopLocationUpdate);
            case "startPullDownRefresh":
                return new StartPullDownRefreshApi(runtime, ApiInfoRegistry.startPullDownRefresh);
            // getSetting and getAppbrandSettingsSync build different classes, GetSettingApi and
            // GetSettingsApiHandler, whose names differ by little. Check the label before editing
            // either one.
            case "getSetting":
                return new GetSettingApi(runtime, ApiInfoRegistry.getSetting);
            // operateUploadTask and operateInnerUploadTask both build OperateUploadTaskApiHandler.
            // The plain and Inner forms differ only in the registry entry.
            case "operateUploadTask":
                return new OperateUploadTaskApiHandler(runtime, ApiInfoRegistry.operateUploadTask);
            // User info names do not line up with class names. getUserProfile builds
            // GetUserProfileApiHandler, getUserInfo builds GetUserInfoWithCredentialsApiHandler,
            // and getOpenData builds GetUserInfoApiHandler.
            case "getUserProfile":
                return new GetUserProfileApiHandler(runtime, ApiInfoRegistry.getUserProfile);
            case "renameSync":
                return new RenameFileApi(runtime, ApiInfoRegistry.renameSync);
            case "setKeepScreenOn":
                return new SetKeepScreenOnApiHandler(runtime, ApiInfoRegistry.setKeepScreenOn);
            // The three payment names, requestPayment, requestWXH5Payment and requestLynxPayment,
            // each build a separate class.
            case "requestWXH5Payment":
                return new WXH5PaymentApiHandler(runtime, ApiInfoRegistry.requestWXH5Payment);
            // createDownloadTask and createInnerDownloadTask share CreateDownloadTaskApiHandler.
            // The createDxppTask and operateDxppTask names reach other classes.
            case "createDownloadTask":
                return new CreateDownloadTaskApiHandler(runtime, ApiInfoRegistry.createDownloadTask);
            case "getStorageInfo":
                return new GetStorageInfoHandler(runtime, ApiInfoRegistry.getStorageInfo);
            case "getStorageSync":
                return new GetStorageHandler(runtime, ApiInfoRegistry.getStorageSync);
            case "accessSync":
                return new AccessFileHandler(runtime, ApiInfoRegistry.accessSync);
            // joinAwemeConversation, joinChatGroup and getAwemeChatGroupInfo each build their own
            // class.
            case "joinAwemeConversation":
                return new JoinAwemeConversationApiHandler(runtime, ApiInfoRegistry.joinAwemeConversation);
            case "operateRecorder":
                return new OperateRecorderApiHandler(runtime, ApiInfoRegistry.operateRecorder);
            case "operateInnerUploadTask":
                return new OperateUploadTaskApiHandler(runtime, ApiInfoRegistry.operateInnerUploadTask);
            case "preloadMiniProgram":
                return new PreloadMiniProgramApiHandler(runtime, ApiInfoRegistry.preloadMiniProgram);
            // addToUserFavorites builds AddFavoriteGuardApi, while addToFavorites builds
            // AddFavoriteApi, so the two add names do not reach the same handler.
            case "addToUserFavorites":
                return new AddFavoriteGuardApi(runtime, ApiInfoRegistry.addToUserFavorites);
            case "showDouyinOpenAuth":
                return new RequestAuthApiHandler(runtime, ApiInfoRegistry.showDouyinOpenAuth);
            // Socket creation and socket operations use different classes,
            // CreateSocketTaskApiHandler and SocketOperateApiHandler.
            case "operateSocketTask":
                return new SocketOperateApiHandler(runtime, ApiInfoRegistry.operateSocketTask);
            // This NavigateBackApi is the imported class from api.route. navigateBackMiniProgram
            // builds a different class with the same simple name from the navigate package.
            case "navigateBack":
                return new NavigateBackApi(runtime, ApiInfoRegistry.navigateBack);
            case "operateInterstitialAd":
                return new OperateInterstitialAdApi(runtime, ApiInfoRegistry.operateInterstitialAd);
            case "openDocument":
                return new OpenDocumentApi(runtime, ApiInfoRegistry.openDocument);
            // Following and follow-state checks use four classes. followOfficialAccount and
            // checkFollowState build FollowOfficialAccountHandler and FollowStateHandler, while
            // followAwemeUser and checkFollowAwemeState build FollowAwemeApiHandler and
            // CheckFollowAwemeStateApi.
            case "followOfficialAccount":
                return new FollowOfficialAccountHandler(runtime, ApiInfoRegistry.followOfficialAccount);
            case "rename":
                return new RenameFileApi(runtime, ApiInfoRegistry.rename);
            case "scanCode":
                return new ScanCodeApiHandler(runtime, ApiInfoRegistry.scanCode);
            case "getImageInfo":
                return new GetImageInfoHandler(runtime, ApiInfoRegistry.getImageInfo);
            case "getClipboardData":
                return new ClipboardGetApi(runtime, ApiInfoRegistry.getClipboardData);
            case "readFile":
                return new ReadFileHandler(runtime, ApiInfoRegistry.readFile);
            case "operateModalWebviewState":
                return new OperateModalWebViewShowStateApi(runtime, ApiInfoRegistry.operateModalWebviewState);
            case "getStorage":
                return new GetStorageHandler(runtime, ApiInfoRegistry.getStorage);
            case "showFavoriteGuide":
                return new ShowFavoriteGuideApi(runtime, ApiInfoRegistry.showFavoriteGuide);
            case "unlink":
                return new DeleteFileApi(runtime, ApiInfoRegistry.unlink);
            // showTabBarRedDot builds SetTabBarRedDotApi and hideTabBarRedDot builds
            // HideTabBarRedDotApi, so showing and hiding the red dot are separate classes.
            case "showTabBarRedDot":
                return new SetTabBarRedDotApi(runtime, ApiInfoRegistry.showTabBarRedDot);
            case "canLaunchAppSync":
                return new CanLaunchAppApiHandler(runtime, ApiInfoRegistry.canLaunchAppSync);
            // callHostMethodSync and callHostMethod build separate classes, CallHostMethodSyncApi
            // and CallHostMethodAsyncApi. This differs from the file and storage Sync pairs, which
            // share one class.
            case "callHostMethodSync":
                return new CallHostMethodSyncApi(runtime, ApiInfoRegistry.callHostMethodSync);
            case "saveFileSync":
                return new SaveFileApi(runtime, ApiInfoRegistry.saveFileSync);
            // Three keyboard names reach three classes. setKeyboardValue builds
            // SetInputValueApiHandler, updateKeyboard builds UpdateKeyboardValueApiHandler, and
            // showKeyboard builds ShowImeApi, with hideKeyboard building HideImeApiHandler.
            case "setKeyboardValue":
                return new SetInputValueApiHandler(runtime, ApiInfoRegistry.setKeyboardValue);
            case "getCustomButtonBoundingClientRect":
                return new GetCustomButtonLayoutApi(runtime, ApiInfoRegistry.getCustomButtonBoundingClientRect);
            // setTabBarBadge builds ShowTabBarBadgeApi, and removeTabBarBadge builds
            // RemoveTabBarBadgeApi.
            case "setTabBarBadge":
                return new ShowTabBarBadgeApi(runtime, ApiInfoRegistry.setTabBarBadge);
            // hostLogin, login and checkSession each build their own class,
            // LoginHostAppApiHandler, LoginApiHandler and CheckSessionApiHandler.
            case "hostLogin":
                return new LoginHostAppApiHandler(runtime, ApiInfoRegistry.hostLogin);
            case "readdirSync":
                return new ReadDirHandler(runtime, ApiInfoRegistry.readdirSync);
            case "chooseLocation":
                return new ChooseLocationApiHandler(runtime, ApiInfoRegistry.chooseLocation);
            case "setTabBarStyle":
                return new SetTabBarStyleApi(runtime, ApiInfoRegistry.setTabBarStyle);
            case "removeStorage":
                return new RemoveStorageHandler(runtime, ApiInfoRegistry.removeStorage);
            case "launchApp":
                return new LaunchAppApiHandler(runtime, ApiInfoRegistry.launchApp);
            case "operateVideoAd":
                return new OperateVideoAdApi(runtime, ApiInfoRegistry.operateVideoAd);
            case "getLocalPhoneNumberToken":
                return new GetLocalPhoneNumberTokenApiHandler(runtime, ApiInfoRegistry.getLocalPhoneNumberToken);
            case "closeModalWebview":
                return new CloseModalWebViewApi(runtime, ApiInfoRegistry.closeModalWebview);
            case "getLocalPhoneNumber":
                return new GetLocalPhoneNumberApiHandler(runtime, ApiInfoRegistry.getLocalPhoneNumber);
            case "removeTabBarBadge":
                return new RemoveTabBarBadgeApi(runtime, ApiInfoRegistry.removeTabBarBadge);
            // reportAnalytics builds ReportEventApiHandler, while systemLog builds ReportEventApi.
            // These are two distinct classes with similar names.
            case "reportAnalytics":
                return new ReportEventApiHandler(runtime, ApiInfoRegistry.reportAnalytics);
            case "operateRequestTask":
                return new OperateRequestTaskApiHandler(runtime, ApiInfoRegistry.operateRequestTask);
            case "copyFile":
                return new CopyFileHandler(runtime, ApiInfoRegistry.copyFile);
            case "enableAccelerometer":
                return new AccelerometerApi(runtime, ApiInfoRegistry.enableAccelerometer);
            case "hideHomeButton":
                return new HideHomeButtonApi(runtime, ApiInfoRegistry.hideHomeButton);
            // onBeforeCloseReturnSync builds BeforeExitReturnApi, and exitMiniProgram builds
            // ExitAppApi.
            case "onBeforeCloseReturnSync":
                return new BeforeExitReturnApi(runtime, ApiInfoRegistry.onBeforeCloseReturnSync);
            case "operateAudio":
                return new OperateAudioApiHandler(runtime, ApiInfoRegistry.operateAudio);
            case "showNavigationBarLoading":
                return new ShowNavigationBarLoadingApiHandler(runtime, ApiInfoRegistry.showNavigationBarLoading);
            case "sendUmengEventV1":
                return new SendUmengEventV1ApiHandler(runtime, ApiInfoRegistry.sendUmengEventV1);
            case "showKeyboard":
                return new ShowImeApi(runtime, ApiInfoRegistry.showKeyboard);
            case "startLocationUpdate":
                return new SubscribeLocationChangeApiHandler(runtime, ApiInfoRegistry.startLocationUpdate);
            // stopCompass and startCompass both build CompassApi, and only the registry entry says
            // which one was called.
            case "stopCompass":
                return new CompassApi(runtime, ApiInfoRegistry.stopCompass);
            case "getLocation":
                return new GetLocationApiHandler(runtime, ApiInfoRegistry.getLocation);
            case "showErrorPage":
                return new ShowErrorPageApiHandler(runtime, ApiInfoRegistry.showErrorPage);
            case "getRecentAppList":
                return new GetRecentAppListApiHandler(runtime, ApiInfoRegistry.getRecentAppList);
            case "setAnalyticsConfigSync":
                return new SetAnalyticsConfigApiHandler(runtime, ApiInfoRegistry.setAnalyticsConfigSync);
            case "mkdirSync":
                return new MakeDirHandler(runtime, ApiInfoRegistry.mkdirSync);
            case "shareAppMessageDirectly":
                return new ShareAppMessageApiHandler(runtime, ApiInfoRegistry.shareAppMessageDirectly);
            case "callHostMethod":
                return new CallHostMethodAsyncApi(runtime, ApiInfoRegistry.callHostMethod);
            case "removeSkeletonSync":
                return new RemoveSkeletonHandler(runtime, ApiInfoRegistry.removeSkeletonSync);
            case "navigateToVideoView":
                return new OpenVideoViewApiHandler(runtime, ApiInfoRegistry.navigateToVideoView);
            // enableUserScreenRecord and disableUserScreenRecord both build
            // UserScreenRecordApiHandler, each with its own registry entry.
            case "enableUserScreenRecord":
                return new UserScreenRecordApiHandler(runtime, ApiInfoRegistry.enableUserScreenRecord);
            case "stopPullDownRefresh":
                return new StopPullDownRefreshApi(runtime, ApiInfoRegistry.stopPullDownRefresh);
            case "createCanvasEnvSync":
                return new CanvasEnvCreateApi(runtime, ApiInfoRegistry.createCanvasEnvSync);
            case "joinChatGroup":
                return new JoinChatGroupApiHandler(runtime, ApiInfoRegistry.joinChatGroup);
            case "getPerformanceTimingSync":
                return new GetPerformanceApiHandler(runtime, ApiInfoRegistry.getPerformanceTimingSync);
            case "hideTabBarRedDot":
                return new HideTabBarRedDotApi(runtime, ApiInfoRegistry.hideTabBarRedDot);
            // checkAppInstall builds GetExternalAppInfoApiHandler, and no other label in this
            // switch reaches that class.
            case "checkAppInstall":
                return new GetExternalAppInfoApiHandler(runtime, ApiInfoRegistry.checkAppInstall);
            case "stat":
                return new StatFileApi(runtime, ApiInfoRegistry.stat);
            // Inner and plain network task names share classes. createInnerRequestTask and
            // createRequestTask both build CreateRequestTaskApiHandler, and the operate, download
            // and upload variants pair up the same way. Only the registry entry tells each pair
            // apart.
            case "createInnerRequestTask":
                return new CreateRequestTaskApiHandler(runtime, ApiInfoRegistry.createInnerRequestTask);
            case "requestLynxPayment":
                return new LynxPaymentApiHandler(runtime, ApiInfoRegistry.requestLynxPayment);
            // getHostLaunchQuerySync and getHostLaunchQuery both build GetLaunchQueryApi.
            case "getHostLaunchQuerySync":
                return new GetLaunchQueryApi(runtime, ApiInfoRegistry.getHostLaunchQuerySync);
            case "reportMetrics":
                return new ReportMonitorRateApiHandler(runtime, ApiInfoRegistry.reportMetrics);
            case "reportAppLog":
                return new AppLogApiHandler(runtime, ApiInfoRegistry.reportAppLog);
            case "login":
                return new LoginApiHandler(runtime, ApiInfoRegistry.login);
            case "mkdir":
                return new MakeDirHandler(runtime, ApiInfoRegistry.mkdir);
            case "rmdir":
                return new RemoveDirApi(runtime, ApiInfoRegistry.rmdir);
            case "unzip":
                return new UnzipFileHandler(runtime, ApiInfoRegistry.unzip);
            // Preloading a video builds PreloadVideoApiHandler, while operatePreloadVideoTask
            // builds CancelPreloadVideoApiHandler, so the operate name reaches a class named for
            // cancelling.
            case "createPreloadVideoTask":
                return new PreloadVideoApiHandler(runtime, ApiInfoRegistry.createPreloadVideoTask);
            case "getScreenBrightness":
                return new GetScreenBrightnessApiHandler(runtime, ApiInfoRegistry.getScreenBrightness);
            case "getBgAudioState":
                return new GetBackgroundAudioStateApi(runtime, ApiInfoRegistry.getBgAudioState);
            case "createAudioInstance":
                return new CreateAudioApiHandler(runtime, ApiInfoRegistry.createAudioInstance);
            case "checkFollowState":
                return new FollowStateHandler(runtime, ApiInfoRegistry.checkFollowState);
            case "setTabBarItem":
                return new SetTabBarItemApi(runtime, ApiInfoRegistry.setTabBarItem);
            case "getAppInfoSync":
                return new GetAppInfoSyncApiHandler(runtime, ApiInfoRegistry.getAppInfoSync);
            // The three dxpp names reach three classes. createDxppTask builds CreateDxppTaskApi,
            // operateDxppTask builds DownloadTaskOperateApi, and getDxppTaskStatusSync builds
            // DownloadTaskStatusApi.
            case "operateDxppTask":
                return new DownloadTaskOperateApi(runtime, ApiInfoRegistry.operateDxppTask);
            case "operateInnerDownloadTask":
                return new OperateDownloadTaskApiHandler(runtime, ApiInfoRegistry.operateInnerDownloadTask);
            // base64ToTempFilePath and base64ToTempFilePathSync both build
            // Base64ToTempFileHandler.
            case "base64ToTempFilePath":
                return new Base64ToTempFileHandler(runtime, ApiInfoRegistry.base64ToTempFilePath);
            case "hideTabBar":
                return new HideTabBarApi(runtime, ApiInfoRegistry.hideTabBar);
            case "removeFromFavorites":
                return new RemoveFavoriteApi(runtime, ApiInfoRegistry.removeFromFavorites);
            case "checkFollowAwemeState":
                return new CheckFollowAwemeStateApi(runtime, ApiInfoRegistry.checkFollowAwemeState);
            case "createInnerUploadTask":
                return new CreateUploadTaskApiHandler(runtime, ApiInfoRegistry.createInnerUploadTask);
            // getBatteryInfoSync and getBatteryInfo both build BatteryInfoApi.
            case "getBatteryInfoSync":
                return new BatteryInfoApi(runtime, ApiInfoRegistry.getBatteryInfoSync);
            case "base64ToTempFilePathSync":
                return new Base64ToTempFileHandler(runtime, ApiInfoRegistry.base64ToTempFilePathSync);
            case "prefetchImages":
                return new PrefetchImageHandler(runtime, ApiInfoRegistry.prefetchImages);
            case "setMenuButtonVisibility":
                return new SetMenuButtonVisibilityApi(runtime, ApiInfoRegistry.setMenuButtonVisibility);
            case "operateInnerRequestTask":
                return new OperateRequestTaskApiHandler(runtime, ApiInfoRegistry.operateInnerRequestTask);
            case "addHostEventListener":
                return new AddHostEventListenerApi(runtime, ApiInfoRegistry.addHostEventListener);
            case "operatePreloadVideoTask":
                return new CancelPreloadVideoApiHandler(runtime, ApiInfoRegistry.operatePreloadVideoTask);
            case "requestSubscribeMessage":
                return new SubscribeMessageApi(runtime, ApiInfoRegistry.requestSubscribeMessage);
            case "getWifiList":
                return new ScanWifiApiHandler(runtime, ApiInfoRegistry.getWifiList);
            case "saveVideoToPhotosAlbum":
                return new SaveVideoToAlbumApiHandler(runtime, ApiInfoRegistry.saveVideoToPhotosAlbum);
            case "vibrateShort":
                return new VibrateApiHandler(runtime, ApiInfoRegistry.vibrateShort);
            case "sentryReport":
                return new SentryReportApiHandler(runtime, ApiInfoRegistry.sentryReport);
            case "getAppbrandSettingsSync":
                return new GetSettingsApiHandler(runtime, ApiInfoRegistry.getAppbrandSettingsSync);
            // showTabBar and hideTabBar build separate classes, ShowTabBarApi and HideTabBarApi.
            case "showTabBar":
                return new ShowTabBarApi(runtime, ApiInfoRegistry.showTabBar);
            case "startCompass":
                return new CompassApi(runtime, ApiInfoRegistry.startCompass);
            case "getAwemeChatGroupInfo":
                return new GetChatGroupInfoApiHandler(runtime, ApiInfoRegistry.getAwemeChatGroupInfo);
            case "getBackgroundAudioContext":
                return new ObtainBackgroundAudioManagerApi(runtime, ApiInfoRegistry.getBackgroundAudioContext);
            case "createInnerDownloadTask":
                return new CreateDownloadTaskApiHandler(runtime, ApiInfoRegistry.createInnerDownloadTask);
            case "getSystemVolume":
                return new GetSystemVolumeApiHandler(runtime, ApiInfoRegistry.getSystemVolume);
            case "operateDownloadTask":
                return new OperateDownloadTaskApiHandler(runtime, ApiInfoRegistry.operateDownloadTask);
            case "hideKeyboard":
                return new HideImeApiHandler(runtime, ApiInfoRegistry.hideKeyboard);
            case "loadSkeletonSync":
                return new LoadSkeletonHandler(runtime, ApiInfoRegistry.loadSkeletonSync);
            // Fully qualified because the imported NavigateBackApi from api.route already holds
            // the simple name.
            case "navigateBackMiniProgram":
                return new com.bytedance.bdp.navigate.NavigateBackApi(runtime, ApiInfoRegistry.navigateBackMiniProgram);
            case "exitMiniProgram":
                return new ExitAppApi(runtime, ApiInfoRegistry.exitMiniProgram);
            case "readdir":
                return new ReadDirHandler(runtime, ApiInfoRegistry.readdir);
            case "setStorage":
                return new SetStorageHandler(runtime, ApiInfoRegistry.setStorage);
            // systemLog reaches ReportEventApi, not ReportEventApiHandler, which reportAnalytics
            // builds.
            case "systemLog":
                return new ReportEventApi(runtime, ApiInfoRegistry.systemLog);
            case "setBgAudioState":
                return new SetBackgroundAudioStateApi(runtime, ApiInfoRegistry.setBgAudioState);
            // Same class as _webviewGetPhoneNumber, with the registry field again named without
            // the leading underscore.
            case "_serviceGetPhoneNumber":
                return new GetBindPhoneNumberApiHandler(runtime, ApiInfoRegistry.serviceGetPhoneNumber);
            case "showMorePanel":
                return new ShowMorePanelApi(runtime, ApiInfoRegistry.showMorePanel);
            case "followAwemeUser":
                return new FollowAwemeApiHandler(runtime, ApiInfoRegistry.followAwemeUser);
            case "removeFromRecentAppList":
                return new RemoveRecentAppHandler(runtime, ApiInfoRegistry.removeFromRecentAppList);
            // The on half of the pair that shares OnGetWifiListApiHandler with offGetWifiList.
            case "onGetWifiList":
                return new OnGetWifiListApiHandler(runtime, ApiInfoRegistry.onGetWifiList);
            case "getAudioState":
                return new GetAudioStateApiHandler(runtime, ApiInfoRegistry.getAudioState);
            case "disableUserScreenRecord":
                return new UserScreenRecordApiHandler(runtime, ApiInfoRegistry.disableUserScreenRecord);
            case "getHostLaunchQuery":
                return new GetLaunchQueryApi(runtime, ApiInfoRegistry.getHostLaunchQuery);
            case "statSync":
                return new StatFileApi(runtime, ApiInfoRegistry.statSync);
            case "getFileInfo":
                return new GetFileInfoApi(runtime, ApiInfoRegistry.getFileInfo);
            case "setStorageSync":
                return new SetStorageHandler(runtime, ApiInfoRegistry.setStorageSync);
            case "clearStorageSync":
                return new ClearStorageHandler(runtime, ApiInfoRegistry.clearStorageSync);
            case "updateKeyboard":
                return new UpdateKeyboardValueApiHandler(runtime, ApiInfoRegistry.updateKeyboard);
            case "getBatteryInfo":
                return new BatteryInfoApi(runtime, ApiInfoRegistry.getBatteryInfo);
            case "protocolPathToAbsPath":
                return new ProtocolToAbsPathHandler(runtime, ApiInfoRegistry.protocolPathToAbsPath);
            case "reportTimelinePoints":
                return new ReportTimelineApiHandler2(runtime, ApiInfoRegistry.reportTimelinePoints);
            case "rateAwemeOrder":
                return new RateAwemeOrderApi(runtime, ApiInfoRegistry.rateAwemeOrder);
            case "copyFileSync":
                return new CopyFileHandler(runtime, ApiInfoRegistry.copyFileSync);
            case "redirectTo":
                return new RedirectToApi(runtime, ApiInfoRegistry.redirectTo);
            case "authorize":
                return new RequestAuthorizeHandler(runtime, ApiInfoRegistry.authorize);
            case "reportJsRuntimeError":
                return new ReportJsRuntimeErrorApiHandler(runtime, ApiInfoRegistry.reportJsRuntimeError);
            case "getMenuButtonBoundingClientRect":
                return new GetMenuButtonBoundingRectApi(runtime, ApiInfoRegistry.getMenuButtonBoundingClientRect);
            case "removeStorageSync":
                return new RemoveStorageHandler(runtime, ApiInfoRegistry.removeStorageSync);
            case "createDxppTask":
                return new CreateDxppTaskApi(runtime, ApiInfoRegistry.createDxppTask);
            // getOpenData builds GetUserInfoApiHandler, not the class that getUserInfo builds.
            case "getOpenData":
                return new GetUserInfoApiHandler(runtime, ApiInfoRegistry.getOpenData);
            case "setClipboardData":
                return new SetClipboardDataApiHandler(runtime, ApiInfoRegistry.setClipboardData);
            case "getDxppTaskStatusSync":
                return new DownloadTaskStatusApi(runtime, ApiInfoRegistry.getDxppTaskStatusSync);
            case "createUploadTask":
                return new CreateUploadTaskApiHandler(runtime, ApiInfoRegistry.createUploadTask);
            case "createHeliumCameraEnvSync":
                return new CameraEnvCreateApi(runtime, ApiInfoRegistry.createHeliumCameraEnvSync);
            case "switchTab":
                return new SwitchTabApi(runtime, ApiInfoRegistry.switchTab);
            case "requestPayment":
                return new PaymentApiHandler(runtime, ApiInfoRegistry.requestPayment);
            case "writeFileSync":
                return new WriteFileHandler(runtime, ApiInfoRegistry.writeFileSync);
            case "getNetworkType":
                return new GetNetworkTypeApiHandler(runtime, ApiInfoRegistry.getNetworkType);
            case "stopMock":
                return new StopMockApi(runtime, ApiInfoRegistry.stopMock);
            case "compressImage":
                return new CompressImageHandler(runtime, ApiInfoRegistry.compressImage);
            case "openSetting":
                return new OpenSettingApi(runtime, ApiInfoRegistry.openSetting);
            case "getUserInfo":
                return new GetUserInfoWithCredentialsApiHandler(runtime, ApiInfoRegistry.getUserInfo);
            // onUserCaptureScreen and offUserCaptureScreen both build UserCaptureScreenApiHandler.
            case "onUserCaptureScreen":
                return new UserCaptureScreenApiHandler(runtime, ApiInfoRegistry.onUserCaptureScreen);
            case "openUserProfile":
                return new OpenUserProfileApi(runtime, ApiInfoRegistry.openUserProfile);
            case "createSocketTask":
                return new CreateSocketTaskApiHandler(runtime, ApiInfoRegistry.createSocketTask);
            case "navigateTo":
                return new NavigateToApi(runtime, ApiInfoRegistry.navigateTo);
            case "createRequestTask":
                return new CreateRequestTaskApiHandler(runtime, ApiInfoRegistry.createRequestTask);
            case "checkSession":
                return new CheckSessionApiHandler(runtime, ApiInfoRegistry.checkSession);
            case "setSystemVolume":
                return new SetSystemVolumeApiHandler(runtime, ApiInfoRegistry.setSystemVolume);
            case "hideInteractionBar":
                return new HideInteractionBarApiHandler(runtime, ApiInfoRegistry.hideInteractionBar);
            // isInUserFavoritesSync builds CheckFavoriteApi. It is the only favorites label here
            // that ends in Sync.
            case "isInUserFavoritesSync":
                return new CheckFavoriteApi(runtime, ApiInfoRegistry.isInUserFavoritesSync);
            case "setAudioState":
                return new SetAudioStateApiHandler(runtime, ApiInfoRegistry.setAudioState);
            case "openCustomerService":
                return new CustomerServiceApi(runtime, ApiInfoRegistry.openCustomerService);
            case "showShareMenu":
                return new ShareMenuApiHandler(runtime, ApiInfoRegistry.showShareMenu);
            case "checkShortcut":
                return new CheckShortcutHandler(runtime, ApiInfoRegistry.checkShortcut);
            case "offUserCaptureScreen":
                return new UserCaptureScreenApiHandler(runtime, ApiInfoRegistry.offUserCaptureScreen);
            case "readFileSync":
                return new ReadFileHandler(runtime, ApiInfoRegistry.readFileSync);
            case "getAudioStateSync":
                return new GetAudioStateApiHandler(runtime, ApiInfoRegistry.getAudioStateSync);
            // dealUserRelation builds UserRelationApi. It is the last mapped name before the
            // default.
            case "dealUserRelation":
                return new UserRelationApi(runtime, ApiInfoRegistry.dealUserRelation);
            // Any name without a case ends here, including names that differ from a label only in
            // letter case or spacing. Null is the only signal that a name is unsupported, so the
            // caller decides what to report; no fallback or reflective lookup is tried.
            default:
                return null;
        }
    }

    // Loads every handler class ahead of its first use.
    public static void preloadHandlerClasses() {
        // Runs the same patch check as fetchApiHandler, with null where that method passes this,
        // since a static method has no instance, and an empty argument array, since there are no
        // parameters. A supported result ends the method before any class is touched.
        // fetchApiHandler does not depend on this method having run, because building a handler
        // loads and initializes its class anyway.
        if (PatchProxy.proxy(new Object[0], null, patchRedirect, true, 15953).isSupported) {
            return;
        }
        // All loads share one try block, so the first class that fails to load or initialize ends
        // the method and every later line is skipped. The error is not rethrown, so a caller
        // cannot tell a partial preload from a complete one.
        try {
            // A class literal loads the class without initializing it. Class.forName with one
            // argument then initializes it through this class's own loader, so the added effect of
            // each line is running the handler's static initializers now, instead of at its first
            // switch match.
            Class.forName(SendUmengEventV1ApiHandler.class.getName());
            Class.forName(CanvasEnvCreateApi.class.getName());
            Class.forName(CameraEnvCreateApi.class.getName());
            Class.forName(AccelerometerApi.class.getName());
            // Classes that serve two API names, such as CompassApi for startCompass and
            // stopCompass, appear twice. A class is initialized at most once per loader, so the
            // second call just returns the class already initialized.
            Class.forName(CompassApi.class.getName());
            Class.forName(CompassApi.class.getName());
            Class.forName(UserCaptureScreenApiHandler.class.getName());
            Class.forName(UserCaptureScreenApiHandler.class.getName());
            Class.forName(SetClipboardDataApiHandler.class.getName());
            Class.forName(ClipboardGetApi.class.getName());
            Class.forName(WifiInfoApi.class.getName());
            Class.forName(ScanWifiApiHandler.class.getName());
            // OnGetWifiListApiHandler is listed twice for onGetWifiList and offGetWifiList; the
            // second line loads nothing new.
            Class.forName(OnGetWifiListApiHandler.class.getName());
            Class.forName(OnGetWifiListApiHandler.class.getName());
            Class.forName(GetUseDurationApiHandler.class.getName());
            Class.forName(GetLocationApiHandler.class.getName());
            Class.forName(SubscribeLocationChangeApiHandler.class.getName());
            Class.forName(UnsubscribeLocationChangeApiHandler.class.getName());
            Class.forName(ChooseLocationApiHandler.class.getName());
            Class.forName(UserScreenRecordApiHandler.class.getName());
            Class.forName(UserScreenRecordApiHandler.class.getName());
            Class.forName(CheckFollowAwemeStateApi.class.getName());
            Class.forName(OpenAwemeUserProfileApiHandler.class.getName());
            Class.forName(FollowAwemeApiHandler.class.getName());
            Class.forName(OpenVideoViewApiHandler.class.getName());
            Class.forName(RequestAuthApiHandler.class.getName());
            Class.forName(FacialVerifyApiHandler.class.getName());
            // The three payment classes are loaded back to back, so a failure on the first of them
            // also skips the other two and everything after them.
            Class.forName(PaymentApiHandler.class.getName());
            Class.forName(WXH5PaymentApiHandler.class.getName());
            Class.forName(LynxPaymentApiHandler.class.getName());
            Class.forName(CreateVideoAdApi.class.getName());
            Class.forName(OperateVideoAdApi.class.getName());
            Class.forName(OperateInterstitialAdApi.class.getName());
            // ReportEventApiHandler and ReportEventApi are distinct classes with their own lines,
            // matching the labels reportAnalytics and systemLog.
            Class.forName(ReportEventApiHandler.class.getName());
            Class.forName(SetAnalyticsConfigApiHandler.class.getName());
            Class.forName(ReportEventApi.class.getName());
            Class.forName(ReportTimelineApiHandler2.class.getName());
            Class.forName(ReportJsRuntimeErrorApiHandler.class.getName());
            Class.forName(SentryReportApiHandler.class.getName());
            Class.forName(ReportMonitorRateApiHandler.class.getName());
            Class.forName(AppLogApiHandler.class.getName());
            Class.forName(RestartAppApi.class.getName());
            Class.forName(BeforeExitReturnApi.class.getName());
            Class.forName(GetLaunchQueryApi.class.getName());
            Class.forName(GetLaunchQueryApi.class.getName());
            Class.forName(MeasureTextApiHandler.class.getName());
            Class.forName(ScanCodeApiHandler.class.getName());
            Class.forName(SetScreenBrightnessApiHandler.class.getName());
            Class.forName(GetScreenBrightnessApiHandler.class.getName());
            Class.forName(SetKeepScreenOnApiHandler.class.getName());
            Class.forName(SetSystemVolumeApiHandler.class.getName());
            Class.forName(GetSystemVolumeApiHandler.class.getName());
            Class.forName(BatteryInfoApi.class.getName());
            Class.forName(BatteryInfoApi.class.getName());
            Class.forName(VibrateApiHandler.class.getName());
            Class.forName(VibrateApiHandler.class.getName());
            Class.forName(GetNetworkTypeApiHandler.class.getName());
            Class.forName(CreateDxppTaskApi.class.getName());
            Class.forName(DownloadTaskOperateApi.class.getName());
            Class.forName(DownloadTaskStatusApi.class.getName());
            // Listed twice for getExtConfig and getExtConfigSync. GetAppInfoSyncApiHandler, which
            // getAppInfoSync builds, has its own line further down.
            Class.forName(GetAppInfoApiHandler.class.getName());
            Class.forName(GetAppInfoApiHandler.class.getName());
            Class.forName(GetFileInfoApi.class.getName());
            Class.forName(ListUserFilesApi.class.getName());
            Class.forName(GetFileStatApi.class.getName());
            // Loads the appbase.file DeleteFileApi used by removeSavedFile. The two lines further
            // down load the imported file.api class with the same simple name, so each set covers
            // a different class.
            Class.forName(com.bytedance.bdp.appbase.file.DeleteFileApi.class.getName());
            Class.forName(AccessFileHandler.class.getName());
            Class.forName(AccessFileHandler.class.getName());
            Class.forName(CopyFileHandler.class.getName());
            Class.forName(CopyFileHandler.class.getName());
            Class.forName(MakeDirHandler.class.getName());
            Class.forName(MakeDirHandler.class.getName());
            Class.forName(ReadDirHandler.class.getName());
            Class.forName(ReadDirHandler.class.getName());
            Class.forName(RenameFileApi.class.getName());
            Class.forName(RenameFileApi.class.getName());
            Class.forName(RemoveDirApi.class.getName());
            Class.forName(RemoveDirApi.class.getName());
            Class.forName(SaveFileApi.class.getName());
            Class.forName(SaveFileApi.class.getName());
            Class.forName(StatFileApi.class.getName());
            Class.forName(StatFileApi.class.getName());
            // The imported file.api DeleteFileApi, listed twice for unlink and unlinkSync.
            Class.forName(DeleteFileApi.class.getName());
            Class.forName(DeleteFileApi.class.getName());
            Class.forName(ReadFileHandler.class.getName());
            Class.forName(ReadFileHandler.class.getName());
            Class.forName(WriteFileHandler.class.getName());
            Class.forName(WriteFileHandler.class.getName());
            // UnzipFileHandler and ProtocolToAbsPathHandler each serve a single name, unzip and
            // protocolPathToAbsPath, so each appears once.
            Class.forName(UnzipFileHandler.class.getName());
            Class.forName(ProtocolToAbsPathHandler.class.getName());
            Class.forName(GetAppInfoSyncApiHandler.class.getName());
            Class.forName(GetPerformanceApiHandler.class.getName());
            Class.forName(GetSettingsApiHandler.class.getName());
            Class.forName(CallHostMethodSyncApi.class.getName());
            Class.forName(CallHostMethodAsyncApi.class.getName());
            Class.forName(AddHostEventListenerApi.class.getName());
            Class.forName(RemoveHostEventApiHandler.class.getName());
            Class.forName(GetExternalAppInfoApiHandler.class.getName());
            Class.forName(LaunchBySchemeApiHandler.class.getName());
            Class.forName(CanLaunchAppApiHandler.class.getName());
            Class.forName(GetRecentAppListApiHandler.class.getName());
            Class.forName(RemoveRecentAppHandler.class.getName());
            Class.forName(ShowErrorPageApiHandler.class.getName());
            Class.forName(PreloadMiniProgramApiHandler.class.getName());
            Class.forName(OpenModalWebViewApi.class.getName());
            Class.forName(CloseModalWebViewApi.class.getName());
            Class.forName(OperateModalWebViewShowStateApi.class.getName());
            Class.forName(LoginHostAppApiHandler.class.getName());
            Class.forName(GetUserInfoApiHandler.class.getName());
            // The two mock classes are separate, so each needs its own line.
            Class.forName(StartMockApi.class.getName());
            Class.forName(StopMockApi.class.getName());
            Class.forName(ChooseImageApiHandler.class.getName());
            Class.forName(SaveImageToAlbumApi.class.getName());
            Class.forName(PreviewImageApi.class.getName());
            Class.forName(PrefetchImageHandler.class.getName());
            Class.forName(CompressImageHandler.class.getName());
            Class.forName(GetImageInfoHandler.class.getName());
            Class.forName(Base64ToTempFileHandler.class.getName());
            Class.forName(Base64ToTempFileHandler.class.getName());
            Class.forName(OperateRecorderApiHandler.class.getName());
            Class.forName(CreateAudioApiHandler.class.getName());
            Class.forName(OperateAudioApiHandler.class.getName());
            Class.forName(DestroyAudioApiHandler.class.getName());
            Class.forName(SetAudioStateApiHandler.class.getName());
            Class.forName(GetAudioStateApiHandler.class.getName());
            Class.forName(GetAudioStateApiHandler.class.getName());
            Class.forName(ObtainBackgroundAudioManagerApi.class.getName());
            Class.forName(OperateBackgroundAudioApi.class.getName());
            Class.forName(SetBackgroundAudioStateApi.class.getName());
            Class.forName(GetBackgroundAudioStateApi.class.getName());
            Class.forName(ChooseVideoApiHandler.class.getName());
            Class.forName(SaveVideoToAlbumApiHandler.class.getName());
            Class.forName(PreloadVideoApiHandler.class.getName());
            Class.forName(CancelPreloadVideoApiHandler.class.getName());
            Class.forName(ChooseMediaHandler.class.getName());
            Class.forName(OpenDocumentApi.class.getName());
            // Each create/operate pair for requests appears twice, once for the plain names and
            // once for the Inner names. The downloads and uploads below repeat the pattern, and
            // the repeated lines load nothing new.
            Class.forName(CreateRequestTaskApiHandler.class.getName());
            Class.forName(OperateRequestTaskApiHandler.class.getName());
            Class.forName(CreateRequestTaskApiHandler.class.getName());
            Class.forName(OperateRequestTaskApiHandler.class.getName());
            Class.forName(CreateDownloadTaskApiHandler.class.getName());
            Class.forName(OperateDownloadTaskApiHandler.class.getName());
            Class.forName(CreateDownloadTaskApiHandler.class.getName());
            Class.forName(OperateDownloadTaskApiHandler.class.getName());
            Class.forName(CreateUploadTaskApiHandler.class.getName());
            Class.forName(OperateUploadTaskApiHandler.class.getName());
            Class.forName(CreateUploadTaskApiHandler.class.getName());
            Class.forName(OperateUploadTaskApiHandler.class.getName());
            Class.forName(CreateSocketTaskApiHandler.class.getName());
            Class.forName(SocketOperateApiHandler.class.getName());
            Class.forName(ExitAppApi.class.getName());
            // Qualified to reach the navigate-package NavigateBackApi built for
            // navigateBackMiniProgram, not the imported api.route class loaded a few dozen lines
            // later.
            Class.forName(com.bytedance.bdp.navigate.NavigateBackApi.class.getName());
            Class.forName(OpenUserProfileApi.class.getName());
            Class.forName(UserRelationApi.class.getName());
            Class.forName(CustomerServiceApi.class.getName());
            Class.forName(RateAwemeOrderApi.class.getName());
            Class.forName(JoinChatGroupApiHandler.class.getName());
            Class.forName(GetChatGroupInfoApiHandler.class.getName());
            Class.forName(JoinAwemeConversationApiHandler.class.getName());
            Class.forName(SubscribeMessageApi.class.getName());
            Class.forName(LaunchAppApiHandler.class.getName());
            Class.forName(RequestAuthorizeHandler.class.getName());
            Class.forName(CheckShortcutHandler.class.getName());
            Class.forName(InstallShortcutHandler.class.getName());
            // Listed twice for _webviewGetPhoneNumber and _serviceGetPhoneNumber, which share this
            // class.
            Class.forName(GetBindPhoneNumberApiHandler.class.getName());
            Class.forName(GetBindPhoneNumberApiHandler.class.getName());
            Class.forName(GetLocalPhoneNumberApiHandler.class.getName());
            Class.forName(GetLocalPhoneNumberTokenApiHandler.class.getName());
            Class.forName(LoginApiHandler.class.getName());
            Class.forName(CheckSessionApiHandler.class.getName());
            Class.forName(GetUserInfoWithCredentialsApiHandler.class.getName());
            Class.forName(GetUserProfileApiHandler.class.getName());
            Class.forName(FollowStateHandler.class.getName());
            Class.forName(FollowOfficialAccountHandler.class.getName());
            Class.forName(GetSettingApi.class.getName());
            Class.forName(OpenSettingApi.class.getName());
            Class.forName(CheckFavoriteApi.class.getName());
            Class.forName(AddFavoriteApi.class.getName());
            Class.forName(AddFavoriteGuardApi.class.getName());
            Class.forName(GetFavoritesApi.class.getName());
            Class.forName(RemoveFavoriteApi.class.getName());
            Class.forName(MoveInFavoritesApi.class.getName());
            Class.forName(ShowFavoriteGuideApi.class.getName());
            Class.forName(NavigateToApi.class.getName());
            // The imported api.route NavigateBackApi built for navigateBack.
            Class.forName(NavigateBackApi.class.getName());
            Class.forName(RedirectToApi.class.getName());
            Class.forName(ReLaunchApi.class.getName());
            Class.forName(SwitchTabApi.class.getName());
            Class.forName(ShareMenuApiHandler.class.getName());
            Class.forName(ShareMenuApiHandler.class.getName());
            Class.forName(ShareAppMessageApiHandler.class.getName());
            Class.forName(ShareAppMessageApiHandler.class.getName());
            Class.forName(LoadSkeletonHandler.class.getName());
            Class.forName(RemoveSkeletonHandler.class.getName());
            // Each storage class is listed twice, matching its plain and Sync API names.
            Class.forName(GetStorageHandler.class.getName());
            Class.forName(GetStorageHandler.class.getName());
            Class.forName(GetStorageInfoHandler.class.getName());
            Class.forName(GetStorageInfoHandler.class.getName());
            Class.forName(RemoveStorageHandler.class.getName());
            Class.forName(RemoveStorageHandler.class.getName());
            Class.forName(SetStorageHandler.class.getName());
            Class.forName(SetStorageHandler.class.getName());
            Class.forName(ClearStorageHandler.class.getName());
            Class.forName(ClearStorageHandler.class.getName());
            Class.forName(SetTitleBarTitleApi.class.getName());
            Class.forName(SetMenuButtonVisibilityApi.class.getName());
            Class.forName(ShowMorePanelApi.class.getName());
            Class.forName(SetNavigationBarColorApi.class.getName());
            Class.forName(ShowNavigationBarLoadingApiHandler.class.getName());
            Class.forName(SetNavigationBarLoadingApi.class.getName());
            Class.forName(HideHomeButtonApi.class.getName());
            Class.forName(GetMenuButtonBoundingRectApi.class.getName());
            Class.forName(GetCustomButtonLayoutApi.class.getName());
            Class.forName(StartPullDownRefreshApi.class.getName());
            Class.forName(StopPullDownRefreshApi.class.getName());
            Class.forName(ShowImeApi.class.getName());
            Class.forName(UpdateKeyboardValueApiHandler.class.getName());
            Class.forName(SetInputValueApiHandler.class.getName());
            Class.forName(HideImeApiHandler.class.getName());
            // The tab bar classes follow, one line each, for show, hide, style, item, badge and
            // red-dot names.
            Class.forName(ShowTabBarApi.class.getName());
            Class.forName(HideTabBarApi.class.getName());
            Class.forName(SetTabBarStyleApi.class.getName());
            Class.forName(SetTabBarItemApi.class.getName());
            Class.forName(ShowTabBarBadgeApi.class.getName());
            Class.forName(RemoveTabBarBadgeApi.class.getName());
            Class.forName(SetTabBarRedDotApi.class.getName());
            Class.forName(HideTabBarRedDotApi.class.getName());
            // The last lines cover the interaction bar handlers. A class added to fetchApiHandler
            // is preloaded only if a line for it is also added somewhere in this block, since
            // nothing builds this list from the switch.
            Class.forName(ShowInteractionBarApiHandler.class.getName());
            Class.forName(HideInteractionBarApiHandler.class.getName());
        } catch (Throwable th) {
            // The stack trace goes to standard error and the method then returns normally.
            // Throwable is caught, so errors such as ExceptionInInitializerError from a handler's
            // static setup, or a class that cannot be found, are absorbed here as well.
            th.printStackTrace();
        }
    }
}
