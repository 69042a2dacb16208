/*
 * Base fragment that inflates a layout, runs two setup hooks once the view exists, and merges
 * lifecycle and hidden changes into one visibility signal.
 */
package com.hwmoney.global.basic

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Inflates getLayoutId(), then runs initMain and initOther from onViewCreated. Visibility changes
 * (resume, pause, show, hide) reach onVisibilityChanged.
 */
abstract class BasicFragment : Fragment() {
    /**
     * Set in onAttach; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mActivity: FragmentActivity
    /**
     * Null when getLayoutId() returns null.
     */
    var mRootView: View? = null
    /**
     * javaClass is the runtime class, so each subclass gets its own name.
     */
    val logTag: String = javaClass.simpleName

    abstract fun getLayoutId(): Int?

    open fun initMain() {}

    open fun initOther() {}

    open fun onVisibilityChanged(visible: Boolean) {}

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // requireActivity throws if the fragment is not hosted by an activity.
        mActivity = requireActivity()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A null layout id gives no view, and a fragment without a view never gets onViewCreated,
        // so initMain and initOther do not run.
        mRootView = getLayoutId()?.let { inflater.inflate(it, container, false) }
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initMain runs before initOther on every new view, including after the view is recreated.
        initMain()
        initOther()
    }

    override fun onResume() {
        super.onResume()
        // A hidden fragment stays silent on resume; e.g. resumed while hidden gives no call, and a
        // later show reports true through onHiddenChanged.
        if (!isHidden) onVisibilityChanged(true)
    }

    override fun onPause() {
        super.onPause()
        // Mirrors onResume, so a hidden fragment reports nothing on pause.
        if (!isHidden) onVisibilityChanged(false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Only a resumed fragment reports, so each real change is signalled once: show while
        // paused waits for onResume.
        if (isResumed) onVisibilityChanged(!hidden)
    }
}
