/*
 * Shows a centered token-share dialog whose title, description and note come from the PanelStyle
 * of a ShareContent, and hands a list of URIs back through an ImagePanelCallback. prepare stores
 * the panel style, the URIs and the callback; onCreate then inflates the layout and calls
 * initViews, which reads them, so prepare has to run before the dialog is first created. Confirm
 * answers onResult(true, shareUris) and leaves the dialog open, while each call to dismiss,
 * including the close icon's, answers onCancel. The confirm button's colors come from
 * ImageTokenChannel.
 */
package com.bytedance.ug.sdk.share.impl.ui.token.share;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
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
import com.bytedance.ug.sdk.share.api.panel.ImagePanel;
import com.bytedance.ug.sdk.share.impl.config.ImageTokenChannel;
import com.bytedance.ug.sdk.share.impl.ui.widget.ViewUtils;
import com.bytedance.ug.sdk.share.impl.ui.panel.SSDialog;

import java.util.ArrayList;

public class SystemOptTokenShareDialog extends SSDialog implements ImagePanel {

    /**
     * Static hook for PatchProxy.proxy; each method returns early when the proxy result reports
     * isSupported.
     */
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Set by prepare from ShareContent.getPanelStyle; while it is null, initViews changes no text
     * and the layout's own texts remain.
     */
    private PanelStyle shareInfo;
    private ImagePanelCallback listener;
    /**
     * Handed back unchanged in onResult; this class only keeps the reference and never reads the
     * list.
     */
    private ArrayList<Uri> shareUris;
    private TextView titleView;
    private ImageView closeView;
    private TextView descView;
    private Button confirmButton;
    private TextView noteView;

    public SystemOptTokenShareDialog(Activity activity) {
        super(activity, R.style.share_dialog_style);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, patchRedirect, false, 41226).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // initViews looks up its views by id in token_share_dialog, so those ids have to exist in
        // it.
        setContentView(R.layout.token_share_dialog);
        Window window = getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        initViews();
    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 41227).isSupported) {
            return;
        }
        titleView = findViewById(R.id.title);
        closeView = findViewById(R.id.close);
        descView = findViewById(R.id.description);
        confirmButton = findViewById(R.id.confirm_button);
        noteView = findViewById(R.id.tips);
        // With no panel style, none of the three text views is changed and the tips view keeps its
        // layout visibility.
        if (shareInfo != null) {
            if(!TextUtils.isEmpty(shareInfo.getTitle())) {
                titleView.setText(shareInfo.getTitle());
            }
            if(!TextUtils.isEmpty(shareInfo.getDescription())) {
                descView.setText(shareInfo.getDescription());
                // The 1.1 line-spacing multiplier is applied only when a description is set; the
                // layout's default description keeps its own spacing.
                descView.setLineSpacing(0, 1.1f);
            }
            if(TextUtils.isEmpty(shareInfo.getNote())) {
                // An empty note makes the tips view INVISIBLE rather than GONE, so it still takes
                // its space in the layout.
                ViewUtils.setVisibility(noteView, View.INVISIBLE);
            } else {
                noteView.setText(shareInfo.getNote());
            }
        }
        closeView.setOnClickListener(new View.OnClickListener() {

            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 41224).isSupported) {
                    return;
                }
                // Routed through this class's dismiss, so the callback also gets onCancel.
                dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {

            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 41225).isSupported) {
                    return;
                }
                if (listener != null) {
                    // Passes the same list reference given to prepare, which may be null if
                    // prepare was given null.
                    listener.onResult(true, shareUris);
                }
            }
        });

        int backgroundColor = ImageTokenChannel.getInstance().getButtonBackgroundColor();
        // The cast requires the button's background in the layout to be a GradientDrawable, or a
        // ClassCastException is thrown.
        GradientDrawable shape = (GradientDrawable) confirmButton.getBackground();
        shape.setColor(backgroundColor);

        int textColor = ImageTokenChannel.getInstance().getButtonTextColor();
        confirmButton.setTextColor(textColor);
    }

    @Override
    public void dismiss() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 41228).isSupported) {
            return;
        }
        super.dismiss();
        // super.dismiss runs first; onCancel then fires on every call that reaches this point.
        if (listener != null) {
            listener.onCancel();
        }
    }

    @Override
    public void prepare(ShareContent shareContent, ArrayList<Uri> shareUris, ImagePanelCallback listener) {
        if (PatchProxy.proxy(new Object[]{shareContent, shareUris, listener}, this, patchRedirect, false, 41229).isSupported) {
            return;
        }
        // A null shareContent keeps whatever shareInfo already held, while listener and shareUris
        // are overwritten either way, even with null.
        if (shareContent != null) {
            shareInfo = shareContent.getPanelStyle();
        }
        this.listener = listener;
        this.shareUris = shareUris;
    }
}
