/*
 * Routes a completed ExtendOperateResult to one of three callbacks: onSuccess, onBusinessError
 * with the enum fail type, or onCommonError for any other failure.
 */
package com.bytedance.bdp.appbase.context.service.operate

import com.bytedance.bdp.appbase.context.service.operate.sync.ExtendOperateResult

abstract class ExtendOperateListener<E : Enum<E>> : BaseOperateListener<ExtendOperateResult<E>> {

    override fun onCompleted(operateResult: ExtendOperateResult<E>) {
        if (operateResult.isSuccess()) {
            onSuccess()
        } else if (operateResult.isCustomerBizError()) {
            // A business error without a fail type throws NullPointerException here instead of
            // reaching a callback.
            val failType = operateResult.failType!!
            onBusinessError(failType, operateResult)
        } else {
            onCommonError(operateResult)
        }
    }

    abstract fun onSuccess()

    abstract fun onCommonError(operateResult: ExtendOperateResult<E>)

    abstract fun onBusinessError(failType: E, operateResult: ExtendOperateResult<E>)
}
