/*
 * Bridges a Flutter method channel named "pay_sdk" to the TTCJPay SDK singleton. Attaching to the
 * engine creates the channel and stores the application context. "setup" then configures and
 * initializes the SDK, and "openH5" opens a given URL with the device id and session id taken from
 * AppLog. Setup must come after attach, because it reads the stored context. Payment results
 * arrive later through an observer, and for the listed result codes that observer releases all SDK
 * state.
 */
package com.quatetix.pay

import android.content.Context
import android.os.Build
import android.webkit.WebView
import androidx.annotation.Keep
import androidx.annotation.NonNull
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayMonitor
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayObserver
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayResult
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayUtils
import com.ss.android.common.applog.AppLog
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import java.lang.ref.WeakReference
import java.util.HashMap
import org.json.JSONObject

/** PaySdkPlugin */
class PaySdkPlugin: FlutterPlugin, MethodCallHandler {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  @Keep
  private lateinit var channel: MethodChannel

  /**
   * This is set on attach, so a setup call before attach would throw
   * UninitializedPropertyAccessException.
   */
  @Keep
  private lateinit var paySdkContext: Context

  /**
   * It starts at 1, and setup switches it to 2 when isBoe is true. Nothing sets it back to 1, so a
   * later setup with isBoe false still uses 2.
   */
  @Keep
  var serverType: Int = 1
      private set

  /**
   * Holds the AppLog device id under "did" and is passed as the risk info when opening H5.
   */
  private fun getRiskInfoParams(): Map<String, String> {
    val params: MutableMap<String, String> = hashMapOf<String, String>()
    params["did"] = AppLog.getDeviceId()
    return params
  }

  /**
   * Holds the AppLog session id under "sessionid" and is passed as the login token when opening
   * H5.
   */
  private fun getLoginTokenParams(): HashMap<String, String> {
    val params: HashMap<String, String> = hashMapOf()
    params["sessionid"] = AppLog.getSessionId()
    return params
  }

  override fun onAttachedToEngine(@NonNull flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), "pay_sdk")
    channel.setMethodCallHandler(this)
    // The application context lives as long as the app process rather than one screen, so it can
    // be held across calls.
    this.paySdkContext = flutterPluginBinding.getApplicationContext()
  }

  /**
   * Builds an observer for one openH5 call. Only onPayCallback acts: it forwards each non-null
   * result to handlePayResult, together with the URL and the serverType current at callback time.
   */
  private fun createPayObserver(url: String, result: Result): TTCJPayObserver {
    return object : TTCJPayObserver {
      override fun onEvent(p0: String?, p1: MutableMap<String, String>?) {
      }

      override fun onWebViewInit(p0: WeakReference<WebView>?) {
      }

      override fun onPayCallback(result: TTCJPayResult?) {
        if (result != null) {
          handlePayResult(result, url, serverType)
        }
      }

      override fun onMonitor(p0: String?, p1: Int, p2: JSONObject?) {
      }

    }
  }

  /**
   * Dispatches on the method name, and unknown names are answered with notImplemented.
   */
  override fun onMethodCall(@NonNull call: MethodCall, @NonNull result: Result) {
    when (call.method) {
      "getPlatformVersion" -> {
        result.success("Android ${Build.VERSION.RELEASE}")
      }
      "setup" -> {
        val arg = call.arguments
        if (arg is Map<*, *>) {
          val map: Map<String, Any> = arg as Map<String, Any>
          // isBoe and appId must be present with Boolean and String types, because a missing or
          // mistyped value makes the cast throw out of onMethodCall.
          val isBoe = map["isBoe"] as Boolean
          val appId = map["appId"] as String
          if (isBoe) {
            serverType = 2
          }
          // Chains the SDK setters with the serverType chosen above, the appId and AppLog's device
          // id, then calls init.
          TTCJPayUtils.getInstance().setContext(paySdkContext)
            .setServerType(serverType)
            .setAid(appId)
            .setDid(AppLog.getDeviceId())
            .setMonitor(PayMonitor())
            .init()
        }
        // Success is reported whether or not the arguments were a map.
        result.success("Android setup success")
      }
      "openH5" -> {
        val arg = call.arguments
        if (arg is Map<*, *>) {
          val map: Map<String, Any> = arg as Map<String, Any>
          // drawUrl must be a String, and it serves both as the page opened and as the URL handed
          // to the observer.
          val drawUrl = map["drawUrl"] as String
          TTCJPayUtils.getInstance()
            .setRiskInfoParams(getRiskInfoParams())
            .setLanguageTypeStr("cn")
            .setObserver(createPayObserver(drawUrl, result))
            .setLoginToken(getLoginTokenParams())
            .openH5(
              drawUrl,
              "提现",
              "0",
              ""
            )
          // This answers true as soon as openH5 returns, while the payment outcome arrives later
          // through the observer and not through this result.
          result.success(true)
        }
      }
      else -> result.notImplemented()
    }
  }

  private fun handlePayResult(result: TTCJPayResult, url: String, serverType: Int) {
    // For the listed codes, for example 0 or 200, all SDK state is released, and any other code
    // leaves it in place.
    when (result.code) {
      0, 101, 102, 103, 104, 105, 106, 107, 109, 112, 200, 201, 202, 203 -> TTCJPayUtils.getInstance()
        .releaseAll()
    }
  }

  override fun onDetachedFromEngine(@NonNull binding: FlutterPlugin.FlutterPluginBinding) {
    // Only the handler is cleared, so the stored context and serverType stay on this instance.
    channel.setMethodCallHandler(null)
  }

  /**
   * The monitor is given to the SDK during setup, and its callback ignores every event.
   */
  internal class PayMonitor : TTCJPayMonitor {
    override fun monitorEvent(p0: String?, p1: JSONObject?, p2: JSONObject?, p3: JSONObject?) {
    }
  }

  companion object Routes {
  }
}
