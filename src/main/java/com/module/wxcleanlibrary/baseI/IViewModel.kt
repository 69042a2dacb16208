/*
 * Defines the contract every cleaning scan follows: a start that streams found entries and visited
 * paths to one listener, and a stop that cancels the scan.
 */
package com.module.wxcleanlibrary.baseI

import com.module.wxcleanlibrary.data.FileData

/**
 * A scan over a set of folders: startScan reports each found file and visited path to the
 * listener, then onAllFinished once every folder is done; stopScan cancels it (no onAllFinished).
 */
abstract class IViewModel {
    abstract fun startScan(listener: FileChangeListener)

    abstract fun stopScan()

    /**
     * The clean page updates views from these calls, so implementations must deliver them on the
     * main thread.
     */
    interface FileChangeListener {
        fun onFileDataChanged(fileData: FileData)

        fun onPathChanged(path: String)

        fun onAllFinished()
    }
}
