/*
 * Contract for the clean header: exposes its root view, shows size or progress, toggles done state
 * and accepts a click listener.
 */
package app.clean.top

import android.view.View
import com.module.homelibrary.HomeCleanFragmentB

interface CleanTopView {
    fun getContentView(): View
    fun setTrashSize(size: Long)
    fun setProgress(from: Int, to: Int)
    fun setCleanDone(done: Boolean)
    fun setOnTopButtonClickListener(clickListener: HomeCleanFragmentB.onTopClickListener)
}
