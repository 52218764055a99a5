/*
 * Helpers for exporting app files through the Storage Access Framework, plus size, MIME type and
 * clipboard utilities. Export takes two steps: saveFileToExternal or saveFolderToExternal open a
 * system picker under request code 99 or 98, and given a Uri from such a picker,
 * saveFileToExternalByUri or saveFolderToExternalByUri copy
 * ProjectSettingFileManagerAdapter.fileToSave there. A folder is rebuilt by creating a directory
 * document, copying each file into it and recursing into subfolders. Bytes are streamed in
 * 4096-byte chunks.
 */
package com.tt.miniapp.filemanager

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.DocumentsContract
import android.provider.DocumentsContract.buildDocumentUriUsingTree
import android.provider.DocumentsContract.createDocument
import android.provider.DocumentsContract.getDocumentId
import android.provider.DocumentsContract.getTreeDocumentId
import android.provider.DocumentsContract.isDocumentUri
import android.webkit.MimeTypeMap
import android.widget.Toast
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.tt.miniapp.util.ClipboardManagerUtil
import java.io.File
import java.io.FileInputStream
import java.io.OutputStream

const val TAG_PREFIX = "ProjectSettingFileManager_"
const val SAVE_FOLDER_REQUEST_CODE: Int = 98
const val SAVE_FILE_REQUEST_CODE: Int = 99
const val BUFFER_SIZE = 4096
const val REFRESH_FILE_LIST_ITEM_ID: Int = 200

//保存文件夹到所选目录
fun saveFolderToExternalByUri(uri: Uri, context: Context): Boolean {
    // Returns false when ProjectSettingFileManagerAdapter.fileToSave is null.
    val file = ProjectSettingFileManagerAdapter.fileToSave
    return if (file == null) {
        false
    } else {
        saveFolderByUriContract(file, uri, context)
    }
}

//使用iostream保存folder
fun saveFolderByUriContract(
    folder: File?, uri: Uri, context: Context
): Boolean {
    try{
        if (folder == null) {
            return false
        }
        var documentId: String
        // A document Uri, as passed on recursion, yields its own ID; a bare tree Uri, as
        // ACTION_OPEN_DOCUMENT_TREE returns, only has a tree document ID.
        if (isDocumentUri(context, uri)) {
            BdpLogger.i(TAG_PREFIX, folder.name + " getting documentID, in if")
            documentId = getDocumentId(uri)
        } else {
            BdpLogger.i(TAG_PREFIX, folder.name + " getting documentID, in else")
            documentId = getTreeDocumentId(uri)
        }
        //rechange the uri to direct choose folder uri
        val uriDirTree = buildDocumentUriUsingTree(uri, documentId)
        //create chosen folder
        val chosenFileUri: Uri? = createDocument(
            context.contentResolver, uriDirTree,
            DocumentsContract.Document.MIME_TYPE_DIR, folder.name
        )
        if (chosenFileUri == null) {
            return false
        }
        // If listFiles yields null on an I/O error, iterating it throws, and the catch below turns
        // that into false.
        for (file in folder.listFiles()) {
            if (file.isFile) {
                val absPath = file.absolutePath;
                val mimeType: String? = getMimeType(absPath);
                val copiedFileUri: Uri? = createDocument(
                    context.contentResolver, chosenFileUri,
                    mimeType ?: "*/*", file.name
                )
                if (copiedFileUri != null) {
                    fileIOStreamByUri(file, copiedFileUri, context)
                } else {
                    BdpLogger.i(TAG_PREFIX, "create copied File fail")
                }
            } else if (file.isDirectory) {
                // The subfolder is created inside chosenFileUri, which is a document Uri, so the
                // nested call takes the getDocumentId branch.
                saveFolderByUriContract(
                    file, chosenFileUri,
                    context
                )
            }
        }
        return true
    } catch (e: Exception) {
        BdpLogger.e("copyFolderByUri", "save folder error", e)
        return false
    }
}

// 存储文件(只针对文件，不递归文件夹)
fun saveFileToExternalByUri(uri: Uri, context: Context): Boolean {
    val file = ProjectSettingFileManagerAdapter.fileToSave
    if (file != null) {
        return fileIOStreamByUri(file, uri, context)
    }
    return false
}

//Stream 复制文件
fun fileIOStreamByUri(file: File, copiedFileUri: Uri, context: Context): Boolean {
    // FileInputStream throws if the file is missing; that is not caught here, so the exception
    // reaches the caller.
    val inputStream = FileInputStream(file)
    // If opening the output fails, the input is closed first so the rethrow does not leave it
    // open.
    val out: OutputStream? = try {
        context.getContentResolver().openOutputStream(copiedFileUri)
    } catch (e: Exception) {
        inputStream.close()
        throw e
    }
    if (out != null) {
        try {
            val buffer = ByteArray(BUFFER_SIZE)
            var read: Int = inputStream.read(buffer)
            // read returns -1 at end of file, which ends the loop; a 10000-byte file is written as
            // 4096, 4096 and 1808 bytes.
            while (read > 0) {
                out.write(buffer, 0, read)
                read = inputStream.read(buffer)
            }
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        } finally {
            // Runs after both success and a copy error, so both streams are closed either way,
            // while the try and catch decide the returned value.
            inputStream.close()
            out.flush()
            out.close()
        }
    }
    // Reached only when the content resolver hands back no output stream.
    inputStream.close()
    return false
}

fun showToast(context: Context, text: String, duration: Int = Toast.LENGTH_SHORT) {
    // Using the application context keeps the toast from holding a reference to the caller's
    // Activity.
    Toast.makeText(context.applicationContext, text, duration).show()
}

//复制文件地址到剪切板
fun copyPath(node: Node, context: Context) {
    try {
        ClipboardManagerUtil.set(node.mContent.absolutePath, context)
        showToast(context, "copied to clipboard")
    } catch (e: Exception) {
        BdpLogger.e(TAG_PREFIX, "clipboard error", e)
    }
}

/**
 * 使用system interface保存文件
 */
fun saveFileToExternal(file: File?, activity: Activity) {
    if (file == null) return
    val absPath = file.absolutePath
    val mimeType: String? = getMimeType(absPath)
    BdpLogger.d(TAG_PREFIX, "creating intent, mimeType is $mimeType")
    // ACTION_CREATE_DOCUMENT lets the user choose the name and place, with the file name offered
    // as the default title; the result comes back to the activity under SAVE_FILE_REQUEST_CODE.
    val intent = Intent(Intent.ACTION_CREATE_DOCUMENT)
    intent.addCategory(Intent.CATEGORY_OPENABLE)
    intent.type = mimeType ?: "*/*"
    BdpLogger.d(TAG_PREFIX, "creating intent, type is ${intent.type}")
    intent.putExtra(Intent.EXTRA_TITLE, file.name)
    activity.startActivityForResult(intent, SAVE_FILE_REQUEST_CODE)
}

fun saveFolderToExternal(activity: Activity) {
    // The tree picker takes no title or type; the chosen tree comes back under
    // SAVE_FOLDER_REQUEST_CODE.
    val intent: Intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
    activity.startActivityForResult(intent, SAVE_FOLDER_REQUEST_CODE)
}

fun calculateSize(file: File): Long {
    var size = 0L
    // Sums the lengths of all regular files below, leaving out the directories' own lengths; a
    // directory whose listFiles is null makes the loop throw.
    if (file.isDirectory()) {
        for (subFile in file.listFiles()) {
            size += calculateSize(subFile)
        }
    } else {
        size = file.length()
    }
    return size
}

const val KB = 1024.0
const val MB = 1048576.0
const val GB = 1073741824.0
fun getFileSize(size: Long): String {
    val kbsize: String
    // Thresholds are strict, so exactly 1024 bytes stays "1024 B", 1536 gives "1.5 KB" and exactly
    // 1048576 prints "1024.0 KB". String.format uses the default locale, so the decimal separator
    // may be a comma.
    if (size.toDouble() > GB) {
        kbsize = String.format("%.1f", size.toDouble() / GB) + " GB"
    } else if (size.toDouble() > MB) {
        kbsize = String.format("%.1f", size.toDouble() / MB) + " MB"
    } else if (size.toDouble() > KB) {
        kbsize = String.format("%.1f", size.toDouble() / KB) + " KB"
    } else
        kbsize = size.toString() + " B"

    return kbsize
}


/**
 * 根据后缀名用mime工具提取mimetype
 */
fun getMimeType(absPath: String): String? {
    return MimeTypeMap.getSingleton()
        .getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(absPath))
}
