/*
 * Shows the result of a function and, on every finish, tells subscribers which function's page
 * closed.
 */
package com.module.boost

import android.widget.TextView
import com.hwmoney.global.basic.BasicActivity
import com.module.BoostFunction
import com.module.event.BoostPageBackEvent
import org.greenrobot.eventbus.EventBus

/**
 * Shows key_title and the done text, or the cool-down text with KEY_IN_COOL_DOWN. Closing it posts
 * BoostPageBackEvent(key_type).
 */
class BoostResultActivity : BasicActivity() {
    override fun getLayoutId(): Int = R.layout.activity_function_page

    override fun initView() {
        findViewById<TextView>(R.id.pageTitle).text = intent.getStringExtra("key_title")
        // BoostListActivity never sets KEY_IN_COOL_DOWN, so its results always show the done text.
        findViewById<TextView>(R.id.pageText).setText(
            if (intent.getBooleanExtra("KEY_IN_COOL_DOWN", false)) R.string.page_result_cool_down
            else R.string.page_result_done)
        findViewById<TextView>(R.id.pageButton).setOnClickListener { finish() }
    }

    override fun finish() {
        // Every finish posts, back included, before the activity goes; a missing key_type fails
        // the cast.
        EventBus.getDefault().post(BoostPageBackEvent(intent.getSerializableExtra("key_type") as BoostFunction))
        super.finish()
    }
}
