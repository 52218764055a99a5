/*
 * Declares a host service that opens a map page for a place given by name, address, coordinates
 * and scale, and lets the user choose a place, answering through BdpGetLocationCallback.
 */
package com.bytedance.bdp.serviceapi.hostimpl.ui;

import android.app.Activity;
import com.bytedance.bdp.bdpbase.service.IBdpService;
import com.bytedance.bdp.serviceapi.hostimpl.ui.listener.BdpGetLocationCallback;

/**
 * Opens the host's native map pages.
 */
public interface BdpHostMapNativeService extends IBdpService {
    boolean openLocation(Activity activity, String name, String address, double latitude, double longitude, int scale, String infoUrl);

    boolean chooseLocation(Activity activity, BdpGetLocationCallback callback);
}
