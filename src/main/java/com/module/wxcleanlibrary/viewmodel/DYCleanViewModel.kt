/*
 * Scans a fixed set of cache, picture, log and splash directories under /sdcard/Android/data, plus
 * one offline directory per configured entry, and streams what it finds to a FileChangeListener.
 * startScan builds one CacheCleanTask per directory, keeps each in taskList so stopScan can cancel
 * it, and starts each with a callback that tags every FileData with a FileType before forwarding
 * it. Each fixed task sets its own completion flag when it finishes. The configured tasks share
 * one counter that sets noTasks once all of them are done. checkAllFinished runs after every
 * completion and reports onAllFinished only when all flags and noTasks are true together.
 */
package com.module.wxcleanlibrary.viewmodel

import com.module.wxcleanlibrary.baseI.IViewModel
import com.module.wxcleanlibrary.baseI.IViewModel.FileChangeListener
import com.module.wxcleanlibrary.data.FileData
import com.module.wxcleanlibrary.config.CleanConfig
import com.module.wxcleanlibrary.manager.CacheCleanTask
import com.module.wxcleanlibrary.rule.CacheRule
import com.module.wxcleanlibrary.rule.LiveCacheRule
import com.module.wxcleanlibrary.scanner.FileScanner
import java.io.File

/**
 * Holds no scan results itself: each FileData goes straight to the listener as it is found, so a
 * caller that wants totals must gather them from onFileDataChanged.
 */
class DYCleanViewModel : IViewModel() {

    /**
     * One flag per fixed task, in declaration order: thumbsFinished belongs to task,
     * videoCacheFinished to task2, and so on up to activeCacheFinished for task15; each is set
     * only by its own task's onFinish and cleared at the start of startScan.
     */
    private var thumbsFinished = false
    private var videoCacheFinished = false
    private var liveVideoFinished = false
    private var liveVideoDownloadFinished = false
    private var frescoFinished = false
    private var imFrescoFinished = false
    private var liveFrescoFinished = false
    private var liveFrescoAltFinished = false
    private var miPushFinished = false
    private var logsFinished = false
    private var miPushLiteFinished = false
    private var liveMiPushFinished = false
    private var runningCacheFinished = false
    private var adCacheFinished = false
    private var activeCacheFinished = false
    /**
     * True when no configured offline tasks are outstanding: startScan sets it false when
     * CleanConfig.getTasks() returns entries, and it goes back to true only when the last of those
     * tasks finishes; it is left out of the reset block because startScan sets it from the
     * configuration anyway.
     */
    private var noTasks = true

    /**
     * Runs after every completion and tests sixteen conditions, the fifteen fixed flags plus
     * noTasks, so with callbacks arriving one at a time only the call that makes the last one true
     * reports; for example, with fourteen fixed flags set and noTasks true, nothing happens until
     * the fifteenth fixed task finishes.
     */
    private fun checkAllFinished(listener: FileChangeListener) {
        if (thumbsFinished && videoCacheFinished && liveVideoFinished && liveVideoDownloadFinished &&
            frescoFinished && imFrescoFinished && liveFrescoFinished && liveFrescoAltFinished &&
            miPushFinished && logsFinished && miPushLiteFinished && liveMiPushFinished &&
            runningCacheFinished && adCacheFinished && activeCacheFinished && noTasks
        ) {
            // The only place onAllFinished is sent from.
            listener.onAllFinished()
        }
    }

    /**
     * Every task startScan creates, fixed or configured, is added here so stopScan can cancel it;
     * startScan cancels and then clears the list, so it holds only the current scan's tasks.
     */
    private val taskList = mutableListOf<CacheCleanTask>()

    override fun startScan(listener: FileChangeListener) {
        // An earlier scan's tasks are cancelled and dropped, and the flags reset, before any task
        // starts, so nothing left from that scan can report onAllFinished early.
        stopScan()
        taskList.clear()
        thumbsFinished = false
        videoCacheFinished = false
        liveVideoFinished = false
        liveVideoDownloadFinished = false
        frescoFinished = false
        imFrescoFinished = false
        liveFrescoFinished = false
        liveFrescoAltFinished = false
        miPushFinished = false
        logsFinished = false
        miPushLiteFinished = false
        liveMiPushFinished = false
        runningCacheFinished = false
        adCacheFinished = false
        activeCacheFinished = false
        // All fifteen fixed tasks are created and added to taskList before the first scan starts;
        // each gets its own fresh rule list, and fourteen of them use CacheRule.
        val task = CacheCleanTask(
            File("/sdcard/Android/data/com.ss.android.ugc.aweme/cache/cache/thumbs"),
            mutableListOf(CacheRule())
        )
        taskList.add(task)

        val task2 = CacheCleanTask(
            File("/sdcard/Android/data/com.ss.android.ugc.aweme/cache/video/cache"),
            mutableListOf(CacheRule())
        )
        taskList.add(task2)

        val task3 = CacheCleanTask(
            File("/sdcard/Android/data/com.ss.android.ugc.aweme.live/cache/video"),
            mutableListOf(CacheRule())
        )
        taskList.add(task3)

        val task4 = CacheCleanTask(
            File("/sdcard/Android/data/com.ss.android.ugc.aweme.live/cache/video_cache_download"),
            mutableListOf(CacheRule())
        )
        taskList.add(task4)

        // The four picture-cache tasks point at that exact subdirectory, not at its parent folder,
        // so only its contents are scanned.
        val task5 = CacheCleanTask(
            File("/sdcard/Android/data/com.ss.android.ugc.aweme/cache/picture/fresco_cache/v2.ols100.1"),
            mutableListOf(CacheRule())
        )
        taskList.add(task5)

        val task6 = CacheCleanTask(
            File("/sdcard/Android/data/com.ss.android.ugc.aweme/cache/picture/im_fresco_cache/v2.ols100.1"),
            mutableListOf(CacheRule())
        )
        taskList.add(task6)

        val task7 = CacheCleanTask(
            File("/sdcard/Android/data/com.ss.android.ugc.aweme.live/cache/picture/fresco_cache/v2.ols100.1"),
            mutableListOf(CacheRule())
        )
        taskList.add(task7)

        val task8 = CacheCleanTask(
            File("/sdcard/Android/data/com.ss.android.ugc.aweme.live/cache/picture/frescocache/v2.ols100.1"),
            mutableListOf(CacheRule())
        )
        taskList.add(task8)


        // These four log directories, task9 to task12, are all tagged TYPE_DY_LOG_FILE below.
        val task9 = CacheCleanTask(
            File("/sdcard/Android/data/com.ss.android.ugc.aweme/files/MiPushLog"),
            mutableListOf(CacheRule())
        )
        taskList.add(task9)

        val task10 = CacheCleanTask(
            File("/sdcard/Android/data/com.ss.android.ugc.aweme.lite/files/logs"),
            mutableListOf(CacheRule())
        )
        taskList.add(task10)

        val task11 = CacheCleanTask(
            File("/sdcard/Android/data/com.ss.android.ugc.aweme.lite/files/MiPushLog"),
            mutableListOf(CacheRule())
        )
        taskList.add(task11)

        val task12 = CacheCleanTask(
            File("/sdcard/Android/data/com.ss.android.ugc.aweme.live/files/MiPushLog"),
            mutableListOf(CacheRule())
        )
        taskList.add(task12)


        val task13 = CacheCleanTask(
            File("/sdcard/Android/data/com.ss.android.ugc.aweme/cache/runnableCache"),
            mutableListOf(CacheRule())
        )
        taskList.add(task13)

        val task14 = CacheCleanTask(
            File("/sdcard/Android/data//com.ss.android.ugc.aweme.lite/files/splashCache"),
            mutableListOf(CacheRule())
        )
        taskList.add(task14)

        // The only fixed task using LiveCacheRule, the rule the configured tasks below also use;
        // its files get TYPE_DY_ACTIVE_CACHE like theirs.
        val task15 = CacheCleanTask(
            File("/sdcard/Android/data/com.ss.android.ugc.aweme.live/cache/like_lottie"),
            mutableListOf(LiveCacheRule())
        )
        taskList.add(task15)


        // Read once per scan. The same list decides noTasks here, and below it decides how many
        // extra tasks are made and how many finishes they wait for. noTasks is set before any
        // fixed scan starts; if it kept true from an earlier scan, the fixed tasks alone could
        // complete the check before any configured task ran.
        val taskFiles = CleanConfig.getTasks()
        if (taskFiles.isEmpty()) {
            noTasks = true
        } else {
            noTasks = false
        }


        // Each fixed callback follows one pattern: it tags the FileData with the type for its
        // directory group, passes found paths straight to onPathChanged, and on finish sets its
        // own flag and runs checkAllFinished again.
        task.scan(object : FileScanner.ScanCallback {
            override fun onFileFound(fileData: FileData) {
                // The type is written onto the FileData before the listener sees it, so listeners
                // can group results by FileType; thumbnails and both video caches share
                // TYPE_DY_VIDEO_CACHE.
                fileData.type = FileData.FileType.TYPE_DY_VIDEO_CACHE
                listener.onFileDataChanged(fileData)
            }

            override fun onFinish() {
                thumbsFinished = true
                checkAllFinished(listener)
            }

            override fun onPathFound(path: String) {
                listener.onPathChanged(path)
            }
        })

        task2.scan(object : FileScanner.ScanCallback {
            override fun onFileFound(fileData: FileData) {
                fileData.type = FileData.FileType.TYPE_DY_VIDEO_CACHE
                listener.onFileDataChanged(fileData)
            }

            override fun onFinish() {
                videoCacheFinished = true
                checkAllFinished(listener)
            }

            override fun onPathFound(path: String) {
                listener.onPathChanged(path)
            }
        })

        task3.scan(object : FileScanner.ScanCallback {
            override fun onFileFound(fileData: FileData) {
                fileData.type = FileData.FileType.TYPE_DY_VIDEO_CACHE
                listener.onFileDataChanged(fileData)
            }

            override fun onFinish() {
                liveVideoFinished = true
                checkAllFinished(listener)
            }

            override fun onPathFound(path: String) {
                listener.onPathChanged(path)
            }
        })

        task4.scan(object : FileScanner.ScanCallback {
            override fun onFileFound(fileData: FileData) {
                fileData.type = FileData.FileType.TYPE_DY_VIDEO_CACHE
                listener.onFileDataChanged(fileData)
            }

            override fun onFinish() {
                liveVideoDownloadFinished = true
                checkAllFinished(listener)
            }

            override fun onPathFound(path: String) {
                listener.onPathChanged(path)
            }
        })

        // The four picture caches, task5 to task8, are all tagged TYPE_DY_BG_CACHE.
        task5.scan(object : FileScanner.ScanCallback {
            override fun onFileFound(fileData: FileData) {
                fileData.type = FileData.FileType.TYPE_DY_BG_CACHE
                listener.onFileDataChanged(fileData)
            }

            override fun onFinish() {
                frescoFinished = true
                checkAllFinished(listener)
            }

            override fun onPathFound(path: String) {
                listener.onPathChanged(path)
            }
        })

        task6.scan(object : FileScanner.ScanCallback {
            override fun onFileFound(fileData: FileData) {
                fileData.type = FileData.FileType.TYPE_DY_BG_CACHE
                listener.onFileDataChanged(fileData)
            }

            override fun onFinish() {
                imFrescoFinished = true
                checkAllFinished(listener)
            }

            override fun onPathFound(path: String) {
                listener.onPathChanged(path)
            }
        })

        task7.scan(object : FileScanner.ScanCallback {
            override fun onFileFound(fileData: FileData) {
                fileData.type = FileData.FileType.TYPE_DY_BG_CACHE
                listener.onFileDataChanged(fileData)
            }

            override fun onFinish() {
                liveFrescoFinished = true
                checkAllFinished(listener)
            }

            override fun onPathFound(path: String) {
                listener.onPathChanged(path)
            }
        })

        task8.scan(object : FileScanner.ScanCallback {
            override fun onFileFound(fileData: FileData) {
                fileData.type = FileData.FileType.TYPE_DY_BG_CACHE
                listener.onFileDataChanged(fileData)
            }

            override fun onFinish() {
                liveFrescoAltFinished = true
                checkAllFinished(listener)
            }

            override fun onPathFound(path: String) {
                listener.onPathChanged(path)
            }
        })

        task9.scan(object : FileScanner.ScanCallback {
            override fun onFileFound(fileData: FileData) {
                fileData.type = FileData.FileType.TYPE_DY_LOG_FILE
                listener.onFileDataChanged(fileData)
            }

            override fun onFinish() {
                miPushFinished = true
                checkAllFinished(listener)
            }

            override fun onPathFound(path: String) {
                listener.onPathChanged(path)
            }
        })

        task10.scan(object : FileScanner.ScanCallback {
            override fun onFileFound(fileData: FileData) {
                fileData.type = FileData.FileType.TYPE_DY_LOG_FILE
                listener.onFileDataChanged(fileData)
            }

            override fun onFinish() {
                logsFinished = true
                checkAllFinished(listener)
            }

            override fun onPathFound(path: String) {
                listener.onPathChanged(path)
            }
        })

        task11.scan(object : FileScanner.ScanCallback {
            override fun onFileFound(fileData: FileData) {
                fileData.type = FileData.FileType.TYPE_DY_LOG_FILE
                listener.onFileDataChanged(fileData)
            }

            override fun onFinish() {
                miPushLiteFinished = true
                checkAllFinished(listener)
            }

            override fun onPathFound(path: String) {
                listener.onPathChanged(path)
            }
        })

        task12.scan(object : FileScanner.ScanCallback {
            override fun onFileFound(fileData: FileData) {
                fileData.type = FileData.FileType.TYPE_DY_LOG_FILE
                listener.onFileDataChanged(fileData)
            }

            override fun onFinish() {
                liveMiPushFinished = true
                checkAllFinished(listener)
            }

            override fun onPathFound(path: String) {
                listener.onPathChanged(path)
            }
        })


        // task13, task14 and task15 each have a type of their own: running, ad and active cache.
        task13.scan(object : FileScanner.ScanCallback {
            override fun onFileFound(fileData: FileData) {
                fileData.type = FileData.FileType.TYPE_DY_RUNNING_CACHE
                listener.onFileDataChanged(fileData)
            }

            override fun onFinish() {
                runningCacheFinished = true
                checkAllFinished(listener)
            }

            override fun onPathFound(path: String) {
                listener.onPathChanged(path)
            }
        })

        task14.scan(object : FileScanner.ScanCallback {
            override fun onFileFound(fileData: FileData) {
                fileData.type = FileData.FileType.TYPE_DY_AD_CACHE
                listener.onFileDataChanged(fileData)
            }

            override fun onFinish() {
                adCacheFinished = true
                checkAllFinished(listener)
            }

            override fun onPathFound(path: String) {
                listener.onPathChanged(path)
            }
        })

        task15.scan(object : FileScanner.ScanCallback {
            override fun onFileFound(fileData: FileData) {
                fileData.type = FileData.FileType.TYPE_DY_ACTIVE_CACHE
                listener.onFileDataChanged(fileData)
            }

            override fun onFinish() {
                activeCacheFinished = true
                checkAllFinished(listener)
            }

            override fun onPathFound(path: String) {
                listener.onPathChanged(path)
            }
        })

        // With an empty configuration no extra tasks exist and noTasks stays true, so
        // onAllFinished depends only on the fifteen fixed flags.
        if (taskFiles.isEmpty()) {
            return
        }
        noTasks = false
        // 扫描多个任务路径的缓存文件
        var finishedTasks = 0
        // Each configured entry becomes one path segment under offline_x; duplicate entries make
        // duplicate tasks that scan the same directory, report its files twice, and each count
        // toward the total.
        for (filePath in taskFiles) {
            val task = CacheCleanTask(
                File("/sdcard/Android/data/com.ss.android.ugc.aweme.live/offline_x/$filePath/webcast_native_lynx_huoshan"),
                mutableListOf(LiveCacheRule())
            )
            taskList.add(task)
            // Files from these tasks get TYPE_DY_ACTIVE_CACHE, the same type as task15, so the
            // listener sees them as one group.
            task.scan(object : FileScanner.ScanCallback {
                override fun onFileFound(fileData: FileData) {
                    fileData.type = FileData.FileType.TYPE_DY_ACTIVE_CACHE
                    listener.onFileDataChanged(fileData)
                }

                override fun onFinish() {
                    // Example with three entries: the counter reads 1, 2, then 3. Only at 3, which
                    // equals taskFiles.size, is noTasks set true and the check run. onAllFinished
                    // follows then only if all fifteen fixed flags are already set; otherwise it
                    // comes from the last fixed task's onFinish.
                    finishedTasks++
                    // 所有任务都完成时再调用回调
                    if (finishedTasks == taskFiles.size) {
                        noTasks = true
                        checkAllFinished(listener)
                    }
                }

                override fun onPathFound(path: String) {
                    listener.onPathChanged(path)
                }
            })
        }


    }

    /**
     * Only cancels. It does not clear taskList or reset any flags, since startScan does that.
     * Whether a cancelled task still calls onFinish depends on CacheCleanTask, so onAllFinished
     * may never arrive after this.
     */
    override fun stopScan() {
        for (task in taskList) {
            task.cancel()
        }
    }
}
