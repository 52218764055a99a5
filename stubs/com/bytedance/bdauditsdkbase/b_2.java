// Stand-in for the privacy audit SDK base (outside SDK): the app's configuration of the audit SDK,
// under its short name.
package com.bytedance.bdauditsdkbase;

public abstract class b_2 {
    /** Whether the SDK runs in debug mode. */
    public abstract boolean e();

    /** Reports a failure the SDK caught. */
    public abstract void a(Throwable throwable);
}
