/*
 * Base dialog fragment that lets callers attach an extra dismiss listener and still notifies it
 * when showing or dismissing throws. Each override first asks PatchProxy whether a patch handles
 * the call and returns early if so. Otherwise it delegates to DialogFragment, and on any Throwable
 * calls callDismissInternal before rethrowing. Normal dismissal reaches the listener through
 * onDismiss.
 */
package com.tt.miniapp.dialog;

import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class BdpDialogFragment extends DialogFragment {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * May be null, in which case every notification to it is skipped.
     */
    private DialogInterface.OnDismissListener mCustomDismissListener;

    public DialogInterface.OnDismissListener getCustomDismissListener() {
        return this.mCustomDismissListener;
    }

    public void dismissAllowingStateLoss() {
        // A supported patch result skips the whole body, including the super call.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 72561).isSupported) {
            return;
        }
        try {
            super.dismissAllowingStateLoss();
        } catch (Throwable th) {
            // A failed dismissal still notifies the custom listener before the throwable
            // propagates to the caller.
            callDismissInternal();
            throw th;
        }
    }

    public void onDismiss(DialogInterface dialog) {
        if (PatchProxy.proxy(new Object[]{dialog}, this, changeQuickRedirect, false, 72558).isSupported)
            return;
        super.onDismiss(dialog);
        // Runs only after the framework's own dismissal handling has finished.
        if (this.mCustomDismissListener != null)
            this.mCustomDismissListener.onDismiss(dialog);
    }

    public void setCustomDismissListener(DialogInterface.OnDismissListener listener) {
        this.mCustomDismissListener = listener;
    }

    public void show(FragmentManager manager, String tag) {
        if (PatchProxy.proxy(new Object[] { manager, tag }, this, changeQuickRedirect, false, 72557).isSupported)
            return;
        try {
            super.show(manager, tag);
        } catch (Throwable throwable) {
            // A failed show is treated as a dismissal, so the listener fires even though the
            // dialog never appeared.
            callDismissInternal();
            throw throwable;
        }
    }

    public int show(FragmentTransaction transaction, String tag) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[] { transaction, tag }, this, changeQuickRedirect, false, 72556);
        // The patched value replaces the int that super.show returns from committing the
        // transaction.
        if (patchProxyResult.isSupported)
            return ((Integer)patchProxyResult.result).intValue();
        try {
            return super.show(transaction, tag);
        } catch (Throwable throwable) {
            callDismissInternal();
            throw throwable;
        }
    }

    public void showNow(FragmentManager manager, String tag) {
        if (PatchProxy.proxy(new Object[] { manager, tag }, this, changeQuickRedirect, false, 72560).isSupported)
            return;
        try {
            super.showNow(manager, tag);
        } catch (Throwable throwable) {
            callDismissInternal();
            throw throwable;
        }
    }

    /**
     * Notifies the listener without going through onDismiss; getDialog() may return null if no
     * dialog was created yet.
     */
    public void callDismissInternal() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 72559).isSupported)
            return;
        if (this.mCustomDismissListener != null)
            this.mCustomDismissListener.onDismiss(getDialog());
    }
}
