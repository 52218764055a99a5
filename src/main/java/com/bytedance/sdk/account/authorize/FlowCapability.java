/*
 * Adds no methods to AuthCallback; ServiceSession implements it.
 */
package com.bytedance.sdk.account.authorize;

import com.bytedance.sdk.account.api.AuthCallback;

interface FlowCapability extends AuthCallback {
}
