/*
 * Implements the host map service by launching BdpMapActivity with the place to show packed into
 * Intent extras; chooseLocation just returns false.
 */
package com.bytedance.bdp.appbase.api.impl;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.bdp.appbase.locate.map.BdpMapActivity;
import com.bytedance.bdp.serviceapi.hostimpl.ui.BdpHostMapNativeService;
import com.bytedance.bdp.serviceapi.hostimpl.ui.listener.BdpGetLocationCallback;

public class BdpHostMapNativeServiceImpl implements BdpHostMapNativeService {

    @Override
    public boolean openLocation(Activity activity, String name, String address, double latitude, double longitude, int scale, String infoUrl) {
        // The activity reads these extras by key, so key names and types, double coordinates and
        // an int scale, must match on both sides.
        Intent intent = new Intent(activity, BdpMapActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("address", address);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        intent.putExtra("scale", scale);
        activity.startActivity(intent);
        // Returns true once startActivity returns, without checking whether the map was actually
        // shown.
        return true;
    }

    @Override
    public boolean chooseLocation(Activity activity, BdpGetLocationCallback callback) {
        return false;
    }
}
