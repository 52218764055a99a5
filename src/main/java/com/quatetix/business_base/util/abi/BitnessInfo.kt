/*
 * Reports process bitness: API 23+ asks Process.is64Bit(), API 21–22 checks whether os.arch
 * contains "64", and anything older counts as 32-bit.
 */
package com.quatetix.business_base.util.abi

import android.os.Build

object BitnessInfo {

    fun getBitness(): String = if (is64Bit()) "64" else "32"

    fun is64Bit(): Boolean {
        return when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> android.os.Process.is64Bit()
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> System.getProperty("os.arch")
                ?.contains("64") == true
            else -> false
        }
    }
}
