/*
 * Answers app-log requests from Flutter by parsing each request's optional JSON payload,
 * forwarding the event or log-server setting to static calls, and reporting back through the
 * request's callback. Every path ends in exactly one sendResult call. That call gives code 0 on
 * success, or code -1 with errMsg when the JSON payload fails to parse, in which case nothing is
 * forwarded.
 */
package com.quatetix.business_base.applog.flutter

import android.content.Context
import android.text.TextUtils
import com.valneren.flutter.applog.AppLogParams
import com.valneren.flutter.applog.AppLogProtocol
import com.valneren.flutter.callback.ResultCallback
import com.ss.android.common.applog.g_2
import org.json.JSONException
import org.json.JSONObject

class FlutterAppLogHandler(private val context: Context) : AppLogProtocol {
    /**
     * Empty or null extJsonStr sends a null object. Malformed JSON reports code -1 and records nothing.
     */
    override fun onEventV3(param: AppLogParams) {
        val key = param.event
        val valueStr = param.extJsonStr
        var valueObj : JSONObject? = null
        if(!TextUtils.isEmpty(valueStr)){
            try {
                valueObj = JSONObject(valueStr)
            }catch (e:JSONException){
                sendResult(param.callback,false, linkedMapOf(),e.message?:"unknown error")
                return
            }
        }
        com.ss.android.common.b.a_2.a(key,valueObj)
        sendResult(param.callback,true, linkedMapOf(),"")
    }

    /**
     * Always reports success, and the url is forwarded as given even when it is null.
     */
    override fun setLogServer(param: AppLogParams) {
        g_2.a().a(param.url)
        // The flag is true exactly when url is non-null.
        g_2.a().a(param.url != null)
        sendResult(param.callback,true, linkedMapOf(),"")
    }

    override fun onEvent(param: AppLogParams) {
        val category = param.category
        val tag = param.event
        val label = param.label
        val value = param.value
        val extValue = param.extValue
        val extra = param.extJsonStr
        var extraObj:JSONObject? = null
        // Parsing works as in onEventV3: an empty or null payload leaves extraObj null, and bad
        // JSON returns before anything is forwarded.
        if(!TextUtils.isEmpty(extra)){
            try {
                extraObj = JSONObject(extra)
            }catch (e:JSONException){
                sendResult(param.callback,false, linkedMapOf(),e.message?:"unknown error")
                return
            }

        }
        // A null value or extValue is sent as 0L.
        com.ss.android.common.b.b_2.a(context,category,tag,label,value?.toLong()?:0L,extValue?.toLong()?:0L,extraObj)
        sendResult(param.callback,true, linkedMapOf(),"")
    }

    /**
     * Writes into the map the caller passes and hands that same map to the callback. On failure,
     * errMsg holds the exception text, or "unknown error" when that text is null.
     */
    private fun sendResult(result: ResultCallback, success: Boolean, map: MutableMap<String, Any>, message:String) {
        if(success) {
            map["code"] = 0
            result.onResult(map)
        }else {
            map["code"] = -1
            map["errMsg"] = message
            result.onResult(map)
        }

    }
}
