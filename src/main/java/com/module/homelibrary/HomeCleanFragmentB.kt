/*
 * Builds the B-style home header in code and wires its three buttons to the all-files clean page.
 * When that page returns RESULT_OK, the header is marked clean-done. The stored junk size is
 * applied only after the header's count-up time has passed.
 */
package com.module.homelibrary

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import androidx.activity.result.contract.ActivityResultContracts
import app.clean.top.CleanTopBView
import app.clean.top.CleanTopView
import com.alibaba.android.arouter.facade.annotation.Route
import com.hwmoney.global.basic.BasicFragment
import com.module.BoostFunction
import com.module.fileclean.GroupFileCleanActivity
import com.module.homelibrary.protectview.ProtectLayoutFragment
import com.module.homelibrary.view.ScrollTextView
import com.module.scan.JunkSizeManager

/**
 * The B home page: a CleanTopBView header over the protect view.
 */
@Route(path = "/home/home/HomeCleanFragmentB")
class HomeCleanFragmentB : BasicFragment() {

    /**
     * Callbacks the header calls for its three buttons; each one maps to one pair of openClean
     * flags.
     */
    interface onTopClickListener {
        fun onTrashDetailClick()
        fun onCleanNowClick()
        fun onOneKeyCleanClick()
    }

    /**
     * Kept so that the result callback can reach the header; it is null before initMain.
     */
    private var topView: CleanTopView? = null

    /**
     * Registered as a property, so during construction, which AndroidX requires to happen before
     * the fragment starts.
     */
    private val cleanLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            topView?.setCleanDone(true)
        }
    }

    override fun getLayoutId(): Int? = R.layout.fragment_clean_home_b

    override fun initMain() {
        val top = CleanTopBView(mActivity)
        topView = top
        // Inflated without a parent, the header has no layout params of its own: give it its height.
        requireView().findViewById<FrameLayout>(R.id.flCleanTopB).addView(top.getContentView(),
            MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.b_home_top_height))
        // Trash detail sets only detail, clean now sets neither flag, and one-key sets only
        // oneKey, which makes the clean page delete as soon as its scan ends.
        top.setOnTopButtonClickListener(object : onTopClickListener {
            override fun onTrashDetailClick() = openClean(true, false)
            override fun onCleanNowClick() = openClean(false, false)
            override fun onOneKeyCleanClick() = openClean(false, true)
        })
        // A new ProtectLayoutFragment replaces whatever the container held before.
        childFragmentManager.beginTransaction().replace(R.id.flProtectB, ProtectLayoutFragment()).commit()

        // The number counts up while the size is read; the size replaces it when the count ends.
        top.setProgress(0, 100)
        // The default speed of 50 ms times 20 steps gives a 1000 ms delay, matching
        // ScrollTextView's default count time; the junk size is read when the delay ends, not when
        // it is scheduled.
        requireView().postDelayed({
            top.setTrashSize(JunkSizeManager.getJunkSize(BoostFunction.FILE_CLEAN_ALL))
        }, (ScrollTextView.DEFAULT_SPEED * ScrollTextView.STEPS).toLong())
    }

    /**
     * Always launches FILE_CLEAN_ALL; the two flags travel to the page as extras.
     */
    private fun openClean(detail: Boolean, oneKey: Boolean) {
        cleanLauncher.launch(Intent(requireContext(), GroupFileCleanActivity::class.java)
            .putExtra("key_function", BoostFunction.FILE_CLEAN_ALL)
            .putExtra("key_clean_detail", detail)
            .putExtra("key_one_key_clean", oneKey))
    }
}
