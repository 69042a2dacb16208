/*
 * Requests runtime permissions through the activity's result registry with a one-shot
 * registration, and hands the answer back in the int-array shape of onRequestPermissionsResult.
 */
package com.hwmoney.common.util

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import java.util.concurrent.atomic.AtomicInteger

object PermissionUtils {
    /**
     * Gives each registration its own key, so overlapping requests never share a registry entry.
     */
    private val nextKey = AtomicInteger()

    fun hasPermission(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    /**
     * Asks the system for the permissions and hands its answer to callback.
     */
    fun requestPermissions(activity: Activity, permissions: Array<String>, callback: Callback) {
        // Throws ClassCastException for an activity that is not a ComponentActivity;
        // AppCompatActivity is one.
        val registry = (activity as ComponentActivity).activityResultRegistry
        // Declared before register so the result lambda can reach it and unregister itself after
        // the one answer.
        var launcher: androidx.activity.result.ActivityResultLauncher<Array<String>>? = null
        // Registering on the registry with a key, rather than through the activity, works at any
        // lifecycle state but must be unregistered by hand, which the callback does.
        launcher = registry.register("PermissionUtils#" + nextKey.incrementAndGet(),
            ActivityResultContracts.RequestMultiplePermissions()) { result ->
            launcher?.unregister()
            // The result map goes from permission to a granted Boolean; each Boolean becomes
            // PERMISSION_GRANTED or PERMISSION_DENIED in the same order as the keys.
            callback.onResult(result.keys.toTypedArray(), result.values.map {
                if (it) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
            }.toIntArray())
        }
        launcher.launch(permissions)
    }

    interface Callback {
        /**
         * Both arguments are never null as passed from requestPermissions.
         */
        fun onResult(permissions: Array<out String>?, grantResults: IntArray?)
    }
}
