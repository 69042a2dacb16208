// Stand-in for the ad SDK's callback interface (c.c.d.AdCallback). No ad is ever served.
package c.c.d

interface AdCallback {
    fun release()
}
