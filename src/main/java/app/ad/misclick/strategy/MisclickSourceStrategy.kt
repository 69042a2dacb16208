/*
 * Keys are the prefix plus the source value alone, such as misclick_re_gdt, so the ad id is
 * ignored.
 */
package app.ad.misclick.strategy

class MisclickSourceStrategy :MisclickStrategy() {
    override fun buildKey(adId: String, misclickAdSource: MisclickAdSource): String {
        return this.prefix + misclickAdSource.value
    }

    override val type = 1
    override val prefix = "misclick_re_"
}
