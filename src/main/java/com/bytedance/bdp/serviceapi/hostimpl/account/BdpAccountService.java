/*
 * A host service contract for account data. Synchronous getters hand back cookies, the user,
 * identifiers and the carrier. The phone-number, login and logout flows report through callback
 * interfaces from the listener package. Logout listeners are added and removed through a register
 * and unregister pair. login and bindPhoneNumber return a boolean at once as well as calling back
 * later.
 */
package com.bytedance.bdp.serviceapi.hostimpl.account;

import android.app.Activity;
import com.bytedance.bdp.bdpbase.service.IBdpService;
import com.bytedance.bdp.serviceapi.hostimpl.account.listener.BdpBindPhoneNumberCallback;
import com.bytedance.bdp.serviceapi.hostimpl.account.listener.BdpGetMaskedPhoneAuthTokenCallback;
import com.bytedance.bdp.serviceapi.hostimpl.account.listener.BdpGetMaskedPhoneCallback;
import com.bytedance.bdp.serviceapi.hostimpl.account.listener.BdpLoginCallback;
import com.bytedance.bdp.serviceapi.hostimpl.account.listener.BdpLogoutCallback;
import com.bytedance.bdp.serviceapi.hostimpl.account.model.BdpUserInfo;

/**
 * The host's account: login state, user info and login.
 */
public interface BdpAccountService extends IBdpService {
    String getDomainCookie(String domain);

    String getLoginCookie();

    BdpUserInfo getUserInfo();

    String getUserUniqueId();

    String getCurrentCarrier();

    void unRegisterLogoutListener(BdpLogoutCallback logoutListener);

    void registerLogoutListener(BdpLogoutCallback logoutListener);

    void getMaskedPhone(BdpGetMaskedPhoneCallback callback);

    void getMaskedPhoneAuthToken(BdpGetMaskedPhoneAuthTokenCallback callback);

    boolean bindPhoneNumber(Activity activity, BdpBindPhoneNumberCallback callback);

    /**
     * params is a raw HashMap<String, Object>, so its keys and value types are not checked here.
     */
    boolean login(Activity activity, java.util.HashMap<String, Object> params, BdpLoginCallback loginCallback);

    void updateDomainCookie(String url, java.util.List<String> cookies);
}
