package com.bytedance.instruction

import android.os.Handler
import android.os.Looper

/** A handler on the main looper. */
class MainHandler(callback: Handler.Callback?) : Handler(Looper.getMainLooper(), callback)
