/*
 * Carries a place to choose, with optional coordinates, name and address.
 */
package com.bytedance.bdp.appbase.location.contextservice.entity

class ChooseLocationEntity(
    @JvmField val latitude: Double?,
    @JvmField val longitude: Double?,
    @JvmField val name: String? = null,
    @JvmField val address: String? = null
)
