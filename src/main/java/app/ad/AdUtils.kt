/*
 * Maps a source type to an ad view id by its index in ids; a type outside the list takes the first
 * id, and an empty list throws.
 */
package app.ad

object AdUtils {
    /**
     * The id an ad view of [sourceType] is found by: the id at that index of [ids], else the first.
     */
    fun findAdViewAdSouceType(sourceType: Int, ids: List<Int>): Int = ids.getOrElse(sourceType) { ids[0] }
}
