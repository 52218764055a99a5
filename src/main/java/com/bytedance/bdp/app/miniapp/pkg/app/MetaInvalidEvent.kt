/*
 * An ErrorCodeEvent that also carries the MiniAppMetaInfo it reports on. The cause defaults to
 * null.
 */
package com.bytedance.bdp.app.miniapp.pkg.app

import com.bytedance.bdp.app.miniapp.pkg.base.ErrorCodeEvent
import com.bytedance.bdp.appbase.errorcode.ErrorCode

class MetaInvalidEvent(
    val metaInfo: MiniAppMetaInfo,
    errorCode: ErrorCode,
    eventMsg: String,
    e: Throwable? = null
) : ErrorCodeEvent(errorCode, eventMsg, e)
