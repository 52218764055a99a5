// Stand-in for the Douyin open SDK's com.bytedance.sdk.open.aweme.ui.OpenCustomDialog (outside code, not served): a
// message dialog with one positive button.
package com.bytedance.sdk.open.aweme.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class OpenCustomDialog extends Dialog {
    private OpenCustomDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private CharSequence content;
        private boolean cancelable = true;
        private CharSequence positiveText = "OK";
        private DialogInterface.OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContent(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setPositiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder setPositiveListener(DialogInterface.OnClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public OpenCustomDialog create() {
            OpenCustomDialog dialog = new OpenCustomDialog(context);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            TextView message = new TextView(context);
            message.setText(content);
            root.addView(message);
            Button positive = new Button(context);
            positive.setText(positiveText);
            positive.setOnClickListener(v -> {
                if (positiveListener != null) {
                    positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                } else {
                    dialog.dismiss();
                }
            });
            root.addView(positive);
            dialog.setContentView(root);
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
