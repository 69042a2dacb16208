/*
 * Accepts only regular files, the same test as CacheRule, kept in a separate class for the live
 * cache folders.
 */
package com.module.wxcleanlibrary.rule

import com.module.wxcleanlibrary.data.FileData
import com.module.wxcleanlibrary.scanner.FileFilter

/**
 * The rule for the live cache folders: as CacheRule, any regular file.
 */
class LiveCacheRule : FileFilter {
    override fun accept(fileData: FileData) = fileData.file.isFile
}
