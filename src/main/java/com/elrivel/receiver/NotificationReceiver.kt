/*
 * Handles notification broadcasts. Each broadcast that arrives within one second of the last
 * handled one is dropped. Otherwise the receiver records click stats and routes the action. When
 * MainActivity is on top, screen-lock and screen-unlock actions are posted as ActionEvent objects
 * on the default EventBus. Every other case starts MainActivity with the action in the "code"
 * extra.
 */
package com.elrivel.receiver

import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log

import com.base.constant.NotificationConstants
import com.kit.base.GlobalContext
import com.base.event.ActionEvent
import com.kit.stats.StatAgent

import com.elrivel.MainActivity

import org.greenrobot.eventbus.EventBus

class NotificationReceiver : BroadcastReceiver() {
    /**
     * Looks only at the most recent task. It returns true when that task's top activity short
     * class name contains className as a substring, and an empty className returns false.
     */
    private fun isForeground(context: Context?, className: String): Boolean {
        if (TextUtils.isEmpty(className))
            return false
        val am = context?.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val list = am.getRunningTasks(1)
        for (info in list) {
            val topActivity = info.topActivity

            if (topActivity?.shortClassName?.contains(className)!!) {
                return true
            }
        }
        return false
    }

    companion object {
        /**
         * Time of the last handled broadcast, kept for the process because the system makes a new
         * receiver for each broadcast. It is set only after the one-second check passes, so
         * dropped repeats do not extend the window.
         */
        private var lastActionTime: Long = 0;
    }

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action ?: ""
        Log.i("NotificationReceiver", "onReceive: $action")
        // Runs before the repeat check, so it also happens for broadcasts that are then dropped.
        GlobalContext.init(context)
        /**
         * 防重：1 秒内重复触发不处理
         */
        val timeDifferent = System.currentTimeMillis() - lastActionTime
        // Example: if the last handled broadcast was at 10,000 ms, one at 10,800 gives 800 and
        // returns, while one at 11,001 gives 1,001 and goes on. The first broadcast passes because
        // lastActionTime starts at 0.
        if (timeDifferent <= 1_000) {
            return
        }
        lastActionTime = System.currentTimeMillis()

        StatAgent.getInstance().onEvent("notification_tasktype_click", "notification_title")
        if (isForeground(context, "MainActivity")) {
            when (action) {
                NotificationConstants.SCREEN_LOCKED -> {
                    EventBus.getDefault().post(ActionEvent(4))
                }
                NotificationConstants.SCREEN_UNLOCKED -> {
                    EventBus.getDefault().post(ActionEvent(7))
                }
                else -> {
                    toMainActivity(context, action)
                }
            }
        } else {
            toMainActivity(context, action)
        }
        StatAgent.getInstance().onEvent("通知栏_常驻通知栏_点击", "30083")
    }

    private fun toMainActivity(context: Context, action: String) {
        val intent = Intent(context, MainActivity::class.java)
        intent.putExtra("code", action)
        // Needed because the context belongs to a receiver rather than an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
