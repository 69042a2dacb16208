/*
 * Recursively walks a folder tree on the caller's thread. It reports every entry's path, and
 * reports as found each entry that passes all filters, checking the cancel flag before each entry.
 */
package com.module.wxcleanlibrary.scanner

import com.module.wxcleanlibrary.data.FileData
import java.io.File

/**
 * Walks a folder tree for a CacheCleanTask: reports each path it visits and each entry that every
 * filter accepts, and stops as soon as cancelled() is true.
 */
class FileScanner(private val filters: List<FileFilter>, private val cancelled: () -> Boolean) {

    interface ScanCallback {
        fun onFileFound(fileData: FileData)

        fun onPathFound(path: String)

        fun onFinish()
    }

    /**
     * Walks dir down to deep folder levels (1: its own entries only). With files, the regular
     * files are tested, else the folders. A missing or unreadable dir has no entries.
     */
    fun walk(dir: File, files: Boolean, deep: Int, callback: ScanCallback) {
        val children = dir.listFiles() ?: return
        for (child in children) {
            // Checked per entry and inside every recursive call, so cancelling stops the walk
            // within one entry.
            if (cancelled()) return
            callback.onPathFound(child.absolutePath)
            // With files true, only non-directories are tested; with false, only directories are.
            // Folders are still descended either way.
            if (child.isDirectory != files) {
                val fileData = FileData(child)
                // all() over an empty filter list is true, so with no filters every tested entry
                // is reported.
                if (filters.all { it.accept(fileData) }) {
                    callback.onFileFound(fileData)
                }
            }
            // deep counts levels: deep 2 lists dir's entries and each subfolder's entries, then
            // stops.
            if (child.isDirectory && deep > 1) {
                walk(child, files, deep - 1, callback)
            }
        }
    }
}
