package com.zero.xbzx.data

/** Counts for show: below ten thousand as they are, else in 万 with one decimal. */
class CountFormatter {
    fun format(count: Number): String {
        val value = count.toLong()
        return if (value < 10000) value.toString() else String.format("%.1f万", value / 10000.0)
    }

    companion object {
        @JvmField
        val helper = CountFormatter()
    }
}
