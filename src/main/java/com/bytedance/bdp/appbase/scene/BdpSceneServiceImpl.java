/*
 * Supplies a scene value for a scan type, and every scan type maps to the empty string.
 */
package com.bytedance.bdp.appbase.scene;

import com.bytedance.bdp.serviceapi.hostimpl.scene.BdpSceneService;

public class BdpSceneServiceImpl implements BdpSceneService {
    @Override
    public String getScene(String scanType) {
        return "";
    }
}
