/*
 * Reads a textAreaId from the bridge arguments, maps it to a native view id through
 * NativeComponentService, and posts an update of that view to the UI thread. The whole argument
 * object is passed as the update parameters. The call returns at once: a fail message if the id
 * has no mapped view or anything throws, otherwise an ok errMsg built without waiting for the
 * posted update.
 */
package com.tt.miniapp.webbridge.sync;

import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.base.thread.BdpThreadUtil;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.api.handler.ApiHandler;
import com.tt.miniapp.component.nativeview.NativeComponentService;
import com.tt.miniapp.component.nativeview.ParamsProvider;

import org.json.JSONObject;

public class ShowTextAreaKeyboardHandler extends ApiHandler {
    private static final String TAG = "tma_ShowTextAreaKeyboardHandler";

    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public String act() {
        // When the patch proxy reports the call as supported, its result is returned and the rest
        // of the body is skipped.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 78803);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        String textAreaId;
        try {
            JSONObject jsonObject = new JSONObject(mArgs);
            textAreaId = jsonObject.optString("textAreaId");

            NativeComponentService service = getAppContext().getService(NativeComponentService.class);

            final Integer viewId = service.mapToViewId(textAreaId);
            // A null mapping ends the call here, before anything is posted to the UI thread.
            if (viewId == null) {
                return makeFailMsg("id is invalid");
            }

            BdpThreadUtil.runOnUIThread(new Runnable() {

                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 78802).isSupported) {
                        return;
                    }
                    try {
                        // The full argument object, not only textAreaId, becomes the component
                        // params. Exceptions here are only logged and never change the result this
                        // method returns.
                        service.updateComponent(viewId, ParamsProvider.from(jsonObject), null);
                    } catch (Exception e) {
                        BdpLogger.printStacktrace(e);
                    }
                }
            });

            JSONObject resultMsg = new JSONObject();
            resultMsg.put("errMsg", buildErrorMsg("updateTextArea", "ok"));
            // The textAreaId variable is reused to hold the response string returned below.
            textAreaId = resultMsg.toString();
        } catch (Exception e) {
            BdpLogger.e(TAG, e);
            textAreaId = makeFailMsg(e);
        }

        return textAreaId;
    }
}
