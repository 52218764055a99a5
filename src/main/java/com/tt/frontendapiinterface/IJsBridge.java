/*
 * Declares the calls for messaging between script code and the host: invoking a named API with a
 * callback id, returning an async result for that id, pushing events, and releasing the bridge.
 */
package com.tt.frontendapiinterface;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.bdpbase.annotation.ChildProcess;

import org.json.JSONObject;

/**
 * js与宿主之间的通信桥。
 */
@ChildProcess
public interface IJsBridge {

    @ChildProcess
    void release();

    @ChildProcess
    String invoke(String apiName, String data, int callbackId);

    @ChildProcess
    void returnAsyncResult(int callbackId, String result);

    @ChildProcess
    void sendMsgToJsCore(String eventName, String data);

    @ChildProcess
    void sendMsgToJsCore(String eventName, String data, int sequence);

    @ChildProcess
    void sendArrayBufferDataToJsCore(String eventName, JSONObject dataBuffer, IJsBridge.Callback callback);

    IApiRuntime getJSCoreApiRuntime();

    /**
     * Passed to sendArrayBufferDataToJsCore. complete takes no arguments and returns nothing, so
     * it carries no result, only a signal.
     */
    interface Callback {
        void complete();
    }
}
