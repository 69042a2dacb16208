/*
 * Starts SplashActivity under Robolectric with native graphics and lets the main looper run its
 * posted work. It then draws the window's decor view into a bitmap the size of that view. If a
 * dialog is showing, it dims the picture with half-black, draws the dialog's decor view centred on
 * top, and adds the dialog's texts after the screen's. The PNG goes to target/splash.png, and each
 * visible non-empty text is printed.
 */
package com.elrivel

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elrivel.splash.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * Not a test of the suite: the README's start command. Starts the app from its LAUNCHER activity,
 * draws the screen (with the dialog on top, if one shows) to target/splash.png and prints its texts.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScreenshotRun {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        val texts = mutableListOf<String>()
        collect(root, texts)
        val dialog: Dialog? = ShadowDialog.getLatestDialog()
        if (dialog != null && dialog.isShowing) {
            val d = dialog.window!!.decorView
            canvas.drawColor(Color.argb(128, 0, 0, 0))
            canvas.save()
            // Centres the dialog on the screen: a 1080-wide screen and a 900-wide dialog give an x
            // offset of 90.
            canvas.translate((root.width - d.width) / 2f, (root.height - d.height) / 2f)
            d.draw(canvas)
            canvas.restore()
            collect(d, texts)
        }
        val out = File("target/splash.png").apply { parentFile.mkdirs() }
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen: ${activity.javaClass.name} -> ${out.absolutePath}")
        texts.forEach { println("  text: $it") }
    }

    private fun collect(view: View, texts: MutableList<String>) {
        // Skips hidden or gone views together with their whole subtree, so no text from them is
        // printed; texts are collected depth-first in child order.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) texts.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), texts)
    }
}
