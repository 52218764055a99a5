package com.tt.miniapp.dialog;

import android.content.Context;
import android.widget.Toast;

import com.bytedance.bdp.app.miniapp.business.launch.contextservice.LaunchScheduler;
import com.bytedance.bdp.appbase.base.bdptask.BdpPool;
import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.tt.miniapp.R;
import com.tt.miniapp.event.Event;
import com.tt.miniapp.page.MiniAppViewService;

/**
 * What a failed mini-app start does: in the mini app it shows the failure on the loading view, or
 * without one tells it with a toast and closes the app; in the host it tells the user with a
 * toast. monitorErrorEvent reports the error.
 */
public class LoadHelper {
    private static final String TAG = "LoadHelper";

    private LoadHelper() {
    }

    /** The message shown for a failed start, with its error code. */
    public static String getFailMessage(Context context, String errorCode) {
        return context.getString(R.string.microapp_m_load_failed) + " (" + errorCode + ")";
    }

    public static void handleMiniProcessFail(final BdpAppContext appContext, final String errorCode) {
        BdpLogger.e(TAG, "handleMiniProcessFail", errorCode);
        BdpPool.runOnMain(() -> {
            String message = getFailMessage(appContext.getApplicationContext(), errorCode);
            // Without the loading view the failure is told as a toast and the app is closed; on the
            // loading view it stays until the user closes the app.
            if (!appContext.getService(MiniAppViewService.class).showFailMessage(message, false)) {
                Toast.makeText(appContext.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                appContext.getService(LaunchScheduler.class).tryFinishApp(4);
            }
        });
    }

    public static void handleHostProcessFail(final Context context, final String errorCode) {
        BdpLogger.e(TAG, "handleHostProcessFail", errorCode);
        BdpPool.runOnMain(() -> Toast.makeText(context, getFailMessage(context, errorCode), Toast.LENGTH_SHORT).show());
    }

    public static void monitorErrorEvent(BdpAppContext appContext, String errorCode, String errorMsg) {
        BdpLogger.e(TAG, "monitorErrorEvent", errorCode, errorMsg);
        Event.builder("mp_start_error", appContext, null, null)
                .kv("error_code", errorCode)
                .kv("error_msg", errorMsg)
                .flush();
    }
}
