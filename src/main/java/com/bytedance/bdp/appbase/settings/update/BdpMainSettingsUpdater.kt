/*
 * Keeps one app's settings current by fetching them from the app settings service on an IO task,
 * merging the response over the stored model, saving it through the DAO and broadcasting the
 * outcome within the host package. In-memory mock overrides are laid over whichever model is
 * broadcast, whether it was freshly fetched or loaded from storage. A request is made only if the
 * network is up and, unless forced, the stored settings are not valid and the backoff time has
 * passed. The backoff time is derived from the count of consecutive failures. A synchronized check
 * of isUpdating lets only one request run per instance. The companion object caches one instance
 * per app id.
 */
package com.bytedance.bdp.appbase.settings.update

import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.settings.BdpAppSettingsService
import com.bytedance.bdp.appbase.settings.BdpSettingsEventHelper
import com.bytedance.bdp.appbase.settings.SettingsModel
import com.bytedance.bdp.appbase.settings.SettingsRequest
import com.bytedance.bdp.appbase.settings.SettingsResponse
import com.bytedance.bdp.appbase.settings.dao.BdpSettingsDao
import com.bytedance.bdp.appbase.settings.expose.BdpABManager
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.util.NetUtil
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpInfoService

import org.json.JSONObject

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

class BdpMainSettingsUpdater(
  private val mContext: Context,
  private val mBdpAppId: String
) {

  private val TAG = "BdpSettingsUpdater_" + this.mBdpAppId
  // Retry interval in seconds, indexed by the number of consecutive failures
  private val mFreqIntervalSeconds = arrayOf(0, 60, 60, 120, 240, 600)
  /**
   * Raised on a null result or an exception, reset to 0 on success, and turned into
   * mNextRequestTime after every attempt.
   */
  @Volatile
  private var mContinuousFailCount: Int = 0
  @Volatile
  private var mNextRequestTime: Long = 0
  /**
   * Set under the instance lock and cleared in the finally block of updateSettings. The mock
   * methods skip their own broadcast while it is true, because the running request's success
   * broadcast already applies the mocks.
   */
  @Volatile
  private var isUpdating = false
  private val mSettingDao: BdpSettingsDao = BdpSettingsDao(this.mContext, this.mBdpAppId)

  /**
   * Overrides from mockSettings, held only in memory. Each value replaces the whole top-level
   * value for its key in broadcast models and is never saved.
   */
  private val mMockSettings = ConcurrentHashMap<String, JSONObject>()

  /**
   * Gives each reported request result a sequence number, incremented once per report.
   */
  private val requestIndex = AtomicInteger(0)

  fun clearMockSettings() {
    val runnable: () -> Unit = {
      mMockSettings.clear()
      if (!isUpdating) {
        val mockSettingsModel = mockSettingsModel(
          mSettingDao.loadSettingsModel(),
          mMockSettings
        )
        notifySettingsUpdated("clear_mock_success", mockSettingsModel)
      }
    }

    BdpPool.execute(runnable)
  }

  /**
   * With no failures the next request waits an hour. Otherwise the failure count indexes
   * mFreqIntervalSeconds, clamped to its last entry: a count of 3 waits 120 s, and a count of 9
   * clamps to index 5 and waits 600 s.
   */
  private fun generateNextRequestTime(count: Int): Long {
    if (count == 0) {
      return System.currentTimeMillis() + 3600000L
    }

    val min = count.coerceAtMost(mFreqIntervalSeconds.size - 1)
    return System.currentTimeMillis() + this.mFreqIntervalSeconds[min] * 1000L
  }

  fun mockSettings(key: String, mockSettings: JSONObject?) {
    BdpPool.execute {
      if (mockSettings == null) {
        this.mMockSettings.remove(key)
      } else {
        this.mMockSettings[key] = mockSettings
      }

      if (!isUpdating) {
        val mockSettingsModel = mockSettingsModel(
          this.mSettingDao.loadSettingsModel(),
          this.mMockSettings
        )
        this.notifySettingsUpdated("mock_success", mockSettingsModel)
      }
    }
  }

  /**
   * The order of the checks matters. The network check comes first, so even a forced update does
   * not run offline. A forced update then skips both the validity check and the backoff check.
   */
  private fun isNeedRequestSettings(force: Boolean, model: SettingsModel): Boolean {
    return when {
      !NetUtil.isNetworkAvailable(mContext) -> {
        BdpLogger.i(TAG, "network not available")
        false
      }
      force -> true
      model.isSettingsValid -> {
        BdpLogger.i(TAG, "settings is valid")
        false
      }
      System.currentTimeMillis() < mNextRequestTime -> {
        BdpLogger.i(TAG, "frequency limit", System.currentTimeMillis(), mNextRequestTime)
        false
      }
      else -> true
    }
  }

  /**
   * The settings are copied by serializing and re-parsing them, so the stored or fetched model's
   * JSON is not changed by the mock keys.
   */
  private fun mockSettingsModel(
    model: SettingsModel,
    mockSettings: Map<String, JSONObject>
  ): SettingsModel {
    if (mockSettings.isEmpty()) {
      return model
    }
    val settings = JSONObject(model.settings.toString())
    for ((key, value) in mockSettings) {
      settings.put(key, value)
    }
    return SettingsModel(model.lastUpdateTime, model.ctxInfo, settings, model.vidInfo, model.settingsTime)
  }

  /**
   * setPackage keeps the broadcast inside the host app. On failure the data extra is null, and an
   * exception from sendBroadcast is logged rather than thrown.
   */
  private fun notifySettingsUpdated(result: String, model: SettingsModel?) {
    BdpLogger.i(TAG, "notifySettingsChange " + result)
    val intent = Intent("com.bytedance.bdp.settings.update")
    intent.setPackage(mContext.packageName)
    intent.putExtra("bdp_app_id", mBdpAppId)
    intent.putExtra("result", result)
    intent.putExtra("data", model?.toJson()?.toString())
    try {
      mContext.sendBroadcast(intent)
    } catch (e: Exception) {
      BdpLogger.e(TAG, "sendBroadcast", e)
    }
  }

  /**
   * If the old model was never updated (lastUpdateTime of 0), the response settings are used as
   * they are. Otherwise the response keys are merged over a copy of the old settings, so keys
   * missing from the response keep their old values: old {a:1,b:2} with response {b:3} gives
   * {a:1,b:3}. ctxInfo and vidInfo always come from the response, defaulting to empty.
   */
  private fun generateSettingModel(
    oldModel: SettingsModel,
    result: SettingsResponse
  ): SettingsModel {
    val vidInfo = result.vidInfo ?: JSONObject()
    val ctxInfo = result.ctxInfo ?: ""
    val settingsTime = result.settingsTime
    val lastUpdateTime = System.currentTimeMillis()
    if (oldModel.lastUpdateTime == 0L) {
      return SettingsModel(lastUpdateTime, ctxInfo, result.settings ?: JSONObject(), vidInfo, settingsTime)
    }
    val settings = JSONObject(oldModel.settings.toString())

    result.settings?.let {
      val keyIterator = it.keys()
      while (keyIterator.hasNext()) {
        val key = keyIterator.next()
        try {
          val value = it.get(key)
          settings.put(key, value)
        } catch (e: Exception) {
          BdpLogger.e(TAG, "update settings ", e)
        }
      }
    }
    return SettingsModel(lastUpdateTime, ctxInfo, settings, vidInfo, settingsTime)
  }

  /**
   * The duration is measured before the event is posted to the pool, so the time the event waits
   * in the queue is not counted.
   */
  private fun mpSettingsRequestResult(startTime: Long, result: SettingsResponse?, from: String) {
    val duration = System.currentTimeMillis() - startTime
    BdpPool.execute {
      BdpSettingsEventHelper.mpSettingsRequestResult(
        mBdpAppId,
        duration,
        if (result != null && result.success) "success" else "fail",
        result?.settingsTime ?: 0L,
        result?.code ?: -1,
        result?.message ?: "",
        from,
        requestIndex.getAndIncrement()
      )
    }

  }

  fun updateSettings(
    queryParams: Map<String, String>,
    force: Boolean,
    from: String
  ) {
    // The gate check runs before the lock, so a caller that fails the gate returns without ever
    // reaching the isUpdating check.
    val runnable = fun() {
      val settingsModel = mSettingDao.loadSettingsModel()
      if (!isNeedRequestSettings(force, settingsModel)) {
        BdpLogger.i(TAG, "cannot update " + settingsModel.lastUpdateTime, from)
        return
      }
      // Inside this anonymous function, this is the updater instance, so the check and set of
      // isUpdating are atomic per updater.
      synchronized(this) {
        if (this.isUpdating) {
          BdpLogger.i(TAG, "is updating, ignore", from)
          return
        }
        this.isUpdating = true
      }

      BdpLogger.i(TAG, "start update", from)
      try {
        val result = requestSettingsModel(
          mContext,
          settingsModel,
          queryParams,
          from
        )
        // A null result means the service did not answer with code 200. It counts as a failure,
        // and the finally block still computes the backoff.
        if (result == null) {
          mContinuousFailCount += 1
          this.notifySettingsUpdated("request_failed", null)
          return
        }
        mContinuousFailCount = 0

        BdpABManager.updateVidInfo(mBdpAppId, result.vidInfo)
        // A failed save does not stop the success broadcast. It is reported afterwards as a write
        // failure.
        val save = mSettingDao.saveSettingsModel(result)
        BdpLogger.i(TAG, "saveResult: " + save)

        // When mocks exist, the broadcast model carries them, but the saved model does not.
        if (!mMockSettings.isEmpty()) {
          val mockSettingsModel = mockSettingsModel(result, mMockSettings)
          notifySettingsUpdated("success", mockSettingsModel)
        } else {
          this.notifySettingsUpdated("success", result)
        }
        if (!save) {
          BdpSettingsEventHelper.monitorWriteFailed(
            mBdpAppId,
            from,
            "save failed"
          )
        }
      } catch (e: Exception) {
        BdpLogger.e(TAG, "updateSettings", e)
        mContinuousFailCount += 1
        this.notifySettingsUpdated("update_failed", null)
        BdpSettingsEventHelper.monitorWriteFailed(
          mBdpAppId,
          from,
          Log.getStackTraceString(e)
        )
      } finally {
        // This also runs after the early return for a null result, so every attempt that passed
        // the gate and the lock updates the backoff and releases the flag.
        mNextRequestTime = generateNextRequestTime(mContinuousFailCount)
        this.isUpdating = false
      }
    }
    BdpPool.execute(BdpTask.TaskType.IO, runnable)
  }

  /**
   * Builds the request from the query params, the previous ctxInfo and settingsTime, host info and
   * device build fields. It reports the result, then returns the merged model only on code 200.
   */
  private fun requestSettingsModel(
    context: Context,
    oldModel: SettingsModel,
    queryParams: Map<String, String>,
    from: String
  ): SettingsModel? {
    val startTime = System.currentTimeMillis()
    val appSettingsService = BdpManager.getInst()
      .getService(BdpAppSettingsService::class.java)
    val hostInfo = (
      BdpManager.getInst().getService(BdpInfoService::class.java) as BdpInfoService
      ).hostInfo
    val sdkInfo = BdpManager.getInst().sdkInfo
    val settingsRequest = SettingsRequest.Builder()
      .setQueryParams(queryParams)
      .setCtxInfo(oldModel.ctxInfo)
      .setSettingsTime(oldModel.settingsTime)
      .setPluginVersion(hostInfo.pluginVersion)
      .setAppId(hostInfo.appId)
      .setAppName(hostInfo.appName)
      .setVersionCode(hostInfo.versionCode)
      .setDevicePlatform(hostInfo.devicePlatform)
      .setDeviceType(Build.MODEL)
      .setDeviceBrand(Build.BRAND)
      .setBdpVersionCode(sdkInfo.bdpSDKVersionCode)
      .setDeviceId(hostInfo.deviceId)
      .setOsVersion(hostInfo.osVersion)
      .setOsApi(Build.VERSION.SDK_INT)
      .setChannel(hostInfo.channel)
      .setInstallId(hostInfo.installId)
      .setUpdateVersionCode(hostInfo.updateVersionCode)
      .setVersionName(hostInfo.versionName)
      .build()
    val result = appSettingsService.requestBdpSettings(context, settingsRequest)
    mpSettingsRequestResult(startTime, result, from)
    return if (result.code == 200) generateSettingModel(oldModel, result) else null
  }

  companion object {

    /**
     * A plain HashMap, read and written only while holding the companion lock.
     */
    private val mBdpAppClientMap = HashMap<String, BdpMainSettingsUpdater>()

    @JvmStatic
    operator fun get(bdpAppId: String): BdpMainSettingsUpdater {
      // This is double-checked creation. The first lookup is under the lock, the host application
      // is fetched outside it, and a second lookup under the lock ensures that concurrent callers
      // for the same id share one instance.
      var mainSettingsUpdater = synchronized(this@Companion) { mBdpAppClientMap[bdpAppId] }
      if (mainSettingsUpdater == null) {
        val hostApplication = (BdpManager.getInst()
          .getService(BdpContextService::class.java) as BdpContextService)
          .hostApplication
        synchronized(this@Companion) {
          mainSettingsUpdater = mBdpAppClientMap[bdpAppId]
          if (mainSettingsUpdater == null) {
            mainSettingsUpdater = BdpMainSettingsUpdater(hostApplication, bdpAppId)
            mBdpAppClientMap[bdpAppId] = mainSettingsUpdater
          }
        }
      }
      return mainSettingsUpdater!!
    }
  }
}
