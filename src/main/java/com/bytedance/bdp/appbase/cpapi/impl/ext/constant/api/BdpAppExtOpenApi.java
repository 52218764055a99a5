/*
 * Holds the API name string used to open another mini program.
 */
package com.bytedance.bdp.appbase.cpapi.impl.ext.constant.api;

public class BdpAppExtOpenApi {

    /**
     * navigateToMiniProgram
     */
    public static final String API_NAVIGATE_TO_MINI_PROGRAM = "navigateToMiniProgram";
}
