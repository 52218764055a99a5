/*
 * Extends the base result with an optional typed payload. The private constructor means that,
 * outside this class, instances come only from Builder or the companion factories.
 */
package com.bytedance.bdp.serviceapi.hostimpl.bpea.result

class BpeaExtendDataResult<DATA> private constructor(
    type: ResultType,
    s: String = "",
    e: Throwable? = null,
    val data: DATA? = null,
) :
    BpeaBaseOperateResult(type, s, e) {

    class Builder<DATA> constructor(private val resultType: ResultType) {
        private var errMsg: String = ""
        private var throwable: Throwable? = null
        private var data: DATA? = null
        /**
         * Data stays null unless setData is called, which happens in the cert-invalid factory.
         */
        fun build() = BpeaExtendDataResult(resultType, errMsg, throwable, data)
        fun setData(data: DATA?) = apply { this.data = data }
        fun setErrMsg(errMsg: String) = apply { this.errMsg = errMsg }
        fun setThrowable(throwable: Throwable) = apply { this.throwable = throwable }
    }

    companion object {
        /**
         * With no argument, the OK result carries null data, so DATA must then be named or
         * inferred at the call site.
         */
        @JvmStatic
        fun <DATA> createOK(data: DATA? = null) =
            Builder<DATA>(ResultType.OK)
                .setData(data)
                .build()

        /**
         * DATA cannot be inferred from the throwable, so callers supply it, for example
         * createBpeaCertInvalidError<String>(e).
         */
        @JvmStatic
        fun <DATA> createBpeaCertInvalidError(throwable: Throwable) =
            Builder<DATA>(ResultType.ERROR_BPEA_CERT_INVALID)
                .setThrowable(throwable)
                .setErrMsg(throwable.message ?: "")
                .build()
    }
}
