package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsSyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;

/**
 * Base for removeSkeletonSync: the API takes no arguments, so subclasses implement handleApi only.
 */
public abstract class RemoveSkeletonApiHandler extends AbsSyncApiHandler {
    public RemoveSkeletonApiHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfoEntity) {
        super(apiRuntime, apiInfoEntity);
    }
}
