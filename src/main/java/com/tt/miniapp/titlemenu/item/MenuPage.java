/*
 * Container page inside the mini app's view window. The constructor inflates the single-page
 * layout into itself and looks up the lift, swipe-target and refresh views. setupConfig must be
 * called afterwards to copy the radius, the half-screen rate and the drag rules from the launch
 * config onto the lift layout. Most other methods forward to the lift layout or to the view window
 * root. A tap on the root can close the whole mini app through exitInternal.
 */
package com.tt.miniapp.titlemenu.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bytedance.bdp.app.miniapp.business.apipermission.contextservice.ApiPermissionManager;
import com.bytedance.bdp.app.miniapp.business.appconfig.contextservice.AppConfigManager;
import com.bytedance.bdp.app.miniapp.business.appstatus.contextservice.MiniAppStatusService;
import com.bytedance.bdp.app.miniapp.business.launch.contextservice.LaunchScheduler;
import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.appbase.titlebar.BdpTitleBar;
import com.tt.miniapp.AppConfig;
import com.tt.miniapp.R;
import com.tt.miniapp.guide.ReenterGuideHelper;
import com.tt.miniapp.launch.MiniAppLaunchConfig;
import com.tt.miniapp.page.MiniAppViewService;
import com.tt.miniapp.view.lift.LiftLayout;
import com.tt.miniapp.view.refresh.SwipeSizeDetectLayout;

public class MenuPage extends LinearLayout {

    protected final BdpAppContext bdpAppContext;

    protected LiftLayout liftLayout;

    protected SwipeSizeDetectLayout mRefreshLayout;

    protected ViewGroup targetView;

    public MenuPage(BdpAppContext appContext) {
        super(appContext.getApplicationContext());
        this.bdpAppContext = appContext;
        // Called from the constructor, so the fields it sets are non-null for every later call. A
        // subclass override runs before that subclass's own fields are initialized.
        initMenuItemView();
    }

    public void initMenuItemView() {
        // Inflating with this page as the root attaches the layout, so rootView is this page
        // itself.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.microapp_m_singlepage, this);
        liftLayout = rootView.findViewById(R.id.microapp_m_content_view);
        targetView = rootView.findViewById(R.id.microapp_m_swipe_target);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close-on-outside-touch flag is read at tap time, not at construction, so
                // later config changes apply.
                if (bdpAppContext.getService(MiniAppStatusService.class).getMiniAppLaunchConfig().getCloseOnTouchOutside()) {
                    exitInternal(bdpAppContext);
                }
            }
        });
        mRefreshLayout = rootView.findViewById(R.id.microapp_m_x_screen_content);
        // Pull-to-refresh is switched off and the layout itself is disabled.
        mRefreshLayout.setRefreshEnabled(false);
        mRefreshLayout.setEnabled(false);
    }

    public void setupConfig() {
        MiniAppStatusService mMiniAppStatusService = bdpAppContext.getService(MiniAppStatusService.class);
        MiniAppLaunchConfig result = mMiniAppStatusService.getMiniAppLaunchConfig();

        liftLayout.setRoundRadius(result.getTopRadiusWhenFloat());
        liftLayout.setHalfScreenRate(result.getContainerViewInitHeightRate());
        liftLayout.setCapsuleButtonType(0);
        liftLayout.setHideStatusBarWhenHalf(result.getHideStatusBarWhenFloat());
        liftLayout.setDragDownWhenHalfState(result.isDragDownWhenHalfState());
        liftLayout.setDragUpWhenHalState(result.isDragUpWhenHalState());

        liftLayout.invalidateConfig();
    }

    public void addHeader(BdpTitleBar titleBar) {
        liftLayout.addHeader(titleBar);
    }

    public void setEnableLift(boolean enableLift) {
        liftLayout.setEnableLift(enableLift);
    }

    public void setState(int state) {
        liftLayout.setState(state);
    }

    public void setStateChangeListener(LiftLayout.StateChangeListener listener) {
        liftLayout.setStateChangeListener(listener);
    }

    public int getShadowHeight() {
        return liftLayout.getShadowHeight();
    }

    /**
     * backType is passed unchanged to the view window root.
     */
    public void onBackPressed(int backType) {
        bdpAppContext.getService(MiniAppViewService.class).getViewWindowRoot().onBackPressed(backType);
    }

    public void onDestroy() {

    }

    private void exitInternal(BdpAppContext appContext) {
        AppConfig config = appContext.getService(AppConfigManager.class).getAppConfig();
        // The back-to-home flag is cleared only when an app config is loaded; with no config this
        // step is skipped.
        if (config != null) {
            config.isBackToHome = false;
        }
        // The stop reason is recorded before any handler can consume the exit, so it stays set
        // even when closing is stopped.
        appContext.getService(MiniAppStatusService.class).setStopReason("click_close_btn");
        // Each handler may consume the exit; the first one that returns true ends the chain. The
        // app is asked to finish only when neither handler does.
        if(appContext.getService(ApiPermissionManager.class).onBackPressed(2)) {
            return;
        }

        if(appContext.getService(ReenterGuideHelper.class).onBackPressed(2)) {
            return;
        }

        appContext.getService(LaunchScheduler.class).tryFinishApp(2);
    }
}
