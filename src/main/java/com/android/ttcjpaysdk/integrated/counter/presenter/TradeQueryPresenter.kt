/*
 * Runs a trade query through the counter model and hands the CounterData or error message to the
 * view. It times each query from dispatch to response and reports that time through
 * CJPayEventReporter.
 */
package com.android.ttcjpaysdk.integrated.counter.presenter

import com.android.ttcjpaysdk.base.mvp.core.BasePresenter
import com.android.ttcjpaysdk.base.network.EngineInstance
import com.android.ttcjpaysdk.integrated.counter.view.TradeQueryView
import com.android.ttcjpaysdk.integrated.counter.data.CounterData
import com.android.ttcjpaysdk.integrated.counter.model.CounterModel
import com.android.ttcjpaysdk.integrated.counter.utils.report.CJPayEventReporter
import org.json.JSONObject

class TradeQueryPresenter : BasePresenter<CounterModel, TradeQueryView>() {

    /**
     * A single field, so overlapping queries share one start time; reset to 0 after each response.
     */
    private var startTime: Long = 0L

    fun queryTrade(headers: Map<String, String>?, params: JSONObject?) {
        model?.queryTrade(headers, params, object : EngineInstance<CounterData> {
            override fun onSuccess(data: CounterData) {
                rootView?.showQueryResult(data)
                val time = System.currentTimeMillis() - startTime
                reportQueryTime(time, true)
                startTime = 0L
            }

            override fun onFailure(code: String, msg: String) {
                rootView?.showQueryError(msg)
                val time = System.currentTimeMillis() - startTime
                reportQueryTime(time, false)
                startTime = 0L
            }
        })
        // Stamped after the model call; a stamp of 5000 and a response at 5420 report time 420.
        startTime = System.currentTimeMillis()
    }

    /**
     * 上报查询时间统计
     */
    private fun reportQueryTime(time: Long, isSuccess: Boolean) {
        // is_success is "0" on success and "1" on failure; any exception while building or sending
        // the event is dropped.
        try {
            val params = JSONObject()
            params.put("is_success", if (isSuccess) "0" else "1")
            params.put("time", time)
            CJPayEventReporter.report("wallet_rd_trade_query_time", params)
        } catch (e: Exception) {
            // Ignore reporting errors
        }
    }
}
