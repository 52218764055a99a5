/*
 * Handles an authorization request for one or more comma-separated permission scopes.
 * handleScopeParams first runs checkPermissions, which maps each scope to a permission, fills
 * requestedPermissions and the two flags, and rejects empty, unknown or disallowed batches;
 * everything after it reads that state, so the check must come first. A request that includes the
 * user-info scope is answered through the account service. Any other request may have location
 * swapped for cached location, then goes to the authorize manager, whose callbacks turn the
 * outcome into a per-scope JSON reply or a failure.
 */
package com.bytedance.bdp.b.b.b.authorize;

import android.text.TextUtils;

import com.bytedance.bdp.api.handler.AbsBatchAuthHandler;
import com.bytedance.bdp.appbase.auth.contextservice.AuthorizationService;
import com.bytedance.bdp.appbase.auth.contextservice.callback.AppAuthorizeCallback;
import com.bytedance.bdp.appbase.auth.contextservice.entity.AppPermissionRequest;
import com.bytedance.bdp.appbase.auth.contextservice.entity.AppPermissionResult;
import com.bytedance.bdp.appbase.auth.contextservice.entity.AuthorizeError;
import com.bytedance.bdp.appbase.auth.contextservice.entity.BdpPermission;
import com.bytedance.bdp.appbase.auth.contextservice.manager.AuthorizeManager;
import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.context.service.operate.SimpleDataFetchListener;
import com.bytedance.bdp.appbase.context.service.operate.sync.DataFetchResult;
import com.bytedance.bdp.appbase.context.service.operate.sync.ExtendDataFetchResult;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.bdp.appbase.location.contextservice.LocationService;
import com.bytedance.bdp.appbase.service.protocol.account.AccountService;
import com.bytedance.bdp.b.b.b.login.userinfo.UserInfoPermissionCleaner;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.List;

public class RequestAuthorizeHandler extends AbsBatchAuthHandler {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final AuthorizationService authorizationService;
    /**
     * True when more than one permission was accepted; event reports then use permission id -1,
     * and denials fail with an empty message instead of a named one.
     */
    private boolean hasMultiplePermissions;
    /**
     * Set when any scope maps to USER_INFO; handleScopeParams then takes the user-info path and
     * skips the permission request.
     */
    private boolean hasUserInfoScope;
    /**
     * Accepted permissions in scope order, appended by checkPermissions and passed whole to the
     * authorize manager.
     */
    private List<BdpPermission> requestedPermissions = new ArrayList();

    /**
     * Fetches the server user info instead of asking for permissions. On success the reply maps
     * only the user-info scope to "ok". On error the reply is "auth deny" for a denial, otherwise
     * a common error built from the fetch result.
     */
    private void requestUserInfo() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17047).isSupported) {
            return;
        }
        AccountService accountService = getContext().getService(AccountService.class);
        boolean shouldRemoveUserInfoPermission = UserInfoPermissionCleaner.INSTANCE.shouldRemoveUserInfoPermission(getContext());
        SimpleDataFetchListener<AccountService.ServerUserInfo> simpleDataFetchListener = new SimpleDataFetchListener<AccountService.ServerUserInfo>() { // from class: com.bytedance.bdp.b.b.b.authorize.RequestAuthorizeHandler.1
            public static ChangeQuickRedirect quickRedirect;

            public void onSuccess(AccountService.ServerUserInfo userInfo) {
                if (PatchProxy.proxy(new Object[]{userInfo}, this, quickRedirect, false, 17046).isSupported) {
                    return;
                }
                SandboxJsonObject sandboxJsonObject = new SandboxJsonObject();
                // Only the user-info key is written, even if other scopes were in the same
                // request.
                sandboxJsonObject.put(BdpPermission.USER_INFO.getPermissionScope(), "ok");
                DataResultBuilder putData = DataResultBuilder.obtain().putData(sandboxJsonObject.toJson());
                RequestAuthorizeHandler.this.callbackOk(putData.getData());
            }

            @Override // com.bytedance.bdp.appbase.context.service.operate.SimpleDataFetchListener, com.bytedance.bdp.appbase.context.service.operate.DataFetchListener
            public void onCommonError(DataFetchResult dataFetchResult) {
                if (PatchProxy.proxy(new Object[]{dataFetchResult}, this, quickRedirect, false, 17045).isSupported) {
                    return;
                }
                if (dataFetchResult.isAuthDenyError()) {
                    RequestAuthorizeHandler.this.callFailWithMessage("auth deny");
                } else {
                    RequestAuthorizeHandler.this.callbackData(RequestAuthorizeHandler.this.buildCommonError(dataFetchResult));
                }
            }
        };
        accountService.getServerUserInfo(false, false, shouldRemoveUserInfoPermission, true, simpleDataFetchListener);
    }

    /**
     * Returns true only when the scope string is non-empty and each entry maps to a known
     * permission other than USER_PROFILE. With more than one permission, batch auth must also be
     * enabled and none of them may be on the independent list. Each failure sends its own fail
     * callback before returning false, so the caller only has to stop.
     */
    private boolean checkPermissions(ScopeParams scopeParams) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{scopeParams}, this, changeQuickRedirect, false, 17049);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (TextUtils.isEmpty(scopeParams.scope)) {
            callInvalidScopeFail();
            return false;
        }
        AuthorizeManager authorizeManager = getContext().getService(AuthorizationService.class).getAuthorizeManager();
        boolean hasInvalidScope = false;
        // Entries are looked up exactly as split, without trimming: "a, b" looks up " b". A scope
        // listed twice is added twice, which makes the request count as multiple.
        for (String scope : scopeParams.scope.split(",")) {
            BdpPermission permissionByScope = authorizeManager.getPermissionByScope(scope);
            // An unknown entry or USER_PROFILE marks the request invalid, but the loop goes on, so
            // valid entries are still added and counted.
            if (permissionByScope == null || permissionByScope == BdpPermission.USER_PROFILE) {
                hasInvalidScope = true;
            } else {
                if (permissionByScope == BdpPermission.USER_INFO) {
                    this.hasUserInfoScope = true;
                }
                this.requestedPermissions.add(permissionByScope);
            }
        }
        this.hasMultiplePermissions = this.requestedPermissions.size() > 1;
        // The batch check runs before the invalid-scope check. With two valid entries plus one
        // unknown and batch auth disabled, the batch-deny failure is sent; with one valid and one
        // unknown, the size is 1 and the invalid-scope failure is sent.
        if (this.hasMultiplePermissions && !authorizeManager.isMultipleAuthEnable()) {
            callBatchAuthDenyFail();
            return false;
        } else if (hasInvalidScope) {
            callInvalidScopeFail();
            return false;
        } else {
            if (this.hasMultiplePermissions) {
                // retainAll works on a copy so requestedPermissions keeps every entry; only the
                // first independent permission found is named in the failure.
                ArrayList arrayList = new ArrayList(this.requestedPermissions);
                arrayList.retainAll(authorizeManager.getIndependentPermissionList());
                if (arrayList.size() > 0) {
                    callBatchNotSupportFail(((BdpPermission) arrayList.get(0)).getPermissionScope());
                    return false;
                }
            }
            return true;
        }
    }

    public RequestAuthorizeHandler(IApiRuntime iApiRuntime, ApiInfoEntity apiInfoEntity) {
        super(iApiRuntime, apiInfoEntity);
        // The service is cached here because both the request and the result callbacks use it, the
        // callbacks for event reporting.
        this.authorizationService = getContext().getService(AuthorizationService.class);
    }

    @Override // com.bytedance.bdp.api.handler.AbsBatchAuthHandler
    public void handleScopeParams(ScopeParams scopeParams, ApiInvokeInfo apiInvokeInfo) {
        if (PatchProxy.proxy(new Object[]{scopeParams, apiInvokeInfo}, this, changeQuickRedirect, false, 17048).isSupported) {
            return;
        }
        if (!checkPermissions(scopeParams)) {
            return;
        }
        // Returning here means no other scope in the same request is requested through the
        // authorize manager.
        if (this.hasUserInfoScope) {
            requestUserInfo();
            return;
        }
        // remove returns false when LOCATION was not requested, so CACHE_LOCATION is added only as
        // a replacement, and it goes to the end of the list.
        if (!getContext().getService(LocationService.class).canUseAccuracyLocation() && this.requestedPermissions.remove(BdpPermission.LOCATION)) {
            this.requestedPermissions.add(BdpPermission.CACHE_LOCATION);
        }
        this.authorizationService.getAuthorizeManager().requestBdpAppPermission(new AppPermissionRequest(this.requestedPermissions, new AppPermissionRequest.RequestExtra.Builder().setApiName(getApiName()).setAutoSystemAuth(true).build()), new AppAuthorizeCallback() { // from class: com.bytedance.bdp.b.b.b.authorize.RequestAuthorizeHandler.2
            public static ChangeQuickRedirect quickRedirect;

            @Override // com.bytedance.bdp.appbase.auth.contextservice.callback.AppAuthorizeCallback
            public void onGranted(AppPermissionResult appPermissionResult) {
                String scopeResult;
                if (PatchProxy.proxy(new Object[]{appPermissionResult}, this, quickRedirect, false, 17042).isSupported) {
                    return;
                }
                List<AppPermissionResult.ResultEntity> list = appPermissionResult.authResult;
                SandboxJsonObject sandboxJsonObject = new SandboxJsonObject();
                // Each entry maps its scope to "ok" if granted, to "auth deny" if the app-level
                // grant was refused, or to "system auth deny" if the app granted it but the entry
                // still is not granted.
                for (AppPermissionResult.ResultEntity resultEntity : list) {
                    if (resultEntity.isGranted()) {
                        scopeResult = "ok";
                    } else {
                        scopeResult = !resultEntity.appAuthResult.isGranted ? "auth deny" : "system auth deny";
                    }
                    String permissionScope = resultEntity.permission.getPermissionScope();
                    // A null scope is stored under the empty-string key so the put always has a
                    // key.
                    if (permissionScope == null) {
                        permissionScope = "";
                    }
                    sandboxJsonObject.put(permissionScope, scopeResult);
                }
                // A single-permission request reports the id of the first result entry; a batch
                // reports -1.
                int permissionId = !RequestAuthorizeHandler.this.hasMultiplePermissions ? list.get(0).permission.getPermissionId() : -1;
                RequestAuthorizeHandler.this.authorizationService.getAuthorizeEventManager().reportAppPermissionSuccess(permissionId);
                RequestAuthorizeHandler.this.callbackOk(DataResultBuilder.obtain().putData(sandboxJsonObject.toJson()).getData());
            }

            @Override // com.bytedance.bdp.appbase.auth.contextservice.callback.AppAuthorizeCallback
            public void onDenied(AppPermissionResult appPermissionResult) {
                if (PatchProxy.proxy(new Object[]{appPermissionResult}, this, quickRedirect, false, 17044).isSupported) {
                    return;
                }
                // Only the first result entry is read; its app-level grant decides whether an
                // auth-deny or a system-auth-deny is reported and sent.
                AppPermissionResult.ResultEntity resultEntity = appPermissionResult.authResult.get(0);
                int permissionId = !RequestAuthorizeHandler.this.hasMultiplePermissions ? resultEntity.permission.getPermissionId() : -1;
                if (!resultEntity.appAuthResult.isGranted) {
                    RequestAuthorizeHandler.this.authorizationService.getAuthorizeEventManager().reportAppPermissionAuthDeny(permissionId);
                    if (RequestAuthorizeHandler.this.hasMultiplePermissions) {
                        RequestAuthorizeHandler.this.callEmptyMessageFail();
                    } else {
                        RequestAuthorizeHandler.this.callFailWithMessage("auth deny");
                    }
                } else {
                    RequestAuthorizeHandler.this.authorizationService.getAuthorizeEventManager().reportAppPermissionSystemAuthDeny(permissionId);
                    if (RequestAuthorizeHandler.this.hasMultiplePermissions) {
                        RequestAuthorizeHandler.this.callEmptyMessageFail();
                    } else {
                        RequestAuthorizeHandler.this.callFailWithMessage("system auth deny");
                    }
                }
            }

            @Override // com.bytedance.bdp.appbase.auth.contextservice.callback.AppAuthorizeCallback
            public void onFail(ExtendDataFetchResult<AppPermissionResult, AuthorizeError> extendDataFetchResult) {
                if (PatchProxy.proxy(new Object[]{extendDataFetchResult}, this, quickRedirect, false, 17043).isSupported) {
                    return;
                }
                // A null or empty error message is replaced by "internal auth error".
                RequestAuthorizeHandler.this.callbackInternalError(!TextUtils.isEmpty(extendDataFetchResult.getErrMsg()) ? extendDataFetchResult.getErrMsg() : "internal auth error");
            }
        }, "bpea-miniapp_AuthorizeApiHandler_permission");
    }
}
