/*
 * Thin wrappers over android.util.Log for debug and info lines.
 */
package com.kit.base.utils

import android.util.Log

object LogUtils {
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }
}
