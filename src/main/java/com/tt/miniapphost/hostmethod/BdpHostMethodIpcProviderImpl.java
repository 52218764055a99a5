/*
 * Implements the remote host-method interface by looking a method up by name through
 * HostMethodHelper and delegating the JSON data to it. Both paths turn a missing method into a
 * not-found result and any thrown Throwable into an error result, so the caller receives a result
 * rather than an exception.
 */
package com.tt.miniapphost.hostmethod;

import com.bytedance.bdp.appbase.base.thread.BdpThreadUtil;
import com.bytedance.bdp.serviceapi.hostimpl.hostmethod.BdpHostMethodCallback;
import com.bytedance.bdp.serviceapi.hostimpl.hostmethod.BdpHostMethodResult;
import com.bytedance.bdp.serviceapi.hostimpl.hostmethod.BdpIpcHostMethod;

import org.json.JSONObject;

public class BdpHostMethodIpcProviderImpl implements BdpHostMethodIpcProvider {

    @Override
    public void callHostMethodInMainProcessAsync(final String name, final JSONObject data, final BdpHostMethodCallback callback) {
        // Lookup and dispatch run on a work thread, so this method returns at once and the answer
        // comes only through the callback.
        BdpThreadUtil.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                try {
                    BdpIpcHostMethod method = HostMethodHelper.getHostMethod(name);
                    if (method == null) {
                        callback.onResponse(HostMethodHelper.createNotFoundResult());
                    } else {
                        method.callAsync(data, callback);
                    }
                } catch (Throwable throwable) {
                    // Covers failures thrown by the lookup or by callAsync before it returns.
                    callback.onResponse(HostMethodHelper.createErrorResult(throwable));
                }
            }
        });
    }

    @Override
    public BdpHostMethodResult callHostMethodInMainProcessSync(String name, JSONObject data) {
        // Runs on the calling thread and returns whatever callSync yields.
        try {
            BdpIpcHostMethod method = HostMethodHelper.getHostMethod(name);
            if (method == null) {
                return HostMethodHelper.createNotFoundResult();
            } else {
                return method.callSync(data);
            }
        } catch (Throwable throwable) {
            return HostMethodHelper.createErrorResult(throwable);
        }
    }
}
