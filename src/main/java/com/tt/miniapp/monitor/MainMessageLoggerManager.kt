/*
 * Installs one Printer as the main Looper's message logger, which the Looper calls around each
 * message it dispatches. Each call triggers BdpPool's main task and forwards the text to every
 * registered printer. It then passes the text to the logger that was installed before. init
 * installs it once per process. register and unregister work on a copy-on-write list, so they can
 * run while messages are being printed.
 */
package com.tt.miniapp.monitor

import android.annotation.SuppressLint
import android.os.Looper
import android.util.Printer

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.log.BdpLogger

import java.util.concurrent.CopyOnWriteArrayList

object MainMessageLoggerManager {
  private const val TAG = "MainMessageLoggerManager"
  @SuppressLint("StaticFieldLeak")
  @Volatile
  private var mIsStarted = false


  private val mPrinters: CopyOnWriteArrayList<Printer> = CopyOnWriteArrayList()

  private var sOriginalPrinter: Printer? = null

  private val sPrinter = object : Printer {
    override fun println(x: String) {

      BdpPool.triggerMainTask()

      try {
        // An exception from one printer is logged and skips the printers after it for that
        // message.
        for (printer in mPrinters) {
          printer.println(x)
        }
      } catch (e: Exception) {
        BdpLogger.e(TAG, e)
      }

      // This check stops the printer from forwarding to itself, which would recurse without end.
      if (sOriginalPrinter != this) {
        sOriginalPrinter?.println(x)
      }
    }
  }

  fun init() {

    if (mIsStarted) {
      return
    }

    mIsStarted = true

    // Reading the existing logger by reflection lets it keep receiving text after this printer
    // replaces it.
    val printer = getCurrentPrinter()
    if (printer != null && printer != sPrinter) {
      sOriginalPrinter = printer
    }

    Looper.getMainLooper().setMessageLogging(sPrinter)
  }

  @SuppressLint("PrivateApi")
  private fun getCurrentPrinter(): Printer? {
    return try {
      val looperClass = Class.forName("android.os.Looper")
      val field = looperClass.getDeclaredField("mLogging")
      field.isAccessible = true

      // If the field is null, the cast throws; the exception is caught and the method returns
      // null.
      field.get(Looper.getMainLooper()) as Printer
    } catch (e: Exception) {
      BdpLogger.w(TAG, e)
      null
    }
  }

  fun register(printer: Printer) {
    mPrinters.add(printer)
  }

  fun unregister(printer: Printer) {
    mPrinters.remove(printer)
  }
}
