/*
 * Shows a centered token-share dialog with a title, description and note taken from a
 * ShareContent's PanelStyle, and reports the outcome through a ContentPanelCallback. prepare
 * stores the panel style and callback; onCreate inflates the layout and calls initViews, which
 * reads them, so prepare must come before the dialog is first created. Confirm reports
 * onResult(true) without closing the dialog, and each call to dismiss, including the close icon's,
 * reports onCancel. The button's colors come from the ImageTokenChannel singleton.
 */
package com.bytedance.ug.sdk.share.impl.ui.token.share;

import android.app.Activity;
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

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.share.R;
import com.bytedance.ug.sdk.share.api.entity.PanelStyle;
import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.api.panel.ContentPanel;
import com.bytedance.ug.sdk.share.impl.config.ImageTokenChannel;
import com.bytedance.ug.sdk.share.impl.ui.widget.ViewUtils;
import com.bytedance.ug.sdk.share.impl.ui.panel.SSDialog;

public class TokenShareDialog extends SSDialog implements ContentPanel {

    /**
     * Static hook passed to PatchProxy.proxy; a result with isSupported set makes the method
     * return before its own body.
     */
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Filled by prepare; when null, initViews leaves every text view as the layout defines it.
     */
    private PanelStyle shareInfo;
    /**
     * Receives onResult from confirm and onCancel from dismiss; a null callback silences both.
     */
    private ContentPanelCallback listener;
    private TextView titleView;
    private ImageView closeView;
    private TextView descView;
    private Button confirmButton;
    private TextView noteView;

    public TokenShareDialog(Activity activity) {
        super(activity, R.style.share_dialog_style);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, patchRedirect, false, 41232).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // Uses the same token_share_dialog layout as the URI-based token dialog, and initViews
        // relies on its title, close, description, confirm_button and tips ids.
        setContentView(R.layout.token_share_dialog);
        Window window = getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        initViews();
    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 41233).isSupported) {
            return;
        }
        titleView = findViewById(R.id.title);
        closeView = findViewById(R.id.close);
        descView = findViewById(R.id.description);
        confirmButton = findViewById(R.id.confirm_button);
        noteView = findViewById(R.id.tips);
        // With no panel style, no text is changed and the tips view keeps its layout visibility.
        if (shareInfo != null) {
            if(!TextUtils.isEmpty(shareInfo.getTitle())) {
                titleView.setText(shareInfo.getTitle());
            }
            if(!TextUtils.isEmpty(shareInfo.getDescription())) {
                descView.setText(shareInfo.getDescription());
                // The 1.1 spacing multiplier applies only when a description replaces the layout
                // text.
                descView.setLineSpacing(0, 1.1f);
            }
            if(TextUtils.isEmpty(shareInfo.getNote())) {
                // An empty note hides the tips view with INVISIBLE, which keeps its space in the
                // layout, unlike GONE.
                ViewUtils.setVisibility(noteView, View.INVISIBLE);
            } else {
                noteView.setText(shareInfo.getNote());
            }
        }
        closeView.setOnClickListener(new View.OnClickListener() {

            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 41230).isSupported) {
                    return;
                }
                // Goes through this class's dismiss, so the callback also gets onCancel.
                dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {

            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 41231).isSupported) {
                    return;
                }
                if (listener != null) {
                    // Confirm only reports; the dialog stays on screen.
                    listener.onResult(true);
                }
            }
        });

        int backgroundColor = ImageTokenChannel.getInstance().getButtonBackgroundColor();
        // Requires the button background in the layout to be a GradientDrawable; otherwise the
        // cast throws ClassCastException.
        GradientDrawable shape = (GradientDrawable) confirmButton.getBackground();
        shape.setColor(backgroundColor);

        int textColor = ImageTokenChannel.getInstance().getButtonTextColor();
        confirmButton.setTextColor(textColor);
    }

    @Override
    public void dismiss() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 41234).isSupported) {
            return;
        }
        // The window is dismissed before the callback hears onCancel, and the callback fires on
        // each call that reaches this point.
        super.dismiss();
        if (listener != null) {
            listener.onCancel();
        }
    }

    @Override
    public void prepare(ShareContent shareContent, ContentPanelCallback listener) {
        if (PatchProxy.proxy(new Object[]{shareContent, listener}, this, patchRedirect, false, 41235).isSupported) {
            return;
        }
        // A null shareContent leaves any earlier shareInfo in place, while the listener is
        // replaced even when the new one is null.
        if (shareContent != null) {
            shareInfo = shareContent.getPanelStyle();
        }
        this.listener = listener;
    }
}
