/*
 * Builds the top panel of the clean screen from an inflated layout and exposes it through
 * CleanTopView. The host first calls setTrashSize or setProgress to show either a static size or a
 * scrolling count. It then calls setCleanDone to switch between the orange "clean" look and the
 * blue "clean again" look. A Lottie update listener pulses the button text twice near the start of
 * each animation run. Taps on the button are forwarded to whatever listener was last set.
 */
package app.clean.top

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.clean.util.FileSizeFormatter
import app.kit.view.ViewUtils
import com.airbnb.lottie.LottieAnimationView
import com.module.homelibrary.HomeCleanFragmentB
import com.module.homelibrary.R
import com.module.homelibrary.view.ScrollTextView
import java.math.BigDecimal
import java.math.RoundingMode

class CleanTopBView(context: Context) : LinearLayout(context), CleanTopView {
    private var contentView: View? = null

    private var oneKeyCleanLayout: RelativeLayout? = null

    /**
     * Stays null until setOnTopButtonClickListener is called, so taps before that do nothing.
     */
    private var topButtonListener: HomeCleanFragmentB.onTopClickListener? = null
    private var trashValueLayout: RelativeLayout? = null
    private var rootLayout // 根布局
            : RelativeLayout? = null
    private var trashUnitText: TextView? = null
    private var cleanText // 文本描述： 一键清理\重新清理
            : TextView? = null
    private var tipsText: TextView? = null
    private var trashSizeText: TextView? = null
    private var trashSizeScrollText: ScrollTextView? = null
    private var cleanAnimation // 清理动画
            : LottieAnimationView? = null
    private var broomIcon: ImageView? = null

    init {
        val inflater = LayoutInflater.from(context)
        // The layout is inflated with no parent, so it is not added to this LinearLayout; the host
        // must place getContentView() itself.
        contentView = inflater.inflate(R.layout.layout_clean_top_b, null, false)

        oneKeyCleanLayout = contentView?.findViewById(R.id.rlOneKeyClean)
        trashValueLayout = contentView?.findViewById(R.id.rlTrashValue)
        rootLayout = contentView?.findViewById(R.id.rootViewB)
        trashUnitText = contentView?.findViewById(R.id.tvTrashUnitB)
        cleanText = contentView?.findViewById(R.id.tvCleanTextB)
        tipsText = contentView?.findViewById(R.id.tvTipsMore)
        trashSizeText = contentView?.findViewById(R.id.tvTrashSizeB)
        trashSizeScrollText = contentView?.findViewById(R.id.stvTrashSizeB)
        cleanAnimation = contentView?.findViewById(R.id.lavClean)
        broomIcon = contentView?.findViewById(R.id.ivBroomB)

        trashSizeText?.let {
            it.setShadowLayer(3f,//绘制阴影的半径，如果radius为0则取消阴影
                    1f,//x方向和y方向上的偏移量
                    2f,//x方向和y方向上的偏移量
                    Color.parseColor("#4D000000")//阴影的颜色
            )
            // Vertical gradient spanning one text height; CLAMP keeps any glyph parts below
            // textSize at the end colour.
            it.paint.shader = LinearGradient(0f, 0f, 0f, it.textSize, Color.parseColor("#ffe5d9"), Color.parseColor("#FFFFFF"), Shader.TileMode.CLAMP)
        }

        setupCleanAnimation()
        setupCleanClick()
    }

    private fun setupCleanClick() {
        oneKeyCleanLayout?.setOnClickListener {
            topButtonListener?.onOneKeyCleanClick()
        }

    }

    private fun setupCleanAnimation() {
        // Each bound is step×4 / 30 / 4, cut to 3 decimals per division. This gives 0, 0.033,
        // 0.066, 0.1 and 0.133.
        val minFraction1 = divideAll(0, MAX_DURATION, DURATION_CLEAN_PROCESS)
        val maxFraction1 = divideAll(DURATION_CLEAN_PROCESS, MAX_DURATION, DURATION_CLEAN_PROCESS)

        val minFraction2 = divideAll(DURATION_CLEAN_PROCESS * 2, MAX_DURATION, DURATION_CLEAN_PROCESS)
        val maxFraction2 = divideAll(DURATION_CLEAN_PROCESS * 3, MAX_DURATION, DURATION_CLEAN_PROCESS)

        val minFraction3 = divideAll(DURATION_CLEAN_PROCESS * 4, MAX_DURATION, DURATION_CLEAN_PROCESS)

        // 清理动画进行时，按钮文字在相邻区间内交替缩小、放大
        cleanAnimation?.addAnimatorUpdateListener(ValueAnimator.AnimatorUpdateListener { animation: ValueAnimator ->
            var factor = 1f
            // Ranges share end points and the first match wins. At 0.033 both branches give 0.85,
            // so the scale is continuous. The text shrinks 1→0.85, grows back, then repeats. Past
            // 0.133 it stays at 1. Example: at fraction 0.05, t = (0.05−0.033)/0.033 ≈ 0.52, so
            // factor ≈ 0.85 + 0.15×0.52 ≈ 0.93.
            when {
                animation.animatedFraction in minFraction1..maxFraction1 -> {
                    // Uses the literal 1 rather than MAX_SCALE; the two are equal, so the shrink
                    // starts exactly at full size.
                    factor = 1 - (MAX_SCALE - MIN_SCALE) * fractionBetween(minFraction1, maxFraction1,
                            animation.animatedFraction)
                }
                animation.animatedFraction in maxFraction1..minFraction2 -> {
                    factor = MIN_SCALE +
                            (MAX_SCALE - MIN_SCALE) * fractionBetween(maxFraction1, minFraction2,
                            animation.animatedFraction)
                }
                animation.animatedFraction in minFraction2..maxFraction2 -> {
                    factor = 1 - (MAX_SCALE - MIN_SCALE) * fractionBetween(minFraction2, maxFraction2,
                            animation.animatedFraction)
                }
                animation.animatedFraction in maxFraction2..minFraction3 -> {
                    factor = MIN_SCALE +
                            (MAX_SCALE - MIN_SCALE) * fractionBetween(maxFraction2, minFraction3,
                            animation.animatedFraction)
                }
            }
            cleanText?.scaleX = factor
            cleanText?.scaleY = factor
        })
    }

    override fun getContentView(): View {
        // Never null after init, because the constructor always assigns the inflated view.
        return contentView!!
    }

    override fun setTrashSize(size: Long) {
        trashSizeText?.let {
            ViewUtils.setVisible(it, true)
        }

        trashSizeScrollText?.let {
            ViewUtils.setVisible(it, false)
        }
        // The last character of the formatted string is treated as the unit and the rest as the
        // number. The formatter must therefore return at least one character.
        val f: String = FileSizeFormatter.format(size)
        trashSizeText?.text = f.substring(0, f.length - 1)

        trashUnitText?.text = f.substring(f.length - 1, f.length)
    }

    override fun setProgress(from: Int, to: Int) {
        trashSizeText?.let {
            ViewUtils.setVisible(it, false)
        }

        trashSizeScrollText?.let {
            ViewUtils.setVisible(it, true)
        }
        // The static text is hidden here but keeps the target value, while the scrolling view
        // animates from `from` to `to`.
        trashSizeText?.text = to.toString()

        trashSizeScrollText?.scrollNumber(from, to)
    }

    override fun setOnTopButtonClickListener(clickListener: HomeCleanFragmentB.onTopClickListener) {
        this.topButtonListener = clickListener
    }


    override fun setCleanDone(done: Boolean) {
        if (done) {
            // INVISIBLE rather than GONE keeps the size area's space, so the layout does not shift
            // when cleaning finishes.
            trashValueLayout?.visibility = View.INVISIBLE


            rootLayout?.setBackgroundResource(R.drawable.bg_clean_top_b)

            cleanText?.text = "重新清理"
            cleanText?.setTextColor(Color.parseColor("#26A5FF"))
            tipsText?.visibility = View.VISIBLE

            // The gradient is applied on a later message-loop pass, after the tips view has been
            // made visible.
            tipsText?.post {
                tipsText!!.paint.shader = LinearGradient(0f, 0f, 0f, tipsText!!.textSize, Color.parseColor("#cce6ff"), Color.parseColor("#FFFFFF"), Shader.TileMode.CLAMP)
            }


            broomIcon?.setImageResource(R.drawable.icon_broom_blue)
        } else {
            trashValueLayout?.visibility = View.VISIBLE
            // The orange colour resource doubles as the background here and as the button text
            // colour below, so the two always match.
            rootLayout?.setBackgroundResource(R.color.b_home_top_orange)
            trashUnitText?.visibility = View.VISIBLE
            cleanText?.text = "一键清理"
            cleanText?.setTextColor(ContextCompat.getColor(context, R.color.b_home_top_orange))
            // GONE, so the tips line takes no space in the not-done state.
            tipsText?.visibility = View.GONE
            broomIcon?.setImageResource(R.drawable.icon_broom_orange)
        }
    }

    /**
     * Scale bounds for the text pulse, plus a step and total used only to derive the animation
     * fraction bounds.
     */
    companion object {
        private val MIN_SCALE = 0.85f
        private val MAX_SCALE = 1f
        private val DURATION_CLEAN_PROCESS = 4
        private val MAX_DURATION = 30
    }

    private fun fractionBetween(a: Float, b: Float, rate: Float): Float {
        // Maps rate to its relative position in [a, b]: 0 at a, 1 at b.
        return (rate - a) / (b - a)
    }

    /**
     * 数字安全除法，除不尽时向下取值。
     */
    fun divideAll(vararg nums: Int): Float {
        // An empty argument list yields −1 instead of a quotient.
        if (nums.isEmpty()) {
            return -1f
        }
        val list: MutableList<BigDecimal?> = ArrayList(nums.size)
        for (num in nums) {
            list.add(BigDecimal(num))
        }
        var res = list[0]
        val scale = 3
        // Divides the first number by each following one, left to right, truncating to 3 decimals
        // at every step. A zero divisor makes BigDecimal throw ArithmeticException.
        list.forEachIndexed { index, _ ->
            if (index + 1 < list.size) {
                res = res!!.divide(list[index + 1], scale, RoundingMode.DOWN)
            }
        }
        return res!!.setScale(scale).toFloat()
    }
}
