package com.module.wxcleanlibrary.viewmodel

import com.module.wxcleanlibrary.scanner.FileFilter
import com.module.wxcleanlibrary.data.FileData

/**
 * Matches anywhere in the full path, so "download" contains "ad".
 */
class AdSplashFilter : FileFilter {
    override fun accept(fileData: FileData): Boolean {
        return fileData.absPath.contains("ad") || fileData.absPath.contains("splash")
    }
}
