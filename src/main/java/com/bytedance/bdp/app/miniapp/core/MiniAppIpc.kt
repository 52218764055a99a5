/*
 * Sets up cross-process calls for this process according to its role. In the main process it
 * builds a list of IpcInterface providers and registers them with the BdpIpcService holder. That
 * list holds seven fixed providers and up to two more that are created by class name only when
 * those classes load. In any other process it asks ServiceBindManager to bind the host service on
 * an IO pool thread. It also checks a custom permission named after the host package, and hands
 * out that name only when it is granted.
 */
package com.bytedance.bdp.app.miniapp.core

import android.content.pm.PackageManager
import com.bytedance.bdp.appbase.account.AccountInfoIpcProviderImpl
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import com.bytedance.bdp.appbase.base.event.CallHostEventImpl
import com.bytedance.bdp.appbase.base.info.CallHostInfoImpl
import com.bytedance.bdp.appbase.base.ipc.BdpIpcService
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.bdpbase.ipc.IpcInterface
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService
import com.tt.miniapp.process.MainInnerFlavorIpcProviderImpl
import com.tt.miniapp.process.ServiceBindManager
import com.tt.miniapp.process.bdpipc.host.MainCustomIpcProviderImpl
import com.tt.miniapp.process.bdpipc.host.MainInnerIpcProviderImpl
import com.tt.miniapphost.hostmethod.BdpHostMethodIpcProviderImpl

/**
 * Singleton with no fields of its own; each init call in the main process builds new provider
 * instances and registers them again.
 */
object MiniAppIpc {
    const val TAG = "MiniAppIpc"

    fun init(isMainProcess: Boolean) {
        registerIpc(isMainProcess)
    }

    /**
     * Main-process registration runs on the caller's thread, while binding in other processes is
     * only queued, so init can return before the bind has finished.
     */
    private fun registerIpc(isMainProcess: Boolean) {
        val bdpIpcService: BdpIpcService =
            BdpManager.getInst().getService(BdpIpcService::class.java)
        if (isMainProcess) {
            //主进程内，advance注册本进程内跨进程调用实现类
            val list =
                customAndFlavorObjects
            BdpLogger.i(
                TAG,
                "in main process, register implement object to main process holder by bdpIpcService.registerToHolder"
            )
            bdpIpcService.registerToHolder(list)
        } else {
            val bindManager = ServiceBindManager.getInstance()
            BdpPool.execute(BdpTask.TaskType.IO) { bindManager.bindHostService() }
        }
    }

    /**
     * A getter rather than a stored list, so every access constructs fresh providers; the builder
     * only gathers their names for one log line, and actualSize ends up between 7 and 9.
     */
    private val customAndFlavorObjects: List<IpcInterface>
        private get() {
            val list: MutableList<IpcInterface> =
                ArrayList()
            val builder = StringBuilder()
            builder.append("all = \n")
            list.add(MainInnerFlavorIpcProviderImpl())
            builder.append("MainInnerFlavorIpcProviderImpl \n")
            list.add(MainInnerIpcProviderImpl())
            builder.append("MainInnerIpcProviderImpl \n")
            list.add(MainCustomIpcProviderImpl())
            builder.append("MainCustomIpcProviderImpl \n")
            list.add(AccountInfoIpcProviderImpl())
            builder.append("AccountInfoIpcProviderImpl \n")
            list.add(CallHostInfoImpl())
            builder.append("CallHostInfoImpl \n")
            list.add(CallHostEventImpl())
            builder.append("CallHostEventImpl \n")
            list.add(BdpHostMethodIpcProviderImpl())
            builder.append("BdpHostMethodIpcProviderImpl \n")
            BdpLogger.i(TAG, " getCustomIpc BdpHostMethodIpcProviderImpl ")
            // Created by name so this code compiles without the ad module; the result is null when
            // the class is absent or cannot be instantiated.
            val adIpcProviderImpl = createObjFromClassName("com.tt.miniapphost.ad.ipc.AdIpcProviderImpl")
            if (adIpcProviderImpl != null) {
                BdpLogger.i(TAG, "getCustomIpc adIpcProviderImpl ")
            }
            // The type check also drops an object that was created but does not implement
            // IpcInterface; only the earlier log line records it.
            if (adIpcProviderImpl is IpcInterface) {
                list.add(adIpcProviderImpl)
                builder.append("adIpcProviderImpl \n")
            }
            val downloadIpcProviderImpl =
                createObjFromClassName("com.bytedance.bdp.download.api.ipc.DownloadIpcProviderImpl")
            if (downloadIpcProviderImpl != null) {
                BdpLogger.i(TAG, "getCustomIpc downloadIpcProviderImpl ")
            }
            if (downloadIpcProviderImpl is IpcInterface) {
                list.add(downloadIpcProviderImpl)
                builder.append("downloadIpcProviderImpl \n")
            }
            BdpLogger.i(
                TAG,
                "advance register ipcProvider list " + builder + " actualSize = " + list.size
            )
            return list
        }

    /**
     * Calls the public no-arg constructor via reflection; the three caught exceptions are logged
     * and give null, while anything else thrown reaches the caller.
     */
    private fun createObjFromClassName(className: String): Any? {

        var instance: Any? = null
        val errorLog = "create new instance of class '$className' catch error"
        try {
            instance =
                Class.forName(className).newInstance()
        } catch (e: InstantiationException) {
            BdpLogger.e(TAG, errorLog, e)
        } catch (e: IllegalAccessException) {
            BdpLogger.e(TAG, errorLog, e)
        } catch (e: ClassNotFoundException) {
            BdpLogger.e(TAG, errorLog, e)
        }
        return instance
    }

    // 检查进程通信的权限
    fun checkProcessCommunicationPermission(): Boolean {
        val bdpContextService = BdpManager.getInst().getService(
            BdpContextService::class.java
        )
        val context = bdpContextService.hostApplication
        // 自定义权限采用宿主包名+".miniapp.PROCESS_COMMUNICATION"的写法
        val permission = context.packageName + ".miniapp.PROCESS_COMMUNICATION"
        // During an incoming binder call this checks the calling process, otherwise this process;
        // for host package "com.example.app" the name is
        // "com.example.app.miniapp.PROCESS_COMMUNICATION".
        return PackageManager.PERMISSION_GRANTED == context.checkCallingOrSelfPermission(permission)
    }

    fun getProcessCommunicationPermission(): String? {
        val bdpContextService = BdpManager.getInst().getService(
            BdpContextService::class.java
        )
        val context = bdpContextService.hostApplication
        // Builds the same name as the check above, so the two suffixes must stay identical; the
        // result is null whenever the permission is not granted.
        return if (!checkProcessCommunicationPermission()) {
            null
        } else context.packageName + ".miniapp.PROCESS_COMMUNICATION"
    }
}
