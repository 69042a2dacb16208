/*
 * Holds the latest scanned junk size per function in an in-memory map. The values last only as
 * long as the process, and a function that was never scanned reads as 0.
 */
package com.module.scan

import com.module.BoostFunction
import com.module.wxcleanlibrary.baseI.IViewModel
import com.module.wxcleanlibrary.data.FileData

/**
 * The junk size the last scan of each function found (0 after its clean), as the home pages and
 * LeaveDialog show it.
 */
object JunkSizeManager {
    private val junkSizes = HashMap<BoostFunction, Long>()

    fun getJunkSize(function: BoostFunction): Long = junkSizes[function] ?: 0L

    fun setJunkSize(function: BoostFunction, size: Long) {
        junkSizes[function] = size
    }

    /**
     * Adds up the sizes a scan finds and records the total for function when the scan ends.
     */
    class SizeRecorder(private val function: BoostFunction) : IViewModel.FileChangeListener {
        /**
         * Grows with each reported entry and is stored only when onAllFinished arrives, so a
         * cancelled scan records nothing.
         */
        private var total = 0L

        override fun onFileDataChanged(fileData: FileData) {
            total += fileData.size
        }

        override fun onPathChanged(path: String) {}

        override fun onAllFinished() {
            setJunkSize(function, total)
        }
    }
}
