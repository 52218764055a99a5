/*
 * Keeps one settings holder per app id. It serves values from a locally stored settings model and
 * starts a refresh on each read. get() creates or reuses an instance. Reads go through
 * loadSettingsModel(), which loads the model from the DAO once and caches it in a volatile field.
 * Each opt() call marks A/B exposure, asks a lazily built updater for a non-forced update and
 * reports timing for the earliest lookup. When the updater delivers a new model, its callback
 * replaces the cache and passes the old and new settings to the optional handler. Most methods
 * first consult the patch proxy and return its result when it reports support.
 */
package com.bytedance.bdp.appbase.settings

import android.content.Context

import com.bytedance.bdp.appbase.base.abtest.LaunchTaskAbTest
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.settings.dao.BdpSettingsDao
import com.bytedance.bdp.appbase.settings.expose.BdpABExposer
import com.bytedance.bdp.appbase.settings.update.BdpAppSettingsUpdater
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

import java.util.concurrent.ConcurrentHashMap

import org.json.JSONArray
import org.json.JSONObject

/**
 * The constructor is private, so instances come only from get(), which stores one per app id in
 * the shared map.
 */
open class BdpAppSettings private constructor(
  context: Context,
  private val mBdpId: String
) {
  /**
   * Per-instance log tag; the app id suffix keeps log lines of different apps apart.
   */
  private val TAG = "BdpAppSettings_$mBdpId"

  companion object {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
    /**
     * Shared by all instances and keyed by app id; this class adds entries but never removes them.
     */
    private val mAppSettingsMap = ConcurrentHashMap<String, BdpAppSettings>()

    @JvmStatic
    fun get(
      context: Context,
      bdpAppId: String
    ): BdpAppSettings {
      var patchProxyResult =
          PatchProxy.proxy(arrayOf(context, bdpAppId), this, changeQuickRedirect, false, 13788)
      if (patchProxyResult.isSupported) {
        return (patchProxyResult.result as BdpAppSettings)
      }
      // Lock-free fast path: an instance that already exists is returned without synchronizing.
      val appSettings = mAppSettingsMap.get(bdpAppId)
      if (appSettings != null) {
        return appSettings
      }
      synchronized(BdpAppSettings::class.java) {
        // Checked again under the class lock because another thread may have created the instance
        // between the first lookup and taking the lock; without this recheck one id could end up
        // with two instances.
        val appSettings = mAppSettingsMap.get(bdpAppId)
        if (appSettings != null) {
          return appSettings
        }
        val newAppSettings = BdpAppSettings(context, bdpAppId)
        mAppSettingsMap.put(bdpAppId, newAppSettings)
        return newAppSettings
      }
    }
  }

  /**
   * Keeps the application context rather than the caller's, so a passed Activity is not held by
   * this long-lived cached instance.
   */
  private var mContext: Context = context.applicationContext
  private var mBdpSettingsDao: BdpSettingsDao = BdpSettingsDao(mContext, mBdpId)
  private var mABExposer = BdpABExposer(mBdpId)
  // Only the first opt() result is reported
  @Volatile
  private var isReportOptResult = false
  private var mAppHandler: IAppSettingsHandler? = null
  /**
   * Null until the first loadSettingsModel() call; after that only the updater callback replaces
   * it. Volatile so a model set on one thread is seen by readers on other threads.
   */
  @Volatile
  private var mCacheSettingsModel: SettingsModel? = null

  /**
   * The settings are read before the refresh is scheduled, so the caller gets the current model's
   * object, not the result of the update this call triggers.
   */
  fun getSettings(): JSONObject {
    val settings = loadSettingsModel().settings
    updateSettings(false, "getSettings")
    return settings
  }

  fun clearMockSettings() {
    if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 13795).isSupported) {
      return
    }
    getMSettingsUpdater().clearMockSettings()
  }

  fun getCtxInfo(): String {
    var patchProxyResult =
        PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 13807)
    if (patchProxyResult.isSupported) {
      return (patchProxyResult.result as String)
    }
    return loadSettingsModel().ctxInfo
  }

  fun getVidInfo(): JSONObject? {
    var patchProxyResult =
        PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 13808)
    if (patchProxyResult.isSupported) {
      return (patchProxyResult.result as JSONObject?)
    }
    return loadSettingsModel().vidInfo
  }

  fun onDestroy() {
    if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 13802).isSupported) {
      return
    }
    getMSettingsUpdater().onDestroy()
  }

  fun updateSettings() {
    if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 13806).isSupported) {
      return
    }
    updateSettings(false, "unknown")
  }

  @JvmName("getQueryParams")
  private fun getQueryParams(): Map<String, String> {
    val patchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 13800)
    if (patchProxyResult.isSupported) {
      return patchProxyResult.result as Map<String, String>
    }
    // With no handler registered, updates are requested with an empty parameter map.
    return mAppHandler?.onQueryParams(mBdpId) ?: emptyMap()
  }

  @JvmName("getLastUpdateTime")
  fun getLastUpdateTime(): Long {
    val patchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 13799)
    if (patchProxyResult.isSupported) {
      return patchProxyResult.result as Long
    }
    return loadSettingsModel().lastUpdateTime
  }

  fun getSettingsTime(): Long {
    val patchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 13793)
    if (patchProxyResult.isSupported) {
      return (patchProxyResult.result as Long)
    }
    return this.loadSettingsModel().settingsTime
  }

  fun loadSettingsModel(): SettingsModel {
    val patchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 13798)
    if (patchProxyResult.isSupported) {
      return patchProxyResult.result as SettingsModel
    }
    // The first call reads from the DAO. Concurrent first calls may each read, and the last
    // assignment is the one kept.
    var cacheModel = mCacheSettingsModel
    if (cacheModel == null) {
      cacheModel = mBdpSettingsDao.loadSettingsModel()
      mCacheSettingsModel = cacheModel
    }
    return cacheModel
  }

  fun setAppSettingsHandler(handler: IAppSettingsHandler?) {
    mAppHandler = handler
  }

  fun setMockSettings(
    key: String,
    mockData: JSONObject?
  ) {
    if (PatchProxy.proxy(arrayOf(key, mockData), this, changeQuickRedirect, false, 13797).isSupported) {
      return
    }
    getMSettingsUpdater().setMockSettings(key, mockData)
  }

  /**
   * force and from are passed to the updater unchanged; every read path in this class calls with
   * force false.
   */
  fun updateSettings(
    force: Boolean,
    from: String
  ) {
    // The Boolean is handed to the proxy as a byte: 1 for true, 0 for false.
    if (PatchProxy.proxy(arrayOf(if (force) 1.toByte() else 0.toByte(), from), this, changeQuickRedirect, false, 13801).isSupported) {
      return
    }

    // Under the new strategy the updater receives a function instead of a map, so the query params
    // are computed only when the updater invokes it. Otherwise the params are read, and the update
    // is started, inside a BdpPool task.
    if (LaunchTaskAbTest.isNewStrategy()) {
      getMSettingsUpdater().updateSettings({
        var patchProxyResult =
            PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 13791)
        if (patchProxyResult.isSupported) {
          return@updateSettings (patchProxyResult.result as Map<String, String>)
        }
        this@BdpAppSettings.getQueryParams()
      }, force, from)
      return
    }

    BdpPool.execute {
      var patchProxyResult =
          PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 13792)
      if (patchProxyResult.isSupported) {
        return@execute
      }
      val queryParams = getQueryParams()
      getMSettingsUpdater().updateSettings(queryParams, force, from)
    }
  }

  private fun mpSettingsOptResult(startTime: Long, key: String, result: Any?, settingsModel: SettingsModel) {
    if (PatchProxy.proxy(arrayOf(startTime, key, result, settingsModel), this, changeQuickRedirect, false, 13796).isSupported) {
      return
    }
    // Once the flag is set, every later call returns here, so only the earliest lookup's numbers
    // are sent.
    if (isReportOptResult) return
    isReportOptResult = true

    val durationMs = System.currentTimeMillis() - startTime
    // Current time in whole seconds minus settingsTime. For example, at 5,000 ms with a
    // settingsTime of 2, this gives 5 - 2 = 3.
    val diffTimesMs = (System.currentTimeMillis() / 1000) - settingsModel.settingsTime
    // A null value, or one whose string form is empty, reports "null". An empty JSON object prints
    // "{}" and so reports "nonnull".
    val diffTime = if (result?.toString().isNullOrEmpty().not()) "nonnull" else "null"
    BdpSettingsEventHelper.mpSettingsOptResult(
      mBdpId,
      durationMs,
      key,
      diffTime,
      settingsModel.settingsTime,
      diffTimesMs
    )
  }


  @JvmName("getMSettingsUpdater")
  private fun getMSettingsUpdater(): BdpAppSettingsUpdater {
    var patchProxyResult =
        PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 13804)
    if (patchProxyResult.isSupported) {
      return (patchProxyResult.result as BdpAppSettingsUpdater)
    }
    return mSettingsUpdaterDelegate.value
  }

  /**
   * Built on the first getMSettingsUpdater() call and reused afterwards; it shares this instance's
   * context and DAO.
   */
  private val mSettingsUpdaterDelegate: Lazy<BdpAppSettingsUpdater> = lazy {
    val patchProxyResult =
        PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 13790)
    if (patchProxyResult.isSupported) {
      return@lazy (patchProxyResult.result as BdpAppSettingsUpdater)
    }
    BdpAppSettingsUpdater(mContext, mBdpId, mBdpSettingsDao, object : BdpAppSettingsUpdater.Callback {
      override fun onSettingsUpdated(updatedModel: SettingsModel) {
        if (PatchProxy.proxy(arrayOf(updatedModel), this, changeQuickRedirect, false, 13789).isSupported) {
          return
        }
        // The old model is read before the cache is overwritten so the handler receives both
        // versions. If nothing was cached yet, this loads the old model from the DAO first.
        val oldSettingsModel = loadSettingsModel()
        mCacheSettingsModel = updatedModel
        mAppHandler?.onUpdateSettings(oldSettingsModel.settings, updatedModel.settings)
      }
    })
  }

  fun getSettings(key: String): JSONObject? {
    var patchProxyResult =
        PatchProxy.proxy(arrayOf(key), this, changeQuickRedirect, false, 13810)
    if (patchProxyResult.isSupported) {
      return (patchProxyResult.result as JSONObject?)
    }
    val value = opt(key)
    // A missing key, or a value of any other JSON type, yields null.
    return (if (value is JSONObject) value else null)
  }

  fun getSettingsArray(key: String): JSONArray? {
    var patchProxyResult =
        PatchProxy.proxy(arrayOf(key), this, changeQuickRedirect, false, 13811)
    if (patchProxyResult.isSupported) {
      return (patchProxyResult.result as JSONArray?)
    }
    val value = opt(key)
    // Non-array values and missing keys give null, as in getSettings(key).
    return (if (value is JSONArray) value else null)
  }

  /**
   * Every lookup marks the key as exposed for A/B reporting, logs the value and requests a
   * non-forced refresh. The value returned comes from the model loaded before that request, so a
   * refreshed value shows up only on later calls.
   */
  fun opt(key: String): Any? {
    var patchProxyResult =
        PatchProxy.proxy(arrayOf(key), this, changeQuickRedirect, false, 13794)
    if (patchProxyResult.isSupported) {
      return patchProxyResult.result
    }

    // Taken before the model is loaded, so the reported duration includes a DAO read on first
    // access.
    val startTime = System.currentTimeMillis()
    val settingsModel = loadSettingsModel()
    mABExposer.markExposeIfNeed(key, settingsModel.vidInfo)
    val value = settingsModel.settings.opt(key)
    BdpLogger.i(TAG, "getSettings", key, value)
    updateSettings(false, "opt_$key")

    mpSettingsOptResult(startTime, key, value, settingsModel)
    return value
  }
}
