/*
 * Shows a short or long toast; Toast needs a thread with a Looper, normally the main thread.
 */
package com.kit.base.utils

import android.content.Context
import android.widget.Toast

object ToastUtils {
    fun showShort(context: Context, text: CharSequence) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }

    fun showLong(context: Context, text: CharSequence) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show()
    }
}
