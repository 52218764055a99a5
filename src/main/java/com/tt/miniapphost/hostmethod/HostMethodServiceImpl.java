/*
 * Answers the service's single question with a constant, whatever the call.
 */
package com.tt.miniapphost.hostmethod;

import com.bytedance.bdp.serviceapi.hostimpl.hostmethod.BdpHostMethodService;

/**
 * Host method calls are permission-checked first.
 */
public class HostMethodServiceImpl implements BdpHostMethodService {
    @Override
    public boolean shouldCheckPermissionBeforeCallHostMethod() {
        return true;
    }
}
