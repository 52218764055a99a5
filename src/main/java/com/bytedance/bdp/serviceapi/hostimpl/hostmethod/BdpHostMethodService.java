package com.bytedance.bdp.serviceapi.hostimpl.hostmethod;

import com.bytedance.bdp.bdpbase.service.IBdpService;

/**
 * Host methods mini apps may call: whether a call needs its permission checked first.
 */
public interface BdpHostMethodService extends IBdpService {
    boolean shouldCheckPermissionBeforeCallHostMethod();
}
