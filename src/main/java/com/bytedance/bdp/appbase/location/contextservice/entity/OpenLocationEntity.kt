package com.bytedance.bdp.appbase.location.contextservice.entity

/** A place to show on the host's map: its name, address, coordinates and zoom; extraInfo is the call's JSON. */
class OpenLocationEntity(
    val name: String,
    val address: String,
    val latitude: Double,
    val longitude: Double,
    val scale: Int,
    val extraInfo: String
)
