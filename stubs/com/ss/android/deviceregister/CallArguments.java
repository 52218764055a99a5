// Stand-in for the device register SDK: the registered ids, and a listener told when they change.
package com.ss.android.deviceregister;

public class CallArguments {
    public interface IdListener {
        void onUpdated(boolean onlyBd);

        void onIdsReceived(String deviceId, String installId);

        void onRefreshed(boolean onlyBd, boolean registered);
    }

    public static String getDeviceId() {
        return DeviceRegisterManager.getDeviceId();
    }

    public static String getInstallId() {
        return DeviceRegisterManager.getInstallId();
    }

    public static void addListener(final IdListener listener) {
        DeviceRegisterManager.addListener(new DeviceRegisterManager.OnDeviceUpdateListener() {
            public void onDeviceReady(boolean success) {
                listener.onRefreshed(false, success);
            }

            public void onDeviceIdChanged(String did, String iid) {
                listener.onIdsReceived(did, iid);
            }

            public void onConfigUpdate(boolean supportHeadfirst, boolean authChanged) {
                listener.onUpdated(false);
            }
        });
    }
}
