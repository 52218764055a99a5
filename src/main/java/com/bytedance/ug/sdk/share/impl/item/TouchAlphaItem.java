/*
 * Base for share panel items that adds a pressed-state fade: applyTouchAlpha attaches a touch
 * listener that halves the view's alpha on press and restores it on release or cancel. It also
 * holds customTitle and customIconRes, which subclasses such as ChannelShareItem prefer over
 * configured titles and icons.
 */
package com.bytedance.ug.sdk.share.impl.item;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.ug.sdk.share.api.channel.ShareChannelItem;

public abstract class TouchAlphaItem implements ShareChannelItem {
    public static ChangeQuickRedirect redirector;
    protected String customTitle;

    protected int customIconRes;

    @Override
    public void applyTouchAlpha(final View view, ImageView imageView, TextView textView) {
        if (PatchProxy.proxy(new Object[]{view, imageView, textView}, this, redirector, false, 41008).isSupported) {
            return;
        }
        if (view == null) {
            return;
        }
        // The alpha is read once, when the listener is attached: a view at 0.8 shows 0.4 while
        // pressed and goes back to 0.8, even if its alpha was changed elsewhere in the meantime.
        final float alpha = view.getAlpha();
        // Dims the item to half its alpha while pressed and restores it on release or cancel
        view.setOnTouchListener(new View.OnTouchListener() {
            public static ChangeQuickRedirect redirector;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{v, event}, this, redirector, false, 41007);
                if (proxy.isSupported) {
                    return ((Boolean) proxy.result).booleanValue();
                }
                int action = event.getAction();
                if (action != MotionEvent.ACTION_DOWN) {
                    if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                        view.setAlpha(alpha);
                    }
                } else {
                    view.setAlpha(alpha * 0.5F);
                }
                // Returning false leaves the event unconsumed, so the view's own click handling
                // still runs after the alpha change.
                return false;
            }
        });
    }
}
