/*
 * Drives the home cleaning page, where a tall header card sits above a grid of function tiles. In
 * initMain, a custom scroll view reports finger releases and scroll stops, and the page snaps
 * either back to the top or down to the menu while the header fades and shrinks in step. initOther
 * shows storage use, runs a timed pass over installed app labels before the junk size appears, and
 * gives each tile a handler. That handler opens the function, or opens a result page while
 * CoolDownManager says the function is cooling down. Finished functions come back through request
 * codes or result launchers and call popFunction, which refreshes the guidance hints that
 * randomFunction schedules.
 */
package com.module.homelibrary

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.NestedScrollView
import app.clean.util.FileSizeFormatter
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.facade.annotation.Route
import c.c.d.Ad
import com.hwmoney.global.basic.BasicFragment
import com.hwmoney.setting.SettingActivity
import com.kit.base.GlobalContext
import com.kit.base.prefs.SpUtils
import com.kit.base.utils.LogUtils
import com.kit.base.utils.TimeUtils
import com.kit.base.utils.ToastUtils
import com.kit.guide.BackGuide
import com.kit.stats.StatAgent
import com.kit.thread.UiExecutor
import com.module.AppUtils
import com.module.BoostFunction
import com.module.BoostFunctionGuidanceManager
import com.module.CoolDownManager
import com.module.accountcheck.AccountCheckActivity
import com.module.base.dialog.ReportDialog
import app.homelibrary.utils.AdHelper
import com.module.base.utils.StorageUtils
import com.module.boost.BoostListActivity
import com.module.boost.BoostResultActivity
import com.module.camerachecklibrary.CameraCheckActivity
import com.module.checkbatterylibrary.CheckBatteryActivity
import com.module.common.utils.DensityUtils
import com.module.common.utils.EventBusUtils
import com.module.event.BoostPageBackEvent
import com.module.event.MenuRecommendEvent
import com.module.event.NotificationCountEvent
import com.module.fileclean.GroupFileCleanActivity
import com.module.homelibrary.view.ObservableScrollView
import com.module.scan.JunkSizeManager
import com.module.viruskill.VirusKillActivity
import com.module.wxcleanlibrary.activity.PrefessionalCleanActivity
import java.util.Calendar.DAY_OF_YEAR
import java.util.Calendar.YEAR
import java.util.Calendar.getInstance
import java.util.Date
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The route path lets this fragment be created through ARouter by path instead of by class
 * reference.
 */
@Route(path = "/home/home/HomeCleanFragment")
class HomeCleanFragment : BasicFragment() {

    /**
     * This handler runs on the main thread, so scan ticks can write to tvScan directly. Clearing
     * it with a null token drops every tick still queued.
     */
    private val handler = Handler(Looper.getMainLooper())

    private var ad: Ad? = null

    /**
     * Holds the on-screen y of tagView, measured once after the first layout. It is the reference
     * position that doScrolling, doScrollUp and doScrollDown compare tagView2's current y against.
     */
    private var menuTop = 0f

    /**
     * Holds the on-screen y of tagView2 plus 1 dp, measured after emptyView has been resized. It
     * is the far end of the fade range in doScrolling, where the header is fully shown.
     */
    private var scrollTop = 0f

    /**
     * Set when the system storage screen is opened. onVisibilityChanged sends one return statistic
     * and then clears it.
     */
    private var goToStorage = false

    /**
     * Set once in initMain and never checked again. The tile handler reads it and shows a toast
     * instead of launching anything.
     */
    private var qqInstalled = false

    /**
     * True if any of the three listed package names is installed. The short-video tile handler
     * reads it the same way the QQ tile reads qqInstalled.
     */
    private var douyinInstalled = false

    /**
     * True only while a MenuRecommendEvent replays a tile click. The handlers skip their click
     * statistic, pass the flag on as key_from_result_guide, and then set it back to false.
     */
    private var fromResultGuide = false

    /**
     * Holds the coordinates of the last finger release from the scroll view. switchClick compares
     * them with on-screen bounds to decide which header control was tapped.
     */
    private var upX = 0f

    private var upY = 0f

    /**
     * Computed in initOther from the stored time of the last visit, before that time is
     * overwritten.
     */
    private var dayFirstLaunch = false

    /**
     * Duration in milliseconds shared by both snap scrolls.
     */
    private val smoothScrollTime = 400

    /**
     * This colour is applied when a delayed guidance hint switches to its alertText. Lazy loading
     * means resources are read only on first use, after the fragment is attached.
     */
    private val mColorAlert by lazy { ResourcesCompat.getColor(resources, com.module.boost.R.color.color_alert, null) }

    /**
     * This colour is applied by popFunction when a hint shows its passText.
     */
    private val mColorPass by lazy { ResourcesCompat.getColor(resources, com.module.boost.R.color.color_default, null) }

    override fun getLayoutId(): Int? {
        return R.layout.fragment_clean_home
    }

    /**
     * Sets up the first visit, the layout measurements and the scroll snapping. Each position that
     * is measured is wrapped in post, so it is read only after layout has run.
     */
    override fun initMain() {
        // Needed for the three @Subscribe methods below. onDestroyView undoes it.
        EventBusUtils.register(this)

        // The install state is read once here. It is not checked again when the user comes back to
        // the page.
        qqInstalled = AppUtils.isAppInstalled(requireContext(), "com.tencent.mobileqq")
        douyinInstalled = AppUtils.isAppInstalled(requireContext(), "com.ss.android.ugc.aweme")
                || AppUtils.isAppInstalled(requireContext(), "com.ss.android.ugc.aweme.lite")
                || AppUtils.isAppInstalled(requireContext(), "com.ss.android.ugc.aweme.live")

        // This flag stays false until onActivityResult receives request code 0, whatever the
        // result code is. Until then, every initMain starts the automatic first boost.
        val showFingerAnim = SpUtils.getInstance().getBoolean("key_charge_finger_anim_show", false)
        if (!showFingerAnim) {
            ToastUtils.showLong(requireContext(), "即将为你进行首次清理加速哦")
            // Request code 0 only stores the flag in onActivityResult. It starts no cooldown and
            // pops no guidance.
            startActivityForResult(Intent(requireContext(), BoostListActivity::class.java)
                .putExtra("key_auto_clean", true)
                .putExtra("key_function", BoostFunction.BOOST), 0)
        } else {
            // The ad permission is requested only after the first automatic boost has been
            // recorded. The callback only logs.
            AdHelper.getInstance().requestPermission4Ad(mActivity, object : AdHelper.PermissionCallback {
                override fun onGranted() {
                    LogUtils.i(logTag, "授权回调")
                }
            })
        }

        // The nested posts set the order of work: tagView is measured first, then emptyView is
        // resized, and tagView2 is measured only after llMenu has laid out again. That way
        // scrollTop already includes the new header height.
        requireView().findViewById<View>(R.id.scrollView)?.post {
            val a = IntArray(2)
            view?.findViewById<View>(R.id.tagView)
                ?.getLocationOnScreen(a)
            menuTop = a[1].toFloat()

            view?.findViewById<View>(R.id.emptyView)?.post {
                // 头部留白高度随屏幕宽度等比缩放
                val layoutParams = requireView().findViewById<View>(R.id.emptyView)
                    .layoutParams
                // Keeps a 430:360 ratio to screen width using integer maths, plus 80 px. For
                // example, a width of 1080 gives 388800 / 430 = 904, and adding 80 gives 984 px.
                layoutParams.height = DensityUtils.getScreenWidth(requireContext()) * 360 / 430 + 80
                requireView().findViewById<View>(R.id.emptyView).layoutParams = layoutParams

                view?.findViewById<LinearLayout>(R.id.llMenu)?.post {
                    IntArray(2).apply {
                        view?.findViewById<View>(R.id.tagView2)
                            ?.getLocationOnScreen(this)
                        // The extra 1 dp makes the fade ratio in doScrolling reach 1 slightly
                        // before tagView2 returns all the way to its measured spot.
                        scrollTop = this[1].toFloat() + DensityUtils.dp2px(requireContext(), 1f)
                    }
                }
            }
        }

        requireView().findViewById<LinearLayout>(R.id.llBoostAndWechat)
            ?.post {
                // Sets the row height to 100/346.67 of its width. For example, a width of 1040
                // gives 299.997, which toInt truncates to 299 px.
                val h = ((view?.findViewById<LinearLayout>(R.id.llBoostAndWechat)?.width ?: 0) / 346.67 * 100).toInt()
                view?.findViewById<LinearLayout>(R.id.llBoostAndWechat)
                    ?.layoutParams?.height = h
            }

        requireView().findViewById<LinearLayout>(R.id.llBatteryAndByteDance)
            ?.post {
                // Uses the same width-to-height ratio as the boost row above.
                val h = ((view?.findViewById<LinearLayout>(R.id.llBatteryAndByteDance)?.width ?: 0) / 346.67 * 100).toInt()
                view?.findViewById<LinearLayout>(R.id.llBatteryAndByteDance)
                    ?.layoutParams?.height = h
            }

        // Stores only the direction. isScrollUp is true when scrollY grew since the previous
        // callback.
        requireView().findViewById<ObservableScrollView>(R.id.scrollView)
            .setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, scrollX, scrollY, oldScrollX, oldScrollY ->
                isScrollUp = scrollY > oldScrollY
            })

        // Only a finger release does anything. It records where the finger left and snaps the
        // page. Down and cancel are ignored.
        requireView().findViewById<ObservableScrollView>(R.id.scrollView)
            .setOnTouchActionListener(object : ObservableScrollView.OnTouchActionListener {
                override fun onTouchUp(x: Float, y: Float) {
                    upX = x
                    upY = y
                    doActionUp()
                }

                override fun onTouchDown() {

                }

                override fun onTouchCancel() {

                }

            })

        initScrollListener()
    }

    /**
     * Chooses the snap direction after a release. If scrollY was growing, the page goes down to
     * the menu; otherwise it goes back to the top.
     */
    private fun doActionUp() {
        if (isScrollUp) {
            doScrollDown()
        } else {
            doScrollUp()
        }
    }

    /**
     * When a fling or drag stops, the page snaps back to the top only if scrollY was not growing.
     * Every scroll step is forwarded to doScrolling so the header can fade.
     */
    private fun initScrollListener() {
        requireView().findViewById<ObservableScrollView>(R.id.scrollView)
            .setOnScrollStatusListener(object : ObservableScrollView.OnScrollStatusListener {
                override fun onScrollStop() {
                    if (!isScrollUp) {
                        doScrollUp()
                    }
                }

                override fun doScrolling(y: Int, dis: Int) {
                    this@HomeCleanFragment.doScrolling(y, dis)
                }
            })
    }

    /**
     * Scales and fades the header card vg1 by how far tagView2 is from menuTop. For example, with
     * menuTop at 200, scrollTop at 800 and tagView2 at 500, the ratio is 300 / 600 = 0.5, which
     * becomes alpha and scale. Values above 1 are capped at 1.
     */
    private fun doScrolling(y: Int, dis: Int) {
        val a = IntArray(2)
        requireView().findViewById<View>(R.id.tagView2)?.getLocationOnScreen(a)
        var result = (a[1] - menuTop) / (scrollTop - menuTop)
        if (result > 1) {
            result = 1f
        }
        requireView().findViewById<ConstraintLayout>(R.id.vg1).alpha = result
        requireView().findViewById<ConstraintLayout>(R.id.vg1).scaleX = result
        requireView().findViewById<ConstraintLayout>(R.id.vg1).scaleY = result
    }

    /**
     * Written by the scroll-change listener and read by doActionUp and onScrollStop.
     */
    private var isScrollUp = false

    /**
     * Scrolls to 0 only while tagView2 is still below menuTop. The scroll is posted so it starts
     * after the current touch or scroll callback has finished.
     */
    private fun doScrollUp() {
        IntArray(2).apply {
            requireView().findViewById<View>(R.id.tagView2)
                ?.getLocationOnScreen(this)
            if (this[1] > menuTop) {
                mRootView?.post {
                    requireView().findViewById<ObservableScrollView>(R.id.scrollView)
                        .smoothScrollTo(0, 0, smoothScrollTime)
                }
            }
        }
    }

    /**
     * Scrolls so that llMenu's top sits at the top of the scroll view. The 1 dp margin means that,
     * at density 3 with menuTop at 200, the scroll runs only if tagView2 is below 203.
     */
    private fun doScrollDown() {
        IntArray(2).apply {
            requireView().findViewById<View>(R.id.tagView2)
                ?.getLocationOnScreen(this)
            if (this[1] > menuTop + DensityUtils.dp2px(requireContext(), 1f)) {
                mRootView?.post {
                    requireView().findViewById<ObservableScrollView>(R.id.scrollView)
                        .smoothScrollTo(0, requireView().findViewById<LinearLayout>(R.id.llMenu).top, smoothScrollTime)
                }
            }
        }
    }

    /**
     * Taps on emptyView land here. The last release point is tested against ivRing first and then
     * against tvStartClean, so a point inside both counts as a ring tap. The comparisons are
     * strict, so a point exactly on an edge matches neither.
     */
    private fun switchClick() {
        IntArray(2).apply {
            requireView().findViewById<TextView>(R.id.tvStartClean)
                ?.getLocationOnScreen(this)
            val width = requireView().findViewById<TextView>(R.id.tvStartClean).width
            val height = requireView().findViewById<TextView>(R.id.tvStartClean).height

            val location = IntArray(2)
            requireView().findViewById<View>(R.id.ivRing)?.getLocationOnScreen(location)
            val ringWidth = requireView().findViewById<View>(R.id.ivRing).width
            val ringHeight = requireView().findViewById<View>(R.id.ivRing).height

            // Taps are ignored once the header has faded below 0.9. For example, a doScrolling
            // ratio of 0.85 drops the tap.
            if (requireView().findViewById<View>(R.id.vg1).alpha < 0.9f) return

            //点中了环形
            if (upX > location[0] && upX < location[0] + ringWidth
                && upY > location[1] && upY < location[1] + ringHeight) {
                requireView().findViewById<View>(R.id.containerFileScan).performClick()
                return
            }

//            点中了一键清理
            if (upX > this[0] && upX < this[0] + width
                && upY > this[1] && upY < this[1] + height) {
                requireView().findViewById<View>(R.id.btnStartClean).performClick()
                return
            }
        }
    }

    /**
     * True until initOther finishes. While it is true, NotificationCountEvent cannot pop the
     * notification guidance.
     */
    private var isInitNotification = true

    /**
     * Fills in storage and day-visit state, starts the POOL_A guidance, gives every tile its
     * handler, and then starts the label scan. Launchers for the result-based tiles are created
     * here and captured by their click handlers.
     */
    override fun initOther() {
        val lastTimeInClean = SpUtils.getInstance().getLong("key_last_time_in_clean_page", 0L)
        val lastTimeCal = getInstance().apply { time = Date(lastTimeInClean) }
        val currCal = getInstance()
        // True when nothing is stored yet, when the stored year is earlier, or when it is the same
        // year and an earlier day. For example, a stored day of 40 against today's day of 41 gives
        // true, and the same day gives false.
        dayFirstLaunch = (lastTimeInClean == 0L
                || lastTimeCal.get(YEAR) < currCal.get(YEAR)
                || lastTimeCal.get(YEAR) == currCal.get(YEAR) && lastTimeCal.get(DAY_OF_YEAR) < currCal.get(DAY_OF_YEAR))

        var totalSize: Long = StorageUtils.getTotalSize(GlobalContext.get())
        val usedSize: Long = StorageUtils.getUsedSize(GlobalContext.get())
        val totalFloat = totalSize.toFloat()
        // Rounds the used share up to a whole percent. For example, 50 of 128 units gives 39.06,
        // which becomes 40.
        val percent = Math.ceil((usedSize * 1.0f / totalFloat * 100).toDouble()).toInt()
        requireView().findViewById<ProgressBar>(R.id.storageBar).progress = percent
        requireView().findViewById<TextView>(R.id.tvStorageUsed)
            .apply { text = "已使用${percent}%" }
        requireView().findViewById<TextView>(R.id.tvTotal)
            .apply {
                // The remaining size shown is the total minus the used size, formatted by
                // StorageUtils with the same 1000f argument as the total.
                text = "剩余${StorageUtils.formatSize(totalSize - usedSize, 1000f)}/共${StorageUtils.formatSize(totalSize.toFloat(), 1000f)}"
            }

        LogUtils.d(tag, "app首次启动?：${lastTimeInClean == 0L}")
        LogUtils.d(tag, "app当日首次启动?：${dayFirstLaunch}\n上次启动日期：${lastTimeCal.get(YEAR)} ${lastTimeCal.get(DAY_OF_YEAR)}  $lastTimeInClean\n今日日期：${currCal.get(YEAR)} ${currCal.get(DAY_OF_YEAR)}")

        // Written after dayFirstLaunch has been computed, so the next visit is compared with this
        // one.
        SpUtils.getInstance().putLong("key_last_time_in_clean_page", System.currentTimeMillis())

        // Only POOL_A gets a first pick here. Later picks come from popFunction.
        randomFunction(BoostFunctionGuidanceManager.Pool.POOL_A)

        requireView().findViewById<ImageView>(R.id.btnPhoneReport).setOnClickListener {
            StatAgent.getInstance().onEvent("清理页_手机报告_点击", "")
            showAboutReportDialog()
        }

        val settingLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {

        }
        // These launcher callbacks call popFunction whatever the result code is. The request-code
        // path in onActivityResult, by contrast, acts only on RESULT_OK.
        val virusLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            popFunction(BoostFunctionGuidanceManager.Pool.POOL_B, BoostFunction.VIRUS)
        }
        val accountCheckLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            popFunction(BoostFunctionGuidanceManager.Pool.POOL_B, BoostFunction.ACCOUNT)
        }
        val batteryOptimizeLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            popFunction(BoostFunctionGuidanceManager.Pool.POOL_A, BoostFunction.BATTERY_OPTIMIZE)
        }
        val cameraCheckLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            popFunction(BoostFunctionGuidanceManager.Pool.POOL_B, BoostFunction.CAMERA_CHECK)
        }
        // If the app is missing, only a toast and a statistic appear. Otherwise the tile opens the
        // group cleaner with request code 4, or the cooldown result page.
        requireView().findViewById<TextView>(R.id.tvQQ).setOnClickListener {
            if (!fromResultGuide) {
                StatAgent.getInstance().onEvent("清理页_QQ专清_点击", "")
            }

            if (!qqInstalled) {
                ToastUtils.showShort(requireContext(), "当前你还未安装QQ哦")
                StatAgent.getInstance().onEvent("toast_当前你还未安装QQ哦", "")
                fromResultGuide = false
                return@setOnClickListener
            }

            // The cooldown branch uses startActivity with no request code. Coming back from it
            // starts no cooldown and pops no guidance.
            if (CoolDownManager.isAvailable(BoostFunction.FILE_CLEAN_QQ)) {
                startActivityForResult(Intent(requireContext(), GroupFileCleanActivity::class.java)
                    .putExtra("key_function", BoostFunction.FILE_CLEAN_QQ)
                    .apply {
                        putExtra("key_from_result_guide", fromResultGuide)
                    }, 4)
            } else {
                startActivity(Intent(requireContext(), BoostResultActivity::class.java)
                    .putExtra("key_type", BoostFunction.FILE_CLEAN_QQ)
                    .putExtra("KEY_IN_COOL_DOWN", true)
                    .putExtra("key_title", "QQ专清")
                    .apply {
                        putExtra("key_show_interstitial_ad", true)
                        putExtra("key_from_result_guide", fromResultGuide)
                    })

            }
            // Reset on every path that reaches here, so the flag applies to one click only.
            fromResultGuide = false
        }
        requireView().findViewById<TextView>(R.id.tvVirus).setOnClickListener {
            if (!fromResultGuide) {
                StatAgent.getInstance().onEvent("清理页_病毒查杀_点击", "")
            }
            virusLauncher.launch(Intent(requireContext(), VirusKillActivity::class.java)
                .putExtra("key_from_result_guide", fromResultGuide))
            fromResultGuide = false
        }
        requireView().findViewById<TextView>(R.id.tvAccount).setOnClickListener {
            if (!fromResultGuide) {
                StatAgent.getInstance().onEvent("清理页_泄露检测_点击", "")
            }
            accountCheckLauncher.launch(Intent(requireContext(), AccountCheckActivity::class.java)
                .putExtra("key_from_result_guide", fromResultGuide))
            fromResultGuide = false
        }
        // Opens the notification list with request code 7 only when this app's notification
        // listener is enabled. Otherwise it shows a dialog that leads to the listener settings.
        requireView().findViewById<TextView>(R.id.tvNotification).setOnClickListener {
            if (!fromResultGuide) {
                StatAgent.getInstance().onEvent("清理页_通知专清_点击", "")
            }

            if (CoolDownManager.isAvailable(BoostFunction.NOTIFICATION)) {
                if (notificationEnable()) {
                    startActivityForResult(Intent(requireContext(), BoostListActivity::class.java)
                        .putExtra("key_function", BoostFunction.NOTIFICATION)
                        .apply {
                            putExtra("key_from_result_guide", fromResultGuide)
                        }, 7)
                } else {
                    // 此时应该是通知使用权限没有开启，去申请开启
                    val dialog = AlertDialog.Builder(requireContext())
                        .setTitle("权限申请")
                        .setMessage("请允许《每日清理助手》使用“应用通知权限”，以保证本功能正常运行")
                        .setPositiveButton("确定") { _, _ ->
                            startActivity(Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"))
                        }
                        .setNegativeButton("取消", null)
                        .show()
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                        .setTextColor(Color.parseColor("#999999"))
                    // Makes the dialog 90% of the display width and centres it. For example, a
                    // width of 1080 gives 972 px.
                    val dialogWindow = dialog.window
                    val m = dialogWindow!!.windowManager
                    val d = m.defaultDisplay // 获取屏幕宽、高用
                    val p = dialogWindow.attributes // 获取对话框当前的参数值
                    p.width = (d.width * 0.9).toInt() // 宽度设置为屏幕的0.9
                    p.gravity = Gravity.CENTER
                    dialogWindow.attributes = p
                }
            } else {
                startActivity(Intent(requireContext(), BoostResultActivity::class.java)
                    .putExtra("key_type", BoostFunction.NOTIFICATION)
                    .putExtra("KEY_IN_COOL_DOWN", true)
                    .putExtra("key_title", "通知专清")
                    .apply {
                        putExtra("key_show_interstitial_ad", true)
                        putExtra("key_from_result_guide", fromResultGuide)
                    })
            }
            fromResultGuide = false
        }
        // The short-video tile behaves like the QQ tile. On versions below R it opens
        // PrefessionalCleanActivity instead.
        requireView().findViewById<RelativeLayout>(R.id.containerShortVideo).setOnClickListener {
            if (!fromResultGuide) {
                StatAgent.getInstance().onEvent("清理页_抖音专清_点击", "")
            }

            if (!douyinInstalled) {
                ToastUtils.showShort(requireContext(), "当前你还未安装抖音哦")
                StatAgent.getInstance().onEvent("toast_当前你还未安装抖音哦", "")
                fromResultGuide = false
                return@setOnClickListener
            }

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                // This is started through the host activity, so the result goes to the activity's
                // onActivityResult. Request code 5 here is handled only if the host passes it on.
                requireActivity().startActivityForResult(Intent(requireContext(), PrefessionalCleanActivity::class.java)
                    .putExtra("type", "抖音专清")
                    .putExtra("key_from_result_guide", fromResultGuide), 5)
            } else {
                if (CoolDownManager.isAvailable(BoostFunction.FILE_CLEAN_SHORTVIDEO)) {
                    startActivityForResult(Intent(requireContext(), GroupFileCleanActivity::class.java)
                        .putExtra("key_function", BoostFunction.FILE_CLEAN_SHORTVIDEO)
                        .apply {
                            putExtra("key_from_result_guide", fromResultGuide)
                        }, 5)
                } else {
                    startActivity(Intent(requireContext(), BoostResultActivity::class.java)
                        .putExtra("key_type", BoostFunction.FILE_CLEAN_SHORTVIDEO)
                        .putExtra("KEY_IN_COOL_DOWN", true)
                        .putExtra("key_title", "抖音专清")
                        .apply {
                            putExtra("key_show_interstitial_ad", true)
                            putExtra("key_from_result_guide", fromResultGuide)
                        })
                }
            }
            fromResultGuide = false
        }
        // The boost tile uses request code 2. Only the available branch increments the
        // boost_battery count.
        requireView().findViewById<View>(R.id.vgBoost).setOnClickListener {
            if (!fromResultGuide) {
                StatAgent.getInstance().onEvent("清理页_手机加速_点击", "")
            }

            if (CoolDownManager.isAvailable(BoostFunction.BOOST)) {
                // Counts boost launches in SpUtils under boost_battery. The count is bumped only
                // when the function is out of cooldown.
                var boostCount = SpUtils.getInstance().getInt("boost_battery", 0)
                boostCount++
                SpUtils.getInstance().putInt("boost_battery", boostCount)

                startActivityForResult(Intent(requireContext(), BoostListActivity::class.java)
                    .putExtra("key_function", BoostFunction.BOOST)
                    .apply {
                        putExtra("key_from_result_guide", fromResultGuide)
                    }, 2)
            } else {
                startActivity(Intent(requireContext(), BoostResultActivity::class.java)
                    .putExtra("key_type", BoostFunction.BOOST)
                    .putExtra("KEY_IN_COOL_DOWN", true)
                    .putExtra("key_title", "手机加速")
                    .apply {
                        putExtra("key_show_interstitial_ad", true)
                        putExtra("key_from_result_guide", fromResultGuide)
                    })
            }
            fromResultGuide = false
        }
        // The tile for FILE_CLEAN_WECHAT follows the same rules as the short-video tile, with
        // request code 3. The pre-R result also goes to the host activity.
        requireView().findViewById<View>(R.id.vgWechatClean).setOnClickListener {
            if (!fromResultGuide) {
                StatAgent.getInstance().onEvent("清理页_微信专清_点击", "")
            }

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                requireActivity().startActivityForResult(Intent(requireContext(), PrefessionalCleanActivity::class.java)
                    .putExtra("type", "微信专清")
                    .putExtra("key_from_result_guide", fromResultGuide), 3)
            } else {
                if (CoolDownManager.isAvailable(BoostFunction.FILE_CLEAN_WECHAT)) {
                    startActivityForResult(Intent(requireContext(), GroupFileCleanActivity::class.java)
                        .putExtra("key_function", BoostFunction.FILE_CLEAN_WECHAT)
                        .apply {
                            putExtra("key_from_result_guide", fromResultGuide)
                        }, 3)
                } else {
                    startActivity(Intent(requireContext(), BoostResultActivity::class.java)
                        .putExtra("key_type", BoostFunction.FILE_CLEAN_WECHAT)
                        .putExtra("KEY_IN_COOL_DOWN", true)
                        .putExtra("key_title", "微信专清")
                        .apply {
                            putExtra("key_show_interstitial_ad", true)
                            putExtra("key_from_result_guide", fromResultGuide)
                        })
                }
            }
            fromResultGuide = false
        }
        // Battery optimisation has no cooldown check here. Its launcher pops the POOL_A guidance
        // on return.
        requireView().findViewById<View>(R.id.enter_battery_cool).setOnClickListener {
            if (!fromResultGuide) {
                StatAgent.getInstance().onEvent("清理页_电池优化_点击", "")
            }
            batteryOptimizeLauncher.launch(Intent(requireContext(), CheckBatteryActivity::class.java)
                .putExtra("key_from_result_guide", fromResultGuide))
            fromResultGuide = false
        }
        // The phone-cooling tile uses request code 6. It pops POOL_B guidance when the result is
        // RESULT_OK.
        requireView().findViewById<TextView>(R.id.tvPhoneCool).setOnClickListener {
            if (!fromResultGuide) {
                StatAgent.getInstance().onEvent("清理页_手机降温_点击", "")
            }

            if (CoolDownManager.isAvailable(BoostFunction.BATTERY_COOL)) {
                startActivityForResult(Intent(requireContext(), BoostListActivity::class.java)
                    .putExtra("key_function", BoostFunction.BATTERY_COOL)
                    .apply {
                        putExtra("key_from_result_guide", fromResultGuide)
                    }, 6)
            } else {
                startActivity(Intent(requireContext(), BoostResultActivity::class.java)
                    .putExtra("key_type", BoostFunction.BATTERY_COOL)
                    .putExtra("KEY_IN_COOL_DOWN", true)
                    .putExtra("key_title", "手机降温")
                    .apply {
                        putExtra("key_show_interstitial_ad", true)
                        putExtra("key_from_result_guide", fromResultGuide)
                    })
            }

            fromResultGuide = false
        }

        requireView().findViewById<ImageView>(R.id.btnSetting).setOnClickListener {
            StatAgent.getInstance().onEvent("清理页_设置_点击", "")
            settingLauncher.launch(Intent(requireContext(), SettingActivity::class.java))
        }

        // goToStorage lets onVisibilityChanged count the return from the system storage screen.
        requireView().findViewById<ConstraintLayout>(R.id.clStorage).setOnClickListener {
            StatAgent.getInstance().onEvent("清理页_手机空间_点击", "")

            startActivity(Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS))

            goToStorage = true
        }

        requireView().findViewById<TextView>(R.id.tvCamera).setOnClickListener {
            if (!fromResultGuide) {
                StatAgent.getInstance().onEvent("清理页_摄像头检测_点击", "")
            }
            cameraCheckLauncher.launch(Intent(requireContext(), CameraCheckActivity::class.java)
                .putExtra("key_from_result_guide", fromResultGuide))
            fromResultGuide = false
        }

        // One listener serves both the ring container and the start button; the view that was
        // clicked picks the mode. The ring opens details and skips its statistic during a guided
        // replay. The button asks for one-key clean and always logs its statistic. Any other view
        // sends both flags as false.
        val clickListener = View.OnClickListener {
            var showDetail = false
            var oneKeyClean = false
            if (it == requireView().findViewById<View>(R.id.containerFileScan)) {
                showDetail = true
                oneKeyClean = false
                if (!fromResultGuide) {
                    StatAgent.getInstance().onEvent("清理页_垃圾详情_点击", "")
                }
            } else if (it == requireView().findViewById<View>(R.id.btnStartClean)) {
                oneKeyClean = true
                showDetail = false
                StatAgent.getInstance().onEvent("清理页_一键清理_点击", "")
            }

            if (CoolDownManager.isAvailable(BoostFunction.FILE_CLEAN_ALL)) {
                val intent = Intent(requireContext(), GroupFileCleanActivity::class.java)
                    .putExtra("key_function", BoostFunction.FILE_CLEAN_ALL)
                    .putExtra("key_clean_detail", showDetail)
                    .putExtra("key_one_key_clean", oneKeyClean)
                    .apply {
                        putExtra("key_from_result_guide", fromResultGuide)
                    }

                // firstScan stays true until request code 1 comes back with RESULT_OK. Until then,
                // the size found by the scan goes along as key_fake_size.
                if (firstScan) {
                    intent.putExtra("key_fake_size", JunkSizeManager.getJunkSize(BoostFunction.FILE_CLEAN_ALL))
                }

                // Request code 1 is handled in onActivityResult, which switches the header to its
                // cleaned state.
                startActivityForResult(intent, 1)
            } else {
                startActivity(Intent(requireContext(), BoostResultActivity::class.java)
                    .putExtra("key_type", BoostFunction.FILE_CLEAN_ALL)
                    .putExtra("KEY_IN_COOL_DOWN", true)
                    .putExtra("key_title", "垃圾清理")
                    .apply {
                        putExtra("key_show_interstitial_ad", true)
                        putExtra("key_from_result_guide", fromResultGuide)
                    })
            }
            fromResultGuide = false
        }
        requireView().findViewById<LottieAnimationView>(R.id.btnStartClean).setOnClickListener(clickListener)
        requireView().findViewById<ConstraintLayout>(R.id.containerFileScan).setOnClickListener(clickListener)

        // emptyView sits over the header, so header taps are sent through switchClick's hit test.
        requireView().findViewById<View>(R.id.emptyView).setOnClickListener { switchClick() }
        // Must run before isInitNotification is cleared, which ends the window in which
        // notification events are ignored.
        startScanFile()
        isInitNotification = false
    }

    /**
     * Cancels any scan still running, locks the three header tap targets, and starts a new label
     * pass. When the pass ends, the junk size is read from JunkSizeManager and the targets are
     * unlocked.
     */
    private fun startScanFile() {
        scanFile(false)
        requireView().findViewById<ConstraintLayout>(R.id.containerFileScan).isClickable = false
        requireView().findViewById<LottieAnimationView>(R.id.btnStartClean).isClickable = false
        requireView().findViewById<View>(R.id.emptyView).isClickable = false
        requireView().findViewById<TextView>(R.id.tvTrashSize).text = "正在扫描"
        scanFile(true) {
            val value = JunkSizeManager.getJunkSize(BoostFunction.FILE_CLEAN_ALL)
            setScanResult(value)
            requireView().findViewById<ConstraintLayout>(R.id.containerFileScan).isClickable = true
            requireView().findViewById<LottieAnimationView>(R.id.btnStartClean).isClickable = true
            requireView().findViewById<View>(R.id.emptyView).isClickable = true
        }
    }

    private val tag = "CleanFragment"

    /**
     * Chooses dialog mode 1 while the report interval since install has not passed. After that it
     * uses mode 2 if key_read_current_report is false, and mode 3 otherwise.
     */
    private fun showAboutReportDialog() {
        val firstLaunchInstall = SpUtils.getInstance().getLong("key_install_time_long", 0L)
        if (System.currentTimeMillis() - firstLaunchInstall < TimeUtils.getReportInterval()) {
            ReportDialog(requireContext(), 1).show()
        } else if (!SpUtils.getInstance().getBoolean("key_read_current_report", false)) {
            ReportDialog(requireContext(), 2).show()
        } else {
            ReportDialog(requireContext(), 3).show()
        }
    }

    /**
     * Picks one guidance from pool and switches its hint to the alert text after 10 s. The
     * delayed block skips the change if the view is gone or that function was popped during the
     * wait. Only four functions have hint views; any other pick, or null, is still recorded in
     * currentFunction.
     */
    private fun randomFunction(pool: BoostFunctionGuidanceManager.Pool) {
        // guidance may be null. In that case no hint is scheduled and null is recorded for the
        // pool.
        val guidance = BoostFunctionGuidanceManager.randomGuidance(pool)
        LogUtils.d(tag, "随机出的功能：${pool}   $guidance")
        when (guidance?.function) {
            BoostFunction.BOOST -> {
                requireView().findViewById<TextView>(R.id.tvBoostHint).postDelayed({
                    if (view != null && BoostFunctionGuidanceManager.isCurrent(pool, BoostFunction.BOOST)) {
                        requireView().findViewById<TextView>(R.id.tvBoostHint).setTextColor(mColorAlert)
                        requireView().findViewById<TextView>(R.id.tvBoostHint).text = guidance.alertText
                    }
                }, 10000L)
            }
            BoostFunction.FILE_CLEAN_WECHAT -> {
                requireView().findViewById<TextView>(R.id.tvWechatCleanHint).postDelayed({
                    if (view != null && BoostFunctionGuidanceManager.isCurrent(pool, BoostFunction.FILE_CLEAN_WECHAT)) {
                        requireView().findViewById<TextView>(R.id.tvWechatCleanHint).setTextColor(mColorAlert)
                        requireView().findViewById<TextView>(R.id.tvWechatCleanHint).text = guidance.alertText
                    }
                }, 10000L)
            }
            BoostFunction.FILE_CLEAN_SHORTVIDEO -> {
                requireView().findViewById<TextView>(R.id.tvShortVideohint).postDelayed({
                    if (view != null && BoostFunctionGuidanceManager.isCurrent(pool, BoostFunction.FILE_CLEAN_SHORTVIDEO)) {
                        requireView().findViewById<TextView>(R.id.tvShortVideohint).setTextColor(mColorAlert)
                        requireView().findViewById<TextView>(R.id.tvShortVideohint).text = guidance.alertText
                    }
                }, 10000L)
            }
            BoostFunction.BATTERY_OPTIMIZE -> {
                requireView().findViewById<TextView>(R.id.tvCoolHint).postDelayed({
                    if (view != null && BoostFunctionGuidanceManager.isCurrent(pool, BoostFunction.BATTERY_OPTIMIZE)) {
                        requireView().findViewById<TextView>(R.id.tvCoolHint).setTextColor(mColorAlert)
                        requireView().findViewById<TextView>(R.id.tvCoolHint).text = guidance.alertText
                    }
                }, 10000L)
            }
            else -> {
            }
        }

        currentFunction[pool] = guidance?.function
    }

    /**
     * Holds the last pick for each pool. popFunction compares against it to decide whether to pick
     * again.
     */
    private val currentFunction = mutableMapOf<BoostFunctionGuidanceManager.Pool, BoostFunction?>()

    /**
     * Pops function from the pool and gives the next guidance's hint the pass colour and text. If
     * the popped function was the pool's current pick, a new pick is drawn and gets its own 10 s
     * alert. For example, with POOL_A's current pick BOOST, request code 2 pops BOOST, updates the
     * next hint and calls randomFunction(POOL_A).
     */
    private fun popFunction(pool: BoostFunctionGuidanceManager.Pool, function: BoostFunction) {
        val newGuidance = BoostFunctionGuidanceManager.pop(pool, function)
        when (newGuidance?.function) {
            BoostFunction.BOOST -> {
                requireView().findViewById<TextView>(R.id.tvBoostHint).setTextColor(mColorPass)
                requireView().findViewById<TextView>(R.id.tvBoostHint).text = newGuidance.passText
            }
            BoostFunction.FILE_CLEAN_WECHAT -> {
                requireView().findViewById<TextView>(R.id.tvWechatCleanHint).setTextColor(mColorPass)
                requireView().findViewById<TextView>(R.id.tvWechatCleanHint).text = newGuidance.passText
            }
            BoostFunction.FILE_CLEAN_SHORTVIDEO -> {
                requireView().findViewById<TextView>(R.id.tvShortVideohint).setTextColor(mColorPass)
                requireView().findViewById<TextView>(R.id.tvShortVideohint).text = newGuidance.passText
            }
            BoostFunction.BATTERY_OPTIMIZE -> {
                requireView().findViewById<TextView>(R.id.tvCoolHint).setTextColor(mColorPass)
                requireView().findViewById<TextView>(R.id.tvCoolHint).text = newGuidance.passText
            }
            else -> {
            }
        }

        if (currentFunction[pool] == function) {
            randomFunction(pool)
        }
    }

    /**
     * Shows the junk size and themes the header by that size. Above 100 MiB (104857600 bytes) the
     * theme is orange; at or below it, it is blue. The last playAnimation always runs after the
     * asset swap, whatever size is given.
     */
    private fun setScanResult(result: Long) {
        if (result <= 0) {
            requireView().findViewById<LottieAnimationView>(R.id.centerLotty).pauseAnimation()
        } else {
            requireView().findViewById<LottieAnimationView>(R.id.centerLotty).playAnimation()
        }
        requireView().findViewById<TextView>(R.id.tvScan).text = "查看详情 >"
        requireView().findViewById<TextView>(R.id.tvTrashSize).text = FileSizeFormatter.format(result)
        requireView().findViewById<LottieAnimationView>(R.id.centerLotty).cancelAnimation()
        if (result > 100 * 1024 * 1024) {
            requireView().findViewById<TextView>(R.id.tvScan).setTextColor(Color.parseColor("#FF870F"))
            requireView().findViewById<TextView>(R.id.tvStartClean).setTextColor(Color.parseColor("#FF870F"))
            requireView().findViewById<TextView>(R.id.tvBgColor).setBackgroundResource(R.drawable.shape_bg_clean_top_orange)
            requireView().findViewById<LottieAnimationView>(R.id.centerLotty)?.setImageAssetsFolder("center_images_orange")
            requireView().findViewById<LottieAnimationView>(R.id.centerLotty)?.setAnimation("center_orange.json")
        } else {
            requireView().findViewById<TextView>(R.id.tvScan).setTextColor(Color.parseColor("#26A5FF"))
            requireView().findViewById<TextView>(R.id.tvStartClean).setTextColor(Color.parseColor("#26A5FF"))
            requireView().findViewById<TextView>(R.id.tvBgColor).setBackgroundResource(R.drawable.shape_bg_clean_top_blue)
            requireView().findViewById<LottieAnimationView>(R.id.centerLotty)?.setImageAssetsFolder("center_images_blue")
            requireView().findViewById<LottieAnimationView>(R.id.centerLotty)?.setAnimation("center_blue.json")
        }
        requireView().findViewById<LottieAnimationView>(R.id.centerLotty).playAnimation()
    }

    /**
     * Cleared only when a full clean returns RESULT_OK.
     */
    private var firstScan = true

    /**
     * With scan = false, this cancels every pending post on handler and returns. With scan = true,
     * it posts a runnable that reschedules itself once per label and calls onScanned after the
     * last one. handler is used only here, so clearing it with a null token removes only scan
     * ticks.
     */
    private fun scanFile(scan: Boolean, onScanned: (() -> Unit)? = null) {
        if (!scan) {
            handler.removeCallbacksAndMessages(null)
            return
        }

        // 取已安装应用的名称，扫描时逐个显示，总时长约6秒
        val pm = mActivity.packageManager
        // The list holds only the packages this app can see under the platform's package
        // visibility rules.
        val packages = pm.getInstalledPackages(0)
        val labels = mutableListOf<CharSequence>()
        for (packageInfo in packages) {
            val label = mActivity.packageManager.getApplicationLabel(
                    pm.getApplicationInfo(packageInfo.packageName, 0))
            labels.add(label)
        }

        // Each label stays on screen for 6000 / labels.size ms, so the whole pass takes about 6 s.
        // For example, 120 packages give 50 ms per label, and onScanned runs after the 120th tick.
        val duration = 6000 / labels.size
        // index is advanced inside run. The first label appears after one duration, not right
        // away.
        var index = 0
        handler.postDelayed(object : Runnable {
            override fun run() {
                // The post-increment shows labels[index] and then advances. After the last label,
                // index equals labels.size, so onScanned runs instead of another post.
                requireView().findViewById<TextView>(R.id.tvScan).text = "正在扫描：" + labels[index++]
                if (index < labels.size) {
                    handler.postDelayed(this, duration.toLong())
                } else {
                    onScanned?.invoke()
                }
            }
        }, duration.toLong())
    }

    /**
     * Checked together with isInitNotification. While it is true, count events are ignored.
     */
    private var isFlowNotification = false
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun event(event: NotificationCountEvent) {
        if (!isFlowNotification && !isInitNotification && event.count == 0) {
            popFunction(BoostFunctionGuidanceManager.Pool.POOL_B, BoostFunction.NOTIFICATION)
        }
    }

    /**
     * Only RESULT_OK counts as finished. Each finished code from 1 to 7 starts its function's
     * cooldown and pops that function from its pool.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtils.d(tag, "requestCode:$requestCode  resultCode:$resultCode  data:$data")
        val isFinish = resultCode == Activity.RESULT_OK
        when (requestCode) {
            // Stored whatever the result code is, so a cancelled first boost still ends the
            // automatic launch in initMain.
            0 -> {
                SpUtils.getInstance().putBoolean("key_charge_finger_anim_show", true)
            }
            // After a full clean, clHasClean is shown and the ring container is hidden and made
            // unclickable. setScanResult(0) shows zero and the blue theme.
            1 -> {
                if (isFinish) {
                    firstScan = false
                    CoolDownManager.startCoolDown(BoostFunction.FILE_CLEAN_ALL)
                    setScanResult(0)
                    popFunction(BoostFunctionGuidanceManager.Pool.POOL_B, BoostFunction.FILE_CLEAN_ALL)
                    requireView().findViewById<ConstraintLayout>(R.id.clHasClean).visibility = View.VISIBLE
                    requireView().findViewById<ConstraintLayout>(R.id.containerFileScan).visibility = View.INVISIBLE
                    requireView().findViewById<ConstraintLayout>(R.id.containerFileScan).isClickable = false
                    requireView().findViewById<TextView>(R.id.tvStartClean).text = "重新清理"
                }
            }
            2 -> {
                if (isFinish) {
                    CoolDownManager.startCoolDown(BoostFunction.BOOST)
                    popFunction(BoostFunctionGuidanceManager.Pool.POOL_A, BoostFunction.BOOST)
                }
            }
            3 -> {
                if (isFinish) {
                    CoolDownManager.startCoolDown(BoostFunction.FILE_CLEAN_WECHAT)
                    popFunction(BoostFunctionGuidanceManager.Pool.POOL_A, BoostFunction.FILE_CLEAN_WECHAT)
                }
            }
            4 -> {
                if (isFinish) {
                    CoolDownManager.startCoolDown(BoostFunction.FILE_CLEAN_QQ)
                    popFunction(BoostFunctionGuidanceManager.Pool.POOL_B, BoostFunction.FILE_CLEAN_QQ)
                }
            }
            5 -> {
                if (isFinish) {
                    CoolDownManager.startCoolDown(BoostFunction.FILE_CLEAN_SHORTVIDEO)
                    popFunction(BoostFunctionGuidanceManager.Pool.POOL_A, BoostFunction.FILE_CLEAN_SHORTVIDEO)
                }
            }
            6 -> {
                if (isFinish) {
                    CoolDownManager.startCoolDown(BoostFunction.BATTERY_COOL)
                    popFunction(BoostFunctionGuidanceManager.Pool.POOL_B, BoostFunction.BATTERY_COOL)
                }
            }
            7 -> {
                if (isFinish) {
                    CoolDownManager.startCoolDown(BoostFunction.NOTIFICATION)
                    popFunction(BoostFunctionGuidanceManager.Pool.POOL_B, BoostFunction.NOTIFICATION)
                }
            }
        }
    }

    /**
     * Reads the list of enabled listener components and checks that it contains this package's
     * name. A missing setting gives false.
     */
    private fun notificationEnable(): Boolean {
        return Settings.Secure.getString(requireActivity().contentResolver, "enabled_notification_listeners")
            ?.contains(requireActivity().packageName) ?: false
    }

    /**
     * Cancels pending scan ticks, which call requireView(), undoes the EventBus registration
     * made in initMain and stops the centre animation while its view is still here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        ad?.destroy()
        scanFile(false)
        EventBusUtils.unregister(this)
        view?.findViewById<LottieAnimationView>(R.id.centerLotty)?.cancelAnimation()
    }

    /**
     * Clears the handler again when the fragment itself is destroyed, not only its view.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * The storage return statistic fires once after each visit to the storage screen. The
     * navigation statistic fires on each visible change that is not a guided replay, once the
     * first-boost flag has been stored.
     */
    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        if (visible && goToStorage) {
            goToStorage = false
            StatAgent.getInstance().onEvent("手机空间_返回_点击", "")
        }
        if (visible && !fromResultGuide) {
            val show = SpUtils.getInstance().getBoolean("key_charge_finger_anim_show", false)
            if (show) {
                StatAgent.getInstance().onEvent("导航栏_清理_展示", "")
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun event(event: BoostPageBackEvent) {
        // The back guide is shown 600 ms after the event, unless the page's view is gone by then.
        UiExecutor.postDelayed(600L) {
            if (view == null) return@postDelayed
            BackGuide.show(requireActivity(), event.type)
        }
    }

    /**
     * After 40 ms, this sets fromResultGuide and clicks the tile that matches the event's
     * function, and that tile's handler clears the flag. A function with no matching tile leaves
     * the flag true until the next tile handler runs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun event(event: MenuRecommendEvent) {
        UiExecutor.postDelayed(40L) {
            if (view == null) return@postDelayed
            fromResultGuide = true

            when (event.function) {
                BoostFunction.BOOST -> {
                    requireView().findViewById<RelativeLayout>(R.id.vgBoost).performClick()
                }
                BoostFunction.FILE_CLEAN_WECHAT -> {
                    requireView().findViewById<RelativeLayout>(R.id.vgWechatClean).performClick()
                }
                BoostFunction.FILE_CLEAN_QQ -> {
                    requireView().findViewById<TextView>(R.id.tvQQ).performClick()
                }
                BoostFunction.FILE_CLEAN_SHORTVIDEO -> {
                    requireView().findViewById<RelativeLayout>(R.id.containerShortVideo).performClick()
                }
                BoostFunction.NOTIFICATION -> {
                    requireView().findViewById<TextView>(R.id.tvNotification).performClick()
                }
                BoostFunction.BATTERY_COOL -> {
                    requireView().findViewById<TextView>(R.id.tvPhoneCool).performClick()
                }
                BoostFunction.BATTERY_OPTIMIZE -> {
                    requireView().findViewById<RelativeLayout>(R.id.enter_battery_cool).performClick()
                }
                BoostFunction.VIRUS -> {
                    requireView().findViewById<TextView>(R.id.tvVirus).performClick()
                }
                BoostFunction.ACCOUNT -> {
                    requireView().findViewById<TextView>(R.id.tvAccount).performClick()
                }
                BoostFunction.CAMERA_CHECK -> {
                    requireView().findViewById<TextView>(R.id.tvCamera).performClick()
                }
                BoostFunction.FILE_CLEAN_ALL -> {
                    // Clicking the ring container takes the detail path in the shared listener.
                    requireView().findViewById<ConstraintLayout>(R.id.containerFileScan).performClick()
                }
                else -> {
                }
            }
        }
    }

}
