/*
 * Model holding one title and its content text.
 */
package com.android.ttcjpaysdk.integrated.counter.data

import android.text.TextUtils
import com.android.ttcjpaysdk.base.json.BaseModel

/**
 * 标题-内容模型
 */
class TitleContentInfo : BaseModel {

    @JvmField
    var title = ""
    @JvmField
    var content = ""

    /**
     * Returns true when either field is null or empty, so only a model with both fields filled
     * counts as non-empty.
     */
    fun isEmpty(): Boolean {
        return TextUtils.isEmpty(title) || TextUtils.isEmpty(content)
    }
}
