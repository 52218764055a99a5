package com.bytedance.bdturing.verify.action

/**
 * A verification the app asks for, described by the text the account service gave; it shows the
 * verify page.
 */
class VerifyAction(val description: String?) {
    fun url(): String = VerifyQuery(scene = description).buildQuery()
}
