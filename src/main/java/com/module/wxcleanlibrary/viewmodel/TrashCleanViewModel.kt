/*
 * Finds cleanable storage items by category and passes each match to a FileChangeListener as soon
 * as its task reports it. startScan snapshots the installed packages into installedAppInfo, resets
 * state, then creates and starts each CacheCleanTask with a root folder and a filter. Each task's
 * callback stamps a FileData.FileType on the match, may fill in a size or app details, and hands
 * it to onFileDataChanged, while paths from onPathFound go to onPathChanged. The cache, leftover
 * and apk filters and apkInfo all read the same package snapshot, so their results follow the
 * package list as of the latest startScan. taskList keeps the started tasks so stopScan can cancel
 * them.
 */
package com.module.wxcleanlibrary.viewmodel

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import com.module.wxcleanlibrary.scanner.FileFilter
import com.module.wxcleanlibrary.scanner.FileScanner.ScanCallback
import com.module.wxcleanlibrary.rule.CacheRule
import com.module.wxcleanlibrary.data.FileData
import com.module.wxcleanlibrary.manager.CacheCleanTask
import com.module.wxcleanlibrary.baseI.IViewModel
import java.io.File

/**
 * Runs fifteen scan tasks over fixed storage folders. Each task sets its own flag when it
 * finishes, and the listener's onAllFinished fires once all fifteen flags are true.
 */
class TrashCleanViewModel(val context: Context) : IViewModel() {
    /**
     * There is one flag per task. A new task needs a flag here, a reset in startScan and a term in
     * setTaskFinish, or onAllFinished fires early or never.
     */
    private var cacheFinish = false
    /**
     * adTrashFinish and tempFinish are set by the ad and temp tasks, and cacheFinish by the cache
     * task.
     */
    private var adTrashFinish = false
    private var tempFinish = false
    /**
     * log1Finish and log2Finish belong to the two LogFilter tasks, and log3Finish to the
     * crash-folder task, which uses CacheRule instead.
     */
    private var log1Finish = false
    private var log2Finish = false
    private var log3Finish = false
    /**
     * Set by the task that looks for data folders of packages absent from the snapshot.
     */
    private var unInstallLessFinish = false
    /**
     * uselessApk1Finish to uselessApk8Finish map to the eight apk tasks in the order startScan
     * creates them, from the first download folder to the last.
     */
    private var uselessApk1Finish = false
    private var uselessApk2Finish = false
    private var uselessApk3Finish = false
    private var uselessApk4Finish = false
    private var uselessApk5Finish = false
    private var uselessApk6Finish = false
    private var uselessApk7Finish = false
    private var uselessApk8Finish = false
    /**
     * Null until startScan runs, and the filters treat null differently. The cache filter then
     * rejects every path, the leftover filter accepts every path except the data root, and the apk
     * filter accepts every .apk name.
     */
    private var installedAppInfo: List<PackageInfo>? = null

    /**
     * Filled anew by each startScan, with each task added after its scan call; stopScan walks this
     * list to cancel them.
     */
    private val taskList: MutableList<CacheCleanTask> = mutableListOf()

    /**
     * This stops every task in taskList, which holds the tasks of the latest scan.
     */
    override fun stopScan() {
        for (task in taskList) {
            task.cancel()
        }
    }

    override fun startScan(listener: FileChangeListener) {
        // Taken first so that all filters and apkInfo calls of this scan read one package list.
        // Flags 0 is enough because only packageName and versionCode are read.
        installedAppInfo = context.packageManager.getInstalledPackages(0)
        // The flags are reset, and a previous scan's tasks cancelled and dropped, before any task
        // starts. Otherwise flags left true, or set late, by a previous scan would let
        // setTaskFinish report completion early.
        stopScan()
        taskList.clear()
        cacheFinish = false
        adTrashFinish = false
        tempFinish = false
        log1Finish = false
        log2Finish = false
        log3Finish = false
        unInstallLessFinish = false
        uselessApk1Finish = false
        uselessApk2Finish = false
        uselessApk3Finish = false
        uselessApk4Finish = false
        uselessApk5Finish = false
        uselessApk6Finish = false
        uselessApk7Finish = false
        uselessApk8Finish = false
        //缓存垃圾
        val cacheFilter: FileFilter = object : FileFilter {
            // Accepts a path that ends in "/cache", contains some installed package name and
            // contains none of the four excluded package names. Example:
            // /sdcard/Android/data/com.example.app/cache with com.example.app installed passes,
            // while /sdcard/Android/data/com.example.app/cache/img fails the endsWith test.
            override fun accept(fileData: FileData): Boolean {
                if (installedAppInfo == null) {
                    return false
                }
                var installed = false
                // Matching is by substring, and the loop checks every package without stopping.
                // Any installed name found anywhere in the path counts, so com.example.app also
                // matches a folder of com.example.app2.
                installedAppInfo?.forEach {
                    if (fileData.absPath.contains(it.packageName)) {
                        installed = true
                    }
                }

                return installed
                        && !fileData.absPath.contains("com.tencent.mm")
                        && !fileData.absPath.contains("com.ss.android.ugc.aweme")
                        && !fileData.absPath.contains("com.ss.android.ugc.aweme.live")
                        && !fileData.absPath.contains("com.ss.android.ugc.aweme.lite")
                        && fileData.absPath.endsWith("/cache")

            }
        }
        val cacheTask = CacheCleanTask(File("/sdcard/Android/data"), mutableListOf(cacheFilter))
        cacheTask.start(object : ScanCallback {
            override fun onFileFound(fileData: FileData) {
                // The scanner's size is replaced by the recursive byte total under the file, so a
                // cache folder reports everything inside it; when file is null the earlier size
                // stays.
                fileData.file?.let {
                    fileData.size = getFolderSize(it)
                }
                fileData.type = FileData.FileType.TYPE_ALL_CACHE
                // Fills in the label and icon of the installed app whose package name occurs in
                // the path, before the listener sees the item.
                apkInfo(context, fileData)
                listener.onFileDataChanged(fileData)
            }

            override fun onFinish() {
                // Flags only turn true in their task's onFinish and go back to false in startScan.
                cacheFinish = true
                setTaskFinish(listener)
            }

            override fun onPathFound(path: String) {
                // Every task forwards the paths its scanner reports, so the listener receives
                // paths from all the tasks through this one method.
                listener.onPathChanged(path)
            }
        }, false, deep = 2)
        taskList.add(cacheTask)

        //广告垃圾
        val adFilter: FileFilter = AdSplashFilter()
        // Same root as the cache task, but matched by AdSplashFilter and reported without a size
        // recount or app lookup.
        val adTask = CacheCleanTask(File("/sdcard/Android/data"), mutableListOf(adFilter))
        adTask.scan(object : ScanCallback {
            override fun onFileFound(fileData: FileData) {
                fileData.type = FileData.FileType.TYPE_ALL_AD
                listener.onFileDataChanged(fileData)
            }

            override fun onFinish() {
                adTrashFinish = true
                setTaskFinish(listener)
            }

            override fun onPathFound(path: String) {
                listener.onPathChanged(path)
            }
        })
        taskList.add(adTask)


        //临时文件
        val tempFilter: FileFilter = TempFilter()
        // Rooted one level above the cache and ad tasks, so temp matches are also sought in
        // sibling folders of data under /sdcard/Android.
        val tempTask = CacheCleanTask(File("/sdcard/Android"), mutableListOf(tempFilter))
        tempTask.scan(object : ScanCallback {
            override fun onFileFound(fileData: FileData) {
                fileData.type = FileData.FileType.TYPE_ALL_TEMP
                listener.onFileDataChanged(fileData)
            }

            override fun onFinish() {
                tempFinish = true
                setTaskFinish(listener)
            }

            override fun onPathFound(path: String) {
                listener.onPathChanged(path)
            }
        })
        taskList.add(tempTask)

        //日志文件
        val logFilter: FileFilter = LogFilter()
        // logTask1 and logTask2 share one LogFilter instance, which keeps no state of its own.
        val logTask1 =
            CacheCleanTask(File("/sdcard/Android/data/com.tencent.mm/MicroMsg"), mutableListOf(logFilter))
        logTask1.scan(object : ScanCallback {
            override fun onFileFound(fileData: FileData) {
                fileData.type = FileData.FileType.TYPE_ALL_LOG
                listener.onFileDataChanged(fileData)
            }

            override fun onFinish() {
                log1Finish = true
                setTaskFinish(listener)
            }

            override fun onPathFound(path: String) {
                listener.onPathChanged(path)
            }
        })
        val logTask2 =
            CacheCleanTask(
                File("/sdcard/Android/data/com.tencent.wework"),
                mutableListOf(logFilter)
            )
        logTask2.scan(object : ScanCallback {
            override fun onFileFound(fileData: FileData) {
                fileData.type = FileData.FileType.TYPE_ALL_LOG
                listener.onFileDataChanged(fileData)
            }

            override fun onFinish() {
                log2Finish = true
                setTaskFinish(listener)
            }

            override fun onPathFound(path: String) {
                listener.onPathChanged(path)
            }
        })

        // Filtered by CacheRule rather than LogFilter, yet stamped TYPE_ALL_LOG and counted
        // through log3Finish, so its matches join the log category.
        val crashTask = CacheCleanTask(
            File("/sdcard/Android/data/com.tencent.mm/MicroMsg/crash"),
            mutableListOf(CacheRule())
        )
        crashTask.scan(object : ScanCallback {
            override fun onFileFound(fileData: FileData) {
                fileData.type = FileData.FileType.TYPE_ALL_LOG
                listener.onFileDataChanged(fileData)
            }

            override fun onFinish() {
                log3Finish = true
                setTaskFinish(listener)
            }

            override fun onPathFound(path: String) {
                listener.onPathChanged(path)
            }
        })
        taskList.add(logTask1)
        taskList.add(logTask2)
        taskList.add(crashTask)

        //软件残留文件
        val lessFilter: FileFilter = object : FileFilter {
            // Accepts a path in which no installed package name occurs, that is, data folders of
            // apps missing from the snapshot. Example: with only com.example.app installed,
            // /sdcard/Android/data/com.old.game passes and /sdcard/Android/data/com.example.app
            // fails. Because matching is by substring, com.example.app2 fails too.
            override fun accept(fileData: FileData): Boolean {
                if (installedAppInfo == null) {
                    return true
                }
                var uninstalled = true
                installedAppInfo?.forEach {
                    if (fileData.absPath.contains(it.packageName)) {
                        uninstalled = false
                    }
                }

                // The data root itself holds no package name, so without this test it would pass
                // as a leftover folder.
                return uninstalled && !(fileData.absPath == "/sdcard/Android/data")
            }
        }
        val lessTask = CacheCleanTask(File("/sdcard/Android/data"), mutableListOf(lessFilter))
        lessTask.start(object : ScanCallback {
            override fun onFileFound(fileData: FileData) {
                fileData.file?.let {
                    // As in the cache task, the reported size is the recursive total of the
                    // folder's contents.
                    fileData.size = getFolderSize(it)
                }
                fileData.type = FileData.FileType.TYPE_ALL_LESS
                apkInfo(context, fileData)
                listener.onFileDataChanged(fileData)
            }

            override fun onFinish() {
                unInstallLessFinish = true
                setTaskFinish(listener)
            }

            override fun onPathFound(path: String) {
                listener.onPathChanged(path)
            }

        }, false, deep = 1)
        taskList.add(lessTask)

        //无用安装包
        val apkFilter: FileFilter = object : FileFilter {
            override fun accept(fileData: FileData): Boolean {
                // Non-apk names are rejected before any package lookup. With a snapshot, an
                // archive passes only when some installed package has its package name and a
                // versionCode at least as high; archives of apps that are not installed fail.
                // Example: an archive with versionCode 5 passes when version 7 is installed (5 <=
                // 7), and an archive with versionCode 8 fails.
                if (!fileData.name.endsWith(".apk")) return false
                if (installedAppInfo == null) {
                    return true
                }

                var versionTooOld = false
                installedAppInfo?.forEach {
                    // The && short-circuits, so the archive's versionCode is parsed only on a name
                    // match, but its package name is parsed again for each installed package.
                    if (apkPackageName(fileData.absPath, context) == it.packageName
                        && apkVersionCode(fileData.absPath, context) <= it.versionCode
                    ) {
                        versionTooOld = true
                    }
                }

                return versionTooOld
            }
        }
        // All eight apk tasks share apkFilter and differ only in their root folder and in the flag
        // their onFinish sets.
        val wandoujiaTask = CacheCleanTask(File("/sdcard/Wandoujia"), mutableListOf(apkFilter))
        wandoujiaTask.scan(object : ScanCallback {
            override fun onFileFound(fileData: FileData) {
                fileData.type = FileData.FileType.TYPE_ALL_APK
                // Apk matches take their label, version and icon from the archive file itself
                // rather than from the installed app.
                apkInfoWithFiles(context, fileData)
                listener.onFileDataChanged(fileData)
            }

            override fun onFinish() {
                uselessApk1Finish = true
                setTaskFinish(listener)
            }

            override fun onPathFound(path: String) {
                listener.onPathChanged(path)
            }
        })
        val ucTask = CacheCleanTask(File("/sdcard/UCDownloads"), mutableListOf(apkFilter))
        ucTask.scan(object : ScanCallback {
            override fun onFileFound(fileData: FileData) {
                fileData.type = FileData.FileType.TYPE_ALL_APK
                apkInfoWithFiles(context, fileData)
                listener.onFileDataChanged(fileData)
            }

            override fun onFinish() {
                uselessApk2Finish = true
                setTaskFinish(listener)
            }

            override fun onPathFound(path: String) {
                listener.onPathChanged(path)
            }
        })
        // The general download folder is judged by the same version test, whatever app saved the
        // archive there.
        val downloadTask = CacheCleanTask(File("/sdcard/Download"), mutableListOf(apkFilter))
        downloadTask.scan(object : ScanCallback {
            override fun onFileFound(fileData: FileData) {
                fileData.type = FileData.FileType.TYPE_ALL_APK
                apkInfoWithFiles(context, fileData)
                listener.onFileDataChanged(fileData)
            }

            override fun onFinish() {
                uselessApk3Finish = true
                setTaskFinish(listener)
            }

            override fun onPathFound(path: String) {
                listener.onPathChanged(path)
            }
        })
        val qqBrowserTask = CacheCleanTask(File("/sdcard/QQBrowser"), mutableListOf(apkFilter))
        qqBrowserTask.scan(object : ScanCallback {
            override fun onFileFound(fileData: FileData) {
                fileData.type = FileData.FileType.TYPE_ALL_APK
                apkInfoWithFiles(context, fileData)
                listener.onFileDataChanged(fileData)
            }

            override fun onFinish() {
                uselessApk4Finish = true
                setTaskFinish(listener)
            }

            override fun onPathFound(path: String) {
                listener.onPathChanged(path)
            }
        })
        val qqSecureTask = CacheCleanTask(File("/sdcard/QQSecureDownload"), mutableListOf(apkFilter))
        qqSecureTask.scan(object : ScanCallback {
            override fun onFileFound(fileData: FileData) {
                fileData.type = FileData.FileType.TYPE_ALL_APK
                apkInfoWithFiles(context, fileData)
                listener.onFileDataChanged(fileData)
            }

            override fun onFinish() {
                uselessApk5Finish = true
                setTaskFinish(listener)
            }

            override fun onPathFound(path: String) {
                listener.onPathChanged(path)
            }
        })
        val tencentTask = CacheCleanTask(File("/sdcard/tencent/assistant"), mutableListOf(apkFilter))
        tencentTask.scan(object : ScanCallback {
            override fun onFileFound(fileData: FileData) {
                fileData.type = FileData.FileType.TYPE_ALL_APK
                apkInfoWithFiles(context, fileData)
                listener.onFileDataChanged(fileData)
            }

            override fun onFinish() {
                uselessApk6Finish = true
                setTaskFinish(listener)
            }

            override fun onPathFound(path: String) {
                listener.onPathChanged(path)
            }
        })
        val download360Task = CacheCleanTask(File("/sdcard/360Download"), mutableListOf(apkFilter))
        download360Task.scan(object : ScanCallback {
            override fun onFileFound(fileData: FileData) {
                fileData.type = FileData.FileType.TYPE_ALL_APK
                apkInfoWithFiles(context, fileData)
                listener.onFileDataChanged(fileData)
            }

            override fun onFinish() {
                uselessApk7Finish = true
                setTaskFinish(listener)
            }

            override fun onPathFound(path: String) {
                listener.onPathChanged(path)
            }
        })
        // The only apk root under /sdcard/Android/data; the other seven lie outside
        // /sdcard/Android.
        val coolapkTask = CacheCleanTask(
            File("/sdcard/Android/data/com.coolapk.market/files/Download"), mutableListOf(apkFilter)
        )
        coolapkTask.scan(object : ScanCallback {
            override fun onFileFound(fileData: FileData) {
                fileData.type = FileData.FileType.TYPE_ALL_APK
                apkInfoWithFiles(context, fileData)
                listener.onFileDataChanged(fileData)
            }

            override fun onFinish() {
                uselessApk8Finish = true
                setTaskFinish(listener)
            }

            override fun onPathFound(path: String) {
                listener.onPathChanged(path)
            }
        })
        taskList.add(wandoujiaTask)
        taskList.add(ucTask)
        taskList.add(downloadTask)
        taskList.add(qqBrowserTask)
        taskList.add(qqSecureTask)
        taskList.add(tencentTask)
        taskList.add(download360Task)
        taskList.add(coolapkTask)
    }

    /**
     * Every task's onFinish calls this. Completion needs all fifteen flags, so one slow or
     * never-finishing task holds back onAllFinished.
     */
    private fun setTaskFinish(listener: FileChangeListener) {
        // Each onFinish calls this after setting its own flag. The call that finds all fifteen
        // true therefore comes from whichever task finished last, and the earlier calls do
        // nothing.
        if (cacheFinish && adTrashFinish && tempFinish && log1Finish && log2Finish && log3Finish && unInstallLessFinish &&
            uselessApk1Finish && uselessApk2Finish && uselessApk3Finish && uselessApk4Finish && uselessApk5Finish &&
            uselessApk6Finish && uselessApk7Finish && uselessApk8Finish
        ) {
            listener.onAllFinished()
        }
    }

    /**
     * 获取apk app VersionCode
     */
    private fun apkVersionCode(absPath: String, context: Context): Int {
        // Reads the archive's manifest without installing it, and returns 0 for a file that cannot
        // be parsed. GET_ACTIVITIES asks for more than the version needs.
        val info: PackageInfo? =
            context.packageManager.getPackageArchiveInfo(absPath, PackageManager.GET_ACTIVITIES)
        if (info != null) {
            return info.versionCode
        }
        return 0
    }

    /**
     * 已安装的app信息
     */
    fun apkInfo(context: Context, fileData: FileData) {
        val pm = context.packageManager
        // Every package in the snapshot is tried. When several package names occur in the path,
        // the one later in the list with readable info sets the fields last. With no match or a
        // null snapshot, fileData is left unchanged.
        installedAppInfo?.forEach {
            if (fileData.absPath.contains(it.packageName)) {
                // A package removed after the snapshot was taken has no info: the file keeps no app
                // details.
                val appInfo = try {
                    pm.getApplicationInfo(it.packageName, PackageManager.GET_META_DATA)
                } catch (e: PackageManager.NameNotFoundException) {
                    null
                }
                if (appInfo != null) {
                    fileData.installed = true
                    // The label and icon come from the installed app, not from the files that were
                    // found.
                    fileData.appName = pm.getApplicationLabel(appInfo).toString()
                    fileData.versionName = ""
                    fileData.icon = pm.getApplicationIcon(appInfo)
                }
            }
        }
    }

    private fun apkPackageName(absPath: String, context: Context): String {
        // Parsed separately from apkVersionCode, so apkFilter reads each archive once per
        // installed package just to get the name.
        val info: PackageInfo? =
            context.packageManager.getPackageArchiveInfo(absPath, PackageManager.GET_ACTIVITIES)
        if (info != null) {
            return info.packageName
        }
        return ""
    }

    /**
     * 扫描安装包
     */
    fun apkInfoWithFiles(context: Context, fileData: FileData) {
        val pm = context.packageManager
        val packageInfo: PackageInfo? = pm.getPackageArchiveInfo(
            fileData.absPath, PackageManager.GET_ACTIVITIES
        )
        if (packageInfo != null) {
            // Pointing sourceDir and publicSourceDir at the archive lets getApplicationLabel and
            // getApplicationIcon load resources from the file itself; without this, the archive's
            // own label and icon would not be used.
            val appInfo: ApplicationInfo = packageInfo.applicationInfo
            appInfo.sourceDir = fileData.absPath
            appInfo.publicSourceDir = fileData.absPath
            fileData.installed = true
            fileData.appName = pm.getApplicationLabel(appInfo).toString()
            // The version name is the archive's own, read from its manifest.
            fileData.versionName = packageInfo.versionName
            fileData.icon = pm.getApplicationIcon(appInfo)
        }
    }

    /**
     * Sums the lengths of all files below file, recursing into subfolders. If listFiles returns
     * null, because file is not a directory or cannot be listed, the non-null Array<File>
     * assignment throws and the catch returns the sum so far, so such a folder adds 0 to its
     * parent. Example: files of 100 and 200 bytes plus a subfolder holding a 50-byte file give
     * 350.
     */
    private fun getFolderSize(file: File): Long {
        var size: Long = 0
        try {
            val fileList: Array<File> = file.listFiles()
            for (i in fileList.indices) {
                size = if (fileList[i].isDirectory()) {
                    size + getFolderSize(fileList[i])
                } else {
                    size + fileList[i].length()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return size
    }
}
