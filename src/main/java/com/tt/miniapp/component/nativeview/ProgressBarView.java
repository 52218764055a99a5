/*
 * Horizontal progress bar that NativeWebViewChromeClient shows, updates and hides while a page
 * loads. hide sets GONE and show sets VISIBLE, and isShown combines the framework check with the
 * bar's own visibility before the client decides whether to call show.
 */
package com.tt.miniapp.component.nativeview;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ProgressBar;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class ProgressBarView extends ProgressBar {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onDraw(Canvas canvas) {
        if (!PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 70966).isSupported) {
            super.onDraw(canvas);
        }
    }

    public void hide() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 70965).isSupported) {
            // GONE, so the bar takes no layout space while hidden.
            setVisibility(View.GONE);
        }
    }

    public void show() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 70967).isSupported) {
            setVisibility(View.VISIBLE);
        }
    }

    public void setInternalProgress(int progress) {
        if (!PatchProxy.proxy(new Object[]{Integer.valueOf(progress)}, this, changeQuickRedirect, false, 70964).isSupported) {
            setProgress(progress);
        }
    }

    @Override
    public boolean isShown() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 70963);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        return super.isShown() && getVisibility() == View.VISIBLE;
    }

    public ProgressBarView(Context context) {
        // Uses the platform's horizontal progress bar style attribute, so progress is drawn as a
        // filling bar rather than the default spinner.
        super(context, null, android.R.attr.progressBarStyleHorizontal);
    }
}
