// Stand-in for the device register SDK: extra header values from the host.
package com.ss.android.deviceregister.core;

import java.util.Map;

public interface ExtraParams {
    Map<String, String> getExtraParams();
}
