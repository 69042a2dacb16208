/*
 * Runs a FileScanner over one root on a new background thread and relays its callbacks to the main
 * thread through a Handler. A single cancelled flag, shared by the scanner and the relay, stops
 * both the walk and any callbacks that are already queued.
 */
package com.module.wxcleanlibrary.manager

import android.os.Handler
import android.os.Looper
import com.module.wxcleanlibrary.data.FileData
import com.module.wxcleanlibrary.scanner.FileFilter
import com.module.wxcleanlibrary.scanner.FileScanner
import java.io.File

/**
 * One scan of one folder on its own thread; the callback is called on the main thread, and not
 * at all once cancel() was called.
 */
class CacheCleanTask(private val root: File, private val filters: MutableList<FileFilter>) {
    /**
     * Volatile because cancel() writes it on one thread while the scan thread reads it. It is
     * never reset, so once cancelled, a task reports nothing on any later scan.
     */
    @Volatile
    private var cancelled = false

    private val handler = Handler(Looper.getMainLooper())

    /**
     * Walks every file under root, then calls onFinish (also when root does not exist).
     */
    fun scan(callback: FileScanner.ScanCallback) {
        start(callback, true, Int.MAX_VALUE)
    }

    /**
     * Walks deep folder levels under root; with files false, the folders are tested instead of
     * the files.
     */
    fun start(callback: FileScanner.ScanCallback, files: Boolean, deep: Int) {
        val onMain = object : FileScanner.ScanCallback {
            override fun onFileFound(fileData: FileData) = post { callback.onFileFound(fileData) }

            override fun onPathFound(path: String) = post { callback.onPathFound(path) }

            override fun onFinish() = post { callback.onFinish() }
        }
        Thread {
            // onFinish is posted after the walk returns, on the same thread, so it reaches the
            // main queue after every found and path callback.
            FileScanner(filters) { cancelled }.walk(root, files, deep, onMain)
            onMain.onFinish()
        }.start()
    }

    fun cancel() {
        cancelled = true
    }

    private fun post(block: () -> Unit) {
        handler.post {
            // Checked when the posted block runs, so callbacks queued before cancel() are dropped
            // too.
            if (!cancelled) {
                block()
            }
        }
    }
}
