/*
 * Bridges the Flutter channel bd_update to the engine's UpdateService. onAttachedToEngine
 * registers this object as the handler, and onMethodCall dispatches each call by its method name.
 * Update checks reply asynchronously through a listener, and a flag rejects any check that arrives
 * while another is in flight. The service is looked up once, lazily, on first use. Detaching from
 * the activity cancels the download.
 */
package com.bytedance.android.update

import android.content.Context
import com.bytedance.news.common.service.manager.EngineInstance
import com.ss.android.update.OnUpdateStatusListener
import com.ss.android.update.UpdateService
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class UpdatePlugin : FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler {

  companion object PluginCompanion {
    /**
     * Set by the host and read by UpdateConfig, which asserts it is non-null.
     */
    var updateInfo: UpdateInfo? = null
  }

  private lateinit var methodChannel: MethodChannel
  private lateinit var appContext: Context
  private val updateServiceLazy = lazy { EngineInstance.getService(UpdateService::class.java) }
  /**
   * Set when a check starts and cleared only in the first status callback, so later checks are
   * rejected until a status arrives.
   */
  private var checking: Boolean = false


  private fun getUpdateService(): UpdateService {
    return updateServiceLazy.value
  }

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    appContext = flutterPluginBinding.applicationContext
    methodChannel = MethodChannel(flutterPluginBinding.binaryMessenger, "bd_update")
    methodChannel.setMethodCallHandler(this)
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    methodChannel.setMethodCallHandler(null)
  }

  private fun handleCheckUpdate(isSilent: Boolean, result: MethodChannel.Result) {
    if (checking) {
      // A concurrent check fails with code -1 and does not touch the in-flight check.
      result.error("-1", "频繁调用", null)
      return
    }
    checking = true

    // Guards against replying to the same result more than once
    var done = false

    // The two -1 arguments are passed unchanged, and the last argument is the negation of
    // isSilent.
    getUpdateService().checkUpdate(-1, -1, object : OnUpdateStatusListener {
      override fun onUpdateStatusChanged(status: Int) {
        if (done) return
        done = true
        checking = false

        val params = mutableMapOf<String, Any>()
        // Status 1 alone is not enough: with status 1 and a blank or null downloading URL,
        // can_update is 0; any other status also gives 0.
        var canUpdate = status == 1
        if (status == 1) {
          canUpdate = !getUpdateService().downloadingUrl.isNullOrBlank()
        }
        // Flags cross the channel as the integers 1 and 0, not as booleans.
        params["can_update"] = if (canUpdate) 1 else 0

        val isForceUpdate = getUpdateService().isForceUpdate
        params["is_force_update"] = if (isForceUpdate) 1 else 0

        val downloadUrl = getUpdateService().downloadingUrl
        params["download_url"] = downloadUrl

        val title = getUpdateService().updateTitle
        params["update_title"] = title

        val whatsNew = getUpdateService().whatsNew
        params["whats_new"] = whatsNew

        // Only this callback replies to Flutter; the other listener callbacks below do nothing.
        result.success(params)
      }

      override fun onCheckResult(first: Boolean, second: Boolean) {
      }

      override fun onPrepare(first: Boolean) {
      }

      override fun onProgress(first: Int, second: Int, third: Boolean) {
      }

      override fun onStatusMessage(first: Int, second: String, third: Boolean) {
      }
    }, !isSilent)
  }

  override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
    // Only an active argument equal to 1 makes isSilent true; a missing or different value gives
    // false, and each service call below receives the negation.
    val isSilent = call.argument<Int>("active") == 1

    if (call.method == "checkUpdate") {
      handleCheckUpdate(isSilent, result)
      return
    } else if (call.method == "onClickUpdateButton") {
      getUpdateService().clickUpdateButton(!isSilent)
      result.success(null)
      return
    } else if (call.method == "onClickCloseButton") {
      getUpdateService().clickCloseButton(!isSilent)
      result.success(null)
      return
    } else if (call.method == "startDownload") {
      getUpdateService().startDownload()
      result.success(null)
      return
    } else if (call.method == "onShowUpdateDialog") {
      getUpdateService().showUpdateDialogScene(!isSilent)
      result.success(null)
      return
    }

    // Any method name not matched above is reported as not implemented.
    result.notImplemented()
  }

  /**
   * Configuration-change detaches leave the download running; only onDetachedFromActivity cancels
   * it.
   */
  override fun onDetachedFromActivityForConfigChanges() {}

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
  }

  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
  }

  override fun onDetachedFromActivity() {
    // Cancels the download when the plugin loses its activity.
    getUpdateService().cancelDownload()
  }
}
