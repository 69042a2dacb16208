/*
 * Shows a centred prompt whose two buttons each log the same statistics event, with a status
 * parameter telling them apart, and then close the app. initView builds a
 * HomeBtnReportContentDelegate and places its content view in the layout's rootView frame.
 * onDestroy releases the delegate.
 */
package com.module.homelibrary.homebuttomreport

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout

import com.kit.stats.StatParam
import com.kit.stats.StatAgent

import com.hwmoney.global.basic.BasicActivity
import com.module.homelibrary.R

import kotlin.system.exitProcess

class HomeBtnTipsReportActivity : BasicActivity() {

    override fun getCustomTheme(): Int {
        return R.style.sdk_translucence
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_home_btn_report
    }


    private var mContentViewDelegate: HomeBtnReportContentDelegate? = null

    override fun initView() {
        // The elvis keeps an existing delegate if initView runs again. Both callbacks call
        // exitProcess(0) after finish(), so either button ends the whole process, not just this
        // screen.
        mContentViewDelegate =
            mContentViewDelegate?:HomeBtnReportContentDelegate(this, 0, negativeClk = {
                StatAgent.getInstance().onEvent("手机报告_报告引导弹窗_确定按钮_点击", "", StatParam("status","关闭"))
                finish()
                exitProcess(0)
            }, positiveClk = {
                StatAgent.getInstance().onEvent("手机报告_报告引导弹窗_确定按钮_点击", "", StatParam("status","确定"))
                finish()
                exitProcess(0)
            })
        // Wrap-content size with centre gravity keeps the delegate's view in the middle of the
        // frame.
        findViewById<FrameLayout>(R.id.rootView).addView(mContentViewDelegate?.getContentView(), FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            gravity =Gravity.CENTER
        })

    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy() so the delegate can free whatever its content view holds.
        mContentViewDelegate?.release()
    }
}
