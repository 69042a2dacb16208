/*
 * Base splash that subclasses fill with titles, a dialog and the next step; onCreate wires them so
 * the dialog's callback is the only way on.
 */
package com.base.splash

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.elrivel.R

/**
 * The splash screen: shows the first loading title, then showDialog. Once its finishCallback runs,
 * the splash ad would be waited for at most getMaxWaitTime() ms; the ad SDK here serves none, so
 * it goes on at once: hides the loading text if hideLoading(), calls goNext() and finishes.
 */
abstract class MediaSplashActivity : AppCompatActivity() {
    abstract fun getLoadingTitles(): Array<String>

    abstract fun getMaxWaitTime(): Int?

    abstract fun goNext()

    abstract fun hideLoading(): Boolean

    abstract fun showDialog(finishCallback: () -> Unit)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        val loading = findViewById<TextView>(R.id.splash_loading_title)
        // Only the first title is used; an empty array leaves the text blank.
        loading.text = getLoadingTitles().firstOrNull()
        // Everything after this waits for the subclass to call finishCallback; if it never does,
        // the splash stays open.
        showDialog {
            // hideLoading() is asked when the callback runs, not at create time.
            if (hideLoading()) loading.visibility = View.GONE
            goNext()
            // finish() runs after goNext() whatever that does, so the splash does not stay in the
            // back stack.
            finish()
        }
    }
}
