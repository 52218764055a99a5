/*
 * Holds one vertical layout: a page container taking the remaining height above a horizontal tab
 * bar. setupHomePage destroys any earlier pages and chooses single or tab mode. In tab mode,
 * mTabItems and mTabPages run parallel to the config's tabs, page slots stay null until switchTab
 * first shows that tab, and mSelectedIndex marks the shown tab. The style, item, badge and
 * visibility setters change only tab bar views and return an error string or null.
 */
package com.tt.miniapp.page;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tt.miniapp.AppConfig;
import com.tt.miniapp.base.MiniAppContext;
import com.tt.miniapp.util.PageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The bottom window of the stack: the start page, or, when the app config has a tab bar and the
 * page is one of its tabs, one page per tab with the tab bar below. Each tab's page is made the
 * first time its tab is shown.
 */
public class AppbrandHomePageViewWindow extends AppbrandViewWindowBase {
    private final FrameLayout mPageContainer;
    private final LinearLayout mTabBar;
    private final List<AppbrandTabItem> mTabItems = new ArrayList<>();
    /**
     * One slot per tab, at the same index as mTabItems and the config's tabs; null until that tab
     * is first shown.
     */
    private final List<AppbrandSinglePage> mTabPages = new ArrayList<>();
    private AppConfig.TabBar mTabConfig;
    private AppbrandSinglePage mSinglePage;
    /**
     * -1 while no tab is shown, which includes single mode.
     */
    private int mSelectedIndex = -1;
    private int mColor = Color.GRAY;
    private int mSelectedColor = Color.BLACK;

    public AppbrandHomePageViewWindow(MiniAppContext appContext) {
        super(appContext);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        mPageContainer = new FrameLayout(getContext());
        mTabBar = new LinearLayout(getContext());
        mTabBar.setOrientation(LinearLayout.HORIZONTAL);
        mTabBar.setVisibility(View.GONE);
        // Height 0 with weight 1 lets the page container take whatever space the content-sized tab
        // bar leaves.
        layout.addView(mPageContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        layout.addView(mTabBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(layout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The home page is the stack's bottom: nothing to swipe back to.
        setDragEnable(false);
    }

    /** Shows url as the home page, in tab mode when it is one of the config's tab pages. */
    public void setupHomePage(AppConfig appConfig, String url, String openType, String routeId) {
        // Destroys the pages of an earlier setup first, so a second call starts from empty
        // containers and lists.
        clearPages();
        if (appConfig != null && PageUtil.isTabPage(url, appConfig)) {
            setupTabBar(appConfig.tabBar);
            switchTab(url, openType, routeId);
        } else {
            // A null tab config is what isTabMode and indexOfTab read as single mode.
            mTabConfig = null;
            mTabBar.setVisibility(View.GONE);
            mSinglePage = new AppbrandSinglePage(getAppContext(), this);
            mPageContainer.addView(mSinglePage, matchParent());
            mSinglePage.setupRouterParams(url, openType, routeId);
        }
    }

    private void clearPages() {
        if (mSinglePage != null) {
            mSinglePage.onDestroy();
        }
        for (AppbrandSinglePage page : mTabPages) {
            if (page != null) {
                page.onDestroy();
            }
        }
        mSinglePage = null;
        mTabPages.clear();
        mTabItems.clear();
        mTabBar.removeAllViews();
        mPageContainer.removeAllViews();
        mSelectedIndex = -1;
    }

    private void setupTabBar(AppConfig.TabBar tabBar) {
        mTabConfig = tabBar;
        mColor = parseColor(tabBar.color, Color.GRAY);
        mSelectedColor = parseColor(tabBar.selectedColor, Color.BLACK);
        mTabBar.setBackgroundColor(parseColor(tabBar.backgroundColor, Color.WHITE));
        // Each tab gets an equal-width item and a null page slot, keeping the indexes aligned for
        // switchTab.
        for (int i = 0; i < tabBar.tabs.size(); i++) {
            final AppConfig.TabBar.TabContent tab = tabBar.tabs.get(i);
            AppbrandTabItem item = new AppbrandTabItem(getContext());
            item.getTabTextView().setText(tab.text);
            item.getTabTextView().setVisibility(TextUtils.isEmpty(tab.text) ? View.GONE : View.VISIBLE);
            item.getTabTextView().setTextColor(mColor);
            // The click goes through the root's switchTab with route params built from the tab's
            // pagePath, not straight to this window.
            item.setOnClickListener(v -> getAppContext().getService(MiniAppViewService.class)
                    .getViewWindowRoot().switchTab(PageUtil.createRouteParams(tab.pagePath)));
            mTabBar.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            mTabItems.add(item);
            mTabPages.add(null);
        }
        mTabBar.setVisibility(View.VISIBLE);
    }

    /** Shows the tab of url; false when url is no tab of this home page. */
    public boolean switchTab(String url, String openType, String routeId) {
        int index = indexOfTab(url);
        // Also false before any tab setup, since indexOfTab returns -1 without a tab config.
        if (index < 0) {
            return false;
        }
        AppbrandSinglePage page = mTabPages.get(index);
        // On a tab's first visit its page is created, added and routed; a page made earlier gets a
        // back route with this openType and routeId instead.
        if (page == null) {
            page = new AppbrandSinglePage(getAppContext(), this);
            mTabPages.set(index, page);
            mPageContainer.addView(page, matchParent());
            page.setupRouterParams(url, openType, routeId);
        } else if (!page.sendBackRoute(routeId, openType)) {
            // A tab shown again gets its onAppRoute, after which the next route runs; without a render view it runs now.
            getAppContext().getService(MiniAppViewService.class).getViewWindowRoot().scheduleNextRouteTask();
        }
        // E.g. with tabs a, b, c, b shown and a now chosen: page a is shown, b is hidden, c (still
        // null) is skipped, and only item a takes the selected color.
        for (int i = 0; i < mTabPages.size(); i++) {
            AppbrandSinglePage tabPage = mTabPages.get(i);
            if (tabPage != null) {
                tabPage.setVisibility(i == index ? View.VISIBLE : View.GONE);
            }
            mTabItems.get(i).getTabTextView().setTextColor(i == index ? mSelectedColor : mColor);
        }
        // The previous tab is paused only when it has a page and differs from the new one;
        // choosing the same tab again does not pause it.
        if (mSelectedIndex >= 0 && mSelectedIndex != index && mTabPages.get(mSelectedIndex) != null) {
            mTabPages.get(mSelectedIndex).onViewPause();
        }
        mSelectedIndex = index;
        // Resumed only while the window itself is resumed, so a switch made while the window is
        // paused does not resume the page.
        if (isViewResumed()) {
            page.onViewResume();
        }
        return true;
    }

    private int indexOfTab(String url) {
        if (mTabConfig == null) {
            return -1;
        }
        // Both sides go through getCleanPath, so url and each config pagePath are compared in the
        // same form.
        String path = PageUtil.getCleanPath(url);
        for (int i = 0; i < mTabConfig.tabs.size(); i++) {
            if (PageUtil.getCleanPath(mTabConfig.tabs.get(i).pagePath).equals(path)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public AppbrandSinglePage getCurrentPage() {
        if (isTabMode()) {
            // Null in tab mode until a tab has been shown.
            return mSelectedIndex >= 0 ? mTabPages.get(mSelectedIndex) : null;
        }
        return mSinglePage;
    }

    public boolean isTabMode() {
        return mTabConfig != null;
    }

    /**
     * Empty strings keep the current color. A parse failure returns "bad color", but colors parsed
     * before it stay set, and the items are not recolored.
     */
    public String setTabBarStyle(String color, String selectedColor, String backgroundColor, String borderStyle) {
        try {
            if (!TextUtils.isEmpty(color)) {
                mColor = Color.parseColor(color);
            }
            if (!TextUtils.isEmpty(selectedColor)) {
                mSelectedColor = Color.parseColor(selectedColor);
            }
            if (!TextUtils.isEmpty(backgroundColor)) {
                mTabBar.setBackgroundColor(Color.parseColor(backgroundColor));
            }
        } catch (IllegalArgumentException e) {
            return "bad color";
        }
        // Recolors every item, the selected index in the selected color; with -1 every item gets
        // the plain color.
        for (int i = 0; i < mTabItems.size(); i++) {
            mTabItems.get(i).getTabTextView().setTextColor(i == mSelectedIndex ? mSelectedColor : mColor);
        }
        return null;
    }

    public String setTabItem(int index, String text, String iconPath, String selectedIconPath) {
        // An error string reports failure; null means the change was made.
        if (index < 0 || index >= mTabItems.size()) {
            return "tabbar item not found";
        }
        // A null text leaves the item's text as it is; an empty one clears it and hides the text
        // view.
        if (text != null) {
            mTabItems.get(index).getTabTextView().setText(text);
            mTabItems.get(index).getTabTextView().setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
        return null;
    }

    public String setTabBadge(boolean isVisible, int index, String text) {
        if (index < 0 || index >= mTabItems.size()) {
            return "tabbar item not found";
        }
        AppbrandTabItem item = mTabItems.get(index);
        // setTabBadge and setTabBarRedDotVisibility each hide the other's view first, so after
        // either call at most one of the two is visible.
        item.getRedDotImageView().setVisibility(View.GONE);
        item.getRedDotNumberTextView().setText(text);
        item.getRedDotNumberTextView().setVisibility(isVisible ? View.VISIBLE : View.GONE);
        return null;
    }

    public String setTabBarRedDotVisibility(int index, boolean isVisible) {
        if (index < 0 || index >= mTabItems.size()) {
            return "tabbar item not found";
        }
        AppbrandTabItem item = mTabItems.get(index);
        item.getRedDotNumberTextView().setVisibility(View.GONE);
        item.getRedDotImageView().setVisibility(isVisible ? View.VISIBLE : View.GONE);
        return null;
    }

    public String setTabBarVisibility(boolean toShown, boolean animated) {
        mTabBar.setVisibility(toShown ? View.VISIBLE : View.GONE);
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After the base class's onDestroy, every page this window made is destroyed and removed.
        clearPages();
    }

    private static FrameLayout.LayoutParams matchParent() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Falls back to defaultColor for null, empty or unparsable input; e.g. "#zz" gives the
     * default.
     */
    private static int parseColor(String color, int defaultColor) {
        try {
            return TextUtils.isEmpty(color) ? defaultColor : Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }
}
