// Stand-in for the account SDK's com.ss.android.account.verify.IAccountVerifier (outside code, not served).
package com.ss.android.account.verify;

import android.content.Context;

public interface IAccountVerifier {
    boolean initBdTuring(Context context);

    void startVerify(int code, String description, Callback callback);

    interface Callback {
        void onSuccess();

        void onFailure();
    }
}
