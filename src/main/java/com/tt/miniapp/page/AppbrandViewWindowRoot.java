package com.tt.miniapp.page;

import com.bytedance.bdp.app.miniapp.business.appconfig.contextservice.AppConfigManager;
import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.service.protocol.route.entity.RouteError;
import com.tt.miniapp.AppConfig;
import com.tt.miniapp.base.MiniAppContext;
import com.tt.miniapp.base.ui.viewwindow.ViewWindowRoot;
import com.tt.miniapp.thread.ThreadUtil;
import com.tt.miniapp.util.PageUtil;

import java.util.ArrayDeque;
import java.util.List;
import java.util.UUID;

/**
 * The mini app's page stack and router: the home page window at the bottom, a window per page
 * opened with navigateTo above it. Route calls are queued and run one at a time; each returns null
 * on success or the RouteError the mini app gets back. The next queued route runs once the app
 * service has handled the page's onAppRoute (AppRouteEventService schedules it), or at once after
 * a failed route.
 */
public class AppbrandViewWindowRoot extends ViewWindowRoot<AppbrandViewWindowBase> {
    private static final String TAG = "AppbrandViewWindowRoot";
    /** The most windows the stack holds, the home page included. */
    public static final int MAX_PAGE_COUNT = 10;

    private final MiniAppContext mAppContext;
    private final AppbrandHomePageViewWindow mHomePage;
    private final ArrayDeque<Runnable> mRouteTasks = new ArrayDeque<>();
    private boolean mRouteRunning;

    public AppbrandViewWindowRoot(MiniAppContext appContext) {
        super(appContext.getApplicationContext());
        mAppContext = appContext;
        mHomePage = new AppbrandHomePageViewWindow(appContext);
    }

    public AppbrandHomePageViewWindow getAppbrandHomePage() {
        return mHomePage;
    }

    /** Opens the start page, on the UI thread, once the app's package and config are ready (the launch calls from its workers). */
    public void setupLaunch(AppConfig appConfig, String startPage, String routeId) {
        BdpLogger.i(TAG, "setupLaunch", startPage);
        ThreadUtil.runOnUIThread(() -> {
            destroyAllViewWindow(0);
            showViewWindow(mHomePage);
            mHomePage.setupHomePage(appConfig, startPage, "appLaunch", routeId);
        }, true);
    }

    public void reLaunchByUrl(String url, String routeId) {
        closeAllAboveHome();
        if (getTopView() != mHomePage) {
            showViewWindow(mHomePage);
        }
        mHomePage.setupHomePage(getAppConfig(), url, "reLaunch", routeId);
    }

    public void postRouteTask(Runnable task) {
        mRouteTasks.add(task);
        if (!mRouteRunning) {
            scheduleNextRouteTask();
        }
    }

    /** Runs the next queued route, if any; called when the running route is done. */
    public void scheduleNextRouteTask() {
        Runnable next = mRouteTasks.poll();
        mRouteRunning = next != null;
        if (next != null) {
            next.run();
        }
    }

    public RouteError navigateTo(PageUtil.RouteParams params) {
        if (!PageUtil.isPageValidate(getAppConfig(), params.url)) {
            return new RouteError(RouteError.ERROR_NOT_TAB, "can not navigateTo a page not in the app's pages");
        }
        if (PageUtil.isTabPage(params.url, getAppConfig())) {
            return new RouteError(RouteError.ERROR_ROUTE_TO_TAB, "can not navigateTo a tabbar page");
        }
        if (getViewWindowCount() >= MAX_PAGE_COUNT) {
            return new RouteError(RouteError.ERROR_PAGE_LIMIT, "page limit exceeded: " + MAX_PAGE_COUNT);
        }
        AppbrandPageViewWindow window = new AppbrandPageViewWindow(mAppContext);
        showViewWindow(window);
        window.setupRouterParams(params.url, "navigateTo", newRouteId());
        return null;
    }

    public RouteError redirectTo(PageUtil.RouteParams params) {
        if (!PageUtil.isPageValidate(getAppConfig(), params.url)) {
            return new RouteError(RouteError.ERROR_NOT_TAB, "can not redirectTo a page not in the app's pages");
        }
        if (PageUtil.isTabPage(params.url, getAppConfig())) {
            return new RouteError(RouteError.ERROR_ROUTE_TO_TAB, "can not redirectTo a tabbar page");
        }
        AppbrandViewWindowBase top = getTopView();
        if (top == null || top == mHomePage) {
            mHomePage.setupHomePage(getAppConfig(), params.url, "redirectTo", newRouteId());
        } else {
            AppbrandPageViewWindow window = new AppbrandPageViewWindow(mAppContext);
            showViewWindow(window);
            closeViewWindow(top);
            window.setupRouterParams(params.url, "redirectTo", newRouteId());
        }
        return null;
    }

    public RouteError switchTab(PageUtil.RouteParams params) {
        if (!PageUtil.isTabPage(params.url, getAppConfig())) {
            return new RouteError(RouteError.ERROR_NOT_TAB, "can not switchTab to a page not in the tabbar");
        }
        closeAllAboveHome();
        if (mHomePage.isTabMode()) {
            mHomePage.switchTab(params.url, "switchTab", newRouteId());
        } else {
            mHomePage.setupHomePage(getAppConfig(), params.url, "switchTab", newRouteId());
        }
        return null;
    }

    public RouteError navigateBack(PageUtil.RouteParams params) {
        int count = getViewWindowCount();
        if (count <= 1) {
            return new RouteError(RouteError.ERROR_LAST_PAGE, "can not navigateBack from the first page");
        }
        int steps = Math.min(Math.max(params.backStep, 1), count - 1);
        for (int i = 0; i < steps; i++) {
            closeViewWindow(getTopView());
        }
        // The page uncovered gets its onAppRoute, after which the next route runs.
        AppbrandViewWindowBase top = getTopNormalViewWindow();
        if (top == null || !top.getCurrentPage().sendBackRoute(newRouteId())) {
            scheduleNextRouteTask();
        }
        return null;
    }

    public RouteError reLaunch(PageUtil.RouteParams params) {
        reLaunchByUrl(params.url, newRouteId());
        return null;
    }

    /** Back goes to the page's own handling first, then to the window below; false on the home page. */
    public boolean onBackPressed(int exitType) {
        if (onBackPressed()) {
            return true;
        }
        if (getViewWindowCount() > 1) {
            closeViewWindow(getTopView());
            // As after navigateBack, the JS service is told which page shows again.
            AppbrandViewWindowBase top = getTopNormalViewWindow();
            if (top != null) {
                top.getCurrentPage().sendBackRoute(newRouteId());
            }
            return true;
        }
        return false;
    }

    /** The top window showing a page (a menu window above it is skipped). */
    public AppbrandViewWindowBase getTopNormalViewWindow() {
        List<AppbrandViewWindowBase> windows = getViewWindowList();
        for (int i = windows.size() - 1; i >= 0; i--) {
            if (windows.get(i).getCurrentPage() != null) {
                return windows.get(i);
            }
        }
        return null;
    }

    public AppbrandViewWindowBase getTopViewInAllStacks() {
        return getTopView();
    }

    public List<AppbrandViewWindowBase> getAllStacksViewList() {
        return getViewWindowList();
    }

    public String getCurrentPageUrl() {
        AppbrandViewWindowBase top = getTopNormalViewWindow();
        return top == null ? null : top.getCurrentPage().getPageUrl();
    }

    public String getCurrentPagePath() {
        AppbrandViewWindowBase top = getTopNormalViewWindow();
        return top == null ? null : top.getCurrentPage().getPagePath();
    }

    private void closeAllAboveHome() {
        while (getViewWindowCount() > 0 && getTopView() != mHomePage) {
            closeViewWindow(getTopView());
        }
    }

    private AppConfig getAppConfig() {
        return mAppContext.getService(AppConfigManager.class).getAppConfig();
    }

    private static String newRouteId() {
        return UUID.randomUUID().toString();
    }
}
