/*
 * A BdpResponse subclass whose two constructors only delegate to the parent.
 */
package com.tt.request;

import com.bytedance.bdp.serviceapi.defaults.network.BdpResponse;

public class AppResponse extends BdpResponse {

    public AppResponse() {
        super();
    }

    public AppResponse(BdpResponse old) {
        super(old);
    }
}
