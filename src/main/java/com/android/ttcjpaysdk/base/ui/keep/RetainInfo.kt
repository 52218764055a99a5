/*
 * A serializable record tying a hashed trade number to a retain type and to the position it came
 * from.
 */
package com.android.ttcjpaysdk.base.ui.keep

import com.android.ttcjpaysdk.base.json.BaseModel
import java.io.Serializable

class RetainInfo (
        @JvmField
        var hashedTradeNo: String = "",
        @JvmField
        var retain_type:String = "",
        @JvmField
        var position: String = "",
) : BaseModel, Serializable
