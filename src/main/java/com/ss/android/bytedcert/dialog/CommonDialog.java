/*
 * A Dialog built in code: a vertical LinearLayout stacks the title, the message, the confirm
 * button and a cancel button labelled with the platform's cancel text. Either button first
 * dismisses the dialog, then calls the matching listener method if a listener is set. Callers fill
 * in the title, message, button text and listener after construction.
 */
package com.ss.android.bytedcert.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A dialog with a title, a message, a confirm button (the given text) and a cancel button. */
public class CommonDialog extends Dialog {
    public interface DialogListener {
        void onPositiveClick();

        void onNegativeClick();
    }

    private final TextView titleView;
    private final TextView messageView;
    private final Button positiveButton;
    /**
     * May stay null; clicks then only dismiss the dialog.
     */
    private DialogListener listener;

    public CommonDialog(Context context) {
        super(context);
        titleView = new TextView(context);
        messageView = new TextView(context);
        positiveButton = new Button(context);
        // Kept local: its text is fixed here and only its own click handler refers to it.
        Button negativeButton = new Button(context);
        negativeButton.setText(android.R.string.cancel);
        // The dialog is dismissed before the listener runs.
        positiveButton.setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onPositiveClick();
        });
        negativeButton.setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onNegativeClick();
        });
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(titleView);
        layout.addView(messageView);
        layout.addView(positiveButton);
        layout.addView(negativeButton);
        setContentView(layout);
    }

    /**
     * Takes a String, so it overloads Dialog's setTitle(CharSequence) and fills the layout's own
     * title view; a caller whose argument is typed as CharSequence reaches Dialog's window title
     * instead.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setButtonText(String text) {
        positiveButton.setText(text);
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }
}
