/*
 * Only stores and logs the app id given.
 */
package com.sdk

import com.kit.base.utils.LogUtils

/**
 * Stands for the ad/mediation SDK's entry point (the SDK is not available here). It records the app
 * id it was started with; no ad is ever served.
 */
class SdkManager private constructor() {
    var appId: String? = null
        private set

    fun initialize(appId: String) {
        this.appId = appId
        LogUtils.i("SdkManager", "initialize $appId")
    }

    companion object {
        private val instance = SdkManager()
        fun getInstance(): SdkManager = instance
    }
}
