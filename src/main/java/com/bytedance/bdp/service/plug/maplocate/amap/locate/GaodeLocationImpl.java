/*
 * Connects the AMap location client to the shared locator base class. A start sets the options,
 * builds a client if needed and begins updates. Each result comes back through onLocationChanged,
 * and a stop ends updates and destroys the client. Successful fixes are copied into a BdpLocation.
 * Failed ones have their AMap error code reduced to a smaller code before both codes go to the
 * base class. The needCreateClient flag links createClient and destroyClient, so a stop followed
 * by a start builds a new client.
 */
package com.bytedance.bdp.service.plug.maplocate.amap.locate;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpLocation;
import com.tt.miniapphost.AppBrandLogger;

public class GaodeLocationImpl extends AbstractLocationImpl implements AMapLocationListener {
    /**
     * One option object is reused across starts, and each start overwrites its GPS, interval and
     * mode settings.
     */
    private final AMapLocationClientOption clientOption;
    private AMapLocationClient client;
    private final Context context;
    /**
     * True whenever no live client exists. createClient sets it to false and destroyClient sets it
     * back to true.
     */
    private boolean needCreateClient = true;

    public GaodeLocationImpl(Context context) {
        super(context);
        this.context = context;
        clientOption = new AMapLocationClientOption();
    }

    private BdpLocation convertLocation(AMapLocation aMapLocation) {
        BdpLocation bdpLocation = new BdpLocation("");
        bdpLocation.setProvider(aMapLocation.getProvider());
        bdpLocation.setLatitude(aMapLocation.getLatitude());
        bdpLocation.setLongitude(aMapLocation.getLongitude());
        bdpLocation.setTime(aMapLocation.getTime());
        bdpLocation.setSpeed(aMapLocation.getSpeed());
        bdpLocation.setAccuracy(aMapLocation.getAccuracy());
        bdpLocation.setAltitude(aMapLocation.getAltitude());
        bdpLocation.setAddress(aMapLocation.getAddress());
        bdpLocation.setCountry(aMapLocation.getCountry());
        bdpLocation.setProvince(aMapLocation.getProvince());
        bdpLocation.setCity(aMapLocation.getCity());
        bdpLocation.setDistrict(aMapLocation.getDistrict());
        // The provider's raw code is kept on the result alongside the converted fields.
        int errorCode = aMapLocation.getErrorCode();
        bdpLocation.setRawImplStatusCode(errorCode);
        return bdpLocation;
    }


    /**
     * Calls client without a null check, so it must only run once createClient has built one.
     */
    private void destroyClient() {
        client.unRegisterLocationListener(this);
        client.onDestroy();
        needCreateClient = true;
    }

    private void createClient() {
        if (needCreateClient) {
            client = new AMapLocationClient(context.getApplicationContext());
            client.setLocationListener(this);
            needCreateClient = false;
        }
    }

    @Override
    protected void onRealLocateStart(boolean isGps) {
        try {
            clientOption.setGpsFirst(isGps);
            // AMap takes this interval in milliseconds, which gives one update about every two
            // seconds.
            clientOption.setInterval(2000);
            clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // This must come before setLocationOption, because client is null until the first
            // create or is destroyed after a stop.
            createClient();
            client.setLocationOption(clientOption);
            client.startLocation();
        } catch (Exception e) {
            // A failure here is only logged and never passed to onLocateFail, so no failure
            // callback follows.
            AppBrandLogger.logException("GaodeLocationImpl", "locate exception", e);
        }
    }

    @Override
    protected void onRealLocateStop() {
        // A stop that comes before any start does nothing.
        if (client == null) {
            return;
        }
        try {
            client.stopLocation();
            // The client field still points at the destroyed client, but the flag reset here makes
            // the next start build a new one.
            destroyClient();
        } catch (Throwable e) {
            AppBrandLogger.logException("GaodeLocationImpl", "onRealLocateStop", e);
        }
    }

    @Override
    protected String getCacheName() {
        return "gd_loc_json";
    }

    @Override
    public int getLocatorType() {
        return 2; // 高德定位
    }

    /**
     * 高德定位error code映射为定位错误码
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A null callback is ignored and reports neither success nor failure.
        if (aMapLocation != null) {
            int errCode = aMapLocation.getErrorCode();
            String errInfo = aMapLocation.getErrorInfo();
            AppBrandLogger.log("GaodeLocationImpl", "amap error code: " + errCode + " detail:" + errInfo);
            // AMap uses zero for a successful fix.
            if (aMapLocation.getErrorCode() == 0) {
                super.onLocateSuccess(convertLocation(aMapLocation));
            } else {
                //定位失败
                int wechatError;
                // For example, errCode 12 becomes 4. Codes 11, 13, 14, 2, 3, 4, 5, 18 and 19
                // become 5, and any other nonzero code, such as 7, becomes 1.
                switch (errCode) {
                    case 12:
                        wechatError = 4;
                        break;
                    case 11:
                    case 13:
                    case 14:
                        wechatError = 5;
                        break;
                    default:
                        if (errCode != 2 && errCode != 3 && errCode != 4 && errCode != 5 && errCode != 18 && errCode != 19) {
                            wechatError = 1;
                            break;
                        } else {
                            wechatError = 5;
                            break;
                        }
                }
                // Both the mapped code and the original AMap code are passed on.
                super.onLocateFail(wechatError, errCode);
            }
        }
    }
}
