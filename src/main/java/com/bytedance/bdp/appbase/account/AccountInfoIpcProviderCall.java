/*
 * Mirrors AccountInfoIpcProvider's methods, remote name and target class, but each method returns
 * a Call wrapper instead of the plain value.
 */
package com.bytedance.bdp.appbase.account;

import android.os.Bundle;

import com.bytedance.bdp.bdpbase.ipc.Call;
import com.bytedance.bdp.bdpbase.ipc.IpcInterface;
import com.bytedance.bdp.bdpbase.ipc.annotation.RemoteInterface;

@RemoteInterface(value = "AccountInfoIpcProvider", target = AccountInfoIpcProviderImpl.class)
public interface AccountInfoIpcProviderCall extends IpcInterface {

    Call<Bundle> getUserInfo();

    Call<String> getUserUniqueId();
}
