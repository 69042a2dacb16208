/*
 * Builds keys from the prefix, the ad id's tag and the source value, with an underscore between
 * the tag and the source; for example, tag kaiping with AD_SOURCE_CSJ gives
 * misclick_idre_kaiping_csj.
 */
package app.ad.misclick.strategy

class MisclickIdSourceStrategy :MisclickStrategy() {
    override fun buildKey(adId: String, misclickAdSource: MisclickAdSource): String {
        return this.prefix + getSourceTag(adId) +"_" + misclickAdSource.value
    }

    override val type = 3
    override val prefix = "misclick_idre_"
}
