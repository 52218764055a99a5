/*
 * Base dialog for showing a recognized share token. A caller passes a ShareInfo2 and a callback
 * through prepare, then shows the dialog, and onCreate inflates the subclass layout, fills the
 * title and button text, and wires the close button, detail button, content text and source row.
 * Clicks are not acted on here; each becomes a callback.onResult call carrying a ClickType and the
 * stored info, while dismiss reports onCancel. Subclasses choose the layout and add their own
 * views through getLayoutId, initViews and bindListeners, which onCreate calls in that order after
 * the shared views are ready. Guarded methods first ask PatchProxy and skip their body when it
 * reports the call as supported.
 */
package com.bytedance.ug.sdk.share.impl.ui.token.recognize;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.shareui.res.DialogTheme;
import com.bytedance.shareui.res.DownloadProgressViewId;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.ug.sdk.share.api.entity.ClickType;
import com.bytedance.ug.sdk.share.api.entity.ShareInfo2;
import com.bytedance.ug.sdk.share.api.panel.SharePanel;
import com.bytedance.ug.sdk.share.impl.config.ImageTokenChannel;
import com.bytedance.ug.sdk.share.impl.ui.util.RtcEngineHolder;
import com.bytedance.ug.sdk.share.impl.ui.panel.SSDialog;

public abstract class AbsTokenDialog extends SSDialog implements SharePanel {

    public static ChangeQuickRedirect patchRedirect;
    protected Activity activity;
    protected Dialog dialog;
    /**
     * Set only by prepare. Every click handler and dismiss check it for null, so a dialog shown
     * without a callback still works but reports nothing.
     */
    private SharePanel.SharePanelCallback callback;
    private ImageView closeView;
    private Button detailButton;
    protected ShareInfo2 tokenInfo;
    protected TextView contentView;

    public abstract int getLayoutId();
    public abstract void initViews();
    public abstract void bindListeners();
    /**
     * Put directly in front of the source name in the source row, with no separator added between
     * them.
     */
    protected final String sourcePrefix = "此分享来自";

    /**
     * Reports a close click but does not dismiss the dialog itself, leaving that to whoever
     * handles the callback. The leading true and the stored tokenInfo are passed with every click
     * type.
     */
    public void onCloseClick() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 41197).isSupported) {
            return;
        }
        if (this.callback != null) {
            this.callback.onResult(true, ClickType.CLICK_TYPE_CLOSE, this.tokenInfo);
        }
    }


    /**
     * Closes the window first and only then reports onCancel, so the callback sees the dialog
     * already gone. Any dismissal, including one a listener triggers after a click result, also
     * ends in onCancel.
     */
    @Override
    public void dismiss() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 41199).isSupported) {
            return;
        }
        super.dismiss();
        SharePanel.SharePanelCallback sharePanelCallback = this.callback;
        if (sharePanelCallback != null) {
            sharePanelCallback.onCancel();
        }
    }

    /**
     * Shared by the detail button, the content text and, in subclasses, the cover image, so all of
     * them report CLICK_TYPE_DETAIL.
     */
    public void onDetailClick() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 41196).isSupported) {
            return;
        }
        if (this.callback != null) {
            this.callback.onResult(true, ClickType.CLICK_TYPE_DETAIL, this.tokenInfo);
        }
    }

    /**
     * Fills the optional source row from tokenInfo, which prepare must already have set, because
     * getSource is called without checking tokenInfo for null.
     */
    public void bindSource() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 41198).isSupported) {
            return;
        }
        TextView sourceView = findViewById(DownloadProgressViewId.sourceText);
        View sourceContainer = findViewById(DownloadProgressViewId.sourceLayout);
        // The source row is shown only for a non-null source with a non-empty name. Otherwise the
        // whole container is hidden.
        if (this.tokenInfo.getSource() != null && !TextUtils.isEmpty(this.tokenInfo.getSource().getName())) {
            RtcEngineHolder.setVisibility(sourceView, View.VISIBLE);
            sourceView.setText(sourcePrefix + tokenInfo.getSource().getName());
            // Tapping the source row reports CLICK_TYPE_USER_DETAIL rather than the plain detail
            // type. The listener is attached only when the row is shown.
            sourceContainer.setOnClickListener(new View.OnClickListener() {

                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 41194).isSupported) {
                        return;
                    }
                    if (AbsTokenDialog.this.callback != null) {
                        AbsTokenDialog.this.callback.onResult(true, ClickType.CLICK_TYPE_USER_DETAIL, AbsTokenDialog.this.tokenInfo);
                    }
                }
            });

        } else {
            RtcEngineHolder.setVisibility(sourceContainer, View.GONE);
        }
    }

    /**
     * Uses the token dialog theme. The activity is kept for subclasses, and dialog just points at
     * this instance.
     */
    public AbsTokenDialog(Activity activity) {
        super(activity, DialogTheme.tokenDialog);
        this.activity = activity;
        this.dialog = this;
    }


    /**
     * Builds the dialog on first show. tokenInfo is read here and in bindSource without a null
     * check, so prepare has to run before show.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, patchRedirect, false, 41195).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // The content must be set before the findViewById calls below, otherwise each lookup
        // returns null.
        setContentView(getLayoutId());
        // Tapping outside does not close the dialog; the close path is the close button, the back
        // key or an explicit dismiss.
        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        // Full screen width, height sized to the content, centered.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        contentView = findViewById(DownloadProgressViewId.contentText);
        closeView = findViewById(DownloadProgressViewId.closeButton);
        detailButton = findViewById(DownloadProgressViewId.detailButton);
        // A null or empty button text keeps the label defined by the layout.
        if(!TextUtils.isEmpty(tokenInfo.getButtonText())){
            detailButton.setText(tokenInfo.getButtonText());
        }
        contentView.setText(tokenInfo.getTitle());

        closeView.setOnClickListener(new View.OnClickListener() {

            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 41191).isSupported) {
                    return;
                }
                onCloseClick();
            }
        });

        detailButton.setOnClickListener(new View.OnClickListener() {

            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 41192).isSupported) {
                    return;
                }
                onDetailClick();
            }
        });


        int color = ImageTokenChannel.getInstance().getButtonBgColor();
        // The cast requires the layout to give the detail button a GradientDrawable background;
        // any other drawable type would throw ClassCastException here. Both colors come from the
        // ImageTokenChannel singleton, not from tokenInfo.
        GradientDrawable detailButtonBg = (GradientDrawable) detailButton.getBackground();
        detailButtonBg.setColor(color);

        int textColor = ImageTokenChannel.getInstance().getButtonTextColor();
        detailButton.setTextColor(textColor);

        // The title text opens the detail as well, the same as the button.
        contentView.setOnClickListener(new View.OnClickListener() {

            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 41193).isSupported) {
                    return;
                }
                onDetailClick();
            }
        });

        // The order matters: subclasses look up their cover view in initViews, and their
        // bindListeners returns early while that view is null, so initViews must run before
        // bindListeners.
        bindSource();

        initViews();

        bindListeners();
    }


    /**
     * Only stores the info and callback. Nothing is drawn until onCreate, so calling this after
     * the dialog was first shown does not refresh its views.
     */
    @Override
    public void prepare(ShareInfo2 info, SharePanel.SharePanelCallback callback) {
        this.tokenInfo = info;
        this.callback = callback;
    }
}
