/*
 * Declares the Bundle fields shared by the IPC request and reply, each stored under a fixed key
 * through the delegates.
 */
package com.bytedance.privacy.proxy.ipc

import android.os.Bundle

private val deviceInfoTypeProperty = BundleStringProperty("device_info_type")
var Bundle.deviceInfoType: String? by deviceInfoTypeProperty

private val deviceInfoValueProperty = BundleStringProperty("device_info_value")
var Bundle.deviceInfoValue: String? by deviceInfoValueProperty

private val processNameProperty = BundleStringProperty("process_name")
var Bundle.invokerProcessName: String? by processNameProperty

/**
 * Reads as -1 when unset; getSlotIndex2 below tells absence apart from a stored value.
 */
private val slotIndexProperty = BundleIntProperty("slot_index", -1)
var Bundle.slotIndex: Int by slotIndexProperty

/** The slot asked for, or null when the bundle names none. */
fun Bundle.getSlotIndex2(): Int? = if (containsKey("slot_index")) slotIndex else null
