package com.bytedance.bdp.serviceapi.hostimpl.cpu;

import android.content.Context;

import com.bytedance.bdp.bdpbase.service.IBdpService;

import java.util.concurrent.ExecutorService;

/**
 * The host's CPU tuning for mini-program launches: binding threads to the big cores, CPU/GPU boosts, a pause
 * of the garbage collector and class verification switches. Optional: with no host implementation registered
 * the runtime tunes nothing.
 */
public interface BdpCpuSetService extends IBdpService {
    void initCpuSetter(Context context, boolean debug, ExecutorService executor);

    void preloadCpusetInfo();

    void preloadBoostInfo();

    void bindBigCore();

    void resetCoreBind();

    void initScheduler(int mode);

    void tryCpuBoost(long durationMs);

    void releaseBoost();

    void requestBlockGc(Context context, long durationMs);

    void disableClassVerify();

    void enableClassVerify();
}
