/*
 * Runs one junk scan chosen by the function and streams each found entry into a list, a running
 * total and the views. After the scan, it lets the user delete everything found. initView picks
 * the function, title and view model, then starts the scan. onAllFinished enables the button and
 * records the size in JunkSizeManager. clean() deletes the entries, updates the stored totals and
 * finishes with RESULT_OK. onDestroy stops the scan so no callback reaches a finished page.
 */
package com.module.fileclean

import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import app.clean.util.FileSizeFormatter
import com.elrivel.R
import com.hwmoney.global.basic.BasicActivity
import com.kit.base.prefs.SpUtils
import com.module.BoostFunction
import com.module.scan.JunkSizeManager
import com.module.wxcleanlibrary.baseI.IViewModel
import com.module.wxcleanlibrary.data.FileData
import com.module.wxcleanlibrary.manager.CacheCleanTask
import com.module.wxcleanlibrary.rule.CacheRule
import com.module.wxcleanlibrary.scanner.FileFilter
import com.module.wxcleanlibrary.scanner.FileScanner
import com.module.wxcleanlibrary.viewmodel.DYCleanViewModel
import com.module.wxcleanlibrary.viewmodel.TrashCleanViewModel
import com.module.wxcleanlibrary.viewmodel.WechatCleanViewModel
import java.io.File

/**
 * Runs the scan of key_function, lists what it finds with the total, and deletes it all on 清理
 * (at once with key_one_key_clean); the cleaned bytes are added to key_clean_total_length and the
 * page returns RESULT_OK. key_fake_size is the number shown until the scan finds its first file.
 */
open class GroupFileCleanActivity : BasicActivity() {
    private lateinit var function: BoostFunction
    private lateinit var viewModel: IViewModel
    private lateinit var adapter: ArrayAdapter<String>
    /**
     * Every entry the scan reported, in order; clean() deletes exactly these, removing folders
     * recursively.
     */
    val found = mutableListOf<FileData>()
    /**
     * Sum of the reported sizes, used for the label, for JunkSizeManager and for the cleaned
     * total.
     */
    private var total = 0L

    override fun getLayoutId() = R.layout.activity_group_file_clean

    /**
     * Open so that a subclass can choose the function without the key_function extra.
     */
    open fun getFunction() = intent.getSerializableExtra("key_function") as BoostFunction

    override fun initView() {
        function = getFunction()
        // Only FILE_CLEAN_ALL and FILE_CLEAN_WECHAT record their entry time; every other function
        // writes nothing.
        when (function) {
            BoostFunction.FILE_CLEAN_ALL ->
                SpUtils.getInstance().putLong("key_enter_clean_file_time", System.currentTimeMillis())
            BoostFunction.FILE_CLEAN_WECHAT ->
                SpUtils.getInstance().putLong("key_enter_wechat_clean", System.currentTimeMillis())
            else -> {}
        }
        findViewById<TextView>(R.id.tvCleanTitle).text = when (function) {
            BoostFunction.FILE_CLEAN_WECHAT -> "微信专清"
            BoostFunction.FILE_CLEAN_QQ -> "QQ专清"
            BoostFunction.FILE_CLEAN_SHORTVIDEO -> "抖音专清"
            else -> "垃圾清理"
        }
        // Starts at the key_fake_size extra, or 0 if it is absent; the first found file overwrites
        // it with the real running total.
        findViewById<TextView>(R.id.tvCleanTotal).text =
            FileSizeFormatter.format(intent.getLongExtra("key_fake_size", 0L))
        adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1)
        findViewById<ListView>(R.id.lvCleanFiles).adapter = adapter
        val btnClean = findViewById<Button>(R.id.btnClean)
        // Disabled until onAllFinished, so clean() only ever runs on a complete list.
        btnClean.isEnabled = false
        btnClean.setOnClickListener { clean() }
        // The function also picks the scan: the three named functions get their own view model,
        // and anything else falls back to TrashCleanViewModel.
        viewModel = when (function) {
            BoostFunction.FILE_CLEAN_WECHAT -> WechatCleanViewModel()
            BoostFunction.FILE_CLEAN_SHORTVIDEO -> DYCleanViewModel()
            BoostFunction.FILE_CLEAN_QQ -> QQCleanViewModel()
            else -> TrashCleanViewModel(this)
        }
        // These callbacks change views, so they must arrive on the main thread; QQCleanViewModel's
        // arrive there because CacheCleanTask posts them through a main-looper Handler.
        viewModel.startScan(object : IViewModel.FileChangeListener {
            override fun onFileDataChanged(fileData: FileData) {
                found.add(fileData)
                total += fileData.size
                // Example row: an entry with no appName, named log.txt and 2048 bytes long, shows
                // its name, two spaces, then the formatted size.
                adapter.add((fileData.appName ?: fileData.name) + "  " + FileSizeFormatter.format(fileData.size))
                findViewById<TextView>(R.id.tvCleanTotal).text = FileSizeFormatter.format(total)
            }

            override fun onPathChanged(path: String) {
                findViewById<TextView>(R.id.tvCleanPath).text = "正在扫描：$path"
            }

            override fun onAllFinished() {
                // Saved before any clean happens, so the home pages show the found size even if
                // the user leaves without cleaning.
                JunkSizeManager.setJunkSize(function, total)
                findViewById<TextView>(R.id.tvCleanPath).text = "扫描完成"
                findViewById<TextView>(R.id.tvCleanTotal).text = FileSizeFormatter.format(total)
                btnClean.isEnabled = true
                // In one-key mode, the page cleans as soon as the scan ends, without waiting for
                // the button.
                if (intent.getBooleanExtra("key_one_key_clean", false)) {
                    clean()
                }
            }
        })
    }

    /**
     * Example: with 1 000 000 bytes cleaned before and a total of 250 000, key_clean_total_length
     * becomes 1 250 000. The function's junk size then drops to 0, and RESULT_OK tells the caller
     * that the clean happened.
     */
    private fun clean() {
        found.forEach { it.file.deleteRecursively() }
        val cleaned = SpUtils.getInstance().getLong("key_clean_total_length", 0L)
        SpUtils.getInstance().putLong("key_clean_total_length", cleaned + total)
        JunkSizeManager.setJunkSize(function, 0L)
        Toast.makeText(this, "已清理" + FileSizeFormatter.format(total), Toast.LENGTH_SHORT).show()
        setResult(RESULT_OK)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // For CacheCleanTask-based models, cancelling also drops callbacks that are already
        // queued, so none of them touches views after destroy.
        viewModel.stopScan()
    }

    /**
     * QQ's cache folders, each scanned with CacheRule; finished when every folder is.
     */
    private class QQCleanViewModel : IViewModel() {
        /**
         * Two folders under the app's data folder, each scanned by its own task with CacheRule, so
         * only regular files are reported.
         */
        private val tasks = listOf("cache", "files/tbslog").map {
            CacheCleanTask(File("/sdcard/Android/data/com.tencent.mobileqq/$it"), mutableListOf<FileFilter>(CacheRule()))
        }

        override fun startScan(listener: FileChangeListener) {
            // Local to this call; each task's onFinish bumps it on the main thread, and the second
            // of the two fires onAllFinished.
            var finished = 0
            tasks.forEach {
                it.scan(object : FileScanner.ScanCallback {
                    override fun onFileFound(fileData: FileData) = listener.onFileDataChanged(fileData)

                    override fun onPathFound(path: String) = listener.onPathChanged(path)

                    override fun onFinish() {
                        if (++finished == tasks.size) {
                            listener.onAllFinished()
                        }
                    }
                })
            }
        }

        override fun stopScan() {
            // A cancelled task never posts onFinish, so onAllFinished does not follow a stop.
            tasks.forEach { it.cancel() }
        }
    }
}
