/*
 * Ad sources, each with the short string that the source-based strategies append to their keys.
 */
package app.ad.misclick.strategy

enum class MisclickAdSource(val value: String) {
    AD_RESOURCE_UNKNOWN("unknown"),
    AD_SOURCE_CSJ("csj"),
    AD_SOURCE_GDT("gdt"),
    AD_SOURCE_BEAR("bear"),
    AD_SOURCE_SSZ("ssz"),
}
