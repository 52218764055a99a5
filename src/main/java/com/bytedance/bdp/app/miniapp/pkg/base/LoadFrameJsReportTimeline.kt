/*
 * Chain step that reports timeline points for each loaded JS file and then passes the list on
 * unchanged. The begin times come from shared references filled by an earlier loading step, and
 * the end times are read once on entry.
 */
package com.bytedance.bdp.app.miniapp.pkg.base

import android.os.SystemClock
import com.bytedance.bdp.appbase.chain.Flow
import com.bytedance.bdp.appbase.service.protocol.event.MpTimeLineReporterService
import kotlin.jvm.internal.Ref

internal class LoadFrameJsReportTimeline(
    private val mpTimeLineReporter: MpTimeLineReporterService,
    private val beginTimeMillis: Ref.LongRef,
    private val beginElapsedTime: Ref.LongRef
) : (Flow, List<Pair<String, ByteArray>>) -> List<Pair<String, ByteArray>> {
    override fun invoke(p1: Flow, p2: List<Pair<String, ByteArray>>): List<Pair<String, ByteArray>> {
        // End times are read once, so every file gets the same end point. For example, three files
        // add six points: three begin points that share one timestamp and three end points that
        // share another.
        val endTimeMillis = System.currentTimeMillis()
        val endElapsedTime = SystemClock.elapsedRealtime()
        // An empty list adds no points and is returned as is.
        p2.forEach {
            val jsPath = it.first
            mpTimeLineReporter.addPoint(
                "get_file_content_from_ttpkg_begin",
                beginTimeMillis.element,
                beginElapsedTime.element,
                MpTimeLineReporterService.ExtraBuilder()
                    .kv("file_path", jsPath)
                    .build()
            )
            mpTimeLineReporter.addPoint(
                "get_file_content_from_ttpkg_end",
                endTimeMillis,
                endElapsedTime,
                MpTimeLineReporterService.ExtraBuilder()
                    .kv("file_path", jsPath)
                    .build()
            )
        }
        return p2
    }
}
