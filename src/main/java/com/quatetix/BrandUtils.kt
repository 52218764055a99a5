/*
 * Reports whether the device counts as restricted, meaning its uppercased build brand is in a
 * fixed set or reflection finds a BuildEx class, with a parentless loader, whose getOsBrand
 * returns "harmony". A thrown error falls back to the reflection check or to false.
 */
package com.quatetix

import android.os.Build
import java.util.Locale

object BrandUtils {

    private val restrictedBrands = setOf("HONOR", "OPPO")

    @JvmStatic
    fun isRestrictedBrand(): Boolean = try {
            // Locale.ROOT keeps uppercasing independent of the device language, so set matching
            // stays stable.
            val brand = Build.BRAND.uppercase(Locale.ROOT)
            brand in restrictedBrands || isHarmonyOs
    } catch (t: Throwable) {
        isHarmonyOs
    }

    @JvmStatic
    val isHarmonyOs: Boolean
        get() = try {
            val buildExClass = Class.forName("com.huawei.system.BuildEx")
            val osBrand = buildExClass.getMethod("getOsBrand")
            val loader = buildExClass.classLoader
            loader != null && loader.parent == null && "harmony" == osBrand.invoke(buildExClass)
        } catch (t: Throwable) {
            false
        }

}
