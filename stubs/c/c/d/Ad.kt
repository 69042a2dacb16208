// Stand-in for the ad SDK's loaded ad (c.c.d.Ad), with only the members the app calls. The SDK is
// not here and no ad is ever served: an Ad exists only where a caller builds one with its view.
package c.c.d

import android.view.View

class Ad(val adSource: String?, val apkConfig: ApkConfig?, private var view: View?) {
    /** The view with [id] in the ad's rendered view, or null. */
    fun findView(id: Int): View? = view?.findViewById(id)

    fun destroy() {
        view = null
    }
}
