/*
 * Runs one process-wide countdown and pushes the remaining milliseconds to every registered
 * listener on each tick, then 0 at finish. startTimer cancels any running timer before starting a
 * new one.
 */
package app.homelibrary.utils

import android.os.CountDownTimer

object RandomGoldTimeHelper {

    interface OnUpdateListener {
        fun onUpdate(mills: Long)
    }

    /**
     * A set, so adding the same listener twice still notifies it once.
     */
    private var listeners: HashSet<OnUpdateListener> = hashSetOf()
    @Synchronized
    fun addListener(listener: OnUpdateListener) {
        listeners.add(listener)
    }
    @Synchronized
    fun removeListener(listener: OnUpdateListener) {
        listeners.remove(listener)
    }

    private var countDownTimer: CountDownTimer? = null

    fun startTimer(timeMills: Long) {
        countDownTimer?.cancel()
        // A zero duration reports completion at once without creating a timer. The cancel above
        // has already stopped the previous one.
        if (timeMills == 0L) {
            notifyListeners(0L)
            return
        }
        // Ticks every 1000 ms, so a 5000 ms start reports roughly once per second down to 0.
        countDownTimer = object : CountDownTimer(timeMills, 1000L) {
            override fun onFinish() {
                notifyListeners(0L)
            }

            override fun onTick(millisUntilFinished: Long) {
                notifyListeners(millisUntilFinished)
            }
        }
        countDownTimer?.start()
    }

    private fun notifyListeners(mills: Long) {
        for (listener in listeners) {
            listener.onUpdate(mills)
        }
    }

    fun stopTimer() {
        countDownTimer?.cancel()
    }
}
