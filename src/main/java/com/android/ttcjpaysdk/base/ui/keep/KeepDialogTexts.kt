/*
 * A model of four text fields used by keep prompts, each of which defaults to an empty string when
 * it is missing.
 */
package com.android.ttcjpaysdk.base.ui.keep

import com.android.ttcjpaysdk.base.json.BaseModel

class KeepDialogTexts : BaseModel {

    @JvmField
    var sub_title: String = ""

    @JvmField
    var tips_checkbox: String = ""

    @JvmField
    var choice_pwd_check_way: String = ""

    @JvmField
    var no_pwd_confirm_hide_period: String = ""
}
