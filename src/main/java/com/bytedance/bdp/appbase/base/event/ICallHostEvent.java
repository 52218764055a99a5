package com.bytedance.bdp.appbase.base.event;

import com.bytedance.bdp.bdpbase.ipc.IpcInterface;
import com.bytedance.bdp.bdpbase.ipc.annotation.RemoteInterface;

/**
 * Sends app log events from a child process to the host process, whose CallHostEventImpl hands
 * them to the host event service. Params travel as a JSON string.
 */
@RemoteInterface(target = CallHostEventImpl.class, value = "CallHostEvent")
public interface ICallHostEvent extends IpcInterface {
    void sendEventV3(String eventName, String strJson);

    void sendEventV1(String category, String tag, String label, long value, long extValue, String strJson);
}
