/*
 * Exercises ad and home-list pieces under Robolectric on the test application. It covers the
 * download-app ad view through its load and close callbacks against a shadow package manager, the
 * misclick key strategies, and the empty ad callback. It also covers the game list adapter laid
 * out in a real RecyclerView and the shared gold countdown timer driven by the paused main looper.
 * Each test builds its objects directly and then checks the resulting views, fields or callbacks.
 */
package app.ad

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ad.download.view.DownloadAppAdView
import app.ad.misclick.EmptyAdCallback
import app.ad.misclick.strategy.*
import app.homelibrary.utils.RandomGoldTimeHelper
import c.c.d.Ad
import c.c.d.AdCallback
import c.c.d.ApkConfig
import com.elrivel.R
import com.module.common.utils.DensityUtils
import com.module.homelibrary.recyclerview.adapter.GameListAdapter
import com.module.homelibrary.recyclerview.data.GameData
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** The parts callers use directly. */
@RunWith(RobolectricTestRunner::class)
class AdPartsTest {
    /**
     * A getter, so each use returns the application that Robolectric set up for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Shared by ApkConfig and install(), so the ad looks up the same package that the shadow
     * package manager holds.
     */
    private val pkg = "com.example.game"

    /**
     * Only fixes adSourceType, so the tests observe DownloadAppAdView's own behaviour.
     */
    private class AdView : DownloadAppAdView() {
        override val adSourceType = 0
    }

    /**
     * Inflates a fresh layout on each call and hands it to onAdLoaded both as the view and inside
     * the Ad; the returned view is what the assertions read. apk, when given, is the path put into
     * the ApkConfig.
     */
    private fun load(l: AdView, source: String, apk: String? = null): View {
        val v = LayoutInflater.from(app).inflate(R.layout.layout_download_app_ad, null)
        l.onAdLoaded("ad_suiji", v, Ad(source, ApkConfig("游戏", pkg, apk), v))
        return v
    }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /**
     * Registers pkg with the shadow package manager; stopped sets FLAG_STOPPED, so both installed
     * states can be checked.
     */
    private fun install(stopped: Boolean) = shadowOf(app.packageManager).installPackage(PackageInfo().apply {
        packageName = pkg
        applicationInfo = ApplicationInfo().apply {
            packageName = pkg
            flags = if (stopped) ApplicationInfo.FLAG_STOPPED else 0
        }
    })

    /**
     * Walks one ad through its states in order: nothing downloaded, an apk file present, installed
     * in both stopped states, and finally closed.
     */
    @Test
    fun downloadAppAdShowsTheStatusFromTheDevice() {
        val l = AdView()
        var v = load(l, "PS202004010001")
        assertEquals("下载奖现金，最高得10元！", text(v, R.id.ad_center_hint))
        assertEquals("ad_download_app_btn_undownload", l.actionAnim!!.imageAssetsFolder)
        // A real file in cacheDir, so the apk path in the config exists. It is deleted before the
        // install checks, so from then on only the installed package decides the state.
        val apk = File(app.cacheDir, "game.apk").apply { writeText("apk") }
        v = load(l, "PS202004010001", apk.path)
        assertEquals("安装应用得现金！", text(v, R.id.ad_center_hint))
        assertEquals("安装并打开应用，领取现金红包", text(v, R.id.ad_bottom_hint))
        apk.delete()
        // Each pair is a stopped flag and the currentStatus expected for it; both states expect
        // the same bottom hint, animation folder and visible finished mark.
        for ((stopped, status) in listOf(true to 3, false to 4)) {
            install(stopped)
            v = load(l, "PS202004010001")
            assertEquals(status, l.downloadAppInfo!!.currentStatus)
            assertEquals("打开应用现金到账！", text(v, R.id.ad_bottom_hint))
            assertEquals("ad_download_app_btn_unactivated", l.actionAnim!!.imageAssetsFolder)
            assertEquals(View.VISIBLE, v.findViewById<View>(R.id.icon_finished_mark).visibility)
        }
        // Closing must null every reference the ad view keeps: the view, the info and both
        // animations.
        l.onAdClosed("ad_suiji", false, null)
        assertNull(l.adView); assertNull(l.downloadAppInfo); assertNull(l.actionAnim); assertNull(l.coinAnim)
    }

    /**
     * An unknown source leaves the hint empty and builds no download info; a null view with the
     * expected source builds none either.
     */
    @Test
    fun downloadAppAdIgnoresOtherSourcesAndNoView() {
        val l = AdView()
        val v = load(l, "PS_OTHER")
        assertEquals("", text(v, R.id.ad_center_hint))
        assertNull(l.downloadAppInfo)
        l.onAdLoaded("ad_suiji", null, Ad("PS202004010001", ApkConfig("游戏", pkg, null), v))
        assertNull(l.downloadAppInfo)
        assertEquals("", text(v, R.id.ad_center_hint))
    }

    /**
     * Passes as long as release() returns without throwing.
     */
    @Test
    fun emptyAdCallbackReleasesNothing() {
        val callback: AdCallback = EmptyAdCallback(1, 2)
        callback.release()
    }

    /**
     * Each strategy builds its key from the same id and source differently. The rate key ignores
     * both, the source key keeps only the source, and the id key keeps the id's middle part. The
     * id-source key keeps both and lowercases the id part.
     */
    @Test
    fun misclickStrategiesBuildStoreAndTellTheirKeys() {
        val gdt = MisclickAdSource.AD_SOURCE_GDT
        assertEquals("misclick_rate", MisclickRateStrategy().buildKey("ad_baoxiang_1", gdt))
        assertEquals("misclick_re_gdt", MisclickSourceStrategy().buildKey("ad_baoxiang_1", gdt))
        assertEquals("misclick_id_baoxiang", MisclickIdStrategy().buildKey("ad_baoxiang_1", gdt))
        assertEquals("misclick_idre_baoxiang_gdt", MisclickIdSourceStrategy().buildKey("ad_BaoXiang_1", gdt))
        // getSourceTag is checked on four ids, and banner_1 gives an empty tag.
        val s = MisclickIdStrategy()
        assertEquals("kaipingqiantai", s.getSourceTag("kaipingqiantai_1"))
        assertEquals("kaiping", s.getSourceTag("kaiping_1"))
        assertEquals("bushu", s.getSourceTag("duihuanbushu_1"))
        assertEquals("", s.getSourceTag("banner_1"))
        // An unset key reads -1 until putValue stores a value; isMisclickKey accepts only keys in
        // the strategy's own form.
        assertEquals(-1, s.getValue("misclick_id_suiji"))
        s.putValue("misclick_id_suiji", 30)
        assertEquals(30, s.getValue("misclick_id_suiji"))
        assertTrue(s.isMisclickKey("misclick_id_suiji"))
        assertFalse(s.isMisclickKey("misclick_idre_suiji_gdt"))
        assertTrue(MisclickIdSourceStrategy().isMisclickKey("misclick_idre_suiji_gdt"))
    }

    /**
     * Uses three rows, image rows at both ends and an icon row between them. It checks each row's
     * height, padding, bottom label and texts, plus the icon row's drawable and the click
     * callback.
     */
    @Test
    fun gameListShowsRowsAndReportsClicks() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val image = File(app.cacheDir, "game.png").apply { writeText("png") }.path
        val adapter = GameListAdapter()
        // The middle row's icon path names a file that does not exist; the assertions below expect
        // a white ColorDrawable there, with 9 dp of left padding.
        adapter.datas = listOf(GameData(1, image, null, "A", "a"), GameData(2, null, "$image.missing", "B", "b"),
            GameData(1, image, null, "C", "c"))
        val clicked = mutableListOf<String?>()
        adapter.listener = { holder, data -> clicked += "${holder.adapterPosition}${data.title}" }
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
        activity.setContentView(list)
        // Runs the queued layout so that the view holders exist before they are looked up.
        shadowOf(Looper.getMainLooper()).idle()
        // Expected sizes go through the same dp2px rounding at the test device's density.
        fun dp(f: Float) = DensityUtils.dp2px(app, f)
        val rows = (0..2).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
        assertEquals(listOf(dp(85.5f), dp(81f), dp(96.5f)), rows.map { it.layoutParams.height })
        // Only the first row gets top padding, and only the last row gets bottom padding.
        assertEquals(listOf(dp(9f), 0, 0), rows.map { it.paddingTop })
        assertEquals(listOf(0, 0, dp(18f)), rows.map { it.paddingBottom })
        assertEquals(listOf("+10000", "领取", "+10000"), rows.map { text(it, R.id.tvBottom) })
        assertEquals("Bb", text(rows[1], R.id.tvTitle) + text(rows[1], R.id.tvSubTitle))
        val icon = rows[1].findViewById<ImageView>(R.id.ivIcon)
        assertEquals(dp(9f), icon.paddingLeft)
        assertEquals(Color.WHITE, (icon.drawable as ColorDrawable).color)
        assertEquals(0, rows[0].findViewById<ImageView>(R.id.ivIcon).paddingLeft)
        // Clicking the third row reports its adapter position and title, 2 and C.
        rows[2].performClick()
        assertEquals(listOf<String?>("2C"), clicked)
    }

    /**
     * RandomGoldTimeHelper is shared state, so the finally block removes the listener and stops
     * the timer for the tests that follow.
     */
    @Test
    fun goldCountdownTicksCancelsAndStops() {
        val got = mutableListOf<Long>()
        val l = object : RandomGoldTimeHelper.OnUpdateListener {
            override fun onUpdate(mills: Long) { got += mills }
        }
        val looper = shadowOf(Looper.getMainLooper())
        RandomGoldTimeHelper.addListener(l)
        try {
            // A zero start reports 0 exactly once, immediately, before the looper runs.
            RandomGoldTimeHelper.startTimer(0)
            assertEquals(listOf(0L), got)
            got.clear()
            // The 3 000 ms start replaces the 60 000 ms one. Over 70 s of looper time, every tick
            // is at most 3 000, there are at least three ticks, and 0 comes exactly once, as the
            // last value.
            RandomGoldTimeHelper.startTimer(60_000)
            RandomGoldTimeHelper.startTimer(3_000)
            looper.idleFor(Duration.ofSeconds(70))
            assertTrue(got.size >= 3 && got.all { it <= 3_000 })
            assertEquals(listOf(0L), got.filter { it == 0L })
            assertEquals(0L, got.last())
            got.clear()
            // Stopping right after a start leaves no ticks at all, even after 10 s.
            RandomGoldTimeHelper.startTimer(5_000)
            RandomGoldTimeHelper.stopTimer()
            looper.idleFor(Duration.ofSeconds(10))
            assertEquals(emptyList<Long>(), got)
        } finally {
            RandomGoldTimeHelper.removeListener(l)
            RandomGoldTimeHelper.stopTimer()
        }
    }
}
