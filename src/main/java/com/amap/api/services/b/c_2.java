/*
 * Interface with b taking a RouteSearch.DriveRouteQuery and a taking a RouteSearch.b_2.
 */
package com.amap.api.services.b;

import com.amap.api.services.route.RouteSearch;

public interface c_2 {
    void b(RouteSearch.DriveRouteQuery query);

    void a(RouteSearch.b_2 listener);
}
