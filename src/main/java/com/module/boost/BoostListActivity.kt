/*
 * Runs the boost, cool-down or notification function from key_function, listing its targets and on
 * clean either stopping apps or clearing notifications, then handing off to BoostResultActivity.
 */
package com.module.boost

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import com.hwmoney.global.basic.BasicActivity
import com.kit.base.prefs.SpUtils
import com.module.BoostFunction
import com.module.cleannotification.NotificationListener

/**
 * key_function BOOST / BATTERY_COOL lists the other installed non-system apps and stops them;
 * NOTIFICATION lists the notifications NotificationListener sees and clears them. The button (or
 * key_auto_clean, at once) does it, opens BoostResultActivity and returns RESULT_OK.
 */
class BoostListActivity : BasicActivity() {

    /**
     * Read once in initView; clean() relies on it being set there.
     */
    private lateinit var function: BoostFunction

    private lateinit var titleText: String

    /**
     * Other installed apps without FLAG_SYSTEM, loaded once on first use; the list and clean()
     * share this snapshot, so apps installed later are not stopped.
     */
    private val apps by lazy {
        packageManager.getInstalledApplications(0)
            .filter { it.flags and ApplicationInfo.FLAG_SYSTEM == 0 && it.packageName != packageName }
    }

    override fun getLayoutId(): Int = R.layout.activity_function_page

    override fun initView() {
        // A missing or wrong key_function fails the cast and crashes the page.
        function = intent.getSerializableExtra("key_function") as BoostFunction
        // Every function other than BOOST and BATTERY_COOL takes the notification key and title.
        val (key, titleId) = when (function) {
            BoostFunction.BOOST -> "key_enter_boost_time" to R.string.page_boost
            BoostFunction.BATTERY_COOL -> "key_enter_cool_time" to R.string.page_cool
            else -> "key_enter_notification_clean" to R.string.page_notification
        }
        // Stamps the entry time under the function's key each time the page opens.
        SpUtils.getInstance().putLong(key, System.currentTimeMillis())
        titleText = getString(titleId)
        findViewById<TextView>(R.id.pageTitle).text = titleText
        val names = if (function == BoostFunction.NOTIFICATION) {
            // With no connected listener the list is empty and clean() clears nothing.
            NotificationListener.instance?.activeNotifications?.map { it.packageName }.orEmpty()
        } else {
            apps.map { it.loadLabel(packageManager).toString() }
        }
        findViewById<ListView>(R.id.pageList).adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, names)
        findViewById<TextView>(R.id.pageButton).setText(R.string.page_clean)
        findViewById<TextView>(R.id.pageButton).setOnClickListener { clean() }
        // Auto clean runs from initView, so the page finishes before the user can act.
        if (intent.getBooleanExtra("key_auto_clean", false)) {
            clean()
        }
    }

    private fun clean() {
        if (function == BoostFunction.NOTIFICATION) {
            NotificationListener.instance?.cancelAllNotifications()
        } else {
            val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES permission and only ends
            // processes in the background.
            apps.forEach { am.killBackgroundProcesses(it.packageName) }
        }
        // The result page gets the function and the title already shown here.
        startActivity(Intent(this, BoostResultActivity::class.java)
            .putExtra("key_type", function)
            .putExtra("key_title", titleText))
        setResult(RESULT_OK)
        finish()
    }
}
