/*
 * Measures time that can be paused and resumed. Each begin starts a running segment, and pause
 * adds that segment to an accumulated total. getTime returns the total plus the live segment while
 * the timer is running.
 */
package com.tt.miniapp.time;

import android.os.SystemClock;

import com.bytedance.bdp.appbase.base.bdptask.BdpTrace;

public class CustomizeTimer {

    private long mDurationTime = 0;
    private long startTime = 0;
    //是否已开始
    private boolean isStarted = false;

    public void begin() {
        if (!isStarted) {
            startTime = SystemClock.elapsedRealtime();
            BdpTrace.appendTrace("CustomizeTimer begin startTime", "" + startTime);
            isStarted = true;
        }
    }

    /**
     * 获取小时间差
     */
    public long getTime() {
        // If begin was never called, startTime is still zero, so the result is 0.
        if (startTime == 0) {
            return 0;
        } else {
            // Example: with 300 ms accumulated and a resume 200 ms ago, the result is 500.
            return isStarted ? mDurationTime + (SystemClock.elapsedRealtime() - startTime) : mDurationTime;
        }
    }

    /**
     * 暂停
     */
    public void pause() {
        if (isStarted) {
            mDurationTime += SystemClock.elapsedRealtime() - startTime;
            isStarted = false;
        }
    }

    /**
     * Works like begin(), but the caller supplies the start time; pause and getTime subtract it
     * from elapsedRealtime.
     */
    public void begin(long timeMeter) {
        if (!isStarted) {
            startTime = timeMeter;
            BdpTrace.appendTrace("CustomizeTimer begin timeMeter=", "" + timeMeter);
            isStarted = true;
        }
    }
}
