/*
 * Sends an activation stat event with the type as its only param, then sets a per-type flag in
 * SpUtils.
 */
package com.base.report

import com.kit.base.prefs.SpUtils
import com.kit.stats.StatAgent
import com.kit.stats.StatParam

/**
 * Reports activation events and remembers each type reported (key_activated_type_<type>).
 */
object ReportHelper {
    fun addReportEvent(type: Int) {
        StatAgent.getInstance().onEvent("activation", "", StatParam("type", type.toString()))
        // Reporting the same type again sends another event and writes the same flag to true
        // again.
        SpUtils.getInstance().putBoolean("key_activated_type_$type", true)
    }
}
