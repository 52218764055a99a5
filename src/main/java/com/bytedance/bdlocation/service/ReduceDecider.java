/*
 * Chooses which location provider (ILocate) serves a request and switches providers when locating
 * fails. Results and errors go on to an inner callback. attachAndStart picks a provider with
 * decideLocation and starts it, and the provider reports back through onError and
 * onLocationChanged here. onError counts failures and calls reduceLocationSDK: on any failure for
 * one-shot requests, or after more than two failures for periodic ones. reduceLocationSDK stops
 * the current provider, picks a target with decideDownGradeLocation and posts a restart on the
 * request's looper. setLocation must run before attachAndStart for the byte, amap and google
 * providers to be chosen, and the option, looper and handler saved by attachAndStart are reused by
 * every restart.
 */
package com.bytedance.bdlocation.service;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.bdlocation.BDLocation;
import com.bytedance.bdlocation.BaseLocate;
import com.bytedance.bdlocation.ILocate;
import com.bytedance.bdlocation.callback.TimeoutCallback;
import com.bytedance.bdlocation.client.BDLocationClient;
import com.bytedance.bdlocation.client.BDLocationConfig;
import com.bytedance.bdlocation.client.BDLocationException;
import com.bytedance.bdlocation.client.LocationOption;
import com.bytedance.bdlocation.indoor.IndoorLocManager;
import com.bytedance.bdlocation.interception.LocationFailureInterceptor;
import com.bytedance.bdlocation.log.Logger;

public class ReduceDecider implements BDLocationClient.Callback {

    /**
     * Receives every result and every error that a provider switch does not absorb.
     */
    private final BDLocationClient.Callback innerCallback;

    /**
     * Provider now running; reduceLocationSDK replaces it, and the start, stop and downgrade
     * checks compare against it by identity.
     */
    private ILocate currentLocation;
    private ILocate amapLocation;
    private ILocate googleLocation;
    private ILocate byteLocation;

    private final ILocate thirdPartLocation;
    private final ILocate baseLocation;
    private final LocationScheduler scheduler;

    /**
     * Created only when config allows fallback; while null, decideDownGradeLocation never forces
     * the byte provider.
     */
    private LocationFailureInterceptor mInterceptor;

    private int errorCount; // 单次定位连续失败或者周期定位总计失败的计数
    private boolean isOnceLocation;
    private Handler handler;

    private LocationOption option;
    private Looper looper;

    public ReduceDecider(BDLocationClient.Callback client,
                         ILocate thirdPartLocation,
                         ILocate baseLocation,
                         LocationScheduler scheduler) {
        this.innerCallback = client;
        this.thirdPartLocation = thirdPartLocation;
        this.baseLocation = baseLocation;
        this.scheduler = scheduler;
        if (BDLocationConfig.isAllowLocateFallback()) {
            mInterceptor = new LocationFailureInterceptor();
        }
    }

    /**
     * Reuses the option and looper saved by attachAndStart with the newly chosen currentLocation;
     * it is posted to the handler, so it runs later on the request's looper rather than inside the
     * failing provider's error call.
     */
    private void restartLocation() {
        locationStart(this, option, looper);
    }

    public void attachAndStart(LocationOption option, Looper looper) {
        // An interval of 0 marks a one-shot request, which downgrades on the first error instead
        // of the third.
        isOnceLocation = option.getInterval() == 0;
        errorCount = 0;
        this.option = option;
        this.looper = looper;
        this.handler = new Handler(looper);
        this.currentLocation = this.decideLocation(option);
        locationStart(this, option, looper);
    }

    /**
     * 多次失败且需要进行降级，降级前先判断要不要尝试byteLocation兜底
     * 如果需要兜底，先判断当前请求是否走的兜底定位类型，
     * 如果是兜底的ByteLocate，会判断降级Locate去和兜底的ByteLocate重复，
     * 所以需要强制降级byteLocate。
     * @param location 降级定位类型
     * @param e        抛出的异常
     * @return 返回降级到的定位类型
     */
    public ILocate decideDownGradeLocation(ILocate location, BDLocationException e) {
        // 需要兜底时，强制byte定位
        if (mInterceptor != null && mInterceptor.needLocateWithByteLocation(e)) {
            Logger.d("LocationFailureInterceptor", "com.bytedance.bdlocation.service.ReduceDecider.decideDownGradeLocation is executed!");
            // The byte provider is forced only if it is not the one that just failed, so a failing
            // byte request falls through to the normal choice below.
            if (byteLocation != null && currentLocation != byteLocation) {
                return byteLocation;
            }
        }
        ILocate result;
        // With accuracy 0 and the byte provider failing, amap wins over the requested target; for
        // example a byte request whose error the interceptor does not match moves to amap if set,
        // otherwise to the target passed in, normally baseLocation.
        if (option.getLocateAccuracy() == 0 && currentLocation == byteLocation) {
            if (amapLocation != null) {
                result = amapLocation;
            } else {
                result = location;
            }
        } else {
            result = location;
        }
        return result;
    }

    /**
     * Order of choice: the byte provider when indoor; then for accuracy 0 byte, amap, google; for
     * accuracy 1 the third-party provider unless it is null; baseLocation in every other case.
     */
    public ILocate decideLocation(LocationOption option) {
        Logger.d("IndoorLoc", "The method decideLocation is executed");

        if ((IndoorLocManager.checkIndoorStatus()) && (byteLocation != null)) {
            Logger.d("IndoorLoc", "The method decideLocation is executed and decide the byteLocation");
            // Changes the caller's option itself, so the byte provider runs in mode 0 with indoor
            // set.
            option.setMode(0);
            option.setIndoor(true);
            return byteLocation;
        }

        if (option.getLocateAccuracy() == 0) {
            if (byteLocation != null)
                return byteLocation;
            if (amapLocation != null)
                return amapLocation;
            if (googleLocation != null)
                return googleLocation;
        } else if (option.getLocateAccuracy() == 1) {
            return decideLocation(thirdPartLocation, baseLocation);
        }
        return baseLocation;
    }

    public ILocate decideLocation(ILocate first, ILocate second) {
        if (first == null)
            return second;
        else
            return first;
    }


    public void detachAndEnd() {
        detachAndEnd(false);
    }

    /**
     * With timeOut true, the current provider is first sent a "Timeout." error with code "0" and
     * then stopped; nothing happens if no provider was ever chosen.
     */
    public void detachAndEnd(boolean timeOut) {
        if (currentLocation != null) {
            if (timeOut) {
                ((BaseLocate) currentLocation).onLocateError(currentLocation.getLocateName(), new BDLocationException("Timeout.", currentLocation.getLocateName(), "0"));
            }
            currentLocation.stopLocation();
        }
    }

    /**
     * 强制使用byteLocation进行单次定位
     *
     * @param option       定位配置
     * @param looper       定位回调线程looper
     * @param timeOutCallback 定位回调
     */
    public void forceByteLocate(LocationOption option, Looper looper, TimeoutCallback timeOutCallback) {

        // Runs apart from currentLocation and reports straight to the given callback; a missing
        // byte provider yields error code "52".
        if (byteLocation != null) {
            byteLocation.startLocationOnce(option, looper, timeOutCallback);
        } else {
            timeOutCallback.onError(new BDLocationException("Byte Location impl is null", "ByteLocation", "52"));
        }
    }

    public void locationStart(BDLocationClient.Callback callback, LocationOption option, Looper looper) {
        try {
            ((BaseLocate) currentLocation).setLocateCallback(option.getTrace());
            Logger.d("ReduceDecider:locationStart is executed");
            currentLocation.startLocation(callback, option, looper);
        } catch (Exception e11) {
            Logger.d("ReduceDecider:locationStart is Exception");
            // Any start failure is wrapped with code "28" and goes through onError, which may
            // already switch locates; the scheduler is asked to stop only if no switch happened.
            ILocate failedLocation = currentLocation;
            BDLocationException e = new BDLocationException(e11, failedLocation.getLocateName(), "28");
            onError(e);
            ((BaseLocate) failedLocation).onLocateError(failedLocation.getLocateName(), e);
            if (currentLocation == failedLocation) {
                scheduler.requestStopLocation();
            }
        }
    }

    @Override
    public void onError(BDLocationException e) {
        Logger.d("ReduceDecider:onError is executed");
        // Incremented before the indoor check, so indoor errors also count toward the periodic
        // threshold.
        errorCount += 1;

        // 室内定位
        if (IndoorLocManager.isIndoorException(e)) {
            this.innerCallback.onError(e);
            return;
        }

        // A switch means the new provider will report instead; if baseLocation is already current,
        // no switch happens and the error is forwarded.
        if (isOnceLocation) {
            if (reduceLocationSDK(baseLocation, e)) {
                //避免onError回调两次
                return;
            }
        } else {
            // The third error onward triggers a switch attempt, and the error is forwarded either
            // way since the result is ignored.
            if (errorCount > 2) {
                reduceLocationSDK(baseLocation, e);
            }
        }
        this.innerCallback.onError(e);
    }

    @Override
    public void onLocationChanged(BDLocation location) {
        // Any success resets the failure count.
        errorCount = 0;
        innerCallback.onLocationChanged(location);
        Logger.d("ReduceDecider:onLocationChanged is executed");
    }

    /**
     * 切换定位SDK进行定位
     */
    public boolean reduceLocationSDK(ILocate newReduceLocate, BDLocationException e) {
        // Returns false when already on the target, so baseLocation failing over to baseLocation
        // leaves things as they are.
        if (currentLocation != newReduceLocate) {
            currentLocation.stopLocation();

            //添加trace logger
            option.getTrace().reduce(e);

            if (innerCallback instanceof ConnectManager) {
                ((ConnectManager) innerCallback).clear();
            }
            // The target asked for may be replaced here by the byte or amap provider.
            newReduceLocate = decideDownGradeLocation(newReduceLocate, e);
            currentLocation = newReduceLocate;
            handler.post(this::restartLocation);
            return true;
        }
        return false;
    }


    /**
     * Any of these may be null, and decideLocation skips null ones; the running provider is not
     * changed until the next decision.
     */
    public void setLocation(ILocate amapLocation, ILocate googleLocation, ILocate byteLocation) {
        this.amapLocation = amapLocation;
        this.googleLocation = googleLocation;
        this.byteLocation = byteLocation;
    }
}
