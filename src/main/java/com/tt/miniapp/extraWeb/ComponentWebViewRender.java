/*
 * Adapts a standalone BaseWebView that belongs to no page to the WebViewManager.IRender interface,
 * so it can be registered with the render manager and bound to a WebBridge. Only the app context,
 * the web view and its id come from real state. Page and scroller queries return null, size
 * queries return 0, and the route id is fixed text. The offset and keyboard callbacks do nothing.
 */
package com.tt.miniapp.extraWeb;

import android.view.View;

import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.tt.miniapp.IKeyBoardStateChange;
import com.tt.miniapp.WebViewManager;
import com.tt.miniapp.page.AppbrandSinglePage;
import com.tt.miniapp.view.webcore.BaseWebView;
import com.tt.miniapp.view.webcore.scroller.WebViewScroller;

public class ComponentWebViewRender implements WebViewManager.IRender {
    private BdpAppContext mMiniAppContext;
    private BaseWebView mComponentWebView;

    @Override
    public BdpAppContext getAppContext() {
        return this.mMiniAppContext;
    }

    @Override
    public BaseWebView getWebView() {
        return this.mComponentWebView;
    }

    @Override
    public int getWebViewId() {
        // Dereferences the view given to the constructor, so a render built with a null view
        // throws here.
        return this.mComponentWebView.webviewId;
    }

    @Override
    public AppbrandSinglePage getPage() {
        // No page owns this view, so callers asking for its page get null.
        return null;
    }

    @Override
    public String getRouteId() {
        return "component web no routeId";
    }

    @Override
    public void smoothOffsetTopAndBottom(int offset, View target) {

    }

    @Override
    public void smoothOffsetTopAndBottom(int offset, boolean refreshLayout, View target) {

    }

    @Override
    public int getRenderWidth() {
        return 0;
    }

    @Override
    public int getRenderHeight() {
        return 0;
    }

    @Override
    public WebViewScroller getScroller() {
        return null;
    }

    @Override
    public void registerKeyboardStateChange(IKeyBoardStateChange keyBoardStateChange) {

    }

    @Override
    public void unregisterKeyboardStateChange(IKeyBoardStateChange keyBoardStateChange) {

    }

    public ComponentWebViewRender(BdpAppContext appContext, BaseWebView componentWebView){
        this.mMiniAppContext = appContext;
        this.mComponentWebView = componentWebView;
    }
}
