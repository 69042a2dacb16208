/*
 * One yes-or-no test per entry; FileScanner reports an entry only when every filter says yes.
 */
package com.module.wxcleanlibrary.scanner

import com.module.wxcleanlibrary.data.FileData

/**
 * Decides whether a scanned file or folder is reported.
 */
interface FileFilter {
    fun accept(fileData: FileData): Boolean
}
