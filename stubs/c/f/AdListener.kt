// Stand-in for the ad SDK's listener of ad events (c.f.AdListener). No ad is ever served, so the
// SDK never calls it here.
package c.f

import android.view.View
import c.c.d.Ad

abstract class AdListener {
    abstract fun onAdLoaded(adId: String?, view: View?, ad: Ad?)
    abstract fun onAdClicked(adId: String?, ad: Ad?)
    abstract fun onAdFailed(adId: String?, ad: Ad?)
    abstract fun onAdClosed(adId: String?, clickad: Boolean, ad: Ad?)
}
