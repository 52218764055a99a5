/*
 * Stand-in for the BDLocation SDK's locate callback.
 */
package com.bytedance.bdlocation.callback;

import com.bytedance.bdlocation.BDLocation;
import com.bytedance.bdlocation.exception.BDLocationException;

public interface BDLocationCallback {
    void onLocationChanged(BDLocation location);

    void onError(BDLocationException exception);
}
