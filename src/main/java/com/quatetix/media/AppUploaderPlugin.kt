/*
 * Connects Flutter calls to native image and video uploader clients. Each upload call builds an
 * uploader from the call's arguments, stores it in uploaders under the Dart-supplied taskId and
 * starts it. The pending MethodChannel Result is answered later, from the uploader's listener,
 * when a success or failure message arrives. Progress goes separately as JSON text through the
 * EventChannel sink, which is set only while a Dart listener is subscribed. stop, restart and
 * close find uploaders by taskId, while terminal listener messages and engine detach close them
 * and drop them from the map.
 */
package com.quatetix.media

import android.util.Log
import androidx.annotation.NonNull
import com.ss.bduploader.BDImageXInfo
import com.ss.bduploader.BDImageXUploader
import com.ss.bduploader.BDImageXUploaderListener
import com.ss.bduploader.BDVideoInfo
import com.ss.bduploader.BDVideoUploader
import com.ss.bduploader.BDVideoUploaderListener
import com.ss.bduploader.UploadEventManager
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.Result
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import java.util.TreeMap

/**
 * One instance is the plugin lifecycle hook, the event stream handler and the method handler, so
 * it owns both channels and the shared uploader map.
 */
class AppUploaderPlugin : FlutterPlugin, EventChannel.StreamHandler, MethodChannel.MethodCallHandler {
  private lateinit var channel: MethodChannel
  private lateinit var eventChannel: EventChannel
  /**
   * Used only for the event channel; the method channel is registered under a different, shorter
   * name.
   */
  private val channelName: String = "plugins.bytedance.io/app_uploader"
  /**
   * Null whenever no Dart listener is subscribed; progress sends use ?. so progress is dropped in
   * that state rather than queued.
   */
  private var eventSink: EventChannel.EventSink? = null
  /**
   * Values are BDVideoUploader or BDImageXUploader, typed Any, so every use checks the type with
   * is. A second upload with an existing taskId replaces the entry, and a later remove(taskId)
   * from either uploader's listener drops whichever entry is current.
   */
  private var uploaders: HashMap<String, Any> = HashMap()

  companion object {
    // Message types delivered to BDVideoUploaderListener.onNotify
    private const val VideoUploadMsgIsSucceed = 0
    private const val VideoUploadMsgIsProgress = 1
    private const val VideoUploadMsgIsFail = 2

    // Message types delivered to BDImageXUploaderListener.onNotify
    private const val ImageXMsgIsSucceed = 0
    private const val ImageXMsgIsProgress = 1
    private const val ImageXMsgIsFail = 2
    // The listener only stores the info carried by this message; the succeed message reads it to
    // build the reply.
    private const val ImageXMsgIsURL = 6
  }

  /**
   * Unregisters both handlers first so no new calls or subscriptions arrive, then closes every
   * tracked uploader of either kind.
   */
  override fun onDetachedFromEngine(@NonNull binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
    eventChannel.setStreamHandler(null)
    eventSink = null
    // Iterates over a snapshot list of the values, and the map is emptied in one step afterwards.
    for (uploader in uploaders.values.toList()) {
      if (uploader is BDVideoUploader) {
        uploader.close()
      } else if (uploader is BDImageXUploader) {
        uploader.close()
      }
    }
    uploaders.clear()
  }

  override fun onAttachedToEngine(@NonNull flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    // Dart code must use this name for calls and channelName for the progress stream.
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "app_uploader")
    channel.setMethodCallHandler(this)
    eventChannel = EventChannel(flutterPluginBinding.flutterEngine.dartExecutor, channelName)
    eventChannel.setStreamHandler(this)
  }

  /**
   * The sink set here is the one every progress message goes through until onCancel clears it.
   */
  override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
    eventSink = events
  }

  override fun onCancel(arguments: Any?) {
    eventSink = null
  }


  /**
   * Builds and configures a BDVideoUploader whose listener captures result and taskId, but neither
   * registers nor starts it; the caller does both. On success the reply is a map with vid and
   * cover_uri, each an empty string when the info lacks it.
   */
  private fun createVideoUploader(@NonNull call: MethodCall, @NonNull result: Result): BDVideoUploader {

    // A missing taskId becomes the empty string, so all such uploads share one map key.
    val taskId = call.argument<String>("taskId") ?: ""
    val uploader = BDVideoUploader()
    uploader.setUploadDomain(call.argument<String>("uploadHost") ?: "")
    uploader.setPathName(call.argument<String>("filePath") ?: "")
    uploader.setTopAccessKey(call.argument<String>("ak") ?: "")
    uploader.setTopSecretKey(call.argument<String>("sk") ?: "")
    uploader.setTopSessionToken(call.argument<String>("token") ?: "")
    uploader.setSpaceName(call.argument<String>("spaceName") ?: "")
    // Slices are 1 MiB, 1024 * 1024 = 1048576 bytes.
    uploader.setSliceSize(1024 * 1024)
    uploader.setSocketNum(1)
    uploader.setTcpOpenTimeOutMilliSec(5000)
    uploader.setRWTimeout(40)
    uploader.setMaxFailTime(70)
    uploader.setTranTimeOutUnit(10)
    uploader.setAliveMaxFailTime(6)
    uploader.setSliceReTryCount(2)
    uploader.setFileRetryCount(1)
    uploader.setNetworkType(404, 1)
    // Uploads are typed as audio unless the call supplies mediaType.
    uploader.setObjectType(call.argument<String>("mediaType") ?: "audio")
    // appId is appended to a fixed query string; without it the value ends in "appid=" with
    // nothing after.
    uploader.setServerParameter("region=CN&appid=" + (call.argument<String>("appId") ?: ""))

    uploader.setListener(object : BDVideoUploaderListener {
      override fun onNotify(msgType: Int, msgTime: Long, msgInfo: BDVideoInfo?) {
        when (msgType) {
          VideoUploadMsgIsSucceed -> {
            val data: MutableMap<String, Any?> = HashMap()
            data["vid"] = msgInfo?.mVideoId ?: ""
            data["cover_uri"] = msgInfo?.mCoverUri ?: ""
            result.success(data)
            // The uploader is closed and unregistered only after the reply, so stop and close
            // calls can reach it until then.
            uploader.close()
            uploaders.remove(taskId)
          }
          VideoUploadMsgIsProgress -> {
            // Progress is sent as text shaped like {"taskId": "...", "progress": p}, where p is
            // mProgress / 100; for example 45 becomes 0.45.
            if (msgInfo?.mProgress != null) {
              eventSink?.success("{\n" +
                "    \"taskId\": \"${taskId}\",\n" +
                "    \"progress\": ${msgInfo?.mProgress?.toDouble()!! / 100}\n" +
                "}")
            }
          }
          VideoUploadMsgIsFail -> {
            result.error(
              "Upload Error MsgIsFail",
              " EventLogs : ${msgInfo?.mErrorMsg}",
              null
            )
            uploader.close()
            uploaders.remove(taskId)
          }
          else -> {
            result.error(
              "Upload Error MsgIsCancel or Other Situation",
              " EventLogs : ${msgInfo?.mErrorMsg}",
              null
            )
            uploader.close()
            uploaders.remove(taskId)
          }
        }
      }

      // The remaining listener hooks do nothing and return empty or zero values.
      override fun getStringFromExtern(code: Int): String {
        return ""
      }

      override fun onUploadVideoStage(state: Int, value: Long) {

      }

      override fun videoUploadCheckNetState(state: Int, lastState: Int): Int {
        return 0
      }

      override fun onLog(level: Int, log: Int, errInfo: String?) {}
    })
    return uploader
  }


  /**
   * Dispatches on the method name. The three upload methods return without replying; their reply
   * comes from the listener once the upload finishes.
   */
  override fun onMethodCall(@NonNull call: MethodCall, @NonNull result: Result) {
    if (call.method == "uploadImage") {
      val taskId = call.argument<String>("taskId") ?: ""
      val uploader = BDImageXUploader()
      // 策略
      val isEncryption: Boolean = if (call.argument<String>("encrypt_type") == "EncryptType.UploadFunctionTypeEncryption" ) {true} else {false}
      // 准备好需要上传的文件对象的路径，是一个对象数组，文件有多少就需要几个对象
      val filePaths: Array<String?> = arrayOf("")

      // The one-element array matches the count of 1 passed to setFilePath below.
      filePaths[0]  = call.argument<String>("filePath") ?: ""
      val sessionToken =  call.argument<String>("token") ?: ""
      uploader.setTopAccessKey(call.argument<String>("ak") ?: "")
      uploader.setTopSecretKey(call.argument<String>("sk") ?: "")
      uploader.setTopSessionToken(sessionToken)
      uploader.setEnableHttps(1) // https 1,http 0
      uploader.setUploadDomain(call.argument<String>("uploadHost") ?: "")
      uploader.setServiceID(call.argument<String>("serviceId") ?: "")
      uploader.setFilePath(1, filePaths)
      // The slicing threshold is 5 * 1024 * 1024 = 5242880 bytes.
      uploader.setSliceThreshold(5 * 1024 * 1024)
      uploader.allowMergeUpload()
      uploader.setServerParameter("region=CN&appid=" + (call.argument<String>("appId") ?: ""))

      if (isEncryption) {
        uploader.setPreUploadEncryptionMode(2) // 0-不加密，1-客户端上传前加密 2-业务前置图像处理流程中加密，3-imagex 2期接口加密，4-imagex 2期接口加密，云端触发
        uploader.setProcessActionType(1) //0-不做处理 1-加密图
        // A TreeMap keeps keys sorted; the config holds the single key copies.
        val mapConfig: MutableMap<String, String> = TreeMap<String, String>()
        mapConfig.put("copies", "cipher_v2")
        uploader.setConfig(mapConfig)
      } else {
        uploader.setProcessActionType(2) //0-不做处理 2-压缩图，当超大图片，压缩成jpg
      }

      uploader.setSliceRetryCount(2)
      uploader.setFileRetryCount(1)
      uploader.setObjectType("image")
      uploader.setSocketNum(1)
      uploader.setMaxConcurrentFileNum(5)

      //! 上传范式: setFilePath
      val fileMediaDataReader = FileMediaDataReader(0, filePaths[0])
      uploader.setMediaDataReader(fileMediaDataReader, 1)
      uploader.setRWTimeout(40)
      uploader.setNetworkType(404, 1)

      // ref, uploadInfo and failInfo are shared across listener callbacks. The URL message fills
      // uploadInfo, a failure fills failInfo, and the succeed message reads both. ref stops a
      // succeed message from replying after a failure or an earlier succeed message replied.
      val ref = Ref.BooleanRef()
      var uploadInfo = Ref.ObjectRef<BDImageXInfo>()
      var failInfo = Ref.ObjectRef<BDImageXInfo>()
      uploader.setOpenBoe(true)

      uploader.setListener(object : BDImageXUploaderListener {
        override fun imageXUploadCheckNetState(state: Int, lastState: Int): Int {
          return 0
        }

        // debugMsg is filled only by a non-encrypted success and is logged after every message
        // type.
        override fun onNotify(msgType: Int, msgTime: Long, info: BDImageXInfo?) {
          var debugMsg = ""
          when (msgType) {
            ImageXMsgIsSucceed -> {
              // Drains the queued upload events; each one is logged and appended, space-separated,
              // to logsString, which goes into error details.
              val logs = UploadEventManager.instance.popAllEvents()
              var logsString = ""
              // When popAllEvents returns null, the block is skipped and this message sends no
              // reply, although the uploader is still closed and removed below.
              logs?.let {
                val logsLength= it.length()
                if(logsLength>0){
                  var i: Int = 0
                  while (i <logsLength ){
                    val mlog = it.getJSONObject(i)
                    logsString = logsString + " "+  mlog
                    Log.e("AuroraImageX",String.format("error %s",mlog.toString()))
                    i++;
                  }

                }
                // A failure recorded earlier has already replied with an error and set ref, so
                // the succeed message sends no second reply.
                if(failInfo.element != null && ref.element == false) {
                  result.error("Upload Error ${failInfo.element?.mErrorCode}",
                  "URL : ${uploadInfo.element?.mEncryptionMeta}"
                          + " EventLogs : ${logsString}",
                          null)
                } else if(ref.element == false) {
                  try {
                    if (isEncryption) {
                      // Encrypted mode succeeds with mEncryptionMeta. If it is null or empty the
                      // reply is an error, and with no failure recorded the code reads "Upload
                      // Error null".
                      if (uploadInfo.element?.mEncryptionMeta.isNullOrEmpty()) {
                        result.error("Upload Error ${failInfo.element?.mErrorCode}",
                                     "URL : ${uploadInfo.element?.mEncryptionMeta}"
                                             + " EventLogs : ${logsString}",
                                     null)
                      } else {
                        result.success(uploadInfo.element?.mEncryptionMeta)
                      }
                    }else {
                      if (uploadInfo.element?.mMetaInfo.isNullOrEmpty()) {
                        result.error("Upload Error ${failInfo.element?.mErrorCode}",
                                "URL : ${uploadInfo.element?.mMetaInfo}"
                                        + " EventLogs : ${logsString}",
                                null)
                      } else {
                        // Non-encrypted mode parses mMetaInfo as JSON and replies with its
                        // ImageUri; for example {"ImageUri":"abc"} gives "abc". A missing key or
                        // bad JSON throws, and the catch below turns that into an error reply.
                        val metaInfo = JSONObject(uploadInfo.element?.mMetaInfo)
                        debugMsg = metaInfo.getString("ImageUri")
                        result.success(debugMsg)
                      }
                    }
                  } catch (exception: Exception) {
                    result.error("Upload Error ".plus(exception),
                            " EventLogs : ${logsString}",
                            null)
                  }
                  // Set after any reply from this branch, including one from the catch, so a
                  // repeated succeed message cannot answer the Result twice.
                  ref.element = true
                }
              }
              // Runs on every succeed message, whether or not it replied.
              uploader.close()
              uploaders.remove(taskId)
            }
            ImageXMsgIsFail -> {
              // The info is stored and ref is set before replying, so a later succeed message
              // takes neither reply path.
              failInfo.element = info
              ref.element = true
              // The details text embeds the toString of the stored info object.
              result.error("Upload Error MsgIsFail",
                      " EventLogs : ${failInfo.element}",
                      null)
              uploader.close()
              uploaders.remove(taskId)
            }
            ImageXMsgIsProgress -> {
              // Image progress is derived from msgTime rather than from info, also divided by 100.
              eventSink?.success("{\n" +
                "    \"taskId\": \"${taskId}\",\n" +
                "    \"progress\": ${msgTime.toDouble() / 100}\n" +
                "}")
            }
            ImageXMsgIsURL -> {
              uploadInfo.element = info
            }
          }
          // Logged at error level after each notify message, with the message's error code and any
          // storage URI found.
          Log.e("AuroraImageX",String.format("in progress [error code] %d [storage uri] %s", info?.mErrorCode, debugMsg))
        }

        override fun onLog(error: Int, log: Int, errInfo: String?) {
          Log.e("AuroraImageX", String.format("in progress [error code] %d [storage uri] %s", log, errInfo))
        }
      })
      Log.e("AuroraImageX", String.format("start upload"))
      // Registered before start so stop, restart and close can find it while the upload runs; a
      // terminal listener message removes it.
      uploaders[taskId] = uploader
      uploader.start()
    } else if (call.method == "uploadVideo") {
      val taskId = call.argument<String>("taskId") ?: ""
      val uploader = BDVideoUploader()
      uploader.setUploadDomain(call.argument<String>("uploadHost") ?: "")
      uploader.setPathName(call.argument<String>("filePath") ?: "")
      uploader.setTopAccessKey(call.argument<String>("ak") ?: "")
      uploader.setTopSecretKey(call.argument<String>("sk") ?: "")
      uploader.setTopSessionToken(call.argument<String>("token") ?: "")
      uploader.setSpaceName(call.argument<String>("spaceName") ?: "")
      uploader.setSliceSize(1024 * 1024)
      uploader.setSocketNum(1)
      uploader.setTcpOpenTimeOutMilliSec(5000)
      uploader.setRWTimeout(40)
      uploader.setMaxFailTime(70)
      uploader.setTranTimeOutUnit(10)
      uploader.setAliveMaxFailTime(6)
      uploader.setSliceReTryCount(2)
      uploader.setFileRetryCount(1)
      uploader.setNetworkType(404, 1)
      uploader.setObjectType(call.argument<String>("mediaType") ?: "audio")
      uploader.setServerParameter("region=CN&appid=" + (call.argument<String>("appId") ?: ""))

      uploader.setListener(object : BDVideoUploaderListener {
        override fun onNotify(msgType: Int, msgTime: Long, msgInfo: BDVideoInfo?) {
          when (msgType) {
            VideoUploadMsgIsSucceed -> {
              result.success(msgInfo?.mVideoId)
              uploader.close()
              uploaders.remove(taskId)
            }
            VideoUploadMsgIsProgress -> {
              if (msgInfo?.mProgress != null) {
                eventSink?.success("{\n" +
                  "    \"taskId\": \"${taskId}\",\n" +
                  "    \"progress\": ${msgInfo?.mProgress?.toDouble()!! / 100}\n" +
                  "}")
              }
            }
            VideoUploadMsgIsFail -> {
              result.error(
                "Upload Error MsgIsFail",
                " EventLogs : ${msgInfo?.mErrorMsg}",
                null
              )
              uploader.close()
              uploaders.remove(taskId)
            }
            else -> {
              result.error(
                "Upload Error MsgIsCancel or Other Situation",
                " EventLogs : ${msgInfo?.mErrorMsg}",
                null
              )
              uploader.close()
              uploaders.remove(taskId)
            }
          }
        }

        override fun getStringFromExtern(code: Int): String {
          return ""
        }

        override fun onUploadVideoStage(state: Int, value: Long) {

        }

        override fun videoUploadCheckNetState(state: Int, lastState: Int): Int {
          return 0
        }

        override fun onLog(level: Int, log: Int, errInfo: String?) {}
      })
      uploaders[taskId] = uploader
      uploader.start()
    } else if (call.method == "uploadVideoWithInfo") {
      val taskId = call.argument<String>("taskId") ?: ""
      // Replies with the vid and cover_uri map built in createVideoUploader.
      val uploader = createVideoUploader(call, result)
      uploaders[taskId] = uploader
      uploader.start()
    } else if (call.method == "stop") {
      val taskId = call.argument<String>("taskId") ?: ""
      val uploader = uploaders[taskId]
      if (uploader is BDVideoUploader) {
        uploader.stop()
      } else if (uploader is BDImageXUploader)  {
        uploader.stop()
      }
      result.success("")
    } else if (call.method == "restart") {
      val taskId = call.argument<String>("taskId") ?: ""
      val uploader = uploaders[taskId]
      if (uploader is BDVideoUploader) {
        uploader.start()
      } else if (uploader is BDImageXUploader)  {
        uploader.start()
      }
      result.success("")
    } else if (call.method == "close") {
      // A missing taskId or one with no registered uploader replies success without doing
      // anything.
      val taskId = call.argument<String>("taskId") ?: return result.success("")
      val uploader = uploaders[taskId] ?: return result.success("")
      if (uploader is BDVideoUploader) {
        uploader.close()
      } else if (uploader is BDImageXUploader) {
        uploader.close()
      }
      // Removed here as well as in the listener, so a later stop or restart with this taskId does
      // nothing.
      uploaders.remove(taskId)
      result.success("")
    } else result.notImplemented()
  }
}
