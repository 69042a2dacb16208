/*
 * Funnels stat events through one lazily made instance that writes each event as a debug log line.
 */
package com.kit.stats

import com.kit.base.utils.LogUtils

/**
 * Statistics entry point. There is no analytics server here, so each event is logged with its
 * params.
 */
class StatAgent private constructor() {
    fun onEvent(name: String, id: String, vararg params: StatParam) {
        // Prints name, id in brackets, then key=value pairs; e.g. onEvent("activation", "",
        // StatParam("type", "3")) logs "activation [] type=3".
        LogUtils.d("StatAgent", "$name [$id] ${params.joinToString { "${it.key}=${it.value}" }}")
    }

    companion object {
        private val sInstance by lazy { StatAgent() }
        fun getInstance(): StatAgent = sInstance
    }
}
