/*
 * Builds what a mini app's feedback screen needs. createFeedbackParam collects details of the
 * running mini app, its current page and the host app into a FeedbackParam. createFeedBackIntent
 * passes that param, the context's unique id and a log time to FAQActivity.genIntent. createLog
 * separately formats one timestamped log line from any values. Each public method first calls
 * PatchProxy.proxy with changeQuickRedirect and, when the result reports isSupported, returns that
 * result instead of running its own body.
 */
package com.tt.miniapp.feedback;

import android.content.Context;
import android.content.Intent;

import com.bytedance.bdp.appbase.base.info.BdpAppInfoUtil;
import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.appbase.core.AppInfo;
import com.bytedance.bdp.bdpbase.util.DateUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.feedback.entrance.FAQActivity;
import com.tt.miniapp.feedback.entrance.vo.FeedbackParam;
import com.tt.miniapp.page.MiniAppViewService;
import com.tt.miniapp.util.PageUtil;

public class FeedbackUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Only static helpers live here, so instances are never created.
     */
    private FeedbackUtil() {
    }

    public static String createLog(Object... objects) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{objects}, null, changeQuickRedirect, true, 73146);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        StringBuilder builder = new StringBuilder();
        // The time is followed by one space, and every value adds its own leading space, so two
        // spaces sit before the first value: createLog("x", null) gives "<time>  x null" plus a
        // newline.
        builder.append(DateUtils.parseDateToSecond(System.currentTimeMillis()));
        builder.append(" ");
        for (Object object : objects) {
            builder.append(" ");
            // A null value is written as the literal text "null" rather than being skipped.
            if (object != null) {
                builder.append(object);
            } else {
                builder.append("null");
            }
        }
        // Each line ends with a newline, so results can be joined into a multi-line log.
        builder.append("\n");

        return builder.toString();
    }

    public static FeedbackParam createFeedbackParam(BdpAppContext bdpAppContext) {

        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bdpAppContext}, null, changeQuickRedirect, true, 73144);
        if (proxy.isSupported) {
            return (FeedbackParam) proxy.result;
        }

        FeedbackParam feedbackParam = new FeedbackParam();

        AppInfo appInfo = bdpAppContext.getAppInfo();
        // Only type 2 gets the game identifiers and type 2; every other type, including unknown
        // ones, is given type 1 and the app identifiers.
        if (appInfo.getType() == 2) {
            feedbackParam.setType(2);
            feedbackParam.setFeedbackAid("1234567891");
            feedbackParam.setFeedbackAppkey("microgame-android");
            feedbackParam.setFeedbackAppName("microgame");
        } else {
            feedbackParam.setType(1);
            feedbackParam.setFeedbackAppName("microapp");
            feedbackParam.setFeedbackAid("1234567890");
            feedbackParam.setFeedbackAppkey("microapp-android");
        }
        feedbackParam.setTtId(appInfo.getTtId());
        feedbackParam.setLaunchFrom(appInfo.getLaunchFrom());
        // The context must provide MiniAppViewService with a view window root. PageUtil splits the
        // current page URL into the path at index 0 and the query at index 1.
        String[] pathAndQuery = PageUtil.getPathAndQuery(bdpAppContext.getService(MiniAppViewService.class).getViewWindowRoot().getCurrentPageUrl());
        feedbackParam.setPath(pathAndQuery[0]);
        feedbackParam.setQuery(pathAndQuery[1]);
        feedbackParam.setVersionType(appInfo.getVersionType());
        feedbackParam.setAid(appInfo.getAppId());
        feedbackParam.setAppName(appInfo.getAppName());
        // The remaining fields describe the host app and device, read from the BdpAppInfoUtil
        // singleton rather than from the mini app's AppInfo.
        feedbackParam.setIid(BdpAppInfoUtil.getInstance().getInstallId());
        feedbackParam.setChannel(BdpAppInfoUtil.getInstance().getChannel());
        feedbackParam.setDeviceId(BdpAppInfoUtil.getInstance().getDeviceId());
        feedbackParam.setHostAid(BdpAppInfoUtil.getInstance().getAppId());
        feedbackParam.setHostAppName(BdpAppInfoUtil.getInstance().getAppName());
        feedbackParam.setHostAppKey(BdpAppInfoUtil.getInstance().getFeedbackKey());
        feedbackParam.setHostAppVersion(BdpAppInfoUtil.getInstance().getVersionCode());
        feedbackParam.setHostAppUpdateVersion(BdpAppInfoUtil.getInstance().getUpdateVersionCode());
        return feedbackParam;
    }

    public static Intent createFeedBackIntent(Context context, long logTime, BdpAppContext bdpAppContext) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, logTime, bdpAppContext}, null, changeQuickRedirect, true, 73145);
        if (proxy.isSupported) {
            return (Intent) proxy.result;
        }
        // A new param is built on every call, so the intent reflects the page that is current when
        // this is called.
        FeedbackParam feedbackParam = createFeedbackParam(bdpAppContext);
        return FAQActivity.genIntent(context, feedbackParam, bdpAppContext.getUniqueId(), logTime);
    }
}
