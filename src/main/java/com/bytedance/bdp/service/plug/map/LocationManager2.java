/*
 * Shares one AMap location client among any number of listeners and forwards each location fix to
 * all of them. Callers use the static register and unregister, which are synchronized on the class
 * and create or reuse the singleton. The first listener triggers startLocation. When the last
 * listener is removed, the manager makes two final client calls and drops the singleton. The
 * manager is itself the client's listener, so every fix arrives in onLocationChanged and is copied
 * out from there. Each method first passes its arguments to PatchProxy.proxy and returns at once
 * when the result reports isSupported.
 */
package com.bytedance.bdp.service.plug.map;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.HashSet;
import java.util.Iterator;

public class LocationManager2 implements AMapLocationListener {
    public static ChangeQuickRedirect changeRedirect;
    private static LocationManager2 instance;
    /**
     * Guarded by the class monitor: register and unregister are static synchronized, and
     * onLocationChanged copies the set under the same lock. Being a HashSet, registering one
     * listener twice keeps a single entry and a single callback per fix.
     */
    private final HashSet<AMapLocationListener> listeners = new HashSet();
    private AMapLocationClient locationClient;
    private final Context context;

    private void startLocation() throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeRedirect, false, 17826);
        if (proxy.isSupported) {
            return;
        }
        // Privacy status is set before the client is built; any exception from this method
        // propagates to addListener, which catches it.
        AMapLocationClient.updatePrivacyShow(this.context, true, true);
        AMapLocationClient.updatePrivacyAgree(this.context, true);
        this.locationClient = new AMapLocationClient(this.context);
        // The manager registers itself, so every fix goes through onLocationChanged rather than
        // straight to callers' listeners.
        this.locationClient.setLocationListener(this);
        AMapLocationClientOption gpsOption = new AMapLocationClientOption();
        gpsOption.f(true);
        gpsOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        gpsOption.c(true);
        gpsOption.b(false);
        gpsOption.d(true);
        gpsOption.a(false);
        gpsOption.a(1000L);
        this.locationClient.setLocationOption(gpsOption);

    }

    private LocationManager2(Context context) {
        this.context = context;
    }

    public static synchronized void unregister(AMapLocationListener listener) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{listener}, null, changeRedirect, true, 17828);
        if (proxy.isSupported || listener == null || instance == null) {
            return;
        }

        instance.removeListener(listener);
    }

    private void addListener(AMapLocationListener listener) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{listener}, this, changeRedirect, false, 17827);
        if (proxy.isSupported) {
            return;
        }

        // The listener is stored before the client starts, so it is already in the set when the
        // first fix can arrive. If startLocation throws, the listener stays registered and the
        // early return skips the client call below; if the client was never assigned, the next
        // registration tries again.
        this.listeners.add(listener);
        if (this.locationClient == null) {
            try {
                startLocation();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

        // Reached on every registration, not only the first, so a client whose c() returns false
        // gets a() again.
        if (!this.locationClient.c()) {
            this.locationClient.a();
        }

    }

    private void removeListener(AMapLocationListener listener) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{listener}, this, changeRedirect, false, 17824);
        if (proxy.isSupported) {
            return;
        }

        this.listeners.remove(listener);
        // Teardown runs only when the last listener leaves, the client exists and c() returns
        // true. Clearing instance means the next register builds a new manager with the context
        // passed at that time.
        if (this.listeners.size() == 0 && this.locationClient != null && this.locationClient.c()) {
            this.locationClient.b();
            this.locationClient.d();
            instance = null;
        }

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{aMapLocation}, this, changeRedirect, false, 17825);
        if (proxy.isSupported) {
            return;
        }

        // The set is copied under the same class lock that register and unregister use, and
        // listeners are then called outside it. A listener may therefore register or unregister
        // during its callback without a ConcurrentModificationException and without blocking other
        // callers.
        Iterator iterator;
        synchronized (LocationManager2.class) {
            iterator = new HashSet<AMapLocationListener>(this.listeners).iterator();
        }

        while (iterator.hasNext()) {
            AMapLocationListener listener = (AMapLocationListener) iterator.next();
            listener.onLocationChanged(aMapLocation);
        }

    }

    public static synchronized void register(AMapLocationListener listener, Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{listener, context}, null, changeRedirect, true, 17823);
        if (proxy.isSupported) {
            return;
        }


        // A null listener is ignored before any singleton is created. The context is used only
        // when the singleton is first built; later calls reuse the existing instance and ignore
        // their context.
        if (listener == null) {
            return;
        }

        if (instance == null) {
            instance = new LocationManager2(context);
        }

        instance.addListener(listener);
    }

}
