/*
 * Handles phase timestamp reports from a plugin and acts only on the first meaningful paint. The
 * PhaseTimestampApiHandler base supplies the phase name and the timestamp, and every call is
 * logged. When the phase is "fmp", the timestamp is stored in PageTimeline. The LaunchScheduler
 * and then the MpTimeLineReporterService are then told about the paint, in that order.
 */
package com.bytedance.bdp.app.miniapp.business.launch.plugin;

import android.text.TextUtils;

import com.bytedance.bdp.app.miniapp.business.launch.contextservice.LaunchScheduler;
import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.bdp.appbase.service.protocol.event.MpTimeLineReporterService;
import com.bytedance.bdp.cpapi.handler2.PhaseTimestampApiHandler;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.report.pagetimeline.PageTimeline;

public class ReportTimelineApiHandler extends PhaseTimestampApiHandler {
    private static final String TAG = "ReportTimelineApiHandler";
    public static ChangeQuickRedirect changeQuickRedirect;

    public ReportTimelineApiHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfoEntity) {
        super(apiRuntime, apiInfoEntity);
    }

    @Override // com.bytedance.bdp.cpapi.handler2.PhaseTimestampApiHandler
    public void handleApi(PhaseTimestampApiHandler.PhaseParams phaseParams, ApiInvokeInfo apiInvokeInfo) {
        if (!PatchProxy.proxy(new Object[]{phaseParams, apiInvokeInfo}, this, changeQuickRedirect, false, 9269).isSupported) {
            BdpLogger.i(TAG, "handleApi", phaseParams.phase, phaseParams.timestamp);
            // TextUtils.equals is case-sensitive and returns false for null, so a phase of "FMP"
            // or null is logged but triggers nothing, like any other phase.
            if (TextUtils.equals("fmp", phaseParams.phase)) {
                getContext().getService(PageTimeline.class).fmp(phaseParams.timestamp);
                // The scheduler comes from the runtime's app context, while the timeline and the
                // reporter come from getContext(). All three steps run on each fmp report, so a
                // repeated fmp report repeats every notification.
                getCurrentApiRuntime().getAppContext().getService(LaunchScheduler.class).onFirstMeaningfulPaint();
                getContext().getService(MpTimeLineReporterService.class).onFMP();
            }
        }
    }
}
