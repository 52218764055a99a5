/*
 * Declares opening a file at a path for a BdpAppContext, where the type is optional and the suffix
 * is required. Only success, or a numbered failure with an optional message, is reported through
 * ResultLessCallback.
 */
package com.bytedance.bdp.appbase.service.protocol.media

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService

abstract class DocumentService(context: BdpAppContext) : ContextService<BdpAppContext>(context) {
    /**
     * Causes 1 to 6 are distinct getter properties, not const, so each read calls a getter and
     * none can be used where a compile-time constant is required.
     */
    companion object {
        val CAUSE_NO_SUCH_FILE: Int
            get() = 1
        val CAUSE_FILE_PERMISSION_DENIED: Int
            get() = 2
        val CAUSE_INTERNAL_ERROR: Int
            get() = 3
        val CAUSE_FORMAT_NOT_SUPPORT: Int
            get() = 4
        val CAUSE_NATIVE_EXCEPTION: Int
            get() = 5
        val CAUSE_FEATURE_NOT_SUPPORT: Int
            get() = 6
    }

    /**
     * @param filePath 文件路径
     * @param type 指定文件类型
     * @param suffix 指定文件后缀名
     */
    abstract fun openDocument(filePath: String, type: String?, suffix: String, callback: ResultLessCallback)

    interface ResultLessCallback {
        fun onSucceed()
        fun onFailed(errNo: Int, errMsg: String?)
    }
}
