package com.tt.miniapp;

import android.util.SparseArray;
import android.view.View;

import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.appbase.context.service.ContextService;
import com.tt.miniapp.page.AppbrandSinglePage;
import com.tt.miniapp.view.webcore.BaseWebView;
import com.tt.miniapp.view.webcore.scroller.WebViewScroller;

/**
 * The app's web view renders by web view id, for the native components and APIs that name one.
 */
public class WebViewManager extends ContextService<BdpAppContext> {
    private final SparseArray<IRender> renders = new SparseArray<>();

    public WebViewManager(BdpAppContext appContext) {
        super(appContext);
    }

    public void addRender(IRender render) {
        synchronized (renders) {
            renders.put(render.getWebViewId(), render);
        }
    }

    public IRender getRender(int webViewId) {
        synchronized (renders) {
            return renders.get(webViewId);
        }
    }

    /** A web view that renders a page (or a component) of the app. */
    public interface IRender {
        BdpAppContext getAppContext();

        BaseWebView getWebView();

        int getWebViewId();

        AppbrandSinglePage getPage();

        String getRouteId();

        void smoothOffsetTopAndBottom(int offset, View target);

        void smoothOffsetTopAndBottom(int offset, boolean refreshLayout, View target);

        int getRenderWidth();

        int getRenderHeight();

        WebViewScroller getScroller();

        void registerKeyboardStateChange(IKeyBoardStateChange keyBoardStateChange);

        void unregisterKeyboardStateChange(IKeyBoardStateChange keyBoardStateChange);
    }
}
