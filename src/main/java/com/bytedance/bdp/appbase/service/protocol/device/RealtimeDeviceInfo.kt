/*
 * Defines the abstract set of realtime device readings and the value types they return:
 * performance scores, screen metrics in device-independent pixels, and a safe-area rectangle.
 */
package com.bytedance.bdp.appbase.service.protocol.device

abstract class RealtimeDeviceInfo {
    abstract val deviceId: String?
    abstract val language: String?
    abstract val battery: Int
    /** wifi 信号强度 */
    abstract val wifiSignal: Int
    abstract val screenInfo: ScreenInfo
    abstract val deviceScore: DeviceScore

    data class DeviceScore constructor(
            /** 设备的cpu性能得分 */
            val cpu: Double,
            /** 设备的gpu性能得分 */
            val gpu: Double,
            /** 设备的内存性能得分 */
            val memory: Double,
            /** 设备的综合性能得分 */
            val overall: Double
    ) {
        companion object {
            /**
             * Marks a score as unavailable; DeviceInfoService fills every field with it.
             */
            const val NO_SCORE = 0.0
        }
    }

    /**
     * Widths and heights are logical units; multiplying by pixelRatio approximates physical
     * pixels.
     */
    data class ScreenInfo constructor(
            /**
             * 屏幕宽度, device-independent-pixel
             */
            val screenWidth: Int,
            /**
             * 屏幕高度, device-independent-pixel
             */
            val screenHeight: Int,
            /**
             * 显示区域宽度, device-independent-pixel
             */
            val windowWidth: Int,
            /**
             * 显示区域高度, device-independent-pixel
             */
            val windowHeight: Int,
            /**
             * 状态栏高度, device-independent-pixel
             */
            val statusBarHeight: Int,
            /**
             * 安全区域
             */
            val safeArea: ViewSafeArea,
            /**
             * 设备的像素比
             */
            val pixelRatio: Float,
            /**
             * 用户设置的，系统字体的大小设置
             */
            val fontSizeSetting: Float
    )

    /**
     * Coordinates are in logical pixels. The constructor order is left, right, top, bottom, so
     * positional calls must follow it; DeviceInfoService passes named arguments.
     */
    data class ViewSafeArea constructor(
            /** 安全区域左上角横坐标 */
            val left: Int,
            /** 安全区域右下角横坐标 */
            val right: Int,
            /** 安全区域左上角纵坐标 */
            val top: Int,
            /** 安全区域右下角纵坐标 */
            val bottom: Int,
            /** 安全区域宽度，单位逻辑像素 */
            val width: Int,
            /** 安全区域高度，单位逻辑像素 */
            val height: Int

    )
}
