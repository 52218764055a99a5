/*
 * Turns begin, end and point timeline events from the API into Android trace sections, but only
 * while DebugUtil.debug() is true; otherwise it answers with an OK result and records nothing.
 */
package com.tt.miniapp.trace

import androidx.core.os.TraceCompat
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.debug.DebugUtil
import com.bytedance.bdp.cpapi.handler2.TimelineEventHandler

/**
 * 仅在调试模式下处理 begin/end/point 打点的API
 */
class ApiTraceEvent(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    TimelineEventHandler(sandboxAppApiRuntime, apiInfoEntity) {

    override fun handleApi(paramParser: TimelineEventHandler.EventParams, apiInvokeInfo: ApiInvokeInfo): ApiCallbackData {
        if (!DebugUtil.debug()) {
            return buildOkResult(null)
        }
        // TraceCompat.endSection closes the most recently opened section, so begin and end must
        // pair up on the same thread; an unknown type is ignored and still reports OK.
        when (paramParser.type) {
            "begin" -> TraceCompat.beginSection(paramParser.event)
            "end" -> TraceCompat.endSection();
            "point" -> {
                // A point is a section opened and closed at once, so it shows as a zero-length
                // mark named by event.
                TraceCompat.beginSection(paramParser.event)
                TraceCompat.endSection()
            }
        }

        return buildOkResult(null);
    }
}
