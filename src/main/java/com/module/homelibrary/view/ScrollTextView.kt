/*
 * Animates the number shown as text with a ValueAnimator, writing each animated value into the
 * view.
 */
package com.module.homelibrary.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/**
 * A TextView that counts its number up (or down) to a target.
 */
class ScrollTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {
    private var animator: ValueAnimator? = null

    /**
     * Counts from [from] to [to] in [STEPS] steps of [speed] ms each; a new call replaces the last.
     */
    fun scrollNumber(from: Int, to: Int, speed: Float = DEFAULT_SPEED) {
        // Cancelling first keeps two animators from writing the text at the same time.
        animator?.cancel()
        text = from.toString()
        animator = ValueAnimator.ofInt(from, to).apply {
            // The total time is speed times STEPS: the default of 50 ms times 20 gives 1000 ms,
            // and updates follow animation frames.
            duration = (speed * STEPS).toLong()
            addUpdateListener { text = it.animatedValue.toString() }
            start()
        }
    }

    companion object {
        const val STEPS = 20
        const val DEFAULT_SPEED = 50f
    }
}
