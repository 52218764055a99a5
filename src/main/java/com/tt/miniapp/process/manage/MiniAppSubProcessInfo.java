/*
 * Describes one sub process that runs mini apps and chooses which of its four container activity
 * classes a launch should use: plain, floating, host-stack or floating in the host stack.
 * getLaunchActivityClass(MiniAppProcLaunchConfig) caches its choice in targetLaunchActivityClass
 * and reuses it for later non-game launches until reset() clears it. The style queries read that
 * cached choice back. launchingAppList records the app ids that MiniAppLaunchInfo marks, so
 * isAvailable refuses new launches once the list reaches the container capacity, and
 * setLaunching(false) prunes it.
 */
package com.tt.miniapp.process.manage;

import android.app.Activity;
import android.app.Service;
import android.text.TextUtils;

import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.process.BdpProcessInfo;
import com.bytedance.bdp.appbase.process.BdpProcessLifeListener;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MiniAppSubProcessInfo extends BdpProcessInfo {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "MiniAppSubProcessInfo";
    private Class<? extends Activity> miniAppActivityClass;
    private Class<? extends Activity> miniAppFloatInHostStackActivityClass;
    private Class<? extends Activity> miniAppFloatStyleActivityClass;
    private Class<? extends Activity> miniAppInHostStackActivityClass;
    /**
     * Holds distinct, non-empty app ids, since setAppLaunching filters out both empty and repeated
     * ids.
     */
    private List<String> launchingAppList = new ArrayList<String>();
    /**
     * Stays null until a style-aware launch picks a class, and becomes null again after reset().
     */
    private Class<? extends Activity> targetLaunchActivityClass;

    @Override
    public Class<? extends Activity> getLaunchActivityClass() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 76277);
        if (result.isSupported)
            return (Class<? extends Activity>) result.result;
        // Prefers the cached class; when none is cached, the base class's choice is returned.
        if (this.targetLaunchActivityClass != null) {
            BdpLogger.i("MiniAppSubProcessInfo", new Object[]{"targetLaunchActivityClass = ", this.targetLaunchActivityClass.getName()});
            return this.targetLaunchActivityClass;
        }
        BdpLogger.i("MiniAppSubProcessInfo", new Object[]{"super.getLaunchActivityClass()"});
        return super.getLaunchActivityClass();
    }

    @Override
    public boolean isAvailable() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 76283);
        if (result.isSupported)
            return ((Boolean) result.result).booleanValue();
        // Example: with a capacity of 1 and one id launching, this returns false without
        // consulting the base class.
        if (this.launchingAppList.size() >= getContainerCapacity())
            return false;
        return super.isAvailable();
    }

    public boolean isFloatStyle() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 76282);
        if (result.isSupported)
            return ((Boolean) result.result).booleanValue();
        // getLaunchActivityClass() runs once for each comparison and logs each time. The result is
        // true when the current class is either floating variant.
        if (getLaunchActivityClass() == this.miniAppFloatStyleActivityClass || getLaunchActivityClass() == this.miniAppFloatInHostStackActivityClass)
            return true;
        return false;
    }

    public boolean isFloatStyleInHostStack() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 76275);
        if (result.isSupported)
            return ((Boolean) result.result).booleanValue();
        if (getLaunchActivityClass() == this.miniAppFloatInHostStackActivityClass)
            return true;
        return false;
    }

    public boolean isGame() {
        // Always false, so the reuse test in getLaunchActivityClass(config) passes only for
        // configs whose isGame is false.
        return false;
    }

    public boolean isInHostStack() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 76278);
        if (result.isSupported)
            return ((Boolean) result.result).booleanValue();
        // True for either host-stack variant, floating or not.
        if (getLaunchActivityClass() == this.miniAppInHostStackActivityClass || getLaunchActivityClass() == this.miniAppFloatInHostStackActivityClass)
            return true;
        return false;
    }

    @Override
    public void reset() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 76280).isSupported) {
            // A new Throwable is logged so the entry carries the call stack of whoever reset the
            // process.
            BdpLogger.i("MiniAppSubProcessInfo", new Object[]{"resetProcessInfo, internal print : processInfo = " + toString(), new Throwable()});
            super.reset();
            // Clearing the cache makes the next style-aware launch choose its class afresh, and
            // clearing the list frees the whole capacity.
            this.targetLaunchActivityClass = null;
            this.launchingAppList.clear();
        }
    }

    public boolean isAppLaunching(String appId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{appId}, this, changeQuickRedirect, false, 76274);
        if (result.isSupported)
            return ((Boolean) result.result).booleanValue();
        return this.launchingAppList.contains(appId);
    }

    public void setAppLaunching(String appId) {
        // TextUtils.isEmpty treats null as empty, so a null app id is ignored as well.
        if (!PatchProxy.proxy(new Object[]{appId}, this, changeQuickRedirect, false, 76276).isSupported && !TextUtils.isEmpty(appId) && !this.launchingAppList.contains(appId))
            this.launchingAppList.add(appId);
    }

    @Override
    public void setLaunching(boolean launching) {
        if (!PatchProxy.proxy(new Object[]{new Byte(launching ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 76279).isSupported) {
            super.setLaunching(launching);
            // Only a change to false prunes the list: each id that getApps() returns is removed
            // from launchingAppList, which frees capacity in isAvailable.
            if (!launching) {
                Iterator<String> iterator = getApps().iterator();
                while (iterator.hasNext())
                    this.launchingAppList.remove(iterator.next());
            }
        }
    }

    public Class<? extends Activity> getLaunchActivityClass(MiniAppProcLaunchConfig config) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{config}, this, changeQuickRedirect, false, 76281);
        if (result.isSupported)
            return (Class<? extends Activity>) result.result;
        // The hot launch path reuses a cached class without looking at the style flags. Example: a
        // cached floating class is returned even for a plain non-game config.
        if (this.targetLaunchActivityClass != null && isGame() == config.isGame()) {
            BdpLogger.i("MiniAppSubProcessInfo", new Object[]{"hotLaunch, targetLaunchActivity = ", this.targetLaunchActivityClass});
            return this.targetLaunchActivityClass;
        }
        String originClassName;
        // originClassName feeds only the log line below.
        if (this.targetLaunchActivityClass != null) {
            originClassName = this.targetLaunchActivityClass.getName();
        } else {
            originClassName = "";
        }
        boolean floatLike = false;
        // Example: translucent true, floatStyle false and inHostStack true give floatLike true, so
        // the floating host-stack class is chosen; with every flag false, the plain class is
        // chosen.
        if (config.isTranslucent() || config.isFloatStyle())
            floatLike = true;
        if (floatLike && config.isInHostStack()) {
            this.targetLaunchActivityClass = this.miniAppFloatInHostStackActivityClass;
        } else if (floatLike) {
            this.targetLaunchActivityClass = this.miniAppFloatStyleActivityClass;
        } else if (config.isInHostStack()) {
            this.targetLaunchActivityClass = this.miniAppInHostStackActivityClass;
        } else {
            this.targetLaunchActivityClass = this.miniAppActivityClass;
        }
        // If the chosen constructor argument was null, the target stays null, logging is skipped,
        // and the next call computes the choice again.
        if (this.targetLaunchActivityClass != null)
            BdpLogger.i("MiniAppSubProcessInfo", new Object[]{"originClassName = " + originClassName + " , getTargetLaunchActivity = " + this.targetLaunchActivityClass.getName()});
        return this.targetLaunchActivityClass;
    }

    public MiniAppSubProcessInfo(int processIndex, int containerCapacity, String processName, Class<? extends Activity> miniAppActivityClass, Class<? extends Activity> miniAppFloatStyleActivityClass, Class<? extends Activity> miniAppInHostStackActivityClass, Class<? extends Activity> miniAppFloatInHostStackActivityClass, Class<? extends Service> serviceClass, BdpProcessLifeListener listener) {
        // The base class receives the plain activity class as its default, which is what
        // getLaunchActivityClass() falls back to when nothing is cached.
        super(processIndex, containerCapacity, processName, miniAppActivityClass, serviceClass, listener);
        this.miniAppActivityClass = miniAppActivityClass;
        this.miniAppFloatStyleActivityClass = miniAppFloatStyleActivityClass;
        this.miniAppInHostStackActivityClass = miniAppInHostStackActivityClass;
        this.miniAppFloatInHostStackActivityClass = miniAppFloatInHostStackActivityClass;
    }
}
