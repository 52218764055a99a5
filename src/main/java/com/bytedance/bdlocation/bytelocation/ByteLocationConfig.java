/*
 * Holds static, process-wide settings for the location component: a network API, an HTTP client, a
 * JSON config string and a geocode mode. Each setter stores its value as given, and the matching
 * getter returns it unchanged, with no synchronization. The private constructor means the class is
 * used only through these static members.
 */
package com.bytedance.bdlocation.bytelocation;

import com.bytedance.location.sdk.base.http.ByteNetworkApi;
import com.bytedance.net.http.client.HttpClient;

public class ByteLocationConfig {
    private static ByteNetworkApi sByteNetworkApi;
    /**
     * Stays -1 until setGeocodeMode is called.
     */
    private static int sGeocodeMode = -1;
    private static HttpClient sHttpClient;
    private static String sJsonConfig;

    public static ByteNetworkApi getByteNetworkApi() {
        return sByteNetworkApi;
    }

    public static int getGeocodeMode() {
        return sGeocodeMode;
    }

    public static HttpClient getHttpClient() {
        return sHttpClient;
    }

    public static String getJsonConfig() {
        return sJsonConfig;
    }

    public static void setByteNetworkApi(ByteNetworkApi byteNetworkApi) {
        sByteNetworkApi = byteNetworkApi;
    }

    public static void setGeocodeMode(int geocodeMode) {
        sGeocodeMode = geocodeMode;
    }

    public static void setHttpClient(HttpClient httpClient) {
        sHttpClient = httpClient;
    }

    public static void setJsonConfig(String jsonInfo) {
        sJsonConfig = jsonInfo;
    }

    private ByteLocationConfig() {
    }
}
