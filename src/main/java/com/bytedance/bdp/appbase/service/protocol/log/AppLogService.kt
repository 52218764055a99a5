/*
 * Declares four leveled logging entry points (info, warning, debug and error) for a service bound
 * to a BdpAppContext, each taking a tag and a message.
 */
package com.bytedance.bdp.appbase.service.protocol.log

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService

/**
 * 日志服务
 */
abstract class AppLogService(context: BdpAppContext) : ContextService<BdpAppContext>(context) {
    abstract fun logI(tag: String, message: String)

    abstract fun logW(tag: String, message: String)

    abstract fun logD(tag: String, message: String)

    abstract fun logE(tag: String, message: String)
}
