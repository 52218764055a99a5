/*
 * Holds an SDK version name and a numeric version code. The no-argument constructor fills in
 * built-in defaults, while the two-argument constructor stores both values exactly as given.
 */
package com.bytedance.bdp.bdpbase.core;

public class BdpSDKInfo {
    private String bdpSdkVersion;
    private int bdpSdkVersionCode;

    public String getBdpSDKVersion() {
        return bdpSdkVersion;
    }

    public int getBdpSDKVersionCode() {
        return bdpSdkVersionCode;
    }

    public BdpSDKInfo() {
        bdpSdkVersion = "10.3.6.8-rc.5-solrolor";
        bdpSdkVersionCode = 1003060855;
    }

    public BdpSDKInfo(String bdpSdkVersion, int bdpSdkVersionCode) {
        this.bdpSdkVersion = bdpSdkVersion;
        this.bdpSdkVersionCode = bdpSdkVersionCode;
    }
}
