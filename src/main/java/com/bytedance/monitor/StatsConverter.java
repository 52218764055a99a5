/*
 * Converts per-category statistics between an array of maps and flat JSON records, and merges such
 * arrays. Each array slot is indexed by a Category ordinal and maps Stage ordinals to Stats2
 * values holding a count, a timestamp and a totalDuration, where -1 marks no duration.
 * toJsonObjects flattens this into one JSON object per entry, parseRecords wraps those as
 * TraceEvent objects, and fromJsonObjects rebuilds the array while moving stale today-stage stats
 * into their old stage. mergeMaps sums several arrays and mergeStats combines two single values.
 */
package com.bytedance.monitor;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StatsConverter {
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Produces one TraceEvent per non-null Stats2 entry, in the order toJsonObjects emits them.
     */
    static List<TraceEvent> parseRecords(HashMap[] hashMapArr) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{hashMapArr}, null, patchRedirect, true, 6983);
        if (result.isSupported) {
            return (List) result.result;
        }
        List<JSONObject> jsonObjects = toJsonObjects(hashMapArr);
        ArrayList<TraceEvent> arrayList = new ArrayList<>();
        for (JSONObject jSONObject : jsonObjects) {
            arrayList.add(new TraceEvent(jSONObject));
        }
        return arrayList;
    }

    static List<JSONObject> toJsonObjects(HashMap[] hashMapArr) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{hashMapArr}, null, patchRedirect, true, 6985);
        if (result.isSupported) {
            return (List) result.result;
        }
        List<JSONObject> arrayList = new ArrayList<>();
        // The array index is taken as a Category ordinal and each key as a Stage ordinal; an index
        // or key beyond values() throws ArrayIndexOutOfBoundsException, which the JSONException
        // handler does not catch.
        for (int i = 0; i < hashMapArr.length; i++) {
            HashMap hashMap = hashMapArr[i];
            if (hashMap != null && hashMap.size() != 0) {
                for (Map.Entry entry : (Iterable<Map.Entry>) hashMap.entrySet()) {
                    Integer num = (Integer) entry.getKey();
                    MonitorTracker.Stats2 stats = (MonitorTracker.Stats2) entry.getValue();
                    // Null values, which the folding in fromJsonObjects can store, are skipped.
                    if (stats != null) {
                        JSONObject jSONObject = new JSONObject();
                        try {
                            jSONObject.put("key", MonitorTracker.Category.values()[i]);
                            jSONObject.put("state", MonitorTracker.Stage.values()[num.intValue()]);
                            jSONObject.put("total", stats.count);
                            jSONObject.put("date", stats.timestamp);
                            // A -1 duration is left out of the record, and fromJsonObjects turns
                            // the missing field back into -1.
                            if (stats.totalDuration != -1) {
                                jSONObject.put("duration", stats.totalDuration);
                            }
                            jSONObject.put("params_for_special", "applog_trace");
                            arrayList.add(jSONObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return arrayList;
    }

    static HashMap[] fromJsonObjects(List<JSONObject> list) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{list}, null, patchRedirect, true, 6984);
        if (result.isSupported) {
            return (HashMap[]) result.result;
        }
        // Sized by typeCount regardless of input, so slots with no records stay null.
        HashMap[] hashMapArr = new HashMap[MonitorTracker.typeCount];
        if (list != null && list.size() != 0) {
            for (JSONObject jSONObject : list) {
                int ordinal;
                int stateOrdinal;
                try {
                    // A missing key or state falls back to monitor_default; a name that valueOf
                    // does not know throws IllegalArgumentException and only that record is
                    // skipped.
                    ordinal = MonitorTracker.Category.valueOf(jSONObject.optString("key", MonitorTracker.Category.monitor_default.name())).ordinal();
                    stateOrdinal = MonitorTracker.Stage.valueOf(jSONObject.optString("state", MonitorTracker.Stage.monitor_default.name())).ordinal();
                } catch (Throwable unused) {
                    continue;
                }
                int optInt = jSONObject.optInt("total", 0);
                long optLong = jSONObject.optLong("duration", -1L);
                long date = jSONObject.optLong("date", 0L);
                // A record without a date, or with date 0, is dropped; for a repeated key and
                // state the later record overwrites the earlier one.
                if (date != 0) {
                    MonitorTracker.Stats2 stats = new MonitorTracker.Stats2(date);
                    stats.count = optInt;
                    stats.totalDuration = optLong;
                    if (hashMapArr[ordinal] == null) {
                        hashMapArr[ordinal] = new HashMap();
                    }
                    hashMapArr[ordinal].put(Integer.valueOf(stateOrdinal), stats);
                }
            }
            // Stats of the "today" stage recorded before today are folded into the matching "old" stage.
            for (int i = 0; i < hashMapArr.length; i++) {
                HashMap hashMap = hashMapArr[i];
                if (hashMap != null) {
                    // Iterates over a copy because the puts below can add new stage keys, which
                    // would make an iterator over the live map throw
                    // ConcurrentModificationException.
                    for (Map.Entry entry : (Iterable<Map.Entry>) new HashMap(hashMap).entrySet()) {
                        MonitorTracker.Stage fromOrdinal = MonitorTracker.Stage.fromOrdinal(((Integer) entry.getKey()).intValue());
                        MonitorTracker.Stage todayStage = MonitorTracker.Stage.getTodayStage(fromOrdinal);
                        MonitorTracker.Stage oldStage = MonitorTracker.Stage.getOldStage(fromOrdinal);
                        if (todayStage != null && oldStage != null) {
                            MonitorTracker.Stats2 todayStats = (MonitorTracker.Stats2) hashMap.get(Integer.valueOf(todayStage.ordinal()));
                            MonitorTracker.Stats2 oldStats = (MonitorTracker.Stats2) hashMap.get(Integer.valueOf(oldStage.ordinal()));
                            // Example: today stats with count 3, duration 40 and yesterday's
                            // timestamp, and old stats with count 5 and duration 100, end as old
                            // count 8, duration 140 and the later timestamp, while today restarts
                            // empty with duration -1.
                            if (todayStats != null && !DayBoundary.isTodayOrLater(todayStats.timestamp)) {
                                oldStats = mergeStats(todayStats, oldStats);
                                todayStats = new MonitorTracker.Stats2();
                                todayStats.totalDuration = -1L;
                            }
                            // Both keys are written back even when their stats are null, so the
                            // map can hold null values.
                            hashMap.put(Integer.valueOf(todayStage.ordinal()), todayStats);
                            hashMap.put(Integer.valueOf(oldStage.ordinal()), oldStats);
                        }
                    }
                }
            }
        }
        return hashMapArr;
    }

    /**
     * Takes any number of arrays, each no longer than typeCount. Results are fresh Stats2 objects,
     * so the inputs are not changed, and only count and totalDuration are accumulated.
     */
    static HashMap[] mergeMaps(HashMap[]... hashMapArr) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{hashMapArr}, null, patchRedirect, true, 6981);
        if (result.isSupported) {
            return (HashMap[]) result.result;
        }
        HashMap[] mergedMaps = new HashMap[MonitorTracker.typeCount];
        for (HashMap[] maps : hashMapArr) {
            for (int i = 0; i < maps.length; i++) {
                HashMap hashMap = maps[i];
                if (hashMap != null && hashMap.size() != 0) {
                    for (Map.Entry entry : (Iterable<Map.Entry>) hashMap.entrySet()) {
                        Integer num = (Integer) entry.getKey();
                        MonitorTracker.Stats2 value = (MonitorTracker.Stats2) entry.getValue();
                        HashMap mergedMap = mergedMaps[i];
                        if (mergedMap == null) {
                            mergedMap = new HashMap(4);
                            mergedMaps[i] = mergedMap;
                        }
                        MonitorTracker.Stats2 merged = (MonitorTracker.Stats2) mergedMap.get(num);
                        // New entries start at duration -1 so the first real duration replaces it
                        // instead of being added to a placeholder.
                        if (merged == null) {
                            merged = new MonitorTracker.Stats2();
                            merged.totalDuration = -1L;
                        }
                        if (value != null) {
                            merged.count += value.count;
                            // Durations of -1 are skipped in the sum: -1, 30 and 50 across three
                            // inputs give 80.
                            if (merged.totalDuration == -1) {
                                merged.totalDuration = value.totalDuration;
                            } else {
                                merged.totalDuration = value.totalDuration == -1 ? merged.totalDuration : merged.totalDuration + value.totalDuration;
                            }
                            // A key whose value is null in every input never gets an entry.
                            mergedMap.put(num, merged);
                        }
                    }
                }
            }
        }
        return mergedMaps;
    }

    /**
     * Mutates and returns first, keeping the later of the two timestamps; if either is null the
     * other is returned unchanged, and two nulls give null. Counts 2 and 3 give 5, and durations
     * -1 and 30 give 30.
     */
    static MonitorTracker.Stats2 mergeStats(MonitorTracker.Stats2 first, MonitorTracker.Stats2 second) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{first, second}, null, patchRedirect, true, 6982);
        if (result.isSupported) {
            return (MonitorTracker.Stats2) result.result;
        }
        if (first == null && second == null) {
            return null;
        }
        if (first == null) {
            return second;
        }
        if (second == null) {
            return first;
        }
        first.count += second.count;
        long max = Math.max(first.timestamp, second.timestamp);
        first.timestamp = max;
        if (first.totalDuration == -1) {
            first.totalDuration = second.totalDuration;
        } else {
            first.totalDuration = second.totalDuration == -1 ? first.totalDuration : first.totalDuration + second.totalDuration;
        }
        return first;
    }
}
