/*
 * Holds the name of the synchronous host info API, grouped under a nested Host class.
 */
package com.bytedance.bdp.appbase.cpapi.impl.common.constant.api;

public class BdpInfoApi {

    public static class Host {
        /**
         * getHostInfoSync
         */
        public static final String API_GET_HOST_INFO_SYNC = "getHostInfoSync";
    }
}
