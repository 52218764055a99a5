/*
 * Builds and runs a mini app's debugging panel: a hidden web view that loads vconsole.html from
 * the base bundle, plus a draggable floating button that toggles it. initVConsoleView must run
 * first because it creates both views, and changeVConsoleBtnVisibility and
 * handleKeyBoardHeightChanged dereference the button. The web view is wrapped in a
 * ComponentWebViewRender, exposed to JavaScript through a WebBridge, and registered with
 * WebViewManager. The panel's visibility is the shared state that the toggle, the button and the
 * keyboard handling all read.
 */
package com.tt.miniapp.extraWeb.control;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bytedance.bdp.app.miniapp.basebundle.MiniAppBaseBundleService;
import com.bytedance.bdp.app.miniapp.business.debug.contextservice.SwitchManager;
import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.appbase.context.service.ContextService;
import com.bytedance.bdp.bdpbase.util.UIUtils;
import com.tt.frontendapiinterface.IKeyboardObserver;
import com.tt.miniapp.R;
import com.tt.miniapp.WebViewManager;
import com.tt.miniapp.extraWeb.ComponentWebViewRender;
import com.tt.miniapp.keyboarddetect.KeyBoardHeightService;
import com.tt.miniapp.view.webcore.BaseWebView;
import com.tt.miniapp.webbridge.WebBridge;

public class DebugWebViewControl extends ContextService<BdpAppContext> {
    private static final String TAG = "DebugWebViewControl";
    /**
     * Set in initDebugWebView; stays 0 until that runs.
     */
    private int mVConsoleWebViewId;
    /**
     * Null until initVConsoleView runs; getWebView and the showing checks treat null as no panel.
     */
    private ComponentWebViewRender mDebugWebViewRender;
    /**
     * Application context taken once in the constructor; used to build both views and to read
     * dimensions.
     */
    private Context mContext;
    private ImageView mVConsoleBtn;

    public int getVConsoleWebViewId(){return mVConsoleWebViewId;}
    public WebView getWebView(){
        if(mDebugWebViewRender == null) {
            return null;
        }
        return mDebugWebViewRender.getWebView();
    }
    /**
     * debugWebView means comprehensive debugging panel
     * **/
    public boolean isDebugWebViewShowing(){
        WebView debugWebView = getWebView();
        if(debugWebView == null) {
            return false;
        }
        // Only VISIBLE counts as showing; GONE, INVISIBLE, or no web view yet all give false.
        return debugWebView.getVisibility() == View.VISIBLE;
    }

    public boolean isVConsoleSwitchOn() {
        return getAppContext().getService(SwitchManager.class).isVConsoleSwitchOn();
    }

    public void switchDebugWebViewShowState() {
        // Flips between VISIBLE and GONE, and an INVISIBLE view becomes VISIBLE; does nothing
        // before the web view exists.
        WebView debugWebView = getWebView();
        if(debugWebView == null) {
            return;
        }
        if(debugWebView.getVisibility() == View.VISIBLE) {
            debugWebView.setVisibility(View.GONE);
        } else {
            debugWebView.setVisibility(View.VISIBLE);
        }
    }

    public DebugWebViewControl(BdpAppContext service){
        super(service);
        mContext = getAppContext().getApplicationContext();
    }

    public void initVConsoleView(ViewGroup rootLayout){
        // The web view is added to rootLayout before the button, so the button is drawn above the
        // panel.
        initDebugWebView(rootLayout);
        initVConsoleBtn(rootLayout);
    }

    public boolean changeVConsoleBtnVisibility(boolean hide) {
        // Changes the button only while the panel is showing, and the return value says whether it
        // did. Example: panel GONE, hide true → button untouched, returns false.
        if(isDebugWebViewShowing()) {
            mVConsoleBtn.setVisibility(hide ? View.GONE : View.VISIBLE);
            return true;
        }
        return false;
    }

    /**
     * Replaces the click listener set in initVConsoleBtn with one that also adds the keyboard
     * observer while the panel is visible and removes it when it is hidden, so the root is resized
     * only while the panel is open. Call this after initVConsoleView.
     */
    public void handleKeyBoardHeightChanged(final ViewGroup rootLayout){
        // adjust debug webview content view
        IKeyboardObserver keyboardObserver = new IKeyboardObserver() {
            // Root height before the keyboard shrank it; 0 means none is recorded, and then hiding
            // the keyboard leaves the height unchanged.
            private int originRootLayoutHeight = 0;
            @Override
            public void onKeyboardHeightChanged(int height, int originHeight) {
                // Hides the button while the keyboard is up and shrinks rootLayout by the keyboard
                // height, then restores the recorded height when the keyboard goes away.
                boolean keyboardShowing = UIUtils.isKeyboardActive(height);
                mVConsoleBtn.setVisibility(keyboardShowing ? View.GONE : View.VISIBLE);
                int containerHeight = rootLayout.getHeight();
                // Before layout the root height is 0, so no resize is attempted, though the button
                // visibility above is still applied.
                if (containerHeight <= 0) {
                    return;
                }
                // The cast requires rootLayout's layout params to be FrameLayout.LayoutParams.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
                if (keyboardShowing) {
                    // Records the full height only on the first keyboard event, so later height
                    // changes subtract from the original height, not the already shrunk one.
                    // Example: root 2000, keyboard 800 → 1200; keyboard grows to 900 → 1100.
                    if (originRootLayoutHeight <= 0) {
                        originRootLayoutHeight = containerHeight;
                    }
                    layoutParams.height = originRootLayoutHeight - height;
                } else {
                    if (originRootLayoutHeight > 0) {
                        layoutParams.height = originRootLayoutHeight;
                        // Clearing the record lets the next keyboard show measure the height
                        // afresh.
                        originRootLayoutHeight = 0;
                    }
                }
                rootLayout.setLayoutParams(layoutParams);
            }
        };
        mVConsoleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchDebugWebViewShowState();
                // Reads the state after toggling: the observer is added when the panel has just
                // become visible and removed when it has just been hidden.
                KeyBoardHeightService keyBoardHeightService = getAppContext().getService(KeyBoardHeightService.class);
                if (isDebugWebViewShowing()) {
                    keyBoardHeightService.addObserver(keyboardObserver);
                } else {
                    keyBoardHeightService.removeObserver(keyboardObserver);
                }
            }
        });
    }

    private void initVConsoleBtn(ViewGroup rootLayout){
        mVConsoleBtn = new ImageView(mContext);
        mVConsoleBtn.setImageResource(R.drawable.microapp_m_vconsole);
        mVConsoleBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Plain toggle listener; handleKeyBoardHeightChanged may replace it later.
        mVConsoleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchDebugWebViewShowState();
            }
        });
        // add vconsole btn to the bottom end corner of parent view
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.END | Gravity.BOTTOM;
        Resources resources = mContext.getResources();
        layoutParams.rightMargin = resources.getDimensionPixelSize(R.dimen.microapp_m_vconsole_right_margin);
        layoutParams.bottomMargin = resources.getDimensionPixelSize(R.dimen.microapp_m_vconsole_bottom_margin);
        rootLayout.addView(mVConsoleBtn, layoutParams);
        // allow drag vconsole button
        LongPressHandler longPressHandler = new LongPressHandler(mVConsoleBtn);
        longPressHandler.setOnPressListener(new LongPressHandler.OnPressListener() {
            private float preRawX;
            private float preRawY;
            @Override
            public boolean onDown(final MotionEvent event) {
                preRawX = event.getRawX();
                preRawY = event.getRawY();
                return true;
            }

            @Override
            public boolean onMove(MotionEvent event) {
                if (mVConsoleBtn.getParent() != null) {
                    // Stops ancestors from intercepting the rest of the gesture, so the drag is
                    // not taken over by a scrolling parent.
                    mVConsoleBtn.getParent().requestDisallowInterceptTouchEvent(true);
                }
                float nowRawX = event.getRawX();
                float nowRawY = event.getRawY();
                // Deltas are measured per event, because preRawX and preRawY are updated on every
                // move.
                int dx = (int) (nowRawX - preRawX);
                int dy = (int) (nowRawY - preRawY);
                preRawX = nowRawX;
                preRawY = nowRawY;

                // 原始位置坐标, 用于矫正
                float originX = mVConsoleBtn.getX();
                float originY = mVConsoleBtn.getY();
                int width = mVConsoleBtn.getWidth();
                int height = mVConsoleBtn.getHeight();
                // Each axis moves only if the whole button stays inside rootLayout; getX already
                // includes translation. Example: width 100, x 950, root 1080, dx 40 → right edge
                // 1090 > 1080, so X stays while Y may still move.
                if (originX + width + dx <= rootLayout.getWidth() && originX + dx >= 0) {
                    float offsets = dx + mVConsoleBtn.getTranslationX();
                    mVConsoleBtn.setTranslationX(offsets);
                }
                if (originY + height + dy <= rootLayout.getHeight() && originY + dy >= 0) {
                    float offsets = dy + mVConsoleBtn.getTranslationY();
                    mVConsoleBtn.setTranslationY(offsets);
                }
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                // The touch listener consumes the down event, so a short, still tap has to trigger
                // the click here.
                mVConsoleBtn.performClick();
                return true;
            }
        });
    }

    // 加载 vConsole 地址用于调试小程序
    private WebView initDebugWebView(ViewGroup rootLayout) {
        BdpLogger.d(TAG, "initDebugWebView");
        // This static switch enables web contents debugging for every WebView in the process.
        WebView.setWebContentsDebuggingEnabled(true);
        BaseWebView debugWebView = new BaseWebView(mContext);
        debugWebView.bindAppContext(getAppContext());
        // The same id is shared by the render, the WebBridge and getVConsoleWebViewId, so all of
        // them refer to this view.
        mVConsoleWebViewId = debugWebView.webviewId;
        mDebugWebViewRender = new ComponentWebViewRender(getAppContext(), debugWebView);
        WebBridge webBridge = new WebBridge(debugWebView.webviewId);
        webBridge.bindAppContext(getAppContext(), mDebugWebViewRender);
        // Page scripts reach the bridge under the name ttJSCore.
        debugWebView.addJavascriptInterface(webBridge, "ttJSCore");
        debugWebView.getSettings().setJavaScriptEnabled(true);
        // File access is needed because the panel page is loaded from a file URI below.
        debugWebView.getSettings().setAllowFileAccess(true);
        // Starts hidden; the floating button reveals it.
        debugWebView.setVisibility(View.GONE);
        debugWebView.loadUrl(Uri.fromFile(getAppContext().getService(MiniAppBaseBundleService.class).getFile("vconsole.html")).toString());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        int rootLayoutHeight = rootLayout.getHeight();
        // If rootLayout has not been laid out, its height is 0 and the panel gets no top margin.
        // Example: height 2000 → topMargin 300, so the panel covers the lower 85%.
        params.topMargin = (int) (rootLayoutHeight * 0.15);
        rootLayout.addView(debugWebView, params);
        getAppContext().getService(WebViewManager.class).addRender(mDebugWebViewRender);
        return debugWebView;
    }

    @Override
    public void onDestroy() {

    }
}
