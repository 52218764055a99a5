package com.tt.miniapp.msg

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject
import com.bytedance.bdp.appbase.cpapi.contextservice.config.IApiInvokeParam
import org.json.JSONObject
import java.util.concurrent.Callable

/**
 * The parameters of an API call from the mini program's JS, made from its JSON when first read. A JSON
 * number is read as the number type the handler expects (a JSON 1 as the Float or Long asked for).
 */
class MiniAppApiInvokeParam(private val jsonMaker: Callable<JSONObject>) : IApiInvokeParam {
    private val json by lazy { SandboxJsonObject(jsonMaker.call()) }

    override fun toJson(): SandboxJsonObject = json

    override fun getParam(key: String, expectClass: Class<*>): Any? {
        val value = json[key] as? Number ?: return json[key]
        return when (expectClass) {
            Float::class.javaObjectType -> value.toFloat()
            Double::class.javaObjectType -> value.toDouble()
            Long::class.javaObjectType -> value.toLong()
            Int::class.javaObjectType -> value.toInt()
            else -> value
        }
    }
}
