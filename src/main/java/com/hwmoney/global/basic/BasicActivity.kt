/*
 * Base activity that fixes the order of theme, content and view setup for subclasses.
 */
package com.hwmoney.global.basic

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Applies getCustomTheme() (0 keeps the manifest theme), shows getLayoutId() and calls initView.
 */
abstract class BasicActivity : AppCompatActivity() {
    open fun getCustomTheme(): Int = 0

    abstract fun getLayoutId(): Int

    abstract fun initView()

    override fun onCreate(savedInstanceState: Bundle?) {
        // setTheme must precede super.onCreate and setContentView to affect the views; 0 skips it.
        getCustomTheme().takeIf { it != 0 }?.let { setTheme(it) }
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        // Runs after the content is set, so findViewById works in initView.
        initView()
    }
}
