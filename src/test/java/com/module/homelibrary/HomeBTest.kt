/*
 * Checks the plan-B home screen and its two header views under Robolectric. Plan B is stored
 * before each MainActivity start, and the junk size is reset to 0 afterwards because
 * JunkSizeManager keeps it between tests. Timing runs on the paused main looper: idleFor advances
 * the clock and runs what falls due. With the Choreographer paused, each call brings one frame, so
 * the scroll counter can be caught part way.
 */
package com.module.homelibrary

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.clean.top.CleanTopAView
import app.clean.top.CleanTopBView
import app.clean.top.CleanTopView
import com.base.common.util.DateUtils
import com.elrivel.MainActivity
import com.elrivel.R
import com.kit.base.prefs.SpUtils
import com.mediation.abtest.ABTestManager
import com.module.BoostFunction
import com.module.fileclean.GroupFileCleanActivity
import com.module.scan.JunkSizeManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/** The B home page, from MainActivity on plan B. */
@RunWith(RobolectricTestRunner::class)
class HomeBTest {
    private val looper get() = shadowOf(Looper.getMainLooper())
    private val sp get() = SpUtils.getInstance()
    /**
     * One day in milliseconds, 86,400,000.
     */
    private val day = 24 * 3600 * 1000L

    @Before
    fun planB() = sp.putString(ABTestManager.KEY_PLAN, "B")

    @After
    fun resetSize() = JunkSizeManager.setJunkSize(BoostFunction.FILE_CLEAN_ALL, 0L)

    private fun start(): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java).setup().also { looper.idle() }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /**
     * Vertical position on screen, read from the second slot filled by getLocationOnScreen.
     */
    private fun screenY(v: View) = IntArray(2).also { v.getLocationOnScreen(it) }[1]

    @Test
    fun headerScrollsShowsSizeAndOneKeyCleanEndsDone() {
        Thread.sleep(300) // lets the launch scan record its size first
        looper.idle()
        // Set after the launch scan so that this is the size shown: 13,107,200 bytes is 12.5 ×
        // 1,048,576, shown as 12.5 M.
        JunkSizeManager.setJunkSize(BoostFunction.FILE_CLEAN_ALL, 13_107_200L)
        // Paused: each idleFor brings one frame (unpaused, any idle runs the count to its end).
        ShadowChoreographer.setPaused(true)
        val a = start().get()
        val scroll = a.findViewById<View>(R.id.stvTrashSizeB)
        assertEquals(View.VISIBLE, scroll.visibility)
        // Five 100 ms frames leave the counter between 1 and 99; 600 ms more end it and hide it.
        repeat(5) { looper.idleFor(Duration.ofMillis(100)) }
        assertTrue(text(a, R.id.stvTrashSizeB).toInt() in 1..99)
        looper.idleFor(Duration.ofMillis(600))
        assertEquals(View.GONE, scroll.visibility)
        assertEquals("12.5" to "M", text(a, R.id.tvTrashSizeB) to text(a, R.id.tvTrashUnitB))
        // Laid out, the header keeps its 260dp and the number sits above the button.
        looper.idleFor(Duration.ofMillis(100))
        assertEquals(Math.round(260 * a.resources.displayMetrics.density), a.findViewById<View>(R.id.rootViewB).height)
        val size = a.findViewById<View>(R.id.tvTrashSizeB)
        // The number's bottom edge must not reach below the top of the one-key button.
        assertTrue(screenY(size) + size.height <= screenY(a.findViewById(R.id.rlOneKeyClean)))

        a.findViewById<View>(R.id.rlOneKeyClean).performClick()
        // Started for result, so the OK answer below reaches the home screen and moves it to its
        // done state.
        val started = shadowOf(a).nextStartedActivityForResult.intent
        assertEquals(GroupFileCleanActivity::class.java.name, started.component!!.className)
        assertEquals(BoostFunction.FILE_CLEAN_ALL, started.getSerializableExtra("key_function"))
        assertTrue(started.getBooleanExtra("key_one_key_clean", false))
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, null)
        looper.idle()
        assertEquals("重新清理", text(a, R.id.tvCleanTextB))
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.tvTipsMore).visibility)
        assertEquals(R.drawable.icon_broom_blue,
            shadowOf(a.findViewById<ImageView>(R.id.ivBroomB).drawable).createdFromResId)
    }

    // After a clean, setCleanDone(false) brings back the size and the header's first state.
    @Test
    fun cleanTopBViewLeavesTheDoneState() {
        val a = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // A bare FragmentActivity hosts the view on its own, with no home screen around it.
        val top: CleanTopView = CleanTopBView(a)
        a.setContentView(top.getContentView())
        top.setCleanDone(true)
        assertEquals(View.INVISIBLE, a.findViewById<View>(R.id.rlTrashValue).visibility)
        // Leaving the done state shows the size again, hides the tips, and returns the button to
        // its orange label, colour and broom.
        top.setCleanDone(false)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.rlTrashValue).visibility)
        assertEquals(View.GONE, a.findViewById<View>(R.id.tvTipsMore).visibility)
        assertEquals("一键清理", text(a, R.id.tvCleanTextB))
        assertEquals(a.getColor(R.color.b_home_top_orange), a.findViewById<TextView>(R.id.tvCleanTextB).currentTextColor)
        assertEquals(R.drawable.icon_broom_orange,
            shadowOf(a.findViewById<ImageView>(R.id.ivBroomB).drawable).createdFromResId)
    }

    @Test
    fun protectViewCountsDaysAndShowsTheCleanedTotal() {
        // With both keys removed, the start stores today as the install time and shows day 1.
        sp.remove("key_install_time")
        sp.remove("keep_protect_day")
        sp.putLong("key_clean_total_length", 800 * 1024L)
        val c = start()
        assertEquals(DateUtils.formatDate(System.currentTimeMillis()), sp.getString("key_install_time", "0"))
        assertEquals("1天", text(c.get(), R.id.tvProtectDay))
        assertEquals("800K", text(c.get(), R.id.tvProtectPercent))
        sp.putLong("key_clean_total_length", 13_107_200L)
        // Pause and resume read the cleaned total again: 13,107,200 bytes is shown as 12.5M.
        c.pause().resume()
        looper.idle()
        assertEquals("12.5M", text(c.get(), R.id.tvProtectPercent))
        c.pause().stop().destroy()

        // Installed 5 days ago (a 6-day gap): one day is added per start while the gap is larger.
        sp.putString("key_install_time", DateUtils.formatDate(System.currentTimeMillis() - 5 * day))
        for (expected in listOf("2天", "3天")) {
            val b = start()
            assertEquals(expected, text(b.get(), R.id.tvProtectDay))
            b.pause().stop().destroy()
        }
        // A stored 6 equals the gap, so no day is added and 6 is shown.
        sp.putInt("keep_protect_day", 6)
        assertEquals("6天", text(start().get(), R.id.tvProtectDay))
    }

    @Test
    fun cleanTopAViewShowsSizeScrollsAndReportsClicks() {
        val a = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val top: CleanTopView = CleanTopAView(a)
        a.setContentView(top.getContentView())
        val calls = mutableListOf<String>()
        top.setOnTopButtonClickListener(object : HomeCleanFragmentB.onTopClickListener {
            override fun onTrashDetailClick() { calls += "detail" }
            override fun onCleanNowClick() { calls += "now" }
            override fun onOneKeyCleanClick() { calls += "oneKey" }
        })
        // Counts from 0 up to 40 during the 2 s idle; setting a size then hides the counter and
        // shows 819,200 bytes as 800 K.
        top.setProgress(0, 40)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.stvTrashSizeA).visibility)
        looper.idleFor(Duration.ofSeconds(2))
        assertEquals("40", text(a, R.id.stvTrashSizeA))
        top.setTrashSize(800 * 1024L)
        assertEquals("800" to "K", text(a, R.id.tvTrashSizeA) to text(a, R.id.tvTrashUnitA))
        assertEquals(View.INVISIBLE, a.findViewById<View>(R.id.stvTrashSizeA).visibility)
        a.findViewById<View>(R.id.rlTrashDetail).performClick()
        a.findViewById<View>(R.id.rlCleanNow).performClick()
        // Only the two clicked views report; the one-key callback is never called here.
        assertEquals(listOf("detail", "now"), calls)
    }
}
