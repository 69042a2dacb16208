/*
 * Shows a centered exit dialog that cannot be cancelled and, on each show, picks the first feature
 * whose "entered" timestamp in SpUtils is still 0. The order is clean-all, boost, WeChat clean,
 * cool, battery, virus, then notification. It fills the title, message and button text for that
 * feature and logs a show event keyed by the chosen index. The action button dismisses, logs a
 * click and passes the chosen LeaveType and route to the listener. The close icon dismisses and
 * either hands the dialog to the listener or logs a close click itself.
 */
package app.function.leave

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import com.module.common.utils.DensityUtils
import com.kit.stats.StatAgent
import com.kit.stats.StatParam
import com.module.BoostFunction
import app.clean.util.FileSizeFormatter
import com.module.scan.JunkSizeManager
import com.kit.base.prefs.SpUtils

import com.module.library.widget.RoundTextView
import com.speed.clean.R
import com.elrivel.R as StepR

class LeaveDialog(activity: Activity) : Dialog(activity, R.style.money_sdk_leave_dialog) {
    /**
     * The label is a plain constructor parameter without val, so it is not stored as a property
     * and cannot be read from an instance.
     */
    enum class LeaveType(label: String) {// 退出弹窗各类型
        CLEANALL("垃圾清理"),
        BOOST("手机加速"),
        CLEANWC("微信专清"),
        COOL("手机降温"),
        BATTERY("电池优化"),
        VIRUS("病毒查杀"),
        NOTIFICATION("通知栏清理")
    }

    /**
     * Reads type, which the show listener sets before calling this; a value outside 0–6 matches no
     * branch and logs nothing.
     */
    private fun uploadShowEvent(){
        when(type){
            0 -> {
                StatAgent.getInstance().onEvent("退出引导_垃圾清理_展示","")
            }
            1 -> {
                StatAgent.getInstance().onEvent("退出引导_手机加速_展示","")
            }
            2 -> {
                StatAgent.getInstance().onEvent("退出引导_微信专清_展示","")
            }
            3 -> {
                StatAgent.getInstance().onEvent("退出引导_手机降温_展示","")
            }
            4 -> {
                StatAgent.getInstance().onEvent("退出引导_电池优化_展示","")
            }
            5 -> {
                StatAgent.getInstance().onEvent("退出引导_病毒查杀_展示","")
            }
            6 -> {
                StatAgent.getInstance().onEvent("退出引导_通知专清_展示","")
            }
        }
    }

    /**
     * Uses the same 0–6 mapping as uploadShowEvent, adding a status parameter that is the close
     * label when isCancel is true, otherwise that feature's action label.
     */
    private fun uploadClickEvent(isCancel:Boolean){
        when(type){
            0 -> {
                StatAgent.getInstance().onEvent("退出引导_垃圾清理_点击","",StatParam("status", if(isCancel) "关闭" else "立即清理"))
            }
            1 -> {
                StatAgent.getInstance().onEvent("退出引导_手机加速_点击","",StatParam("status", if(isCancel) "关闭" else "立即加速"))
            }
            2 -> {
                StatAgent.getInstance().onEvent("退出引导_微信专清_点击","",StatParam("status", if(isCancel) "关闭" else "立即清理"))
            }
            3 -> {
                StatAgent.getInstance().onEvent("退出引导_手机降温_点击","",StatParam("status", if(isCancel) "关闭" else "立即降温"))
            }
            4 -> {
                StatAgent.getInstance().onEvent("退出引导_电池优化_点击","",StatParam("status", if(isCancel) "关闭" else "立即省电"))
            }
            5 -> {
                StatAgent.getInstance().onEvent("退出引导_病毒查杀_点击","",StatParam("status", if(isCancel) "关闭" else "立即检查"))
            }
            6 -> {
                StatAgent.getInstance().onEvent("退出引导_通知专清_点击","",StatParam("status", if(isCancel) "关闭" else "立即清理"))
            }
        }
    }
    // 0垃圾清理,1手机加速,2微信专清,3手机降温,4电池优化,5病毒查杀,6通知清理
    private var type = 0
    /**
     * Read only when a button is clicked, so it may be set any time before the click.
     */
    private var listener: LeaveDialogListener? = null
    init {
        // Back press and outside touches both do nothing, so the dialog closes only through its
        // two buttons.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setContentView(
            LayoutInflater.from(activity).inflate(
                R.layout.dialog_function_leave, null, false
            )
        )
        if (window != null) {
            window!!.setGravity(Gravity.CENTER)
        }
        if (window != null && window!!.attributes != null) {
            // Width is 85% of the screen, truncated: a 1080 px wide screen gives 918 px.
            window!!.attributes.width = (DensityUtils.getScreenWidth(context) * 0.85).toInt()
        }
        // Selection runs again on every show, so it reflects the stored timestamps at that moment,
        // and both click listeners are reattached each time.
        setOnShowListener {
            // These defaults match the clean-all branch, so they are also what the final else
            // branch displays, apart from its message.
            var title = "垃圾达到" + FileSizeFormatter.format(
                JunkSizeManager.getJunkSize(BoostFunction.FILE_CLEAN_ALL)
            )
            // The same route serves several features: boost, cool and notification share one, and
            // clean-all and WeChat share another. The listener tells them apart by the LeaveType
            // passed with it.
            var route = "/fileCleanLibrary/fileCleanLibrary/GroupFileCleanActivity"
            var leaveType = LeaveType.CLEANALL
            type = 0
            val enterCleanFileTime: Long = SpUtils.getInstance().getLong("key_enter_clean_file_time", 0L)
            var msg = "建议立即清理释放手机空间!"
            var btnText = "立即清理"
            // 按顺序选出第一个尚未进入过的功能；全部进入过则清除记录
            if (enterCleanFileTime == 0L) {
                title = "垃圾达到" + FileSizeFormatter.format(
                    JunkSizeManager.getJunkSize(BoostFunction.FILE_CLEAN_ALL)
                )
                route = "/fileCleanLibrary/fileCleanLibrary/GroupFileCleanActivity"
                leaveType = LeaveType.CLEANALL
                type = 0
            } else if (SpUtils.getInstance().getLong("key_enter_boost_time", 0L) == 0L) {
                route = "/boost/BoostActivity"
                leaveType = LeaveType.BOOST
                type = 1
                title = "有应用在偷占内存"
                msg = "建议立即加速释放手机内存!"
                btnText = "立即加速"
            } else if (SpUtils.getInstance().getLong("key_enter_wechat_clean", 0L) == 0L) {
                title = "微信垃圾" + FileSizeFormatter.format(
                    JunkSizeManager.getJunkSize(BoostFunction.FILE_CLEAN_WECHAT)
                )
                route = "/fileCleanLibrary/fileCleanLibrary/GroupFileCleanActivity"
                leaveType = LeaveType.CLEANWC
                type = 2
            } else if (SpUtils.getInstance().getLong("key_enter_cool_time", 0L) == 0L) {
                route = "/boost/BoostActivity"
                leaveType = LeaveType.COOL
                type = 3
                title = "手机出现发热"
                msg = "建议立即降温保护手机安全!"
                btnText = "立即降温"
            } else if (SpUtils.getInstance().getLong("key_enter_power_saving_last_time", 0L) == 0L) {
                route = "/checkbatteryLibaray/checkbatteryLibaray/CheckBatteryActivity"
                leaveType = LeaveType.BATTERY
                type = 4
                title = "后台耗电较高"
                msg = "建议立即省电保护手机电池!"
                btnText = "立即省电"
            } else if (SpUtils.getInstance().getLong("key_enter_virus_kill_time", 0L) == 0L) {
                route = "/viruskill/VirusKillActivity"
                leaveType = LeaveType.VIRUS
                type = 5
                title = "手机面临威胁"
                msg = "建议立即检查保护手机安全!"
                btnText = "立即检查"
            } else if (SpUtils.getInstance().getLong("key_enter_notification_clean", 0L) == 0L) {
                route = "/boost/BoostActivity"
                leaveType = LeaveType.NOTIFICATION
                type = 6
                title = "发现干扰通知"
                msg = "建议立即清理保持手机顺畅!"
            } else {
                // Clears all seven keys so the next show starts again from clean-all, while this
                // show still presents clean-all with type 0.
                SpUtils.getInstance().remove("key_enter_clean_file_time")
                SpUtils.getInstance().remove("key_enter_boost_time")
                SpUtils.getInstance().remove("key_enter_wechat_clean")
                SpUtils.getInstance().remove("key_enter_cool_time")
                SpUtils.getInstance().remove("key_enter_power_saving_last_time")
                SpUtils.getInstance().remove("key_enter_virus_kill_time")
                SpUtils.getInstance().remove("key_enter_notification_clean")
                msg = "建议立即清理释放手机空间！"
            }
            val tvTitle = findViewById<TextView>(StepR.id.money_leave_title)
            tvTitle.text = title
            val tvMsg = findViewById<TextView>(StepR.id.money_leave_msg)
            tvMsg.text = msg
            val tvBtn = findViewById<RoundTextView>(StepR.id.money_leave_btn)
            tvBtn.text = btnText
            // Logged only after type has been chosen above, so the event matches the displayed
            // feature.
            uploadShowEvent()
            findViewById<RoundTextView>(StepR.id.money_leave_btn).setOnClickListener {
                dismiss()
                uploadClickEvent(false)
                // leaveType and route are captured from this show's selection.
                listener?.onLeaveButtonClick(leaveType, route)
            }
            findViewById<ImageView>(StepR.id.money_leave_close_btn).setOnClickListener {
                dismiss()
                // When a listener exists, no close click is logged here, and logging is left to
                // its onCloseClick.
                if(listener!=null)listener?.onCloseClick(this@LeaveDialog)
                else uploadClickEvent(true)
            }
        }
    }

    /**
     * Returns this so the call can be chained, e.g.
     * LeaveDialog(activity).setButtonClickListener(l).show().
     */
    fun setButtonClickListener(listener: LeaveDialogListener): LeaveDialog {
        this.listener = listener
        return this
    }

    interface LeaveDialogListener {
        fun onLeaveButtonClick(
            type: LeaveType,
            route: String
        )

        /**
         * Receives the already dismissed dialog and is responsible for any close logging it needs.
         */
        fun onCloseClick(dialog: LeaveDialog)
    }
}
