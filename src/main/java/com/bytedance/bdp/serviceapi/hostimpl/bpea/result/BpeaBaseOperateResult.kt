/*
 * Carries an operation outcome as a ResultType plus an optional message and throwable. Builder
 * assembles instances, and the companion factories cover both ResultType values.
 */
package com.bytedance.bdp.serviceapi.hostimpl.bpea.result

open class BpeaBaseOperateResult constructor(
    val resultType: ResultType,
    val errMsg: String = "",
    val throwable: Throwable? = null
) {
    class Builder(private val resultType: ResultType) {
        private var errMsg: String = ""
        private var throwable: Throwable? = null
        fun build() = BpeaBaseOperateResult(resultType, errMsg, throwable)
        fun setErrMsg(errMsg: String) = apply { this.errMsg = errMsg }
        fun setThrowable(throwable: Throwable) = apply { this.throwable = throwable }
    }

    /**
     * Only OK counts as success, so every other ResultType returns false.
     */
    fun isSccuess() = resultType == ResultType.OK

    fun isBpeaCertInvalidError() = resultType == ResultType.ERROR_BPEA_CERT_INVALID

    companion object {
        @JvmStatic
        fun createOK() = Builder(ResultType.OK).build()

        /**
         * The message falls back to an empty string when the throwable has none, because errMsg is
         * non-null.
         */
        @JvmStatic
        fun createBpeaCertInvalidError(throwable: Throwable) =
            Builder(ResultType.ERROR_BPEA_CERT_INVALID)
                .setThrowable(throwable)
                .setErrMsg(throwable.message ?: "")
                .build()
    }
}
