package com.bytedance.bdp.appbase.file

import com.bytedance.bdp.api.handler.SavedFileListApiHandler
import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.file.FileService
import com.bytedance.bdp.appbase.service.protocol.file.entity.GetFileInfoEntity
import com.bytedance.bdp.appbase.service.protocol.file.entity.ResultType
import org.json.JSONArray
import org.json.JSONObject

/**
 * API：获取本地存储的文件信息
 *
 */
class ListUserFilesApi(
    sandboxAppApiRuntime: IApiRuntime,
    apiInfoEntity: ApiInfoEntity
) : SavedFileListApiHandler(sandboxAppApiRuntime, apiInfoEntity) {


    /**
     * The API takes no parameters; the directory is fixed, so every call lists the same location.
     */
    override fun handleApi(info: ApiInvokeInfo) {
        val result = context.getService(FileService::class.java).getFileInfo(
            GetFileInfoEntity.Request(
                "ttfile://user",
                GetFileInfoEntity.FileType.DIR,
                null
            )
        )
        when (result.type) {
            ResultType.SUCCESS -> {
                callbackOk(buildFileListResult(result))
            }
            else -> {
                failSavedFileList()
            }
        }
    }
    /**
     * Entries keep the order in which fileInfoList lists them; a null list yields an empty
     * fileList rather than a failure.
     */
    private fun buildFileListResult(
        result: GetFileInfoEntity.Result
    ): SandboxJsonObject {
        val fileList = JSONArray()
        result.fileInfoList?.let { infoList ->
            for (info in infoList) {
                val fileInfo = JSONObject()
                fileInfo.put("filePath",info.path)
                fileInfo.put("createTime",info.createTime)
                fileInfo.put("size",info.size)
                fileList.put(fileInfo)
            }
        }
        return SavedFileListBuilder.create()
            .setFileList(fileList)
            .jsonParams
    }
}
