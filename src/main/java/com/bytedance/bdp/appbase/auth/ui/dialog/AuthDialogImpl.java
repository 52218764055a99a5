/*
 * Wraps an authorization view in a platform Dialog. The view is rendered once at construction, and
 * show() builds a dialog around that view on whichever Activity is available. Event and result
 * listeners are forwarded to the view, and events are re-sent so that the listener receives this
 * dialog as their source.
 */
package com.bytedance.bdp.appbase.auth.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.bytedance.bdp.appbase.auth.constant.AuthEvent;
import com.bytedance.bdp.appbase.auth.contextservice.AuthorizationService;
import com.bytedance.bdp.appbase.auth.ui.BaseAuthView;
import com.bytedance.bdp.appbase.auth.ui.entity.AppAuthResultListener;
import com.bytedance.bdp.appbase.auth.util.AuthDialogUtil;
import com.bytedance.bdp.appbase.context.BdpAppContext;

/**
 * 授权 Dialog
 */
public class AuthDialogImpl implements IAuthDialog {

    private final BaseAuthView mAuthView;
    private final View mRealView;
    private final BdpAppContext mBdpContext;
    private Dialog mDialog;


    @Override
    public View getContentView() {
        return mRealView;
    }

    @Override
    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void show() {
        // Prefers the Activity injected into the authorize manager and falls back to the app
        // context's current Activity. A null or finishing Activity creates no new dialog.
        Activity activity = mBdpContext.getService(AuthorizationService.class)
                .getAuthorizeManager().getInjectActivity();
        if (activity == null) {
            activity = mBdpContext.getCurrentActivity();
        }
        if (activity != null && !activity.isFinishing()) {
            // Each call with a usable Activity builds a fresh Dialog and replaces mDialog. Without
            // one, mDialog keeps whatever the previous call left there, which may be null.
            mDialog = AuthDialogUtil.generatePermissionDialog(mBdpContext, activity, mRealView, false);
        }
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    @Override
    public void setEventListener(final OnAuthEventListener eventListener) {
        if (mAuthView != null) {
            mAuthView.setEventListener(new BaseAuthView.AuthViewEventListener() {
                @Override
                public void onAuthEvent(AuthEvent authEvent, String permissionName) {
                    eventListener.onAuthEvent(AuthDialogImpl.this, authEvent, permissionName);
                }
            });
        }
    }

    @Override
    public void setResultListener(AppAuthResultListener resultListener) {
        if (mAuthView != null) {
            mAuthView.setResultListener(resultListener);
        }
    }

    public AuthDialogImpl(BdpAppContext context, BaseAuthView authView) {
        this.mAuthView = authView;
        this.mBdpContext = context;
        // render() runs only here, so getContentView and every dialog built by show() reuse this
        // same View instance.
        this.mRealView = mAuthView.render();
    }
}
