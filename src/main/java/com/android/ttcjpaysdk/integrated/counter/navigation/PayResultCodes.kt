/*
 * Defines the pay result codes that are reported to the host callback, each as a Pair of code and
 * message, and turns one into a JSON string.
 */
package com.android.ttcjpaysdk.integrated.counter.navigation

import android.util.Pair

import com.android.ttcjpaysdk.base.util.JsonUtils2

import org.json.JSONObject

object PayResultCodes {
    val successResult: Pair<String, String> = Pair("0", "")
    val processingResult: Pair<String, String> = Pair("1", "")
    val failedResult: Pair<String, String> = Pair("2", "支付失败，可能有多种原因")
    val paramErrorResult: Pair<String, String> = Pair("3", "获取下单参数失败")
    val unknownResult: Pair<String, String> = Pair("4", "")
    val versionTooLowResult: Pair<String, String> = Pair("5", "抖音版本过低，需要用户升级")
    val cancelResult: Pair<String, String> = Pair("6", "")

    /**
     * Builds an object whose code, msg and extra keys come from result.first, result.second and
     * extra; for example, cancelResult with no extra gives code 6 with an empty msg and an empty
     * extra.
     */
    fun buildResultJson(result: Pair<String, String>, extra: String = ""): String {
        val json = JSONObject()
        with(JsonUtils2) { json.putSafely("code", result.first) }
        with(JsonUtils2) { json.putSafely("msg", result.second) }
        with(JsonUtils2) { json.putSafely("extra", extra) }
        return json.toString()
    }
}
