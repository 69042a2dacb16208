/*
 * Settings page made from PlainPageActivity with its title and no entry-time key.
 */
package com.hwmoney.setting

import com.elrivel.R
import com.hwmoney.global.basic.PlainPageActivity

class SettingActivity : PlainPageActivity(R.string.page_setting)
