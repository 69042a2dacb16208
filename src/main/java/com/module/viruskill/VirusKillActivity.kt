/*
 * Declares the virus page as a PlainPageActivity built from page_virus and
 * key_enter_virus_kill_time.
 */
package com.module.viruskill

import com.elrivel.R
import com.hwmoney.global.basic.PlainPageActivity

class VirusKillActivity : PlainPageActivity(R.string.page_virus, "key_enter_virus_kill_time")
