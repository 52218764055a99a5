/*
 * Runs the chooseMedia API from start to finish. It parses the allowed sources and asks for the
 * matching permissions. Once they are granted, it reads the call's options on the UI thread and
 * opens the album picker, a capture screen or a menu dialog. The chosen paths are then processed
 * on an IO worker: images are compressed and videos get a thumbnail, size and duration. All
 * entries are then sent back in one success callback. Denials and failures are mapped to the
 * handler's error callbacks, and a first-time denial is also reported to the authorization event
 * manager.
 */
package com.bytedance.bdp.media.chooser.api

import com.bytedance.bdp.api.handler.ChooseMediaApiHandler
import com.bytedance.bdp.api.helper.MediaApiHelper
import com.bytedance.bdp.appbase.auth.contextservice.AppPermissionSerialRequester
import com.bytedance.bdp.appbase.auth.contextservice.AuthorizationService
import com.bytedance.bdp.appbase.auth.contextservice.entity.AppPermissionResult
import com.bytedance.bdp.appbase.auth.contextservice.entity.AuthorizeError
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.base.thread.BdpThreadUtil
import com.bytedance.bdp.appbase.context.service.operate.sync.ExtendDataFetchResult
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.media.BdpChooseMediaCallback
import com.bytedance.bdp.appbase.media.BdpMediaEntity
import com.bytedance.bdp.appbase.media.BdpMediaService
import com.bytedance.bdp.appbase.media.chooser.view.ChooseMediaMenuDialog
import com.bytedance.bdp.appbase.service.protocol.media.ImageService
import com.bytedance.bdp.appbase.service.protocol.path.PathService
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.util.IOUtils
import com.bytedance.bdp.serviceapi.defaults.image.BdpAlbumConfig
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

/**
 * <p>
 * 类介绍: 显示图片等媒体选择弹窗, 选择后输出对应媒体信息数据
 */
class ChooseMediaHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : ChooseMediaApiHandler(sandboxAppApiRuntime, apiInfoEntity) {

  private val logTag = ChooseMediaHandler::class.java.simpleName
  /**
   * The extension from getFileExtension is checked against this exact list, and any file whose
   * extension is not listed goes down the video path in handleMediaFiles.
   */
  private val imageExtensions = listOf("jpg", "jpeg", "png", "bmp", "gif", "webp")

  override fun handleChooseMedia(paramParser: ChooseMediaParams, apiInvokeInfo: ApiInvokeInfo) {
    val sourceType = MediaApiHelper.parseSourceType(paramParser.sourceType ?: JSONArray())
    MediaApiHelper.requestMediaPermission(sourceType, apiName, context, object: AppPermissionSerialRequester.SerialAuthCallback() {
      override fun onGranted(result: AppPermissionResult) {
        BdpThreadUtil.runOnUIThread(object: Runnable {
          override fun run() {
            // If count is absent it defaults to 9 before clampCount bounds it.
            val maxCount = MediaApiHelper.clampCount(paramParser.count ?: 9)
            // 100: image only, 102: video only, 101: image and video
            val mediaType = when {
              // A type is picked only when the array has exactly one element. For example,
              // ["image"] gives 100, while ["image","video"] or a missing mediaType falls through
              // to 101.
              paramParser.mediaType?.let { it.length() == 1 && it[0] == "image" } == true -> 100
              paramParser.mediaType?.let { it.length() == 1 && it[0] == "video" } == true -> 102
              else -> 101
            }
            // Only an exact ["original"] sets this. ["original","compressed"] gives false, and the
            // flag is passed to compressImageFile.
            val isOriginal = paramParser.sizeType?.let { it.length() == 1 && it[0] == "original" } == true
            // A value outside 3..60, or a missing one, becomes 10. For example, 90 gives 10 and 45
            // stays 45. The result limits the picker and capture, and it is the threshold that
            // handleMediaFiles checks durations against.
            val maxDuration = paramParser.maxDuration?.toInt().let {
              if (it != null && it in 3..60) it else 10
            }
            openMediaChooser(mediaType, sourceType, maxCount, maxDuration, object: BdpChooseMediaCallback {
              override fun onSuccess(result: List<BdpMediaEntity>?) {
                // A null or empty selection is reported as a cancel, not as a success with no
                // files.
                if (result.isNullOrEmpty()) {
                  callbackFailCancel()
                } else {
                  val mediaPathList = result.map { it.path }
                  // Compression and frame extraction run on an IO worker thread, away from the UI
                  // thread this callback was started from.
                  BdpThreadUtil.runOnWorkIO(object: Runnable {
                    override fun run() {
                      handleMediaFiles(mediaPathList, maxDuration, isOriginal)
                    }
                  })
                }
              }

              // The picker's own message is dropped, and every failure, including a missing
              // activity in openMediaChooser, surfaces as the same internal error.
              override fun onFail(errMsg: String?) {
                callbackInternalError("Choose failed")
              }

              override fun onCancel() {
                callbackFailCancel()
              }
            })
          }
        })
      }

      override fun onDenied(result: AppPermissionResult) {
        val authResults = result.authResult
        if (authResults.isNotEmpty()) {
          // Only the last auth result decides the outcome. If the app-level grant is false, the
          // user refused the app permission; otherwise the denial came from the system permission.
          val lastAuthResult = authResults[authResults.size - 1]
          val isFirstAuth = lastAuthResult.appAuthResult.isFirstAuth
          if (!lastAuthResult.appAuthResult.isGranted) {
            callbackAuthDeny()
            // The deny event is reported only when this was the first authorization prompt, so
            // repeat denials only trigger the callback.
            if (isFirstAuth) {
              context.getService(AuthorizationService::class.java)
                .authorizeEventManager.reportAppPermissionAuthDeny(lastAuthResult.permission.permissionId)
            }
          } else {
            callbackSystemAuthDeny()
            if (isFirstAuth) {
              context.getService(AuthorizationService::class.java)
                .authorizeEventManager.reportAppPermissionSystemAuthDeny(lastAuthResult.permission.permissionId)
            }
          }
        } else {
          // An empty result list gives no permission to blame, so it is treated as an internal
          // error.
          callbackInternalError("internal auth error")
        }
      }

      override fun onFail(result: ExtendDataFetchResult<AppPermissionResult, AuthorizeError>) {
        callbackInternalError(result.errMsg ?: "internal auth error")
      }
    })
  }

  private fun handleMediaFiles(mediaPaths: List<String>, maxDuration: Int, isOriginal: Boolean) {
    try {
      // If no path exists on disk this stays false, and the call ends with callbackCancel instead
      // of an empty success.
      var haveValidMediaFile = false
      val tempFileList = JSONArray()
      val pathService = context.getService(PathService::class.java)
      val tmpDir = pathService.currentContextTempDir
      for (mediaPath in mediaPaths) {
        val mediaFile = File(mediaPath)
        if (!mediaFile.exists()) {
          BdpLogger.d(logTag, "mediaFile is not exists $mediaPath")
          continue
        }
        haveValidMediaFile = true
        val mediaFileInfo = JSONObject()
        BdpLogger.d(logTag, "mediaPath ", mediaPath)
        val fileType = MediaApiHelper.getFileExtension(mediaPath)
        BdpLogger.d(logTag, "fileType ", fileType)
        if (imageExtensions.contains(fileType)) {
          // compressImageFile gets the temp dir and isOriginal. The reported path and size are
          // those of the file it returns, with the path converted to a scheme path for the app.
          val compressFile = MediaApiHelper.compressImageFile(mediaFile, tmpDir, isOriginal)
          mediaFileInfo.put("tempFilePath", pathService.toSchemePath(compressFile.path))
          mediaFileInfo.put("size", IOUtils.getFileSize(compressFile))
          mediaFileInfo.put("mediaType", "image")
        } else {
          // This flag is set inside the frame callback. Entries for videos carry the thumbnail's
          // path and size, plus the thumbnail's dimensions when a bitmap is given.
          var isDurationExceed = false
          MediaApiHelper.extractVideoFrame(mediaPath, tmpDir) { thumbnailFile, thumbnail, duration ->
            mediaFileInfo.put("tempFilePath", pathService.toSchemePath(thumbnailFile.canonicalPath))
            mediaFileInfo.put("size", thumbnailFile.length())
            mediaFileInfo.put("mediaType", "video")
            thumbnail?.let {
              mediaFileInfo.put("width", it.width)
              mediaFileInfo.put("height", it.height)
            }
            if (duration > maxDuration) {
              isDurationExceed = true
            }
            mediaFileInfo.put("duration", duration)
          }

          // A single over-long video ends the whole call. For example, with maxDuration 10, a
          // 12-second clip triggers callbackMaxDurationExceeded and discards the entries built so
          // far.
          if (isDurationExceed) {
            callbackMaxDurationExceeded()
            return
          }

        }
        // Missing files were skipped above, so the array only holds entries for files that exist,
        // in selection order.
        tempFileList.put(mediaFileInfo)
      }

      if (!haveValidMediaFile) {
        callbackCancel()
      } else {
        callbackOk(ChooseMediaResultBuilder.create().setTempFiles(tempFileList).params)
      }
    } catch (e: Exception) {
      BdpLogger.e(logTag, "handleMediaFiles", e)
      // Any exception from compression, frame extraction or path conversion is logged and reported
      // as a native exception.
      callbackNativeException(e)
    }
  }

  private fun openMediaChooser(mediaType: Int, sourceType: Int, maxCount: Int, maxDuration: Int, callback: BdpChooseMediaCallback) {
    // Every picker below needs an activity, so without one the chooser fails at once.
    val currentActivity = context.currentActivity
    if (currentActivity == null) {
      callback.onFail("Can't get current activity.")
      return
    }

    // sourceType is a bit mask, and each source is tested separately. Both bits set means gallery
    // and camera are both allowed.
    val canOpenGallery = sourceType and ImageService.SOURCE_GALLERY > 0
    val canOpenCamera = sourceType and ImageService.SOURCE_CAMERA > 0
    // When only the gallery is allowed, the album picker is opened directly, using count, duration
    // and media type from the built config.
    if (!canOpenCamera && canOpenGallery) {
      val albumConfig = BdpAlbumConfig.Builder().run {
        setSelectMaxCount(maxCount)
        setMaxDuration(maxDuration)
        setPickMediaType(mediaType)
        build()
      }
      BdpManager.getInst().getService(BdpMediaService::class.java).startMediaPickActivity(currentActivity, albumConfig, callback)
    } else if (canOpenCamera) {
      when (mediaType) {
        100 -> {
          // When both sources are allowed, the user picks one in the menu dialog. With camera
          // only, the matching capture screen opens directly, and video capture is limited to
          // maxDuration.
          if (canOpenGallery) {
            ChooseMediaMenuDialog(currentActivity, mediaType, maxCount, maxDuration, canOpenGallery, canOpenCamera, null, callback).show()
          } else {
            BdpManager.getInst().getService(BdpMediaService::class.java).openImageCapture(currentActivity, callback)
          }
        }

        102 -> {
          if (canOpenGallery) {
            ChooseMediaMenuDialog(currentActivity, mediaType, maxCount, maxDuration, canOpenGallery, canOpenCamera, null, callback).show()
          } else {
            BdpManager.getInst().getService(BdpMediaService::class.java).openVideoCapture(currentActivity, maxDuration, callback)
          }
        }

        101 -> {
          // Mixed image and video always goes through the dialog. Its mode is 101 when the gallery
          // is allowed and 103 when only the camera is.
          ChooseMediaMenuDialog(
              currentActivity,
              if (canOpenGallery) 101 else 103, maxCount, maxDuration, canOpenGallery,
              canOpenCamera,
              null,
              callback
          ).show()
        }
      }
    }
  }
}
