/*
 * Describes the remote interface through which a named host method is invoked in the main process,
 * either asynchronously with a callback or synchronously with a returned result. The annotation
 * names the implementing class, and both calls pass the method name plus a JSON argument.
 */
package com.tt.miniapphost.hostmethod;

import com.bytedance.bdp.bdpbase.ipc.IpcInterface;
import com.bytedance.bdp.bdpbase.ipc.annotation.Callback;
import com.bytedance.bdp.bdpbase.ipc.annotation.In;
import com.bytedance.bdp.bdpbase.ipc.annotation.RemoteInterface;
import com.bytedance.bdp.serviceapi.hostimpl.hostmethod.BdpHostMethodCallback;
import com.bytedance.bdp.serviceapi.hostimpl.hostmethod.BdpHostMethodResult;

import org.json.JSONObject;

@RemoteInterface(value = "BdpHostMethodIpcProvider", target = BdpHostMethodIpcProviderImpl.class)
public interface BdpHostMethodIpcProvider extends IpcInterface {
    /**
     * The call returns without a value; the result arrives later through the callback.
     */
    void callHostMethodInMainProcessAsync(String name, @In JSONObject data, @Callback BdpHostMethodCallback callback);
    BdpHostMethodResult callHostMethodInMainProcessSync(String name, @In JSONObject data);
}
