/*
 * Persists per-day query counts in a shared-preferences file under three key families: a set of
 * dates, a set of types per date, and one int per date and type. Saving and pruning run on the IO
 * executor and commit there. loadRecord reads on the caller's thread. pruneDates removes each date
 * not kept, together with its type set and counts.
 */
package com.bytedance.privacy.proxy.query

import android.content.Context
import com.bytedance.privacy.proxy.PrivacyContext
import com.bytedance.privacy.proxy.event.PreferencesProvider
import com.bytedance.privacy.proxy.record.QueryRecord

/**
 * Provide methods to save or load record to or from persistence layer.
 *
 */
internal class QueryStatsStore(context: Context) {

  /**
   * Lazy, so the preferences file is opened on first access.
   */
  private val sharedPreferences by lazy { PreferencesProvider.getSharedPreferences(context, "bd_privacy_query_stats") }

  fun saveRecord(record: QueryRecord) {
    PrivacyContext.instance.executors.ioExecutor.execute {
      val editor = sharedPreferences.edit()
      val dateKey = datesKey()
      // A missing set is read as empty.
      val dates = sharedPreferences.getStringSet(dateKey, null) ?: setOf()
      if (!dates.contains(record.date)) {
        // A fresh set is written because the instance returned by getStringSet must not be
        // modified.
        editor.putStringSet(dateKey, LinkedHashSet<String>().apply { addAll(dates); add(record.date) })
      }

      val typesKey = typesKey(record.date)
      val types = sharedPreferences.getStringSet(typesKey, null) ?: setOf()
      if (!types.contains(record.type)) {
        editor.putStringSet(typesKey, LinkedHashSet<String>().apply { addAll(types); add(record.type) })
      }

      // Overwrites the stored count with the record's running total.
      editor.putInt(countKey(record.date, record.type), record.count)
      editor.commit()
    }
  }

  fun pruneDates(keepDates: Set<String>) {
    PrivacyContext.instance.executors.ioExecutor.execute {
      val editor = sharedPreferences.edit()
      val dateKey = datesKey()
      val dates = sharedPreferences.getStringSet(dateKey, null) ?: setOf()
      // Example: stored {A, B, C} with keep {B, C} deletes A's type set and counts.
      val deletedDates = dates - keepDates
      for (deletedDate in deletedDates) {
        val typesKey = typesKey(deletedDate)
        val deletedTypes = sharedPreferences.getStringSet(typesKey, null) ?: setOf()
        for (type in deletedTypes) {
          editor.remove(countKey(deletedDate, type))
        }
        editor.remove(typesKey)
      }
      editor.putStringSet(dateKey, dates - deletedDates)
      editor.commit()
    }
  }

  fun loadRecord(date: String, type: String): QueryRecord {
    val record = QueryRecord(type, date)
    // Defaults to 0 when nothing is stored for this date and type.
    record.count = sharedPreferences.getInt(countKey(date, type), 0)
    return record
  }

  // Keys: the set of stored dates, the types recorded per date, and the count per date and type.
  companion object {
    fun datesKey() = "d"
    fun typesKey(date: String) = "t#$date"
    /**
     * Example: date d and type IMEI give "r#d#IMEI".
     */
    fun countKey(date: String, type: String) = "r#$date#$type"
  }
}
