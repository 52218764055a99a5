/*
 * Holds the single ApiInfoEntity that describes navigateToMiniProgram, built with the default
 * permission and fore/back strategy settings and handed to each handler the fetcher creates.
 */
package com.bytedance.bdp.api.approute.info;

import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ForeBackStrategyInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.PermissionInfoEntity;

public final class NavigateToMiniProgramApiInfo {
    public static final ApiInfoEntity navigateToMiniProgramInfo = new ApiInfoEntity("navigateToMiniProgram", false, PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT);
}
