/*
 * Reads and writes the two privacy flags in SpUtils; the defaults make a fresh install show the
 * flow and count as not agreed.
 */
package com.hwmoney.data

import com.kit.base.prefs.SpUtils

/**
 * The privacy consent: whether the flow is on (key_privacy_switch, on unless set off) and whether
 * the user agreed (key_privacy_agree).
 */
object PrivacyData {
    const val TAG = "PrivacyData"

    /**
     * Read from the store on every call, so a changed switch counts at the next read.
     */
    fun switch(): Boolean = SpUtils.getInstance().getBoolean("key_privacy_switch", true)

    /**
     * The setter uses apply: memory updates at once, the disk write follows in the background.
     */
    var isAgree: Boolean
        get() = SpUtils.getInstance().getBoolean("key_privacy_agree", false)
        set(value) = SpUtils.getInstance().putBoolean("key_privacy_agree", value)
}
