/*
 * Bridges the bd_app_store_star channel to the praise dialog library. init must run first with the
 * Application so the shared ConfigProvider exists. onAttachedToEngine registers the channel and
 * hands this plugin to StarPopupManager, and onAttachedToActivity stores the host activity. A
 * showStarPopup call feeds its argument map into the configs, settings and debug mode before
 * initializing PraiseHelper. popupAction calls report the user's choice, and showCustomDialog asks
 * Dart to draw the dialog.
 */
package com.bytedance.starpopup

import android.app.Activity
import android.app.Application
import com.bytedance.praisedialoglib.event.PraiseStatEventHelper
import com.bytedance.praisedialoglib.manager.PraiseConfigManager
import com.bytedance.praisedialoglib.manager.PraiseDialogManager
import com.bytedance.praisedialoglib.manager.PraiseHelper
import com.bytedance.praise.ui.ConfigProvider
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.json.JSONObject

class StarPopupPlugin : FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler {
  private lateinit var channel: MethodChannel
  private lateinit var activity: FlutterActivity

  /**
   * Trigger from the latest showStarPopup call, attached to every reported event. It is empty
   * before any such call.
   */
  private var trigger: String = ""

  fun showCustomDialog() {
    PraiseStatEventHelper.sendEvent("evaluate_pop_show", trigger)
    channel.invokeMethod("showCustomDialog", null)
  }

  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    activity = binding.activity as FlutterActivity
  }

  override fun onDetachedFromActivityForConfigChanges() {
  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
  }

  override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(binding.binaryMessenger, "bd_app_store_star")
    channel.setMethodCallHandler(this)

    StarPopupManager.getInstance().setPlugin(this)
  }

  override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
    if (call.method == "showStarPopup") {
      // Null arguments skip the popup but still reply with success. The activity must already be
      // attached, or the lateinit read throws.
      call.arguments?.let { showPopup(activity, it) }
      result.success(null)
    } else if (call.method == "popupAction") {
      call.arguments?.let { handlePopupAction(it) }
      result.success(null)
    } else {
      result.notImplemented()
    }
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
  }

  override fun onDetachedFromActivity() {
  }

  fun showPopup(activity: Activity, arguments: Any) {
    val args = arguments as? Map<String, Any?> ?: return

    // config is the companion's provider, so init must have run and the library must already have
    // fetched the configs that configure fills.
    config.configure(activity, args) {
      // 客户端自定义反馈流程
    }

    // 把上报参数初始化进去
    trigger = args["trigger"] as? String ?: ""
    val appMarketOrder = args["appMarketOrder"] as? String ?: ""
    val dialogEnable = args["dialogEnable"] as? String ?: ""
    // Keys are renamed to the library's setting names, and absent values are sent as empty
    // strings.
    val extraMap = mapOf(
      "app_market_order" to appMarketOrder,
      "market_feedback_dialog_enable" to dialogEnable
    )
    PraiseDialogManager.getInstance().updateSettings(JSONObject(extraMap))
    val isDebug = args["isDebug"] as? Boolean ?: false
    PraiseDialogManager.getInstance().setDebug(isDebug)

    // A missing or non-numeric id becomes 0. For example, "42" gives 42L and "abc" gives 0L.
    val userId = args["userId"] as? String ?: "0"

    var ret = userId.toLongOrNull() ?: 0L

    // 配置初始化好了再初始化一把
    PraiseHelper.getInstance().initialize(ret, 0L, activity, trigger)
  }

  fun handlePopupAction(arguments: Any) {
    val args = arguments as? Map<String, Any?> ?: return
    val action = args["action"] as? String ?: ""

    // Only praise goes on to PraiseHelper. Feedback and close only report an event, and unknown
    // actions do nothing.
    when (action) {
      "praise" -> {
        PraiseStatEventHelper.sendEvent("evaluate_pop_good", trigger)
        PraiseHelper.getInstance().onPraise()
      }
      "feedback" -> {
        PraiseStatEventHelper.sendEvent("evaluate_pop_bad", trigger)
      }
      "close" -> {
        PraiseStatEventHelper.sendEvent("evaluate_pop_close", trigger)
      }
    }
  }

  companion object {
    private lateinit var config : ConfigProvider

    /**
     * Must run before any showStarPopup call, because showPopup reads config.
     */
    fun init(app: Application) {
      config = ConfigProvider()
      PraiseConfigManager.getInstance().init(config, app)
    }
  }
}
