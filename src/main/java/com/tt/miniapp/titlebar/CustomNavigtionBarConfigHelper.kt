/*
 * Resolves an integer navigation-bar removal code for a mini app from a JSON object in the host
 * application's settings. The settings tree has an "xscreen" and a "notxscreen" section, each with
 * optional "mpIds", "mpScenes" and "default" entries. Each level is read once through a lazy
 * property and exposed through a private getter. The public lookup picks a section by a flag, then
 * tries the app id, then the scene, then the section default, which itself falls back to
 * RemoveViewType.LEFTANDFEEDBACK. Every property and method first calls PatchProxy.proxy and
 * returns that call's result instead whenever it reports isSupported.
 */
package com.tt.miniapp.titlebar

import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.schema.SchemaInfo
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.settings.data.SettingsDAO
import com.tt.miniapp.settings.keys.Settings
import org.json.JSONObject

/**
 * The object holds no state other than changeQuickRedirect and the lazily cached settings values,
 * so all callers in the process share one parsed copy of the settings.
 */
object CustomNavigtionBarConfigHelper {

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    /**
     * These codes are the integers stored in the settings JSON and returned by the public lookup;
     * the lookup passes through whatever integer the JSON holds, so values outside 0 to 2 are not
     * rejected here.
     */
    object RemoveViewType {
        const val NONE = 0
        const val LEFT = 1
        const val LEFTANDFEEDBACK = 2
    }

    /**
     * The top level of the settings tree holds the two screen sections, and each section holds the
     * mpIds map, the mpScenes map and the default code.
     */
    private const val KEY_NOTXSCREEN = "notxscreen"
    private const val KEY_XSCREEN = "xscreen"
    private const val KEY_MPIDS = "mpIds"
    private const val KEY_MPSCENES = "mpScenes"
    private const val KEY_MPDEFAULT = "default"
    /**
     * Root settings object, read through SettingsDAO with the host application on first access and
     * kept for the rest of the process, so later changes to the stored settings are not seen; if
     * it is null, every value derived from it below is null or falls back to the default code.
     */
    private val customNavigtionBarConfigDelegate: JSONObject? by lazy {
        // Pattern used throughout: the proxy is asked first with the arguments and an id, and when
        // it reports isSupported its result is cast and used in place of the local code.
        PatchProxy.proxy(
            arrayOf(),
            this, changeQuickRedirect, false, 77202
        ).run {
            if (isSupported) {
                result
            } else {
                SettingsDAO.getJSONObject(
                    BdpManager.getInst().getService(BdpContextService::class.java).hostApplication,
                    Settings.BDP_CUSTOM_NAVIGATIONBAR_CONFIG
                )
            }
        } as JSONObject?
    }
    /**
     * Section used when the screen flag is true; optJSONObject gives null if the key is missing or
     * not a JSON object.
     */
    private val customNavigtionBarConfigXScreenDelegate: JSONObject? by lazy {
        PatchProxy.proxy(
            arrayOf(),
            this, changeQuickRedirect, false, 77204
        ).run {
            if (isSupported) {
                result
            } else {
                getCustomNavigtionBarConfig()?.optJSONObject(KEY_XSCREEN)
            }
        } as JSONObject?
    }
    private val customNavigtionBarConfigNotXScreenDelegate: JSONObject? by lazy {
        PatchProxy.proxy(
            arrayOf(),
            this, changeQuickRedirect, false, 77203
        ).run {
            if (isSupported) {
                result
            } else {
                getCustomNavigtionBarConfig()?.optJSONObject(KEY_NOTXSCREEN)
            }
        } as JSONObject?
    }

    /**
     * Maps an app id string to a code within the xscreen section.
     */
    private val mpIdsConfigXScreenDelegate: JSONObject? by lazy {
        PatchProxy.proxy(
            arrayOf(),
            this, changeQuickRedirect, false, 77208
        ).run {
            if (isSupported) {
                result
            } else {
                getCustomNavigtionBarConfigXScreen()?.optJSONObject(KEY_MPIDS)
            }
        } as JSONObject?
    }
    private val mpIdsConfigNotXScreenDelegate: JSONObject? by lazy {
        PatchProxy.proxy(
            arrayOf(),
            this, changeQuickRedirect, false, 77207
        ).run {
            if (isSupported) {
                result
            } else {
                getCustomNavigtionBarConfigNotXScreen()?.optJSONObject(KEY_MPIDS)
            }
        } as JSONObject?
    }

    /**
     * Maps a scene string to a code within the xscreen section.
     */
    private val mpSceneConfigXScreenDelegate: JSONObject? by lazy {
        PatchProxy.proxy(
            arrayOf(),
            this, changeQuickRedirect, false, 77210
        ).run {
            if (isSupported) {
                result
            } else {
                getCustomNavigtionBarConfigXScreen()?.optJSONObject(KEY_MPSCENES)
            }
        } as JSONObject?
    }
    private val mpSceneConfigNotXScreenDelegate: JSONObject? by lazy {
        PatchProxy.proxy(
            arrayOf(),
            this, changeQuickRedirect, false, 77209
        ).run {
            if (isSupported) {
                result
            } else {
                getCustomNavigtionBarConfigNotXScreen()?.optJSONObject(KEY_MPSCENES)
            }
        } as JSONObject?
    }

    private val mpDefaultConfigNotXScreenDelegate: Int? by lazy {
        PatchProxy.proxy(
            arrayOf(),
            this, changeQuickRedirect, false, 77205
        ).run {
            if (isSupported) {
                result
            } else {
                // has is checked first because optInt returns 0 for a missing key, which equals
                // NONE; without the check, a missing default would mean NONE instead of the
                // fallback. Example: the section {"mpIds":{}} yields 2, and {"default":0} yields
                // 0.
                if (getCustomNavigtionBarConfigNotXScreen()?.has(KEY_MPDEFAULT) == true) {
                    getCustomNavigtionBarConfigNotXScreen()?.optInt(KEY_MPDEFAULT)
                } else {
                    //默认移除左侧控件和反馈按钮
                    RemoveViewType.LEFTANDFEEDBACK
                }
            }
        } as Int?
    }
    /**
     * The same default rule applies to the xscreen section; a missing settings object also yields
     * 2 here, since has on a null section makes the comparison false.
     */
    private val mpDefaultConfigXScreenDelegate: Int? by lazy {
        PatchProxy.proxy(
            arrayOf(),
            this, changeQuickRedirect, false, 77206
        ).run {
            if (isSupported) {
                result
            } else {
                if (getCustomNavigtionBarConfigXScreen()?.has(KEY_MPDEFAULT) == true) {
                    getCustomNavigtionBarConfigXScreen()?.optInt(KEY_MPDEFAULT)
                } else {
                    //默认移除左侧控件和反馈按钮
                    RemoveViewType.LEFTANDFEEDBACK
                }
            }
        } as Int?
    }

    /**
     * These getters only put the proxy check in front of the cached lazy value, so repeated calls
     * do no JSON parsing.
     */
    private fun getCustomNavigtionBarConfig(): JSONObject? {
        return PatchProxy.proxy(
            arrayOf(),
            this, changeQuickRedirect, false, 77212
        ).run {
            if (isSupported) {
                result
            } else {
                customNavigtionBarConfigDelegate
            }
        } as JSONObject?
    }

    private fun getCustomNavigtionBarConfigXScreen(): JSONObject? {
        return PatchProxy.proxy(
            arrayOf(),
            this, changeQuickRedirect, false, 77213
        ).run {
            if (isSupported) {
                result
            } else {
                customNavigtionBarConfigXScreenDelegate
            }
        } as JSONObject?
    }

    private fun getCustomNavigtionBarConfigNotXScreen(): JSONObject? {
        return PatchProxy.proxy(
            arrayOf(),
            this, changeQuickRedirect, false, 77214
        ).run {
            if (isSupported) {
                result
            } else {
                customNavigtionBarConfigNotXScreenDelegate
            }
        } as JSONObject?
    }

    private fun getMpDefaultConfigNotXScreen(): Int? {
        return PatchProxy.proxy(
            arrayOf(),
            this, changeQuickRedirect, false, 77215
        ).run {
            if (isSupported) {
                result
            } else {
                mpDefaultConfigNotXScreenDelegate
            }
        } as Int?
    }

    private fun getMpIdsConfigXScreen(): JSONObject? {
        return PatchProxy.proxy(
            arrayOf(),
            this, changeQuickRedirect, false, 77223
        ).run {
            if (isSupported) {
                result
            } else {
                mpIdsConfigXScreenDelegate
            }
        } as JSONObject?
    }

    private fun getMpSceneConfigXScreen(): JSONObject? {
        return PatchProxy.proxy(
            arrayOf(),
            this, changeQuickRedirect, false, 77211
        ).run {
            if (isSupported) {
                result
            } else {
                mpSceneConfigXScreenDelegate
            }
        } as JSONObject?
    }

    private fun getMpDefaultConfigXScreen(): Int? {
        return PatchProxy.proxy(
            arrayOf(),
            this, changeQuickRedirect, false, 77218
        ).run {
            if (isSupported) {
                result
            } else {
                mpDefaultConfigXScreenDelegate
            }
        } as Int?
    }

    private fun getMpIdsConfigNotXScreen(): JSONObject? {
        return PatchProxy.proxy(
            arrayOf(),
            this, changeQuickRedirect, false, 77217
        ).run {
            if (isSupported) {
                result
            } else {
                mpIdsConfigNotXScreenDelegate
            }
        } as JSONObject?
    }

    private fun getMpSceneConfigNotXScreen(): JSONObject? {
        return PatchProxy.proxy(
            arrayOf(),
            this, changeQuickRedirect, false, 77219
        ).run {
            if (isSupported) {
                result
            } else {
                mpSceneConfigNotXScreenDelegate
            }
        } as JSONObject?
    }

    /**
     * The precedence is app id, then scene, then the section default; a non-null section map is
     * consulted only for keys it actually contains.
     */
    fun getCustomNavigtionBarConfigBySchemaAndIsXScreen(
        schemaInfo: SchemaInfo?, iSXscreen: Boolean
    ): Int? {
        // The boolean is packed as the byte 1 or 0 in the argument array handed to the proxy.
        return PatchProxy.proxy(
            arrayOf(schemaInfo, (if (iSXscreen) 1 else 0).toByte()),
            this, changeQuickRedirect, false, 77216
        ).run {
            if (isSupported) {
                result
            } else {
                if (iSXscreen) {
                    // A null schemaInfo skips both map lookups and goes straight to the default.
                    // Example: with the xscreen section
                    // {"mpIds":{"a1":1},"mpScenes":{"s9":0},"default":2}, appId "a1" gives 1,
                    // another app with scene "s9" gives 0, and anything else gives 2.
                    if (schemaInfo != null && getMpIdsConfigXScreen()?.has(schemaInfo.appId) == true) {
                        // The second getter call returns the same cached object as the has check,
                        // so the key is known to exist; optInt still yields 0 if the stored value
                        // is not a number.
                        getMpIdsConfigXScreen()?.optInt(schemaInfo.appId)
                    } else if (schemaInfo != null && getMpSceneConfigXScreen()?.has(schemaInfo.scene) == true) {
                        getMpSceneConfigXScreen()?.optInt(schemaInfo.scene)
                    } else {
                        getMpDefaultConfigXScreen()
                    }
                } else {
                    // The same precedence applies against the notxscreen section, and each branch
                    // reads only its own section, so an app listed only under xscreen falls
                    // through here to notxscreen's scene and default.
                    if (schemaInfo != null && getMpIdsConfigNotXScreen()?.has(schemaInfo.appId) == true) {
                        getMpIdsConfigNotXScreen()?.optInt(schemaInfo.appId)
                    } else if (schemaInfo != null && getMpSceneConfigNotXScreen()?.has(schemaInfo.scene) == true) {
                        getMpSceneConfigNotXScreen()?.optInt(schemaInfo.scene)
                    } else {
                        getMpDefaultConfigNotXScreen()
                    }
                }
            }
        } as Int?
    }

}
