package com.bytedance.flutter.vessel.impl.dynamic;

import android.app.Application;

import com.bytedance.flutter.dynamicart.DynamicartAdapter;
import com.bytedance.flutter.vessel.VesselEnvironment;

/**
 * Gives the Dynamicart library the host Application and the update version code from
 * VesselEnvironment.
 */
public class DynamicartAdapterImpl extends DynamicartAdapter {


    private Application mApplication;

    /**
     * Package-private, so only classes in this package can create it.
     */
    DynamicartAdapterImpl(Application app) {
        mApplication = app;
    }

    @Override
    public Application getApplication() {
        return mApplication;
    }

    @Override
    public int getUpdateVersionCode() {
        return VesselEnvironment.getUpdateVersionCode();
    }

}
