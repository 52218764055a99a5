/*
 * Shows a local file by name and format icon, and lets the user open it in another app or copy it
 * to a location they pick. onCreate inflates the layout, then initPage reads the path, name and
 * type extras and fills in any that are missing. It then fills the header and shows the
 * not-supported page, whose button opens the file in another app. Three flags track the loading,
 * not-supported and reader pages, and each setter that shows a page hides the other two. The more
 * button opens a bottom dialog whose actions call back into this activity's open and save methods.
 */
package com.tt.miniapp.document

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import com.bytedance.bdp.appbase.base.info.BdpAppInfoUtil
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.ui.toast.ToastManager
import com.bytedance.bdp.bdpbase.util.BdpActivityResultRequest
import com.bytedance.bdp.bdpbase.util.IOUtils
import com.bytedance.bdp.bdpbase.util.MimeTypeUtil
import com.bytedance.bdp.bdpbase.util.UIUtils
import com.bytedance.bdp.bdpbase.util.UriUtil
import com.tt.miniapp.R
import com.tt.miniapp.view.refresh.NewMiniappRefreshHeaderView
import com.tt.miniapp.view.swipeback.SwipeBackActivity
import java.io.File
import java.io.FileInputStream

class AppbrandOpenDocumentActivity : SwipeBackActivity() {
    companion object {
        const val TAG: String = "OpenDocumentActivity"
        const val INTENT_KEY_FILE_TYPE = "fileType"
        const val INTENT_KEY_FILE_PATH = "filePath"
        const val INTENT_KEY_FILE_NAME = "fileName"
    }

    /**
     * initPage matches these suffixes ignoring case, and DOC/DOCX, XLS/XLSX and PPT/PPTX each
     * share one icon. OTHER has an empty suffix, so it is chosen both when nothing else matches
     * and when no extension is found.
     */
    enum class FileFormat(val suffix: String, @DrawableRes val iconResId: Int) {
        PDF("pdf", R.drawable.microapp_m_open_doc_format_pdf),
        DOC("doc", R.drawable.microapp_m_open_doc_format_doc),
        DOCX("docx", R.drawable.microapp_m_open_doc_format_doc),
        XLS("xls", R.drawable.microapp_m_open_doc_format_xls),
        XLSX("xlsx", R.drawable.microapp_m_open_doc_format_xls),
        PPT("ppt", R.drawable.microapp_m_open_doc_format_ppt),
        PPTX("pptx", R.drawable.microapp_m_open_doc_format_ppt),
        ZIP("zip", R.drawable.microapp_m_open_doc_format_zip),
        OTHER("", R.drawable.microapp_m_open_doc_format_unknown);
    }

    /**
     * These three fields are changed through setFileName and setFileType so the views stay in step
     * with them. They keep these defaults when the intent gives no usable value.
     */
    private var fileName: String = ""
    private var filePath: String = ""
    private var fileType: FileFormat = FileFormat.OTHER

    /**
     * These hold the last state applied to each page. The setters compare against them to skip
     * repeat calls, and that check is what stops the setters' calls to each other from looping.
     */
    private var loadingPageVisibility: Boolean = false
    private var notSupportPageVisibility: Boolean = false
    private var readerPageVisibility: Boolean = false

    /**
     * The dialog is built on the first tap of the more button. It is an inner class so its actions
     * can reach this activity's private methods.
     */
    private val moreActionDialog: MoreActionDialog by lazy {
        MoreActionDialog(this@AppbrandOpenDocumentActivity, R.style.microapp_m_OpenDocMoreActionDialog)
    }

    /**
     * This fallback switches to the not-supported page. It is cancelled when the reader page is
     * shown and again in onDestroy.
     */
    private val timeoutRunnable: Runnable = Runnable {
        setNotSupportPageVisibility(true)
    }

    override fun onDestroy() {
        // Stops the loading animation so it does not keep running after the activity is gone.
        findViewById<NewMiniappRefreshHeaderView>(R.id.microapp_m_open_doc_loading_view).endAnimationDirectly()
        // Removes any pending timeout so the runnable cannot touch views after destruction.
        findViewById<FrameLayout>(R.id.microapp_m_open_doc_not_support_container).removeCallbacks(timeoutRunnable)
        super.onDestroy()
    }

    private fun openByOtherApp() {
        val intent = Intent(Intent.ACTION_VIEW)

        // The extension comes from the path string, so /a/b/report.pdf gives pdf. An unknown
        // extension leaves mimeType null, and the intent then carries the URI alone.
        val extension = MimeTypeMap.getFileExtensionFromUrl(filePath)
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
        intent.setDataAndTypeAndNormalize(
            UriUtil.getUri(this@AppbrandOpenDocumentActivity, intent, File(filePath), BdpAppInfoUtil.getInstance().fileProvider),
            mimeType
        )

        // The receiving app gets read access to the content URI only through this flag.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

        // When no app can handle the file, the failure is only logged and the user sees nothing.
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // Don't crash
            BdpLogger.e(TAG, " No Activity found to handle Intent. ", e)
        }
    }

    private fun saveToPhone() {
        try {
            // The system picker lets the user choose where to save. The suggested name is
            // fileName, and the MIME type is taken from the file.
            val intent = Intent(Intent.ACTION_CREATE_DOCUMENT)
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.type = MimeTypeUtil.getMimeType(File(filePath))
            intent.putExtra(Intent.EXTRA_TITLE, fileName)

            // The try/catch covers building and launching the request. The copy runs later on the
            // IO pool, under its own catch.
            BdpActivityResultRequest(this).startForResult(intent) { _, resultCode, data ->
                if (resultCode == RESULT_OK) {
                    // If the user cancels or no URI comes back, nothing is copied and no toast is
                    // shown.
                    if (data.data != null) {
                        // The copy runs on the IO pool, off the main thread. It reads filePath
                        // when the task runs.
                        BdpPool.execute(BdpTask.TaskType.IO) {
                            try {
                                // Both streams are closed by use, including when the copy throws.
                                contentResolver.openOutputStream(data.data!!).use { fos ->
                                    FileInputStream(filePath).use { fis ->
                                        IOUtils.copy(fis, fos)
                                    }
                                }
                                // The success toast appears only after the copy finishes without
                                // an exception.
                                ToastManager.getGlobalInstance()
                                    .showToast(this@AppbrandOpenDocumentActivity, getString(R.string.microapp_m_od_save_succeed), Toast.LENGTH_LONG.toLong())
                            } catch (e: Exception) {
                                BdpLogger.e(TAG, "error when save file to phone: ", e)
                                ToastManager.getGlobalInstance()
                                    .showToast(this@AppbrandOpenDocumentActivity, getString(R.string.microapp_m_od_save_failed), Toast.LENGTH_LONG.toLong())
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // This catch covers failures while building or launching the picker request, not
            // failures in the copy itself.
            BdpLogger.e(TAG, "error when save file to phone: ", e)
            ToastManager.getGlobalInstance()
                .showToast(this@AppbrandOpenDocumentActivity, getString(R.string.microapp_m_od_save_failed), Toast.LENGTH_LONG.toLong())
        }
    }

    private fun showMoreActions() {
        moreActionDialog.show()
    }

    private fun initPage() {
        // The listeners are attached before the intent check, so they are in place even if the
        // activity finishes right away.
        findViewById<ImageView>(R.id.microapp_m_open_doc_back_iv).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.microapp_m_open_doc_more_iv).setColorFilter(0xFF222222.toInt())
        findViewById<ImageView>(R.id.microapp_m_open_doc_more_iv).setOnClickListener {
            showMoreActions()
        }
        findViewById<TextView>(R.id.microapp_m_open_doc_by_3rd_app_tv).setOnClickListener {
            openByOtherApp()
        }

        // Without a path extra there is nothing to show, so the activity finishes and reports
        // RESULT_CANCELED to its caller.
        if (intent == null || !intent.hasExtra(INTENT_KEY_FILE_PATH)) {
            setResult(android.app.Activity.RESULT_CANCELED)
            finish()
            return
        }

        // These are the raw extras. Any of them may be null even when the path key exists.
        val openParamsRaw = Triple(
            intent.getStringExtra(INTENT_KEY_FILE_PATH),
            intent.getStringExtra(INTENT_KEY_FILE_NAME),
            intent.getStringExtra(INTENT_KEY_FILE_TYPE)
        )
        // A null path leaves filePath as an empty string.
        openParamsRaw.first?.let {
            filePath = it
        }
        // With no name extra, the name is the last path segment: /sdcard/Download/Report.PDF gives
        // Report.PDF. A path with no slash is used whole.
        if (openParamsRaw.second.isNullOrEmpty()) {
            openParamsRaw.first?.let {
                setFileName(it.substringAfterLast("/", it))
            }
        } else {
            openParamsRaw.second?.also { setFileName(it) }
        }
        // An explicit type extra wins even if it disagrees with the name. Otherwise the text after
        // the last dot is used, so Report.PDF gives PDF, and a name with no dot gives an empty
        // string.
        val openType = if (openParamsRaw.third.isNullOrEmpty()) fileName.substringAfterLast(".", "") else openParamsRaw.third!!
        // PDF matches the PDF entry because case is ignored. A value like txt matches nothing and
        // falls back to OTHER.
        val openParamsFinal = Triple(
            filePath,
            fileName,
            FileFormat.values().find { it.suffix.equals(openType, ignoreCase = true) } ?: FileFormat.OTHER
        )
        setFileType(openParamsFinal.third)
        BdpLogger.d(
            TAG, "openParamsRaw: filePath: ", openParamsRaw.first, ", fileName: ", openParamsRaw.second, ", fileType: ", openParamsRaw.third
        )
        BdpLogger.d(TAG, "openParamsFinal: filePath: ", openParamsFinal.first, ", fileName: ", openParamsFinal.second, ", fileType: ", openParamsFinal.third)

        // Whatever the format, setup ends on the not-supported page.
        setNotSupportPageVisibility(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.microapp_m_activity_open_document)
        initPage()
    }

    /**
     * Writes the same name to the title bar and to the file name text in the body.
     */
    private fun setFileName(fileName: String) {
        this.fileName = fileName

        findViewById<TextView>(R.id.microapp_m_open_doc_title_tv).text = fileName
        findViewById<TextView>(R.id.microapp_m_open_doc_file_name_tv).text = fileName
    }

    private fun setFileType(fileType: FileFormat) {
        this.fileType = fileType

        findViewById<ImageView>(R.id.microapp_m_open_doc_file_icon_iv).setImageResource(fileType.iconResId)
    }

    /**
     * Showing the loading page starts the animation and hides the more button, so the dialog
     * cannot be opened while loading. Hiding it pauses the animation and brings the button back.
     */
    private fun setLoadingPageVisibility(visible: Boolean) {
        // The flag is updated before the nested calls run. Any call that comes back to this setter
        // sees an equal value and returns, so the chain of setters always ends.
        if (visible != loadingPageVisibility) {
            loadingPageVisibility = visible
            if (visible) {
                findViewById<LinearLayout>(R.id.microapp_m_open_doc_loading_view_container).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.microapp_m_open_doc_more_iv).visibility = View.GONE
                findViewById<NewMiniappRefreshHeaderView>(R.id.microapp_m_open_doc_loading_view).startAnimation(0)
                setReaderPageVisibility(false)
                setNotSupportPageVisibility(false)
            } else {
                findViewById<LinearLayout>(R.id.microapp_m_open_doc_loading_view_container).visibility = View.GONE
                findViewById<ImageView>(R.id.microapp_m_open_doc_more_iv).visibility = View.VISIBLE
                findViewById<NewMiniappRefreshHeaderView>(R.id.microapp_m_open_doc_loading_view).pauseAnimation()
            }
        }
    }

    private fun setNotSupportPageVisibility(visible: Boolean) {
        if (visible != notSupportPageVisibility) {
            notSupportPageVisibility = visible
            // Showing this page hides both the loading page and the reader page.
            if (visible) {
                findViewById<FrameLayout>(R.id.microapp_m_open_doc_not_support_container).visibility = View.VISIBLE
                setLoadingPageVisibility(false)
                setReaderPageVisibility(false)
            } else {
                findViewById<FrameLayout>(R.id.microapp_m_open_doc_not_support_container).visibility = View.GONE
            }
        }
    }

    private fun setReaderPageVisibility(visible: Boolean) {
        if (visible != readerPageVisibility) {
            readerPageVisibility = visible
            if (visible) {
                // Clears any pending timeout so it cannot replace the reader page with the
                // not-supported page.
                findViewById<FrameLayout>(R.id.microapp_m_open_doc_not_support_container).removeCallbacks(timeoutRunnable)
                findViewById<FrameLayout>(R.id.microapp_m_open_doc_reader_container).visibility = View.VISIBLE
                setLoadingPageVisibility(false)
                setNotSupportPageVisibility(false)
            } else {
                findViewById<FrameLayout>(R.id.microapp_m_open_doc_reader_container).visibility = View.GONE
            }
        }
    }

    /**
     * This dialog offers three actions: open in another app, save to the phone, and cancel.
     */
    inner class MoreActionDialog(context: Context, @StyleRes themeResId: Int)
        : Dialog(context, themeResId) {
        override fun onCreate(savedInstanceState: Bundle?) {
            // Anchors the dialog to the bottom of the screen and stretches it to the full screen
            // width.
            if (window != null) {
                window!!.attributes.let { attr ->
                    attr.gravity = Gravity.BOTTOM
                    attr.width = UIUtils.getScreenWidth(context)
                    window!!.attributes = attr
                }
            }

            // Dialog.onCreate runs on the first show, so the layout is inflated then.
            setContentView(R.layout.microapp_m_open_doc_more_action_dialog)

            findViewById<TextView>(R.id.microapp_m_open_doc_action_open_by_3rd_tv)
                    .setOnClickListener {
                        // Each action dismisses the dialog right after calling into the activity.
                        // The save copy finishes later, after the picker returns.
                        openByOtherApp()
                        dismiss()
                    }

            findViewById<TextView>(R.id.microapp_m_open_doc_action_save_tv).setOnClickListener {
                saveToPhone()
                dismiss()
            }

            findViewById<TextView>(R.id.microapp_m_open_doc_action_cancel_tv).setOnClickListener {
                dismiss()
            }
        }
    }
}
