/*
 * Tracks one ad app download; currentStatus is worked out afresh on each read from the package
 * manager and the apk file, for comparing with targetStatus.
 */
package com.hwmoney.data

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import c.c.d.ApkConfig
import com.kit.base.GlobalContext
import java.io.File

/**
 * The download task of an ad's app. currentStatus is read from the device: 1 apk not downloaded,
 * 2 apk downloaded but not installed, 3 installed but never opened (still stopped), 4 opened.
 */
class DownloadAppInfo(val apkConfig: ApkConfig) {
    var ad: Any? = null
    var adId: String? = null

    val currentStatus: Int
        get() {
            // The lookup throws NameNotFoundException when the package is not installed; that
            // becomes null so the file check below decides.
            val info = try {
                GlobalContext.get().packageManager.getApplicationInfo(apkConfig.packageName ?: "", 0)
            } catch (e: PackageManager.NameNotFoundException) {
                null
            }
            return when {
                // The system sets FLAG_STOPPED on an app not launched since install and on a
                // force-stopped app, so a force-stopped app reads 3 again.
                info != null -> if (info.flags and ApplicationInfo.FLAG_STOPPED != 0) 3 else 4
                // Reached only when the app is not installed; a null path or missing file gives 1.
                apkConfig.apkFilePath != null && File(apkConfig.apkFilePath).exists() -> 2
                else -> 1
            }
        }

    /** The status the task asks for: the app opened. */
    var targetStatus: Int = 4

    /** The status last reported to the ad service; 0, as there is no ad service here. */
    var serviceStatus: Int = 0
}
