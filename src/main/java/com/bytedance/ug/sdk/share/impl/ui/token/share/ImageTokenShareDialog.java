/*
 * Shows a centered dialog that previews a shared bitmap with a title and note, and reports the
 * user's choice to an ActionListener.ActionCallback. onCreate inflates the layout, sizes the
 * window and then calls initViews, which reads shareBitmap, shareInfo and listener, so those
 * fields have to hold their values before the dialog is created. initViews chooses between a plain
 * preview and a cropped long-image preview in a scroll view, based on the bitmap's proportions,
 * and colors the confirm button from ImageTokenChannel settings. Confirm reports onResult(true)
 * and leaves the dialog open, while each call to dismiss, including the one from the close icon,
 * reports onCancel.
 */
package com.bytedance.ug.sdk.share.impl.ui.token.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.share.R;
import com.bytedance.ug.sdk.share.api.entity.PanelStyle;
import com.bytedance.ug.sdk.share.api.panel.ActionListener;
import com.bytedance.ug.sdk.share.impl.config.ImageTokenChannel;
import com.bytedance.ug.sdk.share.impl.ui.widget.ViewUtils;
import com.bytedance.ug.sdk.share.impl.ui.panel.SSDialog;
import com.bytedance.ug.sdk.share.impl.utils.ImageUtils;

public class ImageTokenShareDialog extends SSDialog implements ActionListener {

    /**
     * Static hook handed to PatchProxy.proxy by every method here; whenever the proxy result
     * reports isSupported, that method returns without running its own body.
     */
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Bitmap to preview; when null, initViews leaves both image views with the visibility they
     * have in the layout.
     */
    private Bitmap shareBitmap;
    /**
     * Source of the title and note text; when null, the layout's default texts stay on screen.
     */
    private PanelStyle shareInfo;
    /**
     * Gets onResult(true) from the confirm button and onCancel from dismiss; when null, clicks and
     * dismissals report nothing.
     */
    private ActionListener.ActionCallback listener;
    private ImageView shortImageView;
    private ScrollView scrollView;
    private ImageView longImageView;
    private TextView titleView;
    private TextView descView;
    private ImageView closeView;
    private Button confirmButton;

    public ImageTokenShareDialog(Activity activity) {
        super(activity, R.style.share_dialog_style);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, patchRedirect, false, 41219).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // The layout has to be set before initViews, because every findViewById there looks its
        // view up in this layout.
        setContentView(R.layout.image_token_share_dialog);
        Window window = getWindow();
        // The dialog spans the full width and wraps its height.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        // Views are filled only here, at creation, so later changes to shareBitmap or shareInfo do
        // not reach a dialog that is already built.
        initViews();
    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 41220).isSupported) {
            return;
        }
        closeView = findViewById(R.id.close);
        closeView.setOnClickListener(new View.OnClickListener() {

            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 41217).isSupported) {
                    return;
                }
                // Goes through this class's dismiss, so the listener also hears onCancel.
                dismiss();
            }
        });

        confirmButton = findViewById(R.id.image_confirm_button);
        confirmButton.setOnClickListener(new View.OnClickListener() {

            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 41218).isSupported) {
                    return;
                }
                // Confirm only reports the result; the dialog stays showing.
                if (listener != null) {
                    listener.onResult(true);
                }
            }
        });

        shortImageView = findViewById(R.id.image_preview);
        scrollView = findViewById(R.id.image_scroll);
        longImageView = findViewById(R.id.long_image);
        if (shareBitmap != null) {
            // These are the bitmap's own pixel height and width, kept as floats so the comparison
            // below is done in float arithmetic.
            float dialogHeight = shareBitmap.getHeight();
            float dialogWidth = shareBitmap.getWidth();
            // Images much taller than the preview area are shown cropped inside the scroll view
            if (dialogHeight * ViewUtils.dpToPx(getContext(), 220.0F) > dialogWidth * 1.5f * ViewUtils.dpToPx(getContext(), 274.0F)) {
                scrollView.setVisibility(View.VISIBLE);
                // The long preview shows the cropped copy returned by ImageUtils.cropLongImage,
                // not shareBitmap itself.
                Bitmap croppedBitmap = ImageUtils.cropLongImage(shareBitmap);
                longImageView.setImageBitmap(croppedBitmap);
                // A nonzero offset from ImageTokenChannel moves the long image up by that many
                // pixels through a negative translation; zero leaves it where the layout puts it.
                if (ImageTokenChannel.getInstance().getLongImageOffset() != 0) {
                    longImageView.setTranslationY(-ImageTokenChannel.getInstance().getLongImageOffset());
                }
                // The two previews never show together: each branch makes one visible and sets the
                // other to GONE.
                shortImageView.setVisibility(View.GONE);
            } else {
                shortImageView.setVisibility(View.VISIBLE);
                shortImageView.setImageBitmap(shareBitmap);
                scrollView.setVisibility(View.GONE);
            }
        }

        titleView = findViewById(R.id.title);
        descView = findViewById(R.id.description);

        if (shareInfo != null) {
            String title = shareInfo.getTitle();
            // An empty or null title leaves the layout's default title text.
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
            String des = shareInfo.getNote();
            if (!TextUtils.isEmpty(des)) {
                descView.setText(des);
            } else {
                // Unlike the title, an empty note hides the description view with GONE, so it
                // takes up no space.
                descView.setVisibility(View.GONE);
            }
        }

        // Button colors come from the ImageTokenChannel singleton, not from shareInfo.
        int backgroundColor = ImageTokenChannel.getInstance().getButtonBackgroundColor();
        // The cast requires the button's background in the layout to be a GradientDrawable; any
        // other drawable type throws ClassCastException here.
        GradientDrawable shape = (GradientDrawable) confirmButton.getBackground();
        shape.setColor(backgroundColor);

        int textColor = ImageTokenChannel.getInstance().getButtonTextColor();
        confirmButton.setTextColor(textColor);
    }

    @Override
    public boolean isShowing() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 41221);
        if (result.isSupported) {
            // When the proxy supplies a result, its boxed Boolean is returned as is; otherwise
            // Dialog's own showing state is reported.
            return (Boolean) result.result;
        }
        return super.isShowing();
    }

    @Override
    public void dismiss() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 41223).isSupported) {
            return;
        }
        super.dismiss();
        // super.dismiss runs first, so the window is already closing when the listener is told;
        // onCancel fires on every call that reaches this point.
        if (listener != null) {
            listener.onCancel();
        }
    }
}
