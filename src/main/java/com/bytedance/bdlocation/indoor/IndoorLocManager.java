/*
 * Keeps a process-wide indoor flag, gated by a switch, and delivers a location result or error to
 * the first pending request that asked for indoor location. tryUpdateIndoorStatus maps the
 * server's isIndoor code through updateIndoorStatus into memory and shared preferences, and
 * checkIndoorStatus reads memory first, then falls back to preferences. The two ForIndoor methods
 * move to the main thread, notify at most one indoor request and remove it from the caller's map.
 * isEmpty and isIndoorException classify a location without POI or AOI data and a fixed set of
 * error codes.
 */
package com.bytedance.bdlocation.indoor;

import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.bdlocation.BDLocation;
import com.bytedance.bdlocation.PoiInfoEntity;
import com.bytedance.bdlocation.client.BDLocationClient;
import com.bytedance.bdlocation.client.BDLocationConfig;
import com.bytedance.bdlocation.client.BDLocationException;
import com.bytedance.bdlocation.client.LocationOption;
import com.bytedance.bdlocation.client.LocationRequest;
import com.bytedance.bdlocation.log.Logger;
import com.bytedance.bdlocation.netwok.response.LocInfoRspData;
import com.bytedance.bdlocation.utils.AppExecutors;
import com.bytedance.bdlocation.utils.IndoorLocSPHelper;
import com.bytedance.common.utility.collection.CollectionUtils;

import java.util.List;
import java.util.Map;

public class IndoorLocManager {
    /**
     * Matches the isIndoor codes read from LocInfoRspData in tryUpdateIndoorStatus.
     */
    public static final int INDOOR = 1;
    public static final int OUTDOOR = 2;
    public static final String TAG = "IndoorLoc";
    /**
     * Defaults to false, so status checks return false and status updates are ignored until
     * updateSwitchOfIndoorLocation enables the switch.
     */
    private static volatile boolean sEnableIndoor;
    /**
     * In-memory copy of the last status; only a true value short-circuits checkIndoorStatus.
     */
    private static volatile boolean sIsIndoor;

    private IndoorLocManager() {
    }

    private static void callbackOnMainThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // Already on the main thread, the runnable runs synchronously; otherwise it is queued on
        // the main-thread executor.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            AppExecutors.getInstance().mainThread().execute(runnable);
        }
    }

    public static boolean checkIndoorStatus() {
        Logger.d(IndoorLocManager.TAG, "The method checkIndoorStatus is executing!");
        if (!sEnableIndoor) {
            Logger.d(IndoorLocManager.TAG, "The switch of indoor location is off so the result of checkIndoorStatus is false!");
            return false;
        } else if (sIsIndoor) {
            Logger.d(IndoorLocManager.TAG, "The result of checkIndoorStatus is true!");
            return sIsIndoor;
        } else {
            IndoorLocSPHelper indoorLocSPHelper = IndoorLocSPHelper.getDefault(BDLocationConfig.getContext());
            if (indoorLocSPHelper == null) {
                Logger.d(IndoorLocManager.TAG, "The IndoorLocSPHelper is null so the result of checkIndoorStatus is false!");
                return false;
            }
            boolean checkIndoorStatus = indoorLocSPHelper.checkIndoorStatus(false);
            Logger.d(IndoorLocManager.TAG, "Through the sp the result of checkIndoorStatus is " + checkIndoorStatus + "!");
            return checkIndoorStatus;
        }
    }

    public static boolean isEmpty(BDLocation bDLocation) {
        if (bDLocation == null) {
            return true;
        }
        List<PoiInfoEntity> poiEntities = bDLocation.getPoiEntities();
        List<PoiInfoEntity> aoiEntities = bDLocation.getAoiEntities();
        // Empty only when both lists are empty; for example, no POIs but one AOI gives false.
        return CollectionUtils.isEmpty(poiEntities) && CollectionUtils.isEmpty(aoiEntities);
    }

    public static boolean isIndoorException(BDLocationException bDLocationException) {
        if (bDLocationException == null) {
            return false;
        }
        String code = bDLocationException.getCode();
        if (TextUtils.isEmpty(code)) {
            return false;
        }
        // Exact string match, so a code such as "044" does not count.
        return code.equals("44") || code.equals("46") || code.equals("48") || code.equals("50");
    }

    private static void onError(Map<Integer, LocationRequest> map, BDLocationException bDLocationException) {
        if (map.isEmpty()) {
            return;
        }
        // The loop returns right after map.remove, so iteration never continues over the changed
        // map; only the first indoor request in iteration order is notified.
        for (Map.Entry<Integer, LocationRequest> entry : map.entrySet()) {
            // Entries with a null request, callback or option, and requests that are not indoor,
            // are skipped and stay in the map.
            if (!(entry == null )) {
                LocationRequest value = entry.getValue();
                if (!(value == null )) {
                    BDLocationClient.Callback callback = value.getCallback();
                    if (!(callback == null )) {
                        LocationOption option = value.getOption();
                        if ((option != null )) {
                            if (option.isIndoor()) {
                                Logger.d(TAG, "the method onLocationChanged is executed and the callback onError of indoor is executed!");
                                callback.onError(bDLocationException);
                                map.remove(entry.getKey());
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    public static void onErrorForIndoor(final Map<Integer, LocationRequest> connects, final BDLocationException t) {
        callbackOnMainThread(new Runnable() {
            @Override
            public void run() {
                onError(connects, t);
            }
        });
    }

    private static void onLocationChanged(Map<Integer, LocationRequest> map, BDLocation bDLocation) {
        if (map.isEmpty()) {
            return;
        }
        // Same selection as onError: the first indoor request with a callback receives the
        // location and is removed.
        for (Map.Entry<Integer, LocationRequest> entry : map.entrySet()) {
            if (entry == null ) {
                continue;
            }
            LocationRequest value = entry.getValue();
            if (value == null ) {
                continue;
            }
            BDLocationClient.Callback callback = value.getCallback();
            if (callback == null ) {
                continue;
            }
            LocationOption option = value.getOption();
            if ((option != null )) {
                if (option.isIndoor()) {
                    Logger.d(TAG, "the method onLocationChanged is executed and the callback onLocationChanged of indoor is executed!");
                    callback.onLocationChanged(bDLocation);
                    map.remove(entry.getKey());
                    return;
                }
            }
        }
    }

    public static void onLocationChangedForIndoor(final Map<Integer, LocationRequest> connects, final BDLocation bDLocation) {
        callbackOnMainThread(new Runnable() {
            @Override
            public void run() {
                onLocationChanged(connects, bDLocation);
            }
        });
    }

    public static void tryUpdateIndoorStatus(LocInfoRspData locInfoRspData) {
        int status;
        Logger.d(IndoorLocManager.TAG, "The method tryUpdateIndoorStatus is executing!");
        if (!sEnableIndoor) {
            Logger.d(IndoorLocManager.TAG, "The switch is off so the method tryUpdateIndoorStatus is return immediately!");
            return;
        }
        // A null response counts as outdoor, which resets the flag to false.
        if (locInfoRspData != null ) {
            status = locInfoRspData.isIndoor;
        } else {
            status = OUTDOOR;
        }
        // Any code other than 1 or 2, such as 0, leaves the stored status unchanged.
        if (status != INDOOR) {
            if (status == OUTDOOR) {
                updateIndoorStatus(false);
                Logger.d(IndoorLocManager.TAG, "the indoor status is false after the submit request!timestamp : " + System.currentTimeMillis());
                return;
            }
            return;
        }
        updateIndoorStatus(true);
        Logger.d(IndoorLocManager.TAG, "the indoor status is true after the submit request!timestamp : " + System.currentTimeMillis());
    }

    public static void updateIndoorStatus(boolean isIndoor) {
        // Memory is updated even when the preferences helper is null, so checks in this process
        // still see the new value.
        sIsIndoor = isIndoor;
        IndoorLocSPHelper indoorLocSPHelper = IndoorLocSPHelper.getDefault(BDLocationConfig.getContext());
        if (indoorLocSPHelper != null) {
            indoorLocSPHelper.updateIndoorStatus(isIndoor);
        } else {
            Logger.d(IndoorLocManager.TAG, "spHelper is null for the method updateIndoorStatus");
        }
    }

    /**
     * Turning the switch off does not clear sIsIndoor or the stored value; it only makes
     * checkIndoorStatus return false and updates ignored.
     */
    public static void updateSwitchOfIndoorLocation(boolean enable) {
        sEnableIndoor = enable;
    }
}
