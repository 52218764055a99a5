/*
 * Attaches a fixed list of 66 native plugins to a Flutter engine, in the same order in both
 * overloads of registerWith. Of these, 59 are new plugin objects passed to the engine's plugin
 * registry with add. The other 7 call an older static register or registerWith entry point, which
 * needs a registrar looked up by a string key. The one-argument overload builds that registrar
 * source itself by wrapping the engine in a ShimPluginRegistry, and catches failures one plugin at
 * a time. The two-argument overload takes the registrar source from the caller and lets the first
 * exception escape. No state is kept between calls apart from the log tag.
 */
package io.flutter.plugins;

import io.flutter.Log;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.shim.ShimPluginRegistry;
import io.flutter.plugin.common.PluginRegistry;

/**
 * Holds only static methods and one constant and has no instance state, so callers use it only
 * through the two registerWith overloads.
 */
public final class GeneratedPluginRegistrant {
  /**
   * Used as the log tag for every failure message in the one-argument overload; the two-argument
   * overload never logs.
   */
  private static final String TAG = "GeneratedPluginRegistrant";

  /**
   * Registers every plugin with the engine; a plugin that fails to register is logged and skipped.
   */
  public static void registerWith(FlutterEngine flutterEngine) {
    // The shim wraps this engine so the seven registrar-based plugins below can ask it for a
    // registrar by key. It is created once and shared by all of those calls. Its construction sits
    // outside every try block, so an exception here leaves the method before any plugin is
    // registered.
    ShimPluginRegistry shimPluginRegistry = new ShimPluginRegistry(flutterEngine);
    // Each plugin has its own try block, so a thrown Exception affects only that plugin. Only
    // Exception is caught, so an Error such as a failed class load or native link ends the whole
    // method and leaves every later entry unregistered.
    try {
      // add gives the engine's plugin registry a new instance, and the registry attaches it to the
      // engine. Entries are attached in list order, so moving an entry changes when it is attached
      // relative to the others.
      flutterEngine.getPlugins().add(new com.quatetix.aurora_account.AuroraAccountPlugin());
    } catch (Exception e) {
      // The message names the plugin's package and a class, so the failing entry can be found in
      // the log. Passing the exception also logs its stack trace, and execution then goes on to
      // the next block.
      Log.e(TAG, "Error registering plugin aurora_account, com.quatetix.aurora_account.AuroraAccountPlugin", e);
    }
    // No value from one block flows into the next. Reordering entries therefore changes only the
    // attach order, not any data passed between them.
    try {
      flutterEngine.getPlugins().add(new com.quatetix.album.AlbumPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin aurora_album, com.quatetix.aurora_album.AuroraAlbumPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.quatetix.storage.AppContextPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin aurora_app_context, com.quatetix.xh_app_context.XhAppContextPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.quatetix.aurora_bitty.BittyFlutterPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin aurora_bitty, com.quatetix.aurora_bitty.AuroraBittyPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.quatetix.business_base.CodeshakePlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin aurora_business_base, com.quatetix.business_base.AuroraBusinessBasePlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.quatetix.image.ImagePlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin aurora_common_image, com.quatetix.aurora_common_image.AuroraCommonImagePlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.quatetix.common.ui.AuroraCommonUiPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin aurora_common_ui, com.quatetix.app.aurora_common_ui.AppDoctorCommonUiPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.bytedance.feelgood.flutter.FeelGoodPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin aurora_feel_good, com.bytedance.aurora.aurora_feel_good.AuroraFeelGoodPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.quatetix.im.ImRtcPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin aurora_im_rtc, com.quatetix.aurora_im_rtc.AuroraImRtcPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.quatetix.aurora_local_push.LocalPushPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin aurora_local_push, com.quatetix.aurora_local_push.AuroraLocalPushPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.quatetix.mssdk.MsSdkPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin aurora_mssdk, com.quatetix.aurora_mssdk.AuroraMssdkPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new top.kikt.imagescanner.ImageScannerPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin aurora_photo_manager, top.kikt.imagescanner.ImageScannerPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.quatetix.push.AuroraPushPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin aurora_push, com.quatetix.push.AuroraPushPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.quatetix.rtc.RtcPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin aurora_rtc, com.quatetix.aurora_rtc.AuroraRtcPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.quatetix.plugin.FlutterLifecyclePlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin aurora_screenshotplugin, com.quatetix.screenshotplugin.AuroraScreenshotCallbackPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.pelrania.plugin.ScrollerKitPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin aurora_scrollerkit, com.pelrania.app_package_scrollerkit.AppPackageScrollerkitPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.quatetix.aurora_settings.SettingsPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin aurora_settings, com.quatetix.aurora_settings.AuroraSettingsPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.quatetix.media.AppUploaderPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin aurora_uploader, com.quatetix.app_uploader.AppUploaderPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.quatetix.vesdk.VeSdkPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin aurora_vesdk, com.quatetix.aurora_vesdk.AuroraVesdkPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.bytedance.account.EngineInstance());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin bd_account, com.bytedance.account.BDAccountPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.android.plugin.bd_amap_map.AMapPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin bd_amap_map, com.android.plugin.bd_amap_map.AmapMapPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.bytedance.starpopup.StarPopupPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin bd_app_store_star, com.bytedance.bd_app_store_star.BdAppStoreStarPlugin", e);
    }
    try {
      // First registrar-based entry. Instead of an instance, a static method receives the
      // registrar the shim returns for this key. The seven keys used in this method are all
      // different, so each of these plugins gets its own registrar.
      com.android.plugin.applog.AppLogPlugin.registerWith(shimPluginRegistry.registrarFor("com.android.plugin.applog.ApplogPlugin"));
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin bd_applog, com.android.plugin.applog.ApplogPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.bytedance.flutter.plugin.connectivity.ConnectivityPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin bd_connectivity, com.bytedance.flutter.plugin.connectivity.ConnectivityPlugin", e);
    }
    try {
      // The key is a string looked up in the shim and does not depend on the class being called.
      // Renaming the called class therefore does not change which registrar it receives.
      com.bytedance.flutter.audio.AudioPlugin.registerWith(shimPluginRegistry.registrarFor("com.bytedance.flutter.bd_flutter_audio.BdFlutterAudioPlugin"));
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin bd_flutter_audio, com.bytedance.flutter.bd_flutter_audio.BdFlutterAudioPlugin", e);
    }
    try {
      com.bytedance.qq.QqPlugin.registerWith(shimPluginRegistry.registrarFor("com.bytedance.flutterqq.FlutterQqPlugin"));
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin bd_flutter_qq, com.bytedance.flutterqq.FlutterQqPlugin", e);
    }
    try {
      // This entry point is named register rather than registerWith. The shim registrar is passed
      // the same way, and a failure is caught like any other.
      com.bytedance.ttim.ImPlugin.register(shimPluginRegistry.registrarFor("com.bytedance.ttim.IMClientPlugin"));
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin bd_im, com.bytedance.ttim.IMClientPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new br.com.keyboard_utils.KeyboardUtilsPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin bd_keyboard_utils, br.com.keyboard_utils.KeyboardUtilsPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.bytedance.flutterlocation.FlutterLocationPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin bd_location, com.bytedance.bd_location.BDLocationPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.bytedance.ug.sdk.plugin.PangolinPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin bd_pangolin, com.bytedance.ug.sdk.pangolin.PangolinPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.bytedance.payflutter.FlutterPayPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin bd_pay, com.bytedance.caijing.pay.BdPayPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.bytedance.privacy.PrivacyConsentPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin bd_privacy_consent, com.bytedance.privacy_consent.BdPrivacyConsentPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.bytedance.android.update.UpdatePlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin bd_update, com.bytedance.android.update.BDUpdatePlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.bytedance.af.surface.VeSdkFlutterPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin bd_vesdk, com.bytedance.www.bd_vesdk.BdVesdkPlugin", e);
    }
    try {
      // Registrar-based entries are mixed in with add entries, so they run at the point in the
      // list where they appear, not in a separate group.
      com.bytedance.flutter.vessel.bridge.VesselPlugin.registerWith(shimPluginRegistry.registrarFor("com.bytedance.flutter.vessel.bridge.VesselPlugin"));
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin bd_vessel, com.bytedance.flutter.vessel.bridge.VesselPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new io.flutter.plugins.webviewflutter.WebViewFlutterPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin bd_webview_flutter, io.flutter.plugins.webviewflutter.WebViewFlutterPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.quatetix.pay.PaySdkPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin bd_withdraw, com.quatetix.pay_sdk.PaySdkPlugin", e);
    }
    try {
      // The static call runs inside the try, so an exception thrown while the plugin sets itself
      // up on its registrar is caught and logged here.
      com.bytedance.flutter.wschannel.WsChannelPlugin.registerWith(shimPluginRegistry.registrarFor("com.bytedance.flutter.wschannel.BDWschannelPlugin"));
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin bd_wschannel, com.bytedance.flutter.wschannel.BDWschannelPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new io.flutter.plugins.deviceinfo.DeviceInfoPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin device_info, io.flutter.plugins.deviceinfo.DeviceInfoPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new io.flutterfastkit.fk_user_agent.FkUserAgentPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin fk_user_agent, io.flutterfastkit.fk_user_agent.FkUserAgentPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.fluttercandies.flutter_image_compress.ImageCompressPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin flutter_image_compress, com.fluttercandies.flutter_image_compress.ImageCompressPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.jrai.flutter_keyboard_visibility.FlutterKeyboardVisibilityPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin flutter_keyboard_visibility, com.jrai.flutter_keyboard_visibility.FlutterKeyboardVisibilityPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new io.flutter.plugins.flutter_plugin_android_lifecycle.FlutterAndroidLifecyclePlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin flutter_plugin_android_lifecycle, io.flutter.plugins.flutter_plugin_android_lifecycle.FlutterAndroidLifecyclePlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new me.hetian.flutter_qr_reader.FlutterQrReaderPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin flutter_qr_reader, me.hetian.flutter_qr_reader.FlutterQrReaderPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.example.flutter_video_info.FlutterVideoInfoPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin flutter_video_info, com.example.flutter_video_info.FlutterVideoInfoPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.jarvan.fluwx.FluwxPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin fluwx, com.jarvan.fluwx.FluwxPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.lykhonis.imagecrop.ImageCropPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin image_crop, com.lykhonis.imagecrop.ImageCropPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.example.imagegallerysaver.ImageGallerySaverPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin image_gallery_saver, com.example.imagegallerysaver.ImageGallerySaverPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new io.flutter.plugins.imagepicker.ImagePickerPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin image_picker, io.flutter.plugins.imagepicker.ImagePickerPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.vanethos.notification_permissions.NotificationPermissionsPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin notification_permissions, com.vanethos.notification_permissions.NotificationPermissionsPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new io.flutter.plugins.packageinfo.PackageInfoPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin package_info, io.flutter.plugins.packageinfo.PackageInfoPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new io.flutter.plugins.pathprovider.PathProviderPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin path_provider, io.flutter.plugins.pathprovider.PathProviderPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.baseflow.permissionhandler.PermissionHandlerPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin permission_handler_android, com.baseflow.permissionhandler.PermissionHandlerPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new io.flutter.plugins.sharedpreferences.SharedPreferencesPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin shared_preferences, io.flutter.plugins.sharedpreferences.SharedPreferencesPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.tekartik.sqflite.SqflitePlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin sqflite, com.tekartik.sqflite.SqflitePlugin", e);
    }
    try {
      // Last registrar-based entry, also named register, using its own key from the shared shim.
      com.plugin.bridge.analytics.AnalyticsPlugin.register(shimPluginRegistry.registrarFor("com.talkingdata.plugin.appanalytics.TalkingDataAppAnalyticsPlugin"));
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin talkingdata_appanalytics_plugin, com.talkingdata.plugin.appanalytics.TalkingDataAppAnalyticsPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new name.avioli.unilinks.UniLinksPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin uni_links, name.avioli.unilinks.UniLinksPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new in.lazymanstudios.uri_to_file.UriToFilePlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin uri_to_file, in.lazymanstudios.uri_to_file.UriToFilePlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new io.flutter.plugins.urllauncher.UrlLauncherPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin url_launcher, io.flutter.plugins.urllauncher.UrlLauncherPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.benjaminabel.vibration.VibrationPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin vibration, com.benjaminabel.vibration.VibrationPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new xyz.justsoft.video_thumbnail.VideoThumbnailPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin video_thumbnail, xyz.justsoft.video_thumbnail.VideoThumbnailPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new creativemaybeno.wakelock.WakelockPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin wakelock, creativemaybeno.wakelock.WakelockPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.alvabex.xg_base_video_player.XgBaseVideoPlayerPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin xg_base_video_player, com.alvabex.xg_base_video_player.XgBaseVideoPlayerPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.alvabex.orientation.OrientationPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin xg_orientation, com.alvabex.xgorientation.XgOrientationPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.alvabex.screen.ScreenPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin xg_screen, com.alvabex.xg_screen.ScreenPlugin", e);
    }
    try {
      // Final entry. The method then returns without reporting how many plugins failed, so the log
      // is the only record that a plugin was skipped.
      flutterEngine.getPlugins().add(new com.alvabex.volume.VolumeWatcherPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin xg_volume_watcher, com.alvabex.xg_volume_watcher.XgVolumeWatcherPlugin", e);
    }
  }

  /**
   * Registers every plugin without catching failures; v1 plugins get their registrar from the given registry.
   */
  public static void registerWith(FlutterEngine flutterEngine, PluginRegistry registry) {
    // With no try blocks, the first call that throws ends the method, and every entry after it is
    // skipped. Nothing here removes the entries already added. A null flutterEngine throws at this
    // first line before anything is registered.
    flutterEngine.getPlugins().add(new com.quatetix.aurora_account.AuroraAccountPlugin());
    flutterEngine.getPlugins().add(new com.quatetix.album.AlbumPlugin());
    flutterEngine.getPlugins().add(new com.quatetix.storage.AppContextPlugin());
    flutterEngine.getPlugins().add(new com.quatetix.aurora_bitty.BittyFlutterPlugin());
    flutterEngine.getPlugins().add(new com.quatetix.business_base.CodeshakePlugin());
    flutterEngine.getPlugins().add(new com.quatetix.image.ImagePlugin());
    flutterEngine.getPlugins().add(new com.quatetix.common.ui.AuroraCommonUiPlugin());
    flutterEngine.getPlugins().add(new com.bytedance.feelgood.flutter.FeelGoodPlugin());
    flutterEngine.getPlugins().add(new com.quatetix.im.ImRtcPlugin());
    flutterEngine.getPlugins().add(new com.quatetix.aurora_local_push.LocalPushPlugin());
    flutterEngine.getPlugins().add(new com.quatetix.mssdk.MsSdkPlugin());
    flutterEngine.getPlugins().add(new top.kikt.imagescanner.ImageScannerPlugin());
    flutterEngine.getPlugins().add(new com.quatetix.push.AuroraPushPlugin());
    flutterEngine.getPlugins().add(new com.quatetix.rtc.RtcPlugin());
    flutterEngine.getPlugins().add(new com.quatetix.plugin.FlutterLifecyclePlugin());
    flutterEngine.getPlugins().add(new com.pelrania.plugin.ScrollerKitPlugin());
    flutterEngine.getPlugins().add(new com.quatetix.aurora_settings.SettingsPlugin());
    flutterEngine.getPlugins().add(new com.quatetix.media.AppUploaderPlugin());
    flutterEngine.getPlugins().add(new com.quatetix.vesdk.VeSdkPlugin());
    flutterEngine.getPlugins().add(new com.bytedance.account.EngineInstance());
    flutterEngine.getPlugins().add(new com.android.plugin.bd_amap_map.AMapPlugin());
    flutterEngine.getPlugins().add(new com.bytedance.starpopup.StarPopupPlugin());
    // Registrar-based entries take their registrar from the caller's registry, using the same keys
    // as the one-argument overload, so the caller decides what backs these seven plugins. If
    // registry is null, the exception here comes after the 22 entries above have already been
    // added.
    com.android.plugin.applog.AppLogPlugin.registerWith(registry.registrarFor("com.android.plugin.applog.ApplogPlugin"));
    flutterEngine.getPlugins().add(new com.bytedance.flutter.plugin.connectivity.ConnectivityPlugin());
    // Each registrarFor call reads a different key, so the caller's registry must be able to
    // provide all seven keys for this overload to run to the end.
    com.bytedance.flutter.audio.AudioPlugin.registerWith(registry.registrarFor("com.bytedance.flutter.bd_flutter_audio.BdFlutterAudioPlugin"));
    com.bytedance.qq.QqPlugin.registerWith(registry.registrarFor("com.bytedance.flutterqq.FlutterQqPlugin"));
    // Named register, not registerWith, matching the same entry in the other overload.
    com.bytedance.ttim.ImPlugin.register(registry.registrarFor("com.bytedance.ttim.IMClientPlugin"));
    flutterEngine.getPlugins().add(new br.com.keyboard_utils.KeyboardUtilsPlugin());
    flutterEngine.getPlugins().add(new com.bytedance.flutterlocation.FlutterLocationPlugin());
    flutterEngine.getPlugins().add(new com.bytedance.ug.sdk.plugin.PangolinPlugin());
    flutterEngine.getPlugins().add(new com.bytedance.payflutter.FlutterPayPlugin());
    flutterEngine.getPlugins().add(new com.bytedance.privacy.PrivacyConsentPlugin());
    flutterEngine.getPlugins().add(new com.bytedance.android.update.UpdatePlugin());
    // The add and registrar calls keep alternating exactly as in the first list, so both overloads
    // attach plugins in the same relative order.
    flutterEngine.getPlugins().add(new com.bytedance.af.surface.VeSdkFlutterPlugin());
    com.bytedance.flutter.vessel.bridge.VesselPlugin.registerWith(registry.registrarFor("com.bytedance.flutter.vessel.bridge.VesselPlugin"));
    flutterEngine.getPlugins().add(new io.flutter.plugins.webviewflutter.WebViewFlutterPlugin());
    flutterEngine.getPlugins().add(new com.quatetix.pay.PaySdkPlugin());
    com.bytedance.flutter.wschannel.WsChannelPlugin.registerWith(registry.registrarFor("com.bytedance.flutter.wschannel.BDWschannelPlugin"));
    flutterEngine.getPlugins().add(new io.flutter.plugins.deviceinfo.DeviceInfoPlugin());
    flutterEngine.getPlugins().add(new io.flutterfastkit.fk_user_agent.FkUserAgentPlugin());
    flutterEngine.getPlugins().add(new com.fluttercandies.flutter_image_compress.ImageCompressPlugin());
    flutterEngine.getPlugins().add(new com.jrai.flutter_keyboard_visibility.FlutterKeyboardVisibilityPlugin());
    flutterEngine.getPlugins().add(new io.flutter.plugins.flutter_plugin_android_lifecycle.FlutterAndroidLifecyclePlugin());
    flutterEngine.getPlugins().add(new me.hetian.flutter_qr_reader.FlutterQrReaderPlugin());
    flutterEngine.getPlugins().add(new com.example.flutter_video_info.FlutterVideoInfoPlugin());
    flutterEngine.getPlugins().add(new com.jarvan.fluwx.FluwxPlugin());
    flutterEngine.getPlugins().add(new com.lykhonis.imagecrop.ImageCropPlugin());
    flutterEngine.getPlugins().add(new com.example.imagegallerysaver.ImageGallerySaverPlugin());
    flutterEngine.getPlugins().add(new io.flutter.plugins.imagepicker.ImagePickerPlugin());
    flutterEngine.getPlugins().add(new com.vanethos.notification_permissions.NotificationPermissionsPlugin());
    flutterEngine.getPlugins().add(new io.flutter.plugins.packageinfo.PackageInfoPlugin());
    flutterEngine.getPlugins().add(new io.flutter.plugins.pathprovider.PathProviderPlugin());
    flutterEngine.getPlugins().add(new com.baseflow.permissionhandler.PermissionHandlerPlugin());
    flutterEngine.getPlugins().add(new io.flutter.plugins.sharedpreferences.SharedPreferencesPlugin());
    flutterEngine.getPlugins().add(new com.tekartik.sqflite.SqflitePlugin());
    // Last registrar-based entry in this overload. Any exception it throws stops the ten add calls
    // that follow.
    com.plugin.bridge.analytics.AnalyticsPlugin.register(registry.registrarFor("com.talkingdata.plugin.appanalytics.TalkingDataAppAnalyticsPlugin"));
    flutterEngine.getPlugins().add(new name.avioli.unilinks.UniLinksPlugin());
    flutterEngine.getPlugins().add(new in.lazymanstudios.uri_to_file.UriToFilePlugin());
    flutterEngine.getPlugins().add(new io.flutter.plugins.urllauncher.UrlLauncherPlugin());
    flutterEngine.getPlugins().add(new com.benjaminabel.vibration.VibrationPlugin());
    flutterEngine.getPlugins().add(new xyz.justsoft.video_thumbnail.VideoThumbnailPlugin());
    flutterEngine.getPlugins().add(new creativemaybeno.wakelock.WakelockPlugin());
    flutterEngine.getPlugins().add(new com.alvabex.xg_base_video_player.XgBaseVideoPlayerPlugin());
    flutterEngine.getPlugins().add(new com.alvabex.orientation.OrientationPlugin());
    flutterEngine.getPlugins().add(new com.alvabex.screen.ScreenPlugin());
    // Same final entry as the one-argument list; the two lists hold the same 66 entries in the
    // same order, but nothing links them. Both overloads create new instances, so calling both on
    // one engine gives it a second instance of every plugin class.
    flutterEngine.getPlugins().add(new com.alvabex.volume.VolumeWatcherPlugin());
  }
}
