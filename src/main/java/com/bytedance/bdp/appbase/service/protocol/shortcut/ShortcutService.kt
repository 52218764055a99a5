/*
 * Declares the shortcut and companion APK operations that a subclass provides for one
 * BdpAppContext, inherited through ContextService. Checks, installs and add-only calls are
 * asynchronous and report through callback objects rather than return values. Shortcut checks and
 * installs take the same ShortcutRequest and ShortcutResultCallback types, so a caller can check
 * status and then install with the same input.
 */
package com.bytedance.bdp.appbase.service.protocol.shortcut

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.appbase.service.protocol.shortcut.entity.ApkInstallStatusCallback
import com.bytedance.bdp.appbase.service.protocol.shortcut.entity.ApkRequest
import com.bytedance.bdp.appbase.service.protocol.shortcut.entity.PangolinEnabledCallback
import com.bytedance.bdp.appbase.service.protocol.shortcut.entity.ShortcutEntity
import com.bytedance.bdp.appbase.service.protocol.shortcut.entity.ShortcutRequest
import com.bytedance.bdp.appbase.service.protocol.shortcut.entity.ShortcutResultCallback

abstract class ShortcutService constructor(context: BdpAppContext) : ContextService<BdpAppContext>(context) {

    /**
     * Synchronous capability query; the asynchronous calls below report failures only through
     * their callbacks.
     */
    abstract fun isSupported(): Boolean

    abstract fun checkShortcut(request: ShortcutRequest, callback: ShortcutResultCallback)
    abstract fun checkMicroApk(request: ApkRequest, callback: ApkInstallStatusCallback)

    abstract fun installShortcut(request: ShortcutRequest, callback: ShortcutResultCallback)
    abstract fun onlyAddShortcut(request: ShortcutRequest, callback: ShortcutResultCallback)

    abstract fun onlyAddMicroApk(request: ApkRequest, callback: ApkInstallStatusCallback)

    abstract fun isPangolinEnabled(callback: PangolinEnabledCallback)

    /**
     * Nullable result: callers must handle a context that yields no ShortcutEntity.
     */
    abstract fun getShortcutEntityFromContext(): ShortcutEntity?

    abstract fun doResumeActivity()

}
