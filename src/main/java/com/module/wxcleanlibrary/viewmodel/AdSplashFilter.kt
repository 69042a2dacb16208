package com.module.wxcleanlibrary.viewmodel

import com.module.wxcleanlibrary.scanner.FileFilter
import com.module.wxcleanlibrary.data.FileData

/**
 * Matches "ad" as a word of the path (not inside another word, so "download" is no match) or
 * "splash" anywhere in it.
 */
class AdSplashFilter : FileFilter {
    private val adWord = Regex("(?<![A-Za-z])ad(?![A-Za-z])")

    override fun accept(fileData: FileData): Boolean {
        return adWord.containsMatchIn(fileData.absPath) || fileData.absPath.contains("splash")
    }
}
