/*
 * Groups launch-time side jobs for a mini app, and each job reads the current appContext when it
 * runs. The jobs preload the reenter guide on the main thread and request suffix meta. They also
 * cache cross-process data on the BdpPool, apply a settings update driven by the meta, and
 * asynchronously refresh the meta and package.
 */
package com.bytedance.bdp.app.miniapp.business.launch.contextservice

import android.content.Context
import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppFileDao
import com.bytedance.bdp.app.miniapp.pkg.base.AsyncUpdateMetaCallback
import com.bytedance.bdp.app.miniapp.pkg.base.PkgSources
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.tt.miniapp.guide.ReenterGuideHelper
import com.tt.miniapp.process.bridge.InnerHostProcessBridge
import com.tt.miniapp.service.suffixmeta.SuffixMetaServiceInterface
import com.tt.miniapp.settings.data.MiniAppSettingsHelper
import com.tt.miniapphost.crossprocess.AppLifecycleReporter

public class LaunchTaskHelper(appContext: BdpAppContext) {
  /**
   * Can be replaced after construction; lambdas posted to a pool read this property when they run,
   * not when they are posted.
   */
  public var appContext: BdpAppContext = appContext
    set(value) {
      field = value
    }

  public fun preloadReenterGuide(): Unit {
    // The preload is posted to the main thread and receives the application context.
    BdpPool.runOnMain({
      appContext.getService<ReenterGuideHelper>(ReenterGuideHelper::class.java).preload(appContext.applicationContext as Context)
    })
  }

  public fun requestSuffixMeta(): Unit {
    appContext.getService<SuffixMetaServiceInterface>(SuffixMetaServiceInterface::class.java).requestSuffixMeta()
  }

  public fun startCacheSpecialCrossProcessData(): Unit {
    // Runs on a BdpPool worker; if appId is null, the !! throws inside that background task rather
    // than in the caller.
    BdpPool.execute({
      AppLifecycleReporter.cacheBaseCrossProcessData()
      AppLifecycleReporter.cacheHostCrossProcessData()
      AppLifecycleReporter.cacheExtraCrossProcessData()
      InnerHostProcessBridge.getPlatformSession(appContext.appInfo.appId!!)
    })
  }

  public fun updateSettingsWithMeta(): Unit {
    // Does nothing when there is no meta info; need_update_setting falls back to 0 when the meta
    // data lacks it.
    appContext.appInfo.metaInfo?.let(block = { metaInfo: com.bytedance.bdp.appbase.base.launchcache.meta.MetaInfo ->
      MiniAppSettingsHelper.updateSettingsWithMeta(metaInfo.originData.optInt("need_update_setting", 0))
    })
  }

  public fun asyncUpdateMiniAppMetaAndPkg(callback: AsyncUpdateMetaCallback?): Unit {
    // Maps the loaded MiniAppFileDao into a meta-and-package update that uses the dao's metaInfo
    // and the caller's callback, then calls start() on the chain. schemeInfo!! throws when the
    // scheme info is missing.
    appContext.getService<PkgSources>(PkgSources::class.java).loadMiniAppFileDao().map(block = { dao: MiniAppFileDao ->
      appContext.getService<PkgSources>(PkgSources::class.java).asyncUpdateMiniAppMetaAndPkg(appContext.applicationContext as Context, appContext.appInfo.schemeInfo!!, dao.metaInfo, callback)
    }).start()
  }
}
