/*
 * Replaces the view's background with a GradientDrawable that keeps the colour set in XML and
 * rounds its corners to half the height.
 */
package com.module.library.widget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A TextView whose background colour is drawn with fully rounded ends.
 */
class RoundTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {
    private val shape = GradientDrawable().apply {
        // Runs after the superclass has applied the XML background; a background that is not a
        // plain colour falls back to 0, which is transparent.
        setColor((background as? ColorDrawable)?.color ?: 0)
    }

    init {
        background = shape
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Half the height gives semicircular ends: a view 40 px tall gets a radius of 20.
        shape.cornerRadius = h / 2f
    }
}
