/*
 * Serves the remote account interface by asking the host's BdpAccountService on each call, with no
 * caching; user info is flattened to a Bundle through UserInfoFlavor so it can cross processes.
 */
package com.bytedance.bdp.appbase.account;

import android.os.Bundle;

import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.serviceapi.hostimpl.account.BdpAccountService;

public class AccountInfoIpcProviderImpl implements AccountInfoIpcProvider {

    @Override
    public Bundle getUserInfo() {
        return UserInfoFlavor.toBundle(BdpManager.getInst().getService(BdpAccountService.class).getUserInfo());
    }

    @Override
    public String getUserUniqueId() {
        return BdpManager.getInst().getService(BdpAccountService.class).getUserUniqueId();
    }
}
