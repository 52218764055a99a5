// Stand-in for the China Telecom one-click SDK's cn.com.chinatelecom.account.api.CtSetting (outside code, not served).
package cn.com.chinatelecom.account.api;

public class CtSetting {
    public final int connectTimeout;
    public final int readTimeout;
    public final int totalTimeout;

    public CtSetting(int connectTimeout, int readTimeout, int totalTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.totalTimeout = totalTimeout;
    }
}
