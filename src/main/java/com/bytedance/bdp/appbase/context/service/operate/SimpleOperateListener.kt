/*
 * Splits a completed BaseOperateResult by its success flag into onSuccess, which takes no data, or
 * onCommonError, which receives the whole result.
 */
package com.bytedance.bdp.appbase.context.service.operate

import com.bytedance.bdp.appbase.context.service.operate.sync.BaseOperateResult

abstract class SimpleOperateListener : BaseOperateListener<BaseOperateResult> {
    override fun onCompleted(operateResult: BaseOperateResult) {
        if (operateResult.isSuccess) {
            onSuccess()
        } else {
            onCommonError(operateResult)
        }
    }

    abstract fun onSuccess()

    abstract fun onCommonError(operateResult: BaseOperateResult)
}
