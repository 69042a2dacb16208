/*
 * A singleton that only stores and logs the privacy flag.
 */
package com.platform

import com.kit.base.utils.LogUtils

/**
 * Stands for the ad platform's manager (not available here): it holds whether the user agreed to
 * the privacy policy, which the platform needs before it may collect anything.
 */
class PlatformManager private constructor() {
    var privacyAgreed = false
        private set

    fun setPrivacyAgreed(agreed: Boolean) {
        privacyAgreed = agreed
        LogUtils.i("PlatformManager", "privacy agreed: $agreed")
    }

    companion object {
        private val instance = PlatformManager()
        fun getInstance(): PlatformManager = instance
    }
}
