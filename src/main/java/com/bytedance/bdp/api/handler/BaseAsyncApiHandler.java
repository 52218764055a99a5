/*
 * An abstract asynchronous handler base that adds no behavior of its own. Its constructor passes
 * the runtime and the API info straight to AbsAsyncApiHandler.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;

public abstract class BaseAsyncApiHandler extends AbsAsyncApiHandler {

    public BaseAsyncApiHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfoEntity) {
        super(apiRuntime, apiInfoEntity);
    }
}
