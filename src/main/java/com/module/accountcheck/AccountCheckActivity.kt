/*
 * Account check page made from PlainPageActivity with its title and no entry-time key.
 */
package com.module.accountcheck

import com.elrivel.R
import com.hwmoney.global.basic.PlainPageActivity

class AccountCheckActivity : PlainPageActivity(R.string.page_account)
