/*
 * Maps permission keys to user-facing Chinese texts shown when asking for them: a short title and
 * a longer sentence naming what the permission is used for. Besides single Android permissions,
 * the keys include three combined string keys that pair storage with the camera, the microphone,
 * or both. Both maps are filled once when the object is first used and are only read afterwards.
 */
package com.bytedance.instruction

import android.Manifest

object PermissionDescriptions {
    private val briefDescriptions: HashMap<String?, String?>

    //申请的权限真实原因描述
    private val fullDescriptions: HashMap<String?, String?>

    init {

        // Each key has an entry in both maps, and each map has an explicit null key that maps to
        // null.
        briefDescriptions = hashMapOf(
            Manifest.permission.CAMERA to "摄像头权限使用说明",
            Manifest.permission.READ_EXTERNAL_STORAGE to "存储权限（读取）使用说明",
            Manifest.permission.WRITE_EXTERNAL_STORAGE to "存储权限使用说明",
            Manifest.permission.RECORD_AUDIO to "麦克风权限使用说明",
            Manifest.permission.READ_PHONE_STATE to "电话权限使用说明",
            "STORAGE_COMBINE_CAMERA" to "摄像机和存储权限使用说明",
            "STORAGE_COMBINE_AUDIO" to "麦克风和存储权限使用说明",
            "STORAGE_COMBINE_BOTH" to "麦克风、摄像头和存储权限使用说明",
            null to null
        )
        fullDescriptions = hashMapOf(
            Manifest.permission.CAMERA to
                "用于设置、更换头像；发布图片或者视频；使用在线直播课功能，以便于学习和互动。",
            Manifest.permission.READ_EXTERNAL_STORAGE to
                "用于通过APP读取图片/信息，完成设置/更换头像或使用直播课服务等，以便于学习和互动。",
            Manifest.permission.WRITE_EXTERNAL_STORAGE to
                "用于通过APP读取/写入图片/视频等信息，以此设置或更换头像，或保存课程学习记录，或使用直播课服务等，以便于学习和互动。",
            Manifest.permission.RECORD_AUDIO to
                "用于使用在线直播课功能，或使用音视频发布功能，以便于学习和互动。",
            Manifest.permission.READ_PHONE_STATE to
                "用于完成音视频、信息展示、账号一键登录、安全保障等主要功能等。",
            "STORAGE_COMBINE_CAMERA" to
                "用于通过APP写入/读取图片或视频等，设置或更换头像；发布图片或视频；保存课程学习记录；使用在线直播课服务，以便于学习和互动。",
            "STORAGE_COMBINE_AUDIO" to
                "用于通过APP写入/读取音频等，使用在线直播功能，或使用音视频发布功能，以便于学习和互动。",
            "STORAGE_COMBINE_BOTH" to
                "用于通过APP读取或写入图片/视频/音频等，设置或更换头像；发布图片或视频；保存课程学习记录；使用直播课服务或音视频发布功能，以便于学习或互动。",
            null to null
        )
    }

    /**
     * A key missing from the map yields null, the same result as the explicit null entry.
     */
    fun getBriefDescription(permission: String?): String? {
        return briefDescriptions[permission]
    }

    /**
     * Uses the same keys as getBriefDescription, so a title and its full text are fetched with one
     * key.
     */
    fun getFullDescription(permission: String?): String? {
        return fullDescriptions[permission]
    }
}
