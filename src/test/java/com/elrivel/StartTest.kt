/*
 * Drives the app's start path under Robolectric: the splash screen with its consent dialog,
 * permission request and A/B mediation, the main screen's tabs and back-press offers, and the
 * notification receiver. The helpers build an activity to resumed and then drain the main looper,
 * so work posted during start has run before any check. Started activities are read from the
 * application shadow's queue, and each read consumes one entry. Stat and SDK calls are checked by
 * counting log lines by tag. Before each test the A/B test is initialised, so its status is set
 * before a splash starts.
 */
package com.elrivel

import android.Manifest.permission.*
import android.app.ActivityManager
import android.app.Application
import android.app.Dialog
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.os.Process
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.base.constant.NotificationConstants
import com.base.event.ActionEvent
import com.elrivel.receiver.NotificationReceiver
import com.elrivel.splash.SplashActivity
import com.hwmoney.data.PrivacyData
import com.hwmoney.dialog.PrivacyDialog
import com.kit.base.prefs.SpUtils
import com.mediation.abtest.ABTestInitializer
import com.mediation.abtest.ABTestManager
import com.module.BoostFunction
import com.module.BoostFunction.*
import com.module.boost.BoostListActivity
import com.module.checkbatterylibrary.CheckBatteryActivity
import com.module.cleannotification.NotificationListener
import com.module.fileclean.GroupFileCleanActivity
import com.module.homelibrary.HomeCleanFragment
import com.module.homelibrary.HomeCleanFragmentB
import com.module.homelibrary.HomeStepFragment
import com.module.homelibrary.homebuttomreport.HomeBtnTipsReportActivity
import com.module.viruskill.VirusKillActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.TimeUnit.DAYS

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()
    private val sp get() = SpUtils.getInstance()
    /**
     * Order matters: the permission request is compared element by element against this array.
     */
    private val perms = arrayOf(WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE, ACCESS_FINE_LOCATION,
        ACCESS_COARSE_LOCATION, ACCESS_WIFI_STATE, ACCESS_NETWORK_STATE)
    /**
     * Filled by onAction while the test object is registered on EventBus.
     */
    private val actions = mutableListOf<Int>()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun splash() = Robolectric.buildActivity(SplashActivity::class.java).setup().get().also { idle() }
    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }
    /**
     * Pops the next started activity from the queue and gives its class name, or null when nothing
     * was started.
     */
    private fun next() = shadowOf(app).nextStartedActivity?.component?.className
    private fun click(d: Dialog, id: Int) = d.findViewById<View>(id).performClick().also { idle() }
    /**
     * Counts the tag's log lines whose message contains the text; for example, logs("StatAgent",
     * "type=6") counts type=6 events.
     */
    private fun logs(tag: String, text: String) = ShadowLog.getLogsForTag(tag).count { text in it.msg }
    /**
     * Presses back on the main screen, drains the looper and returns the latest dialog, which is
     * the leave offer.
     */
    private fun leave(m: MainActivity) = m.onBackPressed().let { idle(); ShadowDialog.getLatestDialog() }
    private fun text(d: Dialog, id: Int) = d.findViewById<TextView>(id).text.toString()

    @Before
    fun settleAbTest() {
        ABTestInitializer().initialize(app)
        idle()
    }

    @Test
    fun firstStartAgreeStartsSdkAsksPermissionsThenOpensMain() {
        val a = splash()
        assertEquals("正在初始化...", a.findViewById<TextView>(R.id.splash_loading_title).text)
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
            app.packageManager.getComponentEnabledSetting(ComponentName(app, NotificationListener::class.java)))
        // Clicked without draining the looper, so the A/B status is checked while it is still
        // processing.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.privacy_agree).performClick()
        assertEquals(ABTestManager.Status.PROCESSING, ABTestManager.getStatus().value)
        idle()
        assertTrue(PrivacyData.isAgree)
        assertEquals(1, logs("SdkManager", "initialize"))
        val req = shadowOf(a).lastRequestedPermission
        assertArrayEquals(perms, req.requestedPermissions)
        assertNull(next())
        // Even with every permission denied, the ask time is stored and the main screen opens.
        a.onRequestPermissionsResult(req.requestCode, perms, IntArray(6) { PackageManager.PERMISSION_DENIED })
        assertTrue(sp.getLong("key_last_permission_time", 0) > 0)
        assertEquals(MainActivity::class.java.name, next())
        assertTrue(a.isFinishing)
        // A later agree (consent lost) does not report event -1 again.
        PrivacyData.isAgree = false
        splash()
        click(ShadowDialog.getLatestDialog(), R.id.privacy_agree)
        // Still 1, because the count includes the event from the first agree.
        assertEquals(1, logs("StatAgent", "type=-1"))
    }

    @Test
    fun disagreeClosesSplash() {
        val a = splash()
        click(ShadowDialog.getLatestDialog(), R.id.privacy_disagree)
        assertTrue(a.isFinishing)
        assertFalse(PrivacyData.isAgree)
        assertNull(next())
    }

    @Test
    fun agreeWhileAbTestProcessingGoesThroughMediation() {
        // With all permissions granted beforehand, agreeing starts ABMediationActivity at once,
        // before any looper drain.
        shadowOf(app).grantPermissions(*perms)
        splash()
        assertTrue(ShadowDialog.getLatestDialog() is PrivacyDialog)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.privacy_agree).performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(ABMediationActivity::class.java.name, intent.component!!.className)
        // The mediation page is given the intent it was started with; once the looper drains, it
        // opens the main screen and finishes.
        val m = Robolectric.buildActivity(ABMediationActivity::class.java, intent).setup().get()
        idle()
        assertEquals(MainActivity::class.java.name, next())
        assertTrue(m.isFinishing)
    }

    @Test
    fun permissionsAskedAgainOnlyAfterTwoDays() {
        PrivacyData.isAgree = true
        // One day after the last ask there is no request and, with consent already stored, no
        // dialog; three days after, the request comes again.
        sp.putLong("key_last_permission_time", System.currentTimeMillis() - DAYS.toMillis(1))
        val a = splash()
        assertNull(shadowOf(a).lastRequestedPermission)
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(MainActivity::class.java.name, next())
        sp.putLong("key_last_permission_time", System.currentTimeMillis() - DAYS.toMillis(3))
        assertArrayEquals(perms, shadowOf(splash()).lastRequestedPermission.requestedPermissions)
    }

    @Test
    fun event6NotOnInstallDateThenOnce() {
        val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
        // With today as the first-install time, the first start reports no type=6 event; moved two
        // days back, two starts report it only once.
        info.firstInstallTime = System.currentTimeMillis()
        splash()
        assertEquals(0, logs("StatAgent", "type=6"))
        info.firstInstallTime = System.currentTimeMillis() - DAYS.toMillis(2)
        splash()
        splash()
        assertEquals(1, logs("StatAgent", "type=6"))
    }

    @Test
    fun listenerNotToggledWhenRunningInThisProcess() {
        val component = ComponentName(app, NotificationListener::class.java)
        // A running-service entry for the listener in this process leaves its enabled setting at
        // DEFAULT, unlike the ENABLED state the first test sees.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setServices(listOf(
            ActivityManager.RunningServiceInfo().apply { service = component; pid = Process.myPid() }))
        splash()
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, app.packageManager.getComponentEnabledSetting(component))
    }

    @Test
    fun mainShowsPlanTabAndSwitchesTabs() {
        val m = main()
        val fm = m.supportFragmentManager
        // Fragments are found by their route tags; with no plan stored, the clean fragment shows
        // and the step fragment is hidden.
        val clean = fm.findFragmentByTag("/home/home/HomeCleanFragment") as HomeCleanFragment
        val step = fm.findFragmentByTag("/home/home/HomeStepFragment") as HomeStepFragment
        assertEquals("清理", m.findViewById<TextView>(R.id.main_tab_clean).text)
        assertTrue(clean.isVisible && step.isHidden)
        m.findViewById<View>(R.id.main_tab_step).performClick()
        idle()
        assertTrue(clean.isHidden && step.isVisible)
        // The plan stored here is read at the next start, which puts HomeCleanFragmentB in the
        // clean tab.
        sp.putString(ABTestManager.KEY_PLAN, "B")
        assertTrue(main().supportFragmentManager.findFragmentByTag("/home/home/HomeCleanFragmentB") is HomeCleanFragmentB)
    }

    @Test
    fun backOffersFileCleanAndCloseOpensReport() {
        // With no pages visited yet, the first leave offer is the file-clean one; its close button
        // opens the report page, whose root holds one child view.
        val d = leave(main())
        assertTrue(text(d, R.id.money_leave_title).startsWith("垃圾达到"))
        click(d, R.id.money_leave_close_btn)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(HomeBtnTipsReportActivity::class.java.name, intent.component!!.className)
        val r = Robolectric.buildActivity(HomeBtnTipsReportActivity::class.java, intent).setup().get()
        assertEquals(1, r.findViewById<FrameLayout>(R.id.rootView).childCount)
    }

    @Test
    fun leaveDialogOrderOpensPagesThenResets() {
        val m = main()
        // Each row holds the pref key stamped after the page opens, the title prefix, the button
        // label, the page started and its key_function extra (null when none). Stamping a key
        // moves the next offer on to the following row.
        val steps = listOf(
            arrayOf("key_enter_clean_file_time", "垃圾达到", "立即清理", GroupFileCleanActivity::class.java, FILE_CLEAN_ALL),
            arrayOf("key_enter_boost_time", "有应用在偷占内存", "立即加速", BoostListActivity::class.java, BOOST),
            arrayOf("key_enter_wechat_clean", "微信垃圾", "立即清理", GroupFileCleanActivity::class.java, FILE_CLEAN_WECHAT),
            arrayOf("key_enter_cool_time", "手机出现发热", "立即降温", BoostListActivity::class.java, BATTERY_COOL),
            arrayOf("key_enter_power_saving_last_time", "后台耗电较高", "立即省电", CheckBatteryActivity::class.java, null),
            arrayOf("key_enter_virus_kill_time", "手机面临威胁", "立即检查", VirusKillActivity::class.java, null),
            arrayOf("key_enter_notification_clean", "发现干扰通知", "立即清理", BoostListActivity::class.java, NOTIFICATION))
        for (s in steps) {
            val d = leave(m)
            assertTrue(text(d, R.id.money_leave_title).startsWith(s[1] as String))
            assertEquals(s[2], text(d, R.id.money_leave_btn))
            click(d, R.id.money_leave_btn)
            val intent = shadowOf(app).nextStartedActivity
            assertEquals((s[3] as Class<*>).name, intent.component!!.className)
            assertEquals(s[4], intent.getSerializableExtra("key_function") as BoostFunction?)
            sp.putLong(s[0] as String, System.currentTimeMillis())
        }
        // Once all seven keys are stamped, the offer starts over with file clean and every key is
        // back to 0.
        assertTrue(text(leave(m), R.id.money_leave_title).startsWith("垃圾达到"))
        assertTrue(steps.all { sp.getLong(it[0] as String, 0L) == 0L })
    }

    @Test
    fun notificationOpensMainDropsRepeatAndPostsActionsOnTop() {
        app.sendBroadcast(Intent(NotificationConstants.SCREEN_LOCKED).setPackage(app.packageName))
        idle()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        assertEquals(NotificationConstants.SCREEN_LOCKED, intent.getStringExtra("code"))
        // The system makes a new receiver for each broadcast.
        NotificationReceiver().onReceive(app, Intent(NotificationConstants.SCREEN_UNLOCKED))
        // A fresh receiver given the unlock right after the lock starts nothing.
        assertNull(next())
        // With MainActivity on top of the task, broadcasts post ActionEvents instead of starting
        // it again.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setTasks(listOf(
            ActivityManager.RunningTaskInfo().apply { topActivity = ComponentName(app, MainActivity::class.java) }))
        EventBus.getDefault().register(this)
        for (action in listOf(NotificationConstants.SCREEN_LOCKED, NotificationConstants.SCREEN_UNLOCKED)) {
            // The broadcasts are spaced more than a second apart, unlike the repeat above; lock
            // then unlock must give actions 4 and 7 in that order.
            Thread.sleep(1001)
            app.sendBroadcast(Intent(action).setPackage(app.packageName))
            idle()
        }
        EventBus.getDefault().unregister(this)
        assertEquals(listOf(4, 7), actions)
        assertNull(next())
    }

    @Subscribe
    fun onAction(event: ActionEvent) {
        actions += event.action
    }
}
