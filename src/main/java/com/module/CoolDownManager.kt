/*
 * Blocks a function for three minutes after startCoolDown, comparing the wall clock with a start
 * time saved per function name.
 */
package com.module

import com.kit.base.prefs.SpUtils
import java.util.concurrent.TimeUnit

/**
 * After a function has run, it rests for COOL_DOWN ms; the start time is kept in SpUtils, so the
 * rest outlives the process.
 */
object CoolDownManager {
    private val COOL_DOWN = TimeUnit.MINUTES.toMillis(3)

    private fun key(function: BoostFunction) = "key_cool_down_${function.name}"

    /**
     * A never-started function reads 0 and is available; started at t, it is blocked at t+2 min
     * and free at t+3 min. Setting the clock back lengthens the wait.
     */
    fun isAvailable(function: BoostFunction): Boolean =
        System.currentTimeMillis() - SpUtils.getInstance().getLong(key(function), 0L) >= COOL_DOWN

    fun startCoolDown(function: BoostFunction) {
        // A new start overwrites the old one, so repeated runs restart the full wait.
        SpUtils.getInstance().putLong(key(function), System.currentTimeMillis())
    }
}
