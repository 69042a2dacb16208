/*
 * Wraps HomeBtnReportContentDelegate in a dialog, showing its view and releasing it when the
 * dialog goes away.
 */
package com.module.base.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.elrivel.R
import com.module.homelibrary.homebuttomreport.HomeBtnReportContentDelegate

/**
 * The phone report dialog; type as HomeBtnReportContentDelegate reads it. Either button closes it.
 */
class ReportDialog(context: Context, type: Int) : Dialog(context, R.style.money_sdk_leave_dialog) {

    /**
     * Made with the dialog, before onCreate, and both of its callbacks just dismiss.
     */
    private val delegate = HomeBtnReportContentDelegate(context, type, { dismiss() }, { dismiss() })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(delegate.getContentView())
        // Cancelling by back or outside tap also dismisses, so release runs on every exit.
        setOnDismissListener { delegate.release() }
    }
}
