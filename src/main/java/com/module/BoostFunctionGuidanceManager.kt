/*
 * Keeps two pools of home-page suggestions, picking one not done today as each pool's current and
 * recording the done ones per day under keys named after the pool.
 */
package com.module

import com.base.common.util.DateUtils
import com.kit.base.prefs.SpUtils

/**
 * Two pools of functions to recommend on the home page. Each pool has at most one current
 * function; a function that is done (popped) is not picked again the same day. The state is kept
 * in SpUtils.
 */
object BoostFunctionGuidanceManager {

    /**
     * The pool name is part of each SpUtils key, so the pools keep separate state.
     */
    enum class Pool { POOL_A, POOL_B }

    /**
     * Pairs a function with the two texts shown for it.
     */
    data class Guidance(val function: BoostFunction, val alertText: String, val passText: String)

    /**
     * Pool B is every other constant, so the pools never overlap and together cover all functions.
     */
    private val poolA = listOf(BoostFunction.BOOST, BoostFunction.FILE_CLEAN_WECHAT,
        BoostFunction.FILE_CLEAN_SHORTVIDEO, BoostFunction.BATTERY_OPTIMIZE)

    /**
     * Built on each call, in the enum's declaration order.
     */
    private fun functions(pool: Pool) =
        if (pool == Pool.POOL_A) poolA else BoostFunction.values().filter { it !in poolA }

    /**
     * No else branch, so each new BoostFunction needs texts here.
     */
    private fun guidance(function: BoostFunction) = when (function) {
        BoostFunction.BOOST -> Guidance(function, "内存占用过高", "已加速")
        BoostFunction.FILE_CLEAN_ALL -> Guidance(function, "垃圾过多", "已清理")
        BoostFunction.FILE_CLEAN_WECHAT -> Guidance(function, "微信垃圾过多", "已清理")
        BoostFunction.FILE_CLEAN_QQ -> Guidance(function, "QQ垃圾过多", "已清理")
        BoostFunction.FILE_CLEAN_SHORTVIDEO -> Guidance(function, "视频缓存过多", "已清理")
        BoostFunction.NOTIFICATION -> Guidance(function, "通知栏杂乱", "已清理")
        BoostFunction.BATTERY_COOL -> Guidance(function, "手机温度偏高", "已降温")
        BoostFunction.BATTERY_OPTIMIZE -> Guidance(function, "耗电应用过多", "已优化")
        BoostFunction.VIRUS -> Guidance(function, "未查杀病毒", "已查杀")
        BoostFunction.ACCOUNT -> Guidance(function, "账号存在风险", "已检测")
        BoostFunction.CAMERA_CHECK -> Guidance(function, "摄像头未检测", "已检测")
    }

    /** The functions of pool done today, stored as "yyyy-MM-dd:NAME,NAME". */
    private fun done(pool: Pool): Set<String> {
        // A value from an earlier day fails the prefix check and counts as nothing done, so each
        // pool starts fresh every local day.
        val value = SpUtils.getInstance().getString("key_guidance_done_${pool.name}", "")
        val today = DateUtils.formatDate(System.currentTimeMillis())
        return if (value.startsWith("$today:")) value.substringAfter(':').split(',').toSet() else emptySet()
    }

    /**
     * Picks at random among functions not done today, saves its name as the pool's current and
     * returns its texts; once all are done it clears current and returns null.
     */
    fun randomGuidance(pool: Pool): Guidance? {
        val done = done(pool)
        // Each call overwrites current, even if the previous one was never done.
        val function = functions(pool).filter { it.name !in done }.randomOrNull()
        SpUtils.getInstance().putString("key_guidance_current_${pool.name}", function?.name ?: "")
        return function?.let { guidance(it) }
    }

    /**
     * True only for the function last saved by randomGuidance and not yet popped.
     */
    fun isCurrent(pool: Pool, function: BoostFunction): Boolean =
        SpUtils.getInstance().getString("key_guidance_current_${pool.name}", "") == function.name

    /**
     * Marks a function of this pool as done today and clears current if it was that function; a
     * function outside the pool changes nothing and returns null.
     */
    fun pop(pool: Pool, function: BoostFunction): Guidance? {
        if (function !in functions(pool)) return null
        val today = DateUtils.formatDate(System.currentTimeMillis())
        SpUtils.getInstance().putString("key_guidance_done_${pool.name}",
            "$today:" + (done(pool) + function.name).filter { it.isNotEmpty() }.joinToString(","))
        if (isCurrent(pool, function)) {
            SpUtils.getInstance().putString("key_guidance_current_${pool.name}", "")
        }
        return guidance(function)
    }
}
