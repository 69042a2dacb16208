/*
 * Reuses the whole clean page and only chooses its function from the type extra.
 */
package com.module.wxcleanlibrary.activity

import com.module.BoostFunction
import com.module.fileclean.GroupFileCleanActivity

/**
 * The WeChat or short-video clean (extra "type": 微信专清 / 抖音专清), as GroupFileCleanActivity
 * runs it.
 */
class PrefessionalCleanActivity : GroupFileCleanActivity() {
    /**
     * Only the exact short-video string picks FILE_CLEAN_SHORTVIDEO; any other or missing type
     * gives FILE_CLEAN_WECHAT.
     */
    override fun getFunction() =
        if (intent.getStringExtra("type") == "抖音专清") BoostFunction.FILE_CLEAN_SHORTVIDEO else BoostFunction.FILE_CLEAN_WECHAT
}
