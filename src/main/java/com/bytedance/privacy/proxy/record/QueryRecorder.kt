package com.bytedance.privacy.proxy.record

/** Keeps the per-day query records of device information. */
interface QueryRecorder {
    fun getPreviousRecord(type: String): QueryRecord
}
