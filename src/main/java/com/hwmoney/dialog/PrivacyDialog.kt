/*
 * Builds the privacy dialog in its initializer and routes each button to one PrivacyCallback
 * method after dismissing.
 */
package com.hwmoney.dialog

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.Window
import com.elrivel.R
import com.hwmoney.data.PrivacyData

/**
 * Asks for consent to the privacy policy. Agree stores it and calls onAgree; disagree calls
 * onDisagree. It closes only through its two buttons.
 */
class PrivacyDialog(activity: Activity, private val callback: PrivacyCallback) : Dialog(activity) {
    init {
        // Must come before setContentView; asking for a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_privacy)
        // Back and taps outside do nothing, so the user leaves only through a callback.
        setCancelable(false)
        findViewById<View>(R.id.privacy_agree).setOnClickListener {
            dismiss()
            // Consent is saved before onAgree runs, so the callback already reads isAgree as true.
            PrivacyData.isAgree = true
            callback.onAgree()
        }
        findViewById<View>(R.id.privacy_disagree).setOnClickListener {
            // Disagreeing stores nothing; isAgree keeps whatever it held.
            dismiss()
            callback.onDisagree()
        }
    }

    interface PrivacyCallback {
        fun onAgree()
        fun onDisagree()
    }
}
