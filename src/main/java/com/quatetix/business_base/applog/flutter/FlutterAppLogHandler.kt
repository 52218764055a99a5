package com.quatetix.business_base.applog.flutter

import android.content.Context
import android.text.TextUtils
import com.valneren.flutter.a.a_2
import com.valneren.flutter.a.b_2
import com.ss.android.common.applog.g_2
import org.json.JSONException
import org.json.JSONObject

class FlutterAppLogHandler(private val context: Context) : a_2 {
    /**
     * Empty or null h sends a null object. Malformed JSON reports code -1 and records nothing.
     */
    override fun b(param: b_2) {
        val key = param.b
        val valueStr = param.h
        var valueObj : JSONObject? = null
        if(!TextUtils.isEmpty(valueStr)){
            try {
                valueObj = JSONObject(valueStr)
            }catch (e:JSONException){
                sendResult(param.k,false, linkedMapOf(),e.message?:"unknown error")
                return
            }
        }
        com.ss.android.common.b.a_2.a(key,valueObj)
        sendResult(param.k,true, linkedMapOf(),"")
    }

    override fun c(param: b_2) {
        g_2.a().a(param.j)
        // The flag is true exactly when j is non-null.
        g_2.a().a(param.j != null)
        sendResult(param.k,true, linkedMapOf(),"")
    }

    override fun a(param: b_2) {
        val category = param.d
        val tag = param.b
        val label = param.e
        val value = param.f
        val extValue = param.g
        val extra = param.h
        var extraObj:JSONObject? = null
        if(!TextUtils.isEmpty(extra)){
            try {
                extraObj = JSONObject(extra)
            }catch (e:JSONException){
                sendResult(param.k,false, linkedMapOf(),e.message?:"unknown error")
                return
            }

        }
        // A null value or extValue is sent as 0.
        com.ss.android.common.b.b_2.a(context,category,tag,label,value?.toLong()?:0L,extValue?.toLong()?:0L,extraObj)
        sendResult(param.k,true, linkedMapOf(),"")
    }

    /**
     * Writes into the given map, so each call needs its own map. Success sends code 0, failure
     * sends code -1 plus errMsg.
     */
    private fun sendResult(result: com.valneren.flutter.b.a_2, success: Boolean, map: MutableMap<String, Any>, message:String) {
        if(success) {
            map["code"] = 0
            result.a(map)
        }else {
            map["code"] = -1
            map["errMsg"] = message
            result.a(map)
        }

    }
}
