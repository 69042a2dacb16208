/*
 * Declares the battery page as a PlainPageActivity built from the page_battery string and the
 * key_enter_power_saving_last_time key.
 */
package com.module.checkbatterylibrary

import com.elrivel.R
import com.hwmoney.global.basic.PlainPageActivity

class CheckBatteryActivity : PlainPageActivity(R.string.page_battery, "key_enter_power_saving_last_time")
