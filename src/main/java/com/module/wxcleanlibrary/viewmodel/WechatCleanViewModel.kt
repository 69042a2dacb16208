/*
 * Scans a fixed set of cache directories under /sdcard/Android/data and streams each found file
 * and path to a FileChangeListener. The set is one wxafiles directory plus five directories for
 * each user directory from CleanConfig.getWechatDirs. Each directory gets its own CacheCleanTask
 * with one CacheRule and a callback that tags found files with that directory's FileType. Every
 * started task is kept in mTaskList so that stopScan can cancel it. Six completion flags, one per
 * category, gate listener.onAllFinished, and onFinishTask fires it only when all six are true.
 */
package com.module.wxcleanlibrary.viewmodel

import android.annotation.SuppressLint
import com.module.wxcleanlibrary.scanner.FileScanner
import com.module.wxcleanlibrary.rule.CacheRule
import com.module.wxcleanlibrary.data.FileData
import com.module.wxcleanlibrary.manager.CacheCleanTask
import com.module.wxcleanlibrary.config.CleanConfig
import com.module.wxcleanlibrary.baseI.IViewModel
import java.io.File

/**
 * The scanned paths are hard-coded /sdcard strings, so this lint check is silenced for the class.
 */
@SuppressLint("SdCardPath")
internal class WechatCleanViewModel() : IViewModel() {
    /**
     * Holds the tasks of the latest startScan call. stopScan cancels every entry, and startScan
     * empties the list before adding new tasks.
     */
    private val mTaskList: MutableList<CacheCleanTask> = mutableListOf()
    /**
     * One flag per category, and onFinishTask reads all six. The five per-user flags become true
     * only after their category has finished for every user directory.
     */
    private var mWxafilesFinish: Boolean = false
    private var mSnsFinish: Boolean = false
    private var mBizimgFinish: Boolean = false
    private var mVideoFinish: Boolean = false
    private var mImageFinish: Boolean = false
    private var mFavoriteFinish: Boolean = false

    /**
     * Called from each category's onFinish right after that category's flag is set. The category
     * that finishes last sees all six flags true and triggers onAllFinished.
     */
    private fun onFinishTask(listener: FileChangeListener) {
        if (mWxafilesFinish && mSnsFinish && mBizimgFinish && mVideoFinish && mImageFinish && mFavoriteFinish) {
            listener.onAllFinished()
        }
    }

    override fun startScan(listener: FileChangeListener) {
        // Every completion flag is reset, and an earlier run's tasks cancelled and dropped, before
        // the first scan starts. A fast onFinish could otherwise see flags left true by an earlier
        // run, or set by its tasks, and report all finished too soon.
        stopScan()
        mTaskList.clear()
        mWxafilesFinish = false
        val mWxafilesTask: CacheCleanTask =
            CacheCleanTask(File("/sdcard/Android/data/com.tencent.mm/MicroMsg/wxafiles"), mutableListOf(CacheRule()))
        mTaskList.add(mWxafilesTask)
        // The size of this list is the number of onFinish calls each per-user category must
        // receive before its flag is set.
        val userDirs = CleanConfig.getWechatDirs()
        // With no user directories, no per-user tasks are created, so those five flags are set
        // true at once. The wxafiles onFinish alone then completes the run.
        if (userDirs.isEmpty()) {
            mSnsFinish = true
            mBizimgFinish = true
            mVideoFinish = true
            mImageFinish = true
            mFavoriteFinish = true
        } else {
            mSnsFinish = false
            mBizimgFinish = false
            mVideoFinish = false
            mImageFinish = false
            mFavoriteFinish = false
        }
        // This scan starts before the per-user tasks are built. If user directories exist, their
        // flags are already false here, so an early wxafiles onFinish cannot report all finished.
        mWxafilesTask.scan(
            object : FileScanner.ScanCallback {
                override fun onFileFound(fileData: FileData) {
                    // The type is set before forwarding, so the listener receives each file
                    // already tagged with the category of the directory it came from.
                    fileData.type = FileData.FileType.TYPE_WXAFILES
                    listener.onFileDataChanged(fileData)
                }

                override fun onPathFound(path: String) {
                    listener.onPathChanged(path)
                }

                override fun onFinish() {
                    mWxafilesFinish = true
                    onFinishTask(listener)
                }
            },
        )
        // Nothing more is scanned without user directories, since the per-user flags were already
        // set true above.
        if (userDirs.isEmpty()) return
        // Each category is finished once its task has finished for every user directory
        var mSnsCount = 0
        var mBizimgCount = 0
        var mVideoCount = 0
        var mImageCount = 0
        var mFavoriteCount = 0
        userDirs.forEach { userDir ->
            val snsTask =
                CacheCleanTask(File("/sdcard/Android/data/com.tencent.mm/cache/$userDir/sns"), mutableListOf(CacheRule()))
            val bizimgTask =
                CacheCleanTask(File("/sdcard/Android/data/com.tencent.mm/MicroMsg/$userDir/bizimg"), mutableListOf(CacheRule()))
            val videoTask =
                CacheCleanTask(
                    File("/sdcard/Android/data/com.tencent.mm/MicroMsg/$userDir/finder/video"),
                    mutableListOf(CacheRule()),
                )
            val imageTask =
                CacheCleanTask(File("/sdcard/Android/data/com.tencent.mm/MicroMsg/$userDir/finder/image"), mutableListOf(CacheRule()))
            val favoriteTask =
                CacheCleanTask(File("/sdcard/Android/data/com.tencent.mm/MicroMsg/$userDir/favorite"), mutableListOf(CacheRule()))
            // Tasks are registered before their scans start, so a stopScan issued during the loop
            // can reach them.
            mTaskList.apply {
                add(snsTask)
                add(bizimgTask)
                add(videoTask)
                add(imageTask)
                add(favoriteTask)
            }
            // All five scans for one user directory are started within the same loop pass, and
            // they report independently of each other.
            snsTask.scan(
                object : FileScanner.ScanCallback {
                    override fun onFileFound(fileData: FileData) {
                        fileData.type = FileData.FileType.TYPE_SNS
                        listener.onFileDataChanged(fileData)
                    }

                    override fun onPathFound(path: String) {
                        listener.onPathChanged(path)
                    }

                    override fun onFinish() {
                        mSnsCount++
                        if (mSnsCount == userDirs.size) {
                            mSnsFinish = true
                            onFinishTask(listener)
                        }
                    }
                },
            )
            bizimgTask.scan(
                object : FileScanner.ScanCallback {
                    override fun onFileFound(fileData: FileData) {
                        fileData.type = FileData.FileType.TYPE_BIZIMG
                        listener.onFileDataChanged(fileData)
                    }

                    override fun onPathFound(path: String) {
                        listener.onPathChanged(path)
                    }

                    override fun onFinish() {
                        mBizimgCount++
                        if (mBizimgCount == userDirs.size) {
                            mBizimgFinish = true
                            onFinishTask(listener)
                        }
                    }
                },
            )
            videoTask.scan(
                object : FileScanner.ScanCallback {
                    override fun onFileFound(fileData: FileData) {
                        fileData.type = FileData.FileType.TYPE_VIDEO
                        listener.onFileDataChanged(fileData)
                    }

                    override fun onPathFound(path: String) {
                        listener.onPathChanged(path)
                    }

                    override fun onFinish() {
                        mVideoCount++
                        if (mVideoCount == userDirs.size) {
                            mVideoFinish = true
                            onFinishTask(listener)
                        }
                    }
                },
            )
            imageTask.scan(
                object : FileScanner.ScanCallback {
                    override fun onFileFound(fileData: FileData) {
                        fileData.type = FileData.FileType.TYPE_IMAGE
                        listener.onFileDataChanged(fileData)
                    }

                    override fun onPathFound(path: String) {
                        listener.onPathChanged(path)
                    }

                    override fun onFinish() {
                        mImageCount++
                        if (mImageCount == userDirs.size) {
                            mImageFinish = true
                            onFinishTask(listener)
                        }
                    }
                },
            )
            favoriteTask.scan(
                object : FileScanner.ScanCallback {
                    override fun onFileFound(fileData: FileData) {
                        fileData.type = FileData.FileType.TYPE_FAVORITE
                        listener.onFileDataChanged(fileData)
                    }

                    override fun onPathFound(path: String) {
                        listener.onPathChanged(path)
                    }

                    override fun onFinish() {
                        mFavoriteCount++
                        if (mFavoriteCount == userDirs.size) {
                            mFavoriteFinish = true
                            onFinishTask(listener)
                        }
                    }
                },
            )
        }
    }

    /**
     * Cancels each stored task but leaves the list and the flags as they are. startScan calls this
     * first, then clears the list itself.
     */
    override fun stopScan() {
        mTaskList.forEach { task ->
            task.cancel()
        }
    }
}
