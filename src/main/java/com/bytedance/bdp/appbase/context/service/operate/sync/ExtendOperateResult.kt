/*
 * Builds typed operation results: each companion factory picks a ResultType and passes an optional
 * message, throwable or caller-defined enum fail type to Builder. Builder.build creates the
 * instance and then calls logIfFailure on it. The type parameter lets a caller attach its own enum
 * as a failure reason next to the shared ResultType. getFailureDescription uses the base
 * description first and otherwise formats the type's desc with the fail type name and message.
 */
package com.bytedance.bdp.appbase.context.service.operate.sync

import android.text.TextUtils

class ExtendOperateResult<E : Enum<E>> private constructor(
    resultType: ResultType,
    errMsg: String? = null,
    throwable: Throwable? = null,
    val failType: E? = null
) : BaseOperateResult(resultType, errMsg, throwable) {

    companion object {

        @JvmStatic
        fun <E : Enum<E>> createOK(): ExtendOperateResult<E> {
            return Builder<E>(ResultType.OK).build()
        }

        @JvmStatic
        fun <E : Enum<E>> createCustomizeFail(failType: E): ExtendOperateResult<E> {
            return Builder<E>(ResultType.ERROR_CUSTOM)
                .setFailType(failType)
                .build()
        }

        @JvmStatic
        fun <E : Enum<E>> createCustomizeFail(failType: E, extraInfo: String): ExtendOperateResult<E> {
            return Builder<E>(ResultType.ERROR_CUSTOM)
                .setFailType(failType)
                .setErrMsg(extraInfo)
                .build()
        }

        @JvmStatic
        fun <E : Enum<E>> createNativeException(throwable: Throwable): ExtendOperateResult<E> {
            return Builder<E>(ResultType.ERROR_NATIVE_EXCEPTION)
                .setThrowable(throwable).build()
        }

        @JvmStatic
        fun <E : Enum<E>> createInternalError(internalErrMsg: String): ExtendOperateResult<E> {
            return Builder<E>(ResultType.ERROR_INTERNAL_ERROR)
                .setErrMsg(internalErrMsg).build()
        }

        @JvmStatic
        fun <E : Enum<E>> createUnknownError(method: String): ExtendOperateResult<E> {
            // The method name is stored as the error message.
            return Builder<E>(ResultType.ERROR_UNKNOWN)
                .setErrMsg(method).build()
        }

        @JvmStatic
        fun <E : Enum<E>> createSpecifyCommonError(resultType: ResultType, errMsg: String? = null): ExtendOperateResult<E> {
            return Builder<E>(resultType).apply {
                // A null errMsg leaves the builder's message unset instead of storing null
                // explicitly.
                errMsg?.let { setErrMsg(it) }
            }.build()
        }

        @JvmStatic
        fun <E : Enum<E>> createErrorFrom(baseOperateResult: BaseOperateResult): ExtendOperateResult<E> {
            val builder = Builder<E>(baseOperateResult.resultType)
            baseOperateResult.errMsg?.let { builder.setErrMsg(it) }
            baseOperateResult.throwable?.let { builder.setThrowable(it) }
            // netErrorCode is copied after build, so logIfFailure has already run before this
            // value is set.
            return builder.build().apply {
                netErrorCode = baseOperateResult.netErrorCode
            }
        }

    }

    class Builder<ERROR : Enum<ERROR>>(private val resultType: ResultType) {
        private var throwable: Throwable? = null
        private var errMsg: String? = null
        private var failType: ERROR? = null

        fun setThrowable(throwable: Throwable): Builder<ERROR> {
            this.throwable = throwable
            return this
        }

        fun setErrMsg(errMsg: String): Builder<ERROR> {
            this.errMsg = errMsg
            return this
        }

        fun setFailType(failType: ERROR): Builder<ERROR> {
            this.failType = failType
            return this
        }

        fun build(): ExtendOperateResult<ERROR> {
            // Building and logging happen together, so every result made through Builder goes
            // through logIfFailure once.
            return ExtendOperateResult(resultType, errMsg, throwable, failType)
                .apply { logIfFailure() }
        }
    }

    override fun getFailureDescription(): String? {
        val description = super.getFailureDescription()
        if (!TextUtils.isEmpty(description)) return description
        // Runs only when the base description is empty or null. For example, with failType FOO and
        // errMsg "x", a custom business error gives "customer error:FOO errMsg: x". A null errMsg
        // shows as "null".
        return if (isCustomerBizError && failType != null) {
            resultType.desc + ":" + failType.name + " errMsg: " + errMsg
        } else {
            "custom error not found"
        }
    }
}
