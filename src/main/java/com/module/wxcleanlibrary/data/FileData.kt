/*
 * Snapshots a found file's path, name and length when it is created. Its mutable fields are filled
 * in by a scan: category, owning app, version and icon.
 */
package com.module.wxcleanlibrary.data

import android.graphics.drawable.Drawable
import java.io.File

/**
 * One file or folder a scan found: its path, its size (the file's length; the view models set a
 * folder's size themselves), the category it was found under and, where known, the app it
 * belongs to.
 */
class FileData(val file: File) {
    val absPath: String = file.absolutePath
    val name: String = file.name
    /**
     * A var so that a view model can replace it, for example with a folder's summed size; the
     * clean page adds this value to its total.
     */
    var size: Long = file.length()
    /**
     * Stays null until a view model assigns a category.
     */
    var type: FileType? = null
    var installed = false
    var appName: String? = null
    var versionName: String? = null
    var icon: Drawable? = null

    enum class FileType {
        TYPE_WXAFILES,
        TYPE_SNS,
        TYPE_BIZIMG,
        TYPE_VIDEO,
        TYPE_IMAGE,
        TYPE_FAVORITE,
        TYPE_DY_VIDEO_CACHE,
        TYPE_DY_BG_CACHE,
        TYPE_DY_LOG_FILE,
        TYPE_DY_RUNNING_CACHE,
        TYPE_DY_AD_CACHE,
        TYPE_DY_ACTIVE_CACHE,
        TYPE_ALL_CACHE,
        TYPE_ALL_AD,
        TYPE_ALL_TEMP,
        TYPE_ALL_LOG,
        TYPE_ALL_LESS,
        TYPE_ALL_APK
    }
}
