/*
 * A helper activity runs one task chosen by the "task" intent extra, then returns the user to the
 * mini-app named by the "miniAid" extra. For "xh_faceIdentity" it does that at once. For
 * "request_ttwebview_download", when the l_2.a check passes and TTWebView is not active, it shows
 * a progress dialog and starts a kernel download whose listener updates that dialog. Otherwise it
 * returns to the mini-app at once. A finished download asks whether to restart the process, and a
 * failed one shows a toast and returns to the mini-app.
 */
package com.quatetix.aurora_bitty

import android.app.ProgressDialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.bytedance.lynx.webview.TTWebSdk
import com.bytedance.lynx.webview.internal.ad
import com.bytedance.lynx.webview.util.l_2
import android.widget.Toast
import com.tt.miniapp.util.ActivityUtil
import kotlin.system.exitProcess

class LaunchHelperActivity : AppCompatActivity() {

    companion object {}

    /**
     * Created before downloadTtWebView starts; the download listener's callbacks update and
     * dismiss it.
     */
    lateinit var downloadDialog: ProgressDialog
    lateinit var alertDialog: AlertDialog


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing task extra ends onCreate with nothing shown and the activity left open; an
        // unknown task value does the same.
        when (intent?.getStringExtra("task") ?: return) {
            "xh_faceIdentity" -> {
                moveMiniAppToFront()
            }
            "request_ttwebview_download" -> {
                if (l_2.a(this) && !TTWebSdk.isTTWebView()) {
                    downloadDialog = ProgressDialog(this)
                    downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
                    downloadDialog.setMax(100);
                    downloadDialog.setTitle("提示");
                    downloadDialog.setMessage("正在下载功能运行依赖的最新组件，请稍后...");
                    // Cancelling by back or by an outside touch only returns to the mini-app; the
                    // download is not stopped here.
                    downloadDialog.setCancelable(true);
                    downloadDialog.setCanceledOnTouchOutside(true);
                    downloadDialog.setOnCancelListener {
                        moveMiniAppToFront()
                    }
                    downloadDialog.show();

                    downloadTtWebView()
                } else {
                    moveMiniAppToFront()
                }
            }
        }
    }

    private fun downloadTtWebView() {
        ad.a(this)
        TTWebSdk.tryDownloadKernel(
            true,
            object : TTWebSdk.LoadListener {
                override fun onDownloadProgress(downloaded: Long, total: Long) {
                    runOnUiThread {
                        // Example: 30 of 120 bytes gives 25.0, shown as 25; a total of 0 yields
                        // NaN or infinity, which the range check drops.
                        val percent = downloaded.toDouble() / total * 100
                        if (percent >= 0 && percent <= 100) {
                            downloadDialog.progress = percent.toInt()
                        }
                    }
                }

                override fun onDecompress() {
                }

                override fun onDex2Oat() {

                }

                override fun onSuccess() {
                    runOnUiThread {
                        // Stops a dialog from being shown on an activity that is already closing.
                        if (isFinishing || isDestroyed) return@runOnUiThread
                        downloadDialog.dismiss()
                        val alertDialogBuilder = AlertDialog.Builder(this@LaunchHelperActivity)
                        // Confirming ends the whole process with exitProcess(0), the restart the
                        // message asks for; cancelling only finishes this activity without moving
                        // the mini-app to front.
                        alertDialogBuilder.setTitle("提示")
                            .setMessage("最新组件资源下载完成，是否重启？")
                            .setCancelable(false)
                            .setPositiveButton("确定") { _, _ ->
                                exitProcess(0)
                            }
                            .setNegativeButton("取消") { _, _ ->
                                finish()
                            }
                            .create().apply {
                                show()
                                this@LaunchHelperActivity.alertDialog = this
                            }
                    }
                }

                override fun onFail(code: Int, message: String?) {
                    runOnUiThread {
                        // com.tt.miniapp.filemanager.showToast (out of the build with the file manager) shows this
                        Toast.makeText(applicationContext, "组件下载失败！", Toast.LENGTH_SHORT).show()
                        downloadDialog.dismiss()
                        moveMiniAppToFront()
                    }
                }

            },
            l_2.e(this))
    }

    private fun moveMiniAppToFront() {
        // Without a miniAid extra nothing happens and this activity stays open; with one, the
        // mini-app's activity is brought to front and this one finishes.
        intent?.getStringExtra("miniAid")?.let {
            ActivityUtil.moveMiniAppActivityToFront(this, it)
            finish()
        }
    }


}
