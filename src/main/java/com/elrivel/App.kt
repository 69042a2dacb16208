/*
 * Sets up the global context first, since SpUtils and other helpers read it, then starts a junk
 * scan for the whole-clean function at launch.
 */
package com.elrivel

import android.app.Application
import com.kit.base.GlobalContext
import com.module.BoostFunction
import com.module.scan.JunkSizeManager
import com.module.wxcleanlibrary.viewmodel.TrashCleanViewModel

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        // Must come before anything calls GlobalContext.get(); its lateinit context throws if read
        // earlier.
        GlobalContext.init(this)
        TrashCleanViewModel(this).startScan(JunkSizeManager.SizeRecorder(BoostFunction.FILE_CLEAN_ALL))
    }
}
