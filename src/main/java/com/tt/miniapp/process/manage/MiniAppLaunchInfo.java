/*
 * Couples a launch config with one of three process descriptions: host process, multi-instance sub
 * process or single sub process. Each constructor stores exactly one of them. Every getter
 * delegates to whichever is set, checking the host process first, then multi-instance, then the
 * single sub process. Building an instance for a single sub process also marks that process as
 * launching and registers the app id, which then counts toward that process's capacity check.
 */
package com.tt.miniapp.process.manage;

import android.app.Activity;
import android.app.Service;

import com.bytedance.bdp.appbase.process.BdpLaunchConfig;
import com.bytedance.bdp.appbase.process.BdpLaunchInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class MiniAppLaunchInfo extends BdpLaunchInfo {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Only one of the three fields below is non-null, set by the matching constructor.
     */
    private MiniAppHostProcessInfo miniAppHostProcessInfo;

    private MiniAppSubProcessInfo miniAppSubProcessInfo;

    private MiniAppSubProcessMultiInstanceInfo miniAppSubProcessMultiInstanceInfo;

    @Override
    public boolean needClearTask() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 76215);
        if (result.isSupported)
            return ((Boolean) result.result).booleanValue();
        // Returns the flag set through the builder's setNeedClearTask.
        return this.launchConfig.isNeedClearTask();
    }

    @Override
    public Class<? extends Service> getLaunchServiceClass() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 76216);
        if (result.isSupported)
            return (Class<? extends Service>) result.result;
        MiniAppHostProcessInfo miniAppHostProcessInfo = this.miniAppHostProcessInfo;
        if (miniAppHostProcessInfo != null)
            return miniAppHostProcessInfo.getLaunchServiceClass();
        MiniAppSubProcessMultiInstanceInfo miniAppSubProcessMultiInstanceInfo = this.miniAppSubProcessMultiInstanceInfo;
        if (miniAppSubProcessMultiInstanceInfo != null)
            return miniAppSubProcessMultiInstanceInfo.getLaunchServiceClass();
        // Reached only when neither field above is set, which with the shown constructors means
        // the single sub process constructor was used.
        return this.miniAppSubProcessInfo.getLaunchServiceClass();
    }

    @Override
    public String getProcessIdentity() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 76218);
        if (result.isSupported)
            return (String) result.result;
        MiniAppHostProcessInfo miniAppHostProcessInfo = this.miniAppHostProcessInfo;
        if (miniAppHostProcessInfo != null)
            return miniAppHostProcessInfo.getProcessIdentity();
        MiniAppSubProcessMultiInstanceInfo miniAppSubProcessMultiInstanceInfo = this.miniAppSubProcessMultiInstanceInfo;
        if (miniAppSubProcessMultiInstanceInfo != null)
            return miniAppSubProcessMultiInstanceInfo.getProcessIdentity();
        return this.miniAppSubProcessInfo.getProcessIdentity();
    }

    @Override
    public Class<? extends Activity> getLaunchActivityClass() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 76217);
        if (result.isSupported)
            return (Class<? extends Activity>) result.result;
        MiniAppHostProcessInfo miniAppHostProcessInfo = this.miniAppHostProcessInfo;
        // The host process gets the whole config, so its floatStyle and forceHostStack flags
        // choose the pool of container classes.
        if (miniAppHostProcessInfo != null)
            return miniAppHostProcessInfo.getLaunchActivityClass(this.launchConfig);
        MiniAppSubProcessMultiInstanceInfo miniAppSubProcessMultiInstanceInfo = this.miniAppSubProcessMultiInstanceInfo;
        if (miniAppSubProcessMultiInstanceInfo != null)
            return miniAppSubProcessMultiInstanceInfo.getLaunchActivityClass(this.launchConfig);
        // Only a MiniAppProcLaunchConfig carries the style flags. With one, the sub process picks
        // among its four classes; otherwise the no-argument overload returns its cached class or
        // the base class's choice.
        if (this.launchConfig instanceof MiniAppProcLaunchConfig)
            return this.miniAppSubProcessInfo.getLaunchActivityClass((MiniAppProcLaunchConfig) this.launchConfig);
        return this.miniAppSubProcessInfo.getLaunchActivityClass();
    }

    public MiniAppLaunchInfo(MiniAppHostProcessInfo miniAppHostProcessInfo, BdpLaunchConfig config) {
        super(miniAppHostProcessInfo, config);
        this.miniAppHostProcessInfo = miniAppHostProcessInfo;
    }

    public MiniAppLaunchInfo(MiniAppSubProcessMultiInstanceInfo miniAppSubProcessMultiInstanceInfo, BdpLaunchConfig config) {
        super(miniAppSubProcessMultiInstanceInfo, config);
        this.miniAppSubProcessMultiInstanceInfo = miniAppSubProcessMultiInstanceInfo;
    }

    public MiniAppLaunchInfo(MiniAppSubProcessInfo miniAppSubProcessInfo, BdpLaunchConfig config) {
        super(miniAppSubProcessInfo, config);
        // The process is marked launching and then the app id is registered. setAppLaunching
        // ignores an empty or already listed id, and each listed id counts against the container
        // capacity in MiniAppSubProcessInfo.isAvailable.
        this.processInfo.setLaunching(true);
        miniAppSubProcessInfo.setAppLaunching(config.getAppId());
        this.miniAppSubProcessInfo = miniAppSubProcessInfo;
    }
}
