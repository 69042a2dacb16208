/*
 * Shows a running count of protected days and the total cleaned size, both kept in SpUtils
 * preferences. On the first call it stores today's date as the install date. On later calls it
 * counts calendar days from install to today and raises the stored day counter by one when that
 * span exceeds it. The cleaned size is read again both when the activity is created and on every
 * resume.
 */
package com.module.homelibrary.protectview

import android.os.Bundle
import android.widget.TextView

import com.kit.base.prefs.SpUtils
import app.clean.util.FileSizeFormatter

import com.hwmoney.global.basic.BasicFragment
import com.module.homelibrary.R

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class ProtectLayoutFragment : BasicFragment() {
    override fun getLayoutId(): Int? {
        return R.layout.layout_protect_view
    }


    /**
     * Needs the fragment view to exist, because requireView() throws otherwise.
     */
    fun initTextView() {
        val installTime = SpUtils.getInstance().getString("key_install_time", "0")
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        // Both values come from the same key. protectDayCount is an unchanged snapshot used for
        // the comparison, while keepProtectDay is the value shown and written back.
        var keepProtectDay = SpUtils.getInstance().getInt("keep_protect_day", 1)
        val protectDayCount = SpUtils.getInstance().getInt("keep_protect_day", 1)
        var currentDate: Date? = null
        if (installTime == "0") {
            currentDate = Date(System.currentTimeMillis())
            SpUtils.getInstance().putString("key_install_time", sdf.format(currentDate))
            SpUtils.getInstance().putLong("key_install_time_long", System.currentTimeMillis())
        } else {
            currentDate = Date(System.currentTimeMillis())
            val installDate = sdf.parse(installTime)
            // Formatting and then parsing drops the time of day, so the comparison only sees whole
            // dates.
            val nowDate = sdf.parse(sdf.format(currentDate))
            // Example: install on 2020-05-28 and today 2020-05-31 gives a gap of 4, which is
            // greater than a stored 1, so the counter becomes 2. Each call adds at most one day,
            // so a counter that has fallen behind catches up one step per call.
            if (getGapCount(installDate, nowDate) > protectDayCount) {
                keepProtectDay += 1
            }
        }
        val tvProtectDay = requireView().findViewById<TextView>(R.id.tvProtectDay)
        tvProtectDay.text = "$keepProtectDay" + "天"
        SpUtils.getInstance().putInt("keep_protect_day", keepProtectDay)
        updateCleanLength()
    }

    // 如: 2020-05-28  17:10:00 和 2020-05-28  08:10:00 返回1
    fun getGapCount(startDate: Date, endDate: Date): Int {
        // Both calendars are cut back to local midnight, so only the date matters. The result
        // counts both end days.
        val fromCalendar = Calendar.getInstance()
        fromCalendar.time = startDate
        fromCalendar[Calendar.HOUR_OF_DAY] = 0
        fromCalendar[Calendar.MINUTE] = 0
        fromCalendar[Calendar.SECOND] = 0
        fromCalendar[Calendar.MILLISECOND] = 0
        val toCalendar = Calendar.getInstance()
        toCalendar.time = endDate
        toCalendar[Calendar.HOUR_OF_DAY] = 0
        toCalendar[Calendar.MINUTE] = 0
        toCalendar[Calendar.SECOND] = 0
        toCalendar[Calendar.MILLISECOND] = 0
        // One day is 86,400,000 ms; rounding keeps a day that a daylight-saving change made an
        // hour shorter or longer.
        val count =
            Math.round((toCalendar.time.getTime() - fromCalendar.time.getTime()) / (1000 * 60 * 60 * 24.0)).toInt() + 1
        // Clamps to 1 when the end date is before the start date.
        return if (count < 1) {
            1
        } else {
            count
        }
    }

    fun updateCleanLength() {
        // The read runs from the TextView's message queue. If the fragment has no view, nothing
        // happens.
        view?.findViewById<TextView>(R.id.tvProtectPercent)?.post {
            val cleanTotalLength = SpUtils.getInstance().getLong("key_clean_total_length", 0L)
            val tvProtectPercent = view?.findViewById<TextView>(R.id.tvProtectPercent)
            tvProtectPercent?.setText(FileSizeFormatter.format(cleanTotalLength))
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Placed here because initTextView looks views up through requireView().
        initTextView()

    }

    override fun onResume() {
        super.onResume()
        updateCleanLength()
    }

}
