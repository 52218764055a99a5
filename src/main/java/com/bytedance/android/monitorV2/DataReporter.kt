/*
 * Turns monitoring reports into JSON payloads and passes them on for writing or sending.
 * submitNormal and submitCustom queue a task on one background thread. That task resolves a bid,
 * looks up its settings config and runs a sampling check. It then builds the payload, adds a
 * per-bid counter and a random uuid, and hands it to the LogWriter. report instead takes an
 * already built payload, records its setting bid, sends it, optionally validates it and notifies
 * interceptors. Each method first calls PatchProxy.proxy, and when that reports isSupported it
 * returns the proxy's result, if any, and skips its own body.
 */
package com.bytedance.android.monitorV2

import android.text.TextUtils
import com.bytedance.android.monitorV2.a.NormalReportData
import com.bytedance.android.monitorV2.b.GlobalPrefs
import com.bytedance.android.monitorV2.e.LogWriter
import com.bytedance.android.monitorV2.f.CustomReportData
import com.bytedance.android.monitorV2.f.NativeCommon
import com.bytedance.android.monitorV2.j.a.BidInfo
import com.bytedance.android.monitorV2.k.Logger2
import com.bytedance.android.monitorV2.m.ErrorReporter
import com.bytedance.android.monitorV2.m.JsonUtils2
import com.bytedance.android.monitorV2.m.SampleUtils
import com.bytedance.android.monitorV2.m.UrlParser
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.json.JSONException
import org.json.JSONObject
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicLong
import java.util.regex.Pattern

/**
 * DataReporter
 *
 * 关键字段说明：
 * - bid：上报的 bid 值，与配置中的 bid 信息一起放在 "bid_info" 中。
 * - regex_bid：根据正则表达式从 url 中匹配到的 bid
 * - debugLog：数据自统计信息字段。"uuid" 为生成 uuid; "inc_id" 为 bid 自增 id
 * - monitor_validation_switch：是否启用数据校验。true 时，上报时会对数据进行校验
 * - counters：count 计数器，key 是 bid
 *
 */
object DataReporter {

    /**
     * Passed to PatchProxy.proxy by every method of this object along with the arguments; when the
     * call reports isSupported the method skips its own body.
     */
    @JvmField
    var redirect: ChangeQuickRedirect? = null

    /**
     * Single writer that receives every payload built by reportNormalData and reportCustomData,
     * through writeLog.
     */
    private val logWriter: LogWriter = LogWriter()
    /**
     * One worker thread, so queued reports are built one at a time, in the order they were
     * submitted, off the caller's thread.
     */
    private val executor = Executors.newSingleThreadExecutor()
    /**
     * Per-bid sequence numbers for the inc_id debug field; an empty bid gets its own counter too.
     */
    private val counters = ConcurrentHashMap<String, AtomicLong>()

    /**
     * Decides whether a report is kept. Normal data picks its SampleUtils rule by container type:
     * "web", "lynx" or anything else. Custom data goes through the bid/event cascade in
     * checkSampling and does not use bidInfo. Any other type is dropped.
     */
    private fun checkSample(data: Any, bidInfo: BidInfo.BidConfig): Boolean {
        val patchProxy = PatchProxy.proxy(arrayOf<Any>(data, bidInfo), this, redirect, false, 3687)
        if (patchProxy.isSupported) {
            return patchProxy.result as Boolean
        }
        if (data is NormalReportData) {
            when (data.containerType) {
                "web" -> {
                    return SampleUtils.sampleWeb(data.eventType, bidInfo)
                }
                "lynx" -> {
                    return SampleUtils.sampleLynx(data.eventType, bidInfo)
                }
                else -> {
                    return SampleUtils.sampleDefault(data.eventType, bidInfo)
                }
            }
        } else {
            if (data is CustomReportData) {
                return checkSampling(data)
            }
            return false
        }
    }

    /**
     * Handles an already built payload synchronously on the caller's thread. Nothing happens
     * unless ext, event and container are all non-null. ext is wrapped under an "extra" key, and
     * that wrapper is what is sent, validated and passed to interceptors.
     */
    fun report(ext: JSONObject?, event: String?, container: String?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(ext, event, container), this, redirect, false, 3695
            ).isSupported
        ) {
            return
        }
        if (ext != null && event != null && container != null) {
            val data2 = JSONObject()
            JsonUtils2.put(data2, "extra", ext)
            // Reads setting_bid from ext itself, not from the wrapper, and records it for the
            // event before anything is sent.
            cacheBid(event, ext)
            try {
                sendToApm("bd_hybrid_monitor_service_all_in_one", event, container, data2)
                // getSettingBid is evaluated a second time here; validateReport does nothing
                // unless the global switch is on.
                validateReport(event, getSettingBid(event, ext), container, data2)
                HybridMultiMonitor.getInstance()
                    .notifyReportInterceptor("bd_hybrid_monitor_service_all_in_one", event, container, data2)
                // jsbPerf and custom events skip this log line; other events log at most 500
                // characters of the payload.
                if (!isSpecialEvent(event)) {
                    Logger2.info(
                        "DataReporter", String.format(
                            "report: event:%s container:%s data:%s",
                            event,
                            container,
                            truncate(data2.toString())
                        )
                    )
                }
            } catch (th: Throwable) {
                // Any failure in sending, validating or notifying is reported and swallowed, so
                // callers never get an exception from this block.
                ErrorReporter.report(th)
            }
        }
    }

    fun submitNormal(builder: NormalReportData?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(builder),
                this,
                redirect,
                false,
                3707
            ).isSupported
        ) {
            return
        }
        // Returns at once; the report is built later on the executor thread through
        // NormalReportTask. A null builder is still queued and ends at reportNormalData's null
        // check.
        executor.submit(
            NormalReportTask(
                builder
            )
        )
    }

    fun submitCustom(data: CustomReportData?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(data),
                this,
                redirect,
                false,
                3697
            ).isSupported
        ) {
            return
        }
        // Same pattern as submitNormal, for custom reports; a null data is queued and later
        // dropped by reportCustomData.
        executor.submit(
            CustomReportTask(
                data
            )
        )
    }

    private fun getBidInfo(bid: String): BidInfo.BidConfig {
        val patchProxy = PatchProxy.proxy(arrayOf<Any>(bid), this, redirect, false, 3690)
        if (patchProxy.isSupported) {
            return patchProxy.result as BidInfo.BidConfig
        }
        val hybridMultiMonitor =
            HybridMultiMonitor.getInstance()
        // Looks the bid up in the settings' bidInfo map; callers then read bid, hitSample and
        // settingId from the result.
        val bidConfig = hybridMultiMonitor.hybridSettingManager.bidInfo.get(bid)
        return bidConfig
    }

    private fun getCounter(bid: String): AtomicLong {
        val patchProxy = PatchProxy.proxy(arrayOf<Any>(bid), this, redirect, false, 3696)
        if (patchProxy.isSupported) {
            return patchProxy.result as AtomicLong
        }
        // On first use for a bid a zero counter is created and stored, so the first
        // incrementAndGet for a new bid yields 1 and the next yields 2.
        val atomicLong2 = counters.get(bid)
        return atomicLong2 ?: AtomicLong().also {
            counters[bid] = it
        }
    }

    private fun truncate(data: String): String {
        val patchProxy = PatchProxy.proxy(arrayOf<Any>(data), this, redirect, false, 3700)
        if (patchProxy.isSupported) {
            return patchProxy.result as String
        }
        // Caps log text at 500 characters: an 800-character payload logs only its first 500, while
        // a 120-character one logs unchanged.
        return if (data.length > 500) data.substring(0, 500) else data
    }

    private fun isSpecialEvent(event: String): Boolean {
        val patchProxy = PatchProxy.proxy(arrayOf<Any>(event), this, redirect, false, 3693)
        return if (patchProxy.isSupported) {
            patchProxy.result as Boolean
        } else "jsbPerf" == event
                || "custom" == event
    }

    /**
     * Custom data prefers its own non-empty bid field and only then falls back to the bid map.
     * Normal data always uses the map. Any other object, including null, gives an empty bid.
     */
    private fun getBid(builderObj: Any?): String {
        val patchProxy = PatchProxy.proxy(arrayOf<Any?>(builderObj), this, redirect, false, 3703)
        if (patchProxy.isSupported) {
            return patchProxy.result as String
        }
        if (builderObj is NormalReportData) {
            return getBidFromMap(builderObj.bidMap)
        }
        if (builderObj is CustomReportData) {
            if (!TextUtils.isEmpty(builderObj.bid)) {
                return builderObj.bid
            }
            return getBidFromMap(builderObj.bidMap)
        }
        return ""
    }

    /**
     * Second step of the custom sampling cascade, keyed on the event name alone. A result of 1
     * keeps the report, 0 drops it, and any other value falls through to checkBidSample.
     * eventSampleResult may be called twice for the same name.
     */
    private fun checkEventSample(data: CustomReportData): Boolean {
        val patchProxy = PatchProxy.proxy(arrayOf<Any>(data), this, redirect, false, 3709)
        if (patchProxy.isSupported) {
            return patchProxy.result as Boolean
        }
        val eventName = data.eventName
        return if (SampleUtils.eventSampleResult(eventName) == 1) {
            Logger2.info("DataReporter", String.format("event: %s, sample hit", eventName))
            true
        } else if (SampleUtils.eventSampleResult(eventName) == 0) {
            Logger2.info("DataReporter", String.format("event: %s, sample not hit", eventName))
            false
        } else {
            Logger2.info(
                "DataReporter", String.format(
                    "event: %s, sample not found, checking canSample level...", eventName
                )
            )
            checkBidSample(data)
        }

    }

    /**
     * Last step of the cascade: calls SampleUtils.canSample with the bid's config and the report's
     * canSample value. The config is looked up by data.bid, the raw field, not by the bid resolved
     * in getBid. With no config for that bid, the report is dropped.
     */
    private fun checkBidSample(data: CustomReportData): Boolean {
        val patchProxy = PatchProxy.proxy(arrayOf<Any>(data), this, redirect, false, 3694)
        if (patchProxy.isSupported) {
            return patchProxy.result as Boolean
        }
        val hybridMultiMonitor =
            HybridMultiMonitor.getInstance()
        val bidConfig = hybridMultiMonitor.hybridSettingManager.bidInfo.get(data.bid)
        return if (bidConfig != null) {
            SampleUtils.canSample(bidConfig, data.canSample)
        } else {
            false
        }
    }

    /**
     * An explicit bd_hybrid_monitor_bid query parameter wins. For "page?a=1&bd_hybrid_monitor_bid=
     * shop #top" the group stops before '#' and is trimmed to "shop". With no such parameter, or
     * one that trims to empty, the settings' regex table is tried. Null or blank URLs return an
     * empty string without logging.
     */
    private fun matchBid(url: String?): String {
        val patchProxy = PatchProxy.proxy(arrayOf<Any?>(url), this, redirect, false, 3705)
        if (patchProxy.isSupported) {
            return patchProxy.result as String
        }
        if (url == null || url.isBlank()) {
            return ""
        }
        var group = ""
        // The parameter must follow '?' or '&', and its value ends at the next '&' or '#'.
        val matcher = Pattern.compile("[?&]bd_hybrid_monitor_bid=([^&#]+)").matcher(url)
        if (matcher.find()) {
            val urlBid = matcher.group(1)
            group = urlBid.trim { it <= ' ' }
        }
        var bid: String = group
        if (TextUtils.isEmpty(bid)) {
            bid = BidRegexMatcher.match(
                url, HybridMultiMonitor.getInstance().hybridSettingManager.regexData
            )
        }
        Logger2.info("DataReporter", "regexMatcher: $bid")
        return bid
    }

    /**
     * First step of the custom sampling cascade. An empty event name drops the report. A
     * bid-and-event result of 1 keeps it, 0 drops it, and any other value moves on to
     * checkEventSample. Example: bid "a1" with no rule for its event name falls through to the
     * event-only rules.
     */
    private fun checkSampling(data: CustomReportData): Boolean {
        val patchProxy = PatchProxy.proxy(arrayOf<Any>(data), this, redirect, false, 3704)
        if (patchProxy.isSupported) {
            return patchProxy.result as Boolean
        }
        val bid = data.bid
        val eventName = data.eventName
        if (TextUtils.isEmpty(eventName)) {
            return false
        }
        if (SampleUtils.bidEventSampleResult(bid, eventName) == 1) {
            Logger2.info(
                "DataReporter", String.format(
                    "bid: %s, event: %s, sample hit", bid, eventName
                )
            )
            return true
        }
        return if (SampleUtils.bidEventSampleResult(bid, eventName) == 0) {
            Logger2.info(
                "DataReporter", String.format(
                    "bid: %s, event: %s, sample not hit", bid, eventName
                )
            )
            false
        } else {
            Logger2.info(
                "DataReporter", String.format(
                    "bid: %s, event: %s, sample not found, checking all...", bid, eventName
                )
            )
            checkEventSample(data)
        }

    }

    /**
     * Checks sources in the fixed order jsb_bid, regex_bid, config_bid. Entries that are missing,
     * not strings or blank are skipped: for {jsb_bid: "  ", regex_bid: "a1", config_bid: "c9"} the
     * result is "a1". A null map, or a map with no usable entry, gives an empty string.
     */
    private fun getBidFromMap(dataMap: Map<String, Any>?): String {
        val patchProxy = PatchProxy.proxy(arrayOf<Any?>(dataMap), this, redirect, false, 3699)
        if (patchProxy.isSupported) {
            return patchProxy.result as String
        }
        if (dataMap == null) {
            return ""
        }
        for (source in arrayOf("jsb_bid", "regex_bid", "config_bid")) {
            val value: Any = dataMap[source] ?: continue
            if (!(value is String && value.isNotBlank())) {
                continue
            }
            Logger2.info("DataReporter", "use $source: $value")
            return value as String
        }
        return ""
    }

    /**
     * Runs on the executor thread. Resolves the bid, marks the event as seen, samples, then
     * assembles the payload and writes it. Every step, including the null check, is inside one
     * try, so any failure is reported and the report is dropped.
     */
    private fun reportNormalData(data: NormalReportData?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(data),
                this,
                redirect,
                false,
                3708
            ).isSupported
        ) {
            return
        }
        try {
            if (data == null) {
                throw NullPointerException("data should not be null")
            }
            Logger2.info(
                "DataReporter",
                "reportNormalData: " + data.containerType.toString() + ", " + data.eventType
            )
            // The URL source is nativeBase cast to NativeCommon, so a null or different nativeBase
            // throws here and ends the report in the catch. This runs before getBid, which looks
            // for a regex_bid entry in the bid map.
            data.put("regex_bid", matchBid((data.nativeBase as NativeCommon).regex))
            val bid = getBid(data)
            val bidInfo = getBidInfo(bid)
            val bidInfo2 = JSONObject()
            // markSeen counts every report that reaches this point; markSampled below counts only
            // those that pass sampling.
            EventTypeRecorder.markSeen(data.eventType, bidInfo.bid)
            if (!checkSample(data, bidInfo)) {
                return
            }
            EventTypeRecorder.markSampled(data.eventType, bidInfo.bid)
            val data2 = JSONObject()
            JsonUtils2.put(data2, "event_type", data.eventType)
            // bid_info is nested inside the nativeBase JSON, which is where getSettingBid looks
            // for setting_bid on non-custom events, and is written only when nativeBase is
            // present. bid is the resolved bid, and setting_bid is the one from the settings
            // config.
            data.nativeBase?.let {
                val json = it.toJson()
                JsonUtils2.put(data2, "nativeBase", json)
                JsonUtils2.put(json, "bid_info", bidInfo2)
                JsonUtils2.put(bidInfo2, "bid", bid)
                JsonUtils2.put(bidInfo2, "setting_bid", bidInfo.bid)
                JsonUtils2.put(bidInfo2, "hit_sample", bidInfo.hitSample)
                JsonUtils2.put(bidInfo2, "setting_id", bidInfo.settingId)
            }
            data.nativeInfo?.let {
                JsonUtils2.put(data2, "nativeInfo", it.toJson())
            }
            data.jsInfo?.let {
                JsonUtils2.put(data2, "jsInfo", it)
            }
            data.jsBase?.let {
                JsonUtils2.put(data2, "jsBase", it)
            }

            data.containerBase?.let {
                JsonUtils2.put(data2, "containerBase", it.toJson())
            }
            data.containerInfo?.let {
                JsonUtils2.put(data2, "containerInfo", it.toJson())
            }
            // Normal and custom reports draw from the same counters map, so inc_id counts per bid
            // across both kinds; uuid tells individual reports apart.
            val getCounter = getCounter(bid)
            val data3 = JSONObject()
            JsonUtils2.put(data3, "uuid", UUID.randomUUID().toString())
            JsonUtils2.put(data3, "inc_id", getCounter.incrementAndGet())
            JsonUtils2.put(data2, "debugLog", data3)
            writeLog(data2, data.eventType, data.containerType)
        } catch (th: Throwable) {
            ErrorReporter.report(th)
        }
    }

    /**
     * Custom counterpart of reportNormalData, also run on the executor thread. A null data returns
     * quietly. Unlike reportNormalData, only writeLog is inside the try, so a failure in an
     * earlier step is not caught here.
     */
    private fun reportCustomData(data: CustomReportData?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(data),
                this,
                redirect,
                false,
                3698
            ).isSupported
        ) {
            return
        }
        Logger2.info("DataReporter", "monitorCustom: $data")
        data ?: return
        data.put("regex_bid", matchBid(data.url))
        val bid = getBid(data)
        val bidInfo = getBidInfo(bid)
        val bidInfo2 = JSONObject()
        // Recorded under the fixed event type "custom" rather than under the report's event name.
        EventTypeRecorder.markSeen("custom", bidInfo.bid)
        if (!checkSample(data, bidInfo)) {
            return
        }
        EventTypeRecorder.markSampled("custom", bidInfo.bid)
        Logger2.info(
            "DataReporter", String.format(
                "do report bid: %s, event: %s", data.bid, data.eventName
            )
        )
        val data2 = JSONObject()
        // Here bid_info sits at the top level, which is where getSettingBid reads it for the
        // custom event; it also carries can_sample, which normal reports do not have.
        JsonUtils2.put(data2, "bid_info", bidInfo2)
        JsonUtils2.put(bidInfo2, "bid", bid)
        JsonUtils2.put(bidInfo2, "setting_bid", bidInfo.bid)
        JsonUtils2.put(bidInfo2, "hit_sample", bidInfo.hitSample)
        JsonUtils2.put(bidInfo2, "setting_id", bidInfo.settingId)
        JsonUtils2.put(bidInfo2, "can_sample", data.canSample)
        data.clientCategory?.let {
            JsonUtils2.put(data2, "client_category", it)
        }
        data.clientMetric?.let {
            JsonUtils2.put(data2, "client_metric", it)
        }
        // event_name and sdk_version are added only through clientExtra, so a report without
        // clientExtra carries neither value.
        data.clientExtra?.let {
            JsonUtils2.put(it, "event_name", data.eventName)
            JsonUtils2.put(it, "sdk_version", "1.4.0-alpha.4")
            JsonUtils2.put(data2, "client_extra", it)
        }
        data.clientTiming?.let {
            JsonUtils2.put(data2, "client_timing", it)
        }
        data.nativeBase?.let {
            JsonUtils2.put(data2, "nativeBase", it)
        }
        data.containerBase?.let {
            JsonUtils2.put(data2, "containerBase", it)
        }
        data.jsBase?.let {
            JsonUtils2.put(data2, "jsBase", it)
        }
        val url = data.url
        JsonUtils2.put(data2, "url", url)
        // host and path are derived only when a url exists; the url key itself is written in
        // either case.
        if (url != null) {
            JsonUtils2.put(data2, "host", UrlParser.host(url))
            JsonUtils2.put(data2, "path", UrlParser.path(url))
        }
        JsonUtils2.put(data2, "ev_type", "custom")
        // customParams is merged after the fixed keys, so how it clashes with keys such as ev_type
        // depends on JsonUtils2.merge.
        JsonUtils2.merge(data2, data.customParams)
        if (!TextUtils.isEmpty(data.virtualAid)) {
            JsonUtils2.put(data2, "virtual_aid", data.virtualAid)
        }
        val getCounter = getCounter(bid)
        val data3 = JSONObject()
        JsonUtils2.put(data3, "uuid", UUID.randomUUID().toString())
        JsonUtils2.put(data3, "inc_id", getCounter.incrementAndGet())
        JsonUtils2.put(data2, "debugLog", data3)
        try {
            writeLog(data2, "custom", "")
        } catch (th: Throwable) {
            ErrorReporter.report(th)
            Logger2.error("DataReporter", "monitorCustom error: " + th.message)
        }
    }

    /**
     * Runnable queued by submitNormal; run goes through runNormalTask to reportNormalData. Its own
     * companion redirect is separate from the one on DataReporter.
     */
    class NormalReportTask(private val builder: NormalReportData?) : Runnable {
        override fun run() {
            if (!PatchProxy.proxy(arrayOf<Any>(), this, redirect, false, 3686).isSupported) {
                DataReporter.runNormalTask(
                    DataReporter, builder
                )
            }
        }

        companion object {
            @JvmField
            var redirect: ChangeQuickRedirect? = null
        }
    }

    /**
     * Runnable queued by submitCustom, whose run leads through runCustomTask to reportCustomData.
     */
    class CustomReportTask(private val data: CustomReportData?) : Runnable {
        override fun run() {
            if (!PatchProxy.proxy(arrayOf<Any>(), this, redirect, false, 3685).isSupported) {
                DataReporter.runCustomTask(DataReporter, data)
            }
        }

        companion object {
            @JvmField
            var redirect: ChangeQuickRedirect? = null
        }
    }

    /**
     * Records which setting bid each incoming event belongs to, using the same lookup that report
     * repeats later for validation.
     */
    private fun cacheBid(event: String, data: JSONObject) {
        if (PatchProxy.proxy(
                arrayOf<Any>(event, data), this, redirect, false, 3692
            ).isSupported
        ) {
            return
        }
        val settingBid = getSettingBid(event, data)
        EventTypeRecorder.record(event, settingBid)
    }

    /**
     * Reads setting_bid from the payload: custom events take it from bid_info at the top level,
     * all others from nativeBase.bid_info. A missing key throws a JSONException, which is
     * reported, and the result is then an empty string.
     */
    private fun getSettingBid(event: String, data: JSONObject): String {
        val patchProxy = PatchProxy.proxy(arrayOf<Any>(event, data), this, redirect, false, 3691)
        if (patchProxy.isSupported) {
            return patchProxy.result as String
        }
        if ("custom" != event) {
            try {
                return data.getJSONObject("nativeBase").getJSONObject("bid_info").getString("setting_bid")
            } catch (jSONException: JSONException) {
                ErrorReporter.report(jSONException)
            }
        } else {
            try {
                return data.getJSONObject("bid_info").getString("setting_bid")
            } catch (jSONException2: JSONException) {
                ErrorReporter.report(jSONException2)
            }
        }
        return ""
    }


    /**
     * Static entry used by NormalReportTask; the DataReporter argument is this object, on which
     * reportNormalData is called.
     */
    @JvmStatic
    fun runNormalTask(data: DataReporter, builder: NormalReportData?) {
        if (!PatchProxy.proxy(arrayOf<Any?>(data, builder), null, redirect, true, 3688).isSupported) {
            data.reportNormalData(builder)
        }
    }

    /**
     * Static entry used by CustomReportTask, calling reportCustomData on the passed object.
     */
    @JvmStatic
    fun runCustomTask(data: DataReporter, builder: CustomReportData?) {
        if (!PatchProxy.proxy(arrayOf<Any?>(data, builder), null, redirect, true, 3702).isSupported) {
            data.reportCustomData(builder)
        }
    }

    /**
     * Single exit point for built payloads. Normal reports pass their event and container types,
     * and custom ones pass "custom" with an empty container.
     */
    private fun writeLog(data: JSONObject, event: String, container: String) {
        if (!PatchProxy.proxy(
                arrayOf<Any>(data, event, container), this, redirect, false, 3689
            ).isSupported
        ) {
            logWriter.write(data, event, container)
        }
    }

    /**
     * Validation is opt-in: the monitor_validation_switch preference defaults to false, so
     * MonitorValidator runs only once that preference has been set to true.
     */
    private fun validateReport(event: String, bid: String, container: String, data: JSONObject) {
        if (!PatchProxy.proxy(
                arrayOf<Any>(event, bid, container, data), this, redirect, false, 3701
            ).isSupported
        ) {
            if (GlobalPrefs.getBoolean("monitor_validation_switch", false)) {
                MonitorValidator.validate(event, bid, container, data)
            }
        }
    }

    /**
     * Called only from report, with the fixed service name and the wrapper that holds ext.
     */
    private fun sendToApm(serviceName: String, category: String?, metrics: String?, data: JSONObject) {
        if (!PatchProxy.proxy(
                arrayOf<Any?>(serviceName, category, metrics, data), this, redirect, false, 3706
            ).isSupported
        ) {
            com.bytedance.apm.c_2.a(serviceName, null, null, data)
        }
    }

}
