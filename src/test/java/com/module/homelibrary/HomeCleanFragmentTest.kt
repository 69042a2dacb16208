/*
 * Checks the plan-A clean tab of MainActivity and the rules of BoostFunctionGuidanceManager's
 * pools. The tab checks cover the storage card and scan line, the pages the entries open,
 * cooldowns after a page answers, guidance hints and guides driven by EventBus, the report dialog,
 * header scrolling and the first-run path. start() builds the activity once the launch scan has
 * had time to record its size, and can replace that size. click() performs a click, drains due
 * tasks and returns the started intent. Delayed work runs only when idle(ms) moves the looper
 * clock that far.
 */
package com.module.homelibrary

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.airbnb.lottie.LottieAnimationView
import com.elrivel.MainActivity
import com.kit.base.prefs.SpUtils
import com.module.BoostFunction
import com.module.BoostFunction.*
import com.module.BoostFunctionGuidanceManager
import com.module.BoostFunctionGuidanceManager.Pool.POOL_A
import com.module.BoostFunctionGuidanceManager.Pool.POOL_B
import com.module.event.BoostPageBackEvent
import com.module.event.MenuRecommendEvent
import com.module.scan.JunkSizeManager
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeCleanFragmentTest {
    /**
     * Nullable so tearDown also works when a test has ended the activity itself and cleared this.
     */
    private var controller: ActivityController<MainActivity>? = null
    private val a get() = controller!!.get()
    private val sp get() = SpUtils.getInstance()

    /**
     * Moves the looper clock by ms and runs what falls due; 0 runs only what is due now.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun v(id: Int): View = a.findViewById(id)
    private fun text(id: Int) = (v(id) as TextView).text.toString()
    /**
     * Each package gets the label app-<package>, which the scan line shows while scanning.
     */
    private fun install(vararg pkgs: String) = pkgs.forEach { p ->
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply {
            packageName = p
            applicationInfo = ApplicationInfo().apply { packageName = p; nonLocalizedLabel = "app-$p" }
        })
    }

    /** MainActivity on its clean tab (plan A); junk is what the launch scan found unless given. */
    private fun start(firstRun: Boolean = false, junk: Long? = null) {
        Thread.sleep(300) // lets the launch scan record its size first
        idle()
        junk?.let { JunkSizeManager.setJunkSize(FILE_CLEAN_ALL, it) }
        // Sets the flag that the first-run path sets once its boost answers, so that path is
        // skipped and no automatic boost page opens.
        if (!firstRun) sp.putBoolean("key_charge_finger_anim_show", true)
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
    }

    /** Robolectric draws no frames: draw the window each 16 ms so scrollers advance. */
    private fun frames(ms: Long) = repeat((ms / 16).toInt()) {
        idle(16)
        a.window.decorView.draw(Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)))
    }

    /**
     * Returns null when the click started no activity, as with the short-video entry when no such
     * app is installed.
     */
    private fun click(id: Int): Intent? {
        v(id).performClick()
        idle()
        return shadowOf(a).nextStartedActivity
    }

    /**
     * Checks the target class and each extra by key, using the key as the failure message.
     */
    private fun Intent.has(cls: Class<*>, vararg kv: Pair<String, Any>) {
        assertEquals(cls.name, component?.className)
        kv.forEach { (k, value) -> assertEquals(k, value, extras!!.get(k)) }
    }

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        // The stored junk size outlives the activity, so it is reset for the next test.
        JunkSizeManager.setJunkSize(FILE_CLEAN_ALL, 0)
    }

    @Test
    fun storageCardScanLineAndJunkScheme() {
        install("com.example.maps", "com.example.notes")
        // 1000 blocks with 598 free, at ShadowStatFs's default 4096-byte blocks, make 4,096,000
        // bytes in total and 2,449,408 free, shown as 4.1MB and 2.4MB; 402 of the 1000 blocks are
        // used.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 598, 598)
        // 150 shl 20 is 150 × 1,048,576 bytes, shown as 150M once the scan ends.
        start(junk = 150L shl 20)
        assertEquals(41, (v(R.id.storageBar) as ProgressBar).progress) // 40.2% used, rounded up
        assertEquals("已使用41%", text(R.id.tvStorageUsed))
        assertEquals("剩余2.4MB/共4.1MB", text(R.id.tvTotal))
        val shown = mutableSetOf<String>()
        // For about 5.9 s the scan line shows installed apps' labels; 200 ms more end the scan.
        repeat(59) { idle(100); shown += text(R.id.tvScan) }
        assertTrue(shown.toString(), shown.any { it.startsWith("正在扫描：app-com.example.") })
        assertEquals("正在扫描", text(R.id.tvTrashSize))
        idle(200)
        assertEquals("150M", text(R.id.tvTrashSize))
        assertEquals("查看详情 >", text(R.id.tvScan))
        assertEquals(Color.parseColor("#FF870F"), (v(R.id.tvScan) as TextView).currentTextColor)
        assertEquals(R.drawable.shape_bg_clean_top_orange, shadowOf(v(R.id.tvBgColor).background).createdFromResId)
        val lottie = v(R.id.centerLotty) as LottieAnimationView
        // The animation loads outside the looper's control, so this polls up to 100 times at 20 ms
        // before checking its width.
        repeat(100) { if (lottie.composition == null) { Thread.sleep(20); idle() } }
        assertEquals(200, lottie.composition!!.bounds.width())
    }

    @Test
    fun entriesOpenTheirPages() {
        install("com.tencent.mobileqq")
        start(junk = 5L shl 20)
        // Lets the scan end before any entry is clicked.
        idle(7000)
        // The clean button passes the scanned size as key_fake_size, here 5 × 1,048,576 bytes.
        click(R.id.btnStartClean)!!.has(com.module.fileclean.GroupFileCleanActivity::class.java, "key_function" to FILE_CLEAN_ALL,
            "key_one_key_clean" to true, "key_clean_detail" to false, "key_fake_size" to (5L shl 20))
        click(R.id.containerFileScan)!!.has(com.module.fileclean.GroupFileCleanActivity::class.java, "key_clean_detail" to true)
        click(R.id.vgBoost)!!.has(com.module.boost.BoostListActivity::class.java, "key_function" to BOOST)
        click(R.id.vgWechatClean)!!.has(com.module.fileclean.GroupFileCleanActivity::class.java, "key_function" to FILE_CLEAN_WECHAT)
        click(R.id.tvQQ)!!.has(com.module.fileclean.GroupFileCleanActivity::class.java, "key_function" to FILE_CLEAN_QQ)
        click(R.id.tvPhoneCool)!!.has(com.module.boost.BoostListActivity::class.java, "key_function" to BATTERY_COOL)
        click(R.id.enter_battery_cool)!!.has(com.module.checkbatterylibrary.CheckBatteryActivity::class.java)
        click(R.id.tvVirus)!!.has(com.module.viruskill.VirusKillActivity::class.java)
        click(R.id.tvAccount)!!.has(com.module.accountcheck.AccountCheckActivity::class.java)
        click(R.id.tvCamera)!!.has(com.module.camerachecklibrary.CameraCheckActivity::class.java)
        click(R.id.btnSetting)!!.has(com.hwmoney.setting.SettingActivity::class.java)
        assertEquals(Settings.ACTION_INTERNAL_STORAGE_SETTINGS, click(R.id.clStorage)!!.action)
        // No short-video app is installed, so the entry only shows a toast.
        assertNull(click(R.id.containerShortVideo))
        assertEquals("当前你还未安装抖音哦", ShadowToast.getTextOfLatestToast())
        // Notification listener access off: a dialog asks for it.
        assertNull(click(R.id.tvNotification))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(a).nextStartedActivity.action)
        // Once the secure setting lists a component of this package, the entry opens the
        // notification page instead of the dialog.
        Settings.Secure.putString(a.contentResolver, "enabled_notification_listeners", "com.elrivel/x.Listener")
        click(R.id.tvNotification)!!.has(com.module.boost.BoostListActivity::class.java, "key_function" to NOTIFICATION)
    }

    @Test
    fun resultStartsCooldownAndCleanedState() {
        start(junk = 5L shl 20)
        idle(7000)
        val boost = click(R.id.vgBoost)!!
        // An OK answer starts the boost cooldown and marks the entry done; a click during the
        // cooldown opens the result page instead.
        shadowOf(a).receiveResult(boost, Activity.RESULT_OK, null)
        idle()
        assertEquals("已加速", text(R.id.tvBoostHint))
        click(R.id.vgBoost)!!.has(com.module.boost.BoostResultActivity::class.java,
            "key_type" to BOOST, "KEY_IN_COOL_DOWN" to true, "key_title" to "手机加速")
        // The cooldown stamp is stored under key_cool_down_ plus the function name; moving it
        // three minutes back ends the cooldown, so the list opens again.
        sp.putLong("key_cool_down_BOOST", System.currentTimeMillis() - Duration.ofMinutes(3).toMillis()) // 3 min later
        val again = click(R.id.vgBoost)!!.apply { has(com.module.boost.BoostListActivity::class.java) }
        shadowOf(a).receiveResult(again, Activity.RESULT_CANCELED, null) // each page answers before the next opens
        // RESULT_CANCELED starts no cooldown.
        shadowOf(a).receiveResult(click(R.id.tvPhoneCool)!!, Activity.RESULT_CANCELED, null)
        // The phone-cool list opens again because the canceled answer above started no cooldown.
        val cool = click(R.id.tvPhoneCool)!!.apply { has(com.module.boost.BoostListActivity::class.java) }
        shadowOf(a).receiveResult(cool, Activity.RESULT_CANCELED, null)
        // An OK answer from the clean page switches the header to its cleaned state: 0B, a blue
        // background and the re-clean label.
        shadowOf(a).receiveResult(click(R.id.btnStartClean)!!, Activity.RESULT_OK, null)
        idle()
        assertEquals("重新清理", text(R.id.tvStartClean))
        assertEquals(View.VISIBLE, v(R.id.clHasClean).visibility)
        assertEquals("0B", text(R.id.tvTrashSize))
        assertEquals(R.drawable.shape_bg_clean_top_blue, shadowOf(v(R.id.tvBgColor).background).createdFromResId)
        click(R.id.containerFileScan)!!.has(com.module.boost.BoostResultActivity::class.java, "key_type" to FILE_CLEAN_ALL)
        // A 0 stamp ends the file-clean cooldown; after a clean the entry no longer passes a fake
        // size.
        sp.putLong("key_cool_down_FILE_CLEAN_ALL", 0)
        assertFalse(click(R.id.containerFileScan)!!.hasExtra("key_fake_size"))
    }

    @Test
    fun guidanceAndEvents() {
        install("com.ss.android.ugc.aweme")
        start()
        val hints = mapOf(BOOST to R.id.tvBoostHint, FILE_CLEAN_WECHAT to R.id.tvWechatCleanHint,
            FILE_CLEAN_SHORTVIDEO to R.id.tvShortVideohint, BATTERY_OPTIMIZE to R.id.tvCoolHint)
        // Exactly one of the four pool-A entries is the current guidance.
        val current = hints.keys.single { BoostFunctionGuidanceManager.isCurrent(POOL_A, it) }
        val hint = v(hints.getValue(current)) as TextView
        // Its hint turns to the alert colour between 9.9 s and 10.1 s after start.
        idle(9900)
        assertNotEquals(a.getColor(R.color.color_alert), hint.currentTextColor)
        idle(200)
        assertEquals(a.getColor(R.color.color_alert), hint.currentTextColor)
        val alert = hint.text.toString()
        // The guide's click opens the entry without its click stat.
        ShadowLog.clear()
        // Posting the guide's event opens the current entry within 40 ms.
        EventBus.getDefault().post(MenuRecommendEvent(current))
        idle(40)
        val page = shadowOf(a).nextStartedActivity
        assertTrue(page.getBooleanExtra("key_from_result_guide", false))
        assertTrue(ShadowLog.getLogsForTag("StatAgent").none { it.msg.startsWith("清理页_") })
        // The OK answer clears the alert text and colour and moves the guidance to another pool-A
        // entry.
        shadowOf(a).receiveResult(page, Activity.RESULT_OK, null)
        idle()
        assertEquals(a.getColor(R.color.color_default), hint.currentTextColor)
        assertNotEquals(alert, hint.text.toString())
        assertTrue(hints.keys.any { it != current && BoostFunctionGuidanceManager.isCurrent(POOL_A, it) })
        // A page closing shows BackGuide after 600 ms; its choice opens the recommended entry.
        EventBus.getDefault().post(BoostPageBackEvent(BOOST))
        // At 500 ms the latest dialog is still an older one; the new guide has appeared by 600 ms.
        idle(500)
        val before = ShadowDialog.getLatestDialog()
        idle(100)
        val guide = ShadowDialog.getLatestDialog() as AlertDialog
        assertNotSame(before, guide)
        guide.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle(40)
        // Here the back guide recommends file clean, opened with the guide flag set.
        shadowOf(a).nextStartedActivity.has(com.module.fileclean.GroupFileCleanActivity::class.java,
            "key_function" to FILE_CLEAN_ALL, "key_from_result_guide" to true)
    }

    // Leaving the page before the hint's 10 s are up: the delayed alert finds no view and skips.
    @Test
    fun leavingBeforeTheAlert() {
        install("com.ss.android.ugc.aweme")
        start()
        controller!!.pause().stop().destroy()
        controller = null
        // Passes if running past the 10 s delay with the activity gone throws nothing.
        idle(10_100)
    }

    @Test
    fun reportDialogTypesAndHeaderScroll() {
        sp.putInt("keep_protect_day", 5)
        sp.putLong("key_clean_total_length", 3L shl 20)
        start()
        // Opens the report dialog, checks its fixed day and total lines, and returns the message
        // after dismissing it.
        fun report(): String {
            v(R.id.btnPhoneReport).performClick()
            idle()
            val d = ShadowDialog.getLatestDialog()
            assertEquals("已守护手机5天", d.findViewById<TextView>(R.id.tvReportDays).text.toString())
            assertEquals("累计清理3M", d.findViewById<TextView>(R.id.tvReportClean).text.toString())
            return d.findViewById<TextView>(R.id.tvReportMsg).text.toString().also { d.dismiss() }
        }
        // Six days after install the report is still being made; at eight days a new one is ready,
        // and opening it sets the read flag, so the next open shows the current report.
        sp.putLong("key_install_time_long", System.currentTimeMillis() - Duration.ofDays(6).toMillis())
        assertTrue(report().startsWith("报告生成中"))
        sp.putLong("key_install_time_long", System.currentTimeMillis() - Duration.ofDays(8).toMillis())
        assertEquals("你的新一期手机报告已生成", report())
        assertTrue(sp.getBoolean("key_read_current_report", false))
        assertEquals("本期手机报告", report())
        // Scrolling fades the header; lifting the finger snaps to the menu, scrolling back to the top.
        val scroll = v(R.id.scrollView) as com.module.homelibrary.view.ObservableScrollView
        // Alpha follows 1 − scrollY / menuTop, so at half the menu top it is 0.5.
        val menuTop = v(R.id.llMenu).top
        scroll.scrollTo(0, menuTop / 2)
        assertEquals(0.5f, v(R.id.vg1).alpha, 0.05f)
        val now = SystemClock.uptimeMillis()
        // An up event at half way snaps down to the menu top; from a third of the way it snaps
        // back to 0.
        scroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10f, 10f, 0))
        frames(1000)
        assertEquals(menuTop, scroll.scrollY)
        assertEquals(0f, v(R.id.vg1).alpha, 0.05f)
        scroll.scrollTo(0, menuTop / 3)
        frames(1000)
        assertEquals(0, scroll.scrollY)
        assertEquals(1f, v(R.id.vg1).alpha, 0.05f)
    }

    @Test
    fun firstRunBoostsThenLaterRunsAskPermissions() {
        start(firstRun = true)
        // Without the flag, start shows a toast and opens the boost list with auto-clean set.
        assertEquals("即将为你进行首次清理加速哦", ShadowToast.getTextOfLatestToast())
        val auto = shadowOf(a).nextStartedActivity
        auto.has(com.module.boost.BoostListActivity::class.java, "key_auto_clean" to true, "key_function" to BOOST)
        assertFalse(sp.getBoolean("key_charge_finger_anim_show", false))
        shadowOf(a).receiveResult(auto, Activity.RESULT_CANCELED, null)
        // Any answer, even a canceled one, sets the flag, so later starts skip the automatic
        // boost.
        assertTrue(sp.getBoolean("key_charge_finger_anim_show", false))
        tearDown()
        // With consent stored, start asks for permissions through the system request activity and
        // starts nothing else.
        sp.putBoolean("key_privacy_agree", true)
        start()
        val ask = shadowOf(a).nextStartedActivity
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.action)
        assertTrue(Manifest.permission.READ_PHONE_STATE in ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!)
        assertNull(shadowOf(a).nextStartedActivity)
    }

    @Test
    fun guidancePools() {
        repeat(4) { assertTrue(BoostFunctionGuidanceManager.randomGuidance(POOL_A)!!.function in
            listOf(BOOST, FILE_CLEAN_WECHAT, FILE_CLEAN_SHORTVIDEO, BATTERY_OPTIMIZE)) }
        // VIRUS is not in pool A, so pop finds nothing.
        assertNull(BoostFunctionGuidanceManager.pop(POOL_A, VIRUS))
        // Popping every function empties pool B, which is why randomGuidance then returns null.
        val b = BoostFunction.values().filter { BoostFunctionGuidanceManager.pop(POOL_B, it) != null }
        assertEquals(listOf(FILE_CLEAN_ALL, FILE_CLEAN_QQ, NOTIFICATION, BATTERY_COOL, VIRUS, ACCOUNT, CAMERA_CHECK), b)
        assertNull(BoostFunctionGuidanceManager.randomGuidance(POOL_B))
        val g = BoostFunctionGuidanceManager.randomGuidance(POOL_A)!!
        assertTrue(BoostFunctionGuidanceManager.isCurrent(POOL_A, g.function))
        // pop returns the current guidance and removes it, so it is no longer current and is never
        // drawn again.
        assertEquals(g, BoostFunctionGuidanceManager.pop(POOL_A, g.function))
        assertFalse(BoostFunctionGuidanceManager.isCurrent(POOL_A, g.function))
        repeat(10) { assertNotEquals(g.function, BoostFunctionGuidanceManager.randomGuidance(POOL_A)!!.function) }
    }
}
