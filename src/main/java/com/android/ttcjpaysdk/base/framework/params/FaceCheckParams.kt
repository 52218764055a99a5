/*
 * Holds face-verification values (ticket, SDK data, app id, scenes, source) and turns them into
 * request JSON. Both builders start from the same three keys: face_app_id, face_veri_ticket and
 * face_sdk_data. The cash-desk form then adds scene as face_scene, while the member form adds
 * scene as scene and faceScene as face_scene. The isFrom checks compare source with fixed codes.
 */
package com.android.ttcjpaysdk.base.framework.params

import com.android.ttcjpaysdk.base.b.Event2
import com.android.ttcjpaysdk.base.json.BaseModel
import com.android.ttcjpaysdk.base.model.Source
import com.android.ttcjpaysdk.base.util.JsonUtils2.putSafely
import org.json.JSONObject

class FaceCheckParams : Event2, BaseModel {
    @JvmField var ticket: String = ""
    @JvmField var sdkData: String = ""
    @JvmField var faceAppId: String = ""
    @JvmField var scene = ""
    /**
     * Defaults to -1, which none of the isFrom checks match.
     */
    @Source @JvmField var source: Int = -1 //发起的来源
    @JvmField var faceScene: String = ""

    /**
     * The no-argument form leaves every field at its default: empty strings, and source at -1.
     */
    public constructor()

    public constructor(
        ticket: String,
        sdkData: String,
        faceAppId: String,
        scene: String,
        @Source source: Int,
        faceScene: String
    ) {
        this.ticket = ticket
        this.sdkData = sdkData
        this.faceAppId = faceAppId
        this.scene = scene
        this.source = source
        this.faceScene = faceScene
    }

    fun isFromPay(): Boolean {
        return source == 1000
    }

    fun isFromBindCard(): Boolean {
        return source == 1001
    }

    fun isFromPwdWrongVerify(): Boolean {
        return source == 1004
    }

    fun isFromBullet(): Boolean {
        return source == 1003
    }

    /**
     * Builds a new object on every call, so the two builders never share or alter each other's
     * output.
     */
    private fun getCommonFaceCheckParams(): JSONObject {
        val faceParams = JSONObject()
        faceParams.putSafely("face_app_id", this.faceAppId)
        faceParams.putSafely("face_veri_ticket", this.ticket)
        faceParams.putSafely("face_sdk_data", this.sdkData)
        return faceParams
    }

    fun getFaceCheckParamsForCashDesk(): JSONObject {
        val checkFaceParams = getCommonFaceCheckParams()
        checkFaceParams.putSafely("face_scene", this.scene)
        return checkFaceParams
    }

    fun getFaceCheckParamsForMember(): JSONObject {
        val checkFaceParams = getCommonFaceCheckParams()
        checkFaceParams.putSafely("scene", this.scene)
        checkFaceParams.putSafely("face_scene", this.faceScene)
        return checkFaceParams
    }
}
