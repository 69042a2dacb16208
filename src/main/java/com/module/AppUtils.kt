/*
 * Package manager lookups: whether a package is installed, and this app's install day.
 */
package com.module

import android.content.Context
import android.content.pm.PackageManager
import com.base.common.util.DateUtils

object AppUtils {
    /**
     * getPackageInfo throws NameNotFoundException for an unknown package, which becomes false.
     */
    fun isAppInstalled(context: Context, packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /**
     * The day this app was first installed, as DateUtils.formatDate writes it.
     */
    fun getInstallDate(context: Context): String =
        DateUtils.formatDate(context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime)
}
