/*
 * Robolectric tests that build junk files under /sdcard, run the clean pages or their view models,
 * and check what is listed, tagged, sized and deleted. mk makes each file and records the topmost
 * new path in made, and cleanUp deletes those paths after each test. idle pumps the main looper
 * while scan threads post back. page opens an activity and waits for its scan to end, while scan
 * drives a view model through a listener that counts its callbacks. SpUtils settings and
 * JunkSizeManager sizes are shared state that the assertions read before and after a clean.
 */
package com.module.wxcleanlibrary

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper.getMainLooper
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import com.elrivel.R
import com.kit.base.prefs.SpUtils
import com.module.BoostFunction
import com.module.fileclean.GroupFileCleanActivity
import com.module.scan.JunkSizeManager
import com.module.wxcleanlibrary.activity.PrefessionalCleanActivity
import com.module.wxcleanlibrary.baseI.IViewModel
import com.module.wxcleanlibrary.data.FileData
import com.module.wxcleanlibrary.data.FileData.FileType.*
import com.module.wxcleanlibrary.viewmodel.DYCleanViewModel
import com.module.wxcleanlibrary.viewmodel.TrashCleanViewModel
import com.module.wxcleanlibrary.viewmodel.WechatCleanViewModel
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.*
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.Properties

private const val D = "/sdcard/Android/data"
private const val MM = "$D/com.tencent.mm/MicroMsg"
/**
 * A folder name of 32 lowercase hex digits; wechatClean expects a file under a folder named
 * notauser to be left alone.
 */
private const val U = "0123456789abcdef0123456789abcdef"

/** Creates a file of size bytes; made gets the topmost folder (or the file) that did not exist. */
private fun mk(made: MutableList<File>, path: String, size: Int = 100): File {
    var top = File(path)
    // Walks up to the highest missing ancestor. For example, with only D existing, mk of
    // D/a/b/c.bin stops at D/a, so cleanUp removes the whole new tree.
    while (!top.parentFile!!.exists()) top = top.parentFile!!
    // A path that already exists is not recorded, so it is overwritten but not deleted afterwards.
    if (!top.exists()) made.add(top)
    return File(path).apply { parentFile!!.mkdirs(); writeBytes(ByteArray(size)) }
}

/** Lets the scan threads run and their callbacks reach the main thread, until done() or ms pass. */
private fun idle(ms: Long = 5000, done: () -> Boolean = { false }) {
    val end = System.currentTimeMillis() + ms
    // Each 20 ms pass runs the main-looper tasks that are due; with ms of 0 the loop body never
    // runs.
    while (!done() && System.currentTimeMillis() < end) {
        Thread.sleep(20)
        shadowOf(getMainLooper()).idle()
    }
}

@RunWith(RobolectricTestRunner::class)
class CleanTest {
    /**
     * Topmost paths this test created, in creation order.
     */
    private val made = mutableListOf<File>()
    private val ctx: Context = RuntimeEnvironment.getApplication()
    private fun mk(path: String, size: Int = 100) = mk(made, path, size)

    /**
     * Registers each package with the shadow package manager; com.gone.app is never installed, and
     * the tests expect its folder to be reported as a leftover.
     */
    private fun install(vararg pkgs: String) = pkgs.forEach { p ->
        shadowOf(ctx.packageManager).installPackage(PackageInfo().apply {
            packageName = p
            applicationInfo = ApplicationInfo().apply { packageName = p }
        })
    }

    /**
     * Pumps the main looper for 200 ms before the test makes any files, so work started with the
     * application settles first.
     */
    @Before
    fun launchScanDone() = idle(200)

    @After
    fun cleanUp() = made.asReversed().forEach { it.deleteRecursively() }

    private fun page(cls: Class<out Activity>, extras: Intent.() -> Unit): GroupFileCleanActivity {
        // The cast means PrefessionalCleanActivity must also be a GroupFileCleanActivity, or page
        // throws.
        val a = Robolectric.buildActivity(cls, Intent(ctx, cls).apply(extras)).setup().get() as GroupFileCleanActivity
        // Waits up to 5 s until the clean button is enabled or, for one-key clean, the page is
        // already finishing.
        idle { a.isFinishing || a.findViewById<Button>(R.id.btnClean).isEnabled }
        return a
    }

    private fun GroupFileCleanActivity.types() = found.associate { it.absPath to it.type }

    /** Runs a scan (stopped at once with stop); returns what it found and how often it finished. */
    private fun scan(vm: IViewModel, stop: Boolean = false, started: () -> Unit = {}): Pair<List<FileData>, Int> {
        // Path changes and found files are counted only so that a stopped scan can be checked to
        // report nothing.
        val files = mutableListOf<FileData>()
        var calls = 0
        var finished = 0
        vm.startScan(object : IViewModel.FileChangeListener {
            override fun onFileDataChanged(fileData: FileData) { files.add(fileData) }
            override fun onPathChanged(path: String) { calls++ }
            override fun onAllFinished() { finished++ }
        })
        started()
        if (stop) vm.stopScan()
        // A stopped scan gets no wait here; otherwise this waits up to 5 s for the first
        // onAllFinished.
        idle(if (stop) 0 else 5000) { finished > 0 }
        // The extra 300 ms lets late callbacks arrive, so a second onAllFinished, or a stray
        // report after a stop, is counted.
        idle(300)
        if (stop) assertEquals(0, calls + files.size)
        return files to finished
    }

    /**
     * Makes one 100-byte file per category and returns the path-to-type map the page must show.
     */
    private fun wechatFiles() = mapOf(
        "$MM/wxafiles/w.bin" to TYPE_WXAFILES, "$D/com.tencent.mm/cache/$U/sns/s.bin" to TYPE_SNS,
        "$MM/$U/bizimg/b.bin" to TYPE_BIZIMG, "$MM/$U/finder/video/v.bin" to TYPE_VIDEO,
        "$MM/$U/finder/image/i.bin" to TYPE_IMAGE, "$MM/$U/favorite/f.bin" to TYPE_FAVORITE
    ).onEach { mk(it.key) }

    private fun shortVideoFiles(): Map<String, FileData.FileType> {
        val dy = "$D/com.ss.android.ugc.aweme"
        // String concatenation gives a package folder with a .live suffix, a sibling of dy rather
        // than a child.
        val live = "$dy.live"
        return mapOf(
            "$dy/cache/cache/thumbs/t.bin" to TYPE_DY_VIDEO_CACHE, "$live/cache/video/v.bin" to TYPE_DY_VIDEO_CACHE,
            "$dy/cache/picture/fresco_cache/v2.ols100.1/p.bin" to TYPE_DY_BG_CACHE,
            "$dy/files/MiPushLog/m.bin" to TYPE_DY_LOG_FILE, "$dy.lite/files/logs/l.bin" to TYPE_DY_LOG_FILE,
            "$dy/cache/runnableCache/r.bin" to TYPE_DY_RUNNING_CACHE, "$dy.lite/files/splashCache/s.bin" to TYPE_DY_AD_CACHE,
            "$live/cache/like_lottie/k.bin" to TYPE_DY_ACTIVE_CACHE,
            "$live/offline_x/t1/webcast_native_lynx_huoshan/w.bin" to TYPE_DY_ACTIVE_CACHE
        ).onEach { mk(it.key) }
    }

    // The home page's full clean lists every kind of junk, cleans it on 清理 and returns.
    @Test
    fun fullClean() {
        install("com.demo.cached", "com.tencent.mm")
        // Sizes add to 300+50+60+70+80+90 = 650 bytes, which the page must show as 650B and store
        // as the junk size.
        val junk = listOf(
            mk("$D/com.demo.cached/cache/img/a.bin", 300), mk("$D/com.demo.cached/files/splash/s.png", 50),
            mk("/sdcard/Android/media/x.tmp", 60), mk("$MM/xlog/a.xlog", 70), mk("$MM/crash/c.txt", 80),
            mk("$D/com.gone.app/f.bin", 90)
        )
        val keep = mk("$D/com.demo.cached/files/keep.bin")
        // Starts the stored cleaned total at 1000, so the clean's 650 bytes must raise it to 1650.
        SpUtils.getInstance().putLong("key_clean_total_length", 1000)
        val a = page(GroupFileCleanActivity::class.java) {
            putExtra("key_function", BoostFunction.FILE_CLEAN_ALL)
            putExtra("key_clean_detail", true)
        }
        // Opening the page must record when the clean page was entered.
        assertTrue(SpUtils.getInstance().getLong("key_enter_clean_file_time", 0) > 0)
        assertEquals(6, a.findViewById<ListView>(R.id.lvCleanFiles).count)
        assertEquals("650B", a.findViewById<TextView>(R.id.tvCleanTotal).text.toString())
        assertEquals(650L, JunkSizeManager.getJunkSize(BoostFunction.FILE_CLEAN_ALL))
        // The checks below run with no idle, so deletion and the result must happen within the
        // click.
        a.findViewById<Button>(R.id.btnClean).performClick()
        junk.forEach { assertFalse(it.path, it.exists()) }
        assertTrue(keep.exists())
        assertEquals(1650L, SpUtils.getInstance().getLong("key_clean_total_length", 0))
        assertEquals(0L, JunkSizeManager.getJunkSize(BoostFunction.FILE_CLEAN_ALL))
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        assertTrue(a.isFinishing)
    }

    // The full clean's rules: cache, leftover, ad, temp, log and apk, each with what it must leave.
    @Test
    fun trashRules() {
        install("com.demo.cached", "com.tencent.mm", "com.tencent.wework")
        // The build's test_config.properties gives the path of the resources apk; copying it over
        // same.apk gives a real archive, while bad.apk stays 100 zero bytes.
        val props = Properties().apply { load(ClassLoader.getSystemResourceAsStream("com/android/tools/test_config.properties")) }
        // mk first records the new Download folder for cleanUp; copyTo with overwrite then
        // replaces the zero bytes.
        val apk = mk("/sdcard/Download/same.apk")
        File(props.getProperty("android_resource_apk")).copyTo(apk, true)
        // Decoys that sit beside the matched paths; none may appear in the scan result.
        listOf(
            "$D/com.demo.cached/cachefiles/k", "$D/com.demo.cached/files/k", "$D/com.tencent.mm/cache/k",
            "$MM/k", "/sdcard/Android/media/k", "/sdcard/Download/bad.apk", "/sdcard/Download/k",
            "$D/com.demo.cached/files/download/k"
        ).forEach { mk(it) }
        val expected = mapOf(
            "$D/com.demo.cached/cache" to TYPE_ALL_CACHE, "$D/com.gone.app" to TYPE_ALL_LESS,
            "$D/com.demo.cached/files/ad/a.jpg" to TYPE_ALL_AD, "$D/com.demo.cached/files/splash.png" to TYPE_ALL_AD,
            "/sdcard/Android/media/a.tmp" to TYPE_ALL_TEMP, "/sdcard/Android/media/temp/t" to TYPE_ALL_TEMP,
            "$MM/xlog/x.xlog" to TYPE_ALL_LOG, "$MM/crash/c.txt" to TYPE_ALL_LOG,
            "$D/com.tencent.wework/files/log/w" to TYPE_ALL_LOG, apk.path to TYPE_ALL_APK
        )
        // Made before the expected paths are filled in, so the cache and leftover entries become
        // folders rather than 100-byte files. The cache entry must then be sized 30, its content.
        mk("$D/com.demo.cached/cache/x/y", 30)
        mk("$D/com.gone.app/cache/z", 20)
        // Only missing expected paths are created, as 100-byte files.
        expected.keys.filter { !File(it).exists() }.forEach { mk(it) }
        val (files, finished) = scan(TrashCleanViewModel(ctx))
        assertEquals(expected, files.associate { it.absPath to it.type })
        assertEquals(30L, files.first { it.type == TYPE_ALL_CACHE }.size)
        assertEquals(1, finished)
        // An installed version older than the archive's keeps the archive.
        shadowOf(ctx.packageManager).getInternalMutablePackageInfo(ctx.packageName).versionCode = -1
        assertNull(scan(TrashCleanViewModel(ctx)).first.firstOrNull { it.type == TYPE_ALL_APK })
        // A package removed after the scan's snapshot keeps its cache found, with no app details.
        val removed = scan(TrashCleanViewModel(ctx)) { shadowOf(ctx.packageManager).removePackage("com.demo.cached") }
        assertFalse(removed.first.single { it.type == TYPE_ALL_CACHE }.installed)
    }

    /** Opens the professional clean for type: it lists files with their tags, cleans them on 清理, keeps other. */
    private fun professionalClean(type: String, files: Map<String, FileData.FileType>, other: File) {
        val a = page(PrefessionalCleanActivity::class.java) { putExtra("type", type) }
        // The listed files must equal the map exactly, so the file in other must not be found
        // either.
        assertEquals(files, a.types())
        a.findViewById<Button>(R.id.btnClean).performClick()
        files.keys.forEach { assertFalse(it, File(it).exists()) }
        assertTrue(other.exists())
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
    }

    // WeChat clean from the page below Android R tags each category and cleans it.
    @Test
    fun wechatClean() {
        professionalClean("微信专清", wechatFiles(), mk("$MM/notauser/bizimg/b.bin"))
        assertTrue(SpUtils.getInstance().getLong("key_enter_wechat_clean", 0) > 0)
    }

    // The short-video clean covers the fixed folders and the offline_x task folders.
    @Test
    fun shortVideoClean() = professionalClean("抖音专清", shortVideoFiles(), mk("$D/com.ss.android.ugc.aweme/files/k.bin"))

    // The QQ clean with one-key cleans QQ's cache folders at once.
    @Test
    fun qqOneKeyClean() {
        // 400 + 24 = 424 bytes, added to a total reset to 0 just below.
        val junk = listOf(mk("$D/com.tencent.mobileqq/cache/q.bin", 400), mk("$D/com.tencent.mobileqq/files/tbslog/l", 24))
        val keep = mk("$D/com.tencent.mobileqq/files/k.bin")
        SpUtils.getInstance().putLong("key_clean_total_length", 0)
        val a = page(GroupFileCleanActivity::class.java) {
            putExtra("key_function", BoostFunction.FILE_CLEAN_QQ)
            putExtra("key_one_key_clean", true)
        }
        // With one-key clean, the page is already finishing when page returns, with no click.
        assertTrue(a.isFinishing)
        junk.forEach { assertFalse(it.path, it.exists()) }
        assertTrue(keep.exists())
        assertEquals(424L, SpUtils.getInstance().getLong("key_clean_total_length", 0))
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
    }

    // Each scan finishes once (onAllFinished once); stopped at once, it reports nothing.
    @Test
    fun finishOnceAndStop() {
        val vms = listOf({ TrashCleanViewModel(ctx) }, { WechatCleanViewModel() }, { DYCleanViewModel() })
        // A second scan on the same view model, every folder missing so each task ends at once.
        vms.forEach { val vm = it(); scan(vm); assertEquals(1, scan(vm).second) }
        wechatFiles()
        shortVideoFiles()
        mk("$D/com.gone.app/f.bin")
        vms.forEach {
            assertEquals(1, scan(it()).second)
            // A fresh view model stopped at once must never call onAllFinished, even with files
            // present.
            assertEquals(0, scan(it(), stop = true).second)
        }
    }
}

// The launch scan measures the home page's junk number, and LeaveDialog shows it.
@RunWith(RobolectricTestRunner::class)
class LaunchScanTest {
    companion object {
        private val made = mutableListOf<File>()

        @BeforeClass
        @JvmStatic
        fun junk() {
            // Zeroes the stored junk size so the test can wait for the launch scan to raise it.
            JunkSizeManager.setJunkSize(BoostFunction.FILE_CLEAN_ALL, 0)
            mk(made, "/sdcard/Android/media/launch.tmp", 700)
        }

        @AfterClass
        @JvmStatic
        fun cleanUp() = made.asReversed().forEach { it.deleteRecursively() }
    }

    @Test
    fun launchScanMeasuresJunk() {
        idle { JunkSizeManager.getJunkSize(BoostFunction.FILE_CLEAN_ALL) > 0 }
        assertEquals(700L, JunkSizeManager.getJunkSize(BoostFunction.FILE_CLEAN_ALL))
        val dialog = app.function.leave.LeaveDialog(Robolectric.buildActivity(Activity::class.java).setup().get())
        dialog.show()
        idle(100)
        // The title must carry the same size formatting as the clean page, 700B.
        assertEquals("垃圾达到700B", dialog.findViewById<TextView>(R.id.money_leave_title).text.toString())
    }
}
