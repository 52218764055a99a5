/*
 * Answers the praise dialog library's app-level queries from an argument map and an activity
 * supplied by configure. configure must run before getActivity, since currentActivity is lateinit.
 * Until then arguments is null, so each map-backed getter falls back to false or an empty string.
 */
package com.bytedance.praise.ui

import android.app.Activity
import android.content.Context
import com.bytedance.praisedialoglib.config.IAppConfig
import org.json.JSONObject

class AppConfig2 : IAppConfig {
  private var arguments: Map<String, Any?>? = null
  private var feedbackCallback: (() -> Unit)? = null
  lateinit var currentActivity: Activity

  override fun getActivity(): Activity {
    return currentActivity
  }

  override fun getHost(): String {
    // A missing or non-Boolean isOverseas value counts as false and selects the domestic host.
    val isOverseas = arguments?.get("isOverseas") as? Boolean ?: false
    return if (isOverseas) "https://api-overseas.example" else "https://api.example"
  }

  override fun getAppStoreAppId(): String {
    return arguments?.get("appStoreAppID") as? String ?: ""
  }

  override fun isDefaultDialog(): Boolean {
    return arguments?.get("isDefaultDialog") as? Boolean ?: false
  }

  override fun openFeedback(context: Context?, name: String?) {
    feedbackCallback?.invoke()
  }

  fun configure(activity: Activity, args: Map<String, Any?>, feedBack: (() -> Unit)?) {
    arguments = args
    feedbackCallback = feedBack
    currentActivity = activity
  }

  override fun onEvent(name: String?, obj: JSONObject?) {

  }

  override fun isEnabled(): Boolean {
    return true
  }
}
