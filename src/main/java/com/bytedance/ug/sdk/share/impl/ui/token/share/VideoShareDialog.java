/*
 * Shows a centered video-share dialog whose title, description and button text are built from
 * string resources and the channel name of a ShareContent's channel type. prepare builds the three
 * strings and stores the DialogPanelCallback; onCreate inflates video_share_dialog and calls
 * initViews, which applies them, so prepare must run before the dialog is first created. Confirm
 * goes through a SafeClickListener and reports onResult(true) without closing the dialog, while
 * each call to dismiss reports onCancel. The button's colors come from ImageTokenChannel.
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
import com.bytedance.ug.sdk.share.api.channel.ChannelType;
import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.api.panel.DialogPanel;
import com.bytedance.ug.sdk.share.impl.config.ImageTokenChannel;
import com.bytedance.ug.sdk.share.impl.ui.widget.SafeClickListener;
import com.bytedance.ug.sdk.share.impl.ui.panel.SSDialog;

public class VideoShareDialog extends SSDialog implements DialogPanel {

    /**
     * Static hook for PatchProxy.proxy; every method returns early when the proxy result reports
     * isSupported.
     */
    public static ChangeQuickRedirect patchRedirect;
    private DialogPanelCallback listener;
    private TextView titleView;
    private ImageView closeView;
    private TextView descView;
    private Button confirmButton;

    /**
     * These three texts are built in prepare and stay null until then, in which case initViews
     * leaves the layout's texts.
     */
    private String titleText;
    private String descText;
    private String confirmText;

    public VideoShareDialog(Activity activity) {
        super(activity, R.style.share_dialog_style);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, patchRedirect, false, 41239).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // initViews looks up views with video_ ids, so they have to exist in this layout.
        setContentView(R.layout.video_share_dialog);
        Window window = getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        initViews();
    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 41240).isSupported) {
            return;
        }
        closeView = findViewById(R.id.video_close);
        closeView.setOnClickListener(new View.OnClickListener() {

            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 41236).isSupported) {
                    return;
                }
                // Routed through this class's dismiss, so the callback also hears onCancel.
                dismiss();
            }
        });

        confirmButton = findViewById(R.id.video_confirm_button);
        // The confirm action is placed in onSafeClick, the method SafeClickListener asks its
        // subclasses to implement, rather than in onClick.
        confirmButton.setOnClickListener(new SafeClickListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onSafeClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 41237).isSupported) {
                    return;
                }
                if (listener != null) {
                    // Reports confirmation but leaves the dialog showing.
                    listener.onResult(true);
                }
            }
        });

        titleView = findViewById(R.id.video_title);
        // Each text is applied only when it is non-empty; otherwise the layout's own text stays.
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
        }
        descView = findViewById(R.id.video_description);
        if (!TextUtils.isEmpty(descText)) {
            descView.setText(descText);
        }
        if (!TextUtils.isEmpty(confirmText)) {
            confirmButton.setText(confirmText);
        }

        int backgroundColor = ImageTokenChannel.getInstance().getButtonBackgroundColor();
        // The cast requires the button's background in video_share_dialog to be a
        // GradientDrawable, or a ClassCastException is thrown.
        GradientDrawable shape = (GradientDrawable) confirmButton.getBackground();
        shape.setColor(backgroundColor);

        int textColor = ImageTokenChannel.getInstance().getButtonTextColor();
        confirmButton.setTextColor(textColor);
    }

    @Override
    public void dismiss() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 41241).isSupported) {
            return;
        }
        super.dismiss();
        // super.dismiss runs before onCancel, which fires on every call that reaches this point.
        if (listener != null) {
            listener.onCancel();
        }
    }

    @Override
    public void prepare(ShareContent shareContent, DialogPanelCallback listener) {
        if (PatchProxy.proxy(new Object[]{shareContent, listener}, this, patchRedirect, false, 41238).isSupported) {
            return;
        }
        // Strings are read through the dialog's activity, which has to be set by the time prepare
        // is called.
        titleText = activity.getString(R.string.video_share_title);
        // shareContent is used here without a null check, so callers must pass a non-null
        // ShareContent.
        String channel = ChannelType.getChannelName(shareContent.getChannelType());
        // The channel name fills the format placeholder in both resources; for example, a pattern
        // such as "Share to %s" with channel name "X" gives "Share to X".
        descText = String.format(activity.getString(R.string.video_share_description), channel);
        confirmText = String.format(activity.getString(R.string.video_share_button), channel);
        // The listener is stored last, after the texts are built.
        this.listener = listener;
    }
}
