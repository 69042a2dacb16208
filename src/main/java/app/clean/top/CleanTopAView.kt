/*
 * A header view for the cleaning screen. It inflates its own layout, keeps references to the child
 * views, and a caller drives it through the CleanTopView methods. setTrashSize shows the formatted
 * size as fixed text, and setProgress swaps in the scrolling number instead. setCleanDone switches
 * between the detail button and the completion hint. Button clicks are forwarded to whichever
 * listener is stored when the click happens. While the clean animation plays, an update listener
 * makes the clean-button text dip and recover twice.
 */
package app.clean.top

import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.clean.util.FileSizeFormatter
import app.kit.view.setShown
import app.kit.view.setVisible
import com.airbnb.lottie.LottieAnimationView
import com.module.homelibrary.HomeCleanFragmentB
import com.module.homelibrary.R
import com.module.homelibrary.view.ScrollTextView
import java.math.BigDecimal
import java.math.RoundingMode

class CleanTopAView(context: Context) : LinearLayout(context), CleanTopView {

    /**
     * Shows the formatted trash size, its last character being the unit
     */
    override fun setTrashSize(size: Long) {
        tvTrashSizeA?.setShown(true)
        stvTrashSizeA?.setShown(false)
        // The formatted string must have at least one character, because it is split at its last
        // character. A value such as "12.5M" becomes "12.5" in the size view and "M" in the unit
        // view.
        val value = FileSizeFormatter.format(size)
        tvTrashSizeA?.text = value.substring(0, value.length - 1)
        tvTrashUnitA?.text = value.substring(value.length - 1, value.length)
    }

    /**
     * Scrolls the size number from [from] to [to]
     */
    override fun setProgress(from: Int, to: Int) {
        tvTrashSizeA?.setShown(false)
        stvTrashSizeA?.setShown(true)
        // The hidden static view is given the end value too, so it already shows the final number
        // if a later call switches back to it.
        tvTrashSizeA?.text = to.toString()
        stvTrashSizeA?.scrollNumber(from, to, 67f)
    }

    override fun setOnTopButtonClickListener(listener: HomeCleanFragmentB.onTopClickListener) {
        mClickListener = listener
    }

    override fun setCleanDone(cleanDone: Boolean) {
        if (cleanDone) {
            rlTrashDetail?.setVisible(false)
            tvTopMore?.setVisible(true)
            tvCleanText?.text = ""
            tvCleanText?.setTextColor(Color.parseColor(""))
            // The shader is set in a posted task so it runs after the view is laid out. The
            // gradient runs vertically over one text-size height.
            tvTopMore?.post {
                tvTopMore!!
                    .paint
                    .shader = LinearGradient(
                    0f,
                    0f,
                    0f,
                    tvTopMore!!.textSize,
                    Color.parseColor(""),
                    Color.parseColor(""),
                    Shader.TileMode.CLAMP
                )

            }

        } else {
            rlTrashDetail?.setVisible(true)
            tvTopMore?.setVisible(false)
            tvCleanText?.text = ""
            tvCleanText?.setTextColor(Color.parseColor(""))
        }
    }

    override fun getContentView(): View {
        // This is non-null after construction because init assigns it, and the non-null assertion
        // throws if that ever fails.
        return mContentView!!
    }

    private var mContentView: View? = null

    /**
     * Trash size text
     */
    private var tvTrashSizeA: TextView? = null

    /**
     * Animated size number
     */
    private var stvTrashSizeA: ScrollTextView? = null

    /**
     * Trash size unit, shown next to the size
     */
    private var tvTrashUnitA: TextView? = null

    /**
     * Clean now button
     */
    private var rlCleanNow: RelativeLayout? = null

    /**
     * Trash detail button
     */
    private var rlTrashDetail: RelativeLayout? = null

    /**
     * Clean animation
     */
    private var llTopClean: LottieAnimationView? = null

    /**
     * Hint text shown once cleaning is done
     */
    private var tvTopMore: TextView? = null

    /**
     * Clean button text
     */
    private var tvCleanText: TextView? = null

    /**
     * Listener for the top buttons
     */
    private var mClickListener: HomeCleanFragmentB.onTopClickListener? = null

    init {
        // The layout is inflated with no parent, so it is not attached to this LinearLayout here.
        // It is only reachable through getContentView.
        mContentView = LayoutInflater.from(context).inflate(R.layout.layout_clean_top_a, null, false)
        rlTrashDetail = mContentView?.findViewById(R.id.rlTrashDetail)
        rlCleanNow = mContentView?.findViewById(R.id.rlCleanNow)
        stvTrashSizeA = mContentView?.findViewById(R.id.stvTrashSizeA)
        llTopClean = mContentView?.findViewById(R.id.llTopClean)
        tvTrashSizeA = mContentView?.findViewById(R.id.tvTrashSizeA)
        tvTopMore = mContentView?.findViewById(R.id.tvTopMore)
        tvCleanText = mContentView?.findViewById(R.id.tvCleanText)
        tvTrashUnitA = mContentView?.findViewById(R.id.tvTrashUnitA)

        // The scale listener is attached in a posted task rather than directly in init.
        llTopClean?.post {
            initCleanBtnScale()
        }
        initClickListeners()
    }

    /**
     * Sets the button click listeners
     */
    private fun initClickListeners() {
        // The click handlers read mClickListener only when a click happens. A listener set after
        // construction therefore still receives the clicks.
        rlTrashDetail?.post {
            rlTrashDetail?.setOnClickListener {
                mClickListener?.onTrashDetailClick()
            }
        }
        rlCleanNow?.post {
            rlCleanNow?.setOnClickListener {
                mClickListener?.onCleanNowClick()
            }
        }
    }

    /**
     * Scales the clean text down and back up while the clean animation plays
     */
    private fun initCleanBtnScale() {
        val one = 1.0f

        // Breakpoints come from index divided by 30 and then by 4, truncated to three decimals: p1
        // = 0, p2 = 0.033, p3 = 0.066, p4 = 0.100 and p5 = 0.133.
        val p0 = one
        val p1 = divide(0, 30, 4)
        val p2 = divide(4, 30, 4)
        val p3 = divide(8, 30, 4)
        val p4 = divide(12, 30, 4)
        val p5 = divide(16, 30, 4)

        // How far the text shrinks below full scale
        val emP: Float = 0.15f

        // when checks the ranges in order, so a fraction exactly on a shared bound uses the
        // earlier branch. At p2 that gives 0.85, which matches where the next branch starts.
        // Example: fraction 0.0165 lies halfway through p1..p2, so the scale is 1 - 0.5 * 0.15 =
        // 0.925. The scale falls from 1 to 0.85 and rises back, twice.
        llTopClean?.addAnimatorUpdateListener {
            var value = p0
            it.run {
                value =
                    when (animatedFraction) {
                        in p1..p2 -> {
                            one - getInterpolatedFraction(p1, p2, animatedFraction) * (one - (one - emP))
                        }
                        in p2..p3 -> {
                            one - (emP) + getInterpolatedFraction(p2, p3, animatedFraction) * (one - (one - emP))
                        }
                        in p3..p4 -> {
                            one - getInterpolatedFraction(p3, p4, animatedFraction) * (one - (one - emP))
                        }
                        in p4..p5 -> {
                            one - (emP) + getInterpolatedFraction(p4, p5, animatedFraction) * (one - (one - emP))
                        }
                        else -> {
                            one
                        }
                    }
                tvCleanText?.scaleX = value
                tvCleanText?.scaleY = value
            }
        }
    }

    /**
     * Divides the first value by each following one in turn, keeping 3 decimals; -1 when empty
     */
    fun divide(vararg args: Int): Float {
        if (args.isEmpty()) return -1F
        val fs: MutableList<BigDecimal> = mutableListOf()
        args.forEach {
            fs.add(BigDecimal(it))
        }
        // The list is divided left to right, each step truncated to three decimals. divide(4, 30,
        // 4) gives 4 / 30 = 0.133, then 0.133 / 4 = 0.033.
        var value = fs[0]
        var index = 0
        fs.forEach {
            index++
            if (index < fs.size) {
                value = value.divide(
                    fs[index],
                    3,
                    RoundingMode.DOWN
                )
            }
        }
        // With a single argument no division happens, and setScale(3) only widens the scale, so 5
        // becomes 5.000.
        return value.setScale(3).toFloat()
    }

    /**
     * Where the current value lies between min and max, as a fraction of that span
     */
    private fun getInterpolatedFraction(minValue: Float, maxValue: Float, currentValue: Float): Float {
        // Both callers pass distinct bounds. Equal bounds would make this float division return a
        // non-finite value.
        return (currentValue - minValue) / (maxValue - minValue)
    }

}
