// Stand-in for the Douyin open SDK's com.bytedance.sdk.open.douyin.auth.entity.OpenAuthData (outside code, not
// served): what the platform tells the panel about the app and the scopes it asks for.
package com.bytedance.sdk.open.douyin.auth.entity;

import java.util.List;
import java.util.Map;

public class OpenAuthData {
    public String clientKey;
    public String clientName;
    public String clientIcon;
    public String awemeIcon;
    public List<String> normalScopes;
    public List<String> sensitiveScopes;
    public Map<String, String> scopeDescriptions;
    public AgreementModel defaultAgreementModel;
    public boolean hasRegistered;
    public boolean canRegister;
    public boolean containRealNameScope;
    public boolean containInvalidScopes;
}
