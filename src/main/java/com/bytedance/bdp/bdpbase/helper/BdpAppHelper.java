/*
 * Static launch helpers that build a route id and choose the tech type, where an explicit value in
 * the start-up parameters overrides the one from the schema.
 */
package com.bytedance.bdp.bdpbase.helper;

import com.bytedance.bdp.bdpbase.core.BdpStartUpParam;
import com.bytedance.bdp.bdpbase.schema.SchemaInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.UUID;

public class BdpAppHelper {

    public static ChangeQuickRedirect changeQuickRedirect = null;

    public static String createRouteId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 14258);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Joins the first 8 characters of a random UUID string with the decimal nanoTime value, so
        // two ids from the same process still differ if the UUID prefixes repeat.
        return UUID.randomUUID().toString().substring(0, 8) + System.nanoTime();
    }

    public static int getTechType(SchemaInfo schemaInfo, BdpStartUpParam bdpStartUpParam) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{schemaInfo, bdpStartUpParam}, null, changeQuickRedirect, true, 14257);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // An assigned tech type of 0 counts as unset, so a null param or a 0 falls back to the
        // schema, and schemaInfo must then be non-null.
        if (bdpStartUpParam != null && bdpStartUpParam.getAssignedTechType() != 0) {
            return bdpStartUpParam.getAssignedTechType();
        }
        return schemaInfo.getTechType();
    }

}
