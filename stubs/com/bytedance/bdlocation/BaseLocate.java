/*
 * Stand-in for the BDLocation SDK's base of a location source (AMap, system, ...): the calls a
 * source makes to report that it started, stopped or failed go to the log.
 */
package com.bytedance.bdlocation;

import android.content.Context;
import android.os.Looper;

import com.bytedance.bdlocation.callback.BDLocationCallback;
import com.bytedance.bdlocation.client.BDPoint;
import com.bytedance.bdlocation.client.LocationOption;
import com.bytedance.bdlocation.exception.BDLocationException;
import com.bytedance.bdlocation.log.Logger;

public abstract class BaseLocate {
    protected final Context mBaseContext;

    public BaseLocate(Context context) {
        mBaseContext = context;
    }

    public abstract String getLocateName();

    public abstract void startLocation(BDLocationCallback callback, LocationOption option, Looper looper);

    public abstract void stopLocation();

    public abstract boolean isAMapDataAvailable(double lat, double lng);

    public abstract BDPoint convertGCJ02(BDPoint latLng);

    protected void onLocateStart(String name) {
        Logger.i("BaseLocate", "%s: locate started", name);
    }

    protected void onLocateStop(String name) {
        Logger.i("BaseLocate", "%s: locate stopped", name);
    }

    protected void onLocateError(String name, BDLocationException exception) {
        Logger.i("BaseLocate", "%s: locate failed: %s", name, exception);
    }
}
