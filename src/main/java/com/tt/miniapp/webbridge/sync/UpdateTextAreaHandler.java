/*
 * Parses the bridge arguments as JSON and requires a non-empty "textAreaId", then schedules an
 * update of the matching native component on the UI thread and returns an "ok" message right away.
 * The id is mapped to a view id through NativeComponentService, or else parsed as an integer.
 * Errors inside the scheduled task are only logged, so the caller still receives success.
 */
package com.tt.miniapp.webbridge.sync;

import android.text.TextUtils;

import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.base.thread.BdpThreadUtil;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.api.handler.ApiHandler;
import com.tt.miniapp.component.nativeview.NativeComponentService;
import com.tt.miniapp.component.nativeview.ParamsProvider;

import org.json.JSONObject;

public class UpdateTextAreaHandler extends ApiHandler {


    private static final String TAG = "UpdateTextAreaHandler";
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public String act() {
        // When the proxy reports the call as supported, its result is returned in place of running
        // the rest of the method.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 78819);
        if (result.isSupported) {
            return (String) result.result;
        }

        BdpLogger.d(TAG, mArgs);
        try {
            final JSONObject jsonObject = new JSONObject(mArgs);
            String id = jsonObject.optString("textAreaId");
            // optString yields an empty string for a missing key, so an absent id and an empty id
            // both fail here before any UI work is scheduled.
            if (TextUtils.isEmpty(id)) {
                return makeFailMsg("id is invalid");
            }
            final NativeComponentService service = getAppContext().getService(NativeComponentService.class);
            final String textAreaId = id;
            // The reply below is built before this task runs, so it cannot reflect whether the
            // update succeeded.
            BdpThreadUtil.runOnUIThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 78818).isSupported) {
                        return;
                    }
                    try {
                        // An unmapped, non-numeric id such as "ta1" makes parseInt throw; the
                        // catch below only logs it.
                        Integer viewId = service.mapToViewId(textAreaId);
                        if (viewId == null) {
                            // Fall back to treating the id itself as a numeric view id
                            viewId = Integer.valueOf(Integer.parseInt(textAreaId));
                        }
                        // The full argument object, textAreaId included, is passed as the
                        // component's update parameters.
                        getAppContext().getService(NativeComponentService.class).updateComponent(viewId, ParamsProvider.from(jsonObject), null);
                    } catch (Exception e) {
                        BdpLogger.printStacktrace(e);
                    }
                }
            });
            JSONObject resultJson = new JSONObject();
            resultJson.put("errMsg", buildErrorMsg("updateTextArea", "ok"));
            return resultJson.toString();

        } catch (Exception e) {
            // Covers malformed JSON in mArgs and any failure while building the reply.
            BdpLogger.printStacktrace(e);
            return makeFailMsg(e);
        }

    }
}
