/*
 * Builds and runs an in-page authorization panel from prepared authorization data: it shows the
 * app and account icons, a masked phone number, a scope checklist, an optional agreement text with
 * links, and a submit button. onViewCreated binds every view and wires the listeners. The submit
 * path either sends the checked scopes through AuthRequester or hands the request to a
 * DouYinApiClient authorize call, and every outcome is reported through notifyResult or the
 * listener's onClose. The selected scopes are never kept in a field; getSelectedScopes reads them
 * back from the check icons in scopeContainer each time they are needed. Nearly every method first
 * asks PatchProxy whether it handles the call, and returns early if it does.
 */
package com.bytedance.sdk.open.douyin.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.sdk.open.auth.AgreementClickListener;
import com.bytedance.sdk.open.auth.AgreementLinkSpan;
import com.bytedance.sdk.open.auth.AuthRequester;
import com.bytedance.sdk.open.auth.AuthResultListener;
import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.core.image.LoadImageOptions;
import com.bytedance.sdk.open.aweme.utils.AwemeLog;
import com.bytedance.sdk.open.aweme.utils.ClickUtils;
import com.bytedance.sdk.open.aweme.utils.DisplayUtils;
import com.bytedance.sdk.open.aweme.ui.OpenCustomDialog;
import com.bytedance.sdk.open.douyin.DouYinApiConfig;
import com.bytedance.sdk.open.douyin.DouYinApiFactory;
import com.bytedance.sdk.open.douyin.R;
import com.bytedance.sdk.open.douyin.api.DouYinApiClient;
import com.bytedance.sdk.open.douyin.auth.entity.AgreementModel;
import com.bytedance.sdk.open.douyin.auth.entity.AgreementPartModel;
import com.bytedance.sdk.open.douyin.auth.entity.OpenAuthData;
import com.bytedance.sdk.open.douyin.auth.entity.ScopeBean;
import com.bytedance.sdk.open.douyin.core.ImageLoader;
import com.bytedance.sdk.open.douyin.core.event.EventParams;
import com.bytedance.sdk.open.douyin.core.event.EventReporter;
import com.bytedance.sdk.open.douyin.webview.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

public class AssociatedAuthFragment extends Fragment {
    /**
     * Shared by every PatchProxy.proxy check in this class; each anonymous listener declares its
     * own field of the same name.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Set by the two-argument constructor, or parsed from getArguments() in onViewCreated when the
     * no-argument constructor was used.
     */
    private Authorization.Request request;
    /**
     * Data for the whole panel; when it is null, onViewCreated reports errorCode -1 and returns
     * without binding any views.
     */
    private OpenAuthData authData;
    /**
     * Receives every result and close event; it can be set through setAuthResultListener or taken
     * from the host activity in onAttach.
     */
    private AuthResultListener authResultListener;
    /**
     * Created in onCreate, so it exists before any click can reach submitAuth or showHintDialog.
     */
    private AuthRequester authRequester;
    /**
     * Created on first use and reused, with its inputs reset before each show.
     */
    private AuthHintDialog hintDialog;

    private TextView titleView;
    private TextView phoneNumberView;
    private ImageView awemeIconView;
    private ImageView clientIconView;
    private Button submitButton;
    private LinearLayout scopeContainer;
    /**
     * Every normal and sensitive scope, including ones with no description and therefore no row;
     * it is sent to both analytics events.
     */
    private List<String> allScopes;

    /**
     * Holds whether the agreement box is checked; it starts false, which keeps submit disabled
     * until the agreement row is tapped.
     */
    private boolean agreementExpanded = false;
    private ImageView checkIcon;

    /**
     * Their layout params are changed in place by applyThirdAuthLayout for the half-height panel.
     */
    private ConstraintLayout headerLayout;
    private ConstraintLayout footerLayout;


    /**
     * With this constructor, request comes from the fragment arguments and authData stays null, so
     * onViewCreated reports an error unless authData is set some other way.
     */
    public AssociatedAuthFragment() {
    }

    public AssociatedAuthFragment(Authorization.Request request, OpenAuthData authData) {
        this.request = request;
        this.authData = authData;
    }

    /**
     * Restyles the already-found views for the half-height dialog, so it must run after
     * onViewCreated has assigned titleView, phoneNumberView, both icons, headerLayout and
     * footerLayout.
     */
    private void applyThirdAuthLayout(@NonNull View view) {
        // When the proxy reports the call as supported, it has handled it and the body below is
        // skipped.
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 38753).isSupported) {
            return;
        }
        view.setBackgroundResource(R.drawable.open_sdk_bg_top_round_3rd_auth_dialog);

        phoneNumberView.setTextSize(24);

        // Sizes are converted from dp to pixels against the current activity and then truncated to
        // int.
        int iconWidth = (int)DisplayUtils.dp2px(getActivity(),48);
        int headerMarginHor = (int)DisplayUtils.dp2px(getActivity(),32);
        int footerMarginTop = (int)DisplayUtils.dp2px(getActivity(),20);

        ConstraintLayout.LayoutParams lpAweIcon = (ConstraintLayout.LayoutParams)awemeIconView.getLayoutParams();
        ConstraintLayout.LayoutParams lpClientIcon = (ConstraintLayout.LayoutParams)clientIconView.getLayoutParams();
        ConstraintLayout.LayoutParams lpTitle = (ConstraintLayout.LayoutParams)titleView.getLayoutParams();
        lpAweIcon.width = iconWidth;
        lpAweIcon.height = iconWidth;
        lpClientIcon.width = iconWidth;
        lpClientIcon.height = iconWidth;
        lpTitle.topMargin = headerMarginHor;

        ConstraintLayout.LayoutParams lpHeader = (ConstraintLayout.LayoutParams)headerLayout.getLayoutParams();
        ConstraintLayout.LayoutParams lpFooter = (ConstraintLayout.LayoutParams)footerLayout.getLayoutParams();
        // Caps the header at 176dp and anchors it 20dp below the phone number.
        lpHeader.matchConstraintMaxHeight = (int)DisplayUtils.dp2px(getActivity(), 176);
        lpHeader.topToBottom = R.id.open_sdk_phone_number;
        lpHeader.topMargin = footerMarginTop;
        // In ConstraintLayout, 0 is the parent id and -1 means unset, so the footer is pinned 20dp
        // above the parent's bottom and loses its top constraint.
        lpFooter.bottomToBottom = 0;
        lpFooter.bottomMargin = footerMarginTop;
        lpFooter.topToBottom = -1;
    }

    /**
     * Shows the agreement text and its check box only when the agreement has non-empty content; a
     * null or empty agreement leaves both hidden and attaches no listener.
     */
    private void bindAgreement(@NonNull View view, AgreementModel agreement) {
        if (PatchProxy.proxy(new Object[]{view, agreement}, this, changeQuickRedirect, false, 38749).isSupported) {
            return;
        }
        if (agreement == null) {
            return;
        }
        if (TextUtils.isEmpty(agreement.content)) {
            AwemeLog.log("DouYinAssociatedAuthFra", "agreement is empty");
            return;
        }

        // The check icon is looked up here, so updateCheckIcon must not be called before this
        // method has reached this line.
        checkIcon = view.findViewById(R.id.open_scope_check_box);
        checkIcon.setVisibility(View.VISIBLE);
        updateCheckIcon();

        String content = agreement.content;
        // The whole text gets the title color first; each link span then covers only its own
        // part.start to part.end range.
        SpannableString sp = new SpannableString(content);
        ForegroundColorSpan withColorSpan = new ForegroundColorSpan(getActivity().getResources().getColor(R.color.open_sdk_title));
        sp.setSpan(withColorSpan, 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Parts may be null, which gives plain colored text with no links.
        if (agreement.parts != null) {
            int linkColor = getResources().getColor(R.color.open_sdk_theme);
            for (AgreementPartModel part : agreement.parts) {

                // Each part's URL goes into its own span; a tap on it opens WebViewActivity with
                // that URL on the current activity.
                AgreementLinkSpan span = new AgreementLinkSpan(part.url, linkColor, new AgreementClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onLinkClick(String url) {
                        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 38741).isSupported) {
                            return;
                        }
                        // A part with an empty URL still gets a span, but tapping it only logs.
                        if (TextUtils.isEmpty(url)) {
                            AwemeLog.log("DouYinAssociatedAuthFra", "agreement url is empty");
                            return;
                        }
                        WebViewActivity.start(getActivity(), url);
                    }
                });
                sp.setSpan(span, part.start, part.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        TextView agreementView = view.findViewById(R.id.open_sdk_scope_agreement);
        agreementView.setVisibility(View.VISIBLE);
        agreementView.setText(sp);
        // The view is made non-focusable and non-clickable so that only the link movement method
        // reacts to taps, and the transparent highlight hides the tap highlight on links.
        agreementView.setMovementMethod(LinkTouchMovementMethod.getInstance());
        agreementView.setFocusable(false);
        agreementView.setClickable(false);
        agreementView.setLongClickable(false);
        agreementView.setHighlightColor(Color.TRANSPARENT);

        View agreementCheck =  view.findViewById(R.id.open_scope_agreement_check);
        agreementCheck.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 38742).isSupported) {
                    return;
                }
                // Each tap flips the checked state, then redraws the icon and enables or disables
                // submit to match.
                agreementExpanded = !agreementExpanded;
                updateCheckIcon();
                setSubmitEnabled(agreementExpanded);
            }
        });
    }

    /**
     * Adds one row per scope that has a non-empty description, normal scopes first and then
     * sensitive ones, and sends the notify event once the rows exist.
     */
    private void addScopeItems(ViewGroup container) {
        if (PatchProxy.proxy(new Object[]{container}, this, changeQuickRedirect, false, 38747).isSupported) {
            return;
        }
        // A null scope list is skipped, so scopes can end up empty; no rows are added then, but
        // the notify event is still sent.
        ArrayList<String> scopes = new ArrayList<>();
        if (authData.normalScopes != null) {
            scopes.addAll(authData.normalScopes);
        }
        if (authData.sensitiveScopes != null) {
            scopes.addAll(authData.sensitiveScopes);
        }
        this.allScopes = scopes;
        // A scope with no description map entry, or with an empty one, stays in allScopes but gets
        // no row, so it can never be selected.
        for(String scope: scopes) {
            if (authData.scopeDescriptions != null) {
                String desc = authData.scopeDescriptions.get(scope);
                if (!TextUtils.isEmpty(desc)) {
                    // The check type is worked out by AuthRequester from the scope name and the
                    // request, and addScopeView turns it into the row's initial state.
                    ScopeBean scopeBean = new ScopeBean(scope, desc, AuthRequester.getScopeCheckType(scope, request));
                    addScopeView(scopeBean, container);
                }
            }
        }
        // Runs after the rows are added, so auth_info_select holds the scopes that start out
        // selected.
        reportAuthNotify();
    }

    /**
     * An empty URL leaves the image view unchanged; otherwise the image is loaded centered inside
     * a 55dp by 55dp target, with an 8dp corner value.
     */
    private void loadIcon(ImageView view, String url) {
        if (PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 38750).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Loading uses the application context, while the dp sizes are converted through the
        // activity.
        LoadImageOptions options = new LoadImageOptions(Uri.parse(url)).into(view);
        options.bitmapAngle = DisplayUtils.dp2px(getActivity(), 8);
        options.centerInside();
        options.targetHeight = (int)DisplayUtils.dp2px(getActivity(), 55);
        options.targetWidth = (int)DisplayUtils.dp2px(getActivity(), 55);
        ImageLoader.loadImage(getActivity().getApplicationContext(), options);
    }

    /**
     * Silently drops the result when no listener has been set.
     */
    private void notifyResult(Authorization.Response response, String scopeListStr) {
        if (PatchProxy.proxy(new Object[]{response, scopeListStr}, this, changeQuickRedirect, false, 38769).isSupported) {
            return;
        }
        if (authResultListener != null) {
            authResultListener.onAuthResult(request, response, scopeListStr);
        }
    }

    /**
     * Inflates one row, tags it with the scope name for getSelectedScopes, and renders the
     * description as HTML.
     */
    private void addScopeView(ScopeBean scope, ViewGroup container) {
        if (PatchProxy.proxy(new Object[]{scope, container}, this, changeQuickRedirect, false, 38759).isSupported) {
            return;
        }
        View scopeLayout = LayoutInflater.from(getActivity()).inflate(R.layout.open_sdk_douyin_scope_item, container, false);
        ImageView scopeCheckIcon = scopeLayout.findViewById(R.id.open_scope_item_check);
        // The tag is the only link from a row back to its scope, so getSelectedScopes depends on
        // it.
        scopeLayout.setTag(scope.scope);

        TextView scopeTxt = scopeLayout.findViewById(R.id.open_sdk_scope_desc);
        scopeTxt.setText(Html.fromHtml(scope.desc));

        // Type 0 starts unchecked and type 1 starts checked, and both can be toggled; they are
        // appended in order.
        switch (scope.checkType){
            case 0:{
                scopeCheckIcon.setEnabled(true);
                scopeCheckIcon.setSelected(false);
                container.addView(scopeLayout);
            }break;

            case 1:{
                scopeCheckIcon.setEnabled(true);
                scopeCheckIcon.setSelected(true);
                container.addView(scopeLayout);
            }break;

            // Types 2 and 3 are checked and cannot be toggled, and each is inserted at index 0, so
            // they collect above the others in reverse order of arrival; any other type adds no
            // row.
            case 2:
            case 3: {
                scopeCheckIcon.setEnabled(false);
                scopeCheckIcon.setSelected(true);
                container.addView(scopeLayout, 0);
            }break;
        }

        // Tapping a row toggles its check icon only when the icon is enabled, so a locked scope
        // stays selected.
        scopeLayout.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 38743).isSupported) {
                    return;
                }
                // Only the icon's selected state records the choice; nothing else is updated on a
                // tap.
                if (scopeCheckIcon.isEnabled()) {
                    scopeCheckIcon.setSelected(!scopeCheckIcon.isSelected());
                }
            }
        });
    }

    /**
     * The dialog gets the selected scopes as they are when it opens, so later changes to the
     * checklist do not reach it.
     */
    private void showHintDialog(String content) {
        if (PatchProxy.proxy(new Object[]{content}, this, changeQuickRedirect, false, 38745).isSupported) {
            return;
        }
        if (hintDialog == null) {
            hintDialog = new AuthHintDialog();
        }
        // These inputs are set again on every show, so the reused dialog never keeps values from
        // an earlier call.
        hintDialog.setAuthResultListener(authResultListener);
        hintDialog.setScopes(getSelectedScopes());
        hintDialog.setContent(content);
        hintDialog.setRequest(request);
        hintDialog.setAuthRequester(authRequester);
        hintDialog.show(getFragmentManager(), "DouYinAssociatedAuthFra");
    }

    /**
     * Switches the button's enabled state and its background drawable together.
     */
    private void setSubmitEnabled(boolean enable) {
        if (PatchProxy.proxy(new Object[]{new Byte(enable ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 38756).isSupported) {
            return;
        }
        // Does nothing before onViewCreated has found the button.
        if (submitButton != null) {
            submitButton.setEnabled(enable);
            submitButton.setBackgroundResource(
                    enable ? R.drawable.open_sdk_bg_submit_button : R.drawable.open_sdk_bg_disable_submit_button);
        }
    }

    /**
     * With nothing checked it reports errorCode -2 at once; otherwise it sends the comma-joined
     * scopes through AuthRequester and turns the callback into a response.
     */
    private void submitAuth() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38768).isSupported) {
            return;
        }
        List<String> selectedScopeList = getSelectedScopes();
        // This early return also ensures the builder below is never empty when the trailing comma
        // is removed.
        if (selectedScopeList.isEmpty()) {
            Authorization.Response response = new Authorization.Response();
            response.errorCode = -2;
            response.state = request.state;
            notifyResult(response,"");

            return;
        }

        // Example: scopes a and b build "a,b," and the deleteCharAt below trims it to "a,b".
        StringBuilder builder = new StringBuilder();
        for(String scope: selectedScopeList) {
            builder.append(scope).append(",");
        }
        builder.deleteCharAt(builder.length()-1);
        String scopeListStr = builder.toString();

        // The fourth argument is always an empty string here.
        authRequester.requestAuth(getActivity(), request, scopeListStr, "",
                new AuthRequester.AuthRequestCallback() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onFailed(int errorCode, String content, String description) {
                        if (PatchProxy.proxy(new Object[]{errorCode, content, description}, this, changeQuickRedirect, false, 38737).isSupported) {
                            return;
                        }
                        AwemeLog.log("DouYinAssociatedAuthFra", "errCode="+errorCode + " errMsg="+description);

                        // Codes 7 and 1011 fall back to a full authorize that skips confirmation,
                        // then close this panel without calling notifyResult.
                        if (errorCode == 7
                            ||errorCode == 1011) {
                            doAuthorize(true);
                            if (authResultListener != null) {
                                authResultListener.onClose();
                            }
                        } else if (errorCode == 2121
                                && content != null && !content.isEmpty()) {
                            // Code 2121 with non-empty content opens the hint dialog and sends no
                            // result from here; 2121 with empty content falls through to the
                            // generic error branch.
                            showHintDialog(content);
                        } else {
                            // Any other failure passes the server code and description on
                            // unchanged, with the scopes selected at this moment.
                            Authorization.Response response = new Authorization.Response();
                            response.errorCode = errorCode;
                            response.errorMsg = description;
                            response.state = request.state;
                            notifyResult(response, AuthRequester.joinScopes(getSelectedScopes()));
                        }
                    }

                    @Override
                    public void onSuccess(String code, String scopeListStr) {
                        if (PatchProxy.proxy(new Object[]{code, scopeListStr}, this, changeQuickRedirect, false, 38738).isSupported) {
                            return;
                        }
                        // grantedPermissions takes the scope string from the server callback,
                        // while the second argument is rebuilt from the current checklist.
                        Authorization.Response response = new Authorization.Response();
                        response.errorCode = 0;
                        response.authCode = code;
                        response.state = request.state;
                        response.grantedPermissions = scopeListStr;

                        notifyResult(response,AuthRequester.joinScopes(getSelectedScopes()));
                    }
                });
    }

    /**
     * Returns whatever the chosen authorize call returns, or false when no API client can be
     * created.
     */
    private boolean doAuthorize(boolean skipConfirm) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Byte(skipConfirm ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 38752);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        DouYinApiClient api = null;
        // A request with no client key uses the default factory; otherwise the client is built
        // from that key.
        if (TextUtils.isEmpty(request.clientKey)) {
            api = DouYinApiFactory.create(getActivity());
        } else {
            api = DouYinApiFactory.createWithConfig(getActivity(), new DouYinApiConfig(request.clientKey));
        }
        if (api == null) {
            AwemeLog.log("DouYinAssociatedAuthFra", "create DouYinApi fail");
            return false;
        }
        boolean doAuth = false;
        // The plain authorize is used when the caller asks to skip confirmation or when the client
        // does not support confirmation.
        if (skipConfirm || !api.isAuthConfirmSupported()) {
            doAuth = api.authorize(request);
        } else {
            // The extras bundle is created if missing and then modified in place, so the
            // not_skip_confirm flag stays on this request object afterwards.
            if (request.extras == null) {
                request.extras = new Bundle();
            }
            request.extras.putBoolean("not_skip_confirm", true);
            doAuth = api.authorizeWithConfirm(request);
        }
        return doAuth;
    }

    /**
     * Shows a one-button dialog; however it is closed, its dismiss listener reports a cancel
     * result.
     */
    private void showRealNameDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38757).isSupported) {
            return;
        }
        // The dialog can be cancelled with back but not by touching outside, and the positive
        // button only dismisses it.
        OpenCustomDialog dialog = new OpenCustomDialog.Builder(getActivity()).setContent(getString(R.string.open_sdk_continue_auth_hint))
                .setCancelable(true)
                .setPositiveText("确认")
                .setPositiveListener(new DialogInterface.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (PatchProxy.proxy(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 38739).isSupported) {
                            return;
                        }
                        dialog.dismiss();
                    }
                }).create();
        dialog.setCanceledOnTouchOutside(false);
        // Both the button and a back cancel dismiss the dialog, so this is the single place where
        // the cancel result is built.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (PatchProxy.proxy(new Object[]{dialog}, this, changeQuickRedirect, false, 38740).isSupported) {
                    return;
                }
                // Reports errorCode -1 with the canceled string and no scopes.
                Authorization.Response response = new Authorization.Response();
                response.errorCode = -1;
                response.errorMsg = getString(R.string.open_sdk_auth_canceled);
                response.state = request.state;
                notifyResult(response,"");
            }
        });
        dialog.show();
    }

    /**
     * Assumes checkIcon was found by bindAgreement; it picks the selected or normal drawable from
     * agreementExpanded.
     */
    private void updateCheckIcon() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38758).isSupported) {
            return;
        }
        if (!agreementExpanded) {
            checkIcon.setImageResource(R.drawable.open_sdk_checkbox_normal);
        } else {
            checkIcon.setImageResource(R.drawable.open_sdk_checkbox_select);
        }
    }

    /**
     * Sends aweme_auth_notify with the client, the scope lists and the panel type; any exception
     * is only logged so reporting cannot break the panel.
     */
    private void reportAuthNotify() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38755).isSupported) {
            return;
        }
        try {
            Bundle bundle = request.extras;
            // enter_from is an empty string when extras are missing, and null when extras exist
            // without that key.
            String enterFrom = bundle != null ? bundle.getString("enter_from") : "";
            String clientKey = authData != null ? authData.clientKey : "";
            String clientName = authData != null ? authData.clientName : "";
            // auth_info_all and auth_info_show are both filled from this same value.
            String authInfo = AuthRequester.joinScopes(allScopes);
            String authInfoSelect = AuthRequester.joinScopes(getSelectedScopes());

            EventReporter.report("aweme_auth_notify", new EventReporter.EventBuilderCallback(){
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void fillParams(EventParams.Builder builder) {
                    if (PatchProxy.proxy(new Object[]{builder}, this, changeQuickRedirect, false, 38744).isSupported) {
                        return;
                    }
                    // The values are read before the callback is built, and panel_type is half for
                    // the third-party dialog layout and full otherwise.
                    builder.put("enter_from", enterFrom)
                            .put("client_key", clientKey)
                            .put("client_name", clientName)
                            .put("auth_info_all", authInfo)
                            .put("auth_info_show", authInfo)
                            .put("auth_info_select", authInfoSelect)
                            .put("is_new_process", 0)
                            .put("show_order", 1)
                            .put("panel_type", request.isThridAuthDialog ? "half":"full");
                }
            });

        } catch (Exception e) {
            AwemeLog.log("DouYinAssociatedAuthFra", e.getMessage());
        }
    }

    /**
     * Same fields as reportAuthNotify, under the event name aweme_auth_submit and without
     * show_order.
     */
    private void reportAuthSubmit() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38766).isSupported) {
            return;
        }
        try {
            Bundle bundle = request.extras;
            String enterFrom = bundle != null ? bundle.getString("enter_from") : "";
            String clientKey = authData != null ? authData.clientKey : "";
            String clientName = authData != null ? authData.clientName : "";
            String authInfo = AuthRequester.joinScopes(allScopes);
            String authInfoSelect = AuthRequester.joinScopes(getSelectedScopes());

            EventReporter.report("aweme_auth_submit", new EventReporter.EventBuilderCallback(){
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void fillParams(EventParams.Builder builder) {
                    if (PatchProxy.proxy(new Object[]{builder}, this, changeQuickRedirect, false, 38734).isSupported) {
                        return;
                    }
                    builder.put("enter_from", enterFrom)
                            .put("client_key", clientKey)
                            .put("client_name", clientName)
                            .put("auth_info_all", authInfo)
                            .put("auth_info_show", authInfo)
                            .put("auth_info_select", authInfoSelect)
                            .put("is_new_process", 0)
                            .put("panel_type", request.isThridAuthDialog ? "half":"full");
                }
            });

        } catch (Exception e) {
            AwemeLog.log("DouYinAssociatedAuthFra", e.getMessage());
        }
    }

    //------------------------------------public method


    public List<String> getSelectedScopes() {
        // Builds a new list each call by scanning the rows now in scopeContainer, so it always
        // reflects the current check icons.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38770);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        ArrayList<String> results = new ArrayList<>();
        // Before the view exists, or when authData was null, this returns an empty list.
        if (scopeContainer == null)
            return results;

        // Row order is container order, so scopes of types 2 and 3 come first.
        for(int i=0; i<scopeContainer.getChildCount(); i++) {
            View child = scopeContainer.getChildAt(i);
            String scope = (String)child.getTag();
            ImageView icon = child.findViewById(R.id.open_scope_item_check);
            // A row counts only when its icon is selected and its tag is non-empty.
            if (icon.isSelected() && !TextUtils.isEmpty(scope)) {
                results.add(scope);
            }
        }

        return results;
    }

    /**
     * Replaces any listener taken from the activity in onAttach; a call made before attach is
     * itself replaced if the activity implements AuthResultListener.
     */
    public void setAuthResultListener(AuthResultListener listener) {
        authResultListener = listener;
    }

    /**
     * An activity that implements AuthResultListener becomes the listener when the fragment
     * attaches.
     */
    @Override
    public void onAttach(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 38761).isSupported) {
            return;
        }
        super.onAttach(activity);

        if (activity instanceof AuthResultListener) {
            authResultListener = (AuthResultListener)activity;
        }
    }

    /**
     * Creates the requester here, before any view or click handler can use it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 38746).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        authRequester = new AuthRequester();
    }

    /**
     * Inflates with no parent, so the layout is returned unattached.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 38751);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        return inflater.inflate(R.layout.open_sdk_douyin_auth_fragment, null, false);
    }

    /**
     * Binds the whole panel in order: request, error exit, header texts, layout variant, scope
     * rows, click handlers, agreement, and then a real-name dialog or a toast.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{view, savedInstanceState}, this, changeQuickRedirect, false, 38760).isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);

        // When the constructor supplied no request, it is parsed from the fragment arguments.
        if (request == null) {
            request = AuthRequester.parseRequest(getArguments());
        }

        // Without authData, nothing is bound and the fields stay null; the error is reported with
        // the request's state.
        if (authData == null) {
            Authorization.Response response = new Authorization.Response();
            response.errorCode = -1;
            response.errorMsg = "";
            response.state = request.state;
            notifyResult(response,"");

            return;
        }

        String clientName = TextUtils.isEmpty(authData.clientName)? "":authData.clientName;
        String mobile = request.maskPhoneNumber;
        // Numbers longer than ten characters have the six characters at indices 3 through 8
        // masked; for example, 12345678901 is shown as 123******01.
        if (mobile.length() > 10) {
            StringBuilder builder = new StringBuilder(mobile);
            builder.replace(3, 9, "******");
            mobile = builder.toString();
        }

        awemeIconView = view.findViewById(R.id.open_aweme_icon);
        loadIcon(awemeIconView, authData.awemeIcon);

        clientIconView = view.findViewById(R.id.open_client_icon);
        loadIcon(clientIconView, authData.clientIcon);

        titleView = view.findViewById(R.id.open_sdk_title);
        titleView.setText(getString(R.string.open_sdk_auth_header_title_txt, clientName));

        phoneNumberView = view.findViewById(R.id.open_sdk_phone_number);
        //隐私处理
        phoneNumberView.setText(mobile);

        headerLayout = view.findViewById(R.id.open_douyin_header);
        footerLayout = view.findViewById(R.id.open_douyin_footer);

        // The layout variant is applied after headerLayout and footerLayout are found, because
        // applyThirdAuthLayout changes their params.
        if (request.isThridAuthDialog) {
            applyThirdAuthLayout(view);
        }

        // A missing font asset is only logged, and the phone number keeps its default typeface.
        try {
            Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "DIN Alternate Bold.ttf");
            phoneNumberView.setTypeface(typeface);
        }catch (Exception e) {
            AwemeLog.log("DouYinAssociatedAuthFra", e.getMessage());
        }

        TextView contentView = view.findViewById(R.id.open_sdk_content_text);
        // The count includes scopes without descriptions, so it can be larger than the number of
        // rows shown.
        int scopeNum = 0;
        if (authData.normalScopes != null) {
            scopeNum += authData.normalScopes.size();
        }
        if (authData.sensitiveScopes != null) {
            scopeNum += authData.sensitiveScopes.size();
        }
        String scopeSize = ""+scopeNum;
        String contentTxt = getString(R.string.open_sdk_auth_content_txt, clientName, scopeSize);
        SpannableString sp = new SpannableString(contentTxt);
        StyleSpan bold = new StyleSpan(android.graphics.Typeface.BOLD);
        // An empty client name gives start 0 and an empty span, which leaves the text unbolded.
        int start = contentTxt.indexOf(clientName);
        int end = start + clientName.length();
        sp.setSpan(bold, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int spSize = scopeSize.length();

        // The count is found with lastIndexOf; for example, with 3 scopes the last "3" in the text
        // is bolded.
        start = contentTxt.lastIndexOf(scopeSize);
        end = start + spSize;
        sp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentView.setText(sp);

        scopeContainer = view.findViewById(R.id.open_scope_container);
        // The container field is assigned before the rows are added, so reportAuthNotify, which
        // runs inside addScopeItems, reads the initial selections.
        addScopeItems(scopeContainer);

        // This action skips the checklist: it starts a full authorize that keeps confirmation and
        // then closes the panel.
        TextView actionView = view.findViewById(R.id.open_agreement_action);
        actionView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 38735).isSupported) {
                    return;
                }
                // A fast repeat click is ignored, so one tap cannot start two authorizations.
                if (ClickUtils.isFastClick(v))
                    return;

                doAuthorize(false);

                if (authResultListener != null) {
                    authResultListener.onClose();
                }
            }
        });

        submitButton = view.findViewById(R.id.open_submit_auth);
        submitButton.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 38736).isSupported) {
                    return;
                }
                if (ClickUtils.isFastClick(v))
                    return;

                reportAuthSubmit();

                // Registered accounts, or accounts that can register, go through the in-page
                // request with the checked scopes; any other account goes to a full authorize that
                // skips confirmation.
                if (authData.hasRegistered || authData.canRegister) {
                    submitAuth();
                } else {
                    doAuthorize(true);
                }
            }
        });
        // Starts disabled because agreementExpanded is false; only the agreement row listener
        // changes it later.
        setSubmitEnabled(agreementExpanded);

        // The agreement is bound after submitButton is found, so toggling the check can reach
        // setSubmitEnabled.
        bindAgreement(view, authData.defaultAgreementModel);

        // The real-name dialog takes priority; the invalid-scope toast shows only when there is no
        // real-name scope.
        if (authData.containRealNameScope) {
            showRealNameDialog();
        } else if (authData.containInvalidScopes){
            Toast.makeText(getActivity(), R.string.open_sdk_invalid_data_hit,
                    Toast.LENGTH_SHORT).show();
        }
    }
}
