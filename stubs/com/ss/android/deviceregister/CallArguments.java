// Stand-in for the device register SDK's id facade under the name the applog plugin uses: the ids
// and a listener told when they arrive (as e_2 is under its obfuscated name).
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
                listener.onUpdated(success);
            }

            public void onDeviceIdChanged(String did, String iid) {
                listener.onIdsReceived(did, iid);
            }

            public void onConfigUpdate(boolean supportHeadfirst, boolean authChanged) {
                listener.onRefreshed(supportHeadfirst, authChanged);
            }
        });
    }
}
