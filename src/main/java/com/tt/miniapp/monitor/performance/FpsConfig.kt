package com.tt.miniapp.monitor.performance

/**
 * The FPS part of the performance settings: how many frames one FPS sample spans (monitor_frequency), how many
 * samples are kept before a report (collect_max_times), and how many scroll samples are collected (scroll_collect_max).
 */
class FpsConfig(
    @JvmField val monitorFrameCount: Int,
    @JvmField val collectCountThreshold: Int,
    @JvmField val scrollViewCollectCountThreshold: Int
)
