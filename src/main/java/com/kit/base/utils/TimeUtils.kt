/*
 * Time helpers; getReportInterval gives seven days as 604800000 ms.
 */
package com.kit.base.utils

import java.util.concurrent.TimeUnit

object TimeUtils {
    /** How long after install the first phone report is ready. */
    fun getReportInterval(): Long = TimeUnit.DAYS.toMillis(7)
}
