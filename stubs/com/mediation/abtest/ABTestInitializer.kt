/*
 * Sets PROCESSING; a posted main-thread task then stores the plan and sets FINISHED.
 */
package com.mediation.abtest

import android.app.Application
import android.os.Handler
import android.os.Looper
import com.kit.base.prefs.SpUtils

/**
 * Stands for the mediation SDK's A/B test start-up (the experiment server is not here): the status
 * is PROCESSING until the experiment settles, on the main thread's next turn, to the plan the
 * setting ABTestManager.KEY_PLAN holds (plan A when unset), which it stores.
 */
class ABTestInitializer {
    fun initialize(app: Application) {
        ABTestManager.setStatus(ABTestManager.Status.PROCESSING)
        Handler(Looper.getMainLooper()).post {
            SpUtils.getInstance().putString(ABTestManager.KEY_PLAN, ABTestManager.getPlan())
            ABTestManager.setStatus(ABTestManager.Status.FINISHED)
        }
    }
}
