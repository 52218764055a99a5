/*
 * Bridge sub-method that shows an error dialog for a title and log sent in JSON params. It checks
 * that both values are present, finds the host Activity of the calling view and then schedules
 * ErrorInformationDialog on that Activity's UI thread. Success is returned as soon as the dialog
 * is scheduled, so the caller is not told whether it actually appeared.
 */
package com.bytedance.flutter.vessel.bridge.extension.error;

import android.app.Activity;

import com.bytedance.flutter.vessel.transbridge.BridgeModule;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.transbridge.core.IBridgeContext;
import com.bytedance.transbridge.core.IBridgeResult;
import com.bytedance.transbridgefluimpl.annotations.SubMethod;
import com.bytedance.transbridgefluimpl.host.BridgeHost;
import com.bytedance.transbridgefluimpl.models.BridgeResult;
import com.bytedance.transbridgefluimpl.util.BridgeJson;
import com.google.gson.JsonObject;

import io.reactivex.Single;

/**
 * 错误追踪
 */
public class VLErrorTraceBridge extends BridgeModule {
    public static ChangeQuickRedirect changeQuickRedirect;

    @SubMethod
    public Single<IBridgeResult> showExceptionDialog(IBridgeContext context,
                                                     String method,
                                                     JsonObject params) {
        // When the call is intercepted, the proxied result is cast and returned in place of the
        // normal flow.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, method, params}, this, changeQuickRedirect, false, 22277);
        if (result.isSupported) {
            return (Single<IBridgeResult>) result.result;
        }

        // A missing key yields null, which the check below turns into an error result.
        String title = BridgeJson.optString(params, "title", null);
        String log = BridgeJson.optString(params, "log", null);

        // If either value is missing, the same error message is returned, with no dialog.
        if (title == null || log == null) {
            return BridgeResult.createSingleErrorBridgeResult("object or log is null");
        }

        // Resolves the Activity hosting the view that made the bridge call; without one there is
        // nowhere to show a dialog.
        Activity activity = BridgeHost.get(context.getView()).getHostActivity();
        if (activity == null) {
            return BridgeResult.createSingleErrorBridgeResult("activity is null");
        }
        // runOnUiThread runs at once when already on the UI thread and posts otherwise, so the
        // dialog is always built on the UI thread.
        activity.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22276).isSupported) {
                    return;
                }

                // The Activity may start finishing between posting and running; in that case the
                // dialog is skipped.
                if (activity != null && !activity.isFinishing()) {
                    ErrorInformationDialog errorInformationDialog = new ErrorInformationDialog(activity, title, log);
                    errorInformationDialog.show();
                }
            }
        });

        // Returned before the runnable has necessarily run, so success means only that the dialog
        // was scheduled.
        return BridgeResult.createSingleSuccessBridgeResult(null);
    }
}
