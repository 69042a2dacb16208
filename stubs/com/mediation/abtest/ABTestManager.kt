/*
 * The plan reads setting KEY_PLAN, default "A"; only this module sets status.
 */
package com.mediation.abtest

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.kit.base.prefs.SpUtils

/**
 * Stands for the mediation SDK's A/B test manager (the experiment server is not here). The plan is
 * the setting KEY_PLAN ("A" or "B", plan A when unset); the status tells whether the experiment is
 * still being settled.
 */
object ABTestManager {
    const val KEY_PLAN = "key_ab_test_plan"

    enum class Status { PROCESSING, FINISHED }

    private val status = MutableLiveData<Status>()

    fun getStatus(): LiveData<Status> = status

    fun getPlan(): String = SpUtils.getInstance().getString(KEY_PLAN, "A")

    internal fun setStatus(value: Status) {
        status.value = value
    }
}
