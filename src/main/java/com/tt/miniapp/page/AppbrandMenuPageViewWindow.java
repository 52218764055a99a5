/*
 * Hosts a MenuPage inside a view window and keeps three states in step: the window's state, the
 * page's state and the state of every stacked view window. loadAndSetupMenuItemView configures the
 * page, picks full-screen or lift mode from the launch config, attaches the listener and adds the
 * page as a child, so it has to run before any lift callbacks arrive. When the lift layout reports
 * full or half screen, the listener stores the new state and copies it to all stacks on a later UI
 * pass. For float-style launches it also shows or dismisses the live window view. When the lift
 * layout closes, the LaunchScheduler is asked to finish the app.
 */
package com.tt.miniapp.page;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.bdp.app.miniapp.bdpservice.BdpMiniAppService;
import com.bytedance.bdp.app.miniapp.business.appstatus.contextservice.MiniAppStatusService;
import com.bytedance.bdp.app.miniapp.business.launch.contextservice.LaunchScheduler;
import com.bytedance.bdp.appbase.debug.DebugUtil;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.bdpbase.schema.SchemaInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.base.MiniAppContext;
import com.tt.miniapp.launch.MiniAppLaunchConfig;
import com.tt.miniapp.titlemenu.item.MenuPage;
import com.tt.miniapp.view.lift.LiftLayout;

import java.util.List;

public class AppbrandMenuPageViewWindow extends AppbrandViewWindowBase {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "AppbrandMenuItemPageViewWindow";
    /**
     * A single listener instance, attached to menuPage in loadAndSetupMenuItemView.
     */
    private final StateChangeListenerImpl listener = new StateChangeListenerImpl();
    private final MiniAppContext miniAppContext;
    private final MenuPage menuPage;

    /**
     * Receives lift layout transitions. Only full screen, half screen and close do any work; the
     * dragging callbacks are empty.
     */
    private class StateChangeListenerImpl implements LiftLayout.StateChangeListener {
        public static ChangeQuickRedirect changeQuickRedirect;

        public void onHalDragging(int i) {
        }

        private StateChangeListenerImpl() {
        }

        public void onFullScreen(int i) {
            if (PatchProxy.proxy(new Object[]{Integer.valueOf(i)}, this, changeQuickRedirect, false, 75263).isSupported) {
                return;
            }
            // The window state is set first because updateStateInAllStacksViewWindow posts a
            // runnable that reads getCurrentState() when it runs, so 0 is what gets copied to the
            // stacks.
            AppbrandMenuPageViewWindow.this.setMCurrentState(0);
            updateStateInAllStacksViewWindow();
            AppbrandMenuPageViewWindow.this.menuPage.setState(0);
            MiniAppLaunchConfig miniAppLaunchConfig = AppbrandMenuPageViewWindow.this.miniAppContext.getService(MiniAppStatusService.class).getMiniAppLaunchConfig();
            // The launch config is dereferenced without a null check, so it must be available by
            // the time the lift layout reports a state change.
            if (AppbrandMenuPageViewWindow.this.getMEnableLiftLayout() && miniAppLaunchConfig.isLaunchWithFloatStyle()) {
                BdpMiniAppService bdpMiniAppService = (BdpMiniAppService) BdpManager.getInst().getService(BdpMiniAppService.class);
                FragmentActivity currentActivity = AppbrandMenuPageViewWindow.this.miniAppContext.getCurrentActivity();
                // With no current activity, logOrThrow is called and the method returns early. A
                // missing BdpMiniAppService just skips the call.
                if (currentActivity == null) {
                    DebugUtil.logOrThrow(AppbrandMenuPageViewWindow.TAG, "activity is null when showLiveWindowView");
                    return;
                } else if (bdpMiniAppService != null) {
                    SchemaInfo schemaInfo = AppbrandMenuPageViewWindow.this.miniAppContext.getAppInfo().getSchemeInfo();
                    // A null SchemaInfo is passed on as an empty schema string; the call is still
                    // made.
                    bdpMiniAppService.showLiveWindowView(currentActivity, schemaInfo == null ? "" : schemaInfo.toSchema());
                }
            }
        }

        public void onHalfScreen(int i) {
            if (PatchProxy.proxy(new Object[]{Integer.valueOf(i)}, this, changeQuickRedirect, false, 75262).isSupported) {
                return;
            }
            // Mirrors onFullScreen with state -4, but dismisses the live window view instead of
            // showing it and passes false as the third argument.
            AppbrandMenuPageViewWindow.this.setMCurrentState(-4);
            updateStateInAllStacksViewWindow();
            AppbrandMenuPageViewWindow.this.menuPage.setState(-4);
            MiniAppLaunchConfig miniAppLaunchConfig = AppbrandMenuPageViewWindow.this.miniAppContext.getService(MiniAppStatusService.class).getMiniAppLaunchConfig();
            if (AppbrandMenuPageViewWindow.this.getMEnableLiftLayout() && miniAppLaunchConfig.isLaunchWithFloatStyle()) {
                BdpMiniAppService bdpMiniAppService = (BdpMiniAppService) BdpManager.getInst().getService(BdpMiniAppService.class);
                FragmentActivity currentActivity = AppbrandMenuPageViewWindow.this.miniAppContext.getCurrentActivity();
                if (currentActivity == null) {
                    DebugUtil.logOrThrow(AppbrandMenuPageViewWindow.TAG, "activity is null when dismissLiveWindowView");
                    return;
                } else if (bdpMiniAppService != null) {
                    SchemaInfo schemaInfo = AppbrandMenuPageViewWindow.this.miniAppContext.getAppInfo().getSchemeInfo();
                    bdpMiniAppService.dismissLiveWindowView(currentActivity, schemaInfo == null ? "" : schemaInfo.toSchema(), false);
                }
            }
        }

        public void onDraggingStart() {
        }

        public void onDraggingEnd() {
        }

        public void onClose() {
            // The app is finished only if the hotfix proxy did not handle the call and a
            // MiniAppContext is present.
            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 75261).isSupported && AppbrandMenuPageViewWindow.this.miniAppContext != null) {
                ((LaunchScheduler) AppbrandMenuPageViewWindow.this.miniAppContext.getService(LaunchScheduler.class)).tryFinishApp(101);
            }
        }
    }

    public void sendOnAppRoute(String str) {
    }

    /**
     * Delegates to menuPage unless the hotfix proxy supplies the result.
     */
    public int getShadowHeight() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 75264);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        return this.menuPage.getShadowHeight();
    }

    /**
     * This window keeps no AppbrandSinglePage; it always returns null here, and isStackTopPage
     * always returns false.
     */
    public AppbrandSinglePage getCurrentPage() {
        return null;
    }

    public boolean isStackTopPage() {
        return false;
    }

    public void onDestroy() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 75270).isSupported) {
            this.menuPage.onDestroy();
        }
    }

    /**
     * True only when full screen is not force-ignored and the launch config asks second-page jumps
     * to go full screen. The forced ignore wins: with both flags true the result is false.
     */
    private boolean isNeedPageFullScreen() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 75269);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        boolean z = false;
        if (getMForceIgnoreFullScreen()) {
            return false;
        }
        if (((MiniAppStatusService) this.miniAppContext.getService(MiniAppStatusService.class)).getMiniAppLaunchConfig().isSecondPageJumpFullScreen()) {
            z = true;
        }
        return z;
    }

    /**
     * Turns lift on for float-style launches but never turns it off. The resulting flag, whether
     * set here or earlier, is passed to menuPage.
     */
    private void setEnableLift() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 75268).isSupported) {
            if (((MiniAppStatusService) this.miniAppContext.getService(MiniAppStatusService.class)).getMiniAppLaunchConfig().isLaunchWithFloatStyle()) {
                setMEnableLiftLayout(true);
            }
            this.menuPage.setEnableLift(getMEnableLiftLayout());
        }
    }

    /**
     * The list of stacks is read right away, but the state copy is posted to run later on this
     * view's queue. Each window then receives the state current at run time, not at call time.
     */
    private void updateStateInAllStacksViewWindow() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 75266).isSupported) {
            final List allStacksViewList = ((MiniAppViewService) this.miniAppContext.getService(MiniAppViewService.class)).getViewWindowRoot().getAllStacksViewList();
            post(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void run() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 75260).isSupported) {
                        for (AppbrandViewWindowBase currentState : (List<AppbrandViewWindowBase>) allStacksViewList) {
                            currentState.setCurrentState(AppbrandMenuPageViewWindow.this.getCurrentState());
                        }
                    }
                }
            });
        }
    }

    /**
     * Attaches the listener and adds menuPage as a child at the end. addView throws if menuPage
     * already has a parent, so this runs once per page.
     */
    public void loadAndSetupMenuItemView() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 75271).isSupported) {
            MiniAppLaunchConfig miniAppLaunchConfig = ((MiniAppStatusService) this.miniAppContext.getService(MiniAppStatusService.class)).getMiniAppLaunchConfig();
            this.menuPage.setupConfig();
            // Full-screen pages skip lift setup entirely, so menuPage.setEnableLift is never
            // called for them.
            if (!isNeedPageFullScreen()) {
                setEnableLift();
            }
            // In full-screen mode a float-style launch shows the live window view right away, with
            // the same handling as onFullScreen for a null activity or a null service.
            if (isNeedPageFullScreen() && miniAppLaunchConfig.isLaunchWithFloatStyle()) {
                BdpMiniAppService bdpMiniAppService = (BdpMiniAppService) BdpManager.getInst().getService(BdpMiniAppService.class);
                FragmentActivity currentActivity = this.miniAppContext.getCurrentActivity();
                if (currentActivity == null) {
                    DebugUtil.logOrThrow(TAG, "activity is null when showLiveWindowView");
                } else if (bdpMiniAppService != null) {
                    SchemaInfo schemaInfo = this.miniAppContext.getAppInfo().getSchemeInfo();
                    bdpMiniAppService.showLiveWindowView(currentActivity, schemaInfo == null ? "" : schemaInfo.toSchema());
                }
            }
            this.menuPage.setStateChangeListener(this.listener);
            addView(this.menuPage);
        }
    }

    /**
     * Ignored entirely while the page needs full screen, so neither the base state nor menuPage
     * changes. Otherwise both are updated together. The listener's setMCurrentState calls do not
     * pass through this check.
     */
    public void setCurrentState(int i) {
        if (!PatchProxy.proxy(new Object[]{Integer.valueOf(i)}, this, changeQuickRedirect, false, 75267).isSupported && !isNeedPageFullScreen()) {
            super.setCurrentState(i);
            this.menuPage.setState(i);
        }
    }

    /**
     * Only stores the context and the page. The page is added as a child by
     * loadAndSetupMenuItemView, not here.
     */
    public AppbrandMenuPageViewWindow(MiniAppContext miniAppContext, MenuPage menuPage) {
        super(miniAppContext);
        this.miniAppContext = miniAppContext;
        this.menuPage = menuPage;
    }
}
