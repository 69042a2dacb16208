/*
 * Accepts any file whose absolute path contains "log" as a case-sensitive substring anywhere.
 */
package com.module.wxcleanlibrary.viewmodel

import com.module.wxcleanlibrary.scanner.FileFilter
import com.module.wxcleanlibrary.data.FileData

class LogFilter : FileFilter {
    override fun accept(fileData: FileData) = fileData.absPath.contains("log")
}
