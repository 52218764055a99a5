// Stand-in for the Douyin open SDK's com.bytedance.sdk.open.auth.AgreementClickListener (outside code, not served).
package com.bytedance.sdk.open.auth;

public interface AgreementClickListener {
    void onLinkClick(String url);
}
