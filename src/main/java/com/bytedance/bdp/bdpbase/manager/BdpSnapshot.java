/*
 * Captures the manager's contents for Gson serialization: sorted app names, sorted service names
 * that have no implementation mapping, the implementation map ordered by key, and the counts taken
 * before that filtering. The merge flag is transient, so it is left out of the JSON.
 */
package com.bytedance.bdp.bdpbase.manager;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BdpSnapshot {
    @SerializedName("bdpApp")
    private List<String> bdpAppList;
    @SerializedName("service")
    private List<String> bdpServiceList;
    @SerializedName("serviceMap")
    private Map<String, ServiceImpl> bdpServiceMap;

    @SerializedName("overview")
    private Overview overview;

    /**
     * True when no plugin providers were pending at the time the snapshot was taken.
     */
    private transient boolean mergeFinish;

    public boolean isMergeFinish() {
        return mergeFinish;
    }

    public String getContent() {
        Gson gson = new Gson();
        // Uses the SerializedName keys, so the output holds "bdpApp", "service", "serviceMap" and
        // "overview".
        return gson.toJson(this);
    }

    /**
     * Puts the three counts into a JSONObject under the same keys used in the serialized content.
     */
    public JSONObject getOverview() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bdpApp", overview.bdpAppSize);
            jsonObject.put("service", overview.bdpServiceSize);
            jsonObject.put("serviceMap", overview.bdpServiceMapSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public BdpSnapshot(List<String> appList,
                       List<String> serviceList,
                       Map<String, ServiceImpl> serviceMap,
                       boolean isMergeFinish) {
        if (appList == null) {
            appList = new ArrayList<>();
        }
        this.bdpAppList = appList;
        // Sorts the passed list in place; the manager passes fresh copies.
        Collections.sort(this.bdpAppList);

        if (serviceList == null) {
            serviceList = new ArrayList<>();
        }
        this.bdpServiceList = serviceList;
        Collections.sort(this.bdpServiceList);

        // Orders keys by String.compareTo, so the JSON lists the map in a stable order.
        Map<String, ServiceImpl> treeMap = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String k1, String k2) {
                return k1.compareTo(k2);
            }
        });
        if (serviceMap != null) {
            treeMap.putAll(serviceMap);
        }
        this.bdpServiceMap = treeMap;

        this.mergeFinish = isMergeFinish;

        // Counts are taken before the removal below. Example: services [A, B] with map {A} give a
        // "service" count of 2 but a list of [B].
        final Overview overview = new Overview();
        overview.bdpAppSize = bdpAppList.size();
        overview.bdpServiceSize = bdpServiceList.size();
        overview.bdpServiceMapSize = bdpServiceMap.size();
        this.overview = overview;

        this.bdpServiceList.removeAll(this.bdpServiceMap.keySet());
    }


    public static class ServiceImpl {
        @SerializedName("name")
        private String name;
        @SerializedName("priority")
        private int priority;

        public ServiceImpl(String name, int priority) {
            this.name = name;
            this.priority = priority;
        }
    }

    private static class Overview {

        @SerializedName("bdpApp")
        private int bdpAppSize;
        @SerializedName("service")
        private int bdpServiceSize;
        @SerializedName("serviceMap")
        private int bdpServiceMapSize;
    }
}
