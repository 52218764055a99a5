/*
 * Fills the query parameters of the suffix-meta request defined in the base class. Each getter
 * first asks PatchProxy with its own id and returns that result when isSupported is true.
 * Otherwise most getters read a field from the process-wide BdpAppInfoUtil instance. Version is
 * the exception, taken from this app context's version type, and Sdkversion returns a fixed
 * literal. Several query names share one source, so changing a field in BdpAppInfoUtil changes
 * more than one parameter.
 */
package com.tt.miniapp.suffixmeta

import com.bytedance.bdp.appbase.base.info.BdpAppInfoUtil
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class SuffixMetaRequester(appContext: BdpAppContext) : com.bytedance.bdp.network.request.SuffixMetaRequester(appContext) {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Bdpdeviceplatform and Deviceplatform both return devicePlatform, so the two query values
     * always match unless a proxy answers for one of them.
     */
    override fun getQuery_SuffixMeta_Bdpdeviceplatform(): String? {
        val proxy = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 77117)
        if (proxy.isSupported) {
            return proxy.result as String
        }
        return BdpAppInfoUtil.getInstance().devicePlatform
    }

    override fun getQuery_SuffixMeta_Versioncode(): String? {
        val proxy = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 77118)
        if (proxy.isSupported) {
            return proxy.result as String
        }
        return BdpAppInfoUtil.getInstance().versionCode
    }

    override fun getQuery_SuffixMeta_Bdpdeviceid(): String? {
        val proxy = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 77119)
        if (proxy.isSupported) {
            return proxy.result as String
        }
        return BdpAppInfoUtil.getInstance().deviceId
    }

    /**
     * Bdpversioncode reads the same versionCode as Versioncode, so both query values carry the
     * same number.
     */
    override fun getQuery_SuffixMeta_Bdpversioncode(): String? {
        val proxy = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 77120)
        if (proxy.isSupported) {
            return proxy.result as String
        }
        return BdpAppInfoUtil.getInstance().versionCode
    }

    override fun getQuery_SuffixMeta_Channel(): String? {
        val proxy = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 77121)
        if (proxy.isSupported) {
            return proxy.result as String
        }
        return BdpAppInfoUtil.getInstance().channel
    }

    override fun getQuery_SuffixMeta_Deviceplatform(): String? {
        val proxy = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 77122)
        if (proxy.isSupported) {
            return proxy.result as String
        }
        return BdpAppInfoUtil.getInstance().devicePlatform
    }

    override fun getQuery_SuffixMeta_Osversion(): String? {
        val proxy = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 77123)
        if (proxy.isSupported) {
            return proxy.result as String
        }
        return BdpAppInfoUtil.getInstance().osVersion
    }

    override fun getQuery_SuffixMeta_Tmajssdkversion(): String? {
        val proxy = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 77124)
        if (proxy.isSupported) {
            return proxy.result as String
        }
        return BdpAppInfoUtil.getInstance().bdpSDKVersion
    }

    override fun getQuery_SuffixMeta_Version(): String? {
        val proxy = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 77125)
        if (proxy.isSupported) {
            return proxy.result as String
        }
        // This sends the enum constant's name, not a numeric version, so renaming a versionType
        // constant changes the value sent.
        return appContext.appInfo.versionType.name
    }

    override fun getQuery_SuffixMeta_Sdkversion(): String? {
        val proxy = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 77126)
        if (proxy.isSupported) {
            return proxy.result as String
        }
        // The value is a fixed literal that does not depend on the device or app info. It must be
        // edited here to change it.
        return "10030621"
    }
}
