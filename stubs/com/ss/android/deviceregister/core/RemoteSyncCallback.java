// Stand-in for the device register SDK: told of values synced from the server.
package com.ss.android.deviceregister.core;

import org.json.JSONObject;

public interface RemoteSyncCallback {
    void onSync(String name, JSONObject remoteJson);
}
