/*
 * Three permission states: request shown, denied, or granted.
 */
package com.bytedance.ug.sdk.share.api.entity;

import com.bytedance.hotfix.base.ChangeQuickRedirect;

public enum PermissionState {
    SHOW, DENIED, GRANTED;

    public static ChangeQuickRedirect changeQuickRedirect;
}
