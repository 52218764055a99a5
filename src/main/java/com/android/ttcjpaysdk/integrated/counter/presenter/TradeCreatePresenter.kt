/*
 * Starts a trade either from request headers or from a token through the counter model, and hands
 * the CashierResponse or error message to the view. Each flow keeps its own start timestamp. When
 * the response arrives, it turns that timestamp into an elapsed time, reports the time with a
 * success flag to two event channels, and resets the timestamp to zero. Each request also passes a
 * CallArguments object whose registerParser registers the integrated counter parser with
 * ParserCenter.
 */
package com.android.ttcjpaysdk.integrated.counter.presenter

import com.android.ttcjpaysdk.base.CJPayCallBackCenter
import com.android.ttcjpaysdk.base.ParserCenter
import com.android.ttcjpaysdk.base.mvp.core.BasePresenter
import com.android.ttcjpaysdk.base.network.CallArguments
import com.android.ttcjpaysdk.base.network.EngineInstance
import com.android.ttcjpaysdk.integrated.counter.view.TradeCreateView
import com.android.ttcjpaysdk.integrated.counter.data.CashierResponse
import com.android.ttcjpaysdk.integrated.counter.model.CounterModel
import com.android.ttcjpaysdk.integrated.counter.utils.report.CJPayEventReporter
import org.json.JSONObject

class TradeCreatePresenter : BasePresenter<CounterModel, TradeCreateView>() {

    /**
     * Start time of the createTrade request in milliseconds, reset to 0 after each response.
     */
    private var createStartTime: Long = 0L
    /**
     * Kept apart from createStartTime so a token request does not overwrite the createTrade timer.
     */
    private var createByTokenStartTime: Long = 0L

    fun createTrade(headers: Map<String, String>, needResultPage: Boolean) {
        model?.createTrade(headers, object : EngineInstance<CashierResponse> {
            override fun onSuccess(data: CashierResponse) {
                // needResultPage reaches the view unchanged on both success and failure.
                rootView?.showCreateResult(data, needResultPage)
                val time = System.currentTimeMillis() - createStartTime
                // The same timing is reported twice, once through CJPayCallBackCenter and once
                // through the counter's event reporter.
                sendCreateTimeEvent(time, true, false)
                sendCreateTimeEventCounter(time, true, false)
                createStartTime = 0L
            }

            override fun onFailure(code: String, msg: String) {
                rootView?.showCreateError(msg, needResultPage)
                val time = System.currentTimeMillis() - createStartTime
                sendCreateTimeEvent(time, false, false)
                sendCreateTimeEventCounter(time, false, false)
                createStartTime = 0L
            }
        }, ParserInitCallback())
        // Stamped after the request is handed to the model; each callback subtracts it from the
        // current time, e.g. a stamp of 1000 and a response at 1350 report time 350.
        createStartTime = System.currentTimeMillis()
    }

    fun createByToken(token: String?) {
        model?.createByToken(token, object : EngineInstance<CashierResponse> {
            override fun onSuccess(data: CashierResponse) {
                // Token-created trades always pass false for the result-page flag.
                rootView?.showCreateResult(data, false)
                val time = System.currentTimeMillis() - createByTokenStartTime
                sendCreateTimeEvent(time, true, true)
                sendCreateTimeEventCounter(time, true, true)
                createByTokenStartTime = 0L
            }

            override fun onFailure(code: String, msg: String) {
                rootView?.showCreateError(msg, false)
                val time = System.currentTimeMillis() - createByTokenStartTime
                sendCreateTimeEvent(time, false, true)
                sendCreateTimeEventCounter(time, false, true)
                createByTokenStartTime = 0L
            }
        }, ParserInitCallbackSecond())
        // Same timing rule as createTrade, but on the token timer.
        createByTokenStartTime = System.currentTimeMillis()
    }

    /**
     * 上报创建交易时间统计
     */
    private fun sendCreateTimeEvent(time: Long, isSuccess: Boolean, isCreateByToken: Boolean = false) {
        // Any exception while building or sending the event is swallowed, so reporting cannot
        // break the network callbacks.
        try {
            val params = JSONObject()
            // is_success is "0" on success and "1" on failure, the same encoding used in
            // sendCreateTimeEventCounter and the query timing.
            params.put("is_success", if (isSuccess) "0" else "1")
            params.put("time", time)
            // The token flag only picks the event name; the params are the same for both.
            if (isCreateByToken) {
                CJPayCallBackCenter.getInstance().reportEvent("wallet_rd_trade_create_by_token_time", params)
            } else {
                CJPayCallBackCenter.getInstance().reportEvent("wallet_rd_trade_create_time", params)
            }
        } catch (e: Exception) {
            // Ignore reporting errors
        }
    }

    /**
     * 上报创建交易时间统计（Counter helper）
     */
    private fun sendCreateTimeEventCounter(time: Long, isSuccess: Boolean, isCreateByToken: Boolean = false) {
        // Builds the same params and event names as sendCreateTimeEvent, but sends through
        // CJPayEventReporter.
        try {
            val params = JSONObject()
            params.put("is_success", if (isSuccess) "0" else "1")
            params.put("time", time)
            if (isCreateByToken) {
                CJPayEventReporter.report("wallet_rd_trade_create_by_token_time", params)
            } else {
                CJPayEventReporter.report("wallet_rd_trade_create_time", params)
            }
        } catch (e: Exception) {
            // Ignore reporting errors
        }
    }

    /**
     * Used by createTrade; onSkip does nothing and registerParser registers the INTEGRATED_COUNTER
     * module with type PARSER.
     */
    class ParserInitCallback : CallArguments {
        override fun onSkip() {
            // No-op
        }

        override fun registerParser() {
            ParserCenter.getInstance().register(
                ParserCenter.ParserModule.INTEGRATED_COUNTER,
                ParserCenter.ParserType.PARSER
            )
        }
    }

    /**
     * Behaves the same as ParserInitCallback; only createByToken uses it.
     */
    class ParserInitCallbackSecond : CallArguments {
        override fun onSkip() {
            // No-op
        }

        override fun registerParser() {
            ParserCenter.getInstance().register(
                ParserCenter.ParserModule.INTEGRATED_COUNTER,
                ParserCenter.ParserType.PARSER
            )
        }
    }
}
