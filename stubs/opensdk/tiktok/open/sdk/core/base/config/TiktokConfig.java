// Stand-in for the TikTok open SDK's opensdk.tiktok.open.sdk.core.base.config.TiktokConfig (outside code, not served).
package opensdk.tiktok.open.sdk.core.base.config;

public class TiktokConfig {
    public final String clientKey;

    public TiktokConfig(String clientKey) {
        this.clientKey = clientKey;
    }
}
