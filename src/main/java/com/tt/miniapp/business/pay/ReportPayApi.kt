/*
 * Declares only a private constant holding a requester name string.
 */
package com.tt.miniapp.business.pay

/**
 * 上报充值用户api
 */
object ReportPayApi {
    private const val requester = "ReportPayRequester"

}
