/*
 * Opens the pages reached from the home screen's entries under Robolectric and checks what each
 * leaves behind. That can be a stored visit time, an OK result with the page finishing, EventBus
 * events, or effects on the system. A Sink registered on EventBus collects events in order. A
 * MainActivity started before each test is where the clicks begin. Started pages are rebuilt from
 * their intents, so each page sees the extras the home screen gave it.
 */
package com.module.boost

import android.app.Activity
import android.app.ActivityManager
import android.app.Notification
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.ListView
import com.elrivel.MainActivity
import com.elrivel.R
import com.kit.base.prefs.SpUtils
import com.module.BoostFunction
import com.module.cleannotification.NotificationListener
import com.module.event.BoostPageBackEvent
import com.module.event.NotificationCountEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The pages the home page opens. */
@RunWith(RobolectricTestRunner::class)
class PagesTest {
    /**
     * Puts the type of a back event and the count of a notification-count event into one list, in
     * arrival order.
     */
    class Sink {
        val events = mutableListOf<Any>()
        @Subscribe fun on(e: BoostPageBackEvent) { events += e.type }
        @Subscribe fun on(e: NotificationCountEvent) { events += e.count }
    }

    private val app = RuntimeEnvironment.getApplication()
    private val sink = Sink()
    private lateinit var home: ActivityController<MainActivity>

    @Before
    fun setUp() {
        EventBus.getDefault().register(sink)
        // Gives the boost page an installed app to stop, as the first test checks.
        shadowOf(app.packageManager).addPackage("com.example.game")
        home = Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    @After
    fun tearDown() {
        home.pause().stop().destroy()
        EventBus.getDefault().unregister(sink)
        // The listener instance is static; clearing it keeps a later test from seeing this test's
        // service.
        NotificationListener.instance = null
    }

    /**
     * Declared non-null, so it throws when nothing was started.
     */
    private fun next(from: Activity): Intent = shadowOf(from).nextStartedActivity

    private fun click(id: Int): Intent {
        home.get().findViewById<View>(id).performClick()
        return next(home.get())
    }

    @Suppress("UNCHECKED_CAST")
    private fun open(intent: Intent): Activity = Robolectric.buildActivity(
        Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    private fun assertDone(page: Activity) {
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        assertTrue(page.isFinishing)
    }

    private fun entered(key: String) = SpUtils.getInstance().getLong(key, 0L) > 0L

    @Test
    fun firstRunBoostStopsAppsAndResultPagePostsBackEvent() {
        // On its first start the home screen opens the boost list by itself, and that page stamps
        // its visit time.
        val list = open(next(home.get()))
        assertTrue(list is BoostListActivity && entered("key_enter_boost_time"))
        val am = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // The shadow records the last package passed to killBackgroundProcesses.
        assertEquals("com.example.game", shadowOf(am).backgroundPackage)
        assertDone(list)

        val result = next(list)
        assertEquals(BoostFunction.BOOST, result.getSerializableExtra("key_type"))
        open(result).findViewById<View>(R.id.pageButton).performClick()
        assertEquals(listOf<Any>(BoostFunction.BOOST), sink.events)
    }

    @Test
    fun eachPageStoresItsTimeAndReturnsOk() {
        // Takes the boost list that the first start opened off the queue, so each click below
        // reads its own page.
        next(home.get())
        val pages = listOf(
            R.id.tvVirus to "key_enter_virus_kill_time",
            R.id.enter_battery_cool to "key_enter_power_saving_last_time",
            R.id.tvPhoneCool to "key_enter_cool_time",
            R.id.tvAccount to null, R.id.tvCamera to null, R.id.btnSetting to null)
        for ((id, key) in pages) {
            val page = open(click(id))
            if (key != null) assertTrue(key, entered(key))
            page.findViewById<View>(R.id.pageButton).performClick()
            assertDone(page)
        }
    }

    @Test
    fun notificationPageClearsWhatTheListenerSees() {
        // The same drain comes first; then a listener holding one active notification reports a
        // count of 1.
        next(home.get())
        val listener = Robolectric.buildService(NotificationListener::class.java).create().get()
        listener.onListenerConnected()
        shadowOf(listener).addActiveNotification("com.example.chat", 1, Notification())
        listener.onNotificationPosted(null)
        assertEquals(listOf<Any>(1), sink.events)

        // Turning listener access on lets the entry open the page rather than ask for access.
        Settings.Secure.putString(app.contentResolver, "enabled_notification_listeners", app.packageName)
        val page = open(click(R.id.tvNotification))
        assertEquals(1, page.findViewById<ListView>(R.id.pageList).adapter.count)
        assertTrue(entered("key_enter_notification_clean"))
        page.findViewById<View>(R.id.pageButton).performClick()
        // The page's button clears the notification the listener held.
        assertEquals(0, listener.activeNotifications.size)
        assertDone(page)
    }
}
