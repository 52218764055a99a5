/*
 * A session built with null context, platform and app id, marked by FlowCapability.
 */
package com.bytedance.sdk.account.authorize;

public abstract class ServiceSession extends PlatformSession implements FlowCapability {
    protected ServiceSession() {
        super(null, null, null);
    }

}
