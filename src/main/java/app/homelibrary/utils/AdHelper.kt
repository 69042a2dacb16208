/*
 * Gates ad-related startup on privacy consent and six runtime permissions through one lazily
 * created shared instance. requestPermission4Ad is the entry point. When the privacy switch is on,
 * it reports consent to PlatformManager. If consent is missing, it shows PrivacyDialog first.
 * Either way it continues in handlePermissionResult. When the switch is off, it marks consent as
 * agreed and goes straight to the permission request. That request is throttled to once per two
 * days, using a stored timestamp. The permission paths finish by calling
 * PermissionCallback.onGranted, and the dialogs are kept in fields so destory can dismiss them.
 */
package app.homelibrary.utils

import android.Manifest
import android.app.Activity
import com.kit.base.prefs.SpUtils
import com.kit.base.utils.LogUtils
import com.hwmoney.common.util.PermissionUtils
import com.hwmoney.data.PrivacyData
import com.hwmoney.dialog.PermissionDialog
import com.hwmoney.dialog.PrivacyDialog
import com.platform.PlatformManager
import java.util.concurrent.TimeUnit

class AdHelper {

    /**
     * Replaced each time a new privacy prompt is built, so only the latest dialog can be dismissed
     * here.
     */
    private var privacyDialog: PrivacyDialog? = null
    private var permissionDialog: PermissionDialog? = null

    /**
     * Forces the consent/permission branch in requestPermission4Ad even when every permission is
     * held, and picks between record and the no-show flag in handlePermissionResult.
     */
    private var isFirst = true

    /**
     * Persists that the permission prompt was shown and the wall-clock time it happened, through
     * SpUtils.
     */
    private fun record() {
        SpUtils.getInstance().putBoolean("permission_show", true)
        SpUtils.getInstance().putLong("permission_show_time", System.currentTimeMillis())
    }

    /**
     * Null-safe check that is false when the dialog was never created.
     */
    private fun showPermissionIng(): Boolean {
        return permissionDialog?.isShowing == true
    }


    private fun showPrivacyIng(): Boolean {
        return privacyDialog?.isShowing == true
    }

    companion object {

        /**
         * SYNCHRONIZED lazy builds a single instance even if several threads call getInstance
         * first at once.
         */
        private val sInstance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            AdHelper()
        }
        fun getInstance(): AdHelper = sInstance
    }


    /**
     * Either asks for privacy consent first or skips it, depending on PrivacyData.switch.
     * privacyCallback only hears the dialog's agree/disagree result, while permissionCallback
     * hears the permission outcome.
     */
    fun requestPermission4Ad(activity: Activity, permissionCallback: PermissionCallback, privacyCallback: PrivacyDialog.PrivacyCallback? = null) {
        if (PrivacyData.switch()) {
            val isAgreePrivacy = PrivacyData.isAgree
            if (isAgreePrivacy) {
                PlatformManager.getInstance().setPrivacyAgreed(true)
                LogUtils.d(PrivacyData.TAG, "同意隐私政策")
            } else {
                LogUtils.d(PrivacyData.TAG, "未同意隐私政策")
            }

            when {
                // There is no else branch, so neither callback runs when all six permissions are
                // held and isFirst is false.
                checkPermissions(activity).not() || isFirst -> {
                    if (isAgreePrivacy) {
                        handlePermissionResult(activity, permissionCallback)
                    } else {
                        // Agree forwards to the caller and then continues to permissions. Disagree
                        // only forwards, so permissionCallback is not called on that path.
                        privacyDialog = PrivacyDialog(activity, object : PrivacyDialog.PrivacyCallback {
                            override fun onAgree() {
                                privacyCallback?.onAgree()
                                handlePermissionResult(activity, permissionCallback)
                            }

                            override fun onDisagree() {
                                privacyCallback?.onDisagree()
                            }
                        })
                        privacyDialog?.show()
                    }
                }
            }
        } else {
            PlatformManager.getInstance().setPrivacyAgreed(true)
            LogUtils.d(PrivacyData.TAG, "关闭隐私政策")

            // A stored time of 0 means any current time exceeds the limit. Example: a stored time
            // 3 days ago gives 259,200,000 ms, which is over the 172,800,000 ms limit, so the
            // request runs. Within 2 days, onGranted runs at once.
            when {
                (System.currentTimeMillis() - SpUtils.getInstance().getLong("key_last_permission_time", 0L) > TimeUnit.DAYS.toMillis(2)) -> {
                    PermissionUtils.requestPermissions(activity,
                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_WIFI_STATE,
                                Manifest.permission.ACCESS_NETWORK_STATE),
                            object : PermissionUtils.Callback {
                                // onGranted runs once the request returns, whatever the grant
                                // results are.
                                override fun onResult(permissions: Array<out String>?, grantResults: IntArray?) {
                                    permissionCallback.onGranted()
                                }
                            })
                }
                else -> permissionCallback.onGranted()
            }
        }
    }

    /**
     * Called after consent is known. It grants at once when every permission is held, otherwise it
     * applies the same two-day throttle as the switch-off path.
     */
    private fun handlePermissionResult(activity: Activity, permissionCallback: PermissionCallback) {
        if (isFirst) {
            record()
        } else {
            SpUtils.getInstance().putBoolean("permission_no_show", true)
        }
        // Closes the agreed privacy dialog before any system permission request is shown.
        privacyDialog?.dismiss()
        when {
            checkPermissions(activity) -> {
                permissionCallback.onGranted()
            }
            else -> {
                when {
                    (System.currentTimeMillis() - SpUtils.getInstance().getLong("key_last_permission_time", 0L) > TimeUnit.DAYS.toMillis(2)) -> {
                        PermissionUtils.requestPermissions(activity,
                                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_PHONE_STATE,
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.ACCESS_WIFI_STATE,
                                    Manifest.permission.ACCESS_NETWORK_STATE),
                                object : PermissionUtils.Callback {
                                    override fun onResult(permissions: Array<out String>?, grantResults: IntArray?) {
                                        permissionCallback.onGranted()
                                    }
                                })
                    }
                    else -> permissionCallback.onGranted()
                }
            }
        }
    }

    /**
     * True only when all six permissions are held. The checks run in order and stop at the first
     * missing one, and the list matches the one passed to requestPermissions.
     */
    private fun checkPermissions(activity: Activity): Boolean {
        return when (PermissionUtils.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE).not()) {
            true -> false
            false -> when (PermissionUtils.hasPermission(activity, Manifest.permission.READ_PHONE_STATE).not()) {
                true -> false
                false -> when (PermissionUtils.hasPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION).not()) {
                    true -> false
                    false -> when (PermissionUtils.hasPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION).not()) {
                        true -> false
                        false -> when (PermissionUtils.hasPermission(activity, Manifest.permission.ACCESS_WIFI_STATE).not()) {
                            true -> false
                            false -> when (PermissionUtils.hasPermission(activity, Manifest.permission.ACCESS_NETWORK_STATE).not()) {
                                true -> false
                                false -> {
                                    true
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing for a dialog that was never created.
     */
    fun destory() {
        privacyDialog?.dismiss()
        permissionDialog?.dismiss()
    }

    interface PermissionCallback {
        fun onGranted()
    }
}
