package com.module.accountcheck

import android.widget.TextView
import com.elrivel.R
import com.hwmoney.global.basic.BasicActivity

/**
 * A plain page with its title; its button returns RESULT_OK (the check itself is not here yet).
 */
class AccountCheckActivity : BasicActivity() {
    override fun getLayoutId(): Int = R.layout.activity_function_page

    override fun initView() {
        findViewById<TextView>(R.id.pageTitle).setText(R.string.page_account)
        findViewById<TextView>(R.id.pageButton).setOnClickListener {
            setResult(RESULT_OK)
            finish()
        }
    }
}
