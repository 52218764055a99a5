/*
 * Routes a completed ExtendDataFetchResult to one of three callbacks: success with its data, a
 * business error with its enum fail type, or onCommonError for every other failure. Success is
 * checked first, so a successful result never reaches the error callbacks.
 */
package com.bytedance.bdp.appbase.context.service.operate

import com.bytedance.bdp.appbase.context.service.operate.sync.ExtendDataFetchResult

abstract class ExtendDataFetchListener<T, E : Enum<E>> : BaseOperateListener<ExtendDataFetchResult<T, E>> {

    override fun onCompleted(operateResult: ExtendDataFetchResult<T, E>) {
        if (operateResult.isSuccess()) {
            // A successful result that carries null data throws NullPointerException here.
            val data = operateResult.data!!
            onSuccess(data)
        } else if (operateResult.isCustomerBizError()) {
            // A business error without a fail type throws here instead of reaching a callback.
            val failType = operateResult.failType!!
            onBusinessError(failType, operateResult)
        } else {
            onCommonError(operateResult)
        }
    }


    abstract fun onSuccess(data: T)

    abstract fun onCommonError(operateResult: ExtendDataFetchResult<T, E>)

    abstract fun onBusinessError(failType: E, operateResult: ExtendDataFetchResult<T, E>)
}
