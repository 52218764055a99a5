// Stand-in for the device register SDK's facade under its obfuscated name: ids and listeners.
package com.ss.android.deviceregister;

public class e_2 {
    /** Listener: a(did, iid) on new ids, a(success) when ready, a(headfirst, authChanged) on config. */
    public interface a_2 {
        void a(String did, String iid);

        void a(boolean success);

        void a(boolean supportHeadfirst, boolean authChanged);
    }

    public static String getDeviceIdWithBackup() {
        return DeviceRegisterManager.getDeviceId();
    }

    public static String getInstallIdWithBackup() {
        return DeviceRegisterManager.getInstallId();
    }

    public static String g() {
        return DeviceRegisterManager.getDeviceId();
    }

    public static String l() {
        return DeviceRegisterManager.getDeviceId();
    }

    public static String m() {
        return DeviceRegisterManager.getDeviceId();
    }

    public static void a(final a_2 listener) {
        DeviceRegisterManager.addListener(new DeviceRegisterManager.OnDeviceUpdateListener() {
            public void onDeviceReady(boolean success) {
                listener.a(success);
            }

            public void onDeviceIdChanged(String did, String iid) {
                listener.a(did, iid);
            }

            public void onConfigUpdate(boolean supportHeadfirst, boolean authChanged) {
                listener.a(supportHeadfirst, authChanged);
            }
        });
    }
}
