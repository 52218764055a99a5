/*
 * Handles the web bridge call that centres a native map's camera on a point. It looks up the map
 * view by its "mapId" and requires the map to be showing the user's location. When the arguments
 * carry neither "latitude" nor "longitude", it asks for the LOCATION permission, reads the device
 * position in gcj02, and answers later through invokeHandler. Otherwise it validates the given
 * coordinates, moves the camera and returns the result string at once.
 */
package com.tt.miniapp.webbridge.sync.map;

import android.view.View;

import com.bytedance.bdp.appbase.auth.contextservice.AuthorizationService;
import com.bytedance.bdp.appbase.auth.contextservice.callback.AppAuthorizeCallback;
import com.bytedance.bdp.appbase.auth.contextservice.entity.AppPermissionRequest;
import com.bytedance.bdp.appbase.auth.contextservice.entity.AppPermissionResult;
import com.bytedance.bdp.appbase.auth.contextservice.entity.AuthorizeError;
import com.bytedance.bdp.appbase.auth.contextservice.entity.BdpPermission;
import com.bytedance.bdp.appbase.auth.contextservice.manager.AuthorizeManager;
import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.context.service.operate.ExtendDataFetchListener;
import com.bytedance.bdp.appbase.context.service.operate.sync.ExtendDataFetchResult;
import com.bytedance.bdp.appbase.cpapi.contextservice.helper.CallbackDataHelper;
import com.bytedance.bdp.appbase.location.contextservice.LocationService;
import com.bytedance.bdp.appbase.location.contextservice.entity.LocationEntity;
import com.bytedance.bdp.bdpbase.util.CharacterUtils;
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpLatLng;
import com.tt.api.handler.ApiHandler;
import com.tt.miniapp.component.nativeview.NativeComponentService;
import com.tt.miniapp.component.nativeview.map.Map;
import com.tt.miniapp.component.nativeview.map.MapUtil;

import java.util.Arrays;

import org.json.JSONObject;

public class MoveToLocationHandler extends ApiHandler {
    private static final String TAG = "tma_MoveToLocationHandler";

    /**
     * Returns either the final JSON result or, on the permission path, CharacterUtils.empty(); in
     * that case the real result reaches the caller later through exactly one invokeHandler call
     * from a callback.
     */
    @Override
    public String act() {
        // Checked before the arguments are parsed, so a missing render is reported even when mArgs
        // is malformed.
        if (mRender == null) {
            return CallbackDataHelper.buildInternalError(getApiName(), "render is null").toString();
        }

        try {
            final JSONObject realData = new JSONObject(mArgs);

            // An absent or non-numeric "mapId" becomes 0, which is then looked up like any other
            // id.
            int mapId = realData.optInt("mapId");

            final View view = getAppContext().getService(NativeComponentService.class).getComponentView(mapId);
            // A null view also fails this instanceof test, so an unknown id and a non-map
            // component both give the invalid-mapId error.
            if (!(view instanceof Map)) {
                return MapMsgBuilder.buildInvalidError(getApiName(), MapConstants.MapParam.MAPID);
            }

            Map map = (Map) view;

            // This check comes before the coordinate branches, so explicit coordinates are refused
            // as well while the location layer is hidden.
            if (!map.getMapContext().isMyLocationShowing()) {
                return MapMsgBuilder.buildShowLocationFalse(getApiName());
            }

            // Filled field by field below; only the explicit-coordinate path uses it.
            BdpLatLng latLng = new BdpLatLng();
            //如果LatLng两个参数都不存在，调取一次系统定位，移动当前位置到中心点
            if (!realData.has("latitude")
                    && !realData.has("longitude")) {
                // Taken only when both keys are absent; if either one is present, the code falls
                // through to the explicit path.
                final AuthorizeManager authorizeManager = getAppContext().getService(AuthorizationService.class)
                        .getAuthorizeManager();

                AppPermissionRequest request = new AppPermissionRequest(Arrays.asList(BdpPermission.LOCATION), null);

                authorizeManager.requestBdpAppPermission(request,
                        new AppAuthorizeCallback() {
                            @Override
                            public void onGranted(AppPermissionResult result) {
                                // The callbacks run after act() has returned, so their failures
                                // are not caught by the outer try.
                                map.getMiniAppContext().getService(LocationService.class).getLocation(
                                        "gcj02", true, new ExtendDataFetchListener<LocationEntity, LocationEntity.FailType>() {
                                            @Override
                                            public void onCommonError(ExtendDataFetchResult<LocationEntity, LocationEntity.FailType> extendDataFetchResult) {
                                                invokeHandler(CallbackDataHelper.buildCommonErrorResult(getApiName(), extendDataFetchResult).toString());
                                            }

                                            @Override
                                            public void onSuccess(LocationEntity locationEntity) {
                                                map.getMapContext().moveCameraToLatLng(
                                                        new BdpLatLng(locationEntity.latitude, locationEntity.longitude));
                                                //操作成功
                                                invokeHandler(makeOkMsg());
                                            }

                                            @Override
                                            public void onBusinessError(LocationEntity.FailType failType, ExtendDataFetchResult<LocationEntity, LocationEntity.FailType> extendDataFetchResult) {
                                                // The failType is not inspected; every business
                                                // error maps to the same locate-fail message.
                                                invokeHandler(MapMsgBuilder.buildLocateFail(getApiName()));
                                            }
                                        }
                                );
                            }

                            @Override
                            public void onDenied(AppPermissionResult result) {
                                // When the manager still reports LOCATION as granted, the denial
                                // is reported as a system-level one rather than an app-level one.
                                if (!authorizeManager.isGranted(BdpPermission.LOCATION)) {
                                    invokeHandler(CallbackDataHelper.buildAuthDeny(getApiName()).toString());
                                } else {
                                    invokeHandler(CallbackDataHelper.buildSystemAuthDeny(getApiName()).toString());
                                }
                            }

                            @Override
                            public void onFail(ExtendDataFetchResult<AppPermissionResult, AuthorizeError> failResult) {
                                BdpLogger.d(TAG, failResult.getFailureDescription());
                                invokeHandler(CallbackDataHelper.buildInternalError(getApiName(), failResult.getFailureDescription()).toString());
                            }
                        },
                        "bpea-miniapp_MoveToLocationHandler_permission");
                // act() returns here without waiting for the permission or location callbacks.
                return CharacterUtils.empty();
            }

            // A JSON number such as 30.5 is read back as the string "30.5", so numbers and numeric
            // strings follow the same parse path.
            String latitude = realData.optString("latitude", null);
            String longitude = realData.optString("longitude", null);

            //如果LatLng其中一个参数不存在，设置为0.0
            if (null == latitude) {
                // A missing coordinate defaults to 0.0. For example, {"mapId":3,"latitude":"30.5"}
                // moves the camera to (30.5, 0.0).
                latLng.latitude = 0.0;
            } else {
                try {
                    // Input such as "abc" throws NumberFormatException, which is caught below and
                    // reported as an invalid latitude.
                    double tmpDouble = Double.parseDouble(latitude);
                    // A value that parses but fails isValidLat returns an error before the camera
                    // moves, even if the longitude would be valid.
                    if (MapUtil.isValidLat(tmpDouble)) {
                        latLng.latitude = tmpDouble;
                    } else {
                        return MapMsgBuilder.buildInvalidError(getApiName(), MapConstants.MapParam.LATITUDE);
                    }
                } catch (NumberFormatException e) {
                    return MapMsgBuilder.buildInvalidError(getApiName(), MapConstants.MapParam.LATITUDE);
                }
            }

            // Longitude follows the same rules as latitude, using isValidLng for the range check.
            if (null == longitude) {
                latLng.longitude = 0.0;
            } else {
                try {
                    double tmpDouble = Double.parseDouble(longitude);
                    if (MapUtil.isValidLng(tmpDouble)) {
                        latLng.longitude = tmpDouble;
                    } else {
                        return MapMsgBuilder.buildInvalidError(getApiName(), MapConstants.MapParam.LONGITUDE);
                    }
                } catch (NumberFormatException e) {
                    return MapMsgBuilder.buildInvalidError(getApiName(), MapConstants.MapParam.LONGITUDE);
                }
            }

            map.getMapContext().moveCameraToLatLng(latLng);

            return makeOkMsg();

        } catch (Throwable e) {
            // Catches anything thrown on the synchronous path, including a malformed mArgs in the
            // JSONObject constructor, and turns it into a native-exception result.
            BdpLogger.e(TAG, e);
            return CallbackDataHelper.buildNativeException(getApiName(), e).toString();
        }
    }
}
