/*
 * Schedules a block on the main looper after a delay; each call makes a new Handler, so no handle
 * is kept to cancel it.
 */
package com.kit.thread

import android.os.Handler
import android.os.Looper

/** Runs work on the main thread. */
object UiExecutor {
    fun postDelayed(delayMillis: Long, block: () -> Unit) {
        Handler(Looper.getMainLooper()).postDelayed(block, delayMillis)
    }
}
