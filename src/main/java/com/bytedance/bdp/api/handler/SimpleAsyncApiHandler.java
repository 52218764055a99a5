/*
 * Abstract asynchronous API handler that adds nothing to AbsAsyncApiHandler; its constructor only
 * passes the runtime and API info up, and subclasses supply all behaviour.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;

public abstract class SimpleAsyncApiHandler extends AbsAsyncApiHandler {
    public SimpleAsyncApiHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfoEntity) {
        super(apiRuntime, apiInfoEntity);
    }
}
