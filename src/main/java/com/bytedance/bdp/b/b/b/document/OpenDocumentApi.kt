/*
 * Opens a file as a document through DocumentService, using the path, name and type parsed from
 * the request. The call finishes asynchronously: the anonymous callback completes the enclosing
 * handler. onFailed turns each known DocumentService cause into a specific error reply, while
 * unrecognised causes become an unknown error.
 */
package com.bytedance.bdp.b.b.b.document

import com.bytedance.bdp.api.handler.OpenDocumentApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.media.DocumentService
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class OpenDocumentApi(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
  OpenDocumentApiHandler(sandboxAppApiRuntime, apiInfoEntity) {


  companion object {

    @JvmField
    var quickRedirect: ChangeQuickRedirect? = null;
  }

  override fun handleRequest(params: OpenDocumentApiHandler.OpenDocumentParams, invokeInfo: ApiInvokeInfo) {
    if (PatchProxy.proxy(arrayOf<Any?>(params, invokeInfo), this, quickRedirect, false, 16918).isSupported) {
      return
    }
    // No reply is sent here; the caller's result comes only from onSucceed or onFailed.
    context.getService(DocumentService::class.java)
      .openDocument(
        params.filePath,
        params.fileName,
        params.fileType,
        object : DocumentService.ResultLessCallback {

          var quickRedirect: ChangeQuickRedirect? = null;

          override fun onSucceed() {
            if (PatchProxy.proxy(arrayOf(), this, quickRedirect, false, 16916).isSupported) {
              return
            }
            this@OpenDocumentApi.callbackOk()
          }

          override fun onFailed(cause: Int, extraMsg: String?) {
            if (PatchProxy.proxy(arrayOf<Any?>(cause, extraMsg), this, quickRedirect, false, 16917).isSupported) {
              return
            }
            // The causes are checked in turn and the first match decides the reply, so each cause
            // code yields exactly one callback.
            if (cause == DocumentService.CAUSE_FORMAT_NOT_SUPPORT) {
              this@OpenDocumentApi.failUnsupportedFormat()
            } else if (cause == DocumentService.CAUSE_INTERNAL_ERROR) {
              this@OpenDocumentApi.callbackInternalError(extraMsg)
            } else if (cause == DocumentService.CAUSE_FEATURE_NOT_SUPPORT) {
              this@OpenDocumentApi.callbackFeatureNotSupport()
            } else if (cause == DocumentService.CAUSE_NO_SUCH_FILE) {
              // params.filePath is captured from the outer request, so missing-file and permission
              // errors name the same path that was passed to openDocument.
              this@OpenDocumentApi.failNoSuchFile(params.filePath)
            } else if (cause == DocumentService.CAUSE_FILE_PERMISSION_DENIED) {
              // Permission failures are reported as a denied read.
              this@OpenDocumentApi.failPermissionDenied("read", params.filePath)
            } else {
              this@OpenDocumentApi.callbackUnknownError("openDocument")
            }
          }
        }
      )
  }

}
