/*
 * Records front-end route timeline points for the current page. act hands the work to a background
 * pool and returns an empty string at once. doAct later parses the points array and passes it to
 * PageTimeline under the render's route id. The result reaches the page through callbackOk or
 * callbackFail, not through act's return value.
 */
package com.tt.miniapp.webbridge.sync;

import com.bytedance.bdp.appbase.base.bdptask.BdpPool;
import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.bridge.handler.SyncHandler;
import com.tt.miniapp.report.pagetimeline.PageTimeline;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportPageTimeLineHandler extends SyncHandler {
    private static final String TAG = "PageTimeLineHandler";
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public String act() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 78722);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        BdpPool.execute(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void run() {
                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 78719).isSupported) {
                    ReportPageTimeLineHandler.this.doAct();
                }
            }
        });
        return "";
    }

    private void doAct() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 78720).isSupported) {
            try {
                // A missing or non-array points value yields null, so nothing is recorded, yet the
                // callback still reports success.
                JSONArray points = new JSONObject(this.mArgs).optJSONArray("points");
                if (points != null) {
                    getAppContext().getService(PageTimeline.class).feRouteEvent(this.mRender.getRouteId(), points);
                }
                callbackOk();
            } catch (Exception e) {
                // JSON errors in mArgs and failures from getRouteId or feRouteEvent are logged and
                // sent back as a fail callback.
                BdpLogger.e("PageTimeLineHandler", e);
                callbackFail(e);
            }
        }
    }
}
