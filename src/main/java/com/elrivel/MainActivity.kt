/*
 * Main screen: builds its two tab fragments from the home route table, keeps both added and
 * switches them by show/hide, and turns each LeaveDialog choice on back into a function page.
 */
package com.elrivel

import android.content.Intent
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.routes.`ARouter$$Group$$home`
import com.hwmoney.global.basic.BasicActivity
import com.mediation.abtest.ABTestManager
import com.module.BoostFunction
import com.module.boost.BoostListActivity
import com.module.checkbatterylibrary.CheckBatteryActivity
import com.module.fileclean.GroupFileCleanActivity
import com.module.homelibrary.homebuttomreport.HomeBtnTipsReportActivity
import com.module.viruskill.VirusKillActivity
import app.function.leave.LeaveDialog

/**
 * The main window: the clean tab (plan A or B of the A/B test) and the step tab, switched by
 * show/hide. Back offers a function through LeaveDialog.
 */
class MainActivity : BasicActivity() {
    /**
     * Each tab view paired with its fragment, clean tab first; select() walks this list to set
     * selection and visibility.
     */
    private lateinit var tabs: List<Pair<TextView, Fragment>>

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun initView() {
        val routes = HashMap<String, RouteMeta>()
        // Fills routes with the home group's route metadata; each path's destination class is
        // built by reflection below.
        `ARouter$$Group$$home`().loadInto(routes)
        // Only plan "B" picks the B clean fragment; any other plan gets the default one.
        val cleanPath = if (ABTestManager.getPlan() == "B") "/home/home/HomeCleanFragmentB" else "/home/home/HomeCleanFragment"
        val transaction = supportFragmentManager.beginTransaction()
        // Fragments are tagged with their route path, so after the activity is recreated the
        // restored fragment is reused instead of a duplicate being added; only new ones join the
        // transaction.
        tabs = listOf(cleanPath to R.id.main_tab_clean, "/home/home/HomeStepFragment" to R.id.main_tab_step).map { (path, tabId) ->
            val fragment = supportFragmentManager.findFragmentByTag(path)
                ?: (routes.getValue(path).destination.getDeclaredConstructor().newInstance() as Fragment).also {
                    // getValue throws if the path is not in the home group, and the destination
                    // class needs a no-argument constructor.
                    transaction.add(R.id.main_container, it, path)
                }
            findViewById<TextView>(tabId) to fragment
        }
        // commitNow runs the adds at once, so the fragments are in the manager before select()
        // shows or hides them.
        transaction.commitNow()
        tabs.forEach { (tab, fragment) -> tab.setOnClickListener { select(fragment) } }
        // Always opens on the clean tab, also after recreation.
        select(tabs[0].second)
    }

    /**
     * Marks only the chosen tab selected and shows its fragment while hiding the other; fragments
     * stay added, so their state survives switching. Compared by identity, since each fragment is
     * one instance.
     */
    private fun select(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        tabs.forEach { (tab, f) ->
            tab.isSelected = f === fragment
            if (f === fragment) transaction.show(f) else transaction.hide(f)
        }
        // Plain commit, so the switch applies on the next main-thread pass.
        transaction.commit()
    }

    /**
     * super is not called, so back never closes this activity directly; every press builds and
     * shows a new LeaveDialog.
     */
    override fun onBackPressed() {
        LeaveDialog(this).setButtonClickListener(object : LeaveDialog.LeaveDialogListener {
            override fun onLeaveButtonClick(type: LeaveDialog.LeaveType, route: String) {
                // The when covers every LeaveType, so a new type must get its own page here.
                val intent = when (type) {
                    LeaveDialog.LeaveType.CLEANALL -> page(GroupFileCleanActivity::class.java, BoostFunction.FILE_CLEAN_ALL)
                    LeaveDialog.LeaveType.CLEANWC -> page(GroupFileCleanActivity::class.java, BoostFunction.FILE_CLEAN_WECHAT)
                    LeaveDialog.LeaveType.BOOST -> page(BoostListActivity::class.java, BoostFunction.BOOST)
                    LeaveDialog.LeaveType.COOL -> page(BoostListActivity::class.java, BoostFunction.BATTERY_COOL)
                    LeaveDialog.LeaveType.NOTIFICATION -> page(BoostListActivity::class.java, BoostFunction.NOTIFICATION)
                    // The battery and virus pages get no key_function extra.
                    LeaveDialog.LeaveType.BATTERY -> Intent(this@MainActivity, CheckBatteryActivity::class.java)
                    LeaveDialog.LeaveType.VIRUS -> Intent(this@MainActivity, VirusKillActivity::class.java)
                }
                startActivity(intent)
            }

            override fun onCloseClick(dialog: LeaveDialog) {
                // The close action opens the phone report page; nothing here finishes
                // MainActivity.
                startActivity(Intent(this@MainActivity, HomeBtnTipsReportActivity::class.java))
            }
        }).show()
    }

    /**
     * Puts the function under key_function as a Serializable enum, which BoostListActivity reads
     * back with getSerializableExtra.
     */
    private fun page(cls: Class<*>, function: BoostFunction): Intent =
        Intent(this, cls).putExtra("key_function", function)
}
