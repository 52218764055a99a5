package com.bytedance.bdp.serviceapi.hostimpl.cpu;

import android.content.Context;

import com.bytedance.bdp.bdpbase.service.IBdpService;

import java.util.concurrent.Executor;

/**
 * The host's CPU scheduling abilities (core binding, boosts, GC blocking, class verification). A
 * host without them registers no implementation.
 */
public interface BdpCpuSetService extends IBdpService {
    void initCpuSetter(Context context, boolean debug, Executor executor);

    void preloadCpusetInfo();

    void preloadBoostInfo();

    void bindBigCore();

    void resetCoreBind();

    void initScheduler(int mode);

    void releaseBoost();

    void tryCpuBoost(long durationMs);

    void tryGpuBoost(long durationMs);

    void requestBlockGc(Context context, long durationMs);

    void disableClassVerify();

    void enableClassVerify();
}
