/*
 * Builds JSON parameters for cashier analytics events and sends them through the
 * CJPayCallBackCenter singleton. Most reporters start from CJPayParamsUtils.getCommonLogParams and
 * then add event fields. Parse and put failures are swallowed, so the event still goes out with
 * whatever was built. The exceptions are reportH5IllegalFromDeepLink, which sends inside its try,
 * and reportEvent, which has no try. reportCashierBySdk also stores app id, merchant id and
 * service on the center, and returns a track-info string that it rewrites when service is 10.
 */
package com.android.ttcjpaysdk.bridge

import com.android.ttcjpaysdk.base.CJPayCallBackCenter
import com.android.ttcjpaysdk.base.util2.CJPayParamsUtils
import org.json.JSONObject

object CashierEventReporter {

    fun reportIllegalExecuteParams() {
        val params = JSONObject()
        try {
            params.put("params_for_special", "tppp")
        } catch (e: Exception) {
            // ignore
        }
        CJPayCallBackCenter.getInstance().sendEvent("wallet_rd_illegal_execute_params", params)
    }

    fun reportCashierImpFailed(errorCode: String, errorMessage: String) {
        var params = JSONObject()
        try {
            // If getCommonLogParams throws, the fresh empty object is sent. If a later put throws,
            // the partly filled common params are sent.
            params = CJPayParamsUtils.getCommonLogParams("", "")
            params.put("error_code", errorCode)
            params.put("error_msg", errorMessage)
        } catch (e: Exception) {
            // ignore
        }
        CJPayCallBackCenter.getInstance().sendEvent("wallet_rd_cashier_imp_failed", params)
    }

    fun reportH5IllegalFromDeepLink(merchantId: String?, appId: String?, url: String?) {
        try {
            val params = CJPayParamsUtils.getCommonLogParams(merchantId, appId)
            params.put("url", url)
            CJPayCallBackCenter.getInstance().sendEvent("wallet_rd_h5_illegal_from_deep_link", params)
        } catch (e: Exception) {
            // ignore
        }
    }

    /**
     * Unlike most reporters this one carries no common log params: only the fixed
     * params_for_special value and the error fields, under a caller-chosen event name.
     */
    fun reportErrorEvent(eventName: String, errorCode: String, errorMessage: String) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("params_for_special", "tppp")
            jsonObject.put("error_code", errorCode)
            jsonObject.put("error_msg", errorMessage)
        } catch (e: Exception) {
            // ignore
        }
        CJPayCallBackCenter.getInstance().sendEvent(eventName, jsonObject)
    }

    fun reportEvent(eventName: String, merchantId: String?, appId: String?) {
        val params = CJPayParamsUtils.getCommonLogParams(merchantId, appId)
        CJPayCallBackCenter.getInstance().sendEvent(eventName, params)
    }

    fun reportRiskWarnPopImp(data: String?, merchantId: String, appId: String) {
        var newObject = JSONObject()
        var trackInfo = JSONObject()
        try {
            newObject = CJPayParamsUtils.getCommonLogParams(merchantId, appId)
            try {
                // data is parsed for a track_info object. Its pay_type and primary_pay_type become
                // pre_method, and the same object is sent as track info. A null or malformed data
                // throws here, leaving trackInfo empty and pre_method unset.
                val dataObj = JSONObject(data)
                val trackInfoObj = dataObj.optJSONObject("track_info")
                trackInfo = trackInfoObj ?: JSONObject()
                val payType = trackInfo.optString("pay_type")
                val primaryPayType = trackInfo.optString("primary_pay_type")
                newObject.put("pre_method", toPreMethod(payType, primaryPayType))
            } catch (e2: Exception) {
                // ignore
            }
        } catch (e: Exception) {
            // ignore
        }
        CJPayCallBackCenter.getInstance().sendEventWithTrackInfo("wallet_cashier_riskwarn_pop_imp", newObject, trackInfo)
    }

    fun reportEventWithExt(event: String, data: String?, ext: String?) {
        var newObject = JSONObject()
        var trackInfo = JSONObject()
        var params = JSONObject()
        try {
            params = CJPayParamsUtils.getCommonLogParams("", "")
            try {
                // data is parsed before ext, so a bad data string also leaves track info empty. A
                // bad ext, or one without track_info, keeps the parsed data.
                if (data != null && data.isNotEmpty()) {
                    newObject = JSONObject(data)
                }
                if (ext != null && ext.isNotEmpty()) {
                    trackInfo = JSONObject(ext).getJSONObject("track_info")
                }
            } catch (e2: Exception) {
                // ignore
            }
        } catch (e: Exception) {
            // ignore
        }
        CJPayCallBackCenter.getInstance().sendEvent(event, params, trackInfo, newObject)
    }

    fun reportCashierBySdk(trackInfo: String?, params: String?, service: Int): String? {
        var resultTrackInfo = trackInfo
        var paramObj = JSONObject()
        var trackInfoObj = JSONObject()
        var event = JSONObject()
        try {
            // The nested track_info supplies app_id and merchant_id, which become empty strings if
            // absent or if there is no input. They are stored on the callback center and used for
            // the common params.
            if (trackInfo != null && trackInfo.isNotEmpty()) {
                paramObj = JSONObject(trackInfo)
                val trackInfoJObj = paramObj.optJSONObject("track_info")
                trackInfoObj = trackInfoJObj ?: JSONObject()
            }
            val appId = trackInfoObj.optString("app_id")
            val merchantId = trackInfoObj.optString("merchant_id")
            CJPayCallBackCenter.getInstance().setAppId(appId)
            CJPayCallBackCenter.getInstance().setMerchantId(merchantId)
            CJPayCallBackCenter.getInstance().setService(service.toString())
            // For service 10 both ids are removed, and the outer object is re-serialised and
            // returned. Example: {"track_info":{"app_id":"a","merchant_id":"m","x":1}} returns
            // {"track_info":{"x":1}}. The logged track info is the same object, so it is also sent
            // without the ids. Other services get the input string back unchanged.
            if (service == 10) {
                trackInfoObj.remove("app_id")
                trackInfoObj.remove("merchant_id")
                paramObj.remove(
                    "track_info"
                )
                paramObj.put("track_info", trackInfoObj)
                resultTrackInfo = paramObj.toString()
            }
            event = CJPayParamsUtils.getCommonLogParams(merchantId, appId)
            try {
                event.put("service", service)
                // A null params string is logged as an empty pay_params.
                event.put("pay_params", params ?: "")
            } catch (e2: Exception) {
                // ignore
            }
        } catch (e: Exception) {
            // ignore
        }
        CJPayCallBackCenter.getInstance().sendEventWithTrackInfo("wallet_cashier_by_sdk", event, trackInfoObj)
        return resultTrackInfo
    }

    fun reportRiskWarnPopClick(data: String?, merchantId: String, appId: String, buttonDesc: String) {
        var newObject = JSONObject()
        var trackInfo = JSONObject()
        try {
            newObject = CJPayParamsUtils.getCommonLogParams(merchantId, appId)
            try {
                // Works like the pop-impression report plus button_name. button_name is put before
                // data is parsed, so it survives a malformed data string.
                newObject.put("button_name", buttonDesc)
                val dataObj = JSONObject(data)
                val trackInfoObj = dataObj.optJSONObject("track_info")
                trackInfo = trackInfoObj ?: JSONObject()
                val payType = trackInfo.optString("pay_type")
                val primaryPayType = trackInfo.optString("primary_pay_type")
                newObject.put("pre_method", toPreMethod(payType, primaryPayType))
            } catch (e2: Exception) {
                // ignore
            }
        } catch (e: Exception) {
            // ignore
        }
        CJPayCallBackCenter.getInstance().sendEventWithTrackInfo("wallet_cashier_riskwarn_pop_click", newObject, trackInfo)
    }

    /**
     * Maps pay_type codes to method labels. Code 13 is split further on primary_pay_type, and
     * unknown codes give an empty string.
     */
    private fun toPreMethod(payType: String, primaryPayType: String): String = when (payType) {
        "1" -> "wx"
        "2" -> "alipay"
        "4" -> "Pre_Pay_BankCard"
        "5" -> "Pre_Pay_Balance"
        "8" -> "Pre_Pay_Credit"
        "12" -> "Pre_Pay_PayAfterUse"
        "13" -> if (primaryPayType == "13_4") "Pre_Pay_Balance_Bankcard" else "Pre_Pay_Balance_Newcard"
        "14" -> "Pre_Pay_SuperPay"
        else -> ""
    }

}
