// Stand-in for the identity verification SDK (face check): no verification service exists here, so
// every check answers failed.
package com.ss.android.bytedcert.manager;

import android.content.Context;
import java.util.HashMap;
import java.util.Map;

public class CertManager {
    private static final CertManager INSTANCE = new CertManager();
    private final Map<String, String> params = new HashMap<>();

    public interface CertCallback {
        void onResult(CheckResult result);
    }

    public static class CheckResult {
        public boolean isSuccess;
        public String ticket;
        public int errorCode;
        public String errorMsg;
        public String detailErrorMsg;
        public int detailErrorCode;
    }

    public static CertManager getInstance() {
        return INSTANCE;
    }

    public void setParams(Map<String, String> params) {
        this.params.clear();
        this.params.putAll(params);
    }

    public void startVerify(Context context, Object extra, String idNumber, String name, CertCallback callback) {
        CheckResult result = new CheckResult();
        result.errorCode = -1;
        result.errorMsg = "face verification unavailable";
        callback.onResult(result);
    }
}
