/*
 * Counts how often each query type is made per calendar day, keeping one shared in-memory record
 * per type and date and persisting counts through QueryStatsStore. Every lookup first refreshes
 * the current and previous day strings. When the day changes, it asks the store to drop every
 * stored date except those two. recordQuery ignores a null or empty source, then increments and
 * saves today's record under a lock on that record.
 */
package com.bytedance.privacy.proxy.query

import android.text.format.DateUtils
import com.bytedance.android.base.util.log.AbsLogger
import com.bytedance.privacy.proxy.PrivacyContext
import com.bytedance.privacy.proxy.record.QueryRecord
import com.bytedance.privacy.proxy.record.QueryRecorder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

object QueryAuditor : QueryRecorder {

  private val sensitiveTypes = setOf<String>("IMEI", )

  private val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)
  /**
   * Shared and mutable, but only touched inside the synchronized refreshDates, where add() shifts
   * it in place.
   */
  private val calendar = Calendar.getInstance(Locale.US)
  private val recordCache = ConcurrentHashMap<String, QueryRecord>()
  /**
   * Lazy, so PrivacyContext.instance must be ready by the first lookup.
   */
  private val store by lazy { QueryStatsStore(PrivacyContext.instance.context) }
  private var lastUpdateTime: Long = 0
  private var currentDate = ""
  private var previousDate = ""

  private fun persistDates() {
    // Only today's and yesterday's data survive in persistence.
    store.pruneDates(setOf(currentDate, previousDate))
  }

  private fun String?.isNonEmpty() = this != null && length > 0

  override fun getPreviousRecord(type: String): QueryRecord {
    refreshDates(System.currentTimeMillis())
    return getOrCreateRecord(type, previousDate)
  }

  // The dates are re-evaluated at most once per hour.
  @Synchronized
  private fun refreshDates(timeMillis: Long) {
    // Compares whole-hour indices, so a call at 10:59 then at 11:01 refreshes, while two calls
    // within the same hour skip.
    if (timeMillis.div(DateUtils.HOUR_IN_MILLIS) > lastUpdateTime.div(DateUtils.HOUR_IN_MILLIS)) {
      lastUpdateTime = timeMillis
      calendar.timeInMillis = timeMillis
      val today = dateFormat.format(calendar.time)
      if (today != currentDate) {
        currentDate = today
        // Rolls back across month and year boundaries.
        calendar.add(Calendar.DATE, -1)
        previousDate = dateFormat.format(calendar.time)
        persistDates()
      }
    }
  }

  fun getCurrentRecord(type: String): QueryRecord {
    refreshDates(System.currentTimeMillis())
    return getOrCreateRecord(type, currentDate)
  }

  private fun getOrCreateRecord(type: String, date: String): QueryRecord {
    // The key is type followed by date, e.g. "IMEI" plus the date string.
    val key = type + date
    // The first access loads the persisted count; later callers share this cached object, so
    // increments accumulate on it.
    return recordCache.getOrPut(key) { store.loadRecord(date, type) }
  }

  fun recordQuery(type: String, source: String?) {
    if (!source.isNonEmpty())
      return
    val record = getCurrentRecord(type)
    // Locking the record keeps concurrent increments of the same type and date from being lost.
    synchronized(record) {
      record.count++
      record.timestamp = System.currentTimeMillis()
      record.source = source
      store.saveRecord(record)
    }
    if (AbsLogger.isEnabled()) {
      AbsLogger.log("PrivacyAudit", "onQuery $type, $source, the ${record.count} time", Throwable())
    }
  }
}
