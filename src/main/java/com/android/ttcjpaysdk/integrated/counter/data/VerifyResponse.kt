/*
 * Serializable verify response with code and message strings, and page info that starts as a fresh
 * VerifyPageInfo.
 */
package com.android.ttcjpaysdk.integrated.counter.data

import com.android.ttcjpaysdk.base.json.BaseModel
import java.io.Serializable

class VerifyResponse : BaseModel, Serializable {

    @JvmField
    var code = ""
    @JvmField
    var msg = ""
    @JvmField
    var verify_page_info: VerifyPageInfo = VerifyPageInfo()
}
