/*
 * Lazily created singleton that builds the user-location endpoint URL by appending its path to a
 * base URL copied from OpenApi.BASE_URL at construction.
 */
package com.bytedance.bdp.appbase.api.impl;

import com.bytedance.bdp.appbase.api.OpenApi;

public class OpenApiFlavor {

    private static final String USER_LOCATION_URL = "/api/apps/location/user";

    private String mCurrentBaseUrl = OpenApi.BASE_URL;

    private static volatile OpenApiFlavor sInst;


    public static OpenApiFlavor getInst() {
        if (sInst == null) {
            // The lock is OpenApi.class, the same one OpenApi.getInst uses, so creating either
            // singleton waits while the other is being created.
            synchronized (OpenApi.class) {
                if (sInst == null) {
                    sInst = new OpenApiFlavor();
                }
            }
        }
        return sInst;

    }

    private OpenApiFlavor() {
    }

    public String getUSER_LOCATION_URL() {
        return mCurrentBaseUrl + USER_LOCATION_URL;
    }
}
