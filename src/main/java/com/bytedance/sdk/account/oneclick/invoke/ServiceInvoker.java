/*
 * Declares a single varargs call taking a context and three strings.
 */
package com.bytedance.sdk.account.oneclick.invoke;

import android.content.Context;

public interface ServiceInvoker {
    Object invoke(Context context, String target, String key, String value, Object... args);
}
