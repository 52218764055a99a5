/*
 * Keeps one ComponentWebViewRender per modal web view in a SparseArray keyed by the web view's own
 * id, which is also the id handed back to callers and used for close, show-state and back-press
 * lookups. Opening checks the params and works out the url on the calling thread, then runs again
 * on the UI thread to build the view, lay it over the content view, register the render with
 * WebViewManager and load. The listener hears the outcome once, from the first page-finished or
 * error callback. Closing removes the entry, detaches the view and destroys it, and onDestroy
 * closes whatever is left.
 */
package com.tt.miniapp.extraWeb.control;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.appbase.context.service.ContextService;
import com.bytedance.bdp.appbase.service.protocol.inner.InnerService;
import com.bytedance.bdp.appbase.service.protocol.path.PathService;
import com.tt.miniapp.WebViewManager;
import com.tt.miniapp.extraWeb.ComponentWebViewRender;
import com.tt.miniapp.thread.ThreadUtil;
import com.tt.miniapp.view.webcore.BaseWebView;
import com.tt.miniapp.webbridge.WebBridge;

import org.json.JSONObject;

/**
 * Owns the modal web views a mini program opens over its pages (openModalWebview): each fills the activity's
 * content view, loads the given url or package path, and is shown, hidden or closed by its id. A back press
 * closes the top one that is showing.
 */
public class ModalWebViewControl extends ContextService<BdpAppContext> {
    private static final String TAG = "ModalWebViewControl";
    /**
     * Keyed by BaseWebView.webviewId; SparseArray keeps its keys in ascending order, so index
     * order here is id order, and both valueAt(size - 1) and the back-press loop depend on that.
     */
    private final SparseArray<ComponentWebViewRender> mRenders = new SparseArray<>();

    public interface OpenModalWebViewListener {
        /** success, and on failure the error code and message; the web view's id either way (-1 if none was made). */
        void onOpenModalWebView(boolean success, int errCode, String errMsg, int webViewId);
    }

    public interface OperateModalWebViewShowStateListener {
        void onOperateShowStateFinish(boolean success);
    }

    public ModalWebViewControl(BdpAppContext appContext) {
        super(appContext);
    }

    /**
     * Errors found before the switch to the UI thread are reported on the calling thread with id
     * -1, and later ones on the UI thread; a null params string is read as an empty object, which
     * then fails the url and path check.
     */
    public void openModalWebView(String params, OpenModalWebViewListener listener) {
        JSONObject json;
        try {
            json = new JSONObject(params == null ? "{}" : params);
        } catch (Exception e) {
            listener.onOpenModalWebView(false, InnerService.PATH_PARAM_ERROR, "params error", -1);
            return;
        }
        // optString gives an empty string for a missing key, so a missing value and an empty one
        // are treated alike; when both are given, the url wins over the path.
        String url = json.optString("url");
        String path = json.optString("path");
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(path)) {
            listener.onOpenModalWebView(false, InnerService.PATH_AND_URL_EMPTY, "path and url are empty", -1);
            return;
        }
        if (TextUtils.isEmpty(url)) {
            String realPath = getAppContext().getService(PathService.class).toRealPath(path);
            if (TextUtils.isEmpty(realPath)) {
                listener.onOpenModalWebView(false, InnerService.PATH_PARAM_ERROR, "path error", -1);
                return;
            }
            url = Uri.fromFile(new java.io.File(realPath)).toString();
        }
        if (!ThreadUtil.isUIThread()) {
            // The API runs on the logic thread; the web view is built on the UI thread.
            ThreadUtil.runOnUIThread(() -> openModalWebView(params, listener));
            // The rerun takes the same params, so parsing and path resolution happen again on the
            // UI thread, where the thread check then passes.
            return;
        }
        Activity activity = getAppContext().getCurrentActivity();
        ViewGroup root = activity == null ? null : (ViewGroup) activity.findViewById(android.R.id.content);
        if (root == null) {
            listener.onOpenModalWebView(false, InnerService.LOAD_FAIL, "no activity", -1);
            return;
        }
        BaseWebView webView = new BaseWebView(activity);
        webView.bindAppContext(getAppContext());
        int id = webView.webviewId;
        ComponentWebViewRender render = new ComponentWebViewRender(getAppContext(), webView);
        // The bridge gets the same id as the view and is bound to this app context and render,
        // then exposed to the page as ttJSCore.
        WebBridge webBridge = new WebBridge(id);
        webBridge.bindAppContext(getAppContext(), render);
        webView.addJavascriptInterface(webBridge, "ttJSCore");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            // Lets the listener fire at most once per view, since the WebView can call
            // onPageFinished after onReceivedError for the same load and again for later
            // navigations.
            private boolean answered;

            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                if (!answered) {
                    answered = true;
                    listener.onOpenModalWebView(true, 0, null, id);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (!answered) {
                    answered = true;
                    listener.onOpenModalWebView(false, InnerService.LOAD_FAIL, description, id);
                }
            }
        });
        // The render is stored and the view attached before loadUrl, so that a close by id or the
        // load's callbacks find it in place; MATCH_PARENT inside the content FrameLayout makes it
        // cover the pages.
        mRenders.put(id, render);
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        getAppContext().getService(WebViewManager.class).addRender(render);
        BdpLogger.i(TAG, "openModalWebView", id, url);
        webView.loadUrl(url);
    }

    /**
     * Returns false for an unknown id; because the entry is removed before the view is destroyed,
     * a second close of the same id also returns false.
     */
    public boolean closeModalWebView(int id) {
        ComponentWebViewRender render = mRenders.get(id);
        if (render == null) {
            return false;
        }
        mRenders.remove(id);
        BaseWebView webView = render.getWebView();
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.destroy();
        return true;
    }

    /** Shows or hides the modal web view of the id, or the last one opened when id is null. */
    public void operateModalWebViewShowState(Integer id, boolean show, OperateModalWebViewShowStateListener listener) {
        // With a null id this takes the entry at the last index, which is the highest id; hiding
        // uses GONE, so onBackPressed then passes over the view.
        ComponentWebViewRender render = id != null ? mRenders.get(id) : (mRenders.size() > 0 ? mRenders.valueAt(mRenders.size() - 1) : null);
        if (render == null) {
            listener.onOperateShowStateFinish(false);
            return;
        }
        render.getWebView().setVisibility(show ? View.VISIBLE : View.GONE);
        listener.onOperateShowStateFinish(true);
    }

    /** Closes the last opened modal web view that is showing; true when one was. */
    public boolean onBackPressed(int exitType) {
        // Walks from the highest id down and closes the first VISIBLE view; hidden views stay
        // open, and the result is false when none is visible, including when none is open.
        for (int i = mRenders.size() - 1; i >= 0; i--) {
            ComponentWebViewRender render = mRenders.valueAt(i);
            if (render.getWebView().getVisibility() == View.VISIBLE) {
                return closeModalWebView(mRenders.keyAt(i));
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Uses keyAt(0) on each round because every close removes that entry, so the loop ends
        // when the array is empty.
        while (mRenders.size() > 0) {
            closeModalWebView(mRenders.keyAt(0));
        }
    }
}
