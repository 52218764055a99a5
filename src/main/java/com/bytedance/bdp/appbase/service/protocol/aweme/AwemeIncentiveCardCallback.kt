package com.bytedance.bdp.appbase.service.protocol.aweme

/**
 * Failure codes skip -2 to -4, and CODE_SUCCESS sits among them although onSuccess passes no code.
 */
interface AwemeIncentiveCardCallback {
    fun onSuccess()
    fun onFailure(errCode: Int, errMsg: String)

    companion object {
        // 激励卡片失败 - 没有奖励
        const val CODE_NO_REWARD = -1

        // 激励卡片失败 - 调用方法失败
        const val CODE_FAIL = 0

        // 激励卡片成功
        const val CODE_SUCCESS = 1

        // 激励卡片失败 - 通用错误
        const val CODE_ERROR = -5

        // 激励卡片失败 - 不支持广告
        const val CODE_NOT_SUPPORT = -6

        // 激励卡片失败 - 用户未登录
        const val CODE_NOT_LOGIN = -7
    }
}
