/*
 * Measures frame rate through Choreographer frame callbacks. Once started, doFrame re-registers
 * itself every frame. It counts frames in windows of frameCountThreshold and records the
 * nanosecond gap between consecutive frames. At the end of a window it sends FpsInfo (elapsed ms,
 * frame count, predicted fps from the gaps) to the listener, or reports an error event on a pool
 * thread when timings or the rate are out of range. startMonitor switches the scene and flushes
 * the packer for the old one. stopMonitor unregisters and flushes. Long.MIN_VALUE marks an unset
 * timestamp throughout.
 */
package com.tt.miniapp.monitor.performance.task;

import android.view.Choreographer;

import com.bytedance.bdp.appbase.base.bdptask.BdpPool;
import com.bytedance.bdp.appbase.base.bdptask.BdpTask;
import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.entity.PerformanceEntity;
import com.tt.miniapp.monitor.performance.PerfDataPacker;
import com.tt.miniapp.monitor.performance.PerfMonitor;
import com.tt.miniapp.monitor.performance.until.FpsUtil;
import com.tt.miniapphost.event.AppEventLogger;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * fps monitor task
 */
public class FpsMonitorTask implements Choreographer.FrameCallback {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "FpsMonitorTask";

    /**
     * Number of counted frames after which the next frame closes the window.
     */
    private final int frameCountThreshold;
    private Choreographer mChoreographer;

    private BdpAppContext mContext;

    private PerfMonitor.InnerPerformanceListener mListener;

    private PerfDataPacker mPacker;

    /**
     * Frame time that opened the current window. Long.MIN_VALUE means no window is open yet.
     */
    private long mStartTimeNano = Long.MIN_VALUE;

    /**
     * Frames counted in the current window. It is reset only when the next window opens, not when
     * one closes.
     */
    private int mFrameCounter = 0;
    /**
     * store  frameInterval
     */
    private final ArrayList<Long> mFrameIntervalList = new ArrayList<>();

    /**
     * temporary store  frameTime
     */
    private long mTempFrameTimeNano = Long.MIN_VALUE;

    private boolean mMonitoring = false;

    /**
     * current monitor scene
     */
    private PerfMonitor.MonitorScene mCurrentMonitorScene = PerfMonitor.MonitorScene.DEFAULT;

    public FpsMonitorTask(BdpAppContext appContext, Choreographer choreographer, int frameCountThreshold, PerfDataPacker packer) {
        mContext = appContext;
        mChoreographer = choreographer;
        this.frameCountThreshold = frameCountThreshold;
        mPacker = packer;
    }

    /**
     * set listener
     *
     * @param listener interface
     */
    public void setMonitorListener(PerfMonitor.InnerPerformanceListener listener) {
        mListener = listener;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Long(frameTimeNanos)}, this, changeQuickRedirect, false, 74849);
        if (proxy.isSupported) {
            return;
        }
        // A callback that arrives after monitoring stops clears the window start and does not
        // re-register, which ends the loop.
        if (!mMonitoring) {
            mStartTimeNano = Long.MIN_VALUE;
            return;
        }
        if (mStartTimeNano == Long.MIN_VALUE) {
            mStartTimeNano = frameTimeNanos;
            mFrameCounter = 0;
        }
        // Trace with threshold 3: frame A opens the window and counts 1. B counts 2 and records
        // the A→B gap. C counts 3 and records B→C. D closes the window with elapsed time A→D and
        // count 3. D is neither counted nor reused, so E opens the next window.
        if (mFrameCounter >= frameCountThreshold) {
            buildFpsInfo(frameTimeNanos);
            mStartTimeNano = Long.MIN_VALUE;
            mTempFrameTimeNano = Long.MIN_VALUE;
            mFrameIntervalList.clear();
        } else {
            mFrameCounter++;
            // The first frame of a window has no predecessor, so N counted frames give N-1 gaps.
            if (mTempFrameTimeNano != Long.MIN_VALUE) {
                long frameInterval = frameTimeNanos - mTempFrameTimeNano;
                mFrameIntervalList.add(frameInterval);
            }
            mTempFrameTimeNano = frameTimeNanos;
        }
        // A posted frame callback fires once, so it must be posted again to see the next frame.
        mChoreographer.postFrameCallback(this);
    }

    /**
     * start monitor
     *
     * @param scene stage
     */
    public void startMonitor(PerfMonitor.MonitorScene scene) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{scene}, this, changeQuickRedirect, false, 74847);
        if (proxy.isSupported) {
            return;
        }
        // Restarting while active flushes the packed data under the old scene before the scene
        // changes.
        if (mMonitoring) {
            BdpLogger.d(TAG, "flush monitoring fps", "origin scene:", mCurrentMonitorScene.getValue(), "new scene:", scene);
            flushData();
        }
        // While monitoring, doFrame already re-posts itself. Posting only when idle avoids
        // registering the same callback a second time.
        if (!mMonitoring) {
            mChoreographer.postFrameCallback(this);
        }
        mCurrentMonitorScene = scene;
        // Clearing the window state makes the new scene start a fresh window; the frame counter is
        // reset by the first frame that arrives.
        mStartTimeNano = Long.MIN_VALUE;
        mTempFrameTimeNano = Long.MIN_VALUE;
        mFrameIntervalList.clear();
        mMonitoring = true;
    }

    /**
     * stop monitor
     */
    public void stopMonitor() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 74848);
        if (proxy.isSupported) {
            return;
        }
        if (mMonitoring) {
            mMonitoring = false;
            // This cancels the pending callback. The mMonitoring check in doFrame covers a
            // callback that still runs.
            mChoreographer.removeFrameCallback(this);
            mStartTimeNano = Long.MIN_VALUE;
            flushData();
        }
    }

    private void flushData() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 74851);
        if (proxy.isSupported) {
            return;
        }
        if (mPacker != null) {
            mPacker.flushFpsMonitor(mCurrentMonitorScene);
        }
    }

    /**
     * build fpsInfo
     */
    private void buildFpsInfo(long frameTimeNanos) {

        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Long(frameTimeNanos)}, this, changeQuickRedirect, false, 74846);
        if (proxy.isSupported) {
            return;
        }
        // Error type 1: a negative timestamp, such as a start time that is still unset.
        if (mStartTimeNano < 0 || frameTimeNanos < 0) {
            BdpLogger.e(TAG, "unexpected startTimeNano:", mStartTimeNano, "frameTimeNanos:", frameTimeNanos);
            JSONObject errorLog = new JSONObject();
            try {
                errorLog.put("startTimeNano", mStartTimeNano);
                errorLog.put("frameTimeNanos", frameTimeNanos);
            } catch (JSONException e) {
                BdpLogger.e(TAG, e);
            }
            reportFpsError(1, errorLog);
            return;
        }
        long frameTimeMs = TimeUnit.NANOSECONDS.toMillis(frameTimeNanos);
        long sTimeMs = TimeUnit.NANOSECONDS.toMillis(mStartTimeNano);
        // Error type 2: after rounding to milliseconds, no time has passed since the window
        // opened. A rate could not be formed from that.
        if (frameTimeMs <= sTimeMs) {
            BdpLogger.e(TAG, "unexpected startTimeMillis:", sTimeMs, "frameTimeMillis:", frameTimeMs);
            JSONObject errorLog = new JSONObject();
            try {
                errorLog.put("startTimeMillis", sTimeMs);
                errorLog.put("frameTimeMillis", frameTimeMs);
            } catch (JSONException e) {
                BdpLogger.e(TAG, e);
            }
            reportFpsError(2, errorLog);
            return;
        }
        PerformanceEntity.FpsInfo fpsInfo = new PerformanceEntity.FpsInfo();
        // The elapsed span runs from the window's first frame to the frame that closed it.
        fpsInfo.intervalMillis = frameTimeMs - sTimeMs;
        fpsInfo.count = mFrameCounter;
        long fps = fpsInfo.fps();
        BdpLogger.d(TAG, "fps:", fps, "fpsInfo:", fpsInfo);
        // fps is treated as valid only within 0~130 (exclusive)
        if (fps <= 0 || fps >= 130) {
            // Error type 3: the computed rate fell outside the accepted range.
            BdpLogger.e(TAG, "unexpected fps:", fps, fpsInfo, "scene:", mCurrentMonitorScene.getValue());
            JSONObject errorLog = new JSONObject();
            try {
                errorLog.put("startTimeMillis", sTimeMs);
                errorLog.put("frameTimeMillis", frameTimeMs);
                errorLog.put("fps", fps);
                errorLog.put("interval", fpsInfo.intervalMillis);
            } catch (JSONException e) {
                BdpLogger.e(TAG, e);
            }
            reportFpsError(3, errorLog);
            return;
        }
        // The predicted fps uses the nanosecond gaps collected for this window, before doFrame
        // clears the list.
        fpsInfo.predictedFps = FpsUtil.predictedFps(mFrameIntervalList);
        if (mListener != null) {
            mListener.onPerfData(fpsInfo);
        }
    }

    /**
     * report fps error event
     *
     * @param errorType error state
     * @param log       error extra log
     */
    private void reportFpsError(final int errorType, final JSONObject log) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(errorType), log}, this, changeQuickRedirect, false, 74850);
        if (proxy.isSupported) {
            return;
        }
        // Scene and count are captured now, because the report runs later on a pool thread while
        // these fields keep changing.
        final PerfMonitor.MonitorScene scene = mCurrentMonitorScene;
        final int count = mFrameCounter;
        // asynchronous report
        BdpPool.execute(BdpTask.TaskType.CPU, new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 74845);
                if (proxy.isSupported) {
                    return;
                }
                // Scene and count are added on the pool thread. A null log is passed on as is.
                if (log != null) {
                    try {
                        log.put("scene", scene.getValue());
                        log.put("count", count);
                    } catch (JSONException e) {
                        BdpLogger.e(TAG, e);
                    }
                }
                // The error type from the caller (1, 2 or 3) travels as a separate event argument
                // beside the log.
                AppEventLogger.logEvent(mContext, null, null, "mp_calculate_fps_error", errorType, log);
            }
        });
    }
}
