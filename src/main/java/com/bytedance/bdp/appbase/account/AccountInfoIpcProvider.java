package com.bytedance.bdp.appbase.account;

import android.os.Bundle;

import com.bytedance.bdp.bdpbase.ipc.IpcInterface;
import com.bytedance.bdp.bdpbase.ipc.annotation.RemoteInterface;

/**
 * Cross-process access to the host account info: the full user info as a Bundle and the user unique id.
 */
@RemoteInterface(value = "AccountInfoIpcProvider", target = AccountInfoIpcProviderImpl.class)
public interface AccountInfoIpcProvider extends IpcInterface {

    /**
     * Returns the user info packed under UserInfoFlavor keys so it can cross the process boundary.
     */
    Bundle getUserInfo();

    String getUserUniqueId();
}
