/*
 * Stand-in for the AMap location SDK's client, under its obfuscated methods: a(listener) adds and
 * b(listener) removes a listener, a() starts and b() stops; a(boolean) is kept and not acted on.
 * It reports the device's LocationManager fixes (GPS and network providers); inside China they
 * are moved to GCJ-02 as AMap reports them. Without location permission it fails with error 12,
 * with the location service off with error 12 "#1206"; a single request with no fix within its
 * time-out fails with error 8.
 */
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Every result reaches each added listener through deliver. a() first stops any earlier run with
 * b(), then checks permission and the location service. A single request with the cache on may
 * answer from the last known GPS or network fix (type 4). Otherwise it requests updates, typed 1
 * for GPS and 5 for other providers, and for a single request arms the time-out that b() cancels.
 */
public class AMapLocationClient {
    private static boolean sPrivacyAgreed;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapLocationListener> listeners = new CopyOnWriteArrayList<>();
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean flagA;
    private LocationListener updates;
    private Runnable timeout;

    /**
     * The shown and contained flags are dropped here, so only updatePrivacyAgree decides whether
     * the constructor throws, whereas AMap also fails the privacy check when the privacy notice is
     * not reported shown.
     */
    public static void updatePrivacyShow(Context context, boolean shown, boolean contained) {
    }

    public static void updatePrivacyAgree(Context context, boolean agreed) {
        sPrivacyAgreed = agreed;
    }

    public AMapLocationClient(Context context) throws Exception {
        if (!sPrivacyAgreed) {
            throw new Exception("the user has not agreed to the privacy policy");
        }
        this.context = context.getApplicationContext();
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void a(boolean flag) {
        flagA = flag;
    }

    public void a(AMapLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocationListener(AMapLocationListener listener) {
        a(listener);
    }

    /** Whether locating is running. */
    public boolean c() {
        return updates != null;
    }

    public void b(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    public void a() {
        b();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            deliver(new AMapLocation(12, "missing location permission #1201"));
            return;
        }
        if (manager == null || !manager.isLocationEnabled()) {
            deliver(new AMapLocation(12, "location service is off #1206"));
            return;
        }
        if (option.onceLocation && option.cacheEnabled) {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null) {
                    deliver(fix(last, 4));
                    return;
                }
            }
        }
        updates = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (option.onceLocation) {
                    b();
                }
                deliver(fix(location, LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? 1 : 5));
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (manager.isProviderEnabled(provider)) {
                manager.requestLocationUpdates(provider, option.onceLocation ? 0 : option.interval, 0, updates,
                        Looper.getMainLooper());
            }
        }
        if (option.onceLocation) {
            timeout = new Runnable() {
                @Override
                public void run() {
                    b();
                    deliver(new AMapLocation(8, "no fix within " + option.timeoutMs + " ms"));
                }
            };
            handler.postDelayed(timeout, option.timeoutMs);
        }
    }

    /** Ends the client: stops locating and drops its listeners. */
    public void d() {
        b();
        listeners.clear();
    }

    public void b() {
        if (updates != null) {
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(updates);
            updates = null;
        }
        if (timeout != null) {
            handler.removeCallbacks(timeout);
            timeout = null;
        }
    }

    private static AMapLocation fix(Location location, int type) {
        if (CoordinateConverter.isAMapDataAvailable(location.getLatitude(), location.getLongitude())) {
            DPoint point = CoordinateConverter.toGcj02(location.getLatitude(), location.getLongitude());
            AMapLocation moved = new AMapLocation(location, type, "GCJ02");
            moved.setLatitude(point.b());
            moved.setLongitude(point.a());
            return moved;
        }
        return new AMapLocation(location, type, "WGS84");
    }

    private void deliver(AMapLocation location) {
        for (AMapLocationListener listener : listeners) {
            listener.onLocationChanged(location);
        }
    }
}
