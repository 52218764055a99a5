/*
 * Engine configuration hook whose body leaves the given engine, even null, untouched.
 */
package com.solrolor.engine

import io.flutter.embedding.engine.FlutterEngine

object FlutterEngineConfigurer {

    @JvmStatic
    fun configureEngine(engine: FlutterEngine?) {
        // 此处不向引擎添加任何插件。
    }
}
