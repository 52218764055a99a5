/*
 * A Dialog whose title, content and key handling are handed to a DialogController made in the
 * constructor from the dialog's context and window. onCreate lets the controller build the content
 * and makes the window background transparent. Key presses go to the controller first and reach
 * Dialog only when the controller does not consume them. Builder gathers options in a
 * DialogController.AlertParams bound to a themed context, and create() copies them onto a new
 * dialog's controller and listeners. Each method first consults PatchProxy and returns its result
 * when supported.
 */
package com.bytedance.bdp.bdpplatform.service.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.Window;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapphost.R;

public class AlertDialog extends Dialog implements DialogInterface {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Set once in the constructor, so it already exists when onCreate, setTitle or key events
     * reach it.
     */
    private DialogController controller;

    public AlertDialog(Context context) {
        this(context, 0);
    }

    public AlertDialog(Context context,int theme) {
        super(context, R.style.alert_dialog_theme);
        // Dialog's constructor has already made the window and context, so the controller can be
        // built right after super.
        controller=new DialogController(getContext(),this,getWindow());
    }

    @Override
    public void setTitle(CharSequence title) {
        if (PatchProxy.proxy(new Object[]{title}, this, changeQuickRedirect, false, 15307).isSupported) {
            return;
        }
        super.setTitle(title);
        // Both are updated so that the window title and the controller's title stay the same.
        controller.setTitle(title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 15293).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        controller.setupContent();
        Window window = getWindow();
        if (window != null) {
            // A fully transparent background leaves only the controller's content visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{keyCode, event}, this, changeQuickRedirect, false, 15304);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // A true from the controller consumes the event and skips Dialog's default handling.
        if(controller.onKeyDown(keyCode,event)) {
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{keyCode, event}, this, changeQuickRedirect, false, 15306);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (controller.onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }


    public static class Builder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private final DialogController.AlertParams params;
        private int theme;

        public Builder(Context context) {
            this(context, com.bytedance.bdp.service.R.style.dialog_theme);
        }

        public Builder(Context context, int theme) {
            params = new DialogController.AlertParams(new ContextThemeWrapper(context, theme));
            this.theme = theme;
        }

        public AlertDialog create() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15290);
            if (result.isSupported) {
                return (AlertDialog) result.result;
            }
            // params.context is the ContextThemeWrapper made in the Builder constructor.
            final AlertDialog dialog = new AlertDialog(params.context);
            params.apply(dialog.controller);
            dialog.setCancelable(params.cancelable);
            // Outside-touch cancel is switched on only for cancelable dialogs; otherwise it is
            // left unchanged.
            if (params.cancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            dialog.setOnCancelListener(params.onCancelListener);
            dialog.setOnDismissListener(params.onDismissListener);
            // The key listener is set only when one was given, while the cancel and dismiss
            // listeners are set even when null.
            if (params.onKeyListener != null) {
                dialog.setOnKeyListener(params.onKeyListener);
            }
            return dialog;
        }

        public Builder setOnCancelListener(OnCancelListener listener) {
            params.onCancelListener=listener;
            return this;
        }

        /**
         * 设置 AlertDialog 选项列表内容，包括点击事件
         */
        public Builder setItems(CharSequence[] items, final OnClickListener listener) {
            params.items=items;
            params.onClickListener=listener;
            return this;
        }
    }
}
