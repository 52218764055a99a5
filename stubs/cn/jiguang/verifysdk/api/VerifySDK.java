// Stand-in for the JVerify SDK's cn.jiguang.verifysdk.api.VerifySDK (outside code, not served): holds the login
// page's UI configs and the listener of the login in progress.
package cn.jiguang.verifysdk.api;

import android.util.SparseArray;

public class VerifySDK {
    private static final VerifySDK instance = new VerifySDK();
    private final SparseArray<JVerifyUIConfig> configs = new SparseArray<>();
    private VerifyListener loginListener;

    public static VerifySDK getInstance() {
        return instance;
    }

    public void setCustomUIWithConfig(JVerifyUIConfig portrait, JVerifyUIConfig landscape) {
        configs.put(1, portrait);
        configs.put(2, landscape);
    }

    /** The config for an orientation; a default one (privacy box unchecked) when none was set. */
    public JVerifyUIConfig getCustomUIConfig(int orientation) {
        JVerifyUIConfig config = configs.get(orientation);
        if (config == null) {
            config = new JVerifyUIConfig(false);
            configs.put(orientation, config);
        }
        return config;
    }

    public void releaseUIConfig(long createTime) {
        for (int i = configs.size() - 1; i >= 0; i--) {
            if (configs.valueAt(i).getCreateTime() == createTime) {
                configs.removeAt(i);
            }
        }
    }

    public void setLoginListener(VerifyListener listener) {
        loginListener = listener;
    }

    public VerifyListener getLoginListener() {
        return loginListener;
    }
}
