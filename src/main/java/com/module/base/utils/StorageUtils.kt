/*
 * Reads sizes of the data partition through StatFs and formats byte counts with a chosen base.
 */
package com.module.base.utils

import android.content.Context
import android.os.Environment
import android.os.StatFs
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Sizes of the internal storage (the data partition), in bytes.
 */
object StorageUtils {
    private val units = arrayOf("B", "KB", "MB", "GB", "TB")

    /**
     * Covers the whole partition, reserved blocks included.
     */
    fun getTotalSize(context: Context): Long = StatFs(Environment.getDataDirectory().path).totalBytes

    /**
     * availableBytes leaves out blocks kept for the system, so used includes that reserve.
     */
    fun getUsedSize(context: Context): Long =
        StatFs(Environment.getDataDirectory().path).let { it.totalBytes - it.availableBytes }

    /**
     * Converts to Float, so very large counts lose low digits before formatting.
     */
    fun formatSize(size: Long, base: Float): String = formatSize(size.toFloat(), base)

    /** One decimal at most, e.g. 2449408 with base 1000 gives "2.4MB". */
    fun formatSize(size: Float, base: Float): String {
        // Divides by base until under it or at TB; e.g. 1536 with base 1024 gives 1.5KB.
        var value = size
        var unit = 0
        while (value >= base && unit < units.size - 1) {
            value /= base
            unit++
        }
        // Rounds half up and drops trailing zeros, so 2048 with base 1024 gives 2KB, not 2.0KB.
        return BigDecimal(value.toDouble()).setScale(1, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString() + units[unit]
    }
}
