/*
 * An AdCallback whose release does nothing, because it holds nothing that needs freeing.
 */
package app.ad.misclick

import app.ad.download.view.DownloadAppHelper
import c.c.d.AdCallback

class EmptyAdCallback(firstValue: Int, secondValue: Int) : AdCallback {
    init {
        DownloadAppHelper()
    }

    override fun release() {
        //空的不需要释放
    }
}
