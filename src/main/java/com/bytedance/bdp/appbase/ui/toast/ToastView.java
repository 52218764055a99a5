/*
 * Default toast view. It inflates the toast layout and exposes the root view along with setters
 * for text, icon and loading spinner. Text starts at up to two lines, ellipsized at the end,
 * between 108 and 168 dp wide. Showing an icon or the spinner cuts it to one line.
 */
package com.bytedance.bdp.appbase.ui.toast;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.bdp.appbase.core.R;
import com.bytedance.bdp.bdpbase.util.UIUtils;
import com.bytedance.bdp.serviceapi.defaults.ui.widgetinterface.IToastView;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class ToastView implements IToastView {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final ImageView ivIcon;
    private final View loadingView;
    private final TextView tvText;
    private final View toastView;

    public View getView() {
        return this.toastView;
    }

    /**
     * Hides the icon, shows the spinner and also caps the text at 7 ems. A later setIcon hides the
     * spinner again but keeps the 7-em cap.
     */
    public void showLoading() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14161).isSupported) {
            this.ivIcon.setVisibility(View.GONE);
            this.loadingView.setVisibility(View.VISIBLE);
            this.tvText.setMaxLines(1);
            this.tvText.setMaxEms(7);
        }
    }

    public ToastView(Context context) {
        Context applicationContext = context.getApplicationContext();
        // Inflated from the application context with no parent, so the view's context is not the
        // one passed in, and the caller attaches the view later.
        this.toastView = View.inflate(applicationContext, R.layout.bdp_popup_toast, null);
        this.tvText = this.toastView.findViewById(R.id.bdp_text);
        this.tvText.setMaxLines(2);
        this.tvText.setEllipsize(TextUtils.TruncateAt.END);
        this.tvText.setMinWidth((int) UIUtils.dip2Px(applicationContext, 108.0f));
        this.tvText.setMaxWidth((int) UIUtils.dip2Px(applicationContext, 168.0f));
        this.ivIcon = this.toastView.findViewById(R.id.bdp_icon);
        this.ivIcon.setVisibility(View.GONE);
        this.loadingView = this.toastView.findViewById(R.id.bdp_loading_progress);
        // Both the icon and the spinner start hidden, so a bare toast shows text only.
        this.loadingView.setVisibility(View.GONE);
    }

    public void setText(CharSequence charSequence) {
        if (!PatchProxy.proxy(new Object[]{charSequence}, this, changeQuickRedirect, false, 14162).isSupported) {
            this.tvText.setText(charSequence);
        }
    }

    /**
     * A null drawable hides the icon and allows two lines of text; any drawable shows the icon and
     * limits the text to one line. In both cases the loading spinner is hidden.
     */
    public void setIcon(Drawable drawable) {
        if (!PatchProxy.proxy(new Object[]{drawable}, this, changeQuickRedirect, false, 14160).isSupported) {
            this.ivIcon.setImageDrawable(drawable);
            if (drawable == null) {
                this.ivIcon.setVisibility(View.GONE);
                this.tvText.setMaxLines(2);
            } else {
                this.ivIcon.setVisibility(View.VISIBLE);
                this.tvText.setMaxLines(1);
            }
            this.loadingView.setVisibility(View.GONE);
        }
    }
}
