/*
 * Shows the hint as an AlertDialog, and every field it uses comes only through the setters before
 * it is shown. OK runs authRequester.requestAuth with the same request and the joined scopes. That
 * call's success (code and granted scopes) or failure (code and description) becomes an
 * Authorization.Response. The cancel button and a cancel of the dialog (onCancel) both become a -2
 * response. Every path ends in report, which copies the request's state onto the response and
 * hands it to the listener.
 */
package com.bytedance.sdk.open.douyin.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.bytedance.sdk.open.auth.AuthRequester;
import com.bytedance.sdk.open.auth.AuthResultListener;
import com.bytedance.sdk.open.aweme.authorize.model.Authorization;

import java.util.List;

/**
 * The platform's hint before an authorization goes on (its text comes from the server): continuing
 * requests the chosen scopes again, cancelling reports a cancelled authorization (-2).
 */
public class AuthHintDialog extends DialogFragment {
    private AuthResultListener authResultListener;
    private List<String> scopes;
    private String content;
    private Authorization.Request request;
    private AuthRequester authRequester;

    public void setAuthResultListener(AuthResultListener listener) {
        this.authResultListener = listener;
    }

    public void setScopes(List<String> scopes) {
        this.scopes = scopes;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setRequest(Authorization.Request request) {
        this.request = request;
    }

    public void setAuthRequester(AuthRequester authRequester) {
        this.authRequester = authRequester;
    }

    /**
     * Needs request to be non-null. onCreate closes the dialog early when request is null, so
     * report is not reached from that state.
     */
    private void report(Authorization.Response response) {
        response.state = request.state;
        if (authResultListener != null) {
            // The listener gets the originally requested scopes, joined. The scopes actually
            // granted travel separately in response.grantedPermissions.
            authResultListener.onAuthResult(request, response, AuthRequester.joinScopes(scopes));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system (a rotation), the dialog has none of what its setters gave it: it
        // closes unshown, and the authorization screen under it stays to be submitted again.
        if (request == null) {
            // Turning off showsDialog before dismiss keeps the fragment from building a dialog out
            // of the empty fields.
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(content)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> authRequester.requestAuth(getActivity(), request,
                        AuthRequester.joinScopes(scopes), "", new AuthRequester.AuthRequestCallback() {
                            @Override
                            public void onSuccess(String code, String scopeList) {
                                Authorization.Response response = new Authorization.Response();
                                response.authCode = code;
                                response.grantedPermissions = scopeList;
                                report(response);
                            }

                            @Override
                            public void onFailed(int errorCode, String text, String description) {
                                Authorization.Response response = new Authorization.Response();
                                response.errorCode = errorCode;
                                response.errorMsg = description;
                                report(response);
                            }
                        }))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    Authorization.Response response = new Authorization.Response();
                    // A button click dismisses the dialog without cancelling it, so onCancel does
                    // not run and this -2 is reported once.
                    response.errorCode = -2;
                    report(response);
                })
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Reached when the dialog is cancelled rather than dismissed, for example by Back. It is
        // reported the same way as the cancel button.
        Authorization.Response response = new Authorization.Response();
        response.errorCode = -2;
        report(response);
    }
}
