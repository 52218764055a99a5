/*
 * Removes a native text area on request from the page. act reads textAreaId from the JSON
 * arguments, rejects an empty id, and schedules the removal on the UI thread. The UI task resolves
 * the id to a view id through NativeComponentService, hides the soft keyboard of the current
 * activity, then destroys that component. act returns before the removal runs, so its reply
 * reflects only argument parsing and scheduling.
 */
package com.tt.miniapp.webbridge.sync;

import android.text.TextUtils;

import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.base.thread.BdpThreadUtil;
import com.bytedance.bdp.bdpbase.util.CharacterUtils;
import com.bytedance.bdp.bdpbase.util.InputMethodUtil;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.bridge.handler.SyncHandler;
import com.tt.miniapp.component.nativeview.NativeComponentService;

import org.json.JSONObject;

public class RemoveTextAreaHandler extends SyncHandler {
    private static final String TAG = "RemoveTextAreaHandler";
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public String act() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 78718);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        try {
            // optString gives an empty string for a missing key, so an absent id and an empty id
            // both fail the check below.
            final String textAreaId = new JSONObject(this.mArgs).optString("textAreaId");
            if (TextUtils.isEmpty(textAreaId)) {
                return makeFailMsg("id is invalid");
            }
            final NativeComponentService nativeComponentService = getAppContext().getService(NativeComponentService.class);
            // Lookup and destruction must run on the UI thread. A failure there, such as an id
            // "abc" that maps to no view and is not numeric, is only logged and never reaches the
            // caller.
            BdpThreadUtil.runOnUIThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void run() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 78715).isSupported) {
                        Integer viewId = nativeComponentService.mapToViewId(textAreaId);
                        // Fall back to treating the id itself as the numeric view id
                        if (viewId == null) {
                            try {
                                viewId = Integer.valueOf(Integer.parseInt(textAreaId));
                            } catch (NumberFormatException e) {
                                BdpLogger.printStacktrace(e);
                                return;
                            }
                        }
                        // The keyboard is hidden before the component is destroyed, and only after
                        // a view id has been found.
                        InputMethodUtil.hideSoftKeyboard(RemoveTextAreaHandler.this.getAppContext().getCurrentActivity());
                        RemoveTextAreaHandler.this.getAppContext().getService(NativeComponentService.class).destroyComponent(viewId, null);
                    }
                }
            });
            // An empty reply is returned instead of makeOkMsg, because at this point the removal
            // has only been scheduled.
            return CharacterUtils.empty();
        } catch (Exception e) {
            // This catches JSON errors from a malformed mArgs and returns them as a fail message.
            BdpLogger.printStacktrace(e);
            return makeFailMsg(e);
        }
    }
}
