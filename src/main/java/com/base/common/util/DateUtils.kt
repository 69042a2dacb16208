/*
 * Formats epoch milliseconds as a yyyy-MM-dd day in the device's default time zone.
 */
package com.base.common.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {
    fun formatDate(ms: Long): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(ms))
}
