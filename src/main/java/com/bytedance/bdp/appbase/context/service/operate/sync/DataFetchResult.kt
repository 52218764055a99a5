/*
 * Extends the operation outcome with an optional payload of type T. The constructor is private, so
 * every instance comes from Builder.build, which logs the result through logIfFailure before
 * returning it. The companion factories are shortcuts that fill a Builder for one result type.
 * createErrorFrom turns a plain outcome into a typed one, so a failure can be passed on with its
 * details.
 */
package com.bytedance.bdp.appbase.context.service.operate.sync

/**
 * An operation's outcome carrying the data it fetched.
 */
class DataFetchResult<T> private constructor(
    type: ResultType,
    errMsg: String? = null,
    throwable: Throwable? = null,
    val data: T? = null
) : BaseOperateResult(type, errMsg, throwable) {

    companion object {
        @JvmStatic
        fun <T> createOK(data: T?): DataFetchResult<T> = Builder<T>(ResultType.OK).setData(data).build()

        @JvmStatic
        fun <T> createNativeException(throwable: Throwable): DataFetchResult<T> =
            Builder<T>(ResultType.ERROR_NATIVE_EXCEPTION).setThrowable(throwable).build()

        @JvmStatic
        fun <T> createInternalError(internalErrMsg: String): DataFetchResult<T> =
            Builder<T>(ResultType.ERROR_INTERNAL_ERROR).setErrMsg(internalErrMsg).build()

        @JvmStatic
        fun <T> createUnknownError(method: String): DataFetchResult<T> =
            Builder<T>(ResultType.ERROR_UNKNOWN).setErrMsg(method).build()

        @JvmStatic
        @JvmOverloads
        fun <T> createSpecifyCommonError(resultType: ResultType, errMsg: String? = null): DataFetchResult<T> =
            Builder<T>(resultType).apply { errMsg?.let { setErrMsg(it) } }.build()

        @JvmStatic
        fun <T> createErrorFrom(baseOperateResult: BaseOperateResult): DataFetchResult<T> {
            val builder = Builder<T>(baseOperateResult.resultType)
            baseOperateResult.errMsg?.let { builder.setErrMsg(it) }
            baseOperateResult.throwable?.let { builder.setThrowable(it) }
            return builder.build().apply { netErrorCode = baseOperateResult.netErrorCode }
        }
    }

    /**
     * Fields left unset stay null, and each setter returns the builder for chaining.
     */
    class Builder<T>(private val resultType: ResultType) {
        private var data: T? = null
        private var errMsg: String? = null
        private var throwable: Throwable? = null

        fun setData(data: T?): Builder<T> {
            this.data = data
            return this
        }

        fun setErrMsg(errMsg: String?): Builder<T> {
            this.errMsg = errMsg
            return this
        }

        fun setThrowable(throwable: Throwable?): Builder<T> {
            this.throwable = throwable
            return this
        }

        fun build(): DataFetchResult<T> =
            DataFetchResult(resultType, errMsg, throwable, data).apply { logIfFailure() }
    }
}
