/*
 * Declares a remote IPC interface whose calls are served by AwemeMainIpcProviderImpl.
 */
package com.tt.miniapp.business.aweme;

import com.bytedance.bdp.bdpbase.ipc.IpcInterface;
import com.bytedance.bdp.bdpbase.ipc.annotation.Callback;
import com.bytedance.bdp.bdpbase.ipc.annotation.RemoteInterface;

@RemoteInterface(value = "AwemeMainIpcProvider", target = AwemeMainIpcProviderImpl.class)
public interface AwemeMainIpcProvider extends IpcInterface {

    /**
     * The outcome comes back asynchronously through the callback rather than a return value.
     */
    void awemeFollow(int action, String uid, String secUid, @Callback FollowIpcCallback callback);
}
