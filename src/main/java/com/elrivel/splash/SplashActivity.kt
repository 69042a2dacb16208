/*
 * Drives the splash screen on top of MediaSplashActivity by supplying loading text, a wait limit,
 * a dialog step and the choice of next screen. On creation it records a stat, sets the splash
 * scene, makes sure NotificationListener runs in this process and may report event 6. The dialog
 * step goes through AdHelper's permission request with privacy callbacks. Agreeing initializes the
 * SDK and A/B testing, and goNext reads the A/B status to pick MainActivity or
 * ABMediationActivity.
 */
package com.elrivel.splash

import android.Manifest
import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle

import com.base.common.SceneManager
import com.kit.base.prefs.SpUtils
import com.module.AppUtils
import com.base.common.util.DateUtils
import com.kit.base.utils.LogUtils
import com.hwmoney.common.util.PermissionUtils
import com.hwmoney.dialog.PrivacyDialog
import com.base.report.ReportHelper
import com.base.splash.MediaSplashActivity
import com.kit.stats.StatAgent
import app.homelibrary.utils.AdHelper
import com.mediation.abtest.ABTestInitializer
import com.mediation.abtest.ABTestManager
import com.sdk.SdkManager

import com.module.cleannotification.NotificationListener
import com.elrivel.ABMediationActivity
import com.elrivel.MainActivity

import app.marker.Marker as CancelAdapt

/**
 * 启动画面
 */
class SplashActivity : MediaSplashActivity(), CancelAdapt {
    private val TAG = "SplashActivity"

    /**
     * Checked only after the ad permission request reports success.
     */
    private val permissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_WIFI_STATE,
        Manifest.permission.ACCESS_NETWORK_STATE
    )

    override fun getLoadingTitles(): Array<String> {
        return arrayOf("正在初始化...")
    }

    override fun getMaxWaitTime(): Int? {
        return 8000
    }

    /**
     * Only PROCESSING leads to ABMediationActivity. Any other status, including a null value,
     * leads to MainActivity.
     */
    override fun goNext() {
        if (ABTestManager.getStatus().value!= ABTestManager.Status.PROCESSING){
            startActivity(Intent(this, MainActivity::class.java))
        }else{
            startActivity(Intent(this, ABMediationActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatAgent.getInstance().onEvent("新人引导_启动页_展示", "")
        SceneManager.setScene(SceneManager.Scene.APP_SPLASH)
        ensureServiceIsRunning()
        // The flag is stored only when the event is sent. On the install day nothing is stored, so
        // the check repeats on each launch until a later day, when event 6 is reported once.
        if (!SpUtils.getInstance().getBoolean("key_report_event_type_6", false)) {
            if (AppUtils.getInstallDate(this) != DateUtils.formatDate(System.currentTimeMillis())) {
                ReportHelper.addReportEvent(6)
                SpUtils.getInstance().putBoolean("key_report_event_type_6", true)
            }
        }
    }

    /**
     * Both calls pass DONT_KILL_APP so the app process survives. Swapping their order would leave
     * the component disabled.
     */
    private fun toggleNotificationListenerService() {
        val pm = packageManager
        //先禁用再启用会把服务重启
        pm.setComponentEnabledSetting(
            ComponentName(this, NotificationListener::class.java),
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            PackageManager.DONT_KILL_APP
        )
        pm.setComponentEnabledSetting(
            ComponentName(this, NotificationListener::class.java),
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
            PackageManager.DONT_KILL_APP
        )
    }

    override fun hideLoading(): Boolean {
        return true
    }

    /**
     * 确保 NotificationListenerService 运行的方法
     */
    private fun ensureServiceIsRunning() {
        val thisComponent = ComponentName(this, NotificationListener::class.java)
        LogUtils.d(
            TAG,
            "确保服务NotificationListenerService正在运行"
        )
        val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Integer.MAX_VALUE asks for every entry the call will return.
        val runningServices = activityManager.getRunningServices(Integer.MAX_VALUE)
        var isRunning = false

        // A null list returns without toggling, so the listener is left as it is.
        if (runningServices == null) {
            LogUtils.d(
                TAG,
                "运行中的服务为空"
            )
            return
        }

        for (info in runningServices) {
            if (info.service == thisComponent) {
                // A clientLabel of 0 has no resource to look up, so it is logged as 0.
                LogUtils.d(
                    TAG, "ensureServiceRunning service - pid: " + info.pid +
                            ",currentPID: " + android.os.Process.myPid() +
                            ", clientPackage: " + info.clientPackage +
                            ", clientCount: " + info.clientCount +
                            ", clientLabel: " + if (info.clientLabel == 0)
                        "0"
                    else
                        "(" + resources.getString(
                            info.clientLabel
                        ) + ")"
                )
                // An entry for this component counts as running only in this process. A match
                // under another pid still leads to the toggle below.
                if (info.pid == android.os.Process.myPid()) {
                    isRunning = true
                }
            }
        }
        if (isRunning) {
            LogUtils.d(
                TAG,
                "ensureServiceIsRunning: 监听服务正在运行"
            )
            return
        }
        LogUtils.d(
            TAG,
            "ensureServiceIsRunning: 服务没有运行，重启中..."
        )
        //未运行则需要重启服务
        toggleNotificationListenerService()
    }

    override fun showDialog(finishCallback: () -> Unit) {
        AdHelper.getInstance().requestPermission4Ad(
            this,
            object : AdHelper.PermissionCallback {
                override fun onGranted() {
                    // Each missing permission rewrites the same key with the current time. When
                    // every permission is held, nothing is written.
                    for (permission in permissions) {
                        if (!PermissionUtils.hasPermission(
                                this@SplashActivity,
                                permission
                            )
                        ) {
                            SpUtils.getInstance().putLong("key_last_permission_time", System.currentTimeMillis())
                        }
                    }
                    // Runs whether or not any permission is missing.
                    finishCallback()
                }
            },
            object : PrivacyDialog.PrivacyCallback {
                override fun onAgree() {//同意
                    // This method reads the flag but never sets it.
                    if (!SpUtils.getInstance().getBoolean(
                            "key_activated_type_-1",
                            false
                        )) {
                        ReportHelper.addReportEvent(-1)
                    }
                    // Reached only on agreement, so SDK and A/B setup never run when the user
                    // declines.
                    SdkManager.getInstance().initialize("YOUR_APP_ID")
                    ABTestInitializer().initialize(application)
                }

                override fun onDisagree() {
                    // Closes the splash without calling finishCallback, so goNext is not reached
                    // from this path.
                    finish()
                }
            }
        )
    }
}
