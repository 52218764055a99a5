/*
 * Full-screen dialog that shows an error title and message, with a left button that copies both to
 * the clipboard and a right button that closes it. The constructor only stores the values, and the
 * view is built in onCreate through init, so the title and message must be set before the dialog
 * is shown. Both buttons share this class as their click listener, and onClick tells them apart by
 * view id.
 */
package com.bytedance.flutter.vessel.bridge.extension.error;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bytedance.flutter.vessel.R;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class ErrorInformationDialog extends Dialog implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The Context, title and message are kept from the constructor and read later by init and
     * onClick.
     */
    private Context mContext;
    private String mTitle;
    private String mMessage;

    private void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22274).isSupported) {
            return;
        }

        // Inflated with no parent, then set as the whole content view of the dialog.
        View root = LayoutInflater.from(mContext).inflate(R.layout.vessel_dialog_error_information, null);

        setContentView(root);

        TextView title = root.findViewById(R.id.title);
        TextView message = root.findViewById(R.id.message);
        Button left = root.findViewById(R.id.btn_left);
        Button right = root.findViewById(R.id.btn_right);

        title.setText(mTitle);
        message.setText(mMessage);

        left.setOnClickListener(this);
        right.setOnClickListener(this);
    }

    public ErrorInformationDialog(Context context, String title, String message) {
        // The light no-title-bar theme makes the dialog fill the screen without a title bar.
        super(context, android.R.style.Theme_Light_NoTitleBar);

        mContext = context;
        mTitle = title;
        mMessage = message;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 22273).isSupported) {
            return;
        }

        super.onCreate(savedInstanceState);

        init();
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 22275).isSupported) {
            return;
        }

        // Dispatch by id; a click from any other view does nothing.
        if (v.getId() == R.id.btn_left) {
            // getSystemService can return null, so the copy is skipped rather than failing.
            ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);

            if (clipboardManager != null) {
                // The title and message are joined on a newline, so title "Error" and message
                // "trace" are copied as "Error\ntrace", with an empty clip label.
                ClipData clipData = ClipData.newPlainText("", mTitle + "\n" + mMessage);
                clipboardManager.setPrimaryClip(clipData);
            }

        } else if (v.getId() == R.id.btn_right) {
            // Copying leaves the dialog open; only the right button dismisses it.
            dismiss();
        }
    }

}
