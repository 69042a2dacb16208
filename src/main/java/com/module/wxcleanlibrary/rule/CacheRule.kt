/*
 * Accepts an entry only when it is a regular file, so directories are never reported.
 */
package com.module.wxcleanlibrary.rule

import com.module.wxcleanlibrary.data.FileData
import com.module.wxcleanlibrary.scanner.FileFilter

/**
 * Everything in a cache folder is junk: accepts any regular file.
 */
class CacheRule : FileFilter {
    override fun accept(fileData: FileData) = fileData.file.isFile
}
