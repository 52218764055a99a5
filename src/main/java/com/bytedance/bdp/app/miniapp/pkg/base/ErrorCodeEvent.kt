/*
 * An Event that carries an ErrorCode, a message and an optional cause. When a cause exists, its
 * stack trace is printed in place of the event's own. It also translates meta error codes into
 * page-load failure types.
 */
package com.bytedance.bdp.app.miniapp.pkg.base

import com.bytedance.bdp.app.miniapp.pkg.app.MetaInvalidEvent
import com.bytedance.bdp.appbase.chain.Event
import com.bytedance.bdp.appbase.errorcode.ErrorCode
import com.tt.miniapp.report.pagetimeline.LoadFailedType
import java.io.PrintStream
import java.io.PrintWriter

open class ErrorCodeEvent(
    @JvmField val errorCode: ErrorCode,
    @JvmField val eventMsg: String,
    @JvmField val origin: Throwable? = null
) : Event() {

    override fun toString(): String {
        return "errorCode:$errorCode, msg:$eventMsg"
    }

    override fun printStackTrace(printer: PrintStream) {
        printer.println("errorCode:$errorCode, msg:$eventMsg")
        // The header line is printed either way; the origin's trace follows when present,
        // otherwise the event's own trace from Event.
        origin?.printStackTrace(printer) ?: super.printStackTrace(printer)
    }

    override fun printStackTrace(printer: PrintWriter) {
        printer.println("errorCode:$errorCode, msg:$eventMsg")
        origin?.printStackTrace(printer) ?: super.printStackTrace(printer)
    }

    // Maps the error code to a load failure type; falls back to [built], or OtherFailed when none is given.
    fun toFailedType(built: LoadFailedType? = null): LoadFailedType {
        var result = built
        when {
            errorCode == ErrorCode.META.INVALID_JS_SDK -> result = LoadFailedType.InvalidJsSdkMeta
            errorCode == ErrorCode.META.OFFLINE -> result = LoadFailedType.OfflineMeta
            errorCode == ErrorCode.META.PERMISSION_DENY -> result = LoadFailedType.PermissionDenyMeta
            errorCode == ErrorCode.META.HOST_MISMATCH -> result = LoadFailedType.HostMismatchMeta
            errorCode == ErrorCode.META.QRCODE_EXPIRED -> result = LoadFailedType.QRCodeExpiredMeta
            errorCode == ErrorCode.META.NOT_ONLINE -> result = LoadFailedType.NotOnLineMeta
            errorCode == ErrorCode.META.PARSE_DOWNLOAD_INFO_FAIL -> result = LoadFailedType.ParseDownloadInfoErrorMeta
            // TECH_TYPE_NOT_SUPPORT maps to its specific type only for a MetaInvalidEvent; other
            // events with that code fall through to the generic META branch below.
            errorCode == ErrorCode.META.TECH_TYPE_NOT_SUPPORT && this is MetaInvalidEvent ->
                result = LoadFailedType.TechTypeNotSupportMeta
            // Must stay after the specific META cases, since when takes the first match; any other
            // META code becomes MetaFailed, overriding built.
            errorCode is ErrorCode.META -> result = LoadFailedType.MetaFailed
        }
        // Non-META codes leave built untouched, so a non-META code with built null yields
        // OtherFailed.
        return result ?: LoadFailedType.OtherFailed
    }
}
