/*
 * Holds one app's preload request: the parsed schema plus a current and an original download
 * priority. Both priorities start equal, and downgradePriority lowers only the current one, so
 * downgraded() can tell a demoted entry from one that was requested at normal priority. The copy
 * constructor rebuilds an entry from another entry's original priority. getAppId and getAppType
 * read through the SchemaInfo unless the static redirect hook reports the call as handled.
 */
package com.bytedance.bdp.bdpbase.core.preload;

import com.bytedance.bdp.bdpbase.schema.SchemaInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * 封装app的预加载信息
 * 组装 SchemaInfo  downloadPriority originDownloadPriority 等
 */
public class BdpAppPreloadEntity {

    /**
     * Priority levels are ordered by value, with higher meaning more urgent, and
     * compareDownloadPriority relies on that ordering.
     */
    public static final int DOWNLOAD_PRIORITY_NORMAL = 0;
    public static final int DOWNLOAD_PRIORITY_HIGH = 1;
    public static final int DOWNLOAD_PRIORITY_HIGHEST = 2;

    private int mDownloadPriority;
    private final SchemaInfo mSchemaInfo;
    private int mOriginDownloadPriority;

    /**
     * True only when the first priority is strictly higher: (HIGHEST, HIGH) gives true, while
     * (HIGH, HIGH) gives false.
     */
    public static boolean compareDownloadPriority(int firstDownloadPriority, int secondDownloadPriority) {
        return firstDownloadPriority > secondDownloadPriority;
    }

    public BdpAppPreloadEntity(String schema, int downloadPriority) {
        // The schema is parsed once here, and the resulting SchemaInfo is final and handed on to
        // any copies.
        this.mSchemaInfo = SchemaInfo.parse(schema);
        this.mOriginDownloadPriority = downloadPriority;
        this.mDownloadPriority = downloadPriority;
    }

    public BdpAppPreloadEntity(BdpAppPreloadEntity bdpAppPreloadEntity) {
        // copies the original priority; the SchemaInfo instance is shared
        this.mOriginDownloadPriority = bdpAppPreloadEntity.mOriginDownloadPriority;
        // The current priority is reset from the source's original, so copying an entry demoted
        // from HIGHEST to NORMAL yields an entry back at HIGHEST whose downgraded() is false.
        this.mDownloadPriority =  bdpAppPreloadEntity.mOriginDownloadPriority;
        this.mSchemaInfo = bdpAppPreloadEntity.mSchemaInfo;
    }


    static public  ChangeQuickRedirect changeQuickRedirect = null;

    // 降级预加载
    public void downgradePriority() {
        mDownloadPriority = DOWNLOAD_PRIORITY_NORMAL;
    }

    // 获取预加载优先级
    public int getDownloadPriority() {
        return mDownloadPriority;
    }

    // 获取原始预加载优先级
    public int getOriginDownloadPriority() {
        return mOriginDownloadPriority;
    }

    public SchemaInfo getSchemaInfo() {
       return mSchemaInfo;
    }

    // 判断是都被降级
    public boolean downgraded() {
        // Both conditions must hold: an entry created at HIGH and then demoted compares 0 with 1
        // and gives true, while an entry created at NORMAL compares 0 with 0 and gives false.
        return mDownloadPriority == DOWNLOAD_PRIORITY_NORMAL && mDownloadPriority != mOriginDownloadPriority;
    }

    public String getAppId() {
        // When the redirect hook reports the call as handled, its result replaces the schema
        // lookup.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14255);
        if (result.isSupported) {
            return (String) result.result;
        }
        return mSchemaInfo.getAppId();
    }

    public int getAppType() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14254);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return mSchemaInfo.getTechType();
    }

    @Override
    public String toString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14256);
        return result.isSupported ? (String) result.result : "mSchema: " + mSchemaInfo + " mDownloadPriority: " + mDownloadPriority + " mOriginDownloadPriority: " + mOriginDownloadPriority;
    }
}
