/*
 * Lists the ad places; the order of the constants fixes each one's ordinal.
 */
package c.h.a

/**
 * The app's ad places; ad ids carry the place name.
 */
enum class AdType {
    KAIPING,
    KAIPINGQIANTAI,
    SUIJI,
    BAOXIANG,
    DAZHUANPAN,
    GUAGUAKA,
    DUIHUANBUSHU,
    CHENGYU,
    YAOQING,
}
