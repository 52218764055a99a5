/*
 * Holds GNSS settings read from a JSON response by Gson, which maps each snake_case key named in
 * @SerializedName onto its public field; a key missing from the JSON leaves its field at the Java
 * default of false, 0 or null.
 */
package com.bytedance.bdlocation.netwok.model.gnss;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class GnssSettingResp {
    @SerializedName("gnss_switch")
    public boolean gnssSwitch;

    @SerializedName("collect_frequency")
    public int collFreq;

    @SerializedName("collect_time")
    public long collTime;

    @SerializedName("is_work")
    public boolean isWork;

    /**
     * Kept as a raw JsonObject rather than a typed class, so callers read its members themselves.
     */
    @SerializedName("traceroute")
    public JsonObject traceroute;

    @SerializedName("index_evaluate_times_day")
    public int indexEvaluateTimesDay;

    @SerializedName("index_evaluate_interval")
    public long indexEvaluateInterval;

    @SerializedName("general_models")
    public String generalModels;

    @Override
    public String toString() {
        // Covers every field except traceroute.
        return "GnssSettingResp{" +
                "gnssSwitch=" + gnssSwitch +
                ", generalModels='" + generalModels + '\'' +
                ", collFreq=" + collFreq +
                ", collTime=" + collTime +
                ", isWork=" + isWork +
                ", indexEvaluateTimesDay=" + indexEvaluateTimesDay +
                ", indexEvaluateInterval=" + indexEvaluateInterval +
                '}';
    }
}
