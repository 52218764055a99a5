/*
 * Route kinds as singletons whose toString gives their tag, such as "coldBoot".
 */
package com.bytedance.bdp.serviceapi.defaults.event

sealed class BdpRouteType(val name: String) {
        object ColdBoot: BdpRouteType("coldBoot")
        object WarmBoot: BdpRouteType("warmBoot")
        override fun toString(): String {
            return name
        }
    }
