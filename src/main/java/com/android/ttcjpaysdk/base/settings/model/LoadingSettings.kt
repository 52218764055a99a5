/*
 * Holds loading settings: a timeout defaulting to 15 and an auto-close flag defaulting off.
 */
package com.android.ttcjpaysdk.base.settings.model

import com.android.ttcjpaysdk.base.json.BaseModel
import java.io.Serializable

class LoadingSettings(
    var loading_time_out: Int = 15,
    var is_ecommerce_douyin_loading_auto_close: Boolean = false
) : BaseModel, Serializable
