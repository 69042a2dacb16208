/*
 * Camera check page made from PlainPageActivity with its title and no entry-time key.
 */
package com.module.camerachecklibrary

import com.elrivel.R
import com.hwmoney.global.basic.PlainPageActivity

class CameraCheckActivity : PlainPageActivity(R.string.page_camera)
