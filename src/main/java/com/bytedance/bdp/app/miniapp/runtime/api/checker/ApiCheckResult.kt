/*
 * Pairs a check's code with a message. Code 0 means success, and getPASS returns one shared
 * instance.
 */
package com.bytedance.bdp.app.miniapp.runtime.api.checker

data class ApiCheckResult(val resultCode: Int, val resultMsg: String) {

    fun isSuccess(): Boolean = resultCode == 0

    companion object {
        private val pass: ApiCheckResult = ApiCheckResult(0, "")

        fun getPASS(): ApiCheckResult {
            return pass
        }
    }

}
