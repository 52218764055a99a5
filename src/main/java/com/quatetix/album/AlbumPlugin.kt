/*
 * Bridges the Flutter "aurora_album" method channel to an AlbumService. Each incoming call is
 * looked up by method name in a table of AlbumMethod handlers and run with the shared coroutine
 * scope, the service, the call and its result. The service is created on the first call, not on
 * attach, and media changes go back to Dart as "album_change". Detaching cancels the scope and
 * disposes of the service, and a later attach builds a fresh scope.
 */
package com.quatetix.album

import androidx.annotation.NonNull
import com.quatetix.media2.PlatformHelper
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive

/** AlbumPlugin */
class AlbumPlugin: FlutterPlugin, MethodChannel.MethodCallHandler {
  private lateinit var channel : MethodChannel
  private lateinit var flutterPluginBinding: FlutterPlugin.FlutterPluginBinding

  private val handlersByMethod: Map<String, AlbumMethod<*>>
  private val handlers: List<AlbumMethod<*>> = listOf(
    AlbumMethod.GetKeyOp,
    AlbumMethod.SetOptionsOp,
    AlbumMethod.GetAlbumListOp,
    AlbumMethod.GetAssetListOp,
    AlbumMethod.GetAssetFilePathOp,
    AlbumMethod.RequestTextureOp,
    AlbumMethod.ResignTextureOp
  )

  /**
   * This block has to stay below the handlers declaration, because initializers run in textual
   * order and handlers would still be null above it. With associateBy, a duplicate key keeps the
   * last handler in the list.
   */
  init {
    handlersByMethod = handlers.associateBy { it.key }
  }

  private var scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

  private var service: AlbumService? = null

  private fun onMediaChange() {
    channel.invokeMethod("album_change", emptyMap<String, Any>())
  }

  override fun onAttachedToEngine(@NonNull flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    this.flutterPluginBinding = flutterPluginBinding
    // A previous detach cancelled the scope, and a cancelled scope starts no new coroutines, so a
    // reattached plugin needs a new one.
    if (!scope.isActive) {
      scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    }
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "aurora_album")
    channel.setMethodCallHandler(this)
  }

  override fun onDetachedFromEngine(@NonNull binding: FlutterPlugin.FlutterPluginBinding) {
    scope.cancel()
    channel.setMethodCallHandler(null)
    service?.run {
      // A new bound reference is passed here, so removal works only if the service matches
      // listeners by equality rather than identity.
      removeMediaChangeListener(::onMediaChange)
      PlatformHelper.disposePlatform(this)
    }
    service = null
  }

  override fun onMethodCall(@NonNull call: MethodCall, @NonNull result: MethodChannel.Result) {
    // Needs onAttachedToEngine to have run first, since reading the lateinit flutterPluginBinding
    // before then throws.
    if (service == null) {
      service = PlatformHelper.createPlatform(flutterPluginBinding).apply {
        addMediaChangeListener(::onMediaChange)
      }
    }
    // invoked is false when no handler matches call.method or the handler's invoke returns null,
    // and either case answers notImplemented.
    val invoked = service?.run {
      handlersByMethod[call.method]?.invoke(scope, service!!, call, result)
    } != null
    if (!invoked) {
      result.notImplemented()
    }
  }
}
