/*
 * Holds the whole location-SDK configuration as one object of public fields, each initialised to
 * its default. LocationSettings$$Impl obtains the two nested helpers through its InstanceCreator.
 * The default provider gives a fresh all-defaults model when nothing is stored. The converter
 * turns a model into a JSON string and parses one back, using the same key names as
 * SettingsConstants.
 */
package com.bytedance.bdlocation.setting;

import org.json.JSONException;
import org.json.JSONObject;

class LocationSettingModel {

    /**
     * Used when storage holds no "locationsdk" string. Each call returns a new model carrying only
     * the field initialisers.
     */
    public static class LocationSettingModelDefaultValueProvider {
        public Object create() {
            return createModel();
        }

        public LocationSettingModel createModel() {
            return new LocationSettingModel();
        }
    }

    public static class LocationSettingModelConverter {

        /**
         * This overload casts its argument, so a non-model argument throws ClassCastException;
         * null maps to null through the typed overload.
         */
        public String from (Object o) {
            return from((LocationSettingModel) o);
        }

        public Object to (String s) {
            return parseModel(s);
        }

        /**
         * Writes all twenty fields under their JSON keys, so parseModel can read the result back
         * unchanged.
         */
        public String from (LocationSettingModel model) {
            if (model == null)
                return null;
            JSONObject json = new JSONObject();
            try {
                json.put("collect_config", model.collectConfig);
                json.put("upload_location", model.uploadLocation);
                json.put("upload_when_locate", model.uploadWhenLocate);
                json.put("polling_upload", model.pollingUpload);
                json.put("report_interval_seconds", model.reportIntervalSeconds);
                json.put("report_at_start", model.reportAtStart);
                json.put("upload_delay_time", model.uploadDelayTime);
                json.put("report_gps", model.reportGps);
                json.put("report_bss_max", model.reportBssMax);
                json.put("report_wifi_max", model.reportWifiMax);
                json.put("report_poi_list", model.reportPoiList);
                json.put("report_poi_max", model.reportPoiMax);
                json.put("report_aoi_list", model.reportAoiList);
                json.put("report_aoi_max", model.reportAoiMax);
                json.put("max_location_time", model.maxLocationTime);
                json.put("wifi_collect", model.wifiCollect);
                json.put("gps_collect", model.gpsCollect);
                json.put("report_device_info", model.reportDeviceInfo);
                json.put("fetch_config_at_start", model.fetchConfigAtStart);
                json.put("need_check_location_service", model.needCheckLocationService);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json.toString();
        }

        /**
         * Keys that are missing fall back to the same defaults as the field initialisers. If the
         * string cannot be parsed, the exception is swallowed and an all-defaults model is
         * returned. For example, "{\"report_gps\":1}" yields reportGps 1 with every other field at
         * its default.
         */
        public LocationSettingModel parseModel (String json) {
            LocationSettingModel model = new LocationSettingModel();
            try {
                JSONObject jsonObject = new JSONObject(json);
                model.collectConfig = jsonObject.optInt("collect_config", 0);
                model.uploadLocation = jsonObject.optInt("upload_location", 1);
                model.uploadWhenLocate = jsonObject.optInt("upload_when_locate", 1);
                model.pollingUpload = jsonObject.optInt("polling_upload", 1);
                model.reportIntervalSeconds = jsonObject.optInt("report_interval_seconds", 600);
                model.reportAtStart = jsonObject.optInt("report_at_start", 0);
                model.uploadDelayTime = jsonObject.optInt("upload_delay_time", 30000);
                model.reportGps = jsonObject.optInt("report_gps", 0);
                model.reportBssMax = jsonObject.optInt("report_bss_max", 10);
                model.reportWifiMax = jsonObject.optInt("report_wifi_max", 30);
                model.reportPoiList = jsonObject.optInt("report_poi_list", 0);
                model.reportPoiMax = jsonObject.optInt("report_poi_max", 20);
                model.reportAoiList = jsonObject.optInt("report_aoi_list", 0);
                model.reportAoiMax = jsonObject.optInt("report_aoi_max", 10);
                model.maxLocationTime = jsonObject.optInt("max_location_time", -1);
                model.wifiCollect = jsonObject.optInt("wifi_collect", 1);
                model.gpsCollect = jsonObject.optInt("gps_collect", 0);
                model.reportDeviceInfo = jsonObject.optInt("report_device_info", 1);
                model.fetchConfigAtStart = jsonObject.optInt("fetch_config_at_start", 0);
                model.needCheckLocationService = jsonObject.optInt("need_check_location_service", 1);
            } catch (JSONException e) {
            }
            return model;
        }
    }


    /**
     * These defaults match the fallbacks in parseModel and in the getters of
     * LocationSetting$$Impl, so every path that lacks data reports the same configuration.
     */
    public int collectConfig = 0;
    public int uploadLocation = 1;
    public int uploadWhenLocate = 1;
    public int pollingUpload = 1;
    public int reportIntervalSeconds = 600;
    public int reportAtStart = 0;
    public int uploadDelayTime = 30000;
    public int reportGps = 0;
    public int reportBssMax = 10;
    public int reportWifiMax = 30;
    public int reportPoiList = 0;
    public int reportPoiMax = 20;
    public int reportAoiList = 0;
    public int reportAoiMax = 10;
    /**
     * The default -1 is the same value maxLocationTime returns in LocationSetting$$Impl when
     * nothing is stored.
     */
    public long maxLocationTime = -1;
    public int wifiCollect = 1;
    public int gpsCollect = 0;
    public int reportDeviceInfo = 1;
    public int fetchConfigAtStart = 0;
    public int needCheckLocationService = 1;
}
