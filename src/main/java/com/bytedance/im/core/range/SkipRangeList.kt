/*
 * Maps each SkipRangeData to an IndexSkipRange with the same start and end; null ranges stay null.
 */
package com.bytedance.im.core.range

import com.bytedance.im.core.model.SkipRangeData
import com.bytedance.im.core.proto.IndexSkipRange

class SkipRangeList(
    val ranges: List<SkipRangeData>?
) {
    fun toSkipRanges(): List<IndexSkipRange>?{
        return ranges?.map {
            IndexSkipRange(it.start,it.end)
        }
    }
}
