/*
 * Constant flag holding the HTTP DNS setting, fixed to enabled.
 */
package com.bytedance.bdp.app.miniapp.business.net.contextservice;

public class CpRequestConfig {
    public static final boolean ENABLE_HTTP_DNS = true;
}
