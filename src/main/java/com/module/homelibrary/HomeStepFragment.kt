/*
 * Shows the fragment_home_step layout as a BasicFragment, with no further logic.
 */
package com.module.homelibrary

import com.hwmoney.global.basic.BasicFragment

/**
 * The step tab of the main window.
 */
class HomeStepFragment : BasicFragment() {
    override fun getLayoutId(): Int? = R.layout.fragment_home_step
}
