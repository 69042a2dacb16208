/*
 * Shows the splash layout until the A/B test status leaves PROCESSING, then opens MainActivity.
 */
package com.elrivel

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.mediation.abtest.ABTestManager

/**
 * Waits while the A/B experiment is being settled, then opens MainActivity.
 */
class ABMediationActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // The observer is tied to this activity as its owner, so updates go to it while it is
        // alive.
        ABTestManager.getStatus().observe(this) { status ->
            if (status != ABTestManager.Status.PROCESSING && !isFinishing) {
                // The isFinishing check stops a second start if the status changes again before
                // the finish takes effect.
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            }
        }
    }
}
