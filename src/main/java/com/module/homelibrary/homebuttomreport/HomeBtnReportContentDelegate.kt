/*
 * Builds the phone report card once and caches it. The first getContentView inflates the layout,
 * fills in the message, days and cleaned total from preferences, and wires the two buttons to the
 * given callbacks. release() unhooks the buttons and drops the cached view, so a later call
 * inflates the card and reads the preferences again.
 */
package com.module.homelibrary.homebuttomreport

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.clean.util.FileSizeFormatter
import com.kit.base.prefs.SpUtils
import com.kit.base.utils.TimeUtils
import com.module.homelibrary.R
import java.util.concurrent.TimeUnit

/**
 * The phone report's content: days protected (keep_protect_day) and the total cleaned
 * (key_clean_total_length), with a message by type (1: not ready yet, 2: a new report, which is
 * read once shown, other: the report already read) and two buttons.
 */
class HomeBtnReportContentDelegate(
    private val context: Context,
    private val type: Int,
    private val negativeClk: () -> Unit,
    private val positiveClk: () -> Unit
) {
    /**
     * Null until the first getContentView call, and null again after release().
     */
    private var contentView: View? = null

    fun getContentView(): View = contentView ?: LayoutInflater.from(context)
        .inflate(R.layout.layout_home_report_content, null).also { view ->
            contentView = view
            view.findViewById<TextView>(R.id.tvReportMsg).text = when (type) {
                // toDays truncates, so an interval of four and a half days in milliseconds is
                // shown as 4.
                1 -> "报告生成中，使用满${TimeUnit.MILLISECONDS.toDays(TimeUtils.getReportInterval())}天后可查看完整报告"
                2 -> "你的新一期手机报告已生成"
                else -> "本期手机报告"
            }
            // Defaults to 1 when no day count was ever stored.
            view.findViewById<TextView>(R.id.tvReportDays).text =
                "已守护手机${SpUtils.getInstance().getInt("keep_protect_day", 1)}天"
            view.findViewById<TextView>(R.id.tvReportClean).text =
                "累计清理${FileSizeFormatter.format(SpUtils.getInstance().getLong("key_clean_total_length", 0L))}"
            view.findViewById<View>(R.id.btnReportNegative).setOnClickListener { negativeClk() }
            view.findViewById<View>(R.id.btnReportPositive).setOnClickListener { positiveClk() }
            // The report is marked read when this type-2 card is built, not when a button is
            // pressed; a rebuild after release() writes the flag again.
            if (type == 2) {
                SpUtils.getInstance().putBoolean("key_read_current_report", true)
            }
        }

    /**
     * Clearing the click listeners stops the views from holding the callbacks and whatever those
     * callbacks capture.
     */
    fun release() {
        contentView?.findViewById<View>(R.id.btnReportNegative)?.setOnClickListener(null)
        contentView?.findViewById<View>(R.id.btnReportPositive)?.setOnClickListener(null)
        contentView = null
    }
}
