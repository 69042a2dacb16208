/*
 * Lists device-dependent folder names by reading two app data folders at call time. It returns an
 * empty list when a folder is missing or unreadable.
 */
package com.module.wxcleanlibrary.config

import java.io.File

/**
 * The folders that depend on what is on the device: WeChat's user folders and the live app's
 * offline task folders.
 */
object CleanConfig {
    /**
     * matches needs the whole name to be exactly 32 lowercase hex characters, so a name in upper
     * case or of any other length is skipped.
     */
    private val userDir = Regex("[0-9a-f]{32}")

    /**
     * The user folders under WeChat's MicroMsg (each named by a 32-digit hex hash).
     */
    fun getWechatDirs(): List<String> =
        File("/sdcard/Android/data/com.tencent.mm/MicroMsg").listFiles()
            ?.filter { it.isDirectory && userDir.matches(it.name) }?.map { it.name } ?: emptyList()

    /**
     * The folder names under the live app's offline_x.
     */
    fun getTasks(): List<String> =
        File("/sdcard/Android/data/com.ss.android.ugc.aweme.live/offline_x").listFiles()
            ?.filter { it.isDirectory }?.map { it.name } ?: emptyList()
}
