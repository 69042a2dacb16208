/*
 * Extends NestedScrollView to tell listeners about finger down, up and cancel, and about scroll
 * movement. It detects when scrolling has settled by polling. Each scroll change records the
 * position and reschedules a check 100 ms later. That check fires onScrollStop only if no finger
 * is down and the position has not moved; otherwise it records the new position and re-arms
 * itself.
 */
package com.module.homelibrary.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView

/**
 * A NestedScrollView that reports touch down/up/cancel and its scrolling: doScrolling on each
 * scroll change, onScrollStop once the position has stayed put for STOP_DELAY ms with no finger
 * down.
 */
class ObservableScrollView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr) {

    interface OnTouchActionListener {
        fun onTouchUp(x: Float, y: Float)
        fun onTouchDown()
        fun onTouchCancel()
    }

    interface OnScrollStatusListener {
        fun onScrollStop()
        fun doScrolling(y: Int, dis: Int)
    }

    private var touchActionListener: OnTouchActionListener? = null
    private var scrollStatusListener: OnScrollStatusListener? = null
    /**
     * Set on down and cleared on up or cancel, so a scroll that is held still under a finger does
     * not count as stopped.
     */
    private var touching = false
    /**
     * The position seen by the last scroll change or check; comparing it with scrollY tells
     * whether the view is still moving.
     */
    private var lastY = 0

    private val stopCheck = object : Runnable {
        override fun run() {
            // Example: the last change ends at y 400 and no finger is down. At 400 again 100 ms
            // later, onScrollStop fires once and the check is not reposted.
            if (!touching && scrollY == lastY) {
                scrollStatusListener?.onScrollStop()
            } else {
                lastY = scrollY
                postDelayed(this, STOP_DELAY)
            }
        }
    }

    fun setOnTouchActionListener(listener: OnTouchActionListener?) {
        touchActionListener = listener
    }

    fun setOnScrollStatusListener(listener: OnScrollStatusListener?) {
        scrollStatusListener = listener
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Read before super passes the event on, so the flag and callbacks see every gesture, even
        // one that a child consumes.
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                touching = true
                touchActionListener?.onTouchDown()
            }
            MotionEvent.ACTION_UP -> {
                touching = false
                touchActionListener?.onTouchUp(ev.rawX, ev.rawY)
            }
            MotionEvent.ACTION_CANCEL -> {
                touching = false
                touchActionListener?.onTouchCancel()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // dis is the signed change: scrolling from 300 to 340 gives 40, and scrolling back gives
        // -40.
        scrollStatusListener?.doScrolling(t, t - oldt)
        lastY = t
        // Only one check is ever pending; every new change pushes stop detection back by another
        // 100 ms.
        removeCallbacks(stopCheck)
        postDelayed(stopCheck, STOP_DELAY)
    }

    override fun onDetachedFromWindow() {
        // Removing the pending check keeps it from calling the listener after the view has left
        // the window.
        removeCallbacks(stopCheck)
        super.onDetachedFromWindow()
    }

    companion object {
        private const val STOP_DELAY = 100L
    }
}
