/*
 * Declares ApiInfoEntity descriptors for a set of common APIs, all built once in the static
 * initializer. Each entity pairs an API name with a boolean flag, a permission description and the
 * default fore/back strategy. openLocation and chooseAddress are the only entries with a
 * non-default PermissionInfoEntity; every other entry uses PermissionInfoEntity.DEFAULT.
 */
package com.bytedance.bdp.api.info;

import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ForeBackStrategyInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.PermissionInfoEntity;

public final class CommonApiInfos {
    public static final ApiInfoEntity chooseAddressInfo;
    public static final ApiInfoEntity getHostInfoSyncInfo;
    public static final ApiInfoEntity getLaunchOptionsSyncInfo;
    public static final ApiInfoEntity hideToastInfo;
    public static final ApiInfoEntity makePhoneCallInfo;
    public static final ApiInfoEntity openInnerSchemaInfo;
    public static final ApiInfoEntity openLocationInfo;
    public static final ApiInfoEntity openSchemaInfo;
    public static final ApiInfoEntity showActionSheetInfo;
    public static final ApiInfoEntity showModalInfo;
    public static final ApiInfoEntity showToastInfo;

    static {
        // Android coarse and fine location permission names, passed as the third
        // PermissionInfoEntity argument for openLocation only.
        String[] locationPermissions = new String[2];
        locationPermissions[0] = "android.permission.ACCESS_COARSE_LOCATION";
        locationPermissions[1] = "android.permission.ACCESS_FINE_LOCATION";
        makePhoneCallInfo = new ApiInfoEntity("makePhoneCall", false, PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT);
        openLocationInfo = new ApiInfoEntity("openLocation", false, new PermissionInfoEntity(false, new int[]{12}, locationPermissions), ForeBackStrategyInfoEntity.DEFAULT);
        // getLaunchOptionsSync and getHostInfoSync are the only two entries built with the second
        // argument set to true.
        getLaunchOptionsSyncInfo = new ApiInfoEntity("getLaunchOptionsSync", true, PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT);
        getHostInfoSyncInfo = new ApiInfoEntity("getHostInfoSync", true, PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT);
        openSchemaInfo = new ApiInfoEntity("openSchema", false, PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT);
        openInnerSchemaInfo = new ApiInfoEntity("openInnerSchema", false, PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT);
        // Unlike openLocation, chooseAddress gets its own int code and null in place of an Android
        // permission array.
        chooseAddressInfo = new ApiInfoEntity("chooseAddress", false, new PermissionInfoEntity(false, new int[]{15}, null), ForeBackStrategyInfoEntity.DEFAULT);
        showToastInfo = new ApiInfoEntity("showToast", false, PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT);
        hideToastInfo = new ApiInfoEntity("hideToast", false, PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT);
        showModalInfo = new ApiInfoEntity("showModal", false, PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT);
        showActionSheetInfo = new ApiInfoEntity("showActionSheet", false, PermissionInfoEntity.DEFAULT, ForeBackStrategyInfoEntity.DEFAULT);
    }
}
