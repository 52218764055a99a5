package com.tt.miniapp;

import org.json.JSONObject;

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

    /**
     * Sends an event with its JSON arguments to the page's JS in the web view with this id, through
     * ttJSBridge.subscribeHandler; nothing is sent when no such render is registered.
     */
    public void publish(int webViewId, String event, String args) {
        IRender render = getRender(webViewId);
        if (render == null || render.getWebView() == null) {
            return;
        }
        String script = "ttJSBridge.subscribeHandler(" + JSONObject.quote(event) + ", " + args + ", " + webViewId + ");";
        render.getWebView().post(() -> render.getWebView().evaluateJavascript(script, null));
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
