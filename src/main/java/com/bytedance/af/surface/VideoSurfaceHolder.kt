/*
 * Connects a Flutter texture to the engine held here and reports the texture id to Dart through an
 * event channel named after this holder. After setSize records the dimensions, bindSurface creates
 * a SurfaceTexture of that size, wraps it in a Surface, passes both to the engine and posts the id
 * to the sink. bindSurface does nothing until a size is set, so setSize must come first. A
 * listener that subscribes after binding is sent the current id. destroy releases the surface and
 * texture, and it shuts down the engine only when a size was set.
 */
package com.bytedance.af.surface

import android.os.Handler
import android.os.Looper
import android.view.Surface
import com.ss.android.vesdk.ag
import com.ss.android.vesdk.s
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.EventChannel.EventSink
import io.flutter.plugin.common.EventChannel.StreamHandler
import io.flutter.view.TextureRegistry.SurfaceTextureEntry

class VideoSurfaceHolder(binding: FlutterPlugin.FlutterPluginBinding, private val name: String) {
    /**
     * -1 means no size has been set yet; hasSize checks both values.
     */
    var width: Int = -1
        private set
    var height: Int = -1
        private set

    val engine = s()
    var surfaceEntry: SurfaceTextureEntry? = null
        private set

    /**
     * texture 已经处于可用状态
     */
    val hasSize: Boolean
        get() = width >= 0 && height >= 0

    var sink: EventSink? = null
    /**
     * Sink calls are posted to the main looper so events are delivered on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val channel: EventChannel

    init {
        channel = EventChannel(binding.binaryMessenger, "com.example/vesdk/event/$name")
        channel.setStreamHandler(object : StreamHandler {
            override fun onListen(args: Any?, events: EventSink?) {
                sink = events
                if (surfaceEntry != null) {
                    // A listener that subscribes after bindSurface would otherwise never receive
                    // the texture id, so the id is sent again here.
                    handler.post {
                        events?.success(surfaceEntry?.id())
                    }
                }
            }

            override fun onCancel(args: Any?) {
                sink = null
            }
        })
    }

    fun setSize(width: Int, height: Int) {
        this.width = width
        this.height = height
        engine.a(width, height)
    }

    fun releaseSurface() {
        surface?.release()
        surfaceEntry?.release()
        surface = null
        surfaceEntry = null
    }

    fun destroy() {
        releaseSurface()
        if (hasSize) {
            engine.a(ag.b_2.Destroyed)
            engine.b()
            channel.setStreamHandler(null)
        }
    }

    private var surface: Surface? = null

    fun bindSurface(binding: FlutterPlugin.FlutterPluginBinding) {
        if (!hasSize) {
            return
        }

        // 如果已经存在，先释放资源
        if (surface != null) {
            // Releasing the previous surface and texture first means a repeated bind does not keep
            // the old texture registered.
            surface!!.release()
        }
        if (surfaceEntry != null) {
            surfaceEntry!!.release()
        }

        // 创建资源
        val entry = binding.textureRegistry.createSurfaceTexture()
        surfaceEntry = entry
        // The buffer is sized before the Surface is built, so the surface's default buffer matches
        // the recorded width and height.
        entry.surfaceTexture().setDefaultBufferSize(width, height)
        val newSurface = Surface(entry.surfaceTexture())
        surface = newSurface

        // 通知 vesdk
        engine.a(newSurface, width, height)
        engine.a(ag.b_2.Changed)

        // 通知 flutter
        handler.post {
            // The sink is read when the posted block runs, not when it was scheduled. A listener
            // that subscribed or cancelled in between is therefore respected.
            val sink = sink
            sink?.success(entry.id())
        }
    }
}
