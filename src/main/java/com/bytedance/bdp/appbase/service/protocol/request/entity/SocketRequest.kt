/*
 * Plain data types for the socket calls of NetRequestService. RequestTask describes a socket to
 * open, and RequestResult hands back its task id, which tags every RequestState sent to Callback
 * and is passed beside each Send or Close task. RequestState is made by its Builder, which takes
 * the id, state type, socket type and protocol type up front and leaves the rest optional.
 */
package com.bytedance.bdp.appbase.service.protocol.request.entity

import org.json.JSONArray
import org.json.JSONObject

class SocketRequest {
    /**
     * Properties are declared without initializers and set in the init block below; url and header
     * stay mutable after construction.
     */
    class RequestTask(url: String, header: JSONObject?, protocols: JSONArray?, socketType: String?) {
        val socketType: String?
        var url: String
        /**
         * This null is overwritten at once by init, so header ends up as whatever the constructor
         * got.
         */
        var header: JSONObject? = null
        val protocols: JSONArray?

        override fun toString(): String {
            // A null header or protocols prints as "null" through the string template.
            return "{ url: $url, header: $header, protocols: $protocols, socketType: $socketType}"
        }

        init {
            this.url = url
            this.header = header
            this.protocols = protocols
            this.socketType = socketType
        }
    }

    class RequestResult(var socketTaskId: Int, var socketType: String?) {
        override fun toString(): String {
            return "{socketTaskId: $socketTaskId, socketType: $socketType}"
        }
    }

    interface Callback {
        fun onStateChanged(state: RequestState?)
    }

    enum class StateType {
        ON_OPEN,
        ON_MESSAGE,
        ON_CLOSING,
        ON_CLOSED,
        ON_FAIL
    }

    /**
     * Only the first four fields are always set; the others are null unless the Builder set them.
     */
    class RequestState(
        val socketTaskId: Int,
        val stateType: StateType,
        val socketType: String,
        val protocolType: String,
        val headers: String?,
        val text: String?,
        val bytes: ByteArray?,
        val code: Int?,
        val reason: String?,
        val throwable: Throwable?
    ) {
        class Builder(
            val socketTaskId: Int,
            val stateType: StateType,
            val socketType: String,
            val protocolType: String
        ) {
            /**
             * Each optional field starts null; its setter returns this so calls chain, and a later
             * call replaces an earlier value.
             */
            private var headers: String? = null
            private var textData: String? = null
            private var byteData: ByteArray? = null
            private var code: Int? = null
            private var reason: String? = null
            private var throwable: Throwable? = null

            fun setHeaders(headers: String?): Builder {
                this.headers = headers
                return this
            }

            fun setTextData(text: String?): Builder {
                this.textData = text
                return this
            }

            fun setByteData(bytes: ByteArray?): Builder {
                this.byteData = bytes
                return this
            }

            fun setCode(code: Int?): Builder {
                this.code = code
                return this
            }

            fun setReason(reason: String?): Builder {
                this.reason = reason
                return this
            }

            fun setThrowable(throwable: Throwable?): Builder {
                this.throwable = throwable
                return this
            }

            /**
             * Creates a new RequestState from the current values, so one builder can yield several
             * states.
             */
            fun build(): RequestState {
                return RequestState(
                    socketTaskId,
                    stateType,
                    socketType,
                    protocolType,
                    headers,
                    textData,
                    byteData,
                    code,
                    reason,
                    throwable
                )
            }
        }
    }

    class OperateTask {
        /**
         * Both payload fields are nullable, so the type alone does not require either to be set.
         */
        class Send(var data: String?, var byteData: ByteArray?) {

            override fun toString(): String {
                // For byteData Kotlin prints the array's identity string, not its bytes.
                return "{data: $data, byteData: $byteData}"
            }
        }

        class Close(var code: Int?, var reason: String?) {
            override fun toString(): String {
                return "{code: $code, reason: $reason}"
            }
        }

        /**
         * Tells how a Send or Close turned out; a failure carries a message string.
         */
        interface Callback {
            fun onOperateSuccess()
            fun onOperateFail(errMsg: String)
        }
    }
}
