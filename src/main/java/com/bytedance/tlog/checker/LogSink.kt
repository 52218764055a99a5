/*
 * Contract for a store of log entries, each a (String, Int, Int) triple, that can be added,
 * reported, updated, removed or uploaded under a period range and size limits.
 */
package com.bytedance.tlog.checker

interface LogSink {
    fun setConfig(config: Map<Int, Int>?)
    fun isDisabled(): Boolean
    fun addEntries(entryList: List<Triple<String, Int, Int>>?)
    fun reportEntries(entryList: List<Triple<String, Int, Int>>?)
    fun updateEntries(entryList: List<Triple<String, Int, Int>>?)
    fun uploadEntries(
        periodMinuteRange: Pair<Float, Int>?,
        maxUploadEntries: Int,
        maxEntriesPerSync: Int,
        uploadEntryList: List<Triple<String, Int, Int>>?
    )

    fun removeEntries(entryList: List<Triple<String, Int, Int>>?)
    fun flush()
    fun clear()
}
