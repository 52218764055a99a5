/*
 * Carries a degrade lookup's outcome; the defaults mean no degrade and no ids.
 */
package com.android.ttcjpaysdk.base.settings.model

import com.android.ttcjpaysdk.base.json.BaseModel
import java.io.Serializable

class DegradeResult : BaseModel, Serializable {
    var isNeedDegrade = false
    var merchantId: String? = null
    var appId: String? = null
}
