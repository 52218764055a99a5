/*
 * Connects a mini-app's real-time audio and video calls to a host-provided RTC engine and mirrors
 * room membership to the JavaScript side. createRtcContext builds the engine and registers a
 * callback handler. Engine events update three member lists: everyone in the chat, users with
 * video, and users with audio. Each change pushes the whole affected list to the JS core.
 * joinRoom, the mute methods and the capture methods drive the engine and keep the local flags in
 * step. stateChanged pauses or exits the call when the app stops and re-checks permissions when it
 * starts, and onDestroy resets all state and destroys the engine.
 */
package com.tt.miniapp.rtc

import android.text.TextUtils
import android.view.TextureView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.bytedance.bdp.api.result.CodeDataResultBuilder
import com.bytedance.bdp.api.result.ResultBuilder
import com.bytedance.bdp.api.result.UserIdListResultBuilder
import com.bytedance.bdp.app.miniapp.business.appstatus.contextservice.MiniAppStatusService
import com.bytedance.bdp.appbase.auth.contextservice.AuthorizationService
import com.bytedance.bdp.appbase.auth.contextservice.entity.BdpPermission
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.appbase.context.service.operate.sync.ExtendDataFetchResult
import com.bytedance.bdp.appbase.context.service.operate.sync.ResultType
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.hostimpl.rtc.BdpRtcService
import com.bytedance.bdp.serviceapi.hostimpl.rtc.BdpRtcStreamInfo
import com.bytedance.bdp.serviceapi.hostimpl.rtc.IBdpRtcEngine
import com.bytedance.bdp.serviceapi.hostimpl.rtc.IBdpRtcEventHandler
import com.tt.miniapp.jsbridge.JsRuntimeService
import org.json.JSONArray
import org.json.JSONObject

/**
 * A context service tied to one app context that holds at most one engine, because
 * createRtcContext refuses a second creation until onDestroy clears the engine field.
 */
class MiniAppRtcService(
    appContext: BdpAppContext
) : ContextService<BdpAppContext>(appContext) {

    /**
     * Set true only by a successful join-result callback, and cleared by exitRoom, the leave-room
     * callback and onDestroy; joinRoom and stateChanged read it to decide whether the user is
     * already in a room.
     */
    @Volatile
    private var inRtcRoom = false

    fun isInRtcRoom(): Boolean {
        return inRtcRoom
    }

    /**
     * 用户推流状态
     */
    @Volatile
    private var localVideoOpen = false

    /**
     * Set by stateChanged when it mutes video because the app went to the background, so that
     * ON_START knows to turn video back on; it is cleared on resume, on a permission failure, on
     * an explicit video mute and on destroy.
     */
    @Volatile
    private var localVideoBackgroundPause = false

    /**
     * Whether the local microphone is meant to be live; on join and re-join it decides whether the
     * current user is counted in speakerMembers.
     */
    @Volatile
    private var localAudioOpen = false

    /**
     * 当前用户uid
     */
    private var curUser : String? = null

    /**
     * 当前rtc房间
     */
    private var curRoomId : String? = null

    /**
     * Non-null only between a successful createRtcContext and onDestroy. Every engine call goes
     * through a safe call, so calls made without an engine do nothing, except joinRoom, which
     * reports ERROR_CODE_RTC_CONTEXT_NOT_READY.
     */
    private var bdpRtcEngine: IBdpRtcEngine? = null

    /**
     * True only while createRtcEngine runs inside createRtcContext; during that window joinRoom
     * with isNewRoom set queues its request instead of running it.
     */
    @Volatile
    private var isRtcEngineCreating = false

    /**
     * Join requests deferred during engine creation; processPendingTaskWhenReady runs them in
     * order and then empties the list.
     */
    private val pendingTaskForRtcEngine = mutableListOf<Runnable>()

    /**
     * Listener of the join request in flight. onJoinRoomResult (success) or the invalid-token and
     * join-room-error branches of onError call it once and then set it to null.
     */
    private var joinRoomListener: JoinRtcRoomListener? = null

    /**
     * Asks the authorization service whether the camera permission is granted; stateChanged uses
     * it on ON_START to leave the room if the permission is gone.
     */
    private fun checkHasCameraPermission(): Boolean {
        return appContext.getService(AuthorizationService::class.java).authorizeManager.isGranted(BdpPermission.CAMERA)
    }

    private fun checkHasMicrophonePermission(): Boolean {
        return appContext.getService(AuthorizationService::class.java).authorizeManager.isGranted(BdpPermission.RECORD_AUDIO)
    }

    /**
     * 创建rtc房间Context
     */
    fun createRtcContext(appId: String): ExtendDataFetchResult<String, CreateRtcContextError> {
        // Only one engine per service: a second call fails with CREATE_CONTEXT_MORE_THAN_ONCE
        // until onDestroy nulls the field.
        if (bdpRtcEngine != null) {
            BdpLogger.i(TAG, "rtc has already created")
            return ExtendDataFetchResult.createCustomizeFail(CreateRtcContextError.CREATE_CONTEXT_MORE_THAN_ONCE)
        }

        // If the host has no RTC service, or the service reports the feature unsupported, the call
        // returns the common not-supported error and creates nothing.
        val bdpRtcService = BdpManager.getInst().getService(BdpRtcService::class.java)
        if (bdpRtcService == null || !bdpRtcService.isFeatureSupport()) {
            BdpLogger.e(TAG, "feature not support in current app, bdpRtcService is null = ${bdpRtcService == null}")
            return ExtendDataFetchResult.createSpecifyCommonError(ResultType.ERROR_FEATURE_NOT_SUPPORTED)
        }

        // Opens the creation window, so joinRoom calls with isNewRoom true made meanwhile are
        // queued in pendingTaskForRtcEngine.
        isRtcEngineCreating = true
        val startTime = System.currentTimeMillis()
        // The handler below is where remote events change the member lists; each callback edits a
        // list and then sends that whole list to JS.
        bdpRtcEngine = bdpRtcService.createRtcEngine(appContext.applicationContext, appId, object : IBdpRtcEventHandler {

            override fun onUserJoin(uid: String?, elapsed: Int) {
                BdpLogger.d(TAG, "onUserJoin, uid = $uid")
                // Repeated join events for the same uid are ignored, so a uid appears once and no
                // redundant change event is sent.
                if (uid != null && !chatMembers.contains(uid)) {
                    chatMembers.add(uid)
                    sendChatMembersChanged()
                }
            }

            // Removes the uid from all three lists. The chat list event is sent even if the uid
            // was not listed, while video and speaker events go out only when those lists actually
            // changed.
            override fun onUserLeave(uid: String?, reason: Int) {
                BdpLogger.d(TAG, "onUserLeave , uid = $uid")
                if (uid == null) {
                    return
                }
                chatMembers.remove(uid)
                sendChatMembersChanged()
                if (videoMembers.contains(uid)) {
                    videoMembers.remove(uid)
                    sendVideoMembersChanged()
                }
                if (speakerMembers.contains(uid)) {
                    speakerMembers.remove(uid)
                    sendChatSpeakersChanged()
                }
            }

            override fun onUserMuteAudio(uid: String?, muted: Boolean) {
                BdpLogger.d(TAG, "onUserMuteAudio , uid = $uid , isMute = $muted")
                if (uid == null) {
                    return
                }
                // Audio mute state maps onto speakerMembers: muted removes the uid, unmuted adds
                // it, and an event is sent only when membership changes, e.g. an unmute of a uid
                // already listed sends nothing.
                if (muted && speakerMembers.contains(uid)) {
                    speakerMembers.remove(uid)
                    sendChatSpeakersChanged()
                }
                if (!muted && !speakerMembers.contains(uid)) {
                    speakerMembers.add(uid)
                    sendChatSpeakersChanged()
                }
            }

            override fun onStreamAdd(info: BdpRtcStreamInfo?) {
                BdpLogger.i(TAG, "onStreamAdd , roomId = ${info?.roomId} , uid = ${info?.uid}")
                // A null info is ignored; otherwise the stream's uid joins the video list, the
                // speaker list or both, depending on what the stream carries.
                info?.run {
                    if (isHasVideo && !videoMembers.contains(uid)) {
                        videoMembers.add(uid)
                        sendVideoMembersChanged()
                    }
                    if (isHasAudio && !speakerMembers.contains(uid)) {
                        speakerMembers.add(uid)
                        sendChatSpeakersChanged()
                    }
                }
            }

            override fun onLeaveRoom() {
                BdpLogger.d(TAG, "onLeaveRoom, curUser = $curUser")
                // Leaving the room clears every list; the chat event is always sent, while the
                // video and speaker events go out only if those lists held anyone.
                inRtcRoom = false
                chatMembers.clear()
                sendChatMembersChanged()
                if (videoMembers.isNotEmpty()) {
                    videoMembers.clear()
                    sendVideoMembersChanged()
                }
                if (speakerMembers.isNotEmpty()) {
                    speakerMembers.clear()
                    sendChatSpeakersChanged()
                }
            }

            override fun onNetworkTypeChanged(netType: Int) {
                BdpLogger.i(TAG, "on network type changed, type = $netType")
            }

            override fun onRemoteVideoSizeChanged(info: BdpRtcStreamInfo?) {
                BdpLogger.d(TAG, "onRemoteVideoSizeChanged")
            }

            override fun onWarning(err: Int) {
                BdpLogger.e(TAG, "onWarning, err = $err")
                // Only the two warning codes below are forwarded to JS as STATE_CODE_ERROR events;
                // every other warning is only logged.
                when(err) {
                    -5001 -> {
                        BdpLogger.e(TAG, "not camera permission")
                        sendStateChanged(STATE_CODE_ERROR, JSONObject(), ERROR_CODE_NOT_CAMERA_PERMISSION, "not camera permission")
                    }
                    -5002 -> {
                        BdpLogger.e(TAG, "not microphone permission")
                        sendStateChanged(STATE_CODE_ERROR,JSONObject(), ERROR_CODE_NOT_MICRO_PHONE_PERMISSION, "not microphone permission")
                    }

                }
            }

            override fun onError(err: Int) {
                BdpLogger.e(TAG, "onError, err = $err")
                // Token and join-room failures go to the pending join listener if there is one,
                // otherwise to JS as a state event, and then the listener is cleared. Publish,
                // subscribe and unknown codes always become state events, the last as
                // ERROR_CODE_INTERNAL_ERROR.
                when(err) {
                    -1000 -> { // invalid token
                        BdpLogger.e(TAG, "invalid token")
                        if (joinRoomListener != null) {
                            joinRoomListener?.onFail(ERROR_CODE_INVALID_TOKEN, "invalid token")
                        } else {
                            sendStateChanged(STATE_CODE_ERROR, JSONObject(), ERROR_CODE_INVALID_TOKEN, "invalid token")
                        }
                        joinRoomListener = null
                    }
                    -1001 -> { // join room error
                        BdpLogger.e(TAG, "join room error")
                        if (joinRoomListener != null) {
                            joinRoomListener?.onFail(ERROR_CODE_JOIN_ROOM_ERROR, "join room error")
                        } else {
                            sendStateChanged(STATE_CODE_ERROR, JSONObject(), ERROR_CODE_JOIN_ROOM_ERROR, "join room error")
                        }
                        joinRoomListener = null
                    }
                    -1002 -> { // no publish permission
                        BdpLogger.e(TAG, "no publish permission")
                        sendStateChanged(STATE_CODE_ERROR, JSONObject(), ERROR_CODE_NO_PUBLISH_PERMISSION, "no publish permission")
                    }
                    -1003 -> { // no subscribe permission
                        BdpLogger.e(TAG, "no subscribe permission")
                        sendStateChanged(STATE_CODE_ERROR, JSONObject(), ERROR_CODE_NO_SUBSCRIBE_PERMISSION, "no subscribe permission")
                    }
                    else -> {
                        BdpLogger.e(TAG, "internal error")
                        sendStateChanged(STATE_CODE_ERROR, JSONObject(), ERROR_CODE_INTERNAL_ERROR, "internal error")
                    }
                }
            }

            override fun onJoinRoomResult(
                roomId: String?,
                uid: String?,
                err: Int,
                joinType: Int,
                elapsed: Int
            ) {
                BdpLogger.i(
                    TAG,
                    "onJoinRoomResult, roomId = $roomId , uid = $uid , errCode = $err" +
                            " joinType  = $joinType , elapsed = $elapsed"
                )
                // A nonzero err or a missing uid returns before any state changes, leaving the
                // pending listener in place.
                if (err != 0) {
                    return
                }
                if (uid.isNullOrEmpty()) {
                    return
                }
                // Room, user and inRtcRoom are recorded before the listener is told of success, so
                // code run from onSuccess already sees the service as in the room.
                curRoomId = roomId
                curUser = uid
                inRtcRoom = true
                joinRoomListener?.onSuccess()
                joinRoomListener = null
                // For joinType 0 local audio and video are treated as on and all lists are rebuilt
                // from scratch; for any other join type the existing lists and flags are kept and
                // the user is only added back.
                if (joinType == 0) {
                    localVideoOpen = true
                    localAudioOpen = true
                    chatMembers.clear()
                    videoMembers.clear()
                    speakerMembers.clear()
                }
                // The local user is always added to the chat list and, according to the flags, to
                // the video and speaker lists; e.g. a joinType 0 join with uid "a" leaves all
                // three lists as ["a"] and sends three events.
                if (!chatMembers.contains(uid)) chatMembers.add(uid)
                sendChatMembersChanged()
                if (localVideoOpen) {
                    if (!videoMembers.contains(uid)) videoMembers.add(uid)
                    sendVideoMembersChanged()
                }
                if (localAudioOpen) {
                    if (!speakerMembers.contains(uid)) speakerMembers.add(uid)
                    sendChatSpeakersChanged()
                }

            }

            override fun onLocalVideoSizeChanged(info: BdpRtcStreamInfo?) {
                BdpLogger.d(TAG, "onLocalVideoSizeChanged")
            }

            override fun onConnectionStatChanged(state: Int, reason: Int) {
                BdpLogger.i(TAG, "onConnectionStateChanged, state = $state ,reason = $reason")
            }

            override fun onFirstRemoteVideoFrameRendered(info: BdpRtcStreamInfo?) {
                BdpLogger.d(TAG, "onFirstRemoteVideoFrameRendered , roomId = ${info?.roomId} , uid = ${info?.uid}")
            }

            override fun onFirstRemoteAudioFrame(info: BdpRtcStreamInfo?) {
                BdpLogger.d(TAG, "onFirstRemoteAudioFrameRendered , roomId = ${info?.roomId} , uid = ${info?.uid}")
            }

            override fun onUserMuteVideo(uid: String?, muted: Boolean) {
                BdpLogger.d(TAG,"onUserMuteVideo , uid = $uid , isMute = $muted")
                // Same rule as onUserMuteAudio, applied to videoMembers: a null uid is ignored and
                // events go out only when membership changes.
                uid ?: return
                if (muted && videoMembers.contains(uid)) {
                    videoMembers.remove(uid)
                    sendVideoMembersChanged()
                }
                if (!muted && !videoMembers.contains(uid)) {
                    videoMembers.add(uid)
                    sendVideoMembersChanged()
                }
            }

            override fun onStreamRemove(info: BdpRtcStreamInfo?, reason: Int) {
                BdpLogger.i(TAG,"onStreamRemove , roomId = ${info?.roomId} , uid = ${info?.uid} , reason = $reason")
                if (info == null) {
                    return
                }
                // Removing a stream drops the uid from the video and speaker lists but keeps it in
                // chatMembers; only onUserLeave and onLeaveRoom remove chat members.
                if (videoMembers.contains(info.uid)) {
                    videoMembers.remove(info.uid)
                    sendVideoMembersChanged()
                }
                if (speakerMembers.contains(info.uid)) {
                    speakerMembers.remove(info.uid)
                    sendChatSpeakersChanged()
                }
            }

        })
        // Closes the creation window and then runs the queued joins, which now find the new
        // engine.
        isRtcEngineCreating = false
        processPendingTaskWhenReady()
        BdpLogger.i(TAG, "createRtcRoomContext success, cost time = ${System.currentTimeMillis() - startTime}")
        return ExtendDataFetchResult.createOK("success")
    }

    /**
     * Runs each queued join in insertion order, then empties the list. The tasks call the private
     * joinRoom directly, so they are never queued again.
     */
    private fun processPendingTaskWhenReady() {
        for(runnable in pendingTaskForRtcEngine) {
            runnable.run()
        }
        pendingTaskForRtcEngine.clear()
    }

    /**
     * 聊天成员列表
     */
    private val chatMembers: MutableList<String> = mutableListOf()

    /**
     * 视频成员列表
     */
    private val videoMembers: MutableList<String> = mutableListOf()

    /**
     * 说话成员列表
     */
    private val speakerMembers: MutableList<String> = mutableListOf()

    /**
     * Serializes the current chat list into a JSONArray and sends it as onRtcChatMembersChanged
     * with errCode 0. If the JS runtime has no bridge, nothing is sent and the change is not sent
     * again later.
     */
    private fun sendChatMembersChanged() {
        val json = JSONArray(chatMembers)

        appContext.getService(JsRuntimeService::class.java).jsBridge?.apply {
            BdpLogger.d(TAG, "sendChatMembersChanged：$json")
            sendMsgToJsCore(
                    "onRtcChatMembersChanged",
                    ResultBuilder.create()
                            .setUserIdList(json)
                            .setErrCode(0)
                            .setErrMsg("success")
                            .build()
                            .toJson()
                            .toString()
            )
        }
    }

    /**
     * Same shape as sendChatMembersChanged, built with UserIdListResultBuilder and sent as
     * onRtcChatSpeakersChanged.
     */
    private fun sendChatSpeakersChanged() {
        val json = JSONArray(speakerMembers)

        appContext.getService(JsRuntimeService::class.java).jsBridge?.apply {
            BdpLogger.d(TAG, "sendChatSpeakersChanged: $json")
            sendMsgToJsCore(
                    "onRtcChatSpeakersChanged",
                    UserIdListResultBuilder.create()
                            .setUserIdList(json)
                            .setErrCode(0)
                            .setErrMsg("success")
                            .build().toJson().toString()
            )
        }
    }

    /**
     * Video list counterpart, sent as onRtcVideoMembersChanged with the same result fields.
     */
    private fun sendVideoMembersChanged() {
        val json = JSONArray(videoMembers)
        appContext.getService(JsRuntimeService::class.java).jsBridge?.apply {
            BdpLogger.d(TAG, "sendVideoMembersChanged: $json")
            sendMsgToJsCore("onRtcVideoMembersChanged",
                    ResultBuilder.create()
                            .setUserIdList(json)
                            .setErrCode(0)
                            .setErrMsg("success")
                            .build().toJson().toString())
        }
    }

    /**
     * Resets every field to its starting value and destroys the engine, after which
     * createRtcContext can build a new one. Room and user become empty strings rather than null.
     */
    override fun onDestroy() {
        super.onDestroy()
        BdpLogger.i(TAG, "onDestroy")
        inRtcRoom = false
        curRoomId = ""
        curUser = ""
        chatMembers.clear()
        videoMembers.clear()
        speakerMembers.clear()
        isRtcEngineCreating = false
        pendingTaskForRtcEngine.clear()
        joinRoomListener = null
        localVideoBackgroundPause = false
        localVideoOpen = false
        localAudioOpen = false
        bdpRtcEngine?.destroy()
        bdpRtcEngine = null
    }

    /**
     * 加入rtc房间
     */
    fun joinRoom(isNewRoom : Boolean, token: String, roomId: String, uid: String, listener: JoinRtcRoomListener?) {
        // Only new-room joins wait for the engine. Any other call goes straight to the private
        // joinRoom, which fails with ERROR_CODE_RTC_CONTEXT_NOT_READY while the engine is still
        // null.
        if (isRtcEngineCreating && isNewRoom) {
            BdpLogger.i(TAG, "rtc engine is creating, wait for engine ready")
            pendingTaskForRtcEngine.add(object: Runnable{
                override fun run() {
                    joinRoom(token, roomId, uid, listener)
                }
            })
            return
        }
        joinRoom(token, roomId, uid, listener)
    }

    /**
     * Three outcomes. Without an engine the listener fails at once. If the same uid is already in
     * a room it succeeds at once and the lists are resent. Otherwise the listener is stored and
     * the engine is asked to join, with the result arriving later in onJoinRoomResult or onError.
     */
    private fun joinRoom(token: String?, roomId: String?, uid: String?, joinRoomListener: JoinRtcRoomListener?) {
        if (bdpRtcEngine == null) {
            BdpLogger.i(TAG, "rtc not init ,should create rtcContext first")
            joinRoomListener?.onFail(ERROR_CODE_RTC_CONTEXT_NOT_READY, "rtcContext not ready")
            return
        }
        // A re-join by the current uid never reaches the engine. It restores the local user in the
        // lists per the flags and sends all three lists even if unchanged, giving JS a full
        // snapshot.
        if (inRtcRoom && TextUtils.equals(uid, curUser)) {
            BdpLogger.i(TAG, "user already in rtc room $uid")
            joinRoomListener?.onSuccess()
            if (!chatMembers.contains(curUser!!)) {
                chatMembers.add(curUser!!)
            }
            if (localVideoOpen && !videoMembers.contains(curUser!!)) {
                videoMembers.add(curUser!!)
            }
            if (localAudioOpen && !speakerMembers.contains(curUser!!)) {
                speakerMembers.add(curUser!!)
            }
            sendChatMembersChanged()
            sendVideoMembersChanged()
            sendChatSpeakersChanged()
            return
        }
        // The listener is stored before the engine call, so a callback that arrives during or
        // after the call finds it.
        this.joinRoomListener = joinRoomListener
        bdpRtcEngine?.joinRoom(token, roomId, uid, 0)
    }

    /**
     * 退出rtc房间
     */
    fun exitRoom(roomId: String) {
        // Marks the service out of the room at once; the member lists are cleared only when the
        // engine's onLeaveRoom callback arrives, and both captures are stopped here.
        inRtcRoom = false
        bdpRtcEngine?.leaveRoom()
        bdpRtcEngine?.stopVideoCapture()
        bdpRtcEngine?.stopAudioCapture()
    }

    /**
     * 开启/关闭音频
     *
     */
    fun muteLocalAudio(isMute: Boolean) {
        BdpLogger.d(TAG, "muteLocalAudio,isMute = $isMute")
        // Does nothing without an engine. Otherwise it updates the flag, starts or stops capture,
        // and adds or removes the local user in speakerMembers before forwarding the mute. Inside
        // run, the start and stop capture calls resolve to the engine's own methods, so the
        // service wrappers below are not used here.
        bdpRtcEngine?.run {
            localAudioOpen = !isMute
            if (isMute) {
                stopAudioCapture()
                if (speakerMembers.contains(curUser)) {
                    speakerMembers.remove(curUser)
                    sendChatSpeakersChanged()
                }
            } else {
                startAudioCapture()
                curUser?.let {
                    if (!speakerMembers.contains(it)) {
                        speakerMembers.add(it)
                        sendChatSpeakersChanged()
                    }
                }
            }
            muteLocalAudio(isMute)
        }
    }

    /**
     * 开启/关闭视频
     */
    fun muteLocalVideo(isMute: Boolean) {
        BdpLogger.d(TAG, "muteLocalVideo,isMute = $isMute")
        // Video counterpart of muteLocalAudio, working on videoMembers and localVideoOpen with the
        // same add-or-remove rule for the local user.
        bdpRtcEngine?.run {
            localVideoOpen = !isMute
            if (isMute) {
                stopVideoCapture()
                if (videoMembers.contains(curUser)) {
                    videoMembers.remove(curUser)
                    sendVideoMembersChanged()
                }
            } else {
                startVideoCapture()
                curUser?.let {
                    if (!videoMembers.contains(it)) {
                        videoMembers.add(it)
                        sendVideoMembersChanged()
                    }
                }
            }
            muteLocalVideo(isMute)

            // An explicit mute cancels a pending background resume, so ON_START will not turn
            // video back on; this is why stateChanged sets the flag only after calling
            // muteLocalVideo(true).
            if (isMute && localVideoBackgroundPause) {
                localVideoBackgroundPause = false
            }
        }
    }

    /**
     * 开启音频采集
     */
    fun startAudioCapture() {
        // These four wrappers set the flag even without an engine, unlike the mute methods, and
        // they never touch the member lists or send events.
        localAudioOpen = true
        bdpRtcEngine?.startAudioCapture()
    }

    /**
     * 关闭音频采集
     */
    fun stopAudioCapture() {
        localAudioOpen = false
        bdpRtcEngine?.stopAudioCapture()
    }

    /**
     * 开启视频采集
     */
    fun startVideoCapture() {
        localVideoOpen = true
        bdpRtcEngine?.startVideoCapture()
    }

    /**
     * 关闭视频采集
     */
    fun stopVideoCapture() {
        localVideoOpen = false
        bdpRtcEngine?.stopVideoCapture()
    }

    /**
     * Forwarded to the engine for the given uid; it has no effect before createRtcContext.
     */
    fun setLocalVideoView(uid: String, localView: TextureView?) {
        bdpRtcEngine?.setLocalVideoCanvas(uid, localView , null)
    }

    fun setRemoteVideoView(uid: String, videoView: TextureView?) {
        bdpRtcEngine?.setRemoteVideoCanvas(uid, videoView , null)
    }

    /**
     * Forwarded to the engine; it has no effect before createRtcContext.
     */
    fun switchCamera(isBack: Boolean) {
        bdpRtcEngine?.switchCamera(isBack)
        BdpLogger.d(TAG, "switch camera, isBack = $isBack")
    }

    /**
     * 生命周期状态变化
     */
    override fun stateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Runs the base handling first, then reacts only to ON_STOP and ON_START while the service
        // is in a room.
        super.stateChanged(source, event)
        if (event == Lifecycle.Event.ON_STOP) {
            if (inRtcRoom && !TextUtils.isEmpty(curRoomId)) {
                val stopReason = appContext.getService(MiniAppStatusService::class.java).getStopReason()
                // Only these two stop reasons count as the user leaving: e.g. "backpress" exits
                // the room and notifies JS with STATE_CODE_EXIT_ROOM_ON_PAUSE, while any other
                // reason keeps the call with video paused.
                val isClose = stopReason == "click_close_btn" || stopReason == "backpress"
                if (isClose) {
                    BdpLogger.i(TAG,"user close ,exit room")
                    exitRoom(curRoomId!!)
                    sendStateChanged(STATE_CODE_EXIT_ROOM_ON_PAUSE, JSONObject(), 0 , "exit room when pause")
                } else {
                    BdpLogger.i(TAG, "enter background, pause video capture")
                    if (localVideoOpen) {
                        // muteLocalVideo(true) clears localVideoBackgroundPause, so the flag has
                        // to be set after that call or it would be lost.
                        muteLocalVideo(true)
                        localVideoBackgroundPause = true
                    }
                }
            }
        } else if (event == Lifecycle.Event.ON_START) {
            if (inRtcRoom) {
                // A missing camera permission exits the room even if video was off. The microphone
                // is checked only after the camera passes, so each start sends at most one error
                // event.
                if (!checkHasCameraPermission()) {
                    BdpLogger.i(TAG, "onStart,camera permission not granted")
                    exitRoom(curRoomId!!)
                    sendStateChanged(STATE_CODE_ERROR, JSONObject(), ERROR_CODE_NOT_CAMERA_PERMISSION,"no camera permission")
                    localVideoBackgroundPause = false
                    return
                }
                if (!checkHasMicrophonePermission()) {
                    BdpLogger.i(TAG, "onStart,microphone permission not granted")
                    exitRoom(curRoomId!!)
                    sendStateChanged(STATE_CODE_ERROR, JSONObject(), ERROR_CODE_NOT_MICRO_PHONE_PERMISSION,"no microphone permission")
                    localVideoBackgroundPause = false
                    return
                }
                // Only video that stateChanged paused is resumed; video the user muted stays off
                // because the explicit mute cleared the flag.
                if (localVideoBackgroundPause) {
                    BdpLogger.i(TAG, "onStart,resume video capture")
                    muteLocalVideo(false)
                    localVideoBackgroundPause = false
                }
            }
        }
    }

    /**
     * Sends a state event to JS as onRtcStateChanged with a STATE_CODE_* code and an ERROR_CODE_*
     * value or 0. The event is dropped if the JS runtime has no bridge.
     */
    fun sendStateChanged(code: Int, data: JSONObject, errCode: Int, errMsg: String) {
        appContext.getService(JsRuntimeService::class.java).jsBridge?.apply {
            BdpLogger.d(TAG, "sendStateChanged,code = $code, data = $data, errCode = $errCode , errMsg = $errMsg")
            sendMsgToJsCore("onRtcStateChanged",
                    CodeDataResultBuilder.create()
                            .setCode(code)
                            .setData(data)
                            .setErrCode(errCode)
                            .setErrMsg(errMsg)
                            .build()
                            .toJson()
                            .toString())
        }
    }

    /**
     * The ERROR_CODE_* values reach JS either as errCode in onRtcStateChanged or through the join
     * listener's onFail, and the STATE_CODE_* values go in the code field.
     */
    companion object {
        const val TAG = "MiniAppRtc"
        /**
         * 异常
         */
        const val ERROR_CODE_RTC_CONTEXT_NOT_READY = 21100

        const val ERROR_CODE_INVALID_TOKEN = 21101

        const val ERROR_CODE_JOIN_ROOM_ERROR = 21102

        const val ERROR_CODE_NO_PUBLISH_PERMISSION = 21103

        const val ERROR_CODE_NO_SUBSCRIBE_PERMISSION = 21104

        const val ERROR_CODE_NOT_CAMERA_PERMISSION = 21105

        const val ERROR_CODE_NOT_MICRO_PHONE_PERMISSION = 21106

        const val ERROR_CODE_INTERNAL_ERROR = 21109

        /**
         * 用户关闭小程序时在onStop中退出房间
         */
        const val STATE_CODE_EXIT_ROOM_ON_PAUSE = 1000

        /**
         * Every STATE_CODE_ERROR event sent by this service carries one of the ERROR_CODE_* values
         * as its errCode.
         */
        const val STATE_CODE_ERROR = 1001
    }
}
