/*
 * The code is a plain Int, such as an ErrorCode's code. subCode defaults to 0 and the text fields
 * to null.
 */
package com.bytedance.bdp.appbase.strategy

/**
 * Why an on-device strategy task failed.
 */
class StrategyError(
    val code: Int,
    val subCode: Int = 0,
    val domain: String? = null,
    val summary: String? = null,
    val stacks: String? = null
) {
    enum class ErrorCode(val code: Int) {
        METHOD_NOT_IMPLEMENTED(1),
        TASK_FAILED(2)
    }
}
