/*
 * Decides, for a merchant and one flow, whether the app should fall back to an H5 page.
 * resolveDegrade reads the "cjpay_degrade" setting from CJPaySettingsManager and parses it into a
 * DegradeConfig. It then picks the first entry that matches merchantId under a rule chosen by
 * settingsKey. Callers pass one of the keys returned by the getters. A missing setting, an unknown
 * key, no match or a parse error all give a default DegradeResult with no degrade and null ids.
 */
package com.android.ttcjpaysdk.base.settings.degrade

import com.android.ttcjpaysdk.base.util.JsonUtils2
import com.android.ttcjpaysdk.base.settings.CJPaySettingsManager
import com.android.ttcjpaysdk.base.settings.model.DegradeConfig
import com.android.ttcjpaysdk.base.settings.model.DegradeResult
import org.json.JSONArray
import org.json.JSONObject

object H5DegradeManager {

    /**
     * The getters return the key strings that callers pass as settingsKey; resolveDegrade compares
     * them by string content.
     */
    fun getPayUseH5Key() = payUseH5Key

    /**
     * Written by resolveDegrade on each parse and read back at once, so a call sees only its own
     * parse.
     */
    private var degradeConfig: DegradeConfig? = null

    private var payUseH5Key = "is_pay_use_h5"
    private var bdpayUseH5Key = "is_bdpay_use_h5"
    private var balanceWithdrawUseH5Key = "is_balance_withdraw_use_h5"
    private var cardListUseH5Key = "is_card_list_use_h5"
    private var balanceRechargeUseH5Key = "is_balance_recharge_use_h5"

    fun resolveDegrade(merchantId: String?, appId: String?, settingsKey: String?): DegradeResult {
        val degradeResult = DegradeResult()
        // A null value means the setting is absent, and the default result is returned.
        val jsonStr = CJPaySettingsManager.getInstance().getValue("cjpay_degrade")
        if (jsonStr != null) {
            try {
                // The setting holds a bare array; wrap it so it parses as a DegradeConfig.
                val jsonArray = JSONArray(jsonStr)
                val jsonObject = JSONObject()
                jsonObject.put("degrade_infos", jsonArray)
                degradeConfig = JsonUtils2.fromJson(jsonObject, DegradeConfig::class.java)
                degradeConfig?.let { degrade ->
                    if (settingsKey == payUseH5Key) {
                        degrade.degrade_infos.firstOrNull { it.cjpay_merchant_id == merchantId }
                            ?.let {
                                degradeResult.merchantId = it.cjpay_merchant_id
                                degradeResult.appId = it.cjpay_app_id
                                degradeResult.isNeedDegrade = it.is_pay_use_h5
                                return degradeResult
                            }
                    } else if (settingsKey == cardListUseH5Key) {
                        degrade.degrade_infos.firstOrNull { it.bdpay_merchant_id == merchantId }
                            ?.let {
                                degradeResult.merchantId = merchantId
                                degradeResult.appId = appId
                                degradeResult.isNeedDegrade = it.is_card_list_use_h5
                                return degradeResult
                            }
                    } else if (settingsKey == balanceWithdrawUseH5Key) {
                        // Only entries whose flag is true can match, so a match always reports
                        // isNeedDegrade true. For example, with entries m1 and false, then m1 and
                        // true, merchant m1 gets the second entry. The cjpay ids are returned even
                        // though the match is on the bdpay id.
                        degrade.degrade_infos.firstOrNull {
                            it.bdpay_merchant_id == merchantId
                                    && it.is_balance_withdraw_use_h5
                        }?.let {
                            degradeResult.merchantId = it.cjpay_merchant_id
                            degradeResult.appId = it.cjpay_app_id
                            degradeResult.isNeedDegrade = it.is_balance_withdraw_use_h5
                            return degradeResult
                        }
                    } else if (settingsKey == balanceRechargeUseH5Key) {
                        // The recharge rule filters the same way as withdraw: it needs both a
                        // bdpay id match and a true flag.
                        degrade.degrade_infos.firstOrNull {
                            it.bdpay_merchant_id == merchantId
                                    && it.is_balance_recharge_use_h5
                        }?.let {
                            degradeResult.merchantId = it.cjpay_merchant_id
                            degradeResult.appId = it.cjpay_app_id
                            degradeResult.isNeedDegrade = it.is_balance_recharge_use_h5
                            return degradeResult
                        }
                    } else if (settingsKey == bdpayUseH5Key) {
                        degrade.degrade_infos.firstOrNull {
                            it.bdpay_merchant_id == merchantId
                        }?.let {
                            degradeResult.merchantId = it.bdpay_merchant_id
                            degradeResult.appId = it.bdpay_app_id
                            degradeResult.isNeedDegrade = it.is_bdpay_use_h5
                            return degradeResult
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return degradeResult
    }

    fun getBdpayUseH5Key() = bdpayUseH5Key

    fun getBalanceWithdrawUseH5Key() = balanceWithdrawUseH5Key

    fun getCardListUseH5Key() = cardListUseH5Key

    fun getBalanceRechargeUseH5Key() = balanceRechargeUseH5Key
}
