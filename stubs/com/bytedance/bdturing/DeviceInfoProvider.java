// Stand-in for the BdTuring SDK's com.bytedance.bdturing.DeviceInfoProvider (outside code, not served).
package com.bytedance.bdturing;

public interface DeviceInfoProvider {
    String getDeviceId();

    String getInstallId();

    String getSessionId();
}
