/*
 * Fetches cloud storage data tied to the user's current location for the running mini app.
 * getCloudStorageByLocation first checks that both app ids are present and that an activity
 * exists, then asks LocationService for a position. On success, buildParams assembles the query
 * and sendRequest issues a GET through OpenDataApi.OpenDataRequester. CloudDataCallback turns the
 * request outcome into an ExtendDataFetchResult for the caller's listener. Every path, including
 * each early exit and each location failure, ends in exactly one listener.onCompleted call.
 */
package com.tt.miniapp.business.opendata

import android.net.Uri
import android.text.TextUtils

import com.bytedance.bdp.appbase.auth.contextservice.entity.BdpPermission
import com.bytedance.bdp.appbase.base.info.BdpAppInfoUtil
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.operate.ExtendDataFetchListener
import com.bytedance.bdp.appbase.context.service.operate.sync.ExtendDataFetchResult
import com.bytedance.bdp.appbase.cpapi.contextservice.helper.CallbackDataHelper
import com.bytedance.bdp.appbase.location.contextservice.LocationService
import com.bytedance.bdp.appbase.location.contextservice.entity.GetLocationEntity
import com.bytedance.bdp.appbase.service.protocol.app.SandboxAppService
import com.bytedance.bdp.appbase.service.protocol.opendatacn.OpenDataServiceCn
import com.bytedance.bdp.appbase.service.protocol.opendatacn.entity.OpenDataError
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpLocation
import com.tt.miniapp.AppConfigUrls
import com.tt.miniapp.secrecy.MiniAppSecrecyService
import com.tt.miniapphost.util.CoordinateConverter

import java.util.HashMap

import org.json.JSONArray
import org.json.JSONObject

class OpenDataServiceCnImpl(appContext: BdpAppContext) : OpenDataServiceCn(appContext) {
    override fun onDestroy() {
    }

    /**
     * The listener is completed once, either synchronously on a failed precondition or later from
     * the location or network callbacks.
     */
    override fun getCloudStorageByLocation(
        api_list: JSONArray,
        cloud_type: String?,
        listener: ExtendDataFetchListener<JSONObject, OpenDataError>
    ) {
        val appInfoUtil: BdpAppInfoUtil = BdpAppInfoUtil.getInstance();
        val aId: String? = appInfoUtil.getAppId();
        val appId: String? = appContext.getAppInfo().getAppId();
        // The session is only passed along and logged, so a null or empty session does not stop
        // the request.
        val session: String? =
            appContext.getService(SandboxAppService::class.java).getPlatformSession();
        // Both ids must be non-empty, and this check is what makes the later aId!! and appId!!
        // safe. The report under code 2009 includes all three values, so a missing session still
        // shows up in the message.
        if (TextUtils.isEmpty(aId) || TextUtils.isEmpty(appId)) {
            val errorMsg = String.format("session = %s aId = %s appId = %s", session, aId, appId)
            OpenDataApi.OpenDataRequester.reportError(appContext, 2009, errorMsg);
            listener.onCompleted(
                ExtendDataFetchResult.createCustomizeFail(
                    OpenDataError.PRE_PARAM_ILLEGAL,
                    errorMsg
                )
            );
            return;
        }
        // This runs after the id check, so a request with missing ids reports PRE_PARAM_ILLEGAL
        // even when no activity exists.
        if (appContext.getCurrentActivity() == null) {
            listener.onCompleted(ExtendDataFetchResult.createInternalError("activity is null"));
            return;
        }
        // The position is requested in the "gcj02" coordinate system.
        appContext.getService(LocationService::class.java)
            .getLocation(
                "gcj02",
                true,
                object :
                    ExtendDataFetchListener<GetLocationEntity, GetLocationEntity.FailType>() {
                    override fun onSuccess(result: GetLocationEntity?) {
                        val loc = BdpLocation("");
                        loc.latitude = result!!.latitude;
                        loc.longitude = result.longitude;
                        // This runs inside the location callback, so the request starts only after
                        // a position has arrived.
                        sendRequest(
                            AppConfigUrls.getUserLocationURL(),
                            buildParams(aId!!, appId!!, session, api_list, cloud_type, loc),
                            listener
                        );
                    }

                    override fun onCommonError(result: ExtendDataFetchResult<GetLocationEntity, GetLocationEntity.FailType>) {
                        this.handleFailure(result);
                    }

                    override fun onBusinessError(
                        type: GetLocationEntity.FailType,
                        result: ExtendDataFetchResult<GetLocationEntity, GetLocationEntity.FailType>
                    ) {
                        this.handleFailure(result);
                    }

                    // Both error paths end here and report OTHER_ERROR. A null message becomes
                    // empty. When the secrecy service has denied the location permission, the
                    // message is replaced by the standard auth-deny payload for this API.
                    private fun handleFailure(result: ExtendDataFetchResult<GetLocationEntity, GetLocationEntity.FailType>) {
                        var errMsg = result.getErrMsg()
                        if (errMsg == null) {
                            errMsg = "";
                        }
                        val secrecyService: MiniAppSecrecyService =
                            appContext.getService(MiniAppSecrecyService::class.java);
                        if (secrecyService.isSecrecyDenied(
                                BdpPermission.LOCATION.getPermissionId()
                            )
                        ) {
                            errMsg = CallbackDataHelper.buildAuthDeny("getCloudStorageByLocation").toString();
                        }
                        listener.onCompleted(
                            ExtendDataFetchResult.createCustomizeFail(
                                OpenDataError.OTHER_ERROR,
                                errMsg
                            )
                        );
                    }
                })
    }

    /**
     * Builds the GET query. If session is null, its key is left out entirely, while "type" is
     * always set even when cloud_type is null.
     */
    private fun buildParams(
        aId: String,
        appId: String,
        session: String?,
        api_list: JSONArray,
        cloud_type: String?,
        loc: BdpLocation
    ): HashMap<String, String?> {
        val params = HashMap<String, String?>()
        params["aid"] = aId;
        params["appid"] = appId;
        if (session != null) {
            params["session"] = session;
        }
        // The JSON array is serialized and then URI-encoded. For example, ["a"] becomes
        // %5B%22a%22%5D.
        params["keyList"] = Uri.encode(api_list.toString());
        params["type"] = cloud_type;
        // The converter takes longitude first, and the result is read back the same way: index 0
        // is longitude and index 1 is latitude.
        val now: DoubleArray =
            CoordinateConverter.convert(loc.getLongitude(), loc.getLatitude())
        val longitude = now[0];
        val latitude = now[1];
        // Double.toString gives plain decimal text here. For example, 116.4 becomes "116.4".
        params["longitude"] = longitude.toString();
        params["latitude"] = latitude.toString();
        return params
    }

    private fun sendRequest(
        url: String,
        params: HashMap<String, String?>,
        listener: ExtendDataFetchListener<JSONObject, OpenDataError>
    ) {
        // Passing true asks the base callback to handle an expired session before any result
        // reaches this listener.
        OpenDataApi.OpenDataRequester.request(url, "GET", params, CloudDataCallback(listener, true));
    }

    /**
     * Forwards each of the three request outcomes to the listener as the matching
     * ExtendDataFetchResult.
     */
    private class CloudDataCallback(
        private val listener: ExtendDataFetchListener<JSONObject, OpenDataError>,
        shouldHandleSessionExpired: Boolean
    ) : OpenDataApi.OpenDataCallback(shouldHandleSessionExpired) {

        override fun onNativeException(throwable: Throwable?) {
            listener.onCompleted(ExtendDataFetchResult.createNativeException(throwable));
        }

        override fun onCustomizeFail(error: OpenDataError?, message: String?) {
            listener.onCompleted(ExtendDataFetchResult.createCustomizeFail(error, message));
        }

        override fun onSuccess(cloudData: JSONObject?) {
            // A null payload throws here instead of completing the listener.
            listener.onCompleted(ExtendDataFetchResult.createOK(cloudData!!));
        }
    }
}
