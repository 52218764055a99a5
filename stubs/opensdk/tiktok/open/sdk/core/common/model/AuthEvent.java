// Stand-in for the TikTok open SDK's opensdk.tiktok.open.sdk.core.common.model.AuthEvent (outside code, not served).
package opensdk.tiktok.open.sdk.core.common.model;

public class AuthEvent {
    public String name;
}
