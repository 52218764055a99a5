package com.tt.miniapp.process.bridge;

import com.bytedance.bdp.appbase.process.BdpProcessInfo;
import com.bytedance.bdp.appbase.process.BdpProcessManager;
import com.tt.miniapp.process.bdpipc.listener.IpcListener;
import com.tt.miniapp.process.bdpipc.mini.MiniAppInnerIpcProvider;
import com.tt.miniapp.process.manage.MiniAppProcessManager;

import org.json.JSONObject;

/**
 * What the host process asks of a mini-program process, over that process's inner IPC provider
 * (MiniAppInnerIpcProvider): host events, a preloaded context, the page snapshot, the anchor
 * button. A process is named by its identity (":miniapp0", ...); calls to a process that is not
 * known are dropped.
 */
public class InnerMiniAppProcessBridge {

    private static MiniAppInnerIpcProvider provider(String processIdentity) {
        BdpProcessInfo info = BdpProcessManager.getInstance().getProcessInfoWithTag(processIdentity);
        return info == null ? null : info.getBdpIpc().create(MiniAppInnerIpcProvider.class);
    }

    public static void dispatchHostEventToMiniApp(String accessId, String processIdentity, String uniqueId,
                                                  String eventName, JSONObject data) {
        MiniAppInnerIpcProvider provider = provider(processIdentity);
        if (provider != null) {
            provider.dispatchHostEventToMiniApp(accessId, eventName, uniqueId, data == null ? null : data.toString());
        }
    }

    public static void preloadContext(String processIdentity) {
        MiniAppInnerIpcProvider provider = provider(processIdentity);
        if (provider != null) {
            provider.preloadContext();
        }
    }

    /** The snapshot file path of the app's page comes back through listener. */
    public static void getSnapshot(String processIdentity, String appId, String uniqueId, int requestId,
                                   IpcListener<String> listener) {
        MiniAppInnerIpcProvider provider = provider(processIdentity);
        if (provider != null) {
            provider.getSnapShot(appId, uniqueId, requestId, listener);
        } else if (listener != null) {
            listener.onConnectError();
        }
    }

    /** Every running mini-program process refreshes the anchor button of the app, if it runs it. */
    public static void notifyAllMiniAppUpdateAnchorBtnState(String appId) {
        for (BdpProcessInfo info : MiniAppProcessManager.getInstance().getUsingProcessInfoList()) {
            info.getBdpIpc().create(MiniAppInnerIpcProvider.class).updateAnchorBtnState(appId);
        }
    }
}
