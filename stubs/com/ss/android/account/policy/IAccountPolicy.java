// Stand-in for the account SDK's com.ss.android.account.policy.IAccountPolicy (outside code, not served).
package com.ss.android.account.policy;

import android.content.Context;

public interface IAccountPolicy {
    boolean isAvailable(Context context);
}
