/*
 * Keys are the prefix plus the ad id's tag, so all ads with one tag share a key, for example
 * misclick_id_suiji; the source is ignored.
 */
package app.ad.misclick.strategy

class MisclickIdStrategy :MisclickStrategy() {
  override fun buildKey(adId: String, misclickAdSource: MisclickAdSource): String {
      return this.prefix + getSourceTag(adId)
  }

    override val type = 2
    override val prefix = "misclick_id_"
}
