package com.tt.miniapp.page;

import android.view.ViewGroup;

import com.tt.miniapp.base.MiniAppContext;

/**
 * A window holding one page opened by navigateTo or redirectTo on top of the home page; swiping
 * it away goes back.
 */
public class AppbrandPageViewWindow extends AppbrandViewWindowBase {
    private final AppbrandSinglePage mPage;

    public AppbrandPageViewWindow(MiniAppContext appContext) {
        super(appContext);
        mPage = new AppbrandSinglePage(appContext, this);
        addView(mPage, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setDragEnable(true);
        setSwipeBackMode(SWIPE_MODE_EDGE);
    }

    public void setupRouterParams(String url, String openType, String routeId) {
        mPage.setupRouterParams(url, openType, routeId);
    }

    @Override
    public AppbrandSinglePage getCurrentPage() {
        return mPage;
    }

    @Override
    public boolean isBackEnabled() {
        return true;
    }
}
