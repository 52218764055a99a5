/*
 * Builds the outcome of a data fetch, which can be a success with an optional payload, a failure
 * tagged with a caller-chosen enum constant, or a generic error copied from a ResultType or
 * another BaseOperateResult. Every companion factory fills a Builder, and build() creates the
 * instance and calls logIfFailure on it. getFailureDescription uses the base description first and
 * formats the enum failure only when that is empty.
 */
package com.bytedance.bdp.appbase.context.service.operate.sync

import android.text.TextUtils

/**
 * @param [type]
 * - ResultType.OK : 成功，
 * - ResultType.ERROR_CUSTOM: 自定义错误，failType 为枚举 ERROR
 * - ResultType.ERROR_*: 其他通用错误
 */
class ExtendDataFetchResult<DATA, ERROR : Enum<ERROR>> private constructor(
    type: ResultType,
    errMsg: String? = null,
    throwable: Throwable? = null,
    val data: DATA? = null,
    val failType: ERROR? = null
) : BaseOperateResult(type, errMsg, throwable) {

    companion object {
        @JvmStatic
        fun <DATA, ERROR : Enum<ERROR>> createCustomizeFail(
            data: DATA,
            failType: ERROR,
            extraInfo: String
        ): ExtendDataFetchResult<DATA, ERROR> {
            // All three createCustomizeFail overloads fix the type to ResultType.ERROR_CUSTOM.
            // This one also keeps a payload next to the failure.
            return Builder<DATA, ERROR>(ResultType.ERROR_CUSTOM)
                    .setData(data)
                    .setFailType(failType)
                    .setErrMsg(extraInfo)
                    .build()
        }

        @JvmStatic
        fun <DATA, ERROR : Enum<ERROR>> createCustomizeFail(
            failType: ERROR,
            extraInfo: String
        ): ExtendDataFetchResult<DATA, ERROR> {
            return Builder<DATA, ERROR>(ResultType.ERROR_CUSTOM)
                    .setFailType(failType)
                    .setErrMsg(extraInfo)
                    .build()
        }

        @JvmStatic
        fun <DATA, ERROR : Enum<ERROR>> createCustomizeFail(
            failType: ERROR
        ): ExtendDataFetchResult<DATA, ERROR> {
            // errMsg stays null here, so the custom branch of getFailureDescription ends in
            // "errMsg: null", because Kotlin string concatenation writes null as text.
            return Builder<DATA, ERROR>(ResultType.ERROR_CUSTOM).setFailType(failType).build()
        }

        @JvmStatic
        fun <DATA, ERROR : Enum<ERROR>> createOK(data: DATA?): ExtendDataFetchResult<DATA, ERROR> {
            // Null data is accepted, which gives an OK result with no payload.
            return Builder<DATA, ERROR>(ResultType.OK).setData(data).build()
        }

        @JvmStatic
        fun <DATA, ERROR : Enum<ERROR>> createNativeException(throwable: Throwable): ExtendDataFetchResult<DATA, ERROR> {
            return Builder<DATA, ERROR>(ResultType.ERROR_NATIVE_EXCEPTION).setThrowable(throwable).build()
        }

        @JvmStatic
        fun <DATA, ERROR : Enum<ERROR>> createUnknownError(method: String): ExtendDataFetchResult<DATA, ERROR> {
            return Builder<DATA, ERROR>(ResultType.ERROR_UNKNOWN).setErrMsg(method).build()
        }

        @JvmStatic
        fun <DATA, ERROR : Enum<ERROR>> createInternalError(internalErrMsg: String): ExtendDataFetchResult<DATA, ERROR> {
            return Builder<DATA, ERROR>(ResultType.ERROR_INTERNAL_ERROR).setErrMsg(internalErrMsg)
                    .build()
        }


        @JvmStatic
        fun <DATA, ERROR : Enum<ERROR>> createErrorFrom(baseOperateResult: BaseOperateResult): ExtendDataFetchResult<DATA, ERROR> {
            // The result type, message and throwable are copied from the source, and each is set
            // only when non-null because the Builder setters take non-null values. data and
            // failType remain null.
            val builder = Builder<DATA, ERROR>(baseOperateResult.resultType)
            if (baseOperateResult.errMsg != null) {
                builder.setErrMsg(baseOperateResult.errMsg!!)
            }
            if (baseOperateResult.throwable != null) {
                builder.setThrowable(baseOperateResult.throwable!!)
            }
            // The net error code has no Builder setter, so it is set on the built instance, after
            // logIfFailure has already run inside build().
            return builder.build().apply {
                setNetErrorCode(baseOperateResult.netErrorCode)
            }
        }


        @JvmStatic
        fun <DATA, ERROR : Enum<ERROR>> createSpecifyCommonError(
            resultType: ResultType,
            errMsg: String? = null
        ): ExtendDataFetchResult<DATA, ERROR> {
            // The caller's resultType is used as given and is not checked against any set of error
            // types.
            val builder = Builder<DATA, ERROR>(resultType)
            if (errMsg != null) {
                builder.setErrMsg(errMsg)
            }
            return builder.build()
        }

        @JvmStatic
        fun <DATA, ERROR : Enum<ERROR>> createSpecifyCommonError(
            resultType: ResultType,
            data: DATA?,
            errMsg: String? = null
        ): ExtendDataFetchResult<DATA, ERROR> {
            val builder = Builder<DATA, ERROR>(resultType)
            builder.setData(data)
            if (errMsg != null) {
                builder.setErrMsg(errMsg)
            }
            return builder.build()
        }
    }

    override fun getFailureDescription(): String {
        // TextUtils.isEmpty treats both null and "" as empty, so either one falls through to the
        // custom-error formatting.
        val superDesc = super.getFailureDescription()
        if (!TextUtils.isEmpty(superDesc)) {
            return superDesc
        }
        // Both checks must pass. For example, failType A with errMsg "x" gives resultType.desc +
        // ":A errMsg: x", and any other case gets the fixed fallback string.
        if (isCustomerBizError() && failType != null) {
            return resultType.desc + ":" + failType.name + " errMsg: " + errMsg
        }
        return "custom error not found"
    }

    /**
     * The result type is fixed when the Builder is created, and every other field starts as null.
     * Each setter overwrites its field and returns this for chaining.
     */
    class Builder<DATA, ERROR : Enum<ERROR>>(private val resultType: ResultType) {
        private var data: DATA? = null
        private var errMsg: String? = null
        private var throwable: Throwable? = null
        private var failType: ERROR? = null

        fun setData(data: DATA?): Builder<DATA, ERROR> {
            this.data = data
            return this
        }

        fun setErrMsg(errMsg: String): Builder<DATA, ERROR> {
            this.errMsg = errMsg
            return this
        }

        fun setThrowable(throwable: Throwable): Builder<DATA, ERROR> {
            this.throwable = throwable
            return this
        }

        fun setFailType(failType: ERROR): Builder<DATA, ERROR> {
            this.failType = failType
            return this
        }

        fun build(): ExtendDataFetchResult<DATA, ERROR> {
            // Each call creates a new result from the current field values, so one Builder can
            // produce several instances, and each of them passes through logIfFailure.
            return ExtendDataFetchResult<DATA, ERROR>(resultType, errMsg, throwable, data, failType).apply {
                logIfFailure()
            }
        }
    }
}
