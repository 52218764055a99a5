/*
 * Splits a completed DataFetchResult into onSuccess with the data or onCommonError with the whole
 * result.
 */
package com.bytedance.bdp.appbase.context.service.operate

import com.bytedance.bdp.appbase.context.service.operate.sync.DataFetchResult

abstract class SimpleDataFetchListener<T> : BaseOperateListener<DataFetchResult<T>> {
    override fun onCompleted(operateResult: DataFetchResult<T>) {
        if (operateResult.isSuccess) {
            // A success flag paired with null data throws NullPointerException here.
            val data = operateResult.data!!
            onSuccess(data)
        } else {
            onCommonError(operateResult)
        }
    }

    abstract fun onSuccess(data: T)

    abstract fun onCommonError(operateResult: DataFetchResult<T>)
}
