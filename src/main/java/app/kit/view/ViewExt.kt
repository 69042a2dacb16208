/*
 * Visibility helpers: setShown keeps a hidden view's space, setVisible collapses it, and ViewUtils
 * offers setVisible as a plain call.
 */
package app.kit.view

import android.view.View

/** Shows the view, or hides it keeping its space (INVISIBLE). */
fun View.setShown(shown: Boolean) {
    visibility = if (shown) View.VISIBLE else View.INVISIBLE
}

/** Shows the view, or removes it from the layout (GONE). */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

object ViewUtils {
    fun setVisible(view: View, visible: Boolean) = view.setVisible(visible)
}
