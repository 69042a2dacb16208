package com.module.checkbatterylibrary

import android.widget.TextView
import com.elrivel.R
import com.hwmoney.global.basic.BasicActivity
import com.kit.base.prefs.SpUtils

/**
 * A plain page with its title; its button returns RESULT_OK (the check itself is not here yet).
 */
class CheckBatteryActivity : BasicActivity() {
    override fun getLayoutId(): Int = R.layout.activity_function_page

    override fun initView() {
        SpUtils.getInstance().putLong("key_enter_power_saving_last_time", System.currentTimeMillis())
        findViewById<TextView>(R.id.pageTitle).setText(R.string.page_battery)
        findViewById<TextView>(R.id.pageButton).setOnClickListener {
            setResult(RESULT_OK)
            finish()
        }
    }
}
