/*
 * Abstract ad listener that, when a loaded ad comes from one particular source, takes the ad's
 * native view, reads its APK download state and sets the button animation, hint texts and a stats
 * event to match. onAdLoaded fills the shared fields adView, actionAnim, coinAnim and
 * downloadAppInfo. onAdClicked reads back the stored ad, and onAdClosed clears every field and
 * stops both animations, so each load starts from a clean state once the previous ad is closed.
 * Subclasses supply adSourceType, which decides which view of the ad is used.
 */
package app.ad.download.view

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import app.ad.AdUtils
import c.c.d.Ad
import c.c.d.ApkConfig
import c.f.AdListener
import com.kit.base.utils.LogUtils
import com.kit.stats.StatAgent
import com.airbnb.lottie.LottieAnimationView
import com.hwmoney.R
import com.hwmoney.data.DownloadAppInfo

abstract class DownloadAppAdView : AdListener() {

    override fun onAdLoaded(adId: String?, view: View?, ad: Ad?) {
        // A null view ends the callback early and leaves all fields as an earlier load set them.
        if (view == null) {
            return
        }
        // Stored first so that ads from any other source keep this plain view; for the matching
        // source it is replaced below.
        adView = view
        if (ad != null && "PS202004010001" == ad.adSource) {
            LogUtils.d("DownloadApp", "补效果 | 广告加载到了")
            // The view is looked up through AdUtils, using the subclass's adSourceType and a list
            // holding the outer action id.
            adView = ad.findView(
                AdUtils.findAdViewAdSouceType(adSourceType, listOf(R.id.native_ad_out_action))
            )
            val ctaView = adView?.findViewById<TextView>(R.id.native_ad_call_to_action)
            val progress = adView?.findViewById<ProgressBar>(R.id.progress_download_app)
            actionAnim = adView?.findViewById(R.id.action_btn_anim)
            coinAnim = adView?.findViewById(R.id.coin_anim)
            // Without an apk config, downloadAppInfo keeps its previous value and no hint text or
            // animation is set.
            if (ad.apkConfig != null) {
                val apkConfig: ApkConfig = ad.apkConfig!!
                downloadAppInfo = DownloadAppInfo(apkConfig)
                downloadAppInfo?.ad = ad
                downloadAppInfo?.adId = adId

                LogUtils.d(
                    "DownloadApp",
                    "补效果 | currentStatus=${downloadAppInfo?.currentStatus} | targetStatus=${downloadAppInfo?.targetStatus} | serviceStatus=${downloadAppInfo?.serviceStatus}"
                )
                // 1 = not downloaded, 2 = not installed, 3 and 4 = not activated yet
                when (downloadAppInfo?.currentStatus) {
                    // Each branch picks its own Lottie asset folder, two hint texts and a stats
                    // event with its own code; a null status or one outside 1 to 4 sets none of
                    // them.
                    1 -> {
                        actionAnim?.setImageAssetsFolder("ad_download_app_btn_undownload")
                        adView?.findViewById<TextView>(R.id.ad_center_hint)?.text = "下载奖现金，最高得10元！"
                        adView?.findViewById<TextView>(R.id.ad_bottom_hint)?.text = "安装并打开应用，领取现金红包"
                        StatAgent.getInstance().onEvent("补效果_待下载弹窗_展示", "30121")
                    }
                    2 -> {
                        actionAnim?.setImageAssetsFolder("ad_download_app_btn_uninstall")
                        adView?.findViewById<TextView>(R.id.ad_center_hint)?.text = "安装应用得现金！"
                        adView?.findViewById<TextView>(R.id.ad_bottom_hint)?.text = "安装并打开应用，领取现金红包"
                        StatAgent.getInstance().onEvent("补效果_未安装弹窗_展示", "30125")
                    }
                    // Statuses 3 and 4 share the hints, the animation and the finished mark, and
                    // differ only in which stats event is sent.
                    3,
                    4 -> {
                        actionAnim?.setImageAssetsFolder("ad_download_app_btn_unactivated")
                        adView?.findViewById<TextView>(R.id.ad_center_hint)?.text = "完成红包任务！"
                        adView?.findViewById<TextView>(R.id.ad_bottom_hint)?.text = "打开应用现金到账！"
                        adView?.findViewById<View>(R.id.icon_finished_mark)?.visibility = View.VISIBLE
                        if (downloadAppInfo?.currentStatus == 3) {
                            StatAgent.getInstance().onEvent("补效果_未激活弹窗_未激活状态_展示", "30129")
                        } else {
                            StatAgent.getInstance().onEvent("补效果_未激活弹窗_已激活状态_展示", "30133")
                        }
                    }
               }
            }

        }
    }

    /**
     * Acts only on the info stored by onAdLoaded, and does nothing while downloadAppInfo is null,
     * as before a load or after a close.
     */
    override fun onAdClicked(adId: String?, ad: Ad?) {
        // reads the apk config of the ad stored with the download info
        downloadAppInfo?.apply {
            (this.ad as Ad).apply {
                apkConfig?.apkAppName
                apkConfig?.apkAppName
                apkConfig?.apkAppName
                apkConfig?.apkAppName
            }
        }
    }

    /**
     * A failed load leaves every field untouched.
     */
    override fun onAdFailed(adId: String?, ad: Ad?) {}

    override fun onAdClosed(adId: String?, clickad: Boolean, ad: Ad?) {
        adView = null
        downloadAppInfo = null

        // Each animation is cancelled before its reference is dropped, so it stops playing once
        // the ad is gone.
        actionAnim?.cancelAnimation()
        actionAnim = null

        coinAnim?.cancelAnimation()
        coinAnim = null
    }

    /**
     * Given by each subclass and passed to AdUtils to choose which view of the ad is used.
     */
    abstract val adSourceType: Int

    /**
     * Set by onAdLoaded and reset to null by onAdClosed; public, so subclasses can read them.
     */
    var adView: View? = null
    var actionAnim: LottieAnimationView? = null
    var coinAnim: LottieAnimationView? = null
    var downloadAppInfo: DownloadAppInfo? = null

}
