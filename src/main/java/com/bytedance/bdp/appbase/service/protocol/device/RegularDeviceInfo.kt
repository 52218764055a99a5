/*
 * Describes the device: timezoneOffset must be passed and may be null, while the rest default to
 * "Android" and the running Build values.
 */
package com.bytedance.bdp.appbase.service.protocol.device

import android.os.Build

class RegularDeviceInfo(
        val osName: String = "Android", // 操作系统名称
        val osVersion: String = Build.VERSION.RELEASE, // 操作系统版本号
        val manufacturer: String = Build.MANUFACTURER, // 设备厂商
        val brand: String = Build.BRAND, // 设备厂商的品牌
        val model: String = Build.MODEL, // 设备型号
        val timezoneOffset: String?, // 时区偏移量
)
