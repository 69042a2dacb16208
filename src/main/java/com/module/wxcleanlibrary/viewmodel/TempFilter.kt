/*
 * Accepts a file when its absolute path contains "temp" or "tmp" anywhere, matched
 * case-sensitively as plain substrings.
 */
package com.module.wxcleanlibrary.viewmodel

import com.module.wxcleanlibrary.scanner.FileFilter
import com.module.wxcleanlibrary.data.FileData

class TempFilter : FileFilter {
    override fun accept(fileData: FileData) =
        fileData.absPath.contains("temp") || fileData.absPath.contains("tmp")
}
