/*
 * Opens another app from a scheme passed in the intent extras and sends the outcome back through
 * an IPC handler found from that same scheme. onCreate reads KEY_SCHEME and the optional
 * KEY_PACKAGE_NAME, then calls launchApp. It puts the integer result into a Bundle, plus a short
 * stack trace for RESULT_EXCEPTION, and hands the Bundle to the handler before finishing.
 * launchApp has to run before the Bundle is built, because launchApp is what fills
 * mExceptionStack.
 */
package com.tt.miniapp.business.extra.launchapp

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.debug.DebugUtil
import com.bytedance.bdp.bdpbase.util.StackUtil
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.util.ToolUtils
import com.tt.miniapphost.util.ProcessNameUtils

class LaunchAppMiddleActivity : AppCompatActivity() {

    /**
     * Set only by launchApp's generic catch; onCreate reads it to attach errMsg.
     */
    private var mExceptionStack: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(arrayOf<Any?>(savedInstanceState), this, changeQuickRedirect, false, 70384).isSupported) {
            return
        }
        super.onCreate(savedInstanceState)
        val intent = intent
        // On a missing intent or scheme the method only logs and returns, without reaching
        // finish().
        if (intent == null) {
            BdpLogger.d("LaunchAppMiddleActivity intent null")
            return
        }
        val scheme = intent.getStringExtra(KEY_SCHEME)
        if (scheme == null) {
            BdpLogger.d("LaunchAppMiddleActivity intent KEY_SCHEME null")
            return
        }
        val packageName = intent.getStringExtra(KEY_PACKAGE_NAME)
        var launchAppResult: Int
        // If no handler is found for the scheme, the launch still happens, but the result is only
        // logged as an error and nobody receives it.
        val asyncIpcHandler = ProcessNameUtils.getIpcHandler(Uri.parse(scheme))
        launchAppResult = launchApp(scheme, packageName)
        if (asyncIpcHandler != null) {
            val asyncIpcData = Bundle()
            asyncIpcData.putInt("result", launchAppResult)
            // errMsg is added only for RESULT_EXCEPTION with a non-empty stack; for example,
            // result 2 sends just result=2.
            if (launchAppResult == RESULT_EXCEPTION && !TextUtils.isEmpty(mExceptionStack)) {
                asyncIpcData.putString("errMsg", mExceptionStack)
            }
            asyncIpcHandler.handle(asyncIpcData)
        } else {
            DebugUtil.outputError(TAG, "asyncIpcHandler ==null")
        }
        finish()
    }

    /**
     * Returns RESULT_OK, RESULT_ACTIVITY_NOT_FOUND or RESULT_EXCEPTION. When a package name is
     * given, the VIEW intent is pinned to that package.
     */
    private fun launchApp(scheme: String, packageName: String?): Int {
        val patchPatch = PatchProxy.proxy(arrayOf<Any?>(scheme, packageName), this, changeQuickRedirect, false, 70386)
        return if (patchPatch.isSupported) {
            patchPatch.result as Int
        } else try {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.putExtra("start_only_for_android", true)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.data = Uri.parse(scheme)
            if (packageName != null) {
                intent.setPackage(packageName)
            }
            // The resolveActivity pre-check runs only when the app may query all packages, because
            // package visibility rules can otherwise hide matches. Without that permission, a
            // missing target surfaces as ActivityNotFoundException from startActivity.
            if (ToolUtils.hasPermissionQueryAllPackages(applicationContext)) {
                if (packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
                    return RESULT_ACTIVITY_NOT_FOUND
                }
            }
            startActivity(intent)
            RESULT_OK
        } catch (e: ActivityNotFoundException) {
            BdpLogger.e(TAG, e)
            RESULT_ACTIVITY_NOT_FOUND
        } catch (e: Exception) {
            // Any other failure keeps a trimmed stack from StackUtil for onCreate to forward.
            mExceptionStack = StackUtil.getStackInfoFromThrowable(e, 0, 5)
            RESULT_EXCEPTION
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        private val TAG = "LaunchAppMiddleActivity"
        /**
         * Callers must use these extra keys; the RESULT_* codes are sent back under the "result"
         * key.
         */
        const val KEY_SCHEME = "bdp_launch_app_scheme"
        const val KEY_PACKAGE_NAME = "bdp_launch_app_package_ame"
        const val RESULT_OK = 1
        const val RESULT_ACTIVITY_NOT_FOUND = 2
        const val RESULT_EXCEPTION = 3
    }
}
