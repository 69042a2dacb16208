/*
 * Turns a byte count into a short size string by dividing by 1024 until the value is under 1024 or
 * the unit reaches T, then rounding to one decimal.
 */
package app.clean.util

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Formats a byte count with one decimal at most and the unit as its last character, e.g. 0B,
 * 800K, 12.5M.
 */
object FileSizeFormatter {
    private val units = arrayOf("B", "K", "M", "G", "T")

    fun format(size: Long): String {
        // Negative sizes are clamped, so they print as 0B.
        var value = BigDecimal(maxOf(size, 0L))
        var unit = 0
        val step = BigDecimal(1024)
        while (value >= step && unit < units.size - 1) {
            // Dividing by 1024 always gives a finite decimal, so divide without a scale stays
            // exact and never throws; e.g. 12800000 gives 12500 then 12.20703125, printed as
            // 12.2M.
            value = value.divide(step)
            unit++
        }
        // Past T the loop stops, so 2048 terabytes prints as 2048T.
        return value.setScale(1, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString() + units[unit]
    }
}
