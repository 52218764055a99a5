/*
 * Bridges the Flutter "bd_pay" method channel to the payment SDK singleton. Dart calls "init" to
 * configure the SDK with app and device ids, and "openPayDesk" to launch a pay desk for an order.
 * The engine binding supplies the application context used for init, while the activity callbacks
 * track the current Activity that the pay desk needs. The config lives in the companion object,
 * shared by all instances. Each launch gets its own observer, which forwards SDK events and
 * answers the pending Flutter result.
 */
package com.bytedance.payflutter

import android.app.Activity
import android.content.Context
import android.webkit.WebView
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayObserver
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayResult
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayUtils
import com.bytedance.apm.ApmMonitor
import com.bytedance.news.common.service.manager.EngineInstance
import com.bytedance.services.app.common.context.api.AppCommonContext
import com.ss.android.common.applog.AppLogIds
import com.ss.android.common.event.EventReporter
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import java.lang.ref.WeakReference
import org.json.JSONObject

class FlutterPayPlugin : FlutterPlugin, MethodCallHandler, ActivityAware {
  private lateinit var channel: MethodChannel
  /**
   * Application context from the engine binding; the SDK is initialized with this rather than with
   * the Activity.
   */
  private var context: Context? = null
  private var activity: Activity? = null
  /**
   * Set by the first "init" or "openPayDesk" call, so initPayUtils runs at most once per plugin
   * instance.
   */
  private var initialized: Boolean = false

  override fun onDetachedFromActivity() {
    activity = null
  }

  /**
   * The flag is set before configuring, so a later call to either channel method skips this.
   */
  private fun initPayUtils() {
    initialized = true
    val commonContext = EngineInstance.get(AppCommonContext::class.java)

    TTCJPayUtils.getInstance()
      .setContext(context)
      .setAid(commonContext.aid.toString())
      .setDid(AppLogIds.getDeviceId())
      // 2 selects the sandbox server, 1 the release server
      .setServerType(if (config!!.useSandbox()) 2 else 1)
      .setMonitor { name, category, metric, extra ->
        ApmMonitor.monitorEvent(name, category, metric, extra)
      }
      .init()
  }

  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    activity = binding.activity
  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    activity = binding.activity
  }

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    // Dart code must use the same "bd_pay" name to reach this handler.
    channel = MethodChannel(flutterPluginBinding.flutterEngine.dartExecutor, "bd_pay")
    channel.setMethodCallHandler(this)
    context = flutterPluginBinding.applicationContext
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    // This throws instead of replying through result, so setConfig must be called before the
    // engine handles any channel call.
    if (config == null) {
      throw RuntimeException("`depends` needs to be set")
    }

    when (call.method) {
      "init" -> {
        if (!initialized) {
          initPayUtils()
        }
        result.success(null)
      }
      "openPayDesk" -> {
        // Dart gets error code "1" and no pay desk opens while no Activity is attached.
        if (activity == null) {
          result.error("1", "activity is null", null)
          return
        }

        if (!initialized) {
          initPayUtils()
        }
        val commonContext = EngineInstance.get(AppCommonContext::class.java)

        val orderParams: Map<*, *>? = call.argument("orderParams")
        // Falls back to the default title when Dart passes no "title" argument.
        val title = call.argument<String>("title") ?: "支付"
        // Points the SDK at the current Activity on every launch, and the observer keeps result so
        // Dart is answered later from the pay callback.
        TTCJPayUtils.getInstance()
          .setContext(activity)
          .setServerType(if (config!!.useSandbox()) 2 else 1)
          .setRiskInfoParams(
            mapOf(
              "channel" to commonContext.channel,
              "iid" to AppLogIds.getInstallId()
            )
          )
          .setTitleStr(title)
          .setRequestParams(orderParams)
          .setObserver(PayResultObserver(result))
          .execute()
      }
      else -> {
        result.notImplemented()
      }
    }
  }

  override fun onDetachedFromActivityForConfigChanges() {

  }

  companion object {
    /**
     * Shared by every plugin instance and read by both channel methods.
     */
    private var config: PayConfig? = null

    fun setConfig(payConfig: PayConfig) {
      config = payConfig
    }
  }

  /**
   * One instance is made per pay desk launch and owns that call's Flutter result.
   */
  class PayResultObserver(private val callback: Result) : TTCJPayObserver {
    override fun onMonitor(name: String?, code: Int, json: JSONObject?) {

    }

    override fun onEvent(s: String?, map: Map<String, String>?) {
      if (s == null) {
        return
      }
      try {
        // Failures while reporting are swallowed, so an SDK event callback never throws.
        EventReporter.report(s, if (map != null) JSONObject(map) else null)
      } catch (e: Throwable) {
        // no ops
      }
    }

    override fun onWebViewInit(webview: WeakReference<WebView>) {

    }

    override fun onPayCallback(result: TTCJPayResult?) {
      // only codes from the known result list are passed back to Flutter
      if (result?.code !in PayCodeProvider.resultCodes()) {
        return
      }
      // Dart receives a map with the result code under "code" and the SDK's callback info under
      // "data".
      callback.success(
        mapOf(
          "code" to result?.code,
          "data" to result?.callBackInfo
        )
      )
    }
  }
}
