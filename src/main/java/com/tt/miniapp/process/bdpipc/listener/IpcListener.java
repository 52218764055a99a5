/*
 * A callback type passed across processes: onResponse receives a result of type T, and
 * onConnectError is the method marked @ConnectError.
 */
package com.tt.miniapp.process.bdpipc.listener;

import com.bytedance.bdp.bdpbase.ipc.annotation.ConnectError;
import com.bytedance.bdp.bdpbase.ipc.annotation.RemoteInterface;

@RemoteInterface
public interface IpcListener<T> {
    void onResponse(T t);

    @ConnectError
    void onConnectError();
}
