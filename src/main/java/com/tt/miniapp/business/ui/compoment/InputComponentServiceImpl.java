/*
 * Sets the text and cursor of a native input component found by its component id, and reports the
 * outcome through the caller's ResultCallback. setInputValue first requires a WebViewManager
 * service and a top normal view window. It then resolves the id through NativeComponentService to
 * a view and acts only if that view is an AbsInput. The value and selection are applied in a
 * Runnable posted to the UI thread, while success is reported on the calling thread, so onSucceed
 * can come before the text changes.
 */
package com.tt.miniapp.business.ui.compoment;

import android.text.TextUtils;
import android.view.View;

import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.appbase.service.protocol.ui.ResultCallback;
import com.bytedance.bdp.appbase.service.protocol.ui.component.InputComponentService;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.WebViewManager;
import com.tt.miniapp.component.nativeview.NativeComponentService;
import com.tt.miniapp.component.nativeview.input.AbsInput;
import com.tt.miniapp.page.AppbrandViewWindowBase;
import com.tt.miniapp.page.MiniAppViewService;
import com.tt.miniapp.thread.ThreadUtil;

public class InputComponentServiceImpl extends InputComponentService {
    public static ChangeQuickRedirect changeQuickRedirect;

    public InputComponentServiceImpl(BdpAppContext context) {
        super(context);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void setInputValue(String componentId, final int cursor, String value, ResultCallback resultCallback) {
        // When the PatchProxy redirect reports isSupported, the method returns without running its
        // own body; the other methods in these files follow the same pattern.
        if (PatchProxy.proxy(new Object[]{componentId, new Integer(cursor), value, resultCallback}, this, changeQuickRedirect, false, 70789).isSupported) {
            return;
        }
        // Each failure path reports code 1 with a message and returns, so resultCallback has to be
        // non-null for these calls to succeed.
        if (getAppContext().getService(WebViewManager.class) == null) {
            resultCallback.onFailed(1, "Can't find web view manager.");
            return;
        }
        AppbrandViewWindowBase appbrandViewWindowBase = getAppContext().getService(MiniAppViewService.class).getViewWindowRoot().getTopNormalViewWindow();
        if (appbrandViewWindowBase == null) {
            resultCallback.onFailed(1, "Can't find current render.");
            return;
        }
        final NativeComponentService nativeComponentService = getAppContext().getService(NativeComponentService.class);
        // A component id with no mapping is parsed as a numeric view id; a non-numeric id is
        // reported as a failure.
        Integer mapToViewId = nativeComponentService.mapToViewId(componentId);
        if (mapToViewId == null) {
            try {
                mapToViewId = Integer.valueOf(componentId);
            } catch (NumberFormatException e) {
                resultCallback.onFailed(1, "Can't find target view.");
                return;
            }
        }
        View componentView = nativeComponentService.getComponentView(mapToViewId);
        if (componentView instanceof AbsInput) {
            final AbsInput absInput = (AbsInput) componentView;
            // If the text already matches (TextUtils.equals treats two nulls as equal), nothing is
            // posted and the cursor stays where it is, yet success is still reported.
            if (!TextUtils.equals(absInput.getValue(), value)) {
                ThreadUtil.runOnUIThread(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 70788).isSupported) {
                            return;
                        }
                        absInput.setValue(value);
                        // A cursor of -1 means the caller gave no position; a cursor of 3 on
                        // "hello" places the caret after "hel".
                        if (cursor != -1) {
                            absInput.setSelection(cursor);
                        } else {
                            // No cursor given: move it to the end of the text
                            absInput.setSelection(absInput.getText().length());
                        }
                    }
                });
            }
            // This runs without waiting for the posted Runnable, so the callback may see success
            // before the new value is on screen.
            resultCallback.onSucceed();
            return;
        }
        // Reached when the resolved id has no view or its view is not an AbsInput.
        resultCallback.onFailed(1, "Can't find target view.");
    }
}
