/*
 * Builds the result sent back to an API caller: a JSON body whose errMsg reads "api:ok",
 * "api:fail" or "api:cancel", plus optional detail. A caller gets a Builder from createOk,
 * createFail or createCancel, may set or append response data, and then calls build. build writes
 * errMsg and any nonzero errNo into the body and wraps it with the API name and a fail flag. The
 * built object caches its JSON string the first time toString runs.
 */
package com.bytedance.bdp.appbase.cpapi.contextservice.entity

import android.text.TextUtils
import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject
import com.bytedance.bdp.appbase.base.log.BdpLogger
import org.json.JSONObject

/**
 * apicall回调数据
 */
class ApiCallbackData private constructor(val apiName:String, val callbackDataJson: JSONObject, val isFail: Boolean) {
    companion object {
        private const val TAG  = "ApiCallbackData"

        private const val RESULT_OK = "ok"
        private const val RESULT_FAIL = "fail"
        private const val RESULT_CANCEL = "cancel"

        const val API_CALLBACK_ERRMSG = "errMsg"
        const val API_CALLBACK_ERRCODE = "errNo"
    }

    private var mCallbackDataString : String? = null

    override fun toString(): String {
        // The string is built once and reused, so later changes to callbackDataJson do not show up
        // in toString.
        var data = mCallbackDataString
        if (data == null) {
            data = callbackDataJson.toString()
            mCallbackDataString = data
        }
        return data
    }

    class Builder private constructor(private val mApiName:String, private val mResult:String) {
        // 构建失败标识
        private val mIsFail :  Boolean = (mResult === RESULT_FAIL)
        // 业务方自己传入json
        private var mResponseData: SandboxJsonObject? = null
        // 错误码
        private var mErrorCode:Int = 0
        // 描述信息
        private var mExtraInfo: String? = null

        companion object {
                @JvmStatic
                fun createCancel(apiName:String) : Builder {
                    return Builder(apiName, RESULT_CANCEL)
                }
                @JvmStatic
                fun createOk(apiName:String) : Builder {
                    return Builder(apiName, RESULT_OK)
                }
                @JvmStatic
                fun createOk(apiName:String,data:SandboxJsonObject?) : Builder {
                    return Builder(apiName, RESULT_OK).responseData(data)
                }

                @JvmStatic
                fun createFail(apiName:String, extraInfo:String, errorCode: Int = 0) : Builder {
                    return Builder(apiName, RESULT_FAIL).extraInfo(extraInfo).errorCode(errorCode)
                }

                /**
                 * For example, "getLocation", "fail", "auth deny" gives "getLocation:fail auth
                 * deny", while a null or empty extraInfo gives "getLocation:fail".
                 */
                private fun buildErrMsg(apiName:String, result:String, extraInfo: String?) : String {
                    return if (TextUtils.isEmpty(extraInfo)) {
                         "$apiName:$result"
                    }else {
                         "$apiName:$result $extraInfo"
                    }
                }

        }
        override fun toString(): String {
            // Every call logs an error and runs a full build.
            BdpLogger.e(TAG, "should not use toString method of Builder")
            return build().toString()
        }


        fun build() : ApiCallbackData {
            // When response data was supplied, errMsg is written into that same object rather than
            // a copy.
            val responseData = mResponseData ?: SandboxJsonObject()
            responseData.put(API_CALLBACK_ERRMSG, buildErrMsg(mApiName, mResult, mExtraInfo))
            // createFail defaults errorCode to 0, so no errNo key is written unless a nonzero code
            // was given.
            if (mErrorCode != 0) {
                responseData.put(API_CALLBACK_ERRCODE, mErrorCode)
            }
            return ApiCallbackData(mApiName, responseData.toJson(), mIsFail)
        }

        private fun errorCode(errorCode:Int) : Builder {
            mErrorCode = errorCode
            return this
        }


        private fun extraInfo(extraInfo:String?) : Builder{
            mExtraInfo = extraInfo
            return this
        }

        fun responseData(responseData: SandboxJsonObject?) : Builder{
            mResponseData = responseData
            return this
        }

        /**
         * This creates the body on first use. A put that throws is logged and skipped, and a later
         * responseData call replaces everything appended here.
         */
        fun appendResponseData(key :String, value: Any?) :Builder {
            if (mResponseData == null) {
                mResponseData = SandboxJsonObject()
            }
            try {
                mResponseData!!.put(key,value)
            }catch (e:Exception) {
                BdpLogger.e(TAG, "append", e)
            }
            return this
        }
    }


}
