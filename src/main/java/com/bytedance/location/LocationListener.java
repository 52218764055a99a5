/*
 * Receives location results: onLocationChanged with a BDLocation and onError with a
 * BDLocationException.
 */
package com.bytedance.location;

import com.bytedance.bdlocation.BDLocation;
import com.bytedance.bdlocation.exception.BDLocationException;

public interface LocationListener {
    void onError(BDLocationException bDLocationException);

    void onLocationChanged(BDLocation bDLocation);
}
