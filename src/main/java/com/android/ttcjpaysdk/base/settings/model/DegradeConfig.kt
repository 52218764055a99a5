/*
 * Holds a list of DegradeInfo entries. Each entry keeps two pairs of nullable merchant and app ids
 * and five boolean flags that start false.
 */
package com.android.ttcjpaysdk.base.settings.model

import com.android.ttcjpaysdk.base.json.BaseModel
import java.io.Serializable

/**
 * The cjpay_degrade setting: per merchant, which cashier pages go to H5 instead of native.
 */
class DegradeConfig : BaseModel, Serializable {
    /**
     * Starts as an empty list rather than null, so readers can iterate it even when the setting
     * has no entries.
     */
    var degrade_infos: ArrayList<DegradeInfo> = arrayListOf()

    class DegradeInfo : BaseModel, Serializable {
        var cjpay_merchant_id: String? = null
        var cjpay_app_id: String? = null
        var bdpay_merchant_id: String? = null
        var bdpay_app_id: String? = null
        var is_pay_use_h5 = false
        var is_bdpay_use_h5 = false
        var is_balance_withdraw_use_h5 = false
        var is_card_list_use_h5 = false
        var is_balance_recharge_use_h5 = false
    }
}
