/*
 * Runs a carrier-based authentication check. When the authorization step succeeds, onSuccess reads
 * the access token, network type and carrier app id from the Bundle. It then calls one of two
 * carrier auth methods on the shared AccountV3ApiImpl instance, chosen by providerMode. The reply
 * comes back through an anonymous UserListener and goes to the CheckListener methods:
 * onCheckResult on success, or onCheckError with an AuthErrorResult built by buildResponse. A
 * failed authorization step is first rewritten by normalizeError and then passed to onCheckError.
 */
package com.bytedance.sdk.account.authorize;

import android.content.Context;
import android.os.Bundle;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.sdk.account.api.AuthResult;
import com.bytedance.sdk.account.api2.AccountV3Api;
import com.bytedance.sdk.account.core.callback.UserListener;
import com.bytedance.sdk.account.core.response.ApiResponse;
import com.bytedance.sdk.account.core.result.BaseResult;
import com.bytedance.sdk.account.impl.AccountV3ApiImpl;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class BaseAuthTask extends ResponseHandler implements CheckListener {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Application context taken in the constructor.
     */
    private Context context;
    protected AccountV3Api apiClient;

    /**
     * Volatile so that a value written on one thread is seen by callbacks running on another.
     */
    private volatile boolean finished;
    private UserListener listener;

    private String accessToken;
    private String netType;
    private String carrierAppId;
    /**
     * Selects which carrier auth call onSuccess makes.
     */
    private boolean providerMode;

    public BaseAuthTask(Context context) {
        // Keeps the application context rather than the caller's, so the task does not hold on to
        // an Activity.
        this.context = context.getApplicationContext();

        apiClient = AccountV3ApiImpl.getInstance();
        finished = false;
    }

    @Override
    public JSONObject toJsonObject() {
        // No JSON payload is supplied for the JsonAuthCallback contract.
        return null;
    }

    @Override
    public final void onFailure(AuthResult result) {
        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 37515).isSupported) {
            return;
        }

        if (finished) {
            return;
        }

        // normalizeError changes the result in place, so onCheckError receives the mapped error
        // codes.
        normalizeError(result);
        onCheckError(result);
    }

    private void readCredentials(Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 37516).isSupported) {
            return;
        }
        accessToken = bundle.getString("access_token");
        netType = bundle.getString("net_type");
        carrierAppId = bundle.getString("carrier_app_id");
    }

    @Override
    public final void onSuccess(Bundle result) {
        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 37514).isSupported) {
            return;
        }

        if (finished) {
            return;
        }
        // Missing keys leave the matching fields null, and those nulls are sent to the API.
        readCredentials(result);

        // A new listener is created on each success; it captures netType as read just above, so
        // buildResponse records the network type of this attempt.
        listener = new UserListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void dispatchSuccess(BaseResult baseResult) {
                // The base result is cast to ApiResponse and passed through handleResult to
                // onCheckResult.
                handleResult((ApiResponse) baseResult);
            }

            @Override
            public void dispatchError(ApiResponse result, int i) {
                if (PatchProxy.proxy(new Object[]{result, new Integer(i)}, this, changeQuickRedirect, false, 37512).isSupported) {
                    return;
                }

                // Turns the failed response into an AuthErrorResult whose extraInfo is the network
                // type.
                onCheckError(buildResponse(result, netType));
            }

            public void handleResult(ApiResponse result) {
                if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 37513).isSupported) {
                    return;
                }

                onCheckResult(result);
            }
        };

        // Provider mode sends the carrier app id inside extraParams under "provider_app_id" and
        // creates the map when none is set; that entry stays in the map for later calls. The other
        // mode passes the id as its own argument.
        if (providerMode) {
            if (extraParams == null) {
                extraParams = new HashMap<>();
            }
            extraParams.put("provider_app_id", carrierAppId);

            apiClient.carrierAuth(accessToken, netType, extraParams, listener);
        } else {
            apiClient.carrierAuthWithAppId(accessToken, netType, carrierAppId, extraParams, listener);
        }
    }
}
