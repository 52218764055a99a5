/*
 * Builds the request parameters, tracking payloads, headers and URLs for the integrated payment
 * counter. It reads shared state from CounterStore at call time (the stored cashier response, the
 * pay API response and the app context) instead of taking it as arguments.
 * buildCommonParamsWithFlag wraps a caller's biz_content with fixed protocol fields, a process
 * token and a serialized RiskInfo. buildCashierInfoJson assembles a flat tracking JSON; the
 * sendEvent variants merge caller fields into it and hand it to CJPayCallBackCenter.
 * buildPayRequest and buildBankCardRequest copy fields from an ApiResponse and attach
 * merchant-scoped risk info built through buildMerchantConfig, so their output depends on which
 * responses have already been stored.
 */
package com.android.ttcjpaysdk.integrated.counter.params

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.text.TextUtils
import android.view.View
import com.android.ttcjpaysdk.base.CJPayAppContext
import com.android.ttcjpaysdk.base.CJPayCallBackCenter
import com.android.ttcjpaysdk.base.b.EventBus
import com.android.ttcjpaysdk.base.framework.params.JsonExtraParams
import com.android.ttcjpaysdk.base.util.JsonUtils2
import com.android.ttcjpaysdk.base.service.CJPayServiceManager
import com.android.ttcjpaysdk.base.service.ICJPayFingerprintService
import com.android.ttcjpaysdk.base.service.ICJPayH5Service
import com.android.ttcjpaysdk.base.service.bean.H5ParamBuilder
import com.android.ttcjpaysdk.base.settings.CJPaySettingsManager
import com.android.ttcjpaysdk.base.ui.common.CustomerServiceHelper
import com.android.ttcjpaysdk.base.util2.CJPayParamsUtils
import com.android.ttcjpaysdk.base.util2.DensityUtils
import com.android.ttcjpaysdk.integrated.counter.CounterConfig
import com.android.ttcjpaysdk.integrated.counter.activity.CJPayCounterActivity
import com.android.ttcjpaysdk.integrated.counter.data.ApiResponse
import com.android.ttcjpaysdk.integrated.counter.data.BankCardInfo
import com.android.ttcjpaysdk.integrated.counter.data.CashierResponse
import com.android.ttcjpaysdk.integrated.counter.data.InstallmentDecision
import com.android.ttcjpaysdk.integrated.counter.data.PayParams2
import com.android.ttcjpaysdk.integrated.counter.data.PayRequest
import com.android.ttcjpaysdk.integrated.counter.data.PaymentMethodInfo
import com.android.ttcjpaysdk.integrated.counter.data.ProcessRecord
import com.android.ttcjpaysdk.integrated.counter.data.PtcodeTradeInfo
import com.android.ttcjpaysdk.integrated.counter.data.RiskInfo
import com.android.ttcjpaysdk.integrated.counter.data.SignCardRequest
import com.android.ttcjpaysdk.integrated.counter.store.CounterStore
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayUtils
import com.android.ttcjpaysdk.base.CJPayAppInfoConfig
import org.json.JSONArray
import org.json.JSONObject
import java.net.URLEncoder
import java.util.LinkedHashMap
import java.util.Locale

/**
 * Has no instance state; every builder sits in the companion ParamsHelper, so callers reach them
 * statically as CounterParams.buildX(...).
 */
class CounterParams {
    companion object ParamsHelper {

        /** The wallet's own channel ("bytepay": balance and cards) needs a screen for its pages; without one it is left out. */
        fun isBytepayBlocked(context: Context?): Boolean = context == null

        /**
         * Build common parameters for API requests
         */
        fun buildCommonParams(
            method: String?,
            bizContent: String?,
            appId: String?,
            merchantId: String? = null
        ): Map<String, String?> {
            // Passes skipAppId = false, so app_id is always considered: a non-empty appId argument
            // wins, otherwise the stored response's merchant_info.app_id is used when present.
            return buildCommonParamsWithFlag(method, bizContent, appId, false, merchantId)
        }

        /**
         * Produces the envelope for a cashier API call. Fixed protocol fields come first, then
         * app_id, merchant_id, process and trace fields depending on the arguments, then
         * biz_content, an empty scene and risk_info. With skipAppId = true no app_id key is
         * written at all.
         */
        fun buildCommonParamsWithFlag(
            method: String?,
            bizContent: String?,
            appId: String?,
            skipAppId: Boolean,
            merchantId: String?
        ): Map<String, String?> {
            // A LinkedHashMap keeps insertion order, so the fields come out in the order they are
            // added below.
            val params = LinkedHashMap<String, String?>()
            params["method"] = method
            params["format"] = "JSON"
            params["charset"] = "utf-8"
            params["version"] = "2.0.0"
            if (!skipAppId) {
                // Fallback order for app_id: explicit argument, then merchant_info.app_id from
                // CounterStore.responseBean; if both are empty the key is left out rather than
                // sent empty.
                if (!TextUtils.isEmpty(appId)) {
                    params["app_id"] = appId
                } else if (CounterStore.responseBean?.data?.merchant_info != null) {
                    if (!TextUtils.isEmpty(CounterStore.responseBean?.data?.merchant_info?.app_id)) {
                        params["app_id"] = CounterStore.responseBean?.data?.merchant_info?.app_id
                    }
                }
            }
            // merchant_id is only added when the caller passed a non-empty value; there is no
            // fallback to the stored response here, unlike app_id.
            if (!merchantId.isNullOrEmpty()) {
                params["merchant_id"] = merchantId
            }
            // Every non-empty method except tp.cashier.trade_create carries process. When no
            // response is stored yet, the key is still sent, with an empty string.
            if (!TextUtils.isEmpty(method) && method != "tp.cashier.trade_create") {
                val process = CounterStore.responseBean?.process ?: ""
                params["process"] = process
            }
            // Only trade_confirm gets trace_id (read from the stored response's fe_metrics) and
            // the fixed list of supported channel scenes.
            if (method == "tp.cashier.trade_confirm") {
                val traceId = CounterStore.responseBean?.data?.fe_metrics?.optString("trace_id")
                params["trace_id"] = traceId
                params["channel_support_scene"] = "ALI_APP,ALI_H5,WX_APP,WX_H5"
            }
            params["biz_content"] = bizContent
            params["scene"] = ""
            // Risk info is rebuilt on every call from the current app context and sent as a JSON
            // string, not a nested object.
            val riskInfo = createRiskInfo()
            params["risk_info"] = riskInfo.toJson().toString()
            return params
        }

        /**
         * Starts from buildDefaultParams and copies every caller key on top. JSONObject.put
         * replaces existing keys, so a caller value overrides a default of the same name. The
         * merged object is returned so the caller can reuse exactly what was reported.
         */
        fun sendEvent(eventName: String?, params: JSONObject?): JSONObject {
            val json = buildDefaultParams()
            if (params != null) {
                val keys = params.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    json.put(key, params.get(key))
                }
            }

            CJPayCallBackCenter.getInstance().sendEvent(eventName, json)
            return json
        }

        /**
         * Same merge as sendEvent, but the base comes from buildCashierParams(context), which also
         * carries cashier_type and the trade display fields that need a Context to compute.
         */
        fun sendEventWithContext(context: Context?, eventName: String?, params: JSONObject?): JSONObject {
            val json = buildCashierParams(context)
            if (params != null) {
                val keys = params.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    json.put(key, params.get(key))
                }
            }
            CJPayCallBackCenter.getInstance().sendEvent(eventName, json)
            return json
        }

        /**
         * Assembles the tracking JSON shared by both event paths. Device and SDK fields are always
         * set. The large block below runs only when a cashier response is stored, the
         * password-check block only when an API response is stored, and the income, outer aid and
         * device brand fields are set unconditionally at the end.
         */
        fun buildCashierInfoJson(
            source: String?,
            appId: String?,
            merchantId: String?
        ): JSONObject {
            val cashierInfo = JSONObject()
            cashierInfo.put("app_id", appId)
            cashierInfo.put("merchant_id", merchantId)
            cashierInfo.put("aid", CJPayAppContext.aid)
            cashierInfo.put("os_name", "Android" + Build.VERSION.RELEASE)
            cashierInfo.put("app_platform", "native")
            cashierInfo.put("cjpay_sdk_version", DensityUtils.getSdkVersion())
            cashierInfo.put("params_for_special", "tppp")
            cashierInfo.put("is_chaselight", 1)
            cashierInfo.put("is_bankfold", 0)

            if (!TextUtils.isEmpty(source)) {
                cashierInfo.put("caijing_source", source)
            }
            // cashier_source defaults to 0 when no app context is set.
            cashierInfo.put("cashier_source", CounterStore.appContext?.cashierSource ?: 0)

            val response = CounterStore.responseBean
            if (response != null) {
                cashierInfo.put("identity_type", PayMethodHelper.getAuthInfo(response).auth_status)
                cashierInfo.put("trade_no", response.data.trade_info.trade_no)
                cashierInfo.put("is_new_user", if (PayMethodHelper.getAuthInfo(response).is_new_user) 1 else 0)

                // Every fe_metrics key is copied to the top level, so a metrics key with the same
                // name as an earlier field (for example trade_no) replaces it.
                val featuresKeys = response.data.fe_metrics.keys()
                while (featuresKeys.hasNext()) {
                    val key = featuresKeys.next()
                    cashierInfo.put(key, response.data.fe_metrics.get(key) ?: "")
                }

                // Split-method style reports two method lists plus a combination flag; other
                // styles report one method_list.
                if (CounterConfig.cardStyler.isSplitMethodStyle()) {
                    cashierInfo.put("first_method_list", PayMethodHelper.getMethodList(response))
                    cashierInfo.put("second_method_list", FeatureFlags.getSecondMethodList())
                    cashierInfo.put("is_comavailable", if (FeatureFlags.isComAvailable()) 1 else 0)
                } else {
                    cashierInfo.put("method_list", PayMethodHelper.getMethodList(response))
                }
                // is_bankcard is written as the string "1"/"0", while the neighbouring
                // availability flags are integers.
                cashierInfo.put(
                    "is_bankcard",
                    if (PayMethodHelper.getBankCardCount(response) > 0) "1" else "0"
                )
                cashierInfo.put("is_balavailable", if (PayMethodHelper.isBalanceAvailable(response)) 1 else 0)
                cashierInfo.put("is_have_balance", if (PayMethodHelper.hasBalance(response)) 1 else 0)
                cashierInfo.put("dy_charge_scene", response.data?.trade_info?.stat_info?.scene)
                cashierInfo.put("amount", response.data.trade_info.amount)

                // Worked example: show num 3 and sorted_ptcodes [a, b, c, d, e] gives is_fold 1.
                // The slice is 3..4 = [d, e], and List.toString yields "[d, e]". If show num is 0,
                // or the list is not longer than it, is_fold is 0 and fold_method is empty.
                if (response.getPayItemsShowNum() > 0 && response.data.sorted_ptcodes.size > response.getPayItemsShowNum()) {
                    cashierInfo.put("is_fold", 1)
                    val foldMethods = response.data.sorted_ptcodes.slice(
                        response.getPayItemsShowNum()..response.data.sorted_ptcodes.size - 1).toString()
                    // 去除首尾括号
                    cashierInfo.put("fold_method", foldMethods.substring(1, foldMethods.length - 1))
                } else {
                    cashierInfo.put("is_fold", 0)
                    cashierInfo.put("fold_method", "")
                }

                // method is only written when CounterStore reports a non-empty one, so the key may
                // be absent.
                val method = CounterStore.getMethod()
                if (!TextUtils.isEmpty(method)) {
                    cashierInfo.put("method", method)
                }

                // Bank type "1" selects the first label and any other non-empty value the second;
                // bank_name is written only together with bank_type.
                if (!TextUtils.isEmpty(CounterStore.getBankType())) {
                    val bankType = if (TextUtils.equals("1", CounterStore.getBankType())) "储蓄卡" else "信用卡"
                    cashierInfo.put("bank_type", bankType)
                    cashierInfo.put("bank_name", CounterStore.getBankName())
                }

                // is_creavailable is three-valued: "" when the bytepay item has no sub-type list,
                // "1" or "0" from a credit_pay entry's status, and "" when the list has no
                // credit_pay entry.
                var creAvailable = ""
                val payData = response.data.paytype_items.firstOrNull { it.ptcode == "bytepay" }
                val subPayTypeInfoList = payData?.paytype_item?.paytype_info?.sub_pay_type_sum_info?.sub_pay_type_info_list
                if (subPayTypeInfoList == null) {
                    cashierInfo.put("is_creavailable", creAvailable)
                } else {
                    // An empty list from the response falls back to the sub-type list held in the
                    // store's pay-type item; a non-empty one is used as is.
                    val subPayTypeInfoList2 = subPayTypeInfoList.takeIf { it.size != 0 }
                        ?: CounterStore.getCJPayPayTypeItemInfo().paytype_info?.sub_pay_type_sum_info?.sub_pay_type_info_list
                    val subPayTypeInfo = subPayTypeInfoList2?.firstOrNull { it.sub_pay_type == "credit_pay" }

                    creAvailable = if (subPayTypeInfo != null) {
                        // Only status "1" counts as available; any other status, including null,
                        // gives "0".
                        if (subPayTypeInfo.status == "1") {
                            "1"
                        } else {
                            "0"
                        }
                    } else {
                        ""
                    }

                    cashierInfo.put("is_creavailable", creAvailable)
                }

                // Credit installment fields come from the store's pay-type item, not the response.
                // For example, methods with installments 3, 6 and 12 where 6 is chosen give
                // credit_stage_list "3,6,12" and credit_stage 6. If none is chosen, credit_stage
                // is "".
                CounterStore.getCJPayPayTypeItemInfo().paytype_info.sub_pay_type_sum_info.sub_pay_type_info_list.firstOrNull { it.sub_pay_type == "credit_pay" }.let {
                    if (it != null) {
                        var creList = ""
                        if (it.pay_type_data.credit_pay_methods.size > 0) {
                            for (i in it.pay_type_data.credit_pay_methods.indices) {
                                creList += (it.pay_type_data.credit_pay_methods[i].installment)
                                if (i != it.pay_type_data.credit_pay_methods.size - 1) {
                                    creList += ","
                                }
                                // If several methods are marked chosen, each put replaces the
                                // last, so the final chosen one is reported.
                                if ((it.pay_type_data.credit_pay_methods[i]).choose) {
                                    cashierInfo.put("credit_stage", it.pay_type_data.credit_pay_methods[i].installment)
                                }
                            }
                            if (!cashierInfo.has("credit_stage")) {
                                cashierInfo.put("credit_stage", "")
                            }
                        } else {
                            // With no installment methods, credit_stage is "1" only when the
                            // selected payment type is creditpay and "" otherwise, while
                            // credit_stage_list is then written as "1".
                            if (CounterStore.getPaymentMethodInfo()?.paymentType == "creditpay") {
                                creList = "1"
                            }
                            cashierInfo.put("credit_stage", creList)
                            creList = "1"
                        }
                        cashierInfo.put("credit_stage_list", creList)
                    } else {
                        cashierInfo.put("credit_stage", "")
                        cashierInfo.put("credit_stage_list", "")
                    }
                }

                // tips_msg comes from the bytepay item; if more than one item has that ptcode, the
                // last one's message is kept.
                response.data.paytype_items.forEach {
                    if (it.ptcode == "bytepay") {
                        cashierInfo.put("tips_msg", it.tips_msg)
                    }
                }
            }
            // The check-type fields are only computed when an API response exists and its ptcode
            // is not qrcode.
            CounterStore.apiResponse?.takeIf {
                it.data.pay_params.ptcode != "qrcode"
            }?.let {
                // A password-management source gets a fixed label. pwd_check_way "1" reports
                // fingerprint only if the fingerprint service says it is enabled locally for this
                // uid, and password otherwise. "3" gets its own label, and every other value is
                // reported as password.
                val checkType = if (source == "密码管理" || it.data.pay_params.ptcode == "qrcode") {
                    "无"
                } else if (it.data.pay_params.channel_data.user_info.pwd_check_way == "1") {
                    val iCJPayFingerprintService = CJPayServiceManager.getInstance().getIService(
                        ICJPayFingerprintService::class.java
                    )
                    // A missing fingerprint service counts as not enabled.
                    val isLocalEnableFingerprint = iCJPayFingerprintService?.isLocalEnableFingerprint(
                        CounterStore.appContext?.getAppContext(), it.data.pay_params.channel_data.user_info.uid, true
                    ) ?: false
                    if (isLocalEnableFingerprint) {
                        "指纹"
                    } else {
                        "密码"
                    }
                } else if (it.data.pay_params.channel_data.user_info.pwd_check_way == "3") {
                    "免密"
                } else {
                    "密码"
                }
                cashierInfo.put("check_type", checkType)

                // A card that needs re-signing is reported as "100" and overrides the raw
                // pwd_check_way value.
                cashierInfo.put(
                    "issue_check_type",
                    if (it.data.pay_params.channel_data.need_resign_card) "100" else it.data.pay_params.channel_data.user_info.pwd_check_way
                )

                cashierInfo.put(
                    "real_check_type",
                    it.data.pay_params.channel_data.user_info.real_check_type
                )
            }

            // Unlike the block above, these password-guide flags are written for qrcode responses
            // too.
            CounterStore.apiResponse?.let {
                cashierInfo.put("is_pswd_guide", if (it.data.pay_params.channel_data.nopwd_guide_info.need_guide) 1 else 0)
                cashierInfo.put("is_pswd_default", if (it.data.pay_params.channel_data.nopwd_guide_info.is_checked) 1 else 0)
                cashierInfo.put("pswd_pay_type", if ("3" == it.data.pay_params.channel_data.user_info.pwd_check_way) 1 else 0)
            }
            // process_id is added only when the promotion process carries a non-empty id.
            CounterStore.getCJPayPayTypeItemInfo().promotion_process.process_id.let {
                if (!TextUtils.isEmpty(it)) {
                    cashierInfo.put("process_id", it)
                }
            }
            cashierInfo.put("is_incomeavailable", if (FeatureFlags.isIncomeAvailable()) 1 else 0)
            cashierInfo.put("is_comavailable_income", if (FeatureFlags.isComAvailableIncome()) 1 else 0)
            // outer_aid needs both the store flag and a non-empty value; otherwise the key is left
            // out.
            val hasOuterAid =
                CounterStore.hasOuterAid && !CounterStore.outerAid.isNullOrEmpty()
            if (hasOuterAid) cashierInfo.put("outer_aid", CounterStore.outerAid)
            // The manufacturer is lowercased with the default locale so the brand is reported in
            // one case form.
            cashierInfo.put("device_brand", Build.MANUFACTURER.lowercase(Locale.getDefault()))
            return cashierInfo
        }

        /**
         * Uses the stored response's source, or an empty string when there is none.
         */
        fun buildCashierParams(context: Context?): JSONObject {
            val source = CounterStore.responseBean?.source ?: ""
            return buildCashierParamsWithSource(context, source)
        }

        /**
         * Takes appId and merchantId as a pair. If either is empty in the app context and the
         * response has merchant_info, both come from merchant_info. Otherwise both come from the
         * app context, even if empty. For example, appId set but merchantId empty, with
         * merchant_info present, takes both from merchant_info.
         */
        fun buildCashierParamsWithSource(context: Context?, source: String?): JSONObject {
            var appId: String?
            var merchantId: String?
            if (TextUtils.isEmpty(CounterStore.appContext?.appId) || TextUtils.isEmpty(CounterStore.appContext?.merchantId)) {
                if (CounterStore.responseBean?.data?.merchant_info != null) {
                    appId = CounterStore.responseBean?.data?.merchant_info?.app_id
                    merchantId = CounterStore.responseBean?.data?.merchant_info?.merchant_id
                    return buildCashierTypeParams(context, source, appId, merchantId)
                }
            }
            appId = CounterStore.appContext?.appId
            merchantId = CounterStore.appContext?.merchantId
            return buildCashierTypeParams(context, source, appId, merchantId)
        }

        /**
         * Extends buildCashierInfoJson with a version string, a cashier_type label and fixed
         * display fields. All of these except version depend on a stored cashier response.
         */
        fun buildCashierTypeParams(
            context: Context?,
            source: String?,
            appId: String?,
            merchantId: String?
        ): JSONObject {
            val result = buildCashierInfoJson(source, appId, merchantId)

            result.put("version", "CJPay-" + DensityUtils.getSdkVersion())

            val response = CounterStore.responseBean
            if (response != null) {
                // show_style 0 and 1 map straight to labels. Values 2 to 5 depend on the app
                // context's cashierType. Any other show_style, a null cashierType or an unlisted
                // cashierType leaves cashier_type unset.
                when (response.data.cashdesk_show_conf.show_style) {
                    0 -> {
                        result.put("cashier_type", "半屏")
                    }

                    1 -> {
                        result.put("cashier_type", "全屏")
                    }

                    2,3,4,5 -> {
                        when (CounterStore.appContext?.cashierType) {
                            0 -> {
                                result.put("cashier_type", "弹窗竖")
                            }

                            1,-1 -> {
                                result.put("cashier_type", "弹窗横")
                            }

                            2 -> {
                                // cashierType 2 defers to the style config: style types 0 and 8
                                // give the landscape label and 1 the portrait label. Other style
                                // types set nothing.
                                when (CashierStyleManager.getConfig().getStyleType()) {
                                    0 -> {
                                        result.put("cashier_type", "弹窗横")
                                    }

                                    1 -> {
                                        result.put("cashier_type", "弹窗竖")
                                    }

                                    8 -> {
                                        result.put("cashier_type", "弹窗横")
                                    }
                                }
                            }

                            3 -> {
                                // cashierType 3 compares the current screen size, so it needs a
                                // Context; without one cashier_type stays unset.
                                if (context != null) {
                                    if (DensityUtils.getScreenWidth(context) > DensityUtils.getScreenHeight(
                                            context
                                        )
                                    ) {
                                        result.put("cashier_type", "弹窗横")
                                    } else {
                                        result.put("cashier_type", "弹窗竖")
                                    }
                                }
                            }
                        }
                    }
                }
                // These replace the amount written in buildCashierInfoJson with the same source
                // value and add fixed display fields.
                result.put("amount", response.data.trade_info.amount)
                result.put("info", "付款")
                result.put("type", "支付")
                result.put("product_info", response.data.trade_info.trade_name)
                result.put("is_cut", 0)
                result.put("campaign_info", "")
                result.put("activity_info", JSONArray())
                // fe_metrics is copied again last, so a metrics key can override the fixed fields
                // just written, such as info or type.
                response.data.fe_metrics.keys().let {
                    while (it.hasNext()) {
                        val key = it.next()
                        result.put(key, response.data.fe_metrics[key] ?: "")
                    }
                }
            }
            return result
        }

        // 生成风控参数
        fun createRiskInfo(): RiskInfo {
            val riskInfo = RiskInfo()
            val riskStr = RiskInfo.RiskStr()

            // 设置风控信息
            riskInfo.identity_token = ""
            // The map is taken from the app context as is and may be null when no app context is
            // set.
            riskStr.riskInfoParamsMap = CounterStore.appContext?.getRiskInfoParams()

            riskInfo.risk_str = riskStr
            return riskInfo
        }

        /**
         * Same shape as createRiskInfo, but the risk map carries the API response's merchant_id
         * and app_id when buildMerchantConfig can fill them.
         */
        fun createRiskInfoWithMerchant(): RiskInfo {
            val riskInfo = RiskInfo()
            val riskStr = RiskInfo.RiskStr()

            // 设置风控信息
            riskInfo.identity_token = ""
            riskStr.riskInfoParamsMap = buildMerchantConfig().getRiskInfoParams()

            riskInfo.risk_str = riskStr
            return riskInfo
        }

        fun shouldUseCounterStyle(context: Context?): Boolean {
            // True only for the primary, secondary or split-method card styles, and then only when
            // shouldShowLandscape agrees; the null config makes it use the current screen size.
            val enableLandscape = (CounterConfig.cardStyler.isPrimaryStyle()
                            || CounterConfig.cardStyler.isSecondaryStyle()
                            || CounterConfig.cardStyler.isSplitMethodStyle())
                    && shouldShowLandscape(null, context)
            return enableLandscape
        }

        fun shouldShowLandscape(
            newConfig: Configuration?,
            context: Context?
        ): Boolean {
            // No Context means portrait: false is returned before any style lookup.
            context ?: return false
            // For cashierType 1, -1 and 3, a given config decides by orientation. Anything other
            // than portrait counts as landscape, including an undefined orientation. Without a
            // config, width greater than height decides.
            val enableLandscape = when (CounterStore.appContext?.cashierType) {
                1, -1 -> {
                    if (newConfig == null) {
                        DensityUtils.getScreenWidth(context) > DensityUtils.getScreenHeight(context)
                    } else {
                        newConfig.orientation != Configuration.ORIENTATION_PORTRAIT
                    }
                }

                3 -> {
                    if (newConfig == null) {
                        DensityUtils.getScreenWidth(context) > DensityUtils.getScreenHeight(context)
                    } else {
                        newConfig.orientation != Configuration.ORIENTATION_PORTRAIT
                    }
                }

                else -> {
                    // Any other cashierType, including null, follows the style config: only style
                    // types 0 and 8 count as landscape.
                    CashierStyleManager.getConfig() != null
                            && CashierStyleManager.getConfig().getStyleType() != 1
                            && CashierStyleManager.getConfig().getStyleType() != 9
                            && (CashierStyleManager.getConfig().getStyleType() == 0
                            || CashierStyleManager.getConfig().getStyleType() == 8)
                }
            }
            // cashierType 0 always forces false. A null cashierType still passes this check, since
            // null != 0, and so relies on the style config result.
            return CounterStore.appContext?.cashierType != 0 && enableLandscape
        }

        /**
         * Reports a monitor event only when at least one of aid, did or merchantId is null or
         * empty. For example, aid "" and did null give missing_params "aid, did", because
         * joinToString separates with ", " by default.
         */
        fun reportMissingParams(
            interfaceType: String,
            serviceName: String,
            aid: String?,
            did: String?,
            merchantId: String?
        ) {
            if (!aid.isNullOrEmpty() && !did.isNullOrEmpty() && !merchantId.isNullOrEmpty()) {
                return
            }
            val missingParams = mutableListOf<String>().apply {
                if (aid.isNullOrEmpty()) add("aid")
                if (did.isNullOrEmpty()) add("did")
                if (merchantId.isNullOrEmpty()) add("merchantId")
            }

            // Failures while building or sending the monitor event are swallowed, so reporting
            // never interrupts the caller.
            try {
                val jsonObject = JSONObject().apply {
                    put("interface_type", interfaceType)
                    put("missing_params", missingParams.joinToString())
                }
                CJPayCallBackCenter.getInstance()
                    .onMonitor(serviceName, jsonObject)
            } catch (e: Exception) {
                // do nothing
            }
        }

        /**
         * Like buildCashierParams but without a Context, so no cashier_type or display fields are
         * added.
         */
        fun buildDefaultParams(): JSONObject {
            val source = CounterStore.responseBean?.source ?: ""
            return buildParamsWithSource(source)
        }

        /**
         * Same appId/merchantId pairing rule as buildCashierParamsWithSource, feeding
         * buildCashierInfoJson directly.
         */
        fun buildParamsWithSource(source: String?): JSONObject {
            var appId: String?
            var merchantId: String?
            if (TextUtils.isEmpty(CounterStore.appContext?.appId) || TextUtils.isEmpty(
                    CounterStore.appContext?.merchantId
                )
            ) {
                if (CounterStore.responseBean?.data?.merchant_info != null) {
                    appId = CounterStore.responseBean?.data?.merchant_info?.app_id
                    merchantId = CounterStore.responseBean?.data?.merchant_info?.merchant_id
                    return buildCashierInfoJson(source, appId, merchantId)
                }
            }
            appId = CounterStore.appContext?.appId
            merchantId = CounterStore.appContext?.merchantId
            return buildCashierInfoJson(source, appId, merchantId)
        }

        /**
         * Returns null without an API response. A null paymentMethodInfo still yields a request,
         * only with a null bank_card_id.
         */
        fun buildBankCardRequest(
            apiResponse: ApiResponse?,
            paymentMethodInfo: PaymentMethodInfo?
        ): SignCardRequest? {
            apiResponse ?: run {
                return null
            }
            return SignCardRequest().apply {
                process_info = apiResponse.data.pay_params.channel_data.process_info
                bank_card_id = paymentMethodInfo?.bank_card_id
                risk_info = createRiskInfoWithMerchant()
            }
        }

        /**
         * Returns null without an API response. Trade identifiers, amounts, merchant and process
         * info come from the response's channel data. Which payment item gets attached depends on
         * the final pay type, decided as explained below.
         */
        fun buildPayRequest(
            apiResponse: ApiResponse?,
            paymentMethodInfo: PaymentMethodInfo?
        ): PayRequest? {
            apiResponse ?: run {
                return null
            }
            return PayRequest().apply {
                trade_no = apiResponse.data.pay_params.channel_data.trade_info.trade_no
                out_trade_no = apiResponse.data.pay_params.channel_data.trade_info.out_trade_no
                trade_amount = apiResponse.data.pay_params.channel_data.trade_info.trade_amount.toInt()
                // pay_amount is filled from the same trade_amount as trade_amount.
                pay_amount = apiResponse.data.pay_params.channel_data.trade_info.trade_amount.toInt()
                merchant_id = apiResponse.data.pay_params.channel_data.merchant_info.merchant_id
                var payType = paymentMethodInfo?.paymentType
                // Combination pay replaces whatever type the selected method had; the when below
                // then branches on the replaced value.
                if (CounterStore.isCombinePay()) {
                    payType = "combinepay"
                }
                // An empty or null type leaves pay_type at the request's own default.
                if (!TextUtils.isEmpty(payType)) {
                    pay_type = payType
                }
                process_info = apiResponse.data.pay_params.channel_data.process_info

                // A voucher list is attached only when it has at least one entry.
                paymentMethodInfo?.voucher_no_list?.let {
                    if (it.isNotEmpty()) {
                        voucher_no_list = it
                    }
                }

                // balance and income need no extra item. quickpay and combinepay attach the card
                // and the user's identity fields, and combinepay also sets combine_type. creditpay
                // attaches the installment decision. Any other type attaches nothing.
                when (payType) {
                    "balance", "income" -> {}
                    "quickpay" -> {
                        card_item = BankCardInfo().apply {
                            if (paymentMethodInfo != null) {
                                bank_card_id = paymentMethodInfo.bank_card_id
                                card_no = paymentMethodInfo.card_no
                                certificate_num = apiResponse.data.pay_params.channel_data.user_info.certificate_num
                                certificate_type = apiResponse.data.pay_params.channel_data.user_info.certificate_type
                                true_name = apiResponse.data.pay_params.channel_data.user_info.m_name
                            }
                        }
                    }
                    "combinepay" -> {
                        card_item = BankCardInfo().apply {
                            if (paymentMethodInfo != null) {
                                bank_card_id = paymentMethodInfo.bank_card_id
                                card_no = paymentMethodInfo.card_no
                                certificate_num = apiResponse.data.pay_params.channel_data.user_info.certificate_num
                                certificate_type = apiResponse.data.pay_params.channel_data.user_info.certificate_type
                                true_name = apiResponse.data.pay_params.channel_data.user_info.m_name
                            }
                        }
                        combine_type = CounterStore.getCombineType()
                    }
                    "creditpay" -> {
                        credit_item = InstallmentDecision().apply {
                            credit_pay_installment = apiResponse.data.pay_params.channel_data.pay_info.credit_pay_installment
                            decision_id = apiResponse.data.pay_params.channel_data.pay_info.decision_id
                        }
                    }
                }
                risk_info = createRiskInfoWithMerchant()
            }
        }

        /**
         * Returns a blank CJPayAppContext unless the API response supplies both merchant_id and
         * app_id and the app context has risk params. Otherwise it copies those risk params and
         * then overwrites merchant_id and app_id with the response's values.
         */
        fun buildMerchantConfig(): CJPayAppContext {
            val cjpayMerchantConfig = CJPayAppContext()
            val merchantId = CounterStore.apiResponse?.data?.pay_params?.channel_data?.merchant_info?.merchant_id
            val appId = CounterStore.apiResponse?.data?.pay_params?.channel_data?.merchant_info?.app_id
            if (TextUtils.isEmpty(merchantId) || TextUtils.isEmpty(appId) || CounterStore.appContext?.getRiskInfoParams() == null) {
                return cjpayMerchantConfig
            }
            cjpayMerchantConfig.merchantId = merchantId
            cjpayMerchantConfig.appId = appId
            // Environment type is 1 for the test environment and 0 otherwise.
            cjpayMerchantConfig.setEnvType(if (CounterStore.isTestEnv) 1 else 0)
            val params = LinkedHashMap<String, String?>()
            params.putAll(CounterStore.appContext?.getRiskInfoParams() ?: LinkedHashMap())
            params["merchant_id"] = merchantId
            params["app_id"] = appId
            cjpayMerchantConfig.setRiskInfoParams(params)
            return cjpayMerchantConfig
        }

        /**
         * When no pay result exists yet, an empty map is returned, not null. A result with
         * callBackInfo gives those entries plus the payment method if non-empty. A result without
         * callBackInfo gives the method alone, or null when the method is also empty.
         */
        fun buildCallbackParams(paymentMethod: String?): Map<String, String?>? {
            val params = LinkedHashMap<String, String?>()
            val methodStr = paymentMethod ?: ""
            if (CJPayCallBackCenter.getInstance().getPayResult() != null) {
                if (CJPayCallBackCenter.getInstance()
                        .getPayResult() != null && CJPayCallBackCenter.getInstance()
                        .getPayResult()?.callBackInfo != null
                ) {
                    val callBackInfos = CJPayCallBackCenter.getInstance().getPayResult()?.callBackInfo
                    callBackInfos?.let {
                        params.putAll(it)
                    }
                    if (!TextUtils.isEmpty(methodStr)) {
                        params["tt_cj_pay_payment_method"] = methodStr
                    }
                } else if (!TextUtils.isEmpty(methodStr)) {
                    params.put("tt_cj_pay_payment_method", methodStr)
                } else {
                    return null
                }
            }
            return params
        }

        /**
         * The Cookie header is skipped when cookies are disabled. Extra params are added last, so
         * an extra key named devinfo or Cookie replaces the computed value.
         */
        fun buildHeaders(action: String?, version: String?): Map<String, String?> {
            val headers = LinkedHashMap<String, String?>().apply {
                put("devinfo", getDeviceInfoEncoded())
                if (!CJPayAppContext.cookieDisabled) {
                    put("Cookie", getCookieString())
                }
                CounterStore.appContext?.extraParams?.forEach { (key, value) ->
                    put(key, value)
                }
            }
            return headers
        }

        /**
         * A configured H5 host replaces the default base with https plus that host, keeping the
         * path. With withLogId the tp_log_id query parameter is appended unencoded.
         */
        fun buildH5Url(withLogId: Boolean, path: String): String {
            var baseUrl = CJPayParamsUtils.getBaseUrl() + path
            val settings = CJPaySettingsManager.getInstance()
            if (!TextUtils.isEmpty(settings.getH5Host())) {
                baseUrl = "https://${settings.getH5Host()}$path"
            }
            return if (withLogId) {
                "$baseUrl?tp_log_id=${buildTpLogId()}"
            } else {
                baseUrl
            }
        }

        /**
         * Returns null without a cashier response. The promotion process string is parsed into a
         * ProcessRecord; combine_type is set only when non-empty. The whole PayParams2 is then
         * serialized into ptcode_info as a JSON string.
         */
        fun buildPayTypeInfo(
                cashierResponse: CashierResponse?,
                businessScene: String?,
                ptcode: String?,
                bankCardId: String?,
                promotionProcessJson: String?,
                combineType: String?,
                creditPayInstallment: String?
        ): PtcodeTradeInfo? {
            val tradeInfo = PtcodeTradeInfo()

            cashierResponse ?: run {
                return null
            }
            val ptcodeInfo = PayParams2().apply {
                bank_card_id = bankCardId
                business_scene = businessScene
                credit_pay_installment = creditPayInstallment
                promotion_process = JsonUtils2.fromJson(JsonUtils2.parseJson(promotionProcessJson), ProcessRecord::class.java)
            }
            tradeInfo.trade_no = cashierResponse.data.trade_info.trade_no
            tradeInfo.ptcode = ptcode

            if (!TextUtils.isEmpty(combineType)) {
                ptcodeInfo.combine_type = combineType
            }

            tradeInfo.ptcode_info = JsonUtils2.toJson(ptcodeInfo).toString()

            return tradeInfo
        }

        /**
         * Returns null when there is no activity or it is finishing, so callers must handle a
         * missing listener. Otherwise the caller's own listener always runs first, then the dialog
         * may be dismissed, then the button code selects the action.
         */
        fun createClickListener(
                btn: Int,
                dialog: Dialog?,
                activity: Activity?,
                url: String?,
                processId: String?,
                pageCode: String?,
                listener: View.OnClickListener?
        ): View.OnClickListener? {
            activity ?: run {
                return null
            }
            if (activity.isFinishing) {
                return null
            }
            return object : View.OnClickListener {
                override fun onClick(view: View?) {

                    listener?.onClick(view)
                    // Whether the dialog is dismissed is decided by
                    // CustomerServiceHelper.isNotCancelCode for this code, before the action runs.
                    if (CustomerServiceHelper.isNotCancelCode(btn)) {
                        dialog?.dismiss()
                    }
                    // Codes 1 and unlisted codes set result 104, and 3 sets 113. Counter-specific
                    // actions only run when the activity is a CJPayCounterActivity. 4 and 7 do
                    // nothing further. For example, code 12 falls to else, setting 104 and calling
                    // onBackPressed.
                    when (btn) {
                        1 -> {
                            CJPayCallBackCenter.getInstance().setResultCode(104)
                            if (activity is CJPayCounterActivity) {
                                activity.exitCounter()
                            }
                        }

                        2 -> {
                            if (activity is CJPayCounterActivity) {
                                activity.backToPrevious()
                            }
                        }

                        3 -> {
                            CJPayCallBackCenter.getInstance().setResultCode(113)
                            if (activity is CJPayCounterActivity) {
                                activity.closeCashier()
                            }
                        }

                        4, 7 -> {

                        }

                        5 -> {
                            activity.onBackPressed()
                        }

                        6 -> {
                            // Opens the password setup guide page through the H5 service with the
                            // app context's merchant and app ids; nothing opens if the service is
                            // not registered.
                            val url = "${CJPayParamsUtils.getBaseUrl()}/usercenter/setpass/guide" +
                                    "?merchant_id=${CounterStore.appContext?.merchantId}" +
                                    "&app_id=${CounterStore.appContext?.appId}"
                            val service = CJPayServiceManager.getInstance()
                                .getIService(ICJPayH5Service::class.java)
                            service?.startH5(
                                H5ParamBuilder()
                                    .setContext(CounterStore.appContext?.getAppContext())
                                    .setUrl(url)
                                    .setHostInfo(
                                        CJPayAppContext.cookieManager.getHostInfo(
                                            CounterStore.appContext
                                        )
                                    )
                            )
                        }

                        8 -> {
                            if (activity is CJPayCounterActivity) {
                                activity.closeCashier()
                            }
                        }

                        9 -> {
                            if (activity is CJPayCounterActivity) {
                                activity.closeWithAnimation()
                            }
                        }

                        10 -> {
                            if (activity is CJPayCounterActivity) {
                                // A null url is passed on as an empty string.
                                CustomerServiceHelper.openJumpUrl(activity, url ?: "", infoConfig())
                            }
                        }

                        11 -> {
                            // Posts a JSON flag on EventBus for other screens to pick up; any
                            // exception while building or posting it is swallowed.
                            val jsonExtra = JSONObject()
                            try {
                                jsonExtra.put("nonblock_anti_laundering_canceled", "1")
                                EventBus.postEvent(JsonExtraParams(jsonExtra))
                            } catch (e: Exception) {
                                // do nothing
                            }
                        }

                        13 -> {
                            CustomerServiceHelper.openCustomerService(activity, infoConfig())
                        }
                        else -> {
                            CJPayCallBackCenter.getInstance().setResultCode(104)
                            activity.onBackPressed()
                        }
                    }
                }
            }
        }

        // merchant_id_timestamp_trade_no_out_order_no
        private fun infoConfig() = CJPayAppInfoConfig(CounterStore.appContext?.merchantId, CounterStore.appContext?.appId)

        /**
         * Concatenates four merchant params with "_" separators, leaving a slot empty when its
         * value is missing. For example merchant_id M, no timestamp, trade_no T and out_order_no O
         * give "M__T_O". Null params give an empty string.
         */
        private fun buildTpLogId(): String {
            val params: Map<String, String?>? = CounterStore.appContext?.getMerchantParams()
            var tpLogId = ""
            if (params != null) {
                if (!TextUtils.isEmpty(params["merchant_id"])) {
                    tpLogId += params["merchant_id"]
                }
                tpLogId += "_"

                if (!TextUtils.isEmpty(params["timestamp"])) {
                    tpLogId += params["timestamp"]
                }
                tpLogId += "_"

                if (!TextUtils.isEmpty(params["trade_no"])) {
                    tpLogId += params["trade_no"]
                }
                tpLogId += "_"

                if (!TextUtils.isEmpty(params["out_order_no"])) {
                    tpLogId += params["out_order_no"]
                }
            }
            return tpLogId
        }


        /**
         * Serializes UA, language, aid and device id into JSON and URL-encodes it as UTF-8. lang
         * is zh-Hans only when the SDK language is "cn", otherwise en. bio_type is added only when
         * fingerprint is supported. Any exception results in an empty string.
         */
        fun getDeviceInfoEncoded(): String {
            try {
                val deviceInfo = JSONObject().apply {
                    put("ua", DensityUtils.getUserAgent(CJPayAppContext.context))
                    put("lang", if ("cn" == TTCJPayUtils.getInstance().languageTypeStr) "zh-Hans" else "en")
                    put("aid", CJPayAppContext.aid)
                    put("device_id", CJPayAppContext.did)
                    if (DensityUtils.isFingerprintSupported(CJPayAppContext.context)) {
                        put("bio_type", 1)
                    }
                }

                try {
                    return URLEncoder.encode(deviceInfo.toString(), "UTF-8")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return ""
        }

        /**
         * Joins the cookie map as key=value pairs separated by ";" with no trailing separator, in
         * the map's iteration order. For example {a=1, b=2} gives "a=1;b=2". A null or empty map
         * gives an empty string.
         */
        fun getCookieString(): String {
            var cookieString = ""
            val cookieValues = CJPayAppContext.cookieManager.getCookies()
            if (cookieValues != null) {
                val map = CJPayAppContext.cookieManager.getCookies()
                if (map != null) {
                    val iterator: Iterator<Map.Entry<String, String>> = map.entries.iterator()

                    var index = 0
                    while (iterator.hasNext()) {
                        val entry = iterator.next()
                        val key = entry.key
                        val value = entry.value
                        // The pre-incremented index equals the map size only on the last entry,
                        // which is why that entry gets no trailing separator.
                        cookieString = if(++index == map.size) {
                            "$cookieString$key=$value"
                        } else {
                            "$cookieString$key=$value;"
                        }
                    }
                }
            }
            return cookieString
        }
    }
}
