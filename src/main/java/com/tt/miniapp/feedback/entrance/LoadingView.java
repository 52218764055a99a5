/*
 * A white loading overlay that inflates its layout, keeps the refresh header view found in it, and
 * starts or pauses that view's animation on request.
 */
package com.tt.miniapp.feedback.entrance;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.R;
import com.tt.miniapp.view.refresh.NewMiniappRefreshHeaderView;

public class LoadingView extends FrameLayout {

    public static ChangeQuickRedirect changeQuickRedirect;
    private NewMiniappRefreshHeaderView newMiniappRefreshHeaderView;

    public void startLoading() {
        // If PatchProxy reports the call as supported, the method returns early and the animation
        // is left untouched; the same check guards stopLoading.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 73191).isSupported) {
            return;
        }
        newMiniappRefreshHeaderView.startAnimation(0);
    }

    public void stopLoading() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 73190).isSupported) {
            return;
        }
        newMiniappRefreshHeaderView.pauseAnimation();
    }

    public LoadingView(Context context) {
        super(context);
        inflate(context, R.layout.microapp_loading_view, this);
        setBackgroundColor(Color.parseColor("#FFFFFF"));
        // This lookup must follow inflate, since the view exists only once the layout is attached;
        // startLoading and stopLoading rely on this field being set here.
        newMiniappRefreshHeaderView = (NewMiniappRefreshHeaderView) findViewById(R.id.microapp_m_nlv_loading);

    }
}
