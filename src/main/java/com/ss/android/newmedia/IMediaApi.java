/*
 * Declares one call on the "/get_blacklist/" path that takes an integer version argument.
 */
package com.ss.android.newmedia;

import com.bytedance.s.b;
import com.bytedance.s.b0.h_2;
import com.bytedance.s.b0.o;

public interface IMediaApi {

    @h_2("/get_blacklist/")
    b<Object> getHijackUrlPathStore(@o int defVersion);

}
