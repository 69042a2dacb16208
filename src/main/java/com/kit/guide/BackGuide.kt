/*
 * Recommends the next available function once one finishes, walking the enum order from the
 * finished one and skipping those still cooling down.
 */
package com.kit.guide

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.module.BoostFunction
import com.module.CoolDownManager
import com.module.event.MenuRecommendEvent
import org.greenrobot.eventbus.EventBus

/**
 * Shown when a function's page closes: recommends the next function (in BoostFunction's order
 * after type, skipping those in cooldown); choosing it posts MenuRecommendEvent.
 */
object BackGuide {

    /**
     * The when has no else, so each new BoostFunction constant needs its own title here.
     */
    private fun title(function: BoostFunction) = when (function) {
        BoostFunction.BOOST -> "手机加速"
        BoostFunction.FILE_CLEAN_ALL -> "垃圾清理"
        BoostFunction.FILE_CLEAN_WECHAT -> "微信专清"
        BoostFunction.FILE_CLEAN_QQ -> "QQ专清"
        BoostFunction.FILE_CLEAN_SHORTVIDEO -> "抖音专清"
        BoostFunction.NOTIFICATION -> "通知专清"
        BoostFunction.BATTERY_COOL -> "手机降温"
        BoostFunction.BATTERY_OPTIMIZE -> "电池优化"
        BoostFunction.VIRUS -> "病毒查杀"
        BoostFunction.ACCOUNT -> "泄露检测"
        BoostFunction.CAMERA_CHECK -> "摄像头检测"
    }

    fun show(activity: Activity, type: BoostFunction) {
        val all = BoostFunction.values()
        // Visits every other constant once, wrapping at the end; e.g. of 11 constants, ordinal 9
        // tries 10, then 0 through 8, and the finished type itself is never offered.
        val next = (1 until all.size).map { all[(type.ordinal + it) % all.size] }
            .firstOrNull { CoolDownManager.isAvailable(it) } ?: return
        AlertDialog.Builder(activity)
            .setTitle("${title(type)}已完成")
            .setMessage("推荐你继续使用「${title(next)}」")
            .setPositiveButton("去使用") { _, _ -> EventBus.getDefault().post(MenuRecommendEvent(next)) }
            .setNegativeButton("取消", null)
            .show()
    }
}
