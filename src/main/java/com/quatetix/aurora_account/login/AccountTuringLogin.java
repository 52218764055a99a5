/*
 * Runs human verification for account login through the BdTuring library. initBdTuring builds a
 * config from package version info, the app common context, AppLogHelper device and install ids,
 * and the isBoe region, then stores the initialized client. startVerify later shows the verify
 * view on the current activity and maps its outcome onto the account callback. initBdTuring must
 * run before startVerify, because turingClient is only assigned there. Except for getSessionId,
 * every method here consults PatchProxy first and returns the proxy result when it is supported.
 */
package com.quatetix.aurora_account.login;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.bytedance.bdturing.BdTuring;
import com.bytedance.bdturing.BdTuringCallback;
import com.bytedance.bdturing.BdTuringConfig;
import com.bytedance.bdturing.DeviceInfoProvider;
import com.bytedance.bdturing.EventReportListener;
import com.bytedance.bdturing.verify.action.VerifyAction;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.news.common.service.manager.ServiceManager;
import com.bytedance.services.app.common.context.api.AppCommonContext;
import com.app.activity.tracking.ActivityTracker;
import com.ss.android.account.verify.BaseAccountVerifier;
import com.ss.android.account.verify.IAccountVerifier;
import com.ss.android.common.applog.AppLogHelper;
import com.ss.android.common.event.EventReporter;

import java.util.Locale;

import org.json.JSONObject;

public class AccountTuringLogin extends BaseAccountVerifier {
    public static ChangeQuickRedirect changeRedirect;

    private final boolean isBoe;

    /**
     * Null until initBdTuring reaches its end; startVerify uses it without a check.
     */
    private BdTuring turingClient;

    /**
     * Passed on to VerifyCallback, which returns it as its token.
     */
    private String scene;


    @Override public boolean initBdTuring(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, this, changeRedirect, false, 215);
        if (proxy.isSupported) return (boolean) proxy.result;
        // If the package lookup throws, both version strings stay null and the config is built
        // with null version values.
        String versionName = null, versionCode = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            // String concatenation turns the int version code into text, e.g. 1234 becomes "1234".
            versionCode = "" + packageInfo.versionCode;
        } catch (Exception ignore) {
            // ignore
        }
        AppCommonContext appCommtonContext = ServiceManager.getService(AppCommonContext.class);
        // isBoe selects REGION_BOE, otherwise REGION_CN. The event listener forwards each BdTuring
        // event name and JSON payload to EventReporter unchanged.
        BdTuringConfig config = new BdTuringConfig.Builder().setAppId(String.valueOf(appCommtonContext.getAid())).setAppName(appCommtonContext.getAppName()).setAppVersion(versionName).setVersionCode(versionCode).setTwiceVerifyDepend(new VerifyCallback(scene)).setLanguage(Locale.getDefault().getLanguage()).setChannel(appCommtonContext.getChannel()).setDeviceId(AppLogHelper.getDeviceId()).setInstallId(AppLogHelper.getInstallId()).setRegion(isBoe ? BdTuringConfig.Region.REGION_BOE : BdTuringConfig.Region.REGION_CN)/* boe */ .setEventListener(new EventReportListener() {
            public static ChangeQuickRedirect changeRedirect;

            @Override public void onEvent(String s, JSONObject jsonObject) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{s, jsonObject}, this, changeRedirect, false, 211);
                if (proxy.isSupported) return;
                EventReporter.report(s, jsonObject);
            }
        }).setDeviceInfoProvider(new DeviceInfoProvider() {
            public static ChangeQuickRedirect changeRedirect;

            @Override public String getDeviceId() {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeRedirect, false, 209);
                if (proxy.isSupported) return (String) proxy.result;
                return AppLogHelper.getDeviceId();
            }

            @Override public String getInstallId() {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeRedirect, false, 210);
                if (proxy.isSupported) return (String) proxy.result;
                return AppLogHelper.getInstallId();
            }

            // Unlike the two id methods, this one is not routed through PatchProxy.
            @Override public String getSessionId() {
                return "";
            }
        }).build(context);
        // Reports success whenever this point is reached; failures while building the config or
        // initializing propagate as exceptions rather than as false.
        turingClient = BdTuring.getInstance().init(config);
        return true;
    }

    public AccountTuringLogin(boolean isBoe, String scene) {
        this.isBoe = isBoe;
        this.scene = scene;
    }

    @Override
    public void startVerify(int code, String description, IAccountVerifier.Callback callback) {
        if(PatchProxy.proxy(new Object[]{code, description, callback}, this, changeRedirect, false, 214).isSupported) return;
        // The view is shown on whatever activity the tracker reports as current. The code
        // parameter is only forwarded to the proxy.
        Activity activity = ActivityTracker.current();
        VerifyAction action = new VerifyAction(description);
        // The BdTuring result code and JSON are dropped, so only the outcome reaches the account
        // callback, as onSuccess or onFailure.
        turingClient.showVerifyView(activity, action, new BdTuringCallback() {
            public static ChangeQuickRedirect changeRedirect;

            @Override
            public void onSuccess(int code, JSONObject result) {
                if(PatchProxy.proxy(new Object[]{code, result}, this, changeRedirect, false, 213).isSupported) return;
                callback.onSuccess();
            }

            @Override
            public void onFail(int code, JSONObject result) {
                if(PatchProxy.proxy(new Object[]{code, result}, this, changeRedirect, false, 212).isSupported) return;
                callback.onFailure();
            }
        });
    }
}
