/*
 * Wraps a LocationClientApi, built as LocationClientImpl from the given context, behind a
 * chainable API. Callers register listeners and store an option, then start() hands that stored
 * option to the backing client. stop() forwards to the client and logs and prints any Exception
 * instead of rethrowing it. Null options and listeners are rejected with NullPointerException
 * before anything reaches the client. Every method except the constructor first asks PatchProxy
 * and returns the proxy's result when the proxy reports the call as supported.
 */
package com.bytedance.location;

import android.content.Context;

import com.bytedance.bdlocation.log.Logger;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.location.listener.LocationClientApi;
import com.bytedance.location.listener.LocationClientImpl;

import java.util.Objects;

public final class LocationClient {

    public static ChangeQuickRedirect patchRedirect;
    /**
     * Set once in the constructor; every other method delegates to it.
     */
    private LocationClientApi client;
    /**
     * Null until setOption is called; start() passes whatever is stored, null included.
     */
    private LocationOption2 option;

    public void stop() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4746).isSupported) {
            return;
        }
        Logger.i("ByteLocationClient: release() is executed.");
        try {
            // An Exception from the client is logged with its localized message and its stack
            // trace printed, so stop() returns normally.
            this.client.stop();
        } catch (Exception e) {
            Logger.i("ByteLocationClient: release() has an error and the message: %s", e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    public void start() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4742).isSupported) {
            return;
        }
        Logger.i("ByteLocationClient: startLocation() is executed.");
        // start() does nothing else: handing the stored option to the client is the whole step.
        this.client.setOption(this.option);
    }

    public LocationClient(Context context) {
        this.client = new LocationClientImpl(context);
    }

    public LocationClient setOption(LocationOption2 locationOption2) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{locationOption2}, this, patchRedirect, false, 4744);
        if (result.isSupported) {
            return (LocationClient) result.result;
        }
        // Throws NullPointerException with this message for a null option, leaving the previous
        // option in place.
        checkNotNull(locationOption2, "option should not null");
        this.option = locationOption2;
        // Returns this so that calls can be chained.
        return this;
    }

    public LocationClient removeListener(LocationListener locationListener) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{locationListener}, this, patchRedirect, false, 4745);
        if (result.isSupported) {
            return (LocationClient) result.result;
        }
        checkNotNull(locationListener, "listener should not null");
        this.client.removeListener(locationListener);
        return this;
    }

    public LocationClient addListener(LocationListener locationListener) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{locationListener}, this, patchRedirect, false, 4740);
        if (result.isSupported) {
            return (LocationClient) result.result;
        }
        checkNotNull(locationListener, "listener should not null");
        // Duplicate handling is up to the client.
        this.client.addListener(locationListener);
        return this;
    }

    private static <T> T checkNotNull(T t, String str) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{t, str}, (Object) null, patchRedirect, true, 4743);
        if (result.isSupported) {
            return (T) result.result;
        }
        // Throws NullPointerException carrying str as its message when t is null.
        Objects.requireNonNull(t, str);
        return t;
    }
}
