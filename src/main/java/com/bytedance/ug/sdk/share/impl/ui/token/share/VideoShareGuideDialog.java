/*
 * Shows a centered guide dialog that reuses the video_share_dialog layout, with a title, a
 * description naming the share channel and a fixed button text. prepare builds these from string
 * resources and the channel name of a ShareContent's channel type and stores the
 * ChannelPanelCallback; onCreate inflates the layout and calls initViews, which applies them, so
 * prepare must run first. Confirm goes through a SafeClickListener and reports onResult(true)
 * while leaving the dialog open, and each call to dismiss reports onCancel. Button colors come
 * from ImageTokenChannel.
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
import com.bytedance.ug.sdk.share.api.panel.ChannelPanel;
import com.bytedance.ug.sdk.share.impl.config.ImageTokenChannel;
import com.bytedance.ug.sdk.share.impl.ui.widget.SafeClickListener;
import com.bytedance.ug.sdk.share.impl.ui.panel.SSDialog;

public class VideoShareGuideDialog extends SSDialog implements ChannelPanel {

    /**
     * Static hook for PatchProxy.proxy; each method returns without running its body when the
     * proxy result reports isSupported.
     */
    public static ChangeQuickRedirect patchRedirect;
    private ChannelPanelCallback listener;
    private TextView titleView;
    private ImageView closeView;
    private TextView descView;
    private Button confirmButton;

    /**
     * Built in prepare and null until then; a null or empty text leaves the layout's text in
     * place.
     */
    private String titleText;
    private String descText;
    private String confirmText;

    public VideoShareGuideDialog(Activity activity) {
        super(activity, R.style.share_dialog_style);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, patchRedirect, false, 41244).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // Shares the layout with the video share dialog, so the views and their video_ ids are the
        // same.
        setContentView(R.layout.video_share_dialog);
        Window window = getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        initViews();
    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 41246).isSupported) {
            return;
        }
        closeView = findViewById(R.id.video_close);
        closeView.setOnClickListener(new View.OnClickListener() {

            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 41242).isSupported) {
                    return;
                }
                // Goes through this class's dismiss, so the callback also hears onCancel.
                dismiss();
            }
        });

        confirmButton = findViewById(R.id.video_confirm_button);
        // The confirm action lives in onSafeClick, the hook SafeClickListener defines, not in
        // onClick.
        confirmButton.setOnClickListener(new SafeClickListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onSafeClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 41243).isSupported) {
                    return;
                }
                if (listener != null) {
                    // Reports confirmation only; the dialog stays on screen.
                    listener.onResult(true);
                }
            }
        });

        titleView = findViewById(R.id.video_title);
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
        }
        descView = findViewById(R.id.video_description);
        if (!TextUtils.isEmpty(descText)) {
            descView.setText(descText);
        }
        // Replaces the layout's button label only when prepare produced a non-empty text.
        if (!TextUtils.isEmpty(confirmText)) {
            confirmButton.setText(confirmText);
        }

        int backgroundColor = ImageTokenChannel.getInstance().getButtonBackgroundColor();
        // The cast requires the layout's button background to be a GradientDrawable, or it throws
        // ClassCastException.
        GradientDrawable shape = (GradientDrawable) confirmButton.getBackground();
        shape.setColor(backgroundColor);

        int textColor = ImageTokenChannel.getInstance().getButtonTextColor();
        confirmButton.setTextColor(textColor);
    }

    @Override
    public void dismiss() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 41247).isSupported) {
            return;
        }
        super.dismiss();
        // super.dismiss runs first, then onCancel, on every call that reaches this point.
        if (listener != null) {
            listener.onCancel();
        }
    }

    @Override
    public void prepare(ShareContent shareContent, ChannelPanelCallback listener) {
        if (PatchProxy.proxy(new Object[]{shareContent, listener}, this, patchRedirect, false, 41245).isSupported) {
            return;
        }
        titleText = activity.getString(R.string.video_guide_title);
        // shareContent is used without a null check, so it must not be null.
        String channel = ChannelType.getChannelName(shareContent.getChannelType());
        // The channel name is passed twice so the description resource can use it in two format
        // placeholders; String.format ignores any argument the pattern does not use.
        descText = String.format(activity.getString(R.string.video_guide_description), channel, channel);
        // Unlike the description, the button label is a plain resource string with no channel name
        // in it.
        confirmText = activity.getString(R.string.video_guide_button);
        this.listener = listener;
    }
}
