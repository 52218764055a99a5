package com.bytedance.bdp.appbase.context.service.operate

import com.bytedance.bdp.appbase.context.service.operate.sync.BaseOperateResult

/**
 * Receives the result of an operation once it has finished.
 */
interface BaseOperateListener<T : BaseOperateResult> {
    fun onCompleted(operateResult: T)
}
