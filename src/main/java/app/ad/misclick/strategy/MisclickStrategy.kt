/*
 * Base for strategies that turn an ad id and source into a string key and keep integer values
 * under those keys in a map owned by each instance. Subclasses define type, prefix and buildKey.
 * Callers store values with putValue and read them with getValue, which returns -1 for a missing
 * key.
 */
package app.ad.misclick.strategy

import c.h.a.AdType
import java.util.HashMap

abstract class MisclickStrategy {
    val valueMap = HashMap<String, Int>()
    abstract val type: Int
    abstract fun buildKey(adId: String, misclickAdSource: MisclickAdSource): String


    fun putValue(key:String, value:Int){
        valueMap[key] = value
    }

    /**
     * Checks run in this order and the first match wins, so an id that matches several names gets
     * the earliest tag. Matching ignores case, and an id with no match yields an empty tag, giving
     * keys such as misclick_id_.
     */
    fun getSourceTag(adId:String):String{
        if (adId.contains(AdType.KAIPINGQIANTAI.name, true)) {
            return "kaipingqiantai"
        }
        if (adId.contains(AdType.KAIPING.name, true)) {
            return "kaiping"
        }
        if (adId.contains(AdType.SUIJI.name, true)) {
            return "suiji"
        }
        if (adId.contains(AdType.BAOXIANG.name, true)) {
            return "baoxiang"
        }
        if (adId.contains(AdType.DAZHUANPAN.name, true)) {
            return "dazhuanpan"
        }
        if (adId.contains(AdType.GUAGUAKA.name, true)) {
            return "guaguaka"
        }
        if (adId.contains(AdType.DUIHUANBUSHU.name, true)) {
            return "bushu"
        }
        if (adId.contains(AdType.CHENGYU.name, true)) {
            return "chengyu"
        }
        if (adId.contains(AdType.YAOQING.name, true)) {
            return "yaoqing"
        }
        return ""
    }

    /**
     * Returns -1 for a missing key, so a stored -1 cannot be told apart from an absent one.
     */
    fun getValue(key: String):Int{
        if (hasKey(key)){
            return valueMap[key]!!
        }
        return -1
    }

    abstract val prefix: String

    /**
     * A key counts if the prefix appears anywhere in it, not only at the start.
     */
    fun isMisclickKey(key:String):Boolean{
        return key.contains(prefix)
    }

    fun hasKey(key: String):Boolean{
        return valueMap.containsKey(key)
    }
}
