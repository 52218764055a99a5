/*
 * Stand-in for the BDLocation SDK's client. It locates through the tree's AMap source
 * (AMapLocationImpl), answers a one-shot request from the last fix while that is younger than the
 * option's maxCacheTime, and, when the settings ask to check the location service and it is off,
 * first opens ProxySettingsActivity as the location SDK's manager does (ByteLocationManagerImpl),
 * going on once it reports back (code 200).
 */
package com.bytedance.bdlocation.client;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.os.SystemClock;

import com.bytedance.bdlocation.BDLocation;
import com.bytedance.bdlocation.BaseLocate;
import com.bytedance.bdlocation.LocationUtil;
import com.bytedance.bdlocation.amap.AMapLocationImpl;
import com.bytedance.bdlocation.callback.BDLocationCallback;
import com.bytedance.bdlocation.exception.BDLocationException;
import com.bytedance.location.sdk.module.ProxySettingsActivity;

public class BDLocationClient {
    private static BDLocation sLastLocation;
    private static long sLastLocationAt;

    private final Context context;
    private BDLocationClientOption option = new BDLocationClientOption();
    private BaseLocate locate;

    public BDLocationClient(Context context) {
        this.context = context;
    }

    /** The last fix any client received, or null. */
    public static BDLocation getLastKnownLocation() {
        return sLastLocation;
    }

    public void setClientOption(BDLocationClientOption option) {
        this.option = option;
    }

    public BDLocationClientOption getClientOption() {
        return option;
    }

    public void getLocation(BDLocationCallback callback) {
        LocationOption once = new LocationOption(option);
        once.onceLocation = true;
        BDLocation cached = sLastLocation;
        if (cached != null && once.maxCacheTime > 0
                && SystemClock.elapsedRealtime() - sLastLocationAt <= once.maxCacheTime) {
            callback.onLocationChanged(cached);
            return;
        }
        start(callback, once);
    }

    public void startLocation(BDLocationCallback callback) {
        LocationOption continuous = new LocationOption(option);
        continuous.onceLocation = false;
        start(callback, continuous);
    }

    public void stopLocation() {
        if (locate != null) {
            locate.stopLocation();
        }
    }

    private void start(final BDLocationCallback callback, final LocationOption request) {
        final Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        if (BDLocationConfig.isNeedCheckLocationService() && !LocationUtil.isLocationEnabled()) {
            Intent intent = new Intent(context, ProxySettingsActivity.class);
            intent.putExtra("result_receiver", new ResultReceiver(new Handler(looper)) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    if (resultCode == 200) {
                        locate().startLocation(new Recorder(callback), request, looper);
                    }
                }
            });
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }
        locate().startLocation(new Recorder(callback), request, looper);
    }

    private BaseLocate locate() {
        if (locate == null) {
            locate = new AMapLocationImpl(context);
        }
        return locate;
    }

    /** Keeps each fix as the last location before handing it on. */
    private static final class Recorder implements BDLocationCallback {
        private final BDLocationCallback callback;

        Recorder(BDLocationCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onLocationChanged(BDLocation location) {
            sLastLocation = location;
            sLastLocationAt = SystemClock.elapsedRealtime();
            callback.onLocationChanged(location);
        }

        @Override
        public void onError(BDLocationException exception) {
            callback.onError(exception);
        }
    }
}
