/*
 * Builds extra request headers in two forms, a list of a objects and a string map, with matching
 * steps. Each method takes an optional collection and creates one when null. It adds two BOE
 * environment headers when debug and BOE modes are both on. It then adds one more header from the
 * pair that b.d().a(...) returns for the caller's trigger type. The collection passed in is
 * changed in place and also returned.
 */
package com.bytedance.bdlocation.netwok.request;

import android.util.Pair;

import com.bytedance.bdlocation.client.BDLocationConfig;
import com.bytedance.retrofit2.client.a;
import com.ss.android.w.c.b;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestUtil {

    /**
     * Headers are appended, so calling this twice on the same list adds each header again.
     */
    public static List<a> headerList(List<a> headerList, int triggerType){
        if (headerList == null) {
            headerList = new ArrayList<>();
        }

        // Both flags must be true; otherwise neither environment header is added.
        if (BDLocationConfig.isDebug() && BDLocationConfig.isBoe()) {
            headerList.add(new a("x-use-boe", "1"));
            headerList.add(new a("x-tt-env", BDLocationConfig.getBoeEnv()));
        }

        // The extra header is optional; failures or a missing library are ignored.
        try {
            // The anonymous callback passes the caller's triggerType through and keeps the
            // superclass result for markAsNewUser.
            Pair<String,String> parmas = b.d().a(new com.ss.android.w.c.a() {
                @Override
                public int triggerType() {
                    return triggerType;
                }

                @Override
                public boolean markAsNewUser() {
                    return super.markAsNewUser();
                }
            });

            // A null pair adds nothing, leaving only the headers added above.
            if (parmas != null) {
                headerList.add(new a(parmas.first, parmas.second));
            }
        } catch (Exception | NoClassDefFoundError e) {
        }

        return headerList;
    }

    /**
     * Unlike headerList, put replaces any value already stored under the same key, so repeated
     * calls on one map do not duplicate headers.
     */
    public static Map<String, String> headerMap(Map<String, String> headerList, int triggerType){
        if (headerList == null) {
            headerList = new HashMap<>();
        }

        if (BDLocationConfig.isDebug() && BDLocationConfig.isBoe()) {
            headerList.put("x-use-boe", "1");
            headerList.put("x-tt-env", BDLocationConfig.getBoeEnv());
        }

        // The extra header is optional; failures or a missing library are ignored.
        try {
            Pair<String,String> parmas = b.d().a(new com.ss.android.w.c.a() {
                @Override
                public int triggerType() {
                    return triggerType;
                }

                @Override
                public boolean markAsNewUser() {
                    return super.markAsNewUser();
                }
            });

            if (parmas != null) {
                headerList.put(parmas.first,parmas.second);
            }
        } catch (Exception | NoClassDefFoundError e) {
        }

        return headerList;
    }

}
