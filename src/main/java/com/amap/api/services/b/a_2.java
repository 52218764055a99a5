/*
 * Interface whose b overloads take a d_2 or a geocoder a_2, and whose a takes a c_2.a_2.
 */
package com.amap.api.services.b;

import com.amap.api.services.geocoder.d_2;

public interface a_2 {
    void b(d_2 query);

    void b(com.amap.api.services.geocoder.a_2 query);

    void a(com.amap.api.services.geocoder.c_2.a_2 listener);
}
