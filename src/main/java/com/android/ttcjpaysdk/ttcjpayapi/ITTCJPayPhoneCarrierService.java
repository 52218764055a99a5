package com.android.ttcjpaysdk.ttcjpayapi;

/** The host's phone-carrier service: the carrier, the masked number and a carrier auth token. */
public interface ITTCJPayPhoneCarrierService {
    String getCurrentPhoneCarrier();

    void getMaskedPhoneInfo(OnTTCJPayMaskedPhoneResult result);

    void getAuthToken(OnTTCJPayAuthTokenResult result);
}
