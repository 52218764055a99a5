/*
 * Keeps counts and incremental mean durations in microseconds, separately for scheduling and
 * execution. Every mutation is synchronized and every field is volatile, and snap copies all four
 * values under the same lock so they match each other.
 */
package com.tt.miniapp.monitor.thread

class DurationStatistics {
    @Volatile var scheduleCount = 0L
        private set
    @Volatile var executeCount = 0L
        private set
    @Volatile var executeDurationUs = 0L
        private set
    @Volatile var scheduleDurationUs = 0L
        private set

    // Running averages of schedule and execute durations; negative samples are skipped
    @Synchronized
    fun updateOnce(scheduleDurationUs: Long, executeDurationUs: Long) {
        if (scheduleDurationUs >= 0) {
            // With count 2 and a mean of 100, a sample of 300 gives 0.5*100 + 0.5*300 = 200; the
            // first sample has weight 1 and sets the mean exactly, and toLong truncates the
            // result.
            scheduleCount++
            this.scheduleDurationUs = ((1 - 1f / scheduleCount) * this.scheduleDurationUs + 1f / scheduleCount * scheduleDurationUs).toLong()
        }
        if (executeDurationUs >= 0) {
            executeCount++
            this.executeDurationUs = ((1 - 1f / executeCount) * this.executeDurationUs + 1f / executeCount * executeDurationUs).toLong()
        }
    }

    @Synchronized
    fun snap(): DurationStatistics {
        val duration = DurationStatistics()
        duration.scheduleCount = scheduleCount
        duration.executeCount = executeCount
        duration.executeDurationUs = executeDurationUs
        duration.scheduleDurationUs = scheduleDurationUs
        return duration
    }

    @Synchronized
    fun clear() {
        // After a reset, the next sample again has weight 1 and replaces the mean entirely.
        scheduleCount = 0
        executeCount = 0
        scheduleDurationUs = 0
        executeDurationUs = 0
    }
}
