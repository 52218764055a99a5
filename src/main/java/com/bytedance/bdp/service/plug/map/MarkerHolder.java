/*
 * Ties the extra AMap markers that belong to one marker managed by MarkerManager together, so they
 * can be removed in one call.
 */
package com.bytedance.bdp.service.plug.map;

import com.amap.api.maps.model.Marker;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class MarkerHolder {
    public static ChangeQuickRedirect changeRedirect;
    /**
     * For a RealMarker holder, marker holds its info-window marker and labelMarker its label; for
     * InfoWindow and Label holders, infoWindowMarker points back to the owning real marker.
     */
    public MarkerType type;
    public Marker infoWindowMarker;
    public Marker marker;
    public Marker labelMarker;


    public MarkerHolder(MarkerType markerType) {
        this.type = markerType;
    }


    public void remove() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeRedirect, false, 17854);
        if (proxy.isSupported) {
            return;
        }
        // A RealMarker holder removes only its attached markers, not the real marker itself, which
        // MarkerManager.clear removes right after.
        if (this.type == MarkerHolder.MarkerType.RealMarker) {
            if (this.marker != null) {
                this.marker.remove();
            }

            if (this.labelMarker != null) {
                this.labelMarker.remove();
            }
        } else if (this.infoWindowMarker != null) {
            this.infoWindowMarker.remove();
        }

    }

    enum MarkerType {
        RealMarker, InfoWindow, Label;

        public static ChangeQuickRedirect changeRedirect;


    }
}
