package com.bytedance.sdk.open.douyin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;
import com.bytedance.sdk.open.auth.AuthResultListener;
import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.douyin.R;
import com.bytedance.sdk.open.douyin.auth.entity.AgreementModel;
import com.bytedance.sdk.open.douyin.auth.entity.OpenAuthData;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The associated-auth panel: scopes as rows, submit only after the agreement is ticked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AssociatedAuthFragmentTest {
    private final List<String> results = new ArrayList<>();

    private Activity show(String clientKey) {
        Authorization.Request request = new Authorization.Request();
        request.clientKey = clientKey;
        request.scope = "user_info";
        request.optionalScope0 = "mobile";
        request.state = "s1";
        request.maskPhoneNumber = "13800001234";
        OpenAuthData data = new OpenAuthData();
        data.clientName = "Solrolor";
        data.normalScopes = Collections.singletonList("user_info");
        data.sensitiveScopes = Collections.singletonList("mobile");
        data.scopeDescriptions = new HashMap<>();
        data.scopeDescriptions.put("user_info", "Your public profile");
        data.scopeDescriptions.put("mobile", "Your phone number");
        data.defaultAgreementModel = new AgreementModel();
        data.defaultAgreementModel.content = "I agree to the user agreement";
        data.hasRegistered = true;
        AssociatedAuthFragment panel = new AssociatedAuthFragment(request, data);
        panel.setAuthResultListener(new AuthResultListener() {
            @Override
            public void onAuthResult(Authorization.Request req, Authorization.Response resp, String scopes) {
                results.add(resp.errorCode + " " + resp.grantedPermissions + " " + resp.state);
            }

            @Override
            public void onClose() {
                results.add("closed");
            }
        });
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        return host;
    }

    @Test
    public void submitAfterTheAgreementGrantsTheChosenScopes() {
        Activity host = show("dy-key");
        assertEquals("138******34", ((TextView) host.findViewById(R.id.open_sdk_phone_number)).getText().toString());
        assertEquals(Arrays.asList("user_info"), ((AssociatedAuthFragment) host.getFragmentManager().getFragments().get(0)).getSelectedScopes());
        assertFalse(host.findViewById(R.id.open_submit_auth).isEnabled());
        host.findViewById(R.id.open_scope_agreement_check).performClick();
        host.findViewById(R.id.open_submit_auth).performClick();
        assertEquals("[0 user_info s1]", results.toString());
    }

    /** Without a client key the service refuses (7): the panel hands over to the platform's own authorization. */
    @Test
    public void refusedRequestClosesThePanel() {
        Activity host = show(null);
        host.findViewById(R.id.open_scope_agreement_check).performClick();
        host.findViewById(R.id.open_submit_auth).performClick();
        assertTrue(results.contains("closed"));
    }
}
