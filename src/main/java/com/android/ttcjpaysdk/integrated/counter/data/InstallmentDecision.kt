/*
 * Serializable model pairing a credit installment choice with its decision id, both defaulting to
 * empty.
 */
package com.android.ttcjpaysdk.integrated.counter.data

import com.android.ttcjpaysdk.base.json.BaseModel
import java.io.Serializable

class InstallmentDecision : BaseModel, Serializable {

    @JvmField
    var credit_pay_installment = ""
    @JvmField
    var decision_id = ""
}
