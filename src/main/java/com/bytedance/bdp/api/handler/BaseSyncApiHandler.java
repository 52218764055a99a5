/*
 * Abstract base for synchronous API handlers that adds nothing of its own: its constructor passes
 * the runtime and API info straight to AbsSyncApiHandler.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsSyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;

public abstract class BaseSyncApiHandler extends AbsSyncApiHandler {

    public BaseSyncApiHandler(IApiRuntime iApiRuntime, ApiInfoEntity apiInfoEntity) {
        super(iApiRuntime, apiInfoEntity);
    }
}
