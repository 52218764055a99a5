/*
 * Bridges the Flutter channel "aurora_feel_good" to the survey SDK's singleton manager. Dart first
 * calls initConfig, which stores user, device, key and tags, then configures and initialises the
 * manager with the attached activity. Later, showFeelGoodPopup stores the event id and opens the
 * survey dialog. The dialog's open, error and close callbacks are sent back to Dart over the same
 * channel. Requests the SDK routes through the installed interceptor are answered by reportEvents,
 * a JSON POST built from the stored fields.
 */
package com.bytedance.feelgood.flutter

import android.content.Context
import android.graphics.Color
import android.webkit.WebView

import com.bytedance.common.utility.CommonHttpException
import com.bytedance.common.utility.NetworkClient
import com.bytedance.feelgood.ADFeelGoodManager
import com.bytedance.feelgood.FeelGoodCallback
import com.bytedance.feelgood.config.DialogConfig
import com.bytedance.feelgood.config.SurveyConfig
import com.bytedance.feelgood.config.SurveyData
import com.bytedance.feelgood.net.NetCallback
import com.bytedance.feelgood.net.NetInterceptor
import com.bytedance.feelgood.net.NetResponse
import com.google.gson.JsonArray
import com.google.gson.JsonObject

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import org.json.JSONException
import org.json.JSONObject

class FeelGoodPlugin : FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {

    /**
     * Fixed region handed to every SurveyConfig built in initConfig.
     */
    private val region = "cn"
    /**
     * Replaced by initConfig, and by showPopup only when the call carries tags; reportEvents
     * copies every entry into the user object.
     */
    private lateinit var tags: Map<String, String>

    /// The MethodChannel that will the communication between Flutter and native Android
    ///
    /// This local reference serves to register the plugin with the Flutter Engine and unregister it
    /// when the Flutter Engine is detached from the Activity
    private lateinit var methodChannel: MethodChannel
    /**
     * appKey and userId are set only by initConfig and eventId only by showPopup; reading any of
     * them earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var appKey: String
    private lateinit var activity: FlutterActivity
    private lateinit var userId: String
    private lateinit var deviceId: String
    private lateinit var eventId: String

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // The Dart side must use this same channel name.
        methodChannel = MethodChannel(flutterPluginBinding.binaryMessenger, "aurora_feel_good")
        methodChannel.setMethodCallHandler(this)
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        // The cast throws ClassCastException if the host activity is not a FlutterActivity.
        activity = binding.activity as FlutterActivity
    }

    override fun onDetachedFromActivityForConfigChanges() {
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {

    }

    override fun onDetachedFromActivity() {
        // Only a full detach releases the manager; the config-change hooks above leave the manager
        // and the activity field untouched.
        ADFeelGoodManager.getInstance().release()
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        methodChannel.setMethodCallHandler(null)
    }

    /**
     * Builds the request body from the stored fields, so initConfig must have run first. User tags
     * are added after user_id, so a tag named "user_id" replaces it, because Gson's addProperty
     * overwrites an existing member.
     */
    @Throws(CommonHttpException::class)
    fun reportEvents(eventList: List<String>): String {
        val params = JsonObject()
        params.addProperty("token", appKey)
        params.addProperty("language", "zh_CN")
        params.addProperty("survey_type", 100)
        params.addProperty("client_env", 2)
        params.addProperty("device", "mobile")
        val userObj = JsonObject()
        userObj.addProperty("user_id", userId)
        for (key in tags.keys) {
            userObj.addProperty(key, tags[key])
        }
        params.add("user", userObj)
        val eventArray = JsonArray()
        // Each event becomes its own object with count 1. For example, ["e1"] gives one entry
        // whose type is "e1" and whose cnt is 1.
        eventList.forEach {
            val eventObj = JsonObject().apply {
                addProperty("type", it)
                addProperty("cnt", 1)
                addProperty("url", "http://survey-test.example/")
                addProperty("is_custom", 1)
            }
            eventArray.add(eventObj)
        }
        params.add("events", eventArray)
        val curPageParamsObj = JsonObject()
        curPageParamsObj.addProperty("url", "http://survey-test.example/")
        params.add("params", curPageParamsObj)
        val headers = mapOf<String, String>(
            Pair("origin", "http://survey-test.example"),
            Pair("x-feelgood-api-version", "v2"),
            Pair("Rerfer", "http://survey-test.example"),
            Pair("content-type", "application/json;charset=UTF-8")
        )
        // The returned string is the response body that the interceptor parses as JSON;
        // CommonHttpException reaches the caller unhandled here.
        return NetworkClient.getDefault().post(
            // System property "feelgood.report_url" points the report elsewhere.
            System.getProperty("feelgood.report_url", "https://api.survey.example/athena/survey/platform/action/report/"),
            params.toString().toByteArray(),
            headers,
            NetworkClient.ReqContext()
        )
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "showFeelGoodPopup") {
            // A missing eventId becomes "" and missing tags keep the previous ones. Success is
            // returned at once, before the dialog opens; the outcome arrives later as a channel
            // call.
            showPopup(activity, call.argument("eventId") ?: "", call.argument("tags"))
            result.success(true)
        } else if (call.method == "initConfig") {
            // Missing arguments default to empty strings and an empty tag map, so initConfig
            // always runs.
            initConfig(
                call.argument<String>("userId") ?: "",
                call.argument<String>("deviceId") ?: "",
                call.argument<String>("appKey") ?: "",
                call.argument<String>("version") ?: "",
                call.argument("tags") ?: mutableMapOf()
            )
            result.success(true)
        } else {
            result.notImplemented()
        }
    }

    private fun showPopup(context: Context, eventId: String?, tags: Map<String, String>?) {
        this.eventId = eventId ?: ""
        if(tags != null) {
            this.tags = tags
        }
        // The passed context is the stored activity, so attachment must precede this call.
        val dialog = DialogConfig(context, false)
        dialog.setBackgroundColor(Color.parseColor("#661F1F1F"))
        // The dialog window is left as configured by the SDK
        dialog.setWindowCallback {
        }
        // Both override hooks return true for every input, and onSurveyClose does nothing.
        ADFeelGoodManager.getInstance().showSurvey(this.eventId, dialog, object : FeelGoodCallback {
            override fun shouldOverrideUrl(loadUrl: String?): Boolean {
                return true
            }

            override fun onSurveyClose(leave: Boolean, data: SurveyData?, closeReason: Int, taskId: String?) {
            }

            override fun onDialogClose(result: Boolean, taskId: String?) {
                // taskId may be null and is passed to Dart unchanged.
                val args = mapOf("result" to result, "taskId" to taskId)
                methodChannel.invokeMethod("feelgoodDialogClose", args)
            }

            override fun onDialogOpen(taskId: String?) {
                methodChannel.invokeMethod("feelgoodDialogOpen", true)
            }

            override fun onDialogError(errorCode: Int, description: String?, failingUrl: String?) {
                // Errors reuse the open method name with false, so Dart tells success from failure
                // by the boolean alone.
                methodChannel.invokeMethod("feelgoodDialogOpen", false)
            }

            override fun shouldInterceptWebView(view: WebView?, reason: String?): Boolean {
                return true
            }

        })
    }

    private fun initConfig(
        userId: String,
        deviceId: String,
        appKey: String,
        version: String,
        tags: Map<String, String>
    ) {
        this.appKey = appKey
        this.userId = userId
        this.deviceId = deviceId
        this.tags = tags
        val config = SurveyConfig(appKey, region, deviceId, userId, "", version)
        config.setTags(tags)
        // setConfig and init both receive the same config; init also needs the activity from
        // onAttachedToActivity.
        ADFeelGoodManager.getInstance().setConfig(config)
        ADFeelGoodManager.getInstance().init(this.activity, config)
        // The interceptor ignores params and informTime. It reports only the current eventId and
        // uses url just to label the NetResponse.
        ADFeelGoodManager.getInstance().setNetInterceptor(object : NetInterceptor {

            @Throws(JSONException::class)
            override fun request(url: String?, params: Map<String, String>?, informTime: String?, onPurAdsListener: NetCallback?) {
                try {
                    // Holds the id from the most recent showPopup, so a popup must be shown before
                    // the SDK issues a request.
                    val events = listOf<String>(this@FeelGoodPlugin.eventId)
                    val resultStr = reportEvents(events)
                    val resultJson = JSONObject(resultStr)
                    // A missing code reads as -1 and a missing msg as empty. A non-JSON body
                    // throws JSONException; an HTTP failure is passed on with code -1.
                    val result = NetResponse(
                        url, resultJson.optInt("code", -1),
                        resultJson.optString("msg", ""), resultJson.toString()
                    )
                    onPurAdsListener?.onResponse(result)
                } catch (e: CommonHttpException) {
                    e.printStackTrace()
                    onPurAdsListener?.onResponse(NetResponse(url, -1, e.message ?: "", ""))
                }

            }

        })
    }
}
