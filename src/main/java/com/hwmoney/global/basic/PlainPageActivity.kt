/*
 * Base for simple function pages: shows its title, optionally stamps the entry time, and closes on
 * the button.
 */
package com.hwmoney.global.basic

import android.widget.TextView
import com.elrivel.R
import com.kit.base.prefs.SpUtils

/**
 * A plain page with its title; its button returns RESULT_OK (the page's own check is not here
 * yet). enterKey, when given, stores the time the page was entered.
 */
abstract class PlainPageActivity(private val titleRes: Int, private val enterKey: String? = null) : BasicActivity() {
    override fun getLayoutId(): Int = R.layout.activity_function_page

    override fun initView() {
        // Stamps epoch milliseconds on every initView, so each entry overwrites the last one.
        enterKey?.let { SpUtils.getInstance().putLong(it, System.currentTimeMillis()) }
        findViewById<TextView>(R.id.pageTitle).setText(titleRes)
        findViewById<TextView>(R.id.pageButton).setOnClickListener {
            // A caller that started the page for a result gets RESULT_OK; other callers get
            // nothing.
            setResult(RESULT_OK)
            finish()
        }
    }
}
