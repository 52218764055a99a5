/*
 * A serializable model holding three strings for a keep prompt: its message, its button text and
 * its choice button text.
 */
package com.android.ttcjpaysdk.base.ui.keep

import com.android.ttcjpaysdk.base.json.BaseModel
import java.io.Serializable

class KeepDialogContent (
        @JvmField
        var msg: String = "",
        @JvmField
        var button: String = "",
        @JvmField
        var choice_button: String = ""
        ) : BaseModel, Serializable
