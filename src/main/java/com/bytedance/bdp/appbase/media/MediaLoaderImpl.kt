package com.bytedance.bdp.appbase.media

/** The canvas engine's media loader under the name the component's HeliumEnvService uses. */
typealias MediaLoaderImpl = BdpMediaLoader
