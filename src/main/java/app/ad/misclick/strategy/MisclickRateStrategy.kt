/*
 * Every ad id and source map to the one fixed key misclick_rate, so this strategy holds a single
 * value.
 */
package app.ad.misclick.strategy

class MisclickRateStrategy : MisclickStrategy() {
    override fun buildKey(adId: String, misclickAdSource: MisclickAdSource): String {
        return this.prefix
    }

    override val type = 0
    override val prefix = "misclick_rate"
}
