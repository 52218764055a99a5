/*
 * Holds only a private string constant, SecUidRequester, inside a singleton object.
 */
package com.tt.miniapp.business.requester

object SecUserIdRequesterApi {

    private val SecUserIdRequestApi = "SecUidRequester"
}
